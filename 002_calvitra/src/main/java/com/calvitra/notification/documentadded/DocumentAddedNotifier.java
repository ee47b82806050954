package com.calvitra.notification.documentadded;

import com.calvitra.entityassignment.EntityType;
import com.calvitra.notification.connection.DocumentTitleRepository;
import com.calvitra.notification.fanout.ConnectedEntityNotification;
import com.calvitra.notification.fanout.ConnectedEntityNotifier;
import com.calvitra.notification.fanout.EntityLabels;
import com.calvitra.notification.inapp.NotificationType;
import com.calvitra.notification.inapp.dto.NotificationMessage;
import com.calvitra.targetref.TargetRef;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * Raises DOCUMENT_ADDED notices about an entity through ConnectedEntityNotifier. The actor is
 * either a username, a user id, or none for automatic imports.
 */
@Component
@RequiredArgsConstructor
public class DocumentAddedNotifier {

    private final ConnectedEntityNotifier connectedEntityNotifier;
    private final DocumentTitleRepository documentTitleRepository;

    /** A person, identified by username, added these documents. */
    public void notifyDocumentsAddedBy(int workspaceId, EntityType entityType, int entityId,
                                       String actorUsername, int documentCount) {
        // Without a document id the copy always counts, e.g. "1 document".
        notifyDocumentsAddedBy(workspaceId, entityType, entityId, actorUsername, documentCount, null);
    }

    /**
     * Person-added variant that names the document when {@code singleDocumentId} is known.
     */
    public void notifyDocumentsAddedBy(int workspaceId, EntityType entityType, int entityId,
                                       String actorUsername, int documentCount, Integer singleDocumentId) {
        // A zero or negative count raises nothing.
        if (documentCount <= 0) {
            return;
        }
        // A username-identified addition is always a person's action, never a system event.
        connectedEntityNotifier.raiseAfterCommit(
                notification(workspaceId, entityType, entityId, documentCount, null, singleDocumentId, false)
                        .actorUsername(actorUsername)
                        .build());
    }

    /**
     * Documents were added to an existing entity. When {@code addedByUserId} is null (no human
     * behind it) the copy names the {@code sourceLabel} channel instead of an actor.
     */
    public void notifyDocumentsAdded(int workspaceId, EntityType entityType, int entityId,
                                     Integer addedByUserId, int documentCount, String sourceLabel) {
        notifyDocumentsAdded(workspaceId, entityType, entityId, addedByUserId, documentCount,
                sourceLabel, null);
    }

    /**
     * Variant that names the document when {@code singleDocumentId} is known.
     */
    public void notifyDocumentsAdded(int workspaceId, EntityType entityType, int entityId,
                                     Integer addedByUserId, int documentCount, String sourceLabel,
                                     Integer singleDocumentId) {
        if (documentCount <= 0) {
            return;
        }
        // Only a null addedByUserId makes this a system event with import wording.
        connectedEntityNotifier.raiseAfterCommit(
                notification(workspaceId, entityType, entityId, documentCount,
                        sourceLabel, singleDocumentId, addedByUserId == null)
                .actorUserId(addedByUserId)
                .build());
    }

    /** Shared document-added notification template; the caller sets the actor and builds it. */
    private ConnectedEntityNotification.ConnectedEntityNotificationBuilder notification(
            int workspaceId, EntityType entityType, int entityId, int documentCount,
            String sourceLabel, Integer singleDocumentId, boolean isSystemEvent) {
        // The message is passed as a supplier, so any title lookup runs when the notifier builds
        // it, not here. documentId is kept only for a count of 1; an id passed with a larger count
        // is dropped.
        return ConnectedEntityNotification.builder()
                .workspaceId(workspaceId)
                .entityType(entityType)
                .entityId(entityId)
                .type(NotificationType.DOCUMENT_ADDED)
                .documentId(documentCount == 1 ? singleDocumentId : null)
                .message(() -> buildMessage(documentCount, sourceLabel, isSystemEvent, singleDocumentId))
                .entityLabelFallback(EntityLabels.toTitleCase(entityType.name()))
                .targetRef(TargetRef.forEntity(entityType, entityId));
    }

    /**
     * The count phrase goes in the detail position; a system event says where the documents were
     * imported from.
     */
    private NotificationMessage buildMessage(int documentCount, String sourceLabel, boolean isSystemEvent,
                                             Integer singleDocumentId) {
        String countPhrase = subjectPhrase(documentCount, singleDocumentId);
        if (!isSystemEvent) {
            // Person copy, e.g. detail "3 documents" after the opener "added ".
            return NotificationMessage.aboutDetail("added ", countPhrase, "");
        }
        // The verb follows the count, so a named single document also takes "was".
        String verb = documentCount == 1 ? " was" : " were";
        // A null sourceLabel still gives a complete sentence.
        String source = sourceLabel == null ? "an external source" : sourceLabel;
        // For example, "3 documents were imported automatically from an external source".
        return NotificationMessage.aboutDetail("", countPhrase, verb + " imported automatically from " + source);
    }

    /** A single added document is named; several are counted. The opener/suffix supply the verb(s). */
    private String subjectPhrase(int documentCount, Integer singleDocumentId) {
        if (documentCount == 1 && singleDocumentId != null) {
            // If the title cannot be found, falls back to the counted form "1 document".
            return documentTitleRepository.findName(singleDocumentId).orElse("1 document");
        }
        // Count of 5 gives "5 documents"; count of 1 without an id gives "1 document".
        return documentCount + (documentCount == 1 ? " document" : " documents");
    }
}
