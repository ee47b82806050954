/*
 * Gives typed read access to the ORGANISATION_EBUY table by extending jOOQ's DAOImpl, which
 * already supplies insert, update, delete and findById keyed by whatever getId returns. Each query
 * method passes one column of the table to an inherited helper. fetchRange filters on inclusive
 * bounds, fetch matches any of several values, and fetchOne or fetchOptional look up a single row.
 * All of them run through the Configuration held by DAOImpl, so one must be attached before the
 * first call.
 */
package com.calvitra.documentstore.db.tables.daos;

import static com.calvitra.documentstore.db.tables.OrganisationEbuy.ORGANISATION_EBUY;

import com.calvitra.documentstore.db.tables.pojos.OrganisationEbuy;
import com.calvitra.documentstore.db.tables.records.OrganisationEbuyRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.JSONB;
import org.jooq.impl.DAOImpl;

public class OrganisationEbuyDao extends DAOImpl<OrganisationEbuyRecord, OrganisationEbuy, Integer> {

    /**
     * Creates the DAO with no Configuration. One has to be supplied through setConfiguration
     * before any query or write, because there is otherwise no connection to run against.
     */
    public OrganisationEbuyDao() {
        super(ORGANISATION_EBUY, OrganisationEbuy.class);
    }

    /**
     * Binds the DAO to the given Configuration, whose connection and SQL dialect every inherited
     * query and write then uses.
     */
    public OrganisationEbuyDao(Configuration configuration) {
        super(ORGANISATION_EBUY, OrganisationEbuy.class, configuration);
    }

    /**
     * DAOImpl calls this to find the key for update, delete and exists on a pojo, so the workspace
     * ID serves as this table's primary key.
     */
    @Override
    public Integer getId(OrganisationEbuy object) {
        return object.getWorkspaceId();
    }

