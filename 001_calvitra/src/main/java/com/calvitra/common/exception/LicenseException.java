/*
 * Checked exception that records whether the failure is fatal; only the message-and-flag
 * constructor can mark it non-fatal, while the other two constructors always set it fatal.
 */
package com.calvitra.common.exception;

public class LicenseException extends Exception {

	private final boolean isFatal;
	
    public LicenseException( String msg, boolean isFatal ) {
        super(msg);
        this.isFatal = isFatal;
    }

    public LicenseException( String msg, Exception inner) {
        super(msg, inner);
        this.isFatal = true;
    }    

    public LicenseException( String msg) {
        super(msg);
        this.isFatal = true;
    }

    public boolean isFatal() {
        return this.isFatal;
    }
}
