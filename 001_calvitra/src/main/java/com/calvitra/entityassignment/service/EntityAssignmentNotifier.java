package com.calvitra.entityassignment.service;

import com.calvitra.entityassignment.EntityType;
import com.calvitra.entityassignment.dto.AssignmentResult;
import com.calvitra.notification.connection.DocumentTitleRepository;
import com.calvitra.notification.fanout.AfterCommit;
import com.calvitra.notification.fanout.EntityLabels;
import com.calvitra.notification.fanout.NotificationLabelResolver;
import com.calvitra.notification.fanout.NotificationTargetRef;
import com.calvitra.notification.inapp.NotificationType;
import com.calvitra.notification.inapp.dto.NotificationCreateRequest;
import com.calvitra.notification.inapp.dto.NotificationMessage;
import com.calvitra.notification.inapp.service.InAppNotificationService;
import com.calvitra.proposaloutline.repository.ProposalOutlineRepository;

import java.util.HashMap;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * Turns a person-assignment change into an {@code ASSIGNMENT} notification for the affected user.
 * One method per target kind; notifications are raised after the transaction commits. A re-assign of
 * the same person and a self-assign ({@code assignedUserId == actorUserId}) are suppressed.
 */
@Component
@RequiredArgsConstructor
@Slf4j
public class EntityAssignmentNotifier {

    /** Fallback entity type used when an outline's owner cannot be resolved. */
    private static final String OUTLINE_DOCUMENT_ENTITY_TYPE = "OUTLINE_DOCUMENT";

    /** Deep-link segment kind naming an outline document detail. */
    private static final String OUTLINE_DOCUMENT_TOKEN = "outline-document";

    /** Fallback {@code detail} body when the document name cannot be resolved. */
    private static final String FALLBACK_DOCUMENT_LABEL = "an outline document";

    /** Deep-link segment kind naming an outline section (item) detail — the item id follows it. */
    private static final String OUTLINE_SECTION_TOKEN = "outline-section";

    /** Fallback {@code detail} body when the section title is missing or blank. */
    private static final String FALLBACK_SECTION_LABEL = "a section";

    private final InAppNotificationService inAppNotificationService;
    private final NotificationLabelResolver notificationLabelResolver;
    private final ProposalOutlineRepository proposalOutlineRepository;
    private final DocumentTitleRepository documentTitleRepository;

    /**
     * A target entity gained {@link AssignmentResult#assignedUserId()}.
     * A re-assign of the same person / self-assign raises nothing. No detail segment (target is the bare entity).
     */
    public void notifyEntityAssigned(int workspaceId, EntityType entityType, int entityId, AssignmentResult result) {
        // Both suppressions happen before anything is scheduled, so a no-op change queues no
        // after-commit work.
        if (result.alreadyAssigned() || result.assignedUserId() == result.actorUserId()) {
            return;
        }
        // Raising is deferred until commit, so the notification reflects a persisted change.
        // Failures inside are logged rather than thrown.
        AfterCommit.run(() -> raiseEntityNotification(
                workspaceId, entityType, entityId, result.assignedUserId(), result.actorUserId(), true));
    }

    /** A person was removed from a target entity. A self-removal raises nothing. */
    public void notifyEntityUnassigned(int workspaceId, EntityType entityType, int entityId,
                                       int unassignedUserId, int actorUserId) {
        // Only self-removal is filtered. There is no already-removed flag to check on this path.
        if (unassignedUserId == actorUserId) {
            return;
        }
        AfterCommit.run(() -> raiseEntityNotification(
                workspaceId, entityType, entityId, unassignedUserId, actorUserId, false));
    }

    /** An outline document gained {@link AssignmentResult#assignedUserId()}. */
    public void notifyOutlineDocumentAssigned(int workspaceId, int proposalOutlineId, int documentId,
                                              AssignmentResult result) {
        // The same suppression rules apply as for plain entities.
        if (result.alreadyAssigned() || result.assignedUserId() == result.actorUserId()) {
            return;
        }
        AfterCommit.run(() -> raiseOutlineDocumentNotification(
                workspaceId, proposalOutlineId, documentId, result.assignedUserId(), result.actorUserId(), true));
    }

    /** A person was removed from an outline document. */
    public void notifyOutlineDocumentUnassigned(int workspaceId, int proposalOutlineId, int documentId,
                                                int unassignedUserId, int actorUserId) {
        // Only self-removal is filtered, as with entity unassignment.
        if (unassignedUserId == actorUserId) {
            return;
        }
        AfterCommit.run(() -> raiseOutlineDocumentNotification(
                workspaceId, proposalOutlineId, documentId, unassignedUserId, actorUserId, false));
    }

