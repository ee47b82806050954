/*
 * Reads rows of the OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV table as POJOs through jOOQ's
 * DAOImpl, which builds the SELECT, runs it and maps each row. This class only names the table and
 * the POJO class, and says how a POJO yields its composite key of workspace id and notice id. Each
 * public fetch method passes one column of that table either to the inherited fetchRange, which
 * gives an inclusive BETWEEN filter, or to the inherited fetch, which gives an IN filter. The only
 * shared state is the Configuration held by the superclass, so every query needs one, supplied at
 * construction or attached before the first call.
 */
package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.records.OpportunitySearchBusinessAlignmentSamGovRecord;

import java.util.List;

import org.jooq.Configuration;
import org.jooq.Record2;
import org.jooq.impl.DAOImpl;

/**
 * Binds DAOImpl's type parameters to the table's record type, the POJO that callers receive, and
 * Record2<Integer, String> as the key. As a result, inherited key-based calls such as findById and
 * deleteById take a workspace id paired with a notice id, never a single value.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class OpportunitySearchBusinessAlignmentSamGovDao extends DAOImpl<OpportunitySearchBusinessAlignmentSamGovRecord, com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentSamGov, Record2<Integer, String>> {

    /**
     * Create a new OpportunitySearchBusinessAlignmentSamGovDao without any
     * configuration
     */
    public OpportunitySearchBusinessAlignmentSamGovDao() {
        // Leaves the DAO without a Configuration, so one has to be set through the inherited
        // setConfiguration before any fetch below can reach a database.
        super(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV, com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentSamGov.class);
    }

    /**
     * Create a new OpportunitySearchBusinessAlignmentSamGovDao with an attached
     * configuration
     */
    public OpportunitySearchBusinessAlignmentSamGovDao(Configuration configuration) {
        // The configuration supplies the connection and SQL dialect for every query of this DAO:
        // the fetch methods below and the inherited inserts, updates and deletes.
        super(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV, com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentSamGov.class, configuration);
    }

    // Tells DAOImpl how to derive a POJO's key, which inherited calls that take a POJO, such as
    // exists, rely on.
    @Override
    public Record2<Integer, String> getId(com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentSamGov object) {
        // Argument order must follow the key columns, workspace id first and notice id second: a
        // POJO with workspace id 7 and notice id "N-1" yields the key (7, "N-1"). If the workspace
        // id is null, that part of the key never matches under SQL equality, so the POJO is never
        // found by key.
        return compositeKeyRecord(object.getWorkspaceId(), object.getNoticeId());
    }

    /**
     * Fetch records that have <code>WORKSPACE_ID BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentSamGov> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        // Inclusive at both ends: (3, 5) returns every row of workspaces 3, 4 and 5, whatever the
        // notice. A reversed pair such as (5, 3) matches nothing under SQL BETWEEN, so the list
        // comes back empty.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>WORKSPACE_ID IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentSamGov> fetchByWorkspaceId(Integer... values) {
        // fetchByWorkspaceId(3, 9) returns all rows of workspaces 3 and 9 in whatever order the
        // database yields, since no ordering is applied. Repeating a value, as in (3, 3), does not
        // duplicate rows, because IN only tests membership.
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>NOTICE_ID BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentSamGov> fetchRangeOfNoticeId(String lowerInclusive, String upperInclusive) {
        // NOTICE_ID is text, so the range follows the database's string collation, not numeric
        // order. For example, ("A", "C") includes "B7" but excludes "C1", which sorts after "C",
        // and under character-by-character ordering "10" sorts before "9". The workspace is not
        // part of this filter, so one notice can come back once for each workspace that holds it.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.NOTICE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>NOTICE_ID IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentSamGov> fetchByNoticeId(String... values) {
        // Exact matches only, across all workspaces. Called with no arguments, it yields an IN
        // over an empty set, which jOOQ renders as an always-false condition, so the list is
        // empty.
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.NOTICE_ID, values);
    }

    /**
     * Fetch records that have <code>SCORE BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentSamGov> fetchRangeOfScore(Integer lowerInclusive, Integer upperInclusive) {
        // Score filters ignore the workspace: fetchRangeOfScore(80, 100) returns qualifying rows
        // from every workspace, so callers who want a single workspace need their own filtering.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.SCORE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>SCORE IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentSamGov> fetchByScore(Integer... values) {
        // A null element, as in fetchByScore((Integer) null), finds no rows even where SCORE is
        // null, because SQL IN never treats null as equal to null.
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.SCORE, values);
    }

    /**
     * Fetch records that have <code>CLASSIFICATION_CODE_SCORE BETWEEN
     * lowerInclusive AND upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentSamGov> fetchRangeOfClassificationCodeScore(Integer lowerInclusive, Integer upperInclusive) {
        // Equal bounds give an exact match: (10, 10) returns the same rows as
        // fetchByClassificationCodeScore(10).
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.CLASSIFICATION_CODE_SCORE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>CLASSIFICATION_CODE_SCORE IN
     * (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentSamGov> fetchByClassificationCodeScore(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.CLASSIFICATION_CODE_SCORE, values);
    }

    /**
     * Fetch records that have <code>TYPE_SCORE BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentSamGov> fetchRangeOfTypeScore(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.TYPE_SCORE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>TYPE_SCORE IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentSamGov> fetchByTypeScore(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.TYPE_SCORE, values);
    }

    /**
     * Fetch records that have <code>SET_ASIDE_SCORE BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentSamGov> fetchRangeOfSetAsideScore(Integer lowerInclusive, Integer upperInclusive) {
        // Rows whose SET_ASIDE_SCORE is null fall outside every range, because BETWEEN with a null
        // operand is never true.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.SET_ASIDE_SCORE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>SET_ASIDE_SCORE IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentSamGov> fetchBySetAsideScore(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.SET_ASIDE_SCORE, values);
    }

    /**
     * Fetch records that have <code>NAICS_CODE_SCORE BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentSamGov> fetchRangeOfNaicsCodeScore(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.NAICS_CODE_SCORE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>NAICS_CODE_SCORE IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentSamGov> fetchByNaicsCodeScore(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.NAICS_CODE_SCORE, values);
    }

    /**
     * Fetch records that have <code>DEPARTMENT_AGENCY_SCORE BETWEEN
     * lowerInclusive AND upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentSamGov> fetchRangeOfDepartmentAgencyScore(Integer lowerInclusive, Integer upperInclusive) {
        // fetchRangeOfDepartmentAgencyScore(20, 40) keeps a row scored 40 but not a row scored 41.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.DEPARTMENT_AGENCY_SCORE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>DEPARTMENT_AGENCY_SCORE IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentSamGov> fetchByDepartmentAgencyScore(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.DEPARTMENT_AGENCY_SCORE, values);
    }

    /**
     * Fetch records that have <code>SUB_TIER_SCORE BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentSamGov> fetchRangeOfSubTierScore(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.SUB_TIER_SCORE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>SUB_TIER_SCORE IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentSamGov> fetchBySubTierScore(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.SUB_TIER_SCORE, values);
    }

    /**
     * Fetch records that have <code>OFFICE_SCORE BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentSamGov> fetchRangeOfOfficeScore(Integer lowerInclusive, Integer upperInclusive) {
        // Each returned object is a new POJO built from its row, so changing it alters nothing in
        // the table until it is passed to an inherited update call.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.OFFICE_SCORE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>OFFICE_SCORE IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentSamGov> fetchByOfficeScore(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.OFFICE_SCORE, values);
    }

    /**
     * Fetch records that have <code>POP_SCORE BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentSamGov> fetchRangeOfPopScore(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.POP_SCORE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>POP_SCORE IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentSamGov> fetchByPopScore(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.POP_SCORE, values);
    }

    /**
     * Fetch records that have <code>OFFICE_LOCATION_SCORE BETWEEN
     * lowerInclusive AND upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentSamGov> fetchRangeOfOfficeLocationScore(Integer lowerInclusive, Integer upperInclusive) {
        // (0, 0) returns rows scored zero, which leaves out rows whose OFFICE_LOCATION_SCORE is
        // null.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.OFFICE_LOCATION_SCORE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>OFFICE_LOCATION_SCORE IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchBusinessAlignmentSamGov> fetchByOfficeLocationScore(Integer... values) {
        // A value list is a set of exact matches: (2, 8) returns scores 2 and 8 but none between
        // them, while the range method with (2, 8) covers 2 through 8.
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.OFFICE_LOCATION_SCORE, values);
    }
}
