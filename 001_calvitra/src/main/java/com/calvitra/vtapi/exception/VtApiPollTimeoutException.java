package com.calvitra.vtapi.exception;

/**
 * Polling exceeded the configured maximum wait time without the scan becoming ready.
 */
public class VtApiPollTimeoutException extends VtApiException {

    /**
     * Unlike its siblings, this keeps the scan ID and wait time only in the message, with no
     * getters.
     */
    public VtApiPollTimeoutException(String apiScanId, long waitedSeconds) {
        super("vtapi poll exceeded max wait time: apiScanId=" + apiScanId
                + ", waitedSeconds=" + waitedSeconds);
    }
}
