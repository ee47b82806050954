/*
 * Describes the public.proposal_outline_document table to jOOQ as a typed table object. Each row
 * links one proposal outline to one nextgen document and carries classification data: a
 * NUMERIC(4,3) confidence, which allows values from -9.999 to 9.999 with three decimals, a JSONB
 * characterization, and is_primary and user_confirmed flags that are non-null and default to
 * false. A shared reference instance stands for the base table, and the constructors, as(),
 * rename() and where() return new instances that leave the receiver as it was. The two foreign
 * keys, to public.nextgen_document and public.proposal_outline, are listed by getReferences() and
 * each backs one lazily cached join path.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.ProposalOutlineDocumentRecord;

import java.math.BigDecimal;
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
 * Silencing this-escape covers the column initializers, which hand this to createField before the
 * constructor has completed.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class ProposalOutlineDocument extends TableImpl<ProposalOutlineDocumentRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of
     * <code>public.proposal_outline_document</code>
     */
    public static final ProposalOutlineDocument PROPOSAL_OUTLINE_DOCUMENT = new ProposalOutlineDocument();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ProposalOutlineDocumentRecord> getRecordType() {
        return ProposalOutlineDocumentRecord.class;
    }

    /**
     * The column
     * <code>public.proposal_outline_document.id</code>.
     */
    public final TableField<ProposalOutlineDocumentRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column
     * <code>public.proposal_outline_document.proposal_outline_id</code>.
     */
    public final TableField<ProposalOutlineDocumentRecord, Integer> PROPOSAL_OUTLINE_ID = createField(DSL.name("proposal_outline_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column
     * <code>public.proposal_outline_document.nextgen_document_id</code>.
     */
    public final TableField<ProposalOutlineDocumentRecord, Integer> NEXTGEN_DOCUMENT_ID = createField(DSL.name("nextgen_document_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column
     * <code>public.proposal_outline_document.workspace_id</code>.
     */
    public final TableField<ProposalOutlineDocumentRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column
     * <code>public.proposal_outline_document.doc_type_label</code>.
     */
    public final TableField<ProposalOutlineDocumentRecord, String> DOC_TYPE_LABEL = createField(DSL.name("doc_type_label"), SQLDataType.VARCHAR(300), this, "");

    /**
     * The column
     * <code>public.proposal_outline_document.doc_type_key</code>.
     */
    public final TableField<ProposalOutlineDocumentRecord, String> DOC_TYPE_KEY = createField(DSL.name("doc_type_key"), SQLDataType.VARCHAR(100), this, "");

    /**
     * The column
     * <code>public.proposal_outline_document.confidence</code>.
     */
    public final TableField<ProposalOutlineDocumentRecord, BigDecimal> CONFIDENCE = createField(DSL.name("confidence"), SQLDataType.NUMERIC(4, 3), this, "");

    /**
     * The column
     * <code>public.proposal_outline_document.characterization</code>.
     */
    public final TableField<ProposalOutlineDocumentRecord, JSONB> CHARACTERIZATION = createField(DSL.name("characterization"), SQLDataType.JSONB, this, "");

    /**
     * The column
     * <code>public.proposal_outline_document.is_primary</code>.
     */
    public final TableField<ProposalOutlineDocumentRecord, Boolean> IS_PRIMARY = createField(DSL.name("is_primary"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column
     * <code>public.proposal_outline_document.user_confirmed</code>.
     */
    public final TableField<ProposalOutlineDocumentRecord, Boolean> USER_CONFIRMED = createField(DSL.name("user_confirmed"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column
     * <code>public.proposal_outline_document.confirmed_by</code>.
     */
    public final TableField<ProposalOutlineDocumentRecord, String> CONFIRMED_BY = createField(DSL.name("confirmed_by"), SQLDataType.VARCHAR(160), this, "");

    /**
     * The column
     * <code>public.proposal_outline_document.confirmed_at</code>.
     */
    public final TableField<ProposalOutlineDocumentRecord, OffsetDateTime> CONFIRMED_AT = createField(DSL.name("confirmed_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column
     * <code>public.proposal_outline_document.created_date</code>.
     */
    public final TableField<ProposalOutlineDocumentRecord, OffsetDateTime> CREATED_DATE = createField(DSL.name("created_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).defaultValue(DSL.field(DSL.raw("now()"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    /**
     * The column
     * <code>public.proposal_outline_document.modified_date</code>.
     */
    public final TableField<ProposalOutlineDocumentRecord, OffsetDateTime> MODIFIED_DATE = createField(DSL.name("modified_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    // Cached path to public.nextgen_document, filled on the first nextgenDocument() call. Because
    // it is transient, it is rebuilt after deserialization instead of being restored.
    private transient NextgenDocument.NextgenDocumentPath _nextgenDocument;
    // Cached path to public.proposal_outline, handled the same way by proposalOutline().
    private transient ProposalOutline.ProposalOutlinePath _proposalOutline;

    /**
     * Create an aliased <code>public.proposal_outline_document</code> table
     * reference
     */
    private ProposalOutlineDocument(Name alias, Table<ProposalOutlineDocumentRecord> aliased) {
        // Delegates with no parameters and no condition, which produces a plain alias of the
        // aliased table.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private ProposalOutlineDocument(Name alias, Table<ProposalOutlineDocumentRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema is left null because getSchema() decides it from whether the instance is
        // aliased.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.proposal_outline_document</code> table
     * reference
     */
    public ProposalOutlineDocument(String alias) {
        // Aliases the reference instance. new ProposalOutlineDocument("d") lets queries write
        // d.CONFIDENCE and renders as the base table named d.
        this(DSL.name(alias), PROPOSAL_OUTLINE_DOCUMENT);
    }

    /**
     * Create an aliased <code>public.proposal_outline_document</code> table
     * reference
     */
    public ProposalOutlineDocument(Name alias) {
        this(alias, PROPOSAL_OUTLINE_DOCUMENT);
    }

    /**
     * Create a <code>public.proposal_outline_document</code> table reference
     */
    public ProposalOutlineDocument() {
        // Passing no aliased table makes this the base table under its own name. The public static
        // reference instance is created through this constructor.
        this(DSL.name("proposal_outline_document"), null);
    }

    // Used when a join path from the table path lands on this table. childPath is set when path
    // holds the key, and parentPath is set when this table holds a key to path.
    public <O extends org.jooq.Record> ProposalOutlineDocument(Table<O> path, ForeignKey<O, ProposalOutlineDocumentRecord> childPath, InverseForeignKey<O, ProposalOutlineDocumentRecord> parentPath) {
        super(path, childPath, parentPath, PROPOSAL_OUTLINE_DOCUMENT);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class ProposalOutlineDocumentPath extends ProposalOutlineDocument implements Path<ProposalOutlineDocumentRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Passes the source table and the key direction on unchanged, so a path instance differs
         * from the outer class only in implementing Path.
         */
        public <O extends org.jooq.Record> ProposalOutlineDocumentPath(Table<O> path, ForeignKey<O, ProposalOutlineDocumentRecord> childPath, InverseForeignKey<O, ProposalOutlineDocumentRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private ProposalOutlineDocumentPath(Name alias, Table<ProposalOutlineDocumentRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public ProposalOutlineDocumentPath as(String alias) {
            // Returning the path subtype keeps the aliased result usable where a Path is required.
            // The alias wraps this path.
            return new ProposalOutlineDocumentPath(DSL.name(alias), this);
        }

        @Override
        public ProposalOutlineDocumentPath as(Name alias) {
            return new ProposalOutlineDocumentPath(alias, this);
        }

        @Override
        public ProposalOutlineDocumentPath as(Table<?> alias) {
            return new ProposalOutlineDocumentPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliases return null so they are rendered bare, without a schema. The base table reports
        // Public.PUBLIC.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Two indexes are listed, and a new fixed-size list is built on every call.
        return Arrays.asList(Indexes.IDX_PROPOSAL_OUTLINE_DOCUMENT_NEXTGEN_DOCUMENT_ID, Indexes.IDX_PROPOSAL_OUTLINE_DOCUMENT_OUTLINE_ID);
    }

    @Override
    public Identity<ProposalOutlineDocumentRecord, Integer> getIdentity() {
        // The identity comes from the superclass. ID is the only column marked identity(true), and
        // the cast fixes the key type as Integer.
        return (Identity<ProposalOutlineDocumentRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<ProposalOutlineDocumentRecord> getPrimaryKey() {
        return Keys.PROPOSAL_OUTLINE_DOCUMENT_PKEY;
    }

    @Override
    public List<UniqueKey<ProposalOutlineDocumentRecord>> getUniqueKeys() {
        // A unique key separate from the primary key on ID.
        return Arrays.asList(Keys.PROPOSAL_OUTLINE_DOCUMENT_UNIQUE);
    }

    @Override
    public List<ForeignKey<ProposalOutlineDocumentRecord, ?>> getReferences() {
        // Both outgoing foreign keys. These are the same key objects that nextgenDocument() and
        // proposalOutline() use to build their paths.
        return Arrays.asList(Keys.PROPOSAL_OUTLINE_DOCUMENT__PROPOSAL_OUTLINE_DOCUMENT_DOCUMENT_FKEY, Keys.PROPOSAL_OUTLINE_DOCUMENT__PROPOSAL_OUTLINE_DOCUMENT_OUTLINE_FKEY);
    }

    /**
     * Get the implicit join path to the
     * <code>public.nextgen_document</code> table.
     */
    public NextgenDocument.NextgenDocumentPath nextgenDocument() {
        // Creates the path once and reuses it. This table is the child side of the document key,
        // and no inverse key is supplied.
        if (_nextgenDocument == null)
            _nextgenDocument = new NextgenDocument.NextgenDocumentPath(this, Keys.PROPOSAL_OUTLINE_DOCUMENT__PROPOSAL_OUTLINE_DOCUMENT_DOCUMENT_FKEY, null);

        return _nextgenDocument;
    }

    /**
     * Get the implicit join path to the
     * <code>public.proposal_outline</code> table.
     */
    public ProposalOutline.ProposalOutlinePath proposalOutline() {
        // Same lazy build as nextgenDocument(), but it follows the outline key, so the two cached
        // paths never share a field.
        if (_proposalOutline == null)
            _proposalOutline = new ProposalOutline.ProposalOutlinePath(this, Keys.PROPOSAL_OUTLINE_DOCUMENT__PROPOSAL_OUTLINE_DOCUMENT_OUTLINE_FKEY, null);

        return _proposalOutline;
    }

    @Override
    public ProposalOutlineDocument as(String alias) {
        // Wraps the receiver, so an alias taken from another alias refers to that alias and not to
        // the base table.
        return new ProposalOutlineDocument(DSL.name(alias), this);
    }

    @Override
    public ProposalOutlineDocument as(Name alias) {
        return new ProposalOutlineDocument(alias, this);
    }

    @Override
    public ProposalOutlineDocument as(Table<?> alias) {
        return new ProposalOutlineDocument(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalOutlineDocument rename(String name) {
        // Produces an independent base table under the new name with the same columns. The
        // receiver's alias and any where condition are dropped.
        return new ProposalOutlineDocument(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalOutlineDocument rename(Name name) {
        return new ProposalOutlineDocument(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalOutlineDocument rename(Table<?> name) {
        return new ProposalOutlineDocument(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineDocument where(Condition condition) {
        // Keeps the receiver's name. An alias is wrapped, while a base table yields a standalone
        // filtered reference. For example, PROPOSAL_OUTLINE_DOCUMENT.where(IS_PRIMARY.isTrue()) is
        // a reference named proposal_outline_document holding only rows with is_primary true.
        return new ProposalOutlineDocument(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineDocument where(Collection<? extends Condition> conditions) {
        // ANDs the collection into a single condition and hands it to where(Condition), the one
        // place where the derived table is built.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineDocument where(Condition... conditions) {
        // The varargs form combines its conditions with AND in the same way as the collection
        // form.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineDocument where(Field<Boolean> condition) {
        // Turns a Boolean-typed field, such as USER_CONFIRMED, into a condition usable as the
        // filter.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalOutlineDocument where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalOutlineDocument where(String condition) {
        // The text goes into the query verbatim, with no binding.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalOutlineDocument where(String condition, Object... binds) {
        // The text is embedded verbatim, and each value in binds fills the next ? placeholder as a
        // bind variable.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalOutlineDocument where(String condition, QueryPart... parts) {
        // Template placeholders {0}, {1} and so on are replaced by the given query parts rendered
        // as SQL.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineDocument whereExists(Select<?> select) {
        // Filters to rows where the subquery yields any row. A correlated subquery can refer back
        // to this table.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineDocument whereNotExists(Select<?> select) {
        // The opposite filter to whereExists: rows are kept only when the subquery yields no row.
        return where(DSL.notExists(select));
    }
}
