/*
 * Describes the public.proposal_outline_item_owners junction table to jOOQ. It links outline items
 * to workspace users, so one item can have several owners. proposal_outline_item_id and
 * workspace_user_id are required. assigned_by may be null, and assigned_at defaults to
 * CURRENT_TIMESTAMP in the database. Two of the table's three foreign keys point at
 * workspace_users, so navigation must choose a path by key: ProposalOutlineItem.workspaceUsers()
 * follows fkPoiOwnersUser(), while fkPoiOwnersAssignedBy() reaches whoever made the assignment.
 * Aliasing, renaming and where(...) follow the same pattern as ProposalOutlineItem and return new
 * table objects.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.ProposalOutlineItem.ProposalOutlineItemPath;
import com.calvitra.documentstore.db.tables.WorkspaceUsers.WorkspaceUsersPath;
import com.calvitra.documentstore.db.tables.records.ProposalOutlineItemOwnersRecord;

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
 * Junction table: assigns workspace users to outline items (many-to-many
 * supporting multiple owners).
 */
public class ProposalOutlineItemOwners extends TableImpl<ProposalOutlineItemOwnersRecord> {

    /**
     * Fixed serialization version id. The cached paths are transient and are rebuilt after
     * deserialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of
     * <code>public.proposal_outline_item_owners</code>
     */
    public static final ProposalOutlineItemOwners PROPOSAL_OUTLINE_ITEM_OWNERS = new ProposalOutlineItemOwners();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ProposalOutlineItemOwnersRecord> getRecordType() {
        // Each fetched assignment row is materialized as this record class.
        return ProposalOutlineItemOwnersRecord.class;
    }

