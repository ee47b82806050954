/*
 * Stores and replaces the set of SharePoint sites a policy scope allows, using a revision number
 * for optimistic concurrency. planReplacement validates a request and diffs it against the current
 * policy in a read-only transaction. commitReplacement then locks the parent row through lockScope
 * and re-checks the revision against the plan. It deletes removed sites, inserts added ones after
 * a location-conflict check, and bumps the revision. applyConfigurationChange takes the same lock
 * to clear all sites when the configuration identity changes and to advance the revision, while
 * getPolicy maps stored rows into SharepointSitePolicy values.
 */
package com.calvitra.collection.service;

import com.calvitra.collection.domain.AllowedSiteSnapshot;
import com.calvitra.collection.domain.EffectiveSharepointConfiguration;
import com.calvitra.collection.domain.SharepointPolicyScope;
import com.calvitra.collection.domain.SharepointSitePolicy;
import com.calvitra.collection.dto.SharepointSitePolicyRequest;
import com.calvitra.collection.exception.SharepointPolicyErrorCode;
import com.calvitra.collection.exception.SharepointPolicyException;
import com.calvitra.collection.repository.SharepointSitePolicyRepository;
import com.calvitra.collection.util.SharepointTargetValidator;
import com.calvitra.docrepostarter.responses.Site;
import com.calvitra.documentstore.db.tables.pojos.SharepointAllowedSites;
import com.calvitra.documentstore.db.tables.pojos.SharepointSitePolicies;

import jakarta.annotation.PostConstruct;

import java.sql.SQLException;
import java.time.Clock;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Persists which SharePoint sites a policy scope allows.
 *
 * <p>An absent policy row means unrestricted. Replacements run in one database transaction under a
 * lock on the parent policy row, which is inserted first if it does not exist yet.
 */
@Slf4j
@Service
public class SharepointSitePolicyService {

    public static final String MAX_SITES_PROPERTY = "vt.sharepoint.allowed-sites.max-sites";

    private final SharepointSitePolicyRepository repository;
    /**
     * Source of every stored timestamp; it is UTC in production, so stored LocalDateTime values
     * can be turned back into instants with ZoneOffset.UTC.
     */
    private final Clock clock;
    /**
     * Upper bound on distinct site ids in one replacement request; it defaults to 50 when the
     * property is unset.
     */
    private final int maxSites;

    @Autowired
    public SharepointSitePolicyService(SharepointSitePolicyRepository repository,
                                       @Value("${vt.sharepoint.allowed-sites.max-sites:50}") int maxSites) {
        this(repository, maxSites, Clock.systemUTC());
    }

    /** Test seam for deterministic timestamps. */
    SharepointSitePolicyService(SharepointSitePolicyRepository repository, int maxSites, Clock clock) {
        this.repository = repository;
        this.maxSites = maxSites;
        this.clock = clock;
    }

    /**
     * Runs once after construction, so a zero or negative limit fails application startup instead
     * of making every non-empty selection exceed the limit at request time.
     */
    @PostConstruct
    void validateConfiguration() {
        if (maxSites <= 0) {
            throw new IllegalStateException(
                    MAX_SITES_PROPERTY + " must be a positive integer, was " + maxSites);
        }
    }

    public int maxSites() {
        return maxSites;
    }

    /** A validated replacement plan: the expected revision has been verified. */
    public record ReplacementPlan(SharepointSitePolicy current, boolean restricted,
                                   Set<String> retainedIds, List<String> addedIds, Set<String> removedIds) {
    }

    @Transactional(readOnly = true, rollbackFor = SQLException.class)
    public SharepointSitePolicy getPolicy(SharepointPolicyScope scope) {
        try {
            return repository.findPolicyWithSites(scope.scopeKey())
                    .map(found -> toDomain(scope, found))
                    .orElseGet(() -> SharepointSitePolicy.unrestricted(scope));
        } catch (DataAccessException failure) {
            throw new SharepointPolicyException(SharepointPolicyErrorCode.SHAREPOINT_POLICY_UNAVAILABLE, null, failure);
        }
    }

