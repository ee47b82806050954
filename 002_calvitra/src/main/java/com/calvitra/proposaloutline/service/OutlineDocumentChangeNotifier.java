/*
 * Builds and sends in-app notifications to the assignees of outline documents, scheduling the work
 * through AfterCommit. The public entry points (single content edit, multi-kind change, deletion)
 * each wrap their input into a per-document OutlineDocumentChangeSummary map and pass it to the
 * seven-argument notifyChanges, which snapshots any pre-resolved assignee lists before scheduling.
 * The deferred task looks up the actor's workspace user id once. It then sends one notification to
 * each assignee of each document, skipping the actor; assignees are either pre-resolved or read
 * from the assignee repository. Message text orders change verbs by VERB_ORDER and joins verbs and
 * section titles with an Oxford-comma join, using neutral words when either list is empty.
 */
package com.calvitra.proposaloutline.service;

import com.calvitra.common.repository.WorkspaceUsersRepository;
import com.calvitra.entityassignment.EntityType;
import com.calvitra.entityassignment.repository.OutlineSectionAssigneeRepository;
import com.calvitra.notification.connection.EntityTitleRepository;
import com.calvitra.notification.fanout.AfterCommit;
import com.calvitra.notification.fanout.EntityLabels;
import com.calvitra.notification.inapp.NotificationType;
import com.calvitra.notification.inapp.dto.NotificationCreateRequest;
import com.calvitra.notification.inapp.dto.NotificationMessage;
import com.calvitra.notification.inapp.service.InAppNotificationService;
import com.calvitra.proposaloutline.dto.OutlineDocumentChangeKind;
import com.calvitra.proposaloutline.owner.OutlineOwnerType;
import com.calvitra.targetref.TargetRef;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Sends OUTLINE_DOC_CHANGE notifications to assignees of outline documents.
 * Notifications are deferred until after the enclosing transaction commits.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class OutlineDocumentChangeNotifier {
    /** Canonical rendering order for change verbs so copy is stable regardless of caller order. */
    private static final List<OutlineDocumentChangeKind> VERB_ORDER = List.of(
            OutlineDocumentChangeKind.RENAME,
            OutlineDocumentChangeKind.CONTENT_EDIT,
            OutlineDocumentChangeKind.MOVE,
            OutlineDocumentChangeKind.DELETE);

    /**
     * buildMessage only looks up kinds listed in VERB_ORDER, so any kind added there needs a verb
     * entry here as well.
     */
    private static final Map<OutlineDocumentChangeKind, String> VERB_BY_KIND = Map.of(
            OutlineDocumentChangeKind.RENAME, "renamed",
            OutlineDocumentChangeKind.CONTENT_EDIT, "edited",
            OutlineDocumentChangeKind.MOVE, "moved",
            OutlineDocumentChangeKind.DELETE, "deleted");

    /** Neutral verb used when no signals were captured (defensive fallback). */
    private static final String DEFAULT_VERB = "updated";

    /** Neutral section label used when the document has no resolved title (defensive fallback). */
    private static final String DEFAULT_SECTION_LABEL = "a section";

    /** targetRef detail kind for an Outline document nested inside an Outline section. */
    private static final String OUTLINE_DOCUMENT_TOKEN = "outline-document";

    /**
     * Used only when a caller has not supplied pre-resolved assignees for a document.
     */
    private final OutlineSectionAssigneeRepository outlineSectionAssigneeRepository;
    /**
     * Receives one create call per recipient, per document.
     */
    private final InAppNotificationService inAppNotificationService;
    /**
     * Maps the actor's username to a workspace user id so the actor can be left out of the
     * recipients.
     */
    private final WorkspaceUsersRepository workspaceUsersRepository;
    /**
     * Supplies the owner's display title for resolveOwnerName.
     */
    private final EntityTitleRepository entityTitleRepository;

    /** Single document content edit. */
    public void notifyDocumentContentEdited(final int workspaceId,
                                            final OutlineOwnerType ownerType,
                                            final int ownerId,
                                            final String actorUsername,
                                            final int documentId,
                                            final String documentTitle) {
        // Reuses the generic path with the single CONTENT_EDIT kind; the document title becomes
        // the summary's section title.
        notifyDocumentChanged(workspaceId, ownerType, ownerId, actorUsername, documentId,
                documentTitle, OutlineDocumentChangeKind.CONTENT_EDIT);
    }

    /**
     * Notify assignees on a single document for one or more change signals. Title is the changed section.
     */
    public void notifyDocumentChanged(final int workspaceId,
                                      final OutlineOwnerType ownerType,
                                      final int ownerId,
                                      final String actorUsername,
                                      final int documentId,
                                      final String sectionTitle,
                                      final OutlineDocumentChangeKind... kinds) {
        // The summary carries the section title and collects the change kinds that buildMessage
        // later renders.
        final OutlineDocumentChangeSummary summary = new OutlineDocumentChangeSummary(sectionTitle);
        // List.of throws NullPointerException on a null array or null element. Duplicate kinds
        // render once, because buildMessage filters VERB_ORDER by membership.
        summary.getKinds().addAll(List.of(kinds));
        // The owner name is resolved now, in the caller's thread. No assignee map is passed, so
        // each document's assignees are looked up when the deferred task runs.
        notifyChanges(workspaceId, ownerType, ownerId, resolveOwnerName(workspaceId, ownerType, ownerId),
                actorUsername, Map.of(documentId, summary));
    }

    /** Resolve a human-readable owner name, falling back to "<owner type in words> <id>". */
    private String resolveOwnerName(final int workspaceId, final OutlineOwnerType ownerType, final int ownerId) {
        // Computed up front so that both an empty lookup result and the exception path return the
        // same text.
        final String fallback = EntityLabels.toWords(ownerType.name()) + " " + ownerId;
        try {
            // EntityType.valueOf needs a constant with the same name as the owner type. Otherwise
            // it throws IllegalArgumentException, which the catch turns into the fallback.
            return entityTitleRepository
                    .findTitle(workspaceId, EntityType.valueOf(ownerType.name()), ownerId)
                    .orElse(fallback);
        } catch (final Exception e) {
            // The trailing exception argument is logged as the stack trace rather than filling a
            // placeholder.
            log.warn("Failed to resolve owner name for ownerType={}, ownerId={}", ownerType, ownerId, e);
            return fallback;
        }
    }

    /** Notify assignees for each changed document with pre-summarized change descriptors. */
    public void notifyChanges(final int workspaceId,
                               final OutlineOwnerType ownerType,
                               final int ownerId,
                               final String ownerName,
                               final String actorUsername,
                               final Map<Integer, OutlineDocumentChangeSummary> changesByDocumentId) {
        // With an empty assignee map, every document's assignees come from the repository.
        notifyChanges(workspaceId, ownerType, ownerId, ownerName, actorUsername, changesByDocumentId, Map.of());
    }

    /** Defers notification until after commit; failures there are logged, not thrown. */
    public void notifyChanges(final int workspaceId,
                               final OutlineOwnerType ownerType,
                               final int ownerId,
                               final String ownerName,
                               final String actorUsername,
                               final Map<Integer, OutlineDocumentChangeSummary> changesByDocumentId,
                               final Map<Integer, List<Integer>> assigneesByDocumentId) {
        // Nothing is scheduled for a null or empty change map.
        if (changesByDocumentId == null || changesByDocumentId.isEmpty()) {
            return;
        }
        // Snapshot pre-resolved assignees to protect against post-commit caller mutations of the map.
        final Map<Integer, List<Integer>> preResolvedAssignees =
                assigneesByDocumentId == null ? Map.of() : Map.copyOf(assigneesByDocumentId);
        // The lambda captures changesByDocumentId itself rather than a snapshot. Callers must not
        // mutate that map after this call, since the task reads it later.
        AfterCommit.run(() -> {
            // The catch keeps lookup or notification failures out of the caller. Any exception
            // ends the whole run, so recipients not yet reached in that run get nothing.
            try {
                notifyChangesInternal(workspaceId, ownerType, ownerId, ownerName, actorUsername,
                        changesByDocumentId, preResolvedAssignees);
            } catch (final Exception e) {
                log.warn("Failed to notify outline document assignees for ownerType={}, ownerId={}, workspaceId={}",
                        ownerType, ownerId, workspaceId, e);
            }
        });
    }

    /**
     * Notify assignees of a deleted document with pre-deletion section titles and assignees.
     * No-op when assignees are empty or unavailable.
     */
    public void notifyDocumentDeleted(final int workspaceId,
                                      final OutlineOwnerType ownerType,
                                      final int ownerId,
                                      final String actorUsername,
                                      final int documentId,
                                      final Collection<String> sectionTitles,
                                      final List<Integer> assignees) {
        // Unlike the other entry points, deletion never falls back to a repository lookup. A null
        // or empty list returns before anything is scheduled.
        if (assignees == null || assignees.isEmpty()) {
            return;
        }
        // No initial title is given; each pre-deletion title is added instead. For example, titles
        // "Intro" and "Budget" with DELETE render as "deleted " plus "Intro and Budget".
        final OutlineDocumentChangeSummary summary = new OutlineDocumentChangeSummary(null);
        // sectionTitles must be non-null; an empty collection makes the section phrase fall back
        // to "a section".
        sectionTitles.forEach(summary::addSectionTitle);
        summary.getKinds().add(OutlineDocumentChangeKind.DELETE);
        // Supplying assignees under the same document id makes notifyForDocument skip the
        // repository lookup.
        notifyChanges(workspaceId, ownerType, ownerId,
                resolveOwnerName(workspaceId, ownerType, ownerId),
                actorUsername, Map.of(documentId, summary),
                Map.of(documentId, List.copyOf(assignees)));
    }

    /** Resolve actor user id once, then notify assignees per document. */
    private void notifyChangesInternal(final int workspaceId,
                                       final OutlineOwnerType ownerType,
                                       final int ownerId,
                                       final String ownerName,
                                       final String actorUsername,
                                       final Map<Integer, OutlineDocumentChangeSummary> changesByDocumentId,
                                       final Map<Integer, List<Integer>> assigneesByDocumentId) throws Exception {
        // The result is null when the username has no workspace user. In that case no recipient is
        // skipped, and each request carries a null actor id.
        final Integer actorUserId = workspaceUsersRepository.findWorkspaceUserId(workspaceId, actorUsername).orElse(null);
        // Documents are handled one at a time. A missing entry in the assignee map yields null,
        // which triggers the repository lookup for that document.
        for (final var entry : changesByDocumentId.entrySet()) {
            notifyForDocument(workspaceId, ownerType, ownerId, ownerName,
                    actorUsername, actorUserId, entry.getKey(), entry.getValue(),
                    assigneesByDocumentId.get(entry.getKey()));
        }
    }

    /** Create one notification per assignee for the given document; skips the actor via actorUserId. */
    private void notifyForDocument(final int workspaceId,
                                   final OutlineOwnerType ownerType,
                                   final int ownerId,
                                   final String ownerName,
                                   final String actorDisplayName,
                                   final Integer actorUserId,
                                   final Integer documentId,
                                   final OutlineDocumentChangeSummary summary,
                                   final List<Integer> preResolvedAssignees) {
        // Use pre-resolved assignees if available; otherwise look them up.
        final List<Integer> assignees = preResolvedAssignees != null
                ? preResolvedAssignees
                : outlineSectionAssigneeRepository.listAssigneesForDocument(workspaceId, documentId);
        // With no assignees, the message is never built.
        if (assignees.isEmpty()) {
            return;
        }
        // The message is built once per document and shared by all of its recipients.
        final NotificationMessage message = buildMessage(summary);
        for (final Integer assigneeUserId : assignees) {
            // equals compares Integer values; == would compare boxed references.
            if (actorUserId != null && actorUserId.equals(assigneeUserId)) {
                continue;
            }
            // The target ref nests the document detail under the owner entity. The actor's
            // username and the owner name fill the message segments.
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
                    .targetRef(TargetRef.forDetail(
                            TargetRef.forEntity(ownerType.name(), ownerId),
                            OUTLINE_DOCUMENT_TOKEN, documentId))
                    .build());
        }
    }

    /** Render the change signals into a NotificationMessage. */
    private NotificationMessage buildMessage(final OutlineDocumentChangeSummary summary) {
        // Walking VERB_ORDER fixes the output order. For example, kinds {MOVE, RENAME} give
        // "renamed and moved", and no kinds give "updated".
        final String verbPhrase = joinWithAnd(
                VERB_ORDER.stream()
                        .filter(summary.getKinds()::contains)
                        .map(VERB_BY_KIND::get)
                        .toList(),
                DEFAULT_VERB);
        // Section titles keep the summary's own iteration order.
        final String sectionPhrase =
                joinWithAnd(summary.getSectionTitles().stream().toList(), DEFAULT_SECTION_LABEL);
        // The trailing space separates the verb phrase from the section phrase that follows it.
        return NotificationMessage.aboutDetail(verbPhrase + " ", sectionPhrase, "");
    }

    /** Join items with Oxford-comma "and"; returns fallback when the list is empty. */
    private String joinWithAnd(final List<String> items, final String fallback) {
        // Example with three items: renamed, edited, moved gives "renamed, edited, and moved". The
        // first two are joined by commas through subList, then ", and " precedes the last.
        return switch (items.size()) {
            case 0 -> fallback;
            case 1 -> items.get(0);
            case 2 -> items.get(0) + " and " + items.get(1);
            default -> String.join(", ", items.subList(0, items.size() - 1))
                    + ", and " + items.get(items.size() - 1);
        };
    }
}
