/*
 * Describes the sse_message_acknowledgments table of the public schema to jOOQ, so queries can use
 * typed columns for the six declared fields: an identity id, message_id, connection_id,
 * delivered_at (defaulting to CURRENT_TIMESTAMP), delivery_instance_id and retry_count (defaulting
 * to 0). The static SSE_MESSAGE_ACKNOWLEDGMENTS instance is the base for every alias, rename and
 * filtered copy, and each of these returns a new object instead of changing the one it was called
 * on. Keys and indexes come from the shared Keys and Indexes holders. Two lazily cached path
 * objects let a query join from here to the connection and message tables through this table's
 * foreign keys.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.SseMessageAcknowledgmentsRecord;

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
 * The unchecked suppression covers casts such as the one in getIdentity, where the inherited
 * identity is narrowed to this record type and an Integer column.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class SseMessageAcknowledgments extends TableImpl<SseMessageAcknowledgmentsRecord> {

    // TableImpl objects are serializable, and a fixed version keeps the serialized form stable;
    // the transient path caches below are left out of it and rebuilt on demand.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>sse_message_acknowledgments</code>
     */
    public static final SseMessageAcknowledgments SSE_MESSAGE_ACKNOWLEDGMENTS = new SseMessageAcknowledgments();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<SseMessageAcknowledgmentsRecord> getRecordType() {
        // jOOQ uses this class to create a record for each fetched row and for each new record
        // made from this table.
        return SseMessageAcknowledgmentsRecord.class;
    }

    /**
     * The column <code>sse_message_acknowledgments.id</code>.
     */
    public final TableField<SseMessageAcknowledgmentsRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>sse_message_acknowledgments.message_id</code>.
     */
    public final TableField<SseMessageAcknowledgmentsRecord, String> MESSAGE_ID = createField(DSL.name("message_id"), SQLDataType.VARCHAR(100).nullable(false), this, "");

    /**
     * The column <code>sse_message_acknowledgments.connection_id</code>.
     */
    public final TableField<SseMessageAcknowledgmentsRecord, String> CONNECTION_ID = createField(DSL.name("connection_id"), SQLDataType.VARCHAR(100).nullable(false), this, "");

    /**
     * The column <code>sse_message_acknowledgments.delivered_at</code>.
     */
    public final TableField<SseMessageAcknowledgmentsRecord, LocalDateTime> DELIVERED_AT = createField(DSL.name("delivered_at"), SQLDataType.LOCALDATETIME(6).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.LOCALDATETIME)), this, "");

    /**
     * The column <code>sse_message_acknowledgments.delivery_instance_id</code>.
     */
    public final TableField<SseMessageAcknowledgmentsRecord, String> DELIVERY_INSTANCE_ID = createField(DSL.name("delivery_instance_id"), SQLDataType.VARCHAR(255).nullable(false), this, "");

    /**
     * The column <code>sse_message_acknowledgments.retry_count</code>.
     */
    public final TableField<SseMessageAcknowledgmentsRecord, Integer> RETRY_COUNT = createField(DSL.name("retry_count"), SQLDataType.INTEGER.defaultValue(DSL.field(DSL.raw("0"), SQLDataType.INTEGER)), this, "");

    // Stays null until sseConnections() is first called; being transient, a deserialized copy
    // starts at null again and rebuilds it.
    private transient SseConnections.SseConnectionsPath _sseConnections;

    /**
     * Get the implicit join path to the
     * <code>public.sse_connections</code> table.
     */
    public SseConnections.SseConnectionsPath sseConnections() {
        // The path is built with this table as the child side and the connection_id foreign key,
        // with a null inverse key, so it is a to-one join towards the referenced connection row.
        if (_sseConnections == null)
            _sseConnections = new SseConnections.SseConnectionsPath(this, Keys.SSE_MESSAGE_ACKNOWLEDGMENTS__SSE_MESSAGE_ACKNOWLEDGMENTS_CONNECTION_ID_FKEY, null);

        // Later calls return the same object, so several uses of sseConnections() in one query
        // refer to one joined table rather than adding a new join each time.
        return _sseConnections;
    }

    // Lazily filled cache for the message join path, handled the same way as the connection path
    // above.
    private transient SseMessages.SseMessagesPath _sseMessages;

    /**
     * Get the implicit join path to the <code>public.sse_messages</code> table.
     */
    public SseMessages.SseMessagesPath sseMessages() {
        // Uses the message_id foreign key with this table as the child, so each acknowledgment
        // joins to the one message it refers to.
        if (_sseMessages == null)
            _sseMessages = new SseMessages.SseMessagesPath(this, Keys.SSE_MESSAGE_ACKNOWLEDGMENTS__SSE_MESSAGE_ACKNOWLEDGMENTS_MESSAGE_ID_FKEY, null);

        return _sseMessages;
    }

    // Alias form without table parameters or a filter condition; the public alias constructors and
    // as() end up here.
    private SseMessageAcknowledgments(Name alias, Table<SseMessageAcknowledgmentsRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // All non-path constructors meet here; the schema argument is null because getSchema()
    // supplies it, the table comment is empty, and a non-null where turns the result into an
    // inline derived table.
    private SseMessageAcknowledgments(Name alias, Table<SseMessageAcknowledgmentsRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>sse_message_acknowledgments</code> table
     * reference
     */
    public SseMessageAcknowledgments(String alias) {
        // The alias wraps the static base instance, so new SseMessageAcknowledgments("a") refers
        // to this table under the name a, with the same columns and keys.
        this(DSL.name(alias), SSE_MESSAGE_ACKNOWLEDGMENTS);
    }

    /**
     * Create an aliased <code>sse_message_acknowledgments</code> table
     * reference
     */
    public SseMessageAcknowledgments(Name alias) {
        this(alias, SSE_MESSAGE_ACKNOWLEDGMENTS);
    }

    /**
     * Create a <code>sse_message_acknowledgments</code> table reference
     */
    public SseMessageAcknowledgments() {
        // A null aliased table marks this as the table itself, which getSchema() then qualifies
        // with the public schema.
        this(DSL.name("sse_message_acknowledgments"), null);
    }

    // Entry point for implicit join paths from another table: path is the table the join starts
    // from, and the foreign key or inverse key says which way the join runs.
    public <O extends Record> SseMessageAcknowledgments(Table<O> path, ForeignKey<O, SseMessageAcknowledgmentsRecord> childPath, InverseForeignKey<O, SseMessageAcknowledgmentsRecord> parentPath) {
        // The static base instance is passed as the aliased table, so a path copy keeps this
        // table's columns and keys.
        super(path, childPath, parentPath, SSE_MESSAGE_ACKNOWLEDGMENTS);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class SseMessageAcknowledgmentsPath extends SseMessageAcknowledgments implements Path<SseMessageAcknowledgmentsRecord> {

        /**
         * Path copies are serialized like the base class and share its version rule.
         */
        private static final long serialVersionUID = 1L;
        public <O extends Record> SseMessageAcknowledgmentsPath(Table<O> path, ForeignKey<O, SseMessageAcknowledgmentsRecord> childPath, InverseForeignKey<O, SseMessageAcknowledgmentsRecord> parentPath) {
            // SseMessages calls this with a null child key and the inverse of the message_id
            // foreign key, giving a to-many path from a message to its acknowledgments.
            super(path, childPath, parentPath);
        }
        private SseMessageAcknowledgmentsPath(Name alias, Table<SseMessageAcknowledgmentsRecord> aliased) {
            // Used only by the as() overrides below, so renaming a path keeps it a Path.
            super(alias, aliased);
        }

        @Override
        public SseMessageAcknowledgmentsPath as(String alias) {
            // Returns the subtype rather than the base class, so an aliased path can still take
            // part in path-based joins.
            return new SseMessageAcknowledgmentsPath(DSL.name(alias), this);
        }

        @Override
        public SseMessageAcknowledgmentsPath as(Name alias) {
            return new SseMessageAcknowledgmentsPath(alias, this);
        }

        @Override
        public SseMessageAcknowledgmentsPath as(Table<?> alias) {
            // Only the qualified name of the given table is used; its columns are ignored.
            return new SseMessageAcknowledgmentsPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased reference is rendered by its alias alone, so it has no schema; the plain
        // table belongs to the public schema.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Three indexes, covering connection lookups, message lookups and unacknowledged messages.
        return Arrays.asList(Indexes.IDX_SSE_ACK_CONNECTION_ID, Indexes.IDX_SSE_ACK_MESSAGE_ID, Indexes.IDX_SSE_UNACK_MESSAGES);
    }

    @Override
    public Identity<SseMessageAcknowledgmentsRecord, Integer> getIdentity() {
        // The inherited identity is narrowed to this record type and the Integer id column so
        // callers need no cast.
        return (Identity<SseMessageAcknowledgmentsRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<SseMessageAcknowledgmentsRecord> getPrimaryKey() {
        return Keys.SSE_MESSAGE_ACKNOWLEDGMENTS_PKEY;
    }

    @Override
    public List<UniqueKey<SseMessageAcknowledgmentsRecord>> getUniqueKeys() {
        // The only unique key besides the primary key.
        return Arrays.asList(Keys.SSE_MESSAGE_ACKNOWLEDGMENTS_MESSAGE_ID_CONNECTION_ID_KEY);
    }

    @Override
    public List<ForeignKey<SseMessageAcknowledgmentsRecord, ?>> getReferences() {
        // Both outgoing foreign keys, the same two keys the connection and message join paths are
        // built from.
        return Arrays.asList(Keys.SSE_MESSAGE_ACKNOWLEDGMENTS__SSE_MESSAGE_ACKNOWLEDGMENTS_CONNECTION_ID_FKEY, Keys.SSE_MESSAGE_ACKNOWLEDGMENTS__SSE_MESSAGE_ACKNOWLEDGMENTS_MESSAGE_ID_FKEY);
    }

    @Override
    public SseMessageAcknowledgments as(String alias) {
        // Each as() call wraps the current object, so aliasing an already aliased reference keeps
        // the chain back to the base table.
        return new SseMessageAcknowledgments(DSL.name(alias), this);
    }

    @Override
    public SseMessageAcknowledgments as(Name alias) {
        return new SseMessageAcknowledgments(alias, this);
    }

    @Override
    public SseMessageAcknowledgments as(Table<?> alias) {
        return new SseMessageAcknowledgments(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public SseMessageAcknowledgments rename(String name) {
        // Unlike as(), rename passes no aliased table, so the result refers to a table of the new
        // name with the same columns, not an alias of this one.
        return new SseMessageAcknowledgments(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public SseMessageAcknowledgments rename(Name name) {
        return new SseMessageAcknowledgments(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public SseMessageAcknowledgments rename(Table<?> name) {
        return new SseMessageAcknowledgments(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SseMessageAcknowledgments where(Condition condition) {
        // The table name stays the same; an aliased reference keeps this object as its source,
        // while the base table is rebuilt unaliased, and the condition filters the derived table.
        return new SseMessageAcknowledgments(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SseMessageAcknowledgments where(Collection<? extends Condition> conditions) {
        // The conditions are joined with AND into one condition before filtering.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SseMessageAcknowledgments where(Condition... conditions) {
        // Varargs form of the collection overload, also combined with AND.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SseMessageAcknowledgments where(Field<Boolean> condition) {
        // A boolean-valued field is wrapped as a condition, so its true rows are kept.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public SseMessageAcknowledgments where(SQL condition) {
        // Plain SQL conditions are inserted into the query text as written, not built from typed
        // parts.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public SseMessageAcknowledgments where(String condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public SseMessageAcknowledgments where(String condition, Object... binds) {
        // The binds fill the placeholders in the SQL text as bind values.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public SseMessageAcknowledgments where(String condition, QueryPart... parts) {
        // The query parts are rendered into the placeholders of the SQL text.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SseMessageAcknowledgments whereExists(Select<?> select) {
        // Keeps only rows for which the given subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public SseMessageAcknowledgments whereNotExists(Select<?> select) {
        // Keeps only rows for which the given subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
