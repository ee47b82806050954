package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.UsersRecord;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.InverseForeignKey;
import org.jooq.Name;
import org.jooq.Path;
import org.jooq.PlainSQL;
import org.jooq.QueryPart;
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
 * The table <code>public.users</code>.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class Users extends TableImpl<UsersRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.users</code>
     */
    public static final Users USERS = new Users();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<UsersRecord> getRecordType() {
        return UsersRecord.class;
    }

    /**
     * The column <code>public.users.user_name</code>.
     */
    public final TableField<UsersRecord, String> USER_NAME = createField(DSL.name("user_name"), SQLDataType.VARCHAR(160).nullable(false), this, "");

    /**
     * The column <code>public.users.user_pass</code>.
     */
    public final TableField<UsersRecord, String> USER_PASS = createField(DSL.name("user_pass"), SQLDataType.VARCHAR(160), this, "");

    /**
     * The column <code>public.users.date_modified</code>.
     */
    public final TableField<UsersRecord, LocalDate> DATE_MODIFIED = createField(DSL.name("date_modified"), SQLDataType.LOCALDATE, this, "");

    /**
     * The column <code>public.users.first_name</code>.
     */
    public final TableField<UsersRecord, String> FIRST_NAME = createField(DSL.name("first_name"), SQLDataType.VARCHAR(160), this, "");

    /**
     * The column <code>public.users.last_name</code>.
     */
    public final TableField<UsersRecord, String> LAST_NAME = createField(DSL.name("last_name"), SQLDataType.VARCHAR(160), this, "");

    /**
     * The column <code>public.users.web_last_sign_in</code>.
     */
    public final TableField<UsersRecord, LocalDate> WEB_LAST_SIGN_IN = createField(DSL.name("web_last_sign_in"), SQLDataType.LOCALDATE, this, "");

    /**
     * The column <code>public.users.preferences</code>.
     */
    public final TableField<UsersRecord, String> PREFERENCES = createField(DSL.name("preferences"), SQLDataType.CLOB.nullable(false).defaultValue(DSL.field(DSL.raw("'{}'::text"), SQLDataType.CLOB)), this, "");

    /**
     * The column <code>public.users.last_password_change</code>.
     */
    public final TableField<UsersRecord, LocalDate> LAST_PASSWORD_CHANGE = createField(DSL.name("last_password_change"), SQLDataType.LOCALDATE.defaultValue(DSL.field(DSL.raw("CURRENT_DATE"), SQLDataType.LOCALDATE)), this, "");

    /**
     * The column <code>public.users.one_time_password</code>.
     */
    public final TableField<UsersRecord, Boolean> ONE_TIME_PASSWORD = createField(DSL.name("one_time_password"), SQLDataType.BOOLEAN.defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>public.users.default_workspace</code>.
     */
    public final TableField<UsersRecord, Integer> DEFAULT_WORKSPACE = createField(DSL.name("default_workspace"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.users.addin_last_sign_in</code>.
     */
    public final TableField<UsersRecord, LocalDate> ADDIN_LAST_SIGN_IN = createField(DSL.name("addin_last_sign_in"), SQLDataType.LOCALDATE, this, "");

    /**
     * The column <code>public.users.addin_autosave_enabled</code>.
     */
    public final TableField<UsersRecord, Boolean> ADDIN_AUTOSAVE_ENABLED = createField(DSL.name("addin_autosave_enabled"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("true"), SQLDataType.BOOLEAN)), this, "");

    private Users(Name alias, Table<UsersRecord> aliased) {
        // With no parameters and no filter, this is a plain table or a plain alias. The cast gives
        // the null an array type.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private Users(Name alias, Table<UsersRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.users</code> table reference
     */
    public Users(String alias) {
        this(DSL.name(alias), USERS);
    }

    /**
     * Create an aliased <code>public.users</code> table reference
     */
    public Users(Name alias) {
        this(alias, USERS);
    }

    /**
     * Create a <code>public.users</code> table reference
     */
    public Users() {
        // The null aliased table marks the base table, and the alias constructors all point back
        // at USERS.
        this(DSL.name("users"), null);
    }

    public <O extends org.jooq.Record> Users(Table<O> path, ForeignKey<O, UsersRecord> childPath, InverseForeignKey<O, UsersRecord> parentPath) {
        // This constructor is used when users is reached from another table by an implicit join on
        // the given key.
        super(path, childPath, parentPath, USERS);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class UsersPath extends Users implements Path<UsersRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends org.jooq.Record> UsersPath(Table<O> path, ForeignKey<O, UsersRecord> childPath, InverseForeignKey<O, UsersRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private UsersPath(Name alias, Table<UsersRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public UsersPath as(String alias) {
            // Aliasing a path keeps the UsersPath type, so the alias still works in path-based
            // joins.
            return new UsersPath(DSL.name(alias), this);
        }

        @Override
        public UsersPath as(Name alias) {
            return new UsersPath(alias, this);
        }

        @Override
        public UsersPath as(Table<?> alias) {
            return new UsersPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliased references report no schema, so they are written by their alias alone.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public UniqueKey<UsersRecord> getPrimaryKey() {
        return Keys.USERS_PKEY;
    }

    @Override
    public List<ForeignKey<UsersRecord, ?>> getReferences() {
        // The default workspace key is the only outgoing reference. The to-many paths below come
        // from keys declared on other tables and are reached through their inverse keys.
        return Arrays.asList(Keys.USERS__DEFAULT_WORKSPACE_FK);
    }

    // The path cache fields are transient, so they are not serialized. Each accessor rebuilds its
    // path when the field is null, and later calls return the same object.
    private transient Workspaces.WorkspacesPath _workspaces;

    /**
     * Get the implicit join path to the <code>public.workspaces</code> table.
     */
    public Workspaces.WorkspacesPath workspaces() {
        // This to-one path follows the default_workspace foreign key, the only key users declares.
        // The column is nullable, so a user need not have a default workspace.
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.USERS__DEFAULT_WORKSPACE_FK, null);

        return _workspaces;
    }

    private transient AddinRefreshToken.AddinRefreshTokenPath _addinRefreshToken;

    /**
     * Get the implicit to-many join path to the
     * <code>public.addin_refresh_token</code> table
     */
    public AddinRefreshToken.AddinRefreshTokenPath addinRefreshToken() {
        // To-many paths pass no child key and use the inverse of the child table's foreign key
        // instead, since that key is declared on addin_refresh_token and points back at users.
        if (_addinRefreshToken == null)
            _addinRefreshToken = new AddinRefreshToken.AddinRefreshTokenPath(this, null, Keys.ADDIN_REFRESH_TOKEN__ADDIN_REFRESH_TOKEN_USER_NAME_FKEY.getInverseKey());

        return _addinRefreshToken;
    }

    private transient AddinSharepointToken.AddinSharepointTokenPath _addinSharepointToken;

    /**
     * Get the implicit to-many join path to the
     * <code>public.addin_sharepoint_token</code> table
     */
    public AddinSharepointToken.AddinSharepointTokenPath addinSharepointToken() {
        if (_addinSharepointToken == null)
            _addinSharepointToken = new AddinSharepointToken.AddinSharepointTokenPath(this, null, Keys.ADDIN_SHAREPOINT_TOKEN__ADDIN_SHAREPOINT_TOKEN_USER_NAME_FKEY.getInverseKey());

        return _addinSharepointToken;
    }

    private transient Filter.FilterPath _filter;

    /**
     * Get the implicit to-many join path to the <code>public.filter</code> table
     */
    public Filter.FilterPath filter() {
        if (_filter == null)
            _filter = new Filter.FilterPath(this, null, Keys.FILTER__FILTER_USER_NAME_FKEY.getInverseKey());

        return _filter;
    }

    private transient TaAnalyses.TaAnalysesPath _taAnalyses;

    /**
     * Get the implicit to-many join path to the <code>public.ta_analyses</code>
     * table
     */
    public TaAnalyses.TaAnalysesPath taAnalyses() {
        // The inverse of the ta_analyses key that points at users gives the analyses linked to
        // each user.
        if (_taAnalyses == null)
            _taAnalyses = new TaAnalyses.TaAnalysesPath(this, null, Keys.TA_ANALYSES__FK_TA_ANALYSIS_CREATED_BY.getInverseKey());

        return _taAnalyses;
    }

    private transient UsersAupAcceptance.UsersAupAcceptancePath _usersAupAcceptance;

    /**
     * Get the implicit to-many join path to the
     * <code>public.users_aup_acceptance</code> table
     */
    public UsersAupAcceptance.UsersAupAcceptancePath usersAupAcceptance() {
        // This follows the same inverse-key pattern, here for the key users_aup_acceptance
        // declares on users.
        if (_usersAupAcceptance == null)
            _usersAupAcceptance = new UsersAupAcceptance.UsersAupAcceptancePath(this, null, Keys.USERS_AUP_ACCEPTANCE__FK_USERS_AUP_ACCEPTANCE_USER.getInverseKey());

        return _usersAupAcceptance;
    }

    private transient WorkspaceUsers.WorkspaceUsersPath _workspaceUsers;

    /**
     * Get the implicit to-many join path to the
     * <code>public.workspace_users</code> table
     */
    public WorkspaceUsers.WorkspaceUsersPath workspaceUsers() {
        if (_workspaceUsers == null)
            _workspaceUsers = new WorkspaceUsers.WorkspaceUsersPath(this, null, Keys.WORKSPACE_USERS__USER_FK.getInverseKey());

        return _workspaceUsers;
    }

    private transient SystemRoles.SystemRolesPath _systemRoles;

    /**
     * Get the implicit to-many join path to the
     * <code>public.system_roles</code> table
     */
    public SystemRoles.SystemRolesPath systemRoles() {
        // The system_roles path is also the first step of roles(), so both share this cached
        // instance.
        if (_systemRoles == null)
            _systemRoles = new SystemRoles.SystemRolesPath(this, null, Keys.SYSTEM_ROLES__USERS_SYSTEM_ROLES_FK.getInverseKey());

        return _systemRoles;
    }

    /**
     * Get the implicit many-to-many join path to the <code>public.roles</code>
     * table, via the <code>public.system_roles</code> table.
     */
    public Roles.RolesPath roles() {
        // This is a many-to-many path. It goes through system_roles first, reusing the cached
        // systemRoles() path, and then on to roles from there.
        return systemRoles().roles();
    }

    @Override
    public Users as(String alias) {
        return new Users(DSL.name(alias), this);
    }

    @Override
    public Users as(Name alias) {
        return new Users(alias, this);
    }

    @Override
    public Users as(Table<?> alias) {
        return new Users(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public Users rename(String name) {
        // Renaming passes no aliased table, so the result is a new users table under that name,
        // not an alias of this one.
        return new Users(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Users rename(Name name) {
        return new Users(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public Users rename(Table<?> name) {
        return new Users(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Users where(Condition condition) {
        // The filtered table keeps the qualified name. If this reference is aliased it becomes the
        // aliased table so the alias is kept; otherwise the condition is applied to the base users
        // table.
        return new Users(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Users where(java.util.Collection<? extends Condition> conditions) {
        // The conditions are combined with AND and passed to the single-condition overload.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Users where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Users where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Users where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Users where(String condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Users where(String condition, Object... binds) {
        // The binds go in as bind values beside the SQL text rather than inside it.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Users where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Users whereExists(Select<?> select) {
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Users whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
