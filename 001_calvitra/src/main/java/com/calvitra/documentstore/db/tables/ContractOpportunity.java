/*
 * Describes the public.contract_opportunity table to jOOQ, a link table whose two non-null integer
 * columns tie an opportunity to a contract. It declares a primary key and one foreign key for each
 * column, with no extra unique keys or indexes. The static CONTRACT_OPPORTUNITY instance is the
 * unaliased base that aliases and paths copy their columns from. contract() and opportunity()
 * lazily build and cache paths, so a query can join implicitly from a link row to either parent
 * table. Each alias, rename and where call returns a new table object and leaves the receiver as
 * it was.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.ContractOpportunityRecord;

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
 * Entity model for {@code public.contract_opportunity} table.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class ContractOpportunity extends TableImpl<ContractOpportunityRecord> {

    // Serialization version; the transient path caches are excluded and rebuilt on demand.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.contract_opportunity</code>
     */
    public static final ContractOpportunity CONTRACT_OPPORTUNITY = new ContractOpportunity();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ContractOpportunityRecord> getRecordType() {
        // jOOQ creates ContractOpportunityRecord objects for the rows of this table.
        return ContractOpportunityRecord.class;
    }

    /**
     * The column <code>public.contract_opportunity.opportunity_id</code>.
     */
    public final TableField<ContractOpportunityRecord, Integer> OPPORTUNITY_ID = createField(DSL.name("opportunity_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.contract_opportunity.contract_id</code>.
     */
    public final TableField<ContractOpportunityRecord, Integer> CONTRACT_ID = createField(DSL.name("contract_id"), SQLDataType.INTEGER.nullable(false), this, "");

    // Null until contract() first runs; then it holds that instance's own path to Contract.
    private transient Contract.ContractPath _contract;

    // Null until opportunity() first runs; cached per instance like the contract path.
    private transient Opportunity.OpportunityPath _opportunity;

    /**
     * Create an aliased <code>public.contract_opportunity</code> table
     * reference
     */
    private ContractOpportunity(Name alias, Table<ContractOpportunityRecord> aliased) {
        // A plain alias carries neither parameters nor a filter condition.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // Shared by every alias, rename and where; aliased null means a base table named alias, and a
    // non-null where yields an inline derived table.
    private ContractOpportunity(Name alias, Table<ContractOpportunityRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.contract_opportunity</code> table
     * reference
     */
    public ContractOpportunity(String alias) {
        // Aliases the reference instance, e.g. new ContractOpportunity("co") qualifies columns as
        // co.opportunity_id and co.contract_id.
        this(DSL.name(alias), CONTRACT_OPPORTUNITY);
    }

    /**
     * Create an aliased <code>public.contract_opportunity</code> table
     * reference
     */
    public ContractOpportunity(Name alias) {
        this(alias, CONTRACT_OPPORTUNITY);
    }

    /**
     * Create a <code>public.contract_opportunity</code> table reference
     */
    public ContractOpportunity() {
        // Creates the reference instance under the real table name, with no alias target.
        this(DSL.name("contract_opportunity"), null);
    }

    // Reached when Contract or Opportunity navigates here; childPath or parentPath records the key
    // being followed, and CONTRACT_OPPORTUNITY supplies the columns.
    public <O extends org.jooq.Record> ContractOpportunity(Table<O> path, ForeignKey<O, ContractOpportunityRecord> childPath, InverseForeignKey<O, ContractOpportunityRecord> parentPath) {
        super(path, childPath, parentPath, CONTRACT_OPPORTUNITY);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class ContractOpportunityPath extends ContractOpportunity implements Path<ContractOpportunityRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Path form returned by the parent tables' navigation methods for implicit joins into this
         * table.
         */
        public <O extends org.jooq.Record> ContractOpportunityPath(Table<O> path, ForeignKey<O, ContractOpportunityRecord> childPath, InverseForeignKey<O, ContractOpportunityRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Only the as() overrides below call this, so an aliased path keeps its Path type.
         */
        private ContractOpportunityPath(Name alias, Table<ContractOpportunityRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public ContractOpportunityPath as(String alias) {
            // Keeps the Path type on aliasing; the inherited as() would return a plain table.
            return new ContractOpportunityPath(DSL.name(alias), this);
        }

        @Override
        public ContractOpportunityPath as(Name alias) {
            return new ContractOpportunityPath(alias, this);
        }

        @Override
        public ContractOpportunityPath as(Table<?> alias) {
            return new ContractOpportunityPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliased instances report no schema, so SQL refers to them by alias alone.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public UniqueKey<ContractOpportunityRecord> getPrimaryKey() {
        // jOOQ uses this key to locate a row when a fetched record is updated or deleted.
        return Keys.CONTRACT_OPPORTUNITY_PKEY;
    }

    @Override
    public List<ForeignKey<ContractOpportunityRecord, ?>> getReferences() {
        // One key on contract_id to Contract and one on opportunity_id to Opportunity; the
        // navigation methods below follow these same keys.
        return Arrays.asList(Keys.CONTRACT_OPPORTUNITY__CONTRACT_OPPORTUNITY_CONTRACT_ID_FKEY, Keys.CONTRACT_OPPORTUNITY__CONTRACT_OPPORTUNITY_OPPORTUNITY_ID_FKEY);
    }

    // On first call builds a path with this table as the child of the contract key; later calls
    // return the cached path, and the set-up is not synchronized.
    public Contract.ContractPath contract() {
        if (_contract == null)
            _contract = new Contract.ContractPath(this, Keys.CONTRACT_OPPORTUNITY__CONTRACT_OPPORTUNITY_CONTRACT_ID_FKEY, null);

        return _contract;
    }

    // Same lazy caching as contract(), following the opportunity_id key to Opportunity.
    public Opportunity.OpportunityPath opportunity() {
        if (_opportunity == null)
            _opportunity = new Opportunity.OpportunityPath(this, Keys.CONTRACT_OPPORTUNITY__CONTRACT_OPPORTUNITY_OPPORTUNITY_ID_FKEY, null);

        return _opportunity;
    }

    @Override
    public ContractOpportunity as(String alias) {
        // Wraps this instance, so its definition, including any filter, carries over to the alias.
        return new ContractOpportunity(DSL.name(alias), this);
    }

    @Override
    public ContractOpportunity as(Name alias) {
        return new ContractOpportunity(alias, this);
    }

    @Override
    public ContractOpportunity as(Table<?> alias) {
        return new ContractOpportunity(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ContractOpportunity rename(String name) {
        // Without an alias target the result is a base table under the new name, referenced
        // directly in SQL.
        return new ContractOpportunity(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ContractOpportunity rename(Name name) {
        return new ContractOpportunity(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ContractOpportunity rename(Table<?> name) {
        return new ContractOpportunity(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractOpportunity where(Condition condition) {
        // The filter makes an inline derived table under the same name, e.g. CONTRACT_ID equal to
        // 3 yields only the opportunities linked to contract 3; an aliased receiver keeps its
        // alias.
        return new ContractOpportunity(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractOpportunity where(java.util.Collection<? extends Condition> conditions) {
        // The conditions are joined with AND; an empty collection filters nothing out.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractOpportunity where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractOpportunity where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ContractOpportunity where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ContractOpportunity where(String condition) {
        // The text goes into the SQL verbatim, unchecked against the columns.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ContractOpportunity where(String condition, Object... binds) {
        // Bind values replace the ? markers in order.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ContractOpportunity where(String condition, QueryPart... parts) {
        // Query parts replace the {0}, {1} and so on markers in the text.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractOpportunity whereExists(Select<?> select) {
        // Keeps rows for which the subquery, typically correlated to this table, returns a row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractOpportunity whereNotExists(Select<?> select) {
        // Keeps rows for which the subquery returns no row.
        return where(DSL.notExists(select));
    }
}
