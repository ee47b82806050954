package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.DbversionnumberRecord;

import java.time.LocalDate;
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

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class Dbversionnumber extends TableImpl<DbversionnumberRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.dbversionnumber</code>
     */
    public static final Dbversionnumber DBVERSIONNUMBER = new Dbversionnumber();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<DbversionnumberRecord> getRecordType() {
        return DbversionnumberRecord.class;
    }

    /**
     * The column <code>public.dbversionnumber.version</code>.
     */
    public final TableField<DbversionnumberRecord, String> VERSION = createField(DSL.name("version"), SQLDataType.CLOB.nullable(false), this, "");

    /**
     * The column <code>public.dbversionnumber.install_date</code>.
     */
    public final TableField<DbversionnumberRecord, LocalDate> INSTALL_DATE = createField(DSL.name("install_date"), SQLDataType.LOCALDATE.defaultValue(DSL.field(DSL.raw("CURRENT_DATE"), SQLDataType.LOCALDATE)), this, "");

    /**
     * The column <code>public.dbversionnumber.template_hash</code>.
     */
    public final TableField<DbversionnumberRecord, String> TEMPLATE_HASH = createField(DSL.name("template_hash"), SQLDataType.CLOB.nullable(false).defaultValue(DSL.field(DSL.raw("'0'::text"), SQLDataType.CLOB)), this, "");

    private Dbversionnumber(Name alias, Table<DbversionnumberRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private Dbversionnumber(Name alias, Table<DbversionnumberRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema is passed as null; getSchema() supplies public for the base table only.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.dbversionnumber</code> table reference
     */
    public Dbversionnumber(String alias) {
        // Aliasing goes through DBVERSIONNUMBER, so the alias stands for public.dbversionnumber.
        this(DSL.name(alias), DBVERSIONNUMBER);
    }

    /**
     * Create an aliased <code>public.dbversionnumber</code> table reference
     */
    public Dbversionnumber(Name alias) {
        this(alias, DBVERSIONNUMBER);
    }

    /**
     * Create a <code>public.dbversionnumber</code> table reference
     */
    public Dbversionnumber() {
        // Base table reference with no aliased table. DBVERSIONNUMBER itself is built this way.
        this(DSL.name("dbversionnumber"), null);
    }

    // This table declares no primary key, unique key, identity or join path, so those lookups use
    // the inherited defaults.
    @Override
    public Schema getSchema() {
        // An alias renders unqualified; only the base table carries the public schema.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public Dbversionnumber as(String alias) {
        return new Dbversionnumber(DSL.name(alias), this);
    }

    @Override
    public Dbversionnumber as(Name alias) {
        return new Dbversionnumber(alias, this);
    }

    @Override
    public Dbversionnumber as(Table<?> alias) {
        return new Dbversionnumber(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public Dbversionnumber rename(String name) {
        // A null aliased table gives a separate base table under the given name. The current alias
        // and condition are dropped.
        return new Dbversionnumber(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Dbversionnumber rename(Name name) {
        return new Dbversionnumber(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public Dbversionnumber rename(Table<?> name) {
        return new Dbversionnumber(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Dbversionnumber where(Condition condition) {
        // The qualified name is kept. An alias is wrapped, while a base table gets the condition
        // directly.
        return new Dbversionnumber(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Dbversionnumber where(Collection<? extends Condition> conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Dbversionnumber where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Dbversionnumber where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Dbversionnumber where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Dbversionnumber where(String condition) {
        // Rendered as raw SQL text. Values belong in the binds overload so they are sent as bind
        // parameters.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Dbversionnumber where(String condition, Object... binds) {
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Dbversionnumber where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Dbversionnumber whereExists(Select<?> select) {
        // Keeps only rows for which the subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Dbversionnumber whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
