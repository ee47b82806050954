/*
 * Lets a profile property read its value and name the database column holding it.
 */
package com.calvitra.nextgen.domain.enums;

import com.calvitra.nextgen.dto.BaseOrganisationProfile;

public interface OrganisationProperty<T extends BaseOrganisationProfile> {
    Object getValue(T organisation);
    String getDbColumnName();
}
