/*
 * Describes the addin_refresh_token table of the public schema to jOOQ, so queries can use typed
 * fields for its nine columns and see its primary key, indexes and foreign key.
 * ADDIN_REFRESH_TOKEN is the shared base instance. as(), rename() and where() never change it;
 * each builds a new instance through the private constructors, passing TableImpl an aliased table,
 * null or a filter condition. Two lazily cached path objects support implicit joins: one to users
 * through this table's user_name foreign key, and one in the other direction to
 * AddinSharepointToken rows that reference this table's id. ID is an identity and ISSUED_AT
 * defaults to the database's now(), so an insert may leave both out, while USER_NAME,
 * CLIENT_ORIGIN, TOKEN_HASH and EXPIRES_AT are NOT NULL and must be supplied.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.AddinRefreshTokenRecord;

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
 * The suppressions cover the unchecked cast in getIdentity and the field initializers that pass
 * this to createField while the object is still being constructed.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class AddinRefreshToken extends TableImpl<AddinRefreshTokenRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>addin_refresh_token</code>
     */
    public static final AddinRefreshToken ADDIN_REFRESH_TOKEN = new AddinRefreshToken();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<AddinRefreshTokenRecord> getRecordType() {
        // Rows fetched through this table are turned into AddinRefreshTokenRecord instances of
        // this class.
        return AddinRefreshTokenRecord.class;
    }

    /**
     * The column <code>addin_refresh_token.id</code>.
     */
    public final TableField<AddinRefreshTokenRecord, Long> ID = createField(DSL.name("id"), SQLDataType.BIGINT.nullable(false).identity(true), this, "");

    /**
     * The column <code>addin_refresh_token.user_name</code>.
     */
    public final TableField<AddinRefreshTokenRecord, String> USER_NAME = createField(DSL.name("user_name"), SQLDataType.VARCHAR(160).nullable(false), this, "");

    /**
     * The column <code>addin_refresh_token.client_origin</code>.
     */
    public final TableField<AddinRefreshTokenRecord, String> CLIENT_ORIGIN = createField(DSL.name("client_origin"), SQLDataType.VARCHAR(32).nullable(false), this, "");

    /**
     * The column <code>addin_refresh_token.token_hash</code>.
     */
    public final TableField<AddinRefreshTokenRecord, String> TOKEN_HASH = createField(DSL.name("token_hash"), SQLDataType.VARCHAR(64).nullable(false), this, "");

    /**
     * The column <code>addin_refresh_token.issued_at</code>.
     */
    public final TableField<AddinRefreshTokenRecord, OffsetDateTime> ISSUED_AT = createField(DSL.name("issued_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("now()"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    /**
     * The column <code>addin_refresh_token.expires_at</code>.
     */
    public final TableField<AddinRefreshTokenRecord, OffsetDateTime> EXPIRES_AT = createField(DSL.name("expires_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false), this, "");

    /**
     * The column <code>addin_refresh_token.revoked_at</code>.
     */
    public final TableField<AddinRefreshTokenRecord, OffsetDateTime> REVOKED_AT = createField(DSL.name("revoked_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>addin_refresh_token.user_agent</code>.
     */
    public final TableField<AddinRefreshTokenRecord, String> USER_AGENT = createField(DSL.name("user_agent"), SQLDataType.VARCHAR(512), this, "");

    /**
     * The column <code>addin_refresh_token.ip_address</code>.
     */
    public final TableField<AddinRefreshTokenRecord, String> IP_ADDRESS = createField(DSL.name("ip_address"), SQLDataType.VARCHAR(64), this, "");

    // Aliasing form: aliased is the table that the alias stands for, either the base instance or
    // another alias, and null means a direct reference to a real table under the given name.
    private AddinRefreshToken(Name alias, Table<AddinRefreshTokenRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private AddinRefreshToken(Name alias, Table<AddinRefreshTokenRecord> aliased, Field<?>[] parameters, Condition where) {
        // The empty comment and TableOptions.table() mark an ordinary table, and a non-null where
        // turns the reference into a filtered derived table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>addin_refresh_token</code> table reference
     */
    public AddinRefreshToken(String alias) {
        // For example, new AddinRefreshToken("t") refers to the base table under the alias t, with
        // ADDIN_REFRESH_TOKEN as its source.
        this(DSL.name(alias), ADDIN_REFRESH_TOKEN);
    }

    /**
     * Create an aliased <code>addin_refresh_token</code> table reference
     */
    public AddinRefreshToken(Name alias) {
        this(alias, ADDIN_REFRESH_TOKEN);
    }

    /**
     * Create a <code>addin_refresh_token</code> table reference
     */
    public AddinRefreshToken() {
        // aliased is null here, so aliased() is false and getSchema reports PUBLIC; the static
        // reference instance is built this way.
        this(DSL.name("addin_refresh_token"), null);
    }

    public <O extends Record> AddinRefreshToken(Table<O> path, ForeignKey<O, AddinRefreshTokenRecord> childPath, InverseForeignKey<O, AddinRefreshTokenRecord> parentPath) {
        // Builds a reference reached from another table. childPath is given when path holds the
        // foreign key pointing here, and parentPath when the key lives in this table and points
        // back at path; users() and addinSharepointToken() show one case each.
        super(path, childPath, parentPath, ADDIN_REFRESH_TOKEN);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class AddinRefreshTokenPath extends AddinRefreshToken implements Path<AddinRefreshTokenRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Path subtype used for implicit joins, whose as() overrides return the Path type so that
         * an aliased path can still be used as a join path.
         */
        public <O extends Record> AddinRefreshTokenPath(Table<O> path, ForeignKey<O, AddinRefreshTokenRecord> childPath, InverseForeignKey<O, AddinRefreshTokenRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private AddinRefreshTokenPath(Name alias, Table<AddinRefreshTokenRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public AddinRefreshTokenPath as(String alias) {
            // Wraps this path object, not the base instance, as the aliased table.
            return new AddinRefreshTokenPath(DSL.name(alias), this);
        }

        @Override
        public AddinRefreshTokenPath as(Name alias) {
            return new AddinRefreshTokenPath(alias, this);
        }

        @Override
        public AddinRefreshTokenPath as(Table<?> alias) {
            return new AddinRefreshTokenPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliases are not qualified with a schema, so an aliased reference returns null, while the
        // base instance and renamed copies return PUBLIC.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // The three index constants are metadata that jOOQ reads; listing them here does not
        // create them in the database.
        return Arrays.asList(Indexes.IDX_ADDIN_REFRESH_TOKEN_EXPIRES_AT, Indexes.UQ_ADDIN_REFRESH_TOKEN_ACTIVE_PER_USER_ORIGIN, Indexes.UQ_ADDIN_REFRESH_TOKEN_HASH);
    }

    @Override
    public Identity<AddinRefreshTokenRecord, Long> getIdentity() {
        // The superclass finds the column declared with identity(true), here ID; the cast only
        // narrows the identity's value type to Long.
        return (Identity<AddinRefreshTokenRecord, Long>) super.getIdentity();
    }

    @Override
    public UniqueKey<AddinRefreshTokenRecord> getPrimaryKey() {
        return Keys.ADDIN_REFRESH_TOKEN_PKEY;
    }

    @Override
    public List<ForeignKey<AddinRefreshTokenRecord, ?>> getReferences() {
        // Only the outgoing user_name key to users is listed; the key from AddinSharepointToken
        // that points here appears in that table's getReferences.
        return Arrays.asList(Keys.ADDIN_REFRESH_TOKEN__ADDIN_REFRESH_TOKEN_USER_NAME_FKEY);
    }

    // Cached to-one path to users; being transient, it is not serialized and is rebuilt by users()
    // on the first call after deserialization.
    private transient Users.UsersPath _users;

    /**
     * Get the implicit join path to the <code>public.users</code> table.
     */
    public Users.UsersPath users() {
        // Created on the first call and reused by every later call on the same instance.
        if (_users == null)
            _users = new Users.UsersPath(this, Keys.ADDIN_REFRESH_TOKEN__ADDIN_REFRESH_TOKEN_USER_NAME_FKEY, null);

        return _users;
    }

    private transient AddinSharepointToken.AddinSharepointTokenPath _addinSharepointToken;

    /**
     * Get the implicit to-many join path to the
     * <code>public.addin_sharepoint_token</code> table
     */
    public AddinSharepointToken.AddinSharepointTokenPath addinSharepointToken() {
        // This table is the parent here, so childPath is null and the inverse of
        // AddinSharepointToken's refresh-token-id key supplies the join.
        if (_addinSharepointToken == null)
            _addinSharepointToken = new AddinSharepointToken.AddinSharepointTokenPath(this, null, Keys.ADDIN_SHAREPOINT_TOKEN__ADDIN_SHAREPOINT_TOKEN_ADDIN_REFRESH_TOKEN_ID_FKEY.getInverseKey());

        return _addinSharepointToken;
    }

    @Override
    public AddinRefreshToken as(String alias) {
        // This instance becomes the aliased source, so an alias of an alias still resolves to the
        // same underlying table.
        return new AddinRefreshToken(DSL.name(alias), this);
    }

    @Override
    public AddinRefreshToken as(Name alias) {
        return new AddinRefreshToken(alias, this);
    }

    @Override
    public AddinRefreshToken as(Table<?> alias) {
        return new AddinRefreshToken(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public AddinRefreshToken rename(String name) {
        // rename passes null instead of this, so the result is a new, unaliased table under the
        // new name with the PUBLIC schema, not an alias of addin_refresh_token.
        return new AddinRefreshToken(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public AddinRefreshToken rename(Name name) {
        return new AddinRefreshToken(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public AddinRefreshToken rename(Table<?> name) {
        return new AddinRefreshToken(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public AddinRefreshToken where(Condition condition) {
        // The qualified name is kept. An aliased reference stays wrapped so that the filter
        // applies to the alias, while a plain reference passes null and is filtered as the table
        // itself.
        return new AddinRefreshToken(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public AddinRefreshToken where(Collection<? extends Condition> conditions) {
        // The conditions are joined with AND before delegating, so a collection holding a and b
        // becomes where(a and b).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public AddinRefreshToken where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public AddinRefreshToken where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public AddinRefreshToken where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public AddinRefreshToken where(String condition) {
        // Plain-SQL form: the text goes into the query exactly as written, so values belong in the
        // binds overload rather than in the string.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public AddinRefreshToken where(String condition, Object... binds) {
        // Each bind value fills a placeholder in the condition text as a bind parameter, in order.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public AddinRefreshToken where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public AddinRefreshToken whereExists(Select<?> select) {
        // Keeps rows only when the subquery returns at least one row; whereNotExists below keeps
        // rows only when it returns none.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public AddinRefreshToken whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
