/*
 * Describes the table public.opportunity_business_alignment_sam_gov to jOOQ, so queries can use
 * typed references to its eleven non-null integer columns (every column except opportunity_id
 * defaults to 0), its primary key, and its one foreign key to the opportunity table. Every
 * constructor leads to the private four-argument constructor or to the path constructor. Each as,
 * rename and where call builds a new instance and leaves the receiver's name, alias and condition
 * as they were. Each where overload turns its argument into one Condition and then calls
 * where(Condition).
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.OpportunityBusinessAlignmentSamGovRecord;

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

/**
 * "this-escape" is suppressed because each column initialiser passes this to createField while the
 * object is still being constructed.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class OpportunityBusinessAlignmentSamGov extends TableImpl<OpportunityBusinessAlignmentSamGovRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of
     * <code>public.opportunity_business_alignment_sam_gov</code>
     */
    public static final OpportunityBusinessAlignmentSamGov OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV = new OpportunityBusinessAlignmentSamGov();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<OpportunityBusinessAlignmentSamGovRecord> getRecordType() {
        // jOOQ creates records of this class when it fetches rows from this table.
        return OpportunityBusinessAlignmentSamGovRecord.class;
    }

    /**
     * The column <code>public.opportunity_business_alignment_sam_gov.opportunity_id</code>.
     */
    public final TableField<OpportunityBusinessAlignmentSamGovRecord, Integer> OPPORTUNITY_ID = createField(DSL.name("opportunity_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.opportunity_business_alignment_sam_gov.score</code>.
     */
    public final TableField<OpportunityBusinessAlignmentSamGovRecord, Integer> SCORE = createField(DSL.name("score"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("0"), SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>public.opportunity_business_alignment_sam_gov.classification_code_score</code>.
     */
    public final TableField<OpportunityBusinessAlignmentSamGovRecord, Integer> CLASSIFICATION_CODE_SCORE = createField(DSL.name("classification_code_score"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("0"), SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>public.opportunity_business_alignment_sam_gov.type_score</code>.
     */
    public final TableField<OpportunityBusinessAlignmentSamGovRecord, Integer> TYPE_SCORE = createField(DSL.name("type_score"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("0"), SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>public.opportunity_business_alignment_sam_gov.set_aside_score</code>.
     */
    public final TableField<OpportunityBusinessAlignmentSamGovRecord, Integer> SET_ASIDE_SCORE = createField(DSL.name("set_aside_score"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("0"), SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>public.opportunity_business_alignment_sam_gov.naics_code_score</code>.
     */
    public final TableField<OpportunityBusinessAlignmentSamGovRecord, Integer> NAICS_CODE_SCORE = createField(DSL.name("naics_code_score"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("0"), SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>public.opportunity_business_alignment_sam_gov.department_agency_score</code>.
     */
    public final TableField<OpportunityBusinessAlignmentSamGovRecord, Integer> DEPARTMENT_AGENCY_SCORE = createField(DSL.name("department_agency_score"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("0"), SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>public.opportunity_business_alignment_sam_gov.sub_tier_score</code>.
     */
    public final TableField<OpportunityBusinessAlignmentSamGovRecord, Integer> SUB_TIER_SCORE = createField(DSL.name("sub_tier_score"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("0"), SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>public.opportunity_business_alignment_sam_gov.office_score</code>.
     */
    public final TableField<OpportunityBusinessAlignmentSamGovRecord, Integer> OFFICE_SCORE = createField(DSL.name("office_score"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("0"), SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>public.opportunity_business_alignment_sam_gov.pop_score</code>.
     */
    public final TableField<OpportunityBusinessAlignmentSamGovRecord, Integer> POP_SCORE = createField(DSL.name("pop_score"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("0"), SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>public.opportunity_business_alignment_sam_gov.office_location_score</code>.
     */
    public final TableField<OpportunityBusinessAlignmentSamGovRecord, Integer> OFFICE_LOCATION_SCORE = createField(DSL.name("office_location_score"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("0"), SQLDataType.INTEGER)), this, "");

    // Builds a plain or aliased reference with no parameters and no filter condition.
    private OpportunityBusinessAlignmentSamGov(Name alias, Table<OpportunityBusinessAlignmentSamGovRecord> aliased) {
        // The cast only gives the null a type, so the call goes to the four-argument constructor.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // The alias, rename and where paths all end here: aliased is null for the base or renamed
    // table, and a non-null where turns the reference into an inline derived table. The schema
    // argument is null because getSchema supplies the schema.
    private OpportunityBusinessAlignmentSamGov(Name alias, Table<OpportunityBusinessAlignmentSamGovRecord> aliased, Field<?>[] parameters, Condition where) {
        // Passes an empty table comment and plain table options.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased
     * <code>public.opportunity_business_alignment_sam_gov</code> table
     * reference
     */
    public OpportunityBusinessAlignmentSamGov(String alias) {
        // The String is wrapped as an unqualified Name, and the shared reference instance becomes
        // the aliased table. For example, "a" gives a reference that queries name a.
        this(DSL.name(alias), OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV);
    }

    /**
     * Create an aliased
     * <code>public.opportunity_business_alignment_sam_gov</code> table
     * reference
     */
    public OpportunityBusinessAlignmentSamGov(Name alias) {
        // Same as the String form, but a qualified Name is kept as given.
        this(alias, OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV);
    }

    /**
     * Create a <code>public.opportunity_business_alignment_sam_gov</code>
     * table reference
     */
    public OpportunityBusinessAlignmentSamGov() {
        // No aliased table is passed, so aliased() is false and getSchema returns the public
        // schema; the reference instance is built this way.
        this(DSL.name("opportunity_business_alignment_sam_gov"), null);
    }

    // Used when a query reaches this table from another table over a foreign key. The reference
    // instance serves as the template for the columns.
    public <O extends Record> OpportunityBusinessAlignmentSamGov(Table<O> path, ForeignKey<O, OpportunityBusinessAlignmentSamGovRecord> childPath, InverseForeignKey<O, OpportunityBusinessAlignmentSamGovRecord> parentPath) {
        super(path, childPath, parentPath, OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class OpportunityBusinessAlignmentSamGovPath extends OpportunityBusinessAlignmentSamGov implements Path<OpportunityBusinessAlignmentSamGovRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Passes the navigation details straight to the base path constructor.
         */
        public <O extends Record> OpportunityBusinessAlignmentSamGovPath(Table<O> path, ForeignKey<O, OpportunityBusinessAlignmentSamGovRecord> childPath, InverseForeignKey<O, OpportunityBusinessAlignmentSamGovRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Used only by the as overloads below, so that an alias of a path is still a path.
         */
        private OpportunityBusinessAlignmentSamGovPath(Name alias, Table<OpportunityBusinessAlignmentSamGovRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * Overridden so that aliasing returns the Path subtype instead of the plain table class.
         */
        @Override
        public OpportunityBusinessAlignmentSamGovPath as(String alias) {
            return new OpportunityBusinessAlignmentSamGovPath(DSL.name(alias), this);
        }

        @Override
        public OpportunityBusinessAlignmentSamGovPath as(Name alias) {
            return new OpportunityBusinessAlignmentSamGovPath(alias, this);
        }

        @Override
        public OpportunityBusinessAlignmentSamGovPath as(Table<?> alias) {
            // Only the qualified name of the given table is used; its columns and type are
            // ignored.
            return new OpportunityBusinessAlignmentSamGovPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased reference reports no schema, so the alias is not qualified; an unaliased
        // reference belongs to the public schema.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public UniqueKey<OpportunityBusinessAlignmentSamGovRecord> getPrimaryKey() {
        // Key constant in Keys that identifies the primary key of this table.
        return Keys.OPPORTUNITY_BUSINESS_ALIGNMENT_PKEY;
    }

    @Override
    public List<ForeignKey<OpportunityBusinessAlignmentSamGovRecord, ?>> getReferences() {
        // A list with one key: the foreign key on opportunity_id that refers to the opportunity
        // table.
        return Arrays.asList(Keys.OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV__OPPORTUNITY_BUSINESS_ALIGNMENT_OPPORTUNITY_ID_FKEY);
    }

    // Cache for opportunity(). Being transient, it is not serialized and is rebuilt on the first
    // call after deserialization.
    private transient Opportunity.OpportunityPath _opportunity;

    /**
     * Get the implicit join path to the <code>public.opportunity</code> table.
     */
    public Opportunity.OpportunityPath opportunity() {
        // The path is built on the first call and reused after that, so repeated calls on the same
        // instance return the same object.
        if (_opportunity == null)
            _opportunity = new Opportunity.OpportunityPath(this, Keys.OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV__OPPORTUNITY_BUSINESS_ALIGNMENT_OPPORTUNITY_ID_FKEY, null);

        // The path starts from this instance, so a join made through an aliased reference uses
        // that alias.
        return _opportunity;
    }

    @Override
    public OpportunityBusinessAlignmentSamGov as(String alias) {
        // The new reference aliases this instance, not the reference instance, so aliasing an
        // alias wraps it again.
        return new OpportunityBusinessAlignmentSamGov(DSL.name(alias), this);
    }

    @Override
    public OpportunityBusinessAlignmentSamGov as(Name alias) {
        return new OpportunityBusinessAlignmentSamGov(alias, this);
    }

    @Override
    public OpportunityBusinessAlignmentSamGov as(Table<?> alias) {
        // Only the qualified name of the given table becomes the alias.
        return new OpportunityBusinessAlignmentSamGov(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunityBusinessAlignmentSamGov rename(String name) {
        // The aliased table is null, so the result is a separate table with the new name rather
        // than an alias of this one.
        return new OpportunityBusinessAlignmentSamGov(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunityBusinessAlignmentSamGov rename(Name name) {
        return new OpportunityBusinessAlignmentSamGov(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunityBusinessAlignmentSamGov rename(Table<?> name) {
        // Only the qualified name is taken from the given table.
        return new OpportunityBusinessAlignmentSamGov(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityBusinessAlignmentSamGov where(Condition condition) {
        // Keeps the current name, and passes this as the aliased table only when this is already
        // an alias, so the alias is kept. The condition becomes the filter of the derived table.
        return new OpportunityBusinessAlignmentSamGov(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityBusinessAlignmentSamGov where(Collection<? extends Condition> conditions) {
        // The conditions are joined with AND. In jOOQ an empty collection gives a condition that
        // filters nothing.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityBusinessAlignmentSamGov where(Condition... conditions) {
        // Same AND combination for varargs, for example where(a, b) becomes where(a AND b).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityBusinessAlignmentSamGov where(Field<Boolean> condition) {
        // Wraps a boolean-valued field so it can be used as a predicate.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityBusinessAlignmentSamGov where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityBusinessAlignmentSamGov where(String condition) {
        // The string goes into the SQL text as written; runtime values belong in the binds
        // overload.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityBusinessAlignmentSamGov where(String condition, Object... binds) {
        // Each bind value is sent as a parameter for a ? placeholder in the string.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityBusinessAlignmentSamGov where(String condition, QueryPart... parts) {
        // Each query part is rendered in place of its numbered placeholder, such as {0}, in the
        // string.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityBusinessAlignmentSamGov whereExists(Select<?> select) {
        // Keeps only rows for which the subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityBusinessAlignmentSamGov whereNotExists(Select<?> select) {
        // Keeps only rows for which the subquery returns no row.
        return where(DSL.notExists(select));
    }
}
