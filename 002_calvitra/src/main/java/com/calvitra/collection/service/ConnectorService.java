/*
 * Connects the web layer to the SharePoint document connector. It builds connector request objects
 * from the factory's configuration and the saved settings, runs the OAuth authorization-URL and
 * code-exchange steps, keeps the resulting tokens in the HTTP session, and stores SharePoint
 * settings as JSON. A sign-in begins with startFlow or setSharepointRedirectSettings, which record
 * a purpose, a return URL and a configuration fingerprint with the OAuth flow service;
 * processCallback later consumes that flow. Session token reads and writes run under the flow
 * service's session lock and carry a generation value, so a token refresh made against an outdated
 * generation is dropped. A settings save locks a policy scope, reads the previous effective
 * configuration, persists the new one and passes both to the site policy service.
 */
package com.calvitra.collection.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.collection.connector.ConnectorConfigurationFactory;
import com.calvitra.collection.connector.DocumentConfiguration;
import com.calvitra.collection.connector.SharepointConfiguration;
import com.calvitra.collection.domain.ConnectorEnum;
import com.calvitra.collection.domain.EffectiveSharepointConfiguration;
import com.calvitra.collection.domain.SessionAuthorization;
import com.calvitra.collection.domain.SharepointPolicyScope;
import com.calvitra.collection.domain.SharepointSearchParams;
import com.calvitra.collection.domain.SharepointSettings;
import com.calvitra.collection.exception.InvalidOAuthStateException;
import com.calvitra.collection.exception.SharepointAuthenticationRequiredException;
import com.calvitra.collection.exception.SharepointPolicyErrorCode;
import com.calvitra.collection.exception.SharepointPolicyException;
import com.calvitra.collection.service.SharepointOAuthFlowService.Purpose;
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
import com.calvitra.docrepostarter.responses.HashResponse;
import com.calvitra.docrepostarter.responses.SearchResponse;
import com.calvitra.docrepostarter.responses.Site;
import com.calvitra.docrepostarter.responses.SitesResponse;
import com.calvitra.service.BaseUrlService;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.SQLException;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.jooq.JSONB;
import org.jooq.exception.TooManyRowsException;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;
import org.springframework.web.util.UriComponentsBuilder;

@Service
@RequiredArgsConstructor
@Slf4j
public class ConnectorService {
    private final ConnectorConfigurationFactory connectorConfigurationFactory;
    private final BaseUrlService baseUrlService;
    private final ObjectMapper objectMapper;
    private final SharepointSettingsService sharepointSettingsService;
    private final SharepointSitePolicyService sitePolicyService;
    private final SharepointPolicyScopeResolver policyScopeResolver;
    private final SharepointOAuthFlowService oauthFlowService;

    /**
     * Fallback login URL, used when saved settings have no URL or a blank one, and passed as the
     * default to effectiveLoginUrl and EffectiveSharepointConfiguration.from.
     */
    @Value("${sharepoint.login.microsoft.url}")
    private String defaultSharepointUrl;

