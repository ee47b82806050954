package com.calvitra.documentstore.db.tables.daos;

import static com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRelease.OPPORTUNITY_SEARCH_OCDS_RELEASE;

import com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRelease;
import com.calvitra.documentstore.db.tables.records.OpportunitySearchOcdsReleaseRecord;

import java.math.BigDecimal;
import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.JSONB;
import org.jooq.impl.DAOImpl;

/**
 * Typed DAO over the opportunity search OCDS release table, with one IN lookup and one inclusive
 * range lookup for each column. None of these methods requests an ordering, so callers that need a
 * stable order must sort the results themselves.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class OpportunitySearchOcdsReleaseDao extends DAOImpl<OpportunitySearchOcdsReleaseRecord, OpportunitySearchOcdsRelease, Long> {

    /**
     * Create a new OpportunitySearchOcdsReleaseDao without any configuration
     */
    public OpportunitySearchOcdsReleaseDao() {
        // A DAO built this way has no Configuration, so it cannot reach a database until
        // setConfiguration is called. Until then, every fetch below fails.
        super(OPPORTUNITY_SEARCH_OCDS_RELEASE, OpportunitySearchOcdsRelease.class);
    }

    /**
     * Create a new OpportunitySearchOcdsReleaseDao with an attached configuration
     */
    public OpportunitySearchOcdsReleaseDao(Configuration configuration) {
        // Every query runs through this configuration's connection and SQL dialect.
        super(OPPORTUNITY_SEARCH_OCDS_RELEASE, OpportunitySearchOcdsRelease.class, configuration);
    }

    @Override
    public Long getId(OpportunitySearchOcdsRelease object) {
        // This supplies the Long key that the base DAO pairs with each POJO, and it must read the
        // same column as the ID field used below. A null object fails here with a
        // NullPointerException.
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfId(Long lowerInclusive, Long upperInclusive) {
        // Both bounds are inclusive: 10 and 12 return ids 10, 11 and 12. A lower bound above the
        // upper bound matches no rows.
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchById(Long... values) {
        // One row comes back per matching id. Repeating an id in values does not repeat the row,
        // and ids with no row are simply absent, so the list can be shorter than the argument
        // list.
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public OpportunitySearchOcdsRelease fetchOneById(Long value) {
        // id is the key column of this DAO, so at most one row can match. When no row matches, the
        // result is null, so callers must check before using it.
        return fetchOne(OPPORTUNITY_SEARCH_OCDS_RELEASE.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<OpportunitySearchOcdsRelease> fetchOptionalById(Long value) {
        // Same lookup as fetchOneById, but an absent row comes back as an empty Optional instead
        // of null.
        return fetchOptional(OPPORTUNITY_SEARCH_OCDS_RELEASE.ID, value);
    }

    /**
     * Fetch records that have <code>source_code BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfSourceCode(String lowerInclusive, String upperInclusive) {
        // Strings compare in collation order, character by character. Bounds "A" and "B" include
        // "Azure" and exactly "B", but not "Ba", because "Ba" sorts after "B".
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.SOURCE_CODE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>source_code IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchBySourceCode(String... values) {
        // SQL IN never matches a NULL column, so rows with no source_code never come back from
        // this method. The same holds for every IN and range lookup in this class.
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.SOURCE_CODE, values);
    }

    /**
     * Fetch records that have <code>ocid BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfOcid(String lowerInclusive, String upperInclusive) {
        // Compared as text, so numeric-looking parts of an ocid sort lexically: "x-10" sorts
        // before "x-9".
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.OCID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>ocid IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByOcid(String... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.OCID, values);
    }

    /**
     * Fetch records that have <code>release_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfReleaseId(String lowerInclusive, String upperInclusive) {
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.RELEASE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>release_id IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByReleaseId(String... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.RELEASE_ID, values);
    }

    /**
     * Fetch records that have <code>release_date BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfReleaseDate(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // Both ends are inclusive at full timestamp precision. For a whole day, an upper bound of
        // 23:59:59 misses rows later in that last second, such as 23:59:59.5, so the upper bound
        // needs fractional seconds too.
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.RELEASE_DATE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>release_date IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByReleaseDate(OffsetDateTime... values) {
        // An exact match needs the stored precision as well. A value truncated to seconds does not
        // find a row stored with microseconds.
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.RELEASE_DATE, values);
    }

    /**
     * Fetch records that have <code>tags BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfTags(JSONB lowerInclusive, JSONB upperInclusive) {
        // jsonb values order by the database's jsonb comparison rules, not by any field inside the
        // document, so a range here rarely selects a meaningful subset.
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.TAGS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>tags IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByTags(JSONB... values) {
        // jsonb equality compares parsed values, so key order and whitespace in the stored
        // document do not matter. A nested value inside the document does not match on its own;
        // the whole tags value must be equal.
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.TAGS, values);
    }

    /**
     * Fetch records that have <code>published_date BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfPublishedDate(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.PUBLISHED_DATE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>published_date IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByPublishedDate(OffsetDateTime... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.PUBLISHED_DATE, values);
    }

    /**
     * Fetch records that have <code>title BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfTitle(String lowerInclusive, String upperInclusive) {
        // Whether lower-case titles fall between upper-case bounds depends on the database
        // collation, not on Java String ordering.
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.TITLE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>title IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByTitle(String... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.TITLE, values);
    }

    /**
     * Fetch records that have <code>description BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfDescription(String lowerInclusive, String upperInclusive) {
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.DESCRIPTION, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>description IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByDescription(String... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.DESCRIPTION, values);
    }

    /**
     * Fetch records that have <code>tender_reference BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfTenderReference(String lowerInclusive, String upperInclusive) {
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.TENDER_REFERENCE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>tender_reference IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByTenderReference(String... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.TENDER_REFERENCE, values);
    }

    /**
     * Fetch records that have <code>status BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfStatus(String lowerInclusive, String upperInclusive) {
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.STATUS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>status IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByStatus(String... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.STATUS, values);
    }

    /**
     * Fetch records that have <code>submission_deadline BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfSubmissionDeadline(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // Inclusive on both ends, so a row whose deadline equals the upper bound is returned.
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.SUBMISSION_DEADLINE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>submission_deadline IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchBySubmissionDeadline(OffsetDateTime... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.SUBMISSION_DEADLINE, values);
    }

    /**
     * Fetch records that have <code>enquiry_deadline BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfEnquiryDeadline(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.ENQUIRY_DEADLINE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>enquiry_deadline IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByEnquiryDeadline(OffsetDateTime... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.ENQUIRY_DEADLINE, values);
    }

    /**
     * Fetch records that have <code>cpv_code BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfCpvCode(String lowerInclusive, String upperInclusive) {
        // cpv_code is text, so this range is lexical. Codes of different lengths can fall inside
        // or outside the bounds in ways a numeric range would not.
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.CPV_CODE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>cpv_code IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByCpvCode(String... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.CPV_CODE, values);
    }

    /**
     * Fetch records that have <code>cpv_description BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfCpvDescription(String lowerInclusive, String upperInclusive) {
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.CPV_DESCRIPTION, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>cpv_description IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByCpvDescription(String... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.CPV_DESCRIPTION, values);
    }

    /**
     * Fetch records that have <code>additional_cpv_codes BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfAdditionalCpvCodes(String[] lowerInclusive, String[] upperInclusive) {
        // Arrays compare element by element from the first position, so the range follows
        // lexicographic array order rather than membership. With bounds {"a"} and {"b"}, the row
        // {"a","z"} is inside the range, and the row {"b","a"} is outside it because it sorts
        // after {"b"}.
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.ADDITIONAL_CPV_CODES, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>additional_cpv_codes IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByAdditionalCpvCodes(String[]... values) {
        // Each varargs element is one whole array, and a row matches only when its
        // additional_cpv_codes equals one of them exactly, with the same elements in the same
        // order. This is not a containment test: {"a"} does not match a row holding {"a","b"}. A
        // single String[] passed here is wrapped by Java as one array value, not spread into
        // separate codes.
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.ADDITIONAL_CPV_CODES, values);
    }

    /**
     * Fetch records that have <code>procurement_category BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfProcurementCategory(String lowerInclusive, String upperInclusive) {
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.PROCUREMENT_CATEGORY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>procurement_category IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByProcurementCategory(String... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.PROCUREMENT_CATEGORY, values);
    }

    /**
     * Fetch records that have <code>procedure_type BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfProcedureType(String lowerInclusive, String upperInclusive) {
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.PROCEDURE_TYPE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>procedure_type IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByProcedureType(String... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.PROCEDURE_TYPE, values);
    }

    /**
     * Fetch records that have <code>procurement_method BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfProcurementMethod(String lowerInclusive, String upperInclusive) {
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.PROCUREMENT_METHOD, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>procurement_method IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByProcurementMethod(String... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.PROCUREMENT_METHOD, values);
    }

    /**
     * Fetch records that have <code>legal_basis BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfLegalBasis(String lowerInclusive, String upperInclusive) {
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.LEGAL_BASIS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>legal_basis IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByLegalBasis(String... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.LEGAL_BASIS, values);
    }

    /**
     * Fetch records that have <code>above_threshold BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfAboveThreshold(Boolean lowerInclusive, Boolean upperInclusive) {
        // false sorts before true, so bounds false and true return every row with a non-null
        // above_threshold, while true and true returns only the true rows.
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.ABOVE_THRESHOLD, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>above_threshold IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByAboveThreshold(Boolean... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.ABOVE_THRESHOLD, values);
    }

    /**
     * Fetch records that have <code>is_framework_agreement BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfIsFrameworkAgreement(Boolean lowerInclusive, Boolean upperInclusive) {
        // Only the values false and true exist, so a range here selects either one value or both.
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.IS_FRAMEWORK_AGREEMENT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>is_framework_agreement IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByIsFrameworkAgreement(Boolean... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.IS_FRAMEWORK_AGREEMENT, values);
    }

    /**
     * Fetch records that have <code>covered_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfCoveredBy(JSONB lowerInclusive, JSONB upperInclusive) {
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.COVERED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>covered_by IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByCoveredBy(JSONB... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.COVERED_BY, values);
    }

    /**
     * Fetch records that have <code>estimated_value BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfEstimatedValue(BigDecimal lowerInclusive, BigDecimal upperInclusive) {
        // The comparison is numeric, not textual: bounds 100 and 1000 include 250.5, even though
        // "250.5" would sort after "1000" as text.
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.ESTIMATED_VALUE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>estimated_value IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByEstimatedValue(BigDecimal... values) {
        // Matching uses the database's numeric equality, where 1.0 and 1.00 are equal, unlike
        // BigDecimal.equals in Java.
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.ESTIMATED_VALUE, values);
    }

    /**
     * Fetch records that have <code>currency BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfCurrency(String lowerInclusive, String upperInclusive) {
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.CURRENCY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>currency IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByCurrency(String... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.CURRENCY, values);
    }

    /**
     * Fetch records that have <code>buyer_name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfBuyerName(String lowerInclusive, String upperInclusive) {
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.BUYER_NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>buyer_name IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByBuyerName(String... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.BUYER_NAME, values);
    }

    /**
     * Fetch records that have <code>buyer_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfBuyerId(String lowerInclusive, String upperInclusive) {
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.BUYER_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>buyer_id IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByBuyerId(String... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.BUYER_ID, values);
    }

    /**
     * Fetch records that have <code>buyer_street_address BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfBuyerStreetAddress(String lowerInclusive, String upperInclusive) {
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.BUYER_STREET_ADDRESS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>buyer_street_address IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByBuyerStreetAddress(String... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.BUYER_STREET_ADDRESS, values);
    }

    /**
     * Fetch records that have <code>buyer_locality BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfBuyerLocality(String lowerInclusive, String upperInclusive) {
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.BUYER_LOCALITY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>buyer_locality IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByBuyerLocality(String... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.BUYER_LOCALITY, values);
    }

    /**
     * Fetch records that have <code>buyer_postal_code BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfBuyerPostalCode(String lowerInclusive, String upperInclusive) {
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.BUYER_POSTAL_CODE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>buyer_postal_code IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByBuyerPostalCode(String... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.BUYER_POSTAL_CODE, values);
    }

    /**
     * Fetch records that have <code>buyer_region BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfBuyerRegion(String lowerInclusive, String upperInclusive) {
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.BUYER_REGION, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>buyer_region IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByBuyerRegion(String... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.BUYER_REGION, values);
    }

    /**
     * Fetch records that have <code>buyer_country BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfBuyerCountry(String lowerInclusive, String upperInclusive) {
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.BUYER_COUNTRY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>buyer_country IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByBuyerCountry(String... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.BUYER_COUNTRY, values);
    }

    /**
     * Fetch records that have <code>buyer_type BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfBuyerType(String lowerInclusive, String upperInclusive) {
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.BUYER_TYPE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>buyer_type IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByBuyerType(String... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.BUYER_TYPE, values);
    }

    /**
     * Fetch records that have <code>buyer_website BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfBuyerWebsite(String lowerInclusive, String upperInclusive) {
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.BUYER_WEBSITE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>buyer_website IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByBuyerWebsite(String... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.BUYER_WEBSITE, values);
    }

    /**
     * Fetch records that have <code>contact_name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfContactName(String lowerInclusive, String upperInclusive) {
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.CONTACT_NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>contact_name IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByContactName(String... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.CONTACT_NAME, values);
    }

    /**
     * Fetch records that have <code>contact_email BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfContactEmail(String lowerInclusive, String upperInclusive) {
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.CONTACT_EMAIL, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>contact_email IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByContactEmail(String... values) {
        // The match is exact and, under the usual collations, case-sensitive, so differently cased
        // email addresses are not found.
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.CONTACT_EMAIL, values);
    }

    /**
     * Fetch records that have <code>contact_telephone BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfContactTelephone(String lowerInclusive, String upperInclusive) {
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.CONTACT_TELEPHONE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>contact_telephone IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByContactTelephone(String... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.CONTACT_TELEPHONE, values);
    }

    /**
     * Fetch records that have <code>delivery_region BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfDeliveryRegion(String[] lowerInclusive, String[] upperInclusive) {
        // Ordered element by element, like the other array ranges, so the bounds constrain the
        // leading elements first.
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.DELIVERY_REGION, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>delivery_region IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByDeliveryRegion(String[]... values) {
        // Same exact whole-array matching as fetchByAdditionalCpvCodes: element order counts, and
        // a row holding more or fewer elements never matches.
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.DELIVERY_REGION, values);
    }

    /**
     * Fetch records that have <code>delivery_country BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfDeliveryCountry(String[] lowerInclusive, String[] upperInclusive) {
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.DELIVERY_COUNTRY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>delivery_country IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByDeliveryCountry(String[]... values) {
        // Matches the complete delivery_country array only; a row is not found just because one of
        // its entries equals a given value.
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.DELIVERY_COUNTRY, values);
    }

    /**
     * Fetch records that have <code>delivery_location_description BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfDeliveryLocationDescription(String[] lowerInclusive, String[] upperInclusive) {
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.DELIVERY_LOCATION_DESCRIPTION, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>delivery_location_description IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByDeliveryLocationDescription(String[]... values) {
        // Each argument is one full array that must equal the stored delivery_location_description
        // array element for element.
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.DELIVERY_LOCATION_DESCRIPTION, values);
    }

    /**
     * Fetch records that have <code>number_of_lots BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfNumberOfLots(Integer lowerInclusive, Integer upperInclusive) {
        // Integer bounds are inclusive: 2 and 5 select rows with 2, 3, 4 or 5 lots.
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.NUMBER_OF_LOTS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>number_of_lots IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByNumberOfLots(Integer... values) {
        // Rows where number_of_lots is NULL are never matched, even when null is passed as one of
        // the values.
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.NUMBER_OF_LOTS, values);
    }

    /**
     * Fetch records that have <code>additional_classifications BETWEEN
     * lowerInclusive AND upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfAdditionalClassifications(JSONB lowerInclusive, JSONB upperInclusive) {
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.ADDITIONAL_CLASSIFICATIONS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>additional_classifications IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByAdditionalClassifications(JSONB... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.ADDITIONAL_CLASSIFICATIONS, values);
    }

    /**
     * Fetch records that have <code>contracts BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfContracts(JSONB lowerInclusive, JSONB upperInclusive) {
        // Whole-document comparison, as with every jsonb range in this DAO; use a jsonb query
        // outside this DAO to filter on a field inside contracts.
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.CONTRACTS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>contracts IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByContracts(JSONB... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.CONTRACTS, values);
    }

    /**
     * Fetch records that have <code>documents BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfDocuments(JSONB lowerInclusive, JSONB upperInclusive) {
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.DOCUMENTS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>documents IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByDocuments(JSONB... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.DOCUMENTS, values);
    }

    /**
     * Fetch records that have <code>related_processes BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfRelatedProcesses(JSONB lowerInclusive, JSONB upperInclusive) {
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.RELATED_PROCESSES, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>related_processes IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByRelatedProcesses(JSONB... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.RELATED_PROCESSES, values);
    }

    /**
     * Fetch records that have <code>lots BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfLots(JSONB lowerInclusive, JSONB upperInclusive) {
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.LOTS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>lots IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByLots(JSONB... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.LOTS, values);
    }

    /**
     * Fetch records that have <code>created_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfCreatedAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.CREATED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_at IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByCreatedAt(OffsetDateTime... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.CREATED_AT, values);
    }

    /**
     * Fetch records that have <code>planning BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfPlanning(JSONB lowerInclusive, JSONB upperInclusive) {
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.PLANNING, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>planning IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByPlanning(JSONB... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.PLANNING, values);
    }

    /**
     * Fetch records that have <code>awards BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfAwards(JSONB lowerInclusive, JSONB upperInclusive) {
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.AWARDS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>awards IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByAwards(JSONB... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.AWARDS, values);
    }

    /**
     * Fetch records that have <code>notice_type BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfNoticeType(String lowerInclusive, String upperInclusive) {
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.NOTICE_TYPE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>notice_type IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByNoticeType(String... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.NOTICE_TYPE, values);
    }

    /**
     * Fetch records that have <code>notice_type_description BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfNoticeTypeDescription(String lowerInclusive, String upperInclusive) {
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.NOTICE_TYPE_DESCRIPTION, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>notice_type_description IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByNoticeTypeDescription(String... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.NOTICE_TYPE_DESCRIPTION, values);
    }

    /**
     * Fetch records that have <code>tender BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfTender(JSONB lowerInclusive, JSONB upperInclusive) {
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.TENDER, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>tender IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByTender(JSONB... values) {
        // The whole tender document must equal one of the given values; matching on part of the
        // document is not possible here.
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.TENDER, values);
    }

    /**
     * Fetch records that have <code>parties BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfParties(JSONB lowerInclusive, JSONB upperInclusive) {
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.PARTIES, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>parties IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByParties(JSONB... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.PARTIES, values);
    }

    /**
     * Fetch records that have <code>procurement_stage BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfProcurementStage(String lowerInclusive, String upperInclusive) {
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.PROCUREMENT_STAGE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>procurement_stage IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchByProcurementStage(String... values) {
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.PROCUREMENT_STAGE, values);
    }

    /**
     * Fetch records that have <code>suitability BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchRangeOfSuitability(String[] lowerInclusive, String[] upperInclusive) {
        // Array ordering applies here too: the first differing element decides whether a row falls
        // inside the bounds.
        return fetchRange(OPPORTUNITY_SEARCH_OCDS_RELEASE.SUITABILITY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>suitability IN (values)</code>
     */
    public List<OpportunitySearchOcdsRelease> fetchBySuitability(String[]... values) {
        // Each argument is one whole suitability array; the match is exact, so a subset or a
        // reordering of the stored array does not match.
        return fetch(OPPORTUNITY_SEARCH_OCDS_RELEASE.SUITABILITY, values);
    }
}
