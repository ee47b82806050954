package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.UserPinnedSites;
import com.calvitra.documentstore.db.tables.records.UserPinnedSitesRecord;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Ids are Long, so fetchById(5) does not compile with an int literal; pass 5L or Long values.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class UserPinnedSitesDao extends DAOImpl<UserPinnedSitesRecord, UserPinnedSites, Long> {

    /**
     * Create a new UserPinnedSitesDao without any configuration
     */
    public UserPinnedSitesDao() {
        // With no Configuration this DAO cannot run queries until setConfiguration supplies one.
        super(com.calvitra.documentstore.db.tables.UserPinnedSites.USER_PINNED_SITES, UserPinnedSites.class);
    }

    /**
     * Create a new UserPinnedSitesDao with an attached configuration
     */
    public UserPinnedSitesDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.UserPinnedSites.USER_PINNED_SITES, UserPinnedSites.class, configuration);
    }

    @Override
    public Long getId(UserPinnedSites object) {
        // Used by the base class for update, delete and exists calls made with a POJO. It is null
        // before insertion.
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<UserPinnedSites> fetchRangeOfId(Long lowerInclusive, Long upperInclusive) {
        // Bounds are inclusive. A null bound leaves that side open, two nulls return every row,
        // and (9L, 3L) returns nothing.
        return fetchRange(com.calvitra.documentstore.db.tables.UserPinnedSites.USER_PINNED_SITES.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<UserPinnedSites> fetchById(Long... values) {
        return fetch(com.calvitra.documentstore.db.tables.UserPinnedSites.USER_PINNED_SITES.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public UserPinnedSites fetchOneById(Long value) {
        // Returns null when no row matches, and throws if several rows match.
        return fetchOne(com.calvitra.documentstore.db.tables.UserPinnedSites.USER_PINNED_SITES.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<UserPinnedSites> fetchOptionalById(Long value) {
        // Gives an empty Optional instead of null when nothing matches.
        return fetchOptional(com.calvitra.documentstore.db.tables.UserPinnedSites.USER_PINNED_SITES.ID, value);
    }

    /**
     * Fetch records that have <code>user_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<UserPinnedSites> fetchRangeOfUserId(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.UserPinnedSites.USER_PINNED_SITES.USER_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>user_id IN (values)</code>
     */
    public List<UserPinnedSites> fetchByUserId(String... values) {
        // user_id is text, so only exact strings match; case and surrounding spaces must agree
        // with the stored value.
        return fetch(com.calvitra.documentstore.db.tables.UserPinnedSites.USER_PINNED_SITES.USER_ID, values);
    }

    /**
     * Fetch records that have <code>site_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<UserPinnedSites> fetchRangeOfSiteId(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.UserPinnedSites.USER_PINNED_SITES.SITE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>site_id IN (values)</code>
     */
    public List<UserPinnedSites> fetchBySiteId(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.UserPinnedSites.USER_PINNED_SITES.SITE_ID, values);
    }

    /**
     * Fetch records that have <code>site_path BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<UserPinnedSites> fetchRangeOfSitePath(String lowerInclusive, String upperInclusive) {
        // Paths compare as strings, so the range "/a" to "/b" also includes "/a/x", which sorts
        // between them.
        return fetchRange(com.calvitra.documentstore.db.tables.UserPinnedSites.USER_PINNED_SITES.SITE_PATH, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>site_path IN (values)</code>
     */
    public List<UserPinnedSites> fetchBySitePath(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.UserPinnedSites.USER_PINNED_SITES.SITE_PATH, values);
    }

    /**
     * Fetch records that have <code>site_host BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<UserPinnedSites> fetchRangeOfSiteHost(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.UserPinnedSites.USER_PINNED_SITES.SITE_HOST, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>site_host IN (values)</code>
     */
    public List<UserPinnedSites> fetchBySiteHost(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.UserPinnedSites.USER_PINNED_SITES.SITE_HOST, values);
    }

    /**
     * Fetch records that have <code>site_name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<UserPinnedSites> fetchRangeOfSiteName(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.UserPinnedSites.USER_PINNED_SITES.SITE_NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>site_name IN (values)</code>
     */
    public List<UserPinnedSites> fetchBySiteName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.UserPinnedSites.USER_PINNED_SITES.SITE_NAME, values);
    }

    /**
     * Fetch records that have <code>last_modified BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<UserPinnedSites> fetchRangeOfLastModified(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // LocalDateTime carries no zone. Bounds are compared with the stored wall-clock values as
        // given, with no offset conversion.
        return fetchRange(com.calvitra.documentstore.db.tables.UserPinnedSites.USER_PINNED_SITES.LAST_MODIFIED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>last_modified IN (values)</code>
     */
    public List<UserPinnedSites> fetchByLastModified(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.UserPinnedSites.USER_PINNED_SITES.LAST_MODIFIED, values);
    }

    /**
     * Fetch records that have <code>pinned_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<UserPinnedSites> fetchRangeOfPinnedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.UserPinnedSites.USER_PINNED_SITES.PINNED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>pinned_at IN (values)</code>
     */
    public List<UserPinnedSites> fetchByPinnedAt(LocalDateTime... values) {
        // Only exact timestamps match; a value that differs in any fractional second is not
        // returned.
        return fetch(com.calvitra.documentstore.db.tables.UserPinnedSites.USER_PINNED_SITES.PINNED_AT, values);
    }
}
