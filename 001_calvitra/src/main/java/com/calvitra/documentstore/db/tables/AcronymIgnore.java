/*
 * Describes the public.acronym_ignore table to jOOQ, so queries can use typed columns instead of
 * SQL strings. The shared ACRONYM_IGNORE instance stands for the unaliased table. Aliasing,
 * renaming and filtering each build a new instance and leave the one they are called on unchanged.
 * Aliased instances point back at the shared instance, and all where(...) overloads funnel into
 * where(Condition). The nested path type and the cached workspaces() path let a query reach
 * public.workspaces through the foreign key without writing the join condition.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.AcronymIgnoreRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.InverseForeignKey;
import org.jooq.JSONB;
import org.jooq.Name;
import org.jooq.Path;
import org.jooq.PlainSQL;
import org.jooq.QueryPart;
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
 * Each column is created by createField with this instance as its owner, so every instance,
 * aliased or not, has its own column objects that render under its own name or alias. Only
 * workspace_id, updated_by and locked are NOT NULL; ignore_list (a JSONB array), hash and
 * last_updated may be null.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class AcronymIgnore extends TableImpl<AcronymIgnoreRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.acronym_ignore</code>
     */
    public static final AcronymIgnore ACRONYM_IGNORE = new AcronymIgnore();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<AcronymIgnoreRecord> getRecordType() {
        return AcronymIgnoreRecord.class;
    }

    /**
     * The column <code>public.acronym_ignore.workspace_id</code>.
     */
    public final TableField<AcronymIgnoreRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.acronym_ignore.ignore_list</code>.
     */
    public final TableField<AcronymIgnoreRecord, JSONB[]> IGNORE_LIST = createField(DSL.name("ignore_list"), SQLDataType.JSONB.array(), this, "");

    /**
     * The column <code>public.acronym_ignore.updated_by</code>.
     */
    public final TableField<AcronymIgnoreRecord, String> UPDATED_BY = createField(DSL.name("updated_by"), SQLDataType.VARCHAR(160).nullable(false), this, "");

    /**
     * The column <code>public.acronym_ignore.last_updated</code>.
     */
    public final TableField<AcronymIgnoreRecord, LocalDateTime> LAST_UPDATED = createField(DSL.name("last_updated"), SQLDataType.LOCALDATETIME(6).defaultValue(DSL.field(DSL.raw("CURRENT_DATE"), SQLDataType.LOCALDATETIME)), this, "");

    /**
     * The column <code>public.acronym_ignore.locked</code>.
     */
    public final TableField<AcronymIgnoreRecord, Boolean> LOCKED = createField(DSL.name("locked"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>public.acronym_ignore.hash</code>.
     */
    public final TableField<AcronymIgnoreRecord, String> HASH = createField(DSL.name("hash"), SQLDataType.CLOB, this, "");

    // Holds the path returned by workspaces(); it is null until the first call and, being
    // transient, is null again after deserialization, so it is rebuilt on demand.
    private transient Workspaces.WorkspacesPath _workspaces;

    private AcronymIgnore(Name alias, Table<AcronymIgnoreRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // The alias, rename and where constructors all end here. A null aliased table makes this a
    // base table under the given name, and a non-null condition makes it a filtered derived table.
    private AcronymIgnore(Name alias, Table<AcronymIgnoreRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.acronym_ignore</code> table reference
     */
    public AcronymIgnore(String alias) {
        // Binds the alias to the shared instance, so new AcronymIgnore("ai") refers to
        // acronym_ignore under the alias ai and its columns are qualified by ai.
        this(DSL.name(alias), ACRONYM_IGNORE);
    }

    /**
     * Create an aliased <code>public.acronym_ignore</code> table reference
     */
    public AcronymIgnore(Name alias) {
        this(alias, ACRONYM_IGNORE);
    }

    /**
     * Create a <code>public.acronym_ignore</code> table reference
     */
    public AcronymIgnore() {
        // A null aliased table marks the unaliased base; the static ACRONYM_IGNORE instance is
        // built through this constructor.
        this(DSL.name("acronym_ignore"), null);
    }

    // Used when another table's path leads here: the key arguments describe how path's table links
    // to this one, and ACRONYM_IGNORE stays the underlying table.
    public <O extends org.jooq.Record> AcronymIgnore(Table<O> path, ForeignKey<O, AcronymIgnoreRecord> childPath, InverseForeignKey<O, AcronymIgnoreRecord> parentPath) {
        super(path, childPath, parentPath, ACRONYM_IGNORE);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class AcronymIgnorePath extends AcronymIgnore implements Path<AcronymIgnoreRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends org.jooq.Record> AcronymIgnorePath(Table<O> path, ForeignKey<O, AcronymIgnoreRecord> childPath, InverseForeignKey<O, AcronymIgnoreRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * The as(...) overrides below call this with the current instance, so an aliased path is
         * still an AcronymIgnorePath.
         */
        private AcronymIgnorePath(Name alias, Table<AcronymIgnoreRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public AcronymIgnorePath as(String alias) {
            return new AcronymIgnorePath(DSL.name(alias), this);
        }

        @Override
        public AcronymIgnorePath as(Name alias) {
            return new AcronymIgnorePath(alias, this);
        }

        @Override
        public AcronymIgnorePath as(Table<?> alias) {
            return new AcronymIgnorePath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased instance reports no schema, so its alias alone qualifies its columns; only
        // the unaliased base reports PUBLIC.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public UniqueKey<AcronymIgnoreRecord> getPrimaryKey() {
        return Keys.WORKSPACE_ID_PKEY;
    }

    @Override
    public List<ForeignKey<AcronymIgnoreRecord, ?>> getReferences() {
        return Arrays.asList(Keys.ACRONYM_IGNORE__WORKSPACE_ACRONYM_FKID);
    }

    /**
     * Get the implicit join path to the <code>public.workspaces</code> table.
     */
    public Workspaces.WorkspacesPath workspaces() {
        // Built on the first call, with the foreign key from this table as the child path and no
        // inverse key, then reused for every later call on the same instance.
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.ACRONYM_IGNORE__WORKSPACE_ACRONYM_FKID, null);

        return _workspaces;
    }

    @Override
    public AcronymIgnore as(String alias) {
        return new AcronymIgnore(DSL.name(alias), this);
    }

    @Override
    public AcronymIgnore as(Name alias) {
        return new AcronymIgnore(alias, this);
    }

    @Override
    public AcronymIgnore as(Table<?> alias) {
        return new AcronymIgnore(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public AcronymIgnore rename(String name) {
        // Unlike as(...), renaming passes no aliased table, so the result is a separate base table
        // with the new name rather than an alias of acronym_ignore.
        return new AcronymIgnore(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public AcronymIgnore rename(Name name) {
        return new AcronymIgnore(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public AcronymIgnore rename(Table<?> name) {
        return new AcronymIgnore(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public AcronymIgnore where(Condition condition) {
        // Keeps the current qualified name. An aliased instance passes itself so the alias is
        // kept, while the base passes null. The condition is stored only on the returned instance.
        return new AcronymIgnore(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public AcronymIgnore where(java.util.Collection<? extends Condition> conditions) {
        // Combines the conditions with AND; each remaining overload likewise turns its argument
        // into one Condition and delegates to where(Condition).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public AcronymIgnore where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public AcronymIgnore where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public AcronymIgnore where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public AcronymIgnore where(String condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public AcronymIgnore where(String condition, Object... binds) {
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public AcronymIgnore where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public AcronymIgnore whereExists(Select<?> select) {
        // Wraps the subquery in EXISTS; whereNotExists below uses NOT EXISTS instead.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public AcronymIgnore whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
