/*
 * Keeps documents that are not yet tied to a business record in an unlinked-entity table plus a
 * join table, and later moves them onto a target record or removes them. A caller creates an
 * entity with create, ties a document to it with associateDocument, lists pending entries per
 * workspace, and finally calls discard or linkAndDelete, both of which delete the entity row.
 * discard also deletes the document row, while linkAndDelete keeps the document and attaches it to
 * an opportunity, proposal, contract or misc analysis. All SQL goes through the injected jOOQ
 * DSLContext.
 */
package com.calvitra.nextgen.repository.unlinked;

import static com.calvitra.documentstore.db.tables.ContractDocs.CONTRACT_DOCS;
import static com.calvitra.documentstore.db.tables.MiscAnalysisDocs.MISC_ANALYSIS_DOCS;
import static com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT;
import static com.calvitra.documentstore.db.tables.OpportunityDocs.OPPORTUNITY_DOCS;
import static com.calvitra.documentstore.db.tables.ProposalDocs.PROPOSAL_DOCS;
import static com.calvitra.documentstore.db.tables.UnlinkedEntity.UNLINKED_ENTITY;
import static com.calvitra.documentstore.db.tables.UnlinkedEntityDocs.UNLINKED_ENTITY_DOCS;

import com.calvitra.documentstore.db.tables.pojos.UnlinkedEntity;
import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.dto.unlinked.UnlinkedDocumentResponse;

import java.sql.SQLException;
import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@RequiredArgsConstructor
public class UnlinkedDocumentRepository {

  private final DSLContext dslContext;

  public Integer create(int workspaceId, String createdBy) {
    // Asks the database to return the generated key so the caller can pass it straight to
    // associateDocument; fetchOne yields null if no row comes back.
    return dslContext.insertInto(UNLINKED_ENTITY)
        .set(UNLINKED_ENTITY.WORKSPACE_ID, workspaceId)
        .set(UNLINKED_ENTITY.CREATED_BY, createdBy)
        .returning(UNLINKED_ENTITY.ID)
        .fetchOne(UNLINKED_ENTITY.ID);
  }

  public void associateDocument(int unlinkedEntityId, int nextgenDocumentId) {
    // Callers are expected to keep one document per entity: the single-row lookups below use
    // fetchOptional, which throws if more than one row matches.
    dslContext.insertInto(UNLINKED_ENTITY_DOCS)
      .set(UNLINKED_ENTITY_DOCS.UNLINKED_ENTITY_ID, unlinkedEntityId)
      .set(UNLINKED_ENTITY_DOCS.NEXTGEN_DOCUMENT_ID, nextgenDocumentId)
      .execute();
  }

  /**
   * Maps the row onto the generated pojo and returns an empty Optional when no entity has this id.
   */
  public Optional<UnlinkedEntity> findEntityById(int id) {
    return dslContext.selectFrom(UNLINKED_ENTITY)
        .where(UNLINKED_ENTITY.ID.eq(id))
        .fetchOptionalInto(UnlinkedEntity.class);
  }

  /**
   * Inner joins drop an entity that has no join row or whose document row is gone, and an entity
   * joined to two documents comes back as two responses with the same id.
   */
  public List<UnlinkedDocumentResponse> findByWorkspaceId(int workspaceId) {
    return dslContext.select(
            UNLINKED_ENTITY.ID,
            UNLINKED_ENTITY.WORKSPACE_ID,
            UNLINKED_ENTITY.CREATED_BY,
            UNLINKED_ENTITY.CREATED_AT,
            UNLINKED_ENTITY_DOCS.NEXTGEN_DOCUMENT_ID,
            NEXTGEN_DOCUMENT.NAME
        )
        .from(UNLINKED_ENTITY)
        .join(UNLINKED_ENTITY_DOCS).on(UNLINKED_ENTITY_DOCS.UNLINKED_ENTITY_ID.eq(UNLINKED_ENTITY.ID))
        .join(NEXTGEN_DOCUMENT).on(NEXTGEN_DOCUMENT.ID.eq(UNLINKED_ENTITY_DOCS.NEXTGEN_DOCUMENT_ID))
        .where(UNLINKED_ENTITY.WORKSPACE_ID.eq(workspaceId))
        .fetch(r -> UnlinkedDocumentResponse.builder()
            .id(r.get(UNLINKED_ENTITY.ID))
            .workspaceId(r.get(UNLINKED_ENTITY.WORKSPACE_ID))
            .createdBy(r.get(UNLINKED_ENTITY.CREATED_BY))
            .createdAt(r.get(UNLINKED_ENTITY.CREATED_AT))
            .nextgenDocumentId(r.get(UNLINKED_ENTITY_DOCS.NEXTGEN_DOCUMENT_ID))
            .documentName(r.get(NEXTGEN_DOCUMENT.NAME))
            .build());
  }

