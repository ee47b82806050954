package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.Documents.DocumentsPath;
import com.calvitra.documentstore.db.tables.records.CellsRecord;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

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
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * Silences the warnings from the raw and unchecked casts below, such as the Identity cast in
 * getIdentity.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Cells extends TableImpl<CellsRecord> {

    // Fixed at 1 for the serialized form; the cached documents path is transient and stays out of
    // it.
    private static final long serialVersionUID = 1L;

    /**
     * The singleton instance of <code>public.cells</code>
     */
    public static final Cells CELLS = new Cells();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<CellsRecord> getRecordType() {
        return CellsRecord.class;
    }

    /**
     * The column <code>public.cells.id</code>.
     */
    public final TableField<CellsRecord, Long> ID = createField(DSL.name("id"), SQLDataType.BIGINT.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.cells.doc_id</code>.
     */
    public final TableField<CellsRecord, Long> DOC_ID = createField(DSL.name("doc_id"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>public.cells.stats</code>.
     */
    public final TableField<CellsRecord, String> STATS = createField(DSL.name("stats"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.cells.sheet_index</code>.
     */
    public final TableField<CellsRecord, Integer> SHEET_INDEX = createField(DSL.name("sheet_index"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.cells.row_index</code>.
     */
    public final TableField<CellsRecord, Integer> ROW_INDEX = createField(DSL.name("row_index"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.cells.cell_index</code>.
     */
    public final TableField<CellsRecord, Integer> CELL_INDEX = createField(DSL.name("cell_index"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.cells.word_count</code>.
     */
    public final TableField<CellsRecord, Integer> WORD_COUNT = createField(DSL.name("word_count"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("0"), SQLDataType.INTEGER)), this, "");

    private Cells(Name alias, Table<CellsRecord> aliased) {
        this(alias, aliased, null, null);
    }

    private Cells(Name alias, Table<CellsRecord> aliased, Field<?>[] parameters, Condition where) {
        // Schema is passed as null here; getSchema supplies PUBLIC, and only for unaliased
        // instances.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.cells</code> table reference
     */
    public Cells(String alias) {
        // Aliases built here always wrap the singleton, so each one renders as public.cells under
        // the alias.
        this(DSL.name(alias), CELLS);
    }

    /**
     * Create an aliased <code>public.cells</code> table reference
     */
    public Cells(Name alias) {
        this(alias, CELLS);
    }

    /**
     * Create a <code>public.cells</code> table reference
     */
    public Cells() {
        // A null aliased table marks this instance as the base table; the CELLS singleton is built
        // through this constructor.
        this(DSL.name("cells"), null);
    }

    // For join paths into cells from another table; one of childPath and parentPath names the key
    // being followed.
    public <O extends Record> Cells(Table<O> path, ForeignKey<O, CellsRecord> childPath, InverseForeignKey<O, CellsRecord> parentPath) {
        super(path, childPath, parentPath, CELLS);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class CellsPath extends Cells implements Path<CellsRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> CellsPath(Table<O> path, ForeignKey<O, CellsRecord> childPath, InverseForeignKey<O, CellsRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private CellsPath(Name alias, Table<CellsRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public CellsPath as(String alias) {
            return new CellsPath(DSL.name(alias), this);
        }

        @Override
        public CellsPath as(Name alias) {
            return new CellsPath(alias, this);
        }

        @Override
        public CellsPath as(Table<?> alias) {
            return new CellsPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased reference has no schema, so it renders by its alias name alone.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Single index CELLS_IDX; Arrays.asList returns a fixed-size list, so adding to it throws.
        return Arrays.asList(Indexes.CELLS_IDX);
    }

    @Override
    public Identity<CellsRecord, Long> getIdentity() {
        // The value type is Long because id is BIGINT, unlike the Integer identities of the other
        // tables here.
        return (Identity<CellsRecord, Long>) super.getIdentity();
    }

    @Override
    public UniqueKey<CellsRecord> getPrimaryKey() {
        return Keys.CELLS_PKEY;
    }

    @Override
    public List<ForeignKey<CellsRecord, ?>> getReferences() {
        // doc_id is the only foreign key, to documents; since doc_id is not null, every cell row
        // belongs to exactly one document.
        return Arrays.asList(Keys.CELLS__CELLS_DOC_ID_FKEY);
    }

    private transient DocumentsPath _documents;

    /**
     * Get the implicit join path to the <code>public.documents</code> table.
     */
    public DocumentsPath documents() {
        // To-one path from the child side, built on first use and then reused; being transient, it
        // is null again after deserialization.
        if (_documents == null)
            _documents = new DocumentsPath(this, Keys.CELLS__CELLS_DOC_ID_FKEY, null);

        return _documents;
    }

    @Override
    public Cells as(String alias) {
        // Passing this as the aliased table keeps the columns and keys of this reference under the
        // new name.
        return new Cells(DSL.name(alias), this);
    }

    @Override
    public Cells as(Name alias) {
        return new Cells(alias, this);
    }

    @Override
    public Cells as(Table<?> alias) {
        return new Cells(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public Cells rename(String name) {
        // A null aliased table makes the result a base table under the new name rather than an
        // alias.
        return new Cells(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Cells rename(Name name) {
        return new Cells(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public Cells rename(Table<?> name) {
        return new Cells(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Cells where(Condition condition) {
        // Returns a new reference carrying the condition and leaves this one unchanged.
        return new Cells(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Cells where(Collection<? extends Condition> conditions) {
        // The conditions are combined with AND; an empty collection gives no filter.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Cells where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Cells where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Cells where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Cells where(String condition) {
        // Plain SQL is embedded verbatim, so any value written into the text is not bound as a
        // parameter.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Cells where(String condition, Object... binds) {
        // Each ? placeholder in the text is bound in order from binds.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Cells where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Cells whereExists(Select<?> select) {
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Cells whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
