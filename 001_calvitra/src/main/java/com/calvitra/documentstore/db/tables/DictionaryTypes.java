/*
 * Describes the public.dictionary_types table to jOOQ so queries can name its seven columns,
 * identity, primary key and workspace link with type checking. A shared unaliased instance is the
 * base that every alias, path and filtered copy points back to, and getSchema qualifies only
 * unaliased copies with the public schema. Join paths lead one way to workspaces through the
 * workspace foreign key, and the other way through the dictionary_types_dictionary link table to
 * many dictionaries. Every as, rename and where call returns a new instance and leaves this one
 * unchanged.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.DictionaryTypesRecord;

import java.io.Serial;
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
 * Every column is non-null, and last_updated and locked carry database defaults (CURRENT_TIMESTAMP
 * and false), so an insert may leave them out. The id column is an identity that the database
 * fills in.
 */
public class DictionaryTypes extends TableImpl<DictionaryTypesRecord> {

    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.dictionary_types</code>
     */
    public static final DictionaryTypes DICTIONARY_TYPES = new DictionaryTypes();

    @Override
    public Class<DictionaryTypesRecord> getRecordType() {
        return DictionaryTypesRecord.class;
    }

    /**
     * The column <code>public.dictionary_types.id</code>.
     */
    public final TableField<DictionaryTypesRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.dictionary_types.workspace_id</code>.
     */
    public final TableField<DictionaryTypesRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.dictionary_types.type_name</code>.
     */
    public final TableField<DictionaryTypesRecord, String> TYPE_NAME = createField(DSL.name("type_name"), SQLDataType.VARCHAR.nullable(false), this, "");

    /**
     * The column <code>public.dictionary_types.updated_by</code>.
     */
    public final TableField<DictionaryTypesRecord, String> UPDATED_BY = createField(DSL.name("updated_by"), SQLDataType.VARCHAR(160).nullable(false), this, "");

