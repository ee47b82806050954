package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.VersionAnalysisRecord;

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
 * Table mapping for public.version_analysis. Columns are instance fields, so each alias or
 * filtered copy has its own field references qualified by that copy's name. id is an integer
 * identity. version and document_extension, a text array, are required. message may be null.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class VersionAnalysis extends TableImpl<VersionAnalysisRecord> {

    // Kept fixed because table references are serializable through TableImpl.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>version_analysis</code>
     */
    public static final VersionAnalysis VERSION_ANALYSIS = new VersionAnalysis();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<VersionAnalysisRecord> getRecordType() {
        return VersionAnalysisRecord.class;
    }

    /**
     * The column <code>version_analysis.id</code>.
     */
    public final TableField<VersionAnalysisRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>version_analysis.version</code>.
     */
    public final TableField<VersionAnalysisRecord, String> VERSION = createField(DSL.name("version"), SQLDataType.CLOB.nullable(false), this, "");

    /**
     * The column <code>version_analysis.message</code>.
     */
    public final TableField<VersionAnalysisRecord, String> MESSAGE = createField(DSL.name("message"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>version_analysis.document_extension</code>.
     */
    public final TableField<VersionAnalysisRecord, String[]> DOCUMENT_EXTENSION = createField(DSL.name("document_extension"), SQLDataType.CLOB.array().nullable(false), this, "");

    private VersionAnalysis(Name alias, Table<VersionAnalysisRecord> aliased) {
        // No parameters and no filter, which gives a plain table or a plain alias.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private VersionAnalysis(Name alias, Table<VersionAnalysisRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema is passed as null here and supplied by getSchema instead.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>version_analysis</code> table reference
     */
    public VersionAnalysis(String alias) {
        // Aliases the shared reference instance, so SQL renders version_analysis under the given
        // alias.
        this(DSL.name(alias), VERSION_ANALYSIS);
    }

    /**
     * Create an aliased <code>version_analysis</code> table reference
     */
    public VersionAnalysis(Name alias) {
        this(alias, VERSION_ANALYSIS);
    }

    /**
     * Create a <code>version_analysis</code> table reference
     */
    public VersionAnalysis() {
        // A null aliased table marks this as the base table rather than an alias.
        this(DSL.name("version_analysis"), null);
    }

    @Override
    public Schema getSchema() {
        // Aliases render without a schema prefix. Only the base table is qualified with public.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public Identity<VersionAnalysisRecord, Integer> getIdentity() {
        // The identity column is the integer id, so this narrowing cast holds.
        return (Identity<VersionAnalysisRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<VersionAnalysisRecord> getPrimaryKey() {
        return Keys.VERSION_ANALYSIS_PKEY;
    }

    @Override
    public VersionAnalysis as(String alias) {
        // Wraps this instance, so an alias of an alias builds on the current reference.
        return new VersionAnalysis(DSL.name(alias), this);
    }

    @Override
    public VersionAnalysis as(Name alias) {
        return new VersionAnalysis(alias, this);
    }

    @Override
    public VersionAnalysis as(Table<?> alias) {
        return new VersionAnalysis(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public VersionAnalysis rename(String name) {
        // Unlike as, this gives a new base table under another name, still in the public schema.
        return new VersionAnalysis(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public VersionAnalysis rename(Name name) {
        return new VersionAnalysis(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public VersionAnalysis rename(Table<?> name) {
        return new VersionAnalysis(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public VersionAnalysis where(Condition condition) {
        // Keeps the current name and alias state and attaches the condition, giving a filtered
        // derived table. Every other where overload ends up here.
        return new VersionAnalysis(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public VersionAnalysis where(Collection<? extends Condition> conditions) {
        // Conditions are joined with AND. An empty collection adds no restriction.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public VersionAnalysis where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public VersionAnalysis where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @PlainSQL
    @Override
    public VersionAnalysis where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @PlainSQL
    @Override
    public VersionAnalysis where(String condition) {
        // The text is embedded in the SQL exactly as given.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @PlainSQL
    @Override
    public VersionAnalysis where(String condition, Object... binds) {
        // Values in binds are sent as bind parameters, not spliced into the text.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @PlainSQL
    @Override
    public VersionAnalysis where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public VersionAnalysis whereExists(Select<?> select) {
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public VersionAnalysis whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