    /**
     * Session keys for the token triple: updateAccessToken writes all three together and
     * authorizeSession reads them back.
     */
    public static final String ACCESS_TOKEN = "accessToken";
    public static final String REFRESH_TOKEN = "refreshToken";
    public static final String EXPIRES_IN = "expiresIn";
    /**
     * Set only by processCallback after a TEST flow that did not fail, and removed whenever a new
     * test flow starts.
     */
    public static final String IS_AUTHENTICATED = "isAuthenticated";
    public static final String SETTINGS_REDIRECT = "settingsRedirect";
    public static final String REDIRECT = "redirect:";
    public static final String IS_FROM_CALLBACK = "isFromCallback";
    /**
     * Written to the session by startFlow and read back by setSharepointRedirectSettings as the
     * test flow's return URL.
     */
    public static final String RETURN_URL = "returnUrl";
    /**
     * These values are sent as the OAuth response type and response mode in every
     * AuthorizationUrlRequest built here.
     */
    public static final String RESPONSE_TYPE_CODE = "code";
    public static final String RESPONSE_TYPE_MODE = "query";
    public static final String STATE = "state";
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
     * Processes a SharePoint OAuth callback, consuming the started flow.
     *
     * @param httpServletRequest request carrying the callback code and state
     * @param redirectAttributes Spring MVC redirect attributes
     * @return redirect to the flow's return URL
     * @throws ApiRequestException when token exchange fails
     * @throws InvalidOAuthStateException when the callback is invalid/incomplete
     */
    public String processCallback(HttpServletRequest httpServletRequest,
            RedirectAttributes redirectAttributes)
                    throws ApiRequestException, InvalidOAuthStateException {
        // The flow is read before the failure check, so its purpose and return URL are available
        // on both the success path and the failure path.
        var flow = oauthFlowService.consumeFlow(httpServletRequest);
        // Added before any branch, so every redirect returned from here carries the callback
        // marker.
        redirectAttributes.addFlashAttribute(IS_FROM_CALLBACK, true);
        var session = httpServletRequest.getSession();
        boolean failed = oauthFlowService.callbackFailed(httpServletRequest);
        // A TEST flow never exchanges the code. It only records success as IS_AUTHENTICATED, so a
        // failed test sign-in still redirects instead of throwing.
        if (flow.purpose() == Purpose.TEST) {
            if (!failed) {
                session.setAttribute(IS_AUTHENTICATED, true);
            }
            return REDIRECT + flow.returnUrl();
        }
        if (failed) {
            throw new InvalidOAuthStateException("SharePoint sign-in did not complete");
        }
        // The saved configuration must exist and match the fingerprint recorded when the flow
        // started. For example, a flow started with no saved settings has a null fingerprint, so
        // it fails here even if settings were saved before the callback arrived.
        String currentFingerprint = oauthFlowService.savedConfigurationFingerprint()
                .orElseThrow(() -> new InvalidOAuthStateException("SharePoint settings are not saved"));
        if (!currentFingerprint.equals(flow.configurationFingerprint())) {
            throw new InvalidOAuthStateException("The SharePoint configuration changed during sign-in");
        }
        String code = httpServletRequest.getParameter("code");
        // The exchange uses the redirect URL stored in the session, the same one
        // getAuthorizationUrl sent, because the token endpoint matches it against the
        // authorization request.
        var accessTokenResponse = getAccessToken(code, session);
        // The fingerprint is checked again after the remote exchange because settings could be
        // saved while the call runs. Settings that are now missing count as changed, since the
        // Optional falls back to false.
        boolean unchanged = oauthFlowService.savedConfigurationFingerprint()
                .map(currentFingerprint::equals)
                .orElse(false);
        if (!unchanged) {
            throw new InvalidOAuthStateException("The SharePoint configuration changed during sign-in");
        }
        // The tokens are written and bound to the fingerprint inside one locked block, so other
        // locked readers such as authorizeSession never see new tokens without their binding.
        oauthFlowService.withSessionLock(session, () -> {
            updateAccessToken(accessTokenResponse, session);
            oauthFlowService.bindTokens(session, currentFingerprint);
            // withSessionLock returns the block's result, so a block used only for its side
            // effects returns null.
            return null;
        });
        return REDIRECT + flow.returnUrl();
    }

    /**
     * Builds the URL for the session-based flow from the factory configuration. The redirect URL
     * comes from the session, and no state parameter is appended here, unlike
     * getAddInAuthorizationUrl.
     */
    public String getAuthorizationUrl(HttpServletRequest httpServletRequest) {

        var session = httpServletRequest.getSession();

        var connector = getConnectorConfiguration();
        var configuration = getDocRepoConfiguration();
        var authorizationUrlRequest = new AuthorizationUrlRequest(
                configuration.getSharepointUrl(),
                configuration.getTenant(),
                configuration.getClientId(),
                configuration.getScope(),
                RESPONSE_TYPE_CODE,
                SharepointUtils.extractRedirectUrl(session),
                RESPONSE_TYPE_MODE
        );

        return connector.getAuthorizationUrl(authorizationUrlRequest);
    }

