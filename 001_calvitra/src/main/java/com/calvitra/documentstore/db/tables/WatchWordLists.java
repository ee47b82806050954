/*
 * Describes the watch_word_lists table of the public schema to jOOQ: typed columns, primary key,
 * two indexes, a foreign key to workspaces and join paths to related tables. Several columns have
 * database defaults that apply when an insert leaves them out: a random UUID for
 * watch_word_list_id, an empty JSON array for categories, false for default_list and locked, and
 * the current timestamp for created_on and updated_on. WATCH_WORD_LISTS is the shared reference,
 * and as, rename and where return new instances. The nested Path subtype and the lazily cached
 * path fields let queries join to workspaces and the categories tables without writing join
 * conditions.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.WatchWordListsRecord;

import java.time.OffsetDateTime;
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
 * The this-escape warning is expected, because each column initializer and path method passes
 * `this` out while the object may still be under construction.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class WatchWordLists extends TableImpl<WatchWordListsRecord> {

    // Serial id for the Serializable table reference. The cached path fields below are transient
    // and do not take part in serialization.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>watch_word_lists</code>
     */
    public static final WatchWordLists WATCH_WORD_LISTS = new WatchWordLists();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<WatchWordListsRecord> getRecordType() {
        // The record class jOOQ builds for each fetched watch_word_lists row.
        return WatchWordListsRecord.class;
    }

    /**
     * The column <code>watch_word_lists.id</code>.
     */
    public final TableField<WatchWordListsRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>watch_word_lists.watch_word_list_id</code>.
     */
    public final TableField<WatchWordListsRecord, UUID> WATCH_WORD_LIST_ID = createField(DSL.name("watch_word_list_id"), SQLDataType.UUID.nullable(false).defaultValue(DSL.field(DSL.raw("gen_random_uuid()"), SQLDataType.UUID)), this, "");

    /**
     * The column <code>watch_word_lists.workspace_id</code>.
     */
    public final TableField<WatchWordListsRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>watch_word_lists.name</code>.
     */
    public final TableField<WatchWordListsRecord, String> NAME = createField(DSL.name("name"), SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>watch_word_lists.description</code>.
     */
    public final TableField<WatchWordListsRecord, String> DESCRIPTION = createField(DSL.name("description"), SQLDataType.VARCHAR, this, "");

    /**
     * The column <code>watch_word_lists.categories</code>.
     */
    public final TableField<WatchWordListsRecord, JSONB> CATEGORIES = createField(DSL.name("categories"), SQLDataType.JSONB.nullable(false).defaultValue(DSL.field(DSL.raw("'[]'::jsonb"), SQLDataType.JSONB)), this, "");

    /**
     * The column <code>watch_word_lists.default_list</code>.
     */
    public final TableField<WatchWordListsRecord, Boolean> DEFAULT_LIST = createField(DSL.name("default_list"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>watch_word_lists.locked</code>.
     */
    public final TableField<WatchWordListsRecord, Boolean> LOCKED = createField(DSL.name("locked"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>watch_word_lists.locked_by</code>.
     */
    public final TableField<WatchWordListsRecord, String> LOCKED_BY = createField(DSL.name("locked_by"), SQLDataType.VARCHAR(160), this, "");

    /**
     * The column <code>watch_word_lists.created_by</code>.
     */
    public final TableField<WatchWordListsRecord, String> CREATED_BY = createField(DSL.name("created_by"), SQLDataType.VARCHAR(160).nullable(false), this, "");

    /**
     * The column <code>watch_word_lists.created_on</code>.
     */
    public final TableField<WatchWordListsRecord, OffsetDateTime> CREATED_ON = createField(DSL.name("created_on"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    /**
     * The column <code>watch_word_lists.updated_by</code>.
     */
    public final TableField<WatchWordListsRecord, String> UPDATED_BY = createField(DSL.name("updated_by"), SQLDataType.VARCHAR(160).nullable(false), this, "");

    /**
     * The column <code>watch_word_lists.updated_on</code>.
     */
    public final TableField<WatchWordListsRecord, OffsetDateTime> UPDATED_ON = createField(DSL.name("updated_on"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    // Used by as() and by the alias constructors. A non-null aliased table makes the name an
    // alias, and null gives a plain table under that name.
    private WatchWordLists(Name alias, Table<WatchWordListsRecord> aliased) {
        // Leaves parameters and the filter condition unset, giving an ordinary table reference.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // Common end point for the constructors. A non-null where makes this a filtered derived table,
    // and the table comment is always empty.
    private WatchWordLists(Name alias, Table<WatchWordListsRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>watch_word_lists</code> table reference
     */
    public WatchWordLists(String alias) {
        // Wraps the string in a Name and uses the shared instance as the aliased source.
        this(DSL.name(alias), WATCH_WORD_LISTS);
    }

    /**
     * Create an aliased <code>watch_word_lists</code> table reference
     */
    public WatchWordLists(Name alias) {
        // Same as the string form, for a Name that may be qualified.
        this(alias, WATCH_WORD_LISTS);
    }

    /**
     * Create a <code>watch_word_lists</code> table reference
     */
    public WatchWordLists() {
        // Builds the unaliased reference under the real table name. The shared instance is created
        // this way.
        this(DSL.name("watch_word_lists"), null);
    }

    // Builds the reference reached from table path during an implicit join. childPath is set when
    // path holds a foreign key to watch_word_lists, and parentPath when watch_word_lists holds a
    // key pointing at path. The shared instance serves as the aliased source.
    public <O extends Record> WatchWordLists(Table<O> path, ForeignKey<O, WatchWordListsRecord> childPath, InverseForeignKey<O, WatchWordListsRecord> parentPath) {
        super(path, childPath, parentPath, WATCH_WORD_LISTS);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class WatchWordListsPath extends WatchWordLists implements Path<WatchWordListsRecord> {

        /**
         * Serial id for the Path subtype.
         */
        private static final long serialVersionUID = 1L;
        /**
         * Called by other tables' path methods when they join to watch_word_lists.
         */
        public <O extends Record> WatchWordListsPath(Table<O> path, ForeignKey<O, WatchWordListsRecord> childPath, InverseForeignKey<O, WatchWordListsRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Private, and used only by the as() overrides below to alias an existing path.
         */
        private WatchWordListsPath(Name alias, Table<WatchWordListsRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * The as() overrides return a Path again, so an aliased path can still be used in
         * path-based joins. rename and where are not overridden here, so they return a plain
         * WatchWordLists.
         */
        @Override
        public WatchWordListsPath as(String alias) {
            // Aliases this path under the given name, keeping this path as the source.
            return new WatchWordListsPath(DSL.name(alias), this);
        }

        @Override
        public WatchWordListsPath as(Name alias) {
            return new WatchWordListsPath(alias, this);
        }

        /**
         * Only the other table's qualified name is used as the alias.
         */
        @Override
        public WatchWordListsPath as(Table<?> alias) {
            return new WatchWordListsPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased reference has no schema, so the alias renders unqualified. Otherwise the
        // table is in public.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Reports the two indexes defined in the shared Indexes holder as this table's metadata.
        return Arrays.asList(Indexes.IDX_WATCH_WORD_LISTS_UUID, Indexes.IDX_WATCH_WORD_LISTS_WORKSPACE);
    }

    @Override
    public Identity<WatchWordListsRecord, Integer> getIdentity() {
        // Narrows the identity to Integer, matching id, the only column marked identity(true).
        return (Identity<WatchWordListsRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<WatchWordListsRecord> getPrimaryKey() {
        // Primary key constant from the shared Keys holder.
        return Keys.WATCH_WORD_LISTS_PKEY;
    }

    @Override
    public List<ForeignKey<WatchWordListsRecord, ?>> getReferences() {
        // The one outgoing foreign key, to workspaces. workspaces() builds its join path from the
        // same key object.
        return Arrays.asList(Keys.WATCH_WORD_LISTS__WATCH_WORD_LISTS_WORKSPACE_FKEY);
    }

    // Cached to-one join path. Because it is transient, it is null after deserialization and is
    // rebuilt on the next call.
    private transient Workspaces.WorkspacesPath _workspaces;

    /**
     * Get the implicit join path to the <code>public.workspaces</code> table.
     */
    public Workspaces.WorkspacesPath workspaces() {
        // The first call builds the path from this reference along the workspace key. childPath is
        // set and parentPath is null because this table holds the key. Later calls return the same
        // object, and each alias keeps its own cache, so WATCH_WORD_LISTS.as("w").workspaces()
        // joins from w, not from the shared instance.
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.WATCH_WORD_LISTS__WATCH_WORD_LISTS_WORKSPACE_FKEY, null);

        return _workspaces;
    }

    // Cached to-many join path, null until first requested.
    private transient WatchwordListCategoriesList.WatchwordListCategoriesListPath _watchwordListCategoriesList;

    /**
     * Get the implicit to-many join path to the
     * <code>public.watchword_list_categories_list</code> table
     */
    public WatchwordListCategoriesList.WatchwordListCategoriesListPath watchwordListCategoriesList() {
        // The roles are the reverse of workspaces(): watchword_list_categories_list holds the key
        // pointing at this table, so only its inverse key is passed and the child side is null.
        if (_watchwordListCategoriesList == null)
            _watchwordListCategoriesList = new WatchwordListCategoriesList.WatchwordListCategoriesListPath(this, null, Keys.WATCHWORD_LIST_CATEGORIES_LIST__WLCL_LIST_FKEY.getInverseKey());

        return _watchwordListCategoriesList;
    }

    /**
     * Get the implicit many-to-many join path to the
     * <code>public.watchword_list_categories</code> table
     */
    public WatchwordListCategories.WatchwordListCategoriesPath watchwordListCategories() {
        // Reaches watchword_list_categories by way of the cached path to the list table, so one
        // call joins watch_word_lists to watchword_list_categories_list and then on to
        // watchword_list_categories.
        return watchwordListCategoriesList().watchwordListCategories();
    }

    // Aliasing keeps this reference, not the shared one, as the source.
    @Override
    public WatchWordLists as(String alias) {
        return new WatchWordLists(DSL.name(alias), this);
    }

    @Override
    public WatchWordLists as(Name alias) {
        return new WatchWordLists(alias, this);
    }

    @Override
    public WatchWordLists as(Table<?> alias) {
        // Takes only the qualified name from the given table as the alias.
        return new WatchWordLists(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public WatchWordLists rename(String name) {
        // With no aliased source, the result is a separate plain table under the new name that has
        // these columns.
        return new WatchWordLists(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public WatchWordLists rename(Name name) {
        return new WatchWordLists(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public WatchWordLists rename(Table<?> name) {
        return new WatchWordLists(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public WatchWordLists where(Condition condition) {
        // The new instance keeps this name, and keeps this as the source only when it is aliased,
        // so an alias such as w still renders as w.
        return new WatchWordLists(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public WatchWordLists where(Collection<? extends Condition> conditions) {
        // The collection is combined with AND into a single condition.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public WatchWordLists where(Condition... conditions) {
        // Varargs form: the conditions are combined with AND before filtering.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public WatchWordLists where(Field<Boolean> condition) {
        // A boolean field, for example default_list, can be used as the filter directly.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @PlainSQL
    @Override
    public WatchWordLists where(SQL condition) {
        // Plain SQL object inserted into the filter as written.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @PlainSQL
    @Override
    public WatchWordLists where(String condition) {
        // Filter text is copied into the SQL unchanged, with no bind values.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @PlainSQL
    @Override
    public WatchWordLists where(String condition, Object... binds) {
        // Placeholders in the text are bound from binds instead of being inlined.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @PlainSQL
    @Override
    public WatchWordLists where(String condition, QueryPart... parts) {
        // Numbered placeholders such as {0} are replaced by the given query parts in order.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public WatchWordLists whereExists(Select<?> select) {
        // Filters to rows for which the subquery yields at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public WatchWordLists whereNotExists(Select<?> select) {
        // Filters to rows for which the subquery yields no rows.
        return where(DSL.notExists(select));
    }
}
