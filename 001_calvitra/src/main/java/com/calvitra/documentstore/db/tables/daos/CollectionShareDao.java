package com.calvitra.documentstore.db.tables.daos;

/**
 * A single Integer id is the primary key, so one collection can have many share rows.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class CollectionShareDao extends org.jooq.impl.DAOImpl<com.calvitra.documentstore.db.tables.records.CollectionShareRecord, com.calvitra.documentstore.db.tables.pojos.CollectionShare, java.lang.Integer> {

    /**
     * Create a new CollectionShareDao without any configuration
     */
    public CollectionShareDao() {
        // Queries need a configuration, which must be attached through setConfiguration before
        // first use.
        super(com.calvitra.documentstore.db.tables.CollectionShare.COLLECTION_SHARE, com.calvitra.documentstore.db.tables.pojos.CollectionShare.class);
    }

    /**
     * Create a new CollectionShareDao with an attached configuration
     */
    public CollectionShareDao(org.jooq.Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.CollectionShare.COLLECTION_SHARE, com.calvitra.documentstore.db.tables.pojos.CollectionShare.class, configuration);
    }

    @Override
    public java.lang.Integer getId(com.calvitra.documentstore.db.tables.pojos.CollectionShare object) {
        // Update, delete and exists find the row by this id.
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CollectionShare> fetchRangeOfId(java.lang.Integer lowerInclusive, java.lang.Integer upperInclusive) {
        // Inclusive on both ends. A null bound leaves that side open, and both null returns every
        // share.
        return fetchRange(com.calvitra.documentstore.db.tables.CollectionShare.COLLECTION_SHARE.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CollectionShare> fetchById(java.lang.Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.CollectionShare.COLLECTION_SHARE.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public com.calvitra.documentstore.db.tables.pojos.CollectionShare fetchOneById(java.lang.Integer value) {
        return fetchOne(com.calvitra.documentstore.db.tables.CollectionShare.COLLECTION_SHARE.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public java.util.Optional<com.calvitra.documentstore.db.tables.pojos.CollectionShare> fetchOptionalById(java.lang.Integer value) {
        // Returns an empty Optional when the id is absent, and throws if more than one row
        // matches.
        return fetchOptional(com.calvitra.documentstore.db.tables.CollectionShare.COLLECTION_SHARE.ID, value);
    }

    /**
     * Fetch records that have <code>collection_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CollectionShare> fetchRangeOfCollectionId(java.lang.Integer lowerInclusive, java.lang.Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.CollectionShare.COLLECTION_SHARE.COLLECTION_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>collection_id IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CollectionShare> fetchByCollectionId(java.lang.Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.CollectionShare.COLLECTION_SHARE.COLLECTION_ID, values);
    }

    /**
     * Fetch records that have <code>shared_with_workspace_user_id BETWEEN
     * lowerInclusive AND upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CollectionShare> fetchRangeOfSharedWithWorkspaceUserId(java.lang.Integer lowerInclusive, java.lang.Integer upperInclusive) {
        // This filters on the recipient of the share. The sharer is held in
        // shared_by_workspace_user_id.
        return fetchRange(com.calvitra.documentstore.db.tables.CollectionShare.COLLECTION_SHARE.SHARED_WITH_WORKSPACE_USER_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>shared_with_workspace_user_id IN
     * (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CollectionShare> fetchBySharedWithWorkspaceUserId(java.lang.Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.CollectionShare.COLLECTION_SHARE.SHARED_WITH_WORKSPACE_USER_ID, values);
    }

    /**
     * Fetch records that have <code>shared_by_workspace_user_id BETWEEN
     * lowerInclusive AND upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CollectionShare> fetchRangeOfSharedByWorkspaceUserId(java.lang.Integer lowerInclusive, java.lang.Integer upperInclusive) {
        // This filters on the user who made the share, not the recipient.
        return fetchRange(com.calvitra.documentstore.db.tables.CollectionShare.COLLECTION_SHARE.SHARED_BY_WORKSPACE_USER_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>shared_by_workspace_user_id IN
     * (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CollectionShare> fetchBySharedByWorkspaceUserId(java.lang.Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.CollectionShare.COLLECTION_SHARE.SHARED_BY_WORKSPACE_USER_ID, values);
    }

    /**
     * Fetch records that have <code>shared_date BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CollectionShare> fetchRangeOfSharedDate(java.time.LocalDateTime lowerInclusive, java.time.LocalDateTime upperInclusive) {
        // LocalDateTime carries no offset. Both bounds compare against stored values as plain
        // wall-clock times, inclusive at each end.
        return fetchRange(com.calvitra.documentstore.db.tables.CollectionShare.COLLECTION_SHARE.SHARED_DATE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>shared_date IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CollectionShare> fetchBySharedDate(java.time.LocalDateTime... values) {
        // Matches exact date-time values only. A bound with a different time of day on the same
        // date does not match.
        return fetch(com.calvitra.documentstore.db.tables.CollectionShare.COLLECTION_SHARE.SHARED_DATE, values);
    }
}
