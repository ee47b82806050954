/*
 * Describes the public.kanban_gate_response table to jOOQ so queries can use its six columns,
 * identity, primary key, single index, its one foreign key and one check constraint. Queries start
 * from the shared KANBAN_GATE_RESPONSE instance. Every as, rename and where call returns a new
 * object built through the private four-argument constructor and leaves the receiver unchanged.
 * KanbanGateResponsePath lets another table reach this one through a foreign key, and
 * kanbanStageMove() goes the other way, from a response row to the kanban_stage_move row named by
 * its move_id.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.KanbanGateResponseRecord;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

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
 * The column initializers pass this to createField before construction ends, which is why
 * this-escape is among the suppressed warnings.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class KanbanGateResponse extends TableImpl<KanbanGateResponseRecord> {

    // TableImpl is Serializable, so a fixed version id is kept.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.kanban_gate_response</code>
     */
    public static final KanbanGateResponse KANBAN_GATE_RESPONSE = new KanbanGateResponse();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<KanbanGateResponseRecord> getRecordType() {
        return KanbanGateResponseRecord.class;
    }

    /**
     * The column <code>public.kanban_gate_response.id</code>.
     */
    public final TableField<KanbanGateResponseRecord, Integer> ID = createField(
        DSL.name("id"),
        SQLDataType.INTEGER.nullable(false).identity(true),
        this,
        ""
    );

    /**
     * The column <code>public.kanban_gate_response.move_id</code>.
     */
    public final TableField<KanbanGateResponseRecord, Integer> MOVE_ID = createField(
        DSL.name("move_id"),
        SQLDataType.INTEGER.nullable(false),
        this,
        ""
    );

    /**
     * The column <code>public.kanban_gate_response.position</code>.
     */
    public final TableField<KanbanGateResponseRecord, Integer> POSITION = createField(
        DSL.name("position"),
        SQLDataType.INTEGER.nullable(false),
        this,
        ""
    );

    /**
     * The column <code>public.kanban_gate_response.question_text</code>.
     */
    public final TableField<KanbanGateResponseRecord, String> QUESTION_TEXT = createField(
        DSL.name("question_text"),
        SQLDataType.CLOB.nullable(false),
        this,
        ""
    );

    /**
     * The column <code>public.kanban_gate_response.question_type</code>.
     */
    public final TableField<KanbanGateResponseRecord, String> QUESTION_TYPE = createField(
        DSL.name("question_type"),
        SQLDataType.VARCHAR(20).nullable(false),
        this,
        ""
    );

    /**
     * The column <code>public.kanban_gate_response.answer</code>.
     */
    public final TableField<KanbanGateResponseRecord, String> ANSWER = createField(
        DSL.name("answer"),
        SQLDataType.CLOB.nullable(false),
        this,
        ""
    );

    // Alias constructor with no parameters and no filter. aliased is the table this object stands
    // for, or null when the object is itself the base table.
    private KanbanGateResponse(Name alias, Table<KanbanGateResponseRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private KanbanGateResponse(Name alias, Table<KanbanGateResponseRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema argument is null here, so getSchema below supplies PUBLIC for unaliased
        // objects. The comment is empty and the options mark a plain table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.kanban_gate_response</code> table
     * reference
     */
    public KanbanGateResponse(String alias) {
        // The alias wraps the shared reference instance, so columns resolve to
        // public.kanban_gate_response while SQL shows only the alias name.
        this(DSL.name(alias), KANBAN_GATE_RESPONSE);
    }

    /**
     * Create an aliased <code>public.kanban_gate_response</code> table
     * reference
     */
    public KanbanGateResponse(Name alias) {
        this(alias, KANBAN_GATE_RESPONSE);
    }

    /**
     * Create a <code>public.kanban_gate_response</code> table reference
     */
    public KanbanGateResponse() {
        // With aliased null this is the unaliased table named kanban_gate_response, which is how
        // the static reference instance is built.
        this(DSL.name("kanban_gate_response"), null);
    }

    // Path constructor: path is the table the join starts from. Callers pass a foreign key as
    // childPath (kanbanStageMove below) or an inverse key as parentPath
    // (KanbanStageMove.kanbanGateResponse), with the other argument null.
    public <O extends Record> KanbanGateResponse(Table<O> path, ForeignKey<O, KanbanGateResponseRecord> childPath, InverseForeignKey<O, KanbanGateResponseRecord> parentPath) {
        // KANBAN_GATE_RESPONSE is passed as the aliased table, so the path reuses the reference
        // instance's columns and keys.
        super(path, childPath, parentPath, KANBAN_GATE_RESPONSE);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class KanbanGateResponsePath extends KanbanGateResponse implements Path<KanbanGateResponseRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Public entry used by other tables' join methods.
         */
        public <O extends Record> KanbanGateResponsePath(Table<O> path, ForeignKey<O, KanbanGateResponseRecord> childPath, InverseForeignKey<O, KanbanGateResponseRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Used only by the as overrides below, to alias an existing path.
         */
        private KanbanGateResponsePath(Name alias, Table<KanbanGateResponseRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * The as overrides return KanbanGateResponsePath rather than the base type, so an aliased
         * path can still be used for path joins.
         */
        @Override
        public KanbanGateResponsePath as(String alias) {
            return new KanbanGateResponsePath(DSL.name(alias), this);
        }

        @Override
        public KanbanGateResponsePath as(Name alias) {
            return new KanbanGateResponsePath(alias, this);
        }

        @Override
        public KanbanGateResponsePath as(Table<?> alias) {
            // Only the given table's qualified name is used; its columns and keys are ignored.
            return new KanbanGateResponsePath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased reference reports no schema, so SQL names it by the alias alone instead of
        // qualifying it with public.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // The only index declared for this table. Arrays.asList gives a fixed-size list, so
        // callers cannot add to it.
        return Arrays.asList(Indexes.IDX_GATE_RESPONSE_MOVE);
    }

    @Override
    public Identity<KanbanGateResponseRecord, Integer> getIdentity() {
        // The ID column is declared identity(true). This unchecked cast narrows the inherited
        // identity to that Integer column.
        return (Identity<KanbanGateResponseRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<KanbanGateResponseRecord> getPrimaryKey() {
        return Keys.KANBAN_GATE_RESPONSE_PKEY;
    }

    @Override
    public List<ForeignKey<KanbanGateResponseRecord, ?>> getReferences() {
        // The one outgoing key, from move_id to kanban_stage_move. kanbanStageMove() builds its
        // join on this same key.
        return Arrays.asList(Keys.KANBAN_GATE_RESPONSE__KANBAN_GATE_RESPONSE_MOVE_ID_FKEY);
    }

    // Cached join path, transient so it is not serialized. After deserialization it is null and is
    // rebuilt on the next call.
    private transient KanbanStageMove.KanbanStageMovePath _kanbanStageMove;

    /**
     * Get the implicit join path to the
     * <code>public.kanban_stage_move</code> table.
     */
    public KanbanStageMove.KanbanStageMovePath kanbanStageMove() {
        // Built on first use, then reused, so repeated calls on one table object return the same
        // path.
        if (_kanbanStageMove == null)
            _kanbanStageMove = new KanbanStageMove.KanbanStageMovePath(this, Keys.KANBAN_GATE_RESPONSE__KANBAN_GATE_RESPONSE_MOVE_ID_FKEY, null);

        return _kanbanStageMove;
    }

    @Override
    public List<Check<KanbanGateResponseRecord>> getChecks() {
        // Mirrors the database check that question_type is YES_NO, MULTIPLE_CHOICE or FREE_TEXT.
        // The final true marks the check as enforced.
        return Arrays.asList(
            Internal.createCheck(this, DSL.name("kanban_gate_response_question_type_check"), "(((question_type)::text = ANY (ARRAY[('YES_NO'::character varying)::text, ('MULTIPLE_CHOICE'::character varying)::text, ('FREE_TEXT'::character varying)::text])))", true)
        );
    }

    @Override
    public KanbanGateResponse as(String alias) {
        // Aliases this object as it stands. For example, new KanbanGateResponse("a").as("b") wraps
        // the "a" alias, not the base table.
        return new KanbanGateResponse(DSL.name(alias), this);
    }

    @Override
    public KanbanGateResponse as(Name alias) {
        return new KanbanGateResponse(alias, this);
    }

    @Override
    public KanbanGateResponse as(Table<?> alias) {
        return new KanbanGateResponse(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public KanbanGateResponse rename(String name) {
        // Unlike as, rename passes null for aliased, so the result is a base table under the new
        // name rather than an alias.
        return new KanbanGateResponse(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public KanbanGateResponse rename(Name name) {
        return new KanbanGateResponse(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public KanbanGateResponse rename(Table<?> name) {
        return new KanbanGateResponse(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public KanbanGateResponse where(Condition condition) {
        // Keeps the current name and, when this object is an alias, keeps aliasing it. The
        // condition becomes the filter of the inline derived table.
        return new KanbanGateResponse(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public KanbanGateResponse where(Collection<? extends Condition> conditions) {
        // Joins the conditions with AND, then hands the result to where(Condition).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public KanbanGateResponse where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public KanbanGateResponse where(Field<Boolean> condition) {
        // Wraps a boolean column or expression as a condition.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public KanbanGateResponse where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public KanbanGateResponse where(String condition) {
        // The string is placed into the SQL as written.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public KanbanGateResponse where(String condition, Object... binds) {
        // The text is placed into the SQL as written, and binds are passed as bind values for its
        // placeholders.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public KanbanGateResponse where(String condition, QueryPart... parts) {
        // Query parts are spliced into the placeholders of the template text.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public KanbanGateResponse whereExists(Select<?> select) {
        // Keeps only rows for which the subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public KanbanGateResponse whereNotExists(Select<?> select) {
        // Keeps only rows for which the subquery returns no row.
        return where(DSL.notExists(select));
    }
}
