/*
 * Holds the shared logic for the allowed-sites routes: each protected method first checks that the
 * controller's mode flag matches the resolver's current mode, then delegates to the admin service.
 * Policy, authorization and authentication results are wrapped in a 200 response, while the two
 * site-listing methods return the service's ResponseEntity as is, so the service picks their
 * status and headers.
 */
package com.calvitra.collection.controller;

import com.calvitra.collection.domain.AuthorizationResponse;
import com.calvitra.collection.dto.SharepointSitePolicyRequest;
import com.calvitra.collection.dto.SharepointSitePolicyResponse;
import com.calvitra.collection.service.SharepointAllowedSitesAdminService;
import com.calvitra.collection.service.SharepointPolicyScopeResolver;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.server.ResponseStatusException;

/**
 * Shared Sharepoint allowed-sites endpoints. Subclasses bind the routes; every call delegates to
 * {@link SharepointAllowedSitesAdminService}.
 */
@RequiredArgsConstructor
public abstract class SharepointAllowedSitesControllerBase {

  private final SharepointAllowedSitesAdminService adminService;
  private final SharepointPolicyScopeResolver scopeResolver;
  // Whether this controller serves the cloud-mode routes.
  private final boolean cloudPrefix;

  protected ResponseEntity<SharepointSitePolicyResponse> fetchPolicy() {
    // The check runs before the service call, so in the wrong mode nothing is read or changed.
    requireMatchingMode();
    return ResponseEntity.ok(adminService.getPolicy());
  }

  protected ResponseEntity<SharepointSitePolicyResponse> replacePolicy(
      HttpServletRequest request, SharepointSitePolicyRequest put) {
    requireMatchingMode();
    return ResponseEntity.ok(adminService.replacePolicy(request, put));
  }

  protected ResponseEntity<AuthorizationResponse> fetchAuthorizationUrl(HttpServletRequest request) {
    requireMatchingMode();
    return ResponseEntity.ok(adminService.authorizationUrl(request));
  }

  protected ResponseEntity<Map<String, Boolean>> fetchAuthentication(HttpServletRequest request) {
    requireMatchingMode();
    return ResponseEntity.ok(adminService.authentication(request));
  }

  protected ResponseEntity<Map<String, Object>> fetchAvailableSites(
      HttpServletRequest request, Integer limit, String nextSkipToken) {
    requireMatchingMode();
    // The service builds the whole response here, status included, instead of this method wrapping
    // it.
    return adminService.availableSites(request, limit, nextSkipToken);
  }

  protected ResponseEntity<Map<String, Object>> searchAvailableSites(
      HttpServletRequest request, String search, Integer limit, String offset) {
    requireMatchingMode();
    return adminService.searchAvailableSites(request, search, limit, offset);
  }

  /**
   * Responds 404 unless {@link SharepointPolicyScopeResolver#isCloudMode()} matches the mode this
   * controller serves.
   */
  private void requireMatchingMode() {
    // isCloudMode is asked on each call; example: cloudPrefix false with cloud mode true gives
    // 404, while both false lets the call through.
    if (scopeResolver.isCloudMode() != cloudPrefix) {
      throw new ResponseStatusException(HttpStatus.NOT_FOUND);
    }
  }
}
