/*
 * Exception for an HTTP 500 processing error from vtapi, carrying the scan ID and vtapi's error
 * text. Both are folded into the message and also kept as separate fields.
 */
package com.calvitra.vtapi.exception;

/**
 * vtapi reported an internal processing error (HTTP 500).
 */
public class VtApiProcessingException extends VtApiException {

    private final String apiScanId;
    /**
     * Holds vtapi's text on its own, apart from the composed message.
     */
    private final String errorMessage;

    public VtApiProcessingException(String apiScanId, String errorMessage) {
        super("vtapi processing error (HTTP 500): apiScanId=" + apiScanId
                + ", errorMessage=" + errorMessage);
        this.apiScanId = apiScanId;
        this.errorMessage = errorMessage;
    }

    public String getApiScanId() {
        return apiScanId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
