package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.SystemAiFeatureToggleRecord;

import java.time.LocalDateTime;
import java.util.Collection;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.Name;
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
 * Maps public.system_ai_feature_toggle. Every column is NOT NULL, so an insert must supply feature
 * (at most 32 characters), enabled and updated_by (at most 255). updated_at may be left out
 * because the database fills it with now().
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class SystemAiFeatureToggle extends TableImpl<SystemAiFeatureToggleRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.system_ai_feature_toggle</code>
     */
    public static final SystemAiFeatureToggle SYSTEM_AI_FEATURE_TOGGLE = new SystemAiFeatureToggle();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<SystemAiFeatureToggleRecord> getRecordType() {
        return SystemAiFeatureToggleRecord.class;
    }

    /**
     * The column <code>public.system_ai_feature_toggle.feature</code>.
     */
    public final TableField<SystemAiFeatureToggleRecord, String> FEATURE = createField(DSL.name("feature"), SQLDataType.VARCHAR(32).nullable(false), this, "");

    /**
     * The column <code>public.system_ai_feature_toggle.enabled</code>.
     */
    public final TableField<SystemAiFeatureToggleRecord, Boolean> ENABLED = createField(DSL.name("enabled"), SQLDataType.BOOLEAN.nullable(false), this, "");

    /**
     * The column <code>public.system_ai_feature_toggle.updated_at</code>.
     */
    public final TableField<SystemAiFeatureToggleRecord, LocalDateTime> UPDATED_AT = createField(DSL.name("updated_at"), SQLDataType.LOCALDATETIME(6).nullable(false).defaultValue(DSL.field(DSL.raw("now()"), SQLDataType.LOCALDATETIME)), this, "");

    /**
     * The column <code>public.system_ai_feature_toggle.updated_by</code>.
     */
    public final TableField<SystemAiFeatureToggleRecord, String> UPDATED_BY = createField(DSL.name("updated_by"), SQLDataType.VARCHAR(255).nullable(false), this, "");

    private SystemAiFeatureToggle(Name alias, Table<SystemAiFeatureToggleRecord> aliased) {
        // The cast on null selects the four-argument constructor without ambiguity. The result is
        // a plain table with no parameters and no filter.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private SystemAiFeatureToggle(Name alias, Table<SystemAiFeatureToggleRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema is passed as null here because getSchema decides it, depending on whether
        // this instance is an alias.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.system_ai_feature_toggle</code> table
     * reference
     */
    public SystemAiFeatureToggle(String alias) {
        this(DSL.name(alias), SYSTEM_AI_FEATURE_TOGGLE);
    }

    /**
     * Create an aliased <code>public.system_ai_feature_toggle</code> table
     * reference
     */
    public SystemAiFeatureToggle(Name alias) {
        this(alias, SYSTEM_AI_FEATURE_TOGGLE);
    }

    /**
     * Create a <code>public.system_ai_feature_toggle</code> table reference
     */
    public SystemAiFeatureToggle() {
        // With a null aliased table this is the base reference, so getSchema returns PUBLIC and
        // SQL names the table as public.system_ai_feature_toggle.
        this(DSL.name("system_ai_feature_toggle"), null);
    }

    @Override
    public Schema getSchema() {
        // An aliased instance reports no schema, so the alias is rendered without a schema prefix.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public UniqueKey<SystemAiFeatureToggleRecord> getPrimaryKey() {
        // Row identity comes from the key defined in Keys, which lets a record locate its row when
        // it is updated or refreshed.
        return Keys.SYSTEM_AI_FEATURE_TOGGLE_PKEY;
    }

    @Override
    public SystemAiFeatureToggle as(String alias) {
        return new SystemAiFeatureToggle(DSL.name(alias), this);
    }

    @Override
    public SystemAiFeatureToggle as(Name alias) {
        return new SystemAiFeatureToggle(alias, this);
    }

    @Override
    public SystemAiFeatureToggle as(Table<?> alias) {
        // Only the qualified name of the given table is used. Its columns are ignored, and this
        // class's columns are kept.
        return new SystemAiFeatureToggle(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public SystemAiFeatureToggle rename(String name) {
        // Passing a null aliased table makes the result a new base table under the new name, with
        // this class's columns. It is not an alias of this table.
        return new SystemAiFeatureToggle(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public SystemAiFeatureToggle rename(Name name) {
        return new SystemAiFeatureToggle(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public SystemAiFeatureToggle rename(Table<?> name) {
        return new SystemAiFeatureToggle(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SystemAiFeatureToggle where(Condition condition) {
        // An aliased instance is kept as the base, so the filtered table still refers to the same
        // alias name.
        return new SystemAiFeatureToggle(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SystemAiFeatureToggle where(Collection<? extends Condition> conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SystemAiFeatureToggle where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SystemAiFeatureToggle where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public SystemAiFeatureToggle where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public SystemAiFeatureToggle where(String condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public SystemAiFeatureToggle where(String condition, Object... binds) {
        // The template is rendered as written. Values passed in binds are sent as bind values
        // rather than spliced into the text.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public SystemAiFeatureToggle where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SystemAiFeatureToggle whereExists(Select<?> select) {
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SystemAiFeatureToggle whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
