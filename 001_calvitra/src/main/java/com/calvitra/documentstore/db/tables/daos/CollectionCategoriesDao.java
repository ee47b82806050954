package com.calvitra.documentstore.db.tables.daos;

/**
 * A single Integer id is the primary key. Rows are addressed by that column alone.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class CollectionCategoriesDao extends org.jooq.impl.DAOImpl<com.calvitra.documentstore.db.tables.records.CollectionCategoriesRecord, com.calvitra.documentstore.db.tables.pojos.CollectionCategories, java.lang.Integer> {

    /**
     * Create a new CollectionCategoriesDao without any configuration
     */
    public CollectionCategoriesDao() {
        // This DAO stays unusable for queries until a configuration is attached with
        // setConfiguration.
        super(com.calvitra.documentstore.db.tables.CollectionCategories.COLLECTION_CATEGORIES, com.calvitra.documentstore.db.tables.pojos.CollectionCategories.class);
    }

    /**
     * Create a new CollectionCategoriesDao with an attached configuration
     */
    public CollectionCategoriesDao(org.jooq.Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.CollectionCategories.COLLECTION_CATEGORIES, com.calvitra.documentstore.db.tables.pojos.CollectionCategories.class, configuration);
    }

    @Override
    public java.lang.Integer getId(com.calvitra.documentstore.db.tables.pojos.CollectionCategories object) {
        // Update and delete locate the row through this id. The returned value must therefore
        // match the ID column.
        return object.getId();
    }

    /**
     * Fetch records that have <code>ID BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CollectionCategories> fetchRangeOfId(java.lang.Integer lowerInclusive, java.lang.Integer upperInclusive) {
        // Both ends are inclusive. A null bound removes that side of the condition.
        return fetchRange(com.calvitra.documentstore.db.tables.CollectionCategories.COLLECTION_CATEGORIES.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>ID IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CollectionCategories> fetchById(java.lang.Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.CollectionCategories.COLLECTION_CATEGORIES.ID, values);
    }

    /**
     * Fetch a unique record that has <code>ID = value</code>
     */
    public com.calvitra.documentstore.db.tables.pojos.CollectionCategories fetchOneById(java.lang.Integer value) {
        // Returns null when the id is absent and throws if more than one row matches.
        return fetchOne(com.calvitra.documentstore.db.tables.CollectionCategories.COLLECTION_CATEGORIES.ID, value);
    }

    /**
     * Fetch a unique record that has <code>ID = value</code>
     */
    public java.util.Optional<com.calvitra.documentstore.db.tables.pojos.CollectionCategories> fetchOptionalById(java.lang.Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.CollectionCategories.COLLECTION_CATEGORIES.ID, value);
    }

    /**
     * Fetch records that have <code>WORKSPACE_ID BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CollectionCategories> fetchRangeOfWorkspaceId(java.lang.Integer lowerInclusive, java.lang.Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.CollectionCategories.COLLECTION_CATEGORIES.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>WORKSPACE_ID IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CollectionCategories> fetchByWorkspaceId(java.lang.Integer... values) {
        // Returns every category of the listed workspaces. An empty argument list yields an empty
        // result.
        return fetch(com.calvitra.documentstore.db.tables.CollectionCategories.COLLECTION_CATEGORIES.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>TYPE_NAME BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CollectionCategories> fetchRangeOfTypeName(java.lang.String lowerInclusive, java.lang.String upperInclusive) {
        // Type names compare by the database collation. Whether case affects the ordering depends
        // on that collation.
        return fetchRange(com.calvitra.documentstore.db.tables.CollectionCategories.COLLECTION_CATEGORIES.TYPE_NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>TYPE_NAME IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CollectionCategories> fetchByTypeName(java.lang.String... values) {
        return fetch(com.calvitra.documentstore.db.tables.CollectionCategories.COLLECTION_CATEGORIES.TYPE_NAME, values);
    }

    /**
     * Fetch records that have <code>UPDATED_BY BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CollectionCategories> fetchRangeOfUpdatedBy(java.lang.String lowerInclusive, java.lang.String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.CollectionCategories.COLLECTION_CATEGORIES.UPDATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>UPDATED_BY IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CollectionCategories> fetchByUpdatedBy(java.lang.String... values) {
        return fetch(com.calvitra.documentstore.db.tables.CollectionCategories.COLLECTION_CATEGORIES.UPDATED_BY, values);
    }

    /**
     * Fetch records that have <code>LAST_UPDATED BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CollectionCategories> fetchRangeOfLastUpdated(java.time.OffsetDateTime lowerInclusive, java.time.OffsetDateTime upperInclusive) {
        // Both instants are inclusive. A row stamped exactly at the upper bound still matches.
        return fetchRange(com.calvitra.documentstore.db.tables.CollectionCategories.COLLECTION_CATEGORIES.LAST_UPDATED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>LAST_UPDATED IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CollectionCategories> fetchByLastUpdated(java.time.OffsetDateTime... values) {
        // IN needs exact timestamp equality. A value that differs from the stored one by a
        // fraction of a second finds nothing.
        return fetch(com.calvitra.documentstore.db.tables.CollectionCategories.COLLECTION_CATEGORIES.LAST_UPDATED, values);
    }

    /**
     * Fetch records that have <code>LOCKED BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CollectionCategories> fetchRangeOfLocked(java.lang.Boolean lowerInclusive, java.lang.Boolean upperInclusive) {
        // Booleans order false before true. A false-to-true range returns every row with a
        // non-null LOCKED value, and true-to-false returns none.
        return fetchRange(com.calvitra.documentstore.db.tables.CollectionCategories.COLLECTION_CATEGORIES.LOCKED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>LOCKED IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CollectionCategories> fetchByLocked(java.lang.Boolean... values) {
        // Rows whose LOCKED is null are not matched by either true or false.
        return fetch(com.calvitra.documentstore.db.tables.CollectionCategories.COLLECTION_CATEGORIES.LOCKED, values);
    }

    /**
     * Fetch records that have <code>CREATED_BY BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CollectionCategories> fetchRangeOfCreatedBy(java.lang.String lowerInclusive, java.lang.String upperInclusive) {
        // Compares author strings lexicographically under the database collation, with both ends
        // included.
        return fetchRange(com.calvitra.documentstore.db.tables.CollectionCategories.COLLECTION_CATEGORIES.CREATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>CREATED_BY IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CollectionCategories> fetchByCreatedBy(java.lang.String... values) {
        return fetch(com.calvitra.documentstore.db.tables.CollectionCategories.COLLECTION_CATEGORIES.CREATED_BY, values);
    }
}
