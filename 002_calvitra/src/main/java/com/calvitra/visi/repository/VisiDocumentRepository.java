package com.calvitra.visi.repository;

import static com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT;

import com.calvitra.documentstore.db.enums.DocumentEntityType;
import com.calvitra.documentstore.db.tables.DocumentQueue;
import com.calvitra.documentstore.db.tables.Proposal;
import com.calvitra.queue.domain.enums.DocumentQueueProcessingStatusEnum;
import com.calvitra.visi.dto.VisiDocumentDto;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Set;

import lombok.RequiredArgsConstructor;

import org.jooq.Condition;
import org.jooq.DSLContext;
import org.jooq.Field;
import org.jooq.Record;
import org.jooq.Record6;
import org.jooq.Select;
import org.jooq.Table;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

/**
 * Every query here filters by workspace id. Only rows with a null DELETED_AT are ever read.
 */
@Repository
@RequiredArgsConstructor
public class VisiDocumentRepository {

  // Nextgen document file types eligible for chat.
  private static final Set<String> SUPPORTED_FILE_TYPES = Set.of("Word", "PDF");

  /* ── Derived table / column aliases ───────────────────────────── */
  private static final String CANDIDATES_ALIAS = "candidates";
  /**
   * Names of the derived tables that latestRowPerDocument wraps around the candidate rows.
   */
  private static final String RANKED_ALIAS     = "ranked";

  /**
   * Column aliases shared by candidateRows, latestRowPerDocument and toDto. Each reads the others'
   * columns by these names, so they must change together.
   */
  private static final String DOCUMENT_ID        = "document_id";
  private static final String DOCUMENT_NAME      = "document_name";
  private static final String DOCUMENT_HASH      = "document_hash";
  private static final String DOCUMENT_FILE_TYPE = "document_file_type";
  private static final String QUEUE_CREATED      = "queue_created";
  private static final String QUEUE_ID           = "queue_id";
  private static final String RECENCY_RANK       = "recency_rank";

  private final DSLContext dslContext;

  /**
   * Finds the documents effectively reachable for a given entity.
   *
   * <p>A queue row is reachable when it is for the entity directly OR for an entity related to it:
   * an Opportunity also covers the documents of its Proposals (matched through the
   * Proposal.OPPORTUNITY_ID foreign key) and a Proposal also covers its Opportunity's documents.
   * For any other entity type only the direct match is used.
   * A candidate is kept only when its nextgen document is a supported file type (Word or PDF) and
   * the queue row is in a completed, non-deleted state. When a document is reachable through
   * several queue rows only the most recent one is kept, so each document is returned once.
   */
  public List<VisiDocumentDto> findDocumentsByEntityAndWorkspace(DocumentEntityType entityType,
      Integer entityId, Integer workspaceId) {
    // Only proposals and opportunities widen the scope to related entities. Every other type
    // matches its own queue rows only.
    if (entityType == DocumentEntityType.PROPOSAL) {
      return findDocumentsForProposal(entityId, workspaceId);
    }
    if (entityType == DocumentEntityType.OPPORTUNITY) {
      return findDocumentsForOpportunity(entityId, workspaceId);
    }
    return findDocumentsForEntity(entityType, entityId, workspaceId);
  }

  private List<VisiDocumentDto> findDocumentsForEntity(DocumentEntityType entityType, Integer entityId,
      Integer workspaceId) {
    Condition scope = DocumentQueue.DOCUMENT_QUEUE.ENTITY_TYPE.eq(entityType)
        .and(DocumentQueue.DOCUMENT_QUEUE.ENTITY_ID.eq(entityId))
        .and(DocumentQueue.DOCUMENT_QUEUE.WORKSPACE_ID.eq(workspaceId));
    return latestRowPerDocument(candidateRows(scope));
  }

  private List<VisiDocumentDto> findDocumentsForProposal(Integer proposalId, Integer workspaceId) {
    // The proposal's own documents.
    Condition proposalScope = DocumentQueue.DOCUMENT_QUEUE.ENTITY_TYPE.eq(DocumentEntityType.PROPOSAL)
        .and(DocumentQueue.DOCUMENT_QUEUE.ENTITY_ID.eq(proposalId))
        .and(DocumentQueue.DOCUMENT_QUEUE.WORKSPACE_ID.eq(workspaceId));
    // Both union branches come from candidateRows, so their column lists and types always line up
    // as unionAll requires.
    Select<Record6<Integer, String, String, String, LocalDateTime, Long>> proposalDocs =
        candidateRows(proposalScope);

    // The opportunity's documents, via the Proposal.OPPORTUNITY_ID foreign key: an opportunity
    // document is reachable from this proposal when its opportunity is this proposal's opportunity.
    Condition opportunityScope = DocumentQueue.DOCUMENT_QUEUE.ENTITY_TYPE.eq(DocumentEntityType.OPPORTUNITY)
        .and(DocumentQueue.DOCUMENT_QUEUE.WORKSPACE_ID.eq(workspaceId))
        .and(DSL.exists(DSL.selectOne().from(Proposal.PROPOSAL)
            .where(Proposal.PROPOSAL.ID.eq(proposalId))
            .and(Proposal.PROPOSAL.WORKSPACE_ID.eq(workspaceId))
            .and(Proposal.PROPOSAL.OPPORTUNITY_ID.eq(DocumentQueue.DOCUMENT_QUEUE.ENTITY_ID))));
    // This branch checks the proposal's workspace as well. An unknown proposal, or one whose
    // OPPORTUNITY_ID is null, contributes no opportunity documents, leaving only its own.
    Select<Record6<Integer, String, String, String, LocalDateTime, Long>> opportunityDocs =
        candidateRows(opportunityScope);

    // unionAll keeps duplicates. A document queued under both entities appears in both branches
    // and is collapsed to one row afterwards.
    return latestRowPerDocument(proposalDocs.unionAll(opportunityDocs));
  }

