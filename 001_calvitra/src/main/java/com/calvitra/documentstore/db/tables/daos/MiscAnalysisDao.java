/*
 * Reads and writes rows of the MISC_ANALYSIS table as MiscAnalysis objects, built on jOOQ's
 * DAOImpl, which supplies insert, update, delete and findById. The constructors bind the DAO to
 * the table and the POJO class. getId tells the base class which value is the key. Each other
 * method passes one column to the inherited fetch, fetchRange, fetchOne or fetchOptional helpers.
 * Besides what DAOImpl holds, chiefly the Configuration that supplies the connection, no state is
 * kept.
 */
package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.MiscAnalysis;
import com.calvitra.documentstore.db.tables.records.MiscAnalysisRecord;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

public class MiscAnalysisDao extends DAOImpl<MiscAnalysisRecord, MiscAnalysis, Integer> {
    /**
     * Leaves the DAO without a Configuration, so one must be set with setConfiguration before any
     * query can reach a database.
     */
    public MiscAnalysisDao() {
        super(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS, MiscAnalysis.class);
    }

    /**
     * Every query this DAO runs uses the given Configuration and its connection settings.
     */
    public MiscAnalysisDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS, MiscAnalysis.class, configuration);
    }

    /**
     * DAOImpl calls this when it needs the key of a given object, for example in delete and
     * exists. It returns the id field as it stands, so a POJO whose id is null has no key to
     * match.
     */
    @Override
    public Integer getId(MiscAnalysis object) {
        return object.getId();
    }

    /**
     * Both bounds are inclusive, so fetchRangeOfId(10, 12) returns the rows with id 10, 11 and 12.
     * The query asks for no particular order.
     */
    public List<MiscAnalysis> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Matches rows whose id equals any of the values, as an SQL IN list. A null among the values
     * matches nothing, since SQL never treats NULL as equal to a column value.
     */
    public List<MiscAnalysis> fetchById(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ID, values);
    }

    /**
     * Returns null when no row matches, and jOOQ throws if more than one does.
     */
    public MiscAnalysis fetchOneById(Integer value) {
        return fetchOne(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ID, value);
    }

    /**
     * Performs the same lookup as fetchOneById but gives Optional.empty() instead of null when no
     * row has this id.
     */
    public Optional<MiscAnalysis> fetchOptionalById(Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ID, value);
    }

    public List<MiscAnalysis> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    public List<MiscAnalysis> fetchByWorkspaceId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.WORKSPACE_ID, values);
    }

    /**
     * Strings are compared by the database's ordering for the column. So fetchRangeOfName("A",
     * "C") includes names starting with "B" and the exact name "C", but not "Ca", which sorts
     * after "C".
     */
    public List<MiscAnalysis> fetchRangeOfName(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.NAME, lowerInclusive, upperInclusive);
    }

    public List<MiscAnalysis> fetchByName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.NAME, values);
    }

    public List<MiscAnalysis> fetchRangeOfDescription(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.DESCRIPTION, lowerInclusive, upperInclusive);
    }

    public List<MiscAnalysis> fetchByDescription(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.DESCRIPTION, values);
    }

    public List<MiscAnalysis> fetchRangeOfCreatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.CREATED_BY, lowerInclusive, upperInclusive);
    }

    public List<MiscAnalysis> fetchByCreatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.CREATED_BY, values);
    }

    /**
     * These two date columns take LocalDateTime, with no offset, while the outline-lock and
     * archive columns further down take OffsetDateTime. The bound types must follow the column.
     */
    public List<MiscAnalysis> fetchRangeOfCreatedDate(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.CREATED_DATE, lowerInclusive, upperInclusive);
    }

    public List<MiscAnalysis> fetchByCreatedDate(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.CREATED_DATE, values);
    }

    public List<MiscAnalysis> fetchRangeOfUpdatedDate(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.UPDATED_DATE, lowerInclusive, upperInclusive);
    }

    public List<MiscAnalysis> fetchByUpdatedDate(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.UPDATED_DATE, values);
    }

    /**
     * With Boolean bounds, (false, true) spans both states and (true, true) selects only rows
     * where DELETED is true. Rows with a null flag fall outside every range.
     */
    public List<MiscAnalysis> fetchRangeOfDeleted(Boolean lowerInclusive, Boolean upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.DELETED, lowerInclusive, upperInclusive);
    }

    public List<MiscAnalysis> fetchByDeleted(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.DELETED, values);
    }

    public List<MiscAnalysis> fetchRangeOfOutlineLocked(Boolean lowerInclusive, Boolean upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.OUTLINE_LOCKED, lowerInclusive, upperInclusive);
    }

    public List<MiscAnalysis> fetchByOutlineLocked(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.OUTLINE_LOCKED, values);
    }

    public List<MiscAnalysis> fetchRangeOfOutlineLockedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.OUTLINE_LOCKED_BY, lowerInclusive, upperInclusive);
    }

    public List<MiscAnalysis> fetchByOutlineLockedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.OUTLINE_LOCKED_BY, values);
    }

    /**
     * OUTLINE_LOCKED_AT is typed OffsetDateTime, so each bound carries an offset, and the instant
     * it denotes, not its wall-clock reading, decides the match.
     */
    public List<MiscAnalysis> fetchRangeOfOutlineLockedAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.OUTLINE_LOCKED_AT, lowerInclusive, upperInclusive);
    }

    public List<MiscAnalysis> fetchByOutlineLockedAt(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.OUTLINE_LOCKED_AT, values);
    }

    public List<MiscAnalysis> fetchRangeOfArchivedAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVED_AT, lowerInclusive, upperInclusive);
    }

    public List<MiscAnalysis> fetchByArchivedAt(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVED_AT, values);
    }

    /**
     * ARCHIVED_BY is compared by value, so a row with no archiver recorded is found by neither
     * this method nor fetchByArchivedBy.
     */
    public List<MiscAnalysis> fetchRangeOfArchivedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVED_BY, lowerInclusive, upperInclusive);
    }

    public List<MiscAnalysis> fetchByArchivedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVED_BY, values);
    }
}
