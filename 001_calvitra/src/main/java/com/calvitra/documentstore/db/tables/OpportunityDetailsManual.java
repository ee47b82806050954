/*
 * Describes the public.opportunity_details_manual table to jOOQ with the same structure as
 * OpportunityDetailsEbuy: a shared reference instance, typed columns, and new, unchanged-source
 * copies for aliases, renames and where filters, all built through one private constructor. Unlike
 * that table it holds two outgoing foreign keys, to customer and to opportunity, each with its own
 * join path built on first use and then reused. opportunity_id is declared not null while
 * customer_id is nullable, so a row may have no customer, and customer columns read through
 * customer() can then be null.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.OpportunityDetailsManualRecord;

import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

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
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * Column initializers pass this to createField during construction, hence the this-escape
 * suppression.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class OpportunityDetailsManual extends TableImpl<OpportunityDetailsManualRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.opportunity_details_manual</code>
     */
    public static final OpportunityDetailsManual OPPORTUNITY_DETAILS_MANUAL = new OpportunityDetailsManual();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<OpportunityDetailsManualRecord> getRecordType() {
        // Row type jOOQ instantiates when reading or writing this table.
        return OpportunityDetailsManualRecord.class;
    }

    /**
     * The column <code>public.opportunity_details_manual.id</code>.
     */
    public final TableField<OpportunityDetailsManualRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.opportunity_details_manual.opportunity_id</code>.
     */
    public final TableField<OpportunityDetailsManualRecord, Integer> OPPORTUNITY_ID = createField(DSL.name("opportunity_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.opportunity_details_manual.customer_id</code>.
     */
    public final TableField<OpportunityDetailsManualRecord, Integer> CUSTOMER_ID = createField(DSL.name("customer_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.opportunity_details_manual.external_link</code>.
     */
    public final TableField<OpportunityDetailsManualRecord, String> EXTERNAL_LINK = createField(DSL.name("external_link"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.opportunity_details_manual.due_date</code>.
     */
    public final TableField<OpportunityDetailsManualRecord, OffsetDateTime> DUE_DATE = createField(DSL.name("due_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    // Join paths cached by customer() and opportunity(); each alias, rename or filtered copy
    // starts with both null and builds paths rooted at itself.
    private transient Customer.CustomerPath _customer;
    private transient Opportunity.OpportunityPath _opportunity;

    private OpportunityDetailsManual(Name alias, Table<OpportunityDetailsManualRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // All alias, rename and where copies are built here. The schema argument is null because
    // getSchema() supplies it, and a non-null where makes the reference render as a filtered
    // derived table.
    private OpportunityDetailsManual(Name alias, Table<OpportunityDetailsManualRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.opportunity_details_manual</code> table
     * reference
     */
    public OpportunityDetailsManual(String alias) {
        // Wraps the shared instance, so the alias qualifies the columns, aliased() is true and
        // getSchema() returns null.
        this(DSL.name(alias), OPPORTUNITY_DETAILS_MANUAL);
    }

    /**
     * Create an aliased <code>public.opportunity_details_manual</code> table
     * reference
     */
    public OpportunityDetailsManual(Name alias) {
        this(alias, OPPORTUNITY_DETAILS_MANUAL);
    }

    /**
     * Create a <code>public.opportunity_details_manual</code> table reference
     */
    public OpportunityDetailsManual() {
        // Standalone table with no aliased source; aliased() is false, so getSchema() returns
        // PUBLIC.
        this(DSL.name("opportunity_details_manual"), null);
    }

    // Join-path constructor: path is the starting table, childPath a foreign key from it to this
    // table, and parentPath the inverse direction.
    public <O extends Record> OpportunityDetailsManual(Table<O> path, ForeignKey<O, OpportunityDetailsManualRecord> childPath, InverseForeignKey<O, OpportunityDetailsManualRecord> parentPath) {
        super(path, childPath, parentPath, OPPORTUNITY_DETAILS_MANUAL);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class OpportunityDetailsManualPath extends OpportunityDetailsManual implements Path<OpportunityDetailsManualRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Path marker subtype whose constructors delegate to OpportunityDetailsManual; the as
         * overloads below return this subtype so an aliased path stays a Path.
         */
        public <O extends Record> OpportunityDetailsManualPath(Table<O> path, ForeignKey<O, OpportunityDetailsManualRecord> childPath, InverseForeignKey<O, OpportunityDetailsManualRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private OpportunityDetailsManualPath(Name alias, Table<OpportunityDetailsManualRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public OpportunityDetailsManualPath as(String alias) {
            return new OpportunityDetailsManualPath(DSL.name(alias), this);
        }

        @Override
        public OpportunityDetailsManualPath as(Name alias) {
            return new OpportunityDetailsManualPath(alias, this);
        }

        @Override
        public OpportunityDetailsManualPath as(Table<?> alias) {
            return new OpportunityDetailsManualPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliases report no schema; the standalone table and renamed copies belong to
        // Public.PUBLIC.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Two index definitions from Indexes, in a list rebuilt on every call.
        return Arrays.asList(Indexes.IDX_OPP_DETAILS_MANUAL_DUE_DATE, Indexes.IDX_OPP_DETAILS_MANUAL_OPPORTUNITY);
    }

    @Override
    public Identity<OpportunityDetailsManualRecord, Integer> getIdentity() {
        // Narrows the inherited identity to Integer; the identity column is ID, declared with
        // identity(true).
        return (Identity<OpportunityDetailsManualRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<OpportunityDetailsManualRecord> getPrimaryKey() {
        return Keys.OPPORTUNITY_DETAILS_MANUAL_PKEY;
    }

    @Override
    public List<ForeignKey<OpportunityDetailsManualRecord, ?>> getReferences() {
        // Both outgoing foreign keys, the customer key first; each is the key that one of the join
        // methods below follows.
        return Arrays.asList(Keys.OPPORTUNITY_DETAILS_MANUAL__OPPORTUNITY_DETAILS_MANUAL_CUSTOMER_FKEY, Keys.OPPORTUNITY_DETAILS_MANUAL__OPPORTUNITY_DETAILS_MANUAL_OPPORTUNITY_ID_FKEY);
    }

    /**
     * Get the implicit join path to the <code>public.customer</code> table.
     */
    public Customer.CustomerPath customer() {
        // Built on the first call and reused. It is rooted at this instance, with a null inverse
        // key because the customer foreign key is held here.
        if (_customer == null)
            _customer = new Customer.CustomerPath(this, Keys.OPPORTUNITY_DETAILS_MANUAL__OPPORTUNITY_DETAILS_MANUAL_CUSTOMER_FKEY, null);

        return _customer;
    }

    /**
     * Get the implicit join path to the <code>public.opportunity</code> table.
     */
    public Opportunity.OpportunityPath opportunity() {
        // Same build-once caching as customer(), over the opportunity_id foreign key.
        if (_opportunity == null)
            _opportunity = new Opportunity.OpportunityPath(this, Keys.OPPORTUNITY_DETAILS_MANUAL__OPPORTUNITY_DETAILS_MANUAL_OPPORTUNITY_ID_FKEY, null);

        return _opportunity;
    }

    @Override
    public OpportunityDetailsManual as(String alias) {
        // Returns a new alias wrapping this object; this is left unchanged.
        return new OpportunityDetailsManual(DSL.name(alias), this);
    }

    @Override
    public OpportunityDetailsManual as(Name alias) {
        return new OpportunityDetailsManual(alias, this);
    }

    @Override
    public OpportunityDetailsManual as(Table<?> alias) {
        return new OpportunityDetailsManual(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunityDetailsManual rename(String name) {
        // Passes null as aliased, so unlike as(...) the result is a standalone table under the new
        // name in schema PUBLIC, e.g. public.x for rename("x").
        return new OpportunityDetailsManual(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunityDetailsManual rename(Name name) {
        return new OpportunityDetailsManual(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunityDetailsManual rename(Table<?> name) {
        return new OpportunityDetailsManual(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityDetailsManual where(Condition condition) {
        // Every where overload ends here. The name is kept, and this is kept as the source only if
        // it is an alias. The condition turns the table into a filtered derived table.
        return new OpportunityDetailsManual(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityDetailsManual where(Collection<? extends Condition> conditions) {
        // Conditions are ANDed; an empty collection applies no filter.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityDetailsManual where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityDetailsManual where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityDetailsManual where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityDetailsManual where(String condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityDetailsManual where(String condition, Object... binds) {
        // Values in binds fill the ? placeholders in order.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityDetailsManual where(String condition, QueryPart... parts) {
        // Placeholders {0}, {1} and so on take the rendering of the matching query part.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityDetailsManual whereExists(Select<?> select) {
        // Keeps the rows for which the subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityDetailsManual whereNotExists(Select<?> select) {
        // Keeps the rows for which the subquery returns none.
        return where(DSL.notExists(select));
    }
}
