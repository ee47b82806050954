/*
 * Reruns scoring of one stored document version. It first checks that the document belongs to the
 * given entity in the current workspace, then converts the version's HTML to DOCX bytes and hands
 * them to the scan service. A fresh flow ID is returned at once. When the scan future completes,
 * the requesting user is notified on that flow whether the version was scored, and cleanup of the
 * flow is then scheduled. If the scan cannot be started, the failure is recorded on the version
 * and reported through the same notification path.
 */
package com.calvitra.nextgen.service.documenteditor;

import com.calvitra.common.ContextManagerService;
import com.calvitra.documentstore.db.enums.DocumentEntityType;
import com.calvitra.nextgen.exception.DocumentNotFoundException;
import com.calvitra.nextgen.repository.NextGenDocumentVersionRepository;
import com.calvitra.nextgen.repository.NextgenDocumentRepository;
import com.calvitra.nextgen.util.DocumentEditorUtil;
import com.calvitra.queue.domain.NotificationRecipients;
import com.calvitra.queue.domain.ScoringUpdate;
import com.calvitra.queue.notification.DocumentQueueNotificationService;
import com.calvitra.sse.service.EnhancedSseService;

import java.sql.SQLException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class DocumentEditorRescanService {

    private static final String DOCX_EXTENSION = ".docx";

    private final ContextManagerService contextManagerService;
    private final NextGenDocumentVersionRepository versionRepository;
    private final NextgenDocumentRepository nextgenDocumentRepository;
    private final VtApiDocumentScanService vtApiDocumentScanService;
    private final DocumentQueueNotificationService documentQueueNotificationService;
    private final EnhancedSseService enhancedSseService;

    /**
     * Rescans the given version of a document asynchronously and notifies the
     * current user once scoring has finished.
     *
     * @return the flow ID the scoring notification is sent on
     */
    public String rescan(int entityId,
                         DocumentEntityType entityType,
                         int docId,
                         int versionId) throws DocumentNotFoundException, SQLException {
        // This check runs first, so a document outside the entity throws DocumentNotFoundException
        // before the version lookup or any scan work.
        verifyDocumentBelongsToEntity(entityId, entityType, docId);

        // The lookup uses both version and document ID, so a version that belongs to another
        // document counts as not found.
        var versionWithFlag = versionRepository.getDocumentVersionByIdAndDocId(versionId, docId)
                .orElseThrow(() -> new IllegalArgumentException(
                        "Version not found: docId=" + docId + ", versionId=" + versionId));

        // Created before the scan starts, so it can be returned immediately and captured by the
        // completion callback.
        String flowId = UUID.randomUUID().toString();
        var doc = nextgenDocumentRepository.fetchNextgenDocument(docId);
        // Read on the calling thread and captured by value for the later callback. The username
        // decides who is notified.
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();

        CompletableFuture<VtApiDocumentScanService.ScanOutcome> outcome;
        // Conversion and the trigger call share one catch, so a failure in either ends as a
        // completed, not-scored outcome.
        try {
            byte[] docxBytes = DocumentEditorUtil.convertHtmlToDocxBytes(versionWithFlag.version().getContent());
            outcome = vtApiDocumentScanService.triggerScanAsync(
                    versionId, docxBytes, doc.getName() + DOCX_EXTENSION, workspaceId);
        } catch (Exception e) {
            log.warn("Rescan failed for docId={}, versionId={}", docId, versionId, e);
            // The scan could not be started; record the reason on the version.
            String failureReason = e.getClass().getSimpleName() + ": " + e.getMessage();
            versionRepository.updateVtScanFailed(versionId, failureReason);
            // Wrapping the failure in an already completed future lets the notification below run
            // once for both success and failure.
            outcome = CompletableFuture.completedFuture(new VtApiDocumentScanService.ScanOutcome(false, failureReason));
        }

        NotificationRecipients recipients = NotificationRecipients.forSingleUser(username);
        // Runs on whichever thread completes the future, or immediately on this thread if the
        // future is already complete.
        outcome.whenComplete((result, throwable) -> {
            // A failed future counts as not scored, with the exception as the reason.
            boolean scored = throwable == null && result.scored();
            String failureReason = throwable != null
                    ? throwable.getClass().getSimpleName() + ": " + throwable.getMessage()
                    : result.failureReason();
            documentQueueNotificationService.notifyDocumentScoringUpdated(
                    recipients,
                    new ScoringUpdate(docId, versionId, scored, failureReason),
                    flowId
            );
            // Cleanup is scheduled only after the notification has been sent on the flow.
            enhancedSseService.scheduleFlowCleanup(flowId);
        });

        return flowId;
    }

    private void verifyDocumentBelongsToEntity(int entityId,
                                               DocumentEntityType entityType,
                                               int docId) throws DocumentNotFoundException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        // Loads every document ID for the entity in the current workspace and requires docId to be
        // among them. An empty list rejects every document.
        List<Integer> entityDocIds = nextgenDocumentRepository.findDocumentIdsByEntityIdAndType(
                entityId, entityType, workspaceId);
        if (!entityDocIds.contains(docId)) {
            throw new DocumentNotFoundException("Document not found: docId=" + docId
                    + " for entityId=" + entityId + ", entityType=" + entityType);
        }
    }
}
