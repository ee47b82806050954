/*
 * Serves web-only HTTP endpoints under /sharepoint/cloud/allowed-sites for reading and replacing a
 * SharePoint site policy, getting an authorization URL, checking authentication status, and
 * listing or searching available sites. Each handler passes its request and parameters unchanged
 * to an inherited method of SharepointAllowedSitesControllerBase, which receives the admin service
 * and scope resolver at construction.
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

@Controller
@RequestMapping("/sharepoint/cloud/allowed-sites")
@RequireClientOrigin(ClientOrigin.WEB)
public class SharepointCloudAllowedSitesController extends SharepointAllowedSitesControllerBase {

    public SharepointCloudAllowedSitesController(SharepointAllowedSitesAdminService adminService,
                                                 SharepointPolicyScopeResolver scopeResolver) {
        // The base constructor receives true as its third argument, and the base class decides
        // what that flag changes.
        super(adminService, scopeResolver, true);
    }

    @GetMapping
    public ResponseEntity<SharepointSitePolicyResponse> getPolicy() {
        return fetchPolicy();
    }

    @PutMapping
    public ResponseEntity<SharepointSitePolicyResponse> putPolicy(HttpServletRequest request, @RequestBody SharepointSitePolicyRequest body) {
        // The raw request is passed along with the parsed body, so the inherited method can read
        // request data besides the policy.
        return replacePolicy(request, body);
    }

    /**
     * Get authorization URL for SharePoint Cloud
     */
    @GetMapping("/authorization")
    public ResponseEntity<AuthorizationResponse> getAuthorizationUrl(HttpServletRequest request) {
        return fetchAuthorizationUrl(request);
    }

    /**
     * Get SharePoint Cloud authentication status
     */
    @GetMapping("/authentication")
    public ResponseEntity<Map<String, Boolean>> getAuthentication(HttpServletRequest request) {
        return fetchAuthentication(request);
    }

    /**
     * Get available SharePoint sites
     */
    @GetMapping("/available-sites")
    public ResponseEntity<Map<String, Object>> getAvailableSites(
            HttpServletRequest request,
            @RequestParam(required = false, defaultValue = "50") Integer limit,
            @RequestParam(required = false) String nextSkipToken) {
        // If the caller leaves out limit, Spring binds 50. If nextSkipToken is left out, it
        // arrives as null.
        return fetchAvailableSites(request, limit, nextSkipToken);
    }

    /**
     * Search available SharePoint sites with paging
     */
    @GetMapping("/available-sites/search")
    public ResponseEntity<Map<String, Object>> searchSites(
            HttpServletRequest request,
            @RequestParam(required = false) String search,
            @RequestParam(required = false, defaultValue = "50") Integer limit,
            @RequestParam(required = false, defaultValue = "0") String offset) {
        // Offset is bound as a String defaulting to "0", so the inherited method does any numeric
        // conversion. Search may be null when omitted.
        return searchAvailableSites(request, search, limit, offset);
    }
}