    /**
     * Counterpart of getAuthorizationUrl: it reads the same session redirect URL and adds the
     * client secret and the received code.
     */
    public AccessTokenResponse getAccessToken(String code, HttpSession session) throws ApiRequestException {

        var connector = getConnectorConfiguration();
        var configuration = getDocRepoConfiguration();

        var accessTokenRequest = new AccessTokenRequest(
                configuration.getSharepointUrl(),
                configuration.getTenant(),
                configuration.getClientId(),
                configuration.getScope(),
                SharepointUtils.extractRedirectUrl(session),
                code,
                configuration.getClientSecret()
        );

        return connector.getAccessToken(accessTokenRequest);
    }

    /** Authorization URL for the add-in OAuth flow, carrying the given state. */
    public String getAddInAuthorizationUrl(String callbackUrl, String state) {
        var connector = getConnectorConfiguration();
        var configuration = getDocRepoConfiguration();
        var authorizationUrlRequest = new AuthorizationUrlRequest(
                configuration.getSharepointUrl(),
                configuration.getTenant(),
                configuration.getClientId(),
                configuration.getScope(),
                RESPONSE_TYPE_CODE,
                callbackUrl,
                RESPONSE_TYPE_MODE);
        // The request built above has no state field, so the state is added afterwards as a query
        // parameter on the URL the connector returns.
        String authUrl = connector.getAuthorizationUrl(authorizationUrlRequest);
        return UriComponentsBuilder.fromUriString(authUrl)
                .queryParam(STATE, state)
                .build()
                .toUriString();
    }

    /** Exchange authorization code for tokens using the given callback URL. */
    public AccessTokenResponse getAccessToken(String code, String callbackUrl) throws ApiRequestException {
        var connector = getConnectorConfiguration();
        var configuration = getDocRepoConfiguration();
        var accessTokenRequest = new AccessTokenRequest(
                configuration.getSharepointUrl(),
                configuration.getTenant(),
                configuration.getClientId(),
                configuration.getScope(),
                callbackUrl,
                code,
                configuration.getClientSecret());
        // callbackUrl must be the same value passed to getAddInAuthorizationUrl for this flow,
        // because OAuth requires the redirect URI to match.
        return connector.getAccessToken(accessTokenRequest);
    }

    /**
     * The site URL comes from the saved settings and everything else from the connector
     * configuration. limit and skipToken are forwarded as paging, and the refresh token and client
     * secret travel with the request.
     */
    public SitesResponse getPaginatedSites(
            String accessToken, String refreshToken, Integer limit, String skipToken
    ) throws ApiRequestException {

        var sharepointSettings = sharepointSettingsService.getSharepointSettings();
        var connector = getConnectorConfiguration();
        var configuration = getDocRepoConfiguration();
        var sitesRequest = new SitesRequest(
                configuration.getSharepointUrl(),
                accessToken,
                sharepointSettings.getSiteUrl(),
                configuration.getTenant(),
                configuration.getClientId(),
                configuration.getScope(),
                refreshToken,
                configuration.getClientSecret(),
                limit,
                skipToken
        );


        return connector.getPaginatedSites(sitesRequest);
    }

    /**
     * Uses the same request shape as getPaginatedSites, with both paging values set to null; the
     * site id is passed to the connector separately.
     */
    public SitesResponse getSiteById(String accessToken, String refreshToken, String siteId)
            throws ApiRequestException {

        var sharepointSettings = sharepointSettingsService.getSharepointSettings();
        var connector = getConnectorConfiguration();
        var configuration = getDocRepoConfiguration();
        var sitesRequest = new SitesRequest(
                configuration.getSharepointUrl(),
                accessToken,
                sharepointSettings.getSiteUrl(),
                configuration.getTenant(),
                configuration.getClientId(),
                configuration.getScope(),
                refreshToken,
                configuration.getClientSecret(),
                null,
                null
        );

        return connector.getSiteById(sitesRequest, siteId);
    }

    /** Site host from the saved SharePoint settings. */
    public String getSiteHostForWorkspace() {
        return sharepointSettingsService.getSharepointSettings().getSiteUrl();
    }

    public void updateAccessToken(AccessTokenResponse accessTokenResponse, HttpSession session) {
        // Writes only when both the access token and the refresh token are present. A response
        // carrying just an access token leaves all three session attributes unchanged, including
        // the expiry.
        if (accessTokenResponse.getAccessToken() != null && accessTokenResponse.getRefreshToken() != null) {
            session.setAttribute(ACCESS_TOKEN, accessTokenResponse.getAccessToken());
            session.setAttribute(REFRESH_TOKEN, accessTokenResponse.getRefreshToken());
            session.setAttribute(EXPIRES_IN, accessTokenResponse.getExpiresIn());
        }
    }

