/*
 * Describes the nextgen_document_cell table to jOOQ so queries can name its columns with typed
 * fields. The static NEXTGEN_DOCUMENT_CELL instance is the base table; aliases, renamed copies and
 * filtered copies are new instances built through the private constructors, and aliases and
 * foreign-key paths keep a link back to that base. Each row places a cell by sheet, row and cell
 * index under a parent document id, with optional JSONB stats and a word count. The nested path
 * subclass and nextgenDocument() let a query walk from cells to their parent document along the
 * single foreign key that getReferences reports.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.NextgenDocumentCellRecord;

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
 * Cell-grain mirror of the nextgen_document_cell table.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes", "this-escape"})
public class NextgenDocumentCell extends TableImpl<NextgenDocumentCellRecord> {

    private static final long serialVersionUID = 1L;

    // Static fields initialize in order, so this instance exists before the String and Name
    // constructors and the foreign-key constructor hand it to TableImpl as the aliased base.
    public static final NextgenDocumentCell NEXTGEN_DOCUMENT_CELL = new NextgenDocumentCell();

    @Override
    public Class<NextgenDocumentCellRecord> getRecordType() {
        return NextgenDocumentCellRecord.class;
    }

    // Marked as an identity, so the database supplies the value on insert; getIdentity below
    // relies on this column being the only one so marked.
    public final TableField<NextgenDocumentCellRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");
    public final TableField<NextgenDocumentCellRecord, Integer> NEXTGEN_DOCUMENT_ID = createField(DSL.name("nextgen_document_id"), SQLDataType.INTEGER.nullable(false), this, "");
    // The only column without a not-null constraint, so a read can return null here even when
    // every index column is set.
    public final TableField<NextgenDocumentCellRecord, JSONB> STATS = createField(DSL.name("stats"), SQLDataType.JSONB, this, "");
    public final TableField<NextgenDocumentCellRecord, Integer> SHEET_INDEX = createField(DSL.name("sheet_index"), SQLDataType.INTEGER.nullable(false), this, "");
    public final TableField<NextgenDocumentCellRecord, Integer> ROW_INDEX = createField(DSL.name("row_index"), SQLDataType.INTEGER.nullable(false), this, "");
    public final TableField<NextgenDocumentCellRecord, Integer> CELL_INDEX = createField(DSL.name("cell_index"), SQLDataType.INTEGER.nullable(false), this, "");
    // The raw SQL default of 0 lets an insert leave word_count out and still meet its not-null
    // constraint.
    public final TableField<NextgenDocumentCellRecord, Integer> WORD_COUNT = createField(DSL.name("word_count"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("0"), SQLDataType.INTEGER)), this, "");

    // Transient, so after deserialization it is null and nextgenDocument() rebuilds it on its next
    // call.
    private transient NextgenDocument.NextgenDocumentPath _nextgenDocument;

    private NextgenDocumentCell(Name alias, Table<NextgenDocumentCellRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // All other constructors end here; the schema argument is null because getSchema supplies the
    // schema instead. The where condition is stored on the table so that filtered copies carry it
    // into the SQL they render.
    private NextgenDocumentCell(Name alias, Table<NextgenDocumentCellRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    public NextgenDocumentCell(String alias) {
        this(DSL.name(alias), NEXTGEN_DOCUMENT_CELL);
    }

    public NextgenDocumentCell(Name alias) {
        this(alias, NEXTGEN_DOCUMENT_CELL);
    }

    // No aliased base: this is the plain table under its real name, the form used for the static
    // instance.
    public NextgenDocumentCell() {
        this(DSL.name("nextgen_document_cell"), null);
    }

    // Used when jOOQ builds this table as the far end of a foreign-key path from another table;
    // the base instance is passed so the path resolves to these same columns.
    public <O extends org.jooq.Record> NextgenDocumentCell(Table<O> path, ForeignKey<O, NextgenDocumentCellRecord> childPath, InverseForeignKey<O, NextgenDocumentCellRecord> parentPath) {
        super(path, childPath, parentPath, NEXTGEN_DOCUMENT_CELL);
    }

    // Paths returned from foreign-key navigation need this subtype, and its as() overrides keep
    // that subtype after aliasing, so a join path can still be used as a Path.
    public static class NextgenDocumentCellPath extends NextgenDocumentCell implements Path<NextgenDocumentCellRecord> {
        private static final long serialVersionUID = 1L;

        public <O extends org.jooq.Record> NextgenDocumentCellPath(Table<O> path, ForeignKey<O, NextgenDocumentCellRecord> childPath, InverseForeignKey<O, NextgenDocumentCellRecord> parentPath) {
            super(path, childPath, parentPath);
        }

        private NextgenDocumentCellPath(Name alias, Table<NextgenDocumentCellRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public NextgenDocumentCellPath as(String alias) {
            return new NextgenDocumentCellPath(DSL.name(alias), this);
        }

        @Override
        public NextgenDocumentCellPath as(Name alias) {
            return new NextgenDocumentCellPath(alias, this);
        }

        @Override
        public NextgenDocumentCellPath as(Table<?> alias) {
            return new NextgenDocumentCellPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased copy returns null so its SQL uses only the alias; the unaliased table reports
        // the PUBLIC schema.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        return Arrays.asList(Indexes.NEXTGEN_DOCUMENT_CELL_IDX);
    }

    @Override
    public Identity<NextgenDocumentCellRecord, Integer> getIdentity() {
        // Only narrows the type; ID is the sole identity column, so the cast to an Integer
        // identity matches.
        return (Identity<NextgenDocumentCellRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<NextgenDocumentCellRecord> getPrimaryKey() {
        return Keys.NEXTGEN_DOCUMENT_CELL_PKEY;
    }

    @Override
    public List<ForeignKey<NextgenDocumentCellRecord, ?>> getReferences() {
        return Arrays.asList(Keys.NEXTGEN_DOCUMENT_CELL__NEXTGEN_CELLS_DOCUMENT_ID_FKEY);
    }

    public NextgenDocument.NextgenDocumentPath nextgenDocument() {
        // Built on the first call and reused on later calls. Each alias is a separate instance, so
        // each one builds its own path from itself.
        if (_nextgenDocument == null) {
            _nextgenDocument = new NextgenDocument.NextgenDocumentPath(this, Keys.NEXTGEN_DOCUMENT_CELL__NEXTGEN_CELLS_DOCUMENT_ID_FKEY, null);
        }
        return _nextgenDocument;
    }

    @Override
    public NextgenDocumentCell as(String alias) {
        // The current instance becomes the aliased base, so for example as("c") renders the table
        // under the name c while keeping every column field.
        return new NextgenDocumentCell(DSL.name(alias), this);
    }

    @Override
    public NextgenDocumentCell as(Name alias) {
        return new NextgenDocumentCell(alias, this);
    }

    @Override
    public NextgenDocumentCell as(Table<?> alias) {
        return new NextgenDocumentCell(alias.getQualifiedName(), this);
    }

    @Override
    public NextgenDocumentCell rename(String name) {
        // Passes no aliased base, so the result is a new table under the given name, not an alias
        // that points back to this one.
        return new NextgenDocumentCell(DSL.name(name), null);
    }

    @Override
    public NextgenDocumentCell rename(Name name) {
        return new NextgenDocumentCell(name, null);
    }

    @Override
    public NextgenDocumentCell rename(Table<?> name) {
        return new NextgenDocumentCell(name.getQualifiedName(), null);
    }

    @Override
    public NextgenDocumentCell where(Condition condition) {
        // Keeps the current name and, if this is an alias, keeps this instance as the base.
        // Parameters are passed as null.
        return new NextgenDocumentCell(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    @Override
    public NextgenDocumentCell where(Collection<? extends Condition> conditions) {
        // Every where overload joins its input into a single Condition with DSL.and and then hands
        // it to where(Condition).
        return where(DSL.and(conditions));
    }

    @Override
    public NextgenDocumentCell where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    @Override
    public NextgenDocumentCell where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    @Override
    @PlainSQL
    public NextgenDocumentCell where(SQL condition) {
        return where(DSL.condition(condition));
    }

    @Override
    @PlainSQL
    public NextgenDocumentCell where(String condition) {
        // The string is used as SQL text as it stands; the overloads that take binds or parts fill
        // placeholders in that text instead.
        return where(DSL.condition(condition));
    }

    @Override
    @PlainSQL
    public NextgenDocumentCell where(String condition, Object... binds) {
        return where(DSL.condition(condition, binds));
    }

    @Override
    @PlainSQL
    public NextgenDocumentCell where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    @Override
    public NextgenDocumentCell whereExists(Select<?> select) {
        // Wraps the subquery in EXISTS, so a row stays in the result only when the select returns
        // at least one row.
        return where(DSL.exists(select));
    }

    @Override
    public NextgenDocumentCell whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
