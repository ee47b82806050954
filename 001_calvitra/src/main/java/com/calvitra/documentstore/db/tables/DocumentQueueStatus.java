/*
 * Describes the public.document_queue_status table to jOOQ so that queries can use its five
 * columns with Java types. Each row ties a status string and a timestamp to a document_queue row
 * through DOCUMENT_QUEUE_ID. The shared DOCUMENT_QUEUE_STATUS instance is the unaliased table. The
 * as, rename and where methods never change an instance; each returns a new one, so the static
 * instance keeps its meaning wherever it is used. Key and index metadata come from Keys and
 * Indexes, and documentQueue() turns the foreign key into an implicit join path to document_queue.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.DocumentQueueStatusRecord;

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

public class DocumentQueueStatus extends TableImpl<DocumentQueueStatusRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * Canonical instance, built with a null aliased table, so aliased() is false for it and
     * getSchema reports PUBLIC.
     */
    public static final DocumentQueueStatus DOCUMENT_QUEUE_STATUS = new DocumentQueueStatus();

    @Override
    public Class<DocumentQueueStatusRecord> getRecordType() {
        return DocumentQueueStatusRecord.class;
    }

    /**
     * identity(true) marks the value as assigned by the database, and getIdentity is derived from
     * this column, so inserts normally leave ID unset.
     */
    public final TableField<DocumentQueueStatusRecord,Long> ID = createField(DSL.name("id"), SQLDataType.BIGINT.nullable(false).identity(true), this, "");

    public final TableField<DocumentQueueStatusRecord,Long> DOCUMENT_QUEUE_ID = createField(DSL.name("document_queue_id"), SQLDataType.BIGINT.nullable(false), this, "");

    public final TableField<DocumentQueueStatusRecord,String> STATUS = createField(DSL.name("status"), SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * Precision 6 keeps microseconds. The default is emitted as raw CURRENT_TIMESTAMP, so a row
     * inserted without this column gets the database clock, not the JVM clock.
     */
    public final TableField<DocumentQueueStatusRecord,LocalDateTime> STATUS_TIMESTAMP = createField(DSL.name("status_timestamp"), SQLDataType.LOCALDATETIME(6).nullable(false).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.LOCALDATETIME)), this, "");

    /**
     * The only column declared without nullable(false), so rows may leave it null; CLOB maps it to
     * an unbounded String.
     */
    public final TableField<DocumentQueueStatusRecord,String> ERROR_DESCRIPTION = createField(DSL.name("error_description"), SQLDataType.CLOB, this, "");

    /**
     * Alias constructor: aliased is the table that this name stands for in SQL, or null for a base
     * table; there are no parameters and no filter.
     */
    private DocumentQueueStatus(Name alias, Table<DocumentQueueStatusRecord> aliased) {
        this(alias, aliased, null, null);
    }

    /**
     * Every other constructor except the join-path one ends here; a non-null where turns the
     * instance into a filtered view that carries that condition.
     */
    private DocumentQueueStatus(Name alias, Table<DocumentQueueStatusRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Public aliases always point at the shared base instance, so new DocumentQueueStatus("s")
     * renders as document_queue_status aliased to s.
     */
    public DocumentQueueStatus(String alias) {
        this(DSL.name(alias), DOCUMENT_QUEUE_STATUS);
    }

    public DocumentQueueStatus(Name alias) {
        this(alias, DOCUMENT_QUEUE_STATUS);
    }

    public DocumentQueueStatus() {
        this(DSL.name("document_queue_status"), null);
    }

    /**
     * Join-path constructor, used when another table navigates here; childPath or parentPath names
     * the foreign key that links the two tables.
     */
    public <O extends Record> DocumentQueueStatus(Table<O> path, ForeignKey<O, DocumentQueueStatusRecord> childPath, InverseForeignKey<O, DocumentQueueStatusRecord> parentPath) {
        super(path, childPath, parentPath, DOCUMENT_QUEUE_STATUS);
    }

    /**
     * Type handed out for implicit joins into this table; its as overrides keep the Path type, so
     * an aliased path can still serve as a join path.
     */
    public static class DocumentQueueStatusPath extends DocumentQueueStatus implements Path<DocumentQueueStatusRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> DocumentQueueStatusPath(Table<O> path, ForeignKey<O, DocumentQueueStatusRecord> childPath, InverseForeignKey<O, DocumentQueueStatusRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private DocumentQueueStatusPath(Name alias, Table<DocumentQueueStatusRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public DocumentQueueStatusPath as(String alias) {
            return new DocumentQueueStatusPath(DSL.name(alias), this);
        }

        @Override
        public DocumentQueueStatusPath as(Name alias) {
            return new DocumentQueueStatusPath(alias, this);
        }

        @Override
        public DocumentQueueStatusPath as(Table<?> alias) {
            return new DocumentQueueStatusPath(alias.getQualifiedName(), this);
        }
    }

    /**
     * An aliased instance reports no schema, so its columns are qualified by the alias alone; the
     * base instance is qualified by PUBLIC.
     */
    @Override
    public Schema getSchema() {
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        return Arrays.<Index>asList(Indexes.IDX_DOCUMENT_QUEUE_STATUS_DOCUMENT_ID);
    }

    @Override
    public Identity<DocumentQueueStatusRecord, Long> getIdentity() {
        // The cast narrows the wildcard type returned by the superclass; the identity itself comes
        // from the ID column.
        return (Identity<DocumentQueueStatusRecord, Long>) super.getIdentity();
    }

    @Override
    public UniqueKey<DocumentQueueStatusRecord> getPrimaryKey() {
        return Keys.DOCUMENT_QUEUE_STATUS_PKEY;
    }

    @Override
    public List<ForeignKey<DocumentQueueStatusRecord, ?>> getReferences() {
        return Arrays.<ForeignKey<DocumentQueueStatusRecord, ?>>asList(Keys.DOCUMENT_QUEUE_STATUS__DOCUMENT_QUEUE_STATUS_DOCUMENT_QUEUE_ID_FKEY);
    }

    /**
     * Cached join path, built on the first documentQueue() call; it is transient, so after
     * deserialization it is null and is rebuilt on the next call.
     */
    private transient DocumentQueue.DocumentQueuePath _documentQueue;

    /**
     * Get the implicit join path to the <code>public.document_queue</code>
     * table.
     */
    public DocumentQueue.DocumentQueuePath documentQueue() {
        // The parent path is null because this table holds the foreign key; after the first call,
        // the same object is returned each time.
        if (_documentQueue == null)
            _documentQueue = new DocumentQueue.DocumentQueuePath(this, Keys.DOCUMENT_QUEUE_STATUS__DOCUMENT_QUEUE_STATUS_DOCUMENT_QUEUE_ID_FKEY, null);

        return _documentQueue;
    }

    @Override
    public DocumentQueueStatus as(String alias) {
        return new DocumentQueueStatus(DSL.name(alias), this);
    }

    @Override
    public DocumentQueueStatus as(Name alias) {
        return new DocumentQueueStatus(alias, this);
    }

    @Override
    public DocumentQueueStatus as(Table<?> alias) {
        return new DocumentQueueStatus(alias.getQualifiedName(), this);
    }

    /**
     * rename passes null as aliased, giving a base table under a new name with the same columns,
     * whereas as keeps a link back to this table.
     */
    @Override
    public DocumentQueueStatus rename(String name) {
        return new DocumentQueueStatus(DSL.name(name), null);
    }

    @Override
    public DocumentQueueStatus rename(Name name) {
        return new DocumentQueueStatus(name, null);
    }

    @Override
    public DocumentQueueStatus rename(Table<?> name) {
        return new DocumentQueueStatus(name.getQualifiedName(), null);
    }

    @Override
    public DocumentQueueStatus where(Condition condition) {
        // The current name is kept. An alias passes itself along so the filter applies to the
        // aliased table; otherwise a base table is rebuilt. Example:
        // DOCUMENT_QUEUE_STATUS.where(STATUS.eq("x")) yields a new unaliased instance carrying
        // that condition, and DOCUMENT_QUEUE_STATUS itself stays unfiltered.
        return new DocumentQueueStatus(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * The conditions are combined with AND. Each overload below turns its argument into one
     * Condition and delegates to where(Condition).
     */
    @Override
    public DocumentQueueStatus where(Collection<? extends Condition> conditions) {
        return where(DSL.and(conditions));
    }

    @Override
    public DocumentQueueStatus where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    @Override
    public DocumentQueueStatus where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    @Override
    @PlainSQL
    public DocumentQueueStatus where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * The plain SQL text is inserted as written; the overloads below also accept bind values or
     * query parts for the placeholders in the text.
     */
    @Override
    @PlainSQL
    public DocumentQueueStatus where(String condition) {
        return where(DSL.condition(condition));
    }

    @Override
    @PlainSQL
    public DocumentQueueStatus where(String condition, Object... binds) {
        return where(DSL.condition(condition, binds));
    }

    @Override
    @PlainSQL
    public DocumentQueueStatus where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Keeps rows for which the subquery returns at least one row; the subquery may refer to this
     * table's columns to correlate.
     */
    @Override
    public DocumentQueueStatus whereExists(Select<?> select) {
        return where(DSL.exists(select));
    }

    @Override
    public DocumentQueueStatus whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
