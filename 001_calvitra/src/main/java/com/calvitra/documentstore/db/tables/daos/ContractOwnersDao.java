package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.ContractOwners;
import com.calvitra.documentstore.db.tables.records.ContractOwnersRecord;

import java.time.OffsetDateTime;
import java.util.List;

import org.jooq.Configuration;
import org.jooq.Record2;
import org.jooq.impl.DAOImpl;

/**
 * Assigns workspace users as owners of a contract. The key is the contract_id and
 * workspace_user_id pair, so a user owns a given contract at most once.
 */
public class ContractOwnersDao extends DAOImpl<ContractOwnersRecord, ContractOwners, Record2<Integer, Integer>> {

    /**
     * Create a new ContractOwnersDao without any configuration
     */
    public ContractOwnersDao() {
        // Every query fails until setConfiguration supplies a connection.
        super(com.calvitra.documentstore.db.tables.ContractOwners.CONTRACT_OWNERS, ContractOwners.class);
    }

    /**
     * Create a new ContractOwnersDao with an attached configuration
     */
    public ContractOwnersDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.ContractOwners.CONTRACT_OWNERS, ContractOwners.class, configuration);
    }

    @Override
    public Record2<Integer, Integer> getId(ContractOwners object) {
        // The key order is contract_id then workspace_user_id. Contract 7 owned by user 42 is
        // identified by (7, 42); update and delete use this to find the row.
        return compositeKeyRecord(object.getContractId(), object.getWorkspaceUserId());
    }

    /**
     * Fetch records that have <code>contract_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ContractOwners> fetchRangeOfContractId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ContractOwners.CONTRACT_OWNERS.CONTRACT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>contract_id IN (values)</code>
     */
    public List<ContractOwners> fetchByContractId(Integer... values) {
        // Returns all owner rows for the given contracts. An empty argument list returns nothing
        // rather than every owner.
        return fetch(com.calvitra.documentstore.db.tables.ContractOwners.CONTRACT_OWNERS.CONTRACT_ID, values);
    }

    /**
     * Fetch records that have <code>workspace_user_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ContractOwners> fetchRangeOfWorkspaceUserId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ContractOwners.CONTRACT_OWNERS.WORKSPACE_USER_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_user_id IN (values)</code>
     */
    public List<ContractOwners> fetchByWorkspaceUserId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ContractOwners.CONTRACT_OWNERS.WORKSPACE_USER_ID, values);
    }

    /**
     * Fetch records that have <code>assigned_by BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ContractOwners> fetchRangeOfAssignedBy(Integer lowerInclusive, Integer upperInclusive) {
        // assigned_by holds an integer, unlike the string created_by columns on other tables, so
        // bounds are numeric. A lower bound above the upper one matches nothing.
        return fetchRange(com.calvitra.documentstore.db.tables.ContractOwners.CONTRACT_OWNERS.ASSIGNED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>assigned_by IN (values)</code>
     */
    public List<ContractOwners> fetchByAssignedBy(Integer... values) {
        // A null entry never matches, so rows with a null assigned_by cannot be found here.
        return fetch(com.calvitra.documentstore.db.tables.ContractOwners.CONTRACT_OWNERS.ASSIGNED_BY, values);
    }

    /**
     * Fetch records that have <code>assigned_at BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ContractOwners> fetchRangeOfAssignedAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // Both ends are inclusive. A null bound leaves that side open, and rows with a null
        // assigned_at fall in no range.
        return fetchRange(com.calvitra.documentstore.db.tables.ContractOwners.CONTRACT_OWNERS.ASSIGNED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>assigned_at IN (values)</code>
     */
    public List<ContractOwners> fetchByAssignedAt(OffsetDateTime... values) {
        // Matches only identical timestamps, so the value must have the same instant and
        // fractional precision as the stored one.
        return fetch(com.calvitra.documentstore.db.tables.ContractOwners.CONTRACT_OWNERS.ASSIGNED_AT, values);
    }
}