    /**
     * Builds a URL from settings that have not been saved, and the login URL falls back to the
     * default. The site URL fills the scope position, so setSharepointRedirectSettings must run
     * first to append the scope suffix and set the redirect URL.
     */
    public String getAuthorizationUrlTest(SharepointSettings settings) {
        var connector = getConnectorConfiguration();
        var authorizationUrlRequest = new AuthorizationUrlRequest(
                SharepointConfiguration.effectiveLoginUrl(settings.getSharepointUrl(),
                        defaultSharepointUrl),
                settings.getTenantId(),
                settings.getClientId(),
                settings.getSiteUrl(),
                RESPONSE_TYPE_CODE,
                settings.getRedirectUrl(),
                RESPONSE_TYPE_MODE
        );

        return connector.getAuthorizationUrl(authorizationUrlRequest);
    }

    public void setSharepointRedirectSettings(HttpServletRequest request, SharepointSettings sharepointSettingsDto) {

        var session = request.getSession();

        // IS_AUTHENTICATED is removed before the new TEST flow starts, so a success from an
        // earlier test cannot be read as the result of this one.
        session.setAttribute(SETTINGS_REDIRECT, true);
        session.removeAttribute(IS_AUTHENTICATED);
        // The fingerprint comes from the settings being tested, not the saved ones. String.valueOf
        // turns a missing return URL into the text "null".
        oauthFlowService.startFlow(session, Purpose.TEST, String.valueOf(session.getAttribute(RETURN_URL)),
                oauthFlowService.fingerprintOf(sharepointSettingsDto));
        sharepointSettingsDto.setRedirectUrl(SharepointUtils.extractRedirectUrl(session));
        sharepointSettingsDto.setSiteUrl(sharepointSettingsDto.getSiteUrl() + "/.default%20offline_access");
    }

    /**
     * Every path shown returns a present Optional. A missing record or null JSON yields disabled
     * settings that carry the default URL.
     */
    public Optional<SharepointSettings> getSharepointSettings() throws JsonProcessingException {
        Optional<com.calvitra.documentstore.db.tables.pojos.SharepointSettings> optionalRecord = sharepointSettingsService
                .getSharepointSettingsRecord();
        if (optionalRecord.isEmpty() || optionalRecord.get().getSettings() == null) {
            return Optional.of(SharepointSettings.builder().sharepointEnabled(false)
                    .sharepointUrl(defaultSharepointUrl).build());
        }
        SharepointSettings settings = objectMapper
                .readValue(optionalRecord.get().getSettings().data(), SharepointSettings.class);
        // A stored URL that is null or blank is replaced by the default, so callers always receive
        // a login URL.
        if (settings.getSharepointUrl() == null || settings.getSharepointUrl().isBlank()) {
            settings.setSharepointUrl(defaultSharepointUrl);
        }
        return Optional.of(settings);
    }

    /**
     * Rolls back on the two checked exceptions as well as on Spring's default unchecked ones, so a
     * failed serialization or SQL error undoes the scope lock's effects and the write.
     */
    @Transactional(rollbackFor = { SQLException.class, JsonProcessingException.class })
    public void updateInsertSharepointSettings(String username,
                                               SharepointSettings sharepointSettings) throws JsonProcessingException {

        SharepointPolicyScope scope = policyScopeResolver.currentScope();
        // The scope is locked before the record is read, so the previous configuration is taken
        // after the lock is held.
        sitePolicyService.lockScope(scope, username, sitePolicyService.now());
        Optional<com.calvitra.documentstore.db.tables.pojos.SharepointSettings> sharepointSettingsOpt =
                findSettingsRecord();
        // previous is null both when no record exists and when the record's JSON is null, because
        // readEffectiveConfiguration returns null and map then yields an empty Optional.
        EffectiveSharepointConfiguration previous =
                sharepointSettingsOpt.map(this::readEffectiveConfiguration).orElse(null);

        persistSettings(username, sharepointSettings, sharepointSettingsOpt);
        // The new effective configuration is derived from the input settings with the same default
        // URL, so previous and new are computed the same way before the policy service compares
        // them.
        sitePolicyService.applyConfigurationChange(
                scope,
                previous,
                EffectiveSharepointConfiguration.from(sharepointSettings, defaultSharepointUrl),
                username);
    }

