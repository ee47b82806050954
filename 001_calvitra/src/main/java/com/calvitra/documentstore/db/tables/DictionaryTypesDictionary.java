/*
 * Describes the public.dictionary_types_dictionary link table to jOOQ: two non-null integer
 * columns, dictionary_id and dictionary_types_id, each covered by its own foreign key. Each key
 * becomes a cached to-one join path, one to dictionary and one to dictionary_types.
 * DictionaryTypes reaches its dictionaries through this table: its to-many path lands here and
 * then follows dictionary() outward. The aliasing, renaming and filtering follow the same scheme
 * as DictionaryTypes, with the shared unaliased instance as the base.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.DictionaryTypesDictionaryRecord;

import java.io.Serial;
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
 * Each row pairs one dictionary with one dictionary type. Neither column is an identity or has a
 * default, so an insert must supply both ids.
 */
public class DictionaryTypesDictionary extends TableImpl<DictionaryTypesDictionaryRecord> {

    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.dictionary_types_dictionary</code>
     */
    public static final DictionaryTypesDictionary DICTIONARY_TYPES_DICTIONARY = new DictionaryTypesDictionary();

    @Override
    public Class<DictionaryTypesDictionaryRecord> getRecordType() {
        return DictionaryTypesDictionaryRecord.class;
    }

