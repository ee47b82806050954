/*
 * Describes the public.inbound_email_settings table to jOOQ. Its columns are a bigint identity id,
 * on/off flags, mailbox connection fields, audit timestamps and user names, and columns prefixed
 * graph_ plus a sharepoint_url. The shared INBOUND_EMAIL_SETTINGS instance is the base reference,
 * and as, rename and where each return a new object instead of changing the one they are called
 * on. Several columns carry database defaults: enabled, accept_unregistered and
 * graph_certificate_auth default to false, protocol to 'IMAP', and created_at and updated_at to
 * CURRENT_TIMESTAMP, so an insert that leaves them out gets those values from the database. Apart
 * from its primary key and identity, it declares no keys, indexes or join paths of its own.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.InboundEmailSettingsRecord;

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

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class InboundEmailSettings extends TableImpl<InboundEmailSettingsRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.inbound_email_settings</code>
     */
    public static final InboundEmailSettings INBOUND_EMAIL_SETTINGS = new InboundEmailSettings();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<InboundEmailSettingsRecord> getRecordType() {
        // Rows read through this table are typed as InboundEmailSettingsRecord, which carries the
        // columns declared below.
        return InboundEmailSettingsRecord.class;
    }

    /**
     * The column <code>public.inbound_email_settings.id</code>.
     */
    public final TableField<InboundEmailSettingsRecord, Long> ID = createField(DSL.name("id"), SQLDataType.BIGINT.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.inbound_email_settings.enabled</code>.
     */
    public final TableField<InboundEmailSettingsRecord, Boolean> ENABLED = createField(DSL.name("enabled"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>public.inbound_email_settings.protocol</code>.
     */
    public final TableField<InboundEmailSettingsRecord, String> PROTOCOL = createField(DSL.name("protocol"), SQLDataType.VARCHAR(10).nullable(false).defaultValue(DSL.field(DSL.raw("'IMAP'::character varying"), SQLDataType.VARCHAR)), this, "");

    /**
     * The column <code>public.inbound_email_settings.server_name</code>.
     */
    public final TableField<InboundEmailSettingsRecord, String> SERVER_NAME = createField(DSL.name("server_name"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.inbound_email_settings.mailbox_username</code>.
     */
    public final TableField<InboundEmailSettingsRecord, String> MAILBOX_USERNAME = createField(DSL.name("mailbox_username"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.inbound_email_settings.password</code>.
     */
    public final TableField<InboundEmailSettingsRecord, String> PASSWORD = createField(DSL.name("password"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.inbound_email_settings.port</code>.
     */
    public final TableField<InboundEmailSettingsRecord, Integer> PORT = createField(DSL.name("port"), SQLDataType.INTEGER, this, "");

    /**
     * The column
     * <code>public.inbound_email_settings.accept_unregistered</code>.
     */
    public final TableField<InboundEmailSettingsRecord, Boolean> ACCEPT_UNREGISTERED = createField(DSL.name("accept_unregistered"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>public.inbound_email_settings.created_at</code>.
     */
    public final TableField<InboundEmailSettingsRecord, LocalDateTime> CREATED_AT = createField(DSL.name("created_at"), SQLDataType.LOCALDATETIME(6).nullable(false).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.LOCALDATETIME)), this, "");

    /**
     * The column <code>public.inbound_email_settings.updated_at</code>.
     */
    public final TableField<InboundEmailSettingsRecord, LocalDateTime> UPDATED_AT = createField(DSL.name("updated_at"), SQLDataType.LOCALDATETIME(6).nullable(false).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.LOCALDATETIME)), this, "");

    /**
     * The column <code>public.inbound_email_settings.created_by</code>.
     */
    public final TableField<InboundEmailSettingsRecord, String> CREATED_BY = createField(DSL.name("created_by"), SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>public.inbound_email_settings.updated_by</code>.
     */
    public final TableField<InboundEmailSettingsRecord, String> UPDATED_BY = createField(DSL.name("updated_by"), SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>public.inbound_email_settings.graph_tenant</code>.
     */
    public final TableField<InboundEmailSettingsRecord, String> GRAPH_TENANT = createField(DSL.name("graph_tenant"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.inbound_email_settings.graph_client_id</code>.
     */
    public final TableField<InboundEmailSettingsRecord, String> GRAPH_CLIENT_ID = createField(DSL.name("graph_client_id"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column
     * <code>public.inbound_email_settings.graph_certificate_auth</code>.
     */
    public final TableField<InboundEmailSettingsRecord, Boolean> GRAPH_CERTIFICATE_AUTH = createField(DSL.name("graph_certificate_auth"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column
     * <code>public.inbound_email_settings.graph_pfx_password</code>.
     */
    public final TableField<InboundEmailSettingsRecord, String> GRAPH_PFX_PASSWORD = createField(DSL.name("graph_pfx_password"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.inbound_email_settings.graph_pfx_cert</code>.
     */
    public final TableField<InboundEmailSettingsRecord, byte[]> GRAPH_PFX_CERT = createField(DSL.name("graph_pfx_cert"), SQLDataType.BLOB, this, "");

    /**
     * The column <code>public.inbound_email_settings.sharepoint_url</code>.
     */
    public final TableField<InboundEmailSettingsRecord, String> SHAREPOINT_URL = createField(DSL.name("sharepoint_url"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.inbound_email_settings.graph_url</code>.
     */
    public final TableField<InboundEmailSettingsRecord, String> GRAPH_URL = createField(DSL.name("graph_url"), SQLDataType.VARCHAR(255), this, "");

    // Alias constructor with no table parameters and no where condition; aliased is the table this
    // one stands for, or null for a base table.
    private InboundEmailSettings(Name alias, Table<InboundEmailSettingsRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private InboundEmailSettings(Name alias, Table<InboundEmailSettingsRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema is passed as null and supplied by getSchema instead. Every instance gets the
        // same empty comment and plain table options.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.inbound_email_settings</code> table
     * reference
     */
    public InboundEmailSettings(String alias) {
        // Alias of the shared base instance; for example, new InboundEmailSettings("s") refers to
        // inbound_email_settings by the name s.
        this(DSL.name(alias), INBOUND_EMAIL_SETTINGS);
    }

    /**
     * Create an aliased <code>public.inbound_email_settings</code> table
     * reference
     */
    public InboundEmailSettings(Name alias) {
        // Same as the String form, for a Name that has already been built.
        this(alias, INBOUND_EMAIL_SETTINGS);
    }

    /**
     * Create a <code>public.inbound_email_settings</code> table reference
     */
    public InboundEmailSettings() {
        // No aliased table, so this is the base table itself; INBOUND_EMAIL_SETTINGS is created
        // this way.
        this(DSL.name("inbound_email_settings"), null);
    }

    @Override
    public Schema getSchema() {
        // An alias reports no schema, while the base table and renamed copies, whose aliased table
        // is null, report PUBLIC.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public Identity<InboundEmailSettingsRecord, Long> getIdentity() {
        // Narrows the identity type to Long, matching ID, the only column marked identity(true).
        // ID is BIGINT here, unlike the INTEGER id of folders.
        return (Identity<InboundEmailSettingsRecord, Long>) super.getIdentity();
    }

    @Override
    public UniqueKey<InboundEmailSettingsRecord> getPrimaryKey() {
        // The only key this table declares.
        return Keys.INBOUND_EMAIL_SETTINGS_PKEY;
    }

    @Override
    public InboundEmailSettings as(String alias) {
        // Each as overload wraps this instance as the aliased table under the new name, so
        // aliasing an alias points back at that alias.
        return new InboundEmailSettings(DSL.name(alias), this);
    }

    @Override
    public InboundEmailSettings as(Name alias) {
        return new InboundEmailSettings(alias, this);
    }

    @Override
    public InboundEmailSettings as(Table<?> alias) {
        // Only the qualified name of the given table is used; nothing else from it carries over.
        return new InboundEmailSettings(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public InboundEmailSettings rename(String name) {
        // Unlike as, rename passes null as aliased. The result is a base table under another name
        // that still reports the PUBLIC schema.
        return new InboundEmailSettings(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public InboundEmailSettings rename(Name name) {
        // Same as the String form, for a Name that has already been built.
        return new InboundEmailSettings(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public InboundEmailSettings rename(Table<?> name) {
        // Takes just the qualified name of the given table as the new name.
        return new InboundEmailSettings(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public InboundEmailSettings where(Condition condition) {
        // Keeps the current name and stores condition. An aliased instance stays the source, while
        // a base table is rebuilt with aliased null. For example,
        // INBOUND_EMAIL_SETTINGS.where(INBOUND_EMAIL_SETTINGS.ENABLED.isTrue()) limits the table
        // to enabled rows.
        return new InboundEmailSettings(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public InboundEmailSettings where(Collection<? extends Condition> conditions) {
        // All conditions are joined with AND before being passed to where(Condition).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public InboundEmailSettings where(Condition... conditions) {
        // Varargs form of the same AND combination.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public InboundEmailSettings where(Field<Boolean> condition) {
        // A Boolean column can serve directly; for example, passing ACCEPT_UNREGISTERED keeps rows
        // where that flag is true.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public InboundEmailSettings where(SQL condition) {
        // Plain SQL is placed into the query text as written, without jOOQ checking it.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public InboundEmailSettings where(String condition) {
        // The string is treated as plain SQL, in the same way as the SQL overload.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public InboundEmailSettings where(String condition, Object... binds) {
        // binds are sent as bind values for the ? placeholders in condition.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public InboundEmailSettings where(String condition, QueryPart... parts) {
        // parts replace the {0}, {1}... placeholders in condition.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public InboundEmailSettings whereExists(Select<?> select) {
        // Keeps rows for which the subquery returns at least one row; any link to this table must
        // be written into the select.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public InboundEmailSettings whereNotExists(Select<?> select) {
        // Opposite of whereExists: keeps rows for which the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
