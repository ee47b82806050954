package com.calvitra.proposaloutline.repository;

import static com.calvitra.documentstore.db.Tables.PROPOSAL_OUTLINE_EXTRACTION_CACHE;

import com.calvitra.documentstore.db.tables.pojos.ProposalOutlineExtractionCache;
import com.calvitra.proposaloutline.service.OutlineExtractionCacheKey;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.jooq.JSONB;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

/**
 * jOOQ-based repository for {@code proposal_outline_extraction_cache}: the per-document extraction
 * results, keyed by document, paragraph identity, frame hash, provider, model and prompt version.
 */
@Slf4j
@Repository
public class OutlineExtractionCacheRepository {

    private final DSLContext dslContext;

    public OutlineExtractionCacheRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    /**
     * Returns the cached extraction result for this key, or empty on a cache miss.
     */
    public Optional<ProposalOutlineExtractionCache> find(OutlineExtractionCacheKey key, Integer workspaceId) {
        // The workspace is matched as well as the key, so a row stored under the same key in
        // another workspace counts as a miss. fetchOneInto yields null when no row matches, which
        // becomes empty. It throws if more than one row matches.
        return Optional.ofNullable(
                dslContext.selectFrom(PROPOSAL_OUTLINE_EXTRACTION_CACHE)
                        .where(PROPOSAL_OUTLINE_EXTRACTION_CACHE.NEXTGEN_DOCUMENT_ID.eq(key.documentId()))
                        .and(PROPOSAL_OUTLINE_EXTRACTION_CACHE.WORKSPACE_ID.eq(workspaceId))
                        .and(PROPOSAL_OUTLINE_EXTRACTION_CACHE.PARAGRAPH_IDENTITY.eq(key.paragraphIdentity()))
                        .and(PROPOSAL_OUTLINE_EXTRACTION_CACHE.FRAME_HASH.eq(key.frameHash()))
                        .and(PROPOSAL_OUTLINE_EXTRACTION_CACHE.PROVIDER.eq(key.provider()))
                        .and(PROPOSAL_OUTLINE_EXTRACTION_CACHE.MODEL.eq(key.model()))
                        .and(PROPOSAL_OUTLINE_EXTRACTION_CACHE.PROMPT_VERSION.eq(key.promptVersion()))
                        .fetchOneInto(ProposalOutlineExtractionCache.class));
    }

    /**
     * Caches a document's batch extraction results under its key. Idempotent: a key that
     * already exists is left untouched.
     */
    public void save(OutlineExtractionCacheKey key, Integer workspaceId, JSONB batchOutcomes, int totalBatches) {
        // onConflictDoNothing skips the insert when the row hits a unique constraint. An existing
        // row's outcomes, batch count and first_extracted_date are never overwritten, so a later
        // save with different outcomes for the same key is dropped.
        int inserted = dslContext.insertInto(PROPOSAL_OUTLINE_EXTRACTION_CACHE)
                .set(PROPOSAL_OUTLINE_EXTRACTION_CACHE.NEXTGEN_DOCUMENT_ID, key.documentId())
                .set(PROPOSAL_OUTLINE_EXTRACTION_CACHE.WORKSPACE_ID, workspaceId)
                .set(PROPOSAL_OUTLINE_EXTRACTION_CACHE.PARAGRAPH_IDENTITY, key.paragraphIdentity())
                .set(PROPOSAL_OUTLINE_EXTRACTION_CACHE.FRAME_HASH, key.frameHash())
                .set(PROPOSAL_OUTLINE_EXTRACTION_CACHE.PROVIDER, key.provider())
                .set(PROPOSAL_OUTLINE_EXTRACTION_CACHE.MODEL, key.model())
                .set(PROPOSAL_OUTLINE_EXTRACTION_CACHE.PROMPT_VERSION, key.promptVersion())
                .set(PROPOSAL_OUTLINE_EXTRACTION_CACHE.BATCH_OUTCOMES, batchOutcomes)
                .set(PROPOSAL_OUTLINE_EXTRACTION_CACHE.TOTAL_BATCHES, totalBatches)
                .set(PROPOSAL_OUTLINE_EXTRACTION_CACHE.FIRST_EXTRACTED_DATE, OffsetDateTime.now())
                .onConflictDoNothing()
                .execute();
        // execute returns the affected row count, and 0 here means the conflict branch skipped the
        // insert.
        log.info("Extraction cache {} for documentId={} ({} batches)",
                inserted > 0 ? "stored" : "already present", key.documentId(), totalBatches);
    }

    /**
     * Deletes all cache entries for the given documents (across every hash/provider/version).
     * Returns the number of rows removed, or 0 when no documents are given.
     */
    public int deleteForDocuments(List<Integer> documentIds, Integer workspaceId) {
        // A null or empty list returns 0 without querying the database.
        if (documentIds == null || documentIds.isEmpty()) {
            return 0;
        }
        return dslContext.deleteFrom(PROPOSAL_OUTLINE_EXTRACTION_CACHE)
                .where(PROPOSAL_OUTLINE_EXTRACTION_CACHE.NEXTGEN_DOCUMENT_ID.in(documentIds))
                .and(PROPOSAL_OUTLINE_EXTRACTION_CACHE.WORKSPACE_ID.eq(workspaceId))
                .execute();
    }

    /**
     * Records a hit on an existing cache row.
     */
    public void touch(Integer cacheId) {
        // This update is not scoped to a workspace. An unknown id updates no rows and raises no
        // error.
        dslContext.update(PROPOSAL_OUTLINE_EXTRACTION_CACHE)
                .set(PROPOSAL_OUTLINE_EXTRACTION_CACHE.LAST_USED_DATE, OffsetDateTime.now())
                .where(PROPOSAL_OUTLINE_EXTRACTION_CACHE.ID.eq(cacheId))
                .execute();
    }

    /**
     * Earliest {@code first_extracted_date} among the cache rows of the given documents.
     * {@code empty()} when the list is empty or none of those documents have cache rows.
     */
    public Optional<OffsetDateTime> findEarliestFirstExtracted(List<Integer> documentIds, Integer workspaceId) {
        if (documentIds == null || documentIds.isEmpty()) {
            return Optional.empty();
        }
        // MIN over zero matching rows still returns one row holding NULL, which ofNullable turns
        // into empty.
        return Optional.ofNullable(
                dslContext.select(DSL.min(PROPOSAL_OUTLINE_EXTRACTION_CACHE.FIRST_EXTRACTED_DATE))
                        .from(PROPOSAL_OUTLINE_EXTRACTION_CACHE)
                        .where(PROPOSAL_OUTLINE_EXTRACTION_CACHE.NEXTGEN_DOCUMENT_ID.in(documentIds))
                        .and(PROPOSAL_OUTLINE_EXTRACTION_CACHE.WORKSPACE_ID.eq(workspaceId))
                        .fetchOne(0, OffsetDateTime.class));
    }

    /** Counts cache rows for one document. */
    int countForDocument(Integer documentId) {
        // This counts across all workspaces, because only the document id is filtered.
        return dslContext.fetchCount(PROPOSAL_OUTLINE_EXTRACTION_CACHE,
                PROPOSAL_OUTLINE_EXTRACTION_CACHE.NEXTGEN_DOCUMENT_ID.eq(documentId));
    }
}
