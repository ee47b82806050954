/*
 * Reads and writes rows of the document version table through jOOQ. New rows are inserted as DRAFT
 * with a caller-supplied version number, and archiving marks the highest-numbered version. Read
 * methods mostly skip ARCHIVED rows and either list versions, find the latest one, or fetch one by
 * id scoped to its document. Scan fields move through a separate lifecycle: a scan is written as
 * COMPLETE with its JSON result or as FAILED with a truncated reason, and a completed scan can be
 * copied onto another version together with its watchword list id.
 */
package com.calvitra.nextgen.repository;

import com.calvitra.documentstore.db.Tables;
import com.calvitra.documentstore.db.enums.DocumentEditorStatusType;
import com.calvitra.documentstore.db.tables.pojos.NextgenDocumentVersion;
import com.calvitra.nextgen.domain.enums.DocumentEditorSourceEnum;
import com.calvitra.vtapi.model.enums.VtScanStatus;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import lombok.AllArgsConstructor;

import org.jooq.DSLContext;
import org.jooq.JSONB;
import org.jooq.Record4;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

/**
 * Lombok's all-args constructor takes the single DSLContext field, so Spring injects it and every
 * query here runs through that one context.
 */
@Repository
@AllArgsConstructor
public class NextGenDocumentVersionRepository {

    /**
     * Alias for a computed boolean column; the two scoring-flag queries select it under this name
     * and their mappers read it back by the same name, so both uses must stay in step.
     */
    public static final String HAS_SCAN_RESULT = "has_scan_result";

    /**
     * Upper bound in characters for the stored failure reason, applied by truncateFailureReason
     * before each FAILED update.
     */
    private static final int VT_SCAN_FAILURE_REASON_MAX_LENGTH = 500;

    private final DSLContext dslContext;

    /**
     * Delegates with a null watchword list id, so the new row's WATCHWORD_LIST_ID column is left
     * null.
     */
    public NextgenDocumentVersion createSaveNewNextGenDocumentVersion(int docId, int versionNumber, String html, String versionComment, String createdByUsername, long fileSize, String sha256Hash) {
        return createSaveNewNextGenDocumentVersion(docId, versionNumber, html, versionComment, createdByUsername, fileSize, sha256Hash, null);
    }

    /**
     * Delegates with VT_EDITOR as the source, whose enum name ends up in SOURCE_REFERENCE.
     */
    public NextgenDocumentVersion createSaveNewNextGenDocumentVersion(int docId, int versionNumber, String html, String versionComment, String createdByUsername, long fileSize, String sha256Hash, UUID watchwordListId) {
        return createSaveNewNextGenDocumentVersion(docId, versionNumber, html, versionComment, createdByUsername, fileSize, sha256Hash, watchwordListId, DocumentEditorSourceEnum.VT_EDITOR);
    }

    /**
     * Inserts one row and returns it as read back from the database, so generated values such as
     * the id are filled in. The version number is stored exactly as passed; nothing here computes
     * or checks it. Every new row starts as DRAFT, with SOURCE_METADATA null, LAST_MODIFIED_AT set
     * to the current local time, and LAST_MODIFIED_BY set to the creating user.
     */
    public NextgenDocumentVersion createSaveNewNextGenDocumentVersion(int docId, int versionNumber, String html, String versionComment, String createdByUsername, long fileSize, String sha256Hash, UUID watchwordListId, DocumentEditorSourceEnum source) {
        return dslContext.insertInto(Tables.NEXTGEN_DOCUMENT_VERSION)
                .columns(Tables.NEXTGEN_DOCUMENT_VERSION.DOC_ID,
                        Tables.NEXTGEN_DOCUMENT_VERSION.VERSION_NUMBER,
                        Tables.NEXTGEN_DOCUMENT_VERSION.CONTENT,
                        Tables.NEXTGEN_DOCUMENT_VERSION.VERSION_COMMENT,
                        Tables.NEXTGEN_DOCUMENT_VERSION.SOURCE_REFERENCE,
                        Tables.NEXTGEN_DOCUMENT_VERSION.SOURCE_METADATA,
                        Tables.NEXTGEN_DOCUMENT_VERSION.LAST_MODIFIED_BY,
                        Tables.NEXTGEN_DOCUMENT_VERSION.LAST_MODIFIED_AT,
                        Tables.NEXTGEN_DOCUMENT_VERSION.STATUS,
                        Tables.NEXTGEN_DOCUMENT_VERSION.FILE_SIZE,
                        Tables.NEXTGEN_DOCUMENT_VERSION.CHECKSUM,
                        Tables.NEXTGEN_DOCUMENT_VERSION.WATCHWORD_LIST_ID)
                .values(docId, versionNumber, html, versionComment, source.name(), null, createdByUsername, LocalDateTime.now(), DocumentEditorStatusType.DRAFT, fileSize, sha256Hash, watchwordListId)
                // Returns the new NextgenDocumentVersion object as jOOQ is based on Records
                .returningResult(Tables.NEXTGEN_DOCUMENT_VERSION.asterisk())
                .fetchOne()
                .into(NextgenDocumentVersion.class);
    }

