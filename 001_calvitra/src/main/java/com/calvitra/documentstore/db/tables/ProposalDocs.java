package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.ProposalDocsRecord;

import java.util.Arrays;
import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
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
 * Links a proposal to a document in NextGen.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class ProposalDocs extends TableImpl<ProposalDocsRecord> {

    // Changing this value makes previously serialized instances of this class fail to deserialize.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>proposal_docs</code>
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
     * The column <code>proposal_docs.proposal_id</code>.
     */
    public final TableField<ProposalDocsRecord, Integer> PROPOSAL_ID = createField(DSL.name("proposal_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>proposal_docs.nextgen_document_id</code>.
     */
    public final TableField<ProposalDocsRecord, Integer> NEXTGEN_DOCUMENT_ID = createField(DSL.name("nextgen_document_id"), SQLDataType.INTEGER.nullable(false), this, "");

    // Both join paths are built lazily and cached per instance. They are transient, so after
    // deserialization they are null and rebuilt on first use.
    private transient NextgenDocument.NextgenDocumentPath _nextgenDocument;
    private transient Proposal.ProposalPath _proposal;

    private ProposalDocs(Name alias, Table<ProposalDocsRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // A non-null where turns this into an inline derived table filtered by that condition. Null
    // parameters mean it is an ordinary table.
    private ProposalDocs(Name alias, Table<ProposalDocsRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.proposal_docs</code> table reference
     */
    public ProposalDocs(String alias) {
        // The alias refers to the reference instance, so it relies on PROPOSAL_DOCS having been
        // created during class initialization.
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
        // A null aliased table makes this the base table. The PROPOSAL_DOCS instance is built
        // through this constructor during class initialization.
        this(DSL.name("proposal_docs"), null);
    }

    // This is used for implicit joins. childPath and parentPath give the foreign key direction
    // from the other table.
    public <O extends org.jooq.Record> ProposalDocs(Table<O> path, ForeignKey<O, ProposalDocsRecord> childPath, InverseForeignKey<O, ProposalDocsRecord> parentPath) {
        super(path, childPath, parentPath, PROPOSAL_DOCS);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class ProposalDocsPath extends ProposalDocs implements Path<ProposalDocsRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends org.jooq.Record> ProposalDocsPath(Table<O> path, ForeignKey<O, ProposalDocsRecord> childPath, InverseForeignKey<O, ProposalDocsRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private ProposalDocsPath(Name alias, Table<ProposalDocsRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public ProposalDocsPath as(String alias) {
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
        // An aliased reference renders unqualified, while the base table renders as
        // public.proposal_docs.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public UniqueKey<ProposalDocsRecord> getPrimaryKey() {
        // Records use this key to identify the row when they are stored, refreshed or deleted.
        // Both columns are declared not null.
        return Keys.PROPOSAL_DOCS_PKEY;
    }

    @Override
    public List<ForeignKey<ProposalDocsRecord, ?>> getReferences() {
        // The two keys are listed in the same order as the join path accessors below. Each one
        // backs one of those methods.
        return Arrays.asList(Keys.PROPOSAL_DOCS__PROPOSAL_DOCS_NEXTGEN_DOCUMENT_ID_FKEY, Keys.PROPOSAL_DOCS__PROPOSAL_DOCS_PROPOSAL_ID_FKEY);
    }

    /**
     * Get the implicit join path to the <code>public.nextgen_document</code>
     * table.
     */
    public NextgenDocument.NextgenDocumentPath nextgenDocument() {
        // Each alias caches its own path, which joins from that alias.
        if (_nextgenDocument == null)
            _nextgenDocument = new NextgenDocument.NextgenDocumentPath(this, Keys.PROPOSAL_DOCS__PROPOSAL_DOCS_NEXTGEN_DOCUMENT_ID_FKEY, null);

        return _nextgenDocument;
    }

    /**
     * Get the implicit join path to the <code>public.proposal</code> table.
     */
    public Proposal.ProposalPath proposal() {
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
        // The result is an independent table under the new name, not an alias of this one.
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
        // If this is an alias, it becomes the source so the alias name survives. Otherwise the
        // condition applies to the base table.
        return new ProposalDocs(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalDocs where(java.util.Collection<? extends Condition> conditions) {
        // The conditions are combined with AND. An empty collection adds no restriction.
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
        // Plain SQL is inserted into the statement verbatim, without escaping. Values should go
        // through the bind overloads.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalDocs where(String condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalDocs where(String condition, Object... binds) {
        // Each ? in the text is filled from binds in order as a bind value.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalDocs where(String condition, QueryPart... parts) {
        // The placeholders {0}, {1} and so on are replaced by the rendered parts in that order.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalDocs whereExists(Select<?> select) {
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
