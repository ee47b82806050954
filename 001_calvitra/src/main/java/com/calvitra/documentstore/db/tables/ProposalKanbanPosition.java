/*
 * Describes the proposal_kanban_position table to jOOQ, so queries can name its columns, keys and
 * indexes with their Java types. PROPOSAL_KANBAN_POSITION is the unaliased base instance. The
 * aliasing, renaming and where methods each build a new instance that either points back at a
 * table or starts from a fresh name. Two cached join paths lead from a row here to kanban_columns
 * and to proposal through this table's two foreign keys. Columns id and position must be non-null,
 * and moved_at defaults to the database's current timestamp.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.ProposalKanbanPositionRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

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
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * Each instance is one table reference: the base table, an alias of it, a renamed table, a derived
 * table filtered by a condition, or a path reached through a foreign key.
 */
public class ProposalKanbanPosition extends TableImpl<ProposalKanbanPositionRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>proposal_kanban_position</code>
     */
    public static final ProposalKanbanPosition PROPOSAL_KANBAN_POSITION = new ProposalKanbanPosition();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ProposalKanbanPositionRecord> getRecordType() {
        // jOOQ uses this class to create a typed record for each fetched row of this table.
        return ProposalKanbanPositionRecord.class;
    }

    /**
     * The column <code>proposal_kanban_position.id</code>.
     */
    public final TableField<ProposalKanbanPositionRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>proposal_kanban_position.proposal_id</code>.
     */
    public final TableField<ProposalKanbanPositionRecord, Integer> PROPOSAL_ID = createField(DSL.name("proposal_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>proposal_kanban_position.column_id</code>.
     */
    public final TableField<ProposalKanbanPositionRecord, Integer> COLUMN_ID = createField(DSL.name("column_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>proposal_kanban_position.position</code>.
     */
    public final TableField<ProposalKanbanPositionRecord, Integer> POSITION = createField(DSL.name("position"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>proposal_kanban_position.moved_at</code>.
     */
    public final TableField<ProposalKanbanPositionRecord, LocalDateTime> MOVED_AT = createField(DSL.name("moved_at"), SQLDataType.LOCALDATETIME(6).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.LOCALDATETIME)), this, "");

    private ProposalKanbanPosition(Name alias, Table<ProposalKanbanPositionRecord> aliased) {
        // Delegates with no table parameters and no filter condition, so the result is a plain
        // table or alias rather than a derived table.
        this(alias, aliased, (Field<?>[])null, null);
    }

    private ProposalKanbanPosition(Name alias, Table<ProposalKanbanPositionRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema argument is null here, because getSchema supplies the schema. A null aliased
        // table marks a base table, and a non-null where condition turns the reference into an
        // inline derived table filtered by that condition.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>proposal_kanban_position</code> table
     * reference
     */
    public ProposalKanbanPosition(String alias) {
        // Wraps the static base instance, so SQL renders the table under the given alias; for
        // example, new ProposalKanbanPosition("p") is rendered as proposal_kanban_position aliased
        // to p.
        this(DSL.name(alias), PROPOSAL_KANBAN_POSITION);
    }

    /**
     * Create an aliased <code>proposal_kanban_position</code> table
     * reference
     */
    public ProposalKanbanPosition(Name alias) {
        // Same as the String form, but takes an already built name, so a quoted or qualified Name
        // is kept as given.
        this(alias, PROPOSAL_KANBAN_POSITION);
    }

    /**
     * Create a <code>proposal_kanban_position</code> table reference
     */
    public ProposalKanbanPosition() {
        // No aliased table is passed, so aliased() is false and getSchema returns PUBLIC for this
        // instance.
        this(DSL.name("proposal_kanban_position"), null);
    }

    public <O extends Record> ProposalKanbanPosition(Table<O> path, ForeignKey<O, ProposalKanbanPositionRecord> childPath, InverseForeignKey<O, ProposalKanbanPositionRecord> parentPath) {
        // Used by other tables' path classes to reach this table through a foreign key; the join
        // direction comes from whichever of childPath or parentPath is supplied.
        super(path, childPath, parentPath, PROPOSAL_KANBAN_POSITION);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class ProposalKanbanPositionPath extends ProposalKanbanPosition implements Path<ProposalKanbanPositionRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Public constructor used when another table builds a join path to this one, for example
         * through its own foreign key or the inverse of this table's key.
         */
        public <O extends Record> ProposalKanbanPositionPath(Table<O> path, ForeignKey<O, ProposalKanbanPositionRecord> childPath, InverseForeignKey<O, ProposalKanbanPositionRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private ProposalKanbanPositionPath(Name alias, Table<ProposalKanbanPositionRecord> aliased) {
            // Private constructor used only by this class's as methods, so an aliased path keeps
            // the Path type.
            super(alias, aliased);
        }

        @Override
        public ProposalKanbanPositionPath as(String alias) {
            // Overrides the parent's as so the alias of a path is still a
            // ProposalKanbanPositionPath; the current path, not the base table, becomes the
            // aliased table.
            return new ProposalKanbanPositionPath(DSL.name(alias), this);
        }

        @Override
        public ProposalKanbanPositionPath as(Name alias) {
            return new ProposalKanbanPositionPath(alias, this);
        }

        @Override
        public ProposalKanbanPositionPath as(Table<?> alias) {
            return new ProposalKanbanPositionPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliased references report no schema, so they render by alias alone. Base, renamed and
        // unaliased derived tables return PUBLIC; for example, new
        // ProposalKanbanPosition("p").getSchema() is null, while
        // PROPOSAL_KANBAN_POSITION.getSchema() is PUBLIC.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Builds a new fixed-size list on each call, holding the two index definitions from
        // Indexes.
        return Arrays.asList(
            Indexes.IDX_PROPOSAL_POSITION_COLUMN,
            Indexes.IDX_PROPOSAL_POSITION_PROPOSAL
        );
    }

    @Override
    public Identity<ProposalKanbanPositionRecord, Integer> getIdentity() {
        // Unchecked cast that narrows the inherited identity to Integer, matching the id column
        // declared with identity(true).
        return (Identity<ProposalKanbanPositionRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<ProposalKanbanPositionRecord> getPrimaryKey() {
        return Keys.PROPOSAL_KANBAN_POSITION_PKEY;
    }

    @Override
    public List<UniqueKey<ProposalKanbanPositionRecord>> getUniqueKeys() {
        // Lists the unique keys apart from the primary key; both come from the shared Keys class,
        // as the primary key does.
        return Arrays.asList(Keys.PROPOSAL_KANBAN_POSITION_COLUMN_ID_POSITION_KEY, Keys.PROPOSAL_KANBAN_POSITION_PROPOSAL_ID_KEY);
    }

    @Override
    public List<ForeignKey<ProposalKanbanPositionRecord, ?>> getReferences() {
        // Both outgoing foreign keys; the same two constants drive the kanbanColumns and proposal
        // join paths below.
        return Arrays.asList(Keys.PROPOSAL_KANBAN_POSITION__PROPOSAL_KANBAN_POSITION_COLUMN_ID_FKEY, Keys.PROPOSAL_KANBAN_POSITION__PROPOSAL_KANBAN_POSITION_PROPOSAL_ID_FKEY);
    }

    /**
     * Transient, so the cached path is not serialized; after deserialization it is rebuilt on the
     * next call to kanbanColumns.
     */
    private transient KanbanColumns.KanbanColumnsPath _kanbanColumns;

    /**
     * Get the implicit join path to the <code>public.kanban_columns</code>
     * table.
     */
    public KanbanColumns.KanbanColumnsPath kanbanColumns() {
        // Builds the path on the first call and returns the same object on later calls to this
        // instance; aliases and derived copies are separate instances, each with its own cache.
        // The path follows the column_id foreign key, with no inverse key.
        if (_kanbanColumns == null)
            _kanbanColumns = new KanbanColumns.KanbanColumnsPath(this, Keys.PROPOSAL_KANBAN_POSITION__PROPOSAL_KANBAN_POSITION_COLUMN_ID_FKEY, null);

        return _kanbanColumns;
    }

    private transient Proposal.ProposalPath _proposal;

    /**
     * Get the implicit join path to the <code>public.proposal</code> table.
     */
    public Proposal.ProposalPath proposal() {
        // Built lazily and cached in the same way, following the proposal_id foreign key from this
        // table to proposal.
        if (_proposal == null)
            _proposal = new Proposal.ProposalPath(this, Keys.PROPOSAL_KANBAN_POSITION__PROPOSAL_KANBAN_POSITION_PROPOSAL_ID_FKEY, null);

        return _proposal;
    }

    @Override
    public ProposalKanbanPosition as(String alias) {
        // Returns a new alias of this instance; the current object, which may itself be an alias
        // or a path, becomes the aliased table.
        return new ProposalKanbanPosition(DSL.name(alias), this);
    }

    @Override
    public ProposalKanbanPosition as(Name alias) {
        return new ProposalKanbanPosition(alias, this);
    }

    @Override
    public ProposalKanbanPosition as(Table<?> alias) {
        // Takes only the other table's qualified name as the alias; none of that table's fields or
        // conditions are carried over.
        return new ProposalKanbanPosition(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalKanbanPosition rename(String name) {
        // Passes null as the aliased table, so the result is a new base table under the new name
        // with schema PUBLIC, not an alias of this one.
        return new ProposalKanbanPosition(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalKanbanPosition rename(Name name) {
        return new ProposalKanbanPosition(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalKanbanPosition rename(Table<?> name) {
        return new ProposalKanbanPosition(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalKanbanPosition where(Condition condition) {
        // Keeps the current name, and keeps this instance as the aliased table only when it is
        // already an alias. For example,
        // PROPOSAL_KANBAN_POSITION.where(PROPOSAL_KANBAN_POSITION.POSITION.eq(0)) yields an
        // unaliased table in PUBLIC that is filtered to position 0.
        return new ProposalKanbanPosition(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalKanbanPosition where(Collection<? extends Condition> conditions) {
        // Combines every condition in the collection with AND and then uses the single-condition
        // form.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalKanbanPosition where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalKanbanPosition where(Field<Boolean> condition) {
        // Wraps a boolean-typed field as a condition, so a boolean column or expression can serve
        // as the filter.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalKanbanPosition where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalKanbanPosition where(String condition) {
        // The string is embedded as plain SQL text, not parsed or checked by jOOQ.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalKanbanPosition where(String condition, Object... binds) {
        // Values in binds are sent as bind parameters for the placeholders in the SQL string.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalKanbanPosition where(String condition, QueryPart... parts) {
        // Query parts are rendered in place of the numbered templating placeholders in the SQL
        // string.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalKanbanPosition whereExists(Select<?> select) {
        // Keeps only rows for which the given subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalKanbanPosition whereNotExists(Select<?> select) {
        // Keeps only rows for which the given subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
