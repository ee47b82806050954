/*
 * Turns an eBuy search result into a tracked, best fit opportunity for the caller's workspace,
 * then starts the follow-up work that tracking needs. promoteEbuyOpportunityToOpportunity reads
 * the workspace and user from the request context. It rejects an opportunity that is already both
 * tracked and best fit, and it requires the search row to be visible to that workspace. It reuses
 * the existing opportunity or builds a new one from the search row, sets the tracking flags, and
 * inserts or updates it through persistOpportunity. The resulting ID then drives the kanban entry,
 * the business alignment score, the Intercom event and the activity log record, all inside one
 * transaction.
 */
package com.calvitra.ebuy.service;

import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.common.ContextManagerService;
import com.calvitra.documentstore.db.tables.pojos.OpportunitySearchEbuy;
import com.calvitra.ebuy.domain.OpportunityDetailsEbuyDTO;
import com.calvitra.ebuy.repository.OpportunityDetailsEbuyRepository;
import com.calvitra.ebuy.repository.OpportunitySearchEbuyRepository;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.nextgen.domain.OpportunityDTO;
import com.calvitra.nextgen.domain.OpportunityFullDTO;
import com.calvitra.nextgen.dto.EbuyOrganisation;
import com.calvitra.nextgen.enums.EntitySource;
import com.calvitra.nextgen.enums.EntityTypes;
import com.calvitra.nextgen.exception.OpportunityException;
import com.calvitra.nextgen.kanban.service.OpportunityKanbanService;
import com.calvitra.nextgen.repository.EbuyOrganisationRepository;
import com.calvitra.nextgen.service.EbuyOpportunityBusinessAlignmentService;

import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Service
@RequiredArgsConstructor
public class EbuyOpportunityTrackingService {

    private final OpportunitySearchEbuyRepository opportunitySearchEbuyRepository;
    private final OpportunityDetailsEbuyRepository opportunityDetailsEbuyRepository;
    private final ContextManagerService contextManagerService;
    private final IntercomService intercomService;
    private final ActivityLogService activityLogService;
    private final EbuyOrganisationRepository ebuyOrganisationRepository;
    private final EbuyOpportunityBusinessAlignmentService ebuyOpportunityBusinessAlignmentService;
    private final OpportunityKanbanService opportunityKanbanService;

    /**
     * Promotes an eBuy opportunity search result to a tracked, best fit opportunity.
     * Creates the opportunity with eBuy details from the search result, or updates the existing one.
     *
     * @param requestId the eBuy opportunity ID.
     * @return the ID of the tracked opportunity.
     */
    @Transactional(rollbackFor = Exception.class)
    public int promoteEbuyOpportunityToOpportunity(String requestId) throws OpportunityException, SQLException {
        // Workspace and username both come from the request context, so this method needs an
        // active context; every later lookup and write is scoped by this workspace.
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();

        Optional<OpportunityFullDTO> existingOpportunity = opportunityDetailsEbuyRepository.findEntityByWorkspaceIdAndExternalId(workspaceId, requestId);
        // Only an opportunity with both flags true is rejected. One that exists but is untracked,
        // or tracked without best fit, falls through and is flagged again and updated instead of
        // inserted. Boolean.TRUE.equals treats a null flag as false.
        if (existingOpportunity.isPresent() && Boolean.TRUE.equals(existingOpportunity.get().getOpportunityDTO().getTracked()) && Boolean.TRUE.equals(existingOpportunity.get().getOpportunityDTO().getBestfit())) {
            throw new OpportunityException("eBuy opportunity is already being actively tracked and marked as best fit: requestId=%s in workspace %d".formatted(requestId, workspaceId));
        }

        // The search row is required even when the opportunity already exists, so a purged search
        // result blocks re-promotion. It counts only when the caller's workspace has it, as for the
        // details view, so another workspace's request is not found.
        Optional<OpportunitySearchEbuy> search = opportunitySearchEbuyRepository.findByRequestId(requestId)
                .filter(s -> opportunityDetailsEbuyRepository.findDetailsByWorkspaceIdAndRequestId(workspaceId, requestId).isPresent());

        if (search.isEmpty()) {
            throw new OpportunityException("eBuy opportunity search not found");
        }
        // When the opportunity exists, that same object is flagged and passed to update, so its
        // stored eBuy details are kept and not rebuilt from the search row; orElseGet builds a new
        // DTO only when the lookup was empty.
        OpportunityFullDTO opportunity = existingOpportunity.orElseGet(() -> buildOpportunityFullDTO(workspaceId, search.get()));
        // Flags are set before persisting so that both the insert and the update write the tracked
        // flag, the best fit flag, the tracker and the time.
        updateOpportunityWithTrackedAndBestFitFlags(opportunity, username);
        // Because the method rolls back on any Exception, checked ones such as SQLException
        // included, a failure in a later step also undoes this insert or update.
        int opportunityId = persistOpportunity(existingOpportunity, opportunity);

        // Needs the persisted ID, so it must come after persistOpportunity.
        opportunityKanbanService.addOpportunityToKanbanBoardIfAbsent(workspaceId, opportunityId);

        // The workspace's eBuy organisation profile is the input for the alignment score stored
        // against this opportunity.
        EbuyOrganisation profile = ebuyOrganisationRepository.findByWorkspace(workspaceId);
        ebuyOpportunityBusinessAlignmentService.calculateAndStoreBusinessAlignment(opportunityId, profile);

        intercomService.sendUserEvent(username, IntercomEvents.TRACK_OPPORTUNITY.toString(), new Date());

        // The title comes from the persisted DTO; for a newly built opportunity it is the search
        // row's request title.
        activityLogService.record(ActivityEvent.builder()
                .actor(username)
                .workspace(workspaceId)
                .area(Area.BD_CAPTURE)
                .subArea(SubArea.OPPORTUNITY_TRACKING)
                .action(ActionType.TRACK)
                .describedAs(ActivityEventDescription.BD_CAPTURE_OPPORTUNITY_TRACKING_TRACK, opportunity.getOpportunityDTO().getTitle())
                .entity(ActivityEntityType.OPPORTUNITY, opportunityId)
                .build());

        log.info("eBuy opportunity tracked: requestId={}, workspaceId={}, opportunityId={}", requestId, workspaceId, opportunityId);
        return opportunityId;
    }

