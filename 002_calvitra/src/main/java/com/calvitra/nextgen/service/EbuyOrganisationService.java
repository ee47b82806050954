/*
 * Validates, stores and loads the eBuy organisation profile of the workspace taken from the
 * current context. saveProfile validates the profile, records which properties are set and
 * persists it. It then recalculates business alignment in two dependent services, sends an
 * Intercom user event and writes an activity-log entry. All of these steps run in one transaction
 * that rolls back on any exception, including the checked SQLException.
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
import com.calvitra.nextgen.domain.enums.EbuyOrganisationProperty;
import com.calvitra.nextgen.dto.EbuyOrganisation;
import com.calvitra.nextgen.exception.OrganisationValidationException;
import com.calvitra.nextgen.repository.EbuyOrganisationRepository;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@AllArgsConstructor
@Slf4j
public class EbuyOrganisationService implements BaseOrganisationProfileService<EbuyOrganisation> {
	private final EbuyOrganisationRepository organisationRepository;
	private final EbuyOpportunityBusinessAlignmentService ebuyOpportunityBusinessAlignmentService;
	private final EbuyOpportunitySearchBusinessAlignmentService ebuyOpportunitySearchBusinessAlignmentService;
	private final ContextManagerService contextManagerService;
	private final IntercomService intercomService;
	private final ActivityLogService activityLogService;

	@Override
	@Transactional(rollbackFor = Exception.class)
	public EbuyOrganisation saveProfile(EbuyOrganisation profile) throws SQLException {
		// Validation comes first, so a profile with no usable field throws before anything is
		// written.
		validate(profile);
		// Enabled fields must be set before persisting so the stored record carries them.
		profile.setEnabledFields(determineEnabledFields(profile));
		final Context ctx = contextManagerService.getContext();
		final Integer workspaceId = ctx.getWorkspaceId();
		// The returned flag tells whether a new record was created, and it drives both the
		// Intercom event and the activity action below.
		boolean isNew = OrganisationProfilePersistence.persist(profile, organisationRepository, ctx);
		// Both alignment recalculations run after the profile is stored, so a failure in either
		// one rolls back the save too.
		ebuyOpportunityBusinessAlignmentService.update(profile, workspaceId);
		ebuyOpportunitySearchBusinessAlignmentService.recalculateBusinessAlignmentScores(profile, workspaceId);

		// A first save for a workspace sends ADD_BUSINESS_ALIGNMENT_EBUY and logs CREATE; any
		// later save sends UPDATE_BUSINESS_ALIGNMENT_EBUY and logs UPDATE.
		IntercomEvents intercomEvent =  isNew ? IntercomEvents.ADD_BUSINESS_ALIGNMENT_EBUY : IntercomEvents.UPDATE_BUSINESS_ALIGNMENT_EBUY;
		intercomService.sendUserEvent(ctx.getUsername(), intercomEvent.toString(), new Date());
		activityLogService.record(ActivityEvent.builder()
			.actor(ctx.getUsername())
			.workspace(ctx.getWorkspaceId())
			.area(Area.BD_CAPTURE)
			.subArea(SubArea.BUSINESS_ALIGNMENT)
			.action(isNew ? ActionType.CREATE : ActionType.UPDATE)
			.description((isNew ? ActivityEventDescription.BD_CAPTURE_BUSINESS_ALIGNMENT_CREATE_EBUY : ActivityEventDescription.BD_CAPTURE_BUSINESS_ALIGNMENT_UPDATE_EBUY).description())
			.build());

		return profile;
	}

	@Override
	public EbuyOrganisation getProfile() throws SQLException {
		// The workspace always comes from the request context, not from a parameter.
		int workspaceId = contextManagerService.getContext().getWorkspaceId();
		return organisationRepository.findByWorkspace(workspaceId);
	}

	@Override
	public boolean profileExists(int workspaceId) {
		return organisationRepository.existsForWorkspace(workspaceId);
	}

	@Override
	public void validate(EbuyOrganisation profile) {
		Objects.requireNonNull(profile, "organisation must not be null");
		// One non-empty list among the seven is enough; for example, only NAICS codes set passes,
		// while all lists null or empty fails.
		boolean hasAtLeastOneField =
				isNotNullOrEmpty(profile.getAgencies()) ||
						isNotNullOrEmpty(profile.getContractVehicles()) ||
						isNotNullOrEmpty(profile.getContractTypes()) ||
						isNotNullOrEmpty(profile.getNaicsCodes()) ||
						isNotNullOrEmpty(profile.getCategories()) ||
						isNotNullOrEmpty(profile.getSubAgencies()) ||
						isNotNullOrEmpty(profile.getDeliveries());

		if (!hasAtLeastOneField) {
			throw new OrganisationValidationException("At least one field in organisation must be provided");
		}
	}

	// Column names of all properties that have a value in the profile
	private List<String> determineEnabledFields(EbuyOrganisation profile){
		// Columns follow the enum declaration order, and only a null value excludes a property.
		return Arrays.stream(EbuyOrganisationProperty.values()).filter(prop -> !Objects.isNull(prop.getValue(profile))).map(prop -> prop.getDbColumnName()).collect(Collectors.toList());
	}

	/**
	 * Null and empty lists are treated alike here.
	 */
	private boolean isNotNullOrEmpty(List<String> list) {
		return list != null && !list.isEmpty();
	}
}
