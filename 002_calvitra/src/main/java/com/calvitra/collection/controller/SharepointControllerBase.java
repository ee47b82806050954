/*
 * Serves as the shared base for SharePoint controllers. Its protected handlers run two OAuth
 * flows: a session-bound connector flow and a per-user add-in flow that ends on an inline HTML
 * page. They also cover site, collection, folder and file browsing, pinning, search and the
 * connector settings. Most browsing handlers give connectorService.handleRequest a fetch lambda
 * that takes the access and refresh token pair, plus a mapper that turns the fetched response into
 * the body. Each fetch lambda logs any checked ApiRequestException and rethrows it as an
 * ApiRequestRuntimeException. Username and workspace id are read from the request context that
 * contextManagerService holds.
 */
package com.calvitra.collection.controller;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.calvitra.collection.domain.AuthorizationResponse;
import com.calvitra.collection.domain.SharepointSearchParams;
import com.calvitra.collection.domain.SharepointSettings;
import com.calvitra.collection.exception.ApiRequestRuntimeException;
import com.calvitra.collection.exception.InvalidOAuthStateException;
import com.calvitra.collection.exception.SharepointAddInAuthException;
import com.calvitra.collection.mapper.SharepointMapper;
import com.calvitra.collection.service.AddinSharepointTokenStore;
import com.calvitra.collection.service.ConnectorService;
import com.calvitra.collection.service.SharepointAddInContextResolver;
import com.calvitra.collection.service.SharepointCallbackStateService;
import com.calvitra.collection.service.SharepointContentAccessService;
import com.calvitra.collection.service.SharepointOAuthStateService;
import com.calvitra.collection.service.SiteService;
import com.calvitra.common.ContextManagerService;
import com.calvitra.docrepostarter.exceptions.ApiRequestException;
import com.calvitra.docrepostarter.responses.AccessTokenResponse;
import com.calvitra.docrepostarter.responses.File;
import com.calvitra.docrepostarter.responses.FilesResponse;
import com.calvitra.docrepostarter.responses.Site;
import com.calvitra.docrepostarter.responses.SitesResponse;
import com.calvitra.service.BaseUrlService;
import com.calvitra.utils.AddInUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Slf4j
public abstract class SharepointControllerBase {
  private final ContextManagerService contextManagerService;
  private final ConnectorService connectorService;
  private final SiteService siteService;
  private final BaseUrlService baseUrlService;
  private final SharepointOAuthStateService oAuthStateService;
  private final SharepointCallbackStateService sharepointCallbackStateService;
  private final SharepointAddInContextResolver sharepointAddInContextResolver;
  /**
   * These two collaborators are injected lazily through fields rather than the constructor, so
   * subclass constructors pass only the seven services listed there.
   */
  @Autowired @Lazy private SharepointContentAccessService contentAccessService;
  @Autowired
  @Lazy
  private AddinSharepointTokenStore addinSharepointTokenStore;

  public static final String USER_IS_NOT_AUTHENTICATED = "User is not authenticated";
  public static final String USER_IS_AUTHENTICATED = "User is authenticated";
  public static final String ERROR_RETRIEVING_PAGINATED_SHAREPOINT_SITES =
      "Error retrieving paginated sharepoint sites";
  public static final String FAILED_TO_RETRIEVE_PAGINATED_SITES =
      "Failed to retrieve paginated sites";
  public static final String ERROR_RETRIEVING_SHAREPOINT_COLLECTIONS =
      "Error retrieving sharepoint collections";
  public static final String FAILED_TO_RETRIEVE_COLLECTIONS =
      "Failed to retrieve collections";
  public static final String ERROR_RETRIEVING_FOLDERS =
      "Error retrieving folders";
  public static final String FAILED_TO_RETRIEVE_FOLDERS =
      "Failed to retrieve folders";
  public static final String ERROR_RETRIEVING_FILES = "Error retrieving files";
  public static final String FAILED_TO_RETRIEVE_FILES =
      "Failed to retrieve files";
  public static final String API_REQUEST_ERROR_WHILE_SEARCHING_SHAREPOINT =
      "API request error while searching Sharepoint";
  public static final String FAILED_TO_SEARCH_ON_SHAREPOINT_DUE_TO_API_ERROR =
      "Failed to search on Sharepoint due to API error";
  /**
   * The {} placeholder is filled with the site id by the SLF4J call in processPinSite.
   */
  public static final String ERROR_PROCESSING_PIN_REQUEST_FOR_SITE_ID =
      "Error processing pin request for site id {}";
  public static final String AN_UNEXPECTED_ERROR_OCCURRED_WHILE_PINNING_THE_SITE =
      "An unexpected error occurred while pinning the site";
  /**
   * Appended to the callback base URL in both the add-in authorize step and the callback, so the
   * redirect URI sent in the token exchange matches the one used to authorize.
   */
  public static final String SHAREPOINT_ADDIN_CALLBACK =
      "/sharepoint/addin/callback";

