/*
 * Maps the public.workspace_activity table for jOOQ so that queries can name its columns with Java
 * types, and offers one shared reference instance, WORKSPACE_ACTIVITY. The id column is an
 * identity key, and all other columns may hold null. An alias, a rename or a filtered copy is
 * always a new instance built through the private constructors. Aliased copies wrap their source
 * table and render without a schema prefix. The single foreign key to public.workspaces supplies
 * both the reference list and a cached implicit join path.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.WorkspaceActivityRecord;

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
 * The table <code>public.workspace_activity</code>.
 */
public class WorkspaceActivity extends TableImpl<WorkspaceActivityRecord> {

    /**
     * Fixed serialization version, so serialized table objects stay readable while this number is
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.workspace_activity</code>
     */
    public static final WorkspaceActivity WORKSPACE_ACTIVITY = new WorkspaceActivity();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<WorkspaceActivityRecord> getRecordType() {
        // jOOQ creates instances of this record class for each fetched row of this table.
        return WorkspaceActivityRecord.class;
    }

    /**
     * The column <code>public.workspace_activity.id</code>.
     */
    public final TableField<WorkspaceActivityRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.workspace_activity.type_id</code>.
     */
    public final TableField<WorkspaceActivityRecord, Integer> TYPE_ID = createField(DSL.name("type_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.workspace_activity.event_timestamp</code>.
     */
    public final TableField<WorkspaceActivityRecord, OffsetDateTime> EVENT_TIMESTAMP = createField(DSL.name("event_timestamp"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>public.workspace_activity.user_name</code>.
     */
    public final TableField<WorkspaceActivityRecord, String> USER_NAME = createField(DSL.name("user_name"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.workspace_activity.workspace_id</code>.
     */
    public final TableField<WorkspaceActivityRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.workspace_activity.description</code>.
     */
    public final TableField<WorkspaceActivityRecord, String> DESCRIPTION = createField(DSL.name("description"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.workspace_activity.doc_id</code>.
     */
    public final TableField<WorkspaceActivityRecord, Integer> DOC_ID = createField(DSL.name("doc_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.workspace_activity.folder_id</code>.
     */
    public final TableField<WorkspaceActivityRecord, Integer> FOLDER_ID = createField(DSL.name("folder_id"), SQLDataType.INTEGER, this, "");

    /**
     * Alias-only form with no parameters and no filter, used by the public alias constructors,
     * as() and rename().
     */
    private WorkspaceActivity(Name alias, Table<WorkspaceActivityRecord> aliased) {
        this(alias, aliased, (Field<?>[])null, null);
    }

    /**
     * Every constructor except the join-path one ends here. A non-null where turns the result into
     * an inline derived table filtered by that condition, and a null aliased marks the result as
     * an unaliased table.
     */
    private WorkspaceActivity(Name alias, Table<WorkspaceActivityRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema argument is null because getSchema() supplies the schema. The table comment
        // is empty.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.workspace_activity</code> table
     * reference
     */
    public WorkspaceActivity(String alias) {
        // Wraps the reference instance, so new WorkspaceActivity("wa") renders as an alias wa of
        // public.workspace_activity.
        this(DSL.name(alias), WORKSPACE_ACTIVITY);
    }

    /**
     * Create an aliased <code>public.workspace_activity</code> table
     * reference
     */
    public WorkspaceActivity(Name alias) {
        // Same as the String form, but the Name is used as given, so it can be quoted or qualified
        // by the caller.
        this(alias, WORKSPACE_ACTIVITY);
    }

    /**
     * Create a <code>public.workspace_activity</code> table reference
     */
    public WorkspaceActivity() {
        // A null aliased table makes this the base, unaliased table, and the static reference
        // instance is created this way.
        this(DSL.name("workspace_activity"), null);
    }

    public <O extends Record> WorkspaceActivity(Table<O> path, ForeignKey<O, WorkspaceActivityRecord> childPath, InverseForeignKey<O, WorkspaceActivityRecord> parentPath) {
        // childPath is a foreign key from the source table O to this table, and parentPath is the
        // inverse direction. Implicit joins walk these keys from the source table.
        super(path, childPath, parentPath, WORKSPACE_ACTIVITY);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class WorkspaceActivityPath extends WorkspaceActivity implements Path<WorkspaceActivityRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Used when another table's path method builds a join towards workspace_activity.
         */
        public <O extends Record> WorkspaceActivityPath(Table<O> path, ForeignKey<O, WorkspaceActivityRecord> childPath, InverseForeignKey<O, WorkspaceActivityRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private WorkspaceActivityPath(Name alias, Table<WorkspaceActivityRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * Returning the Path subtype keeps path-join support after aliasing. The plain as()
         * overrides further down would return a WorkspaceActivity instead.
         */
        @Override
        public WorkspaceActivityPath as(String alias) {
            return new WorkspaceActivityPath(DSL.name(alias), this);
        }

        @Override
        public WorkspaceActivityPath as(Name alias) {
            return new WorkspaceActivityPath(alias, this);
        }

        @Override
        public WorkspaceActivityPath as(Table<?> alias) {
            // Uses the full qualified name of the given table as the new alias.
            return new WorkspaceActivityPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An alias must render without a schema prefix, so aliased copies report no schema. Base,
        // renamed and unaliased filtered tables report public.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public Identity<WorkspaceActivityRecord, Integer> getIdentity() {
        // Narrows the identity to Integer to match the id column, which is declared as an
        // identity.
        return (Identity<WorkspaceActivityRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<WorkspaceActivityRecord> getPrimaryKey() {
        // The primary key definition is held centrally in Keys together with the other keys.
        return Keys.WORKSPACE_ACTIVITY_PK;
    }

    @Override
    public List<ForeignKey<WorkspaceActivityRecord, ?>> getReferences() {
        // The only outgoing foreign key, towards public.workspaces. workspaces() builds its join
        // path from this same key.
        return Arrays.asList(Keys.WORKSPACE_ACTIVITY__WORKSPACE_ACTIVITY_WORKSPACE_FK);
    }

    /**
     * The join path is built on first use. Because it is transient it is not serialized, and it is
     * rebuilt on the first call after deserialization.
     */
    private transient Workspaces.WorkspacesPath _workspaces;

    /**
     * Get the implicit join path to the <code>public.workspaces</code> table.
     */
    public Workspaces.WorkspacesPath workspaces() {
        // Built once per table instance and then reused, so each alias keeps its own path rooted
        // at that alias.
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.WORKSPACE_ACTIVITY__WORKSPACE_ACTIVITY_WORKSPACE_FK, null);

        return _workspaces;
    }

    @Override
    public WorkspaceActivity as(String alias) {
        // Wraps this instance rather than the reference instance, so aliasing a filtered table
        // keeps its filter underneath the alias.
        return new WorkspaceActivity(DSL.name(alias), this);
    }

    @Override
    public WorkspaceActivity as(Name alias) {
        return new WorkspaceActivity(alias, this);
    }

    @Override
    public WorkspaceActivity as(Table<?> alias) {
        return new WorkspaceActivity(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public WorkspaceActivity rename(String name) {
        // Passing null as aliased gives an unaliased table under the new name, which still reports
        // schema public.
        return new WorkspaceActivity(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public WorkspaceActivity rename(Name name) {
        return new WorkspaceActivity(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public WorkspaceActivity rename(Table<?> name) {
        return new WorkspaceActivity(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public WorkspaceActivity where(Condition condition) {
        // Keeps the current name, and wraps this table only when it is aliased. For example,
        // WORKSPACE_ACTIVITY.where(c) gives an unaliased workspace_activity in schema public that
        // is limited to rows matching c.
        return new WorkspaceActivity(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public WorkspaceActivity where(Collection<? extends Condition> conditions) {
        // Joins the collection's conditions with AND, so this overload, like the others below,
        // ends in where(Condition).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public WorkspaceActivity where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public WorkspaceActivity where(Field<Boolean> condition) {
        // Turns a boolean-valued column or expression into a condition.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public WorkspaceActivity where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public WorkspaceActivity where(String condition) {
        // The string is placed into the SQL verbatim. The overload with binds passes values as
        // bind parameters instead.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public WorkspaceActivity where(String condition, Object... binds) {
        // Each ? placeholder in condition takes the next value from binds, in order.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public WorkspaceActivity where(String condition, QueryPart... parts) {
        // Placeholders such as {0} are replaced by the rendered query part at that index.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public WorkspaceActivity whereExists(Select<?> select) {
        // Keeps a row only when the subquery returns at least one row. The subquery can refer to
        // this table to correlate.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public WorkspaceActivity whereNotExists(Select<?> select) {
        // Keeps a row only when the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
