package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.ProposalOutlineExtractionCache;
import com.calvitra.documentstore.db.tables.records.ProposalOutlineExtractionCacheRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.JSONB;
import org.jooq.impl.DAOImpl;

/**
 * DAO over proposal_outline_extraction_cache, keyed by the Integer id column. Every finder here
 * builds one condition on a single column and adds no ORDER BY, so callers must not rely on row
 * order.
 */
public class ProposalOutlineExtractionCacheDao extends DAOImpl<ProposalOutlineExtractionCacheRecord, ProposalOutlineExtractionCache, Integer> {

    /**
     * Create a new ProposalOutlineExtractionCacheDao without any configuration
     */
    public ProposalOutlineExtractionCacheDao() {
        // A DAO built without a configuration cannot reach a database. A Configuration has to be
        // attached, for example through setConfiguration, before any fetch runs.
        super(com.calvitra.documentstore.db.tables.ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE, ProposalOutlineExtractionCache.class);
    }

    /**
     * Create a new ProposalOutlineExtractionCacheDao with an attached configuration
     */
    public ProposalOutlineExtractionCacheDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE, ProposalOutlineExtractionCache.class, configuration);
    }

    /**
     * DAOImpl reads the key through this method for id-based operations such as exists and delete,
     * so it must keep returning the primary-key column.
     */
    @Override
    public Integer getId(ProposalOutlineExtractionCache object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineExtractionCache> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // Both bounds are inclusive and compared with SQL BETWEEN, so lower 10 and upper 5 match
        // nothing; the bounds are not swapped. A null bound drops that side of the range: (null,
        // 5) means id <= 5, and two nulls apply no condition at all.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<ProposalOutlineExtractionCache> fetchById(Integer... values) {
        // An empty argument list yields an empty result, not every row. Duplicate values return
        // each matching row once.
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public ProposalOutlineExtractionCache fetchOneById(Integer value) {
        // Returns null when no row matches. Id is this DAO's key, so at most one row is expected;
        // jOOQ throws if several match.
        return fetchOne(com.calvitra.documentstore.db.tables.ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<ProposalOutlineExtractionCache> fetchOptionalById(Integer value) {
        // Same lookup as fetchOneById, but a missing row comes back as an empty Optional instead
        // of null.
        return fetchOptional(com.calvitra.documentstore.db.tables.ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.ID, value);
    }

    /**
     * Fetch records that have <code>nextgen_document_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineExtractionCache> fetchRangeOfNextgenDocumentId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.NEXTGEN_DOCUMENT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>nextgen_document_id IN (values)</code>
     */
    public List<ProposalOutlineExtractionCache> fetchByNextgenDocumentId(Integer... values) {
        // Rows whose nextgen_document_id is NULL are never returned, even if null is among the
        // values, because SQL IN never matches NULL.
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.NEXTGEN_DOCUMENT_ID, values);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineExtractionCache> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<ProposalOutlineExtractionCache> fetchByWorkspaceId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>frame_hash BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineExtractionCache> fetchRangeOfFrameHash(String lowerInclusive, String upperInclusive) {
        // Strings compare by the database collation, not by what the hash encodes. With bounds "a"
        // and "c", "b9" matches but "c1" does not, since "c1" sorts after "c".
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.FRAME_HASH, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>frame_hash IN (values)</code>
     */
    public List<ProposalOutlineExtractionCache> fetchByFrameHash(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.FRAME_HASH, values);
    }

    /**
     * Fetch records that have <code>provider BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineExtractionCache> fetchRangeOfProvider(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.PROVIDER, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>provider IN (values)</code>
     */
    public List<ProposalOutlineExtractionCache> fetchByProvider(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.PROVIDER, values);
    }

    /**
     * Fetch records that have <code>model BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineExtractionCache> fetchRangeOfModel(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.MODEL, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>model IN (values)</code>
     */
    public List<ProposalOutlineExtractionCache> fetchByModel(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.MODEL, values);
    }

    /**
     * Fetch records that have <code>prompt_version BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineExtractionCache> fetchRangeOfPromptVersion(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.PROMPT_VERSION, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>prompt_version IN (values)</code>
     */
    public List<ProposalOutlineExtractionCache> fetchByPromptVersion(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.PROMPT_VERSION, values);
    }

    /**
     * Fetch records that have <code>batch_outcomes BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineExtractionCache> fetchRangeOfBatchOutcomes(JSONB lowerInclusive, JSONB upperInclusive) {
        // BETWEEN on JSONB uses PostgreSQL's internal jsonb ordering, which follows no document
        // meaning, so a range of JSON values rarely selects a useful set.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.BATCH_OUTCOMES, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>batch_outcomes IN (values)</code>
     */
    public List<ProposalOutlineExtractionCache> fetchByBatchOutcomes(JSONB... values) {
        // Matching uses jsonb equality, which ignores key order and whitespace: {"a":1,"b":2}
        // matches {"b":2, "a":1}.
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.BATCH_OUTCOMES, values);
    }

    /**
     * Fetch records that have <code>total_batches BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineExtractionCache> fetchRangeOfTotalBatches(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.TOTAL_BATCHES, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>total_batches IN (values)</code>
     */
    public List<ProposalOutlineExtractionCache> fetchByTotalBatches(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.TOTAL_BATCHES, values);
    }

    /**
     * Fetch records that have <code>first_extracted_date BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineExtractionCache> fetchRangeOfFirstExtractedDate(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // Both ends are inclusive. Adjacent windows that share a boundary, such as midnight to
        // midnight, both return a row stamped exactly at that midnight.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.FIRST_EXTRACTED_DATE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>first_extracted_date IN (values)</code>
     */
    public List<ProposalOutlineExtractionCache> fetchByFirstExtractedDate(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.FIRST_EXTRACTED_DATE, values);
    }

    /**
     * Fetch records that have <code>last_used_date BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineExtractionCache> fetchRangeOfLastUsedDate(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.LAST_USED_DATE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>last_used_date IN (values)</code>
     */
    public List<ProposalOutlineExtractionCache> fetchByLastUsedDate(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.LAST_USED_DATE, values);
    }

    /**
     * Fetch records that have <code>paragraph_identity BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineExtractionCache> fetchRangeOfParagraphIdentity(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.PARAGRAPH_IDENTITY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>paragraph_identity IN (values)</code>
     */
    public List<ProposalOutlineExtractionCache> fetchByParagraphIdentity(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.PARAGRAPH_IDENTITY, values);
    }
}
