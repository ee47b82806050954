/*
 * Describes the public.opportunity_search_business_alignment_sam_gov table for jOOQ queries: a
 * workspace id and a notice id of up to 32 characters, plus ten non-null integer score columns
 * that default to 0 in the database. A static reference instance is the unaliased base; the alias
 * constructors and the as methods wrap it or the current instance, while rename and where build
 * fresh instances rather than changing the receiver. Two foreign keys from Keys drive both
 * getReferences and the lazily built implicit join paths to opportunity_search_sam_gov and
 * workspaces. Each TableField is an instance field, so every alias carries its own columns
 * qualified by that alias.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.OpportunitySearchBusinessAlignmentSamGovRecord;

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
 * Binds the table to its record class through TableImpl, so selects from this table yield
 * OpportunitySearchBusinessAlignmentSamGovRecord rows typed to the columns below.
 */
public class OpportunitySearchBusinessAlignmentSamGov extends TableImpl<OpportunitySearchBusinessAlignmentSamGovRecord> {

    /**
     * TableImpl is serializable, so the version id is pinned here and in the Path subtype.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.opportunity_search_business_alignment_sam_gov</code>
     */
    public static final OpportunitySearchBusinessAlignmentSamGov OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV = new OpportunitySearchBusinessAlignmentSamGov();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<OpportunitySearchBusinessAlignmentSamGovRecord> getRecordType() {
        return OpportunitySearchBusinessAlignmentSamGovRecord.class;
    }

    /**
     * The column <code>public.opportunity_search_business_alignment_sam_gov.workspace_id</code>.
     */
    public final TableField<OpportunitySearchBusinessAlignmentSamGovRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.opportunity_search_business_alignment_sam_gov.notice_id</code>.
     */
    public final TableField<OpportunitySearchBusinessAlignmentSamGovRecord, String> NOTICE_ID = createField(DSL.name("notice_id"), SQLDataType.VARCHAR(32).nullable(false), this, "");

