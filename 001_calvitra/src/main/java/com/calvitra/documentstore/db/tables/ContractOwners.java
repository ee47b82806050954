/*
 * Describes the public.contract_owners table to jOOQ as typed columns, a primary key, one index,
 * three foreign keys and navigation paths, so queries against it are checked at compile time. The
 * static CONTRACT_OWNERS instance is the base table, and the alias constructors wrap it. The as
 * and rename methods and every where overload build a new instance instead of changing the current
 * one. Path methods lazily build and cache one path per foreign key, which jOOQ turns into joins
 * to the contract and workspace_users tables. Of the four columns only assigned_by may be null,
 * and assigned_at falls back to the database's CURRENT_TIMESTAMP when an insert omits it.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.Contract.ContractPath;
import com.calvitra.documentstore.db.tables.WorkspaceUsers.WorkspaceUsersPath;
import com.calvitra.documentstore.db.tables.records.ContractOwnersRecord;

import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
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
 * Each instance stands for one reference to the table in a query: the base table, an alias, a
 * renamed copy, a filtered derived table or a join path.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class ContractOwners extends TableImpl<ContractOwnersRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.contract_owners</code>
     */
    public static final ContractOwners CONTRACT_OWNERS = new ContractOwners();

    // Tells jOOQ which record class to create for each fetched row of this table.
    @Override
    public Class<ContractOwnersRecord> getRecordType() {
        return ContractOwnersRecord.class;
    }

    /**
     * The column <code>public.contract_owners.contract_id</code>.
     */
    public final TableField<ContractOwnersRecord, Integer> CONTRACT_ID = createField(DSL.name("contract_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.contract_owners.workspace_user_id</code>.
     */
    public final TableField<ContractOwnersRecord, Integer> WORKSPACE_USER_ID = createField(DSL.name("workspace_user_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.contract_owners.assigned_by</code>.
     */
    public final TableField<ContractOwnersRecord, Integer> ASSIGNED_BY = createField(DSL.name("assigned_by"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.contract_owners.assigned_at</code>.
     */
    public final TableField<ContractOwnersRecord, OffsetDateTime> ASSIGNED_AT = createField(DSL.name("assigned_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    // Cached path through the assigned_by foreign key. It is transient, so after deserialization
    // it is null again and fkContractOwnersAssignedBy rebuilds it on the next call.
    private transient WorkspaceUsersPath _fkContractOwnersAssignedBy;

    private transient ContractPath _contract;

    // Kept apart from _fkContractOwnersAssignedBy because both keys reach workspace_users through
    // different columns, and each needs its own path.
    private transient WorkspaceUsersPath _fkContractOwnersUser;

    private ContractOwners(Name alias, Table<ContractOwnersRecord> aliased) {
        // A plain table or alias carries no table parameters and no filter condition.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private ContractOwners(Name alias, Table<ContractOwnersRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema argument is null here because getSchema supplies it instead. The empty
        // comment and plain table options describe an ordinary table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.contract_owners</code> table reference
     */
    public ContractOwners(String alias) {
        // For example, new ContractOwners("co") wraps CONTRACT_OWNERS under the name co, so
        // queries refer to its columns as co.contract_id and so on.
        this(DSL.name(alias), CONTRACT_OWNERS);
    }

    /**
     * Create an aliased <code>public.contract_owners</code> table reference
     */
    public ContractOwners(Name alias) {
        this(alias, CONTRACT_OWNERS);
    }

    /**
     * Create a <code>public.contract_owners</code> table reference
     */
    public ContractOwners() {
        // With no aliased source, aliased() is false and getSchema reports PUBLIC; CONTRACT_OWNERS
        // is built this way.
        this(DSL.name("contract_owners"), null);
    }

    public <O extends Record> ContractOwners(Table<O> path, ForeignKey<O, ContractOwnersRecord> childPath, InverseForeignKey<O, ContractOwnersRecord> parentPath) {
        // Used when another table navigates here along a foreign key. The childPath or parentPath
        // argument records the key and its direction, and CONTRACT_OWNERS supplies the columns.
        super(path, childPath, parentPath, CONTRACT_OWNERS);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    @SuppressWarnings({ "unchecked", "rawtypes", "this-escape" })
    public static class ContractOwnersPath extends ContractOwners implements Path<ContractOwnersRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> ContractOwnersPath(Table<O> path, ForeignKey<O, ContractOwnersRecord> childPath, InverseForeignKey<O, ContractOwnersRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private ContractOwnersPath(Name alias, Table<ContractOwnersRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public ContractOwnersPath as(String alias) {
            // Returning ContractOwnersPath keeps the path type after aliasing, so the alias still
            // works in path-based joins.
            return new ContractOwnersPath(DSL.name(alias), this);
        }

        @Override
        public ContractOwnersPath as(Name alias) {
            return new ContractOwnersPath(alias, this);
        }

        @Override
        public ContractOwnersPath as(Table<?> alias) {
            return new ContractOwnersPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased reference is rendered by its alias alone, so it reports no schema; only the
        // base table is qualified as public.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // IDX_CONTRACT_OWNERS_USER is the only index reported for this table.
        return Arrays.asList(Indexes.IDX_CONTRACT_OWNERS_USER);
    }

    @Override
    public UniqueKey<ContractOwnersRecord> getPrimaryKey() {
        return Keys.CONTRACT_OWNERS_PKEY;
    }

    @Override
    public List<ForeignKey<ContractOwnersRecord, ?>> getReferences() {
        // Two of these keys point at workspace_users and one at contract, matching the three path
        // methods below.
        return Arrays.asList(Keys.CONTRACT_OWNERS__FK_CONTRACT_OWNERS_ASSIGNED_BY, Keys.CONTRACT_OWNERS__FK_CONTRACT_OWNERS_CONTRACT, Keys.CONTRACT_OWNERS__FK_CONTRACT_OWNERS_USER);
    }

    public WorkspaceUsersPath fkContractOwnersAssignedBy() {
        // The path is built on the first call and reused afterwards, so repeated navigation from
        // this instance returns the same path object.
        if (_fkContractOwnersAssignedBy == null)
            _fkContractOwnersAssignedBy = new WorkspaceUsersPath(this, Keys.CONTRACT_OWNERS__FK_CONTRACT_OWNERS_ASSIGNED_BY, null);

        return _fkContractOwnersAssignedBy;
    }

    public ContractPath contract() {
        // The null parent path marks navigation from this child row up to its contract.
        if (_contract == null)
            _contract = new ContractPath(this, Keys.CONTRACT_OWNERS__FK_CONTRACT_OWNERS_CONTRACT, null);

        return _contract;
    }

    public WorkspaceUsersPath fkContractOwnersUser() {
        // Uses the same lazy caching as fkContractOwnersAssignedBy, but follows the other key into
        // workspace_users.
        if (_fkContractOwnersUser == null)
            _fkContractOwnersUser = new WorkspaceUsersPath(this, Keys.CONTRACT_OWNERS__FK_CONTRACT_OWNERS_USER, null);

        return _fkContractOwnersUser;
    }

    @Override
    public ContractOwners as(String alias) {
        // Wraps this instance rather than CONTRACT_OWNERS, so aliasing an alias or a filtered
        // table keeps that source.
        return new ContractOwners(DSL.name(alias), this);
    }

    @Override
    public ContractOwners as(Name alias) {
        return new ContractOwners(alias, this);
    }

    @Override
    public ContractOwners as(Table<?> alias) {
        return new ContractOwners(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ContractOwners rename(String name) {
        // Passes no aliased source, so the result is a distinct table, not an alias of this one.
        // For example, rename("contract_owners_archive") renders as
        // public.contract_owners_archive.
        return new ContractOwners(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ContractOwners rename(Name name) {
        return new ContractOwners(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ContractOwners rename(Table<?> name) {
        return new ContractOwners(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractOwners where(Condition condition) {
        // Keeps the current name. An aliased reference stays wrapped so its alias survives, while
        // the base table passes null and renders under its own name with the condition attached.
        return new ContractOwners(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractOwners where(Collection<? extends Condition> conditions) {
        // All the overloads below reduce to where(Condition). DSL.and joins the conditions, and an
        // empty collection yields jOOQ's no-op condition.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractOwners where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractOwners where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ContractOwners where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ContractOwners where(String condition) {
        // The text is placed into the SQL as written, and nothing in it is bound as a parameter.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ContractOwners where(String condition, Object... binds) {
        // Each bind value fills the next ? placeholder in the text, in order.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ContractOwners where(String condition, QueryPart... parts) {
        // Numbered placeholders such as {0} in the text are replaced by the given query parts.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractOwners whereExists(Select<?> select) {
        // Rows are kept only when the subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractOwners whereNotExists(Select<?> select) {
        // Works the opposite way to whereExists: rows are kept only when the subquery returns
        // none.
        return where(DSL.notExists(select));
    }
}
