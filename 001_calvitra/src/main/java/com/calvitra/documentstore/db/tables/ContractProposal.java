/*
 * Describes the public.contract_proposal table to jOOQ as two required integer columns, a primary
 * key and two foreign keys, one to contract and one to proposal. Rows that link a contract with a
 * proposal can then be queried with typed fields. CONTRACT_PROPOSAL is the base instance, and
 * alias, rename and filter calls return new instances that either wrap it or replace its name.
 * contract() and proposal() lazily build and cache the join paths for the two keys, while the
 * nested ContractProposalPath lets other tables reach this one the same way.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.Contract.ContractPath;
import com.calvitra.documentstore.db.tables.Proposal.ProposalPath;
import com.calvitra.documentstore.db.tables.records.ContractProposalRecord;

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
 * An instance is one reference to the table in a query: the base table, an alias, a renamed or
 * filtered table, or a table reached through a path.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class ContractProposal extends TableImpl<ContractProposalRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.contract_proposal</code>
     */
    public static final ContractProposal CONTRACT_PROPOSAL = new ContractProposal();

    @Override
    public Class<ContractProposalRecord> getRecordType() {
        return ContractProposalRecord.class;
    }

    /**
     * The column <code>public.contract_proposal.proposal_id</code>.
     */
    public final TableField<ContractProposalRecord, Integer> PROPOSAL_ID = createField(DSL.name("proposal_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.contract_proposal.contract_id</code>.
     */
    public final TableField<ContractProposalRecord, Integer> CONTRACT_ID = createField(DSL.name("contract_id"), SQLDataType.INTEGER.nullable(false), this, "");

    // Transient caches for the two path methods. They are null until first use, and null again
    // after deserialization.
    private transient ContractPath _contract;

    private transient ProposalPath _proposal;

    private ContractProposal(Name alias, Table<ContractProposalRecord> aliased) {
        // The explicit null Field array stands for no table parameters, and the trailing null
        // means no filter.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private ContractProposal(Name alias, Table<ContractProposalRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema is null here because getSchema reports it, and its answer depends on whether
        // this reference is aliased.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.contract_proposal</code> table reference
     */
    public ContractProposal(String alias) {
        // For example, new ContractProposal("cp") makes queries refer to cp.proposal_id and
        // cp.contract_id while reading from the base table.
        this(DSL.name(alias), CONTRACT_PROPOSAL);
    }

    /**
     * Create an aliased <code>public.contract_proposal</code> table reference
     */
    public ContractProposal(Name alias) {
        this(alias, CONTRACT_PROPOSAL);
    }

    /**
     * Create a <code>public.contract_proposal</code> table reference
     */
    public ContractProposal() {
        // With no aliased source, this is the base table rather than an alias.
        this(DSL.name("contract_proposal"), null);
    }

    public <O extends Record> ContractProposal(Table<O> path, ForeignKey<O, ContractProposalRecord> childPath, InverseForeignKey<O, ContractProposalRecord> parentPath) {
        // Path constructor: the foreign key that led here is stored as childPath or parentPath,
        // and the column list comes from CONTRACT_PROPOSAL.
        super(path, childPath, parentPath, CONTRACT_PROPOSAL);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    @SuppressWarnings({ "unchecked", "rawtypes", "this-escape" })
    public static class ContractProposalPath extends ContractProposal implements Path<ContractProposalRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> ContractProposalPath(Table<O> path, ForeignKey<O, ContractProposalRecord> childPath, InverseForeignKey<O, ContractProposalRecord> parentPath) {
            // Called from other tables' navigation methods, and passes the path arguments on
            // unchanged.
            super(path, childPath, parentPath);
        }
        private ContractProposalPath(Name alias, Table<ContractProposalRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public ContractProposalPath as(String alias) {
            // Returns the Path subtype, so an aliased path can still be used in path joins.
            return new ContractProposalPath(DSL.name(alias), this);
        }

        @Override
        public ContractProposalPath as(Name alias) {
            return new ContractProposalPath(alias, this);
        }

        @Override
        public ContractProposalPath as(Table<?> alias) {
            return new ContractProposalPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An alias renders without a schema prefix, while the base table renders as
        // public.contract_proposal.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public UniqueKey<ContractProposalRecord> getPrimaryKey() {
        return Keys.CONTRACT_PROPOSAL_PKEY;
    }

    @Override
    public List<ForeignKey<ContractProposalRecord, ?>> getReferences() {
        // The first key backs contract() and the second backs proposal(), matching the keys the
        // path methods use.
        return Arrays.asList(Keys.CONTRACT_PROPOSAL__CONTRACT_PROPOSAL_CONTRACT_ID_FKEY, Keys.CONTRACT_PROPOSAL__CONTRACT_PROPOSAL_PROPOSAL_ID_FKEY);
    }

    public ContractPath contract() {
        // The path is created once and then reused. The null parent path means the join goes from
        // this row up to its contract.
        if (_contract == null)
            _contract = new ContractPath(this, Keys.CONTRACT_PROPOSAL__CONTRACT_PROPOSAL_CONTRACT_ID_FKEY, null);

        return _contract;
    }

    public ProposalPath proposal() {
        // Uses the same caching for the key toward proposal.
        if (_proposal == null)
            _proposal = new ProposalPath(this, Keys.CONTRACT_PROPOSAL__CONTRACT_PROPOSAL_PROPOSAL_ID_FKEY, null);

        return _proposal;
    }

    @Override
    public ContractProposal as(String alias) {
        // Wrapping this instance keeps whatever this reference already points to, now under the
        // new name.
        return new ContractProposal(DSL.name(alias), this);
    }

    @Override
    public ContractProposal as(Name alias) {
        return new ContractProposal(alias, this);
    }

    @Override
    public ContractProposal as(Table<?> alias) {
        return new ContractProposal(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ContractProposal rename(String name) {
        // A null source makes the result a separate table with the new name, not an alias. For
        // example, rename("contract_proposal_old") renders as public.contract_proposal_old.
        return new ContractProposal(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ContractProposal rename(Name name) {
        return new ContractProposal(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ContractProposal rename(Table<?> name) {
        return new ContractProposal(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractProposal where(Condition condition) {
        // An unaliased reference passes no source, so the derived table keeps the base name. An
        // aliased one wraps this, so its alias name is kept.
        return new ContractProposal(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractProposal where(Collection<? extends Condition> conditions) {
        // Combines the conditions with AND before delegating, so for two conditions a and b the
        // filter becomes a AND b.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractProposal where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractProposal where(Field<Boolean> condition) {
        // Turns a boolean field into a condition so that it can take the where(Condition) path.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ContractProposal where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ContractProposal where(String condition) {
        // The string becomes part of the SQL verbatim, without bind parameters.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ContractProposal where(String condition, Object... binds) {
        // Values in binds are bound in order to the ? markers in the string.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ContractProposal where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractProposal whereExists(Select<?> select) {
        // Keeps only rows for which the subquery yields a row, and the subquery may refer to this
        // table's columns.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractProposal whereNotExists(Select<?> select) {
        // Keeps only rows for which the subquery yields nothing.
        return where(DSL.notExists(select));
    }
}
