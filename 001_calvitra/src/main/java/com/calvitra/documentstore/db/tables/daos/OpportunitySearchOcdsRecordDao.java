package com.calvitra.documentstore.db.tables.daos;

/**
 * Data access object for OPPORTUNITY_SEARCH_OCDS_RECORD, which maps rows to
 * OpportunitySearchOcdsRecord POJOs keyed by a Long id. Each finder is either an inclusive BETWEEN
 * or an IN list on one column. None of them combine columns, sort or page. The "all" token already
 * covers unchecked and rawtypes, so this class emits no compiler warnings.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class OpportunitySearchOcdsRecordDao extends org.jooq.impl.DAOImpl<com.calvitra.documentstore.db.tables.records.OpportunitySearchOcdsRecordRecord, com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord, java.lang.Long> {

    /**
     * Create a new OpportunitySearchOcdsRecordDao without any configuration
     */
    public OpportunitySearchOcdsRecordDao() {
        // No configuration is attached, so these finders have no connection to run on until
        // setConfiguration supplies one.
        super(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD, com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord.class);
    }

    /**
     * Create a new OpportunitySearchOcdsRecordDao with an attached configuration
     */
    public OpportunitySearchOcdsRecordDao(org.jooq.Configuration configuration) {
        // Every finder below runs on this configuration's connection and SQL dialect.
        super(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD, com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord.class, configuration);
    }

    @Override
    public java.lang.Long getId(com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord object) {
        // The base class uses this to turn POJOs into key values, for example when deleting or
        // checking existence by object. A POJO whose id is still null matches no row.
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfId(java.lang.Long lowerInclusive, java.lang.Long upperInclusive) {
        // Both bounds are inclusive, so (10L, 20L) returns ids 10 through 20, which is at most 11
        // rows. A null lower bound gives id <= upper and a null upper bound gives id >= lower. If
        // both are null, every row comes back. If lower is greater than upper, the bounds are not
        // swapped and the result is empty.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchById(java.lang.Long... values) {
        // An empty argument list matches no row and returns an empty list. Ids with no matching
        // row are simply absent, and the result order does not follow the order of the arguments.
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord fetchOneById(java.lang.Long value) {
        // Returns null when no row has this id. Because id is the key returned by getId, at most
        // one row can match. If more than one ever did, jOOQ would throw TooManyRowsException
        // rather than pick one.
        return fetchOne(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public java.util.Optional<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchOptionalById(java.lang.Long value) {
        // This is the same lookup as fetchOneById, but a missing row gives Optional.empty()
        // instead of null.
        return fetchOptional(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.ID, value);
    }

    /**
     * Fetch records that have <code>source_code BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfSourceCode(java.lang.String lowerInclusive, java.lang.String upperInclusive) {
        // Strings are ordered by the database collation, not by Java's String.compareTo. Each
        // bound is a full value, not a prefix. For example, ("A", "B") includes "Acme" but not
        // "Baker", because "Baker" sorts after "B".
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.SOURCE_CODE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>source_code IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchBySourceCode(java.lang.String... values) {
        // Matching is exact, with no pattern or substring matching. Rows whose source_code is null
        // never match. Passing null as a value also matches nothing, since SQL IN never treats
        // null as equal to null.
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.SOURCE_CODE, values);
    }

    /**
     * Fetch records that have <code>ocid BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfOcid(java.lang.String lowerInclusive, java.lang.String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.OCID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>ocid IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByOcid(java.lang.String... values) {
        // Exact equality on the whole ocid. A null ocid never matches.
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.OCID, values);
    }

    /**
     * Fetch records that have <code>latest_release_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfLatestReleaseId(java.lang.String lowerInclusive, java.lang.String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.LATEST_RELEASE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>latest_release_id IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByLatestReleaseId(java.lang.String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.LATEST_RELEASE_ID, values);
    }

    /**
     * Fetch records that have <code>latest_release_date BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfLatestReleaseDate(java.time.OffsetDateTime lowerInclusive, java.time.OffsetDateTime upperInclusive) {
        // Both ends are inclusive, so a row stamped exactly at upperInclusive is returned. If the
        // column keeps fractions of a second, an upper bound of 23:59:59 misses rows later in that
        // final second.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.LATEST_RELEASE_DATE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>latest_release_date IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByLatestReleaseDate(java.time.OffsetDateTime... values) {
        // IN matches exact timestamps only. A value that differs from the stored one by any
        // fraction of a second is not found.
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.LATEST_RELEASE_DATE, values);
    }

    /**
     * Fetch records that have <code>tags BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfTags(org.jooq.JSONB lowerInclusive, org.jooq.JSONB upperInclusive) {
        // jsonb values are ordered and compared by the database's jsonb rules, not by their text.
        // Two documents that differ only in key order or whitespace compare as equal.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.TAGS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>tags IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByTags(org.jooq.JSONB... values) {
        // A row matches only when its whole tags document equals one of the arguments. Passing a
        // fragment or a single key matches nothing, because this is not a containment test.
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.TAGS, values);
    }

    /**
     * Fetch records that have <code>published_date BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfPublishedDate(java.time.OffsetDateTime lowerInclusive, java.time.OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.PUBLISHED_DATE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>published_date IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByPublishedDate(java.time.OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.PUBLISHED_DATE, values);
    }

    /**
     * Fetch records that have <code>title BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfTitle(java.lang.String lowerInclusive, java.lang.String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.TITLE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>title IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByTitle(java.lang.String... values) {
        // A row matches only when its whole title equals an argument, so this is not a text
        // search.
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.TITLE, values);
    }

    /**
     * Fetch records that have <code>description BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfDescription(java.lang.String lowerInclusive, java.lang.String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.DESCRIPTION, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>description IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByDescription(java.lang.String... values) {
        // As with title, only whole-value equality on description matches.
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.DESCRIPTION, values);
    }

    /**
     * Fetch records that have <code>tender_reference BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfTenderReference(java.lang.String lowerInclusive, java.lang.String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.TENDER_REFERENCE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>tender_reference IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByTenderReference(java.lang.String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.TENDER_REFERENCE, values);
    }

    /**
     * Fetch records that have <code>status BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfStatus(java.lang.String lowerInclusive, java.lang.String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.STATUS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>status IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByStatus(java.lang.String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.STATUS, values);
    }

    /**
     * Fetch records that have <code>submission_deadline BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfSubmissionDeadline(java.time.OffsetDateTime lowerInclusive, java.time.OffsetDateTime upperInclusive) {
        // Inclusive at both ends, as with latest_release_date. A deadline equal to upperInclusive
        // is returned.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.SUBMISSION_DEADLINE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>submission_deadline IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchBySubmissionDeadline(java.time.OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.SUBMISSION_DEADLINE, values);
    }

    /**
     * Fetch records that have <code>enquiry_deadline BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfEnquiryDeadline(java.time.OffsetDateTime lowerInclusive, java.time.OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.ENQUIRY_DEADLINE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>enquiry_deadline IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByEnquiryDeadline(java.time.OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.ENQUIRY_DEADLINE, values);
    }

    /**
     * Fetch records that have <code>procurement_category BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfProcurementCategory(java.lang.String lowerInclusive, java.lang.String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.PROCUREMENT_CATEGORY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>procurement_category IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByProcurementCategory(java.lang.String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.PROCUREMENT_CATEGORY, values);
    }

    /**
     * Fetch records that have <code>procurement_method BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfProcurementMethod(java.lang.String lowerInclusive, java.lang.String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.PROCUREMENT_METHOD, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>procurement_method IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByProcurementMethod(java.lang.String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.PROCUREMENT_METHOD, values);
    }

    /**
     * Fetch records that have <code>estimated_value BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfEstimatedValue(java.math.BigDecimal lowerInclusive, java.math.BigDecimal upperInclusive) {
        // The database compares numeric values, so scale is ignored. A row storing 1000.00 falls
        // inside a range bounded by 1000.0 at either end.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.ESTIMATED_VALUE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>estimated_value IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByEstimatedValue(java.math.BigDecimal... values) {
        // IN also compares numeric values, so new BigDecimal("5.0") finds a row storing 5.00, even
        // though BigDecimal.equals treats the two as different.
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.ESTIMATED_VALUE, values);
    }

    /**
     * Fetch records that have <code>currency BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfCurrency(java.lang.String lowerInclusive, java.lang.String upperInclusive) {
        // Currency strings must match exactly, as stored. Any case folding depends on the database
        // collation, not on this method.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.CURRENCY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>currency IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByCurrency(java.lang.String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.CURRENCY, values);
    }

    /**
     * Fetch records that have <code>buyer_name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfBuyerName(java.lang.String lowerInclusive, java.lang.String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.BUYER_NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>buyer_name IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByBuyerName(java.lang.String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.BUYER_NAME, values);
    }

    /**
     * Fetch records that have <code>buyer_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfBuyerId(java.lang.String lowerInclusive, java.lang.String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.BUYER_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>buyer_id IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByBuyerId(java.lang.String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.BUYER_ID, values);
    }

    /**
     * Fetch records that have <code>buyer_street_address BETWEEN
     * lowerInclusive AND upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfBuyerStreetAddress(java.lang.String lowerInclusive, java.lang.String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.BUYER_STREET_ADDRESS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>buyer_street_address IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByBuyerStreetAddress(java.lang.String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.BUYER_STREET_ADDRESS, values);
    }

    /**
     * Fetch records that have <code>buyer_locality BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfBuyerLocality(java.lang.String lowerInclusive, java.lang.String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.BUYER_LOCALITY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>buyer_locality IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByBuyerLocality(java.lang.String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.BUYER_LOCALITY, values);
    }

    /**
     * Fetch records that have <code>buyer_postal_code BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfBuyerPostalCode(java.lang.String lowerInclusive, java.lang.String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.BUYER_POSTAL_CODE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>buyer_postal_code IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByBuyerPostalCode(java.lang.String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.BUYER_POSTAL_CODE, values);
    }

    /**
     * Fetch records that have <code>buyer_region BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfBuyerRegion(java.lang.String lowerInclusive, java.lang.String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.BUYER_REGION, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>buyer_region IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByBuyerRegion(java.lang.String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.BUYER_REGION, values);
    }

    /**
     * Fetch records that have <code>buyer_country BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfBuyerCountry(java.lang.String lowerInclusive, java.lang.String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.BUYER_COUNTRY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>buyer_country IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByBuyerCountry(java.lang.String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.BUYER_COUNTRY, values);
    }

    /**
     * Fetch records that have <code>buyer_type BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfBuyerType(java.lang.String lowerInclusive, java.lang.String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.BUYER_TYPE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>buyer_type IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByBuyerType(java.lang.String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.BUYER_TYPE, values);
    }

    /**
     * Fetch records that have <code>buyer_website BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfBuyerWebsite(java.lang.String lowerInclusive, java.lang.String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.BUYER_WEBSITE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>buyer_website IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByBuyerWebsite(java.lang.String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.BUYER_WEBSITE, values);
    }

    /**
     * Fetch records that have <code>contact_name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfContactName(java.lang.String lowerInclusive, java.lang.String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.CONTACT_NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>contact_name IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByContactName(java.lang.String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.CONTACT_NAME, values);
    }

    /**
     * Fetch records that have <code>contact_email BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfContactEmail(java.lang.String lowerInclusive, java.lang.String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.CONTACT_EMAIL, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>contact_email IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByContactEmail(java.lang.String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.CONTACT_EMAIL, values);
    }

    /**
     * Fetch records that have <code>contact_telephone BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfContactTelephone(java.lang.String lowerInclusive, java.lang.String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.CONTACT_TELEPHONE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>contact_telephone IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByContactTelephone(java.lang.String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.CONTACT_TELEPHONE, values);
    }

    /**
     * Fetch records that have <code>delivery_region BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfDeliveryRegion(java.lang.String[] lowerInclusive, java.lang.String[] upperInclusive) {
        // Arrays are ordered element by element from the first, so this is a lexicographic range
        // and not a test on any single element. With bounds {"A"} and {"C"}, both {"B"} and {"A",
        // "Z"} fall inside the range.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.DELIVERY_REGION, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>delivery_region IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByDeliveryRegion(java.lang.String[]... values) {
        // Each argument is one whole array, and a row matches only when its array equals one of
        // them exactly, with the same length and order. A single new String[] {"North", "South"}
        // finds neither a row holding {"South", "North"} nor one holding {"North"}. This is not a
        // test for whether an array contains an element.
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.DELIVERY_REGION, values);
    }

    /**
     * Fetch records that have <code>delivery_country BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfDeliveryCountry(java.lang.String[] lowerInclusive, java.lang.String[] upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.DELIVERY_COUNTRY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>delivery_country IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByDeliveryCountry(java.lang.String[]... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.DELIVERY_COUNTRY, values);
    }

    /**
     * Fetch records that have <code>delivery_location_description BETWEEN
     * lowerInclusive AND upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfDeliveryLocationDescription(java.lang.String[] lowerInclusive, java.lang.String[] upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.DELIVERY_LOCATION_DESCRIPTION, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>delivery_location_description IN
     * (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByDeliveryLocationDescription(java.lang.String[]... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.DELIVERY_LOCATION_DESCRIPTION, values);
    }

    /**
     * Fetch records that have <code>number_of_lots BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfNumberOfLots(java.lang.Integer lowerInclusive, java.lang.Integer upperInclusive) {
        // (1, 3) returns rows with 1, 2 or 3 lots. Rows whose number_of_lots is null are never
        // included.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.NUMBER_OF_LOTS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>number_of_lots IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByNumberOfLots(java.lang.Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.NUMBER_OF_LOTS, values);
    }

    /**
     * Fetch records that have <code>related_processes BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfRelatedProcesses(org.jooq.JSONB lowerInclusive, org.jooq.JSONB upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.RELATED_PROCESSES, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>related_processes IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByRelatedProcesses(org.jooq.JSONB... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.RELATED_PROCESSES, values);
    }

    /**
     * Fetch records that have <code>lots BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfLots(org.jooq.JSONB lowerInclusive, org.jooq.JSONB upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.LOTS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>lots IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByLots(org.jooq.JSONB... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.LOTS, values);
    }

    /**
     * Fetch records that have <code>related_process_ocids BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfRelatedProcessOcids(java.lang.String[] lowerInclusive, java.lang.String[] upperInclusive) {
        // This is the same whole-array ordering as delivery_region, not a search on a single ocid.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.RELATED_PROCESS_OCIDS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>related_process_ocids IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByRelatedProcessOcids(java.lang.String[]... values) {
        // A row matches only when its whole related_process_ocids array equals an argument,
        // including order. A single ocid wrapped in an array finds only rows whose array holds
        // exactly that one ocid.
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.RELATED_PROCESS_OCIDS, values);
    }

    /**
     * Fetch records that have <code>documents BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfDocuments(org.jooq.JSONB lowerInclusive, org.jooq.JSONB upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.DOCUMENTS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>documents IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByDocuments(org.jooq.JSONB... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.DOCUMENTS, values);
    }

    /**
     * Fetch records that have <code>cpv_code BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfCpvCode(java.lang.String lowerInclusive, java.lang.String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.CPV_CODE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>cpv_code IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByCpvCode(java.lang.String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.CPV_CODE, values);
    }

    /**
     * Fetch records that have <code>cpv_description BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfCpvDescription(java.lang.String lowerInclusive, java.lang.String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.CPV_DESCRIPTION, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>cpv_description IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByCpvDescription(java.lang.String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.CPV_DESCRIPTION, values);
    }

    /**
     * Fetch records that have <code>additional_cpv_codes BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfAdditionalCpvCodes(java.lang.String[] lowerInclusive, java.lang.String[] upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.ADDITIONAL_CPV_CODES, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>additional_cpv_codes IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByAdditionalCpvCodes(java.lang.String[]... values) {
        // This is whole-array equality, as with delivery_region. One code among several in a row's
        // array does not produce a match.
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.ADDITIONAL_CPV_CODES, values);
    }

    /**
     * Fetch records that have <code>procedure_type BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfProcedureType(java.lang.String lowerInclusive, java.lang.String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.PROCEDURE_TYPE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>procedure_type IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByProcedureType(java.lang.String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.PROCEDURE_TYPE, values);
    }

    /**
     * Fetch records that have <code>legal_basis BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfLegalBasis(java.lang.String lowerInclusive, java.lang.String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.LEGAL_BASIS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>legal_basis IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByLegalBasis(java.lang.String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.LEGAL_BASIS, values);
    }

    /**
     * Fetch records that have <code>above_threshold BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfAboveThreshold(java.lang.Boolean lowerInclusive, java.lang.Boolean upperInclusive) {
        // false sorts before true. So (false, true) returns every row whose above_threshold is not
        // null, and (true, true) returns the same rows as fetchByAboveThreshold(true).
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.ABOVE_THRESHOLD, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>above_threshold IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByAboveThreshold(java.lang.Boolean... values) {
        // Rows whose flag is null match neither true nor false.
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.ABOVE_THRESHOLD, values);
    }

    /**
     * Fetch records that have <code>is_framework_agreement BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfIsFrameworkAgreement(java.lang.Boolean lowerInclusive, java.lang.Boolean upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.IS_FRAMEWORK_AGREEMENT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>is_framework_agreement IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByIsFrameworkAgreement(java.lang.Boolean... values) {
        // As with above_threshold, a null is_framework_agreement matches neither true nor false.
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.IS_FRAMEWORK_AGREEMENT, values);
    }

    /**
     * Fetch records that have <code>covered_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfCoveredBy(org.jooq.JSONB lowerInclusive, org.jooq.JSONB upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.COVERED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>covered_by IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByCoveredBy(org.jooq.JSONB... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.COVERED_BY, values);
    }

    /**
     * Fetch records that have <code>search_vector BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    @java.lang.Deprecated
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfSearchVector(java.lang.Object lowerInclusive, java.lang.Object upperInclusive) {
        // The arguments are plain Object, so nothing at compile time checks them against the
        // column's type. How they are ordered is whatever the database defines for that type.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.SEARCH_VECTOR, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>search_vector IN (values)</code>
     */
    @java.lang.Deprecated
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchBySearchVector(java.lang.Object... values) {
        // As with the range form, the Object arguments are unchecked until the query runs.
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.SEARCH_VECTOR, values);
    }

    /**
     * Fetch records that have <code>last_refreshed_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfLastRefreshedAt(java.time.OffsetDateTime lowerInclusive, java.time.OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.LAST_REFRESHED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>last_refreshed_at IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByLastRefreshedAt(java.time.OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.LAST_REFRESHED_AT, values);
    }

    /**
     * Fetch records that have <code>updated_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfUpdatedAt(java.time.OffsetDateTime lowerInclusive, java.time.OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.UPDATED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_at IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByUpdatedAt(java.time.OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.UPDATED_AT, values);
    }

    /**
     * Fetch records that have <code>created_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfCreatedAt(java.time.OffsetDateTime lowerInclusive, java.time.OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.CREATED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_at IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByCreatedAt(java.time.OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.CREATED_AT, values);
    }

    /**
     * Fetch records that have <code>planning BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfPlanning(org.jooq.JSONB lowerInclusive, org.jooq.JSONB upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.PLANNING, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>planning IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByPlanning(org.jooq.JSONB... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.PLANNING, values);
    }

    /**
     * Fetch records that have <code>awards BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfAwards(org.jooq.JSONB lowerInclusive, org.jooq.JSONB upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.AWARDS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>awards IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByAwards(org.jooq.JSONB... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.AWARDS, values);
    }

    /**
     * Fetch records that have <code>contracts BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfContracts(org.jooq.JSONB lowerInclusive, org.jooq.JSONB upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.CONTRACTS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>contracts IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByContracts(org.jooq.JSONB... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.CONTRACTS, values);
    }

    /**
     * Fetch records that have <code>notice_type BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfNoticeType(java.lang.String lowerInclusive, java.lang.String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.NOTICE_TYPE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>notice_type IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByNoticeType(java.lang.String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.NOTICE_TYPE, values);
    }

    /**
     * Fetch records that have <code>notice_type_description BETWEEN
     * lowerInclusive AND upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfNoticeTypeDescription(java.lang.String lowerInclusive, java.lang.String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.NOTICE_TYPE_DESCRIPTION, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>notice_type_description IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByNoticeTypeDescription(java.lang.String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.NOTICE_TYPE_DESCRIPTION, values);
    }

    /**
     * Fetch records that have <code>all_tender_references BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfAllTenderReferences(java.lang.String[] lowerInclusive, java.lang.String[] upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.ALL_TENDER_REFERENCES, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>all_tender_references IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByAllTenderReferences(java.lang.String[]... values) {
        // This is whole-array equality, as with delivery_region.
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.ALL_TENDER_REFERENCES, values);
    }

    /**
     * Fetch records that have <code>all_notice_types BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfAllNoticeTypes(java.lang.String[] lowerInclusive, java.lang.String[] upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.ALL_NOTICE_TYPES, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>all_notice_types IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByAllNoticeTypes(java.lang.String[]... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.ALL_NOTICE_TYPES, values);
    }

    /**
     * Fetch records that have <code>all_notice_type_descriptions BETWEEN
     * lowerInclusive AND upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfAllNoticeTypeDescriptions(java.lang.String[] lowerInclusive, java.lang.String[] upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.ALL_NOTICE_TYPE_DESCRIPTIONS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>all_notice_type_descriptions IN
     * (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByAllNoticeTypeDescriptions(java.lang.String[]... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.ALL_NOTICE_TYPE_DESCRIPTIONS, values);
    }

    /**
     * Fetch records that have <code>tender BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfTender(org.jooq.JSONB lowerInclusive, org.jooq.JSONB upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.TENDER, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>tender IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByTender(org.jooq.JSONB... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.TENDER, values);
    }

    /**
     * Fetch records that have <code>parties BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfParties(org.jooq.JSONB lowerInclusive, org.jooq.JSONB upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.PARTIES, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>parties IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByParties(org.jooq.JSONB... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.PARTIES, values);
    }

    /**
     * Fetch records that have <code>procurement_stage BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfProcurementStage(java.lang.String lowerInclusive, java.lang.String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.PROCUREMENT_STAGE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>procurement_stage IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchByProcurementStage(java.lang.String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.PROCUREMENT_STAGE, values);
    }

    /**
     * Fetch records that have <code>suitability BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchRangeOfSuitability(java.lang.String[] lowerInclusive, java.lang.String[] upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.SUITABILITY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>suitability IN (values)</code>
     */
    public java.util.List<com.calvitra.documentstore.db.tables.pojos.OpportunitySearchOcdsRecord> fetchBySuitability(java.lang.String[]... values) {
        // This is whole-array equality, as with delivery_region, so the order of the elements
        // matters.
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.SUITABILITY, values);
    }
}
