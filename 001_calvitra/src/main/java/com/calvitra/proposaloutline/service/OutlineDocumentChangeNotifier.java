package com.calvitra.proposaloutline.service;

import com.calvitra.common.repository.WorkspaceUsersRepository;
import com.calvitra.entityassignment.EntityType;
import com.calvitra.entityassignment.repository.OutlineSectionAssigneeRepository;
import com.calvitra.notification.connection.EntityTitleRepository;
import com.calvitra.notification.fanout.AfterCommit;
import com.calvitra.notification.fanout.EntityLabels;
import com.calvitra.notification.fanout.NotificationTargetRef;
import com.calvitra.notification.inapp.NotificationType;
import com.calvitra.notification.inapp.dto.NotificationCreateRequest;
import com.calvitra.notification.inapp.dto.NotificationMessage;
import com.calvitra.notification.inapp.service.InAppNotificationService;
import com.calvitra.proposaloutline.dto.OutlineDocumentChangeKind;
import com.calvitra.proposaloutline.owner.OutlineOwnerType;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Notifies section assignees when a document-edit action changes a document they are assigned to.
 *
 * <p>The recipients are the section assignees of each changed document, resolved from
 * {@link OutlineSectionAssigneeRepository} unless the caller supplies them.
 *
 * <p>One notification is created per (document, assignee). Dispatch is wrapped in {@link AfterCommit}
 * so the in-app notification is only created once the change has been committed. The actor never
 * notifies themselves. The wording names the change kinds and the section(s) changed, and the actor
 * is passed as a message segment.
 */
@Service
@RequiredArgsConstructor
@Slf4j
public class OutlineDocumentChangeNotifier {

    /**
     * Display order of the action phrases when several kinds touched one document.
     */
    private static final List<OutlineDocumentChangeKind> VERB_ORDER = List.of(
            OutlineDocumentChangeKind.RENAME,
            OutlineDocumentChangeKind.CONTENT_EDIT,
            OutlineDocumentChangeKind.MOVE,
            OutlineDocumentChangeKind.DELETE);

    /** Past-tense verb for each {@link OutlineDocumentChangeKind}. */
    private static final Map<OutlineDocumentChangeKind, String> VERB_BY_KIND = Map.of(
            OutlineDocumentChangeKind.RENAME, "renamed",
            OutlineDocumentChangeKind.CONTENT_EDIT, "edited",
            OutlineDocumentChangeKind.MOVE, "moved",
            OutlineDocumentChangeKind.DELETE, "deleted");

    /** Action-phrase fallback when no kinds were recorded. */
    private static final String DEFAULT_VERB = "updated";

    /** Fallback section phrase when no titles were captured. */
    private static final String DEFAULT_SECTION_LABEL = "a section";

    /** Detail token of the notification target reference for an outline document. */
    private static final String OUTLINE_DOCUMENT_TOKEN = "outline-document";

    private final OutlineSectionAssigneeRepository outlineSectionAssigneeRepository;
    private final InAppNotificationService inAppNotificationService;
    private final WorkspaceUsersRepository workspaceUsersRepository;
    private final EntityTitleRepository entityTitleRepository;

    /**
     * Notifies the assignees of a single document whose content was edited by a save.
     *
     * @param workspaceId   the workspace the edit happened in
     * @param ownerType     the Outline owner type the document belongs to
     * @param ownerId       the Outline owner id the document belongs to
     * @param actorUsername the actor's workspace username, used as the notification sender
     * @param documentId    the changed document's id
     * @param documentTitle the changed document's title - the user-facing section that changed
     */
    public void notifyDocumentContentEdited(final int workspaceId,
                                            final OutlineOwnerType ownerType,
                                            final int ownerId,
                                            final String actorUsername,
                                            final int documentId,
                                            final String documentTitle) {
        // A content save is reported as a single CONTENT_EDIT change.
        notifyDocumentChanged(workspaceId, ownerType, ownerId, actorUsername,
                documentId, documentTitle, OutlineDocumentChangeKind.CONTENT_EDIT);
    }

    /**
     * Notifies the assignees of a single document that changed in the given ways, resolving the
     * owner's name first.
     */
    public void notifyDocumentChanged(int workspaceId, OutlineOwnerType ownerType, int ownerId,
                                      String actorUsername, int documentId, String sectionTitle,
                                      OutlineDocumentChangeKind... kinds) {
        OutlineDocumentChangeSummary summary = new OutlineDocumentChangeSummary(sectionTitle);
        // List.of rejects a null kind. With no kinds the message falls back to "updated".
        summary.getKinds().addAll(List.of(kinds));
        // The owner name is resolved now, inside the caller's transaction, not in the after-commit
        // task.
        notifyChanges(workspaceId, ownerType, ownerId, resolveOwnerName(workspaceId, ownerType, ownerId),
                actorUsername, Map.of(documentId, summary));
    }

