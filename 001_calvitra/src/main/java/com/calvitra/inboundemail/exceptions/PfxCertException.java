/*
 * Checked exception whose message defaults to an empty string when none is given.
 */
package com.calvitra.inboundemail.exceptions;

public class PfxCertException extends Exception {
    public PfxCertException() { super(""); }
    public PfxCertException(String message){ super(message); }
}
