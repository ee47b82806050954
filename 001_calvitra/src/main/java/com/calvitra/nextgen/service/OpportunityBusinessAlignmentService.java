/*
 * Sets out what a service must do to keep a workspace's opportunity business-alignment scores in
 * step with an organisation profile of type T.
 */
package com.calvitra.nextgen.service;

import com.calvitra.nextgen.dto.BaseOrganisationProfile;

import java.sql.SQLException;

public interface OpportunityBusinessAlignmentService<T extends BaseOrganisationProfile> {

    void update(T orgProfile, int workspaceId) throws SQLException;

    void calculateAndStoreBusinessAlignment(int workspaceId, T orgProfile) throws SQLException;
}
