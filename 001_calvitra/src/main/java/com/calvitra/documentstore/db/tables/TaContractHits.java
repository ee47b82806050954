/*
 * Describes the ta_contract_hits table of the public schema to jOOQ: ten typed columns, an
 * identity id, the primary key, four indexes, a check limiting hit_source to four values, and four
 * foreign keys. Each row refers to an analysis and a document through non-null columns, and
 * optionally to a paragraph and an extracted term through nullable ones. The shared
 * TA_CONTRACT_HITS instance stands for the real table, while aliases, renames and filtered derived
 * tables are new instances from the private constructors. One lazy accessor per foreign key caches
 * a path object for implicit joins, and TaContractHitsPath lets other tables reach this one.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.TaContractHitsRecord;

import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jooq.Check;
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
import org.jooq.impl.Internal;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * Column objects belong to the instance that created them, so queries over an alias such as new
 * TaContractHits("h") must use h.SEARCHED_TEXT and the like, not the fields of TA_CONTRACT_HITS.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class TaContractHits extends TableImpl<TaContractHitsRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>ta_contract_hits</code>
     */
    public static final TaContractHits TA_CONTRACT_HITS = new TaContractHits();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<TaContractHitsRecord> getRecordType() {
        // Rows fetched through this table are built as instances of this record class.
        return TaContractHitsRecord.class;
    }

    /**
     * The column <code>ta_contract_hits.id</code>.
     */
    public final TableField<TaContractHitsRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>ta_contract_hits.ta_analyses_id</code>.
     */
    public final TableField<TaContractHitsRecord, Integer> TA_ANALYSES_ID = createField(DSL.name("ta_analyses_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>ta_contract_hits.ta_extracted_term_id</code>.
     */
    public final TableField<TaContractHitsRecord, Integer> TA_EXTRACTED_TERM_ID = createField(DSL.name("ta_extracted_term_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>ta_contract_hits.hit_source</code>.
     */
    public final TableField<TaContractHitsRecord, String> HIT_SOURCE = createField(DSL.name("hit_source"), SQLDataType.VARCHAR(20).nullable(false), this, "");

    /**
     * The column <code>ta_contract_hits.searched_text</code>.
     */
    public final TableField<TaContractHitsRecord, String> SEARCHED_TEXT = createField(DSL.name("searched_text"), SQLDataType.VARCHAR(500).nullable(false), this, "");

    /**
     * The column <code>ta_contract_hits.contract_document_id</code>.
     */
    public final TableField<TaContractHitsRecord, Integer> CONTRACT_DOCUMENT_ID = createField(DSL.name("contract_document_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>ta_contract_hits.contract_paragraph_id</code>.
     */
    public final TableField<TaContractHitsRecord, Integer> CONTRACT_PARAGRAPH_ID = createField(DSL.name("contract_paragraph_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>ta_contract_hits.paragraph_index</code>.
     */
    public final TableField<TaContractHitsRecord, Integer> PARAGRAPH_INDEX = createField(DSL.name("paragraph_index"), SQLDataType.INTEGER, this, "");

    /**
     * The column
     * <code>ta_contract_hits.position_in_paragraph</code>.
     */
    public final TableField<TaContractHitsRecord, Integer> POSITION_IN_PARAGRAPH = createField(DSL.name("position_in_paragraph"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>ta_contract_hits.created_at</code>.
     */
    public final TableField<TaContractHitsRecord, OffsetDateTime> CREATED_AT = createField(DSL.name("created_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    // These four fields cache the paths returned by the four accessor methods below; each stays
    // null until its accessor first runs, and being transient they are rebuilt after
    // deserialization rather than stored.
    private transient TaAnalyses.TaAnalysesPath _taAnalyses;
    private transient NextgenDocument.NextgenDocumentPath _nextgenDocument;
    private transient NextgenDocumentParagraph.NextgenDocumentParagraphPath _nextgenDocumentParagraph;
    private transient TaExtractedTerms.TaExtractedTermsPath _taExtractedTerms;

    // No table parameters and no filter; a null aliased argument makes a base table, otherwise an
    // alias of the given table.
    private TaContractHits(Name alias, Table<TaContractHitsRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // Passes a null schema, which getSchema() supplies; a non-null where makes this instance a
    // derived table restricted by that condition.
    private TaContractHits(Name alias, Table<TaContractHitsRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>ta_contract_hits</code> table reference
     */
    public TaContractHits(String alias) {
        // Wraps the shared TA_CONTRACT_HITS, so new TaContractHits("h") refers to the public table
        // under the name h.
        this(DSL.name(alias), TA_CONTRACT_HITS);
    }

    /**
     * Create an aliased <code>ta_contract_hits</code> table reference
     */
    public TaContractHits(Name alias) {
        this(alias, TA_CONTRACT_HITS);
    }

    /**
     * Create a <code>ta_contract_hits</code> table reference
     */
    public TaContractHits() {
        // Real table name and nothing aliased; this is how the static TA_CONTRACT_HITS is created.
        this(DSL.name("ta_contract_hits"), null);
    }

    // Builds this table as reached from path, through childPath, a key from path to this table, or
    // parentPath, the inverse of a key from this table to path; jOOQ derives the implicit join
    // from whichever is given.
    public <O extends Record> TaContractHits(Table<O> path, ForeignKey<O, TaContractHitsRecord> childPath, InverseForeignKey<O, TaContractHitsRecord> parentPath) {
        super(path, childPath, parentPath, TA_CONTRACT_HITS);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class TaContractHitsPath extends TaContractHits implements Path<TaContractHitsRecord> {

        private static final long serialVersionUID = 1L;

        public <O extends Record> TaContractHitsPath(Table<O> path, ForeignKey<O, TaContractHitsRecord> childPath, InverseForeignKey<O, TaContractHitsRecord> parentPath) {
            super(path, childPath, parentPath);
        }

        private TaContractHitsPath(Name alias, Table<TaContractHitsRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * Aliasing a path returns a TaContractHitsPath wrapping it, so the result keeps the Path
         * type for path-based joins.
         */
        @Override
        public TaContractHitsPath as(String alias) {
            return new TaContractHitsPath(DSL.name(alias), this);
        }

        @Override
        public TaContractHitsPath as(Name alias) {
            return new TaContractHitsPath(alias, this);
        }

        @Override
        public TaContractHitsPath as(Table<?> alias) {
            return new TaContractHitsPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliased instances carry no schema and are rendered by alias name; base, renamed and
        // unaliased filtered tables belong to the public schema.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Four indexes, returned in a new fixed-size list on each call.
        return Arrays.asList(Indexes.IDX_TA_CONTRACT_HITS_ANALYSIS, Indexes.IDX_TA_CONTRACT_HITS_DOCUMENT, Indexes.IDX_TA_CONTRACT_HITS_PARAGRAPH, Indexes.IDX_TA_CONTRACT_HITS_TERM);
    }

    @Override
    public Identity<TaContractHitsRecord, Integer> getIdentity() {
        // Narrows the identity to Integer; ID is the only column marked identity(true), so the
        // database assigns it on insert.
        return (Identity<TaContractHitsRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<TaContractHitsRecord> getPrimaryKey() {
        return Keys.TA_CONTRACT_HITS_PKEY;
    }

    @Override
    public List<ForeignKey<TaContractHitsRecord, ?>> getReferences() {
        // The four outgoing keys in order: analysis, contract document, contract paragraph,
        // extracted term. The first two run over non-null columns; the paragraph and term keys run
        // over nullable columns, so a hit may lack either link.
        return Arrays.asList(Keys.TA_CONTRACT_HITS__FK_TA_CONTRACT_HITS_ANALYSIS, Keys.TA_CONTRACT_HITS__FK_TA_CONTRACT_HITS_CONTRACT_DOCUMENT, Keys.TA_CONTRACT_HITS__FK_TA_CONTRACT_HITS_CONTRACT_PARAGRAPH, Keys.TA_CONTRACT_HITS__FK_TA_CONTRACT_HITS_EXTRACTED_TERMS);
    }

    // Path to the referenced ta_analyses row, made on the first call and reused afterwards, so one
    // table instance always hands back the same path object.
    public TaAnalyses.TaAnalysesPath taAnalyses() {
        if (_taAnalyses == null)
            _taAnalyses = new TaAnalyses.TaAnalysesPath(this, Keys.TA_CONTRACT_HITS__FK_TA_CONTRACT_HITS_ANALYSIS, null);

        return _taAnalyses;
    }

    // Same lazy caching for the document reached over the non-null contract_document_id.
    public NextgenDocument.NextgenDocumentPath nextgenDocument() {
        if (_nextgenDocument == null)
            _nextgenDocument = new NextgenDocument.NextgenDocumentPath(this, Keys.TA_CONTRACT_HITS__FK_TA_CONTRACT_HITS_CONTRACT_DOCUMENT, null);

        return _nextgenDocument;
    }

    // Path to the paragraph over contract_paragraph_id; since that column may be null, some hits
    // have no paragraph to join to.
    public NextgenDocumentParagraph.NextgenDocumentParagraphPath nextgenDocumentParagraph() {
        if (_nextgenDocumentParagraph == null)
            _nextgenDocumentParagraph = new NextgenDocumentParagraph.NextgenDocumentParagraphPath(this, Keys.TA_CONTRACT_HITS__FK_TA_CONTRACT_HITS_CONTRACT_PARAGRAPH, null);

        return _nextgenDocumentParagraph;
    }

    // Path to the extracted term over ta_extracted_term_id, which is also nullable, so a hit may
    // have no term.
    public TaExtractedTerms.TaExtractedTermsPath taExtractedTerms() {
        if (_taExtractedTerms == null)
            _taExtractedTerms = new TaExtractedTerms.TaExtractedTermsPath(this, Keys.TA_CONTRACT_HITS__FK_TA_CONTRACT_HITS_EXTRACTED_TERMS, null);

        return _taExtractedTerms;
    }

    @Override
    public List<Check<TaContractHitsRecord>> getChecks() {
        // Mirrors chk_hit_source: hit_source must be ORIGINAL, SYNONYM, NOUNPHRASE or BIWORD, and
        // because the column is non-null with no default, every insert must supply one of them;
        // true marks the check as enforced.
        return Arrays.asList(
            Internal.createCheck(this, DSL.name("chk_hit_source"), "(((hit_source)::text = ANY (ARRAY[('ORIGINAL'::character varying)::text, ('SYNONYM'::character varying)::text, ('NOUNPHRASE'::character varying)::text, ('BIWORD'::character varying)::text])))", true)
        );
    }

    @Override
    public TaContractHits as(String alias) {
        // Wraps this object rather than the base table, so aliasing an alias or a filtered table
        // builds on that object.
        return new TaContractHits(DSL.name(alias), this);
    }

    @Override
    public TaContractHits as(Name alias) {
        return new TaContractHits(alias, this);
    }

    @Override
    public TaContractHits as(Table<?> alias) {
        return new TaContractHits(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public TaContractHits rename(String name) {
        // Returns a new base table under the new name, with no aliased table and in the public
        // schema; unlike as(), it no longer refers to ta_contract_hits.
        return new TaContractHits(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public TaContractHits rename(Name name) {
        return new TaContractHits(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public TaContractHits rename(Table<?> name) {
        return new TaContractHits(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public TaContractHits where(Condition condition) {
        // Keeps the current name and wraps this object only when it is an alias. E.g.
        // TA_CONTRACT_HITS.where(TA_CONTRACT_HITS.HIT_SOURCE.eq("SYNONYM")) gives a derived table
        // of synonym hits.
        return new TaContractHits(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public TaContractHits where(Collection<? extends Condition> conditions) {
        // All the conditions are combined with AND before filtering.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public TaContractHits where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public TaContractHits where(Field<Boolean> condition) {
        // Turns a boolean-valued field into the filter condition.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public TaContractHits where(SQL condition) {
        // The text of the SQL object goes into the query unchanged and is not checked against this
        // table's columns.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public TaContractHits where(String condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public TaContractHits where(String condition, Object... binds) {
        // Values in binds fill the ? markers in order as bind variables: where("paragraph_index =
        // ?", 3) keeps hits whose paragraph_index is 3.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public TaContractHits where(String condition, QueryPart... parts) {
        // Placeholders {0}, {1} and so on are replaced by the entries of parts at those indexes.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public TaContractHits whereExists(Select<?> select) {
        // A row stays when select returns at least one row; the select may use this table's
        // columns to correlate with each row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public TaContractHits whereNotExists(Select<?> select) {
        // A row stays only when select returns no rows, the opposite of whereExists.
        return where(DSL.notExists(select));
    }
}
