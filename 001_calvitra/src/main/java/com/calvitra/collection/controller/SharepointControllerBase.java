package com.calvitra.collection.controller;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.calvitra.collection.domain.AuthorizationResponse;
import com.calvitra.collection.domain.SharepointSearchParams;
import com.calvitra.collection.domain.SharepointSettings;
import com.calvitra.collection.exception.ApiRequestRuntimeException;
import com.calvitra.collection.exception.InvalidOAuthStateException;
import com.calvitra.collection.exception.SharepointAddInAuthException;
import com.calvitra.collection.mapper.SharepointMapper;
import com.calvitra.collection.service.ConnectorService;
import com.calvitra.collection.service.SharepointAddInContextResolver;
import com.calvitra.collection.service.SharepointCallbackStateService;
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

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * Base class for SharePoint controllers, sharing the endpoint method implementations between
 * subclasses that define their own request mappings.
 */
@Slf4j
public abstract class SharepointControllerBase {

  // region CONSTANTS AND FIELDS

  private final ContextManagerService contextManagerService;
  private final ConnectorService connectorService;
  private final SiteService siteService;
  private final BaseUrlService baseUrlService;
  private final SharepointOAuthStateService oAuthStateService;
  private final SharepointCallbackStateService sharepointCallbackStateService;
  private final SharepointAddInContextResolver sharepointAddInContextResolver;

  public static final String USER_IS_NOT_AUTHENTICATED = "User is not authenticated";
  public static final String USER_IS_AUTHENTICATED = "User is authenticated";
  public static final String ERROR_RETRIEVING_PAGINATED_SHAREPOINT_SITES =
      "Error retrieving paginated sharepoint sites";
  public static final String FAILED_TO_RETRIEVE_PAGINATED_SITES =
      "Failed to retrieve paginated sites";
  public static final String ERROR_RETRIEVING_SHAREPOINT_COLLECTIONS =
      "Error retrieving sharepoint collections";
  public static final String FAILED_TO_RETRIEVE_COLLECTIONS = "Failed to retrieve collections";
  public static final String ERROR_RETRIEVING_FOLDERS = "Error retrieving folders";
  public static final String FAILED_TO_RETRIEVE_FOLDERS = "Failed to retrieve folders";
  public static final String ERROR_RETRIEVING_FILES = "Error retrieving files";
  public static final String FAILED_TO_RETRIEVE_FILES = "Failed to retrieve files";
  public static final String API_REQUEST_ERROR_WHILE_SEARCHING_SHAREPOINT =
      "API request error while searching Sharepoint";
  public static final String FAILED_TO_SEARCH_ON_SHAREPOINT_DUE_TO_API_ERROR =
      "Failed to search on Sharepoint due to API error";
  /**
   * This message contains a {} placeholder and must be logged with the site ID as an argument.
   */
  public static final String ERROR_PROCESSING_PIN_REQUEST_FOR_SITE_ID =
      "Error processing pin request for site id {}";
  public static final String AN_UNEXPECTED_ERROR_OCCURRED_WHILE_PINNING_THE_SITE =
      "An unexpected error occurred while pinning the site";

  /** Callback path used by the add-in OAuth flow. */
  public static final String SHAREPOINT_ADDIN_CALLBACK = "/sharepoint/addin/callback";

  /** Landing page served after the add-in OAuth callback. */
  private static final String ADDIN_AUTH_COMPLETE_PATH = "/sharepoint/addin/auth-complete";

  /** HTML template for the auth-complete page. Office.js is used to signal the result to the add-in dialog. */
  private static final String ADDIN_AUTH_COMPLETE_HTML_TEMPLATE =
      """
      <!DOCTYPE html>
      <html lang="en">
      <head><title>SharePoint Authentication</title></head>
      <body>
      <p>%s</p>
      <script src="https://appsforoffice.microsoft.com/lib/1.1/hosted/office.js"></script>
      <script>
        function notifyOpener() {
          if (window.opener) {
            window.opener.postMessage({ type: '%s' }, window.location.origin);
            window.close();
          }
        }
        if (window.Office) {
          Office.onReady(function () {
            if (Office.context && Office.context.ui && Office.context.ui.messageParent) {
              Office.context.ui.messageParent(JSON.stringify({ type: '%s' }));
            } else {
              notifyOpener();
            }
          });
        } else {
          notifyOpener();
        }
      </script>
      </body>
      </html>
      """;

