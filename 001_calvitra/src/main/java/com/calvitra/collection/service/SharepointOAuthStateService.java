package com.calvitra.collection.service;

import com.calvitra.collection.connector.ConnectorConfigurationFactory;
import com.calvitra.collection.connector.DocumentConfiguration;
import com.calvitra.collection.domain.ConnectorEnum;
import com.calvitra.collection.exception.InvalidOAuthStateException;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseCookie;
import org.springframework.stereotype.Service;

/**
 * Issues and validates the OAuth {@code state} parameter for the SharePoint add-in flow.
 *
 * <p>The state is {@code base64url(nonce) "." expiryEpochSeconds "." base64url(HMAC_SHA256(nonce
 * "." expiry))}, signed with a key derived from the SharePoint client secret. The signature binds
 * the nonce to the expiry, so an expired or tampered state is rejected at the callback
 * ({@link #validateState}).
 *
 * <p>The nonce is also set in a cookie at issuance and re-checked at the callback, so a state
 * issued to a different browser is refused even when its signature is valid. The cookie's
 * {@code Secure} and {@code SameSite} attributes are derived from the live request.
 *
 * <p>A session-bound variant ({@link #issueSessionState}, {@link #validateSessionState}) stores
 * the nonce on the HTTP session instead of in a cookie.
 */
@Slf4j
@Service
public class SharepointOAuthStateService {

  /** Request parameter carrying the OAuth state on the callback. */
  public static final String STATE_PARAMETER = "state";

  /** Name of the cookie carrying the state's nonce, set at issuance and re-checked at the callback. */
  public static final String STATE_COOKIE_NAME = "vt_sp_addin_oauth_state";

  /** Session attribute holding the session-bound state until the callback consumes it. */
  public static final String SESSION_STATE_ATTRIBUTE = "sharepointOAuthState";

  /** Message shared by both validators for a missing {@code state} parameter. */
  private static final String MISSING_STATE_PARAMETER = "Missing OAuth state parameter";

  private static final String HMAC_ALGORITHM = "HmacSHA256";

  /** Domain-separation label mixed into the key derived from the client secret. */
  private static final String KEY_DERIVATION_CONTEXT = "sharepoint-addin-oauth-state";

  /** Separates the nonce, expiry and signature in the issued state value. */
  private static final String SEPARATOR = ".";

  private static final String COOKIE_PATH = "/";
  private static final String SAME_SITE_CROSS_ORIGIN = "None";
  private static final String SAME_SITE_SAME_ORIGIN = "Lax";

  /**
   * Used for both the signed expiry and the cookie max-age.
   */
  private static final Duration DEFAULT_STATE_VALIDITY = Duration.ofMinutes(10);

  private static final int NONCE_BYTES = 32;

  private static final int STATE_PART_COUNT = 3;

  private final ConnectorConfigurationFactory connectorConfigurationFactory;
  private final Duration stateValidity;
  /**
   * Reused by every thread on this singleton service; SecureRandom is thread-safe.
   */
  private final SecureRandom secureRandom = new SecureRandom();

  @Autowired
  public SharepointOAuthStateService(final ConnectorConfigurationFactory connectorConfigurationFactory) {
    this(connectorConfigurationFactory, DEFAULT_STATE_VALIDITY);
  }

  /**
   * Package-private, so other validity periods can be set without Spring.
   */
  SharepointOAuthStateService(
      final ConnectorConfigurationFactory connectorConfigurationFactory, final Duration stateValidity) {
    this.connectorConfigurationFactory = connectorConfigurationFactory;
    this.stateValidity = stateValidity;
  }

  public String issueState(final HttpServletRequest request, final HttpServletResponse response) {
    final String nonce = randomNonce();
    final String expiresAt =
        String.valueOf(Instant.now().plus(stateValidity).getEpochSecond());
    final String signedPayload = nonce + SEPARATOR + expiresAt;
    // The cookie's max-age equals the state validity, so the cookie and the signed expiry lapse
    // together.
    response.addHeader(HttpHeaders.SET_COOKIE, buildCookie(request, nonce, stateValidity).toString());
    // The result has the shape nonce "." expiry "." signature. The nonce and the 32-byte HMAC each
    // take 43 base64url characters around the decimal epoch-second expiry.
    return signedPayload + SEPARATOR + encode(sign(signedPayload));
  }

  /**
   * Verifies the callback's {@code state}: the signature must verify and bind the nonce to the
   * expiry, the expiry must still be in the future, and {@link #STATE_COOKIE_NAME} must carry the
   * same nonce.
   *
   * <p>The cookie is cleared before validation, on both the success and failure paths, so every
   * state is single use.
   */
  public void validateState(final HttpServletRequest request, final HttpServletResponse response)
      throws InvalidOAuthStateException {
    final String state = request.getParameter(STATE_PARAMETER);
    // Read from the request, so the clearing Set-Cookie below does not affect the value compared
    // here.
    final String expectedNonce = readNonceCookie(request);

    // One use only: replaying the signed URL fails here on the missing cookie.
    response.addHeader(HttpHeaders.SET_COOKIE, buildCookie(request, "", Duration.ZERO).toString());

    if (state == null || state.isBlank()) {
      throw new InvalidOAuthStateException(MISSING_STATE_PARAMETER);
    }
    // The base64url alphabet has no '.', so a well-formed state splits into exactly three parts.
    // split drops trailing empty strings, so "a.b." yields two parts and is refused.
    final String[] parts = state.split("\\.");
    if (parts.length != STATE_PART_COUNT) {
      throw new InvalidOAuthStateException("Malformed OAuth state parameter");
    }
    final String nonce = parts[0];
    final String expiresAt = parts[1];
    final String signature = parts[2];
    // The signature is checked first, so the expiry is parsed only once it is known to be a value
    // this service signed.
    if (!matches(encode(sign(nonce + SEPARATOR + expiresAt)), signature)) {
      throw new InvalidOAuthStateException("OAuth state signature did not verify");
    }
    if (hasExpired(expiresAt)) {
      throw new InvalidOAuthStateException("OAuth state has expired");
    }
    // A missing or blank cookie fails here, so the state alone is not enough to pass.
    if (expectedNonce == null || !matches(expectedNonce, nonce)) {
      throw new InvalidOAuthStateException("OAuth state was not issued to this browser");
    }
  }

