/*
 * Reads and rewrites the ordered questions attached to kanban columns, and every public method
 * scopes by workspace through the column's board. Both reads join question rows to columns and
 * boards, so a column outside the workspace yields nothing. Both reads pass rows through toDto and
 * drop rows whose stored type does not parse. The write path first checks ownership with
 * isColumnInWorkspace, then deletes the column's questions, reinserts them with positions taken
 * from list order, and finally stamps the column with who changed it and when.
 */
package com.calvitra.nextgen.kanbanstages.repository;

import static com.calvitra.documentstore.db.tables.KanbanBoards.KANBAN_BOARDS;
import static com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS;
import static com.calvitra.documentstore.db.tables.KanbanStageQuestion.KANBAN_STAGE_QUESTION;
import static com.calvitra.nextgen.util.JsonbUtils.fromJsonbToList;
import static com.calvitra.nextgen.util.JsonbUtils.fromListToJsonb;

import com.calvitra.nextgen.enums.QuestionType;
import com.calvitra.nextgen.kanbanstages.dto.StageQuestion;
import com.calvitra.nextgen.util.EnumParseUtils;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

@Slf4j
@Repository
public class StageQuestionsRepository {

    private final DSLContext dslContext;

    public StageQuestionsRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    /** Questions for one stage, in display order. */
    public List<StageQuestion> findByColumnId(int columnId, int workspaceId) {
        // A columnId belonging to another workspace's board matches no rows, so the result is an
        // empty list rather than an error, and rows with an unparseable type are removed by the
        // null filter.
        return dslContext
                .select(KANBAN_STAGE_QUESTION.fields())
                .from(KANBAN_STAGE_QUESTION)
                .join(KANBAN_COLUMNS).on(KANBAN_COLUMNS.ID.eq(KANBAN_STAGE_QUESTION.COLUMN_ID))
                .join(KANBAN_BOARDS).on(KANBAN_BOARDS.ID.eq(KANBAN_COLUMNS.BOARD_ID))
                .where(KANBAN_STAGE_QUESTION.COLUMN_ID.eq(columnId))
                .and(KANBAN_BOARDS.WORKSPACE_ID.eq(workspaceId))
                .orderBy(KANBAN_STAGE_QUESTION.POSITION.asc())
                .fetch()
                .stream()
                .map(this::toDto)
                .filter(Objects::nonNull)
                .toList();
    }

    /**
     * Per-stage question catalog for an entire board, keyed by column ID.
     * One round-trip for the whole board.
     */
    public Map<Integer, List<StageQuestion>> findByBoardId(int boardId, int workspaceId) {
        // Only columns with at least one stored question appear as keys. A column whose rows all
        // have unknown types still gets a key mapped to an empty list, because groupingBy creates
        // the key before the downstream filter runs. Within each list the SQL ordering by position
        // is kept, but the map itself is a plain groupingBy map with no promised key order.
        return dslContext
                .select(KANBAN_STAGE_QUESTION.fields())
                .from(KANBAN_STAGE_QUESTION)
                .join(KANBAN_COLUMNS).on(KANBAN_COLUMNS.ID.eq(KANBAN_STAGE_QUESTION.COLUMN_ID))
                .join(KANBAN_BOARDS).on(KANBAN_BOARDS.ID.eq(KANBAN_COLUMNS.BOARD_ID))
                .where(KANBAN_COLUMNS.BOARD_ID.eq(boardId))
                .and(KANBAN_BOARDS.WORKSPACE_ID.eq(workspaceId))
                .orderBy(KANBAN_STAGE_QUESTION.COLUMN_ID.asc(), KANBAN_STAGE_QUESTION.POSITION.asc())
                .fetch()
                .stream()
                .collect(Collectors.groupingBy(
                        r -> r.get(KANBAN_STAGE_QUESTION.COLUMN_ID),
                        Collectors.mapping(this::toDto,
                                Collectors.filtering(Objects::nonNull, Collectors.toList()))));
    }

    /**
     * Replace the full question set for one column.
     * <p>
     * Wipes and reinserts the rows. {@code questions_updated_by}
     * and {@code questions_updated_at} are stamped on the parent column.
     * </p>
     * workspaceId is required so the write is bounded to columns owned by the
     * caller's workspace. If isColumnInWorkspace fails the call is a no-op.
     */
    public void replaceForColumn(int columnId, List<StageQuestion> questions, String username, int workspaceId) {
        if (!isColumnInWorkspace(columnId, workspaceId)) {
            log.warn("Refusing to replace questions for column {} not owned by workspace {}", columnId, workspaceId);
            return;
        }
        // Every existing row for the column is removed, so an empty questions list leaves the
        // column with no questions while still updating the stamp below.
        dslContext.deleteFrom(KANBAN_STAGE_QUESTION)
                .where(KANBAN_STAGE_QUESTION.COLUMN_ID.eq(columnId))
                .execute();

        // Positions are rewritten from list order and ignore any position on the incoming objects,
        // so three questions are stored as 0, 1 and 2.
        int position = 0;
        for (StageQuestion q : questions) {
            // One insert per question: options are stored as JSONB via fromListToJsonb, and the
            // type is stored as the enum constant name, which toDto parses back.
            dslContext.insertInto(KANBAN_STAGE_QUESTION)
                    .set(KANBAN_STAGE_QUESTION.COLUMN_ID, columnId)
                    .set(KANBAN_STAGE_QUESTION.POSITION, position)
                    .set(KANBAN_STAGE_QUESTION.QUESTION_TYPE, q.getType().name())
                    .set(KANBAN_STAGE_QUESTION.TEXT, q.getText())
                    .set(KANBAN_STAGE_QUESTION.OPTIONS, fromListToJsonb(q.getOptions()))
                    .execute();
            position++;
        }

        // The stamp goes on the column row, not on each question, and uses the server's local
        // clock.
        dslContext.update(KANBAN_COLUMNS)
                .set(KANBAN_COLUMNS.QUESTIONS_UPDATED_BY, username)
                .set(KANBAN_COLUMNS.QUESTIONS_UPDATED_AT, LocalDateTime.now())
                .where(KANBAN_COLUMNS.ID.eq(columnId))
                .execute();
    }

    private boolean isColumnInWorkspace(int columnId, int workspaceId) {
        // True only if the column exists and its board belongs to workspaceId.
        return dslContext.fetchExists(
                dslContext.selectOne()
                        .from(KANBAN_COLUMNS)
                        .join(KANBAN_BOARDS).on(KANBAN_BOARDS.ID.eq(KANBAN_COLUMNS.BOARD_ID))
                        .where(KANBAN_COLUMNS.ID.eq(columnId))
                        .and(KANBAN_BOARDS.WORKSPACE_ID.eq(workspaceId)));
    }

    /**
     * Translates a jOOQ record into a {@link StageQuestion}. Returns {@code null} if the
     * stored question_type is not in {@code QuestionType};
     * the caller filters those out so such rows are skipped instead of throwing.
     */
    private StageQuestion toDto(org.jooq.Record r) {
        QuestionType type = EnumParseUtils.parse(
                        QuestionType.class, r.get(KANBAN_STAGE_QUESTION.QUESTION_TYPE))
                .orElse(null);
        if (type == null) return null;
        return new StageQuestion(
                r.get(KANBAN_STAGE_QUESTION.ID),
                type,
                r.get(KANBAN_STAGE_QUESTION.TEXT),
                fromJsonbToList(r.get(KANBAN_STAGE_QUESTION.OPTIONS)),
                r.get(KANBAN_STAGE_QUESTION.POSITION));
    }
}
