/*
 * Saves the UK tender business-alignment profile for the workspace in the current request context,
 * then brings both score tables in line with it. `saveProfile` validates the profile and derives
 * its enabled fields. It then creates or updates the stored profile and reruns the opportunity and
 * search-record scoring. Last, it sends an Intercom event and an activity-log entry that depend on
 * whether the profile was new.
 */
package com.calvitra.nextgen.service;

import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.common.ContextManagerService;
import com.calvitra.entity.Context;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.nextgen.domain.enums.UkTenderOrganisationProperty;
import com.calvitra.nextgen.dto.UkTenderOrganisation;
import com.calvitra.nextgen.exception.OrganisationValidationException;
import com.calvitra.nextgen.repository.UkTenderOrganisationRepository;

import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Service
@RequiredArgsConstructor
public class UkTenderOrganisationService implements BaseOrganisationProfileService<UkTenderOrganisation> {

  private final UkTenderOrganisationRepository organisationRepository;
  private final UkTenderOpportunityBusinessAlignmentService ukTenderOpportunityBusinessAlignmentService;
  private final UkTenderOpportunitySearchBusinessAlignmentService ukTenderOpportunitySearchBusinessAlignmentService;
  private final ContextManagerService contextManagerService;
  private final IntercomService intercomService;
  private final ActivityLogService activityLogService;

  @Override
  @Transactional(rollbackFor = Exception.class)
  public UkTenderOrganisation saveProfile(final UkTenderOrganisation profile) throws SQLException {
    // Validation runs first, so an invalid profile throws before anything is written.
    validate(profile);
    // Enabled fields must be set before saving and scoring, because both score services read them
    // from this object to compute totals.
    profile.setEnabledFields(determineEnabledFields(profile));

    final Context ctx = contextManagerService.getContext();
    final Integer workspaceId = ctx.getWorkspaceId();
    profile.setLastUpdated(LocalDateTime.now());
    profile.setUpdatedBy(ctx.getUsername());

    // The existence check decides three things: create versus update, the Intercom event, and the
    // activity action and description.
    final boolean isNew = !organisationRepository.existsForWorkspace(workspaceId);

    if (isNew) {
      organisationRepository.create(profile, workspaceId);
    } else {
      organisationRepository.update(profile, workspaceId);
    }

    // `update` is called on the injected bean, so its `@Transactional` joins this transaction
    // under Spring's default propagation, and its delete and inserts commit or roll back with the
    // profile.
    ukTenderOpportunityBusinessAlignmentService.update(profile, workspaceId);
    // The search-score rebuild can take a while for large sources, since it pages through every
    // FIND_A_TENDER record.
    ukTenderOpportunitySearchBusinessAlignmentService.recalculateBusinessAlignmentScores(profile, workspaceId);

    final IntercomEvents intercomEvent = isNew ? IntercomEvents.ADD_BUSINESS_ALIGNMENT_UK_TENDER : IntercomEvents.UPDATE_BUSINESS_ALIGNMENT_UK_TENDER;
    // Notifications are sent only after every write and recalculation has succeeded.
    intercomService.sendUserEvent(ctx.getUsername(), intercomEvent.toString(), new Date());
    activityLogService.record(ActivityEvent.builder()
      .actor(ctx.getUsername())
      .workspace(ctx.getWorkspaceId())
      .area(Area.BD_CAPTURE)
      .subArea(SubArea.BUSINESS_ALIGNMENT)
      .action(isNew ? ActionType.CREATE : ActionType.UPDATE)
      .description((isNew ? ActivityEventDescription.BD_CAPTURE_BUSINESS_ALIGNMENT_CREATE_UK_TENDER : ActivityEventDescription.BD_CAPTURE_BUSINESS_ALIGNMENT_UPDATE_UK_TENDER).description())
      .build()
    );

    return profile;
  }

  @Override
  public UkTenderOrganisation getProfile() throws SQLException {
    // The workspace always comes from the request context, so no workspace ID is taken from the
    // caller.
    final int workspaceId = contextManagerService.getContext().getWorkspaceId();
    return organisationRepository.findByWorkspace(workspaceId);
  }

  @Override
  public boolean profileExists(final int workspaceId) {
    return organisationRepository.existsForWorkspace(workspaceId);
  }

  @Override
  public void validate(final UkTenderOrganisation organisation) {
    // A null profile throws `NullPointerException` before any field is read.
    Objects.requireNonNull(organisation, "organisation must not be null");

    // At least one list must be non-empty or one bound must be non-null; for example, a profile
    // with only `estimatedValueMax` set passes.
    final boolean hasAtLeastOneField = isNotNullOrEmpty(organisation.getContractingAuthorities())
      || isNotNullOrEmpty(organisation.getCpvCodes())
      || isNotNullOrEmpty(organisation.getNoticeTypes())
      || isNotNullOrEmpty(organisation.getSuitabilities())
      || isNotNullOrEmpty(organisation.getDeliveryRegions())
      || isNotNullOrEmpty(organisation.getLocalities())
      || isNotNullOrEmpty(organisation.getCountries())
      || isNotNullOrEmpty(organisation.getBuyerTypes())
      || isNotNullOrEmpty(organisation.getProcedureTypes())
      || organisation.getEstimatedValueMin() != null
      || organisation.getEstimatedValueMax() != null;

    if (!hasAtLeastOneField) {
      throw new OrganisationValidationException("At least one field in organisation must be provided");
    }
  }

  /**
   * Lists the column names of properties whose value is non-null. `ESTIMATED_VALUE_MAX` is never
   * listed itself. For example, min 10000 with max 50000 yields the min column once, through the
   * filter, and min null with max 50000 yields it once, through the `if` below.
   */
  private List<String> determineEnabledFields(final UkTenderOrganisation organisation) {
    final List<String> fields = Arrays.stream(UkTenderOrganisationProperty.values())
      .filter(prop -> prop != UkTenderOrganisationProperty.ESTIMATED_VALUE_MAX)
      .filter(prop -> prop.getValue(organisation) != null)
      .map(UkTenderOrganisationProperty::getDbColumnName)
      .collect(Collectors.toList());

    // A max-only value range is still tracked under the min column
    if (organisation.getEstimatedValueMin() == null && organisation.getEstimatedValueMax() != null) {
      fields.add(UkTenderOrganisationProperty.ESTIMATED_VALUE_MIN.getDbColumnName());
    }

    return fields;
  }

  /**
   * Treats null and empty lists alike, so an empty list does not satisfy validation.
   */
  private boolean isNotNullOrEmpty(final List<String> list) {
    return list != null && !list.isEmpty();
  }

}
