/*
 * Exposes three HTTP endpoints on one path: assign a user to an outline document, remove that
 * assignment, and list a document's assignees. Each handler checks the in-app notifications
 * feature flag first, then reads the workspace ID from the request context, so callers never send
 * it. Create and delete also resolve the acting user from the context username and pass both IDs
 * to the service. Listing needs no actor. SQL errors from the two write handlers are thrown on to
 * the caller.
 */
package com.calvitra.entityassignment.controller;

import com.calvitra.common.ContextManagerService;
import com.calvitra.common.repository.WorkspaceUsersRepository;
import com.calvitra.entityassignment.dto.AssignOutlineDocumentRequest;
import com.calvitra.entityassignment.dto.OutlineDocumentAssignmentResponse;
import com.calvitra.entityassignment.service.EntityAssignmentService;
import com.calvitra.featureflag.FeatureFlag;
import com.calvitra.featureflag.FeatureFlagService;

import jakarta.validation.Valid;

import java.sql.SQLException;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequiredArgsConstructor
public class EntityAssignmentController {

    private final EntityAssignmentService entityAssignmentService;
    private final ContextManagerService contextManagerService;
    private final FeatureFlagService featureFlagService;
    private final WorkspaceUsersRepository workspaceUsersRepository;


    @PostMapping("/api/outline-document-assignments")
    public ResponseEntity<Void> assignOutlineDocument(
            @RequestBody @Valid AssignOutlineDocumentRequest request) throws SQLException {
        // The flag check comes before every context read and database call in this handler. The
        // other two handlers repeat it in the same place.
        featureFlagService.requireEnabled(FeatureFlag.IN_APP_NOTIFICATIONS);

        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        // The actor comes from the caller's own login, not the body; the body's userId names the
        // assignee.
        int actorUserId = resolveActorUserId(workspaceId);

        entityAssignmentService.assignToOutlineDocument(
                workspaceId,
                request.getProposalOutlineId(),
                request.getDocumentId(),
                request.getUserId(),
                actorUserId);

        // Returns 201 with an empty body, so a client that needs the stored row must call the GET
        // endpoint.
        return ResponseEntity.status(HttpStatus.CREATED).build();
    }


    @DeleteMapping("/api/outline-document-assignments")
    public ResponseEntity<Void> unassignOutlineDocument(
            @RequestParam int documentId,
            @RequestParam int userId) throws SQLException {
        featureFlagService.requireEnabled(FeatureFlag.IN_APP_NOTIFICATIONS);

        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        int actorUserId = resolveActorUserId(workspaceId);

        // Deletion is keyed by document and user only; unlike creation, no proposal outline ID is
        // taken.
        entityAssignmentService.unassignFromOutlineDocument(workspaceId, documentId, userId, actorUserId);
        return ResponseEntity.ok().build();
    }


    @GetMapping("/api/outline-document-assignments")
    public ResponseEntity<List<OutlineDocumentAssignmentResponse>> listOutlineDocumentAssignments(
            @RequestParam int documentId) {
        featureFlagService.requireEnabled(FeatureFlag.IN_APP_NOTIFICATIONS);

        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        return ResponseEntity.ok(entityAssignmentService.listAssigneesForOutlineDocument(workspaceId, documentId));
    }


    /**
     * Looks up the context username inside the given workspace, so the same login can resolve to
     * different IDs per workspace.
     */
    private int resolveActorUserId(int workspaceId) throws SQLException {
        String username = contextManagerService.getContext().getUsername();
        return workspaceUsersRepository.getWorkspaceUserId(workspaceId, username);
    }

}
