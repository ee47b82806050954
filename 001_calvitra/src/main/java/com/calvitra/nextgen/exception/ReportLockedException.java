/*
 * Report-specific LockedException, so handlers of LockedException also catch it.
 */
package com.calvitra.nextgen.exception;

public class ReportLockedException extends LockedException {
    public ReportLockedException(String message) {
        super(message);
    }
}
