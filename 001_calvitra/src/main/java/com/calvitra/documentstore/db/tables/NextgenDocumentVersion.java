/*
 * Maps PUBLIC.nextgen_document_version for jOOQ, one row per version of a document, identified by
 * the identity column id and tied to its document through doc_id. The content is a non-null CLOB.
 * last_modified_at defaults to CURRENT_TIMESTAMP in the database. status defaults to DRAFT through
 * a cast to document_editor_status_type and is read as the DocumentEditorStatusType enum. The
 * size, checksum, scan columns and watchword list reference are all nullable. The static
 * NEXTGEN_DOCUMENT_VERSION instance is the unaliased base table; aliasing, renaming and
 * where-filtering each build a new table object from it or from the current alias. nextgenDocument
 * lazily builds the implicit join over the table's single foreign key.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.enums.DocumentEditorStatusType;
import com.calvitra.documentstore.db.tables.NextgenDocument.NextgenDocumentPath;
import com.calvitra.documentstore.db.tables.records.NextgenDocumentVersionRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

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
 * Holds each version of a NextgenDocument
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class NextgenDocumentVersion extends TableImpl<NextgenDocumentVersionRecord> {

    // Fixed so serialized references stay compatible; the join-path cache below is transient and
    // rebuilt on demand.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of
     * <code>PUBLIC.nextgen_document_version</code>
     */
    public static final NextgenDocumentVersion NEXTGEN_DOCUMENT_VERSION = new NextgenDocumentVersion();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<NextgenDocumentVersionRecord> getRecordType() {
        return NextgenDocumentVersionRecord.class;
    }

    /**
     * The column <code>PUBLIC.nextgen_document_version.id</code>.
     */
    public final TableField<NextgenDocumentVersionRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>PUBLIC.nextgen_document_version.doc_id</code>.
     */
    public final TableField<NextgenDocumentVersionRecord, Integer> DOC_ID = createField(DSL.name("doc_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column
     * <code>PUBLIC.nextgen_document_version.version_number</code>.
     */
    public final TableField<NextgenDocumentVersionRecord, Integer> VERSION_NUMBER = createField(DSL.name("version_number"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>PUBLIC.nextgen_document_version.content</code>.
     */
    public final TableField<NextgenDocumentVersionRecord, String> CONTENT = createField(DSL.name("content"), SQLDataType.CLOB.nullable(false), this, "");

    /**
     * The column
     * <code>PUBLIC.nextgen_document_version.version_comment</code>.
     */
    public final TableField<NextgenDocumentVersionRecord, String> VERSION_COMMENT = createField(DSL.name("version_comment"), SQLDataType.VARCHAR(1000), this, "");

    /**
     * The column
     * <code>PUBLIC.nextgen_document_version.source_reference</code>.
     */
    public final TableField<NextgenDocumentVersionRecord, String> SOURCE_REFERENCE = createField(DSL.name("source_reference"), SQLDataType.VARCHAR(1000), this, "");

    /**
     * The column
     * <code>PUBLIC.nextgen_document_version.source_metadata</code>.
     */
    public final TableField<NextgenDocumentVersionRecord, JSONB> SOURCE_METADATA = createField(DSL.name("source_metadata"), SQLDataType.JSONB, this, "");

    /**
     * The column
     * <code>PUBLIC.nextgen_document_version.last_modified_at</code>.
     */
    public final TableField<NextgenDocumentVersionRecord, LocalDateTime> LAST_MODIFIED_AT = createField(DSL.name("last_modified_at"), SQLDataType.LOCALDATETIME(6).nullable(false).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.LOCALDATETIME)), this, "");

    /**
     * The column
     * <code>PUBLIC.nextgen_document_version.last_modified_by</code>.
     */
    public final TableField<NextgenDocumentVersionRecord, String> LAST_MODIFIED_BY = createField(DSL.name("last_modified_by"), SQLDataType.VARCHAR(160).nullable(false), this, "");

    /**
     * The column <code>PUBLIC.nextgen_document_version.status</code>.
     */
    public final TableField<NextgenDocumentVersionRecord, DocumentEditorStatusType> STATUS = createField(DSL.name("status"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'DRAFT'::document_editor_status_type"), SQLDataType.VARCHAR)).asEnumDataType(DocumentEditorStatusType.class), this, "");

    /**
     * The column <code>PUBLIC.nextgen_document_version.file_size</code>.
     */
    public final TableField<NextgenDocumentVersionRecord, Long> FILE_SIZE = createField(DSL.name("file_size"), SQLDataType.BIGINT, this, "");

    /**
     * The column <code>PUBLIC.nextgen_document_version.checksum</code>.
     */
    public final TableField<NextgenDocumentVersionRecord, String> CHECKSUM = createField(DSL.name("checksum"), SQLDataType.VARCHAR(64), this, "");

    /**
     * The column <code>PUBLIC.nextgen_document_version.vt_scan_id</code>.
     */
    public final TableField<NextgenDocumentVersionRecord, Long> VT_SCAN_ID = createField(DSL.name("vt_scan_id"), SQLDataType.BIGINT, this, "");

    /**
     * The column
     * <code>PUBLIC.nextgen_document_version.vt_scan_status</code>.
     */
    public final TableField<NextgenDocumentVersionRecord, String> VT_SCAN_STATUS = createField(DSL.name("vt_scan_status"), SQLDataType.VARCHAR(50), this, "");

    /**
     * The column
     * <code>PUBLIC.nextgen_document_version.vt_scan_result</code>.
     */
    public final TableField<NextgenDocumentVersionRecord, JSONB> VT_SCAN_RESULT = createField(DSL.name("vt_scan_result"), SQLDataType.JSONB, this, "");

    /**
     * The column
     * <code>PUBLIC.nextgen_document_version.watchword_list_id</code>.
     */
    public final TableField<NextgenDocumentVersionRecord, UUID> WATCHWORD_LIST_ID = createField(DSL.name("watchword_list_id"), SQLDataType.UUID, this, "");

    /**
     * The column
     * <code>PUBLIC.nextgen_document_version.vt_scan_failure_reason</code>.
     */
    public final TableField<NextgenDocumentVersionRecord, String> VT_SCAN_FAILURE_REASON = createField(DSL.name("vt_scan_failure_reason"), SQLDataType.VARCHAR(500), this, "");

    // Plain alias with no parameters or filter; the String and Name constructors, the as overrides
    // and the Path subtype all go through it.
    private NextgenDocumentVersion(Name alias, Table<NextgenDocumentVersionRecord> aliased) {
        this(alias, aliased, null, null);
    }

    // Every constructor except the join-path one ends here: aliased is the source table or null
    // for the base table, and where, when set, turns the result into an inline derived table
    // limited to that condition.
    private NextgenDocumentVersion(Name alias, Table<NextgenDocumentVersionRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>PUBLIC.nextgen_document_version</code>
     * table reference
     */
    public NextgenDocumentVersion(String alias) {
        // Aliases the shared base instance, so new NextgenDocumentVersion("v") refers to the same
        // physical table under v.
        this(DSL.name(alias), NEXTGEN_DOCUMENT_VERSION);
    }

    /**
     * Create an aliased <code>PUBLIC.nextgen_document_version</code>
     * table reference
     */
    public NextgenDocumentVersion(Name alias) {
        this(alias, NEXTGEN_DOCUMENT_VERSION);
    }

    /**
     * Create a <code>PUBLIC.nextgen_document_version</code> table
     * reference
     */
    public NextgenDocumentVersion() {
        // No aliased source makes this the base reference, for which getSchema returns PUBLIC.
        this(DSL.name("nextgen_document_version"), null);
    }

    // Places this table at the end of a join path from path, reached either through childPath, a
    // key on path's table pointing here, or through the inverse key parentPath.
    public <O extends Record> NextgenDocumentVersion(Table<O> path, ForeignKey<O, NextgenDocumentVersionRecord> childPath, InverseForeignKey<O, NextgenDocumentVersionRecord> parentPath) {
        super(path, childPath, parentPath, NEXTGEN_DOCUMENT_VERSION);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class NextgenDocumentVersionPath extends NextgenDocumentVersion implements Path<NextgenDocumentVersionRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> NextgenDocumentVersionPath(Table<O> path, ForeignKey<O, NextgenDocumentVersionRecord> childPath, InverseForeignKey<O, NextgenDocumentVersionRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Used by the as overrides below so an aliased path stays a Path and can be navigated
         * further.
         */
        private NextgenDocumentVersionPath(Name alias, Table<NextgenDocumentVersionRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * Same aliasing as the outer class, wrapped in the Path subtype instead of the plain table
         * type.
         */
        @Override
        public NextgenDocumentVersionPath as(String alias) {
            return new NextgenDocumentVersionPath(DSL.name(alias), this);
        }

        @Override
        public NextgenDocumentVersionPath as(Name alias) {
            return new NextgenDocumentVersionPath(alias, this);
        }

        @Override
        public NextgenDocumentVersionPath as(Table<?> alias) {
            return new NextgenDocumentVersionPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Only the unaliased table reports PUBLIC; an alias has no schema of its own.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // The three indexes named for last_modified_at (descending), last_modified_by and status;
        // their definitions live in Indexes.
        return Arrays.asList(Indexes.IDX_NDV_LAST_MODIFIED_AT_DESC, Indexes.IDX_NDV_LAST_MODIFIED_BY, Indexes.IDX_NDV_STATUS);
    }

    @Override
    public Identity<NextgenDocumentVersionRecord, Integer> getIdentity() {
        // ID is declared with identity(true), and TableImpl derives the identity from that column;
        // the cast only narrows the generic types to this record and Integer.
        return (Identity<NextgenDocumentVersionRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<NextgenDocumentVersionRecord> getPrimaryKey() {
        // Primary key constant from Keys, used wherever jOOQ needs this table's row identity.
        return Keys.NEXTGEN_DOCUMENT_VERSION_PKEY;
    }

    @Override
    public List<UniqueKey<NextgenDocumentVersionRecord>> getUniqueKeys() {
        // The one unique key besides the primary key. Its name ties it to doc_id with
        // version_number, so the database refuses two rows with the same version number for one
        // document.
        return Arrays.asList(Keys.NEXTGEN_DOCUMENT_VERSION_DOC_ID_VERSION_NUMBER_KEY);
    }

    @Override
    public List<ForeignKey<NextgenDocumentVersionRecord, ?>> getReferences() {
        // The only foreign key this table declares; nextgenDocument walks the same constant.
        return Arrays.asList(Keys.NEXTGEN_DOCUMENT_VERSION__FK_NEXTGEN_DOCUMENT_VERSION_DOC_ID);
    }

    // Cache for nextgenDocument; transient, so it is null again after deserialization and rebuilt
    // on the next call.
    private transient NextgenDocumentPath _nextgenDocument;

    /**
     * Get the implicit join path to the
     * <code>PUBLIC.nextgen_document</code> table.
     */
    public NextgenDocumentPath nextgenDocument() {
        // Lazy creation without locking: concurrent first calls may each build a path, all from
        // identical arguments. The null inverse key means the walk runs from this version row to
        // the document it references.
        if (_nextgenDocument == null)
            _nextgenDocument = new NextgenDocumentPath(this, Keys.NEXTGEN_DOCUMENT_VERSION__FK_NEXTGEN_DOCUMENT_VERSION_DOC_ID, null);

        return _nextgenDocument;
    }

    @Override
    public NextgenDocumentVersion as(String alias) {
        // Returns a new alias backed by this instance; this table object is left unchanged.
        return new NextgenDocumentVersion(DSL.name(alias), this);
    }

    @Override
    public NextgenDocumentVersion as(Name alias) {
        return new NextgenDocumentVersion(alias, this);
    }

    @Override
    public NextgenDocumentVersion as(Table<?> alias) {
        return new NextgenDocumentVersion(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public NextgenDocumentVersion rename(String name) {
        // A null aliased source makes the result a new base table under the given name rather than
        // an alias, so its getSchema returns PUBLIC.
        return new NextgenDocumentVersion(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public NextgenDocumentVersion rename(Name name) {
        return new NextgenDocumentVersion(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public NextgenDocumentVersion rename(Table<?> name) {
        return new NextgenDocumentVersion(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public NextgenDocumentVersion where(Condition condition) {
        // Keeps the current name and, for an alias, this instance as source, then attaches
        // condition. Example: new NextgenDocumentVersion("v").where(c) is aliased, so the result
        // keeps the name v, uses that alias as its source and is filtered by c.
        return new NextgenDocumentVersion(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public NextgenDocumentVersion where(Collection<? extends Condition> conditions) {
        // ANDs all given conditions and hands the result to where(Condition).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public NextgenDocumentVersion where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public NextgenDocumentVersion where(Field<Boolean> condition) {
        // Wraps a boolean column or expression so it can act as the filter.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public NextgenDocumentVersion where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public NextgenDocumentVersion where(String condition) {
        // @PlainSQL: the string is inserted into the query text verbatim, so values belong in the
        // binds form below, not concatenated in.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public NextgenDocumentVersion where(String condition, Object... binds) {
        // Each value in binds is bound to a ? placeholder in condition instead of being written
        // into the SQL text.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public NextgenDocumentVersion where(String condition, QueryPart... parts) {
        // parts fill the template's {0}, {1} placeholders, in order.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public NextgenDocumentVersion whereExists(Select<?> select) {
        // Keeps rows for which select yields at least one row; the subquery may refer to this
        // table to correlate.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public NextgenDocumentVersion whereNotExists(Select<?> select) {
        // Keeps rows for which select yields no row.
        return where(DSL.notExists(select));
    }
}
