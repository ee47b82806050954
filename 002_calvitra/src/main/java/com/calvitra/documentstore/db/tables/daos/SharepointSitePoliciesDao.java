package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.SharepointSitePolicies;
import com.calvitra.documentstore.db.tables.records.SharepointSitePoliciesRecord;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * One row per SCOPE_KEY, which is the primary key. WORKSPACE_ID also has single-row lookups below,
 * so each workspace is expected to map to at most one policy.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class SharepointSitePoliciesDao extends DAOImpl<SharepointSitePoliciesRecord, SharepointSitePolicies, String> {

    /**
     * Create a new SharepointSitePoliciesDao without any configuration
     */
    public SharepointSitePoliciesDao() {
        // No query can run until a configuration is attached.
        super(com.calvitra.documentstore.db.tables.SharepointSitePolicies.SHAREPOINT_SITE_POLICIES, SharepointSitePolicies.class);
    }

    /**
     * Create a new SharepointSitePoliciesDao with an attached configuration
     */
    public SharepointSitePoliciesDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.SharepointSitePolicies.SHAREPOINT_SITE_POLICIES, SharepointSitePolicies.class, configuration);
    }

    // The base class identifies a policy for update, delete and existence checks by this scope key
    // alone.
    @Override
    public String getId(SharepointSitePolicies object) {
        return object.getScopeKey();
    }

    /**
     * Fetch records that have <code>SCOPE_KEY BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SharepointSitePolicies> fetchRangeOfScopeKey(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SharepointSitePolicies.SHAREPOINT_SITE_POLICIES.SCOPE_KEY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>SCOPE_KEY IN (values)</code>
     */
    public List<SharepointSitePolicies> fetchByScopeKey(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.SharepointSitePolicies.SHAREPOINT_SITE_POLICIES.SCOPE_KEY, values);
    }

    /**
     * Fetch a unique record that has <code>SCOPE_KEY = value</code>
     */
    public SharepointSitePolicies fetchOneByScopeKey(String value) {
        // Returns null when no policy has this scope key. More than one match would throw rather
        // than return the first row.
        return fetchOne(com.calvitra.documentstore.db.tables.SharepointSitePolicies.SHAREPOINT_SITE_POLICIES.SCOPE_KEY, value);
    }

    /**
     * Fetch a unique record that has <code>SCOPE_KEY = value</code>
     */
    public Optional<SharepointSitePolicies> fetchOptionalByScopeKey(String value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.SharepointSitePolicies.SHAREPOINT_SITE_POLICIES.SCOPE_KEY, value);
    }

    /**
     * Fetch records that have <code>WORKSPACE_ID BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SharepointSitePolicies> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SharepointSitePolicies.SHAREPOINT_SITE_POLICIES.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>WORKSPACE_ID IN (values)</code>
     */
    public List<SharepointSitePolicies> fetchByWorkspaceId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.SharepointSitePolicies.SHAREPOINT_SITE_POLICIES.WORKSPACE_ID, values);
    }

    /**
     * Fetch a unique record that has <code>WORKSPACE_ID = value</code>
     */
    public SharepointSitePolicies fetchOneByWorkspaceId(Integer value) {
        // If two policies ever share a workspace, this throws instead of picking one.
        // fetchByWorkspaceId returns all of them.
        return fetchOne(com.calvitra.documentstore.db.tables.SharepointSitePolicies.SHAREPOINT_SITE_POLICIES.WORKSPACE_ID, value);
    }

    /**
     * Fetch a unique record that has <code>WORKSPACE_ID = value</code>
     */
    public Optional<SharepointSitePolicies> fetchOptionalByWorkspaceId(Integer value) {
        // Empty when the workspace has no policy. Like fetchOneByWorkspaceId, it throws when more
        // than one row matches.
        return fetchOptional(com.calvitra.documentstore.db.tables.SharepointSitePolicies.SHAREPOINT_SITE_POLICIES.WORKSPACE_ID, value);
    }

    /**
     * Fetch records that have <code>RESTRICTED BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SharepointSitePolicies> fetchRangeOfRestricted(Boolean lowerInclusive, Boolean upperInclusive) {
        // A NULL RESTRICTED value matches neither true nor false. Such rows are missed by this
        // range and by fetchByRestricted.
        return fetchRange(com.calvitra.documentstore.db.tables.SharepointSitePolicies.SHAREPOINT_SITE_POLICIES.RESTRICTED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>RESTRICTED IN (values)</code>
     */
    public List<SharepointSitePolicies> fetchByRestricted(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.SharepointSitePolicies.SHAREPOINT_SITE_POLICIES.RESTRICTED, values);
    }

    /**
     * Fetch records that have <code>REQUIRES_RESELECTION BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<SharepointSitePolicies> fetchRangeOfRequiresReselection(Boolean lowerInclusive, Boolean upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SharepointSitePolicies.SHAREPOINT_SITE_POLICIES.REQUIRES_RESELECTION, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>REQUIRES_RESELECTION IN (values)</code>
     */
    public List<SharepointSitePolicies> fetchByRequiresReselection(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.SharepointSitePolicies.SHAREPOINT_SITE_POLICIES.REQUIRES_RESELECTION, values);
    }

    /**
     * Fetch records that have <code>REVISION BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SharepointSitePolicies> fetchRangeOfRevision(Long lowerInclusive, Long upperInclusive) {
        // The Long range is inclusive, so 5 to 7 returns revisions 5, 6 and 7. A null bound leaves
        // that side open.
        return fetchRange(com.calvitra.documentstore.db.tables.SharepointSitePolicies.SHAREPOINT_SITE_POLICIES.REVISION, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>REVISION IN (values)</code>
     */
    public List<SharepointSitePolicies> fetchByRevision(Long... values) {
        return fetch(com.calvitra.documentstore.db.tables.SharepointSitePolicies.SHAREPOINT_SITE_POLICIES.REVISION, values);
    }

    /**
     * Fetch records that have <code>CREATED_AT BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SharepointSitePolicies> fetchRangeOfCreatedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // The bounds are compared as wall-clock values with no zone conversion, as for every
        // LocalDateTime column here.
        return fetchRange(com.calvitra.documentstore.db.tables.SharepointSitePolicies.SHAREPOINT_SITE_POLICIES.CREATED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>CREATED_AT IN (values)</code>
     */
    public List<SharepointSitePolicies> fetchByCreatedAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.SharepointSitePolicies.SHAREPOINT_SITE_POLICIES.CREATED_AT, values);
    }

    /**
     * Fetch records that have <code>CREATED_BY BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SharepointSitePolicies> fetchRangeOfCreatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SharepointSitePolicies.SHAREPOINT_SITE_POLICIES.CREATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>CREATED_BY IN (values)</code>
     */
    public List<SharepointSitePolicies> fetchByCreatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.SharepointSitePolicies.SHAREPOINT_SITE_POLICIES.CREATED_BY, values);
    }

    /**
     * Fetch records that have <code>UPDATED_AT BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SharepointSitePolicies> fetchRangeOfUpdatedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SharepointSitePolicies.SHAREPOINT_SITE_POLICIES.UPDATED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>UPDATED_AT IN (values)</code>
     */
    public List<SharepointSitePolicies> fetchByUpdatedAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.SharepointSitePolicies.SHAREPOINT_SITE_POLICIES.UPDATED_AT, values);
    }

    /**
     * Fetch records that have <code>UPDATED_BY BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SharepointSitePolicies> fetchRangeOfUpdatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SharepointSitePolicies.SHAREPOINT_SITE_POLICIES.UPDATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>UPDATED_BY IN (values)</code>
     */
    public List<SharepointSitePolicies> fetchByUpdatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.SharepointSitePolicies.SHAREPOINT_SITE_POLICIES.UPDATED_BY, values);
    }
}
