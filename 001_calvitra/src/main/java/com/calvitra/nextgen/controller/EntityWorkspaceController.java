/*
 * Resolves which workspace an entity belongs to, limited to the workspaces the calling user is
 * assigned to. The user's workspace records are loaded once and reused: their ids go to the entity
 * manager for resolution, and the same records supply the name of the workspace it returns. A 200
 * with id and name comes back only when both steps succeed; otherwise the response is 204 with no
 * body.
 */
package com.calvitra.nextgen.controller;

import com.calvitra.common.ContextManagerService;
import com.calvitra.documentstore.db.tables.records.WorkspacesRecord;
import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.dto.EntityWorkspaceResponse;
import com.calvitra.nextgen.service.NextgenEntityManager;
import com.calvitra.systemadmin.repository.WorkspaceRepository;

import java.sql.SQLException;
import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/nextgen")
@RequiredArgsConstructor
public class EntityWorkspaceController {

    private final NextgenEntityManager nextgenEntityManager;
    @Qualifier("SystemAdminWorkspaceRepository")
    private final WorkspaceRepository workspaceRepository;
    private final ContextManagerService contextManagerService;

    @GetMapping("/entity-workspace")
    public ResponseEntity<EntityWorkspaceResponse> resolveEntityWorkspace(
            @RequestParam EntityTypeEnum entityType, @RequestParam int entityId) throws SQLException {
        // get the list of workspace ids that the user is assigned to
        String username = contextManagerService.getContext().getUsername();
        // The lookup uses the username from the current request context; a user with no workspaces
        // still reaches the resolver, with an empty candidate list.
        List<WorkspacesRecord> candidateWorkspaces = workspaceRepository.getUserWorkspaces(username);
        List<Integer> candidateWorkspaceIds = candidateWorkspaces.stream().map(WorkspacesRecord::getId).toList();

        // find the entity workspace
        return nextgenEntityManager.resolveWorkspaceForEntity(candidateWorkspaceIds, entityId, entityType)
            .flatMap(id ->
                findWorkspaceName(candidateWorkspaces, id)
                    .map(name -> new EntityWorkspaceResponse(id, name))
            )
            .map(ResponseEntity::ok)
            .orElseGet(() -> ResponseEntity.noContent().build());
    }

    /**
     * Looks the name up in the records already loaded rather than in the database; if the resolved
     * id is not among them, the empty result turns the whole response into 204. Matching uses
     * equals, so Integer ids compare by value.
     */
    private Optional<String> findWorkspaceName(List<WorkspacesRecord> candidateWorkspaces, Integer workspaceId) {
        return candidateWorkspaces.stream()
            .filter(ws -> ws.getId().equals(workspaceId))
            .map(WorkspacesRecord::getWorkspaceName)
            .findFirst();
    }
}
