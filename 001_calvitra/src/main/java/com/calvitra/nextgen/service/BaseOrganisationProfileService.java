/*
 * Contract for loading, saving and checking organisation profiles; validate defaults to a no-op
 * that implementations may override.
 */
package com.calvitra.nextgen.service;

import com.calvitra.nextgen.dto.BaseOrganisationProfile;

import java.sql.SQLException;

public interface BaseOrganisationProfileService<T extends BaseOrganisationProfile> {
  T getProfile() throws SQLException;
  T saveProfile(T org) throws SQLException;

  boolean profileExists(int workspaceId) throws SQLException;

  /** Override to add module-specific validation before saving. */
  default void validate(T org) {}
}