    /**
     * The column
     * <code>public.proposal_outline_item_owners.proposal_outline_item_id</code>.
     */
    public final TableField<ProposalOutlineItemOwnersRecord, Integer> PROPOSAL_OUTLINE_ITEM_ID = createField(DSL.name("proposal_outline_item_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column
     * <code>public.proposal_outline_item_owners.workspace_user_id</code>.
     */
    public final TableField<ProposalOutlineItemOwnersRecord, Integer> WORKSPACE_USER_ID = createField(DSL.name("workspace_user_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column
     * <code>public.proposal_outline_item_owners.assigned_by</code>.
     */
    public final TableField<ProposalOutlineItemOwnersRecord, Integer> ASSIGNED_BY = createField(DSL.name("assigned_by"), SQLDataType.INTEGER, this, "");

    /**
     * The column
     * <code>public.proposal_outline_item_owners.assigned_at</code>.
     */
    public final TableField<ProposalOutlineItemOwnersRecord, OffsetDateTime> ASSIGNED_AT = createField(DSL.name("assigned_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    private ProposalOutlineItemOwners(Name alias, Table<ProposalOutlineItemOwnersRecord> aliased) {
        this(alias, aliased, null, null);
    }

    private ProposalOutlineItemOwners(Name alias, Table<ProposalOutlineItemOwnersRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema argument is null, so getSchema decides it. A non-null where condition makes
        // this a derived table limited to matching assignment rows.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased
     * <code>public.proposal_outline_item_owners</code> table reference
     */
    public ProposalOutlineItemOwners(String alias) {
        // Aliases the shared static instance. For example, new ProposalOutlineItemOwners("o") is
        // rendered in SQL under the name o.
        this(DSL.name(alias), PROPOSAL_OUTLINE_ITEM_OWNERS);
    }

    /**
     * Create an aliased
     * <code>public.proposal_outline_item_owners</code> table reference
     */
    public ProposalOutlineItemOwners(Name alias) {
        this(alias, PROPOSAL_OUTLINE_ITEM_OWNERS);
    }

    /**
     * Create a <code>public.proposal_outline_item_owners</code> table reference
     */
    public ProposalOutlineItemOwners() {
        // Base reference with a null source, used for PROPOSAL_OUTLINE_ITEM_OWNERS. It is
        // unaliased, so it reports schema PUBLIC.
        this(DSL.name("proposal_outline_item_owners"), null);
    }

    /**
     * ProposalOutlineItem.proposalOutlineItemOwners() reaches this constructor through the Path
     * subtype. It passes null as childPath and the inverse of FK_POI_OWNERS_ITEM as parentPath, so
     * the join runs from an item to its owner rows.
     */
    public <O extends Record> ProposalOutlineItemOwners(Table<O> path, ForeignKey<O, ProposalOutlineItemOwnersRecord> childPath, InverseForeignKey<O, ProposalOutlineItemOwnersRecord> parentPath) {
        super(path, childPath, parentPath, PROPOSAL_OUTLINE_ITEM_OWNERS);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class ProposalOutlineItemOwnersPath extends ProposalOutlineItemOwners implements Path<ProposalOutlineItemOwnersRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> ProposalOutlineItemOwnersPath(Table<O> path, ForeignKey<O, ProposalOutlineItemOwnersRecord> childPath, InverseForeignKey<O, ProposalOutlineItemOwnersRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private ProposalOutlineItemOwnersPath(Name alias, Table<ProposalOutlineItemOwnersRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public ProposalOutlineItemOwnersPath as(String alias) {
            // Keeps the Path subtype for the alias, with this path instance as the source.
            return new ProposalOutlineItemOwnersPath(DSL.name(alias), this);
        }

        @Override
        public ProposalOutlineItemOwnersPath as(Name alias) {
            return new ProposalOutlineItemOwnersPath(alias, this);
        }

        @Override
        public ProposalOutlineItemOwnersPath as(Table<?> alias) {
            return new ProposalOutlineItemOwnersPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Only the unaliased table is qualified with the public schema.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Declares a single index for this table. A new list is built on each call.
        return Arrays.asList(Indexes.IDX_POI_OWNERS_USER);
    }

    /**
     * This table declares no identity column, unlike ProposalOutlineItem, so new rows must carry
     * their own key column values.
     */
    @Override
    public UniqueKey<ProposalOutlineItemOwnersRecord> getPrimaryKey() {
        return Keys.PROPOSAL_OUTLINE_ITEM_OWNERS_PKEY;
    }

    @Override
    public List<ForeignKey<ProposalOutlineItemOwnersRecord, ?>> getReferences() {
        // Two of these three keys point at workspace_users, which is why there is a separate,
        // key-named path method for each.
        return Arrays.asList(Keys.PROPOSAL_OUTLINE_ITEM_OWNERS__FK_POI_OWNERS_ASSIGNED_BY, Keys.PROPOSAL_OUTLINE_ITEM_OWNERS__FK_POI_OWNERS_ITEM, Keys.PROPOSAL_OUTLINE_ITEM_OWNERS__FK_POI_OWNERS_USER);
    }

    private transient WorkspaceUsersPath _fkPoiOwnersAssignedBy;

    /**
     * Get the implicit join path to the
     * <code>public.workspace_users</code> table.
     */
    public WorkspaceUsersPath fkPoiOwnersAssignedBy() {
        // assigned_by is nullable, so rows with no assigner have no workspace user to match on
        // this path.
        if (_fkPoiOwnersAssignedBy == null)
            _fkPoiOwnersAssignedBy = new WorkspaceUsersPath(this, Keys.PROPOSAL_OUTLINE_ITEM_OWNERS__FK_POI_OWNERS_ASSIGNED_BY, null);

        return _fkPoiOwnersAssignedBy;
    }

    private transient ProposalOutlineItemPath _proposalOutlineItem;

    /**
     * Get the implicit join path to the
     * <code>public.proposal_outline_item</code> table.
     */
    public ProposalOutlineItemPath proposalOutlineItem() {
        // To-one path back to the owned item. It is the reverse direction of
        // ProposalOutlineItem.proposalOutlineItemOwners().
        if (_proposalOutlineItem == null)
            _proposalOutlineItem = new ProposalOutlineItemPath(this, Keys.PROPOSAL_OUTLINE_ITEM_OWNERS__FK_POI_OWNERS_ITEM, null);

        return _proposalOutlineItem;
    }

    private transient WorkspaceUsersPath _fkPoiOwnersUser;

    /**
     * Get the implicit join path to the
     * <code>public.workspace_users</code> table.
     */
    public WorkspaceUsersPath fkPoiOwnersUser() {
        // This key is the one ProposalOutlineItem.workspaceUsers() follows. Its cache is separate
        // from the assigned-by path, so both can be used in one query as two distinct joins to
        // workspace_users.
        if (_fkPoiOwnersUser == null)
            _fkPoiOwnersUser = new WorkspaceUsersPath(this, Keys.PROPOSAL_OUTLINE_ITEM_OWNERS__FK_POI_OWNERS_USER, null);

        return _fkPoiOwnersUser;
    }

    @Override
    public ProposalOutlineItemOwners as(String alias) {
        // The alias points at this instance, so aliasing a path or filtered reference keeps it as
        // the source.
        return new ProposalOutlineItemOwners(DSL.name(alias), this);
    }

    @Override
    public ProposalOutlineItemOwners as(Name alias) {
        return new ProposalOutlineItemOwners(alias, this);
    }

    @Override
    public ProposalOutlineItemOwners as(Table<?> alias) {
        return new ProposalOutlineItemOwners(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalOutlineItemOwners rename(String name) {
        // A null source makes the result a standalone table under the new name, with no link back
        // to this instance.
        return new ProposalOutlineItemOwners(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalOutlineItemOwners rename(Name name) {
        return new ProposalOutlineItemOwners(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalOutlineItemOwners rename(Table<?> name) {
        return new ProposalOutlineItemOwners(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineItemOwners where(Condition condition) {
        // Keeps the current name. Only an aliased reference keeps this instance as its source;
        // otherwise the result is a base table filtered by the given condition.
        return new ProposalOutlineItemOwners(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineItemOwners where(Collection<? extends Condition> conditions) {
        // Joins the conditions with AND. An empty collection leaves the rows unfiltered.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineItemOwners where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineItemOwners where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalOutlineItemOwners where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalOutlineItemOwners where(String condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalOutlineItemOwners where(String condition, Object... binds) {
        // Binds each ? in turn. For example, where("workspace_user_id = ?", 7) keeps only user 7's
        // assignments.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalOutlineItemOwners where(String condition, QueryPart... parts) {
        // {0}, {1}, … in the text are replaced, in order, by the rendered parts.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineItemOwners whereExists(Select<?> select) {
        // Keeps the assignment rows for which the subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineItemOwners whereNotExists(Select<?> select) {
        // Keeps the assignment rows for which the subquery returns nothing.
        return where(DSL.notExists(select));
    }
}
