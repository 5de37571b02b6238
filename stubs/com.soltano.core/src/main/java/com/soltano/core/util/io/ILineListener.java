/*
 * Replacement of the maker's core library (com.soltano.core), written from the project's callers:
 * told of each line written to a LineNotificationOuputStream.
 */
package com.soltano.core.util.io;

public interface ILineListener {

    void lineWritten(String line);
}
