package com.calvitra.collection.service;

import com.calvitra.collection.domain.AllowedSiteSnapshot;
import com.calvitra.collection.domain.PolicySitesResponse;
import com.calvitra.collection.domain.SharepointPolicyScope;
import com.calvitra.collection.domain.SharepointSitePolicy;
import com.calvitra.collection.domain.SiteAccessStatus;
import com.calvitra.collection.exception.SharepointPolicyErrorCode;
import com.calvitra.collection.exception.SharepointPolicyException;
import com.calvitra.collection.mapper.SharepointMapper;
import com.calvitra.collection.util.SharepointTargetValidator;
import com.calvitra.docrepostarter.dto.SearchCollection;
import com.calvitra.docrepostarter.dto.SearchFile;
import com.calvitra.docrepostarter.dto.SearchFolder;
import com.calvitra.docrepostarter.dto.SearchItem;
import com.calvitra.docrepostarter.dto.SearchSite;
import com.calvitra.docrepostarter.exceptions.ApiRequestException;
import com.calvitra.docrepostarter.responses.SearchResponse;
import com.calvitra.docrepostarter.responses.Site;
import com.calvitra.docrepostarter.responses.SitesResponse;
import com.calvitra.queue.domain.FileUploadDTO;
import com.calvitra.queue.domain.enums.FileSourceEnum;

import jakarta.servlet.http.HttpSession;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

/**
 * Enforces the SharePoint allowed-sites policy on user-facing content: the accessible-sites
 * list, SharePoint search results, and SharePoint download and upload targets.
 *
 * <p>A restricted policy applies the same allowed site ids to every user. A restricted policy
 * containing no sites rejects every SharePoint target.
 */
@Service
@RequiredArgsConstructor
public class SharepointContentAccessService {

    /** HTTP field marking a restricted response. */
    public static final String RESTRICTED = "restricted";

    /** HTTP field exposing the current policy revision. */
    public static final String POLICY_REVISION = "policyRevision";

    private final SharepointSitePolicyService policyService;
    private final SharepointPolicyScopeResolver scopeResolver;
    private final SiteService siteService;
    private final SharepointSiteAccessCache accessCache;

    /** Returns the policy for the current scope when it is restricted. */
    public Optional<SharepointSitePolicy> activePolicy() {
        final SharepointSitePolicy policy = policyService.getPolicy(scopeResolver.currentScope());
        return policy.restricted() ? Optional.of(policy) : Optional.empty();
    }

    /**
     * Lists accessible sites: every policy-allowed site (pinned first, then by name and id) with
     * the per-session access statuses when the policy is restricted, otherwise the paginated
     * SharePoint sites, which requires a SharePoint sign-in. Every page carries the policy
     * revision.
     */
    public SitesResponse listSites(
        final HttpSession session, final Integer workspaceId, final String username,
        final String accessToken, final String refreshToken, final Integer limit,
        final String skipToken
    ) throws ApiRequestException {
        // Each call reads the policy for the request's current scope.
        final SharepointSitePolicy policy = policyService.getPolicy(scopeResolver.currentScope());
        // Only the unrestricted path needs an access token; the restricted list is built from the
        // stored policy without calling SharePoint.
        if (!policy.restricted()) {
            requireSharepointSignIn(accessToken);
            return new PolicySitesResponse(
                siteService.getPaginatedSites(
                    workspaceId, username, accessToken, refreshToken, limit, skipToken),
                policy.revision());
        }
        // Pins only mark sites as pinned; a pin outside the policy adds nothing to the list.
        final Set<String> pinnedIds =
            siteService.getPinnedSites(username, workspaceId).stream()
                .map(Site::getId)
                .collect(Collectors.toSet());
        final Map<String, SiteAccessStatus> statuses =
            accessCache.statuses(session, policy.scope(), policy.revision());
        // The restricted list is never paged, so limit and skipToken are ignored. Sorting by
        // isPinned and then reversing puts pinned sites first, and the id settles ties between
        // names that differ only in case.
        final List<Site> sites =
            policy.sites().stream()
                .map(site -> toSite(site, pinnedIds.contains(site.id())))
                .sorted(
                    Comparator.comparing(Site::isPinned)
                        .reversed()
                        .thenComparing(Site::getName, String.CASE_INSENSITIVE_ORDER)
                        .thenComparing(Site::getId))
                .toList();
        return new PolicySitesResponse(sites, policy.revision(), statuses);
    }

    /** Returns whether the current policy is restricted and how many sites it allows. */
    public PolicySummary policySummary() {
        final SharepointSitePolicy policy = policyService.getPolicy(scopeResolver.currentScope());
        // A restricted policy with a count of 0 rejects every SharePoint target.
        return new PolicySummary(policy.restricted(), policy.sites().size());
    }

