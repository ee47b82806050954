/*
 * Stores and queries RAG documents with jOOQ, one SQL statement per method on the injected
 * DSLContext. Collection membership is read through the COLLECTION_DOCUMENTS link table. Ownership
 * comes from COLLECTION.WORKSPACE_USER_ID, and sharing from COLLECTION_SHARE. A document's status
 * is written to the STATUS column of RAG_DOCUMENT, but deleteFailedDocuments reads the separate
 * RAG_DOCUMENT_STATUS history table instead. Binary file content sits in the CONTENT column, which
 * is written and read only by the two content methods.
 */
package com.calvitra.collection.repository;

import static com.calvitra.documentstore.db.Tables.COLLECTION;
import static com.calvitra.documentstore.db.Tables.RAG_DOCUMENT;
import static com.calvitra.documentstore.db.tables.CollectionDocuments.COLLECTION_DOCUMENTS;
import static com.calvitra.documentstore.db.tables.CollectionShare.COLLECTION_SHARE;
import static com.calvitra.documentstore.db.tables.RagDocumentStatus.RAG_DOCUMENT_STATUS;
import static com.calvitra.documentstore.db.tables.WorkspaceUsers.WORKSPACE_USERS;
import static org.jooq.impl.DSL.exists;

import com.calvitra.collection.domain.RagDocument;
import com.calvitra.collection.domain.RagDocumentStatusEnum;
import com.calvitra.collection.domain.RagDocumentWithWorkspace;
import com.calvitra.queue.domain.FileUploadDTO;

import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

@Repository
@RequiredArgsConstructor
public class RagDocumentRepository {

  private final DSLContext dslContext;

  /**
   * New rows always start as UPLOADING, and CONTENT is left unset here for setDocumentFileContent
   * to fill. returning() makes the database send back the whole inserted row, including generated
   * columns such as the ID, which is then mapped into RagDocument.
   */
  public RagDocument insertNewDocument(FileUploadDTO fileUploadDTO) {
    return dslContext.insertInto(RAG_DOCUMENT)
        .set(RAG_DOCUMENT.TITLE, fileUploadDTO.getFileName())
        .set(RAG_DOCUMENT.SOURCE, fileUploadDTO.getFileSourceEnum().name())
        .set(RAG_DOCUMENT.HASH, fileUploadDTO.getHash())
        .set(RAG_DOCUMENT.STATUS, RagDocumentStatusEnum.UPLOADING.name())
        .set(RAG_DOCUMENT.SHAREPOINT_FILE_PATH_FROM_SITE,
            fileUploadDTO.getSharepointFilePathFromSite())
        .set(RAG_DOCUMENT.SHAREPOINT_HOST, fileUploadDTO.getSharepointHost())
        .set(RAG_DOCUMENT.SHAREPOINT_SITE_PATH, fileUploadDTO.getSharepointSitePath())
        .returning()
        .fetchOne()
        .into(RagDocument.class);
  }

  /**
   * The subquery matches any FAILED row in the status history, not only the latest one. A document
   * that failed once and later got another status is still deleted.
   */
  public void deleteFailedDocuments() {
    dslContext.deleteFrom(RAG_DOCUMENT)
        .where(RAG_DOCUMENT.ID.in(
            dslContext.select(RAG_DOCUMENT_STATUS.RAG_DOCUMENT_ID)
                .from(RAG_DOCUMENT_STATUS)
                .where(RAG_DOCUMENT_STATUS.STATUS.eq(RagDocumentStatusEnum.FAILED.name()))
        ))
        .execute();
  }

  public Optional<RagDocument> getDocumentById(int id) {
    var ragDocumentRecord = dslContext.select(RAG_DOCUMENT.fields())
        .from(RAG_DOCUMENT)
        .where(RAG_DOCUMENT.ID.eq(id))
        .fetchOne();

    return Optional.ofNullable(ragDocumentRecord)
        .map(r -> r.into(RagDocument.class));
  }