    /**
     * The column <code>public.dictionary_types_dictionary.dictionary_id</code>.
     */
    public final TableField<DictionaryTypesDictionaryRecord, Integer> DICTIONARY_ID = createField(DSL.name("dictionary_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.dictionary_types_dictionary.dictionary_types_id</code>.
     */
    public final TableField<DictionaryTypesDictionaryRecord, Integer> DICTIONARY_TYPES_ID = createField(DSL.name("dictionary_types_id"), SQLDataType.INTEGER.nullable(false), this, "");


    private DictionaryTypesDictionary(Name alias, Table<DictionaryTypesDictionaryRecord> aliased) {
        // Shorthand for an alias or rename that has no table parameters and no filter.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private DictionaryTypesDictionary(Name alias, Table<DictionaryTypesDictionaryRecord> aliased, Field<?>[] parameters, Condition where) {
        // All private construction ends here. A null aliased table makes a plain table, a non-null
        // one makes the name an alias of it, and a non-null where adds a filter.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.dictionary_types_dictionary</code> table
     * reference
     */
    public DictionaryTypesDictionary(String alias) {
        // For example, new DictionaryTypesDictionary("l") gives a reference named l that stands
        // for the shared instance.
        this(DSL.name(alias), DICTIONARY_TYPES_DICTIONARY);
    }

    /**
     * Create an aliased <code>public.dictionary_types_dictionary</code> table
     * reference
     */
    public DictionaryTypesDictionary(Name alias) {
        this(alias, DICTIONARY_TYPES_DICTIONARY);
    }

    /**
     * Create a <code>public.dictionary_types_dictionary</code> table reference
     */
    public DictionaryTypesDictionary() {
        // The name is unaliased, so getSchema returns the public schema for this instance.
        this(DSL.name("dictionary_types_dictionary"), null);
    }

    public <O extends Record> DictionaryTypesDictionary(Table<O> path, ForeignKey<O, DictionaryTypesDictionaryRecord> childPath, InverseForeignKey<O, DictionaryTypesDictionaryRecord> parentPath) {
        // Builds this table as the far end of a join. DictionaryTypes.dictionaryTypesDictionary()
        // passes a null childPath and an inverse key as parentPath, which makes it a to-many path.
        super(path, childPath, parentPath, DICTIONARY_TYPES_DICTIONARY);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class DictionaryTypesDictionaryPath extends DictionaryTypesDictionary implements Path<DictionaryTypesDictionaryRecord> {

        @Serial
        private static final long serialVersionUID = 1L;

        public <O extends Record> DictionaryTypesDictionaryPath(Table<O> path, ForeignKey<O, DictionaryTypesDictionaryRecord> childPath, InverseForeignKey<O, DictionaryTypesDictionaryRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private DictionaryTypesDictionaryPath(Name alias, Table<DictionaryTypesDictionaryRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * Aliasing keeps the Path subtype so the alias still works in implicit joins.
         */
        @Override
        public DictionaryTypesDictionaryPath as(String alias) {
            return new DictionaryTypesDictionaryPath(DSL.name(alias), this);
        }

        @Override
        public DictionaryTypesDictionaryPath as(Name alias) {
            return new DictionaryTypesDictionaryPath(alias, this);
        }

        @Override
        public DictionaryTypesDictionaryPath as(Table<?> alias) {
            return new DictionaryTypesDictionaryPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliased copies carry no schema qualifier, and unaliased ones are qualified with public.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public UniqueKey<DictionaryTypesDictionaryRecord> getPrimaryKey() {
        return Keys.DICTIONARY_TYPES_DICTIONARY_PKEY;
    }

    @Override
    public List<ForeignKey<DictionaryTypesDictionaryRecord, ?>> getReferences() {
        // Lists the two outgoing keys in this order: dictionary_id first, then
        // dictionary_types_id.
        return Arrays.asList(Keys.DICTIONARY_TYPES_DICTIONARY__DICTIONARY_TYPES_DICTIONARY_DICTIONARY_ID_FKEY, Keys.DICTIONARY_TYPES_DICTIONARY__DICTIONARY_TYPES_DICTIONARY_DICTIONARY_TYPES_ID_FKEY);
    }

    /**
     * Caches the path. It is transient, so it is rebuilt lazily after deserialization.
     */
    private transient Dictionary.DictionaryPath _dictionary;

    /**
     * Get the implicit join path to the <code>public.dictionary</code> table.
     */
    public Dictionary.DictionaryPath dictionary() {
        // The path is built only on the first call, so repeated calls return one shared object.
        if (_dictionary == null) {
            // A foreign key as childPath gives a to-one join from a link row to its dictionary.
            // DictionaryTypes.dictionary() follows this path after its to-many step into this
            // table.
            _dictionary = new Dictionary.DictionaryPath(this, Keys.DICTIONARY_TYPES_DICTIONARY__DICTIONARY_TYPES_DICTIONARY_DICTIONARY_ID_FKEY, null);
        }

        return _dictionary;
    }

    private transient DictionaryTypes.DictionaryTypesPath _dictionaryTypes;

    /**
     * Get the implicit join path to the
     * <code>public.dictionary_types</code> table.
     */
    public DictionaryTypes.DictionaryTypesPath dictionaryTypes() {
        if (_dictionaryTypes == null) {
            // Uses the same key that DictionaryTypes inverts for its to-many path, but here in the
            // forward direction. This lets the link be walked from either side.
            _dictionaryTypes = new DictionaryTypes.DictionaryTypesPath(this, Keys.DICTIONARY_TYPES_DICTIONARY__DICTIONARY_TYPES_DICTIONARY_DICTIONARY_TYPES_ID_FKEY, null);
        }

        return _dictionaryTypes;
    }

    @Override
    public DictionaryTypesDictionary as(String alias) {
        // The new reference points at this instance as its aliased table.
        return new DictionaryTypesDictionary(DSL.name(alias), this);
    }

    @Override
    public DictionaryTypesDictionary as(Name alias) {
        return new DictionaryTypesDictionary(alias, this);
    }

    @Override
    public DictionaryTypesDictionary as(Table<?> alias) {
        return new DictionaryTypesDictionary(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public DictionaryTypesDictionary rename(String name) {
        // Passing null as the aliased table gives a plain table under the new name, not an alias
        // of this one.
        return new DictionaryTypesDictionary(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public DictionaryTypesDictionary rename(Name name) {
        return new DictionaryTypesDictionary(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public DictionaryTypesDictionary rename(Table<?> name) {
        return new DictionaryTypesDictionary(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public DictionaryTypesDictionary where(Condition condition) {
        // Keeps the current name. The instance stays linked to this one only if it is already
        // aliased, and the condition becomes the derived table's filter.
        return new DictionaryTypesDictionary(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public DictionaryTypesDictionary where(Collection<? extends Condition> conditions) {
        // ANDs the conditions into one and passes it to where(Condition), which every overload
        // below ends up calling.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public DictionaryTypesDictionary where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public DictionaryTypesDictionary where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public DictionaryTypesDictionary where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public DictionaryTypesDictionary where(String condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public DictionaryTypesDictionary where(String condition, Object... binds) {
        // The bind values fill the placeholders in the condition text instead of being written
        // into it.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public DictionaryTypesDictionary where(String condition, QueryPart... parts) {
        // Each numbered placeholder such as {0} in the text is replaced by the matching rendered
        // query part.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public DictionaryTypesDictionary whereExists(Select<?> select) {
        // Keeps only the rows for which the subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public DictionaryTypesDictionary whereNotExists(Select<?> select) {
        // Keeps only the rows for which the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
