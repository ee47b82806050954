package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.OpportunitySearchIngestLogRecord;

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
 * Table definition for public.opportunity_search_ingest_log. It declares a primary key but no
 * identity, indexes or foreign keys, so it has no join paths.
 */
public class OpportunitySearchIngestLog extends TableImpl<OpportunitySearchIngestLogRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.opportunity_search_ingest_log</code>
     */
    public static final OpportunitySearchIngestLog OPPORTUNITY_SEARCH_INGEST_LOG = new OpportunitySearchIngestLog();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<OpportunitySearchIngestLogRecord> getRecordType() {
        return OpportunitySearchIngestLogRecord.class;
    }

    /**
     * The column <code>public.opportunity_search_ingest_log.source_file</code>.
     */
    public final TableField<OpportunitySearchIngestLogRecord, String> SOURCE_FILE = createField(DSL.name("source_file"), SQLDataType.VARCHAR(255).nullable(false), this, "");

    /**
     * The column <code>public.opportunity_search_ingest_log.sha256</code>.
     */
    public final TableField<OpportunitySearchIngestLogRecord, String> SHA256 = createField(DSL.name("sha256"), SQLDataType.VARCHAR(128).nullable(false), this, "");

    /**
     * The column <code>public.opportunity_search_ingest_log.ingested_at</code>.
     */
    public final TableField<OpportunitySearchIngestLogRecord, OffsetDateTime> INGESTED_AT = createField(DSL.name("ingested_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("now()"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    /**
     * This is shorthand for an alias or plain table with no parameters and no filter.
     */
    private OpportunitySearchIngestLog(Name alias, Table<OpportunitySearchIngestLogRecord> aliased) {
        this(alias, aliased, null, null);
    }

    private OpportunitySearchIngestLog(Name alias, Table<OpportunitySearchIngestLogRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.opportunity_search_ingest_log</code> table reference
     */
    public OpportunitySearchIngestLog(String alias) {
        this(DSL.name(alias), OPPORTUNITY_SEARCH_INGEST_LOG);
    }

    /**
     * Create an aliased <code>public.opportunity_search_ingest_log</code> table reference
     */
    public OpportunitySearchIngestLog(Name alias) {
        this(alias, OPPORTUNITY_SEARCH_INGEST_LOG);
    }

    /**
     * Create a <code>public.opportunity_search_ingest_log</code> table reference
     */
    public OpportunitySearchIngestLog() {
        // This builds the unaliased table. The aliased argument is null, which is what makes
        // getSchema return PUBLIC.
        this(DSL.name("opportunity_search_ingest_log"), null);
    }

    @Override
    public Schema getSchema() {
        // An aliased reference has no schema and renders by its alias. The unaliased table is
        // qualified with PUBLIC.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public UniqueKey<OpportunitySearchIngestLogRecord> getPrimaryKey() {
        return Keys.OPPORTUNITY_SEARCH_INGEST_LOG_PKEY;
    }

    @Override
    public OpportunitySearchIngestLog as(String alias) {
        return new OpportunitySearchIngestLog(DSL.name(alias), this);
    }

    @Override
    public OpportunitySearchIngestLog as(Name alias) {
        return new OpportunitySearchIngestLog(alias, this);
    }

    @Override
    public OpportunitySearchIngestLog as(Table<?> alias) {
        return new OpportunitySearchIngestLog(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunitySearchIngestLog rename(String name) {
        // The result is a separate unaliased table under the new name, not an alias of this one.
        return new OpportunitySearchIngestLog(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunitySearchIngestLog rename(Name name) {
        return new OpportunitySearchIngestLog(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunitySearchIngestLog rename(Table<?> name) {
        return new OpportunitySearchIngestLog(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunitySearchIngestLog where(Condition condition) {
        // Only an aliased instance passes itself on, so the filter applies over the alias. The
        // base table is filtered under its own name.
        return new OpportunitySearchIngestLog(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunitySearchIngestLog where(Collection<? extends Condition> conditions) {
        // The conditions are joined with AND. An empty collection leaves the rows unfiltered.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunitySearchIngestLog where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunitySearchIngestLog where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunitySearchIngestLog where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunitySearchIngestLog where(String condition) {
        // The text is inserted into the SQL unchanged.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunitySearchIngestLog where(String condition, Object... binds) {
        // The binds fill the placeholders in the condition text in order, so their count must
        // match.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunitySearchIngestLog where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunitySearchIngestLog whereExists(Select<?> select) {
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunitySearchIngestLog whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
