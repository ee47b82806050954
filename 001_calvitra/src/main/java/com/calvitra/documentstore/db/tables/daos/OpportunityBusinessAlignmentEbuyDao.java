package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.OpportunityBusinessAlignmentEbuy;
import com.calvitra.documentstore.db.tables.records.OpportunityBusinessAlignmentEbuyRecord;

import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * The POJO shares its simple name with the imported table class, so it is written with its full
 * package name throughout.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class OpportunityBusinessAlignmentEbuyDao extends DAOImpl<OpportunityBusinessAlignmentEbuyRecord, com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentEbuy, Integer> {

	/**
	 * Create a new OpportunityBusinessAlignmentEbuyDao without any configuration
	 */
	public OpportunityBusinessAlignmentEbuyDao() {
		// A DAO built here has no connection to query through. setConfiguration must be called
		// before any fetch below runs.
		super(OpportunityBusinessAlignmentEbuy.OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY, com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentEbuy.class);
	}

	/**
	 * Create a new OpportunityBusinessAlignmentEbuyDao with an attached configuration
	 */
	public OpportunityBusinessAlignmentEbuyDao(Configuration configuration) {
		// The table constant and the POJO class tie every fetch below to this table and map each
		// returned row into that POJO type.
		super(OpportunityBusinessAlignmentEbuy.OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY, com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentEbuy.class, configuration);
	}

	@Override
	public Integer getId(com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentEbuy object) {
		// The DAO treats opportunity_id as the primary key of this table. Deleting or checking
		// existence by POJO looks the row up through this value, so the value must stay the
		// Integer key column.
		return object.getOpportunityId();
	}

	/**
	 * Fetch records that have <code>opportunity_id BETWEEN lowerInclusive AND upperInclusive</code>
	 */
	public List<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentEbuy> fetchRangeOfOpportunityId(Integer lowerInclusive, Integer upperInclusive) {
		// A null bound drops that side of the check: a null lower gives opportunity_id <= upper, a
		// null upper gives opportunity_id >= lower, and two nulls return every row. Bounds are not
		// swapped, so 10 to 5 returns nothing, while 5 to 10 includes both 5 and 10.
		return fetchRange(OpportunityBusinessAlignmentEbuy.OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY.OPPORTUNITY_ID, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>opportunity_id IN (values)</code>
	 */
	public List<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentEbuy> fetchByOpportunityId(Integer... values) {
		// Passing no values gives an empty list, not every row. A null among the values matches
		// nothing, since SQL IN never equals NULL. Repeated values still return each matching row
		// only once.
		return fetch(OpportunityBusinessAlignmentEbuy.OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY.OPPORTUNITY_ID, values);
	}

	/**
	 * Fetch a unique record that has <code>opportunity_id = value</code>
	 */
	public com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentEbuy fetchOneByOpportunityId(Integer value) {
		// Returns null when no row matches. jOOQ throws if more than one row matches, rather than
		// picking one.
		return fetchOne(OpportunityBusinessAlignmentEbuy.OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY.OPPORTUNITY_ID, value);
	}

	/**
	 * Fetch a unique record that has <code>opportunity_id = value</code>
	 */
	public Optional<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentEbuy> fetchOptionalByOpportunityId(Integer value) {
		// This is the same lookup as fetchOneByOpportunityId, but an absent row gives an empty
		// Optional instead of null.
		return fetchOptional(OpportunityBusinessAlignmentEbuy.OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY.OPPORTUNITY_ID, value);
	}

	/**
	 * Fetch records that have <code>score BETWEEN lowerInclusive AND upperInclusive</code>
	 */
	public List<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentEbuy> fetchRangeOfScore(Integer lowerInclusive, Integer upperInclusive) {
		// The score columns are not keys, so one value or range can return many rows. Null bounds
		// open the range the same way as in fetchRangeOfOpportunityId.
		return fetchRange(OpportunityBusinessAlignmentEbuy.OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY.SCORE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>score IN (values)</code>
	 */
	public List<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentEbuy> fetchByScore(Integer... values) {
		// Rows whose score is NULL are never returned, whatever values are passed.
		return fetch(OpportunityBusinessAlignmentEbuy.OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY.SCORE, values);
	}

	/**
	 * Fetch records that have <code>agency_score BETWEEN lowerInclusive AND upperInclusive</code>
	 */
	public List<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentEbuy> fetchRangeOfAgencyScore(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(OpportunityBusinessAlignmentEbuy.OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY.AGENCY_SCORE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>agency_score IN (values)</code>
	 */
	public List<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentEbuy> fetchByAgencyScore(Integer... values) {
		return fetch(OpportunityBusinessAlignmentEbuy.OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY.AGENCY_SCORE, values);
	}

	/**
	 * Fetch records that have <code>contract_vehicle_score BETWEEN lowerInclusive AND upperInclusive</code>
	 */
	public List<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentEbuy> fetchRangeOfContractVehicleScore(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(OpportunityBusinessAlignmentEbuy.OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY.CONTRACT_VEHICLE_SCORE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>contract_vehicle_score IN (values)</code>
	 */
	public List<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentEbuy> fetchByContractVehicleScore(Integer... values) {
		return fetch(OpportunityBusinessAlignmentEbuy.OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY.CONTRACT_VEHICLE_SCORE, values);
	}

	/**
	 * Fetch records that have <code>contract_type_score BETWEEN lowerInclusive AND upperInclusive</code>
	 */
	public List<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentEbuy> fetchRangeOfContractTypeScore(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(OpportunityBusinessAlignmentEbuy.OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY.CONTRACT_TYPE_SCORE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>contract_type_score IN (values)</code>
	 */
	public List<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentEbuy> fetchByContractTypeScore(Integer... values) {
		return fetch(OpportunityBusinessAlignmentEbuy.OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY.CONTRACT_TYPE_SCORE, values);
	}

	/**
	 * Fetch records that have <code>naics_code_score BETWEEN lowerInclusive AND upperInclusive</code>
	 */
	public List<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentEbuy> fetchRangeOfNaicsCodeScore(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(OpportunityBusinessAlignmentEbuy.OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY.NAICS_CODE_SCORE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>naics_code_score IN (values)</code>
	 */
	public List<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentEbuy> fetchByNaicsCodeScore(Integer... values) {
		return fetch(OpportunityBusinessAlignmentEbuy.OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY.NAICS_CODE_SCORE, values);
	}

	/**
	 * Fetch records that have <code>category_score BETWEEN lowerInclusive AND upperInclusive</code>
	 */
	public List<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentEbuy> fetchRangeOfCategoryScore(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(OpportunityBusinessAlignmentEbuy.OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY.CATEGORY_SCORE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>category_score IN (values)</code>
	 */
	public List<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentEbuy> fetchByCategoryScore(Integer... values) {
		return fetch(OpportunityBusinessAlignmentEbuy.OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY.CATEGORY_SCORE, values);
	}

	/**
	 * Fetch records that have <code>sub_agency_score BETWEEN lowerInclusive AND upperInclusive</code>
	 */
	public List<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentEbuy> fetchRangeOfSubAgencyScore(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(OpportunityBusinessAlignmentEbuy.OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY.SUB_AGENCY_SCORE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>sub_agency_score IN (values)</code>
	 */
	public List<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentEbuy> fetchBySubAgencyScore(Integer... values) {
		return fetch(OpportunityBusinessAlignmentEbuy.OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY.SUB_AGENCY_SCORE, values);
	}

	/**
	 * Fetch records that have <code>delivery_score BETWEEN lowerInclusive AND upperInclusive</code>
	 */
	public List<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentEbuy> fetchRangeOfDeliveryScore(Integer lowerInclusive, Integer upperInclusive) {
		return fetchRange(OpportunityBusinessAlignmentEbuy.OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY.DELIVERY_SCORE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>delivery_score IN (values)</code>
	 */
	public List<com.calvitra.documentstore.db.tables.pojos.OpportunityBusinessAlignmentEbuy> fetchByDeliveryScore(Integer... values) {
		return fetch(OpportunityBusinessAlignmentEbuy.OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY.DELIVERY_SCORE, values);
	}
}
