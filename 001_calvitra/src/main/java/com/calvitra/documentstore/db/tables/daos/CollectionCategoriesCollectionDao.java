/*
 * Gives typed jOOQ access to the collection_categories_collection table, whose rows are identified
 * by a pair of integers: a collection id and a collection category id. Insert, update, delete and
 * lookup come from DAOImpl, which uses getId to read that pair from a pojo. Each query method
 * passes one column of the generated table, with bounds or values, to an inherited fetch helper.
 * That helper runs the query on the attached Configuration and maps each record to a pojo.
 */
package com.calvitra.documentstore.db.tables.daos;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class CollectionCategoriesCollectionDao extends org.jooq.impl.DAOImpl<com.calvitra.documentstore.db.tables.records.CollectionCategoriesCollectionRecord, com.calvitra.documentstore.db.tables.pojos.CollectionCategoriesCollection, org.jooq.Record2<java.lang.Integer, java.lang.Integer>> {

    /**
     * Create a new CollectionCategoriesCollectionDao without any configuration
     */
    public CollectionCategoriesCollectionDao() {
        // A DAO built this way has no Configuration yet, so setConfiguration must be called before
        // any query runs.
        super(com.calvitra.documentstore.db.tables.CollectionCategoriesCollection.COLLECTION_CATEGORIES_COLLECTION, com.calvitra.documentstore.db.tables.pojos.CollectionCategoriesCollection.class);
    }

    /**
     * Create a new CollectionCategoriesCollectionDao with an attached
     * configuration
     */
    public CollectionCategoriesCollectionDao(org.jooq.Configuration configuration) {
        // The Configuration supplies the connection and SQL dialect that every inherited and
        // generated query here uses.
        super(com.calvitra.documentstore.db.tables.CollectionCategoriesCollection.COLLECTION_CATEGORIES_COLLECTION, com.calvitra.documentstore.db.tables.pojos.CollectionCategoriesCollection.class, configuration);
    }

    @Override
    public org.jooq.Record2<java.lang.Integer, java.lang.Integer> getId(com.calvitra.documentstore.db.tables.pojos.CollectionCategoriesCollection object) {
        // compositeKeyRecord fills the table's primary key fields in their declared order, so the
        // argument order has to match. Collection id comes first and category id second; swapping
        // them would make update, delete and exists target a different row, for example (7, 3)
        // instead of (3, 7).
        return compositeKeyRecord(object.getCollectionId(), object.getCollectionCategoriesId());
    }

    /**
     * Fetch records that have <code>collection_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CollectionCategoriesCollection> fetchRangeOfCollectionId(java.lang.Integer lowerInclusive, java.lang.Integer upperInclusive) {
        // In jOOQ's fetchRange, a null bound leaves that side open. For example, (null, 10)
        // fetches every row with collection_id <= 10, and two nulls fetch all rows.
        return fetchRange(com.calvitra.documentstore.db.tables.CollectionCategoriesCollection.COLLECTION_CATEGORIES_COLLECTION.COLLECTION_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>collection_id IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CollectionCategoriesCollection> fetchByCollectionId(java.lang.Integer... values) {
        // Neither column is unique on its own, so only list results are offered here. Passing no
        // values builds an empty IN list, which matches no row and returns an empty list.
        return fetch(com.calvitra.documentstore.db.tables.CollectionCategoriesCollection.COLLECTION_CATEGORIES_COLLECTION.COLLECTION_ID, values);
    }

    /**
     * Fetch records that have <code>collection_categories_id BETWEEN
     * lowerInclusive AND upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CollectionCategoriesCollection> fetchRangeOfCollectionCategoriesId(java.lang.Integer lowerInclusive, java.lang.Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.CollectionCategoriesCollection.COLLECTION_CATEGORIES_COLLECTION.COLLECTION_CATEGORIES_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>collection_categories_id IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.CollectionCategoriesCollection> fetchByCollectionCategoriesId(java.lang.Integer... values) {
        // Lists every collection linked to the given categories; one row is returned per pair.
        return fetch(com.calvitra.documentstore.db.tables.CollectionCategoriesCollection.COLLECTION_CATEGORIES_COLLECTION.COLLECTION_CATEGORIES_ID, values);
    }
}
