/*
 * Maps the public.oauth2_authorization table for jOOQ. Each row has a string id, the registered
 * client and principal it belongs to, a grant type, and nullable scope, attribute and state text.
 * It also has six credential groups: authorization code, access token, OIDC ID token, refresh
 * token, user code and device code. Each group stores a CLOB value, issued and expiry timestamps
 * and a CLOB of metadata. The static OAUTH2_AUTHORIZATION instance is the base that aliases and
 * paths refer to, and as, rename and where return new instances. oauth2RegisteredClient() builds
 * the join path along the single foreign key the first time it is called.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.Oauth2AuthorizationRecord;

import java.time.LocalDateTime;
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
 * "this-escape" is suppressed because the long run of column initializers below passes the
 * still-constructing instance to createField.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class Oauth2Authorization extends TableImpl<Oauth2AuthorizationRecord> {

    // The registered-client path cache is transient, so it is dropped when an instance is
    // serialized. Its getter rebuilds it after deserialization because it checks for null.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.oauth2_authorization</code>
     */
    public static final Oauth2Authorization OAUTH2_AUTHORIZATION = new Oauth2Authorization();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<Oauth2AuthorizationRecord> getRecordType() {
        // Fetches map each row into this record class. Among the columns below, only id,
        // registered_client_id, principal_name and authorization_grant_type are declared not null,
        // so a row can exist with every credential group empty. The timestamp columns are
        // LOCALDATETIME(6): microsecond precision, with no zone or offset stored alongside the
        // value.
        return Oauth2AuthorizationRecord.class;
    }

    /**
     * The column <code>public.oauth2_authorization.id</code>.
     */
    public final TableField<Oauth2AuthorizationRecord, String> ID = createField(DSL.name("id"), SQLDataType.VARCHAR(100).nullable(false), this, "");

    /**
     * The column
     * <code>public.oauth2_authorization.registered_client_id</code>.
     */
    public final TableField<Oauth2AuthorizationRecord, String> REGISTERED_CLIENT_ID = createField(DSL.name("registered_client_id"), SQLDataType.VARCHAR(100).nullable(false), this, "");

    /**
     * The column
     * <code>public.oauth2_authorization.principal_name</code>.
     */
    public final TableField<Oauth2AuthorizationRecord, String> PRINCIPAL_NAME = createField(DSL.name("principal_name"), SQLDataType.VARCHAR(200).nullable(false), this, "");

    /**
     * The column
     * <code>public.oauth2_authorization.authorization_grant_type</code>.
     */
    public final TableField<Oauth2AuthorizationRecord, String> AUTHORIZATION_GRANT_TYPE = createField(DSL.name("authorization_grant_type"), SQLDataType.VARCHAR(100).nullable(false), this, "");

    /**
     * The column
     * <code>public.oauth2_authorization.authorized_scopes</code>.
     */
    public final TableField<Oauth2AuthorizationRecord, String> AUTHORIZED_SCOPES = createField(DSL.name("authorized_scopes"), SQLDataType.VARCHAR(1000), this, "");

    /**
     * The column <code>public.oauth2_authorization.attributes</code>.
     */
    public final TableField<Oauth2AuthorizationRecord, String> ATTRIBUTES = createField(DSL.name("attributes"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.oauth2_authorization.state</code>.
     */
    public final TableField<Oauth2AuthorizationRecord, String> STATE = createField(DSL.name("state"), SQLDataType.VARCHAR(500), this, "");

    /**
     * The column
     * <code>public.oauth2_authorization.authorization_code_value</code>.
     */
    public final TableField<Oauth2AuthorizationRecord, String> AUTHORIZATION_CODE_VALUE = createField(DSL.name("authorization_code_value"), SQLDataType.CLOB, this, "");

    /**
     * The column
     * <code>public.oauth2_authorization.authorization_code_issued_at</code>.
     */
    public final TableField<Oauth2AuthorizationRecord, LocalDateTime> AUTHORIZATION_CODE_ISSUED_AT = createField(DSL.name("authorization_code_issued_at"), SQLDataType.LOCALDATETIME(6), this, "");

    /**
     * The column
     * <code>public.oauth2_authorization.authorization_code_expires_at</code>.
     */
    public final TableField<Oauth2AuthorizationRecord, LocalDateTime> AUTHORIZATION_CODE_EXPIRES_AT = createField(DSL.name("authorization_code_expires_at"), SQLDataType.LOCALDATETIME(6), this, "");

    /**
     * The column
     * <code>public.oauth2_authorization.authorization_code_metadata</code>.
     */
    public final TableField<Oauth2AuthorizationRecord, String> AUTHORIZATION_CODE_METADATA = createField(DSL.name("authorization_code_metadata"), SQLDataType.CLOB, this, "");

    /**
     * The column
     * <code>public.oauth2_authorization.access_token_value</code>.
     */
    public final TableField<Oauth2AuthorizationRecord, String> ACCESS_TOKEN_VALUE = createField(DSL.name("access_token_value"), SQLDataType.CLOB, this, "");

    /**
     * The column
     * <code>public.oauth2_authorization.access_token_issued_at</code>.
     */
    public final TableField<Oauth2AuthorizationRecord, LocalDateTime> ACCESS_TOKEN_ISSUED_AT = createField(DSL.name("access_token_issued_at"), SQLDataType.LOCALDATETIME(6), this, "");

    /**
     * The column
     * <code>public.oauth2_authorization.access_token_expires_at</code>.
     */
    public final TableField<Oauth2AuthorizationRecord, LocalDateTime> ACCESS_TOKEN_EXPIRES_AT = createField(DSL.name("access_token_expires_at"), SQLDataType.LOCALDATETIME(6), this, "");

    /**
     * The column
     * <code>public.oauth2_authorization.access_token_metadata</code>.
     */
    public final TableField<Oauth2AuthorizationRecord, String> ACCESS_TOKEN_METADATA = createField(DSL.name("access_token_metadata"), SQLDataType.CLOB, this, "");

    /**
     * The column
     * <code>public.oauth2_authorization.access_token_type</code>.
     */
    public final TableField<Oauth2AuthorizationRecord, String> ACCESS_TOKEN_TYPE = createField(DSL.name("access_token_type"), SQLDataType.VARCHAR(100), this, "");

    /**
     * The column
     * <code>public.oauth2_authorization.access_token_scopes</code>.
     */
    public final TableField<Oauth2AuthorizationRecord, String> ACCESS_TOKEN_SCOPES = createField(DSL.name("access_token_scopes"), SQLDataType.VARCHAR(1000), this, "");

    /**
     * The column
     * <code>public.oauth2_authorization.oidc_id_token_value</code>.
     */
    public final TableField<Oauth2AuthorizationRecord, String> OIDC_ID_TOKEN_VALUE = createField(DSL.name("oidc_id_token_value"), SQLDataType.CLOB, this, "");

    /**
     * The column
     * <code>public.oauth2_authorization.oidc_id_token_issued_at</code>.
     */
    public final TableField<Oauth2AuthorizationRecord, LocalDateTime> OIDC_ID_TOKEN_ISSUED_AT = createField(DSL.name("oidc_id_token_issued_at"), SQLDataType.LOCALDATETIME(6), this, "");

    /**
     * The column
     * <code>public.oauth2_authorization.oidc_id_token_expires_at</code>.
     */
    public final TableField<Oauth2AuthorizationRecord, LocalDateTime> OIDC_ID_TOKEN_EXPIRES_AT = createField(DSL.name("oidc_id_token_expires_at"), SQLDataType.LOCALDATETIME(6), this, "");

    /**
     * The column
     * <code>public.oauth2_authorization.oidc_id_token_metadata</code>.
     */
    public final TableField<Oauth2AuthorizationRecord, String> OIDC_ID_TOKEN_METADATA = createField(DSL.name("oidc_id_token_metadata"), SQLDataType.CLOB, this, "");

    /**
     * The column
     * <code>public.oauth2_authorization.oidc_id_token_claims</code>.
     */
    public final TableField<Oauth2AuthorizationRecord, String> OIDC_ID_TOKEN_CLAIMS = createField(DSL.name("oidc_id_token_claims"), SQLDataType.CLOB, this, "");

    /**
     * The column
     * <code>public.oauth2_authorization.refresh_token_value</code>.
     */
    public final TableField<Oauth2AuthorizationRecord, String> REFRESH_TOKEN_VALUE = createField(DSL.name("refresh_token_value"), SQLDataType.CLOB, this, "");

    /**
     * The column
     * <code>public.oauth2_authorization.refresh_token_issued_at</code>.
     */
    public final TableField<Oauth2AuthorizationRecord, LocalDateTime> REFRESH_TOKEN_ISSUED_AT = createField(DSL.name("refresh_token_issued_at"), SQLDataType.LOCALDATETIME(6), this, "");

    /**
     * The column
     * <code>public.oauth2_authorization.refresh_token_expires_at</code>.
     */
    public final TableField<Oauth2AuthorizationRecord, LocalDateTime> REFRESH_TOKEN_EXPIRES_AT = createField(DSL.name("refresh_token_expires_at"), SQLDataType.LOCALDATETIME(6), this, "");

    /**
     * The column
     * <code>public.oauth2_authorization.refresh_token_metadata</code>.
     */
    public final TableField<Oauth2AuthorizationRecord, String> REFRESH_TOKEN_METADATA = createField(DSL.name("refresh_token_metadata"), SQLDataType.CLOB, this, "");

    /**
     * The column
     * <code>public.oauth2_authorization.user_code_value</code>.
     */
    public final TableField<Oauth2AuthorizationRecord, String> USER_CODE_VALUE = createField(DSL.name("user_code_value"), SQLDataType.CLOB, this, "");

    /**
     * The column
     * <code>public.oauth2_authorization.user_code_issued_at</code>.
     */
    public final TableField<Oauth2AuthorizationRecord, LocalDateTime> USER_CODE_ISSUED_AT = createField(DSL.name("user_code_issued_at"), SQLDataType.LOCALDATETIME(6), this, "");

    /**
     * The column
     * <code>public.oauth2_authorization.user_code_expires_at</code>.
     */
    public final TableField<Oauth2AuthorizationRecord, LocalDateTime> USER_CODE_EXPIRES_AT = createField(DSL.name("user_code_expires_at"), SQLDataType.LOCALDATETIME(6), this, "");

    /**
     * The column
     * <code>public.oauth2_authorization.user_code_metadata</code>.
     */
    public final TableField<Oauth2AuthorizationRecord, String> USER_CODE_METADATA = createField(DSL.name("user_code_metadata"), SQLDataType.CLOB, this, "");

    /**
     * The column
     * <code>public.oauth2_authorization.device_code_value</code>.
     */
    public final TableField<Oauth2AuthorizationRecord, String> DEVICE_CODE_VALUE = createField(DSL.name("device_code_value"), SQLDataType.CLOB, this, "");

    /**
     * The column
     * <code>public.oauth2_authorization.device_code_issued_at</code>.
     */
    public final TableField<Oauth2AuthorizationRecord, LocalDateTime> DEVICE_CODE_ISSUED_AT = createField(DSL.name("device_code_issued_at"), SQLDataType.LOCALDATETIME(6), this, "");

    /**
     * The column
     * <code>public.oauth2_authorization.device_code_expires_at</code>.
     */
    public final TableField<Oauth2AuthorizationRecord, LocalDateTime> DEVICE_CODE_EXPIRES_AT = createField(DSL.name("device_code_expires_at"), SQLDataType.LOCALDATETIME(6), this, "");

    /**
     * The column
     * <code>public.oauth2_authorization.device_code_metadata</code>.
     */
    public final TableField<Oauth2AuthorizationRecord, String> DEVICE_CODE_METADATA = createField(DSL.name("device_code_metadata"), SQLDataType.CLOB, this, "");

    // Holds the path to the registered client once it has been built. It stays null until
    // oauth2RegisteredClient() is first called on this instance.
    private transient Oauth2RegisteredClient.Oauth2RegisteredClientPath _oauth2RegisteredClient;

    /**
     * The base-table path for ALL foreign key
     * <code>public.fk_oauth2_authorization_client</code>.
     */
    public Oauth2RegisteredClient.Oauth2RegisteredClientPath oauth2RegisteredClient() {
        // The path is created on the first call, with this instance as the child side of
        // fk_oauth2_authorization_client and no inverse key, so it joins each authorization row to
        // the client row it references.
        if (_oauth2RegisteredClient == null)
            _oauth2RegisteredClient = new Oauth2RegisteredClient.Oauth2RegisteredClientPath(this, Keys.OAUTH2_AUTHORIZATION__FK_OAUTH2_AUTHORIZATION_CLIENT, null);

        // Repeated calls return this same object, so joins written through one alias share one
        // path rooted at that alias.
        return _oauth2RegisteredClient;
    }

    private Oauth2Authorization(Name alias, Table<Oauth2AuthorizationRecord> aliased) {
        // No table parameters and no filter condition: a plain alias or a plain table.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private Oauth2Authorization(Name alias, Table<Oauth2AuthorizationRecord> aliased, Field<?>[] parameters, Condition where) {
        // Each constructor except the path constructors reaches this call. It passes no schema, an
        // empty comment and ordinary table options, and forwards the optional where condition that
        // makes the instance a filtered inline view.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.oauth2_authorization</code> table
     * reference
     */
    public Oauth2Authorization(String alias) {
        // OAUTH2_AUTHORIZATION is passed as the aliased source, so new Oauth2Authorization("a")
        // means oauth2_authorization under the name a, with every column field qualified by a.
        this(DSL.name(alias), OAUTH2_AUTHORIZATION);
    }

    /**
     * Create an aliased <code>public.oauth2_authorization</code> table
     * reference
     */
    public Oauth2Authorization(Name alias) {
        // Same as the String form, for a name the caller has already built, possibly quoted or
        // qualified.
        this(alias, OAUTH2_AUTHORIZATION);
    }

    /**
     * Create a <code>public.oauth2_authorization</code> table reference
     */
    public Oauth2Authorization() {
        // With no aliased source, the instance is the table itself; the static
        // OAUTH2_AUTHORIZATION is created through this constructor.
        this(DSL.name("oauth2_authorization"), null);
    }

    public <O extends Record> Oauth2Authorization(Table<O> path, ForeignKey<O, Oauth2AuthorizationRecord> childPath, InverseForeignKey<O, Oauth2AuthorizationRecord> parentPath) {
        // Path-join entry point: the other table and the key leading here are recorded, while
        // OAUTH2_AUTHORIZATION stays the underlying table, so the columns and keys declared here
        // still apply.
        super(path, childPath, parentPath, OAUTH2_AUTHORIZATION);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class Oauth2AuthorizationPath extends Oauth2Authorization implements Path<Oauth2AuthorizationRecord> {

        /**
         * Other tables create this subtype when they declare a join path ending at
         * oauth2_authorization.
         */
        private static final long serialVersionUID = 1L;
        public <O extends Record> Oauth2AuthorizationPath(Table<O> path, ForeignKey<O, Oauth2AuthorizationRecord> childPath, InverseForeignKey<O, Oauth2AuthorizationRecord> parentPath) {
            // Forwards the source table and key unchanged, so the path joins exactly as the base
            // constructor describes.
            super(path, childPath, parentPath);
        }
        private Oauth2AuthorizationPath(Name alias, Table<Oauth2AuthorizationRecord> aliased) {
            // Reuses the private alias constructor, so renaming a path keeps the Path type.
            super(alias, aliased);
        }

        @Override
        public Oauth2AuthorizationPath as(String alias) {
            // The current path becomes the aliased source, so the new alias still follows the same
            // join route.
            return new Oauth2AuthorizationPath(DSL.name(alias), this);
        }

        @Override
        public Oauth2AuthorizationPath as(Name alias) {
            return new Oauth2AuthorizationPath(alias, this);
        }

        @Override
        public Oauth2AuthorizationPath as(Table<?> alias) {
            // Only the other table's qualified name is used, as the alias. Its fields and keys are
            // not copied.
            return new Oauth2AuthorizationPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliases report no schema, so queries print the alias without a public prefix. The base
        // table and renamed copies report Public.PUBLIC.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // The three index constants come from Indexes. They are reported so that anything reading
        // this table's metadata through jOOQ, such as DDL export, sees them.
        return Arrays.asList(Indexes.IDX_OAUTH2_AUTHORIZATION_PRINCIPAL_NAME, Indexes.IDX_OAUTH2_AUTHORIZATION_REGISTERED_CLIENT_ID, Indexes.IDX_OAUTH2_AUTHORIZATION_STATE);
    }

    @Override
    public UniqueKey<Oauth2AuthorizationRecord> getPrimaryKey() {
        // jOOQ uses this key to identify a single authorization row. The columns it covers are
        // defined with the constant in Keys.
        return Keys.PK_OAUTH2_AUTHORIZATION;
    }

    @Override
    public List<ForeignKey<Oauth2AuthorizationRecord, ?>> getReferences() {
        // Only one outgoing reference is listed, the same key that oauth2RegisteredClient()
        // follows.
        return Arrays.asList(Keys.OAUTH2_AUTHORIZATION__FK_OAUTH2_AUTHORIZATION_CLIENT);
    }

    @Override
    public Oauth2Authorization as(String alias) {
        // This instance becomes the aliased source, so aliasing an existing alias still resolves
        // to oauth2_authorization.
        return new Oauth2Authorization(DSL.name(alias), this);
    }

    @Override
    public Oauth2Authorization as(Name alias) {
        return new Oauth2Authorization(alias, this);
    }

    @Override
    public Oauth2Authorization as(Table<?> alias) {
        // Takes only the qualified name of the given table as the new alias.
        return new Oauth2Authorization(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public Oauth2Authorization rename(String name) {
        // No aliased source is passed, so the result is treated as a separate table with the new
        // name in the public schema, not as an alias.
        return new Oauth2Authorization(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Oauth2Authorization rename(Name name) {
        return new Oauth2Authorization(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public Oauth2Authorization rename(Table<?> name) {
        // The other table supplies only its qualified name; none of its definition is carried
        // over.
        return new Oauth2Authorization(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Oauth2Authorization where(Condition condition) {
        // The new instance keeps this instance's qualified name and carries the given condition.
        // If this instance is an alias, it becomes the source of the filtered instance. Otherwise
        // the new instance has no aliased source and holds only the condition passed in this call.
        return new Oauth2Authorization(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Oauth2Authorization where(Collection<? extends Condition> conditions) {
        // The conditions are combined with AND before being handed to where(Condition), so every
        // overload ends in that one method.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Oauth2Authorization where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Oauth2Authorization where(Field<Boolean> condition) {
        // Wraps a boolean-typed field, so a field expression can serve directly as the filter.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Oauth2Authorization where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Oauth2Authorization where(String condition) {
        // The string is used as plain SQL text without placeholders.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Oauth2Authorization where(String condition, Object... binds) {
        // Each ? in the text is bound, in order, to the next value from binds.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Oauth2Authorization where(String condition, QueryPart... parts) {
        // The {0}, {1} and so on placeholders in the text are replaced by the matching query
        // parts.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Oauth2Authorization whereExists(Select<?> select) {
        // Rows are kept only when the subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Oauth2Authorization whereNotExists(Select<?> select) {
        // Rows are kept only when the subquery returns no rows at all.
        return where(DSL.notExists(select));
    }
}
