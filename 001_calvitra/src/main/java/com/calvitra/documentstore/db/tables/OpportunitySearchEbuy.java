/*
 * Describes the public.opportunity_search_ebuy table to jOOQ: a non-null request_id, text and
 * timestamp columns, a created_at column the database fills with now(), and a tsvector search
 * column covered by one index. It lists no foreign keys of its own. Instead its join paths start
 * here and follow inverse keys declared by the alignment and workspace-link tables, and
 * workspaces() reaches the workspaces table by chaining through the alignment path. Aliasing,
 * renaming and filtering each return a new instance and leave this one unchanged.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.OpportunitySearchEbuyRecord;

import java.time.OffsetDateTime;
import java.util.Arrays;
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
import org.jooq.SQL;
import org.jooq.Schema;
import org.jooq.Select;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.DefaultDataType;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * Column fields are per instance, so an alias such as e renders each column qualified by e.
 */
public class OpportunitySearchEbuy extends TableImpl<OpportunitySearchEbuyRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.opportunity_search_ebuy</code>
     */
    public static final OpportunitySearchEbuy OPPORTUNITY_SEARCH_EBUY = new OpportunitySearchEbuy();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<OpportunitySearchEbuyRecord> getRecordType() {
        return OpportunitySearchEbuyRecord.class;
    }

    /**
     * The column <code>public.opportunity_search_ebuy.request_id</code>.
     */
    public final TableField<OpportunitySearchEbuyRecord, String> REQUEST_ID = createField(DSL.name("request_id"), SQLDataType.VARCHAR(255).nullable(false), this, "");

    /**
     * The column <code>public.opportunity_search_ebuy.vehicle_name</code>.
     */
    public final TableField<OpportunitySearchEbuyRecord, String> VEHICLE_NAME = createField(DSL.name("vehicle_name"), SQLDataType.VARCHAR(500), this, "");

    /**
     * The column <code>public.opportunity_search_ebuy.posted_date</code>.
     */
    public final TableField<OpportunitySearchEbuyRecord, OffsetDateTime> POSTED_DATE = createField(DSL.name("posted_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>public.opportunity_search_ebuy.contact_name</code>.
     */
    public final TableField<OpportunitySearchEbuyRecord, String> CONTACT_NAME = createField(DSL.name("contact_name"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.opportunity_search_ebuy.department_agency</code>.
     */
    public final TableField<OpportunitySearchEbuyRecord, String> DEPARTMENT_AGENCY = createField(DSL.name("department_agency"), SQLDataType.VARCHAR(500), this, "");

    /**
     * The column <code>public.opportunity_search_ebuy.sub_tier</code>.
     */
    public final TableField<OpportunitySearchEbuyRecord, String> SUB_TIER = createField(DSL.name("sub_tier"), SQLDataType.VARCHAR(500), this, "");

    /**
     * The column <code>public.opportunity_search_ebuy.due_date</code>.
     */
    public final TableField<OpportunitySearchEbuyRecord, OffsetDateTime> DUE_DATE = createField(DSL.name("due_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>public.opportunity_search_ebuy.request_title</code>.
     */
    public final TableField<OpportunitySearchEbuyRecord, String> REQUEST_TITLE = createField(DSL.name("request_title"), SQLDataType.VARCHAR(1000), this, "");

    /**
     * The column <code>public.opportunity_search_ebuy.created_at</code>.
     */
    public final TableField<OpportunitySearchEbuyRecord, OffsetDateTime> CREATED_AT = createField(DSL.name("created_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("now()"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    /**
     * The column <code>public.opportunity_search_ebuy.search_vector</code>.
     */
    @Deprecated
    public final TableField<OpportunitySearchEbuyRecord, Object> SEARCH_VECTOR = createField(DSL.name("search_vector"), DefaultDataType.getDefaultDataType("\"pg_catalog\".\"tsvector\""), this, "");

    /**
     * The column <code>public.opportunity_search_ebuy.contract_vehicle</code>.
     */
    public final TableField<OpportunitySearchEbuyRecord, String> CONTRACT_VEHICLE = createField(DSL.name("contract_vehicle"), SQLDataType.VARCHAR(100), this, "");

    /**
     * Alias constructor shared by as(), rename() and the Path subclass; no parameters and no
     * filter.
     */
    private OpportunitySearchEbuy(Name alias, Table<OpportunitySearchEbuyRecord> aliased) {
        // The cast resolves the four-argument overload for the null array.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private OpportunitySearchEbuy(Name alias, Table<OpportunitySearchEbuyRecord> aliased, Field<?>[] parameters, Condition where) {
        // Schema is left null and reported by getSchema; a non-null where makes the instance an
        // inline derived table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.opportunity_search_ebuy</code> table reference
     */
    public OpportunitySearchEbuy(String alias) {
        // Aliases wrap the reference instance, so new OpportunitySearchEbuy("e") renders the table
        // followed by AS e.
        this(DSL.name(alias), OPPORTUNITY_SEARCH_EBUY);
    }

    /**
     * Create an aliased <code>public.opportunity_search_ebuy</code> table reference
     */
    public OpportunitySearchEbuy(Name alias) {
        this(alias, OPPORTUNITY_SEARCH_EBUY);
    }

    /**
     * Create a <code>public.opportunity_search_ebuy</code> table reference
     */
    public OpportunitySearchEbuy() {
        // Null rather than OPPORTUNITY_SEARCH_EBUY, since this constructor is what initialises
        // that static field.
        this(DSL.name("opportunity_search_ebuy"), null);
    }

    /**
     * Join-path constructor: path is the starting table, childPath a key from it to this table,
     * parentPath an inverse key; the reference instance supplies the columns.
     */
    public <O extends org.jooq.Record> OpportunitySearchEbuy(Table<O> path, ForeignKey<O, OpportunitySearchEbuyRecord> childPath, InverseForeignKey<O, OpportunitySearchEbuyRecord> parentPath) {
        super(path, childPath, parentPath, OPPORTUNITY_SEARCH_EBUY);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class OpportunitySearchEbuyPath extends OpportunitySearchEbuy implements Path<OpportunitySearchEbuyRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends org.jooq.Record> OpportunitySearchEbuyPath(Table<O> path, ForeignKey<O, OpportunitySearchEbuyRecord> childPath, InverseForeignKey<O, OpportunitySearchEbuyRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Used by the as() overrides so an aliased path keeps the Path type.
         */
        private OpportunitySearchEbuyPath(Name alias, Table<OpportunitySearchEbuyRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public OpportunitySearchEbuyPath as(String alias) {
            return new OpportunitySearchEbuyPath(DSL.name(alias), this);
        }

        @Override
        public OpportunitySearchEbuyPath as(Name alias) {
            return new OpportunitySearchEbuyPath(alias, this);
        }

        @Override
        public OpportunitySearchEbuyPath as(Table<?> alias) {
            // Takes only the given table's qualified name, not its columns or filter.
            return new OpportunitySearchEbuyPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliased instances report no schema so their alias renders unqualified; base and renamed
        // instances report public.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // One index constant from Indexes; Arrays.asList gives a fixed-size list, built anew on
        // each call.
        return Arrays.asList(Indexes.IDX_EBUY_SEARCH_VECTOR);
    }

    @Override
    public UniqueKey<OpportunitySearchEbuyRecord> getPrimaryKey() {
        // Primary key constant from Keys; its columns are defined there.
        return Keys.OPPORTUNITY_SEARCH_EBUY_PKEY;
    }

    /**
     * Transient cache, dropped on serialization and rebuilt on next use.
     */
    private transient OpportunitySearchBusinessAlignmentEbuy.OpportunitySearchBusinessAlignmentEbuyPath _opportunitySearchBusinessAlignmentEbuy;

    /**
     * Get the implicit to-many join path to the
     * <code>public.opportunity_search_business_alignment_ebuy</code> table
     */
    public OpportunitySearchBusinessAlignmentEbuy.OpportunitySearchBusinessAlignmentEbuyPath opportunitySearchBusinessAlignmentEbuy() {
        // Built on first call and reused. The alignment table's key is passed through
        // getInverseKey() as parentPath with childPath null, because that table holds the
        // referencing column; joining this path repeats each eBuy row once per matching alignment
        // row.
        if (_opportunitySearchBusinessAlignmentEbuy == null)
            _opportunitySearchBusinessAlignmentEbuy = new OpportunitySearchBusinessAlignmentEbuy.OpportunitySearchBusinessAlignmentEbuyPath(this, null, Keys.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY__OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY_REQUEST_ID_FKEY.getInverseKey());

        return _opportunitySearchBusinessAlignmentEbuy;
    }

    private transient OpportunitySearchEbuyWorkspace.OpportunitySearchEbuyWorkspacePath _opportunitySearchEbuyWorkspace;

    /**
     * Get the implicit to-many join path to the
     * <code>public.opportunity_search_ebuy_workspace</code> table
     */
    public OpportunitySearchEbuyWorkspace.OpportunitySearchEbuyWorkspacePath opportunitySearchEbuyWorkspace() {
        // Same scheme as the alignment path, using the workspace-link table's key.
        if (_opportunitySearchEbuyWorkspace == null)
            _opportunitySearchEbuyWorkspace = new OpportunitySearchEbuyWorkspace.OpportunitySearchEbuyWorkspacePath(this, null, Keys.OPPORTUNITY_SEARCH_EBUY_WORKSPACE__OPPORTUNITY_SEARCH_EBUY_WORKSPACE_REQUEST_ID_FKEY.getInverseKey());

        return _opportunitySearchEbuyWorkspace;
    }

    /**
     * Get the implicit many-to-many join path to the <code>public.workspaces</code>
     * table
     */
    public Workspaces.WorkspacesPath workspaces() {
        // Has no cache field of its own: it goes through the cached alignment path and calls
        // workspaces() on it, so the join runs from this table through
        // opportunity_search_business_alignment_ebuy to workspaces, not through
        // opportunity_search_ebuy_workspace.
        return opportunitySearchBusinessAlignmentEbuy().workspaces();
    }

    @Override
    public OpportunitySearchEbuy as(String alias) {
        // Each alias wraps this instance, so aliasing an alias nests them.
        return new OpportunitySearchEbuy(DSL.name(alias), this);
    }

    @Override
    public OpportunitySearchEbuy as(Name alias) {
        return new OpportunitySearchEbuy(alias, this);
    }

    @Override
    public OpportunitySearchEbuy as(Table<?> alias) {
        return new OpportunitySearchEbuy(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunitySearchEbuy rename(String name) {
        // Renaming gives an unaliased table under the new name in the public schema with the same
        // columns; any alias or filter on this instance is not carried over.
        return new OpportunitySearchEbuy(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunitySearchEbuy rename(Name name) {
        return new OpportunitySearchEbuy(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunitySearchEbuy rename(Table<?> name) {
        return new OpportunitySearchEbuy(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunitySearchEbuy where(Condition condition) {
        // Keeps this instance's qualified name and, if aliased, wraps it so the alias survives; an
        // unaliased instance is rebuilt with only the new condition.
        return new OpportunitySearchEbuy(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunitySearchEbuy where(java.util.Collection<? extends Condition> conditions) {
        // Conditions are joined with AND; an empty collection yields DSL's no-op condition, which
        // filters nothing.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunitySearchEbuy where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunitySearchEbuy where(Field<Boolean> condition) {
        // Uses a Boolean field directly as the predicate.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunitySearchEbuy where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunitySearchEbuy where(String condition) {
        // Inserted into the SQL text verbatim, with no escaping or binding.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunitySearchEbuy where(String condition, Object... binds) {
        // Binds fill ? placeholders left to right, e.g. where("request_id = ?", id) binds id as a
        // value.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunitySearchEbuy where(String condition, QueryPart... parts) {
        // Parts replace the {0}, {1} placeholders by index.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunitySearchEbuy whereExists(Select<?> select) {
        // Keeps rows where the subquery returns any row; correlate it with this instance's columns
        // to make the test per row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunitySearchEbuy whereNotExists(Select<?> select) {
        // Keeps rows where the subquery returns no row.
        return where(DSL.notExists(select));
    }
}
