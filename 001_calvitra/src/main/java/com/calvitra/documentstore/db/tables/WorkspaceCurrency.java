/*
 * Maps the public.workspace_currency table for jOOQ, which holds one exchange rate per currency
 * code for a workspace. Beyond the column types, it reports the table's constraints: a check that
 * rate is positive, a primary key, a unique key, two indexes and a foreign key to
 * public.workspaces. The database fills is_default and created_date when an insert omits them,
 * using the defaults false and now(). As with the other table classes, aliasing, renaming and
 * filtering all create new instances, and an aliased copy has no schema.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.WorkspaceCurrencyRecord;

import java.math.BigDecimal;
import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jooq.Check;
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
import org.jooq.impl.Internal;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * The table <code>public.workspace_currency</code>.
 */
public class WorkspaceCurrency extends TableImpl<WorkspaceCurrencyRecord> {

    /**
     * Serialization version. Keep this number unchanged if already-serialized instances must still
     * be readable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.workspace_currency</code>
     */
    public static final WorkspaceCurrency WORKSPACE_CURRENCY = new WorkspaceCurrency();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<WorkspaceCurrencyRecord> getRecordType() {
        // Rows fetched from this table come back as this record type.
        return WorkspaceCurrencyRecord.class;
    }

    /**
     * The column <code>public.workspace_currency.id</code>.
     */
    public final TableField<WorkspaceCurrencyRecord, Long> ID = createField(DSL.name("id"), SQLDataType.BIGINT.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.workspace_currency.workspace_id</code>.
     */
    public final TableField<WorkspaceCurrencyRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.workspace_currency.currency_code</code>.
     */
    public final TableField<WorkspaceCurrencyRecord, String> CURRENCY_CODE = createField(DSL.name("currency_code"), SQLDataType.VARCHAR(3).nullable(false), this, "");

    /**
     * The column <code>public.workspace_currency.rate</code>.
     */
    public final TableField<WorkspaceCurrencyRecord, BigDecimal> RATE = createField(DSL.name("rate"), SQLDataType.NUMERIC(18, 6).nullable(false), this, "");

    /**
     * The column <code>public.workspace_currency.is_default</code>.
     */
    public final TableField<WorkspaceCurrencyRecord, Boolean> IS_DEFAULT = createField(DSL.name("is_default"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>public.workspace_currency.created_date</code>.
     */
    public final TableField<WorkspaceCurrencyRecord, OffsetDateTime> CREATED_DATE = createField(DSL.name("created_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("now()"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    /**
     * The column <code>public.workspace_currency.updated_date</code>.
     */
    public final TableField<WorkspaceCurrencyRecord, OffsetDateTime> UPDATED_DATE = createField(DSL.name("updated_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * Alias-only form with no parameters and no filter. It serves the public alias constructors,
     * as() and rename().
     */
    private WorkspaceCurrency(Name alias, Table<WorkspaceCurrencyRecord> aliased) {
        this(alias, aliased, (Field<?>[])null, null);
    }

    /**
     * The full constructor. A null aliased means the result is not an alias, and a non-null where
     * makes it a filtered derived table.
     */
    private WorkspaceCurrency(Name alias, Table<WorkspaceCurrencyRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema is left null here because getSchema() returns it.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.workspace_currency</code> table
     * reference
     */
    public WorkspaceCurrency(String alias) {
        // For example, new WorkspaceCurrency("wc") renders as alias wc over
        // public.workspace_currency.
        this(DSL.name(alias), WORKSPACE_CURRENCY);
    }

    /**
     * Create an aliased <code>public.workspace_currency</code> table
     * reference
     */
    public WorkspaceCurrency(Name alias) {
        this(alias, WORKSPACE_CURRENCY);
    }

    /**
     * Create a <code>public.workspace_currency</code> table reference
     */
    public WorkspaceCurrency() {
        // The null aliased table makes this the base table, which is how WORKSPACE_CURRENCY itself
        // is built.
        this(DSL.name("workspace_currency"), null);
    }

    public <O extends Record> WorkspaceCurrency(Table<O> path, ForeignKey<O, WorkspaceCurrencyRecord> childPath, InverseForeignKey<O, WorkspaceCurrencyRecord> parentPath) {
        // Used for implicit joins. childPath leads from the source table O to this table, and
        // parentPath runs the other way.
        super(path, childPath, parentPath, WORKSPACE_CURRENCY);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class WorkspaceCurrencyPath extends WorkspaceCurrency implements Path<WorkspaceCurrencyRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Created by another table's path method when a join leads to workspace_currency.
         */
        public <O extends Record> WorkspaceCurrencyPath(Table<O> path, ForeignKey<O, WorkspaceCurrencyRecord> childPath, InverseForeignKey<O, WorkspaceCurrencyRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private WorkspaceCurrencyPath(Name alias, Table<WorkspaceCurrencyRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * Overridden so that aliases of a join path are still Path instances and keep their join
         * behaviour.
         */
        @Override
        public WorkspaceCurrencyPath as(String alias) {
            return new WorkspaceCurrencyPath(DSL.name(alias), this);
        }

        @Override
        public WorkspaceCurrencyPath as(Name alias) {
            return new WorkspaceCurrencyPath(alias, this);
        }

        @Override
        public WorkspaceCurrencyPath as(Table<?> alias) {
            // The alias is the full qualified name of the given table.
            return new WorkspaceCurrencyPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliases must not carry a schema prefix, so only unaliased tables report public.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Lists the two indexes defined in Indexes. jOOQ uses this list for schema metadata, and
        // queries do not rely on it.
        return Arrays.asList(Indexes.IDX_WORKSPACE_CURRENCY_WORKSPACE_ID, Indexes.WORKSPACE_CURRENCY_SINGLE_DEFAULT);
    }

    @Override
    public Identity<WorkspaceCurrencyRecord, Long> getIdentity() {
        // The id column is a BIGINT identity, so the identity is typed as Long, unlike the Integer
        // workspace_id.
        return (Identity<WorkspaceCurrencyRecord, Long>) super.getIdentity();
    }

    @Override
    public UniqueKey<WorkspaceCurrencyRecord> getPrimaryKey() {
        // The primary key is taken from Keys.
        return Keys.WORKSPACE_CURRENCY_PKEY;
    }

    @Override
    public List<UniqueKey<WorkspaceCurrencyRecord>> getUniqueKeys() {
        // The unique key is held apart from the primary key. Its columns are defined in Keys.
        return Arrays.asList(Keys.WORKSPACE_CURRENCY_UNIQUE);
    }

    @Override
    public List<ForeignKey<WorkspaceCurrencyRecord, ?>> getReferences() {
        // The only outgoing foreign key is workspace_id to public.workspaces. workspaces() reuses
        // it.
        return Arrays.asList(Keys.WORKSPACE_CURRENCY__WORKSPACE_CURRENCY_WORKSPACE_FK);
    }

    /**
     * Cache for the join path. It is transient, so it is empty after deserialization until
     * workspaces() is called again.
     */
    private transient Workspaces.WorkspacesPath _workspaces;

    /**
     * Get the implicit join path to the <code>public.workspaces</code> table.
     */
    public Workspaces.WorkspacesPath workspaces() {
        // Built on the first call for this instance and reused afterwards, so each alias has its
        // own path.
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.WORKSPACE_CURRENCY__WORKSPACE_CURRENCY_WORKSPACE_FK, null);

        return _workspaces;
    }

    @Override
    public List<Check<WorkspaceCurrencyRecord>> getChecks() {
        // rate must be strictly greater than zero, and the database rejects zero or negative
        // values with a check violation. rate is NUMERIC(18, 6), six decimal places with at most
        // twelve digits before the point, so 1.25 is stored as 1.250000 and 0 fails this check.
        return Arrays.asList(
            Internal.createCheck(this, DSL.name("workspace_currency_rate_positive"), "((rate > (0)::numeric))", true)
        );
    }

    @Override
    public WorkspaceCurrency as(String alias) {
        // Wraps this instance, so an alias taken from a filtered table still applies the filter.
        return new WorkspaceCurrency(DSL.name(alias), this);
    }

    @Override
    public WorkspaceCurrency as(Name alias) {
        return new WorkspaceCurrency(alias, this);
    }

    @Override
    public WorkspaceCurrency as(Table<?> alias) {
        return new WorkspaceCurrency(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public WorkspaceCurrency rename(String name) {
        // A null aliased table gives a plain table under the new name, which still reports schema
        // public.
        return new WorkspaceCurrency(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public WorkspaceCurrency rename(Name name) {
        return new WorkspaceCurrency(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public WorkspaceCurrency rename(Table<?> name) {
        return new WorkspaceCurrency(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public WorkspaceCurrency where(Condition condition) {
        // Keeps the current name, and wraps this table only if it is aliased.
        // WORKSPACE_CURRENCY.where(c), for example, becomes an unaliased workspace_currency in
        // schema public that is limited to rows matching c.
        return new WorkspaceCurrency(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public WorkspaceCurrency where(Collection<? extends Condition> conditions) {
        // Combines the collection's conditions with AND and passes them to where(Condition), as
        // every overload below does.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public WorkspaceCurrency where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public WorkspaceCurrency where(Field<Boolean> condition) {
        // Wraps a boolean column or expression as a condition.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public WorkspaceCurrency where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public WorkspaceCurrency where(String condition) {
        // The string goes into the SQL unchanged. Use the binds overload to pass values as
        // parameters.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public WorkspaceCurrency where(String condition, Object... binds) {
        // Each ? placeholder in condition takes the next value from binds, in order.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public WorkspaceCurrency where(String condition, QueryPart... parts) {
        // A {n} placeholder is replaced by the rendered query part at index n.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public WorkspaceCurrency whereExists(Select<?> select) {
        // Keeps the rows for which the subquery returns at least one row. The subquery can
        // correlate on this table.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public WorkspaceCurrency whereNotExists(Select<?> select) {
        // Keeps the rows for which the subquery returns no row.
        return where(DSL.notExists(select));
    }
}