  private static final String AUTH_COMPLETE_MESSAGE =
      "Authentication complete. You can close this window.";
  private static final String AUTH_FAILED_MESSAGE =
      "SharePoint sign-in failed. Please close this window and try connecting again.";

  /**
   * These values are what the add-in page receives through messageParent or postMessage. Renaming
   * them changes what the listener has to match.
   */
  private static final String SP_AUTH_COMPLETE = "SP_AUTH_COMPLETE";
  private static final String SP_AUTH_FAILED = "SP_AUTH_FAILED";

  // endregion

  // region CONSTRUCTORS

  protected SharepointControllerBase(
      ContextManagerService contextManagerService,
      ConnectorService connectorService,
      SiteService siteService,
      BaseUrlService baseUrlService,
      SharepointOAuthStateService oAuthStateService,
      SharepointCallbackStateService sharepointCallbackStateService,
      SharepointAddInContextResolver sharepointAddInContextResolver) {
    this.contextManagerService = contextManagerService;
    this.connectorService = connectorService;
    this.siteService = siteService;
    this.baseUrlService = baseUrlService;
    this.oAuthStateService = oAuthStateService;
    this.sharepointCallbackStateService = sharepointCallbackStateService;
    this.sharepointAddInContextResolver = sharepointAddInContextResolver;
  }

  // endregion

  // region API METHODS

  /**
   * Retrieves the authorization URL for initiating the SharePoint OAuth process.
   *
   * <p>Crafts the authorization URL to be used on the front-end for OAuth 2.0 authentication,
   * appending an OAuth state issued for the current session.
   *
   * @param httpServletRequest the HTTP servlet request containing the session to check for
   *     authentication status.
   * @param returnUrl Return url for post-auth redirect.
   * @return A ResponseEntity containing a AuthorizationResponse with the authorization URL and the
   *     current authentication status.
   */
  protected ResponseEntity<AuthorizationResponse> fetchAuthorizationUrl(
      final HttpServletRequest httpServletRequest, @RequestParam("returnUrl") String returnUrl) {
    // This runs with the return URL before the authorization URL is built and the state is issued.
    connectorService.processRequest(httpServletRequest, returnUrl);

    // getSession() creates a session if none exists. The state issued below is tied to that
    // session, so the provider callback must arrive in the same session to pass
    // validateSessionState.
    final HttpSession session = httpServletRequest.getSession();
    String authorizationUrl =
        withState(
            connectorService.getAuthorizationUrl(httpServletRequest),
            oAuthStateService.issueSessionState(session));

    return ResponseEntity.ok()
        .body(
            new AuthorizationResponse(
                authorizationUrl, connectorService.isUserAuthenticated(session)));
  }

  /**
   * Processes the callback from the OAuth provider.
   *
   * <p>Validates the OAuth state stored in the session and delegates the callback handling to the
   * connector service.
   *
   * @param httpServletRequest the HTTP request containing the access token response.
   * @param redirectAttributes attributes for redirecting across contexts i.e. from /settings to
   *     /config.
   * @return The URL to redirect to after processing the callback.
   * @throws ApiRequestException if there's an error processing the request.
   * @throws InvalidOAuthStateException if the state validation fails.
   */
  protected String processCallback(
      final HttpServletRequest httpServletRequest, RedirectAttributes redirectAttributes)
      throws ApiRequestException, InvalidOAuthStateException {
    // The connector service never sees a callback whose session state fails validation. The
    // exception propagates to the caller.
    oAuthStateService.validateSessionState(httpServletRequest);
    return connectorService.processCallback(httpServletRequest, redirectAttributes);
  }

  private static String withState(final String authorizationUrl, final String state) {
    // The state is appended with a leading "&", so the authorization URL must already carry a
    // query string. The state is added as is and must already be URL-safe.
    return authorizationUrl + "&state=" + state;
  }

