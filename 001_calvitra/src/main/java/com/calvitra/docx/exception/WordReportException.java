/*
 * Checked exception whose only constructor takes a message and the underlying cause.
 */
package com.calvitra.docx.exception;

public class WordReportException extends Exception {
    public WordReportException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
}
