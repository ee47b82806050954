/*
 * Maps the public.activity_log table for jOOQ as a typed table object whose fields carry each
 * column's SQL type, nullability and database default: now() for event_timestamp, an empty JSON
 * object for metadata, 'WEB_APP' for source and false for backfilled. The overrides supply the
 * schema, indexes, identity, primary key and the single foreign key to workspaces. Queries start
 * from the shared ACTIVITY_LOG instance; as, rename and where never change it but return new
 * ActivityLog objects. workspaces() lazily builds a join path through the workspace key, and
 * ActivityLogPath keeps the path type when aliased.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.ActivityLogRecord;

import java.time.OffsetDateTime;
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

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class ActivityLog extends TableImpl<ActivityLogRecord> {

    // TableImpl is serializable, so this constant fixes the stream identity of table objects,
    // including aliases and derived tables.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.activity_log</code>
     */
    public static final ActivityLog ACTIVITY_LOG = new ActivityLog();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ActivityLogRecord> getRecordType() {
        // jOOQ uses this class when it turns result rows from this table into typed records.
        return ActivityLogRecord.class;
    }

    /**
     * The column <code>public.activity_log.id</code>.
     */
    public final TableField<ActivityLogRecord, Long> ID = createField(DSL.name("id"), SQLDataType.BIGINT.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.activity_log.event_timestamp</code>.
     */
    public final TableField<ActivityLogRecord, OffsetDateTime> EVENT_TIMESTAMP = createField(DSL.name("event_timestamp"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("now()"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    /**
     * The column <code>public.activity_log.actor_user_name</code>.
     */
    public final TableField<ActivityLogRecord, String> ACTOR_USER_NAME = createField(DSL.name("actor_user_name"), SQLDataType.VARCHAR(160), this, "");

    /**
     * The column <code>public.activity_log.workspace_id</code>.
     */
    public final TableField<ActivityLogRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.activity_log.area</code>.
     */
    public final TableField<ActivityLogRecord, String> AREA = createField(DSL.name("area"), SQLDataType.VARCHAR(40).nullable(false), this, "");

    /**
     * The column <code>public.activity_log.sub_area</code>.
     */
    public final TableField<ActivityLogRecord, String> SUB_AREA = createField(DSL.name("sub_area"), SQLDataType.VARCHAR(40), this, "");

    /**
     * The column <code>public.activity_log.action</code>.
     */
    public final TableField<ActivityLogRecord, String> ACTION = createField(DSL.name("action"), SQLDataType.VARCHAR(40).nullable(false), this, "");

    /**
     * The column <code>public.activity_log.entity_type</code>.
     */
    public final TableField<ActivityLogRecord, String> ENTITY_TYPE = createField(DSL.name("entity_type"), SQLDataType.VARCHAR(40), this, "");

    /**
     * The column <code>public.activity_log.description</code>.
     */
    public final TableField<ActivityLogRecord, String> DESCRIPTION = createField(DSL.name("description"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.activity_log.metadata</code>.
     */
    public final TableField<ActivityLogRecord, JSONB> METADATA = createField(DSL.name("metadata"), SQLDataType.JSONB.nullable(false).defaultValue(DSL.field(DSL.raw("'{}'::jsonb"), SQLDataType.JSONB)), this, "");

    /**
     * The column <code>public.activity_log.source</code>.
     */
    public final TableField<ActivityLogRecord, String> SOURCE = createField(DSL.name("source"), SQLDataType.VARCHAR(20).nullable(false).defaultValue(DSL.field(DSL.raw("'WEB_APP'::character varying"), SQLDataType.VARCHAR)), this, "");

    /**
     * The column <code>public.activity_log.owner_type</code>.
     */
    public final TableField<ActivityLogRecord, String> OWNER_TYPE = createField(DSL.name("owner_type"), SQLDataType.VARCHAR(40), this, "");

    /**
     * The column <code>public.activity_log.owner_id</code>.
     */
    public final TableField<ActivityLogRecord, String> OWNER_ID = createField(DSL.name("owner_id"), SQLDataType.VARCHAR(160), this, "");

    /**
     * The column <code>public.activity_log.entity_id</code>.
     */
    public final TableField<ActivityLogRecord, String> ENTITY_ID = createField(DSL.name("entity_id"), SQLDataType.VARCHAR(160), this, "");

    /**
     * The column <code>public.activity_log.backfilled</code>.
     */
    public final TableField<ActivityLogRecord, Boolean> BACKFILLED = createField(DSL.name("backfilled"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    // Short form for aliases and renames: no table-valued parameters and no filter condition.
    private ActivityLog(Name alias, Table<ActivityLogRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // Every non-path constructor ends here; the null second argument leaves the schema unset in
    // the object, since getSchema supplies it, and where, when non-null, makes this an inline
    // derived table filtered by that condition.
    private ActivityLog(Name alias, Table<ActivityLogRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.activity_log</code> table reference
     */
    public ActivityLog(String alias) {
        // Wraps the shared ACTIVITY_LOG as the aliased table; if this ran during this class's
        // static initialization before that field was assigned, it would wrap null.
        this(DSL.name(alias), ACTIVITY_LOG);
    }

    /**
     * Create an aliased <code>public.activity_log</code> table reference
     */
    public ActivityLog(Name alias) {
        this(alias, ACTIVITY_LOG);
    }

    /**
     * Create a <code>public.activity_log</code> table reference
     */
    public ActivityLog() {
        // A null aliased table makes this the base table itself, so getSchema reports PUBLIC and
        // SQL renders it schema-qualified.
        this(DSL.name("activity_log"), null);
    }

    // Used by join paths: path is the table navigation starts from, childPath a key in that table
    // referencing activity_log, and parentPath the opposite direction; workspaces() shows the
    // pattern with the unused direction passed as null.
    public <O extends Record> ActivityLog(Table<O> path, ForeignKey<O, ActivityLogRecord> childPath, InverseForeignKey<O, ActivityLogRecord> parentPath) {
        super(path, childPath, parentPath, ACTIVITY_LOG);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class ActivityLogPath extends ActivityLog implements Path<ActivityLogRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Lets a key-based navigation from another table yield an object usable both as
         * ActivityLog and as a Path.
         */
        public <O extends Record> ActivityLogPath(Table<O> path, ForeignKey<O, ActivityLogRecord> childPath, InverseForeignKey<O, ActivityLogRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private ActivityLogPath(Name alias, Table<ActivityLogRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * These overrides keep the ActivityLogPath type, so an aliased join path can still be used
         * where a Path is required.
         */
        @Override
        public ActivityLogPath as(String alias) {
            return new ActivityLogPath(DSL.name(alias), this);
        }

        @Override
        public ActivityLogPath as(Name alias) {
            return new ActivityLogPath(alias, this);
        }

        @Override
        public ActivityLogPath as(Table<?> alias) {
            // Only the qualified name of the given table is used as the alias; its columns and
            // conditions are ignored.
            return new ActivityLogPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased reference returns no schema, so columns render as "alias"."column" instead of
        // being prefixed with public.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Metadata for jOOQ about the nine indexes declared in Indexes for this table; returning
        // it creates nothing in the database.
        return Arrays.asList(Indexes.ACTIVITY_LOG_ACTOR_TIME_IDX, Indexes.ACTIVITY_LOG_AREA_IDX, Indexes.ACTIVITY_LOG_BACKFILLED_IDX, Indexes.ACTIVITY_LOG_ENTITY_ID_IDX, Indexes.ACTIVITY_LOG_LOGIN_WS_TIME_IDX, Indexes.ACTIVITY_LOG_METADATA_GIN, Indexes.ACTIVITY_LOG_OWNER_IDX, Indexes.ACTIVITY_LOG_TIME_IDX, Indexes.ACTIVITY_LOG_WS_TIME_IDX);
    }

    @Override
    public Identity<ActivityLogRecord, Long> getIdentity() {
        // Narrows the untyped identity from TableImpl to the Long id column so callers get typed
        // generated keys without casting.
        return (Identity<ActivityLogRecord, Long>) super.getIdentity();
    }

    @Override
    public UniqueKey<ActivityLogRecord> getPrimaryKey() {
        return Keys.ACTIVITY_LOG_PKEY;
    }

    @Override
    public List<ForeignKey<ActivityLogRecord, ?>> getReferences() {
        // The workspace key is the only reference listed, matching the single join path exposed by
        // workspaces().
        return Arrays.asList(Keys.ACTIVITY_LOG__ACTIVITY_LOG_WORKSPACE_FK);
    }

    // Cache for workspaces(); being transient it is not serialized and is rebuilt on the first
    // call after deserialization.
    private transient Workspaces.WorkspacesPath _workspaces;

    /**
     * Get the implicit join path to the <code>public.workspaces</code> table.
     */
    public Workspaces.WorkspacesPath workspaces() {
        // Built on first use and reused afterwards, so repeated calls on the same instance return
        // the same path object.
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.ACTIVITY_LOG__ACTIVITY_LOG_WORKSPACE_FK, null);

        return _workspaces;
    }

    @Override
    public ActivityLog as(String alias) {
        return new ActivityLog(DSL.name(alias), this);
    }

    @Override
    public ActivityLog as(Name alias) {
        return new ActivityLog(alias, this);
    }

    @Override
    public ActivityLog as(Table<?> alias) {
        return new ActivityLog(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ActivityLog rename(String name) {
        // Passing null as the aliased table gives a new base table under the new name with the
        // same columns, not an alias of activity_log.
        return new ActivityLog(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ActivityLog rename(Name name) {
        return new ActivityLog(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ActivityLog rename(Table<?> name) {
        return new ActivityLog(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ActivityLog where(Condition condition) {
        // Keeps the current name and wraps this only when it is an alias, so a filtered alias
        // stays an alias while a filtered base table is rebuilt from scratch with the condition
        // attached.
        return new ActivityLog(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ActivityLog where(Collection<? extends Condition> conditions) {
        // The collection and varargs overloads join their conditions with AND and delegate to
        // where(Condition).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ActivityLog where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ActivityLog where(Field<Boolean> condition) {
        // A boolean field is wrapped as a condition, so where(ACTIVITY_LOG.BACKFILLED) keeps only
        // rows where backfilled is true.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ActivityLog where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ActivityLog where(String condition) {
        // Plain SQL text is inserted as written; the binds overload below lets values be passed as
        // bind parameters instead of being spliced into the string.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ActivityLog where(String condition, Object... binds) {
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ActivityLog where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ActivityLog whereExists(Select<?> select) {
        // Keeps rows for which the given subquery returns at least one row; usually that subquery
        // is correlated with this table.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ActivityLog whereNotExists(Select<?> select) {
        // The NOT EXISTS counterpart: keeps rows for which the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
