package com.calvitra.security;

import java.util.ArrayList;
import java.util.List;

import org.springframework.core.env.Environment;

/**
 * The resolved Content-Security-Policy integration switches, frame-ancestors value,
 * and a summary of each decision with the reason it was made.
 */
record ContentSecurityPolicySettings(
        boolean officeAddIn,
        boolean calvitraWebsite,
        boolean intercom,
        boolean clarity,
        boolean sentry,
        String frameAncestors,
        String origins) {

    /** Office/OneDrive/Microsoft 365 origins allowed to frame the writer. */
    static final String OFFICE_FRAME_ANCESTORS = "https://*.officeapps.live.com"
            + " https://*.sharepoint.com https://onedrive.live.com"
            + " https://*.office.com https://*.cloud.microsoft https://*.microsoft365.com";

    /**
     * Legacy frame-ancestors override, read directly from the environment.
     */
    static final String LEGACY_FRAME_ANCESTORS_PROPERTY = "vtdocs.site_allowed_to_iframe_writer";
    /**
     * Intercom enable flag, read directly from the environment.
     */
    static final String INTERCOM_ENABLED_PROPERTY = "intercom.enabled";

    private static final String NONE = "'none'";
    private static final String CONFIGURED = "configured";
    private static final String FRAME_ANCESTORS_ORIGIN = "frame-ancestors (";

    /**
     * Resolves the per-feature flags, reading the settings each decision depends on
     * from the given Spring {@code Environment}.
     */
    static ContentSecurityPolicySettings resolve(ContentSecurityPolicyProperties properties, Environment environment) {
        // Cloud mode only when server_name equals "vt1", ignoring case. A missing server_name
        // reads as "", which means not cloud mode.
        boolean cloudMode = "vt1".equalsIgnoreCase(environment.getProperty("server_name", ""));
        boolean intercomEnabled = environment.getProperty(INTERCOM_ENABLED_PROPERTY, Boolean.class, false);
        String mode = cloudMode ? "cloud mode" : "not cloud mode";
        ContentSecurityPolicyProperties.Features features = properties.getFeatures();

        // Each feature: an explicit flag wins; otherwise the Office Add-in defaults to on,
        // Intercom to cloud mode with intercom.enabled, and the rest to cloud mode.
        List<String> origins = new ArrayList<>();
        // Call order fixes the order of entries in the origins summary. officeAddIn must be
        // resolved before frameAncestors, which uses it for its default.
        boolean officeAddIn = feature("office-add-in", features.getOfficeAddIn(), true, "default", origins);
        boolean calvitraWebsite = feature("calvitra-website", features.getCalvitraWebsite(), cloudMode, mode, origins);
        boolean intercom = feature("intercom", features.getIntercom(), cloudMode && intercomEnabled,
                mode + ", intercom.enabled=" + intercomEnabled, origins);
        boolean clarity = feature("clarity", features.getClarity(), cloudMode, mode, origins);
        boolean sentry = feature("sentry", features.getSentry(), cloudMode, mode, origins);

        // Runs after the feature flags, so its summary entry comes last. Example summary:
        // "office-add-in=on (default), ..., frame-ancestors (office-add-in)".
        String frameAncestors = frameAncestors(properties, environment, officeAddIn, origins);

        return new ContentSecurityPolicySettings(officeAddIn, calvitraWebsite, intercom, clarity, sentry,
                frameAncestors, String.join(", ", origins));
    }

    /**
     * An explicit flag wins even when false, and its reason is then recorded as "configured".
     * Example: intercom unset in cloud mode with intercom.enabled=false gives "intercom=off (cloud
     * mode, intercom.enabled=false)".
     */
    private static boolean feature(String name, Boolean configured, boolean derived, String reason,
            List<String> origins) {
        boolean enabled = configured != null ? configured : derived;
        origins.add(name + "=" + (enabled ? "on" : "off") + " (" + (configured != null ? CONFIGURED : reason) + ")");
        return enabled;
    }

    /**
     * Precedence is vtdocs.csp.frame-ancestors, then the legacy property, then the Office list or
     * 'none'. Any non-null value wins at its level, even a blank one.
     */
    private static String frameAncestors(ContentSecurityPolicyProperties properties, Environment environment,
            boolean officeAddIn, List<String> origins) {
        if (properties.getFrameAncestors() != null) {
            origins.add(FRAME_ANCESTORS_ORIGIN + CONFIGURED + ")");
            return properties.getFrameAncestors();
        }
        String legacy = environment.getProperty(LEGACY_FRAME_ANCESTORS_PROPERTY);
        if (legacy != null) {
            origins.add(FRAME_ANCESTORS_ORIGIN + LEGACY_FRAME_ANCESTORS_PROPERTY + ")");
            return legacy;
        }
        origins.add(FRAME_ANCESTORS_ORIGIN + (officeAddIn ? "office-add-in" : "no office-add-in") + ")");
        return officeAddIn ? OFFICE_FRAME_ANCESTORS : NONE;
    }
}