    /**
     * Archives only the row or rows holding the document's highest version number. The subquery
     * does not filter by status, so an already archived top version is still the one targeted. For
     * example, with versions 1, 2 and 3, only version 3 changes, and a second call changes version
     * 3 again rather than version 2. For a document with no rows, MAX yields NULL, the equality
     * matches nothing, and no row is updated.
     */
    public void archiveDocumentVersion(String username, int documentId){
        dslContext.update(Tables.NEXTGEN_DOCUMENT_VERSION)
                .set(Tables.NEXTGEN_DOCUMENT_VERSION.STATUS, DocumentEditorStatusType.ARCHIVED)
                .set(Tables.NEXTGEN_DOCUMENT_VERSION.LAST_MODIFIED_AT, LocalDateTime.now())
                .set(Tables.NEXTGEN_DOCUMENT_VERSION.LAST_MODIFIED_BY, username)
                .where(Tables.NEXTGEN_DOCUMENT_VERSION.DOC_ID.eq(documentId)
                        .and(Tables.NEXTGEN_DOCUMENT_VERSION.VERSION_NUMBER.eq(
                                DSL.select(DSL.max(Tables.NEXTGEN_DOCUMENT_VERSION.VERSION_NUMBER))
                                        .from(Tables.NEXTGEN_DOCUMENT_VERSION)
                                        .where(Tables.NEXTGEN_DOCUMENT_VERSION.DOC_ID.eq(documentId)))))
                .execute();
    }

    /**
     * MAX over the non-archived rows only. For versions 1 and 2 active and 3 archived, the result
     * is 2. With no matching rows, MAX returns NULL, which becomes an empty Optional.
     */
    public Optional<Integer> getLatestVersionNumber(int documentId) {
        return Optional.ofNullable(dslContext
                .select(DSL.max(Tables.NEXTGEN_DOCUMENT_VERSION.VERSION_NUMBER))
                .from(Tables.NEXTGEN_DOCUMENT_VERSION)
                .where(Tables.NEXTGEN_DOCUMENT_VERSION.DOC_ID.eq(documentId)
                        // Should include any status other than ARCHIVED
                        .and(Tables.NEXTGEN_DOCUMENT_VERSION.STATUS.ne(DocumentEditorStatusType.ARCHIVED))
                ).fetchOne(0, Integer.class));
    }

