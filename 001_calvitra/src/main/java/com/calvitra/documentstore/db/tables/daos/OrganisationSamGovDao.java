/*
 * Gives typed read access to the ORGANISATION_SAM_GOV table through jOOQ's DAOImpl, which supplies
 * the write and findById operations. getId tells DAOImpl which column identifies a row. Every
 * other method turns one column into a query through an inherited helper: an inclusive range, a
 * match against any of several values, or a single-row lookup. Calls share only the Configuration
 * that DAOImpl holds, and it must be present before anything runs.
 */
package com.calvitra.documentstore.db.tables.daos;

import static com.calvitra.documentstore.db.tables.OrganisationSamGov.ORGANISATION_SAM_GOV;

import com.calvitra.documentstore.db.tables.pojos.OrganisationSamGov;
import com.calvitra.documentstore.db.tables.records.OrganisationSamGovRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.JSONB;
import org.jooq.impl.DAOImpl;

public class OrganisationSamGovDao extends DAOImpl<OrganisationSamGovRecord, OrganisationSamGov, Integer> {

    /**
     * Builds the DAO without a Configuration. setConfiguration must be called before it can
     * execute anything, because no connection exists until then.
     */
    public OrganisationSamGovDao() {
        super(ORGANISATION_SAM_GOV, OrganisationSamGov.class);
    }

    /**
     * Ties the DAO to this Configuration, so all inherited reads and writes use its connection and
     * dialect.
     */
    public OrganisationSamGovDao(Configuration configuration) {
        super(ORGANISATION_SAM_GOV, OrganisationSamGov.class, configuration);
    }

    /**
     * DAOImpl uses this value as the key in update, delete and exists, so the workspace ID
     * identifies each row of this table.
     */
    @Override
    public Integer getId(OrganisationSamGov object) {
        return object.getWorkspaceId();
    }

