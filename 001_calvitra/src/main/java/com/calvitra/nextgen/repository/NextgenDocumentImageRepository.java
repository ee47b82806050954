/*
 * Stores uploaded images as byte arrays, each scoped to a workspace and optionally attached to a
 * document. An image can be saved before its document exists (null DOC_ID), later claimed by
 * linkImagesToDocument, and trimmed by deleteImagesRemovedFromDocument once the document no longer
 * refers to it. Images that are still unattached can be purged by age with
 * deleteOrphanedImagesBefore.
 */
package com.calvitra.nextgen.repository;

import static com.calvitra.documentstore.db.tables.NextgenDocumentImage.NEXTGEN_DOCUMENT_IMAGE;

import com.calvitra.documentstore.db.tables.pojos.NextgenDocumentImage;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lombok.AllArgsConstructor;

import org.jooq.Condition;
import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

@Repository
@AllArgsConstructor
public class NextgenDocumentImageRepository {
    private final DSLContext dslContext;

    /**
     * A null docId stores an unattached image that linkImagesToDocument can claim later. FILE_SIZE
     * is taken from the array length. The RETURNING clause sends the stored row back, including
     * its generated ID.
     */
    public NextgenDocumentImage saveImage(Integer docId, int workspaceId, String filename, String mimeType, byte[] data, String createdBy) {
        return dslContext.insertInto(NEXTGEN_DOCUMENT_IMAGE)
                .columns(NEXTGEN_DOCUMENT_IMAGE.DOC_ID,
                        NEXTGEN_DOCUMENT_IMAGE.WORKSPACE_ID,
                        NEXTGEN_DOCUMENT_IMAGE.FILENAME,
                        NEXTGEN_DOCUMENT_IMAGE.MIME_TYPE,
                        NEXTGEN_DOCUMENT_IMAGE.DATA,
                        NEXTGEN_DOCUMENT_IMAGE.FILE_SIZE,
                        NEXTGEN_DOCUMENT_IMAGE.CREATED_AT,
                        NEXTGEN_DOCUMENT_IMAGE.CREATED_BY)
                .values(docId,
                        workspaceId,
                        filename,
                        mimeType,
                        data,
                        (long) data.length,
                        LocalDateTime.now(),
                        createdBy)
                .returningResult(NEXTGEN_DOCUMENT_IMAGE.asterisk())
                .fetchOne()
                .into(NextgenDocumentImage.class);
    }

    /**
     * Both the id and the workspace must match, so an image id from another workspace gives an
     * empty Optional.
     */
    public Optional<NextgenDocumentImage> findByIdAndWorkspaceId(int imageId, int workspaceId) {
        return dslContext.selectFrom(NEXTGEN_DOCUMENT_IMAGE)
                .where(NEXTGEN_DOCUMENT_IMAGE.ID.eq(imageId)
                        .and(NEXTGEN_DOCUMENT_IMAGE.WORKSPACE_ID.eq(workspaceId)))
                .fetchOptionalInto(NextgenDocumentImage.class);
    }

    /**
     * Returns the ids that were actually attached to docId, which may be fewer than requested.
     * Example: asked for [4, 7, 9], where 7 already belongs to a document and 9 is in another
     * workspace, only 4 is updated and [4] is returned.
     */
    public List<Integer> linkImagesToDocument(List<Integer> imageIds, int docId, int workspaceId) {
        // An empty input returns a new empty list without running any query.
        if (imageIds.isEmpty()) {
            return new ArrayList<>();
        }

        // Only images of this workspace that are not yet attached to a document get linked
        List<Integer> linkedImageIds = dslContext.select(NEXTGEN_DOCUMENT_IMAGE.ID)
                .from(NEXTGEN_DOCUMENT_IMAGE)
                .where(NEXTGEN_DOCUMENT_IMAGE.ID.in(imageIds)
                        .and(NEXTGEN_DOCUMENT_IMAGE.WORKSPACE_ID.eq(workspaceId))
                        .and(NEXTGEN_DOCUMENT_IMAGE.DOC_ID.isNull()))
                .fetchInto(Integer.class);

        // The UPDATE runs only when the SELECT found claimable ids, and only on those ids.
        if (!linkedImageIds.isEmpty()) {
            dslContext.update(NEXTGEN_DOCUMENT_IMAGE)
                    .set(NEXTGEN_DOCUMENT_IMAGE.DOC_ID, docId)
                    .where(NEXTGEN_DOCUMENT_IMAGE.ID.in(linkedImageIds))
                    .execute();
        }

        return linkedImageIds;
    }

    public void deleteImagesRemovedFromDocument(List<Integer> imageIdsInDoc, int docId, int workspaceId) {
        Condition condition = NEXTGEN_DOCUMENT_IMAGE.DOC_ID.eq(docId)
                .and(NEXTGEN_DOCUMENT_IMAGE.WORKSPACE_ID.eq(workspaceId));

        // With no remaining image ids, every image of the document is deleted
        if (!imageIdsInDoc.isEmpty()) {
            // Example: the document owns images 1, 2 and 3, and imageIdsInDoc is [2], so images 1
            // and 3 are deleted. Ids not owned by this document and workspace are never touched.
            condition = condition.and(NEXTGEN_DOCUMENT_IMAGE.ID.notIn(imageIdsInDoc));
        }

        dslContext.deleteFrom(NEXTGEN_DOCUMENT_IMAGE)
                .where(condition)
                .execute();
    }

    /**
     * Deletes only images that never got a DOC_ID and were created strictly before the cutoff, and
     * returns how many rows were removed.
     */
    public int deleteOrphanedImagesBefore(LocalDateTime cutoff) {
        return dslContext.deleteFrom(NEXTGEN_DOCUMENT_IMAGE)
                .where(NEXTGEN_DOCUMENT_IMAGE.DOC_ID.isNull()
                        .and(NEXTGEN_DOCUMENT_IMAGE.CREATED_AT.lessThan(cutoff)))
                .execute();
    }
}
