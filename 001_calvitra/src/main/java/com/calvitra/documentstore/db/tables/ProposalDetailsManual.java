/*
 * Describes the proposal_details_manual table to jOOQ so that queries can refer to it, its five
 * columns, its keys and its indexes in a typed way. One shared instance, PROPOSAL_DETAILS_MANUAL,
 * stands for the table itself. Every alias, rename or where call builds a new instance and leaves
 * the one it was called on unchanged. Aliased copies point back at the table they alias. The
 * customer() and proposal() paths follow the two foreign keys, and each is created once per
 * instance and then reused.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.ProposalDetailsManualRecord;

import java.time.OffsetDateTime;
import java.util.Arrays;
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
 * The table <code>public.proposal_details_manual</code>.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class ProposalDetailsManual extends TableImpl<ProposalDetailsManualRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>proposal_details_manual</code>
     */
    public static final ProposalDetailsManual PROPOSAL_DETAILS_MANUAL = new ProposalDetailsManual();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ProposalDetailsManualRecord> getRecordType() {
        return ProposalDetailsManualRecord.class;
    }

    /**
     * The column <code>proposal_details_manual.id</code>.
     */
    public final TableField<ProposalDetailsManualRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>proposal_details_manual.proposal_id</code>.
     */
    public final TableField<ProposalDetailsManualRecord, Integer> PROPOSAL_ID = createField(DSL.name("proposal_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>proposal_details_manual.customer_id</code>.
     */
    public final TableField<ProposalDetailsManualRecord, Integer> CUSTOMER_ID = createField(DSL.name("customer_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>proposal_details_manual.external_link</code>.
     */
    public final TableField<ProposalDetailsManualRecord, String> EXTERNAL_LINK = createField(DSL.name("external_link"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>proposal_details_manual.due_date</code>.
     */
    public final TableField<ProposalDetailsManualRecord, OffsetDateTime> DUE_DATE = createField(DSL.name("due_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    // Used for plain aliases and renames. It adds no table parameters and no filter condition.
    private ProposalDetailsManual(Name alias, Table<ProposalDetailsManualRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // Schema is passed as null here because getSchema supplies it. A non-null where condition
    // turns the instance into an inline derived table that carries that filter.
    private ProposalDetailsManual(Name alias, Table<ProposalDetailsManualRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>proposal_details_manual</code> table reference
     */
    public ProposalDetailsManual(String alias) {
        // Wraps the string in a Name, so an alias such as "pdm" is rendered as the identifier pdm
        // aliasing the shared table.
        this(DSL.name(alias), PROPOSAL_DETAILS_MANUAL);
    }

    /**
     * Create an aliased <code>proposal_details_manual</code> table reference
     */
    public ProposalDetailsManual(Name alias) {
        this(alias, PROPOSAL_DETAILS_MANUAL);
    }

    /**
     * Create a <code>proposal_details_manual</code> table reference
     */
    public ProposalDetailsManual() {
        // Passing null as the aliased table makes this instance the base table under its real name
        // rather than an alias of another table.
        this(DSL.name("proposal_details_manual"), null);
    }

    public <O extends org.jooq.Record> ProposalDetailsManual(Table<O> path, ForeignKey<O, ProposalDetailsManualRecord> childPath, InverseForeignKey<O, ProposalDetailsManualRecord> parentPath) {
        // Builds a reference reached through a foreign-key path from table O. Either childPath or
        // parentPath describes how the join is made, and PROPOSAL_DETAILS_MANUAL supplies the
        // column and key layout.
        super(path, childPath, parentPath, PROPOSAL_DETAILS_MANUAL);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class ProposalDetailsManualPath extends ProposalDetailsManual implements Path<ProposalDetailsManualRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Called by other tables' path accessors when they follow a key into this table.
         */
        public <O extends org.jooq.Record> ProposalDetailsManualPath(Table<O> path, ForeignKey<O, ProposalDetailsManualRecord> childPath, InverseForeignKey<O, ProposalDetailsManualRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private ProposalDetailsManualPath(Name alias, Table<ProposalDetailsManualRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * Overridden so that aliasing a path keeps the Path type instead of falling back to a
         * plain ProposalDetailsManual.
         */
        @Override
        public ProposalDetailsManualPath as(String alias) {
            return new ProposalDetailsManualPath(DSL.name(alias), this);
        }

        @Override
        public ProposalDetailsManualPath as(Name alias) {
            return new ProposalDetailsManualPath(alias, this);
        }

        @Override
        public ProposalDetailsManualPath as(Table<?> alias) {
            // Only the other table's qualified name is used as the new alias; its columns are
            // ignored.
            return new ProposalDetailsManualPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased reference reports no schema, so it is rendered by its alias alone, while the
        // base table belongs to PUBLIC.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Declares the due_date and proposal indexes that exist on the table. Queries run the same
        // without this list.
        return Arrays.asList(Indexes.IDX_PROP_DETAILS_MANUAL_DUE_DATE, Indexes.IDX_PROP_DETAILS_MANUAL_PROPOSAL);
    }

    @Override
    public Identity<ProposalDetailsManualRecord, Integer> getIdentity() {
        // The identity comes from the ID column, declared with identity(true); the cast only
        // narrows the generic type to Integer.
        return (Identity<ProposalDetailsManualRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<ProposalDetailsManualRecord> getPrimaryKey() {
        return Keys.PROPOSAL_DETAILS_MANUAL_PKEY;
    }

    @Override
    public List<ForeignKey<ProposalDetailsManualRecord, ?>> getReferences() {
        // Lists both outgoing foreign keys, customer and proposal_id. The same constants drive the
        // customer() and proposal() paths below.
        return Arrays.asList(Keys.PROPOSAL_DETAILS_MANUAL__PROPOSAL_DETAILS_MANUAL_CUSTOMER_FKEY, Keys.PROPOSAL_DETAILS_MANUAL__PROPOSAL_DETAILS_MANUAL_PROPOSAL_ID_FKEY);
    }

    // Cached per instance and transient, so after deserialization it is null again and is rebuilt
    // on the next call.
    private transient Customer.CustomerPath _customer;

    /**
     * Get the implicit join path to the <code>public.customer</code> table.
     */
    public Customer.CustomerPath customer() {
        // Built lazily with this instance as the child side of the customer foreign key, so every
        // customer() call on one instance returns the same path object.
        if (_customer == null)
            _customer = new Customer.CustomerPath(this, Keys.PROPOSAL_DETAILS_MANUAL__PROPOSAL_DETAILS_MANUAL_CUSTOMER_FKEY, null);

        return _customer;
    }

    private transient Proposal.ProposalPath _proposal;

    /**
     * Get the implicit join path to the <code>public.proposal</code> table.
     */
    public Proposal.ProposalPath proposal() {
        // Same lazy caching as customer(), but following the proposal_id foreign key to the
        // proposal table.
        if (_proposal == null)
            _proposal = new Proposal.ProposalPath(this, Keys.PROPOSAL_DETAILS_MANUAL__PROPOSAL_DETAILS_MANUAL_PROPOSAL_ID_FKEY, null);

        return _proposal;
    }

    @Override
    public ProposalDetailsManual as(String alias) {
        // Returns a new aliased instance whose source is this instance, so aliasing an alias nests
        // the references.
        return new ProposalDetailsManual(DSL.name(alias), this);
    }

    @Override
    public ProposalDetailsManual as(Name alias) {
        return new ProposalDetailsManual(alias, this);
    }

    @Override
    public ProposalDetailsManual as(Table<?> alias) {
        return new ProposalDetailsManual(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalDetailsManual rename(String name) {
        // Unlike as(), passing null as the aliased table gives a standalone table under the new
        // name instead of an alias of this one.
        return new ProposalDetailsManual(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalDetailsManual rename(Name name) {
        return new ProposalDetailsManual(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalDetailsManual rename(Table<?> name) {
        return new ProposalDetailsManual(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalDetailsManual where(Condition condition) {
        // Keeps the current name and, only when this instance is an alias, keeps it as the source.
        // For example, new ProposalDetailsManual("p").where(c) stays aliased as p, while
        // PROPOSAL_DETAILS_MANUAL.where(c) stays the base table with filter c.
        return new ProposalDetailsManual(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalDetailsManual where(java.util.Collection<? extends Condition> conditions) {
        // Combines all conditions with AND. The usual jOOQ behaviour for an empty collection is a
        // no-op true condition.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalDetailsManual where(Condition... conditions) {
        // Same AND combination as the collection form, applied to the varargs array.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalDetailsManual where(Field<Boolean> condition) {
        // Wraps a boolean column or expression as a condition, so a row passes where it is true.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalDetailsManual where(SQL condition) {
        // Plain SQL is inserted as given, so the text must be valid SQL for the target database.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalDetailsManual where(String condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalDetailsManual where(String condition, Object... binds) {
        // The binds are passed as bind values for the plain SQL text rather than being spliced
        // into it as text.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalDetailsManual where(String condition, QueryPart... parts) {
        // Each QueryPart is rendered in its own syntax inside the plain SQL template.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalDetailsManual whereExists(Select<?> select) {
        // Keeps only rows for which the subquery returns at least one row. A correlated subquery
        // can refer to this instance's columns.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalDetailsManual whereNotExists(Select<?> select) {
        // The inverse of whereExists: keeps only rows for which the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
