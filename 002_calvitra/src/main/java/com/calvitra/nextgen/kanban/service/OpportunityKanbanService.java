/*
 * Serves the opportunity Kanban board by plugging opportunity repositories, card mapping and
 * not-found handling into the generic KanbanService base. Board reads turn repository rows into
 * cards, taking agency and due date from whichever details subtype a row carries and converting
 * the estimate through the currency service, then attach owners in one batch lookup. Moves call
 * the base move helpers inside one transaction, then send an Intercom event and record an activity
 * log entry. Cross-column moves also apply the gate submission and notify about the stage change.
 * Every path that changes or reads the board returns a freshly built board.
 */
package com.calvitra.nextgen.kanban.service;

import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.currency.CurrencyService;
import com.calvitra.currency.dto.MonetaryAmount;
import com.calvitra.ebuy.domain.OpportunityDetailsEbuyDTO;
import com.calvitra.entity.Context;
import com.calvitra.entityassignment.EntityType;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.nextgen.assignee.dto.AssigneeDTO;
import com.calvitra.nextgen.assignee.repository.OpportunityOwnerRepository;
import com.calvitra.nextgen.domain.OpportunityDTO;
import com.calvitra.nextgen.domain.OpportunityDetailsDTO;
import com.calvitra.nextgen.domain.OpportunityDetailsManualDTO;
import com.calvitra.nextgen.domain.OpportunityDetailsOcdsDTO;
import com.calvitra.nextgen.domain.OpportunityDetailsSamGovDTO;
import com.calvitra.nextgen.domain.ResolvedEstimate;
import com.calvitra.nextgen.dto.GateSubmission;
import com.calvitra.nextgen.dto.KanbanBoardResponse;
import com.calvitra.nextgen.dto.KanbanOpportunity;
import com.calvitra.nextgen.dto.KanbanOpportunityRow;
import com.calvitra.nextgen.exception.OpportunityNotFoundException;
import com.calvitra.nextgen.kanban.repository.KanbanRepository;
import com.calvitra.nextgen.kanban.repository.OpportunityKanbanRepository;
import com.calvitra.nextgen.kanbanstages.repository.StageQuestionsRepository;
import com.calvitra.nextgen.kanbanstages.service.StageMoveAuditService;
import com.calvitra.nextgen.repository.OpportunityRepository;
import com.calvitra.nextgen.service.NextgenEntityManager;
import com.calvitra.user.dto.UserSummary;
import com.calvitra.user.service.ActorField;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Service
@RequiredArgsConstructor
public class OpportunityKanbanService extends KanbanService<KanbanOpportunity, OpportunityNotFoundException> {

    @Autowired
    @Lazy
    private CurrencyService currencyService;

    private final OpportunityKanbanRepository opportunityKanbanRepository;
    private final IntercomService intercomService;
    private final ActivityLogService activityLogService;
    private final NextgenEntityManager nextgenEntityManager;
    private final StageQuestionsRepository stageQuestionsRepository;
    private final OpportunityRepository opportunityRepository;
    private final OpportunityOwnerRepository opportunityOwnerRepository;
    private final KanbanStageMoveNotifier kanbanStageMoveNotifier;

    @Override
    protected List<ActorField<KanbanOpportunity>> actorFields() {
        // Declares trackedBy as the single actor field, handed to the base class as a getter and
        // setter pair.
        return List.of(ActorField.of(KanbanOpportunity::getTrackedBy, KanbanOpportunity::setTrackedBy));
    }

    @Override
    protected KanbanRepository getKanbanRepository() {
        return opportunityKanbanRepository;
    }

    @Override
    protected StageQuestionsRepository getStageQuestionsRepository() {
        return stageQuestionsRepository;
    }

    @Override
    protected void validateEntityAccess(int opportunityId) throws OpportunityNotFoundException {
        // Any SQLException from the access check becomes an OpportunityNotFoundException with a
        // fixed message, so the SQL error detail is dropped here.
        try {
            nextgenEntityManager.validateNextgenEntityAccess(opportunityId);
        } catch (SQLException e) {
            throw new OpportunityNotFoundException("Opportunity not found");
        }
    }

    @Override
    protected OpportunityNotFoundException notFoundException(String message) {
        return new OpportunityNotFoundException(message);
    }

    @Override
    protected Map<Integer, List<KanbanOpportunity>> fetchCardsByColumn(List<Integer> columnIds, int workspaceId) {
        // One query covers every requested column. groupingBy keys the result on each card's
        // columnId, so a column with no rows gets no key in the returned map, and cards keep the
        // repository's row order within a column.
        List<KanbanOpportunityRow> rows = opportunityKanbanRepository.getOpportunitiesInKanbanColumns(columnIds);
        return rows.stream()
                .map(row -> toKanbanOpportunity(row, workspaceId))
                .collect(Collectors.groupingBy(KanbanOpportunity::getColumnId));
    }