    /**
     * jOOQ raises TooManyRowsException when more than one settings row matches. This is rethrown
     * as an ambiguous-settings policy error with no message and the original as its cause.
     */
    private Optional<com.calvitra.documentstore.db.tables.pojos.SharepointSettings> findSettingsRecord() {
        try {
            return sharepointSettingsService.getSharepointSettingsRecord();
        } catch (TooManyRowsException e) {
            throw new SharepointPolicyException(
                    SharepointPolicyErrorCode.SHAREPOINT_SETTINGS_AMBIGUOUS,
                    null,
                    e);
        }
    }

    /**
     * Stored JSON that cannot be parsed becomes a policy-unavailable error, which aborts the save
     * before anything is persisted.
     */
    private EffectiveSharepointConfiguration readEffectiveConfiguration(
            com.calvitra.documentstore.db.tables.pojos.SharepointSettings record) {
        if (record.getSettings() == null) {
            return null;
        }
        try {
            return EffectiveSharepointConfiguration.from(
                    objectMapper.readValue(record.getSettings().data(), SharepointSettings.class),
                    defaultSharepointUrl);
        } catch (JsonProcessingException e) {
            throw new SharepointPolicyException(
                    SharepointPolicyErrorCode.SHAREPOINT_POLICY_UNAVAILABLE,
                    "Stored SharePoint settings could not be read",
                    e);
        }
    }

    /**
     * An existing record is updated in place, while a missing one is inserted with the username.
     * On insert, null settings leave the JSON column unset.
     */
    private void persistSettings(
            String username,
            SharepointSettings sharepointSettings,
            Optional<com.calvitra.documentstore.db.tables.pojos.SharepointSettings> sharepointSettingsOpt)
            throws JsonProcessingException {
        if (sharepointSettingsOpt.isPresent()) {
            var sharepointSettingsExistingRecord = sharepointSettingsOpt.get();
            if (sharepointSettingsExistingRecord != null) {
                updateJson(sharepointSettingsExistingRecord, sharepointSettings);
            }
            sharepointSettingsService.update(sharepointSettingsExistingRecord);
        } else {
            var newSettingsRecord = new com.calvitra.documentstore.db.tables.pojos.SharepointSettings();
            if (sharepointSettings != null) {
                updateJson(newSettingsRecord, sharepointSettings);
            }
            sharepointSettingsService.insert(newSettingsRecord, username);
        }
    }

    /**
     * Serializes the whole settings object and replaces the record's previous JSON value entirely.
     */
    private void updateJson(
            com.calvitra.documentstore.db.tables.pojos.SharepointSettings sharepointSettingsExistingRecord,
            SharepointSettings sharepointSettingsJson
    ) throws JsonProcessingException {
        sharepointSettingsExistingRecord
                .setSettings(JSONB.valueOf(objectMapper.writeValueAsString(sharepointSettingsJson)));
    }

    /**
     * Both helpers ask the factory on every call, so each request uses whatever connector and
     * configuration the factory returns at that moment.
     */
    private DocumentConnector getConnectorConfiguration() {
        return connectorConfigurationFactory.createDocumentConnector(ConnectorEnum.SHAREPOINT);
    }

    private DocumentConfiguration getDocRepoConfiguration() {
        return connectorConfigurationFactory.createDocumentConfiguration(ConnectorEnum.SHAREPOINT);
    }

    /**
     * An access token alone is not enough; it must also be bound. Unbound tokens report false here
     * but are not cleared, unlike in authorizeSession.
     */
    public boolean isUserAuthenticated(HttpSession session) {
        return session.getAttribute(ACCESS_TOKEN) != null
                && oauthFlowService.tokensAreBound(session);
    }

    public boolean isTestCompleted(HttpSession session) {
        return oauthFlowService.isTestCompleted(session);
    }

