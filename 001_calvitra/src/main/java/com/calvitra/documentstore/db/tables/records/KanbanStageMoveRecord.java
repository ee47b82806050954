/*
 * Holds one kanban stage move row as a jOOQ updatable record bound to KANBAN_STAGE_MOVE. Each
 * typed getter and setter reads or writes a fixed column index from 0 to 11, so these indexes must
 * follow the table's field order. The record can be built empty, from twelve values, or from a
 * KanbanStageMove pojo. The two filling constructors then clear the changed flag on null columns,
 * so a later store writes only the values that were actually given.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.KanbanStageMove;

import java.time.LocalDateTime;
import java.util.UUID;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class KanbanStageMoveRecord extends UpdatableRecordImpl<KanbanStageMoveRecord> {

    private static final long serialVersionUID = 1L;

    // Column 0 of 12. Every accessor below uses a hard-coded index, so adding or reordering a
    // column in the table shifts all later indexes. The getter casts would then fail or read the
    // wrong value.
    public void setId(Integer value) {
        set(0, value);
    }

    public Integer getId() {
        return (Integer) get(0);
    }

    public void setWorkspaceId(Integer value) {
        set(1, value);
    }

    public Integer getWorkspaceId() {
        return (Integer) get(1);
    }

    public void setBoardType(String value) {
        set(2, value);
    }

    public String getBoardType() {
        return (String) get(2);
    }

    public void setEntityId(Long value) {
        set(3, value);
    }

    public Long getEntityId() {
        return (Long) get(3);
    }

    public void setMovedBy(String value) {
        set(4, value);
    }

    public String getMovedBy() {
        return (String) get(4);
    }

    public void setMovedAt(LocalDateTime value) {
        set(5, value);
    }

    public LocalDateTime getMovedAt() {
        return (LocalDateTime) get(5);
    }

    public void setFromStageName(String value) {
        set(6, value);
    }

    public String getFromStageName() {
        return (String) get(6);
    }

    public void setToStageName(String value) {
        set(7, value);
    }

    public String getToStageName() {
        return (String) get(7);
    }

    public void setDirection(String value) {
        set(8, value);
    }

    public String getDirection() {
        return (String) get(8);
    }

    public void setGateOutcome(String value) {
        set(9, value);
    }

    public String getGateOutcome() {
        return (String) get(9);
    }

    public void setSkipNote(String value) {
        set(10, value);
    }

    public String getSkipNote() {
        return (String) get(10);
    }

    public void setMoveGroupId(UUID value) {
        set(11, value);
    }

    public UUID getMoveGroupId() {
        return (UUID) get(11);
    }

    // Narrows jOOQ's untyped key to the table's one-column Integer primary key.
    @Override
    public Record1<Integer> key() {
        return (Record1) super.key();
    }

    // Empty record attached to the table, with every column null and nothing marked changed.
    public KanbanStageMoveRecord() {
        super(KanbanStageMove.KANBAN_STAGE_MOVE);
    }

    public KanbanStageMoveRecord(
            Integer id,
            Integer workspaceId,
            String boardType,
            Long entityId,
            String movedBy,
            LocalDateTime movedAt,
            String fromStageName,
            String toStageName,
            String direction,
            String gateOutcome,
            String skipNote,
            UUID moveGroupId
    ) {
        super(KanbanStageMove.KANBAN_STAGE_MOVE);

        setId(id);
        setWorkspaceId(workspaceId);
        setBoardType(boardType);
        setEntityId(entityId);
        setMovedBy(movedBy);
        setMovedAt(movedAt);
        setFromStageName(fromStageName);
        setToStageName(toStageName);
        setDirection(direction);
        setGateOutcome(gateOutcome);
        setSkipNote(skipNote);
        setMoveGroupId(moveGroupId);
        // Clears the changed flag on columns whose argument was null. For example, with id null
        // and workspaceId 3, only workspaceId and the other non-null columns stay marked, so an
        // insert omits id.
        resetChangedOnNotNull();
    }

    // A null pojo leaves the record empty instead of throwing. Otherwise each column is copied
    // from the pojo getter of the same name.
    public KanbanStageMoveRecord(com.calvitra.documentstore.db.tables.pojos.KanbanStageMove value) {
        super(KanbanStageMove.KANBAN_STAGE_MOVE);

        if (value != null) {
            setId(value.getId());
            setWorkspaceId(value.getWorkspaceId());
            setBoardType(value.getBoardType());
            setEntityId(value.getEntityId());
            setMovedBy(value.getMovedBy());
            setMovedAt(value.getMovedAt());
            setFromStageName(value.getFromStageName());
            setToStageName(value.getToStageName());
            setDirection(value.getDirection());
            setGateOutcome(value.getGateOutcome());
            setSkipNote(value.getSkipNote());
            setMoveGroupId(value.getMoveGroupId());
            // Runs only when a pojo was copied, with the same effect as in the full constructor:
            // null fields stay unmarked.
            resetChangedOnNotNull();
        }
    }
}
