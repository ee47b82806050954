/*
 * Maps one KANBAN_STAGE_QUESTION row onto a jOOQ updatable record, with typed accessors over
 * column indexes 0 to 5. It can be built empty, from six values, or by copying a
 * KanbanStageQuestion pojo.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.KanbanStageQuestion;

import org.jooq.JSONB;
import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class KanbanStageQuestionRecord extends UpdatableRecordImpl<KanbanStageQuestionRecord> {

    private static final long serialVersionUID = 1L;

    public void setId(Integer value) {
        set(0, value);
    }

    public Integer getId() {
        return (Integer) get(0);
    }

    public void setColumnId(Integer value) {
        set(1, value);
    }

    public Integer getColumnId() {
        return (Integer) get(1);
    }

    public void setPosition(Integer value) {
        set(2, value);
    }

    public Integer getPosition() {
        return (Integer) get(2);
    }

    public void setQuestionType(String value) {
        set(3, value);
    }

    public String getQuestionType() {
        return (String) get(3);
    }

    public void setText(String value) {
        set(4, value);
    }

    public String getText() {
        return (String) get(4);
    }

    // Options is held as jOOQ JSONB, so the record keeps the JSON text as given and does no
    // parsing or validation.
    public void setOptions(JSONB value) {
        set(5, value);
    }

    public JSONB getOptions() {
        return (JSONB) get(5);
    }

    // Casts the key to the table's single Integer primary key column.
    @Override
    public Record1<Integer> key() {
        return (Record1) super.key();
    }

    public KanbanStageQuestionRecord() {
        super(KanbanStageQuestion.KANBAN_STAGE_QUESTION);
    }

    public KanbanStageQuestionRecord(
            Integer id,
            Integer columnId,
            Integer position,
            String questionType,
            String text,
            JSONB options
    ) {
        super(KanbanStageQuestion.KANBAN_STAGE_QUESTION);

        setId(id);
        setColumnId(columnId);
        setPosition(position);
        setQuestionType(questionType);
        setText(text);
        setOptions(options);
        // Columns given as null lose their changed flag, so a store sends only the non-null ones.
        // With id null, columnId 7 and position 1, an insert omits id.
        resetChangedOnNotNull();
    }

    public KanbanStageQuestionRecord(com.calvitra.documentstore.db.tables.pojos.KanbanStageQuestion value) {
        super(KanbanStageQuestion.KANBAN_STAGE_QUESTION);

        // A null pojo yields an empty record, with no flags to reset.
        if (value != null) {
            setId(value.getId());
            setColumnId(value.getColumnId());
            setPosition(value.getPosition());
            setQuestionType(value.getQuestionType());
            setText(value.getText());
            setOptions(value.getOptions());
            resetChangedOnNotNull();
        }
    }
}