    /** A person owns an outline section. A re-assign of the same owner / self-assign raises nothing. */
    public void notifyOutlineItemAssigned(int workspaceId, EntityType ownerType, int ownerId, int outlineItemId,
                                          String sectionTitle, AssignmentResult result) {
        // The section title is captured now and used after commit, so a later rename is not
        // reflected.
        if (result.alreadyAssigned() || result.assignedUserId() == result.actorUserId()) {
            return;
        }
        AfterCommit.run(() -> raiseOutlineItemNotification(
                workspaceId, ownerType, ownerId, outlineItemId, sectionTitle,
                result.assignedUserId(), result.actorUserId(), true));
    }

    /** A person was removed as an outline-section owner. */
    public void notifyOutlineItemUnassigned(int workspaceId, EntityType ownerType, int ownerId, int outlineItemId,
                                            String sectionTitle, int unassignedUserId, int actorUserId) {
        if (unassignedUserId == actorUserId) {
            return;
        }
        AfterCommit.run(() -> raiseOutlineItemNotification(
                workspaceId, ownerType, ownerId, outlineItemId, sectionTitle,
                unassignedUserId, actorUserId, false));
    }

    /**
     * Users were assigned new sections of an outline. One batched {@code ASSIGNMENT} notification per
     * recipient, naming how many new sections they were assigned. The actor and recipients with no
     * positive count are skipped.
     */
    public void notifySectionsInherited(int workspaceId, int proposalOutlineId,
                                        Map<Integer, Integer> newSectionCountByUserId, int actorUserId) {
        // A null or empty map raises nothing and schedules nothing.
        if (newSectionCountByUserId == null || newSectionCountByUserId.isEmpty()) {
            return;
        }
        // The filtered copy is what the deferred task reads, so later changes to the caller's map
        // do not alter what is sent. For example, {3:2, 4:0, 7:1} with actor 7 becomes {3:2}.
        Map<Integer, Integer> recipients = new HashMap<>();
        newSectionCountByUserId.forEach((userId, count) -> {
            // Null, zero and negative counts are dropped. The userId is unboxed to compare with
            // the int actor id.
            if (count != null && count > 0 && userId != actorUserId) {
                recipients.put(userId, count);
            }
        });
        // Nothing is scheduled when every entry was filtered out.
        if (recipients.isEmpty()) {
            return;
        }
        AfterCommit.run(() -> raiseInheritedSectionsNotification(
                workspaceId, proposalOutlineId, recipients, actorUserId));
    }

    private void raiseInheritedSectionsNotification(int workspaceId, int proposalOutlineId,
                                                    Map<Integer, Integer> recipients, int actorUserId) {
        // The owner is resolved once, inside the deferred task, and shared by every recipient.
        OutlineOwnerRef owner = resolveOutlineOwner(workspaceId, proposalOutlineId);
        String entityLabel = EntityLabels.toTitleCase(owner.entityType()) + " " + owner.entityId();
        String targetRef = OUTLINE_DOCUMENT_ENTITY_TYPE.equals(owner.entityType())
                ? null
                : NotificationTargetRef.forEntity(owner.entityType(), owner.entityId());
        recipients.forEach((recipientUserId, count) -> {
            // The message is built per recipient because each count differs.
            NotificationMessage message = NotificationMessage.aboutDetail(
                    "assigned you to ", sectionCountLabel(count), "");
            // No documentId is set, and the link points at the owning entity rather than at any
            // one section.
            raise(workspaceId, recipientUserId, actorUserId, owner.entityType(), owner.entityId(),
                    null, message, entityLabel, targetRef);
        });
    }

    private String sectionCountLabel(int count) {
        // For example, 1 gives "1 new section" and 3 gives "3 new sections". Zero never reaches
        // here because non-positive counts are filtered out.
        return count == 1 ? "1 new section" : count + " new sections";
    }

    private void raiseEntityNotification(int workspaceId, EntityType entityType, int entityId,
                                         int recipientUserId, int actorUserId, boolean assigned) {
        // No detail segment; the target ref links to the entity itself.
        NotificationMessage message = NotificationMessage.aboutEntity(assignmentVerb(assigned), "");
        // The entity type is stored as the enum constant name, and the label is that name
        // title-cased plus the id.
        raise(workspaceId, recipientUserId, actorUserId, entityType.name(), entityId, null, message,
                EntityLabels.toTitleCase(entityType.name()) + " " + entityId,
                NotificationTargetRef.forEntity(entityType, entityId));
    }

    private void raiseOutlineDocumentNotification(int workspaceId, int proposalOutlineId, int documentId,
                                                  int recipientUserId, int actorUserId, boolean assigned) {
        OutlineOwnerRef owner = resolveOutlineOwner(workspaceId, proposalOutlineId);
        // The document name is read at raise time, after commit. A missing name falls back to the
        // generic label.
        String documentName = documentTitleRepository.findName(documentId)
                .orElse(FALLBACK_DOCUMENT_LABEL);
        NotificationMessage message = NotificationMessage.aboutDetail(
                assignmentVerb(assigned), documentName, " document");

        // Title-cased parent entity, e.g. "Proposal 4".
        String entityLabel = EntityLabels.toTitleCase(owner.entityType()) + " " + owner.entityId();

        // With a resolved owner the link is the document detail under the owning entity; when the
        // owner fell back to OUTLINE_DOCUMENT there is no parent to link to, so no target ref.
        String targetRef = outlineDocumentTargetRef(owner, documentId);

        // Only outline-document notifications carry a documentId.
        raise(workspaceId, recipientUserId, actorUserId, owner.entityType(), owner.entityId(),
                documentId, message, entityLabel, targetRef);
    }

