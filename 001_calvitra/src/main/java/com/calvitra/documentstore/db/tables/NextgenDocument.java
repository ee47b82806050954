package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.NextgenDocumentRecord;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.util.Arrays;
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
 * Warnings are suppressed for the whole class, which covers the unchecked cast in getIdentity()
 * and the raw generic types passed through the path constructors.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class NextgenDocument extends TableImpl<NextgenDocumentRecord> {

    // The join-path caches below are transient, so they are not serialized and are rebuilt on
    // first use after deserialization.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.nextgen_document</code>
     */
    public static final NextgenDocument NEXTGEN_DOCUMENT = new NextgenDocument();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<NextgenDocumentRecord> getRecordType() {
        // jOOQ uses this class as the row type when it fetches through this table, so queries on
        // it return NextgenDocumentRecord instances.
        return NextgenDocumentRecord.class;
    }

    /**
     * The column <code>public.nextgen_document.id</code>.
     */
    public final TableField<NextgenDocumentRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.nextgen_document.name</code>.
     */
    public final TableField<NextgenDocumentRecord, String> NAME = createField(DSL.name("name"), SQLDataType.VARCHAR(255), this, "");

    /**
     * The column <code>public.nextgen_document.content</code>.
     */
    public final TableField<NextgenDocumentRecord, byte[]> CONTENT = createField(DSL.name("content"), SQLDataType.BLOB, this, "");

    /**
     * The column <code>public.nextgen_document.source</code>.
     */
    public final TableField<NextgenDocumentRecord, String> SOURCE = createField(DSL.name("source"), SQLDataType.VARCHAR(50), this, "");

    /**
     * The column <code>public.nextgen_document.creation_date</code>.
     */
    public final TableField<NextgenDocumentRecord, LocalDateTime> CREATION_DATE = createField(DSL.name("creation_date"), SQLDataType.LOCALDATETIME(6).nullable(false).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.LOCALDATETIME)), this, "");

    /**
     * The column <code>public.nextgen_document.created_by</code>.
     */
    public final TableField<NextgenDocumentRecord, String> CREATED_BY = createField(DSL.name("created_by"), SQLDataType.VARCHAR(160).nullable(false), this, "");

    /**
     * The column <code>public.nextgen_document.file_type</code>.
     */
    public final TableField<NextgenDocumentRecord, String> FILE_TYPE = createField(DSL.name("file_type"), SQLDataType.VARCHAR(15), this, "");

    /**
     * The column <code>public.nextgen_document.analysis</code>.
     */
    public final TableField<NextgenDocumentRecord, JSONB> ANALYSIS = createField(DSL.name("analysis"), SQLDataType.JSONB, this, "");

    /**
     * The column <code>public.nextgen_document.readability_hash</code>.
     */
    public final TableField<NextgenDocumentRecord, String> READABILITY_HASH = createField(DSL.name("readability_hash"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.nextgen_document.language_detected</code>.
     */
    public final TableField<NextgenDocumentRecord, String> LANGUAGE_DETECTED = createField(DSL.name("language_detected"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.nextgen_document.word_count</code>.
     */
    public final TableField<NextgenDocumentRecord, Integer> WORD_COUNT = createField(DSL.name("word_count"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.nextgen_document.paragraph_count</code>.
     */
    public final TableField<NextgenDocumentRecord, Integer> PARAGRAPH_COUNT = createField(DSL.name("paragraph_count"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>public.nextgen_document.locked</code>.
     */
    public final TableField<NextgenDocumentRecord, Boolean> LOCKED = createField(DSL.name("locked"), SQLDataType.BOOLEAN.defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>public.nextgen_document.updated_by</code>.
     */
    public final TableField<NextgenDocumentRecord, String> UPDATED_BY = createField(DSL.name("updated_by"), SQLDataType.VARCHAR(160), this, "");

    /**
     * The column <code>public.nextgen_document.last_updated</code>.
     */
    public final TableField<NextgenDocumentRecord, LocalDateTime> LAST_UPDATED = createField(DSL.name("last_updated"), SQLDataType.LOCALDATETIME(6), this, "");

    /**
     * The column <code>public.nextgen_document.converted_to_vt_editor_at</code>.
     */
    public final TableField<NextgenDocumentRecord, OffsetDateTime> CONVERTED_TO_VT_EDITOR_AT = createField(DSL.name("converted_to_vt_editor_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>public.nextgen_document.converted_to_vt_editor_by</code>.
     */
    public final TableField<NextgenDocumentRecord, String> CONVERTED_TO_VT_EDITOR_BY = createField(DSL.name("converted_to_vt_editor_by"), SQLDataType.VARCHAR(160), this, "");

    // Each join path is built lazily once per table instance, and null means it has not been built
    // yet. The path is made from this instance, so an aliased table gives a path that joins
    // against the alias.
    private transient AcronymReport.AcronymReportPath _acronymReport;

    /**
     * Get the implicit to-many join path to the
     * <code>public.acronym_report</code> table
     */
    public AcronymReport.AcronymReportPath acronymReport() {
        // Building and caching are not synchronized, so two threads calling this for the first
        // time may each build a path, and whichever write lands last stays cached. The null child
        // key and the inverse of the acronym_report foreign key make this a to-many path starting
        // from the document side.
        if (_acronymReport == null)
            _acronymReport = new AcronymReport.AcronymReportPath(this, null, Keys.ACRONYM_REPORT__ACRONYM_REPORT_NEXTGEN_DOCUMENT_ID_FKEY.getInverseKey());

        return _acronymReport;
    }

    private transient ContractDocs.ContractDocsPath _contractDocs;

    /**
     * Get the implicit to-many join path to the
     * <code>public.contract_docs</code> table
     */
    public ContractDocs.ContractDocsPath contractDocs() {
        // This getter caches its path the same way as acronymReport(). The inverse key passed in
        // decides which foreign key of contract_docs the join follows.
        if (_contractDocs == null)
            _contractDocs = new ContractDocs.ContractDocsPath(this, null, Keys.CONTRACT_DOCS__CONTRACT_DOCS_NEXTGEN_DOCUMENT_ID_FKEY.getInverseKey());

        return _contractDocs;
    }

    private transient DocumentQueue.DocumentQueuePath _documentQueue;

    /**
     * Get the implicit to-many join path to the
     * <code>public.document_queue</code> table
     */
    public DocumentQueue.DocumentQueuePath documentQueue() {
        if (_documentQueue == null)
            _documentQueue = new DocumentQueue.DocumentQueuePath(this, null, Keys.DOCUMENT_QUEUE__DOCUMENT_QUEUE_NEXTGEN_DOCUMENT_ID_FKEY.getInverseKey());

        return _documentQueue;
    }

    private transient NextgenDocumentVersion.NextgenDocumentVersionPath _nextgenDocumentVersion;

    /**
     * Get the implicit to-many join path to the
     * <code>public.nextgen_document_version</code> table
     */
    public NextgenDocumentVersion.NextgenDocumentVersionPath nextgenDocumentVersion() {
        // The key used here is the one named fk_nextgen_document_version_doc_id. Follow that key
        // when tracing how versions link back to a document.
        if (_nextgenDocumentVersion == null)
            _nextgenDocumentVersion = new NextgenDocumentVersion.NextgenDocumentVersionPath(this, null, Keys.NEXTGEN_DOCUMENT_VERSION__FK_NEXTGEN_DOCUMENT_VERSION_DOC_ID.getInverseKey());

        return _nextgenDocumentVersion;
    }

    private transient TaAnalysisDocuments.TaAnalysisDocumentsPath _taAnalysisDocuments;

    /**
     * Get the implicit to-many join path to the
     * <code>public.ta_analysis_documents</code> table
     */
    public TaAnalysisDocuments.TaAnalysisDocumentsPath taAnalysisDocuments() {
        if (_taAnalysisDocuments == null)
            _taAnalysisDocuments = new TaAnalysisDocuments.TaAnalysisDocumentsPath(this, null, Keys.TA_ANALYSIS_DOCUMENTS__FK_TA_ANALYSIS_DOCUMENTS_DOCUMENT.getInverseKey());

        return _taAnalysisDocuments;
    }

    private transient TaContractHits.TaContractHitsPath _taContractHits;

    /**
     * Get the implicit to-many join path to the
     * <code>public.ta_contract_hits</code> table
     */
    public TaContractHits.TaContractHitsPath taContractHits() {
        if (_taContractHits == null)
            _taContractHits = new TaContractHits.TaContractHitsPath(this, null, Keys.TA_CONTRACT_HITS__FK_TA_CONTRACT_HITS_CONTRACT_DOCUMENT.getInverseKey());

        return _taContractHits;
    }

    private transient MiscAnalysisDocs.MiscAnalysisDocsPath _miscAnalysisDocs;

    /**
     * Get the implicit to-many join path to the
     * <code>public.misc_analysis_docs</code> table
     */
    public MiscAnalysisDocs.MiscAnalysisDocsPath miscAnalysisDocs() {
        if (_miscAnalysisDocs == null)
            _miscAnalysisDocs = new MiscAnalysisDocs.MiscAnalysisDocsPath(this, null, Keys.MISC_ANALYSIS_DOCS__MISC_ANALYSIS_DOCS_DOC_FK.getInverseKey());

        return _miscAnalysisDocs;
    }

    private transient NextgenDocumentCell.NextgenDocumentCellPath _nextgenDocumentCell;

    /**
     * Get the implicit to-many join path to the
     * <code>public.nextgen_document_cell</code> table
     */
    public NextgenDocumentCell.NextgenDocumentCellPath nextgenDocumentCell() {
        if (_nextgenDocumentCell == null)
            _nextgenDocumentCell = new NextgenDocumentCell.NextgenDocumentCellPath(this, null, Keys.NEXTGEN_DOCUMENT_CELL__NEXTGEN_CELLS_DOCUMENT_ID_FKEY.getInverseKey());

        return _nextgenDocumentCell;
    }

    private transient NextgenDocumentEditingPresence.NextgenDocumentEditingPresencePath _nextgenDocumentEditingPresence;

    /**
     * Get the implicit to-many join path to the
     * <code>public.nextgen_document_editing_presence</code>
     * table
     */
    public NextgenDocumentEditingPresence.NextgenDocumentEditingPresencePath nextgenDocumentEditingPresence() {
        if (_nextgenDocumentEditingPresence == null)
            _nextgenDocumentEditingPresence = new NextgenDocumentEditingPresence.NextgenDocumentEditingPresencePath(this, null, Keys.NEXTGEN_DOCUMENT_EDITING_PRESENCE__NEXTGEN_DOCUMENT_EDITING_PRESENCE_DOC_FKEY.getInverseKey());

        return _nextgenDocumentEditingPresence;
    }

    private transient NextgenDocumentTypes.NextgenDocumentTypesPath _nextgenDocumentTypes;

    /**
     * Get the implicit to-many join path to the
     * <code>public.nextgen_document_types</code> table
     */
    public NextgenDocumentTypes.NextgenDocumentTypesPath nextgenDocumentTypes() {
        if (_nextgenDocumentTypes == null)
            _nextgenDocumentTypes = new NextgenDocumentTypes.NextgenDocumentTypesPath(this, null, Keys.NEXTGEN_DOCUMENT_TYPES__NEXTGEN_DOCUMENT_ID_FKEY.getInverseKey());

        return _nextgenDocumentTypes;
    }

    private transient NextgenDocumentImage.NextgenDocumentImagePath _nextgenDocumentImage;

    /**
     * Get the implicit to-many join path to the
     * <code>public.nextgen_document_image</code> table
     */
    public NextgenDocumentImage.NextgenDocumentImagePath nextgenDocumentImage() {
        if (_nextgenDocumentImage == null)
            _nextgenDocumentImage = new NextgenDocumentImage.NextgenDocumentImagePath(this, null, Keys.NEXTGEN_DOCUMENT_IMAGE__NEXTGEN_DOCUMENT_IMAGE_DOC_ID_FKEY.getInverseKey());

        return _nextgenDocumentImage;
    }

    private transient NextgenDocumentParagraph.NextgenDocumentParagraphPath _nextgenDocumentParagraph;

    /**
     * Get the implicit to-many join path to the
     * <code>public.nextgen_document_paragraph</code> table
     */
    public NextgenDocumentParagraph.NextgenDocumentParagraphPath nextgenDocumentParagraph() {
        if (_nextgenDocumentParagraph == null)
            _nextgenDocumentParagraph = new NextgenDocumentParagraph.NextgenDocumentParagraphPath(this, null, Keys.NEXTGEN_DOCUMENT_PARAGRAPH__NEXTGEN_PARAGRAPH_DOCUMENT_ID_FKEY.getInverseKey());

        return _nextgenDocumentParagraph;
    }

    private transient OpportunityDocs.OpportunityDocsPath _opportunityDocs;

    /**
     * Get the implicit to-many join path to the
     * <code>public.opportunity_docs</code> table
     */
    public OpportunityDocs.OpportunityDocsPath opportunityDocs() {
        if (_opportunityDocs == null)
            _opportunityDocs = new OpportunityDocs.OpportunityDocsPath(this, null, Keys.OPPORTUNITY_DOCS__OPPORTUNITY_DOCS_NEXTGEN_DOCUMENT_ID_FKEY.getInverseKey());

        return _opportunityDocs;
    }

    private transient OutlineDocumentAssignment.OutlineDocumentAssignmentPath _outlineDocumentAssignment;

    /**
     * Get the implicit to-many join path to the
     * <code>public.outline_document_assignment</code> table
     */
    public OutlineDocumentAssignment.OutlineDocumentAssignmentPath outlineDocumentAssignment() {
        if (_outlineDocumentAssignment == null)
            _outlineDocumentAssignment = new OutlineDocumentAssignment.OutlineDocumentAssignmentPath(this, null, Keys.OUTLINE_DOCUMENT_ASSIGNMENT__OUTLINE_DOCUMENT_ASSIGNMENT_DOCUMENT_FKEY.getInverseKey());

        return _outlineDocumentAssignment;
    }

    private transient ProposalOutlineExtractionCache.ProposalOutlineExtractionCachePath _proposalOutlineExtractionCache;

    /**
     * Get the implicit to-many join path to the
     * <code>public.proposal_outline_extraction_cache</code> table
     */
    public ProposalOutlineExtractionCache.ProposalOutlineExtractionCachePath proposalOutlineExtractionCache() {
        if (_proposalOutlineExtractionCache == null)
            _proposalOutlineExtractionCache = new ProposalOutlineExtractionCache.ProposalOutlineExtractionCachePath(this, null, Keys.PROPOSAL_OUTLINE_EXTRACTION_CACHE__POEC_DOCUMENT_FKEY.getInverseKey());

        return _proposalOutlineExtractionCache;
    }

    private transient ProposalDocs.ProposalDocsPath _proposalDocs;

    /**
     * Get the implicit to-many join path to the
     * <code>public.proposal_docs</code> table
     */
    public ProposalDocs.ProposalDocsPath proposalDocs() {
        if (_proposalDocs == null)
            _proposalDocs = new ProposalDocs.ProposalDocsPath(this, null, Keys.PROPOSAL_DOCS__PROPOSAL_DOCS_NEXTGEN_DOCUMENT_ID_FKEY.getInverseKey());

        return _proposalDocs;
    }

    private transient ProposalOutlineDocument.ProposalOutlineDocumentPath _proposalOutlineDocument;

    /**
     * Get the implicit to-many join path to the
     * <code>public.proposal_outline_document</code> table
     */
    public ProposalOutlineDocument.ProposalOutlineDocumentPath proposalOutlineDocument() {
        if (_proposalOutlineDocument == null)
            _proposalOutlineDocument = new ProposalOutlineDocument.ProposalOutlineDocumentPath(this, null, Keys.PROPOSAL_OUTLINE_DOCUMENT__PROPOSAL_OUTLINE_DOCUMENT_DOCUMENT_FKEY.getInverseKey());

        return _proposalOutlineDocument;
    }

    private transient ProposalOutlineDocumentTheme.ProposalOutlineDocumentThemePath _proposalOutlineDocumentTheme;

    /**
     * Get the implicit to-many join path to the
     * <code>public.proposal_outline_document_theme</code>
     * table
     */
    public ProposalOutlineDocumentTheme.ProposalOutlineDocumentThemePath proposalOutlineDocumentTheme() {
        if (_proposalOutlineDocumentTheme == null)
            _proposalOutlineDocumentTheme = new ProposalOutlineDocumentTheme.ProposalOutlineDocumentThemePath(this, null, Keys.PROPOSAL_OUTLINE_DOCUMENT_THEME__PROPOSAL_OUTLINE_DOCUMENT_THEME_DOCUMENT_FKEY.getInverseKey());

        return _proposalOutlineDocumentTheme;
    }

    private transient ProposalOutlineItem.ProposalOutlineItemPath _proposalOutlineItem;

    /**
     * Get the implicit to-many join path to the
     * <code>public.proposal_outline_item</code> table
     */
    public ProposalOutlineItem.ProposalOutlineItemPath proposalOutlineItem() {
        if (_proposalOutlineItem == null)
            _proposalOutlineItem = new ProposalOutlineItem.ProposalOutlineItemPath(this, null, Keys.PROPOSAL_OUTLINE_ITEM__PROPOSAL_OUTLINE_ITEM_NEXTGEN_DOCUMENT_ID_FKEY.getInverseKey());

        return _proposalOutlineItem;
    }

    private transient ProposalOutlineRequirement.ProposalOutlineRequirementPath _proposalOutlineRequirement;

    /**
     * Get the implicit to-many join path to the
     * <code>public.proposal_outline_requirement</code> table
     */
    public ProposalOutlineRequirement.ProposalOutlineRequirementPath proposalOutlineRequirement() {
        if (_proposalOutlineRequirement == null)
            _proposalOutlineRequirement = new ProposalOutlineRequirement.ProposalOutlineRequirementPath(this, null, Keys.PROPOSAL_OUTLINE_REQUIREMENT__PROPOSAL_OUTLINE_REQUIREMENT_DOCUMENT_FKEY.getInverseKey());

        return _proposalOutlineRequirement;
    }

    private transient ShreddingReport.ShreddingReportPath _shreddingReport;

    /**
     * Get the implicit to-many join path to the
     * <code>public.shredding_report</code> table
     */
    public ShreddingReport.ShreddingReportPath shreddingReport() {
        if (_shreddingReport == null)
            _shreddingReport = new ShreddingReport.ShreddingReportPath(this, null, Keys.SHREDDING_REPORT__SHREDDING_REPORT_NEXTGEN_DOCUMENT_ID_FKEY.getInverseKey());

        return _shreddingReport;
    }

    private transient UnlinkedEntityDocs.UnlinkedEntityDocsPath _unlinkedEntityDocs;

    /**
     * Get the implicit to-many join path to the
     * <code>public.unlinked_entity_docs</code> table
     */
    public UnlinkedEntityDocs.UnlinkedEntityDocsPath unlinkedEntityDocs() {
        if (_unlinkedEntityDocs == null)
            _unlinkedEntityDocs = new UnlinkedEntityDocs.UnlinkedEntityDocsPath(this, null, Keys.UNLINKED_ENTITY_DOCS__UNLINKED_ENTITY_DOCS_DOC_FK.getInverseKey());

        return _unlinkedEntityDocs;
    }

    /**
     * Get the implicit join path to the
     * <code>public.contract</code> table, via the
     * <code>contract_docs_contract_id_fkey</code> key.
     */
    public Contract.ContractPath contractDocsContractIdFkey() {
        // This is a two-step path through the contract_docs link table to contract. It reuses the
        // cached contractDocs() path as the middle table rather than building a new one.
        return contractDocs().contract();
    }

    /**
     * Get the implicit join path to the
     * <code>public.misc_analysis</code> table.
     */
    public MiscAnalysis.MiscAnalysisPath miscAnalysis() {
        return miscAnalysisDocs().miscAnalysis();
    }

    /**
     * Get the implicit join path to the
     * <code>public.opportunity</code> table.
     */
    public Opportunity.OpportunityPath opportunity() {
        return opportunityDocs().opportunity();
    }

    /**
     * Get the implicit join path to the
     * <code>public.workspace_users</code> table, via the
     * <code>outline_document_assignment_user_fkey</code> key.
     */
    public WorkspaceUsers.WorkspaceUsersPath workspaceUsers() {
        // Although the method is named workspaceUsers, it only reaches users through the user key
        // of outline_document_assignment. It does not use any other link to workspace_users.
        return outlineDocumentAssignment().outlineDocumentAssignmentUserFkey();
    }

    /**
     * Get the implicit join path to the
     * <code>public.proposal</code> table.
     */
    public Proposal.ProposalPath proposal() {
        return proposalDocs().proposal();
    }

    /**
     * Get the implicit join path to the
     * <code>public.proposal_outline</code> table, via the
     * <code>proposal_outline_document_outline_fkey</code>
     * key.
     */
    public ProposalOutline.ProposalOutlinePath proposalOutlineDocumentOutlineFkey() {
        // proposal_outline can be reached in two ways, through proposal_outline_document or
        // through proposal_outline_document_theme. This method takes the first route, and the
        // method below takes the theme route.
        return proposalOutlineDocument().proposalOutline();
    }

    /**
     * Get the implicit join path to the
     * <code>public.proposal_outline</code> table, via the
     * <code>proposal_outline_document_theme_outline_fkey</code>
     * key.
     */
    public ProposalOutline.ProposalOutlinePath proposalOutlineDocumentThemeOutlineFkey() {
        // This is the theme route to proposal_outline. It joins through a different link table
        // from the method above, so the two can return different outlines for the same document.
        return proposalOutlineDocumentTheme().proposalOutline();
    }

    /**
     * Get the implicit join path to the
     * <code>public.ta_analyses</code> table.
     */
    public TaAnalyses.TaAnalysesPath taAnalyses() {
        return taAnalysisDocuments().taAnalyses();
    }

    /**
     * Get the implicit join path to the
     * <code>public.unlinked_entity</code> table.
     */
    public UnlinkedEntity.UnlinkedEntityPath unlinkedEntity() {
        return unlinkedEntityDocs().unlinkedEntity();
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class NextgenDocumentPath extends NextgenDocument implements Path<NextgenDocumentRecord> {

        private static final long serialVersionUID = 1L;

        /**
         * path is the table the join starts from. childPath or parentPath gives the foreign key
         * that links that table to nextgen_document.
         */
        public <O extends org.jooq.Record> NextgenDocumentPath(Table<O> path, ForeignKey<O, NextgenDocumentRecord> childPath, InverseForeignKey<O, NextgenDocumentRecord> parentPath) {
            super(path, childPath, parentPath);
        }

        /**
         * Only the as() overloads below call this constructor. Because of that, an alias of a path
         * is still a NextgenDocumentPath and can still be used for path joins.
         */
        private NextgenDocumentPath(Name alias, Table<NextgenDocumentRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * These overloads are overridden so that aliasing a path returns a NextgenDocumentPath and
         * not a plain NextgenDocument.
         */
        @Override
        public NextgenDocumentPath as(String alias) {
            return new NextgenDocumentPath(DSL.name(alias), this);
        }

        @Override
        public NextgenDocumentPath as(Name alias) {
            return new NextgenDocumentPath(alias, this);
        }

        @Override
        public NextgenDocumentPath as(Table<?> alias) {
            // Only the qualified name of the given table is used. Its columns and type are
            // ignored.
            return new NextgenDocumentPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased reference returns no schema, so the alias is written without a "public."
        // prefix. The unaliased table is qualified with the public schema.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // This returns a new list on each call. It holds only the index on updated_by.
        return Arrays.asList(Indexes.IDX_NEXTGEN_DOCUMENT_UPDATED_BY);
    }

    @Override
    public Identity<NextgenDocumentRecord, Integer> getIdentity() {
        // The cast fixes the identity's value type to Integer to match the ID column. A change to
        // ID's type has to be mirrored here.
        return (Identity<NextgenDocumentRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<NextgenDocumentRecord> getPrimaryKey() {
        // jOOQ uses this key to identify a single row of this table.
        return Keys.NEXTGEN_DOCUMENT_PKEY;
    }

    private NextgenDocument(Name alias, Table<NextgenDocumentRecord> aliased) {
        // The cast of null to Field<?>[] selects the four-argument constructor below. The
        // resulting table has no parameters and no where condition.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private NextgenDocument(Name alias, Table<NextgenDocumentRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema argument is null here because getSchema() supplies it. A non-null where
        // condition turns the instance into an inline derived table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.nextgen_document</code> table reference
     */
    public NextgenDocument(String alias) {
        // The alias wraps the static NEXTGEN_DOCUMENT and not the current instance, so conditions
        // or paths set on other instances are not carried into it.
        this(DSL.name(alias), NEXTGEN_DOCUMENT);
    }

    /**
     * Create an aliased <code>public.nextgen_document</code> table reference
     */
    public NextgenDocument(Name alias) {
        // This is the same as the String constructor, with the Name used as given rather than
        // wrapped by DSL.name.
        this(alias, NEXTGEN_DOCUMENT);
    }

    /**
     * Create a <code>public.nextgen_document</code> table reference
     */
    public NextgenDocument() {
        // Passing null for aliased makes this the base table named nextgen_document. The static
        // NEXTGEN_DOCUMENT instance is built through this constructor.
        this(DSL.name("nextgen_document"), null);
    }

    public <O extends org.jooq.Record> NextgenDocument(Table<O> path, ForeignKey<O, NextgenDocumentRecord> childPath, InverseForeignKey<O, NextgenDocumentRecord> parentPath) {
        // Path tables alias the reference instance, so their columns resolve to those of
        // nextgen_document.
        super(path, childPath, parentPath, NEXTGEN_DOCUMENT);
    }

    @Override
    public NextgenDocument as(String alias) {
        // This alias wraps this instance, so any where condition already on it stays in the
        // aliased table's definition.
        return new NextgenDocument(DSL.name(alias), this);
    }

    @Override
    public NextgenDocument as(Name alias) {
        return new NextgenDocument(alias, this);
    }

    @Override
    public NextgenDocument as(Table<?> alias) {
        return new NextgenDocument(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public NextgenDocument rename(String name) {
        // Passing null for aliased means the result is a new base table with the given name and
        // the same columns, not an alias of this one. Conditions added through where() and path
        // links are not carried over.
        return new NextgenDocument(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public NextgenDocument rename(Name name) {
        return new NextgenDocument(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public NextgenDocument rename(Table<?> name) {
        // Only the qualified name of the given table is used.
        return new NextgenDocument(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public NextgenDocument where(Condition condition) {
        // The current name is kept. An aliased instance becomes the source of the new table so the
        // alias survives, and otherwise the base table is used. Each call returns a new instance
        // and leaves this one unchanged.
        return new NextgenDocument(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public NextgenDocument where(java.util.Collection<? extends Condition> conditions) {
        // All the conditions in the collection are joined with AND into a single condition.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public NextgenDocument where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public NextgenDocument where(Field<Boolean> condition) {
        // The Boolean field is wrapped as a condition, so rows are kept where it evaluates to
        // true.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public NextgenDocument where(SQL condition) {
        // This is a plain SQL condition. The text goes into the statement as written, and
        // @PlainSQL marks the method for jOOQ's plain-SQL checks.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public NextgenDocument where(String condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public NextgenDocument where(String condition, Object... binds) {
        // Values in binds are sent as bind parameters, and the condition text itself is still
        // inserted as written.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public NextgenDocument where(String condition, QueryPart... parts) {
        // Each query part is rendered into the matching placeholder of the condition text.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public NextgenDocument whereExists(Select<?> select) {
        // Rows are kept only where the subquery returns at least one row. The subquery may refer
        // to this table's columns to correlate with each row.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public NextgenDocument whereNotExists(Select<?> select) {
        // Rows are kept only where the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
