package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.SystemPropsRecord;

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
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * Maps public.system_props as name/value text pairs. prop_name is NOT NULL and prop_value may be
 * NULL. This class declares no primary key, so row lookups and updates must filter on prop_name
 * explicitly. Nothing in this mapping makes prop_name unique.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class SystemProps extends TableImpl<SystemPropsRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.system_props</code>
     */
    public static final SystemProps SYSTEM_PROPS = new SystemProps();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<SystemPropsRecord> getRecordType() {
        return SystemPropsRecord.class;
    }

    /**
     * The column <code>public.system_props.prop_name</code>.
     */
    public final TableField<SystemPropsRecord, String> PROP_NAME = createField(DSL.name("prop_name"), SQLDataType.CLOB.nullable(false), this, "");

    /**
     * The column <code>public.system_props.prop_value</code>.
     */
    public final TableField<SystemPropsRecord, String> PROP_VALUE = createField(DSL.name("prop_value"), SQLDataType.CLOB, this, "");

    private SystemProps(Name alias, Table<SystemPropsRecord> aliased) {
        // The cast on null selects the four-argument constructor. The result is a plain table with
        // no parameters and no filter.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private SystemProps(Name alias, Table<SystemPropsRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.system_props</code> table reference
     */
    public SystemProps(String alias) {
        this(DSL.name(alias), SYSTEM_PROPS);
    }

    /**
     * Create an aliased <code>public.system_props</code> table reference
     */
    public SystemProps(Name alias) {
        this(alias, SYSTEM_PROPS);
    }

    /**
     * Create a <code>public.system_props</code> table reference
     */
    public SystemProps() {
        // With a null aliased table this is the base reference, and getSchema returns PUBLIC.
        this(DSL.name("system_props"), null);
    }

    @Override
    public Schema getSchema() {
        // Aliased instances report no schema, so the alias is rendered without a schema prefix.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public SystemProps as(String alias) {
        return new SystemProps(DSL.name(alias), this);
    }

    @Override
    public SystemProps as(Name alias) {
        return new SystemProps(alias, this);
    }

    @Override
    public SystemProps as(Table<?> alias) {
        return new SystemProps(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public SystemProps rename(String name) {
        // The result is a new base table under the given name, with this class's columns. It is
        // not an alias of this table.
        return new SystemProps(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public SystemProps rename(Name name) {
        return new SystemProps(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public SystemProps rename(Table<?> name) {
        return new SystemProps(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SystemProps where(Condition condition) {
        // An aliased instance is kept as the base, so the filtered table still refers to the same
        // alias name.
        return new SystemProps(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SystemProps where(Collection<? extends Condition> conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SystemProps where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SystemProps where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public SystemProps where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public SystemProps where(String condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public SystemProps where(String condition, Object... binds) {
        // The template is rendered as written. Values passed in binds are sent as bind values
        // rather than spliced into the text.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public SystemProps where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SystemProps whereExists(Select<?> select) {
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SystemProps whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
