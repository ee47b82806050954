/*
 * Describes the public.contract_details_sam_gov table to jOOQ, so queries against it can be built
 * with typed columns and results come back as ContractDetailsSamGovRecord rows. The static
 * CONTRACT_DETAILS_SAM_GOV instance is the unaliased base table. Aliases, paths and filtered
 * copies all point back to it for their column list. The entity_source column is read as the
 * EntitySource enum, and when an insert leaves it out the database fills it with a cast of
 * SAM_GOV. The alias, rename and where methods each return a new instance and leave the receiver
 * as it was. contract() builds, once per instance, a path to the Contract table for implicit joins
 * along the single foreign key.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.enums.EntitySource;
import com.calvitra.documentstore.db.tables.records.ContractDetailsSamGovRecord;

import java.time.OffsetDateTime;
import java.util.Arrays;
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
 * Entity model for {@code public.contract_details_sam_gov} table.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class ContractDetailsSamGov extends TableImpl<ContractDetailsSamGovRecord> {

    // Table objects are Serializable, so this fixes the stream version; the cached path below is
    // transient and is rebuilt by contract() after deserialization.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.contract_details_sam_gov</code>
     */
    public static final ContractDetailsSamGov CONTRACT_DETAILS_SAM_GOV = new ContractDetailsSamGov();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ContractDetailsSamGovRecord> getRecordType() {
        // jOOQ instantiates this record class for every row fetched from, or inserted into, this
        // table.
        return ContractDetailsSamGovRecord.class;
    }

    /**
     * The column <code>public.contract_details_sam_gov.id</code>.
     */
    public final TableField<ContractDetailsSamGovRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.contract_details_sam_gov.contract_id</code>.
     */
    public final TableField<ContractDetailsSamGovRecord, Integer> CONTRACT_ID = createField(DSL.name("contract_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.contract_details_sam_gov.workspace_id</code>.
     */
    public final TableField<ContractDetailsSamGovRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.contract_details_sam_gov.awarded_date</code>.
     */
    public final TableField<ContractDetailsSamGovRecord, OffsetDateTime> AWARDED_DATE = createField(DSL.name("awarded_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>public.contract_details_sam_gov.start_date</code>.
     */
    public final TableField<ContractDetailsSamGovRecord, OffsetDateTime> START_DATE = createField(DSL.name("start_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>public.contract_details_sam_gov.end_date</code>.
     */
    public final TableField<ContractDetailsSamGovRecord, OffsetDateTime> END_DATE = createField(DSL.name("end_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>public.contract_details_sam_gov.set_aside</code>.
     */
    public final TableField<ContractDetailsSamGovRecord, String> SET_ASIDE = createField(DSL.name("set_aside"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.contract_details_sam_gov.customer</code>.
     */
    public final TableField<ContractDetailsSamGovRecord, String> CUSTOMER = createField(DSL.name("customer"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.contract_details_sam_gov.creation_date</code>.
     */
    public final TableField<ContractDetailsSamGovRecord, OffsetDateTime> CREATION_DATE = createField(DSL.name("creation_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>public.contract_details_sam_gov.created_by</code>.
     */
    public final TableField<ContractDetailsSamGovRecord, String> CREATED_BY = createField(DSL.name("created_by"), SQLDataType.VARCHAR(160), this, "");

    /**
     * The column <code>public.contract_details_sam_gov.type</code>.
     */
    public final TableField<ContractDetailsSamGovRecord, String> TYPE = createField(DSL.name("type"), SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>public.contract_details_sam_gov.entity_source</code>.
     */
    public final TableField<ContractDetailsSamGovRecord, EntitySource> ENTITY_SOURCE = createField(DSL.name("entity_source"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'SAM_GOV'::entity_source"), SQLDataType.VARCHAR)).asEnumDataType(com.calvitra.documentstore.db.enums.EntitySource.class), this, "");

    // Stays null until contract() first runs; each alias or path instance caches its own, so paths
    // from different aliases never mix.
    private transient Contract.ContractPath _contract;

    /**
     * Create an aliased <code>public.contract_details_sam_gov</code> table
     * reference
     */
    private ContractDetailsSamGov(Name alias, Table<ContractDetailsSamGovRecord> aliased) {
        // A plain alias has no table-function parameters and no filter condition, so both are
        // passed as null.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // Every alias, rename and where call ends here; a null aliased means this instance is itself
    // the named base table, otherwise it renders as an alias of aliased.
    private ContractDetailsSamGov(Name alias, Table<ContractDetailsSamGovRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema is passed as null here because getSchema() supplies it; the empty comment and
        // plain table options mark an ordinary table, and a non-null where turns the instance into
        // an inline derived table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.contract_details_sam_gov</code> table
     * reference
     */
    public ContractDetailsSamGov(String alias) {
        // Aliases the shared reference instance, e.g. new ContractDetailsSamGov("d") qualifies
        // every column as d.contract_id and so on.
        this(DSL.name(alias), CONTRACT_DETAILS_SAM_GOV);
    }

    /**
     * Create an aliased <code>public.contract_details_sam_gov</code> table
     * reference
     */
    public ContractDetailsSamGov(Name alias) {
        this(alias, CONTRACT_DETAILS_SAM_GOV);
    }

    /**
     * Create a <code>public.contract_details_sam_gov</code> table reference
     */
    public ContractDetailsSamGov() {
        // Used to build the static reference instance: the real table name and no aliased target.
        this(DSL.name("contract_details_sam_gov"), null);
    }

    // Entry point for navigation from another table: childPath is set when that table holds a
    // foreign key to this one, parentPath when this one holds the key; the reference instance
    // supplies the columns.
    public <O extends org.jooq.Record> ContractDetailsSamGov(Table<O> path, ForeignKey<O, ContractDetailsSamGovRecord> childPath, InverseForeignKey<O, ContractDetailsSamGovRecord> parentPath) {
        super(path, childPath, parentPath, CONTRACT_DETAILS_SAM_GOV);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class ContractDetailsSamGovPath extends ContractDetailsSamGov implements Path<ContractDetailsSamGovRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Handed out by other tables' navigation methods so that a query can join here implicitly.
         */
        public <O extends org.jooq.Record> ContractDetailsSamGovPath(Table<O> path, ForeignKey<O, ContractDetailsSamGovRecord> childPath, InverseForeignKey<O, ContractDetailsSamGovRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Only the as() overrides below use this, so aliasing a path yields another path.
         */
        private ContractDetailsSamGovPath(Name alias, Table<ContractDetailsSamGovRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public ContractDetailsSamGovPath as(String alias) {
            // Overriding as() keeps the Path type; the inherited version would return a plain
            // table that can no longer serve as a path join.
            return new ContractDetailsSamGovPath(DSL.name(alias), this);
        }

        @Override
        public ContractDetailsSamGovPath as(Name alias) {
            return new ContractDetailsSamGovPath(alias, this);
        }

        @Override
        public ContractDetailsSamGovPath as(Table<?> alias) {
            // Only the given table's qualified name is reused as the alias; its columns are
            // ignored.
            return new ContractDetailsSamGovPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased instance reports no schema, so SQL refers to it by its bare alias instead of
        // prefixing public.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public Identity<ContractDetailsSamGovRecord, Integer> getIdentity() {
        // Narrows the superclass result to an Integer identity, matching the ID column declared
        // with identity(true).
        return (Identity<ContractDetailsSamGovRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<ContractDetailsSamGovRecord> getPrimaryKey() {
        // jOOQ uses this key to locate the row when a fetched record is stored, refreshed or
        // deleted.
        return Keys.CONTRACT_DETAILS_SAM_GOV_PKEY;
    }

    @Override
    public List<ForeignKey<ContractDetailsSamGovRecord, ?>> getReferences() {
        // The only outgoing reference is the contract_id key to Contract; contract() navigates
        // along the same key.
        return Arrays.asList(Keys.CONTRACT_DETAILS_SAM_GOV__FK_CONTRACT_DETAILS_CONTRACT_ID);
    }

    // Lazy and unsynchronized: the first call builds the path with this table as child, and later
    // calls return the cached object.
    public Contract.ContractPath contract() {
        if (_contract == null)
            _contract = new Contract.ContractPath(this, Keys.CONTRACT_DETAILS_SAM_GOV__FK_CONTRACT_DETAILS_CONTRACT_ID, null);

        return _contract;
    }

    @Override
    public ContractDetailsSamGov as(String alias) {
        // Wraps this instance, so aliasing an alias, filtered copy or path keeps its definition
        // under the new name.
        return new ContractDetailsSamGov(DSL.name(alias), this);
    }

    @Override
    public ContractDetailsSamGov as(Name alias) {
        return new ContractDetailsSamGov(alias, this);
    }

    @Override
    public ContractDetailsSamGov as(Table<?> alias) {
        return new ContractDetailsSamGov(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ContractDetailsSamGov rename(String name) {
        // Passing null as aliased makes the result a base table with the new name, so SQL uses
        // that name directly instead of an AS alias.
        return new ContractDetailsSamGov(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ContractDetailsSamGov rename(Name name) {
        return new ContractDetailsSamGov(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ContractDetailsSamGov rename(Table<?> name) {
        return new ContractDetailsSamGov(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractDetailsSamGov where(Condition condition) {
        // The filter becomes an inline derived table under the same name, e.g.
        // t.where(t.CONTRACT_ID.eq(5)) only yields rows whose contract_id is 5; an aliased
        // receiver is wrapped so that the alias survives.
        return new ContractDetailsSamGov(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractDetailsSamGov where(java.util.Collection<? extends Condition> conditions) {
        // The conditions are joined with AND before delegating; an empty collection adds no
        // restriction.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractDetailsSamGov where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractDetailsSamGov where(Field<Boolean> condition) {
        // A Boolean column or expression is used directly as the filter.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ContractDetailsSamGov where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ContractDetailsSamGov where(String condition) {
        // The text is inserted into the SQL as written and is not checked against the columns, so
        // literal values belong in the binds overload.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ContractDetailsSamGov where(String condition, Object... binds) {
        // Each ? in the text takes the next bind value in order, e.g. where("customer = ?", name).
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ContractDetailsSamGov where(String condition, QueryPart... parts) {
        // Placeholders {0}, {1} and so on in the text are replaced by the matching query parts.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractDetailsSamGov whereExists(Select<?> select) {
        // Keeps only rows for which the subquery, usually correlated to this table, returns at
        // least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractDetailsSamGov whereNotExists(Select<?> select) {
        // Keeps only rows for which the subquery returns nothing.
        return where(DSL.notExists(select));
    }
}
