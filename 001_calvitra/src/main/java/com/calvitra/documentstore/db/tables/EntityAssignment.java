package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.EntityAssignmentRecord;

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

/**
 * Generic entity-to-user assignment. Entity-type-agnostic: does NOT
 * reference projects, uploads, or any particular entity table directly. Entity
 * type is a string discriminator, not a foreign key.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class EntityAssignment extends TableImpl<EntityAssignmentRecord> {

    // Table references are serializable; the version stays at 1 so a serialized reference stays
    // readable while its fields are unchanged.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.entity_assignment</code>
     */
    public static final EntityAssignment ENTITY_ASSIGNMENT = new EntityAssignment();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<EntityAssignmentRecord> getRecordType() {
        return EntityAssignmentRecord.class;
    }

    /**
     * The column <code>public.entity_assignment.id</code>.
     */
    public final TableField<EntityAssignmentRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.entity_assignment.workspace_id</code>.
     */
    public final TableField<EntityAssignmentRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.entity_assignment.entity_type</code>.
     */
    public final TableField<EntityAssignmentRecord, String> ENTITY_TYPE = createField(DSL.name("entity_type"), SQLDataType.VARCHAR(20).nullable(false), this, "");

    /**
     * The column <code>public.entity_assignment.entity_id</code>.
     */
    public final TableField<EntityAssignmentRecord, Integer> ENTITY_ID = createField(DSL.name("entity_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.entity_assignment.user_id</code>.
     */
    public final TableField<EntityAssignmentRecord, Integer> USER_ID = createField(DSL.name("user_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.entity_assignment.assigned_by</code>.
     */
    public final TableField<EntityAssignmentRecord, Integer> ASSIGNED_BY = createField(DSL.name("assigned_by"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.entity_assignment.assigned_at</code>.
     */
    public final TableField<EntityAssignmentRecord, OffsetDateTime> ASSIGNED_AT = createField(DSL.name("assigned_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("now()"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    // Transient, so serialization drops the cached path, and the accessor rebuilds it on first use
    // afterwards.
    private transient WorkspaceUsers.WorkspaceUsersPath _entityAssignmentAssignedByFkey;

    /**
     * Get the implicit join path to the <code>public.workspace_users</code> table, via the <code>entity_assignment_assigned_by_fkey</code> key.
     */
    public WorkspaceUsers.WorkspaceUsersPath entityAssignmentAssignedByFkey() {
        // The path is built on the first call and reused after that. The null check is not
        // synchronized, so concurrent first calls may each build a path before one is kept.
        if (_entityAssignmentAssignedByFkey == null)
            _entityAssignmentAssignedByFkey = new WorkspaceUsers.WorkspaceUsersPath(this, Keys.ENTITY_ASSIGNMENT__ENTITY_ASSIGNMENT_ASSIGNED_BY_FKEY, null);

        return _entityAssignmentAssignedByFkey;
    }

    // This path reaches the same workspace_users table as the assigned_by path, but through
    // user_id. Choose by the column the join must follow.
    private transient WorkspaceUsers.WorkspaceUsersPath _entityAssignmentUserFkey;

    /**
     * Get the implicit join path to the <code>public.workspace_users</code> table, via the <code>entity_assignment_user_fkey</code> key.
     */
    public WorkspaceUsers.WorkspaceUsersPath entityAssignmentUserFkey() {
        if (_entityAssignmentUserFkey == null)
            _entityAssignmentUserFkey = new WorkspaceUsers.WorkspaceUsersPath(this, Keys.ENTITY_ASSIGNMENT__ENTITY_ASSIGNMENT_USER_FKEY, null);

        return _entityAssignmentUserFkey;
    }

    private transient Workspaces.WorkspacesPath _workspaces;

    /**
     * Get the implicit join path to the <code>public.workspaces</code> table, via the <code>entity_assignment_workspace_fkey</code> key.
     */
    public Workspaces.WorkspacesPath workspaces() {
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.ENTITY_ASSIGNMENT__ENTITY_ASSIGNMENT_WORKSPACE_FKEY, null);

        return _workspaces;
    }

    // Aliasing constructor: the result renders under alias but keeps the columns of aliased.
    private EntityAssignment(Name alias, Table<EntityAssignmentRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // Every non-path constructor ends here. A non-null where turns the result into an inline
    // derived table filtered by that condition.
    private EntityAssignment(Name alias, Table<EntityAssignmentRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.entity_assignment</code> table reference
     */
    public EntityAssignment(String alias) {
        this(DSL.name(alias), ENTITY_ASSIGNMENT);
    }

    /**
     * Create an aliased <code>public.entity_assignment</code> table reference
     */
    public EntityAssignment(Name alias) {
        this(alias, ENTITY_ASSIGNMENT);
    }

    /**
     * Create a <code>public.entity_assignment</code> table reference
     */
    public EntityAssignment() {
        // The reference instance has no aliased source, so aliased() is false for it and getSchema
        // reports PUBLIC.
        this(DSL.name("entity_assignment"), null);
    }

    // Used by join paths. The accessors here pass the owning table and one key, with null for the
    // other: childPath for to-one, parentPath for to-many.
    public <O extends Record> EntityAssignment(Table<O> path, ForeignKey<O, EntityAssignmentRecord> childPath, InverseForeignKey<O, EntityAssignmentRecord> parentPath) {
        super(path, childPath, parentPath, ENTITY_ASSIGNMENT);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class EntityAssignmentPath extends EntityAssignment implements Path<EntityAssignmentRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * The as() overrides below return EntityAssignmentPath, so an aliased path can still be
         * used for path-based joins.
         */
        public <O extends Record> EntityAssignmentPath(Table<O> path, ForeignKey<O, EntityAssignmentRecord> childPath, InverseForeignKey<O, EntityAssignmentRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private EntityAssignmentPath(Name alias, Table<EntityAssignmentRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public EntityAssignmentPath as(String alias) {
            return new EntityAssignmentPath(DSL.name(alias), this);
        }

        @Override
        public EntityAssignmentPath as(Name alias) {
            return new EntityAssignmentPath(alias, this);
        }

        @Override
        public EntityAssignmentPath as(Table<?> alias) {
            return new EntityAssignmentPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased reference reports no schema, so SQL names it by its alias alone instead of
        // qualifying it with public.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // A new list on every call, holding both indexes.
        return Arrays.asList(Indexes.IDX_ENTITY_ASSIGNMENT_ENTITY, Indexes.IDX_ENTITY_ASSIGNMENT_USER);
    }

    @Override
    public Identity<EntityAssignmentRecord, Integer> getIdentity() {
        // id is declared as an identity, so the inherited identity is on an Integer column; the
        // cast only narrows the generic type.
        return (Identity<EntityAssignmentRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<EntityAssignmentRecord> getPrimaryKey() {
        return Keys.ENTITY_ASSIGNMENT_PKEY;
    }

    @Override
    public List<UniqueKey<EntityAssignmentRecord>> getUniqueKeys() {
        // One unique key besides the primary key. An insert that duplicates it fails in the
        // database.
        return Arrays.asList(Keys.ENTITY_ASSIGNMENT_UNIQUE);
    }

    @Override
    public List<ForeignKey<EntityAssignmentRecord, ?>> getReferences() {
        // entity_type and entity_id are not foreign keys, so only the workspace and the two user
        // columns appear here.
        return Arrays.asList(Keys.ENTITY_ASSIGNMENT__ENTITY_ASSIGNMENT_ASSIGNED_BY_FKEY, Keys.ENTITY_ASSIGNMENT__ENTITY_ASSIGNMENT_USER_FKEY, Keys.ENTITY_ASSIGNMENT__ENTITY_ASSIGNMENT_WORKSPACE_FKEY);
    }

    @Override
    public EntityAssignment as(String alias) {
        return new EntityAssignment(DSL.name(alias), this);
    }

    @Override
    public EntityAssignment as(Name alias) {
        return new EntityAssignment(alias, this);
    }

    @Override
    public EntityAssignment as(Table<?> alias) {
        return new EntityAssignment(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public EntityAssignment rename(String name) {
        // No aliased source is passed, so the result is a table under the new name, not an alias.
        // aliased() is false, so the schema stays PUBLIC.
        return new EntityAssignment(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public EntityAssignment rename(Name name) {
        return new EntityAssignment(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public EntityAssignment rename(Table<?> name) {
        return new EntityAssignment(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public EntityAssignment where(Condition condition) {
        // Keeps this reference's name. The source is carried only when this is already an alias,
        // so filtering the base table still renders public.entity_assignment with the condition.
        return new EntityAssignment(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public EntityAssignment where(Collection<? extends Condition> conditions) {
        // The conditions are combined with AND into one filter.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public EntityAssignment where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public EntityAssignment where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public EntityAssignment where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public EntityAssignment where(String condition) {
        // The text goes into the statement exactly as written.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public EntityAssignment where(String condition, Object... binds) {
        // Values in binds fill the placeholders in condition as bind variables; they are not
        // spliced into the text.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public EntityAssignment where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public EntityAssignment whereExists(Select<?> select) {
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public EntityAssignment whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