  /** Path the add-in OAuth callback redirects to once it is done */
  private static final String ADDIN_AUTH_COMPLETE_PATH = "/sharepoint/addin/auth-complete";

  /** Inline HTML shown after the add-in OAuth flow completes or fails */
  private static final String ADDIN_AUTH_COMPLETE_HTML_TEMPLATE = """
      <!DOCTYPE html>
      <html lang="en">
      <head><title>SharePoint Authentication</title></head>
      <body>
      <p>%s</p>
      %s
      %s
      %s
      </body>
      </html>
      """;

  private static final String AUTH_COMPLETE_MESSAGE =
      "Authentication complete. You can close this window.";

  private static final String AUTH_FAILED_MESSAGE =
      "SharePoint sign-in failed. Please close this window and try connecting again.";

  /**
   * Message types put in the JSON payload of the auth-complete page, one for success and one for
   * failure.
   */
  private static final String SP_AUTH_COMPLETE = "SP_AUTH_COMPLETE";
  private static final String SP_AUTH_FAILED = "SP_AUTH_FAILED";

  protected SharepointControllerBase(
      ContextManagerService contextManagerService,
      ConnectorService connectorService,
      SiteService siteService,
      BaseUrlService baseUrlService,
      SharepointOAuthStateService oAuthStateService,
      SharepointCallbackStateService sharepointCallbackStateService,
      SharepointAddInContextResolver sharepointAddInContextResolver
  ) {
    this.contextManagerService = contextManagerService;
    this.connectorService = connectorService;
    this.siteService = siteService;
    this.baseUrlService = baseUrlService;
    this.oAuthStateService = oAuthStateService;
    this.sharepointCallbackStateService = sharepointCallbackStateService;
    this.sharepointAddInContextResolver = sharepointAddInContextResolver;
  }

  /**
   * Returns the connector authorize URL with a session-bound state nonce, whether the session is
   * already authenticated, and the content-access restriction summary.
   */
  protected ResponseEntity<AuthorizationResponse> fetchAuthorizationUrl(
      HttpServletRequest httpServletRequest,
      @RequestParam("returnUrl") String returnUrl
  ) {
    // Runs before the session is read, with the caller's returnUrl.
    connectorService.processRequest(httpServletRequest, returnUrl);
    HttpSession session = httpServletRequest.getSession();

    // Bind an anti-CSRF nonce to this session and append it to the authorize
    // URL as the OAuth `state`. The token-exchange callback validates it via
    // validateSessionState before any code is exchanged for a token.
    String authorizationUrl =
        withState(connectorService.getAuthorizationUrl(httpServletRequest),
            oAuthStateService.issueSessionState(session));
    AuthorizationResponse.AuthorizationResponseBuilder response =
        AuthorizationResponse.builder()
            .url(authorizationUrl)
            .isAuthenticated(connectorService.isUserAuthenticated(session));

    // Report the content-access policy alongside the authorization URL.
    SharepointContentAccessService.PolicySummary summary = contentAccessService.policySummary();
    // The policy summary is fetched from the lazily injected contentAccessService, so its fields
    // are filled in only after the base response is built.
    response
        .restricted(summary.restricted())
        .allowedSiteCount(summary.allowedSiteCount());

    return ResponseEntity.ok().body(response.build());
  }

