/*
 * Describes the public.paragraphs table to jOOQ so typed queries can be built against it: an
 * identity BIGINT id, a required doc_id, nullable table_id, table_row_index and table_cell_index,
 * index and word_count that are not null and default to 0, a nullable issue_mask and an INTEGER[]
 * sentence_counts. The static PARAGRAPHS instance is the base reference, and the alias, rename and
 * where methods each build a new instance instead of changing the current one. Key, index and
 * reference lookups hand back constants from Keys and Indexes, and documents() turns the doc_id
 * foreign key into a join path.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.ParagraphsRecord;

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

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Paragraphs extends TableImpl<ParagraphsRecord> {

    // Fixed serialization version; changing it stops earlier serialized instances from being read
    // back.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.paragraphs</code>
     */
    public static final Paragraphs PARAGRAPHS = new Paragraphs();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ParagraphsRecord> getRecordType() {
        // jOOQ instantiates this record class for each row fetched through this table.
        return ParagraphsRecord.class;
    }

    /**
     * The column <code>public.paragraphs.id</code>.
     */
    public final TableField<ParagraphsRecord, Long> ID = createField(DSL.name("id"), SQLDataType.BIGINT.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.paragraphs.doc_id</code>.
     */
    public final TableField<ParagraphsRecord, Long> DOC_ID = createField(DSL.name("doc_id"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>public.paragraphs.stats</code>.
     */
    public final TableField<ParagraphsRecord, String> STATS = createField(DSL.name("stats"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.paragraphs.table_id</code>.
     */
    public final TableField<ParagraphsRecord, Integer> TABLE_ID = createField(DSL.name("table_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.paragraphs.table_row_index</code>.
     */
    public final TableField<ParagraphsRecord, Integer> TABLE_ROW_INDEX = createField(DSL.name("table_row_index"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.paragraphs.table_cell_index</code>.
     */
    public final TableField<ParagraphsRecord, Integer> TABLE_CELL_INDEX = createField(DSL.name("table_cell_index"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.paragraphs.index</code>.
     */
    public final TableField<ParagraphsRecord, Integer> INDEX = createField(DSL.name("index"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("0"), SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>public.paragraphs.word_count</code>.
     */
    public final TableField<ParagraphsRecord, Integer> WORD_COUNT = createField(DSL.name("word_count"), SQLDataType.INTEGER.nullable(false).defaultValue(DSL.field(DSL.raw("0"), SQLDataType.INTEGER)), this, "");

    /**
     * The column <code>public.paragraphs.issue_mask</code>.
     */
    public final TableField<ParagraphsRecord, Integer> ISSUE_MASK = createField(DSL.name("issue_mask"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.paragraphs.sentence_counts</code>.
     */
    public final TableField<ParagraphsRecord, Integer[]> SENTENCE_COUNTS = createField(DSL.name("sentence_counts"), SQLDataType.INTEGER.array(), this, "");

    // Shorthand for an alias or rename that has no table parameters and no filter; aliased is the
    // source table for an alias and null for a base or renamed table.
    private Paragraphs(Name alias, Table<ParagraphsRecord> aliased) {
        this(alias, aliased, (Field[]) null, null);
    }

    // Every constructor except the path one ends here; the schema argument is null because
    // getSchema supplies it, and a non-null where makes this a derived table filtered by that
    // condition.
    private Paragraphs(Name alias, Table<ParagraphsRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.paragraphs</code> table reference
     */
    public Paragraphs(String alias) {
        // For example, new Paragraphs("p") names the reference p and points it at PARAGRAPHS, so
        // its columns render as p.id, p.doc_id and so on.
        this(DSL.name(alias), PARAGRAPHS);
    }

    /**
     * Create an aliased <code>public.paragraphs</code> table reference
     */
    public Paragraphs(Name alias) {
        this(alias, PARAGRAPHS);
    }

    /**
     * Create a <code>public.paragraphs</code> table reference
     */
    public Paragraphs() {
        // Builds PARAGRAPHS itself; a null aliased table means the name paragraphs refers to the
        // real table, not an alias.
        this(DSL.name("paragraphs"), null);
    }

    // Builds this table as reached from another table: childPath is a key in that table
    // referencing paragraphs, parentPath an inverse key for navigating to paragraphs rows that
    // reference it. PARAGRAPHS is passed so the columns resolve against the base table.
    public <O extends Record> Paragraphs(Table<O> path, ForeignKey<O, ParagraphsRecord> childPath, InverseForeignKey<O, ParagraphsRecord> parentPath) {
        super(path, childPath, parentPath, PARAGRAPHS);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    @SuppressWarnings({ "all", "unchecked", "rawtypes" })
    public static class ParagraphsPath extends Paragraphs implements Path<ParagraphsRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> ParagraphsPath(Table<O> path, ForeignKey<O, ParagraphsRecord> childPath, InverseForeignKey<O, ParagraphsRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        // Used only by the as overloads below, so aliasing a path yields another path.
        private ParagraphsPath(Name alias, Table<ParagraphsRecord> aliased) {
            super(alias, aliased);
        }

        // Returning ParagraphsPath keeps the result usable where a Path is required.
        @Override
        public ParagraphsPath as(String alias) {
            return new ParagraphsPath(DSL.name(alias), this);
        }

        @Override
        public ParagraphsPath as(Name alias) {
            return new ParagraphsPath(alias, this);
        }

        // Only the other table's qualified name is taken as the alias; none of its columns or
        // conditions carry over.
        @Override
        public ParagraphsPath as(Table<?> alias) {
            return new ParagraphsPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased reference reports no schema, so its alias is not prefixed with public; the
        // base and renamed references report PUBLIC.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // A new list of the three index constants is built on each call.
        return Arrays.asList(Indexes.PARAGRAPHS_DOC_ID_IDX, Indexes.PARAGRAPHS_DOC_ISSUE_MASK_ID_IDX, Indexes.PARAGRAPHS_TABLE_DATA_ONLY_IDX);
    }

    @Override
    public Identity<ParagraphsRecord, Long> getIdentity() {
        // Narrows the inherited identity to Long, matching the BIGINT id column declared with
        // identity(true).
        return (Identity<ParagraphsRecord, Long>) super.getIdentity();
    }

    @Override
    public UniqueKey<ParagraphsRecord> getPrimaryKey() {
        return Keys.PARAGRAPHS_PKEY;
    }

    @Override
    public List<ForeignKey<ParagraphsRecord, ?>> getReferences() {
        // doc_id is the only foreign key, and documents() follows this same key.
        return Arrays.asList(Keys.PARAGRAPHS__PARAGRAPHS_DOC_ID_FKEY);
    }

    // Transient, so it is not serialized; after deserialization it is null and documents() builds
    // it again.
    private transient Documents.DocumentsPath _documents;

    /**
     * Get the implicit join path to the <code>public.documents</code> table.
     */
    public Documents.DocumentsPath documents() {
        // Built on the first call and then reused; each alias or renamed copy is a separate object
        // with its own cache.
        if (_documents == null)
            _documents = new Documents.DocumentsPath(this, Keys.PARAGRAPHS__PARAGRAPHS_DOC_ID_FKEY, null);

        return _documents;
    }

    // The alias wraps this instance, so PARAGRAPHS.as("a").as("b") nests b over a.
    @Override
    public Paragraphs as(String alias) {
        return new Paragraphs(DSL.name(alias), this);
    }

    @Override
    public Paragraphs as(Name alias) {
        return new Paragraphs(alias, this);
    }

    @Override
    public Paragraphs as(Table<?> alias) {
        return new Paragraphs(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public Paragraphs rename(String name) {
        // A null aliased table makes the result a separate table called name, not an alias of
        // paragraphs; the column definitions stay the same.
        return new Paragraphs(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Paragraphs rename(Name name) {
        return new Paragraphs(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public Paragraphs rename(Table<?> name) {
        return new Paragraphs(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Paragraphs where(Condition condition) {
        // The current name is kept, and the current instance is linked as the aliased table only
        // when it is itself an alias.
        return new Paragraphs(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Paragraphs where(Collection<? extends Condition> conditions) {
        // The collection form and the varargs form both join their conditions with AND into one
        // condition before delegating.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Paragraphs where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Paragraphs where(Field<Boolean> condition) {
        // The Boolean field becomes a condition that holds where the field is true.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Paragraphs where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Paragraphs where(String condition) {
        // The string is inserted into the query as raw SQL text, with no binding.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Paragraphs where(String condition, Object... binds) {
        // The binds fill the ? placeholders in condition as bind values.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Paragraphs where(String condition, QueryPart... parts) {
        // The parts fill {0}, {1} and other numbered placeholders in condition.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Paragraphs whereExists(Select<?> select) {
        // Keeps rows for which the subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Paragraphs whereNotExists(Select<?> select) {
        // Keeps rows for which the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
