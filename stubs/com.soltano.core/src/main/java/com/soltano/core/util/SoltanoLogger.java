/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * a small working logger. It writes to the Eclipse log where a platform runs, else to standard error.
 */
package com.soltano.core.util;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public final class SoltanoLogger {

    private SoltanoLogger() {
    }

    public static void error(String pluginId, String message, Throwable t) {
        log(new Status(IStatus.ERROR, pluginId, message, t));
    }

    public static void warning(String pluginId, String message) {
        log(new Status(IStatus.WARNING, pluginId, message));
    }

    public static void log(IStatus status) {
        if (Platform.isRunning()) {
            ILog.of(Platform.getBundle("org.eclipse.core.runtime")).log(status);
            return;
        }
        System.err.println(status);
        if (status.getException() != null) {
            status.getException().printStackTrace();
        }
    }
}
