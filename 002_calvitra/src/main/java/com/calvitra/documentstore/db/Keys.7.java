package com.calvitra.documentstore.db;

import com.calvitra.documentstore.db.tables.AcronymReport;
import com.calvitra.documentstore.db.tables.Documents;
import com.calvitra.documentstore.db.tables.NextgenDocument;
import com.calvitra.documentstore.db.tables.Opportunity;
import com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentUkTender;
import com.calvitra.documentstore.db.tables.OpportunitySearchEbuy;
import com.calvitra.documentstore.db.tables.OpportunitySearchEbuyWorkspace;
import com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord;
import com.calvitra.documentstore.db.tables.OpportunityShredding;
import com.calvitra.documentstore.db.tables.OrganisationEbuy;
import com.calvitra.documentstore.db.tables.OrganisationSamGov;
import com.calvitra.documentstore.db.tables.OrganisationUkTender;
import com.calvitra.documentstore.db.tables.OutlineDocumentAssignment;
import com.calvitra.documentstore.db.tables.Paragraphs;
import com.calvitra.documentstore.db.tables.PromptCategories;
import com.calvitra.documentstore.db.tables.PromptCategoryShares;
import com.calvitra.documentstore.db.tables.Proposal;
import com.calvitra.documentstore.db.tables.ProposalAcronym;
import com.calvitra.documentstore.db.tables.ProposalArchiveStatuses;
import com.calvitra.documentstore.db.tables.ProposalOutline;
import com.calvitra.documentstore.db.tables.ShreddingReport;
import com.calvitra.documentstore.db.tables.WorkspaceUsers;
import com.calvitra.documentstore.db.tables.Workspaces;
import com.calvitra.documentstore.db.tables.records.AcronymReportRecord;
import com.calvitra.documentstore.db.tables.records.DocumentsRecord;
import com.calvitra.documentstore.db.tables.records.NextgenDocumentRecord;
import com.calvitra.documentstore.db.tables.records.OpportunityRecord;
import com.calvitra.documentstore.db.tables.records.OpportunitySearchBusinessAlignmentUkTenderRecord;
import com.calvitra.documentstore.db.tables.records.OpportunitySearchEbuyRecord;
import com.calvitra.documentstore.db.tables.records.OpportunitySearchEbuyWorkspaceRecord;
import com.calvitra.documentstore.db.tables.records.OpportunitySearchOcdsRecordRecord;
import com.calvitra.documentstore.db.tables.records.OpportunityShreddingRecord;
import com.calvitra.documentstore.db.tables.records.OrganisationEbuyRecord;
import com.calvitra.documentstore.db.tables.records.OrganisationSamGovRecord;
import com.calvitra.documentstore.db.tables.records.OrganisationUkTenderRecord;
import com.calvitra.documentstore.db.tables.records.OutlineDocumentAssignmentRecord;
import com.calvitra.documentstore.db.tables.records.ParagraphsRecord;
import com.calvitra.documentstore.db.tables.records.PromptCategoriesRecord;
import com.calvitra.documentstore.db.tables.records.PromptCategorySharesRecord;
import com.calvitra.documentstore.db.tables.records.ProposalAcronymRecord;
import com.calvitra.documentstore.db.tables.records.ProposalArchiveStatusesRecord;
import com.calvitra.documentstore.db.tables.records.ProposalOutlineRecord;
import com.calvitra.documentstore.db.tables.records.ProposalRecord;
import com.calvitra.documentstore.db.tables.records.ShreddingReportRecord;
import com.calvitra.documentstore.db.tables.records.WorkspaceUsersRecord;
import com.calvitra.documentstore.db.tables.records.WorkspacesRecord;

import org.jooq.ForeignKey;
import org.jooq.TableField;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.Internal;

