/*
 * Describes the prompt_category_shares table in the public schema for jOOQ queries, with its four
 * columns, three indexes and three foreign keys. A single static reference instance is the default
 * table; aliases, renames and filtered derived tables are each built as new instances that point
 * back to it, or to the instance they alias. Navigation methods lazily build and cache one path
 * object per instance for implicit joins to PromptCategories and WorkspaceUsers.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.PromptCategorySharesRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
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
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class PromptCategoryShares extends TableImpl<PromptCategorySharesRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>prompt_category_shares</code>
     */
    public static final PromptCategoryShares PROMPT_CATEGORY_SHARES = new PromptCategoryShares();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<PromptCategorySharesRecord> getRecordType() {
        // jOOQ uses this class to create a PromptCategorySharesRecord for each fetched row of this
        // table.
        return PromptCategorySharesRecord.class;
    }

    /**
     * The column <code>prompt_category_shares.category_id</code>.
     */
    public final TableField<PromptCategorySharesRecord, Integer> CATEGORY_ID = createField(DSL.name("category_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>prompt_category_shares.shared_with_user_id</code>.
     */
    public final TableField<PromptCategorySharesRecord, Integer> SHARED_WITH_USER_ID = createField(DSL.name("shared_with_user_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>prompt_category_shares.created_by_user_id</code>.
     */
    public final TableField<PromptCategorySharesRecord, Integer> CREATED_BY_USER_ID = createField(DSL.name("created_by_user_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>prompt_category_shares.shared_on</code>.
     */
    public final TableField<PromptCategorySharesRecord, LocalDateTime> SHARED_ON = createField(DSL.name("shared_on"), SQLDataType.LOCALDATETIME(6).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.LOCALDATETIME)), this, "");

    // Cached join paths, each null until its navigation method first runs; they are held per
    // instance, so an aliased copy builds its own paths from itself, and transient keeps them out
    // of serialized state.
    private transient PromptCategories.PromptCategoriesPath _promptCategories;
    private transient WorkspaceUsers.WorkspaceUsersPath _promptCategorySharesCreatedByUserFk;
    private transient WorkspaceUsers.WorkspaceUsersPath _promptCategorySharesSharedWithUserFk;

    // Shortcut for a plain alias: no table parameters and no filter condition.
    private PromptCategoryShares(Name alias, Table<PromptCategorySharesRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private PromptCategoryShares(Name alias, Table<PromptCategorySharesRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema argument is null here and is supplied by getSchema instead; a non-null where
        // turns the result into a derived table filtered by that condition.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>prompt_category_shares</code> table reference
     */
    public PromptCategoryShares(String alias) {
        // Aliasing the reference instance means the alias carries the same columns, for example
        // new PromptCategoryShares("s") renders as prompt_category_shares aliased as s.
        this(DSL.name(alias), PROMPT_CATEGORY_SHARES);
    }

    /**
     * Create an aliased <code>prompt_category_shares</code> table reference
     */
    public PromptCategoryShares(Name alias) {
        this(alias, PROMPT_CATEGORY_SHARES);
    }

    /**
     * Create a <code>prompt_category_shares</code> table reference
     */
    public PromptCategoryShares() {
        // No aliased table is given, so this builds the base table itself; the static reference
        // instance is created this way.
        this(DSL.name("prompt_category_shares"), null);
    }

    public <O extends Record> PromptCategoryShares(Table<O> path, ForeignKey<O, PromptCategorySharesRecord> childPath, InverseForeignKey<O, PromptCategorySharesRecord> parentPath) {
        // Used when another table navigates here through a foreign key (childPath) or its inverse
        // (parentPath); the reference instance supplies the column definitions.
        super(path, childPath, parentPath, PROMPT_CATEGORY_SHARES);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class PromptCategorySharesPath extends PromptCategoryShares implements Path<PromptCategorySharesRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Implementing Path lets this subtype be passed to path-based joins from other tables.
         */
        public <O extends Record> PromptCategorySharesPath(Table<O> path, ForeignKey<O, PromptCategorySharesRecord> childPath, InverseForeignKey<O, PromptCategorySharesRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private PromptCategorySharesPath(Name alias, Table<PromptCategorySharesRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public PromptCategorySharesPath as(String alias) {
            // Overridden so an aliased path keeps the PromptCategorySharesPath type and stays
            // usable as a join path.
            return new PromptCategorySharesPath(DSL.name(alias), this);
        }

        @Override
        public PromptCategorySharesPath as(Name alias) {
            return new PromptCategorySharesPath(alias, this);
        }

        @Override
        public PromptCategorySharesPath as(Table<?> alias) {
            return new PromptCategorySharesPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased instance reports no schema, so its alias is rendered unqualified; for example
        // new PromptCategoryShares("s") returns null here, while the reference instance returns
        // PUBLIC.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // A new list is built on each call from the three index constants declared in Indexes.
        return Arrays.asList(Indexes.PROMPT_CATEGORY_SHARES_CATEGORY_ID_IDX, Indexes.PROMPT_CATEGORY_SHARES_CREATED_BY_USER_ID_IDX, Indexes.PROMPT_CATEGORY_SHARES_SHARED_WITH_USER_ID_IDX);
    }

    @Override
    public List<ForeignKey<PromptCategorySharesRecord, ?>> getReferences() {
        // Lists the three outgoing foreign keys; each one also backs one of the navigation methods
        // below.
        return Arrays.asList(Keys.PROMPT_CATEGORY_SHARES__PROMPT_CATEGORY_SHARES_CATEGORY_FK, Keys.PROMPT_CATEGORY_SHARES__PROMPT_CATEGORY_SHARES_CREATED_BY_USER_FK, Keys.PROMPT_CATEGORY_SHARES__PROMPT_CATEGORY_SHARES_SHARED_WITH_USER_FK);
    }

    public PromptCategories.PromptCategoriesPath promptCategories() {
        // Built on first call and reused afterwards, so repeated calls on the same instance return
        // the same path; the inverse key is null because the path follows the key from this child
        // table to its parent.
        if (_promptCategories == null)
            _promptCategories = new PromptCategories.PromptCategoriesPath(this, Keys.PROMPT_CATEGORY_SHARES__PROMPT_CATEGORY_SHARES_CATEGORY_FK, null);

        return _promptCategories;
    }

    public WorkspaceUsers.WorkspaceUsersPath promptCategorySharesCreatedByUserFk() {
        // The created-by and shared-with methods reach the same WorkspaceUsers table through
        // different keys, so both joins can appear in one query and stay separate.
        if (_promptCategorySharesCreatedByUserFk == null)
            _promptCategorySharesCreatedByUserFk = new WorkspaceUsers.WorkspaceUsersPath(this, Keys.PROMPT_CATEGORY_SHARES__PROMPT_CATEGORY_SHARES_CREATED_BY_USER_FK, null);

        return _promptCategorySharesCreatedByUserFk;
    }

    public WorkspaceUsers.WorkspaceUsersPath promptCategorySharesSharedWithUserFk() {
        if (_promptCategorySharesSharedWithUserFk == null)
            _promptCategorySharesSharedWithUserFk = new WorkspaceUsers.WorkspaceUsersPath(this, Keys.PROMPT_CATEGORY_SHARES__PROMPT_CATEGORY_SHARES_SHARED_WITH_USER_FK, null);

        return _promptCategorySharesSharedWithUserFk;
    }

    @Override
    public PromptCategoryShares as(String alias) {
        // The new instance aliases this one, so aliasing an already aliased or filtered instance
        // keeps its setup underneath.
        return new PromptCategoryShares(DSL.name(alias), this);
    }

    @Override
    public PromptCategoryShares as(Name alias) {
        return new PromptCategoryShares(alias, this);
    }

    @Override
    public PromptCategoryShares as(Table<?> alias) {
        return new PromptCategoryShares(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public PromptCategoryShares rename(String name) {
        // Passing null as the aliased table gives a plain table under the new name rather than an
        // alias, with the same columns.
        return new PromptCategoryShares(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public PromptCategoryShares rename(Name name) {
        return new PromptCategoryShares(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public PromptCategoryShares rename(Table<?> name) {
        return new PromptCategoryShares(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public PromptCategoryShares where(Condition condition) {
        // Keeps the current name; if this instance is an alias it stays wrapped, otherwise the
        // condition attaches to the base table, so PROMPT_CATEGORY_SHARES.where(CATEGORY_ID.eq(5))
        // yields prompt_category_shares filtered to category 5.
        return new PromptCategoryShares(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public PromptCategoryShares where(Collection<? extends Condition> conditions) {
        // All conditions in the collection are joined with AND and passed to the single-condition
        // overload.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public PromptCategoryShares where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public PromptCategoryShares where(Field<Boolean> condition) {
        // A Boolean-typed column or expression is wrapped as a condition, so rows where it is true
        // pass.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public PromptCategoryShares where(SQL condition) {
        // The SQL fragment is inserted as written, without jOOQ checking it.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public PromptCategoryShares where(String condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public PromptCategoryShares where(String condition, Object... binds) {
        // The bind values fill the placeholders of the SQL text as bind variables rather than
        // being pasted into it.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public PromptCategoryShares where(String condition, QueryPart... parts) {
        // The query parts are rendered into numbered placeholders such as {0} in the SQL text.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public PromptCategoryShares whereExists(Select<?> select) {
        // Keeps only rows for which the given subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public PromptCategoryShares whereNotExists(Select<?> select) {
        // Keeps only rows for which the given subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
