/*
 * Carries build, licence and Intercom details plus the available opportunity data source entity
 * types. Lombok generates accessors, a builder, equality, toString and both constructors, and
 * unset Boolean fields stay null.
 */
package com.calvitra.dto;

import com.calvitra.nextgen.enums.EntityTypes;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Builder
@Getter
@Setter
@EqualsAndHashCode
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class ApplicationInfo {
  private String productVersion;
  private String buildNumber;

  private Boolean hasLicenseExpired;
  private Boolean licensed;

  private Boolean intercomEnabled;
  private String intercomAppId;
  private String gitCommit;

  private List<EntityTypes> availableOpportunityDatasources;
}
