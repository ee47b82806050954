package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.FileUploadRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Identity;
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
 * File upload metadata and processing state.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class FileUpload extends TableImpl<FileUploadRecord> {

    // Table references are serializable; the version stays at 1 so a serialized reference stays
    // readable while its fields are unchanged.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.file_upload</code>
     */
    public static final FileUpload FILE_UPLOAD = new FileUpload();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<FileUploadRecord> getRecordType() {
        return FileUploadRecord.class;
    }

    /**
     * The column <code>public.file_upload.id</code>.
     */
    public final TableField<FileUploadRecord, Long> ID = createField(DSL.name("id"), SQLDataType.BIGINT.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.file_upload.user_id</code>.
     */
    public final TableField<FileUploadRecord, String> USER_ID = createField(DSL.name("user_id"), SQLDataType.VARCHAR(160).nullable(false), this, "");

    /**
     * The column <code>public.file_upload.document_queue_id</code>.
     */
    public final TableField<FileUploadRecord, Long> DOCUMENT_QUEUE_ID = createField(DSL.name("document_queue_id"), SQLDataType.BIGINT, this, "");

    /**
     * The column <code>public.file_upload.file_name</code>.
     */
    public final TableField<FileUploadRecord, String> FILE_NAME = createField(DSL.name("file_name"), SQLDataType.VARCHAR(255).nullable(false), this, "");

    /**
     * The column <code>public.file_upload.file_size</code>.
     */
    public final TableField<FileUploadRecord, Long> FILE_SIZE = createField(DSL.name("file_size"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>public.file_upload.file_path</code>.
     */
    public final TableField<FileUploadRecord, String> FILE_PATH = createField(DSL.name("file_path"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.file_upload.file_host</code>.
     */
    public final TableField<FileUploadRecord, String> FILE_HOST = createField(DSL.name("file_host"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.file_upload.total_chunk</code>.
     */
    public final TableField<FileUploadRecord, Integer> TOTAL_CHUNK = createField(DSL.name("total_chunk"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.file_upload.status</code>.
     */
    public final TableField<FileUploadRecord, String> STATUS = createField(DSL.name("status"), SQLDataType.VARCHAR(50).nullable(false), this, "");

    /**
     * The column <code>public.file_upload.creation_date</code>.
     */
    public final TableField<FileUploadRecord, LocalDateTime> CREATION_DATE = createField(DSL.name("creation_date"), SQLDataType.LOCALDATETIME(6).nullable(false).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.LOCALDATETIME)), this, "");

    /**
     * The column <code>public.file_upload.rag_id</code>.
     */
    public final TableField<FileUploadRecord, Integer> RAG_ID = createField(DSL.name("rag_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.file_upload.uploaded_by_instance</code>.
     */
    public final TableField<FileUploadRecord, String> UPLOADED_BY_INSTANCE = createField(DSL.name("uploaded_by_instance"), SQLDataType.VARCHAR(100), this, "");

    // Transient, so serialization drops the cached path, and the accessor rebuilds it on first use
    // afterwards.
    private transient DocumentQueue.DocumentQueuePath _documentQueue;

    /**
     * Get the implicit join path to the <code>public.document_queue</code>
     * table, via the
     * <code>file_upload_document_queue_id_fkey</code> key.
     */
    public DocumentQueue.DocumentQueuePath documentQueue() {
        // Built on first call and reused; concurrent first calls may each build one.
        // document_queue_id is nullable, so an upload without a queue entry has no row on the far
        // side of this path.
        if (_documentQueue == null)
            _documentQueue = new DocumentQueue.DocumentQueuePath(this, Keys.FILE_UPLOAD__FILE_UPLOAD_DOCUMENT_QUEUE_ID_FKEY, null);

        return _documentQueue;
    }

    private transient RagDocument.RagDocumentPath _ragDocument;

    /**
     * Get the implicit join path to the <code>public.rag_document</code> table,
     * via the <code>fk_file_upload_rag_document</code> key.
     */
    public RagDocument.RagDocumentPath ragDocument() {
        // rag_id is nullable too, so uploads not linked to a rag document have no match through
        // this path.
        if (_ragDocument == null)
            _ragDocument = new RagDocument.RagDocumentPath(this, Keys.FILE_UPLOAD__FK_FILE_UPLOAD_RAG_DOCUMENT, null);

        return _ragDocument;
    }

    private transient FileUploadChunk.FileUploadChunkPath _fileUploadChunk;

    /**
     * Get the implicit to-many join path to the
     * <code>public.file_upload_chunk</code> table
     */
    public FileUploadChunk.FileUploadChunkPath fileUploadChunk() {
        // A to-many path built from the inverse of the key declared on file_upload_chunk. That is
        // why childPath is null and the parent side is set; one upload can match many chunk rows.
        if (_fileUploadChunk == null)
            _fileUploadChunk = new FileUploadChunk.FileUploadChunkPath(this, null, Keys.FILE_UPLOAD_CHUNK__FILE_UPLOAD_CHUNK_FILE_UPLOAD_ID_FKEY.getInverseKey());

        return _fileUploadChunk;
    }

    // Aliasing constructor: the result renders under alias but keeps the columns of aliased.
    private FileUpload(Name alias, Table<FileUploadRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // Every non-path constructor ends here. A non-null where turns the result into an inline
    // derived table filtered by that condition.
    private FileUpload(Name alias, Table<FileUploadRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.file_upload</code> table reference
     */
    public FileUpload(String alias) {
        this(DSL.name(alias), FILE_UPLOAD);
    }

    /**
     * Create an aliased <code>public.file_upload</code> table reference
     */
    public FileUpload(Name alias) {
        this(alias, FILE_UPLOAD);
    }

    /**
     * Create a <code>public.file_upload</code> table reference
     */
    public FileUpload() {
        // The reference instance has no aliased source, so aliased() is false and getSchema
        // reports PUBLIC.
        this(DSL.name("file_upload"), null);
    }

    // Used by join paths: the to-one accessors pass childPath, and the to-many accessor on a
    // parent table passes parentPath.
    public <O extends Record> FileUpload(Table<O> path, ForeignKey<O, FileUploadRecord> childPath, InverseForeignKey<O, FileUploadRecord> parentPath) {
        super(path, childPath, parentPath, FILE_UPLOAD);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class FileUploadPath extends FileUpload implements Path<FileUploadRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * The as() overrides below return FileUploadPath, so an aliased path can still be used for
         * path-based joins.
         */
        public <O extends Record> FileUploadPath(Table<O> path, ForeignKey<O, FileUploadRecord> childPath, InverseForeignKey<O, FileUploadRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private FileUploadPath(Name alias, Table<FileUploadRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public FileUploadPath as(String alias) {
            return new FileUploadPath(DSL.name(alias), this);
        }

        @Override
        public FileUploadPath as(Name alias) {
            return new FileUploadPath(alias, this);
        }

        @Override
        public FileUploadPath as(Table<?> alias) {
            return new FileUploadPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased reference reports no schema, so SQL names it by its alias alone.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public Identity<FileUploadRecord, Long> getIdentity() {
        // id is a BIGINT identity, so the cast only narrows the inherited identity to Long.
        return (Identity<FileUploadRecord, Long>) super.getIdentity();
    }

    @Override
    public UniqueKey<FileUploadRecord> getPrimaryKey() {
        return Keys.FILE_UPLOAD_PKEY;
    }

    @Override
    public List<ForeignKey<FileUploadRecord, ?>> getReferences() {
        // Lists only keys declared on file_upload. The chunk key points the other way and is
        // reached through fileUploadChunk.
        return Arrays.asList(Keys.FILE_UPLOAD__FILE_UPLOAD_DOCUMENT_QUEUE_ID_FKEY, Keys.FILE_UPLOAD__FK_FILE_UPLOAD_RAG_DOCUMENT);
    }

    @Override
    public FileUpload as(String alias) {
        return new FileUpload(DSL.name(alias), this);
    }

    @Override
    public FileUpload as(Name alias) {
        return new FileUpload(alias, this);
    }

    @Override
    public FileUpload as(Table<?> alias) {
        return new FileUpload(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public FileUpload rename(String name) {
        // No aliased source is passed, so the result is a table under the new name, not an alias,
        // and its schema stays PUBLIC.
        return new FileUpload(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public FileUpload rename(Name name) {
        return new FileUpload(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public FileUpload rename(Table<?> name) {
        return new FileUpload(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public FileUpload where(Condition condition) {
        // Keeps this reference's name. The source is carried only when this is already an alias,
        // so filtering the base table still targets public.file_upload.
        return new FileUpload(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public FileUpload where(Collection<? extends Condition> conditions) {
        // The conditions are combined with AND into one filter.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public FileUpload where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public FileUpload where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public FileUpload where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public FileUpload where(String condition) {
        // The text goes into the statement exactly as written.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public FileUpload where(String condition, Object... binds) {
        // Values in binds fill the placeholders in condition as bind variables; they are not
        // spliced into the text.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public FileUpload where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public FileUpload whereExists(Select<?> select) {
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public FileUpload whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
