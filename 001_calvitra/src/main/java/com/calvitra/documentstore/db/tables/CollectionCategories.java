/*
 * Describes the public collection_categories table to jOOQ, so queries can name the table and its
 * columns with Java types. The id column is an identity. The columns workspace_id, type_name,
 * updated_by and created_by are non-null, last_updated defaults to CURRENT_TIMESTAMP and locked
 * defaults to false. COLLECTION_CATEGORIES is the unaliased base table. The alias, rename, where
 * and path constructors build new instances instead of changing one, and aliased copies refer back
 * to that base. Join paths to workspaces, to the collection_categories_collection link table and
 * on to collection are built on first use and cached per instance.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.CollectionCategoriesRecord;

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
 * Every instance creates its own TableField objects in the field initialisers, bound to this. So
 * the columns of an aliased copy render qualified by that copy's alias, not by the base table
 * name.
 */
public class CollectionCategories extends TableImpl<CollectionCategoriesRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>collection_categories</code>
     */
    public static final CollectionCategories COLLECTION_CATEGORIES = new CollectionCategories();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<CollectionCategoriesRecord> getRecordType() {
        return CollectionCategoriesRecord.class;
    }

    /**
     * The column <code>collection_categories.id</code>.
     */
    public final TableField<CollectionCategoriesRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>collection_categories.workspace_id</code>.
     */
    public final TableField<CollectionCategoriesRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>collection_categories.type_name</code>.
     */
    public final TableField<CollectionCategoriesRecord, String> TYPE_NAME = createField(DSL.name("type_name"), SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>collection_categories.updated_by</code>.
     */
    public final TableField<CollectionCategoriesRecord, String> UPDATED_BY = createField(DSL.name("updated_by"), SQLDataType.VARCHAR(160).nullable(false), this, "");

    /**
     * The column <code>collection_categories.last_updated</code>.
     */
    public final TableField<CollectionCategoriesRecord, OffsetDateTime> LAST_UPDATED = createField(DSL.name("last_updated"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    /**
     * The column <code>collection_categories.locked</code>.
     */
    public final TableField<CollectionCategoriesRecord, Boolean> LOCKED = createField(DSL.name("locked"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>collection_categories.created_by</code>.
     */
    public final TableField<CollectionCategoriesRecord, String> CREATED_BY = createField(DSL.name("created_by"), SQLDataType.VARCHAR(160).nullable(false), this, "");

    /**
     * Used by alias and path copies; it passes no table parameters and no filter condition.
     */
    private CollectionCategories(Name alias, Table<CollectionCategoriesRecord> aliased) {
        this(alias, aliased, null, null);
    }

    private CollectionCategories(Name alias, Table<CollectionCategoriesRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema argument is null because getSchema supplies the schema. The comment is empty
        // and the options mark a plain table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>collection_categories</code> table reference
     */
    public CollectionCategories(String alias) {
        // Every string or Name alias wraps the shared base instance, whichever instance the caller
        // started from.
        this(DSL.name(alias), COLLECTION_CATEGORIES);
    }

    /**
     * Create an aliased <code>collection_categories</code> table reference
     */
    public CollectionCategories(Name alias) {
        this(alias, COLLECTION_CATEGORIES);
    }

    /**
     * Create a <code>collection_categories</code> table reference
     */
    public CollectionCategories() {
        // A null aliased source marks this as the base table, so aliased() is false and getSchema
        // returns PUBLIC.
        this(DSL.name("collection_categories"), null);
    }

    /**
     * Path-building constructor. The callers shown pass a foreign key for a to-one hop, as
     * workspaces() does, or an inverse key for a to-many hop, as collectionCategoriesCollection()
     * does, with null for the other argument.
     */
    public <O extends org.jooq.Record> CollectionCategories(Table<O> path, ForeignKey<O, CollectionCategoriesRecord> childPath, InverseForeignKey<O, CollectionCategoriesRecord> parentPath) {
        super(path, childPath, parentPath, COLLECTION_CATEGORIES);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class CollectionCategoriesPath extends CollectionCategories implements Path<CollectionCategoriesRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Path type that the join methods of this and the related tables return, so the result can
         * be used directly in path-based joins.
         */
        public <O extends org.jooq.Record> CollectionCategoriesPath(Table<O> path, ForeignKey<O, CollectionCategoriesRecord> childPath, InverseForeignKey<O, CollectionCategoriesRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private CollectionCategoriesPath(Name alias, Table<CollectionCategoriesRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * These overrides keep the Path subtype across aliasing. The new copy takes this path, not
         * the base table, as its aliased source.
         */
        @Override
        public CollectionCategoriesPath as(String alias) {
            return new CollectionCategoriesPath(DSL.name(alias), this);
        }

        @Override
        public CollectionCategoriesPath as(Name alias) {
            return new CollectionCategoriesPath(alias, this);
        }

        @Override
        public CollectionCategoriesPath as(Table<?> alias) {
            return new CollectionCategoriesPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased copy reports no schema, so SQL refers to it by its alias alone. The base
        // table and renamed tables report PUBLIC.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public Identity<CollectionCategoriesRecord, Integer> getIdentity() {
        // Narrows the identity found by the superclass to Integer, matching the id column declared
        // with identity(true).
        return (Identity<CollectionCategoriesRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<CollectionCategoriesRecord> getPrimaryKey() {
        return Keys.COLLECTION_CATEGORIES_PKEY;
    }

    @Override
    public List<ForeignKey<CollectionCategoriesRecord, ?>> getReferences() {
        // Lists one outgoing key, to workspaces. The link to collection runs through
        // collection_categories_collection, which holds that key.
        return Arrays.asList(Keys.COLLECTION_CATEGORIES__COLLECTION_CATEGORIES_WORKSPACE_FKEY);
    }

    /**
     * Cache for workspaces(). It is transient, so it is left out of serialization and rebuilt on
     * the first call after deserialization.
     */
    private transient Workspaces.WorkspacesPath _workspaces;

    /**
     * Get the implicit join path to the <code>public.workspaces</code> table.
     */
    public Workspaces.WorkspacesPath workspaces() {
        // Built on the first call with the workspace foreign key as the child path and no inverse
        // key, which gives a to-one join starting from this instance. Later calls return the same
        // object.
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.COLLECTION_CATEGORIES__COLLECTION_CATEGORIES_WORKSPACE_FKEY, null);

        return _workspaces;
    }

    private transient CollectionCategoriesCollection.CollectionCategoriesCollectionPath _collectionCategoriesCollection;

    /**
     * Get the implicit to-many join path to the
     * <code>public.collection_categories_collection</code> table
     */
    public CollectionCategoriesCollection.CollectionCategoriesCollectionPath collectionCategoriesCollection() {
        // Uses the inverse of the link table's key on collection_categories_id, so the path runs
        // from one category to its many link rows.
        if (_collectionCategoriesCollection == null)
            _collectionCategoriesCollection = new CollectionCategoriesCollection.CollectionCategoriesCollectionPath(this, null, Keys.COLLECTION_CATEGORIES_COLLECTION__COLLECTION_CATEGORIES_ID_COLLECTION_CATEGORIES_FKEY.getInverseKey());

        return _collectionCategoriesCollection;
    }

    /**
     * Get the implicit many-to-many join path to the
     * <code>public.collection</code> table
     */
    public Collection.CollectionPath collection() {
        // Not cached here. It goes through collectionCategoriesCollection() and then that path's
        // own cached collection(), so the many-to-many hop crosses the link table.
        return collectionCategoriesCollection().collection();
    }

    @Override
    public CollectionCategories as(String alias) {
        // The as variants wrap this instance as the aliased source under the new name. as(Table)
        // uses only the other table's qualified name.
        return new CollectionCategories(DSL.name(alias), this);
    }

    @Override
    public CollectionCategories as(Name alias) {
        return new CollectionCategories(alias, this);
    }

    @Override
    public CollectionCategories as(Table<?> alias) {
        return new CollectionCategories(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public CollectionCategories rename(String name) {
        // The renames pass null as the aliased source, so the result is a base table under the new
        // name in PUBLIC, not an alias of this one.
        return new CollectionCategories(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public CollectionCategories rename(Name name) {
        return new CollectionCategories(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public CollectionCategories rename(Table<?> name) {
        return new CollectionCategories(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public CollectionCategories where(Condition condition) {
        // Keeps the current qualified name. An aliased receiver stays aliased by passing itself as
        // the source, while an unaliased one passes null. The condition belongs to the returned
        // instance and the receiver is left unchanged.
        return new CollectionCategories(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public CollectionCategories where(java.util.Collection<? extends Condition> conditions) {
        // Joins the conditions with AND, then delegates to where(Condition).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public CollectionCategories where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public CollectionCategories where(Field<Boolean> condition) {
        // Wraps the boolean field as a condition, so a boolean column or expression can serve as
        // the filter.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public CollectionCategories where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public CollectionCategories where(String condition) {
        // The plain SQL variants insert the text into the query as written.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public CollectionCategories where(String condition, Object... binds) {
        // Each value fills a ? placeholder in the text as a bind value, in order.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public CollectionCategories where(String condition, QueryPart... parts) {
        // The query parts are rendered into {0}, {1} and later placeholders by position.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public CollectionCategories whereExists(Select<?> select) {
        // Keeps only rows for which the subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public CollectionCategories whereNotExists(Select<?> select) {
        // Keeps only rows for which the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
