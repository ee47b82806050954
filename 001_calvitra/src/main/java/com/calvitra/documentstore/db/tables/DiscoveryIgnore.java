/*
 * Describes the public.discovery_ignore table to jOOQ so queries can use it with typed columns: a
 * required workspace id, a text array of ignore entries, a required updater name of up to 160
 * characters, a timestamp and a required locked flag. It also reports the table's primary key and
 * its one foreign key to workspaces. Queries start from the shared DISCOVERY_IGNORE instance.
 * as(), rename() and where() each build a new instance through the private constructors and leave
 * the current one unchanged.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.DiscoveryIgnoreRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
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
 * The column initializers pass this to createField before construction has finished, which is the
 * escape that this-escape silences.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes", "this-escape"})
public class DiscoveryIgnore extends TableImpl<DiscoveryIgnoreRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>discovery_ignore</code>
     */
    public static final DiscoveryIgnore DISCOVERY_IGNORE = new DiscoveryIgnore();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<DiscoveryIgnoreRecord> getRecordType() {
        // jOOQ creates instances of this record class to hold rows fetched from the table.
        return DiscoveryIgnoreRecord.class;
    }

    /**
     * The column <code>discovery_ignore.workspace_id</code>.
     */
    public final TableField<DiscoveryIgnoreRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>discovery_ignore.ignore_list</code>.
     */
    public final TableField<DiscoveryIgnoreRecord, String[]> IGNORE_LIST = createField(DSL.name("ignore_list"), SQLDataType.CLOB.array(), this, "");

    /**
     * The column <code>discovery_ignore.updated_by</code>.
     */
    public final TableField<DiscoveryIgnoreRecord, String> UPDATED_BY = createField(DSL.name("updated_by"), SQLDataType.VARCHAR(160).nullable(false), this, "");

    /**
     * The column <code>discovery_ignore.last_updated</code>.
     */
    public final TableField<DiscoveryIgnoreRecord, LocalDateTime> LAST_UPDATED = createField(DSL.name("last_updated"), SQLDataType.LOCALDATETIME(6).defaultValue(DSL.field(DSL.raw("CURRENT_DATE"), SQLDataType.LOCALDATETIME)), this, "");

    /**
     * The column <code>discovery_ignore.locked</code>.
     */
    public final TableField<DiscoveryIgnoreRecord, Boolean> LOCKED = createField(DSL.name("locked"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    // Holds the path that workspaces() returns; it is transient, so it is not serialized and is
    // rebuilt on the next call.
    private transient Workspaces.WorkspacesPath _workspaces;

    // Alias shortcut that passes no table parameters and no where filter.
    private DiscoveryIgnore(Name alias, Table<DiscoveryIgnoreRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private DiscoveryIgnore(Name alias, Table<DiscoveryIgnoreRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema argument is null because getSchema() supplies the schema, and its answer
        // depends on whether this instance is an alias.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>discovery_ignore</code> table reference
     */
    public DiscoveryIgnore(String alias) {
        // Aliases the shared instance, so the alias has the same columns and keys; for example,
        // new DiscoveryIgnore("d") lets a query refer to discovery_ignore as d.
        this(DSL.name(alias), DISCOVERY_IGNORE);
    }

    /**
     * Create an aliased <code>discovery_ignore</code> table reference
     */
    public DiscoveryIgnore(Name alias) {
        this(alias, DISCOVERY_IGNORE);
    }

    /**
     * Create a <code>discovery_ignore</code> table reference
     */
    public DiscoveryIgnore() {
        // A null aliased table makes aliased() false, so this reference reports the public schema;
        // DISCOVERY_IGNORE is built through this constructor.
        this(DSL.name("discovery_ignore"), null);
    }

    // Join-path constructor: path is the table the join starts from, and the key is given either
    // as childPath (to-one) or as parentPath (inverse, to-many).
    public <O extends Record> DiscoveryIgnore(Table<O> path, ForeignKey<O, DiscoveryIgnoreRecord> childPath, InverseForeignKey<O, DiscoveryIgnoreRecord> parentPath) {
        super(path, childPath, parentPath, DISCOVERY_IGNORE);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class DiscoveryIgnorePath extends DiscoveryIgnore implements Path<DiscoveryIgnoreRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> DiscoveryIgnorePath(Table<O> path, ForeignKey<O, DiscoveryIgnoreRecord> childPath, InverseForeignKey<O, DiscoveryIgnoreRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Called only by the as() overrides below.
         */
        private DiscoveryIgnorePath(Name alias, Table<DiscoveryIgnoreRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * Each override returns the Path subtype, so an aliased path can still be used in
         * path-based joins.
         */
        @Override
        public DiscoveryIgnorePath as(String alias) {
            return new DiscoveryIgnorePath(DSL.name(alias), this);
        }

        @Override
        public DiscoveryIgnorePath as(Name alias) {
            return new DiscoveryIgnorePath(alias, this);
        }

        @Override
        public DiscoveryIgnorePath as(Table<?> alias) {
            return new DiscoveryIgnorePath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased reference reports no schema, so its columns are qualified by the alias alone.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public UniqueKey<DiscoveryIgnoreRecord> getPrimaryKey() {
        return Keys.DISCOVERY_IGNORE_PKEY;
    }

    @Override
    public List<ForeignKey<DiscoveryIgnoreRecord, ?>> getReferences() {
        return Arrays.asList(Keys.DISCOVERY_IGNORE__DISCOVERY_IGNORE_WORKSPACE_ID_FKEY);
    }

    /**
     * Get the implicit join path to the <code>public.workspaces</code> table.
     */
    public Workspaces.WorkspacesPath workspaces() {
        // Built on the first call and reused afterwards; because the cache belongs to the
        // instance, each alias gets its own path.
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.DISCOVERY_IGNORE__DISCOVERY_IGNORE_WORKSPACE_ID_FKEY, null);

        return _workspaces;
    }

    @Override
    public DiscoveryIgnore as(String alias) {
        // Returns a new alias that wraps this instance.
        return new DiscoveryIgnore(DSL.name(alias), this);
    }

    @Override
    public DiscoveryIgnore as(Name alias) {
        return new DiscoveryIgnore(alias, this);
    }

    @Override
    public DiscoveryIgnore as(Table<?> alias) {
        return new DiscoveryIgnore(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public DiscoveryIgnore rename(String name) {
        // Unlike as(), this passes null as the aliased table, so the result is a base table under
        // the new name and reports the public schema.
        return new DiscoveryIgnore(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public DiscoveryIgnore rename(Name name) {
        return new DiscoveryIgnore(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public DiscoveryIgnore rename(Table<?> name) {
        return new DiscoveryIgnore(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public DiscoveryIgnore where(Condition condition) {
        // Keeps the current name and keeps this object as the aliased target only when it is
        // already an alias. The condition becomes the derived table's where filter.
        return new DiscoveryIgnore(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public DiscoveryIgnore where(Collection<? extends Condition> conditions) {
        // Joins the conditions with AND, so c1 and c2 become c1 AND c2, then delegates.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public DiscoveryIgnore where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public DiscoveryIgnore where(Field<Boolean> condition) {
        // Wraps a boolean column or expression as a condition.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public DiscoveryIgnore where(SQL condition) {
        // The SQL text is rendered exactly as written, which is why @PlainSQL marks these
        // overloads.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public DiscoveryIgnore where(String condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public DiscoveryIgnore where(String condition, Object... binds) {
        // Bind values fill the ? placeholders in order, e.g. where("workspace_id = ?", 5).
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public DiscoveryIgnore where(String condition, QueryPart... parts) {
        // Query parts fill numbered placeholders such as {0} in the text.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public DiscoveryIgnore whereExists(Select<?> select) {
        // Keeps only rows for which the subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public DiscoveryIgnore whereNotExists(Select<?> select) {
        // Keeps only rows for which the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
