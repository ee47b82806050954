/*
 * Gives jOOQ the shape of public.nextgen_document_paragraph: an identity key, the required owning
 * document id, optional JSONB stats, an optional table id with row and cell positions, a required
 * index and word count that both default to 0, and an optional sentence count. The shared
 * reference instance is used directly in queries, while as, rename and where return new instances
 * with their own column fields. Two join paths are cached lazily: one to the owning document
 * through this table's foreign key, and one to ta_contract_hits rows through that table's key
 * pointing here.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.NextgenDocumentParagraphRecord;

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
 * Each instance builds its own column fields by passing this to createField, so an alias such as
 * new NextgenDocumentParagraph("p") exposes p.word_count. An insert that omits index or word_count
 * gets 0 from the database. The nullable columns are stats, table_id, table_row_index,
 * table_cell_index and sentence_count.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class NextgenDocumentParagraph extends TableImpl<NextgenDocumentParagraphRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of
     * <code>public.nextgen_document_paragraph</code>
     */
    public static final NextgenDocumentParagraph NEXTGEN_DOCUMENT_PARAGRAPH = new NextgenDocumentParagraph();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<NextgenDocumentParagraphRecord> getRecordType() {
        return NextgenDocumentParagraphRecord.class;
    }

    /**
     * The column <code>public.nextgen_document_paragraph.id</code>.
     */
    public final TableField<NextgenDocumentParagraphRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column
     * <code>public.nextgen_document_paragraph.nextgen_document_id</code>.
     */
    public final TableField<NextgenDocumentParagraphRecord, Integer> NEXTGEN_DOCUMENT_ID = createField(DSL.name("nextgen_document_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.nextgen_document_paragraph.stats</code>.
     */
    public final TableField<NextgenDocumentParagraphRecord, JSONB> STATS = createField(DSL.name("stats"), SQLDataType.JSONB, this, "");

    /**
     * The column <code>public.nextgen_document_paragraph.table_id</code>.
     */
    public final TableField<NextgenDocumentParagraphRecord, Integer> TABLE_ID = createField(DSL.name("table_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column
     * <code>public.nextgen_document_paragraph.table_row_index</code>.
     */
    public final TableField<NextgenDocumentParagraphRecord, Integer> TABLE_ROW_INDEX = createField(DSL.name("table_row_index"), SQLDataType.INTEGER, this, "");

    /**
     * The column
     * <code>public.nextgen_document_paragraph.table_cell_index</code>.
     */
    public final TableField<NextgenDocumentParagraphRecord, Integer> TABLE_CELL_INDEX = createField(DSL.name("table_cell_index"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.nextgen_document_paragraph.index</code>.
     */
    public final TableField<NextgenDocumentParagraphRecord, Integer> INDEX = createField(DSL.name("index"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("0"), SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>public.nextgen_document_paragraph.word_count</code>.
     */
    public final TableField<NextgenDocumentParagraphRecord, Integer> WORD_COUNT = createField(DSL.name("word_count"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("0"), SQLDataType.INTEGER)), this, "");

    /**
     * The column
     * <code>public.nextgen_document_paragraph.sentence_count</code>.
     */
    public final TableField<NextgenDocumentParagraphRecord, Integer> SENTENCE_COUNT = createField(DSL.name("sentence_count"), SQLDataType.INTEGER, this, "");

    // This is the shared path for as and the public alias constructors; it leaves parameters and
    // the filter unset.
    private NextgenDocumentParagraph(Name alias, Table<NextgenDocumentParagraphRecord> aliased) {
        this(alias, aliased, null, null);
    }

    // Hands the name, the aliased table, an empty comment and plain table options to TableImpl. A
    // non-null where makes the instance a filtered derived table.
    private NextgenDocumentParagraph(Name alias, Table<NextgenDocumentParagraphRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.nextgen_document_paragraph</code> table
     * reference
     */
    public NextgenDocumentParagraph(String alias) {
        this(DSL.name(alias), NEXTGEN_DOCUMENT_PARAGRAPH);
    }

    /**
     * Create an aliased <code>public.nextgen_document_paragraph</code> table
     * reference
     */
    public NextgenDocumentParagraph(Name alias) {
        this(alias, NEXTGEN_DOCUMENT_PARAGRAPH);
    }

    /**
     * Create a <code>public.nextgen_document_paragraph</code> table reference
     */
    public NextgenDocumentParagraph() {
        // Passes null instead of NEXTGEN_DOCUMENT_PARAGRAPH, because this constructor creates that
        // static field and the field is still unset while it runs.
        this(DSL.name("nextgen_document_paragraph"), null);
    }

    // This is the constructor the path classes call. Exactly one of childPath or parentPath is
    // given, depending on whether the join runs to-one or to-many.
    public <O extends org.jooq.Record> NextgenDocumentParagraph(Table<O> path, ForeignKey<O, NextgenDocumentParagraphRecord> childPath, InverseForeignKey<O, NextgenDocumentParagraphRecord> parentPath) {
        super(path, childPath, parentPath, NEXTGEN_DOCUMENT_PARAGRAPH);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class NextgenDocumentParagraphPath extends NextgenDocumentParagraph implements Path<NextgenDocumentParagraphRecord> {

        private static final long serialVersionUID = 1L;

        public <O extends org.jooq.Record> NextgenDocumentParagraphPath(Table<O> path, ForeignKey<O, NextgenDocumentParagraphRecord> childPath, InverseForeignKey<O, NextgenDocumentParagraphRecord> parentPath) {
            super(path, childPath, parentPath);
        }

        private NextgenDocumentParagraphPath(Name alias, Table<NextgenDocumentParagraphRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * Aliasing a path returns another path, so the alias can still start further implicit
         * joins.
         */
        @Override
        public NextgenDocumentParagraphPath as(String alias) {
            return new NextgenDocumentParagraphPath(DSL.name(alias), this);
        }

        @Override
        public NextgenDocumentParagraphPath as(Name alias) {
            return new NextgenDocumentParagraphPath(alias, this);
        }

        @Override
        public NextgenDocumentParagraphPath as(Table<?> alias) {
            return new NextgenDocumentParagraphPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Schema qualification is dropped for an aliased instance, so the alias alone names it in
        // rendered SQL.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Returns the three index definitions held in Indexes, and builds a new list on each call.
        return Arrays.asList(Indexes.IDX_PARAGRAPH_NEXTGEN_DOCUMENT_ID, Indexes.NEXTGEN_DOCUMENT_PARAGRAPH_ID_IDX, Indexes.NEXTGEN_DOCUMENT_PARAGRAPH_TABLE_DATA_ONLY_IDX);
    }

    @Override
    public Identity<NextgenDocumentParagraphRecord, Integer> getIdentity() {
        // The identity comes from ID, the column marked identity(true); the cast fixes its type to
        // Integer.
        return (Identity<NextgenDocumentParagraphRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<NextgenDocumentParagraphRecord> getPrimaryKey() {
        return Keys.NEXTGEN_DOCUMENT_PARAGRAPH_PKEY;
    }

    @Override
    public List<ForeignKey<NextgenDocumentParagraphRecord, ?>> getReferences() {
        // nextgenDocument uses the same key, so the two must change together.
        return Arrays.asList(Keys.NEXTGEN_DOCUMENT_PARAGRAPH__NEXTGEN_PARAGRAPH_DOCUMENT_ID_FKEY);
    }

    // Transient caches such as this one are skipped during serialisation and rebuilt on their next
    // use.
    private transient NextgenDocument.NextgenDocumentPath _nextgenDocument;

    /**
     * Get the implicit join path to the <code>public.nextgen_document</code> table.
     */
    public NextgenDocument.NextgenDocumentPath nextgenDocument() {
        // Created on first call, after which every call returns the same object, so all uses refer
        // to one joined document table. The inverse key is null because the join follows this
        // table's own foreign key.
        if (_nextgenDocument == null)
            _nextgenDocument = new NextgenDocument.NextgenDocumentPath(this, Keys.NEXTGEN_DOCUMENT_PARAGRAPH__NEXTGEN_PARAGRAPH_DOCUMENT_ID_FKEY, null);

        return _nextgenDocument;
    }

    private transient TaContractHits.TaContractHitsPath _taContractHits;

    /**
     * Get the implicit to-many join path to the
     * <code>ta_contract_hits</code> table
     */
    public TaContractHits.TaContractHitsPath taContractHits() {
        // childPath is null and the inverse of the ta_contract_hits foreign key is used, so the
        // path runs from a paragraph to the many hit rows that reference it. It is cached the same
        // way as nextgenDocument.
        if (_taContractHits == null)
            _taContractHits = new TaContractHits.TaContractHitsPath(this, null, Keys.TA_CONTRACT_HITS__FK_TA_CONTRACT_HITS_CONTRACT_PARAGRAPH.getInverseKey());

        return _taContractHits;
    }

    @Override
    public NextgenDocumentParagraph as(String alias) {
        return new NextgenDocumentParagraph(DSL.name(alias), this);
    }

    @Override
    public NextgenDocumentParagraph as(Name alias) {
        return new NextgenDocumentParagraph(alias, this);
    }

    @Override
    public NextgenDocumentParagraph as(Table<?> alias) {
        return new NextgenDocumentParagraph(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public NextgenDocumentParagraph rename(String name) {
        // A rename gives no aliased table, so the result is a standalone table with the new name
        // and the same columns.
        return new NextgenDocumentParagraph(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public NextgenDocumentParagraph rename(Name name) {
        return new NextgenDocumentParagraph(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public NextgenDocumentParagraph rename(Table<?> name) {
        return new NextgenDocumentParagraph(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public NextgenDocumentParagraph where(Condition condition) {
        // An unaliased instance passes null, so the derived table refers directly to the base
        // table. Example: NEXTGEN_DOCUMENT_PARAGRAPH.where(WORD_COUNT.gt(0)) reads only paragraphs
        // whose word_count is above 0.
        return new NextgenDocumentParagraph(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public NextgenDocumentParagraph where(java.util.Collection<? extends Condition> conditions) {
        // All conditions in the collection are combined with AND before the single-condition form
        // applies them.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public NextgenDocumentParagraph where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public NextgenDocumentParagraph where(Field<Boolean> condition) {
        // Wraps a boolean field or expression with DSL.condition so it can be used as the filter.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public NextgenDocumentParagraph where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public NextgenDocumentParagraph where(String condition) {
        // The text is inserted into the SQL as it stands, with no bind values.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public NextgenDocumentParagraph where(String condition, Object... binds) {
        // Each ? in the text takes the next bind value; where("word_count > ?", 100) keeps
        // paragraphs with more than 100 words.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public NextgenDocumentParagraph where(String condition, QueryPart... parts) {
        // Placeholders {0}, {1} and so on are replaced by the given query parts; where("{0} > 5",
        // WORD_COUNT) compares the word_count column with 5.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public NextgenDocumentParagraph whereExists(Select<?> select) {
        // Keeps rows only when the subquery returns a row; it is often correlated with this
        // table's fields.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public NextgenDocumentParagraph whereNotExists(Select<?> select) {
        // The inverse of whereExists: it keeps rows only when the subquery returns nothing.
        return where(DSL.notExists(select));
    }
}
