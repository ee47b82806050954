/*
 * Defines the jOOQ table model for public.readability_configuration: the typed columns with their
 * nullability and defaults, plus the primary key, index and foreign-key metadata for the table.
 * The static READABILITY_CONFIGURATION instance is the base reference, and the alias constructors
 * point back to it. The as, rename and where methods return new instances rather than changing the
 * current one. workspaces() builds a join path to the workspaces table through the one foreign
 * key, on first use, and keeps it for later calls. In the column defaults, whitelist starts as an
 * empty text array, hash as the text '0' and locked as false.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.ReadabilityConfigurationRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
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
public class ReadabilityConfiguration extends TableImpl<ReadabilityConfigurationRecord> {

    // A fixed serial version keeps serialized table references readable after the class is
    // recompiled, since TableImpl is serializable.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.readability_configuration</code>
     */
    public static final ReadabilityConfiguration READABILITY_CONFIGURATION = new ReadabilityConfiguration();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ReadabilityConfigurationRecord> getRecordType() {
        return ReadabilityConfigurationRecord.class;
    }

    /**
     * The column <code>public.readability_configuration.workspace_id</code>.
     */
    public final TableField<ReadabilityConfigurationRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.readability_configuration.whitelist</code>.
     */
    public final TableField<ReadabilityConfigurationRecord, String[]> WHITELIST = createField(DSL.name("whitelist"), SQLDataType.CLOB.array().defaultValue(DSL.field(DSL.raw("'{}'::text[]"), SQLDataType.CLOB.array())), this, "");

    /**
     * The column <code>public.readability_configuration.hash</code>.
     */
    public final TableField<ReadabilityConfigurationRecord, String> HASH = createField(DSL.name("hash"), SQLDataType.CLOB.nullable(false).defaultValue(DSL.field(DSL.raw("'0'::text"), SQLDataType.CLOB)), this, "");

    /**
     * The column <code>public.readability_configuration.updated_by</code>.
     */
    public final TableField<ReadabilityConfigurationRecord, String> UPDATED_BY = createField(DSL.name("updated_by"), SQLDataType.VARCHAR(160).nullable(false), this, "");

    /**
     * The column <code>public.readability_configuration.last_updated</code>.
     */
    public final TableField<ReadabilityConfigurationRecord, LocalDateTime> LAST_UPDATED = createField(DSL.name("last_updated"), SQLDataType.LOCALDATETIME(6).defaultValue(DSL.field(DSL.raw("CURRENT_DATE"), SQLDataType.LOCALDATETIME)), this, "");

    /**
     * The column <code>public.readability_configuration.locked</code>.
     */
    public final TableField<ReadabilityConfigurationRecord, Boolean> LOCKED = createField(DSL.name("locked"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    // Null until workspaces() first runs. Because it is transient, it is null again after
    // deserialization and gets rebuilt on the next call.
    private transient Workspaces.WorkspacesPath _workspaces;

    private ReadabilityConfiguration(Name alias, Table<ReadabilityConfigurationRecord> aliased) {
        // Passes no parameters and no filter. A null aliased table gives a plain reference under
        // the given name, as rename uses; a non-null one makes an alias of that table.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private ReadabilityConfiguration(Name alias, Table<ReadabilityConfigurationRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema argument is null here; getSchema supplies the public schema instead. A
        // non-null where condition turns the reference into an inline derived table filtered by
        // that condition.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.readability_configuration</code> table reference
     */
    public ReadabilityConfiguration(String alias) {
        // Aliases the base instance, so the alias carries the same columns and keys as
        // READABILITY_CONFIGURATION.
        this(DSL.name(alias), READABILITY_CONFIGURATION);
    }

    /**
     * Create an aliased <code>public.readability_configuration</code> table reference
     */
    public ReadabilityConfiguration(Name alias) {
        this(alias, READABILITY_CONFIGURATION);
    }

    /**
     * Create a <code>public.readability_configuration</code> table reference
     */
    public ReadabilityConfiguration() {
        // Null aliased table marks this as the real table rather than an alias; the static base
        // instance is built through here.
        this(DSL.name("readability_configuration"), null);
    }

    public <O extends Record> ReadabilityConfiguration(Table<O> path, ForeignKey<O, ReadabilityConfigurationRecord> childPath, InverseForeignKey<O, ReadabilityConfigurationRecord> parentPath) {
        // path is the table the join starts from. childPath follows a foreign key from that table
        // to this one, and parentPath follows a key in the reverse direction.
        super(path, childPath, parentPath, READABILITY_CONFIGURATION);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class ReadabilityConfigurationPath extends ReadabilityConfiguration implements Path<ReadabilityConfigurationRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> ReadabilityConfigurationPath(Table<O> path, ForeignKey<O, ReadabilityConfigurationRecord> childPath, InverseForeignKey<O, ReadabilityConfigurationRecord> parentPath) {
            // Same path-join constructor as the parent class, exposed so that foreign-key
            // navigation methods can return this Path subtype.
            super(path, childPath, parentPath);
        }
        private ReadabilityConfigurationPath(Name alias, Table<ReadabilityConfigurationRecord> aliased) {
            // Used only by the as overrides below, so that aliasing a path keeps the object a
            // Path.
            super(alias, aliased);
        }

        @Override
        public ReadabilityConfigurationPath as(String alias) {
            // These overrides narrow the return type, so an aliased path can still be used in
            // path-based joins.
            return new ReadabilityConfigurationPath(DSL.name(alias), this);
        }

        @Override
        public ReadabilityConfigurationPath as(Name alias) {
            return new ReadabilityConfigurationPath(alias, this);
        }

        @Override
        public ReadabilityConfigurationPath as(Table<?> alias) {
            return new ReadabilityConfigurationPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased reference reports no schema, so it renders by its alias alone; the unaliased
        // table reports public.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Reports one index to jOOQ; the index itself is defined in Indexes.
        return Arrays.asList(Indexes.READABILITY_WHITELIST_WORKSPACE_IDX);
    }

    @Override
    public UniqueKey<ReadabilityConfigurationRecord> getPrimaryKey() {
        return Keys.READABILITY_CONFIGURATION_PKEY;
    }

    @Override
    public List<ForeignKey<ReadabilityConfigurationRecord, ?>> getReferences() {
        // Reports one outgoing foreign key, the same one that workspaces() follows.
        return Arrays.asList(Keys.READABILITY_CONFIGURATION__READABILITY_WHITELIST_WORKSPACE_FK);
    }

    public Workspaces.WorkspacesPath workspaces() {
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.READABILITY_CONFIGURATION__READABILITY_WHITELIST_WORKSPACE_FK, null);

        return _workspaces;
    }

    @Override
    public ReadabilityConfiguration as(String alias) {
        // Wraps the current instance, so aliasing an existing alias yields an alias of that alias.
        return new ReadabilityConfiguration(DSL.name(alias), this);
    }

    @Override
    public ReadabilityConfiguration as(Name alias) {
        return new ReadabilityConfiguration(alias, this);
    }

    @Override
    public ReadabilityConfiguration as(Table<?> alias) {
        return new ReadabilityConfiguration(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ReadabilityConfiguration rename(String name) {
        // A null aliased table makes the result a fresh table under the new name, not an alias, so
        // getSchema still reports public.
        return new ReadabilityConfiguration(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ReadabilityConfiguration rename(Name name) {
        return new ReadabilityConfiguration(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ReadabilityConfiguration rename(Table<?> name) {
        return new ReadabilityConfiguration(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ReadabilityConfiguration where(Condition condition) {
        // Keeps the current qualified name. An aliased reference is wrapped so the filter applies
        // to the alias; otherwise no table is wrapped and the condition applies to the table
        // itself.
        return new ReadabilityConfiguration(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ReadabilityConfiguration where(Collection<? extends Condition> conditions) {
        // Joins all the conditions with AND into a single condition, then delegates to the
        // single-condition where.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ReadabilityConfiguration where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ReadabilityConfiguration where(Field<Boolean> condition) {
        // Wraps a boolean-typed field so it can be used as a predicate.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ReadabilityConfiguration where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ReadabilityConfiguration where(String condition) {
        // The text is inserted into the SQL as written, so any values in it are not bound.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ReadabilityConfiguration where(String condition, Object... binds) {
        // The binds fill the placeholders in the text as bind values, in the order given.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ReadabilityConfiguration where(String condition, QueryPart... parts) {
        // Each QueryPart is rendered into its placeholder in the text.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ReadabilityConfiguration whereExists(Select<?> select) {
        // Keeps only rows for which the subquery returns at least one row; the subquery can refer
        // to this table to correlate.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ReadabilityConfiguration whereNotExists(Select<?> select) {
        // Keeps only rows for which the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
