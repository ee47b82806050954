/*
 * Unchecked exception carrying a numeric status, which is 500 unless the two-argument constructor
 * supplies one; that supplied value may be null.
 */
package com.calvitra.exception;

public class DiscoverySnapshotException extends RuntimeException {
    private Integer status;

    public DiscoverySnapshotException(String msg) {
        super(msg);
        status = 500;
    }

    public DiscoverySnapshotException(String msg, Integer statusCode){
        super(msg);
        this.status = statusCode;
    }

    public Integer getStatus() {
        return status;
    }
}
