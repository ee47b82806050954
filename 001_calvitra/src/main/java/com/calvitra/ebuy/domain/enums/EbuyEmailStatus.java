package com.calvitra.ebuy.domain.enums;

/**
 * The status column of an eBuy notification e-mail row, which picks the parser for the row. The
 * parser factory compares statuses ignoring case.
 */
public enum EbuyEmailStatus {
    NEW_REQUEST("New Request"),
    AMENDED("Amended"),
    CANCELED("Canceled"),
    QA_ADDED("Q&A Added");

    private final String status;

    EbuyEmailStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
