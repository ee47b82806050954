package com.calvitra.documentstore.db;
import com.calvitra.documentstore.db.tables.OrganisationUkTender;
import com.calvitra.documentstore.db.tables.OutlineDocumentAssignment;
import com.calvitra.documentstore.db.tables.OutlineRun;
import com.calvitra.documentstore.db.tables.Paragraphs;
import com.calvitra.documentstore.db.tables.PasswordResetRequests;
import com.calvitra.documentstore.db.tables.PromptCategories;
import com.calvitra.documentstore.db.tables.Proposal;
import com.calvitra.documentstore.db.tables.ProposalAcronym;
import com.calvitra.documentstore.db.tables.ProposalAmendment;
import com.calvitra.documentstore.db.tables.ProposalArchiveStatuses;
import com.calvitra.documentstore.db.tables.ProposalDetailsEbuy;
import com.calvitra.documentstore.db.tables.ProposalDetailsManual;
import com.calvitra.documentstore.db.tables.ProposalDetailsOcds;
import com.calvitra.documentstore.db.tables.ProposalDocs;
import com.calvitra.documentstore.db.tables.ProposalKanbanPosition;
import com.calvitra.documentstore.db.tables.ProposalOutline;
import com.calvitra.documentstore.db.tables.ProposalOutlineClarification;
import com.calvitra.documentstore.db.tables.ProposalOutlineDocument;
import com.calvitra.documentstore.db.tables.ProposalOutlineDocumentTheme;
import com.calvitra.documentstore.db.tables.ProposalOutlineExtractionCache;
import com.calvitra.documentstore.db.tables.ProposalOutlineItem;
import com.calvitra.documentstore.db.tables.ProposalOutlineItemOwners;
import com.calvitra.documentstore.db.tables.ProposalOutlineItemRequirement;
import com.calvitra.documentstore.db.tables.ProposalOutlineRequirement;
import com.calvitra.documentstore.db.tables.ProposalOwners;
import com.calvitra.documentstore.db.tables.ProposalShredding;
import com.calvitra.documentstore.db.tables.RagDocument;
import com.calvitra.documentstore.db.tables.records.OrganisationUkTenderRecord;
import com.calvitra.documentstore.db.tables.records.OutlineDocumentAssignmentRecord;
import com.calvitra.documentstore.db.tables.records.OutlineRunRecord;
import com.calvitra.documentstore.db.tables.records.ParagraphsRecord;
import com.calvitra.documentstore.db.tables.records.PasswordResetRequestsRecord;
import com.calvitra.documentstore.db.tables.records.PromptCategoriesRecord;
import com.calvitra.documentstore.db.tables.records.ProposalAcronymRecord;
import com.calvitra.documentstore.db.tables.records.ProposalAmendmentRecord;
import com.calvitra.documentstore.db.tables.records.ProposalArchiveStatusesRecord;
import com.calvitra.documentstore.db.tables.records.ProposalDetailsEbuyRecord;
import com.calvitra.documentstore.db.tables.records.ProposalDetailsManualRecord;
import com.calvitra.documentstore.db.tables.records.ProposalDetailsOcdsRecord;
import com.calvitra.documentstore.db.tables.records.ProposalDocsRecord;
import com.calvitra.documentstore.db.tables.records.ProposalKanbanPositionRecord;
import com.calvitra.documentstore.db.tables.records.ProposalOutlineClarificationRecord;
import com.calvitra.documentstore.db.tables.records.ProposalOutlineDocumentRecord;
import com.calvitra.documentstore.db.tables.records.ProposalOutlineDocumentThemeRecord;
import com.calvitra.documentstore.db.tables.records.ProposalOutlineExtractionCacheRecord;
import com.calvitra.documentstore.db.tables.records.ProposalOutlineItemOwnersRecord;
import com.calvitra.documentstore.db.tables.records.ProposalOutlineItemRecord;
import com.calvitra.documentstore.db.tables.records.ProposalOutlineItemRequirementRecord;
import com.calvitra.documentstore.db.tables.records.ProposalOutlineRecord;
import com.calvitra.documentstore.db.tables.records.ProposalOutlineRequirementRecord;
import com.calvitra.documentstore.db.tables.records.ProposalOwnersRecord;
import com.calvitra.documentstore.db.tables.records.ProposalRecord;
import com.calvitra.documentstore.db.tables.records.ProposalShreddingRecord;
import com.calvitra.documentstore.db.tables.records.RagDocumentRecord;
import org.jooq.TableField;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.Internal;