    /**
     * Picks the single non-archived row with the highest version number by sorting descending and
     * limiting to one. When no row matches, the mapper is not called, fetchOne yields null, and
     * the result is an empty Optional.
     */
    public Optional<NextgenDocumentVersionWithScoringFlag> getLatestDocumentVersion(int documentId) {
        return Optional.ofNullable(dslContext
                .select(
                        Tables.NEXTGEN_DOCUMENT_VERSION.ID,
                        Tables.NEXTGEN_DOCUMENT_VERSION.VERSION_NUMBER,
                        Tables.NEXTGEN_DOCUMENT_VERSION.CONTENT,
                        Tables.NEXTGEN_DOCUMENT_VERSION.STATUS,
                        Tables.NEXTGEN_DOCUMENT_VERSION.SOURCE_REFERENCE,
                        Tables.NEXTGEN_DOCUMENT_VERSION.LAST_MODIFIED_AT,
                        Tables.NEXTGEN_DOCUMENT_VERSION.LAST_MODIFIED_BY,
                        Tables.NEXTGEN_DOCUMENT_VERSION.VT_SCAN_STATUS,
                        Tables.NEXTGEN_DOCUMENT_VERSION.WATCHWORD_LIST_ID,
                        // VT_SCAN_RESULT itself is not fetched; only whether it is present.
                        DSL.field(Tables.NEXTGEN_DOCUMENT_VERSION.VT_SCAN_RESULT.isNotNull())
                                .as(HAS_SCAN_RESULT)
                )
                .from(Tables.NEXTGEN_DOCUMENT_VERSION)
                .where(Tables.NEXTGEN_DOCUMENT_VERSION.DOC_ID.eq(documentId)
                        // Should filter out any ARCHIVED statuses
                        .and(Tables.NEXTGEN_DOCUMENT_VERSION.STATUS.ne(DocumentEditorStatusType.ARCHIVED)))
                .orderBy(Tables.NEXTGEN_DOCUMENT_VERSION.VERSION_NUMBER.desc())
                .limit(1)
                .fetchOne(record -> {
                    // Builds a partial pojo from the selected columns only; fields that were not
                    // selected, such as docId, file size, checksum and the scan result itself,
                    // stay null.
                    NextgenDocumentVersion v = new NextgenDocumentVersion();
                    v.setId(record.get(Tables.NEXTGEN_DOCUMENT_VERSION.ID));
                    v.setVersionNumber(record.get(Tables.NEXTGEN_DOCUMENT_VERSION.VERSION_NUMBER));
                    v.setContent(record.get(Tables.NEXTGEN_DOCUMENT_VERSION.CONTENT));
                    v.setStatus(record.get(Tables.NEXTGEN_DOCUMENT_VERSION.STATUS));
                    v.setSourceReference(record.get(Tables.NEXTGEN_DOCUMENT_VERSION.SOURCE_REFERENCE));
                    v.setLastModifiedAt(record.get(Tables.NEXTGEN_DOCUMENT_VERSION.LAST_MODIFIED_AT));
                    v.setLastModifiedBy(record.get(Tables.NEXTGEN_DOCUMENT_VERSION.LAST_MODIFIED_BY));
                    v.setVtScanStatus(record.get(Tables.NEXTGEN_DOCUMENT_VERSION.VT_SCAN_STATUS));
                    v.setWatchwordListId(record.get(Tables.NEXTGEN_DOCUMENT_VERSION.WATCHWORD_LIST_ID));

                    // Both conditions must hold: the status string equals COMPLETE and the result
                    // column is non-null. A COMPLETE status with a null result gives false, and so
                    // does a FAILED status with a leftover result. Boolean.TRUE.equals also treats
                    // a null flag as false.
                    boolean hasScoringData = VtScanStatus.COMPLETE.name().equals(v.getVtScanStatus())
                            && Boolean.TRUE.equals(record.get(HAS_SCAN_RESULT, Boolean.class));

                    return new NextgenDocumentVersionWithScoringFlag(v, hasScoringData);
                })
        );
    }

    /**
     * Returns all non-archived versions in ascending version order, or an empty list if there are
     * none. Scan fields, docId and the watchword list id are not selected, so they are null on
     * each element.
     */
    public List<NextgenDocumentVersion> getAllDocumentVersions(int documentId) {
        return dslContext
                .select(
                        Tables.NEXTGEN_DOCUMENT_VERSION.ID,
                        Tables.NEXTGEN_DOCUMENT_VERSION.VERSION_NUMBER,
                        Tables.NEXTGEN_DOCUMENT_VERSION.CONTENT,
                        Tables.NEXTGEN_DOCUMENT_VERSION.STATUS,
                        Tables.NEXTGEN_DOCUMENT_VERSION.SOURCE_REFERENCE,
                        Tables.NEXTGEN_DOCUMENT_VERSION.LAST_MODIFIED_AT,
                        Tables.NEXTGEN_DOCUMENT_VERSION.LAST_MODIFIED_BY
                )
                .from(Tables.NEXTGEN_DOCUMENT_VERSION)
                .where(Tables.NEXTGEN_DOCUMENT_VERSION.DOC_ID.eq(documentId))
                // Should filter out any ARCHIVED statuses
                .and(Tables.NEXTGEN_DOCUMENT_VERSION.STATUS.ne(DocumentEditorStatusType.ARCHIVED))
                .orderBy(Tables.NEXTGEN_DOCUMENT_VERSION.VERSION_NUMBER.asc())
                .fetchInto(NextgenDocumentVersion.class);
    }

