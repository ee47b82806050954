package com.calvitra.documentstore.db.tables.daos;

/**
 * A single Integer id is the primary key, and getId must return that column.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class CollectionDao extends org.jooq.impl.DAOImpl<com.calvitra.documentstore.db.tables.records.CollectionRecord, com.calvitra.documentstore.db.tables.pojos.Collection, java.lang.Integer> {

    /**
     * Create a new CollectionDao without any configuration
     */
    public CollectionDao() {
        // No configuration is attached here. Any fetch or store fails until setConfiguration
        // supplies one.
        super(com.calvitra.documentstore.db.tables.Collection.COLLECTION, com.calvitra.documentstore.db.tables.pojos.Collection.class);
    }

    /**
     * Create a new CollectionDao with an attached configuration
     */
    public CollectionDao(org.jooq.Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.Collection.COLLECTION, com.calvitra.documentstore.db.tables.pojos.Collection.class, configuration);
    }

    @Override
    public java.lang.Integer getId(com.calvitra.documentstore.db.tables.pojos.Collection object) {
        // DAOImpl relies on this id for update, delete and exists, so it must be the primary key
        // value.
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.Collection> fetchRangeOfId(java.lang.Integer lowerInclusive, java.lang.Integer upperInclusive) {
        // A null lower or upper bound leaves that side open. Lower above upper returns an empty
        // list.
        return fetchRange(com.calvitra.documentstore.db.tables.Collection.COLLECTION.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.Collection> fetchById(java.lang.Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.Collection.COLLECTION.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public com.calvitra.documentstore.db.tables.pojos.Collection fetchOneById(java.lang.Integer value) {
        // Returns null for an unknown id.
        return fetchOne(com.calvitra.documentstore.db.tables.Collection.COLLECTION.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public java.util.Optional<com.calvitra.documentstore.db.tables.pojos.Collection> fetchOptionalById(java.lang.Integer value) {
        // Gives an empty Optional when no row matches, and still throws if more than one row does.
        return fetchOptional(com.calvitra.documentstore.db.tables.Collection.COLLECTION.ID, value);
    }

    /**
     * Fetch records that have <code>title BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.Collection> fetchRangeOfTitle(java.lang.String lowerInclusive, java.lang.String upperInclusive) {
        // Titles compare as text in collation order, so "B" lies between "A" and "C" whatever the
        // words mean.
        return fetchRange(com.calvitra.documentstore.db.tables.Collection.COLLECTION.TITLE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>title IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.Collection> fetchByTitle(java.lang.String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Collection.COLLECTION.TITLE, values);
    }

    /**
     * Fetch records that have <code>description BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.Collection> fetchRangeOfDescription(java.lang.String lowerInclusive, java.lang.String upperInclusive) {
        // Description ranges use the same text ordering. They are rarely useful except for
        // prefix-like slices.
        return fetchRange(com.calvitra.documentstore.db.tables.Collection.COLLECTION.DESCRIPTION, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>description IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.Collection> fetchByDescription(java.lang.String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Collection.COLLECTION.DESCRIPTION, values);
    }

    /**
     * Fetch records that have <code>status BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.Collection> fetchRangeOfStatus(java.lang.String lowerInclusive, java.lang.String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Collection.COLLECTION.STATUS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>status IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.Collection> fetchByStatus(java.lang.String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Collection.COLLECTION.STATUS, values);
    }

    /**
     * Fetch records that have <code>created BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.Collection> fetchRangeOfCreated(java.time.OffsetDateTime lowerInclusive, java.time.OffsetDateTime upperInclusive) {
        // Both creation instants are inclusive.
        return fetchRange(com.calvitra.documentstore.db.tables.Collection.COLLECTION.CREATED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.Collection> fetchByCreated(java.time.OffsetDateTime... values) {
        // Matches only exact stored timestamps, down to the column's precision.
        return fetch(com.calvitra.documentstore.db.tables.Collection.COLLECTION.CREATED, values);
    }

    /**
     * Fetch records that have <code>last_updated BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.Collection> fetchRangeOfLastUpdated(java.time.OffsetDateTime lowerInclusive, java.time.OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Collection.COLLECTION.LAST_UPDATED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>last_updated IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.Collection> fetchByLastUpdated(java.time.OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.Collection.COLLECTION.LAST_UPDATED, values);
    }

    /**
     * Fetch records that have <code>workspace_user_id BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.Collection> fetchRangeOfWorkspaceUserId(java.lang.Integer lowerInclusive, java.lang.Integer upperInclusive) {
        // Returns the collections of every workspace user whose id falls inside the inclusive
        // bounds.
        return fetchRange(com.calvitra.documentstore.db.tables.Collection.COLLECTION.WORKSPACE_USER_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_user_id IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.Collection> fetchByWorkspaceUserId(java.lang.Integer... values) {
        // Returns every collection owned by the listed users. Empty input gives an empty list.
        return fetch(com.calvitra.documentstore.db.tables.Collection.COLLECTION.WORKSPACE_USER_ID, values);
    }
}
