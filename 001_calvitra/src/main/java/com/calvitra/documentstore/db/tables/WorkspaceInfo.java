/*
 * Maps the read-only database view workspace_info into jOOQ so queries can select its columns as
 * typed fields. The view pairs each workspace that has an anonymize_users property with its
 * members, giving one row per workspace and user, plus comma-joined lists of role and workspace
 * names. The static WORKSPACE_INFO instance is the unaliased table. The as, rename and where
 * methods never change an instance; they return new ones built through the private four-argument
 * constructor, which always attaches the view's SQL text and an optional filter condition.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.WorkspaceInfoRecord;

import java.time.LocalDate;
import java.util.Collection;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.Name;
import org.jooq.PlainSQL;
import org.jooq.QueryPart;
import org.jooq.SQL;
import org.jooq.Schema;
import org.jooq.Select;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

public class WorkspaceInfo extends TableImpl<WorkspaceInfoRecord> {

    private static final long serialVersionUID = 1;

    /**
     * Built by the no-argument constructor while the class initialises; the public alias
     * constructors pass it as the table they alias.
     */
    public static final WorkspaceInfo WORKSPACE_INFO = new WorkspaceInfo();

    public Class<WorkspaceInfoRecord> getRecordType() {
        return WorkspaceInfoRecord.class;
    }

    /**
     * Holds the workspace's reserved_licenses property value; the view substitutes the text -1
     * when that property row is absent, so this column is never null.
     */
    public final TableField<WorkspaceInfoRecord, String> RESERVED_LICENSES = createField(DSL.name("reserved_licenses"), SQLDataType.CLOB, this, "");

    /**
     * Value of the workspace's anonymize_users property; the view's rows start from these property
     * rows, so a workspace without one does not appear at all.
     */
    public final TableField<WorkspaceInfoRecord, String> ANONYMIZE = createField(DSL.name("anonymize"), SQLDataType.CLOB, this, "");

    public final TableField<WorkspaceInfoRecord, String> WORKSPACE_NAME = createField(DSL.name("workspace_name"), SQLDataType.CLOB, this, "");

    /**
     * Never null in the view's output: a property row whose workspace is missing from the filtered
     * workspace list, including one named vttemplates, is dropped by the final IS NOT NULL filter.
     */
    public final TableField<WorkspaceInfoRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER, this, "");

    /**
     * This and the following user columns come from a left join, so they are null on the single
     * row produced for a workspace with no matching members.
     */
    public final TableField<WorkspaceInfoRecord, String> USER_NAME = createField(DSL.name("user_name"), SQLDataType.VARCHAR(160), this, "");

    public final TableField<WorkspaceInfoRecord, String> FIRST_NAME = createField(DSL.name("first_name"), SQLDataType.VARCHAR(160), this, "");

    public final TableField<WorkspaceInfoRecord, String> LAST_NAME = createField(DSL.name("last_name"), SQLDataType.VARCHAR(160), this, "");

    /**
     * Comma-separated, alphabetically sorted role names the user holds in this workspace; roles b
     * and a give "a,b". It is null when the user has none.
     */
    public final TableField<WorkspaceInfoRecord, String> USER_ROLES = createField(DSL.name("user_roles"), SQLDataType.CLOB, this, "");

    /**
     * Same format, but built from the user's system-wide roles, so it is the same on every
     * workspace row of that user.
     */
    public final TableField<WorkspaceInfoRecord, String> SYSTEM_ROLES = createField(DSL.name("system_roles"), SQLDataType.CLOB, this, "");

    /**
     * Taken from the user's web_last_sign_in column.
     */
    public final TableField<WorkspaceInfoRecord, LocalDate> LAST_ACTIVE = createField(DSL.name("last_active"), SQLDataType.LOCALDATE, this, "");

    /**
     * Comma-joined, alphabetically sorted names of every workspace the user belongs to, so it
     * repeats unchanged on each of that user's rows.
     */
    public final TableField<WorkspaceInfoRecord, String> USER_WORKSPACE_NAMES = createField(DSL.name("user_workspace_names"), SQLDataType.CLOB, this, "");

    /**
     * Delegates with no table parameters and no filter, as used for the base and alias instances.
     */
    private WorkspaceInfo(Name alias, Table<WorkspaceInfoRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    /**
     * Marks the table as a view and carries its defining SQL, whose ORDER BY sorts rows by
     * workspace name, then user name; the where argument becomes a filter applied whenever this
     * instance is rendered.
     */
    private WorkspaceInfo(Name alias, Table<WorkspaceInfoRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.view("create view \"workspace_info\" as  WITH anonymize AS (\n        SELECT workspace_props.prop_value,\n           workspace_props.workspace_id\n          FROM workspace_props\n         WHERE (workspace_props.prop_name = 'anonymize_users'::text)\n       ), reserved_licenses AS (\n        SELECT workspace_props.prop_value,\n           workspace_props.workspace_id\n          FROM workspace_props\n         WHERE (workspace_props.prop_name = 'reserved_licenses'::text)\n       ), workspace_user_roles AS (\n        SELECT string_agg((roles.role_name)::text, ','::text ORDER BY (roles.role_name)::text) AS user_roles,\n           au.user_name,\n           au.workspace_id\n          FROM ((roles\n            JOIN user_roles ur ON ((roles.role_id = ur.role_id)))\n            JOIN public.workspace_users au ON ((ur.workspace_user_id = au.id)))\n         GROUP BY au.user_name, au.workspace_id\n       ), system_user_roles AS (\n        SELECT string_agg((roles.role_name)::text, ','::text ORDER BY (roles.role_name)::text) AS system_roles,\n           u.user_name\n          FROM ((roles\n            JOIN system_roles sr ON ((roles.role_id = sr.role_id)))\n            JOIN users u ON (((sr.user_name)::text = (u.user_name)::text)))\n         GROUP BY u.user_name\n       ), workspaces AS (\n        SELECT workspaces.workspace_name,\n           workspaces.id\n          FROM public.workspaces\n         WHERE (workspaces.workspace_name <> 'vttemplates'::text)\n       ), workspace_users AS (\n        SELECT u.user_name,\n           u.first_name,\n           u.last_name,\n           acc.id AS workspace_id,\n           u.web_last_sign_in AS last_active\n          FROM (((public.workspace_users au\n            JOIN users u ON (((u.user_name)::text = (au.user_name)::text)))\n            JOIN workspaces acc ON ((au.workspace_id = acc.id)))\n            JOIN workspace_props ap ON ((ap.workspace_id = au.workspace_id)))\n         GROUP BY u.user_name, acc.id\n       ), user_workspaces AS (\n        SELECT string_agg(workspaces.workspace_name, ','::text ORDER BY workspaces.workspace_name) AS user_workspace_names,\n           workspace_users.user_name\n          FROM (workspace_users\n            JOIN workspaces ON ((workspace_users.workspace_id = workspaces.id)))\n         GROUP BY workspace_users.user_name\n       ), workspaces_info AS (\n        SELECT reserved_licenses.prop_value AS reserved_licenses,\n           anonymize.prop_value AS anonymize,\n           workspaces.workspace_name,\n           workspaces.id AS workspace_id\n          FROM ((anonymize\n            LEFT JOIN workspaces ON ((workspaces.id = anonymize.workspace_id)))\n            LEFT JOIN reserved_licenses ON ((workspaces.id = reserved_licenses.workspace_id)))\n       ), users_info AS (\n        SELECT workspace_users.user_name,\n           workspace_users.first_name,\n           workspace_users.last_name,\n           workspace_users.workspace_id,\n           workspace_user_roles.user_roles,\n           system_user_roles.system_roles,\n           workspace_users.last_active,\n           user_workspaces.user_workspace_names\n          FROM (((workspace_users\n            LEFT JOIN workspace_user_roles ON ((((workspace_user_roles.user_name)::text = (workspace_users.user_name)::text) AND (workspace_user_roles.workspace_id = workspace_users.workspace_id))))\n            LEFT JOIN user_workspaces ON (((workspace_users.user_name)::text = (user_workspaces.user_name)::text)))\n            LEFT JOIN system_user_roles ON (((system_user_roles.user_name)::text = (workspace_users.user_name)::text)))\n       )\nSELECT COALESCE(workspaces_info.reserved_licenses, '-1'::text) AS reserved_licenses,\n   workspaces_info.anonymize,\n   workspaces_info.workspace_name,\n   workspaces_info.workspace_id,\n   users_info.user_name,\n   users_info.first_name,\n   users_info.last_name,\n   users_info.user_roles,\n   users_info.system_roles,\n   users_info.last_active,\n   users_info.user_workspace_names\n  FROM (workspaces_info\n    LEFT JOIN users_info ON ((workspaces_info.workspace_id = users_info.workspace_id)))\n WHERE (workspaces_info.workspace_id IS NOT NULL)\n ORDER BY workspaces_info.workspace_name, users_info.user_name;\n"), where);
    }

    public WorkspaceInfo(String alias) {
        // Creates an alias that refers back to the base view under the given name.
        this(DSL.name(alias), WORKSPACE_INFO);
    }

    public WorkspaceInfo(Name alias) {
        this(alias, WORKSPACE_INFO);
    }

    public WorkspaceInfo() {
        // Names the table workspace_info with nothing aliased; WORKSPACE_INFO is built this way.
        this(DSL.name("workspace_info"), null);
    }

    public Schema getSchema() {
        // An aliased instance reports no schema, so references use the bare alias; base and
        // renamed instances belong to the public schema.
        return aliased() ? null : Public.PUBLIC;
    }

    public WorkspaceInfo as(String alias) {
        // Aliases this instance, not the base view, so aliasing an alias chains onto it.
        return new WorkspaceInfo(DSL.name(alias), this);
    }

    public WorkspaceInfo as(Name alias) {
        return new WorkspaceInfo(alias, this);
    }

    public WorkspaceInfo as(Table<?> alias) {
        // Uses only the other table's qualified name; none of its columns or conditions carry
        // over.
        return new WorkspaceInfo(alias.getQualifiedName(), this);
    }

    public WorkspaceInfo rename(String name) {
        // Unlike as, returns an unaliased table under the new name with no filter, rendered in the
        // public schema as if that were the view's own name.
        return new WorkspaceInfo(DSL.name(name), null);
    }

    public WorkspaceInfo rename(Name name) {
        return new WorkspaceInfo(name, null);
    }

    public WorkspaceInfo rename(Table<?> name) {
        return new WorkspaceInfo(name.getQualifiedName(), null);
    }

    public WorkspaceInfo where(Condition condition) {
        // Keeps the current name, and keeps this as the aliased table only when this is an alias;
        // on an unaliased instance the result carries just the given condition.
        return new WorkspaceInfo(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    public WorkspaceInfo where(Collection<? extends Condition> conditions) {
        // Combines every condition with AND; conditions on workspace_id and user_name become one
        // conjunction.
        return where(DSL.and(conditions));
    }

    public WorkspaceInfo where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Wraps the boolean field so it acts as the predicate.
     */
    public WorkspaceInfo where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    @PlainSQL
    public WorkspaceInfo where(SQL condition) {
        return where(DSL.condition(condition));
    }

    @PlainSQL
    public WorkspaceInfo where(String condition) {
        // The text becomes part of the SQL verbatim; the next overload takes bind values for ?
        // placeholders in it.
        return where(DSL.condition(condition));
    }

    @PlainSQL
    public WorkspaceInfo where(String condition, Object... binds) {
        return where(DSL.condition(condition, binds));
    }

    @PlainSQL
    public WorkspaceInfo where(String condition, QueryPart... parts) {
        // The query parts are substituted for {0}, {1} and later placeholders in the text.
        return where(DSL.condition(condition, parts));
    }

    public WorkspaceInfo whereExists(Select<?> select) {
        // Keeps rows only when the subquery returns at least one row; whereNotExists below keeps
        // rows when it returns none.
        return where(DSL.exists(select));
    }

    public WorkspaceInfo whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