    /**
     * Requires both the version id and the document id to match, so a version id that belongs to
     * another document yields an empty Optional instead of that row.
     */
    public Optional<NextgenDocumentVersionWithScoringFlag> getDocumentVersionByIdAndDocId(int versionId, int documentId) {
        return Optional.ofNullable(dslContext
                .select(
                        Tables.NEXTGEN_DOCUMENT_VERSION.ID,
                        Tables.NEXTGEN_DOCUMENT_VERSION.VERSION_NUMBER,
                        Tables.NEXTGEN_DOCUMENT_VERSION.CONTENT,
                        Tables.NEXTGEN_DOCUMENT_VERSION.STATUS,
                        Tables.NEXTGEN_DOCUMENT_VERSION.SOURCE_REFERENCE,
                        Tables.NEXTGEN_DOCUMENT_VERSION.LAST_MODIFIED_AT,
                        Tables.NEXTGEN_DOCUMENT_VERSION.LAST_MODIFIED_BY,
                        Tables.NEXTGEN_DOCUMENT_VERSION.DOC_ID,
                        Tables.NEXTGEN_DOCUMENT_VERSION.VT_SCAN_STATUS,
                        Tables.NEXTGEN_DOCUMENT_VERSION.WATCHWORD_LIST_ID,
                        // VT_SCAN_RESULT itself is not fetched; only whether it is present.
                        DSL.field(Tables.NEXTGEN_DOCUMENT_VERSION.VT_SCAN_RESULT.isNotNull())
                                .as(HAS_SCAN_RESULT)
                )
                .from(Tables.NEXTGEN_DOCUMENT_VERSION)
                .where(Tables.NEXTGEN_DOCUMENT_VERSION.ID.eq(versionId).and(Tables.NEXTGEN_DOCUMENT_VERSION.DOC_ID.eq(documentId)))
                // No filter on DRAFT or ARCHIVED - any status can be retrieved by ID
                .fetchOne(record -> {
                    // Same mapping as in getLatestDocumentVersion, but docId is also filled here
                    // because this query selects it.
                    NextgenDocumentVersion v = new NextgenDocumentVersion();
                    v.setId(record.get(Tables.NEXTGEN_DOCUMENT_VERSION.ID));
                    v.setVersionNumber(record.get(Tables.NEXTGEN_DOCUMENT_VERSION.VERSION_NUMBER));
                    v.setContent(record.get(Tables.NEXTGEN_DOCUMENT_VERSION.CONTENT));
                    v.setStatus(record.get(Tables.NEXTGEN_DOCUMENT_VERSION.STATUS));
                    v.setSourceReference(record.get(Tables.NEXTGEN_DOCUMENT_VERSION.SOURCE_REFERENCE));
                    v.setLastModifiedAt(record.get(Tables.NEXTGEN_DOCUMENT_VERSION.LAST_MODIFIED_AT));
                    v.setLastModifiedBy(record.get(Tables.NEXTGEN_DOCUMENT_VERSION.LAST_MODIFIED_BY));
                    v.setDocId(record.get(Tables.NEXTGEN_DOCUMENT_VERSION.DOC_ID));
                    v.setVtScanStatus(record.get(Tables.NEXTGEN_DOCUMENT_VERSION.VT_SCAN_STATUS));
                    v.setWatchwordListId(record.get(Tables.NEXTGEN_DOCUMENT_VERSION.WATCHWORD_LIST_ID));

                    // Same rule as in getLatestDocumentVersion: the flag is true only for a
                    // COMPLETE status with a non-null result.
                    boolean hasScoringData = VtScanStatus.COMPLETE.name().equals(v.getVtScanStatus())
                            && Boolean.TRUE.equals(record.get(HAS_SCAN_RESULT, Boolean.class));

                    return new NextgenDocumentVersionWithScoringFlag(v, hasScoringData);
                })
        );
    }

    /**
     * Loads the full scan JSON, scan id and status for one version of one document, with no status
     * filter. Columns that are not selected, such as status and the watchword list id, remain null
     * on the returned pojo.
     */
    public Optional<NextgenDocumentVersion> getVersionWithScanData(int versionId, int docId) {
        return dslContext
                .select(
                        Tables.NEXTGEN_DOCUMENT_VERSION.ID,
                        Tables.NEXTGEN_DOCUMENT_VERSION.DOC_ID,
                        Tables.NEXTGEN_DOCUMENT_VERSION.VERSION_NUMBER,
                        Tables.NEXTGEN_DOCUMENT_VERSION.CONTENT,
                        Tables.NEXTGEN_DOCUMENT_VERSION.LAST_MODIFIED_AT,
                        Tables.NEXTGEN_DOCUMENT_VERSION.LAST_MODIFIED_BY,
                        Tables.NEXTGEN_DOCUMENT_VERSION.VT_SCAN_ID,
                        Tables.NEXTGEN_DOCUMENT_VERSION.VT_SCAN_STATUS,
                        Tables.NEXTGEN_DOCUMENT_VERSION.VT_SCAN_RESULT
                )
                .from(Tables.NEXTGEN_DOCUMENT_VERSION)
                .where(Tables.NEXTGEN_DOCUMENT_VERSION.ID.eq(versionId)
                        .and(Tables.NEXTGEN_DOCUMENT_VERSION.DOC_ID.eq(docId)))
                .fetchInto(NextgenDocumentVersion.class)
                .stream().findFirst();
    }

