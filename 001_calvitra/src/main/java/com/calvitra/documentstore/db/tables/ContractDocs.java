/*
 * Describes the public.contract_docs table to jOOQ, a link table whose two non-null integer
 * columns connect a contract to a nextgen document. Besides the primary key, it declares a unique
 * key over the contract and document pair, an index on nextgen_document_id, and one foreign key
 * for each column. The static CONTRACT_DOCS instance is the base table that every alias and path
 * copies its columns from. contract() and nextgenDocument() each build and cache a path for
 * implicit joins to the matching parent table. Aliasing, renaming and filtering each return a new
 * instance and leave the receiver as it was.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.ContractDocsRecord;

import java.util.Arrays;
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
 * Entity model for {@code public.contract_docs} table.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class ContractDocs extends TableImpl<ContractDocsRecord> {

    // Needed because table objects are Serializable; the two transient path caches are left out
    // and are rebuilt when next requested.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.contract_docs</code>
     */
    public static final ContractDocs CONTRACT_DOCS = new ContractDocs();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ContractDocsRecord> getRecordType() {
        // Rows read from or written to this table are held in ContractDocsRecord objects.
        return ContractDocsRecord.class;
    }

    /**
     * The column <code>public.contract_docs.contract_id</code>.
     */
    public final TableField<ContractDocsRecord, Integer> CONTRACT_ID = createField(DSL.name("contract_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column
     * <code>public.contract_docs.nextgen_document_id</code>.
     */
    public final TableField<ContractDocsRecord, Integer> NEXTGEN_DOCUMENT_ID = createField(DSL.name("nextgen_document_id"), SQLDataType.INTEGER.nullable(false), this, "");

    // Lazily filled by contract(); null until that first call, and never shared between alias
    // instances.
    private transient Contract.ContractPath _contract;

    // Lazily filled by nextgenDocument(), like the contract cache above.
    private transient NextgenDocument.NextgenDocumentPath _nextgenDocument;

    /**
     * Create an aliased <code>public.contract_docs</code> table reference
     */
    private ContractDocs(Name alias, Table<ContractDocsRecord> aliased) {
        // Plain alias: no table-function parameters and no filter.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // All aliasing, renaming and filtering reach this constructor; a null aliased makes the
    // instance the base table under alias, and a non-null where makes it a derived table.
    private ContractDocs(Name alias, Table<ContractDocsRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.contract_docs</code> table reference
     */
    public ContractDocs(String alias) {
        // Aliases the reference instance, e.g. new ContractDocs("cd") renders columns as
        // cd.contract_id and cd.nextgen_document_id.
        this(DSL.name(alias), CONTRACT_DOCS);
    }

    /**
     * Create an aliased <code>public.contract_docs</code> table reference
     */
    public ContractDocs(Name alias) {
        this(alias, CONTRACT_DOCS);
    }

    /**
     * Create a <code>public.contract_docs</code> table reference
     */
    public ContractDocs() {
        // Builds the base reference instance under the real table name with no alias target.
        this(DSL.name("contract_docs"), null);
    }

    // Used when another table navigates here through a foreign key (childPath) or an inverse key
    // (parentPath); the columns come from CONTRACT_DOCS.
    public <O extends org.jooq.Record> ContractDocs(Table<O> path, ForeignKey<O, ContractDocsRecord> childPath, InverseForeignKey<O, ContractDocsRecord> parentPath) {
        super(path, childPath, parentPath, CONTRACT_DOCS);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class ContractDocsPath extends ContractDocs implements Path<ContractDocsRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Path variant handed out by the parent tables' navigation methods for implicit joins into
         * this link table.
         */
        public <O extends org.jooq.Record> ContractDocsPath(Table<O> path, ForeignKey<O, ContractDocsRecord> childPath, InverseForeignKey<O, ContractDocsRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Only reached from the as() overrides below, so that an alias of a path stays a path.
         */
        private ContractDocsPath(Name alias, Table<ContractDocsRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public ContractDocsPath as(String alias) {
            // Returns the Path subtype, because the inherited as() would drop path-join support.
            return new ContractDocsPath(DSL.name(alias), this);
        }

        @Override
        public ContractDocsPath as(Name alias) {
            return new ContractDocsPath(alias, this);
        }

        @Override
        public ContractDocsPath as(Table<?> alias) {
            return new ContractDocsPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // When aliased, no schema is reported, so the alias is not prefixed with public in SQL.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Lists the index on nextgen_document_id for jOOQ metadata and DDL export; it does not
        // create the index.
        return Arrays.asList(Indexes.IDX_CONTRACT_DOCS_NEXTGEN_DOCUMENT_ID);
    }

    @Override
    public UniqueKey<ContractDocsRecord> getPrimaryKey() {
        return Keys.CONTRACT_DOCS_PKEY;
    }

    @Override
    public List<UniqueKey<ContractDocsRecord>> getUniqueKeys() {
        // Covers the contract and document pair; the database rejects a second link between the
        // same contract and document.
        return Arrays.asList(Keys.CONTRACT_DOCS_CONTRACT_ID_NEXTGEN_DOCUMENT_ID_KEY);
    }

    @Override
    public List<ForeignKey<ContractDocsRecord, ?>> getReferences() {
        // Two outgoing keys, one per column; the two navigation methods below use these same keys,
        // one each.
        return Arrays.asList(Keys.CONTRACT_DOCS__CONTRACT_DOCS_CONTRACT_ID_FKEY, Keys.CONTRACT_DOCS__CONTRACT_DOCS_NEXTGEN_DOCUMENT_ID_FKEY);
    }

    // Builds the path on first call with this table as the child side of the contract key, then
    // returns the cached object; the lazy set-up is not synchronized.
    public Contract.ContractPath contract() {
        if (_contract == null)
            _contract = new Contract.ContractPath(this, Keys.CONTRACT_DOCS__CONTRACT_DOCS_CONTRACT_ID_FKEY, null);

        return _contract;
    }

    // Same lazy caching as contract(), following the nextgen_document_id key to NextgenDocument.
    public NextgenDocument.NextgenDocumentPath nextgenDocument() {
        if (_nextgenDocument == null)
            _nextgenDocument = new NextgenDocument.NextgenDocumentPath(this, Keys.CONTRACT_DOCS__CONTRACT_DOCS_NEXTGEN_DOCUMENT_ID_FKEY, null);

        return _nextgenDocument;
    }

    @Override
    public ContractDocs as(String alias) {
        // The new instance wraps this one, so an alias of a filtered copy keeps its filter.
        return new ContractDocs(DSL.name(alias), this);
    }

    @Override
    public ContractDocs as(Name alias) {
        return new ContractDocs(alias, this);
    }

    @Override
    public ContractDocs as(Table<?> alias) {
        return new ContractDocs(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ContractDocs rename(String name) {
        // A null alias target gives a base table under the new name rather than an AS alias of
        // contract_docs.
        return new ContractDocs(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ContractDocs rename(Name name) {
        return new ContractDocs(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ContractDocs rename(Table<?> name) {
        return new ContractDocs(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractDocs where(Condition condition) {
        // Wraps the filter as an inline derived table that keeps this name, e.g. filtering on
        // NEXTGEN_DOCUMENT_ID equal to 7 yields only the contracts linked to document 7.
        return new ContractDocs(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractDocs where(java.util.Collection<? extends Condition> conditions) {
        // The conditions are combined with AND; an empty collection leaves all rows.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractDocs where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractDocs where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ContractDocs where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ContractDocs where(String condition) {
        // The string is placed in the SQL as written, with no binding or checking.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ContractDocs where(String condition, Object... binds) {
        // ? placeholders are filled from binds in order.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ContractDocs where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractDocs whereExists(Select<?> select) {
        // EXISTS filter on a subquery, usually correlated to this table's columns.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ContractDocs whereNotExists(Select<?> select) {
        // NOT EXISTS filter: keeps rows for which the subquery returns nothing.
        return where(DSL.notExists(select));
    }
}
