package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.ContractVehiclePattern;
import com.calvitra.documentstore.db.tables.records.ContractVehiclePatternRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Maps rows of the contract vehicle pattern table to POJOs keyed by a Long id; the third type
 * argument must match the id column's Java type.
 */
public class ContractVehiclePatternDao extends DAOImpl<ContractVehiclePatternRecord, ContractVehiclePattern, Long> {

    /**
     * Create a new ContractVehiclePatternDao without any configuration
     */
    public ContractVehiclePatternDao() {
        // The table is named in full because the imported POJO has the same simple name. Without a
        // Configuration, queries fail until setConfiguration supplies one.
        super(com.calvitra.documentstore.db.tables.ContractVehiclePattern.CONTRACT_VEHICLE_PATTERN, ContractVehiclePattern.class);
    }

    /**
     * Create a new ContractVehiclePatternDao with an attached configuration
     */
    public ContractVehiclePatternDao(Configuration configuration) {
        // All queries run against the connection and dialect held by this Configuration.
        super(com.calvitra.documentstore.db.tables.ContractVehiclePattern.CONTRACT_VEHICLE_PATTERN, ContractVehiclePattern.class, configuration);
    }

    /**
     * The base DAO gets a POJO's key through this method, for example when checking whether the
     * object already exists.
     */
    @Override
    public Long getId(ContractVehiclePattern object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ContractVehiclePattern> fetchRangeOfId(Long lowerInclusive, Long upperInclusive) {
        // Both bounds are inclusive: (10, 20) returns ids 10 through 20, at most 11 rows, while
        // (20, 10) returns nothing because SQL BETWEEN does not swap reversed bounds.
        return fetchRange(com.calvitra.documentstore.db.tables.ContractVehiclePattern.CONTRACT_VEHICLE_PATTERN.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<ContractVehiclePattern> fetchById(Long... values) {
        // With no values the IN list is empty and the result is an empty list. A null among the
        // values never matches, since SQL equality with null is unknown.
        return fetch(com.calvitra.documentstore.db.tables.ContractVehiclePattern.CONTRACT_VEHICLE_PATTERN.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public ContractVehiclePattern fetchOneById(Long value) {
        // Returns null when no row matches and throws if more than one does, so callers must check
        // for null.
        return fetchOne(com.calvitra.documentstore.db.tables.ContractVehiclePattern.CONTRACT_VEHICLE_PATTERN.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<ContractVehiclePattern> fetchOptionalById(Long value) {
        // Same lookup, but an absent row becomes an empty Optional; more than one match still
        // throws.
        return fetchOptional(com.calvitra.documentstore.db.tables.ContractVehiclePattern.CONTRACT_VEHICLE_PATTERN.ID, value);
    }

    /**
     * Fetch records that have <code>prefix BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ContractVehiclePattern> fetchRangeOfPrefix(String lowerInclusive, String upperInclusive) {
        // String bounds are compared by the database's collation, which need not match the order
        // of Java's String.compareTo.
        return fetchRange(com.calvitra.documentstore.db.tables.ContractVehiclePattern.CONTRACT_VEHICLE_PATTERN.PREFIX, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>prefix IN (values)</code>
     */
    public List<ContractVehiclePattern> fetchByPrefix(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ContractVehiclePattern.CONTRACT_VEHICLE_PATTERN.PREFIX, values);
    }

    /**
     * Fetch a unique record that has <code>prefix = value</code>
     */
    public ContractVehiclePattern fetchOneByPrefix(String value) {
        // Prefix is the only column besides id with single-row lookups; if two rows share a
        // prefix, this throws instead of choosing one.
        return fetchOne(com.calvitra.documentstore.db.tables.ContractVehiclePattern.CONTRACT_VEHICLE_PATTERN.PREFIX, value);
    }

    /**
     * Fetch a unique record that has <code>prefix = value</code>
     */
    public Optional<ContractVehiclePattern> fetchOptionalByPrefix(String value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.ContractVehiclePattern.CONTRACT_VEHICLE_PATTERN.PREFIX, value);
    }

    /**
     * Fetch records that have <code>generated_regex BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ContractVehiclePattern> fetchRangeOfGeneratedRegex(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ContractVehiclePattern.CONTRACT_VEHICLE_PATTERN.GENERATED_REGEX, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>generated_regex IN (values)</code>
     */
    public List<ContractVehiclePattern> fetchByGeneratedRegex(String... values) {
        // generated_regex has no single-row lookup, so all patterns sharing one regex come back
        // together.
        return fetch(com.calvitra.documentstore.db.tables.ContractVehiclePattern.CONTRACT_VEHICLE_PATTERN.GENERATED_REGEX, values);
    }

    /**
     * Fetch records that have <code>vehicle_name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ContractVehiclePattern> fetchRangeOfVehicleName(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ContractVehiclePattern.CONTRACT_VEHICLE_PATTERN.VEHICLE_NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>vehicle_name IN (values)</code>
     */
    public List<ContractVehiclePattern> fetchByVehicleName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ContractVehiclePattern.CONTRACT_VEHICLE_PATTERN.VEHICLE_NAME, values);
    }

    /**
     * Fetch records that have <code>example_contract BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ContractVehiclePattern> fetchRangeOfExampleContract(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ContractVehiclePattern.CONTRACT_VEHICLE_PATTERN.EXAMPLE_CONTRACT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>example_contract IN (values)</code>
     */
    public List<ContractVehiclePattern> fetchByExampleContract(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ContractVehiclePattern.CONTRACT_VEHICLE_PATTERN.EXAMPLE_CONTRACT, values);
    }

    /**
     * Fetch records that have <code>created_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ContractVehiclePattern> fetchRangeOfCreatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ContractVehiclePattern.CONTRACT_VEHICLE_PATTERN.CREATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_by IN (values)</code>
     */
    public List<ContractVehiclePattern> fetchByCreatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ContractVehiclePattern.CONTRACT_VEHICLE_PATTERN.CREATED_BY, values);
    }

    /**
     * Fetch records that have <code>created_on BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ContractVehiclePattern> fetchRangeOfCreatedOn(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // Either bound is inclusive: a range ending at midnight includes rows created exactly at
        // midnight.
        return fetchRange(com.calvitra.documentstore.db.tables.ContractVehiclePattern.CONTRACT_VEHICLE_PATTERN.CREATED_ON, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_on IN (values)</code>
     */
    public List<ContractVehiclePattern> fetchByCreatedOn(OffsetDateTime... values) {
        // Matches only timestamps equal to a given value, so a value differing by a fraction of a
        // second finds nothing; use the range form for a period.
        return fetch(com.calvitra.documentstore.db.tables.ContractVehiclePattern.CONTRACT_VEHICLE_PATTERN.CREATED_ON, values);
    }

    /**
     * Fetch records that have <code>updated_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ContractVehiclePattern> fetchRangeOfUpdatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ContractVehiclePattern.CONTRACT_VEHICLE_PATTERN.UPDATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_by IN (values)</code>
     */
    public List<ContractVehiclePattern> fetchByUpdatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ContractVehiclePattern.CONTRACT_VEHICLE_PATTERN.UPDATED_BY, values);
    }

    /**
     * Fetch records that have <code>updated_on BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ContractVehiclePattern> fetchRangeOfUpdatedOn(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ContractVehiclePattern.CONTRACT_VEHICLE_PATTERN.UPDATED_ON, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_on IN (values)</code>
     */
    public List<ContractVehiclePattern> fetchByUpdatedOn(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.ContractVehiclePattern.CONTRACT_VEHICLE_PATTERN.UPDATED_ON, values);
    }
}
