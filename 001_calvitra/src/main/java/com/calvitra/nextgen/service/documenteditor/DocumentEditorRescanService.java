package com.calvitra.nextgen.service.documenteditor;

import com.calvitra.common.ContextManagerService;
import com.calvitra.documentstore.db.enums.DocumentEntityType;
import com.calvitra.documentstore.db.tables.pojos.NextgenDocument;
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

/**
 * Converts a document version's HTML content to DOCX bytes and triggers a
 * VT AI document scan, returning a flow id the client can track over SSE.
 */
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
	 * Kicks off a rescan for {@code docId}/{@code versionId} and returns the
	 * flow id. The scan runs asynchronously; the initiating user is notified
	 * of the scoring result when it completes.
	 */
	public String rescan(int entityId, DocumentEntityType entityType, int docId, int versionId)
			throws DocumentNotFoundException, SQLException {

		// Ownership is checked before the version is loaded, so a docId outside this entity fails
		// with DocumentNotFoundException even when the version exists.
		verifyDocumentBelongsToEntity(entityId, entityType, docId);

		// The lookup uses both versionId and docId, so a version belonging to another document is
		// reported as not found.
		NextGenDocumentVersionRepository.NextgenDocumentVersionWithScoringFlag versionWithFlag = versionRepository
				.getDocumentVersionByIdAndDocId(versionId, docId)
				.orElseThrow(() -> new IllegalArgumentException(
						"Version not found: docId=" + docId + ", versionId=" + versionId));

		// Each rescan gets its own flow id, so concurrent rescans are tracked
		// separately.
		String flowId = UUID.randomUUID().toString();

		// Workspace and username are read here, before any async work, so the completion callback
		// uses these captured values instead of reading the context.
		NextgenDocument doc = nextgenDocumentRepository.fetchNextgenDocument(docId);
		int workspaceId = contextManagerService.getContext().getWorkspaceId();
		String username = contextManagerService.getContext().getUsername();

		CompletableFuture<VtApiDocumentScanService.ScanOutcome> outcome;
		// Any failure in conversion or in starting the scan is recorded on the version and turned
		// into an already completed, unscored outcome. The caller still gets a flow id, and the
		// notification below still fires.
		try {
			// Convert HTML to DOCX and send the DOCX bytes to the scan.
			byte[] docxBytes = DocumentEditorUtil.convertHtmlToDocxBytes(versionWithFlag.version().getContent());
			outcome = vtApiDocumentScanService.triggerScanAsync(versionId, docxBytes,
					doc.getName() + DOCX_EXTENSION, workspaceId);
		} catch (Exception e) {
			log.warn("Rescan failed for docId={}, versionId={}", docId, versionId, e);
			// For example, an IOException with message "bad input" gives "IOException: bad input".
			String failureReason = e.getClass().getSimpleName() + ": " + e.getMessage();
			versionRepository.updateVtScanFailed(versionId, failureReason);
			outcome = CompletableFuture.completedFuture(new VtApiDocumentScanService.ScanOutcome(false, failureReason));
		}

		// Notify the initiator (and only the initiator) when scoring
		// completes.
		NotificationRecipients recipients = NotificationRecipients.forSingleUser(username);
		// If the outcome is already complete, as on the failure path, this callback runs at once
		// on the calling thread, before the flow id is returned.
		outcome.whenComplete((result, throwable) -> {
			// When throwable is set, result is null, so result is only read when throwable is
			// null.
			boolean scored = throwable == null && result.scored();
			String failureReason = throwable != null
					? throwable.getClass().getSimpleName() + ": " + throwable.getMessage()
					: result.failureReason();
			documentQueueNotificationService.notifyDocumentScoringUpdated(
					recipients,
					new ScoringUpdate(docId, versionId, scored, failureReason),
					flowId);
			// Cleanup is scheduled only after the final update is sent, so the flow is still
			// registered when that notification goes out.
			enhancedSseService.scheduleFlowCleanup(flowId);
		});

		return flowId;
	}

	private void verifyDocumentBelongsToEntity(int entityId, DocumentEntityType entityType, int docId)
			throws DocumentNotFoundException {
		// The document id list is limited to the current workspace, so a matching id in another
		// workspace is rejected.
		int workspaceId = contextManagerService.getContext().getWorkspaceId();
		List<Integer> entityDocIds = nextgenDocumentRepository.findDocumentIdsByEntityIdAndType(
				entityId, entityType, workspaceId);
		if (!entityDocIds.contains(docId)) {
			throw new DocumentNotFoundException(
					"Document not found: docId=" + docId + " for entityId=" + entityId
							+ ", entityType=" + entityType);
		}
	}
}