  /**
   * Generates an authorisation URL for the SharePoint add-in OAuth flow.
   * The OAuth state is issued through the OAuth state service and registered in the
   * SharepointCallbackStateService together with the current username and workspace ID.
   *
   * @param request the current HTTP request.
   * @param response the HTTP response, used for depositing the OAuth state cookie.
   * @return ResponseEntity containing the authorisation URL for redirect.
   */
  protected ResponseEntity<AuthorizationResponse> fetchAddInAuthorizationUrl(
      HttpServletRequest request, HttpServletResponse response) {
    String username = contextManagerService.getContext().getUsername();
    Integer workspaceId = contextManagerService.getContext().getWorkspaceId();

    // The state is issued through the request and response, unlike issueSessionState in the other
    // flows.
    String state = oAuthStateService.issueState(request, response);
    // The state is registered with the caller's username and workspace before the URL is returned,
    // so it is already known when the provider redirects back.
    sharepointCallbackStateService.registerState(state, username, workspaceId);

    // This must stay in step with the callback URL built in processAddInCallback, or the token
    // exchange will use a different redirect URI.
    String callbackUrl =
        baseUrlService.determineCallbackBaseUrl(request) + SharepointControllerBase.SHAREPOINT_ADDIN_CALLBACK;
    String authUrl = connectorService.getAddInAuthorizationUrl(callbackUrl, state);
    // The add-in flow always reports unauthenticated here, because tokens are only stored later,
    // in processAddInCallback.
    return ResponseEntity.ok(new AuthorizationResponse(authUrl, false));
  }

  /**
   * Processes the SharePoint add-in OAuth callback. Validates the OAuth state, ensures the
   * workspace context, exchanges the authorisation code for tokens, and stores them on the session.
   * If the workspace context cannot be resolved, redirects to the auth-complete page flagged as
   * failed.
   *
   * @param request  the HTTP request containing the authorisation code and state parameter.
   * @param response the HTTP response, used for clearing the OAuth state cookie.
   * @return redirect URL to the auth-complete page.
   * @throws ApiRequestException          if the token exchange with SharePoint fails.
   * @throws InvalidOAuthStateException   if any state validation check fails.
   */
  protected String processAddInCallback(HttpServletRequest request, HttpServletResponse response)
      throws ApiRequestException, InvalidOAuthStateException {
    // State validation runs first, so a bad or replayed state throws before the workspace context
    // is touched or any code is exchanged.
    oAuthStateService.validateState(request, response);
    // The base URL is computed once and reused. The callback URL sent in the token exchange must
    // be identical to the one built in fetchAddInAuthorizationUrl, because OAuth 2.0 rejects a
    // code exchange whose redirect URI differs from the one in the authorization request.
    String baseUrl = baseUrlService.determineCallbackBaseUrl(request);
    try {
      // A context failure is turned into a redirect rather than an exception, so the popup still
      // loads the auth-complete page and can post SP_AUTH_FAILED to the add-in.
      sharepointAddInContextResolver.ensureWorkspaceContext(request);
    } catch (SharepointAddInAuthException e) {
      log.warn("SharePoint add-in callback: {}", e.getMessage());
      // The authFailed=true query parameter is what selects the failure message and signal in
      // serveAddInAuthComplete.
      return "redirect:" + baseUrl + ADDIN_AUTH_COMPLETE_PATH + "?authFailed=true";
    }
    // A callback without a code parameter (for example after the user cancels or denies consent)
    // is redirected to the auth-complete page flagged as failed, so the add-in is still notified.
    String code = request.getParameter("code");
    if (code == null || code.isBlank()) {
      log.warn("SharePoint add-in callback: no authorization code received");
      return "redirect:" + baseUrl + ADDIN_AUTH_COMPLETE_PATH + "?authFailed=true";
    }
    HttpSession session = request.getSession();
    String callbackUrl = baseUrl + SharepointControllerBase.SHAREPOINT_ADDIN_CALLBACK;
    AccessTokenResponse tokenResponse = connectorService.getAccessToken(code, callbackUrl);
    connectorService.updateAccessToken(tokenResponse, session);
    return "redirect:" + baseUrl + ADDIN_AUTH_COMPLETE_PATH;
  }

