/*
 * Describes the public.authentication_type table to jOOQ through four columns: id, workspace_id,
 * an is_sso flag and a saml_config byte array. Its primary key, one unique key and one foreign key
 * come from Keys. The workspaces() accessor turns that foreign key into a cached to-one join path.
 * As in AmendmentReport, the as, rename and where methods build new objects and leave the shared
 * AUTHENTICATION_TYPE instance untouched.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.Workspaces.WorkspacesPath;
import com.calvitra.documentstore.db.tables.records.AuthenticationTypeRecord;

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
 * Bound to AuthenticationTypeRecord, so fetched rows come back as that record type.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class AuthenticationType extends TableImpl<AuthenticationTypeRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The singleton instance of <code>public.authentication_type</code>
     */
    public static final AuthenticationType AUTHENTICATION_TYPE = new AuthenticationType();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<AuthenticationTypeRecord> getRecordType() {
        return AuthenticationTypeRecord.class;
    }

    /**
     * The column <code>public.authentication_type.id</code>.
     */
    public final TableField<AuthenticationTypeRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.authentication_type.workspace_id</code>.
     */
    public final TableField<AuthenticationTypeRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.authentication_type.is_sso</code>.
     */
    public final TableField<AuthenticationTypeRecord, Boolean> IS_SSO = createField(DSL.name("is_sso"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>public.authentication_type.saml_config</code>.
     */
    public final TableField<AuthenticationTypeRecord, byte[]> SAML_CONFIG = createField(DSL.name("saml_config"), SQLDataType.BLOB, this, "");

    // Alias constructor with no parameters or filter; aliased is null only for the base table.
    private AuthenticationType(Name alias, Table<AuthenticationTypeRecord> aliased) {
        this(alias, aliased, null, null);
    }

    // Every constructor except the path one ends here; a non-null where makes the reference an
    // inline derived table filtered by that condition.
    private AuthenticationType(Name alias, Table<AuthenticationTypeRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.authentication_type</code> table
     * reference
     */
    public AuthenticationType(String alias) {
        // Aliases the singleton under the given string, resolved to a Name.
        this(DSL.name(alias), AUTHENTICATION_TYPE);
    }

    /**
     * Create an aliased <code>public.authentication_type</code> table
     * reference
     */
    public AuthenticationType(Name alias) {
        this(alias, AUTHENTICATION_TYPE);
    }

    /**
     * Create a <code>public.authentication_type</code> table reference
     */
    public AuthenticationType() {
        // Builds the base table under its own name, the same way the AUTHENTICATION_TYPE singleton
        // is built.
        this(DSL.name("authentication_type"), null);
    }

    // Used when another table navigates here: childPath is given when that table holds the foreign
    // key into authentication_type, parentPath when authentication_type holds it;
    // AUTHENTICATION_TYPE supplies the columns.
    public <O extends Record> AuthenticationType(Table<O> path, ForeignKey<O, AuthenticationTypeRecord> childPath, InverseForeignKey<O, AuthenticationTypeRecord> parentPath) {
        super(path, childPath, parentPath, AUTHENTICATION_TYPE);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class AuthenticationTypePath extends AuthenticationType implements Path<AuthenticationTypeRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Built by another table's join accessor and forwarded unchanged to the path constructor
         * above.
         */
        public <O extends Record> AuthenticationTypePath(Table<O> path, ForeignKey<O, AuthenticationTypeRecord> childPath, InverseForeignKey<O, AuthenticationTypeRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private AuthenticationTypePath(Name alias, Table<AuthenticationTypeRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * Returning AuthenticationTypePath keeps an aliased path usable for path-based joins.
         */
        @Override
        public AuthenticationTypePath as(String alias) {
            return new AuthenticationTypePath(DSL.name(alias), this);
        }

        @Override
        public AuthenticationTypePath as(Name alias) {
            return new AuthenticationTypePath(alias, this);
        }

        @Override
        public AuthenticationTypePath as(Table<?> alias) {
            return new AuthenticationTypePath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliased references report no schema so they are named by the alias only; the base table
        // is qualified with public.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public Identity<AuthenticationTypeRecord, Integer> getIdentity() {
        // ID is the only column declared identity(true); the cast narrows the identity the
        // superclass finds to Integer.
        return (Identity<AuthenticationTypeRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<AuthenticationTypeRecord> getPrimaryKey() {
        return Keys.PK_ID;
    }

    @Override
    public List<UniqueKey<AuthenticationTypeRecord>> getUniqueKeys() {
        // Reports one unique key from Keys in addition to the primary key.
        return Arrays.asList(Keys.AUTHENTICATION_TYPE_WORKSPACE_ID_KEY);
    }

    @Override
    public List<ForeignKey<AuthenticationTypeRecord, ?>> getReferences() {
        // The only outgoing foreign key; workspaces() builds its join path from this same key
        // object.
        return Arrays.asList(Keys.AUTHENTICATION_TYPE__FK_WORKSPACE_ID);
    }

    // Transient cache for the workspaces path, so it is rebuilt on the first call after
    // deserialization.
    private transient WorkspacesPath _workspaces;

    /**
     * Get the implicit join path to the <code>public.workspaces</code> table.
     */
    public WorkspacesPath workspaces() {
        // The foreign key goes in as childPath with a null parentPath because this table holds the
        // key; each row therefore joins to at most one workspaces row, and to none when
        // workspace_id is null.
        if (_workspaces == null)
            _workspaces = new WorkspacesPath(this, Keys.AUTHENTICATION_TYPE__FK_WORKSPACE_ID, null);

        // Later calls return the same cached instance.
        return _workspaces;
    }

    @Override
    public AuthenticationType as(String alias) {
        // Aliases this object, so aliasing a filtered or already aliased reference wraps that
        // reference.
        return new AuthenticationType(DSL.name(alias), this);
    }

    @Override
    public AuthenticationType as(Name alias) {
        return new AuthenticationType(alias, this);
    }

    @Override
    public AuthenticationType as(Table<?> alias) {
        return new AuthenticationType(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public AuthenticationType rename(String name) {
        // A null aliased table makes the result a base table under the new name, not an alias.
        return new AuthenticationType(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public AuthenticationType rename(Name name) {
        return new AuthenticationType(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public AuthenticationType rename(Table<?> name) {
        return new AuthenticationType(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public AuthenticationType where(Condition condition) {
        // Keeps the current name; an aliased reference is wrapped so its alias survives, otherwise
        // the filter applies to the base table.
        return new AuthenticationType(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public AuthenticationType where(Collection<? extends Condition> conditions) {
        // ANDs the conditions together before filtering; an empty collection yields jOOQ's no-op
        // condition.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public AuthenticationType where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public AuthenticationType where(Field<Boolean> condition) {
        // Converts a boolean column or expression into a condition.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public AuthenticationType where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public AuthenticationType where(String condition) {
        // The text is placed into the SQL exactly as written.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public AuthenticationType where(String condition, Object... binds) {
        // Each ? in the text takes the next value from binds as a bind value.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public AuthenticationType where(String condition, QueryPart... parts) {
        // {0}, {1} and so on in the text are replaced by the query parts at those positions.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public AuthenticationType whereExists(Select<?> select) {
        // Keeps rows for which the subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public AuthenticationType whereNotExists(Select<?> select) {
        // Keeps rows for which the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
