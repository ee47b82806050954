package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.UsageDashboardRecord;

import java.time.LocalDate;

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
 * Reference to the materialized view public.usage_dashboard, with one row of usage counts per
 * workspace and user name. No primary key, unique key, index or foreign key is declared, so
 * records have no key and there are no implicit-join paths. All columns are nullable.
 */
public class UsageDashboard extends TableImpl<UsageDashboardRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.usage_dashboard</code>
     */
    public static final UsageDashboard USAGE_DASHBOARD = new UsageDashboard();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<UsageDashboardRecord> getRecordType() {
        return UsageDashboardRecord.class;
    }

    /**
     * The column <code>public.usage_dashboard.workspace_name</code>.
     */
    public final TableField<UsageDashboardRecord, String> WORKSPACE_NAME = createField(DSL.name("workspace_name"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.usage_dashboard.workspace_id</code>.
     */
    public final TableField<UsageDashboardRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.usage_dashboard.user_name</code>.
     */
    public final TableField<UsageDashboardRecord, String> USER_NAME = createField(DSL.name("user_name"), SQLDataType.VARCHAR(160), this, "");

    /**
     * The column <code>public.usage_dashboard.last_seen</code>.
     */
    public final TableField<UsageDashboardRecord, LocalDate> LAST_SEEN = createField(DSL.name("last_seen"), SQLDataType.LOCALDATE, this, "");

    /**
     * The column <code>public.usage_dashboard.sign_ins</code>.
     */
    public final TableField<UsageDashboardRecord, Long> SIGN_INS = createField(DSL.name("sign_ins"), SQLDataType.BIGINT, this, "");

    /**
     * The column <code>public.usage_dashboard.files_uploaded</code>.
     */
    public final TableField<UsageDashboardRecord, Long> FILES_UPLOADED = createField(DSL.name("files_uploaded"), SQLDataType.BIGINT, this, "");

    /**
     * The column <code>public.usage_dashboard.num_docs_compared</code>.
     */
    public final TableField<UsageDashboardRecord, Long> NUM_DOCS_COMPARED = createField(DSL.name("num_docs_compared"), SQLDataType.BIGINT, this, "");

    /**
     * The column <code>public.usage_dashboard.num_excel_compared</code>.
     */
    public final TableField<UsageDashboardRecord, Long> NUM_EXCEL_COMPARED = createField(DSL.name("num_excel_compared"), SQLDataType.BIGINT, this, "");

    /**
     * The column <code>public.usage_dashboard.simple_shred</code>.
     */
    public final TableField<UsageDashboardRecord, Long> SIMPLE_SHRED = createField(DSL.name("simple_shred"), SQLDataType.BIGINT, this, "");

    /**
     * The column <code>public.usage_dashboard.category_shred</code>.
     */
    public final TableField<UsageDashboardRecord, Long> CATEGORY_SHRED = createField(DSL.name("category_shred"), SQLDataType.BIGINT, this, "");

    /**
     * The column <code>public.usage_dashboard.acronym_reports</code>.
     */
    public final TableField<UsageDashboardRecord, Long> ACRONYM_REPORTS = createField(DSL.name("acronym_reports"), SQLDataType.BIGINT, this, "");

    /**
     * The column <code>public.usage_dashboard.annotated_docs_gen</code>.
     */
    public final TableField<UsageDashboardRecord, Long> ANNOTATED_DOCS_GEN = createField(DSL.name("annotated_docs_gen"), SQLDataType.BIGINT, this, "");

    /**
     * The column
     * <code>public.usage_dashboard.dictionary_search_export</code>.
     */
    public final TableField<UsageDashboardRecord, Long> DICTIONARY_SEARCH_EXPORT = createField(DSL.name("dictionary_search_export"), SQLDataType.BIGINT, this, "");

    /**
     * The column <code>public.usage_dashboard.discovery_export</code>.
     */
    public final TableField<UsageDashboardRecord, Long> DISCOVERY_EXPORT = createField(DSL.name("discovery_export"), SQLDataType.BIGINT, this, "");

    /**
     * The column <code>public.usage_dashboard.read_pdf_export</code>.
     */
    public final TableField<UsageDashboardRecord, Long> READ_PDF_EXPORT = createField(DSL.name("read_pdf_export"), SQLDataType.BIGINT, this, "");

    /**
     * The column <code>public.usage_dashboard.read_excel_export</code>.
     */
    public final TableField<UsageDashboardRecord, Long> READ_EXCEL_EXPORT = createField(DSL.name("read_excel_export"), SQLDataType.BIGINT, this, "");

    /**
     * The column <code>public.usage_dashboard.dictionary_created</code>.
     */
    public final TableField<UsageDashboardRecord, Long> DICTIONARY_CREATED = createField(DSL.name("dictionary_created"), SQLDataType.BIGINT, this, "");

    /**
     * The column <code>public.usage_dashboard.dictionary_edited</code>.
     */
    public final TableField<UsageDashboardRecord, Long> DICTIONARY_EDITED = createField(DSL.name("dictionary_edited"), SQLDataType.BIGINT, this, "");

    /**
     * The column
     * <code>public.usage_dashboard.created_discovery_snapshots</code>.
     */
    public final TableField<UsageDashboardRecord, Long> CREATED_DISCOVERY_SNAPSHOTS = createField(DSL.name("created_discovery_snapshots"), SQLDataType.BIGINT, this, "");

    /**
     * The column
     * <code>public.usage_dashboard.deleted_discovery_snapshots</code>.
     */
    public final TableField<UsageDashboardRecord, Long> DELETED_DISCOVERY_SNAPSHOTS = createField(DSL.name("deleted_discovery_snapshots"), SQLDataType.BIGINT, this, "");

    private UsageDashboard(Name alias, Table<UsageDashboardRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private UsageDashboard(Name alias, Table<UsageDashboardRecord> aliased, Field<?>[] parameters, Condition where) {
        // TableOptions.materializedView() marks this as a materialized view. Its rows are a stored
        // snapshot, so they lag behind the source tables until the view is refreshed.
        super(alias, null, aliased, (Field<?>[]) parameters, DSL.comment(""), TableOptions.materializedView(), where);
    }

    /**
     * Create an aliased <code>public.usage_dashboard</code> table reference
     */
    public UsageDashboard(String alias) {
        // The alias is wrapped as a Name and tied to the shared USAGE_DASHBOARD instance.
        this(DSL.name(alias), USAGE_DASHBOARD);
    }

    /**
     * Create an aliased <code>public.usage_dashboard</code> table reference
     */
    public UsageDashboard(Name alias) {
        this(alias, USAGE_DASHBOARD);
    }

    /**
     * Create a <code>public.usage_dashboard</code> table reference
     */
    public UsageDashboard() {
        // A null aliased table makes this the base reference named usage_dashboard in schema
        // public.
        this(DSL.name("usage_dashboard"), null);
    }

    @Override
    public Schema getSchema() {
        // Aliased references render without a schema. The base reference renders as
        // public.usage_dashboard.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public UsageDashboard as(String alias) {
        return new UsageDashboard(DSL.name(alias), this);
    }

    @Override
    public UsageDashboard as(Name alias) {
        return new UsageDashboard(alias, this);
    }

    @Override
    public UsageDashboard as(Table<?> alias) {
        return new UsageDashboard(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public UsageDashboard rename(String name) {
        // Renaming drops any alias link and yields a base reference under the new name.
        return new UsageDashboard(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public UsageDashboard rename(Name name) {
        return new UsageDashboard(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public UsageDashboard rename(Table<?> name) {
        return new UsageDashboard(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public UsageDashboard where(Condition condition) {
        // The derived reference keeps the current name. It stays bound to this instance only when
        // this is an alias, and otherwise derives from the base view.
        return new UsageDashboard(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public UsageDashboard where(java.util.Collection<? extends Condition> conditions) {
        // The conditions are combined with AND. An empty collection gives jOOQ's no-op condition
        // and filters nothing.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public UsageDashboard where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public UsageDashboard where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public UsageDashboard where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public UsageDashboard where(String condition) {
        // The plain SQL text is inserted unchanged, so any values belong in the binds or parts
        // overloads.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public UsageDashboard where(String condition, Object... binds) {
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public UsageDashboard where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public UsageDashboard whereExists(Select<?> select) {
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public UsageDashboard whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