    /**
     * Both bounds are inclusive, so fetchRangeOfWorkspaceId(10, 12) returns the rows with
     * workspace IDs 10, 11 and 12.
     */
    public List<OrganisationEbuy> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(ORGANISATION_EBUY.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Returns every row whose workspace ID equals any of the given values. An ID with no row is
     * simply absent from the list rather than causing an error.
     */
    public List<OrganisationEbuy> fetchByWorkspaceId(Integer... values) {
        return fetch(ORGANISATION_EBUY.WORKSPACE_ID, values);
    }

    /**
     * Returns null when no row has this workspace ID. jOOQ's fetchOne throws if more than one row
     * matches, which a key column should rule out.
     */
    public OrganisationEbuy fetchOneByWorkspaceId(Integer value) {
        return (OrganisationEbuy) fetchOne(ORGANISATION_EBUY.WORKSPACE_ID, value);
    }

    /**
     * Same lookup as fetchOneByWorkspaceId, but it yields an empty Optional instead of null when
     * the row is missing.
     */
    public Optional<OrganisationEbuy> fetchOptionalByWorkspaceId(Integer value) {
        return fetchOptional(ORGANISATION_EBUY.WORKSPACE_ID, value);
    }

    /**
     * For String[] columns the bounds compare as whole arrays in the database's array ordering,
     * element by element from the first. They do not test individual entries, and the same applies
     * to every array range method below.
     */
    public List<OrganisationEbuy> fetchRangeOfAgencies(String[] lowerInclusive, String[] upperInclusive) {
        return fetchRange(ORGANISATION_EBUY.AGENCIES, lowerInclusive, upperInclusive);
    }

    /**
     * Each argument is one complete array. A row matches only when its column equals one of them
     * exactly, order and length included, so this cannot find rows that merely contain a given
     * code.
     */
    public List<OrganisationEbuy> fetchByAgencies(String[]... values) {
        return fetch(ORGANISATION_EBUY.AGENCIES, values);
    }

    public List<OrganisationEbuy> fetchRangeOfContractVehicles(String[] lowerInclusive, String[] upperInclusive) {
        return fetchRange(ORGANISATION_EBUY.CONTRACT_VEHICLES, lowerInclusive, upperInclusive);
    }

    public List<OrganisationEbuy> fetchByContractVehicles(String[]... values) {
        return fetch(ORGANISATION_EBUY.CONTRACT_VEHICLES, values);
    }

    public List<OrganisationEbuy> fetchRangeOfContractTypes(String[] lowerInclusive, String[] upperInclusive) {
        return fetchRange(ORGANISATION_EBUY.CONTRACT_TYPES, lowerInclusive, upperInclusive);
    }

    public List<OrganisationEbuy> fetchByContractTypes(String[]... values) {
        return fetch(ORGANISATION_EBUY.CONTRACT_TYPES, values);
    }

    public List<OrganisationEbuy> fetchRangeOfNaicsCodes(String[] lowerInclusive, String[] upperInclusive) {
        return fetchRange(ORGANISATION_EBUY.NAICS_CODES, lowerInclusive, upperInclusive);
    }

    public List<OrganisationEbuy> fetchByNaicsCodes(String[]... values) {
        return fetch(ORGANISATION_EBUY.NAICS_CODES, values);
    }

    public List<OrganisationEbuy> fetchRangeOfCategories(String[] lowerInclusive, String[] upperInclusive) {
        return fetchRange(ORGANISATION_EBUY.CATEGORIES, lowerInclusive, upperInclusive);
    }

    public List<OrganisationEbuy> fetchByCategories(String[]... values) {
        return fetch(ORGANISATION_EBUY.CATEGORIES, values);
    }

    public List<OrganisationEbuy> fetchRangeOfSubAgencies(String[] lowerInclusive, String[] upperInclusive) {
        return fetchRange(ORGANISATION_EBUY.SUB_AGENCIES, lowerInclusive, upperInclusive);
    }

    public List<OrganisationEbuy> fetchBySubAgencies(String[]... values) {
        return fetch(ORGANISATION_EBUY.SUB_AGENCIES, values);
    }

    public List<OrganisationEbuy> fetchRangeOfDeliveries(String[] lowerInclusive, String[] upperInclusive) {
        return fetchRange(ORGANISATION_EBUY.DELIVERIES, lowerInclusive, upperInclusive);
    }

    public List<OrganisationEbuy> fetchByDeliveries(String[]... values) {
        return fetch(ORGANISATION_EBUY.DELIVERIES, values);
    }

    /**
     * JSONB bounds compare using the database's ordering of jsonb values, not any field inside the
     * documents.
     */
    public List<OrganisationEbuy> fetchRangeOfEnabledFields(JSONB lowerInclusive, JSONB upperInclusive) {
        return fetchRange(ORGANISATION_EBUY.ENABLED_FIELDS, lowerInclusive, upperInclusive);
    }

    public List<OrganisationEbuy> fetchByEnabledFields(JSONB... values) {
        return fetch(ORGANISATION_EBUY.ENABLED_FIELDS, values);
    }

    /**
     * Inclusive at both ends, so passing the same instant as both bounds returns the rows stamped
     * with exactly that time.
     */
    public List<OrganisationEbuy> fetchRangeOfLastUpdated(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(ORGANISATION_EBUY.LAST_UPDATED, lowerInclusive, upperInclusive);
    }

    public List<OrganisationEbuy> fetchByLastUpdated(OffsetDateTime... values) {
        return fetch(ORGANISATION_EBUY.LAST_UPDATED, values);
    }

    public List<OrganisationEbuy> fetchRangeOfUpdatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(ORGANISATION_EBUY.UPDATED_BY, lowerInclusive, upperInclusive);
    }

    public List<OrganisationEbuy> fetchByUpdatedBy(String... values) {
        return fetch(ORGANISATION_EBUY.UPDATED_BY, values);
    }
}
