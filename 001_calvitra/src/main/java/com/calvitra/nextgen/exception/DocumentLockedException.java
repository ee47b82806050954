/*
 * Document-specific LockedException, so code catching LockedException also catches it.
 */
package com.calvitra.nextgen.exception;

public class DocumentLockedException extends LockedException {
    public DocumentLockedException(String message) {
        super(message);
    }
}
