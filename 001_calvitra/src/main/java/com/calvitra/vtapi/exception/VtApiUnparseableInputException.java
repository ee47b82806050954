package com.calvitra.vtapi.exception;

/**
 * vtapi rejected the input as unparseable (HTTP 415).
 */
public class VtApiUnparseableInputException extends VtApiException {

    /**
     * The scan ID appears only in the message, and no getter exposes it.
     */
    public VtApiUnparseableInputException(String apiScanId) {
        super("vtapi rejected input as unparseable (HTTP 415): apiScanId=" + apiScanId);
    }
}
