package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.OrganisationUkTender;
import com.calvitra.documentstore.db.tables.records.OrganisationUkTenderRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.JSONB;
import org.jooq.impl.DAOImpl;

/**
 * The id type and the unique fetches below treat workspace_id as the key, so the inherited insert,
 * update, delete and exists calls address rows through workspace_id.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class OrganisationUkTenderDao extends DAOImpl<OrganisationUkTenderRecord, OrganisationUkTender, Integer> {

    /**
     * Create a new OrganisationUkTenderDao without any configuration
     */
    public OrganisationUkTenderDao() {
        // No query can run without a configuration. Attach one with setConfiguration before
        // calling any fetch method.
        super(com.calvitra.documentstore.db.tables.OrganisationUkTender.ORGANISATION_UK_TENDER, OrganisationUkTender.class);
    }

    /**
     * Create a new OrganisationUkTenderDao with an attached configuration
     */
    public OrganisationUkTenderDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.OrganisationUkTender.ORGANISATION_UK_TENDER, OrganisationUkTender.class, configuration);
    }

    // DAOImpl reads this key for update, delete and exists. Returning any column other than
    // workspace_id would make those calls target the wrong row.
    @Override
    public Integer getId(OrganisationUkTender object) {
        return object.getWorkspaceId();
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<OrganisationUkTender> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        // A null bound drops that side of the range: a null lower bound gives workspace_id <=
        // upper, a null upper bound gives >= lower, and both null returns every row. Bounds are
        // inclusive and are not swapped, so (10, 5) returns an empty list. Rows with a null column
        // never match.
        return fetchRange(com.calvitra.documentstore.db.tables.OrganisationUkTender.ORGANISATION_UK_TENDER.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<OrganisationUkTender> fetchByWorkspaceId(Integer... values) {
        // Duplicate values are harmless. Passing no values returns an empty list, not all rows,
        // and a null entry matches nothing.
        return fetch(com.calvitra.documentstore.db.tables.OrganisationUkTender.ORGANISATION_UK_TENDER.WORKSPACE_ID, values);
    }

    /**
     * Fetch a unique record that has <code>workspace_id = value</code>
     */
    public OrganisationUkTender fetchOneByWorkspaceId(Integer value) {
        // Returns null when no row matches. More than one match throws instead of picking one.
        return fetchOne(com.calvitra.documentstore.db.tables.OrganisationUkTender.ORGANISATION_UK_TENDER.WORKSPACE_ID, value);
    }

    /**
     * Fetch a unique record that has <code>workspace_id = value</code>
     */
    public Optional<OrganisationUkTender> fetchOptionalByWorkspaceId(Integer value) {
        // Same lookup as above, but a missing row becomes an empty Optional instead of null.
        return fetchOptional(com.calvitra.documentstore.db.tables.OrganisationUkTender.ORGANISATION_UK_TENDER.WORKSPACE_ID, value);
    }

    /**
     * Fetch records that have <code>contracting_authorities BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<OrganisationUkTender> fetchRangeOfContractingAuthorities(String[] lowerInclusive, String[] upperInclusive) {
        // Arrays compare element by element in order, so this range is lexicographic over whole
        // arrays. For example, {"A","C"} lies between {"A","B"} and {"B"}. It does not test
        // whether an array contains a given authority.
        return fetchRange(com.calvitra.documentstore.db.tables.OrganisationUkTender.ORGANISATION_UK_TENDER.CONTRACTING_AUTHORITIES, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>contracting_authorities IN (values)</code>
     */
    public List<OrganisationUkTender> fetchByContractingAuthorities(String[]... values) {
        // Each value must equal the stored array exactly, in both order and length. {"A","B"} does
        // not match a row holding {"B","A"} or {"A","B","C"}.
        return fetch(com.calvitra.documentstore.db.tables.OrganisationUkTender.ORGANISATION_UK_TENDER.CONTRACTING_AUTHORITIES, values);
    }

    /**
     * Fetch records that have <code>cpv_codes BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<OrganisationUkTender> fetchRangeOfCpvCodes(String[] lowerInclusive, String[] upperInclusive) {
        // This uses the same whole-array ordering, so a range of codes does not select rows that
        // contain a code inside that range.
        return fetchRange(com.calvitra.documentstore.db.tables.OrganisationUkTender.ORGANISATION_UK_TENDER.CPV_CODES, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>cpv_codes IN (values)</code>
     */
    public List<OrganisationUkTender> fetchByCpvCodes(String[]... values) {
        return fetch(com.calvitra.documentstore.db.tables.OrganisationUkTender.ORGANISATION_UK_TENDER.CPV_CODES, values);
    }

    /**
     * Fetch records that have <code>notice_types BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<OrganisationUkTender> fetchRangeOfNoticeTypes(String[] lowerInclusive, String[] upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OrganisationUkTender.ORGANISATION_UK_TENDER.NOTICE_TYPES, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>notice_types IN (values)</code>
     */
    public List<OrganisationUkTender> fetchByNoticeTypes(String[]... values) {
        return fetch(com.calvitra.documentstore.db.tables.OrganisationUkTender.ORGANISATION_UK_TENDER.NOTICE_TYPES, values);
    }

    /**
     * Fetch records that have <code>suitabilities BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<OrganisationUkTender> fetchRangeOfSuitabilities(String[] lowerInclusive, String[] upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OrganisationUkTender.ORGANISATION_UK_TENDER.SUITABILITIES, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>suitabilities IN (values)</code>
     */
    public List<OrganisationUkTender> fetchBySuitabilities(String[]... values) {
        return fetch(com.calvitra.documentstore.db.tables.OrganisationUkTender.ORGANISATION_UK_TENDER.SUITABILITIES, values);
    }

    /**
     * Fetch records that have <code>estimated_value_min BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<OrganisationUkTender> fetchRangeOfEstimatedValueMin(Integer lowerInclusive, Integer upperInclusive) {
        // Only estimated_value_min is compared. A row with min 2000 and max 8000 is returned for
        // bounds (1000, 5000), whatever its max.
        return fetchRange(com.calvitra.documentstore.db.tables.OrganisationUkTender.ORGANISATION_UK_TENDER.ESTIMATED_VALUE_MIN, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>estimated_value_min IN (values)</code>
     */
    public List<OrganisationUkTender> fetchByEstimatedValueMin(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OrganisationUkTender.ORGANISATION_UK_TENDER.ESTIMATED_VALUE_MIN, values);
    }

    /**
     * Fetch records that have <code>estimated_value_max BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<OrganisationUkTender> fetchRangeOfEstimatedValueMax(Integer lowerInclusive, Integer upperInclusive) {
        // Only estimated_value_max is compared here, not the min column.
        return fetchRange(com.calvitra.documentstore.db.tables.OrganisationUkTender.ORGANISATION_UK_TENDER.ESTIMATED_VALUE_MAX, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>estimated_value_max IN (values)</code>
     */
    public List<OrganisationUkTender> fetchByEstimatedValueMax(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OrganisationUkTender.ORGANISATION_UK_TENDER.ESTIMATED_VALUE_MAX, values);
    }

    /**
     * Fetch records that have <code>delivery_regions BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<OrganisationUkTender> fetchRangeOfDeliveryRegions(String[] lowerInclusive, String[] upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OrganisationUkTender.ORGANISATION_UK_TENDER.DELIVERY_REGIONS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>delivery_regions IN (values)</code>
     */
    public List<OrganisationUkTender> fetchByDeliveryRegions(String[]... values) {
        return fetch(com.calvitra.documentstore.db.tables.OrganisationUkTender.ORGANISATION_UK_TENDER.DELIVERY_REGIONS, values);
    }

    /**
     * Fetch records that have <code>localities BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<OrganisationUkTender> fetchRangeOfLocalities(String[] lowerInclusive, String[] upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OrganisationUkTender.ORGANISATION_UK_TENDER.LOCALITIES, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>localities IN (values)</code>
     */
    public List<OrganisationUkTender> fetchByLocalities(String[]... values) {
        return fetch(com.calvitra.documentstore.db.tables.OrganisationUkTender.ORGANISATION_UK_TENDER.LOCALITIES, values);
    }

    /**
     * Fetch records that have <code>countries BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<OrganisationUkTender> fetchRangeOfCountries(String[] lowerInclusive, String[] upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OrganisationUkTender.ORGANISATION_UK_TENDER.COUNTRIES, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>countries IN (values)</code>
     */
    public List<OrganisationUkTender> fetchByCountries(String[]... values) {
        return fetch(com.calvitra.documentstore.db.tables.OrganisationUkTender.ORGANISATION_UK_TENDER.COUNTRIES, values);
    }

    /**
     * Fetch records that have <code>buyer_types BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<OrganisationUkTender> fetchRangeOfBuyerTypes(String[] lowerInclusive, String[] upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OrganisationUkTender.ORGANISATION_UK_TENDER.BUYER_TYPES, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>buyer_types IN (values)</code>
     */
    public List<OrganisationUkTender> fetchByBuyerTypes(String[]... values) {
        return fetch(com.calvitra.documentstore.db.tables.OrganisationUkTender.ORGANISATION_UK_TENDER.BUYER_TYPES, values);
    }

    /**
     * Fetch records that have <code>procedure_types BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<OrganisationUkTender> fetchRangeOfProcedureTypes(String[] lowerInclusive, String[] upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OrganisationUkTender.ORGANISATION_UK_TENDER.PROCEDURE_TYPES, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>procedure_types IN (values)</code>
     */
    public List<OrganisationUkTender> fetchByProcedureTypes(String[]... values) {
        return fetch(com.calvitra.documentstore.db.tables.OrganisationUkTender.ORGANISATION_UK_TENDER.PROCEDURE_TYPES, values);
    }

    /**
     * Fetch records that have <code>enabled_fields BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<OrganisationUkTender> fetchRangeOfEnabledFields(JSONB lowerInclusive, JSONB upperInclusive) {
        // The ordering is the database's jsonb ordering, which does not follow the meaning of the
        // enabled fields.
        return fetchRange(com.calvitra.documentstore.db.tables.OrganisationUkTender.ORGANISATION_UK_TENDER.ENABLED_FIELDS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>enabled_fields IN (values)</code>
     */
    public List<OrganisationUkTender> fetchByEnabledFields(JSONB... values) {
        // Matching uses jsonb equality, so key order and whitespace in the supplied JSON make no
        // difference, but every key and value must agree.
        return fetch(com.calvitra.documentstore.db.tables.OrganisationUkTender.ORGANISATION_UK_TENDER.ENABLED_FIELDS, values);
    }

    /**
     * Fetch records that have <code>last_updated BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<OrganisationUkTender> fetchRangeOfLastUpdated(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // Both ends are inclusive, so an update stamped exactly at upperInclusive is returned.
        return fetchRange(com.calvitra.documentstore.db.tables.OrganisationUkTender.ORGANISATION_UK_TENDER.LAST_UPDATED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>last_updated IN (values)</code>
     */
    public List<OrganisationUkTender> fetchByLastUpdated(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.OrganisationUkTender.ORGANISATION_UK_TENDER.LAST_UPDATED, values);
    }

    /**
     * Fetch records that have <code>updated_by BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<OrganisationUkTender> fetchRangeOfUpdatedBy(String lowerInclusive, String upperInclusive) {
        // String bounds compare by the column's collation, so the order may differ from
        // String.compareTo.
        return fetchRange(com.calvitra.documentstore.db.tables.OrganisationUkTender.ORGANISATION_UK_TENDER.UPDATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_by IN (values)</code>
     */
    public List<OrganisationUkTender> fetchByUpdatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OrganisationUkTender.ORGANISATION_UK_TENDER.UPDATED_BY, values);
    }
}
