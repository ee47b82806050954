/*
 * Declares the schema's secondary and unique indexes as jOOQ metadata. Every constant passes four
 * things to Internal.createIndex: a SQL identifier, a table singleton from the tables package, an
 * ordered array of that table's column fields (some marked descending with desc()), and a boolean
 * that marks the index unique. The fields are built once, in textual order, while this class is
 * statically initialised, which loads each referenced table class first. No constant reads
 * another, so their order here has no effect. Building these objects sends no SQL. Only the
 * DSL.name string is the index's SQL name; the Java constant name is independent of it.
 */
package com.calvitra.documentstore.db;

import com.calvitra.documentstore.db.tables.AcronymReport;
import com.calvitra.documentstore.db.tables.ActivityLog;
import com.calvitra.documentstore.db.tables.AddinRefreshToken;
import com.calvitra.documentstore.db.tables.AddinSharepointToken;
import com.calvitra.documentstore.db.tables.AmendmentReport;
import com.calvitra.documentstore.db.tables.Cells;
import com.calvitra.documentstore.db.tables.CollectionDocuments;
import com.calvitra.documentstore.db.tables.CollectionShare;
import com.calvitra.documentstore.db.tables.Comment;
import com.calvitra.documentstore.db.tables.CommentMention;
import com.calvitra.documentstore.db.tables.CommentTarget;
import com.calvitra.documentstore.db.tables.Contract;
import com.calvitra.documentstore.db.tables.ContractDocs;
import com.calvitra.documentstore.db.tables.ContractOwners;
import com.calvitra.documentstore.db.tables.Customer;
import com.calvitra.documentstore.db.tables.DocumentQueue;
import com.calvitra.documentstore.db.tables.DocumentQueueStatus;
import com.calvitra.documentstore.db.tables.DocumentReadabilityWhitelist;
import com.calvitra.documentstore.db.tables.DocumentTemplate;
import com.calvitra.documentstore.db.tables.EntityAssignment;
import com.calvitra.documentstore.db.tables.Filter;
import com.calvitra.documentstore.db.tables.Folders;
import com.calvitra.documentstore.db.tables.KanbanColumns;
import com.calvitra.documentstore.db.tables.KanbanGateResponse;
import com.calvitra.documentstore.db.tables.KanbanStageMove;
import com.calvitra.documentstore.db.tables.KanbanStageQuestion;
import com.calvitra.documentstore.db.tables.McpAudit;
import com.calvitra.documentstore.db.tables.McpSigningKey;
import com.calvitra.documentstore.db.tables.MiscAnalysis;
import com.calvitra.documentstore.db.tables.MiscAnalysisDocs;
import com.calvitra.documentstore.db.tables.MiscAnalysisOwners;
import com.calvitra.documentstore.db.tables.NextgenDocument;
import com.calvitra.documentstore.db.tables.NextgenDocumentCell;
import com.calvitra.documentstore.db.tables.NextgenDocumentEditingPresence;
import com.calvitra.documentstore.db.tables.NextgenDocumentImage;
import com.calvitra.documentstore.db.tables.NextgenDocumentParagraph;
import com.calvitra.documentstore.db.tables.NextgenDocumentTypes;
import com.calvitra.documentstore.db.tables.NextgenDocumentVersion;
import com.calvitra.documentstore.db.tables.Notification;
import com.calvitra.documentstore.db.tables.Oauth2Authorization;
import com.calvitra.documentstore.db.tables.Oauth2RegisteredClient;
import com.calvitra.documentstore.db.tables.Opportunity;
import com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy;
import com.calvitra.documentstore.db.tables.OpportunityDetailsManual;
import com.calvitra.documentstore.db.tables.OpportunityDetailsOcds;
import com.calvitra.documentstore.db.tables.OpportunityDetailsSamGov;
import com.calvitra.documentstore.db.tables.OpportunityDocs;
import com.calvitra.documentstore.db.tables.OpportunityOwners;
import com.calvitra.documentstore.db.tables.OpportunitySearchAllSamGov;
import com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentSamGov;
import com.calvitra.documentstore.db.tables.OpportunitySearchEbuy;
import com.calvitra.documentstore.db.tables.OpportunitySearchEbuyWorkspace;
import com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord;
import com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRelease;
import com.calvitra.documentstore.db.tables.OpportunitySearchSamGov;
import com.calvitra.documentstore.db.tables.OutlineDocumentAssignment;
import com.calvitra.documentstore.db.tables.OutlineRun;
import com.calvitra.documentstore.db.tables.Paragraphs;
import com.calvitra.documentstore.db.tables.PromptCategories;
import com.calvitra.documentstore.db.tables.PromptCategoryShares;
import com.calvitra.documentstore.db.tables.Proposal;
import com.calvitra.documentstore.db.tables.ProposalDetailsEbuy;
import com.calvitra.documentstore.db.tables.ProposalDetailsManual;
import com.calvitra.documentstore.db.tables.ProposalDetailsOcds;
import com.calvitra.documentstore.db.tables.ProposalDetailsSamGov;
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
import com.calvitra.documentstore.db.tables.RagDocument;
import com.calvitra.documentstore.db.tables.RagDocumentStatus;
import com.calvitra.documentstore.db.tables.ReadabilityConfiguration;
import com.calvitra.documentstore.db.tables.SchemaVersion;
import com.calvitra.documentstore.db.tables.ShreddingReport;
import com.calvitra.documentstore.db.tables.ShreddingReportCell;
import com.calvitra.documentstore.db.tables.ShreddingReportParagraph;
import com.calvitra.documentstore.db.tables.SseConnections;
import com.calvitra.documentstore.db.tables.SseMessageAcknowledgments;
import com.calvitra.documentstore.db.tables.SseMessages;
import com.calvitra.documentstore.db.tables.SystemAiSettings;
import com.calvitra.documentstore.db.tables.TaAnalyses;
import com.calvitra.documentstore.db.tables.TaAnalysisDocuments;
import com.calvitra.documentstore.db.tables.TaAnalysisRun;
import com.calvitra.documentstore.db.tables.TaAnalysisStatus;
import com.calvitra.documentstore.db.tables.TaContractHits;
import com.calvitra.documentstore.db.tables.TaExtractedTerms;
import com.calvitra.documentstore.db.tables.UnlinkedEntity;
import com.calvitra.documentstore.db.tables.UnlinkedEntityDocs;
import com.calvitra.documentstore.db.tables.UserPinnedSites;
import com.calvitra.documentstore.db.tables.UsersAupAcceptance;
import com.calvitra.documentstore.db.tables.VtInsightsRecords;
import com.calvitra.documentstore.db.tables.WatchWordLists;
import com.calvitra.documentstore.db.tables.WorkspaceCurrency;
import com.calvitra.documentstore.db.tables.WorkspaceUsers;

import org.jooq.Index;
import org.jooq.OrderField;
import org.jooq.impl.DSL;
import org.jooq.impl.Internal;

