/*
 * Models the public.opportunity_owners table for jOOQ: it links opportunities to workspace users
 * and records who assigned each owner and when. The static OPPORTUNITY_OWNERS instance is the
 * unaliased reference. The as(), rename() and where() methods return new instances rather than
 * changing the receiver. The table reports one index, a primary key and three foreign keys, with a
 * cached join path for each key. Two of those keys reach the workspace users table, so their paths
 * are named after the keys rather than after the target table.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.OpportunityOwnersRecord;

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
 * Each instance stands for one use of the table in SQL: plain, aliased, renamed, filtered, or
 * reached as a join path.
 */
@SuppressWarnings("this-escape")
public class OpportunityOwners extends TableImpl<OpportunityOwnersRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.opportunity_owners</code>
     */
    public static final OpportunityOwners OPPORTUNITY_OWNERS = new OpportunityOwners();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<OpportunityOwnersRecord> getRecordType() {
        // jOOQ creates records of this class for rows read from or written through this table.
        return OpportunityOwnersRecord.class;
    }

    /**
     * The column <code>public.opportunity_owners.opportunity_id</code>.
     */
    public final TableField<OpportunityOwnersRecord, Integer> OPPORTUNITY_ID = createField(DSL.name("opportunity_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.opportunity_owners.workspace_user_id</code>.
     */
    public final TableField<OpportunityOwnersRecord, Integer> WORKSPACE_USER_ID = createField(DSL.name("workspace_user_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.opportunity_owners.assigned_by</code>.
     */
    public final TableField<OpportunityOwnersRecord, Integer> ASSIGNED_BY = createField(DSL.name("assigned_by"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.opportunity_owners.assigned_at</code>.
     */
    public final TableField<OpportunityOwnersRecord, OffsetDateTime> ASSIGNED_AT = createField(DSL.name("assigned_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    /**
     * Alias constructor with no parameters and no filter; aliased is null for a plain table.
     */
    private OpportunityOwners(Name alias, Table<OpportunityOwnersRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private OpportunityOwners(Name alias, Table<OpportunityOwnersRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema argument is null because getSchema supplies it.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.opportunity_owners</code> table reference
     */
    public OpportunityOwners(String alias) {
        // The alias always points at the reference instance, so the same table is read under the
        // new name.
        this(DSL.name(alias), OPPORTUNITY_OWNERS);
    }

    /**
     * Create an aliased <code>public.opportunity_owners</code> table reference
     */
    public OpportunityOwners(Name alias) {
        this(alias, OPPORTUNITY_OWNERS);
    }

    /**
     * Create a <code>public.opportunity_owners</code> table reference
     */
    public OpportunityOwners() {
        // No aliased table is given, so the table's own name is used; the static reference
        // instance is built this way.
        this(DSL.name("opportunity_owners"), null);
    }

    /**
     * Used when another table navigates here through childPath, a key to this table, or
     * parentPath, its inverse.
     */
    public <O extends Record> OpportunityOwners(Table<O> path, ForeignKey<O, OpportunityOwnersRecord> childPath, InverseForeignKey<O, OpportunityOwnersRecord> parentPath) {
        super(path, childPath, parentPath, OPPORTUNITY_OWNERS);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    @SuppressWarnings("this-escape")
    public static class OpportunityOwnersPath extends OpportunityOwners implements Path<OpportunityOwnersRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Called from the join-path getters of tables linked to this one by a foreign key.
         */
        public <O extends Record> OpportunityOwnersPath(Table<O> path, ForeignKey<O, OpportunityOwnersRecord> childPath, InverseForeignKey<O, OpportunityOwnersRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Reached only through the as overrides below.
         */
        private OpportunityOwnersPath(Name alias, Table<OpportunityOwnersRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * Overridden so that an aliased path is still a Path and can still be used in path-based
         * joins.
         */
        @Override
        public OpportunityOwnersPath as(String alias) {
            return new OpportunityOwnersPath(DSL.name(alias), this);
        }

        @Override
        public OpportunityOwnersPath as(Name alias) {
            return new OpportunityOwnersPath(alias, this);
        }

        @Override
        public OpportunityOwnersPath as(Table<?> alias) {
            return new OpportunityOwnersPath(alias.getQualifiedName(), this);
        }
    }

    /**
     * The schema of the table
     */
    @Override
    public Schema getSchema() {
        // Aliased tables report no schema and are named by alias alone; otherwise the table lives
        // in the public schema.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // The single index, as defined in Indexes.
        return Arrays.asList(Indexes.IDX_OPP_OWNERS_USER);
    }

    @Override
    public UniqueKey<OpportunityOwnersRecord> getPrimaryKey() {
        return Keys.OPPORTUNITY_OWNERS_PKEY;
    }

    @Override
    public List<ForeignKey<OpportunityOwnersRecord, ?>> getReferences() {
        // Three foreign keys: assigned_by and workspace_user_id both reach workspace users, and
        // opportunity_id reaches opportunities.
        return Arrays.asList(Keys.OPPORTUNITY_OWNERS__FK_OPP_OWNERS_ASSIGNED_BY, Keys.OPPORTUNITY_OWNERS__FK_OPP_OWNERS_OPPORTUNITY, Keys.OPPORTUNITY_OWNERS__FK_OPP_OWNERS_USER);
    }

    /**
     * Transient cache, left out of serialization and rebuilt on the next call.
     */
    private transient WorkspaceUsers.WorkspaceUsersPath _fkOppOwnersAssignedBy;

    /**
     * Get the implicit join path to the
     * <code>public.fk_opp_owners_assigned_by</code> key.
     */
    public WorkspaceUsers.WorkspaceUsersPath fkOppOwnersAssignedBy() {
        // Built on the first call from this instance, following the assigned_by key; assigned_by
        // is nullable, so an inner join through it drops owners with no assigner.
        if (_fkOppOwnersAssignedBy == null)
            _fkOppOwnersAssignedBy = new WorkspaceUsers.WorkspaceUsersPath(this, Keys.OPPORTUNITY_OWNERS__FK_OPP_OWNERS_ASSIGNED_BY, null);

        return _fkOppOwnersAssignedBy;
    }

    private transient Opportunity.OpportunityPath _opportunity;

    /**
     * Get the implicit join path to the
     * <code>public.fk_opp_owners_opportunity</code> key.
     */
    public Opportunity.OpportunityPath opportunity() {
        // Cached the same way, following the opportunity key.
        if (_opportunity == null)
            _opportunity = new Opportunity.OpportunityPath(this, Keys.OPPORTUNITY_OWNERS__FK_OPP_OWNERS_OPPORTUNITY, null);

        return _opportunity;
    }

    private transient WorkspaceUsers.WorkspaceUsersPath _fkOppOwnersUser;

    /**
     * Get the implicit join path to the
     * <code>public.fk_opp_owners_user</code> key.
     */
    public WorkspaceUsers.WorkspaceUsersPath fkOppOwnersUser() {
        // Separate from fkOppOwnersAssignedBy even though both reach workspace users, because this
        // one follows the owner column.
        if (_fkOppOwnersUser == null)
            _fkOppOwnersUser = new WorkspaceUsers.WorkspaceUsersPath(this, Keys.OPPORTUNITY_OWNERS__FK_OPP_OWNERS_USER, null);

        return _fkOppOwnersUser;
    }

    /**
     * Returns a new aliased instance whose aliased table is this one.
     */
    @Override
    public OpportunityOwners as(String alias) {
        return new OpportunityOwners(DSL.name(alias), this);
    }

    @Override
    public OpportunityOwners as(Name alias) {
        return new OpportunityOwners(alias, this);
    }

    @Override
    public OpportunityOwners as(Table<?> alias) {
        return new OpportunityOwners(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunityOwners rename(String name) {
        // Passing null as the aliased table yields a plain table under the new name.
        return new OpportunityOwners(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunityOwners rename(Name name) {
        return new OpportunityOwners(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunityOwners rename(Table<?> name) {
        return new OpportunityOwners(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityOwners where(Condition condition) {
        // Keeps the qualified name and links back to this only when aliased; the condition becomes
        // the derived table's filter.
        return new OpportunityOwners(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityOwners where(Collection<? extends Condition> conditions) {
        // Conditions are joined with AND before reaching where(Condition).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityOwners where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityOwners where(Field<Boolean> condition) {
        // A boolean field is wrapped as a condition that holds where it is true.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityOwners where(SQL condition) {
        // Plain SQL is rendered as written and not checked against the columns.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityOwners where(String condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityOwners where(String condition, Object... binds) {
        // Values in binds fill the ? placeholders in order.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityOwners where(String condition, QueryPart... parts) {
        // Parts are rendered into the {0}, {1} placeholders.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityOwners whereExists(Select<?> select) {
        // Keeps rows for which the subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityOwners whereNotExists(Select<?> select) {
        // Keeps rows for which the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
