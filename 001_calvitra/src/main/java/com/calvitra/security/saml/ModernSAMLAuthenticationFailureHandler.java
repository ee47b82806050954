/*
 * Turns a failed SAML login into a redirect to an error page. The exception type picks a title and
 * a message, which are packed with a fixed footer as JSON and Base64-encoded. The result goes to
 * the add-in completion page when the session carries the add-in bridge flag, and otherwise is
 * appended to the web app's error route. Callbacks that match no registration while an SSO test is
 * pending, or while no default relying party exists, are logged as warnings without a stack trace.
 */
package com.calvitra.security.saml;

import com.calvitra.common.service.RedirectService;
import com.calvitra.exception.AccountMaxedException;
import com.calvitra.exception.LicenseExpiredException;
import com.calvitra.exception.NoRolesUserException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import lombok.extern.slf4j.Slf4j;

import org.json.JSONObject;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.saml2.core.Saml2ErrorCodes;
import org.springframework.security.saml2.provider.service.authentication.Saml2AuthenticationException;
import org.springframework.security.web.authentication.SimpleUrlAuthenticationFailureHandler;
import org.springframework.stereotype.Component;

/**
 * A custom authentication failure handler for SAML SSO authentication.
 * Handles different types of authentication failures including test flow scenarios.
 */
@Slf4j
@Component
public class ModernSAMLAuthenticationFailureHandler extends SimpleUrlAuthenticationFailureHandler {

    public static final String SAML_ERROR_URL = "/#/exception/saml-error";
    private final RedirectService redirectService;
    private final ModernSAMLRegistrationRepository registrationRepository;

    public ModernSAMLAuthenticationFailureHandler(RedirectService redirectService,
                                                  ModernSAMLRegistrationRepository registrationRepository) {
        this.redirectService = redirectService;
        this.registrationRepository = registrationRepository;
        // onAuthenticationFailure below does not call the parent; it redirects through
        // RedirectService on its own.
        setDefaultFailureUrl(SAML_ERROR_URL);
    }

    @Override
    public void onAuthenticationFailure(HttpServletRequest request, HttpServletResponse response, AuthenticationException exception) throws IOException {
        // A committed response can no longer be redirected, so the failure is only logged and the
        // method returns.
        if (response.isCommitted()) {
            log.warn("Skipping SAML failure redirect because the response is already committed: {}", exception.getMessage());
            return;
        }
        if (isStrayCallbackDuringTestFlow(exception)) {
            log.warn("SAML callback could not be matched to a relying party registration while an SSO test is in flight: {}",
                    exception.getMessage());
        } else {
            log.error("SAML authentication failure", exception);
        }

        // The branches below are tested in order and the first instanceof match wins; anything
        // unmatched falls to the generic message, which includes the exception text.
        String title;
        String message;

        // Determine the appropriate error message based on exception type
        if (exception instanceof AccountMaxedException) {
            title = "No Available Licenses";
            message = "Your VT Docs account cannot be activated. There are no available licenses.";
        } else if (exception instanceof NoRolesUserException) {
            title = "User Not Activated";
            message = "Your user has not been activated.";
        } else if (exception instanceof UsernameNotFoundException) {
            title = "User Not Found";
            message = "Your user cannot be found on our system.";
        } else if (exception instanceof LicenseExpiredException) {
            title = "VT Docs License Expired";
            message = "Your license has expired.";
        } else if (exception instanceof AuthenticationServiceException) {
            log.error("SAML authentication service exception", exception.getCause());
            // The cause's message is used when there is one. For example, the
            // AuthenticationServiceException thrown by ModernSAMLAuthenticationManager has no
            // cause, so its own message is quoted.
            String causeMsg = exception.getCause() != null ? exception.getCause().getMessage() : exception.getMessage();
            title = "SAML Details Error";
            message = "There is a problem with the Single Sign On configuration: \"" + causeMsg + "\"";
        } else {
            title = "Authentication Failed";
            message = "Authentication failed: " + exception.getMessage();
        }

        JSONObject adm = new JSONObject();
        adm.put("title", title);
        adm.put("description", message);
        adm.put("footer", "Contact your internal CalviTra Docs administrator to request access.");
        // Standard Base64 may contain '+', '/' and '=', so the add-in branch URL-encodes the
        // value, while the web branch appends it unencoded after the hash.
        String encoded = Base64.getEncoder().encodeToString(adm.toString().getBytes(StandardCharsets.UTF_8));

        // Add-in SSO bridge flow: send the error payload to the add-in completion page
        if (isAddinSsoBridgeRequest(request)) {
            String urlSafeData = URLEncoder.encode(encoded, StandardCharsets.UTF_8);
            redirectService.redirect(request, response, "/addin-sso/complete?failed=true&data=" + urlSafeData);
            return;
        }

        // Redirect the web app to the error page with the encoded data
        redirectService.redirect(request, response, SAML_ERROR_URL + "/" + encoded);
    }

    private boolean isAddinSsoBridgeRequest(HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        // getSession(false) avoids creating a session, and only a Boolean TRUE attribute counts,
        // so a string "true" does not.
        return session != null && Boolean.TRUE.equals(session.getAttribute("vt-addin-sso-bridge"));
    }

    /**
     * Identifies a stray callback: the SAML error reports that no relying party registration
     * matched the request, while an "SSO test" registration is in flight or no default relying
     * party is configured. Such failures are reported as warnings without the stack trace.
     */
    private boolean isStrayCallbackDuringTestFlow(AuthenticationException exception) {
        // Only a Saml2AuthenticationException whose error code is
        // RELYING_PARTY_REGISTRATION_NOT_FOUND qualifies; every other failure returns false and is
        // logged as an error.
        if (!(exception instanceof Saml2AuthenticationException samlException)
                || !Saml2ErrorCodes.RELYING_PARTY_REGISTRATION_NOT_FOUND.equals(
                        samlException.getSaml2Error().getErrorCode())) {
            return false;
        }
        // Either condition is enough: a registration with ID "test" exists, or the repository has
        // no default relying party.
        return registrationRepository.findByRegistrationId("test") != null
                || registrationRepository.getDefaultRelyingParty() == null;
    }
}
