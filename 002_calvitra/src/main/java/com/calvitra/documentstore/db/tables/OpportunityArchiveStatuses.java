/*
 * Describes the public.opportunity_archive_statuses table to jOOQ, so queries can be built against
 * it with typed columns. The single reference instance, OPPORTUNITY_ARCHIVE_STATUSES, is the base
 * that aliases, path-join instances and derived tables point back to. Each of those variants is a
 * new object made through the private constructors; no method changes an existing instance. The
 * columns carry their SQL types, non-null rules and database defaults, and the key accessors give
 * jOOQ the primary key and the workspace foreign key. The workspaces() and opportunity() methods
 * return cached implicit-join paths to the parent workspace and to the child opportunity rows.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.OpportunityArchiveStatusesRecord;

import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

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
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * Rows map to OpportunityArchiveStatusesRecord. The id column is an identity, is_system and locked
 * default to false, and last_updated defaults to CURRENT_TIMESTAMP. An insert therefore only has
 * to supply workspace_id, name (up to 100 characters) and created_by and updated_by (up to 160
 * characters each).
 */
public class OpportunityArchiveStatuses extends TableImpl<OpportunityArchiveStatusesRecord> {

    /**
     * Fixed serialization version for this class; the cached join-path fields further down are
     * transient and so are not part of the serialized form.
     */
    private static final long                           serialVersionUID             = 1L;

    /**
     * The reference instance of
     * <code>OpportunityArchiveStatuses</code>
     */
    public static final OpportunityArchiveStatuses    OPPORTUNITY_ARCHIVE_STATUSES   = new OpportunityArchiveStatuses();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<OpportunityArchiveStatusesRecord> getRecordType() {
        // jOOQ creates instances of this record class when it fetches rows from this table or from
        // any alias or path built on it.
        return OpportunityArchiveStatusesRecord.class;
    }

    /**
     * The column <code>opportunity_archive_statuses.id</code>.
     */
    public final TableField<OpportunityArchiveStatusesRecord, Integer> ID         = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>opportunity_archive_statuses.workspace_id</code>.
     */
    public final TableField<OpportunityArchiveStatusesRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>opportunity_archive_statuses.name</code>.
     */
    public final TableField<OpportunityArchiveStatusesRecord, String>  NAME         = createField(DSL.name("name"), SQLDataType.VARCHAR(100).nullable(false), this, "");