    /**
     * Validates a browse target and returns the Site shape to browse. Restricted: the pair must
     * match a policy-allowed site's location, whose stored path, name and host are returned.
     * Unrestricted: the given host and path are returned as they are.
     *
     * @param siteHost the target site host
     * @param sitePath the target site path
     * @return the site shape to browse
     * @throws SharepointPolicyException when the target is malformed or outside the policy
     */
    public Site browseTarget(final String siteHost, final String sitePath) {
        // These calls only validate; the unrestricted branch returns host and path exactly as
        // submitted, not in canonical form.
        SharepointTargetValidator.canonicalHost(siteHost);
        SharepointTargetValidator.canonicalSitePath(sitePath);
        final Optional<SharepointSitePolicy> active = activePolicy();
        if (active.isEmpty()) {
            return new Site(sitePath, "", siteHost);
        }
        // The first allowed site at the same location wins, and its stored path, name and host
        // replace the submitted ones.
        return active.get().sites().stream()
            .filter(site ->
                SharepointTargetValidator.sameLocation(site.host(), site.path(), siteHost, sitePath))
            .findFirst()
            .map(site -> new Site(site.path(), site.name(), site.host()))
            .orElseThrow(() -> new SharepointPolicyException(
                SharepointPolicyErrorCode.SHAREPOINT_SITE_NOT_ALLOWED));
    }

    /** Validates a path relative to a site. */
    public String relativePath(final String path) {
        return SharepointTargetValidator.validRelativePath(path);
    }

    private static void requireSharepointSignIn(final String accessToken) {
        if (accessToken == null || accessToken.isBlank()) {
            throw new SharepointPolicyException(SharepointPolicyErrorCode.SHAREPOINT_AUTH_REQUIRED);
        }
    }

    /**
     * Pin listing under enforcement: while the policy is restricted, a pin is listed only while
     * its id is in the policy (pins are not changed). Unrestricted mode returns the stored pins
     * untouched.
     */
    public List<Site> allowedPinnedSites(final String username, final Integer workspaceId) {
        final List<Site> pinned = siteService.getPinnedSites(username, workspaceId);
        // Pins outside the policy are hidden, not deleted, so they show again if the policy allows
        // them.
        return activePolicy()
            .map(policy -> pinned.stream().filter(site -> policy.allows(site.getId())).toList())
            .orElse(pinned);
    }

