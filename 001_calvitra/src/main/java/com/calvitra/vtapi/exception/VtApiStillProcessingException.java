package com.calvitra.vtapi.exception;

/**
 * vtapi responded HTTP 503: the scan has not finished processing yet.
 */
public class VtApiStillProcessingException extends VtApiException {

    /**
     * Keeps no scan ID field, so the ID appears only in the message.
     */
    public VtApiStillProcessingException(String apiScanId) {
        super("vtapi scan still processing (HTTP 503): apiScanId=" + apiScanId);
    }
}
