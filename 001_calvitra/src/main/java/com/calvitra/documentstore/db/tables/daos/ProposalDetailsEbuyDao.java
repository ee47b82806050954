package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.ProposalDetailsEbuy;
import com.calvitra.documentstore.db.tables.records.ProposalDetailsEbuyRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Data access for the proposal_details_ebuy table, keyed by proposal_id. Every query method passes
 * straight into DAOImpl, so jOOQ and SQL decide how null, empty and duplicate inputs are handled.
 */
public class ProposalDetailsEbuyDao extends DAOImpl<ProposalDetailsEbuyRecord, ProposalDetailsEbuy, Integer> {

	/**
	 * Create a new ProposalDetailsEbuyDao without any configuration
	 */
	public ProposalDetailsEbuyDao() {
		// No Configuration is attached here, so one must be set, for example with
		// setConfiguration, before any query runs. Until then jOOQ has no connection to execute
		// against.
		super(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY, ProposalDetailsEbuy.class);
	}

	/**
	 * Create a new ProposalDetailsEbuyDao with an attached configuration
	 */
	public ProposalDetailsEbuyDao(Configuration configuration) {
		// The configuration supplies the connection and SQL dialect for every fetch, insert,
		// update and delete issued through this DAO.
		super(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY, ProposalDetailsEbuy.class, configuration);
	}

	/**
	 * DAOImpl uses this value as the primary key for update, delete, exists and findById, so it
	 * must return the key column. An object whose proposal id is null cannot be matched to a
	 * stored row.
	 */
	@Override
	public Integer getId(ProposalDetailsEbuy object) {
		return object.getProposalId();
	}

