/*
 * Describes the public.oauth2_authorization_consent table to jOOQ: a shared reference instance,
 * three non-null string columns, a primary key and one foreign key to the registered-client table.
 * Every variant (alias, rename, filtered derived table, join path) is a new instance built through
 * the private four-argument constructor, so the instance it comes from keeps its name and filter.
 * Aliasing passes the current table as the aliased source, while renaming passes null, so a
 * renamed copy behaves as a base table in the public schema. The join path to the
 * registered-client table is built on first use and cached per instance.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.Oauth2AuthorizationConsentRecord;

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

public class Oauth2AuthorizationConsent extends TableImpl<Oauth2AuthorizationConsentRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.oauth2_authorization_consent</code>
     */
    public static final Oauth2AuthorizationConsent OAUTH2_AUTHORIZATION_CONSENT = new Oauth2AuthorizationConsent();

    @Override
    public Class<Oauth2AuthorizationConsentRecord> getRecordType() {
        return Oauth2AuthorizationConsentRecord.class;
    }

    /**
     * Column widths are 100, 200 and 1000 characters, and none of the three columns accepts null.
     */
    public final TableField<Oauth2AuthorizationConsentRecord, String> REGISTERED_CLIENT_ID = createField(DSL.name("registered_client_id"), SQLDataType.VARCHAR(100).nullable(false), this, "");
    public final TableField<Oauth2AuthorizationConsentRecord, String> PRINCIPAL_NAME = createField(DSL.name("principal_name"), SQLDataType.VARCHAR(200).nullable(false), this, "");
    /**
     * Authorities share one string column capped at 1000 characters rather than a row per
     * authority.
     */
    public final TableField<Oauth2AuthorizationConsentRecord, String> AUTHORITIES = createField(DSL.name("authorities"), SQLDataType.VARCHAR(1000).nullable(false), this, "");

    private Oauth2AuthorizationConsent(Name alias, Table<Oauth2AuthorizationConsentRecord> aliased) {
        // A plain reference has no table parameters and no filter condition; only where() supplies
        // a condition.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private Oauth2AuthorizationConsent(Name alias, Table<Oauth2AuthorizationConsentRecord> aliased, Field<?>[] parameters, Condition where) {
        // No schema is passed here; getSchema() reports it instead, based on whether this instance
        // is aliased.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.oauth2_authorization_consent</code> table reference
     */
    public Oauth2AuthorizationConsent(String alias) {
        // Aliases always point back to the shared reference instance, so aliased() is true for the
        // result.
        this(DSL.name(alias), OAUTH2_AUTHORIZATION_CONSENT);
    }

    /**
     * Create an aliased <code>public.oauth2_authorization_consent</code> table reference
     */
    public Oauth2AuthorizationConsent(Name alias) {
        this(alias, OAUTH2_AUTHORIZATION_CONSENT);
    }

    /**
     * Create a <code>public.oauth2_authorization_consent</code> table reference
     */
    public Oauth2AuthorizationConsent() {
        // With a null aliased source this is the base table, so getSchema() returns PUBLIC.
        this(DSL.name("oauth2_authorization_consent"), null);
    }

    public <O extends Record> Oauth2AuthorizationConsent(Table<O> path, ForeignKey<O, Oauth2AuthorizationConsentRecord> childPath, InverseForeignKey<O, Oauth2AuthorizationConsentRecord> parentPath) {
        // Join-path instances take their table definition from the shared reference instance and
        // record the key used to reach this table from path.
        super(path, childPath, parentPath, OAUTH2_AUTHORIZATION_CONSENT);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    @SuppressWarnings({ "all", "unchecked", "rawtypes" })
    public static class Oauth2AuthorizationConsentPath extends Oauth2AuthorizationConsent implements Path<Oauth2AuthorizationConsentRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> Oauth2AuthorizationConsentPath(Table<O> path, ForeignKey<O, Oauth2AuthorizationConsentRecord> childPath, InverseForeignKey<O, Oauth2AuthorizationConsentRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private Oauth2AuthorizationConsentPath(Name alias, Table<Oauth2AuthorizationConsentRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public Oauth2AuthorizationConsentPath as(String alias) {
            // Overridden so aliasing a path keeps the Path subtype instead of falling back to the
            // plain table type.
            return new Oauth2AuthorizationConsentPath(DSL.name(alias), this);
        }

        @Override
        public Oauth2AuthorizationConsentPath as(Name alias) {
            return new Oauth2AuthorizationConsentPath(alias, this);
        }

        @Override
        public Oauth2AuthorizationConsentPath as(Table<?> alias) {
            return new Oauth2AuthorizationConsentPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // For example, as("c") yields an instance whose schema is null, while the reference
        // instance and any renamed copy report public.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public UniqueKey<Oauth2AuthorizationConsentRecord> getPrimaryKey() {
        return Keys.PK_OAUTH2_AUTHORIZATION_CONSENT;
    }

    @Override
    public List<ForeignKey<Oauth2AuthorizationConsentRecord, ?>> getReferences() {
        return Arrays.asList(Keys.OAUTH2_AUTHORIZATION_CONSENT__FK_OAUTH2_AUTHORIZATION_CONSENT_CLIENT);
    }

    /**
     * Transient, so a deserialized instance starts with null here and rebuilds the path on its
     * next call.
     */
    private transient Oauth2RegisteredClient.Oauth2RegisteredClientPath _oauth2RegisteredClient;

    /**
     * Get the implicit join path to the
     * <code>public.oauth2_registered_client</code> table
     */
    public Oauth2RegisteredClient.Oauth2RegisteredClientPath oauth2RegisteredClient() {
        // The path is built once from this instance and the consent-to-client foreign key; the
        // null inverse key means navigation runs only from consent to client.
        if (_oauth2RegisteredClient == null)
            _oauth2RegisteredClient = new Oauth2RegisteredClient.Oauth2RegisteredClientPath(this, Keys.OAUTH2_AUTHORIZATION_CONSENT__FK_OAUTH2_AUTHORIZATION_CONSENT_CLIENT, null);

        return _oauth2RegisteredClient;
    }

    @Override
    public Oauth2AuthorizationConsent as(String alias) {
        return new Oauth2AuthorizationConsent(DSL.name(alias), this);
    }

    @Override
    public Oauth2AuthorizationConsent as(Name alias) {
        return new Oauth2AuthorizationConsent(alias, this);
    }

    @Override
    public Oauth2AuthorizationConsent as(Table<?> alias) {
        return new Oauth2AuthorizationConsent(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public Oauth2AuthorizationConsent rename(String name) {
        // Unlike as(), the aliased source is null, so the result is a base table under the new
        // name, not an alias of this one.
        return new Oauth2AuthorizationConsent(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Oauth2AuthorizationConsent rename(Name name) {
        return new Oauth2AuthorizationConsent(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public Oauth2AuthorizationConsent rename(Table<?> name) {
        return new Oauth2AuthorizationConsent(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Oauth2AuthorizationConsent where(Condition condition) {
        // The result keeps this table's qualified name and keeps the alias link only if this
        // instance is itself aliased. Each call wraps the given condition in a fresh instance and
        // does not add to an earlier filter.
        return new Oauth2AuthorizationConsent(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Oauth2AuthorizationConsent where(Collection<? extends Condition> conditions) {
        // The conditions are AND-combined into one before delegating to where(Condition).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Oauth2AuthorizationConsent where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Oauth2AuthorizationConsent where(Field<Boolean> condition) {
        // A boolean field is turned into a condition so the same single-condition path applies.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Oauth2AuthorizationConsent where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Oauth2AuthorizationConsent where(String condition) {
        // The string is placed into the SQL as written, without escaping.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Oauth2AuthorizationConsent where(String condition, Object... binds) {
        // Each ? placeholder in the text is filled from binds in order and sent as a bind value.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Oauth2AuthorizationConsent where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Oauth2AuthorizationConsent whereExists(Select<?> select) {
        // The derived table keeps rows only when the given select returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Oauth2AuthorizationConsent whereNotExists(Select<?> select) {
        // The derived table keeps rows only when the given select returns no rows.
        return where(DSL.notExists(select));
    }
}
