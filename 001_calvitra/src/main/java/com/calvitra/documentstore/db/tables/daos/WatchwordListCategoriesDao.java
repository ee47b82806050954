package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.WatchwordListCategories;
import com.calvitra.documentstore.db.tables.records.WatchwordListCategoriesRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Lint warnings are silenced for the whole class, so unchecked or raw-type mistakes added here
 * will not be reported.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class WatchwordListCategoriesDao extends DAOImpl<WatchwordListCategoriesRecord, com.calvitra.documentstore.db.tables.pojos.WatchwordListCategories, Integer> {

    /**
     * Create a new WatchwordListCategoriesDao without any configuration
     */
    public WatchwordListCategoriesDao() {
        // setConfiguration must be called before this DAO runs any query, because it has no
        // connection or dialect of its own.
        super(WatchwordListCategories.WATCHWORD_LIST_CATEGORIES, com.calvitra.documentstore.db.tables.pojos.WatchwordListCategories.class);
    }

    /**
     * Create a new WatchwordListCategoriesDao with an attached configuration
     */
    public WatchwordListCategoriesDao(Configuration configuration) {
        // All queries from this DAO use this configuration's connection and dialect.
        super(WatchwordListCategories.WATCHWORD_LIST_CATEGORIES, com.calvitra.documentstore.db.tables.pojos.WatchwordListCategories.class, configuration);
    }

    // DAOImpl uses this id to locate the row for update, delete and exists. A POJO with a null id
    // matches no row.
    @Override
    public Integer getId(com.calvitra.documentstore.db.tables.pojos.WatchwordListCategories object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchwordListCategories> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // A null bound removes that side of the condition, and both null return all rows. Both
        // ends are inclusive, so 1 to 1 returns only id 1.
        return fetchRange(WatchwordListCategories.WATCHWORD_LIST_CATEGORIES.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchwordListCategories> fetchById(Integer... values) {
        // No arguments yield an empty list. Null values never match, since SQL IN does not match
        // NULL.
        return fetch(WatchwordListCategories.WATCHWORD_LIST_CATEGORIES.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public com.calvitra.documentstore.db.tables.pojos.WatchwordListCategories fetchOneById(Integer value) {
        // Returns null when no row is found and throws TooManyRowsException on more than one
        // match.
        return fetchOne(WatchwordListCategories.WATCHWORD_LIST_CATEGORIES.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<com.calvitra.documentstore.db.tables.pojos.WatchwordListCategories> fetchOptionalById(Integer value) {
        // Same as fetchOneById, but absence gives an empty Optional rather than null.
        return fetchOptional(WatchwordListCategories.WATCHWORD_LIST_CATEGORIES.ID, value);
    }

    /**
     * Fetch records that have <code>watch_word_list_cat_id BETWEEN
     * lowerInclusive AND upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchwordListCategories> fetchRangeOfWatchWordListCatId(UUID lowerInclusive, UUID upperInclusive) {
        // Range order is the database's uuid ordering.
        return fetchRange(WatchwordListCategories.WATCHWORD_LIST_CATEGORIES.WATCH_WORD_LIST_CAT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>watch_word_list_cat_id IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchwordListCategories> fetchByWatchWordListCatId(UUID... values) {
        return fetch(WatchwordListCategories.WATCHWORD_LIST_CATEGORIES.WATCH_WORD_LIST_CAT_ID, values);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchwordListCategories> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(WatchwordListCategories.WATCHWORD_LIST_CATEGORIES.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchwordListCategories> fetchByWorkspaceId(Integer... values) {
        return fetch(WatchwordListCategories.WATCHWORD_LIST_CATEGORIES.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>type_name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchwordListCategories> fetchRangeOfTypeName(String lowerInclusive, String upperInclusive) {
        // String bounds use the database collation, which may not agree with Java string ordering.
        return fetchRange(WatchwordListCategories.WATCHWORD_LIST_CATEGORIES.TYPE_NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>type_name IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchwordListCategories> fetchByTypeName(String... values) {
        return fetch(WatchwordListCategories.WATCHWORD_LIST_CATEGORIES.TYPE_NAME, values);
    }

    /**
     * Fetch records that have <code>updated_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchwordListCategories> fetchRangeOfUpdatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(WatchwordListCategories.WATCHWORD_LIST_CATEGORIES.UPDATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_by IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchwordListCategories> fetchByUpdatedBy(String... values) {
        return fetch(WatchwordListCategories.WATCHWORD_LIST_CATEGORIES.UPDATED_BY, values);
    }

    /**
     * Fetch records that have <code>last_updated BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchwordListCategories> fetchRangeOfLastUpdated(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(WatchwordListCategories.WATCHWORD_LIST_CATEGORIES.LAST_UPDATED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>last_updated IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchwordListCategories> fetchByLastUpdated(OffsetDateTime... values) {
        // Matches need the exact stored timestamp, including fractional seconds.
        return fetch(WatchwordListCategories.WATCHWORD_LIST_CATEGORIES.LAST_UPDATED, values);
    }

    /**
     * Fetch records that have <code>locked BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchwordListCategories> fetchRangeOfLocked(Boolean lowerInclusive, Boolean upperInclusive) {
        // false sorts before true, and rows with a null locked value fall outside every range.
        return fetchRange(WatchwordListCategories.WATCHWORD_LIST_CATEGORIES.LOCKED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>locked IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchwordListCategories> fetchByLocked(Boolean... values) {
        return fetch(WatchwordListCategories.WATCHWORD_LIST_CATEGORIES.LOCKED, values);
    }

    /**
     * Fetch records that have <code>created_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchwordListCategories> fetchRangeOfCreatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(WatchwordListCategories.WATCHWORD_LIST_CATEGORIES.CREATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_by IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchwordListCategories> fetchByCreatedBy(String... values) {
        return fetch(WatchwordListCategories.WATCHWORD_LIST_CATEGORIES.CREATED_BY, values);
    }
}
