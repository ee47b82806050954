package com.calvitra.documentstore.db.tables.daos;

import static com.calvitra.documentstore.db.tables.OpportunityDetailsSamGov.OPPORTUNITY_DETAILS_SAM_GOV;

import com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsSamGov;
import com.calvitra.documentstore.db.tables.records.OpportunityDetailsSamGovRecord;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Typed queries for the OPPORTUNITY_DETAILS_SAM_GOV table, with each row mapped to an
 * OpportunityDetailsSamGov POJO keyed by the Integer id. Every column has a pair of methods:
 * fetchRangeOfX for an inclusive range and fetchByX for a list of exact values. Both return a list
 * that is empty when nothing matches. Only id has single-row lookups.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class OpportunityDetailsSamGovDao extends DAOImpl<OpportunityDetailsSamGovRecord, OpportunityDetailsSamGov, Integer> {

	/**
	 * Create a new OpportunityDetailsSamGovDao without any configuration
	 */
	public OpportunityDetailsSamGovDao() {
		// A DAO built this way holds no Configuration. It cannot reach a database until
		// setConfiguration is called, so every fetch before that fails.
		super(OPPORTUNITY_DETAILS_SAM_GOV, OpportunityDetailsSamGov.class);
	}

	/**
	 * Create a new OpportunityDetailsSamGovDao with an attached configuration
	 */
	public OpportunityDetailsSamGovDao(Configuration configuration) {
		// Every fetch in this class runs on the connection and SQL dialect held by this
		// configuration.
		super(OPPORTUNITY_DETAILS_SAM_GOV, OpportunityDetailsSamGov.class, configuration);
	}

	@Override
	public Integer getId(OpportunityDetailsSamGov object) {
		// DAOImpl reads each POJO's primary key through this method, for example in exists and
		// delete. Passing a null object throws NullPointerException here.
		return object.getId();
	}

	/**
	 * Fetch records that have <code>external_id BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfExternalId(String lowerInclusive, String upperInclusive) {
		// A null bound leaves that side open in jOOQ's fetchRange. (null, "X") becomes external_id
		// <= 'X', ("X", null) becomes external_id >= 'X', and two nulls add no condition, so the
		// whole table comes back. Rows whose external_id is NULL never fall inside any range.
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.EXTERNAL_ID, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>external_id IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchByExternalId(String... values) {
		// The values become an SQL IN list. Passing no values gives an always-false condition and
		// an empty list, not every row. A null element matches nothing, because NULL = NULL is not
		// true in SQL. Repeating a value does not repeat the matching rows.
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.EXTERNAL_ID, values);
	}

	/**
	 * Fetch records that have <code>department_agency BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfDepartmentAgency(String lowerInclusive, String upperInclusive) {
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.DEPARTMENT_AGENCY, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>department_agency IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchByDepartmentAgency(String... values) {
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.DEPARTMENT_AGENCY, values);
	}

	/**
	 * Fetch records that have <code>cgac BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfCgac(String lowerInclusive, String upperInclusive) {
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.CGAC, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>cgac IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchByCgac(String... values) {
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.CGAC, values);
	}

	/**
	 * Fetch records that have <code>sub_tier BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfSubTier(String lowerInclusive, String upperInclusive) {
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.SUB_TIER, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>sub_tier IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchBySubTier(String... values) {
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.SUB_TIER, values);
	}

	/**
	 * Fetch records that have <code>fpds_code BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfFpdsCode(String lowerInclusive, String upperInclusive) {
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.FPDS_CODE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>fpds_code IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchByFpdsCode(String... values) {
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.FPDS_CODE, values);
	}

	/**
	 * Fetch records that have <code>office BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfOffice(String lowerInclusive, String upperInclusive) {
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.OFFICE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>office IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchByOffice(String... values) {
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.OFFICE, values);
	}

	/**
	 * Fetch records that have <code>aac_code BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfAacCode(String lowerInclusive, String upperInclusive) {
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.AAC_CODE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>aac_code IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchByAacCode(String... values) {
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.AAC_CODE, values);
	}

	/**
	 * Fetch records that have <code>posted_date BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfPostedDate(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
		// Both ends are inclusive. A row whose posted_date equals the upper bound exactly is
		// returned, so a range that ends at the start of the next day also takes rows stamped at
		// that instant.
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.POSTED_DATE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>posted_date IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchByPostedDate(OffsetDateTime... values) {
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.POSTED_DATE, values);
	}

	/**
	 * Fetch records that have <code>type BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfType(String lowerInclusive, String upperInclusive) {
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.TYPE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>type IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchByType(String... values) {
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.TYPE, values);
	}

	/**
	 * Fetch records that have <code>base_type BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfBaseType(String lowerInclusive, String upperInclusive) {
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.BASE_TYPE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>base_type IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchByBaseType(String... values) {
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.BASE_TYPE, values);
	}

	/**
	 * Fetch records that have <code>archive_type BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfArchiveType(String lowerInclusive, String upperInclusive) {
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.ARCHIVE_TYPE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>archive_type IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchByArchiveType(String... values) {
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.ARCHIVE_TYPE, values);
	}

	/**
	 * Fetch records that have <code>archive_date BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfArchiveDate(LocalDate lowerInclusive, LocalDate upperInclusive) {
		// LocalDate bounds are whole days and both ends are included, so passing the same date as
		// lower and upper returns the rows for that single day.
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.ARCHIVE_DATE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>archive_date IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchByArchiveDate(LocalDate... values) {
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.ARCHIVE_DATE, values);
	}

	/**
	 * Fetch records that have <code>set_aside_code BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfSetAsideCode(String lowerInclusive, String upperInclusive) {
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.SET_ASIDE_CODE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>set_aside_code IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchBySetAsideCode(String... values) {
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.SET_ASIDE_CODE, values);
	}

	/**
	 * Fetch records that have <code>set_aside BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfSetAside(String lowerInclusive, String upperInclusive) {
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.SET_ASIDE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>set_aside IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchBySetAside(String... values) {
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.SET_ASIDE, values);
	}

	/**
	 * Fetch records that have <code>response_deadline BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfResponseDeadline(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
		// As with posted_date, a deadline equal to either bound is included.
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.RESPONSE_DEADLINE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>response_deadline IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchByResponseDeadline(OffsetDateTime... values) {
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.RESPONSE_DEADLINE, values);
	}

	/**
	 * Fetch records that have <code>naics_code BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfNaicsCode(String lowerInclusive, String upperInclusive) {
		// NAICS codes are compared as text as well, so a range from "10" to "9" takes "100" and
		// "5". A range from "9" to "10" returns nothing, because "9" sorts after "10".
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.NAICS_CODE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>naics_code IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchByNaicsCode(String... values) {
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.NAICS_CODE, values);
	}

	/**
	 * Fetch records that have <code>classification_code BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfClassificationCode(String lowerInclusive, String upperInclusive) {
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.CLASSIFICATION_CODE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>classification_code IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchByClassificationCode(String... values) {
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.CLASSIFICATION_CODE, values);
	}

	/**
	 * Fetch records that have <code>pop_street_address BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfPopStreetAddress(String lowerInclusive, String upperInclusive) {
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.POP_STREET_ADDRESS, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>pop_street_address IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchByPopStreetAddress(String... values) {
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.POP_STREET_ADDRESS, values);
	}

	/**
	 * Fetch records that have <code>pop_city BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfPopCity(String lowerInclusive, String upperInclusive) {
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.POP_CITY, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>pop_city IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchByPopCity(String... values) {
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.POP_CITY, values);
	}

	/**
	 * Fetch records that have <code>pop_state BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfPopState(String lowerInclusive, String upperInclusive) {
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.POP_STATE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>pop_state IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchByPopState(String... values) {
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.POP_STATE, values);
	}

	/**
	 * Fetch records that have <code>pop_zip BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfPopZip(String lowerInclusive, String upperInclusive) {
		// Zip codes are text, so they are compared character by character in the database
		// collation, not as numbers. A range from "10000" to "19999" also takes "1234", because
		// '2' sorts after '0' and before '9'.
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.POP_ZIP, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>pop_zip IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchByPopZip(String... values) {
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.POP_ZIP, values);
	}

	/**
	 * Fetch records that have <code>pop_country BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfPopCountry(String lowerInclusive, String upperInclusive) {
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.POP_COUNTRY, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>pop_country IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchByPopCountry(String... values) {
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.POP_COUNTRY, values);
	}

	/**
	 * Fetch records that have <code>active BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfActive(Boolean lowerInclusive, Boolean upperInclusive) {
		// SQL orders false before true. (false, true) therefore returns every row with a non-null
		// active flag, and (true, true) returns the same rows as fetchByActive(true).
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.ACTIVE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>active IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchByActive(Boolean... values) {
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.ACTIVE, values);
	}

	/**
	 * Fetch records that have <code>award_number BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfAwardNumber(String lowerInclusive, String upperInclusive) {
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.AWARD_NUMBER, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>award_number IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchByAwardNumber(String... values) {
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.AWARD_NUMBER, values);
	}

	/**
	 * Fetch records that have <code>award_date BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfAwardDate(LocalDate lowerInclusive, LocalDate upperInclusive) {
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.AWARD_DATE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>award_date IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchByAwardDate(LocalDate... values) {
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.AWARD_DATE, values);
	}

	/**
	 * Fetch records that have <code>award_amount BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfAwardAmount(BigDecimal lowerInclusive, BigDecimal upperInclusive) {
		// The database compares amounts as numbers, so 100 and 100.00 are the same bound, unlike
		// BigDecimal.equals in Java. award_amount_currency plays no part here, so amounts in
		// different currencies are compared as plain numbers.
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.AWARD_AMOUNT, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>award_amount IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchByAwardAmount(BigDecimal... values) {
		// Matching is by numeric value, so passing 100.00 finds a stored 100.
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.AWARD_AMOUNT, values);
	}

	/**
	 * Fetch records that have <code>awardee BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfAwardee(String lowerInclusive, String upperInclusive) {
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.AWARDEE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>awardee IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchByAwardee(String... values) {
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.AWARDEE, values);
	}

	/**
	 * Fetch records that have <code>primary_contact_title BETWEEN lowerInclusive
	 * AND upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfPrimaryContactTitle(String lowerInclusive, String upperInclusive) {
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.PRIMARY_CONTACT_TITLE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>primary_contact_title IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchByPrimaryContactTitle(String... values) {
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.PRIMARY_CONTACT_TITLE, values);
	}

	/**
	 * Fetch records that have <code>primary_contact_fullname BETWEEN lowerInclusive
	 * AND upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfPrimaryContactFullname(String lowerInclusive, String upperInclusive) {
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.PRIMARY_CONTACT_FULLNAME, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>primary_contact_fullname IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchByPrimaryContactFullname(String... values) {
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.PRIMARY_CONTACT_FULLNAME, values);
	}

	/**
	 * Fetch records that have <code>primary_contact_email BETWEEN lowerInclusive
	 * AND upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfPrimaryContactEmail(String lowerInclusive, String upperInclusive) {
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.PRIMARY_CONTACT_EMAIL, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>primary_contact_email IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchByPrimaryContactEmail(String... values) {
		// Apart from collation rules in the database, matching is exact. Whether the letter case
		// of an address must match depends on that collation.
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.PRIMARY_CONTACT_EMAIL, values);
	}

	/**
	 * Fetch records that have <code>primary_contact_phone BETWEEN lowerInclusive
	 * AND upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfPrimaryContactPhone(String lowerInclusive, String upperInclusive) {
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.PRIMARY_CONTACT_PHONE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>primary_contact_phone IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchByPrimaryContactPhone(String... values) {
		// Values are matched exactly as stored and are not normalised, so "555-0100" does not find
		// "5550100".
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.PRIMARY_CONTACT_PHONE, values);
	}

	/**
	 * Fetch records that have <code>primary_contact_fax BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfPrimaryContactFax(String lowerInclusive, String upperInclusive) {
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.PRIMARY_CONTACT_FAX, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>primary_contact_fax IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchByPrimaryContactFax(String... values) {
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.PRIMARY_CONTACT_FAX, values);
	}

	/**
	 * Fetch records that have <code>secondary_contact_title BETWEEN lowerInclusive
	 * AND upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfSecondaryContactTitle(String lowerInclusive, String upperInclusive) {
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.SECONDARY_CONTACT_TITLE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>secondary_contact_title IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchBySecondaryContactTitle(String... values) {
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.SECONDARY_CONTACT_TITLE, values);
	}

	/**
	 * Fetch records that have <code>secondary_contact_fullname BETWEEN
	 * lowerInclusive AND upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfSecondaryContactFullname(String lowerInclusive, String upperInclusive) {
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.SECONDARY_CONTACT_FULLNAME, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>secondary_contact_fullname IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchBySecondaryContactFullname(String... values) {
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.SECONDARY_CONTACT_FULLNAME, values);
	}

	/**
	 * Fetch records that have <code>secondary_contact_email BETWEEN lowerInclusive
	 * AND upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfSecondaryContactEmail(String lowerInclusive, String upperInclusive) {
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.SECONDARY_CONTACT_EMAIL, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>secondary_contact_email IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchBySecondaryContactEmail(String... values) {
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.SECONDARY_CONTACT_EMAIL, values);
	}

	/**
	 * Fetch records that have <code>secondary_contact_phone BETWEEN lowerInclusive
	 * AND upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfSecondaryContactPhone(String lowerInclusive, String upperInclusive) {
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.SECONDARY_CONTACT_PHONE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>secondary_contact_phone IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchBySecondaryContactPhone(String... values) {
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.SECONDARY_CONTACT_PHONE, values);
	}

	/**
	 * Fetch records that have <code>secondary_contact_fax BETWEEN lowerInclusive
	 * AND upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfSecondaryContactFax(String lowerInclusive, String upperInclusive) {
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.SECONDARY_CONTACT_FAX, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>secondary_contact_fax IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchBySecondaryContactFax(String... values) {
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.SECONDARY_CONTACT_FAX, values);
	}

	/**
	 * Fetch records that have <code>organization_type BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfOrganizationType(String lowerInclusive, String upperInclusive) {
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.ORGANIZATION_TYPE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>organization_type IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchByOrganizationType(String... values) {
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.ORGANIZATION_TYPE, values);
	}

	/**
	 * Fetch records that have <code>state BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfState(String lowerInclusive, String upperInclusive) {
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.STATE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>state IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchByState(String... values) {
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.STATE, values);
	}

	/**
	 * Fetch records that have <code>city BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfCity(String lowerInclusive, String upperInclusive) {
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.CITY, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>city IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchByCity(String... values) {
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.CITY, values);
	}

	/**
	 * Fetch records that have <code>zip_code BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfZipCode(String lowerInclusive, String upperInclusive) {
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.ZIP_CODE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>zip_code IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchByZipCode(String... values) {
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.ZIP_CODE, values);
	}

	/**
	 * Fetch records that have <code>country_code BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfCountryCode(String lowerInclusive, String upperInclusive) {
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.COUNTRY_CODE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>country_code IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchByCountryCode(String... values) {
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.COUNTRY_CODE, values);
	}

	/**
	 * Fetch records that have <code>additional_info_link BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfAdditionalInfoLink(String lowerInclusive, String upperInclusive) {
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.ADDITIONAL_INFO_LINK, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>additional_info_link IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchByAdditionalInfoLink(String... values) {
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.ADDITIONAL_INFO_LINK, values);
	}

	/**
	 * Fetch records that have <code>link BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfLink(String lowerInclusive, String upperInclusive) {
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.LINK, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>link IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchByLink(String... values) {
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.LINK, values);
	}

	/**
	 * Fetch records that have <code>opportunity_id BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfOpportunityId(Integer lowerInclusive, Integer upperInclusive) {
		// Null bounds work as described for external_id, so fetchRangeOfOpportunityId(null, null)
		// returns every row.
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>opportunity_id IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchByOpportunityId(Integer... values) {
		// This returns a list because nothing here limits opportunity_id to one row. A caller that
		// expects a single detail row per opportunity must check the size itself.
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID, values);
	}

	/**
	 * Fetch records that have <code>id BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
		// With both bounds null this reads the whole table. BETWEEN means x >= low AND x <= high,
		// so swapped bounds such as (10, 5) return an empty list rather than rows 5 to 10.
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.ID, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>id IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchById(Integer... values) {
		// Rows come back in whatever order the database returns them, not in argument order. Ids
		// that have no row are skipped, so the list can be shorter than the arguments.
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.ID, values);
	}

	/**
	 * Fetch a unique record that has <code>id = value</code>
	 */
	public OpportunityDetailsSamGov fetchOneById(Integer value) {
		// Returns null when no row has this id. If more than one row matched, jOOQ throws
		// TooManyRowsException instead of picking one.
		return fetchOne(OPPORTUNITY_DETAILS_SAM_GOV.ID, value);
	}

	/**
	 * Fetch a unique record that has <code>id = value</code>
	 */
	public Optional<OpportunityDetailsSamGov> fetchOptionalById(Integer value) {
		// This is the same lookup as fetchOneById, but a missing row gives Optional.empty()
		// instead of null. More than one match still throws.
		return fetchOptional(OPPORTUNITY_DETAILS_SAM_GOV.ID, value);
	}

	/**
	 * Fetch records that have <code>created_date BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfCreatedDate(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.CREATED_DATE, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>created_date IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchByCreatedDate(OffsetDateTime... values) {
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.CREATED_DATE, values);
	}

	/**
	 * Fetch records that have <code>award_amount_currency BETWEEN lowerInclusive
	 * AND upperInclusive</code>
	 */
	public List<OpportunityDetailsSamGov> fetchRangeOfAwardAmountCurrency(String lowerInclusive, String upperInclusive) {
		// The currency code is compared as text, so a range takes every code that sorts between
		// the two bounds. It is not a list of chosen currencies.
		return fetchRange(OPPORTUNITY_DETAILS_SAM_GOV.AWARD_AMOUNT_CURRENCY, lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>award_amount_currency IN (values)</code>
	 */
	public List<OpportunityDetailsSamGov> fetchByAwardAmountCurrency(String... values) {
		// Pass several codes to take more than one currency. Passing none returns an empty list.
		return fetch(OPPORTUNITY_DETAILS_SAM_GOV.AWARD_AMOUNT_CURRENCY, values);
	}
}
