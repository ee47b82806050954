/*
 * Reads and writes rag_document rows with jOOQ. It also joins collection_documents, collection,
 * workspace_users and collection_share to tie documents to collections, their owners and shares. A
 * document is inserted in UPLOADING state. Later calls change its status, set a flow id on many
 * documents at once, replace its hash or file bytes, and find it again by id, hash, flow or
 * collection. Deletes and the access check choose documents through collection ownership or
 * shares, not through columns on rag_document itself.
 */
package com.calvitra.collection.repository;

import static com.calvitra.documentstore.db.Tables.RAG_DOCUMENT;
import static com.calvitra.documentstore.db.tables.RagDocumentStatus.RAG_DOCUMENT_STATUS;

import com.calvitra.collection.domain.RagDocument;
import com.calvitra.collection.domain.RagDocumentStatusEnum;
import com.calvitra.collection.domain.RagDocumentWithWorkspace;
import com.calvitra.queue.domain.FileUploadDTO;

import java.util.Optional;

import lombok.AllArgsConstructor;

import org.jooq.DSLContext;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

@Repository
@AllArgsConstructor
public class RagDocumentRepository {

    /**
     * Injected through the Lombok constructor; every method builds and runs its query on this
     * context.
     */
    private final DSLContext dslContext;

    public RagDocument insertNewDocument(FileUploadDTO fileUploadDTO) {
        // Creates the row with status UPLOADING and the SharePoint location from the upload.
        // Columns not set here, such as the id, come back through returning() as the database
        // filled them, so the returned document carries its new id.
        return dslContext.insertInto(RAG_DOCUMENT)
                .set(RAG_DOCUMENT.TITLE, fileUploadDTO.getFileName())
                .set(RAG_DOCUMENT.SOURCE, fileUploadDTO.getFileSourceEnum().name())
                .set(RAG_DOCUMENT.HASH, fileUploadDTO.getHash())
                .set(RAG_DOCUMENT.STATUS, RagDocumentStatusEnum.UPLOADING.name())
                .set(RAG_DOCUMENT.SHAREPOINT_FILE_PATH_FROM_SITE, fileUploadDTO.getSharepointFilePathFromSite())
                .set(RAG_DOCUMENT.SHAREPOINT_HOST, fileUploadDTO.getSharepointHost())
                .set(RAG_DOCUMENT.SHAREPOINT_SITE_PATH, fileUploadDTO.getSharepointSitePath())
                .returning()
                .fetchOne()
                .into(RagDocument.class);
    }

    public void deleteFailedDocuments() {
        // Picks documents by their FAILED entries in the separate rag_document_status table, not
        // by the STATUS column on rag_document. A document whose own STATUS reads FAILED but has
        // no such entry is kept.
        dslContext.deleteFrom(RAG_DOCUMENT)
                .where(RAG_DOCUMENT.ID.in(
                        dslContext.select(RAG_DOCUMENT_STATUS.RAG_DOCUMENT_ID)
                                .from(RAG_DOCUMENT_STATUS)
                                .where(RAG_DOCUMENT_STATUS.STATUS.eq(RagDocumentStatusEnum.FAILED.name()))
                ))
                .execute();
    }

    public Optional<RagDocument> getDocumentById(int id) {
        // fetchOne yields null when no row has this id, and Optional.ofNullable turns that into an
        // empty result before any mapping happens.
        return Optional.ofNullable(dslContext.select(RAG_DOCUMENT.fields())
                .from(RAG_DOCUMENT)
                .where(RAG_DOCUMENT.ID.eq(id))
                .fetchOne())
                .map(r -> r.into(RagDocument.class));
    }

    public Optional<RagDocument> findByHash(String hash) {
        // Several documents can share a hash. Ordering by id descending with limit 1 returns the
        // most recently inserted one and keeps fetchOne from throwing when more than one row
        // matches.
        org.jooq.Record queryResult = dslContext.select(RAG_DOCUMENT.fields())
                .from(RAG_DOCUMENT)
                .where(RAG_DOCUMENT.HASH.eq(hash))
                .orderBy(RAG_DOCUMENT.ID.desc())
                .limit(1)
                .fetchOne();
        return Optional.ofNullable(queryResult).map(r -> r.into(RagDocument.class));
    }

