/*
 * Saves a workspace's SAM.gov organisation profile and rebuilds the business alignment scores
 * derived from it. saveProfile validates the profile, records which fields are set, and creates or
 * updates the stored row for the workspace taken from the current context. It then rescores
 * opportunities and search rows before sending an Intercom event and an activity log entry. Reads
 * and existence checks go straight to the repository, keyed by workspace id.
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
public class SamGovOrganisationService implements BaseOrganisationProfileService<SamGovOrganisation> {

    private final SamGovOrganisationRepository organisationRepository;
    private final SamGovOpportunityBusinessAlignmentService businessAlignmentService;
    private final SamGovOpportunitySearchBusinessAlignmentService opportunitySearchBusinessAlignmentService;
    private final ContextManagerService contextManagerService;
    private final IntercomService intercomService;
    private final ActivityLogService activityLogService;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public SamGovOrganisation saveProfile(SamGovOrganisation profile) throws SQLException {
        validate(profile);

        // Enabled fields are set before saving and scoring, since both alignment services pass
        // getEnabledFields into the total score.
        profile.setEnabledFields(determineEnabledFields(profile));

        Context ctx = contextManagerService.getContext();
        Integer workspaceId = ctx.getWorkspaceId();
        profile.setLastUpdated(LocalDateTime.now());
        profile.setUpdatedBy(ctx.getUsername());

        // isNew is taken before the write and reused to pick the Intercom event, action type and
        // activity description.
        boolean isNew = !organisationRepository.existsForWorkspace(workspaceId);
        if (isNew) {
            organisationRepository.create(profile, workspaceId);
        } else {
            organisationRepository.update(profile, workspaceId);
        }

        // Rescoring runs after the profile write so both score tables reflect the saved profile;
        // opportunities are rescored first, then search rows.
        businessAlignmentService.update(profile, workspaceId);
        opportunitySearchBusinessAlignmentService.recalculateBusinessAlignmentScores(profile, workspaceId);

        var intercomEvent = isNew
                ? IntercomEvents.ADD_BUSINESS_ALIGNMENT_SAM_GOV
                : IntercomEvents.UPDATE_BUSINESS_ALIGNMENT_SAM_GOV;
        // Only reached once the save and both rescoring steps have returned without throwing.
        intercomService.sendUserEvent(ctx.getUsername(), intercomEvent.toString(), new Date());

        activityLogService.record(ActivityEvent.builder()
                .actor(ctx.getUsername())
                .workspace(ctx.getWorkspaceId())
                .area(Area.BD_CAPTURE)
                .subArea(SubArea.BUSINESS_ALIGNMENT)
                .action(isNew ? ActionType.CREATE : ActionType.UPDATE)
                .description((isNew
                    ? ActivityEventDescription.BD_CAPTURE_BUSINESS_ALIGNMENT_CREATE_SAM_GOV
                    : ActivityEventDescription.BD_CAPTURE_BUSINESS_ALIGNMENT_UPDATE_SAM_GOV).description())
                .build());

        return profile;
    }

    @Override
    public SamGovOrganisation getProfile() throws SQLException {
        // The workspace comes from the current context, unlike profileExists, which takes it as an
        // argument.
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        return organisationRepository.findByWorkspace(workspaceId);
    }

    @Override
    public boolean profileExists(int workspaceId) {
        return organisationRepository.existsForWorkspace(workspaceId);
    }

    @Override
    public void validate(SamGovOrganisation profile) {
        // A null profile fails here with NullPointerException carrying this message, before any
        // field is checked.
        Objects.requireNonNull(profile, "organisation must not be null");

        // Any single non-empty field is enough; lists need at least one element and strings made
        // only of whitespace count as empty.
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

    /**
     * A field counts as enabled whenever its value is non-null, so an empty list is still enabled
     * even though validate treats it as missing; column names come out in the enum's declaration
     * order.
     */
    private List<String> determineEnabledFields(SamGovOrganisation profile) {
        return Arrays.stream(SamGovOrganisationProperty.values())
                .filter(prop -> prop.getValue(profile) != null)
                .map(SamGovOrganisationProperty::getDbColumnName)
                .collect(Collectors.toList());
    }

    private boolean isNotNullOrEmpty(List<String> list) {
        return list != null && !list.isEmpty();
    }

    private boolean isNotNullOrEmpty(String str) {
        return str != null && !str.trim().isEmpty();
    }
}