  /**
   * Several documents can share a hash, so sorting by ID descending with limit 1 returns the
   * newest row. For example, if IDs 3 and 8 both have the hash, ID 8 is returned.
   */
  public Optional<RagDocument> findByHash(String hash) {
    var queryResult = dslContext.select(RAG_DOCUMENT.fields())
        .from(RAG_DOCUMENT)
        .where(RAG_DOCUMENT.HASH.eq(hash))
        .orderBy(RAG_DOCUMENT.ID.desc())
        .limit(1)
        .fetchOne();

    return Optional.ofNullable(queryResult)
        .map(r -> r.into(RagDocument.class));
  }

  /**
   * Only the document's ID is used; the passed object's own fields are not changed.
   */
  public void updateDocumentStatus(RagDocument document, RagDocumentStatusEnum status) {
    dslContext.update(RAG_DOCUMENT)
        .set(RAG_DOCUMENT.STATUS, status.name())
        .where(RAG_DOCUMENT.ID.eq(document.getId()))
        .execute();
  }

  public void updateHash(int ragDocumentId, String newHash) {
    dslContext.update(RAG_DOCUMENT)
        .set(RAG_DOCUMENT.HASH, newHash)
        .where(RAG_DOCUMENT.ID.eq(ragDocumentId))
        .execute();
  }

  /**
   * The left join keeps documents that are in no collection, and their COLLECTION_ID is null. A
   * document linked to two collections produces two rows in the list.
   */
  public List<RagDocument> findByFlowIdAndStatus(String flowId, RagDocumentStatusEnum status) {
    return dslContext.select(RAG_DOCUMENT.fields())
        .select(COLLECTION_DOCUMENTS.COLLECTION_ID)
        .from(RAG_DOCUMENT)
        .leftJoin(COLLECTION_DOCUMENTS).on(RAG_DOCUMENT.ID.eq(COLLECTION_DOCUMENTS.RAG_DOCUMENT_ID))
        .where(RAG_DOCUMENT.FLOW_ID.eq(flowId))
        .and(RAG_DOCUMENT.STATUS.eq(status.name()))
        .fetchInto(RagDocument.class);
  }

  /**
   * Inner joins drop PROCESSING documents that have no collection, or whose collection has no
   * matching workspace user. A document in several collections is returned once per collection, in
   * ascending ID order.
   */
  public List<RagDocumentWithWorkspace> findProcessingDocumentsWithWorkspace() {
    return dslContext.select(RAG_DOCUMENT.fields())
        .select(COLLECTION_DOCUMENTS.COLLECTION_ID, WORKSPACE_USERS.WORKSPACE_ID,
            WORKSPACE_USERS.USER_NAME)
        .from(RAG_DOCUMENT)
        .join(COLLECTION_DOCUMENTS).on(RAG_DOCUMENT.ID.eq(COLLECTION_DOCUMENTS.RAG_DOCUMENT_ID))
        .join(COLLECTION).on(COLLECTION_DOCUMENTS.COLLECTION_ID.eq(COLLECTION.ID))
        .join(WORKSPACE_USERS).on(COLLECTION.WORKSPACE_USER_ID.eq(WORKSPACE_USERS.ID))
        .where(RAG_DOCUMENT.STATUS.eq(RagDocumentStatusEnum.PROCESSING.name()))
        .orderBy(RAG_DOCUMENT.ID.asc())
        .fetch(r -> new RagDocumentWithWorkspace(
            r.into(RagDocument.class),
            r.get(WORKSPACE_USERS.WORKSPACE_ID),
            r.get(WORKSPACE_USERS.USER_NAME)
        ));
  }

  public void updateFlowIdAndStatus(List<Integer> ragDocumentIds, String flowId,
      RagDocumentStatusEnum status) {
    // An empty ID list returns at once, so no UPDATE is sent.
    if (ragDocumentIds.isEmpty()) {
      return;
    }
    dslContext.update(RAG_DOCUMENT)
        .set(RAG_DOCUMENT.FLOW_ID, flowId)
        .set(RAG_DOCUMENT.STATUS, status.name())
        .where(RAG_DOCUMENT.ID.in(ragDocumentIds))
        .execute();
  }