    public void updateDocumentStatus(RagDocument document, RagDocumentStatusEnum status) {
        // Only the document's id is read from the argument, and the enum is stored by its name.
        // The passed object's status field is not changed here, and an id with no row updates
        // nothing without an error.
        dslContext.update(RAG_DOCUMENT)
                .set(RAG_DOCUMENT.STATUS, status.name())
                .where(RAG_DOCUMENT.ID.eq(document.getId()))
                .execute();
    }

    public void updateHash(int ragDocumentId, String newHash) {
        // Matches by id alone; an id with no row changes nothing and raises no error.
        dslContext.update(RAG_DOCUMENT)
                .set(RAG_DOCUMENT.HASH, newHash)
                .where(RAG_DOCUMENT.ID.eq(ragDocumentId))
                .execute();
    }

    public java.util.List<RagDocument> findByFlowIdAndStatus(String flowId, RagDocumentStatusEnum status) {
        // The left join keeps documents linked to no collection, with COLLECTION_ID null. It gives
        // one row per collection for a document linked to several, so the list can hold the same
        // document more than once. fetchInto maps the columns onto RagDocument by name.
        return dslContext.select(RAG_DOCUMENT.fields())
                .select(com.calvitra.documentstore.db.tables.CollectionDocuments.COLLECTION_DOCUMENTS.COLLECTION_ID)
                .from(RAG_DOCUMENT)
                .leftJoin(com.calvitra.documentstore.db.tables.CollectionDocuments.COLLECTION_DOCUMENTS)
                .on(RAG_DOCUMENT.ID.eq(com.calvitra.documentstore.db.tables.CollectionDocuments.COLLECTION_DOCUMENTS.RAG_DOCUMENT_ID))
                .where(RAG_DOCUMENT.FLOW_ID.eq(flowId))
                .and(RAG_DOCUMENT.STATUS.eq(status.name()))
                .fetchInto(RagDocument.class);
    }

    public java.util.List<RagDocumentWithWorkspace> findProcessingDocumentsWithWorkspace() {
        // The inner joins drop processing documents that have no collection link, or whose
        // collection owner has no workspace_users row. A document in two collections gives two
        // entries, one per owning workspace, and results come in ascending id order. Each row is
        // split into the mapped document plus the owner's workspace id and user name.
        return dslContext.select(RAG_DOCUMENT.fields())
                .select(com.calvitra.documentstore.db.tables.CollectionDocuments.COLLECTION_DOCUMENTS.COLLECTION_ID)
                .select(com.calvitra.documentstore.db.tables.WorkspaceUsers.WORKSPACE_USERS.WORKSPACE_ID,
                        com.calvitra.documentstore.db.tables.WorkspaceUsers.WORKSPACE_USERS.USER_NAME)
                .from(RAG_DOCUMENT)
                .join(com.calvitra.documentstore.db.tables.CollectionDocuments.COLLECTION_DOCUMENTS)
                .on(RAG_DOCUMENT.ID.eq(com.calvitra.documentstore.db.tables.CollectionDocuments.COLLECTION_DOCUMENTS.RAG_DOCUMENT_ID))
                .join(com.calvitra.documentstore.db.tables.Collection.COLLECTION)
                .on(com.calvitra.documentstore.db.tables.CollectionDocuments.COLLECTION_DOCUMENTS.COLLECTION_ID.eq(com.calvitra.documentstore.db.tables.Collection.COLLECTION.ID))
                .join(com.calvitra.documentstore.db.tables.WorkspaceUsers.WORKSPACE_USERS)
                .on(com.calvitra.documentstore.db.tables.Collection.COLLECTION.WORKSPACE_USER_ID.eq(
                        com.calvitra.documentstore.db.tables.WorkspaceUsers.WORKSPACE_USERS.ID))
                .where(RAG_DOCUMENT.STATUS.eq(RagDocumentStatusEnum.PROCESSING.name()))
                .orderBy(RAG_DOCUMENT.ID.asc())
                .fetch(r -> new RagDocumentWithWorkspace(
                        r.into(RagDocument.class),
                        r.get(com.calvitra.documentstore.db.tables.WorkspaceUsers.WORKSPACE_USERS.WORKSPACE_ID),
                        r.get(com.calvitra.documentstore.db.tables.WorkspaceUsers.WORKSPACE_USERS.USER_NAME)
                ));
    }