/**
 * Holds one constant per primary key and foreign key. The raw TableField arrays passed to the
 * generic factory methods cause unchecked and rawtypes warnings, which this annotation silences.
 * Each DSL.name string must match the constraint name in the database exactly, since jOOQ quotes
 * it as written.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Keys {

    // -------------------------------------------------------------------------
    // UNIQUE and PRIMARY KEY definitions
    // -------------------------------------------------------------------------

    public static final UniqueKey<AcronymReportRecord> ACRONYM_REPORT_PKEY = Internal.createUniqueKey(AcronymReport.ACRONYM_REPORT, DSL.name("acronym_report_pkey"), new TableField[]{AcronymReport.ACRONYM_REPORT.ID}, true);
    // Static finals are set in textual order. Every unique key must be declared above the foreign
    // keys that pass it as the referenced key, or those foreign keys would read null when this
    // class initialises. The closing true on each key marks it as enforced by the database. This
    // constraint uses the _pk suffix rather than _pkey, so do not normalise these names.
    public static final UniqueKey<DocumentsRecord> DOCUMENTS_PK = Internal.createUniqueKey(Documents.DOCUMENTS, DSL.name("documents_pk"), new TableField[]{Documents.DOCUMENTS.ID}, true);
    public static final UniqueKey<NextgenDocumentRecord> NEXTGEN_DOCUMENT_PKEY = Internal.createUniqueKey(NextgenDocument.NEXTGEN_DOCUMENT, DSL.name("nextgen_document_pkey"), new TableField[]{NextgenDocument.NEXTGEN_DOCUMENT.ID}, true);
    // The database constraint is named nextgen_entity_pkey but sits on the opportunity table. The
    // constant follows the constraint name, not the table name, so renaming either side means
    // updating this string and the foreign keys in this class that use it.
    public static final UniqueKey<OpportunityRecord> NEXTGEN_ENTITY_PKEY = Internal.createUniqueKey(Opportunity.OPPORTUNITY, DSL.name("nextgen_entity_pkey"), new TableField[]{Opportunity.OPPORTUNITY.ID}, true);
    public static final UniqueKey<PromptCategoriesRecord> PROMPT_CATEGORIES_PKEY = Internal.createUniqueKey(PromptCategories.PROMPT_CATEGORIES, DSL.name("prompt_categories_pkey"), new TableField[]{PromptCategories.PROMPT_CATEGORIES.ID}, true);
    public static final UniqueKey<ProposalRecord> PROPOSAL_PKEY = Internal.createUniqueKey(Proposal.PROPOSAL, DSL.name("proposal_pkey"), new TableField[]{Proposal.PROPOSAL.ID}, true);
    public static final UniqueKey<ProposalOutlineRecord> PROPOSAL_OUTLINE_PKEY = Internal.createUniqueKey(ProposalOutline.PROPOSAL_OUTLINE, DSL.name("proposal_outline_pkey"), new TableField[]{ProposalOutline.PROPOSAL_OUTLINE.ID}, true);
    public static final UniqueKey<ShreddingReportRecord> SHREDDING_REPORT_PKEY = Internal.createUniqueKey(ShreddingReport.SHREDDING_REPORT, DSL.name("shredding_report_pkey"), new TableField[]{ShreddingReport.SHREDDING_REPORT.ID}, true);
    // Referenced by the outline assignment and prompt category share keys for both actor columns
    // on each table.
    public static final UniqueKey<WorkspaceUsersRecord> WORKSPACE_USERS_ID_PK = Internal.createUniqueKey(WorkspaceUsers.WORKSPACE_USERS, DSL.name("workspace_users_id_pk"), new TableField[]{WorkspaceUsers.WORKSPACE_USERS.ID}, true);
    // The constraint is named in the singular (workspace_id_pk) although the table is workspaces.
    // Most foreign keys below reference this constant, so a rename here affects all of them.
    public static final UniqueKey<WorkspacesRecord> WORKSPACE_ID_PK = Internal.createUniqueKey(Workspaces.WORKSPACES, DSL.name("workspace_id_pk"), new TableField[]{Workspaces.WORKSPACES.ID}, true);

    // -------------------------------------------------------------------------
    // FOREIGN KEY definitions
    // -------------------------------------------------------------------------

    public static final ForeignKey<OpportunitySearchBusinessAlignmentUkTenderRecord, WorkspacesRecord> OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER__OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TEND_WORKSPACE_ID_FKEY = Internal.createForeignKey(OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER, DSL.name("opportunity_search_business_alignment_uk_tend_workspace_id_fkey"), new TableField[]{OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.WORKSPACE_ID}, Keys.WORKSPACE_ID_PK, new TableField[]{Workspaces.WORKSPACES.ID}, true);
    // The foreign key column here is the table's own ID. Each business-alignment row therefore
    // shares its id with exactly one OCDS record and cannot exist before that record is stored.
    public static final ForeignKey<OpportunitySearchBusinessAlignmentUkTenderRecord, OpportunitySearchOcdsRecordRecord> OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER__OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER_ID_FKEY = Internal.createForeignKey(OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER, DSL.name("opportunity_search_business_alignment_uk_tender_id_fkey"), new TableField[]{OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.ID}, Keys.OPPORTUNITY_SEARCH_OCDS_RECORD_PKEY, new TableField[]{OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.ID}, true);
    // This key joins on REQUEST_ID rather than an ID column. A row in the ebuy workspace table
    // links one ebuy search request to the workspace in the next key, so both rows must exist
    // before the link is inserted.
    public static final ForeignKey<OpportunitySearchEbuyWorkspaceRecord, OpportunitySearchEbuyRecord> OPPORTUNITY_SEARCH_EBUY_WORKSPACE__OPPORTUNITY_SEARCH_EBUY_WORKSPACE_REQUEST_ID_FKEY = Internal.createForeignKey(OpportunitySearchEbuyWorkspace.OPPORTUNITY_SEARCH_EBUY_WORKSPACE, DSL.name("opportunity_search_ebuy_workspace_request_id_fkey"), new TableField[]{OpportunitySearchEbuyWorkspace.OPPORTUNITY_SEARCH_EBUY_WORKSPACE.REQUEST_ID}, Keys.OPPORTUNITY_SEARCH_EBUY_PKEY, new TableField[]{OpportunitySearchEbuy.OPPORTUNITY_SEARCH_EBUY.REQUEST_ID}, true);
    public static final ForeignKey<OpportunitySearchEbuyWorkspaceRecord, WorkspacesRecord> OPPORTUNITY_SEARCH_EBUY_WORKSPACE__OPPORTUNITY_SEARCH_EBUY_WORKSPACE_WORKSPACE_ID_FKEY = Internal.createForeignKey(OpportunitySearchEbuyWorkspace.OPPORTUNITY_SEARCH_EBUY_WORKSPACE, DSL.name("opportunity_search_ebuy_workspace_workspace_id_fkey"), new TableField[]{OpportunitySearchEbuyWorkspace.OPPORTUNITY_SEARCH_EBUY_WORKSPACE.WORKSPACE_ID}, Keys.WORKSPACE_ID_PK, new TableField[]{Workspaces.WORKSPACES.ID}, true);
    // Together with the next key, this makes opportunity_shredding a link between an opportunity
    // and a shredding report. The opportunity key it references is the one named
    // nextgen_entity_pkey.
    public static final ForeignKey<OpportunityShreddingRecord, OpportunityRecord> OPPORTUNITY_SHREDDING__OPPORTUNITY_SHREDDING_OPPORTUNITY_ID_FKEY = Internal.createForeignKey(OpportunityShredding.OPPORTUNITY_SHREDDING, DSL.name("opportunity_shredding_opportunity_id_fkey"), new TableField[]{OpportunityShredding.OPPORTUNITY_SHREDDING.OPPORTUNITY_ID}, Keys.NEXTGEN_ENTITY_PKEY, new TableField[]{Opportunity.OPPORTUNITY.ID}, true);
    public static final ForeignKey<OpportunityShreddingRecord, ShreddingReportRecord> OPPORTUNITY_SHREDDING__OPPORTUNITY_SHREDDING_SHREDDING_REPORT_ID_FKEY = Internal.createForeignKey(OpportunityShredding.OPPORTUNITY_SHREDDING, DSL.name("opportunity_shredding_shredding_report_id_fkey"), new TableField[]{OpportunityShredding.OPPORTUNITY_SHREDDING.SHREDDING_REPORT_ID}, Keys.SHREDDING_REPORT_PKEY, new TableField[]{ShreddingReport.SHREDDING_REPORT.ID}, true);
    public static final ForeignKey<OrganisationEbuyRecord, WorkspacesRecord> ORGANISATION_EBUY__ORGANISATION_EBUY_WORKSPACE_ID_FKEY = Internal.createForeignKey(OrganisationEbuy.ORGANISATION_EBUY, DSL.name("organisation_ebuy_workspace_id_fkey"), new TableField[]{OrganisationEbuy.ORGANISATION_EBUY.WORKSPACE_ID}, Keys.WORKSPACE_ID_PK, new TableField[]{Workspaces.WORKSPACES.ID}, true);
    // The database constraint name omits the sam_gov part that the table name carries. Only the
    // Java name, which prefixes the table, shows which table it belongs to.
    public static final ForeignKey<OrganisationSamGovRecord, WorkspacesRecord> ORGANISATION_SAM_GOV__ORGANISATION_WORKSPACE_ID_FKEY = Internal.createForeignKey(OrganisationSamGov.ORGANISATION_SAM_GOV, DSL.name("organisation_workspace_id_fkey"), new TableField[]{OrganisationSamGov.ORGANISATION_SAM_GOV.WORKSPACE_ID}, Keys.WORKSPACE_ID_PK, new TableField[]{Workspaces.WORKSPACES.ID}, true);
    public static final ForeignKey<OrganisationUkTenderRecord, WorkspacesRecord> ORGANISATION_UK_TENDER__ORGANISATION_UK_TENDER_WORKSPACE_ID_FKEY = Internal.createForeignKey(OrganisationUkTender.ORGANISATION_UK_TENDER, DSL.name("organisation_uk_tender_workspace_id_fkey"), new TableField[]{OrganisationUkTender.ORGANISATION_UK_TENDER.WORKSPACE_ID}, Keys.WORKSPACE_ID_PK, new TableField[]{Workspaces.WORKSPACES.ID}, true);
    // Two foreign keys on this table point at workspace_users (assigned_by and user_id). A join by
    // key alone is ambiguous, so pass this constant or the user one explicitly to pick the
    // relation.
    public static final ForeignKey<OutlineDocumentAssignmentRecord, WorkspaceUsersRecord> OUTLINE_DOCUMENT_ASSIGNMENT__OUTLINE_DOCUMENT_ASSIGNMENT_ASSIGNED_BY_FKEY = Internal.createForeignKey(OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT, DSL.name("outline_document_assignment_assigned_by_fkey"), new TableField[]{OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT.ASSIGNED_BY}, Keys.WORKSPACE_USERS_ID_PK, new TableField[]{WorkspaceUsers.WORKSPACE_USERS.ID}, true);
    public static final ForeignKey<OutlineDocumentAssignmentRecord, NextgenDocumentRecord> OUTLINE_DOCUMENT_ASSIGNMENT__OUTLINE_DOCUMENT_ASSIGNMENT_DOCUMENT_FKEY = Internal.createForeignKey(OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT, DSL.name("outline_document_assignment_document_fkey"), new TableField[]{OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT.DOCUMENT_ID}, Keys.NEXTGEN_DOCUMENT_PKEY, new TableField[]{NextgenDocument.NEXTGEN_DOCUMENT.ID}, true);
    public static final ForeignKey<OutlineDocumentAssignmentRecord, ProposalOutlineRecord> OUTLINE_DOCUMENT_ASSIGNMENT__OUTLINE_DOCUMENT_ASSIGNMENT_OUTLINE_FKEY = Internal.createForeignKey(OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT, DSL.name("outline_document_assignment_outline_fkey"), new TableField[]{OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT.PROPOSAL_OUTLINE_ID}, Keys.PROPOSAL_OUTLINE_PKEY, new TableField[]{ProposalOutline.PROPOSAL_OUTLINE.ID}, true);
    // The user side of the pair with the assigned_by key above. Use this constant when the join
    // must follow user_id.
    public static final ForeignKey<OutlineDocumentAssignmentRecord, WorkspaceUsersRecord> OUTLINE_DOCUMENT_ASSIGNMENT__OUTLINE_DOCUMENT_ASSIGNMENT_USER_FKEY = Internal.createForeignKey(OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT, DSL.name("outline_document_assignment_user_fkey"), new TableField[]{OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT.USER_ID}, Keys.WORKSPACE_USERS_ID_PK, new TableField[]{WorkspaceUsers.WORKSPACE_USERS.ID}, true);
    public static final ForeignKey<OutlineDocumentAssignmentRecord, WorkspacesRecord> OUTLINE_DOCUMENT_ASSIGNMENT__OUTLINE_DOCUMENT_ASSIGNMENT_WORKSPACE_FKEY = Internal.createForeignKey(OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT, DSL.name("outline_document_assignment_workspace_fkey"), new TableField[]{OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT.WORKSPACE_ID}, Keys.WORKSPACE_ID_PK, new TableField[]{Workspaces.WORKSPACES.ID}, true);
    // Paragraph rows depend on documents.id through DOC_ID. Inserting a paragraph needs its
    // document row first.
    public static final ForeignKey<ParagraphsRecord, DocumentsRecord> PARAGRAPHS__PARAGRAPHS_DOC_ID_FKEY = Internal.createForeignKey(Paragraphs.PARAGRAPHS, DSL.name("paragraphs_doc_id_fkey"), new TableField[]{Paragraphs.PARAGRAPHS.DOC_ID}, Keys.DOCUMENTS_PK, new TableField[]{Documents.DOCUMENTS.ID}, true);
    // Prompt categories are scoped to a workspace through WORKSPACE_ID. Shares in the keys below
    // build on a category row, so a category and its workspace must both exist before a share is
    // written.
    public static final ForeignKey<PromptCategoriesRecord, WorkspacesRecord> PROMPT_CATEGORIES__PROMPT_CATEGORIES_WORKSPACE_FK = Internal.createForeignKey(PromptCategories.PROMPT_CATEGORIES, DSL.name("prompt_categories_workspace_fk"), new TableField[]{PromptCategories.PROMPT_CATEGORIES.WORKSPACE_ID}, Keys.WORKSPACE_ID_PK, new TableField[]{Workspaces.WORKSPACES.ID}, true);
    public static final ForeignKey<PromptCategorySharesRecord, PromptCategoriesRecord> PROMPT_CATEGORY_SHARES__PROMPT_CATEGORY_SHARES_CATEGORY_FK = Internal.createForeignKey(PromptCategoryShares.PROMPT_CATEGORY_SHARES, DSL.name("prompt_category_shares_category_fk"), new TableField[]{PromptCategoryShares.PROMPT_CATEGORY_SHARES.CATEGORY_ID}, Keys.PROMPT_CATEGORIES_PKEY, new TableField[]{PromptCategories.PROMPT_CATEGORIES.ID}, true);
    // As with the outline assignment pair, two keys lead from prompt_category_shares to
    // workspace_users. Choose between creator and recipient by naming this constant or the
    // shared-with one.
    public static final ForeignKey<PromptCategorySharesRecord, WorkspaceUsersRecord> PROMPT_CATEGORY_SHARES__PROMPT_CATEGORY_SHARES_CREATED_BY_USER_FK = Internal.createForeignKey(PromptCategoryShares.PROMPT_CATEGORY_SHARES, DSL.name("prompt_category_shares_created_by_user_fk"), new TableField[]{PromptCategoryShares.PROMPT_CATEGORY_SHARES.CREATED_BY_USER_ID}, Keys.WORKSPACE_USERS_ID_PK, new TableField[]{WorkspaceUsers.WORKSPACE_USERS.ID}, true);
    public static final ForeignKey<PromptCategorySharesRecord, WorkspaceUsersRecord> PROMPT_CATEGORY_SHARES__PROMPT_CATEGORY_SHARES_SHARED_WITH_USER_FK = Internal.createForeignKey(PromptCategoryShares.PROMPT_CATEGORY_SHARES, DSL.name("prompt_category_shares_shared_with_user_fk"), new TableField[]{PromptCategoryShares.PROMPT_CATEGORY_SHARES.SHARED_WITH_USER_ID}, Keys.WORKSPACE_USERS_ID_PK, new TableField[]{WorkspaceUsers.WORKSPACE_USERS.ID}, true);
    // Ties each proposal to a row in the archive status table through ARCHIVE_STATUS_ID. That
    // status row must exist before a proposal uses its id.
    public static final ForeignKey<ProposalRecord, ProposalArchiveStatusesRecord> PROPOSAL__PROPOSAL_ARCHIVE_STATUS_ID_FKEY = Internal.createForeignKey(Proposal.PROPOSAL, DSL.name("proposal_archive_status_id_fkey"), new TableField[]{Proposal.PROPOSAL.ARCHIVE_STATUS_ID}, Keys.PROPOSAL_ARCHIVE_STATUSES_PKEY, new TableField[]{ProposalArchiveStatuses.PROPOSAL_ARCHIVE_STATUSES.ID}, true);
    // A proposal points to its opportunity through the same nextgen_entity_pkey constraint as
    // opportunity_shredding does, so both follow any change to that key.
    public static final ForeignKey<ProposalRecord, OpportunityRecord> PROPOSAL__PROPOSAL_OPPORTUNITY_ID_FKEY = Internal.createForeignKey(Proposal.PROPOSAL, DSL.name("proposal_opportunity_id_fkey"), new TableField[]{Proposal.PROPOSAL.OPPORTUNITY_ID}, Keys.NEXTGEN_ENTITY_PKEY, new TableField[]{Opportunity.OPPORTUNITY.ID}, true);
    public static final ForeignKey<ProposalRecord, WorkspacesRecord> PROPOSAL__PROPOSAL_WORKSPACE_ID_FKEY = Internal.createForeignKey(Proposal.PROPOSAL, DSL.name("proposal_workspace_id_fkey"), new TableField[]{Proposal.PROPOSAL.WORKSPACE_ID}, Keys.WORKSPACE_ID_PK, new TableField[]{Workspaces.WORKSPACES.ID}, true);
    // The constraint name mentions an amendment report, but the column is ACRONYM_REPORT_ID and it
    // references acronym_report.id. Go by the columns, not the name.
    public static final ForeignKey<ProposalAcronymRecord, AcronymReportRecord> PROPOSAL_ACRONYM__PROPOSAL_ACRONYM_AMENDMENT_REPORT_ID_FKEY = Internal.createForeignKey(ProposalAcronym.PROPOSAL_ACRONYM, DSL.name("proposal_acronym_amendment_report_id_fkey"), new TableField[]{ProposalAcronym.PROPOSAL_ACRONYM.ACRONYM_REPORT_ID}, Keys.ACRONYM_REPORT_PKEY, new TableField[]{AcronymReport.ACRONYM_REPORT.ID}, true);
    public static final ForeignKey<ProposalAcronymRecord, ProposalRecord> PROPOSAL_ACRONYM__PROPOSAL_ACRONYM_PROPOSAL_ID_FKEY = Internal.createForeignKey(ProposalAcronym.PROPOSAL_ACRONYM, DSL.name("proposal_acronym_proposal_id_fkey"), new TableField[]{ProposalAcronym.PROPOSAL_ACRONYM.PROPOSAL_ID}, Keys.PROPOSAL_PKEY, new TableField[]{Proposal.PROPOSAL.ID}, true);
}