    /** Validates the full replacement request and computes its changes against the current policy. */
    @Transactional(readOnly = true, rollbackFor = SQLException.class)
    public ReplacementPlan planReplacement(SharepointPolicyScope scope, SharepointSitePolicyRequest request) {
        // All three fields are required, but an empty siteIds list is accepted and, once
        // committed, removes every current site.
        if (request == null || request.expectedRevision() == null
                || request.restricted() == null || request.siteIds() == null) {
            throw new SharepointPolicyException(SharepointPolicyErrorCode.SHAREPOINT_INVALID_REQUEST,
                    "expectedRevision, restricted and siteIds are required");
        }
        // Insertion-ordered so added ids keep the request's order; duplicates are compared by the
        // value validSiteId returns, not by the raw input.
        Set<String> requestedIds = new LinkedHashSet<>();
        for (String siteId : request.siteIds()) {
            String valid = SharepointTargetValidator.validSiteId(siteId);
            if (!requestedIds.add(valid)) {
                throw new SharepointPolicyException(SharepointPolicyErrorCode.SHAREPOINT_INVALID_REQUEST,
                        "Duplicate site id " + valid);
            }
        }
        // Counted after de-duplication; with the default of 50, a request naming 51 distinct ids
        // is rejected.
        if (requestedIds.size() > maxSites) {
            throw new SharepointPolicyException(SharepointPolicyErrorCode.SHAREPOINT_INVALID_REQUEST,
                    "At most " + maxSites + " sites can be selected");
        }
        SharepointSitePolicy current = getPolicy(scope);
        // The caller must echo the revision it last read; any mismatch means another write landed
        // since, and nothing is planned.
        if (current.revision() != request.expectedRevision()) {
            throw new SharepointPolicyException(SharepointPolicyErrorCode.SHAREPOINT_POLICY_CHANGED);
        }
        // Worked example: current {a, b} and requested [b, c] give retained {b}, added [c] and
        // removed {a}.
        Set<String> currentIds = current.sites().stream()
                .map(AllowedSiteSnapshot::id).collect(Collectors.toSet());
        Set<String> retained = requestedIds.stream().filter(currentIds::contains)
                .collect(Collectors.toCollection(LinkedHashSet::new));
        List<String> added = requestedIds.stream().filter(id -> !currentIds.contains(id)).toList();
        Set<String> removed = currentIds.stream().filter(id -> !requestedIds.contains(id))
                .collect(Collectors.toSet());
        return new ReplacementPlan(current, request.restricted(), retained, added, removed);
    }

    /** Re-locks the parent and applies a prepared plan in one transaction. */
    @Transactional(rollbackFor = SQLException.class)
    public SharepointSitePolicy commitReplacement(SharepointPolicyScope scope, ReplacementPlan plan,
                                                   List<Site> resolvedAdditions, String username) {
        // Taken once, so a newly inserted parent row, the new site rows and the policy update all
        // share one timestamp.
        LocalDateTime now = now();
        SharepointSitePolicies locked = lockScope(scope, username, now);
        // The plan was computed without a lock, so a write committed between planning and this
        // point makes the revisions differ and rejects the whole replacement.
        if (!locked.getRevision().equals(plan.current().revision())) {
            throw new SharepointPolicyException(SharepointPolicyErrorCode.SHAREPOINT_POLICY_CHANGED);
        }
        // Rows are built and conflicts checked before any site is deleted or inserted, so an
        // unresolved or nameless site stops the commit before site rows change.
        List<SharepointAllowedSites> additions = toRows(scope, plan, resolvedAdditions, username, now);
        rejectLocationConflicts(plan, additions);

        // Removals run before insertions; because rejectLocationConflicts only counted retained
        // sites, an addition may take the location of a site being removed.
        repository.deleteSites(scope.scopeKey(), plan.removedIds());
        repository.insertSites(additions);

        locked.setRestricted(plan.restricted());
        // A full replacement clears the reselection flag that applyConfigurationChange may have
        // set.
        locked.setRequiresReselection(false);
        // Advances by one per commit, e.g. 4 to 5, so any other plan still holding 4 fails the
        // check above.
        locked.setRevision(locked.getRevision() + 1);
        locked.setUpdatedAt(now);
        locked.setUpdatedBy(username);
        repository.updatePolicy(locked);
        // Re-read inside the same transaction so the returned policy shows the new rows and
        // revision.
        return getPolicy(scope);
    }