  /**
   * The state check runs first. If it throws InvalidOAuthStateException, the connector callback
   * never runs and no code is exchanged.
   */
  protected String processCallback(
      HttpServletRequest httpServletRequest, RedirectAttributes redirectAttributes)
      throws ApiRequestException, InvalidOAuthStateException {
    // Reject the callback unless its `state` matches the nonce issued for this
    // session, before the authorization code is exchanged for a token.
    oAuthStateService.validateSessionState(httpServletRequest);
    return connectorService.processCallback(httpServletRequest, redirectAttributes);
  }

  /**
   * Returns the provider authorize URL with the anti-CSRF {@code state}
   * appended.
   */
  private static String withState(String authorizationUrl, String state) {
    return authorizationUrl + "&state=" + state;
  }

  // ---------------------------------------------------------------------------
  // SharePoint Add-in — independent per-user OAuth flow
  // ---------------------------------------------------------------------------

  /**
   * Returns the SharePoint authorization URL for the add-in OAuth flow.
   */
  protected ResponseEntity<AuthorizationResponse> fetchAddInAuthorizationUrl(
      HttpServletRequest request, HttpServletResponse response
  ) {
    // The user and workspace are captured now so the callback, which arrives in a different
    // request, can be tied back to them through the registered state.
    String username = contextManagerService.getContext().getUsername();
    Integer workspaceId = contextManagerService.getContext().getWorkspaceId();

    // Unlike the connector flow, this state is issued using both the request and the response, and
    // it is checked again with validateState in processAddInCallback.
    String state = oAuthStateService.issueState(request, response);
    // Maps the state to the user and workspace before the user leaves for SharePoint.
    sharepointCallbackStateService.registerState(state, username, workspaceId);

    String callbackUrl =
        baseUrlService.determineCallbackBaseUrl(request) + SHAREPOINT_ADDIN_CALLBACK;
    String authUrl = connectorService.getAddInAuthorizationUrl(callbackUrl, state);
    // The second argument reports false for authentication, since this flow has not reached
    // SharePoint yet.
    return ResponseEntity.ok(new AuthorizationResponse(authUrl, false));
  }

  /**
   * Handles the OAuth authorization code exchange for the SharePoint add-in flow
   * and redirects to the auth-complete page, flagging failures with
   * {@code authFailed=true}.
   *
   * <p>The {@code state} is checked against the nonce issued in
   * {@link #fetchAddInAuthorizationUrl}.
   */
  protected String processAddInCallback(
      HttpServletRequest request, HttpServletResponse response
  ) throws ApiRequestException, InvalidOAuthStateException {
    String baseUrl = baseUrlService.determineCallbackBaseUrl(request);
    // Every handled failure returns this redirect, so the auth-complete page shows the failure
    // text. A failed state check or token exchange throws instead.
    String authFailedRedirect =
        "redirect:" + baseUrl + ADDIN_AUTH_COMPLETE_PATH + "?authFailed=true";

    try {
      // Runs before the state check and the token store. If the workspace context cannot be set
      // up, the method returns the failure redirect without checking state or exchanging a code.
      sharepointAddInContextResolver.ensureWorkspaceContext(request);
    } catch (SharepointAddInAuthException exception) {
      log.warn("SharePoint add-in callback: {}", exception.getMessage());
      return authFailedRedirect;
    }

    // Throws InvalidOAuthStateException on a mismatch, which propagates rather than redirecting.
    oAuthStateService.validateState(request, response);

    // A callback without a code (the user cancelled or denied consent) fails like the others.
    String code = request.getParameter("code");
    if (code == null || code.isBlank()) {
      log.warn("SharePoint add-in callback: no authorization code received");
      return authFailedRedirect;
    }
    String callbackUrl = baseUrl + SHAREPOINT_ADDIN_CALLBACK;

    // This must be the same callback URL built in fetchAddInAuthorizationUrl. An
    // ApiRequestException from the exchange propagates out of the method.
    AccessTokenResponse tokenResponse = connectorService.getAccessToken(code, callbackUrl);

    try {
      // The token is stored under the username and workspace id from the context set up by
      // ensureWorkspaceContext. A SharepointAddInAuthException here turns into the failure
      // redirect.
      addinSharepointTokenStore.save(
          contextManagerService.getContext().getUsername(),
          contextManagerService.getContext().getWorkspaceId(),
          tokenResponse);
    } catch (SharepointAddInAuthException exception) {
      log.warn("SharePoint add-in callback: {}", exception.getMessage());
      return authFailedRedirect;
    }

    return "redirect:" + baseUrl + ADDIN_AUTH_COMPLETE_PATH;
  }

