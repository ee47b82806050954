/*
 * Describes the table public.proposal_archive_statuses for jOOQ queries: its typed columns, an
 * identity id, a primary key, a foreign key to workspaces, and join paths to workspaces and
 * proposal. The static instance PROPOSAL_ARCHIVE_STATUSES is the base object. Methods that alias,
 * rename or filter the table never change the instance they are called on; they build a new one
 * through the private constructors. An aliased instance wraps the table it was made from and
 * reports no schema. A renamed instance wraps nothing. The nested Path subclass lets other tables
 * reach this one through implicit joins.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.ProposalArchiveStatusesRecord;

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
 * Silences warnings such as the unchecked cast in getIdentity.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ProposalArchiveStatuses extends TableImpl<ProposalArchiveStatusesRecord> {

    // TableImpl instances are serializable, and the join-path caches further down are transient,
    // so they are left out of the serialized form.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.proposal_archive_statuses</code>
     */
    public static final ProposalArchiveStatuses PROPOSAL_ARCHIVE_STATUSES = new ProposalArchiveStatuses();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ProposalArchiveStatusesRecord> getRecordType() {
        // jOOQ uses this class to create a record object for each row fetched from this table.
        return ProposalArchiveStatusesRecord.class;
    }

    /**
     * The column <code>public.proposal_archive_statuses.id</code>.
     */
    public final TableField<ProposalArchiveStatusesRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.proposal_archive_statuses.workspace_id</code>.
     */
    public final TableField<ProposalArchiveStatusesRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.proposal_archive_statuses.name</code>.
     */
    public final TableField<ProposalArchiveStatusesRecord, String> NAME = createField(DSL.name("name"), SQLDataType.VARCHAR(100).nullable(false), this, "");

    /**
     * The column <code>public.proposal_archive_statuses.is_system</code>.
     */
    public final TableField<ProposalArchiveStatusesRecord, Boolean> IS_SYSTEM = createField(DSL.name("is_system"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>public.proposal_archive_statuses.created_by</code>.
     */
    public final TableField<ProposalArchiveStatusesRecord, String> CREATED_BY = createField(DSL.name("created_by"), SQLDataType.VARCHAR(160).nullable(false), this, "");

    /**
     * The column <code>public.proposal_archive_statuses.updated_by</code>.
     */
    public final TableField<ProposalArchiveStatusesRecord, String> UPDATED_BY = createField(DSL.name("updated_by"), SQLDataType.VARCHAR(160).nullable(false), this, "");

    /**
     * The column <code>public.proposal_archive_statuses.last_updated</code>.
     */
    public final TableField<ProposalArchiveStatusesRecord, OffsetDateTime> LAST_UPDATED = createField(DSL.name("last_updated"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    /**
     * The column <code>public.proposal_archive_statuses.locked</code>.
     */
    public final TableField<ProposalArchiveStatusesRecord, Boolean> LOCKED = createField(DSL.name("locked"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    // Used by the alias constructors and the as overloads, so it passes no table parameters and no
    // where-condition.
    private ProposalArchiveStatuses(Name alias, Table<ProposalArchiveStatusesRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // The schema argument is null because getSchema supplies it. A non-null where makes the
    // instance an inline derived table filtered by that condition.
    private ProposalArchiveStatuses(Name alias, Table<ProposalArchiveStatusesRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.proposal_archive_statuses</code> table reference
     */
    public ProposalArchiveStatuses(String alias) {
        // Wraps the reference instance under a new name, so new ProposalArchiveStatuses("pas") is
        // referenced in SQL as the table proposal_archive_statuses aliased as pas.
        this(DSL.name(alias), PROPOSAL_ARCHIVE_STATUSES);
    }

    /**
     * Create an aliased <code>public.proposal_archive_statuses</code> table reference
     */
    public ProposalArchiveStatuses(Name alias) {
        this(alias, PROPOSAL_ARCHIVE_STATUSES);
    }

    /**
     * Create a <code>public.proposal_archive_statuses</code> table reference
     */
    public ProposalArchiveStatuses() {
        // Passes no aliased table, so the name is the real table name; the static reference
        // instance is built this way.
        this(DSL.name("proposal_archive_statuses"), null);
    }

    // Builds a join-path table; the calls in this class pass one key and null for the other,
    // depending on the direction of the join.
    public <O extends Record> ProposalArchiveStatuses(Table<O> path, ForeignKey<O, ProposalArchiveStatusesRecord> childPath, InverseForeignKey<O, ProposalArchiveStatusesRecord> parentPath) {
        // The reference instance is given as the aliased table, so the path keeps this table's
        // columns and keys.
        super(path, childPath, parentPath, PROPOSAL_ARCHIVE_STATUSES);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class ProposalArchiveStatusesPath extends ProposalArchiveStatuses implements Path<ProposalArchiveStatusesRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Public so that tables holding a key to proposal_archive_statuses can build a path to it.
         */
        public <O extends Record> ProposalArchiveStatusesPath(Table<O> path, ForeignKey<O, ProposalArchiveStatusesRecord> childPath, InverseForeignKey<O, ProposalArchiveStatusesRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private ProposalArchiveStatusesPath(Name alias, Table<ProposalArchiveStatusesRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * Each as overload returns the Path subtype, so an aliased path can still be used in
         * path-based joins.
         */
        @Override
        public ProposalArchiveStatusesPath as(String alias) {
            return new ProposalArchiveStatusesPath(DSL.name(alias), this);
        }

        @Override
        public ProposalArchiveStatusesPath as(Name alias) {
            return new ProposalArchiveStatusesPath(alias, this);
        }

        @Override
        public ProposalArchiveStatusesPath as(Table<?> alias) {
            // Only the qualified name of the other table is taken; none of its columns or
            // conditions are copied.
            return new ProposalArchiveStatusesPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased instance is referenced by its alias alone, so it reports no schema; otherwise
        // the table is qualified with the public schema.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public Identity<ProposalArchiveStatusesRecord, Integer> getIdentity() {
        // Narrows the identity to this record type and the Integer id column, which is declared
        // with identity(true).
        return (Identity<ProposalArchiveStatusesRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<ProposalArchiveStatusesRecord> getPrimaryKey() {
        return Keys.PROPOSAL_ARCHIVE_STATUSES_PKEY;
    }

    @Override
    public List<ForeignKey<ProposalArchiveStatusesRecord, ?>> getReferences() {
        // The single outgoing foreign key, from workspace_id to workspaces.
        return Arrays.asList(Keys.PROPOSAL_ARCHIVE_STATUSES__PROPOSAL_ARCHIVE_STATUSES_WORKSPACE_FKEY);
    }

    // Built on the first call to workspaces() and reused on later calls; being transient, it is
    // rebuilt after deserialization.
    private transient Workspaces.WorkspacesPath _workspaces;

    /**
     * Get the implicit join path to the
     * <code>public.proposal_archive_statuses__proposal_archive_statuses_workspace_fkey</code>
     * key, assuming it has not yet been joined.
     */
    public Workspaces.WorkspacesPath workspaces() {
        // A to-one path: this table is the child side, so the foreign key is passed and the
        // inverse key is null.
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.PROPOSAL_ARCHIVE_STATUSES__PROPOSAL_ARCHIVE_STATUSES_WORKSPACE_FKEY, null);

        return _workspaces;
    }

    private transient Proposal.ProposalPath _proposal;

    /**
     * Get the implicit to-many join path to the
     * <code>public.proposal.proposal_archive_status_id_fkey</code> key
     */
    public Proposal.ProposalPath proposal() {
        // A to-many path: proposal holds the column that points here, so the child key is null and
        // the inverse of proposal's foreign key is passed instead.
        if (_proposal == null)
            _proposal = new Proposal.ProposalPath(this, null, Keys.PROPOSAL__PROPOSAL_ARCHIVE_STATUS_ID_FKEY.getInverseKey());

        return _proposal;
    }

    @Override
    public ProposalArchiveStatuses as(String alias) {
        // The new instance wraps this one, so aliasing an aliased instance nests the alias around
        // it.
        return new ProposalArchiveStatuses(DSL.name(alias), this);
    }

    @Override
    public ProposalArchiveStatuses as(Name alias) {
        return new ProposalArchiveStatuses(alias, this);
    }

    @Override
    public ProposalArchiveStatuses as(Table<?> alias) {
        return new ProposalArchiveStatuses(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalArchiveStatuses rename(String name) {
        // Passes null as the aliased table, so the result is a table with the given name rather
        // than an alias of this one.
        return new ProposalArchiveStatuses(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalArchiveStatuses rename(Name name) {
        return new ProposalArchiveStatuses(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalArchiveStatuses rename(Table<?> name) {
        return new ProposalArchiveStatuses(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalArchiveStatuses where(Condition condition) {
        // Keeps the qualified name. An aliased instance stays wrapped, and the base table gets no
        // wrapper. For example, PROPOSAL_ARCHIVE_STATUSES.where(LOCKED.isFalse()) yields
        // proposal_archive_statuses limited to rows that are not locked.
        return new ProposalArchiveStatuses(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalArchiveStatuses where(Collection<? extends Condition> conditions) {
        // The conditions are combined with AND; an empty collection combines to no condition, so
        // no rows are filtered out.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalArchiveStatuses where(Condition... conditions) {
        // Same AND combination for varargs.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalArchiveStatuses where(Field<Boolean> condition) {
        // Turns a boolean column or expression into a condition.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalArchiveStatuses where(SQL condition) {
        // The plain SQL overloads insert their text into the query as written.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalArchiveStatuses where(String condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalArchiveStatuses where(String condition, Object... binds) {
        // Each bind value fills one ? placeholder in the condition text.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalArchiveStatuses where(String condition, QueryPart... parts) {
        // The query parts are substituted for the numbered {0}, {1} placeholders in the text.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalArchiveStatuses whereExists(Select<?> select) {
        // Keeps only the rows for which the subquery returns at least one row, usually through a
        // correlated subquery.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalArchiveStatuses whereNotExists(Select<?> select) {
        // Keeps only the rows for which the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