    /**
     * Updates flowId and status for multiple documents at once.
     */
    public void updateFlowIdAndStatus(java.util.List<Integer> ragDocumentIds, String flowId, RagDocumentStatusEnum status) {
        // An empty id list returns before any query is sent, since no row could match.
        if (ragDocumentIds.isEmpty()) {
            return;
        }
        dslContext.update(RAG_DOCUMENT)
                .set(RAG_DOCUMENT.FLOW_ID, flowId)
                .set(RAG_DOCUMENT.STATUS, status.name())
                .where(RAG_DOCUMENT.ID.in(ragDocumentIds))
                .execute();
    }

    public java.util.List<RagDocument> getDocumentsForCollection(int collectionId) {
        // The column list leaves out CONTENT and FLOW_ID, so listing a collection never loads file
        // bytes, and those properties stay unset on the returned documents. Results come in
        // ascending id order.
        return dslContext.select(RAG_DOCUMENT.ID,
                        RAG_DOCUMENT.TITLE,
                        RAG_DOCUMENT.SOURCE,
                        RAG_DOCUMENT.HASH,
                        RAG_DOCUMENT.STATUS,
                        RAG_DOCUMENT.CREATION_DATE,
                        RAG_DOCUMENT.SHAREPOINT_FILE_PATH_FROM_SITE,
                        RAG_DOCUMENT.SHAREPOINT_HOST,
                        RAG_DOCUMENT.SHAREPOINT_SITE_PATH)
                .from(RAG_DOCUMENT)
                .join(com.calvitra.documentstore.db.tables.CollectionDocuments.COLLECTION_DOCUMENTS)
                .on(RAG_DOCUMENT.ID.eq(com.calvitra.documentstore.db.tables.CollectionDocuments.COLLECTION_DOCUMENTS.RAG_DOCUMENT_ID))
                .where(com.calvitra.documentstore.db.tables.CollectionDocuments.COLLECTION_DOCUMENTS.COLLECTION_ID.eq(collectionId))
                .orderBy(RAG_DOCUMENT.ID.asc())
                .fetchInto(RagDocument.class);
    }

    public byte[] getDocumentFileContent(int ragDocumentId) {
        // Returns null both when no row has this id and when the row holds no content, and the
        // result cannot tell these two cases apart.
        return dslContext.select(RAG_DOCUMENT.CONTENT)
                .from(RAG_DOCUMENT)
                .where(RAG_DOCUMENT.ID.eq(ragDocumentId))
                .fetchOne(RAG_DOCUMENT.CONTENT);
    }

    /**
     * Saves the document content on the rag_document row.
     */
    public void setDocumentFileContent(byte[] content, int ragDocumentId) {
        // The given bytes replace any earlier content; with no matching row nothing is written.
        dslContext.update(RAG_DOCUMENT)
                .set(RAG_DOCUMENT.CONTENT, content)
                .where(RAG_DOCUMENT.ID.eq(ragDocumentId))
                .execute();
    }

    /**
     * Deletes the rag_document row.
     */
    public void deleteDocument(int ragDocumentId) {
        // Matches by id alone; a missing id deletes nothing.
        dslContext.deleteFrom(RAG_DOCUMENT)
                .where(RAG_DOCUMENT.ID.eq(ragDocumentId))
                .execute();
    }

