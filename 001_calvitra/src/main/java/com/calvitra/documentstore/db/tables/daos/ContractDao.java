package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.Contract;
import com.calvitra.documentstore.db.tables.records.ContractRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * The DAO for contracts.
 */
public class ContractDao extends DAOImpl<ContractRecord, Contract, Integer> {

    /**
     * Create a new ContractDao without any configuration
     */
    public ContractDao() {
        // Without a configuration this DAO has no connection, so setConfiguration must be called
        // before any fetch, insert, update or delete, or the query fails.
        super(com.calvitra.documentstore.db.tables.Contract.CONTRACT, Contract.class);
    }

    /**
     * Create a new ContractDao with an attached configuration
     */
    public ContractDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.Contract.CONTRACT, Contract.class, configuration);
    }

    /**
     * DAOImpl uses this value as the primary key for update, delete and exists calls on a
     * Contract, so it must stay the id column and nothing else.
     */
    @Override
    public Integer getId(Contract object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Contract> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // A null bound leaves that side open, so (null, 10) means id <= 10. With lower above
        // upper, BETWEEN matches nothing: (10, 5) returns an empty list.
        return fetchRange(com.calvitra.documentstore.db.tables.Contract.CONTRACT.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<Contract> fetchById(Integer... values) {
        // An empty argument list returns an empty list, not every row. A null entry never matches,
        // because SQL equality with NULL is never true.
        return fetch(com.calvitra.documentstore.db.tables.Contract.CONTRACT.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Contract fetchOneById(Integer value) {
        // Returns null when no row has this id. More than one match would throw, but the primary
        // key rules that out.
        return fetchOne(com.calvitra.documentstore.db.tables.Contract.CONTRACT.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<Contract> fetchOptionalById(Integer value) {
        // The same lookup as fetchOneById, but a missing row gives an empty Optional instead of
        // null.
        return fetchOptional(com.calvitra.documentstore.db.tables.Contract.CONTRACT.ID, value);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND upperInclusive</code>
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
     * Fetch records that have <code>parent_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Contract> fetchRangeOfParentId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Contract.CONTRACT.PARENT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>parent_id IN (values)</code>
     */
    public List<Contract> fetchByParentId(Integer... values) {
        // Passing null finds nothing, so contracts whose parent_id is null cannot be listed
        // through this method.
        return fetch(com.calvitra.documentstore.db.tables.Contract.CONTRACT.PARENT_ID, values);
    }

    /**
     * Fetch records that have <code>contract_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Contract> fetchRangeOfContractId(String lowerInclusive, String upperInclusive) {
        // contract_id here is a String column, separate from the integer key id. The ordering used
        // by BETWEEN is the database's collation, not String.compareTo.
        return fetchRange(com.calvitra.documentstore.db.tables.Contract.CONTRACT.CONTRACT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>contract_id IN (values)</code>
     */
    public List<Contract> fetchByContractId(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Contract.CONTRACT.CONTRACT_ID, values);
    }

    /**
     * Fetch records that have <code>name BETWEEN lowerInclusive AND upperInclusive</code>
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
     * Fetch records that have <code>archived_at BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Contract> fetchRangeOfArchivedAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // Both ends are inclusive. A null bound leaves that side open, and rows with a null
        // archived_at never fall inside any range.
        return fetchRange(com.calvitra.documentstore.db.tables.Contract.CONTRACT.ARCHIVED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>archived_at IN (values)</code>
     */
    public List<Contract> fetchByArchivedAt(OffsetDateTime... values) {
        // A null value matches no row, so contracts that have never been archived cannot be found
        // here. Equality is exact, so a value with finer fractional seconds than the column stores
        // will not match.
        return fetch(com.calvitra.documentstore.db.tables.Contract.CONTRACT.ARCHIVED_AT, values);
    }

    /**
     * Fetch records that have <code>archived_by BETWEEN lowerInclusive AND upperInclusive</code>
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
     * Fetch records that have <code>created_by BETWEEN lowerInclusive AND upperInclusive</code>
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
}