    /**
     * Retrieves the scan result from the immediately preceding version of a document.
     *
     * @param docId the document ID
     * @param currentVersionNumber the current version number
     * @return Optional containing the previous version with scan result, or empty if not found
     */
    public Optional<NextgenDocumentVersion> getPreviousVersionScanResult(int docId, int currentVersionNumber) {
        // Looks only at the exact number currentVersionNumber - 1. If that version is archived or
        // missing, the result is empty, and no earlier version is tried. For example, with current
        // version 5 and version 4 archived, nothing is returned even if version 3 exists. A
        // present result can still carry a null VT_SCAN_RESULT.
        return dslContext
                .select(
                        Tables.NEXTGEN_DOCUMENT_VERSION.ID,
                        Tables.NEXTGEN_DOCUMENT_VERSION.VERSION_NUMBER,
                        Tables.NEXTGEN_DOCUMENT_VERSION.VT_SCAN_RESULT
                )
                .from(Tables.NEXTGEN_DOCUMENT_VERSION)
                .where(Tables.NEXTGEN_DOCUMENT_VERSION.DOC_ID.eq(docId)
                        .and(Tables.NEXTGEN_DOCUMENT_VERSION.VERSION_NUMBER.eq(currentVersionNumber - 1))
                        // Should include any status other than ARCHIVED
                        .and(Tables.NEXTGEN_DOCUMENT_VERSION.STATUS.ne(DocumentEditorStatusType.ARCHIVED)))
                .fetchInto(NextgenDocumentVersion.class)
                .stream().findFirst();
    }

    /**
     * Marks the version COMPLETE, stores the scan id and the result string wrapped as JSONB, and
     * clears any earlier failure reason, so a version that once failed no longer shows a stale
     * reason.
     */
    public void updateVtScanComplete(int versionId, long vtScanId, String vtScanResultJson) {
        dslContext.update(Tables.NEXTGEN_DOCUMENT_VERSION)
                .set(Tables.NEXTGEN_DOCUMENT_VERSION.VT_SCAN_ID, vtScanId)
                .set(Tables.NEXTGEN_DOCUMENT_VERSION.VT_SCAN_STATUS, VtScanStatus.COMPLETE.name())
                .set(Tables.NEXTGEN_DOCUMENT_VERSION.VT_SCAN_RESULT, JSONB.valueOf(vtScanResultJson))
                .setNull(Tables.NEXTGEN_DOCUMENT_VERSION.VT_SCAN_FAILURE_REASON)
                .where(Tables.NEXTGEN_DOCUMENT_VERSION.ID.eq(versionId))
                .execute();
    }