  /** Issues a nonce-only state stored on the given session rather than in a cookie. */
  public String issueSessionState(final HttpSession session) {
    final String state = randomNonce();
    session.setAttribute(SESSION_STATE_ATTRIBUTE, state);
    return state;
  }

  /**
   * Verifies a session-bound state from the callback. The attribute is removed before any
   * comparison, so every state is single use, success or failure.
   */
  public void validateSessionState(final HttpServletRequest request)
      throws InvalidOAuthStateException {
    // getSession() creates a session if none exists. A callback without one then fails on "No
    // OAuth state was issued".
    final HttpSession session = request.getSession();
    final Object issuedState = session.getAttribute(SESSION_STATE_ATTRIBUTE);
    session.removeAttribute(SESSION_STATE_ATTRIBUTE);
    final String state = request.getParameter(STATE_PARAMETER);
    if (state == null || state.isBlank()) {
      throw new InvalidOAuthStateException(MISSING_STATE_PARAMETER);
    }
    if (issuedState == null) {
      throw new InvalidOAuthStateException("No OAuth state was issued for this session");
    }
    // The session nonce is compared in constant time, the same as the cookie nonce.
    if (!matches(issuedState.toString(), state)) {
      throw new InvalidOAuthStateException("OAuth state was not issued to this session");
    }
  }

  private String randomNonce() {
    final byte[] nonceBytes = new byte[NONCE_BYTES];
    secureRandom.nextBytes(nonceBytes);
    return encode(nonceBytes);
  }

  private boolean hasExpired(final String expiresAt) throws InvalidOAuthStateException {
    try {
      // Strict comparison: a state is still accepted in the second its expiry names.
      return Instant.now().getEpochSecond() > Long.parseLong(expiresAt);
    } catch (final NumberFormatException e) {
      throw new InvalidOAuthStateException("Malformed expiry in OAuth state parameter");
    }
  }

  private String readNonceCookie(final HttpServletRequest request) {
    final Cookie[] cookies = request.getCookies();
    if (cookies == null) {
      return null;
    }
    return Arrays.stream(cookies)
        .filter(cookie -> STATE_COOKIE_NAME.equals(cookie.getName()))
        .map(Cookie::getValue)
        .filter(value -> value != null && !value.isBlank())
        .findFirst()
        .orElse(null);
  }

  /**
   * Builds the state cookie with attributes derived from the live request: {@code Secure} and
   * {@code SameSite=None} over HTTPS, {@code SameSite=Lax} over plain HTTP (a {@code None} cookie
   * without {@code Secure} would be rejected).
   */
  private ResponseCookie buildCookie(
      final HttpServletRequest request, final String value, final Duration maxAge) {
    // The same attributes must be used when clearing, or the browser may treat the empty cookie as
    // a different one and keep the nonce.
    final boolean secure = request.isSecure();
    return ResponseCookie.from(STATE_COOKIE_NAME, value)
        .httpOnly(true)
        .secure(secure)
        .path(COOKIE_PATH)
        .maxAge(maxAge)
        .sameSite(secure ? SAME_SITE_CROSS_ORIGIN : SAME_SITE_SAME_ORIGIN)
        .build();
  }

  private byte[] sign(final String payload) {
    try {
      final Mac mac = Mac.getInstance(HMAC_ALGORITHM);
      mac.init(new SecretKeySpec(derivedKey(), HMAC_ALGORITHM));
      return mac.doFinal(payload.getBytes(StandardCharsets.UTF_8));
    } catch (final GeneralSecurityException e) {
      throw new IllegalStateException("Unable to sign the SharePoint OAuth state", e);
    }
  }

  /**
   * Reads the client secret on every call, so changing the secret invalidates every outstanding
   * state. A missing secret raises IllegalStateException, which sign passes through unwrapped.
   */
  private byte[] derivedKey() throws GeneralSecurityException {
    final DocumentConfiguration configuration =
        connectorConfigurationFactory.createDocumentConfiguration(ConnectorEnum.SHAREPOINT);
    final String clientSecret = configuration.getClientSecret();
    if (clientSecret == null || clientSecret.isBlank()) {
      throw new IllegalStateException("SharePoint client secret is not configured");
    }
    final Mac mac = Mac.getInstance(HMAC_ALGORITHM);
    mac.init(new SecretKeySpec(clientSecret.getBytes(StandardCharsets.UTF_8), HMAC_ALGORITHM));
    // Signing key = HMAC-SHA256(clientSecret, context label): 32 bytes, never the raw secret
    // itself.
    return mac.doFinal(KEY_DERIVATION_CONTEXT.getBytes(StandardCharsets.UTF_8));
  }

  private String encode(final byte[] value) {
    return Base64.getUrlEncoder().withoutPadding().encodeToString(value);
  }

  private boolean matches(final String expected, final String actual) {
    // Constant-time comparison; inputs of different lengths simply return false.
    return MessageDigest.isEqual(
        expected.getBytes(StandardCharsets.UTF_8), actual.getBytes(StandardCharsets.UTF_8));
  }
}