	/**
	 * Fetch records that have <code>proposal_id BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<ProposalDetailsEbuy> fetchRangeOfProposalId(Integer lowerInclusive, Integer upperInclusive) {
		// A null bound drops that side of the range. A null lower gives proposal_id <= upper, a
		// null upper gives proposal_id >= lower, and both null return every row. BETWEEN does not
		// swap bounds, so (10, 5) returns an empty list, not rows 5 to 10.
		return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.PROPOSAL_ID, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>proposal_id IN (values)</code>
	 */
	public List<ProposalDetailsEbuy> fetchByProposalId(Integer... values) {
		// Calling with no values produces an IN with no values, which jOOQ renders as always
		// false, so the result is an empty list. A null among the values never matches, because
		// SQL treats a comparison with NULL as unknown.
		return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.PROPOSAL_ID, values);
	}

	/**
	 * Fetch a unique record that has <code>proposal_id = value</code>
	 */
	public ProposalDetailsEbuy fetchOneByProposalId(Integer value) {
		// Returns null when no row matches. Because proposal_id is the key, at most one row can
		// match; jOOQ would throw TooManyRowsException if more did.
		return fetchOne(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.PROPOSAL_ID, value);
	}

	/**
	 * Fetch a unique record that has <code>proposal_id = value</code>
	 */
	public Optional<ProposalDetailsEbuy> fetchOptionalByProposalId(Integer value) {
		// This is the same lookup as fetchOneByProposalId, except that a missing row comes back as
		// an empty Optional instead of null.
		return fetchOptional(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.PROPOSAL_ID, value);
	}

	/**
	 * Fetch records that have <code>request_id BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<ProposalDetailsEbuy> fetchRangeOfRequestId(String lowerInclusive, String upperInclusive) {
		// Text bounds are compared in the database's collation order, not by any meaning the
		// identifiers carry, so bounds have to be chosen in that ordering.
		return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.REQUEST_ID, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>request_id IN (values)</code>
	 */
	public List<ProposalDetailsEbuy> fetchByRequestId(String... values) {
		// Only exact stored strings match. Any case or whitespace difference, within what the
		// collation distinguishes, finds nothing.
		return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.REQUEST_ID, values);
	}

	/**
	 * Fetch records that have <code>vehicle_name BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<ProposalDetailsEbuy> fetchRangeOfVehicleName(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.VEHICLE_NAME, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>vehicle_name IN (values)</code>
	 */
	public List<ProposalDetailsEbuy> fetchByVehicleName(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.VEHICLE_NAME, values);
	}

	/**
	 * Fetch records that have <code>request_title BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<ProposalDetailsEbuy> fetchRangeOfRequestTitle(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.REQUEST_TITLE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>request_title IN (values)</code>
	 */
	public List<ProposalDetailsEbuy> fetchByRequestTitle(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.REQUEST_TITLE, values);
	}

	/**
	 * Fetch records that have <code>posted_date BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<ProposalDetailsEbuy> fetchRangeOfPostedDate(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
		// Both ends are inclusive. If midnight of the next day is used as the upper bound, rows
		// stamped exactly at that midnight are also returned.
		return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.POSTED_DATE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>posted_date IN (values)</code>
	 */
	public List<ProposalDetailsEbuy> fetchByPostedDate(OffsetDateTime... values) {
		// A row matches only if its stored instant equals one of the given values exactly. A value
		// at midnight does not match rows stamped later on the same day, so fetchRangeOfPostedDate
		// suits date searches better.
		return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.POSTED_DATE, values);
	}

	/**
	 * Fetch records that have <code>due_date BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<ProposalDetailsEbuy> fetchRangeOfDueDate(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.DUE_DATE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>due_date IN (values)</code>
	 */
	public List<ProposalDetailsEbuy> fetchByDueDate(OffsetDateTime... values) {
		return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.DUE_DATE, values);
	}

	/**
	 * Fetch records that have <code>contact_name BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<ProposalDetailsEbuy> fetchRangeOfContactName(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.CONTACT_NAME, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>contact_name IN (values)</code>
	 */
	public List<ProposalDetailsEbuy> fetchByContactName(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.CONTACT_NAME, values);
	}

	/**
	 * Fetch records that have <code>department_agency BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<ProposalDetailsEbuy> fetchRangeOfDepartmentAgency(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.DEPARTMENT_AGENCY, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>department_agency IN (values)</code>
	 */
	public List<ProposalDetailsEbuy> fetchByDepartmentAgency(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.DEPARTMENT_AGENCY, values);
	}

	/**
	 * Fetch records that have <code>sub_tier BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<ProposalDetailsEbuy> fetchRangeOfSubTier(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.SUB_TIER, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>sub_tier IN (values)</code>
	 */
	public List<ProposalDetailsEbuy> fetchBySubTier(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.SUB_TIER, values);
	}

	/**
	 * Fetch records that have <code>u_piid BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<ProposalDetailsEbuy> fetchRangeOfUPiid(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.U_PIID, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>u_piid IN (values)</code>
	 */
	public List<ProposalDetailsEbuy> fetchByUPiid(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.U_PIID, values);
	}

	/**
	 * Fetch records that have <code>follow_on_requirement BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<ProposalDetailsEbuy> fetchRangeOfFollowOnRequirement(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.FOLLOW_ON_REQUIREMENT, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>follow_on_requirement IN (values)</code>
	 */
	public List<ProposalDetailsEbuy> fetchByFollowOnRequirement(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.FOLLOW_ON_REQUIREMENT, values);
	}

	/**
	 * Fetch records that have <code>previous_rfi_info BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<ProposalDetailsEbuy> fetchRangeOfPreviousRfiInfo(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.PREVIOUS_RFI_INFO, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>previous_rfi_info IN (values)</code>
	 */
	public List<ProposalDetailsEbuy> fetchByPreviousRfiInfo(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.PREVIOUS_RFI_INFO, values);
	}

	/**
	 * Fetch records that have <code>contract_type BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<ProposalDetailsEbuy> fetchRangeOfContractType(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.CONTRACT_TYPE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>contract_type IN (values)</code>
	 */
	public List<ProposalDetailsEbuy> fetchByContractType(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.CONTRACT_TYPE, values);
	}

	/**
	 * Fetch records that have <code>delivery BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<ProposalDetailsEbuy> fetchRangeOfDelivery(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.DELIVERY, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>delivery IN (values)</code>
	 */
	public List<ProposalDetailsEbuy> fetchByDelivery(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.DELIVERY, values);
	}

	/**
	 * Fetch records that have <code>award_method BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<ProposalDetailsEbuy> fetchRangeOfAwardMethod(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.AWARD_METHOD, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>award_method IN (values)</code>
	 */
	public List<ProposalDetailsEbuy> fetchByAwardMethod(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.AWARD_METHOD, values);
	}

	/**
	 * Fetch records that have <code>category BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<ProposalDetailsEbuy> fetchRangeOfCategory(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.CATEGORY, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>category IN (values)</code>
	 */
	public List<ProposalDetailsEbuy> fetchByCategory(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.CATEGORY, values);
	}

	/**
	 * Fetch records that have <code>contact_email BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<ProposalDetailsEbuy> fetchRangeOfContactEmail(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.CONTACT_EMAIL, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>contact_email IN (values)</code>
	 */
	public List<ProposalDetailsEbuy> fetchByContactEmail(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.CONTACT_EMAIL, values);
	}

	/**
	 * Fetch records that have <code>contact_phone BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<ProposalDetailsEbuy> fetchRangeOfContactPhone(String lowerInclusive, String upperInclusive) {
		// Phone numbers are stored as text, so formatting matters: "555-0100" and "5550100" are
		// different values for both IN and range lookups.
		return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.CONTACT_PHONE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>contact_phone IN (values)</code>
	 */
	public List<ProposalDetailsEbuy> fetchByContactPhone(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.CONTACT_PHONE, values);
	}

	/**
	 * Fetch records that have <code>contract_vehicle BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<ProposalDetailsEbuy> fetchRangeOfContractVehicle(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.CONTRACT_VEHICLE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>contract_vehicle IN (values)</code>
	 */
	public List<ProposalDetailsEbuy> fetchByContractVehicle(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.CONTRACT_VEHICLE, values);
	}

	/**
	 * Fetch records that have <code>competition_type BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<ProposalDetailsEbuy> fetchRangeOfCompetitionType(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.COMPETITION_TYPE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>competition_type IN (values)</code>
	 */
	public List<ProposalDetailsEbuy> fetchByCompetitionType(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.COMPETITION_TYPE, values);
	}

	/**
	 * Fetch records that have <code>qa_deadline BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<ProposalDetailsEbuy> fetchRangeOfQaDeadline(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
		// The deadline range follows the same rules as the other timestamp ranges: inclusive at
		// both ends, with a null bound leaving that side open.
		return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.QA_DEADLINE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>qa_deadline IN (values)</code>
	 */
	public List<ProposalDetailsEbuy> fetchByQaDeadline(OffsetDateTime... values) {
		return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.QA_DEADLINE, values);
	}

	/**
	 * Fetch records that have <code>value BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<ProposalDetailsEbuy> fetchRangeOfValue(String lowerInclusive, String upperInclusive) {
		// value is stored as text, so ranges sort character by character rather than numerically.
		// Under ordinary text ordering, the range "100" to "20" includes "1500", and "9" sorts
		// above "20".
		return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.VALUE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>value IN (values)</code>
	 */
	public List<ProposalDetailsEbuy> fetchByValue(String... values) {
		// Numbers written with different text, such as "1000" and "1,000", are separate values,
		// and each one matches only itself.
		return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.VALUE, values);
	}

	/**
	 * Fetch records that have <code>created_date BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<ProposalDetailsEbuy> fetchRangeOfCreatedDate(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
		// created_date follows the same inclusive, null-open range rules as posted_date and
		// due_date.
		return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.CREATED_DATE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>created_date IN (values)</code>
	 */
	public List<ProposalDetailsEbuy> fetchByCreatedDate(OffsetDateTime... values) {
		return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.CREATED_DATE, values);
	}

	/**
	 * Fetch records that have <code>naics_code BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<ProposalDetailsEbuy> fetchRangeOfNaicsCode(String lowerInclusive, String upperInclusive) {
		// naics_code is text, so codes of different lengths interleave when sorted. For example,
		// the range "5400" to "5419" includes "541", because "541" sorts after "5400" and before
		// "5419".
		return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.NAICS_CODE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>naics_code IN (values)</code>
	 */
	public List<ProposalDetailsEbuy> fetchByNaicsCode(String... values) {
		// Codes must be given exactly as stored. A shorter prefix code does not match its longer
		// codes, so use fetchRangeOfNaicsCode to search by prefix.
		return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.NAICS_CODE, values);
	}
}
