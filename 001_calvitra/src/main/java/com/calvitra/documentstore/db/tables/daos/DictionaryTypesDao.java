package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.DictionaryTypes;
import com.calvitra.documentstore.db.tables.records.DictionaryTypesRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Dictionary types are keyed by an Integer id; the third type argument must match the id column's
 * Java type.
 */
public class DictionaryTypesDao extends DAOImpl<DictionaryTypesRecord, DictionaryTypes, Integer> {

    /**
     * Create a new DictionaryTypesDao without any configuration
     */
    public DictionaryTypesDao() {
        // The table is named in full because the imported POJO is also called DictionaryTypes.
        // Queries fail until setConfiguration provides a Configuration.
        super(com.calvitra.documentstore.db.tables.DictionaryTypes.DICTIONARY_TYPES, DictionaryTypes.class);
    }

    /**
     * Create a new DictionaryTypesDao with an attached configuration
     */
    public DictionaryTypesDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.DictionaryTypes.DICTIONARY_TYPES, DictionaryTypes.class, configuration);
    }

    @Override
    public Integer getId(DictionaryTypes object) {
        // The base DAO calls this to get the key of a POJO, for example when checking whether it
        // already exists.
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<DictionaryTypes> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.DictionaryTypes.DICTIONARY_TYPES.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<DictionaryTypes> fetchById(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.DictionaryTypes.DICTIONARY_TYPES.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public DictionaryTypes fetchOneById(Integer value) {
        // Returns null when no type has the id; throws if more than one row matches.
        return fetchOne(com.calvitra.documentstore.db.tables.DictionaryTypes.DICTIONARY_TYPES.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<DictionaryTypes> fetchOptionalById(Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.DictionaryTypes.DICTIONARY_TYPES.ID, value);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<DictionaryTypes> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.DictionaryTypes.DICTIONARY_TYPES.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<DictionaryTypes> fetchByWorkspaceId(Integer... values) {
        // With no arguments this returns an empty list rather than every type.
        return fetch(com.calvitra.documentstore.db.tables.DictionaryTypes.DICTIONARY_TYPES.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>type_name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<DictionaryTypes> fetchRangeOfTypeName(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.DictionaryTypes.DICTIONARY_TYPES.TYPE_NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>type_name IN (values)</code>
     */
    public List<DictionaryTypes> fetchByTypeName(String... values) {
        // type_name has no single-row lookup, so all types sharing a name are returned, whether in
        // one workspace or several.
        return fetch(com.calvitra.documentstore.db.tables.DictionaryTypes.DICTIONARY_TYPES.TYPE_NAME, values);
    }

    /**
     * Fetch records that have <code>updated_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<DictionaryTypes> fetchRangeOfUpdatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.DictionaryTypes.DICTIONARY_TYPES.UPDATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_by IN (values)</code>
     */
    public List<DictionaryTypes> fetchByUpdatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.DictionaryTypes.DICTIONARY_TYPES.UPDATED_BY, values);
    }

    /**
     * Fetch records that have <code>last_updated BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<DictionaryTypes> fetchRangeOfLastUpdated(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // Both ends are inclusive: a range from 09:00 to 10:00 includes rows updated at exactly
        // 10:00.
        return fetchRange(com.calvitra.documentstore.db.tables.DictionaryTypes.DICTIONARY_TYPES.LAST_UPDATED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>last_updated IN (values)</code>
     */
    public List<DictionaryTypes> fetchByLastUpdated(OffsetDateTime... values) {
        // Only equal instants match; use the range form to find updates within a period.
        return fetch(com.calvitra.documentstore.db.tables.DictionaryTypes.DICTIONARY_TYPES.LAST_UPDATED, values);
    }

    /**
     * Fetch records that have <code>locked BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<DictionaryTypes> fetchRangeOfLocked(Boolean lowerInclusive, Boolean upperInclusive) {
        // In SQL false sorts before true, so (false, true) covers every non-null locked value; a
        // null locked value matches no range.
        return fetchRange(com.calvitra.documentstore.db.tables.DictionaryTypes.DICTIONARY_TYPES.LOCKED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>locked IN (values)</code>
     */
    public List<DictionaryTypes> fetchByLocked(Boolean... values) {
        // Pass both true and false to get all rows with a non-null locked value.
        return fetch(com.calvitra.documentstore.db.tables.DictionaryTypes.DICTIONARY_TYPES.LOCKED, values);
    }

    /**
     * Fetch records that have <code>created_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<DictionaryTypes> fetchRangeOfCreatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.DictionaryTypes.DICTIONARY_TYPES.CREATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_by IN (values)</code>
     */
    public List<DictionaryTypes> fetchByCreatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.DictionaryTypes.DICTIONARY_TYPES.CREATED_BY, values);
    }
}
