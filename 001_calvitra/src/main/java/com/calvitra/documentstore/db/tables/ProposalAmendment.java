/*
 * Describes the public.proposal_amendment table to jOOQ. It has two required integer columns,
 * proposal_id and amendment_report_id, and each is a foreign key to its own parent table, under a
 * primary key defined in Keys. The shared PROPOSAL_AMENDMENT instance stands for the base table.
 * as, rename and every where overload return a new instance and leave the current one unchanged.
 * Join paths to both parents are built on first request and cached per instance.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.ProposalAmendmentRecord;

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
 * Only metadata lives here: record type, columns, keys, schema, and factory overrides that keep
 * each derived table typed as ProposalAmendment, while query rendering comes from TableImpl.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class ProposalAmendment extends TableImpl<ProposalAmendmentRecord> {

    // Fixed serialization version; the cached join paths are transient, so a deserialized instance
    // starts with them null and rebuilds them on the next call.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.proposal_amendment</code>
     */
    public static final ProposalAmendment PROPOSAL_AMENDMENT = new ProposalAmendment();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ProposalAmendmentRecord> getRecordType() {
        return ProposalAmendmentRecord.class;
    }

    /**
     * The column <code>public.proposal_amendment.proposal_id</code>.
     */
    public final TableField<ProposalAmendmentRecord, Integer> PROPOSAL_ID = createField(DSL.name("proposal_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.proposal_amendment.amendment_report_id</code>.
     */
    public final TableField<ProposalAmendmentRecord, Integer> AMENDMENT_REPORT_ID = createField(DSL.name("amendment_report_id"), SQLDataType.INTEGER.nullable(false), this, "");

    // Cache for amendmentReport(), filled on the first call and reused after that; each new alias,
    // renamed or filtered copy starts with its own empty cache.
    private transient AmendmentReport.AmendmentReportPath _amendmentReport;

    /**
     * Get the implicit join path to the <code>public.amendment_report</code>
     * table
     */
    public AmendmentReport.AmendmentReportPath amendmentReport() {
        // Only the child-side foreign key from amendment_report_id is given and the inverse key is
        // null, so the path runs from this row to the amendment_report row it references.
        if (_amendmentReport == null)
            _amendmentReport = new AmendmentReport.AmendmentReportPath(this, Keys.PROPOSAL_AMENDMENT__PROPOSAL_AMENDMENT_AMENDMENT_REPORT_ID_FKEY, null);

        return _amendmentReport;
    }

    // Same lazy cache as above, for the proposal() path.
    private transient Proposal.ProposalPath _proposal;

    /**
     * Get the implicit join path to the <code>public.proposal</code> table
     */
    public Proposal.ProposalPath proposal() {
        // Built from the proposal_id foreign key; repeated calls on the same instance return the
        // same path object.
        if (_proposal == null)
            _proposal = new Proposal.ProposalPath(this, Keys.PROPOSAL_AMENDMENT__PROPOSAL_AMENDMENT_PROPOSAL_ID_FKEY, null);

        return _proposal;
    }

    private ProposalAmendment(Name alias, Table<ProposalAmendmentRecord> aliased) {
        // No parameters and no filter, so the result is an unfiltered table under alias that
        // stands for aliased.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private ProposalAmendment(Name alias, Table<ProposalAmendmentRecord> aliased, Field<?>[] parameters, Condition where) {
        // The null schema argument is covered by the getSchema() override; a non-null where turns
        // the instance into an inline derived table filtered by that condition.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.proposal_amendment</code> table reference
     */
    public ProposalAmendment(String alias) {
        this(DSL.name(alias), PROPOSAL_AMENDMENT);
    }

    /**
     * Create an aliased <code>public.proposal_amendment</code> table reference
     */
    public ProposalAmendment(Name alias) {
        this(alias, PROPOSAL_AMENDMENT);
    }

    /**
     * Create a <code>public.proposal_amendment</code> table reference
     */
    public ProposalAmendment() {
        // A null aliased table makes aliased() false, so this instance reports schema public.
        this(DSL.name("proposal_amendment"), null);
    }

    public <O extends Record> ProposalAmendment(Table<O> path, ForeignKey<O, ProposalAmendmentRecord> childPath, InverseForeignKey<O, ProposalAmendmentRecord> parentPath) {
        // Builds the table reached from path through childPath or parentPath; PROPOSAL_AMENDMENT
        // is passed as the aliased table so columns and keys match the base table.
        super(path, childPath, parentPath, PROPOSAL_AMENDMENT);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class ProposalAmendmentPath extends ProposalAmendment implements Path<ProposalAmendmentRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> ProposalAmendmentPath(Table<O> path, ForeignKey<O, ProposalAmendmentRecord> childPath, InverseForeignKey<O, ProposalAmendmentRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private ProposalAmendmentPath(Name alias, Table<ProposalAmendmentRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public ProposalAmendmentPath as(String alias) {
            // These overrides keep the Path type after aliasing, so the alias can still be used in
            // path expressions.
            return new ProposalAmendmentPath(DSL.name(alias), this);
        }

        @Override
        public ProposalAmendmentPath as(Name alias) {
            return new ProposalAmendmentPath(alias, this);
        }

        @Override
        public ProposalAmendmentPath as(Table<?> alias) {
            return new ProposalAmendmentPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Example: PROPOSAL_AMENDMENT reports PUBLIC, while PROPOSAL_AMENDMENT.as("pa") reports
        // null because it is aliased.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public UniqueKey<ProposalAmendmentRecord> getPrimaryKey() {
        return Keys.PROPOSAL_AMENDMENT_PKEY;
    }

    @Override
    public List<ForeignKey<ProposalAmendmentRecord, ?>> getReferences() {
        // A fresh list is built on each call, with the amendment_report key first and the proposal
        // key second.
        return Arrays.asList(Keys.PROPOSAL_AMENDMENT__PROPOSAL_AMENDMENT_AMENDMENT_REPORT_ID_FKEY, Keys.PROPOSAL_AMENDMENT__PROPOSAL_AMENDMENT_PROPOSAL_ID_FKEY);
    }

    @Override
    public ProposalAmendment as(String alias) {
        return new ProposalAmendment(DSL.name(alias), this);
    }

    @Override
    public ProposalAmendment as(Name alias) {
        return new ProposalAmendment(alias, this);
    }

    @Override
    public ProposalAmendment as(Table<?> alias) {
        // Only the other table's qualified name is taken as the alias; its columns and keys are
        // ignored.
        return new ProposalAmendment(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalAmendment rename(String name) {
        // Unlike as(), the aliased table is null, so the result is a base table under the new name
        // and still reports schema public.
        return new ProposalAmendment(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalAmendment rename(Name name) {
        return new ProposalAmendment(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalAmendment rename(Table<?> name) {
        return new ProposalAmendment(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalAmendment where(Condition condition) {
        // Every where overload ends here. The copy keeps the qualified name. An aliased table
        // passes itself, so the alias and its target survive, while a base table passes null and
        // stays unaliased.
        return new ProposalAmendment(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalAmendment where(Collection<? extends Condition> conditions) {
        // Joins all conditions with AND, e.g. [a, b] becomes a AND b.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalAmendment where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalAmendment where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalAmendment where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalAmendment where(String condition) {
        // Plain SQL text is placed into the query as written; the binds overload below passes
        // values as bind variables for its ? placeholders.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalAmendment where(String condition, Object... binds) {
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalAmendment where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalAmendment whereExists(Select<?> select) {
        // Filters rows by EXISTS over select, which may refer to this table to correlate.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalAmendment whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
