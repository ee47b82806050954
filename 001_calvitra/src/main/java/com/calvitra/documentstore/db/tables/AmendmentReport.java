/*
 * Describes the public.amendment_report table to jOOQ: its columns as typed fields, its primary
 * key, one index, and the join paths to the tables that reference it. Queries start from the
 * shared AMENDMENT_REPORT instance or an alias of it. The as, rename and where methods never
 * change the object they are called on; each one builds a new object through the private
 * constructors. Each join-path accessor builds its path object on the first call and caches it in
 * a transient field. The three many-to-many accessors go through a cached to-many path to a link
 * table and then on to the far table.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.CommentTarget.CommentTargetPath;
import com.calvitra.documentstore.db.tables.MiscAnalysis.MiscAnalysisPath;
import com.calvitra.documentstore.db.tables.MiscAnalysisAmendment.MiscAnalysisAmendmentPath;
import com.calvitra.documentstore.db.tables.Opportunity.OpportunityPath;
import com.calvitra.documentstore.db.tables.OpportunityAmendment.OpportunityAmendmentPath;
import com.calvitra.documentstore.db.tables.Proposal.ProposalPath;
import com.calvitra.documentstore.db.tables.ProposalAmendment.ProposalAmendmentPath;
import com.calvitra.documentstore.db.tables.records.AmendmentReportRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Identity;
import org.jooq.Index;
import org.jooq.InverseForeignKey;
import org.jooq.JSONB;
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
 * Bound to AmendmentReportRecord, so rows fetched through this table come back as that record
 * type, as getRecordType declares.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class AmendmentReport extends TableImpl<AmendmentReportRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The singleton instance of <code>public.amendment_report</code>
     */
    public static final AmendmentReport AMENDMENT_REPORT = new AmendmentReport();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<AmendmentReportRecord> getRecordType() {
        return AmendmentReportRecord.class;
    }

    /**
     * The column <code>public.amendment_report.id</code>.
     */
    public final TableField<AmendmentReportRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.amendment_report.name</code>.
     */
    public final TableField<AmendmentReportRecord, String> NAME = createField(DSL.name("name"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.amendment_report.created_date</code>.
     */
    public final TableField<AmendmentReportRecord, LocalDateTime> CREATED_DATE = createField(DSL.name("created_date"), SQLDataType.LOCALDATETIME(6).defaultValue(DSL.field(DSL.raw("CURRENT_DATE"), SQLDataType.LOCALDATETIME)), this, "");

    /**
     * The column <code>public.amendment_report.status</code>.
     */
    public final TableField<AmendmentReportRecord, String> STATUS = createField(DSL.name("status"), SQLDataType.VARCHAR(20), this, "");

    /**
     * The column <code>public.amendment_report.compare_results</code>.
     */
    public final TableField<AmendmentReportRecord, JSONB> COMPARE_RESULTS = createField(DSL.name("compare_results"), SQLDataType.JSONB, this, "");

    /**
     * The column <code>public.amendment_report.file_type</code>.
     */
    public final TableField<AmendmentReportRecord, String> FILE_TYPE = createField(DSL.name("file_type"), SQLDataType.VARCHAR(15), this, "");

    /**
     * The column <code>public.amendment_report.created_by</code>.
     */
    public final TableField<AmendmentReportRecord, String> CREATED_BY = createField(DSL.name("created_by"), SQLDataType.VARCHAR(160).nullable(false), this, "");

    /**
     * The column <code>public.amendment_report.locked</code>.
     */
    public final TableField<AmendmentReportRecord, Boolean> LOCKED = createField(DSL.name("locked"), SQLDataType.BOOLEAN.defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>public.amendment_report.updated_by</code>.
     */
    public final TableField<AmendmentReportRecord, String> UPDATED_BY = createField(DSL.name("updated_by"), SQLDataType.VARCHAR(160), this, "");

    /**
     * The column <code>public.amendment_report.last_updated</code>.
     */
    public final TableField<AmendmentReportRecord, LocalDateTime> LAST_UPDATED = createField(DSL.name("last_updated"), SQLDataType.LOCALDATETIME(6), this, "");

    // Alias constructor with no parameters and no filter; aliased is null for the base table and
    // is the wrapped table when this object is an alias.
    private AmendmentReport(Name alias, Table<AmendmentReportRecord> aliased) {
        this(alias, aliased, null, null);
    }

    // Every constructor except the path one ends here; a non-null where turns the reference into
    // an inline derived table filtered by that condition, and the empty comment and plain table
    // options keep it an ordinary table.
    private AmendmentReport(Name alias, Table<AmendmentReportRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.amendment_report</code> table reference
     */
    public AmendmentReport(String alias) {
        // Wraps the string in a Name and aliases the singleton, so new AmendmentReport("ar")
        // refers to amendment_report under the alias ar.
        this(DSL.name(alias), AMENDMENT_REPORT);
    }

    /**
     * Create an aliased <code>public.amendment_report</code> table reference
     */
    public AmendmentReport(Name alias) {
        this(alias, AMENDMENT_REPORT);
    }

    /**
     * Create a <code>public.amendment_report</code> table reference
     */
    public AmendmentReport() {
        // A null aliased table makes this object the base table itself; this is also how the
        // AMENDMENT_REPORT singleton is built.
        this(DSL.name("amendment_report"), null);
    }

    // Used when another table navigates here: childPath is given when that table holds the foreign
    // key into amendment_report, parentPath when amendment_report holds the key; AMENDMENT_REPORT
    // supplies the column definitions.
    public <O extends Record> AmendmentReport(Table<O> path, ForeignKey<O, AmendmentReportRecord> childPath, InverseForeignKey<O, AmendmentReportRecord> parentPath) {
        super(path, childPath, parentPath, AMENDMENT_REPORT);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class AmendmentReportPath extends AmendmentReport implements Path<AmendmentReportRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Built by another table's join accessor and forwarded unchanged to the public path
         * constructor above.
         */
        public <O extends Record> AmendmentReportPath(Table<O> path, ForeignKey<O, AmendmentReportRecord> childPath, InverseForeignKey<O, AmendmentReportRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Alias constructor for the path variant, reached only from its as methods below.
         */
        private AmendmentReportPath(Name alias, Table<AmendmentReportRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * These overrides return AmendmentReportPath rather than AmendmentReport, so an aliased
         * path still implements Path and can still be used in path-based joins.
         */
        @Override
        public AmendmentReportPath as(String alias) {
            return new AmendmentReportPath(DSL.name(alias), this);
        }

        @Override
        public AmendmentReportPath as(Name alias) {
            return new AmendmentReportPath(alias, this);
        }

        @Override
        public AmendmentReportPath as(Table<?> alias) {
            return new AmendmentReportPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased reference reports no schema, so it is named by its alias alone; only the
        // unaliased table is qualified with the public schema.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // IDX_AMENDMENT_REPORT_UPDATED_BY is the only index this table reports.
        return Arrays.asList(Indexes.IDX_AMENDMENT_REPORT_UPDATED_BY);
    }

    @Override
    public Identity<AmendmentReportRecord, Integer> getIdentity() {
        // The superclass finds the identity through the fields, and ID is the only column declared
        // identity(true); the cast only narrows the type to Integer to match ID.
        return (Identity<AmendmentReportRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<AmendmentReportRecord> getPrimaryKey() {
        return Keys.AMENDMENT_REPORT_PKEY;
    }

    // Transient, so it is not serialized; after deserialization it starts as null and is rebuilt
    // on the next commentTarget call.
    private transient CommentTargetPath _commentTarget;

    /**
     * Get the implicit to-many join path to the
     * <code>public.comment_target</code> table
     */
    public CommentTargetPath commentTarget() {
        // Built on the first call only; a null childPath plus the inverse of comment_target's
        // foreign key means the key lives in comment_target and points here, which makes this a
        // to-many join.
        if (_commentTarget == null)
            _commentTarget = new CommentTargetPath(this, null, Keys.COMMENT_TARGET__COMMENT_TARGET_AMENDMENT_FK.getInverseKey());

        // Every later call returns this same cached instance.
        return _commentTarget;
    }

    private transient MiscAnalysisAmendmentPath _miscAnalysisAmendment;

    /**
     * Get the implicit to-many join path to the
     * <code>public.misc_analysis_amendment</code> table
     */
    public MiscAnalysisAmendmentPath miscAnalysisAmendment() {
        // Same lazy pattern for misc_analysis_amendment; this cached path is also the first hop of
        // miscAnalysis().
        if (_miscAnalysisAmendment == null)
            _miscAnalysisAmendment = new MiscAnalysisAmendmentPath(this, null, Keys.MISC_ANALYSIS_AMENDMENT__MISC_ANALYSIS_AMENDMENT_REPORT_FK.getInverseKey());

        return _miscAnalysisAmendment;
    }

    private transient OpportunityAmendmentPath _opportunityAmendment;

    /**
     * Get the implicit to-many join path to the
     * <code>public.opportunity_amendment</code> table
     */
    public OpportunityAmendmentPath opportunityAmendment() {
        // Lazy path to opportunity_amendment, built from the inverse of its foreign key into this
        // table; opportunity() reuses it.
        if (_opportunityAmendment == null)
            _opportunityAmendment = new OpportunityAmendmentPath(this, null, Keys.OPPORTUNITY_AMENDMENT__OPPORTUNITY_AMENDMENT_AMENDMENT_REPORT_ID_FKEY.getInverseKey());

        return _opportunityAmendment;
    }

    private transient ProposalAmendmentPath _proposalAmendment;

    /**
     * Get the implicit to-many join path to the
     * <code>public.proposal_amendment</code> table
     */
    public ProposalAmendmentPath proposalAmendment() {
        // Lazy path to proposal_amendment, built the same way; proposal() reuses it.
        if (_proposalAmendment == null)
            _proposalAmendment = new ProposalAmendmentPath(this, null, Keys.PROPOSAL_AMENDMENT__PROPOSAL_AMENDMENT_AMENDMENT_REPORT_ID_FKEY.getInverseKey());

        return _proposalAmendment;
    }

    /**
     * Get the implicit many-to-many join path to the
     * <code>public.misc_analysis</code> table
     */
    public MiscAnalysisPath miscAnalysis() {
        // Not cached itself; it asks the cached link-table path for its path to misc_analysis, so
        // the join runs amendment_report to misc_analysis_amendment to misc_analysis.
        return miscAnalysisAmendment().miscAnalysis();
    }

    /**
     * Get the implicit many-to-many join path to the
     * <code>public.opportunity</code> table
     */
    public OpportunityPath opportunity() {
        // Same two-hop route through opportunity_amendment to opportunity.
        return opportunityAmendment().opportunity();
    }

    /**
     * Get the implicit many-to-many join path to the
     * <code>public.proposal</code> table
     */
    public ProposalPath proposal() {
        // Same two-hop route through proposal_amendment to proposal.
        return proposalAmendment().proposal();
    }

    @Override
    public AmendmentReport as(String alias) {
        // Aliases this object rather than the singleton, so an already aliased or filtered
        // reference is the one that gets wrapped.
        return new AmendmentReport(DSL.name(alias), this);
    }

    @Override
    public AmendmentReport as(Name alias) {
        return new AmendmentReport(alias, this);
    }

    @Override
    public AmendmentReport as(Table<?> alias) {
        return new AmendmentReport(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public AmendmentReport rename(String name) {
        // Passes null as the aliased table, so the result is a base table under the new name with
        // the same columns, not an alias of amendment_report.
        return new AmendmentReport(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public AmendmentReport rename(Name name) {
        return new AmendmentReport(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public AmendmentReport rename(Table<?> name) {
        return new AmendmentReport(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public AmendmentReport where(Condition condition) {
        // Keeps the current qualified name. An aliased reference is wrapped so its alias survives,
        // while an unaliased one passes null so the filter sits on the base table directly; the
        // parameters argument stays null.
        return new AmendmentReport(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public AmendmentReport where(Collection<? extends Condition> conditions) {
        // Combines the conditions with AND and then calls where(Condition); an empty collection
        // gives jOOQ's no-op condition.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public AmendmentReport where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public AmendmentReport where(Field<Boolean> condition) {
        // Turns a boolean column or expression into a condition and then filters as above.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public AmendmentReport where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public AmendmentReport where(String condition) {
        // The text becomes part of the SQL exactly as written.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public AmendmentReport where(String condition, Object... binds) {
        // Each ? in the text is matched, in order, with one value from binds, and those values are
        // sent as bind values.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public AmendmentReport where(String condition, QueryPart... parts) {
        // Placeholders {0}, {1} and so on in the text are replaced by the query parts at those
        // positions.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public AmendmentReport whereExists(Select<?> select) {
        // Keeps only rows for which the given subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public AmendmentReport whereNotExists(Select<?> select) {
        // Keeps only rows for which the given subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
