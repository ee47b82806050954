/*
 * Maps the public.notification_settings table for jOOQ queries: each row has a workspace_id, a
 * deadline lead time in days, an updated_at timestamp with time zone and a nullable updated_by.
 * The lead time is not null, defaults to 7 and must pass a check that it is above zero. The static
 * NOTIFICATION_SETTINGS instance is the base table that aliases and join paths point back to. as,
 * rename and where each return a new instance instead of changing this one. workspaces() and
 * workspaceUsers() build their join paths on first use, along the two foreign keys that
 * getReferences reports.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.NotificationSettingsRecord;

import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jooq.Check;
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
import org.jooq.impl.Internal;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * "this-escape" is suppressed because each column initializer hands the still-constructing
 * instance to createField before the constructor has finished.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class NotificationSettings extends TableImpl<NotificationSettingsRecord> {

    // The two path caches below are transient, so they are left out when an instance is
    // serialized. Their getters check for null, so after deserialization each path is rebuilt on
    // first use.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.notification_settings</code>
     */
    public static final NotificationSettings NOTIFICATION_SETTINGS = new NotificationSettings();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<NotificationSettingsRecord> getRecordType() {
        // Tells jOOQ which record class to create for rows fetched through this table, so
        // selecting from NOTIFICATION_SETTINGS yields NotificationSettingsRecord objects.
        return NotificationSettingsRecord.class;
    }

    /**
     * The column <code>public.notification_settings.workspace_id</code>.
     */
    public final TableField<NotificationSettingsRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column
     * <code>public.notification_settings.deadline_lead_time_days</code>.
     */
    public final TableField<NotificationSettingsRecord, Integer> DEADLINE_LEAD_TIME_DAYS = createField(DSL.name("deadline_lead_time_days"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("7"), SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>public.notification_settings.updated_at</code>.
     */
    public final TableField<NotificationSettingsRecord, OffsetDateTime> UPDATED_AT = createField(DSL.name("updated_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("now()"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    /**
     * The column <code>public.notification_settings.updated_by</code>.
     */
    public final TableField<NotificationSettingsRecord, Integer> UPDATED_BY = createField(DSL.name("updated_by"), SQLDataType.INTEGER, this, "");

    private transient WorkspaceUsers.WorkspaceUsersPath _workspaceUsers;

    /**
     * The base-table path for ALL foreign key
     * <code>public.notification_settings_updated_by_fkey</code>.
     */
    public WorkspaceUsers.WorkspaceUsersPath workspaceUsers() {
        // The path is built on the first call, with this instance as the child side and no inverse
        // key. Later calls on the same instance return the cached object, so an aliased instance
        // keeps its own path rooted at that alias.
        if (_workspaceUsers == null)
            _workspaceUsers = new WorkspaceUsers.WorkspaceUsersPath(this, Keys.NOTIFICATION_SETTINGS__NOTIFICATION_SETTINGS_UPDATED_BY_FKEY, null);

        return _workspaceUsers;
    }

    private transient Workspaces.WorkspacesPath _workspaces;

    /**
     * The base-table path for ALL foreign key
     * <code>public.notification_settings_workspace_fkey</code>.
     */
    public Workspaces.WorkspacesPath workspaces() {
        // As with updated_by, the null third argument makes this a child-to-parent path, from a
        // settings row to the workspace its foreign key references.
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.NOTIFICATION_SETTINGS__NOTIFICATION_SETTINGS_WORKSPACE_FKEY, null);

        return _workspaces;
    }

    private NotificationSettings(Name alias, Table<NotificationSettingsRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private NotificationSettings(Name alias, Table<NotificationSettingsRecord> aliased, Field<?>[] parameters, Condition where) {
        // Every non-path constructor ends here, with no schema argument, an empty table comment
        // and TableOptions.table() marking an ordinary table. A non-null where turns the instance
        // into a filtered inline view of the table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.notification_settings</code> table
     * reference
     */
    public NotificationSettings(String alias) {
        // Passing NOTIFICATION_SETTINGS as the aliased table makes the new instance refer to the
        // real table under the given name. For example, new NotificationSettings("ns") queries
        // notification_settings as ns.
        this(DSL.name(alias), NOTIFICATION_SETTINGS);
    }

    /**
     * Create an aliased <code>public.notification_settings</code> table
     * reference
     */
    public NotificationSettings(Name alias) {
        this(alias, NOTIFICATION_SETTINGS);
    }

    /**
     * Create a <code>public.notification_settings</code> table reference
     */
    public NotificationSettings() {
        // With no aliased table, the instance stands for the real table itself;
        // NOTIFICATION_SETTINGS is built this way.
        this(DSL.name("notification_settings"), null);
    }

    public <O extends Record> NotificationSettings(Table<O> path, ForeignKey<O, NotificationSettingsRecord> childPath, InverseForeignKey<O, NotificationSettingsRecord> parentPath) {
        // Used for path-based joins: path, together with childPath or parentPath, describes how
        // another table reaches this one, and NOTIFICATION_SETTINGS is still given as the
        // underlying table.
        super(path, childPath, parentPath, NOTIFICATION_SETTINGS);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class NotificationSettingsPath extends NotificationSettings implements Path<NotificationSettingsRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> NotificationSettingsPath(Table<O> path, ForeignKey<O, NotificationSettingsRecord> childPath, InverseForeignKey<O, NotificationSettingsRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private NotificationSettingsPath(Name alias, Table<NotificationSettingsRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public NotificationSettingsPath as(String alias) {
            // Returning the Path subtype, rather than the base class, keeps an aliased path usable
            // where a Path is required.
            return new NotificationSettingsPath(DSL.name(alias), this);
        }

        @Override
        public NotificationSettingsPath as(Name alias) {
            return new NotificationSettingsPath(alias, this);
        }

        @Override
        public NotificationSettingsPath as(Table<?> alias) {
            return new NotificationSettingsPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An alias reports no schema, so it is not qualified with public. The base table and
        // renamed copies report Public.PUBLIC.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public UniqueKey<NotificationSettingsRecord> getPrimaryKey() {
        // jOOQ uses this key when it needs to identify a single row of this table.
        return Keys.NOTIFICATION_SETTINGS_PKEY;
    }

    @Override
    public List<ForeignKey<NotificationSettingsRecord, ?>> getReferences() {
        return Arrays.asList(Keys.NOTIFICATION_SETTINGS__NOTIFICATION_SETTINGS_UPDATED_BY_FKEY, Keys.NOTIFICATION_SETTINGS__NOTIFICATION_SETTINGS_WORKSPACE_FKEY);
    }

    @Override
    public List<Check<NotificationSettingsRecord>> getChecks() {
        // This check is metadata for jOOQ, mirroring notification_settings_lead_time_positive. A
        // value of 0 or -3 fails it, while the default of 7 passes.
        return Arrays.asList(
            Internal.createCheck(this, DSL.name("notification_settings_lead_time_positive"), "((deadline_lead_time_days > 0))", true)
        );
    }

    @Override
    public NotificationSettings as(String alias) {
        // The current instance becomes the aliased table, so an alias of an alias still resolves
        // to the same underlying table.
        return new NotificationSettings(DSL.name(alias), this);
    }

    @Override
    public NotificationSettings as(Name alias) {
        return new NotificationSettings(alias, this);
    }

    @Override
    public NotificationSettings as(Table<?> alias) {
        return new NotificationSettings(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public NotificationSettings rename(String name) {
        // No aliased table is passed, so the result is a table that is named differently and sits
        // in the public schema, not an alias of this one.
        return new NotificationSettings(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public NotificationSettings rename(Name name) {
        return new NotificationSettings(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public NotificationSettings rename(Table<?> name) {
        return new NotificationSettings(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public NotificationSettings where(Condition condition) {
        // The new instance keeps this table's qualified name. If this instance is an alias, it
        // becomes the source of the filtered instance; otherwise the filter is built on the named
        // table itself.
        return new NotificationSettings(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public NotificationSettings where(Collection<? extends Condition> conditions) {
        // The collection and varargs forms AND their conditions together, then delegate to the
        // single-condition form.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public NotificationSettings where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public NotificationSettings where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public NotificationSettings where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public NotificationSettings where(String condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public NotificationSettings where(String condition, Object... binds) {
        // Each ? in the SQL text is bound to the next value in binds, in order.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public NotificationSettings where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public NotificationSettings whereExists(Select<?> select) {
        // Keeps only the rows for which the given subquery returns at least one row;
        // whereNotExists keeps the opposite set.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public NotificationSettings whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
