/*
 * Describes the proposal_owners table to jOOQ so that type-safe queries can be built against it.
 * Each row links a required proposal id and a required workspace user id to an optional assigning
 * user. It also holds a timestamp that the database fills with CURRENT_TIMESTAMP when the insert
 * leaves it out. The shared PROPOSAL_OWNERS instance is the base that aliases, join paths and
 * filtered copies point back to. as(), rename() and where() build a new instance instead of
 * changing this one, and join paths to the proposal and to workspace users are built lazily from
 * the foreign keys in Keys.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.Proposal.ProposalPath;
import com.calvitra.documentstore.db.tables.WorkspaceUsers.WorkspaceUsersPath;
import com.calvitra.documentstore.db.tables.records.ProposalOwnersRecord;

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
 * Ownership / assignment of proposals.
 */
@SuppressWarnings({
    "all",
    "unchecked",
    "rawtypes"
})
public class ProposalOwners extends TableImpl<ProposalOwnersRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>proposal_owners</code>
     */
    public static final ProposalOwners PROPOSAL_OWNERS = new ProposalOwners();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ProposalOwnersRecord> getRecordType() {
        return ProposalOwnersRecord.class;
    }

    /**
     * The column <code>proposal_owners.proposal_id</code>.
     */
    public final TableField<ProposalOwnersRecord, Integer> PROPOSAL_ID = createField(DSL.name("proposal_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>proposal_owners.workspace_user_id</code>.
     */
    public final TableField<ProposalOwnersRecord, Integer> WORKSPACE_USER_ID = createField(DSL.name("workspace_user_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>proposal_owners.assigned_by</code>.
     */
    public final TableField<ProposalOwnersRecord, Integer> ASSIGNED_BY = createField(DSL.name("assigned_by"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>proposal_owners.assigned_at</code>.
     */
    public final TableField<ProposalOwnersRecord, OffsetDateTime> ASSIGNED_AT = createField(DSL.name("assigned_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    // Builds an alias of aliased with no table parameters and no filter; a null aliased means the
    // instance is the underlying table itself under the given name.
    private ProposalOwners(Name alias, Table<ProposalOwnersRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private ProposalOwners(Name alias, Table<ProposalOwnersRecord> aliased, Field<?>[] parameters, Condition where) {
        // No schema is passed here because getSchema supplies it; the table comment is empty and
        // plain table options are used.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>proposal_owners</code> table reference
     */
    public ProposalOwners(String alias) {
        // Alias of the shared PROPOSAL_OWNERS, so new ProposalOwners("po") is referred to as po in
        // queries while keeping the same columns and keys.
        this(DSL.name(alias), PROPOSAL_OWNERS);
    }

    /**
     * Create an aliased <code>proposal_owners</code> table reference
     */
    public ProposalOwners(Name alias) {
        this(alias, PROPOSAL_OWNERS);
    }

    /**
     * Create a <code>proposal_owners</code> table reference
     */
    public ProposalOwners() {
        // Passing null as the aliased table makes this the unaliased proposal_owners, which is how
        // PROPOSAL_OWNERS itself is created.
        this(DSL.name("proposal_owners"), null);
    }

    // Used when another table navigates to proposal_owners through a foreign key, with path as the
    // source table and the key given as childPath or parentPath; PROPOSAL_OWNERS is recorded as
    // the base.
    public <O extends Record> ProposalOwners(Table<O> path, ForeignKey<O, ProposalOwnersRecord> childPath, InverseForeignKey<O, ProposalOwnersRecord> parentPath) {
        super(path, childPath, parentPath, PROPOSAL_OWNERS);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class ProposalOwnersPath extends ProposalOwners implements Path<ProposalOwnersRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Path variant used for joins reached by navigating from another table; the as() overrides
         * below return this subtype, so an aliased path can still be used for path joins.
         */
        public <O extends Record> ProposalOwnersPath(Table<O> path, ForeignKey<O, ProposalOwnersRecord> childPath, InverseForeignKey<O, ProposalOwnersRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private ProposalOwnersPath(Name alias, Table<ProposalOwnersRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public ProposalOwnersPath as(String alias) {
            return new ProposalOwnersPath(DSL.name(alias), this);
        }

        @Override
        public ProposalOwnersPath as(Name alias) {
            return new ProposalOwnersPath(alias, this);
        }

        @Override
        public ProposalOwnersPath as(Table<?> alias) {
            // Only the qualified name of the given table is taken; its columns play no part.
            return new ProposalOwnersPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased reference reports no schema, so it is referred to by its alias alone; the
        // unaliased table belongs to the public schema.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        return Arrays.asList(Indexes.IDX_PROP_OWNERS_USER);
    }

    @Override
    public UniqueKey<ProposalOwnersRecord> getPrimaryKey() {
        return Keys.PROPOSAL_OWNERS_PKEY;
    }

    @Override
    public List<ForeignKey<ProposalOwnersRecord, ?>> getReferences() {
        // Three outgoing keys: two reach workspace users and one reaches the proposal, and each
        // backs one of the path methods below.
        return Arrays.asList(Keys.PROPOSAL_OWNERS__FK_PROP_OWNERS_ASSIGNED_BY, Keys.PROPOSAL_OWNERS__FK_PROP_OWNERS_PROPOSAL, Keys.PROPOSAL_OWNERS__FK_PROP_OWNERS_USER);
    }

    // Cached join path, transient so it is not serialized and is rebuilt on first use after
    // deserialization.
    private transient WorkspaceUsersPath _fkPropOwnersAssignedBy;

    /**
     * Get the implicit join path via the
     * <code>fk_prop_owners_assigned_by</code> key
     */
    public WorkspaceUsersPath fkPropOwnersAssignedBy() {
        // Built on the first call and reused afterwards, so repeated calls on one instance return
        // the same path object and therefore the same implicit join.
        if (_fkPropOwnersAssignedBy == null)
            _fkPropOwnersAssignedBy = new WorkspaceUsersPath(this, Keys.PROPOSAL_OWNERS__FK_PROP_OWNERS_ASSIGNED_BY, null);

        return _fkPropOwnersAssignedBy;
    }

    private transient ProposalPath _proposal;

    /**
     * Get the implicit join path to the <code>public.proposal</code> table.
     */
    public ProposalPath proposal() {
        if (_proposal == null)
            _proposal = new ProposalPath(this, Keys.PROPOSAL_OWNERS__FK_PROP_OWNERS_PROPOSAL, null);

        return _proposal;
    }

    private transient WorkspaceUsersPath _fkPropOwnersUser;

    /**
     * Get the implicit join path via the
     * <code>fk_prop_owners_user</code> key
     */
    public WorkspaceUsersPath fkPropOwnersUser() {
        // Follows a different key than fkPropOwnersAssignedBy even though both reach workspace
        // users, so using both in one query yields two separate joins.
        if (_fkPropOwnersUser == null)
            _fkPropOwnersUser = new WorkspaceUsersPath(this, Keys.PROPOSAL_OWNERS__FK_PROP_OWNERS_USER, null);

        return _fkPropOwnersUser;
    }

    @Override
    public ProposalOwners as(String alias) {
        // The alias wraps this instance, so aliasing an already aliased or filtered reference
        // keeps that reference as its base.
        return new ProposalOwners(DSL.name(alias), this);
    }

    @Override
    public ProposalOwners as(Name alias) {
        return new ProposalOwners(alias, this);
    }

    @Override
    public ProposalOwners as(Table<?> alias) {
        return new ProposalOwners(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalOwners rename(String name) {
        // Passing null as aliased makes the result a new unaliased table of the same shape under
        // another name, so getSchema returns public for it rather than null.
        return new ProposalOwners(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalOwners rename(Name name) {
        return new ProposalOwners(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalOwners rename(Table<?> name) {
        return new ProposalOwners(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOwners where(Condition condition) {
        // Keeps this reference's qualified name and, when it is an alias, keeps this instance as
        // the base so the filtered table is still referred to by the alias; an unaliased table
        // stays unaliased.
        return new ProposalOwners(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOwners where(Collection<? extends Condition> conditions) {
        // Folds the conditions into one with AND and hands it to where(Condition); the varargs
        // overload below does the same.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOwners where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOwners where(Field<Boolean> condition) {
        // Wraps the boolean field as a condition so that it can go through where(Condition).
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalOwners where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalOwners where(String condition) {
        // The text is placed into the SQL as written, with no bind values.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalOwners where(String condition, Object... binds) {
        // Each bind value fills a placeholder in the text and is sent as a bind parameter rather
        // than as literal text.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalOwners where(String condition, QueryPart... parts) {
        // Each query part is rendered into its matching placeholder in the text.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOwners whereExists(Select<?> select) {
        // Keeps only rows for which the subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOwners whereNotExists(Select<?> select) {
        // Keeps only rows for which the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
