/*
 * Maps public.prompt_categories for jOOQ: each row has an identity id, a required name and
 * workspace_id, workspace_shared defaulting to false, prompts stored as a JSONB array, a JSONB
 * display_contexts whose default is a three-element array, order (not null, default 0), locked
 * (nullable, default false), updated_by of up to 160 characters and last_updated with microsecond
 * precision. PROMPT_CATEGORIES is the base reference; aliases wrap the instance they came from,
 * while renames and filters build fresh ones. workspaces() follows the workspace foreign key to
 * one row, and promptCategoryShares() runs the share table's key backwards to reach many rows.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.PromptCategoriesRecord;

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

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class PromptCategories extends TableImpl<PromptCategoriesRecord> {

    // Serialization version marker; it must stay the same for earlier serialized instances to
    // load.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.prompt_categories</code>
     */
    public static final PromptCategories PROMPT_CATEGORIES = new PromptCategories();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<PromptCategoriesRecord> getRecordType() {
        // Fetched rows are materialized as this record type.
        return PromptCategoriesRecord.class;
    }

    /**
     * The column <code>public.prompt_categories.id</code>.
     */
    public final TableField<PromptCategoriesRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.prompt_categories.name</code>.
     */
    public final TableField<PromptCategoriesRecord, String> NAME = createField(DSL.name("name"), SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>public.prompt_categories.workspace_id</code>.
     */
    public final TableField<PromptCategoriesRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.prompt_categories.workspace_shared</code>.
     */
    public final TableField<PromptCategoriesRecord, Boolean> WORKSPACE_SHARED = createField(DSL.name("workspace_shared"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>public.prompt_categories.prompts</code>.
     */
    public final TableField<PromptCategoriesRecord, JSONB[]> PROMPTS = createField(DSL.name("prompts"), SQLDataType.JSONB.array(), this, "");

    /**
     * The column <code>public.prompt_categories.description</code>.
     */
    public final TableField<PromptCategoriesRecord, String> DESCRIPTION = createField(DSL.name("description"), SQLDataType.VARCHAR, this, "");

    /**
     * The column <code>public.prompt_categories.display_contexts</code>.
     */
    public final TableField<PromptCategoriesRecord, JSONB> DISPLAY_CONTEXTS = createField(DSL.name("display_contexts"), SQLDataType.JSONB.defaultValue(DSL.field(DSL.raw("'[\"TRACKED_OPPORTUNITY_RESEARCH\", \"PROPOSALS_WRITING_EDITING\", \"MISC_ANALYSIS_WRITING_EDITING\"]'::jsonb"), SQLDataType.JSONB)), this, "");

    /**
     * The column <code>public.prompt_categories.order</code>.
     */
    public final TableField<PromptCategoriesRecord, Integer> ORDER = createField(DSL.name("order"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("0"), SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>public.prompt_categories.locked</code>.
     */
    public final TableField<PromptCategoriesRecord, Boolean> LOCKED = createField(DSL.name("locked"), SQLDataType.BOOLEAN.defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>public.prompt_categories.updated_by</code>.
     */
    public final TableField<PromptCategoriesRecord, String> UPDATED_BY = createField(DSL.name("updated_by"), SQLDataType.VARCHAR(160), this, "");

    /**
     * The column <code>public.prompt_categories.last_updated</code>.
     */
    public final TableField<PromptCategoriesRecord, LocalDateTime> LAST_UPDATED = createField(DSL.name("last_updated"), SQLDataType.LOCALDATETIME(6), this, "");

    // Used for aliases and renames; it passes no parameters and no filter to the full constructor.
    private PromptCategories(Name alias, Table<PromptCategoriesRecord> aliased) {
        this(alias, aliased, (Field[]) null, null);
    }

    private PromptCategories(Name alias, Table<PromptCategoriesRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema argument is null here because getSchema returns PUBLIC for non-aliased
        // references. An empty comment and the plain table option are passed, and a non-null where
        // makes the instance a filtered derived table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.prompt_categories</code> table reference
     */
    public PromptCategories(String alias) {
        // Example: new PromptCategories("pc") aliases PROMPT_CATEGORIES as pc, so a query can join
        // prompt_categories to itself under two names.
        this(DSL.name(alias), PROMPT_CATEGORIES);
    }

    /**
     * Create an aliased <code>public.prompt_categories</code> table reference
     */
    public PromptCategories(Name alias) {
        this(alias, PROMPT_CATEGORIES);
    }

    /**
     * Create a <code>public.prompt_categories</code> table reference
     */
    public PromptCategories() {
        // Only builds the base table; no aliased table is given, so the name resolves to
        // prompt_categories directly.
        this(DSL.name("prompt_categories"), null);
    }

    // Path constructor: path is the table navigation starts from; childPath, when set, is a key in
    // path that references prompt_categories, and parentPath, when set, is the inverse of a key in
    // prompt_categories that points at path.
    public <O extends Record> PromptCategories(Table<O> path, ForeignKey<O, PromptCategoriesRecord> childPath, InverseForeignKey<O, PromptCategoriesRecord> parentPath) {
        super(path, childPath, parentPath, PROMPT_CATEGORIES);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    @SuppressWarnings({ "all", "unchecked", "rawtypes" })
    public static class PromptCategoriesPath extends PromptCategories implements Path<PromptCategoriesRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> PromptCategoriesPath(Table<O> path, ForeignKey<O, PromptCategoriesRecord> childPath, InverseForeignKey<O, PromptCategoriesRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        // Reached only through the as overloads, which keep the path subtype when aliasing.
        private PromptCategoriesPath(Name alias, Table<PromptCategoriesRecord> aliased) {
            super(alias, aliased);
        }

        // A path aliased this way can still be used in path-based joins.
        @Override
        public PromptCategoriesPath as(String alias) {
            return new PromptCategoriesPath(DSL.name(alias), this);
        }

        @Override
        public PromptCategoriesPath as(Name alias) {
            return new PromptCategoriesPath(alias, this);
        }

        // Only the other table's qualified name is reused as the alias.
        @Override
        public PromptCategoriesPath as(Table<?> alias) {
            return new PromptCategoriesPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliases return null so the query renders the alias alone; the base and renamed tables
        // belong to PUBLIC.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Lists the two indexes defined for this table, on updated_by and on workspace_id going by
        // the constant names.
        return Arrays.asList(Indexes.IDX_PROMPT_CATEGORIES_UPDATED_BY, Indexes.PROMPT_CATEGORIES_WORKSPACE_ID_IDX);
    }

    @Override
    public Identity<PromptCategoriesRecord, Integer> getIdentity() {
        // Casts the inherited identity to Integer, the type of the id column marked
        // identity(true).
        return (Identity<PromptCategoriesRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<PromptCategoriesRecord> getPrimaryKey() {
        return Keys.PROMPT_CATEGORIES_PKEY;
    }

    @Override
    public List<ForeignKey<PromptCategoriesRecord, ?>> getReferences() {
        // One outgoing key, the workspace foreign key, which workspaces() also uses.
        return Arrays.asList(Keys.PROMPT_CATEGORIES__PROMPT_CATEGORIES_WORKSPACE_FK);
    }

    // Transient cache that serialization skips; workspaces() rebuilds it when it is null.
    private transient Workspaces.WorkspacesPath _workspaces;

    /**
     * Get the implicit join path to the <code>public.workspaces</code> table.
     */
    public Workspaces.WorkspacesPath workspaces() {
        // The key is passed as childPath because this table holds the foreign key, making the join
        // many-to-one; the path is created once per instance and reused.
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.PROMPT_CATEGORIES__PROMPT_CATEGORIES_WORKSPACE_FK, null);

        return _workspaces;
    }

    // Cache for the to-many path, also transient and filled on first use.
    private transient PromptCategoryShares.PromptCategorySharesPath _promptCategoryShares;

    /**
     * Get the implicit to-many join path to the
     * <code>public.prompt_category_shares</code> table
     */
    public PromptCategoryShares.PromptCategorySharesPath promptCategoryShares() {
        // This table is the referenced side here, so only parentPath is set, using the inverse of
        // the share table's category key; joining through it can return several share rows for
        // each category.
        if (_promptCategoryShares == null)
            _promptCategoryShares = new PromptCategoryShares.PromptCategorySharesPath(this, null, Keys.PROMPT_CATEGORY_SHARES__PROMPT_CATEGORY_SHARES_CATEGORY_FK.getInverseKey());

        return _promptCategoryShares;
    }

    @Override
    public PromptCategories as(String alias) {
        // The new alias wraps this instance, so an alias of an alias nests.
        return new PromptCategories(DSL.name(alias), this);
    }

    @Override
    public PromptCategories as(Name alias) {
        return new PromptCategories(alias, this);
    }

    @Override
    public PromptCategories as(Table<?> alias) {
        return new PromptCategories(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public PromptCategories rename(String name) {
        // Without an aliased table, the result is a table under the new name that keeps these
        // column definitions, not an alias.
        return new PromptCategories(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public PromptCategories rename(Name name) {
        return new PromptCategories(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public PromptCategories rename(Table<?> name) {
        return new PromptCategories(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public PromptCategories where(Condition condition) {
        // Keeps this name and passes this instance as the aliased table only when it is an alias;
        // otherwise the base table is reused with the condition attached.
        return new PromptCategories(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public PromptCategories where(Collection<? extends Condition> conditions) {
        // All conditions in the collection are combined with AND into a single condition.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public PromptCategories where(Condition... conditions) {
        // The varargs conditions are combined the same way, with AND.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public PromptCategories where(Field<Boolean> condition) {
        // Wraps a Boolean-valued field as a condition.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public PromptCategories where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public PromptCategories where(String condition) {
        // Raw SQL text, placed in the query unchanged.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public PromptCategories where(String condition, Object... binds) {
        // Each ? in the text is bound to the next value from binds.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public PromptCategories where(String condition, QueryPart... parts) {
        // Numbered {n} placeholders in the text are replaced by the given query parts.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public PromptCategories whereExists(Select<?> select) {
        // Filters to rows where the subquery yields at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public PromptCategories whereNotExists(Select<?> select) {
        // Filters to rows where the subquery yields no rows.
        return where(DSL.notExists(select));
    }
}
