/*
 * Describes the table public.opportunity_business_alignment_uk_tender to jOOQ: a shared reference
 * instance, twelve integer column references, its primary key, and one foreign key to the
 * opportunity table, which opportunity() follows as a cached join path. Only opportunity_id is
 * declared non-null; score and the other per-criterion score columns may be null and have no
 * default, so code that reads them must handle null. Constructors lead to the private
 * four-argument constructor, and the as, rename and where methods return new instances instead of
 * changing the receiver. The where overloads reduce their input to one Condition before calling
 * where(Condition).
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.OpportunityBusinessAlignmentUkTenderRecord;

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
 * The suppression covers the this reference passed to createField by each column initialiser
 * during construction.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class OpportunityBusinessAlignmentUkTender extends TableImpl<OpportunityBusinessAlignmentUkTenderRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of
     * <code>public.opportunity_business_alignment_uk_tender</code>
     */
    public static final OpportunityBusinessAlignmentUkTender OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER = new OpportunityBusinessAlignmentUkTender();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<OpportunityBusinessAlignmentUkTenderRecord> getRecordType() {
        // jOOQ uses this record class for the rows it fetches from this table.
        return OpportunityBusinessAlignmentUkTenderRecord.class;
    }

    /**
     * The column <code>public.opportunity_business_alignment_uk_tender.opportunity_id</code>.
     */
    public final TableField<OpportunityBusinessAlignmentUkTenderRecord, Integer> OPPORTUNITY_ID = createField(DSL.name("opportunity_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.opportunity_business_alignment_uk_tender.score</code>.
     */
    public final TableField<OpportunityBusinessAlignmentUkTenderRecord, Integer> SCORE = createField(DSL.name("score"), SQLDataType.INTEGER, this, "");

    /**
     * The column
     * <code>public.opportunity_business_alignment_uk_tender.contracting_authority_score</code>.
     */
    public final TableField<OpportunityBusinessAlignmentUkTenderRecord, Integer> CONTRACTING_AUTHORITY_SCORE = createField(DSL.name("contracting_authority_score"), SQLDataType.INTEGER, this, "");

    /**
     * The column
     * <code>public.opportunity_business_alignment_uk_tender.cpv_code_score</code>.
     */
    public final TableField<OpportunityBusinessAlignmentUkTenderRecord, Integer> CPV_CODE_SCORE = createField(DSL.name("cpv_code_score"), SQLDataType.INTEGER, this, "");

    /**
     * The column
     * <code>public.opportunity_business_alignment_uk_tender.notice_type_score</code>.
     */
    public final TableField<OpportunityBusinessAlignmentUkTenderRecord, Integer> NOTICE_TYPE_SCORE = createField(DSL.name("notice_type_score"), SQLDataType.INTEGER, this, "");

    /**
     * The column
     * <code>public.opportunity_business_alignment_uk_tender.suitability_score</code>.
     */
    public final TableField<OpportunityBusinessAlignmentUkTenderRecord, Integer> SUITABILITY_SCORE = createField(DSL.name("suitability_score"), SQLDataType.INTEGER, this, "");

    /**
     * The column
     * <code>public.opportunity_business_alignment_uk_tender.estimated_value_score</code>.
     */
    public final TableField<OpportunityBusinessAlignmentUkTenderRecord, Integer> ESTIMATED_VALUE_SCORE = createField(DSL.name("estimated_value_score"), SQLDataType.INTEGER, this, "");

    /**
     * The column
     * <code>public.opportunity_business_alignment_uk_tender.delivery_region_score</code>.
     */
    public final TableField<OpportunityBusinessAlignmentUkTenderRecord, Integer> DELIVERY_REGION_SCORE = createField(DSL.name("delivery_region_score"), SQLDataType.INTEGER, this, "");

    /**
     * The column
     * <code>public.opportunity_business_alignment_uk_tender.locality_score</code>.
     */
    public final TableField<OpportunityBusinessAlignmentUkTenderRecord, Integer> LOCALITY_SCORE = createField(DSL.name("locality_score"), SQLDataType.INTEGER, this, "");

    /**
     * The column
     * <code>public.opportunity_business_alignment_uk_tender.country_score</code>.
     */
    public final TableField<OpportunityBusinessAlignmentUkTenderRecord, Integer> COUNTRY_SCORE = createField(DSL.name("country_score"), SQLDataType.INTEGER, this, "");

    /**
     * The column
     * <code>public.opportunity_business_alignment_uk_tender.buyer_type_score</code>.
     */
    public final TableField<OpportunityBusinessAlignmentUkTenderRecord, Integer> BUYER_TYPE_SCORE = createField(DSL.name("buyer_type_score"), SQLDataType.INTEGER, this, "");

    /**
     * The column
     * <code>public.opportunity_business_alignment_uk_tender.procedure_type_score</code>.
     */
    public final TableField<OpportunityBusinessAlignmentUkTenderRecord, Integer> PROCEDURE_TYPE_SCORE = createField(DSL.name("procedure_type_score"), SQLDataType.INTEGER, this, "");

    // Gives a table or alias reference with no parameters and no filter.
    private OpportunityBusinessAlignmentUkTender(Name alias, Table<OpportunityBusinessAlignmentUkTenderRecord> aliased) {
        // The cast gives the null an array type, so the four-argument constructor is called.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // The constructor that all alias, rename and where calls reach. A null aliased means the table
    // itself, a non-null aliased makes this an alias of it, and a non-null where makes this an
    // inline derived table. The schema is passed as null and comes from getSchema.
    private OpportunityBusinessAlignmentUkTender(Name alias, Table<OpportunityBusinessAlignmentUkTenderRecord> aliased, Field<?>[] parameters, Condition where) {
        // Passes an empty comment and ordinary table options.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased
     * <code>public.opportunity_business_alignment_uk_tender</code> table
     * reference
     */
    public OpportunityBusinessAlignmentUkTender(String alias) {
        // For example, "t" gives a reference named t that aliases the shared reference instance.
        this(DSL.name(alias), OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER);
    }

    /**
     * Create an aliased
     * <code>public.opportunity_business_alignment_uk_tender</code> table
     * reference
     */
    public OpportunityBusinessAlignmentUkTender(Name alias) {
        // Like the String form, except that a qualified Name is used as given.
        this(alias, OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER);
    }

    /**
     * Create a <code>public.opportunity_business_alignment_uk_tender</code>
     * table reference
     */
    public OpportunityBusinessAlignmentUkTender() {
        // Because no aliased table is given, getSchema returns the public schema; the shared
        // reference instance comes from this constructor.
        this(DSL.name("opportunity_business_alignment_uk_tender"), null);
    }

    // Builds the table as reached from table path over childPath or parentPath, with the reference
    // instance as the template for the columns.
    public <O extends Record> OpportunityBusinessAlignmentUkTender(Table<O> path, ForeignKey<O, OpportunityBusinessAlignmentUkTenderRecord> childPath, InverseForeignKey<O, OpportunityBusinessAlignmentUkTenderRecord> parentPath) {
        super(path, childPath, parentPath, OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class OpportunityBusinessAlignmentUkTenderPath extends OpportunityBusinessAlignmentUkTender implements Path<OpportunityBusinessAlignmentUkTenderRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Passes the navigation arguments on unchanged.
         */
        public <O extends Record> OpportunityBusinessAlignmentUkTenderPath(Table<O> path, ForeignKey<O, OpportunityBusinessAlignmentUkTenderRecord> childPath, InverseForeignKey<O, OpportunityBusinessAlignmentUkTenderRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Called from the as overrides, so an aliased path keeps the Path type.
         */
        private OpportunityBusinessAlignmentUkTenderPath(Name alias, Table<OpportunityBusinessAlignmentUkTenderRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * Returning the subtype keeps the aliased result usable in path-based joins.
         */
        @Override
        public OpportunityBusinessAlignmentUkTenderPath as(String alias) {
            return new OpportunityBusinessAlignmentUkTenderPath(DSL.name(alias), this);
        }

        @Override
        public OpportunityBusinessAlignmentUkTenderPath as(Name alias) {
            return new OpportunityBusinessAlignmentUkTenderPath(alias, this);
        }

        @Override
        public OpportunityBusinessAlignmentUkTenderPath as(Table<?> alias) {
            // Only the qualified name of the given table is taken.
            return new OpportunityBusinessAlignmentUkTenderPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An alias has no schema, so the alias is not qualified; the base table reports public.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public UniqueKey<OpportunityBusinessAlignmentUkTenderRecord> getPrimaryKey() {
        // Key constant in Keys for the primary key of this table.
        return Keys.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER_PKEY;
    }

    @Override
    public List<ForeignKey<OpportunityBusinessAlignmentUkTenderRecord, ?>> getReferences() {
        // The single reference of this table: the foreign key from opportunity_id to the
        // opportunity table.
        return Arrays.asList(Keys.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER__OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER_OPPORTUNITY_ID_FKEY);
    }

    // Holds the join path built by opportunity(). It is transient, so after deserialization it is
    // null and is rebuilt when first used.
    private transient Opportunity.OpportunityPath _opportunity;

    /**
     * Get the implicit join path to the <code>public.opportunity</code> table.
     */
    public Opportunity.OpportunityPath opportunity() {
        // Built once per instance and then reused, so every call on one instance gives the same
        // path.
        if (_opportunity == null)
            _opportunity = new Opportunity.OpportunityPath(this, Keys.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER__OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER_OPPORTUNITY_ID_FKEY, null);

        // The path is rooted at this instance, so a join through an alias uses that alias.
        return _opportunity;
    }

    @Override
    public OpportunityBusinessAlignmentUkTender as(String alias) {
        // The new reference aliases this instance, so aliasing an alias nests the aliases.
        return new OpportunityBusinessAlignmentUkTender(DSL.name(alias), this);
    }

    @Override
    public OpportunityBusinessAlignmentUkTender as(Name alias) {
        return new OpportunityBusinessAlignmentUkTender(alias, this);
    }

    @Override
    public OpportunityBusinessAlignmentUkTender as(Table<?> alias) {
        // Only the qualified name of the given table becomes the alias.
        return new OpportunityBusinessAlignmentUkTender(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunityBusinessAlignmentUkTender rename(String name) {
        // The aliased table is null, so this creates a separately named table and not an alias.
        return new OpportunityBusinessAlignmentUkTender(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunityBusinessAlignmentUkTender rename(Name name) {
        return new OpportunityBusinessAlignmentUkTender(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunityBusinessAlignmentUkTender rename(Table<?> name) {
        // Takes the qualified name of the given table as the new name.
        return new OpportunityBusinessAlignmentUkTender(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityBusinessAlignmentUkTender where(Condition condition) {
        // Keeps the qualified name, and keeps this as the aliased table only if this is already an
        // alias. The condition becomes the filter of the derived table.
        return new OpportunityBusinessAlignmentUkTender(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityBusinessAlignmentUkTender where(Collection<? extends Condition> conditions) {
        // Joins the collection with AND; in jOOQ an empty collection gives a condition that
        // filters nothing.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityBusinessAlignmentUkTender where(Condition... conditions) {
        // For example, where(x, y) is treated as where(x AND y).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityBusinessAlignmentUkTender where(Field<Boolean> condition) {
        // Turns a boolean-valued field into a predicate.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityBusinessAlignmentUkTender where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityBusinessAlignmentUkTender where(String condition) {
        // The text goes into the SQL as written; values belong in the binds overload.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityBusinessAlignmentUkTender where(String condition, Object... binds) {
        // The binds are sent as parameters that fill the ? placeholders in order.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityBusinessAlignmentUkTender where(String condition, QueryPart... parts) {
        // The parts are rendered where their numbered placeholders, such as {0}, appear.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityBusinessAlignmentUkTender whereExists(Select<?> select) {
        // Keeps rows for which the given subquery returns any row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityBusinessAlignmentUkTender whereNotExists(Select<?> select) {
        // Keeps rows for which the given subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