/**
 * A class modelling indexes of tables.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Indexes {

    // -------------------------------------------------------------------------
    // INDEX definitions
    // -------------------------------------------------------------------------

    public static final Index ACTIVITY_LOG_ACTOR_TIME_IDX = Internal.createIndex(DSL.name("activity_log_actor_time_idx"), ActivityLog.ACTIVITY_LOG, new OrderField[] { ActivityLog.ACTIVITY_LOG.ACTOR_USER_NAME, ActivityLog.ACTIVITY_LOG.EVENT_TIMESTAMP.desc() }, false);
    // Key order is AREA, then SUB_AREA. On an ordered index built from this definition, a filter
    // on AREA alone can use the leading column, and all rows with one AREA value form one
    // contiguous range whatever their SUB_AREA. A filter on SUB_AREA alone cannot seek, because
    // SUB_AREA is the second column.
    public static final Index ACTIVITY_LOG_AREA_IDX = Internal.createIndex(DSL.name("activity_log_area_idx"), ActivityLog.ACTIVITY_LOG, new OrderField[] { ActivityLog.ACTIVITY_LOG.AREA, ActivityLog.ACTIVITY_LOG.SUB_AREA }, false);
    // The false flag makes the index non-unique, so any number of rows may share a BACKFILLED
    // value. The same flag appears on most constants below; true appears only where a uniqueness
    // rule is meant.
    public static final Index ACTIVITY_LOG_BACKFILLED_IDX = Internal.createIndex(DSL.name("activity_log_backfilled_idx"), ActivityLog.ACTIVITY_LOG, new OrderField[] { ActivityLog.ACTIVITY_LOG.BACKFILLED }, false);
    // The three-part key lets a lookup by ENTITY_TYPE plus ENTITY_ID read that entity's events
    // newest first, because EVENT_TIMESTAMP is stored descending. For example, type "proposal"
    // with id 42 yields its latest event first with no separate sort step.
    public static final Index ACTIVITY_LOG_ENTITY_ID_IDX = Internal.createIndex(DSL.name("activity_log_entity_id_idx"), ActivityLog.ACTIVITY_LOG, new OrderField[] { ActivityLog.ACTIVITY_LOG.ENTITY_TYPE, ActivityLog.ACTIVITY_LOG.ENTITY_ID, ActivityLog.ACTIVITY_LOG.EVENT_TIMESTAMP.desc() }, false);
    // This has the same column list and direction as ACTIVITY_LOG_WS_TIME_IDX below: WORKSPACE_ID,
    // then EVENT_TIMESTAMP descending. The metadata carries only columns and the unique flag, so
    // in this definition the two differ only by their SQL name.
    public static final Index ACTIVITY_LOG_LOGIN_WS_TIME_IDX = Internal.createIndex(DSL.name("activity_log_login_ws_time_idx"), ActivityLog.ACTIVITY_LOG, new OrderField[] { ActivityLog.ACTIVITY_LOG.WORKSPACE_ID, ActivityLog.ACTIVITY_LOG.EVENT_TIMESTAMP.desc() }, false);
    // Only the METADATA column is recorded. No index method, operator class or filter condition is
    // passed to createIndex, so whatever the name suffix refers to exists in the database's own
    // DDL, not in this object.
    public static final Index ACTIVITY_LOG_METADATA_GIN = Internal.createIndex(DSL.name("activity_log_metadata_gin"), ActivityLog.ACTIVITY_LOG, new OrderField[] { ActivityLog.ACTIVITY_LOG.METADATA }, false);
    // OWNER_TYPE precedes OWNER_ID because the pair identifies an owner only together. A query
    // giving both and ordering by newest EVENT_TIMESTAMP can read rows in key order. A query
    // giving OWNER_ID alone skips the leading column.
    public static final Index ACTIVITY_LOG_OWNER_IDX = Internal.createIndex(DSL.name("activity_log_owner_idx"), ActivityLog.ACTIVITY_LOG, new OrderField[] { ActivityLog.ACTIVITY_LOG.OWNER_TYPE, ActivityLog.ACTIVITY_LOG.OWNER_ID, ActivityLog.ACTIVITY_LOG.EVENT_TIMESTAMP.desc() }, false);
    // This is a single descending key, so a scan in key order returns the most recent events
    // first, which suits a "latest N events" read. An ascending read walks the same key from its
    // other end.
    public static final Index ACTIVITY_LOG_TIME_IDX = Internal.createIndex(DSL.name("activity_log_time_idx"), ActivityLog.ACTIVITY_LOG, new OrderField[] { ActivityLog.ACTIVITY_LOG.EVENT_TIMESTAMP.desc() }, false);
    // This is the per-workspace feed key. For example, all rows for workspace 7 sit together,
    // ordered from the newest timestamp to the oldest.
    public static final Index ACTIVITY_LOG_WS_TIME_IDX = Internal.createIndex(DSL.name("activity_log_ws_time_idx"), ActivityLog.ACTIVITY_LOG, new OrderField[] { ActivityLog.ACTIVITY_LOG.WORKSPACE_ID, ActivityLog.ACTIVITY_LOG.EVENT_TIMESTAMP.desc() }, false);
    // The four-level key follows a cell's position: document, sheet, row, cell. Rows for DOC_ID 5
    // sort by sheet first, then row, then cell, so reading one sheet in grid order is a single
    // range scan. NEXTGEN_DOCUMENT_CELL_IDX and SHREDDING_REPORT_CELL_IDX below have the same
    // shape, each led by its own parent id.
    public static final Index CELLS_IDX = Internal.createIndex(DSL.name("cells_idx"), Cells.CELLS, new OrderField[] { Cells.CELLS.DOC_ID, Cells.CELLS.SHEET_INDEX, Cells.CELLS.ROW_INDEX, Cells.CELLS.CELL_INDEX }, false);
    // This serves "mentions of this user" lookups on the mention table. It is non-unique because
    // one user can be mentioned in many comments.
    public static final Index COMMENT_MENTION_USER_IDX = Internal.createIndex(DSL.name("comment_mention_user_idx"), CommentMention.COMMENT_MENTION, new OrderField[] { CommentMention.COMMENT_MENTION.MENTIONED_USER_NAME }, false);
    // The true flag makes TARGET_ID unique on the comment table, and no filter condition is
    // passed. As recorded here, two comment rows with the same non-null TARGET_ID therefore
    // conflict. Under standard SQL unique semantics, rows whose TARGET_ID is NULL never conflict
    // with each other.
    public static final Index COMMENT_ONE_MIGRATED_PER_TARGET_UQ = Internal.createIndex(DSL.name("comment_one_migrated_per_target_uq"), Comment.COMMENT, new OrderField[] { Comment.COMMENT.TARGET_ID }, true);
    // This finds the replies under a given parent comment with one seek on PARENT_ID. It is
    // non-unique because a parent can have many replies.
    public static final Index COMMENT_PARENT_IDX = Internal.createIndex(DSL.name("comment_parent_idx"), Comment.COMMENT, new OrderField[] { Comment.COMMENT.PARENT_ID }, false);
    // Uniqueness is on the whole triple ACRONYM_REPORT_ID, SURFACE, ANCHOR. Report 9 may have many
    // targets, but at most one for each surface-and-anchor pair, so inserting (9, s, a) twice
    // fails. Under standard SQL, a row with NULL in ACRONYM_REPORT_ID never conflicts here, so
    // rows that leave this column empty are not constrained by this index.
    public static final Index COMMENT_TARGET_ACRONYM_UQ = Internal.createIndex(DSL.name("comment_target_acronym_uq"), CommentTarget.COMMENT_TARGET, new OrderField[] { CommentTarget.COMMENT_TARGET.ACRONYM_REPORT_ID, CommentTarget.COMMENT_TARGET.SURFACE, CommentTarget.COMMENT_TARGET.ANCHOR }, true);
    // This applies the same triple rule, keyed by AMENDMENT_REPORT_ID. For example, (12, s, a) and
    // (12, s, b) coexist, but a second (12, s, a) is rejected by the database.
    public static final Index COMMENT_TARGET_AMENDMENT_UQ = Internal.createIndex(DSL.name("comment_target_amendment_uq"), CommentTarget.COMMENT_TARGET, new OrderField[] { CommentTarget.COMMENT_TARGET.AMENDMENT_REPORT_ID, CommentTarget.COMMENT_TARGET.SURFACE, CommentTarget.COMMENT_TARGET.ANCHOR }, true);
    // This non-unique pair orders one target's comments by CREATED_AT. Listing a thread oldest
    // first is then a range scan within one TARGET_ID, and a newest-first read walks the same
    // range backwards.
    public static final Index COMMENT_TARGET_ID_CREATED_IDX = Internal.createIndex(DSL.name("comment_target_id_created_idx"), Comment.COMMENT, new OrderField[] { Comment.COMMENT.TARGET_ID, Comment.COMMENT.CREATED_AT }, false);
    // PROPOSAL_OUTLINE_ITEM_ID leads the unique triple, so each outline item has at most one
    // comment target per SURFACE and ANCHOR combination. A NULL item id leaves the row outside
    // this rule.
    public static final Index COMMENT_TARGET_OUTLINE_UQ = Internal.createIndex(DSL.name("comment_target_outline_uq"), CommentTarget.COMMENT_TARGET, new OrderField[] { CommentTarget.COMMENT_TARGET.PROPOSAL_OUTLINE_ITEM_ID, CommentTarget.COMMENT_TARGET.SURFACE, CommentTarget.COMMENT_TARGET.ANCHOR }, true);
    // OWNER_TYPE comes first, so a lookup must supply the type to seek on this key. A query
    // supplying only OWNER_ID cannot start from the leading column.
    public static final Index COMMENT_TARGET_OWNER_IDX = Internal.createIndex(DSL.name("comment_target_owner_idx"), CommentTarget.COMMENT_TARGET, new OrderField[] { CommentTarget.COMMENT_TARGET.OWNER_TYPE, CommentTarget.COMMENT_TARGET.OWNER_ID }, false);
    // This is the SHREDDING_REPORT_ID-led version of the unique triple. Changing the column order
    // would not change which rows count as duplicates; it would only change which prefix lookups
    // can seek.
    public static final Index COMMENT_TARGET_SHREDDING_UQ = Internal.createIndex(DSL.name("comment_target_shredding_uq"), CommentTarget.COMMENT_TARGET, new OrderField[] { CommentTarget.COMMENT_TARGET.SHREDDING_REPORT_ID, CommentTarget.COMMENT_TARGET.SURFACE, CommentTarget.COMMENT_TARGET.ANCHOR }, true);
    // This scopes comment targets by workspace for listing or clean-up. It is non-unique since a
    // workspace holds many targets.
    public static final Index COMMENT_TARGET_WORKSPACE_IDX = Internal.createIndex(DSL.name("comment_target_workspace_idx"), CommentTarget.COMMENT_TARGET, new OrderField[] { CommentTarget.COMMENT_TARGET.WORKSPACE_ID }, false);
    // A one-column key on DOCUMENT_ID lets a fetch of one document's whitelist rows, or a delete
    // of them, seek instead of scanning the whole table.
    public static final Index DOCUMENT_READABILITY_WHITELIST_DOCUMENT_IDX = Internal.createIndex(DSL.name("document_readability_whitelist_document_idx"), DocumentReadabilityWhitelist.DOCUMENT_READABILITY_WHITELIST, new OrderField[] { DocumentReadabilityWhitelist.DOCUMENT_READABILITY_WHITELIST.DOCUMENT_ID }, false);
    // This lists the folders of one workspace. It is non-unique, so a workspace can hold any
    // number of folders.
    public static final Index FOLDERS_WORKSPACE_ID_IDX = Internal.createIndex(DSL.name("folders_workspace_id_idx"), Folders.FOLDERS, new OrderField[] { Folders.FOLDERS.WORKSPACE_ID }, false);
    public static final Index IDX_ACRONYM_REPORT_UPDATED_BY = Internal.createIndex(DSL.name("idx_acronym_report_updated_by"), AcronymReport.ACRONYM_REPORT, new OrderField[] { AcronymReport.ACRONYM_REPORT.UPDATED_BY }, false);
    // Rows are grouped by expiry time, so a sweep for tokens whose EXPIRES_AT is before a cutoff
    // reads one leading range of the key.
    public static final Index IDX_ADDIN_REFRESH_TOKEN_EXPIRES_AT = Internal.createIndex(DSL.name("idx_addin_refresh_token_expires_at"), AddinRefreshToken.ADDIN_REFRESH_TOKEN, new OrderField[] { AddinRefreshToken.ADDIN_REFRESH_TOKEN.EXPIRES_AT }, false);
    // This pair is non-unique, so one user may hold several rows per workspace as far as this
    // index is concerned. The uniqueness rule for this table is
    // UQ_ADDIN_SHAREPOINT_TOKEN_SESSION_WORKSPACE, which is keyed by refresh-token id instead of
    // user name.
    public static final Index IDX_ADDIN_SHAREPOINT_TOKEN_USER_WORKSPACE = Internal.createIndex(DSL.name("idx_addin_sharepoint_token_user_workspace"), AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN, new OrderField[] { AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN.USER_NAME, AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN.WORKSPACE_ID }, false);
    public static final Index IDX_AMENDMENT_REPORT_UPDATED_BY = Internal.createIndex(DSL.name("idx_amendment_report_updated_by"), AmendmentReport.AMENDMENT_REPORT, new OrderField[] { AmendmentReport.AMENDMENT_REPORT.UPDATED_BY }, false);
    // Shares are indexed three ways, each on its own single column: this one by the sharing user,
    // the next by the receiving user, and the third by the collection. Each of those listings can
    // therefore seek.
    public static final Index IDX_COLLECTION_SHARE_BY_USER = Internal.createIndex(DSL.name("idx_collection_share_by_user"), CollectionShare.COLLECTION_SHARE, new OrderField[] { CollectionShare.COLLECTION_SHARE.SHARED_BY_WORKSPACE_USER_ID }, false);
    public static final Index IDX_COLLECTION_SHARE_WITH_USER = Internal.createIndex(DSL.name("idx_collection_share_with_user"), CollectionShare.COLLECTION_SHARE, new OrderField[] { CollectionShare.COLLECTION_SHARE.SHARED_WITH_WORKSPACE_USER_ID }, false);
    // A lookup by COLLECTION_ID finds every share of one collection, for example to list or remove
    // them all together.
    public static final Index IDX_COLLECTION_SHARES_COLLECTION = Internal.createIndex(DSL.name("idx_collection_shares_collection"), CollectionShare.COLLECTION_SHARE, new OrderField[] { CollectionShare.COLLECTION_SHARE.COLLECTION_ID }, false);
    // This groups contracts by their ARCHIVE_STATUS_ID value, so a filter on a single status can
    // seek to it.
    public static final Index IDX_CONTRACT_ARCHIVE_STATUS_ID = Internal.createIndex(DSL.name("idx_contract_archive_status_id"), Contract.CONTRACT, new OrderField[] { Contract.CONTRACT.ARCHIVE_STATUS_ID }, false);
    // WORKSPACE_ID comes first and ARCHIVED_AT second, so listing one workspace's contracts
    // ordered or ranged by archive time stays inside that workspace's slice. Misc analyses,
    // opportunities and proposals have the same pair below.
    public static final Index IDX_CONTRACT_ARCHIVED_AT = Internal.createIndex(DSL.name("idx_contract_archived_at"), Contract.CONTRACT, new OrderField[] { Contract.CONTRACT.WORKSPACE_ID, Contract.CONTRACT.ARCHIVED_AT }, false);
    // This finds which contracts link to a given NEXTGEN_DOCUMENT_ID. That reverse lookup is not
    // served by a key led by the contract side.
    public static final Index IDX_CONTRACT_DOCS_NEXTGEN_DOCUMENT_ID = Internal.createIndex(DSL.name("idx_contract_docs_nextgen_document_id"), ContractDocs.CONTRACT_DOCS, new OrderField[] { ContractDocs.CONTRACT_DOCS.NEXTGEN_DOCUMENT_ID }, false);
    public static final Index IDX_CONTRACT_OWNERS_USER = Internal.createIndex(DSL.name("idx_contract_owners_user"), ContractOwners.CONTRACT_OWNERS, new OrderField[] { ContractOwners.CONTRACT_OWNERS.WORKSPACE_USER_ID }, false);
    // This finds the child contracts of a given PARENT_ID in one seek. It is non-unique because a
    // parent may have many children.
    public static final Index IDX_CONTRACT_PARENT_ID = Internal.createIndex(DSL.name("idx_contract_parent_id"), Contract.CONTRACT, new OrderField[] { Contract.CONTRACT.PARENT_ID }, false);
    // This is a non-unique key, so two customers may carry the same EXTERNAL_REFERENCE as far as
    // this index is concerned. A lookup by the reference can still seek.
    public static final Index IDX_CUSTOMER_EXTERNAL_REFERENCE = Internal.createIndex(DSL.name("idx_customer_external_reference"), Customer.CUSTOMER, new OrderField[] { Customer.CUSTOMER.EXTERNAL_REFERENCE }, false);
    // A key on DELETED_AT lets range filters on that timestamp use the index, for example rows
    // with a DELETED_AT earlier than a cutoff.
    public static final Index IDX_DOCUMENT_QUEUE_DELETED_AT = Internal.createIndex(DSL.name("idx_document_queue_deleted_at"), DocumentQueue.DOCUMENT_QUEUE, new OrderField[] { DocumentQueue.DOCUMENT_QUEUE.DELETED_AT }, false);
    public static final Index IDX_DOCUMENT_QUEUE_FOLDER_ID = Internal.createIndex(DSL.name("idx_document_queue_folder_id"), DocumentQueue.DOCUMENT_QUEUE, new OrderField[] { DocumentQueue.DOCUMENT_QUEUE.FOLDER_ID }, false);
    // The key is the whole PROCESSING_STATUS column, and no filter condition is passed. Every
    // status value is therefore indexed, not just the one the name mentions.
    public static final Index IDX_DOCUMENT_QUEUE_PROCESSING_QUEUED = Internal.createIndex(DSL.name("idx_document_queue_processing_queued"), DocumentQueue.DOCUMENT_QUEUE, new OrderField[] { DocumentQueue.DOCUMENT_QUEUE.PROCESSING_STATUS }, false);
    // This is non-unique on DOCUMENT_QUEUE_ID, so one queue entry may have several status rows,
    // all reachable by a single seek.
    public static final Index IDX_DOCUMENT_QUEUE_STATUS_DOCUMENT_ID = Internal.createIndex(DSL.name("idx_document_queue_status_document_id"), DocumentQueueStatus.DOCUMENT_QUEUE_STATUS, new OrderField[] { DocumentQueueStatus.DOCUMENT_QUEUE_STATUS.DOCUMENT_QUEUE_ID }, false);
    public static final Index IDX_DOCUMENT_TEMPLATE_WORKSPACE = Internal.createIndex(DSL.name("idx_document_template_workspace"), DocumentTemplate.DOCUMENT_TEMPLATE, new OrderField[] { DocumentTemplate.DOCUMENT_TEMPLATE.WORKSPACE_ID }, false);
    // Only SEARCH_VECTOR is recorded. The kind of index and the matching operators live in the
    // database DDL, not in this object.
    public static final Index IDX_EBUY_SEARCH_VECTOR = Internal.createIndex(DSL.name("idx_ebuy_search_vector"), OpportunitySearchEbuy.OPPORTUNITY_SEARCH_EBUY, new OrderField[] { OpportunitySearchEbuy.OPPORTUNITY_SEARCH_EBUY.SEARCH_VECTOR }, false);
    // ENTITY_TYPE comes before ENTITY_ID, so an id is looked up within its type. For example,
    // ("proposal", 42) and ("contract", 42) are distinct keys.
    public static final Index IDX_ENTITY_ASSIGNMENT_ENTITY = Internal.createIndex(DSL.name("idx_entity_assignment_entity"), EntityAssignment.ENTITY_ASSIGNMENT, new OrderField[] { EntityAssignment.ENTITY_ASSIGNMENT.ENTITY_TYPE, EntityAssignment.ENTITY_ASSIGNMENT.ENTITY_ID }, false);
    // This lists all assignments for one USER_ID, the reverse of the entity-led key above.
    public static final Index IDX_ENTITY_ASSIGNMENT_USER = Internal.createIndex(DSL.name("idx_entity_assignment_user"), EntityAssignment.ENTITY_ASSIGNMENT, new OrderField[] { EntityAssignment.ENTITY_ASSIGNMENT.USER_ID }, false);
    // This marks (WORKSPACE_ID, NAME) unique. For example, workspace 3 can hold only one row named
    // "Open", and a second (3, "Open") row is rejected. No filter condition is passed to
    // createIndex, so any narrower scope lives only in the database DDL.
    public static final Index IDX_FILTER_NULL_UNIQUE = Internal.createIndex(DSL.name("idx_filter_null_unique"), Filter.FILTER, new OrderField[] { Filter.FILTER.WORKSPACE_ID, Filter.FILTER.NAME }, true);
    // This is a single key on SOURCE for filtering saved filters by where they came from. It is
    // non-unique.
    public static final Index IDX_FILTER_SOURCE = Internal.createIndex(DSL.name("idx_filter_source"), Filter.FILTER, new OrderField[] { Filter.FILTER.SOURCE }, false);
    // This adds USER_NAME as a third unique column. Under standard SQL semantics, a row with NULL
    // USER_NAME never collides under this index, so the triple constrains only rows that have a
    // user name. For example, ("bob", 3, "Open") stored twice is rejected.
    public static final Index IDX_FILTER_USER_UNIQUE_NOTNULL = Internal.createIndex(DSL.name("idx_filter_user_unique_notnull"), Filter.FILTER, new OrderField[] { Filter.FILTER.WORKSPACE_ID, Filter.FILTER.NAME, Filter.FILTER.USER_NAME }, true);
    // This lets all gate responses for one MOVE_ID be fetched by a single seek.
    public static final Index IDX_GATE_RESPONSE_MOVE = Internal.createIndex(DSL.name("idx_gate_response_move"), KanbanGateResponse.KANBAN_GATE_RESPONSE, new OrderField[] { KanbanGateResponse.KANBAN_GATE_RESPONSE.MOVE_ID }, false);
    public static final Index IDX_KANBAN_COLUMNS_BOARD_ID = Internal.createIndex(DSL.name("idx_kanban_columns_board_id"), KanbanColumns.KANBAN_COLUMNS, new OrderField[] { KanbanColumns.KANBAN_COLUMNS.BOARD_ID }, false);
    // The (BOARD_ID, POSITION) key is non-unique, so two columns on one board may share a position
    // value. It serves reading a board's columns in POSITION order. Its leading column is the same
    // as IDX_KANBAN_COLUMNS_BOARD_ID.
    public static final Index IDX_KANBAN_COLUMNS_POSITION = Internal.createIndex(DSL.name("idx_kanban_columns_position"), KanbanColumns.KANBAN_COLUMNS, new OrderField[] { KanbanColumns.KANBAN_COLUMNS.BOARD_ID, KanbanColumns.KANBAN_COLUMNS.POSITION }, false);
    // The collection-to-document mapping is indexed from both sides: this key by collection, the
    // next by document. Either direction of the link can then be resolved without scanning.
    public static final Index IDX_MAPPING_COLLECTION_ID = Internal.createIndex(DSL.name("idx_mapping_collection_id"), CollectionDocuments.COLLECTION_DOCUMENTS, new OrderField[] { CollectionDocuments.COLLECTION_DOCUMENTS.COLLECTION_ID }, false);
    public static final Index IDX_MAPPING_RAG_DOCUMENT_ID = Internal.createIndex(DSL.name("idx_mapping_rag_document_id"), CollectionDocuments.COLLECTION_DOCUMENTS, new OrderField[] { CollectionDocuments.COLLECTION_DOCUMENTS.RAG_DOCUMENT_ID }, false);
    // Within one PRINCIPAL_USERNAME, audit rows sort by ID. This supports keyset paging of the
    // form "principal = p and ID greater than the last one seen, in ID order".
    public static final Index IDX_MCP_AUDIT_PRINCIPAL = Internal.createIndex(DSL.name("idx_mcp_audit_principal"), McpAudit.MCP_AUDIT, new OrderField[] { McpAudit.MCP_AUDIT.PRINCIPAL_USERNAME, McpAudit.MCP_AUDIT.ID }, false);
    // This uses the same paging shape as the principal key above, scoped by WORKSPACE_ID instead.
    public static final Index IDX_MCP_AUDIT_WORKSPACE = Internal.createIndex(DSL.name("idx_mcp_audit_workspace"), McpAudit.MCP_AUDIT, new OrderField[] { McpAudit.MCP_AUDIT.WORKSPACE_ID, McpAudit.MCP_AUDIT.ID }, false);
    // This marks STATUS unique, and no filter condition is passed. As recorded here, two
    // signing-key rows with the same non-null STATUS conflict, whatever that value is.
    public static final Index IDX_MCP_SIGNING_KEY_ONE_ACTIVE = Internal.createIndex(DSL.name("idx_mcp_signing_key_one_active"), McpSigningKey.MCP_SIGNING_KEY, new OrderField[] { McpSigningKey.MCP_SIGNING_KEY.STATUS }, true);
    public static final Index IDX_MISC_ANALYSIS_ARCHIVE_STATUS_ID = Internal.createIndex(DSL.name("idx_misc_analysis_archive_status_id"), MiscAnalysis.MISC_ANALYSIS, new OrderField[] { MiscAnalysis.MISC_ANALYSIS.ARCHIVE_STATUS_ID }, false);
    // Workspace first, then archive time, matching the contract, opportunity and proposal versions
    // of this pair.
    public static final Index IDX_MISC_ANALYSIS_ARCHIVED_AT = Internal.createIndex(DSL.name("idx_misc_analysis_archived_at"), MiscAnalysis.MISC_ANALYSIS, new OrderField[] { MiscAnalysis.MISC_ANALYSIS.WORKSPACE_ID, MiscAnalysis.MISC_ANALYSIS.ARCHIVED_AT }, false);
    public static final Index IDX_MISC_ANALYSIS_CREATED_DATE = Internal.createIndex(DSL.name("idx_misc_analysis_created_date"), MiscAnalysis.MISC_ANALYSIS, new OrderField[] { MiscAnalysis.MISC_ANALYSIS.CREATED_DATE }, false);
    // This is a key on the DELETED column, so queries filtering on it can seek to the matching
    // values.
    public static final Index IDX_MISC_ANALYSIS_DELETED = Internal.createIndex(DSL.name("idx_misc_analysis_deleted"), MiscAnalysis.MISC_ANALYSIS, new OrderField[] { MiscAnalysis.MISC_ANALYSIS.DELETED }, false);
    public static final Index IDX_MISC_ANALYSIS_DOCS_NEXTGEN_DOCUMENT_ID = Internal.createIndex(DSL.name("idx_misc_analysis_docs_nextgen_document_id"), MiscAnalysisDocs.MISC_ANALYSIS_DOCS, new OrderField[] { MiscAnalysisDocs.MISC_ANALYSIS_DOCS.NEXTGEN_DOCUMENT_ID }, false);
    // Keyed on OUTLINE_LOCKED_AT, so range tests on lock time, such as locks older than a cutoff,
    // can seek.
    public static final Index IDX_MISC_ANALYSIS_OUTLINE_LOCKED_AT = Internal.createIndex(DSL.name("idx_misc_analysis_outline_locked_at"), MiscAnalysis.MISC_ANALYSIS, new OrderField[] { MiscAnalysis.MISC_ANALYSIS.OUTLINE_LOCKED_AT }, false);
    public static final Index IDX_MISC_ANALYSIS_WORKSPACE = Internal.createIndex(DSL.name("idx_misc_analysis_workspace"), MiscAnalysis.MISC_ANALYSIS, new OrderField[] { MiscAnalysis.MISC_ANALYSIS.WORKSPACE_ID }, false);
    public static final Index IDX_MISC_OWNERS_USER = Internal.createIndex(DSL.name("idx_misc_owners_user"), MiscAnalysisOwners.MISC_ANALYSIS_OWNERS, new OrderField[] { MiscAnalysisOwners.MISC_ANALYSIS_OWNERS.WORKSPACE_USER_ID }, false);
    // Within one DOC_ID, rows sort by LAST_SEEN_AT. "Who was seen on document 5 after time t" is
    // therefore a single range scan.
    public static final Index IDX_NDEP_DOC_LAST_SEEN = Internal.createIndex(DSL.name("idx_ndep_doc_last_seen"), NextgenDocumentEditingPresence.NEXTGEN_DOCUMENT_EDITING_PRESENCE, new OrderField[] { NextgenDocumentEditingPresence.NEXTGEN_DOCUMENT_EDITING_PRESENCE.DOC_ID, NextgenDocumentEditingPresence.NEXTGEN_DOCUMENT_EDITING_PRESENCE.LAST_SEEN_AT }, false);
    // This is stored descending, so the most recently modified versions come first in key order.
    public static final Index IDX_NDV_LAST_MODIFIED_AT_DESC = Internal.createIndex(DSL.name("idx_ndv_last_modified_at_desc"), NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION, new OrderField[] { NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.LAST_MODIFIED_AT.desc() }, false);
    public static final Index IDX_NDV_LAST_MODIFIED_BY = Internal.createIndex(DSL.name("idx_ndv_last_modified_by"), NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION, new OrderField[] { NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.LAST_MODIFIED_BY }, false);
    // This is a non-unique STATUS key that groups versions by their status value.
    public static final Index IDX_NDV_STATUS = Internal.createIndex(DSL.name("idx_ndv_status"), NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION, new OrderField[] { NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.STATUS }, false);
    // The document id leads, so all type links for one document are contiguous. A lookup by
    // DOCUMENT_TYPE_ID alone cannot seek on it.
    public static final Index IDX_NEXTGEN_DOCUMENT_TYPES_COMPOSITE = Internal.createIndex(DSL.name("idx_nextgen_document_types_composite"), NextgenDocumentTypes.NEXTGEN_DOCUMENT_TYPES, new OrderField[] { NextgenDocumentTypes.NEXTGEN_DOCUMENT_TYPES.NEXTGEN_DOCUMENT_ID, NextgenDocumentTypes.NEXTGEN_DOCUMENT_TYPES.DOCUMENT_TYPE_ID }, false);
    public static final Index IDX_NEXTGEN_DOCUMENT_UPDATED_BY = Internal.createIndex(DSL.name("idx_nextgen_document_updated_by"), NextgenDocument.NEXTGEN_DOCUMENT, new OrderField[] { NextgenDocument.NEXTGEN_DOCUMENT.UPDATED_BY }, false);
    // For one recipient, notifications sort newest first. The first page of a user's inbox is
    // therefore the start of one range.
    public static final Index IDX_NOTIFICATION_RECIPIENT_CREATED = Internal.createIndex(DSL.name("idx_notification_recipient_created"), Notification.NOTIFICATION, new OrderField[] { Notification.NOTIFICATION.RECIPIENT_USER_ID, Notification.NOTIFICATION.CREATED_AT.desc() }, false);
    // Recipient, then entity type, then entity id: this finds one user's notifications about a
    // specific entity, for example everything for user 8 about proposal 42.
    public static final Index IDX_NOTIFICATION_RECIPIENT_ENTITY = Internal.createIndex(DSL.name("idx_notification_recipient_entity"), Notification.NOTIFICATION, new OrderField[] { Notification.NOTIFICATION.RECIPIENT_USER_ID, Notification.NOTIFICATION.ENTITY_TYPE, Notification.NOTIFICATION.ENTITY_ID }, false);
    // Recipient first, then IS_READ, so one user's unread notifications, for counting or listing,
    // form one contiguous slice.
    public static final Index IDX_NOTIFICATION_RECIPIENT_UNREAD = Internal.createIndex(DSL.name("idx_notification_recipient_unread"), Notification.NOTIFICATION, new OrderField[] { Notification.NOTIFICATION.RECIPIENT_USER_ID, Notification.NOTIFICATION.IS_READ }, false);
    // This key on PRINCIPAL_NAME lets the authorizations held by one principal be listed or
    // revoked together.
    public static final Index IDX_OAUTH2_AUTHORIZATION_PRINCIPAL_NAME = Internal.createIndex(DSL.name("idx_oauth2_authorization_principal_name"), Oauth2Authorization.OAUTH2_AUTHORIZATION, new OrderField[] { Oauth2Authorization.OAUTH2_AUTHORIZATION.PRINCIPAL_NAME }, false);
    public static final Index IDX_OAUTH2_AUTHORIZATION_REGISTERED_CLIENT_ID = Internal.createIndex(DSL.name("idx_oauth2_authorization_registered_client_id"), Oauth2Authorization.OAUTH2_AUTHORIZATION, new OrderField[] { Oauth2Authorization.OAUTH2_AUTHORIZATION.REGISTERED_CLIENT_ID }, false);
    // A lookup by the STATE value seeks here. It is non-unique, so several rows with the same
    // STATE are allowed as far as this index goes.
    public static final Index IDX_OAUTH2_AUTHORIZATION_STATE = Internal.createIndex(DSL.name("idx_oauth2_authorization_state"), Oauth2Authorization.OAUTH2_AUTHORIZATION, new OrderField[] { Oauth2Authorization.OAUTH2_AUTHORIZATION.STATE }, false);
    // This marks CLIENT_ID unique, so a lookup by client id returns at most one registered client,
    // and registering a duplicate id fails.
    public static final Index IDX_OAUTH2_REGISTERED_CLIENT_CLIENT_ID = Internal.createIndex(DSL.name("idx_oauth2_registered_client_client_id"), Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT, new OrderField[] { Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT.CLIENT_ID }, true);
    // This is a single key on ABOVE_THRESHOLD for filtering records on that column.
    public static final Index IDX_OCDS_RECORD_ABOVE_THRESHOLD = Internal.createIndex(DSL.name("idx_ocds_record_above_threshold"), OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD, new OrderField[] { OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.ABOVE_THRESHOLD }, false);
    // The OCDS record table has many single-column keys, one for each filterable field. Each *_GIN
    // constant here records only its column and carries no method or condition.
    public static final Index IDX_OCDS_RECORD_ADDITIONAL_CPV_CODES_GIN = Internal.createIndex(DSL.name("idx_ocds_record_additional_cpv_codes_gin"), OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD, new OrderField[] { OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.ADDITIONAL_CPV_CODES }, false);
    public static final Index IDX_OCDS_RECORD_ALL_NOTICE_TYPES_GIN = Internal.createIndex(DSL.name("idx_ocds_record_all_notice_types_gin"), OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD, new OrderField[] { OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.ALL_NOTICE_TYPES }, false);
    public static final Index IDX_OCDS_RECORD_ALL_TENDER_REFERENCES_GIN = Internal.createIndex(DSL.name("idx_ocds_record_all_tender_references_gin"), OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD, new OrderField[] { OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.ALL_TENDER_REFERENCES }, false);
    // This has the same single column as IDX_OCDS_RECORD_BUYER_NAME_GIN below. In this metadata
    // the two differ only by SQL name; any difference in how they are built is not carried here.
    public static final Index IDX_OCDS_RECORD_BUYER_NAME = Internal.createIndex(DSL.name("idx_ocds_record_buyer_name"), OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD, new OrderField[] { OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.BUYER_NAME }, false);
    public static final Index IDX_OCDS_RECORD_BUYER_NAME_GIN = Internal.createIndex(DSL.name("idx_ocds_record_buyer_name_gin"), OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD, new OrderField[] { OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.BUYER_NAME }, false);
    // This pairs with IDX_OCDS_RECORD_BUYER_REGION_GIN below on the same single column, and the
    // two are recorded identically apart from their name.
    public static final Index IDX_OCDS_RECORD_BUYER_REGION = Internal.createIndex(DSL.name("idx_ocds_record_buyer_region"), OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD, new OrderField[] { OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.BUYER_REGION }, false);
    public static final Index IDX_OCDS_RECORD_BUYER_REGION_GIN = Internal.createIndex(DSL.name("idx_ocds_record_buyer_region_gin"), OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD, new OrderField[] { OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.BUYER_REGION }, false);
    public static final Index IDX_OCDS_RECORD_BUYER_TYPE = Internal.createIndex(DSL.name("idx_ocds_record_buyer_type"), OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD, new OrderField[] { OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.BUYER_TYPE }, false);
    public static final Index IDX_OCDS_RECORD_CPV_CODE = Internal.createIndex(DSL.name("idx_ocds_record_cpv_code"), OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD, new OrderField[] { OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.CPV_CODE }, false);
    // This is stored descending, so newest-created records come first when read in key order.
    public static final Index IDX_OCDS_RECORD_CREATED_AT = Internal.createIndex(DSL.name("idx_ocds_record_created_at"), OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD, new OrderField[] { OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.CREATED_AT.desc() }, false);
    public static final Index IDX_OCDS_RECORD_DELIVERY_REGION_GIN = Internal.createIndex(DSL.name("idx_ocds_record_delivery_region_gin"), OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD, new OrderField[] { OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.DELIVERY_REGION }, false);
    // Ordered by ESTIMATED_VALUE, so value-range filters such as "between 10000 and 50000" read
    // one contiguous span.
    public static final Index IDX_OCDS_RECORD_ESTIMATED_VALUE = Internal.createIndex(DSL.name("idx_ocds_record_estimated_value"), OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD, new OrderField[] { OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.ESTIMATED_VALUE }, false);
    public static final Index IDX_OCDS_RECORD_FRAMEWORK = Internal.createIndex(DSL.name("idx_ocds_record_framework"), OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD, new OrderField[] { OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.IS_FRAMEWORK_AGREEMENT }, false);
    // This is stored descending, so the record with the latest release date leads a scan in key
    // order.
    public static final Index IDX_OCDS_RECORD_LATEST_RELEASE_DATE = Internal.createIndex(DSL.name("idx_ocds_record_latest_release_date"), OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD, new OrderField[] { OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.LATEST_RELEASE_DATE.desc() }, false);
    public static final Index IDX_OCDS_RECORD_NOTICE_TYPE = Internal.createIndex(DSL.name("idx_ocds_record_notice_type"), OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD, new OrderField[] { OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.NOTICE_TYPE }, false);
    public static final Index IDX_OCDS_RECORD_PROCEDURE_TYPE = Internal.createIndex(DSL.name("idx_ocds_record_procedure_type"), OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD, new OrderField[] { OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.PROCEDURE_TYPE }, false);
    public static final Index IDX_OCDS_RECORD_PROCUREMENT_STAGE = Internal.createIndex(DSL.name("idx_ocds_record_procurement_stage"), OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD, new OrderField[] { OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.PROCUREMENT_STAGE }, false);
    // This is a descending key for newest-published-first listings of records.
    public static final Index IDX_OCDS_RECORD_PUBLISHED_DATE = Internal.createIndex(DSL.name("idx_ocds_record_published_date"), OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD, new OrderField[] { OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.PUBLISHED_DATE.desc() }, false);
    public static final Index IDX_OCDS_RECORD_RELATED_PROCESS_OCIDS_GIN = Internal.createIndex(DSL.name("idx_ocds_record_related_process_ocids_gin"), OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD, new OrderField[] { OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.RELATED_PROCESS_OCIDS }, false);
    public static final Index IDX_OCDS_RECORD_SEARCH_VECTOR = Internal.createIndex(DSL.name("idx_ocds_record_search_vector"), OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD, new OrderField[] { OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.SEARCH_VECTOR }, false);
    // SOURCE_CODE precedes OCID, so the same OCID under two source codes gives two distinct keys.
    // The index is non-unique, so a pair may also repeat.
    public static final Index IDX_OCDS_RECORD_SOURCE_OCID = Internal.createIndex(DSL.name("idx_ocds_record_source_ocid"), OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD, new OrderField[] { OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.SOURCE_CODE, OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.OCID }, false);
    public static final Index IDX_OCDS_RECORD_STATUS = Internal.createIndex(DSL.name("idx_ocds_record_status"), OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD, new OrderField[] { OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.STATUS }, false);
    // This is stored descending, so the furthest-out deadline comes first in key order. An
    // ascending "closing soonest" read walks it backwards.
    public static final Index IDX_OCDS_RECORD_SUBMISSION_DEADLINE = Internal.createIndex(DSL.name("idx_ocds_record_submission_deadline"), OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD, new OrderField[] { OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.SUBMISSION_DEADLINE.desc() }, false);
    public static final Index IDX_OCDS_RECORD_TENDER_REFERENCE_GIN = Internal.createIndex(DSL.name("idx_ocds_record_tender_reference_gin"), OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD, new OrderField[] { OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.TENDER_REFERENCE }, false);
    public static final Index IDX_OCDS_RECORD_TITLE_GIN = Internal.createIndex(DSL.name("idx_ocds_record_title_gin"), OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD, new OrderField[] { OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.TITLE }, false);
    // The release table repeats a subset of the record table's keys: buyer name, CPV code, dates,
    // source-and-OCID, and status.
    public static final Index IDX_OCDS_RELEASE_BUYER_NAME = Internal.createIndex(DSL.name("idx_ocds_release_buyer_name"), OpportunitySearchOcdsRelease.OPPORTUNITY_SEARCH_OCDS_RELEASE, new OrderField[] { OpportunitySearchOcdsRelease.OPPORTUNITY_SEARCH_OCDS_RELEASE.BUYER_NAME }, false);
    public static final Index IDX_OCDS_RELEASE_CPV_CODE = Internal.createIndex(DSL.name("idx_ocds_release_cpv_code"), OpportunitySearchOcdsRelease.OPPORTUNITY_SEARCH_OCDS_RELEASE, new OrderField[] { OpportunitySearchOcdsRelease.OPPORTUNITY_SEARCH_OCDS_RELEASE.CPV_CODE }, false);
    public static final Index IDX_OCDS_RELEASE_PUBLISHED_DATE = Internal.createIndex(DSL.name("idx_ocds_release_published_date"), OpportunitySearchOcdsRelease.OPPORTUNITY_SEARCH_OCDS_RELEASE, new OrderField[] { OpportunitySearchOcdsRelease.OPPORTUNITY_SEARCH_OCDS_RELEASE.PUBLISHED_DATE.desc() }, false);
    // This is a descending key on RELEASE_DATE, separate from the PUBLISHED_DATE key above,
    // because each date supports its own ordering.
    public static final Index IDX_OCDS_RELEASE_RELEASE_DATE = Internal.createIndex(DSL.name("idx_ocds_release_release_date"), OpportunitySearchOcdsRelease.OPPORTUNITY_SEARCH_OCDS_RELEASE, new OrderField[] { OpportunitySearchOcdsRelease.OPPORTUNITY_SEARCH_OCDS_RELEASE.RELEASE_DATE.desc() }, false);
    // This is the same (SOURCE_CODE, OCID) pairing as the record table, so releases can be
    // gathered for one process within one source.
    public static final Index IDX_OCDS_RELEASE_SOURCE_OCID = Internal.createIndex(DSL.name("idx_ocds_release_source_ocid"), OpportunitySearchOcdsRelease.OPPORTUNITY_SEARCH_OCDS_RELEASE, new OrderField[] { OpportunitySearchOcdsRelease.OPPORTUNITY_SEARCH_OCDS_RELEASE.SOURCE_CODE, OpportunitySearchOcdsRelease.OPPORTUNITY_SEARCH_OCDS_RELEASE.OCID }, false);
    public static final Index IDX_OCDS_RELEASE_STATUS = Internal.createIndex(DSL.name("idx_ocds_release_status"), OpportunitySearchOcdsRelease.OPPORTUNITY_SEARCH_OCDS_RELEASE, new OrderField[] { OpportunitySearchOcdsRelease.OPPORTUNITY_SEARCH_OCDS_RELEASE.STATUS }, false);
    // DUE_DATE leads and OPPORTUNITY_ID follows, so a due-date range scan finds the opportunity
    // ids inside the key itself. OPPORTUNITY_ID, being second, cannot be sought on here.
    public static final Index IDX_OPP_DETAILS_EBUY_DUE_DATE = Internal.createIndex(DSL.name("idx_opp_details_ebuy_due_date"), OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY, new OrderField[] { OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.DUE_DATE, OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.OPPORTUNITY_ID }, false);
    public static final Index IDX_OPP_DETAILS_MANUAL_DUE_DATE = Internal.createIndex(DSL.name("idx_opp_details_manual_due_date"), OpportunityDetailsManual.OPPORTUNITY_DETAILS_MANUAL, new OrderField[] { OpportunityDetailsManual.OPPORTUNITY_DETAILS_MANUAL.DUE_DATE, OpportunityDetailsManual.OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID }, false);
    // This is a separate key on OPPORTUNITY_ID because that column is second in the due-date pair
    // above and so cannot serve lookups by opportunity alone.
    public static final Index IDX_OPP_DETAILS_MANUAL_OPPORTUNITY = Internal.createIndex(DSL.name("idx_opp_details_manual_opportunity"), OpportunityDetailsManual.OPPORTUNITY_DETAILS_MANUAL, new OrderField[] { OpportunityDetailsManual.OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID }, false);
    // This uses the same date-then-id shape with SUBMISSION_DEADLINE. The next constant indexes
    // OPPORTUNITY_ID alone for direct lookups.
    public static final Index IDX_OPP_DETAILS_OCDS_DEADLINE = Internal.createIndex(DSL.name("idx_opp_details_ocds_deadline"), OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS, new OrderField[] { OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.SUBMISSION_DEADLINE, OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.OPPORTUNITY_ID }, false);
    public static final Index IDX_OPP_DETAILS_OCDS_OPPORTUNITY = Internal.createIndex(DSL.name("idx_opp_details_ocds_opportunity"), OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS, new OrderField[] { OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.OPPORTUNITY_ID }, false);
    // This uses RESPONSE_DEADLINE as the date, then OPPORTUNITY_ID, following the pattern used for
    // each details table.
    public static final Index IDX_OPP_DETAILS_SAM_GOV_DEADLINE = Internal.createIndex(DSL.name("idx_opp_details_sam_gov_deadline"), OpportunityDetailsSamGov.OPPORTUNITY_DETAILS_SAM_GOV, new OrderField[] { OpportunityDetailsSamGov.OPPORTUNITY_DETAILS_SAM_GOV.RESPONSE_DEADLINE, OpportunityDetailsSamGov.OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID }, false);
    public static final Index IDX_OPP_DETAILS_SAM_GOV_OPPORTUNITY = Internal.createIndex(DSL.name("idx_opp_details_sam_gov_opportunity"), OpportunityDetailsSamGov.OPPORTUNITY_DETAILS_SAM_GOV, new OrderField[] { OpportunityDetailsSamGov.OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID }, false);
    public static final Index IDX_OPP_OWNERS_USER = Internal.createIndex(DSL.name("idx_opp_owners_user"), OpportunityOwners.OPPORTUNITY_OWNERS, new OrderField[] { OpportunityOwners.OPPORTUNITY_OWNERS.WORKSPACE_USER_ID }, false);
    // This is a notice-id key on the business-alignment search table, separate from the notice-id
    // keys on the other search tables.
    public static final Index IDX_OPP_SEARCH_BA_SAM_GOV_NOTICE_ID = Internal.createIndex(DSL.name("idx_opp_search_ba_sam_gov_notice_id"), OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV, new OrderField[] { OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.NOTICE_ID }, false);
    // SOURCE_FILE comes first, so all notices loaded from one file are contiguous and can be
    // listed or replaced together.
    public static final Index IDX_OPP_SEARCH_SAM_GOV_SOURCE_FILE_NOTICE = Internal.createIndex(DSL.name("idx_opp_search_sam_gov_source_file_notice"), OpportunitySearchSamGov.OPPORTUNITY_SEARCH_SAM_GOV, new OrderField[] { OpportunitySearchSamGov.OPPORTUNITY_SEARCH_SAM_GOV.SOURCE_FILE, OpportunitySearchSamGov.OPPORTUNITY_SEARCH_SAM_GOV.NOTICE_ID }, false);
    public static final Index IDX_OPPORTUNITY_ARCHIVE_STATUS_ID = Internal.createIndex(DSL.name("idx_opportunity_archive_status_id"), Opportunity.OPPORTUNITY, new OrderField[] { Opportunity.OPPORTUNITY.ARCHIVE_STATUS_ID }, false);
    // Workspace, then archive time, the same pair as the contract and misc-analysis tables.
    public static final Index IDX_OPPORTUNITY_ARCHIVED_AT = Internal.createIndex(DSL.name("idx_opportunity_archived_at"), Opportunity.OPPORTUNITY, new OrderField[] { Opportunity.OPPORTUNITY.WORKSPACE_ID, Opportunity.OPPORTUNITY.ARCHIVED_AT }, false);
    public static final Index IDX_OPPORTUNITY_DOCS_NEXTGEN_DOCUMENT_ID = Internal.createIndex(DSL.name("idx_opportunity_docs_nextgen_document_id"), OpportunityDocs.OPPORTUNITY_DOCS, new OrderField[] { OpportunityDocs.OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID }, false);
    public static final Index IDX_OPPORTUNITY_SEARCH_SAM_GOV_ACTIVE = Internal.createIndex(DSL.name("idx_opportunity_search_sam_gov_active"), OpportunitySearchSamGov.OPPORTUNITY_SEARCH_SAM_GOV, new OrderField[] { OpportunitySearchSamGov.OPPORTUNITY_SEARCH_SAM_GOV.ACTIVE }, false);
    // ACTIVE comes first and POSTED_DATE is stored descending, so active notices read newest first
    // as a single range. A filter on POSTED_DATE alone uses
    // IDX_OPPORTUNITY_SEARCH_SAM_GOV_POSTED_DATE instead.
    public static final Index IDX_OPPORTUNITY_SEARCH_SAM_GOV_ACTIVE_POSTED_DATE = Internal.createIndex(DSL.name("idx_opportunity_search_sam_gov_active_posted_date"), OpportunitySearchSamGov.OPPORTUNITY_SEARCH_SAM_GOV, new OrderField[] { OpportunitySearchSamGov.OPPORTUNITY_SEARCH_SAM_GOV.ACTIVE, OpportunitySearchSamGov.OPPORTUNITY_SEARCH_SAM_GOV.POSTED_DATE.desc() }, false);
    public static final Index IDX_OPPORTUNITY_SEARCH_SAM_GOV_CLASSIFICATION_CODE = Internal.createIndex(DSL.name("idx_opportunity_search_sam_gov_classification_code"), OpportunitySearchSamGov.OPPORTUNITY_SEARCH_SAM_GOV, new OrderField[] { OpportunitySearchSamGov.OPPORTUNITY_SEARCH_SAM_GOV.CLASSIFICATION_CODE }, false);
    public static final Index IDX_OPPORTUNITY_SEARCH_SAM_GOV_DEPARTMENT_AGENCY = Internal.createIndex(DSL.name("idx_opportunity_search_sam_gov_department_agency"), OpportunitySearchSamGov.OPPORTUNITY_SEARCH_SAM_GOV, new OrderField[] { OpportunitySearchSamGov.OPPORTUNITY_SEARCH_SAM_GOV.DEPARTMENT_AGENCY }, false);
    // Department first, then ACTIVE, so a department's active rows form one slice. A filter on
    // ACTIVE alone cannot seek on this key.
    public static final Index IDX_OPPORTUNITY_SEARCH_SAM_GOV_DEPT_ACTIVE = Internal.createIndex(DSL.name("idx_opportunity_search_sam_gov_dept_active"), OpportunitySearchSamGov.OPPORTUNITY_SEARCH_SAM_GOV, new OrderField[] { OpportunitySearchSamGov.OPPORTUNITY_SEARCH_SAM_GOV.DEPARTMENT_AGENCY, OpportunitySearchSamGov.OPPORTUNITY_SEARCH_SAM_GOV.ACTIVE }, false);
    // This uses the same shape as the department key: NAICS_CODE first, so code-and-active filters
    // seek directly.
    public static final Index IDX_OPPORTUNITY_SEARCH_SAM_GOV_NAICS_ACTIVE = Internal.createIndex(DSL.name("idx_opportunity_search_sam_gov_naics_active"), OpportunitySearchSamGov.OPPORTUNITY_SEARCH_SAM_GOV, new OrderField[] { OpportunitySearchSamGov.OPPORTUNITY_SEARCH_SAM_GOV.NAICS_CODE, OpportunitySearchSamGov.OPPORTUNITY_SEARCH_SAM_GOV.ACTIVE }, false);
    public static final Index IDX_OPPORTUNITY_SEARCH_SAM_GOV_NAICS_CODE = Internal.createIndex(DSL.name("idx_opportunity_search_sam_gov_naics_code"), OpportunitySearchSamGov.OPPORTUNITY_SEARCH_SAM_GOV, new OrderField[] { OpportunitySearchSamGov.OPPORTUNITY_SEARCH_SAM_GOV.NAICS_CODE }, false);
    // This is a non-unique key on NOTICE_ID on this table, unlike the unique SOL_NUMBER key on the
    // "all" search table.
    public static final Index IDX_OPPORTUNITY_SEARCH_SAM_GOV_NOTICE_ID = Internal.createIndex(DSL.name("idx_opportunity_search_sam_gov_notice_id"), OpportunitySearchSamGov.OPPORTUNITY_SEARCH_SAM_GOV, new OrderField[] { OpportunitySearchSamGov.OPPORTUNITY_SEARCH_SAM_GOV.NOTICE_ID }, false);
    public static final Index IDX_OPPORTUNITY_SEARCH_SAM_GOV_POSTED_DATE = Internal.createIndex(DSL.name("idx_opportunity_search_sam_gov_posted_date"), OpportunitySearchSamGov.OPPORTUNITY_SEARCH_SAM_GOV, new OrderField[] { OpportunitySearchSamGov.OPPORTUNITY_SEARCH_SAM_GOV.POSTED_DATE.desc() }, false);
    public static final Index IDX_OPPORTUNITY_SEARCH_SAM_GOV_SET_ASIDE = Internal.createIndex(DSL.name("idx_opportunity_search_sam_gov_set_aside"), OpportunitySearchSamGov.OPPORTUNITY_SEARCH_SAM_GOV, new OrderField[] { OpportunitySearchSamGov.OPPORTUNITY_SEARCH_SAM_GOV.SET_ASIDE }, false);
    // Within one SOL_NUMBER, rows sort by newest POSTED_DATE, then newest CREATED_DATE, then
    // highest NOTICE_ID. The first row per SOL_NUMBER in key order is therefore the latest. For
    // example, two notices posted the same day are separated by CREATED_DATE, and a further tie
    // falls to the higher NOTICE_ID.
    public static final Index IDX_OPPORTUNITY_SEARCH_SAM_GOV_SOL_DISTINCT = Internal.createIndex(DSL.name("idx_opportunity_search_sam_gov_sol_distinct"), OpportunitySearchSamGov.OPPORTUNITY_SEARCH_SAM_GOV, new OrderField[] { OpportunitySearchSamGov.OPPORTUNITY_SEARCH_SAM_GOV.SOL_NUMBER, OpportunitySearchSamGov.OPPORTUNITY_SEARCH_SAM_GOV.POSTED_DATE.desc(), OpportunitySearchSamGov.OPPORTUNITY_SEARCH_SAM_GOV.CREATED_DATE.desc(), OpportunitySearchSamGov.OPPORTUNITY_SEARCH_SAM_GOV.NOTICE_ID.desc() }, false);
    // Outline-document assignments are indexed both by DOCUMENT_ID and, on the next line, by
    // USER_ID, so either side can list its assignments.
    public static final Index IDX_OUTLINE_DOCUMENT_ASSIGNMENT_DOCUMENT = Internal.createIndex(DSL.name("idx_outline_document_assignment_document"), OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT, new OrderField[] { OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT.DOCUMENT_ID }, false);
    public static final Index IDX_OUTLINE_DOCUMENT_ASSIGNMENT_USER = Internal.createIndex(DSL.name("idx_outline_document_assignment_user"), OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT, new OrderField[] { OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT.USER_ID }, false);
    public static final Index IDX_OUTLINE_RUN_OUTLINE_ID = Internal.createIndex(DSL.name("idx_outline_run_outline_id"), OutlineRun.OUTLINE_RUN, new OrderField[] { OutlineRun.OUTLINE_RUN.PROPOSAL_OUTLINE_ID }, false);
    // Within one workspace, runs sort newest STARTED_AT first, so the latest runs of a workspace
    // head the range.
    public static final Index IDX_OUTLINE_RUN_WORKSPACE_STARTED = Internal.createIndex(DSL.name("idx_outline_run_workspace_started"), OutlineRun.OUTLINE_RUN, new OrderField[] { OutlineRun.OUTLINE_RUN.WORKSPACE_ID, OutlineRun.OUTLINE_RUN.STARTED_AT.desc() }, false);
    public static final Index IDX_PARAGRAPH_NEXTGEN_DOCUMENT_ID = Internal.createIndex(DSL.name("idx_paragraph_nextgen_document_id"), NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH, new OrderField[] { NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH.NEXTGEN_DOCUMENT_ID }, false);
    // This key on NEXTGEN_DOCUMENT_ID lets cache rows for one document be found or cleared in one
    // seek.
    public static final Index IDX_POEC_DOCUMENT_ID = Internal.createIndex(DSL.name("idx_poec_document_id"), ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE, new OrderField[] { ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.NEXTGEN_DOCUMENT_ID }, false);
    public static final Index IDX_POI_OWNERS_USER = Internal.createIndex(DSL.name("idx_poi_owners_user"), ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS, new OrderField[] { ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.WORKSPACE_USER_ID }, false);
    public static final Index IDX_PROMPT_CATEGORIES_UPDATED_BY = Internal.createIndex(DSL.name("idx_prompt_categories_updated_by"), PromptCategories.PROMPT_CATEGORIES, new OrderField[] { PromptCategories.PROMPT_CATEGORIES.UPDATED_BY }, false);
    // Each proposal details table gets a date-then-PROPOSAL_ID key, mirroring the opportunity
    // details keys above.
    public static final Index IDX_PROP_DETAILS_EBUY_DUE_DATE = Internal.createIndex(DSL.name("idx_prop_details_ebuy_due_date"), ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY, new OrderField[] { ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.DUE_DATE, ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.PROPOSAL_ID }, false);
    public static final Index IDX_PROP_DETAILS_MANUAL_DUE_DATE = Internal.createIndex(DSL.name("idx_prop_details_manual_due_date"), ProposalDetailsManual.PROPOSAL_DETAILS_MANUAL, new OrderField[] { ProposalDetailsManual.PROPOSAL_DETAILS_MANUAL.DUE_DATE, ProposalDetailsManual.PROPOSAL_DETAILS_MANUAL.PROPOSAL_ID }, false);
    // This indexes PROPOSAL_ID alone, because in the due-date pair above it sits second and cannot
    // be sought.
    public static final Index IDX_PROP_DETAILS_MANUAL_PROPOSAL = Internal.createIndex(DSL.name("idx_prop_details_manual_proposal"), ProposalDetailsManual.PROPOSAL_DETAILS_MANUAL, new OrderField[] { ProposalDetailsManual.PROPOSAL_DETAILS_MANUAL.PROPOSAL_ID }, false);
    public static final Index IDX_PROP_DETAILS_OCDS_DEADLINE = Internal.createIndex(DSL.name("idx_prop_details_ocds_deadline"), ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS, new OrderField[] { ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.SUBMISSION_DEADLINE, ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.PROPOSAL_ID }, false);
    public static final Index IDX_PROP_DETAILS_SAM_GOV_DEADLINE = Internal.createIndex(DSL.name("idx_prop_details_sam_gov_deadline"), ProposalDetailsSamGov.PROPOSAL_DETAILS_SAM_GOV, new OrderField[] { ProposalDetailsSamGov.PROPOSAL_DETAILS_SAM_GOV.RESPONSE_DEADLINE, ProposalDetailsSamGov.PROPOSAL_DETAILS_SAM_GOV.PROPOSAL_ID }, false);
    public static final Index IDX_PROP_DETAILS_SAM_GOV_PROPOSAL = Internal.createIndex(DSL.name("idx_prop_details_sam_gov_proposal"), ProposalDetailsSamGov.PROPOSAL_DETAILS_SAM_GOV, new OrderField[] { ProposalDetailsSamGov.PROPOSAL_DETAILS_SAM_GOV.PROPOSAL_ID }, false);
    public static final Index IDX_PROP_OWNERS_USER = Internal.createIndex(DSL.name("idx_prop_owners_user"), ProposalOwners.PROPOSAL_OWNERS, new OrderField[] { ProposalOwners.PROPOSAL_OWNERS.WORKSPACE_USER_ID }, false);
    public static final Index IDX_PROPOSAL_ARCHIVE_STATUS_ID = Internal.createIndex(DSL.name("idx_proposal_archive_status_id"), Proposal.PROPOSAL, new OrderField[] { Proposal.PROPOSAL.ARCHIVE_STATUS_ID }, false);
    // Workspace, then archive time, the same as the other archivable tables.
    public static final Index IDX_PROPOSAL_ARCHIVED_AT = Internal.createIndex(DSL.name("idx_proposal_archived_at"), Proposal.PROPOSAL, new OrderField[] { Proposal.PROPOSAL.WORKSPACE_ID, Proposal.PROPOSAL.ARCHIVED_AT }, false);
    public static final Index IDX_PROPOSAL_DOCS_NEXTGEN_DOCUMENT_ID = Internal.createIndex(DSL.name("idx_proposal_docs_nextgen_document_id"), ProposalDocs.PROPOSAL_DOCS, new OrderField[] { ProposalDocs.PROPOSAL_DOCS.NEXTGEN_DOCUMENT_ID }, false);
    // This finds the proposals created against one OPPORTUNITY_ID.
    public static final Index IDX_PROPOSAL_OPPORTUNITY_ID = Internal.createIndex(DSL.name("idx_proposal_opportunity_id"), Proposal.PROPOSAL, new OrderField[] { Proposal.PROPOSAL.OPPORTUNITY_ID }, false);
    // Outline id, then GATE, so one outline's clarifications for a particular gate form a single
    // slice.
    public static final Index IDX_PROPOSAL_OUTLINE_CLARIFICATION_OUTLINE_GATE = Internal.createIndex(DSL.name("idx_proposal_outline_clarification_outline_gate"), ProposalOutlineClarification.PROPOSAL_OUTLINE_CLARIFICATION, new OrderField[] { ProposalOutlineClarification.PROPOSAL_OUTLINE_CLARIFICATION.PROPOSAL_OUTLINE_ID, ProposalOutlineClarification.PROPOSAL_OUTLINE_CLARIFICATION.GATE }, false);
    // This records only OUTLINE_DATA. Any index method implied by the suffix is not part of this
    // object.
    public static final Index IDX_PROPOSAL_OUTLINE_DATA_GIN = Internal.createIndex(DSL.name("idx_proposal_outline_data_gin"), ProposalOutline.PROPOSAL_OUTLINE, new OrderField[] { ProposalOutline.PROPOSAL_OUTLINE.OUTLINE_DATA }, false);
    public static final Index IDX_PROPOSAL_OUTLINE_DOCUMENT_NEXTGEN_DOCUMENT_ID = Internal.createIndex(DSL.name("idx_proposal_outline_document_nextgen_document_id"), ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT, new OrderField[] { ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT.NEXTGEN_DOCUMENT_ID }, false);
    public static final Index IDX_PROPOSAL_OUTLINE_DOCUMENT_OUTLINE_ID = Internal.createIndex(DSL.name("idx_proposal_outline_document_outline_id"), ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT, new OrderField[] { ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT.PROPOSAL_OUTLINE_ID }, false);
    public static final Index IDX_PROPOSAL_OUTLINE_DOCUMENT_THEME_OUTLINE_ID = Internal.createIndex(DSL.name("idx_proposal_outline_document_theme_outline_id"), ProposalOutlineDocumentTheme.PROPOSAL_OUTLINE_DOCUMENT_THEME, new OrderField[] { ProposalOutlineDocumentTheme.PROPOSAL_OUTLINE_DOCUMENT_THEME.PROPOSAL_OUTLINE_ID }, false);
    public static final Index IDX_PROPOSAL_OUTLINE_ITEM_NEXTGEN_DOCUMENT_ID = Internal.createIndex(DSL.name("idx_proposal_outline_item_nextgen_document_id"), ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM, new OrderField[] { ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.NEXTGEN_DOCUMENT_ID }, false);
    // Like the other *_GIN constants, this records only the NOTES column, with no method or
    // condition.
    public static final Index IDX_PROPOSAL_OUTLINE_ITEM_NOTES_GIN = Internal.createIndex(DSL.name("idx_proposal_outline_item_notes_gin"), ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM, new OrderField[] { ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.NOTES }, false);
    public static final Index IDX_PROPOSAL_OUTLINE_ITEM_PARENT_ID = Internal.createIndex(DSL.name("idx_proposal_outline_item_parent_id"), ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM, new OrderField[] { ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.PARENT_ID }, false);
    // PARENT_ID, then ORDER_INDEX, so one parent's children read in display order. It is
    // non-unique, so two siblings may share an ORDER_INDEX as far as this index is concerned.
    public static final Index IDX_PROPOSAL_OUTLINE_ITEM_PARENT_ORDER = Internal.createIndex(DSL.name("idx_proposal_outline_item_parent_order"), ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM, new OrderField[] { ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.PARENT_ID, ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.ORDER_INDEX }, false);
    public static final Index IDX_PROPOSAL_OUTLINE_ITEM_PROPOSAL_OUTLINE_ID = Internal.createIndex(DSL.name("idx_proposal_outline_item_proposal_outline_id"), ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM, new OrderField[] { ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.PROPOSAL_OUTLINE_ID }, false);
    // This reverses the item-requirement link: it finds every outline item tied to one
    // REQUIREMENT_ID.
    public static final Index IDX_PROPOSAL_OUTLINE_ITEM_REQUIREMENT_REQUIREMENT_ID = Internal.createIndex(DSL.name("idx_proposal_outline_item_requirement_requirement_id"), ProposalOutlineItemRequirement.PROPOSAL_OUTLINE_ITEM_REQUIREMENT, new OrderField[] { ProposalOutlineItemRequirement.PROPOSAL_OUTLINE_ITEM_REQUIREMENT.REQUIREMENT_ID }, false);
    // Although the name mentions an outline, this key is on the PROPOSAL table's OUTLINE_LOCKED_AT
    // column, as is the lock-user key on the next line.
    public static final Index IDX_PROPOSAL_OUTLINE_LOCK_TIME = Internal.createIndex(DSL.name("idx_proposal_outline_lock_time"), Proposal.PROPOSAL, new OrderField[] { Proposal.PROPOSAL.OUTLINE_LOCKED_AT }, false);
    public static final Index IDX_PROPOSAL_OUTLINE_LOCK_USER = Internal.createIndex(DSL.name("idx_proposal_outline_lock_user"), Proposal.PROPOSAL, new OrderField[] { Proposal.PROPOSAL.OUTLINE_LOCKED_BY }, false);
    public static final Index IDX_PROPOSAL_OUTLINE_OWNER = Internal.createIndex(DSL.name("idx_proposal_outline_owner"), ProposalOutline.PROPOSAL_OUTLINE, new OrderField[] { ProposalOutline.PROPOSAL_OUTLINE.OWNER_TYPE, ProposalOutline.PROPOSAL_OUTLINE.OWNER_ID }, false);
    // This extends IDX_PROPOSAL_OUTLINE_OWNER with PROCESSING_STATUS. A query giving owner type,
    // owner id and status seeks straight to matching rows, and the shorter key is a prefix of this
    // one.
    public static final Index IDX_PROPOSAL_OUTLINE_OWNER_STATUS = Internal.createIndex(DSL.name("idx_proposal_outline_owner_status"), ProposalOutline.PROPOSAL_OUTLINE, new OrderField[] { ProposalOutline.PROPOSAL_OUTLINE.OWNER_TYPE, ProposalOutline.PROPOSAL_OUTLINE.OWNER_ID, ProposalOutline.PROPOSAL_OUTLINE.PROCESSING_STATUS }, false);
    public static final Index IDX_PROPOSAL_OUTLINE_REQUIREMENT_OUTLINE_ID = Internal.createIndex(DSL.name("idx_proposal_outline_requirement_outline_id"), ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT, new OrderField[] { ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.PROPOSAL_OUTLINE_ID }, false);
    // Outline id, then STATUS, so one outline's requirements with a given status, for example
    // every requirement still pending, form a single range.
    public static final Index IDX_PROPOSAL_OUTLINE_REQUIREMENT_OUTLINE_STATUS = Internal.createIndex(DSL.name("idx_proposal_outline_requirement_outline_status"), ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT, new OrderField[] { ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.PROPOSAL_OUTLINE_ID, ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.STATUS }, false);
    public static final Index IDX_PROPOSAL_OUTLINE_REQUIREMENT_SOURCE_DOCUMENT_ID = Internal.createIndex(DSL.name("idx_proposal_outline_requirement_source_document_id"), ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT, new OrderField[] { ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.SOURCE_DOCUMENT_ID }, false);
    public static final Index IDX_PROPOSAL_OUTLINE_STATUS = Internal.createIndex(DSL.name("idx_proposal_outline_status"), ProposalOutline.PROPOSAL_OUTLINE, new OrderField[] { ProposalOutline.PROPOSAL_OUTLINE.PROCESSING_STATUS }, false);
    public static final Index IDX_PROPOSAL_OUTLINE_WORKSPACE = Internal.createIndex(DSL.name("idx_proposal_outline_workspace"), ProposalOutline.PROPOSAL_OUTLINE, new OrderField[] { ProposalOutline.PROPOSAL_OUTLINE.WORKSPACE_ID }, false);
    // Kanban positions are indexed by COLUMN_ID and, on the next line, by PROPOSAL_ID, so both
    // "what is in this column" and "where is this proposal" lookups can seek.
    public static final Index IDX_PROPOSAL_POSITION_COLUMN = Internal.createIndex(DSL.name("idx_proposal_position_column"), ProposalKanbanPosition.PROPOSAL_KANBAN_POSITION, new OrderField[] { ProposalKanbanPosition.PROPOSAL_KANBAN_POSITION.COLUMN_ID }, false);
    public static final Index IDX_PROPOSAL_POSITION_PROPOSAL = Internal.createIndex(DSL.name("idx_proposal_position_proposal"), ProposalKanbanPosition.PROPOSAL_KANBAN_POSITION, new OrderField[] { ProposalKanbanPosition.PROPOSAL_KANBAN_POSITION.PROPOSAL_ID }, false);
    public static final Index IDX_PROPOSAL_WORKSPACE_ID = Internal.createIndex(DSL.name("idx_proposal_workspace_id"), Proposal.PROPOSAL, new OrderField[] { Proposal.PROPOSAL.WORKSPACE_ID }, false);
    // FLOW_ID leads and STATUS follows, so one flow's documents in a given status are contiguous.
    // A filter on STATUS alone cannot seek here.
    public static final Index IDX_RAG_DOCUMENT_FLOW_ID_STATUS = Internal.createIndex(DSL.name("idx_rag_document_flow_id_status"), RagDocument.RAG_DOCUMENT, new OrderField[] { RagDocument.RAG_DOCUMENT.FLOW_ID, RagDocument.RAG_DOCUMENT.STATUS }, false);
    public static final Index IDX_SHREDDING_REPORT_UPDATED_BY = Internal.createIndex(DSL.name("idx_shredding_report_updated_by"), ShreddingReport.SHREDDING_REPORT, new OrderField[] { ShreddingReport.SHREDDING_REPORT.UPDATED_BY }, false);
    // Acknowledgments are indexed by connection here and by message on the next line, so both the
    // acknowledgments from a connection and those for a message are direct lookups.
    public static final Index IDX_SSE_ACK_CONNECTION_ID = Internal.createIndex(DSL.name("idx_sse_ack_connection_id"), SseMessageAcknowledgments.SSE_MESSAGE_ACKNOWLEDGMENTS, new OrderField[] { SseMessageAcknowledgments.SSE_MESSAGE_ACKNOWLEDGMENTS.CONNECTION_ID }, false);
    public static final Index IDX_SSE_ACK_MESSAGE_ID = Internal.createIndex(DSL.name("idx_sse_ack_message_id"), SseMessageAcknowledgments.SSE_MESSAGE_ACKNOWLEDGMENTS, new OrderField[] { SseMessageAcknowledgments.SSE_MESSAGE_ACKNOWLEDGMENTS.MESSAGE_ID }, false);
    // IS_ACTIVE, then LAST_HEARTBEAT, so "active connections whose last heartbeat is older than a
    // cutoff" is one range. For example, active = true with a heartbeat before t reads a single
    // slice.
    public static final Index IDX_SSE_CONNECTIONS_ACTIVE = Internal.createIndex(DSL.name("idx_sse_connections_active"), SseConnections.SSE_CONNECTIONS, new OrderField[] { SseConnections.SSE_CONNECTIONS.IS_ACTIVE, SseConnections.SSE_CONNECTIONS.LAST_HEARTBEAT }, false);
    public static final Index IDX_SSE_CONNECTIONS_FLOW_ID = Internal.createIndex(DSL.name("idx_sse_connections_flow_id"), SseConnections.SSE_CONNECTIONS, new OrderField[] { SseConnections.SSE_CONNECTIONS.FLOW_ID }, false);
    public static final Index IDX_SSE_CONNECTIONS_USER_ID = Internal.createIndex(DSL.name("idx_sse_connections_user_id"), SseConnections.SSE_CONNECTIONS, new OrderField[] { SseConnections.SSE_CONNECTIONS.USER_ID }, false);
    public static final Index IDX_SSE_MESSAGES_CONNECTION_ID = Internal.createIndex(DSL.name("idx_sse_messages_connection_id"), SseMessages.SSE_MESSAGES, new OrderField[] { SseMessages.SSE_MESSAGES.CONNECTION_ID }, false);
    // This is ordered by CREATED_AT, so purging messages older than a cutoff reads one leading
    // range.
    public static final Index IDX_SSE_MESSAGES_CREATED_AT = Internal.createIndex(DSL.name("idx_sse_messages_created_at"), SseMessages.SSE_MESSAGES, new OrderField[] { SseMessages.SSE_MESSAGES.CREATED_AT }, false);
    public static final Index IDX_SSE_MESSAGES_FLOW_ID = Internal.createIndex(DSL.name("idx_sse_messages_flow_id"), SseMessages.SSE_MESSAGES, new OrderField[] { SseMessages.SSE_MESSAGES.FLOW_ID }, false);
    // This marks (IDEMPOTENCY_KEY, USER_ID) unique. The same key from two users is allowed, but
    // ("k1", user 7) stored twice is rejected. Under standard SQL, rows with a NULL key never
    // conflict.
    public static final Index IDX_SSE_MESSAGES_IDEMPOTENCY_KEY = Internal.createIndex(DSL.name("idx_sse_messages_idempotency_key"), SseMessages.SSE_MESSAGES, new OrderField[] { SseMessages.SSE_MESSAGES.IDEMPOTENCY_KEY, SseMessages.SSE_MESSAGES.USER_ID }, true);
    // MESSAGE_ID, then ID, so rows sharing one MESSAGE_ID come back in ID order.
    public static final Index IDX_SSE_MESSAGES_MESSAGE_ID_ID = Internal.createIndex(DSL.name("idx_sse_messages_message_id_id"), SseMessages.SSE_MESSAGES, new OrderField[] { SseMessages.SSE_MESSAGES.MESSAGE_ID, SseMessages.SSE_MESSAGES.ID }, false);
    public static final Index IDX_SSE_MESSAGES_USER_ID = Internal.createIndex(DSL.name("idx_sse_messages_user_id"), SseMessages.SSE_MESSAGES, new OrderField[] { SseMessages.SSE_MESSAGES.USER_ID }, false);
    // Per user, messages sort by CREATED_AT, so replaying one user's messages since a given time
    // is a single range scan.
    public static final Index IDX_SSE_MESSAGES_USER_TIME = Internal.createIndex(DSL.name("idx_sse_messages_user_time"), SseMessages.SSE_MESSAGES, new OrderField[] { SseMessages.SSE_MESSAGES.USER_ID, SseMessages.SSE_MESSAGES.CREATED_AT }, false);
    // MESSAGE_ID, then CONNECTION_ID, which answers whether a given connection acknowledged a
    // given message. It is non-unique, so this index alone does not stop a pair being stored
    // twice.
    public static final Index IDX_SSE_UNACK_MESSAGES = Internal.createIndex(DSL.name("idx_sse_unack_messages"), SseMessageAcknowledgments.SSE_MESSAGE_ACKNOWLEDGMENTS, new OrderField[] { SseMessageAcknowledgments.SSE_MESSAGE_ACKNOWLEDGMENTS.MESSAGE_ID, SseMessageAcknowledgments.SSE_MESSAGE_ACKNOWLEDGMENTS.CONNECTION_ID }, false);
    // Board type, entity, then MOVED_AT, so one entity's stage moves on one board type read in
    // time order.
    public static final Index IDX_STAGE_MOVE_ACTIVITY = Internal.createIndex(DSL.name("idx_stage_move_activity"), KanbanStageMove.KANBAN_STAGE_MOVE, new OrderField[] { KanbanStageMove.KANBAN_STAGE_MOVE.BOARD_TYPE, KanbanStageMove.KANBAN_STAGE_MOVE.ENTITY_ID, KanbanStageMove.KANBAN_STAGE_MOVE.MOVED_AT }, false);
    // This adds WORKSPACE_ID in front of the activity key, so a scan of a whole workspace's moves
    // stays inside that workspace and within it keeps the same board, entity and time order.
    public static final Index IDX_STAGE_MOVE_BOARD_SCAN = Internal.createIndex(DSL.name("idx_stage_move_board_scan"), KanbanStageMove.KANBAN_STAGE_MOVE, new OrderField[] { KanbanStageMove.KANBAN_STAGE_MOVE.WORKSPACE_ID, KanbanStageMove.KANBAN_STAGE_MOVE.BOARD_TYPE, KanbanStageMove.KANBAN_STAGE_MOVE.ENTITY_ID, KanbanStageMove.KANBAN_STAGE_MOVE.MOVED_AT }, false);
    public static final Index IDX_STAGE_QUESTION_COLUMN = Internal.createIndex(DSL.name("idx_stage_question_column"), KanbanStageQuestion.KANBAN_STAGE_QUESTION, new OrderField[] { KanbanStageQuestion.KANBAN_STAGE_QUESTION.COLUMN_ID }, false);
    // Despite the name ending in framework_type, the column recorded is FRAMEWORK.
    public static final Index IDX_SYSTEM_AI_SETTINGS_FRAMEWORK_TYPE = Internal.createIndex(DSL.name("idx_system_ai_settings_framework_type"), SystemAiSettings.SYSTEM_AI_SETTINGS, new OrderField[] { SystemAiSettings.SYSTEM_AI_SETTINGS.FRAMEWORK }, false);
    // This records only the CONTRACTS column, with no method or condition passed.
    public static final Index IDX_TA_ANALYSES_CONTRACT_IDS = Internal.createIndex(DSL.name("idx_ta_analyses_contract_ids"), TaAnalyses.TA_ANALYSES, new OrderField[] { TaAnalyses.TA_ANALYSES.CONTRACTS }, false);
    public static final Index IDX_TA_ANALYSES_CREATED_BY = Internal.createIndex(DSL.name("idx_ta_analyses_created_by"), TaAnalyses.TA_ANALYSES, new OrderField[] { TaAnalyses.TA_ANALYSES.CREATED_BY }, false);
    // Owner type, owner id, then WORKSPACE_ID. A lookup must give the owner type to use the key
    // from its first column.
    public static final Index IDX_TA_ANALYSES_OWNER = Internal.createIndex(DSL.name("idx_ta_analyses_owner"), TaAnalyses.TA_ANALYSES, new OrderField[] { TaAnalyses.TA_ANALYSES.OWNER_TYPE, TaAnalyses.TA_ANALYSES.OWNER_ID, TaAnalyses.TA_ANALYSES.WORKSPACE_ID }, false);
    public static final Index IDX_TA_ANALYSIS_DOCUMENTS_DOCUMENT_ID = Internal.createIndex(DSL.name("idx_ta_analysis_documents_document_id"), TaAnalysisDocuments.TA_ANALYSIS_DOCUMENTS, new OrderField[] { TaAnalysisDocuments.TA_ANALYSIS_DOCUMENTS.NEXTGEN_DOCUMENT_ID }, false);
    // Within one analysis, runs sort newest STARTED_AT first, so the latest run of an analysis is
    // the first key in its range.
    public static final Index IDX_TA_ANALYSIS_RUN_ANALYSIS = Internal.createIndex(DSL.name("idx_ta_analysis_run_analysis"), TaAnalysisRun.TA_ANALYSIS_RUN, new OrderField[] { TaAnalysisRun.TA_ANALYSIS_RUN.TA_ANALYSES_ID, TaAnalysisRun.TA_ANALYSIS_RUN.STARTED_AT.desc() }, false);
    public static final Index IDX_TA_ANALYSIS_STATUS_ANALYSIS = Internal.createIndex(DSL.name("idx_ta_analysis_status_analysis"), TaAnalysisStatus.TA_ANALYSIS_STATUS, new OrderField[] { TaAnalysisStatus.TA_ANALYSIS_STATUS.TA_ANALYSES_ID }, false);
    // The status table is indexed separately by processing instance, by the scheduler instance
    // name, by job name plus group, and by status. Each of these lookups can therefore seek.
    public static final Index IDX_TA_ANALYSIS_STATUS_INSTANCE = Internal.createIndex(DSL.name("idx_ta_analysis_status_instance"), TaAnalysisStatus.TA_ANALYSIS_STATUS, new OrderField[] { TaAnalysisStatus.TA_ANALYSIS_STATUS.PROCESSING_INSTANCE_ID }, false);
    public static final Index IDX_TA_ANALYSIS_STATUS_QUARTZ_INSTANCE = Internal.createIndex(DSL.name("idx_ta_analysis_status_quartz_instance"), TaAnalysisStatus.TA_ANALYSIS_STATUS, new OrderField[] { TaAnalysisStatus.TA_ANALYSIS_STATUS.QUARTZ_INSTANCE_NAME }, false);
    // QUARTZ_JOB_NAME, then QUARTZ_JOB_GROUP, so a job identified by both columns is found in one
    // seek. A lookup by group alone cannot use it.
    public static final Index IDX_TA_ANALYSIS_STATUS_QUARTZ_JOB = Internal.createIndex(DSL.name("idx_ta_analysis_status_quartz_job"), TaAnalysisStatus.TA_ANALYSIS_STATUS, new OrderField[] { TaAnalysisStatus.TA_ANALYSIS_STATUS.QUARTZ_JOB_NAME, TaAnalysisStatus.TA_ANALYSIS_STATUS.QUARTZ_JOB_GROUP }, false);
    public static final Index IDX_TA_ANALYSIS_STATUS_STATUS = Internal.createIndex(DSL.name("idx_ta_analysis_status_status"), TaAnalysisStatus.TA_ANALYSIS_STATUS, new OrderField[] { TaAnalysisStatus.TA_ANALYSIS_STATUS.PROCESSING_STATUS }, false);
    // Analysis, then contract document, so one analysis's hits for one document are contiguous.
    public static final Index IDX_TA_CONTRACT_HITS_ANALYSIS = Internal.createIndex(DSL.name("idx_ta_contract_hits_analysis"), TaContractHits.TA_CONTRACT_HITS, new OrderField[] { TaContractHits.TA_CONTRACT_HITS.TA_ANALYSES_ID, TaContractHits.TA_CONTRACT_HITS.CONTRACT_DOCUMENT_ID }, false);
    public static final Index IDX_TA_CONTRACT_HITS_DOCUMENT = Internal.createIndex(DSL.name("idx_ta_contract_hits_document"), TaContractHits.TA_CONTRACT_HITS, new OrderField[] { TaContractHits.TA_CONTRACT_HITS.CONTRACT_DOCUMENT_ID }, false);
    public static final Index IDX_TA_CONTRACT_HITS_PARAGRAPH = Internal.createIndex(DSL.name("idx_ta_contract_hits_paragraph"), TaContractHits.TA_CONTRACT_HITS, new OrderField[] { TaContractHits.TA_CONTRACT_HITS.CONTRACT_PARAGRAPH_ID }, false);
    // Extracted term, then contract document, so all hits for one term, optionally narrowed to one
    // document, read as a range.
    public static final Index IDX_TA_CONTRACT_HITS_TERM = Internal.createIndex(DSL.name("idx_ta_contract_hits_term"), TaContractHits.TA_CONTRACT_HITS, new OrderField[] { TaContractHits.TA_CONTRACT_HITS.TA_EXTRACTED_TERM_ID, TaContractHits.TA_CONTRACT_HITS.CONTRACT_DOCUMENT_ID }, false);
    // The name mentions opportunity, but the key is TA_ANALYSES_ID on the TA_EXTRACTED_TERMS
    // table, and the next constant is on that same table.
    public static final Index IDX_TA_OPPORTUNITY_ANALYSES_ID = Internal.createIndex(DSL.name("idx_ta_opportunity_analyses_id"), TaExtractedTerms.TA_EXTRACTED_TERMS, new OrderField[] { TaExtractedTerms.TA_EXTRACTED_TERMS.TA_ANALYSES_ID }, false);
    public static final Index IDX_TA_OPPORTUNITY_HIT_DETAILS = Internal.createIndex(DSL.name("idx_ta_opportunity_hit_details"), TaExtractedTerms.TA_EXTRACTED_TERMS, new OrderField[] { TaExtractedTerms.TA_EXTRACTED_TERMS.HIT_DETAILS }, false);
    public static final Index IDX_UNLINKED_ENTITY_DOCS_DOC = Internal.createIndex(DSL.name("idx_unlinked_entity_docs_doc"), UnlinkedEntityDocs.UNLINKED_ENTITY_DOCS, new OrderField[] { UnlinkedEntityDocs.UNLINKED_ENTITY_DOCS.NEXTGEN_DOCUMENT_ID }, false);
    // Workspace, then CREATED_BY, so one user's unlinked entities inside one workspace form a
    // single slice.
    public static final Index IDX_UNLINKED_ENTITY_WORKSPACE_USER = Internal.createIndex(DSL.name("idx_unlinked_entity_workspace_user"), UnlinkedEntity.UNLINKED_ENTITY, new OrderField[] { UnlinkedEntity.UNLINKED_ENTITY.WORKSPACE_ID, UnlinkedEntity.UNLINKED_ENTITY.CREATED_BY }, false);
    public static final Index IDX_USER_ID = Internal.createIndex(DSL.name("idx_user_id"), UserPinnedSites.USER_PINNED_SITES, new OrderField[] { UserPinnedSites.USER_PINNED_SITES.USER_ID }, false);
    // USER_ID, then SITE_ID, non-unique. IDX_USER_ID above indexes the same leading column alone.
    public static final Index IDX_USER_SITE = Internal.createIndex(DSL.name("idx_user_site"), UserPinnedSites.USER_PINNED_SITES, new OrderField[] { UserPinnedSites.USER_PINNED_SITES.USER_ID, UserPinnedSites.USER_PINNED_SITES.SITE_ID }, false);
    public static final Index IDX_USERS_AUP_ACCEPTANCE_ACCEPTED_AT = Internal.createIndex(DSL.name("idx_users_aup_acceptance_accepted_at"), UsersAupAcceptance.USERS_AUP_ACCEPTANCE, new OrderField[] { UsersAupAcceptance.USERS_AUP_ACCEPTANCE.ACCEPTED_AT }, false);
    // This marks WATCH_WORD_LIST_ID unique, so a lookup by that id returns at most one list, and
    // inserting a repeat fails.
    public static final Index IDX_WATCH_WORD_LISTS_UUID = Internal.createIndex(DSL.name("idx_watch_word_lists_uuid"), WatchWordLists.WATCH_WORD_LISTS, new OrderField[] { WatchWordLists.WATCH_WORD_LISTS.WATCH_WORD_LIST_ID }, true);
    public static final Index IDX_WATCH_WORD_LISTS_WORKSPACE = Internal.createIndex(DSL.name("idx_watch_word_lists_workspace"), WatchWordLists.WATCH_WORD_LISTS, new OrderField[] { WatchWordLists.WATCH_WORD_LISTS.WORKSPACE_ID }, false);
    // This is a non-unique key on WORKSPACE_ID. WORKSPACE_CURRENCY_SINGLE_DEFAULT below records
    // the same column as unique.
    public static final Index IDX_WORKSPACE_CURRENCY_WORKSPACE_ID = Internal.createIndex(DSL.name("idx_workspace_currency_workspace_id"), WorkspaceCurrency.WORKSPACE_CURRENCY, new OrderField[] { WorkspaceCurrency.WORKSPACE_CURRENCY.WORKSPACE_ID }, false);
    public static final Index NEXTGEN_DOCUMENT_CELL_IDX = Internal.createIndex(DSL.name("nextgen_document_cell_idx"), NextgenDocumentCell.NEXTGEN_DOCUMENT_CELL, new OrderField[] { NextgenDocumentCell.NEXTGEN_DOCUMENT_CELL.NEXTGEN_DOCUMENT_ID, NextgenDocumentCell.NEXTGEN_DOCUMENT_CELL.SHEET_INDEX, NextgenDocumentCell.NEXTGEN_DOCUMENT_CELL.ROW_INDEX, NextgenDocumentCell.NEXTGEN_DOCUMENT_CELL.CELL_INDEX }, false);
    // Images are indexed both by DOC_ID and, on the next line, by WORKSPACE_ID for per-document
    // and per-workspace listings.
    public static final Index NEXTGEN_DOCUMENT_IMAGE_DOC_ID_IDX = Internal.createIndex(DSL.name("nextgen_document_image_doc_id_idx"), NextgenDocumentImage.NEXTGEN_DOCUMENT_IMAGE, new OrderField[] { NextgenDocumentImage.NEXTGEN_DOCUMENT_IMAGE.DOC_ID }, false);
    public static final Index NEXTGEN_DOCUMENT_IMAGE_WORKSPACE_ID_IDX = Internal.createIndex(DSL.name("nextgen_document_image_workspace_id_idx"), NextgenDocumentImage.NEXTGEN_DOCUMENT_IMAGE, new OrderField[] { NextgenDocumentImage.NEXTGEN_DOCUMENT_IMAGE.WORKSPACE_ID }, false);
    // Document id, then paragraph ID, so one document's paragraphs read in ID order.
    // IDX_PARAGRAPH_NEXTGEN_DOCUMENT_ID on the id alone shares this leading column.
    public static final Index NEXTGEN_DOCUMENT_PARAGRAPH_ID_IDX = Internal.createIndex(DSL.name("nextgen_document_paragraph_id_idx"), NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH, new OrderField[] { NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH.NEXTGEN_DOCUMENT_ID, NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH.ID }, false);
    // Document, table, row, cell, then INDEX. For example, in document 5, table t, row 2, cell 1,
    // the paragraphs are contiguous in INDEX order. No filter condition is passed, so rows with
    // NULL table fields are indexed too.
    public static final Index NEXTGEN_DOCUMENT_PARAGRAPH_TABLE_DATA_ONLY_IDX = Internal.createIndex(DSL.name("nextgen_document_paragraph_table_data_only_idx"), NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH, new OrderField[] { NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH.NEXTGEN_DOCUMENT_ID, NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH.TABLE_ID, NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH.TABLE_ROW_INDEX, NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH.TABLE_CELL_INDEX, NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH.INDEX }, false);
    public static final Index OPPORTUNITY_DETAILS_EBUY_OPPORTUNITY_ID_IDX = Internal.createIndex(DSL.name("opportunity_details_ebuy_opportunity_id_idx"), OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY, new OrderField[] { OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.OPPORTUNITY_ID }, false);
    public static final Index OPPORTUNITY_DETAILS_EBUY_REQUEST_ID_IDX = Internal.createIndex(DSL.name("opportunity_details_ebuy_request_id_idx"), OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY, new OrderField[] { OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.REQUEST_ID }, false);
    // This is a non-unique NOTICE_ID key on the "all" search table. Uniqueness on this table is on
    // SOL_NUMBER instead.
    public static final Index OPPORTUNITY_SEARCH_ALL_SAM_GOV_NOTICE_ID = Internal.createIndex(DSL.name("opportunity_search_all_sam_gov_notice_id"), OpportunitySearchAllSamGov.OPPORTUNITY_SEARCH_ALL_SAM_GOV, new OrderField[] { OpportunitySearchAllSamGov.OPPORTUNITY_SEARCH_ALL_SAM_GOV.NOTICE_ID }, false);
    // This marks SOL_NUMBER unique on this table, so at most one row exists per non-null
    // solicitation number. The SOL_NUMBER-led key on the other search table is non-unique.
    public static final Index OPPORTUNITY_SEARCH_ALL_SAM_GOV_SOL_NUMBER = Internal.createIndex(DSL.name("opportunity_search_all_sam_gov_sol_number"), OpportunitySearchAllSamGov.OPPORTUNITY_SEARCH_ALL_SAM_GOV, new OrderField[] { OpportunitySearchAllSamGov.OPPORTUNITY_SEARCH_ALL_SAM_GOV.SOL_NUMBER }, true);
    // This marks (REQUEST_ID, WORKSPACE_ID) unique. For example, request "r1" may appear once for
    // workspace 2 and once for workspace 3.
    public static final Index OPPORTUNITY_SEARCH_EBUY_WORKSPACE_CLOUD_IDX = Internal.createIndex(DSL.name("opportunity_search_ebuy_workspace_cloud_idx"), OpportunitySearchEbuyWorkspace.OPPORTUNITY_SEARCH_EBUY_WORKSPACE, new OrderField[] { OpportunitySearchEbuyWorkspace.OPPORTUNITY_SEARCH_EBUY_WORKSPACE.REQUEST_ID, OpportunitySearchEbuyWorkspace.OPPORTUNITY_SEARCH_EBUY_WORKSPACE.WORKSPACE_ID }, true);
    // This marks REQUEST_ID unique on its own, with no condition passed. As recorded, any two rows
    // sharing a non-null REQUEST_ID conflict, regardless of workspace.
    public static final Index OPPORTUNITY_SEARCH_EBUY_WORKSPACE_ONPREM_IDX = Internal.createIndex(DSL.name("opportunity_search_ebuy_workspace_onprem_idx"), OpportunitySearchEbuyWorkspace.OPPORTUNITY_SEARCH_EBUY_WORKSPACE, new OrderField[] { OpportunitySearchEbuyWorkspace.OPPORTUNITY_SEARCH_EBUY_WORKSPACE.REQUEST_ID }, true);
    // This is the same document-then-ID shape as the nextgen paragraph key above, applied to the
    // PARAGRAPHS table's DOC_ID.
    public static final Index PARAGRAPHS_DOC_ID_IDX = Internal.createIndex(DSL.name("paragraphs_doc_id_idx"), Paragraphs.PARAGRAPHS, new OrderField[] { Paragraphs.PARAGRAPHS.DOC_ID, Paragraphs.PARAGRAPHS.ID }, false);
    // ISSUE_MASK sits between DOC_ID and ID. Rows follow ID order only among those that share one
    // exact mask value; for example, document 5 with mask 3 gives its ids in ascending order.
    public static final Index PARAGRAPHS_DOC_ISSUE_MASK_ID_IDX = Internal.createIndex(DSL.name("paragraphs_doc_issue_mask_id_idx"), Paragraphs.PARAGRAPHS, new OrderField[] { Paragraphs.PARAGRAPHS.DOC_ID, Paragraphs.PARAGRAPHS.ISSUE_MASK, Paragraphs.PARAGRAPHS.ID }, false);
    // This is the same five-column table-cell key as the nextgen version, keyed by DOC_ID.
    public static final Index PARAGRAPHS_TABLE_DATA_ONLY_IDX = Internal.createIndex(DSL.name("paragraphs_table_data_only_idx"), Paragraphs.PARAGRAPHS, new OrderField[] { Paragraphs.PARAGRAPHS.DOC_ID, Paragraphs.PARAGRAPHS.TABLE_ID, Paragraphs.PARAGRAPHS.TABLE_ROW_INDEX, Paragraphs.PARAGRAPHS.TABLE_CELL_INDEX, Paragraphs.PARAGRAPHS.INDEX }, false);
    public static final Index PROMPT_CATEGORIES_WORKSPACE_ID_IDX = Internal.createIndex(DSL.name("prompt_categories_workspace_id_idx"), PromptCategories.PROMPT_CATEGORIES, new OrderField[] { PromptCategories.PROMPT_CATEGORIES.WORKSPACE_ID }, false);
    // Category shares are indexed three ways: by category, by the creating user and by the
    // receiving user. Each listing therefore seeks on its own column.
    public static final Index PROMPT_CATEGORY_SHARES_CATEGORY_ID_IDX = Internal.createIndex(DSL.name("prompt_category_shares_category_id_idx"), PromptCategoryShares.PROMPT_CATEGORY_SHARES, new OrderField[] { PromptCategoryShares.PROMPT_CATEGORY_SHARES.CATEGORY_ID }, false);
    public static final Index PROMPT_CATEGORY_SHARES_CREATED_BY_USER_ID_IDX = Internal.createIndex(DSL.name("prompt_category_shares_created_by_user_id_idx"), PromptCategoryShares.PROMPT_CATEGORY_SHARES, new OrderField[] { PromptCategoryShares.PROMPT_CATEGORY_SHARES.CREATED_BY_USER_ID }, false);
    public static final Index PROMPT_CATEGORY_SHARES_SHARED_WITH_USER_ID_IDX = Internal.createIndex(DSL.name("prompt_category_shares_shared_with_user_id_idx"), PromptCategoryShares.PROMPT_CATEGORY_SHARES, new OrderField[] { PromptCategoryShares.PROMPT_CATEGORY_SHARES.SHARED_WITH_USER_ID }, false);
    // Status rows are indexed by RAG_DOCUMENT_ID and, on the next line, by STATUS, so both
    // per-document history and per-status queues can seek.
    public static final Index RAG_DOCUMENT_STATUS_DOCUMENT_IDX = Internal.createIndex(DSL.name("rag_document_status_document_idx"), RagDocumentStatus.RAG_DOCUMENT_STATUS, new OrderField[] { RagDocumentStatus.RAG_DOCUMENT_STATUS.RAG_DOCUMENT_ID }, false);
    public static final Index RAG_DOCUMENT_STATUS_STATUS_IDX = Internal.createIndex(DSL.name("rag_document_status_status_idx"), RagDocumentStatus.RAG_DOCUMENT_STATUS, new OrderField[] { RagDocumentStatus.RAG_DOCUMENT_STATUS.STATUS }, false);
    // The name mentions a whitelist, but the key is WORKSPACE_ID on the READABILITY_CONFIGURATION
    // table.
    public static final Index READABILITY_WHITELIST_WORKSPACE_IDX = Internal.createIndex(DSL.name("readability_whitelist_workspace_idx"), ReadabilityConfiguration.READABILITY_CONFIGURATION, new OrderField[] { ReadabilityConfiguration.READABILITY_CONFIGURATION.WORKSPACE_ID }, false);
    // A key on SUCCESS, so rows for failed versus successful schema versions can be filtered
    // without a full scan.
    public static final Index SCHEMA_VERSION_S_IDX = Internal.createIndex(DSL.name("schema_version_s_idx"), SchemaVersion.SCHEMA_VERSION, new OrderField[] { SchemaVersion.SCHEMA_VERSION.SUCCESS }, false);
    public static final Index SHREDDING_REPORT_CELL_IDX = Internal.createIndex(DSL.name("shredding_report_cell_idx"), ShreddingReportCell.SHREDDING_REPORT_CELL, new OrderField[] { ShreddingReportCell.SHREDDING_REPORT_CELL.SHREDDING_REPORT_ID, ShreddingReportCell.SHREDDING_REPORT_CELL.SHEET_INDEX, ShreddingReportCell.SHREDDING_REPORT_CELL.ROW_INDEX, ShreddingReportCell.SHREDDING_REPORT_CELL.CELL_INDEX }, false);
    // This uses the shredding report id as the leading column, then paragraph ID, matching the
    // document-then-ID keys on the other paragraph tables.
    public static final Index SHREDDING_REPORT_PARAGRAPH_ID_IDX = Internal.createIndex(DSL.name("shredding_report_paragraph_id_idx"), ShreddingReportParagraph.SHREDDING_REPORT_PARAGRAPH, new OrderField[] { ShreddingReportParagraph.SHREDDING_REPORT_PARAGRAPH.SHREDDING_REPORT_ID, ShreddingReportParagraph.SHREDDING_REPORT_PARAGRAPH.ID }, false);
    // Report, table, row, cell, then INDEX: the same table-cell ordering as the other two
    // paragraph tables.
    public static final Index SHREDDING_REPORT_PARAGRAPH_TABLE_DATA_ONLY_IDX = Internal.createIndex(DSL.name("shredding_report_paragraph_table_data_only_idx"), ShreddingReportParagraph.SHREDDING_REPORT_PARAGRAPH, new OrderField[] { ShreddingReportParagraph.SHREDDING_REPORT_PARAGRAPH.SHREDDING_REPORT_ID, ShreddingReportParagraph.SHREDDING_REPORT_PARAGRAPH.TABLE_ID, ShreddingReportParagraph.SHREDDING_REPORT_PARAGRAPH.TABLE_ROW_INDEX, ShreddingReportParagraph.SHREDDING_REPORT_PARAGRAPH.TABLE_CELL_INDEX, ShreddingReportParagraph.SHREDDING_REPORT_PARAGRAPH.INDEX }, false);
    // This marks (USER_NAME, CLIENT_ORIGIN) unique, and no condition is passed. As recorded, a
    // user has at most one row per origin; for example, a second ("alice", o) row is rejected
    // whatever its other columns hold.
    public static final Index UQ_ADDIN_REFRESH_TOKEN_ACTIVE_PER_USER_ORIGIN = Internal.createIndex(DSL.name("uq_addin_refresh_token_active_per_user_origin"), AddinRefreshToken.ADDIN_REFRESH_TOKEN, new OrderField[] { AddinRefreshToken.ADDIN_REFRESH_TOKEN.USER_NAME, AddinRefreshToken.ADDIN_REFRESH_TOKEN.CLIENT_ORIGIN }, true);
    // This marks TOKEN_HASH unique, so looking up the hash of a presented token returns at most
    // one row, and storing the same hash twice fails.
    public static final Index UQ_ADDIN_REFRESH_TOKEN_HASH = Internal.createIndex(DSL.name("uq_addin_refresh_token_hash"), AddinRefreshToken.ADDIN_REFRESH_TOKEN, new OrderField[] { AddinRefreshToken.ADDIN_REFRESH_TOKEN.TOKEN_HASH }, true);
    // This marks (ADDIN_REFRESH_TOKEN_ID, WORKSPACE_ID) unique, so each refresh token has at most
    // one row per workspace. For example, token 10 may appear once for workspace 1 and once for
    // workspace 2.
    public static final Index UQ_ADDIN_SHAREPOINT_TOKEN_SESSION_WORKSPACE = Internal.createIndex(DSL.name("uq_addin_sharepoint_token_session_workspace"), AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN, new OrderField[] { AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN.ADDIN_REFRESH_TOKEN_ID, AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN.WORKSPACE_ID }, true);
    public static final Index VT_INSIGHTS_RECORDS_WORKSPACE_ID_IDX = Internal.createIndex(DSL.name("vt_insights_records_workspace_id_idx"), VtInsightsRecords.VT_INSIGHTS_RECORDS, new OrderField[] { VtInsightsRecords.VT_INSIGHTS_RECORDS.WORKSPACE_ID }, false);
    // This marks WORKSPACE_ID unique, and no filter condition is passed. As recorded, a second
    // currency row for the same workspace is rejected, which narrows what the non-unique
    // IDX_WORKSPACE_CURRENCY_WORKSPACE_ID on that column allows.
    public static final Index WORKSPACE_CURRENCY_SINGLE_DEFAULT = Internal.createIndex(DSL.name("workspace_currency_single_default"), WorkspaceCurrency.WORKSPACE_CURRENCY, new OrderField[] { WorkspaceCurrency.WORKSPACE_CURRENCY.WORKSPACE_ID }, true);
    // This marks (USER_NAME, WORKSPACE_ID) unique, so a user is a member of a workspace at most
    // once. For example, ("alice", 7) may exist alongside ("alice", 8), but not twice. Lookups by
    // user name seek on the leading column.
    public static final Index WORKSPACES_USERS_USERNAME_WORKSPACE_ID_INDEX = Internal.createIndex(DSL.name("workspaces_users_username_workspace_id_index"), WorkspaceUsers.WORKSPACE_USERS, new OrderField[] { WorkspaceUsers.WORKSPACE_USERS.USER_NAME, WorkspaceUsers.WORKSPACE_USERS.WORKSPACE_ID }, true);
}
