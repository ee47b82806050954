/*
 * Assigns users to documents within a proposal outline of a workspace, removes such assignments
 * and lists them in both directions, using an assignment repository for storage and a notifier for
 * change events. Assigning first checks that the user belongs to the workspace and that the
 * document belongs to the outline, and only then touches data. It then reads the current assignees
 * so it can skip a duplicate insert and report who was assigned before. Unassigning reads the
 * matching row first, because the outline id it passes to the notifier comes from that row. Both
 * listing methods only map repository rows to response objects.
 */
package com.calvitra.entityassignment.service;

import com.calvitra.common.repository.WorkspaceUsersRepository;
import com.calvitra.documentstore.db.tables.pojos.OutlineDocumentAssignment;
import com.calvitra.entityassignment.dto.AssignmentResult;
import com.calvitra.entityassignment.dto.OutlineDocumentAssignmentResponse;
import com.calvitra.entityassignment.exception.AssignmentTargetNotFoundException;
import com.calvitra.entityassignment.exception.UserNotInWorkspaceException;
import com.calvitra.entityassignment.mapper.EntityAssignmentMapper;
import com.calvitra.entityassignment.repository.OutlineDocumentAssignmentRepository;

import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@RequiredArgsConstructor
public class EntityAssignmentService {

    /**
     * Filled by String.format with the user id and then the workspace id, so user 7 and workspace
     * 3 give "User 7 is not a member of workspace 3".
     */
    private static final String USER_NOT_IN_WORKSPACE =
            "User %d is not a member of workspace %d";
    /**
     * Arguments go in document, outline, workspace order, which matches the call in
     * requireOutlineDocumentInWorkspace.
     */
    private static final String OUTLINE_DOCUMENT_NOT_IN_WORKSPACE =
            "Document %d is not part of outline %d in workspace %d";

    private final OutlineDocumentAssignmentRepository outlineDocumentAssignmentRepository;
    private final EntityAssignmentNotifier entityAssignmentNotifier;
    private final WorkspaceUsersRepository workspaceUsersRepository;

    /**
     * rollbackFor also covers checked exceptions. Because the notifier is called inside this
     * method, an exception from it also undoes the insert.
     */
    @Transactional(rollbackFor = Exception.class)
    public AssignmentResult assignToOutlineDocument(
            int workspaceId, int proposalOutlineId, int documentId, int userId, int actorUserId) {
        requireUserInWorkspace(workspaceId, userId);
        requireOutlineDocumentInWorkspace(workspaceId, proposalOutlineId, documentId);

        // The lookup takes no outline id; the check just above has already tied the document to
        // this outline.
        List<Integer> previousAssigneeUserIds =
                outlineDocumentAssignmentRepository.listAssigneesFor(workspaceId, documentId).stream()
                        .map(OutlineDocumentAssignment::getUserId)
                        .toList();
        // A duplicate assignment is not an error: the insert is skipped and the result flags it.
        // For example, assigning user 5 when the list is [5, 9] gives alreadyAssigned true and
        // previous ids [5, 9].
        boolean alreadyAssigned = previousAssigneeUserIds.contains(userId);

        if (!alreadyAssigned) {
            outlineDocumentAssignmentRepository.assign(
                    workspaceId, proposalOutlineId, documentId, userId, actorUserId);
        }

        AssignmentResult result =
                new AssignmentResult(previousAssigneeUserIds, userId, actorUserId, alreadyAssigned);
        // The notifier runs on every call that passes the checks, including when nothing was
        // inserted; the result carries the alreadyAssigned flag.
        entityAssignmentNotifier.notifyOutlineDocumentAssigned(
                workspaceId, proposalOutlineId, documentId, result);
        return result;
    }

    /**
     * Runs without the transaction annotation and without membership checks. unassign is called
     * whether or not a matching row was found, but a notification is sent only when one was.
     */
    public void unassignFromOutlineDocument(
            int workspaceId, int documentId, int userId, int actorUserId) {
        // Captured before unassign so the outline id is still available for the notification.
        Optional<OutlineDocumentAssignment> existingAssignment =
                outlineDocumentAssignmentRepository.listAssigneesFor(workspaceId, documentId).stream()
                        .filter(assignment -> assignment.getUserId() == userId)
                        .findFirst();
        outlineDocumentAssignmentRepository.unassign(workspaceId, documentId, userId);
        existingAssignment.ifPresent(
                assignment ->
                        entityAssignmentNotifier.notifyOutlineDocumentUnassigned(
                                workspaceId,
                                assignment.getProposalOutlineId(),
                                documentId,
                                userId,
                                actorUserId));
    }

    public List<OutlineDocumentAssignmentResponse> listAssigneesForOutlineDocument(
            int workspaceId, int documentId) {
        return outlineDocumentAssignmentRepository.listAssigneesFor(workspaceId, documentId).stream()
                .map(EntityAssignmentMapper::toResponse)
                .toList();
    }

    public List<OutlineDocumentAssignmentResponse> listAssignedOutlineDocumentsForUser(
            int workspaceId, int userId) {
        return outlineDocumentAssignmentRepository.listAssignedEntitiesFor(workspaceId, userId).stream()
                .map(EntityAssignmentMapper::toResponse)
                .toList();
    }

    /**
     * The repository takes the user id first and the workspace id second, the reverse of this
     * method's parameters.
     */
    private void requireUserInWorkspace(int workspaceId, int userId) {
        if (!workspaceUsersRepository.isUserInWorkspace(userId, workspaceId)) {
            throw new UserNotInWorkspaceException(
                    String.format(USER_NOT_IN_WORKSPACE, userId, workspaceId));
        }
    }

    private void requireOutlineDocumentInWorkspace(
            int workspaceId, int proposalOutlineId, int documentId) {
        if (!outlineDocumentAssignmentRepository.documentBelongsToOutlineInWorkspace(
                workspaceId, proposalOutlineId, documentId)) {
            throw new AssignmentTargetNotFoundException(
                    String.format(
                            OUTLINE_DOCUMENT_NOT_IN_WORKSPACE,
                            documentId,
                            proposalOutlineId,
                            workspaceId));
        }
    }
}
