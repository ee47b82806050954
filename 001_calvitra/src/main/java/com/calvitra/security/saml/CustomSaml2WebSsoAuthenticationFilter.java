package com.calvitra.security.saml;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.saml2.core.Saml2Error;
import org.springframework.security.saml2.core.Saml2ErrorCodes;
import org.springframework.security.saml2.provider.service.authentication.AbstractSaml2AuthenticationRequest;
import org.springframework.security.saml2.provider.service.authentication.OpenSaml4AuthenticationProvider;
import org.springframework.security.saml2.provider.service.authentication.Saml2AuthenticationException;
import org.springframework.security.saml2.provider.service.web.HttpSessionSaml2AuthenticationRequestRepository;
import org.springframework.security.saml2.provider.service.web.Saml2AuthenticationRequestRepository;
import org.springframework.security.saml2.provider.service.web.authentication.Saml2WebSsoAuthenticationFilter;
import org.springframework.security.web.authentication.AuthenticationConverter;
import org.springframework.util.Assert;

/**
 * Custom SAML 2.0 Web SSO Authentication Filter that adds support for SSO testing.
 *
 * <p>This implementation extends Spring Security's Saml2WebSsoAuthenticationFilter to add:
 * <ul>
 *   <li>Support for test SSO flow with immediate validation</li>
 *   <li>Pluggable test authentication handler</li>
 *   <li>Configurable success URL for test flow</li>
 * </ul>
 */
@Slf4j
public class CustomSaml2WebSsoAuthenticationFilter extends Saml2WebSsoAuthenticationFilter {

    /** Session attribute for test SSO configuration */
    private static final String TEST_CONFIG_ATTRIBUTE = "saml_test_config";

    /** Session attribute for test SSO result */
    private static final String TEST_RESULT_ATTRIBUTE = "saml_test_result";

    /** Default URL to redirect after successful test */
    private static final String DEFAULT_TEST_SUCCESS_URL = "/#/saml-success";

    /** The URL to redirect to after successful test SSO */
    private String testSuccessUrl = DEFAULT_TEST_SUCCESS_URL;

    /** Handler for test SSO authentication */
    private TestAuthenticationHandler testAuthenticationHandler;

    /**
     * Used only to delete the "test" registration once a test callback finishes.
     */
    private final ModernSAMLRegistrationRepository registrationRepository;

    /** The converter that creates authentication tokens from requests */
    private final AuthenticationConverter authenticationConverter;
    /**
     * Its result is never used; only whether it throws matters. No application user is loaded for
     * a test.
     */
    private AuthenticationProvider testResponseValidator;
    /**
     * The same session-backed store is handed to the parent in the constructor, so cleanup removes
     * the same saved request the parent reads.
     */
    private Saml2AuthenticationRequestRepository<AbstractSaml2AuthenticationRequest> authenticationRequestRepository = new HttpSessionSaml2AuthenticationRequestRepository();

    /**
     * Creates a new CustomSaml2WebSsoAuthenticationFilter with test support.
     *
     * @param authenticationConverter The converter that creates authentication tokens from requests
     * @param registrationRepository The registration repository for cleanup of test registrations
     */
    public CustomSaml2WebSsoAuthenticationFilter(AuthenticationConverter authenticationConverter,
                                                 ModernSAMLRegistrationRepository registrationRepository) {
        // The assertion consumer service that the registrations advertise (CustomRelyingPartyRegistrationResolver).
        super(authenticationConverter, "/saml/SSO");

        this.authenticationConverter = authenticationConverter;
        this.registrationRepository = registrationRepository;
        // The inner handler is the default. The request repository must go to the parent so that
        // both read one session entry.
        this.testAuthenticationHandler = new DefaultTestAuthenticationHandler();
        OpenSaml4AuthenticationProvider testProvider = new OpenSaml4AuthenticationProvider();
        testProvider.setAssertionValidator(new ModernSAMLAssertionValidator());
        this.testResponseValidator = testProvider;

        // Set the repository by delegating to the parent
        super.setAuthenticationRequestRepository(authenticationRequestRepository);
    }

    /**
     * Sets the authentication provider used to validate a test response.
     *
     * @param testResponseValidator the validator for SSO test responses
     */
    public void setTestResponseValidator(AuthenticationProvider testResponseValidator) {
        // Replacing this affects only the test flow; normal logins go through the parent's
        // authentication manager.
        Assert.notNull(testResponseValidator, "Test response validator cannot be null");
        this.testResponseValidator = testResponseValidator;
    }

    /**
     * A session holding the test config is the only trigger, so any callback arriving while it is
     * set is treated as a test and never logs the user in. I/O and servlet errors are rethrown as
     * a Saml2AuthenticationException with code "internal_validation_error", so they reach the
     * failure handler.
     */
    @Override
    public Authentication attemptAuthentication(HttpServletRequest request, HttpServletResponse response) throws AuthenticationException {
        try {
            // Check if this is a test SSO flow
            if (isTestAuthentication(request)) {
                log.info("Test SAML authentication detected, processing with test handler");
                // A null return means the handler has already sent its redirect, so the parent
                // stops without running a success handler.
                return testAuthenticationHandler.handleTestAuthentication(request, response);
            }

            // Normal SAML authentication flow
            return super.attemptAuthentication(request, response);
        } catch (IOException | ServletException e) {
            log.error("Error during SAML authentication process", e);
            Saml2Error saml2Error = new Saml2Error("internal_validation_error", "Error during SAML authentication: " + e.getMessage());
            throw new Saml2AuthenticationException(saml2Error);
        }
    }

