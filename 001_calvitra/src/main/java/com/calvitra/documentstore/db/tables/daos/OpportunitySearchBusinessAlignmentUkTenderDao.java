/*
 * Reads rows of the OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER table as POJOs through jOOQ's
 * DAOImpl, using a composite key of two integers: workspace id, then id. Each public fetch method
 * passes one column of that table either to the inherited fetchRange, for an inclusive BETWEEN
 * filter, or to the inherited fetch, for an IN filter. The superclass builds the SELECT, runs it
 * and maps each row to a new POJO. The only shared state is the Configuration held by DAOImpl, so
 * every query needs one, supplied in the constructor or attached before the first call.
 */
package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.records.OpportunitySearchBusinessAlignmentUkTenderRecord;

import java.util.List;

import org.jooq.Configuration;
import org.jooq.Record2;
import org.jooq.impl.DAOImpl;

/**
 * Fixes the key type to Record2<Integer, Integer>, so inherited key-based calls such as findById
 * or existsById expect a workspace id and an id together. Because both parts are Integer, the
 * compiler cannot catch the two being given in the wrong order.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class OpportunitySearchBusinessAlignmentUkTenderDao extends DAOImpl<OpportunitySearchBusinessAlignmentUkTenderRecord, com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentUkTender, Record2<Integer, Integer>> {

    /**
     * Create a new OpportunitySearchBusinessAlignmentUkTenderDao without any
     * configuration
     */
    public OpportunitySearchBusinessAlignmentUkTenderDao() {
        // Creates the DAO without a Configuration, so one has to be set through the inherited
        // setConfiguration before any fetch below can reach a database.
        super(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER, com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentUkTender.class);
    }

    /**
     * Create a new OpportunitySearchBusinessAlignmentUkTenderDao with an
     * attached configuration
     */
    public OpportunitySearchBusinessAlignmentUkTenderDao(Configuration configuration) {
        // The given configuration provides the connection and SQL dialect used by every query of
        // this DAO, including inherited inserts, updates and deletes.
        super(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER, com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentUkTender.class, configuration);
    }

    // Tells DAOImpl how to derive a POJO's key, which inherited calls that take a POJO, such as
    // exists, rely on.
    @Override
    public Record2<Integer, Integer> getId(com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentUkTender object) {
        // Workspace id comes first to match the key column order: a POJO with workspace id 4 and
        // id 12 yields (4, 12), whereas (12, 4) would look up id 4 in workspace 12. If the id is
        // null, that part of the key never matches under SQL equality, so such a POJO is never
        // found by key.
        return compositeKeyRecord(object.getWorkspaceId(), object.getId());
    }

    /**
     * Fetch records that have <code>WORKSPACE_ID BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentUkTender> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        // Inclusive at both ends: (1, 3) covers workspaces 1, 2 and 3 with all their rows. A
        // reversed pair such as (3, 1) matches nothing under SQL BETWEEN.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>WORKSPACE_ID IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentUkTender> fetchByWorkspaceId(Integer... values) {
        // fetchByWorkspaceId(4) returns every row of workspace 4. No ordering is applied, so the
        // list order is whatever the database returns.
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>ID BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentUkTender> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // Filters on ID alone, without the workspace. Since only the pair (workspace id, id) is
        // the key, fetchRangeOfId(10, 20) may return two rows with id 15 if two workspaces both
        // hold that id.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>ID IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentUkTender> fetchById(Integer... values) {
        // This is not a key lookup: it runs ID IN (values) across all workspaces and can return
        // several rows per id, whereas the inherited findById takes the full Record2 key and
        // returns at most one row. With no arguments the IN list is empty, which jOOQ renders as a
        // false condition, so the result is an empty list.
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.ID, values);
    }

    /**
     * Fetch records that have <code>SCORE BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentUkTender> fetchRangeOfScore(Integer lowerInclusive, Integer upperInclusive) {
        // SCORE is filtered across every workspace: fetchRangeOfScore(60, 100) keeps rows scored
        // 60, rows scored 100 and every score in between, from any workspace.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.SCORE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>SCORE IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentUkTender> fetchByScore(Integer... values) {
        // A null element, as in fetchByScore((Integer) null), matches no row even where SCORE is
        // null, because SQL IN never treats null as equal to null.
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.SCORE, values);
    }

    /**
     * Fetch records that have <code>CONTRACTING_AUTHORITY_SCORE BETWEEN
     * lowerInclusive AND upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentUkTender> fetchRangeOfContractingAuthorityScore(Integer lowerInclusive, Integer upperInclusive) {
        // fetchRangeOfContractingAuthorityScore(5, 5) returns exactly the same rows as
        // fetchByContractingAuthorityScore(5).
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.CONTRACTING_AUTHORITY_SCORE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>CONTRACTING_AUTHORITY_SCORE IN
     * (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentUkTender> fetchByContractingAuthorityScore(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.CONTRACTING_AUTHORITY_SCORE, values);
    }

    /**
     * Fetch records that have <code>CPV_CODE_SCORE BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentUkTender> fetchRangeOfCpvCodeScore(Integer lowerInclusive, Integer upperInclusive) {
        // Rows with a null CPV_CODE_SCORE fall outside every range, because BETWEEN with a null
        // operand is never true.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.CPV_CODE_SCORE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>CPV_CODE_SCORE IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentUkTender> fetchByCpvCodeScore(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.CPV_CODE_SCORE, values);
    }

    /**
     * Fetch records that have <code>NOTICE_TYPE_SCORE BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentUkTender> fetchRangeOfNoticeTypeScore(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.NOTICE_TYPE_SCORE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>NOTICE_TYPE_SCORE IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentUkTender> fetchByNoticeTypeScore(Integer... values) {
        // The listed values are separate exact matches: (2, 8) returns rows scored 2 and 8 but
        // nothing between them, whereas the range method with (2, 8) covers 2 through 8.
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.NOTICE_TYPE_SCORE, values);
    }

    /**
     * Fetch records that have <code>SUITABILITY_SCORE BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentUkTender> fetchRangeOfSuitabilityScore(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.SUITABILITY_SCORE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>SUITABILITY_SCORE IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentUkTender> fetchBySuitabilityScore(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.SUITABILITY_SCORE, values);
    }

    /**
     * Fetch records that have <code>ESTIMATED_VALUE_SCORE BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentUkTender> fetchRangeOfEstimatedValueScore(Integer lowerInclusive, Integer upperInclusive) {
        // Each returned object is a new POJO built from its row, so editing it changes nothing in
        // the table until it is passed to an inherited update call.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.ESTIMATED_VALUE_SCORE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>ESTIMATED_VALUE_SCORE IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentUkTender> fetchByEstimatedValueScore(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.ESTIMATED_VALUE_SCORE, values);
    }

    /**
     * Fetch records that have <code>DELIVERY_REGION_SCORE BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentUkTender> fetchRangeOfDeliveryRegionScore(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.DELIVERY_REGION_SCORE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>DELIVERY_REGION_SCORE IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentUkTender> fetchByDeliveryRegionScore(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.DELIVERY_REGION_SCORE, values);
    }

    /**
     * Fetch records that have <code>LOCALITY_SCORE BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentUkTender> fetchRangeOfLocalityScore(Integer lowerInclusive, Integer upperInclusive) {
        // fetchRangeOfLocalityScore(0, 0) returns rows scored zero, not rows whose LOCALITY_SCORE
        // is null.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.LOCALITY_SCORE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>LOCALITY_SCORE IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentUkTender> fetchByLocalityScore(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.LOCALITY_SCORE, values);
    }

    /**
     * Fetch records that have <code>COUNTRY_SCORE BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentUkTender> fetchRangeOfCountryScore(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.COUNTRY_SCORE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>COUNTRY_SCORE IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentUkTender> fetchByCountryScore(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.COUNTRY_SCORE, values);
    }

    /**
     * Fetch records that have <code>BUYER_TYPE_SCORE BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentUkTender> fetchRangeOfBuyerTypeScore(Integer lowerInclusive, Integer upperInclusive) {
        // Negative bounds pass through unchanged, because nothing here restricts the range, so
        // (-10, 0) is a valid query.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.BUYER_TYPE_SCORE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>BUYER_TYPE_SCORE IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentUkTender> fetchByBuyerTypeScore(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.BUYER_TYPE_SCORE, values);
    }

    /**
     * Fetch records that have <code>PROCEDURE_TYPE_SCORE BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentUkTender> fetchRangeOfProcedureTypeScore(Integer lowerInclusive, Integer upperInclusive) {
        // Each call tests only one column, so combining a procedure-type range with a workspace
        // takes a separate query or filtering of the returned list.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.PROCEDURE_TYPE_SCORE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>PROCEDURE_TYPE_SCORE IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentUkTender> fetchByProcedureTypeScore(Integer... values) {
        // Repeated values, as in (1, 1, 2), return each matching row once, because IN tests
        // membership rather than counting.
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.PROCEDURE_TYPE_SCORE, values);
    }
}
