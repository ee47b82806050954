package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.Contract;
import com.calvitra.documentstore.db.tables.records.ContractRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Contract rows are keyed by the Integer id column. The String contract_id is a separate column
 * and is not what DAOImpl uses as the key.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ContractDao extends DAOImpl<ContractRecord, Contract, Integer> {

    /**
     * Create a new ContractDao without any configuration
     */
    public ContractDao() {
        // Call setConfiguration on a DAO built this way before running queries.
        super(com.calvitra.documentstore.db.tables.Contract.CONTRACT, Contract.class);
    }

    /**
     * Create a new ContractDao with an attached configuration
     */
    public ContractDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.Contract.CONTRACT, Contract.class, configuration);
    }

    // update, delete and exists find the row through this id and never through contract_id.
    @Override
    public Integer getId(Contract object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Contract> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // Null bounds open that side of the range, two nulls return every contract, and given
        // bounds are inclusive.
        return fetchRange(com.calvitra.documentstore.db.tables.Contract.CONTRACT.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<Contract> fetchById(Integer... values) {
        // Looks up the numeric key. To find by the String contract_id, use fetchByContractId.
        return fetch(com.calvitra.documentstore.db.tables.Contract.CONTRACT.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Contract fetchOneById(Integer value) {
        // Null when absent. jOOQ throws TooManyRowsException if more than one row matches.
        return fetchOne(com.calvitra.documentstore.db.tables.Contract.CONTRACT.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<Contract> fetchOptionalById(Integer value) {
        // An empty Optional replaces the null that fetchOneById returns for a missing row.
        return fetchOptional(com.calvitra.documentstore.db.tables.Contract.CONTRACT.ID, value);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Contract> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Contract.CONTRACT.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<Contract> fetchByWorkspaceId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.Contract.CONTRACT.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>parent_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Contract> fetchRangeOfParentId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Contract.CONTRACT.PARENT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>parent_id IN (values)</code>
     */
    public List<Contract> fetchByParentId(Integer... values) {
        // IN never matches NULL, so contracts with no parent_id are never returned, even when null
        // is among the values.
        return fetch(com.calvitra.documentstore.db.tables.Contract.CONTRACT.PARENT_ID, values);
    }

    /**
     * Fetch records that have <code>contract_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Contract> fetchRangeOfContractId(String lowerInclusive, String upperInclusive) {
        // contract_id is text, so "10" sorts before "9" and a range "1" to "5" includes "10" and
        // "100".
        return fetchRange(com.calvitra.documentstore.db.tables.Contract.CONTRACT.CONTRACT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>contract_id IN (values)</code>
     */
    public List<Contract> fetchByContractId(String... values) {
        // Exact, case-sensitive match under the database collation. An empty argument list returns
        // nothing.
        return fetch(com.calvitra.documentstore.db.tables.Contract.CONTRACT.CONTRACT_ID, values);
    }

    /**
     * Fetch records that have <code>name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Contract> fetchRangeOfName(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Contract.CONTRACT.NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>name IN (values)</code>
     */
    public List<Contract> fetchByName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Contract.CONTRACT.NAME, values);
    }

    /**
     * Fetch records that have <code>archived_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Contract> fetchRangeOfArchivedAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // With only one bound given, contracts whose archived_at is NULL are left out. Both
        // instants are inclusive.
        return fetchRange(com.calvitra.documentstore.db.tables.Contract.CONTRACT.ARCHIVED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>archived_at IN (values)</code>
     */
    public List<Contract> fetchByArchivedAt(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.Contract.CONTRACT.ARCHIVED_AT, values);
    }

    /**
     * Fetch records that have <code>archived_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Contract> fetchRangeOfArchivedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Contract.CONTRACT.ARCHIVED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>archived_by IN (values)</code>
     */
    public List<Contract> fetchByArchivedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Contract.CONTRACT.ARCHIVED_BY, values);
    }

    /**
     * Fetch records that have <code>created_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Contract> fetchRangeOfCreatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Contract.CONTRACT.CREATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_by IN (values)</code>
     */
    public List<Contract> fetchByCreatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Contract.CONTRACT.CREATED_BY, values);
    }

    /**
     * Fetch records that have <code>archive_status_id BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<Contract> fetchRangeOfArchiveStatusId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Contract.CONTRACT.ARCHIVE_STATUS_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>archive_status_id IN (values)</code>
     */
    public List<Contract> fetchByArchiveStatusId(Integer... values) {
        // An empty argument list returns nothing, and NULL archive_status_id rows are never
        // matched, even by passing null.
        return fetch(com.calvitra.documentstore.db.tables.Contract.CONTRACT.ARCHIVE_STATUS_ID, values);
    }

    /**
     * Fetch records that have <code>archive_note BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Contract> fetchRangeOfArchiveNote(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Contract.CONTRACT.ARCHIVE_NOTE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>archive_note IN (values)</code>
     */
    public List<Contract> fetchByArchiveNote(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Contract.CONTRACT.ARCHIVE_NOTE, values);
    }
}
