/*
 * Describes the PostgreSQL table public.ta_analysis_run to jOOQ: its typed columns, identity,
 * primary key, index, foreign keys and outcome check, plus factories for aliases, renamed copies
 * and filtered derived tables. The static TA_ANALYSIS_RUN is the base instance, and every alias
 * built from a name points back to it, so column references resolve against one definition. Each
 * navigation method builds its path object on first call and caches it in a transient field. The
 * base instance is built by the no-argument constructor, which never reads TA_ANALYSIS_RUN, so
 * creating it during static initialisation cannot see a null.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.TaAnalysisRunRecord;

import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.List;

import org.jooq.Check;
import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Identity;
import org.jooq.Index;
import org.jooq.InverseForeignKey;
import org.jooq.JSONB;
import org.jooq.Name;
import org.jooq.Path;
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
 * The table <code>public.ta_analysis_run</code>.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class TaAnalysisRun extends TableImpl<TaAnalysisRunRecord> {

    // Only matters when a table object is serialised; the cached join paths below are transient
    // and are not written.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.ta_analysis_run</code>
     */
    public static final TaAnalysisRun TA_ANALYSIS_RUN = new TaAnalysisRun();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<TaAnalysisRunRecord> getRecordType() {
        return TaAnalysisRunRecord.class;
    }

    /**
     * The column <code>public.ta_analysis_run.id</code>.
     */
    public final TableField<TaAnalysisRunRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.ta_analysis_run.ta_analyses_id</code>.
     */
    public final TableField<TaAnalysisRunRecord, Integer> TA_ANALYSES_ID = createField(DSL.name("ta_analyses_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.ta_analysis_run.workspace_id</code>.
     */
    public final TableField<TaAnalysisRunRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.ta_analysis_run.started_at</code>.
     */
    public final TableField<TaAnalysisRunRecord, OffsetDateTime> STARTED_AT = createField(DSL.name("started_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false), this, "");

    /**
     * The column <code>public.ta_analysis_run.finished_at</code>.
     */
    public final TableField<TaAnalysisRunRecord, OffsetDateTime> FINISHED_AT = createField(DSL.name("finished_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false), this, "");

    /**
     * The column <code>public.ta_analysis_run.outcome</code>.
     */
    public final TableField<TaAnalysisRunRecord, String> OUTCOME = createField(DSL.name("outcome"), SQLDataType.VARCHAR(20).nullable(false), this, "");

    /**
     * The column <code>public.ta_analysis_run.prompt_tokens</code>.
     */
    public final TableField<TaAnalysisRunRecord, Integer> PROMPT_TOKENS = createField(DSL.name("prompt_tokens"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.ta_analysis_run.completion_tokens</code>.
     */
    public final TableField<TaAnalysisRunRecord, Integer> COMPLETION_TOKENS = createField(DSL.name("completion_tokens"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.ta_analysis_run.llm_calls</code>.
     */
    public final TableField<TaAnalysisRunRecord, Integer> LLM_CALLS = createField(DSL.name("llm_calls"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.ta_analysis_run.calls_missing_usage</code>.
     */
    public final TableField<TaAnalysisRunRecord, Integer> CALLS_MISSING_USAGE = createField(DSL.name("calls_missing_usage"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.ta_analysis_run.tokens_by_phase</code>.
     */
    public final TableField<TaAnalysisRunRecord, JSONB> TOKENS_BY_PHASE = createField(DSL.name("tokens_by_phase"), SQLDataType.JSONB, this, "");

    /**
     * The column <code>public.ta_analysis_run.documents_count</code>.
     */
    public final TableField<TaAnalysisRunRecord, Integer> DOCUMENTS_COUNT = createField(DSL.name("documents_count"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.ta_analysis_run.terms_extracted</code>.
     */
    public final TableField<TaAnalysisRunRecord, Integer> TERMS_EXTRACTED = createField(DSL.name("terms_extracted"), SQLDataType.INTEGER, this, "");

    // A null aliased table makes a base table under the given name; a non-null one makes an alias
    // of that table. Neither sets parameters or a filter.
    private TaAnalysisRun(Name alias, Table<TaAnalysisRunRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private TaAnalysisRun(Name alias, Table<TaAnalysisRunRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema argument is null here; getSchema() supplies PUBLIC for instances that are not
        // aliases.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.ta_analysis_run</code> table reference
     */
    public TaAnalysisRun(String alias) {
        // Aliases the shared TA_ANALYSIS_RUN instance. For example, new TaAnalysisRun("r") renders
        // as ta_analysis_run AS r.
        this(DSL.name(alias), TA_ANALYSIS_RUN);
    }

    /**
     * Create an aliased <code>public.ta_analysis_run</code> table reference
     */
    public TaAnalysisRun(Name alias) {
        this(alias, TA_ANALYSIS_RUN);
    }

    /**
     * Create a <code>public.ta_analysis_run</code> table reference
     */
    public TaAnalysisRun() {
        // Used to build TA_ANALYSIS_RUN itself; it has no aliased source, so aliased() is false.
        this(DSL.name("ta_analysis_run"), null);
    }

    // Entry point for join-path navigation from another table. Exactly one of childPath (a to-one
    // key from that table) or parentPath (an inverse, to-many key) is given, as in taAnalyses()
    // and workspaces() below.
    public <O extends org.jooq.Record> TaAnalysisRun(Table<O> path, ForeignKey<O, TaAnalysisRunRecord> childPath, InverseForeignKey<O, TaAnalysisRunRecord> parentPath) {
        super(path, childPath, parentPath, TA_ANALYSIS_RUN);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class TaAnalysisRunPath extends TaAnalysisRun implements Path<TaAnalysisRunRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Used by other tables' navigation methods to reach this table along a foreign key.
         */
        public <O extends org.jooq.Record> TaAnalysisRunPath(Table<O> path, ForeignKey<O, TaAnalysisRunRecord> childPath, InverseForeignKey<O, TaAnalysisRunRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private TaAnalysisRunPath(Name alias, Table<TaAnalysisRunRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * Overridden so that aliasing a path keeps the Path subtype, and the result can still be
         * used in path-based joins.
         */
        @Override
        public TaAnalysisRunPath as(String alias) {
            return new TaAnalysisRunPath(DSL.name(alias), this);
        }

        @Override
        public TaAnalysisRunPath as(Name alias) {
            return new TaAnalysisRunPath(alias, this);
        }

        @Override
        public TaAnalysisRunPath as(Table<?> alias) {
            // Takes only the other table's qualified name, not its columns or filter.
            return new TaAnalysisRunPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An alias renders without a schema prefix, while the base table and renamed copies are
        // qualified with public.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // A single index is reported, so the list has one element.
        return Arrays.asList(Indexes.IDX_TA_ANALYSIS_RUN_ANALYSIS);
    }

    @Override
    public Identity<TaAnalysisRunRecord, Integer> getIdentity() {
        // The identity comes from the ID column, which is declared identity(true); this only
        // narrows the key type to Integer.
        return (Identity<TaAnalysisRunRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<TaAnalysisRunRecord> getPrimaryKey() {
        return Keys.TA_ANALYSIS_RUN_PKEY;
    }

    @Override
    public List<ForeignKey<TaAnalysisRunRecord, ?>> getReferences() {
        // Both outgoing foreign keys, the same keys that taAnalyses() and workspaces() follow.
        return Arrays.asList(Keys.TA_ANALYSIS_RUN__FK_TA_ANALYSIS_RUN_ANALYSIS, Keys.TA_ANALYSIS_RUN__FK_TA_ANALYSIS_RUN_WORKSPACE);
    }

    // Transient cache for taAnalyses(); after deserialisation it is null and is rebuilt on the
    // next call.
    private transient TaAnalyses.TaAnalysesPath _taAnalyses;

    /**
     * Get the implicit join path to the <code>public.ta_analyses</code> table.
     */
    public TaAnalyses.TaAnalysesPath taAnalyses() {
        // Built on first use with this table as the path origin, following the key from this
        // table, so the inverse key is null; later calls return the same object.
        if (_taAnalyses == null)
            _taAnalyses = new TaAnalyses.TaAnalysesPath(this, Keys.TA_ANALYSIS_RUN__FK_TA_ANALYSIS_RUN_ANALYSIS, null);

        return _taAnalyses;
    }

    // Transient cache for workspaces(), filled on first call.
    private transient Workspaces.WorkspacesPath _workspaces;

    /**
     * Get the implicit join path to the <code>public.workspaces</code> table.
     */
    public Workspaces.WorkspacesPath workspaces() {
        // Same lazy pattern as taAnalyses(), but following the workspace foreign key.
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.TA_ANALYSIS_RUN__FK_TA_ANALYSIS_RUN_WORKSPACE, null);

        return _workspaces;
    }

    @Override
    public List<Check<TaAnalysisRunRecord>> getChecks() {
        // One enforced check, which limits outcome to COMPLETED, FAILED or CANCELLED, within the
        // VARCHAR(20) column.
        return Arrays.asList(
            Internal.createCheck(this, DSL.name("chk_ta_analysis_run_outcome"), "(((outcome)::text = ANY (ARRAY[('COMPLETED'::character varying)::text, ('FAILED'::character varying)::text, ('CANCELLED'::character varying)::text])))", true)
        );
    }

    @Override
    public TaAnalysisRun as(String alias) {
        // Passes this as the aliased source, so aliasing an alias still leads back to the base
        // definition.
        return new TaAnalysisRun(DSL.name(alias), this);
    }

    @Override
    public TaAnalysisRun as(Name alias) {
        return new TaAnalysisRun(alias, this);
    }

    @Override
    public TaAnalysisRun as(Table<?> alias) {
        return new TaAnalysisRun(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public TaAnalysisRun rename(String name) {
        // A null aliased table makes an independent table under the new name, with the same
        // columns and keys, rather than an alias of this one.
        return new TaAnalysisRun(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public TaAnalysisRun rename(Name name) {
        return new TaAnalysisRun(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public TaAnalysisRun rename(Table<?> name) {
        // Only the qualified name of the given table is used.
        return new TaAnalysisRun(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public TaAnalysisRun where(Condition condition) {
        // Keeps this table's name and attaches the condition. An alias stays the source of the
        // derived table; otherwise the base is rebuilt. For example,
        // TA_ANALYSIS_RUN.where(TA_ANALYSIS_RUN.OUTCOME.eq("FAILED")) yields ta_analysis_run
        // limited to failed runs.
        return new TaAnalysisRun(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public TaAnalysisRun where(java.util.Collection<? extends Condition> conditions) {
        // The conditions are joined with AND and passed to the single-condition form, so all
        // overloads end up in the same place.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public TaAnalysisRun where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public TaAnalysisRun where(Field<Boolean> condition) {
        // Wraps a boolean column or expression so it can act as a condition.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public TaAnalysisRun where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public TaAnalysisRun where(String condition) {
        // The text becomes SQL as written; values should go through the binds overload, not string
        // concatenation.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public TaAnalysisRun where(String condition, Object... binds) {
        // Each ? placeholder in the text is matched, in order, with one element of binds.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public TaAnalysisRun where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public TaAnalysisRun whereExists(Select<?> select) {
        // Keeps only the rows for which the given select returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public TaAnalysisRun whereNotExists(Select<?> select) {
        // Keeps only the rows for which the given select returns no rows.
        return where(DSL.notExists(select));
    }
}