    /**
     * The column <code>opportunity_archive_statuses.is_system</code>.
     */
    public final TableField<OpportunityArchiveStatusesRecord, Boolean> IS_SYSTEM    = createField(DSL.name("is_system"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>opportunity_archive_statuses.created_by</code>.
     */
    public final TableField<OpportunityArchiveStatusesRecord, String>  CREATED_BY   = createField(DSL.name("created_by"), SQLDataType.VARCHAR(160).nullable(false), this, "");

    /**
     * The column <code>opportunity_archive_statuses.updated_by</code>.
     */
    public final TableField<OpportunityArchiveStatusesRecord, String>  UPDATED_BY   = createField(DSL.name("updated_by"), SQLDataType.VARCHAR(160).nullable(false), this, "");

    /**
     * The column <code>opportunity_archive_statuses.last_updated</code>.
     */
    public final TableField<OpportunityArchiveStatusesRecord, OffsetDateTime> LAST_UPDATED = createField(DSL.name("last_updated"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    /**
     * The column <code>opportunity_archive_statuses.locked</code>.
     */
    public final TableField<OpportunityArchiveStatusesRecord, Boolean> LOCKED      = createField(DSL.name("locked"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * Used by the alias constructors and by as(). It passes no table parameters and no WHERE
     * condition, so the result is a plain alias of the given table.
     */
    private OpportunityArchiveStatuses(Name alias, Table<OpportunityArchiveStatusesRecord> aliased) {
        this(alias, aliased, (Field<?>[])null, null);
    }

    private OpportunityArchiveStatuses(Name alias, Table<OpportunityArchiveStatusesRecord> aliased, Field<?>[] parameters, Condition where) {
        // Every non-path instance is built here. The child-path argument is null, the table
        // comment is empty and TableOptions.table() marks an ordinary table. A non-null where
        // turns the instance into the inline derived table that where(Condition) builds.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.opportunity_archive_statuses</code> table
     * reference
     */
    public OpportunityArchiveStatuses(String alias) {
        // Aliases the reference instance. With new OpportunityArchiveStatuses("s"), queries refer
        // to the same table under the name s, with the same columns.
        this(DSL.name(alias), OPPORTUNITY_ARCHIVE_STATUSES);
    }

    /**
     * Create an aliased <code>public.opportunity_archive_statuses</code> table
     * reference
     */
    public OpportunityArchiveStatuses(Name alias) {
        this(alias, OPPORTUNITY_ARCHIVE_STATUSES);
    }

    /**
     * Create a <code>public.opportunity_archive_statuses</code> table reference
     */
    public OpportunityArchiveStatuses() {
        // A null aliased table makes this a direct reference to the table itself; the static
        // reference instance is created through this constructor.
        this(DSL.name("opportunity_archive_statuses"), null);
    }

    /**
     * Used for implicit joins into this table. path is the table the join starts from, childPath
     * is a foreign key held by that table, and parentPath is the inverse of a key held here. The
     * reference instance is passed as the aliased table, so the columns match the base table.
     */
    public <O extends Record> OpportunityArchiveStatuses(Table<O> path, ForeignKey<O, OpportunityArchiveStatusesRecord> childPath, InverseForeignKey<O, OpportunityArchiveStatusesRecord> parentPath) {
        super(path, childPath, parentPath, OPPORTUNITY_ARCHIVE_STATUSES);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class OpportunityArchiveStatusesPath extends OpportunityArchiveStatuses implements Path<OpportunityArchiveStatusesRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> OpportunityArchiveStatusesPath(Table<O> path, ForeignKey<O, OpportunityArchiveStatusesRecord> childPath, InverseForeignKey<O, OpportunityArchiveStatusesRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private OpportunityArchiveStatusesPath(Name alias, Table<OpportunityArchiveStatusesRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * The as() overrides in this subclass return the path type, so an aliased path can still
         * be used as a Path in join expressions.
         */
        @Override
        public OpportunityArchiveStatuses.OpportunityArchiveStatusesPath as(String alias) {
            return new OpportunityArchiveStatuses.OpportunityArchiveStatusesPath(DSL.name(alias), this);
        }

        @Override
        public OpportunityArchiveStatuses.OpportunityArchiveStatusesPath as(Name alias) {
            return new OpportunityArchiveStatuses.OpportunityArchiveStatusesPath(alias, this);
        }

        @Override
        public OpportunityArchiveStatuses.OpportunityArchiveStatusesPath as(Table<?> alias) {
            // Only the qualified name of the given table is used as the alias; its columns and
            // conditions are not carried over.
            return new OpportunityArchiveStatuses.OpportunityArchiveStatusesPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased instance reports no schema, so it is referred to by its alias alone;
        // otherwise the table is qualified with the public schema.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public Identity<OpportunityArchiveStatusesRecord, Integer> getIdentity() {
        // The cast narrows the identity's value type to Integer, matching the id column that is
        // declared with identity(true).
        return (Identity<OpportunityArchiveStatusesRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<OpportunityArchiveStatusesRecord> getPrimaryKey() {
        return Keys.OPPORTUNITY_ARCHIVE_STATUSES_PKEY;
    }

    @Override
    public List<ForeignKey<OpportunityArchiveStatusesRecord, ?>> getReferences() {
        // This is the only outgoing foreign key listed, the reference to workspaces; workspaces()
        // builds its join on the same key.
        return Arrays.asList(Keys.OPPORTUNITY_ARCHIVE_STATUSES__OPPORTUNITY_ARCHIVE_STATUSES_WORKSPACE_FKEY);
    }

    /**
     * Cache for workspaces(). It is transient, so it is left out of serialization and rebuilt on
     * the first call after deserialization.
     */
    private transient Workspaces.WorkspacesPath _workspaces;

    /**
     * Get the implicit join path to the
     * <code>public.workspaces</code> table.
     */
    public Workspaces.WorkspacesPath workspaces() {
        // Built on the first call and reused afterwards. This table holds the workspace foreign
        // key, so that key is passed as childPath and parentPath is null, giving a to-one join
        // from each status row to its workspace.
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.OPPORTUNITY_ARCHIVE_STATUSES__OPPORTUNITY_ARCHIVE_STATUSES_WORKSPACE_FKEY, null);

        return _workspaces;
    }

    private transient Opportunity.OpportunityPath _opportunity;

    /**
     * Get the implicit to-many join path to the
     * <code>public.opportunity</code> table
     */
    public Opportunity.OpportunityPath opportunity() {
        // The roles here are reversed. The key belongs to the opportunity table, so its inverse is
        // passed as parentPath with a null childPath, giving a to-many join from one status to
        // every opportunity row that references it.
        if (_opportunity == null)
            _opportunity = new Opportunity.OpportunityPath(this, null, Keys.OPPORTUNITY__OPPORTUNITY_ARCHIVE_STATUS_ID_FKEY.getInverseKey());

        return _opportunity;
    }

    @Override
    public OpportunityArchiveStatuses as(String alias) {
        // The alias keeps this instance as its source, so aliasing an alias or a derived table
        // keeps that source underneath.
        return new OpportunityArchiveStatuses(DSL.name(alias), this);
    }

    @Override
    public OpportunityArchiveStatuses as(Name alias) {
        return new OpportunityArchiveStatuses(alias, this);
    }

    @Override
    public OpportunityArchiveStatuses as(Table<?> alias) {
        return new OpportunityArchiveStatuses(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunityArchiveStatuses rename(String name) {
        // Unlike as(), rename passes no source table. The result is a fresh, unaliased reference
        // that uses the new name as the table name itself and has the same columns.
        return new OpportunityArchiveStatuses(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunityArchiveStatuses rename(Name name) {
        return new OpportunityArchiveStatuses(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunityArchiveStatuses rename(Table<?> name) {
        return new OpportunityArchiveStatuses(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityArchiveStatuses where(Condition condition) {
        // The derived table keeps this table's qualified name. If this instance is an alias, it
        // stays the source, so the alias survives; otherwise the source is null, as for the base
        // table.
        return new OpportunityArchiveStatuses(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityArchiveStatuses where(Collection<? extends Condition> conditions) {
        // All conditions are joined with AND into a single condition before the derived table is
        // built; the varargs overload below does the same.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityArchiveStatuses where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityArchiveStatuses where(Field<Boolean> condition) {
        // The Boolean field is wrapped as a condition; for example, where(IS_SYSTEM) keeps only
        // rows whose is_system is true.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityArchiveStatuses where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityArchiveStatuses where(String condition) {
        // Plain SQL: the string goes into the query exactly as written, so it must be valid for
        // the target database and must not contain unescaped user input.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityArchiveStatuses where(String condition, Object... binds) {
        // Each bind value is matched in order to a ? placeholder in the string and sent to the
        // database as a bind value, not as SQL text.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityArchiveStatuses where(String condition, QueryPart... parts) {
        // Placeholders such as {0} and {1} in the string are replaced by the rendered query parts,
        // in index order.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityArchiveStatuses whereExists(Select<?> select) {
        // Keeps only the rows for which the given subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityArchiveStatuses whereNotExists(Select<?> select) {
        // The opposite of whereExists: keeps only the rows for which the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