  /**
   * Same joins and mapping as findByWorkspaceId, narrowed to entities whose creator equals the
   * given username exactly.
   */
  public List<UnlinkedDocumentResponse> findByWorkspaceIdAndCreatedBy(int workspaceId, String username) {
    return dslContext.select(
            UNLINKED_ENTITY.ID,
            UNLINKED_ENTITY.WORKSPACE_ID,
            UNLINKED_ENTITY.CREATED_BY,
            UNLINKED_ENTITY.CREATED_AT,
            UNLINKED_ENTITY_DOCS.NEXTGEN_DOCUMENT_ID,
            NEXTGEN_DOCUMENT.NAME
        )
        .from(UNLINKED_ENTITY)
        .join(UNLINKED_ENTITY_DOCS).on(UNLINKED_ENTITY_DOCS.UNLINKED_ENTITY_ID.eq(UNLINKED_ENTITY.ID))
        .join(NEXTGEN_DOCUMENT).on(NEXTGEN_DOCUMENT.ID.eq(UNLINKED_ENTITY_DOCS.NEXTGEN_DOCUMENT_ID))
        .where(UNLINKED_ENTITY.WORKSPACE_ID.eq(workspaceId))
        .and(UNLINKED_ENTITY.CREATED_BY.eq(username))
        .fetch(r -> UnlinkedDocumentResponse.builder()
            .id(r.get(UNLINKED_ENTITY.ID))
            .workspaceId(r.get(UNLINKED_ENTITY.WORKSPACE_ID))
            .createdBy(r.get(UNLINKED_ENTITY.CREATED_BY))
            .createdAt(r.get(UNLINKED_ENTITY.CREATED_AT))
            .nextgenDocumentId(r.get(UNLINKED_ENTITY_DOCS.NEXTGEN_DOCUMENT_ID))
            .documentName(r.get(NEXTGEN_DOCUMENT.NAME))
            .build());
  }

  /**
   * Reads only the join table, so it returns an id even when the document row itself no longer
   * exists.
   */
  public Optional<Integer> findDocumentIdByEntityId(int entityId) {
    return dslContext
        .select(UNLINKED_ENTITY_DOCS.NEXTGEN_DOCUMENT_ID)
        .from(UNLINKED_ENTITY_DOCS)
        .where(UNLINKED_ENTITY_DOCS.UNLINKED_ENTITY_ID.eq(entityId))
        .fetchOptional(UNLINKED_ENTITY_DOCS.NEXTGEN_DOCUMENT_ID);
  }

  /**
   * Reverse lookup, useful for finding which unlinked entity owns a document before calling
   * discard or linkAndDelete.
   */
  public Optional<Integer> findEntityIdByDocumentId(int nextgenDocumentId) {
    return dslContext
        .select(UNLINKED_ENTITY_DOCS.UNLINKED_ENTITY_ID)
        .from(UNLINKED_ENTITY_DOCS)
        .where(UNLINKED_ENTITY_DOCS.NEXTGEN_DOCUMENT_ID.eq(nextgenDocumentId))
        .fetchOptional(UNLINKED_ENTITY_DOCS.UNLINKED_ENTITY_ID);
  }

  /**
   * Both deletes run in one transaction, so an exception on the second rolls back the first and
   * the entity is not left without its document.
   */
  @Transactional(rollbackFor = SQLException.class)
  public void discard(int entityId, int documentId) {
    dslContext.deleteFrom(UNLINKED_ENTITY)
        .where(UNLINKED_ENTITY.ID.eq(entityId))
        .execute();
    dslContext.deleteFrom(NEXTGEN_DOCUMENT)
        .where(NEXTGEN_DOCUMENT.ID.eq(documentId))
        .execute();
  }

  @Transactional(rollbackFor = SQLException.class)
  public void linkAndDelete(int unlinkedEntityId, int nextgenDocumentId,
                            int targetEntityId, EntityTypeEnum targetType ) {
    // Picks the link table by target type. For example, CONTRACT with targetEntityId 7 and
    // nextgenDocumentId 42 writes the CONTRACT_DOCS row (7, 42). Any other enum value throws
    // before anything is written.
    switch (targetType) {
        case OPPORTUNITY -> dslContext.insertInto(OPPORTUNITY_DOCS)
            .set(OPPORTUNITY_DOCS.OPPORTUNITY_ID, targetEntityId)
            .set(OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID, nextgenDocumentId)
            .execute();

        case PROPOSAL -> dslContext.insertInto(PROPOSAL_DOCS)
            .set(PROPOSAL_DOCS.PROPOSAL_ID, targetEntityId)
            .set(PROPOSAL_DOCS.NEXTGEN_DOCUMENT_ID, nextgenDocumentId)
            .execute();

        case CONTRACT -> dslContext.insertInto(CONTRACT_DOCS)
            .set(CONTRACT_DOCS.CONTRACT_ID, targetEntityId)
            .set(CONTRACT_DOCS.NEXTGEN_DOCUMENT_ID, nextgenDocumentId)
            .execute();

        case MISC_ANALYSIS -> dslContext.insertInto(MISC_ANALYSIS_DOCS)
            .set(MISC_ANALYSIS_DOCS.MISC_ANALYSIS_ID, targetEntityId)
            .set(MISC_ANALYSIS_DOCS.NEXTGEN_DOCUMENT_ID, nextgenDocumentId)
            .execute();

        default -> throw new IllegalArgumentException("Cannot link to entity type: " + targetType);
    }
    // Runs only after the link insert succeeds and in the same transaction, so a failed insert
    // leaves the unlinked entity in place; the document row is kept because it is now attached to
    // the target.
    dslContext.deleteFrom(UNLINKED_ENTITY)
        .where(UNLINKED_ENTITY.ID.eq(unlinkedEntityId))
        .execute();
  }
}
