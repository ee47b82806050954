/*
 * Describes the vt_insights_records table of the public schema to jOOQ, so queries can use typed
 * Java fields for its columns, primary key, index and check instead of SQL strings. The shared
 * instance VT_INSIGHTS_RECORDS stands for the table itself. The as, rename and where methods each
 * build a new instance that aliases it, carries a new name or adds a filter, leaving the receiver
 * unchanged. Every column except store_date is declared not null, and id is an identity column
 * whose value the database supplies.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.VtInsightsRecordsRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jooq.Check;
import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.Identity;
import org.jooq.Index;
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
import org.jooq.impl.Internal;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * The this-escape warning is expected here: each column initializer hands `this` to createField
 * while the object is still being constructed.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class VtInsightsRecords extends TableImpl<VtInsightsRecordsRecord> {

    // Fixed serial id for this Serializable table reference.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>vt_insights_records</code>
     */
    public static final VtInsightsRecords VT_INSIGHTS_RECORDS = new VtInsightsRecords();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<VtInsightsRecordsRecord> getRecordType() {
        // Tells jOOQ which record class to create for each row fetched from this table.
        return VtInsightsRecordsRecord.class;
    }

    /**
     * The column <code>vt_insights_records.id</code>.
     */
    public final TableField<VtInsightsRecordsRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>vt_insights_records.username</code>.
     */
    public final TableField<VtInsightsRecordsRecord, String> USERNAME = createField(DSL.name("username"), SQLDataType.CLOB.nullable(false), this, "");

    /**
     * The column <code>vt_insights_records.workspace_id</code>.
     */
    public final TableField<VtInsightsRecordsRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>vt_insights_records.document_id</code>.
     */
    public final TableField<VtInsightsRecordsRecord, Integer> DOCUMENT_ID = createField(DSL.name("document_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>vt_insights_records.document_name</code>.
     */
    public final TableField<VtInsightsRecordsRecord, String> DOCUMENT_NAME = createField(DSL.name("document_name"), SQLDataType.CLOB.nullable(false), this, "");

    /**
     * The column <code>vt_insights_records.event_type</code>.
     */
    public final TableField<VtInsightsRecordsRecord, String> EVENT_TYPE = createField(DSL.name("event_type"), SQLDataType.CLOB.nullable(false), this, "");

    /**
     * The column <code>vt_insights_records.statistics</code>.
     */
    public final TableField<VtInsightsRecordsRecord, String> STATISTICS = createField(DSL.name("statistics"), SQLDataType.CLOB.nullable(false), this, "");

    /**
     * The column <code>vt_insights_records.doc_type</code>.
     */
    public final TableField<VtInsightsRecordsRecord, String> DOC_TYPE = createField(DSL.name("doc_type"), SQLDataType.CLOB.nullable(false), this, "");

    /**
     * The column <code>vt_insights_records.language_detected</code>.
     */
    public final TableField<VtInsightsRecordsRecord, String> LANGUAGE_DETECTED = createField(DSL.name("language_detected"), SQLDataType.CLOB.nullable(false), this, "");

    /**
     * The column <code>vt_insights_records.store_date</code>.
     */
    public final TableField<VtInsightsRecordsRecord, LocalDateTime> STORE_DATE = createField(DSL.name("store_date"), SQLDataType.LOCALDATETIME(6), this, "");

    // Shared by the alias constructors and as(). A null aliased table gives a plain table with the
    // given name, while a non-null one makes the name an alias for that table.
    private VtInsightsRecords(Name alias, Table<VtInsightsRecordsRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // Every other constructor ends here. A non-null where condition turns the reference into a
    // derived table filtered by it, and the table comment is always empty.
    private VtInsightsRecords(Name alias, Table<VtInsightsRecordsRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>vt_insights_records</code> table reference
     */
    public VtInsightsRecords(String alias) {
        // For example, new VtInsightsRecords("v") names the shared instance as its source, so it
        // renders as vt_insights_records aliased to v.
        this(DSL.name(alias), VT_INSIGHTS_RECORDS);
    }

    /**
     * Create an aliased <code>vt_insights_records</code> table reference
     */
    public VtInsightsRecords(Name alias) {
        this(alias, VT_INSIGHTS_RECORDS);
    }

    /**
     * Create a <code>vt_insights_records</code> table reference
     */
    public VtInsightsRecords() {
        // Uses the real table name with no aliased source. This is how the shared instance itself
        // is built.
        this(DSL.name("vt_insights_records"), null);
    }

    @Override
    public Schema getSchema() {
        // An aliased reference reports no schema, so its alias is rendered unqualified, while the
        // plain table belongs to the public schema.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Reports the workspace_id index from the shared Indexes holder as part of this table's
        // metadata.
        return Arrays.asList(Indexes.VT_INSIGHTS_RECORDS_WORKSPACE_ID_IDX);
    }

    @Override
    public Identity<VtInsightsRecordsRecord, Integer> getIdentity() {
        // Narrows the inherited identity to Integer. The cast matches id, the only column declared
        // with identity(true).
        return (Identity<VtInsightsRecordsRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<VtInsightsRecordsRecord> getPrimaryKey() {
        // The primary key comes from the shared Keys holder under the constant name shown.
        return Keys.VT_DASHBOARD_DOCUMENT_STATS_PKEY;
    }

    @Override
    public List<Check<VtInsightsRecordsRecord>> getChecks() {
        // Describes a check named check_event_types that allows event_type to be only 'upload' or
        // 're-analysis'. The final true marks the check as enforced.
        return Arrays.asList(
            Internal.createCheck(this, DSL.name("check_event_types"), "(((event_type = 'upload'::text) OR (event_type = 're-analysis'::text)))", true)
        );
    }

    @Override
    public VtInsightsRecords as(String alias) {
        // Passes this rather than the shared instance, so aliasing an already aliased or filtered
        // reference keeps that reference as its source.
        return new VtInsightsRecords(DSL.name(alias), this);
    }

    @Override
    public VtInsightsRecords as(Name alias) {
        return new VtInsightsRecords(alias, this);
    }

    @Override
    public VtInsightsRecords as(Table<?> alias) {
        // Only the qualified name of the given table is taken as the alias. Its columns play no
        // part.
        return new VtInsightsRecords(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public VtInsightsRecords rename(String name) {
        // Passes no aliased source, so the result is a plain table under the new name, not an
        // alias of this one. For example, rename("archive") refers to a table named archive with
        // these same columns.
        return new VtInsightsRecords(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public VtInsightsRecords rename(Name name) {
        return new VtInsightsRecords(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public VtInsightsRecords rename(Table<?> name) {
        return new VtInsightsRecords(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public VtInsightsRecords where(Condition condition) {
        // Keeps this reference's name. An aliased reference is passed as the source so the alias
        // survives, while an unaliased one gets a null source.
        return new VtInsightsRecords(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public VtInsightsRecords where(Collection<? extends Condition> conditions) {
        // All given conditions are joined with AND and handed to the single-condition where.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public VtInsightsRecords where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public VtInsightsRecords where(Field<Boolean> condition) {
        // Wraps a boolean field, such as a boolean column, so it can serve directly as the filter.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @PlainSQL
    @Override
    public VtInsightsRecords where(SQL condition) {
        // The SQL object's text goes into the query as it stands.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @PlainSQL
    @Override
    public VtInsightsRecords where(String condition) {
        // The string is placed into the SQL as written, with no bind values.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @PlainSQL
    @Override
    public VtInsightsRecords where(String condition, Object... binds) {
        // Placeholders in the text are filled from binds as bind values instead of being written
        // into the SQL text.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @PlainSQL
    @Override
    public VtInsightsRecords where(String condition, QueryPart... parts) {
        // Numbered placeholders such as {0} in the text are replaced, in order, by the rendered
        // query parts.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public VtInsightsRecords whereExists(Select<?> select) {
        // Keeps only rows for which the given subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public VtInsightsRecords whereNotExists(Select<?> select) {
        // The opposite of whereExists: keeps only rows for which the subquery returns no row.
        return where(DSL.notExists(select));
    }
}
