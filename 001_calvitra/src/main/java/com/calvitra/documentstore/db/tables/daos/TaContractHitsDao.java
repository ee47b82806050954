/*
 * Offers typed read lookups over the TA_CONTRACT_HITS table via jOOQ's DAOImpl, which also brings
 * inherited insert, update, delete and findAll keyed by the Integer id. Each declared method
 * forwards one generated column and its arguments to an inherited fetch, fetchRange, fetchOne or
 * fetchOptional call. jOOQ then maps the TaContractHitsRecord rows into TaContractHits objects.
 * All state lives in the base class's Configuration, which the no-argument constructor leaves for
 * setConfiguration to fill.
 */
package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.TaContractHits;
import com.calvitra.documentstore.db.tables.records.TaContractHitsRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

public class TaContractHitsDao extends DAOImpl<TaContractHitsRecord, TaContractHits, Integer> {

    public TaContractHitsDao() {
        super(com.calvitra.documentstore.db.tables.TaContractHits.TA_CONTRACT_HITS, TaContractHits.class);
    }

    public TaContractHitsDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.TaContractHits.TA_CONTRACT_HITS, TaContractHits.class,
                configuration);
    }

    /**
     * Supplies the primary key value the base class needs when an inherited update or delete is
     * given a POJO.
     */
    @Override
    public Integer getId(TaContractHits object) {
        return object.getId();
    }

    /**
     * Returns rows whose ID lies between the bounds, both ends included; swapping them, as in (9,
     * 3), gives a BETWEEN that matches no row.
     */
    public List<TaContractHits> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.TaContractHits.TA_CONTRACT_HITS.ID, lowerInclusive,
                upperInclusive);
    }

    public List<TaContractHits> fetchById(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaContractHits.TA_CONTRACT_HITS.ID, values);
    }

    /**
     * Absent ids give null; a second matching row would make fetchOne throw, which the unique ID
     * prevents.
     */
    public TaContractHits fetchOneById(Integer value) {
        return fetchOne(com.calvitra.documentstore.db.tables.TaContractHits.TA_CONTRACT_HITS.ID, value);
    }

    /**
     * Optional variant of fetchOneById, empty when the id has no row.
     */
    public Optional<TaContractHits> fetchOptionalById(Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.TaContractHits.TA_CONTRACT_HITS.ID, value);
    }

    public List<TaContractHits> fetchRangeOfTaAnalysesId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.TaContractHits.TA_CONTRACT_HITS.TA_ANALYSES_ID,
                lowerInclusive, upperInclusive);
    }

    public List<TaContractHits> fetchByTaAnalysesId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaContractHits.TA_CONTRACT_HITS.TA_ANALYSES_ID, values);
    }

    /**
     * Filters on the TA_EXTRACTED_TERM_ID column alone; for fetchByTaExtractedTermId, an empty
     * varargs call returns an empty list.
     */
    public List<TaContractHits> fetchRangeOfTaExtractedTermId(Integer lowerInclusive,
            Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.TaContractHits.TA_CONTRACT_HITS.TA_EXTRACTED_TERM_ID,
                lowerInclusive, upperInclusive);
    }

    public List<TaContractHits> fetchByTaExtractedTermId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaContractHits.TA_CONTRACT_HITS.TA_EXTRACTED_TERM_ID,
                values);
    }

    public List<TaContractHits> fetchRangeOfHitSource(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.TaContractHits.TA_CONTRACT_HITS.HIT_SOURCE,
                lowerInclusive, upperInclusive);
    }

    public List<TaContractHits> fetchByHitSource(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaContractHits.TA_CONTRACT_HITS.HIT_SOURCE, values);
    }

    /**
     * Compares whole stored text under the database collation, so the bounds select by sort order,
     * not by containment.
     */
    public List<TaContractHits> fetchRangeOfSearchedText(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.TaContractHits.TA_CONTRACT_HITS.SEARCHED_TEXT,
                lowerInclusive, upperInclusive);
    }

    /**
     * Returns hits whose SEARCHED_TEXT equals one argument exactly; case and surrounding spaces
     * must match unless the collation ignores them.
     */
    public List<TaContractHits> fetchBySearchedText(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaContractHits.TA_CONTRACT_HITS.SEARCHED_TEXT, values);
    }

    public List<TaContractHits> fetchRangeOfContractDocumentId(Integer lowerInclusive,
            Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.TaContractHits.TA_CONTRACT_HITS.CONTRACT_DOCUMENT_ID,
                lowerInclusive, upperInclusive);
    }

    public List<TaContractHits> fetchByContractDocumentId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaContractHits.TA_CONTRACT_HITS.CONTRACT_DOCUMENT_ID,
                values);
    }

    public List<TaContractHits> fetchRangeOfContractParagraphId(Integer lowerInclusive,
            Integer upperInclusive) {
        return fetchRange(
                com.calvitra.documentstore.db.tables.TaContractHits.TA_CONTRACT_HITS.CONTRACT_PARAGRAPH_ID,
                lowerInclusive, upperInclusive);
    }

    public List<TaContractHits> fetchByContractParagraphId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaContractHits.TA_CONTRACT_HITS.CONTRACT_PARAGRAPH_ID,
                values);
    }

    /**
     * With inclusive bounds, fetchRangeOfParagraphIndex(0, 2) returns hits at indexes 0, 1 and 2;
     * passing null for upperInclusive returns every index from 0 up.
     */
    public List<TaContractHits> fetchRangeOfParagraphIndex(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.TaContractHits.TA_CONTRACT_HITS.PARAGRAPH_INDEX,
                lowerInclusive, upperInclusive);
    }

    public List<TaContractHits> fetchByParagraphIndex(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaContractHits.TA_CONTRACT_HITS.PARAGRAPH_INDEX, values);
    }

    public List<TaContractHits> fetchRangeOfPositionInParagraph(Integer lowerInclusive,
            Integer upperInclusive) {
        return fetchRange(
                com.calvitra.documentstore.db.tables.TaContractHits.TA_CONTRACT_HITS.POSITION_IN_PARAGRAPH,
                lowerInclusive, upperInclusive);
    }

    /**
     * Matches exact positions only; to cover a span of positions, use
     * fetchRangeOfPositionInParagraph instead.
     */
    public List<TaContractHits> fetchByPositionInParagraph(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaContractHits.TA_CONTRACT_HITS.POSITION_IN_PARAGRAPH,
                values);
    }

    public List<TaContractHits> fetchRangeOfCreatedAt(OffsetDateTime lowerInclusive,
            OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.TaContractHits.TA_CONTRACT_HITS.CREATED_AT,
                lowerInclusive, upperInclusive);
    }

    /**
     * Hits stored with the same CREATED_AT instant are matched together; a null argument matches
     * none, since SQL equality is never true for NULL.
     */
    public List<TaContractHits> fetchByCreatedAt(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaContractHits.TA_CONTRACT_HITS.CREATED_AT, values);
    }
}