  /**
   * Inline HTML page shown after the add-in OAuth callback redirects back,
   * carrying the outcome as an auth payload for the add-in.
   */
  protected ResponseEntity<String> serveAddInAuthComplete(boolean authFailed) {
    // For example, authFailed=true renders the sign-in-failed text with the payload
    // {"type":"SP_AUTH_FAILED"}. Otherwise the page shows the completion text with
    // SP_AUTH_COMPLETE.
    String html =
        authFailed
            ? addInAuthCompletePage(AUTH_FAILED_MESSAGE, SP_AUTH_FAILED)
            : addInAuthCompletePage(AUTH_COMPLETE_MESSAGE, SP_AUTH_COMPLETE);
    return ResponseEntity.ok().contentType(MediaType.TEXT_HTML).body(html);
  }

  private static String addInAuthCompletePage(String message, String messageType) {
    // Fills the template's four %s slots in order: the message, the auth payload script tag, the
    // Office JavaScript library tag, and the auth bridge script tag.
    return ADDIN_AUTH_COMPLETE_HTML_TEMPLATE.formatted(
        message,
        AddInUtils.authPayloadScriptTag("{\"type\":\"" + messageType + "\"}"),
        "<script src=\"https://appsforoffice.microsoft.com/lib/1.1/hosted/office.js\"></script>",
        AddInUtils.authBridgeScriptTag());
  }

  /**
   * The limit parameter is declared with a default of 50, and nextSkipToken is optional and passed
   * through for paging.
   */
  protected ResponseEntity<Map<String, Object>> getPaginatedSites(
      HttpServletRequest httpServletRequest,
      @RequestParam(required = false, defaultValue = "50") Integer limit,
      @RequestParam(required = false) String nextSkipToken
  ) {
    String user = contextManagerService.getContext().getUsername();
    Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
    // Listing goes through contentAccessService rather than the connector, with the session and
    // user. The mapper then adds policy info to the mapped sites, using the raw response.
    return connectorService.handleRequest(
        httpServletRequest,
        (accessToken, refreshToken) -> {
          try {
            return contentAccessService.listSites(
                httpServletRequest.getSession(),
                workspaceId, user, accessToken, refreshToken, limit, nextSkipToken);
          } catch (ApiRequestException e) {
            log.error(ERROR_RETRIEVING_PAGINATED_SHAREPOINT_SITES, e);
            throw new ApiRequestRuntimeException(
                FAILED_TO_RETRIEVE_PAGINATED_SITES, e);
          }
        },
        response -> contentAccessService.withPolicyInfo(
            SharepointMapper.mapSitesResponse(response), response)
    );
  }

  protected ResponseEntity<List<Map<String, Object>>> getCollections(
      HttpServletRequest httpServletRequest,
      String siteHost,
      String sitePath
  ) {
    // The site host and path are turned into a browse target by contentAccessService before the
    // connector is queried. The mapper receives the original host and path.
    return connectorService.handleRequest(
        httpServletRequest,
        (accessToken, refreshToken) -> {
          try {
            return connectorService.getCollections(
                contentAccessService.browseTarget(siteHost, sitePath),
                accessToken, refreshToken);
          } catch (ApiRequestException e) {
            log.error(ERROR_RETRIEVING_SHAREPOINT_COLLECTIONS, e);
            throw new ApiRequestRuntimeException(FAILED_TO_RETRIEVE_COLLECTIONS, e);
          }
        },
        response -> SharepointMapper.mapCollectionResponse(response, siteHost, sitePath)
    );
  }

