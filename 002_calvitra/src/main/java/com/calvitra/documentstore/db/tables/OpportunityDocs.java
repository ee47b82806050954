/*
 * Maps the public.opportunity_docs table for jOOQ. It has two non-null integer columns, and its
 * foreign keys link an opportunity to a nextgen document. The reference instance OPPORTUNITY_DOCS
 * is the base for aliases, path joins and derived tables, each of which is a new object built
 * through the private constructors. The key accessors give jOOQ the primary key, the index on
 * nextgen_document_id and both foreign keys. opportunity() and nextgenDocument() turn those keys
 * into cached to-one join paths, so a query can reach both linked rows from one link row.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.OpportunityDocsRecord;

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

/**
 * No identity column and no defaults are declared, and neither column accepts null, so an insert
 * must supply both ids.
 */
public class OpportunityDocs extends TableImpl<OpportunityDocsRecord> {

    private static final long                  serialVersionUID        = 1L;

    /**
     * The reference instance of <code>OpportunityDocs</code>
     */
    public static final OpportunityDocs        OPPORTUNITY_DOCS        = new OpportunityDocs();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<OpportunityDocsRecord> getRecordType() {
        return OpportunityDocsRecord.class;
    }

    /**
     * The column <code>opportunity_docs.opportunity_id</code>.
     */
    public final TableField<OpportunityDocsRecord, Integer> OPPORTUNITY_ID         = createField(DSL.name("opportunity_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>opportunity_docs.nextgen_document_id</code>.
     */
    public final TableField<OpportunityDocsRecord, Integer> NEXTGEN_DOCUMENT_ID     = createField(DSL.name("nextgen_document_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * Plain alias of the given table, with no table parameters and no WHERE condition.
     */
    private OpportunityDocs(Name alias, Table<OpportunityDocsRecord> aliased) {
        this(alias, aliased, (Field<?>[])null, null);
    }

    private OpportunityDocs(Name alias, Table<OpportunityDocsRecord> aliased, Field<?>[] parameters, Condition where) {
        // Every non-path instance ends here, with a null child path, an empty comment and ordinary
        // table options; a non-null where makes it an inline derived table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.opportunity_docs</code> table reference
     */
    public OpportunityDocs(String alias) {
        // Aliases the reference instance, so queries use the alias in place of opportunity_docs
        // while the two columns stay the same.
        this(DSL.name(alias), OPPORTUNITY_DOCS);
    }

    /**
     * Create an aliased <code>public.opportunity_docs</code> table reference
     */
    public OpportunityDocs(Name alias) {
        this(alias, OPPORTUNITY_DOCS);
    }

    /**
     * Create a <code>public.opportunity_docs</code> table reference
     */
    public OpportunityDocs() {
        // A null source table makes this the unaliased table itself; OPPORTUNITY_DOCS is created
        // through this constructor.
        this(DSL.name("opportunity_docs"), null);
    }

    /**
     * Used for joins into this table from another table, given either that table's foreign key
     * (childPath) or the inverse of a key held here (parentPath); the reference instance serves as
     * the source.
     */
    public <O extends Record> OpportunityDocs(Table<O> path, ForeignKey<O, OpportunityDocsRecord> childPath, InverseForeignKey<O, OpportunityDocsRecord> parentPath) {
        super(path, childPath, parentPath, OPPORTUNITY_DOCS);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class OpportunityDocsPath extends OpportunityDocs implements Path<OpportunityDocsRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> OpportunityDocsPath(Table<O> path, ForeignKey<O, OpportunityDocsRecord> childPath, InverseForeignKey<O, OpportunityDocsRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private OpportunityDocsPath(Name alias, Table<OpportunityDocsRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * These overrides return the path subtype, so an aliased path still works as a Path in
         * join expressions.
         */
        @Override
        public OpportunityDocs.OpportunityDocsPath as(String alias) {
            return new OpportunityDocs.OpportunityDocsPath(DSL.name(alias), this);
        }

        @Override
        public OpportunityDocs.OpportunityDocsPath as(Name alias) {
            return new OpportunityDocs.OpportunityDocsPath(alias, this);
        }

        @Override
        public OpportunityDocs.OpportunityDocsPath as(Table<?> alias) {
            // Only the qualified name of the given table is used as the alias; its columns and
            // conditions are not carried over.
            return new OpportunityDocs.OpportunityDocsPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased instance has no schema so it is referred to by its alias alone; otherwise the
        // table is qualified with public.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // This index covers lookups by document, for example finding which opportunities a given
        // nextgen document is attached to.
        return Arrays.<Index>asList(Indexes.IDX_OPPORTUNITY_DOCS_NEXTGEN_DOCUMENT_ID);
    }

    @Override
    public UniqueKey<OpportunityDocsRecord> getPrimaryKey() {
        return Keys.OPPORTUNITY_DOCS_PKEY;
    }

    @Override
    public List<ForeignKey<OpportunityDocsRecord, ?>> getReferences() {
        // Both foreign keys are listed; nextgenDocument() and opportunity() each build their join
        // on one of them.
        return Arrays.asList(Keys.OPPORTUNITY_DOCS__OPPORTUNITY_DOCS_NEXTGEN_DOCUMENT_ID_FKEY, Keys.OPPORTUNITY_DOCS__OPPORTUNITY_DOCS_OPPORTUNITY_ID_FKEY);
    }

    /**
     * Cache for nextgenDocument(). It is transient, so it is rebuilt on the next call after
     * deserialization.
     */
    private transient NextgenDocument.NextgenDocumentPath _nextgenDocument;

    /**
     * Get the implicit join path to the
     * <code>public.nextgen_document</code> table.
     */
    public NextgenDocument.NextgenDocumentPath nextgenDocument() {
        // Built on the first call and then reused. This table holds the document foreign key, so
        // it is passed as childPath with a null parentPath, giving one document per link row.
        if (_nextgenDocument == null)
            _nextgenDocument = new NextgenDocument.NextgenDocumentPath(this, Keys.OPPORTUNITY_DOCS__OPPORTUNITY_DOCS_NEXTGEN_DOCUMENT_ID_FKEY, null);

        return _nextgenDocument;
    }

    private transient Opportunity.OpportunityPath _opportunity;

    /**
     * Get the implicit join path to the
     * <code>public.opportunity</code> table.
     */
    public Opportunity.OpportunityPath opportunity() {
        // Same pattern as nextgenDocument(), using the opportunity foreign key, so each link row
        // joins to exactly the opportunity named by its opportunity_id.
        if (_opportunity == null)
            _opportunity = new Opportunity.OpportunityPath(this, Keys.OPPORTUNITY_DOCS__OPPORTUNITY_DOCS_OPPORTUNITY_ID_FKEY, null);

        return _opportunity;
    }

    @Override
    public OpportunityDocs as(String alias) {
        // The new alias keeps this instance as its source, so an alias of a derived table or of
        // another alias keeps that source.
        return new OpportunityDocs(DSL.name(alias), this);
    }

    @Override
    public OpportunityDocs as(Name alias) {
        return new OpportunityDocs(alias, this);
    }

    @Override
    public OpportunityDocs as(Table<?> alias) {
        return new OpportunityDocs(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunityDocs rename(String name) {
        // With no source table, the result is an unaliased reference that uses the new name as the
        // table name itself, with the same two columns.
        return new OpportunityDocs(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunityDocs rename(Name name) {
        return new OpportunityDocs(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public OpportunityDocs rename(Table<?> name) {
        return new OpportunityDocs(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityDocs where(Condition condition) {
        // The qualified name is kept. An aliased instance stays the source, so the alias is
        // preserved; otherwise the source is null, as for the base table.
        return new OpportunityDocs(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityDocs where(Collection<? extends Condition> conditions) {
        // The conditions are combined with AND into one condition first; the varargs overload
        // below does the same.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityDocs where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityDocs where(Field<Boolean> condition) {
        // The Boolean field is wrapped as a condition, so only rows where it evaluates to true
        // remain.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityDocs where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityDocs where(String condition) {
        // Plain SQL: the string is inserted into the query exactly as written and must be valid
        // for the target database.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityDocs where(String condition, Object... binds) {
        // Bind values fill the ? placeholders in order and are sent as bind values, not as SQL
        // text.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityDocs where(String condition, QueryPart... parts) {
        // Indexed placeholders such as {0} are replaced by the rendered query parts.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityDocs whereExists(Select<?> select) {
        // Keeps only the link rows for which the subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityDocs whereNotExists(Select<?> select) {
        // Keeps only the link rows for which the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
