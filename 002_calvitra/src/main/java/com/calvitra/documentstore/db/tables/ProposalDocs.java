package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.ProposalDocsRecord;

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
public class ProposalDocs extends TableImpl<ProposalDocsRecord> {

    // The cached join paths below are transient and so are not part of the serialized form.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.proposal_docs</code>
     */
    public static final ProposalDocs PROPOSAL_DOCS = new ProposalDocs();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ProposalDocsRecord> getRecordType() {
        return ProposalDocsRecord.class;
    }

    /**
     * The column <code>public.proposal_docs.proposal_id</code>.
     */
    public final TableField<ProposalDocsRecord, Integer> PROPOSAL_ID = createField(DSL.name("proposal_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.proposal_docs.nextgen_document_id</code>.
     */
    public final TableField<ProposalDocsRecord, Integer> NEXTGEN_DOCUMENT_ID = createField(DSL.name("nextgen_document_id"), SQLDataType.INTEGER.nullable(false), this, "");

    private ProposalDocs(Name alias, Table<ProposalDocsRecord> aliased) {
        // No parameters and no filter condition, so this is a plain table or alias rather than a
        // derived table.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private ProposalDocs(Name alias, Table<ProposalDocsRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema argument is null; getSchema decides the schema instead.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.proposal_docs</code> table reference
     */
    public ProposalDocs(String alias) {
        // String and Name aliases always wrap the shared PROPOSAL_DOCS instance, not the instance
        // they are called on.
        this(DSL.name(alias), PROPOSAL_DOCS);
    }

    /**
     * Create an aliased <code>public.proposal_docs</code> table reference
     */
    public ProposalDocs(Name alias) {
        this(alias, PROPOSAL_DOCS);
    }

    /**
     * Create a <code>public.proposal_docs</code> table reference
     */
    public ProposalDocs() {
        // With no aliased table this is the base table itself; PROPOSAL_DOCS is created this way.
        this(DSL.name("proposal_docs"), null);
    }

    public <O extends Record> ProposalDocs(Table<O> path, ForeignKey<O, ProposalDocsRecord> childPath, InverseForeignKey<O, ProposalDocsRecord> parentPath) {
        super(path, childPath, parentPath, PROPOSAL_DOCS);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class ProposalDocsPath extends ProposalDocs implements Path<ProposalDocsRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> ProposalDocsPath(Table<O> path, ForeignKey<O, ProposalDocsRecord> childPath, InverseForeignKey<O, ProposalDocsRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private ProposalDocsPath(Name alias, Table<ProposalDocsRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public ProposalDocsPath as(String alias) {
            // Overridden so that aliasing a join path still returns a Path, wrapping this path
            // instance rather than the reference table.
            return new ProposalDocsPath(DSL.name(alias), this);
        }

        @Override
        public ProposalDocsPath as(Name alias) {
            return new ProposalDocsPath(alias, this);
        }

        @Override
        public ProposalDocsPath as(Table<?> alias) {
            return new ProposalDocsPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased copy reports no schema, so SQL refers to it by its alias alone; only the base
        // table is qualified with the public schema.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Reports the one index known for this table, on nextgen_document_id.
        return Arrays.<Index>asList(Indexes.IDX_PROPOSAL_DOCS_NEXTGEN_DOCUMENT_ID);
    }

    @Override
    public UniqueKey<ProposalDocsRecord> getPrimaryKey() {
        return Keys.PROPOSAL_DOCS_PKEY;
    }

    @Override
    public List<ForeignKey<ProposalDocsRecord, ?>> getReferences() {
        // Two outgoing foreign keys, both on non-null columns, so each row links exactly one
        // proposal to exactly one nextgen document; each key backs one of the to-one paths below.
        return Arrays.asList(Keys.PROPOSAL_DOCS__PROPOSAL_DOCS_NEXTGEN_DOCUMENT_ID_FKEY, Keys.PROPOSAL_DOCS__PROPOSAL_DOCS_PROPOSAL_ID_FKEY);
    }

    private transient NextgenDocument.NextgenDocumentPath _nextgenDocument;

    /**
     * Get the implicit join path to the
     * <code>public.proposal_docs__proposal_docs_nextgen_document_id_fkey</code>
     * key, assuming it has not yet been joined.
     */
    public NextgenDocument.NextgenDocumentPath nextgenDocument() {
        // Built on the first call and reused; the field is transient, so after deserialization it
        // is null and is rebuilt here.
        if (_nextgenDocument == null)
            _nextgenDocument = new NextgenDocument.NextgenDocumentPath(this, Keys.PROPOSAL_DOCS__PROPOSAL_DOCS_NEXTGEN_DOCUMENT_ID_FKEY, null);

        return _nextgenDocument;
    }

    private transient Proposal.ProposalPath _proposal;

    /**
     * Get the implicit join path to the
     * <code>public.proposal_docs__proposal_docs_proposal_id_fkey</code> key,
     * assuming it has not yet been joined.
     */
    public Proposal.ProposalPath proposal() {
        // To-one path along this table's proposal_id key: each row joins to exactly one proposal,
        // since proposal_id is not nullable.
        if (_proposal == null)
            _proposal = new Proposal.ProposalPath(this, Keys.PROPOSAL_DOCS__PROPOSAL_DOCS_PROPOSAL_ID_FKEY, null);

        return _proposal;
    }

    @Override
    public ProposalDocs as(String alias) {
        return new ProposalDocs(DSL.name(alias), this);
    }

    @Override
    public ProposalDocs as(Name alias) {
        return new ProposalDocs(alias, this);
    }

    @Override
    public ProposalDocs as(Table<?> alias) {
        return new ProposalDocs(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalDocs rename(String name) {
        // No aliased table is passed, so the result is a fresh base table under the new name, not
        // an alias of this one.
        return new ProposalDocs(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalDocs rename(Name name) {
        return new ProposalDocs(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalDocs rename(Table<?> name) {
        return new ProposalDocs(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalDocs where(Condition condition) {
        // The derived table keeps this instance as its source only when this is an alias; for the
        // base table null is passed, so the result still names proposal_docs directly.
        return new ProposalDocs(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalDocs where(Collection<? extends Condition> conditions) {
        // All given conditions are combined with AND into one filter.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalDocs where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalDocs where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalDocs where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalDocs where(String condition) {
        // The string is placed into the SQL as written.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalDocs where(String condition, Object... binds) {
        // Values in binds are sent as bind values, not spliced into the text.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalDocs where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalDocs whereExists(Select<?> select) {
        // Keeps only rows for which the subquery returns at least one row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalDocs whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
