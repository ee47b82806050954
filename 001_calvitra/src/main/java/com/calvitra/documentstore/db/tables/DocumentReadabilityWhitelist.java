/*
 * Describes the public.document_readability_whitelist table to jOOQ. Each row holds a term, an
 * occurrence count and a document_id that can link it to a row of public.documents.
 * DOCUMENT_READABILITY_WHITELIST is the shared base instance. The as, rename and where methods
 * build new instances instead of changing an existing one. Schema, primary key, index and foreign
 * key metadata come from Public, Keys and Indexes, and documents() exposes the foreign key as an
 * implicit join path.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.DocumentReadabilityWhitelistRecord;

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

public class DocumentReadabilityWhitelist extends TableImpl<DocumentReadabilityWhitelistRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * Created with a null aliased table, so this instance is the unaliased base table that every
     * public alias constructor points back to.
     */
    public static final DocumentReadabilityWhitelist DOCUMENT_READABILITY_WHITELIST = new DocumentReadabilityWhitelist();

    @Override
    public Class<DocumentReadabilityWhitelistRecord> getRecordType() {
        return DocumentReadabilityWhitelistRecord.class;
    }

    /**
     * The ID is mapped to Integer, so key values above 2147483647 cannot be represented;
     * identity(true) lets the database assign them and is the source of getIdentity.
     */
    public final TableField<DocumentReadabilityWhitelistRecord,Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * Nullable, so a row may have no document; a row with a null DOCUMENT_ID has no matching
     * documents row when joined through documents().
     */
    public final TableField<DocumentReadabilityWhitelistRecord,Integer> DOCUMENT_ID = createField(DSL.name("document_id"), SQLDataType.INTEGER, this, "");

    /**
     * CLOB maps TERM to an unbounded String. TERM and OCCURRENCES are both nullable, so the table
     * itself does not require a term or a count.
     */
    public final TableField<DocumentReadabilityWhitelistRecord,String> TERM = createField(DSL.name("term"), SQLDataType.CLOB, this, "");

    public final TableField<DocumentReadabilityWhitelistRecord,Integer> OCCURRENCES = createField(DSL.name("occurrences"), SQLDataType.INTEGER, this, "");

    /**
     * Alias constructor: aliased is the table this name refers to in SQL, or null when the
     * instance is a base table.
     */
    private DocumentReadabilityWhitelist(Name alias, Table<DocumentReadabilityWhitelistRecord> aliased) {
        this(alias, aliased, null, null);
    }

    /**
     * The other constructors except the join-path one end here; a non-null where condition makes
     * the instance a filtered view of the table.
     */
    private DocumentReadabilityWhitelist(Name alias, Table<DocumentReadabilityWhitelistRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * A String alias is turned into a Name and tied to the shared base instance, so the alias
     * renders against document_readability_whitelist.
     */
    public DocumentReadabilityWhitelist(String alias) {
        this(DSL.name(alias), DOCUMENT_READABILITY_WHITELIST);
    }

    public DocumentReadabilityWhitelist(Name alias) {
        this(alias, DOCUMENT_READABILITY_WHITELIST);
    }

    public DocumentReadabilityWhitelist() {
        this(DSL.name("document_readability_whitelist"), null);
    }

    /**
     * Used when another table reaches this one through a foreign key; childPath or parentPath
     * identifies the key between them.
     */
    public <O extends Record> DocumentReadabilityWhitelist(Table<O> path, ForeignKey<O, DocumentReadabilityWhitelistRecord> childPath, InverseForeignKey<O, DocumentReadabilityWhitelistRecord> parentPath) {
        super(path, childPath, parentPath, DOCUMENT_READABILITY_WHITELIST);
    }

    /**
     * Path type used for implicit joins into this table; its as overrides return the same type, so
     * an aliased path stays usable as a join path.
     */
    public static class DocumentReadabilityWhitelistPath extends DocumentReadabilityWhitelist implements Path<DocumentReadabilityWhitelistRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> DocumentReadabilityWhitelistPath(Table<O> path, ForeignKey<O, DocumentReadabilityWhitelistRecord> childPath, InverseForeignKey<O, DocumentReadabilityWhitelistRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private DocumentReadabilityWhitelistPath(Name alias, Table<DocumentReadabilityWhitelistRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public DocumentReadabilityWhitelistPath as(String alias) {
            return new DocumentReadabilityWhitelistPath(DSL.name(alias), this);
        }

        @Override
        public DocumentReadabilityWhitelistPath as(Name alias) {
            return new DocumentReadabilityWhitelistPath(alias, this);
        }

        @Override
        public DocumentReadabilityWhitelistPath as(Table<?> alias) {
            return new DocumentReadabilityWhitelistPath(alias.getQualifiedName(), this);
        }
    }

    /**
     * Aliased instances return a null schema so their columns use only the alias; the base
     * instance is placed in PUBLIC.
     */
    @Override
    public Schema getSchema() {
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        return Arrays.<Index>asList(Indexes.DOCUMENT_READABILITY_WHITELIST_DOCUMENT_IDX);
    }

    @Override
    public Identity<DocumentReadabilityWhitelistRecord, Integer> getIdentity() {
        // The cast only narrows the type returned by the superclass; the identity itself is
        // derived from the ID column.
        return (Identity<DocumentReadabilityWhitelistRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<DocumentReadabilityWhitelistRecord> getPrimaryKey() {
        return Keys.DOCUMENT_READABILITY_WHITELIST_PKEY;
    }

    @Override
    public List<ForeignKey<DocumentReadabilityWhitelistRecord, ?>> getReferences() {
        return Arrays.<ForeignKey<DocumentReadabilityWhitelistRecord, ?>>asList(Keys.DOCUMENT_READABILITY_WHITELIST__DOCUMENT_READABILITY_WHITELIST_FKEY);
    }

    /**
     * Lazily built join path, cached per instance; it is transient, so it is not serialized and is
     * rebuilt on the first call after deserialization.
     */
    private transient Documents.DocumentsPath _documents;

    /**
     * Get the implicit join path to the <code>public.documents</code> table.
     */
    public Documents.DocumentsPath documents() {
        // This table holds the foreign key, so it is passed as the child key and the parent key
        // stays null; later calls return the cached object.
        if (_documents == null)
            _documents = new Documents.DocumentsPath(this, Keys.DOCUMENT_READABILITY_WHITELIST__DOCUMENT_READABILITY_WHITELIST_FKEY, null);

        return _documents;
    }

    @Override
    public DocumentReadabilityWhitelist as(String alias) {
        return new DocumentReadabilityWhitelist(DSL.name(alias), this);
    }

    @Override
    public DocumentReadabilityWhitelist as(Name alias) {
        return new DocumentReadabilityWhitelist(alias, this);
    }

    @Override
    public DocumentReadabilityWhitelist as(Table<?> alias) {
        return new DocumentReadabilityWhitelist(alias.getQualifiedName(), this);
    }

    /**
     * Unlike as, rename passes null for aliased, so the result is a base table under the new name
     * rather than an alias of this one.
     */
    @Override
    public DocumentReadabilityWhitelist rename(String name) {
        return new DocumentReadabilityWhitelist(DSL.name(name), null);
    }

    @Override
    public DocumentReadabilityWhitelist rename(Name name) {
        return new DocumentReadabilityWhitelist(name, null);
    }

    @Override
    public DocumentReadabilityWhitelist rename(Table<?> name) {
        return new DocumentReadabilityWhitelist(name.getQualifiedName(), null);
    }

    @Override
    public DocumentReadabilityWhitelist where(Condition condition) {
        // The name is kept and this instance is passed along only when it is an alias, so
        // filtering an alias keeps the alias. Example:
        // DOCUMENT_READABILITY_WHITELIST.where(TERM.isNotNull()) gives a new unaliased instance
        // with that condition, and the static instance is unchanged.
        return new DocumentReadabilityWhitelist(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * The conditions are combined with AND into one condition before delegating, like the other
     * overloads that follow.
     */
    @Override
    public DocumentReadabilityWhitelist where(Collection<? extends Condition> conditions) {
        return where(DSL.and(conditions));
    }

    @Override
    public DocumentReadabilityWhitelist where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    @Override
    public DocumentReadabilityWhitelist where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    @Override
    @PlainSQL
    public DocumentReadabilityWhitelist where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * The string is used as raw SQL text; only the overloads with binds or parts fill placeholders
     * in it.
     */
    @Override
    @PlainSQL
    public DocumentReadabilityWhitelist where(String condition) {
        return where(DSL.condition(condition));
    }

    @Override
    @PlainSQL
    public DocumentReadabilityWhitelist where(String condition, Object... binds) {
        return where(DSL.condition(condition, binds));
    }

    @Override
    @PlainSQL
    public DocumentReadabilityWhitelist where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * EXISTS keeps rows for which the subquery yields any row; the subquery can refer to this
     * table's columns to correlate with each row.
     */
    @Override
    public DocumentReadabilityWhitelist whereExists(Select<?> select) {
        return where(DSL.exists(select));
    }

    /**
     * NOT EXISTS keeps only rows for which the subquery yields no row.
     */
    @Override
    public DocumentReadabilityWhitelist whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
