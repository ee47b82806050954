/*
 * Describes the public opportunity_docs table to jOOQ. Each row pairs an opportunity_id with a
 * nextgen_document_id, and both are NOT NULL integers. The two navigation methods turn the foreign
 * keys listed by getReferences into cached join paths toward the opportunity and nextgen_document
 * tables. As in the other table classes, one static reference instance stands for the plain table.
 * Aliases, renames and where-filtered copies are new instances built through the private
 * constructors, with that instance or the current one as the aliased source.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.OpportunityDocsRecord;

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
 * Warnings are silenced for the whole class, which also holds the raw and unchecked uses from the
 * jOOQ base types.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class OpportunityDocs extends TableImpl<OpportunityDocsRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>opportunity_docs</code>
     */
    public static final OpportunityDocs OPPORTUNITY_DOCS = new OpportunityDocs();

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
    public final TableField<OpportunityDocsRecord, Integer> OPPORTUNITY_ID = createField(DSL.name("opportunity_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>opportunity_docs.nextgen_document_id</code>.
     */
    public final TableField<OpportunityDocsRecord, Integer> NEXTGEN_DOCUMENT_ID = createField(DSL.name("nextgen_document_id"), SQLDataType.INTEGER.nullable(false), this, "");

    // Alias and rename shortcut with no parameters and no filter. A null aliased source means a
    // standalone table name; a non-null one means an alias.
    private OpportunityDocs(Name alias, Table<OpportunityDocsRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // Every non-path instance ends here. A non-null where makes the instance an inline derived
    // table restricted by that condition.
    private OpportunityDocs(Name alias, Table<OpportunityDocsRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>opportunity_docs</code> table reference
     */
    public OpportunityDocs(String alias) {
        this(DSL.name(alias), OPPORTUNITY_DOCS);
    }

    /**
     * Create an aliased <code>opportunity_docs</code> table reference
     */
    public OpportunityDocs(Name alias) {
        this(alias, OPPORTUNITY_DOCS);
    }

    /**
     * Create a <code>opportunity_docs</code> table reference
     */
    public OpportunityDocs() {
        // The plain table: there is no aliased source, so getSchema reports PUBLIC.
        this(DSL.name("opportunity_docs"), null);
    }

    // The table as reached from another table through a foreign key or an inverse foreign key,
    // anchored to the reference instance so it has the same columns.
    public <O extends Record> OpportunityDocs(Table<O> path, ForeignKey<O, OpportunityDocsRecord> childPath, InverseForeignKey<O, OpportunityDocsRecord> parentPath) {
        super(path, childPath, parentPath, OPPORTUNITY_DOCS);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class OpportunityDocsPath extends OpportunityDocs implements Path<OpportunityDocsRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Used by other tables' navigation methods to build join paths that end at
         * opportunity_docs.
         */
        public <O extends Record> OpportunityDocsPath(Table<O> path, ForeignKey<O, OpportunityDocsRecord> childPath, InverseForeignKey<O, OpportunityDocsRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private OpportunityDocsPath(Name alias, Table<OpportunityDocsRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public OpportunityDocsPath as(String alias) {
            return new OpportunityDocsPath(DSL.name(alias), this);
        }

        @Override
        public OpportunityDocsPath as(Name alias) {
            return new OpportunityDocsPath(alias, this);
        }

        @Override
        public OpportunityDocsPath as(Table<?> alias) {
            return new OpportunityDocsPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliased instances report no schema, so the alias renders unqualified; the others report
        // PUBLIC.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public UniqueKey<OpportunityDocsRecord> getPrimaryKey() {
        // The primary key constant comes from Keys; record updates and deletes use it to find the
        // row.
        return Keys.OPPORTUNITY_DOCS_PKEY;
    }

    @Override
    public List<ForeignKey<OpportunityDocsRecord, ?>> getReferences() {
        // The two keys returned here are the same constants that nextgenDocument() and
        // opportunity() use, so the join paths match the declared references.
        return Arrays.asList(Keys.OPPORTUNITY_DOCS__OPPORTUNITY_DOCS_NEXTGEN_DOCUMENT_ID_FKEY, Keys.OPPORTUNITY_DOCS__OPPORTUNITY_DOCS_OPPORTUNITY_ID_FKEY);
    }

    // Transient cache for the document join path; after deserialization it is null again, and
    // nextgenDocument() rebuilds it.
    private transient NextgenDocument.NextgenDocumentPath _nextgenDocument;

    /**
     * Get the implicit join path to the <code>public.nextgen_document</code>
     * table.
     */
    public NextgenDocument.NextgenDocumentPath nextgenDocument() {
        // Built on the first call and reused later. This table is the child side, so the path goes
        // from a link row to its document.
        if (_nextgenDocument == null)
            _nextgenDocument = new NextgenDocument.NextgenDocumentPath(this, Keys.OPPORTUNITY_DOCS__OPPORTUNITY_DOCS_NEXTGEN_DOCUMENT_ID_FKEY, null);

        return _nextgenDocument;
    }

    private transient Opportunity.OpportunityPath _opportunity;

    /**
     * Get the implicit join path to the <code>public.opportunity</code> table.
     */
    public Opportunity.OpportunityPath opportunity() {
        // Built the same way as the document path, but over the opportunity foreign key, going
        // from a link row to its opportunity.
        if (_opportunity == null)
            _opportunity = new Opportunity.OpportunityPath(this, Keys.OPPORTUNITY_DOCS__OPPORTUNITY_DOCS_OPPORTUNITY_ID_FKEY, null);

        return _opportunity;
    }

    @Override
    public OpportunityDocs as(String alias) {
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
        // Keeps the current name. An aliased instance stays the source so the alias is kept, and
        // the condition restricts which link rows the derived table exposes.
        return new OpportunityDocs(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityDocs where(Collection<? extends Condition> conditions) {
        // Conditions are joined with AND before being passed to where(Condition), which every
        // filter overload ends in.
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
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityDocs where(String condition, Object... binds) {
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public OpportunityDocs where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityDocs whereExists(Select<?> select) {
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public OpportunityDocs whereNotExists(Select<?> select) {
        // Keeps link rows for which the given select returns no rows.
        return where(DSL.notExists(select));
    }
}
