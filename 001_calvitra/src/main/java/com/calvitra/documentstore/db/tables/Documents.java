/*
 * Describes the PostgreSQL table public.documents to jOOQ, so queries can name its columns, keys
 * and relations in typed Java. Each column field carries its SQL type, its nullability and any
 * database default. The table declares a primary key and foreign keys to folders and workspaces.
 * Join-path getters lead to those two parent tables and to the child tables cells, document_queue,
 * document_readability_whitelist and paragraphs. Each path is built on first use and cached in a
 * per-instance transient field. The shared DOCUMENTS instance is the plain table, and as, rename
 * and where each return a new Documents without changing the receiver.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.DocumentsRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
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
 * The this-escape entry is needed because every column initializer passes this to createField
 * while the object is still under construction; the unchecked entry covers the identity cast in
 * getIdentity.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class Documents extends TableImpl<DocumentsRecord> {

    // Table objects are serializable through TableImpl. The cached join paths below are transient,
    // so they are null after deserialization and their getters rebuild them on demand.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.documents</code>
     */
    public static final Documents DOCUMENTS = new Documents();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<DocumentsRecord> getRecordType() {
        // jOOQ creates an instance of this record class for each row fetched from the table, so it
        // must match the type parameter given to TableImpl.
        return DocumentsRecord.class;
    }

    /**
     * The column <code>public.documents.id</code>.
     */
    public final TableField<DocumentsRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.documents.name</code>.
     */
    public final TableField<DocumentsRecord, String> NAME = createField(DSL.name("name"), SQLDataType.CLOB.nullable(false), this, "");

    /**
     * The column <code>public.documents.folder_id</code>.
     */
    public final TableField<DocumentsRecord, Integer> FOLDER_ID = createField(DSL.name("folder_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.documents.position</code>.
     */
    public final TableField<DocumentsRecord, Integer> POSITION = createField(DSL.name("position"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.documents.status</code>.
     */
    public final TableField<DocumentsRecord, String> STATUS = createField(DSL.name("status"), SQLDataType.VARCHAR(255).defaultValue(DSL.field(DSL.raw("NULL::character varying"), SQLDataType.VARCHAR)), this, "");

    /**
     * The column <code>public.documents.analysis</code>.
     */
    public final TableField<DocumentsRecord, String> ANALYSIS = createField(DSL.name("analysis"), SQLDataType.CLOB.defaultValue(DSL.field(DSL.raw("'<?xml version=\"1.0\" encoding=\"UTF-8\"?><DocumentAnalysis></DocumentAnalysis>'::text"), SQLDataType.CLOB)), this, "");

    /**
     * The column <code>public.documents.bad_lang_dict_hash</code>.
     */
    public final TableField<DocumentsRecord, String> BAD_LANG_DICT_HASH = createField(DSL.name("bad_lang_dict_hash"), SQLDataType.CLOB.nullable(false).defaultValue(DSL.field(DSL.raw("'0'::text"), SQLDataType.CLOB)), this, "");

    /**
     * The column <code>public.documents.good_lang_dict_hash</code>.
     */
    public final TableField<DocumentsRecord, String> GOOD_LANG_DICT_HASH = createField(DSL.name("good_lang_dict_hash"), SQLDataType.CLOB.nullable(false).defaultValue(DSL.field(DSL.raw("'0'::text"), SQLDataType.CLOB)), this, "");

    /**
     * The column <code>public.documents.readability_hash</code>.
     */
    public final TableField<DocumentsRecord, String> READABILITY_HASH = createField(DSL.name("readability_hash"), SQLDataType.CLOB.nullable(false).defaultValue(DSL.field(DSL.raw("'0'::text"), SQLDataType.CLOB)), this, "");

    /**
     * The column <code>public.documents.readability_whitelist_count</code>.
     */
    public final TableField<DocumentsRecord, Integer> READABILITY_WHITELIST_COUNT = createField(DSL.name("readability_whitelist_count"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("0"), SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>public.documents.language_detected</code>.
     */
    public final TableField<DocumentsRecord, String> LANGUAGE_DETECTED = createField(DSL.name("language_detected"), SQLDataType.CLOB.nullable(false).defaultValue(DSL.field(DSL.raw("'UNKNOWN'::text"), SQLDataType.CLOB)), this, "");

    /**
     * The column <code>public.documents.max_word_table_column</code>.
     */
    public final TableField<DocumentsRecord, Short> MAX_WORD_TABLE_COLUMN = createField(DSL.name("max_word_table_column"), SQLDataType.SMALLINT, this, "");

    /**
     * The column <code>public.documents.analysis_version</code>.
     */
    public final TableField<DocumentsRecord, String> ANALYSIS_VERSION = createField(DSL.name("analysis_version"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.documents.workspace_id</code>.
     */
    public final TableField<DocumentsRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.documents.dictionary_id</code>.
     */
    public final TableField<DocumentsRecord, Integer> DICTIONARY_ID = createField(DSL.name("dictionary_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.documents.word_count</code>.
     */
    public final TableField<DocumentsRecord, Integer> WORD_COUNT = createField(DSL.name("word_count"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("0"), SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>public.documents.paragraph_count</code>.
     */
    public final TableField<DocumentsRecord, Integer> PARAGRAPH_COUNT = createField(DSL.name("paragraph_count"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("0"), SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>public.documents.discovery_ignore_list_updated</code>.
     */
    public final TableField<DocumentsRecord, LocalDateTime> DISCOVERY_IGNORE_LIST_UPDATED = createField(DSL.name("discovery_ignore_list_updated"), SQLDataType.LOCALDATETIME(6).defaultValue(DSL.field(DSL.raw("CURRENT_DATE"), SQLDataType.LOCALDATETIME)), this, "");

    // Holds the cached result of folders() and stays null until that getter first runs. The five
    // fields that follow cache the other join paths in the same way.
    private transient Folders.FoldersPath _folders;

    private transient Workspaces.WorkspacesPath _workspaces;

    private transient Cells.CellsPath _cells;

    private transient DocumentQueue.DocumentQueuePath _documentQueue;

    private transient DocumentReadabilityWhitelist.DocumentReadabilityWhitelistPath _documentReadabilityWhitelist;

    private transient Paragraphs.ParagraphsPath _paragraphs;

    // The aliased argument decides what kind of reference is built. Null gives a plain table with
    // the given name, as the no-argument constructor and rename use; a table gives an alias of
    // that table.
    private Documents(Name alias, Table<DocumentsRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private Documents(Name alias, Table<DocumentsRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema is passed as null here and supplied instead by getSchema, which can leave it
        // out for aliases. A non-null where turns the instance into an inline derived table
        // filtered by that condition.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.documents</code> table reference
     */
    public Documents(String alias) {
        // For example, new Documents("d") aliases DOCUMENTS, so its columns render as "d"."id"
        // instead of "public"."documents"."id".
        this(DSL.name(alias), DOCUMENTS);
    }

    /**
     * Create an aliased <code>public.documents</code> table reference
     */
    public Documents(Name alias) {
        this(alias, DOCUMENTS);
    }

    /**
     * Create a <code>public.documents</code> table reference
     */
    public Documents() {
        // No alias target is given, so this builds the plain documents table itself; the DOCUMENTS
        // constant is created this way.
        this(DSL.name("documents"), null);
    }

    public <O extends org.jooq.Record> Documents(Table<O> path, ForeignKey<O, DocumentsRecord> childPath, InverseForeignKey<O, DocumentsRecord> parentPath) {
        // path is the table the join starts from. childPath names a foreign key held by that
        // table, for a to-one join; parentPath names an inverse key, for a to-many join. The
        // getters in this file pass one of the two and null for the other. DOCUMENTS is passed as
        // the aliased table, so the path reuses its columns.
        super(path, childPath, parentPath, DOCUMENTS);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    @SuppressWarnings("hiding")
    public static class DocumentsPath extends Documents implements Path<DocumentsRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Hands everything to the Documents path constructor; DocumentsPath adds only the Path
         * type that jOOQ's path-based joins accept.
         */
        public <O extends org.jooq.Record> DocumentsPath(Table<O> path, ForeignKey<O, DocumentsRecord> childPath, InverseForeignKey<O, DocumentsRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private DocumentsPath(Name alias, Table<DocumentsRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * These overrides return DocumentsPath instead of Documents, so an aliased path can still
         * be used wherever a Path is required.
         */
        @Override
        public DocumentsPath as(String alias) {
            return new DocumentsPath(DSL.name(alias), this);
        }

        @Override
        public DocumentsPath as(Name alias) {
            return new DocumentsPath(alias, this);
        }

        @Override
        public DocumentsPath as(Table<?> alias) {
            // Only the qualified name of the given table becomes the alias; its columns and type
            // are not used.
            return new DocumentsPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An alias renders without a schema. DOCUMENTS gets PUBLIC and prints as
        // "public"."documents", while DOCUMENTS.as("d") gets null here and prints as "d".
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public Identity<DocumentsRecord, Integer> getIdentity() {
        // Narrows the inherited identity to Integer, the Java type of the ID column that is
        // declared with identity(true), so callers get typed generated keys.
        return (Identity<DocumentsRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<DocumentsRecord> getPrimaryKey() {
        // Every instance returns the same Keys constant, whether it is aliased or not.
        return Keys.DOCUMENTS_PK;
    }

    @Override
    public List<ForeignKey<DocumentsRecord, ?>> getReferences() {
        // Lists only the foreign keys that documents itself holds. The to-many relations further
        // down come from keys defined on the child tables and are reached through getInverseKey.
        return Arrays.asList(Keys.DOCUMENTS__FOLDERS_FK, Keys.DOCUMENTS__WORKSPACE_FK);
    }

    /**
     * Get the implicit join path to the <code>public.folders</code> table.
     */
    public Folders.FoldersPath folders() {
        // Built on the first call and reused after that. Because the cache belongs to the
        // instance, DOCUMENTS and each alias keep their own path, so a join taken from an alias
        // starts at that alias.
        if (_folders == null)
            _folders = new Folders.FoldersPath(this, Keys.DOCUMENTS__FOLDERS_FK, null);

        return _folders;
    }

    /**
     * Get the implicit join path to the <code>public.workspaces</code> table.
     */
    public Workspaces.WorkspacesPath workspaces() {
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.DOCUMENTS__WORKSPACE_FK, null);

        return _workspaces;
    }

    /**
     * Get the implicit to-many join path to the <code>public.cells</code> table
     */
    public Cells.CellsPath cells() {
        // To-many path: childPath is null and the inverse of the cells key is given, so the join
        // runs from one document to every cell whose key points at it.
        if (_cells == null)
            _cells = new Cells.CellsPath(this, null, Keys.CELLS__CELLS_DOC_ID_FKEY.getInverseKey());

        return _cells;
    }

    /**
     * Get the implicit to-many join path to the
     * <code>public.document_queue</code> table
     */
    public DocumentQueue.DocumentQueuePath documentQueue() {
        // Follows the same to-many pattern as cells(), using the inverse of the document_queue key
        // on document_id.
        if (_documentQueue == null)
            _documentQueue = new DocumentQueue.DocumentQueuePath(this, null, Keys.DOCUMENT_QUEUE__DOCUMENT_QUEUE_DOCUMENT_ID_FKEY.getInverseKey());

        return _documentQueue;
    }

    /**
     * Get the implicit to-many join path to the
     * <code>public.document_readability_whitelist</code> table
     */
    public DocumentReadabilityWhitelist.DocumentReadabilityWhitelistPath documentReadabilityWhitelist() {
        if (_documentReadabilityWhitelist == null)
            _documentReadabilityWhitelist = new DocumentReadabilityWhitelist.DocumentReadabilityWhitelistPath(this, null, Keys.DOCUMENT_READABILITY_WHITELIST__DOCUMENT_READABILITY_WHITELIST_FKEY.getInverseKey());

        return _documentReadabilityWhitelist;
    }

    /**
     * Get the implicit to-many join path to the <code>public.paragraphs</code>
     * table
     */
    public Paragraphs.ParagraphsPath paragraphs() {
        if (_paragraphs == null)
            _paragraphs = new Paragraphs.ParagraphsPath(this, null, Keys.PARAGRAPHS__PARAGRAPHS_DOC_ID_FKEY.getInverseKey());

        return _paragraphs;
    }

    @Override
    public Documents as(String alias) {
        // DSL.name treats the whole string as one identifier, so a dot inside it stays part of the
        // alias instead of splitting schema from table.
        return new Documents(DSL.name(alias), this);
    }

    @Override
    public Documents as(Name alias) {
        return new Documents(alias, this);
    }

    @Override
    public Documents as(Table<?> alias) {
        return new Documents(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public Documents rename(String name) {
        // Unlike as, rename passes no aliased table, so the result is a plain table under the new
        // name that still has these columns.
        return new Documents(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Documents rename(Name name) {
        return new Documents(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public Documents rename(Table<?> name) {
        return new Documents(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Documents where(Condition condition) {
        // Keeps the current name. An aliased receiver becomes the target, so the derived table
        // still renders under its alias; a plain receiver starts again from the base name with
        // only this condition.
        return new Documents(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Documents where(java.util.Collection<? extends Condition> conditions) {
        // Joins every condition in the collection with AND and then hands the result to
        // where(Condition).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Documents where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Documents where(Field<Boolean> condition) {
        // Wraps a boolean-valued field, such as a boolean column, as a condition.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Documents where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Documents where(String condition) {
        // Plain SQL: jOOQ inserts the text into the query as written, without parsing it.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Documents where(String condition, Object... binds) {
        // The binds fill the ? placeholders in the text as bind values, in order.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Documents where(String condition, QueryPart... parts) {
        // Each part is rendered in place of {0}, {1} and so on in the text.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Documents whereExists(Select<?> select) {
        // Keeps the rows for which the subquery returns at least one row; the subquery may refer
        // to this table to correlate with it.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Documents whereNotExists(Select<?> select) {
        // Keeps the rows for which the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
