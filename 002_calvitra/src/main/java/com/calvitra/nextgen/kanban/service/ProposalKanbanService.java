/*
 * Serves the proposal Kanban board for the current workspace. It loads proposal rows for each
 * column and turns them into cards with agency, due date and an estimate converted through the
 * currency service, then attaches owners as assignees. updateProposalPosition validates a move and
 * reads the stored position. It then either reorders within a column, or applies the stage gate,
 * moves the card and sets the proposal's status to the target column's name. After a real move it
 * sends an Intercom event, records an activity entry, notifies on column changes, and returns the
 * refreshed board.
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
import com.calvitra.entity.Context;
import com.calvitra.entityassignment.EntityType;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.nextgen.assignee.dto.AssigneeDTO;
import com.calvitra.nextgen.assignee.repository.ProposalOwnerRepository;
import com.calvitra.nextgen.domain.ResolvedEstimate;
import com.calvitra.nextgen.dto.GateSubmission;
import com.calvitra.nextgen.dto.KanbanBoardResponse;
import com.calvitra.nextgen.dto.KanbanProposal;
import com.calvitra.nextgen.dto.KanbanProposalRow;
import com.calvitra.nextgen.dto.ProposalDetailsEbuyDTO;
import com.calvitra.nextgen.dto.ProposalDetailsManualDTO;
import com.calvitra.nextgen.dto.ProposalDetailsOcdsDTO;
import com.calvitra.nextgen.dto.ProposalDetailsSamGovDTO;
import com.calvitra.nextgen.dto.ProposalFullDTO;
import com.calvitra.nextgen.dto.ProposalListItem;
import com.calvitra.nextgen.dto.ProposalStageSummaryDTO;
import com.calvitra.nextgen.exception.ProposalNotFoundException;
import com.calvitra.nextgen.kanban.repository.KanbanRepository;
import com.calvitra.nextgen.kanban.repository.ProposalKanbanRepository;
import com.calvitra.nextgen.kanbanstages.repository.StageQuestionsRepository;
import com.calvitra.nextgen.kanbanstages.service.StageMoveAuditService;
import com.calvitra.nextgen.repository.ProposalRepository;
import com.calvitra.nextgen.service.NextgenEntityManager;
import com.calvitra.user.dto.UserSummary;
import com.calvitra.user.service.ActorField;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@RequiredArgsConstructor
public class ProposalKanbanService extends KanbanService<KanbanProposal, ProposalNotFoundException> {

  @Autowired
  @Lazy
  private CurrencyService currencyService;

  private final ProposalRepository proposalRepository;
  private final ProposalKanbanRepository kanbanRepository;
  private final IntercomService intercomService;
  private final ActivityLogService activityLogService;
  private final NextgenEntityManager nextgenEntityManager;
  private final StageQuestionsRepository stageQuestionsRepository;
  private final KanbanStageMoveNotifier kanbanStageMoveNotifier;
  private final ProposalOwnerRepository proposalOwnerRepository;

  @Override
  protected KanbanRepository getKanbanRepository() {
    return kanbanRepository;
  }

  @Override
  protected StageQuestionsRepository getStageQuestionsRepository() {
    return stageQuestionsRepository;
  }

  /**
   * A SQLException from the access check reaches callers as ProposalNotFoundException, so denied
   * or failed lookups look the same as a missing proposal.
   */
  @Override
  protected void validateEntityAccess(int proposalId) throws ProposalNotFoundException {
    try {
      nextgenEntityManager.validateProposalAccess(proposalId);
    } catch (SQLException e) {
      throw new ProposalNotFoundException("Proposal not found");
    }
  }

  @Override
  protected ProposalNotFoundException notFoundException(String message) {
    return new ProposalNotFoundException(message);
  }

  /**
   * Every requested column id appears as a key, even with no cards, because groupByColumn seeds an
   * empty list for each id before rows are added.
   */
  @Override
  protected Map<Integer, List<KanbanProposal>> fetchCardsByColumn(
      List<Integer> columnIds, int workspaceId) {
    Map<Integer, List<KanbanProposalRow>> rowsByColumn =
        groupByColumn(
            proposalRepository.getProposalOpportunitiesInKanbanColumns(columnIds), columnIds);
    return rowsByColumn.entrySet().stream()
        .collect(
            Collectors.toMap(
                Map.Entry::getKey,
                entry ->
                    entry.getValue().stream()
                        .map(row -> toKanbanProposal(row, workspaceId))
                        .toList()));
  }

  public KanbanBoardResponse<KanbanProposal> getKanbanColumnsWithProposals() throws SQLException {
    int workspaceId = contextManagerService.getContext().getWorkspaceId();
    return enrichWithAssignees(getBoard(workspaceId));
  }

  /**
   * Gathers card ids across all columns so owners come from one repository call; cards with no
   * owners get an empty list. Cards are changed in place and the same board is returned.
   */
  private KanbanBoardResponse<KanbanProposal> enrichWithAssignees(
      KanbanBoardResponse<KanbanProposal> board) throws SQLException {
    List<Integer> proposalIds =
        board.columns().stream()
            .flatMap(col -> col.getItems().stream())
            .map(KanbanProposal::getId)
            .toList();
    Map<Integer, List<AssigneeDTO>> ownersByEntity =
        proposalOwnerRepository.getOwnersByEntityIds(proposalIds);
    board.columns().stream()
        .flatMap(col -> col.getItems().stream())
        .forEach(card -> card.setAssignees(ownersByEntity.getOrDefault(card.getId(), List.of())));
    return board;
  }

  /**
   * rollbackFor = Exception.class makes checked exceptions such as SQLException roll back too,
   * whereas Spring by default rolls back only on unchecked ones.
   */
  @Transactional(rollbackFor = Exception.class)
  public KanbanBoardResponse<KanbanProposal> updateProposalPosition(
      int proposalId, Integer targetColumnId, Integer targetPosition, GateSubmission gate)
      throws ProposalNotFoundException, SQLException {
    Context ctx = contextManagerService.getContext();
    int workspaceId = ctx.getWorkspaceId();
    validateMoveTarget(workspaceId, proposalId, targetColumnId);

    Map<String, Object> positionData = kanbanRepository.getPosition(proposalId);
    // No stored position means the proposal is on no column of the board, so there is nothing to
    // move from.
    if (positionData == null) {
      throw new ProposalNotFoundException("Proposal not found in any Kanban column");
    }

    BoardPosition position = resolveBoardPosition(positionData, targetColumnId, targetPosition);
    // A move to the card's current spot returns the board at once, with no Intercom event,
    // activity entry or notification.
    if (position.unchanged()) {
      return enrichWithAssignees(getBoard(workspaceId));
    }

    String fromStageName = null;
    String toStageName = null;
    StageMoveAuditService.RecordedMove recorded = null;

    if (!position.sameColumn()) {
      // The gate runs before the card is moved, and its recorded result is later passed into the
      // activity description. It stays null for moves inside one column.
      recorded =
          applyGate(workspaceId, proposalId, position.currentColumnId(), targetColumnId, gate);
      moveToNewColumn(
          proposalId,
          position.currentColumnId(),
          position.currentPosition(),
          targetColumnId,
          targetPosition);
      // The proposal's status takes the target column's name, so a move to a column named
      // "Submitted" sets status "Submitted".
      updateProposalStatus(proposalId, workspaceId, targetColumnId);
      // Columns are read again here to turn both column ids into stage names for the notifier.
      List<KanbanColumns> columns = kanbanRepository.getKanbanColumnsByWorkspaceId(workspaceId);
      fromStageName = findColumnName(columns, position.currentColumnId());
      toStageName = findColumnName(columns, targetColumnId);
    } else {
      moveWithinColumn(proposalId, position.currentColumnId(), position.currentPosition(), targetPosition);
    }

    // Sent for reorders as well as stage changes.
    intercomService.sendUserEvent(
        ctx.getUsername(), IntercomEvents.PROPOSAL_STAGE_UPDATED.toString(), new Date());

    ProposalFullDTO proposal = proposalRepository.getProposal(workspaceId, proposalId);
    // A missing proposal leaves the title null. The event is then recorded without a description,
    // and the notifier receives a null title.
    String proposalTitle = proposal == null ? null : proposal.getProposalDTO().getTitle();
    ActivityEvent.Builder eventBuilder =
        ActivityEvent.builder()
            .actor(ctx.getUsername())
            .workspace(workspaceId)
            .area(Area.PROPOSALS)
            .subArea(SubArea.KANBAN)
            .action(ActionType.STAGE_CHANGE)
            .entity(ActivityEntityType.PROPOSAL, proposalId);
    if (proposalTitle != null) {
      // Both the stage-change and reorder descriptions are given, together with recorded, so the
      // helper can describe whichever kind of move took place.
      applyStageChangeDescription(
          eventBuilder,
          recorded,
          proposalTitle,
          ActivityEventDescription.PROPOSALS_KANBAN_STAGE_CHANGE,
          ActivityEventDescription.PROPOSALS_KANBAN_REORDER);
    }
    activityLogService.record(eventBuilder.build());

    // Only moves between columns notify, using the stage names resolved before the move was
    // logged.
    if (!position.sameColumn()) {
      kanbanStageMoveNotifier.notifyStageMove(
          workspaceId,
          EntityType.PROPOSAL,
          proposalId,
          proposalTitle,
          fromStageName,
          toStageName,
          ctx.getUsername());
    }

    return enrichWithAssignees(getBoard(workspaceId));
  }

  /**
   * orElseThrow throws NoSuchElementException when the target column is not among the workspace's
   * columns, and within the transaction that rolls back the move already made.
   */
  private void updateProposalStatus(int proposalId, int workspaceId, Integer targetColumnId) {
    List<KanbanColumns> columns = kanbanRepository.getKanbanColumnsByWorkspaceId(workspaceId);
    String status =
        columns.stream()
            .filter(c -> c.getId().equals(targetColumnId))
            .findFirst()
            .orElseThrow()
            .getName();
    proposalRepository.updateStatus(proposalId, workspaceId, status);
  }

  /**
   * The runtime type of the details object decides where agency and due date come from. SAM.gov
   * uses department agency and response deadline, and manual entries use customer and due date.
   * eBuy and OCDS convert their timestamps to LocalDateTime, keeping null as null. Any other type,
   * or null, leaves both fields unset.
   */
  private KanbanProposal toKanbanProposal(
      KanbanProposalRow kanbanProposalRow, int workspaceId) {
    KanbanProposal.KanbanProposalBuilder builder =
        KanbanProposal.builder()
            .id(kanbanProposalRow.getProposal_id())
            .opportunityId(kanbanProposalRow.getOpportunityId())
            .title(kanbanProposalRow.getTitle())
            .columnId(kanbanProposalRow.getColumn_id())
            .position(kanbanProposalRow.getPosition())
            .startedBy(UserSummary.of(kanbanProposalRow.getStartedBy()));
    Object details = kanbanProposalRow.getProposalDetailsDTO();
    if (details instanceof ProposalDetailsSamGovDTO usGov) {
      builder
          .departmentAgency(usGov.getDepartmentAgency())
          .dueDate(usGov.getResponseDeadline());
    } else if (details instanceof ProposalDetailsManualDTO simple) {
      builder.departmentAgency(simple.getCustomer()).dueDate(simple.getDueDate());
    } else if (details instanceof ProposalDetailsEbuyDTO ebuy) {
      builder
          .departmentAgency(ebuy.getDepartmentAgency())
          .dueDate(ebuy.getDueDate() != null ? ebuy.getDueDate().toLocalDateTime() : null);
    } else if (details instanceof ProposalDetailsOcdsDTO ocds) {
      builder.departmentAgency(ocds.getBuyerName())
          .dueDate(
              ocds.getSubmissionDeadline() != null
                  ? ocds.getSubmissionDeadline().toLocalDateTime()
                  : null);
    }
    builder.estimatedValue(convertedEstimate(kanbanProposalRow, workspaceId));
    return builder.build();
  }

  /**
   * ResolvedEstimate chooses between the source and stored estimate values. When it yields no
   * amount the card has no estimate and the currency service is not called.
   */
  private MonetaryAmount convertedEstimate(KanbanProposalRow row, int workspaceId) {
    ResolvedEstimate resolved =
        ResolvedEstimate.of(
            row.getSourceEstimatedValue(),
            row.getSourceEstimatedValueCurrency(),
            row.getEstimatedValue(),
            row.getEstimatedValueCurrency());
    return resolved.amount() == null
        ? null
        : currencyService.toMonetaryAmount(
            resolved.amount(), resolved.currencyCode(), workspaceId);
  }

  private Map<Integer, List<KanbanProposalRow>> groupByColumn(
      List<KanbanProposalRow> kanbanProposalRows, List<Integer> columnIds) {
    // columnIds must not repeat, as Collectors.toMap throws IllegalStateException on a duplicate
    // key.
    Map<Integer, List<KanbanProposalRow>> grouped =
        columnIds.stream().collect(Collectors.toMap(id -> id, id -> new ArrayList<>()));

    for (KanbanProposalRow kanbanProposalRow : kanbanProposalRows) {
      Integer columnId = kanbanProposalRow.getColumn_id();
      // Rows whose column is not among the requested ids find no list and are dropped.
      List<KanbanProposalRow> list = grouped.get(columnId);
      if (list != null) {
        list.add(kanbanProposalRow);
      }
    }
    return grouped;
  }

  /**
   * Gives the inherited actor enrichment the getter and setter pair for the card's startedBy, so
   * it can replace that value with a resolved user summary.
   */
  @Override
  protected List<ActorField<KanbanProposal>> actorFields() {
    return List.of(ActorField.of(KanbanProposal::getStartedBy, KanbanProposal::setStartedBy));
  }

  /**
   * Same startedBy enrichment as the board cards, applied to list-view items through the shared
   * actorEnricher.
   */
  public void enrichWithActors(List<ProposalListItem> items) {
    actorEnricher.enrich(items, List.of(ActorField.of(ProposalListItem::getStartedBy, ProposalListItem::setStartedBy)));
  }

  /**
   * List-view counterpart of the board's assignee enrichment. It makes one owner lookup for all
   * item ids and gives items without owners an empty list.
   */
  public void enrichWithAssignees(List<ProposalListItem> items) throws SQLException {
    List<Integer> ids = items.stream().map(ProposalListItem::getId).toList();
    Map<Integer, List<AssigneeDTO>> ownersByEntity = proposalOwnerRepository.getOwnersByEntityIds(ids);
    items.forEach(item -> item.setAssignees(ownersByEntity.getOrDefault(item.getId(), List.of())));
  }

  /**
   * Sort column and direction pass through unchanged; the repository decides how to apply them.
   */
  public List<ProposalListItem> getProposalsForListView(String sortColumn, String sortDirection) {
    int workspaceId = contextManagerService.getContext().getWorkspaceId();
    return proposalRepository.getProposalsForListView(workspaceId, sortColumn, sortDirection);
  }

  /**
   * Per-stage summary for the workspace taken from the request context.
   */
  public ProposalStageSummaryDTO summarizeProposals() {
    int workspaceId = contextManagerService.getContext().getWorkspaceId();
    return kanbanRepository.summarizeProposalsByStage(workspaceId);
  }
}
