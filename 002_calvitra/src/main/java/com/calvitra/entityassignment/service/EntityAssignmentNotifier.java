package com.calvitra.entityassignment.service;

import com.calvitra.entityassignment.EntityType;
import com.calvitra.entityassignment.dto.AssignmentResult;
import com.calvitra.notification.connection.DocumentTitleRepository;
import com.calvitra.notification.fanout.AfterCommit;
import com.calvitra.notification.fanout.EntityLabels;
import com.calvitra.notification.fanout.NotificationLabelResolver;
import com.calvitra.notification.inapp.NotificationType;
import com.calvitra.notification.inapp.dto.NotificationCreateRequest;
import com.calvitra.notification.inapp.dto.NotificationMessage;
import com.calvitra.notification.inapp.service.InAppNotificationService;
import com.calvitra.proposaloutline.repository.ProposalOutlineRepository;
import com.calvitra.targetref.TargetRef;

import java.util.HashMap;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * Raises the {@link NotificationType#ASSIGNMENT} in-app notifications for
 * entity, outline-document and outline-item (section) assignment changes, and
 * for sections inherited through a cascade assignment.
 *
 * <p>Every assign notifier method takes the {@link AssignmentResult} returned by
 * the assignment mutation and decides from it whether to notify:
 * <ul>
 *   <li><strong>No-op re-assignment guard:</strong> when the user was already
 *       assigned ({@code alreadyAssigned}), nothing changed, so no notification
 *       is raised.</li>
 *   <li><strong>Silent-self-assignment suppression:</strong> when the acting
 *       user assigned themselves ({@code assignedUserId == actorUserId}), no
 *       notification is raised — there is nobody else to inform.</li>
 * </ul>
 *
 * <p>Every notify method schedules the raise via {@link AfterCommit} rather than
 * running it inline, so the notification follows the committed assignment
 * write. A failure while creating a notification, or while resolving an
 * outline's owner, is logged instead of propagated.
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class EntityAssignmentNotifier {

    /** Owner {@code entity_type} used when an outline instance is self-owned or its owner cannot be resolved. */
    private static final String OUTLINE_DOCUMENT_ENTITY_TYPE = "OUTLINE_DOCUMENT";

    /** Detail token for the outline-document composite target-ref. */
    private static final String OUTLINE_DOCUMENT_TOKEN = "outline-document";

    /** Name fallback when the outline document's title cannot be found. */
    private static final String FALLBACK_DOCUMENT_LABEL = "an outline document";

    /** Detail token for the outline-section/item composite target-ref. */
    private static final String OUTLINE_SECTION_TOKEN = "outline-section";

    /** Title fallback when an outline item has no (or a blank) title. */
    private static final String FALLBACK_SECTION_LABEL = "a section";

    private final InAppNotificationService inAppNotificationService;

    private final NotificationLabelResolver notificationLabelResolver;

    private final ProposalOutlineRepository proposalOutlineRepository;

    private final DocumentTitleRepository documentTitleRepository;

    /**
     * Notifies the assigned user that they have been assigned the entity.
     * Suppressed when the assignment was a no-op re-assignment or a silent
     * self-assignment; otherwise the raise is deferred to {@link AfterCommit}.
     *
     * @param result the assignment mutation's outcome, carrying the assigned and the acting user
     */
    public void notifyEntityAssigned(int workspaceId, EntityType entityType, int entityId,
                                     AssignmentResult result) {
        // Suppressed assignments schedule nothing, so no callback is registered.
        if (shouldSuppress(result)) {
            return;
        }
        AfterCommit.run(() ->
                raiseEntityNotification(workspaceId, entityType, entityId, result.assignedUserId(), result.actorUserId(), true));
    }

    /**
     * Notifies {@code unassignedUserId} that they have been removed from the
     * entity. Suppressed when the actor removed their own assignment; otherwise
     * the raise is deferred to {@link AfterCommit}. An unassignment carries no
     * "already assigned" notion, so there is nothing to guard there beyond the
     * self-assignment suppression.
     *
     * @param unassignedUserId the user whose assignment was removed
     * @param actorUserId      the user who performed the mutation
     */
    public void notifyEntityUnassigned(int workspaceId, EntityType entityType, int entityId,
                                       int unassignedUserId, int actorUserId) {
        // An unassignment result has no alreadyAssigned flag, so only the ids are compared.
        if (unassignedUserId == actorUserId) {
            return;
        }
        AfterCommit.run(() ->
                raiseEntityNotification(workspaceId, entityType, entityId, unassignedUserId, actorUserId, false));
    }

    /**
     * Notifies the assigned user that they have been assigned the outline
     * document (NOT the whole owner). Suppressed when the assignment was a
     * no-op re-assignment or a silent self-assignment; otherwise the raise is
     * deferred to {@link AfterCommit}.
     *
     * @param proposalOutlineId the outline instance the document belongs to
     * @param documentId        the assigned outline document
     */
    public void notifyOutlineDocumentAssigned(int workspaceId, int proposalOutlineId, int documentId,
                                              AssignmentResult result) {
        if (shouldSuppress(result)) {
            return;
        }
        AfterCommit.run(() ->
                raiseOutlineDocumentNotification(workspaceId, proposalOutlineId, documentId,
                        result.assignedUserId(), result.actorUserId(), true));
    }

    /**
     * Notifies {@code unassignedUserId} that they have been removed from the
     * outline document. Suppressed when the actor removed their own assignment.
     * An unassignment carries no "already assigned" notion, so the only guard is
     * the self-assignment suppression.
     *
     * @param proposalOutlineId the outline instance the document belongs to
     * @param documentId        the unassigned outline document
     */
    public void notifyOutlineDocumentUnassigned(int workspaceId, int proposalOutlineId, int documentId,
                                                int unassignedUserId, int actorUserId) {
        if (unassignedUserId == actorUserId) {
            return;
        }
        AfterCommit.run(() ->
                raiseOutlineDocumentNotification(workspaceId, proposalOutlineId, documentId,
                        unassignedUserId, actorUserId, false));
    }

    /**
     * Notifies the assigned user that they have been assigned the outline
     * item (NOT the whole instance). Suppressed when the assignment was a no-op
     * re-assignment or a silent self-assignment; otherwise the raise is deferred
     * to {@link AfterCommit}.
     *
     * @param ownerType      the kind of owner the instance belongs to (for the deep-link segment)
     * @param ownerId        the owner's primary key (for the deep-link segment)
     * @param outlineItemId  the assigned outline item
     * @param sectionTitle   the item's human-readable title (nullable)
     */
    public void notifyOutlineItemAssigned(int workspaceId, EntityType ownerType, int ownerId, int outlineItemId,
                                          String sectionTitle, AssignmentResult result) {
        if (shouldSuppress(result)) {
            return;
        }
        AfterCommit.run(() ->
                raiseOutlineItemNotification(workspaceId, ownerType, ownerId, outlineItemId, sectionTitle,
                        result.assignedUserId(), result.actorUserId(), true));
    }

    /**
     * Notifies {@code unassignedUserId} that they have been removed from the
     * outline item. Suppressed when the actor removed their own assignment. An
     * unassignment carries no "already assigned" notion, so the only guard is the
     * self-assignment suppression.
     *
     * @see #notifyOutlineItemAssigned for the meaning of {@code ownerType}/{@code ownerId}/{@code sectionTitle}
     */
    public void notifyOutlineItemUnassigned(int workspaceId, EntityType ownerType, int ownerId, int outlineItemId,
                                            String sectionTitle, int unassignedUserId, int actorUserId) {
        if (unassignedUserId == actorUserId) {
            return;
        }
        AfterCommit.run(() ->
                raiseOutlineItemNotification(workspaceId, ownerType, ownerId, outlineItemId, sectionTitle,
                        unassignedUserId, actorUserId, false));
    }

    /**
     * Raises the "assigned you to &lt;section&gt; section" notification for an
     * outline item. The message is the section-qualified variant of the entity
     * wording; the deep-link is the item's coordinate on the OWNER page; and the
     * entity segment names the owner ("&lt;Type&gt; &lt;id&gt;"), never the
     * whole outline instance.
     */
    private void raiseOutlineItemNotification(int workspaceId, EntityType ownerType, int ownerId, int outlineItemId,
                                              String sectionTitle, int recipientUserId, int actorUserId, boolean assigned) {
        // Whitespace-only titles count as missing. For example, "  " becomes "a section".
        String sectionLabel = sectionTitle != null && !sectionTitle.isBlank() ? sectionTitle : FALLBACK_SECTION_LABEL;
        NotificationMessage message = NotificationMessage.aboutDetail(assignmentVerb(assigned), sectionLabel, " section");
        // The label names the owner entity, not the outline instance, so item and document
        // notifications point to the same page label.
        String entityLabel = EntityLabels.toTitleCase(ownerType.name()) + " " + ownerId;
        String targetRef = TargetRef.forDetail(
                TargetRef.forEntity(ownerType, ownerId), OUTLINE_SECTION_TOKEN, outlineItemId);
        // Item notifications carry no document id. Only outline-document notifications fill that
        // field.
        raise(workspaceId, recipientUserId, actorUserId, ownerType.name(), ownerId, null, message, entityLabel, targetRef);
    }

    /**
     * Notifies each user that a cascade assignment inherited their assignment
     * to a number of sections on one outline instance. One notification per
     * user per instance, all raised in a single {@link AfterCommit} callback.
     *
     * <p>Per-user no-op suppression is decided by the caller through the counts
     * it passes. The one condition decided HERE is the silent SELF-assignment
     * carve-out: the actor is never notified of their own cascade. Null or
     * non-positive counts are skipped; when no recipient remains, nothing is
     * raised.
     *
     * @param newSectionCountByUserId assigned-user id → count of newly-assigned sections
     * @param actorUserId             the user who performed the cascade; suppressed as a recipient
     */
    public void notifySectionsInherited(int workspaceId, int proposalOutlineId,
                                        Map<Integer, Integer> newSectionCountByUserId, int actorUserId) {
        // A null or empty map schedules nothing and never reaches the owner lookup.
        if (newSectionCountByUserId == null || newSectionCountByUserId.isEmpty()) {
            return;
        }
        // The filtered counts are copied into a new map now, so the deferred callback uses this
        // copy rather than reading the caller's map after the commit.
        Map<Integer, Integer> recipients = new HashMap<>();
        newSectionCountByUserId.forEach((userId, count) -> {
            // The user id is unboxed and compared by value with the actor id, not by Integer
            // identity. Example: actor 3 and {3:4, 5:2, 7:0, 9:null} give {5:2}.
            if (count != null && count > 0 && userId != actorUserId) {
                recipients.put(userId, count);
            }
        });
        // When every entry was filtered out, no callback is registered at all, so no owner lookup
        // runs.
        if (recipients.isEmpty()) {
            return;
        }
        // The owner lookup and every raise happen inside this single callback after the commit,
        // not here.
        AfterCommit.run(() -> raiseInheritedSectionsNotification(workspaceId, proposalOutlineId, recipients, actorUserId));
    }

    /**
     * Resolves the outline owner ONCE and emits one "assigned you to N new
     * sections" notification per recipient, each deep-linking to the owner
     * entity page (the sections are all under one instance, so the owner
     * coordinates are shared). Entity segment names the owner, never the
     * outline instance.
     */
    private void raiseInheritedSectionsNotification(int workspaceId, int proposalOutlineId,
                                                    Map<Integer, Integer> recipients, int actorUserId) {
        // The owner is resolved once for the whole batch, because every recipient's sections sit
        // under the same instance.
        OutlineOwnerRef owner = resolveOutlineOwner(workspaceId, proposalOutlineId);
        String entityLabel = EntityLabels.toTitleCase(owner.entityType()) + " " + owner.entityId();
        // One instance → the same owner page for every recipient's deep-link.
        String targetRef = TargetRef.forEntity(owner.entityType(), owner.entityId());
        recipients.forEach((recipientUserId, count) -> {
            // The message is built per recipient because only the count differs. The label, link
            // and owner are shared.
            NotificationMessage message =
                    NotificationMessage.aboutDetail("assigned you to ", sectionCountLabel(count), "");
            raise(workspaceId, recipientUserId, actorUserId, owner.entityType(), owner.entityId(),
                    null, message, entityLabel, targetRef);
        });
    }

    /** "1 new section" / "N new sections" — the noun-bearing detail token, cleanly pluralised. */
    private String sectionCountLabel(int count) {
        // Counts here are always positive because zero and null were filtered out. Example: 1
        // gives "1 new section" and 4 gives "4 new sections".
        return count == 1 ? "1 new section" : count + " new sections";
    }

    /** The no-op re-assignment guard and the silent-self-assignment suppression. */
    private boolean shouldSuppress(AssignmentResult result) {
        // Either condition alone suppresses the notification. Both are decided before scheduling,
        // from the mutation's result rather than from any later state.
        return result.alreadyAssigned() || result.assignedUserId() == result.actorUserId();
    }

    /** Raises the entity-level assignment notification. */
    private void raiseEntityNotification(int workspaceId, EntityType entityType, int entityId,
                                         int recipientUserId, int actorUserId, boolean assigned) {
        NotificationMessage message = NotificationMessage.aboutEntity(assignmentVerb(assigned), "");
        String entityLabel = EntityLabels.toTitleCase(entityType.name()) + " " + entityId;
        String targetRef = TargetRef.forEntity(entityType, entityId);
        raise(workspaceId, recipientUserId, actorUserId, entityType.name(), entityId, null, message, entityLabel, targetRef);
    }

    /**
     * Raises the "assigned you to &lt;document&gt; document" notification. The
     * message is the document-qualified variant of the entity wording; the
     * deep-link is the document's coordinate on the OWNER page; and the entity
     * segment names the owner ("&lt;Type&gt; &lt;id&gt;"), never the outline
     * instance.
     */
    private void raiseOutlineDocumentNotification(int workspaceId, int proposalOutlineId, int documentId,
                                                  int recipientUserId, int actorUserId, boolean assigned) {
        OutlineOwnerRef owner = resolveOutlineOwner(workspaceId, proposalOutlineId);
        // A document whose title is not found still gets a notification, worded with the fallback
        // name.
        String documentLabel = documentTitleRepository.findName(documentId).orElse(FALLBACK_DOCUMENT_LABEL);
        NotificationMessage message = NotificationMessage.aboutDetail(assignmentVerb(assigned), documentLabel, " document");
        String entityLabel = EntityLabels.toTitleCase(owner.entityType()) + " " + owner.entityId();
        // This is null when the owner is OUTLINE_DOCUMENT, including when the owner lookup failed
        // and fell back.
        String targetRef = outlineDocumentTargetRef(owner, documentId);
        raise(workspaceId, recipientUserId, actorUserId, owner.entityType(), owner.entityId(), documentId, message, entityLabel, targetRef);
    }

    /**
     * Builds the deep-link {@code targetRef} for an outline-document assignment.
     *
     * <p>For an owned instance the targetRef is the document's coordinate ON
     * the owner page. For an {@code OUTLINE_DOCUMENT}-owned instance the
     * assigned document IS the page, so {@code targetRef} is left {@code null}.
     */
    private String outlineDocumentTargetRef(OutlineOwnerRef owner, int documentId) {
        // The fallback owner from resolveOutlineOwner uses this same type. A failed or empty
        // lookup therefore also ends with no deep-link, rather than one built from the instance
        // id.
        if (OUTLINE_DOCUMENT_ENTITY_TYPE.equals(owner.entityType())) {
            return null;
        }
        return TargetRef.forDetail(TargetRef.forEntity(owner.entityType(), owner.entityId()), OUTLINE_DOCUMENT_TOKEN, documentId);
    }

    /** "assigned you to " / "removed you from ". */
    private String assignmentVerb(boolean assigned) {
        return assigned ? "assigned you to " : "removed you from ";
    }

    /**
     * Resolves the {@code (entityType, entityId)} the outline instance belongs to
     * for the entity segment and deep-link segment. Never throws: a missing
     * instance, or any resolver failure, degrades to the {@code OUTLINE_DOCUMENT}
     * self-owned shape rather than dropping the notification.
     */
    private OutlineOwnerRef resolveOutlineOwner(int workspaceId, int proposalOutlineId) {
        try {
            // The lookup is scoped to the workspace. An instance that exists only in another
            // workspace resolves to the self-owned fallback, with proposalOutlineId as the entity
            // id.
            return proposalOutlineRepository.findById(proposalOutlineId, workspaceId)
                    .map(outline -> new OutlineOwnerRef(outline.getOwnerType(), outline.getOwnerId()))
                    .orElseGet(() -> new OutlineOwnerRef(OUTLINE_DOCUMENT_ENTITY_TYPE, proposalOutlineId));
        } catch (Exception e) {
            log.warn("Failed to resolve outline owner for proposalOutlineId={} in workspace={}",
                    proposalOutlineId, workspaceId, e);
            return new OutlineOwnerRef(OUTLINE_DOCUMENT_ENTITY_TYPE, proposalOutlineId);
        }
    }

    /** An outline instance's owner coordinates, carried to the segment and deep-link builders. */
    private record OutlineOwnerRef(String entityType, int entityId) {
    }

    /**
     * Every notification path ends here. The type is always ASSIGNMENT, and documentId is non-null
     * only for outline-document notifications.
     */
    private void raise(int workspaceId, int recipientUserId, int actorUserId, String entityType, int entityId,
                       Integer documentId, NotificationMessage message, String entityLabel, String targetRef) {
        // Failures are contained to one recipient. In the inherited-sections loop, a failing
        // create does not stop the remaining recipients, and nothing is thrown out of the
        // after-commit callback.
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
            // The log records only the recipient, entity type and entity id, and the notification
            // is not retried.
            log.warn("Failed to raise assignment notification for recipientUserId={}, entityType={}, entityId={}",
                    recipientUserId, entityType, entityId, e);
        }
    }
}
