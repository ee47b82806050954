package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.ProposalDetailsOcds;
import com.calvitra.documentstore.db.tables.records.ProposalDetailsOcdsRecord;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.JSONB;
import org.jooq.impl.DAOImpl;

/**
 * Data access for the proposal_details_ocds table, keyed by the Integer proposal_id. Every fetch
 * method runs a new query through the inherited jOOQ DAOImpl and maps each row to a
 * ProposalDetailsOcds pojo. Changing a returned pojo changes nothing in the database unless it is
 * passed back to an insert or update call. No fetchBy or fetchRangeOf method ever returns a row
 * whose filtered column is NULL, because an SQL comparison with NULL is never true. Apart from the
 * single-row lookups, no method adds an ORDER BY, so the order of returned lists is not fixed.
 */
public class ProposalDetailsOcdsDao extends DAOImpl<ProposalDetailsOcdsRecord, ProposalDetailsOcds, Integer> {

    /**
     * Create a new ProposalDetailsOcdsDao without any configuration
     */
    public ProposalDetailsOcdsDao() {
        // The table class is written out in full because its simple name is the same as the
        // imported pojo ProposalDetailsOcds. Importing it as well would not compile. This
        // constructor attaches no configuration, so the DAO has no database to query until
        // setConfiguration is called. Any fetch made before that cannot reach a database.
        super(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS, ProposalDetailsOcds.class);
    }

    /**
     * Create a new ProposalDetailsOcdsDao with an attached configuration
     */
    public ProposalDetailsOcdsDao(Configuration configuration) {
        // Every query from this DAO runs through this configuration's connection, dialect and
        // settings.
        super(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS, ProposalDetailsOcds.class, configuration);
    }

    /**
     * DAOImpl calls this to read a pojo's key when it updates, deletes or checks existence by
     * object. It must return the column the table uses as its primary key, or those calls would
     * target the wrong rows.
     */
    @Override
    public Integer getId(ProposalDetailsOcds object) {
        return object.getProposalId();
    }

    /**
     * Fetch records that have <code>proposal_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfProposalId(Integer lowerInclusive, Integer upperInclusive) {
        // Both bounds are inclusive, and a null bound leaves that side open. (null, 100) becomes
        // proposal_id <= 100, (100, null) becomes proposal_id >= 100, and (null, null) applies no
        // condition and returns every row of the table. BETWEEN is not symmetric, so (100, 1)
        // returns an empty list rather than ids 1 to 100.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.PROPOSAL_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>proposal_id IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByProposalId(Integer... values) {
        // Builds a single proposal_id IN (...) query. Called with no arguments, the list is empty
        // and no rows come back. A duplicated id still returns its row only once.
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.PROPOSAL_ID, values);
    }

    /**
     * Fetch a unique record that has <code>proposal_id = value</code>
     */
    public ProposalDetailsOcds fetchOneByProposalId(Integer value) {
        // As the key column, proposal_id matches at most one row. When no row matches, this
        // returns null, so callers must check the result before use. If more than one row ever
        // matched, jOOQ would throw TooManyRowsException rather than pick one.
        return fetchOne(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.PROPOSAL_ID, value);
    }

    /**
     * Fetch a unique record that has <code>proposal_id = value</code>
     */
    public Optional<ProposalDetailsOcds> fetchOptionalByProposalId(Integer value) {
        // Same lookup as fetchOneByProposalId, except that a missing row gives Optional.empty()
        // instead of null.
        return fetchOptional(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.PROPOSAL_ID, value);
    }