  /**
   * Returns an HTML response that signals auth completion to the Office.js dialog by
   * calling {@code Office.context.ui.messageParent()}.
   *
   * @param authFailed indicates whether the OAuth flow failed.
   * @return HTML page that closes the auth popup and notifies the add-in.
   */
  protected ResponseEntity<String> serveAddInAuthComplete(boolean authFailed) {
    // Any value other than true produces the success page. This page does not check whether tokens
    // were actually stored.
    String message = authFailed ? AUTH_FAILED_MESSAGE : AUTH_COMPLETE_MESSAGE;
    String signal = authFailed ? SP_AUTH_FAILED : SP_AUTH_COMPLETE;
    // The template has three %s slots in this order: the visible message, the postMessage type,
    // and the messageParent type. Any literal percent sign added to the template must be written
    // as %% or formatting will fail.
    String html = ADDIN_AUTH_COMPLETE_HTML_TEMPLATE.formatted(message, signal, signal);
    // The HTML content type is needed so the browser renders the page and runs the script that
    // notifies the add-in.
    return ResponseEntity.ok().contentType(MediaType.TEXT_HTML).body(html);
  }

  /**
   * Retrieves a paginated list of SharePoint sites for the current user and workspace.
   *
   * @param httpServletRequest the HTTP servlet request
   * @param limit the maximum number of sites to return per page (default: 50)
   * @param nextSkipToken the token for retrieving the next page (optional)
   * @return ResponseEntity containing the paginated sites response
   */
  protected ResponseEntity<Map<String, Object>> getPaginatedSites(
      final HttpServletRequest httpServletRequest,
      @RequestParam(required = false, defaultValue = "50") final Integer limit,
      @RequestParam(required = false) final String nextSkipToken) {

    final String user = contextManagerService.getContext().getUsername();
    final Integer workspaceId = contextManagerService.getContext().getWorkspaceId();

    // Username and workspace are read on the request thread before handleRequest, and the lambda
    // captures them.
    return connectorService.handleRequest(
        httpServletRequest,
        (accessToken, refreshToken) -> {
          // ApiRequestException is checked and cannot leave the lambda, so it is logged and
          // rethrown as ApiRequestRuntimeException with the cause kept.
          try {
            return siteService.getPaginatedSites(
                workspaceId, user, accessToken, refreshToken, limit, nextSkipToken);
          } catch (ApiRequestException e) {
            log.error(ERROR_RETRIEVING_PAGINATED_SHAREPOINT_SITES, e);
            throw new ApiRequestRuntimeException(FAILED_TO_RETRIEVE_PAGINATED_SITES, e);
          }
        },
        SharepointMapper::mapSitesResponse);
  }

  /**
   * Retrieves a list of collections from a SharePoint site.
   *
   * <p>This endpoint retrieves and returns a list of SharePoint site collections associated with
   * the given site host and site path. The response data is then mapped into a standard response
   * format.
   *
   * @param httpServletRequest The HTTP servlet request that includes the context and session
   *     details required to authorize and process the request.
   * @param siteHost The hostname of the SharePoint site from which collections are to be retrieved.
   *     This typically follows the format of the SharePoint site URL.
   * @param sitePath The specific path within the SharePoint site from which collections are to be
   *     retrieved. This should be a relative path like '/sites/mytestsite'.
   * @return A ResponseEntity containing a list of maps, where each entry in the list represents a
   *     collection.
   */
  protected ResponseEntity<List<Map<String, Object>>> getCollections(
      final HttpServletRequest httpServletRequest, String siteHost, String sitePath) {
    // siteHost and sitePath are captured by both the fetch lambda and the mapper, so the mapped
    // entries carry the same host and path that were queried.
    return connectorService.handleRequest(
        httpServletRequest,
        (accessToken, refreshToken) -> {
          try {
            // The Site is built with an empty middle argument. Only the path and host are supplied
            // from the request.
            return connectorService.getCollections(
                new Site(sitePath, "", siteHost), accessToken, refreshToken);
          } catch (ApiRequestException e) {
            log.error(ERROR_RETRIEVING_SHAREPOINT_COLLECTIONS, e);
            throw new ApiRequestRuntimeException(FAILED_TO_RETRIEVE_COLLECTIONS, e);
          }
        },
        (collectionsResponse) ->
            SharepointMapper.mapCollectionResponse(collectionsResponse, siteHost, sitePath));
  }

