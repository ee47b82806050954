package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.OpportunityDetailsOcds;
import com.calvitra.documentstore.db.tables.records.OpportunityDetailsOcdsRecord;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.JSONB;
import org.jooq.impl.DAOImpl;

/**
 * The suppression covers the whole class. Warnings raised by any method added here are hidden as
 * well.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class OpportunityDetailsOcdsDao extends DAOImpl<OpportunityDetailsOcdsRecord, OpportunityDetailsOcds, Integer> {

    /**
     * Create a new OpportunityDetailsOcdsDao without any configuration
     */
    public OpportunityDetailsOcdsDao() {
        // The table is named by its full package path because the imported pojo class has the same
        // simple name, OpportunityDetailsOcds, and shadows the table class inside this file. Every
        // query method below repeats that path for the same reason. This constructor attaches no
        // configuration, so setConfiguration must be called before any fetch runs; a query has no
        // connection to run on until then.
        super(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS, OpportunityDetailsOcds.class);
    }

    /**
     * Create a new OpportunityDetailsOcdsDao with an attached configuration
     */
    public OpportunityDetailsOcdsDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS, OpportunityDetailsOcds.class, configuration);
    }

    @Override
    public Integer getId(OpportunityDetailsOcds object) {
        // DAOImpl uses this value as the key for its inherited by-key operations, such as
        // findById, existsById and deleteById. It must therefore return the id column, and its
        // type must match the Integer key type declared on the class. Passing a null object throws
        // NullPointerException here.
        return object.getId();
    }

    /**
     * Fetch records that have <code>external_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfExternalId(String lowerInclusive, String upperInclusive) {
        // Both bounds are inclusive and text compares by the column's collation, not by numeric
        // value. For example, fetchRangeOfExternalId("1", "9") also returns "10" and "100",
        // because both sort between "1" and "9" as text. With the bounds reversed, BETWEEN matches
        // nothing and the list is empty. In jOOQ's fetchRange a null bound leaves that side open,
        // and two null bounds select every row. Every fetchRangeOf method in this class follows
        // these bound rules.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.EXTERNAL_ID, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>external_id IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByExternalId(String... values) {
        // This renders external_id IN (values). With no arguments it matches nothing and returns
        // an empty list. A null among the values never matches a row whose external_id is null,
        // since NULL = NULL is not true in SQL. Duplicate arguments do not duplicate rows. There
        // is no ORDER BY, so row order is not guaranteed, and values with no row are simply absent
        // from the result.
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.EXTERNAL_ID, values);
    }

    /**
     * Fetch records that have <code>ocid BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfOcid(String lowerInclusive, String upperInclusive) {
        // ocid compares as text by collation, under the same inclusive bound rules as
        // fetchRangeOfExternalId.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.OCID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>ocid IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByOcid(String... values) {
        // An exact text match: case and surrounding spaces must agree with the stored ocid.
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.OCID, values);
    }

    /**
     * Fetch records that have <code>source_code BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfSourceCode(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.SOURCE_CODE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>source_code IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchBySourceCode(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.SOURCE_CODE, values);
    }

    /**
     * Fetch records that have <code>latest_release_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfLatestReleaseId(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.LATEST_RELEASE_ID, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>latest_release_id IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByLatestReleaseId(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.LATEST_RELEASE_ID, values);
    }

    /**
     * Fetch records that have <code>latest_release_date BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfLatestReleaseDate(OffsetDateTime lowerInclusive,
            OffsetDateTime upperInclusive) {
        // Bounds are compared as points in time, not as wall-clock text. A bound of 12:00+01:00
        // selects the same rows as 11:00Z. An upper bound at midnight of the next day includes
        // rows stamped exactly at that midnight.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.LATEST_RELEASE_DATE, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>latest_release_date IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByLatestReleaseDate(OffsetDateTime... values) {
        // IN on a timestamp matches exact instants only, down to the stored fraction of a second.
        // A value one microsecond off returns nothing, so selecting a day or an hour needs
        // fetchRangeOfLatestReleaseDate instead.
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.LATEST_RELEASE_DATE, values);
    }

    /**
     * Fetch records that have <code>tender_reference BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfTenderReference(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.TENDER_REFERENCE, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>tender_reference IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByTenderReference(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.TENDER_REFERENCE, values);
    }

    /**
     * Fetch records that have <code>status BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfStatus(String lowerInclusive, String upperInclusive) {
        // status compares as text by collation, so the range selects an alphabetical span of
        // status values. Any ordering the statuses have outside the database plays no part.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.STATUS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>status IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByStatus(String... values) {
        // The status values passed must match the stored text exactly, including case.
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.STATUS, values);
    }

    /**
     * Fetch records that have <code>published_date BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfPublishedDate(OffsetDateTime lowerInclusive,
            OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.PUBLISHED_DATE, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>published_date IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByPublishedDate(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.PUBLISHED_DATE, values);
    }

    /**
     * Fetch records that have <code>submission_deadline BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfSubmissionDeadline(OffsetDateTime lowerInclusive,
            OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.SUBMISSION_DEADLINE, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>submission_deadline IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchBySubmissionDeadline(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.SUBMISSION_DEADLINE, values);
    }

    /**
     * Fetch records that have <code>enquiry_deadline BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfEnquiryDeadline(OffsetDateTime lowerInclusive,
            OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.ENQUIRY_DEADLINE, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>enquiry_deadline IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByEnquiryDeadline(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.ENQUIRY_DEADLINE, values);
    }

    /**
     * Fetch records that have <code>procurement_category BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfProcurementCategory(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.PROCUREMENT_CATEGORY, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>procurement_category IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByProcurementCategory(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.PROCUREMENT_CATEGORY, values);
    }

    /**
     * Fetch records that have <code>procedure_type BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfProcedureType(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.PROCEDURE_TYPE, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>procedure_type IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByProcedureType(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.PROCEDURE_TYPE, values);
    }

    /**
     * Fetch records that have <code>procurement_method BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfProcurementMethod(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.PROCUREMENT_METHOD, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>procurement_method IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByProcurementMethod(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.PROCUREMENT_METHOD, values);
    }

    /**
     * Fetch records that have <code>legal_basis BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfLegalBasis(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.LEGAL_BASIS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>legal_basis IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByLegalBasis(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.LEGAL_BASIS, values);
    }

    /**
     * Fetch records that have <code>above_threshold BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfAboveThreshold(Boolean lowerInclusive, Boolean upperInclusive) {
        // Booleans order false before true. fetchRangeOfAboveThreshold(false, true) returns every
        // row whose above_threshold is non-null, and (true, false) returns none.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.ABOVE_THRESHOLD, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>above_threshold IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByAboveThreshold(Boolean... values) {
        // fetchByAboveThreshold(true, false) likewise returns every non-null row. Rows whose
        // above_threshold is null are reachable through neither this method nor the range form.
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.ABOVE_THRESHOLD, values);
    }

    /**
     * Fetch records that have <code>framework_agreement BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfFrameworkAgreement(Boolean lowerInclusive, Boolean upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.FRAMEWORK_AGREEMENT, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>framework_agreement IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByFrameworkAgreement(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.FRAMEWORK_AGREEMENT, values);
    }

    /**
     * Fetch records that have <code>estimated_value BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfEstimatedValue(BigDecimal lowerInclusive,
            BigDecimal upperInclusive) {
        // Values compare numerically, so new BigDecimal("1000") and new BigDecimal("1000.00")
        // select the same rows. Scale does not change which rows match, although it does change
        // BigDecimal.equals in Java.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.ESTIMATED_VALUE, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>estimated_value IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByEstimatedValue(BigDecimal... values) {
        // IN on estimated_value compares numeric values too. Passing new BigDecimal("5.0") matches
        // a stored 5.00.
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.ESTIMATED_VALUE, values);
    }

    /**
     * Fetch records that have <code>currency BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfCurrency(String lowerInclusive, String upperInclusive) {
        // Currency codes compare alphabetically. fetchRangeOfCurrency("A", "F") leaves out "FX",
        // because "FX" sorts after "F".
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.CURRENCY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>currency IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByCurrency(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.CURRENCY, values);
    }

    /**
     * Fetch records that have <code>classification_scheme BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfClassificationScheme(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.CLASSIFICATION_SCHEME, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>classification_scheme IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByClassificationScheme(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.CLASSIFICATION_SCHEME, values);
    }

    /**
     * Fetch records that have <code>classification_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfClassificationId(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.CLASSIFICATION_ID, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>classification_id IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByClassificationId(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.CLASSIFICATION_ID, values);
    }

    /**
     * Fetch records that have <code>classification_description BETWEEN
     * lowerInclusive AND upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfClassificationDescription(String lowerInclusive,
            String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.CLASSIFICATION_DESCRIPTION, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>classification_description IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByClassificationDescription(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.CLASSIFICATION_DESCRIPTION, values);
    }

    /**
     * Fetch records that have <code>classification_uri BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfClassificationUri(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.CLASSIFICATION_URI, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>classification_uri IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByClassificationUri(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.CLASSIFICATION_URI, values);
    }

    /**
     * Fetch records that have <code>cpv_code BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfCpvCode(String lowerInclusive, String upperInclusive) {
        // CPV codes stored as text compare character by character. fetchRangeOfCpvCode("3", "4")
        // includes "35" and "39999", because both sort between "3" and "4". Bounds of equal width
        // keep the range numeric in effect.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.CPV_CODE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>cpv_code IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByCpvCode(String... values) {
        // Only the exact text matches. A shorter code passed here does not match the longer codes
        // that begin with it.
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.CPV_CODE, values);
    }

    /**
     * Fetch records that have <code>cpv_description BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfCpvDescription(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.CPV_DESCRIPTION, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>cpv_description IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByCpvDescription(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.CPV_DESCRIPTION, values);
    }

    /**
     * Fetch records that have <code>additional_cpv_codes BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfAdditionalCpvCodes(String[] lowerInclusive,
            String[] upperInclusive) {
        // Arrays compare element by element from the first, so {"a", "z"} sorts before {"b"}. A
        // range over additional_cpv_codes therefore selects by leading elements, not by whether a
        // code is present anywhere in the array.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.ADDITIONAL_CPV_CODES, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>additional_cpv_codes IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByAdditionalCpvCodes(String[]... values) {
        // Each argument is one whole array. A row matches only when its additional_cpv_codes array
        // equals one of the arguments in length, order and content. For example, an argument of
        // {"x"} does not match a row holding {"x", "y"}. This method cannot find rows that merely
        // contain a given code.
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.ADDITIONAL_CPV_CODES, values);
    }

    /**
     * Fetch records that have <code>buyer_name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfBuyerName(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.BUYER_NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>buyer_name IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByBuyerName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.BUYER_NAME, values);
    }

    /**
     * Fetch records that have <code>buyer_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfBuyerId(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.BUYER_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>buyer_id IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByBuyerId(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.BUYER_ID, values);
    }

    /**
     * Fetch records that have <code>buyer_street_address BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfBuyerStreetAddress(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.BUYER_STREET_ADDRESS, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>buyer_street_address IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByBuyerStreetAddress(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.BUYER_STREET_ADDRESS, values);
    }

    /**
     * Fetch records that have <code>buyer_locality BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfBuyerLocality(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.BUYER_LOCALITY, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>buyer_locality IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByBuyerLocality(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.BUYER_LOCALITY, values);
    }

    /**
     * Fetch records that have <code>buyer_postal_code BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfBuyerPostalCode(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.BUYER_POSTAL_CODE, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>buyer_postal_code IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByBuyerPostalCode(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.BUYER_POSTAL_CODE, values);
    }

    /**
     * Fetch records that have <code>buyer_region BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfBuyerRegion(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.BUYER_REGION, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>buyer_region IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByBuyerRegion(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.BUYER_REGION, values);
    }

    /**
     * Fetch records that have <code>buyer_country BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfBuyerCountry(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.BUYER_COUNTRY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>buyer_country IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByBuyerCountry(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.BUYER_COUNTRY, values);
    }

    /**
     * Fetch records that have <code>buyer_type BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfBuyerType(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.BUYER_TYPE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>buyer_type IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByBuyerType(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.BUYER_TYPE, values);
    }

    /**
     * Fetch records that have <code>buyer_website BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfBuyerWebsite(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.BUYER_WEBSITE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>buyer_website IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByBuyerWebsite(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.BUYER_WEBSITE, values);
    }

    /**
     * Fetch records that have <code>contact_name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfContactName(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.CONTACT_NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>contact_name IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByContactName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.CONTACT_NAME, values);
    }

    /**
     * Fetch records that have <code>contact_email BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfContactEmail(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.CONTACT_EMAIL, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>contact_email IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByContactEmail(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.CONTACT_EMAIL, values);
    }

    /**
     * Fetch records that have <code>contact_telephone BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfContactTelephone(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.CONTACT_TELEPHONE, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>contact_telephone IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByContactTelephone(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.CONTACT_TELEPHONE, values);
    }

    /**
     * Fetch records that have <code>delivery_region BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfDeliveryRegion(String[] lowerInclusive, String[] upperInclusive) {
        // delivery_region is an array column. Ranges here follow the element-by-element ordering
        // described for additional_cpv_codes.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.DELIVERY_REGION, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>delivery_region IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByDeliveryRegion(String[]... values) {
        // Each argument must equal a row's whole delivery_region array, element for element and in
        // order. A single region passed alone matches only rows holding exactly that one region.
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.DELIVERY_REGION, values);
    }

    /**
     * Fetch records that have <code>delivery_country BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfDeliveryCountry(String[] lowerInclusive, String[] upperInclusive) {
        // delivery_country follows the same element-by-element array ordering as
        // additional_cpv_codes.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.DELIVERY_COUNTRY, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>delivery_country IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByDeliveryCountry(String[]... values) {
        // A match needs the whole delivery_country array to be equal, including its length and
        // order.
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.DELIVERY_COUNTRY, values);
    }

    /**
     * Fetch records that have <code>delivery_location_description BETWEEN
     * lowerInclusive AND upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfDeliveryLocationDescription(String[] lowerInclusive,
            String[] upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.DELIVERY_LOCATION_DESCRIPTION, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>delivery_location_description IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByDeliveryLocationDescription(String[]... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.DELIVERY_LOCATION_DESCRIPTION, values);
    }

    /**
     * Fetch records that have <code>number_of_lots BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfNumberOfLots(Integer lowerInclusive, Integer upperInclusive) {
        // fetchRangeOfNumberOfLots(2, 2) returns the same rows as fetchByNumberOfLots(2).
        // fetchRangeOfNumberOfLots(0, 3) covers four distinct values: 0, 1, 2 and 3.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.NUMBER_OF_LOTS, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>number_of_lots IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByNumberOfLots(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.NUMBER_OF_LOTS, values);
    }

    /**
     * Fetch records that have <code>award_date BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfAwardDate(LocalDate lowerInclusive, LocalDate upperInclusive) {
        // award_date holds whole days and both endpoints are included. Passing the same day as
        // both bounds returns that day's rows.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.AWARD_DATE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>award_date IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByAwardDate(LocalDate... values) {
        // LocalDate carries no zone, so the match is on the calendar day exactly as stored.
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.AWARD_DATE, values);
    }

    /**
     * Fetch records that have <code>supplier_name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfSupplierName(String[] lowerInclusive, String[] upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.SUPPLIER_NAME, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>supplier_name IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchBySupplierName(String[]... values) {
        // supplier_name holds an array, so each argument must equal a row's full list of names in
        // the same order. One name passed alone does not match a row that lists two suppliers.
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.SUPPLIER_NAME, values);
    }

    /**
     * Fetch records that have <code>supplier_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfSupplierId(String[] lowerInclusive, String[] upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.SUPPLIER_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>supplier_id IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchBySupplierId(String[]... values) {
        // supplier_id is matched as a whole array, like supplier_name. The position of each id
        // inside the array matters.
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.SUPPLIER_ID, values);
    }

    /**
     * Fetch records that have <code>active BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfActive(Boolean lowerInclusive, Boolean upperInclusive) {
        // As with above_threshold, (false, true) returns every row whose active is non-null. Rows
        // whose active is null are never returned.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.ACTIVE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>active IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByActive(Boolean... values) {
        // fetchByActive(true) leaves out both inactive rows and rows whose active is null.
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.ACTIVE, values);
    }

    /**
     * Fetch records that have <code>link BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfLink(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.LINK, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>link IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByLink(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.LINK, values);
    }

    /**
     * Fetch records that have <code>created_date BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfCreatedDate(OffsetDateTime lowerInclusive,
            OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.CREATED_DATE, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>created_date IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByCreatedDate(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.CREATED_DATE, values);
    }

    /**
     * Fetch records that have <code>documents BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfDocuments(JSONB lowerInclusive, JSONB upperInclusive) {
        // The range compares whole documents by jsonb ordering. It cannot filter on a value nested
        // inside the documents column.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.DOCUMENTS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>documents IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByDocuments(JSONB... values) {
        // Each argument is compared to the whole jsonb document, not to any key inside it. jsonb
        // equality ignores key order and whitespace, so {"a":1,"b":2} matches a stored {"b": 2,
        // "a": 1}. A document with an extra key does not match.
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.DOCUMENTS, values);
    }

    /**
     * Fetch records that have <code>contracts BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfContracts(JSONB lowerInclusive, JSONB upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.CONTRACTS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>contracts IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByContracts(JSONB... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.CONTRACTS, values);
    }

    /**
     * Fetch records that have <code>lots BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfLots(JSONB lowerInclusive, JSONB upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.LOTS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>lots IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByLots(JSONB... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.LOTS, values);
    }

    /**
     * Fetch records that have <code>related_processes BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfRelatedProcesses(JSONB lowerInclusive, JSONB upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.RELATED_PROCESSES, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>related_processes IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByRelatedProcesses(JSONB... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.RELATED_PROCESSES, values);
    }

    /**
     * Fetch records that have <code>opportunity_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfOpportunityId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.OPPORTUNITY_ID, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>opportunity_id IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByOpportunityId(Integer... values) {
        // Several opportunity ids are fetched in one query rather than one query per id. Rows for
        // different opportunities come back mixed, in no guaranteed order.
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.OPPORTUNITY_ID, values);
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // fetchRangeOfId(1, 10) includes both 1 and 10, so it returns at most ten rows when ids
        // are unique.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchById(Integer... values) {
        // Passing several ids runs one query with all of them in a single IN list. The list can be
        // shorter than the arguments, and its order is not tied to the argument order.
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public OpportunityDetailsOcds fetchOneById(Integer value) {
        // fetchOne returns null when no row has this id and throws when more than one row does.
        // Callers must handle the null themselves; fetchOptionalById is the form that cannot
        // return null.
        return fetchOne(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<OpportunityDetailsOcds> fetchOptionalById(Integer value) {
        // This is the same lookup as fetchOneById, but a missing row comes back as an empty
        // Optional instead of null. More than one matching row still throws, so Optional does not
        // hide duplicates.
        return fetchOptional(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.ID, value);
    }

    /**
     * Fetch records that have <code>planning BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfPlanning(JSONB lowerInclusive, JSONB upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.PLANNING, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>planning IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByPlanning(JSONB... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.PLANNING, values);
    }

    /**
     * Fetch records that have <code>awards BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfAwards(JSONB lowerInclusive, JSONB upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.AWARDS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>awards IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByAwards(JSONB... values) {
        // awards is compared as one whole jsonb document. Equality ignores key order but not array
        // element order.
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.AWARDS, values);
    }

    /**
     * Fetch records that have <code>tender BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfTender(JSONB lowerInclusive, JSONB upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.TENDER, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>tender IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByTender(JSONB... values) {
        // tender is matched as a whole jsonb document. An argument holding only some of its keys
        // does not match.
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.TENDER, values);
    }

    /**
     * Fetch records that have <code>parties BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfParties(JSONB lowerInclusive, JSONB upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.PARTIES, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>parties IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByParties(JSONB... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.PARTIES, values);
    }

    /**
     * Fetch records that have <code>all_tender_references BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfAllTenderReferences(String[] lowerInclusive,
            String[] upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.ALL_TENDER_REFERENCES, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>all_tender_references IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByAllTenderReferences(String[]... values) {
        // all_tender_references is matched as a whole array. Finding a row by any one of its
        // references cannot be done through this method.
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.ALL_TENDER_REFERENCES, values);
    }

    /**
     * Fetch records that have <code>all_notice_types BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfAllNoticeTypes(String[] lowerInclusive, String[] upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.ALL_NOTICE_TYPES, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>all_notice_types IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByAllNoticeTypes(String[]... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.ALL_NOTICE_TYPES, values);
    }

    /**
     * Fetch records that have <code>all_notice_type_descriptions BETWEEN
     * lowerInclusive AND upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfAllNoticeTypeDescriptions(String[] lowerInclusive,
            String[] upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.ALL_NOTICE_TYPE_DESCRIPTIONS, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>all_notice_type_descriptions IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByAllNoticeTypeDescriptions(String[]... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.ALL_NOTICE_TYPE_DESCRIPTIONS, values);
    }

    /**
     * Fetch records that have <code>notice_type BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfNoticeType(String lowerInclusive, String upperInclusive) {
        // notice_type compares as text under the column's collation, with both bounds included.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.NOTICE_TYPE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>notice_type IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByNoticeType(String... values) {
        // An empty argument list returns no rows, not every row.
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.NOTICE_TYPE, values);
    }

    /**
     * Fetch records that have <code>notice_type_description BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfNoticeTypeDescription(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.NOTICE_TYPE_DESCRIPTION, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>notice_type_description IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByNoticeTypeDescription(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.NOTICE_TYPE_DESCRIPTION, values);
    }

    /**
     * Fetch records that have <code>procurement_stage BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfProcurementStage(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.PROCUREMENT_STAGE, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>procurement_stage IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchByProcurementStage(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.PROCUREMENT_STAGE, values);
    }

    /**
     * Fetch records that have <code>suitability BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityDetailsOcds> fetchRangeOfSuitability(String[] lowerInclusive, String[] upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.SUITABILITY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>suitability IN (values)</code>
     */
    public List<OpportunityDetailsOcds> fetchBySuitability(String[]... values) {
        // suitability is an array column. Equality needs identical length, order and content.
        return fetch(com.calvitra.documentstore.db.tables.OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.SUITABILITY, values);
    }
}
