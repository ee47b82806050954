/*
 * Looks up one workspace's name and active flag by id; an unknown id yields an empty Optional.
 */
package com.calvitra.cloudusage.repository;

import static com.calvitra.documentstore.db.Tables.WORKSPACES;

import java.util.Optional;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

@Repository
public class CloudUsageWorkspaceDetailRepository {

    private final DSLContext dslContext;

    public CloudUsageWorkspaceDetailRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    public record WorkspaceSummary(String workspaceName, boolean active) {}

    /**
     * A null active value is read as false, so the record never holds a null flag.
     */
    public Optional<WorkspaceSummary> findWorkspaceSummary(int workspaceId) {
        return dslContext
                .select(WORKSPACES.WORKSPACE_NAME, WORKSPACES.ACTIVE)
                .from(WORKSPACES)
                .where(WORKSPACES.ID.eq(workspaceId))
                .fetchOptional(row -> new WorkspaceSummary(
                        row.get(WORKSPACES.WORKSPACE_NAME),
                        Boolean.TRUE.equals(row.get(WORKSPACES.ACTIVE))));
    }
}