    /**
     * Copies the scan state (VT_SCAN_ID, VT_SCAN_STATUS, VT_SCAN_RESULT) and the
     * WATCHWORD_LIST_ID of the source version onto the target version, clearing the
     * target's failure reason. Does nothing unless the source has a COMPLETE scan
     * with a non-null VT_SCAN_RESULT.
     *
     * @param sourceVersionId the already-scanned version to copy from
     * @param targetVersionId the version to copy onto
     */
    public void copyScanStateAndWatchwordList(int sourceVersionId, int targetVersionId) {
        // The filter makes a source without a COMPLETE status or without a result return no row,
        // which is what lets the null check below skip the copy.
        Record4<Long, String, JSONB, UUID> source = dslContext
                .select(
                        Tables.NEXTGEN_DOCUMENT_VERSION.VT_SCAN_ID,
                        Tables.NEXTGEN_DOCUMENT_VERSION.VT_SCAN_STATUS,
                        Tables.NEXTGEN_DOCUMENT_VERSION.VT_SCAN_RESULT,
                        Tables.NEXTGEN_DOCUMENT_VERSION.WATCHWORD_LIST_ID
                )
                .from(Tables.NEXTGEN_DOCUMENT_VERSION)
                .where(
                        Tables.NEXTGEN_DOCUMENT_VERSION.ID.eq(sourceVersionId)
                                .and(Tables.NEXTGEN_DOCUMENT_VERSION.VT_SCAN_STATUS.eq(VtScanStatus.COMPLETE.name()))
                                .and(Tables.NEXTGEN_DOCUMENT_VERSION.VT_SCAN_RESULT.isNotNull())
                )
                .fetchOne();

        // Skipping here leaves the target row completely unchanged, including its existing scan
        // state and watchword list id.
        if (source == null) {
            return;
        }

        // Copies the values as read, so a null watchword list id on the source overwrites the
        // target's id with null. If no row has targetVersionId, the update affects nothing.
        dslContext.update(Tables.NEXTGEN_DOCUMENT_VERSION)
                .set(Tables.NEXTGEN_DOCUMENT_VERSION.VT_SCAN_ID, source.get(Tables.NEXTGEN_DOCUMENT_VERSION.VT_SCAN_ID))
                .set(Tables.NEXTGEN_DOCUMENT_VERSION.VT_SCAN_STATUS, source.get(Tables.NEXTGEN_DOCUMENT_VERSION.VT_SCAN_STATUS))
                .set(Tables.NEXTGEN_DOCUMENT_VERSION.VT_SCAN_RESULT, source.get(Tables.NEXTGEN_DOCUMENT_VERSION.VT_SCAN_RESULT))
                .set(Tables.NEXTGEN_DOCUMENT_VERSION.WATCHWORD_LIST_ID, source.get(Tables.NEXTGEN_DOCUMENT_VERSION.WATCHWORD_LIST_ID))
                .setNull(Tables.NEXTGEN_DOCUMENT_VERSION.VT_SCAN_FAILURE_REASON)
                .where(Tables.NEXTGEN_DOCUMENT_VERSION.ID.eq(targetVersionId))
                .execute();
    }

    /**
     * Fetches the watchword list ID stored on a document version.
     *
     * @param versionId the document version ID
     * @return the watchword list UUID, or null if not set
     */
    public UUID getWatchwordListIdByVersionId(int versionId) {
        // fetchOne returns null both when no row has this id and when the row's column is null;
        // callers cannot tell these two cases apart from the result.
        return dslContext
                .select(Tables.NEXTGEN_DOCUMENT_VERSION.WATCHWORD_LIST_ID)
                .from(Tables.NEXTGEN_DOCUMENT_VERSION)
                .where(Tables.NEXTGEN_DOCUMENT_VERSION.ID.eq(versionId))
                .fetchOne(Tables.NEXTGEN_DOCUMENT_VERSION.WATCHWORD_LIST_ID);
    }

    /**
     * Only the status and reason change; any earlier VT_SCAN_ID and VT_SCAN_RESULT stay in place.
     * Because the status is no longer COMPLETE, the scoring flag for this row then reads false,
     * and the row is no longer eligible as a copy source.
     */
    public void updateVtScanFailed(int versionId, String reason) {
        dslContext.update(Tables.NEXTGEN_DOCUMENT_VERSION)
                .set(Tables.NEXTGEN_DOCUMENT_VERSION.VT_SCAN_STATUS, VtScanStatus.FAILED.name())
                .set(Tables.NEXTGEN_DOCUMENT_VERSION.VT_SCAN_FAILURE_REASON, truncateFailureReason(reason))
                .where(Tables.NEXTGEN_DOCUMENT_VERSION.ID.eq(versionId))
                .execute();
    }

    /**
     * Null and short reasons pass through unchanged. A reason of 620 characters is cut to its
     * first 500, so the stored value never exceeds the limit.
     */
    private static String truncateFailureReason(String reason) {
        if (reason == null || reason.length() <= VT_SCAN_FAILURE_REASON_MAX_LENGTH) {
            return reason;
        }
        return reason.substring(0, VT_SCAN_FAILURE_REASON_MAX_LENGTH);
    }

    /**
     * Wrapper record that combines a NextgenDocumentVersion with a flag indicating
     * whether scoring data (VT_SCAN_RESULT) exists, without fetching the large blob.
     */
    public record NextgenDocumentVersionWithScoringFlag(
            NextgenDocumentVersion version,
            boolean hasScoringData
    ) {}
}
