/*
 * Offers a single tool, list_workspaces, which returns the calling user's workspaces as
 * id-and-name pairs.
 */
package com.calvitra.mcp.config;

import com.calvitra.common.ContextManagerService;
import com.calvitra.mcp.dto.WorkspaceSummary;
import com.calvitra.systemadmin.repository.WorkspaceRepository;

import java.sql.SQLException;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.ai.tool.annotation.Tool;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
@ConditionalOnMcpEnabled
public class McpTools {

    private final WorkspaceRepository workspaceRepository;
    private final ContextManagerService contextManagerService;

    @Tool(name = "list_workspaces", description = "List the workspaces the authenticated user belongs to. "
            + "Start here to find a workspaceId for the other tools.")
    public List<WorkspaceSummary> listWorkspaces() throws SQLException {
        // The username comes from ContextManagerService, so this relies on that context being
        // filled for the current call; a SQLException propagates to the tool caller, and toList
        // returns an unmodifiable list.
        return workspaceRepository.getUserWorkspaces(contextManagerService.getContext().getUsername())
                .stream()
                .map(w -> new WorkspaceSummary(w.getId(), w.getWorkspaceName()))
                .toList();
    }
}
