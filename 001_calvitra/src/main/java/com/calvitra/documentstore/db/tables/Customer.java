package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.enums.CustomerSource;
import com.calvitra.documentstore.db.tables.records.CustomerRecord;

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
 * "this-escape" is suppressed because every column below is created with createField(..., this,
 * ...) while the instance is still being constructed.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class Customer extends TableImpl<CustomerRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.customer</code>
     */
    public static final Customer CUSTOMER = new Customer();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<CustomerRecord> getRecordType() {
        return CustomerRecord.class;
    }

    /**
     * The column <code>public.customer.id</code>.
     */
    public final TableField<CustomerRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.customer.name</code>.
     */
    public final TableField<CustomerRecord, String> NAME = createField(DSL.name("name"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.customer.workspace_id</code>.
     */
    public final TableField<CustomerRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.customer.source</code>. Indicates whether customer
     * was manually created or imported from SAM.gov
     */
    public final TableField<CustomerRecord, CustomerSource> SOURCE = createField(DSL.name("source"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'MANUAL'::customer_source"), SQLDataType.VARCHAR)).asEnumDataType(com.calvitra.documentstore.db.enums.CustomerSource.class), this, "Indicates whether customer was manually created or imported from SAM.gov");

    /**
     * The column <code>public.customer.external_reference</code>. Original SAM.gov
     * department/agency name if sourced from SAM.gov
     */
    public final TableField<CustomerRecord, String> EXTERNAL_REFERENCE = createField(DSL.name("external_reference"), SQLDataType.VARCHAR(255), this, "Original SAM.gov department/agency name if sourced from SAM.gov");

    // Join paths are built lazily by the accessors below and kept per instance. They are
    // transient, so a deserialized instance starts with null and rebuilds them on first use.
    private transient Workspaces.WorkspacesPath _workspaces;

    private transient OpportunityDetailsManual.OpportunityDetailsManualPath _opportunityDetailsManual;

    private transient ProposalDetailsManual.ProposalDetailsManualPath _proposalDetailsManual;

    private Customer(Name alias, Table<CustomerRecord> aliased) {
        // Null parameters and a null condition give a plain table reference with no filter.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private Customer(Name alias, Table<CustomerRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema is passed as null here; getSchema() supplies it instead, depending on whether
        // this instance is an alias.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.customer</code> table reference
     */
    public Customer(String alias) {
        // The reference instance is passed as the aliased table, so this renders as
        // public.customer under the given alias, not as a table of that name.
        this(DSL.name(alias), CUSTOMER);
    }

    /**
     * Create an aliased <code>public.customer</code> table reference
     */
    public Customer(Name alias) {
        this(alias, CUSTOMER);
    }

    /**
     * Create a <code>public.customer</code> table reference
     */
    public Customer() {
        // A null aliased table marks this as the base table itself. CUSTOMER is built through this
        // constructor.
        this(DSL.name("customer"), null);
    }

    public <O extends Record> Customer(Table<O> path, ForeignKey<O, CustomerRecord> childPath, InverseForeignKey<O, CustomerRecord> parentPath) {
        // Joined path reference: path is the table the join starts from, and CUSTOMER is the table
        // it resolves to. The accessors pass a foreign key for a to-one path or an inverse key for
        // a to-many path, leaving the other null.
        super(path, childPath, parentPath, CUSTOMER);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class CustomerPath extends Customer implements Path<CustomerRecord> {

        private static final long serialVersionUID = 1L;

        public <O extends Record> CustomerPath(Table<O> path, ForeignKey<O, CustomerRecord> childPath, InverseForeignKey<O, CustomerRecord> parentPath) {
            super(path, childPath, parentPath);
        }

        private CustomerPath(Name alias, Table<CustomerRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public CustomerPath as(String alias) {
            // Overridden so that aliasing a path keeps the CustomerPath type, and with it the Path
            // interface. The inherited as() would return a plain Customer.
            return new CustomerPath(DSL.name(alias), this);
        }

        @Override
        public CustomerPath as(Name alias) {
            return new CustomerPath(alias, this);
        }

        @Override
        public CustomerPath as(Table<?> alias) {
            return new CustomerPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased reference has no schema, so only the alias is rendered. The base table is
        // qualified with the public schema.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        return Arrays.asList(Indexes.IDX_CUSTOMER_EXTERNAL_REFERENCE);
    }

    @Override
    public Identity<CustomerRecord, Integer> getIdentity() {
        // Narrows the identity type. ID is the only column declared identity(true).
        return (Identity<CustomerRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<CustomerRecord> getPrimaryKey() {
        return Keys.CUSTOMER_PKEY;
    }

    @Override
    public List<UniqueKey<CustomerRecord>> getUniqueKeys() {
        return Arrays.asList(Keys.CUSTOMER_WORKSPACE_NAME_UNIQUE);
    }

    @Override
    public List<ForeignKey<CustomerRecord, ?>> getReferences() {
        return Arrays.asList(Keys.CUSTOMER__CUSTOMER_WORKSPACE_ID_FKEY);
    }

    /**
     * Get the implicit join path to the
     * <code>public.workspaces</code> table.
     */
    public Workspaces.WorkspacesPath workspaces() {
        // Built once per instance and reused, so repeated calls return the same path object.
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.CUSTOMER__CUSTOMER_WORKSPACE_ID_FKEY, null);

        return _workspaces;
    }

    /**
     * Get the implicit to-many join path to the
     * <code>public.opportunity_details_manual</code> table
     */
    public OpportunityDetailsManual.OpportunityDetailsManualPath opportunityDetailsManual() {
        if (_opportunityDetailsManual == null)
            _opportunityDetailsManual = new OpportunityDetailsManual.OpportunityDetailsManualPath(this, null, Keys.OPPORTUNITY_DETAILS_MANUAL__OPPORTUNITY_DETAILS_MANUAL_CUSTOMER_FKEY.getInverseKey());

        return _opportunityDetailsManual;
    }

    /**
     * Get the implicit to-many join path to the
     * <code>public.proposal_details_manual</code> table
     */
    public ProposalDetailsManual.ProposalDetailsManualPath proposalDetailsManual() {
        if (_proposalDetailsManual == null)
            _proposalDetailsManual = new ProposalDetailsManual.ProposalDetailsManualPath(this, null, Keys.PROPOSAL_DETAILS_MANUAL__PROPOSAL_DETAILS_MANUAL_CUSTOMER_FKEY.getInverseKey());

        return _proposalDetailsManual;
    }

    @Override
    public Customer as(String alias) {
        return new Customer(DSL.name(alias), this);
    }

    @Override
    public Customer as(Name alias) {
        return new Customer(alias, this);
    }

    @Override
    public Customer as(Table<?> alias) {
        return new Customer(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public Customer rename(String name) {
        // A null aliased table makes the result a new base table under the given name, not an
        // alias of customer. It keeps none of this instance's alias or condition.
        return new Customer(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Customer rename(Name name) {
        return new Customer(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public Customer rename(Table<?> name) {
        return new Customer(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Customer where(Condition condition) {
        // The qualified name is kept. When this is an alias, the filtered table wraps it;
        // otherwise the condition is attached to a base table of the same name.
        return new Customer(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Customer where(Collection<? extends Condition> conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Customer where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Customer where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Customer where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Customer where(String condition) {
        // The string is inserted as SQL text exactly as written. Values belong in the binds
        // overload so they are sent as bind parameters rather than spliced into the text.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Customer where(String condition, Object... binds) {
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Customer where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Customer whereExists(Select<?> select) {
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Customer whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
