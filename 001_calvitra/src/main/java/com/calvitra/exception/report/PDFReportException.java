/*
 * Plain checked exception for the report package, built from a message.
 */
package com.calvitra.exception.report;

public class PDFReportException extends Exception {

    public PDFReportException(String msg) {
        super(msg);
    }
}
