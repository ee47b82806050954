package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.ContractArchiveStatuses;
import com.calvitra.documentstore.db.tables.records.ContractArchiveStatusesRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * The key type here is Integer, so ids passed in must be Integer, not Long.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ContractArchiveStatusesDao extends DAOImpl<ContractArchiveStatusesRecord, ContractArchiveStatuses, Integer> {

    /**
     * Create a new ContractArchiveStatusesDao without any configuration
     */
    public ContractArchiveStatusesDao() {
        // A DAO built this way needs setConfiguration before it can run any query.
        super(com.calvitra.documentstore.db.tables.ContractArchiveStatuses.CONTRACT_ARCHIVE_STATUSES, ContractArchiveStatuses.class);
    }

    /**
     * Create a new ContractArchiveStatusesDao with an attached configuration
     */
    public ContractArchiveStatusesDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.ContractArchiveStatuses.CONTRACT_ARCHIVE_STATUSES, ContractArchiveStatuses.class, configuration);
    }

    // DAOImpl reads this key for update, delete and exists, so a status POJO without an id cannot
    // be written back.
    @Override
    public Integer getId(ContractArchiveStatuses object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ContractArchiveStatuses> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // A null bound leaves that side open, two nulls return the whole table, and both given
        // ends are inclusive: 1 to 3 returns ids 1, 2 and 3.
        return fetchRange(com.calvitra.documentstore.db.tables.ContractArchiveStatuses.CONTRACT_ARCHIVE_STATUSES.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<ContractArchiveStatuses> fetchById(Integer... values) {
        // No arguments means an empty IN list and an empty result.
        return fetch(com.calvitra.documentstore.db.tables.ContractArchiveStatuses.CONTRACT_ARCHIVE_STATUSES.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public ContractArchiveStatuses fetchOneById(Integer value) {
        // Null when no row has this id. jOOQ throws TooManyRowsException if more than one does.
        return fetchOne(com.calvitra.documentstore.db.tables.ContractArchiveStatuses.CONTRACT_ARCHIVE_STATUSES.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<ContractArchiveStatuses> fetchOptionalById(Integer value) {
        // Same as fetchOneById, but a missing row comes back as an empty Optional.
        return fetchOptional(com.calvitra.documentstore.db.tables.ContractArchiveStatuses.CONTRACT_ARCHIVE_STATUSES.ID, value);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ContractArchiveStatuses> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ContractArchiveStatuses.CONTRACT_ARCHIVE_STATUSES.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<ContractArchiveStatuses> fetchByWorkspaceId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ContractArchiveStatuses.CONTRACT_ARCHIVE_STATUSES.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ContractArchiveStatuses> fetchRangeOfName(String lowerInclusive, String upperInclusive) {
        // Name ranges use the database's text collation, so "Zeta" may sort before or after
        // "alpha" depending on case rules.
        return fetchRange(com.calvitra.documentstore.db.tables.ContractArchiveStatuses.CONTRACT_ARCHIVE_STATUSES.NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>name IN (values)</code>
     */
    public List<ContractArchiveStatuses> fetchByName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ContractArchiveStatuses.CONTRACT_ARCHIVE_STATUSES.NAME, values);
    }

    /**
     * Fetch records that have <code>is_system BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ContractArchiveStatuses> fetchRangeOfIsSystem(Boolean lowerInclusive, Boolean upperInclusive) {
        // With false sorting before true, false to true returns every row whose is_system is not
        // NULL.
        return fetchRange(com.calvitra.documentstore.db.tables.ContractArchiveStatuses.CONTRACT_ARCHIVE_STATUSES.IS_SYSTEM, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>is_system IN (values)</code>
     */
    public List<ContractArchiveStatuses> fetchByIsSystem(Boolean... values) {
        // SQL IN never matches NULL, so passing null finds no rows with a NULL is_system.
        return fetch(com.calvitra.documentstore.db.tables.ContractArchiveStatuses.CONTRACT_ARCHIVE_STATUSES.IS_SYSTEM, values);
    }

    /**
     * Fetch records that have <code>created_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ContractArchiveStatuses> fetchRangeOfCreatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ContractArchiveStatuses.CONTRACT_ARCHIVE_STATUSES.CREATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_by IN (values)</code>
     */
    public List<ContractArchiveStatuses> fetchByCreatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ContractArchiveStatuses.CONTRACT_ARCHIVE_STATUSES.CREATED_BY, values);
    }

    /**
     * Fetch records that have <code>updated_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ContractArchiveStatuses> fetchRangeOfUpdatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ContractArchiveStatuses.CONTRACT_ARCHIVE_STATUSES.UPDATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_by IN (values)</code>
     */
    public List<ContractArchiveStatuses> fetchByUpdatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ContractArchiveStatuses.CONTRACT_ARCHIVE_STATUSES.UPDATED_BY, values);
    }

    /**
     * Fetch records that have <code>last_updated BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ContractArchiveStatuses> fetchRangeOfLastUpdated(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // Inclusive on both ends. A row with a NULL last_updated never falls inside a bounded
        // range.
        return fetchRange(com.calvitra.documentstore.db.tables.ContractArchiveStatuses.CONTRACT_ARCHIVE_STATUSES.LAST_UPDATED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>last_updated IN (values)</code>
     */
    public List<ContractArchiveStatuses> fetchByLastUpdated(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.ContractArchiveStatuses.CONTRACT_ARCHIVE_STATUSES.LAST_UPDATED, values);
    }

    /**
     * Fetch records that have <code>locked BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ContractArchiveStatuses> fetchRangeOfLocked(Boolean lowerInclusive, Boolean upperInclusive) {
        // A NULL locked value is neither true nor false here, so such rows appear only when both
        // bounds are null.
        return fetchRange(com.calvitra.documentstore.db.tables.ContractArchiveStatuses.CONTRACT_ARCHIVE_STATUSES.LOCKED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>locked IN (values)</code>
     */
    public List<ContractArchiveStatuses> fetchByLocked(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.ContractArchiveStatuses.CONTRACT_ARCHIVE_STATUSES.LOCKED, values);
    }
}
