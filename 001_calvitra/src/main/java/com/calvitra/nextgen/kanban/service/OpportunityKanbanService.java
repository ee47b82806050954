/*
 * Adapts the generic kanban base class to opportunities by supplying its repositories, access
 * check, not-found exception and card loading, and adds board reads, first-column placement and
 * position updates. A board read gets the workspace from the request context, builds cards whose
 * agency, due date and converted estimate depend on the opportunity's details type, then attaches
 * owners in one batch lookup. An update reads the current column and position and returns the
 * board unchanged when nothing moves. Otherwise it gates and moves across columns or reorders
 * within one, then sends an Intercom event and records an activity log entry. Only cross-column
 * moves reach KanbanStageMoveNotifier, and every path ends by returning a freshly built board.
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
import com.calvitra.documentstore.db.tables.pojos.KanbanColumns;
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

/**
 * Service for managing Opportunity positions within Kanban boards.
 *
 * <p>This service extends {@link KanbanService} to provide opportunity-specific
 * operations including position management, moving opportunities between columns,
 * and converting kanban data to domain objects.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class OpportunityKanbanService extends KanbanService<KanbanOpportunity, OpportunityNotFoundException> {

    @Autowired
    @Lazy
    private CurrencyService currencyService;

    /**
     * Serves both as the base class's repository, through getKanbanRepository, and as the source
     * of the opportunity-specific position, column and card queries used here.
     */
    private final OpportunityKanbanRepository opportunityKanbanRepository;
    private final IntercomService intercomService;
    private final ActivityLogService activityLogService;
    private final NextgenEntityManager nextgenEntityManager;
    private final StageQuestionsRepository stageQuestionsRepository;
    private final OpportunityRepository opportunityRepository;
    private final OpportunityOwnerRepository opportunityOwnerRepository;
    /**
     * Used only for cross-column moves; it defers delivery until after commit and excludes the
     * acting user from recipients.
     */
    private final KanbanStageMoveNotifier kanbanStageMoveNotifier;

    @Override
    protected KanbanRepository getKanbanRepository() {
        return opportunityKanbanRepository;
    }

    @Override
    protected StageQuestionsRepository getStageQuestionsRepository() {
        return stageQuestionsRepository;
    }

    /**
     * Maps only a SQLException from the access check to OpportunityNotFoundException; any other
     * exception passes through unchanged.
     */
    @Override
    protected void validateEntityAccess(int opportunityId) throws OpportunityNotFoundException {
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

    /**
     * Loads cards for all requested columns in one query and groups them by column id, keeping row
     * order within each group; a column with no rows gets no key in the map at all.
     */
    @Override
    protected Map<Integer, List<KanbanOpportunity>> fetchCardsByColumn(List<Integer> columnIds, int workspaceId) {
        List<KanbanOpportunityRow> rows = opportunityKanbanRepository.getOpportunitiesInKanbanColumns(columnIds);
        return rows.stream()
                .map(row -> toKanbanOpportunity(row, workspaceId))
                .collect(Collectors.groupingBy(KanbanOpportunity::getColumnId));
    }

    /**
     * Copies the shared fields straight from the row, then fills the source-dependent fields and
     * the display estimate.
     */
    private KanbanOpportunity toKanbanOpportunity(KanbanOpportunityRow row, int workspaceId) {
        KanbanOpportunity.KanbanOpportunityBuilder builder = KanbanOpportunity.builder()
                .id(row.getId())
                .title(row.getTitle())
                .trackedBy(row.getTrackedBy())
                .columnId(row.getColumnId())
                .position(row.getPosition())
                .businessAlignmentScore(row.getBusinessAlignmentScore());

        // Each details subtype stores agency and deadline under different fields; when details is
        // null or another subtype, no branch matches and agency and dueDate stay unset.
        OpportunityDetailsDTO details = row.getOpportunityDetailsDTO();
        if (details instanceof OpportunityDetailsSamGovDTO samGov) {
            builder.agency(samGov.getDepartmentAgency())
                    .dueDate(samGov.getResponseDeadline());
        } else if (details instanceof OpportunityDetailsManualDTO manual) {
            builder.agency(manual.getCustomer())
                    .dueDate(manual.getDueDate());
        } else if (details instanceof OpportunityDetailsOcdsDTO ocds) {
            builder.agency(ocds.getBuyerName())
                    .dueDate(ocds.getSubmissionDeadline());
        } else if (details instanceof OpportunityDetailsEbuyDTO ebuy) {
            builder.agency(ebuy.getDepartmentAgency())
                    .dueDate(ebuy.getDueDate());
        }

        // Convert the estimate to the workspace currency for display.
        builder.estimatedValue(convertedEstimate(row, details, workspaceId));

        return builder.build();
    }

    /**
     * Resolves the opportunity's estimate from the OCDS details (when present) and the row's
     * promoted value, then converts it to the workspace display currency.
     * Returns null when no amount is resolved.
     */
    private MonetaryAmount convertedEstimate(KanbanOpportunityRow row, OpportunityDetailsDTO details, int workspaceId) {
        // Only OCDS details contribute their own value and currency; for every other details type
        // the first pair is passed as nulls, so the result rests on the row's promoted estimate
        // and its currency alone.
        ResolvedEstimate resolved = details instanceof OpportunityDetailsOcdsDTO ocds
                ? ResolvedEstimate.of(
                        ocds.getEstimatedValue(), ocds.getCurrency(),
                        row.getEstimatedValue(), row.getEstimatedValueCurrency())
                : ResolvedEstimate.of(
                        null, null,
                        row.getEstimatedValue(), row.getEstimatedValueCurrency());
        // A null resolved amount short-circuits to null, so the currency service is never called
        // for cards without an estimate.
        return resolved.amount() == null
                ? null
                : currencyService.toMonetaryAmount(resolved.amount(), resolved.currencyCode(), workspaceId);
    }

    /**
     * Gets all Kanban columns with their associated opportunities for the current workspace.
     *
     * @return KanbanBoardResponse containing all columns and their opportunities
     */
    public KanbanBoardResponse<KanbanOpportunity> getKanbanColumnsWithOpportunities() throws SQLException {
        // The workspace comes from the current request context, not from a parameter, so this only
        // works inside a context-bearing call.
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        return enrichWithAssignees(getBoard(workspaceId));
    }

    /**
     * Collects every card id across all columns, fetches owners in one repository call, and sets
     * assignees on the card objects in place before returning the same board.
     */
    private KanbanBoardResponse<KanbanOpportunity> enrichWithAssignees(KanbanBoardResponse<KanbanOpportunity> board)
            throws SQLException {
        List<Integer> opportunityIds = board.columns().stream()
                .flatMap(col -> col.getItems().stream())
                .map(KanbanOpportunity::getId)
                .toList();
        // Ids missing from this map get an empty list below; for example, a card with id 7 and no
        // owner row ends with List.of() rather than null.
        Map<Integer, List<AssigneeDTO>> ownersByEntity = opportunityOwnerRepository.getOwnersByEntityIds(opportunityIds);
        board.columns().stream()
                .flatMap(col -> col.getItems().stream())
                .forEach(card -> card.setAssignees(ownersByEntity.getOrDefault(card.getId(), List.of())));
        return board;
    }

    /**
     * Rolls back on any exception, checked ones included, because rollbackFor is Exception.class.
     */
    @Transactional(rollbackFor = Exception.class)
    public void addOpportunityToKanbanBoardIfAbsent(int workspaceId, int opportunityId) {
        // Idempotent: only place an opportunity that is not already on any board.
        if (opportunityKanbanRepository.getPosition(opportunityId) != null) {
            return;
        }
        // A null here means the workspace has no kanban column, which is logged as an error and
        // leaves the opportunity off every board.
        Integer firstColumnId = opportunityKanbanRepository.getFirstColumnId(workspaceId);
        if (firstColumnId == null) {
            // No Kanban column exists for this workspace; leave the opportunity off the board.
            log.error("No Tracked Opportunities kanban board found for workspace ID={}. Opportunity ID={} will not be added to a kanban board.",
                    workspaceId, opportunityId);
            return;
        }
        // The repository re-checks on insert; an empty result means the opportunity was
        // already positioned, which is the desired end state, not an error.
        Optional<Integer> position = opportunityKanbanRepository
                .addOpportunityToColumnIfAbsent(opportunityId, firstColumnId);
        // Both outcomes log at info level, because an empty result is treated as the same end
        // state as a successful insert.
        position.ifPresentOrElse(
                p -> log.info("Added opportunity ID={} to kanban column ID={} at position={}", opportunityId, firstColumnId, p),
                () -> log.info("Opportunity ID={} was already positioned on the kanban board; skipped duplicate add", opportunityId));
    }

    /**
     * A null targetColumnId or targetPosition means keep the current value. With the card at
     * column 3, position 2: target (3, 2) or (null, null) is a no-op; (null, 5) is a reorder
     * within column 3; (4, null) is a cross-column move.
     */
    @Transactional(rollbackFor = Exception.class)
    public KanbanBoardResponse<KanbanOpportunity> updateOpportunityPosition(
            int opportunityId, Integer targetColumnId, Integer targetPosition, GateSubmission gate)
            throws OpportunityNotFoundException, SQLException {
        Context ctx = contextManagerService.getContext();
        int workspaceId = ctx.getWorkspaceId();

        // Runs before the current position is read, so an invalid target fails before any reads or
        // writes.
        validateMoveTarget(workspaceId, opportunityId, targetColumnId);

        // Get current position info for the opportunity
        Map<String, Object> positionData = opportunityKanbanRepository.getPosition(opportunityId);
        // A card that was never placed cannot be moved; the exception also rolls back the
        // transaction.
        if (positionData == null) {
            throw new OpportunityNotFoundException("Opportunity not found in any Kanban column");
        }

        // The row map values are read as Number and narrowed with intValue, so whatever numeric
        // type the query returns is accepted.
        Integer currentColumnId = ((Number) positionData.get("column_id")).intValue();
        Integer currentPosition = ((Number) positionData.get("position")).intValue();
        boolean sameColumn = targetColumnId == null || targetColumnId.intValue() == currentColumnId.intValue();
        boolean samePosition = targetPosition == null || targetPosition.intValue() == currentPosition.intValue();

        // A no-op returns the current board without sending the Intercom event, writing an
        // activity log entry or notifying anyone.
        if (sameColumn && samePosition) {
            return enrichWithAssignees(getBoard(workspaceId));
        }

        // These stay null for within-column reorders; a null recorded move is what
        // applyStageChangeDescription receives in that case.
        String fromStageName = null;
        String toStageName = null;
        StageMoveAuditService.RecordedMove recorded = null;

        // Cross-column moves go through the stage gate before any reposition. Within-column
        // reorders are not stage moves and never hit the gate.
        if (!sameColumn) {
            // The gate runs before the reposition; if it throws, moveToNewColumn never runs and
            // the transaction rolls back.
            recorded = applyGate(workspaceId, opportunityId, currentColumnId, targetColumnId, gate);
            moveToNewColumn(opportunityId, currentColumnId, currentPosition, targetColumnId, targetPosition);
            // fetch stage names for notification
            List<KanbanColumns> columns = opportunityKanbanRepository.getKanbanColumnsByWorkspaceId(workspaceId);
            fromStageName = findColumnName(columns, currentColumnId);
            toStageName = findColumnName(columns, targetColumnId);
        } else {
            // Reorders bypass the gate and leave both stage names null.
            moveWithinColumn(opportunityId, currentColumnId, currentPosition, targetPosition);
        }

        // Send intercom event for opportunity stage update
        intercomService.sendUserEvent(ctx.getUsername(), IntercomEvents.OPPORTUNITY_STAGE_UPDATED.toString(), new Date());

        // Get opportunity title for activity log
        Optional<OpportunityDTO> opportunity = opportunityRepository.getOpportunity(workspaceId, opportunityId);
        // A missing opportunity yields a null title rather than an error, which only affects the
        // description and notification label.
        String opportunityTitle = opportunity.map(OpportunityDTO::getTitle).orElse(null);

        // Record activity log event
        ActivityEvent.Builder eventBuilder = ActivityEvent.builder()
                .actor(ctx.getUsername())
                .workspace(workspaceId)
                .area(Area.BD_CAPTURE)
                .subArea(SubArea.KANBAN)
                .action(ActionType.STAGE_CHANGE)
                .entity(ActivityEntityType.OPPORTUNITY, opportunityId);
        // Without a title the event is still recorded, just with no description attached.
        if (opportunityTitle != null) {
            applyStageChangeDescription(eventBuilder,
                    recorded,
                    opportunityTitle,
                    ActivityEventDescription.BD_CAPTURE_OPPORTUNITY_TRACKING_KANBAN_STAGE_CHANGE,
                    ActivityEventDescription.BD_CAPTURE_OPPORTUNITY_TRACKING_KANBAN_REORDER);
        }
        // Both cross-column moves and within-column reorders are logged as STAGE_CHANGE.
        activityLogService.record(eventBuilder.build());

        // Fan the stage move out to the entity's connected users. Only after-commit so a
        // rolled-back move never notifies.
        if (!sameColumn) {
            // A null title falls back to the entity type in words plus its id, and a null stage
            // name becomes generic phrasing inside the notifier.
            kanbanStageMoveNotifier.notifyStageMove(workspaceId,
                    EntityType.OPPORTUNITY,
                    opportunityId,
                    opportunityTitle,
                    fromStageName,
                    toStageName,
                    ctx.getUsername());
        }

        // The board is rebuilt after all writes, so the response reflects the new positions with
        // owners attached.
        return enrichWithAssignees(getBoard(workspaceId));
    }

}
