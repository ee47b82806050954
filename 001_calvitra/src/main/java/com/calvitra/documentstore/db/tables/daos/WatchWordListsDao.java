package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.WatchWordLists;
import com.calvitra.documentstore.db.tables.records.WatchWordListsRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.jooq.Configuration;
import org.jooq.JSONB;
import org.jooq.impl.DAOImpl;

/**
 * Lint warnings are silenced for the whole class, so unchecked or raw-type mistakes added here
 * will not be reported.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class WatchWordListsDao extends DAOImpl<WatchWordListsRecord, com.calvitra.documentstore.db.tables.pojos.WatchWordLists, Integer> {

    /**
     * Create a new WatchWordListsDao without any configuration
     */
    public WatchWordListsDao() {
        // Without a configuration the DAO has no connection or dialect, so setConfiguration must
        // be called before any fetch, insert, update or delete, or jOOQ fails when the query runs.
        super(WatchWordLists.WATCH_WORD_LISTS, com.calvitra.documentstore.db.tables.pojos.WatchWordLists.class);
    }

    /**
     * Create a new WatchWordListsDao with an attached configuration
     */
    public WatchWordListsDao(Configuration configuration) {
        // Every query from this DAO runs with this configuration's connection and dialect.
        super(WatchWordLists.WATCH_WORD_LISTS, com.calvitra.documentstore.db.tables.pojos.WatchWordLists.class, configuration);
    }

    // DAOImpl uses this key to match a POJO to its row in update, delete and exists calls. A POJO
    // whose id is null matches no row.
    @Override
    public Integer getId(com.calvitra.documentstore.db.tables.pojos.WatchWordLists object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchWordLists> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // A null bound drops that side of the condition: a null lower gives id <= upper, a null
        // upper gives id >= lower, and both null return every row. Both ends are inclusive, so 3
        // to 5 returns ids 3, 4 and 5. A lower bound above the upper one returns nothing.
        return fetchRange(WatchWordLists.WATCH_WORD_LISTS.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchWordLists> fetchById(Integer... values) {
        // An empty argument list returns an empty list, not every row. A null among the values
        // never matches, since SQL IN does not treat NULL as equal to NULL.
        return fetch(WatchWordLists.WATCH_WORD_LISTS.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public com.calvitra.documentstore.db.tables.pojos.WatchWordLists fetchOneById(Integer value) {
        // Returns null when no row matches and throws TooManyRowsException on more than one match.
        // id is the key returned by getId, so at most one row is expected.
        return fetchOne(WatchWordLists.WATCH_WORD_LISTS.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<com.calvitra.documentstore.db.tables.pojos.WatchWordLists> fetchOptionalById(Integer value) {
        // Same lookup as fetchOneById, but a missing row gives an empty Optional instead of null.
        return fetchOptional(WatchWordLists.WATCH_WORD_LISTS.ID, value);
    }

    /**
     * Fetch records that have <code>watch_word_list_id BETWEEN
     * lowerInclusive AND upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchWordLists> fetchRangeOfWatchWordListId(UUID lowerInclusive, UUID upperInclusive) {
        // The range follows the database's ordering of uuid values.
        return fetchRange(WatchWordLists.WATCH_WORD_LISTS.WATCH_WORD_LIST_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>watch_word_list_id IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchWordLists> fetchByWatchWordListId(UUID... values) {
        return fetch(WatchWordLists.WATCH_WORD_LISTS.WATCH_WORD_LIST_ID, values);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchWordLists> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(WatchWordLists.WATCH_WORD_LISTS.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchWordLists> fetchByWorkspaceId(Integer... values) {
        return fetch(WatchWordLists.WATCH_WORD_LISTS.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchWordLists> fetchRangeOfName(String lowerInclusive, String upperInclusive) {
        // Name ranges follow the database collation, not String.compareTo, so they can differ from
        // an in-memory sort of the same names.
        return fetchRange(WatchWordLists.WATCH_WORD_LISTS.NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>name IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchWordLists> fetchByName(String... values) {
        return fetch(WatchWordLists.WATCH_WORD_LISTS.NAME, values);
    }

    /**
     * Fetch records that have <code>description BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchWordLists> fetchRangeOfDescription(String lowerInclusive, String upperInclusive) {
        return fetchRange(WatchWordLists.WATCH_WORD_LISTS.DESCRIPTION, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>description IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchWordLists> fetchByDescription(String... values) {
        return fetch(WatchWordLists.WATCH_WORD_LISTS.DESCRIPTION, values);
    }

    /**
     * Fetch records that have <code>categories BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchWordLists> fetchRangeOfCategories(JSONB lowerInclusive, JSONB upperInclusive) {
        // Bounds are compared with the database's own jsonb ordering, not as JSON text.
        return fetchRange(WatchWordLists.WATCH_WORD_LISTS.CATEGORIES, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>categories IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchWordLists> fetchByCategories(JSONB... values) {
        // A row matches only when its stored JSON equals a given value as a whole. A value that
        // merely contains part of the stored document does not match.
        return fetch(WatchWordLists.WATCH_WORD_LISTS.CATEGORIES, values);
    }

    /**
     * Fetch records that have <code>default_list BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchWordLists> fetchRangeOfDefaultList(Boolean lowerInclusive, Boolean upperInclusive) {
        // false sorts before true, so false to true returns both. Rows whose default_list is null
        // are never in any range.
        return fetchRange(WatchWordLists.WATCH_WORD_LISTS.DEFAULT_LIST, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>default_list IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchWordLists> fetchByDefaultList(Boolean... values) {
        // Passing both true and false still misses rows whose default_list is null.
        return fetch(WatchWordLists.WATCH_WORD_LISTS.DEFAULT_LIST, values);
    }

    /**
     * Fetch records that have <code>locked BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchWordLists> fetchRangeOfLocked(Boolean lowerInclusive, Boolean upperInclusive) {
        return fetchRange(WatchWordLists.WATCH_WORD_LISTS.LOCKED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>locked IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchWordLists> fetchByLocked(Boolean... values) {
        return fetch(WatchWordLists.WATCH_WORD_LISTS.LOCKED, values);
    }

    /**
     * Fetch records that have <code>locked_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchWordLists> fetchRangeOfLockedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(WatchWordLists.WATCH_WORD_LISTS.LOCKED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>locked_by IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchWordLists> fetchByLockedBy(String... values) {
        return fetch(WatchWordLists.WATCH_WORD_LISTS.LOCKED_BY, values);
    }

    /**
     * Fetch records that have <code>created_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchWordLists> fetchRangeOfCreatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(WatchWordLists.WATCH_WORD_LISTS.CREATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_by IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchWordLists> fetchByCreatedBy(String... values) {
        return fetch(WatchWordLists.WATCH_WORD_LISTS.CREATED_BY, values);
    }

    /**
     * Fetch records that have <code>created_on BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchWordLists> fetchRangeOfCreatedOn(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(WatchWordLists.WATCH_WORD_LISTS.CREATED_ON, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_on IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchWordLists> fetchByCreatedOn(OffsetDateTime... values) {
        // Values must equal the stored timestamp to its full precision. A value cut to whole
        // seconds will not find rows that store fractional seconds.
        return fetch(WatchWordLists.WATCH_WORD_LISTS.CREATED_ON, values);
    }

    /**
     * Fetch records that have <code>updated_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchWordLists> fetchRangeOfUpdatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(WatchWordLists.WATCH_WORD_LISTS.UPDATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_by IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchWordLists> fetchByUpdatedBy(String... values) {
        return fetch(WatchWordLists.WATCH_WORD_LISTS.UPDATED_BY, values);
    }

    /**
     * Fetch records that have <code>updated_on BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchWordLists> fetchRangeOfUpdatedOn(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(WatchWordLists.WATCH_WORD_LISTS.UPDATED_ON, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_on IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WatchWordLists> fetchByUpdatedOn(OffsetDateTime... values) {
        return fetch(WatchWordLists.WATCH_WORD_LISTS.UPDATED_ON, values);
    }
}
