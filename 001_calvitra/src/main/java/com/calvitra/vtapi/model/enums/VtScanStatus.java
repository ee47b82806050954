package com.calvitra.vtapi.model.enums;

/**
 * Terminal status of a completed Visible Thread scan.
 */
public enum VtScanStatus {
    /** Scan finished and results are available. */
    COMPLETE,
    /** Scan failed. */
    FAILED
}
