/*
 * Describes the public contract_archive_statuses table to jOOQ so that queries can use typed
 * columns: a workspace id, a name of up to 100 characters, is_system and locked flags that default
 * to false, audit names, and a last_updated timestamp that defaults to the current time. Queries
 * start from the shared CONTRACT_ARCHIVE_STATUSES instance. as(), rename() and where() each return
 * a new table object built through the private four-argument constructor and leave the receiver
 * unchanged. Join paths lead out along the workspace foreign key and back in from contract rows
 * that point at a status.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.ContractArchiveStatusesRecord;

import java.time.OffsetDateTime;
import java.util.Arrays;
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
 * Silences the unchecked and raw-type warnings raised by casts such as the one in getIdentity.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ContractArchiveStatuses extends TableImpl<ContractArchiveStatusesRecord> {

    // Table objects are serializable through TableImpl. The join-path caches below are transient,
    // so after deserialization they are rebuilt on first use.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>contract_archive_statuses</code>
     */
    public static final ContractArchiveStatuses CONTRACT_ARCHIVE_STATUSES = new ContractArchiveStatuses();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ContractArchiveStatusesRecord> getRecordType() {
        // jOOQ creates instances of this record class for the rows this table returns or stores.
        return ContractArchiveStatusesRecord.class;
    }

    /**
     * The column <code>contract_archive_statuses.id</code>.
     */
    public final TableField<ContractArchiveStatusesRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>contract_archive_statuses.workspace_id</code>.
     */
    public final TableField<ContractArchiveStatusesRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>contract_archive_statuses.name</code>.
     */
    public final TableField<ContractArchiveStatusesRecord, String> NAME = createField(DSL.name("name"), SQLDataType.VARCHAR(100).nullable(false), this, "");

    /**
     * The column <code>contract_archive_statuses.is_system</code>.
     */
    public final TableField<ContractArchiveStatusesRecord, Boolean> IS_SYSTEM = createField(DSL.name("is_system"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>contract_archive_statuses.created_by</code>.
     */
    public final TableField<ContractArchiveStatusesRecord, String> CREATED_BY = createField(DSL.name("created_by"), SQLDataType.VARCHAR(160).nullable(false), this, "");

    /**
     * The column <code>contract_archive_statuses.updated_by</code>.
     */
    public final TableField<ContractArchiveStatusesRecord, String> UPDATED_BY = createField(DSL.name("updated_by"), SQLDataType.VARCHAR(160).nullable(false), this, "");

    /**
     * The column <code>contract_archive_statuses.last_updated</code>.
     */
    public final TableField<ContractArchiveStatusesRecord, OffsetDateTime> LAST_UPDATED = createField(DSL.name("last_updated"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    /**
     * The column <code>contract_archive_statuses.locked</code>.
     */
    public final TableField<ContractArchiveStatusesRecord, Boolean> LOCKED = createField(DSL.name("locked"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    // Alias-only form with no table parameters and no filter, so the result is either a plain
    // table or a plain alias of the aliased table.
    private ContractArchiveStatuses(Name alias, Table<ContractArchiveStatusesRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // The schema argument is null because getSchema supplies the schema. The comment is empty and
    // the options mark an ordinary table. A non-null where turns the reference into a filtered
    // derived table.
    private ContractArchiveStatuses(Name alias, Table<ContractArchiveStatusesRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>contract_archive_statuses</code> table reference
     */
    public ContractArchiveStatuses(String alias) {
        // Aliases the shared reference instance, so new ContractArchiveStatuses("s") refers to the
        // same table under the name s, and its columns render as s.id, s.name and so on.
        this(DSL.name(alias), CONTRACT_ARCHIVE_STATUSES);
    }

    /**
     * Create an aliased <code>contract_archive_statuses</code> table reference
     */
    public ContractArchiveStatuses(Name alias) {
        // Same as the String form, but takes a name object that may already be qualified.
        this(alias, CONTRACT_ARCHIVE_STATUSES);
    }

    /**
     * Create a <code>contract_archive_statuses</code> table reference
     */
    public ContractArchiveStatuses() {
        // Creates an unaliased reference under the table's own name, which is how the shared
        // reference instance is built. Passing null as the aliased table keeps the result from
        // being an alias.
        this(DSL.name("contract_archive_statuses"), null);
    }

    // Builds the table as the end of a join path. childPath is set when the origin table holds a
    // foreign key to this one; parentPath is set when rows here hold a key that points back to the
    // origin. The reference instance supplies the column definitions.
    public <O extends org.jooq.Record> ContractArchiveStatuses(Table<O> path, ForeignKey<O, ContractArchiveStatusesRecord> childPath, InverseForeignKey<O, ContractArchiveStatusesRecord> parentPath) {
        super(path, childPath, parentPath, CONTRACT_ARCHIVE_STATUSES);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    @SuppressWarnings("hiding")
    public static class ContractArchiveStatusesPath extends ContractArchiveStatuses implements Path<ContractArchiveStatusesRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Entry point used by other tables' join-path methods to reach this table.
         */
        public <O extends org.jooq.Record> ContractArchiveStatusesPath(Table<O> path, ForeignKey<O, ContractArchiveStatusesRecord> childPath, InverseForeignKey<O, ContractArchiveStatusesRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Used only by the as() overrides below, so an aliased path keeps the Path type.
         */
        private ContractArchiveStatusesPath(Name alias, Table<ContractArchiveStatusesRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * These overrides return the Path subtype, so an aliased join target can still be used as
         * a path in later joins.
         */
        @Override
        public ContractArchiveStatuses.ContractArchiveStatusesPath as(String alias) {
            return new ContractArchiveStatuses.ContractArchiveStatusesPath(DSL.name(alias), this);
        }

        @Override
        public ContractArchiveStatuses.ContractArchiveStatusesPath as(Name alias) {
            return new ContractArchiveStatuses.ContractArchiveStatusesPath(alias, this);
        }

        @Override
        public ContractArchiveStatuses.ContractArchiveStatusesPath as(Table<?> alias) {
            return new ContractArchiveStatuses.ContractArchiveStatusesPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliased references report no schema, so the alias renders without a schema prefix. The
        // reference instance and renamed copies belong to PUBLIC.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public Identity<ContractArchiveStatusesRecord, Integer> getIdentity() {
        // The id column is declared as an identity, so the superclass finds it; the cast only
        // narrows the generic type to Integer.
        return (Identity<ContractArchiveStatusesRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<ContractArchiveStatusesRecord> getPrimaryKey() {
        // jOOQ uses this key to identify a row when an updatable record is stored, refreshed or
        // deleted.
        return Keys.CONTRACT_ARCHIVE_STATUSES_PKEY;
    }

    // Holds the join path to workspaces, created on the first call to workspaces() and reused by
    // later calls on the same table object.
    private transient Workspaces.WorkspacesPath _workspaces;

    /**
     * Get the implicit join path to the <code>public.workspaces</code> table.
     */
    public Workspaces.WorkspacesPath workspaces() {
        // Follows this table's own workspace foreign key, so each status row leads to the single
        // workspace it belongs to; parentPath stays null.
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.CONTRACT_ARCHIVE_STATUSES__CONTRACT_ARCHIVE_STATUSES_WORKSPACE_FKEY, null);

        return _workspaces;
    }

    private transient Contract.ContractPath _contract;

    /**
     * Get the implicit inverse join path to the <code>public.contract</code>
     * table.
     */
    public Contract.ContractPath contract() {
        // Works in the inverse direction: the key belongs to contract and points here, so its
        // inverse is passed as parentPath. The path can match many contract rows per status, or
        // none.
        if (_contract == null)
            _contract = new Contract.ContractPath(this, null, Keys.CONTRACT__CONTRACT_ARCHIVE_STATUS_ID_FKEY.getInverseKey());

        return _contract;
    }

    @Override
    public List<ForeignKey<ContractArchiveStatusesRecord, ?>> getReferences() {
        // Lists only keys that this table holds. The contract key that points here belongs to
        // contract and is reached through contract() instead.
        return Arrays.asList(Keys.CONTRACT_ARCHIVE_STATUSES__CONTRACT_ARCHIVE_STATUSES_WORKSPACE_FKEY);
    }

    @Override
    public ContractArchiveStatuses as(String alias) {
        // Aliases this object rather than the reference instance, so aliasing a derived or already
        // aliased table wraps that table.
        return new ContractArchiveStatuses(DSL.name(alias), this);
    }

    @Override
    public ContractArchiveStatuses as(Name alias) {
        return new ContractArchiveStatuses(alias, this);
    }

    @Override
    public ContractArchiveStatuses as(Table<?> alias) {
        return new ContractArchiveStatuses(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ContractArchiveStatuses rename(String name) {
        // Passing null as the aliased table makes the result a table under the new name rather
        // than an alias of this one, and any where filter is dropped.
        return new ContractArchiveStatuses(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ContractArchiveStatuses rename(Name name) {
        return new ContractArchiveStatuses(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ContractArchiveStatuses rename(Table<?> name) {
        return new ContractArchiveStatuses(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractArchiveStatuses where(Condition condition) {
        // Keeps the current qualified name. An aliased table is wrapped so its alias survives; an
        // unaliased one becomes a fresh reference whose stored condition is the one passed here.
        return new ContractArchiveStatuses(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractArchiveStatuses where(java.util.Collection<? extends Condition> conditions) {
        // DSL.and joins the conditions with AND. An empty collection yields jOOQ's no-op
        // condition, which leaves the table unfiltered.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractArchiveStatuses where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractArchiveStatuses where(Field<Boolean> condition) {
        // Wraps a Boolean column or expression so it can serve as the filter.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ContractArchiveStatuses where(SQL condition) {
        // Plain SQL is placed into the query text as written, without parsing or escaping.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ContractArchiveStatuses where(String condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ContractArchiveStatuses where(String condition, Object... binds) {
        // Each ? in the text is bound to the next value in binds as a parameter, for example
        // where("name = ?", "Closed").
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ContractArchiveStatuses where(String condition, QueryPart... parts) {
        // Placeholders such as {0} and {1} in the text are replaced, in order, by the rendered
        // query parts.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractArchiveStatuses whereExists(Select<?> select) {
        // Keeps only rows for which the subquery returns at least one row; this is useful with a
        // subquery correlated to this table.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractArchiveStatuses whereNotExists(Select<?> select) {
        // Keeps only rows for which the subquery returns no row.
        return where(DSL.notExists(select));
    }
}
