/*
 * Receives any exception that an update answer's parsing throws.
 */
package com.obvomex.dior.widget.updateapp.listener;

public interface ExceptionHandler {
    void onException(Exception e);
}