    /**
     * Copies the common fields straight from the row, then fills source-specific fields and the
     * converted estimate before building the card.
     */
    private KanbanOpportunity toKanbanOpportunity(KanbanOpportunityRow row, int workspaceId) {
        KanbanOpportunity.KanbanOpportunityBuilder builder = KanbanOpportunity.builder()
                .id(row.getId())
                .title(row.getTitle())
                .trackedBy(UserSummary.of(row.getTrackedBy()))
                .columnId(row.getColumnId())
                .position(row.getPosition())
                .businessAlignmentScore(row.getBusinessAlignmentScore());

        // Each details subtype stores agency and deadline under different getters, for example
        // customer and dueDate for manual entries. When details are null or of another subtype,
        // agency and dueDate are not set on the builder.
        OpportunityDetailsDTO details = row.getOpportunityDetailsDTO();
        if (details instanceof OpportunityDetailsSamGovDTO samGov) {
            builder.agency(samGov.getDepartmentAgency()).dueDate(samGov.getResponseDeadline());
        } else if (details instanceof OpportunityDetailsManualDTO manual) {
            builder.agency(manual.getCustomer()).dueDate(manual.getDueDate());
        } else if (details instanceof OpportunityDetailsOcdsDTO ocds) {
            builder.agency(ocds.getBuyerName()).dueDate(ocds.getSubmissionDeadline());
        } else if (details instanceof OpportunityDetailsEbuyDTO ebuy) {
            builder.agency(ebuy.getDepartmentAgency()).dueDate(ebuy.getDueDate());
        }

        builder.estimatedValue(convertedEstimate(row, details, workspaceId));

        return builder.build();
    }

    private MonetaryAmount convertedEstimate(KanbanOpportunityRow row, OpportunityDetailsDTO details, int workspaceId) {
        // Only OCDS details contribute their own value and currency to ResolvedEstimate; every
        // other source passes nulls there, leaving only the row's estimate and currency to resolve
        // from.
        ResolvedEstimate resolved = details instanceof OpportunityDetailsOcdsDTO ocds
                ? ResolvedEstimate.of(ocds.getEstimatedValue(), ocds.getCurrency(),
                                      row.getEstimatedValue(), row.getEstimatedValueCurrency())
                : ResolvedEstimate.of(null, null,
                                      row.getEstimatedValue(), row.getEstimatedValueCurrency());
        // A missing amount yields a null estimate without calling the currency service; otherwise
        // the amount is converted for the given workspace.
        return resolved.amount() == null
                ? null
                : currencyService.toMonetaryAmount(resolved.amount(), resolved.currencyCode(), workspaceId);
    }

    public KanbanBoardResponse<KanbanOpportunity> getKanbanColumnsWithOpportunities() throws SQLException {
        // The workspace comes from the current request context rather than a parameter.
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        return enrichWithAssignees(getBoard(workspaceId));
    }

    private KanbanBoardResponse<KanbanOpportunity> enrichWithAssignees(KanbanBoardResponse<KanbanOpportunity> board)
            throws SQLException {
        // Gathers opportunity ids from all columns so that owners are fetched in one repository
        // call instead of one per card.
        List<Integer> opportunityIds = board.columns().stream()
                .flatMap(col -> col.getItems().stream())
                .map(KanbanOpportunity::getId)
                .toList();

        Map<Integer, List<AssigneeDTO>> ownersByEntity = opportunityOwnerRepository
                .getOwnersByEntityIds(opportunityIds);

        // Mutates the cards already on the board; a card with no owners gets an empty list, never
        // null. The same board object is returned.
        board.columns().stream()
                .flatMap(col -> col.getItems().stream())
                .forEach(card -> card.setAssignees(ownersByEntity.getOrDefault(card.getId(), List.of())));

        return board;
    }

    @Transactional(rollbackFor = Exception.class)
    public void addOpportunityToKanbanBoardIfAbsent(int workspaceId, int opportunityId) {
        // A non-null position means the opportunity is already on a column, so the call does
        // nothing.
        if (opportunityKanbanRepository.getPosition(opportunityId) != null) {
            return;
        }
        Integer firstColumnId = opportunityKanbanRepository.getFirstColumnId(workspaceId);
        // A workspace without a first column only logs an error and returns; no exception is
        // thrown, so the caller's flow continues.
        if (firstColumnId == null) {
            log.error("No Tracked Opportunities kanban board found for workspace ID={}. " +
                            "Opportunity ID={} will not be added to a kanban board.",
                    workspaceId, opportunityId);
            return;
        }
        // An empty result means the row already existed when the insert ran, which covers a
        // duplicate add between the check above and this call.
        Optional<Integer> position = opportunityKanbanRepository.addOpportunityToColumnIfAbsent(opportunityId, firstColumnId);
        position.ifPresentOrElse(
                p -> log.info("Added opportunity ID={} to kanban column ID={} at position={}",
                        opportunityId, firstColumnId, p),
                () -> log.info("Opportunity ID={} was already positioned on the kanban board; skipped duplicate add",
                        opportunityId)
        );
    }

