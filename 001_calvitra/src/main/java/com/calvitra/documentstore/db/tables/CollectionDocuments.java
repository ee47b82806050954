/*
 * Describes the public collection_documents table, which pairs a collection_id with a
 * rag_document_id, both non-null integers. It declares a primary key, two foreign keys (one to
 * collection, one to rag_document) and two indexes. collection() and ragDocument() turn the keys
 * into cached to-one join paths starting from this instance. COLLECTION_DOCUMENTS is the unaliased
 * base that aliases point back to. as, rename and where return new instances and leave the
 * receiver unchanged.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.CollectionDocumentsRecord;

import java.util.Arrays;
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
 * Each instance binds its own TableField objects to this, so an aliased copy's columns render
 * under that alias.
 */
public class CollectionDocuments extends TableImpl<CollectionDocumentsRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>collection_documents</code>
     */
    public static final CollectionDocuments COLLECTION_DOCUMENTS = new CollectionDocuments();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<CollectionDocumentsRecord> getRecordType() {
        return CollectionDocumentsRecord.class;
    }

    /**
     * The column <code>collection_documents.collection_id</code>.
     */
    public final TableField<CollectionDocumentsRecord, Integer> COLLECTION_ID = createField(DSL.name("collection_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>collection_documents.rag_document_id</code>.
     */
    public final TableField<CollectionDocumentsRecord, Integer> RAG_DOCUMENT_ID = createField(DSL.name("rag_document_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * Used by alias and path copies, with no table parameters and no filter condition.
     */
    private CollectionDocuments(Name alias, Table<CollectionDocumentsRecord> aliased) {
        this(alias, aliased, null, null);
    }

    private CollectionDocuments(Name alias, Table<CollectionDocumentsRecord> aliased, Field<?>[] parameters, Condition where) {
        // The null schema is supplied through getSchema. The comment is empty and the options mark
        // a plain table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>collection_documents</code> table reference
     */
    public CollectionDocuments(String alias) {
        // Every string or Name alias wraps the shared base instance.
        this(DSL.name(alias), COLLECTION_DOCUMENTS);
    }

    /**
     * Create an aliased <code>collection_documents</code> table reference
     */
    public CollectionDocuments(Name alias) {
        this(alias, COLLECTION_DOCUMENTS);
    }

    /**
     * Create a <code>collection_documents</code> table reference
     */
    public CollectionDocuments() {
        // A null aliased source marks the base table, which getSchema places in PUBLIC.
        this(DSL.name("collection_documents"), null);
    }

    /**
     * Path-building constructor. A caller passes a foreign key to make this table the target of a
     * to-one hop, or an inverse key for a to-many hop.
     */
    public <O extends org.jooq.Record> CollectionDocuments(Table<O> path, ForeignKey<O, CollectionDocumentsRecord> childPath, InverseForeignKey<O, CollectionDocumentsRecord> parentPath) {
        super(path, childPath, parentPath, COLLECTION_DOCUMENTS);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class CollectionDocumentsPath extends CollectionDocuments implements Path<CollectionDocumentsRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends org.jooq.Record> CollectionDocumentsPath(Table<O> path, ForeignKey<O, CollectionDocumentsRecord> childPath, InverseForeignKey<O, CollectionDocumentsRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private CollectionDocumentsPath(Name alias, Table<CollectionDocumentsRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * These overrides keep the Path subtype when aliasing and use this path as the aliased
         * source.
         */
        @Override
        public CollectionDocumentsPath as(String alias) {
            return new CollectionDocumentsPath(DSL.name(alias), this);
        }

        @Override
        public CollectionDocumentsPath as(Name alias) {
            return new CollectionDocumentsPath(alias, this);
        }

        @Override
        public CollectionDocumentsPath as(Table<?> alias) {
            return new CollectionDocumentsPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliased copies report no schema, so SQL uses the alias alone. Base and renamed tables
        // report PUBLIC.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Reports the two declared indexes from Indexes. A new list is built on every call.
        return Arrays.asList(Indexes.IDX_MAPPING_COLLECTION_ID, Indexes.IDX_MAPPING_RAG_DOCUMENT_ID);
    }

    @Override
    public UniqueKey<CollectionDocumentsRecord> getPrimaryKey() {
        return Keys.COLLECTION_DOCUMENTS_PKEY;
    }

    @Override
    public List<ForeignKey<CollectionDocumentsRecord, ?>> getReferences() {
        // Lists two outgoing keys: the key to collection first, then the key to rag_document.
        return Arrays.asList(Keys.COLLECTION_DOCUMENTS__FK_COLLECTION_DOCUMENTS_COLLECTION, Keys.COLLECTION_DOCUMENTS__FK_COLLECTION_DOCUMENTS_DOCUMENT);
    }

    /**
     * Cache for collection(). It is transient, so it is rebuilt on the first call after
     * deserialization.
     */
    private transient Collection.CollectionPath _collection;

    /**
     * Get the implicit join path to the <code>public.collection</code> table.
     */
    public Collection.CollectionPath collection() {
        // On the first call it builds a to-one path to the collection row named by collection_id,
        // with no inverse key. Later calls return the cached object.
        if (_collection == null)
            _collection = new Collection.CollectionPath(this, Keys.COLLECTION_DOCUMENTS__FK_COLLECTION_DOCUMENTS_COLLECTION, null);

        return _collection;
    }

    private transient RagDocument.RagDocumentPath _ragDocument;

    /**
     * Get the implicit join path to the <code>public.rag_document</code> table.
     */
    public RagDocument.RagDocumentPath ragDocument() {
        // Builds the to-one path to the rag_document row named by rag_document_id in the same lazy
        // way, cached in its own transient field.
        if (_ragDocument == null)
            _ragDocument = new RagDocument.RagDocumentPath(this, Keys.COLLECTION_DOCUMENTS__FK_COLLECTION_DOCUMENTS_DOCUMENT, null);

        return _ragDocument;
    }

    @Override
    public CollectionDocuments as(String alias) {
        // The as variants wrap this instance under the new name. as(Table) uses only the other
        // table's qualified name.
        return new CollectionDocuments(DSL.name(alias), this);
    }

    @Override
    public CollectionDocuments as(Name alias) {
        return new CollectionDocuments(alias, this);
    }

    @Override
    public CollectionDocuments as(Table<?> alias) {
        return new CollectionDocuments(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public CollectionDocuments rename(String name) {
        // The renames pass null as the aliased source, so the result is a base table under the new
        // name in PUBLIC.
        return new CollectionDocuments(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public CollectionDocuments rename(Name name) {
        return new CollectionDocuments(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public CollectionDocuments rename(Table<?> name) {
        return new CollectionDocuments(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public CollectionDocuments where(Condition condition) {
        // Keeps the current qualified name. It passes this as the source only when the receiver is
        // an alias, and stores the condition in the returned instance.
        return new CollectionDocuments(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public CollectionDocuments where(java.util.Collection<? extends Condition> conditions) {
        // Joins the conditions with AND, then delegates to where(Condition).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public CollectionDocuments where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public CollectionDocuments where(Field<Boolean> condition) {
        // Wraps a boolean field as the filter condition.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public CollectionDocuments where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public CollectionDocuments where(String condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public CollectionDocuments where(String condition, Object... binds) {
        // Each value fills a ? placeholder as a bind value, in order.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public CollectionDocuments where(String condition, QueryPart... parts) {
        // The query parts are rendered into {0}, {1} and later placeholders by position.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public CollectionDocuments whereExists(Select<?> select) {
        // Filters rows with EXISTS around the subquery.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public CollectionDocuments whereNotExists(Select<?> select) {
        // Filters rows with NOT EXISTS around the subquery.
        return where(DSL.notExists(select));
    }
}
