/*
 * Lists the Word and PDF documents that can serve as chat sources for an entity, and checks cited
 * hashes against a workspace, using jOOQ queries over the document queue and document tables.
 * Listing runs in two stages. candidateRows joins queue rows to their document, keeps completed,
 * non-deleted rows of a supported file type within a caller-supplied scope, and then
 * latestRowPerDocument keeps only each document's newest queue row, sorted by name. For a
 * proposal, two scopes are combined before ranking, so a document reached through both still
 * appears once. The hash methods query queue rows directly, without the status or file-type
 * filters, and trim the stored hashes they return.
 */
package com.calvitra.visi.repository;

import static com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE;
import static com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT;
import static com.calvitra.documentstore.db.tables.Proposal.PROPOSAL;

import com.calvitra.documentstore.db.enums.DocumentEntityType;
import com.calvitra.queue.domain.enums.DocumentQueueProcessingStatusEnum;
import com.calvitra.visi.dto.VisiDocumentDto;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Set;

import lombok.RequiredArgsConstructor;

import org.jooq.Condition;
import org.jooq.DSLContext;
import org.jooq.Field;
import org.jooq.Record6;
import org.jooq.Select;
import org.jooq.Table;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

/**
 * VISI-owned data access for the documents available as chat sources: deriving the document list
 * for an entity, and validating + resolving cited hashes against a workspace.
 */
@Repository
@RequiredArgsConstructor
public class VisiDocumentRepository {

    // Document types VISI can read as chat sources
    private static final Set<String> SUPPORTED_FILE_TYPES = Set.of("Word", "PDF");

    /**
     * candidateRows writes its columns under these aliases, and the ranking and outer queries look
     * them up by the same names, so renaming one alias without the others breaks those field
     * lookups.
     */
    private static final String CANDIDATES_ALIAS = "candidates";
    private static final String RANKED_ALIAS = "ranked";
    private static final String DOCUMENT_ID = "document_id";
    private static final String DOCUMENT_NAME = "document_name";
    private static final String DOCUMENT_HASH = "document_hash";
    private static final String DOCUMENT_FILE_TYPE = "document_file_type";
    private static final String QUEUE_CREATED = "queue_created";
    private static final String QUEUE_ID = "queue_id";
    private static final String RECENCY_RANK = "recency_rank";

    private final DSLContext dslContext;

    /**
     * Returns the documents associated with an entity, deduplicated by document and carrying
     * the latest hash. For a proposal it also includes the documents of the proposal's
     * opportunity.
     */
    public List<VisiDocumentDto> findDocumentsByEntityAndWorkspace(DocumentEntityType entityType, Integer entityId,
            Integer workspaceId) {
        // Only PROPOSAL takes the two-scope path; every other entity type is matched by its own
        // type and id.
        if (entityType == DocumentEntityType.PROPOSAL) {
            return findDocumentsForProposal(entityId, workspaceId);
        }
        return findDocumentsForEntity(entityType, entityId, workspaceId);
    }

    /**
     * The scope matches queue rows on the exact entity type, entity id and workspace.
     */
    private List<VisiDocumentDto> findDocumentsForEntity(DocumentEntityType entityType, Integer entityId,
            Integer workspaceId) {
        Select<Record6<Integer, String, String, String, LocalDateTime, Long>> candidates =
                candidateRows(DOCUMENT_QUEUE.ENTITY_TYPE.eq(entityType)
                        .and(DOCUMENT_QUEUE.ENTITY_ID.eq(entityId))
                        .and(DOCUMENT_QUEUE.WORKSPACE_ID.eq(workspaceId)));
        return latestRowPerDocument(candidates);
    }

