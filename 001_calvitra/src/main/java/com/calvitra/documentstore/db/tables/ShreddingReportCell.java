/*
 * Describes public.shredding_report_cell to jOOQ: an identity id, the required parent
 * shredding_report_id, optional JSONB stats, three required position indexes and a required
 * word_count that defaults to 0. Its one outgoing key links each cell row to a shredding report,
 * and shreddingReport() turns that key into a cached to-one join path, the reverse of
 * ShreddingReport.shreddingReportCell(). Aliases, renames and where() filters each build a new
 * instance through the private constructors, and every where() overload reduces to
 * where(Condition).
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.ShreddingReportCellRecord;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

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
import org.jooq.Record;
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
 * The this-escape warning stays suppressed because each column field passes this to createField
 * during construction, which binds the column to this instance.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class ShreddingReportCell extends TableImpl<ShreddingReportCellRecord> {

    // The only cached path, _shreddingReport, is transient, so it is null after deserialization
    // and is rebuilt on the next shreddingReport() call.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.shredding_report_cell</code>
     */
    public static final ShreddingReportCell SHREDDING_REPORT_CELL = new ShreddingReportCell();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ShreddingReportCellRecord> getRecordType() {
        // Rows fetched from this table are created as ShreddingReportCellRecord.
        return ShreddingReportCellRecord.class;
    }

    /**
     * The column <code>public.shredding_report_cell.id</code>.
     */
    public final TableField<ShreddingReportCellRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.shredding_report_cell.shredding_report_id</code>.
     */
    public final TableField<ShreddingReportCellRecord, Integer> SHREDDING_REPORT_ID = createField(DSL.name("shredding_report_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.shredding_report_cell.stats</code>.
     */
    public final TableField<ShreddingReportCellRecord, JSONB> STATS = createField(DSL.name("stats"), SQLDataType.JSONB, this, "");

    /**
     * The column <code>public.shredding_report_cell.sheet_index</code>.
     */
    public final TableField<ShreddingReportCellRecord, Integer> SHEET_INDEX = createField(DSL.name("sheet_index"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.shredding_report_cell.row_index</code>.
     */
    public final TableField<ShreddingReportCellRecord, Integer> ROW_INDEX = createField(DSL.name("row_index"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.shredding_report_cell.cell_index</code>.
     */
    public final TableField<ShreddingReportCellRecord, Integer> CELL_INDEX = createField(DSL.name("cell_index"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.shredding_report_cell.word_count</code>.
     */
    public final TableField<ShreddingReportCellRecord, Integer> WORD_COUNT = createField(DSL.name("word_count"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("0"), SQLDataType.INTEGER)), this, "");

    // Alias constructor with no parameters and no filter; each alias gets its own column fields,
    // created after the super call returns.
    private ShreddingReportCell(Name alias, Table<ShreddingReportCellRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // The where argument is what makes an instance an inline derived table; every constructor
    // except the path one ends here.
    private ShreddingReportCell(Name alias, Table<ShreddingReportCellRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.shredding_report_cell</code> table
     * reference
     */
    public ShreddingReportCell(String alias) {
        // Wraps SHREDDING_REPORT_CELL under a new name, so new ShreddingReportCell("c") renders as
        // the base table aliased c and its columns as c.sheet_index and so on.
        this(DSL.name(alias), SHREDDING_REPORT_CELL);
    }

    /**
     * Create an aliased <code>public.shredding_report_cell</code> table
     * reference
     */
    public ShreddingReportCell(Name alias) {
        this(alias, SHREDDING_REPORT_CELL);
    }

    /**
     * Create a <code>public.shredding_report_cell</code> table reference
     */
    public ShreddingReportCell() {
        // A null aliased table leaves aliased() false, so getSchema() reports public;
        // SHREDDING_REPORT_CELL is built this way.
        this(DSL.name("shredding_report_cell"), null);
    }

    // Builds the table as the end of a join from another table;
    // ShreddingReport.shreddingReportCell() passes a null childPath and the inverse of the
    // cell-to-report key as parentPath.
    public <O extends Record> ShreddingReportCell(Table<O> path, ForeignKey<O, ShreddingReportCellRecord> childPath, InverseForeignKey<O, ShreddingReportCellRecord> parentPath) {
        super(path, childPath, parentPath, SHREDDING_REPORT_CELL);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class ShreddingReportCellPath extends ShreddingReportCell implements Path<ShreddingReportCellRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Forwards to the path constructor, so a path instance carries the key that links it to
         * the table it was reached from.
         */
        public <O extends Record> ShreddingReportCellPath(Table<O> path, ForeignKey<O, ShreddingReportCellRecord> childPath, InverseForeignKey<O, ShreddingReportCellRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private ShreddingReportCellPath(Name alias, Table<ShreddingReportCellRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * Aliasing a path keeps the Path subtype, so the aliased table can still take part in
         * path-based joins.
         */
        @Override
        public ShreddingReportCellPath as(String alias) {
            return new ShreddingReportCellPath(DSL.name(alias), this);
        }

        @Override
        public ShreddingReportCellPath as(Name alias) {
            return new ShreddingReportCellPath(alias, this);
        }

        @Override
        public ShreddingReportCellPath as(Table<?> alias) {
            return new ShreddingReportCellPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliased references report no schema so the alias renders unqualified; renamed and
        // unaliased instances report public.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        return Arrays.asList(Indexes.SHREDDING_REPORT_CELL_IDX);
    }

    @Override
    public Identity<ShreddingReportCellRecord, Integer> getIdentity() {
        // The identity comes from the ID column declared identity(true); the cast only narrows it
        // to Integer.
        return (Identity<ShreddingReportCellRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<ShreddingReportCellRecord> getPrimaryKey() {
        return Keys.SHREDDING_REPORT_CELL_PKEY;
    }

    @Override
    public List<ForeignKey<ShreddingReportCellRecord, ?>> getReferences() {
        // The single outgoing key, the one shreddingReport() below turns into a join path.
        return Arrays.asList(Keys.SHREDDING_REPORT_CELL__NEXTGEN_CELLS_DOCUMENT_ID_FKEY);
    }

    // Cache for shreddingReport(): null until the first call, then reused.
    private transient ShreddingReport.ShreddingReportPath _shreddingReport;

    /**
     * Get the implicit join path to the <code>public.shredding_report</code>
     * table.
     */
    public ShreddingReport.ShreddingReportPath shreddingReport() {
        // To-one path: the key goes in the childPath slot with a null parentPath, the opposite
        // arrangement from ShreddingReport.shreddingReportCell(), which passes the inverse of this
        // key.
        if (_shreddingReport == null)
            _shreddingReport = new ShreddingReport.ShreddingReportPath(this, Keys.SHREDDING_REPORT_CELL__NEXTGEN_CELLS_DOCUMENT_ID_FKEY, null);

        return _shreddingReport;
    }

    @Override
    public ShreddingReportCell as(String alias) {
        // Wraps this instance, so aliasing a derived or aliased table keeps what it refers to.
        return new ShreddingReportCell(DSL.name(alias), this);
    }

    @Override
    public ShreddingReportCell as(Name alias) {
        return new ShreddingReportCell(alias, this);
    }

    @Override
    public ShreddingReportCell as(Table<?> alias) {
        return new ShreddingReportCell(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ShreddingReportCell rename(String name) {
        // Passing null as the aliased table gives an unaliased table under the new name, still in
        // the public schema.
        return new ShreddingReportCell(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ShreddingReportCell rename(Name name) {
        return new ShreddingReportCell(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ShreddingReportCell rename(Table<?> name) {
        return new ShreddingReportCell(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ShreddingReportCell where(Condition condition) {
        // Keeps the current name; an aliased instance is wrapped so its alias survives, while an
        // unaliased one stays unaliased with the condition attached.
        return new ShreddingReportCell(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ShreddingReportCell where(Collection<? extends Condition> conditions) {
        // The collection and varargs forms join their conditions with AND before reaching
        // where(Condition).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ShreddingReportCell where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ShreddingReportCell where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ShreddingReportCell where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ShreddingReportCell where(String condition) {
        // Plain-SQL forms place the string into the query as written, with binds or parts filling
        // its placeholders.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ShreddingReportCell where(String condition, Object... binds) {
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ShreddingReportCell where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ShreddingReportCell whereExists(Select<?> select) {
        // Keeps the rows for which the subquery returns at least one row; whereNotExists keeps
        // those for which it returns none.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ShreddingReportCell whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