  /**
   * Mirrors findDocumentsForProposal in the other direction, covering every proposal in the
   * workspace under this opportunity.
   */
  private List<VisiDocumentDto> findDocumentsForOpportunity(Integer opportunityId, Integer workspaceId) {
    // The opportunity's own documents.
    Condition opportunityScope = DocumentQueue.DOCUMENT_QUEUE.ENTITY_TYPE.eq(DocumentEntityType.OPPORTUNITY)
        .and(DocumentQueue.DOCUMENT_QUEUE.ENTITY_ID.eq(opportunityId))
        .and(DocumentQueue.DOCUMENT_QUEUE.WORKSPACE_ID.eq(workspaceId));
    Select<Record6<Integer, String, String, String, LocalDateTime, Long>> opportunityDocs =
        candidateRows(opportunityScope);

    // The proposals under this opportunity, via the Proposal.OPPORTUNITY_ID foreign key: a
    // proposal document is reachable from this opportunity when its proposal belongs to it.
    Condition proposalScope = DocumentQueue.DOCUMENT_QUEUE.ENTITY_TYPE.eq(DocumentEntityType.PROPOSAL)
        .and(DocumentQueue.DOCUMENT_QUEUE.WORKSPACE_ID.eq(workspaceId))
        .and(DSL.exists(DSL.selectOne().from(Proposal.PROPOSAL)
            .where(Proposal.PROPOSAL.ID.eq(DocumentQueue.DOCUMENT_QUEUE.ENTITY_ID))
            .and(Proposal.PROPOSAL.WORKSPACE_ID.eq(workspaceId))
            .and(Proposal.PROPOSAL.OPPORTUNITY_ID.eq(opportunityId))));
    Select<Record6<Integer, String, String, String, LocalDateTime, Long>> proposalDocs =
        candidateRows(proposalScope);

    // Same collapsing as the proposal case: overlap between the branches is resolved by
    // latestRowPerDocument.
    return latestRowPerDocument(opportunityDocs.unionAll(proposalDocs));
  }

  /** Completed, non-deleted, supported-format queue rows within the given scope. */
  private Select<Record6<Integer, String, String, String, LocalDateTime, Long>> candidateRows(Condition scope) {
    // The inner join drops queue rows without a nextgen document. Processing status is stored as
    // text, so it is compared to the enum's name.
    return dslContext.select(
        NEXTGEN_DOCUMENT.ID.as(DOCUMENT_ID),
        NEXTGEN_DOCUMENT.NAME.as(DOCUMENT_NAME),
        DocumentQueue.DOCUMENT_QUEUE.HASH.as(DOCUMENT_HASH),
        NEXTGEN_DOCUMENT.FILE_TYPE.as(DOCUMENT_FILE_TYPE),
        DocumentQueue.DOCUMENT_QUEUE.CREATION_DATE.as(QUEUE_CREATED),
        DocumentQueue.DOCUMENT_QUEUE.ID.as(QUEUE_ID)).from(DocumentQueue.DOCUMENT_QUEUE)
        .join(NEXTGEN_DOCUMENT)
        .on(NEXTGEN_DOCUMENT.ID.eq(DocumentQueue.DOCUMENT_QUEUE.NEXTGEN_DOCUMENT_ID))
        .where(DocumentQueue.DOCUMENT_QUEUE.PROCESSING_STATUS
            .eq(DocumentQueueProcessingStatusEnum.COMPLETED.name()))
        .and(DocumentQueue.DOCUMENT_QUEUE.DELETED_AT.isNull())
        .and(NEXTGEN_DOCUMENT.FILE_TYPE.in(SUPPORTED_FILE_TYPES))
        .and(scope);
  }

