/*
 * Checked report exception holding just a message string.
 */
package com.calvitra.exception.report;

public class OldPdfParserException extends Exception {

    public OldPdfParserException(String msg){
        super(msg);
    }
}