    /**
     * Fetch records that have <code>external_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfExternalId(String lowerInclusive, String upperInclusive) {
        // String ranges follow the database collation, not numeric value. BETWEEN 'A' AND 'B'
        // includes 'AZ' but excludes 'BA', and '10' sorts before '9'. Identifiers that look
        // numeric therefore do not range as numbers.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.EXTERNAL_ID, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>external_id IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByExternalId(String... values) {
        // Values match exactly, with no prefix or pattern matching, so a partial identifier
        // returns nothing. Nothing here limits an external_id to one row, so a single value can
        // return several.
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.EXTERNAL_ID, values);
    }

    /**
     * Fetch records that have <code>ocid BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfOcid(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.OCID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>ocid IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByOcid(String... values) {
        // ocid lookups return a list because this DAO treats only proposal_id as unique.
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.OCID, values);
    }

    /**
     * Fetch records that have <code>source_code BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfSourceCode(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.SOURCE_CODE, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>source_code IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchBySourceCode(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.SOURCE_CODE, values);
    }

    /**
     * Fetch records that have <code>latest_release_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfLatestReleaseId(String lowerInclusive,
        String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.LATEST_RELEASE_ID, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>latest_release_id IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByLatestReleaseId(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.LATEST_RELEASE_ID, values);
    }

    /**
     * Fetch records that have <code>latest_release_date BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfLatestReleaseDate(OffsetDateTime lowerInclusive,
        OffsetDateTime upperInclusive) {
        // Values with offsets are compared as instants, so 10:00+01:00 and 09:00Z are the same
        // moment. Both fall inside a range whose upper bound is 09:00Z. Both ends are inclusive,
        // so a range ending exactly at a midnight also returns rows stamped at that midnight.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.LATEST_RELEASE_DATE, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>latest_release_date IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByLatestReleaseDate(OffsetDateTime... values) {
        // Each value must equal the stored instant exactly. A stored time that differs by a
        // fraction of a second is not returned, so a search for a whole day needs the range form.
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.LATEST_RELEASE_DATE, values);
    }

    /**
     * Fetch records that have <code>tender_reference BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfTenderReference(String lowerInclusive,
        String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.TENDER_REFERENCE, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>tender_reference IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByTenderReference(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.TENDER_REFERENCE, values);
    }

    /**
     * Fetch records that have <code>status BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfStatus(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.STATUS, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>status IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByStatus(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.STATUS, values);
    }

    /**
     * Fetch records that have <code>published_date BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfPublishedDate(OffsetDateTime lowerInclusive,
        OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.PUBLISHED_DATE, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>published_date IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByPublishedDate(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.PUBLISHED_DATE, values);
    }

    /**
     * Fetch records that have <code>submission_deadline BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfSubmissionDeadline(OffsetDateTime lowerInclusive,
        OffsetDateTime upperInclusive) {
        // A window from one midnight to the next counts deadlines falling at both midnights. To
        // leave out the later midnight, the upper bound has to be set just before it.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.SUBMISSION_DEADLINE, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>submission_deadline IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchBySubmissionDeadline(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.SUBMISSION_DEADLINE, values);
    }

    /**
     * Fetch records that have <code>enquiry_deadline BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfEnquiryDeadline(OffsetDateTime lowerInclusive,
        OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.ENQUIRY_DEADLINE, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>enquiry_deadline IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByEnquiryDeadline(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.ENQUIRY_DEADLINE, values);
    }

    /**
     * Fetch records that have <code>procurement_category BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfProcurementCategory(String lowerInclusive,
        String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.PROCUREMENT_CATEGORY, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>procurement_category IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByProcurementCategory(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.PROCUREMENT_CATEGORY, values);
    }

    /**
     * Fetch records that have <code>procedure_type BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfProcedureType(String lowerInclusive,
        String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.PROCEDURE_TYPE, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>procedure_type IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByProcedureType(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.PROCEDURE_TYPE, values);
    }

    /**
     * Fetch records that have <code>procurement_method BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfProcurementMethod(String lowerInclusive,
        String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.PROCUREMENT_METHOD, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>procurement_method IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByProcurementMethod(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.PROCUREMENT_METHOD, values);
    }

    /**
     * Fetch records that have <code>legal_basis BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfLegalBasis(String lowerInclusive,
        String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.LEGAL_BASIS, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>legal_basis IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByLegalBasis(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.LEGAL_BASIS, values);
    }

    /**
     * Fetch records that have <code>above_threshold BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfAboveThreshold(Boolean lowerInclusive,
        Boolean upperInclusive) {
        // Booleans order false before true. So (false, true) returns every row whose
        // above_threshold is not NULL, and (true, true) returns only the true ones.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.ABOVE_THRESHOLD, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>above_threshold IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByAboveThreshold(Boolean... values) {
        // Passing both true and false still leaves out rows where above_threshold is NULL, since
        // NULL equals neither.
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.ABOVE_THRESHOLD, values);
    }

    /**
     * Fetch records that have <code>framework_agreement BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfFrameworkAgreement(Boolean lowerInclusive,
        Boolean upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.FRAMEWORK_AGREEMENT, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>framework_agreement IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByFrameworkAgreement(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.FRAMEWORK_AGREEMENT, values);
    }

    /**
     * Fetch records that have <code>estimated_value BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfEstimatedValue(BigDecimal lowerInclusive,
        BigDecimal upperInclusive) {
        // Comparison is numeric and ignores scale. A range of 1000 to 5000 includes a stored
        // 5000.00, and a null bound leaves that side open. For example, (1000, null) returns every
        // estimated_value of at least 1000.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.ESTIMATED_VALUE, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>estimated_value IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByEstimatedValue(BigDecimal... values) {
        // BigDecimal.equals treats 10.0 and 10.00 as different, but the database compares them as
        // numbers. Either form finds the same rows.
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.ESTIMATED_VALUE, values);
    }

    /**
     * Fetch records that have <code>currency BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfCurrency(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.CURRENCY, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>currency IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByCurrency(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.CURRENCY, values);
    }

    /**
     * Fetch records that have <code>classification_scheme BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfClassificationScheme(String lowerInclusive,
        String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.CLASSIFICATION_SCHEME,
            lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>classification_scheme IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByClassificationScheme(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.CLASSIFICATION_SCHEME, values);
    }

    /**
     * Fetch records that have <code>classification_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfClassificationId(String lowerInclusive,
        String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.CLASSIFICATION_ID, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>classification_id IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByClassificationId(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.CLASSIFICATION_ID, values);
    }

    /**
     * Fetch records that have <code>classification_description BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfClassificationDescription(String lowerInclusive,
        String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.CLASSIFICATION_DESCRIPTION,
            lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>classification_description IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByClassificationDescription(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.CLASSIFICATION_DESCRIPTION, values);
    }

    /**
     * Fetch records that have <code>classification_uri BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfClassificationUri(String lowerInclusive,
        String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.CLASSIFICATION_URI, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>classification_uri IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByClassificationUri(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.CLASSIFICATION_URI, values);
    }

    /**
     * Fetch records that have <code>cpv_code BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfCpvCode(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.CPV_CODE, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>cpv_code IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByCpvCode(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.CPV_CODE, values);
    }

    /**
     * Fetch records that have <code>cpv_description BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfCpvDescription(String lowerInclusive,
        String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.CPV_DESCRIPTION, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>cpv_description IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByCpvDescription(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.CPV_DESCRIPTION, values);
    }

    /**
     * Fetch records that have <code>additional_cpv_codes BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfAdditionalCpvCodes(String[] lowerInclusive,
        String[] upperInclusive) {
        // Array ranges compare element by element from the first, the way strings compare
        // character by character. If all shared elements are equal, the shorter array sorts first.
        // So {"a","z"} lies between {"a"} and {"b"}, and the range says nothing about which codes
        // appear somewhere in the array.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.ADDITIONAL_CPV_CODES, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>additional_cpv_codes IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByAdditionalCpvCodes(String[]... values) {
        // Each argument is one whole array, matched by equality, so element order and element
        // count both matter. {"a","b"} does not match a stored {"b","a"} or {"a","b","c"}. Finding
        // rows whose array merely contains a value needs a containment condition, which this
        // method does not build.
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.ADDITIONAL_CPV_CODES, values);
    }

    /**
     * Fetch records that have <code>buyer_name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfBuyerName(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.BUYER_NAME, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>buyer_name IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByBuyerName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.BUYER_NAME, values);
    }

    /**
     * Fetch records that have <code>buyer_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfBuyerId(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.BUYER_ID, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>buyer_id IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByBuyerId(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.BUYER_ID, values);
    }

    /**
     * Fetch records that have <code>buyer_street_address BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfBuyerStreetAddress(String lowerInclusive,
        String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.BUYER_STREET_ADDRESS, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>buyer_street_address IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByBuyerStreetAddress(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.BUYER_STREET_ADDRESS, values);
    }

    /**
     * Fetch records that have <code>buyer_locality BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfBuyerLocality(String lowerInclusive,
        String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.BUYER_LOCALITY, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>buyer_locality IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByBuyerLocality(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.BUYER_LOCALITY, values);
    }

    /**
     * Fetch records that have <code>buyer_postal_code BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfBuyerPostalCode(String lowerInclusive,
        String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.BUYER_POSTAL_CODE, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>buyer_postal_code IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByBuyerPostalCode(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.BUYER_POSTAL_CODE, values);
    }

    /**
     * Fetch records that have <code>buyer_region BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfBuyerRegion(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.BUYER_REGION, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>buyer_region IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByBuyerRegion(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.BUYER_REGION, values);
    }

    /**
     * Fetch records that have <code>buyer_country BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfBuyerCountry(String lowerInclusive,
        String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.BUYER_COUNTRY, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>buyer_country IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByBuyerCountry(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.BUYER_COUNTRY, values);
    }

    /**
     * Fetch records that have <code>buyer_type BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfBuyerType(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.BUYER_TYPE, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>buyer_type IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByBuyerType(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.BUYER_TYPE, values);
    }

    /**
     * Fetch records that have <code>buyer_website BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfBuyerWebsite(String lowerInclusive,
        String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.BUYER_WEBSITE, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>buyer_website IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByBuyerWebsite(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.BUYER_WEBSITE, values);
    }

    /**
     * Fetch records that have <code>contact_name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfContactName(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.CONTACT_NAME, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>contact_name IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByContactName(String... values) {
        // String equality is decided by the database collation. Under a case-sensitive collation,
        // "Name" and "name" are different values and one does not find the other.
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.CONTACT_NAME, values);
    }

    /**
     * Fetch records that have <code>contact_email BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfContactEmail(String lowerInclusive,
        String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.CONTACT_EMAIL, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>contact_email IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByContactEmail(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.CONTACT_EMAIL, values);
    }

    /**
     * Fetch records that have <code>contact_telephone BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfContactTelephone(String lowerInclusive,
        String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.CONTACT_TELEPHONE, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>contact_telephone IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByContactTelephone(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.CONTACT_TELEPHONE, values);
    }

    /**
     * Fetch records that have <code>delivery_region BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfDeliveryRegion(String[] lowerInclusive,
        String[] upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.DELIVERY_REGION, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>delivery_region IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByDeliveryRegion(String[]... values) {
        // delivery_region is an array column. A row listing several regions is found here only by
        // passing its complete array, in the same order.
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.DELIVERY_REGION, values);
    }

    /**
     * Fetch records that have <code>delivery_country BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfDeliveryCountry(String[] lowerInclusive,
        String[] upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.DELIVERY_COUNTRY, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>delivery_country IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByDeliveryCountry(String[]... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.DELIVERY_COUNTRY, values);
    }

    /**
     * Fetch records that have <code>delivery_location_description BETWEEN
     * lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfDeliveryLocationDescription(String[] lowerInclusive,
        String[] upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.DELIVERY_LOCATION_DESCRIPTION,
            lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>delivery_location_description IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByDeliveryLocationDescription(String[]... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.DELIVERY_LOCATION_DESCRIPTION, values);
    }

    /**
     * Fetch records that have <code>number_of_lots BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfNumberOfLots(Integer lowerInclusive,
        Integer upperInclusive) {
        // Integer ranges compare numerically and inclusively, and a null bound leaves that side
        // open. For example, (2, null) returns every row with at least two lots, and (1, 1) only
        // rows with exactly one.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.NUMBER_OF_LOTS, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>number_of_lots IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByNumberOfLots(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.NUMBER_OF_LOTS, values);
    }

    /**
     * Fetch records that have <code>award_date BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfAwardDate(LocalDate lowerInclusive,
        LocalDate upperInclusive) {
        // award_date holds a plain date with no time or offset. A range whose two bounds are the
        // same day returns exactly the rows awarded on that day.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.AWARD_DATE, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>award_date IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByAwardDate(LocalDate... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.AWARD_DATE, values);
    }

    /**
     * Fetch records that have <code>supplier_name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfSupplierName(String[] lowerInclusive,
        String[] upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.SUPPLIER_NAME, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>supplier_name IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchBySupplierName(String[]... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.SUPPLIER_NAME, values);
    }

    /**
     * Fetch records that have <code>supplier_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfSupplierId(String[] lowerInclusive,
        String[] upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.SUPPLIER_ID, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>supplier_id IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchBySupplierId(String[]... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.SUPPLIER_ID, values);
    }

    /**
     * Fetch records that have <code>active BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfActive(Boolean lowerInclusive,
        Boolean upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.ACTIVE, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>active IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByActive(Boolean... values) {
        // fetchByActive(true) excludes rows whose active is false and also rows where it is NULL.
        // Together, fetchByActive(true) and fetchByActive(false) do not cover the whole table.
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.ACTIVE, values);
    }

    /**
     * Fetch records that have <code>link BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfLink(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.LINK, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>link IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByLink(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.LINK, values);
    }

    /**
     * Fetch records that have <code>created_date BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfCreatedDate(OffsetDateTime lowerInclusive,
        OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.CREATED_DATE, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>created_date IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByCreatedDate(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.CREATED_DATE, values);
    }

    /**
     * Fetch records that have <code>documents BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfDocuments(JSONB lowerInclusive, JSONB upperInclusive) {
        // jsonb values do have an ordering, but it follows type and size first. Objects sort above
        // arrays, which sort above scalars. An object with more pairs sorts above one with fewer,
        // before any content is compared. A range over documents therefore rarely lines up with
        // anything the documents mean.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.DOCUMENTS, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>documents IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByDocuments(JSONB... values) {
        // jsonb equality compares parsed content, so key order and whitespace in the argument do
        // not affect the match. Every key and value must still be equal. A document that holds
        // only part of a stored value matches nothing, because this is equality and not
        // containment.
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.DOCUMENTS, values);
    }

    /**
     * Fetch records that have <code>contracts BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfContracts(JSONB lowerInclusive, JSONB upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.CONTRACTS, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>contracts IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByContracts(JSONB... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.CONTRACTS, values);
    }

    /**
     * Fetch records that have <code>lots BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfLots(JSONB lowerInclusive, JSONB upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.LOTS, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>lots IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByLots(JSONB... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.LOTS, values);
    }

    /**
     * Fetch records that have <code>related_processes BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfRelatedProcesses(JSONB lowerInclusive,
        JSONB upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.RELATED_PROCESSES, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>related_processes IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByRelatedProcesses(JSONB... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.RELATED_PROCESSES, values);
    }

    /**
     * Fetch records that have <code>planning BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfPlanning(JSONB lowerInclusive, JSONB upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.PLANNING, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>planning IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByPlanning(JSONB... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.PLANNING, values);
    }

    /**
     * Fetch records that have <code>awards BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfAwards(JSONB lowerInclusive, JSONB upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.AWARDS, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>awards IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByAwards(JSONB... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.AWARDS, values);
    }

    /**
     * Fetch records that have <code>tender BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfTender(JSONB lowerInclusive, JSONB upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.TENDER, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>tender IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByTender(JSONB... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.TENDER, values);
    }

    /**
     * Fetch records that have <code>parties BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfParties(JSONB lowerInclusive, JSONB upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.PARTIES, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>parties IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByParties(JSONB... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.PARTIES, values);
    }

    /**
     * Fetch records that have <code>all_tender_references BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfAllTenderReferences(String[] lowerInclusive,
        String[] upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.ALL_TENDER_REFERENCES, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>all_tender_references IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByAllTenderReferences(String[]... values) {
        // all_tender_references is an array, while tender_reference holds a single value. A
        // reference that appears somewhere in the array is not found here unless the whole array
        // is given exactly.
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.ALL_TENDER_REFERENCES, values);
    }

    /**
     * Fetch records that have <code>all_notice_types BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfAllNoticeTypes(String[] lowerInclusive,
        String[] upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.ALL_NOTICE_TYPES, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>all_notice_types IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByAllNoticeTypes(String[]... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.ALL_NOTICE_TYPES, values);
    }

    /**
     * Fetch records that have <code>all_notice_type_descriptions BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfAllNoticeTypeDescriptions(String[] lowerInclusive,
        String[] upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.ALL_NOTICE_TYPE_DESCRIPTIONS,
            lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>all_notice_type_descriptions IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByAllNoticeTypeDescriptions(String[]... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.ALL_NOTICE_TYPE_DESCRIPTIONS, values);
    }

    /**
     * Fetch records that have <code>notice_type BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfNoticeType(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.NOTICE_TYPE, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>notice_type IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByNoticeType(String... values) {
        // notice_type holds a single value, unlike the all_notice_types array. A value matches
        // only when the stored text is equal to it.
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.NOTICE_TYPE, values);
    }

    /**
     * Fetch records that have <code>notice_type_description BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfNoticeTypeDescription(String lowerInclusive,
        String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.NOTICE_TYPE_DESCRIPTION,
            lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>notice_type_description IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByNoticeTypeDescription(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.NOTICE_TYPE_DESCRIPTION, values);
    }

    /**
     * Fetch records that have <code>procurement_stage BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfProcurementStage(String lowerInclusive,
        String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.PROCUREMENT_STAGE, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>procurement_stage IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchByProcurementStage(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.PROCUREMENT_STAGE, values);
    }

    /**
     * Fetch records that have <code>suitability BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalDetailsOcds> fetchRangeOfSuitability(String[] lowerInclusive,
        String[] upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.SUITABILITY, lowerInclusive,
            upperInclusive);
    }

    /**
     * Fetch records that have <code>suitability IN (values)</code>
     */
    public List<ProposalDetailsOcds> fetchBySuitability(String[]... values) {
        // suitability is an array column, so each argument must equal the stored array element for
        // element.
        return fetch(com.calvitra.documentstore.db.tables.ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.SUITABILITY, values);
    }
}
