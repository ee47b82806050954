/*
 * Stores CSRF tokens by delegating every call to a cookie-based repository whose cookie is
 * readable by scripts and sent on cross-site requests.
 */
package com.calvitra.config;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.security.web.csrf.CookieCsrfTokenRepository;
import org.springframework.security.web.csrf.CsrfToken;
import org.springframework.security.web.csrf.CsrfTokenRepository;

import org.springframework.stereotype.Component;

@Component
public class CustomCsrfTokenRepository implements CsrfTokenRepository {

  public static final String X_XSRF_TOKEN = "X-XSRF-TOKEN";
  public static final String CSRF = "_csrf";

  private final CookieCsrfTokenRepository cookieCsrfTokenRepository;

  public CustomCsrfTokenRepository() {
    // withHttpOnlyFalse lets client-side scripts read the token cookie so they can echo it back in
    // a request header.
    this.cookieCsrfTokenRepository = CookieCsrfTokenRepository.withHttpOnlyFalse();
    cookieCsrfTokenRepository.setCookieCustomizer(
        cookieBuilder -> {
          // SameSite none lets browsers send the cookie on cross-site requests, and browsers
          // reject SameSite=None cookies that are not also Secure, so secure(true) is needed
          // alongside it.
          cookieBuilder.sameSite("none");
          cookieBuilder.secure(true);
          cookieBuilder.httpOnly(false);
        });
  }

  @Override
  public CsrfToken generateToken(HttpServletRequest request) {
    return cookieCsrfTokenRepository.generateToken(request);
  }

  @Override
  public void saveToken(CsrfToken token, HttpServletRequest request, HttpServletResponse response) {
    cookieCsrfTokenRepository.saveToken(token, request, response);
  }

  @Override
  public CsrfToken loadToken(HttpServletRequest request) {
    return cookieCsrfTokenRepository.loadToken(request);
  }
}
