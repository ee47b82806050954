package com.calvitra.spring;

import com.calvitra.systemadmin.repository.AuthenticationRepository;
import com.calvitra.workspace.AuthenticationType;

import org.springframework.stereotype.Component;

/**
 * Holds the system's sign-in type (user name and password, or SSO). It is read from the database on
 * first use and replaced when an administrator changes it.
 */
@Component
public class AuthTypeUtils {

    private static final String BEGIN_CERTIFICATE = "-----BEGIN CERTIFICATE-----";
    private static final String END_CERTIFICATE = "-----END CERTIFICATE-----";

    private final AuthenticationRepository authenticationRepository;
    private volatile AuthenticationType authType;

    public AuthTypeUtils(AuthenticationRepository authenticationRepository) {
        this.authenticationRepository = authenticationRepository;
    }

    public AuthenticationType getAuthType() {
        AuthenticationType current = authType;
        if (current == null) {
            current = authenticationRepository.getAuthType();
            authType = current;
        }
        return current;
    }

    public void setAuthType(AuthenticationType authType) {
        this.authType = authType;
    }

    /**
     * The Base64 body of a PEM certificate: the BEGIN and END lines and all white space removed.
     */
    public static String trimCert(String cert) {
        return cert.replace(BEGIN_CERTIFICATE, "").replace(END_CERTIFICATE, "").replaceAll("\\s", "");
    }
}