    /**
     * Checks a newly pinned site against the restricted policy. Restricted mode returns the
     * allowed snapshot or throws; unrestricted mode returns empty.
     */
    public Optional<AllowedSiteSnapshot> requirePinAllowed(final String siteId) {
        final Optional<SharepointSitePolicy> active = activePolicy();
        if (active.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(
            active.get().findById(siteId)
                .orElseThrow(() -> new SharepointPolicyException(
                    SharepointPolicyErrorCode.SHAREPOINT_SITE_NOT_ALLOWED)));
    }

    /** Maps a search response to the UI envelope under the current policy. */
    public Map<String, Object> searchEnvelope(final SearchResponse response) {
        final SharepointSitePolicy policy = policyService.getPolicy(scopeResolver.currentScope());
        // The policy is read once, so the filtering, the restricted flag and the revision all come
        // from the same revision.
        final Map<String, Object> body =
            SharepointMapper.mapSearchSitesResponse(filterSearch(response, policy));
        body.put(RESTRICTED, policy.restricted());
        body.put(POLICY_REVISION, policy.revision());
        return body;
    }

    /**
     * Removes out-of-policy results from a search response. Under a restricted policy only site
     * results are kept, and only when their id is in the policy and their own host and site path
     * match an allowed site.
     */
    public SearchResponse filterSearch(final SearchResponse response) {
        // An unrestricted policy leaves the response untouched.
        return activePolicy()
            .map(policy -> filterSearch(response, policy))
            .orElse(response);
    }

    private static SearchResponse filterSearch(
        final SearchResponse response, final SharepointSitePolicy policy
    ) {
        // The restricted check matters for searchEnvelope, which passes unrestricted policies too;
        // a null response or null results pass through unchanged.
        if (!policy.restricted() || response == null || response.getResults() == null) {
            return response;
        }
        // Folders, files and collections are dropped even for allowed sites; a site result needs
        // both an allowed id and an allowed location.
        final List<SearchItem> allowed =
            response.getResults().stream()
                .filter(SearchSite.class::isInstance)
                .filter(item ->
                    item.getId() != null && policy.findById(item.getId()).isPresent())
                .filter(item -> ownedByAllowedSite(item, policy))
                .toList();
        // The response is changed in place, so the caller's object is filtered as well.
        response.setResults(allowed);
        return response;
    }

    /** Adds the restricted and revision fields of the current policy to a response map. */
    public Map<String, Object> withPolicyInfo(final Map<String, Object> body) {
        final SharepointSitePolicy policy = policyService.getPolicy(scopeResolver.currentScope());
        body.put(RESTRICTED, policy.restricted());
        body.put(POLICY_REVISION, policy.revision());
        return body;
    }

    /** Adds the restricted and revision fields when the service returned a policy-scoped page. */
    public Map<String, Object> withPolicyInfo(
        final Map<String, Object> body, final SitesResponse response
    ) {
        // Only policy-scoped pages get the fields; any other SitesResponse leaves the body
        // unchanged.
        if (response instanceof PolicySitesResponse policyResponse) {
            body.put(RESTRICTED, policyResponse.isRestricted());
            body.put(POLICY_REVISION, policyResponse.getPolicyRevision());
        }
        return body;
    }

    /** Current policy scope. */
    public SharepointPolicyScope currentScope() {
        return scopeResolver.currentScope();
    }

    /** Validated site and site-relative file path of a SharePoint download. */
    public record DownloadTarget(Site site, String filePath) {}

    /** Whether the policy is restricted and how many sites it allows. */
    public record PolicySummary(boolean restricted, int allowedSiteCount) {}

    /**
     * Canonicalizes a submitted target and, when the workspace's policy is restricted, verifies
     * that it belongs to an allowed site.
     */
    public DownloadTarget downloadTarget(
        final Integer workspaceId, final String siteHost, final String sitePath, final String filePath
    ) {
        final String host = SharepointTargetValidator.canonicalHost(siteHost);
        final String normalizedPath = SharepointTargetValidator.normalizedSitePath(sitePath);
        final String canonicalPath = SharepointTargetValidator.validRelativePath(filePath);
        // The scope comes from the given workspace, not from the current request's scope.
        final Optional<SharepointSitePolicy> active = activePolicyFor(workspaceId);
        if (active.isEmpty()) {
            // Unlike browseTarget, the unrestricted branch returns the canonical host and the
            // normalized path.
            return new DownloadTarget(new Site(normalizedPath, "", host), canonicalPath);
        }
        final AllowedSiteSnapshot site = requireLocationAllowed(active.get(), host, normalizedPath);
        return new DownloadTarget(new Site(site.path(), site.name(), site.host()), canonicalPath);
    }

    /** Overload taking the host and path from a Site. */
    public DownloadTarget downloadTarget(
        final Integer workspaceId, final Site site, final String filePath
    ) {
        return downloadTarget(
            workspaceId,
            site == null ? null : site.getHost(),
            site == null ? null : site.getPath(),
            filePath);
    }

    /** Validates the target of every SharePoint file in the given uploads. */
    public void requireUploadsAllowed(
        final Integer workspaceId, final Collection<FileUploadDTO> files
    ) {
        // Null or empty input is a no-op.
        if (files == null || files.isEmpty()) {
            return;
        }
        // Non-SharePoint files are skipped; the first disallowed target throws, and the policy is
        // read again for each file.
        files.stream()
            .filter(file -> file.getFileSourceEnum() == FileSourceEnum.SHAREPOINT)
            .forEach(
                file ->
                    downloadTarget(
                        workspaceId,
                        file.getSharepointHost(),
                        file.getSharepointSitePath(),
                        file.getSharepointFilePathFromSite()));
    }

    /** Returns the policy of the given workspace's scope when it is restricted. */
    private Optional<SharepointSitePolicy> activePolicyFor(final Integer workspaceId) {
        final SharepointSitePolicy policy =
            policyService.getPolicy(scopeResolver.scopeFor(workspaceId));
        return policy.restricted() ? Optional.of(policy) : Optional.empty();
    }

    private static AllowedSiteSnapshot requireLocationAllowed(
        final SharepointSitePolicy policy, final String host, final String normalizedPath
    ) {
        return policy.sites().stream()
            .filter(site ->
                SharepointTargetValidator.sameLocation(
                    site.host(), site.path(), host, normalizedPath))
            .findFirst()
            .orElseThrow(() -> new SharepointPolicyException(
                SharepointPolicyErrorCode.SHAREPOINT_SITE_NOT_ALLOWED));
    }

    /**
     * True when a search item's own host and site path match an allowed site. An item missing
     * either value is not allowed.
     */
    private static boolean ownedByAllowedSite(
        final SearchItem item, final SharepointSitePolicy policy
    ) {
        final String sitePath = sitePathOf(item);
        if (sitePath == null || item.getHost() == null) {
            return false;
        }
        // A value the validator rejects fails only this item instead of the whole search.
        try {
            return policy.sites().stream()
                .anyMatch(site ->
                    SharepointTargetValidator.sameLocation(
                        site.host(), site.path(), item.getHost(), sitePath));
        } catch (final SharepointPolicyException ownValueRejected) {
            // a host or path the validator rejects cannot match an allowed site
            return false;
        }
    }

    /**
     * Items of any other type yield null and so are never allowed.
     */
    private static String sitePathOf(final SearchItem item) {
        if (item instanceof final SearchSite site) {
            return site.getSitePath();
        }
        if (item instanceof final SearchFolder folder) {
            return folder.getSitePath();
        }
        if (item instanceof final SearchFile file) {
            return file.getSitePath();
        }
        if (item instanceof final SearchCollection collection) {
            return collection.getSitePath();
        }
        return null;
    }

    private static Site toSite(final AllowedSiteSnapshot snapshot, final boolean pinned) {
        return new Site(
            snapshot.path(), snapshot.name(), snapshot.host(), snapshot.id(),
            snapshot.lastModified(), pinned);
    }
}
