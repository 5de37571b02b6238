/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * an output stream that passes everything on to the original stream and tells a listener of each
 * completed line (without its line end). The class name is spelled as the callers spell it.
 */
package com.soltano.core.util.io;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public class LineNotificationOuputStream extends OutputStream {

    private final PrintStream original;
    private final ILineListener listener;
    private final ByteArrayOutputStream line = new ByteArrayOutputStream();

    public LineNotificationOuputStream(PrintStream original, ILineListener listener) {
        this.original = original;
        this.listener = listener;
    }

    @Override
    public synchronized void write(int b) {
        if (original != null) {
            original.write(b);
        }
        if (b == '\n') {
            String text = line.toString();
            line.reset();
            if (text.endsWith("\r")) { //$NON-NLS-1$
                text = text.substring(0, text.length() - 1);
            }
            listener.lineWritten(text);
        } else {
            line.write(b);
        }
    }

    @Override
    public void flush() {
        if (original != null) {
            original.flush();
        }
    }
}
