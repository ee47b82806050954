/*
 * Describes the public.kanban_columns table to jOOQ, with the same shape as KanbanBoards. The
 * shared KANBAN_COLUMNS instance holds typed fields: id, board_id, name, position, color, the
 * created and updated timestamps and authors, locked, and the questions_updated columns. Aliasing,
 * renaming and filtering each return a new object. The overrides report two indexes, the keys and
 * the schema. Navigation methods lazily build paths up to the owning board and down to stage
 * questions and to opportunity and proposal positions. KanbanColumnsPath is the form used when
 * KanbanBoards.kanbanColumns() walks down to this table.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.KanbanColumnsRecord;

import java.time.LocalDateTime;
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
 * Kanban board columns
 */
@SuppressWarnings({"all", "unchecked", "rawtypes", "this-escape"})
public class KanbanColumns extends TableImpl<KanbanColumnsRecord> {

    // Fixed serialization version, matching the one used by the other table classes in this
    // package.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.kanban_columns</code>
     */
    public static final KanbanColumns KANBAN_COLUMNS = new KanbanColumns();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<KanbanColumnsRecord> getRecordType() {
        // Records fetched through this table are KanbanColumnsRecord instances, and their fields
        // line up with the columns declared below.
        return KanbanColumnsRecord.class;
    }

    /**
     * The column <code>public.kanban_columns.id</code>.
     */
    public final TableField<KanbanColumnsRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.kanban_columns.board_id</code>.
     */
    public final TableField<KanbanColumnsRecord, Integer> BOARD_ID = createField(DSL.name("board_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.kanban_columns.name</code>.
     */
    public final TableField<KanbanColumnsRecord, String> NAME = createField(DSL.name("name"), SQLDataType.VARCHAR(255).nullable(false), this, "");

    /**
     * The column <code>public.kanban_columns.position</code>.
     */
    public final TableField<KanbanColumnsRecord, Integer> POSITION = createField(DSL.name("position"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.kanban_columns.color</code>.
     */
    public final TableField<KanbanColumnsRecord, String> COLOR = createField(DSL.name("color"), SQLDataType.VARCHAR(7), this, "");

    /**
     * The column <code>public.kanban_columns.created_at</code>.
     */
    public final TableField<KanbanColumnsRecord, LocalDateTime> CREATED_AT = createField(DSL.name("created_at"), SQLDataType.LOCALDATETIME(6).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.LOCALDATETIME)), this, "");

    /**
     * The column <code>public.kanban_columns.updated_at</code>.
     */
    public final TableField<KanbanColumnsRecord, LocalDateTime> UPDATED_AT = createField(DSL.name("updated_at"), SQLDataType.LOCALDATETIME(6).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.LOCALDATETIME)), this, "");

    /**
     * The column <code>public.kanban_columns.created_by</code>.
     */
    public final TableField<KanbanColumnsRecord, String> CREATED_BY = createField(DSL.name("created_by"), SQLDataType.VARCHAR(160).nullable(false).defaultValue(DSL.field(DSL.raw("'system'::character varying"), SQLDataType.VARCHAR)), this, "");

