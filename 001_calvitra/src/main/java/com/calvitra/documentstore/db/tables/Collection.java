package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.CollectionRecord;

import java.time.OffsetDateTime;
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
 * "this-escape" is suppressed because each column initializer passes this to createField before
 * construction has finished.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class Collection extends TableImpl<CollectionRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.collection</code>
     */
    public static final Collection COLLECTION = new Collection();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<CollectionRecord> getRecordType() {
        return CollectionRecord.class;
    }

    /**
     * The column <code>public.collection.id</code>.
     */
    public final TableField<CollectionRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.collection.title</code>.
     */
    public final TableField<CollectionRecord, String> TITLE = createField(DSL.name("title"), SQLDataType.VARCHAR(255).nullable(false), this, "");

    /**
     * The column <code>public.collection.description</code>.
     */
    public final TableField<CollectionRecord, String> DESCRIPTION = createField(DSL.name("description"), SQLDataType.VARCHAR(255).nullable(false), this, "");

    /**
     * The column <code>public.collection.status</code>.
     */
    public final TableField<CollectionRecord, String> STATUS = createField(DSL.name("status"), SQLDataType.VARCHAR(50).nullable(false), this, "");

    /**
     * The column <code>public.collection.created</code>.
     */
    public final TableField<CollectionRecord, OffsetDateTime> CREATED = createField(DSL.name("created"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    /**
     * The column <code>public.collection.last_updated</code>.
     */
    public final TableField<CollectionRecord, OffsetDateTime> LAST_UPDATED = createField(DSL.name("last_updated"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    /**
     * The column <code>public.collection.workspace_user_id</code>.
     */
    public final TableField<CollectionRecord, Integer> WORKSPACE_USER_ID = createField(DSL.name("workspace_user_id"), SQLDataType.INTEGER.nullable(false), this, "");

    // Caches for the join path methods below. They are transient, so serialization leaves them out
    // and the next call rebuilds each one.
    private transient WorkspaceUsers.WorkspaceUsersPath _workspaceUsers;
    private transient CollectionCategoriesCollection.CollectionCategoriesCollectionPath _collectionCategoriesCollection;
    private transient CollectionShare.CollectionSharePath _collectionShare;
    private transient CollectionDocuments.CollectionDocumentsPath _collectionDocuments;

    private Collection(Name alias, Table<CollectionRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private Collection(Name alias, Table<CollectionRecord> aliased, Field<?>[] parameters, Condition where) {
        // There are no table parameters and the table comment is empty; a non-null where restricts
        // the rows this reference yields.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.collection</code> table reference
     */
    public Collection(String alias) {
        // Aliases always point at the reference instance COLLECTION, so the query shows collection
        // under the given alias.
        this(DSL.name(alias), COLLECTION);
    }

    /**
     * Create an aliased <code>public.collection</code> table reference
     */
    public Collection(Name alias) {
        this(alias, COLLECTION);
    }

    /**
     * Create a <code>public.collection</code> table reference
     */
    public Collection() {
        // A null aliased table makes this the base table; the static COLLECTION instance is built
        // this way.
        this(DSL.name("collection"), null);
    }

    public <O extends Record> Collection(Table<O> path, ForeignKey<O, CollectionRecord> childPath, InverseForeignKey<O, CollectionRecord> parentPath) {
        // childPath is set for a to-one path from a table that references collection, and
        // parentPath for a to-many path from a table that collection references.
        super(path, childPath, parentPath, COLLECTION);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class CollectionPath extends Collection implements Path<CollectionRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> CollectionPath(Table<O> path, ForeignKey<O, CollectionRecord> childPath, InverseForeignKey<O, CollectionRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private CollectionPath(Name alias, Table<CollectionRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public CollectionPath as(String alias) {
            // Returns CollectionPath rather than Collection so the aliased result still implements
            // Path.
            return new CollectionPath(DSL.name(alias), this);
        }

        @Override
        public CollectionPath as(Name alias) {
            return new CollectionPath(alias, this);
        }

        @Override
        public CollectionPath as(Table<?> alias) {
            return new CollectionPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliased references carry no schema and are written by alias alone; the base table
        // reports public.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public Identity<CollectionRecord, Integer> getIdentity() {
        // Narrows the inherited identity to the Integer id column, which is declared with
        // identity(true).
        return (Identity<CollectionRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<CollectionRecord> getPrimaryKey() {
        return Keys.COLLECTION_PKEY;
    }

    @Override
    public List<ForeignKey<CollectionRecord, ?>> getReferences() {
        // The only outgoing foreign key; workspaceUsers() follows this same key.
        return Arrays.asList(Keys.COLLECTION__COLLECTION_OWNER_USER_FK);
    }

    /**
     * Get the implicit join path to the <code>public.workspace_users</code>
     * table.
     */
    public WorkspaceUsers.WorkspaceUsersPath workspaceUsers() {
        // To-one path: the foreign key is passed as childPath and parentPath stays null. It is
        // created once and then reused.
        if (_workspaceUsers == null)
            _workspaceUsers = new WorkspaceUsers.WorkspaceUsersPath(this, Keys.COLLECTION__COLLECTION_OWNER_USER_FK, null);

        return _workspaceUsers;
    }

    /**
     * Get the implicit to-many join path to the
     * <code>public.collection_categories_collection</code> table
     */
    public CollectionCategoriesCollection.CollectionCategoriesCollectionPath collectionCategoriesCollection() {
        // To-many path: childPath is null and the inverse of the key from
        // collection_categories_collection is passed as parentPath. It is created once and then
        // reused.
        if (_collectionCategoriesCollection == null)
            _collectionCategoriesCollection = new CollectionCategoriesCollection.CollectionCategoriesCollectionPath(this, null, Keys.COLLECTION_CATEGORIES_COLLECTION__COLLECTION_ID_COLLECTION_FKEY.getInverseKey());

        return _collectionCategoriesCollection;
    }

    /**
     * Get the implicit to-many join path to the
     * <code>public.collection_share</code> table
     */
    public CollectionShare.CollectionSharePath collectionShare() {
        if (_collectionShare == null)
            _collectionShare = new CollectionShare.CollectionSharePath(this, null, Keys.COLLECTION_SHARE__COLLECTION_SHARE_COLLECTION_ID_FKEY.getInverseKey());

        return _collectionShare;
    }

    /**
     * Get the implicit to-many join path to the
     * <code>public.collection_documents</code> table
     */
    public CollectionDocuments.CollectionDocumentsPath collectionDocuments() {
        if (_collectionDocuments == null)
            _collectionDocuments = new CollectionDocuments.CollectionDocumentsPath(this, null, Keys.COLLECTION_DOCUMENTS__FK_COLLECTION_DOCUMENTS_COLLECTION.getInverseKey());

        return _collectionDocuments;
    }

    /**
     * Get the implicit many-to-many join path to the
     * <code>collection_categories</code> table.
     */
    public CollectionCategories.CollectionCategoriesPath collectionCategories() {
        // Goes through the cached collection_categories_collection path and on to
        // collection_categories, so both joins appear in the query.
        return collectionCategoriesCollection().collectionCategories();
    }

    /**
     * Get the implicit many-to-many join path to the
     * <code>rag_document</code> table.
     */
    public RagDocument.RagDocumentPath ragDocument() {
        // Reaches rag_document through the cached collection_documents path, adding both joins.
        return collectionDocuments().ragDocument();
    }

    @Override
    public Collection as(String alias) {
        return new Collection(DSL.name(alias), this);
    }

    @Override
    public Collection as(Name alias) {
        return new Collection(alias, this);
    }

    @Override
    public Collection as(Table<?> alias) {
        return new Collection(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public Collection rename(String name) {
        // A null aliased table gives a new base table under the new name, not an alias of this
        // one.
        return new Collection(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Collection rename(Name name) {
        return new Collection(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public Collection rename(Table<?> name) {
        return new Collection(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Collection where(Condition condition) {
        // This reference is kept as the source only when it is an alias; otherwise the derived
        // table is built on the base name.
        return new Collection(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Collection where(java.util.Collection<? extends Condition> conditions) {
        // The conditions are joined with AND into one condition before the derived table is built.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Collection where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Collection where(Field<Boolean> condition) {
        // Wraps the Boolean field so that it can be used as a row filter.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Collection where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Collection where(String condition) {
        // The string goes into the SQL exactly as written; the binds and parts variants fill
        // placeholders inside it.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Collection where(String condition, Object... binds) {
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Collection where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Collection whereExists(Select<?> select) {
        // The derived table keeps only the rows for which the subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Collection whereNotExists(Select<?> select) {
        // The derived table keeps only the rows for which the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
