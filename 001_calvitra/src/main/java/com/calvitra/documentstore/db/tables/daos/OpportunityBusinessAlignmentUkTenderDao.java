package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentUkTender;
import com.calvitra.documentstore.db.tables.records.OpportunityBusinessAlignmentUkTenderRecord;

import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Data Access Object for table opportunity_business_alignment_uk_tender
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class OpportunityBusinessAlignmentUkTenderDao extends DAOImpl<OpportunityBusinessAlignmentUkTenderRecord, OpportunityBusinessAlignmentUkTender, Integer> {

    /**
     * Create a new OpportunityBusinessAlignmentUkTenderDao without any configuration
     */
    public OpportunityBusinessAlignmentUkTenderDao() {
        // No configuration is attached here. One must be supplied through setConfiguration before
        // any fetch or write can reach the database.
        super(com.calvitra.documentstore.db.tables.OpportunityBusinessAlignmentUkTender.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER, com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentUkTender.class);
    }

    /**
     * Create a new OpportunityBusinessAlignmentUkTenderDao with an attached configuration
     */
    public OpportunityBusinessAlignmentUkTenderDao(Configuration configuration) {
        // Every query this DAO issues runs against the given configuration's connection and SQL
        // dialect.
        super(com.calvitra.documentstore.db.tables.OpportunityBusinessAlignmentUkTender.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER, com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentUkTender.class, configuration);
    }

    @Override
    public Integer getId(OpportunityBusinessAlignmentUkTender object) {
        // opportunity_id is the primary key the inherited by-object operations (update, delete,
        // exists, findById) use. So this table holds at most one alignment row per opportunity.
        return object.getOpportunityId();
    }

    /**
     * Fetch records that have <code>opportunity_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityBusinessAlignmentUkTender> fetchRangeOfOpportunityId(Integer lowerInclusive, Integer upperInclusive) {
        // Both bounds are inclusive. A null bound drops that side of the condition: (null, 10)
        // means opportunity_id <= 10, (5, null) means >= 5, and two nulls fetch every row. A lower
        // bound above the upper one returns an empty list.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityBusinessAlignmentUkTender.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.OPPORTUNITY_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>opportunity_id IN (values)</code>
     */
    public List<OpportunityBusinessAlignmentUkTender> fetchByOpportunityId(Integer... values) {
        // An empty argument list matches no rows. Null entries never match, because SQL IN does
        // not treat NULL as equal to anything. Duplicate values still return each matching row
        // once.
        return fetch(com.calvitra.documentstore.db.tables.OpportunityBusinessAlignmentUkTender.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.OPPORTUNITY_ID, values);
    }

    /**
     * Fetch a unique record that has <code>opportunity_id = value</code>
     */
    public OpportunityBusinessAlignmentUkTender fetchOneByOpportunityId(Integer value) {
        // Returns null when no row matches. It would throw TooManyRowsException on several
        // matches, which the primary key rules out here.
        return fetchOne(com.calvitra.documentstore.db.tables.OpportunityBusinessAlignmentUkTender.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.OPPORTUNITY_ID, value);
    }

    /**
     * Fetch a unique record that has <code>opportunity_id = value</code>
     */
    public Optional<OpportunityBusinessAlignmentUkTender> fetchOptionalByOpportunityId(Integer value) {
        // Same lookup as fetchOneByOpportunityId, but an empty Optional stands in for null.
        return fetchOptional(com.calvitra.documentstore.db.tables.OpportunityBusinessAlignmentUkTender.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.OPPORTUNITY_ID, value);
    }

    /**
     * Fetch records that have <code>score BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityBusinessAlignmentUkTender> fetchRangeOfScore(Integer lowerInclusive, Integer upperInclusive) {
        // Inclusive on both ends: (3, 5) returns rows scoring 3, 4 or 5. Null bounds behave as in
        // fetchRangeOfOpportunityId. Rows whose score is NULL never match a range.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityBusinessAlignmentUkTender.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.SCORE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>score IN (values)</code>
     */
    public List<OpportunityBusinessAlignmentUkTender> fetchByScore(Integer... values) {
        // Scores are not a key, so one value can return many rows, one per opportunity.
        return fetch(com.calvitra.documentstore.db.tables.OpportunityBusinessAlignmentUkTender.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.SCORE, values);
    }

    /**
     * Fetch records that have <code>contracting_authority_score BETWEEN
     * lowerInclusive AND upperInclusive</code>
     */
    public List<OpportunityBusinessAlignmentUkTender> fetchRangeOfContractingAuthorityScore(Integer lowerInclusive, Integer upperInclusive) {
        // Same inclusive and null-bound rules as fetchRangeOfScore, applied to the contracting
        // authority component.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityBusinessAlignmentUkTender.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.CONTRACTING_AUTHORITY_SCORE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>contracting_authority_score IN
     * (values)</code>
     */
    public List<OpportunityBusinessAlignmentUkTender> fetchByContractingAuthorityScore(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityBusinessAlignmentUkTender.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.CONTRACTING_AUTHORITY_SCORE, values);
    }

    /**
     * Fetch records that have <code>cpv_code_score BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityBusinessAlignmentUkTender> fetchRangeOfCpvCodeScore(Integer lowerInclusive, Integer upperInclusive) {
        // Same inclusive and null-bound rules as fetchRangeOfScore.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityBusinessAlignmentUkTender.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.CPV_CODE_SCORE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>cpv_code_score IN (values)</code>
     */
    public List<OpportunityBusinessAlignmentUkTender> fetchByCpvCodeScore(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityBusinessAlignmentUkTender.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.CPV_CODE_SCORE, values);
    }

    /**
     * Fetch records that have <code>notice_type_score BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<OpportunityBusinessAlignmentUkTender> fetchRangeOfNoticeTypeScore(Integer lowerInclusive, Integer upperInclusive) {
        // Same inclusive and null-bound rules as fetchRangeOfScore.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityBusinessAlignmentUkTender.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.NOTICE_TYPE_SCORE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>notice_type_score IN (values)</code>
     */
    public List<OpportunityBusinessAlignmentUkTender> fetchByNoticeTypeScore(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityBusinessAlignmentUkTender.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.NOTICE_TYPE_SCORE, values);
    }

    /**
     * Fetch records that have <code>suitability_score BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<OpportunityBusinessAlignmentUkTender> fetchRangeOfSuitabilityScore(Integer lowerInclusive, Integer upperInclusive) {
        // Same inclusive and null-bound rules as fetchRangeOfScore.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityBusinessAlignmentUkTender.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.SUITABILITY_SCORE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>suitability_score IN (values)</code>
     */
    public List<OpportunityBusinessAlignmentUkTender> fetchBySuitabilityScore(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityBusinessAlignmentUkTender.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.SUITABILITY_SCORE, values);
    }

    /**
     * Fetch records that have <code>estimated_value_score BETWEEN
     * lowerInclusive AND upperInclusive</code>
     */
    public List<OpportunityBusinessAlignmentUkTender> fetchRangeOfEstimatedValueScore(Integer lowerInclusive, Integer upperInclusive) {
        // Same inclusive and null-bound rules as fetchRangeOfScore.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityBusinessAlignmentUkTender.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.ESTIMATED_VALUE_SCORE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>estimated_value_score IN (values)</code>
     */
    public List<OpportunityBusinessAlignmentUkTender> fetchByEstimatedValueScore(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityBusinessAlignmentUkTender.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.ESTIMATED_VALUE_SCORE, values);
    }

    /**
     * Fetch records that have <code>delivery_region_score BETWEEN
     * lowerInclusive AND upperInclusive</code>
     */
    public List<OpportunityBusinessAlignmentUkTender> fetchRangeOfDeliveryRegionScore(Integer lowerInclusive, Integer upperInclusive) {
        // Same inclusive and null-bound rules as fetchRangeOfScore.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityBusinessAlignmentUkTender.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.DELIVERY_REGION_SCORE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>delivery_region_score IN (values)</code>
     */
    public List<OpportunityBusinessAlignmentUkTender> fetchByDeliveryRegionScore(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityBusinessAlignmentUkTender.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.DELIVERY_REGION_SCORE, values);
    }

    /**
     * Fetch records that have <code>locality_score BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityBusinessAlignmentUkTender> fetchRangeOfLocalityScore(Integer lowerInclusive, Integer upperInclusive) {
        // Same inclusive and null-bound rules as fetchRangeOfScore.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityBusinessAlignmentUkTender.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.LOCALITY_SCORE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>locality_score IN (values)</code>
     */
    public List<OpportunityBusinessAlignmentUkTender> fetchByLocalityScore(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityBusinessAlignmentUkTender.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.LOCALITY_SCORE, values);
    }

    /**
     * Fetch records that have <code>country_score BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityBusinessAlignmentUkTender> fetchRangeOfCountryScore(Integer lowerInclusive, Integer upperInclusive) {
        // Same inclusive and null-bound rules as fetchRangeOfScore.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityBusinessAlignmentUkTender.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.COUNTRY_SCORE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>country_score IN (values)</code>
     */
    public List<OpportunityBusinessAlignmentUkTender> fetchByCountryScore(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityBusinessAlignmentUkTender.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.COUNTRY_SCORE, values);
    }

    /**
     * Fetch records that have <code>buyer_type_score BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityBusinessAlignmentUkTender> fetchRangeOfBuyerTypeScore(Integer lowerInclusive, Integer upperInclusive) {
        // Same inclusive and null-bound rules as fetchRangeOfScore.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityBusinessAlignmentUkTender.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.BUYER_TYPE_SCORE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>buyer_type_score IN (values)</code>
     */
    public List<OpportunityBusinessAlignmentUkTender> fetchByBuyerTypeScore(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityBusinessAlignmentUkTender.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.BUYER_TYPE_SCORE, values);
    }

    /**
     * Fetch records that have <code>procedure_type_score BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<OpportunityBusinessAlignmentUkTender> fetchRangeOfProcedureTypeScore(Integer lowerInclusive, Integer upperInclusive) {
        // Same inclusive and null-bound rules as fetchRangeOfScore.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityBusinessAlignmentUkTender.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.PROCEDURE_TYPE_SCORE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>procedure_type_score IN (values)</code>
     */
    public List<OpportunityBusinessAlignmentUkTender> fetchByProcedureTypeScore(Integer... values) {
        // An empty argument list returns no rows, and a null entry never matches a row.
        return fetch(com.calvitra.documentstore.db.tables.OpportunityBusinessAlignmentUkTender.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.PROCEDURE_TYPE_SCORE, values);
    }
}
