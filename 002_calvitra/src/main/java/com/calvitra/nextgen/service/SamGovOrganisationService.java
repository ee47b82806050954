/*
 * Saves, reads and validates the SAM.gov organisation profile of the current workspace, taking the
 * workspace and user from the context service. saveProfile runs a fixed sequence inside one
 * transaction: validate, record which fields are set, then insert or update through
 * OrganisationProfilePersistence. It then refreshes business alignment and recalculates search
 * alignment scores, and finally sends an Intercom event and writes an activity log entry, both
 * chosen by whether the row was new. validate and the helper predicates decide what counts as a
 * provided field.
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
import com.calvitra.nextgen.domain.enums.SamGovOrganisationProperty;
import com.calvitra.nextgen.dto.SamGovOrganisation;
import com.calvitra.nextgen.exception.OrganisationValidationException;
import com.calvitra.nextgen.repository.SamGovOrganisationRepository;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@RequiredArgsConstructor
@Slf4j
public class SamGovOrganisationService implements BaseOrganisationProfileService<SamGovOrganisation> {

    private final SamGovOrganisationRepository organisationRepository;
    private final SamGovOpportunityBusinessAlignmentService businessAlignmentService;
    private final SamGovOpportunitySearchBusinessAlignmentService opportunitySearchBusinessAlignmentService;
    private final ContextManagerService contextManagerService;
    private final IntercomService intercomService;
    private final ActivityLogService activityLogService;

    /**
     * rollbackFor = Exception.class makes checked exceptions such as SQLException roll the
     * transaction back too, not only runtime ones, so a checked failure after the write still
     * undoes it.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public SamGovOrganisation saveProfile(SamGovOrganisation profile) throws SQLException {
        // Validation comes first, so a null or empty profile throws before any repository call.
        validate(profile);
        // The enabled-field list is set before persisting, so it is already on the profile when
        // the repository receives it.
        profile.setEnabledFields(determineEnabledFields(profile));
        Context ctx = contextManagerService.getContext();
        var workspaceId = ctx.getWorkspaceId();
        // persist also stamps lastUpdated and updatedBy. It returns true only when no row existed
        // for the workspace, and that flag picks the Intercom event, the activity action and its
        // description below.
        boolean isNew = OrganisationProfilePersistence.persist(profile, organisationRepository, ctx);
        // Alignment is refreshed only after the profile is written, using the same in-memory
        // profile and workspace id.
        businessAlignmentService.update(profile, workspaceId);
        opportunitySearchBusinessAlignmentService.recalculateBusinessAlignmentScores(profile, workspaceId);
        var intercomEvent = isNew ? IntercomEvents.ADD_BUSINESS_ALIGNMENT_SAM_GOV : IntercomEvents.UPDATE_BUSINESS_ALIGNMENT_SAM_GOV;
        intercomService.sendUserEvent(ctx.getUsername(), intercomEvent.toString(), new Date());
        activityLogService.record(ActivityEvent.builder()
                .actor(ctx.getUsername())
                .workspace(ctx.getWorkspaceId())
                .area(Area.BD_CAPTURE)
                .subArea(SubArea.BUSINESS_ALIGNMENT)
                .action(isNew ? ActionType.CREATE : ActionType.UPDATE)
                .description((isNew ? ActivityEventDescription.BD_CAPTURE_BUSINESS_ALIGNMENT_CREATE_SAM_GOV : ActivityEventDescription.BD_CAPTURE_BUSINESS_ALIGNMENT_UPDATE_SAM_GOV).description())
                .build());
        return profile;
    }

    @Override
    public SamGovOrganisation getProfile() throws SQLException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        return organisationRepository.findByWorkspace(workspaceId);
    }

    @Override
    public boolean profileExists(int workspaceId) {
        return organisationRepository.existsForWorkspace(workspaceId);
    }

    @Override
    public void validate(SamGovOrganisation profile) {
        Objects.requireNonNull(profile, "organisation must not be null");
        // Lists count when non-empty; a value passed to the String overload counts only if it has
        // a non-whitespace character, so "  " is treated as absent. One provided field is enough.
        boolean hasAtLeastOneField = isNotNullOrEmpty(profile.getDepartmentAgencies())
            || isNotNullOrEmpty(profile.getNaicsCodes())
            || isNotNullOrEmpty(profile.getClassificationCodes())
            || isNotNullOrEmpty(profile.getContractTypes())
            || isNotNullOrEmpty(profile.getSetAsides())
            || isNotNullOrEmpty(profile.getSubTiers())
            || isNotNullOrEmpty(profile.getOffices())
            || isNotNullOrEmpty(profile.getPlaceOfPerformance())
            || isNotNullOrEmpty(profile.getOfficeLocation());
        if (!hasAtLeastOneField) {
            throw new OrganisationValidationException("At least one field in organisation must be provided");
        }
    }

    private List<String> determineEnabledFields(SamGovOrganisation profile) {
        // A property is enabled when its value is non-null, so an empty list still adds its column
        // even though validate treats that list as absent. The result holds column names in enum
        // declaration order.
        return Arrays.stream(SamGovOrganisationProperty.values())
            .filter(prop -> prop.getValue(profile) != null)
            .map(SamGovOrganisationProperty::getDbColumnName)
            .collect(Collectors.toList());
    }

    private boolean isNotNullOrEmpty(java.util.List<String> list) {
        return list != null && !list.isEmpty();
    }

    private boolean isNotNullOrEmpty(String str) {
        return str != null && !str.trim().isEmpty();
    }
}