  /**
   * Retrieves a list of folders from a given SharePoint site.
   *
   * <p>This endpoint interacts with the SharePoint connector service to retrieve folders that
   * correspond to the provided path and site details.
   *
   * @param httpServletRequest the HTTP servlet request used for initiating the operation. This
   *     provides the necessary session and request context.
   * @param siteHost the hostname of the SharePoint site from which folders will be retrieved. This
   *     is used to identify the specific SharePoint host.
   * @param sitePath the site path within the SharePoint site. Represents a relative path such as
   *     '/sites/mytestsite'
   * @param path the path within the SharePoint site from which folders will be retrieved. Ensure
   *     this points to a valid location within the site. Example: "Documents/Testing"
   * @return a ResponseEntity containing a list of folder details represented as maps. Each map
   *     contains key-value pairs describing individual folder attributes.
   */
  protected ResponseEntity<List<Map<String, Object>>> getFolders(
      final HttpServletRequest httpServletRequest, String siteHost, String sitePath, String path) {
    // The path is passed both to the fetch and to the mapper, which receives it together with the
    // site host and path.
    return connectorService.handleRequest(
        httpServletRequest,
        (accessToken, refreshToken) -> {
          try {
            return connectorService.getFolders(
                path, new Site(sitePath, "", siteHost), accessToken, refreshToken);
          } catch (ApiRequestException e) {
            log.error(ERROR_RETRIEVING_FOLDERS, e);
            throw new ApiRequestRuntimeException(FAILED_TO_RETRIEVE_FOLDERS, e);
          }
        },
        (foldersResponse) ->
            SharepointMapper.mapFoldersResponse(foldersResponse, siteHost, sitePath, path));
  }

  /**
   * Retrieves a list of files from a specified SharePoint site, based on the provided parameters.
   *
   * @param httpServletRequest the HTTP servlet request, containing any necessary context for the
   *     operation.
   * @param sitePath the path of the site from which files should be retrieved. Represents a
   *     relative path such as '/sites/mytestsite'
   * @param path the specific path within the site to retrieve files from. Must be a valid path
   *     containing the target files. Example:
   *     "Documents/Testing/test.docx"
   * @param siteHost The hostname of the SharePoint site from which files are to be retrieved
   *     This typically follows the format of the SharePoint site URL.
   * @return A {@code ResponseEntity} containing a list of {@code File} objects representing the
   *     files retrieved.
   */
  protected ResponseEntity<List<File>> getFiles(
      final HttpServletRequest httpServletRequest,
      String siteHost,
      String sitePath,
      String path) {
    return connectorService.handleRequest(
        httpServletRequest,
        (accessToken, refreshToken) -> {
          try {
            return connectorService.getFiles(
                path, new Site(sitePath, "", siteHost), accessToken, refreshToken);
          } catch (ApiRequestException e) {
            log.error(ERROR_RETRIEVING_FILES, e);
            throw new ApiRequestRuntimeException(FAILED_TO_RETRIEVE_FILES, e);
          }
        },
        FilesResponse::getFiles);
  }

  /**
   * Processes the request to pin a SharePoint site for the current user and workspace.
   *
   * <p>This method retrieves the username and workspace ID from the current context and attempts to
   * pin the site identified by the provided site ID. If successful, it returns the sites of the
   * response. If the API request fails, an {@link ApiRequestRuntimeException} is thrown.
   *
   * @param httpServletRequest The HTTP servlet request containing the necessary context information
   * @param siteId The unique identifier of the SharePoint site to be pinned
   * @return A {@link ResponseEntity} containing the list of {@link Site} objects
   */
  protected ResponseEntity<List<Site>> processPinSite(
      final HttpServletRequest httpServletRequest, final String siteId) {
    final String username = contextManagerService.getContext().getUsername();
    final Integer workspaceId = contextManagerService.getContext().getWorkspaceId();

    return connectorService.handleRequest(
        httpServletRequest,
        (accessToken, refreshToken) -> {
          try {
            return siteService.pinSite(
                workspaceId, username, accessToken, refreshToken, siteId);
          } catch (ApiRequestException e) {
            // SLF4J fills {} with siteId and, because the exception is the last argument, logs it
            // as the throwable with its stack trace.
            log.error(ERROR_PROCESSING_PIN_REQUEST_FOR_SITE_ID, siteId, e);
            throw new ApiRequestRuntimeException(AN_UNEXPECTED_ERROR_OCCURRED_WHILE_PINNING_THE_SITE, e);
          }
        },
        SitesResponse::getSites);
  }

