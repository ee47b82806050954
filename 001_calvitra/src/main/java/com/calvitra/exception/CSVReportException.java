/*
 * Checked exception carrying only a message, so callers must declare or catch it.
 */
package com.calvitra.exception;

public class CSVReportException extends Exception{
    public CSVReportException(String msg) {
        super(msg);
    }
}
