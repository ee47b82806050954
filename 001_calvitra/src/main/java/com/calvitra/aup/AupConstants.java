/*
 * Holds the one version string that the acceptance endpoint records with each acceptance.
 */
package com.calvitra.aup;

public final class AupConstants {
    public static final String CURRENT_AUP_VERSION = "1.0";

    private AupConstants() {}
}
