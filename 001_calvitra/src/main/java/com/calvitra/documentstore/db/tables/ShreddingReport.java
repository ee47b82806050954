/*
 * Describes the public.shredding_report table to jOOQ as typed column fields, a primary key, one
 * index, two outgoing foreign keys and join paths, so queries can name its columns through Java
 * fields. The static SHREDDING_REPORT instance is the unaliased reference, and every alias, rename
 * or where() call builds a new instance through the private constructors. Join paths to referenced
 * and referencing tables are created on first call and cached per instance, and the many-to-many
 * paths walk through the cached path of the bridge table. Every where() overload reduces its input
 * to one Condition and hands it to where(Condition), which returns a filtered inline derived
 * table.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.ShreddingReportRecord;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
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
 * The this-escape warning stays suppressed because each column field passes this to createField
 * while the object is still being built, which is how the column gets bound to this instance.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class ShreddingReport extends TableImpl<ShreddingReportRecord> {

    // Tables are serializable; the cached join paths below are transient, so a deserialized
    // instance starts with them null and rebuilds each one on its next call.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.shredding_report</code>
     */
    public static final ShreddingReport SHREDDING_REPORT = new ShreddingReport();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ShreddingReportRecord> getRecordType() {
        // Tells jOOQ which record class to create for fetched rows, so results from this table
        // come back as ShreddingReportRecord with typed getters for the columns above.
        return ShreddingReportRecord.class;
    }

    /**
     * The column <code>public.shredding_report.id</code>.
     */
    public final TableField<ShreddingReportRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.shredding_report.name</code>.
     */
    public final TableField<ShreddingReportRecord, String> NAME = createField(DSL.name("name"), SQLDataType.VARCHAR(255).nullable(false), this, "");

    /**
     * The column <code>public.shredding_report.created_date</code>.
     */
    public final TableField<ShreddingReportRecord, OffsetDateTime> CREATED_DATE = createField(DSL.name("created_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    /**
     * The column <code>public.shredding_report.created_by</code>.
     */
    public final TableField<ShreddingReportRecord, String> CREATED_BY = createField(DSL.name("created_by"), SQLDataType.VARCHAR(160).nullable(false), this, "");

    /**
     * The column <code>public.shredding_report.status</code>.
     */
    public final TableField<ShreddingReportRecord, String> STATUS = createField(DSL.name("status"), SQLDataType.VARCHAR(20).nullable(false), this, "");

    /**
     * The column <code>public.shredding_report.file_type</code>.
     */
    public final TableField<ShreddingReportRecord, String> FILE_TYPE = createField(DSL.name("file_type"), SQLDataType.VARCHAR(15).nullable(false), this, "");

    /**
     * The column <code>public.shredding_report.dictionary_id</code>.
     */
    public final TableField<ShreddingReportRecord, Integer> DICTIONARY_ID = createField(DSL.name("dictionary_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.shredding_report.dictionary_hash</code>.
     */
    public final TableField<ShreddingReportRecord, String> DICTIONARY_HASH = createField(DSL.name("dictionary_hash"), SQLDataType.CLOB.nullable(false), this, "");

    /**
     * The column <code>public.shredding_report.nextgen_document_id</code>.
     */
    public final TableField<ShreddingReportRecord, Integer> NEXTGEN_DOCUMENT_ID = createField(DSL.name("nextgen_document_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.shredding_report.analysis</code>.
     */
    public final TableField<ShreddingReportRecord, JSONB> ANALYSIS = createField(DSL.name("analysis"), SQLDataType.JSONB, this, "");

    /**
     * The column <code>public.shredding_report.language_detected</code>.
     */
    public final TableField<ShreddingReportRecord, String> LANGUAGE_DETECTED = createField(DSL.name("language_detected"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.shredding_report.word_count</code>.
     */
    public final TableField<ShreddingReportRecord, Integer> WORD_COUNT = createField(DSL.name("word_count"), SQLDataType.INTEGER.defaultValue(DSL.field(DSL.raw("0"), SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>public.shredding_report.paragraph_count</code>.
     */
    public final TableField<ShreddingReportRecord, Integer> PARAGRAPH_COUNT = createField(DSL.name("paragraph_count"), SQLDataType.INTEGER.defaultValue(DSL.field(DSL.raw("0"), SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>public.shredding_report.locked</code>.
     */
    public final TableField<ShreddingReportRecord, Boolean> LOCKED = createField(DSL.name("locked"), SQLDataType.BOOLEAN.defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>public.shredding_report.updated_by</code>.
     */
    public final TableField<ShreddingReportRecord, String> UPDATED_BY = createField(DSL.name("updated_by"), SQLDataType.VARCHAR(160), this, "");

    /**
     * The column <code>public.shredding_report.last_updated</code>.
     */
    public final TableField<ShreddingReportRecord, LocalDateTime> LAST_UPDATED = createField(DSL.name("last_updated"), SQLDataType.LOCALDATETIME(6), this, "");

    /**
     * The column <code>public.shredding_report.is_by_paragraph</code>.
     */
    public final TableField<ShreddingReportRecord, Boolean> IS_BY_PARAGRAPH = createField(DSL.name("is_by_paragraph"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("true"), SQLDataType.BOOLEAN)), this, "");

    // Alias constructor with no parameters and no filter; the column fields are instance fields
    // initialized after this chain returns, so each alias gets its own set bound to it. A null
    // aliased table means a plain table named by alias rather than an alias.
    private ShreddingReport(Name alias, Table<ShreddingReportRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // Every constructor except the path one ends here; a non-null where turns the instance into an
    // inline derived table, and the empty comment and plain table options are the same for each
    // instance.
    private ShreddingReport(Name alias, Table<ShreddingReportRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.shredding_report</code> table reference
     */
    public ShreddingReport(String alias) {
        // Wraps SHREDDING_REPORT under a new name, so new ShreddingReport("r") renders as the base
        // table followed by the alias r, and its fields render as r.id, r.name and so on.
        this(DSL.name(alias), SHREDDING_REPORT);
    }

    /**
     * Create an aliased <code>public.shredding_report</code> table reference
     */
    public ShreddingReport(Name alias) {
        this(alias, SHREDDING_REPORT);
    }

    /**
     * Create a <code>public.shredding_report</code> table reference
     */
    public ShreddingReport() {
        // Passing null as the aliased table makes aliased() false, so getSchema() reports the
        // public schema; SHREDDING_REPORT is built this way.
        this(DSL.name("shredding_report"), null);
    }

    // Builds the table as the far end of a join from another table;
    // ShreddingReportCell.shreddingReport() calls it through ShreddingReportPath with the cell's
    // foreign key as childPath and a null parentPath.
    public <O extends Record> ShreddingReport(Table<O> path, ForeignKey<O, ShreddingReportRecord> childPath, InverseForeignKey<O, ShreddingReportRecord> parentPath) {
        super(path, childPath, parentPath, SHREDDING_REPORT);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class ShreddingReportPath extends ShreddingReport implements Path<ShreddingReportRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Path instances are what the join methods of other tables return; both constructors only
         * forward to the matching ShreddingReport constructor.
         */
        public <O extends Record> ShreddingReportPath(Table<O> path, ForeignKey<O, ShreddingReportRecord> childPath, InverseForeignKey<O, ShreddingReportRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private ShreddingReportPath(Name alias, Table<ShreddingReportRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * Aliasing a path returns another path wrapping this one, so the alias can still be used
         * in path-based joins instead of falling back to a plain table.
         */
        @Override
        public ShreddingReportPath as(String alias) {
            return new ShreddingReportPath(DSL.name(alias), this);
        }

        @Override
        public ShreddingReportPath as(Name alias) {
            return new ShreddingReportPath(alias, this);
        }

        @Override
        public ShreddingReportPath as(Table<?> alias) {
            return new ShreddingReportPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased reference reports no schema so the alias is rendered unqualified; unaliased
        // instances, including renamed ones, report public.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        return Arrays.asList(Indexes.IDX_SHREDDING_REPORT_UPDATED_BY);
    }

    @Override
    public Identity<ShreddingReportRecord, Integer> getIdentity() {
        // The superclass derives the identity from the ID column, declared with identity(true);
        // the cast only narrows it to that column's Integer type.
        return (Identity<ShreddingReportRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<ShreddingReportRecord> getPrimaryKey() {
        return Keys.SHREDDING_REPORT_PKEY;
    }

    @Override
    public List<ForeignKey<ShreddingReportRecord, ?>> getReferences() {
        // The two outgoing keys, for dictionary_id and nextgen_document_id; the same constants
        // feed dictionary() and nextgenDocument() below.
        return Arrays.asList(Keys.SHREDDING_REPORT__SHREDDING_REPORT_DICTIONARY_ID_FKEY, Keys.SHREDDING_REPORT__SHREDDING_REPORT_NEXTGEN_DOCUMENT_ID_FKEY);
    }

    // Cache for dictionary(): null until the first call, then reused for the life of this
    // instance.
    private transient Dictionary.DictionaryPath _dictionary;

    /**
     * Get the implicit join path to the <code>public.dictionary</code> table.
     */
    public Dictionary.DictionaryPath dictionary() {
        // A to-one path puts the foreign key in the childPath slot and leaves parentPath null; the
        // path is built on the first call and the same object is returned afterwards.
        if (_dictionary == null)
            _dictionary = new Dictionary.DictionaryPath(this, Keys.SHREDDING_REPORT__SHREDDING_REPORT_DICTIONARY_ID_FKEY, null);

        return _dictionary;
    }

    private transient NextgenDocument.NextgenDocumentPath _nextgenDocument;

    /**
     * Get the implicit join path to the <code>public.nextgen_document</code>
     * table.
     */
    public NextgenDocument.NextgenDocumentPath nextgenDocument() {
        if (_nextgenDocument == null)
            _nextgenDocument = new NextgenDocument.NextgenDocumentPath(this, Keys.SHREDDING_REPORT__SHREDDING_REPORT_NEXTGEN_DOCUMENT_ID_FKEY, null);

        return _nextgenDocument;
    }

    // Cache for commentTarget(), filled on first call like the other path caches.
    private transient CommentTarget.CommentTargetPath _commentTarget;

    /**
     * Get the implicit to-many join path to the <code>public.comment_target</code>
     * table
     */
    public CommentTarget.CommentTargetPath commentTarget() {
        // To-many paths swap the slots: childPath is null and parentPath is the inverse of the key
        // that comment_target holds toward this table, so the join runs from this table to its
        // child rows.
        if (_commentTarget == null)
            _commentTarget = new CommentTarget.CommentTargetPath(this, null, Keys.COMMENT_TARGET__COMMENT_TARGET_SHREDDING_FK.getInverseKey());

        return _commentTarget;
    }

    private transient MiscAnalysisShredding.MiscAnalysisShreddingPath _miscAnalysisShredding;

    /**
     * Get the implicit to-many join path to the
     * <code>public.misc_analysis_shredding</code> table
     */
    public MiscAnalysisShredding.MiscAnalysisShreddingPath miscAnalysisShredding() {
        if (_miscAnalysisShredding == null)
            _miscAnalysisShredding = new MiscAnalysisShredding.MiscAnalysisShreddingPath(this, null, Keys.MISC_ANALYSIS_SHREDDING__MISC_ANALYSIS_SHREDDING_REPORT_FK.getInverseKey());

        return _miscAnalysisShredding;
    }

    private transient ShreddingReportCell.ShreddingReportCellPath _shreddingReportCell;

    /**
     * Get the implicit to-many join path to the
     * <code>public.shredding_report_cell</code> table
     */
    public ShreddingReportCell.ShreddingReportCellPath shreddingReportCell() {
        // The key named SHREDDING_REPORT_CELL__NEXTGEN_CELLS_DOCUMENT_ID_FKEY is the one
        // ShreddingReportCell.shreddingReport() follows, so this path and that one are the two
        // directions of the same link.
        if (_shreddingReportCell == null)
            _shreddingReportCell = new ShreddingReportCell.ShreddingReportCellPath(this, null, Keys.SHREDDING_REPORT_CELL__NEXTGEN_CELLS_DOCUMENT_ID_FKEY.getInverseKey());

        return _shreddingReportCell;
    }

    private transient OpportunityShredding.OpportunityShreddingPath _opportunityShredding;

    /**
     * Get the implicit to-many join path to the
     * <code>public.opportunity_shredding</code> table
     */
    public OpportunityShredding.OpportunityShreddingPath opportunityShredding() {
        if (_opportunityShredding == null)
            _opportunityShredding = new OpportunityShredding.OpportunityShreddingPath(this, null, Keys.OPPORTUNITY_SHREDDING__OPPORTUNITY_SHREDDING_SHREDDING_REPORT_ID_FKEY.getInverseKey());

        return _opportunityShredding;
    }

    private transient ProposalShredding.ProposalShreddingPath _proposalShredding;

    /**
     * Get the implicit to-many join path to the
     * <code>public.proposal_shredding</code> table
     */
    public ProposalShredding.ProposalShreddingPath proposalShredding() {
        if (_proposalShredding == null)
            _proposalShredding = new ProposalShredding.ProposalShreddingPath(this, null, Keys.PROPOSAL_SHREDDING__PROPOSAL_SHREDDING_SHREDDING_REPORT_ID_FKEY.getInverseKey());

        return _proposalShredding;
    }

    private transient ShreddingReportParagraph.ShreddingReportParagraphPath _shreddingReportParagraph;

    /**
     * Get the implicit to-many join path to the
     * <code>public.shredding_report_paragraph</code> table
     */
    public ShreddingReportParagraph.ShreddingReportParagraphPath shreddingReportParagraph() {
        if (_shreddingReportParagraph == null)
            _shreddingReportParagraph = new ShreddingReportParagraph.ShreddingReportParagraphPath(this, null, Keys.SHREDDING_REPORT_PARAGRAPH__SHREDDING_REPORT_SHREDDING_REPORT_ID_FKEY.getInverseKey());

        return _shreddingReportParagraph;
    }

    /**
     * Get the implicit many-to-many join path to the
     * <code>public.misc_analysis</code> table
     */
    public MiscAnalysis.MiscAnalysisPath miscAnalysis() {
        // Many-to-many path: it takes the cached path to misc_analysis_shredding and then that
        // table's own path to misc_analysis, so repeated calls reuse the same bridge path.
        return miscAnalysisShredding().miscAnalysis();
    }

    /**
     * Get the implicit many-to-many join path to the
     * <code>public.opportunity</code> table
     */
    public Opportunity.OpportunityPath opportunity() {
        // Same two-step walk, through the cached opportunity_shredding path to opportunity.
        return opportunityShredding().opportunity();
    }

    /**
     * Get the implicit many-to-many join path to the
     * <code>public.proposal</code> table
     */
    public Proposal.ProposalPath proposal() {
        // Same two-step walk, through the cached proposal_shredding path to proposal.
        return proposalShredding().proposal();
    }

    @Override
    public ShreddingReport as(String alias) {
        // Wraps this instance rather than SHREDDING_REPORT, so aliasing a derived or already
        // aliased table keeps what that table refers to.
        return new ShreddingReport(DSL.name(alias), this);
    }

    @Override
    public ShreddingReport as(Name alias) {
        return new ShreddingReport(alias, this);
    }

    @Override
    public ShreddingReport as(Table<?> alias) {
        return new ShreddingReport(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ShreddingReport rename(String name) {
        // Passing null as the aliased table gives an unaliased table under the new name, which
        // still reports the public schema, unlike as().
        return new ShreddingReport(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ShreddingReport rename(Name name) {
        return new ShreddingReport(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ShreddingReport rename(Table<?> name) {
        return new ShreddingReport(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ShreddingReport where(Condition condition) {
        // Keeps the current name; an aliased instance is wrapped so its alias survives, while an
        // unaliased one stays unaliased with the condition attached.
        return new ShreddingReport(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ShreddingReport where(Collection<? extends Condition> conditions) {
        // The collection and varargs forms join their conditions with AND, so where(a, b) yields
        // the same table as where(a.and(b)).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ShreddingReport where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ShreddingReport where(Field<Boolean> condition) {
        // A Boolean field is wrapped as a condition, so a Boolean column such as LOCKED can be
        // used directly as the filter.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ShreddingReport where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ShreddingReport where(String condition) {
        // Plain-SQL forms: the string is placed into the query as written, and binds or parts fill
        // its placeholders before the result reaches where(Condition).
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ShreddingReport where(String condition, Object... binds) {
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ShreddingReport where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ShreddingReport whereExists(Select<?> select) {
        // Keeps the rows for which the given subquery returns at least one row; whereNotExists
        // below keeps those for which it returns none.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ShreddingReport whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
