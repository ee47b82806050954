/*
 * Describes the public.organisation_ebuy table to jOOQ. It has a non-null integer workspace_id,
 * seven nullable text-array columns, an enabled_fields JSONB column, a non-null last_updated
 * timestamp with time zone and an updated_by text column. The column defaults are database
 * expressions: when an insert omits them, enabled_fields gets a JSON array naming five of the
 * array columns and last_updated gets now(). One foreign key links the table to Workspaces, and
 * workspaces() exposes it as a cached join path. The static reference instance is the base from
 * which aliases, renames and filtered derived tables are made, each as a fresh instance.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.OrganisationEbuyRecord;

import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.InverseForeignKey;
import org.jooq.JSONB;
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
 * "this-escape" is suppressed because each column initializer hands this to createField before the
 * constructor finishes.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class OrganisationEbuy extends TableImpl<OrganisationEbuyRecord> {

    // Kept at 1, so serialized instances share one version identifier.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.organisation_ebuy</code>
     */
    public static final OrganisationEbuy ORGANISATION_EBUY = new OrganisationEbuy();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<OrganisationEbuyRecord> getRecordType() {
        // Tells jOOQ which record class to instantiate for rows read through this table.
        return OrganisationEbuyRecord.class;
    }

    /**
     * The column <code>public.organisation_ebuy.workspace_id</code>.
     */
    public final TableField<OrganisationEbuyRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.organisation_ebuy.agencies</code>.
     */
    public final TableField<OrganisationEbuyRecord, String[]> AGENCIES = createField(DSL.name("agencies"), SQLDataType.CLOB.array(), this, "");

    /**
     * The column <code>public.organisation_ebuy.contract_vehicles</code>.
     */
    public final TableField<OrganisationEbuyRecord, String[]> CONTRACT_VEHICLES = createField(DSL.name("contract_vehicles"), SQLDataType.CLOB.array(), this, "");

    /**
     * The column <code>public.organisation_ebuy.contract_types</code>.
     */
    public final TableField<OrganisationEbuyRecord, String[]> CONTRACT_TYPES = createField(DSL.name("contract_types"), SQLDataType.CLOB.array(), this, "");

    /**
     * The column <code>public.organisation_ebuy.naics_codes</code>.
     */
    public final TableField<OrganisationEbuyRecord, String[]> NAICS_CODES = createField(DSL.name("naics_codes"), SQLDataType.CLOB.array(), this, "");

    /**
     * The column <code>public.organisation_ebuy.categories</code>.
     */
    public final TableField<OrganisationEbuyRecord, String[]> CATEGORIES = createField(DSL.name("categories"), SQLDataType.CLOB.array(), this, "");

    /**
     * The column <code>public.organisation_ebuy.sub_agencies</code>.
     */
    public final TableField<OrganisationEbuyRecord, String[]> SUB_AGENCIES = createField(DSL.name("sub_agencies"), SQLDataType.CLOB.array(), this, "");

    /**
     * The column <code>public.organisation_ebuy.deliveries</code>.
     */
    public final TableField<OrganisationEbuyRecord, String[]> DELIVERIES = createField(DSL.name("deliveries"), SQLDataType.CLOB.array(), this, "");

    /**
     * The column <code>public.organisation_ebuy.enabled_fields</code>.
     */
    public final TableField<OrganisationEbuyRecord, JSONB> ENABLED_FIELDS = createField(DSL.name("enabled_fields"), SQLDataType.JSONB.defaultValue(DSL.field(DSL.raw("'[\"agencies\", \"contract_vehicles\", \"contract_types\", \"naics_codes\", \"categories\"]'::jsonb"), SQLDataType.JSONB)), this, "");

    /**
     * The column <code>public.organisation_ebuy.last_updated</code>.
     */
    public final TableField<OrganisationEbuyRecord, OffsetDateTime> LAST_UPDATED = createField(DSL.name("last_updated"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("now()"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    /**
     * The column <code>public.organisation_ebuy.updated_by</code>.
     */
    public final TableField<OrganisationEbuyRecord, String> UPDATED_BY = createField(DSL.name("updated_by"), SQLDataType.CLOB, this, "");

    // Cached join path to Workspaces. It is transient, so deserialization leaves it null until
    // workspaces() builds it again.
    private transient Workspaces.WorkspacesPath _workspaces;

    /**
     * Get the implicit join path to the {@link Workspaces} table.
     */
    public Workspaces.WorkspacesPath workspaces() {
        // Created on the first call, with this instance as the child and the workspace_id foreign
        // key, leaving the inverse key null; navigation runs from this table to its parent.
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.ORGANISATION_EBUY__ORGANISATION_EBUY_WORKSPACE_ID_FKEY, null);

        // Later calls on the same instance return this same path object.
        return _workspaces;
    }

    // An alias without table parameters or a filter condition.
    private OrganisationEbuy(Name alias, Table<OrganisationEbuyRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // Every constructor of this kind ends here. A null aliased table means a base table; a
    // non-null where makes the instance a filtered derived table.
    private OrganisationEbuy(Name alias, Table<OrganisationEbuyRecord> aliased, Field<?>[] parameters, Condition where) {
        // No schema is passed here; getSchema decides it from whether the instance is aliased.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.organisation_ebuy</code> table reference
     */
    public OrganisationEbuy(String alias) {
        // Aliases the shared reference instance, so new OrganisationEbuy("oe") has its columns
        // qualified by oe.
        this(DSL.name(alias), ORGANISATION_EBUY);
    }

    /**
     * Create an aliased <code>public.organisation_ebuy</code> table reference
     */
    public OrganisationEbuy(Name alias) {
        this(alias, ORGANISATION_EBUY);
    }

    /**
     * Create a <code>public.organisation_ebuy</code> table reference
     */
    public OrganisationEbuy() {
        // Creates the base table under its own unqualified name, with nothing aliased.
        this(DSL.name("organisation_ebuy"), null);
    }

    // Represents this table reached from path through the forward childPath key or the inverse
    // parentPath key. The reference instance serves as the aliased table.
    public <O extends Record> OrganisationEbuy(Table<O> path, ForeignKey<O, OrganisationEbuyRecord> childPath, InverseForeignKey<O, OrganisationEbuyRecord> parentPath) {
        super(path, childPath, parentPath, ORGANISATION_EBUY);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class OrganisationEbuyPath extends OrganisationEbuy implements Path<OrganisationEbuyRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Path form of the join constructor, used so the resulting table can take part in
         * path-based joins.
         */
        public <O extends Record> OrganisationEbuyPath(Table<O> path, ForeignKey<O, OrganisationEbuyRecord> childPath, InverseForeignKey<O, OrganisationEbuyRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private OrganisationEbuyPath(Name alias, Table<OrganisationEbuyRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public OrganisationEbuyPath as(String alias) {
            // Returning the path subtype keeps aliases usable in path-based joins, with this path
            // as the aliased table.
            return new OrganisationEbuyPath(DSL.name(alias), this);
        }

        @Override
        public OrganisationEbuyPath as(Name alias) {
            return new OrganisationEbuyPath(alias, this);
        }

        @Override
        public OrganisationEbuyPath as(Table<?> alias) {
            // Only the other table's qualified name is used as the alias.
            return new OrganisationEbuyPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased instance returns null, so SQL refers to it by alias only. A base or renamed
        // instance returns PUBLIC.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public UniqueKey<OrganisationEbuyRecord> getPrimaryKey() {
        // The primary key object is held in Keys and shared by all instances.
        return Keys.ORGANISATION_EBUY_PKEY;
    }

    @Override
    public List<ForeignKey<OrganisationEbuyRecord, ?>> getReferences() {
        // A one-element list holding the workspace_id foreign key, built anew on each call.
        return Arrays.asList(Keys.ORGANISATION_EBUY__ORGANISATION_EBUY_WORKSPACE_ID_FKEY);
    }

    @Override
    public OrganisationEbuy as(String alias) {
        // Returns a plain OrganisationEbuy; only the nested path subtype keeps the Path type on
        // aliasing.
        return new OrganisationEbuy(DSL.name(alias), this);
    }

    @Override
    public OrganisationEbuy as(Name alias) {
        return new OrganisationEbuy(alias, this);
    }

    @Override
    public OrganisationEbuy as(Table<?> alias) {
        return new OrganisationEbuy(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public OrganisationEbuy rename(String name) {
        // Passing null as the aliased table yields a new base table under the new name, which
        // reports PUBLIC as its schema.
        return new OrganisationEbuy(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public OrganisationEbuy rename(Name name) {
        // Same as the string form, but takes the name object directly.
        return new OrganisationEbuy(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public OrganisationEbuy rename(Table<?> name) {
        // Uses the given table's qualified name as the new name.
        return new OrganisationEbuy(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OrganisationEbuy where(Condition condition) {
        // The qualified name is kept. An aliased receiver stays the aliased table of the result,
        // so the condition applies under the alias; otherwise the result is a base table that
        // carries the condition.
        return new OrganisationEbuy(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OrganisationEbuy where(Collection<? extends Condition> conditions) {
        // The conditions are joined with AND and then handled by the single-condition overload.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OrganisationEbuy where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OrganisationEbuy where(Field<Boolean> condition) {
        // The boolean field is wrapped as a condition, so its value decides which rows the derived
        // table keeps.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OrganisationEbuy where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OrganisationEbuy where(String condition) {
        // The text goes into the SQL unchanged, as plain SQL.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OrganisationEbuy where(String condition, Object... binds) {
        // Placeholders in the text are filled from binds as bind values rather than by splicing
        // text.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OrganisationEbuy where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OrganisationEbuy whereExists(Select<?> select) {
        // Filters to rows for which the subquery returns at least one row, again as a new
        // derived-table instance.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OrganisationEbuy whereNotExists(Select<?> select) {
        // The inverse of whereExists: keeps rows only when the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