    /**
     * Clears tokens unconditionally, while the two-argument overload clears only for a matching
     * generation.
     */
    public void clearAuthentication(HttpSession session) {
        oauthFlowService.withSessionLock(session, () -> {
            oauthFlowService.clearTokens(session);
            return null;
        });
    }

    /**
     * Goes through authorizeSession, so reading the tokens can also clear unbound ones.
     */
    public AccessTokenResponse getAuthorizationTokens(HttpSession session) {
        return authorizeSession(session).tokens();
    }

    public SessionAuthorization authorizeSession(HttpSession session) {
        return oauthFlowService.withSessionLock(session, () -> {
            // Tokens that are present but no longer bound are cleared before being read. The flag
            // reports this so handleRequest can demand a new sign-in.
            boolean unboundTokensCleared = session.getAttribute(ACCESS_TOKEN) != null
                    && !oauthFlowService.tokensAreBound(session);
            if (unboundTokensCleared) {
                oauthFlowService.clearTokens(session);
            }
            AccessTokenResponse tokens = new AccessTokenResponse(
                    (String) session.getAttribute(ACCESS_TOKEN),
                    (String) session.getAttribute(REFRESH_TOKEN),
                    (String) session.getAttribute(EXPIRES_IN));
            // The generation is read under the same lock as the tokens, so it identifies exactly
            // the token set being returned.
            return new SessionAuthorization(
                    tokens, oauthFlowService.generation(session), unboundTokensCleared);
        });
    }

    public String authenticationGeneration(HttpSession session) {
        return oauthFlowService.generation(session);
    }

    /**
     * Works as a compare-and-set: the response is stored only if the generation still equals the
     * one the caller read. If it has moved on since, the refreshed tokens are dropped.
     */
    public void publishRefreshedTokens(
            HttpSession session, String generation, AccessTokenResponse response) {
        oauthFlowService.withSessionLock(session, () -> {
            if (Objects.equals(generation, oauthFlowService.generation(session))) {
                updateAccessToken(response, session);
            }
            return null;
        });
    }

    /**
     * Clears tokens only if the generation is unchanged, so a stale request cannot wipe tokens
     * from a newer sign-in.
     */
    public void clearAuthentication(HttpSession session, String generation) {
        oauthFlowService.withSessionLock(session, () -> {
            if (Objects.equals(generation, oauthFlowService.generation(session))) {
                oauthFlowService.clearTokens(session);
            }
            return null;
        });
    }

    /**
     * Like the other browse calls, this pairs the connector configuration with the caller's site
     * and tokens; the tokens come from the caller, not the session.
     */
    public CollectionsResponse getCollections(Site site, String accessToken, String refreshToken)
            throws ApiRequestException {

        var connector = getConnectorConfiguration();
        var configuration = getDocRepoConfiguration();
        var collectionsRequest = new CollectionsRequest(
                configuration.getSharepointUrl(),
                site,
                accessToken,
                configuration.getTenant(),
                configuration.getClientId(),
                configuration.getScope(),
                refreshToken,
                configuration.getClientSecret()
        );

        return connector.getCollections(collectionsRequest);
    }

    public FoldersResponse getFolders(String path, Site site, String accessToken, String refreshToken)
            throws ApiRequestException {

        var connector = getConnectorConfiguration();
        var configuration = getDocRepoConfiguration();
        var foldersRequest = new FoldersRequest(
                configuration.getSharepointUrl(),
                site,
                path,
                accessToken,
                configuration.getTenant(),
                configuration.getClientId(),
                configuration.getScope(),
                refreshToken,
                configuration.getClientSecret()
        );

        return connector.getFolders(foldersRequest);
    }

    public FilesResponse getFiles(String path, Site site, String accessToken, String refreshToken)
            throws ApiRequestException {

        var connector = getConnectorConfiguration();
        var configuration = getDocRepoConfiguration();

        var filesRequest = new FilesRequest(
                configuration.getSharepointUrl(),
                accessToken,
                configuration.getTenant(),
                configuration.getClientId(),
                configuration.getScope(),
                refreshToken,
                configuration.getClientSecret(),
                path,
                site
        );

        return connector.getFiles(filesRequest);
    }

