/*
 * Describes the public.ta_extracted_terms table to jOOQ so queries can use its columns as typed
 * Java fields. The static TA_EXTRACTED_TERMS instance is the base reference, and aliased copies
 * point back to it through the aliased constructor argument. The as, rename and where methods each
 * build a new instance and leave the receiver as it was. The metadata getters hand jOOQ the
 * schema, indexes, identity, primary key, foreign key and check constraint taken from Keys and
 * Indexes. Two lazily cached path objects let queries join to ta_analyses (to-one) and
 * ta_contract_hits (to-many) without spelling out the join condition.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.TaExtractedTermsRecord;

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
import org.jooq.impl.Internal;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * Extending TableImpl lets this class go anywhere jOOQ expects a Table, and the covariant
 * overrides below keep chained calls typed as TaExtractedTerms instead of the plain Table.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class TaExtractedTerms extends TableImpl<TaExtractedTermsRecord> {

    // A fixed version for serialized table references; the two path caches are transient, so after
    // deserialization they start null and are rebuilt on first access.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.ta_extracted_terms</code>
     */
    public static final TaExtractedTerms TA_EXTRACTED_TERMS = new TaExtractedTerms();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<TaExtractedTermsRecord> getRecordType() {
        // jOOQ creates instances of this record class for each row fetched through this table.
        return TaExtractedTermsRecord.class;
    }

    /**
     * The column <code>public.ta_extracted_terms.id</code>.
     */
    public final TableField<TaExtractedTermsRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.ta_extracted_terms.ta_analyses_id</code>.
     */
    public final TableField<TaExtractedTermsRecord, Integer> TA_ANALYSES_ID = createField(DSL.name("ta_analyses_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.ta_extracted_terms.term</code>.
     */
    public final TableField<TaExtractedTermsRecord, String> TERM = createField(DSL.name("term"), SQLDataType.VARCHAR(500).nullable(false), this, "");

    /**
     * The column <code>public.ta_extracted_terms.category</code>.
     */
    public final TableField<TaExtractedTermsRecord, String> CATEGORY = createField(DSL.name("category"), SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>public.ta_extracted_terms.frequency_count</code>.
     */
    public final TableField<TaExtractedTermsRecord, Integer> FREQUENCY_COUNT = createField(DSL.name("frequency_count"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("1"), SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>public.ta_extracted_terms.synonyms</code>.
     */
    public final TableField<TaExtractedTermsRecord, JSONB> SYNONYMS = createField(DSL.name("synonyms"), SQLDataType.JSONB, this, "");

    /**
     * The column <code>public.ta_extracted_terms.hit_details</code>. Array of
     * hit objects with structure: [{documentId: INTEGER, paragraphId: INTEGER,
     * paragraphIndex: INTEGER, positionInParagraph: INTEGER, searchedText:
     * STRING}]
     */
    public final TableField<TaExtractedTermsRecord, JSONB> HIT_DETAILS = createField(DSL.name("hit_details"), SQLDataType.JSONB.defaultValue(DSL.field(DSL.raw("'[]'::jsonb"), SQLDataType.JSONB)), this, "Array of hit objects with structure: [{documentId: INTEGER, paragraphId: INTEGER, paragraphIndex: INTEGER, positionInParagraph: INTEGER, searchedText: STRING}]");

    /**
     * The column <code>public.ta_extracted_terms.noun_phrases</code>.
     */
    public final TableField<TaExtractedTermsRecord, JSONB> NOUN_PHRASES = createField(DSL.name("noun_phrases"), SQLDataType.JSONB, this, "");

    /**
     * The column <code>public.ta_extracted_terms.bi_words</code>.
     */
    public final TableField<TaExtractedTermsRecord, JSONB> BI_WORDS = createField(DSL.name("bi_words"), SQLDataType.JSONB, this, "");

    // Used by the alias constructors and as(); a non-null aliased table makes this instance an
    // alias of it rather than a base table.
    private TaExtractedTerms(Name alias, Table<TaExtractedTermsRecord> aliased) {
        // This table takes no parameters and starts with no filter, so both the parameter array
        // and the where condition are null.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // When the where argument is non-null, the result is an inline derived table filtered by it;
    // the comment is empty and the options mark an ordinary table.
    private TaExtractedTerms(Name alias, Table<TaExtractedTermsRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.ta_extracted_terms</code> table reference
     */
    public TaExtractedTerms(String alias) {
        // The alias wraps the static base instance, so the alias renders as that table under the
        // new name.
        this(DSL.name(alias), TA_EXTRACTED_TERMS);
    }

    /**
     * Create an aliased <code>public.ta_extracted_terms</code> table reference
     */
    public TaExtractedTerms(Name alias) {
        this(alias, TA_EXTRACTED_TERMS);
    }

    /**
     * Create a <code>public.ta_extracted_terms</code> table reference
     */
    public TaExtractedTerms() {
        // Passing null as aliased makes this the base table itself; the static TA_EXTRACTED_TERMS
        // is built through this constructor.
        this(DSL.name("ta_extracted_terms"), null);
    }

    // Builds a reference reached from another table: a childPath follows a foreign key from that
    // table to this one, and a parentPath follows the inverse of a key from this table to that
    // one.
    public <O extends Record> TaExtractedTerms(Table<O> path, ForeignKey<O, TaExtractedTermsRecord> childPath, InverseForeignKey<O, TaExtractedTermsRecord> parentPath) {
        super(path, childPath, parentPath, TA_EXTRACTED_TERMS);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    @SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
    public static class TaExtractedTermsPath extends TaExtractedTerms implements Path<TaExtractedTermsRecord> {

        private static final long serialVersionUID = 1L;

        // Called by other tables' navigation methods to start an implicit join into
        // ta_extracted_terms.
        public <O extends Record> TaExtractedTermsPath(Table<O> path, ForeignKey<O, TaExtractedTermsRecord> childPath, InverseForeignKey<O, TaExtractedTermsRecord> parentPath) {
            super(path, childPath, parentPath);
        }

        private TaExtractedTermsPath(Name alias, Table<TaExtractedTermsRecord> aliased) {
            super(alias, aliased);
        }

        // Returning the Path subtype keeps an aliased path usable for path-based joins, which the
        // base class's as() would lose.
        @Override
        public TaExtractedTermsPath as(String alias) {
            return new TaExtractedTermsPath(DSL.name(alias), this);
        }

        @Override
        public TaExtractedTermsPath as(Name alias) {
            return new TaExtractedTermsPath(alias, this);
        }

        @Override
        public TaExtractedTermsPath as(Table<?> alias) {
            // Takes the other table's full qualified name as the alias.
            return new TaExtractedTermsPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased reference reports no schema so it is not qualified with public; the base
        // table reports PUBLIC.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Index metadata for jOOQ; the list is rebuilt on every call.
        return Arrays.asList(Indexes.IDX_TA_OPPORTUNITY_ANALYSES_ID, Indexes.IDX_TA_OPPORTUNITY_HIT_DETAILS);
    }

    @Override
    public Identity<TaExtractedTermsRecord, Integer> getIdentity() {
        // The superclass finds the identity among the fields, and ID is the only column marked
        // identity(true), so the cast to an Integer identity holds.
        return (Identity<TaExtractedTermsRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<TaExtractedTermsRecord> getPrimaryKey() {
        return Keys.TA_OPPORTUNITY_PKEY;
    }

    @Override
    public List<ForeignKey<TaExtractedTermsRecord, ?>> getReferences() {
        // The only outgoing foreign key, which is the same key that taAnalyses() follows.
        return Arrays.asList(Keys.TA_EXTRACTED_TERMS__FK_TA_EXTRACTED_TERMS_ANALYSIS);
    }

    // Cache for taAnalyses(); it is transient so it is not serialized with the table.
    private transient TaAnalyses.TaAnalysesPath _taAnalyses;

    /**
     * Get the implicit join path to the <code>public.ta_analyses</code> table.
     */
    public TaAnalyses.TaAnalysesPath taAnalyses() {
        // Created on the first call and reused after that, so repeated calls on one instance
        // return the same path object.
        if (_taAnalyses == null)
            _taAnalyses = new TaAnalyses.TaAnalysesPath(this, Keys.TA_EXTRACTED_TERMS__FK_TA_EXTRACTED_TERMS_ANALYSIS, null);

        return _taAnalyses;
    }

    private transient TaContractHits.TaContractHitsPath _taContractHits;

    /**
     * Get the implicit to-many join path to the
     * <code>public.ta_contract_hits</code> table
     */
    public TaContractHits.TaContractHitsPath taContractHits() {
        // The childPath is null and the parentPath is the inverse of the foreign key from
        // ta_contract_hits to this table, so the join runs from each extracted term to every
        // contract hit that points at it.
        if (_taContractHits == null)
            _taContractHits = new TaContractHits.TaContractHitsPath(this, null, Keys.TA_CONTRACT_HITS__FK_TA_CONTRACT_HITS_EXTRACTED_TERMS.getInverseKey());

        return _taContractHits;
    }

    @Override
    public List<Check<TaExtractedTermsRecord>> getChecks() {
        // Mirrors the database rule that frequency_count is above zero, which the column's default
        // of 1 already meets; the final true marks the check as enforced.
        return Arrays.asList(Internal.createCheck(this, DSL.name("chk_frequency_count"), "((frequency_count > 0))", true));
    }

    @Override
    public TaExtractedTerms as(String alias) {
        // The new alias wraps this instance, so a filtered or aliased receiver stays under the
        // alias.
        return new TaExtractedTerms(DSL.name(alias), this);
    }

    @Override
    public TaExtractedTerms as(Name alias) {
        return new TaExtractedTerms(alias, this);
    }

    @Override
    public TaExtractedTerms as(Table<?> alias) {
        return new TaExtractedTerms(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public TaExtractedTerms rename(String name) {
        // The aliased argument is null, so the result is a base table under the new name and
        // carries no where condition.
        return new TaExtractedTerms(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public TaExtractedTerms rename(Name name) {
        return new TaExtractedTerms(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public TaExtractedTerms rename(Table<?> name) {
        return new TaExtractedTerms(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public TaExtractedTerms where(Condition condition) {
        // Keeps the current name; an aliased receiver becomes the aliased table of the result,
        // while a base receiver passes null.
        return new TaExtractedTerms(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public TaExtractedTerms where(Collection<? extends Condition> conditions) {
        // The conditions are joined with AND into one condition, so {a, b} filters on a AND b.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public TaExtractedTerms where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public TaExtractedTerms where(Field<Boolean> condition) {
        // Turns a Boolean-typed field into a condition, so rows are kept where that expression is
        // true.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public TaExtractedTerms where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public TaExtractedTerms where(String condition) {
        // The text goes into the SQL unchanged, with no escaping.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public TaExtractedTerms where(String condition, Object... binds) {
        // Each ? placeholder in the text takes the next bind value, in order.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public TaExtractedTerms where(String condition, QueryPart... parts) {
        // Placeholders such as {0} in the text are replaced by the matching query part.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public TaExtractedTerms whereExists(Select<?> select) {
        // Keeps rows for which the subquery returns at least one row; the subquery may refer to
        // this table's columns.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public TaExtractedTerms whereNotExists(Select<?> select) {
        // Keeps rows for which the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
