/*
 * Describes the jOOQ table misc_analysis_archive_statuses in the public schema. It holds typed
 * column fields, key metadata taken from Keys, and join paths to workspaces and misc_analysis. The
 * static MISC_ANALYSIS_ARCHIVE_STATUSES instance is the base that aliases and path references
 * wrap. Every as, rename and where call builds a new instance instead of changing this one. The
 * two join paths are each built on first use and then reused by that instance.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.MiscAnalysisArchiveStatusesRecord;

import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Identity;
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
 * Table misc_analysis_archive_statuses
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class MiscAnalysisArchiveStatuses extends TableImpl<MiscAnalysisArchiveStatusesRecord> {

    // Fixed serialization version for this Serializable table type; changing it breaks reading
    // instances serialized under the old value.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>misc_analysis_archive_statuses</code>
     */
    public static final MiscAnalysisArchiveStatuses MISC_ANALYSIS_ARCHIVE_STATUSES = new MiscAnalysisArchiveStatuses();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<MiscAnalysisArchiveStatusesRecord> getRecordType() {
        // jOOQ instantiates this record class for each row fetched through this table.
        return MiscAnalysisArchiveStatusesRecord.class;
    }

    /**
     * The column <code>misc_analysis_archive_statuses.id</code>.
     */
    public final TableField<MiscAnalysisArchiveStatusesRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>misc_analysis_archive_statuses.workspace_id</code>.
     */
    public final TableField<MiscAnalysisArchiveStatusesRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>misc_analysis_archive_statuses.name</code>.
     */
    public final TableField<MiscAnalysisArchiveStatusesRecord, String> NAME = createField(DSL.name("name"), SQLDataType.VARCHAR(100).nullable(false), this, "");

    /**
     * The column <code>misc_analysis_archive_statuses.is_system</code>.
     */
    public final TableField<MiscAnalysisArchiveStatusesRecord, Boolean> IS_SYSTEM = createField(DSL.name("is_system"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>misc_analysis_archive_statuses.created_by</code>.
     */
    public final TableField<MiscAnalysisArchiveStatusesRecord, String> CREATED_BY = createField(DSL.name("created_by"), SQLDataType.VARCHAR(160).nullable(false), this, "");

    /**
     * The column <code>misc_analysis_archive_statuses.updated_by</code>.
     */
    public final TableField<MiscAnalysisArchiveStatusesRecord, String> UPDATED_BY = createField(DSL.name("updated_by"), SQLDataType.VARCHAR(160).nullable(false), this, "");

    /**
     * The column <code>misc_analysis_archive_statuses.last_updated</code>.
     */
    public final TableField<MiscAnalysisArchiveStatusesRecord, OffsetDateTime> LAST_UPDATED = createField(DSL.name("last_updated"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    /**
     * The column <code>misc_analysis_archive_statuses.locked</code>.
     */
    public final TableField<MiscAnalysisArchiveStatusesRecord, Boolean> LOCKED = createField(DSL.name("locked"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    // Shorthand for the alias constructors and the Path subclass: no table parameters and no
    // filter condition.
    private MiscAnalysisArchiveStatuses(Name alias, Table<MiscAnalysisArchiveStatusesRecord> aliased) {
        this(alias, aliased, null, null);
    }

    // The schema argument is null; getSchema below supplies PUBLIC or null instead. A non-null
    // where turns the reference into an inline derived table filtered by that condition.
    private MiscAnalysisArchiveStatuses(Name alias, Table<MiscAnalysisArchiveStatusesRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>misc_analysis_archive_statuses</code> table
     * reference
     */
    public MiscAnalysisArchiveStatuses(String alias) {
        // Wraps the shared base instance, so the reference renders as the real table under the
        // given alias, e.g. "misc_analysis_archive_statuses AS s".
        this(DSL.name(alias), MISC_ANALYSIS_ARCHIVE_STATUSES);
    }

    /**
     * Create an aliased <code>misc_analysis_archive_statuses</code> table
     * reference
     */
    public MiscAnalysisArchiveStatuses(Name alias) {
        // Same as the String form, but the Name is used as given, so it may be qualified or
        // quoted.
        this(alias, MISC_ANALYSIS_ARCHIVE_STATUSES);
    }

    /**
     * Create a <code>misc_analysis_archive_statuses</code> table reference
     */
    public MiscAnalysisArchiveStatuses() {
        // aliased is null here, so aliased() is false and getSchema reports PUBLIC.
        this(DSL.name("misc_analysis_archive_statuses"), null);
    }

    // Builds a reference reached from another table. workspaces() passes only a child key and
    // miscAnalysis() passes only an inverse key, leaving the other argument null.
    public <O extends Record> MiscAnalysisArchiveStatuses(Table<O> path, ForeignKey<O, MiscAnalysisArchiveStatusesRecord> childPath, InverseForeignKey<O, MiscAnalysisArchiveStatusesRecord> parentPath) {
        super(path, childPath, parentPath, MISC_ANALYSIS_ARCHIVE_STATUSES);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class MiscAnalysisArchiveStatusesPath extends MiscAnalysisArchiveStatuses implements Path<MiscAnalysisArchiveStatusesRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Path form of the navigation constructor. Other tables' path accessors construct it this
         * way.
         */
        public <O extends Record> MiscAnalysisArchiveStatusesPath(Table<O> path, ForeignKey<O, MiscAnalysisArchiveStatusesRecord> childPath, InverseForeignKey<O, MiscAnalysisArchiveStatusesRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Used only by the as overloads below, so an aliased path keeps its Path type.
         */
        private MiscAnalysisArchiveStatusesPath(Name alias, Table<MiscAnalysisArchiveStatusesRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public MiscAnalysisArchiveStatusesPath as(String alias) {
            // Returning the Path subtype keeps path-join navigation available after aliasing.
            return new MiscAnalysisArchiveStatusesPath(DSL.name(alias), this);
        }

        @Override
        public MiscAnalysisArchiveStatusesPath as(Name alias) {
            return new MiscAnalysisArchiveStatusesPath(alias, this);
        }

        @Override
        public MiscAnalysisArchiveStatusesPath as(Table<?> alias) {
            // Only the other table's qualified name is copied; its columns and conditions are
            // ignored.
            return new MiscAnalysisArchiveStatusesPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased reference returns no schema, so the alias is not rendered schema-qualified.
        // The base table belongs to PUBLIC.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public Identity<MiscAnalysisArchiveStatusesRecord, Integer> getIdentity() {
        // The cast is narrowing only; ID is the column declared identity(true), so this identity
        // is keyed on an Integer.
        return (Identity<MiscAnalysisArchiveStatusesRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<MiscAnalysisArchiveStatusesRecord> getPrimaryKey() {
        // The primary key definition lives in Keys, so every instance shares one key object.
        return Keys.MISC_ANALYSIS_ARCHIVE_STATUSES_PKEY;
    }

    @Override
    public List<ForeignKey<MiscAnalysisArchiveStatusesRecord, ?>> getReferences() {
        // This is the table's only outgoing foreign key, the workspace reference; workspaces()
        // navigates it.
        return Arrays.asList(Keys.MISC_ANALYSIS_ARCHIVE_STATUSES__MISC_ANALYSIS_ARCHIVE_STATUSES_WORKSPACE_FKEY);
    }

    // Null until workspaces() first runs. It is transient, so a deserialized instance rebuilds it
    // on demand.
    private transient Workspaces.WorkspacesPath _workspaces;

    /**
     * Get the implicit join path to the <code>public.workspaces</code> table.
     */
    public Workspaces.WorkspacesPath workspaces() {
        // Built lazily and cached, so repeated calls on one instance return the same path object.
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.MISC_ANALYSIS_ARCHIVE_STATUSES__MISC_ANALYSIS_ARCHIVE_STATUSES_WORKSPACE_FKEY, null);

        return _workspaces;
    }

    // Cache for the to-many path, filled on the first miscAnalysis() call.
    private transient MiscAnalysis.MiscAnalysisPath _miscAnalysis;

    /**
     * Get the implicit to-many join path to the
     * <code>public.misc_analysis</code> table
     */
    public MiscAnalysis.MiscAnalysisPath miscAnalysis() {
        // The child key is null and the parent key is the inverse of misc_analysis's
        // archive-status key. Navigation therefore runs from one status row to the many
        // misc_analysis rows that reference it.
        if (_miscAnalysis == null)
            _miscAnalysis = new MiscAnalysis.MiscAnalysisPath(this, null, Keys.MISC_ANALYSIS__MISC_ANALYSIS_ARCHIVE_STATUS_ID_FKEY.getInverseKey());

        return _miscAnalysis;
    }

    @Override
    public MiscAnalysisArchiveStatuses as(String alias) {
        // Unlike the Path subclass, this returns the plain table type.
        return new MiscAnalysisArchiveStatuses(DSL.name(alias), this);
    }

    @Override
    public MiscAnalysisArchiveStatuses as(Name alias) {
        return new MiscAnalysisArchiveStatuses(alias, this);
    }

    @Override
    public MiscAnalysisArchiveStatuses as(Table<?> alias) {
        return new MiscAnalysisArchiveStatuses(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public MiscAnalysisArchiveStatuses rename(String name) {
        // Passing null as aliased makes a fresh base table under the new name rather than an alias
        // of this one.
        return new MiscAnalysisArchiveStatuses(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public MiscAnalysisArchiveStatuses rename(Name name) {
        return new MiscAnalysisArchiveStatuses(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public MiscAnalysisArchiveStatuses rename(Table<?> name) {
        // Takes only the other table's qualified name as the new name.
        return new MiscAnalysisArchiveStatuses(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public MiscAnalysisArchiveStatuses where(Condition condition) {
        // Keeps this table's name, and wraps this only when it is aliased, so the alias survives.
        // For example, MISC_ANALYSIS_ARCHIVE_STATUSES.where(LOCKED.isTrue()) yields a table
        // exposing only locked rows.
        return new MiscAnalysisArchiveStatuses(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public MiscAnalysisArchiveStatuses where(Collection<? extends Condition> conditions) {
        // Joins all the conditions with AND before applying the single-condition overload.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public MiscAnalysisArchiveStatuses where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public MiscAnalysisArchiveStatuses where(Field<Boolean> condition) {
        // Wraps a Boolean-typed field as a condition, so rows where it evaluates true pass.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public MiscAnalysisArchiveStatuses where(SQL condition) {
        // Plain SQL is embedded as written; jOOQ does not escape or validate it.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public MiscAnalysisArchiveStatuses where(String condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public MiscAnalysisArchiveStatuses where(String condition, Object... binds) {
        // Each "?" in the SQL string is bound, in order, to the next value in binds.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public MiscAnalysisArchiveStatuses where(String condition, QueryPart... parts) {
        // Numbered placeholders such as {0} and {1} in the string are replaced by the matching
        // query parts.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public MiscAnalysisArchiveStatuses whereExists(Select<?> select) {
        // Keeps rows for which the subquery returns at least one row; a correlated select can
        // reference this table's columns.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public MiscAnalysisArchiveStatuses whereNotExists(Select<?> select) {
        // Keeps rows for which the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
