/*
 * Declares one operation that recalculates business alignment scores for a workspace from an
 * organisation profile of type T.
 */
package com.calvitra.nextgen.service;

import com.calvitra.nextgen.dto.BaseOrganisationProfile;

import java.sql.SQLException;

public interface OpportunitySearchBusinessAlignmentService<T extends BaseOrganisationProfile> {

  void recalculateBusinessAlignmentScores(T organisationProfile, int workspaceId) throws SQLException;

}
