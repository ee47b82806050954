/*
 * Maps the public.addin_refresh_token table for jOOQ: the fields give each column's type, length
 * and nullability, with the id assigned by the database and issued_at defaulting to now(), while
 * expires_at is required and revoked_at, user_agent and ip_address may be null. The overrides
 * supply schema, the three indexes, identity, primary key and the single foreign key on user_name
 * to users. Code starts from the shared ADDIN_REFRESH_TOKEN instance and derives aliases, renamed
 * copies or filtered tables from it; users() lazily builds the join path to the owning user.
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

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class AddinRefreshToken extends TableImpl<AddinRefreshTokenRecord> {

    // Fixes the serialized form of table objects, which TableImpl makes serializable.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.addin_refresh_token</code>
     */
    public static final AddinRefreshToken ADDIN_REFRESH_TOKEN = new AddinRefreshToken();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<AddinRefreshTokenRecord> getRecordType() {
        // Lets jOOQ materialize rows from this table as typed AddinRefreshTokenRecord objects.
        return AddinRefreshTokenRecord.class;
    }

    /**
     * The column <code>public.addin_refresh_token.id</code>.
     */
    public final TableField<AddinRefreshTokenRecord, Long> ID = createField(DSL.name("id"), SQLDataType.BIGINT.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.addin_refresh_token.user_name</code>.
     */
    public final TableField<AddinRefreshTokenRecord, String> USER_NAME = createField(DSL.name("user_name"), SQLDataType.VARCHAR(160).nullable(false), this, "");

    /**
     * The column <code>public.addin_refresh_token.client_origin</code>.
     */
    public final TableField<AddinRefreshTokenRecord, String> CLIENT_ORIGIN = createField(DSL.name("client_origin"), SQLDataType.VARCHAR(32).nullable(false), this, "");

    /**
     * The column <code>public.addin_refresh_token.token_hash</code>.
     */
    public final TableField<AddinRefreshTokenRecord, String> TOKEN_HASH = createField(DSL.name("token_hash"), SQLDataType.VARCHAR(64).nullable(false), this, "");

    /**
     * The column <code>public.addin_refresh_token.issued_at</code>.
     */
    public final TableField<AddinRefreshTokenRecord, OffsetDateTime> ISSUED_AT = createField(DSL.name("issued_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("now()"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    /**
     * The column <code>public.addin_refresh_token.expires_at</code>.
     */
    public final TableField<AddinRefreshTokenRecord, OffsetDateTime> EXPIRES_AT = createField(DSL.name("expires_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false), this, "");

    /**
     * The column <code>public.addin_refresh_token.revoked_at</code>.
     */
    public final TableField<AddinRefreshTokenRecord, OffsetDateTime> REVOKED_AT = createField(DSL.name("revoked_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>public.addin_refresh_token.user_agent</code>.
     */
    public final TableField<AddinRefreshTokenRecord, String> USER_AGENT = createField(DSL.name("user_agent"), SQLDataType.VARCHAR(512), this, "");

    /**
     * The column <code>public.addin_refresh_token.ip_address</code>.
     */
    public final TableField<AddinRefreshTokenRecord, String> IP_ADDRESS = createField(DSL.name("ip_address"), SQLDataType.VARCHAR(64), this, "");

    private AddinRefreshToken(Name alias, Table<AddinRefreshTokenRecord> aliased) {
        // Aliases carry no table parameters and no filter, hence the two nulls.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private AddinRefreshToken(Name alias, Table<AddinRefreshTokenRecord> aliased, Field<?>[] parameters, Condition where) {
        // Common constructor: a non-null where turns the instance into an inline derived table,
        // and the schema stays unset here because getSchema decides it.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.addin_refresh_token</code> table reference
     */
    public AddinRefreshToken(String alias) {
        // String aliases become a Name and wrap the shared base instance, so they render as
        // addin_refresh_token AS alias.
        this(DSL.name(alias), ADDIN_REFRESH_TOKEN);
    }

    /**
     * Create an aliased <code>public.addin_refresh_token</code> table reference
     */
    public AddinRefreshToken(Name alias) {
        this(alias, ADDIN_REFRESH_TOKEN);
    }

    /**
     * Create a <code>public.addin_refresh_token</code> table reference
     */
    public AddinRefreshToken() {
        // The base table: aliased is null, so getSchema returns PUBLIC and the table renders
        // qualified.
        this(DSL.name("addin_refresh_token"), null);
    }

    public <O extends Record> AddinRefreshToken(Table<O> path, ForeignKey<O, AddinRefreshTokenRecord> childPath, InverseForeignKey<O, AddinRefreshTokenRecord> parentPath) {
        // Reached through join paths from tables related by key; ADDIN_REFRESH_TOKEN is passed as
        // the table being navigated to.
        super(path, childPath, parentPath, ADDIN_REFRESH_TOKEN);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class AddinRefreshTokenPath extends AddinRefreshToken implements Path<AddinRefreshTokenRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Built when another table navigates here by key, so the result can be used both as a
         * table and as a Path in joins.
         */
        public <O extends Record> AddinRefreshTokenPath(Table<O> path, ForeignKey<O, AddinRefreshTokenRecord> childPath, InverseForeignKey<O, AddinRefreshTokenRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private AddinRefreshTokenPath(Name alias, Table<AddinRefreshTokenRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * Returning AddinRefreshTokenPath rather than the base type keeps path-join support after
         * aliasing.
         */
        @Override
        public AddinRefreshTokenPath as(String alias) {
            return new AddinRefreshTokenPath(DSL.name(alias), this);
        }

        @Override
        public AddinRefreshTokenPath as(Name alias) {
            return new AddinRefreshTokenPath(alias, this);
        }

        @Override
        public AddinRefreshTokenPath as(Table<?> alias) {
            // Takes only the other table's qualified name as the alias; nothing else from it is
            // copied.
            return new AddinRefreshTokenPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliases return no schema so their columns render as alias.column; only the unaliased
        // table is tied to public.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Metadata listing the three indexes from Indexes, two of them unique by their names; jOOQ
        // does not build them from this list.
        return Arrays.asList(Indexes.IDX_ADDIN_REFRESH_TOKEN_EXPIRES_AT, Indexes.UQ_ADDIN_REFRESH_TOKEN_ACTIVE_PER_USER_ORIGIN, Indexes.UQ_ADDIN_REFRESH_TOKEN_HASH);
    }

    @Override
    public Identity<AddinRefreshTokenRecord, Long> getIdentity() {
        // Types the inherited identity as Long so generated ids come back without casts.
        return (Identity<AddinRefreshTokenRecord, Long>) super.getIdentity();
    }

    @Override
    public UniqueKey<AddinRefreshTokenRecord> getPrimaryKey() {
        return Keys.ADDIN_REFRESH_TOKEN_PKEY;
    }

    @Override
    public List<ForeignKey<AddinRefreshTokenRecord, ?>> getReferences() {
        // user_name references users; this is the key users() navigates.
        return Arrays.asList(Keys.ADDIN_REFRESH_TOKEN__ADDIN_REFRESH_TOKEN_USER_NAME_FKEY);
    }

    // Lazily filled by users(); transient so it is left out of serialization and recreated on
    // demand.
    private transient Users.UsersPath _users;

    /**
     * Get the implicit join path to the <code>public.users</code> table.
     */
    public Users.UsersPath users() {
        // First call builds the path from this table through the user_name key; later calls on the
        // same instance reuse it.
        if (_users == null)
            _users = new Users.UsersPath(this, Keys.ADDIN_REFRESH_TOKEN__ADDIN_REFRESH_TOKEN_USER_NAME_FKEY, null);

        return _users;
    }

    @Override
    public AddinRefreshToken as(String alias) {
        // Aliasing returns a new object wrapping this one, leaving the shared instance unchanged.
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
        // null as the aliased table yields a separate base table named name with these same
        // columns, rather than an alias.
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
        // The qualified name is kept; when this is an alias it is wrapped so the alias survives,
        // otherwise the filter is attached to a fresh base table.
        return new AddinRefreshToken(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public AddinRefreshToken where(Collection<? extends Condition> conditions) {
        // Conditions in the collection are combined with AND before delegating to
        // where(Condition).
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
        // A Boolean field becomes a condition, so only rows where it evaluates to true remain.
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
        // The string is used as raw SQL exactly as given, so any values in it are not bound.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public AddinRefreshToken where(String condition, Object... binds) {
        // Bind values fill the placeholders in the SQL text, keeping values out of the string
        // itself.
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
        // Filters to rows for which the given select returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public AddinRefreshToken whereNotExists(Select<?> select) {
        // Filters to rows for which the given select returns none.
        return where(DSL.notExists(select));
    }
}
