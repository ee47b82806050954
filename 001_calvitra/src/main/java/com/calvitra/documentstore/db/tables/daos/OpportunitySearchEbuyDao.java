package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.OpportunitySearchEbuy;
import com.calvitra.documentstore.db.tables.records.OpportunitySearchEbuyRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Data access for OPPORTUNITY_SEARCH_EBUY rows keyed by request_id. The inherited insert, update,
 * delete and findById all rely on getId below.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class OpportunitySearchEbuyDao extends DAOImpl<OpportunitySearchEbuyRecord, OpportunitySearchEbuy, String> {

    /**
     * Create a new OpportunitySearchEbuyDao without any configuration
     */
    public OpportunitySearchEbuyDao() {
        // No configuration is attached here, so one must be set before any query runs.
        super(com.calvitra.documentstore.db.tables.OpportunitySearchEbuy.OPPORTUNITY_SEARCH_EBUY, OpportunitySearchEbuy.class);
    }

    /**
     * Create a new OpportunitySearchEbuyDao with an attached configuration
     */
    public OpportunitySearchEbuyDao(Configuration configuration) {
        // The configuration supplies the connection and dialect that every inherited and declared
        // query uses.
        super(com.calvitra.documentstore.db.tables.OpportunitySearchEbuy.OPPORTUNITY_SEARCH_EBUY, OpportunitySearchEbuy.class, configuration);
    }

    @Override
    public String getId(OpportunitySearchEbuy object) {
        // request_id is the primary key. Update, delete and exists on a POJO match rows by this
        // value, so a POJO whose request_id is null matches no stored row.
        return object.getRequestId();
    }

    /**
     * Fetch records that have <code>request_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchEbuy> fetchRangeOfRequestId(String lowerInclusive, String upperInclusive) {
        // Both bounds are inclusive and compared as text in the database's collation. So ("A",
        // "C") returns "B-1" but not "C-1", because "C-1" sorts after "C". A null bound drops that
        // side of the condition, and two nulls return every row.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchEbuy.OPPORTUNITY_SEARCH_EBUY.REQUEST_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>request_id IN (values)</code>
     */
    public List<OpportunitySearchEbuy> fetchByRequestId(String... values) {
        // An empty argument list gives an empty result, not every row.
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchEbuy.OPPORTUNITY_SEARCH_EBUY.REQUEST_ID, values);
    }

    /**
     * Fetch a unique record that has <code>request_id = value</code>
     */
    public OpportunitySearchEbuy fetchOneByRequestId(String value) {
        // Returns null when nothing matches. Because request_id is the key, at most one row can
        // match.
        return fetchOne(com.calvitra.documentstore.db.tables.OpportunitySearchEbuy.OPPORTUNITY_SEARCH_EBUY.REQUEST_ID, value);
    }

    /**
     * Fetch a unique record that has <code>request_id = value</code>
     */
    public Optional<OpportunitySearchEbuy> fetchOptionalByRequestId(String value) {
        // Same lookup as fetchOneByRequestId, but absence comes back as an empty Optional instead
        // of null.
        return fetchOptional(com.calvitra.documentstore.db.tables.OpportunitySearchEbuy.OPPORTUNITY_SEARCH_EBUY.REQUEST_ID, value);
    }

    /**
     * Fetch records that have <code>vehicle_name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchEbuy> fetchRangeOfVehicleName(String lowerInclusive, String upperInclusive) {
        // Uses the same inclusive text ordering as fetchRangeOfRequestId, not a natural or numeric
        // order.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchEbuy.OPPORTUNITY_SEARCH_EBUY.VEHICLE_NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>vehicle_name IN (values)</code>
     */
    public List<OpportunitySearchEbuy> fetchByVehicleName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchEbuy.OPPORTUNITY_SEARCH_EBUY.VEHICLE_NAME, values);
    }

    /**
     * Fetch records that have <code>posted_date BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchEbuy> fetchRangeOfPostedDate(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // Both ends are inclusive, so a row posted exactly at upperInclusive is returned.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchEbuy.OPPORTUNITY_SEARCH_EBUY.POSTED_DATE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>posted_date IN (values)</code>
     */
    public List<OpportunitySearchEbuy> fetchByPostedDate(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchEbuy.OPPORTUNITY_SEARCH_EBUY.POSTED_DATE, values);
    }

    /**
     * Fetch records that have <code>contact_name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchEbuy> fetchRangeOfContactName(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchEbuy.OPPORTUNITY_SEARCH_EBUY.CONTACT_NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>contact_name IN (values)</code>
     */
    public List<OpportunitySearchEbuy> fetchByContactName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchEbuy.OPPORTUNITY_SEARCH_EBUY.CONTACT_NAME, values);
    }

    /**
     * Fetch records that have <code>department_agency BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchEbuy> fetchRangeOfDepartmentAgency(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchEbuy.OPPORTUNITY_SEARCH_EBUY.DEPARTMENT_AGENCY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>department_agency IN (values)</code>
     */
    public List<OpportunitySearchEbuy> fetchByDepartmentAgency(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchEbuy.OPPORTUNITY_SEARCH_EBUY.DEPARTMENT_AGENCY, values);
    }

    /**
     * Fetch records that have <code>sub_tier BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchEbuy> fetchRangeOfSubTier(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchEbuy.OPPORTUNITY_SEARCH_EBUY.SUB_TIER, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>sub_tier IN (values)</code>
     */
    public List<OpportunitySearchEbuy> fetchBySubTier(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchEbuy.OPPORTUNITY_SEARCH_EBUY.SUB_TIER, values);
    }

    /**
     * Fetch records that have <code>due_date BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchEbuy> fetchRangeOfDueDate(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchEbuy.OPPORTUNITY_SEARCH_EBUY.DUE_DATE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>due_date IN (values)</code>
     */
    public List<OpportunitySearchEbuy> fetchByDueDate(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchEbuy.OPPORTUNITY_SEARCH_EBUY.DUE_DATE, values);
    }

    /**
     * Fetch records that have <code>request_title BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchEbuy> fetchRangeOfRequestTitle(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchEbuy.OPPORTUNITY_SEARCH_EBUY.REQUEST_TITLE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>request_title IN (values)</code>
     */
    public List<OpportunitySearchEbuy> fetchByRequestTitle(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchEbuy.OPPORTUNITY_SEARCH_EBUY.REQUEST_TITLE, values);
    }

    /**
     * Fetch records that have <code>created_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchEbuy> fetchRangeOfCreatedAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchEbuy.OPPORTUNITY_SEARCH_EBUY.CREATED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_at IN (values)</code>
     */
    public List<OpportunitySearchEbuy> fetchByCreatedAt(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchEbuy.OPPORTUNITY_SEARCH_EBUY.CREATED_AT, values);
    }

    /**
     * Fetch records that have <code>search_vector BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    @Deprecated
    public List<OpportunitySearchEbuy> fetchRangeOfSearchVector(Object lowerInclusive, Object upperInclusive) {
        // This column is typed as Object, so any argument compiles. Whether the values can be
        // compared at all is only found out by the database at run time.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchEbuy.OPPORTUNITY_SEARCH_EBUY.SEARCH_VECTOR, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>search_vector IN (values)</code>
     */
    @Deprecated
    public List<OpportunitySearchEbuy> fetchBySearchVector(Object... values) {
        // As with the range lookup, the Object typing means values are not type-checked before the
        // query runs.
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchEbuy.OPPORTUNITY_SEARCH_EBUY.SEARCH_VECTOR, values);
    }

    /**
     * Fetch records that have <code>contract_vehicle BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchEbuy> fetchRangeOfContractVehicle(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchEbuy.OPPORTUNITY_SEARCH_EBUY.CONTRACT_VEHICLE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>contract_vehicle IN (values)</code>
     */
    public List<OpportunitySearchEbuy> fetchByContractVehicle(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchEbuy.OPPORTUNITY_SEARCH_EBUY.CONTRACT_VEHICLE, values);
    }
}