    /**
     * The column <code>public.dictionary_types.last_updated</code>.
     */
    public final TableField<DictionaryTypesRecord, OffsetDateTime> LAST_UPDATED = createField(DSL.name("last_updated"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    /**
     * The column <code>public.dictionary_types.locked</code>.
     */
    public final TableField<DictionaryTypesRecord, Boolean> LOCKED = createField(DSL.name("locked"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>public.dictionary_types.created_by</code>.
     */
    public final TableField<DictionaryTypesRecord, String> CREATED_BY = createField(DSL.name("created_by"), SQLDataType.VARCHAR(160).nullable(false), this, "");


    /**
     * Shorthand for an alias or rename that has no table parameters and no filter.
     */
    private DictionaryTypes(Name alias, Table<DictionaryTypesRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private DictionaryTypes(Name alias, Table<DictionaryTypesRecord> aliased, Field<?>[] parameters, Condition where) {
        // All private construction ends here. A null aliased table makes a plain table called
        // alias, a non-null one makes alias a second name for that table, and a non-null where
        // turns the result into a filtered derived table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.dictionary_types</code> table reference
     */
    public DictionaryTypes(String alias) {
        // For example, new DictionaryTypes("dt") gives a reference named dt that stands for the
        // shared DICTIONARY_TYPES instance.
        this(DSL.name(alias), DICTIONARY_TYPES);
    }

    /**
     * Create an aliased <code>public.dictionary_types</code> table reference
     */
    public DictionaryTypes(Name alias) {
        this(alias, DICTIONARY_TYPES);
    }

    /**
     * Create a <code>public.dictionary_types</code> table reference
     */
    public DictionaryTypes() {
        // The name is unaliased, so aliased() is false and getSchema returns the public schema.
        this(DSL.name("dictionary_types"), null);
    }

    /**
     * Builds this table as the far end of a join from path.
     * DictionaryTypesDictionary.dictionaryTypes() passes its foreign key as childPath and null as
     * parentPath.
     */
    public <O extends Record> DictionaryTypes(Table<O> path, ForeignKey<O, DictionaryTypesRecord> childPath, InverseForeignKey<O, DictionaryTypesRecord> parentPath) {
        super(path, childPath, parentPath, DICTIONARY_TYPES);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class DictionaryTypesPath extends DictionaryTypes implements Path<DictionaryTypesRecord> {

        @Serial
        private static final long serialVersionUID = 1L;
        public <O extends Record> DictionaryTypesPath(Table<O> path, ForeignKey<O, DictionaryTypesRecord> childPath, InverseForeignKey<O, DictionaryTypesRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private DictionaryTypesPath(Name alias, Table<DictionaryTypesRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * Aliasing keeps the Path subtype, so an aliased path can still be used for implicit
         * joins.
         */
        @Override
        public DictionaryTypesPath as(String alias) {
            return new DictionaryTypesPath(DSL.name(alias), this);
        }

        @Override
        public DictionaryTypesPath as(Name alias) {
            return new DictionaryTypesPath(alias, this);
        }

        @Override
        public DictionaryTypesPath as(Table<?> alias) {
            return new DictionaryTypesPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Alias copies return null, so an aliased reference carries no schema qualifier.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public Identity<DictionaryTypesRecord, Integer> getIdentity() {
        // Narrows the identity that jOOQ derives from the id column, which is declared with
        // identity(true), to its Integer type.
        return (Identity<DictionaryTypesRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<DictionaryTypesRecord> getPrimaryKey() {
        return Keys.DICTIONARY_TYPES_PKEY;
    }

    @Override
    public List<ForeignKey<DictionaryTypesRecord, ?>> getReferences() {
        // This table has one outgoing foreign key, from workspace_id to workspaces.
        return Arrays.asList(Keys.DICTIONARY_TYPES__DICTIONARY_TYPES_WORKSPACE_FKEY);
    }

    /**
     * Caches the path. The field is transient, so it is not serialized and is rebuilt on the first
     * call after deserialization.
     */
    private transient Workspaces.WorkspacesPath _workspaces;

    /**
     * Get the implicit join path to the <code>public.workspaces</code> table.
     */
    public Workspaces.WorkspacesPath workspaces() {
        // The path is built only on the first call, and later calls return the same object.
        if (_workspaces == null) {
            // A foreign key as childPath with a null parentPath gives a to-one join from this
            // table to the referenced workspaces row.
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.DICTIONARY_TYPES__DICTIONARY_TYPES_WORKSPACE_FKEY, null);
        }

        return _workspaces;
    }

    private transient DictionaryTypesDictionary.DictionaryTypesDictionaryPath _dictionaryTypesDictionary;

    /**
     * Get the implicit to-many join path to the
     * <code>public.dictionary_types_dictionary</code> table
     */
    public DictionaryTypesDictionary.DictionaryTypesDictionaryPath dictionaryTypesDictionary() {
        if (_dictionaryTypesDictionary == null) {
            // The foreign key belongs to the link table, so its inverse is passed as parentPath.
            // This gives a to-many join from one dictionary type to all of its link rows.
            _dictionaryTypesDictionary = new DictionaryTypesDictionary.DictionaryTypesDictionaryPath(this, null, Keys.DICTIONARY_TYPES_DICTIONARY__DICTIONARY_TYPES_DICTIONARY_DICTIONARY_TYPES_ID_FKEY.getInverseKey());
        }

        return _dictionaryTypesDictionary;
    }

    /**
     * Get the implicit many-to-many join path to the
     * <code>public.dictionary</code> table
     */
    public Dictionary.DictionaryPath dictionary() {
        // Chains two paths: a to-many path into the link table, then a to-one path from each link
        // row to its dictionary. It reuses the cached link path, so repeated calls share one path
        // object.
        return dictionaryTypesDictionary().dictionary();
    }

    @Override
    public DictionaryTypes as(String alias) {
        return new DictionaryTypes(DSL.name(alias), this);
    }

    @Override
    public DictionaryTypes as(Name alias) {
        return new DictionaryTypes(alias, this);
    }

    @Override
    public DictionaryTypes as(Table<?> alias) {
        return new DictionaryTypes(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public DictionaryTypes rename(String name) {
        // Passing null as the aliased table gives a plain table under the new name rather than an
        // alias of this one.
        return new DictionaryTypes(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public DictionaryTypes rename(Name name) {
        return new DictionaryTypes(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public DictionaryTypes rename(Table<?> name) {
        return new DictionaryTypes(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public DictionaryTypes where(Condition condition) {
        // Keeps the current name. An aliased source stays linked to this instance, while an
        // unaliased one becomes a plain table with the condition attached.
        return new DictionaryTypes(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public DictionaryTypes where(Collection<? extends Condition> conditions) {
        // ANDs all the conditions into one and hands it to where(Condition), which every overload
        // below ends up calling.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public DictionaryTypes where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public DictionaryTypes where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public DictionaryTypes where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public DictionaryTypes where(String condition) {
        // Plain SQL text is embedded as written into the derived table's filter.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public DictionaryTypes where(String condition, Object... binds) {
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public DictionaryTypes where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public DictionaryTypes whereExists(Select<?> select) {
        // Keeps only the rows for which the subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public DictionaryTypes whereNotExists(Select<?> select) {
        // Keeps only the rows for which the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
