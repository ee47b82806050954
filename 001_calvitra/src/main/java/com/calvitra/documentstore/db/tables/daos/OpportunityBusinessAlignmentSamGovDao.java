package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.OpportunityBusinessAlignmentSamGov;
import com.calvitra.documentstore.db.tables.records.OpportunityBusinessAlignmentSamGovRecord;

import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * The POJO has the same simple name as the imported table class, so it appears with its full
 * package name everywhere.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class OpportunityBusinessAlignmentSamGovDao extends DAOImpl<OpportunityBusinessAlignmentSamGovRecord, com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentSamGov, Integer> {

	/**
	 * Create a new OpportunityBusinessAlignmentSamGovDao without any configuration
	 */
	public OpportunityBusinessAlignmentSamGovDao() {
		// Nothing can be fetched through a DAO made here until setConfiguration supplies a
		// connection.
		super(OpportunityBusinessAlignmentSamGov.OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV, com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentSamGov.class);
	}

	/**
	 * Create a new OpportunityBusinessAlignmentSamGovDao with an attached configuration
	 */
	public OpportunityBusinessAlignmentSamGovDao(Configuration configuration) {
		// The table constant and the POJO class bind every query below to this table and turn each
		// row into that POJO.
		super(OpportunityBusinessAlignmentSamGov.OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV, com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentSamGov.class, configuration);
	}

	@Override
	public Integer getId(com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentSamGov object) {
		// opportunity_id is the primary key this DAO works with. Deleting or checking existence by
		// POJO finds the row through the value returned here, so the value must match the Integer
		// key type.
		return object.getOpportunityId();
	}

	/**
	 * Fetch records that have <code>opportunity_id BETWEEN lowerInclusive AND upperInclusive</code>
	 */
	public List<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentSamGov> fetchRangeOfOpportunityId(Integer lowerInclusive, Integer upperInclusive) {
		// Either bound may be null to leave that side open: a lower of null means opportunity_id
		// <= upper, an upper of null means opportunity_id >= lower, and both null fetch the whole
		// table. Bounds are used as given, so 20 to 10 returns an empty list, while 10 to 20 keeps
		// rows at 10 and at 20.
		return fetchRange(OpportunityBusinessAlignmentSamGov.OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.OPPORTUNITY_ID, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>opportunity_id IN (values)</code>
	 */
	public List<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentSamGov> fetchByOpportunityId(Integer... values) {
		// An empty values array returns an empty list rather than every row. A null value matches
		// no row, because SQL IN never equals NULL. Duplicates do not repeat rows in the result.
		return fetch(OpportunityBusinessAlignmentSamGov.OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.OPPORTUNITY_ID, values);
	}

	/**
	 * Fetch a unique record that has <code>opportunity_id = value</code>
	 */
	public com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentSamGov fetchOneByOpportunityId(Integer value) {
		// Gives null when nothing matches. If more than one row matched, jOOQ would throw instead
		// of choosing one.
		return fetchOne(OpportunityBusinessAlignmentSamGov.OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.OPPORTUNITY_ID, value);
	}

	/**
	 * Fetch a unique record that has <code>opportunity_id = value</code>
	 */
	public Optional<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentSamGov> fetchOptionalByOpportunityId(Integer value) {
		// This is the same lookup as fetchOneByOpportunityId, but a missing row comes back as an
		// empty Optional rather than null.
		return fetchOptional(OpportunityBusinessAlignmentSamGov.OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.OPPORTUNITY_ID, value);
	}

	/**
	 * Fetch records that have <code>score BETWEEN lowerInclusive AND upperInclusive</code>
	 */
	public List<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentSamGov> fetchRangeOfScore(Integer lowerInclusive, Integer upperInclusive) {
		// score is not a key, so a single value or range can return many rows. Null bounds open
		// the range as in fetchRangeOfOpportunityId.
		return fetchRange(OpportunityBusinessAlignmentSamGov.OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.SCORE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>score IN (values)</code>
	 */
	public List<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentSamGov> fetchByScore(Integer... values) {
		// Rows with a NULL score are never returned by this IN lookup, whatever values are passed.
		return fetch(OpportunityBusinessAlignmentSamGov.OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.SCORE, values);
	}

	/**
	 * Fetch records that have <code>classification_code_score BETWEEN lowerInclusive AND upperInclusive</code>
	 */
	public List<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentSamGov> fetchRangeOfClassificationCodeScore(Integer lowerInclusive, Integer upperInclusive) {
		// The score range and IN lookups below share the rules above: null bounds open a side,
		// reversed bounds give nothing, and empty or null values match no row.
		return fetchRange(OpportunityBusinessAlignmentSamGov.OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.CLASSIFICATION_CODE_SCORE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>classification_code_score IN (values)</code>
	 */
	public List<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentSamGov> fetchByClassificationCodeScore(Integer... values) {
		return fetch(OpportunityBusinessAlignmentSamGov.OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.CLASSIFICATION_CODE_SCORE, values);
	}

	/**
	 * Fetch records that have <code>type_score BETWEEN lowerInclusive AND upperInclusive</code>
	 */
	public List<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentSamGov> fetchRangeOfTypeScore(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(OpportunityBusinessAlignmentSamGov.OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.TYPE_SCORE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>type_score IN (values)</code>
	 */
	public List<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentSamGov> fetchByTypeScore(Integer... values) {
		return fetch(OpportunityBusinessAlignmentSamGov.OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.TYPE_SCORE, values);
	}

	/**
	 * Fetch records that have <code>set_aside_score BETWEEN lowerInclusive AND upperInclusive</code>
	 */
	public List<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentSamGov> fetchRangeOfSetAsideScore(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(OpportunityBusinessAlignmentSamGov.OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.SET_ASIDE_SCORE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>set_aside_score IN (values)</code>
	 */
	public List<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentSamGov> fetchBySetAsideScore(Integer... values) {
		return fetch(OpportunityBusinessAlignmentSamGov.OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.SET_ASIDE_SCORE, values);
	}

	/**
	 * Fetch records that have <code>naics_code_score BETWEEN lowerInclusive AND upperInclusive</code>
	 */
	public List<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentSamGov> fetchRangeOfNaicsCodeScore(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(OpportunityBusinessAlignmentSamGov.OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.NAICS_CODE_SCORE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>naics_code_score IN (values)</code>
	 */
	public List<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentSamGov> fetchByNaicsCodeScore(Integer... values) {
		return fetch(OpportunityBusinessAlignmentSamGov.OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.NAICS_CODE_SCORE, values);
	}

	/**
	 * Fetch records that have <code>department_agency_score BETWEEN lowerInclusive AND upperInclusive</code>
	 */
	public List<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentSamGov> fetchRangeOfDepartmentAgencyScore(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(OpportunityBusinessAlignmentSamGov.OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.DEPARTMENT_AGENCY_SCORE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>department_agency_score IN (values)</code>
	 */
	public List<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentSamGov> fetchByDepartmentAgencyScore(Integer... values) {
		return fetch(OpportunityBusinessAlignmentSamGov.OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.DEPARTMENT_AGENCY_SCORE, values);
	}

	/**
	 * Fetch records that have <code>sub_tier_score BETWEEN lowerInclusive AND upperInclusive</code>
	 */
	public List<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentSamGov> fetchRangeOfSubTierScore(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(OpportunityBusinessAlignmentSamGov.OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.SUB_TIER_SCORE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>sub_tier_score IN (values)</code>
	 */
	public List<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentSamGov> fetchBySubTierScore(Integer... values) {
		return fetch(OpportunityBusinessAlignmentSamGov.OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.SUB_TIER_SCORE, values);
	}

	/**
	 * Fetch records that have <code>office_score BETWEEN lowerInclusive AND upperInclusive</code>
	 */
	public List<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentSamGov> fetchRangeOfOfficeScore(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(OpportunityBusinessAlignmentSamGov.OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.OFFICE_SCORE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>office_score IN (values)</code>
	 */
	public List<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentSamGov> fetchByOfficeScore(Integer... values) {
		return fetch(OpportunityBusinessAlignmentSamGov.OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.OFFICE_SCORE, values);
	}

	/**
	 * Fetch records that have <code>pop_score BETWEEN lowerInclusive AND upperInclusive</code>
	 */
	public List<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentSamGov> fetchRangeOfPopScore(Integer lowerInclusive, Integer upperInclusive) {
		// pop_score is used exactly as named; the range includes both bounds, so 0 to 0 returns
		// only rows whose pop_score is 0.
		return fetchRange(OpportunityBusinessAlignmentSamGov.OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.POP_SCORE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>pop_score IN (values)</code>
	 */
	public List<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentSamGov> fetchByPopScore(Integer... values) {
		return fetch(OpportunityBusinessAlignmentSamGov.OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.POP_SCORE, values);
	}

	/**
	 * Fetch records that have <code>office_location_score BETWEEN lowerInclusive AND upperInclusive</code>
	 */
	public List<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentSamGov> fetchRangeOfOfficeLocationScore(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(OpportunityBusinessAlignmentSamGov.OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.OFFICE_LOCATION_SCORE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>office_location_score IN (values)</code>
	 */
	public List<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentSamGov> fetchByOfficeLocationScore(Integer... values) {
		return fetch(OpportunityBusinessAlignmentSamGov.OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.OFFICE_LOCATION_SCORE, values);
	}
}
