package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.enums.TaOwnerType;
import com.calvitra.documentstore.db.tables.records.TaAnalysesRecord;

import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Identity;
import org.jooq.Index;
import org.jooq.InverseForeignKey;
import org.jooq.JSONB;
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
 * Table mapping for ta_analyses. id is an identity column filled in by the database. name,
 * created_by, owner_id, workspace_id and owner_type are required, while description, contracts and
 * last_score may be null. created_at holds six fractional digits, so it keeps microseconds and a
 * time zone, and it defaults to CURRENT_TIMESTAMP when an insert leaves it out. owner_type is
 * stored as VARCHAR and read back as TaOwnerType, so a stored value outside that enum cannot be
 * mapped.
 */
public class TaAnalyses extends TableImpl<TaAnalysesRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>ta_analyses</code>
     */
    public static final TaAnalyses TA_ANALYSES = new TaAnalyses();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<TaAnalysesRecord> getRecordType() {
        return TaAnalysesRecord.class;
    }

    /**
     * The column <code>ta_analyses.id</code>.
     */
    public final TableField<TaAnalysesRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>ta_analyses.owner_id</code>.
     */
    public final TableField<TaAnalysesRecord, Integer> OWNER_ID = createField(DSL.name("owner_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>ta_analyses.workspace_id</code>.
     */
    public final TableField<TaAnalysesRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>ta_analyses.name</code>.
     */
    public final TableField<TaAnalysesRecord, String> NAME = createField(DSL.name("name"), SQLDataType.VARCHAR(255).nullable(false), this, "");

    /**
     * The column <code>ta_analyses.description</code>.
     */
    public final TableField<TaAnalysesRecord, String> DESCRIPTION = createField(DSL.name("description"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>ta_analyses.created_by</code>.
     */
    public final TableField<TaAnalysesRecord, String> CREATED_BY = createField(DSL.name("created_by"), SQLDataType.VARCHAR(160).nullable(false), this, "");

    /**
     * The column <code>ta_analyses.created_at</code>.
     */
    public final TableField<TaAnalysesRecord, OffsetDateTime> CREATED_AT = createField(DSL.name("created_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    /**
     * The column <code>ta_analyses.contracts</code>.
     */
    public final TableField<TaAnalysesRecord, org.jooq.JSONB> CONTRACTS = createField(DSL.name("contracts"), SQLDataType.JSONB, this, "");

    /**
     * The column <code>ta_analyses.last_score</code>.
     */
    public final TableField<TaAnalysesRecord, org.jooq.JSONB> LAST_SCORE = createField(DSL.name("last_score"), SQLDataType.JSONB, this, "");

    /**
     * The column <code>ta_analyses.owner_type</code>.
     */
    public final TableField<TaAnalysesRecord, TaOwnerType> OWNER_TYPE = createField(DSL.name("owner_type"), SQLDataType.VARCHAR.nullable(false).asEnumDataType(TaOwnerType.class), this, "");

    private TaAnalyses(Name alias, Table<TaAnalysesRecord> aliased) {
        this(alias, aliased, null, null);
    }

    private TaAnalyses(Name alias, Table<TaAnalysesRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema is passed as null here and supplied by getSchema instead, so aliased and
        // unaliased instances report it consistently.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>ta_analyses</code> table reference
     */
    public TaAnalyses(String alias) {
        this(DSL.name(alias), TA_ANALYSES);
    }

    /**
     * Create an aliased <code>ta_analyses</code> table reference
     */
    public TaAnalyses(Name alias) {
        this(alias, TA_ANALYSES);
    }

    /**
     * Create a <code>ta_analyses</code> table reference
     */
    public TaAnalyses() {
        // A null aliased table marks this as the base table. aliased() then returns false and
        // getSchema reports public.
        this(DSL.name("ta_analyses"), null);
    }

    public <O extends Record> TaAnalyses(Table<O> path, ForeignKey<O, TaAnalysesRecord> childPath, InverseForeignKey<O, TaAnalysesRecord> parentPath) {
        // Builds a join path from another table onto TA_ANALYSES. Outgoing paths such as users()
        // pass a foreign key as childPath; to-many paths pass an inverse key as parentPath.
        super(path, childPath, parentPath, TA_ANALYSES);
    }

    /**
     * A subclass to easily create a path by the foreign key
     */
    public static class TaAnalysesPath extends TaAnalyses implements Path<TaAnalysesRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> TaAnalysesPath(Table<O> path, ForeignKey<O, TaAnalysesRecord> childPath, InverseForeignKey<O, TaAnalysesRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private TaAnalysesPath(Name alias, Table<TaAnalysesRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public TaAnalyses.TaAnalysesPath as(String alias) {
            // Aliasing a path returns the Path subtype, so the aliased result still works where a
            // Path is required.
            return new TaAnalyses.TaAnalysesPath(DSL.name(alias), this);
        }

        @Override
        public TaAnalyses.TaAnalysesPath as(Name alias) {
            return new TaAnalyses.TaAnalysesPath(alias, this);
        }

        @Override
        public TaAnalyses.TaAnalysesPath as(Table<?> alias) {
            return new TaAnalyses.TaAnalysesPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased reference is rendered by its alias alone, so it carries no public schema
        // qualifier.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // This is index metadata only and creates nothing by itself. jOOQ reads it when rendering
        // DDL or inspecting these definitions.
        return Arrays.asList(Indexes.IDX_TA_ANALYSES_CONTRACT_IDS, Indexes.IDX_TA_ANALYSES_CREATED_BY, Indexes.IDX_TA_ANALYSES_OWNER);
    }

    @Override
    public Identity<TaAnalysesRecord, Integer> getIdentity() {
        // The cast holds because ID is the only column declared as identity, and its type is
        // Integer.
        return (Identity<TaAnalysesRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<TaAnalysesRecord> getPrimaryKey() {
        return Keys.TA_ANALYSES_PKEY;
    }

    @Override
    public List<ForeignKey<TaAnalysesRecord, ?>> getReferences() {
        // Only the keys held by this table are listed: the keys named for created_by and for the
        // workspace. The tables reached through the to-many paths below hold keys that point here.
        return Arrays.asList(Keys.TA_ANALYSES__FK_TA_ANALYSIS_CREATED_BY, Keys.TA_ANALYSES__FK_TA_ANALYSIS_WORKSPACE);
    }

    /**
     * The field is transient, so the cached path is not serialized and is rebuilt after
     * deserialization.
     */
    private transient Users.UsersPath _users;

    /**
     * Get the implicit join path to the <code>public.users</code> table.
     */
    public Users.UsersPath users() {
        // This follows the key named for created_by, so the join reaches the creating user. The
        // path is built once per instance and reused.
        if (_users == null)
            _users = new Users.UsersPath(this, Keys.TA_ANALYSES__FK_TA_ANALYSIS_CREATED_BY, null);

        return _users;
    }

    private transient Workspaces.WorkspacesPath _workspaces;

    /**
     * Get the implicit join path to the <code>public.workspaces</code> table.
     */
    public Workspaces.WorkspacesPath workspaces() {
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.TA_ANALYSES__FK_TA_ANALYSIS_WORKSPACE, null);

        return _workspaces;
    }

    private transient TaAnalysisDocuments.TaAnalysisDocumentsPath _taAnalysisDocuments;

    /**
     * Get the implicit to-many join path to the <code>ta_analysis_documents</code>
     * table
     */
    public TaAnalysisDocuments.TaAnalysisDocumentsPath taAnalysisDocuments() {
        // On this join ta_analyses is the parent side: no child key is passed, only the inverse of
        // the key held by ta_analysis_documents. A single analysis can therefore match many rows.
        if (_taAnalysisDocuments == null)
            _taAnalysisDocuments = new TaAnalysisDocuments.TaAnalysisDocumentsPath(this, null, Keys.TA_ANALYSIS_DOCUMENTS__FK_TA_ANALYSIS_DOCUMENTS_ANALYSIS.getInverseKey());

        return _taAnalysisDocuments;
    }

    private transient TaAnalysisRun.TaAnalysisRunPath _taAnalysisRun;

    /**
     * Get the implicit to-many join path to the
     * <code>ta_analysis_run</code> table
     */
    public TaAnalysisRun.TaAnalysisRunPath taAnalysisRun() {
        // The parent-side path is built the same way through ta_analysis_run's key and is cached
        // on this instance.
        if (_taAnalysisRun == null)
            _taAnalysisRun = new TaAnalysisRun.TaAnalysisRunPath(this, null, Keys.TA_ANALYSIS_RUN__FK_TA_ANALYSIS_RUN_ANALYSIS.getInverseKey());

        return _taAnalysisRun;
    }

    private transient TaAnalysisStatus.TaAnalysisStatusPath _taAnalysisStatus;

    /**
     * Get the implicit to-many join path to the
     * <code>ta_analysis_status</code> table
     */
    public TaAnalysisStatus.TaAnalysisStatusPath taAnalysisStatus() {
        if (_taAnalysisStatus == null)
            _taAnalysisStatus = new TaAnalysisStatus.TaAnalysisStatusPath(this, null, Keys.TA_ANALYSIS_STATUS__FK_TA_ANALYSIS_STATUS_ANALYSIS.getInverseKey());

        return _taAnalysisStatus;
    }

    private transient TaContractHits.TaContractHitsPath _taContractHits;

    /**
     * Get the implicit to-many join path to the <code>ta_contract_hits</code>
     * table
     */
    public TaContractHits.TaContractHitsPath taContractHits() {
        if (_taContractHits == null)
            _taContractHits = new TaContractHits.TaContractHitsPath(this, null, Keys.TA_CONTRACT_HITS__FK_TA_CONTRACT_HITS_ANALYSIS.getInverseKey());

        return _taContractHits;
    }

    private transient TaExtractedTerms.TaExtractedTermsPath _taExtractedTerms;

    /**
     * Get the implicit to-many join path to the
     * <code>ta_extracted_terms</code> table
     */
    public TaExtractedTerms.TaExtractedTermsPath taExtractedTerms() {
        if (_taExtractedTerms == null)
            _taExtractedTerms = new TaExtractedTerms.TaExtractedTermsPath(this, null, Keys.TA_EXTRACTED_TERMS__FK_TA_EXTRACTED_TERMS_ANALYSIS.getInverseKey());

        return _taExtractedTerms;
    }

    /**
     * Get the implicit many-to-many join path to the
     * <code>nextgen_document</code> table, via the
     * <code>ta_analysis_documents</code> table
     */
    public NextgenDocument.NextgenDocumentPath nextgenDocument() {
        // This path takes two hops through ta_analysis_documents. Nothing is cached here, but it
        // reuses the cached link-table path.
        return taAnalysisDocuments().nextgenDocument();
    }

    @Override
    public TaAnalyses as(String alias) {
        return new TaAnalyses(DSL.name(alias), this);
    }

    @Override
    public TaAnalyses as(Name alias) {
        return new TaAnalyses(alias, this);
    }

    @Override
    public TaAnalyses as(Table<?> alias) {
        return new TaAnalyses(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public TaAnalyses rename(String name) {
        // Passing null for aliased yields a base table under the new name. A where condition on
        // this instance is dropped.
        return new TaAnalyses(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public TaAnalyses rename(Name name) {
        return new TaAnalyses(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public TaAnalyses rename(Table<?> name) {
        return new TaAnalyses(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public TaAnalyses where(Condition condition) {
        // The new table keeps this table's name. An aliased table is wrapped so its alias
        // survives; a base table is rebuilt unaliased with the condition attached.
        return new TaAnalyses(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public TaAnalyses where(Collection<? extends Condition> conditions) {
        // The conditions are joined with AND, so an empty collection adds no restriction.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public TaAnalyses where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public TaAnalyses where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public TaAnalyses where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public TaAnalyses where(String condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public TaAnalyses where(String condition, Object... binds) {
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public TaAnalyses where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public TaAnalyses whereExists(Select<?> select) {
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public TaAnalyses whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
