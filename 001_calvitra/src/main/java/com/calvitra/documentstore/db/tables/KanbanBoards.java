/*
 * Describes the public.kanban_boards table to jOOQ so queries can refer to its columns as typed
 * fields. The shared KANBAN_BOARDS instance is the usual entry point. as(), rename() and where()
 * each return a new KanbanBoards and leave the receiver unchanged. The columns are id, name,
 * description, workspace_id, created_at, updated_at, board_type and gate_mode. Keys, checks and
 * schema come back through overrides, so jOOQ can resolve joins and emit DDL. workspaces() and
 * kanbanColumns() build cached join paths to neighbouring tables, and KanbanBoardsPath is the form
 * other tables, such as KanbanColumns, use to reach this one.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.KanbanBoardsRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jooq.Check;
import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Identity;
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

@SuppressWarnings({"all", "unchecked", "rawtypes", "this-escape"})
public class KanbanBoards extends TableImpl<KanbanBoardsRecord> {

    // TableImpl is serializable; the fixed value keeps serialized table references readable by
    // classes carrying the same number.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.kanban_boards</code>
     */
    public static final KanbanBoards KANBAN_BOARDS = new KanbanBoards();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<KanbanBoardsRecord> getRecordType() {
        // jOOQ instantiates this record class for every row fetched through this table, so its
        // fields must line up with the columns declared below.
        return KanbanBoardsRecord.class;
    }

    /**
     * The column <code>public.kanban_boards.id</code>.
     */
    public final TableField<KanbanBoardsRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.kanban_boards.name</code>.
     */
    public final TableField<KanbanBoardsRecord, String> NAME = createField(DSL.name("name"), SQLDataType.VARCHAR(255).nullable(false), this, "");

    /**
     * The column <code>public.kanban_boards.description</code>.
     */
    public final TableField<KanbanBoardsRecord, String> DESCRIPTION = createField(DSL.name("description"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.kanban_boards.workspace_id</code>.
     */
    public final TableField<KanbanBoardsRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.kanban_boards.created_at</code>.
     */
    public final TableField<KanbanBoardsRecord, LocalDateTime> CREATED_AT = createField(DSL.name("created_at"), SQLDataType.LOCALDATETIME(6).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.LOCALDATETIME)), this, "");

    /**
     * The column <code>public.kanban_boards.updated_at</code>.
     */
    public final TableField<KanbanBoardsRecord, LocalDateTime> UPDATED_AT = createField(DSL.name("updated_at"), SQLDataType.LOCALDATETIME(6).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.LOCALDATETIME)), this, "");

    /**
     * The column <code>public.kanban_boards.board_type</code>.
     */
    public final TableField<KanbanBoardsRecord, String> BOARD_TYPE = createField(DSL.name("board_type"), SQLDataType.VARCHAR(20).nullable(false), this, "");

    /**
     * The column <code>public.kanban_boards.gate_mode</code>.
     */
    public final TableField<KanbanBoardsRecord, String> GATE_MODE = createField(DSL.name("gate_mode"), SQLDataType.VARCHAR(20).nullable(false).defaultValue(DSL.field(DSL.raw("'SOFT_GATE'::character varying"), SQLDataType.VARCHAR)), this, "");

    // Plain aliasing with no table parameters and no filter; the cast gives the null a concrete
    // array type so the call binds to the four-argument constructor.
    private KanbanBoards(Name alias, Table<KanbanBoardsRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private KanbanBoards(Name alias, Table<KanbanBoardsRecord> aliased, Field<?>[] parameters, Condition where) {
        // Every non-path constructor ends here. Schema is passed as null because getSchema()
        // supplies it, the comment is empty, and a non-null where turns the instance into an
        // inline derived table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.kanban_boards</code> table reference
     */
    public KanbanBoards(String alias) {
        // Wraps the string in a Name and points the alias at the shared KANBAN_BOARDS instance, so
        // the result renders as "kanban_boards AS alias".
        this(DSL.name(alias), KANBAN_BOARDS);
    }

    /**
     * Create an aliased <code>public.kanban_boards</code> table reference
     */
    public KanbanBoards(Name alias) {
        // Same as the String overload but takes a Name that is already built, which can carry
        // quoting or qualification.
        this(alias, KANBAN_BOARDS);
    }

    /**
     * Create a <code>public.kanban_boards</code> table reference
     */
    public KanbanBoards() {
        // With no aliased table, the name is the real table name; this is how the static
        // KANBAN_BOARDS instance itself is built.
        this(DSL.name("kanban_boards"), null);
    }

    public <O extends Record> KanbanBoards(Table<O> path, ForeignKey<O, KanbanBoardsRecord> childPath, InverseForeignKey<O, KanbanBoardsRecord> parentPath) {
        // Join-path constructor. path is the table the navigation starts from; the callers in this
        // document pass exactly one of childPath (a to-one step along a foreign key) or parentPath
        // (a to-many step along an inverse key).
        super(path, childPath, parentPath, KANBAN_BOARDS);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class KanbanBoardsPath extends KanbanBoards implements Path<KanbanBoardsRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Used by other tables' navigation methods, for example KanbanColumns.kanbanBoards(),
         * which walks from a column to its board.
         */
        public <O extends Record> KanbanBoardsPath(Table<O> path, ForeignKey<O, KanbanBoardsRecord> childPath, InverseForeignKey<O, KanbanBoardsRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private KanbanBoardsPath(Name alias, Table<KanbanBoardsRecord> aliased) {
            // Reached only from the as() overrides below, so an aliased path stays a Path and
            // still supports implicit joins.
            super(alias, aliased);
        }

        @Override
        public KanbanBoardsPath as(String alias) {
            // Aliases around this path object rather than KANBAN_BOARDS, so the join information
            // it carries is kept.
            return new KanbanBoardsPath(DSL.name(alias), this);
        }

        @Override
        public KanbanBoardsPath as(Name alias) {
            return new KanbanBoardsPath(alias, this);
        }

        @Override
        public KanbanBoardsPath as(Table<?> alias) {
            // Only the alias table's qualified name is taken; its columns and other properties are
            // ignored.
            return new KanbanBoardsPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased reference is written by its alias alone, so it reports no schema; the base
        // table reports PUBLIC so SQL qualifies it as public.kanban_boards.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public Identity<KanbanBoardsRecord, Integer> getIdentity() {
        // The narrowing cast is needed because the ID column is declared identity(true) with
        // Integer values, while the superclass returns a wildcard type.
        return (Identity<KanbanBoardsRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<KanbanBoardsRecord> getPrimaryKey() {
        // Primary key used by record store and refresh operations to find the row.
        return Keys.KANBAN_BOARDS_PKEY;
    }

    @Override
    public List<UniqueKey<KanbanBoardsRecord>> getUniqueKeys() {
        // The one unique key declared besides the primary key; an insert that collides with it is
        // rejected by the database.
        return Arrays.asList(Keys.UQ_KANBAN_BOARDS_WORKSPACE_TYPE);
    }

    @Override
    public List<ForeignKey<KanbanBoardsRecord, ?>> getReferences() {
        // The only outgoing foreign key, the same one workspaces() follows.
        return Arrays.asList(Keys.KANBAN_BOARDS__KANBAN_BOARDS_WORKSPACE_ID_FKEY);
    }

    // Cached path; it is transient so it is left out of serialization and rebuilt on the next call
    // to workspaces().
    private transient Workspaces.WorkspacesPath _workspaces;

    /**
     * Get the implicit join path to the <code>public.workspaces</code> table.
     */
    public Workspaces.WorkspacesPath workspaces() {
        // Built on first use and then reused. This table is passed as the origin and the foreign
        // key as childPath, so each board joins to at most one workspace row. Because workspace_id
        // is nullable, a board may have no match.
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.KANBAN_BOARDS__KANBAN_BOARDS_WORKSPACE_ID_FKEY, null);

        return _workspaces;
    }

    private transient KanbanColumns.KanbanColumnsPath _kanbanColumns;

    /**
     * Get the implicit to-many join path to the <code>public.kanban_columns</code>
     * table
     */
    public KanbanColumns.KanbanColumnsPath kanbanColumns() {
        // To-many direction: childPath is null and parentPath is the inverse of the kanban_columns
        // board_id key. Joining through it yields one row per column of the board, for example a
        // board with 4 columns gives 4 rows.
        if (_kanbanColumns == null)
            _kanbanColumns = new KanbanColumns.KanbanColumnsPath(this, null, Keys.KANBAN_COLUMNS__KANBAN_COLUMNS_BOARD_ID_FKEY.getInverseKey());

        return _kanbanColumns;
    }

    @Override
    public List<Check<KanbanBoardsRecord>> getChecks() {
        // Both checks are enforced (the final true). board_type is NOT NULL with no default, so an
        // insert must supply PROPOSAL or OPPORTUNITY. gate_mode falls back to SOFT_GATE, one of
        // its three allowed values.
        return Arrays.asList(
            Internal.createCheck(this, DSL.name("chk_kanban_boards_board_type"), "(((board_type)::text = ANY (ARRAY[('PROPOSAL'::character varying)::text, ('OPPORTUNITY'::character varying)::text])))", true),
            Internal.createCheck(this, DSL.name("chk_kanban_boards_gate_mode"), "(((gate_mode)::text = ANY (ARRAY[('NO_GATE'::character varying)::text, ('SOFT_GATE'::character varying)::text, ('HARD_GATE'::character varying)::text])))", true)
        );
    }

    @Override
    public KanbanBoards as(String alias) {
        // The receiver becomes the aliased table, so aliasing an already aliased reference wraps
        // that alias in turn.
        return new KanbanBoards(DSL.name(alias), this);
    }

    @Override
    public KanbanBoards as(Name alias) {
        return new KanbanBoards(alias, this);
    }

    @Override
    public KanbanBoards as(Table<?> alias) {
        return new KanbanBoards(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public KanbanBoards rename(String name) {
        // Passing null as the aliased table makes this a different table name with the same
        // columns, not an alias of kanban_boards; rendered SQL uses the new name directly.
        return new KanbanBoards(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public KanbanBoards rename(Name name) {
        return new KanbanBoards(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public KanbanBoards rename(Table<?> name) {
        return new KanbanBoards(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public KanbanBoards where(Condition condition) {
        // Keeps the current name, and keeps the alias link only when this instance is aliased.
        // Example: KANBAN_BOARDS.where(BOARD_TYPE.eq("PROPOSAL")) renders as a derived table that
        // holds only proposal boards.
        return new KanbanBoards(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public KanbanBoards where(Collection<? extends Condition> conditions) {
        // The collection is joined with AND and then handled by where(Condition), like all the
        // other overloads.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public KanbanBoards where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public KanbanBoards where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public KanbanBoards where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public KanbanBoards where(String condition) {
        // The text is placed into the SQL exactly as given; nothing escapes or checks it.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public KanbanBoards where(String condition, Object... binds) {
        // Values passed in binds are sent as bind values for the placeholders in the text, not
        // pasted into it.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public KanbanBoards where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public KanbanBoards whereExists(Select<?> select) {
        // Rows are kept only when the subquery returns at least one row; the subquery can refer to
        // this table's columns to correlate.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public KanbanBoards whereNotExists(Select<?> select) {
        // The inverse of whereExists: rows are kept only when the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
