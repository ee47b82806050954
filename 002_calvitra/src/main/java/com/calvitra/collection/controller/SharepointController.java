/*
 * Maps the /sharepoint endpoints onto methods of SharepointControllerBase; each handler only
 * passes its parameters on and returns the result, and the services live in the base class. Paths
 * given in pairs, such as /settings and /cloud/settings, share one handler, so anything that
 * differs between them is decided in the base. Because this is a @Controller, the two callbacks
 * return a String that Spring treats as a view name or a redirect, while the others return a
 * ResponseEntity whose content is written as the body. A sign-in starts at /authorization or
 * /addin/authorization and comes back at the matching callback, which declares
 * InvalidOAuthStateException.
 */
package com.calvitra.collection.controller;

import com.calvitra.collection.domain.AuthorizationResponse;
import com.calvitra.collection.domain.SharepointSettings;
import com.calvitra.collection.exception.InvalidOAuthStateException;
import com.calvitra.collection.service.ConnectorService;
import com.calvitra.collection.service.SharepointAddInContextResolver;
import com.calvitra.collection.service.SharepointCallbackStateService;
import com.calvitra.collection.service.SharepointOAuthStateService;
import com.calvitra.collection.service.SiteService;
import com.calvitra.common.ContextManagerService;
import com.calvitra.docrepostarter.exceptions.ApiRequestException;
import com.calvitra.docrepostarter.responses.File;
import com.calvitra.docrepostarter.responses.Site;
import com.calvitra.service.BaseUrlService;
import com.fasterxml.jackson.core.JsonProcessingException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Map;

import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * SharePoint connection settings and their connection test, kept for the current mode (system
 * administrator on premise, /sharepoint; the workspace's user administrator in the cloud,
 * /sharepoint/cloud), the user's sign-in (/sharepoint/authorization, the return from Microsoft's
 * sign-in at /sharepoint/callback), browsing, pinning and searching SharePoint, and the add-in's
 * own sign-in (/sharepoint/addin/...).
 */
@Controller
@RequestMapping("/sharepoint")
public class SharepointController extends SharepointControllerBase {

  /**
   * All seven services go straight to the base constructor; this class holds no fields.
   */
  public SharepointController(ContextManagerService contextManagerService, ConnectorService connectorService,
      SiteService siteService, BaseUrlService baseUrlService, SharepointOAuthStateService oAuthStateService,
      SharepointCallbackStateService sharepointCallbackStateService,
      SharepointAddInContextResolver sharepointAddInContextResolver) {
    super(contextManagerService, connectorService, siteService, baseUrlService, oAuthStateService,
        sharepointCallbackStateService, sharepointAddInContextResolver);
  }

  @GetMapping({"/settings", "/cloud/settings"})
  public ResponseEntity<SharepointSettings> getSettings() throws JsonProcessingException {
    return fetchSharepointSettings();
  }

  @PostMapping({"/save", "/cloud/save"})
  public ResponseEntity<String> saveSettings(@RequestBody SharepointSettings settings) throws JsonProcessingException {
    return processUpdateSharepointSettings(settings);
  }

  @GetMapping("/callback")
  public String callback(HttpServletRequest request, RedirectAttributes redirectAttributes)
      throws ApiRequestException, InvalidOAuthStateException {
    return processCallback(request, redirectAttributes);
  }

  @GetMapping("/authorization")
  public ResponseEntity<AuthorizationResponse> getAuthorizationUrl(
      HttpServletRequest request, @RequestParam("returnUrl") String returnUrl) {
    return fetchAuthorizationUrl(request, returnUrl);
  }

  @PostMapping({"/test", "/cloud/test"})
  public ResponseEntity<AuthorizationResponse> testSettings(
      HttpServletRequest request, @RequestBody SharepointSettings settings) {
    // Unlike /save, the servlet request is passed on too, along with the settings from the body.
    return processTestSharepointSettings(request, settings);
  }

