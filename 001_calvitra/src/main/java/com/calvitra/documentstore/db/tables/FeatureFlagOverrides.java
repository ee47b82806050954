package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.FeatureFlagOverridesRecord;

import java.time.OffsetDateTime;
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
 * Overrides for public feature flags.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class FeatureFlagOverrides extends TableImpl<FeatureFlagOverridesRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.feature_flag_overrides</code>
     */
    public static final FeatureFlagOverrides FEATURE_FLAG_OVERRIDES = new FeatureFlagOverrides();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<FeatureFlagOverridesRecord> getRecordType() {
        return FeatureFlagOverridesRecord.class;
    }

    /**
     * The column <code>public.feature_flag_overrides.public_name</code>.
     */
    public final TableField<FeatureFlagOverridesRecord, String> PUBLIC_NAME = createField(DSL.name("public_name"), SQLDataType.VARCHAR(128).nullable(false), this, "");

    /**
     * The column <code>public.feature_flag_overrides.enabled</code>.
     */
    public final TableField<FeatureFlagOverridesRecord, Boolean> ENABLED = createField(DSL.name("enabled"), SQLDataType.BOOLEAN.nullable(false), this, "");

    /**
     * The column <code>public.feature_flag_overrides.updated_at</code>.
     */
    public final TableField<FeatureFlagOverridesRecord, OffsetDateTime> UPDATED_AT = createField(DSL.name("updated_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    /**
     * The column <code>public.feature_flag_overrides.updated_by</code>.
     */
    public final TableField<FeatureFlagOverridesRecord, String> UPDATED_BY = createField(DSL.name("updated_by"), SQLDataType.VARCHAR(160).nullable(false), this, "");

    // Aliasing constructor: the result renders under alias but keeps the columns of aliased.
    private FeatureFlagOverrides(Name alias, Table<FeatureFlagOverridesRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // Every constructor ends here. A non-null where turns the result into an inline derived table
    // filtered by that condition.
    private FeatureFlagOverrides(Name alias, Table<FeatureFlagOverridesRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.feature_flag_overrides</code> table
     * reference
     */
    public FeatureFlagOverrides(String alias) {
        this(DSL.name(alias), FEATURE_FLAG_OVERRIDES);
    }

    /**
     * Create an aliased <code>public.feature_flag_overrides</code> table
     * reference
     */
    public FeatureFlagOverrides(Name alias) {
        this(alias, FEATURE_FLAG_OVERRIDES);
    }

    /**
     * Create a <code>public.feature_flag_overrides</code> table reference
     */
    public FeatureFlagOverrides() {
        // The reference instance has no aliased source, so aliased() is false and getSchema
        // reports PUBLIC.
        this(DSL.name("feature_flag_overrides"), null);
    }

    @Override
    public Schema getSchema() {
        // An aliased reference reports no schema, so SQL names it by its alias alone.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public UniqueKey<FeatureFlagOverridesRecord> getPrimaryKey() {
        // The only key this class declares. No identity, unique keys, indexes or foreign keys are
        // overridden here.
        return Keys.FEATURE_FLAG_OVERRIDES_PKEY;
    }

    @Override
    public FeatureFlagOverrides as(String alias) {
        return new FeatureFlagOverrides(DSL.name(alias), this);
    }

    @Override
    public FeatureFlagOverrides as(Name alias) {
        return new FeatureFlagOverrides(alias, this);
    }

    @Override
    public FeatureFlagOverrides as(Table<?> alias) {
        return new FeatureFlagOverrides(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public FeatureFlagOverrides rename(String name) {
        // No aliased source is passed, so the result is a table under the new name, not an alias,
        // and its schema stays PUBLIC.
        return new FeatureFlagOverrides(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public FeatureFlagOverrides rename(Name name) {
        return new FeatureFlagOverrides(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public FeatureFlagOverrides rename(Table<?> name) {
        return new FeatureFlagOverrides(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public FeatureFlagOverrides where(Condition condition) {
        // Keeps this reference's name. The source is carried only when this is already an alias,
        // so filtering the base table still targets public.feature_flag_overrides.
        return new FeatureFlagOverrides(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public FeatureFlagOverrides where(Collection<? extends Condition> conditions) {
        // The conditions are combined with AND into one filter.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public FeatureFlagOverrides where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public FeatureFlagOverrides where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public FeatureFlagOverrides where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public FeatureFlagOverrides where(String condition) {
        // The text goes into the statement exactly as written.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public FeatureFlagOverrides where(String condition, Object... binds) {
        // Values in binds fill the placeholders in condition as bind variables; they are not
        // spliced into the text.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public FeatureFlagOverrides where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public FeatureFlagOverrides whereExists(Select<?> select) {
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public FeatureFlagOverrides whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
