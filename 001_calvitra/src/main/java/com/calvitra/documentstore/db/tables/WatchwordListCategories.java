/*
 * Describes the public.watchword_list_categories table to jOOQ so that queries can name its
 * columns, keys and joins with type checking. One shared instance stands for the base table.
 * Aliases, renames and filtered copies are new instances that point back to a source table and
 * leave it unchanged. Joins go through cached path objects: workspaces() follows the foreign key
 * to a workspace, watchwordListCategoriesList() follows the link table back to this row, and
 * watchWordLists() chains through that link table to reach word lists.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.WatchwordListCategoriesRecord;

import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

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
 * Each row has an identity integer id and a UUID that the database fills with gen_random_uuid()
 * when none is given. It also has a required workspace id and type name, and 160-character creator
 * and updater names. A six-digit-precision timestamp with zone defaults to CURRENT_TIMESTAMP, and
 * a locked flag defaults to false. Every column is declared not null.
 */
@SuppressWarnings({
    "all",
    "unchecked",
    "rawtypes",
    "this-escape"
})
public class WatchwordListCategories extends TableImpl<WatchwordListCategoriesRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>watchword_list_categories</code>
     */
    public static final WatchwordListCategories WATCHWORD_LIST_CATEGORIES = new WatchwordListCategories();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<WatchwordListCategoriesRecord> getRecordType() {
        return WatchwordListCategoriesRecord.class;
    }

    /**
     * The column <code>watchword_list_categories.id</code>.
     */
    public final TableField<WatchwordListCategoriesRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>watchword_list_categories.watch_word_list_cat_id</code>.
     */
    public final TableField<WatchwordListCategoriesRecord, UUID> WATCH_WORD_LIST_CAT_ID = createField(DSL.name("watch_word_list_cat_id"), SQLDataType.UUID.nullable(false).defaultValue(DSL.field(DSL.raw("gen_random_uuid()"), SQLDataType.UUID)), this, "");

    /**
     * The column <code>watchword_list_categories.workspace_id</code>.
     */
    public final TableField<WatchwordListCategoriesRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>watchword_list_categories.type_name</code>.
     */
    public final TableField<WatchwordListCategoriesRecord, String> TYPE_NAME = createField(DSL.name("type_name"), SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>watchword_list_categories.updated_by</code>.
     */
    public final TableField<WatchwordListCategoriesRecord, String> UPDATED_BY = createField(DSL.name("updated_by"), SQLDataType.VARCHAR(160).nullable(false), this, "");

    /**
     * The column <code>watchword_list_categories.last_updated</code>.
     */
    public final TableField<WatchwordListCategoriesRecord, OffsetDateTime> LAST_UPDATED = createField(DSL.name("last_updated"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    /**
     * The column <code>watchword_list_categories.locked</code>.
     */
    public final TableField<WatchwordListCategoriesRecord, Boolean> LOCKED = createField(DSL.name("locked"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>watchword_list_categories.created_by</code>.
     */
    public final TableField<WatchwordListCategoriesRecord, String> CREATED_BY = createField(DSL.name("created_by"), SQLDataType.VARCHAR(160).nullable(false), this, "");

    // Makes an alias or renamed copy with no parameters and no filter. A null aliased gives a
    // plain table under that name; a non-null aliased makes this an alias of that table.
    private WatchwordListCategories(Name alias, Table<WatchwordListCategoriesRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private WatchwordListCategories(Name alias, Table<WatchwordListCategoriesRecord> aliased, Field<?>[] parameters, Condition where) {
        // Every constructor except the path one ends here. The empty comment and ordinary table
        // options are fixed. A non-null where makes the table a derived table filtered by that
        // condition.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>watchword_list_categories</code> table
     * reference
     */
    public WatchwordListCategories(String alias) {
        // Aliases the shared base instance. For example, new WatchwordListCategories("c") is
        // referenced in SQL as c and has the same columns.
        this(DSL.name(alias), WATCHWORD_LIST_CATEGORIES);
    }

    /**
     * Create an aliased <code>watchword_list_categories</code> table
     * reference
     */
    public WatchwordListCategories(Name alias) {
        this(alias, WATCHWORD_LIST_CATEGORIES);
    }

    /**
     * Create a <code>watchword_list_categories</code> table reference
     */
    public WatchwordListCategories() {
        // No aliased table is given, so this instance stands for the real table itself; the shared
        // WATCHWORD_LIST_CATEGORIES constant is built this way.
        this(DSL.name("watchword_list_categories"), null);
    }

    // Used when another table reaches this one by a join path. childPath is set when that other
    // table holds the foreign key, parentPath when this table holds it, and the shared instance
    // supplies the column definitions.
    public <O extends Record> WatchwordListCategories(Table<O> path, ForeignKey<O, WatchwordListCategoriesRecord> childPath, InverseForeignKey<O, WatchwordListCategoriesRecord> parentPath) {
        super(path, childPath, parentPath, WATCHWORD_LIST_CATEGORIES);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class WatchwordListCategoriesPath extends WatchwordListCategories implements Path<WatchwordListCategoriesRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> WatchwordListCategoriesPath(Table<O> path, ForeignKey<O, WatchwordListCategoriesRecord> childPath, InverseForeignKey<O, WatchwordListCategoriesRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private WatchwordListCategoriesPath(Name alias, Table<WatchwordListCategoriesRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * Overridden so that aliasing a path keeps the Path type, which lets callers keep chaining
         * path-based joins after as().
         */
        @Override
        public WatchwordListCategoriesPath as(String alias) {
            return new WatchwordListCategoriesPath(DSL.name(alias), this);
        }

        @Override
        public WatchwordListCategoriesPath as(Name alias) {
            return new WatchwordListCategoriesPath(alias, this);
        }

        @Override
        public WatchwordListCategoriesPath as(Table<?> alias) {
            return new WatchwordListCategoriesPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased instance reports no schema, so it is referenced only by its alias. The base
        // table is qualified with the public schema.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public Identity<WatchwordListCategoriesRecord, Integer> getIdentity() {
        // The cast only narrows the generic type to an integer identity; the identity itself comes
        // from the superclass.
        return (Identity<WatchwordListCategoriesRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<WatchwordListCategoriesRecord> getPrimaryKey() {
        return Keys.WATCHWORD_LIST_CATEGORIES_PKEY;
    }

    @Override
    public List<ForeignKey<WatchwordListCategoriesRecord, ?>> getReferences() {
        // Exactly one outgoing foreign key, to the workspaces table; this is the key that
        // workspaces() below follows.
        return Arrays.asList(
            Keys.WATCHWORD_LIST_CATEGORIES__WATCHWORD_LIST_CATEGORIES_WORKSPACE_FKEY
        );
    }

    // Transient, so it is not serialized. After deserialization it is null and the next
    // workspaces() call builds it again.
    private transient Workspaces.WorkspacesPath _workspaces;

    /**
     * Get the implicit join path to the <code>public.workspaces</code> table.
     */
    public Workspaces.WorkspacesPath workspaces() {
        // Built on the first call and returned on every later call, so repeated navigation from
        // the same instance reuses one path object.
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.WATCHWORD_LIST_CATEGORIES__WATCHWORD_LIST_CATEGORIES_WORKSPACE_FKEY, null);

        return _workspaces;
    }

    private transient WatchwordListCategoriesList.WatchwordListCategoriesListPath _watchwordListCategoriesList;

    /**
     * Get the implicit to-many join path to the
     * <code>public.watchword_list_categories_list</code> table
     */
    public WatchwordListCategoriesList.WatchwordListCategoriesListPath watchwordListCategoriesList() {
        // Uses the inverse of the link table's category key, which makes this a to-many path: one
        // category row can match many link rows.
        if (_watchwordListCategoriesList == null)
            _watchwordListCategoriesList = new WatchwordListCategoriesList.WatchwordListCategoriesListPath(this, null, Keys.WATCHWORD_LIST_CATEGORIES_LIST__WLCL_CATEGORY_FKEY.getInverseKey());

        return _watchwordListCategoriesList;
    }

    /**
     * Get the implicit many-to-many join path to the
     * <code>public.watch_word_lists</code> table
     */
    public WatchWordLists.WatchWordListsPath watchWordLists() {
        // Many-to-many: goes through the cached link-table path and then that path's own
        // watchWordLists(), so the link table sits between this table and watch_word_lists in the
        // join.
        return watchwordListCategoriesList().watchWordLists();
    }

    // Passes this instance, not the shared base, as the source. Aliasing a filtered or already
    // aliased table therefore keeps what it wraps.
    @Override
    public WatchwordListCategories as(String alias) {
        return new WatchwordListCategories(DSL.name(alias), this);
    }

    @Override
    public WatchwordListCategories as(Name alias) {
        return new WatchwordListCategories(alias, this);
    }

    @Override
    public WatchwordListCategories as(Table<?> alias) {
        return new WatchwordListCategories(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public WatchwordListCategories rename(String name) {
        // Unlike as(), passes no aliased table. The result is a plain table under the new name
        // with the same columns, not an alias of this one.
        return new WatchwordListCategories(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public WatchwordListCategories rename(Name name) {
        return new WatchwordListCategories(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public WatchwordListCategories rename(Table<?> name) {
        return new WatchwordListCategories(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public WatchwordListCategories where(Condition condition) {
        // Keeps the current name. When this instance is an alias, it becomes the source so the
        // alias survives; otherwise the filter is built over the base table. Each call returns a
        // new instance.
        return new WatchwordListCategories(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public WatchwordListCategories where(Collection<? extends Condition> conditions) {
        // The collection and varargs forms combine their conditions with AND and then go through
        // where(Condition).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public WatchwordListCategories where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public WatchwordListCategories where(Field<Boolean> condition) {
        // A boolean field is wrapped as a condition, so that field's value for each row decides
        // whether the row stays.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public WatchwordListCategories where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public WatchwordListCategories where(String condition) {
        // Plain-SQL forms put the text into the query as written. In the binds form, ?
        // placeholders are filled from binds in order; in the parts form, placeholders such as {0}
        // are replaced by the given query parts.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public WatchwordListCategories where(String condition, Object... binds) {
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public WatchwordListCategories where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public WatchwordListCategories whereExists(Select<?> select) {
        // Keeps only the rows for which the given subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public WatchwordListCategories whereNotExists(Select<?> select) {
        // Keeps only the rows for which the given subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
