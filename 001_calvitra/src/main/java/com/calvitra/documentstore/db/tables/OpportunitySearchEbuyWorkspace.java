/*
 * Describes the opportunity_search_ebuy_workspace table of the public schema for jOOQ queries,
 * with five typed columns and its keys and indexes. A shared static reference instance is the base
 * that aliases, implicit join paths and derived tables point back to. Each as, rename and where
 * call returns a new table object rather than changing the current one. The two join-path methods
 * build objects that follow the request_id and workspace_id foreign keys to their parent tables,
 * and cache them on each instance.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.OpportunitySearchEbuyWorkspaceRecord;

import java.time.OffsetDateTime;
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

public class OpportunitySearchEbuyWorkspace extends TableImpl<OpportunitySearchEbuyWorkspaceRecord> {

    /**
     * Only the serialized form of this class relies on this number; transient join-path caches are
     * not part of it.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.opportunity_search_ebuy_workspace</code>
     */
    public static final OpportunitySearchEbuyWorkspace OPPORTUNITY_SEARCH_EBUY_WORKSPACE = new OpportunitySearchEbuyWorkspace();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<OpportunitySearchEbuyWorkspaceRecord> getRecordType() {
        return OpportunitySearchEbuyWorkspaceRecord.class;
    }

    /**
     * The column <code>public.opportunity_search_ebuy_workspace.id</code>.
     */
    public final TableField<OpportunitySearchEbuyWorkspaceRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.opportunity_search_ebuy_workspace.request_id</code>.
     */
    public final TableField<OpportunitySearchEbuyWorkspaceRecord, String> REQUEST_ID = createField(DSL.name("request_id"), SQLDataType.VARCHAR(255).nullable(false), this, "");

    /**
     * The column <code>public.opportunity_search_ebuy_workspace.workspace_id</code>.
     */
    public final TableField<OpportunitySearchEbuyWorkspaceRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.opportunity_search_ebuy_workspace.status</code>.
     */
    public final TableField<OpportunitySearchEbuyWorkspaceRecord, String> STATUS = createField(DSL.name("status"), SQLDataType.VARCHAR(100).nullable(false), this, "");

    /**
     * The column <code>public.opportunity_search_ebuy_workspace.updated_at</code>.
     */
    public final TableField<OpportunitySearchEbuyWorkspaceRecord, OffsetDateTime> UPDATED_AT = createField(DSL.name("updated_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * Plain alias constructor with no table parameters and no filter, used by all three as
     * overloads and by the public alias constructors.
     */
    private OpportunitySearchEbuyWorkspace(Name alias, Table<OpportunitySearchEbuyWorkspaceRecord> aliased) {
        this(alias, aliased, null, null);
    }

    private OpportunitySearchEbuyWorkspace(Name alias, Table<OpportunitySearchEbuyWorkspaceRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema argument is null, so qualification comes from getSchema below; the empty
        // comment and the plain-table options mark this as an ordinary table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.opportunity_search_ebuy_workspace</code> table reference
     */
    public OpportunitySearchEbuyWorkspace(String alias) {
        // Aliases the shared reference instance, so new OpportunitySearchEbuyWorkspace("w")
        // renders as the base table with alias w.
        this(DSL.name(alias), OPPORTUNITY_SEARCH_EBUY_WORKSPACE);
    }

    /**
     * Create an aliased <code>public.opportunity_search_ebuy_workspace</code> table reference
     */
    public OpportunitySearchEbuyWorkspace(Name alias) {
        this(alias, OPPORTUNITY_SEARCH_EBUY_WORKSPACE);
    }

    /**
     * Create a <code>public.opportunity_search_ebuy_workspace</code> table reference
     */
    public OpportunitySearchEbuyWorkspace() {
        // A null aliased table makes this the base reference under its real name rather than an
        // alias of something else.
        this(DSL.name("opportunity_search_ebuy_workspace"), null);
    }

    public <O extends Record> OpportunitySearchEbuyWorkspace(Table<O> path, ForeignKey<O, OpportunitySearchEbuyWorkspaceRecord> childPath, InverseForeignKey<O, OpportunitySearchEbuyWorkspaceRecord> parentPath) {
        // Builds a table reached by navigating a foreign key from path; the reference instance
        // supplies the columns and keys for that navigated copy.
        super(path, childPath, parentPath, OPPORTUNITY_SEARCH_EBUY_WORKSPACE);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class OpportunitySearchEbuyWorkspacePath extends OpportunitySearchEbuyWorkspace implements Path<OpportunitySearchEbuyWorkspaceRecord> {

        /**
         * Kept apart from the outer class value so each serializable class declares its own.
         */
        private static final long serialVersionUID = 1L;
        /**
         * Called by other tables' join-path accessors that point at this table.
         */
        public <O extends Record> OpportunitySearchEbuyWorkspacePath(Table<O> path, ForeignKey<O, OpportunitySearchEbuyWorkspaceRecord> childPath, InverseForeignKey<O, OpportunitySearchEbuyWorkspaceRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private OpportunitySearchEbuyWorkspacePath(Name alias, Table<OpportunitySearchEbuyWorkspaceRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * Overridden again so that aliasing a path yields a path, letting joins stay chained
         * through as.
         */
        @Override
        public OpportunitySearchEbuyWorkspacePath as(String alias) {
            return new OpportunitySearchEbuyWorkspacePath(DSL.name(alias), this);
        }

        @Override
        public OpportunitySearchEbuyWorkspacePath as(Name alias) {
            return new OpportunitySearchEbuyWorkspacePath(alias, this);
        }

        @Override
        public OpportunitySearchEbuyWorkspacePath as(Table<?> alias) {
            // Only the other table's qualified name is used; its columns are not copied.
            return new OpportunitySearchEbuyWorkspacePath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased table has no schema, so the alias renders unqualified; the base table renders
        // as public.opportunity_search_ebuy_workspace.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Builds a new fixed-size list of the two index definitions on each call.
        return Arrays.asList(Indexes.OPPORTUNITY_SEARCH_EBUY_WORKSPACE_CLOUD_IDX, Indexes.OPPORTUNITY_SEARCH_EBUY_WORKSPACE_ONPREM_IDX);
    }

    @Override
    public Identity<OpportunitySearchEbuyWorkspaceRecord, Integer> getIdentity() {
        // The parent finds the identity from the column marked identity(true), which here is ID;
        // the cast only narrows its generic type to Integer.
        return (Identity<OpportunitySearchEbuyWorkspaceRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<OpportunitySearchEbuyWorkspaceRecord> getPrimaryKey() {
        // Keys.OPPORTUNITY_SEARCH_EBUY_WORKSPACE_PKEY defines the primary key columns; no column
        // in this class states them itself.
        return Keys.OPPORTUNITY_SEARCH_EBUY_WORKSPACE_PKEY;
    }

    @Override
    public List<ForeignKey<OpportunitySearchEbuyWorkspaceRecord, ?>> getReferences() {
        // Lists both outgoing foreign keys, which are the same keys the opportunitySearchEbuy and
        // workspaces paths below follow.
        return Arrays.asList(Keys.OPPORTUNITY_SEARCH_EBUY_WORKSPACE__OPPORTUNITY_SEARCH_EBUY_WORKSPACE_REQUEST_ID_FKEY, Keys.OPPORTUNITY_SEARCH_EBUY_WORKSPACE__OPPORTUNITY_SEARCH_EBUY_WORKSPACE_WORKSPACE_ID_FKEY);
    }

    /**
     * Lazily built join path, held per instance so each alias has its own; transient, so it is
     * null after deserialization and rebuilt on first use.
     */
    private transient OpportunitySearchEbuy.OpportunitySearchEbuyPath _opportunitySearchEbuy;

    /**
     * Get the implicit join path to the <code>public.opportunity_search_ebuy</code>
     * table.
     */
    public OpportunitySearchEbuy.OpportunitySearchEbuyPath opportunitySearchEbuy() {
        // The path is made once, on the first call, with this table as the child and the
        // request_id foreign key; later calls return the same object.
        if (_opportunitySearchEbuy == null)
            _opportunitySearchEbuy = new OpportunitySearchEbuy.OpportunitySearchEbuyPath(this, Keys.OPPORTUNITY_SEARCH_EBUY_WORKSPACE__OPPORTUNITY_SEARCH_EBUY_WORKSPACE_REQUEST_ID_FKEY, null);

        return _opportunitySearchEbuy;
    }

    /**
     * Same lazy, per-instance, transient cache as above, for the workspaces path.
     */
    private transient Workspaces.WorkspacesPath _workspaces;

    /**
     * Get the implicit join path to the <code>public.workspaces</code> table.
     */
    public Workspaces.WorkspacesPath workspaces() {
        // Joins through workspace_id; because that column is nullable, rows without a workspace
        // have no matching parent.
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.OPPORTUNITY_SEARCH_EBUY_WORKSPACE__OPPORTUNITY_SEARCH_EBUY_WORKSPACE_WORKSPACE_ID_FKEY, null);

        return _workspaces;
    }

    @Override
    public OpportunitySearchEbuyWorkspace as(String alias) {
        // Each call creates a fresh alias object, so its join-path caches start empty.
        return new OpportunitySearchEbuyWorkspace(DSL.name(alias), this);
    }

    @Override
    public OpportunitySearchEbuyWorkspace as(Name alias) {
        return new OpportunitySearchEbuyWorkspace(alias, this);
    }

    @Override
    public OpportunitySearchEbuyWorkspace as(Table<?> alias) {
        return new OpportunitySearchEbuyWorkspace(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunitySearchEbuyWorkspace rename(String name) {
        // Unlike as, renaming passes no aliased table, so the result is a new base table with only
        // the new name and no link to the reference instance.
        return new OpportunitySearchEbuyWorkspace(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunitySearchEbuyWorkspace rename(Name name) {
        return new OpportunitySearchEbuyWorkspace(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunitySearchEbuyWorkspace rename(Table<?> name) {
        return new OpportunitySearchEbuyWorkspace(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunitySearchEbuyWorkspace where(Condition condition) {
        // All other where overloads end here; the filter is kept on a new instance of the same
        // name, and an aliased table stays aliased to this one.
        return new OpportunitySearchEbuyWorkspace(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunitySearchEbuyWorkspace where(Collection<? extends Condition> conditions) {
        // The conditions are joined with AND into one condition before filtering.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunitySearchEbuyWorkspace where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunitySearchEbuyWorkspace where(Field<Boolean> condition) {
        // Wraps a boolean column or expression as a condition.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunitySearchEbuyWorkspace where(SQL condition) {
        // The SQL object is embedded as written, without escaping.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunitySearchEbuyWorkspace where(String condition) {
        // The string is placed into the query as raw SQL text, so any values inside it are not
        // bound.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunitySearchEbuyWorkspace where(String condition, Object... binds) {
        // Each ? placeholder in the string is bound to the next value in binds, in order.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunitySearchEbuyWorkspace where(String condition, QueryPart... parts) {
        // Placeholders such as {0} in the string are replaced by the matching query part.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunitySearchEbuyWorkspace whereExists(Select<?> select) {
        // Keeps only rows for which the subquery returns at least one row; the subquery can refer
        // to this table's columns.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunitySearchEbuyWorkspace whereNotExists(Select<?> select) {
        // Keeps only rows for which the subquery returns no row.
        return where(DSL.notExists(select));
    }
}
