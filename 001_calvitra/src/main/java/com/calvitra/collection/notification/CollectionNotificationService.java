package com.calvitra.collection.notification;

import com.calvitra.notification.ClientNotification;
import com.calvitra.queue.domain.NotificationRecipients;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Service for sending collection-related notifications such as
 * indexing started, completed, failed.
 */
@Service
@RequiredArgsConstructor
@Slf4j
public class CollectionNotificationService {

    // SSE Event names - centralized constants
    private static final String INDEXING_COLLECTION_STARTED_EVENT = "indexing-collection-started-event";
    private static final String INDEXING_COLLECTION_COMPLETED_EVENT = "indexing-collection-completed-event";
    private static final String INDEXING_COLLECTION_FAILED_EVENT = "indexing-collection-failed-event";

    private final ClientNotification notification;

    /**
     * Notify user that RAG collection indexing has started.
     *
     * @param user the username to notify
     * @param collectionData collection data for client processing
     */
    public void notifyCollectionIndexingStarted(String user, Object collectionData) {
        // Unlike the multi-user overloads, an exception from notify reaches the caller here.
        notification.notify(user, INDEXING_COLLECTION_STARTED_EVENT, collectionData);
    }

    /**
     * Notify users of collection indexing start using NotificationRecipients.
     */
    public void notifyCollectionIndexingStarted(NotificationRecipients recipients, Object collectionData) {
        // Null or empty recipients send nothing and raise nothing.
        if (recipients != null && recipients.hasRecipients()) {
            notifyCollectionIndexingStarted(recipients.getAllRecipientIds(), collectionData);
        }
    }

    /**
     * Notify multiple users of collection indexing start.
     */
    public void notifyCollectionIndexingStarted(java.util.Collection<String> userIds, Object collectionData) {
        // Per-user failures are logged and skipped, so the remaining users still get the event.
        notifyMultipleUsers(userIds, INDEXING_COLLECTION_STARTED_EVENT, collectionData);
    }

    /**
     * Notify user that RAG collection indexing has completed.
     *
     * @param user the username to notify
     * @param collectionData collection data for client processing
     */
    public void notifyCollectionIndexingCompleted(String user, Object collectionData) {
        // A failure from notify propagates here because this single-user path has no catch.
        notification.notify(user, INDEXING_COLLECTION_COMPLETED_EVENT, collectionData);
    }

    /**
     * Notify users of collection indexing completion using NotificationRecipients.
     */
    public void notifyCollectionIndexingCompleted(NotificationRecipients recipients, Object collectionData) {
        // Null or empty recipients are a silent no-op; the completion event is then never sent.
        if (recipients != null && recipients.hasRecipients()) {
            notifyCollectionIndexingCompleted(recipients.getAllRecipientIds(), collectionData);
        }
    }

    /**
     * Notify multiple users of collection indexing completion.
     */
    public void notifyCollectionIndexingCompleted(java.util.Collection<String> userIds, Object collectionData) {
        notifyMultipleUsers(userIds, INDEXING_COLLECTION_COMPLETED_EVENT, collectionData);
    }

    /**
     * Notify user that RAG collection indexing has failed.
     *
     * @param user the username to notify
     * @param error error details for client processing
     */
    public void notifyCollectionIndexingFailed(String user, Object error) {
        // Here a notify failure reaches the caller instead of being logged and skipped.
        notification.notify(user, INDEXING_COLLECTION_FAILED_EVENT, error);
    }

    /**
     * Notify users of collection indexing failure using NotificationRecipients.
     */
    public void notifyCollectionIndexingFailed(NotificationRecipients recipients, Object error) {
        // Null or empty recipients send nothing.
        if (recipients != null && recipients.hasRecipients()) {
            notifyCollectionIndexingFailed(recipients.getAllRecipientIds(), error);
        }
    }

    /**
     * Notify multiple users of collection indexing failure.
     */
    public void notifyCollectionIndexingFailed(java.util.Collection<String> userIds, Object error) {
        notifyMultipleUsers(userIds, INDEXING_COLLECTION_FAILED_EVENT, error);
    }

    /**
     * Helper method to notify multiple users with error handling.
     */
    private void notifyMultipleUsers(java.util.Collection<String> userIds, String event, Object data) {
        // A null or empty collection is a no-op. Each send has its own try, so one user's failure
        // is logged and the loop still reaches everyone else.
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
}
