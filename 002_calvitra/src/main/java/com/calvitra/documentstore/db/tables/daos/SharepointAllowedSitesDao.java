package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.SharepointAllowedSites;
import com.calvitra.documentstore.db.tables.records.SharepointAllowedSitesRecord;

import java.time.LocalDateTime;
import java.util.List;

import org.jooq.Configuration;
import org.jooq.Record2;
import org.jooq.impl.DAOImpl;

/**
 * Rows are keyed by the pair SCOPE_KEY and SITE_ID, so the id type is a two-field record rather
 * than a single value. Only the pair identifies a row, and neither column alone has a single-row
 * lookup.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class SharepointAllowedSitesDao extends DAOImpl<SharepointAllowedSitesRecord, SharepointAllowedSites, Record2<String, String>> {

    /**
     * Create a new SharepointAllowedSitesDao without any configuration
     */
    public SharepointAllowedSitesDao() {
        // A configuration must be attached before the first query, as with the other no-argument
        // constructors.
        super(com.calvitra.documentstore.db.tables.SharepointAllowedSites.SHAREPOINT_ALLOWED_SITES, SharepointAllowedSites.class);
    }

    /**
     * Create a new SharepointAllowedSitesDao with an attached configuration
     */
    public SharepointAllowedSitesDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.SharepointAllowedSites.SHAREPOINT_ALLOWED_SITES, SharepointAllowedSites.class, configuration);
    }

    // The base class uses this pair to locate the row on update, delete and existence checks.
    @Override
    public Record2<String, String> getId(SharepointAllowedSites object) {
        // The argument order must follow the key's column order: scope key first, site id second.
        // Swapping them builds a key that matches a different row or none.
        return compositeKeyRecord(object.getScopeKey(), object.getSiteId());
    }

    /**
     * Fetch records that have <code>SCOPE_KEY BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SharepointAllowedSites> fetchRangeOfScopeKey(String lowerInclusive, String upperInclusive) {
        // Both ends are inclusive under the database collation. A null bound leaves that side
        // open.
        return fetchRange(com.calvitra.documentstore.db.tables.SharepointAllowedSites.SHAREPOINT_ALLOWED_SITES.SCOPE_KEY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>SCOPE_KEY IN (values)</code>
     */
    public List<SharepointAllowedSites> fetchByScopeKey(String... values) {
        // Returns every allowed site for the given scopes, so one scope may yield many rows. An
        // empty argument list returns an empty list.
        return fetch(com.calvitra.documentstore.db.tables.SharepointAllowedSites.SHAREPOINT_ALLOWED_SITES.SCOPE_KEY, values);
    }

    /**
     * Fetch records that have <code>SITE_ID BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SharepointAllowedSites> fetchRangeOfSiteId(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SharepointAllowedSites.SHAREPOINT_ALLOWED_SITES.SITE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>SITE_ID IN (values)</code>
     */
    public List<SharepointAllowedSites> fetchBySiteId(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.SharepointAllowedSites.SHAREPOINT_ALLOWED_SITES.SITE_ID, values);
    }

    /**
     * Fetch records that have <code>SITE_NAME BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SharepointAllowedSites> fetchRangeOfSiteName(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SharepointAllowedSites.SHAREPOINT_ALLOWED_SITES.SITE_NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>SITE_NAME IN (values)</code>
     */
    public List<SharepointAllowedSites> fetchBySiteName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.SharepointAllowedSites.SHAREPOINT_ALLOWED_SITES.SITE_NAME, values);
    }

    /**
     * Fetch records that have <code>SITE_HOST BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SharepointAllowedSites> fetchRangeOfSiteHost(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SharepointAllowedSites.SHAREPOINT_ALLOWED_SITES.SITE_HOST, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>SITE_HOST IN (values)</code>
     */
    public List<SharepointAllowedSites> fetchBySiteHost(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.SharepointAllowedSites.SHAREPOINT_ALLOWED_SITES.SITE_HOST, values);
    }

    /**
     * Fetch records that have <code>SITE_PATH BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SharepointAllowedSites> fetchRangeOfSitePath(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SharepointAllowedSites.SHAREPOINT_ALLOWED_SITES.SITE_PATH, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>SITE_PATH IN (values)</code>
     */
    public List<SharepointAllowedSites> fetchBySitePath(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.SharepointAllowedSites.SHAREPOINT_ALLOWED_SITES.SITE_PATH, values);
    }

    /**
     * Fetch records that have <code>LAST_MODIFIED BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SharepointAllowedSites> fetchRangeOfLastModified(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // LocalDateTime carries no offset. The bounds are compared as plain wall-clock values and
        // must be in the same zone as the stored ones.
        return fetchRange(com.calvitra.documentstore.db.tables.SharepointAllowedSites.SHAREPOINT_ALLOWED_SITES.LAST_MODIFIED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>LAST_MODIFIED IN (values)</code>
     */
    public List<SharepointAllowedSites> fetchByLastModified(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.SharepointAllowedSites.SHAREPOINT_ALLOWED_SITES.LAST_MODIFIED, values);
    }

    /**
     * Fetch records that have <code>CREATED_AT BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SharepointAllowedSites> fetchRangeOfCreatedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SharepointAllowedSites.SHAREPOINT_ALLOWED_SITES.CREATED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>CREATED_AT IN (values)</code>
     */
    public List<SharepointAllowedSites> fetchByCreatedAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.SharepointAllowedSites.SHAREPOINT_ALLOWED_SITES.CREATED_AT, values);
    }

    /**
     * Fetch records that have <code>CREATED_BY BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SharepointAllowedSites> fetchRangeOfCreatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SharepointAllowedSites.SHAREPOINT_ALLOWED_SITES.CREATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>CREATED_BY IN (values)</code>
     */
    public List<SharepointAllowedSites> fetchByCreatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.SharepointAllowedSites.SHAREPOINT_ALLOWED_SITES.CREATED_BY, values);
    }
}