  @GetMapping({"/check", "/cloud/check"})
  public ResponseEntity<String> checkAuthorization(HttpServletRequest request) {
    return processCheckSharepointAuthorization(request);
  }

  @GetMapping({"/success", "/cloud/success"})
  public ResponseEntity<Void> removeSessionAuthAfterTest(HttpServletRequest request) {
    // Returns no body, so the status is the whole answer.
    return processRemoveSessionAuthAfterTest(request);
  }

  @GetMapping("/enabled")
  public ResponseEntity<Boolean> isEnabled() {
    return checkIfSharepointEnabled();
  }

  @GetMapping("/addin/authorization")
  public ResponseEntity<AuthorizationResponse> getAddInAuthorizationUrl(
      HttpServletRequest request, HttpServletResponse response) {
    // Gets the servlet response as well as the request, so the base can set headers or cookies on
    // it directly.
    return fetchAddInAuthorizationUrl(request, response);
  }

  @GetMapping("/addin/callback")
  public String addInCallback(HttpServletRequest request, HttpServletResponse response)
      throws ApiRequestException, InvalidOAuthStateException {
    // Like /callback, the returned String is a view name or a redirect.
    return processAddInCallback(request, response);
  }

  @GetMapping("/addin/auth-complete")
  public ResponseEntity<String> addInAuthComplete(
      @RequestParam(required = false, defaultValue = "false") boolean authFailed) {
    return serveAddInAuthComplete(authFailed);
  }

  @GetMapping("/sites")
  public ResponseEntity<Map<String, Object>> getSites(
      HttpServletRequest request,
      @RequestParam(required = false, defaultValue = "50") Integer limit,
      @RequestParam(required = false) String nextSkipToken) {
    // limit becomes 50 when absent, and an absent nextSkipToken is passed on as null.
    return getPaginatedSites(request, limit, nextSkipToken);
  }

  @GetMapping("/collections")
  public ResponseEntity<List<Map<String, Object>>> getSiteCollections(
      HttpServletRequest request, @RequestParam String siteHost, @RequestParam String sitePath) {
    // Both siteHost and sitePath are required, so a request lacking either gets 400.
    return getCollections(request, siteHost, sitePath);
  }

  @GetMapping("/folders")
  public ResponseEntity<List<Map<String, Object>>> getSiteFolders(HttpServletRequest request,
      @RequestParam String siteHost, @RequestParam String sitePath, @RequestParam String path) {
    // All three parameters are required, as they are for /files.
    return getFolders(request, siteHost, sitePath, path);
  }

  @GetMapping("/files")
  public ResponseEntity<List<File>> getSiteFiles(HttpServletRequest request,
      @RequestParam String siteHost, @RequestParam String sitePath, @RequestParam String path) {
    return getFiles(request, siteHost, sitePath, path);
  }

  @PostMapping("/sites/{siteId}/pin")
  public ResponseEntity<List<Site>> pinSite(HttpServletRequest request, @PathVariable String siteId) {
    // Pinning passes the request on, but unpinning below passes only the site id.
    return processPinSite(request, siteId);
  }

  @DeleteMapping("/sites/{siteId}/pin")
  public ResponseEntity<Void> unpinSite(@PathVariable String siteId) {
    return processUnpinSite(siteId);
  }

  @GetMapping("/search")
  public ResponseEntity<Map<String, Object>> search(
      HttpServletRequest request,
      @RequestParam(required = false) String search,
      @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) OffsetDateTime dateFrom,
      @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) OffsetDateTime dateTo,
      @RequestParam(required = false) String authorName,
      @RequestParam(required = false) List<String> tags,
      @RequestParam(required = false) List<String> itemTypes,
      @RequestParam(required = false) String offset,
      @RequestParam(required = false) Integer limit) {
    // Every filter is optional and arrives as null when absent, limit included, which unlike
    // /sites has no default here; dateFrom and dateTo are parsed as ISO date-times.
    return processSearchSharepoint(request, search, dateFrom, dateTo, authorName, tags, itemTypes, offset, limit);
  }
}
