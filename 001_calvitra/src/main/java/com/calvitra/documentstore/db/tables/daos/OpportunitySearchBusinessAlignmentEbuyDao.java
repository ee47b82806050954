package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentEbuy;
import com.calvitra.documentstore.db.tables.records.OpportunitySearchBusinessAlignmentEbuyRecord;

import java.util.List;

import org.jooq.Configuration;
import org.jooq.Record2;
import org.jooq.impl.DAOImpl;

/**
 * Keyed by (workspace_id, request_id), an integer and a string. The score columns are ordinary
 * filters and play no part in the key.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class OpportunitySearchBusinessAlignmentEbuyDao
    extends DAOImpl<OpportunitySearchBusinessAlignmentEbuyRecord, OpportunitySearchBusinessAlignmentEbuy, Record2<Integer, String>> {

    /**
     * Create a new OpportunitySearchBusinessAlignmentEbuyDao without any
     * configuration
     */
    public OpportunitySearchBusinessAlignmentEbuyDao() {
        // A DAO built this way has no configuration, so it cannot run queries until
        // setConfiguration is called.
        super(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentEbuy.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY, OpportunitySearchBusinessAlignmentEbuy.class);
    }

    /**
     * Create a new OpportunitySearchBusinessAlignmentEbuyDao with an attached
     * configuration
     */
    public OpportunitySearchBusinessAlignmentEbuyDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentEbuy.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY, OpportunitySearchBusinessAlignmentEbuy.class, configuration);
    }

    @Override
    public Record2<Integer, String> getId(OpportunitySearchBusinessAlignmentEbuy object) {
        // The value order must match the primary key column order, because update, delete and
        // existence checks find the row through this key record.
        return compositeKeyRecord(object.getWorkspaceId(), object.getRequestId());
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchBusinessAlignmentEbuy> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        // To fetch the rows of a single workspace, pass the same value for both bounds.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentEbuy.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<OpportunitySearchBusinessAlignmentEbuy> fetchByWorkspaceId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentEbuy.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>request_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchBusinessAlignmentEbuy> fetchRangeOfRequestId(String lowerInclusive, String upperInclusive) {
        // request_id is text, so the range follows the database's string ordering rather than
        // numeric order. Under ordinary character ordering, "10" falls between "1" and "5", while
        // "6" does not.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentEbuy.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY.REQUEST_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>request_id IN (values)</code>
     */
    public List<OpportunitySearchBusinessAlignmentEbuy> fetchByRequestId(String... values) {
        // Only exact string matches are returned. No trimming or case folding happens here.
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentEbuy.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY.REQUEST_ID, values);
    }

    /**
     * Fetch records that have <code>score BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchBusinessAlignmentEbuy> fetchRangeOfScore(Integer lowerInclusive, Integer upperInclusive) {
        // A null bound removes that side of the range, so (50, null) returns rows with score >=
        // 50. Rows whose score is null never match any range.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentEbuy.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY.SCORE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>score IN (values)</code>
     */
    public List<OpportunitySearchBusinessAlignmentEbuy> fetchByScore(Integer... values) {
        // Including null among the values does not match rows with a null score, because SQL IN
        // compares by equality.
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentEbuy.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY.SCORE, values);
    }

    /**
     * Fetch records that have <code>agency_score BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchBusinessAlignmentEbuy> fetchRangeOfAgencyScore(Integer lowerInclusive, Integer upperInclusive) {
        // Each finder filters on one score column only. Combining conditions across several scores
        // needs a query built outside this class.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentEbuy.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY.AGENCY_SCORE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>agency_score IN (values)</code>
     */
    public List<OpportunitySearchBusinessAlignmentEbuy> fetchByAgencyScore(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentEbuy.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY.AGENCY_SCORE, values);
    }

    /**
     * Fetch records that have <code>contract_vehicle_score BETWEEN
     * lowerInclusive AND upperInclusive</code>
     */
    public List<OpportunitySearchBusinessAlignmentEbuy> fetchRangeOfContractVehicleScore(Integer lowerInclusive, Integer upperInclusive) {
        // Same bound rules as the other score ranges: both ends are inclusive, and a null bound
        // leaves that side open.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentEbuy.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY.CONTRACT_VEHICLE_SCORE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>contract_vehicle_score IN (values)</code>
     */
    public List<OpportunitySearchBusinessAlignmentEbuy> fetchByContractVehicleScore(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentEbuy.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY.CONTRACT_VEHICLE_SCORE, values);
    }

    /**
     * Fetch records that have <code>contract_type_score BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<OpportunitySearchBusinessAlignmentEbuy> fetchRangeOfContractTypeScore(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentEbuy.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY.CONTRACT_TYPE_SCORE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>contract_type_score IN (values)</code>
     */
    public List<OpportunitySearchBusinessAlignmentEbuy> fetchByContractTypeScore(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentEbuy.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY.CONTRACT_TYPE_SCORE, values);
    }

    /**
     * Fetch records that have <code>naics_code_score BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchBusinessAlignmentEbuy> fetchRangeOfNaicsCodeScore(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentEbuy.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY.NAICS_CODE_SCORE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>naics_code_score IN (values)</code>
     */
    public List<OpportunitySearchBusinessAlignmentEbuy> fetchByNaicsCodeScore(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentEbuy.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY.NAICS_CODE_SCORE, values);
    }

    /**
     * Fetch records that have <code>category_score BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchBusinessAlignmentEbuy> fetchRangeOfCategoryScore(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentEbuy.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY.CATEGORY_SCORE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>category_score IN (values)</code>
     */
    public List<OpportunitySearchBusinessAlignmentEbuy> fetchByCategoryScore(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentEbuy.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY.CATEGORY_SCORE, values);
    }

    /**
     * Fetch records that have <code>sub_agency_score BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchBusinessAlignmentEbuy> fetchRangeOfSubAgencyScore(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentEbuy.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY.SUB_AGENCY_SCORE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>sub_agency_score IN (values)</code>
     */
    public List<OpportunitySearchBusinessAlignmentEbuy> fetchBySubAgencyScore(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentEbuy.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY.SUB_AGENCY_SCORE, values);
    }

    /**
     * Fetch records that have <code>delivery_score BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchBusinessAlignmentEbuy> fetchRangeOfDeliveryScore(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentEbuy.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY.DELIVERY_SCORE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>delivery_score IN (values)</code>
     */
    public List<OpportunitySearchBusinessAlignmentEbuy> fetchByDeliveryScore(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentEbuy.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY.DELIVERY_SCORE, values);
    }
}
