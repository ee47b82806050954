/*
 * Describes the addin_sharepoint_token table to jOOQ: its eleven columns, primary key, two indexes
 * and two outgoing foreign keys. Each row points to an addin_refresh_token row through
 * ADDIN_REFRESH_TOKEN_ID and to a users row through USER_NAME, and the cached paths
 * addinRefreshToken() and users() follow those keys for implicit joins. ADDIN_SHAREPOINT_TOKEN is
 * the shared base instance; aliasing, renaming and filtering each create a new instance through
 * the private constructors and leave it unchanged. ID is an identity, and CREATED_AT and
 * UPDATED_AT take the database's now() when an insert omits them. EXPIRES_IN, stored as text of up
 * to 32 characters, is the only column that may be null, so every other column must be set on
 * insert unless it has a default.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.AddinSharepointTokenRecord;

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
 * The suppressions cover the unchecked cast in getIdentity and the field initializers that hand
 * this to createField during construction.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class AddinSharepointToken extends TableImpl<AddinSharepointTokenRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>addin_sharepoint_token</code>
     */
    public static final AddinSharepointToken ADDIN_SHAREPOINT_TOKEN = new AddinSharepointToken();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<AddinSharepointTokenRecord> getRecordType() {
        // Fetched rows become AddinSharepointTokenRecord instances.
        return AddinSharepointTokenRecord.class;
    }

    /**
     * The column <code>addin_sharepoint_token.id</code>.
     */
    public final TableField<AddinSharepointTokenRecord, Long> ID = createField(DSL.name("id"), SQLDataType.BIGINT.nullable(false).identity(true), this, "");

    /**
     * The column
     * <code>addin_sharepoint_token.addin_refresh_token_id</code>.
     */
    public final TableField<AddinSharepointTokenRecord, Long> ADDIN_REFRESH_TOKEN_ID = createField(DSL.name("addin_refresh_token_id"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>addin_sharepoint_token.user_name</code>.
     */
    public final TableField<AddinSharepointTokenRecord, String> USER_NAME = createField(DSL.name("user_name"), SQLDataType.VARCHAR(160).nullable(false), this, "");

    /**
     * The column <code>addin_sharepoint_token.workspace_id</code>.
     */
    public final TableField<AddinSharepointTokenRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>addin_sharepoint_token.access_token</code>.
     */
    public final TableField<AddinSharepointTokenRecord, String> ACCESS_TOKEN = createField(DSL.name("access_token"), SQLDataType.CLOB.nullable(false), this, "");

    /**
     * The column <code>addin_sharepoint_token.refresh_token</code>.
     */
    public final TableField<AddinSharepointTokenRecord, String> REFRESH_TOKEN = createField(DSL.name("refresh_token"), SQLDataType.CLOB.nullable(false), this, "");

    /**
     * The column <code>addin_sharepoint_token.expires_in</code>.
     */
    public final TableField<AddinSharepointTokenRecord, String> EXPIRES_IN = createField(DSL.name("expires_in"), SQLDataType.VARCHAR(32), this, "");

    /**
     * The column <code>addin_sharepoint_token.encrypted</code>.
     */
    public final TableField<AddinSharepointTokenRecord, Boolean> ENCRYPTED = createField(DSL.name("encrypted"), SQLDataType.BOOLEAN.nullable(false), this, "");

    /**
     * The column <code>addin_sharepoint_token.binding</code>.
     */
    public final TableField<AddinSharepointTokenRecord, String> BINDING = createField(DSL.name("binding"), SQLDataType.VARCHAR(512).nullable(false), this, "");

    /**
     * The column <code>addin_sharepoint_token.created_at</code>.
     */
    public final TableField<AddinSharepointTokenRecord, OffsetDateTime> CREATED_AT = createField(DSL.name("created_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("now()"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    /**
     * The column <code>addin_sharepoint_token.updated_at</code>.
     */
    public final TableField<AddinSharepointTokenRecord, OffsetDateTime> UPDATED_AT = createField(DSL.name("updated_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("now()"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    // A null aliased means a direct reference to a real table, and a non-null one means an alias
    // of that table.
    private AddinSharepointToken(Name alias, Table<AddinSharepointTokenRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private AddinSharepointToken(Name alias, Table<AddinSharepointTokenRecord> aliased, Field<?>[] parameters, Condition where) {
        // A non-null where makes this a filtered derived table, and the empty comment and
        // TableOptions.table() describe a plain table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>addin_sharepoint_token</code> table reference
     */
    public AddinSharepointToken(String alias) {
        // For example, new AddinSharepointToken("s") refers to the base table under the alias s.
        this(DSL.name(alias), ADDIN_SHAREPOINT_TOKEN);
    }

    /**
     * Create an aliased <code>addin_sharepoint_token</code> table reference
     */
    public AddinSharepointToken(Name alias) {
        this(alias, ADDIN_SHAREPOINT_TOKEN);
    }

    /**
     * Create a <code>addin_sharepoint_token</code> table reference
     */
    public AddinSharepointToken() {
        // With no aliased table, aliased() is false, so getSchema returns PUBLIC; the static
        // reference instance comes from here.
        this(DSL.name("addin_sharepoint_token"), null);
    }

    public <O extends Record> AddinSharepointToken(Table<O> path, ForeignKey<O, AddinSharepointTokenRecord> childPath, InverseForeignKey<O, AddinSharepointTokenRecord> parentPath) {
        // For a table reached by a join, childPath is the key from path to this table and
        // parentPath is the inverse of a key held here; one of them is null.
        super(path, childPath, parentPath, ADDIN_SHAREPOINT_TOKEN);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class AddinSharepointTokenPath extends AddinSharepointToken implements Path<AddinSharepointTokenRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Join-path subtype; its as() overrides keep the Path type so that an aliased path can
         * still drive implicit joins.
         */
        public <O extends Record> AddinSharepointTokenPath(Table<O> path, ForeignKey<O, AddinSharepointTokenRecord> childPath, InverseForeignKey<O, AddinSharepointTokenRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private AddinSharepointTokenPath(Name alias, Table<AddinSharepointTokenRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public AddinSharepointTokenPath as(String alias) {
            // The path object itself, not the base instance, becomes the aliased source.
            return new AddinSharepointTokenPath(DSL.name(alias), this);
        }

        @Override
        public AddinSharepointTokenPath as(Name alias) {
            return new AddinSharepointTokenPath(alias, this);
        }

        @Override
        public AddinSharepointTokenPath as(Table<?> alias) {
            return new AddinSharepointTokenPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliased references carry no schema and return null; base and renamed references return
        // PUBLIC.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // These two index constants are metadata for jOOQ and do not create the indexes.
        return Arrays.asList(Indexes.IDX_ADDIN_SHAREPOINT_TOKEN_USER_WORKSPACE, Indexes.UQ_ADDIN_SHAREPOINT_TOKEN_SESSION_WORKSPACE);
    }

    @Override
    public Identity<AddinSharepointTokenRecord, Long> getIdentity() {
        // The identity is the column declared with identity(true), which is ID; the cast fixes its
        // type to Long.
        return (Identity<AddinSharepointTokenRecord, Long>) super.getIdentity();
    }

    @Override
    public UniqueKey<AddinSharepointTokenRecord> getPrimaryKey() {
        return Keys.ADDIN_SHAREPOINT_TOKEN_PKEY;
    }

    @Override
    public List<ForeignKey<AddinSharepointTokenRecord, ?>> getReferences() {
        // Both outgoing keys are listed, the refresh-token-id key first; addinRefreshToken() and
        // users() pass these same constants as childPath.
        return Arrays.asList(Keys.ADDIN_SHAREPOINT_TOKEN__ADDIN_SHAREPOINT_TOKEN_ADDIN_REFRESH_TOKEN_ID_FKEY, Keys.ADDIN_SHAREPOINT_TOKEN__ADDIN_SHAREPOINT_TOKEN_USER_NAME_FKEY);
    }

    // Transient cache for the join path to addin_refresh_token, rebuilt on demand after
    // deserialization because it is then null.
    private transient AddinRefreshToken.AddinRefreshTokenPath _addinRefreshToken;

    /**
     * Get the implicit join path to the
     * <code>public.addin_refresh_token</code> table.
     */
    public AddinRefreshToken.AddinRefreshTokenPath addinRefreshToken() {
        // This table holds the foreign key, so the key itself goes in as childPath and parentPath
        // stays null, unlike the to-many path in AddinRefreshToken, which uses the inverse key.
        if (_addinRefreshToken == null)
            _addinRefreshToken = new AddinRefreshToken.AddinRefreshTokenPath(this, Keys.ADDIN_SHAREPOINT_TOKEN__ADDIN_SHAREPOINT_TOKEN_ADDIN_REFRESH_TOKEN_ID_FKEY, null);

        return _addinRefreshToken;
    }

    // Transient cache for the to-one path to users, filled by users().
    private transient Users.UsersPath _users;

    /**
     * Get the implicit join path to the <code>public.users</code> table.
     */
    public Users.UsersPath users() {
        // Built on the first call from the user_name foreign key and returned unchanged by every
        // later call on the same instance.
        if (_users == null)
            _users = new Users.UsersPath(this, Keys.ADDIN_SHAREPOINT_TOKEN__ADDIN_SHAREPOINT_TOKEN_USER_NAME_FKEY, null);

        return _users;
    }

    @Override
    public AddinSharepointToken as(String alias) {
        // This instance is kept as the aliased source, so chained aliases still resolve to
        // addin_sharepoint_token.
        return new AddinSharepointToken(DSL.name(alias), this);
    }

    @Override
    public AddinSharepointToken as(Name alias) {
        return new AddinSharepointToken(alias, this);
    }

    @Override
    public AddinSharepointToken as(Table<?> alias) {
        return new AddinSharepointToken(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public AddinSharepointToken rename(String name) {
        // Passing null makes a separate table with the new name rather than an alias, so its
        // schema stays PUBLIC.
        return new AddinSharepointToken(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public AddinSharepointToken rename(Name name) {
        return new AddinSharepointToken(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public AddinSharepointToken rename(Table<?> name) {
        return new AddinSharepointToken(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public AddinSharepointToken where(Condition condition) {
        // The current qualified name is reused, and this is kept as the source only when aliased,
        // so the filter applies to whichever reference it was called on.
        return new AddinSharepointToken(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public AddinSharepointToken where(Collection<? extends Condition> conditions) {
        // The conditions are combined with AND first; for example, a list holding a and b becomes
        // where(a and b).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public AddinSharepointToken where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public AddinSharepointToken where(Field<Boolean> condition) {
        // A Boolean field is wrapped into a Condition so that it can go through the same path as
        // the other overloads.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public AddinSharepointToken where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public AddinSharepointToken where(String condition) {
        // The condition text is added to the SQL without change, so values should be passed
        // through the binds overload rather than placed in the string.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public AddinSharepointToken where(String condition, Object... binds) {
        // The bind values fill the placeholders in the text as bind parameters, in order.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public AddinSharepointToken where(String condition, QueryPart... parts) {
        // The query parts are rendered into the matching positions of the plain-SQL template.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public AddinSharepointToken whereExists(Select<?> select) {
        // Keeps rows only when the subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public AddinSharepointToken whereNotExists(Select<?> select) {
        // Keeps rows only when the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