    private List<VisiDocumentDto> findDocumentsForProposal(Integer proposalId, Integer workspaceId) {
        /*
         * - Documents directly attached to the proposal.
         *
         * - Documents of the same workspace whose entity is the proposal's opportunity.
         */
        Select<Record6<Integer, String, String, String, LocalDateTime, Long>> proposalDocs =
                candidateRows(DOCUMENT_QUEUE.ENTITY_TYPE.eq(DocumentEntityType.PROPOSAL)
                        .and(DOCUMENT_QUEUE.ENTITY_ID.eq(proposalId))
                        .and(DOCUMENT_QUEUE.WORKSPACE_ID.eq(workspaceId)));
        // No opportunity id is passed in: a correlated EXISTS matches a queue row's ENTITY_ID
        // against the proposal's OPPORTUNITY_ID within the same workspace, so this branch gives no
        // rows when the proposal is not found in that workspace or its opportunity id is null.
        Select<Record6<Integer, String, String, String, LocalDateTime, Long>> opportunityDocs =
                candidateRows(DOCUMENT_QUEUE.ENTITY_TYPE.eq(DocumentEntityType.OPPORTUNITY)
                        .and(DOCUMENT_QUEUE.WORKSPACE_ID.eq(workspaceId))
                        .and(DSL.exists(DSL.selectOne().from(PROPOSAL)
                                .where(PROPOSAL.ID.eq(proposalId))
                                .and(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                                .and(PROPOSAL.OPPORTUNITY_ID.eq(DOCUMENT_QUEUE.ENTITY_ID)))));
        // UNION ALL keeps rows found by both branches; the per-document ranking afterwards
        // collapses them and picks the newest hash across both scopes.
        return latestRowPerDocument(proposalDocs.unionAll(opportunityDocs));
    }

    /**
     * Candidate queue rows joined to their document, restricted to completed, non-deleted
     * documents of a supported type.
     */
    private Select<Record6<Integer, String, String, String, LocalDateTime, Long>> candidateRows(Condition scope) {
        // Every column is aliased so later queries can address it by name once this select is
        // wrapped as a derived table; the queue creation date and queue id are carried only for
        // ranking and are dropped in the final select.
        return dslContext.select(
                        NEXTGEN_DOCUMENT.ID.as(DOCUMENT_ID),
                        NEXTGEN_DOCUMENT.NAME.as(DOCUMENT_NAME),
                        DOCUMENT_QUEUE.HASH.as(DOCUMENT_HASH),
                        NEXTGEN_DOCUMENT.FILE_TYPE.as(DOCUMENT_FILE_TYPE),
                        DOCUMENT_QUEUE.CREATION_DATE.as(QUEUE_CREATED),
                        DOCUMENT_QUEUE.ID.as(QUEUE_ID))
                .from(DOCUMENT_QUEUE)
                .join(NEXTGEN_DOCUMENT).on(NEXTGEN_DOCUMENT.ID.eq(DOCUMENT_QUEUE.NEXTGEN_DOCUMENT_ID))
                .where(DOCUMENT_QUEUE.PROCESSING_STATUS.eq(DocumentQueueProcessingStatusEnum.COMPLETED.name()))
                .and(DOCUMENT_QUEUE.DELETED_AT.isNull())
                .and(NEXTGEN_DOCUMENT.FILE_TYPE.in(SUPPORTED_FILE_TYPES))
                .and(scope);
    }

    /**
     * De-duplicates a scope's candidate rows to one row per document (carrying the document's
     * latest queue hash) and shapes the result as {@link VisiDocumentDto}s.
     */
    private List<VisiDocumentDto> latestRowPerDocument(
            Select<Record6<Integer, String, String, String, LocalDateTime, Long>> candidates) {
        // Row numbers restart for each document id, ordered newest creation date first, with the
        // higher queue id breaking ties; for document 7 with queue rows (id 10, 09:00, hash A) and
        // (id 12, 09:00, hash B), row 12 gets rank 1, so hash B is kept.
        Table<?> candidateTable = candidates.asTable(CANDIDATES_ALIAS);
        Field<Integer> documentId = candidateTable.field(DOCUMENT_ID, Integer.class);
        Field<String> documentName = candidateTable.field(DOCUMENT_NAME, String.class);
        Field<Integer> recencyRank = DSL.rowNumber()
                .over(DSL.partitionBy(documentId)
                        .orderBy(candidateTable.field(QUEUE_CREATED, LocalDateTime.class).desc(),
                                candidateTable.field(QUEUE_ID, Long.class).desc()))
                .as(RECENCY_RANK);

        // The rank is computed in its own derived table because a window function's result cannot
        // be filtered in the WHERE of the SELECT that computes it.
        Table<?> ranked = dslContext.select(
                        documentId,
                        documentName,
                        candidateTable.field(DOCUMENT_HASH, String.class),
                        candidateTable.field(DOCUMENT_FILE_TYPE, String.class),
                        recencyRank)
                .from(candidateTable).asTable(RANKED_ALIAS);

        // Keeping rank 1 leaves exactly one row per document id; the result is ordered by document
        // name, and toDto reads the four remaining aliases.
        return dslContext.select(
                        ranked.field(DOCUMENT_ID, Integer.class),
                        ranked.field(DOCUMENT_NAME, String.class),
                        ranked.field(DOCUMENT_HASH, String.class),
                        ranked.field(DOCUMENT_FILE_TYPE, String.class))
                .from(ranked)
                .where(ranked.field(RECENCY_RANK, Integer.class).eq(1))
                .orderBy(ranked.field(DOCUMENT_NAME, String.class).asc())
                .fetch(this::toDto);
    }

    /**
     * Validates document hashes against the workspace, returning the matching hashes trimmed.
     */
    public List<String> filterHashesInWorkspace(List<String> hashes, Integer workspaceId) {
        // A null or empty list returns an empty list without querying, which also avoids building
        // an IN clause with no values.
        if (hashes == null || hashes.isEmpty()) {
            return List.of();
        }
        // The input hashes are compared as given, untrimmed; DISTINCT applies to stored values
        // before trimming, so two stored values that differ only in surrounding whitespace yield
        // the same trimmed hash twice, and no order is imposed on the result.
        return dslContext.selectDistinct(DOCUMENT_QUEUE.HASH)
                .from(DOCUMENT_QUEUE)
                .where(DOCUMENT_QUEUE.HASH.in(hashes))
                .and(DOCUMENT_QUEUE.WORKSPACE_ID.eq(workspaceId))
                .and(DOCUMENT_QUEUE.DELETED_AT.isNull())
                .fetch(DOCUMENT_QUEUE.HASH)
                .stream()
                .map(String::trim)
                .toList();
    }

    /**
     * Resolves the documents referenced by the given hashes within the workspace.
     */
    public List<ReferencedDocument> resolveReferencedDocuments(List<String> hashes, Integer workspaceId) {
        // Same empty-input shortcut as filterHashesInWorkspace.
        if (hashes == null || hashes.isEmpty()) {
            return List.of();
        }
        // DISTINCT covers id, name and hash together, so a document whose queue rows carry several
        // of the requested hashes yields one ReferencedDocument per hash, each with the hash
        // trimmed.
        return dslContext.selectDistinct(
                        NEXTGEN_DOCUMENT.ID,
                        NEXTGEN_DOCUMENT.NAME,
                        DOCUMENT_QUEUE.HASH)
                .from(DOCUMENT_QUEUE)
                .join(NEXTGEN_DOCUMENT).on(NEXTGEN_DOCUMENT.ID.eq(DOCUMENT_QUEUE.NEXTGEN_DOCUMENT_ID))
                .where(DOCUMENT_QUEUE.HASH.in(hashes))
                .and(DOCUMENT_QUEUE.WORKSPACE_ID.eq(workspaceId))
                .and(DOCUMENT_QUEUE.DELETED_AT.isNull())
                .fetch(record -> new ReferencedDocument(
                        record.get(NEXTGEN_DOCUMENT.ID),
                        record.get(DOCUMENT_QUEUE.HASH).trim(),
                        record.get(NEXTGEN_DOCUMENT.NAME)));
    }

    /**
     * Reads by the alias names the outer select in latestRowPerDocument exposes, not by table
     * columns.
     */
    private VisiDocumentDto toDto(org.jooq.Record record) {
        return VisiDocumentDto.builder()
                .id(record.get(DOCUMENT_ID, Integer.class))
                .name(record.get(DOCUMENT_NAME, String.class))
                .hash(record.get(DOCUMENT_HASH, String.class))
                .fileType(record.get(DOCUMENT_FILE_TYPE, String.class))
                .build();
    }

    /**
     * A document resolved from a referenced hash.
     */
    public record ReferencedDocument(Integer nextgenDocumentId, String hash, String name) {
    }
}