    /**
     * Resolves the owner's title, falling back to the owner type in words followed by its id.
     */
    private String resolveOwnerName(int workspaceId, OutlineOwnerType ownerType, int ownerId) {
        // The fallback is built first so it covers both an empty lookup and a failed one.
        final String fallback = EntityLabels.toWords(ownerType.name()) + " " + ownerId;
        try {
            // EntityType.valueOf throws when there is no EntityType constant with the owner type's
            // name. The catch below turns that into the fallback.
            return entityTitleRepository.findTitle(workspaceId, EntityType.valueOf(ownerType.name()),
                            ownerId)
                    .orElse(fallback);
        } catch (Exception e) {
            log.warn("Failed to resolve owner name for ownerType={}, ownerId={}", ownerType, ownerId, e);
            return fallback;
        }
    }

    /**
     * Sends in-app document-change notifications for the changed documents of one write operation.
     *
     * @param workspaceId  the workspace the writes happened in
     * @param ownerType    the Outline owner type the documents belong to
     * @param ownerId      the Outline owner id the documents belong to
     * @param ownerName    the owner's display name
     * @param actorUsername the actor's workspace username, used as the sender
     * @param changesByDocumentId the per-document accumulated changes, keyed by document id
     */
    public void notifyChanges(int workspaceId, OutlineOwnerType ownerType, int ownerId, String ownerName,
                              String actorUsername,
                              Map<Integer, OutlineDocumentChangeSummary> changesByDocumentId) {
        // An empty assignee map makes every document's assignees be looked up after commit.
        notifyChanges(workspaceId, ownerType, ownerId, ownerName, actorUsername, changesByDocumentId, Map.of());
    }

    /**
     * Sends in-app document-change notifications using caller-captured recipients.
     *
     * <p>The assignee lookup is deferred until after commit, so callers that
     * delete assignee mappings later in the same transaction must pass the mapped
     * assignees here or the after-commit handler will find no recipients.
     */
    public void notifyChanges(int workspaceId, OutlineOwnerType ownerType, int ownerId, String ownerName,
                              String actorUsername,
                              Map<Integer, OutlineDocumentChangeSummary> changesByDocumentId,
                              Map<Integer, List<Integer>> assigneesByDocumentId) {
        // With nothing changed, no after-commit task is scheduled.
        if (changesByDocumentId == null || changesByDocumentId.isEmpty()) {
            return;
        }
        // Map.copyOf takes a shallow snapshot and rejects null keys or values. changesByDocumentId
        // is captured as given, so it must not be changed before commit.
        final Map<Integer, List<Integer>> capturedAssignees = assigneesByDocumentId == null
                ? Map.of()
                : Map.copyOf(assigneesByDocumentId);
        // Failures are logged and swallowed, so a notification problem never surfaces to the
        // caller of the committed change.
        AfterCommit.run(() -> {
            try {
                notifyChangesInternal(workspaceId, ownerType, ownerId, ownerName, actorUsername,
                        changesByDocumentId, capturedAssignees);
            } catch (Exception e) {
                log.warn("Failed to notify outline document assignees for ownerType={}, ownerId={}, "
                        + "workspaceId={}", ownerType, ownerId, workspaceId, e);
            }
        });
    }

    /**
     * Notifies mapped assignees that a deleted document had assignments.
     *
     * <p>The caller captures assignees and section titles before deleting document rows and
     * assignee mappings.
     */
    public void notifyDocumentDeleted(int workspaceId, OutlineOwnerType ownerType, int ownerId,
                                      String actorUsername, int documentId,
                                      Collection<String> sectionTitles, List<Integer> assignees) {
        // The mappings are being deleted, so an after-commit lookup would find nobody. Without
        // captured assignees there is no one to notify.
        if (assignees == null || assignees.isEmpty()) {
            return;
        }
        OutlineDocumentChangeSummary summary = new OutlineDocumentChangeSummary(null);
        // sectionTitles must be non-null, and each title is added to the summary.
        sectionTitles.forEach(summary::addSectionTitle);
        summary.getKinds().add(OutlineDocumentChangeKind.DELETE);
        notifyChanges(workspaceId, ownerType, ownerId, resolveOwnerName(workspaceId, ownerType, ownerId),
                actorUsername, Map.of(documentId, summary), Map.of(documentId, List.copyOf(assignees)));
    }

