/*
 * Maps the PUBLIC.nextgen_document_types link table for jOOQ as a typed table with two non-null
 * integer columns, each covered by a foreign key that getReferences lists. The static
 * NEXTGEN_DOCUMENT_TYPES instance is the unaliased base table. Aliasing, renaming and
 * where-filtering never change a table object; they build a new one through the private
 * constructors. The documentType and nextgenDocument accessors turn the two keys into cached
 * implicit-join paths, and the nested Path subtype keeps that type when aliased.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.DocumentType.DocumentTypePath;
import com.calvitra.documentstore.db.tables.NextgenDocument.NextgenDocumentPath;
import com.calvitra.documentstore.db.tables.records.NextgenDocumentTypesRecord;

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
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * Links NextgenDocument to DocumentType
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class NextgenDocumentTypes extends TableImpl<NextgenDocumentTypesRecord> {

    // Kept fixed so serialized table references stay readable; the two join-path caches are
    // transient and are rebuilt lazily after deserialization.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>PUBLIC.nextgen_document_types</code>
     */
    public static final NextgenDocumentTypes NEXTGEN_DOCUMENT_TYPES = new NextgenDocumentTypes();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<NextgenDocumentTypesRecord> getRecordType() {
        return NextgenDocumentTypesRecord.class;
    }

    /**
     * The column
     * <code>PUBLIC.nextgen_document_types.nextgen_document_id</code>.
     */
    public final TableField<NextgenDocumentTypesRecord, Integer> NEXTGEN_DOCUMENT_ID = createField(DSL.name("nextgen_document_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column
     * <code>PUBLIC.nextgen_document_types.document_type_id</code>.
     */
    public final TableField<NextgenDocumentTypesRecord, Integer> DOCUMENT_TYPE_ID = createField(DSL.name("document_type_id"), SQLDataType.INTEGER.nullable(false), this, "");

    // Shorthand for an alias without parameters or filter, reached from the public alias
    // constructors, the as overrides and the Path subtype.
    private NextgenDocumentTypes(Name alias, Table<NextgenDocumentTypesRecord> aliased) {
        this(alias, aliased, null, null);
    }

    // Every constructor except the join-path one ends here: aliased is the table being aliased, or
    // null for a base table, and a non-null where makes this an inline derived table filtered by
    // that condition.
    private NextgenDocumentTypes(Name alias, Table<NextgenDocumentTypesRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>PUBLIC.nextgen_document_types</code> table
     * reference
     */
    public NextgenDocumentTypes(String alias) {
        // Aliases the shared base instance, so new NextgenDocumentTypes("t") names the same
        // physical table under t.
        this(DSL.name(alias), NEXTGEN_DOCUMENT_TYPES);
    }

    /**
     * Create an aliased <code>PUBLIC.nextgen_document_types</code> table
     * reference
     */
    public NextgenDocumentTypes(Name alias) {
        this(alias, NEXTGEN_DOCUMENT_TYPES);
    }

    /**
     * Create a <code>PUBLIC.nextgen_document_types</code> table reference
     */
    public NextgenDocumentTypes() {
        // A null aliased table makes this an unaliased base reference, which is why getSchema
        // returns PUBLIC for it.
        this(DSL.name("nextgen_document_types"), null);
    }

    // Builds this table as one end of a join path from path: childPath is a foreign key on path's
    // table pointing here, parentPath an inverse key for walking the other way.
    public <O extends Record> NextgenDocumentTypes(Table<O> path, ForeignKey<O, NextgenDocumentTypesRecord> childPath, InverseForeignKey<O, NextgenDocumentTypesRecord> parentPath) {
        super(path, childPath, parentPath, NEXTGEN_DOCUMENT_TYPES);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class NextgenDocumentTypesPath extends NextgenDocumentTypes implements Path<NextgenDocumentTypesRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> NextgenDocumentTypesPath(Table<O> path, ForeignKey<O, NextgenDocumentTypesRecord> childPath, InverseForeignKey<O, NextgenDocumentTypesRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Lets the as overrides below keep returning the Path subtype, so an aliased join path can
         * still be navigated.
         */
        private NextgenDocumentTypesPath(Name alias, Table<NextgenDocumentTypesRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public NextgenDocumentTypesPath as(String alias) {
            return new NextgenDocumentTypesPath(DSL.name(alias), this);
        }

        @Override
        public NextgenDocumentTypesPath as(Name alias) {
            return new NextgenDocumentTypesPath(alias, this);
        }

        @Override
        public NextgenDocumentTypesPath as(Table<?> alias) {
            return new NextgenDocumentTypesPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased reference reports no schema of its own; only the unaliased table belongs to
        // PUBLIC.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        return Arrays.asList(Indexes.IDX_NEXTGEN_DOCUMENT_TYPES_COMPOSITE);
    }

    @Override
    public List<ForeignKey<NextgenDocumentTypesRecord, ?>> getReferences() {
        // Both foreign keys, to document_type and to nextgen_document; documentType and
        // nextgenDocument build their paths from the same constants.
        return Arrays.asList(Keys.NEXTGEN_DOCUMENT_TYPES__DOCUMENT_TYPE_ID_FKEY, Keys.NEXTGEN_DOCUMENT_TYPES__NEXTGEN_DOCUMENT_ID_FKEY);
    }

    // Cache for documentType; transient, so after deserialization it is null and rebuilt on the
    // next call.
    private transient DocumentTypePath _documentType;

    /**
     * Get the implicit join path to the <code>PUBLIC.document_type</code>
     * table
     */
    public DocumentTypePath documentType() {
        // Lazy creation without locking: concurrent first calls may each build a path from
        // identical arguments. The null inverse key marks a walk from this table to the row it
        // references.
        if (_documentType == null)
            _documentType = new DocumentTypePath(this, Keys.NEXTGEN_DOCUMENT_TYPES__DOCUMENT_TYPE_ID_FKEY, null);

        return _documentType;
    }

    private transient NextgenDocumentPath _nextgenDocument;

    /**
     * Get the implicit join path to the
     * <code>PUBLIC.nextgen_document</code> table.
     */
    public NextgenDocumentPath nextgenDocument() {
        if (_nextgenDocument == null)
            _nextgenDocument = new NextgenDocumentPath(this, Keys.NEXTGEN_DOCUMENT_TYPES__NEXTGEN_DOCUMENT_ID_FKEY, null);

        return _nextgenDocument;
    }

    @Override
    public NextgenDocumentTypes as(String alias) {
        return new NextgenDocumentTypes(DSL.name(alias), this);
    }

    @Override
    public NextgenDocumentTypes as(Name alias) {
        return new NextgenDocumentTypes(alias, this);
    }

    @Override
    public NextgenDocumentTypes as(Table<?> alias) {
        return new NextgenDocumentTypes(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public NextgenDocumentTypes rename(String name) {
        // Passes null as aliased, so the result is a new base table under the new name rather than
        // an alias, and its getSchema returns PUBLIC.
        return new NextgenDocumentTypes(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public NextgenDocumentTypes rename(Name name) {
        return new NextgenDocumentTypes(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public NextgenDocumentTypes rename(Table<?> name) {
        return new NextgenDocumentTypes(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public NextgenDocumentTypes where(Condition condition) {
        // Keeps the current name and, for an alias, this instance as the aliased source, then
        // attaches condition. Example: NEXTGEN_DOCUMENT_TYPES.where(c) is unaliased, so the result
        // is a fresh base-named table filtered by c.
        return new NextgenDocumentTypes(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public NextgenDocumentTypes where(Collection<? extends Condition> conditions) {
        // Joins every condition with AND, then delegates to where(Condition).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public NextgenDocumentTypes where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public NextgenDocumentTypes where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public NextgenDocumentTypes where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public NextgenDocumentTypes where(String condition) {
        // @PlainSQL: the string goes into the query text as written, so values belong in the binds
        // form below rather than concatenated into it.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public NextgenDocumentTypes where(String condition, Object... binds) {
        // Each value in binds is bound to a ? placeholder in condition rather than written into
        // the SQL text.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public NextgenDocumentTypes where(String condition, QueryPart... parts) {
        // parts fill the {0}, {1} placeholders of the template, in order.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public NextgenDocumentTypes whereExists(Select<?> select) {
        // Keeps rows for which select returns at least one row; the subquery may refer to this
        // table to correlate.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public NextgenDocumentTypes whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
