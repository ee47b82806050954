package com.calvitra.vtapi.exception;

/**
 * The polling thread was interrupted while a scan was still processing.
 */
public class VtApiInterruptedException extends VtApiException {

    private final String apiScanId;

    /**
     * The scan ID is kept so the caller knows which scan was left unfinished when the thread was
     * interrupted.
     */
    public VtApiInterruptedException(String apiScanId, Throwable cause) {
        super("vtapi scan interrupted: apiScanId=" + apiScanId, cause);
        this.apiScanId = apiScanId;
    }

    public String getApiScanId() {
        return apiScanId;
    }
}
