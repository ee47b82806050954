/*
 * Serves REST endpoints under /nextgen for listing the members of the current workspace and for
 * reading, adding and removing the assignees of an entity. The entity type comes from the path and
 * is bound to AssignableEntityType. The workspace member list is scoped by the workspace id held
 * in the request context. The assignee endpoints hand the type, id and target user to
 * EntityAssigneeService, along with a cascade flag on add and remove. They return its list of
 * AssigneeDTO as the response body.
 */
package com.calvitra.nextgen.assignee.controller;

import com.calvitra.common.ContextManagerService;
import com.calvitra.nextgen.assignee.dto.AssignOwnerRequest;
import com.calvitra.nextgen.assignee.dto.AssigneeDTO;
import com.calvitra.nextgen.assignee.dto.WorkspaceMemberDTO;
import com.calvitra.nextgen.assignee.exception.WorkspaceMismatchException;
import com.calvitra.nextgen.assignee.repository.WorkspaceMemberRepository;
import com.calvitra.nextgen.assignee.service.EntityAssigneeService;
import com.calvitra.nextgen.domain.enums.AssignableEntityType;

import jakarta.validation.Valid;

import java.sql.SQLException;
import java.util.List;

import lombok.AllArgsConstructor;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/nextgen")
@AllArgsConstructor
public class EntityAssigneeController {

    private final EntityAssigneeService entityAssigneeService;
    private final WorkspaceMemberRepository workspaceMemberRepository;
    private final ContextManagerService contextManagerService;

    @GetMapping("/workspace-users")
    public List<WorkspaceMemberDTO> getWorkspaceMembers() throws SQLException {
        // The workspace id is read from the request context rather than from a request parameter,
        // so this endpoint cannot list members of another workspace.
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        return workspaceMemberRepository.getWorkspaceMembers(workspaceId);
    }

    /**
     * Spring converts the entityType segment to an enum constant; a segment that names no constant
     * fails binding before this method runs.
     */
    @GetMapping("/{entityType}/{id}/assignees")
    public List<AssigneeDTO> getAssignees(
            @PathVariable AssignableEntityType entityType,
            @PathVariable int id) throws SQLException {
        return entityAssigneeService.getOwners(entityType, id);
    }

    @PostMapping("/{entityType}/{id}/assignees")
    public List<AssigneeDTO> addAssignee(
            @PathVariable AssignableEntityType entityType,
            @PathVariable int id,
            @Valid @RequestBody AssignOwnerRequest request) throws SQLException, WorkspaceMismatchException {
        return entityAssigneeService.assignOwner(entityType, id, request.getWorkspaceUserId(), request.isCascade());
    }

    /**
     * Here cascade is a query parameter defaulting to false rather than a body field, e.g. DELETE
     * /nextgen/{type}/12/assignees/7?cascade=true.
     */
    @DeleteMapping("/{entityType}/{id}/assignees/{workspaceUserId}")
    public List<AssigneeDTO> removeAssignee(
            @PathVariable AssignableEntityType entityType,
            @PathVariable int id,
            @PathVariable int workspaceUserId,
            @RequestParam(defaultValue = "false") boolean cascade) throws SQLException, WorkspaceMismatchException {
        // WorkspaceMismatchException from the service is declared and propagates unchanged out of
        // the endpoint.
        return entityAssigneeService.removeOwner(entityType, id, workspaceUserId, cascade);
    }
}