  /**
   * From a set of queue rows, keeps only the most recent row per document (by creation date, then
   * queue id) using ROW_NUMBER(), and returns those documents sorted by name.
   */
  private List<VisiDocumentDto> latestRowPerDocument(
      Select<Record6<Integer, String, String, String, LocalDateTime, Long>> candidates) {

    // Wrapping the candidates as a derived table lets ROW_NUMBER run over the whole union, not
    // over each branch separately.
    Table<?> candidateTable = candidates.asTable(CANDIDATES_ALIAS);

    Field<Integer> documentIdField = candidateTable.field(DOCUMENT_ID, Integer.class);
    Field<String> documentNameField = candidateTable.field(DOCUMENT_NAME, String.class);

    // Queue id breaks ties on creation date, so exactly one row per document gets rank 1. Example:
    // document 7 with queue rows 3 and 5 created at the same instant keeps row 5.
    Field<Integer> recencyRankField = DSL.rowNumber()
        .over(DSL.partitionBy(documentIdField)
            .orderBy(candidateTable.field(QUEUE_CREATED, LocalDateTime.class).desc(),
                candidateTable.field(QUEUE_ID, Long.class).desc()))
        .as(RECENCY_RANK);

    // The rank can't be filtered in the select that computes it, hence this extra level.
    Table<?> ranked = dslContext.select(
        documentIdField,
        documentNameField,
        candidateTable.field(DOCUMENT_HASH, String.class),
        candidateTable.field(DOCUMENT_FILE_TYPE, String.class),
        recencyRankField).from(candidateTable).asTable(RANKED_ALIAS);

    // Hash and file type come from the winning, most recent row. Older hashes for the same
    // document are not returned.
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
   * Of the given candidate document-store hashes, returns the ones that belong to this workspace
   * (i.e. appear in its document queue and are not deleted), trimmed. Unlike {@link
   * #findDocumentsByEntityAndWorkspace} this does no supported-format filtering and no
   * latest-per-document collapsing – it is a membership test against the non-deleted queue rows.
   *
   * <p>An empty/null candidate list returns an empty result without hitting the database.
   */
  public List<String> filterHashesInWorkspace(List<String> hashes, Integer workspaceId) {
    // Also avoids sending an empty IN list to the database.
    if (hashes == null || hashes.isEmpty()) {
      return List.of();
    }
    // Any non-deleted queue row counts, whatever its status or file type. Distinct applies to the
    // stored values before trimming, while the inputs are matched as given.
    return dslContext.selectDistinct(DocumentQueue.DOCUMENT_QUEUE.HASH)
        .from(DocumentQueue.DOCUMENT_QUEUE)
        .where(DocumentQueue.DOCUMENT_QUEUE.HASH.in(hashes))
        .and(DocumentQueue.DOCUMENT_QUEUE.WORKSPACE_ID.eq(workspaceId))
        .and(DocumentQueue.DOCUMENT_QUEUE.DELETED_AT.isNull())
        .fetch(DocumentQueue.DOCUMENT_QUEUE.HASH)
        .stream()
        .map(String::trim)
        .toList();
  }

  /**
   * For the given candidate document-store hashes, returns the nextgen documents behind each hash
   * within this workspace: the nextgen id, the trimmed document-store hash and the display name.
   * Only non-deleted queue rows are considered. An empty/null candidate list short-circuits.
   */
  public List<ReferencedDocument> resolveReferencedDocuments(List<String> hashes, Integer workspaceId) {
    // Also avoids sending an empty IN list to the database.
    if (hashes == null || hashes.isEmpty()) {
      return List.of();
    }
    // One hash may map to several documents and one document to several hashes. Each distinct
    // combination is its own entry. HASH.in excludes null hashes, so the trim below never sees
    // null.
    return dslContext.selectDistinct(
            NEXTGEN_DOCUMENT.ID,
            NEXTGEN_DOCUMENT.NAME,
            DocumentQueue.DOCUMENT_QUEUE.HASH)
        .from(DocumentQueue.DOCUMENT_QUEUE)
        .join(NEXTGEN_DOCUMENT)
        .on(NEXTGEN_DOCUMENT.ID.eq(DocumentQueue.DOCUMENT_QUEUE.NEXTGEN_DOCUMENT_ID))
        .where(DocumentQueue.DOCUMENT_QUEUE.HASH.in(hashes))
        .and(DocumentQueue.DOCUMENT_QUEUE.WORKSPACE_ID.eq(workspaceId))
        .and(DocumentQueue.DOCUMENT_QUEUE.DELETED_AT.isNull())
        .fetch(record -> new ReferencedDocument(
            record.get(NEXTGEN_DOCUMENT.ID),
            record.get(DocumentQueue.DOCUMENT_QUEUE.HASH).trim(),
            record.get(NEXTGEN_DOCUMENT.NAME)));
  }

  /**
   * Reads columns by alias, so it only works on rows shaped by latestRowPerDocument.
   */
  private VisiDocumentDto toDto(Record record) {
    return VisiDocumentDto.builder()
        .id(record.get(DOCUMENT_ID, Integer.class))
        .name(record.get(DOCUMENT_NAME, String.class))
        .hash(record.get(DOCUMENT_HASH, String.class))
        .fileType(record.get(DOCUMENT_FILE_TYPE, String.class))
        .build();
  }

  /** A nextgen document resolved for a hash: nextgen document id, matched hash, and display name. */
  public record ReferencedDocument(Integer nextgenDocumentId, String hash, String name) {
  }
}
