/*
 * Describes the sse_messages table of the public schema to jOOQ, giving typed columns for message
 * identity, user, optional connection and flow, event type, a JSONB payload, instance, creation
 * time and an optional idempotency key. The static SSE_MESSAGES instance is the base for every
 * alias, rename and filtered copy, and each of these returns a new object. Two cached paths
 * support joins: a to-one path through this table's connection_id foreign key and a to-many path
 * to acknowledgments, built from the inverse of the acknowledgments table's message_id key. Keys
 * and indexes come from the shared Keys and Indexes holders.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.SseMessagesRecord;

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
 * The unchecked suppression covers casts such as the one in getIdentity, which narrows the
 * inherited identity to this record type.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class SseMessages extends TableImpl<SseMessagesRecord> {

    // The fixed version keeps the serialized form stable; the transient path caches are not part
    // of it.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>sse_messages</code>
     */
    public static final SseMessages SSE_MESSAGES = new SseMessages();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<SseMessagesRecord> getRecordType() {
        // jOOQ creates an SseMessagesRecord for each fetched row and for each new record made from
        // this table.
        return SseMessagesRecord.class;
    }

    /**
     * The column <code>sse_messages.id</code>.
     */
    public final TableField<SseMessagesRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>sse_messages.message_id</code>.
     */
    public final TableField<SseMessagesRecord, String> MESSAGE_ID = createField(DSL.name("message_id"), SQLDataType.VARCHAR(100).nullable(false), this, "");

    /**
     * The column <code>sse_messages.connection_id</code>.
     */
    public final TableField<SseMessagesRecord, String> CONNECTION_ID = createField(DSL.name("connection_id"), SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>sse_messages.user_id</code>.
     */
    public final TableField<SseMessagesRecord, String> USER_ID = createField(DSL.name("user_id"), SQLDataType.VARCHAR(100).nullable(false), this, "");

    /**
     * The column <code>sse_messages.flow_id</code>.
     */
    public final TableField<SseMessagesRecord, String> FLOW_ID = createField(DSL.name("flow_id"), SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>sse_messages.event_type</code>.
     */
    public final TableField<SseMessagesRecord, String> EVENT_TYPE = createField(DSL.name("event_type"), SQLDataType.VARCHAR(100).nullable(false), this, "");

    /**
     * The column <code>sse_messages.payload</code>.
     */
    public final TableField<SseMessagesRecord, JSONB> PAYLOAD = createField(DSL.name("payload"), SQLDataType.JSONB.nullable(false), this, "");

    /**
     * The column <code>sse_messages.instance_id</code>.
     */
    public final TableField<SseMessagesRecord, String> INSTANCE_ID = createField(DSL.name("instance_id"), SQLDataType.VARCHAR(255).nullable(false), this, "");

    /**
     * The column <code>sse_messages.created_at</code>.
     */
    public final TableField<SseMessagesRecord, LocalDateTime> CREATED_AT = createField(DSL.name("created_at"), SQLDataType.LOCALDATETIME(6).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.LOCALDATETIME)), this, "");

    /**
     * The column <code>sse_messages.idempotency_key</code>.
     */
    public final TableField<SseMessagesRecord, String> IDEMPOTENCY_KEY = createField(DSL.name("idempotency_key"), SQLDataType.VARCHAR(255), this, "");

    // Null until sseConnections() is first called, and null again after deserialization since the
    // field is transient.
    private transient SseConnections.SseConnectionsPath _sseConnections;

    /**
     * Get the implicit join path to the
     * <code>public.sse_connections</code> table.
     */
    public SseConnections.SseConnectionsPath sseConnections() {
        // The connection_id column may be null, so with an inner join a message without a
        // connection has no matching row on this path.
        if (_sseConnections == null)
            _sseConnections = new SseConnections.SseConnectionsPath(this, Keys.SSE_MESSAGES__SSE_MESSAGES_CONNECTION_ID_FKEY, null);

        // Returns the cached path, so repeated calls in one query use a single joined table.
        return _sseConnections;
    }

    // Cache for the reverse path from a message to the acknowledgment rows that refer to it.
    private transient SseMessageAcknowledgments.SseMessageAcknowledgmentsPath _sseMessageAcknowledgments;

    /**
     * Get the implicit to-many join path to the
     * <code>public.sse_message_acknowledgments</code> table
     */
    public SseMessageAcknowledgments.SseMessageAcknowledgmentsPath sseMessageAcknowledgments() {
        // The child key is null and the inverse of the acknowledgments' message_id foreign key is
        // passed, so the join runs from this parent to many child rows.
        if (_sseMessageAcknowledgments == null)
            _sseMessageAcknowledgments = new SseMessageAcknowledgments.SseMessageAcknowledgmentsPath(this, null, Keys.SSE_MESSAGE_ACKNOWLEDGMENTS__SSE_MESSAGE_ACKNOWLEDGMENTS_MESSAGE_ID_FKEY.getInverseKey());

        // The same path object is returned on every later call.
        return _sseMessageAcknowledgments;
    }

    // Alias form without parameters or filter, reached from the public alias constructors and from
    // as().
    private SseMessages(Name alias, Table<SseMessagesRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private SseMessages(Name alias, Table<SseMessagesRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema argument is null because getSchema() decides it; a non-null where turns the
        // reference into an inline derived table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>sse_messages</code> table reference
     */
    public SseMessages(String alias) {
        // The alias wraps the static base instance, so new SseMessages("m") refers to this table
        // under the name m with the same columns and keys.
        this(DSL.name(alias), SSE_MESSAGES);
    }

    /**
     * Create an aliased <code>sse_messages</code> table reference
     */
    public SseMessages(Name alias) {
        this(alias, SSE_MESSAGES);
    }

    /**
     * Create a <code>sse_messages</code> table reference
     */
    public SseMessages() {
        // A null aliased table marks the plain table, which getSchema() qualifies with the public
        // schema.
        this(DSL.name("sse_messages"), null);
    }

    // Used by other tables' join paths; path is the starting table and the given key sets the
    // direction of the join.
    public <O extends Record> SseMessages(Table<O> path, ForeignKey<O, SseMessagesRecord> childPath, InverseForeignKey<O, SseMessagesRecord> parentPath) {
        // Passing the base instance keeps this table's columns and keys on the path copy.
        super(path, childPath, parentPath, SSE_MESSAGES);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class SseMessagesPath extends SseMessages implements Path<SseMessagesRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> SseMessagesPath(Table<O> path, ForeignKey<O, SseMessagesRecord> childPath, InverseForeignKey<O, SseMessagesRecord> parentPath) {
            // Called from SseMessageAcknowledgments.sseMessages() with that table as the start and
            // its message_id foreign key, giving a to-one join to the message.
            super(path, childPath, parentPath);
        }
        private SseMessagesPath(Name alias, Table<SseMessagesRecord> aliased) {
            // Reached only from the as() overrides, so an aliased path stays a Path.
            super(alias, aliased);
        }

        @Override
        public SseMessagesPath as(String alias) {
            // Returning the subtype keeps the alias usable in path-based joins.
            return new SseMessagesPath(DSL.name(alias), this);
        }

        @Override
        public SseMessagesPath as(Name alias) {
            return new SseMessagesPath(alias, this);
        }

        @Override
        public SseMessagesPath as(Table<?> alias) {
            // Only the qualified name of the given table is used as the alias.
            return new SseMessagesPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliases render without a schema prefix; the plain table is placed in the public schema.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Seven indexes, listed for jOOQ's metadata; queries do not change with this list.
        return Arrays.asList(Indexes.IDX_SSE_MESSAGES_CONNECTION_ID, Indexes.IDX_SSE_MESSAGES_CREATED_AT, Indexes.IDX_SSE_MESSAGES_FLOW_ID, Indexes.IDX_SSE_MESSAGES_IDEMPOTENCY_KEY, Indexes.IDX_SSE_MESSAGES_MESSAGE_ID_ID, Indexes.IDX_SSE_MESSAGES_USER_ID, Indexes.IDX_SSE_MESSAGES_USER_TIME);
    }

    @Override
    public Identity<SseMessagesRecord, Integer> getIdentity() {
        // The inherited identity is narrowed to this record type and the Integer id column.
        return (Identity<SseMessagesRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<SseMessagesRecord> getPrimaryKey() {
        return Keys.SSE_MESSAGES_PKEY;
    }

    @Override
    public List<UniqueKey<SseMessagesRecord>> getUniqueKeys() {
        // The only unique key besides the primary key.
        return Arrays.asList(Keys.SSE_MESSAGES_MESSAGE_ID_KEY);
    }

    @Override
    public List<ForeignKey<SseMessagesRecord, ?>> getReferences() {
        // Only the connection foreign key leaves this table; the acknowledgment link is reached
        // through the inverse key in sseMessageAcknowledgments().
        return Arrays.asList(Keys.SSE_MESSAGES__SSE_MESSAGES_CONNECTION_ID_FKEY);
    }

    @Override
    public SseMessages as(String alias) {
        // The alias wraps the current object, so aliasing an alias keeps the chain back to the
        // base table.
        return new SseMessages(DSL.name(alias), this);
    }

    @Override
    public SseMessages as(Name alias) {
        return new SseMessages(alias, this);
    }

    @Override
    public SseMessages as(Table<?> alias) {
        return new SseMessages(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public SseMessages rename(String name) {
        // No aliased table is passed, so the result names a different table with the same columns
        // instead of aliasing this one.
        return new SseMessages(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public SseMessages rename(Name name) {
        return new SseMessages(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public SseMessages rename(Table<?> name) {
        return new SseMessages(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SseMessages where(Condition condition) {
        // The name is kept; an aliased reference remains the source of the filtered copy, while
        // the base table is rebuilt unaliased with the condition applied.
        return new SseMessages(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SseMessages where(Collection<? extends Condition> conditions) {
        // The collection's conditions are combined with AND into one filter.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SseMessages where(Condition... conditions) {
        // Varargs form, also combined with AND.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SseMessages where(Field<Boolean> condition) {
        // A boolean-valued field becomes the condition, keeping rows where it is true.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public SseMessages where(SQL condition) {
        // Plain SQL is inserted into the query text as written.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public SseMessages where(String condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public SseMessages where(String condition, Object... binds) {
        // The binds fill the placeholders in the SQL text as bind values.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public SseMessages where(String condition, QueryPart... parts) {
        // The query parts are rendered into the SQL text's placeholders.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SseMessages whereExists(Select<?> select) {
        // Keeps only messages for which the subquery yields at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SseMessages whereNotExists(Select<?> select) {
        // Keeps only messages for which the subquery yields no rows.
        return where(DSL.notExists(select));
    }
}