    /**
     * Inclusive range, so fetchRangeOfWorkspaceId(5, 5) returns at most the single row with
     * workspace ID 5.
     */
    public List<OrganisationSamGov> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(ORGANISATION_SAM_GOV.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Builds one query matching any of the given IDs. Values with no row are left out of the
     * result without error.
     */
    public List<OrganisationSamGov> fetchByWorkspaceId(Integer... values) {
        return fetch(ORGANISATION_SAM_GOV.WORKSPACE_ID, values);
    }

    /**
     * Gives null when nothing matches. jOOQ's fetchOne throws rather than picking one if several
     * rows share the workspace ID.
     */
    public OrganisationSamGov fetchOneByWorkspaceId(Integer value) {
        return (OrganisationSamGov) fetchOne(ORGANISATION_SAM_GOV.WORKSPACE_ID, value);
    }

    /**
     * Same lookup as fetchOneByWorkspaceId, but it wraps the result so that a missing row becomes
     * Optional.empty() instead of null.
     */
    public Optional<OrganisationSamGov> fetchOptionalByWorkspaceId(Integer value) {
        return fetchOptional(ORGANISATION_SAM_GOV.WORKSPACE_ID, value);
    }

    /**
     * Bounds are whole String[] values ordered by the database's array comparison, so entries are
     * compared in sequence from the first. This applies to each array range method in this class.
     */
    public List<OrganisationSamGov> fetchRangeOfDepartmentAgencies(String[] lowerInclusive, String[] upperInclusive) {
        return fetchRange(ORGANISATION_SAM_GOV.DEPARTMENT_AGENCIES, lowerInclusive, upperInclusive);
    }

    /**
     * Matches whole arrays for equality, element order included. A row holding the same codes in a
     * different order is not returned, and the other array fetch methods behave the same way.
     */
    public List<OrganisationSamGov> fetchByDepartmentAgencies(String[]... values) {
        return fetch(ORGANISATION_SAM_GOV.DEPARTMENT_AGENCIES, values);
    }

    public List<OrganisationSamGov> fetchRangeOfNaicsCodes(String[] lowerInclusive, String[] upperInclusive) {
        return fetchRange(ORGANISATION_SAM_GOV.NAICS_CODES, lowerInclusive, upperInclusive);
    }

    public List<OrganisationSamGov> fetchByNaicsCodes(String[]... values) {
        return fetch(ORGANISATION_SAM_GOV.NAICS_CODES, values);
    }

    public List<OrganisationSamGov> fetchRangeOfClassificationCodes(String[] lowerInclusive, String[] upperInclusive) {
        return fetchRange(ORGANISATION_SAM_GOV.CLASSIFICATION_CODES, lowerInclusive, upperInclusive);
    }

    public List<OrganisationSamGov> fetchByClassificationCodes(String[]... values) {
        return fetch(ORGANISATION_SAM_GOV.CLASSIFICATION_CODES, values);
    }

    public List<OrganisationSamGov> fetchRangeOfTypes(String[] lowerInclusive, String[] upperInclusive) {
        return fetchRange(ORGANISATION_SAM_GOV.TYPES, lowerInclusive, upperInclusive);
    }

    public List<OrganisationSamGov> fetchByTypes(String[]... values) {
        return fetch(ORGANISATION_SAM_GOV.TYPES, values);
    }

    public List<OrganisationSamGov> fetchRangeOfSetAsideCodes(String[] lowerInclusive, String[] upperInclusive) {
        return fetchRange(ORGANISATION_SAM_GOV.SET_ASIDE_CODES, lowerInclusive, upperInclusive);
    }

    public List<OrganisationSamGov> fetchBySetAsideCodes(String[]... values) {
        return fetch(ORGANISATION_SAM_GOV.SET_ASIDE_CODES, values);
    }

    public List<OrganisationSamGov> fetchRangeOfSubTiers(String[] lowerInclusive, String[] upperInclusive) {
        return fetchRange(ORGANISATION_SAM_GOV.SUB_TIERS, lowerInclusive, upperInclusive);
    }

    public List<OrganisationSamGov> fetchBySubTiers(String[]... values) {
        return fetch(ORGANISATION_SAM_GOV.SUB_TIERS, values);
    }

    public List<OrganisationSamGov> fetchRangeOfOffices(String[] lowerInclusive, String[] upperInclusive) {
        return fetchRange(ORGANISATION_SAM_GOV.OFFICES, lowerInclusive, upperInclusive);
    }

    public List<OrganisationSamGov> fetchByOffices(String[]... values) {
        return fetch(ORGANISATION_SAM_GOV.OFFICES, values);
    }

    /**
     * Plain String bounds follow the database collation and are inclusive. For example, the range
     * "A" to "C" includes "B" and "C" but not "CA", which sorts after "C".
     */
    public List<OrganisationSamGov> fetchRangeOfPop(String lowerInclusive, String upperInclusive) {
        return fetchRange(ORGANISATION_SAM_GOV.POP, lowerInclusive, upperInclusive);
    }

    public List<OrganisationSamGov> fetchByPop(String... values) {
        return fetch(ORGANISATION_SAM_GOV.POP, values);
    }

    /**
     * Same inclusive, collation-ordered comparison as fetchRangeOfPop, applied to the office
     * location column.
     */
    public List<OrganisationSamGov> fetchRangeOfOfficeLocation(String lowerInclusive, String upperInclusive) {
        return fetchRange(ORGANISATION_SAM_GOV.OFFICE_LOCATION, lowerInclusive, upperInclusive);
    }

    public List<OrganisationSamGov> fetchByOfficeLocation(String... values) {
        return fetch(ORGANISATION_SAM_GOV.OFFICE_LOCATION, values);
    }

    /**
     * Ranges over JSONB use the database's jsonb ordering of whole documents, not a comparison of
     * any single key inside them.
     */
    public List<OrganisationSamGov> fetchRangeOfEnabledFields(JSONB lowerInclusive, JSONB upperInclusive) {
        return fetchRange(ORGANISATION_SAM_GOV.ENABLED_FIELDS, lowerInclusive, upperInclusive);
    }

    public List<OrganisationSamGov> fetchByEnabledFields(JSONB... values) {
        return fetch(ORGANISATION_SAM_GOV.ENABLED_FIELDS, values);
    }

    /**
     * Both instants are inclusive, so a range ending at a row's exact last-updated timestamp still
     * returns that row.
     */
    public List<OrganisationSamGov> fetchRangeOfLastUpdated(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(ORGANISATION_SAM_GOV.LAST_UPDATED, lowerInclusive, upperInclusive);
    }

    public List<OrganisationSamGov> fetchByLastUpdated(OffsetDateTime... values) {
        return fetch(ORGANISATION_SAM_GOV.LAST_UPDATED, values);
    }

    /**
     * Inclusive String range over the updater column, ordered by the database collation.
     */
    public List<OrganisationSamGov> fetchRangeOfUpdatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(ORGANISATION_SAM_GOV.UPDATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Returns rows whose updater equals any of the given strings. Passing no values yields an
     * empty match rather than every row.
     */
    public List<OrganisationSamGov> fetchByUpdatedBy(String... values) {
        return fetch(ORGANISATION_SAM_GOV.UPDATED_BY, values);
    }
}
