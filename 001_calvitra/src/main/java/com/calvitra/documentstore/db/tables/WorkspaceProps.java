/*
 * Defines the workspace_props table for jOOQ: name–value property rows, each tied to one
 * workspace, which the workspace_info view reads for its anonymize_users and reserved_licenses
 * values. Besides typed fields, it reports its primary key and its single foreign key, and
 * workspaces() returns a cached path for joining to the owning workspace. WorkspacePropsPath lets
 * other tables reach these rows as a path. The as, rename and where methods return new instances
 * instead of changing this one.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.WorkspacePropsRecord;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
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

public class WorkspaceProps extends TableImpl<WorkspacePropsRecord> {

    private static final long serialVersionUID = 1;

    public static final WorkspaceProps WORKSPACE_PROPS = new WorkspaceProps();

    public Class<WorkspacePropsRecord> getRecordType() {
        return WorkspacePropsRecord.class;
    }

    /**
     * Required property name; the view selects rows by names such as anonymize_users.
     */
    public final TableField<WorkspacePropsRecord, String> PROP_NAME = createField(DSL.name("prop_name"), SQLDataType.CLOB.nullable(false), this, "");

    /**
     * Nullable, so a property row can exist with no value.
     */
    public final TableField<WorkspacePropsRecord, String> PROP_VALUE = createField(DSL.name("prop_value"), SQLDataType.CLOB, this, "");

    /**
     * Required; the foreign key listed by getReferences ties it to a workspace.
     */
    public final TableField<WorkspacePropsRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * Created on the first call to workspaces() and reused afterwards; being transient, it is not
     * serialised and is rebuilt on the next call after deserialisation.
     */
    private transient Workspaces.WorkspacesPath _workspaces;

    private WorkspaceProps(Name alias, Table<WorkspacePropsRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private WorkspaceProps(Name alias, Table<WorkspacePropsRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    public WorkspaceProps(String alias) {
        this(DSL.name(alias), WORKSPACE_PROPS);
    }

    public WorkspaceProps(Name alias) {
        this(alias, WORKSPACE_PROPS);
    }

    public WorkspaceProps() {
        this(DSL.name("workspace_props"), null);
    }

    /**
     * Builds the table as a step in a join path from another table, reached through a foreign key
     * from it (childPath) or the reverse (parentPath), aliasing WORKSPACE_PROPS.
     */
    public <O extends Record> WorkspaceProps(Table<O> path, ForeignKey<O, WorkspacePropsRecord> childPath, InverseForeignKey<O, WorkspacePropsRecord> parentPath) {
        super(path, childPath, parentPath, WORKSPACE_PROPS);
    }

    /**
     * Overrides the as methods so aliasing a path still yields a path, keeping it usable where a
     * Path is required.
     */
    public static class WorkspacePropsPath extends WorkspaceProps implements Path<WorkspacePropsRecord> {

        private static final long serialVersionUID = 1;
        public <O extends Record> WorkspacePropsPath(Table<O> path, ForeignKey<O, WorkspacePropsRecord> childPath, InverseForeignKey<O, WorkspacePropsRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private WorkspacePropsPath(Name alias, Table<WorkspacePropsRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public WorkspacePropsPath as(String alias) {
            return new WorkspacePropsPath(DSL.name(alias), this);
        }

        @Override
        public WorkspacePropsPath as(Name alias) {
            return new WorkspacePropsPath(alias, this);
        }

        @Override
        public WorkspacePropsPath as(Table<?> alias) {
            return new WorkspacePropsPath(alias.getQualifiedName(), this);
        }
    }

    public Schema getSchema() {
        return aliased() ? null : Public.PUBLIC;
    }

    public UniqueKey<WorkspacePropsRecord> getPrimaryKey() {
        // Reports the primary key that jOOQ records use to identify a row for updates and deletes.
        return Keys.WORKSPACE_PROPS_PKEY;
    }

    public List<ForeignKey<WorkspacePropsRecord, ?>> getReferences() {
        // A one-element list: the only outgoing reference is the workspace foreign key, the same
        // one workspaces() follows.
        return Arrays.asList(Keys.WORKSPACE_PROPS__WORKSPACE_PROPS_WORKSPACE_FKEY);
    }

    public Workspaces.WorkspacesPath workspaces() {
        // The path is built with this instance as its starting table, so joins through it follow
        // from this alias.
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.WORKSPACE_PROPS__WORKSPACE_PROPS_WORKSPACE_FKEY, null);

        return _workspaces;
    }

    public WorkspaceProps as(String alias) {
        return new WorkspaceProps(DSL.name(alias), this);
    }

    public WorkspaceProps as(Name alias) {
        return new WorkspaceProps(alias, this);
    }

    public WorkspaceProps as(Table<?> alias) {
        return new WorkspaceProps(alias.getQualifiedName(), this);
    }

    public WorkspaceProps rename(String name) {
        // Returns an unaliased table under the new name, dropping any alias and filter.
        return new WorkspaceProps(DSL.name(name), null);
    }

    public WorkspaceProps rename(Name name) {
        return new WorkspaceProps(name, null);
    }

    public WorkspaceProps rename(Table<?> name) {
        return new WorkspaceProps(name.getQualifiedName(), null);
    }

    public WorkspaceProps where(Condition condition) {
        // Keeps the name, and the aliased table only when this is an alias; otherwise the result
        // carries just the given condition.
        return new WorkspaceProps(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    public WorkspaceProps where(Collection<? extends Condition> conditions) {
        // Combines every condition with AND before filtering.
        return where(DSL.and(conditions));
    }

    public WorkspaceProps where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    public WorkspaceProps where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    @PlainSQL
    public WorkspaceProps where(SQL condition) {
        return where(DSL.condition(condition));
    }

    @PlainSQL
    public WorkspaceProps where(String condition) {
        return where(DSL.condition(condition));
    }

    @PlainSQL
    public WorkspaceProps where(String condition, Object... binds) {
        // Bind values replace ? placeholders in the condition text in order.
        return where(DSL.condition(condition, binds));
    }

    @PlainSQL
    public WorkspaceProps where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    public WorkspaceProps whereExists(Select<?> select) {
        // Keeps rows only when the subquery returns at least one row; whereNotExists keeps rows
        // when it returns none.
        return where(DSL.exists(select));
    }

    public WorkspaceProps whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
