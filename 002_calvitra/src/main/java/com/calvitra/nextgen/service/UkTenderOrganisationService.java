/*
 * Saves, reads and validates the UK tender organisation profile of the current workspace,
 * following the same transactional sequence as SamGovOrganisationService. That sequence is:
 * validate, compute enabled columns, insert or update via OrganisationProfilePersistence, refresh
 * opportunity alignment and recalculate search scores. It ends with an Intercom event and an
 * activity log entry, picked by whether the row was new. The estimated value range is handled
 * specially: either bound alone satisfies validation, and enabled fields report the range through
 * the min column only.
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
public class UkTenderOrganisationService implements BaseOrganisationProfileService<UkTenderOrganisation> {

    private final UkTenderOrganisationRepository organisationRepository;
    private final UkTenderOpportunityBusinessAlignmentService ukTenderOpportunityBusinessAlignmentService;
    private final UkTenderOpportunitySearchBusinessAlignmentService ukTenderOpportunitySearchBusinessAlignmentService;
    private final ContextManagerService contextManagerService;
    private final IntercomService intercomService;
    private final ActivityLogService activityLogService;

    /**
     * Any exception, checked or not, rolls the transaction back, including a SQLException raised
     * by the alignment steps after the row is written.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public UkTenderOrganisation saveProfile(UkTenderOrganisation profile) throws SQLException {
        validate(profile);
        profile.setEnabledFields(determineEnabledFields(profile));
        Context ctx = contextManagerService.getContext();
        var workspaceId = ctx.getWorkspaceId();
        // True only when the workspace had no row yet; persist also sets lastUpdated and updatedBy
        // before writing.
        boolean isNew = OrganisationProfilePersistence.persist(profile, organisationRepository, ctx);
        ukTenderOpportunityBusinessAlignmentService.update(profile, workspaceId);
        ukTenderOpportunitySearchBusinessAlignmentService.recalculateBusinessAlignmentScores(profile, workspaceId);
        // The new/existing flag selects the ADD or UPDATE Intercom event here and, below, CREATE
        // or UPDATE with the matching description.
        var intercomEvent = isNew ? IntercomEvents.ADD_BUSINESS_ALIGNMENT_UK_TENDER : IntercomEvents.UPDATE_BUSINESS_ALIGNMENT_UK_TENDER;
        intercomService.sendUserEvent(ctx.getUsername(), intercomEvent.toString(), new Date());
        activityLogService.record(ActivityEvent.builder()
                .actor(ctx.getUsername())
                .workspace(ctx.getWorkspaceId())
                .area(Area.BD_CAPTURE)
                .subArea(SubArea.BUSINESS_ALIGNMENT)
                .action(isNew ? ActionType.CREATE : ActionType.UPDATE)
                .description((isNew ? ActivityEventDescription.BD_CAPTURE_BUSINESS_ALIGNMENT_CREATE_UK_TENDER : ActivityEventDescription.BD_CAPTURE_BUSINESS_ALIGNMENT_UPDATE_UK_TENDER).description())
                .build());
        return profile;
    }

    @Override
    public UkTenderOrganisation getProfile() throws SQLException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        return organisationRepository.findByWorkspace(workspaceId);
    }

    @Override
    public boolean profileExists(int workspaceId) {
        // Unlike getProfile, this checks the workspace passed in rather than the one held in the
        // current context.
        return organisationRepository.existsForWorkspace(workspaceId);
    }

    @Override
    public void validate(UkTenderOrganisation profile) {
        Objects.requireNonNull(profile, "organisation must not be null");
        // Lists count only when non-empty, but each value bound counts as soon as it is non-null,
        // so a profile whose only value is estimatedValueMax = 0 passes.
        boolean hasAtLeastOneField = isNotNullOrEmpty(profile.getContractingAuthorities())
                || isNotNullOrEmpty(profile.getCpvCodes())
                || isNotNullOrEmpty(profile.getNoticeTypes())
                || isNotNullOrEmpty(profile.getSuitabilities())
                || isNotNullOrEmpty(profile.getDeliveryRegions())
                || isNotNullOrEmpty(profile.getLocalities())
                || isNotNullOrEmpty(profile.getCountries())
                || isNotNullOrEmpty(profile.getBuyerTypes())
                || isNotNullOrEmpty(profile.getProcedureTypes())
                || profile.getEstimatedValueMin() != null
                || profile.getEstimatedValueMax() != null;
        if (!hasAtLeastOneField) {
            throw new OrganisationValidationException("At least one field in organisation must be provided");
        }
    }

    /**
     * Worked cases: min 1000 alone yields the min column from the stream; max 5000 alone yields
     * nothing from the stream and the min column from the check below; both set yields the min
     * column once. Other properties count when non-null, empty lists included.
     */
    private List<String> determineEnabledFields(UkTenderOrganisation profile) {
        // The max bound is never emitted on its own; the min column is added when only max is set.
        var fields = Arrays.stream(UkTenderOrganisationProperty.values())
                .filter(prop -> prop != UkTenderOrganisationProperty.ESTIMATED_VALUE_MAX)
                .filter(prop -> prop.getValue(profile) != null)
                .map(UkTenderOrganisationProperty::getDbColumnName)
                .collect(Collectors.toList());
        // Guarded on min being null so the min column is never added a second time.
        if (profile.getEstimatedValueMin() == null && profile.getEstimatedValueMax() != null) {
            fields.add(UkTenderOrganisationProperty.ESTIMATED_VALUE_MIN.getDbColumnName());
        }
        return fields;
    }

    private boolean isNotNullOrEmpty(List<String> list) {
        return list != null && !list.isEmpty();
    }

}
