/*
 * Builds the application's JavaMail Session from EmailConfig. Optional properties are added only
 * when their settings are present or switched on, and a password authenticator is attached only
 * when SMTP authentication is enabled.
 */
package com.calvitra.config;

import jakarta.mail.Authenticator;
import jakarta.mail.PasswordAuthentication;
import jakarta.mail.Session;

import java.util.Properties;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class EmailSession {

    @Bean
    public Session getSmtpMailSession(EmailConfig config) {

        Authenticator authenticator = null;
        Properties props = new Properties();
        props.put("mail.transport.protocol", "smtp");
        // Properties rejects null values, so a missing host makes this put throw
        // NullPointerException; a missing port fails earlier, inside getPort.
        props.put("mail.smtp.host", config.getHost());
        props.put("mail.smtp.port", config.getPort());
        // Protocol debug output is turned on for every session built here.
        props.put("mail.debug", "true");
        if (config.getFrom() != null && !config.getFrom().isEmpty()) {
            props.put("mail.smtp.from", config.getFrom());
        }
        if (config.getStartTLSEnabled() != null && config.getStartTLSEnabled()) {
            props.put("mail.smtp.starttls.enable",config.getStartTLSEnabled());
        }
        if (config.getStartTLSRequired() != null && config.getStartTLSRequired()) {
            props.put("mail.smtp.starttls.required",config.getStartTLSRequired());
        }
        if (config.getSSLProtocols() != null && !config.getSSLProtocols().isEmpty()) {
            props.put("mail.smtp.ssl.protocols",config.getSSLProtocols());
        }
        if (config.getAuth() != null && config.getAuth()) {
            props.put("mail.smtp.auth", config.getAuth());
            // Credentials are read from EmailConfig when the mail library asks for them, not when
            // the session is built.
            authenticator = new Authenticator() {
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(config.getUser(), config.getPassword());
                }
            };
        }
        // getInstance creates a new Session rather than the JVM-wide default one; with auth off
        // the authenticator stays null.
        return Session.getInstance(props, authenticator);
    }

}
