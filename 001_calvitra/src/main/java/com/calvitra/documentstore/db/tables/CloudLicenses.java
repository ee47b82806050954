/*
 * Defines the jOOQ table model for public.cloud_licenses: five typed columns, an identity id, a
 * required workspace_id, number_users defaulting to 1, a nullable expiry_date and a required text
 * license_type. The static CLOUD_LICENSES instance is the base table, and aliasing, renaming and
 * where() each return a new instance rather than changing the current one. Key metadata from Keys
 * declares the primary key, one unique key and one foreign key to workspaces. That foreign key
 * backs workspaces(), which builds an implicit join path on first call and then reuses it.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.CloudLicensesRecord;

import java.time.LocalDate;
import java.util.Arrays;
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

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class CloudLicenses extends TableImpl<CloudLicensesRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.cloud_licenses</code>
     */
    public static final CloudLicenses CLOUD_LICENSES = new CloudLicenses();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<CloudLicensesRecord> getRecordType() {
        return CloudLicensesRecord.class;
    }

    /**
     * The column <code>public.cloud_licenses.id</code>.
     */
    public final TableField<CloudLicensesRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.cloud_licenses.workspace_id</code>.
     */
    public final TableField<CloudLicensesRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.cloud_licenses.number_users</code>.
     */
    public final TableField<CloudLicensesRecord, Short> NUMBER_USERS = createField(DSL.name("number_users"), SQLDataType.SMALLINT.nullable(false).defaultValue(DSL.field(DSL.raw("1"), SQLDataType.SMALLINT)), this, "");

    /**
     * The column <code>public.cloud_licenses.expiry_date</code>.
     */
    public final TableField<CloudLicensesRecord, LocalDate> EXPIRY_DATE = createField(DSL.name("expiry_date"), SQLDataType.LOCALDATE, this, "");

    /**
     * The column <code>public.cloud_licenses.license_type</code>.
     */
    public final TableField<CloudLicensesRecord, String> LICENSE_TYPE = createField(DSL.name("license_type"), SQLDataType.CLOB.nullable(false), this, "");

    // Cache behind workspaces(); being transient, it is skipped by Java serialization, so it is
    // null after deserialization and gets rebuilt on the next call.
    private transient Workspaces.WorkspacesPath _workspaces;

    // Passes no parameters and no condition, so the result is a plain alias of aliased, or the
    // base table itself when aliased is null.
    private CloudLicenses(Name alias, Table<CloudLicensesRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private CloudLicenses(Name alias, Table<CloudLicensesRecord> aliased, Field<?>[] parameters, Condition where) {
        // Keeps an empty table comment and plain table options; the stored where condition is what
        // turns an instance made by where() into a filtered inline derived table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.cloud_licenses</code> table reference
     */
    public CloudLicenses(String alias) {
        this(DSL.name(alias), CLOUD_LICENSES);
    }

    /**
     * Create an aliased <code>public.cloud_licenses</code> table reference
     */
    public CloudLicenses(Name alias) {
        this(alias, CLOUD_LICENSES);
    }

    /**
     * Create a <code>public.cloud_licenses</code> table reference
     */
    public CloudLicenses() {
        // A null aliased marks this as the unaliased base table, which is the case where
        // getSchema() reports PUBLIC.
        this(DSL.name("cloud_licenses"), null);
    }

    // Used by implicit joins: path is the table the join starts from, and childPath or parentPath
    // gives the key that links the two, with CLOUD_LICENSES as the table being referenced.
    public <O extends Record> CloudLicenses(Table<O> path, ForeignKey<O, CloudLicensesRecord> childPath, InverseForeignKey<O, CloudLicensesRecord> parentPath) {
        super(path, childPath, parentPath, CLOUD_LICENSES);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class CloudLicensesPath extends CloudLicenses implements Path<CloudLicensesRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> CloudLicensesPath(Table<O> path, ForeignKey<O, CloudLicensesRecord> childPath, InverseForeignKey<O, CloudLicensesRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private CloudLicensesPath(Name alias, Table<CloudLicensesRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * These overrides keep the CloudLicensesPath type when aliasing, so an aliased path still
         * implements Path and works in path-based joins.
         */
        @Override
        public CloudLicensesPath as(String alias) {
            return new CloudLicensesPath(DSL.name(alias), this);
        }

        @Override
        public CloudLicensesPath as(Name alias) {
            return new CloudLicensesPath(alias, this);
        }

        @Override
        public CloudLicensesPath as(Table<?> alias) {
            return new CloudLicensesPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliased instances report no schema, so new CloudLicenses("cl") is referenced by its
        // alias alone, while the base instance is qualified with public.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public Identity<CloudLicensesRecord, Integer> getIdentity() {
        // Narrows the inherited identity to Integer, matching the ID column declared with
        // identity(true).
        return (Identity<CloudLicensesRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<CloudLicensesRecord> getPrimaryKey() {
        return Keys.CLOUD_LICENSES_PK;
    }

    @Override
    public List<UniqueKey<CloudLicensesRecord>> getUniqueKeys() {
        // Arrays.asList gives a fixed-size list, so callers cannot add keys to the returned list.
        return Arrays.asList(Keys.CLOUD_LICENSES_WORKSPACE_ID);
    }

    @Override
    public List<ForeignKey<CloudLicensesRecord, ?>> getReferences() {
        return Arrays.asList(Keys.CLOUD_LICENSES__WORKSPACES_FK);
    }

    /**
     * Get the implicit join path to the <code>public.workspaces</code> table.
     */
    public Workspaces.WorkspacesPath workspaces() {
        // Built only on the first call and reused afterwards, so two calls on the same instance
        // return the same path object.
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.CLOUD_LICENSES__WORKSPACES_FK, null);

        return _workspaces;
    }

    @Override
    public CloudLicenses as(String alias) {
        // Wraps this as the aliased table, so the columns are rendered under the new alias while
        // keeping this table's definition.
        return new CloudLicenses(DSL.name(alias), this);
    }

    @Override
    public CloudLicenses as(Name alias) {
        return new CloudLicenses(alias, this);
    }

    @Override
    public CloudLicenses as(Table<?> alias) {
        return new CloudLicenses(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public CloudLicenses rename(String name) {
        // A null aliased makes the result a new base table under a different name rather than an
        // alias, so it keeps the same columns and keys and still reports the PUBLIC schema.
        return new CloudLicenses(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public CloudLicenses rename(Name name) {
        return new CloudLicenses(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public CloudLicenses rename(Table<?> name) {
        return new CloudLicenses(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public CloudLicenses where(Condition condition) {
        // Returns a new instance with the same qualified name and this instance left unchanged; an
        // aliased table stays an alias of this, and an unaliased one stays a base table carrying
        // the condition.
        return new CloudLicenses(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public CloudLicenses where(java.util.Collection<? extends Condition> conditions) {
        // All conditions are combined with AND into a single condition, which is then handled by
        // where(Condition).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public CloudLicenses where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public CloudLicenses where(Field<Boolean> condition) {
        // Wraps the Boolean field as a condition, so any Boolean expression can act as the filter.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public CloudLicenses where(SQL condition) {
        // Plain SQL is inserted into the query as written and is not checked by jOOQ.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public CloudLicenses where(String condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public CloudLicenses where(String condition, Object... binds) {
        // The binds are passed as bind values for the placeholders in the SQL string instead of
        // being inlined.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public CloudLicenses where(String condition, QueryPart... parts) {
        // The query parts are rendered into the numbered placeholders of the SQL string.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public CloudLicenses whereExists(Select<?> select) {
        // Keeps only rows for which the subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public CloudLicenses whereNotExists(Select<?> select) {
        // Keeps only rows for which the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
