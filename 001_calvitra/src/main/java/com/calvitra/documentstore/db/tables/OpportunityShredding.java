/*
 * Describes the public.opportunity_shredding table to jOOQ as two non-null integer columns,
 * opportunity_id and shredding_report_id, plus two foreign keys that the join paths to Opportunity
 * and ShreddingReport follow. A shared reference instance is the base from which aliases, renames,
 * filtered derived tables and join paths are made, and each of these operations returns a new
 * instance, leaving the receiver unchanged. getSchema, getPrimaryKey and getReferences supply the
 * metadata the DSL reads when it renders SQL or navigates between tables.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.OpportunityShreddingRecord;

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
 * "this-escape" is suppressed because the column field initializers pass this to createField while
 * construction is still running.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class OpportunityShredding extends TableImpl<OpportunityShreddingRecord> {

    // Fixed at 1, so serialized instances keep one version identifier.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.opportunity_shredding</code>
     */
    public static final OpportunityShredding OPPORTUNITY_SHREDDING = new OpportunityShredding();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<OpportunityShreddingRecord> getRecordType() {
        // jOOQ uses this class to create OpportunityShreddingRecord objects for rows fetched
        // through this table.
        return OpportunityShreddingRecord.class;
    }

    /**
     * The column <code>public.opportunity_shredding.opportunity_id</code>.
     */
    public final TableField<OpportunityShreddingRecord, Integer> OPPORTUNITY_ID = createField(DSL.name("opportunity_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.opportunity_shredding.shredding_report_id</code>.
     */
    public final TableField<OpportunityShreddingRecord, Integer> SHREDDING_REPORT_ID = createField(DSL.name("shredding_report_id"), SQLDataType.INTEGER.nullable(false), this, "");

    // Cached join path to Opportunity. It is transient, so it is not serialized and is null after
    // deserialization until opportunity() rebuilds it.
    private transient Opportunity.OpportunityPath _opportunity;

    /**
     * Get the implicit join path to the {@link Opportunity} table.
     */
    public Opportunity.OpportunityPath opportunity() {
        // Built on the first call, with this instance as the child side, the opportunity_id
        // foreign key and no inverse key, then reused by every later call on the same instance.
        if (_opportunity == null)
            _opportunity = new Opportunity.OpportunityPath(this, Keys.OPPORTUNITY_SHREDDING__OPPORTUNITY_SHREDDING_OPPORTUNITY_ID_FKEY, null);

        return _opportunity;
    }

    // Cached join path to ShreddingReport, handled the same way as the opportunity path.
    private transient ShreddingReport.ShreddingReportPath _shreddingReport;

    /**
     * Get the implicit join path to the {@link ShreddingReport} table.
     */
    public ShreddingReport.ShreddingReportPath shreddingReport() {
        // The path starts from this instance, so calling it on an alias joins from that alias
        // rather than from the base table.
        if (_shreddingReport == null)
            _shreddingReport = new ShreddingReport.ShreddingReportPath(this, Keys.OPPORTUNITY_SHREDDING__OPPORTUNITY_SHREDDING_SHREDDING_REPORT_ID_FKEY, null);

        return _shreddingReport;
    }

    // Plain alias: no table parameters and no filter condition.
    private OpportunityShredding(Name alias, Table<OpportunityShreddingRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // The other constructors of this kind end here. aliased is null for a base table and names the
    // aliased table otherwise; a non-null where turns the instance into a filtered derived table.
    private OpportunityShredding(Name alias, Table<OpportunityShreddingRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema is passed as null, with an empty comment and default table options; getSchema
        // reports the schema instead.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.opportunity_shredding</code> table
     * reference
     */
    public OpportunityShredding(String alias) {
        // Aliases the shared reference instance, so for new OpportunityShredding("os") the columns
        // are qualified by os rather than by the table name.
        this(DSL.name(alias), OPPORTUNITY_SHREDDING);
    }

    /**
     * Create an aliased <code>public.opportunity_shredding</code> table
     * reference
     */
    public OpportunityShredding(Name alias) {
        this(alias, OPPORTUNITY_SHREDDING);
    }

    /**
     * Create a <code>public.opportunity_shredding</code> table reference
     */
    public OpportunityShredding() {
        // Builds the unaliased base table under its own name; the reference instance is made this
        // way.
        this(DSL.name("opportunity_shredding"), null);
    }

    // Represents this table reached from path, either through childPath, where path holds the
    // foreign key, or through parentPath, the inverse direction. The reference instance is passed
    // as the table being aliased.
    public <O extends Record> OpportunityShredding(Table<O> path, ForeignKey<O, OpportunityShreddingRecord> childPath, InverseForeignKey<O, OpportunityShreddingRecord> parentPath) {
        super(path, childPath, parentPath, OPPORTUNITY_SHREDDING);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class OpportunityShreddingPath extends OpportunityShredding implements Path<OpportunityShreddingRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> OpportunityShreddingPath(Table<O> path, ForeignKey<O, OpportunityShreddingRecord> childPath, InverseForeignKey<O, OpportunityShreddingRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private OpportunityShreddingPath(Name alias, Table<OpportunityShreddingRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public OpportunityShreddingPath as(String alias) {
            // Aliasing a path keeps the Path type, so the alias still works in path-based joins;
            // this path becomes the aliased table.
            return new OpportunityShreddingPath(DSL.name(alias), this);
        }

        @Override
        public OpportunityShreddingPath as(Name alias) {
            return new OpportunityShreddingPath(alias, this);
        }

        @Override
        public OpportunityShreddingPath as(Table<?> alias) {
            // Only the qualified name of the given table is taken; its columns and other
            // properties are ignored.
            return new OpportunityShreddingPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An alias reports no schema, so it is referenced by its alias name alone. The base table
        // and any renamed table report PUBLIC.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public UniqueKey<OpportunityShreddingRecord> getPrimaryKey() {
        return Keys.OPPORTUNITY_SHREDDING_PKEY;
    }

    @Override
    public List<ForeignKey<OpportunityShreddingRecord, ?>> getReferences() {
        // Both foreign keys in a fixed order, opportunity first and shredding report second; a new
        // fixed-size list is built on each call.
        return Arrays.asList(Keys.OPPORTUNITY_SHREDDING__OPPORTUNITY_SHREDDING_OPPORTUNITY_ID_FKEY, Keys.OPPORTUNITY_SHREDDING__OPPORTUNITY_SHREDDING_SHREDDING_REPORT_ID_FKEY);
    }

    @Override
    public OpportunityShredding as(String alias) {
        return new OpportunityShredding(DSL.name(alias), this);
    }

    @Override
    public OpportunityShredding as(Name alias) {
        return new OpportunityShredding(alias, this);
    }

    @Override
    public OpportunityShredding as(Table<?> alias) {
        return new OpportunityShredding(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunityShredding rename(String name) {
        // A null aliased table makes the result a new base table under the new name rather than an
        // alias. For example, rename("archive") reports PUBLIC as its schema.
        return new OpportunityShredding(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunityShredding rename(Name name) {
        return new OpportunityShredding(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunityShredding rename(Table<?> name) {
        return new OpportunityShredding(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityShredding where(Condition condition) {
        // Keeps the current qualified name. An aliased instance remains the aliased table, so the
        // filter applies beneath the alias; an unaliased one is rebuilt as a base table that
        // carries the condition.
        return new OpportunityShredding(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityShredding where(Collection<? extends Condition> conditions) {
        // The conditions are joined with AND before reaching the single-condition overload, where
        // every where variant ends.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityShredding where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityShredding where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityShredding where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityShredding where(String condition) {
        // The string is embedded as raw SQL text; the binds and parts overloads pass values as
        // bind parameters or query parts instead.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityShredding where(String condition, Object... binds) {
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityShredding where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityShredding whereExists(Select<?> select) {
        // Keeps rows only when the given subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityShredding whereNotExists(Select<?> select) {
        // Wraps the subquery in NOT EXISTS and passes it through where(Condition), so it also
        // yields a new filtered instance.
        return where(DSL.notExists(select));
    }
}