    /**
     * The column <code>public.opportunity_search_business_alignment_sam_gov.score</code>.
     */
    public final TableField<OpportunitySearchBusinessAlignmentSamGovRecord, Integer> SCORE = createField(DSL.name("score"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("0"), SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>public.opportunity_search_business_alignment_sam_gov.classification_code_score</code>.
     */
    public final TableField<OpportunitySearchBusinessAlignmentSamGovRecord, Integer> CLASSIFICATION_CODE_SCORE = createField(DSL.name("classification_code_score"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("0"), SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>public.opportunity_search_business_alignment_sam_gov.type_score</code>.
     */
    public final TableField<OpportunitySearchBusinessAlignmentSamGovRecord, Integer> TYPE_SCORE = createField(DSL.name("type_score"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("0"), SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>public.opportunity_search_business_alignment_sam_gov.set_aside_score</code>.
     */
    public final TableField<OpportunitySearchBusinessAlignmentSamGovRecord, Integer> SET_ASIDE_SCORE = createField(DSL.name("set_aside_score"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("0"), SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>public.opportunity_search_business_alignment_sam_gov.naics_code_score</code>.
     */
    public final TableField<OpportunitySearchBusinessAlignmentSamGovRecord, Integer> NAICS_CODE_SCORE = createField(DSL.name("naics_code_score"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("0"), SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>public.opportunity_search_business_alignment_sam_gov.department_agency_score</code>.
     */
    public final TableField<OpportunitySearchBusinessAlignmentSamGovRecord, Integer> DEPARTMENT_AGENCY_SCORE = createField(DSL.name("department_agency_score"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("0"), SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>public.opportunity_search_business_alignment_sam_gov.sub_tier_score</code>.
     */
    public final TableField<OpportunitySearchBusinessAlignmentSamGovRecord, Integer> SUB_TIER_SCORE = createField(DSL.name("sub_tier_score"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("0"), SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>public.opportunity_search_business_alignment_sam_gov.office_score</code>.
     */
    public final TableField<OpportunitySearchBusinessAlignmentSamGovRecord, Integer> OFFICE_SCORE = createField(DSL.name("office_score"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("0"), SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>public.opportunity_search_business_alignment_sam_gov.pop_score</code>.
     */
    public final TableField<OpportunitySearchBusinessAlignmentSamGovRecord, Integer> POP_SCORE = createField(DSL.name("pop_score"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("0"), SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>public.opportunity_search_business_alignment_sam_gov.office_location_score</code>.
     */
    public final TableField<OpportunitySearchBusinessAlignmentSamGovRecord, Integer> OFFICE_LOCATION_SCORE = createField(DSL.name("office_location_score"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("0"), SQLDataType.INTEGER)), this, "");

    /**
     * Alias constructor used by the public constructors and the as overrides; it passes no table
     * parameters and no filter condition, so the result is a plain alias of the given table.
     */
    private OpportunitySearchBusinessAlignmentSamGov(Name alias, Table<OpportunitySearchBusinessAlignmentSamGovRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    /**
     * The schema argument is null because getSchema below supplies the schema itself. The comment
     * is empty and the options describe an ordinary table. A non-null where condition makes every
     * use of this instance filtered by it.
     */
    private OpportunitySearchBusinessAlignmentSamGov(Name alias, Table<OpportunitySearchBusinessAlignmentSamGovRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.opportunity_search_business_alignment_sam_gov</code> table reference
     */
    public OpportunitySearchBusinessAlignmentSamGov(String alias) {
        // Aliases the static reference instance, so for example new
        // OpportunitySearchBusinessAlignmentSamGov("a") renders as the base table aliased to a,
        // with columns written as a.score and so on.
        this(DSL.name(alias), OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV);
    }

    /**
     * Create an aliased <code>public.opportunity_search_business_alignment_sam_gov</code> table reference
     */
    public OpportunitySearchBusinessAlignmentSamGov(Name alias) {
        // Same as the String alias constructor, but takes a ready-made Name, so a quoted or
        // qualified alias is kept exactly as given.
        this(alias, OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV);
    }

    /**
     * Create a <code>public.opportunity_search_business_alignment_sam_gov</code> table reference
     */
    public OpportunitySearchBusinessAlignmentSamGov() {
        // Uses the table's own name with nothing aliased, which makes this the unaliased base; the
        // static reference instance is created through this constructor.
        this(DSL.name("opportunity_search_business_alignment_sam_gov"), null);
    }

    /**
     * Join path constructor: path is the table the join starts from, and the given key tells jOOQ
     * how to join it to this table. The static instance supplies this table's name and column
     * definitions.
     */
    public <O extends Record> OpportunitySearchBusinessAlignmentSamGov(Table<O> path, ForeignKey<O, OpportunitySearchBusinessAlignmentSamGovRecord> childPath, InverseForeignKey<O, OpportunitySearchBusinessAlignmentSamGovRecord> parentPath) {
        super(path, childPath, parentPath, OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class OpportunitySearchBusinessAlignmentSamGovPath extends OpportunitySearchBusinessAlignmentSamGov implements Path<OpportunitySearchBusinessAlignmentSamGovRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Delegates to the join path constructor of the outer class, which is how the implicit
         * join methods of other tables reach this table.
         */
        public <O extends Record> OpportunitySearchBusinessAlignmentSamGovPath(Table<O> path, ForeignKey<O, OpportunitySearchBusinessAlignmentSamGovRecord> childPath, InverseForeignKey<O, OpportunitySearchBusinessAlignmentSamGovRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Private alias constructor, used only by the as overrides below so that aliasing a path
         * returns another path rather than the plain table type.
         */
        private OpportunitySearchBusinessAlignmentSamGovPath(Name alias, Table<OpportunitySearchBusinessAlignmentSamGovRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * Overridden so that an aliased join path keeps the Path type; the current path is passed
         * as the aliased table, so its join information is carried along.
         */
        @Override
        public OpportunitySearchBusinessAlignmentSamGovPath as(String alias) {
            return new OpportunitySearchBusinessAlignmentSamGovPath(DSL.name(alias), this);
        }

        @Override
        public OpportunitySearchBusinessAlignmentSamGovPath as(Name alias) {
            return new OpportunitySearchBusinessAlignmentSamGovPath(alias, this);
        }

        @Override
        public OpportunitySearchBusinessAlignmentSamGovPath as(Table<?> alias) {
            // Only the qualified name of the given table is taken as the alias; its columns and
            // other properties play no part.
            return new OpportunitySearchBusinessAlignmentSamGovPath(alias.getQualifiedName(), this);
        }
    }

    /**
     * An aliased instance returns null, so its columns are rendered under the alias alone; the
     * unaliased table reports the public schema, and its name is qualified with it.
     */
    @Override
    public Schema getSchema() {
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Reports the single index from Indexes that belongs to this table, so jOOQ's metadata and
        // any DDL derived from it include that index.
        return Arrays.asList(Indexes.IDX_OPP_SEARCH_BA_SAM_GOV_NOTICE_ID);
    }

    @Override
    public UniqueKey<OpportunitySearchBusinessAlignmentSamGovRecord> getPrimaryKey() {
        // The primary key is defined in Keys; record store, update and delete operations locate a
        // row through it.
        return Keys.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_PKEY;
    }

    @Override
    public List<ForeignKey<OpportunitySearchBusinessAlignmentSamGovRecord, ?>> getReferences() {
        // These are the same two keys that opportunitySearchSamGov and workspaces below use to
        // build their join paths; a new key has to be listed here to show up in this table's
        // metadata.
        return Arrays.asList(Keys.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV__OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_NOTICE_FK, Keys.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV__OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_WORKSPACE_FK);
    }

    /**
     * Cached join path for this instance, transient so that it is not serialized; after
     * deserialization it is null and is rebuilt on the next call.
     */
    private transient OpportunitySearchSamGov.OpportunitySearchSamGovPath _opportunitySearchSamGov;

    /**
     * Get the implicit join path to the <code>public.opportunity_search_sam_gov</code> table.
     */
    public OpportunitySearchSamGov.OpportunitySearchSamGovPath opportunitySearchSamGov() {
        // Built on the first call and then reused, so repeated calls on one instance return the
        // same path object; each alias instance keeps its own cache, because its path starts from
        // that alias.
        if (_opportunitySearchSamGov == null)
            _opportunitySearchSamGov = new OpportunitySearchSamGov.OpportunitySearchSamGovPath(this, Keys.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV__OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_NOTICE_FK, null);

        return _opportunitySearchSamGov;
    }

    /**
     * Cached join path to workspaces; it follows the same lazy, transient pattern as the
     * opportunity search path above.
     */
    private transient Workspaces.WorkspacesPath _workspaces;

    /**
     * Get the implicit join path to the <code>public.workspaces</code> table.
     */
    public Workspaces.WorkspacesPath workspaces() {
        // Built from the workspace foreign key on the first call and reused afterwards, which
        // keeps the join condition tied to this instance and its alias.
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV__OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_WORKSPACE_FK, null);

        return _workspaces;
    }

    /**
     * Wraps this instance, not the static base, so aliasing a filtered or already aliased instance
     * keeps what that instance carries.
     */
    @Override
    public OpportunitySearchBusinessAlignmentSamGov as(String alias) {
        return new OpportunitySearchBusinessAlignmentSamGov(DSL.name(alias), this);
    }

    @Override
    public OpportunitySearchBusinessAlignmentSamGov as(Name alias) {
        return new OpportunitySearchBusinessAlignmentSamGov(alias, this);
    }

    @Override
    public OpportunitySearchBusinessAlignmentSamGov as(Table<?> alias) {
        return new OpportunitySearchBusinessAlignmentSamGov(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunitySearchBusinessAlignmentSamGov rename(String name) {
        // Passes null as the aliased table, so the result is a new unaliased table with the same
        // columns under another name, and getSchema will still report the public schema for it.
        return new OpportunitySearchBusinessAlignmentSamGov(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunitySearchBusinessAlignmentSamGov rename(Name name) {
        return new OpportunitySearchBusinessAlignmentSamGov(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunitySearchBusinessAlignmentSamGov rename(Table<?> name) {
        return new OpportunitySearchBusinessAlignmentSamGov(name.getQualifiedName(), null);
    }

    /**
     * Builds a new filtered instance with the same qualified name. If this instance is aliased,
     * the new one wraps it so that the alias survives; if not, it stays a base table reference.
     * Table parameters are not passed on.
     */
    @Override
    public OpportunitySearchBusinessAlignmentSamGov where(Condition condition) {
        return new OpportunitySearchBusinessAlignmentSamGov(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    @Override
    public OpportunitySearchBusinessAlignmentSamGov where(Collection<? extends Condition> conditions) {
        // The collection is combined with AND into one condition before being delegated to the
        // single-condition overload.
        return where(DSL.and(conditions));
    }

    @Override
    public OpportunitySearchBusinessAlignmentSamGov where(Condition... conditions) {
        // Varargs form; the conditions are ANDed the same way, so where(a, b) filters the same
        // rows as where(a.and(b)).
        return where(DSL.and(conditions));
    }

    @Override
    public OpportunitySearchBusinessAlignmentSamGov where(Field<Boolean> condition) {
        // Wraps a boolean expression, such as a boolean column, so that it can be used as the
        // filter condition.
        return where(DSL.condition(condition));
    }

    @Override
    @PlainSQL
    public OpportunitySearchBusinessAlignmentSamGov where(SQL condition) {
        // The SQL object is embedded into the query without change, which is why this overload and
        // the ones below carry the PlainSQL marker.
        return where(DSL.condition(condition));
    }

    @Override
    @PlainSQL
    public OpportunitySearchBusinessAlignmentSamGov where(String condition) {
        // The string becomes part of the SQL text exactly as written; values that vary between
        // calls belong in the binds overload instead.
        return where(DSL.condition(condition));
    }

    @Override
    @PlainSQL
    public OpportunitySearchBusinessAlignmentSamGov where(String condition, Object... binds) {
        // Each ? placeholder in the string is bound to the matching value in binds, in order.
        return where(DSL.condition(condition, binds));
    }

    @Override
    @PlainSQL
    public OpportunitySearchBusinessAlignmentSamGov where(String condition, QueryPart... parts) {
        // Numbered placeholders such as {0} in the string are replaced by the rendered query parts
        // at the same positions.
        return where(DSL.condition(condition, parts));
    }

    @Override
    public OpportunitySearchBusinessAlignmentSamGov whereExists(Select<?> select) {
        // Keeps only the rows for which the given subquery returns at least one row; correlation
        // with this table has to be written inside the subquery.
        return where(DSL.exists(select));
    }

    @Override
    public OpportunitySearchBusinessAlignmentSamGov whereNotExists(Select<?> select) {
        // Inverse of whereExists: keeps only the rows for which the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
