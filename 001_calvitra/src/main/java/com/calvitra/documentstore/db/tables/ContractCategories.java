/*
 * Describes the public contract_categories table to jOOQ as a typed table object, with its seven
 * columns, the identity on id, the primary key and the foreign key to workspaces, so queries can
 * be built without raw names. The shared CONTRACT_CATEGORIES instance is the base that aliased,
 * renamed and filtered copies are built from; as(), rename() and where() each return a new object
 * and leave the current one unchanged. Join paths to workspaces, and through the
 * contract_categories_contract link table to contract, are created on first use and cached per
 * instance. ContractCategoriesPath is the type those paths hand out, and its overrides keep that
 * type when it is aliased.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.ContractCategoriesRecord;

import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Identity;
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
public class ContractCategories extends TableImpl<ContractCategoriesRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>contract_categories</code>
     */
    public static final ContractCategories CONTRACT_CATEGORIES = new ContractCategories();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ContractCategoriesRecord> getRecordType() {
        return ContractCategoriesRecord.class;
    }

    /**
     * The column <code>contract_categories.id</code>.
     */
    public final TableField<ContractCategoriesRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>contract_categories.workspace_id</code>.
     */
    public final TableField<ContractCategoriesRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>contract_categories.type_name</code>.
     */
    public final TableField<ContractCategoriesRecord, String> TYPE_NAME = createField(DSL.name("type_name"), SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>contract_categories.updated_by</code>.
     */
    public final TableField<ContractCategoriesRecord, String> UPDATED_BY = createField(DSL.name("updated_by"), SQLDataType.VARCHAR(160).nullable(false), this, "");

    /**
     * The column <code>contract_categories.last_updated</code>.
     */
    public final TableField<ContractCategoriesRecord, OffsetDateTime> LAST_UPDATED = createField(DSL.name("last_updated"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    /**
     * The column <code>contract_categories.locked</code>.
     */
    public final TableField<ContractCategoriesRecord, Boolean> LOCKED = createField(DSL.name("locked"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>contract_categories.created_by</code>.
     */
    public final TableField<ContractCategoriesRecord, String> CREATED_BY = createField(DSL.name("created_by"), SQLDataType.VARCHAR(160).nullable(false), this, "");

    // Cached workspaces join path. Because it is transient it is skipped by Java serialization, so
    // after deserialization it is null again and the next workspaces() call rebuilds it.
    private transient Workspaces.WorkspacesPath _workspaces;

    /**
     * Get the implicit join path to the <code>public.workspaces</code> table.
     */
    public Workspaces.WorkspacesPath workspaces() {
        // This table holds the referencing column, so the workspace foreign key goes in the
        // childPath slot and parentPath stays null, which gives a to-one path.
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.CONTRACT_CATEGORIES__CONTRACT_CATEGORIES_WORKSPACE_FKEY, null);

        return _workspaces;
    }

    // Cached to-many path to the link table; it is transient and lazily rebuilt in the same way as
    // _workspaces.
    private transient ContractCategoriesContract.ContractCategoriesContractPath _contractCategoriesContract;

    /**
     * Get the implicit to-many join path to the
     * <code>public.contract_categories_contract</code> table
     */
    public ContractCategoriesContract.ContractCategoriesContractPath contractCategoriesContract() {
        // The link table references this table, so the inverse of its foreign key goes in the
        // parentPath slot and childPath is null. Navigating from a category therefore fans out to
        // many link rows.
        if (_contractCategoriesContract == null)
            _contractCategoriesContract = new ContractCategoriesContract.ContractCategoriesContractPath(this, null, Keys.CONTRACT_CATEGORIES_CONTRACT__CONTRACT_CATEGORIES_ID_CONTRACT_CATEGORIES_FKEY.getInverseKey());

        return _contractCategoriesContract;
    }

    /**
     * Get the implicit many-to-many join path to the
     * <code>public.contract</code> table
     */
    public Contract.ContractPath contract() {
        // Many-to-many in two hops, first to the link table and then along its contract() path.
        // Both hops are cached, so repeated calls on one instance return the same ContractPath
        // object.
        return contractCategoriesContract().contract();
    }

    private ContractCategories(Name alias, Table<ContractCategoriesRecord> aliased) {
        this(alias, aliased, null, null);
    }

    // Every other constructor, and as(), rename() and where(), ends here. A null aliased means the
    // name is the table's own name rather than an alias of another table.
    private ContractCategories(Name alias, Table<ContractCategoriesRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.contract_categories</code> table reference
     */
    public ContractCategories(String alias) {
        // An alias points at the static base instance, so aliased() becomes true and getSchema()
        // returns null.
        this(DSL.name(alias), CONTRACT_CATEGORIES);
    }

    /**
     * Create an aliased <code>public.contract_categories</code> table reference
     */
    public ContractCategories(Name alias) {
        this(alias, CONTRACT_CATEGORIES);
    }

    /**
     * Create a <code>public.contract_categories</code> table reference
     */
    public ContractCategories() {
        // Builds the unaliased table under its real name; CONTRACT_CATEGORIES is created this way.
        this(DSL.name("contract_categories"), null);
    }

    // Used when a join path from another table arrives here. path is the table the join starts
    // from, and the callers shown set exactly one of childPath or parentPath. CONTRACT_CATEGORIES
    // is passed as the base that the path stands in for.
    public <O extends Record> ContractCategories(Table<O> path, ForeignKey<O, ContractCategoriesRecord> childPath, InverseForeignKey<O, ContractCategoriesRecord> parentPath) {
        super(path, childPath, parentPath, CONTRACT_CATEGORIES);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class ContractCategoriesPath extends ContractCategories implements Path<ContractCategoriesRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> ContractCategoriesPath(Table<O> path, ForeignKey<O, ContractCategoriesRecord> childPath, InverseForeignKey<O, ContractCategoriesRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Private alias constructor, used only by the overrides below, so an aliased path is still
         * a Path.
         */
        private ContractCategoriesPath(Name alias, Table<ContractCategoriesRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public ContractCategoriesPath as(String alias) {
            return new ContractCategoriesPath(DSL.name(alias), this);
        }

        @Override
        public ContractCategoriesPath as(Name alias) {
            return new ContractCategoriesPath(alias, this);
        }

        @Override
        public ContractCategoriesPath as(Table<?> alias) {
            return new ContractCategoriesPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Only the unaliased table reports the public schema. For example, new
        // ContractCategories("cc") has aliased() true, so null is returned and the alias alone
        // qualifies its columns.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public Identity<ContractCategoriesRecord, Integer> getIdentity() {
        // Narrows the inherited identity to the Integer type of ID, which is the column declared
        // with identity(true). The unchecked cast is covered by the class-level suppression.
        return (Identity<ContractCategoriesRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<ContractCategoriesRecord> getPrimaryKey() {
        return Keys.CONTRACT_CATEGORIES_PKEY;
    }

    @Override
    public List<ForeignKey<ContractCategoriesRecord, ?>> getReferences() {
        // Lists only the workspace foreign key. The link table's key that points here belongs to
        // that table's getReferences().
        return Arrays.asList(Keys.CONTRACT_CATEGORIES__CONTRACT_CATEGORIES_WORKSPACE_FKEY);
    }

    @Override
    public ContractCategories as(String alias) {
        // Wraps this instance as the aliased table, so aliasing an already aliased or filtered
        // reference builds on it rather than on the base.
        return new ContractCategories(DSL.name(alias), this);
    }

    @Override
    public ContractCategories as(Name alias) {
        return new ContractCategories(alias, this);
    }

    @Override
    public ContractCategories as(Table<?> alias) {
        return new ContractCategories(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ContractCategories rename(String name) {
        // Passing null as aliased makes the result an unaliased table under the new name, so
        // getSchema() still returns public.
        return new ContractCategories(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ContractCategories rename(Name name) {
        return new ContractCategories(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ContractCategories rename(Table<?> name) {
        return new ContractCategories(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractCategories where(Condition condition) {
        // Keeps the current name. If this reference is aliased it passes itself so the alias
        // survives; otherwise it passes null and the result is treated as the base table with a
        // filter.
        return new ContractCategories(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractCategories where(Collection<? extends Condition> conditions) {
        // Several conditions are combined with AND into one condition and then handled by the
        // single-condition overload.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractCategories where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractCategories where(Field<Boolean> condition) {
        // Turns a boolean-typed field into a condition, so a column such as LOCKED can act as the
        // filter.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ContractCategories where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ContractCategories where(String condition) {
        // The string is used as plain SQL text.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ContractCategories where(String condition, Object... binds) {
        // binds fill the ? placeholders of the plain SQL string in order.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ContractCategories where(String condition, QueryPart... parts) {
        // parts are substituted into the {0}, {1}, ... placeholders of the template.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractCategories whereExists(Select<?> select) {
        // Keeps rows for which the subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractCategories whereNotExists(Select<?> select) {
        // Keeps rows for which the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
