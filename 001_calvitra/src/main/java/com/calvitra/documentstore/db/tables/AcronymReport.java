/*
 * Describes the public.acronym_report table to jOOQ: its typed columns, identity id, primary key,
 * one index and one outgoing foreign key to public.nextgen_document. The shared ACRONYM_REPORT
 * instance is the unaliased base. Aliasing, renaming and where(...) each return a new instance
 * built through the same private constructor, and all where overloads reduce to where(Condition).
 * Join paths are created lazily and cached per instance. nextgenDocument() follows the outgoing
 * key to a single parent. The comment_target, misc_analysis_acronym and proposal_acronym paths
 * follow those tables' keys back to this table, and miscAnalysis() and proposal() go further
 * through the two link tables.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.AcronymReportRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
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
 * Only id, created_by and nextgen_document_id are NOT NULL. Id is an identity column, so an insert
 * can leave it out and let the database assign it. Created_date, locked and acronym_ignore_hash
 * have database defaults that apply when an insert omits them; last_updated and updated_by have
 * none.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class AcronymReport extends TableImpl<AcronymReportRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.acronym_report</code>
     */
    public static final AcronymReport ACRONYM_REPORT = new AcronymReport();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<AcronymReportRecord> getRecordType() {
        return AcronymReportRecord.class;
    }

    /**
     * The column <code>public.acronym_report.id</code>.
     */
    public final TableField<AcronymReportRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.acronym_report.name</code>.
     */
    public final TableField<AcronymReportRecord, String> NAME = createField(DSL.name("name"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.acronym_report.created_date</code>.
     */
    public final TableField<AcronymReportRecord, LocalDateTime> CREATED_DATE = createField(DSL.name("created_date"), SQLDataType.LOCALDATETIME(6).defaultValue(DSL.field(DSL.raw("CURRENT_DATE"), SQLDataType.LOCALDATETIME)), this, "");

    /**
     * The column <code>public.acronym_report.created_by</code>.
     */
    public final TableField<AcronymReportRecord, String> CREATED_BY = createField(DSL.name("created_by"), SQLDataType.VARCHAR(160).nullable(false), this, "");

    /**
     * The column <code>public.acronym_report.status</code>.
     */
    public final TableField<AcronymReportRecord, String> STATUS = createField(DSL.name("status"), SQLDataType.VARCHAR(20), this, "");

    /**
     * The column <code>public.acronym_report.nextgen_document_id</code>.
     */
    public final TableField<AcronymReportRecord, Integer> NEXTGEN_DOCUMENT_ID = createField(DSL.name("nextgen_document_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.acronym_report.acronym_results</code>.
     */
    public final TableField<AcronymReportRecord, JSONB> ACRONYM_RESULTS = createField(DSL.name("acronym_results"), SQLDataType.JSONB, this, "");

    /**
     * The column <code>public.acronym_report.locked</code>.
     */
    public final TableField<AcronymReportRecord, Boolean> LOCKED = createField(DSL.name("locked"), SQLDataType.BOOLEAN.defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>public.acronym_report.updated_by</code>.
     */
    public final TableField<AcronymReportRecord, String> UPDATED_BY = createField(DSL.name("updated_by"), SQLDataType.VARCHAR(160), this, "");

    /**
     * The column <code>public.acronym_report.last_updated</code>.
     */
    public final TableField<AcronymReportRecord, LocalDateTime> LAST_UPDATED = createField(DSL.name("last_updated"), SQLDataType.LOCALDATETIME(6), this, "");

    /**
     * The column <code>public.acronym_report.acronym_ignore_hash</code>.
     */
    public final TableField<AcronymReportRecord, String> ACRONYM_IGNORE_HASH = createField(DSL.name("acronym_ignore_hash"), SQLDataType.VARCHAR(255).defaultValue(DSL.field(DSL.raw("''::character varying"), SQLDataType.VARCHAR)), this, "");

    // Join paths, one per related table. Each starts null, is filled by its accessor on the first
    // call and is reused afterwards. Being transient, they are not serialized and are rebuilt
    // after deserialization.
    private transient NextgenDocument.NextgenDocumentPath _nextgenDocument;
    private transient CommentTarget.CommentTargetPath _commentTarget;
    private transient MiscAnalysisAcronym.MiscAnalysisAcronymPath _miscAnalysisAcronym;
    private transient ProposalAcronym.ProposalAcronymPath _proposalAcronym;

    private AcronymReport(Name alias, Table<AcronymReportRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // Every alias, rename and where constructor ends here. A null aliased table means a base
    // table, and a non-null condition makes it a filtered derived table.
    private AcronymReport(Name alias, Table<AcronymReportRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.acronym_report</code> table reference
     */
    public AcronymReport(String alias) {
        // Aliases the shared instance; because the result is aliased, getSchema() returns null and
        // its columns are qualified by the alias alone.
        this(DSL.name(alias), ACRONYM_REPORT);
    }

    /**
     * Create an aliased <code>public.acronym_report</code> table reference
     */
    public AcronymReport(Name alias) {
        this(alias, ACRONYM_REPORT);
    }

    /**
     * Create a <code>public.acronym_report</code> table reference
     */
    public AcronymReport() {
        // A null aliased table marks the unaliased base; ACRONYM_REPORT itself is built here.
        this(DSL.name("acronym_report"), null);
    }

    // Entry point for path instances created by other tables' accessors. The key arguments
    // describe how path's table links to this one, and ACRONYM_REPORT stays the underlying table.
    public <O extends org.jooq.Record> AcronymReport(Table<O> path, ForeignKey<O, AcronymReportRecord> childPath, InverseForeignKey<O, AcronymReportRecord> parentPath) {
        super(path, childPath, parentPath, ACRONYM_REPORT);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class AcronymReportPath extends AcronymReport implements Path<AcronymReportRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends org.jooq.Record> AcronymReportPath(Table<O> path, ForeignKey<O, AcronymReportRecord> childPath, InverseForeignKey<O, AcronymReportRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Lets the as(...) overrides below return an aliased AcronymReportPath, so aliasing a path
         * keeps it usable as a Path.
         */
        private AcronymReportPath(Name alias, Table<AcronymReportRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public AcronymReportPath as(String alias) {
            return new AcronymReportPath(DSL.name(alias), this);
        }

        @Override
        public AcronymReportPath as(Name alias) {
            return new AcronymReportPath(alias, this);
        }

        @Override
        public AcronymReportPath as(Table<?> alias) {
            return new AcronymReportPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // The single index reported in this table's metadata.
        return Arrays.asList(Indexes.IDX_ACRONYM_REPORT_UPDATED_BY);
    }

    @Override
    public Identity<AcronymReportRecord, Integer> getIdentity() {
        // Narrows the identity inherited from TableImpl to Integer, matching the id column
        // declared with identity(true).
        return (Identity<AcronymReportRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<AcronymReportRecord> getPrimaryKey() {
        return Keys.ACRONYM_REPORT_PKEY;
    }

    @Override
    public List<ForeignKey<AcronymReportRecord, ?>> getReferences() {
        // Only the key to nextgen_document is outgoing; the to-many paths below use other tables'
        // keys through getInverseKey().
        return Arrays.asList(Keys.ACRONYM_REPORT__ACRONYM_REPORT_NEXTGEN_DOCUMENT_ID_FKEY);
    }

    /**
     * Get the implicit join path to the <code>public.nextgen_document</code>
     * table.
     */
    public NextgenDocument.NextgenDocumentPath nextgenDocument() {
        // Passes the outgoing foreign key as the child path and no inverse key, so this is a
        // to-one join from each report to its document.
        if (_nextgenDocument == null)
            _nextgenDocument = new NextgenDocument.NextgenDocumentPath(this, Keys.ACRONYM_REPORT__ACRONYM_REPORT_NEXTGEN_DOCUMENT_ID_FKEY, null);

        return _nextgenDocument;
    }

    /**
     * Get the implicit to-many join path to the
     * <code>public.comment_target</code> table
     */
    public CommentTarget.CommentTargetPath commentTarget() {
        // Passes no child key and the inverse of comment_target's foreign key, making this a
        // to-many path: one report row can match several comment_target rows.
        if (_commentTarget == null)
            _commentTarget = new CommentTarget.CommentTargetPath(this, null, Keys.COMMENT_TARGET__COMMENT_TARGET_ACRONYM_FK.getInverseKey());

        return _commentTarget;
    }

    /**
     * Get the implicit to-many join path to the
     * <code>public.misc_analysis_acronym</code> table
     */
    public MiscAnalysisAcronym.MiscAnalysisAcronymPath miscAnalysisAcronym() {
        if (_miscAnalysisAcronym == null)
            _miscAnalysisAcronym = new MiscAnalysisAcronym.MiscAnalysisAcronymPath(this, null, Keys.MISC_ANALYSIS_ACRONYM__MISC_ANALYSIS_ACRONYM_REPORT_FK.getInverseKey());

        return _miscAnalysisAcronym;
    }

    /**
     * Get the implicit to-many join path to the
     * <code>public.proposal_acronym</code> table
     */
    public ProposalAcronym.ProposalAcronymPath proposalAcronym() {
        // Built the same way as the to-many paths above, using the inverse of proposal_acronym's
        // key to this table.
        if (_proposalAcronym == null)
            _proposalAcronym = new ProposalAcronym.ProposalAcronymPath(this, null, Keys.PROPOSAL_ACRONYM__PROPOSAL_ACRONYM_AMENDMENT_REPORT_ID_FKEY.getInverseKey());

        return _proposalAcronym;
    }

    /**
     * Get the implicit many-to-many join path to the
     * <code>public.misc_analysis</code> table
     */
    public MiscAnalysis.MiscAnalysisPath miscAnalysis() {
        // Two hops: it reuses the cached misc_analysis_acronym path and then asks that path for
        // misc_analysis, so no join condition is written here.
        return miscAnalysisAcronym().miscAnalysis();
    }

    /**
     * Get the implicit many-to-many join path to the
     * <code>public.proposal</code> table
     */
    public Proposal.ProposalPath proposal() {
        // Likewise goes through the proposal_acronym link path to reach proposal.
        return proposalAcronym().proposal();
    }

    @Override
    public AcronymReport as(String alias) {
        return new AcronymReport(DSL.name(alias), this);
    }

    @Override
    public AcronymReport as(Name alias) {
        return new AcronymReport(alias, this);
    }

    @Override
    public AcronymReport as(Table<?> alias) {
        return new AcronymReport(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public AcronymReport rename(String name) {
        // Renaming passes no aliased table, so the result is a base table under the new name
        // rather than an alias of acronym_report.
        return new AcronymReport(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public AcronymReport rename(Name name) {
        return new AcronymReport(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public AcronymReport rename(Table<?> name) {
        return new AcronymReport(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public AcronymReport where(Condition condition) {
        // Keeps the qualified name; an aliased instance passes itself so its alias is kept, while
        // the base passes null. The condition is stored on the returned instance, and this one is
        // left as it was.
        return new AcronymReport(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public AcronymReport where(java.util.Collection<? extends Condition> conditions) {
        // Joins the conditions with AND; like the remaining overloads, it only turns its argument
        // into a single Condition and calls where(Condition).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public AcronymReport where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public AcronymReport where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public AcronymReport where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public AcronymReport where(String condition) {
        // Plain SQL text is inserted as written; values belong in the binds overload so they are
        // sent as bind variables.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public AcronymReport where(String condition, Object... binds) {
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public AcronymReport where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public AcronymReport whereExists(Select<?> select) {
        // Wraps the subquery in EXISTS; whereNotExists below uses NOT EXISTS.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public AcronymReport whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
