/*
 * Defines the jOOQ table reference for public.system_ai_settings: its typed columns, primary key,
 * identity, one index, and the foreign key from workspace_id to workspaces. The static
 * SYSTEM_AI_SETTINGS instance is the unaliased base. The as methods create new instances that
 * point back at the table they alias. The rename methods create unaliased instances under a new
 * name. The where family wraps this table in a filtered derived table. The workspaces method
 * builds and caches one join path per instance for implicit joins to the workspaces table.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.SystemAiSettingsRecord;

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

/**
 * Each instance is a table reference that is not changed after it is built. Its columns are
 * instance fields created with this as owner, so every alias or derived table gets its own field
 * objects, qualified by that alias.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class SystemAiSettings extends TableImpl<SystemAiSettingsRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.system_ai_settings</code>
     */
    public static final SystemAiSettings SYSTEM_AI_SETTINGS = new SystemAiSettings();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<SystemAiSettingsRecord> getRecordType() {
        // jOOQ instantiates this record class for each row fetched through this table.
        return SystemAiSettingsRecord.class;
    }

    /**
     * The column <code>public.system_ai_settings.id</code>.
     */
    public final TableField<SystemAiSettingsRecord, Long> ID = createField(DSL.name("id"), SQLDataType.BIGINT.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.system_ai_settings.framework</code>.
     */
    public final TableField<SystemAiSettingsRecord, String> FRAMEWORK = createField(DSL.name("framework"), SQLDataType.VARCHAR(50).nullable(false), this, "");

    /**
     * The column <code>public.system_ai_settings.enabled</code>.
     */
    public final TableField<SystemAiSettingsRecord, Boolean> ENABLED = createField(DSL.name("enabled"), SQLDataType.BOOLEAN.defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>public.system_ai_settings.settings</code>.
     */
    public final TableField<SystemAiSettingsRecord, JSONB> SETTINGS = createField(DSL.name("settings"), SQLDataType.JSONB.nullable(false).defaultValue(DSL.field(DSL.raw("'{}'::jsonb"), SQLDataType.JSONB)), this, "");

    /**
     * The column <code>public.system_ai_settings.streaming</code>.
     */
    public final TableField<SystemAiSettingsRecord, Boolean> STREAMING = createField(DSL.name("streaming"), SQLDataType.BOOLEAN.defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>public.system_ai_settings.rag_enabled</code>.
     */
    public final TableField<SystemAiSettingsRecord, Boolean> RAG_ENABLED = createField(DSL.name("rag_enabled"), SQLDataType.BOOLEAN.defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>public.system_ai_settings.rag_settings</code>.
     */
    public final TableField<SystemAiSettingsRecord, JSONB> RAG_SETTINGS = createField(DSL.name("rag_settings"), SQLDataType.JSONB.nullable(false).defaultValue(DSL.field(DSL.raw("'{}'::jsonb"), SQLDataType.JSONB)), this, "");

    /**
     * The column <code>public.system_ai_settings.created_at</code>.
     */
    public final TableField<SystemAiSettingsRecord, LocalDateTime> CREATED_AT = createField(DSL.name("created_at"), SQLDataType.LOCALDATETIME(6).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.LOCALDATETIME)), this, "");

    /**
     * The column <code>public.system_ai_settings.updated_at</code>.
     */
    public final TableField<SystemAiSettingsRecord, LocalDateTime> UPDATED_AT = createField(DSL.name("updated_at"), SQLDataType.LOCALDATETIME(6).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.LOCALDATETIME)), this, "");

    /**
     * The column <code>public.system_ai_settings.created_by</code>.
     */
    public final TableField<SystemAiSettingsRecord, String> CREATED_BY = createField(DSL.name("created_by"), SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>public.system_ai_settings.updated_by</code>.
     */
    public final TableField<SystemAiSettingsRecord, String> UPDATED_BY = createField(DSL.name("updated_by"), SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>public.system_ai_settings.workspace_id</code>.
     */
    public final TableField<SystemAiSettingsRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER, this, "");

    private SystemAiSettings(Name alias, Table<SystemAiSettingsRecord> aliased) {
        // Supplies no table parameters and no filter condition, so the result is a plain reference
        // or alias.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private SystemAiSettings(Name alias, Table<SystemAiSettingsRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema argument is null here; the schema is reported by the getSchema override below
        // instead. The comment is empty and the options mark a plain table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.system_ai_settings</code> table reference
     */
    public SystemAiSettings(String alias) {
        // Aliases the static base reference, not some other alias, so new SystemAiSettings("s")
        // gives "s" as an alias of the base table.
        this(DSL.name(alias), SYSTEM_AI_SETTINGS);
    }

    /**
     * Create an aliased <code>public.system_ai_settings</code> table reference
     */
    public SystemAiSettings(Name alias) {
        this(alias, SYSTEM_AI_SETTINGS);
    }

    /**
     * Create a <code>public.system_ai_settings</code> table reference
     */
    public SystemAiSettings() {
        // An unaliased reference under the table's own name; the static SYSTEM_AI_SETTINGS
        // instance is created through this constructor.
        this(DSL.name("system_ai_settings"), null);
    }

    public <O extends Record> SystemAiSettings(Table<O> path, ForeignKey<O, SystemAiSettingsRecord> childPath, InverseForeignKey<O, SystemAiSettingsRecord> parentPath) {
        // Used when another table navigates here through a key. Either the child foreign key or
        // the parent inverse key describes the join direction, and SYSTEM_AI_SETTINGS supplies the
        // table definition.
        super(path, childPath, parentPath, SYSTEM_AI_SETTINGS);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class SystemAiSettingsPath extends SystemAiSettings implements Path<SystemAiSettingsRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> SystemAiSettingsPath(Table<O> path, ForeignKey<O, SystemAiSettingsRecord> childPath, InverseForeignKey<O, SystemAiSettingsRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Used by the as overrides below, so an aliased path is still a path.
         */
        private SystemAiSettingsPath(Name alias, Table<SystemAiSettingsRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * Overridden so that aliasing a path returns a SystemAiSettingsPath rather than a plain
         * SystemAiSettings, which keeps the alias usable in path-based joins.
         */
        @Override
        public SystemAiSettingsPath as(String alias) {
            return new SystemAiSettingsPath(DSL.name(alias), this);
        }

        @Override
        public SystemAiSettingsPath as(Name alias) {
            return new SystemAiSettingsPath(alias, this);
        }

        @Override
        public SystemAiSettingsPath as(Table<?> alias) {
            return new SystemAiSettingsPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased reference returns no schema, so it renders by its alias alone; an unaliased
        // one is qualified with the public schema.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Lists the single index defined in Indexes, so jOOQ sees it in this table's metadata.
        return Arrays.asList(Indexes.IDX_SYSTEM_AI_SETTINGS_FRAMEWORK_TYPE);
    }

    @Override
    public Identity<SystemAiSettingsRecord, Long> getIdentity() {
        // Narrows the inherited identity to a Long key, matching the ID column, which is declared
        // as an identity.
        return (Identity<SystemAiSettingsRecord, Long>) super.getIdentity();
    }

    @Override
    public UniqueKey<SystemAiSettingsRecord> getPrimaryKey() {
        return Keys.SYSTEM_AI_SETTINGS_PKEY;
    }

    @Override
    public List<ForeignKey<SystemAiSettingsRecord, ?>> getReferences() {
        // The only outgoing reference: workspace_id to workspaces. The workspaces path below is
        // built from the same key.
        return Arrays.asList(Keys.SYSTEM_AI_SETTINGS__SYSTEM_AI_SETTINGS_WORKSPACE_ID_FKEY);
    }

    // Transient, so it is not serialized; after deserialization it starts as null and is rebuilt
    // on the next call to workspaces.
    private transient Workspaces.WorkspacesPath _workspaces;

    /**
     * Get the implicit join path to the workspaces table.
     */
    public Workspaces.WorkspacesPath workspaces() {
        // Built on the first call and reused afterwards. It passes this table and the child key,
        // so the join starts from this alias; the inverse key is null because the join goes from
        // child to parent.
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.SYSTEM_AI_SETTINGS__SYSTEM_AI_SETTINGS_WORKSPACE_ID_FKEY, null);

        return _workspaces;
    }

    @Override
    public SystemAiSettings as(String alias) {
        // The new instance records this as its aliased table, so aliasing an existing alias wraps
        // that alias rather than the base.
        return new SystemAiSettings(DSL.name(alias), this);
    }

    @Override
    public SystemAiSettings as(Name alias) {
        return new SystemAiSettings(alias, this);
    }

    @Override
    public SystemAiSettings as(Table<?> alias) {
        return new SystemAiSettings(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public SystemAiSettings rename(String name) {
        // Passing null as the aliased table yields an unaliased table under the new name; any
        // alias on this is dropped.
        return new SystemAiSettings(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public SystemAiSettings rename(Name name) {
        return new SystemAiSettings(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public SystemAiSettings rename(Table<?> name) {
        return new SystemAiSettings(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SystemAiSettings where(Condition condition) {
        // Keeps the current qualified name. If this is an alias, it is kept as the aliased table
        // so the condition applies to that alias; otherwise the base is left unaliased. No
        // parameters are passed.
        return new SystemAiSettings(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SystemAiSettings where(Collection<? extends Condition> conditions) {
        // The conditions are joined with AND; in jOOQ an empty collection gives the no-op
        // condition, so no rows are filtered.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SystemAiSettings where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SystemAiSettings where(Field<Boolean> condition) {
        // Turns a boolean-typed field or expression into a condition, for example a reference to
        // the ENABLED column.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public SystemAiSettings where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public SystemAiSettings where(String condition) {
        // The string is inserted into the SQL as written, without bind parameters.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public SystemAiSettings where(String condition, Object... binds) {
        // Each question-mark placeholder in the string is bound, in order, to the next value in
        // binds.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public SystemAiSettings where(String condition, QueryPart... parts) {
        // Placeholders such as {0} and {1} in the string are replaced by the rendered query parts
        // at those positions.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SystemAiSettings whereExists(Select<?> select) {
        // Keeps only rows for which the given subquery returns at least one row; it is usually
        // correlated with this table.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SystemAiSettings whereNotExists(Select<?> select) {
        // The reverse of whereExists: keeps only rows for which the subquery returns no row.
        return where(DSL.notExists(select));
    }
}
