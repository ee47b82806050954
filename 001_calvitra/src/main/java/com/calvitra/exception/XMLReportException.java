/*
 * Checked exception carrying only a message, so callers must declare or catch it.
 */
package com.calvitra.exception;

public class XMLReportException extends Exception{
    public XMLReportException(String msg) {
        super(msg);
    }
}