  /**
   * Processes the request to unpin a SharePoint site for the current user.
   *
   * <p>Removes the site from the user's pinned sites list. Returns HTTP 204 (No Content) on success
   * or HTTP 400 (Bad Request) if the request is invalid.
   *
   * @param siteId The unique identifier of the SharePoint site to unpin
   * @return A {@link ResponseEntity} with no content if successful, or bad request if the request is invalid
   */
  protected ResponseEntity<Void> processUnpinSite(final String siteId) {
    // Unpinning uses only the username, with no workspace ID and no SharePoint token.
    final String username = contextManagerService.getContext().getUsername();

    try {
      // Only IllegalArgumentException from unpinSite is turned into 400. Any other exception
      // propagates unchanged.
      siteService.unpinSite(username, siteId);
      return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    } catch (IllegalArgumentException e) {
      log.warn("Invalid request to unpin site", e);
      return new ResponseEntity<>(HttpStatus.BAD_REQUEST);
    }
  }

  /**
   * Processes a search request in SharePoint using the connector service. The search is
   * performed within pinned sites and can be filtered based on various parameters.
   *
   * @param httpServletRequest the HTTP servlet request.
   * @param search the search keyword. Can be null to ignore this filter.
   * @param dateFrom the start date for the search range. Can be null to ignore this filter.
   * @param dateTo the end date for the search range. Can be null to ignore this filter.
   * @param authorName the author name filter. Can be null to ignore this filter.
   * @param tags a list of tags to filter the search by. Can be null to ignore this filter.
   * @param itemTypes a list of item types to filter the search by. Can be null to ignore this
   *     filter.
   * @param offset the pagination offset.
   * @param limit the maximum number of results to return per page.
   * @return a ResponseEntity containing the search results mapped as a map.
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
      Integer limit) {

    final String username = contextManagerService.getContext().getUsername();
    final Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
    // Pinned sites are loaded before handleRequest and outside the try, so a failure here is not
    // wrapped in ApiRequestRuntimeException.
    final List<Site> pinnedSites = siteService.getPinnedSites(username, workspaceId);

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
            // The error is logged here before being rethrown, so the same failure may be logged
            // again wherever the runtime exception is handled.
            log.error(API_REQUEST_ERROR_WHILE_SEARCHING_SHAREPOINT, e);
            throw new ApiRequestRuntimeException(
                FAILED_TO_SEARCH_ON_SHAREPOINT_DUE_TO_API_ERROR, e);
          }
        },
        SharepointMapper::mapSearchSitesResponse);
  }

  /**
   * Retrieves the SharePoint settings.
   *
   * <p>This endpoint fetches the SharePoint settings using the {@link
   * ConnectorService#getSharepointSettings()} method and returns them as part of the response, or
   * null if none are present.
   *
   * @return A ResponseEntity containing the SharePoint settings wrapped in a SharepointSettings
   *     object.
   * @throws JsonProcessingException if there is an error processing the JSON data.
   */
  protected ResponseEntity<SharepointSettings> fetchSharepointSettings()
      throws JsonProcessingException {
    // Absent settings give 200 with a null body, not 404.
    return ResponseEntity.ok(connectorService.getSharepointSettings().orElse(null));
  }

  /**
   * Updates the SharePoint settings for the currently authenticated user.
   *
   * <p>This endpoint updates the SharePoint settings for the currently authenticated user using the
   * {@link ConnectorService#updateInsertSharepointSettings(String, SharepointSettings)} method. It
   * retrieves the username from the user's context and processes the request to update the
   * settings based on the provided SharePoint settings object in the request body.
   *
   * @param sharepointSettings the SharePoint settings object to be updated for the user
   * @return a ResponseEntity with an OK status if the update is successful
   * @throws JsonProcessingException if there is an error processing the JSON data
   */
  protected ResponseEntity<String> processUpdateSharepointSettings(
      SharepointSettings sharepointSettings) throws JsonProcessingException {
    final String username = contextManagerService.getContext().getUsername();
    // The username comes from the current context, not from the request body.
    connectorService.updateInsertSharepointSettings(username, sharepointSettings);
    return ResponseEntity.ok().build();
  }

