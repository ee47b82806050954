/*
 * Announces documents added to an entity as a DOCUMENT_ADDED notification, passed to
 * ConnectedEntityNotifier for delivery to the entity's connected users. There are two entry
 * points. One is for a named user. The other is for a user id that may be null, and a null id
 * counts as an automatic import. Both share one partly filled builder and differ only in the actor
 * field they set. The message text is held in a supplier, so the document title lookup runs only
 * when the notifier builds the request.
 */
package com.calvitra.notification.documentadded;

import com.calvitra.entityassignment.EntityType;
import com.calvitra.notification.connection.DocumentTitleRepository;
import com.calvitra.notification.fanout.ConnectedEntityNotification;
import com.calvitra.notification.fanout.ConnectedEntityNotifier;
import com.calvitra.notification.fanout.EntityLabels;
import com.calvitra.notification.fanout.NotificationTargetRef;
import com.calvitra.notification.inapp.NotificationType;
import com.calvitra.notification.inapp.dto.NotificationMessage;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class DocumentAddedNotifier {

    private final ConnectedEntityNotifier connectedEntityNotifier;
    private final DocumentTitleRepository documentTitleRepository;

    public void notifyDocumentsAddedBy(int workspaceId, EntityType entityType, int entityId,
                                       String actorUsername, int documentCount) {
        notifyDocumentsAddedBy(workspaceId, entityType, entityId, actorUsername, documentCount, null);
    }

    /**
     * The actor is identified by username, so this path always uses the "added ..." wording, never
     * the import wording.
     */
    public void notifyDocumentsAddedBy(int workspaceId, EntityType entityType, int entityId,
                                       String actorUsername, int documentCount,
                                       Integer singleDocumentId) {
        // Zero or negative counts send nothing, so callers can pass the size of an empty batch
        // without checking it first.
        if (documentCount <= 0) {
            return;
        }

        // The systemEvent flag is false here whatever the username is, so the message never says
        // "imported automatically".
        connectedEntityNotifier.raiseAfterCommit(notification(workspaceId, entityType, entityId, documentCount,
                null, singleDocumentId, false)
                .actorUsername(actorUsername)
                .build()
        );
    }

    public void notifyDocumentsAdded(int workspaceId, EntityType entityType, int entityId,
                                     Integer addedByUserId, int documentCount, String sourceLabel) {
        notifyDocumentsAdded(workspaceId, entityType, entityId, addedByUserId, documentCount, sourceLabel, null);
    }

    public void notifyDocumentsAdded(int workspaceId, EntityType entityType, int entityId,
                                     Integer addedByUserId, int documentCount, String sourceLabel,
                                     Integer singleDocumentId) {
        if (documentCount <= 0) {
            return;
        }

        // A null addedByUserId selects the import wording, e.g. "3 documents were imported
        // automatically from <sourceLabel>".
        connectedEntityNotifier.raiseAfterCommit(notification(workspaceId, entityType, entityId, documentCount,
                sourceLabel, singleDocumentId, addedByUserId == null)
                .actorUserId(addedByUserId)
                .build()
        );
    }

    /**
     * Returns the builder unbuilt so each caller can add its own actor field (username or user id)
     * before build().
     */
    private ConnectedEntityNotification.ConnectedEntityNotificationBuilder notification(
            int workspaceId, EntityType entityType, int entityId, int documentCount,
            String sourceLabel, Integer singleDocumentId, boolean systemEvent) {

        return ConnectedEntityNotification.builder()
                .workspaceId(workspaceId)
                .entityType(entityType)
                .entityId(entityId)
                .type(NotificationType.DOCUMENT_ADDED)
                .documentId(documentCount == 1 ? singleDocumentId : null)
                .message(() -> buildMessage(documentCount, sourceLabel, systemEvent, singleDocumentId))
                .entityLabelFallback(EntityLabels.toTitleCase(entityType.name()))
                .targetRef(NotificationTargetRef.forEntity(entityType, entityId));
    }

    // a single document is named by its title; several documents fall back to a count
    private NotificationMessage buildMessage(int documentCount, String sourceLabel,
                                             boolean isSystemEvent, Integer singleDocumentId) {
        // Example: 1 document with id 7 gives its title, or "1 document" if none is found; 4
        // documents give "4 documents".
        String countPhrase = subjectPhrase(documentCount, singleDocumentId);

        if (!isSystemEvent) {
            return NotificationMessage.aboutDetail("added ", countPhrase, "");
        }

        // Matches the verb to the count: "1 document was" but "2 documents were".
        String verb = documentCount == 1 ? " was" : " were";
        // A null source label becomes the generic phrase, so the sentence always names a source.
        String source = sourceLabel == null ? "an external source" : sourceLabel;
        return NotificationMessage.aboutDetail("", countPhrase, verb + " imported automatically from " + source);
    }

    private String subjectPhrase(int documentCount, Integer singleDocumentId) {
        if (documentCount == 1 && singleDocumentId != null) {
            // Looks up the title only for a lone document whose id is known; if the lookup comes
            // back empty it reads "1 document".
            return documentTitleRepository.findName(singleDocumentId).orElse("1 document");
        }
        return documentCount + (documentCount == 1 ? " document" : " documents");
    }
}
