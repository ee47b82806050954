/*
 * Describes the public collection_categories_collection link table, whose two non-null integer
 * columns pair a collection with a collection category. collection_categories_id references
 * collection_categories and collection_id references collection. getReferences lists both keys,
 * and collectionCategories() and collection() turn them into cached to-one join paths.
 * CollectionCategories reaches this table through the inverse of the first key, which is how a
 * category's collection() crosses to collections. Aliasing, renaming and where filters return new
 * instances built on the shared COLLECTION_CATEGORIES_COLLECTION base.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.CollectionCategoriesCollectionRecord;

import java.util.Arrays;
import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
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
 * Neither column is declared as an identity or given a default, so an insert must supply both ids.
 */
public class CollectionCategoriesCollection extends TableImpl<CollectionCategoriesCollectionRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>collection_categories_collection</code>
     */
    public static final CollectionCategoriesCollection COLLECTION_CATEGORIES_COLLECTION = new CollectionCategoriesCollection();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<CollectionCategoriesCollectionRecord> getRecordType() {
        return CollectionCategoriesCollectionRecord.class;
    }

    /**
     * The column <code>collection_categories_collection.collection_id</code>.
     */
    public final TableField<CollectionCategoriesCollectionRecord, Integer> COLLECTION_ID = createField(DSL.name("collection_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column
     * <code>collection_categories_collection.collection_categories_id</code>.
     */
    public final TableField<CollectionCategoriesCollectionRecord, Integer> COLLECTION_CATEGORIES_ID = createField(DSL.name("collection_categories_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * Used by alias and path copies, with no table parameters and no filter condition.
     */
    private CollectionCategoriesCollection(Name alias, Table<CollectionCategoriesCollectionRecord> aliased) {
        this(alias, aliased, null, null);
    }

    private CollectionCategoriesCollection(Name alias, Table<CollectionCategoriesCollectionRecord> aliased, Field<?>[] parameters, Condition where) {
        // The null schema is resolved through getSchema. The comment is empty and the options mark
        // a plain table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>collection_categories_collection</code> table
     * reference
     */
    public CollectionCategoriesCollection(String alias) {
        // Every string or Name alias wraps the shared base instance.
        this(DSL.name(alias), COLLECTION_CATEGORIES_COLLECTION);
    }

    /**
     * Create an aliased <code>collection_categories_collection</code> table
     * reference
     */
    public CollectionCategoriesCollection(Name alias) {
        this(alias, COLLECTION_CATEGORIES_COLLECTION);
    }

    /**
     * Create a <code>collection_categories_collection</code> table reference
     */
    public CollectionCategoriesCollection() {
        // A null aliased source marks the base table, which getSchema places in PUBLIC.
        this(DSL.name("collection_categories_collection"), null);
    }

    /**
     * Path-building constructor. CollectionCategories passes null for childPath and the inverse of
     * the category key for parentPath, so this instance is the many side of that join.
     */
    public <O extends org.jooq.Record> CollectionCategoriesCollection(Table<O> path, ForeignKey<O, CollectionCategoriesCollectionRecord> childPath, InverseForeignKey<O, CollectionCategoriesCollectionRecord> parentPath) {
        super(path, childPath, parentPath, COLLECTION_CATEGORIES_COLLECTION);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class CollectionCategoriesCollectionPath extends CollectionCategoriesCollection implements Path<CollectionCategoriesCollectionRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Path type returned by CollectionCategories.collectionCategoriesCollection(), on which
         * collection() is then called.
         */
        public <O extends org.jooq.Record> CollectionCategoriesCollectionPath(Table<O> path, ForeignKey<O, CollectionCategoriesCollectionRecord> childPath, InverseForeignKey<O, CollectionCategoriesCollectionRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private CollectionCategoriesCollectionPath(Name alias, Table<CollectionCategoriesCollectionRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * These overrides keep the Path subtype when aliasing and use this path as the aliased
         * source.
         */
        @Override
        public CollectionCategoriesCollectionPath as(String alias) {
            return new CollectionCategoriesCollectionPath(DSL.name(alias), this);
        }

        @Override
        public CollectionCategoriesCollectionPath as(Name alias) {
            return new CollectionCategoriesCollectionPath(alias, this);
        }

        @Override
        public CollectionCategoriesCollectionPath as(Table<?> alias) {
            return new CollectionCategoriesCollectionPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliased copies report no schema, so SQL uses the alias alone. Base and renamed tables
        // report PUBLIC.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public UniqueKey<CollectionCategoriesCollectionRecord> getPrimaryKey() {
        return Keys.COLLECTION_COLLECTION_CATEGORIES_PKEY;
    }

    @Override
    public List<ForeignKey<CollectionCategoriesCollectionRecord, ?>> getReferences() {
        // Lists two outgoing keys: the key to collection_categories first, then the key to
        // collection. The list is built anew on every call.
        return Arrays.asList(Keys.COLLECTION_CATEGORIES_COLLECTION__COLLECTION_CATEGORIES_ID_COLLECTION_CATEGORIES_FKEY, Keys.COLLECTION_CATEGORIES_COLLECTION__COLLECTION_ID_COLLECTION_FKEY);
    }

    /**
     * Cache for collectionCategories(). It is transient, so it is rebuilt on the first call after
     * deserialization.
     */
    private transient CollectionCategories.CollectionCategoriesPath _collectionCategories;

    /**
     * Get the implicit join path to the
     * <code>public.collection_categories</code> table.
     */
    public CollectionCategories.CollectionCategoriesPath collectionCategories() {
        // On the first call it builds a to-one path to the category row named by
        // collection_categories_id, with no inverse key. Later calls return the cached object.
        if (_collectionCategories == null)
            _collectionCategories = new CollectionCategories.CollectionCategoriesPath(this, Keys.COLLECTION_CATEGORIES_COLLECTION__COLLECTION_CATEGORIES_ID_COLLECTION_CATEGORIES_FKEY, null);

        return _collectionCategories;
    }

    /**
     * Cache for collection(). It is transient like the field above.
     */
    private transient Collection.CollectionPath _collection;

    /**
     * Get the implicit join path to the <code>public.collection</code> table.
     */
    public Collection.CollectionPath collection() {
        // Builds a to-one path to the collection row named by collection_id. This is the second
        // hop of CollectionCategories.collection().
        if (_collection == null)
            _collection = new Collection.CollectionPath(this, Keys.COLLECTION_CATEGORIES_COLLECTION__COLLECTION_ID_COLLECTION_FKEY, null);

        return _collection;
    }

    @Override
    public CollectionCategoriesCollection as(String alias) {
        // The as variants wrap this instance under the new name. as(Table) uses only the other
        // table's qualified name.
        return new CollectionCategoriesCollection(DSL.name(alias), this);
    }

    @Override
    public CollectionCategoriesCollection as(Name alias) {
        return new CollectionCategoriesCollection(alias, this);
    }

    @Override
    public CollectionCategoriesCollection as(Table<?> alias) {
        return new CollectionCategoriesCollection(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public CollectionCategoriesCollection rename(String name) {
        // The renames pass null as the aliased source, so the result is a base table under the new
        // name in PUBLIC.
        return new CollectionCategoriesCollection(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public CollectionCategoriesCollection rename(Name name) {
        return new CollectionCategoriesCollection(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public CollectionCategoriesCollection rename(Table<?> name) {
        return new CollectionCategoriesCollection(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public CollectionCategoriesCollection where(Condition condition) {
        // Keeps the current qualified name. It passes this as the source only when the receiver is
        // an alias, and stores the condition in the returned instance while leaving the receiver
        // unchanged.
        return new CollectionCategoriesCollection(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public CollectionCategoriesCollection where(java.util.Collection<? extends Condition> conditions) {
        // Joins the conditions with AND, then delegates to where(Condition).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public CollectionCategoriesCollection where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public CollectionCategoriesCollection where(Field<Boolean> condition) {
        // Wraps a boolean field as the filter condition.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public CollectionCategoriesCollection where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public CollectionCategoriesCollection where(String condition) {
        // Plain SQL text goes into the query as written.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public CollectionCategoriesCollection where(String condition, Object... binds) {
        // Each value fills a ? placeholder as a bind value, in order.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public CollectionCategoriesCollection where(String condition, QueryPart... parts) {
        // The query parts are rendered into {0}, {1} and later placeholders by position.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public CollectionCategoriesCollection whereExists(Select<?> select) {
        // Filters rows with EXISTS around the subquery.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public CollectionCategoriesCollection whereNotExists(Select<?> select) {
        // Filters rows with NOT EXISTS around the subquery.
        return where(DSL.notExists(select));
    }
}
