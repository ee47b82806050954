/*
 * Describes the kanban_stage_question table of the public schema to jOOQ, so that queries can use
 * its six columns, primary key, unique key, index and check as typed objects. The shared
 * KANBAN_STAGE_QUESTION instance is the base table. The as, rename and where methods never change
 * an instance: each builds a new one that refers back to it or starts afresh.
 * KanbanStageQuestionPath lets a join reach this table from another table through a key.
 * kanbanColumns follows the one foreign key and caches the path it builds for that instance.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.KanbanStageQuestionRecord;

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
import org.jooq.impl.Internal;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

public class KanbanStageQuestion extends TableImpl<KanbanStageQuestionRecord> {
    private static final long serialVersionUID = 1L;
    /**
     * The public alias constructors and the path constructor all pass this instance as the table
     * they alias. Building it passes null instead, so it is the unaliased base table.
     */
    public static final KanbanStageQuestion KANBAN_STAGE_QUESTION = new KanbanStageQuestion();
    public Class<KanbanStageQuestionRecord> getRecordType() {
        return KanbanStageQuestionRecord.class;
    }
    /**
     * Identity column, so the database assigns the value and an insert may leave it unset.
     * getIdentity returns the inherited lookup, cast to this record and Integer type.
     */
    public final TableField<KanbanStageQuestionRecord,Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");
    /**
     * Required. The foreign key returned by getReferences and used by kanbanColumns is named after
     * this column, and so is the unique key that getUniqueKeys returns together with POSITION.
     */
    public final TableField<KanbanStageQuestionRecord,Integer> COLUMN_ID = createField(DSL.name("column_id"), SQLDataType.INTEGER.nullable(false), this, "");
    public final TableField<KanbanStageQuestionRecord,Integer> POSITION = createField(DSL.name("position"), SQLDataType.INTEGER.nullable(false), this, "");
    /**
     * Holds at most 20 characters. The check in getChecks accepts only YES_NO, MULTIPLE_CHOICE or
     * FREE_TEXT, so the database rejects any other value on insert or update.
     */
    public final TableField<KanbanStageQuestionRecord,String> QUESTION_TYPE = createField(DSL.name("question_type"), SQLDataType.VARCHAR(20).nullable(false), this, "");
    public final TableField<KanbanStageQuestionRecord,String> TEXT = createField(DSL.name("text"), SQLDataType.CLOB.nullable(false), this, "");
    /**
     * The only nullable column here. JSONB carries the JSON as text, and callers parse it
     * themselves.
     */
    public final TableField<KanbanStageQuestionRecord,JSONB> OPTIONS = createField(DSL.name("options"), SQLDataType.JSONB, this, "");
    /**
     * Filled on the first call to kanbanColumns. It is transient, so a deserialized copy starts
     * empty and builds the path again.
     */
    private transient KanbanColumns.KanbanColumnsPath _kanbanColumns;
    private KanbanStageQuestion(Name alias, Table<KanbanStageQuestionRecord> aliased) {
        this(alias, aliased, (Field<?>[])null, null);
    }
    /**
     * Every non-path constructor ends here. A non-null aliased turns the instance into an alias of
     * that table. A non-null where restricts it to the rows that match.
     */
    private KanbanStageQuestion(Name alias, Table<KanbanStageQuestionRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }
    /**
     * For example, new KanbanStageQuestion("q") gives the base table under the name q, with
     * KANBAN_STAGE_QUESTION as the table it aliases.
     */
    public KanbanStageQuestion(String alias) {
        this(DSL.name(alias), KANBAN_STAGE_QUESTION);
    }
    public KanbanStageQuestion(Name alias) {
        this(alias, KANBAN_STAGE_QUESTION);
    }
    public KanbanStageQuestion() {
        this(DSL.name("kanban_stage_question"), null);
    }
    /**
     * Builds the table as reached from path. Give childPath when path holds the foreign key, or
     * parentPath when this table holds it.
     */
    public <O extends Record> KanbanStageQuestion(Table<O> path, ForeignKey<O, KanbanStageQuestionRecord> childPath, InverseForeignKey<O, KanbanStageQuestionRecord> parentPath) {
        super(path, childPath, parentPath, KANBAN_STAGE_QUESTION);
    }
    /**
     * Overrides each as method so an aliased path keeps the Path type and can still serve in an
     * implicit join.
     */
    public static class KanbanStageQuestionPath extends KanbanStageQuestion implements Path<KanbanStageQuestionRecord> {
        private static final long serialVersionUID = 1L;
        public <O extends Record> KanbanStageQuestionPath(Table<O> path, ForeignKey<O, KanbanStageQuestionRecord> childPath, InverseForeignKey<O, KanbanStageQuestionRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private KanbanStageQuestionPath(Name alias, Table<KanbanStageQuestionRecord> aliased) {
            super(alias, aliased);
        }
        @Override
        public KanbanStageQuestionPath as(String alias) {
            return new KanbanStageQuestionPath(DSL.name(alias), this);
        }
        @Override
        public KanbanStageQuestionPath as(Name alias) {
            return new KanbanStageQuestionPath(alias, this);
        }
        @Override
        public KanbanStageQuestionPath as(Table<?> alias) {
            return new KanbanStageQuestionPath(alias.getQualifiedName(), this);
        }
    }
    @Override
    public Schema getSchema() {
        // An alias reports no schema, so SQL refers to it by its alias and not as
        // public.kanban_stage_question.
        return aliased() ? null : Public.PUBLIC;
    }
    @Override
    public List<Index> getIndexes() {
        return Arrays.<Index>asList(Indexes.IDX_STAGE_QUESTION_COLUMN);
    }
    @Override
    public Identity<KanbanStageQuestionRecord, Integer> getIdentity() {
        return (Identity<KanbanStageQuestionRecord, Integer>) super.getIdentity();
    }
    @Override
    public UniqueKey<KanbanStageQuestionRecord> getPrimaryKey() {
        return Keys.KANBAN_STAGE_QUESTION_PKEY;
    }
    @Override
    public List<UniqueKey<KanbanStageQuestionRecord>> getUniqueKeys() {
        return Arrays.<UniqueKey<KanbanStageQuestionRecord>>asList(Keys.KANBAN_STAGE_QUESTION_COLUMN_ID_POSITION_KEY);
    }
    @Override
    public List<ForeignKey<KanbanStageQuestionRecord, ?>> getReferences() {
        // This is the only outgoing key, and kanbanColumns builds its join path from the same key.
        return Arrays.<ForeignKey<KanbanStageQuestionRecord, ?>>asList(Keys.KANBAN_STAGE_QUESTION__KANBAN_STAGE_QUESTION_COLUMN_ID_FKEY);
    }
    /**
     * Passes this table as the child side, and null as the inverse key, so the path leads from a
     * question to its column row.
     */
    public KanbanColumns.KanbanColumnsPath kanbanColumns() {
        if (_kanbanColumns == null)
            _kanbanColumns = new KanbanColumns.KanbanColumnsPath(this, Keys.KANBAN_STAGE_QUESTION__KANBAN_STAGE_QUESTION_COLUMN_ID_FKEY, null);
        return _kanbanColumns;
    }
    @Override
    public List<Check<KanbanStageQuestionRecord>> getChecks() {
        // The final true marks the check as enforced.
        return Arrays.<Check<KanbanStageQuestionRecord>>asList(
              Internal.createCheck(this, DSL.name("kanban_stage_question_question_type_check"), "(((question_type)::text = ANY (ARRAY[('YES_NO'::character varying)::text, ('MULTIPLE_CHOICE'::character varying)::text, ('FREE_TEXT'::character varying)::text])))", true)
        );
    }
    @Override
    public KanbanStageQuestion as(String alias) {
        return new KanbanStageQuestion(DSL.name(alias), this);
    }
    @Override
    public KanbanStageQuestion as(Name alias) {
        return new KanbanStageQuestion(alias, this);
    }
    @Override
    public KanbanStageQuestion as(Table<?> alias) {
        return new KanbanStageQuestion(alias.getQualifiedName(), this);
    }
    @Override
    public KanbanStageQuestion rename(String name) {
        // Passes null as aliased, so the result is a fresh table under the new name and not an
        // alias of this one.
        return new KanbanStageQuestion(DSL.name(name), null);
    }
    @Override
    public KanbanStageQuestion rename(Name name) {
        return new KanbanStageQuestion(name, null);
    }
    @Override
    public KanbanStageQuestion rename(Table<?> name) {
        return new KanbanStageQuestion(name.getQualifiedName(), null);
    }
    @Override
    public KanbanStageQuestion where(Condition condition) {
        // Keeps the current name. An alias is rebuilt on top of this instance. An unaliased table
        // is rebuilt from scratch, so it carries only the new condition.
        return new KanbanStageQuestion(getQualifiedName(), aliased() ? this : null, null, condition);
    }
    @Override
    public KanbanStageQuestion where(Collection<? extends Condition> conditions) {
        // Joins all the conditions with AND, then goes through the single-condition where.
        return where(DSL.and(conditions));
    }
    @Override
    public KanbanStageQuestion where(Condition... conditions) {
        return where(DSL.and(conditions));
    }
    @Override
    public KanbanStageQuestion where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }
    @Override
    @PlainSQL
    public KanbanStageQuestion where(SQL condition) {
        return where(DSL.condition(condition));
    }
    @Override
    @PlainSQL
    public KanbanStageQuestion where(String condition) {
        // The string goes into the SQL as written. The binds overload below passes values as bind
        // parameters instead.
        return where(DSL.condition(condition));
    }
    @Override
    @PlainSQL
    public KanbanStageQuestion where(String condition, Object... binds) {
        return where(DSL.condition(condition, binds));
    }
    @Override
    @PlainSQL
    public KanbanStageQuestion where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }
    @Override
    public KanbanStageQuestion whereExists(Select<?> select) {
        // Keeps only the rows for which the select returns at least one row.
        return where(DSL.exists(select));
    }
    @Override
    public KanbanStageQuestion whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
