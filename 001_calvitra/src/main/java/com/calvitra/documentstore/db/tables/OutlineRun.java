package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.OutlineRunRecord;

import java.math.BigDecimal;
import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.Identity;
import org.jooq.Index;
import org.jooq.JSONB;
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
 * Only id, proposal_outline_id, workspace_id, run_trigger and started_at are NOT NULL. A row can
 * therefore be inserted with just those set, leaving outcome, timings, counts and tokens null.
 * started_at defaults to now(), which in PostgreSQL is the start time of the inserting
 * transaction. Text columns are capped at 30 characters for run_trigger, 20 for outcome, 30 for
 * failed_stage and 60 for error_code, and PostgreSQL rejects longer values. coverage_ratio is
 * NUMERIC(5,4): it holds four decimals up to 9.9999, so 0.87315 is stored as 0.8732 and 10 fails
 * with a numeric overflow.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class OutlineRun extends TableImpl<OutlineRunRecord> {

    // Table objects are Serializable. This class keeps no cached join paths, so nothing has to be
    // rebuilt after deserialization.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.outline_run</code>
     */
    public static final OutlineRun OUTLINE_RUN = new OutlineRun();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<OutlineRunRecord> getRecordType() {
        return OutlineRunRecord.class;
    }

    /**
     * The column <code>public.outline_run.id</code>.
     */
    public final TableField<OutlineRunRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.outline_run.proposal_outline_id</code>.
     */
    public final TableField<OutlineRunRecord, Integer> PROPOSAL_OUTLINE_ID = createField(DSL.name("proposal_outline_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.outline_run.workspace_id</code>.
     */
    public final TableField<OutlineRunRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.outline_run.run_trigger</code>.
     */
    public final TableField<OutlineRunRecord, String> RUN_TRIGGER = createField(DSL.name("run_trigger"), SQLDataType.VARCHAR(30).nullable(false), this, "");

    /**
     * The column <code>public.outline_run.started_at</code>.
     */
    public final TableField<OutlineRunRecord, OffsetDateTime> STARTED_AT = createField(DSL.name("started_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("now()"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    /**
     * The column <code>public.outline_run.finished_at</code>.
     */
    public final TableField<OutlineRunRecord, OffsetDateTime> FINISHED_AT = createField(DSL.name("finished_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>public.outline_run.outcome</code>.
     */
    public final TableField<OutlineRunRecord, String> OUTCOME = createField(DSL.name("outcome"), SQLDataType.VARCHAR(20), this, "");

    /**
     * The column <code>public.outline_run.failed_stage</code>.
     */
    public final TableField<OutlineRunRecord, String> FAILED_STAGE = createField(DSL.name("failed_stage"), SQLDataType.VARCHAR(30), this, "");

    /**
     * The column <code>public.outline_run.error_code</code>.
     */
    public final TableField<OutlineRunRecord, String> ERROR_CODE = createField(DSL.name("error_code"), SQLDataType.VARCHAR(60), this, "");

    /**
     * The column <code>public.outline_run.classify_ms</code>.
     */
    public final TableField<OutlineRunRecord, Integer> CLASSIFY_MS = createField(DSL.name("classify_ms"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.outline_run.extract_ms</code>.
     */
    public final TableField<OutlineRunRecord, Integer> EXTRACT_MS = createField(DSL.name("extract_ms"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.outline_run.generate_ms</code>.
     */
    public final TableField<OutlineRunRecord, Integer> GENERATE_MS = createField(DSL.name("generate_ms"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.outline_run.total_ms</code>.
     */
    public final TableField<OutlineRunRecord, Integer> TOTAL_MS = createField(DSL.name("total_ms"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.outline_run.documents_count</code>.
     */
    public final TableField<OutlineRunRecord, Integer> DOCUMENTS_COUNT = createField(DSL.name("documents_count"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.outline_run.total_batches</code>.
     */
    public final TableField<OutlineRunRecord, Integer> TOTAL_BATCHES = createField(DSL.name("total_batches"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.outline_run.failed_batches</code>.
     */
    public final TableField<OutlineRunRecord, Integer> FAILED_BATCHES = createField(DSL.name("failed_batches"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.outline_run.requirements_total</code>.
     */
    public final TableField<OutlineRunRecord, Integer> REQUIREMENTS_TOTAL = createField(DSL.name("requirements_total"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.outline_run.requirements_verified</code>.
     */
    public final TableField<OutlineRunRecord, Integer> REQUIREMENTS_VERIFIED = createField(DSL.name("requirements_verified"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.outline_run.requirements_fuzzy</code>.
     */
    public final TableField<OutlineRunRecord, Integer> REQUIREMENTS_FUZZY = createField(DSL.name("requirements_fuzzy"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.outline_run.requirements_unverified</code>.
     */
    public final TableField<OutlineRunRecord, Integer> REQUIREMENTS_UNVERIFIED = createField(DSL.name("requirements_unverified"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.outline_run.outline_nodes</code>.
     */
    public final TableField<OutlineRunRecord, Integer> OUTLINE_NODES = createField(DSL.name("outline_nodes"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.outline_run.outline_max_depth</code>.
     */
    public final TableField<OutlineRunRecord, Integer> OUTLINE_MAX_DEPTH = createField(DSL.name("outline_max_depth"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.outline_run.coverage_ratio</code>.
     */
    public final TableField<OutlineRunRecord, BigDecimal> COVERAGE_RATIO = createField(DSL.name("coverage_ratio"), SQLDataType.NUMERIC(5, 4), this, "");

    /**
     * The column <code>public.outline_run.degrades</code>.
     */
    public final TableField<OutlineRunRecord, JSONB> DEGRADES = createField(DSL.name("degrades"), SQLDataType.JSONB, this, "");

    /**
     * The column <code>public.outline_run.prompt_tokens</code>.
     */
    public final TableField<OutlineRunRecord, Integer> PROMPT_TOKENS = createField(DSL.name("prompt_tokens"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.outline_run.completion_tokens</code>.
     */
    public final TableField<OutlineRunRecord, Integer> COMPLETION_TOKENS = createField(DSL.name("completion_tokens"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.outline_run.reused_documents</code>.
     */
    public final TableField<OutlineRunRecord, Integer> REUSED_DOCUMENTS = createField(DSL.name("reused_documents"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.outline_run.source_reach</code>. How much organized source content reached a generation prompt: sectionsTotal, sectionsReached, charsTotal, charsReached, structureSectionsReached, structureCharsReached. A section counts as reached once it survived any prompt's budget trim; structure* counts only the single-call or skeleton prompt, which is what decides the outline shape. NULL means the run recorded nothing, not that nothing was lost.
     */
    public final TableField<OutlineRunRecord, JSONB> SOURCE_REACH = createField(DSL.name("source_reach"), SQLDataType.JSONB, this, "How much organized source content reached a generation prompt: sectionsTotal, sectionsReached, charsTotal, charsReached, structureSectionsReached, structureCharsReached. A section counts as reached once it survived any prompt's budget trim; structure* counts only the single-call or skeleton prompt, which is what decides the outline shape. NULL means the run recorded nothing, not that nothing was lost.");

    // This is an alias of another table with no parameters and no filter.
    private OutlineRun(Name alias, Table<OutlineRunRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private OutlineRun(Name alias, Table<OutlineRunRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema is passed as null here. getSchema supplies public for the unaliased table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.outline_run</code> table reference
     */
    public OutlineRun(String alias) {
        // Aliases are always built on the shared OUTLINE_RUN instance.
        this(DSL.name(alias), OUTLINE_RUN);
    }

    /**
     * Create an aliased <code>public.outline_run</code> table reference
     */
    public OutlineRun(Name alias) {
        this(alias, OUTLINE_RUN);
    }

    /**
     * Create a <code>public.outline_run</code> table reference
     */
    public OutlineRun() {
        // A null aliased table makes this the base table itself. The static OUTLINE_RUN instance
        // is built through here.
        this(DSL.name("outline_run"), null);
    }

    @Override
    public Schema getSchema() {
        // Aliased copies report no schema, so only the alias name is rendered.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Two indexes are declared, one named for the outline id and one named for workspace plus
        // start time.
        return Arrays.asList(Indexes.IDX_OUTLINE_RUN_OUTLINE_ID, Indexes.IDX_OUTLINE_RUN_WORKSPACE_STARTED);
    }

    @Override
    public Identity<OutlineRunRecord, Integer> getIdentity() {
        // ID is marked identity, so the database assigns it on insert. The cast narrows the
        // identity to the Integer key type.
        return (Identity<OutlineRunRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<OutlineRunRecord> getPrimaryKey() {
        // Only the primary key is declared, with no unique or foreign keys. proposal_outline_id
        // and workspace_id therefore have no implicit join paths, and joins on them need explicit
        // ON conditions.
        return Keys.OUTLINE_RUN_PKEY;
    }

    @Override
    public OutlineRun as(String alias) {
        return new OutlineRun(DSL.name(alias), this);
    }

    @Override
    public OutlineRun as(Name alias) {
        return new OutlineRun(alias, this);
    }

    @Override
    public OutlineRun as(Table<?> alias) {
        // Only the given table's qualified name is used.
        return new OutlineRun(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public OutlineRun rename(String name) {
        // No aliased table is passed, so the result is a new base table under that name rather
        // than an alias.
        return new OutlineRun(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public OutlineRun rename(Name name) {
        return new OutlineRun(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public OutlineRun rename(Table<?> name) {
        return new OutlineRun(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OutlineRun where(Condition condition) {
        // An aliased instance stays the source of the derived table. Otherwise the table is built
        // from the name with only the given condition.
        return new OutlineRun(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OutlineRun where(java.util.Collection<? extends Condition> conditions) {
        // An empty collection combines to no condition, so the derived table is left unfiltered.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OutlineRun where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OutlineRun where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OutlineRun where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OutlineRun where(String condition) {
        // The string is used as SQL text exactly as written and carries no bind values.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OutlineRun where(String condition, Object... binds) {
        // The binds fill the ? placeholders as bind parameters; they are not spliced into the
        // text.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OutlineRun where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OutlineRun whereExists(Select<?> select) {
        // This keeps the rows for which the subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OutlineRun whereNotExists(Select<?> select) {
        // This keeps the rows for which the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
