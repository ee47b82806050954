package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.Dictionary;
import com.calvitra.documentstore.db.tables.records.DictionaryRecord;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Dictionaries are keyed by an Integer id. Its timestamp columns map to LocalDateTime, which
 * carries no offset, unlike the OffsetDateTime columns of the dictionary types table.
 */
public class DictionaryDao extends DAOImpl<DictionaryRecord, Dictionary, Integer> {

    /**
     * Create a new DictionaryDao without any configuration
     */
    public DictionaryDao() {
        // The table is named in full because the imported POJO is also called Dictionary. Without
        // a Configuration, no query can run until setConfiguration is called.
        super(com.calvitra.documentstore.db.tables.Dictionary.DICTIONARY, Dictionary.class);
    }

    /**
     * Create a new DictionaryDao with an attached configuration
     */
    public DictionaryDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.Dictionary.DICTIONARY, Dictionary.class, configuration);
    }

    @Override
    public Integer getId(Dictionary object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Dictionary> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // Bounds are inclusive: (1, 1) returns at most the row with id 1, and (5, 1) returns
        // nothing.
        return fetchRange(com.calvitra.documentstore.db.tables.Dictionary.DICTIONARY.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<Dictionary> fetchById(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.Dictionary.DICTIONARY.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Dictionary fetchOneById(Integer value) {
        // Returns null when absent; throws if the id matches more than one row.
        return fetchOne(com.calvitra.documentstore.db.tables.Dictionary.DICTIONARY.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<Dictionary> fetchOptionalById(Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.Dictionary.DICTIONARY.ID, value);
    }

    /**
     * Fetch records that have <code>name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Dictionary> fetchRangeOfName(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Dictionary.DICTIONARY.NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>name IN (values)</code>
     */
    public List<Dictionary> fetchByName(String... values) {
        // Returns every dictionary with a given name; nothing here limits it to one workspace, so
        // filter by workspace_id when needed.
        return fetch(com.calvitra.documentstore.db.tables.Dictionary.DICTIONARY.NAME, values);
    }

    /**
     * Fetch records that have <code>created BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Dictionary> fetchRangeOfCreated(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // Bounds are LocalDateTime values compared without any zone conversion, so they must use
        // the same clock convention as the stored values.
        return fetchRange(com.calvitra.documentstore.db.tables.Dictionary.DICTIONARY.CREATED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created IN (values)</code>
     */
    public List<Dictionary> fetchByCreated(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.Dictionary.DICTIONARY.CREATED, values);
    }

    /**
     * Fetch records that have <code>updated BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Dictionary> fetchRangeOfUpdated(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Dictionary.DICTIONARY.UPDATED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated IN (values)</code>
     */
    public List<Dictionary> fetchByUpdated(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.Dictionary.DICTIONARY.UPDATED, values);
    }

    /**
     * Fetch records that have <code>updated_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Dictionary> fetchRangeOfUpdatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Dictionary.DICTIONARY.UPDATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_by IN (values)</code>
     */
    public List<Dictionary> fetchByUpdatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Dictionary.DICTIONARY.UPDATED_BY, values);
    }

    /**
     * Fetch records that have <code>locked BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Dictionary> fetchRangeOfLocked(Boolean lowerInclusive, Boolean upperInclusive) {
        // In SQL false sorts before true, so (false, true) matches every row with a non-null
        // locked value, and (true, false) matches none.
        return fetchRange(com.calvitra.documentstore.db.tables.Dictionary.DICTIONARY.LOCKED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>locked IN (values)</code>
     */
    public List<Dictionary> fetchByLocked(Boolean... values) {
        // fetchByLocked(true, false) also returns all non-null rows; a row with a null locked
        // value is never returned by either method.
        return fetch(com.calvitra.documentstore.db.tables.Dictionary.DICTIONARY.LOCKED, values);
    }

    /**
     * Fetch records that have <code>comment BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Dictionary> fetchRangeOfComment(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Dictionary.DICTIONARY.COMMENT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>comment IN (values)</code>
     */
    public List<Dictionary> fetchByComment(String... values) {
        // Free-text columns like this need an exact match; partial text finds nothing.
        return fetch(com.calvitra.documentstore.db.tables.Dictionary.DICTIONARY.COMMENT, values);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Dictionary> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Dictionary.DICTIONARY.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<Dictionary> fetchByWorkspaceId(Integer... values) {
        // Lists every dictionary in the given workspaces; passing no workspace ids returns an
        // empty list, not all dictionaries.
        return fetch(com.calvitra.documentstore.db.tables.Dictionary.DICTIONARY.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>created_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Dictionary> fetchRangeOfCreatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Dictionary.DICTIONARY.CREATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_by IN (values)</code>
     */
    public List<Dictionary> fetchByCreatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Dictionary.DICTIONARY.CREATED_BY, values);
    }

    /**
     * Fetch records that have <code>description BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Dictionary> fetchRangeOfDescription(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Dictionary.DICTIONARY.DESCRIPTION, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>description IN (values)</code>
     */
    public List<Dictionary> fetchByDescription(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Dictionary.DICTIONARY.DESCRIPTION, values);
    }

    /**
     * Fetch records that have <code>last_used BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Dictionary> fetchRangeOfLastUsed(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // A row whose last_used is null falls outside every range, however wide.
        return fetchRange(com.calvitra.documentstore.db.tables.Dictionary.DICTIONARY.LAST_USED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>last_used IN (values)</code>
     */
    public List<Dictionary> fetchByLastUsed(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.Dictionary.DICTIONARY.LAST_USED, values);
    }

    /**
     * Fetch records that have <code>hash BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Dictionary> fetchRangeOfHash(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Dictionary.DICTIONARY.HASH, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>hash IN (values)</code>
     */
    public List<Dictionary> fetchByHash(String... values) {
        // There is no single-row lookup for hash, so duplicates come back together; an empty list
        // means none is stored.
        return fetch(com.calvitra.documentstore.db.tables.Dictionary.DICTIONARY.HASH, values);
    }
}