    private void notifyChangesInternal(int workspaceId, OutlineOwnerType ownerType, int ownerId, String ownerName,
                                       String actorUsername,
                                       Map<Integer, OutlineDocumentChangeSummary> changesByDocumentId,
                                       Map<Integer, List<Integer>> assigneesByDocumentId) throws Exception {
        // An unknown username gives a null actor id. The actor is then never filtered out as a
        // recipient, and the notification carries a null actor id.
        final Integer actorUserId = workspaceUsersRepository.findWorkspaceUserId(workspaceId, actorUsername).orElse(null);
        final String actorDisplayName = actorUsername;
        for (Map.Entry<Integer, OutlineDocumentChangeSummary> entry : changesByDocumentId.entrySet()) {
            notifyForDocument(workspaceId, ownerType, ownerId, ownerName, actorDisplayName, actorUserId,
                    entry.getKey(), entry.getValue(), assigneesByDocumentId.get(entry.getKey()));
        }
    }

    /**
     * Creates one in-app notification per resolved assignee for one changed document.
     */
    private void notifyForDocument(int workspaceId, OutlineOwnerType ownerType, int ownerId, String ownerName,
                                   String actorDisplayName, Integer actorUserId, Integer documentId,
                                   OutlineDocumentChangeSummary summary,
                                   List<Integer> preResolvedAssignees) {
        // A null list triggers a lookup. A supplied empty list sends nothing and skips the lookup.
        List<Integer> assignees = preResolvedAssignees != null
                ? preResolvedAssignees
                : outlineSectionAssigneeRepository.listAssigneesForDocument(workspaceId, documentId);
        if (assignees.isEmpty()) {
            return;
        }
        // The message is built once and shared by every recipient of this document.
        NotificationMessage message = buildMessage(summary);
        for (Integer assigneeUserId : assignees) {
            // Actors never notify themselves.
            if (actorUserId != null && actorUserId.equals(assigneeUserId)) {
                continue;
            }
            inAppNotificationService.create(NotificationCreateRequest.builder()
                    .workspaceId(workspaceId)
                    .recipientUserId(assigneeUserId)
                    .type(NotificationType.OUTLINE_DOC_CHANGE)
                    .entityType(ownerType.name())
                    .entityId(ownerId)
                    .documentId(documentId)
                    .actorUserId(actorUserId)
                    .systemEvent(false)
                    .messageSegments(message, actorDisplayName, ownerName)
                    .targetRef(NotificationTargetRef.forDetail(
                            NotificationTargetRef.forEntity(ownerType.name(), ownerId),
                            OUTLINE_DOCUMENT_TOKEN, documentId))
                    .build());
        }
    }

    /**
     * Composes the notification body: the change kinds as past-tense verbs in {@link #VERB_ORDER}
     * order, followed by the changed section titles, each list joined with "and" (an Oxford "and"
     * for three or more).
     */
    private NotificationMessage buildMessage(OutlineDocumentChangeSummary summary) {
        // Verbs follow VERB_ORDER, not the order of recording, so {DELETE, RENAME} reads "renamed
        // and deleted". Kinds absent from VERB_ORDER are left out.
        String verbPhrase = joinWithAnd(VERB_ORDER.stream()
                .filter(summary.getKinds()::contains).map(VERB_BY_KIND::get).toList(), DEFAULT_VERB);
        String sectionPhrase = joinWithAnd(summary.getSectionTitles().stream().toList(),
                DEFAULT_SECTION_LABEL);
        // The trailing space separates the verb phrase from the section phrase segment.
        return NotificationMessage.aboutDetail(verbPhrase + " ", sectionPhrase, "");
    }

    /**
     * Joins display segments: empty falls back to the caller's default, one returns alone, two with
     * "and", three or more with Oxford "and".
     */
    private String joinWithAnd(List<String> items, String fallback) {
        if (items.isEmpty()) {
            return fallback;
        }
        if (items.size() == 1) {
            return items.get(0);
        }
        if (items.size() == 2) {
            return items.get(0) + " and " + items.get(1);
        }
        // Worked example: ["a", "b", "c"] gives "a, b, and c".
        return String.join(", ", items.subList(0, items.size() - 1))
                + ", and " + items.get(items.size() - 1);
    }
}
