/*
 * Models the table public.unlinked_entity_docs for jOOQ queries: each row pairs an unlinked entity
 * id with a nextgen document id, and both are non-null integers. The shared static instance
 * UNLINKED_ENTITY_DOCS is the base reference. The as methods build aliases that wrap the current
 * instance, rename builds a fresh unaliased reference, and where builds a derived table that
 * carries a condition. Key and index metadata comes from Keys and Indexes. The two foreign keys
 * from Keys also drive the lazily built join paths to the document and entity tables, and the
 * nested Path subtype lets other tables join into this one.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.UnlinkedEntityDocsRecord;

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

public class UnlinkedEntityDocs extends TableImpl<UnlinkedEntityDocsRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.unlinked_entity_docs</code>
     */
    public static final UnlinkedEntityDocs UNLINKED_ENTITY_DOCS = new UnlinkedEntityDocs();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<UnlinkedEntityDocsRecord> getRecordType() {
        return UnlinkedEntityDocsRecord.class;
    }

    /**
     * The column <code>public.unlinked_entity_docs.unlinked_entity_id</code>.
     */
    public final TableField<UnlinkedEntityDocsRecord, Integer> UNLINKED_ENTITY_ID = createField(DSL.name("unlinked_entity_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.unlinked_entity_docs.nextgen_document_id</code>.
     */
    public final TableField<UnlinkedEntityDocsRecord, Integer> NEXTGEN_DOCUMENT_ID = createField(DSL.name("nextgen_document_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * Join paths cached per instance and built on the first call to nextgenDocument() or
     * unlinkedEntity(); transient, so after deserialization they are null and get rebuilt on the
     * next call.
     */
    private transient NextgenDocument.NextgenDocumentPath _nextgenDocument;
    private transient UnlinkedEntity.UnlinkedEntityPath _unlinkedEntity;

    private UnlinkedEntityDocs(Name alias, Table<UnlinkedEntityDocsRecord> aliased) {
        // With no parameters and no condition, the result is a plain alias or base reference.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private UnlinkedEntityDocs(Name alias, Table<UnlinkedEntityDocsRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema argument is left null because getSchema supplies it; TableOptions.table()
        // marks this as an ordinary table rather than a view.
        super(alias, null, aliased, (Field<?>[]) parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.unlinked_entity_docs</code> table
     * reference
     */
    public UnlinkedEntityDocs(String alias) {
        // Aliases the shared reference instance, so the alias still resolves to
        // public.unlinked_entity_docs.
        this(DSL.name(alias), UNLINKED_ENTITY_DOCS);
    }

    /**
     * Create an aliased <code>public.unlinked_entity_docs</code> table
     * reference
     */
    public UnlinkedEntityDocs(Name alias) {
        this(alias, UNLINKED_ENTITY_DOCS);
    }

    /**
     * Create a <code>public.unlinked_entity_docs</code> table reference
     */
    public UnlinkedEntityDocs() {
        // A null aliased table marks this as the unaliased base reference; the static
        // UNLINKED_ENTITY_DOCS is built through here.
        this(DSL.name("unlinked_entity_docs"), null);
    }

    public <O extends org.jooq.Record> UnlinkedEntityDocs(Table<O> path, ForeignKey<O, UnlinkedEntityDocsRecord> childPath, InverseForeignKey<O, UnlinkedEntityDocsRecord> parentPath) {
        // Starts from another table along a foreign key, and UNLINKED_ENTITY_DOCS is passed as the
        // aliased table so columns map back to the base definition.
        super(path, childPath, parentPath, UNLINKED_ENTITY_DOCS);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    @SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
    public static class UnlinkedEntityDocsPath extends UnlinkedEntityDocs implements Path<UnlinkedEntityDocsRecord> {

        private static final long serialVersionUID = 1L;
        @SuppressWarnings("deprecation")
        public <O extends org.jooq.Record> UnlinkedEntityDocsPath(Table<O> path, ForeignKey<O, UnlinkedEntityDocsRecord> childPath, InverseForeignKey<O, UnlinkedEntityDocsRecord> parentPath) {
            // Delegates to the outer class's path-join constructor unchanged.
            super(path, childPath, parentPath);
        }

        private UnlinkedEntityDocsPath(Name alias, Table<UnlinkedEntityDocsRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public UnlinkedEntityDocsPath as(String alias) {
            // Aliasing a path returns the Path subtype, so chained path joins keep their type; the
            // new alias wraps this instance.
            return new UnlinkedEntityDocsPath(DSL.name(alias), this);
        }

        @Override
        public UnlinkedEntityDocsPath as(Name alias) {
            return new UnlinkedEntityDocsPath(alias, this);
        }

        @Override
        public UnlinkedEntityDocsPath as(Table<?> alias) {
            return new UnlinkedEntityDocsPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Only the unaliased instance reports the public schema, so an alias is not qualified with
        // it.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        return Arrays.asList(Indexes.IDX_UNLINKED_ENTITY_DOCS_DOC);
    }

    @Override
    public UniqueKey<UnlinkedEntityDocsRecord> getPrimaryKey() {
        return Keys.UNLINKED_ENTITY_DOCS_PKEY;
    }

    @Override
    public List<ForeignKey<UnlinkedEntityDocsRecord, ?>> getReferences() {
        // Foreign key to the document table first, then to the entity table; the same keys back
        // nextgenDocument() and unlinkedEntity().
        return Arrays.asList(Keys.UNLINKED_ENTITY_DOCS__UNLINKED_ENTITY_DOCS_DOC_FK, Keys.UNLINKED_ENTITY_DOCS__UNLINKED_ENTITY_DOCS_ENTITY_FK);
    }

    /**
     * Get the table's implicit join path to the
     * <code>public.nextgen_document</code> table.
     */
    public NextgenDocument.NextgenDocumentPath nextgenDocument() {
        // Built once and then reused. The null inverse key means the path follows this table's own
        // foreign key outward to its parent row.
        if (_nextgenDocument == null)
            _nextgenDocument = new NextgenDocument.NextgenDocumentPath(this, Keys.UNLINKED_ENTITY_DOCS__UNLINKED_ENTITY_DOCS_DOC_FK, null);

        return _nextgenDocument;
    }

    /**
     * Get the table's implicit join path to the
     * <code>public.unlinked_entity</code> table.
     */
    public UnlinkedEntity.UnlinkedEntityPath unlinkedEntity() {
        // Same lazy pattern as nextgenDocument(), using the entity foreign key.
        if (_unlinkedEntity == null)
            _unlinkedEntity = new UnlinkedEntity.UnlinkedEntityPath(this, Keys.UNLINKED_ENTITY_DOCS__UNLINKED_ENTITY_DOCS_ENTITY_FK, null);

        return _unlinkedEntity;
    }

    @Override
    public UnlinkedEntityDocs as(String alias) {
        // The alias wraps this instance, so aliasing an existing alias nests it rather than
        // replacing it.
        return new UnlinkedEntityDocs(DSL.name(alias), this);
    }

    @Override
    public UnlinkedEntityDocs as(Name alias) {
        return new UnlinkedEntityDocs(alias, this);
    }

    @Override
    public UnlinkedEntityDocs as(Table<?> alias) {
        return new UnlinkedEntityDocs(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public UnlinkedEntityDocs rename(String name) {
        // Passing null as the aliased table gives a new base reference under the new name, so
        // aliased() is false and getSchema still reports public.
        return new UnlinkedEntityDocs(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public UnlinkedEntityDocs rename(Name name) {
        return new UnlinkedEntityDocs(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public UnlinkedEntityDocs rename(Table<?> name) {
        return new UnlinkedEntityDocs(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public UnlinkedEntityDocs where(Condition condition) {
        // Keeps the current qualified name. It wraps this instance only when it is already an
        // alias, so filtering the base table stays unaliased. For example,
        // UNLINKED_ENTITY_DOCS.where(c) yields a reference named unlinked_entity_docs with c
        // attached.
        return new UnlinkedEntityDocs(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public UnlinkedEntityDocs where(java.util.Collection<? extends Condition> conditions) {
        // Joins every condition with AND and then goes through where(Condition).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public UnlinkedEntityDocs where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public UnlinkedEntityDocs where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public UnlinkedEntityDocs where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public UnlinkedEntityDocs where(String condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public UnlinkedEntityDocs where(String condition, Object... binds) {
        // Wraps the plain SQL text in a condition, with the binds filling its placeholders in
        // order.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public UnlinkedEntityDocs where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public UnlinkedEntityDocs whereExists(Select<?> select) {
        // Keeps rows only when the given select returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public UnlinkedEntityDocs whereNotExists(Select<?> select) {
        // Keeps rows only when the given select returns no rows.
        return where(DSL.notExists(select));
    }
}
