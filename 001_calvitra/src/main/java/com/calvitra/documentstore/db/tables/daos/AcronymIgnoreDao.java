package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.AcronymIgnore;
import com.calvitra.documentstore.db.tables.records.AcronymIgnoreRecord;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.JSONB;
import org.jooq.impl.DAOImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class AcronymIgnoreDao extends DAOImpl<AcronymIgnoreRecord, AcronymIgnore, Integer> {

    /**
     * Create a new AcronymIgnoreDao without any configuration
     */
    public AcronymIgnoreDao() {
        // Without a Configuration this DAO has no connection to query through, so call
        // setConfiguration before any fetch or store.
        super(com.calvitra.documentstore.db.tables.AcronymIgnore.ACRONYM_IGNORE, AcronymIgnore.class);
    }

    /**
     * Create a new AcronymIgnoreDao with an attached configuration
     */
    public AcronymIgnoreDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.AcronymIgnore.ACRONYM_IGNORE, AcronymIgnore.class, configuration);
    }

    @Override
    public Integer getId(AcronymIgnore object) {
        // workspace_id is the primary key here, so the inherited by-id operations (findById,
        // deleteById, existsById) take a workspace id, and a workspace holds at most one ignore
        // list row.
        return object.getWorkspaceId();
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AcronymIgnore> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        // A null bound leaves that side open. A null lower bound gives workspace_id <= upper, and
        // two null bounds return every row.
        return fetchRange(com.calvitra.documentstore.db.tables.AcronymIgnore.ACRONYM_IGNORE.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<AcronymIgnore> fetchByWorkspaceId(Integer... values) {
        // With no values the IN list is empty and the result is an empty list, not every row.
        return fetch(com.calvitra.documentstore.db.tables.AcronymIgnore.ACRONYM_IGNORE.WORKSPACE_ID, values);
    }

    /**
     * Fetch a unique record that has <code>workspace_id = value</code>
     */
    public AcronymIgnore fetchOneByWorkspaceId(Integer value) {
        // Returns null when no row matches. More than one match raises an exception instead of
        // picking one.
        return fetchOne(com.calvitra.documentstore.db.tables.AcronymIgnore.ACRONYM_IGNORE.WORKSPACE_ID, value);
    }

    /**
     * Fetch a unique record that has <code>workspace_id = value</code>
     */
    public Optional<AcronymIgnore> fetchOptionalByWorkspaceId(Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.AcronymIgnore.ACRONYM_IGNORE.WORKSPACE_ID, value);
    }

    /**
     * Fetch records that have <code>ignore_list BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AcronymIgnore> fetchRangeOfIgnoreList(JSONB[] lowerInclusive, JSONB[] upperInclusive) {
        // Each bound is a whole jsonb array, compared in the database's array ordering. This does
        // not search for entries inside ignore_list.
        return fetchRange(com.calvitra.documentstore.db.tables.AcronymIgnore.ACRONYM_IGNORE.IGNORE_LIST, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>ignore_list IN (values)</code>
     */
    public List<AcronymIgnore> fetchByIgnoreList(JSONB[]... values) {
        // Each value must equal an entire stored array. An array holding only some of the stored
        // entries does not match.
        return fetch(com.calvitra.documentstore.db.tables.AcronymIgnore.ACRONYM_IGNORE.IGNORE_LIST, values);
    }

    /**
     * Fetch records that have <code>updated_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AcronymIgnore> fetchRangeOfUpdatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.AcronymIgnore.ACRONYM_IGNORE.UPDATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_by IN (values)</code>
     */
    public List<AcronymIgnore> fetchByUpdatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.AcronymIgnore.ACRONYM_IGNORE.UPDATED_BY, values);
    }

    /**
     * Fetch records that have <code>last_updated BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AcronymIgnore> fetchRangeOfLastUpdated(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.AcronymIgnore.ACRONYM_IGNORE.LAST_UPDATED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>last_updated IN (values)</code>
     */
    public List<AcronymIgnore> fetchByLastUpdated(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.AcronymIgnore.ACRONYM_IGNORE.LAST_UPDATED, values);
    }

    /**
     * Fetch records that have <code>locked BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AcronymIgnore> fetchRangeOfLocked(Boolean lowerInclusive, Boolean upperInclusive) {
        // false sorts before true, so false..true matches every non-null row. Rows with a null
        // locked value never match.
        return fetchRange(com.calvitra.documentstore.db.tables.AcronymIgnore.ACRONYM_IGNORE.LOCKED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>locked IN (values)</code>
     */
    public List<AcronymIgnore> fetchByLocked(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.AcronymIgnore.ACRONYM_IGNORE.LOCKED, values);
    }

    /**
     * Fetch records that have <code>hash BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AcronymIgnore> fetchRangeOfHash(String lowerInclusive, String upperInclusive) {
        // hash is compared as text, so the range follows string order, not numeric order.
        return fetchRange(com.calvitra.documentstore.db.tables.AcronymIgnore.ACRONYM_IGNORE.HASH, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>hash IN (values)</code>
     */
    public List<AcronymIgnore> fetchByHash(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.AcronymIgnore.ACRONYM_IGNORE.HASH, values);
    }
}
