/*
 * Describes the public.opportunity_search_business_alignment_uk_tender table to jOOQ: two non-null
 * integer columns, workspace_id and id, and eleven nullable integer score columns. The static
 * reference instance is the base table. Every alias, rename, filtered derived table and join path
 * is a separate instance built through the private constructors, and none of these calls changes
 * the instance it is called on. The two foreign keys listed by getReferences back the workspaces()
 * and opportunitySearchOcdsRecord() join paths, each created on first use and cached on the
 * instance.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.OpportunitySearchBusinessAlignmentUkTenderRecord;

import java.util.Arrays;
import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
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
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * Column fields are instance fields, so every instance (base table, alias or path) holds its own
 * copies qualified by that instance's name, e.g. an alias t yields t.score rather than the full
 * table name followed by .score.
 */
public class OpportunitySearchBusinessAlignmentUkTender extends TableImpl<OpportunitySearchBusinessAlignmentUkTenderRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.opportunity_search_business_alignment_uk_tender</code>
     */
    public static final OpportunitySearchBusinessAlignmentUkTender OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER = new OpportunitySearchBusinessAlignmentUkTender();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<OpportunitySearchBusinessAlignmentUkTenderRecord> getRecordType() {
        // jOOQ builds an instance of this record class for each row fetched through this table or
        // any alias of it.
        return OpportunitySearchBusinessAlignmentUkTenderRecord.class;
    }

    /**
     * The column <code>public.opportunity_search_business_alignment_uk_tender.workspace_id</code>.
     */
    public final TableField<OpportunitySearchBusinessAlignmentUkTenderRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.opportunity_search_business_alignment_uk_tender.id</code>.
     */
    public final TableField<OpportunitySearchBusinessAlignmentUkTenderRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.opportunity_search_business_alignment_uk_tender.score</code>.
     */
    public final TableField<OpportunitySearchBusinessAlignmentUkTenderRecord, Integer> SCORE = createField(DSL.name("score"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.opportunity_search_business_alignment_uk_tender.contracting_authority_score</code>.
     */
    public final TableField<OpportunitySearchBusinessAlignmentUkTenderRecord, Integer> CONTRACTING_AUTHORITY_SCORE = createField(DSL.name("contracting_authority_score"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.opportunity_search_business_alignment_uk_tender.cpv_code_score</code>.
     */
    public final TableField<OpportunitySearchBusinessAlignmentUkTenderRecord, Integer> CPV_CODE_SCORE = createField(DSL.name("cpv_code_score"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.opportunity_search_business_alignment_uk_tender.notice_type_score</code>.
     */
    public final TableField<OpportunitySearchBusinessAlignmentUkTenderRecord, Integer> NOTICE_TYPE_SCORE = createField(DSL.name("notice_type_score"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.opportunity_search_business_alignment_uk_tender.suitability_score</code>.
     */
    public final TableField<OpportunitySearchBusinessAlignmentUkTenderRecord, Integer> SUITABILITY_SCORE = createField(DSL.name("suitability_score"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.opportunity_search_business_alignment_uk_tender.estimated_value_score</code>.
     */
    public final TableField<OpportunitySearchBusinessAlignmentUkTenderRecord, Integer> ESTIMATED_VALUE_SCORE = createField(DSL.name("estimated_value_score"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.opportunity_search_business_alignment_uk_tender.delivery_region_score</code>.
     */
    public final TableField<OpportunitySearchBusinessAlignmentUkTenderRecord, Integer> DELIVERY_REGION_SCORE = createField(DSL.name("delivery_region_score"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.opportunity_search_business_alignment_uk_tender.locality_score</code>.
     */
    public final TableField<OpportunitySearchBusinessAlignmentUkTenderRecord, Integer> LOCALITY_SCORE = createField(DSL.name("locality_score"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.opportunity_search_business_alignment_uk_tender.country_score</code>.
     */
    public final TableField<OpportunitySearchBusinessAlignmentUkTenderRecord, Integer> COUNTRY_SCORE = createField(DSL.name("country_score"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.opportunity_search_business_alignment_uk_tender.buyer_type_score</code>.
     */
    public final TableField<OpportunitySearchBusinessAlignmentUkTenderRecord, Integer> BUYER_TYPE_SCORE = createField(DSL.name("buyer_type_score"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.opportunity_search_business_alignment_uk_tender.procedure_type_score</code>.
     */
    public final TableField<OpportunitySearchBusinessAlignmentUkTenderRecord, Integer> PROCEDURE_TYPE_SCORE = createField(DSL.name("procedure_type_score"), SQLDataType.INTEGER, this, "");

    /**
     * Alias constructor used by as(), rename() and the Path subclass; it carries no parameters and
     * no filter.
     */
    private OpportunitySearchBusinessAlignmentUkTender(Name alias, Table<OpportunitySearchBusinessAlignmentUkTenderRecord> aliased) {
        // The cast picks the four-argument overload when a literal null array is passed.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    /**
     * Every constructor except the join-path one ends here; a non-null where turns the instance
     * into an inline derived table filtered by that condition.
     */
    private OpportunitySearchBusinessAlignmentUkTender(Name alias, Table<OpportunitySearchBusinessAlignmentUkTenderRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema is passed as null and supplied by getSchema instead; the empty comment and
        // TableOptions.table() mark this as a plain table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.opportunity_search_business_alignment_uk_tender</code> table reference
     */
    public OpportunitySearchBusinessAlignmentUkTender(String alias) {
        // Wrapping the reference instance makes the result render as the table with an AS clause,
        // e.g. new OpportunitySearchBusinessAlignmentUkTender("t") renders the table name followed
        // by AS t.
        this(DSL.name(alias), OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER);
    }

    /**
     * Create an aliased <code>public.opportunity_search_business_alignment_uk_tender</code> table reference
     */
    public OpportunitySearchBusinessAlignmentUkTender(Name alias) {
        this(alias, OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER);
    }

    /**
     * Create a <code>public.opportunity_search_business_alignment_uk_tender</code> table reference
     */
    public OpportunitySearchBusinessAlignmentUkTender() {
        // Passing null rather than the static instance matters, because this constructor is what
        // builds that static field during class initialisation, while the field is still null.
        this(DSL.name("opportunity_search_business_alignment_uk_tender"), null);
    }

    /**
     * Join-path constructor: path is the table the join starts from, childPath a key from that
     * table to this one and parentPath an inverse key; the navigation methods in this document
     * pass one of them and leave the other null.
     */
    public <O extends org.jooq.Record> OpportunitySearchBusinessAlignmentUkTender(Table<O> path, ForeignKey<O, OpportunitySearchBusinessAlignmentUkTenderRecord> childPath, InverseForeignKey<O, OpportunitySearchBusinessAlignmentUkTenderRecord> parentPath) {
        // The reference instance supplies the column layout for the joined copy.
        super(path, childPath, parentPath, OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class OpportunitySearchBusinessAlignmentUkTenderPath extends OpportunitySearchBusinessAlignmentUkTender implements Path<OpportunitySearchBusinessAlignmentUkTenderRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends org.jooq.Record> OpportunitySearchBusinessAlignmentUkTenderPath(Table<O> path, ForeignKey<O, OpportunitySearchBusinessAlignmentUkTenderRecord> childPath, InverseForeignKey<O, OpportunitySearchBusinessAlignmentUkTenderRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Used only by the as() overrides below, so aliasing a path keeps the Path type.
         */
        private OpportunitySearchBusinessAlignmentUkTenderPath(Name alias, Table<OpportunitySearchBusinessAlignmentUkTenderRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public OpportunitySearchBusinessAlignmentUkTenderPath as(String alias) {
            return new OpportunitySearchBusinessAlignmentUkTenderPath(DSL.name(alias), this);
        }

        @Override
        public OpportunitySearchBusinessAlignmentUkTenderPath as(Name alias) {
            return new OpportunitySearchBusinessAlignmentUkTenderPath(alias, this);
        }

        @Override
        public OpportunitySearchBusinessAlignmentUkTenderPath as(Table<?> alias) {
            // Only the qualified name of the given table is taken, not its columns or filter.
            return new OpportunitySearchBusinessAlignmentUkTenderPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased instance reports no schema so its alias renders unqualified; the base table
        // and renamed copies report the public schema.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public UniqueKey<OpportunitySearchBusinessAlignmentUkTenderRecord> getPrimaryKey() {
        // Key constants live in Keys and are shared by all instances of this table.
        return Keys.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER_PKEY;
    }

    @Override
    public List<ForeignKey<OpportunitySearchBusinessAlignmentUkTenderRecord, ?>> getReferences() {
        // The workspace key comes first and the id key second; Arrays.asList returns a fixed-size
        // list, so callers cannot add or remove entries.
        return Arrays.asList(Keys.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER__OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TEND_WORKSPACE_ID_FKEY, Keys.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER__OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER_ID_FKEY);
    }

    /**
     * Transient, so serialization skips the cached path and the next workspaces() call rebuilds
     * it.
     */
    private transient Workspaces.WorkspacesPath _workspaces;

    /**
     * Get the implicit join path to the <code>public.workspaces</code> table.
     */
    public Workspaces.WorkspacesPath workspaces() {
        // Built once per instance with this as the starting table, so the join begins from this
        // instance's alias; the key goes in as childPath because this table holds the referencing
        // column.
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER__OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TEND_WORKSPACE_ID_FKEY, null);

        return _workspaces;
    }

    private transient OpportunitySearchOcdsRecord.OpportunitySearchOcdsRecordPath _opportunitySearchOcdsRecord;

    /**
     * Get the implicit join path to the <code>public.opportunity_search_ocds_record</code> table.
     */
    public OpportunitySearchOcdsRecord.OpportunitySearchOcdsRecordPath opportunitySearchOcdsRecord() {
        // Same caching scheme as workspaces(), but through the id foreign key, giving a to-one
        // path into opportunity_search_ocds_record.
        if (_opportunitySearchOcdsRecord == null)
            _opportunitySearchOcdsRecord = new OpportunitySearchOcdsRecord.OpportunitySearchOcdsRecordPath(this, Keys.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER__OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER_ID_FKEY, null);

        return _opportunitySearchOcdsRecord;
    }

    @Override
    public OpportunitySearchBusinessAlignmentUkTender as(String alias) {
        // Each alias wraps this instance, so aliasing an alias layers one alias over the other.
        return new OpportunitySearchBusinessAlignmentUkTender(DSL.name(alias), this);
    }

    @Override
    public OpportunitySearchBusinessAlignmentUkTender as(Name alias) {
        return new OpportunitySearchBusinessAlignmentUkTender(alias, this);
    }

    @Override
    public OpportunitySearchBusinessAlignmentUkTender as(Table<?> alias) {
        // Only the given table's qualified name is used, not its columns or filter.
        return new OpportunitySearchBusinessAlignmentUkTender(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunitySearchBusinessAlignmentUkTender rename(String name) {
        // Unlike as(), the copy is not aliased: it renders under the new name in the public schema
        // with this table's columns, and any alias or filter on this instance is not carried over.
        return new OpportunitySearchBusinessAlignmentUkTender(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunitySearchBusinessAlignmentUkTender rename(Name name) {
        return new OpportunitySearchBusinessAlignmentUkTender(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunitySearchBusinessAlignmentUkTender rename(Table<?> name) {
        return new OpportunitySearchBusinessAlignmentUkTender(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunitySearchBusinessAlignmentUkTender where(Condition condition) {
        // The derived table keeps this instance's qualified name; an aliased instance stays
        // wrapped so its alias remains, while a base or renamed one is rebuilt unaliased with only
        // the new condition.
        return new OpportunitySearchBusinessAlignmentUkTender(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunitySearchBusinessAlignmentUkTender where(java.util.Collection<? extends Condition> conditions) {
        // All conditions are joined with AND; an empty collection gives DSL's no-op condition, so
        // the filter keeps every row.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunitySearchBusinessAlignmentUkTender where(Condition... conditions) {
        // Same AND combination as the collection form, for varargs.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunitySearchBusinessAlignmentUkTender where(Field<Boolean> condition) {
        // A Boolean field, such as a boolean column or expression, is used directly as the
        // predicate.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunitySearchBusinessAlignmentUkTender where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunitySearchBusinessAlignmentUkTender where(String condition) {
        // The string is inserted into the SQL as written, with no escaping or binding.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunitySearchBusinessAlignmentUkTender where(String condition, Object... binds) {
        // Each bind value fills one ? placeholder in order, e.g. where("score > ?", 50) binds 50.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunitySearchBusinessAlignmentUkTender where(String condition, QueryPart... parts) {
        // Each part is rendered in place of its matching {0}, {1} placeholder by index.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunitySearchBusinessAlignmentUkTender whereExists(Select<?> select) {
        // Keeps rows for which the subquery returns at least one row; correlate it with this
        // instance's fields to make the test per row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunitySearchBusinessAlignmentUkTender whereNotExists(Select<?> select) {
        // Keeps rows for which the subquery returns no row at all.
        return where(DSL.notExists(select));
    }
}
