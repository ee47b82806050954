/*
 * Describes the public.document_queue table to jOOQ with typed columns. These cover a bigint
 * identity id, the document name and file source, optional SharePoint location fields, and a
 * 64-character hash. They also cover creation, last-use and deletion timestamps, links to folder,
 * document, workspace and nextgen document, an entity type and id, a run id, a processing status,
 * two tracking ids defaulting to 'UNKNOWN', and a flow id. Queries start from DOCUMENT_QUEUE or an
 * alias of it and reach related tables through join paths that are built lazily and cached per
 * instance. Four to-one paths follow this table's foreign keys, and two to-many paths follow keys
 * held by document_queue_status and file_upload. as(), rename() and where() each return a new
 * instance and never modify the current one.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.enums.DocumentEntityType;
import com.calvitra.documentstore.db.tables.records.DocumentQueueRecord;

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
 * this-escape is suppressed because each column initializer hands this to createField while the
 * object is still under construction.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes", "this-escape"})
public class DocumentQueue extends TableImpl<DocumentQueueRecord> {

    // Serialization version id for the table object.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>document_queue</code>
     */
    public static final DocumentQueue DOCUMENT_QUEUE = new DocumentQueue();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<DocumentQueueRecord> getRecordType() {
        // Record class that jOOQ instantiates for rows fetched from this table.
        return DocumentQueueRecord.class;
    }

    /**
     * The column <code>document_queue.id</code>.
     */
    public final TableField<DocumentQueueRecord, Long> ID = createField(DSL.name("id"), SQLDataType.BIGINT.nullable(false).identity(true), this, "");

    /**
     * The column <code>document_queue.user_id</code>.
     */
    public final TableField<DocumentQueueRecord, String> USER_ID = createField(DSL.name("user_id"), SQLDataType.VARCHAR(160), this, "");

    /**
     * The column <code>document_queue.name</code>.
     */
    public final TableField<DocumentQueueRecord, String> NAME = createField(DSL.name("name"), SQLDataType.VARCHAR(255).nullable(false), this, "");

    /**
     * The column <code>document_queue.file_source</code>.
     */
    public final TableField<DocumentQueueRecord, String> FILE_SOURCE = createField(DSL.name("file_source"), SQLDataType.VARCHAR(255).nullable(false), this, "");

    /**
     * The column <code>document_queue.sharepoint_file_path_from_site</code>.
     */
    public final TableField<DocumentQueueRecord, String> SHAREPOINT_FILE_PATH_FROM_SITE = createField(DSL.name("sharepoint_file_path_from_site"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>document_queue.sharepoint_site_path</code>.
     */
    public final TableField<DocumentQueueRecord, String> SHAREPOINT_SITE_PATH = createField(DSL.name("sharepoint_site_path"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>document_queue.sharepoint_host</code>.
     */
    public final TableField<DocumentQueueRecord, String> SHAREPOINT_HOST = createField(DSL.name("sharepoint_host"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>document_queue.hash</code>.
     */
    public final TableField<DocumentQueueRecord, String> HASH = createField(DSL.name("hash"), SQLDataType.CHAR(64).nullable(false), this, "");

    /**
     * The column <code>document_queue.creation_date</code>.
     */
    public final TableField<DocumentQueueRecord, LocalDateTime> CREATION_DATE = createField(DSL.name("creation_date"), SQLDataType.LOCALDATETIME(6).nullable(false).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.LOCALDATETIME)), this, "");

    /**
     * The column <code>document_queue.last_used</code>.
     */
    public final TableField<DocumentQueueRecord, LocalDateTime> LAST_USED = createField(DSL.name("last_used"), SQLDataType.LOCALDATETIME(6), this, "");

    /**
     * The column <code>document_queue.deleted_at</code>.
     */
    public final TableField<DocumentQueueRecord, LocalDateTime> DELETED_AT = createField(DSL.name("deleted_at"), SQLDataType.LOCALDATETIME(6), this, "");

    /**
     * The column <code>document_queue.deleted_by_user_id</code>.
     */
    public final TableField<DocumentQueueRecord, String> DELETED_BY_USER_ID = createField(DSL.name("deleted_by_user_id"), SQLDataType.VARCHAR(160), this, "");

    /**
     * The column <code>document_queue.folder_id</code>.
     */
    public final TableField<DocumentQueueRecord, Integer> FOLDER_ID = createField(DSL.name("folder_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>document_queue.document_id</code>.
     */
    public final TableField<DocumentQueueRecord, Integer> DOCUMENT_ID = createField(DSL.name("document_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>document_queue.workspace_id</code>.
     */
    public final TableField<DocumentQueueRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>document_queue.nextgen_document_id</code>.
     */
    public final TableField<DocumentQueueRecord, Integer> NEXTGEN_DOCUMENT_ID = createField(DSL.name("nextgen_document_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>document_queue.external_id</code>.
     */
    public final TableField<DocumentQueueRecord, String> EXTERNAL_ID = createField(DSL.name("external_id"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>document_queue.entity_type</code>.
     */
    public final TableField<DocumentQueueRecord, DocumentEntityType> ENTITY_TYPE = createField(DSL.name("entity_type"), SQLDataType.VARCHAR.asEnumDataType(DocumentEntityType.class), this, "");

    /**
     * The column <code>document_queue.entity_id</code>.
     */
    public final TableField<DocumentQueueRecord, Integer> ENTITY_ID = createField(DSL.name("entity_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>document_queue.run_id</code>.
     */
    public final TableField<DocumentQueueRecord, UUID> RUN_ID = createField(DSL.name("run_id"), SQLDataType.UUID, this, "");

    /**
     * The column <code>document_queue.processing_status</code>.
     */
    public final TableField<DocumentQueueRecord, String> PROCESSING_STATUS = createField(DSL.name("processing_status"), SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>document_queue.key_track_id</code>.
     */
    public final TableField<DocumentQueueRecord, String> KEY_TRACK_ID = createField(DSL.name("key_track_id"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'UNKNOWN'::character varying"), SQLDataType.VARCHAR)), this, "");

    /**
     * The column <code>document_queue.doc_track_id</code>.
     */
    public final TableField<DocumentQueueRecord, String> DOC_TRACK_ID = createField(DSL.name("doc_track_id"), SQLDataType.VARCHAR.nullable(false).defaultValue(DSL.field(DSL.raw("'UNKNOWN'::character varying"), SQLDataType.VARCHAR)), this, "");

    /**
     * The column <code>document_queue.flow_id</code>.
     */
    public final TableField<DocumentQueueRecord, String> FLOW_ID = createField(DSL.name("flow_id"), SQLDataType.VARCHAR(255), this, "");

    // This cache and the five below it back the path methods; they are transient, so they are not
    // serialized and are rebuilt on demand.
    private transient Documents.DocumentsPath _documents;
    private transient Folders.FoldersPath _folders;
    private transient NextgenDocument.NextgenDocumentPath _nextgenDocument;
    private transient Workspaces.WorkspacesPath _workspaces;
    // The two to-many caches start from keys owned by the other tables, unlike the four to-one
    // caches above them.
    private transient DocumentQueueStatus.DocumentQueueStatusPath _documentQueueStatus;
    private transient FileUpload.FileUploadPath _fileUpload;

    // Alias shortcut with no table parameters and no where filter.
    private DocumentQueue(Name alias, Table<DocumentQueueRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private DocumentQueue(Name alias, Table<DocumentQueueRecord> aliased, Field<?>[] parameters, Condition where) {
        // The null schema argument relies on getSchema(), which returns no schema for aliases and
        // public otherwise.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>document_queue</code> table reference
     */
    public DocumentQueue(String alias) {
        // Aliases DOCUMENT_QUEUE; for example, new DocumentQueue("q") lets a query name
        // document_queue as q, such as when joining the queue to itself.
        this(DSL.name(alias), DOCUMENT_QUEUE);
    }

    /**
     * Create an aliased <code>document_queue</code> table reference
     */
    public DocumentQueue(Name alias) {
        // Same as the String form but takes an already built, possibly qualified, name.
        this(alias, DOCUMENT_QUEUE);
    }

    /**
     * Create a <code>document_queue</code> table reference
     */
    public DocumentQueue() {
        // Base reference with a null aliased table, so aliased() is false. DOCUMENT_QUEUE is built
        // here, which the alias constructors rely on because they read DOCUMENT_QUEUE.
        this(DSL.name("document_queue"), null);
    }

    // Join-path constructor: path is the table joined from. The six path methods below each pass
    // one key, either a to-one childPath or an inverse to-many parentPath, and null for the other.
    public <O extends Record> DocumentQueue(Table<O> path, ForeignKey<O, DocumentQueueRecord> childPath, InverseForeignKey<O, DocumentQueueRecord> parentPath) {
        super(path, childPath, parentPath, DOCUMENT_QUEUE);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class DocumentQueuePath extends DocumentQueue implements Path<DocumentQueueRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> DocumentQueuePath(Table<O> path, ForeignKey<O, DocumentQueueRecord> childPath, InverseForeignKey<O, DocumentQueueRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Called only by the as() overrides of this subclass.
         */
        private DocumentQueuePath(Name alias, Table<DocumentQueueRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * Returns the Path subtype, so an aliased path remains usable in path-based joins.
         */
        @Override
        public DocumentQueuePath as(String alias) {
            return new DocumentQueuePath(DSL.name(alias), this);
        }

        @Override
        public DocumentQueuePath as(Name alias) {
            return new DocumentQueuePath(alias, this);
        }

        @Override
        public DocumentQueuePath as(Table<?> alias) {
            return new DocumentQueuePath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliases report no schema, so their column references use only the alias; the base table
        // is in public.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Lists the three indexes known for this table; their definitions are held in Indexes.
        return Arrays.asList(Indexes.IDX_DOCUMENT_QUEUE_DELETED_AT, Indexes.IDX_DOCUMENT_QUEUE_FOLDER_ID, Indexes.IDX_DOCUMENT_QUEUE_PROCESSING_QUEUED);
    }

    @Override
    public Identity<DocumentQueueRecord, Long> getIdentity() {
        // Narrows the inherited identity to Long because ID is a bigint identity column, so
        // inserts can leave ID unset and the database assigns it.
        return (Identity<DocumentQueueRecord, Long>) super.getIdentity();
    }

    @Override
    public UniqueKey<DocumentQueueRecord> getPrimaryKey() {
        return Keys.DOCUMENT_QUEUE_PKEY;
    }

    @Override
    public List<ForeignKey<DocumentQueueRecord, ?>> getReferences() {
        // The four outgoing foreign keys, on document_id, folder_id, nextgen_document_id and
        // workspace_id; the four to-one path methods below use these same keys.
        return Arrays.asList(Keys.DOCUMENT_QUEUE__DOCUMENT_QUEUE_DOCUMENT_ID_FKEY, Keys.DOCUMENT_QUEUE__DOCUMENT_QUEUE_FOLDER_ID_FKEY, Keys.DOCUMENT_QUEUE__DOCUMENT_QUEUE_NEXTGEN_DOCUMENT_ID_FKEY, Keys.DOCUMENT_QUEUE__DOCUMENT_QUEUE_WORKSPACE_ID_FKEY);
    }

    /**
     * Get the implicit join path to the <code>public.documents</code> table.
     */
    public Documents.DocumentsPath documents() {
        // Follows the document_id key as a to-one path, built once per instance and then reused.
        if (_documents == null)
            _documents = new Documents.DocumentsPath(this, Keys.DOCUMENT_QUEUE__DOCUMENT_QUEUE_DOCUMENT_ID_FKEY, null);

        return _documents;
    }

    /**
     * Get the implicit join path to the <code>public.folders</code> table.
     */
    public Folders.FoldersPath folders() {
        // Same lazy to-one pattern, following folder_id.
        if (_folders == null)
            _folders = new Folders.FoldersPath(this, Keys.DOCUMENT_QUEUE__DOCUMENT_QUEUE_FOLDER_ID_FKEY, null);

        return _folders;
    }

    /**
     * Get the implicit join path to the <code>public.nextgen_document</code>
     * table.
     */
    public NextgenDocument.NextgenDocumentPath nextgenDocument() {
        // Same lazy to-one pattern, following nextgen_document_id.
        if (_nextgenDocument == null)
            _nextgenDocument = new NextgenDocument.NextgenDocumentPath(this, Keys.DOCUMENT_QUEUE__DOCUMENT_QUEUE_NEXTGEN_DOCUMENT_ID_FKEY, null);

        return _nextgenDocument;
    }

    /**
     * Get the implicit join path to the <code>public.workspaces</code> table.
     */
    public Workspaces.WorkspacesPath workspaces() {
        // Same lazy to-one pattern, following workspace_id.
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.DOCUMENT_QUEUE__DOCUMENT_QUEUE_WORKSPACE_ID_FKEY, null);

        return _workspaces;
    }

    /**
     * Get the implicit to-many join path to the
     * <code>public.document_queue_status</code> table
     */
    public DocumentQueueStatus.DocumentQueueStatusPath documentQueueStatus() {
        // To-many path: the key belongs to document_queue_status, so childPath is null and the
        // key's inverse is passed as parentPath. One queue row can match many status rows.
        if (_documentQueueStatus == null)
            _documentQueueStatus = new DocumentQueueStatus.DocumentQueueStatusPath(this, null, Keys.DOCUMENT_QUEUE_STATUS__DOCUMENT_QUEUE_STATUS_DOCUMENT_QUEUE_ID_FKEY.getInverseKey());

        return _documentQueueStatus;
    }

    /**
     * Get the implicit to-many join path to the
     * <code>public.file_upload</code> table
     */
    public FileUpload.FileUploadPath fileUpload() {
        // Same to-many construction, using the file_upload key on document_queue_id; a join can
        // repeat a queue row once for each matching upload.
        if (_fileUpload == null)
            _fileUpload = new FileUpload.FileUploadPath(this, null, Keys.FILE_UPLOAD__FILE_UPLOAD_DOCUMENT_QUEUE_ID_FKEY.getInverseKey());

        return _fileUpload;
    }

    @Override
    public DocumentQueue as(String alias) {
        // Returns a new alias wrapping this instance, so aliasing an alias refers to the earlier
        // alias.
        return new DocumentQueue(DSL.name(alias), this);
    }

    @Override
    public DocumentQueue as(Name alias) {
        return new DocumentQueue(alias, this);
    }

    @Override
    public DocumentQueue as(Table<?> alias) {
        return new DocumentQueue(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public DocumentQueue rename(String name) {
        // Passes null as the aliased table, so the result is a base table under the new name
        // rather than an alias of this one.
        return new DocumentQueue(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public DocumentQueue rename(Name name) {
        return new DocumentQueue(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public DocumentQueue rename(Table<?> name) {
        return new DocumentQueue(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public DocumentQueue where(Condition condition) {
        // Derived table that keeps this name, keeps this object as the aliased target only if it
        // is an alias, and stores the condition as its filter. For example,
        // DOCUMENT_QUEUE.where(DOCUMENT_QUEUE.DELETED_AT.isNull()) selects rows with no deletion
        // time.
        return new DocumentQueue(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public DocumentQueue where(Collection<? extends Condition> conditions) {
        // Combines the collection with AND before delegating.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public DocumentQueue where(Condition... conditions) {
        // Varargs form of the same AND combination.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public DocumentQueue where(Field<Boolean> condition) {
        // Wraps a boolean field, such as a column or expression, as a condition.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public DocumentQueue where(SQL condition) {
        // The SQL text is rendered exactly as written, without escaping.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public DocumentQueue where(String condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public DocumentQueue where(String condition, Object... binds) {
        // Bind values replace the ? placeholders in order, e.g. where("processing_status = ?",
        // status).
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public DocumentQueue where(String condition, QueryPart... parts) {
        // Query parts replace {0}, {1} and so on in the text.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public DocumentQueue whereExists(Select<?> select) {
        // Keeps rows for which the subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public DocumentQueue whereNotExists(Select<?> select) {
        // Keeps rows for which the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