    /**
     * The owner comes from the caller, so unlike documents no outline lookup is done here.
     */
    private void raiseOutlineItemNotification(int workspaceId, EntityType ownerType, int ownerId,
                                              int outlineItemId, String sectionTitle,
                                              int recipientUserId, int actorUserId, boolean assigned) {
        // A blank section title falls back to a generic label.
        String sectionLabel = (sectionTitle == null || sectionTitle.isBlank()) ? FALLBACK_SECTION_LABEL : sectionTitle;
        NotificationMessage message = NotificationMessage.aboutDetail(
                assignmentVerb(assigned), sectionLabel, " section");

        String entityLabel = EntityLabels.toTitleCase(ownerType.name()) + " " + ownerId;
        // Section detail link under the owning entity.
        String parent = NotificationTargetRef.forEntity(ownerType, ownerId);
        // The link is the owner's entity ref with an "outline-section" segment and the item id
        // appended.
        String targetRef = NotificationTargetRef.forDetail(parent, OUTLINE_SECTION_TOKEN, outlineItemId);

        // No documentId for a section assignment.
        raise(workspaceId, recipientUserId, actorUserId, ownerType.name(), ownerId, null, message,
                entityLabel, targetRef);
    }

    private String outlineDocumentTargetRef(OutlineOwnerRef owner, int documentId) {
        // The fallback owner type means the outline row was missing or unreadable, so no parent
        // exists to link under.
        if (OUTLINE_DOCUMENT_ENTITY_TYPE.equals(owner.entityType())) {
            return null;
        }
        return NotificationTargetRef.forDetail(
                NotificationTargetRef.forEntity(owner.entityType(), owner.entityId()),
                OUTLINE_DOCUMENT_TOKEN, documentId);
    }

    private String assignmentVerb(boolean assigned) {
        return assigned ? "assigned you to " : "removed you from ";
    }

    /**
     * Resolves the owner (type name and id) of a proposal outline. When no outline row is found it
     * returns {@link #OUTLINE_DOCUMENT_ENTITY_TYPE} with the outline id as the entity id. Best-effort:
     * a lookup failure falls back the same way rather than failing the assignment.
     */
    private OutlineOwnerRef resolveOutlineOwner(int workspaceId, int proposalOutlineId) {
        // Exceptions are caught so a lookup failure still produces a notification under the
        // fallback owner instead of aborting the after-commit task.
        try {
            // In the fallback case the entity id is the outline id, and the type string is not an
            // EntityType name.
            return proposalOutlineRepository.findById(proposalOutlineId, workspaceId)
                    .map(outline -> new OutlineOwnerRef(outline.getOwnerType(), outline.getOwnerId()))
                    .orElseGet(() -> new OutlineOwnerRef(OUTLINE_DOCUMENT_ENTITY_TYPE, proposalOutlineId));
        } catch (Exception e) {
            log.warn("Failed to resolve outline owner for proposalOutlineId={} in workspace={}",
                    proposalOutlineId, workspaceId, e);
            return new OutlineOwnerRef(OUTLINE_DOCUMENT_ENTITY_TYPE, proposalOutlineId);
        }
    }

    private void raise(int workspaceId, int recipientUserId, int actorUserId, String entityType, int entityId,
                       Integer documentId, NotificationMessage message, String entityLabel, String targetRef) {
        // Every failure, including actor-label resolution, is logged and swallowed. In the batched
        // section loop this lets the remaining recipients still be notified.
        try {
            inAppNotificationService.create(NotificationCreateRequest.builder()
                    .workspaceId(workspaceId)
                    .recipientUserId(recipientUserId)
                    .type(NotificationType.ASSIGNMENT)
                    .entityType(entityType)
                    .entityId(entityId)
                    .documentId(documentId)
                    .actorUserId(actorUserId)
                    .systemEvent(false)
                    .messageSegments(message, notificationLabelResolver.resolveActorLabel(actorUserId), entityLabel)
                    .targetRef(targetRef)
                    .build());
        } catch (Exception e) {
            log.warn("Failed to raise assignment notification for recipientUserId={}, entityType={}, entityId={}",
                    recipientUserId, entityType, entityId, e);
        }
    }

    /** The owner an outline belongs to: its entity type name plus the owner id. */
    private record OutlineOwnerRef(String entityType, int entityId) {}
}
