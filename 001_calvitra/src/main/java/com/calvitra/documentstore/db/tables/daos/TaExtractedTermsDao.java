package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.TaExtractedTerms;
import com.calvitra.documentstore.db.tables.records.TaExtractedTermsRecord;

import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.JSONB;
import org.jooq.impl.DAOImpl;

/**
 * Suppresses every compiler warning for this class, so a real warning added to this file will also
 * go unreported.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class TaExtractedTermsDao extends DAOImpl<TaExtractedTermsRecord, TaExtractedTerms, Integer> {

    /**
     * Create a new TaExtractedTermsDao without any configuration
     */
    public TaExtractedTermsDao() {
        // With no Configuration this DAO cannot run queries. One must be set through
        // setConfiguration before any fetch, insert, update or delete.
        super(com.calvitra.documentstore.db.tables.TaExtractedTerms.TA_EXTRACTED_TERMS, TaExtractedTerms.class);
    }

    /**
     * Create a new TaExtractedTermsDao with an attached configuration
     */
    public TaExtractedTermsDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.TaExtractedTerms.TA_EXTRACTED_TERMS, TaExtractedTerms.class, configuration);
    }

    @Override
    public Integer getId(TaExtractedTerms object) {
        // The base class uses this key for update, delete and exists calls made with a POJO. A
        // POJO that has not been inserted yet returns a null id here.
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<TaExtractedTerms> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // Both bounds are inclusive and are not swapped, so (5, 3) returns nothing. A null lower
        // bound leaves only id <= upper, a null upper bound only id >= lower, and two nulls return
        // every row.
        return fetchRange(com.calvitra.documentstore.db.tables.TaExtractedTerms.TA_EXTRACTED_TERMS.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<TaExtractedTerms> fetchById(Integer... values) {
        // An empty argument list returns an empty list. A null value matches no row, because SQL
        // IN never equals NULL.
        return fetch(com.calvitra.documentstore.db.tables.TaExtractedTerms.TA_EXTRACTED_TERMS.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public TaExtractedTerms fetchOneById(Integer value) {
        // Returns null when no row matches, and throws if more than one row matches.
        return fetchOne(com.calvitra.documentstore.db.tables.TaExtractedTerms.TA_EXTRACTED_TERMS.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<TaExtractedTerms> fetchOptionalById(Integer value) {
        // Gives an empty Optional instead of null when no row has this id.
        return fetchOptional(com.calvitra.documentstore.db.tables.TaExtractedTerms.TA_EXTRACTED_TERMS.ID, value);
    }

    /**
     * Fetch records that have <code>ta_analyses_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<TaExtractedTerms> fetchRangeOfTaAnalysesId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.TaExtractedTerms.TA_EXTRACTED_TERMS.TA_ANALYSES_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>ta_analyses_id IN (values)</code>
     */
    public List<TaExtractedTerms> fetchByTaAnalysesId(Integer... values) {
        // Returns every term row of the given analyses; one analyses id can match many rows.
        return fetch(com.calvitra.documentstore.db.tables.TaExtractedTerms.TA_EXTRACTED_TERMS.TA_ANALYSES_ID, values);
    }

    /**
     * Fetch records that have <code>term BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<TaExtractedTerms> fetchRangeOfTerm(String lowerInclusive, String upperInclusive) {
        // Strings compare by the database collation. With bounds "a" and "c", "b" is included but
        // "cat" is not, since it sorts after "c".
        return fetchRange(com.calvitra.documentstore.db.tables.TaExtractedTerms.TA_EXTRACTED_TERMS.TERM, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>term IN (values)</code>
     */
    public List<TaExtractedTerms> fetchByTerm(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaExtractedTerms.TA_EXTRACTED_TERMS.TERM, values);
    }

    /**
     * Fetch records that have <code>category BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<TaExtractedTerms> fetchRangeOfCategory(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.TaExtractedTerms.TA_EXTRACTED_TERMS.CATEGORY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>category IN (values)</code>
     */
    public List<TaExtractedTerms> fetchByCategory(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaExtractedTerms.TA_EXTRACTED_TERMS.CATEGORY, values);
    }

    /**
     * Fetch records that have <code>frequency_count BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<TaExtractedTerms> fetchRangeOfFrequencyCount(Integer lowerInclusive, Integer upperInclusive) {
        // (1, 10) includes counts of both 1 and 10. Rows whose count is null never match a range.
        return fetchRange(com.calvitra.documentstore.db.tables.TaExtractedTerms.TA_EXTRACTED_TERMS.FREQUENCY_COUNT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>frequency_count IN (values)</code>
     */
    public List<TaExtractedTerms> fetchByFrequencyCount(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaExtractedTerms.TA_EXTRACTED_TERMS.FREQUENCY_COUNT, values);
    }

    /**
     * Fetch records that have <code>synonyms BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<TaExtractedTerms> fetchRangeOfSynonyms(JSONB lowerInclusive, JSONB upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.TaExtractedTerms.TA_EXTRACTED_TERMS.SYNONYMS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>synonyms IN (values)</code>
     */
    public List<TaExtractedTerms> fetchBySynonyms(JSONB... values) {
        // Matching compares jsonb values, so key order and whitespace do not matter: {"a":1,"b":2}
        // matches a row holding {"b":2,"a":1}.
        return fetch(com.calvitra.documentstore.db.tables.TaExtractedTerms.TA_EXTRACTED_TERMS.SYNONYMS, values);
    }

    /**
     * Fetch records that have <code>hit_details BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<TaExtractedTerms> fetchRangeOfHitDetails(JSONB lowerInclusive, JSONB upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.TaExtractedTerms.TA_EXTRACTED_TERMS.HIT_DETAILS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>hit_details IN (values)</code>
     */
    public List<TaExtractedTerms> fetchByHitDetails(JSONB... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaExtractedTerms.TA_EXTRACTED_TERMS.HIT_DETAILS, values);
    }

    /**
     * Fetch records that have <code>noun_phrases BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<TaExtractedTerms> fetchRangeOfNounPhrases(JSONB lowerInclusive, JSONB upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.TaExtractedTerms.TA_EXTRACTED_TERMS.NOUN_PHRASES, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>noun_phrases IN (values)</code>
     */
    public List<TaExtractedTerms> fetchByNounPhrases(JSONB... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaExtractedTerms.TA_EXTRACTED_TERMS.NOUN_PHRASES, values);
    }

    /**
     * Fetch records that have <code>bi_words BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<TaExtractedTerms> fetchRangeOfBiWords(JSONB lowerInclusive, JSONB upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.TaExtractedTerms.TA_EXTRACTED_TERMS.BI_WORDS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>bi_words IN (values)</code>
     */
    public List<TaExtractedTerms> fetchByBiWords(JSONB... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaExtractedTerms.TA_EXTRACTED_TERMS.BI_WORDS, values);
    }
}
