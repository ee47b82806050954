/*
 * Models the public.opportunity_kanban_position table for jOOQ, with its five columns, keys, check
 * constraint and foreign-key join paths, so queries against it can be built with typed fields. The
 * static OPPORTUNITY_KANBAN_POSITION instance is the unaliased reference. The as(), rename() and
 * where() methods each return a new instance instead of changing the receiver. Join paths to the
 * kanban columns and opportunity tables are built lazily and cached per instance. The nested Path
 * subtype lets other tables reach this one through their foreign keys, and it stays a Path when
 * aliased.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.OpportunityKanbanPositionRecord;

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

/**
 * Each instance stands for one use of the table in SQL: the plain table, an alias, a renamed copy,
 * a filtered derived table, or a join path from another table.
 */
@SuppressWarnings("this-escape")
public class OpportunityKanbanPosition extends TableImpl<OpportunityKanbanPositionRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.opportunity_kanban_position</code>
     */
    public static final OpportunityKanbanPosition OPPORTUNITY_KANBAN_POSITION = new OpportunityKanbanPosition();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<OpportunityKanbanPositionRecord> getRecordType() {
        // jOOQ creates records of this class for rows fetched from or stored through this table.
        return OpportunityKanbanPositionRecord.class;
    }

    /**
     * The column <code>public.opportunity_kanban_position.id</code>.
     */
    public final TableField<OpportunityKanbanPositionRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.opportunity_kanban_position.opportunity_id</code>.
     */
    public final TableField<OpportunityKanbanPositionRecord, Integer> OPPORTUNITY_ID = createField(DSL.name("opportunity_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.opportunity_kanban_position.column_id</code>.
     */
    public final TableField<OpportunityKanbanPositionRecord, Integer> COLUMN_ID = createField(DSL.name("column_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.opportunity_kanban_position.position</code>.
     */
    public final TableField<OpportunityKanbanPositionRecord, Integer> POSITION = createField(DSL.name("position"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.opportunity_kanban_position.moved_at</code>.
     */
    public final TableField<OpportunityKanbanPositionRecord, LocalDateTime> MOVED_AT = createField(DSL.name("moved_at"), SQLDataType.LOCALDATETIME(6).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.LOCALDATETIME)), this, "");

    /**
     * Alias constructor with no table parameters and no filter; aliased is the table that the
     * alias renames, or null for a plain table.
     */
    private OpportunityKanbanPosition(Name alias, Table<OpportunityKanbanPositionRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private OpportunityKanbanPosition(Name alias, Table<OpportunityKanbanPositionRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema argument is null because getSchema below supplies it; the table comment is
        // empty.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.opportunity_kanban_position</code> table
     * reference
     */
    public OpportunityKanbanPosition(String alias) {
        // The alias always points at the reference instance, so new OpportunityKanbanPosition("p")
        // reads the same table under the name p.
        this(DSL.name(alias), OPPORTUNITY_KANBAN_POSITION);
    }

    /**
     * Create an aliased <code>public.opportunity_kanban_position</code> table
     * reference
     */
    public OpportunityKanbanPosition(Name alias) {
        this(alias, OPPORTUNITY_KANBAN_POSITION);
    }

    /**
     * Create a <code>public.opportunity_kanban_position</code> table reference
     */
    public OpportunityKanbanPosition() {
        // No aliased table is given, so the name is the table's own; the static reference instance
        // is built this way.
        this(DSL.name("opportunity_kanban_position"), null);
    }

    /**
     * Used when another table navigates here: path is that table, childPath a key from it to this
     * table and parentPath the inverse key, which jOOQ uses to render the implicit join.
     */
    public <O extends Record> OpportunityKanbanPosition(Table<O> path, ForeignKey<O, OpportunityKanbanPositionRecord> childPath, InverseForeignKey<O, OpportunityKanbanPositionRecord> parentPath) {
        super(path, childPath, parentPath, OPPORTUNITY_KANBAN_POSITION);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    @SuppressWarnings("this-escape")
    public static class OpportunityKanbanPositionPath extends OpportunityKanbanPosition implements Path<OpportunityKanbanPositionRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Called from the join-path getters of tables linked to this one by a foreign key.
         */
        public <O extends Record> OpportunityKanbanPositionPath(Table<O> path, ForeignKey<O, OpportunityKanbanPositionRecord> childPath, InverseForeignKey<O, OpportunityKanbanPositionRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Reached only through the as overrides below, which pass the receiver as the aliased
         * table.
         */
        private OpportunityKanbanPositionPath(Name alias, Table<OpportunityKanbanPositionRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * Overridden so that aliasing a path still yields a Path, which keeps it usable in
         * path-based joins.
         */
        @Override
        public OpportunityKanbanPositionPath as(String alias) {
            return new OpportunityKanbanPositionPath(DSL.name(alias), this);
        }

        @Override
        public OpportunityKanbanPositionPath as(Name alias) {
            return new OpportunityKanbanPositionPath(alias, this);
        }

        @Override
        public OpportunityKanbanPositionPath as(Table<?> alias) {
            return new OpportunityKanbanPositionPath(alias.getQualifiedName(), this);
        }
    }

    /**
     * The schema of the table
     */
    @Override
    public Schema getSchema() {
        // An aliased table returns null so that SQL names it by its alias only; otherwise the
        // table lives in the public schema.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public Identity<OpportunityKanbanPositionRecord, Integer> getIdentity() {
        // The cast narrows the superclass result to this record type and Integer, matching ID, the
        // one column declared identity(true).
        return (Identity<OpportunityKanbanPositionRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<OpportunityKanbanPositionRecord> getPrimaryKey() {
        return Keys.OPPORTUNITY_KANBAN_POSITION_PKEY;
    }

    @Override
    public List<UniqueKey<OpportunityKanbanPositionRecord>> getUniqueKeys() {
        // Two unique keys; by their names, one spans column_id with position and the other
        // opportunity_id alone.
        return Arrays.asList(Keys.OPPORTUNITY_KANBAN_POSITION_COLUMN_ID_POSITION_KEY, Keys.OPPORTUNITY_KANBAN_POSITION_OPPORTUNITY_ID_KEY);
    }

    @Override
    public List<ForeignKey<OpportunityKanbanPositionRecord, ?>> getReferences() {
        // Foreign keys to the kanban column and the opportunity; kanbanColumns() and opportunity()
        // build their join paths from these same keys.
        return Arrays.asList(Keys.OPPORTUNITY_KANBAN_POSITION__OPPORTUNITY_KANBAN_POSITION_COLUMN_ID_FKEY, Keys.OPPORTUNITY_KANBAN_POSITION__OPPORTUNITY_KANBAN_POSITION_OPPORTUNITY_ID_FKEY);
    }

    /**
     * Cached join path, transient so it is left out of serialization and rebuilt on the first call
     * afterwards.
     */
    private transient KanbanColumns.KanbanColumnsPath _kanbanColumns;

    /**
     * Get the implicit join path to the
     * <code>public.opportunity_kanban_position_column_id_fkey</code> key.
     */
    public KanbanColumns.KanbanColumnsPath kanbanColumns() {
        // Built on the first call with this instance as the origin, so a path taken from an alias
        // joins from that alias.
        if (_kanbanColumns == null)
            _kanbanColumns = new KanbanColumns.KanbanColumnsPath(this, Keys.OPPORTUNITY_KANBAN_POSITION__OPPORTUNITY_KANBAN_POSITION_COLUMN_ID_FKEY, null);

        return _kanbanColumns;
    }

    private transient Opportunity.OpportunityPath _opportunity;

    /**
     * Get the implicit join path to the
     * <code>public.opportunity_kanban_position_opportunity_id_fkey</code> key.
     */
    public Opportunity.OpportunityPath opportunity() {
        // Same lazy caching as kanbanColumns(), keyed on the opportunity_id foreign key.
        if (_opportunity == null)
            _opportunity = new Opportunity.OpportunityPath(this, Keys.OPPORTUNITY_KANBAN_POSITION__OPPORTUNITY_KANBAN_POSITION_OPPORTUNITY_ID_FKEY, null);

        return _opportunity;
    }

    @Override
    public List<Check<OpportunityKanbanPositionRecord>> getChecks() {
        // The database rejects a negative position, so positions count from 0 upward; true marks
        // the check as enforced.
        return Arrays.asList(
            Internal.createCheck(this, DSL.name("opportunity_kanban_position_position_check"), "((\"position\" >= 0))", true)
        );
    }

    /**
     * Returns a new aliased instance whose aliased table is this one; the receiver is unchanged.
     */
    @Override
    public OpportunityKanbanPosition as(String alias) {
        return new OpportunityKanbanPosition(DSL.name(alias), this);
    }

    @Override
    public OpportunityKanbanPosition as(Name alias) {
        return new OpportunityKanbanPosition(alias, this);
    }

    @Override
    public OpportunityKanbanPosition as(Table<?> alias) {
        return new OpportunityKanbanPosition(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunityKanbanPosition rename(String name) {
        // Rename passes null as the aliased table, so the result is a plain table under the new
        // name with no link to any alias.
        return new OpportunityKanbanPosition(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunityKanbanPosition rename(Name name) {
        return new OpportunityKanbanPosition(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunityKanbanPosition rename(Table<?> name) {
        return new OpportunityKanbanPosition(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityKanbanPosition where(Condition condition) {
        // The derived table keeps this table's qualified name and links back to this only when it
        // is aliased; for example, t.where(t.POSITION.eq(0)) reads only rows at position 0.
        return new OpportunityKanbanPosition(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityKanbanPosition where(Collection<? extends Condition> conditions) {
        // All conditions are joined with AND, then handled by where(Condition).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityKanbanPosition where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityKanbanPosition where(Field<Boolean> condition) {
        // A boolean field is wrapped as a condition that holds where the field is true.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityKanbanPosition where(SQL condition) {
        // Plain SQL is rendered as written, so it is not checked against this table's columns.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityKanbanPosition where(String condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityKanbanPosition where(String condition, Object... binds) {
        // Values in binds are bound, in order, to the ? placeholders in the text.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityKanbanPosition where(String condition, QueryPart... parts) {
        // Parts are rendered into the {0}, {1} placeholders in the text.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityKanbanPosition whereExists(Select<?> select) {
        // Keeps rows for which the subquery returns at least one row; a correlated subquery can
        // refer to this table's columns.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityKanbanPosition whereNotExists(Select<?> select) {
        // Keeps rows for which the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
