/*
 * Describes the jOOQ table misc_analysis_docs, a link table. Each row pairs a non-null
 * misc_analysis_id with a non-null nextgen_document_id. Two foreign keys and an index on
 * nextgen_document_id come from Keys and Indexes. Lazily cached to-one paths lead to misc_analysis
 * and nextgen_document. Aliasing, renaming and filtering each return a new instance wrapped around
 * the shared MISC_ANALYSIS_DOCS base.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.MiscAnalysisDocsRecord;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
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
 * Table misc_analysis_docs
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class MiscAnalysisDocs extends TableImpl<MiscAnalysisDocsRecord> {

    // Fixed serialization version; altering it makes earlier serialized instances unreadable.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>misc_analysis_docs</code>
     */
    public static final MiscAnalysisDocs MISC_ANALYSIS_DOCS = new MiscAnalysisDocs();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<MiscAnalysisDocsRecord> getRecordType() {
        // Rows fetched through this table are materialised as this record type.
        return MiscAnalysisDocsRecord.class;
    }

    /**
     * The column <code>misc_analysis_docs.misc_analysis_id</code>.
     */
    public final TableField<MiscAnalysisDocsRecord, Integer> MISC_ANALYSIS_ID = createField(DSL.name("misc_analysis_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>misc_analysis_docs.nextgen_document_id</code>.
     */
    public final TableField<MiscAnalysisDocsRecord, Integer> NEXTGEN_DOCUMENT_ID = createField(DSL.name("nextgen_document_id"), SQLDataType.INTEGER.nullable(false), this, "");

    // Shorthand for aliasing, with no parameters and no filter.
    private MiscAnalysisDocs(Name alias, Table<MiscAnalysisDocsRecord> aliased) {
        this(alias, aliased, null, null);
    }

    // The null schema argument defers to getSchema. A non-null where makes this an inline derived
    // table.
    private MiscAnalysisDocs(Name alias, Table<MiscAnalysisDocsRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>misc_analysis_docs</code> table reference
     */
    public MiscAnalysisDocs(String alias) {
        // Aliases the shared base instance, e.g. "misc_analysis_docs AS d".
        this(DSL.name(alias), MISC_ANALYSIS_DOCS);
    }

    /**
     * Create an aliased <code>misc_analysis_docs</code> table reference
     */
    public MiscAnalysisDocs(Name alias) {
        // Like the String form; the Name is used unchanged and may be qualified.
        this(alias, MISC_ANALYSIS_DOCS);
    }

    /**
     * Create a <code>misc_analysis_docs</code> table reference
     */
    public MiscAnalysisDocs() {
        // With no aliased table, aliased() is false and the schema resolves to PUBLIC.
        this(DSL.name("misc_analysis_docs"), null);
    }

    // Navigation constructor; misc_analysis and nextgen_document paths reach this table through
    // it.
    public <O extends Record> MiscAnalysisDocs(Table<O> path, ForeignKey<O, MiscAnalysisDocsRecord> childPath, InverseForeignKey<O, MiscAnalysisDocsRecord> parentPath) {
        super(path, childPath, parentPath, MISC_ANALYSIS_DOCS);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class MiscAnalysisDocsPath extends MiscAnalysisDocs implements Path<MiscAnalysisDocsRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Path form used by other tables' accessors for implicit joins into this link table.
         */
        public <O extends Record> MiscAnalysisDocsPath(Table<O> path, ForeignKey<O, MiscAnalysisDocsRecord> childPath, InverseForeignKey<O, MiscAnalysisDocsRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Private so that only the as overloads create aliased paths.
         */
        private MiscAnalysisDocsPath(Name alias, Table<MiscAnalysisDocsRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public MiscAnalysisDocsPath as(String alias) {
            // Keeping the Path type after aliasing lets joins through this alias still use path
            // navigation.
            return new MiscAnalysisDocsPath(DSL.name(alias), this);
        }

        @Override
        public MiscAnalysisDocsPath as(Name alias) {
            return new MiscAnalysisDocsPath(alias, this);
        }

        @Override
        public MiscAnalysisDocsPath as(Table<?> alias) {
            // Copies only the qualified name of the given table.
            return new MiscAnalysisDocsPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An alias renders without a schema prefix; the base table is in PUBLIC.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Declares the nextgen_document_id index, which serves lookups that start from a document.
        return Arrays.asList(Indexes.IDX_MISC_ANALYSIS_DOCS_NEXTGEN_DOCUMENT_ID);
    }

    @Override
    public UniqueKey<MiscAnalysisDocsRecord> getPrimaryKey() {
        // Primary key metadata is taken from Keys and is shared across instances.
        return Keys.MISC_ANALYSIS_DOCS_PKEY;
    }

    @Override
    public List<ForeignKey<MiscAnalysisDocsRecord, ?>> getReferences() {
        // Two outgoing keys, one to misc_analysis and one to nextgen_document, each navigated by
        // an accessor below.
        return Arrays.asList(Keys.MISC_ANALYSIS_DOCS__MISC_ANALYSIS_DOCS_ANALYSIS_FK, Keys.MISC_ANALYSIS_DOCS__MISC_ANALYSIS_DOCS_DOC_FK);
    }

    // Transient lazily built path; stays null until miscAnalysis() first runs.
    private transient MiscAnalysis.MiscAnalysisPath _miscAnalysis;

    /**
     * Get the implicit join path to the
     * <code>public.misc_analysis</code> table.
     */
    public MiscAnalysis.MiscAnalysisPath miscAnalysis() {
        // The child key is given and the parent key is null, so this is a to-one join: each link
        // row has exactly one misc_analysis row.
        if (_miscAnalysis == null)
            _miscAnalysis = new MiscAnalysis.MiscAnalysisPath(this, Keys.MISC_ANALYSIS_DOCS__MISC_ANALYSIS_DOCS_ANALYSIS_FK, null);

        return _miscAnalysis;
    }

    // Transient cache for the document path, filled on first use.
    private transient NextgenDocument.NextgenDocumentPath _nextgenDocument;

    /**
     * Get the implicit join path to the
     * <code>public.nextgen_document</code> table.
     */
    public NextgenDocument.NextgenDocumentPath nextgenDocument() {
        // To-one join along the document foreign key. Later calls reuse the cached path.
        if (_nextgenDocument == null)
            _nextgenDocument = new NextgenDocument.NextgenDocumentPath(this, Keys.MISC_ANALYSIS_DOCS__MISC_ANALYSIS_DOCS_DOC_FK, null);

        return _nextgenDocument;
    }

    @Override
    public MiscAnalysisDocs as(String alias) {
        // Returns the plain table type, not the Path subtype.
        return new MiscAnalysisDocs(DSL.name(alias), this);
    }

    @Override
    public MiscAnalysisDocs as(Name alias) {
        return new MiscAnalysisDocs(alias, this);
    }

    @Override
    public MiscAnalysisDocs as(Table<?> alias) {
        return new MiscAnalysisDocs(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public MiscAnalysisDocs rename(String name) {
        // aliased is null, so the result is a separately named base table, not an alias.
        return new MiscAnalysisDocs(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public MiscAnalysisDocs rename(Name name) {
        return new MiscAnalysisDocs(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public MiscAnalysisDocs rename(Table<?> name) {
        return new MiscAnalysisDocs(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public MiscAnalysisDocs where(Condition condition) {
        // Keeps the current name and wraps this only when aliased, so filtering an alias keeps the
        // alias. For example, where(NEXTGEN_DOCUMENT_ID.eq(5)) exposes only links to document 5.
        return new MiscAnalysisDocs(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public MiscAnalysisDocs where(Collection<? extends Condition> conditions) {
        // Merges the conditions with AND into one filter.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public MiscAnalysisDocs where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public MiscAnalysisDocs where(Field<Boolean> condition) {
        // A Boolean field becomes a condition that keeps rows where it is true.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public MiscAnalysisDocs where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public MiscAnalysisDocs where(String condition) {
        // The string is inserted as raw SQL without escaping.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public MiscAnalysisDocs where(String condition, Object... binds) {
        // Each "?" placeholder takes the next bind value in order.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public MiscAnalysisDocs where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public MiscAnalysisDocs whereExists(Select<?> select) {
        // Keeps only rows for which the subquery yields a row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public MiscAnalysisDocs whereNotExists(Select<?> select) {
        // Keeps only rows for which the subquery yields nothing.
        return where(DSL.notExists(select));
    }
}
