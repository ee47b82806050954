/*
 * Drives the SharePoint sign-in flow, the settings storage and the document browsing for a web
 * session. Each remote call goes to a DocumentConnector built with a DocumentConfiguration, and
 * both are taken fresh from the factory for the SHAREPOINT connector on every call. The
 * HttpSession holds the shared state. processRequest stores a checked return URL. processCallback
 * then either exchanges the authorization code for tokens or, after a settings-test login, only
 * marks the session authenticated. The tokens saved under ACCESS_TOKEN and REFRESH_TOKEN are read
 * back later by handleRequest for the browse calls. Settings live as one JSON document in a
 * database record, read and written through SharepointSettingsService and Jackson.
 */
package com.calvitra.collection.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.collection.connector.ConnectorConfigurationFactory;
import com.calvitra.collection.connector.DocumentConfiguration;
import com.calvitra.collection.domain.ConnectorEnum;
import com.calvitra.collection.domain.SharepointSearchParams;
import com.calvitra.collection.domain.SharepointSettings;
import com.calvitra.collection.util.SharepointUtils;
import com.calvitra.docrepostarter.DocumentConnector;
import com.calvitra.docrepostarter.exceptions.ApiRequestException;
import com.calvitra.docrepostarter.requests.AccessTokenRequest;
import com.calvitra.docrepostarter.requests.AuthorizationUrlRequest;
import com.calvitra.docrepostarter.requests.CollectionsRequest;
import com.calvitra.docrepostarter.requests.DocumentRequest;
import com.calvitra.docrepostarter.requests.FilesRequest;
import com.calvitra.docrepostarter.requests.FoldersRequest;
import com.calvitra.docrepostarter.requests.SearchRequest;
import com.calvitra.docrepostarter.requests.SitesRequest;
import com.calvitra.docrepostarter.responses.AccessTokenResponse;
import com.calvitra.docrepostarter.responses.CollectionsResponse;
import com.calvitra.docrepostarter.responses.DocumentResponse;
import com.calvitra.docrepostarter.responses.FilesResponse;
import com.calvitra.docrepostarter.responses.FoldersResponse;
import com.calvitra.docrepostarter.responses.SearchResponse;
import com.calvitra.docrepostarter.responses.Site;
import com.calvitra.docrepostarter.responses.SitesResponse;
import com.calvitra.service.BaseUrlService;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.jooq.JSONB;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Holds no per-user state of its own; everything user-specific lives in the HttpSession that is
 * passed in or reached through the request.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class ConnectorService {

  private final ConnectorConfigurationFactory connectorConfigurationFactory;
  private final BaseUrlService baseUrlService;
  private final ObjectMapper objectMapper;
  private final SharepointSettingsService sharepointSettingsService;

  /**
   * Fallback login URL. It is used when the stored settings have a blank or missing URL, and when
   * no settings record exists at all.
   */
  @Value("${sharepoint.login.microsoft.url}")
  private String defaultSharepointUrl;

  /**
   * Keys for HttpSession attributes. processCallback, updateAccessToken, getAuthorizationTokens
   * and isUserAuthenticated must all use the same names, or the values written by one are never
   * found by another.
   */
  public static final String ACCESS_TOKEN = "accessToken";
  public static final String REFRESH_TOKEN = "refreshToken";
  public static final String EXPIRES_IN = "expiresIn";
  public static final String IS_AUTHENTICATED = "isAuthenticated";
  public static final String SETTINGS_REDIRECT = "settingsRedirect";
  public static final String REDIRECT = "redirect:";
  public static final String IS_FROM_CALLBACK = "isFromCallback";
  public static final String RETURN_URL = "returnUrl";
  /**
   * Sent as the response type and response mode of the authorization request. They ask for a code
   * returned in the query string, and processCallback reads it under the same "code" parameter
   * name.
   */
  public static final String RESPONSE_TYPE_CODE = "code";
  public static final String RESPONSE_TYPE_MODE = "query";
  public static final String STATE = "state";

  // Constants for field names
  public static final String NAME = "name";
  public static final String ID = "id";
  public static final String SITE_PATH = "sitePath";
  public static final String HOST = "host";
  public static final String LAST_MODIFIED = "lastModified";
  public static final String IS_PINNED = "isPinned";
  public static final String TYPE = "type";
  public static final String FILE_PATH = "filePath";
  public static final String SITES = "sites";
  public static final String PAGINATION = "pagination";
  public static final String RESULTS = "results";
  public static final String APPLIED_FILTERS = "appliedFilters";

  public static final String TYPE_SITE = "site";
  public static final String TYPE_COLLECTION = "collection";
  public static final String TYPE_FOLDER = "folder";

  public static final String SHAREPOINT_CALLBACK = "/sharepoint/callback";

  /**
   * Handles the return from the login page. The flash attribute tells the next page that it was
   * reached from the callback. The settings check must come before any token exchange. A login
   * started through setSharepointRedirectSettings only tests the credentials, so it skips the
   * exchange and sets IS_AUTHENTICATED instead of storing tokens.
   */
  public String processCallback(HttpServletRequest httpServletRequest, RedirectAttributes redirectAttributes) throws ApiRequestException {
    String code = httpServletRequest.getParameter(RESPONSE_TYPE_CODE);
    redirectAttributes.addFlashAttribute(IS_FROM_CALLBACK, true);
    HttpSession session = httpServletRequest.getSession();
    // The flag is removed here, so the next callback in this session takes the normal token path.
    if (session.getAttribute(SETTINGS_REDIRECT) != null ) {
      session.removeAttribute(SETTINGS_REDIRECT);
      session.setAttribute(IS_AUTHENTICATED, true);
      return REDIRECT + session.getAttribute(RETURN_URL);
    }
    // The exchange derives its redirect URL from the session in the same way getAuthorizationUrl
    // does. If the response lacks either token, updateAccessToken leaves the session unchanged.
    AccessTokenResponse accessTokenResponse = getAccessToken(code, session);
    updateAccessToken(accessTokenResponse, session);
    return REDIRECT + session.getAttribute(RETURN_URL);
  }

  /**
   * Builds the login URL from the stored connector configuration. The redirect URL is derived from
   * the session the same way getAccessToken(code, session) derives it later.
   */
  public String getAuthorizationUrl(HttpServletRequest httpServletRequest) {
    HttpSession session = httpServletRequest.getSession();
    DocumentConnector connector = getConnectorConfiguration();
    DocumentConfiguration configuration = getDocRepoConfiguration();
    AuthorizationUrlRequest authorizationUrlRequest =
        new AuthorizationUrlRequest(configuration.getSharepointUrl(), configuration.getTenant(),
            configuration.getClientId(), configuration.getScope(), RESPONSE_TYPE_CODE,
            SharepointUtils.extractRedirectUrl(session), RESPONSE_TYPE_MODE);
    return connector.getAuthorizationUrl(authorizationUrlRequest);
  }

  public AccessTokenResponse getAccessToken(String code, HttpSession session) throws ApiRequestException {
    DocumentConnector connector = getConnectorConfiguration();
    DocumentConfiguration configuration = getDocRepoConfiguration();
    AccessTokenRequest accessTokenRequest =
        new AccessTokenRequest(configuration.getSharepointUrl(), configuration.getTenant(),
            configuration.getClientId(), configuration.getScope(),
            SharepointUtils.extractRedirectUrl(session), code, configuration.getClientSecret());
    return connector.getAccessToken(accessTokenRequest);
  }

  /**
   * Variant for callers that have no session-bound redirect. The callback URL is passed in, and
   * after the connector builds the URL the caller's state value is appended as one more query
   * parameter.
   */
  public String getAddInAuthorizationUrl(String callbackUrl, String state) {
    DocumentConnector connector = getConnectorConfiguration();
    DocumentConfiguration configuration = getDocRepoConfiguration();
    AuthorizationUrlRequest authorizationUrlRequest =
            new AuthorizationUrlRequest(configuration.getSharepointUrl(), configuration.getTenant(),
                    configuration.getClientId(), configuration.getScope(), RESPONSE_TYPE_CODE,
                    callbackUrl, RESPONSE_TYPE_MODE);
    String authUrl = connector.getAuthorizationUrl(authorizationUrlRequest);
    return UriComponentsBuilder.fromUriString(authUrl)
            .queryParam(STATE, state)
            .build()
            .toUriString();
  }


  /**
   * Counterpart of getAddInAuthorizationUrl: the redirect URL comes from the argument rather than
   * the session, so no HttpSession is needed.
   */
  public AccessTokenResponse getAccessToken(String code, String callbackUrl) throws ApiRequestException {
    DocumentConnector connector = getConnectorConfiguration();
    DocumentConfiguration configuration = getDocRepoConfiguration();
    AccessTokenRequest accessTokenRequest =
            new AccessTokenRequest(configuration.getSharepointUrl(), configuration.getTenant(),
                    configuration.getClientId(), configuration.getScope(),
                    callbackUrl, code, configuration.getClientSecret());
    return connector.getAccessToken(accessTokenRequest);
  }

  /**
   * limit and skipToken pass straight to the connector for paging. The site URL comes from the
   * stored settings, while the other values come from DocumentConfiguration.
   */
  public SitesResponse getPaginatedSites(String accessToken, String refreshToken, Integer limit, String skipToken)
      throws ApiRequestException {
    SharepointSettings sharepointSettings = sharepointSettingsService.getSharepointSettings();
    DocumentConnector connector = getConnectorConfiguration();
    DocumentConfiguration configuration = getDocRepoConfiguration();
    SitesRequest sitesRequest =
        new SitesRequest(configuration.getSharepointUrl(), accessToken,
            sharepointSettings.getSiteUrl(), configuration.getTenant(),
            configuration.getClientId(), configuration.getScope(),
            refreshToken, configuration.getClientSecret(), limit, skipToken);
    return connector.getPaginatedSites(sitesRequest);
  }

  /**
   * Same request shape as getPaginatedSites, but with both paging values left null, because one
   * site is looked up by id.
   */
  public SitesResponse getSiteById(String accessToken, String refreshToken, String siteId) throws ApiRequestException {
    SharepointSettings sharepointSettings = sharepointSettingsService.getSharepointSettings();
    DocumentConnector connector = getConnectorConfiguration();
    DocumentConfiguration configuration = getDocRepoConfiguration();

    SitesRequest sitesRequest = new SitesRequest(configuration.getSharepointUrl(),
            accessToken, sharepointSettings.getSiteUrl(),
            configuration.getTenant(), configuration.getClientId(),
            configuration.getScope(), refreshToken, configuration.getClientSecret(), null, null);
    return connector.getSiteById(sitesRequest, siteId);
  }


  public String getSiteHostForWorkspace() {
    SharepointSettings settings = sharepointSettingsService.getSharepointSettings();
    return settings.getSiteUrl();
  }



  /**
   * Replaces the stored tokens only when both the access token and the refresh token are present.
   * Otherwise the session keeps its earlier tokens and expiry.
   */
  public void updateAccessToken(AccessTokenResponse accessTokenResponse, HttpSession session) {
    if (accessTokenResponse.getAccessToken() != null && accessTokenResponse.getRefreshToken() != null) {
      session.setAttribute(ACCESS_TOKEN, accessTokenResponse.getAccessToken());
      session.setAttribute(REFRESH_TOKEN, accessTokenResponse.getRefreshToken());
      session.setAttribute(EXPIRES_IN, accessTokenResponse.getExpiresIn());
    }
  }

  /**
   * Builds a login URL from settings that have not been saved, to test them. The site URL fills
   * the scope slot, which is why setSharepointRedirectSettings adds the scope suffix to it before
   * this call.
   */
  public String getAuthorizationUrlTest(SharepointSettings settings) {
    DocumentConnector connector = getConnectorConfiguration();
    AuthorizationUrlRequest authorizationUrlRequest =
            new AuthorizationUrlRequest(settings.getSharepointUrl(), settings.getTenantId(),
                    settings.getClientId(), settings.getSiteUrl(), RESPONSE_TYPE_CODE,
                    settings.getRedirectUrl(), RESPONSE_TYPE_MODE);
    return connector.getAuthorizationUrl(authorizationUrlRequest);
  }

  public void setSharepointRedirectSettings(HttpServletRequest request, SharepointSettings sharepointSettingsDto) {
    HttpSession session = request.getSession();
    session.setAttribute(ConnectorService.SETTINGS_REDIRECT, true);
    sharepointSettingsDto.setRedirectUrl(SharepointUtils.extractRedirectUrl(session));
    sharepointSettingsDto.setSiteUrl(sharepointSettingsDto.getSiteUrl()+ "/.default%20offline_access");
  }

  /**
   * The Optional this returns is never empty. If a record with JSON exists, the JSON is
   * deserialized, and a blank or missing URL is replaced by the default. With no record, or a
   * record whose JSON is null, it returns a disabled settings object that carries only the default
   * URL. Stored JSON that cannot be parsed surfaces as JsonProcessingException.
   */
  public Optional<SharepointSettings> getSharepointSettings() throws JsonProcessingException {
    Optional<
            com.calvitra.documentstore.db.tables.pojos.SharepointSettings> optionalRecord = sharepointSettingsService.getSharepointSettingsRecord();
    if (!optionalRecord.isEmpty() && optionalRecord.get().getSettings() != null) {
      SharepointSettings settings = objectMapper.readValue(optionalRecord.get().getSettings().data(), SharepointSettings.class);
      if (settings.getSharepointUrl() == null || settings.getSharepointUrl().isBlank()) {
        settings.setSharepointUrl(defaultSharepointUrl);
      }
      return Optional.of(settings);
    }
    return Optional.of(SharepointSettings.builder()
            .sharepointEnabled(false)
            .sharepointUrl(defaultSharepointUrl)
            .build());
  }

  /**
   * Upsert on the one settings record the service returns. An existing record has its JSON
   * replaced and is updated without a username. A new record is inserted with the username, which
   * OnPremiseSharepointSettingsService writes as both creator and updater.
   */
  public void updateInsertSharepointSettings(String username, SharepointSettings sharepointSettings) throws JsonProcessingException {
    Optional<
            com.calvitra.documentstore.db.tables.pojos.SharepointSettings> sharepointSettingsOpt = sharepointSettingsService.getSharepointSettingsRecord();
    if (sharepointSettingsOpt.isPresent()) {
      com.calvitra.documentstore.db.tables.pojos.SharepointSettings sharepointSettingsExistingRecord = sharepointSettingsOpt.get();
      if (sharepointSettingsExistingRecord != null) {
        updateJson(sharepointSettingsExistingRecord, sharepointSettings);
      }
      sharepointSettingsService.update(sharepointSettingsExistingRecord);
    } else {
      com.calvitra.documentstore.db.tables.pojos.SharepointSettings newSettingsRecord =
              new com.calvitra.documentstore.db.tables.pojos.SharepointSettings();
      // A null settings object leaves the new record's JSON unset, so a later
      // getSharepointSettings call falls back to the disabled default.
      if (sharepointSettings != null) {
        updateJson(newSettingsRecord, sharepointSettings);
      }
      sharepointSettingsService.insert(newSettingsRecord, username);
    }
  }

  /**
   * Replaces the record's JSON with the whole serialized object. Nothing from the earlier document
   * is merged in, so every setting must be on the object passed here.
   */
  private void updateJson(
          com.calvitra.documentstore.db.tables.pojos.SharepointSettings sharepointSettingsExistingRecord, SharepointSettings sharepointSettingsJson)
      throws JsonProcessingException {
    sharepointSettingsExistingRecord.setSettings(
        JSONB.valueOf(objectMapper.writeValueAsString(sharepointSettingsJson)));
  }

  /**
   * Both helpers ask the factory again on each call, always for the SHAREPOINT connector. Every
   * public method that calls the remote side goes through them.
   */
  private DocumentConnector getConnectorConfiguration() {
    return connectorConfigurationFactory.createDocumentConnector(ConnectorEnum.SHAREPOINT);
  }

  private DocumentConfiguration getDocRepoConfiguration() {
    return connectorConfigurationFactory.createDocumentConfiguration(ConnectorEnum.SHAREPOINT);
  }

  /**
   * True after a token exchange has stored an access token. Also true after a settings-test login
   * has set IS_AUTHENTICATED, even though that path stores no token.
   */
  public boolean isUserAuthenticated(HttpSession session) {
    return session.getAttribute(ACCESS_TOKEN) != null
        || Boolean.TRUE.equals(session.getAttribute(IS_AUTHENTICATED));
  }

  /**
   * Rebuilds a token response from the session. Every field is null when nothing was stored.
   * EXPIRES_IN is cast to String, so any other type stored under that key throws
   * ClassCastException here.
   */
  public AccessTokenResponse getAuthorizationTokens(HttpSession session) {
    return new AccessTokenResponse((String) session.getAttribute(ACCESS_TOKEN),
        (String) session.getAttribute(REFRESH_TOKEN), (String) session.getAttribute(EXPIRES_IN));
  }

  /**
   * The browse methods below send the caller's two tokens together with the configured client
   * credentials on every request. The site object selects where the call runs.
   */
  public CollectionsResponse getCollections(Site site, String accessToken, String refreshToken) throws ApiRequestException {
    DocumentConnector connector = getConnectorConfiguration();
    DocumentConfiguration configuration = getDocRepoConfiguration();
    CollectionsRequest collectionsRequest =
        new CollectionsRequest(configuration.getSharepointUrl(), site, accessToken,
            configuration.getTenant(), configuration.getClientId(), configuration.getScope(),
            refreshToken, configuration.getClientSecret());
    return connector.getCollections(collectionsRequest);
  }

  /**
   * path picks the folder inside the given site.
   */
  public FoldersResponse getFolders(String path, Site site, String accessToken, String refreshToken) throws ApiRequestException {
    DocumentConnector connector = getConnectorConfiguration();
    DocumentConfiguration configuration = getDocRepoConfiguration();
    FoldersRequest foldersRequest = new FoldersRequest(configuration.getSharepointUrl(),
        site, path, accessToken, configuration.getTenant(), configuration.getClientId(),
        configuration.getScope(), refreshToken, configuration.getClientSecret());
    return connector.getFolders(foldersRequest);
  }

  public FilesResponse getFiles(String path, Site site, String accessToken, String refreshToken) throws ApiRequestException {
    DocumentConnector connector = getConnectorConfiguration();
    DocumentConfiguration configuration = getDocRepoConfiguration();
    // FilesRequest takes the same values as the other requests but in its own order, with path and
    // site last. Keep that order when editing this constructor.
    FilesRequest filesRequest = new FilesRequest(configuration.getSharepointUrl(), accessToken,
        configuration.getTenant(), configuration.getClientId(), configuration.getScope(),
        refreshToken, configuration.getClientSecret(), path, site);
    return connector.getFiles(filesRequest);
  }

  public DocumentResponse getDocument(String path, Site site, String accessToken, String refreshToken) throws ApiRequestException {
    DocumentConnector connector = getConnectorConfiguration();
    DocumentConfiguration configuration = getDocRepoConfiguration();
    DocumentRequest documentRequest = new DocumentRequest(configuration.getSharepointUrl(), site, path,
        accessToken, configuration.getTenant(), configuration.getClientId(), configuration.getScope(),
        refreshToken, configuration.getClientSecret());
    return connector.getDocument(documentRequest);
  }

  /**
   * Builds the same request as getDocument but returns only the hash string from the connector's
   * hash call.
   */
  public String getHash(String path, Site site, String accessToken, String refreshToken) throws ApiRequestException {
    DocumentConnector connector = getConnectorConfiguration();
    DocumentConfiguration configuration = getDocRepoConfiguration();
    DocumentRequest documentRequest = new DocumentRequest(configuration.getSharepointUrl(), site, path,
            accessToken, configuration.getTenant(), configuration.getClientId(), configuration.getScope(),
            refreshToken, configuration.getClientSecret());
    return connector.getHash(documentRequest).getHash();
  }

  /**
   * Runs a connector call with the session's tokens. serviceCall gets the access token first and
   * the refresh token second. Its result goes to updateAccessToken, so any new tokens are saved
   * before the extractor builds the 200 response body.
   */
  public <T, R> ResponseEntity<R> handleRequest(HttpServletRequest request, BiFunction<String, String, T> serviceCall, Function<T, R> responseExtractor) {
    HttpSession session = request.getSession();
    AccessTokenResponse authorizationTokens = getAuthorizationTokens(session);
    T response = serviceCall.apply(authorizationTokens.getAccessToken(), authorizationTokens.getRefreshToken());
    updateAccessToken((AccessTokenResponse) response, session);
    return ResponseEntity.ok(responseExtractor.apply(response));
  }

  /**
   * Unlike the browse methods, the tokens come from params, not from the session. The pinned sites
   * go to the connector separately from the filters and paging built from params.
   */
  public SearchResponse searchSharepoint(SharepointSearchParams params) throws ApiRequestException {
    SharepointSettings settings = sharepointSettingsService.getSharepointSettings();
    DocumentConnector connector = getConnectorConfiguration();
    DocumentConfiguration configuration = getDocRepoConfiguration();
    SearchRequest searchRequest = new SearchRequest(configuration.getSharepointUrl(), configuration.getTenant(),
            configuration.getClientId(), configuration.getScope(),
            configuration.getClientSecret(),
            SharepointUtils.buildSearchFilters(params),
            SharepointUtils.buildSearchPaging(params),
            settings.getSiteUrl(),
            params.getRefreshToken(), params.getAccessToken());
    return connector.search(params.getPinnedSites(), searchRequest);
  }

  /**
   * Call this before starting a login. It fixes where processCallback redirects afterwards, using
   * / for any URL that isLocalPath rejects, and records the base URL from this request.
   */
  public void processRequest(HttpServletRequest request, String returnUrl){
    HttpSession session = request.getSession();
    session.setAttribute(RETURN_URL, isLocalPath(returnUrl) ? returnUrl : "/");
    baseUrlService.setBaseUrl(request);
  }

  /**
   * Accepts only same-origin paths. Example: /docs?x=1 passes. docs fails for lacking a leading
   * slash, //host/x fails as protocol-relative, and any path with a backslash, a control character
   * below 0x20 or DEL (0x7f) also fails.
   */
  private static boolean isLocalPath(String url) {
    if (url == null || !url.startsWith("/") || url.startsWith("//") || url.startsWith("/\\")) {
      return false;
    }
    return url.chars().noneMatch(c -> c < 0x20 || c == 0x7f || c == '\\');
  }
}