  /**
   * Processes the test of SharePoint settings by obtaining the authorization URL from the
   * connector service using the values provided in the SharepointSettings object.
   *
   * @param request HttpServletRequest for redirects and auth
   * @param sharepointSettings SharepointSettings object containing the settings to be tested.
   * @return ResponseEntity containing the AuthorizationResponse with the authorization URL.
   */
  protected ResponseEntity<AuthorizationResponse> processTestSharepointSettings(
      HttpServletRequest request, SharepointSettings sharepointSettings) {
    // The redirect URL from the submitted settings takes the place of the returnUrl used in
    // fetchAuthorizationUrl.
    connectorService.processRequest(request, sharepointSettings.getRedirectUrl());
    // The session redirect settings are stored before the state is issued.
    // processRemoveSessionAuthAfterTest is the counterpart that clears them.
    connectorService.setSharepointRedirectSettings(request, sharepointSettings);
    final HttpSession session = request.getSession();
    // A fresh session state is issued for the test flow as well, so the callback is validated the
    // same way as a normal sign-in.
    String authorizationUrl =
        withState(
            connectorService.getAuthorizationUrlTest(sharepointSettings),
            oAuthStateService.issueSessionState(session));

    return ResponseEntity.ok()
        .body(
            new AuthorizationResponse(
                authorizationUrl, connectorService.isUserAuthenticated(session)));
  }

  /**
   * Removes the session's authentication and redirection information from the request, so that
   * it does not carry over from a test of SharePoint settings.
   *
   * @param request the HTTP servlet request containing the session to be cleared
   * @return a ResponseEntity indicating the operation was successful
   */
  protected ResponseEntity<Void> processRemoveSessionAuthAfterTest(
      HttpServletRequest request) {
    // These attribute names must match the ones the connector sets on the session. getSession()
    // creates an empty session if none exists, and the removals are then no-ops.
    request.getSession().removeAttribute("isAuthenticated");
    request.getSession().removeAttribute("settingsRedirect");
    return ResponseEntity.ok().build();
  }

  /**
   * Checks if the user is authenticated with SharePoint.
   *
   * <p>This endpoint asks the connector service whether the session is authenticated and returns a
   * message indicating the result. If authenticated, it returns an OK response with a success
   * message; otherwise it returns an INTERNAL_SERVER_ERROR response with a failure message.
   *
   * @param request the HTTP servlet request containing the session to check for authentication
   * @return a ResponseEntity containing a message indicating the authentication status
   */
  protected ResponseEntity<String> processCheckSharepointAuthorization(
      HttpServletRequest request) {
    final HttpSession session = request.getSession();
    if (!connectorService.isUserAuthenticated(session)) {
      // An unauthenticated session is answered with 500 rather than 401, so callers tell the two
      // outcomes apart by status and message.
      return ResponseEntity.internalServerError().body(USER_IS_NOT_AUTHENTICATED);
    }
    return ResponseEntity.ok(USER_IS_AUTHENTICATED);
  }

  /**
   * Checks if the SharePoint integration is enabled.
   *
   * <p>This endpoint retrieves the SharePoint settings using the {@link
   * ConnectorService#getSharepointSettings()} method. It checks if SharePoint is enabled based on
   * the response from the service and returns a boolean value indicating whether it is enabled or
   * not. If an exception occurs, it returns an internal server error.
   *
   * @return A ResponseEntity containing a boolean value indicating whether SharePoint is enabled,
   *     or an error response if an exception occurs.
   */
  protected ResponseEntity<Boolean> checkIfSharepointEnabled() {
    try {
      Optional<SharepointSettings> sharepointSettings = connectorService.getSharepointSettings();
      // Missing settings count as disabled and are answered with 200 and false.
      return ResponseEntity.ok(
          sharepointSettings.isPresent() && sharepointSettings.get().getSharepointEnabled());
    } catch (Exception e) {
      return ResponseEntity.internalServerError().body(false);
    }
  }

  // endregion
}
