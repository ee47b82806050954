/*
 * Describes the public.kanban_stage_move table to jOOQ: twelve columns, identity, primary key, two
 * indexes, one foreign key to workspaces and three check constraints. Each row holds a workspace,
 * a board type, an entity id, who made the move and when, from and to stage names, a direction, a
 * gate outcome, an optional skip note and a group UUID. Queries start from the shared
 * KANBAN_STAGE_MOVE instance. Every as, rename and where call returns a new object and leaves the
 * receiver unchanged. workspaces() joins up to the parent workspace, and kanbanGateResponse()
 * joins down to the gate response rows whose move_id points here.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.KanbanStageMoveRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.jooq.Check;
import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Identity;
import org.jooq.Index;
import org.jooq.InverseForeignKey;
import org.jooq.Name;
import org.jooq.Path;
import org.jooq.PlainSQL;
import org.jooq.QueryPart;
import org.jooq.Record;
import org.jooq.SQL;
import org.jooq.Schema;
import org.jooq.Select;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.Internal;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * this-escape is suppressed because each column initializer passes this to createField while the
 * object is still being built.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class KanbanStageMove extends TableImpl<KanbanStageMoveRecord> {

    // Fixed serial version for the Serializable TableImpl base.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.kanban_stage_move</code>
     */
    public static final KanbanStageMove KANBAN_STAGE_MOVE = new KanbanStageMove();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<KanbanStageMoveRecord> getRecordType() {
        // Rows fetched through this table are materialized as KanbanStageMoveRecord.
        return KanbanStageMoveRecord.class;
    }

    /**
     * The column <code>public.kanban_stage_move.id</code>.
     */
    public final TableField<KanbanStageMoveRecord, Integer> ID = createField(
        DSL.name("id"),
        SQLDataType.INTEGER.nullable(false).identity(true),
        this,
        ""
    );

    /**
     * The column <code>public.kanban_stage_move.workspace_id</code>.
     */
    public final TableField<KanbanStageMoveRecord, Integer> WORKSPACE_ID = createField(
        DSL.name("workspace_id"),
        SQLDataType.INTEGER.nullable(false),
        this,
        ""
    );

    /**
     * The column <code>public.kanban_stage_move.board_type</code>.
     */
    public final TableField<KanbanStageMoveRecord, String> BOARD_TYPE = createField(
        DSL.name("board_type"),
        SQLDataType.VARCHAR(20).nullable(false),
        this,
        ""
    );

    /**
     * The column <code>public.kanban_stage_move.entity_id</code>.
     */
    public final TableField<KanbanStageMoveRecord, Long> ENTITY_ID = createField(
        DSL.name("entity_id"),
        SQLDataType.BIGINT.nullable(false),
        this,
        ""
    );

    /**
     * The column <code>public.kanban_stage_move.moved_by</code>.
     */
    public final TableField<KanbanStageMoveRecord, String> MOVED_BY = createField(
        DSL.name("moved_by"),
        SQLDataType.VARCHAR(160).nullable(false),
        this,
        ""
    );

    /**
     * The column <code>public.kanban_stage_move.moved_at</code>.
     */
    public final TableField<KanbanStageMoveRecord, LocalDateTime> MOVED_AT = createField(
        DSL.name("moved_at"),
        SQLDataType.LOCALDATETIME(6).nullable(false),
        this,
        ""
    );

    /**
     * The column <code>public.kanban_stage_move.from_stage_name</code>.
     */
    public final TableField<KanbanStageMoveRecord, String> FROM_STAGE_NAME = createField(
        DSL.name("from_stage_name"),
        SQLDataType.VARCHAR(255).nullable(false),
        this,
        ""
    );

    /**
     * The column <code>public.kanban_stage_move.to_stage_name</code>.
     */
    public final TableField<KanbanStageMoveRecord, String> TO_STAGE_NAME = createField(
        DSL.name("to_stage_name"),
        SQLDataType.VARCHAR(255).nullable(false),
        this,
        ""
    );

    /**
     * The column <code>public.kanban_stage_move.direction</code>.
     */
    public final TableField<KanbanStageMoveRecord, String> DIRECTION = createField(
        DSL.name("direction"),
        SQLDataType.VARCHAR(10).nullable(false),
        this,
        ""
    );

    /**
     * The column <code>public.kanban_stage_move.gate_outcome</code>.
     */
    public final TableField<KanbanStageMoveRecord, String> GATE_OUTCOME = createField(
        DSL.name("gate_outcome"),
        SQLDataType.VARCHAR(20).nullable(false),
        this,
        ""
    );

    /**
     * The column <code>public.kanban_stage_move.skip_note</code>.
     */
    public final TableField<KanbanStageMoveRecord, String> SKIP_NOTE = createField(
        DSL.name("skip_note"),
        SQLDataType.CLOB,
        this,
        ""
    );

    /**
     * The column <code>public.kanban_stage_move.move_group_id</code>.
     */
    public final TableField<KanbanStageMoveRecord, UUID> MOVE_GROUP_ID = createField(
        DSL.name("move_group_id"),
        SQLDataType.UUID.nullable(false),
        this,
        ""
    );

    // skip_note is the only column declared without nullable(false). moved_at keeps six
    // fractional-second digits, and entity_id is a BIGINT (Long) while id is an INTEGER.
    private KanbanStageMove(Name alias, Table<KanbanStageMoveRecord> aliased) {
        // Alias constructor with no table parameters and no filter condition.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private KanbanStageMove(Name alias, Table<KanbanStageMoveRecord> aliased, Field<?>[] parameters, Condition where) {
        // No schema is passed, and getSchema decides it: PUBLIC when unaliased, null when aliased.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.kanban_stage_move</code> table reference
     */
    public KanbanStageMove(String alias) {
        // Wraps the reference instance, so columns resolve to kanban_stage_move while SQL uses the
        // alias.
        this(DSL.name(alias), KANBAN_STAGE_MOVE);
    }

    /**
     * Create an aliased <code>public.kanban_stage_move</code> table reference
     */
    public KanbanStageMove(Name alias) {
        this(alias, KANBAN_STAGE_MOVE);
    }

    /**
     * Create a <code>public.kanban_stage_move</code> table reference
     */
    public KanbanStageMove() {
        // The unaliased base table, which is how KANBAN_STAGE_MOVE is built.
        this(DSL.name("kanban_stage_move"), null);
    }

    // Path constructor used by join methods of other tables, such as
    // KanbanGateResponse.kanbanStageMove, which passes its move_id foreign key and a null inverse
    // key.
    public <O extends Record> KanbanStageMove(Table<O> path, ForeignKey<O, KanbanStageMoveRecord> childPath, InverseForeignKey<O, KanbanStageMoveRecord> parentPath) {
        // The reference instance is passed as the aliased table, so the path shares its columns
        // and keys.
        super(path, childPath, parentPath, KANBAN_STAGE_MOVE);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class KanbanStageMovePath extends KanbanStageMove implements Path<KanbanStageMoveRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Public so other tables can open a join path to this one.
         */
        public <O extends Record> KanbanStageMovePath(Table<O> path, ForeignKey<O, KanbanStageMoveRecord> childPath, InverseForeignKey<O, KanbanStageMoveRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Only the as overrides below call this, to alias an existing path.
         */
        private KanbanStageMovePath(Name alias, Table<KanbanStageMoveRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * Returns the Path subtype so the aliased result can still take part in path joins.
         */
        @Override
        public KanbanStageMovePath as(String alias) {
            return new KanbanStageMovePath(DSL.name(alias), this);
        }

        @Override
        public KanbanStageMovePath as(Name alias) {
            return new KanbanStageMovePath(alias, this);
        }

        @Override
        public KanbanStageMovePath as(Table<?> alias) {
            // Only the given table's qualified name is used; its fields are not copied.
            return new KanbanStageMovePath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliased references drop the schema, so SQL uses the bare alias.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Two indexes are declared. The list is fixed-size.
        return Arrays.asList(Indexes.IDX_STAGE_MOVE_ACTIVITY, Indexes.IDX_STAGE_MOVE_BOARD_SCAN);
    }

    @Override
    public Identity<KanbanStageMoveRecord, Integer> getIdentity() {
        // Unchecked cast narrowing the identity to the Integer id column, which is declared
        // identity(true).
        return (Identity<KanbanStageMoveRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<KanbanStageMoveRecord> getPrimaryKey() {
        // Primary key constant shared with the rest of the schema model.
        return Keys.KANBAN_STAGE_MOVE_PKEY;
    }

    @Override
    public List<ForeignKey<KanbanStageMoveRecord, ?>> getReferences() {
        // The one outgoing key, from workspace_id to workspaces. workspaces() reuses it.
        return Arrays.asList(Keys.KANBAN_STAGE_MOVE__KANBAN_STAGE_MOVE_WORKSPACE_ID_FKEY);
    }

    // Lazily built join path, transient so serialization drops it and it is rebuilt on the next
    // call.
    private transient Workspaces.WorkspacesPath _workspaces;

    /**
     * Get the implicit join path to the <code>public.workspaces</code> table.
     */
    public Workspaces.WorkspacesPath workspaces() {
        // Created on first call, then the same object is returned for this table instance.
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.KANBAN_STAGE_MOVE__KANBAN_STAGE_MOVE_WORKSPACE_ID_FKEY, null);

        return _workspaces;
    }

    // Cache for the to-many path to gate responses, held separately from the workspaces path.
    private transient KanbanGateResponse.KanbanGateResponsePath _kanbanGateResponse;

    /**
     * Get the implicit to-many join path to the
     * <code>public.kanban_gate_response</code> table
     */
    public KanbanGateResponse.KanbanGateResponsePath kanbanGateResponse() {
        // Passes a null child key and the inverse of the gate responses' move_id key. The path
        // therefore runs from one move to its response rows, which may be several per move.
        if (_kanbanGateResponse == null)
            _kanbanGateResponse = new KanbanGateResponse.KanbanGateResponsePath(this, null, Keys.KANBAN_GATE_RESPONSE__KANBAN_GATE_RESPONSE_MOVE_ID_FKEY.getInverseKey());

        return _kanbanGateResponse;
    }

    @Override
    public List<Check<KanbanStageMoveRecord>> getChecks() {
        // Mirrors three database checks: board_type PROPOSAL or OPPORTUNITY, direction FORWARD or
        // BACKWARD, gate_outcome ANSWERED, SKIPPED or UNGATED. Each is marked enforced.
        return Arrays.asList(
            Internal.createCheck(this, DSL.name("kanban_stage_move_board_type_check"), "(((board_type)::text = ANY (ARRAY[('PROPOSAL'::character varying)::text, ('OPPORTUNITY'::character varying)::text])))", true),
            Internal.createCheck(this, DSL.name("kanban_stage_move_direction_check"), "(((direction)::text = ANY (ARRAY[('FORWARD'::character varying)::text, ('BACKWARD'::character varying)::text])))", true),
            Internal.createCheck(this, DSL.name("kanban_stage_move_gate_outcome_check"), "(((gate_outcome)::text = ANY (ARRAY[('ANSWERED'::character varying)::text, ('SKIPPED'::character varying)::text, ('UNGATED'::character varying)::text])))", true)
        );
    }

    @Override
    public KanbanStageMove as(String alias) {
        // Aliases this object as it stands, so aliasing an alias wraps the inner alias.
        return new KanbanStageMove(DSL.name(alias), this);
    }

    @Override
    public KanbanStageMove as(Name alias) {
        return new KanbanStageMove(alias, this);
    }

    @Override
    public KanbanStageMove as(Table<?> alias) {
        return new KanbanStageMove(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public KanbanStageMove rename(String name) {
        // Passes null for aliased, so the result is a new base table named name rather than an
        // alias of this one.
        return new KanbanStageMove(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public KanbanStageMove rename(Name name) {
        return new KanbanStageMove(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public KanbanStageMove rename(Table<?> name) {
        return new KanbanStageMove(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public KanbanStageMove where(Condition condition) {
        // Keeps this name and, when aliased, this alias. The condition becomes the derived table's
        // filter.
        return new KanbanStageMove(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public KanbanStageMove where(Collection<? extends Condition> conditions) {
        // Joins the collection with AND and delegates to where(Condition).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public KanbanStageMove where(Condition... conditions) {
        // Same as the collection form, for varargs.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public KanbanStageMove where(Field<Boolean> condition) {
        // Turns a boolean field into a condition.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public KanbanStageMove where(SQL condition) {
        // The SQL object is embedded as written.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public KanbanStageMove where(String condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public KanbanStageMove where(String condition, Object... binds) {
        // The text is inlined as written, and binds are sent as bind values for its placeholders.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public KanbanStageMove where(String condition, QueryPart... parts) {
        // Query parts fill the template placeholders.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public KanbanStageMove whereExists(Select<?> select) {
        // Keeps only rows where the subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public KanbanStageMove whereNotExists(Select<?> select) {
        // Keeps only rows where the subquery returns no row.
        return where(DSL.notExists(select));
    }
}