    /** Creates the parent policy row when absent and locks it. */
    @Transactional(rollbackFor = SQLException.class)
    public SharepointSitePolicies lockScope(SharepointPolicyScope scope, String username, LocalDateTime now) {
        // Inserting first gives lockPolicy a row to return even for a scope that never had a
        // policy; a null result is still reported as unavailable.
        repository.insertPolicyIfAbsent(scope, username, now);
        SharepointSitePolicies locked = repository.lockPolicy(scope.scopeKey());
        if (locked == null) {
            throw new SharepointPolicyException(SharepointPolicyErrorCode.SHAREPOINT_POLICY_UNAVAILABLE,
                    "Policy row could not be locked");
        }
        return locked;
    }

    /** Locks and advances the parent revision after this source's configuration changes. */
    @Transactional(rollbackFor = SQLException.class)
    public void applyConfigurationChange(SharepointPolicyScope scope, EffectiveSharepointConfiguration previous,
                                          EffectiveSharepointConfiguration updated, String username) {
        LocalDateTime now = now();
        SharepointSitePolicies locked = lockScope(scope, username, now);
        // The lock is taken even when nothing changed, but equal configurations return without
        // touching sites or revision.
        if (previous != null && previous.equals(updated)) {
            return;
        }
        // A null previous skips clearing and only advances the revision; when sameIdentity is
        // false, every allowed site of the scope is deleted.
        if (previous != null && !previous.sameIdentity(updated)) {
            int deleted = repository.deleteAllSites(scope.scopeKey());
            // Reselection is flagged only if sites were actually deleted or the policy is
            // restricted; an unrestricted policy with no sites loses nothing.
            if (deleted > 0 || Boolean.TRUE.equals(locked.getRestricted())) {
                locked.setRequiresReselection(true);
            }
            log.info("SharePoint tenant or resource changed for scope {}; {} allowed site(s) cleared",
                    scope.scopeKey(), deleted);
        }
        // Every non-equal change advances the revision, so plans computed against the earlier
        // revision fail in commitReplacement.
        locked.setRevision(locked.getRevision() + 1);
        locked.setUpdatedAt(now);
        locked.setUpdatedBy(username);
        repository.updatePolicy(locked);
    }

    /**
     * Converts the clock's instant to UTC wall time; toInstant below reverses it with the same
     * offset.
     */
    public LocalDateTime now() {
        return LocalDateTime.ofInstant(clock.instant(), ZoneOffset.UTC);
    }

    private List<SharepointAllowedSites> toRows(SharepointPolicyScope scope, ReplacementPlan plan,
                                                 List<Site> resolvedAdditions, String username,
                                                 LocalDateTime now) {
        // Resolved sites without an id are ignored, and when two share an id the first wins; every
        // added id must then have a match, in plan order.
        Map<String, Site> resolvedById = resolvedAdditions.stream()
                .filter(site -> site.getId() != null)
                .collect(Collectors.toMap(Site::getId, Function.identity(), (first, second) -> first));
        List<SharepointAllowedSites> rows = new ArrayList<>();
        for (String siteId : plan.addedIds()) {
            Site site = resolvedById.get(siteId);
            if (site == null) {
                throw new SharepointPolicyException(SharepointPolicyErrorCode.SHAREPOINT_INVALID_RESPONSE,
                        "Site " + siteId + " was not resolved");
            }
            rows.add(toRow(scope, site, username, now));
        }
        return rows;
    }

