/*
 * Describes the public misc_analysis table to jOOQ. It gives typed columns for an analysis in a
 * workspace (name, description, creation and update times, a deleted flag, outline lock fields and
 * archive fields), plus six indexes, the primary key and two outgoing foreign keys. Queries start
 * from the shared MISC_ANALYSIS instance, and as(), rename() and where() return new objects
 * without changing the receiver. Join paths lead out to the archive status and the workspace, back
 * in from five link tables, and on through those link tables to the tables they connect. The
 * deleted flag and every archive and outline lock column except outline_locked accept null.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.MiscAnalysisRecord;

import java.time.LocalDateTime;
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
 * Silences the unchecked and raw-type warnings raised by casts such as the one in getIdentity.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class MiscAnalysis extends TableImpl<MiscAnalysisRecord> {

    // The join-path caches below are transient, so a deserialized table object rebuilds each path
    // the first time it is requested.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>misc_analysis</code>
     */
    public static final MiscAnalysis MISC_ANALYSIS = new MiscAnalysis();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<MiscAnalysisRecord> getRecordType() {
        // jOOQ instantiates this record class for every row fetched from or stored into this
        // table.
        return MiscAnalysisRecord.class;
    }

    /**
     * The column <code>misc_analysis.id</code>.
     */
    public final TableField<MiscAnalysisRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>misc_analysis.workspace_id</code>.
     */
    public final TableField<MiscAnalysisRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>misc_analysis.name</code>.
     */
    public final TableField<MiscAnalysisRecord, String> NAME = createField(DSL.name("name"), SQLDataType.VARCHAR(255).nullable(false), this, "");

    /**
     * The column <code>misc_analysis.description</code>.
     */
    public final TableField<MiscAnalysisRecord, String> DESCRIPTION = createField(DSL.name("description"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>misc_analysis.created_by</code>.
     */
    public final TableField<MiscAnalysisRecord, String> CREATED_BY = createField(DSL.name("created_by"), SQLDataType.VARCHAR(160).nullable(false), this, "");

    /**
     * The column <code>misc_analysis.created_date</code>.
     */
    public final TableField<MiscAnalysisRecord, LocalDateTime> CREATED_DATE = createField(DSL.name("created_date"), SQLDataType.LOCALDATETIME(6).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.LOCALDATETIME)), this, "");

    /**
     * The column <code>misc_analysis.updated_date</code>.
     */
    public final TableField<MiscAnalysisRecord, LocalDateTime> UPDATED_DATE = createField(DSL.name("updated_date"), SQLDataType.LOCALDATETIME(6).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.LOCALDATETIME)), this, "");

    /**
     * The column <code>misc_analysis.deleted</code>.
     */
    public final TableField<MiscAnalysisRecord, Boolean> DELETED = createField(DSL.name("deleted"), SQLDataType.BOOLEAN.defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>misc_analysis.outline_locked</code>.
     */
    public final TableField<MiscAnalysisRecord, Boolean> OUTLINE_LOCKED = createField(DSL.name("outline_locked"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>misc_analysis.outline_locked_by</code>.
     */
    public final TableField<MiscAnalysisRecord, String> OUTLINE_LOCKED_BY = createField(DSL.name("outline_locked_by"), SQLDataType.VARCHAR(160), this, "");

    /**
     * The column <code>misc_analysis.outline_locked_at</code>.
     */
    public final TableField<MiscAnalysisRecord, OffsetDateTime> OUTLINE_LOCKED_AT = createField(DSL.name("outline_locked_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>misc_analysis.archived_at</code>.
     */
    public final TableField<MiscAnalysisRecord, OffsetDateTime> ARCHIVED_AT = createField(DSL.name("archived_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>misc_analysis.archived_by</code>.
     */
    public final TableField<MiscAnalysisRecord, String> ARCHIVED_BY = createField(DSL.name("archived_by"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>misc_analysis.archive_status_id</code>.
     */
    public final TableField<MiscAnalysisRecord, Integer> ARCHIVE_STATUS_ID = createField(DSL.name("archive_status_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>misc_analysis.archive_note</code>.
     */
    public final TableField<MiscAnalysisRecord, String> ARCHIVE_NOTE = createField(DSL.name("archive_note"), SQLDataType.CLOB, this, "");

    // Alias-only form with no table parameters and no filter. It is used by the public alias
    // constructors, as() and rename().
    private MiscAnalysis(Name alias, Table<MiscAnalysisRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // The schema argument is null because getSchema decides the schema. A non-null where turns the
    // reference into a filtered derived table over the aliased one.
    private MiscAnalysis(Name alias, Table<MiscAnalysisRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>misc_analysis</code> table reference
     */
    public MiscAnalysis(String alias) {
        // Aliases the shared reference instance, so new MiscAnalysis("m") renders its columns as
        // m.id, m.name and so on.
        this(DSL.name(alias), MISC_ANALYSIS);
    }

    /**
     * Create an aliased <code>misc_analysis</code> table reference
     */
    public MiscAnalysis(Name alias) {
        // Same as the String form, but accepts a name object that may already be qualified.
        this(alias, MISC_ANALYSIS);
    }

    /**
     * Create a <code>misc_analysis</code> table reference
     */
    public MiscAnalysis() {
        // Creates an unaliased reference under the table's own name, which is how MISC_ANALYSIS is
        // built. The null aliased table keeps it from being an alias.
        this(DSL.name("misc_analysis"), null);
    }

    // Makes this table the end of a join path. childPath is set when the origin table holds a
    // foreign key to misc_analysis; parentPath is set when misc_analysis rows hold the key back to
    // the origin. MISC_ANALYSIS supplies the column definitions.
    public <O extends org.jooq.Record> MiscAnalysis(Table<O> path, ForeignKey<O, MiscAnalysisRecord> childPath, InverseForeignKey<O, MiscAnalysisRecord> parentPath) {
        super(path, childPath, parentPath, MISC_ANALYSIS);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    @SuppressWarnings("hiding")
    public static class MiscAnalysisPath extends MiscAnalysis implements Path<MiscAnalysisRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Called by other tables' join-path methods, such as those of the link tables, to reach
         * misc_analysis.
         */
        public <O extends org.jooq.Record> MiscAnalysisPath(Table<O> path, ForeignKey<O, MiscAnalysisRecord> childPath, InverseForeignKey<O, MiscAnalysisRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Reached only through the as() overrides below.
         */
        private MiscAnalysisPath(Name alias, Table<MiscAnalysisRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * Returns the Path subtype, so an aliased join target stays usable for further path joins.
         */
        @Override
        public MiscAnalysis.MiscAnalysisPath as(String alias) {
            return new MiscAnalysis.MiscAnalysisPath(DSL.name(alias), this);
        }

        @Override
        public MiscAnalysis.MiscAnalysisPath as(Name alias) {
            return new MiscAnalysis.MiscAnalysisPath(alias, this);
        }

        @Override
        public MiscAnalysis.MiscAnalysisPath as(Table<?> alias) {
            return new MiscAnalysis.MiscAnalysisPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliased references report no schema, so the alias renders without a PUBLIC prefix.
        // Unaliased and renamed references return PUBLIC.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Lists the six index definitions from Indexes, covering archive status, archive time,
        // creation date, deleted flag, outline lock time and workspace. This is metadata for jOOQ;
        // the database decides when to use the indexes.
        return Arrays.asList(Indexes.IDX_MISC_ANALYSIS_ARCHIVE_STATUS_ID, Indexes.IDX_MISC_ANALYSIS_ARCHIVED_AT, Indexes.IDX_MISC_ANALYSIS_CREATED_DATE, Indexes.IDX_MISC_ANALYSIS_DELETED, Indexes.IDX_MISC_ANALYSIS_OUTLINE_LOCKED_AT, Indexes.IDX_MISC_ANALYSIS_WORKSPACE);
    }

    @Override
    public Identity<MiscAnalysisRecord, Integer> getIdentity() {
        // The id column is declared as an identity, so the superclass finds it; the cast narrows
        // the generic type to Integer.
        return (Identity<MiscAnalysisRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<MiscAnalysisRecord> getPrimaryKey() {
        // jOOQ uses this key to locate the row when an updatable record is stored, refreshed or
        // deleted.
        return Keys.MISC_ANALYSIS_PKEY;
    }

    @Override
    public List<ForeignKey<MiscAnalysisRecord, ?>> getReferences() {
        // Both keys are held by misc_analysis itself. One leads to the archive status table and
        // the other to workspaces, matching the two outward paths below.
        return Arrays.asList(Keys.MISC_ANALYSIS__MISC_ANALYSIS_ARCHIVE_STATUS_ID_FKEY, Keys.MISC_ANALYSIS__MISC_ANALYSIS_WORKSPACE_FK);
    }

    // Cached path to the archive status table, built on the first call to
    // miscAnalysisArchiveStatuses() and then reused.
    private transient MiscAnalysisArchiveStatuses.MiscAnalysisArchiveStatusesPath _miscAnalysisArchiveStatuses;

    /**
     * Get the implicit join path to the
     * <code>public.misc_analysis_archive_statuses</code> table.
     */
    public MiscAnalysisArchiveStatuses.MiscAnalysisArchiveStatusesPath miscAnalysisArchiveStatuses() {
        // Follows this table's own key outward with parentPath null, so each analysis row leads to
        // at most one archive status row.
        if (_miscAnalysisArchiveStatuses == null)
            _miscAnalysisArchiveStatuses = new MiscAnalysisArchiveStatuses.MiscAnalysisArchiveStatusesPath(this, Keys.MISC_ANALYSIS__MISC_ANALYSIS_ARCHIVE_STATUS_ID_FKEY, null);

        return _miscAnalysisArchiveStatuses;
    }

    // Cached path to workspaces, built on the first call to workspaces().
    private transient Workspaces.WorkspacesPath _workspaces;

    /**
     * Get the implicit join path to the <code>public.workspaces</code> table.
     */
    public Workspaces.WorkspacesPath workspaces() {
        // Outward path along the workspace key. Each analysis belongs to exactly one workspace
        // because workspace_id is declared not null.
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.MISC_ANALYSIS__MISC_ANALYSIS_WORKSPACE_FK, null);

        return _workspaces;
    }

    // Cached inverse path to the owners link table.
    private transient MiscAnalysisOwners.MiscAnalysisOwnersPath _miscAnalysisOwners;

    /**
     * Get the implicit inverse join path to the
     * <code>public.misc_analysis_owners</code> table.
     */
    public MiscAnalysisOwners.MiscAnalysisOwnersPath miscAnalysisOwners() {
        // The owners table holds the key that points here, so its inverse is passed as parentPath.
        // Each analysis may match many owner rows, or none.
        if (_miscAnalysisOwners == null)
            _miscAnalysisOwners = new MiscAnalysisOwners.MiscAnalysisOwnersPath(this, null, Keys.MISC_ANALYSIS_OWNERS__FK_MISC_OWNERS_MISC_ANALYSIS.getInverseKey());

        return _miscAnalysisOwners;
    }

    private transient MiscAnalysisAcronym.MiscAnalysisAcronymPath _miscAnalysisAcronym;

    /**
     * Get the implicit inverse join path to the
     * <code>public.misc_analysis_acronym</code> table.
     */
    public MiscAnalysisAcronym.MiscAnalysisAcronymPath miscAnalysisAcronym() {
        // Inverse path to the acronym link rows that reference this analysis; the match is
        // one-to-many.
        if (_miscAnalysisAcronym == null)
            _miscAnalysisAcronym = new MiscAnalysisAcronym.MiscAnalysisAcronymPath(this, null, Keys.MISC_ANALYSIS_ACRONYM__MISC_ANALYSIS_ACRONYM_ANALYSIS_FK.getInverseKey());

        return _miscAnalysisAcronym;
    }

    private transient MiscAnalysisAmendment.MiscAnalysisAmendmentPath _miscAnalysisAmendment;

    /**
     * Get the implicit inverse join path to the
     * <code>public.misc_analysis_amendment</code> table.
     */
    public MiscAnalysisAmendment.MiscAnalysisAmendmentPath miscAnalysisAmendment() {
        // Inverse path to the amendment link rows that reference this analysis.
        if (_miscAnalysisAmendment == null)
            _miscAnalysisAmendment = new MiscAnalysisAmendment.MiscAnalysisAmendmentPath(this, null, Keys.MISC_ANALYSIS_AMENDMENT__MISC_ANALYSIS_AMENDMENT_ANALYSIS_FK.getInverseKey());

        return _miscAnalysisAmendment;
    }

    private transient MiscAnalysisDocs.MiscAnalysisDocsPath _miscAnalysisDocs;

    /**
     * Get the implicit inverse join path to the
     * <code>public.misc_analysis_docs</code> table.
     */
    public MiscAnalysisDocs.MiscAnalysisDocsPath miscAnalysisDocs() {
        // Inverse path to the docs link rows that reference this analysis.
        if (_miscAnalysisDocs == null)
            _miscAnalysisDocs = new MiscAnalysisDocs.MiscAnalysisDocsPath(this, null, Keys.MISC_ANALYSIS_DOCS__MISC_ANALYSIS_DOCS_ANALYSIS_FK.getInverseKey());

        return _miscAnalysisDocs;
    }

    private transient MiscAnalysisShredding.MiscAnalysisShreddingPath _miscAnalysisShredding;

    /**
     * Get the implicit inverse join path to the
     * <code>public.misc_analysis_shredding</code> table.
     */
    public MiscAnalysisShredding.MiscAnalysisShreddingPath miscAnalysisShredding() {
        // Inverse path to the shredding link rows that reference this analysis.
        if (_miscAnalysisShredding == null)
            _miscAnalysisShredding = new MiscAnalysisShredding.MiscAnalysisShreddingPath(this, null, Keys.MISC_ANALYSIS_SHREDDING__MISC_ANALYSIS_SHREDDING_ANALYSIS_FK.getInverseKey());

        return _miscAnalysisShredding;
    }

    /**
     * Get the implicit many-to-many join path to the
     * <code>public.acronym_report</code> table.
     */
    public AcronymReport.AcronymReportPath acronymReport() {
        // Takes two hops: first back to the acronym link rows that point at this analysis, then
        // along that link table's key to acronym_report. The result is a many-to-many join without
        // naming the link table. The cached first hop is reused, so repeated calls share it.
        return miscAnalysisAcronym().acronymReport();
    }

    /**
     * Get the implicit many-to-many join path to the
     * <code>public.amendment_report</code> table.
     */
    public AmendmentReport.AmendmentReportPath amendmentReport() {
        // Passes through the amendment link table to amendment_report in the same two-hop way.
        return miscAnalysisAmendment().amendmentReport();
    }

    /**
     * Get the implicit many-to-many join path to the
     * <code>public.nextgen_document</code> table.
     */
    public NextgenDocument.NextgenDocumentPath nextgenDocument() {
        // Passes through the docs link table to nextgen_document.
        return miscAnalysisDocs().nextgenDocument();
    }

    /**
     * Get the implicit many-to-many join path to the
     * <code>public.workspace_users</code> table.
     */
    public WorkspaceUsers.WorkspaceUsersPath workspaceUsers() {
        // Passes through the owners link table and then along its fkMiscOwnersUser path to
        // workspace_users.
        return miscAnalysisOwners().fkMiscOwnersUser();
    }

    /**
     * Get the implicit many-to-many join path to the
     * <code>public.shredding_report</code> table.
     */
    public ShreddingReport.ShreddingReportPath shreddingReport() {
        // Passes through the shredding link table to shredding_report.
        return miscAnalysisShredding().shreddingReport();
    }

    @Override
    public MiscAnalysis as(String alias) {
        // Wraps this object, not the reference instance, so aliasing a derived or already aliased
        // table keeps what it was built from.
        return new MiscAnalysis(DSL.name(alias), this);
    }

    @Override
    public MiscAnalysis as(Name alias) {
        return new MiscAnalysis(alias, this);
    }

    @Override
    public MiscAnalysis as(Table<?> alias) {
        return new MiscAnalysis(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public MiscAnalysis rename(String name) {
        // The null aliased table makes the result a table under the new name rather than an alias,
        // and any where filter is not carried over.
        return new MiscAnalysis(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public MiscAnalysis rename(Name name) {
        return new MiscAnalysis(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public MiscAnalysis rename(Table<?> name) {
        return new MiscAnalysis(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public MiscAnalysis where(Condition condition) {
        // Keeps the current qualified name. An aliased table is wrapped so its alias survives;
        // otherwise a fresh reference is built carrying only this condition.
        return new MiscAnalysis(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public MiscAnalysis where(java.util.Collection<? extends Condition> conditions) {
        // DSL.and joins the conditions with AND. An empty collection gives jOOQ's no-op condition,
        // leaving every row.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public MiscAnalysis where(Condition... conditions) {
        // Varargs form of the same AND combination.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public MiscAnalysis where(Field<Boolean> condition) {
        // Wraps a Boolean column or expression, for example DELETED, as the filter. Because
        // deleted is nullable, rows where it is null are not kept by a plain DELETED filter.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public MiscAnalysis where(SQL condition) {
        // Plain SQL is inserted into the query text as written, without parsing or escaping.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public MiscAnalysis where(String condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public MiscAnalysis where(String condition, Object... binds) {
        // Each ? in the text is bound to the next value in binds, for example where("workspace_id
        // = ?", 7).
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public MiscAnalysis where(String condition, QueryPart... parts) {
        // Placeholders such as {0} in the text are replaced, in order, by the rendered query
        // parts.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public MiscAnalysis whereExists(Select<?> select) {
        // Keeps rows for which the subquery returns at least one row, typically a subquery
        // correlated to this table.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public MiscAnalysis whereNotExists(Select<?> select) {
        // Keeps rows for which the subquery returns no row.
        return where(DSL.notExists(select));
    }
}
