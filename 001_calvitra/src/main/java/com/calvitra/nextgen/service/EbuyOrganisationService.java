/*
 * Saves and reads the current workspace's eBuy organisation profile, with the workspace taken from
 * the request context. A save validates the profile, records which fields are enabled, and creates
 * or updates the stored row. It then recomputes both the opportunity and the search
 * business-alignment scores, sends a user event and writes an activity-log entry. All of this runs
 * in one transaction.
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
public class EbuyOrganisationService implements BaseOrganisationProfileService<EbuyOrganisation> {

    private final EbuyOrganisationRepository organisationRepository;
    private final EbuyOpportunityBusinessAlignmentService ebuyOpportunityBusinessAlignmentService;
    private final EbuyOpportunitySearchBusinessAlignmentService ebuyOpportunitySearchBusinessAlignmentService;
    private final ContextManagerService contextManagerService;
    private final IntercomService intercomService;
    private final ActivityLogService activityLogService;

    /**
     * rollbackFor Exception means any exception, checked or not, rolls back the transactional
     * work. This includes a failure in the later scoring, event or logging steps.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public EbuyOrganisation saveProfile(EbuyOrganisation organisation) throws SQLException {
        // Validation comes first, so a profile with no usable list is rejected before anything is
        // stored or rescored.
        validate(organisation);
        List<String> enabledFields = determineEnabledFields(organisation);
        // Enabled fields must be set before the alignment services run, because they read
        // getEnabledFields from this same object to decide which scores count toward the total.
        organisation.setEnabledFields(enabledFields);

        Context ctx = contextManagerService.getContext();
        Integer workspaceId = ctx.getWorkspaceId();
        organisation.setLastUpdated(LocalDateTime.now());
        organisation.setUpdatedBy(ctx.getUsername());

        // isNew is decided before the write and drives three choices: create versus update, the
        // event name, and the activity action and description.
        boolean isNew = !organisationRepository.existsForWorkspace(workspaceId);
        if (isNew) {
            organisationRepository.create(organisation, workspaceId);
        } else {
            organisationRepository.update(organisation, workspaceId);
        }

        // Both score sets are computed from the organisation object just saved rather than
        // reloaded from the database.
        ebuyOpportunityBusinessAlignmentService.update(organisation, workspaceId);
        ebuyOpportunitySearchBusinessAlignmentService.recalculateBusinessAlignmentScores(organisation, workspaceId);

        IntercomEvents intercomEvent = isNew ? IntercomEvents.ADD_BUSINESS_ALIGNMENT_EBUY : IntercomEvents.UPDATE_BUSINESS_ALIGNMENT_EBUY;
        intercomService.sendUserEvent(ctx.getUsername(), intercomEvent.toString(), new Date());

        activityLogService.record(ActivityEvent.builder()
                .actor(ctx.getUsername())
                .workspace(ctx.getWorkspaceId())
                .area(Area.BD_CAPTURE)
                .subArea(SubArea.BUSINESS_ALIGNMENT)
                .action(isNew ? ActionType.CREATE : ActionType.UPDATE)
                .description((isNew ? ActivityEventDescription.BD_CAPTURE_BUSINESS_ALIGNMENT_CREATE_EBUY : ActivityEventDescription.BD_CAPTURE_BUSINESS_ALIGNMENT_UPDATE_EBUY).description())
                .build());

        return organisation;
    }

    @Override
    public EbuyOrganisation getProfile() throws SQLException {
        // The workspace comes from the current context, so callers cannot read another workspace's
        // profile through this method.
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        return organisationRepository.findByWorkspace(workspaceId);
    }

    @Override
    public boolean profileExists(int workspaceId) {
        return organisationRepository.existsForWorkspace(workspaceId);
    }

    @Override
    public void validate(EbuyOrganisation organisation) {
        // A null profile fails with a NullPointerException carrying this message, before any field
        // is examined.
        Objects.requireNonNull(organisation, "organisation must not be null");

        // At least one of the seven lists must be non-null and non-empty. For example, a profile
        // whose only content is an empty agencies list fails here.
        boolean hasAtLeastOneField = isNotNullOrEmpty(organisation.getAgencies())
                || isNotNullOrEmpty(organisation.getContractVehicles())
                || isNotNullOrEmpty(organisation.getContractTypes())
                || isNotNullOrEmpty(organisation.getNaicsCodes())
                || isNotNullOrEmpty(organisation.getCategories())
                || isNotNullOrEmpty(organisation.getSubAgencies())
                || isNotNullOrEmpty(organisation.getDeliveries());

        if (!hasAtLeastOneField) {
            throw new OrganisationValidationException("At least one field in organisation must be provided");
        }
    }

    /**
     * A property counts as enabled whenever its getValue result is non-null, so this check is on
     * presence only and looser than the non-empty check in validate.
     */
    private List<String> determineEnabledFields(EbuyOrganisation organisation) {
        return Arrays.stream(EbuyOrganisationProperty.values())
                .filter(prop -> prop.getValue(organisation) != null)
                .map(EbuyOrganisationProperty::getDbColumnName)
                .collect(Collectors.toList());
    }

    private boolean isNotNullOrEmpty(List<String> list) {
        return list != null && !list.isEmpty();
    }

}
