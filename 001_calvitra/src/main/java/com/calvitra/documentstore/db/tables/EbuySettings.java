/*
 * Describes the PostgreSQL table public.ebuy_settings to jOOQ. It has a bigint identity key, an
 * optional workspace_id and a JSONB settings document whose database default is {"ebuyEnabled":
 * false}. It also has creation and update timestamps that default to CURRENT_TIMESTAMP, and
 * created_by and updated_by fields of up to 100 characters each. Its single foreign key leads to
 * workspaces through a cached to-one join path, and it declares no to-many paths. The
 * EBUY_SETTINGS constant is the plain table, and aliasing, renaming and filtering each build a new
 * instance from it.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.EbuySettingsRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Identity;
import org.jooq.InverseForeignKey;
import org.jooq.JSONB;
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
 * The this-escape entry is needed because each column initializer hands this to createField before
 * construction has finished.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class EbuySettings extends TableImpl<EbuySettingsRecord> {

    // The table is serializable through TableImpl; the transient path cache is not written out and
    // is rebuilt by workspaces() when it is next needed.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.ebuy_settings</code>
     */
    public static final EbuySettings EBUY_SETTINGS = new EbuySettings();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<EbuySettingsRecord> getRecordType() {
        // jOOQ creates this record type for each fetched row, and it must agree with the TableImpl
        // type parameter.
        return EbuySettingsRecord.class;
    }

    /**
     * The column <code>public.ebuy_settings.id</code>.
     */
    public final TableField<EbuySettingsRecord, Long> ID = createField(DSL.name("id"), SQLDataType.BIGINT.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.ebuy_settings.workspace_id</code>.
     */
    public final TableField<EbuySettingsRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.ebuy_settings.settings</code>.
     */
    public final TableField<EbuySettingsRecord, JSONB> SETTINGS = createField(DSL.name("settings"), SQLDataType.JSONB.defaultValue(DSL.field(DSL.raw("'{\"ebuyEnabled\": false}'::jsonb"), SQLDataType.JSONB)), this, "");

    /**
     * The column <code>public.ebuy_settings.created_at</code>.
     */
    public final TableField<EbuySettingsRecord, LocalDateTime> CREATED_AT = createField(DSL.name("created_at"), SQLDataType.LOCALDATETIME(6).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.LOCALDATETIME)), this, "");

    /**
     * The column <code>public.ebuy_settings.updated_at</code>.
     */
    public final TableField<EbuySettingsRecord, LocalDateTime> UPDATED_AT = createField(DSL.name("updated_at"), SQLDataType.LOCALDATETIME(6).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.LOCALDATETIME)), this, "");

    /**
     * The column <code>public.ebuy_settings.created_by</code>.
     */
    public final TableField<EbuySettingsRecord, String> CREATED_BY = createField(DSL.name("created_by"), SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>public.ebuy_settings.updated_by</code>.
     */
    public final TableField<EbuySettingsRecord, String> UPDATED_BY = createField(DSL.name("updated_by"), SQLDataType.VARCHAR(100), this, "");

    // Holds the cached result of workspaces() and stays null until the first call.
    private transient Workspaces.WorkspacesPath _workspaces;

    // A null aliased argument gives a plain table with the given name; a table gives an alias of
    // that table.
    private EbuySettings(Name alias, Table<EbuySettingsRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private EbuySettings(Name alias, Table<EbuySettingsRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema is left null here because getSchema supplies it. A non-null where makes this
        // an inline derived table restricted by that condition.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.ebuy_settings</code> table reference
     */
    public EbuySettings(String alias) {
        // For example, new EbuySettings("s") aliases EBUY_SETTINGS, so the JSONB column renders as
        // "s"."settings".
        this(DSL.name(alias), EBUY_SETTINGS);
    }

    /**
     * Create an aliased <code>public.ebuy_settings</code> table reference
     */
    public EbuySettings(Name alias) {
        this(alias, EBUY_SETTINGS);
    }

    /**
     * Create a <code>public.ebuy_settings</code> table reference
     */
    public EbuySettings() {
        // Builds the plain, unaliased table; EBUY_SETTINGS is created through this constructor.
        this(DSL.name("ebuy_settings"), null);
    }

    public <O extends org.jooq.Record> EbuySettings(Table<O> path, ForeignKey<O, EbuySettingsRecord> childPath, InverseForeignKey<O, EbuySettingsRecord> parentPath) {
        // Path constructor: one of childPath and parentPath describes how the join leaves path.
        // EBUY_SETTINGS is passed as the aliased table, so the columns are shared with it.
        super(path, childPath, parentPath, EBUY_SETTINGS);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    @SuppressWarnings("hiding")
    public static class EbuySettingsPath extends EbuySettings implements Path<EbuySettingsRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Adds only the Path type that jOOQ's path-based joins require; all the table behaviour
         * comes from EbuySettings.
         */
        public <O extends org.jooq.Record> EbuySettingsPath(Table<O> path, ForeignKey<O, EbuySettingsRecord> childPath, InverseForeignKey<O, EbuySettingsRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private EbuySettingsPath(Name alias, Table<EbuySettingsRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * These overrides keep the return type as EbuySettingsPath, so an aliased path still
         * counts as a Path.
         */
        @Override
        public EbuySettingsPath as(String alias) {
            return new EbuySettingsPath(DSL.name(alias), this);
        }

        @Override
        public EbuySettingsPath as(Name alias) {
            return new EbuySettingsPath(alias, this);
        }

        @Override
        public EbuySettingsPath as(Table<?> alias) {
            // Only the qualified name of the given table is taken as the alias.
            return new EbuySettingsPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased table prints without a schema. EBUY_SETTINGS gives "public"."ebuy_settings",
        // while EBUY_SETTINGS.as("s") gets null here and gives "s".
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public Identity<EbuySettingsRecord, Long> getIdentity() {
        // Narrows the inherited identity to Long, because the ID column is a BIGINT declared with
        // identity(true).
        return (Identity<EbuySettingsRecord, Long>) super.getIdentity();
    }

    @Override
    public UniqueKey<EbuySettingsRecord> getPrimaryKey() {
        // Every instance, aliased or not, returns this same Keys constant.
        return Keys.EBUY_SETTINGS_PKEY;
    }

    @Override
    public List<ForeignKey<EbuySettingsRecord, ?>> getReferences() {
        // Lists the single outgoing key, the same one that workspaces() follows.
        return Arrays.asList(Keys.EBUY_SETTINGS__EBUY_SETTINGS_WORKSPACE_ID_FKEY);
    }

    /**
     * Get the implicit join path to the <code>public.workspaces</code> table.
     */
    public Workspaces.WorkspacesPath workspaces() {
        // Built on the first call from this instance and reused after that. An alias therefore
        // gets its own path, and the join starts from that alias.
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.EBUY_SETTINGS__EBUY_SETTINGS_WORKSPACE_ID_FKEY, null);

        return _workspaces;
    }

    @Override
    public EbuySettings as(String alias) {
        // DSL.name makes the whole string one identifier, including any dots in it.
        return new EbuySettings(DSL.name(alias), this);
    }

    @Override
    public EbuySettings as(Name alias) {
        return new EbuySettings(alias, this);
    }

    @Override
    public EbuySettings as(Table<?> alias) {
        return new EbuySettings(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public EbuySettings rename(String name) {
        // rename passes no aliased table, so the result is a plain table under the new name, not
        // an alias of ebuy_settings.
        return new EbuySettings(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public EbuySettings rename(Name name) {
        return new EbuySettings(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public EbuySettings rename(Table<?> name) {
        return new EbuySettings(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public EbuySettings where(Condition condition) {
        // Keeps the current name. An aliased receiver is kept as the target so the alias survives;
        // a plain receiver restarts from the base name with only this condition.
        return new EbuySettings(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public EbuySettings where(java.util.Collection<? extends Condition> conditions) {
        // Combines every condition with AND before calling where(Condition).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public EbuySettings where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public EbuySettings where(Field<Boolean> condition) {
        // Turns a boolean-valued field into a condition.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public EbuySettings where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public EbuySettings where(String condition) {
        // Plain SQL: jOOQ places the text into the query as written, without parsing it.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public EbuySettings where(String condition, Object... binds) {
        // The binds are bound in order to the ? placeholders in the text.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public EbuySettings where(String condition, QueryPart... parts) {
        // The parts replace {0}, {1} and so on in the text.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public EbuySettings whereExists(Select<?> select) {
        // Keeps the rows for which the subquery yields at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public EbuySettings whereNotExists(Select<?> select) {
        // Keeps the rows for which the subquery yields no rows.
        return where(DSL.notExists(select));
    }
}