    /**
     * Persists the opportunity based on whether it exists already or not
     * @param existingOpportunity existing opportunity to be updated, if it exists
     * @param opportunity constructed opportunity to be saved, if it doesn't exist already
     * @return the id of the persisted opportunity
     */
    private int persistOpportunity(Optional<OpportunityFullDTO> existingOpportunity, OpportunityFullDTO opportunity) {
        // Chooses insert or update by whether the earlier lookup found a row, not by whether the
        // DTO carries an ID. On update the ID is read from the existing row, because
        // updateOpportunity returns nothing.
        int opportunityId;
        if (existingOpportunity.isEmpty()) {
            opportunityId = opportunityDetailsEbuyRepository.insertOpportunity(opportunity);
        } else {
            opportunityId = existingOpportunity.get().getOpportunityDTO().getId();
            opportunityDetailsEbuyRepository.updateOpportunity(opportunity);
        }
        return opportunityId;
    }

    /**
     * @param opportunity opportunity to be marked as tracked and best fit
     * @param username username of the user who is tracking the opportunity
     */
    private void updateOpportunityWithTrackedAndBestFitFlags(OpportunityFullDTO opportunity, String username) {
        opportunity.getOpportunityDTO().setTracked(true);
        opportunity.getOpportunityDTO().setBestfit(true);
        opportunity.getOpportunityDTO().setTrackedBy(username);
        opportunity.getOpportunityDTO().setTrackedDate(LocalDateTime.now());
    }

    /**
     * Builds a new opportunity in memory only; nothing is persisted here. The EBUY source and
     * US_GOV_CON type are the pair that OpportunityDetailsEbuyService reports as supported.
     */
    private OpportunityFullDTO buildOpportunityFullDTO(int workspaceId, OpportunitySearchEbuy search) {
        OpportunityDTO opportunityDTO = new OpportunityDTO();
        opportunityDTO.setWorkspaceId(workspaceId);
        opportunityDTO.setTitle(search.getRequestTitle());
        opportunityDTO.setOpportunitySource(EntitySource.EBUY.toString());
        opportunityDTO.setOpportunityType(EntityTypes.US_GOV_CON.toString());

        // Only the fields present on the search row are copied. The other eBuy detail fields, such
        // as contract type or NAICS code, are not set here; applyRequestToDetails in
        // OpportunityDetailsEbuyService sets them on edit. Posted and due dates are null-checked
        // because toLocalDateTime is called on them, so a missing date stays null.
        OpportunityDetailsEbuyDTO details = OpportunityDetailsEbuyDTO.builder()
                .requestId(search.getRequestId())
                .vehicleName(search.getVehicleName())
                .contractVehicle(search.getContractVehicle())
                .requestTitle(search.getRequestTitle())
                .postedDate(search.getPostedDate() != null ? search.getPostedDate().toLocalDateTime() : null)
                .dueDate(search.getDueDate() != null ? search.getDueDate().toLocalDateTime() : null)
                .contactName(search.getContactName())
                .departmentAgency(search.getDepartmentAgency())
                .subTier(search.getSubTier())
                .build();

        OpportunityFullDTO full = new OpportunityFullDTO();
        full.setOpportunityDTO(opportunityDTO);
        full.setOpportunityDetailsDTO(details);
        return full;
    }
}