    public DocumentResponse getDocument(String path, Site site, String accessToken, String refreshToken)
            throws ApiRequestException {

        var connector = getConnectorConfiguration();
        var configuration = getDocRepoConfiguration();
        var documentRequest = new DocumentRequest(
                configuration.getSharepointUrl(),
                site,
                path,
                accessToken,
                configuration.getTenant(),
                configuration.getClientId(),
                configuration.getScope(),
                refreshToken,
                configuration.getClientSecret()
        );

        return connector.getDocument(documentRequest);
    }

    /**
     * Reuses DocumentRequest with the same fields as getDocument and differs only in the connector
     * method called.
     */
    public HashResponse getHash(String path, Site site, String accessToken, String refreshToken)
            throws ApiRequestException {

        var connector = getConnectorConfiguration();
        var configuration = getDocRepoConfiguration();
        var documentRequest = new DocumentRequest(
                configuration.getSharepointUrl(),
                site,
                path,
                accessToken,
                configuration.getTenant(),
                configuration.getClientId(),
                configuration.getScope(),
                refreshToken,
                configuration.getClientSecret()
        );

        return connector.getHash(documentRequest);
    }

    public <T, R> ResponseEntity<R> handleRequest(
            HttpServletRequest request,
            BiFunction<String, String, T> serviceCall,
            Function<T, R> responseExtractor
    ) {
        HttpSession session = request.getSession();
        SessionAuthorization authorization = authorizeSession(session);
        // Unbound tokens were just cleared, so the request fails and the user must sign in again
        // rather than continue without tokens.
        if (authorization.unboundTokensCleared()) {
            throw new SharepointAuthenticationRequiredException(
                    "SharePoint sign-in is required");
        }
        AccessTokenResponse authorizationTokens = authorization.tokens();

        // serviceCall receives the access token first and the refresh token second.
        T response = serviceCall.apply(
                authorizationTokens.getAccessToken(),
                authorizationTokens.getRefreshToken()
        );
        // The result must be an AccessTokenResponse at runtime, or the cast throws. Its tokens
        // replace the session's only when both are present and the generation is unchanged.
        publishRefreshedTokens(
                session, authorization.generation(), (AccessTokenResponse) response);

        return ResponseEntity.ok(responseExtractor.apply(response));
    }

    /**
     * The tokens come from the search parameters, not the session. Pinned sites go to the
     * connector separately from the request, and filters and paging are built by SharepointUtils.
     */
    public SearchResponse searchSharepoint(SharepointSearchParams params)
            throws ApiRequestException {

        var settings = sharepointSettingsService.getSharepointSettings();
        var connector = getConnectorConfiguration();
        var configuration = getDocRepoConfiguration();
        var searchRequest = new SearchRequest(
                configuration.getSharepointUrl(),
                configuration.getTenant(),
                configuration.getClientId(),
                configuration.getScope(),
                configuration.getClientSecret(),
                SharepointUtils.buildSearchFilters(params),
                SharepointUtils.buildSearchPaging(params),
                settings.getSiteUrl(),
                params.getRefreshToken(),
                params.getAccessToken()
        );

        return connector.search(params.getPinnedSites(), searchRequest);

    }

    /**
     * Starts a USER_BROWSE flow tied to the saved configuration's fingerprint.
     */
    public void processRequest(HttpServletRequest request, String returnUrl) {
        startFlow(request, returnUrl, Purpose.USER_BROWSE);
    }

    public void startAdminAllowedSitesFlow(HttpServletRequest request, String returnUrl) {
        // Existing tokens are cleared before the admin flow starts, so tokens from an earlier
        // sign-in are no longer available once it begins.
        clearAuthentication(request.getSession());
        startFlow(request, returnUrl, Purpose.ADMIN_ALLOWED_SITES);
    }

    private void startFlow(
            HttpServletRequest request, String returnUrl, Purpose purpose) {
        HttpSession session = request.getSession();
        // The return URL is stored in the session because setSharepointRedirectSettings reads it
        // from there, and the base URL is captured from the same request.
        session.setAttribute(RETURN_URL, returnUrl);
        baseUrlService.setBaseUrl(request);
        // The fingerprint is null when no settings are saved. processCallback then rejects any
        // non-test callback for this flow.
        oauthFlowService.startFlow(
                session, purpose, returnUrl,
                oauthFlowService.savedConfigurationFingerprint().orElse(null));
    }
}
