/*
 * A generic contract for loading, creating and updating the one organisation profile held per
 * workspace, where each method takes a workspace ID.
 */
package com.calvitra.nextgen.repository;

import com.calvitra.nextgen.dto.BaseOrganisationProfile;

import java.sql.SQLException;

public interface OrganisationProfileRepository<T extends BaseOrganisationProfile> {
    boolean existsForWorkspace(int workspaceId);
    boolean organisationExistsForWorkspace(Integer workspaceId);
    T findByWorkspace(int workspaceId) throws SQLException;
    void create(T profile, int workspaceId) throws SQLException;
    void update(T profile, int workspaceId) throws SQLException;
}
