/*
 * Describes the ta_analysis_status table of the public schema to jOOQ: ten typed columns, an
 * identity id, the primary key, one foreign key to ta_analyses, five indexes and a check limiting
 * processing_status to five values. The shared instance TA_ANALYSIS_STATUS stands for the real
 * table. Aliases, renames and filtered derived tables are new instances built through the private
 * constructors, and aliases point back at the object they came from. The path constructor and
 * TaAnalysisStatusPath let a related table reach this one for implicit joins, while taAnalyses()
 * goes the other way and caches a path to the parent row.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.TaAnalysisStatusRecord;

import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jooq.Check;
import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Identity;
import org.jooq.Index;
import org.jooq.InverseForeignKey;
import org.jooq.Name;
import org.jooq.Path;
import org.jooq.PlainSQL;
import org.jooq.QueryPart;
import org.jooq.Record;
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
 * Each instance creates its own column objects bound to itself, so a query over an alias must take
 * its columns from that alias object, e.g. s.PROCESSING_STATUS for new TaAnalysisStatus("s"), not
 * from TA_ANALYSIS_STATUS.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class TaAnalysisStatus extends TableImpl<TaAnalysisStatusRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>ta_analysis_status</code>
     */
    public static final TaAnalysisStatus TA_ANALYSIS_STATUS = new TaAnalysisStatus();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<TaAnalysisStatusRecord> getRecordType() {
        // jOOQ uses this class to create a record for each row fetched through this table.
        return TaAnalysisStatusRecord.class;
    }

    /**
     * The column <code>ta_analysis_status.id</code>.
     */
    public final TableField<TaAnalysisStatusRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>ta_analysis_status.ta_analyses_id</code>.
     */
    public final TableField<TaAnalysisStatusRecord, Integer> TA_ANALYSES_ID = createField(DSL.name("ta_analyses_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>ta_analysis_status.started_at</code>.
     */
    public final TableField<TaAnalysisStatusRecord, OffsetDateTime> STARTED_AT = createField(DSL.name("started_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>ta_analysis_status.completed_at</code>.
     */
    public final TableField<TaAnalysisStatusRecord, OffsetDateTime> COMPLETED_AT = createField(DSL.name("completed_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>ta_analysis_status.processing_status</code>.
     */
    public final TableField<TaAnalysisStatusRecord, String> PROCESSING_STATUS = createField(DSL.name("processing_status"), SQLDataType.VARCHAR(50).nullable(false).defaultValue(DSL.field(DSL.raw("'PENDING'::character varying"), SQLDataType.VARCHAR)), this, "");

    /**
     * The column <code>ta_analysis_status.error_message</code>.
     */
    public final TableField<TaAnalysisStatusRecord, String> ERROR_MESSAGE = createField(DSL.name("error_message"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>ta_analysis_status.processing_instance_id</code>.
     * Identifier of the instance currently processing or that processed this
     * analysis. Format: {hostname}_pid{pid}_{timestamp}_{uuid}
     */
    public final TableField<TaAnalysisStatusRecord, String> PROCESSING_INSTANCE_ID = createField(DSL.name("processing_instance_id"), SQLDataType.VARCHAR(255), this, "Identifier of the instance currently processing or that processed this analysis. Format: {hostname}_pid{pid}_{timestamp}_{uuid}");

    /**
     * The column <code>ta_analysis_status.quartz_job_name</code>. Name of the
     * Quartz job processing this analysis
     */
    public final TableField<TaAnalysisStatusRecord, String> QUARTZ_JOB_NAME = createField(DSL.name("quartz_job_name"), SQLDataType.VARCHAR(200), this, "Name of the Quartz job processing this analysis");

    /**
     * The column <code>ta_analysis_status.quartz_job_group</code>. Group of the
     * Quartz job processing this analysis
     */
    public final TableField<TaAnalysisStatusRecord, String> QUARTZ_JOB_GROUP = createField(DSL.name("quartz_job_group"), SQLDataType.VARCHAR(200), this, "Group of the Quartz job processing this analysis");

    /**
     * The column <code>ta_analysis_status.quartz_instance_name</code>. Quartz
     * scheduler instance ID processing this analysis (used for failure
     * detection)
     */
    public final TableField<TaAnalysisStatusRecord, String> QUARTZ_INSTANCE_NAME = createField(DSL.name("quartz_instance_name"), SQLDataType.VARCHAR(200), this, "Quartz scheduler instance ID processing this analysis (used for failure detection)");

    // Cache for taAnalyses(), null until that method first runs; transient, so it is rebuilt after
    // deserialization rather than stored with the table object.
    private transient TaAnalyses.TaAnalysesPath _taAnalyses;

    // Shortcut for plain aliases, with no table parameters and no filter; a null aliased argument
    // makes a base table, a non-null one makes an alias of that table.
    private TaAnalysisStatus(Name alias, Table<TaAnalysisStatusRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // The schema is passed as null because getSchema() supplies it; a non-null where turns the
    // instance into an inline derived table restricted by that condition.
    private TaAnalysisStatus(Name alias, Table<TaAnalysisStatusRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>ta_analysis_status</code> table reference
     */
    public TaAnalysisStatus(String alias) {
        // The alias wraps the shared TA_ANALYSIS_STATUS, so new TaAnalysisStatus("s") refers to
        // the public table under the name s.
        this(DSL.name(alias), TA_ANALYSIS_STATUS);
    }

    /**
     * Create an aliased <code>ta_analysis_status</code> table reference
     */
    public TaAnalysisStatus(Name alias) {
        this(alias, TA_ANALYSIS_STATUS);
    }

    /**
     * Create a <code>ta_analysis_status</code> table reference
     */
    public TaAnalysisStatus() {
        // Uses the real table name with nothing aliased; the static TA_ANALYSIS_STATUS is created
        // this way.
        this(DSL.name("ta_analysis_status"), null);
    }

    // Builds this table as reached from path: childPath when path holds a foreign key to this
    // table, parentPath when this table holds the key to path; jOOQ derives the implicit join
    // condition from whichever is given.
    public <O extends Record> TaAnalysisStatus(Table<O> path, ForeignKey<O, TaAnalysisStatusRecord> childPath, InverseForeignKey<O, TaAnalysisStatusRecord> parentPath) {
        super(path, childPath, parentPath, TA_ANALYSIS_STATUS);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class TaAnalysisStatusPath extends TaAnalysisStatus implements Path<TaAnalysisStatusRecord> {

        private static final long serialVersionUID = 1L;

        public <O extends Record> TaAnalysisStatusPath(Table<O> path, ForeignKey<O, TaAnalysisStatusRecord> childPath, InverseForeignKey<O, TaAnalysisStatusRecord> parentPath) {
            super(path, childPath, parentPath);
        }

        private TaAnalysisStatusPath(Name alias, Table<TaAnalysisStatusRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * Overridden so aliasing a path yields another TaAnalysisStatusPath wrapping this path,
         * keeping the Path type for path-based joins, rather than a plain table.
         */
        @Override
        public TaAnalysisStatusPath as(String alias) {
            return new TaAnalysisStatusPath(DSL.name(alias), this);
        }

        @Override
        public TaAnalysisStatusPath as(Name alias) {
            return new TaAnalysisStatusPath(alias, this);
        }

        @Override
        public TaAnalysisStatusPath as(Table<?> alias) {
            return new TaAnalysisStatusPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliases report no schema and are rendered by their alias name alone; the base table and
        // its renamed or unaliased filtered copies report the public schema.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Arrays.asList builds a new fixed-size list on each call, naming the five indexes of this
        // table.
        return Arrays.asList(Indexes.IDX_TA_ANALYSIS_STATUS_ANALYSIS, Indexes.IDX_TA_ANALYSIS_STATUS_INSTANCE, Indexes.IDX_TA_ANALYSIS_STATUS_QUARTZ_INSTANCE, Indexes.IDX_TA_ANALYSIS_STATUS_QUARTZ_JOB, Indexes.IDX_TA_ANALYSIS_STATUS_STATUS);
    }

    @Override
    public Identity<TaAnalysisStatusRecord, Integer> getIdentity() {
        // Narrows the inherited identity to Integer, matching ID, the only column declared
        // identity(true), whose value the database assigns on insert.
        return (Identity<TaAnalysisStatusRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<TaAnalysisStatusRecord> getPrimaryKey() {
        return Keys.TA_ANALYSIS_STATUS_PKEY;
    }

    @Override
    public List<ForeignKey<TaAnalysisStatusRecord, ?>> getReferences() {
        // The only outgoing foreign key: the non-null ta_analyses_id refers to ta_analyses, so
        // each status row names one analysis.
        return Arrays.asList(Keys.TA_ANALYSIS_STATUS__FK_TA_ANALYSIS_STATUS_ANALYSIS);
    }

    // Builds the path to the parent ta_analyses row over that same key on first call and returns
    // the cached object afterwards, so one table instance always hands back the same path.
    public TaAnalyses.TaAnalysesPath taAnalyses() {
        if (_taAnalyses == null)
            _taAnalyses = new TaAnalyses.TaAnalysesPath(this, Keys.TA_ANALYSIS_STATUS__FK_TA_ANALYSIS_STATUS_ANALYSIS, null);

        return _taAnalyses;
    }

    @Override
    public List<Check<TaAnalysisStatusRecord>> getChecks() {
        // Mirrors the database constraint chk_processing_status: processing_status may only be
        // PENDING, IN_PROGRESS, COMPLETED, FAILED or CANCELLED, and the column default 'PENDING'
        // lies in that set; the final true marks the check as enforced.
        return Arrays.asList(
            Internal.createCheck(this, DSL.name("chk_processing_status"), "(((processing_status)::text = ANY (ARRAY[('PENDING'::character varying)::text, ('IN_PROGRESS'::character varying)::text, ('COMPLETED'::character varying)::text, ('FAILED'::character varying)::text, ('CANCELLED'::character varying)::text])))", true)
        );
    }

    @Override
    public TaAnalysisStatus as(String alias) {
        // Keeps this object as the aliased table, so aliasing an alias or a filtered table wraps
        // that object rather than the base table.
        return new TaAnalysisStatus(DSL.name(alias), this);
    }

    @Override
    public TaAnalysisStatus as(Name alias) {
        return new TaAnalysisStatus(alias, this);
    }

    @Override
    public TaAnalysisStatus as(Table<?> alias) {
        return new TaAnalysisStatus(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public TaAnalysisStatus rename(String name) {
        // Unlike as(), passes no aliased table, so the result is a new base table under the new
        // name in the public schema, no longer referring to ta_analysis_status.
        return new TaAnalysisStatus(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public TaAnalysisStatus rename(Name name) {
        return new TaAnalysisStatus(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public TaAnalysisStatus rename(Table<?> name) {
        return new TaAnalysisStatus(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public TaAnalysisStatus where(Condition condition) {
        // Keeps the current name; an alias stays wrapped so the filter applies to it, while an
        // unaliased table is rebuilt with no aliased table. E.g.
        // TA_ANALYSIS_STATUS.where(TA_ANALYSIS_STATUS.PROCESSING_STATUS.eq("FAILED")) gives a
        // derived table of failed rows.
        return new TaAnalysisStatus(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public TaAnalysisStatus where(Collection<? extends Condition> conditions) {
        // The conditions are joined with AND into one condition before filtering.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public TaAnalysisStatus where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public TaAnalysisStatus where(Field<Boolean> condition) {
        // Wraps a boolean-valued field as the filter condition.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public TaAnalysisStatus where(SQL condition) {
        // The SQL text goes into the query as written, so names inside it are not checked against
        // this table's fields.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public TaAnalysisStatus where(String condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public TaAnalysisStatus where(String condition, Object... binds) {
        // Each ? in the text becomes a bind variable taking the next value from binds in order,
        // e.g. where("processing_status = ?", "FAILED").
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public TaAnalysisStatus where(String condition, QueryPart... parts) {
        // Each {0}, {1} and so on in the text is replaced by the QueryPart at that index in parts.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public TaAnalysisStatus whereExists(Select<?> select) {
        // Keeps a row only when select returns at least one row; the select may refer to this
        // table's columns to correlate with each row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public TaAnalysisStatus whereNotExists(Select<?> select) {
        // The opposite of whereExists: a row stays only when select returns no rows.
        return where(DSL.notExists(select));
    }
}
