/*
 * Copies a kanban column record into a new StageDTO subtype created by the caller's factory, and
 * attaches an item count. Generated table fields supply the typed column values. The created_by,
 * updated_by and locked values are read by plain name, so the query that produced the record must
 * select columns with exactly those names; if one is missing, the get call throws.
 */
package com.calvitra.nextgen.kanbanstages.mapper;

import com.calvitra.documentstore.db.Tables;
import com.calvitra.nextgen.kanbanstages.dto.StageDTO;

import java.time.LocalDateTime;
import java.util.function.Supplier;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class StageMapper {

    public static <D extends StageDTO> D asStage(org.jooq.Record stageRecord, Integer count, Supplier<D> stageFactory) {
        D stage = stageFactory.get();
        stage.setId(stageRecord.get(Tables.KANBAN_COLUMNS.ID));
        stage.setName(stageRecord.get(Tables.KANBAN_COLUMNS.NAME));
        stage.setPosition(stageRecord.get(Tables.KANBAN_COLUMNS.POSITION));
        stage.setColor(stageRecord.get(Tables.KANBAN_COLUMNS.COLOR));

        stage.setCreatedBy(stageRecord.get("created_by", String.class));
        stage.setUpdatedBy(stageRecord.get("updated_by", String.class));
        stage.setLocked(stageRecord.get("locked", Boolean.class));

        // Timestamps are turned into ISO-8601 strings with LocalDateTime.toString. A null
        // updated_at leaves lastUpdated untouched, whereas questionsUpdatedAt is explicitly set to
        // null.
        LocalDateTime updatedAt = stageRecord.get(Tables.KANBAN_COLUMNS.UPDATED_AT);
        if (updatedAt != null) {
            stage.setLastUpdated(updatedAt.toString());
        }

        // questions tracking
        stage.setQuestionsUpdatedBy(stageRecord.get(Tables.KANBAN_COLUMNS.QUESTIONS_UPDATED_BY));
        LocalDateTime questionsUpdatedAt = stageRecord.get(Tables.KANBAN_COLUMNS.QUESTIONS_UPDATED_AT);
        stage.setQuestionsUpdatedAt(questionsUpdatedAt != null ? questionsUpdatedAt.toString() : null);

        // The count is stored as given and may be null if the caller passes null.
        stage.setCount(count);
        return stage;
    }
}
