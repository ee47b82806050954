/*
 * Describes the public.watchword_list_categories_list link table to jOOQ. Each row pairs a
 * category id with a watch word list id, which ties categories and word lists many-to-many. The
 * shared instance is the base table; aliases, renames and filtered copies are new instances built
 * from a source table. watchwordListCategories() and watchWordLists() give cached join paths out
 * along the table's two foreign keys. WatchwordListCategories reaches word lists through this
 * table's paths.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.WatchwordListCategoriesListRecord;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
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
 * Holds only two not-null integer columns: the category id and the watch word list id. There is no
 * identity column, so callers supply both values when inserting.
 */
@SuppressWarnings({
    "all",
    "unchecked",
    "rawtypes",
    "this-escape"
})
public class WatchwordListCategoriesList extends TableImpl<WatchwordListCategoriesListRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>watchword_list_categories_list</code>
     */
    public static final WatchwordListCategoriesList WATCHWORD_LIST_CATEGORIES_LIST = new WatchwordListCategoriesList();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<WatchwordListCategoriesListRecord> getRecordType() {
        return WatchwordListCategoriesListRecord.class;
    }

    /**
     * The column
     * <code>watchword_list_categories_list.watchword_list_categories_id</code>.
     */
    public final TableField<WatchwordListCategoriesListRecord, Integer> WATCHWORD_LIST_CATEGORIES_ID = createField(DSL.name("watchword_list_categories_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>watchword_list_categories_list.watch_word_list_id</code>.
     */
    public final TableField<WatchwordListCategoriesListRecord, Integer> WATCH_WORD_LIST_ID = createField(DSL.name("watch_word_list_id"), SQLDataType.INTEGER.nullable(false), this, "");

    // A null aliased gives a plain table under the given name; a non-null one makes this an alias
    // of that table, with no parameters or filter.
    private WatchwordListCategoriesList(Name alias, Table<WatchwordListCategoriesListRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private WatchwordListCategoriesList(Name alias, Table<WatchwordListCategoriesListRecord> aliased, Field<?>[] parameters, Condition where) {
        // Most constructors end here with an empty comment and ordinary table options. A non-null
        // where turns the result into a derived table filtered by it.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>watchword_list_categories_list</code> table
     * reference
     */
    public WatchwordListCategoriesList(String alias) {
        // Aliases the shared instance, so new WatchwordListCategoriesList("l") is referenced in
        // SQL as l and exposes both columns.
        this(DSL.name(alias), WATCHWORD_LIST_CATEGORIES_LIST);
    }

    /**
     * Create an aliased <code>watchword_list_categories_list</code> table
     * reference
     */
    public WatchwordListCategoriesList(Name alias) {
        this(alias, WATCHWORD_LIST_CATEGORIES_LIST);
    }

    /**
     * Create a <code>watchword_list_categories_list</code> table reference
     */
    public WatchwordListCategoriesList() {
        // With no aliased table, this stands for the real link table; the shared
        // WATCHWORD_LIST_CATEGORIES_LIST constant comes from here.
        this(DSL.name("watchword_list_categories_list"), null);
    }

    // Built when another table navigates to this one. childPath is the key held by the other
    // table, and parentPath is the inverse of a key this table holds, as
    // watchwordListCategoriesList() in WatchwordListCategories passes.
    public <O extends Record> WatchwordListCategoriesList(Table<O> path, ForeignKey<O, WatchwordListCategoriesListRecord> childPath, InverseForeignKey<O, WatchwordListCategoriesListRecord> parentPath) {
        super(path, childPath, parentPath, WATCHWORD_LIST_CATEGORIES_LIST);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class WatchwordListCategoriesListPath extends WatchwordListCategoriesList implements Path<WatchwordListCategoriesListRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> WatchwordListCategoriesListPath(Table<O> path, ForeignKey<O, WatchwordListCategoriesListRecord> childPath, InverseForeignKey<O, WatchwordListCategoriesListRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private WatchwordListCategoriesListPath(Name alias, Table<WatchwordListCategoriesListRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * Aliasing a path returns the Path subtype, so joins can still be chained from the alias.
         */
        @Override
        public WatchwordListCategoriesListPath as(String alias) {
            return new WatchwordListCategoriesListPath(DSL.name(alias), this);
        }

        @Override
        public WatchwordListCategoriesListPath as(Name alias) {
            return new WatchwordListCategoriesListPath(alias, this);
        }

        @Override
        public WatchwordListCategoriesListPath as(Table<?> alias) {
            return new WatchwordListCategoriesListPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Only the unaliased table is qualified with the public schema; an alias is referenced by
        // its name alone.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public UniqueKey<WatchwordListCategoriesListRecord> getPrimaryKey() {
        return Keys.WATCHWORD_LIST_CATEGORIES_LIST_PKEY;
    }

    @Override
    public List<ForeignKey<WatchwordListCategoriesListRecord, ?>> getReferences() {
        // Both foreign keys: one to watchword_list_categories, one to watch_word_lists. Each of
        // them backs one of the join path methods below.
        return Arrays.asList(
            Keys.WATCHWORD_LIST_CATEGORIES_LIST__WLCL_CATEGORY_FKEY,
            Keys.WATCHWORD_LIST_CATEGORIES_LIST__WLCL_LIST_FKEY
        );
    }

    // Transient and filled on demand, so after deserialization it starts as null and is rebuilt by
    // the next call.
    private transient WatchwordListCategories.WatchwordListCategoriesPath _watchwordListCategories;

    /**
     * Get the implicit join path to the <code>public.watchword_list_categories</code>
     * table.
     */
    public WatchwordListCategories.WatchwordListCategoriesPath watchwordListCategories() {
        // Follows the category foreign key from this table. Built once per instance and then
        // reused, so each link row joins to at most one category.
        if (_watchwordListCategories == null)
            _watchwordListCategories = new WatchwordListCategories.WatchwordListCategoriesPath(this, Keys.WATCHWORD_LIST_CATEGORIES_LIST__WLCL_CATEGORY_FKEY, null);

        return _watchwordListCategories;
    }

    private transient WatchWordLists.WatchWordListsPath _watchWordLists;

    /**
     * Get the implicit join path to the <code>public.watch_word_lists</code> table.
     */
    public WatchWordLists.WatchWordListsPath watchWordLists() {
        // Same pattern for the word list key. WatchwordListCategories.watchWordLists() reaches
        // this path through the link-table path and then calls this method.
        if (_watchWordLists == null)
            _watchWordLists = new WatchWordLists.WatchWordListsPath(this, Keys.WATCHWORD_LIST_CATEGORIES_LIST__WLCL_LIST_FKEY, null);

        return _watchWordLists;
    }

    @Override
    public WatchwordListCategoriesList as(String alias) {
        // The new alias wraps this instance rather than the base table, so it keeps any alias or
        // filter already applied.
        return new WatchwordListCategoriesList(DSL.name(alias), this);
    }

    @Override
    public WatchwordListCategoriesList as(Name alias) {
        return new WatchwordListCategoriesList(alias, this);
    }

    @Override
    public WatchwordListCategoriesList as(Table<?> alias) {
        return new WatchwordListCategoriesList(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public WatchwordListCategoriesList rename(String name) {
        // No aliased table is passed, so the result refers to a table of the new name with these
        // two columns, not to an alias of this one.
        return new WatchwordListCategoriesList(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public WatchwordListCategoriesList rename(Name name) {
        return new WatchwordListCategoriesList(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public WatchwordListCategoriesList rename(Table<?> name) {
        return new WatchwordListCategoriesList(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public WatchwordListCategoriesList where(Condition condition) {
        // A new derived table under the current name. When this instance is an alias, it is the
        // source so the alias is kept; otherwise the filter is built over the base table.
        return new WatchwordListCategoriesList(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public WatchwordListCategoriesList where(Collection<? extends Condition> conditions) {
        // The collection and varargs forms join their conditions with AND before reaching
        // where(Condition).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public WatchwordListCategoriesList where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public WatchwordListCategoriesList where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public WatchwordListCategoriesList where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public WatchwordListCategoriesList where(String condition) {
        // The text becomes part of the SQL unchanged, unlike the binds form, where ? placeholders
        // take the given values in order.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public WatchwordListCategoriesList where(String condition, Object... binds) {
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public WatchwordListCategoriesList where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public WatchwordListCategoriesList whereExists(Select<?> select) {
        // Keeps link rows for which the subquery yields at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public WatchwordListCategoriesList whereNotExists(Select<?> select) {
        // Keeps link rows for which the subquery yields no rows.
        return where(DSL.notExists(select));
    }
}
