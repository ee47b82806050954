/*
 * Describes the public contract_categories_contract link table to jOOQ; each row pairs a
 * contract_id with a contract_categories_id, and both columns are non-null integers. The table
 * carries a foreign key to each side, and cached join paths to contract_categories and contract
 * are built lazily from them. ContractCategories.contractCategoriesContract().contract() passes
 * through this class to reach contract. Aliases, renames and where filters each return a new
 * object built on the shared CONTRACT_CATEGORIES_CONTRACT instance, in the same way as the
 * category table.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.ContractCategoriesContractRecord;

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

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class ContractCategoriesContract extends TableImpl<ContractCategoriesContractRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of
     * <code>contract_categories_contract</code>
     */
    public static final ContractCategoriesContract CONTRACT_CATEGORIES_CONTRACT = new ContractCategoriesContract();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ContractCategoriesContractRecord> getRecordType() {
        return ContractCategoriesContractRecord.class;
    }

    /**
     * The column
     * <code>contract_categories_contract.contract_id</code>.
     */
    public final TableField<ContractCategoriesContractRecord, Integer> CONTRACT_ID = createField(DSL.name("contract_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column
     * <code>contract_categories_contract.contract_categories_id</code>.
     */
    public final TableField<ContractCategoriesContractRecord, Integer> CONTRACT_CATEGORIES_ID = createField(DSL.name("contract_categories_id"), SQLDataType.INTEGER.nullable(false), this, "");

    // Cached to-one path to the category row; it is transient, so it is rebuilt after
    // deserialization.
    private transient ContractCategories.ContractCategoriesPath _contractCategories;

    /**
     * Get the implicit join path to the
     * <code>public.contract_categories</code> table.
     */
    public ContractCategories.ContractCategoriesPath contractCategories() {
        // This table holds contract_categories_id, so the category foreign key is the childPath
        // and the inverse slot is null.
        if (_contractCategories == null)
            _contractCategories = new ContractCategories.ContractCategoriesPath(this, Keys.CONTRACT_CATEGORIES_CONTRACT__CONTRACT_CATEGORIES_ID_CONTRACT_CATEGORIES_FKEY, null);

        return _contractCategories;
    }

    // Cached to-one path to the contract row, with the same lazy, transient handling.
    private transient Contract.ContractPath _contract;

    /**
     * Get the implicit join path to the <code>public.contract</code> table.
     */
    public Contract.ContractPath contract() {
        // Uses the contract_id foreign key as childPath. Because the result is cached, the
        // many-to-many path from a category returns the same object on each call through the same
        // link path.
        if (_contract == null)
            _contract = new Contract.ContractPath(this, Keys.CONTRACT_CATEGORIES_CONTRACT__CONTRACT_ID_CONTRACT_FKEY, null);

        return _contract;
    }

    private ContractCategoriesContract(Name alias, Table<ContractCategoriesContractRecord> aliased) {
        this(alias, aliased, null, null);
    }

    // All constructors, as(), rename() and where() funnel here. A null aliased marks the table's
    // own name rather than an alias.
    private ContractCategoriesContract(Name alias, Table<ContractCategoriesContractRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased
     * <code>public.contract_categories_contract</code> table reference
     */
    public ContractCategoriesContract(String alias) {
        // Aliases refer to the static base instance, so aliased() is true and getSchema() returns
        // null for them.
        this(DSL.name(alias), CONTRACT_CATEGORIES_CONTRACT);
    }

    /**
     * Create an aliased
     * <code>public.contract_categories_contract</code> table reference
     */
    public ContractCategoriesContract(Name alias) {
        this(alias, CONTRACT_CATEGORIES_CONTRACT);
    }

    /**
     * Create a <code>public.contract_categories_contract</code> table
     * reference
     */
    public ContractCategoriesContract() {
        // Unaliased reference under the real table name; the static instance is built this way.
        this(DSL.name("contract_categories_contract"), null);
    }

    // Entry point for join paths from other tables, such as the category table's to-many path,
    // which sets only parentPath.
    public <O extends Record> ContractCategoriesContract(Table<O> path, ForeignKey<O, ContractCategoriesContractRecord> childPath, InverseForeignKey<O, ContractCategoriesContractRecord> parentPath) {
        super(path, childPath, parentPath, CONTRACT_CATEGORIES_CONTRACT);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class ContractCategoriesContractPath extends ContractCategoriesContract implements Path<ContractCategoriesContractRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> ContractCategoriesContractPath(Table<O> path, ForeignKey<O, ContractCategoriesContractRecord> childPath, InverseForeignKey<O, ContractCategoriesContractRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Used only by the Path overrides so aliases keep the Path type.
         */
        private ContractCategoriesContractPath(Name alias, Table<ContractCategoriesContractRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public ContractCategoriesContractPath as(String alias) {
            return new ContractCategoriesContractPath(DSL.name(alias), this);
        }

        @Override
        public ContractCategoriesContractPath as(Name alias) {
            return new ContractCategoriesContractPath(alias, this);
        }

        @Override
        public ContractCategoriesContractPath as(Table<?> alias) {
            return new ContractCategoriesContractPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Only the unaliased table reports the public schema; aliases return null and are
        // qualified by the alias alone.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public UniqueKey<ContractCategoriesContractRecord> getPrimaryKey() {
        // Returns the Keys constant CONTRACT_CONTRACT_CATEGORIES_PKEY as this table's primary key.
        return Keys.CONTRACT_CONTRACT_CATEGORIES_PKEY;
    }

    @Override
    public List<ForeignKey<ContractCategoriesContractRecord, ?>> getReferences() {
        // Lists both outgoing foreign keys, the category one first and the contract one second.
        return Arrays.asList(Keys.CONTRACT_CATEGORIES_CONTRACT__CONTRACT_CATEGORIES_ID_CONTRACT_CATEGORIES_FKEY, Keys.CONTRACT_CATEGORIES_CONTRACT__CONTRACT_ID_CONTRACT_FKEY);
    }

    @Override
    public ContractCategoriesContract as(String alias) {
        // Wraps this instance as the aliased table, so an alias of a filtered or aliased reference
        // builds on it.
        return new ContractCategoriesContract(DSL.name(alias), this);
    }

    @Override
    public ContractCategoriesContract as(Name alias) {
        return new ContractCategoriesContract(alias, this);
    }

    @Override
    public ContractCategoriesContract as(Table<?> alias) {
        return new ContractCategoriesContract(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ContractCategoriesContract rename(String name) {
        // A null aliased gives an unaliased table under the new name that still reports the public
        // schema.
        return new ContractCategoriesContract(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ContractCategoriesContract rename(Name name) {
        return new ContractCategoriesContract(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ContractCategoriesContract rename(Table<?> name) {
        return new ContractCategoriesContract(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractCategoriesContract where(Condition condition) {
        // Keeps the current name and passes itself when aliased, so the alias survives the filter;
        // otherwise the filtered table stands in for the base table.
        return new ContractCategoriesContract(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractCategoriesContract where(Collection<? extends Condition> conditions) {
        // The conditions are joined with AND and passed to the single-condition overload.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractCategoriesContract where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractCategoriesContract where(Field<Boolean> condition) {
        // Wraps a boolean field as a condition.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ContractCategoriesContract where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ContractCategoriesContract where(String condition) {
        // The string is taken as plain SQL text.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ContractCategoriesContract where(String condition, Object... binds) {
        // binds fill the ? placeholders in order.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ContractCategoriesContract where(String condition, QueryPart... parts) {
        // parts replace the {0}, {1}, ... placeholders of the template.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractCategoriesContract whereExists(Select<?> select) {
        // Keeps link rows for which the subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractCategoriesContract whereNotExists(Select<?> select) {
        // Keeps link rows for which the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
