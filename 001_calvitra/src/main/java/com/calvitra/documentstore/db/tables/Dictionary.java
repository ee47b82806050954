/*
 * Describes the public.dictionary table to jOOQ as typed column fields, keys and join paths. The
 * static DICTIONARY instance is the base table, and every alias, rename or filtered copy is a new
 * instance built from a name plus either DICTIONARY, this, or null. Navigation methods build path
 * objects lazily and cache them in per-instance transient fields, so each alias holds its own
 * paths. The many-to-many route to dictionary_types goes through the dictionary_types_dictionary
 * link path.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.DictionaryRecord;

import java.time.LocalDateTime;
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
 * "this-escape" is needed because each column initializer passes this to createField before
 * construction has finished.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class Dictionary extends TableImpl<DictionaryRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.dictionary</code>
     */
    public static final Dictionary DICTIONARY = new Dictionary();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<DictionaryRecord> getRecordType() {
        // jOOQ uses this class to create a record for each row fetched from this table.
        return DictionaryRecord.class;
    }

    /**
     * The column <code>public.dictionary.id</code>.
     */
    public final TableField<DictionaryRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.dictionary.name</code>.
     */
    public final TableField<DictionaryRecord, String> NAME = createField(DSL.name("name"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.dictionary.created</code>.
     */
    public final TableField<DictionaryRecord, LocalDateTime> CREATED = createField(DSL.name("created"), SQLDataType.LOCALDATETIME(6), this, "");

    /**
     * The column <code>public.dictionary.updated</code>.
     */
    public final TableField<DictionaryRecord, LocalDateTime> UPDATED = createField(DSL.name("updated"), SQLDataType.LOCALDATETIME(6), this, "");

    /**
     * The column <code>public.dictionary.updated_by</code>.
     */
    public final TableField<DictionaryRecord, String> UPDATED_BY = createField(DSL.name("updated_by"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.dictionary.locked</code>.
     */
    public final TableField<DictionaryRecord, Boolean> LOCKED = createField(DSL.name("locked"), SQLDataType.BOOLEAN, this, "");

    /**
     * The column <code>public.dictionary.comment</code>.
     */
    public final TableField<DictionaryRecord, String> COMMENT = createField(DSL.name("comment"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.dictionary.workspace_id</code>.
     */
    public final TableField<DictionaryRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.dictionary.created_by</code>.
     */
    public final TableField<DictionaryRecord, String> CREATED_BY = createField(DSL.name("created_by"), SQLDataType.VARCHAR.defaultValue(DSL.field(DSL.raw("'Unknown'::character varying"), SQLDataType.VARCHAR)), this, "");

    /**
     * The column <code>public.dictionary.description</code>.
     */
    public final TableField<DictionaryRecord, String> DESCRIPTION = createField(DSL.name("description"), SQLDataType.VARCHAR(255).defaultValue(DSL.field(DSL.raw("NULL::character varying"), SQLDataType.VARCHAR)), this, "");

    /**
     * The column <code>public.dictionary.last_used</code>.
     */
    public final TableField<DictionaryRecord, LocalDateTime> LAST_USED = createField(DSL.name("last_used"), SQLDataType.LOCALDATETIME(6), this, "");

    /**
     * The column <code>public.dictionary.hash</code>.
     */
    public final TableField<DictionaryRecord, String> HASH = createField(DSL.name("hash"), SQLDataType.CLOB, this, "");

    // A transient field is null again after deserialization, and workspaces() rebuilds the path on
    // its next call.
    private transient Workspaces.WorkspacesPath _workspaces;

    // Holds the to-many path toward the link table, filled on first use by
    // dictionaryTypesDictionary().
    private transient DictionaryTypesDictionary.DictionaryTypesDictionaryPath _dictionaryTypesDictionary;

    // Holds the to-many path toward shredding_report, filled on first use by shreddingReport().
    private transient ShreddingReport.ShreddingReportPath _shreddingReport;

    // Passing null as aliased marks the instance as the base table; a non-null aliased makes it an
    // alias of that table.
    private Dictionary(Name alias, Table<DictionaryRecord> aliased) {
        // A plain alias carries no table parameters and no filter condition.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // The schema argument is null here, so getSchema() supplies it instead; the table comment is
    // empty.
    private Dictionary(Name alias, Table<DictionaryRecord> aliased, Field<?>[] parameters, Condition where) {
        // The where argument is non-null only when where() builds a filtered copy.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.dictionary</code> table reference
     */
    public Dictionary(String alias) {
        // Example: new Dictionary("d") references DICTIONARY under the name "d".
        this(DSL.name(alias), DICTIONARY);
    }

    /**
     * Create an aliased <code>public.dictionary</code> table reference
     */
    public Dictionary(Name alias) {
        // Same as the String form, with a Name the caller has already built.
        this(alias, DICTIONARY);
    }

    /**
     * Create a <code>public.dictionary</code> table reference
     */
    public Dictionary() {
        // Only this constructor has no aliased table; it creates DICTIONARY itself.
        this(DSL.name("dictionary"), null);
    }

    // Other tables' path objects call this: childPath is set when navigating from a child row to
    // its dictionary, parentPath when navigating from a parent to its dictionaries.
    public <O extends Record> Dictionary(Table<O> path, ForeignKey<O, DictionaryRecord> childPath, InverseForeignKey<O, DictionaryRecord> parentPath) {
        // DICTIONARY is passed as the aliased table, so the path reuses the base columns and keys.
        super(path, childPath, parentPath, DICTIONARY);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class DictionaryPath extends Dictionary implements Path<DictionaryRecord> {

        private static final long serialVersionUID = 1L;

        /**
         * Reached from other tables' path accessors when they navigate to dictionary.
         */
        public <O extends Record> DictionaryPath(Table<O> path, ForeignKey<O, DictionaryRecord> childPath, InverseForeignKey<O, DictionaryRecord> parentPath) {
            super(path, childPath, parentPath);
        }

        /**
         * Only the as() overrides below call this, so an aliased path stays a DictionaryPath.
         */
        private DictionaryPath(Name alias, Table<DictionaryRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * Overriding as() keeps the Path type, which path-based joins need.
         */
        @Override
        public DictionaryPath as(String alias) {
            return new DictionaryPath(DSL.name(alias), this);
        }

        @Override
        public DictionaryPath as(Name alias) {
            return new DictionaryPath(alias, this);
        }

        @Override
        public DictionaryPath as(Table<?> alias) {
            // Only the qualified name of the given table is used, none of its columns.
            return new DictionaryPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased reference returns no schema, so it renders as its bare alias; the base table
        // renders qualified with public.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public Identity<DictionaryRecord, Integer> getIdentity() {
        // The cast narrows the identity to Integer, matching ID, the only column declared
        // identity(true).
        return (Identity<DictionaryRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<DictionaryRecord> getPrimaryKey() {
        // Keys.DICTIONARY_PKEY is the primary key, kept apart from the list getUniqueKeys()
        // returns.
        return Keys.DICTIONARY_PKEY;
    }

    @Override
    public List<UniqueKey<DictionaryRecord>> getUniqueKeys() {
        // The list has one entry, a unique key other than the primary key.
        return Arrays.asList(Keys.DICTIONARY_WORKSPACE_NAME_KEY);
    }

    @Override
    public List<ForeignKey<DictionaryRecord, ?>> getReferences() {
        // The only outgoing foreign key; workspaces() joins through this same key as its child
        // path.
        return Arrays.asList(Keys.DICTIONARY__DICTIONARY_WORKSPACE_FKEY);
    }

    /**
     * Get the implicit join path to the
     * <code>public.workspaces</code> table.
     */
    public Workspaces.WorkspacesPath workspaces() {
        // The path is created on the first call and the same object is returned after that, once
        // per instance.
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.DICTIONARY__DICTIONARY_WORKSPACE_FKEY, null);

        return _workspaces;
    }

    /**
     * Get the implicit to-many join path to the
     * <code>public.dictionary_types_dictionary</code> table
     */
    public DictionaryTypesDictionary.DictionaryTypesDictionaryPath dictionaryTypesDictionary() {
        // The to-many side passes no child key and uses the inverse of the link table's foreign
        // key back to dictionary.
        if (_dictionaryTypesDictionary == null)
            _dictionaryTypesDictionary = new DictionaryTypesDictionary.DictionaryTypesDictionaryPath(this, null, Keys.DICTIONARY_TYPES_DICTIONARY__DICTIONARY_TYPES_DICTIONARY_DICTIONARY_ID_FKEY.getInverseKey());

        return _dictionaryTypesDictionary;
    }

    /**
     * Get the implicit to-many join path to the
     * <code>public.shredding_report</code> table
     */
    public ShreddingReport.ShreddingReportPath shreddingReport() {
        // Built the same way as the link path, from the inverse of the shredding_report foreign
        // key.
        if (_shreddingReport == null)
            _shreddingReport = new ShreddingReport.ShreddingReportPath(this, null, Keys.SHREDDING_REPORT__SHREDDING_REPORT_DICTIONARY_ID_FKEY.getInverseKey());

        return _shreddingReport;
    }

    /**
     * Get the implicit many-to-many join path to the
     * <code>public.dictionary_types</code> table
     */
    public DictionaryTypes.DictionaryTypesPath dictionaryTypes() {
        // Nothing is cached here; each call goes through the cached link path and lets it supply
        // the dictionary_types hop.
        return dictionaryTypesDictionary().dictionaryTypes();
    }

    @Override
    public Dictionary as(String alias) {
        // The new instance has this as its aliased table, so it keeps this table's columns and
        // keys.
        return new Dictionary(DSL.name(alias), this);
    }

    @Override
    public Dictionary as(Name alias) {
        return new Dictionary(alias, this);
    }

    @Override
    public Dictionary as(Table<?> alias) {
        // Example: as(otherTable) takes that table's qualified name as the alias.
        return new Dictionary(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public Dictionary rename(String name) {
        // Passing null as aliased makes the result a base table under the new name, so getSchema()
        // still returns PUBLIC.
        return new Dictionary(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Dictionary rename(Name name) {
        // Same as the String form; no where condition is carried over.
        return new Dictionary(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public Dictionary rename(Table<?> name) {
        // Only the qualified name of the given table is used.
        return new Dictionary(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Dictionary where(Condition condition) {
        // The copy keeps the current name; an aliased instance becomes the aliased table of the
        // copy, while a base instance yields a base copy that holds the condition.
        return new Dictionary(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Dictionary where(Collection<? extends Condition> conditions) {
        // The conditions are joined with AND and handed to where(Condition).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Dictionary where(Condition... conditions) {
        // Same as the collection form, for a varargs list.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Dictionary where(Field<Boolean> condition) {
        // A boolean column or expression is wrapped as a condition, for example where(LOCKED).
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Dictionary where(SQL condition) {
        // Plain SQL is placed into the query as written.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Dictionary where(String condition) {
        // The string goes into the SQL as it stands, with no bind values.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Dictionary where(String condition, Object... binds) {
        // The binds are paired with the bind markers in the string.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Dictionary where(String condition, QueryPart... parts) {
        // The parts are placed into the string at its numbered placeholders.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Dictionary whereExists(Select<?> select) {
        // Keeps only rows for which the subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Dictionary whereNotExists(Select<?> select) {
        // The reverse of whereExists: keeps only rows for which the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