  protected ResponseEntity<List<Map<String, Object>>> getFolders(
      HttpServletRequest httpServletRequest,
      String siteHost,
      String sitePath,
      String path
  ) {
    return connectorService.handleRequest(
        httpServletRequest,
        (accessToken, refreshToken) -> {
          try {
            // Both the folder path and the site pass through contentAccessService before the
            // connector call.
            return connectorService.getFolders(contentAccessService.relativePath(path),
                contentAccessService.browseTarget(siteHost, sitePath),
                accessToken, refreshToken);
          } catch (ApiRequestException e) {
            log.error(ERROR_RETRIEVING_FOLDERS, e);
            throw new ApiRequestRuntimeException(
                FAILED_TO_RETRIEVE_FOLDERS, e);
          }
        },
        response -> SharepointMapper.mapFoldersResponse(response, siteHost, sitePath, path)
    );
  }

  protected ResponseEntity<List<File>> getFiles(
      HttpServletRequest httpServletRequest,
      String siteHost,
      String sitePath,
      String path
  ) {
    // The body is the file list taken straight from FilesResponse, with no SharePoint mapping
    // step.
    return connectorService.handleRequest(
        httpServletRequest,
        (accessToken, refreshToken) -> {
          try {
            return connectorService.getFiles(contentAccessService.relativePath(path),
                contentAccessService.browseTarget(siteHost, sitePath),
                accessToken, refreshToken);
          } catch (ApiRequestException e) {
            log.error(ERROR_RETRIEVING_FILES, e);
            throw new ApiRequestRuntimeException(FAILED_TO_RETRIEVE_FILES, e);
          }
        },
        FilesResponse::getFiles
    );
  }

  protected ResponseEntity<List<Site>> processPinSite(
      HttpServletRequest httpServletRequest,
      String siteId
  ) {
    String username = contextManagerService.getContext().getUsername();
    Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
    return connectorService.handleRequest(
        httpServletRequest,
        (accessToken, refreshToken) -> {
          try {
            // requirePinAllowed is evaluated inside the fetch lambda, before pinSite runs, and its
            // result is passed as pinSite's last argument.
            return siteService.pinSite(workspaceId, username, accessToken, refreshToken, siteId,
                contentAccessService.requirePinAllowed(siteId));
          } catch (ApiRequestException e) {
            // With SLF4J, siteId fills the placeholder and the trailing exception is logged with
            // its stack trace.
            log.error(ERROR_PROCESSING_PIN_REQUEST_FOR_SITE_ID, siteId, e);
            throw new ApiRequestRuntimeException(
                AN_UNEXPECTED_ERROR_OCCURRED_WHILE_PINNING_THE_SITE, e);
          }
        },
        SitesResponse::getSites
    );
  }

  /**
   * Needs no token. An IllegalArgumentException from unpinSite gives 400, success gives 204, and
   * any other exception propagates.
   */
  protected ResponseEntity<Void> processUnpinSite(String siteId) {
    String username = contextManagerService.getContext().getUsername();

    try {
      siteService.unpinSite(username, siteId);
      return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    } catch (IllegalArgumentException e) {
      log.warn("Invalid request to unpin site", e);
      return new ResponseEntity<>(HttpStatus.BAD_REQUEST);
    }
  }

