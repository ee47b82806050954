/*
 * Sends document-queue events to clients under fixed event names. Single-user methods call
 * ClientNotification once. Collection and NotificationRecipients overloads fan out one send per id
 * through notifyMultipleUsers. The flowId overloads broadcast over SSE to the flow whenever the id
 * is non-blank, passing along the initiator user id. Otherwise they fall back to the per-recipient
 * path, where null or empty recipients send nothing.
 */
package com.calvitra.queue.notification;

import com.calvitra.notification.ClientNotification;
import com.calvitra.queue.domain.NotificationRecipients;
import com.calvitra.sse.service.EnhancedSseService;

import java.util.Collection;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Unified service for document queue notifications.
 *
 * Supports both:
 * - Flow-based delivery: broadcasts to flowId subscribers
 * - User-based delivery: notifies each recipient user
 */
@Service
@Slf4j
@RequiredArgsConstructor
public class DocumentQueueNotificationService {

  /**
   * Event names passed alongside the payload on every send, both per user and per flow broadcast.
   */
  public static final String DOCUMENT_FAILED_EVENT = "document-file-failed-event";
  public static final String UPLOAD_CHUNK_IN_PROGRESS = "upload-chunk-in-progress-event";
  public static final String DOCUMENT_QUEUE_EVENT = "document-queued-event";
  public static final String DOCUMENTS_QUEUE_EVENT = "documents-queued-event";
  public static final String DOCUMENT_COMPLETED_EVENT = "document-completed-event";
  public static final String DOCUMENT_ALREADY_PROCESSED_EVENT = "document-already-processed-event";
  public static final String DOCUMENT_SCORING_UPDATED_EVENT = "document-scoring-updated-event";

  private final ClientNotification notification;
  private final EnhancedSseService enhancedSseService;

  /**
   * Single-user sends call ClientNotification directly, so an exception from it reaches the
   * caller, unlike the multi-user path.
   */
  public void notifyDocumentFailed(String user, Object data) {
    notification.notify(user, DOCUMENT_FAILED_EVENT, data);
  }

  public void notifyChunkUploadInProgress(String user, Object data) {
    notification.notify(user, UPLOAD_CHUNK_IN_PROGRESS, data);
  }

  public void notifyDocumentsQueued(String user, Object data) {
    notification.notify(user, DOCUMENTS_QUEUE_EVENT, data);
  }

  public void notifyDocumentQueued(String user, Object data) {
    notification.notify(user, DOCUMENT_QUEUE_EVENT, data);
  }

  // ========== Collection-aware notification methods ==========

  public void notifyDocumentQueued(Collection<String> userIds, Object data) {
    notifyMultipleUsers(userIds, DOCUMENT_QUEUE_EVENT, data);
  }

  // ========== Private helper methods ==========

  private void notifyMultipleUsers(Collection<String> userIds, String event, Object data) {
    // Null or empty input is a no-op; the recipient overloads pass null here when recipients are
    // missing or empty.
    if (userIds == null || userIds.isEmpty()) {
      return;
    }
    for (String userId : userIds) {
      // Each send is isolated: a failure is logged with its stack trace and the loop continues. So
      // with ids a, b and c and b failing, a and c are still notified.
      try {
        notification.notify(userId, event, data);
      } catch (Exception e) {
        log.error("Failed to notify user {} for event {}", userId, event, e);
      }
    }
  }

  // ========== NotificationRecipients-aware methods ==========

  public void notifyDocumentQueued(NotificationRecipients recipients, Object data) {
    // Null recipients, or recipients reporting none, skip the send entirely.
    if (recipients != null && recipients.hasRecipients()) {
      notifyDocumentQueued(recipients.getAllRecipientIds(), data);
    }
  }

  public void notifyDocumentCompleted(NotificationRecipients recipients, Object data) {
    if (recipients != null && recipients.hasRecipients()) {
      notifyDocumentCompleted(recipients.getAllRecipientIds(), data);
    }
  }

