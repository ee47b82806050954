package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.PasswordResetRequestsRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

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
 * Table model for public.password_reset_requests. No foreign keys or indexes are declared, so
 * unlike Paragraphs there are no join-path methods or path constructor.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class PasswordResetRequests extends TableImpl<PasswordResetRequestsRecord> {

    // The serial form identifier is fixed; changing it breaks deserialization of references
    // serialized before the change.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.password_reset_requests</code>
     */
    public static final PasswordResetRequests PASSWORD_RESET_REQUESTS = new PasswordResetRequests();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<PasswordResetRequestsRecord> getRecordType() {
        return PasswordResetRequestsRecord.class;
    }

    /**
     * The column <code>public.password_reset_requests.id</code>.
     */
    public final TableField<PasswordResetRequestsRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.password_reset_requests.username</code>.
     */
    public final TableField<PasswordResetRequestsRecord, String> USERNAME = createField(DSL.name("username"), SQLDataType.CLOB.nullable(false), this, "");

    /**
     * The column <code>public.password_reset_requests.reset_time_stamp</code>.
     */
    public final TableField<PasswordResetRequestsRecord, LocalDateTime> RESET_TIME_STAMP = createField(DSL.name("reset_time_stamp"), SQLDataType.LOCALDATETIME(6), this, "");

    /**
     * The column <code>public.password_reset_requests.token</code>.
     */
    public final TableField<PasswordResetRequestsRecord, String> TOKEN = createField(DSL.name("token"), SQLDataType.CLOB, this, "");

    private PasswordResetRequests(Name alias, Table<PasswordResetRequestsRecord> aliased) {
        this(alias, aliased, (Field[]) null, null);
    }

    // Every constructor ends here. The schema is null here; getSchema supplies PUBLIC only when
    // this reference is not aliased.
    private PasswordResetRequests(Name alias, Table<PasswordResetRequestsRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.password_reset_requests</code> table reference
     */
    public PasswordResetRequests(String alias) {
        this(DSL.name(alias), PASSWORD_RESET_REQUESTS);
    }

    /**
     * Create an aliased <code>public.password_reset_requests</code> table reference
     */
    public PasswordResetRequests(Name alias) {
        this(alias, PASSWORD_RESET_REQUESTS);
    }

    /**
     * Create a <code>public.password_reset_requests</code> table reference
     */
    public PasswordResetRequests() {
        // The unaliased reference named "password_reset_requests", reported in schema PUBLIC.
        this(DSL.name("password_reset_requests"), null);
    }

    @Override
    public Schema getSchema() {
        // An alias is not qualified by a schema.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public Identity<PasswordResetRequestsRecord, Integer> getIdentity() {
        // This cast narrows to Integer to match the INTEGER identity column ID.
        return (Identity<PasswordResetRequestsRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<PasswordResetRequestsRecord> getPrimaryKey() {
        return Keys.PASSWORD_RESET_REQUESTS_PKEY;
    }

    @Override
    public List<UniqueKey<PasswordResetRequestsRecord>> getUniqueKeys() {
        // Two unique keys: no two rows may share a token, and no two may share a reset_time_stamp.
        // An insert that repeats either value is rejected by the database.
        return Arrays.asList(Keys.PASSWORD_RESET_REQUESTS_RESET_TIME_STAMP_KEY, Keys.PASSWORD_RESET_REQUESTS_TOKEN_KEY);
    }

    @Override
    public PasswordResetRequests as(String alias) {
        // Aliasing wraps this reference, so the alias keeps the same columns and keys.
        return new PasswordResetRequests(DSL.name(alias), this);
    }

    @Override
    public PasswordResetRequests as(Name alias) {
        return new PasswordResetRequests(alias, this);
    }

    @Override
    public PasswordResetRequests as(Table<?> alias) {
        return new PasswordResetRequests(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public PasswordResetRequests rename(String name) {
        // Passing aliased as null gives an unaliased table under the new name.
        return new PasswordResetRequests(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public PasswordResetRequests rename(Name name) {
        return new PasswordResetRequests(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public PasswordResetRequests rename(Table<?> name) {
        return new PasswordResetRequests(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public PasswordResetRequests where(Condition condition) {
        // Keeps the current name. The source is carried only when aliased; the condition becomes
        // the filter of the derived table.
        return new PasswordResetRequests(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public PasswordResetRequests where(Collection<? extends Condition> conditions) {
        // All conditions are joined with AND.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public PasswordResetRequests where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public PasswordResetRequests where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public PasswordResetRequests where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public PasswordResetRequests where(String condition) {
        // The string is placed into the SQL verbatim. Values belong in the binds overload.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public PasswordResetRequests where(String condition, Object... binds) {
        // The binds fill the ? placeholders in order as bind values.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public PasswordResetRequests where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public PasswordResetRequests whereExists(Select<?> select) {
        // A row is kept only when the subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public PasswordResetRequests whereNotExists(Select<?> select) {
        // A row is kept only when the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
