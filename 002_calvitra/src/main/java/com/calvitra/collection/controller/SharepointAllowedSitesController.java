/*
 * Binds the Sharepoint allowed-sites HTTP routes and forwards each request unchanged to the
 * matching protected method of SharepointAllowedSitesControllerBase. Passing false as the mode
 * flag makes every route answer 404 while the scope resolver reports cloud mode. The routes read
 * and replace the site policy, expose the authorization URL and authentication state, and list or
 * search available sites with paging.
 */
package com.calvitra.collection.controller;

import com.calvitra.addinauth.enums.ClientOrigin;
import com.calvitra.addinauth.security.RequireClientOrigin;
import com.calvitra.collection.domain.AuthorizationResponse;
import com.calvitra.collection.dto.SharepointSitePolicyRequest;
import com.calvitra.collection.dto.SharepointSitePolicyResponse;
import com.calvitra.collection.service.SharepointAllowedSitesAdminService;
import com.calvitra.collection.service.SharepointPolicyScopeResolver;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Map;

import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Sharepoint allowed-sites endpoints under {@code /sharepoint/allowed-sites}, restricted to web-origin
 * clients. Serves the non-cloud mode only.
 */
@Controller
@RequestMapping("/sharepoint/allowed-sites")
@RequireClientOrigin({ClientOrigin.WEB})
public class SharepointAllowedSitesController extends SharepointAllowedSitesControllerBase {

  // false marks these as the non-cloud routes that requireMatchingMode checks on every call.
  public SharepointAllowedSitesController(
      SharepointAllowedSitesAdminService adminService, SharepointPolicyScopeResolver scopeResolver) { super(adminService, scopeResolver, false); }

  @GetMapping
  public ResponseEntity<SharepointSitePolicyResponse> getPolicy() { return fetchPolicy(); }

  // @RequestBody is required by default, so Spring rejects a PUT without a body before
  // replacePolicy runs.
  @PutMapping
  public ResponseEntity<SharepointSitePolicyResponse> putPolicy(
      HttpServletRequest request, @RequestBody SharepointSitePolicyRequest body) { return replacePolicy(request, body); }

  @GetMapping("/authorization")
  public ResponseEntity<AuthorizationResponse> getAuthorizationUrl(HttpServletRequest request) { return fetchAuthorizationUrl(request); }

  @GetMapping("/authentication")
  public ResponseEntity<Map<String, Boolean>> getAuthentication(HttpServletRequest request) { return fetchAuthentication(request); }

  // limit defaults to 50 and nextSkipToken is null when absent; both reach the service as
  // received, with no range check here.
  @GetMapping("/available-sites")
  public ResponseEntity<Map<String, Object>> getAvailableSites(
      HttpServletRequest request,
      @RequestParam(required = false, defaultValue = "50") Integer limit,
      @RequestParam(required = false) String nextSkipToken) {
    return fetchAvailableSites(request, limit, nextSkipToken);
  }

  /** Searches the available sites with offset-based paging. */
  @GetMapping("/available-sites/search")
  public ResponseEntity<Map<String, Object>> searchSites(
      HttpServletRequest request,
      @RequestParam(required = false) String search,
      @RequestParam(required = false, defaultValue = "50") Integer limit,
      @RequestParam(required = false, defaultValue = "0") String offset) {
    // offset stays a String defaulting to "0" and search may be null; neither is parsed or checked
    // before reaching the service.
    return searchAvailableSites(request, search, limit, offset);
  }
}