/**
 * Constant unique-key definitions, one per database table constraint, each built from its
 * table, its constraint name and the columns it covers.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Keys {

    // -------------------------------------------------------------------------
    // UNIQUE and PRIMARY KEY definitions
    // -------------------------------------------------------------------------

    public static final UniqueKey<OrganisationUkTenderRecord> ORGANISATION_UK_TENDER_PKEY = Internal.createUniqueKey(OrganisationUkTender.ORGANISATION_UK_TENDER, DSL.name(
        "organisation_uk_tender_pkey"), new TableField[] { OrganisationUkTender.ORGANISATION_UK_TENDER.WORKSPACE_ID }, true);
    // The trailing true marks each key as enforced, and every key in this class passes it. For
    // composite keys, the array lists the key's columns in their order.
    public static final UniqueKey<OutlineDocumentAssignmentRecord> OUTLINE_DOCUMENT_ASSIGNMENT_PKEY = Internal.createUniqueKey(OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT, DSL.name(
        "outline_document_assignment_pkey"), new TableField[] { OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT.ID }, true);
    // The pair (document_id, user_id) is unique. A document may be assigned to many users and a
    // user may hold many documents, but assigning document 7 to user 3 a second time breaks this
    // key.
    public static final UniqueKey<OutlineDocumentAssignmentRecord> OUTLINE_DOCUMENT_ASSIGNMENT_UNIQUE = Internal.createUniqueKey(OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT, DSL.name(
        "outline_document_assignment_unique"), new TableField[] { OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT.DOCUMENT_ID, OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT.USER_ID }, true);
    public static final UniqueKey<OutlineRunRecord> OUTLINE_RUN_PKEY = Internal.createUniqueKey(OutlineRun.OUTLINE_RUN, DSL.name("outline_run_pkey"),
        new TableField[] { OutlineRun.OUTLINE_RUN.ID }, true);
    public static final UniqueKey<ParagraphsRecord> PARAGRAPHS_PKEY = Internal.createUniqueKey(Paragraphs.PARAGRAPHS, DSL.name("paragraphs_pkey"),
        new TableField[] { Paragraphs.PARAGRAPHS.ID }, true);
    public static final UniqueKey<PasswordResetRequestsRecord> PASSWORD_RESET_REQUESTS_PKEY = Internal.createUniqueKey(PasswordResetRequests.PASSWORD_RESET_REQUESTS, DSL.name(
        "password_reset_requests_pkey"), new TableField[] { PasswordResetRequests.PASSWORD_RESET_REQUESTS.ID }, true);
    // Reset time stamps must be unique across all requests, so two requests stamped with the same
    // instant cannot both be stored.
    public static final UniqueKey<PasswordResetRequestsRecord> PASSWORD_RESET_REQUESTS_RESET_TIME_STAMP_KEY = Internal.createUniqueKey(PasswordResetRequests.PASSWORD_RESET_REQUESTS, DSL.name(
        "password_reset_requests_reset_time_stamp_key"), new TableField[] { PasswordResetRequests.PASSWORD_RESET_REQUESTS.RESET_TIME_STAMP }, true);
    // A token can appear in only one request.
    public static final UniqueKey<PasswordResetRequestsRecord> PASSWORD_RESET_REQUESTS_TOKEN_KEY = Internal.createUniqueKey(PasswordResetRequests.PASSWORD_RESET_REQUESTS, DSL.name(
        "password_reset_requests_token_key"), new TableField[] { PasswordResetRequests.PASSWORD_RESET_REQUESTS.TOKEN }, true);
    public static final UniqueKey<PromptCategoriesRecord> PROMPT_CATEGORIES_PKEY = Internal.createUniqueKey(PromptCategories.PROMPT_CATEGORIES, DSL.name(
        "prompt_categories_pkey"), new TableField[] { PromptCategories.PROMPT_CATEGORIES.ID }, true);
    public static final UniqueKey<ProposalRecord> PROPOSAL_PKEY  = Internal.createUniqueKey(Proposal.PROPOSAL, DSL.name("proposal_pkey"),
        new TableField[] { Proposal.PROPOSAL.ID }, true);
    // The primary key is (proposal_id, acronym_report_id). An acronym report is linked to a given
    // proposal once, while the same report id may pair with other proposals.
    public static final UniqueKey<ProposalAcronymRecord> PROPOSAL_ACRONYM_PKEY = Internal.createUniqueKey(ProposalAcronym.PROPOSAL_ACRONYM, DSL.name(
        "proposal_acronym_pkey"), new TableField[] { ProposalAcronym.PROPOSAL_ACRONYM.PROPOSAL_ID, ProposalAcronym.PROPOSAL_ACRONYM.ACRONYM_REPORT_ID }, true);
    // This has the same shape as the acronym key, for amendment reports.
    public static final UniqueKey<ProposalAmendmentRecord> PROPOSAL_AMENDMENT_PKEY = Internal.createUniqueKey(ProposalAmendment.PROPOSAL_AMENDMENT, DSL.name(
        "proposal_amendment_pkey"), new TableField[] { ProposalAmendment.PROPOSAL_AMENDMENT.PROPOSAL_ID, ProposalAmendment.PROPOSAL_AMENDMENT.AMENDMENT_REPORT_ID }, true);
    public static final UniqueKey<ProposalArchiveStatusesRecord> PROPOSAL_ARCHIVE_STATUSES_PKEY = Internal.createUniqueKey(ProposalArchiveStatuses.PROPOSAL_ARCHIVE_STATUSES, DSL.name(
        "proposal_archive_statuses_pkey"), new TableField[] { ProposalArchiveStatuses.PROPOSAL_ARCHIVE_STATUSES.ID }, true);
    // Keyed by proposal_id, so a proposal has at most one eBuy details row.
    public static final UniqueKey<ProposalDetailsEbuyRecord> PROPOSAL_DETAILS_EBUY_PKEY = Internal.createUniqueKey(ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY, DSL.name(
        "proposal_details_ebuy_pkey"), new TableField[] { ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.PROPOSAL_ID }, true);
    // Unlike the eBuy and OCDS details tables, this key is the row id. On its own it does not
    // limit manual details to one row per proposal.
    public static final UniqueKey<ProposalDetailsManualRecord> PROPOSAL_DETAILS_MANUAL_PKEY = Internal.createUniqueKey(ProposalDetailsManual.PROPOSAL_DETAILS_MANUAL, DSL.name(
        "proposal_details_manual_pkey"), new TableField[] { ProposalDetailsManual.PROPOSAL_DETAILS_MANUAL.ID }, true);
    // Keyed by proposal_id, so a proposal has at most one OCDS details row.
    public static final UniqueKey<ProposalDetailsOcdsRecord> PROPOSAL_DETAILS_OCDS_PKEY = Internal.createUniqueKey(ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS, DSL.name(
        "proposal_details_ocds_pkey"), new TableField[] { ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.PROPOSAL_ID }, true);
    // A nextgen document is attached to a given proposal once, and the same document id may still
    // be attached to other proposals.
    public static final UniqueKey<ProposalDocsRecord> PROPOSAL_DOCS_PKEY    = Internal.createUniqueKey(ProposalDocs.PROPOSAL_DOCS, DSL.name("proposal_docs_pkey"),
        new TableField[] { ProposalDocs.PROPOSAL_DOCS.PROPOSAL_ID, ProposalDocs.PROPOSAL_DOCS.NEXTGEN_DOCUMENT_ID }, true);
    // Two proposals cannot share a slot in one column: (column 2, position 0) may be held by one
    // row only. A reorder must never leave two rows on the same slot, even briefly, or the write
    // is refused.
    public static final UniqueKey<ProposalKanbanPositionRecord> PROPOSAL_KANBAN_POSITION_COLUMN_ID_POSITION_KEY = Internal.createUniqueKey(ProposalKanbanPosition.PROPOSAL_KANBAN_POSITION, DSL.name(
        "proposal_kanban_position_column_id_position_key"), new TableField[] { ProposalKanbanPosition.PROPOSAL_KANBAN_POSITION.COLUMN_ID, ProposalKanbanPosition.PROPOSAL_KANBAN_POSITION.POSITION }, true);
    public static final UniqueKey<ProposalKanbanPositionRecord> PROPOSAL_KANBAN_POSITION_PKEY = Internal.createUniqueKey(ProposalKanbanPosition.PROPOSAL_KANBAN_POSITION, DSL.name(
        "proposal_kanban_position_pkey"), new TableField[] { ProposalKanbanPosition.PROPOSAL_KANBAN_POSITION.ID }, true);
    // A proposal has at most one kanban position row, so it sits in one column at one position.
    public static final UniqueKey<ProposalKanbanPositionRecord> PROPOSAL_KANBAN_POSITION_PROPOSAL_ID_KEY = Internal.createUniqueKey(ProposalKanbanPosition.PROPOSAL_KANBAN_POSITION, DSL.name(
        "proposal_kanban_position_proposal_id_key"), new TableField[] { ProposalKanbanPosition.PROPOSAL_KANBAN_POSITION.PROPOSAL_ID }, true);
    public static final UniqueKey<ProposalOutlineRecord> PROPOSAL_OUTLINE_PKEY = Internal.createUniqueKey(ProposalOutline.PROPOSAL_OUTLINE, DSL.name(
        "proposal_outline_pkey"), new TableField[] { ProposalOutline.PROPOSAL_OUTLINE.ID }, true);
    // A row is unique per (owner_type, owner_id).
    public static final UniqueKey<ProposalOutlineRecord> UQ_PROPOSAL_OUTLINE_OWNER = Internal.createUniqueKey(ProposalOutline.PROPOSAL_OUTLINE, DSL.name(
        "uq_proposal_outline_owner"), new TableField[] { ProposalOutline.PROPOSAL_OUTLINE.OWNER_TYPE, ProposalOutline.PROPOSAL_OUTLINE.OWNER_ID }, true);
    public static final UniqueKey<ProposalOutlineClarificationRecord> PROPOSAL_OUTLINE_CLARIFICATION_PKEY = Internal.createUniqueKey(ProposalOutlineClarification.PROPOSAL_OUTLINE_CLARIFICATION, DSL.name(
        "proposal_outline_clarification_pkey"), new TableField[] { ProposalOutlineClarification.PROPOSAL_OUTLINE_CLARIFICATION.ID }, true);
    // There is one clarification row per (outline, gate, round). Round 2 of a gate can be stored
    // once per outline, while other rounds and other gates each get their own rows.
    public static final UniqueKey<ProposalOutlineClarificationRecord> PROPOSAL_OUTLINE_CLARIFICATION_UNIQUE = Internal.createUniqueKey(ProposalOutlineClarification.PROPOSAL_OUTLINE_CLARIFICATION, DSL.name(
        "proposal_outline_clarification_unique"), new TableField[] { ProposalOutlineClarification.PROPOSAL_OUTLINE_CLARIFICATION.PROPOSAL_OUTLINE_ID, ProposalOutlineClarification.PROPOSAL_OUTLINE_CLARIFICATION.GATE, ProposalOutlineClarification.PROPOSAL_OUTLINE_CLARIFICATION.ROUND }, true);
    public static final UniqueKey<ProposalOutlineDocumentRecord> PROPOSAL_OUTLINE_DOCUMENT_PKEY = Internal.createUniqueKey(ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT, DSL.name(
        "proposal_outline_document_pkey"), new TableField[] { ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT.ID }, true);
    // A nextgen document is listed once per outline, and the same document may appear in other
    // outlines.
    public static final UniqueKey<ProposalOutlineDocumentRecord> PROPOSAL_OUTLINE_DOCUMENT_UNIQUE = Internal.createUniqueKey(ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT, DSL.name(
        "proposal_outline_document_unique"), new TableField[] { ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT.PROPOSAL_OUTLINE_ID, ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT.NEXTGEN_DOCUMENT_ID }, true);
    public static final UniqueKey<ProposalOutlineDocumentThemeRecord> PROPOSAL_OUTLINE_DOCUMENT_THEME_PKEY = Internal.createUniqueKey(ProposalOutlineDocumentTheme.PROPOSAL_OUTLINE_DOCUMENT_THEME, DSL.name(
        "proposal_outline_document_theme_pkey"), new TableField[] { ProposalOutlineDocumentTheme.PROPOSAL_OUTLINE_DOCUMENT_THEME.ID }, true);
    // Themes are likewise stored once per (outline, nextgen document), matching the document key
    // above.
    public static final UniqueKey<ProposalOutlineDocumentThemeRecord> PROPOSAL_OUTLINE_DOCUMENT_THEME_UNIQUE = Internal.createUniqueKey(ProposalOutlineDocumentTheme.PROPOSAL_OUTLINE_DOCUMENT_THEME, DSL.name(
        "proposal_outline_document_theme_unique"), new TableField[] { ProposalOutlineDocumentTheme.PROPOSAL_OUTLINE_DOCUMENT_THEME.PROPOSAL_OUTLINE_ID, ProposalOutlineDocumentTheme.PROPOSAL_OUTLINE_DOCUMENT_THEME.NEXTGEN_DOCUMENT_ID }, true);
    // An entry is identified by all six columns together. Changing only the provider, model or
    // prompt version for the same document, paragraph and frame hash gives a new row rather than a
    // clash with the old one.
    public static final UniqueKey<ProposalOutlineExtractionCacheRecord> POEC_KEY_UNIQUE = Internal.createUniqueKey(ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE, DSL.name(
        "poec_key_unique"), new TableField[] { ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.NEXTGEN_DOCUMENT_ID, ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.PARAGRAPH_IDENTITY, ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.FRAME_HASH, ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.PROVIDER, ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.MODEL, ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.PROMPT_VERSION }, true);
    // The id key sits beside the six-column key, and both must hold for every row.
    public static final UniqueKey<ProposalOutlineExtractionCacheRecord> PROPOSAL_OUTLINE_EXTRACTION_CACHE_PKEY = Internal.createUniqueKey(ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE, DSL.name(
        "proposal_outline_extraction_cache_pkey"), new TableField[] { ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.ID }, true);
    public static final UniqueKey<ProposalOutlineItemRecord> PROPOSAL_OUTLINE_ITEM_PKEY = Internal.createUniqueKey(ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM, DSL.name(
        "proposal_outline_item_pkey"), new TableField[] { ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.ID }, true);
    // A workspace user owns a given outline item once, though an item may have several owners.
    public static final UniqueKey<ProposalOutlineItemOwnersRecord> PROPOSAL_OUTLINE_ITEM_OWNERS_PKEY = Internal.createUniqueKey(ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS, DSL
        .name("proposal_outline_item_owners_pkey"), new TableField[] { ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.PROPOSAL_OUTLINE_ITEM_ID, ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.WORKSPACE_USER_ID }, true);
    // One row per (item, requirement).
    public static final UniqueKey<ProposalOutlineItemRequirementRecord> PROPOSAL_OUTLINE_ITEM_REQUIREMENT_PKEY = Internal.createUniqueKey(ProposalOutlineItemRequirement.PROPOSAL_OUTLINE_ITEM_REQUIREMENT, DSL.name(
        "proposal_outline_item_requirement_pkey"), new TableField[] { ProposalOutlineItemRequirement.PROPOSAL_OUTLINE_ITEM_REQUIREMENT.OUTLINE_ITEM_ID, ProposalOutlineItemRequirement.PROPOSAL_OUTLINE_ITEM_REQUIREMENT.REQUIREMENT_ID }, true);
    public static final UniqueKey<ProposalOutlineRequirementRecord> PROPOSAL_OUTLINE_REQUIREMENT_PKEY = Internal.createUniqueKey(ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT, DSL.name(
        "proposal_outline_requirement_pkey"), new TableField[] { ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.ID }, true);
    // Ref labels are unique within one outline only. The same label may recur in a different
    // outline, but not twice in the same one.
    public static final UniqueKey<ProposalOutlineRequirementRecord> PROPOSAL_OUTLINE_REQUIREMENT_REF_UNIQUE = Internal.createUniqueKey(ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT, DSL.name(
        "proposal_outline_requirement_ref_unique"), new TableField[] { ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.PROPOSAL_OUTLINE_ID, ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.REF_LABEL }, true);
    // A workspace user is listed as an owner of a proposal once, and a proposal may have several
    // owners.
    public static final UniqueKey<ProposalOwnersRecord> PROPOSAL_OWNERS_PKEY = Internal.createUniqueKey(ProposalOwners.PROPOSAL_OWNERS, DSL.name(
        "proposal_owners_pkey"), new TableField[] { ProposalOwners.PROPOSAL_OWNERS.PROPOSAL_ID, ProposalOwners.PROPOSAL_OWNERS.WORKSPACE_USER_ID }, true);
    // This has the same shape as the acronym and amendment keys, for shredding reports: one link
    // per (proposal, report).
    public static final UniqueKey<ProposalShreddingRecord> PROPOSAL_SHREDDING_PKEY = Internal.createUniqueKey(ProposalShredding.PROPOSAL_SHREDDING, DSL.name(
        "proposal_shredding_pkey"), new TableField[] { ProposalShredding.PROPOSAL_SHREDDING.PROPOSAL_ID, ProposalShredding.PROPOSAL_SHREDDING.SHREDDING_REPORT_ID }, true);
    public static final UniqueKey<RagDocumentRecord> RAG_DOCUMENT_PKEY      = Internal.createUniqueKey(RagDocument.RAG_DOCUMENT, DSL.name("rag_document_pkey"),
        new TableField[] { RagDocument.RAG_DOCUMENT.ID }, true);
}
