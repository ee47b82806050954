/*
 * Exposes SMTP and notification settings, read on demand. Every getter looks its key up again on
 * each call: it takes the defaultProperties value when the key is present there, otherwise the
 * Spring Environment value, and converts it to the returned type.
 */
package com.calvitra.config;

import com.calvitra.spring.DefaultProperties;

import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

@Configuration
public class EmailConfig {
    private final Environment environment;
    private final DefaultProperties defaultProperties;

    private static final String SMTP_HOST = "vtdocs.smtp.host";
    private static final String SMTP_PORT = "vtdocs.smtp.port";
    private static final String SMTP_FROM = "vtdocs.smtp.from";
    private static final String SMTP_AUTH = "vtdocs.smtp.auth";
    private static final String SMTP_STARTTLS_ENABLE = "vtdocs.smtp.starttls.enable";
    private static final String SMTP_STARTTLS_REQUIRED = "vtdocs.smtp.starttls.required";
    private static final String SMTP_USER = "vtdocs.smtp.user";
    private static final String SMTP_PASSWORD = "vtdocs.smtp.password";

    private static final String SMTP_SSL_PROTOCOLS = "vtdocs.smtp.ssl.protocols";

    private static final String EBUY_DEVOPS_EMAIL = "vtdocs.ebuy.devops.email";

    public EmailConfig(Environment environment, DefaultProperties defaultProperties) {
        this.environment = environment;
        this.defaultProperties = defaultProperties;
    }

    public String getHost() {
        // Returns null when neither source has the key; the String getters below behave the same
        // way.
        return (String) defaultProperties.getOrDefault(SMTP_HOST, environment.getProperty(SMTP_HOST));
    }

    public Integer getPort() {
        // Integer.valueOf throws NumberFormatException when the port is missing or not a whole
        // number, e.g. "25a", and nothing here catches it.
        return Integer.valueOf ((String) defaultProperties.getOrDefault(SMTP_PORT, environment.getProperty(SMTP_PORT)));
    }

    public String getFrom() {
        return (String) defaultProperties.getOrDefault(SMTP_FROM, environment.getProperty(SMTP_FROM));
    }

    public Boolean getAuth() {
        // Boolean.valueOf never returns null here: a missing value, or any text other than a
        // case-insensitive "true", gives false, and the two STARTTLS getters below work the same
        // way.
        return Boolean.valueOf((String) defaultProperties.getOrDefault(SMTP_AUTH, environment.getProperty(SMTP_AUTH)));
    }

    public Boolean getStartTLSEnabled() {
        return Boolean.valueOf((String) defaultProperties.getOrDefault(SMTP_STARTTLS_ENABLE, environment.getProperty(SMTP_STARTTLS_ENABLE)));
    }

    public Boolean getStartTLSRequired() {
        return Boolean.valueOf((String) defaultProperties.getOrDefault(SMTP_STARTTLS_REQUIRED, environment.getProperty(SMTP_STARTTLS_REQUIRED)));
    }

    public String getUser() {
        return (String) defaultProperties.getOrDefault(SMTP_USER, environment.getProperty(SMTP_USER));
    }

    public String getPassword() {
        // Returned as stored, so a missing password is null rather than empty.
        return (String) defaultProperties.getOrDefault(SMTP_PASSWORD, environment.getProperty(SMTP_PASSWORD));
    }

    public String getSSLProtocols() {
        return (String) defaultProperties.getOrDefault(SMTP_SSL_PROTOCOLS, environment.getProperty(SMTP_SSL_PROTOCOLS));
    }

    public String getEbuyDevopsEmail() {
        return (String) defaultProperties.getOrDefault(EBUY_DEVOPS_EMAIL, environment.getProperty(EBUY_DEVOPS_EMAIL));
    }

}
