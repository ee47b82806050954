package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.enums.EntitySource;
import com.calvitra.documentstore.db.tables.pojos.ContractDetailsSamGov;
import com.calvitra.documentstore.db.tables.records.ContractDetailsSamGovRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Data access for contract_details_sam_gov, keyed by the integer id. Lookups by contract_id and
 * workspace_id return lists rather than a single row.
 */
public class ContractDetailsSamGovDao extends DAOImpl<ContractDetailsSamGovRecord, ContractDetailsSamGov, Integer> {

    /**
     * Create a new ContractDetailsSamGovDao without any configuration
     */
    public ContractDetailsSamGovDao() {
        // Queries fail until a configuration is attached with setConfiguration, because there is
        // no connection before that.
        super(com.calvitra.documentstore.db.tables.ContractDetailsSamGov.CONTRACT_DETAILS_SAM_GOV, ContractDetailsSamGov.class);
    }

    /**
     * Create a new ContractDetailsSamGovDao with an attached configuration
     */
    public ContractDetailsSamGovDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.ContractDetailsSamGov.CONTRACT_DETAILS_SAM_GOV, ContractDetailsSamGov.class, configuration);
    }

    /**
     * update, delete and exists on a ContractDetailsSamGov identify the row by this id, so it must
     * return the primary key.
     */
    @Override
    public Integer getId(ContractDetailsSamGov object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ContractDetailsSamGov> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // A null bound leaves that side open. A lower bound above the upper one matches nothing,
        // for example (10, 5).
        return fetchRange(com.calvitra.documentstore.db.tables.ContractDetailsSamGov.CONTRACT_DETAILS_SAM_GOV.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<ContractDetailsSamGov> fetchById(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ContractDetailsSamGov.CONTRACT_DETAILS_SAM_GOV.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public ContractDetailsSamGov fetchOneById(Integer value) {
        // Returns null when no row has this id. The primary key keeps the result to at most one
        // row.
        return fetchOne(com.calvitra.documentstore.db.tables.ContractDetailsSamGov.CONTRACT_DETAILS_SAM_GOV.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<ContractDetailsSamGov> fetchOptionalById(Integer value) {
        // Same as fetchOneById, but an absent row comes back as Optional.empty() rather than null.
        return fetchOptional(com.calvitra.documentstore.db.tables.ContractDetailsSamGov.CONTRACT_DETAILS_SAM_GOV.ID, value);
    }

    /**
     * Fetch records that have <code>contract_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ContractDetailsSamGov> fetchRangeOfContractId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ContractDetailsSamGov.CONTRACT_DETAILS_SAM_GOV.CONTRACT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>contract_id IN (values)</code>
     */
    public List<ContractDetailsSamGov> fetchByContractId(Integer... values) {
        // An empty argument list yields an empty list, and null entries never match.
        return fetch(com.calvitra.documentstore.db.tables.ContractDetailsSamGov.CONTRACT_DETAILS_SAM_GOV.CONTRACT_ID, values);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ContractDetailsSamGov> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ContractDetailsSamGov.CONTRACT_DETAILS_SAM_GOV.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<ContractDetailsSamGov> fetchByWorkspaceId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ContractDetailsSamGov.CONTRACT_DETAILS_SAM_GOV.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>awarded_date BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ContractDetailsSamGov> fetchRangeOfAwardedDate(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // Both bounds are inclusive. An upper bound at midnight includes only awards at exactly
        // that instant, not the rest of that day.
        return fetchRange(com.calvitra.documentstore.db.tables.ContractDetailsSamGov.CONTRACT_DETAILS_SAM_GOV.AWARDED_DATE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>awarded_date IN (values)</code>
     */
    public List<ContractDetailsSamGov> fetchByAwardedDate(OffsetDateTime... values) {
        // Matches only exact timestamps, so a value must carry the same instant and precision the
        // column holds.
        return fetch(com.calvitra.documentstore.db.tables.ContractDetailsSamGov.CONTRACT_DETAILS_SAM_GOV.AWARDED_DATE, values);
    }

    /**
     * Fetch records that have <code>start_date BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ContractDetailsSamGov> fetchRangeOfStartDate(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ContractDetailsSamGov.CONTRACT_DETAILS_SAM_GOV.START_DATE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>start_date IN (values)</code>
     */
    public List<ContractDetailsSamGov> fetchByStartDate(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.ContractDetailsSamGov.CONTRACT_DETAILS_SAM_GOV.START_DATE, values);
    }

    /**
     * Fetch records that have <code>end_date BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ContractDetailsSamGov> fetchRangeOfEndDate(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // Rows with a null end_date are never returned by a range, even when both bounds are
        // null-free and wide.
        return fetchRange(com.calvitra.documentstore.db.tables.ContractDetailsSamGov.CONTRACT_DETAILS_SAM_GOV.END_DATE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>end_date IN (values)</code>
     */
    public List<ContractDetailsSamGov> fetchByEndDate(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.ContractDetailsSamGov.CONTRACT_DETAILS_SAM_GOV.END_DATE, values);
    }

    /**
     * Fetch records that have <code>set_aside BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ContractDetailsSamGov> fetchRangeOfSetAside(String lowerInclusive, String upperInclusive) {
        // String bounds compare by the database's collation, so case and accents can place values
        // differently than Java would.
        return fetchRange(com.calvitra.documentstore.db.tables.ContractDetailsSamGov.CONTRACT_DETAILS_SAM_GOV.SET_ASIDE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>set_aside IN (values)</code>
     */
    public List<ContractDetailsSamGov> fetchBySetAside(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ContractDetailsSamGov.CONTRACT_DETAILS_SAM_GOV.SET_ASIDE, values);
    }

    /**
     * Fetch records that have <code>customer BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ContractDetailsSamGov> fetchRangeOfCustomer(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ContractDetailsSamGov.CONTRACT_DETAILS_SAM_GOV.CUSTOMER, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>customer IN (values)</code>
     */
    public List<ContractDetailsSamGov> fetchByCustomer(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ContractDetailsSamGov.CONTRACT_DETAILS_SAM_GOV.CUSTOMER, values);
    }

    /**
     * Fetch records that have <code>creation_date BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ContractDetailsSamGov> fetchRangeOfCreationDate(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ContractDetailsSamGov.CONTRACT_DETAILS_SAM_GOV.CREATION_DATE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>creation_date IN (values)</code>
     */
    public List<ContractDetailsSamGov> fetchByCreationDate(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.ContractDetailsSamGov.CONTRACT_DETAILS_SAM_GOV.CREATION_DATE, values);
    }

    /**
     * Fetch records that have <code>created_by BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ContractDetailsSamGov> fetchRangeOfCreatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ContractDetailsSamGov.CONTRACT_DETAILS_SAM_GOV.CREATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_by IN (values)</code>
     */
    public List<ContractDetailsSamGov> fetchByCreatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ContractDetailsSamGov.CONTRACT_DETAILS_SAM_GOV.CREATED_BY, values);
    }

    /**
     * Fetch records that have <code>type BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ContractDetailsSamGov> fetchRangeOfType(String lowerInclusive, String upperInclusive) {
        // type is a String column, so this range is alphabetical in the database's collation, not
        // by any enum order.
        return fetchRange(com.calvitra.documentstore.db.tables.ContractDetailsSamGov.CONTRACT_DETAILS_SAM_GOV.TYPE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>type IN (values)</code>
     */
    public List<ContractDetailsSamGov> fetchByType(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ContractDetailsSamGov.CONTRACT_DETAILS_SAM_GOV.TYPE, values);
    }

    /**
     * Fetch records that have <code>entity_source BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ContractDetailsSamGov> fetchRangeOfEntitySource(EntitySource lowerInclusive, EntitySource upperInclusive) {
        // EntitySource values are compared by the database, so the order is the database's and
        // need not follow the Java enum's ordinal.
        return fetchRange(com.calvitra.documentstore.db.tables.ContractDetailsSamGov.CONTRACT_DETAILS_SAM_GOV.ENTITY_SOURCE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>entity_source IN (values)</code>
     */
    public List<ContractDetailsSamGov> fetchByEntitySource(EntitySource... values) {
        // A null argument never matches a row, including rows whose entity_source is null.
        return fetch(com.calvitra.documentstore.db.tables.ContractDetailsSamGov.CONTRACT_DETAILS_SAM_GOV.ENTITY_SOURCE, values);
    }
}
