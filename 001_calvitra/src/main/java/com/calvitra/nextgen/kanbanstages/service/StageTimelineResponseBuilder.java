/*
 * Builds the stage-timeline response for one board by turning each configured stage into a
 * timeline stage and each entity row into a timeline row whose periods come from
 * StageTimelineAssembler. Stage moves and gate responses for all plotted entities are fetched up
 * front in two batched repository calls, and every row shares them along with a per-column lookup
 * of gate questions. The caller supplies the entity rows and each entity's team, and build is the
 * single public entry point.
 */
package com.calvitra.nextgen.kanbanstages.service;

import com.calvitra.nextgen.assignee.dto.AssigneeDTO;
import com.calvitra.nextgen.enums.BoardType;
import com.calvitra.nextgen.kanbanstages.dto.GateResponseRecord;
import com.calvitra.nextgen.kanbanstages.dto.StageDTO;
import com.calvitra.nextgen.kanbanstages.dto.StageMoveRecord;
import com.calvitra.nextgen.kanbanstages.dto.StageQuestion;
import com.calvitra.nextgen.kanbanstages.dto.StageTimelinePeriod;
import com.calvitra.nextgen.kanbanstages.dto.StageTimelineResponse;
import com.calvitra.nextgen.kanbanstages.dto.StageTimelineRow;
import com.calvitra.nextgen.kanbanstages.dto.StageTimelineStage;
import com.calvitra.nextgen.kanbanstages.repository.StageTimelineRepository;
import com.calvitra.nextgen.kanbanstages.repository.TimelineEntityRow;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class StageTimelineResponseBuilder {

    private final StageTimelineRepository stageTimelineRepository;

    private final StageTimelineAssembler stageTimelineAssembler;

    /**
     * The stages list and questionsByColumn are derived once from configuredStages and reused for
     * every row, so the repository is called only twice however many entities are plotted.
     */
    public StageTimelineResponse build(int workspaceId,
                                       BoardType boardType,
                                       List<? extends StageDTO> configuredStages,
                                       List<TimelineEntityRow> entityRows,
                                       Map<Integer, List<AssigneeDTO>> teamByEntity) throws SQLException {
        List<StageTimelineStage> stages = configuredStages.stream()
                .map(this::toTimelineStage)
                .toList();

        // Stages without an id are left out because they cannot be keyed, and a null question list
        // becomes an empty one. Collectors.toMap throws IllegalStateException if two configured
        // stages share an id.
        Map<Integer, List<StageQuestion>> questionsByColumn = configuredStages.stream()
                .filter(stage -> stage.getId() != null)
                .collect(Collectors.toMap(StageDTO::getId,
                        stage -> stage.getQuestions() == null ? List.<StageQuestion>of() : stage.getQuestions()));

        // Duplicate entity ids collapse in the set, so each entity is queried once.
        Set<Long> plottedEntityIds = entityRows.stream()
                .map(TimelineEntityRow::entityId)
                .collect(Collectors.toSet());

        Map<Long, List<StageMoveRecord>> movesByEntity = stageTimelineRepository.findMovesByBoard(workspaceId, boardType, plottedEntityIds);
        // The whole responses map goes to the assembler for every row rather than being split per
        // entity here.
        Map<Long, List<GateResponseRecord>> responsesByMove = stageTimelineRepository.findResponsesByBoard(workspaceId, boardType, plottedEntityIds);

        List<StageTimelineRow> rows = entityRows.stream()
                .map(row -> toTimelineRow(row,
                        stages,
                        movesByEntity,
                        responsesByMove,
                        questionsByColumn,
                        teamByEntity.getOrDefault((int) row.entityId(), List.of())))
                .toList();

        return StageTimelineResponse.builder()
                .stages(stages)
                .rows(rows)
                .build();
    }

    private StageTimelineStage toTimelineStage(StageDTO stage) {
        return StageTimelineStage.builder()
                .id(stage.getId())
                .name(stage.getName())
                .color(stage.getColor())
                .position(stage.getPosition())
                .terminal(Boolean.TRUE.equals(stage.getTerminal()))
                .build();
    }

    private StageTimelineRow toTimelineRow(TimelineEntityRow row,
                                           List<StageTimelineStage> stages,
                                           Map<Long, List<StageMoveRecord>> movesByEntity,
                                           Map<Long, List<GateResponseRecord>> responsesByMove,
                                           Map<Integer, List<StageQuestion>> questionsByColumn,
                                           List<AssigneeDTO> team) {
        // Only the questions of the entity's current column are passed on. A null current column,
        // or a column with no configured questions, yields an empty list.
        List<StageQuestion> currentStageQuestions = row.currentColumnId() == null
                ? List.of()
                : questionsByColumn.getOrDefault(row.currentColumnId(), List.of());

        List<StageTimelinePeriod> periods = stageTimelineAssembler.assemble(new StageTimelineAssembler.TimelineInput(
                row.anchor(),
                row.currentStageName(),
                movesByEntity.getOrDefault(row.entityId(), List.of()),
                responsesByMove,
                stages,
                currentStageQuestions));

        return StageTimelineRow.builder()
                .entityId(row.entityId())
                .title(row.title())
                .subtitle(row.subtitle())
                .team(team)
                .anchorDate(row.anchor())
                .deadline(row.deadline())
                .currentStageName(row.currentStageName())
                .closed(periods.stream().anyMatch(StageTimelinePeriod::terminal))
                .periods(periods)
                .build();
    }
}