    /**
     * Sets the URL to redirect to after successful test SSO.
     *
     * @param testSuccessUrl The success URL
     */
    public void setTestSuccessUrl(String testSuccessUrl) {
        // Rejects null, empty and whitespace-only values.
        Assert.hasText(testSuccessUrl, "Test success URL cannot be empty");
        this.testSuccessUrl = testSuccessUrl;
    }


    /**
     * Sets the test authentication handler.
     *
     * @param testAuthenticationHandler The test authentication handler
     */
    public void setTestAuthenticationHandler(TestAuthenticationHandler testAuthenticationHandler) {
        Assert.notNull(testAuthenticationHandler, "Test authentication handler cannot be null");
        this.testAuthenticationHandler = testAuthenticationHandler;
    }


    /**
     * Determines if this is a test SAML authentication.
     * Test authentication is identified by a session attribute that contains test configuration.
     *
     * @param request The HTTP request
     * @return true if this is a test authentication, false otherwise
     */
    protected boolean isTestAuthentication(HttpServletRequest request) {
        // Passing false avoids creating a session just to check. With no session, the normal flow
        // applies.
        HttpSession session = request.getSession(false);
        return session != null && session.getAttribute(TEST_CONFIG_ATTRIBUTE) != null;
    }

    /**
     * Interface for handling test authentication.
     */
    public interface TestAuthenticationHandler {

        /**
         * Handle a test authentication response.
         *
         * @param request The HTTP request
         * @param response The HTTP response
         * @return The authenticated Authentication object if authentication was successful, or null if redirect should occur
         * @throws IOException If an I/O error occurs
         * @throws ServletException If a servlet error occurs
         */
        Authentication handleTestAuthentication(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException;
    }

    /**
     * Default implementation of the TestAuthenticationHandler.
     * This handler validates the SAML response and does not allow actual login.
     */
    private class DefaultTestAuthenticationHandler implements TestAuthenticationHandler {

        /**
         * Validation runs outside the try, so a Saml2AuthenticationException propagates unwrapped
         * instead of becoming a ServletException.
         */
        @Override
        public Authentication handleTestAuthentication(HttpServletRequest request, HttpServletResponse response)
                throws ServletException {
            log.debug("Processing test authentication with default handler");

            validateTestResponse(request, response);
            try {
                // Record the test result
                Map<String, Object> testResult = Map.of("success", true);
                // getSession() creates a session if none exists.
                request.getSession().setAttribute(TEST_RESULT_ATTRIBUTE, testResult);

                // Clean up test artifacts
                cleanUpTestArtifacts(request, response);

                // Redirect to success URL
                response.sendRedirect(testSuccessUrl);
                // Null tells attemptAuthentication that no login happened and the response is
                // already handled.
                return null;
            } catch (Exception e) {
                throw new ServletException("Error handling test SAML authentication", e);
            }
        }

        /**
         * Validate the incoming test response and record a failed outcome on the session.
         * A failed validation cleans up the test artifacts and rethrows so the callback goes
         * through the failure handler rather than the success redirect.
         *
         * @param request  The HTTP request
         * @param response The HTTP response (used to clear request bindings on failure)
         * @throws Saml2AuthenticationException if the response cannot be matched to a
         *                                      registration or fails validation against its metadata
         */
        private void validateTestResponse(HttpServletRequest request, HttpServletResponse response) {
            try {
                Authentication token = authenticationConverter.convert(request);
                // A null token is reported as registration-not-found, with the same error code the
                // failure handler checks.
                if (token == null) {
                    throw new Saml2AuthenticationException(
                            new Saml2Error(Saml2ErrorCodes.RELYING_PARTY_REGISTRATION_NOT_FOUND,
                                    "SSO test callback could not be matched to a relying party registration"));
                }
                testResponseValidator.authenticate(token);
            } catch (Saml2AuthenticationException e) {
                log.warn("SSO test response failed validation: {}", e.getSaml2Error().getDescription());
                // A HashMap is used here because Map.of throws on a null value and the description
                // may be null.
                Map<String, Object> testResult = new HashMap<>();
                testResult.put("success", false);
                testResult.put("error", e.getSaml2Error().getDescription());
                request.getSession().setAttribute(TEST_RESULT_ATTRIBUTE, testResult);
                // Cleanup happens before the rethrow so a failed test leaves no config behind.
                // Otherwise the next real login would still be routed to the test handler.
                cleanUpTestArtifacts(request, response);
                throw e;
            }
        }

        /**
         * Removes the test configuration from the session, clears any in-flight authentication
         * request bindings, and deletes the "test" relying party registration.
         *
         * @param request The HTTP request
         * @param response The HTTP response (used to clear request bindings)
         */
        private void cleanUpTestArtifacts(HttpServletRequest request, HttpServletResponse response) {
            // The config is removed first, so test routing ends even if a later step throws. The
            // ID "test" must match the one the failure handler looks up.
            request.getSession().removeAttribute(TEST_CONFIG_ATTRIBUTE);
            authenticationRequestRepository.removeAuthenticationRequest(request, response);
            registrationRepository.removeRelyingParty("test");
        }
    }
}
