package com.calvitra.security;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * Operator overrides for the Content-Security-Policy.
 * <p>
 * The defaults below are the minimal working policy. All keys may be overridden
 * under the {@code vtdocs.csp} property prefix, and integration flags under
 * {@code vtdocs.csp.features}:
 * <ul>
 *   <li>{@code features.office-add-in} — unset = on.</li>
 *
 *   <li>{@code features.calvitra-website} — unset = on in cloud mode, off in a
 *       direct installation.</li>
 *
 *   <li>{@code features.intercom} — unset = on only in cloud mode with
 *       {@code intercom.enabled} true.</li>
 *
 *   <li>{@code features.clarity} — unset = on in cloud mode, off in a direct installation.</li>
 *
 *   <li>{@code features.sentry} — unset = on in cloud mode, off in a direct installation.</li>
 * </ul>
 * Scalar directive overrides replace the entire directive value.
 */
@Configuration
@ConfigurationProperties(prefix = "vtdocs.csp")
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class ContentSecurityPolicyProperties {

    public enum Mode {ENFORCE, REPORT_ONLY}

    /**
     * Defaults to ENFORCE, so a policy is enforced unless REPORT_ONLY is bound explicitly.
     */
    private Mode mode = Mode.ENFORCE;

    /** Optional report-uri target for CSP violation reports. */
    private String reportUri = "";

    /** Complete assembled policy; empty by default. */
    private String policy = "";

    /**
     * Initialised here so that getFeatures() returns a holder even when no vtdocs.csp.features
     * keys are bound.
     */
    private Features features = new Features();

    private String defaultSrc   = "'self'";
    private String scriptSrc    = "'self'";
    private String styleSrc     = "'self' 'unsafe-inline' https://fonts.googleapis.com";
    private String fontSrc      = "'self' https://fonts.gstatic.com";
    private String imgSrc       = "'self' data: blob:";
    private String connectSrc   = "'self'";
    private String frameSrc     = "'self'";
    private String workerSrc    = "'self' blob:";
    private String mediaSrc     = "'self'";
    private String objectSrc    = "'none'";
    private String baseUri      = "'self'";
    private String formAction   = "'self'";
    private String manifestSrc  = "'self'";

    /**
     * Base frame-ancestors value, written verbatim. When null (the default) it is
     * derived: {@code vtdocs.site_allowed_to_iframe_writer} if set, otherwise the
     * Office/OneDrive allow-list when the Office Add-in is on, otherwise {@code 'none'}.
     */
    private String frameAncestors;

    /**
     * Directive values in emission order.
     */
    public Map<String, String> directives() {
        // LinkedHashMap keeps insertion order, which is the emission order. A new map is built on
        // every call. frame-ancestors is not included here because its value is resolved in
        // ContentSecurityPolicySettings.
        Map<String, String> d = new LinkedHashMap<>();
        d.put("default-src", defaultSrc);
        d.put("script-src", scriptSrc);
        d.put("style-src", styleSrc);
        d.put("font-src", fontSrc);
        d.put("img-src", imgSrc);
        d.put("connect-src", connectSrc);
        d.put("frame-src", frameSrc);
        d.put("worker-src", workerSrc);
        d.put("media-src", mediaSrc);
        d.put("object-src", objectSrc);
        d.put("base-uri", baseUri);
        d.put("form-action", formAction);
        d.put("manifest-src", manifestSrc);
        return d;
    }

    /** Per-integration opt-ins. A null value means the default derived from the deployment. */
    @Getter
    @Setter
    @EqualsAndHashCode
    @ToString
    public static class Features {
        /**
         * Boxed so that an unset key stays null and the deployment-derived default applies. A
         * primitive would read as false and turn the feature off.
         */
        private Boolean officeAddIn;
        private Boolean calvitraWebsite;
        private Boolean intercom;
        private Boolean clarity;
        private Boolean sentry;
    }
}
