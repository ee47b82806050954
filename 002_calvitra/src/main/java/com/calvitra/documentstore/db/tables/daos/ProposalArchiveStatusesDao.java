package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.ProposalArchiveStatuses;
import com.calvitra.documentstore.db.tables.records.ProposalArchiveStatusesRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * The suppression applies to the whole class and hides every compiler warning for code added here.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ProposalArchiveStatusesDao extends DAOImpl<ProposalArchiveStatusesRecord, ProposalArchiveStatuses, Integer> {

    /**
     * Create a new ProposalArchiveStatusesDao without any configuration
     */
    public ProposalArchiveStatusesDao() {
        // The DAO stays detached until setConfiguration is called, and no query can run before
        // that.
        super(com.calvitra.documentstore.db.tables.ProposalArchiveStatuses.PROPOSAL_ARCHIVE_STATUSES, ProposalArchiveStatuses.class);
    }

    /**
     * Create a new ProposalArchiveStatusesDao with an attached configuration
     */
    public ProposalArchiveStatusesDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.ProposalArchiveStatuses.PROPOSAL_ARCHIVE_STATUSES, ProposalArchiveStatuses.class, configuration);
    }

    @Override
    public Integer getId(ProposalArchiveStatuses object) {
        // DAOImpl reads the primary key through this method. A pojo not yet stored may return a
        // null id.
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalArchiveStatuses> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // As in every range method here, both ends are included and a null bound leaves that side
        // open. A reversed pair such as (10, 5) matches nothing.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalArchiveStatuses.PROPOSAL_ARCHIVE_STATUSES.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<ProposalArchiveStatuses> fetchById(Integer... values) {
        // Passing no values yields an empty list. Repeated ids return each row once, and a null id
        // matches nothing.
        return fetch(com.calvitra.documentstore.db.tables.ProposalArchiveStatuses.PROPOSAL_ARCHIVE_STATUSES.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public ProposalArchiveStatuses fetchOneById(Integer value) {
        // Returns null when no row has this id or when value is null. Throws TooManyRowsException
        // if more than one row matches.
        return fetchOne(com.calvitra.documentstore.db.tables.ProposalArchiveStatuses.PROPOSAL_ARCHIVE_STATUSES.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<ProposalArchiveStatuses> fetchOptionalById(Integer value) {
        // Gives an empty Optional instead of null when nothing matches. More than one row still
        // throws.
        return fetchOptional(com.calvitra.documentstore.db.tables.ProposalArchiveStatuses.PROPOSAL_ARCHIVE_STATUSES.ID, value);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalArchiveStatuses> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalArchiveStatuses.PROPOSAL_ARCHIVE_STATUSES.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<ProposalArchiveStatuses> fetchByWorkspaceId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalArchiveStatuses.PROPOSAL_ARCHIVE_STATUSES.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalArchiveStatuses> fetchRangeOfName(String lowerInclusive, String upperInclusive) {
        // Names compare by the database's collation. A bound of "M" includes "M" but not "Ma".
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalArchiveStatuses.PROPOSAL_ARCHIVE_STATUSES.NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>name IN (values)</code>
     */
    public List<ProposalArchiveStatuses> fetchByName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalArchiveStatuses.PROPOSAL_ARCHIVE_STATUSES.NAME, values);
    }

    /**
     * Fetch records that have <code>is_system BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalArchiveStatuses> fetchRangeOfIsSystem(Boolean lowerInclusive, Boolean upperInclusive) {
        // Rows where is_system is NULL match neither this range nor fetchByIsSystem, whatever
        // bounds are passed.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalArchiveStatuses.PROPOSAL_ARCHIVE_STATUSES.IS_SYSTEM, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>is_system IN (values)</code>
     */
    public List<ProposalArchiveStatuses> fetchByIsSystem(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalArchiveStatuses.PROPOSAL_ARCHIVE_STATUSES.IS_SYSTEM, values);
    }

    /**
     * Fetch records that have <code>created_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalArchiveStatuses> fetchRangeOfCreatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalArchiveStatuses.PROPOSAL_ARCHIVE_STATUSES.CREATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_by IN (values)</code>
     */
    public List<ProposalArchiveStatuses> fetchByCreatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalArchiveStatuses.PROPOSAL_ARCHIVE_STATUSES.CREATED_BY, values);
    }

    /**
     * Fetch records that have <code>updated_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalArchiveStatuses> fetchRangeOfUpdatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalArchiveStatuses.PROPOSAL_ARCHIVE_STATUSES.UPDATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_by IN (values)</code>
     */
    public List<ProposalArchiveStatuses> fetchByUpdatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalArchiveStatuses.PROPOSAL_ARCHIVE_STATUSES.UPDATED_BY, values);
    }

    /**
     * Fetch records that have <code>last_updated BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalArchiveStatuses> fetchRangeOfLastUpdated(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // Both ends are inclusive, so a range ending at some instant includes rows whose
        // last_updated equals it exactly.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalArchiveStatuses.PROPOSAL_ARCHIVE_STATUSES.LAST_UPDATED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>last_updated IN (values)</code>
     */
    public List<ProposalArchiveStatuses> fetchByLastUpdated(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalArchiveStatuses.PROPOSAL_ARCHIVE_STATUSES.LAST_UPDATED, values);
    }

    /**
     * Fetch records that have <code>locked BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalArchiveStatuses> fetchRangeOfLocked(Boolean lowerInclusive, Boolean upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalArchiveStatuses.PROPOSAL_ARCHIVE_STATUSES.LOCKED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>locked IN (values)</code>
     */
    public List<ProposalArchiveStatuses> fetchByLocked(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalArchiveStatuses.PROPOSAL_ARCHIVE_STATUSES.LOCKED, values);
    }
}