  public void notifyDocumentCompleted(Collection<String> userIds, Object data) {
    notifyMultipleUsers(userIds, DOCUMENT_COMPLETED_EVENT, data);
  }

  public void notifyDocumentAlreadyProcessed(NotificationRecipients recipients, Object data) {
    if (recipients != null && recipients.hasRecipients()) {
      notifyDocumentAlreadyProcessed(recipients.getAllRecipientIds(), data);
    }
  }

  public void notifyDocumentAlreadyProcessed(Collection<String> userIds, Object data) {
    notifyMultipleUsers(userIds, DOCUMENT_ALREADY_PROCESSED_EVENT, data);
  }

  public void notifyDocumentFailed(NotificationRecipients recipients, Object data) {
    if (recipients != null && recipients.hasRecipients()) {
      notifyDocumentFailed(recipients.getAllRecipientIds(), data);
    }
  }

  public void notifyDocumentFailed(Collection<String> userIds, Object data) {
    notifyMultipleUsers(userIds, DOCUMENT_FAILED_EVENT, data);
  }

  /**
   * A non-blank flowId wins: the event goes only to the flow's subscribers, and no per-user send
   * happens even when recipients exist. A blank id such as "  " counts as absent.
   */
  public void notifyDocumentsQueued(NotificationRecipients recipients, Object data, String flowId) {
    if (flowId != null && !flowId.isBlank()) {
      enhancedSseService.broadcastToFlow(flowId, DOCUMENTS_QUEUE_EVENT, data, getInitiatorUserId(recipients));
      return;
    }
    // A missing or empty recipient set becomes null here, which notifyMultipleUsers treats as a
    // no-op.
    notifyMultipleUsers(recipients != null && recipients.hasRecipients() ? recipients.getAllRecipientIds() : null, DOCUMENTS_QUEUE_EVENT, data);
  }

  /**
   * Same flow-first rule; without a flow it delegates to the recipients overload, which does the
   * null and hasRecipients checks.
   */
  public void notifyDocumentCompleted(NotificationRecipients recipients, Object data, String flowId) {
    if (flowId != null && !flowId.isBlank()) {
      enhancedSseService.broadcastToFlow(flowId, DOCUMENT_COMPLETED_EVENT, data, getInitiatorUserId(recipients));
      return;
    }
    notifyDocumentCompleted(recipients, data);
  }

  public void notifyDocumentFailed(NotificationRecipients recipients, Object data, String flowId) {
    if (flowId != null && !flowId.isBlank()) {
      enhancedSseService.broadcastToFlow(flowId, DOCUMENT_FAILED_EVENT, data, getInitiatorUserId(recipients));
      return;
    }
    notifyDocumentFailed(recipients, data);
  }

  public void notifyDocumentScoringUpdated(NotificationRecipients recipients, Object data, String flowId) {
    if (flowId != null && !flowId.isBlank()) {
      enhancedSseService.broadcastToFlow(flowId, DOCUMENT_SCORING_UPDATED_EVENT, data, getInitiatorUserId(recipients));
      return;
    }
    // This path checks recipients only for null, not hasRecipients, and passes getAllRecipientIds
    // straight on; notifyMultipleUsers then ignores a null or empty result.
    notifyMultipleUsers(recipients != null ? recipients.getAllRecipientIds() : null, DOCUMENT_SCORING_UPDATED_EVENT, data);
  }

  public void notifyDocumentQueued(NotificationRecipients recipients, Object data, String flowId) {
    if (flowId != null && !flowId.isBlank()) {
      enhancedSseService.broadcastToFlow(flowId, DOCUMENT_QUEUE_EVENT, data, getInitiatorUserId(recipients));
      return;
    }
    notifyDocumentQueued(recipients, data);
  }

  /**
   * With null recipients a flow broadcast still goes out, carrying a null initiator id.
   */
  private static String getInitiatorUserId(NotificationRecipients recipients) {
    return recipients != null ? recipients.getInitiatorUserId() : null;
  }

}