    /**
     * The column <code>public.kanban_columns.locked</code>.
     */
    public final TableField<KanbanColumnsRecord, Boolean> LOCKED = createField(DSL.name("locked"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>public.kanban_columns.updated_by</code>.
     */
    public final TableField<KanbanColumnsRecord, String> UPDATED_BY = createField(DSL.name("updated_by"), SQLDataType.VARCHAR(160), this, "");

    /**
     * The column <code>public.kanban_columns.questions_updated_by</code>.
     */
    public final TableField<KanbanColumnsRecord, String> QUESTIONS_UPDATED_BY = createField(DSL.name("questions_updated_by"), SQLDataType.VARCHAR(160), this, "");

    /**
     * The column <code>public.kanban_columns.questions_updated_at</code>.
     */
    public final TableField<KanbanColumnsRecord, LocalDateTime> QUESTIONS_UPDATED_AT = createField(DSL.name("questions_updated_at"), SQLDataType.LOCALDATETIME(6), this, "");

    private KanbanColumns(Name alias, Table<KanbanColumnsRecord> aliased) {
        // Aliasing without parameters or filter; the typed null selects the four-argument
        // constructor.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private KanbanColumns(Name alias, Table<KanbanColumnsRecord> aliased, Field<?>[] parameters, Condition where) {
        // Common end point for aliasing, renaming and where(). The schema is null here and
        // getSchema() fills it in; a non-null where makes this an inline derived table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.kanban_columns</code> table reference
     */
    public KanbanColumns(String alias) {
        // The alias points at the shared KANBAN_COLUMNS instance, so SQL renders as
        // "kanban_columns AS alias".
        this(DSL.name(alias), KANBAN_COLUMNS);
    }

    /**
     * Create an aliased <code>public.kanban_columns</code> table reference
     */
    public KanbanColumns(Name alias) {
        // Name variant of the alias constructor, for names that are already quoted or qualified.
        this(alias, KANBAN_COLUMNS);
    }

    /**
     * Create a <code>public.kanban_columns</code> table reference
     */
    public KanbanColumns() {
        // No aliased table, so the name is the real table name; KANBAN_COLUMNS is created this
        // way.
        this(DSL.name("kanban_columns"), null);
    }

    public <O extends Record> KanbanColumns(Table<O> path, ForeignKey<O, KanbanColumnsRecord> childPath, InverseForeignKey<O, KanbanColumnsRecord> parentPath) {
        // Join-path constructor; in this document it is reached only through KanbanColumnsPath.
        // KanbanBoards.kanbanColumns() passes a null childPath and an inverse key as parentPath.
        super(path, childPath, parentPath, KANBAN_COLUMNS);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class KanbanColumnsPath extends KanbanColumns implements Path<KanbanColumnsRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> KanbanColumnsPath(Table<O> path, ForeignKey<O, KanbanColumnsRecord> childPath, InverseForeignKey<O, KanbanColumnsRecord> parentPath) {
            // Called from KanbanBoards.kanbanColumns() with the board table as path, so the result
            // joins the columns that belong to that board.
            super(path, childPath, parentPath);
        }
        private KanbanColumnsPath(Name alias, Table<KanbanColumnsRecord> aliased) {
            // Reached only from the as() overrides below, so aliasing keeps the Path type and its
            // join information.
            super(alias, aliased);
        }

        @Override
        public KanbanColumnsPath as(String alias) {
            // Aliases around this path instance, not KANBAN_COLUMNS, so the join from the board is
            // kept.
            return new KanbanColumnsPath(DSL.name(alias), this);
        }

        @Override
        public KanbanColumnsPath as(Name alias) {
            return new KanbanColumnsPath(alias, this);
        }

        @Override
        public KanbanColumnsPath as(Table<?> alias) {
            // Only the qualified name of the given table is used as the alias.
            return new KanbanColumnsPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliased references carry no schema so SQL uses the alias alone; the base table is
        // qualified as public.kanban_columns.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // The two declared indexes are metadata for DDL export and schema comparison; query
        // building does not consult them.
        return Arrays.asList(Indexes.IDX_KANBAN_COLUMNS_BOARD_ID, Indexes.IDX_KANBAN_COLUMNS_POSITION);
    }

    @Override
    public Identity<KanbanColumnsRecord, Integer> getIdentity() {
        // Narrowing cast for the identity that comes from the ID column, declared identity(true)
        // with Integer values.
        return (Identity<KanbanColumnsRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<KanbanColumnsRecord> getPrimaryKey() {
        // Primary key used when records are stored, refreshed or deleted.
        return Keys.KANBAN_COLUMNS_PKEY;
    }

    @Override
    public List<UniqueKey<KanbanColumnsRecord>> getUniqueKeys() {
        // The only unique key besides the primary key; two rows that collide on it are rejected by
        // the database, so reordering columns may need care with the order of updates.
        return Arrays.asList(Keys.KANBAN_COLUMNS_BOARD_ID_POSITION_KEY);
    }

    @Override
    public List<ForeignKey<KanbanColumnsRecord, ?>> getReferences() {
        // The single outgoing foreign key, the same one kanbanBoards() follows and whose inverse
        // KanbanBoards.kanbanColumns() uses.
        return Arrays.asList(Keys.KANBAN_COLUMNS__KANBAN_COLUMNS_BOARD_ID_FKEY);
    }

    // Transient cache, so it is not serialized and is rebuilt lazily after deserialization.
    private transient KanbanBoards.KanbanBoardsPath _kanbanBoards;

    /**
     * Get the implicit join path to the <code>public.kanban_boards</code> table.
     */
    public KanbanBoards.KanbanBoardsPath kanbanBoards() {
        // To-one step: the board_id foreign key is passed as childPath, so each column joins to at
        // most one board. board_id is nullable, so some columns may have no board.
        if (_kanbanBoards == null)
            _kanbanBoards = new KanbanBoards.KanbanBoardsPath(this, Keys.KANBAN_COLUMNS__KANBAN_COLUMNS_BOARD_ID_FKEY, null);

        // Later calls return the same cached object, so repeated navigation reuses one path
        // instance.
        return _kanbanBoards;
    }

    // Same caching pattern as above, this time for the to-many path to stage questions.
    private transient KanbanStageQuestion.KanbanStageQuestionPath _kanbanStageQuestion;

    /**
     * Get the implicit to-many join path to the
     * <code>public.kanban_stage_question</code> table
     */
    public KanbanStageQuestion.KanbanStageQuestionPath kanbanStageQuestion() {
        // To-many step built from the inverse of the foreign key declared on
        // kanban_stage_question; a column with 3 questions joins to 3 rows, and one with none
        // joins to no rows under an inner join.
        if (_kanbanStageQuestion == null)
            _kanbanStageQuestion = new KanbanStageQuestion.KanbanStageQuestionPath(this, null, Keys.KANBAN_STAGE_QUESTION__KANBAN_STAGE_QUESTION_COLUMN_ID_FKEY.getInverseKey());

        return _kanbanStageQuestion;
    }

    // Cache for the path to opportunity_kanban_position, filled on the first call.
    private transient OpportunityKanbanPosition.OpportunityKanbanPositionPath _opportunityKanbanPosition;

    /**
     * Get the implicit to-many join path to the
     * <code>public.opportunity_kanban_position</code> table
     */
    public OpportunityKanbanPosition.OpportunityKanbanPositionPath opportunityKanbanPosition() {
        // Uses the inverse of the opportunity_kanban_position column key, so the join goes from
        // this column to every position row that refers to it.
        if (_opportunityKanbanPosition == null)
            _opportunityKanbanPosition = new OpportunityKanbanPosition.OpportunityKanbanPositionPath(this, null, Keys.OPPORTUNITY_KANBAN_POSITION__OPPORTUNITY_KANBAN_POSITION_COLUMN_ID_FKEY.getInverseKey());

        return _opportunityKanbanPosition;
    }

    // Cache for the path to proposal_kanban_position, filled on the first call.
    private transient ProposalKanbanPosition.ProposalKanbanPositionPath _proposalKanbanPosition;

    /**
     * Get the implicit to-many join path to the
     * <code>public.proposal_kanban_position</code> table
     */
    public ProposalKanbanPosition.ProposalKanbanPositionPath proposalKanbanPosition() {
        // Mirrors opportunityKanbanPosition(), but follows the proposal_kanban_position column
        // key.
        if (_proposalKanbanPosition == null)
            _proposalKanbanPosition = new ProposalKanbanPosition.ProposalKanbanPositionPath(this, null, Keys.PROPOSAL_KANBAN_POSITION__PROPOSAL_KANBAN_POSITION_COLUMN_ID_FKEY.getInverseKey());

        return _proposalKanbanPosition;
    }

    @Override
    public KanbanColumns as(String alias) {
        // The receiver becomes the aliased table, so the alias always refers to this exact
        // instance.
        return new KanbanColumns(DSL.name(alias), this);
    }

    @Override
    public KanbanColumns as(Name alias) {
        return new KanbanColumns(alias, this);
    }

    @Override
    public KanbanColumns as(Table<?> alias) {
        // Takes only the given table's qualified name as the new alias.
        return new KanbanColumns(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public KanbanColumns rename(String name) {
        // With a null aliased table the result is a separate table name with these columns, not an
        // alias of kanban_columns.
        return new KanbanColumns(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public KanbanColumns rename(Name name) {
        // Name overload of rename; the given Name is used as the table name directly.
        return new KanbanColumns(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public KanbanColumns rename(Table<?> name) {
        // Only the qualified name of the given table is used; its columns are not copied.
        return new KanbanColumns(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public KanbanColumns where(Condition condition) {
        // The alias link is kept only when this instance is aliased. Example:
        // KANBAN_COLUMNS.where(LOCKED.eq(false)) gives a derived table of the unlocked columns.
        return new KanbanColumns(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public KanbanColumns where(Collection<? extends Condition> conditions) {
        // The conditions are joined with AND and then go through where(Condition).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public KanbanColumns where(Condition... conditions) {
        // Varargs form; the conditions are joined with AND the same way.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public KanbanColumns where(Field<Boolean> condition) {
        // A boolean field is wrapped as a condition, so a row passes only when the field is true.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public KanbanColumns where(SQL condition) {
        // The SQL object's text ends up in the statement without being checked.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public KanbanColumns where(String condition) {
        // The string is inserted into the generated SQL exactly as written.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public KanbanColumns where(String condition, Object... binds) {
        // binds are sent as bind values for the placeholders in the text instead of being inlined.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public KanbanColumns where(String condition, QueryPart... parts) {
        // The QueryParts are rendered into the matching placeholders of the text.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public KanbanColumns whereExists(Select<?> select) {
        // Keeps only rows for which the subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public KanbanColumns whereNotExists(Select<?> select) {
        // Keeps only rows for which the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