    @Transactional(rollbackFor = Exception.class)
    public KanbanBoardResponse<KanbanOpportunity> updateOpportunityPosition(int opportunityId,
            Integer targetColumnId, Integer targetPosition, GateSubmission gate) throws OpportunityNotFoundException, SQLException {
        Context ctx = contextManagerService.getContext();
        int workspaceId = ctx.getWorkspaceId();

        // The target is validated before the current position is read, so a rejected target fails
        // before any board state is consulted.
        validateMoveTarget(workspaceId, opportunityId, targetColumnId);

        Map<String, Object> positionData = opportunityKanbanRepository.getPosition(opportunityId);
        // A null position means the opportunity is on no column of the board, reported as not
        // found.
        if (positionData == null) {
            throw new OpportunityNotFoundException("Opportunity not found in any Kanban column");
        }

        BoardPosition position = resolveBoardPosition(positionData, targetColumnId, targetPosition);
        // A move that changes nothing returns the current board without sending an Intercom event,
        // logging activity or notifying anyone.
        if (position.unchanged()) {
            return enrichWithAssignees(getBoard(workspaceId));
        }

        String fromStageName = null;
        String toStageName = null;
        StageMoveAuditService.RecordedMove recorded = null;
        if (!position.sameColumn()) {
            // The gate is applied before the move, so an exception from it leaves the board
            // unchanged, and the transaction's rollbackFor covers checked exceptions too. Stage
            // names are looked up from the workspace's columns only for cross-column moves.
            recorded = applyGate(workspaceId, opportunityId, position.currentColumnId(), targetColumnId, gate);
            moveToNewColumn(opportunityId, position.currentColumnId(), position.currentPosition(),
                    targetColumnId, targetPosition);
            var columns = opportunityKanbanRepository.getKanbanColumnsByWorkspaceId(workspaceId);
            fromStageName = findColumnName(columns, position.currentColumnId());
            toStageName = findColumnName(columns, targetColumnId);
        } else {
            // A reorder keeps recorded and both stage names null.
            moveWithinColumn(opportunityId, position.currentColumnId(), position.currentPosition(), targetPosition);
        }

        // Sent for both reorders and column changes.
        intercomService.sendUserEvent(ctx.getUsername(),
                IntercomEvents.OPPORTUNITY_STAGE_UPDATED.toString(), new Date());

        Optional<OpportunityDTO> opportunity = opportunityRepository.getOpportunity(workspaceId, opportunityId);
        // A missing opportunity leaves the title null, which suppresses the description below and
        // passes a null title to the notifier.
        String opportunityTitle = opportunity.map(OpportunityDTO::getTitle).orElse(null);

        ActivityEvent.Builder eventBuilder = ActivityEvent.builder()
                .actor(ctx.getUsername())
                .workspace(workspaceId)
                .area(Area.BD_CAPTURE)
                .subArea(SubArea.KANBAN)
                .action(ActionType.STAGE_CHANGE)
                .entity(ActivityEntityType.OPPORTUNITY, opportunityId);

        if (opportunityTitle != null) {
            // Both the stage-change and reorder description kinds are passed; recorded is null for
            // a move within one column.
            applyStageChangeDescription(eventBuilder, recorded, opportunityTitle,
                    ActivityEventDescription.BD_CAPTURE_OPPORTUNITY_TRACKING_KANBAN_STAGE_CHANGE,
                    ActivityEventDescription.BD_CAPTURE_OPPORTUNITY_TRACKING_KANBAN_REORDER);
        }
        // The activity entry is recorded for every changed position, with or without a
        // description.
        activityLogService.record(eventBuilder.build());

        if (!position.sameColumn()) {
            // Only cross-column moves notify; stage names are whatever findColumnName returned for
            // the current and target columns.
            kanbanStageMoveNotifier.notifyStageMove(workspaceId, EntityType.OPPORTUNITY,
                    opportunityId, opportunityTitle, fromStageName, toStageName, ctx.getUsername());
        }

        // The board is rebuilt after the move so the response shows the new positions with owners
        // attached.
        return enrichWithAssignees(getBoard(workspaceId));
    }
}
