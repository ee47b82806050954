package com.calvitra.addinauth.security;

import lombok.experimental.UtilityClass;

/**
 * URL and session constants for the Word add-in SSO bridge.
 */
@UtilityClass
public class AddinSsoBridgeRoutes {

    /** Session attribute marking a Word add-in SSO bridge flow. */
    public static final String SESSION_MARKER_ATTRIBUTE = "vt-addin-sso-bridge";

    /** Server-side bridge start path. */
    public static final String START_PATH = "/addin-sso/start";

    /** Server-side bridge completion path. */
    public static final String COMPLETE_PATH = "/addin-sso/complete";
}