  /**
   * The column list leaves out CONTENT and FLOW_ID, so file bytes are not loaded when listing and
   * those fields stay unset in the results.
   */
  public List<RagDocument> getDocumentsForCollection(int collectionId) {
    return dslContext.select(RAG_DOCUMENT.ID, RAG_DOCUMENT.TITLE, RAG_DOCUMENT.SOURCE,
            RAG_DOCUMENT.HASH, RAG_DOCUMENT.STATUS, RAG_DOCUMENT.CREATION_DATE,
            RAG_DOCUMENT.SHAREPOINT_FILE_PATH_FROM_SITE, RAG_DOCUMENT.SHAREPOINT_HOST,
            RAG_DOCUMENT.SHAREPOINT_SITE_PATH)
        .from(RAG_DOCUMENT)
        .join(COLLECTION_DOCUMENTS).on(RAG_DOCUMENT.ID.eq(COLLECTION_DOCUMENTS.RAG_DOCUMENT_ID))
        .where(COLLECTION_DOCUMENTS.COLLECTION_ID.eq(collectionId))
        .orderBy(RAG_DOCUMENT.ID.asc())
        .fetchInto(RagDocument.class);
  }

  /**
   * Returns null when no row has this ID.
   */
  public byte[] getDocumentFileContent(int ragDocumentId) {
    return dslContext.select(RAG_DOCUMENT.CONTENT)
        .from(RAG_DOCUMENT)
        .where(RAG_DOCUMENT.ID.eq(ragDocumentId))
        .fetchOne(RAG_DOCUMENT.CONTENT);
  }

  public void setDocumentFileContent(byte[] content, int ragDocumentId) {
    dslContext.update(RAG_DOCUMENT)
        .set(RAG_DOCUMENT.CONTENT, content)
        .where(RAG_DOCUMENT.ID.eq(ragDocumentId))
        .execute();
  }

  public void deleteDocument(int ragDocumentId) {
    dslContext.deleteFrom(RAG_DOCUMENT)
        .where(RAG_DOCUMENT.ID.eq(ragDocumentId))
        .execute();
  }

  /**
   * Every document linked to the collection is deleted, even one that is also linked to other
   * collections.
   */
  public void deleteDocumentsForCollection(int collectionId) {
    dslContext.deleteFrom(RAG_DOCUMENT)
        .where(RAG_DOCUMENT.ID.in(
            dslContext.select(COLLECTION_DOCUMENTS.RAG_DOCUMENT_ID)
                .from(COLLECTION_DOCUMENTS)
                .where(COLLECTION_DOCUMENTS.COLLECTION_ID.eq(collectionId))
        ))
        .execute();
  }

  /**
   * True when the document is in at least one collection that the user owns or that is shared with
   * the user. The inner EXISTS is correlated on COLLECTION.ID. For example, document 5 in
   * collection 2, owned by user 7 and shared with user 9, gives true for 7 and 9 and false for 4.
   */
  public boolean isDocumentAccessibleByWorkspaceUser(int ragDocumentId, int workspaceUserId) {
    return dslContext.fetchExists(
        dslContext.selectOne()
            .from(COLLECTION_DOCUMENTS)
            .join(COLLECTION).on(COLLECTION_DOCUMENTS.COLLECTION_ID.eq(COLLECTION.ID))
            .where(COLLECTION_DOCUMENTS.RAG_DOCUMENT_ID.eq(ragDocumentId))
            .and(COLLECTION.WORKSPACE_USER_ID.eq(workspaceUserId)
                .or(exists(
                    dslContext.selectOne()
                        .from(COLLECTION_SHARE)
                        .where(COLLECTION_SHARE.COLLECTION_ID.eq(COLLECTION.ID))
                        .and(COLLECTION_SHARE.SHARED_WITH_WORKSPACE_USER_ID.eq(workspaceUserId))
                ))));
  }

  /**
   * Removes documents in collections owned by any of the listed users, including documents that
   * are also linked to other users' collections.
   */
  public void deleteRagDocumentsForWorkspaceUsersCollections(List<Integer> workspaceUserIds) {
    dslContext.deleteFrom(RAG_DOCUMENT)
        .where(RAG_DOCUMENT.ID.in(
            dslContext.select(COLLECTION_DOCUMENTS.RAG_DOCUMENT_ID)
                .from(COLLECTION_DOCUMENTS)
                .join(COLLECTION).on(COLLECTION_DOCUMENTS.COLLECTION_ID.eq(COLLECTION.ID))
                .where(COLLECTION.WORKSPACE_USER_ID.in(workspaceUserIds))
        ))
        .execute();
  }
}
