package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.MiscAnalysis;
import com.calvitra.documentstore.db.tables.records.MiscAnalysisRecord;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Table access for misc analyses, keyed by the Integer id column. The imported pojo shares the
 * table class's simple name, so the table is always named by its full package path.
 */
public class MiscAnalysisDao extends DAOImpl<MiscAnalysisRecord, MiscAnalysis, Integer> {

    /**
     * Create a new MiscAnalysisDao without any configuration
     */
    public MiscAnalysisDao() {
        // This instance cannot run queries until a Configuration is set through setConfiguration.
        super(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS, MiscAnalysis.class);
    }

    /**
     * Create a new MiscAnalysisDao with an attached configuration
     */
    public MiscAnalysisDao(Configuration configuration) {
        // Every query made through this instance uses the connection and dialect of this
        // configuration.
        super(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS, MiscAnalysis.class, configuration);
    }

    @Override
    public Integer getId(MiscAnalysis object) {
        // DAOImpl relies on this key to match a pojo to its row when updating, deleting or
        // checking existence.
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<MiscAnalysis> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // Both ends are inclusive, and a null bound leaves that side open. (10, 12) returns ids
        // 10, 11 and 12 where present, while (12, 10) returns nothing.
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<MiscAnalysis> fetchById(Integer... values) {
        // No values yields an empty list. Repeated values return each row once, and null never
        // matches.
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public MiscAnalysis fetchOneById(Integer value) {
        // Returns null when no row matches. The id is the key, so at most one row can.
        return fetchOne(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<MiscAnalysis> fetchOptionalById(Integer value) {
        // Absence is reported as an empty Optional rather than null.
        return fetchOptional(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ID, value);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<MiscAnalysis> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<MiscAnalysis> fetchByWorkspaceId(Integer... values) {
        // Several workspace ids can be passed at once, and their analyses are loaded in a single
        // query.
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<MiscAnalysis> fetchRangeOfName(String lowerInclusive, String upperInclusive) {
        // Names compare under the database collation. ("a", "m") includes "m" but not "ma", which
        // sorts after it.
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>name IN (values)</code>
     */
    public List<MiscAnalysis> fetchByName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.NAME, values);
    }

    /**
     * Fetch records that have <code>description BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<MiscAnalysis> fetchRangeOfDescription(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.DESCRIPTION, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>description IN (values)</code>
     */
    public List<MiscAnalysis> fetchByDescription(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.DESCRIPTION, values);
    }

    /**
     * Fetch records that have <code>created_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<MiscAnalysis> fetchRangeOfCreatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.CREATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_by IN (values)</code>
     */
    public List<MiscAnalysis> fetchByCreatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.CREATED_BY, values);
    }

    /**
     * Fetch records that have <code>created_date BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<MiscAnalysis> fetchRangeOfCreatedDate(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // created_date maps to LocalDateTime, so the bounds carry no offset. They are compared to
        // stored values without any zone conversion, unlike the OffsetDateTime columns further
        // down.
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.CREATED_DATE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_date IN (values)</code>
     */
    public List<MiscAnalysis> fetchByCreatedDate(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.CREATED_DATE, values);
    }

    /**
     * Fetch records that have <code>updated_date BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<MiscAnalysis> fetchRangeOfUpdatedDate(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.UPDATED_DATE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_date IN (values)</code>
     */
    public List<MiscAnalysis> fetchByUpdatedDate(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.UPDATED_DATE, values);
    }

    /**
     * Fetch records that have <code>deleted BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<MiscAnalysis> fetchRangeOfDeleted(Boolean lowerInclusive, Boolean upperInclusive) {
        // A null deleted flag is neither true nor false. (false, true) therefore returns only rows
        // whose flag is set, unless both bounds are null.
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.DELETED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>deleted IN (values)</code>
     */
    public List<MiscAnalysis> fetchByDeleted(Boolean... values) {
        // fetchByDeleted(false) leaves out rows whose flag is null as well as rows marked deleted.
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.DELETED, values);
    }

    /**
     * Fetch records that have <code>outline_locked BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<MiscAnalysis> fetchRangeOfOutlineLocked(Boolean lowerInclusive, Boolean upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.OUTLINE_LOCKED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>outline_locked IN (values)</code>
     */
    public List<MiscAnalysis> fetchByOutlineLocked(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.OUTLINE_LOCKED, values);
    }

    /**
     * Fetch records that have <code>outline_locked_by BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<MiscAnalysis> fetchRangeOfOutlineLockedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.OUTLINE_LOCKED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>outline_locked_by IN (values)</code>
     */
    public List<MiscAnalysis> fetchByOutlineLockedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.OUTLINE_LOCKED_BY, values);
    }

    /**
     * Fetch records that have <code>outline_locked_at BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<MiscAnalysis> fetchRangeOfOutlineLockedAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // Inclusive ends mean a row locked exactly at the upper bound instant is returned.
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.OUTLINE_LOCKED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>outline_locked_at IN (values)</code>
     */
    public List<MiscAnalysis> fetchByOutlineLockedAt(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.OUTLINE_LOCKED_AT, values);
    }

    /**
     * Fetch records that have <code>archived_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<MiscAnalysis> fetchRangeOfArchivedAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // Rows with a null archived_at are excluded whenever at least one bound is given. With
        // both bounds null, every row is returned.
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>archived_at IN (values)</code>
     */
    public List<MiscAnalysis> fetchByArchivedAt(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVED_AT, values);
    }

    /**
     * Fetch records that have <code>archived_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<MiscAnalysis> fetchRangeOfArchivedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>archived_by IN (values)</code>
     */
    public List<MiscAnalysis> fetchByArchivedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVED_BY, values);
    }

    /**
     * Fetch records that have <code>archive_status_id BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<MiscAnalysis> fetchRangeOfArchiveStatusId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVE_STATUS_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>archive_status_id IN (values)</code>
     */
    public List<MiscAnalysis> fetchByArchiveStatusId(Integer... values) {
        // Matching uses the integer value alone. fetchByArchiveStatusId(1, 2) returns analyses
        // with either status.
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVE_STATUS_ID, values);
    }

    /**
     * Fetch records that have <code>archive_note BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<MiscAnalysis> fetchRangeOfArchiveNote(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVE_NOTE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>archive_note IN (values)</code>
     */
    public List<MiscAnalysis> fetchByArchiveNote(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVE_NOTE, values);
    }
}
