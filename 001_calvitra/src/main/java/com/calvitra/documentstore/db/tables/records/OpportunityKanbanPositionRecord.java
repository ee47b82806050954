/*
 * Holds one row of documentstore.opportunity_kanban_position: an id, an opportunity_id, a
 * column_id, a position and a moved_at time, at indices 0 to 4. Each accessor reads or writes its
 * fixed slot, and the jOOQ base class tracks changed flags for later store or update calls. key()
 * returns a single-Integer primary key. Both filling constructors go through the setters and then
 * call resetChangedOnNotNull, so the rules for changed flags match the other records here.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.OpportunityKanbanPosition;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * Kanban column and position of an opportunity.
 */
public class OpportunityKanbanPositionRecord extends UpdatableRecordImpl<OpportunityKanbanPositionRecord> {

    /**
     * Serialization version; changing it makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>documentstore.opportunity_kanban_position.id</code>.
     */
    public void setId(java.lang.Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_kanban_position.id</code>.
     */
    public java.lang.Integer getId() {
        // Index 0 is id in this table, unlike the SAM.gov details record, where id sits at index
        // 45.
        return (java.lang.Integer) get(0);
    }

    /**
     * Setter for <code>documentstore.opportunity_kanban_position.opportunity_id</code>.
     */
    public void setOpportunityId(java.lang.Integer value) {
        set(1, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_kanban_position.opportunity_id</code>.
     */
    public java.lang.Integer getOpportunityId() {
        return (java.lang.Integer) get(1);
    }

    /**
     * Setter for <code>documentstore.opportunity_kanban_position.column_id</code>.
     */
    public void setColumnId(java.lang.Integer value) {
        set(2, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_kanban_position.column_id</code>.
     */
    public java.lang.Integer getColumnId() {
        // column_id and position are separate slots; moving a card means setting both, since the
        // record keeps no link between them.
        return (java.lang.Integer) get(2);
    }

    /**
     * Setter for <code>documentstore.opportunity_kanban_position.position</code>.
     */
    public void setPosition(java.lang.Integer value) {
        set(3, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_kanban_position.position</code>.
     */
    public java.lang.Integer getPosition() {
        // position is a boxed Integer with no range check here; negative values or values shared
        // by two cards in one column are not rejected at this level.
        return (java.lang.Integer) get(3);
    }

    /**
     * Setter for <code>documentstore.opportunity_kanban_position.moved_at</code>.
     */
    public void setMovedAt(java.time.LocalDateTime value) {
        set(4, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_kanban_position.moved_at</code>.
     */
    public java.time.LocalDateTime getMovedAt() {
        // moved_at is a LocalDateTime with no offset, unlike the OffsetDateTime columns of the
        // other records, so comparing it with those needs an explicit zone or offset.
        return (java.time.LocalDateTime) get(4);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------
    @Override
    public Record1<Integer> key() {
        // The raw cast narrows the key to one Integer column, which must match the key the table
        // declares.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached OpportunityKanbanPositionRecord
     */
    public OpportunityKanbanPositionRecord() {
        // Bound to OPPORTUNITY_KANBAN_POSITION, whose field order defines indices 0 to 4; the
        // record starts detached and must be attached before it is stored.
        super(OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION);
    }

    /**
     * Create a detached, initialised OpportunityKanbanPositionRecord
     */
    public OpportunityKanbanPositionRecord(java.lang.Integer id, java.lang.Integer opportunityId, java.lang.Integer columnId, java.lang.Integer position, java.time.LocalDateTime movedAt) {
        super(OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION);

        setId(id);
        setOpportunityId(opportunityId);
        setColumnId(columnId);
        setPosition(position);
        setMovedAt(movedAt);
        // Runs after all five setters, since it acts on the changed flags they set.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised OpportunityKanbanPositionRecord
     */
    public OpportunityKanbanPositionRecord(com.calvitra.documentstore.db.tables.pojos.OpportunityKanbanPosition value) {
        super(OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION);

        // With a null POJO, nothing is copied and all five slots stay null.
        if (value != null) {
            setId(value.getId());
            setOpportunityId(value.getOpportunityId());
            setColumnId(value.getColumnId());
            setPosition(value.getPosition());
            setMovedAt(value.getMovedAt());
            resetChangedOnNotNull();
        }
    }
}
