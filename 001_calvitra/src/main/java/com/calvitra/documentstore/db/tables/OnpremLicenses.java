package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.OnpremLicensesRecord;

import java.time.LocalDateTime;
import java.util.Collection;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.Identity;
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
 * Table reference for public.onprem_licenses. as, rename and where return new references and leave
 * this one unchanged.
 */
public class OnpremLicenses extends TableImpl<OnpremLicensesRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.onprem_licenses</code>
     */
    public static final OnpremLicenses ONPREM_LICENSES = new OnpremLicenses();

    @Override
    public Class<OnpremLicensesRecord> getRecordType() {
        return OnpremLicensesRecord.class;
    }

    /**
     * The database assigns this SMALLINT identity, which maps to Short, so ids cannot exceed
     * 32767.
     */
    public final TableField<OnpremLicensesRecord, Short> ID = createField(DSL.name("id"), SQLDataType.SMALLINT.nullable(false).identity(true), this, "");
    /**
     * Unlike id and license, this column accepts null.
     */
    public final TableField<OnpremLicensesRecord, String> FILENAME = createField(DSL.name("filename"), SQLDataType.CLOB, this, "");
    /**
     * When an insert leaves this column out, the database fills in CURRENT_TIMESTAMP. Precision 6
     * keeps microseconds, and LocalDateTime carries no time zone.
     */
    public final TableField<OnpremLicensesRecord, LocalDateTime> UPLOADED_AT = createField(DSL.name("uploaded_at"), SQLDataType.LOCALDATETIME(6).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.LOCALDATETIME)), this, "");
    /**
     * The license content is stored as raw bytes and must be present.
     */
    public final TableField<OnpremLicensesRecord, byte[]> LICENSE = createField(DSL.name("license"), SQLDataType.BLOB.nullable(false), this, "");

    private OnpremLicenses(Name alias, Table<OnpremLicensesRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private OnpremLicenses(Name alias, Table<OnpremLicensesRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.onprem_licenses</code> table reference
     */
    public OnpremLicenses(String alias) {
        this(DSL.name(alias), ONPREM_LICENSES);
    }

    /**
     * Create an aliased <code>public.onprem_licenses</code> table reference
     */
    public OnpremLicenses(Name alias) {
        this(alias, ONPREM_LICENSES);
    }

    /**
     * Create a <code>public.onprem_licenses</code> table reference
     */
    public OnpremLicenses() {
        // A null aliased argument marks the base table, which getSchema qualifies with public.
        this(DSL.name("onprem_licenses"), null);
    }

    @Override
    public Schema getSchema() {
        // Aliased references render without the public prefix.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public Identity<OnpremLicensesRecord, Short> getIdentity() {
        // Narrows the inherited identity to the Short key type of ID.
        return (Identity<OnpremLicensesRecord, Short>) super.getIdentity();
    }

    @Override
    public UniqueKey<OnpremLicensesRecord> getPrimaryKey() {
        return Keys.LICENSES_PKEY;
    }

    @Override
    public OnpremLicenses as(String alias) {
        return new OnpremLicenses(DSL.name(alias), this);
    }

    @Override
    public OnpremLicenses as(Name alias) {
        return new OnpremLicenses(alias, this);
    }

    @Override
    public OnpremLicenses as(Table<?> alias) {
        return new OnpremLicenses(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public OnpremLicenses rename(String name) {
        return new OnpremLicenses(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public OnpremLicenses rename(Name name) {
        return new OnpremLicenses(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public OnpremLicenses rename(Table<?> name) {
        return new OnpremLicenses(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OnpremLicenses where(Condition condition) {
        // Keeps the current name and alias and attaches the condition to a new derived reference.
        return new OnpremLicenses(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OnpremLicenses where(Collection<? extends Condition> conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OnpremLicenses where(Condition... conditions) {
        // An empty array gives no condition, so all rows match.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OnpremLicenses where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OnpremLicenses where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OnpremLicenses where(String condition) {
        // Plain SQL: the string becomes query text unchanged. Values belong in the binds overload.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OnpremLicenses where(String condition, Object... binds) {
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OnpremLicenses where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OnpremLicenses whereExists(Select<?> select) {
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OnpremLicenses whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
