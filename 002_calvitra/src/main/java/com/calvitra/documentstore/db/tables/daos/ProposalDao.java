package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.enums.EntityType;
import com.calvitra.documentstore.db.tables.pojos.Proposal;
import com.calvitra.documentstore.db.tables.records.ProposalRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Maps PROPOSAL rows to Proposal objects keyed by the Integer ID column. Each finder below runs
 * one SELECT on this table, filtered on a single column.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ProposalDao extends DAOImpl<ProposalRecord, Proposal, Integer> {

    /**
     * Create a new ProposalDao without any configuration
     */
    public ProposalDao() {
        // A DAO built this way has no connection, so no query can run. A configuration must be
        // attached with setConfiguration before the first fetch, insert, update or delete.
        super(com.calvitra.documentstore.db.tables.Proposal.PROPOSAL, Proposal.class);
    }

    /**
     * Create a new ProposalDao with an attached configuration
     */
    public ProposalDao(Configuration configuration) {
        // All queries from this DAO use the connection and SQL dialect of the given configuration.
        super(com.calvitra.documentstore.db.tables.Proposal.PROPOSAL, Proposal.class, configuration);
    }

    // The base class uses this key to find the stored row for a Proposal when updating, deleting
    // or checking existence. It must therefore return the primary key column and nothing else.
    @Override
    public Integer getId(Proposal object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>ID BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Proposal> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // Both bounds are inclusive, so 10 and 12 return IDs 10, 11 and 12. A null lower bound
        // becomes ID <= upper, a null upper bound becomes ID >= lower, and two nulls return every
        // row.
        return fetchRange(com.calvitra.documentstore.db.tables.Proposal.PROPOSAL.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>ID IN (values)</code>
     */
    public List<Proposal> fetchById(Integer... values) {
        // An empty argument list returns an empty list. A null among the values never matches,
        // because SQL IN does not match NULL.
        return fetch(com.calvitra.documentstore.db.tables.Proposal.PROPOSAL.ID, values);
    }

    /**
     * Fetch a unique record that has <code>ID = value</code>
     */
    public Proposal fetchOneById(Integer value) {
        // Returns null when no row matches. A second match would throw, which the primary key
        // rules out.
        return fetchOne(com.calvitra.documentstore.db.tables.Proposal.PROPOSAL.ID, value);
    }

    /**
     * Fetch a unique record that has <code>ID = value</code>
     */
    public Optional<Proposal> fetchOptionalById(Integer value) {
        // Returns an empty Optional, not null, when no row has this ID.
        return fetchOptional(com.calvitra.documentstore.db.tables.Proposal.PROPOSAL.ID, value);
    }

    /**
     * Fetch records that have <code>WORKSPACE_ID BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Proposal> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Proposal.PROPOSAL.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>WORKSPACE_ID IN (values)</code>
     */
    public List<Proposal> fetchByWorkspaceId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.Proposal.PROPOSAL.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>OPPORTUNITY_ID BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Proposal> fetchRangeOfOpportunityId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Proposal.PROPOSAL.OPPORTUNITY_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>OPPORTUNITY_ID IN (values)</code>
     */
    public List<Proposal> fetchByOpportunityId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.Proposal.PROPOSAL.OPPORTUNITY_ID, values);
    }

    /**
     * Fetch records that have <code>STARTED_BY BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Proposal> fetchRangeOfStartedBy(String lowerInclusive, String upperInclusive) {
        // String bounds are compared in the database's collation, not by Java's compareTo. With
        // bounds "a" to "b", "alice" is included but "bob" is not, since "bob" sorts after "b".
        return fetchRange(com.calvitra.documentstore.db.tables.Proposal.PROPOSAL.STARTED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>STARTED_BY IN (values)</code>
     */
    public List<Proposal> fetchByStartedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Proposal.PROPOSAL.STARTED_BY, values);
    }

    /**
     * Fetch records that have <code>STARTED_DATE BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Proposal> fetchRangeOfStartedDate(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // Rows whose STARTED_DATE falls exactly on either bound are included.
        return fetchRange(com.calvitra.documentstore.db.tables.Proposal.PROPOSAL.STARTED_DATE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>STARTED_DATE IN (values)</code>
     */
    public List<Proposal> fetchByStartedDate(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.Proposal.PROPOSAL.STARTED_DATE, values);
    }

    /**
     * Fetch records that have <code>STATUS BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Proposal> fetchRangeOfStatus(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Proposal.PROPOSAL.STATUS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>STATUS IN (values)</code>
     */
    public List<Proposal> fetchByStatus(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Proposal.PROPOSAL.STATUS, values);
    }

    /**
     * Fetch records that have <code>PROPOSAL_TYPE BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Proposal> fetchRangeOfProposalType(EntityType lowerInclusive, EntityType upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Proposal.PROPOSAL.PROPOSAL_TYPE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>PROPOSAL_TYPE IN (values)</code>
     */
    public List<Proposal> fetchByProposalType(EntityType... values) {
        return fetch(com.calvitra.documentstore.db.tables.Proposal.PROPOSAL.PROPOSAL_TYPE, values);
    }

    /**
     * Fetch records that have <code>TITLE BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Proposal> fetchRangeOfTitle(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Proposal.PROPOSAL.TITLE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>TITLE IN (values)</code>
     */
    public List<Proposal> fetchByTitle(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Proposal.PROPOSAL.TITLE, values);
    }

    /**
     * Fetch records that have <code>DESCRIPTION BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Proposal> fetchRangeOfDescription(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Proposal.PROPOSAL.DESCRIPTION, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>DESCRIPTION IN (values)</code>
     */
    public List<Proposal> fetchByDescription(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Proposal.PROPOSAL.DESCRIPTION, values);
    }

    /**
     * Fetch records that have <code>OUTLINE_LOCKED BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Proposal> fetchRangeOfOutlineLocked(Boolean lowerInclusive, Boolean upperInclusive) {
        // A range of false to true covers both values. Rows whose OUTLINE_LOCKED is NULL match no
        // range.
        return fetchRange(com.calvitra.documentstore.db.tables.Proposal.PROPOSAL.OUTLINE_LOCKED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>OUTLINE_LOCKED IN (values)</code>
     */
    public List<Proposal> fetchByOutlineLocked(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.Proposal.PROPOSAL.OUTLINE_LOCKED, values);
    }

    /**
     * Fetch records that have <code>OUTLINE_LOCKED_BY BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<Proposal> fetchRangeOfOutlineLockedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Proposal.PROPOSAL.OUTLINE_LOCKED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>OUTLINE_LOCKED_BY IN (values)</code>
     */
    public List<Proposal> fetchByOutlineLockedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Proposal.PROPOSAL.OUTLINE_LOCKED_BY, values);
    }

    /**
     * Fetch records that have <code>OUTLINE_LOCKED_AT BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<Proposal> fetchRangeOfOutlineLockedAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Proposal.PROPOSAL.OUTLINE_LOCKED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>OUTLINE_LOCKED_AT IN (values)</code>
     */
    public List<Proposal> fetchByOutlineLockedAt(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.Proposal.PROPOSAL.OUTLINE_LOCKED_AT, values);
    }

    /**
     * Fetch records that have <code>ARCHIVED_AT BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Proposal> fetchRangeOfArchivedAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Proposal.PROPOSAL.ARCHIVED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>ARCHIVED_AT IN (values)</code>
     */
    public List<Proposal> fetchByArchivedAt(OffsetDateTime... values) {
        // Unarchived proposals cannot be found here. Passing null produces IN (NULL), which
        // matches nothing.
        return fetch(com.calvitra.documentstore.db.tables.Proposal.PROPOSAL.ARCHIVED_AT, values);
    }

    /**
     * Fetch records that have <code>ARCHIVED_BY BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Proposal> fetchRangeOfArchivedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Proposal.PROPOSAL.ARCHIVED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>ARCHIVED_BY IN (values)</code>
     */
    public List<Proposal> fetchByArchivedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Proposal.PROPOSAL.ARCHIVED_BY, values);
    }

    /**
     * Fetch records that have <code>ARCHIVE_STATUS_ID BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<Proposal> fetchRangeOfArchiveStatusId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Proposal.PROPOSAL.ARCHIVE_STATUS_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>ARCHIVE_STATUS_ID IN (values)</code>
     */
    public List<Proposal> fetchByArchiveStatusId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.Proposal.PROPOSAL.ARCHIVE_STATUS_ID, values);
    }

    /**
     * Fetch records that have <code>ARCHIVE_NOTE BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Proposal> fetchRangeOfArchiveNote(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Proposal.PROPOSAL.ARCHIVE_NOTE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>ARCHIVE_NOTE IN (values)</code>
     */
    public List<Proposal> fetchByArchiveNote(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Proposal.PROPOSAL.ARCHIVE_NOTE, values);
    }
}