  /**
   * The date, author, tag, item type, offset and limit filters are forwarded unchanged inside
   * SharepointSearchParams.
   */
  protected ResponseEntity<Map<String, Object>> processSearchSharepoint(
      HttpServletRequest httpServletRequest,
      String search,
      OffsetDateTime dateFrom,
      OffsetDateTime dateTo,
      String authorName,
      List<String> tags,
      List<String> itemTypes,
      String offset,
      Integer limit
  ) {
    String username = contextManagerService.getContext().getUsername();
    Integer workspaceId = contextManagerService.getContext().getWorkspaceId();

    // Search only the allowed pinned sites resolved on the server, never sites
    // supplied by the client.
    List<Site> pinnedSites =
        contentAccessService.allowedPinnedSites(username, workspaceId);

    // The pinned sites are resolved once, before handleRequest, and reused by the fetch lambda.
    // contentAccessService.searchEnvelope shapes the body.
    return connectorService.handleRequest(
        httpServletRequest,
        (accessToken, refreshToken) -> {
          try {
            return connectorService.searchSharepoint(
                SharepointSearchParams.builder()
                    .pinnedSites(pinnedSites)
                    .search(search)
                    .dateFrom(dateFrom)
                    .dateTo(dateTo)
                    .authorName(authorName)
                    .tags(tags)
                    .itemTypes(itemTypes)
                    .offset(offset)
                    .limit(limit)
                    .workspaceId(workspaceId)
                    .username(username)
                    .accessToken(accessToken)
                    .refreshToken(refreshToken)
                    .build());
          } catch (ApiRequestException e) {
            log.error(API_REQUEST_ERROR_WHILE_SEARCHING_SHAREPOINT, e);
            throw new ApiRequestRuntimeException(
                FAILED_TO_SEARCH_ON_SHAREPOINT_DUE_TO_API_ERROR, e);
          }
        },
        contentAccessService::searchEnvelope
    );
  }

  protected ResponseEntity<SharepointSettings> fetchSharepointSettings()
      throws JsonProcessingException {
    // When no settings are stored, the empty Optional gives a 200 response with a null body.
    return ResponseEntity.ok(
        connectorService.getSharepointSettings().orElse(null)
    );
  }

  protected ResponseEntity<String> processUpdateSharepointSettings(
      SharepointSettings sharepointSettings
  ) throws JsonProcessingException {
    String username = contextManagerService.getContext().getUsername();
    // The current username is passed with the settings on every update.
    connectorService.updateInsertSharepointSettings(username, sharepointSettings);
    return ResponseEntity.ok().build();
  }

  /**
   * Starts a test authorization against the submitted settings, using their redirect URL as the
   * return URL, and binds a state nonce to the session.
   */
  protected ResponseEntity<AuthorizationResponse> processTestSharepointSettings(
      HttpServletRequest request, SharepointSettings sharepointSettings
  ) {
    connectorService.processRequest(request, sharepointSettings.getRedirectUrl());
    // The submitted redirect settings are stored on the request before the test authorize URL is
    // built.
    connectorService.setSharepointRedirectSettings(request, sharepointSettings);
    HttpSession session = request.getSession();

    // Same anti-CSRF nonce binding as fetchAuthorizationUrl.
    String authorizationUrl =
        withState(connectorService.getAuthorizationUrlTest(sharepointSettings),
            oAuthStateService.issueSessionState(session));
    return ResponseEntity.ok()
        .body(new AuthorizationResponse(
            authorizationUrl,
            connectorService.isUserAuthenticated(session)));
  }

  protected ResponseEntity<Void> processRemoveSessionAuthAfterTest(HttpServletRequest request) {
    // Clears these two session attributes after a settings test. Removing an attribute that is
    // absent does nothing.
    request.getSession().removeAttribute("isAuthenticated");
    request.getSession().removeAttribute("settingsRedirect");
    return ResponseEntity.ok().build();
  }

  /**
   * An incomplete test yields 500 with the not-authenticated text, and a completed one yields 200.
   */
  protected ResponseEntity<String> processCheckSharepointAuthorization(HttpServletRequest request) {
    HttpSession session = request.getSession();
    if (!connectorService.isTestCompleted(session)) {
      return ResponseEntity.internalServerError().body(USER_IS_NOT_AUTHENTICATED);
    }
    return ResponseEntity.ok(USER_IS_AUTHENTICATED);
  }

  protected ResponseEntity<Boolean> checkIfSharepointEnabled() {
    try {
      Optional<SharepointSettings> sharepointSettings = connectorService.getSharepointSettings();
      // Both conditions must hold: settings must exist and be enabled.
      return ResponseEntity.ok(sharepointSettings.isPresent() && sharepointSettings.get().getSharepointEnabled());
    } catch (Exception e) {
      // Any exception from the lookup or the enabled check becomes a 500 response with the body
      // false.
      return ResponseEntity.internalServerError().body(false);
    }
  }
}
