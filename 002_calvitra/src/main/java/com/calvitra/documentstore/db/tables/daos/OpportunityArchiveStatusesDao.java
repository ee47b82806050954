package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.OpportunityArchiveStatuses;
import com.calvitra.documentstore.db.tables.records.OpportunityArchiveStatusesRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Table access for opportunity archive statuses, keyed by the Integer id column. The imported pojo
 * hides the table class's simple name, so the table is always named by its full package path.
 */
public class OpportunityArchiveStatusesDao extends DAOImpl<OpportunityArchiveStatusesRecord, OpportunityArchiveStatuses, Integer> {

    /**
     * Create a new OpportunityArchiveStatusesDao without any configuration
     */
    public OpportunityArchiveStatusesDao() {
        // Queries need a Configuration, supplied later through setConfiguration.
        super(com.calvitra.documentstore.db.tables.OpportunityArchiveStatuses.OPPORTUNITY_ARCHIVE_STATUSES, OpportunityArchiveStatuses.class);
    }

    /**
     * Create a new OpportunityArchiveStatusesDao with an attached configuration
     */
    public OpportunityArchiveStatusesDao(Configuration configuration) {
        // Connection and dialect for all queries come from this configuration.
        super(com.calvitra.documentstore.db.tables.OpportunityArchiveStatuses.OPPORTUNITY_ARCHIVE_STATUSES, OpportunityArchiveStatuses.class, configuration);
    }

    @Override
    public Integer getId(OpportunityArchiveStatuses object) {
        // DAOImpl uses this key to tie a pojo to its row for update, delete and existence checks.
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityArchiveStatuses> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // Both ends are inclusive, and a null bound opens that side. (1, 2) returns ids 1 and 2
        // where present, while (2, 1) returns an empty list.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityArchiveStatuses.OPPORTUNITY_ARCHIVE_STATUSES.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<OpportunityArchiveStatuses> fetchById(Integer... values) {
        // An empty call returns an empty list. Duplicates return each row once, and null never
        // matches.
        return fetch(com.calvitra.documentstore.db.tables.OpportunityArchiveStatuses.OPPORTUNITY_ARCHIVE_STATUSES.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public OpportunityArchiveStatuses fetchOneById(Integer value) {
        // Returns null when no row has this id. Since id is the key, at most one row matches.
        return fetchOne(com.calvitra.documentstore.db.tables.OpportunityArchiveStatuses.OPPORTUNITY_ARCHIVE_STATUSES.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<OpportunityArchiveStatuses> fetchOptionalById(Integer value) {
        // An absent row yields an empty Optional instead of null.
        return fetchOptional(com.calvitra.documentstore.db.tables.OpportunityArchiveStatuses.OPPORTUNITY_ARCHIVE_STATUSES.ID, value);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityArchiveStatuses> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityArchiveStatuses.OPPORTUNITY_ARCHIVE_STATUSES.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<OpportunityArchiveStatuses> fetchByWorkspaceId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityArchiveStatuses.OPPORTUNITY_ARCHIVE_STATUSES.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityArchiveStatuses> fetchRangeOfName(String lowerInclusive, String upperInclusive) {
        // String bounds follow the database collation. ("b", "d") includes "d" but not "done".
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityArchiveStatuses.OPPORTUNITY_ARCHIVE_STATUSES.NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>name IN (values)</code>
     */
    public List<OpportunityArchiveStatuses> fetchByName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityArchiveStatuses.OPPORTUNITY_ARCHIVE_STATUSES.NAME, values);
    }

    /**
     * Fetch records that have <code>is_system BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityArchiveStatuses> fetchRangeOfIsSystem(Boolean lowerInclusive, Boolean upperInclusive) {
        // (false, true) covers every non-null is_system value. Null rows appear only when both
        // bounds are null.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityArchiveStatuses.OPPORTUNITY_ARCHIVE_STATUSES.IS_SYSTEM, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>is_system IN (values)</code>
     */
    public List<OpportunityArchiveStatuses> fetchByIsSystem(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityArchiveStatuses.OPPORTUNITY_ARCHIVE_STATUSES.IS_SYSTEM, values);
    }

    /**
     * Fetch records that have <code>created_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityArchiveStatuses> fetchRangeOfCreatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityArchiveStatuses.OPPORTUNITY_ARCHIVE_STATUSES.CREATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_by IN (values)</code>
     */
    public List<OpportunityArchiveStatuses> fetchByCreatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityArchiveStatuses.OPPORTUNITY_ARCHIVE_STATUSES.CREATED_BY, values);
    }

    /**
     * Fetch records that have <code>updated_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityArchiveStatuses> fetchRangeOfUpdatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityArchiveStatuses.OPPORTUNITY_ARCHIVE_STATUSES.UPDATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_by IN (values)</code>
     */
    public List<OpportunityArchiveStatuses> fetchByUpdatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityArchiveStatuses.OPPORTUNITY_ARCHIVE_STATUSES.UPDATED_BY, values);
    }

    /**
     * Fetch records that have <code>last_updated BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityArchiveStatuses> fetchRangeOfLastUpdated(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // A row updated exactly at either bound instant is included.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityArchiveStatuses.OPPORTUNITY_ARCHIVE_STATUSES.LAST_UPDATED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>last_updated IN (values)</code>
     */
    public List<OpportunityArchiveStatuses> fetchByLastUpdated(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityArchiveStatuses.OPPORTUNITY_ARCHIVE_STATUSES.LAST_UPDATED, values);
    }

    /**
     * Fetch records that have <code>locked BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityArchiveStatuses> fetchRangeOfLocked(Boolean lowerInclusive, Boolean upperInclusive) {
        // fetchRangeOfLocked(true, true) returns the same rows as fetchByLocked(true).
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityArchiveStatuses.OPPORTUNITY_ARCHIVE_STATUSES.LOCKED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>locked IN (values)</code>
     */
    public List<OpportunityArchiveStatuses> fetchByLocked(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityArchiveStatuses.OPPORTUNITY_ARCHIVE_STATUSES.LOCKED, values);
    }
}