    /**
     * Deletes all documents in a collection that belong to a specific workspace user.
     * Documents in collections owned by other users are not affected.
     */
    public void deleteDocumentsForCollection(int collectionId, int workspaceUserId) {
        // The subquery joins collection so the WORKSPACE_USER_ID filter applies. If the collection
        // is not owned by this user, no ids come back and nothing is deleted. Example: collection
        // 7 owned by user 3, called with (7, 4), deletes zero rows.
        dslContext.deleteFrom(RAG_DOCUMENT)
                .where(RAG_DOCUMENT.ID.in(
                        dslContext.select(com.calvitra.documentstore.db.tables.CollectionDocuments.COLLECTION_DOCUMENTS.RAG_DOCUMENT_ID)
                                .from(com.calvitra.documentstore.db.tables.CollectionDocuments.COLLECTION_DOCUMENTS)
                                .join(com.calvitra.documentstore.db.tables.Collection.COLLECTION)
                                .on(com.calvitra.documentstore.db.tables.CollectionDocuments.COLLECTION_DOCUMENTS.COLLECTION_ID
                                        .eq(com.calvitra.documentstore.db.tables.Collection.COLLECTION.ID))
                                .where(com.calvitra.documentstore.db.tables.CollectionDocuments.COLLECTION_DOCUMENTS.COLLECTION_ID
                                        .eq(collectionId))
                                .and(com.calvitra.documentstore.db.tables.Collection.COLLECTION.WORKSPACE_USER_ID
                                        .eq(workspaceUserId))
                ))
                .execute();
    }

    /**
     * Returns true when the given document belongs to a collection that the workspace user
     * can access, either by ownership or via a collection share.
     */
    public boolean isDocumentAccessibleByWorkspaceUser(int ragDocumentId, int workspaceUserId) {
        // The outer query finds links from this document to its collections. A link counts when
        // its collection is owned by the user, or when the correlated inner EXISTS finds a
        // collection_share row for that collection and user. One qualifying collection is enough,
        // and a document in no collection yields false.
        return dslContext.fetchExists(
                dslContext.selectOne()
                        .from(com.calvitra.documentstore.db.tables.CollectionDocuments.COLLECTION_DOCUMENTS)
                        .join(com.calvitra.documentstore.db.tables.Collection.COLLECTION)
                        .on(com.calvitra.documentstore.db.tables.CollectionDocuments.COLLECTION_DOCUMENTS.COLLECTION_ID
                                .eq(com.calvitra.documentstore.db.tables.Collection.COLLECTION.ID))
                        .where(com.calvitra.documentstore.db.tables.CollectionDocuments.COLLECTION_DOCUMENTS.RAG_DOCUMENT_ID
                                .eq(ragDocumentId))
                        .and(
                                com.calvitra.documentstore.db.tables.Collection.COLLECTION.WORKSPACE_USER_ID
                                        .eq(workspaceUserId)
                                        .or(DSL.exists(
                                                dslContext.selectOne()
                                                        .from(com.calvitra.documentstore.db.tables.CollectionShare.COLLECTION_SHARE)
                                                        .where(com.calvitra.documentstore.db.tables.CollectionShare.COLLECTION_SHARE.COLLECTION_ID
                                                                .eq(com.calvitra.documentstore.db.tables.Collection.COLLECTION.ID))
                                                        .and(com.calvitra.documentstore.db.tables.CollectionShare.COLLECTION_SHARE.SHARED_WITH_WORKSPACE_USER_ID
                                                                .eq(workspaceUserId))
                                        ))
                        )
        );
    }

    /**
     * Deletes all RAG documents belonging to collections owned by the given workspace users.
     */
    public void deleteRagDocumentsForWorkspaceUsersCollections(java.util.List<Integer> workspaceUserIds) {
        // Only ownership through COLLECTION.WORKSPACE_USER_ID selects documents here, and
        // collection_share entries play no part, unlike in the access check.
        dslContext.deleteFrom(RAG_DOCUMENT)
                .where(RAG_DOCUMENT.ID.in(
                        dslContext.select(com.calvitra.documentstore.db.tables.CollectionDocuments.COLLECTION_DOCUMENTS.RAG_DOCUMENT_ID)
                                .from(com.calvitra.documentstore.db.tables.CollectionDocuments.COLLECTION_DOCUMENTS)
                                .join(com.calvitra.documentstore.db.tables.Collection.COLLECTION)
                                .on(com.calvitra.documentstore.db.tables.CollectionDocuments.COLLECTION_DOCUMENTS.COLLECTION_ID.eq(com.calvitra.documentstore.db.tables.Collection.COLLECTION.ID))
                                .where(com.calvitra.documentstore.db.tables.Collection.COLLECTION.WORKSPACE_USER_ID.in(workspaceUserIds))
                ))
                .execute();
    }
}
