package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.SamGovIngestStateRecord;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jooq.Check;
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
import org.jooq.impl.Internal;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * Singleton state row (id checked = 1) for the SAM.gov ingest.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class SamGovIngestState extends TableImpl<SamGovIngestStateRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.sam_gov_ingest_state</code>
     */
    public static final SamGovIngestState SAM_GOV_INGEST_STATE = new SamGovIngestState();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<SamGovIngestStateRecord> getRecordType() {
        return SamGovIngestStateRecord.class;
    }

    /**
     * The column <code>public.sam_gov_ingest_state.id</code>.
     */
    public final TableField<SamGovIngestStateRecord, Short> ID = createField(DSL.name("id"), SQLDataType.SMALLINT.nullable(false).defaultValue(DSL.field(DSL.raw("1"), SQLDataType.SMALLINT)), this, "");

    /**
     * The column <code>public.sam_gov_ingest_state.last_ingested_sam_dataset_date</code>.
     */
    public final TableField<SamGovIngestStateRecord, LocalDate> LAST_INGESTED_SAM_DATASET_DATE = createField(DSL.name("last_ingested_sam_dataset_date"), SQLDataType.LOCALDATE, this, "");

    /**
     * The column <code>public.sam_gov_ingest_state.updated_at</code>.
     */
    public final TableField<SamGovIngestStateRecord, LocalDateTime> UPDATED_AT = createField(DSL.name("updated_at"), SQLDataType.LOCALDATETIME(6).nullable(false).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.LOCALDATETIME)), this, "");

    /**
     * The column <code>public.sam_gov_ingest_state.updated_by</code>.
     */
    public final TableField<SamGovIngestStateRecord, String> UPDATED_BY = createField(DSL.name("updated_by"), SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>public.sam_gov_ingest_state.last_rejected_at</code>.
     */
    public final TableField<SamGovIngestStateRecord, LocalDateTime> LAST_REJECTED_AT = createField(DSL.name("last_rejected_at"), SQLDataType.LOCALDATETIME(6), this, "");

    /**
     * The column <code>public.sam_gov_ingest_state.last_rejection_reason</code>.
     */
    public final TableField<SamGovIngestStateRecord, String> LAST_REJECTION_REASON = createField(DSL.name("last_rejection_reason"), SQLDataType.VARCHAR(255), this, "");

    private SamGovIngestState(Name alias, Table<SamGovIngestStateRecord> aliased) {
        // Null parameters and a null condition make a plain table reference rather than a filtered
        // derived table.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private SamGovIngestState(Name alias, Table<SamGovIngestStateRecord> aliased, Field<?>[] parameters, Condition where) {
        // The null second argument leaves the schema unbound here; getSchema decides whether it is
        // rendered. The comment is empty and the options are those of a plain table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.sam_gov_ingest_state</code> table reference
     */
    public SamGovIngestState(String alias) {
        // Wraps the reference instance, so the table renders as sam_gov_ingest_state under the
        // given alias.
        this(DSL.name(alias), SAM_GOV_INGEST_STATE);
    }

    /**
     * Create an aliased <code>public.sam_gov_ingest_state</code> table reference
     */
    public SamGovIngestState(Name alias) {
        this(alias, SAM_GOV_INGEST_STATE);
    }

    /**
     * Create a <code>public.sam_gov_ingest_state</code> table reference
     */
    public SamGovIngestState() {
        // A null aliased table marks this as the base table itself rather than an alias.
        this(DSL.name("sam_gov_ingest_state"), null);
    }

    @Override
    public Schema getSchema() {
        // Aliased references report no schema, so the alias is rendered without a public prefix.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public UniqueKey<SamGovIngestStateRecord> getPrimaryKey() {
        // Declares the primary key of the table, so jOOQ knows which key identifies the row for
        // updates and stores.
        return Keys.SAM_GOV_INGEST_STATE_PKEY;
    }

    @Override
    public List<Check<SamGovIngestStateRecord>> getChecks() {
        // The check admits only id = 1, which is also the column default. An insert that leaves id
        // out passes the check, and any other id is rejected by the database. The last argument
        // marks the check as enforced.
        return Arrays.asList(
            Internal.createCheck(this, DSL.name("sam_gov_ingest_state_singleton"), "((id = 1))", true)
        );
    }

    @Override
    public SamGovIngestState as(String alias) {
        return new SamGovIngestState(DSL.name(alias), this);
    }

    @Override
    public SamGovIngestState as(Name alias) {
        return new SamGovIngestState(alias, this);
    }

    @Override
    public SamGovIngestState as(Table<?> alias) {
        return new SamGovIngestState(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public SamGovIngestState rename(String name) {
        // Rename passes null as the aliased table. The result is a new base table under the new
        // name, not an alias of this one.
        return new SamGovIngestState(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public SamGovIngestState rename(Name name) {
        return new SamGovIngestState(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public SamGovIngestState rename(Table<?> name) {
        return new SamGovIngestState(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SamGovIngestState where(Condition condition) {
        // Keeps the current name. If this reference is aliased, the filtered table wraps it so the
        // alias stays. Otherwise it filters the base table directly.
        return new SamGovIngestState(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SamGovIngestState where(Collection<? extends Condition> conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SamGovIngestState where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SamGovIngestState where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public SamGovIngestState where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public SamGovIngestState where(String condition) {
        // Plain SQL text goes into the query as written. Values belong in the binds overload, not
        // concatenated into the string.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public SamGovIngestState where(String condition, Object... binds) {
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public SamGovIngestState where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SamGovIngestState whereExists(Select<?> select) {
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SamGovIngestState whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