    private SharepointAllowedSites toRow(SharepointPolicyScope scope, Site site, String username,
                                          LocalDateTime now) {
        // A missing or blank name fails the whole commit; host and path are stored in canonical
        // form so the conflict check compares like with like.
        if (site.getName() == null || site.getName().isBlank()) {
            throw new SharepointPolicyException(SharepointPolicyErrorCode.SHAREPOINT_INVALID_RESPONSE,
                    "Site " + site.getId() + " has no name");
        }
        SharepointAllowedSites row = new SharepointAllowedSites();
        row.setScopeKey(scope.scopeKey());
        row.setSiteId(SharepointTargetValidator.validSiteId(site.getId()));
        row.setSiteName(site.getName().trim());
        row.setSiteHost(SharepointTargetValidator.canonicalHost(site.getHost()));
        row.setSitePath(SharepointTargetValidator.normalizedSitePath(site.getPath()));
        // lastModified is optional and stays null when SharePoint gives none.
        row.setLastModified(site.getLastModified() == null ? null
                : LocalDateTime.ofInstant(site.getLastModified(), ZoneOffset.UTC));
        row.setCreatedAt(now);
        row.setCreatedBy(username);
        return row;
    }

    /**
     * Keys are host plus canonicalSitePath, first from retained sites, then from each new row;
     * Set.add returning false means two selections share a key, e.g. an addition whose host and
     * canonical path equal a retained site's.
     */
    private void rejectLocationConflicts(ReplacementPlan plan, List<SharepointAllowedSites> additions) {
        Set<String> locations = new HashSet<>();
        plan.current().sites().stream().filter(site -> plan.retainedIds().contains(site.id()))
                .forEach(site -> locations.add(site.host() + SharepointTargetValidator.canonicalSitePath(site.path())));
        for (SharepointAllowedSites addition : additions) {
            if (!locations.add(addition.getSiteHost()
                    + SharepointTargetValidator.canonicalSitePath(addition.getSitePath()))) {
                throw new SharepointPolicyException(SharepointPolicyErrorCode.SHAREPOINT_INVALID_REQUEST,
                        "Two selected sites resolve to the same location "
                                + addition.getSiteHost() + addition.getSitePath());
            }
        }
    }

    private SharepointSitePolicy toDomain(SharepointPolicyScope scope,
                                          SharepointSitePolicyRepository.PolicyWithSites found) {
        SharepointSitePolicies policy = found.policy();
        // Rejects a repository result whose stored scope key differs from the one asked for.
        if (!scope.scopeKey().equals(policy.getScopeKey())) {
            throw new SharepointPolicyException(SharepointPolicyErrorCode.SHAREPOINT_POLICY_UNAVAILABLE,
                    "Scope mismatch");
        }
        List<AllowedSiteSnapshot> sites = found.sites().stream().map(this::toSnapshot).toList();
        // Null flags in the row are read as false.
        return new SharepointSitePolicy(scope, Boolean.TRUE.equals(policy.getRestricted()),
                Boolean.TRUE.equals(policy.getRequiresReselection()), policy.getRevision(), sites,
                toInstant(policy.getUpdatedAt()), policy.getUpdatedBy());
    }

    private AllowedSiteSnapshot toSnapshot(SharepointAllowedSites allowed) {
        return new AllowedSiteSnapshot(allowed.getSiteId(), allowed.getSiteName(), allowed.getSiteHost(),
                allowed.getSitePath(), toInstant(allowed.getLastModified()),
                toInstant(allowed.getCreatedAt()), allowed.getCreatedBy());
    }

    private static Instant toInstant(LocalDateTime value) {
        return value == null ? null : value.toInstant(ZoneOffset.UTC);
    }
}
