package com.calvitra.collection.notification;

import com.calvitra.notification.ClientNotification;
import com.calvitra.queue.domain.NotificationRecipients;
import com.calvitra.sse.service.EnhancedSseService;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Service for sending document-related notifications such as file
 * upload failures, indexing started/completed/failed.
 */
@Service
@RequiredArgsConstructor
@Slf4j
public class RagDocumentNotificationService {

    // SSE Event names - centralized constants
    public static final String UPLOAD_CHUNK_IN_PROGRESS = "rag-document-upload-in-progress-event";
    private static final String INDEXING_STARTED_EVENT = "rag-document-indexing-started-event";
    private static final String INDEXING_COMPLETED_EVENT = "rag-document-indexing-completed-event";
    private static final String INDEXING_FAILED_EVENT = "rag-document-indexing-failed-event";
    public static final String DOCUMENT_UPLOAD_FAILED_EVENT = "document-file-failed-event";

    private final ClientNotification notification;
    /**
     * Used only by the flow-based overloads; every other method sends through notification.
     */
    private final EnhancedSseService enhancedSseService;

    /**
     * Notify user that document file upload to RAG failed.
     */
    public void notifyDocumentUploadFailed(String user, Object uploadData) {
        // An exception from notify reaches the caller, because this path has no per-user catch.
        notification.notify(user, DOCUMENT_UPLOAD_FAILED_EVENT, uploadData);
    }

    /**
     * Notify user that document file upload to RAG is in progress.
     *
     * @param user       the username to notify
     * @param uploadData upload progress data for client processing
     */
    public void notifyRagDocumentUploadInProgress(String user, Object uploadData) {
        // Single-user send with no catch, so failures propagate to the caller.
        notification.notify(user, UPLOAD_CHUNK_IN_PROGRESS, uploadData);
    }

    /**
     * Notify users of RAG document indexing start using NotificationRecipients.
     */
    public void notifyRagDocumentIndexingStarted(NotificationRecipients recipients, Object indexingData) {
        // Null or empty recipients send nothing.
        if (recipients != null && recipients.hasRecipients()) {
            notifyRagDocumentIndexingStarted(recipients.getAllRecipientIds(), indexingData);
        }
    }

    /**
     * Notify multiple users of RAG document indexing start.
     */
    public void notifyRagDocumentIndexingStarted(java.util.Collection<String> userIds, Object indexingData) {
        // Each user is notified independently; one failure is logged and the rest still receive
        // the event.
        notifyMultipleUsers(userIds, INDEXING_STARTED_EVENT, indexingData);
    }

    /**
     * Notify users of RAG document indexing completion using NotificationRecipients.
     */
    public void notifyRagDocumentIndexingCompleted(NotificationRecipients recipients, Object completionData) {
        if (recipients != null && recipients.hasRecipients()) {
            notifyRagDocumentIndexingCompleted(recipients.getAllRecipientIds(), completionData);
        }
    }

    /**
     * Notify multiple users of RAG document indexing completion.
     */
    public void notifyRagDocumentIndexingCompleted(java.util.Collection<String> userIds, Object completionData) {
        notifyMultipleUsers(userIds, INDEXING_COMPLETED_EVENT, completionData);
    }

    /**
     * Notify users of RAG document indexing failure using NotificationRecipients.
     */
    public void notifyRagDocumentIndexingFailed(NotificationRecipients recipients, Object errorData) {
        if (recipients != null && recipients.hasRecipients()) {
            notifyRagDocumentIndexingFailed(recipients.getAllRecipientIds(), errorData);
        }
    }

    /**
     * Notify multiple users of RAG document indexing failure.
     */
    public void notifyRagDocumentIndexingFailed(java.util.Collection<String> userIds, Object errorData) {
        notifyMultipleUsers(userIds, INDEXING_FAILED_EVENT, errorData);
    }

    /**
     * Helper method to notify multiple users with error handling.
     */
    private void notifyMultipleUsers(java.util.Collection<String> userIds, String event, Object data) {
        // A null or empty collection is a no-op. A failure for one user is logged and does not
        // stop delivery to the others.
        if (userIds != null && !userIds.isEmpty()) {
            for (String userId : userIds) {
                try {
                    notification.notify(userId, event, data);
                } catch (Exception e) {
                    log.error("Failed to notify user {} for event {}", userId, event, e);
                }
            }
        }
    }

    // ===== Flow-based SSE Methods =====

    /**
     * Notify RAG document indexing started using flow-based SSE.
     *
     * @param recipients notification recipients
     * @param flowId flow ID for SSE routing
     */
    public void notifyRagDocumentIndexingStarted(NotificationRecipients recipients, Object data, String flowId) {
        // A non-blank flowId sends a single broadcast to the flow and ignores recipients entirely.
        // A null or blank flowId falls back to per-user sends, which then need non-empty
        // recipients to deliver anything.
        if (flowId != null && !flowId.isBlank()) {
            // Use flow-based SSE if flow ID is available
            enhancedSseService.broadcastToFlow(flowId, INDEXING_STARTED_EVENT, data);
        } else {
            // Fall back to individual notifications
            notifyRagDocumentIndexingStarted(recipients, data);
        }
    }

    /**
     * Notify RAG document indexing completed using flow-based SSE.
     *
     * @param recipients notification recipients
     * @param flowId flow ID for SSE routing
     */
    public void notifyRagDocumentIndexingCompleted(NotificationRecipients recipients, Object data, String flowId) {
        // Same routing rule as the started event: the flow broadcast takes priority and recipients
        // are used only when flowId is null or blank.
        if (flowId != null && !flowId.isBlank()) {
            // Use flow-based SSE if flow ID is available
            enhancedSseService.broadcastToFlow(flowId, INDEXING_COMPLETED_EVENT, data);
        } else {
            // Fall back to individual notifications
            notifyRagDocumentIndexingCompleted(recipients, data);
        }
    }

    /**
     * Notify RAG document indexing failed using flow-based SSE.
     *
     * @param recipients notification recipients
     * @param flowId flow ID for SSE routing
     */
    public void notifyRagDocumentIndexingFailed(NotificationRecipients recipients, Object data, String flowId) {
        // Same routing rule: with a flow, recipients are ignored, and without one, null or empty
        // recipients mean nothing is sent.
        if (flowId != null && !flowId.isBlank()) {
            // Use flow-based SSE if flow ID is available
            enhancedSseService.broadcastToFlow(flowId, INDEXING_FAILED_EVENT, data);
        } else {
            // Fall back to individual notifications
            notifyRagDocumentIndexingFailed(recipients, data);
        }
    }

    /**
     * Notify document upload failed using flow-based SSE.
     *
     * @param user username to notify
     * @param data failure data
     * @param flowId flow ID for SSE routing
     */
    public void notifyDocumentUploadFailed(String user, Object data, String flowId) {
        // The fallback here targets one user directly, so a notify failure propagates instead of
        // being logged and skipped.
        if (flowId != null && !flowId.isBlank()) {
            // Use flow-based SSE if flow ID is available
            enhancedSseService.broadcastToFlow(flowId, DOCUMENT_UPLOAD_FAILED_EVENT, data);
        } else {
            // Fall back to individual notification
            notifyDocumentUploadFailed(user, data);
        }
    }
}
