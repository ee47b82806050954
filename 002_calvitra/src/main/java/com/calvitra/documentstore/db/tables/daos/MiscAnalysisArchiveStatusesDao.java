package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.MiscAnalysisArchiveStatuses;
import com.calvitra.documentstore.db.tables.records.MiscAnalysisArchiveStatusesRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Table access for archive statuses, keyed by the Integer id column. The imported pojo shares its
 * simple name with the table class, so the table is always named by its full package path.
 */
public class MiscAnalysisArchiveStatusesDao extends DAOImpl<MiscAnalysisArchiveStatusesRecord, MiscAnalysisArchiveStatuses, Integer> {

    /**
     * Create a new MiscAnalysisArchiveStatusesDao without any configuration
     */
    public MiscAnalysisArchiveStatusesDao() {
        // No query can reach a database until a Configuration is set through setConfiguration.
        super(com.calvitra.documentstore.db.tables.MiscAnalysisArchiveStatuses.MISC_ANALYSIS_ARCHIVE_STATUSES, MiscAnalysisArchiveStatuses.class);
    }

    /**
     * Create a new MiscAnalysisArchiveStatusesDao with an attached configuration
     */
    public MiscAnalysisArchiveStatusesDao(Configuration configuration) {
        // The given configuration supplies the connection and dialect for every query this
        // instance runs.
        super(com.calvitra.documentstore.db.tables.MiscAnalysisArchiveStatuses.MISC_ANALYSIS_ARCHIVE_STATUSES, MiscAnalysisArchiveStatuses.class, configuration);
    }

    @Override
    public Integer getId(MiscAnalysisArchiveStatuses object) {
        // DAOImpl uses this key to find the row behind a pojo when updating, deleting or checking
        // existence.
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<MiscAnalysisArchiveStatuses> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // Both ends are inclusive, and a null bound leaves that side open, so (null, null) returns
        // every row. (3, 5) returns ids 3, 4 and 5 where present, while (5, 3) returns an empty
        // list.
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysisArchiveStatuses.MISC_ANALYSIS_ARCHIVE_STATUSES.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<MiscAnalysisArchiveStatuses> fetchById(Integer... values) {
        // With no values the result is an empty list. Repeated values still return each row once,
        // and a null value matches no row.
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysisArchiveStatuses.MISC_ANALYSIS_ARCHIVE_STATUSES.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public MiscAnalysisArchiveStatuses fetchOneById(Integer value) {
        // Returns null when no row has this id. The id is the key, so at most one row can match.
        return fetchOne(com.calvitra.documentstore.db.tables.MiscAnalysisArchiveStatuses.MISC_ANALYSIS_ARCHIVE_STATUSES.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<MiscAnalysisArchiveStatuses> fetchOptionalById(Integer value) {
        // Same lookup, but an absent row gives an empty Optional instead of null.
        return fetchOptional(com.calvitra.documentstore.db.tables.MiscAnalysisArchiveStatuses.MISC_ANALYSIS_ARCHIVE_STATUSES.ID, value);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<MiscAnalysisArchiveStatuses> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysisArchiveStatuses.MISC_ANALYSIS_ARCHIVE_STATUSES.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<MiscAnalysisArchiveStatuses> fetchByWorkspaceId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysisArchiveStatuses.MISC_ANALYSIS_ARCHIVE_STATUSES.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<MiscAnalysisArchiveStatuses> fetchRangeOfName(String lowerInclusive, String upperInclusive) {
        // Names compare under the database collation. ("a", "c") includes "c" itself but not
        // "cat", which sorts after it.
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysisArchiveStatuses.MISC_ANALYSIS_ARCHIVE_STATUSES.NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>name IN (values)</code>
     */
    public List<MiscAnalysisArchiveStatuses> fetchByName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysisArchiveStatuses.MISC_ANALYSIS_ARCHIVE_STATUSES.NAME, values);
    }

    /**
     * Fetch records that have <code>is_system BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<MiscAnalysisArchiveStatuses> fetchRangeOfIsSystem(Boolean lowerInclusive, Boolean upperInclusive) {
        // False sorts before true, so (false, true) returns every row with a set flag. Rows whose
        // is_system is null are left out unless both bounds are null.
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysisArchiveStatuses.MISC_ANALYSIS_ARCHIVE_STATUSES.IS_SYSTEM, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>is_system IN (values)</code>
     */
    public List<MiscAnalysisArchiveStatuses> fetchByIsSystem(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysisArchiveStatuses.MISC_ANALYSIS_ARCHIVE_STATUSES.IS_SYSTEM, values);
    }

    /**
     * Fetch records that have <code>created_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<MiscAnalysisArchiveStatuses> fetchRangeOfCreatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysisArchiveStatuses.MISC_ANALYSIS_ARCHIVE_STATUSES.CREATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_by IN (values)</code>
     */
    public List<MiscAnalysisArchiveStatuses> fetchByCreatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysisArchiveStatuses.MISC_ANALYSIS_ARCHIVE_STATUSES.CREATED_BY, values);
    }

    /**
     * Fetch records that have <code>updated_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<MiscAnalysisArchiveStatuses> fetchRangeOfUpdatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysisArchiveStatuses.MISC_ANALYSIS_ARCHIVE_STATUSES.UPDATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_by IN (values)</code>
     */
    public List<MiscAnalysisArchiveStatuses> fetchByUpdatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysisArchiveStatuses.MISC_ANALYSIS_ARCHIVE_STATUSES.UPDATED_BY, values);
    }

    /**
     * Fetch records that have <code>last_updated BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<MiscAnalysisArchiveStatuses> fetchRangeOfLastUpdated(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // The upper end is inclusive, so a bound at midnight still returns rows stamped exactly at
        // midnight.
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysisArchiveStatuses.MISC_ANALYSIS_ARCHIVE_STATUSES.LAST_UPDATED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>last_updated IN (values)</code>
     */
    public List<MiscAnalysisArchiveStatuses> fetchByLastUpdated(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysisArchiveStatuses.MISC_ANALYSIS_ARCHIVE_STATUSES.LAST_UPDATED, values);
    }

    /**
     * Fetch records that have <code>locked BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<MiscAnalysisArchiveStatuses> fetchRangeOfLocked(Boolean lowerInclusive, Boolean upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysisArchiveStatuses.MISC_ANALYSIS_ARCHIVE_STATUSES.LOCKED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>locked IN (values)</code>
     */
    public List<MiscAnalysisArchiveStatuses> fetchByLocked(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysisArchiveStatuses.MISC_ANALYSIS_ARCHIVE_STATUSES.LOCKED, values);
    }
}
