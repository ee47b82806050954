/*
 * Describes the public.folders table to jOOQ so queries can use its columns, keys and related
 * tables with types checked at compile time. The shared FOLDERS instance is the base reference.
 * The as, rename and where methods each return a new Folders object instead of changing the one
 * they are called on, so the base reference can be reused freely. Columns are fields built once
 * per instance, while the four join-path accessors build their path objects on first use and keep
 * them in transient fields. Outgoing keys lead to a parent folder and to a workspace, and inverse
 * keys lead from a folder to its document queue entries and documents.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.DocumentQueue.DocumentQueuePath;
import com.calvitra.documentstore.db.tables.Documents.DocumentsPath;
import com.calvitra.documentstore.db.tables.Workspaces.WorkspacesPath;
import com.calvitra.documentstore.db.tables.records.FoldersRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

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

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Folders extends TableImpl<FoldersRecord> {

    // Fixed serial version; the cached join paths below are transient, so they are left out of
    // serialization and rebuilt when next requested.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.folders</code>
     */
    public static final Folders FOLDERS = new Folders();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<FoldersRecord> getRecordType() {
        return FoldersRecord.class;
    }

    /**
     * The column <code>public.folders.id</code>.
     */
    public final TableField<FoldersRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.folders.name</code>.
     */
    public final TableField<FoldersRecord, String> NAME = createField(DSL.name("name"), SQLDataType.CLOB.nullable(false), this, "");

    /**
     * The column <code>public.folders.parent_id</code>.
     */
    public final TableField<FoldersRecord, Integer> PARENT_ID = createField(DSL.name("parent_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.folders.status</code>.
     */
    public final TableField<FoldersRecord, String> STATUS = createField(DSL.name("status"), SQLDataType.VARCHAR(255).defaultValue(DSL.field(DSL.raw("NULL::character varying"), SQLDataType.VARCHAR)), this, "");

    /**
     * The column <code>public.folders.stats</code>.
     */
    public final TableField<FoldersRecord, String> STATS = createField(DSL.name("stats"), SQLDataType.CLOB.defaultValue(DSL.field(DSL.raw("'<?xml version=\"1.0\" encoding=\"UTF-8\"?><DocSet/>'::text"), SQLDataType.CLOB)), this, "");

    /**
     * The column <code>public.folders.update_discovery</code>.
     */
    public final TableField<FoldersRecord, Boolean> UPDATE_DISCOVERY = createField(DSL.name("update_discovery"), SQLDataType.BOOLEAN.defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>public.folders.reanalyse_discovery</code>.
     */
    public final TableField<FoldersRecord, Boolean> REANALYSE_DISCOVERY = createField(DSL.name("reanalyse_discovery"), SQLDataType.BOOLEAN.defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>public.folders.workspace_id</code>.
     */
    public final TableField<FoldersRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.folders.dictionary_id</code>.
     */
    public final TableField<FoldersRecord, Integer> DICTIONARY_ID = createField(DSL.name("dictionary_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.folders.discovery_ignore_list_updated</code>.
     */
    public final TableField<FoldersRecord, LocalDateTime> DISCOVERY_IGNORE_LIST_UPDATED = createField(DSL.name("discovery_ignore_list_updated"), SQLDataType.LOCALDATETIME(6).defaultValue(DSL.field(DSL.raw("CURRENT_DATE"), SQLDataType.LOCALDATETIME)), this, "");

    // Alias constructor with no table parameters and no where condition, so the result is a plain
    // alias of aliased, or the base table when aliased is null.
    private Folders(Name alias, Table<FoldersRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private Folders(Name alias, Table<FoldersRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema argument is passed as null, and getSchema below supplies the schema instead,
        // depending on whether this instance is an alias. Every instance gets the same empty
        // comment and plain table options.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.folders</code> table reference
     */
    public Folders(String alias) {
        // Aliases always wrap the shared FOLDERS instance, so new Folders("f") is the folders
        // table referred to by the name f.
        this(DSL.name(alias), FOLDERS);
    }

    /**
     * Create an aliased <code>public.folders</code> table reference
     */
    public Folders(Name alias) {
        this(alias, FOLDERS);
    }

    /**
     * Create a <code>public.folders</code> table reference
     */
    public Folders() {
        // With no aliased table this is the base table itself, and FOLDERS is created this way.
        this(DSL.name("folders"), null);
    }

    // Builds folders as reached from the table path through a key. childPath is a key held by path
    // that points at folders, and parentPath is the inverse of a key held by folders that points
    // back at path. The accessors shown here pass one of them and leave the other null.
    public <O extends Record> Folders(Table<O> path, ForeignKey<O, FoldersRecord> childPath, InverseForeignKey<O, FoldersRecord> parentPath) {
        super(path, childPath, parentPath, FOLDERS);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    @SuppressWarnings({ "hiding", "unchecked" })
    public static class FoldersPath extends Folders implements Path<FoldersRecord> {

        private static final long serialVersionUID = 1L;
        // Path variant used when a query navigates to folders from another table; it adds no
        // state, only the Path marker and as overrides.
        public <O extends Record> FoldersPath(Table<O> path, ForeignKey<O, FoldersRecord> childPath, InverseForeignKey<O, FoldersRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private FoldersPath(Name alias, Table<FoldersRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public FoldersPath as(String alias) {
            // Aliasing a path keeps the FoldersPath type so the alias can still be used as a Path,
            // with the original path as the aliased table.
            return new FoldersPath(DSL.name(alias), this);
        }

        @Override
        public FoldersPath as(Name alias) {
            return new FoldersPath(alias, this);
        }

        @Override
        public FoldersPath as(Table<?> alias) {
            return new FoldersPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An alias reports no schema, while the base table and renamed copies, whose aliased table
        // is null, report PUBLIC.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // A new fixed-size list is built on each call, so callers cannot add to or remove from it.
        return Arrays.asList(Indexes.FOLDERS_WORKSPACE_ID_IDX);
    }

    @Override
    public Identity<FoldersRecord, Integer> getIdentity() {
        // Narrows the inherited identity to Integer, matching ID, the only column marked
        // identity(true).
        return (Identity<FoldersRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<FoldersRecord> getPrimaryKey() {
        return Keys.FOLDERS_PK;
    }

    @Override
    public List<ForeignKey<FoldersRecord, ?>> getReferences() {
        // Lists two outgoing keys. FOLDERS__PARENTFOLDER_FK is the key folders() uses to join
        // folders to itself, and FOLDERS__WORKSPACE_FK is the key workspaces() uses.
        return Arrays.asList(Keys.FOLDERS__PARENTFOLDER_FK, Keys.FOLDERS__WORKSPACE_FK);
    }

    // Cached self-join path, filled in lazily by folders().
    private transient FoldersPath _folders;

    /**
     * Get the implicit join path to the <code>public.folders</code> table.
     */
    public FoldersPath folders() {
        // Built on the first call and reused afterwards. The key is passed as childPath, so the
        // path starts from this folders reference and follows FOLDERS__PARENTFOLDER_FK to another
        // folders row.
        if (_folders == null)
            _folders = new FoldersPath(this, Keys.FOLDERS__PARENTFOLDER_FK, null);

        return _folders;
    }

    private transient WorkspacesPath _workspaces;

    /**
     * Get the implicit join path to the <code>public.workspaces</code> table.
     */
    public WorkspacesPath workspaces() {
        // Same caching as folders(); this path follows FOLDERS__WORKSPACE_FK from a folder to its
        // workspace.
        if (_workspaces == null)
            _workspaces = new WorkspacesPath(this, Keys.FOLDERS__WORKSPACE_FK, null);

        return _workspaces;
    }

    private transient DocumentQueuePath _documentQueue;

    /**
     * Get the implicit to-many join path to the
     * <code>public.document_queue</code> table
     */
    public DocumentQueuePath documentQueue() {
        // To-many path: the key belongs to document_queue, so its inverse is passed as parentPath
        // with childPath null, and one folder can match many queue rows.
        if (_documentQueue == null)
            _documentQueue = new DocumentQueuePath(this, null, Keys.DOCUMENT_QUEUE__DOCUMENT_QUEUE_FOLDER_ID_FKEY.getInverseKey());

        return _documentQueue;
    }

    private transient DocumentsPath _documents;

    /**
     * Get the implicit to-many join path to the <code>public.documents</code>
     * table
     */
    public DocumentsPath documents() {
        // Follows the inverse of DOCUMENTS__FOLDERS_FK in the same way, leading from a folder to
        // its documents.
        if (_documents == null)
            _documents = new DocumentsPath(this, null, Keys.DOCUMENTS__FOLDERS_FK.getInverseKey());

        return _documents;
    }

    @Override
    public Folders as(String alias) {
        // Returns a plain Folders rather than a FoldersPath, with this instance as the aliased
        // table.
        return new Folders(DSL.name(alias), this);
    }

    @Override
    public Folders as(Name alias) {
        return new Folders(alias, this);
    }

    @Override
    public Folders as(Table<?> alias) {
        return new Folders(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public Folders rename(String name) {
        // Passing null as aliased makes the result a base table under the new name, so getSchema
        // still reports PUBLIC and no alias is involved.
        return new Folders(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Folders rename(Name name) {
        return new Folders(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public Folders rename(Table<?> name) {
        return new Folders(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Folders where(Condition condition) {
        // Keeps this table's name and stores the condition. An aliased instance stays the source,
        // while a base table is rebuilt with aliased null. For example,
        // FOLDERS.where(FOLDERS.WORKSPACE_ID.eq(1)) gives a folders table limited to rows whose
        // workspace_id is 1.
        return new Folders(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Folders where(Collection<? extends Condition> conditions) {
        // All conditions are joined with AND before being passed to where(Condition).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Folders where(Condition... conditions) {
        // Varargs form of the same AND combination.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Folders where(Field<Boolean> condition) {
        // A Boolean column can serve directly; for example, passing UPDATE_DISCOVERY keeps rows
        // where that flag is true.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Folders where(SQL condition) {
        // Plain SQL is placed into the query text as written, without jOOQ checking it.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Folders where(String condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Folders where(String condition, Object... binds) {
        // binds are sent as bind values for the ? placeholders in condition.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Folders where(String condition, QueryPart... parts) {
        // parts replace the {0}, {1}... placeholders in condition.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Folders whereExists(Select<?> select) {
        // Keeps rows for which the subquery returns at least one row; any link to this table must
        // be written into the select.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Folders whereNotExists(Select<?> select) {
        // Opposite of whereExists: keeps rows for which the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
