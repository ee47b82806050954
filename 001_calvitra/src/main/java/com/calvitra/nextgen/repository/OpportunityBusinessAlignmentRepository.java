/*
 * Contract for inserting a TScore-typed score for an opportunity in a workspace, and deleting by
 * opportunity or by whole workspace.
 */
package com.calvitra.nextgen.repository;

import java.sql.SQLException;

public interface OpportunityBusinessAlignmentRepository<TScore> {

    void insert(Integer opportunityId, TScore score, int workspaceId) throws SQLException;

    void deleteByOpportunityId(Integer opportunityId, Integer workspaceId);

    void deleteAllByWorkspace(Integer workspaceId) throws SQLException;
}
