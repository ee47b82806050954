/*
 * Builds jOOQ key objects for the schema's tables and keeps them in public static constants, with
 * the unique and primary keys first and the foreign keys after them. Each unique key comes from
 * Internal.createUniqueKey, given a table singleton, the constraint name wrapped by DSL.name, and
 * the columns it covers. Each foreign key comes from Internal.createForeignKey, given the child
 * table, its own name and columns, one of the unique keys above it, and that key's columns in
 * matching order. jOOQ can read these objects to know which columns identify a row and how tables
 * link, which it uses for key-based joins and for parent or child navigation.
 */
package com.calvitra.documentstore.db;

import com.calvitra.documentstore.db.tables.AcronymIgnore;
import com.calvitra.documentstore.db.tables.AcronymReport;
import com.calvitra.documentstore.db.tables.ActivityLog;
import com.calvitra.documentstore.db.tables.AddinRefreshToken;
import com.calvitra.documentstore.db.tables.AddinSharepointToken;
import com.calvitra.documentstore.db.tables.AmendmentReport;
import com.calvitra.documentstore.db.tables.AuthenticationType;
import com.calvitra.documentstore.db.tables.Cells;
import com.calvitra.documentstore.db.tables.CloudLicenses;
import com.calvitra.documentstore.db.tables.Collection;
import com.calvitra.documentstore.db.tables.CollectionCategories;
import com.calvitra.documentstore.db.tables.CollectionCategoriesCollection;
import com.calvitra.documentstore.db.tables.CollectionDocuments;
import com.calvitra.documentstore.db.tables.CollectionShare;
import com.calvitra.documentstore.db.tables.Comment;
import com.calvitra.documentstore.db.tables.CommentMention;
import com.calvitra.documentstore.db.tables.CommentTarget;
import com.calvitra.documentstore.db.tables.Contract;
import com.calvitra.documentstore.db.tables.ContractArchiveStatuses;
import com.calvitra.documentstore.db.tables.ContractCategories;
import com.calvitra.documentstore.db.tables.ContractCategoriesContract;
import com.calvitra.documentstore.db.tables.ContractDetailsSamGov;
import com.calvitra.documentstore.db.tables.ContractDocs;
import com.calvitra.documentstore.db.tables.ContractOpportunity;
import com.calvitra.documentstore.db.tables.ContractOwners;
import com.calvitra.documentstore.db.tables.ContractProposal;
import com.calvitra.documentstore.db.tables.ContractVehiclePattern;
import com.calvitra.documentstore.db.tables.Customer;
import com.calvitra.documentstore.db.tables.Dictionary;
import com.calvitra.documentstore.db.tables.DictionaryTypes;
import com.calvitra.documentstore.db.tables.DictionaryTypesDictionary;
import com.calvitra.documentstore.db.tables.DiscoveryIgnore;
import com.calvitra.documentstore.db.tables.DocumentQueue;
import com.calvitra.documentstore.db.tables.DocumentQueueStatus;
import com.calvitra.documentstore.db.tables.DocumentReadabilityWhitelist;
import com.calvitra.documentstore.db.tables.DocumentTemplate;
import com.calvitra.documentstore.db.tables.DocumentType;
import com.calvitra.documentstore.db.tables.Documents;
import com.calvitra.documentstore.db.tables.EbuySettings;
import com.calvitra.documentstore.db.tables.EntityAssignment;
import com.calvitra.documentstore.db.tables.FeatureFlagOverrides;
import com.calvitra.documentstore.db.tables.FileUpload;
import com.calvitra.documentstore.db.tables.FileUploadChunk;
import com.calvitra.documentstore.db.tables.Filter;
import com.calvitra.documentstore.db.tables.FindATenderSettings;
import com.calvitra.documentstore.db.tables.Folders;
import com.calvitra.documentstore.db.tables.InboundEmailSettings;
import com.calvitra.documentstore.db.tables.KanbanBoards;
import com.calvitra.documentstore.db.tables.KanbanColumns;
import com.calvitra.documentstore.db.tables.KanbanGateResponse;
import com.calvitra.documentstore.db.tables.KanbanStageMove;
import com.calvitra.documentstore.db.tables.KanbanStageQuestion;
import com.calvitra.documentstore.db.tables.LlmFlowSetting;
import com.calvitra.documentstore.db.tables.LlmModelCapability;
import com.calvitra.documentstore.db.tables.Macros;
import com.calvitra.documentstore.db.tables.McpAudit;
import com.calvitra.documentstore.db.tables.McpSigningKey;
import com.calvitra.documentstore.db.tables.MiscAnalysis;
import com.calvitra.documentstore.db.tables.MiscAnalysisAcronym;
import com.calvitra.documentstore.db.tables.MiscAnalysisAmendment;
import com.calvitra.documentstore.db.tables.MiscAnalysisArchiveStatuses;
import com.calvitra.documentstore.db.tables.MiscAnalysisDocs;
import com.calvitra.documentstore.db.tables.MiscAnalysisOwners;
import com.calvitra.documentstore.db.tables.MiscAnalysisShredding;
import com.calvitra.documentstore.db.tables.NextgenDocument;
import com.calvitra.documentstore.db.tables.NextgenDocumentCell;
import com.calvitra.documentstore.db.tables.NextgenDocumentEditingPresence;
import com.calvitra.documentstore.db.tables.NextgenDocumentImage;
import com.calvitra.documentstore.db.tables.NextgenDocumentParagraph;
import com.calvitra.documentstore.db.tables.NextgenDocumentTypes;
import com.calvitra.documentstore.db.tables.NextgenDocumentVersion;
import com.calvitra.documentstore.db.tables.Notification;
import com.calvitra.documentstore.db.tables.NotificationDeadlineNotice;
import com.calvitra.documentstore.db.tables.NotificationSettings;
import com.calvitra.documentstore.db.tables.Oauth2Authorization;
import com.calvitra.documentstore.db.tables.Oauth2AuthorizationConsent;
import com.calvitra.documentstore.db.tables.Oauth2RegisteredClient;
import com.calvitra.documentstore.db.tables.OnpremLicenses;
import com.calvitra.documentstore.db.tables.Opportunity;
import com.calvitra.documentstore.db.tables.OpportunityAmendment;
import com.calvitra.documentstore.db.tables.OpportunityArchiveStatuses;
import com.calvitra.documentstore.db.tables.OpportunityBusinessAlignmentEbuy;
import com.calvitra.documentstore.db.tables.OpportunityBusinessAlignmentSamGov;
import com.calvitra.documentstore.db.tables.OpportunityBusinessAlignmentUkTender;
import com.calvitra.documentstore.db.tables.OpportunityDetailsEbuy;
import com.calvitra.documentstore.db.tables.OpportunityDetailsManual;
import com.calvitra.documentstore.db.tables.OpportunityDetailsOcds;
import com.calvitra.documentstore.db.tables.OpportunityDetailsSamGov;
import com.calvitra.documentstore.db.tables.OpportunityDocs;
import com.calvitra.documentstore.db.tables.OpportunityKanbanPosition;
import com.calvitra.documentstore.db.tables.OpportunityOwners;
import com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentEbuy;
import com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentSamGov;
import com.calvitra.documentstore.db.tables.OpportunitySearchBusinessAlignmentUkTender;
import com.calvitra.documentstore.db.tables.OpportunitySearchEbuy;
import com.calvitra.documentstore.db.tables.OpportunitySearchEbuyWorkspace;
import com.calvitra.documentstore.db.tables.OpportunitySearchIngestLog;
import com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRecord;
import com.calvitra.documentstore.db.tables.OpportunitySearchOcdsRelease;
import com.calvitra.documentstore.db.tables.OpportunitySearchSamGov;
import com.calvitra.documentstore.db.tables.OpportunityShredding;
import com.calvitra.documentstore.db.tables.OrganisationEbuy;
import com.calvitra.documentstore.db.tables.OrganisationSamGov;
import com.calvitra.documentstore.db.tables.OrganisationUkTender;
import com.calvitra.documentstore.db.tables.OutlineDocumentAssignment;
import com.calvitra.documentstore.db.tables.OutlineRun;
import com.calvitra.documentstore.db.tables.Paragraphs;
import com.calvitra.documentstore.db.tables.PasswordResetRequests;
import com.calvitra.documentstore.db.tables.PromptCategories;
import com.calvitra.documentstore.db.tables.PromptCategoryShares;
import com.calvitra.documentstore.db.tables.Proposal;
import com.calvitra.documentstore.db.tables.ProposalAcronym;
import com.calvitra.documentstore.db.tables.ProposalAmendment;
import com.calvitra.documentstore.db.tables.ProposalArchiveStatuses;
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
import com.calvitra.documentstore.db.tables.ProposalShredding;
import com.calvitra.documentstore.db.tables.RagDocument;
import com.calvitra.documentstore.db.tables.RagDocumentStatus;
import com.calvitra.documentstore.db.tables.ReadabilityConfiguration;
import com.calvitra.documentstore.db.tables.Roles;
import com.calvitra.documentstore.db.tables.SamGovIngestState;
import com.calvitra.documentstore.db.tables.SamGovSettings;
import com.calvitra.documentstore.db.tables.SchemaVersion;
import com.calvitra.documentstore.db.tables.SharepointAllowedSites;
import com.calvitra.documentstore.db.tables.SharepointSettings;
import com.calvitra.documentstore.db.tables.SharepointSitePolicies;
import com.calvitra.documentstore.db.tables.ShreddingReport;
import com.calvitra.documentstore.db.tables.ShreddingReportCell;
import com.calvitra.documentstore.db.tables.ShreddingReportParagraph;
import com.calvitra.documentstore.db.tables.SseConnections;
import com.calvitra.documentstore.db.tables.SseMessageAcknowledgments;
import com.calvitra.documentstore.db.tables.SseMessages;
import com.calvitra.documentstore.db.tables.SystemAiFeatureToggle;
import com.calvitra.documentstore.db.tables.SystemAiSettings;
import com.calvitra.documentstore.db.tables.SystemRoles;
import com.calvitra.documentstore.db.tables.TaAnalyses;
import com.calvitra.documentstore.db.tables.TaAnalysisDocuments;
import com.calvitra.documentstore.db.tables.TaAnalysisRun;
import com.calvitra.documentstore.db.tables.TaAnalysisStatus;
import com.calvitra.documentstore.db.tables.TaContractHits;
import com.calvitra.documentstore.db.tables.TaExtractedTerms;
import com.calvitra.documentstore.db.tables.UnlinkedEntity;
import com.calvitra.documentstore.db.tables.UnlinkedEntityDocs;
import com.calvitra.documentstore.db.tables.UserPinnedSites;
import com.calvitra.documentstore.db.tables.UserRoles;
import com.calvitra.documentstore.db.tables.Users;
import com.calvitra.documentstore.db.tables.UsersAupAcceptance;
import com.calvitra.documentstore.db.tables.VersionAnalysis;
import com.calvitra.documentstore.db.tables.VtInsightsRecords;
import com.calvitra.documentstore.db.tables.WatchWordLists;
import com.calvitra.documentstore.db.tables.WatchwordListCategories;
import com.calvitra.documentstore.db.tables.WatchwordListCategoriesList;
import com.calvitra.documentstore.db.tables.WorkspaceActivity;
import com.calvitra.documentstore.db.tables.WorkspaceCurrency;
import com.calvitra.documentstore.db.tables.WorkspaceProps;
import com.calvitra.documentstore.db.tables.WorkspaceUsers;
import com.calvitra.documentstore.db.tables.Workspaces;
import com.calvitra.documentstore.db.tables.records.AcronymIgnoreRecord;
import com.calvitra.documentstore.db.tables.records.AcronymReportRecord;
import com.calvitra.documentstore.db.tables.records.ActivityLogRecord;
import com.calvitra.documentstore.db.tables.records.AddinRefreshTokenRecord;
import com.calvitra.documentstore.db.tables.records.AddinSharepointTokenRecord;
import com.calvitra.documentstore.db.tables.records.AmendmentReportRecord;
import com.calvitra.documentstore.db.tables.records.AuthenticationTypeRecord;
import com.calvitra.documentstore.db.tables.records.CellsRecord;
import com.calvitra.documentstore.db.tables.records.CloudLicensesRecord;
import com.calvitra.documentstore.db.tables.records.CollectionCategoriesCollectionRecord;
import com.calvitra.documentstore.db.tables.records.CollectionCategoriesRecord;
import com.calvitra.documentstore.db.tables.records.CollectionDocumentsRecord;
import com.calvitra.documentstore.db.tables.records.CollectionRecord;
import com.calvitra.documentstore.db.tables.records.CollectionShareRecord;
import com.calvitra.documentstore.db.tables.records.CommentMentionRecord;
import com.calvitra.documentstore.db.tables.records.CommentRecord;
import com.calvitra.documentstore.db.tables.records.CommentTargetRecord;
import com.calvitra.documentstore.db.tables.records.ContractArchiveStatusesRecord;
import com.calvitra.documentstore.db.tables.records.ContractCategoriesContractRecord;
import com.calvitra.documentstore.db.tables.records.ContractCategoriesRecord;
import com.calvitra.documentstore.db.tables.records.ContractDetailsSamGovRecord;
import com.calvitra.documentstore.db.tables.records.ContractDocsRecord;
import com.calvitra.documentstore.db.tables.records.ContractOpportunityRecord;
import com.calvitra.documentstore.db.tables.records.ContractOwnersRecord;
import com.calvitra.documentstore.db.tables.records.ContractProposalRecord;
import com.calvitra.documentstore.db.tables.records.ContractRecord;
import com.calvitra.documentstore.db.tables.records.ContractVehiclePatternRecord;
import com.calvitra.documentstore.db.tables.records.CustomerRecord;
import com.calvitra.documentstore.db.tables.records.DictionaryRecord;
import com.calvitra.documentstore.db.tables.records.DictionaryTypesDictionaryRecord;
import com.calvitra.documentstore.db.tables.records.DictionaryTypesRecord;
import com.calvitra.documentstore.db.tables.records.DiscoveryIgnoreRecord;
import com.calvitra.documentstore.db.tables.records.DocumentQueueRecord;
import com.calvitra.documentstore.db.tables.records.DocumentQueueStatusRecord;
import com.calvitra.documentstore.db.tables.records.DocumentReadabilityWhitelistRecord;
import com.calvitra.documentstore.db.tables.records.DocumentTemplateRecord;
import com.calvitra.documentstore.db.tables.records.DocumentTypeRecord;
import com.calvitra.documentstore.db.tables.records.DocumentsRecord;
import com.calvitra.documentstore.db.tables.records.EbuySettingsRecord;
import com.calvitra.documentstore.db.tables.records.EntityAssignmentRecord;
import com.calvitra.documentstore.db.tables.records.FeatureFlagOverridesRecord;
import com.calvitra.documentstore.db.tables.records.FileUploadChunkRecord;
import com.calvitra.documentstore.db.tables.records.FileUploadRecord;
import com.calvitra.documentstore.db.tables.records.FilterRecord;
import com.calvitra.documentstore.db.tables.records.FindATenderSettingsRecord;
import com.calvitra.documentstore.db.tables.records.FoldersRecord;
import com.calvitra.documentstore.db.tables.records.InboundEmailSettingsRecord;
import com.calvitra.documentstore.db.tables.records.KanbanBoardsRecord;
import com.calvitra.documentstore.db.tables.records.KanbanColumnsRecord;
import com.calvitra.documentstore.db.tables.records.KanbanGateResponseRecord;
import com.calvitra.documentstore.db.tables.records.KanbanStageMoveRecord;
import com.calvitra.documentstore.db.tables.records.KanbanStageQuestionRecord;
import com.calvitra.documentstore.db.tables.records.LlmFlowSettingRecord;
import com.calvitra.documentstore.db.tables.records.LlmModelCapabilityRecord;
import com.calvitra.documentstore.db.tables.records.MacrosRecord;
import com.calvitra.documentstore.db.tables.records.McpAuditRecord;
import com.calvitra.documentstore.db.tables.records.McpSigningKeyRecord;
import com.calvitra.documentstore.db.tables.records.MiscAnalysisAcronymRecord;
import com.calvitra.documentstore.db.tables.records.MiscAnalysisAmendmentRecord;
import com.calvitra.documentstore.db.tables.records.MiscAnalysisArchiveStatusesRecord;
import com.calvitra.documentstore.db.tables.records.MiscAnalysisDocsRecord;
import com.calvitra.documentstore.db.tables.records.MiscAnalysisOwnersRecord;
import com.calvitra.documentstore.db.tables.records.MiscAnalysisRecord;
import com.calvitra.documentstore.db.tables.records.MiscAnalysisShreddingRecord;
import com.calvitra.documentstore.db.tables.records.NextgenDocumentCellRecord;
import com.calvitra.documentstore.db.tables.records.NextgenDocumentEditingPresenceRecord;
import com.calvitra.documentstore.db.tables.records.NextgenDocumentImageRecord;
import com.calvitra.documentstore.db.tables.records.NextgenDocumentParagraphRecord;
import com.calvitra.documentstore.db.tables.records.NextgenDocumentRecord;
import com.calvitra.documentstore.db.tables.records.NextgenDocumentTypesRecord;
import com.calvitra.documentstore.db.tables.records.NextgenDocumentVersionRecord;
import com.calvitra.documentstore.db.tables.records.NotificationDeadlineNoticeRecord;
import com.calvitra.documentstore.db.tables.records.NotificationRecord;
import com.calvitra.documentstore.db.tables.records.NotificationSettingsRecord;
import com.calvitra.documentstore.db.tables.records.Oauth2AuthorizationConsentRecord;
import com.calvitra.documentstore.db.tables.records.Oauth2AuthorizationRecord;
import com.calvitra.documentstore.db.tables.records.Oauth2RegisteredClientRecord;
import com.calvitra.documentstore.db.tables.records.OnpremLicensesRecord;
import com.calvitra.documentstore.db.tables.records.OpportunityAmendmentRecord;
import com.calvitra.documentstore.db.tables.records.OpportunityArchiveStatusesRecord;
import com.calvitra.documentstore.db.tables.records.OpportunityBusinessAlignmentEbuyRecord;
import com.calvitra.documentstore.db.tables.records.OpportunityBusinessAlignmentSamGovRecord;
import com.calvitra.documentstore.db.tables.records.OpportunityBusinessAlignmentUkTenderRecord;
import com.calvitra.documentstore.db.tables.records.OpportunityDetailsEbuyRecord;
import com.calvitra.documentstore.db.tables.records.OpportunityDetailsManualRecord;
import com.calvitra.documentstore.db.tables.records.OpportunityDetailsOcdsRecord;
import com.calvitra.documentstore.db.tables.records.OpportunityDetailsSamGovRecord;
import com.calvitra.documentstore.db.tables.records.OpportunityDocsRecord;
import com.calvitra.documentstore.db.tables.records.OpportunityKanbanPositionRecord;
import com.calvitra.documentstore.db.tables.records.OpportunityOwnersRecord;
import com.calvitra.documentstore.db.tables.records.OpportunityRecord;
import com.calvitra.documentstore.db.tables.records.OpportunitySearchBusinessAlignmentEbuyRecord;
import com.calvitra.documentstore.db.tables.records.OpportunitySearchBusinessAlignmentSamGovRecord;
import com.calvitra.documentstore.db.tables.records.OpportunitySearchBusinessAlignmentUkTenderRecord;
import com.calvitra.documentstore.db.tables.records.OpportunitySearchEbuyRecord;
import com.calvitra.documentstore.db.tables.records.OpportunitySearchEbuyWorkspaceRecord;
import com.calvitra.documentstore.db.tables.records.OpportunitySearchIngestLogRecord;
import com.calvitra.documentstore.db.tables.records.OpportunitySearchOcdsRecordRecord;
import com.calvitra.documentstore.db.tables.records.OpportunitySearchOcdsReleaseRecord;
import com.calvitra.documentstore.db.tables.records.OpportunitySearchSamGovRecord;
import com.calvitra.documentstore.db.tables.records.OpportunityShreddingRecord;
import com.calvitra.documentstore.db.tables.records.OrganisationEbuyRecord;
import com.calvitra.documentstore.db.tables.records.OrganisationSamGovRecord;
import com.calvitra.documentstore.db.tables.records.OrganisationUkTenderRecord;
import com.calvitra.documentstore.db.tables.records.OutlineDocumentAssignmentRecord;
import com.calvitra.documentstore.db.tables.records.OutlineRunRecord;
import com.calvitra.documentstore.db.tables.records.ParagraphsRecord;
import com.calvitra.documentstore.db.tables.records.PasswordResetRequestsRecord;
import com.calvitra.documentstore.db.tables.records.PromptCategoriesRecord;
import com.calvitra.documentstore.db.tables.records.PromptCategorySharesRecord;
import com.calvitra.documentstore.db.tables.records.ProposalAcronymRecord;
import com.calvitra.documentstore.db.tables.records.ProposalAmendmentRecord;
import com.calvitra.documentstore.db.tables.records.ProposalArchiveStatusesRecord;
import com.calvitra.documentstore.db.tables.records.ProposalDetailsEbuyRecord;
import com.calvitra.documentstore.db.tables.records.ProposalDetailsManualRecord;
import com.calvitra.documentstore.db.tables.records.ProposalDetailsOcdsRecord;
import com.calvitra.documentstore.db.tables.records.ProposalDetailsSamGovRecord;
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
import com.calvitra.documentstore.db.tables.records.RagDocumentStatusRecord;
import com.calvitra.documentstore.db.tables.records.ReadabilityConfigurationRecord;
import com.calvitra.documentstore.db.tables.records.RolesRecord;
import com.calvitra.documentstore.db.tables.records.SamGovIngestStateRecord;
import com.calvitra.documentstore.db.tables.records.SamGovSettingsRecord;
import com.calvitra.documentstore.db.tables.records.SchemaVersionRecord;
import com.calvitra.documentstore.db.tables.records.SharepointAllowedSitesRecord;
import com.calvitra.documentstore.db.tables.records.SharepointSettingsRecord;
import com.calvitra.documentstore.db.tables.records.SharepointSitePoliciesRecord;
import com.calvitra.documentstore.db.tables.records.ShreddingReportCellRecord;
import com.calvitra.documentstore.db.tables.records.ShreddingReportParagraphRecord;
import com.calvitra.documentstore.db.tables.records.ShreddingReportRecord;
import com.calvitra.documentstore.db.tables.records.SseConnectionsRecord;
import com.calvitra.documentstore.db.tables.records.SseMessageAcknowledgmentsRecord;
import com.calvitra.documentstore.db.tables.records.SseMessagesRecord;
import com.calvitra.documentstore.db.tables.records.SystemAiFeatureToggleRecord;
import com.calvitra.documentstore.db.tables.records.SystemAiSettingsRecord;
import com.calvitra.documentstore.db.tables.records.SystemRolesRecord;
import com.calvitra.documentstore.db.tables.records.TaAnalysesRecord;
import com.calvitra.documentstore.db.tables.records.TaAnalysisDocumentsRecord;
import com.calvitra.documentstore.db.tables.records.TaAnalysisRunRecord;
import com.calvitra.documentstore.db.tables.records.TaAnalysisStatusRecord;
import com.calvitra.documentstore.db.tables.records.TaContractHitsRecord;
import com.calvitra.documentstore.db.tables.records.TaExtractedTermsRecord;
import com.calvitra.documentstore.db.tables.records.UnlinkedEntityDocsRecord;
import com.calvitra.documentstore.db.tables.records.UnlinkedEntityRecord;
import com.calvitra.documentstore.db.tables.records.UserPinnedSitesRecord;
import com.calvitra.documentstore.db.tables.records.UserRolesRecord;
import com.calvitra.documentstore.db.tables.records.UsersAupAcceptanceRecord;
import com.calvitra.documentstore.db.tables.records.UsersRecord;
import com.calvitra.documentstore.db.tables.records.VersionAnalysisRecord;
import com.calvitra.documentstore.db.tables.records.VtInsightsRecordsRecord;
import com.calvitra.documentstore.db.tables.records.WatchWordListsRecord;
import com.calvitra.documentstore.db.tables.records.WatchwordListCategoriesListRecord;
import com.calvitra.documentstore.db.tables.records.WatchwordListCategoriesRecord;
import com.calvitra.documentstore.db.tables.records.WorkspaceActivityRecord;
import com.calvitra.documentstore.db.tables.records.WorkspaceCurrencyRecord;
import com.calvitra.documentstore.db.tables.records.WorkspacePropsRecord;
import com.calvitra.documentstore.db.tables.records.WorkspaceUsersRecord;
import com.calvitra.documentstore.db.tables.records.WorkspacesRecord;
import org.jooq.ForeignKey;
import org.jooq.TableField;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.Internal;

/**
 * Every key factory call below is handed a raw TableField[] array with no type arguments, and the
 * unchecked and rawtypes suppressions silence the warnings those arrays raise. Removing the
 * annotation would bring back a warning on each declaration but would not change behaviour. The
 * class declares only static fields, with no methods or instance state, so callers reach the
 * constants through the class name and never construct it. Each constant is written once, in
 * declaration order, when the class is first initialised.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes", "this-escape"})
public class Keys {

    // -------------------------------------------------------------------------
    // UNIQUE and PRIMARY KEY definitions
    // -------------------------------------------------------------------------

    public static final UniqueKey<AcronymIgnoreRecord> WORKSPACE_ID_PKEY = Internal.createUniqueKey(AcronymIgnore.ACRONYM_IGNORE, DSL.name("workspace_id_pkey"), new TableField[] { AcronymIgnore.ACRONYM_IGNORE.WORKSPACE_ID }, true);
    // A unique key takes its arguments in this order: the table singleton the key sits on, the
    // constraint's database name, the covered columns in constraint order, and the closing flag.
    // Three foreign keys below name this key as their target. They come from comment_target,
    // misc_analysis_acronym and proposal_acronym, and each matches on ACRONYM_REPORT.ID. One
    // acronym report can therefore be linked from several places at once. It is the parent row in
    // each of those links, so it has to be written before any of them.
    public static final UniqueKey<AcronymReportRecord> ACRONYM_REPORT_PKEY = Internal.createUniqueKey(AcronymReport.ACRONYM_REPORT, DSL.name("acronym_report_pkey"), new TableField[] { AcronymReport.ACRONYM_REPORT.ID }, true);
    // Activity log rows are identified by ID alone. The only declared link on this table runs
    // outward, from WORKSPACE_ID to workspaces. No foreign key in this class points back at
    // activity_log, so no other table's declared link depends on these rows. A join from the log
    // to its workspace has only one workspace key to choose from, so it is unambiguous.
    public static final UniqueKey<ActivityLogRecord> ACTIVITY_LOG_PKEY = Internal.createUniqueKey(ActivityLog.ACTIVITY_LOG, DSL.name("activity_log_pkey"), new TableField[] { ActivityLog.ACTIVITY_LOG.ID }, true);
    // ADDIN_SHAREPOINT_TOKEN.ADDIN_REFRESH_TOKEN_ID targets this key, so a sharepoint token row
    // can only name a refresh token ID that exists here. The refresh token itself points at users
    // through USER_NAME. Together these give a chain from sharepoint token to refresh token to
    // user, so rows have to be written in that order: user first, then refresh token, then
    // sharepoint token.
    public static final UniqueKey<AddinRefreshTokenRecord> ADDIN_REFRESH_TOKEN_PKEY = Internal.createUniqueKey(AddinRefreshToken.ADDIN_REFRESH_TOKEN, DSL.name("addin_refresh_token_pkey"), new TableField[] { AddinRefreshToken.ADDIN_REFRESH_TOKEN.ID }, true);
    // No foreign key in this class refers to this key, so the sharepoint token table sits at the
    // end of its links. It has two parents: its refresh token, reached by ID, and a user, reached
    // by USER_NAME. Both parent rows must exist before a row is inserted here. Nothing in these
    // keys requires the user name stored directly on the row to equal the one on its refresh
    // token.
    public static final UniqueKey<AddinSharepointTokenRecord> ADDIN_SHAREPOINT_TOKEN_PKEY = Internal.createUniqueKey(AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN, DSL.name("addin_sharepoint_token_pkey"), new TableField[] { AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN.ID }, true);
    // Four foreign keys target this key, from comment_target, misc_analysis_amendment,
    // opportunity_amendment and proposal_amendment. One amendment report row can be linked from
    // several of them at once, for example from both an opportunity and a comment target, and it
    // is the parent in each of those links. The three amendment link tables put
    // AMENDMENT_REPORT_ID second in their composite keys.
    public static final UniqueKey<AmendmentReportRecord> AMENDMENT_REPORT_PKEY = Internal.createUniqueKey(AmendmentReport.AMENDMENT_REPORT, DSL.name("amendment_report_pkey"), new TableField[] { AmendmentReport.AMENDMENT_REPORT.ID }, true);
    // WORKSPACE_ID is unique here and is also the column checked by the fk_workspace_id foreign
    // key, so each workspace has at most one authentication type row. For example, with a row for
    // workspace 7 stored, inserting a second row for workspace 7 breaks this constraint even
    // though the new row's ID differs. Changing a workspace's type therefore means updating its
    // existing row. A workspace with no row at all is allowed by these keys.
    public static final UniqueKey<AuthenticationTypeRecord> AUTHENTICATION_TYPE_WORKSPACE_ID_KEY = Internal.createUniqueKey(AuthenticationType.AUTHENTICATION_TYPE, DSL.name("authentication_type_workspace_id_key"), new TableField[] { AuthenticationType.AUTHENTICATION_TYPE.WORKSPACE_ID }, true);
    // The surrogate key of authentication_type. Its constraint name, pk_id, names no table, so the
    // Java constant doesn't either. What ties the key to its table is the record type in the
    // generic parameter, AuthenticationTypeRecord. No foreign key in this class targets this key,
    // so other tables do not refer to authentication types by ID.
    public static final UniqueKey<AuthenticationTypeRecord> PK_ID = Internal.createUniqueKey(AuthenticationType.AUTHENTICATION_TYPE, DSL.name("pk_id"), new TableField[] { AuthenticationType.AUTHENTICATION_TYPE.ID }, true);
    // Cells have their own ID key, but no foreign key in this class points at a cell; the one
    // declared link from cells runs outward to documents through DOC_ID. These are the cells of
    // the DOCUMENTS table. They are separate from NEXTGEN_DOCUMENT_CELL and SHREDDING_REPORT_CELL,
    // which have their own keys and different parents.
    public static final UniqueKey<CellsRecord> CELLS_PKEY = Internal.createUniqueKey(Cells.CELLS, DSL.name("cells_pkey"), new TableField[] { Cells.CELLS.ID }, true);
    // The surrogate key, which uses the shorter _pk suffix. CLOUD_LICENSES_WORKSPACE_ID below adds
    // a second unique key on WORKSPACE_ID. A license row can therefore be found either by ID or by
    // workspace, and either lookup returns at most one row.
    public static final UniqueKey<CloudLicensesRecord> CLOUD_LICENSES_PK = Internal.createUniqueKey(CloudLicenses.CLOUD_LICENSES, DSL.name("cloud_licenses_pk"), new TableField[] { CloudLicenses.CLOUD_LICENSES.ID }, true);
    // WORKSPACE_ID is unique here, and it is the same column the workspaces_fk foreign key checks
    // against WORKSPACES.ID. So a workspace holds at most one cloud license row, and that
    // workspace must exist. For example, licensing workspace 3 a second time has to update its
    // row, because inserting another row with WORKSPACE_ID 3 collides here. The constraint name is
    // just the table plus the column name, with no _key or _unique suffix.
    public static final UniqueKey<CloudLicensesRecord> CLOUD_LICENSES_WORKSPACE_ID = Internal.createUniqueKey(CloudLicenses.CLOUD_LICENSES, DSL.name("cloud_licenses_workspace_id"), new TableField[] { CloudLicenses.CLOUD_LICENSES.WORKSPACE_ID }, true);
    // Parent key for three links: collection_categories_collection, collection_documents and
    // collection_share, each matching on COLLECTION.ID. A collection's owner is held in
    // WORKSPACE_USER_ID, which collection_owner_user_fk checks against memberships rather than
    // users. Ownership is therefore tied to one workspace membership, not to a user across
    // workspaces.
    public static final UniqueKey<CollectionRecord> COLLECTION_PKEY = Internal.createUniqueKey(Collection.COLLECTION, DSL.name("collection_pkey"), new TableField[] { Collection.COLLECTION.ID }, true);
    // Collection categories are scoped to a workspace by their own foreign key, and they reach
    // collections only through the link table keyed next. This table's only unique key is ID, so
    // two category rows are told apart by ID alone and nothing here stops otherwise identical
    // rows.
    public static final UniqueKey<CollectionCategoriesRecord> COLLECTION_CATEGORIES_PKEY = Internal.createUniqueKey(CollectionCategories.COLLECTION_CATEGORIES, DSL.name("collection_categories_pkey"), new TableField[] { CollectionCategories.COLLECTION_CATEGORIES.ID }, true);
    // A composite key with COLLECTION_ID first and COLLECTION_CATEGORIES_ID second, so a
    // collection can be filed in a given category only once. Putting collection 5 into category 9
    // twice fails on the pair (5, 9), while putting it into categories 9 and 10 gives two rows.
    // Both columns are also foreign keys, so each half must name an existing row. Values for a
    // lookup by this key go in this column order.
    public static final UniqueKey<CollectionCategoriesCollectionRecord> COLLECTION_COLLECTION_CATEGORIES_PKEY = Internal.createUniqueKey(CollectionCategoriesCollection.COLLECTION_CATEGORIES_COLLECTION, DSL.name("collection_collection_categories_pkey"), new TableField[] { CollectionCategoriesCollection.COLLECTION_CATEGORIES_COLLECTION.COLLECTION_ID, CollectionCategoriesCollection.COLLECTION_CATEGORIES_COLLECTION.COLLECTION_CATEGORIES_ID }, true);
    // Collections hold RAG documents, not nextgen documents: the second column is RAG_DOCUMENT_ID,
    // and its foreign key targets RAG_DOCUMENT_PKEY. The pair lets each document appear in a given
    // collection only once. The same document may still sit in many collections, one row for each.
    public static final UniqueKey<CollectionDocumentsRecord> COLLECTION_DOCUMENTS_PKEY = Internal.createUniqueKey(CollectionDocuments.COLLECTION_DOCUMENTS, DSL.name("collection_documents_pkey"), new TableField[] { CollectionDocuments.COLLECTION_DOCUMENTS.COLLECTION_ID, CollectionDocuments.COLLECTION_DOCUMENTS.RAG_DOCUMENT_ID }, true);
    // Share rows get their own surrogate ID, and UNIQUE_USER_SHARE, declared next, holds the
    // business rule on a column pair. Because the table has two unique keys, an insert can
    // conflict on either one: a repeated ID, or a repeated collection and recipient.
    public static final UniqueKey<CollectionShareRecord> COLLECTION_SHARE_PKEY = Internal.createUniqueKey(CollectionShare.COLLECTION_SHARE, DSL.name("collection_share_pkey"), new TableField[] { CollectionShare.COLLECTION_SHARE.ID }, true);
    // One share per collection per recipient membership. Sharing collection 3 with membership 12 a
    // second time collides on (3, 12), even when SHARED_BY_WORKSPACE_USER_ID differs, because that
    // column is outside the key. A re-share by someone else therefore has to update the existing
    // row. An upsert keyed on these two columns matches this rule; one keyed on ID alone would
    // still run into this constraint.
    public static final UniqueKey<CollectionShareRecord> UNIQUE_USER_SHARE = Internal.createUniqueKey(CollectionShare.COLLECTION_SHARE, DSL.name("unique_user_share"), new TableField[] { CollectionShare.COLLECTION_SHARE.COLLECTION_ID, CollectionShare.COLLECTION_SHARE.SHARED_WITH_WORKSPACE_USER_ID }, true);
    // Two foreign keys target this key: COMMENT.PARENT_ID, which lets comments form reply trees
    // inside the same table, and COMMENT_MENTION.COMMENT_ID. Because the parent key is on the same
    // table, a reply can only be inserted after the comment it names exists. A comment that still
    // has replies or mentions is the parent row of those links.
    public static final UniqueKey<CommentRecord> COMMENT_PKEY = Internal.createUniqueKey(Comment.COMMENT, DSL.name("comment_pkey"), new TableField[] { Comment.COMMENT.ID }, true);
    // Keyed on the comment plus MENTIONED_USER_NAME, so naming the same user twice in one comment
    // stores only one row: every mention of name x in comment 40 reduces to the single key (40,
    // x). No foreign key in this class ties MENTIONED_USER_NAME to users. The keys therefore check
    // that the comment exists but not that the name does.
    public static final UniqueKey<CommentMentionRecord> COMMENT_MENTION_PKEY = Internal.createUniqueKey(CommentMention.COMMENT_MENTION, DSL.name("comment_mention_pkey"), new TableField[] { CommentMention.COMMENT_MENTION.COMMENT_ID, CommentMention.COMMENT_MENTION.MENTIONED_USER_NAME }, true);
    // Comments refer to this key through TARGET_ID. The target row in turn has five foreign keys,
    // pointing at an acronym report, an amendment report, a shredding report, an outline item and
    // its workspace. Several comments can share one target row, so many comments on the same item
    // can hang off a single target.
    public static final UniqueKey<CommentTargetRecord> COMMENT_TARGET_PKEY = Internal.createUniqueKey(CommentTarget.COMMENT_TARGET, DSL.name("comment_target_pkey"), new TableField[] { CommentTarget.COMMENT_TARGET.ID }, true);
    // Parent key for the contract table's own PARENT_ID and for the category, sam_gov details,
    // docs, opportunity, owners and proposal links. Because PARENT_ID targets this same key,
    // contracts form a tree. For example, a child contract with PARENT_ID 10 can only be stored
    // once contract 10 exists, so bulk loads must write parents before children.
    public static final UniqueKey<ContractRecord> CONTRACT_PKEY = Internal.createUniqueKey(Contract.CONTRACT, DSL.name("contract_pkey"), new TableField[] { Contract.CONTRACT.ID }, true);
    // Archive statuses are rows of their own table, each linked to a workspace, and
    // CONTRACT.ARCHIVE_STATUS_ID points at this key. Opportunities, proposals and misc analyses
    // each use the same arrangement with their own separate status tables. A status row therefore
    // belongs to one entity kind, and these keys do not let one kind point at another kind's
    // statuses.
    public static final UniqueKey<ContractArchiveStatusesRecord> CONTRACT_ARCHIVE_STATUSES_PKEY = Internal.createUniqueKey(ContractArchiveStatuses.CONTRACT_ARCHIVE_STATUSES, DSL.name("contract_archive_statuses_pkey"), new TableField[] { ContractArchiveStatuses.CONTRACT_ARCHIVE_STATUSES.ID }, true);
    public static final UniqueKey<ContractCategoriesRecord> CONTRACT_CATEGORIES_PKEY = Internal.createUniqueKey(ContractCategories.CONTRACT_CATEGORIES, DSL.name("contract_categories_pkey"), new TableField[] { ContractCategories.CONTRACT_CATEGORIES.ID }, true);
    // Contract first, category second. Each contract sits in a given category only once, and
    // values for a lookup by this key go in (CONTRACT_ID, CONTRACT_CATEGORIES_ID) order. Both
    // columns are foreign keys, so each half must name an existing contract or category when the
    // row is written.
    public static final UniqueKey<ContractCategoriesContractRecord> CONTRACT_CONTRACT_CATEGORIES_PKEY = Internal.createUniqueKey(ContractCategoriesContract.CONTRACT_CATEGORIES_CONTRACT, DSL.name("contract_contract_categories_pkey"), new TableField[] { ContractCategoriesContract.CONTRACT_CATEGORIES_CONTRACT.CONTRACT_ID, ContractCategoriesContract.CONTRACT_CATEGORIES_CONTRACT.CONTRACT_CATEGORIES_ID }, true);
    // Keyed on its own ID. The row reaches its contract through CONTRACT_ID, but no unique key in
    // this class covers CONTRACT_ID. The keys shown here therefore do not limit a contract to one
    // sam_gov details row, and code that reads exactly one row per contract cannot rely on them
    // for that.
    public static final UniqueKey<ContractDetailsSamGovRecord> CONTRACT_DETAILS_SAM_GOV_PKEY = Internal.createUniqueKey(ContractDetailsSamGov.CONTRACT_DETAILS_SAM_GOV, DSL.name("contract_details_sam_gov_pkey"), new TableField[] { ContractDetailsSamGov.CONTRACT_DETAILS_SAM_GOV.ID }, true);
    // This key and CONTRACT_DOCS_PKEY, declared next, cover the same (CONTRACT_ID,
    // NEXTGEN_DOCUMENT_ID) pair in the same order, so they accept and reject exactly the same
    // rows. A nextgen document can be attached to a given contract only once. Attaching document
    // 20 to contract 4 twice collides on (4, 20), whichever of the two names the database reports.
    public static final UniqueKey<ContractDocsRecord> CONTRACT_DOCS_CONTRACT_ID_NEXTGEN_DOCUMENT_ID_KEY = Internal.createUniqueKey(ContractDocs.CONTRACT_DOCS, DSL.name("contract_docs_contract_id_nextgen_document_id_key"), new TableField[] { ContractDocs.CONTRACT_DOCS.CONTRACT_ID, ContractDocs.CONTRACT_DOCS.NEXTGEN_DOCUMENT_ID }, true);
    public static final UniqueKey<ContractDocsRecord> CONTRACT_DOCS_PKEY = Internal.createUniqueKey(ContractDocs.CONTRACT_DOCS, DSL.name("contract_docs_pkey"), new TableField[] { ContractDocs.CONTRACT_DOCS.CONTRACT_ID, ContractDocs.CONTRACT_DOCS.NEXTGEN_DOCUMENT_ID }, true);
    // The pair starts with OPPORTUNITY_ID and then CONTRACT_ID, the reverse of the contract-first
    // order in the category and docs link tables. Code that builds key values for this table has
    // to follow this order. Otherwise a lookup meant for contract 4 and opportunity 9 would search
    // for (4, 9) instead of (9, 4).
    public static final UniqueKey<ContractOpportunityRecord> CONTRACT_OPPORTUNITY_PKEY = Internal.createUniqueKey(ContractOpportunity.CONTRACT_OPPORTUNITY, DSL.name("contract_opportunity_pkey"), new TableField[] { ContractOpportunity.CONTRACT_OPPORTUNITY.OPPORTUNITY_ID, ContractOpportunity.CONTRACT_OPPORTUNITY.CONTRACT_ID }, true);
    // One owner row per contract per membership. ASSIGNED_BY is outside the key, so assigning the
    // same member again, even by a different person, collides with the existing row instead of
    // adding a second one; recording a new assigner means updating that row. The opportunity,
    // proposal, misc analysis and outline item owner tables follow the same pattern.
    public static final UniqueKey<ContractOwnersRecord> CONTRACT_OWNERS_PKEY = Internal.createUniqueKey(ContractOwners.CONTRACT_OWNERS, DSL.name("contract_owners_pkey"), new TableField[] { ContractOwners.CONTRACT_OWNERS.CONTRACT_ID, ContractOwners.CONTRACT_OWNERS.WORKSPACE_USER_ID }, true);
    // Proposal first, contract second. This matches the order of the contract_opportunity link,
    // not the contract-first order of the docs and category links. A proposal can be linked to a
    // given contract only once.
    public static final UniqueKey<ContractProposalRecord> CONTRACT_PROPOSAL_PKEY = Internal.createUniqueKey(ContractProposal.CONTRACT_PROPOSAL, DSL.name("contract_proposal_pkey"), new TableField[] { ContractProposal.CONTRACT_PROPOSAL.PROPOSAL_ID, ContractProposal.CONTRACT_PROPOSAL.CONTRACT_ID }, true);
    public static final UniqueKey<ContractVehiclePatternRecord> CONTRACT_VEHICLE_PATTERN_PKEY = Internal.createUniqueKey(ContractVehiclePattern.CONTRACT_VEHICLE_PATTERN, DSL.name("contract_vehicle_pattern_pkey"), new TableField[] { ContractVehiclePattern.CONTRACT_VEHICLE_PATTERN.ID }, true);
    // PREFIX is unique across the whole table. The key has no workspace column and the table has
    // no foreign key in this class, so a prefix can be defined only once for all workspaces.
    // Inserting a second pattern with an existing prefix fails here even when its ID differs.
    public static final UniqueKey<ContractVehiclePatternRecord> CONTRACT_VEHICLE_PATTERN_PREFIX_KEY = Internal.createUniqueKey(ContractVehiclePattern.CONTRACT_VEHICLE_PATTERN, DSL.name("contract_vehicle_pattern_prefix_key"), new TableField[] { ContractVehiclePattern.CONTRACT_VEHICLE_PATTERN.PREFIX }, true);
    // Both manual-details customer links target this key: OPPORTUNITY_DETAILS_MANUAL.CUSTOMER_ID
    // and PROPOSAL_DETAILS_MANUAL.CUSTOMER_ID. One customer row can therefore be named by manual
    // opportunity details and manual proposal details alike.
    public static final UniqueKey<CustomerRecord> CUSTOMER_PKEY = Internal.createUniqueKey(Customer.CUSTOMER, DSL.name("customer_pkey"), new TableField[] { Customer.CUSTOMER.ID }, true);
    // Names are unique within a workspace, not globally. Workspaces 1 and 2 can each hold a
    // customer with the same name, but workspace 1 cannot hold two. WORKSPACE_ID comes first in
    // the column list, so a lookup by this key supplies the workspace and then the name. An upsert
    // by name must include the workspace to hit this constraint.
    public static final UniqueKey<CustomerRecord> CUSTOMER_WORKSPACE_NAME_UNIQUE = Internal.createUniqueKey(Customer.CUSTOMER, DSL.name("customer_workspace_name_unique"), new TableField[] { Customer.CUSTOMER.WORKSPACE_ID, Customer.CUSTOMER.NAME }, true);
    // Parent key for the dictionary types link and for shredding reports, both of which name a
    // dictionary by DICTIONARY_ID. A dictionary is therefore the parent row of every shredding
    // report that uses it.
    public static final UniqueKey<DictionaryRecord> DICTIONARY_PKEY = Internal.createUniqueKey(Dictionary.DICTIONARY, DSL.name("dictionary_pkey"), new TableField[] { Dictionary.DICTIONARY.ID }, true);
    // Dictionaries follow the same per-workspace naming rule as customers, on (WORKSPACE_ID,
    // NAME), so a dictionary name can repeat only across workspaces. Shredding reports and the
    // dictionary types link reach dictionaries by ID through DICTIONARY_PKEY, so renaming a
    // dictionary leaves those links intact.
    public static final UniqueKey<DictionaryRecord> DICTIONARY_WORKSPACE_NAME_KEY = Internal.createUniqueKey(Dictionary.DICTIONARY, DSL.name("dictionary_workspace_name_key"), new TableField[] { Dictionary.DICTIONARY.WORKSPACE_ID, Dictionary.DICTIONARY.NAME }, true);
    // Dictionary types are scoped to a workspace by their own foreign key, and they reach
    // dictionaries only through the link table keyed next.
    public static final UniqueKey<DictionaryTypesRecord> DICTIONARY_TYPES_PKEY = Internal.createUniqueKey(DictionaryTypes.DICTIONARY_TYPES, DSL.name("dictionary_types_pkey"), new TableField[] { DictionaryTypes.DICTIONARY_TYPES.ID }, true);
    // Dictionary first, type second, so a dictionary carries a given type only once. Each side
    // references a table that has its own workspace foreign key. No key here checks that a
    // dictionary and the type linked to it belong to the same workspace.
    public static final UniqueKey<DictionaryTypesDictionaryRecord> DICTIONARY_TYPES_DICTIONARY_PKEY = Internal.createUniqueKey(DictionaryTypesDictionary.DICTIONARY_TYPES_DICTIONARY, DSL.name("dictionary_types_dictionary_pkey"), new TableField[] { DictionaryTypesDictionary.DICTIONARY_TYPES_DICTIONARY.DICTIONARY_ID, DictionaryTypesDictionary.DICTIONARY_TYPES_DICTIONARY.DICTIONARY_TYPES_ID }, true);
    // The workspace ID is the whole primary key here and is also the column of the workspace
    // foreign key. The table therefore holds at most one row per workspace, and that row has no
    // separate ID. acronym_ignore, notification_settings, readability_configuration and the three
    // organisation tables have the same shape. In each of them, a second insert for the same
    // workspace collides, so changes have to update the existing row.
    public static final UniqueKey<DiscoveryIgnoreRecord> DISCOVERY_IGNORE_PKEY = Internal.createUniqueKey(DiscoveryIgnore.DISCOVERY_IGNORE, DSL.name("discovery_ignore_pkey"), new TableField[] { DiscoveryIgnore.DISCOVERY_IGNORE.WORKSPACE_ID }, true);
    // Parent key for document_queue_status rows and file_upload rows. A queue row itself points
    // outward to a document, a folder, a nextgen document and a workspace. In the declared links
    // it therefore sits between the document tables and the upload tables.
    public static final UniqueKey<DocumentQueueRecord> DOCUMENT_QUEUE_PKEY = Internal.createUniqueKey(DocumentQueue.DOCUMENT_QUEUE, DSL.name("document_queue_pkey"), new TableField[] { DocumentQueue.DOCUMENT_QUEUE.ID }, true);
    // Queue status rows have their own ID, and DOCUMENT_QUEUE_ID is only a foreign key. The keys
    // therefore allow several status rows for one queue entry.
    public static final UniqueKey<DocumentQueueStatusRecord> DOCUMENT_QUEUE_STATUS_PKEY = Internal.createUniqueKey(DocumentQueueStatus.DOCUMENT_QUEUE_STATUS, DSL.name("document_queue_status_pkey"), new TableField[] { DocumentQueueStatus.DOCUMENT_QUEUE_STATUS.ID }, true);
    // The whitelist's key is its own ID, and DOCUMENT_ID is only a foreign key to the DOCUMENTS
    // table, so the keys here allow more than one whitelist row per document. The whitelist links
    // to DOCUMENTS, not to nextgen documents.
    public static final UniqueKey<DocumentReadabilityWhitelistRecord> DOCUMENT_READABILITY_WHITELIST_PKEY = Internal.createUniqueKey(DocumentReadabilityWhitelist.DOCUMENT_READABILITY_WHITELIST, DSL.name("document_readability_whitelist_pkey"), new TableField[] { DocumentReadabilityWhitelist.DOCUMENT_READABILITY_WHITELIST.ID }, true);
    // Template names are unique within a workspace and may repeat across workspaces. The pair is
    // (WORKSPACE_ID, NAME), workspace first. The table also keeps its surrogate ID as a second
    // key, declared next, so a template can be found either by ID or by workspace and name.
    public static final UniqueKey<DocumentTemplateRecord> DOCUMENT_TEMPLATE_NAME_WORKSPACE_UNIQUE = Internal.createUniqueKey(DocumentTemplate.DOCUMENT_TEMPLATE, DSL.name("document_template_name_workspace_unique"), new TableField[] { DocumentTemplate.DOCUMENT_TEMPLATE.WORKSPACE_ID, DocumentTemplate.DOCUMENT_TEMPLATE.NAME }, true);
    // The surrogate key of document_template. No foreign key in this class targets it, so
    // templates have no children and hang only under their workspace.
    public static final UniqueKey<DocumentTemplateRecord> DOCUMENT_TEMPLATE_PKEY = Internal.createUniqueKey(DocumentTemplate.DOCUMENT_TEMPLATE, DSL.name("document_template_pkey"), new TableField[] { DocumentTemplate.DOCUMENT_TEMPLATE.ID }, true);
    public static final UniqueKey<DocumentTypeRecord> DOCUMENT_TYPE_PKEY = Internal.createUniqueKey(DocumentType.DOCUMENT_TYPE, DSL.name("document_type_pkey"), new TableField[] { DocumentType.DOCUMENT_TYPE.ID }, true);
    // This constraint is named with the suffix "_pk" rather than "_pkey". Cells rows refer to it
    // through CELLS.DOC_ID.
    // Static finals are set in textual order. Every unique key must be declared above the foreign
    // keys that pass it as the referenced key, or those foreign keys would read null when this
    // class initialises. The closing true on each key marks it as enforced by the database. This
    // constraint uses the _pk suffix rather than _pkey, so do not normalise these names.
    public static final UniqueKey<DocumentsRecord> DOCUMENTS_PK = Internal.createUniqueKey(Documents.DOCUMENTS, DSL.name("documents_pk"), new TableField[] { Documents.DOCUMENTS.ID }, true);
    // Keyed on ID, with a workspace foreign key but no unique key on WORKSPACE_ID. Unlike
    // authentication_type and cloud_licenses, the keys in this class therefore do not cap settings
    // rows per workspace. find_a_tender_settings, sam_gov_settings, sharepoint_settings and
    // system_ai_settings have the same shape. Code that reads one settings row per workspace
    // cannot rely on a key to guarantee there is only one.
    public static final UniqueKey<EbuySettingsRecord> EBUY_SETTINGS_PKEY = Internal.createUniqueKey(EbuySettings.EBUY_SETTINGS, DSL.name("ebuy_settings_pkey"), new TableField[] { EbuySettings.EBUY_SETTINGS.ID }, true);
    public static final UniqueKey<EntityAssignmentRecord> ENTITY_ASSIGNMENT_PKEY = Internal.createUniqueKey(EntityAssignment.ENTITY_ASSIGNMENT, DSL.name("entity_assignment_pkey"), new TableField[] { EntityAssignment.ENTITY_ASSIGNMENT.ID }, true);
    // One assignment per entity per user, on (ENTITY_TYPE, ENTITY_ID, USER_ID). ENTITY_ID has no
    // foreign key in this class, so the keys check neither that the entity exists nor that its
    // type matches a table. For example, assigning membership 4 to type A, ID 10 twice collides,
    // while the same ID 10 under type B is a separate assignment.
    public static final UniqueKey<EntityAssignmentRecord> ENTITY_ASSIGNMENT_UNIQUE = Internal.createUniqueKey(EntityAssignment.ENTITY_ASSIGNMENT, DSL.name("entity_assignment_unique"), new TableField[] { EntityAssignment.ENTITY_ASSIGNMENT.ENTITY_TYPE, EntityAssignment.ENTITY_ASSIGNMENT.ENTITY_ID, EntityAssignment.ENTITY_ASSIGNMENT.USER_ID }, true);
    // Overrides are keyed by PUBLIC_NAME itself, so a name has at most one override row, and an
    // upsert on that column replaces it. No foreign key in this class involves this table.
    public static final UniqueKey<FeatureFlagOverridesRecord> FEATURE_FLAG_OVERRIDES_PKEY = Internal.createUniqueKey(FeatureFlagOverrides.FEATURE_FLAG_OVERRIDES, DSL.name("feature_flag_overrides_pkey"), new TableField[] { FeatureFlagOverrides.FEATURE_FLAG_OVERRIDES.PUBLIC_NAME }, true);
    // Parent key for file_upload_chunk.FILE_UPLOAD_ID. Each upload row in turn links to a document
    // queue entry and, through RAG_ID, to a RAG document. Chunks, uploads and their targets
    // therefore form a chain of declared links.
    public static final UniqueKey<FileUploadRecord> FILE_UPLOAD_PKEY = Internal.createUniqueKey(FileUpload.FILE_UPLOAD, DSL.name("file_upload_pkey"), new TableField[] { FileUpload.FILE_UPLOAD.ID }, true);
    // Chunks are keyed by their own ID only, so nothing in this class makes any other combination
    // of chunk columns unique within an upload.
    public static final UniqueKey<FileUploadChunkRecord> FILE_UPLOAD_CHUNK_PKEY = Internal.createUniqueKey(FileUploadChunk.FILE_UPLOAD_CHUNK, DSL.name("file_upload_chunk_pkey"), new TableField[] { FileUploadChunk.FILE_UPLOAD_CHUNK.ID }, true);
    // Filters link to users by USER_NAME and to workspaces by WORKSPACE_ID through two foreign
    // keys below, but the key itself is only ID. The same user can therefore hold several filters
    // in the same workspace.
    public static final UniqueKey<FilterRecord> FILTER_PKEY = Internal.createUniqueKey(Filter.FILTER, DSL.name("filter_pkey"), new TableField[] { Filter.FILTER.ID }, true);
    // Keyed on ID, with a workspace foreign key and no unique key on WORKSPACE_ID, the same shape
    // as ebuy_settings above.
    public static final UniqueKey<FindATenderSettingsRecord> FIND_A_TENDER_SETTINGS_PKEY = Internal.createUniqueKey(FindATenderSettings.FIND_A_TENDER_SETTINGS, DSL.name("find_a_tender_settings_pkey"), new TableField[] { FindATenderSettings.FIND_A_TENDER_SETTINGS.ID }, true);
    // Uses the _pk suffix. Parent key for documents, for document queue rows and for the folder
    // tree's own PARENT_ID link. A subfolder can only be written after its parent folder, and
    // documents and queue rows can only name folders that exist.
    public static final UniqueKey<FoldersRecord> FOLDERS_PK = Internal.createUniqueKey(Folders.FOLDERS, DSL.name("folders_pk"), new TableField[] { Folders.FOLDERS.ID }, true);
    // No foreign key in this class starts from or points at inbound_email_settings. Its rows are
    // not tied to workspaces or users by any declared key, and jOOQ has no link from this table to
    // follow.
    public static final UniqueKey<InboundEmailSettingsRecord> INBOUND_EMAIL_SETTINGS_PKEY = Internal.createUniqueKey(InboundEmailSettings.INBOUND_EMAIL_SETTINGS, DSL.name("inbound_email_settings_pkey"), new TableField[] { InboundEmailSettings.INBOUND_EMAIL_SETTINGS.ID }, true);
    // Parent key for kanban columns through BOARD_ID. Columns in turn are parents of stage
    // questions and of opportunity and proposal positions, so this key is the root of the kanban
    // link chain.
    public static final UniqueKey<KanbanBoardsRecord> KANBAN_BOARDS_PKEY = Internal.createUniqueKey(KanbanBoards.KANBAN_BOARDS, DSL.name("kanban_boards_pkey"), new TableField[] { KanbanBoards.KANBAN_BOARDS.ID }, true);
    // One board per workspace per BOARD_TYPE. Creating a second board of the same type for
    // workspace 2 collides on (2, type), while a board of another type for workspace 2 is allowed.
    // Code that needs a workspace's board of a given type can fetch it by this pair.
    public static final UniqueKey<KanbanBoardsRecord> UQ_KANBAN_BOARDS_WORKSPACE_TYPE = Internal.createUniqueKey(KanbanBoards.KANBAN_BOARDS, DSL.name("uq_kanban_boards_workspace_type"), new TableField[] { KanbanBoards.KANBAN_BOARDS.WORKSPACE_ID, KanbanBoards.KANBAN_BOARDS.BOARD_TYPE }, true);
    // Positions are unique within a board, not across boards. A reorder that gives one column a
    // position still held by another column on the same board conflicts with this key. So moving
    // column A from position 3 to 1 has to free or shift position 1 first, rather than write 1
    // while it is taken.
    public static final UniqueKey<KanbanColumnsRecord> KANBAN_COLUMNS_BOARD_ID_POSITION_KEY = Internal.createUniqueKey(KanbanColumns.KANBAN_COLUMNS, DSL.name("kanban_columns_board_id_position_key"), new TableField[] { KanbanColumns.KANBAN_COLUMNS.BOARD_ID, KanbanColumns.KANBAN_COLUMNS.POSITION }, true);
    // Parent key for stage questions and for opportunity and proposal kanban positions, each
    // matching KANBAN_COLUMNS.ID through a COLUMN_ID column.
    public static final UniqueKey<KanbanColumnsRecord> KANBAN_COLUMNS_PKEY = Internal.createUniqueKey(KanbanColumns.KANBAN_COLUMNS, DSL.name("kanban_columns_pkey"), new TableField[] { KanbanColumns.KANBAN_COLUMNS.ID }, true);
    // Gate responses point at a stage move through MOVE_ID, and nothing in this class points at a
    // response, so responses are leaf rows under their move.
    public static final UniqueKey<KanbanGateResponseRecord> KANBAN_GATE_RESPONSE_PKEY = Internal.createUniqueKey(KanbanGateResponse.KANBAN_GATE_RESPONSE, DSL.name("kanban_gate_response_pkey"), new TableField[] { KanbanGateResponse.KANBAN_GATE_RESPONSE.ID }, true);
    // Parent key for gate responses. The move row has a workspace foreign key but no declared link
    // in this class to a board, a column or a moved entity. Any such values it stores are not
    // checked by a key here.
    public static final UniqueKey<KanbanStageMoveRecord> KANBAN_STAGE_MOVE_PKEY = Internal.createUniqueKey(KanbanStageMove.KANBAN_STAGE_MOVE, DSL.name("kanban_stage_move_pkey"), new TableField[] { KanbanStageMove.KANBAN_STAGE_MOVE.ID }, true);
    // Questions are ordered per column: (COLUMN_ID, POSITION) is unique. Two questions on column 6
    // cannot both sit at position 2, while position 2 on column 7 is a separate slot. Reordering
    // questions follows the same free-the-slot-first rule as board columns.
    public static final UniqueKey<KanbanStageQuestionRecord> KANBAN_STAGE_QUESTION_COLUMN_ID_POSITION_KEY = Internal.createUniqueKey(KanbanStageQuestion.KANBAN_STAGE_QUESTION, DSL.name("kanban_stage_question_column_id_position_key"), new TableField[] { KanbanStageQuestion.KANBAN_STAGE_QUESTION.COLUMN_ID, KanbanStageQuestion.KANBAN_STAGE_QUESTION.POSITION }, true);
    public static final UniqueKey<KanbanStageQuestionRecord> KANBAN_STAGE_QUESTION_PKEY = Internal.createUniqueKey(KanbanStageQuestion.KANBAN_STAGE_QUESTION, DSL.name("kanban_stage_question_pkey"), new TableField[] { KanbanStageQuestion.KANBAN_STAGE_QUESTION.ID }, true);
    // A three-column key, so a flow setting is unique per provider, model and flow name. Its first
    // two columns also form the foreign key to llm_model_capability, so a setting can exist only
    // for a provider and model pair that already has a capability row. A pair with two flows has
    // two setting rows that share that pair.
    public static final UniqueKey<LlmFlowSettingRecord> LLM_FLOW_SETTING_PKEY = Internal.createUniqueKey(LlmFlowSetting.LLM_FLOW_SETTING, DSL.name("llm_flow_setting_pkey"), new TableField[] { LlmFlowSetting.LLM_FLOW_SETTING.PROVIDER, LlmFlowSetting.LLM_FLOW_SETTING.MODEL, LlmFlowSetting.LLM_FLOW_SETTING.FLOW_NAME }, true);
    // Keyed on (PROVIDER, MODEL) in that order. LLM_FLOW_SETTING_MODEL_FKEY pairs its own columns
    // against these by position, so the column order here and there has to agree.
    public static final UniqueKey<LlmModelCapabilityRecord> LLM_MODEL_CAPABILITY_PKEY = Internal.createUniqueKey(LlmModelCapability.LLM_MODEL_CAPABILITY, DSL.name("llm_model_capability_pkey"), new TableField[] { LlmModelCapability.LLM_MODEL_CAPABILITY.PROVIDER, LlmModelCapability.LLM_MODEL_CAPABILITY.MODEL }, true);
    // Macros are keyed by ID and linked to a workspace by workspace_id_fk. No other table refers
    // to them, so a macro has no children in this class.
    public static final UniqueKey<MacrosRecord> MACROS_PKEY = Internal.createUniqueKey(Macros.MACROS, DSL.name("macros_pkey"), new TableField[] { Macros.MACROS.ID }, true);
    // Audit rows are keyed by ID, and no foreign key in this class starts or ends here. These rows
    // are therefore not tied to users, workspaces or signing keys by any declared key.
    public static final UniqueKey<McpAuditRecord> MCP_AUDIT_PKEY = Internal.createUniqueKey(McpAudit.MCP_AUDIT, DSL.name("mcp_audit_pkey"), new TableField[] { McpAudit.MCP_AUDIT.ID }, true);
    // Signing keys are identified by KID rather than by a numeric ID. Each KID value is stored
    // only once, and a lookup by KID returns at most one row.
    public static final UniqueKey<McpSigningKeyRecord> MCP_SIGNING_KEY_PKEY = Internal.createUniqueKey(McpSigningKey.MCP_SIGNING_KEY, DSL.name("mcp_signing_key_pkey"), new TableField[] { McpSigningKey.MCP_SIGNING_KEY.KID }, true);
    // Parent key for the acronym, amendment, docs, owners and shredding link tables of misc
    // analysis. Each of those tables uses MISC_ANALYSIS_ID as the first column of its own
    // composite key, with the linked row's ID second.
    public static final UniqueKey<MiscAnalysisRecord> MISC_ANALYSIS_PKEY = Internal.createUniqueKey(MiscAnalysis.MISC_ANALYSIS, DSL.name("misc_analysis_pkey"), new TableField[] { MiscAnalysis.MISC_ANALYSIS.ID }, true);
    // Both columns are foreign keys, to the analysis and to the acronym report, and the pair stops
    // the same report being linked to one analysis twice. The amendment and shredding link tables
    // next to it apply the same rule to their report kinds.
    public static final UniqueKey<MiscAnalysisAcronymRecord> MISC_ANALYSIS_ACRONYM_PKEY = Internal.createUniqueKey(MiscAnalysisAcronym.MISC_ANALYSIS_ACRONYM, DSL.name("misc_analysis_acronym_pkey"), new TableField[] { MiscAnalysisAcronym.MISC_ANALYSIS_ACRONYM.MISC_ANALYSIS_ID, MiscAnalysisAcronym.MISC_ANALYSIS_ACRONYM.ACRONYM_REPORT_ID }, true);
    public static final UniqueKey<MiscAnalysisAmendmentRecord> MISC_ANALYSIS_AMENDMENT_PKEY = Internal.createUniqueKey(MiscAnalysisAmendment.MISC_ANALYSIS_AMENDMENT, DSL.name("misc_analysis_amendment_pkey"), new TableField[] { MiscAnalysisAmendment.MISC_ANALYSIS_AMENDMENT.MISC_ANALYSIS_ID, MiscAnalysisAmendment.MISC_ANALYSIS_AMENDMENT.AMENDMENT_REPORT_ID }, true);
    public static final UniqueKey<MiscAnalysisArchiveStatusesRecord> MISC_ANALYSIS_ARCHIVE_STATUSES_PKEY = Internal.createUniqueKey(MiscAnalysisArchiveStatuses.MISC_ANALYSIS_ARCHIVE_STATUSES, DSL.name("misc_analysis_archive_statuses_pkey"), new TableField[] { MiscAnalysisArchiveStatuses.MISC_ANALYSIS_ARCHIVE_STATUSES.ID }, true);
    // Links misc analyses to nextgen documents. The same document can belong to many analyses, but
    // only once to each: linking document 8 to analysis 3 twice collides on (3, 8).
    public static final UniqueKey<MiscAnalysisDocsRecord> MISC_ANALYSIS_DOCS_PKEY = Internal.createUniqueKey(MiscAnalysisDocs.MISC_ANALYSIS_DOCS, DSL.name("misc_analysis_docs_pkey"), new TableField[] { MiscAnalysisDocs.MISC_ANALYSIS_DOCS.MISC_ANALYSIS_ID, MiscAnalysisDocs.MISC_ANALYSIS_DOCS.NEXTGEN_DOCUMENT_ID }, true);
    // ASSIGNED_BY is not part of the key, so each member owns a given analysis at most once,
    // whoever assigned them.
    public static final UniqueKey<MiscAnalysisOwnersRecord> MISC_ANALYSIS_OWNERS_PKEY = Internal.createUniqueKey(MiscAnalysisOwners.MISC_ANALYSIS_OWNERS, DSL.name("misc_analysis_owners_pkey"), new TableField[] { MiscAnalysisOwners.MISC_ANALYSIS_OWNERS.MISC_ANALYSIS_ID, MiscAnalysisOwners.MISC_ANALYSIS_OWNERS.WORKSPACE_USER_ID }, true);
    // Joins shredding reports to misc analyses, analysis first and report second, with one row per
    // pair.
    public static final UniqueKey<MiscAnalysisShreddingRecord> MISC_ANALYSIS_SHREDDING_PKEY = Internal.createUniqueKey(MiscAnalysisShredding.MISC_ANALYSIS_SHREDDING, DSL.name("misc_analysis_shredding_pkey"), new TableField[] { MiscAnalysisShredding.MISC_ANALYSIS_SHREDDING.MISC_ANALYSIS_ID, MiscAnalysisShredding.MISC_ANALYSIS_SHREDDING.SHREDDING_REPORT_ID }, true);
    // The most referenced document key in this class. Over twenty foreign keys target
    // NEXTGEN_DOCUMENT.ID, from reports, versions, paragraphs, cells, images, presence rows,
    // outlines, analyses and entity link tables. The DOCUMENTS table has its own separate key,
    // DOCUMENTS_PK, with a different set of children. DOCUMENT_QUEUE is the only table that links
    // to both.
    public static final UniqueKey<NextgenDocumentRecord> NEXTGEN_DOCUMENT_PKEY = Internal.createUniqueKey(NextgenDocument.NEXTGEN_DOCUMENT, DSL.name("nextgen_document_pkey"), new TableField[] { NextgenDocument.NEXTGEN_DOCUMENT.ID }, true);
    // Cells of nextgen documents, separate from the CELLS table. They link to
    // NEXTGEN_DOCUMENT_PKEY through NEXTGEN_DOCUMENT_ID, and nothing in this class points at a
    // nextgen cell.
    public static final UniqueKey<NextgenDocumentCellRecord> NEXTGEN_DOCUMENT_CELL_PKEY = Internal.createUniqueKey(NextgenDocumentCell.NEXTGEN_DOCUMENT_CELL, DSL.name("nextgen_document_cell_pkey"), new TableField[] { NextgenDocumentCell.NEXTGEN_DOCUMENT_CELL.ID }, true);
    // One presence row per document, user name and instance. The same user editing document 8 from
    // two instances holds two rows, (8, name, i1) and (8, name, i2), while a repeat from the same
    // instance collides and has to update its row. USERNAME has no foreign key to users in this
    // class.
    public static final UniqueKey<NextgenDocumentEditingPresenceRecord> NEXTGEN_DOCUMENT_EDITING_PRESENCE_PKEY = Internal.createUniqueKey(NextgenDocumentEditingPresence.NEXTGEN_DOCUMENT_EDITING_PRESENCE, DSL.name("nextgen_document_editing_presence_pkey"), new TableField[] { NextgenDocumentEditingPresence.NEXTGEN_DOCUMENT_EDITING_PRESENCE.DOC_ID, NextgenDocumentEditingPresence.NEXTGEN_DOCUMENT_EDITING_PRESENCE.USERNAME, NextgenDocumentEditingPresence.NEXTGEN_DOCUMENT_EDITING_PRESENCE.INSTANCE_ID }, true);
    // Images belong to a nextgen document through DOC_ID and have no children in this class.
    public static final UniqueKey<NextgenDocumentImageRecord> NEXTGEN_DOCUMENT_IMAGE_PKEY = Internal.createUniqueKey(NextgenDocumentImage.NEXTGEN_DOCUMENT_IMAGE, DSL.name("nextgen_document_image_pkey"), new TableField[] { NextgenDocumentImage.NEXTGEN_DOCUMENT_IMAGE.ID }, true);
    // Contract hits in the TA tables point at this key through CONTRACT_PARAGRAPH_ID, so a hit can
    // name one exact paragraph rather than only its document.
    public static final UniqueKey<NextgenDocumentParagraphRecord> NEXTGEN_DOCUMENT_PARAGRAPH_PKEY = Internal.createUniqueKey(NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH, DSL.name("nextgen_document_paragraph_pkey"), new TableField[] { NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH.ID }, true);
    // Version numbers are unique per document. Document 8 can have versions 1, 2 and 3, each once,
    // and writing a second version 2 for document 8 fails. If two writers work out the same next
    // number for one document, the second insert fails on this key.
    public static final UniqueKey<NextgenDocumentVersionRecord> NEXTGEN_DOCUMENT_VERSION_DOC_ID_VERSION_NUMBER_KEY = Internal.createUniqueKey(NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION, DSL.name("nextgen_document_version_doc_id_version_number_key"), new TableField[] { NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.DOC_ID, NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.VERSION_NUMBER }, true);
    // The surrogate ID of a version row. The per-document number key above holds the business
    // rule, and this key is the row's own identity.
    public static final UniqueKey<NextgenDocumentVersionRecord> NEXTGEN_DOCUMENT_VERSION_PKEY = Internal.createUniqueKey(NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION, DSL.name("nextgen_document_version_pkey"), new TableField[] { NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.ID }, true);
    // Notifications point at the membership table twice, for actor and recipient, and at
    // workspaces once, but the notification row itself is keyed only by ID. Repeated notifications
    // with the same content are therefore separate rows.
    public static final UniqueKey<NotificationRecord> NOTIFICATION_PKEY = Internal.createUniqueKey(Notification.NOTIFICATION, DSL.name("notification_pkey"), new TableField[] { Notification.NOTIFICATION.ID }, true);
    // Deadline notices have a surrogate ID and a four-column unique key, declared next, but no
    // foreign key in this class. The entity a notice refers to is therefore not checked by a key.
    public static final UniqueKey<NotificationDeadlineNoticeRecord> NOTIFICATION_DEADLINE_NOTICE_PKEY = Internal.createUniqueKey(NotificationDeadlineNotice.NOTIFICATION_DEADLINE_NOTICE, DSL.name("notification_deadline_notice_pkey"), new TableField[] { NotificationDeadlineNotice.NOTIFICATION_DEADLINE_NOTICE.ID }, true);
    // Four columns make a deadline notice unique: entity type, entity ID, notice kind and deadline
    // time. If an entity's deadline moves, the new DEADLINE_AT value forms a new key, so a notice
    // for the new deadline can be stored beside the old one. A repeat for the same deadline
    // collides. No foreign key covers ENTITY_ID.
    public static final UniqueKey<NotificationDeadlineNoticeRecord> NOTIFICATION_DEADLINE_NOTICE_UNIQUE = Internal.createUniqueKey(NotificationDeadlineNotice.NOTIFICATION_DEADLINE_NOTICE, DSL.name("notification_deadline_notice_unique"), new TableField[] { NotificationDeadlineNotice.NOTIFICATION_DEADLINE_NOTICE.ENTITY_TYPE, NotificationDeadlineNotice.NOTIFICATION_DEADLINE_NOTICE.ENTITY_ID, NotificationDeadlineNotice.NOTIFICATION_DEADLINE_NOTICE.NOTICE_KIND, NotificationDeadlineNotice.NOTIFICATION_DEADLINE_NOTICE.DEADLINE_AT }, true);
    // Per-workspace settings keyed by WORKSPACE_ID itself, one row per workspace. Their UPDATED_BY
    // column links to the membership table, not to users, through a key in the foreign key block.
    public static final UniqueKey<NotificationSettingsRecord> NOTIFICATION_SETTINGS_PKEY = Internal.createUniqueKey(NotificationSettings.NOTIFICATION_SETTINGS, DSL.name("notification_settings_pkey"), new TableField[] { NotificationSettings.NOTIFICATION_SETTINGS.WORKSPACE_ID }, true);
    // The authorization row is identified by its own ID. It refers to its client by
    // REGISTERED_CLIENT_ID, which is checked against OAUTH2_REGISTERED_CLIENT_PKEY.
    public static final UniqueKey<Oauth2AuthorizationRecord> PK_OAUTH2_AUTHORIZATION = Internal.createUniqueKey(Oauth2Authorization.OAUTH2_AUTHORIZATION, DSL.name("pk_oauth2_authorization"), new TableField[] { Oauth2Authorization.OAUTH2_AUTHORIZATION.ID }, true);
    // Consent is unique per client and principal name. Principal p granting client c a second time
    // collides on (c, p), so later changes have to update that row. The principal name has no
    // foreign key to users in this class.
    public static final UniqueKey<Oauth2AuthorizationConsentRecord> PK_OAUTH2_AUTHORIZATION_CONSENT = Internal.createUniqueKey(Oauth2AuthorizationConsent.OAUTH2_AUTHORIZATION_CONSENT, DSL.name("pk_oauth2_authorization_consent"), new TableField[] { Oauth2AuthorizationConsent.OAUTH2_AUTHORIZATION_CONSENT.REGISTERED_CLIENT_ID, Oauth2AuthorizationConsent.OAUTH2_AUTHORIZATION_CONSENT.PRINCIPAL_NAME }, true);
    // Parent key for both authorization and consent rows, so a client must exist before either
    // kind of row is stored for it.
    public static final UniqueKey<Oauth2RegisteredClientRecord> OAUTH2_REGISTERED_CLIENT_PKEY = Internal.createUniqueKey(Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT, DSL.name("oauth2_registered_client_pkey"), new TableField[] { Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT.ID }, true);
    // The constraint is named licenses_pkey although the table is onprem_licenses, and the
    // constant copies the constraint name. No foreign key in this class involves this table,
    // unlike cloud_licenses, which links to workspaces.
    public static final UniqueKey<OnpremLicensesRecord> LICENSES_PKEY = Internal.createUniqueKey(OnpremLicenses.ONPREM_LICENSES, DSL.name("licenses_pkey"), new TableField[] { OnpremLicenses.ONPREM_LICENSES.ID }, true);
    // This key sits on the opportunity table even though its name says nextgen_entity. DSL.name
    // quotes the string exactly as given, so it must match the constraint name in the database.
    // Every foreign key that points at opportunity passes this constant as its target, so renaming
    // the Java field means updating all of those references.
    // The database constraint is named nextgen_entity_pkey but sits on the opportunity table. The
    // constant follows the constraint name, not the table name, so renaming either side means
    // updating this string and the foreign keys in this class that use it.
    public static final UniqueKey<OpportunityRecord> NEXTGEN_ENTITY_PKEY = Internal.createUniqueKey(Opportunity.OPPORTUNITY, DSL.name("nextgen_entity_pkey"), new TableField[] { Opportunity.OPPORTUNITY.ID }, true);
    // Opportunity first, amendment report second. Both columns are foreign keys, to
    // NEXTGEN_ENTITY_PKEY and AMENDMENT_REPORT_PKEY, so a report is linked to a given opportunity
    // only once.
    public static final UniqueKey<OpportunityAmendmentRecord> OPPORTUNITY_AMENDMENT_PKEY = Internal.createUniqueKey(OpportunityAmendment.OPPORTUNITY_AMENDMENT, DSL.name("opportunity_amendment_pkey"), new TableField[] { OpportunityAmendment.OPPORTUNITY_AMENDMENT.OPPORTUNITY_ID, OpportunityAmendment.OPPORTUNITY_AMENDMENT.AMENDMENT_REPORT_ID }, true);
    // Per-workspace archive statuses that OPPORTUNITY.ARCHIVE_STATUS_ID points at, separate from
    // the contract, proposal and misc analysis status tables.
    public static final UniqueKey<OpportunityArchiveStatusesRecord> OPPORTUNITY_ARCHIVE_STATUSES_PKEY = Internal.createUniqueKey(OpportunityArchiveStatuses.OPPORTUNITY_ARCHIVE_STATUSES, DSL.name("opportunity_archive_statuses_pkey"), new TableField[] { OpportunityArchiveStatuses.OPPORTUNITY_ARCHIVE_STATUSES.ID }, true);
    // Keyed by OPPORTUNITY_ID, which is also the foreign key to opportunity. An opportunity
    // therefore has at most one ebuy alignment row, and the row has no ID of its own. The sam_gov
    // and uk_tender alignment tables declared next have the same shape, which gives each
    // opportunity at most one alignment per source.
    public static final UniqueKey<OpportunityBusinessAlignmentEbuyRecord> OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY_PKEY = Internal.createUniqueKey(OpportunityBusinessAlignmentEbuy.OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY, DSL.name("opportunity_business_alignment_ebuy_pkey"), new TableField[] { OpportunityBusinessAlignmentEbuy.OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY.OPPORTUNITY_ID }, true);
    // The constant name has no sam_gov part because the constraint name has none. What places the
    // key on the sam_gov table is the record type, OpportunityBusinessAlignmentSamGovRecord. The
    // search-side key OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_PKEY is named the same way.
    public static final UniqueKey<OpportunityBusinessAlignmentSamGovRecord> OPPORTUNITY_BUSINESS_ALIGNMENT_PKEY = Internal.createUniqueKey(OpportunityBusinessAlignmentSamGov.OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV, DSL.name("opportunity_business_alignment_pkey"), new TableField[] { OpportunityBusinessAlignmentSamGov.OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.OPPORTUNITY_ID }, true);
    // The uk_tender alignment follows the ebuy shape: OPPORTUNITY_ID is both the key and the
    // foreign key.
    public static final UniqueKey<OpportunityBusinessAlignmentUkTenderRecord> OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER_PKEY = Internal.createUniqueKey(OpportunityBusinessAlignmentUkTender.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER, DSL.name("opportunity_business_alignment_uk_tender_pkey"), new TableField[] { OpportunityBusinessAlignmentUkTender.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.OPPORTUNITY_ID }, true);
    // The ebuy, manual, OCDS and sam_gov opportunity details tables are keyed by their own ID, and
    // OPPORTUNITY_ID on each is only a foreign key. Unlike the alignment tables, then, the keys in
    // this class do not limit an opportunity to one details row of a kind.
    public static final UniqueKey<OpportunityDetailsEbuyRecord> OPPORTUNITY_DETAILS_EBUY_PKEY = Internal.createUniqueKey(OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY, DSL.name("opportunity_details_ebuy_pkey"), new TableField[] { OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.ID }, true);
    public static final UniqueKey<OpportunityDetailsManualRecord> OPPORTUNITY_DETAILS_MANUAL_PKEY = Internal.createUniqueKey(OpportunityDetailsManual.OPPORTUNITY_DETAILS_MANUAL, DSL.name("opportunity_details_manual_pkey"), new TableField[] { OpportunityDetailsManual.OPPORTUNITY_DETAILS_MANUAL.ID }, true);
    public static final UniqueKey<OpportunityDetailsOcdsRecord> OPPORTUNITY_DETAILS_OCDS_PKEY = Internal.createUniqueKey(OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS, DSL.name("opportunity_details_ocds_pkey"), new TableField[] { OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.ID }, true);
    public static final UniqueKey<OpportunityDetailsSamGovRecord> OPPORTUNITY_DETAILS_SAM_GOV_PKEY = Internal.createUniqueKey(OpportunityDetailsSamGov.OPPORTUNITY_DETAILS_SAM_GOV, DSL.name("opportunity_details_sam_gov_pkey"), new TableField[] { OpportunityDetailsSamGov.OPPORTUNITY_DETAILS_SAM_GOV.ID }, true);
    public static final UniqueKey<OpportunityDocsRecord> OPPORTUNITY_DOCS_PKEY = Internal.createUniqueKey(OpportunityDocs.OPPORTUNITY_DOCS, DSL.name("opportunity_docs_pkey"), new TableField[] { OpportunityDocs.OPPORTUNITY_DOCS.OPPORTUNITY_ID, OpportunityDocs.OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID }, true);
    // Positions are unique within a kanban column, so two opportunities cannot share a (COLUMN_ID,
    // POSITION). Combined with the key on OPPORTUNITY_ID, declared next, an opportunity occupies
    // one slot and a slot holds one opportunity. Moving a card means updating its single row while
    // keeping the target position free.
    public static final UniqueKey<OpportunityKanbanPositionRecord> OPPORTUNITY_KANBAN_POSITION_COLUMN_ID_POSITION_KEY = Internal.createUniqueKey(OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION, DSL.name("opportunity_kanban_position_column_id_position_key"), new TableField[] { OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION.COLUMN_ID, OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION.POSITION }, true);
    // Each opportunity has at most one board position. Moving it to another column updates this
    // row rather than adding one, because a second row for the same OPPORTUNITY_ID collides here.
    public static final UniqueKey<OpportunityKanbanPositionRecord> OPPORTUNITY_KANBAN_POSITION_OPPORTUNITY_ID_KEY = Internal.createUniqueKey(OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION, DSL.name("opportunity_kanban_position_opportunity_id_key"), new TableField[] { OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION.OPPORTUNITY_ID }, true);
    // The surrogate ID of a position row. The two unique keys above carry the slot rule and the
    // one-position-per-opportunity rule.
    public static final UniqueKey<OpportunityKanbanPositionRecord> OPPORTUNITY_KANBAN_POSITION_PKEY = Internal.createUniqueKey(OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION, DSL.name("opportunity_kanban_position_pkey"), new TableField[] { OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION.ID }, true);
    public static final UniqueKey<OpportunityOwnersRecord> OPPORTUNITY_OWNERS_PKEY = Internal.createUniqueKey(OpportunityOwners.OPPORTUNITY_OWNERS, DSL.name("opportunity_owners_pkey"), new TableField[] { OpportunityOwners.OPPORTUNITY_OWNERS.OPPORTUNITY_ID, OpportunityOwners.OPPORTUNITY_OWNERS.WORKSPACE_USER_ID }, true);
    // Ebuy search alignment is per workspace per request, on (WORKSPACE_ID, REQUEST_ID), so the
    // same request can carry one alignment in each workspace. REQUEST_ID also links to
    // OPPORTUNITY_SEARCH_EBUY_PKEY, so the request must already exist in the search table.
    public static final UniqueKey<OpportunitySearchBusinessAlignmentEbuyRecord> OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY_PKEY = Internal.createUniqueKey(OpportunitySearchBusinessAlignmentEbuy.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY, DSL.name("opportunity_search_business_alignment_ebuy_pkey"), new TableField[] { OpportunitySearchBusinessAlignmentEbuy.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY.WORKSPACE_ID, OpportunitySearchBusinessAlignmentEbuy.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY.REQUEST_ID }, true);
    // The sam_gov search alignment, keyed by (WORKSPACE_ID, NOTICE_ID). NOTICE_ID links to the
    // search table through that table's unique notice key, the only key declared on it, rather
    // than through a primary key.
    public static final UniqueKey<OpportunitySearchBusinessAlignmentSamGovRecord> OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_PKEY = Internal.createUniqueKey(OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV, DSL.name("opportunity_search_business_alignment_pkey"), new TableField[] { OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.WORKSPACE_ID, OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.NOTICE_ID }, true);
    // The second column here is named ID, but it is also a foreign key to
    // OPPORTUNITY_SEARCH_OCDS_RECORD.ID rather than a counter of its own. There is one uk_tender
    // alignment per workspace per OCDS record: workspace 2's alignment for record 55 has the key
    // (2, 55).
    public static final UniqueKey<OpportunitySearchBusinessAlignmentUkTenderRecord> OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER_PKEY = Internal.createUniqueKey(OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER, DSL.name("opportunity_search_business_alignment_uk_tender_pkey"), new TableField[] { OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.WORKSPACE_ID, OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.ID }, true);
    // Ebuy search results are keyed by REQUEST_ID rather than by an ID column. Both the ebuy
    // alignment table and the ebuy workspace table link here by that value, so it has to stay
    // fixed once either of them links to it.
    public static final UniqueKey<OpportunitySearchEbuyRecord> OPPORTUNITY_SEARCH_EBUY_PKEY = Internal.createUniqueKey(OpportunitySearchEbuy.OPPORTUNITY_SEARCH_EBUY, DSL.name("opportunity_search_ebuy_pkey"), new TableField[] { OpportunitySearchEbuy.OPPORTUNITY_SEARCH_EBUY.REQUEST_ID }, true);
    // The ebuy workspace table has its own ID key, and no unique key here stops one request being
    // linked to the same workspace twice.
    public static final UniqueKey<OpportunitySearchEbuyWorkspaceRecord> OPPORTUNITY_SEARCH_EBUY_WORKSPACE_PKEY = Internal.createUniqueKey(OpportunitySearchEbuyWorkspace.OPPORTUNITY_SEARCH_EBUY_WORKSPACE, DSL.name("opportunity_search_ebuy_workspace_pkey"), new TableField[] { OpportunitySearchEbuyWorkspace.OPPORTUNITY_SEARCH_EBUY_WORKSPACE.ID }, true);
    // An ingest log entry is keyed by SOURCE_FILE, so a file is logged only once. Recording the
    // same SOURCE_FILE again collides, and a lookup by file name finds at most one entry.
    public static final UniqueKey<OpportunitySearchIngestLogRecord> OPPORTUNITY_SEARCH_INGEST_LOG_PKEY = Internal.createUniqueKey(OpportunitySearchIngestLog.OPPORTUNITY_SEARCH_INGEST_LOG, DSL.name("opportunity_search_ingest_log_pkey"), new TableField[] { OpportunitySearchIngestLog.OPPORTUNITY_SEARCH_INGEST_LOG.SOURCE_FILE }, true);
    // The surrogate key of the OCDS record table. The uk_tender search alignment links here by ID.
    public static final UniqueKey<OpportunitySearchOcdsRecordRecord> OPPORTUNITY_SEARCH_OCDS_RECORD_PKEY = Internal.createUniqueKey(OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD, DSL.name("opportunity_search_ocds_record_pkey"), new TableField[] { OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.ID }, true);
    // An OCDS record is unique per (SOURCE_CODE, OCID). The same OCID arriving from two sources
    // gives two rows, but from one source only one. Alignment rows link to a record by the
    // surrogate ID above, not by this pair.
    public static final UniqueKey<OpportunitySearchOcdsRecordRecord> OPPORTUNITY_SEARCH_OCDS_RECORD_SOURCE_OCID_UNIQUE = Internal.createUniqueKey(OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD, DSL.name("opportunity_search_ocds_record_source_ocid_unique"), new TableField[] { OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.SOURCE_CODE, OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.OCID }, true);
    // The surrogate key of the release table. The (SOURCE_CODE, OCID, RELEASE_ID) key declared
    // next carries the uniqueness rule.
    public static final UniqueKey<OpportunitySearchOcdsReleaseRecord> OPPORTUNITY_SEARCH_OCDS_RELEASE_PKEY = Internal.createUniqueKey(OpportunitySearchOcdsRelease.OPPORTUNITY_SEARCH_OCDS_RELEASE, DSL.name("opportunity_search_ocds_release_pkey"), new TableField[] { OpportunitySearchOcdsRelease.OPPORTUNITY_SEARCH_OCDS_RELEASE.ID }, true);
    // Releases add RELEASE_ID to the record's pair, so one source and OCID can hold many releases,
    // each release ID once. No foreign key in this class links a release to its record, so the
    // shared SOURCE_CODE and OCID values are the only tie between them.
    public static final UniqueKey<OpportunitySearchOcdsReleaseRecord> OPPORTUNITY_SEARCH_OCDS_RELEASE_SOURCE_OCID_RELEASE_UNIQUE = Internal.createUniqueKey(OpportunitySearchOcdsRelease.OPPORTUNITY_SEARCH_OCDS_RELEASE, DSL.name("opportunity_search_ocds_release_source_ocid_release_unique"), new TableField[] { OpportunitySearchOcdsRelease.OPPORTUNITY_SEARCH_OCDS_RELEASE.SOURCE_CODE, OpportunitySearchOcdsRelease.OPPORTUNITY_SEARCH_OCDS_RELEASE.OCID, OpportunitySearchOcdsRelease.OPPORTUNITY_SEARCH_OCDS_RELEASE.RELEASE_ID }, true);
    // This unique NOTICE_ID key is the only key declared on opportunity_search_sam_gov, and the
    // sam_gov search alignment foreign key targets it. Its name ends in _uniqueness rather than
    // _key or _pkey.
    public static final UniqueKey<OpportunitySearchSamGovRecord> OPPORTUNITY_SEARCH_NOTICE_ID_UNIQUENESS = Internal.createUniqueKey(OpportunitySearchSamGov.OPPORTUNITY_SEARCH_SAM_GOV, DSL.name("opportunity_search_notice_id_uniqueness"), new TableField[] { OpportunitySearchSamGov.OPPORTUNITY_SEARCH_SAM_GOV.NOTICE_ID }, true);
    // Opportunity first, shredding report second, with each column linked to its parent through a
    // foreign key and one row per pair.
    public static final UniqueKey<OpportunityShreddingRecord> OPPORTUNITY_SHREDDING_PKEY = Internal.createUniqueKey(OpportunityShredding.OPPORTUNITY_SHREDDING, DSL.name("opportunity_shredding_pkey"), new TableField[] { OpportunityShredding.OPPORTUNITY_SHREDDING.OPPORTUNITY_ID, OpportunityShredding.OPPORTUNITY_SHREDDING.SHREDDING_REPORT_ID }, true);
    // One ebuy organisation row per workspace, keyed by WORKSPACE_ID, which is also its foreign
    // key to workspaces. organisation_pkey and organisation_uk_tender_pkey, declared next, do the
    // same for the sam_gov and uk_tender tables; organisation_pkey has no sam_gov in its name.
    public static final UniqueKey<OrganisationEbuyRecord> ORGANISATION_EBUY_PKEY = Internal.createUniqueKey(OrganisationEbuy.ORGANISATION_EBUY, DSL.name("organisation_ebuy_pkey"), new TableField[] { OrganisationEbuy.ORGANISATION_EBUY.WORKSPACE_ID }, true);
    public static final UniqueKey<OrganisationSamGovRecord> ORGANISATION_PKEY = Internal.createUniqueKey(OrganisationSamGov.ORGANISATION_SAM_GOV, DSL.name("organisation_pkey"), new TableField[] { OrganisationSamGov.ORGANISATION_SAM_GOV.WORKSPACE_ID }, true);
    public static final UniqueKey<OrganisationUkTenderRecord> ORGANISATION_UK_TENDER_PKEY = Internal.createUniqueKey(OrganisationUkTender.ORGANISATION_UK_TENDER, DSL.name(
        "organisation_uk_tender_pkey"), new TableField[] { OrganisationUkTender.ORGANISATION_UK_TENDER.WORKSPACE_ID }, true);
    // The surrogate key of outline document assignments. The pair rule is in the unique key
    // declared next.
    public static final UniqueKey<OutlineDocumentAssignmentRecord> OUTLINE_DOCUMENT_ASSIGNMENT_PKEY = Internal.createUniqueKey(OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT, DSL.name(
        "outline_document_assignment_pkey"), new TableField[] { OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT.ID }, true);
    // Assignments are unique per (DOCUMENT_ID, USER_ID), so a member is assigned a given nextgen
    // document only once. PROPOSAL_OUTLINE_ID and WORKSPACE_ID are outside the key, so the same
    // document and member cannot be assigned again under a different outline.
    public static final UniqueKey<OutlineDocumentAssignmentRecord> OUTLINE_DOCUMENT_ASSIGNMENT_UNIQUE = Internal.createUniqueKey(OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT, DSL.name(
        "outline_document_assignment_unique"), new TableField[] { OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT.DOCUMENT_ID, OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT.USER_ID }, true);
    // Outline runs are keyed by ID and have no foreign key in this class, so no declared key ties
    // them to an outline, a document or a workspace.
    public static final UniqueKey<OutlineRunRecord> OUTLINE_RUN_PKEY = Internal.createUniqueKey(OutlineRun.OUTLINE_RUN, DSL.name("outline_run_pkey"),
        new TableField[] { OutlineRun.OUTLINE_RUN.ID }, true);
    // Paragraphs of the DOCUMENTS table, linked by DOC_ID to DOCUMENTS_PK. Nextgen paragraphs live
    // in their own table with their own key, and only those are referenced by TA contract hits.
    public static final UniqueKey<ParagraphsRecord> PARAGRAPHS_PKEY = Internal.createUniqueKey(Paragraphs.PARAGRAPHS, DSL.name("paragraphs_pkey"),
        new TableField[] { Paragraphs.PARAGRAPHS.ID }, true);
    // Password reset requests have three unique keys: the ID here, the timestamp and the token. A
    // conflict on insert can come from any one of them.
    public static final UniqueKey<PasswordResetRequestsRecord> PASSWORD_RESET_REQUESTS_PKEY = Internal.createUniqueKey(PasswordResetRequests.PASSWORD_RESET_REQUESTS, DSL.name(
        "password_reset_requests_pkey"), new TableField[] { PasswordResetRequests.PASSWORD_RESET_REQUESTS.ID }, true);
    // RESET_TIME_STAMP is declared unique, so two reset requests with the same timestamp value
    // cannot both be stored. The second insert fails on this key, whichever users the requests
    // belong to.
    public static final UniqueKey<PasswordResetRequestsRecord> PASSWORD_RESET_REQUESTS_RESET_TIME_STAMP_KEY = Internal.createUniqueKey(PasswordResetRequests.PASSWORD_RESET_REQUESTS, DSL.name(
        "password_reset_requests_reset_time_stamp_key"), new TableField[] { PasswordResetRequests.PASSWORD_RESET_REQUESTS.RESET_TIME_STAMP }, true);
    // Tokens are unique, so a lookup by TOKEN returns at most one request row, and storing a token
    // value already in the table fails.
    public static final UniqueKey<PasswordResetRequestsRecord> PASSWORD_RESET_REQUESTS_TOKEN_KEY = Internal.createUniqueKey(PasswordResetRequests.PASSWORD_RESET_REQUESTS, DSL.name(
        "password_reset_requests_token_key"), new TableField[] { PasswordResetRequests.PASSWORD_RESET_REQUESTS.TOKEN }, true);
    // Parent key for prompt_category_shares.CATEGORY_ID. The shares table has no unique or primary
    // key declared in this class. jOOQ therefore gets no key from here to identify its rows, and
    // duplicate share rows are not prevented by a key.
    public static final UniqueKey<PromptCategoriesRecord> PROMPT_CATEGORIES_PKEY = Internal.createUniqueKey(PromptCategories.PROMPT_CATEGORIES, DSL.name(
        "prompt_categories_pkey"), new TableField[] { PromptCategories.PROMPT_CATEGORIES.ID }, true);
    // Parent key for the contract link, acronym, amendment, details, docs, kanban position, owners
    // and shredding tables, each through a PROPOSAL_ID column. A proposal is therefore the parent
    // of rows across all of those tables.
    public static final UniqueKey<ProposalRecord> PROPOSAL_PKEY  = Internal.createUniqueKey(Proposal.PROPOSAL, DSL.name("proposal_pkey"),
        new TableField[] { Proposal.PROPOSAL.ID }, true);
    // Proposal first, acronym report second, so a report is linked to a given proposal only once.
    public static final UniqueKey<ProposalAcronymRecord> PROPOSAL_ACRONYM_PKEY = Internal.createUniqueKey(ProposalAcronym.PROPOSAL_ACRONYM, DSL.name(
        "proposal_acronym_pkey"), new TableField[] { ProposalAcronym.PROPOSAL_ACRONYM.PROPOSAL_ID, ProposalAcronym.PROPOSAL_ACRONYM.ACRONYM_REPORT_ID }, true);
    public static final UniqueKey<ProposalAmendmentRecord> PROPOSAL_AMENDMENT_PKEY = Internal.createUniqueKey(ProposalAmendment.PROPOSAL_AMENDMENT, DSL.name(
        "proposal_amendment_pkey"), new TableField[] { ProposalAmendment.PROPOSAL_AMENDMENT.PROPOSAL_ID, ProposalAmendment.PROPOSAL_AMENDMENT.AMENDMENT_REPORT_ID }, true);
    // Per-workspace archive statuses that PROPOSAL.ARCHIVE_STATUS_ID points at.
    public static final UniqueKey<ProposalArchiveStatusesRecord> PROPOSAL_ARCHIVE_STATUSES_PKEY = Internal.createUniqueKey(ProposalArchiveStatuses.PROPOSAL_ARCHIVE_STATUSES, DSL.name(
        "proposal_archive_statuses_pkey"), new TableField[] { ProposalArchiveStatuses.PROPOSAL_ARCHIVE_STATUSES.ID }, true);
    // Ebuy and OCDS proposal details are keyed by PROPOSAL_ID, which allows at most one row of
    // each kind per proposal. Manual details are keyed by their own ID, and
    // proposal_details_sam_gov has no unique key in this class, so neither of those two is capped
    // per proposal by a key.
    public static final UniqueKey<ProposalDetailsEbuyRecord> PROPOSAL_DETAILS_EBUY_PKEY = Internal.createUniqueKey(ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY, DSL.name(
        "proposal_details_ebuy_pkey"), new TableField[] { ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.PROPOSAL_ID }, true);
    public static final UniqueKey<ProposalDetailsManualRecord> PROPOSAL_DETAILS_MANUAL_PKEY = Internal.createUniqueKey(ProposalDetailsManual.PROPOSAL_DETAILS_MANUAL, DSL.name(
        "proposal_details_manual_pkey"), new TableField[] { ProposalDetailsManual.PROPOSAL_DETAILS_MANUAL.ID }, true);
    public static final UniqueKey<ProposalDetailsOcdsRecord> PROPOSAL_DETAILS_OCDS_PKEY = Internal.createUniqueKey(ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS, DSL.name(
        "proposal_details_ocds_pkey"), new TableField[] { ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.PROPOSAL_ID }, true);
    public static final UniqueKey<ProposalDocsRecord> PROPOSAL_DOCS_PKEY    = Internal.createUniqueKey(ProposalDocs.PROPOSAL_DOCS, DSL.name("proposal_docs_pkey"),
        new TableField[] { ProposalDocs.PROPOSAL_DOCS.PROPOSAL_ID, ProposalDocs.PROPOSAL_DOCS.NEXTGEN_DOCUMENT_ID }, true);
    // Positions are unique within a kanban column, so two proposals cannot share a (COLUMN_ID,
    // POSITION); the same position number can repeat across columns.
    public static final UniqueKey<ProposalKanbanPositionRecord> PROPOSAL_KANBAN_POSITION_COLUMN_ID_POSITION_KEY = Internal.createUniqueKey(ProposalKanbanPosition.PROPOSAL_KANBAN_POSITION, DSL.name(
        "proposal_kanban_position_column_id_position_key"), new TableField[] { ProposalKanbanPosition.PROPOSAL_KANBAN_POSITION.COLUMN_ID, ProposalKanbanPosition.PROPOSAL_KANBAN_POSITION.POSITION }, true);
    public static final UniqueKey<ProposalKanbanPositionRecord> PROPOSAL_KANBAN_POSITION_PKEY = Internal.createUniqueKey(ProposalKanbanPosition.PROPOSAL_KANBAN_POSITION, DSL.name(
        "proposal_kanban_position_pkey"), new TableField[] { ProposalKanbanPosition.PROPOSAL_KANBAN_POSITION.ID }, true);
    // At most one kanban position per proposal. Combined with the (COLUMN_ID, POSITION) key above,
    // a proposal occupies one slot and a slot holds one proposal, the same rule as for
    // opportunities.
    public static final UniqueKey<ProposalKanbanPositionRecord> PROPOSAL_KANBAN_POSITION_PROPOSAL_ID_KEY = Internal.createUniqueKey(ProposalKanbanPosition.PROPOSAL_KANBAN_POSITION, DSL.name(
        "proposal_kanban_position_proposal_id_key"), new TableField[] { ProposalKanbanPosition.PROPOSAL_KANBAN_POSITION.PROPOSAL_ID }, true);
    // Parent key for outline clarifications, documents, themes, items, requirements and document
    // assignments. What an outline belongs to is named by OWNER_TYPE and OWNER_ID. Those columns
    // are covered by the unique key declared next but by no foreign key here.
    public static final UniqueKey<ProposalOutlineRecord> PROPOSAL_OUTLINE_PKEY = Internal.createUniqueKey(ProposalOutline.PROPOSAL_OUTLINE, DSL.name(
        "proposal_outline_pkey"), new TableField[] { ProposalOutline.PROPOSAL_OUTLINE.ID }, true);
    // A row is unique per (owner_type, owner_id).
    public static final UniqueKey<ProposalOutlineRecord> UQ_PROPOSAL_OUTLINE_OWNER = Internal.createUniqueKey(ProposalOutline.PROPOSAL_OUTLINE, DSL.name(
        "uq_proposal_outline_owner"), new TableField[] { ProposalOutline.PROPOSAL_OUTLINE.OWNER_TYPE, ProposalOutline.PROPOSAL_OUTLINE.OWNER_ID }, true);
    // The surrogate key of clarification rows. The (PROPOSAL_OUTLINE_ID, GATE, ROUND) rule is in
    // the unique key declared next.
    public static final UniqueKey<ProposalOutlineClarificationRecord> PROPOSAL_OUTLINE_CLARIFICATION_PKEY = Internal.createUniqueKey(ProposalOutlineClarification.PROPOSAL_OUTLINE_CLARIFICATION, DSL.name(
        "proposal_outline_clarification_pkey"), new TableField[] { ProposalOutlineClarification.PROPOSAL_OUTLINE_CLARIFICATION.ID }, true);
    // Clarifications are unique per outline, GATE and ROUND. A second clarification for round 2 of
    // the same gate collides, while round 3 of that gate, or round 2 of another gate, is a new
    // row.
    public static final UniqueKey<ProposalOutlineClarificationRecord> PROPOSAL_OUTLINE_CLARIFICATION_UNIQUE = Internal.createUniqueKey(ProposalOutlineClarification.PROPOSAL_OUTLINE_CLARIFICATION, DSL.name(
        "proposal_outline_clarification_unique"), new TableField[] { ProposalOutlineClarification.PROPOSAL_OUTLINE_CLARIFICATION.PROPOSAL_OUTLINE_ID, ProposalOutlineClarification.PROPOSAL_OUTLINE_CLARIFICATION.GATE, ProposalOutlineClarification.PROPOSAL_OUTLINE_CLARIFICATION.ROUND }, true);
    public static final UniqueKey<ProposalOutlineDocumentRecord> PROPOSAL_OUTLINE_DOCUMENT_PKEY = Internal.createUniqueKey(ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT, DSL.name(
        "proposal_outline_document_pkey"), new TableField[] { ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT.ID }, true);
    // A nextgen document is attached to an outline only once. The theme table below has a unique
    // key on the same pair, so each document has at most one theme row per outline. The keys do
    // not require a theme's document to be attached to the outline.
    public static final UniqueKey<ProposalOutlineDocumentRecord> PROPOSAL_OUTLINE_DOCUMENT_UNIQUE = Internal.createUniqueKey(ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT, DSL.name(
        "proposal_outline_document_unique"), new TableField[] { ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT.PROPOSAL_OUTLINE_ID, ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT.NEXTGEN_DOCUMENT_ID }, true);
    // The surrogate key of theme rows. The pair rule on outline and document is in the unique key
    // declared next.
    public static final UniqueKey<ProposalOutlineDocumentThemeRecord> PROPOSAL_OUTLINE_DOCUMENT_THEME_PKEY = Internal.createUniqueKey(ProposalOutlineDocumentTheme.PROPOSAL_OUTLINE_DOCUMENT_THEME, DSL.name(
        "proposal_outline_document_theme_pkey"), new TableField[] { ProposalOutlineDocumentTheme.PROPOSAL_OUTLINE_DOCUMENT_THEME.ID }, true);
    public static final UniqueKey<ProposalOutlineDocumentThemeRecord> PROPOSAL_OUTLINE_DOCUMENT_THEME_UNIQUE = Internal.createUniqueKey(ProposalOutlineDocumentTheme.PROPOSAL_OUTLINE_DOCUMENT_THEME, DSL.name(
        "proposal_outline_document_theme_unique"), new TableField[] { ProposalOutlineDocumentTheme.PROPOSAL_OUTLINE_DOCUMENT_THEME.PROPOSAL_OUTLINE_ID, ProposalOutlineDocumentTheme.PROPOSAL_OUTLINE_DOCUMENT_THEME.NEXTGEN_DOCUMENT_ID }, true);
    // The cache key has six columns: document, PARAGRAPH_IDENTITY, FRAME_HASH, PROVIDER, MODEL and
    // PROMPT_VERSION. A change in any one of them, such as a new PROMPT_VERSION for the same
    // paragraph and model, forms a new key. The earlier row then stays and a fresh row is stored
    // beside it. A repeat with all six values equal collides.
    public static final UniqueKey<ProposalOutlineExtractionCacheRecord> POEC_KEY_UNIQUE = Internal.createUniqueKey(ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE, DSL.name(
        "poec_key_unique"), new TableField[] { ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.NEXTGEN_DOCUMENT_ID, ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.PARAGRAPH_IDENTITY, ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.FRAME_HASH, ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.PROVIDER, ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.MODEL, ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.PROMPT_VERSION }, true);
    // The cache also has a surrogate ID, while poec_key_unique above carries the six-column lookup
    // rule. The table's only foreign key links NEXTGEN_DOCUMENT_ID to nextgen documents.
    public static final UniqueKey<ProposalOutlineExtractionCacheRecord> PROPOSAL_OUTLINE_EXTRACTION_CACHE_PKEY = Internal.createUniqueKey(ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE, DSL.name(
        "proposal_outline_extraction_cache_pkey"), new TableField[] { ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.ID }, true);
    // Parent key for the outline items' own PARENT_ID, so items form a tree. Item owners, item
    // requirements and comment targets also target it, making an outline item the parent in four
    // declared links.
    public static final UniqueKey<ProposalOutlineItemRecord> PROPOSAL_OUTLINE_ITEM_PKEY = Internal.createUniqueKey(ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM, DSL.name(
        "proposal_outline_item_pkey"), new TableField[] { ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.ID }, true);
    // One owner row per item per member, with ASSIGNED_BY outside the key, as in the contract,
    // opportunity, proposal and misc analysis owner tables.
    public static final UniqueKey<ProposalOutlineItemOwnersRecord> PROPOSAL_OUTLINE_ITEM_OWNERS_PKEY = Internal.createUniqueKey(ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS, DSL
        .name("proposal_outline_item_owners_pkey"), new TableField[] { ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.PROPOSAL_OUTLINE_ITEM_ID, ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.WORKSPACE_USER_ID }, true);
    // One row per (item, requirement).
    public static final UniqueKey<ProposalOutlineItemRequirementRecord> PROPOSAL_OUTLINE_ITEM_REQUIREMENT_PKEY = Internal.createUniqueKey(ProposalOutlineItemRequirement.PROPOSAL_OUTLINE_ITEM_REQUIREMENT, DSL.name(
        "proposal_outline_item_requirement_pkey"), new TableField[] { ProposalOutlineItemRequirement.PROPOSAL_OUTLINE_ITEM_REQUIREMENT.OUTLINE_ITEM_ID, ProposalOutlineItemRequirement.PROPOSAL_OUTLINE_ITEM_REQUIREMENT.REQUIREMENT_ID }, true);
    // Requirements are keyed by ID, and item requirements link to this key, so one requirement can
    // be linked to many outline items.
    public static final UniqueKey<ProposalOutlineRequirementRecord> PROPOSAL_OUTLINE_REQUIREMENT_PKEY = Internal.createUniqueKey(ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT, DSL.name(
        "proposal_outline_requirement_pkey"), new TableField[] { ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.ID }, true);
    // REF_LABEL is unique within an outline, so a label names one requirement per outline, and two
    // outlines may reuse the same label. Adding a requirement with a label already used in that
    // outline fails here.
    public static final UniqueKey<ProposalOutlineRequirementRecord> PROPOSAL_OUTLINE_REQUIREMENT_REF_UNIQUE = Internal.createUniqueKey(ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT, DSL.name(
        "proposal_outline_requirement_ref_unique"), new TableField[] { ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.PROPOSAL_OUTLINE_ID, ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.REF_LABEL }, true);
    // Owners of a proposal: one row per member, with ASSIGNED_BY outside the key.
    public static final UniqueKey<ProposalOwnersRecord> PROPOSAL_OWNERS_PKEY = Internal.createUniqueKey(ProposalOwners.PROPOSAL_OWNERS, DSL.name(
        "proposal_owners_pkey"), new TableField[] { ProposalOwners.PROPOSAL_OWNERS.PROPOSAL_ID, ProposalOwners.PROPOSAL_OWNERS.WORKSPACE_USER_ID }, true);
    public static final UniqueKey<ProposalShreddingRecord> PROPOSAL_SHREDDING_PKEY = Internal.createUniqueKey(ProposalShredding.PROPOSAL_SHREDDING, DSL.name(
        "proposal_shredding_pkey"), new TableField[] { ProposalShredding.PROPOSAL_SHREDDING.PROPOSAL_ID, ProposalShredding.PROPOSAL_SHREDDING.SHREDDING_REPORT_ID }, true);
    // Parent key for collection documents, for file uploads through RAG_ID, and for RAG document
    // status rows.
    public static final UniqueKey<RagDocumentRecord> RAG_DOCUMENT_PKEY      = Internal.createUniqueKey(RagDocument.RAG_DOCUMENT, DSL.name("rag_document_pkey"),
        new TableField[] { RagDocument.RAG_DOCUMENT.ID }, true);
    // Status rows have their own ID, and RAG_DOCUMENT_ID is only a foreign key, so the keys here
    // do not cap the number of status rows per document.
    public static final UniqueKey<RagDocumentStatusRecord> RAG_DOCUMENT_STATUS_PKEY = Internal.createUniqueKey(RagDocumentStatus.RAG_DOCUMENT_STATUS, DSL.name("rag_document_status_pkey"), new TableField[] { RagDocumentStatus.RAG_DOCUMENT_STATUS.ID }, true);
    // Keyed by WORKSPACE_ID alone. Its foreign key to workspaces is named
    // readability_whitelist_workspace_fk, and the Java constant for that foreign key copies the
    // name.
    public static final UniqueKey<ReadabilityConfigurationRecord> READABILITY_CONFIGURATION_PKEY = Internal.createUniqueKey(ReadabilityConfiguration.READABILITY_CONFIGURATION, DSL.name("readability_configuration_pkey"), new TableField[] { ReadabilityConfiguration.READABILITY_CONFIGURATION.WORKSPACE_ID }, true);
    // Roles are keyed by ROLE_ID. Both system_roles and user_roles carry ROLE_ID in their keys,
    // but only system_roles declares a foreign key to this table in this class.
    public static final UniqueKey<RolesRecord> ROLES_PKEY = Internal.createUniqueKey(Roles.ROLES, DSL.name("roles_pkey"), new TableField[] { Roles.ROLES.ROLE_ID }, true);
    public static final UniqueKey<SamGovIngestStateRecord> SAM_GOV_INGEST_STATE_PKEY = Internal.createUniqueKey(SamGovIngestState.SAM_GOV_INGEST_STATE, DSL.name("sam_gov_ingest_state_pkey"), new TableField[] { SamGovIngestState.SAM_GOV_INGEST_STATE.ID }, true);
    // sam_gov settings are keyed by ID and, like the other settings tables, link to a workspace
    // without a unique key on WORKSPACE_ID.
    public static final UniqueKey<SamGovSettingsRecord> SAM_GOV_SETTINGS_PKEY = Internal.createUniqueKey(SamGovSettings.SAM_GOV_SETTINGS, DSL.name("sam_gov_settings_pkey"), new TableField[] { SamGovSettings.SAM_GOV_SETTINGS.ID }, true);
    // Keyed by INSTALLED_RANK rather than by an ID column, and no other table links here.
    public static final UniqueKey<SchemaVersionRecord> SCHEMA_VERSION_PK = Internal.createUniqueKey(SchemaVersion.SCHEMA_VERSION, DSL.name("schema_version_pk"), new TableField[] { SchemaVersion.SCHEMA_VERSION.INSTALLED_RANK }, true);
    // Allowed sites are unique per (SCOPE_KEY, SITE_ID). SCOPE_KEY is also the foreign key to a
    // site policy, so an allowed site must name an existing policy scope, and a site is listed
    // only once per scope.
    public static final UniqueKey<SharepointAllowedSitesRecord> PK_SP_ALLOWED_SITE = Internal.createUniqueKey(SharepointAllowedSites.SHAREPOINT_ALLOWED_SITES, DSL.name("pk_sp_allowed_site"), new TableField[] { SharepointAllowedSites.SHAREPOINT_ALLOWED_SITES.SCOPE_KEY, SharepointAllowedSites.SHAREPOINT_ALLOWED_SITES.SITE_ID }, true);
    // sharepoint settings are keyed by ID, with a workspace foreign key but no unique key on
    // WORKSPACE_ID, unlike the site policy table declared next.
    public static final UniqueKey<SharepointSettingsRecord> SHAREPOINT_SETTINGS_PKEY = Internal.createUniqueKey(SharepointSettings.SHAREPOINT_SETTINGS, DSL.name("sharepoint_settings_pkey"), new TableField[] { SharepointSettings.SHAREPOINT_SETTINGS.ID }, true);
    // Site policies are keyed by SCOPE_KEY. UK_SP_SITE_POLICY_WORKSPACE, declared next, adds a
    // unique WORKSPACE_ID that is also a foreign key to workspaces, so a workspace has at most one
    // policy. A policy's scope key is the value its allowed sites store.
    public static final UniqueKey<SharepointSitePoliciesRecord> SHAREPOINT_SITE_POLICIES_PKEY = Internal.createUniqueKey(SharepointSitePolicies.SHAREPOINT_SITE_POLICIES, DSL.name("sharepoint_site_policies_pkey"), new TableField[] { SharepointSitePolicies.SHAREPOINT_SITE_POLICIES.SCOPE_KEY }, true);
    // WORKSPACE_ID is unique here, so a workspace has one policy at most. The constraint uses a
    // uk_ prefix rather than a _key suffix.
    public static final UniqueKey<SharepointSitePoliciesRecord> UK_SP_SITE_POLICY_WORKSPACE = Internal.createUniqueKey(SharepointSitePolicies.SHAREPOINT_SITE_POLICIES, DSL.name("uk_sp_site_policy_workspace"), new TableField[] { SharepointSitePolicies.SHAREPOINT_SITE_POLICIES.WORKSPACE_ID }, true);
    // Shredding reports are the parent of their own cells and paragraphs and of the opportunity,
    // proposal and misc analysis link rows, and comment targets can also point at them. A report
    // is therefore the parent in six kinds of declared link.
    public static final UniqueKey<ShreddingReportRecord> SHREDDING_REPORT_PKEY = Internal.createUniqueKey(ShreddingReport.SHREDDING_REPORT, DSL.name("shredding_report_pkey"), new TableField[] { ShreddingReport.SHREDDING_REPORT.ID }, true);
    // Shredding report cells link to their report through SHREDDING_REPORT_ID, under a constraint
    // name that nextgen cells also use.
    public static final UniqueKey<ShreddingReportCellRecord> SHREDDING_REPORT_CELL_PKEY = Internal.createUniqueKey(ShreddingReportCell.SHREDDING_REPORT_CELL, DSL.name("shredding_report_cell_pkey"), new TableField[] { ShreddingReportCell.SHREDDING_REPORT_CELL.ID }, true);
    public static final UniqueKey<ShreddingReportParagraphRecord> SHREDDING_REPORT_PARAGRAPH_PKEY = Internal.createUniqueKey(ShreddingReportParagraph.SHREDDING_REPORT_PARAGRAPH, DSL.name("shredding_report_paragraph_pkey"), new TableField[] { ShreddingReportParagraph.SHREDDING_REPORT_PARAGRAPH.ID }, true);
    // CONNECTION_ID is unique in addition to the ID key. The messages and acknowledgments tables
    // both link by CONNECTION_ID rather than by ID, so their rows hold the connection's
    // CONNECTION_ID value, not its surrogate ID.
    public static final UniqueKey<SseConnectionsRecord> SSE_CONNECTIONS_CONNECTION_ID_KEY = Internal.createUniqueKey(SseConnections.SSE_CONNECTIONS, DSL.name("sse_connections_connection_id_key"), new TableField[] { SseConnections.SSE_CONNECTIONS.CONNECTION_ID }, true);
    // The surrogate ID of a connection, which no foreign key in this class targets.
    public static final UniqueKey<SseConnectionsRecord> SSE_CONNECTIONS_PKEY = Internal.createUniqueKey(SseConnections.SSE_CONNECTIONS, DSL.name("sse_connections_pkey"), new TableField[] { SseConnections.SSE_CONNECTIONS.ID }, true);
    // A message is acknowledged only once per connection. Acknowledging message m on connection c
    // twice collides on (m, c), while the same message may be acknowledged on other connections,
    // one row each.
    public static final UniqueKey<SseMessageAcknowledgmentsRecord> SSE_MESSAGE_ACKNOWLEDGMENTS_MESSAGE_ID_CONNECTION_ID_KEY = Internal.createUniqueKey(SseMessageAcknowledgments.SSE_MESSAGE_ACKNOWLEDGMENTS, DSL.name("sse_message_acknowledgments_message_id_connection_id_key"), new TableField[] { SseMessageAcknowledgments.SSE_MESSAGE_ACKNOWLEDGMENTS.MESSAGE_ID, SseMessageAcknowledgments.SSE_MESSAGE_ACKNOWLEDGMENTS.CONNECTION_ID }, true);
    // The surrogate key of an acknowledgment. The (MESSAGE_ID, CONNECTION_ID) rule is in the
    // unique key above.
    public static final UniqueKey<SseMessageAcknowledgmentsRecord> SSE_MESSAGE_ACKNOWLEDGMENTS_PKEY = Internal.createUniqueKey(SseMessageAcknowledgments.SSE_MESSAGE_ACKNOWLEDGMENTS, DSL.name("sse_message_acknowledgments_pkey"), new TableField[] { SseMessageAcknowledgments.SSE_MESSAGE_ACKNOWLEDGMENTS.ID }, true);
    // MESSAGE_ID is the value acknowledgments refer to. Like CONNECTION_ID, it is a unique column
    // kept separate from the surrogate ID.
    public static final UniqueKey<SseMessagesRecord> SSE_MESSAGES_MESSAGE_ID_KEY = Internal.createUniqueKey(SseMessages.SSE_MESSAGES, DSL.name("sse_messages_message_id_key"), new TableField[] { SseMessages.SSE_MESSAGES.MESSAGE_ID }, true);
    // The surrogate key of a message; other tables link to messages by MESSAGE_ID instead.
    public static final UniqueKey<SseMessagesRecord> SSE_MESSAGES_PKEY = Internal.createUniqueKey(SseMessages.SSE_MESSAGES, DSL.name("sse_messages_pkey"), new TableField[] { SseMessages.SSE_MESSAGES.ID }, true);
    // Feature toggles are keyed by FEATURE itself, one row per feature, with no foreign key in
    // this class.
    public static final UniqueKey<SystemAiFeatureToggleRecord> SYSTEM_AI_FEATURE_TOGGLE_PKEY = Internal.createUniqueKey(SystemAiFeatureToggle.SYSTEM_AI_FEATURE_TOGGLE, DSL.name("system_ai_feature_toggle_pkey"), new TableField[] { SystemAiFeatureToggle.SYSTEM_AI_FEATURE_TOGGLE.FEATURE }, true);
    public static final UniqueKey<SystemAiSettingsRecord> SYSTEM_AI_SETTINGS_PKEY = Internal.createUniqueKey(SystemAiSettings.SYSTEM_AI_SETTINGS, DSL.name("system_ai_settings_pkey"), new TableField[] { SystemAiSettings.SYSTEM_AI_SETTINGS.ID }, true);
    // System roles are keyed on user name and role, so a user holds a given system role only once.
    // This is separate from user_roles, which keys on a workspace membership ID and so grants
    // roles per workspace.
    public static final UniqueKey<SystemRolesRecord> SYSTEM_ROLES_PKEY = Internal.createUniqueKey(SystemRoles.SYSTEM_ROLES, DSL.name("system_roles_pkey"), new TableField[] { SystemRoles.SYSTEM_ROLES.USER_NAME, SystemRoles.SYSTEM_ROLES.ROLE_ID }, true);
    // Parent key for runs, statuses, extracted terms, contract hits and analysis documents.
    // Analysis documents refer to it through TA_ANALYSIS_ID and the others through TA_ANALYSES_ID,
    // so the column name differs even though the target is the same.
    public static final UniqueKey<TaAnalysesRecord> TA_ANALYSES_PKEY = Internal.createUniqueKey(TaAnalyses.TA_ANALYSES, DSL.name("ta_analyses_pkey"), new TableField[] { TaAnalyses.TA_ANALYSES.ID }, true);
    // An analysis includes a given nextgen document only once, and both columns are foreign keys.
    public static final UniqueKey<TaAnalysisDocumentsRecord> TA_ANALYSIS_DOCUMENTS_PKEY = Internal.createUniqueKey(TaAnalysisDocuments.TA_ANALYSIS_DOCUMENTS, DSL.name("ta_analysis_documents_pkey"), new TableField[] { TaAnalysisDocuments.TA_ANALYSIS_DOCUMENTS.TA_ANALYSIS_ID, TaAnalysisDocuments.TA_ANALYSIS_DOCUMENTS.NEXTGEN_DOCUMENT_ID }, true);
    // Analysis runs are keyed by ID and point at both their analysis and a workspace.
    public static final UniqueKey<TaAnalysisRunRecord> TA_ANALYSIS_RUN_PKEY = Internal.createUniqueKey(TaAnalysisRun.TA_ANALYSIS_RUN, DSL.name("ta_analysis_run_pkey"), new TableField[] { TaAnalysisRun.TA_ANALYSIS_RUN.ID }, true);
    // Status rows are keyed by ID and point at their analysis, so the keys do not cap status rows
    // per analysis.
    public static final UniqueKey<TaAnalysisStatusRecord> TA_ANALYSIS_STATUS_PKEY = Internal.createUniqueKey(TaAnalysisStatus.TA_ANALYSIS_STATUS, DSL.name("ta_analysis_status_pkey"), new TableField[] { TaAnalysisStatus.TA_ANALYSIS_STATUS.ID }, true);
    // Contract hits are keyed by ID and point at an analysis, a document, a paragraph and an
    // extracted term.
    public static final UniqueKey<TaContractHitsRecord> TA_CONTRACT_HITS_PKEY = Internal.createUniqueKey(TaContractHits.TA_CONTRACT_HITS, DSL.name("ta_contract_hits_pkey"), new TableField[] { TaContractHits.TA_CONTRACT_HITS.ID }, true);
    // This key is on ta_extracted_terms, although its name says ta_opportunity, and the constant
    // follows the constraint name. TA_CONTRACT_HITS.TA_EXTRACTED_TERM_ID reaches extracted terms
    // through it.
    public static final UniqueKey<TaExtractedTermsRecord> TA_OPPORTUNITY_PKEY = Internal.createUniqueKey(TaExtractedTerms.TA_EXTRACTED_TERMS, DSL.name("ta_opportunity_pkey"), new TableField[] { TaExtractedTerms.TA_EXTRACTED_TERMS.ID }, true);
    // Written with fully qualified table class names, which resolve to the same imported
    // UnlinkedEntity class. The layout differs from the declarations around it, but the key built
    // is the same.
    public static final UniqueKey<UnlinkedEntityRecord> UNLINKED_ENTITY_PKEY = Internal.createUniqueKey(
            com.calvitra.documentstore.db.tables.UnlinkedEntity.UNLINKED_ENTITY,
            DSL.name("unlinked_entity_pkey"),
            new TableField[] {
                    com.calvitra.documentstore.db.tables.UnlinkedEntity.UNLINKED_ENTITY.ID },
            true);
    // An unlinked entity holds a given nextgen document only once. Both columns are foreign keys,
    // to UNLINKED_ENTITY_PKEY and NEXTGEN_DOCUMENT_PKEY.
    public static final UniqueKey<UnlinkedEntityDocsRecord> UNLINKED_ENTITY_DOCS_PKEY = Internal.createUniqueKey(
            com.calvitra.documentstore.db.tables.UnlinkedEntityDocs.UNLINKED_ENTITY_DOCS,
            DSL.name("unlinked_entity_docs_pkey"),
            new TableField[] {
                    com.calvitra.documentstore.db.tables.UnlinkedEntityDocs.UNLINKED_ENTITY_DOCS.UNLINKED_ENTITY_ID,
                    com.calvitra.documentstore.db.tables.UnlinkedEntityDocs.UNLINKED_ENTITY_DOCS.NEXTGEN_DOCUMENT_ID },
            true);
    // A user pins a given site only once: (USER_ID, SITE_ID) is unique alongside the ID key
    // declared next. No foreign key in this class links USER_ID to users or memberships, so the
    // key does not check that the user exists.
    public static final UniqueKey<UserPinnedSitesRecord> UK_USER_SITE = Internal.createUniqueKey(
            com.calvitra.documentstore.db.tables.UserPinnedSites.USER_PINNED_SITES,
            DSL.name("uk_user_site"),
            new TableField[] {
                    com.calvitra.documentstore.db.tables.UserPinnedSites.USER_PINNED_SITES.USER_ID,
                    com.calvitra.documentstore.db.tables.UserPinnedSites.USER_PINNED_SITES.SITE_ID },
            true);
    // The surrogate key of a pinned site. The (USER_ID, SITE_ID) rule is UK_USER_SITE above.
    public static final UniqueKey<UserPinnedSitesRecord> USER_PINNED_SITES_PKEY = Internal.createUniqueKey(
            com.calvitra.documentstore.db.tables.UserPinnedSites.USER_PINNED_SITES,
            DSL.name("user_pinned_sites_pkey"),
            new TableField[] {
                    com.calvitra.documentstore.db.tables.UserPinnedSites.USER_PINNED_SITES.ID },
            true);
    // Roles are granted per membership: the key pairs WORKSPACE_USER_ID with ROLE_ID. A user in
    // two workspaces therefore has separate role rows for each membership, and a role is held only
    // once per membership.
    public static final UniqueKey<UserRolesRecord> USER_ROLES_PKEY = Internal.createUniqueKey(UserRoles.USER_ROLES, DSL.name("user_roles_pkey"), new TableField[] { UserRoles.USER_ROLES.WORKSPACE_USER_ID, UserRoles.USER_ROLES.ROLE_ID }, true);
    /**
     * The user name itself is the primary key of users. System roles and AUP acceptances also key
     * on user name, not on a numeric id.
     */
    // The users table is keyed by USER_NAME, not by a numeric id. So the token foreign keys point
    // at users by name, and a user name value is stored in every row that refers to it.
    public static final UniqueKey<UsersRecord> USERS_PKEY = Internal.createUniqueKey(Users.USERS, DSL.name("users_pkey"), new TableField[] { Users.USERS.USER_NAME }, true);
    // One acceptance per user per AUP_VERSION. Accepting a later version adds a row instead of
    // replacing the earlier one, and accepting the same version twice collides.
    public static final UniqueKey<UsersAupAcceptanceRecord> PK_USERS_AUP_ACCEPTANCE = Internal.createUniqueKey(UsersAupAcceptance.USERS_AUP_ACCEPTANCE, DSL.name("pk_users_aup_acceptance"), new TableField[] { UsersAupAcceptance.USERS_AUP_ACCEPTANCE.USER_NAME, UsersAupAcceptance.USERS_AUP_ACCEPTANCE.AUP_VERSION }, true);
    // Version analysis rows are keyed by ID and have no foreign key in this class.
    public static final UniqueKey<VersionAnalysisRecord> VERSION_ANALYSIS_PKEY = Internal.createUniqueKey(VersionAnalysis.VERSION_ANALYSIS, DSL.name("version_analysis_pkey"), new TableField[] { VersionAnalysis.VERSION_ANALYSIS.ID }, true);
    // The constraint name refers to a dashboard document stats table, while the table is
    // vt_insights_records; the constant keeps the constraint name.
    public static final UniqueKey<VtInsightsRecordsRecord> VT_DASHBOARD_DOCUMENT_STATS_PKEY = Internal.createUniqueKey(VtInsightsRecords.VT_INSIGHTS_RECORDS, DSL.name("vt_dashboard_document_stats_pkey"), new TableField[] { VtInsightsRecords.VT_INSIGHTS_RECORDS.ID }, true);
    // Parent key for the watchword category link table, through WATCH_WORD_LIST_ID.
    public static final UniqueKey<WatchWordListsRecord> WATCH_WORD_LISTS_PKEY = Internal.createUniqueKey(WatchWordLists.WATCH_WORD_LISTS, DSL.name("watch_word_lists_pkey"), new TableField[] { WatchWordLists.WATCH_WORD_LISTS.ID }, true);
    // Watchword categories and lists link through the table keyed next. Each side also has its own
    // workspace foreign key, and no key checks that both sides share a workspace.
    public static final UniqueKey<WatchwordListCategoriesRecord> WATCHWORD_LIST_CATEGORIES_PKEY = Internal.createUniqueKey(WatchwordListCategories.WATCHWORD_LIST_CATEGORIES, DSL.name("watchword_list_categories_pkey"), new TableField[] { WatchwordListCategories.WATCHWORD_LIST_CATEGORIES.ID }, true);
    // Category first, list second, so a list appears in a given category only once.
    public static final UniqueKey<WatchwordListCategoriesListRecord> WATCHWORD_LIST_CATEGORIES_LIST_PKEY = Internal.createUniqueKey(WatchwordListCategoriesList.WATCHWORD_LIST_CATEGORIES_LIST, DSL.name("watchword_list_categories_list_pkey"), new TableField[] { WatchwordListCategoriesList.WATCHWORD_LIST_CATEGORIES_LIST.WATCHWORD_LIST_CATEGORIES_ID, WatchwordListCategoriesList.WATCHWORD_LIST_CATEGORIES_LIST.WATCH_WORD_LIST_ID }, true);
    // Workspace activity uses the _pk suffix and links to workspaces by WORKSPACE_ID.
    public static final UniqueKey<WorkspaceActivityRecord> WORKSPACE_ACTIVITY_PK = Internal.createUniqueKey(WorkspaceActivity.WORKSPACE_ACTIVITY, DSL.name("workspace_activity_pk"), new TableField[] { WorkspaceActivity.WORKSPACE_ACTIVITY.ID }, true);
    // The surrogate key of workspace_currency. The per-workspace code rule is in the unique key
    // declared next.
    public static final UniqueKey<WorkspaceCurrencyRecord> WORKSPACE_CURRENCY_PKEY = Internal.createUniqueKey(WorkspaceCurrency.WORKSPACE_CURRENCY, DSL.name("workspace_currency_pkey"), new TableField[] { WorkspaceCurrency.WORKSPACE_CURRENCY.ID }, true);
    // A currency code appears only once per workspace. The same code can be set in many
    // workspaces, each as its own row with its own ID.
    public static final UniqueKey<WorkspaceCurrencyRecord> WORKSPACE_CURRENCY_UNIQUE = Internal.createUniqueKey(WorkspaceCurrency.WORKSPACE_CURRENCY, DSL.name("workspace_currency_unique"), new TableField[] { WorkspaceCurrency.WORKSPACE_CURRENCY.WORKSPACE_ID, WorkspaceCurrency.WORKSPACE_CURRENCY.CURRENCY_CODE }, true);
    // Workspace properties form a per-workspace name and value store: PROP_NAME is unique within a
    // workspace. Setting property p for workspace 1 again has to update that row, while workspace
    // 2 can hold its own p.
    public static final UniqueKey<WorkspacePropsRecord> WORKSPACE_PROPS_PKEY = Internal.createUniqueKey(WorkspaceProps.WORKSPACE_PROPS, DSL.name("workspace_props_pkey"), new TableField[] { WorkspaceProps.WORKSPACE_PROPS.WORKSPACE_ID, WorkspaceProps.WORKSPACE_PROPS.PROP_NAME }, true);
    // This is the surrogate id for a membership row. Collection ownership and both collection
    // share keys refer to it.
    // The constant names follow the constraint names, not the table names. That is why the key on
    // workspace_users is WORKSPACE_USERS_ID_PK while the key on workspaces is WORKSPACE_ID_PK.
    // The constraint name ends in _id_pk rather than _pkey. The owners foreign keys reference it
    // twice, so a rename here affects both.
    // Referenced by the outline assignment and prompt category share keys for both actor columns
    // on each table.
    public static final UniqueKey<WorkspaceUsersRecord> WORKSPACE_USERS_ID_PK = Internal.createUniqueKey(WorkspaceUsers.WORKSPACE_USERS, DSL.name("workspace_users_id_pk"), new TableField[] { WorkspaceUsers.WORKSPACE_USERS.ID }, true);
    // One membership per user per workspace: user name u in workspaces 1 and 2 gives two rows with
    // different IDs. Owners, shares, notifications and roles store that membership ID, which fixes
    // the workspace as well as the user.
    public static final UniqueKey<WorkspaceUsersRecord> WORKSPACE_USER_UNIQUE = Internal.createUniqueKey(WorkspaceUsers.WORKSPACE_USERS, DSL.name("workspace_user_unique"), new TableField[] { WorkspaceUsers.WORKSPACE_USERS.WORKSPACE_ID, WorkspaceUsers.WORKSPACE_USERS.USER_NAME }, true);
    // This primary key and WORKSPACE_ID_UNIQUE below both cover only WORKSPACES.ID. Every foreign
    // key to workspaces in this class uses this primary key.
    // The foreign keys below refer to these unique keys by simple name. These keys must stay
    // declared above them, because Java rejects a simple-name forward reference to a static field
    // in an initializer.
    // This is the parent key for the workspace foreign keys from opportunity, archive statuses and
    // both business alignment search tables. Its position above those keys is what keeps them from
    // capturing null.
    // The constraint is named in the singular (workspace_id_pk) although the table is workspaces.
    // Most foreign keys below reference this constant, so a rename here affects all of them.
    public static final UniqueKey<WorkspacesRecord> WORKSPACE_ID_PK = Internal.createUniqueKey(Workspaces.WORKSPACES, DSL.name("workspace_id_pk"), new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final UniqueKey<WorkspacesRecord> WORKSPACE_ID_UNIQUE = Internal.createUniqueKey(Workspaces.WORKSPACES, DSL.name("workspace_id_unique"), new TableField[] { Workspaces.WORKSPACES.ID }, true);

    // -------------------------------------------------------------------------
    // FOREIGN KEY definitions
    // -------------------------------------------------------------------------

    public static final ForeignKey<AcronymIgnoreRecord, WorkspacesRecord> ACRONYM_IGNORE__WORKSPACE_ACRONYM_FKID = Internal.createForeignKey(AcronymIgnore.ACRONYM_IGNORE, DSL.name("workspace_acronym_fkid"), new TableField[] { AcronymIgnore.ACRONYM_IGNORE.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    // A foreign key takes its arguments in this order: the child table, the constraint name, the
    // child's columns, the unique key they reference, that key's columns in matching order, and
    // the closing flag. Each constant name joins the child table and the constraint name with a
    // double underscore. Here, an acronym report must name an existing nextgen document through
    // NEXTGEN_DOCUMENT_ID.
    public static final ForeignKey<AcronymReportRecord, NextgenDocumentRecord> ACRONYM_REPORT__ACRONYM_REPORT_NEXTGEN_DOCUMENT_ID_FKEY = Internal.createForeignKey(AcronymReport.ACRONYM_REPORT, DSL.name("acronym_report_nextgen_document_id_fkey"), new TableField[] { AcronymReport.ACRONYM_REPORT.NEXTGEN_DOCUMENT_ID }, Keys.NEXTGEN_DOCUMENT_PKEY, new TableField[] { NextgenDocument.NEXTGEN_DOCUMENT.ID }, true);
    public static final ForeignKey<ActivityLogRecord, WorkspacesRecord> ACTIVITY_LOG__ACTIVITY_LOG_WORKSPACE_FK = Internal.createForeignKey(ActivityLog.ACTIVITY_LOG, DSL.name("activity_log_workspace_fk"), new TableField[] { ActivityLog.ACTIVITY_LOG.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    // One of seven foreign keys in this class that reach users by name rather than by ID. The two
    // addin token tables, filter, system_roles, ta_analyses, users_aup_acceptance and
    // workspace_users each store a USER_NAME or CREATED_BY value that is checked against
    // USERS_PKEY.
    public static final ForeignKey<AddinRefreshTokenRecord, UsersRecord> ADDIN_REFRESH_TOKEN__ADDIN_REFRESH_TOKEN_USER_NAME_FKEY = Internal.createForeignKey(AddinRefreshToken.ADDIN_REFRESH_TOKEN, DSL.name("addin_refresh_token_user_name_fkey"), new TableField[] { AddinRefreshToken.ADDIN_REFRESH_TOKEN.USER_NAME }, Keys.USERS_PKEY, new TableField[] { Users.USERS.USER_NAME }, true);
    // Links each sharepoint token row to a refresh token row by ID. The next key also ties the row
    // to a user by name, and no key in this class forces that name to equal the refresh token's
    // own USER_NAME.
    public static final ForeignKey<AddinSharepointTokenRecord, AddinRefreshTokenRecord> ADDIN_SHAREPOINT_TOKEN__ADDIN_SHAREPOINT_TOKEN_ADDIN_REFRESH_TOKEN_ID_FKEY = Internal.createForeignKey(AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN, DSL.name("addin_sharepoint_token_addin_refresh_token_id_fkey"), new TableField[] { AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN.ADDIN_REFRESH_TOKEN_ID }, Keys.ADDIN_REFRESH_TOKEN_PKEY, new TableField[] { AddinRefreshToken.ADDIN_REFRESH_TOKEN.ID }, true);
    public static final ForeignKey<AddinSharepointTokenRecord, UsersRecord> ADDIN_SHAREPOINT_TOKEN__ADDIN_SHAREPOINT_TOKEN_USER_NAME_FKEY = Internal.createForeignKey(AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN, DSL.name("addin_sharepoint_token_user_name_fkey"), new TableField[] { AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN.USER_NAME }, Keys.USERS_PKEY, new TableField[] { Users.USERS.USER_NAME }, true);
    public static final ForeignKey<AuthenticationTypeRecord, WorkspacesRecord> AUTHENTICATION_TYPE__FK_WORKSPACE_ID = Internal.createForeignKey(AuthenticationType.AUTHENTICATION_TYPE, DSL.name("fk_workspace_id"), new TableField[] { AuthenticationType.AUTHENTICATION_TYPE.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<CellsRecord, DocumentsRecord> CELLS__CELLS_DOC_ID_FKEY = Internal.createForeignKey(Cells.CELLS, DSL.name("cells_doc_id_fkey"), new TableField[] { Cells.CELLS.DOC_ID }, Keys.DOCUMENTS_PK, new TableField[] { Documents.DOCUMENTS.ID }, true);
    // The foreign key name workspaces_fk has no table part; the CLOUD_LICENSES__ prefix on the
    // constant is what identifies it.
    public static final ForeignKey<CloudLicensesRecord, WorkspacesRecord> CLOUD_LICENSES__WORKSPACES_FK = Internal.createForeignKey(CloudLicenses.CLOUD_LICENSES, DSL.name("workspaces_fk"), new TableField[] { CloudLicenses.CLOUD_LICENSES.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    // A collection's owner is a membership row, not a user name. Ownership is therefore tied to
    // one workspace, and the owner must exist in workspace_users when the collection is written.
    public static final ForeignKey<CollectionRecord, WorkspaceUsersRecord> COLLECTION__COLLECTION_OWNER_USER_FK = Internal.createForeignKey(Collection.COLLECTION, DSL.name("collection_owner_user_fk"), new TableField[] { Collection.COLLECTION.WORKSPACE_USER_ID }, Keys.WORKSPACE_USERS_ID_PK, new TableField[] { WorkspaceUsers.WORKSPACE_USERS.ID }, true);
    public static final ForeignKey<CollectionCategoriesRecord, WorkspacesRecord> COLLECTION_CATEGORIES__COLLECTION_CATEGORIES_WORKSPACE_FKEY = Internal.createForeignKey(CollectionCategories.COLLECTION_CATEGORIES, DSL.name("collection_categories_workspace_fkey"), new TableField[] { CollectionCategories.COLLECTION_CATEGORIES.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    // The two foreign keys of this link table are also the two columns of its composite primary
    // key, so each half must name an existing category or collection.
    public static final ForeignKey<CollectionCategoriesCollectionRecord, CollectionCategoriesRecord> COLLECTION_CATEGORIES_COLLECTION__COLLECTION_CATEGORIES_ID_COLLECTION_CATEGORIES_FKEY = Internal.createForeignKey(CollectionCategoriesCollection.COLLECTION_CATEGORIES_COLLECTION, DSL.name("collection_categories_id_collection_categories_fkey"), new TableField[] { CollectionCategoriesCollection.COLLECTION_CATEGORIES_COLLECTION.COLLECTION_CATEGORIES_ID }, Keys.COLLECTION_CATEGORIES_PKEY, new TableField[] { CollectionCategories.COLLECTION_CATEGORIES.ID }, true);
    public static final ForeignKey<CollectionCategoriesCollectionRecord, CollectionRecord> COLLECTION_CATEGORIES_COLLECTION__COLLECTION_ID_COLLECTION_FKEY = Internal.createForeignKey(CollectionCategoriesCollection.COLLECTION_CATEGORIES_COLLECTION, DSL.name("collection_id_collection_fkey"), new TableField[] { CollectionCategoriesCollection.COLLECTION_CATEGORIES_COLLECTION.COLLECTION_ID }, Keys.COLLECTION_PKEY, new TableField[] { Collection.COLLECTION.ID }, true);
    public static final ForeignKey<CollectionDocumentsRecord, CollectionRecord> COLLECTION_DOCUMENTS__FK_COLLECTION_DOCUMENTS_COLLECTION = Internal.createForeignKey(CollectionDocuments.COLLECTION_DOCUMENTS, DSL.name("fk_collection_documents_collection"), new TableField[] { CollectionDocuments.COLLECTION_DOCUMENTS.COLLECTION_ID }, Keys.COLLECTION_PKEY, new TableField[] { Collection.COLLECTION.ID }, true);
    public static final ForeignKey<CollectionDocumentsRecord, RagDocumentRecord> COLLECTION_DOCUMENTS__FK_COLLECTION_DOCUMENTS_DOCUMENT = Internal.createForeignKey(CollectionDocuments.COLLECTION_DOCUMENTS, DSL.name("fk_collection_documents_document"), new TableField[] { CollectionDocuments.COLLECTION_DOCUMENTS.RAG_DOCUMENT_ID }, Keys.RAG_DOCUMENT_PKEY, new TableField[] { RagDocument.RAG_DOCUMENT.ID }, true);
    // Shares name their collection here, so a share row cannot exist for a collection that is not
    // stored.
    public static final ForeignKey<CollectionShareRecord, CollectionRecord> COLLECTION_SHARE__COLLECTION_SHARE_COLLECTION_ID_FKEY = Internal.createForeignKey(CollectionShare.COLLECTION_SHARE, DSL.name("collection_share_collection_id_fkey"), new TableField[] { CollectionShare.COLLECTION_SHARE.COLLECTION_ID }, Keys.COLLECTION_PKEY, new TableField[] { Collection.COLLECTION.ID }, true);
    // Two foreign keys from collection_share reach the same membership key, one for SHARED_BY and
    // one for SHARED_WITH. A jOOQ onKey() join between these tables therefore has two candidate
    // keys, and the specific constant must be passed to pick one.
    public static final ForeignKey<CollectionShareRecord, WorkspaceUsersRecord> COLLECTION_SHARE__COLLECTION_SHARE_SHARED_BY_WORKSPACE_USER_ID_FKEY = Internal.createForeignKey(CollectionShare.COLLECTION_SHARE, DSL.name("collection_share_shared_by_workspace_user_id_fkey"), new TableField[] { CollectionShare.COLLECTION_SHARE.SHARED_BY_WORKSPACE_USER_ID }, Keys.WORKSPACE_USERS_ID_PK, new TableField[] { WorkspaceUsers.WORKSPACE_USERS.ID }, true);
    public static final ForeignKey<CollectionShareRecord, WorkspaceUsersRecord> COLLECTION_SHARE__COLLECTION_SHARE_SHARED_WITH_WORKSPACE_USER_ID_FKEY = Internal.createForeignKey(CollectionShare.COLLECTION_SHARE, DSL.name("collection_share_shared_with_workspace_user_id_fkey"), new TableField[] { CollectionShare.COLLECTION_SHARE.SHARED_WITH_WORKSPACE_USER_ID }, Keys.WORKSPACE_USERS_ID_PK, new TableField[] { WorkspaceUsers.WORKSPACE_USERS.ID }, true);
    // A self-reference: COMMENT.PARENT_ID names another comment's ID, so replies form a tree. For
    // example, comment 7 with PARENT_ID 3 is a reply to comment 3, which must exist first. A row
    // whose PARENT_ID is null is not checked against this key.
    public static final ForeignKey<CommentRecord, CommentRecord> COMMENT__COMMENT_PARENT_FK = Internal.createForeignKey(Comment.COMMENT, DSL.name("comment_parent_fk"), new TableField[] { Comment.COMMENT.PARENT_ID }, Keys.COMMENT_PKEY, new TableField[] { Comment.COMMENT.ID }, true);
    // Each comment points at one comment target row by TARGET_ID, so many comments on the same
    // item can hang off a single target row.
    public static final ForeignKey<CommentRecord, CommentTargetRecord> COMMENT__COMMENT_TARGET_ID_FK = Internal.createForeignKey(Comment.COMMENT, DSL.name("comment_target_id_fk"), new TableField[] { Comment.COMMENT.TARGET_ID }, Keys.COMMENT_TARGET_PKEY, new TableField[] { CommentTarget.COMMENT_TARGET.ID }, true);
    // Mentions hang off comments by COMMENT_ID, which is also the first column of the mention key.
    public static final ForeignKey<CommentMentionRecord, CommentRecord> COMMENT_MENTION__COMMENT_MENTION_COMMENT_FK = Internal.createForeignKey(CommentMention.COMMENT_MENTION, DSL.name("comment_mention_comment_fk"), new TableField[] { CommentMention.COMMENT_MENTION.COMMENT_ID }, Keys.COMMENT_PKEY, new TableField[] { Comment.COMMENT.ID }, true);
    public static final ForeignKey<CommentTargetRecord, AcronymReportRecord> COMMENT_TARGET__COMMENT_TARGET_ACRONYM_FK = Internal.createForeignKey(CommentTarget.COMMENT_TARGET, DSL.name("comment_target_acronym_fk"), new TableField[] { CommentTarget.COMMENT_TARGET.ACRONYM_REPORT_ID }, Keys.ACRONYM_REPORT_PKEY, new TableField[] { AcronymReport.ACRONYM_REPORT.ID }, true);
    public static final ForeignKey<CommentTargetRecord, AmendmentReportRecord> COMMENT_TARGET__COMMENT_TARGET_AMENDMENT_FK = Internal.createForeignKey(CommentTarget.COMMENT_TARGET, DSL.name("comment_target_amendment_fk"), new TableField[] { CommentTarget.COMMENT_TARGET.AMENDMENT_REPORT_ID }, Keys.AMENDMENT_REPORT_PKEY, new TableField[] { AmendmentReport.AMENDMENT_REPORT.ID }, true);
    public static final ForeignKey<CommentTargetRecord, ProposalOutlineItemRecord> COMMENT_TARGET__COMMENT_TARGET_OUTLINE_FK = Internal.createForeignKey(CommentTarget.COMMENT_TARGET, DSL.name("comment_target_outline_fk"), new TableField[] { CommentTarget.COMMENT_TARGET.PROPOSAL_OUTLINE_ITEM_ID }, Keys.PROPOSAL_OUTLINE_ITEM_PKEY, new TableField[] { ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.ID }, true);
    public static final ForeignKey<CommentTargetRecord, ShreddingReportRecord> COMMENT_TARGET__COMMENT_TARGET_SHREDDING_FK = Internal.createForeignKey(CommentTarget.COMMENT_TARGET, DSL.name("comment_target_shredding_fk"), new TableField[] { CommentTarget.COMMENT_TARGET.SHREDDING_REPORT_ID }, Keys.SHREDDING_REPORT_PKEY, new TableField[] { ShreddingReport.SHREDDING_REPORT.ID }, true);
    public static final ForeignKey<CommentTargetRecord, WorkspacesRecord> COMMENT_TARGET__COMMENT_TARGET_WORKSPACE_FK = Internal.createForeignKey(CommentTarget.COMMENT_TARGET, DSL.name("comment_target_workspace_fk"), new TableField[] { CommentTarget.COMMENT_TARGET.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<ContractRecord, ContractArchiveStatusesRecord> CONTRACT__CONTRACT_ARCHIVE_STATUS_ID_FKEY = Internal.createForeignKey(Contract.CONTRACT, DSL.name("contract_archive_status_id_fkey"), new TableField[] { Contract.CONTRACT.ARCHIVE_STATUS_ID }, Keys.CONTRACT_ARCHIVE_STATUSES_PKEY, new TableField[] { ContractArchiveStatuses.CONTRACT_ARCHIVE_STATUSES.ID }, true);
    public static final ForeignKey<ContractRecord, ContractRecord> CONTRACT__CONTRACT_PARENT_ID_FKEY = Internal.createForeignKey(Contract.CONTRACT, DSL.name("contract_parent_id_fkey"), new TableField[] { Contract.CONTRACT.PARENT_ID }, Keys.CONTRACT_PKEY, new TableField[] { Contract.CONTRACT.ID }, true);
    public static final ForeignKey<ContractRecord, WorkspacesRecord> CONTRACT__CONTRACT_WORKSPACE_ID_FKEY = Internal.createForeignKey(Contract.CONTRACT, DSL.name("contract_workspace_id_fkey"), new TableField[] { Contract.CONTRACT.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<ContractArchiveStatusesRecord, WorkspacesRecord> CONTRACT_ARCHIVE_STATUSES__CONTRACT_ARCHIVE_STATUSES_WORKSPACE_FKEY = Internal.createForeignKey(ContractArchiveStatuses.CONTRACT_ARCHIVE_STATUSES, DSL.name("contract_archive_statuses_workspace_fkey"), new TableField[] { ContractArchiveStatuses.CONTRACT_ARCHIVE_STATUSES.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<ContractCategoriesRecord, WorkspacesRecord> CONTRACT_CATEGORIES__CONTRACT_CATEGORIES_WORKSPACE_FKEY = Internal.createForeignKey(ContractCategories.CONTRACT_CATEGORIES, DSL.name("contract_categories_workspace_fkey"), new TableField[] { ContractCategories.CONTRACT_CATEGORIES.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<ContractCategoriesContractRecord, ContractCategoriesRecord> CONTRACT_CATEGORIES_CONTRACT__CONTRACT_CATEGORIES_ID_CONTRACT_CATEGORIES_FKEY = Internal.createForeignKey(ContractCategoriesContract.CONTRACT_CATEGORIES_CONTRACT, DSL.name("contract_categories_id_contract_categories_fkey"), new TableField[] { ContractCategoriesContract.CONTRACT_CATEGORIES_CONTRACT.CONTRACT_CATEGORIES_ID }, Keys.CONTRACT_CATEGORIES_PKEY, new TableField[] { ContractCategories.CONTRACT_CATEGORIES.ID }, true);
    public static final ForeignKey<ContractCategoriesContractRecord, ContractRecord> CONTRACT_CATEGORIES_CONTRACT__CONTRACT_ID_CONTRACT_FKEY = Internal.createForeignKey(ContractCategoriesContract.CONTRACT_CATEGORIES_CONTRACT, DSL.name("contract_id_contract_fkey"), new TableField[] { ContractCategoriesContract.CONTRACT_CATEGORIES_CONTRACT.CONTRACT_ID }, Keys.CONTRACT_PKEY, new TableField[] { Contract.CONTRACT.ID }, true);
    public static final ForeignKey<ContractDetailsSamGovRecord, ContractRecord> CONTRACT_DETAILS_SAM_GOV__FK_CONTRACT_DETAILS_CONTRACT_ID = Internal.createForeignKey(ContractDetailsSamGov.CONTRACT_DETAILS_SAM_GOV, DSL.name("fk_contract_details_contract_id"), new TableField[] { ContractDetailsSamGov.CONTRACT_DETAILS_SAM_GOV.CONTRACT_ID }, Keys.CONTRACT_PKEY, new TableField[] { Contract.CONTRACT.ID }, true);
    public static final ForeignKey<ContractDocsRecord, ContractRecord> CONTRACT_DOCS__CONTRACT_DOCS_CONTRACT_ID_FKEY = Internal.createForeignKey(ContractDocs.CONTRACT_DOCS, DSL.name("contract_docs_contract_id_fkey"), new TableField[] { ContractDocs.CONTRACT_DOCS.CONTRACT_ID }, Keys.CONTRACT_PKEY, new TableField[] { Contract.CONTRACT.ID }, true);
    public static final ForeignKey<ContractDocsRecord, NextgenDocumentRecord> CONTRACT_DOCS__CONTRACT_DOCS_NEXTGEN_DOCUMENT_ID_FKEY = Internal.createForeignKey(ContractDocs.CONTRACT_DOCS, DSL.name("contract_docs_nextgen_document_id_fkey"), new TableField[] { ContractDocs.CONTRACT_DOCS.NEXTGEN_DOCUMENT_ID }, Keys.NEXTGEN_DOCUMENT_PKEY, new TableField[] { NextgenDocument.NEXTGEN_DOCUMENT.ID }, true);
    public static final ForeignKey<ContractOpportunityRecord, ContractRecord> CONTRACT_OPPORTUNITY__CONTRACT_OPPORTUNITY_CONTRACT_ID_FKEY = Internal.createForeignKey(ContractOpportunity.CONTRACT_OPPORTUNITY, DSL.name("contract_opportunity_contract_id_fkey"), new TableField[] { ContractOpportunity.CONTRACT_OPPORTUNITY.CONTRACT_ID }, Keys.CONTRACT_PKEY, new TableField[] { Contract.CONTRACT.ID }, true);
    public static final ForeignKey<ContractOpportunityRecord, OpportunityRecord> CONTRACT_OPPORTUNITY__CONTRACT_OPPORTUNITY_OPPORTUNITY_ID_FKEY = Internal.createForeignKey(ContractOpportunity.CONTRACT_OPPORTUNITY, DSL.name("contract_opportunity_opportunity_id_fkey"), new TableField[] { ContractOpportunity.CONTRACT_OPPORTUNITY.OPPORTUNITY_ID }, Keys.NEXTGEN_ENTITY_PKEY, new TableField[] { Opportunity.OPPORTUNITY.ID }, true);
    public static final ForeignKey<ContractOwnersRecord, WorkspaceUsersRecord> CONTRACT_OWNERS__FK_CONTRACT_OWNERS_ASSIGNED_BY = Internal.createForeignKey(ContractOwners.CONTRACT_OWNERS, DSL.name("fk_contract_owners_assigned_by"), new TableField[] { ContractOwners.CONTRACT_OWNERS.ASSIGNED_BY }, Keys.WORKSPACE_USERS_ID_PK, new TableField[] { WorkspaceUsers.WORKSPACE_USERS.ID }, true);
    public static final ForeignKey<ContractOwnersRecord, ContractRecord> CONTRACT_OWNERS__FK_CONTRACT_OWNERS_CONTRACT = Internal.createForeignKey(ContractOwners.CONTRACT_OWNERS, DSL.name("fk_contract_owners_contract"), new TableField[] { ContractOwners.CONTRACT_OWNERS.CONTRACT_ID }, Keys.CONTRACT_PKEY, new TableField[] { Contract.CONTRACT.ID }, true);
    public static final ForeignKey<ContractOwnersRecord, WorkspaceUsersRecord> CONTRACT_OWNERS__FK_CONTRACT_OWNERS_USER = Internal.createForeignKey(ContractOwners.CONTRACT_OWNERS, DSL.name("fk_contract_owners_user"), new TableField[] { ContractOwners.CONTRACT_OWNERS.WORKSPACE_USER_ID }, Keys.WORKSPACE_USERS_ID_PK, new TableField[] { WorkspaceUsers.WORKSPACE_USERS.ID }, true);
    public static final ForeignKey<ContractProposalRecord, ContractRecord> CONTRACT_PROPOSAL__CONTRACT_PROPOSAL_CONTRACT_ID_FKEY = Internal.createForeignKey(ContractProposal.CONTRACT_PROPOSAL, DSL.name("contract_proposal_contract_id_fkey"), new TableField[] { ContractProposal.CONTRACT_PROPOSAL.CONTRACT_ID }, Keys.CONTRACT_PKEY, new TableField[] { Contract.CONTRACT.ID }, true);
    public static final ForeignKey<ContractProposalRecord, ProposalRecord> CONTRACT_PROPOSAL__CONTRACT_PROPOSAL_PROPOSAL_ID_FKEY = Internal.createForeignKey(ContractProposal.CONTRACT_PROPOSAL, DSL.name("contract_proposal_proposal_id_fkey"), new TableField[] { ContractProposal.CONTRACT_PROPOSAL.PROPOSAL_ID }, Keys.PROPOSAL_PKEY, new TableField[] { Proposal.PROPOSAL.ID }, true);
    public static final ForeignKey<CustomerRecord, WorkspacesRecord> CUSTOMER__CUSTOMER_WORKSPACE_ID_FKEY = Internal.createForeignKey(Customer.CUSTOMER, DSL.name("customer_workspace_id_fkey"), new TableField[] { Customer.CUSTOMER.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<DictionaryRecord, WorkspacesRecord> DICTIONARY__DICTIONARY_WORKSPACE_FKEY = Internal.createForeignKey(Dictionary.DICTIONARY, DSL.name("dictionary_workspace_fkey"), new TableField[] { Dictionary.DICTIONARY.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<DictionaryTypesRecord, WorkspacesRecord> DICTIONARY_TYPES__DICTIONARY_TYPES_WORKSPACE_FKEY = Internal.createForeignKey(DictionaryTypes.DICTIONARY_TYPES, DSL.name("dictionary_types_workspace_fkey"), new TableField[] { DictionaryTypes.DICTIONARY_TYPES.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<DictionaryTypesDictionaryRecord, DictionaryRecord> DICTIONARY_TYPES_DICTIONARY__DICTIONARY_TYPES_DICTIONARY_DICTIONARY_ID_FKEY = Internal.createForeignKey(DictionaryTypesDictionary.DICTIONARY_TYPES_DICTIONARY, DSL.name("dictionary_types_dictionary_dictionary_id_fkey"), new TableField[] { DictionaryTypesDictionary.DICTIONARY_TYPES_DICTIONARY.DICTIONARY_ID }, Keys.DICTIONARY_PKEY, new TableField[] { Dictionary.DICTIONARY.ID }, true);
    public static final ForeignKey<DictionaryTypesDictionaryRecord, DictionaryTypesRecord> DICTIONARY_TYPES_DICTIONARY__DICTIONARY_TYPES_DICTIONARY_DICTIONARY_TYPES_ID_FKEY = Internal.createForeignKey(DictionaryTypesDictionary.DICTIONARY_TYPES_DICTIONARY, DSL.name("dictionary_types_dictionary_dictionary_types_id_fkey"), new TableField[] { DictionaryTypesDictionary.DICTIONARY_TYPES_DICTIONARY.DICTIONARY_TYPES_ID }, Keys.DICTIONARY_TYPES_PKEY, new TableField[] { DictionaryTypes.DICTIONARY_TYPES.ID }, true);
    public static final ForeignKey<DiscoveryIgnoreRecord, WorkspacesRecord> DISCOVERY_IGNORE__DISCOVERY_IGNORE_WORKSPACE_ID_FKEY = Internal.createForeignKey(DiscoveryIgnore.DISCOVERY_IGNORE, DSL.name("discovery_ignore_workspace_id_fkey"), new TableField[] { DiscoveryIgnore.DISCOVERY_IGNORE.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<DocumentQueueRecord, DocumentsRecord> DOCUMENT_QUEUE__DOCUMENT_QUEUE_DOCUMENT_ID_FKEY = Internal.createForeignKey(DocumentQueue.DOCUMENT_QUEUE, DSL.name("document_queue_document_id_fkey"), new TableField[] { DocumentQueue.DOCUMENT_QUEUE.DOCUMENT_ID }, Keys.DOCUMENTS_PK, new TableField[] { Documents.DOCUMENTS.ID }, true);
    public static final ForeignKey<DocumentQueueRecord, FoldersRecord> DOCUMENT_QUEUE__DOCUMENT_QUEUE_FOLDER_ID_FKEY = Internal.createForeignKey(DocumentQueue.DOCUMENT_QUEUE, DSL.name("document_queue_folder_id_fkey"), new TableField[] { DocumentQueue.DOCUMENT_QUEUE.FOLDER_ID }, Keys.FOLDERS_PK, new TableField[] { Folders.FOLDERS.ID }, true);
    public static final ForeignKey<DocumentQueueRecord, NextgenDocumentRecord> DOCUMENT_QUEUE__DOCUMENT_QUEUE_NEXTGEN_DOCUMENT_ID_FKEY = Internal.createForeignKey(DocumentQueue.DOCUMENT_QUEUE, DSL.name("document_queue_nextgen_document_id_fkey"), new TableField[] { DocumentQueue.DOCUMENT_QUEUE.NEXTGEN_DOCUMENT_ID }, Keys.NEXTGEN_DOCUMENT_PKEY, new TableField[] { NextgenDocument.NEXTGEN_DOCUMENT.ID }, true);
    public static final ForeignKey<DocumentQueueRecord, WorkspacesRecord> DOCUMENT_QUEUE__DOCUMENT_QUEUE_WORKSPACE_ID_FKEY = Internal.createForeignKey(DocumentQueue.DOCUMENT_QUEUE, DSL.name("document_queue_workspace_id_fkey"), new TableField[] { DocumentQueue.DOCUMENT_QUEUE.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<DocumentQueueStatusRecord, DocumentQueueRecord> DOCUMENT_QUEUE_STATUS__DOCUMENT_QUEUE_STATUS_DOCUMENT_QUEUE_ID_FKEY = Internal.createForeignKey(DocumentQueueStatus.DOCUMENT_QUEUE_STATUS, DSL.name("document_queue_status_document_queue_id_fkey"), new TableField[] { DocumentQueueStatus.DOCUMENT_QUEUE_STATUS.DOCUMENT_QUEUE_ID }, Keys.DOCUMENT_QUEUE_PKEY, new TableField[] { DocumentQueue.DOCUMENT_QUEUE.ID }, true);
    public static final ForeignKey<DocumentReadabilityWhitelistRecord, DocumentsRecord> DOCUMENT_READABILITY_WHITELIST__DOCUMENT_READABILITY_WHITELIST_FKEY = Internal.createForeignKey(DocumentReadabilityWhitelist.DOCUMENT_READABILITY_WHITELIST, DSL.name("document_readability_whitelist_fkey"), new TableField[] { DocumentReadabilityWhitelist.DOCUMENT_READABILITY_WHITELIST.DOCUMENT_ID }, Keys.DOCUMENTS_PK, new TableField[] { Documents.DOCUMENTS.ID }, true);
    public static final ForeignKey<DocumentTemplateRecord, WorkspacesRecord> DOCUMENT_TEMPLATE__DOCUMENT_TEMPLATE_WORKSPACE_FKEY = Internal.createForeignKey(DocumentTemplate.DOCUMENT_TEMPLATE, DSL.name("document_template_workspace_fkey"), new TableField[] { DocumentTemplate.DOCUMENT_TEMPLATE.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<DocumentsRecord, FoldersRecord> DOCUMENTS__FOLDERS_FK = Internal.createForeignKey(Documents.DOCUMENTS, DSL.name("folders_fk"), new TableField[] { Documents.DOCUMENTS.FOLDER_ID }, Keys.FOLDERS_PK, new TableField[] { Folders.FOLDERS.ID }, true);
    public static final ForeignKey<DocumentsRecord, WorkspacesRecord> DOCUMENTS__WORKSPACE_FK = Internal.createForeignKey(Documents.DOCUMENTS, DSL.name("workspace_fk"), new TableField[] { Documents.DOCUMENTS.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<EbuySettingsRecord, WorkspacesRecord> EBUY_SETTINGS__EBUY_SETTINGS_WORKSPACE_ID_FKEY = Internal.createForeignKey(EbuySettings.EBUY_SETTINGS, DSL.name("ebuy_settings_workspace_id_fkey"), new TableField[] { EbuySettings.EBUY_SETTINGS.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<EntityAssignmentRecord, WorkspaceUsersRecord> ENTITY_ASSIGNMENT__ENTITY_ASSIGNMENT_ASSIGNED_BY_FKEY = Internal.createForeignKey(EntityAssignment.ENTITY_ASSIGNMENT, DSL.name("entity_assignment_assigned_by_fkey"), new TableField[] { EntityAssignment.ENTITY_ASSIGNMENT.ASSIGNED_BY }, Keys.WORKSPACE_USERS_ID_PK, new TableField[] { WorkspaceUsers.WORKSPACE_USERS.ID }, true);
    public static final ForeignKey<EntityAssignmentRecord, WorkspaceUsersRecord> ENTITY_ASSIGNMENT__ENTITY_ASSIGNMENT_USER_FKEY = Internal.createForeignKey(EntityAssignment.ENTITY_ASSIGNMENT, DSL.name("entity_assignment_user_fkey"), new TableField[] { EntityAssignment.ENTITY_ASSIGNMENT.USER_ID }, Keys.WORKSPACE_USERS_ID_PK, new TableField[] { WorkspaceUsers.WORKSPACE_USERS.ID }, true);
    public static final ForeignKey<EntityAssignmentRecord, WorkspacesRecord> ENTITY_ASSIGNMENT__ENTITY_ASSIGNMENT_WORKSPACE_FKEY = Internal.createForeignKey(EntityAssignment.ENTITY_ASSIGNMENT, DSL.name("entity_assignment_workspace_fkey"), new TableField[] { EntityAssignment.ENTITY_ASSIGNMENT.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<FileUploadRecord, DocumentQueueRecord> FILE_UPLOAD__FILE_UPLOAD_DOCUMENT_QUEUE_ID_FKEY = Internal.createForeignKey(FileUpload.FILE_UPLOAD, DSL.name("file_upload_document_queue_id_fkey"), new TableField[] { FileUpload.FILE_UPLOAD.DOCUMENT_QUEUE_ID }, Keys.DOCUMENT_QUEUE_PKEY, new TableField[] { DocumentQueue.DOCUMENT_QUEUE.ID }, true);
    public static final ForeignKey<FileUploadRecord, RagDocumentRecord> FILE_UPLOAD__FK_FILE_UPLOAD_RAG_DOCUMENT = Internal.createForeignKey(FileUpload.FILE_UPLOAD, DSL.name("fk_file_upload_rag_document"), new TableField[] { FileUpload.FILE_UPLOAD.RAG_ID }, Keys.RAG_DOCUMENT_PKEY, new TableField[] { RagDocument.RAG_DOCUMENT.ID }, true);
    public static final ForeignKey<FileUploadChunkRecord, FileUploadRecord> FILE_UPLOAD_CHUNK__FILE_UPLOAD_CHUNK_FILE_UPLOAD_ID_FKEY = Internal.createForeignKey(FileUploadChunk.FILE_UPLOAD_CHUNK, DSL.name("file_upload_chunk_file_upload_id_fkey"), new TableField[] { FileUploadChunk.FILE_UPLOAD_CHUNK.FILE_UPLOAD_ID }, Keys.FILE_UPLOAD_PKEY, new TableField[] { FileUpload.FILE_UPLOAD.ID }, true);
    public static final ForeignKey<FilterRecord, UsersRecord> FILTER__FILTER_USER_NAME_FKEY = Internal.createForeignKey(Filter.FILTER, DSL.name("filter_user_name_fkey"), new TableField[] { Filter.FILTER.USER_NAME }, Keys.USERS_PKEY, new TableField[] { Users.USERS.USER_NAME }, true);
    public static final ForeignKey<FilterRecord, WorkspacesRecord> FILTER__FILTER_WORKSPACE_ID_FKEY = Internal.createForeignKey(Filter.FILTER, DSL.name("filter_workspace_id_fkey"), new TableField[] { Filter.FILTER.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<FindATenderSettingsRecord, WorkspacesRecord> FIND_A_TENDER_SETTINGS__FIND_A_TENDER_SETTINGS_WORKSPACE_ID_FKEY = Internal.createForeignKey(FindATenderSettings.FIND_A_TENDER_SETTINGS, DSL.name("find_a_tender_settings_workspace_id_fkey"), new TableField[] { FindATenderSettings.FIND_A_TENDER_SETTINGS.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<FoldersRecord, FoldersRecord> FOLDERS__PARENTFOLDER_FK = Internal.createForeignKey(Folders.FOLDERS, DSL.name("parentfolder_fk"), new TableField[] { Folders.FOLDERS.PARENT_ID }, Keys.FOLDERS_PK, new TableField[] { Folders.FOLDERS.ID }, true);
    public static final ForeignKey<FoldersRecord, WorkspacesRecord> FOLDERS__WORKSPACE_FK = Internal.createForeignKey(Folders.FOLDERS, DSL.name("workspace_fk"), new TableField[] { Folders.FOLDERS.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<KanbanBoardsRecord, WorkspacesRecord> KANBAN_BOARDS__KANBAN_BOARDS_WORKSPACE_ID_FKEY = Internal.createForeignKey(KanbanBoards.KANBAN_BOARDS, DSL.name("kanban_boards_workspace_id_fkey"), new TableField[] { KanbanBoards.KANBAN_BOARDS.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<KanbanColumnsRecord, KanbanBoardsRecord> KANBAN_COLUMNS__KANBAN_COLUMNS_BOARD_ID_FKEY = Internal.createForeignKey(KanbanColumns.KANBAN_COLUMNS, DSL.name("kanban_columns_board_id_fkey"), new TableField[] { KanbanColumns.KANBAN_COLUMNS.BOARD_ID }, Keys.KANBAN_BOARDS_PKEY, new TableField[] { KanbanBoards.KANBAN_BOARDS.ID }, true);
    public static final ForeignKey<KanbanGateResponseRecord, KanbanStageMoveRecord> KANBAN_GATE_RESPONSE__KANBAN_GATE_RESPONSE_MOVE_ID_FKEY = Internal.createForeignKey(KanbanGateResponse.KANBAN_GATE_RESPONSE, DSL.name("kanban_gate_response_move_id_fkey"), new TableField[] { KanbanGateResponse.KANBAN_GATE_RESPONSE.MOVE_ID }, Keys.KANBAN_STAGE_MOVE_PKEY, new TableField[] { KanbanStageMove.KANBAN_STAGE_MOVE.ID }, true);
    public static final ForeignKey<KanbanStageMoveRecord, WorkspacesRecord> KANBAN_STAGE_MOVE__KANBAN_STAGE_MOVE_WORKSPACE_ID_FKEY = Internal.createForeignKey(KanbanStageMove.KANBAN_STAGE_MOVE, DSL.name("kanban_stage_move_workspace_id_fkey"), new TableField[] { KanbanStageMove.KANBAN_STAGE_MOVE.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<KanbanStageQuestionRecord, KanbanColumnsRecord> KANBAN_STAGE_QUESTION__KANBAN_STAGE_QUESTION_COLUMN_ID_FKEY = Internal.createForeignKey(KanbanStageQuestion.KANBAN_STAGE_QUESTION, DSL.name("kanban_stage_question_column_id_fkey"), new TableField[] { KanbanStageQuestion.KANBAN_STAGE_QUESTION.COLUMN_ID }, Keys.KANBAN_COLUMNS_PKEY, new TableField[] { KanbanColumns.KANBAN_COLUMNS.ID }, true);
    public static final ForeignKey<LlmFlowSettingRecord, LlmModelCapabilityRecord> LLM_FLOW_SETTING__LLM_FLOW_SETTING_MODEL_FKEY = Internal.createForeignKey(LlmFlowSetting.LLM_FLOW_SETTING, DSL.name("llm_flow_setting_model_fkey"), new TableField[] { LlmFlowSetting.LLM_FLOW_SETTING.PROVIDER, LlmFlowSetting.LLM_FLOW_SETTING.MODEL }, Keys.LLM_MODEL_CAPABILITY_PKEY, new TableField[] { LlmModelCapability.LLM_MODEL_CAPABILITY.PROVIDER, LlmModelCapability.LLM_MODEL_CAPABILITY.MODEL }, true);
    public static final ForeignKey<MacrosRecord, WorkspacesRecord> MACROS__WORKSPACE_ID_FK = Internal.createForeignKey(Macros.MACROS, DSL.name("workspace_id_fk"), new TableField[] { Macros.MACROS.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<MiscAnalysisRecord, MiscAnalysisArchiveStatusesRecord> MISC_ANALYSIS__MISC_ANALYSIS_ARCHIVE_STATUS_ID_FKEY = Internal.createForeignKey(MiscAnalysis.MISC_ANALYSIS, DSL.name("misc_analysis_archive_status_id_fkey"), new TableField[] { MiscAnalysis.MISC_ANALYSIS.ARCHIVE_STATUS_ID }, Keys.MISC_ANALYSIS_ARCHIVE_STATUSES_PKEY, new TableField[] { MiscAnalysisArchiveStatuses.MISC_ANALYSIS_ARCHIVE_STATUSES.ID }, true);
    public static final ForeignKey<MiscAnalysisRecord, WorkspacesRecord> MISC_ANALYSIS__MISC_ANALYSIS_WORKSPACE_FK = Internal.createForeignKey(MiscAnalysis.MISC_ANALYSIS, DSL.name("misc_analysis_workspace_fk"), new TableField[] { MiscAnalysis.MISC_ANALYSIS.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<MiscAnalysisAcronymRecord, MiscAnalysisRecord> MISC_ANALYSIS_ACRONYM__MISC_ANALYSIS_ACRONYM_ANALYSIS_FK = Internal.createForeignKey(MiscAnalysisAcronym.MISC_ANALYSIS_ACRONYM, DSL.name("misc_analysis_acronym_analysis_fk"), new TableField[] { MiscAnalysisAcronym.MISC_ANALYSIS_ACRONYM.MISC_ANALYSIS_ID }, Keys.MISC_ANALYSIS_PKEY, new TableField[] { MiscAnalysis.MISC_ANALYSIS.ID }, true);
    public static final ForeignKey<MiscAnalysisAcronymRecord, AcronymReportRecord> MISC_ANALYSIS_ACRONYM__MISC_ANALYSIS_ACRONYM_REPORT_FK = Internal.createForeignKey(MiscAnalysisAcronym.MISC_ANALYSIS_ACRONYM, DSL.name("misc_analysis_acronym_report_fk"), new TableField[] { MiscAnalysisAcronym.MISC_ANALYSIS_ACRONYM.ACRONYM_REPORT_ID }, Keys.ACRONYM_REPORT_PKEY, new TableField[] { AcronymReport.ACRONYM_REPORT.ID }, true);
    public static final ForeignKey<MiscAnalysisAmendmentRecord, MiscAnalysisRecord> MISC_ANALYSIS_AMENDMENT__MISC_ANALYSIS_AMENDMENT_ANALYSIS_FK = Internal.createForeignKey(MiscAnalysisAmendment.MISC_ANALYSIS_AMENDMENT, DSL.name("misc_analysis_amendment_analysis_fk"), new TableField[] { MiscAnalysisAmendment.MISC_ANALYSIS_AMENDMENT.MISC_ANALYSIS_ID }, MISC_ANALYSIS_PKEY, new TableField[] { MiscAnalysis.MISC_ANALYSIS.ID }, true);
    public static final ForeignKey<MiscAnalysisAmendmentRecord, AmendmentReportRecord> MISC_ANALYSIS_AMENDMENT__MISC_ANALYSIS_AMENDMENT_REPORT_FK = Internal.createForeignKey(MiscAnalysisAmendment.MISC_ANALYSIS_AMENDMENT, DSL.name("misc_analysis_amendment_report_fk"), new TableField[] { MiscAnalysisAmendment.MISC_ANALYSIS_AMENDMENT.AMENDMENT_REPORT_ID }, AMENDMENT_REPORT_PKEY, new TableField[] { AmendmentReport.AMENDMENT_REPORT.ID }, true);
    public static final ForeignKey<MiscAnalysisArchiveStatusesRecord, WorkspacesRecord> MISC_ANALYSIS_ARCHIVE_STATUSES__MISC_ANALYSIS_ARCHIVE_STATUSES_WORKSPACE_FKEY = Internal.createForeignKey(MiscAnalysisArchiveStatuses.MISC_ANALYSIS_ARCHIVE_STATUSES, DSL.name("misc_analysis_archive_statuses_workspace_fkey"), new TableField[] { MiscAnalysisArchiveStatuses.MISC_ANALYSIS_ARCHIVE_STATUSES.WORKSPACE_ID }, WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<MiscAnalysisDocsRecord, MiscAnalysisRecord> MISC_ANALYSIS_DOCS__MISC_ANALYSIS_DOCS_ANALYSIS_FK = Internal.createForeignKey(MiscAnalysisDocs.MISC_ANALYSIS_DOCS, DSL.name("misc_analysis_docs_analysis_fk"), new TableField[] { MiscAnalysisDocs.MISC_ANALYSIS_DOCS.MISC_ANALYSIS_ID }, MISC_ANALYSIS_PKEY, new TableField[] { MiscAnalysis.MISC_ANALYSIS.ID }, true);
    public static final ForeignKey<MiscAnalysisDocsRecord, NextgenDocumentRecord> MISC_ANALYSIS_DOCS__MISC_ANALYSIS_DOCS_DOC_FK = Internal.createForeignKey(MiscAnalysisDocs.MISC_ANALYSIS_DOCS, DSL.name("misc_analysis_docs_doc_fk"), new TableField[] { MiscAnalysisDocs.MISC_ANALYSIS_DOCS.NEXTGEN_DOCUMENT_ID }, NEXTGEN_DOCUMENT_PKEY, new TableField[] { NextgenDocument.NEXTGEN_DOCUMENT.ID }, true);
    public static final ForeignKey<MiscAnalysisOwnersRecord, WorkspaceUsersRecord> MISC_ANALYSIS_OWNERS__FK_MISC_OWNERS_ASSIGNED_BY = Internal.createForeignKey(MiscAnalysisOwners.MISC_ANALYSIS_OWNERS, DSL.name("fk_misc_owners_assigned_by"), new TableField[] { MiscAnalysisOwners.MISC_ANALYSIS_OWNERS.ASSIGNED_BY }, WORKSPACE_USERS_ID_PK, new TableField[] { WorkspaceUsers.WORKSPACE_USERS.ID }, true);
    public static final ForeignKey<MiscAnalysisOwnersRecord, MiscAnalysisRecord> MISC_ANALYSIS_OWNERS__FK_MISC_OWNERS_MISC_ANALYSIS = Internal.createForeignKey(MiscAnalysisOwners.MISC_ANALYSIS_OWNERS, DSL.name("fk_misc_owners_misc_analysis"), new TableField[] { MiscAnalysisOwners.MISC_ANALYSIS_OWNERS.MISC_ANALYSIS_ID }, MISC_ANALYSIS_PKEY, new TableField[] { MiscAnalysis.MISC_ANALYSIS.ID }, true);
    public static final ForeignKey<MiscAnalysisOwnersRecord, WorkspaceUsersRecord> MISC_ANALYSIS_OWNERS__FK_MISC_OWNERS_USER = Internal.createForeignKey(MiscAnalysisOwners.MISC_ANALYSIS_OWNERS, DSL.name("fk_misc_owners_user"), new TableField[] { MiscAnalysisOwners.MISC_ANALYSIS_OWNERS.WORKSPACE_USER_ID }, WORKSPACE_USERS_ID_PK, new TableField[] { WorkspaceUsers.WORKSPACE_USERS.ID }, true);
    public static final ForeignKey<MiscAnalysisShreddingRecord, MiscAnalysisRecord> MISC_ANALYSIS_SHREDDING__MISC_ANALYSIS_SHREDDING_ANALYSIS_FK = Internal.createForeignKey(MiscAnalysisShredding.MISC_ANALYSIS_SHREDDING, DSL.name("misc_analysis_shredding_analysis_fk"), new TableField[] { MiscAnalysisShredding.MISC_ANALYSIS_SHREDDING.MISC_ANALYSIS_ID }, MISC_ANALYSIS_PKEY, new TableField[] { MiscAnalysis.MISC_ANALYSIS.ID }, true);
    public static final ForeignKey<MiscAnalysisShreddingRecord, ShreddingReportRecord> MISC_ANALYSIS_SHREDDING__MISC_ANALYSIS_SHREDDING_REPORT_FK = Internal.createForeignKey(MiscAnalysisShredding.MISC_ANALYSIS_SHREDDING, DSL.name("misc_analysis_shredding_report_fk"), new TableField[] { MiscAnalysisShredding.MISC_ANALYSIS_SHREDDING.SHREDDING_REPORT_ID }, SHREDDING_REPORT_PKEY, new TableField[] { ShreddingReport.SHREDDING_REPORT.ID }, true);
    public static final ForeignKey<NextgenDocumentCellRecord, NextgenDocumentRecord> NEXTGEN_DOCUMENT_CELL__NEXTGEN_CELLS_DOCUMENT_ID_FKEY = Internal.createForeignKey(NextgenDocumentCell.NEXTGEN_DOCUMENT_CELL, DSL.name("nextgen_cells_document_id_fkey"), new TableField[] { NextgenDocumentCell.NEXTGEN_DOCUMENT_CELL.NEXTGEN_DOCUMENT_ID }, NEXTGEN_DOCUMENT_PKEY, new TableField[] { NextgenDocument.NEXTGEN_DOCUMENT.ID }, true);
    public static final ForeignKey<NextgenDocumentEditingPresenceRecord, NextgenDocumentRecord> NEXTGEN_DOCUMENT_EDITING_PRESENCE__NEXTGEN_DOCUMENT_EDITING_PRESENCE_DOC_FKEY = Internal.createForeignKey(NextgenDocumentEditingPresence.NEXTGEN_DOCUMENT_EDITING_PRESENCE, DSL.name("nextgen_document_editing_presence_doc_fkey"), new TableField[] { NextgenDocumentEditingPresence.NEXTGEN_DOCUMENT_EDITING_PRESENCE.DOC_ID }, NEXTGEN_DOCUMENT_PKEY, new TableField[] { NextgenDocument.NEXTGEN_DOCUMENT.ID }, true);
    public static final ForeignKey<NextgenDocumentImageRecord, NextgenDocumentRecord> NEXTGEN_DOCUMENT_IMAGE__NEXTGEN_DOCUMENT_IMAGE_DOC_ID_FKEY = Internal.createForeignKey(NextgenDocumentImage.NEXTGEN_DOCUMENT_IMAGE, DSL.name("nextgen_document_image_doc_id_fkey"), new TableField[] { NextgenDocumentImage.NEXTGEN_DOCUMENT_IMAGE.DOC_ID }, NEXTGEN_DOCUMENT_PKEY, new TableField[] { NextgenDocument.NEXTGEN_DOCUMENT.ID }, true);
    public static final ForeignKey<NextgenDocumentParagraphRecord, NextgenDocumentRecord> NEXTGEN_DOCUMENT_PARAGRAPH__NEXTGEN_PARAGRAPH_DOCUMENT_ID_FKEY = Internal.createForeignKey(NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH, DSL.name("nextgen_paragraph_document_id_fkey"), new TableField[] { NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH.NEXTGEN_DOCUMENT_ID }, NEXTGEN_DOCUMENT_PKEY, new TableField[] { NextgenDocument.NEXTGEN_DOCUMENT.ID }, true);
    public static final ForeignKey<NextgenDocumentTypesRecord, DocumentTypeRecord> NEXTGEN_DOCUMENT_TYPES__DOCUMENT_TYPE_ID_FKEY = Internal.createForeignKey(NextgenDocumentTypes.NEXTGEN_DOCUMENT_TYPES, DSL.name("document_type_id_fkey"), new TableField[] { NextgenDocumentTypes.NEXTGEN_DOCUMENT_TYPES.DOCUMENT_TYPE_ID }, DOCUMENT_TYPE_PKEY, new TableField[] { DocumentType.DOCUMENT_TYPE.ID }, true);
    public static final ForeignKey<NextgenDocumentTypesRecord, NextgenDocumentRecord> NEXTGEN_DOCUMENT_TYPES__NEXTGEN_DOCUMENT_ID_FKEY = Internal.createForeignKey(NextgenDocumentTypes.NEXTGEN_DOCUMENT_TYPES, DSL.name("nextgen_document_id_fkey"), new TableField[] { NextgenDocumentTypes.NEXTGEN_DOCUMENT_TYPES.NEXTGEN_DOCUMENT_ID }, NEXTGEN_DOCUMENT_PKEY, new TableField[] { NextgenDocument.NEXTGEN_DOCUMENT.ID }, true);
    public static final ForeignKey<NextgenDocumentVersionRecord, NextgenDocumentRecord> NEXTGEN_DOCUMENT_VERSION__FK_NEXTGEN_DOCUMENT_VERSION_DOC_ID = Internal.createForeignKey(NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION, DSL.name("fk_nextgen_document_version_doc_id"), new TableField[] { NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.DOC_ID }, NEXTGEN_DOCUMENT_PKEY, new TableField[] { NextgenDocument.NEXTGEN_DOCUMENT.ID }, true);
    public static final ForeignKey<NotificationRecord, WorkspaceUsersRecord> NOTIFICATION__NOTIFICATION_ACTOR_FKEY = Internal.createForeignKey(Notification.NOTIFICATION, DSL.name("notification_actor_fkey"), new TableField[] { Notification.NOTIFICATION.ACTOR_USER_ID }, WORKSPACE_USERS_ID_PK, new TableField[] { WorkspaceUsers.WORKSPACE_USERS.ID }, true);
    public static final ForeignKey<NotificationRecord, WorkspaceUsersRecord> NOTIFICATION__NOTIFICATION_RECIPIENT_FKEY = Internal.createForeignKey(Notification.NOTIFICATION, DSL.name("notification_recipient_fkey"), new TableField[] { Notification.NOTIFICATION.RECIPIENT_USER_ID }, WORKSPACE_USERS_ID_PK, new TableField[] { WorkspaceUsers.WORKSPACE_USERS.ID }, true);
    public static final ForeignKey<NotificationRecord, WorkspacesRecord> NOTIFICATION__NOTIFICATION_WORKSPACE_FKEY = Internal.createForeignKey(Notification.NOTIFICATION, DSL.name("notification_workspace_fkey"), new TableField[] { Notification.NOTIFICATION.WORKSPACE_ID }, WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<NotificationSettingsRecord, WorkspaceUsersRecord> NOTIFICATION_SETTINGS__NOTIFICATION_SETTINGS_UPDATED_BY_FKEY = Internal.createForeignKey(NotificationSettings.NOTIFICATION_SETTINGS, DSL.name("notification_settings_updated_by_fkey"), new TableField[] { NotificationSettings.NOTIFICATION_SETTINGS.UPDATED_BY }, WORKSPACE_USERS_ID_PK, new TableField[] { WorkspaceUsers.WORKSPACE_USERS.ID }, true);
    public static final ForeignKey<NotificationSettingsRecord, WorkspacesRecord> NOTIFICATION_SETTINGS__NOTIFICATION_SETTINGS_WORKSPACE_FKEY = Internal.createForeignKey(NotificationSettings.NOTIFICATION_SETTINGS, DSL.name("notification_settings_workspace_fkey"), new TableField[] { NotificationSettings.NOTIFICATION_SETTINGS.WORKSPACE_ID }, WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<Oauth2AuthorizationRecord, Oauth2RegisteredClientRecord> OAUTH2_AUTHORIZATION__FK_OAUTH2_AUTHORIZATION_CLIENT = Internal.createForeignKey(Oauth2Authorization.OAUTH2_AUTHORIZATION, DSL.name("fk_oauth2_authorization_client"), new TableField[] { Oauth2Authorization.OAUTH2_AUTHORIZATION.REGISTERED_CLIENT_ID }, OAUTH2_REGISTERED_CLIENT_PKEY, new TableField[] { Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT.ID }, true);
    public static final ForeignKey<Oauth2AuthorizationConsentRecord, Oauth2RegisteredClientRecord> OAUTH2_AUTHORIZATION_CONSENT__FK_OAUTH2_AUTHORIZATION_CONSENT_CLIENT = Internal.createForeignKey(Oauth2AuthorizationConsent.OAUTH2_AUTHORIZATION_CONSENT, DSL.name("fk_oauth2_authorization_consent_client"), new TableField[] { Oauth2AuthorizationConsent.OAUTH2_AUTHORIZATION_CONSENT.REGISTERED_CLIENT_ID }, OAUTH2_REGISTERED_CLIENT_PKEY, new TableField[] { Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT.ID }, true);
    public static final ForeignKey<OpportunityRecord, OpportunityArchiveStatusesRecord> OPPORTUNITY__OPPORTUNITY_ARCHIVE_STATUS_ID_FKEY = Internal.createForeignKey(Opportunity.OPPORTUNITY, DSL.name("opportunity_archive_status_id_fkey"), new TableField[] { Opportunity.OPPORTUNITY.ARCHIVE_STATUS_ID }, OPPORTUNITY_ARCHIVE_STATUSES_PKEY, new TableField[] { OpportunityArchiveStatuses.OPPORTUNITY_ARCHIVE_STATUSES.ID }, true);
    public static final ForeignKey<OpportunityRecord, WorkspacesRecord> OPPORTUNITY__OPPORTUNITY_WORKSPACE_ID_FKEY = Internal.createForeignKey(Opportunity.OPPORTUNITY, DSL.name("opportunity_workspace_id_fkey"), new TableField[] { Opportunity.OPPORTUNITY.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<OpportunityAmendmentRecord, AmendmentReportRecord> OPPORTUNITY_AMENDMENT__OPPORTUNITY_AMENDMENT_AMENDMENT_REPORT_ID_FKEY = Internal.createForeignKey(OpportunityAmendment.OPPORTUNITY_AMENDMENT, DSL.name("opportunity_amendment_amendment_report_id_fkey"), new TableField[] { OpportunityAmendment.OPPORTUNITY_AMENDMENT.AMENDMENT_REPORT_ID }, Keys.AMENDMENT_REPORT_PKEY, new TableField[] { AmendmentReport.AMENDMENT_REPORT.ID }, true);
    public static final ForeignKey<OpportunityAmendmentRecord, OpportunityRecord> OPPORTUNITY_AMENDMENT__OPPORTUNITY_AMENDMENT_OPPORTUNITY_ID_FKEY = Internal.createForeignKey(OpportunityAmendment.OPPORTUNITY_AMENDMENT, DSL.name("opportunity_amendment_opportunity_id_fkey"), new TableField[] { OpportunityAmendment.OPPORTUNITY_AMENDMENT.OPPORTUNITY_ID }, Keys.NEXTGEN_ENTITY_PKEY, new TableField[] { Opportunity.OPPORTUNITY.ID }, true);
    public static final ForeignKey<OpportunityArchiveStatusesRecord, WorkspacesRecord> OPPORTUNITY_ARCHIVE_STATUSES__OPPORTUNITY_ARCHIVE_STATUSES_WORKSPACE_FKEY = Internal.createForeignKey(OpportunityArchiveStatuses.OPPORTUNITY_ARCHIVE_STATUSES, DSL.name("opportunity_archive_statuses_workspace_fkey"), new TableField[] { OpportunityArchiveStatuses.OPPORTUNITY_ARCHIVE_STATUSES.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<OpportunityBusinessAlignmentEbuyRecord, OpportunityRecord> OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY__OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY_OPPORTUNITY_ID_FKEY = Internal.createForeignKey(OpportunityBusinessAlignmentEbuy.OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY, DSL.name("opportunity_business_alignment_ebuy_opportunity_id_fkey"), new TableField[] { OpportunityBusinessAlignmentEbuy.OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY.OPPORTUNITY_ID }, Keys.NEXTGEN_ENTITY_PKEY, new TableField[] { Opportunity.OPPORTUNITY.ID }, true);
    public static final ForeignKey<OpportunityBusinessAlignmentSamGovRecord, OpportunityRecord> OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV__OPPORTUNITY_BUSINESS_ALIGNMENT_OPPORTUNITY_ID_FKEY = Internal.createForeignKey(OpportunityBusinessAlignmentSamGov.OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV, DSL.name("opportunity_business_alignment_opportunity_id_fkey"), new TableField[] { OpportunityBusinessAlignmentSamGov.OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.OPPORTUNITY_ID }, Keys.NEXTGEN_ENTITY_PKEY, new TableField[] { Opportunity.OPPORTUNITY.ID }, true);
    public static final ForeignKey<OpportunityBusinessAlignmentUkTenderRecord, OpportunityRecord> OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER__OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER_OPPORTUNITY_ID_FKEY = Internal.createForeignKey(OpportunityBusinessAlignmentUkTender.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER, DSL.name("opportunity_business_alignment_uk_tender_opportunity_id_fkey"), new TableField[] { OpportunityBusinessAlignmentUkTender.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.OPPORTUNITY_ID }, Keys.NEXTGEN_ENTITY_PKEY, new TableField[] { Opportunity.OPPORTUNITY.ID }, true);
    public static final ForeignKey<OpportunityDetailsEbuyRecord, OpportunityRecord> OPPORTUNITY_DETAILS_EBUY__OPPORTUNITY_DETAILS_EBUY_OPPORTUNITY_ID_FKEY = Internal.createForeignKey(OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY, DSL.name("opportunity_details_ebuy_opportunity_id_fkey"), new TableField[] { OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.OPPORTUNITY_ID }, Keys.NEXTGEN_ENTITY_PKEY, new TableField[] { Opportunity.OPPORTUNITY.ID }, true);
    public static final ForeignKey<OpportunityDetailsManualRecord, CustomerRecord> OPPORTUNITY_DETAILS_MANUAL__OPPORTUNITY_DETAILS_MANUAL_CUSTOMER_FKEY = Internal.createForeignKey(OpportunityDetailsManual.OPPORTUNITY_DETAILS_MANUAL, DSL.name("opportunity_details_manual_customer_fkey"), new TableField[] { OpportunityDetailsManual.OPPORTUNITY_DETAILS_MANUAL.CUSTOMER_ID }, Keys.CUSTOMER_PKEY, new TableField[] { Customer.CUSTOMER.ID }, true);
    public static final ForeignKey<OpportunityDetailsManualRecord, OpportunityRecord> OPPORTUNITY_DETAILS_MANUAL__OPPORTUNITY_DETAILS_MANUAL_OPPORTUNITY_ID_FKEY = Internal.createForeignKey(OpportunityDetailsManual.OPPORTUNITY_DETAILS_MANUAL, DSL.name("opportunity_details_manual_opportunity_id_fkey"), new TableField[] { OpportunityDetailsManual.OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID }, Keys.NEXTGEN_ENTITY_PKEY, new TableField[] { Opportunity.OPPORTUNITY.ID }, true);
    public static final ForeignKey<OpportunityDetailsOcdsRecord, OpportunityRecord> OPPORTUNITY_DETAILS_OCDS__OPPORTUNITY_DETAILS_OCDS_FK = Internal.createForeignKey(OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS, DSL.name("opportunity_details_ocds_fk"), new TableField[] { OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.OPPORTUNITY_ID }, Keys.NEXTGEN_ENTITY_PKEY, new TableField[] { Opportunity.OPPORTUNITY.ID }, true);
    public static final ForeignKey<OpportunityDetailsSamGovRecord, OpportunityRecord> OPPORTUNITY_DETAILS_SAM_GOV__OPPORTUNITY_DETAILS_SAM_GOV_FK = Internal.createForeignKey(OpportunityDetailsSamGov.OPPORTUNITY_DETAILS_SAM_GOV, DSL.name("opportunity_details_sam_gov_fk"), new TableField[] { OpportunityDetailsSamGov.OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID }, Keys.NEXTGEN_ENTITY_PKEY, new TableField[] { Opportunity.OPPORTUNITY.ID }, true);
    public static final ForeignKey<OpportunityDocsRecord, NextgenDocumentRecord> OPPORTUNITY_DOCS__OPPORTUNITY_DOCS_NEXTGEN_DOCUMENT_ID_FKEY = Internal.createForeignKey(OpportunityDocs.OPPORTUNITY_DOCS, DSL.name("opportunity_docs_nextgen_document_id_fkey"), new TableField[] { OpportunityDocs.OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID }, Keys.NEXTGEN_DOCUMENT_PKEY, new TableField[] { NextgenDocument.NEXTGEN_DOCUMENT.ID }, true);
    public static final ForeignKey<OpportunityDocsRecord, OpportunityRecord> OPPORTUNITY_DOCS__OPPORTUNITY_DOCS_OPPORTUNITY_ID_FKEY = Internal.createForeignKey(OpportunityDocs.OPPORTUNITY_DOCS, DSL.name("opportunity_docs_opportunity_id_fkey"), new TableField[] { OpportunityDocs.OPPORTUNITY_DOCS.OPPORTUNITY_ID }, Keys.NEXTGEN_ENTITY_PKEY, new TableField[] { Opportunity.OPPORTUNITY.ID }, true);
    public static final ForeignKey<OpportunityKanbanPositionRecord, KanbanColumnsRecord> OPPORTUNITY_KANBAN_POSITION__OPPORTUNITY_KANBAN_POSITION_COLUMN_ID_FKEY = Internal.createForeignKey(OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION, DSL.name("opportunity_kanban_position_column_id_fkey"), new TableField[] { OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION.COLUMN_ID }, Keys.KANBAN_COLUMNS_PKEY, new TableField[] { KanbanColumns.KANBAN_COLUMNS.ID }, true);
    public static final ForeignKey<OpportunityKanbanPositionRecord, OpportunityRecord> OPPORTUNITY_KANBAN_POSITION__OPPORTUNITY_KANBAN_POSITION_OPPORTUNITY_ID_FKEY = Internal.createForeignKey(OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION, DSL.name("opportunity_kanban_position_opportunity_id_fkey"), new TableField[] { OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION.OPPORTUNITY_ID }, Keys.NEXTGEN_ENTITY_PKEY, new TableField[] { Opportunity.OPPORTUNITY.ID }, true);
    public static final ForeignKey<OpportunityOwnersRecord, WorkspaceUsersRecord> OPPORTUNITY_OWNERS__FK_OPP_OWNERS_ASSIGNED_BY = Internal.createForeignKey(OpportunityOwners.OPPORTUNITY_OWNERS, DSL.name("fk_opp_owners_assigned_by"), new TableField[] { OpportunityOwners.OPPORTUNITY_OWNERS.ASSIGNED_BY }, Keys.WORKSPACE_USERS_ID_PK, new TableField[] { WorkspaceUsers.WORKSPACE_USERS.ID }, true);
    public static final ForeignKey<OpportunityOwnersRecord, OpportunityRecord> OPPORTUNITY_OWNERS__FK_OPP_OWNERS_OPPORTUNITY = Internal.createForeignKey(OpportunityOwners.OPPORTUNITY_OWNERS, DSL.name("fk_opp_owners_opportunity"), new TableField[] { OpportunityOwners.OPPORTUNITY_OWNERS.OPPORTUNITY_ID }, Keys.NEXTGEN_ENTITY_PKEY, new TableField[] { Opportunity.OPPORTUNITY.ID }, true);
    public static final ForeignKey<OpportunityOwnersRecord, WorkspaceUsersRecord> OPPORTUNITY_OWNERS__FK_OPP_OWNERS_USER = Internal.createForeignKey(OpportunityOwners.OPPORTUNITY_OWNERS, DSL.name("fk_opp_owners_user"), new TableField[] { OpportunityOwners.OPPORTUNITY_OWNERS.WORKSPACE_USER_ID }, Keys.WORKSPACE_USERS_ID_PK, new TableField[] { WorkspaceUsers.WORKSPACE_USERS.ID }, true);
    public static final ForeignKey<OpportunitySearchBusinessAlignmentEbuyRecord, OpportunitySearchEbuyRecord> OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY__OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY_REQUEST_ID_FKEY = Internal.createForeignKey(OpportunitySearchBusinessAlignmentEbuy.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY, DSL.name("opportunity_search_business_alignment_ebuy_request_id_fkey"), new TableField[] { OpportunitySearchBusinessAlignmentEbuy.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY.REQUEST_ID }, Keys.OPPORTUNITY_SEARCH_EBUY_PKEY, new TableField[] { OpportunitySearchEbuy.OPPORTUNITY_SEARCH_EBUY.REQUEST_ID }, true);
    public static final ForeignKey<OpportunitySearchBusinessAlignmentEbuyRecord, WorkspacesRecord> OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY__OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY_WORKSPACE_ID_FKEY = Internal.createForeignKey(OpportunitySearchBusinessAlignmentEbuy.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY, DSL.name("opportunity_search_business_alignment_ebuy_workspace_id_fkey"), new TableField[] { OpportunitySearchBusinessAlignmentEbuy.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<OpportunitySearchBusinessAlignmentSamGovRecord, OpportunitySearchSamGovRecord> OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV__OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_NOTICE_FK = Internal.createForeignKey(OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV, DSL.name("opportunity_search_business_alignment_notice_fk"), new TableField[] { OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.NOTICE_ID }, Keys.OPPORTUNITY_SEARCH_NOTICE_ID_UNIQUENESS, new TableField[] { OpportunitySearchSamGov.OPPORTUNITY_SEARCH_SAM_GOV.NOTICE_ID }, true);
    public static final ForeignKey<OpportunitySearchBusinessAlignmentSamGovRecord, WorkspacesRecord> OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV__OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_WORKSPACE_FK = Internal.createForeignKey(OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV, DSL.name("opportunity_search_business_alignment_workspace_fk"), new TableField[] { OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<OpportunitySearchBusinessAlignmentUkTenderRecord, OpportunitySearchOcdsRecordRecord> OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER__OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER_ID_FKEY = Internal.createForeignKey(OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER, DSL.name("opportunity_search_business_alignment_uk_tender_id_fkey"), new TableField[]{OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.ID}, Keys.OPPORTUNITY_SEARCH_OCDS_RECORD_PKEY, new TableField[]{OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD.ID}, true);
    public static final ForeignKey<OpportunitySearchBusinessAlignmentUkTenderRecord, WorkspacesRecord> OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER__OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TEND_WORKSPACE_ID_FKEY = Internal.createForeignKey(OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER, DSL.name("opportunity_search_business_alignment_uk_tend_workspace_id_fkey"), new TableField[]{OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER.WORKSPACE_ID}, Keys.WORKSPACE_ID_PK, new TableField[]{Workspaces.WORKSPACES.ID}, true);
    public static final ForeignKey<OpportunitySearchEbuyWorkspaceRecord, OpportunitySearchEbuyRecord> OPPORTUNITY_SEARCH_EBUY_WORKSPACE__OPPORTUNITY_SEARCH_EBUY_WORKSPACE_REQUEST_ID_FKEY = Internal.createForeignKey(OpportunitySearchEbuyWorkspace.OPPORTUNITY_SEARCH_EBUY_WORKSPACE, DSL.name("opportunity_search_ebuy_workspace_request_id_fkey"), new TableField[]{OpportunitySearchEbuyWorkspace.OPPORTUNITY_SEARCH_EBUY_WORKSPACE.REQUEST_ID}, Keys.OPPORTUNITY_SEARCH_EBUY_PKEY, new TableField[]{OpportunitySearchEbuy.OPPORTUNITY_SEARCH_EBUY.REQUEST_ID}, true);
    public static final ForeignKey<OpportunitySearchEbuyWorkspaceRecord, WorkspacesRecord> OPPORTUNITY_SEARCH_EBUY_WORKSPACE__OPPORTUNITY_SEARCH_EBUY_WORKSPACE_WORKSPACE_ID_FKEY = Internal.createForeignKey(OpportunitySearchEbuyWorkspace.OPPORTUNITY_SEARCH_EBUY_WORKSPACE, DSL.name("opportunity_search_ebuy_workspace_workspace_id_fkey"), new TableField[]{OpportunitySearchEbuyWorkspace.OPPORTUNITY_SEARCH_EBUY_WORKSPACE.WORKSPACE_ID}, Keys.WORKSPACE_ID_PK, new TableField[]{Workspaces.WORKSPACES.ID}, true);
    public static final ForeignKey<OpportunityShreddingRecord, OpportunityRecord> OPPORTUNITY_SHREDDING__OPPORTUNITY_SHREDDING_OPPORTUNITY_ID_FKEY = Internal.createForeignKey(OpportunityShredding.OPPORTUNITY_SHREDDING, DSL.name("opportunity_shredding_opportunity_id_fkey"), new TableField[]{OpportunityShredding.OPPORTUNITY_SHREDDING.OPPORTUNITY_ID}, Keys.NEXTGEN_ENTITY_PKEY, new TableField[]{Opportunity.OPPORTUNITY.ID}, true);
    public static final ForeignKey<OpportunityShreddingRecord, ShreddingReportRecord> OPPORTUNITY_SHREDDING__OPPORTUNITY_SHREDDING_SHREDDING_REPORT_ID_FKEY = Internal.createForeignKey(OpportunityShredding.OPPORTUNITY_SHREDDING, DSL.name("opportunity_shredding_shredding_report_id_fkey"), new TableField[]{OpportunityShredding.OPPORTUNITY_SHREDDING.SHREDDING_REPORT_ID}, Keys.SHREDDING_REPORT_PKEY, new TableField[]{ShreddingReport.SHREDDING_REPORT.ID}, true);
    public static final ForeignKey<OrganisationEbuyRecord, WorkspacesRecord> ORGANISATION_EBUY__ORGANISATION_EBUY_WORKSPACE_ID_FKEY = Internal.createForeignKey(OrganisationEbuy.ORGANISATION_EBUY, DSL.name("organisation_ebuy_workspace_id_fkey"), new TableField[]{OrganisationEbuy.ORGANISATION_EBUY.WORKSPACE_ID}, Keys.WORKSPACE_ID_PK, new TableField[]{Workspaces.WORKSPACES.ID}, true);
    public static final ForeignKey<OrganisationSamGovRecord, WorkspacesRecord> ORGANISATION_SAM_GOV__ORGANISATION_WORKSPACE_ID_FKEY = Internal.createForeignKey(OrganisationSamGov.ORGANISATION_SAM_GOV, DSL.name("organisation_workspace_id_fkey"), new TableField[]{OrganisationSamGov.ORGANISATION_SAM_GOV.WORKSPACE_ID}, Keys.WORKSPACE_ID_PK, new TableField[]{Workspaces.WORKSPACES.ID}, true);
    public static final ForeignKey<OrganisationUkTenderRecord, WorkspacesRecord> ORGANISATION_UK_TENDER__ORGANISATION_UK_TENDER_WORKSPACE_ID_FKEY = Internal.createForeignKey(OrganisationUkTender.ORGANISATION_UK_TENDER, DSL.name("organisation_uk_tender_workspace_id_fkey"), new TableField[]{OrganisationUkTender.ORGANISATION_UK_TENDER.WORKSPACE_ID}, Keys.WORKSPACE_ID_PK, new TableField[]{Workspaces.WORKSPACES.ID}, true);
    public static final ForeignKey<OutlineDocumentAssignmentRecord, WorkspaceUsersRecord> OUTLINE_DOCUMENT_ASSIGNMENT__OUTLINE_DOCUMENT_ASSIGNMENT_ASSIGNED_BY_FKEY = Internal.createForeignKey(OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT, DSL.name("outline_document_assignment_assigned_by_fkey"), new TableField[]{OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT.ASSIGNED_BY}, Keys.WORKSPACE_USERS_ID_PK, new TableField[]{WorkspaceUsers.WORKSPACE_USERS.ID}, true);
    public static final ForeignKey<OutlineDocumentAssignmentRecord, NextgenDocumentRecord> OUTLINE_DOCUMENT_ASSIGNMENT__OUTLINE_DOCUMENT_ASSIGNMENT_DOCUMENT_FKEY = Internal.createForeignKey(OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT, DSL.name("outline_document_assignment_document_fkey"), new TableField[]{OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT.DOCUMENT_ID}, Keys.NEXTGEN_DOCUMENT_PKEY, new TableField[]{NextgenDocument.NEXTGEN_DOCUMENT.ID}, true);
    public static final ForeignKey<OutlineDocumentAssignmentRecord, ProposalOutlineRecord> OUTLINE_DOCUMENT_ASSIGNMENT__OUTLINE_DOCUMENT_ASSIGNMENT_OUTLINE_FKEY = Internal.createForeignKey(OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT, DSL.name("outline_document_assignment_outline_fkey"), new TableField[]{OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT.PROPOSAL_OUTLINE_ID}, Keys.PROPOSAL_OUTLINE_PKEY, new TableField[]{ProposalOutline.PROPOSAL_OUTLINE.ID}, true);
    public static final ForeignKey<OutlineDocumentAssignmentRecord, WorkspaceUsersRecord> OUTLINE_DOCUMENT_ASSIGNMENT__OUTLINE_DOCUMENT_ASSIGNMENT_USER_FKEY = Internal.createForeignKey(OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT, DSL.name("outline_document_assignment_user_fkey"), new TableField[]{OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT.USER_ID}, Keys.WORKSPACE_USERS_ID_PK, new TableField[]{WorkspaceUsers.WORKSPACE_USERS.ID}, true);
    public static final ForeignKey<OutlineDocumentAssignmentRecord, WorkspacesRecord> OUTLINE_DOCUMENT_ASSIGNMENT__OUTLINE_DOCUMENT_ASSIGNMENT_WORKSPACE_FKEY = Internal.createForeignKey(OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT, DSL.name("outline_document_assignment_workspace_fkey"), new TableField[]{OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT.WORKSPACE_ID}, Keys.WORKSPACE_ID_PK, new TableField[]{Workspaces.WORKSPACES.ID}, true);
    public static final ForeignKey<ParagraphsRecord, DocumentsRecord> PARAGRAPHS__PARAGRAPHS_DOC_ID_FKEY = Internal.createForeignKey(Paragraphs.PARAGRAPHS, DSL.name("paragraphs_doc_id_fkey"), new TableField[]{Paragraphs.PARAGRAPHS.DOC_ID}, Keys.DOCUMENTS_PK, new TableField[]{Documents.DOCUMENTS.ID}, true);
    public static final ForeignKey<PromptCategoriesRecord, WorkspacesRecord> PROMPT_CATEGORIES__PROMPT_CATEGORIES_WORKSPACE_FK = Internal.createForeignKey(PromptCategories.PROMPT_CATEGORIES, DSL.name("prompt_categories_workspace_fk"), new TableField[]{PromptCategories.PROMPT_CATEGORIES.WORKSPACE_ID}, Keys.WORKSPACE_ID_PK, new TableField[]{Workspaces.WORKSPACES.ID}, true);
    public static final ForeignKey<PromptCategorySharesRecord, PromptCategoriesRecord> PROMPT_CATEGORY_SHARES__PROMPT_CATEGORY_SHARES_CATEGORY_FK = Internal.createForeignKey(PromptCategoryShares.PROMPT_CATEGORY_SHARES, DSL.name("prompt_category_shares_category_fk"), new TableField[]{PromptCategoryShares.PROMPT_CATEGORY_SHARES.CATEGORY_ID}, Keys.PROMPT_CATEGORIES_PKEY, new TableField[]{PromptCategories.PROMPT_CATEGORIES.ID}, true);
    public static final ForeignKey<PromptCategorySharesRecord, WorkspaceUsersRecord> PROMPT_CATEGORY_SHARES__PROMPT_CATEGORY_SHARES_CREATED_BY_USER_FK = Internal.createForeignKey(PromptCategoryShares.PROMPT_CATEGORY_SHARES, DSL.name("prompt_category_shares_created_by_user_fk"), new TableField[]{PromptCategoryShares.PROMPT_CATEGORY_SHARES.CREATED_BY_USER_ID}, Keys.WORKSPACE_USERS_ID_PK, new TableField[]{WorkspaceUsers.WORKSPACE_USERS.ID}, true);
    public static final ForeignKey<PromptCategorySharesRecord, WorkspaceUsersRecord> PROMPT_CATEGORY_SHARES__PROMPT_CATEGORY_SHARES_SHARED_WITH_USER_FK = Internal.createForeignKey(PromptCategoryShares.PROMPT_CATEGORY_SHARES, DSL.name("prompt_category_shares_shared_with_user_fk"), new TableField[]{PromptCategoryShares.PROMPT_CATEGORY_SHARES.SHARED_WITH_USER_ID}, Keys.WORKSPACE_USERS_ID_PK, new TableField[]{WorkspaceUsers.WORKSPACE_USERS.ID}, true);
    public static final ForeignKey<ProposalRecord, ProposalArchiveStatusesRecord> PROPOSAL__PROPOSAL_ARCHIVE_STATUS_ID_FKEY = Internal.createForeignKey(Proposal.PROPOSAL, DSL.name("proposal_archive_status_id_fkey"), new TableField[]{Proposal.PROPOSAL.ARCHIVE_STATUS_ID}, Keys.PROPOSAL_ARCHIVE_STATUSES_PKEY, new TableField[]{ProposalArchiveStatuses.PROPOSAL_ARCHIVE_STATUSES.ID}, true);
    public static final ForeignKey<ProposalRecord, OpportunityRecord> PROPOSAL__PROPOSAL_OPPORTUNITY_ID_FKEY = Internal.createForeignKey(Proposal.PROPOSAL, DSL.name("proposal_opportunity_id_fkey"), new TableField[]{Proposal.PROPOSAL.OPPORTUNITY_ID}, Keys.NEXTGEN_ENTITY_PKEY, new TableField[]{Opportunity.OPPORTUNITY.ID}, true);
    public static final ForeignKey<ProposalRecord, WorkspacesRecord> PROPOSAL__PROPOSAL_WORKSPACE_ID_FKEY = Internal.createForeignKey(Proposal.PROPOSAL, DSL.name("proposal_workspace_id_fkey"), new TableField[]{Proposal.PROPOSAL.WORKSPACE_ID}, Keys.WORKSPACE_ID_PK, new TableField[]{Workspaces.WORKSPACES.ID}, true);
    public static final ForeignKey<ProposalAcronymRecord, AcronymReportRecord> PROPOSAL_ACRONYM__PROPOSAL_ACRONYM_AMENDMENT_REPORT_ID_FKEY = Internal.createForeignKey(ProposalAcronym.PROPOSAL_ACRONYM, DSL.name("proposal_acronym_amendment_report_id_fkey"), new TableField[]{ProposalAcronym.PROPOSAL_ACRONYM.ACRONYM_REPORT_ID}, Keys.ACRONYM_REPORT_PKEY, new TableField[]{AcronymReport.ACRONYM_REPORT.ID}, true);
    public static final ForeignKey<ProposalAcronymRecord, ProposalRecord> PROPOSAL_ACRONYM__PROPOSAL_ACRONYM_PROPOSAL_ID_FKEY = Internal.createForeignKey(ProposalAcronym.PROPOSAL_ACRONYM, DSL.name("proposal_acronym_proposal_id_fkey"), new TableField[]{ProposalAcronym.PROPOSAL_ACRONYM.PROPOSAL_ID}, Keys.PROPOSAL_PKEY, new TableField[]{Proposal.PROPOSAL.ID}, true);
    public static final ForeignKey<ProposalAmendmentRecord, AmendmentReportRecord> PROPOSAL_AMENDMENT__PROPOSAL_AMENDMENT_AMENDMENT_REPORT_ID_FKEY = Internal.createForeignKey(ProposalAmendment.PROPOSAL_AMENDMENT, DSL.name("proposal_amendment_amendment_report_id_fkey"), new TableField[] { ProposalAmendment.PROPOSAL_AMENDMENT.AMENDMENT_REPORT_ID }, Keys.AMENDMENT_REPORT_PKEY, new TableField[] { AmendmentReport.AMENDMENT_REPORT.ID }, true);
    public static final ForeignKey<ProposalAmendmentRecord, ProposalRecord> PROPOSAL_AMENDMENT__PROPOSAL_AMENDMENT_PROPOSAL_ID_FKEY = Internal.createForeignKey(ProposalAmendment.PROPOSAL_AMENDMENT, DSL.name("proposal_amendment_proposal_id_fkey"), new TableField[] { ProposalAmendment.PROPOSAL_AMENDMENT.PROPOSAL_ID }, Keys.PROPOSAL_PKEY, new TableField[] { Proposal.PROPOSAL.ID }, true);
    public static final ForeignKey<ProposalArchiveStatusesRecord, WorkspacesRecord> PROPOSAL_ARCHIVE_STATUSES__PROPOSAL_ARCHIVE_STATUSES_WORKSPACE_FKEY = Internal.createForeignKey(ProposalArchiveStatuses.PROPOSAL_ARCHIVE_STATUSES, DSL.name("proposal_archive_statuses_workspace_fkey"), new TableField[] { ProposalArchiveStatuses.PROPOSAL_ARCHIVE_STATUSES.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<ProposalDetailsEbuyRecord, ProposalRecord> PROPOSAL_DETAILS_EBUY__PROPOSAL_DETAILS_EBUY_PROPOSAL_ID_FKEY = Internal.createForeignKey(ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY, DSL.name("proposal_details_ebuy_proposal_id_fkey"), new TableField[] { ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY.PROPOSAL_ID }, Keys.PROPOSAL_PKEY, new TableField[] { Proposal.PROPOSAL.ID }, true);
    public static final ForeignKey<ProposalDetailsManualRecord, CustomerRecord> PROPOSAL_DETAILS_MANUAL__PROPOSAL_DETAILS_MANUAL_CUSTOMER_FKEY = Internal.createForeignKey(ProposalDetailsManual.PROPOSAL_DETAILS_MANUAL, DSL.name("proposal_details_manual_customer_fkey"), new TableField[] { ProposalDetailsManual.PROPOSAL_DETAILS_MANUAL.CUSTOMER_ID }, Keys.CUSTOMER_PKEY, new TableField[] { Customer.CUSTOMER.ID }, true);
    public static final ForeignKey<ProposalDetailsManualRecord, ProposalRecord> PROPOSAL_DETAILS_MANUAL__PROPOSAL_DETAILS_MANUAL_PROPOSAL_ID_FKEY = Internal.createForeignKey(ProposalDetailsManual.PROPOSAL_DETAILS_MANUAL, DSL.name("proposal_details_manual_proposal_id_fkey"), new TableField[] { ProposalDetailsManual.PROPOSAL_DETAILS_MANUAL.PROPOSAL_ID }, Keys.PROPOSAL_PKEY, new TableField[] { Proposal.PROPOSAL.ID }, true);
    public static final ForeignKey<ProposalDetailsOcdsRecord, ProposalRecord> PROPOSAL_DETAILS_OCDS__PROPOSAL_DETAILS_OCDS_PROPOSAL_ID_FKEY = Internal.createForeignKey(ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS, DSL.name("proposal_details_ocds_proposal_id_fkey"), new TableField[] { ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS.PROPOSAL_ID }, Keys.PROPOSAL_PKEY, new TableField[] { Proposal.PROPOSAL.ID }, true);
    public static final ForeignKey<ProposalDetailsSamGovRecord, ProposalRecord> PROPOSAL_DETAILS_SAM_GOV__PROPOSAL_DETAILS_SAM_GOV_FK = Internal.createForeignKey(ProposalDetailsSamGov.PROPOSAL_DETAILS_SAM_GOV, DSL.name("proposal_details_sam_gov_fk"), new TableField[] { ProposalDetailsSamGov.PROPOSAL_DETAILS_SAM_GOV.PROPOSAL_ID }, Keys.PROPOSAL_PKEY, new TableField[] { Proposal.PROPOSAL.ID }, true);
    public static final ForeignKey<ProposalDocsRecord, NextgenDocumentRecord> PROPOSAL_DOCS__PROPOSAL_DOCS_NEXTGEN_DOCUMENT_ID_FKEY = Internal.createForeignKey(ProposalDocs.PROPOSAL_DOCS, DSL.name("proposal_docs_nextgen_document_id_fkey"), new TableField[] { ProposalDocs.PROPOSAL_DOCS.NEXTGEN_DOCUMENT_ID }, Keys.NEXTGEN_DOCUMENT_PKEY, new TableField[] { NextgenDocument.NEXTGEN_DOCUMENT.ID }, true);
    public static final ForeignKey<ProposalDocsRecord, ProposalRecord> PROPOSAL_DOCS__PROPOSAL_DOCS_PROPOSAL_ID_FKEY = Internal.createForeignKey(ProposalDocs.PROPOSAL_DOCS, DSL.name("proposal_docs_proposal_id_fkey"), new TableField[] { ProposalDocs.PROPOSAL_DOCS.PROPOSAL_ID }, Keys.PROPOSAL_PKEY, new TableField[] { Proposal.PROPOSAL.ID }, true);
    public static final ForeignKey<ProposalKanbanPositionRecord, KanbanColumnsRecord> PROPOSAL_KANBAN_POSITION__PROPOSAL_KANBAN_POSITION_COLUMN_ID_FKEY = Internal.createForeignKey(ProposalKanbanPosition.PROPOSAL_KANBAN_POSITION, DSL.name("proposal_kanban_position_column_id_fkey"), new TableField[] { ProposalKanbanPosition.PROPOSAL_KANBAN_POSITION.COLUMN_ID }, Keys.KANBAN_COLUMNS_PKEY, new TableField[] { KanbanColumns.KANBAN_COLUMNS.ID }, true);
    public static final ForeignKey<ProposalKanbanPositionRecord, ProposalRecord> PROPOSAL_KANBAN_POSITION__PROPOSAL_KANBAN_POSITION_PROPOSAL_ID_FKEY = Internal.createForeignKey(ProposalKanbanPosition.PROPOSAL_KANBAN_POSITION, DSL.name("proposal_kanban_position_proposal_id_fkey"), new TableField[] { ProposalKanbanPosition.PROPOSAL_KANBAN_POSITION.PROPOSAL_ID }, Keys.PROPOSAL_PKEY, new TableField[] { Proposal.PROPOSAL.ID }, true);
    public static final ForeignKey<ProposalOutlineClarificationRecord, ProposalOutlineRecord> PROPOSAL_OUTLINE_CLARIFICATION__PROPOSAL_OUTLINE_CLARIFICATION_OUTLINE_FKEY = Internal.createForeignKey(ProposalOutlineClarification.PROPOSAL_OUTLINE_CLARIFICATION, DSL.name("proposal_outline_clarification_outline_fkey"), new TableField[] { ProposalOutlineClarification.PROPOSAL_OUTLINE_CLARIFICATION.PROPOSAL_OUTLINE_ID }, Keys.PROPOSAL_OUTLINE_PKEY, new TableField[] { ProposalOutline.PROPOSAL_OUTLINE.ID }, true);
    public static final ForeignKey<ProposalOutlineDocumentRecord, NextgenDocumentRecord> PROPOSAL_OUTLINE_DOCUMENT__PROPOSAL_OUTLINE_DOCUMENT_DOCUMENT_FKEY = Internal.createForeignKey(ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT, DSL.name("proposal_outline_document_document_fkey"), new TableField[] { ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT.NEXTGEN_DOCUMENT_ID }, Keys.NEXTGEN_DOCUMENT_PKEY, new TableField[] { NextgenDocument.NEXTGEN_DOCUMENT.ID }, true);
    public static final ForeignKey<ProposalOutlineDocumentRecord, ProposalOutlineRecord> PROPOSAL_OUTLINE_DOCUMENT__PROPOSAL_OUTLINE_DOCUMENT_OUTLINE_FKEY = Internal.createForeignKey(ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT, DSL.name("proposal_outline_document_outline_fkey"), new TableField[] { ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT.PROPOSAL_OUTLINE_ID }, Keys.PROPOSAL_OUTLINE_PKEY, new TableField[] { ProposalOutline.PROPOSAL_OUTLINE.ID }, true);
    public static final ForeignKey<ProposalOutlineDocumentThemeRecord, NextgenDocumentRecord> PROPOSAL_OUTLINE_DOCUMENT_THEME__PROPOSAL_OUTLINE_DOCUMENT_THEME_DOCUMENT_FKEY = Internal.createForeignKey(ProposalOutlineDocumentTheme.PROPOSAL_OUTLINE_DOCUMENT_THEME, DSL.name("proposal_outline_document_theme_document_fkey"), new TableField[] { ProposalOutlineDocumentTheme.PROPOSAL_OUTLINE_DOCUMENT_THEME.NEXTGEN_DOCUMENT_ID }, Keys.NEXTGEN_DOCUMENT_PKEY, new TableField[] { NextgenDocument.NEXTGEN_DOCUMENT.ID }, true);
    public static final ForeignKey<ProposalOutlineDocumentThemeRecord, ProposalOutlineRecord> PROPOSAL_OUTLINE_DOCUMENT_THEME__PROPOSAL_OUTLINE_DOCUMENT_THEME_OUTLINE_FKEY = Internal.createForeignKey(ProposalOutlineDocumentTheme.PROPOSAL_OUTLINE_DOCUMENT_THEME, DSL.name("proposal_outline_document_theme_outline_fkey"), new TableField[] { ProposalOutlineDocumentTheme.PROPOSAL_OUTLINE_DOCUMENT_THEME.PROPOSAL_OUTLINE_ID }, Keys.PROPOSAL_OUTLINE_PKEY, new TableField[] { ProposalOutline.PROPOSAL_OUTLINE.ID }, true);
    public static final ForeignKey<ProposalOutlineExtractionCacheRecord, NextgenDocumentRecord> PROPOSAL_OUTLINE_EXTRACTION_CACHE__POEC_DOCUMENT_FKEY = Internal.createForeignKey(ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE, DSL.name("poec_document_fkey"), new TableField[] { ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE.NEXTGEN_DOCUMENT_ID }, Keys.NEXTGEN_DOCUMENT_PKEY, new TableField[] { NextgenDocument.NEXTGEN_DOCUMENT.ID }, true);
    public static final ForeignKey<ProposalOutlineItemRecord, NextgenDocumentRecord> PROPOSAL_OUTLINE_ITEM__PROPOSAL_OUTLINE_ITEM_NEXTGEN_DOCUMENT_ID_FKEY = Internal.createForeignKey(ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM, DSL.name("proposal_outline_item_nextgen_document_id_fkey"), new TableField[] { ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.NEXTGEN_DOCUMENT_ID }, Keys.NEXTGEN_DOCUMENT_PKEY, new TableField[] { NextgenDocument.NEXTGEN_DOCUMENT.ID }, true);
    public static final ForeignKey<ProposalOutlineItemRecord, ProposalOutlineItemRecord> PROPOSAL_OUTLINE_ITEM__PROPOSAL_OUTLINE_ITEM_PARENT_ID_FKEY = Internal.createForeignKey(ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM, DSL.name("proposal_outline_item_parent_id_fkey"), new TableField[] { ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.PARENT_ID }, Keys.PROPOSAL_OUTLINE_ITEM_PKEY, new TableField[] { ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.ID }, true);
    public static final ForeignKey<ProposalOutlineItemRecord, ProposalOutlineRecord> PROPOSAL_OUTLINE_ITEM__PROPOSAL_OUTLINE_ITEM_PROPOSAL_OUTLINE_ID_FKEY = Internal.createForeignKey(ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM, DSL.name("proposal_outline_item_proposal_outline_id_fkey"), new TableField[] { ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.PROPOSAL_OUTLINE_ID }, Keys.PROPOSAL_OUTLINE_PKEY, new TableField[] { ProposalOutline.PROPOSAL_OUTLINE.ID }, true);
    public static final ForeignKey<ProposalOutlineItemOwnersRecord, WorkspaceUsersRecord> PROPOSAL_OUTLINE_ITEM_OWNERS__FK_POI_OWNERS_ASSIGNED_BY = Internal.createForeignKey(ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS, DSL.name("fk_poi_owners_assigned_by"), new TableField[] { ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.ASSIGNED_BY }, Keys.WORKSPACE_USERS_ID_PK, new TableField[] { WorkspaceUsers.WORKSPACE_USERS.ID }, true);
    public static final ForeignKey<ProposalOutlineItemOwnersRecord, ProposalOutlineItemRecord> PROPOSAL_OUTLINE_ITEM_OWNERS__FK_POI_OWNERS_ITEM = Internal.createForeignKey(ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS, DSL.name("fk_poi_owners_item"), new TableField[] { ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.PROPOSAL_OUTLINE_ITEM_ID }, Keys.PROPOSAL_OUTLINE_ITEM_PKEY, new TableField[] { ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.ID }, true);
    public static final ForeignKey<ProposalOutlineItemOwnersRecord, WorkspaceUsersRecord> PROPOSAL_OUTLINE_ITEM_OWNERS__FK_POI_OWNERS_USER = Internal.createForeignKey(ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS, DSL.name("fk_poi_owners_user"), new TableField[] { ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.WORKSPACE_USER_ID }, Keys.WORKSPACE_USERS_ID_PK, new TableField[] { WorkspaceUsers.WORKSPACE_USERS.ID }, true);
    public static final ForeignKey<ProposalOutlineItemRequirementRecord, ProposalOutlineItemRecord> PROPOSAL_OUTLINE_ITEM_REQUIREMENT__PROPOSAL_OUTLINE_ITEM_REQUIREMENT_ITEM_FKEY = Internal.createForeignKey(ProposalOutlineItemRequirement.PROPOSAL_OUTLINE_ITEM_REQUIREMENT, DSL.name("proposal_outline_item_requirement_item_fkey"), new TableField[] { ProposalOutlineItemRequirement.PROPOSAL_OUTLINE_ITEM_REQUIREMENT.OUTLINE_ITEM_ID }, Keys.PROPOSAL_OUTLINE_ITEM_PKEY, new TableField[] { ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.ID }, true);
    public static final ForeignKey<ProposalOutlineItemRequirementRecord, ProposalOutlineRequirementRecord> PROPOSAL_OUTLINE_ITEM_REQUIREMENT__PROPOSAL_OUTLINE_ITEM_REQUIREMENT_REQUIREMENT_FKEY = Internal.createForeignKey(ProposalOutlineItemRequirement.PROPOSAL_OUTLINE_ITEM_REQUIREMENT, DSL.name("proposal_outline_item_requirement_requirement_fkey"), new TableField[] { ProposalOutlineItemRequirement.PROPOSAL_OUTLINE_ITEM_REQUIREMENT.REQUIREMENT_ID }, Keys.PROPOSAL_OUTLINE_REQUIREMENT_PKEY, new TableField[] { ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.ID }, true);
    public static final ForeignKey<ProposalOutlineRequirementRecord, NextgenDocumentRecord> PROPOSAL_OUTLINE_REQUIREMENT__PROPOSAL_OUTLINE_REQUIREMENT_DOCUMENT_FKEY = Internal.createForeignKey(ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT, DSL.name("proposal_outline_requirement_document_fkey"), new TableField[] { ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.SOURCE_DOCUMENT_ID }, Keys.NEXTGEN_DOCUMENT_PKEY, new TableField[] { NextgenDocument.NEXTGEN_DOCUMENT.ID }, true);
    public static final ForeignKey<ProposalOutlineRequirementRecord, ProposalOutlineRecord> PROPOSAL_OUTLINE_REQUIREMENT__PROPOSAL_OUTLINE_REQUIREMENT_OUTLINE_FKEY = Internal.createForeignKey(ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT, DSL.name("proposal_outline_requirement_outline_fkey"), new TableField[] { ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT.PROPOSAL_OUTLINE_ID }, Keys.PROPOSAL_OUTLINE_PKEY, new TableField[] { ProposalOutline.PROPOSAL_OUTLINE.ID }, true);
    public static final ForeignKey<ProposalOwnersRecord, WorkspaceUsersRecord> PROPOSAL_OWNERS__FK_PROP_OWNERS_ASSIGNED_BY = Internal.createForeignKey(ProposalOwners.PROPOSAL_OWNERS, DSL.name("fk_prop_owners_assigned_by"), new TableField[] { ProposalOwners.PROPOSAL_OWNERS.ASSIGNED_BY }, Keys.WORKSPACE_USERS_ID_PK, new TableField[] { WorkspaceUsers.WORKSPACE_USERS.ID }, true);
    public static final ForeignKey<ProposalOwnersRecord, ProposalRecord> PROPOSAL_OWNERS__FK_PROP_OWNERS_PROPOSAL = Internal.createForeignKey(ProposalOwners.PROPOSAL_OWNERS, DSL.name("fk_prop_owners_proposal"), new TableField[] { ProposalOwners.PROPOSAL_OWNERS.PROPOSAL_ID }, Keys.PROPOSAL_PKEY, new TableField[] { Proposal.PROPOSAL.ID }, true);
    public static final ForeignKey<ProposalOwnersRecord, WorkspaceUsersRecord> PROPOSAL_OWNERS__FK_PROP_OWNERS_USER = Internal.createForeignKey(ProposalOwners.PROPOSAL_OWNERS, DSL.name("fk_prop_owners_user"), new TableField[] { ProposalOwners.PROPOSAL_OWNERS.WORKSPACE_USER_ID }, Keys.WORKSPACE_USERS_ID_PK, new TableField[] { WorkspaceUsers.WORKSPACE_USERS.ID }, true);
    public static final ForeignKey<ProposalShreddingRecord, ProposalRecord> PROPOSAL_SHREDDING__PROPOSAL_SHREDDING_PROPOSAL_ID_FKEY = Internal.createForeignKey(ProposalShredding.PROPOSAL_SHREDDING, DSL.name("proposal_shredding_proposal_id_fkey"), new TableField[] { ProposalShredding.PROPOSAL_SHREDDING.PROPOSAL_ID }, Keys.PROPOSAL_PKEY, new TableField[] { Proposal.PROPOSAL.ID }, true);
    public static final ForeignKey<ProposalShreddingRecord, ShreddingReportRecord> PROPOSAL_SHREDDING__PROPOSAL_SHREDDING_SHREDDING_REPORT_ID_FKEY = Internal.createForeignKey(ProposalShredding.PROPOSAL_SHREDDING, DSL.name("proposal_shredding_shredding_report_id_fkey"), new TableField[] { ProposalShredding.PROPOSAL_SHREDDING.SHREDDING_REPORT_ID }, Keys.SHREDDING_REPORT_PKEY, new TableField[] { ShreddingReport.SHREDDING_REPORT.ID }, true);
    public static final ForeignKey<RagDocumentStatusRecord, RagDocumentRecord> RAG_DOCUMENT_STATUS__RAG_DOCUMENT_STATUS_DOCUMENT_FK = Internal.createForeignKey(RagDocumentStatus.RAG_DOCUMENT_STATUS, DSL.name("rag_document_status_document_fk"), new TableField[] { RagDocumentStatus.RAG_DOCUMENT_STATUS.RAG_DOCUMENT_ID }, Keys.RAG_DOCUMENT_PKEY, new TableField[] { RagDocument.RAG_DOCUMENT.ID }, true);
    public static final ForeignKey<ReadabilityConfigurationRecord, WorkspacesRecord> READABILITY_CONFIGURATION__READABILITY_WHITELIST_WORKSPACE_FK = Internal.createForeignKey(ReadabilityConfiguration.READABILITY_CONFIGURATION, DSL.name("readability_whitelist_workspace_fk"), new TableField[] { ReadabilityConfiguration.READABILITY_CONFIGURATION.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<SamGovSettingsRecord, WorkspacesRecord> SAM_GOV_SETTINGS__SAM_GOV_SETTINGS_WORKSPACE_ID_FKEY = Internal.createForeignKey(SamGovSettings.SAM_GOV_SETTINGS, DSL.name("sam_gov_settings_workspace_id_fkey"), new TableField[] { SamGovSettings.SAM_GOV_SETTINGS.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<SharepointAllowedSitesRecord, SharepointSitePoliciesRecord> SHAREPOINT_ALLOWED_SITES__FK_SP_ALLOWED_SITE_POLICY = Internal.createForeignKey(SharepointAllowedSites.SHAREPOINT_ALLOWED_SITES, DSL.name("fk_sp_allowed_site_policy"), new TableField[] { SharepointAllowedSites.SHAREPOINT_ALLOWED_SITES.SCOPE_KEY }, Keys.SHAREPOINT_SITE_POLICIES_PKEY, new TableField[] { SharepointSitePolicies.SHAREPOINT_SITE_POLICIES.SCOPE_KEY }, true);
    public static final ForeignKey<SharepointSettingsRecord, WorkspacesRecord> SHAREPOINT_SETTINGS__SHAREPOINT_SETTINGS_WORKSPACE_ID_FKEY = Internal.createForeignKey(SharepointSettings.SHAREPOINT_SETTINGS, DSL.name("sharepoint_settings_workspace_id_fkey"), new TableField[] { SharepointSettings.SHAREPOINT_SETTINGS.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<SharepointSitePoliciesRecord, WorkspacesRecord> SHAREPOINT_SITE_POLICIES__FK_SP_SITE_POLICY_WORKSPACE = Internal.createForeignKey(SharepointSitePolicies.SHAREPOINT_SITE_POLICIES, DSL.name("fk_sp_site_policy_workspace"), new TableField[] { SharepointSitePolicies.SHAREPOINT_SITE_POLICIES.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<ShreddingReportRecord, DictionaryRecord> SHREDDING_REPORT__SHREDDING_REPORT_DICTIONARY_ID_FKEY = Internal.createForeignKey(ShreddingReport.SHREDDING_REPORT, DSL.name("shredding_report_dictionary_id_fkey"), new TableField[] { ShreddingReport.SHREDDING_REPORT.DICTIONARY_ID }, Keys.DICTIONARY_PKEY, new TableField[] { Dictionary.DICTIONARY.ID }, true);
    public static final ForeignKey<ShreddingReportRecord, NextgenDocumentRecord> SHREDDING_REPORT__SHREDDING_REPORT_NEXTGEN_DOCUMENT_ID_FKEY = Internal.createForeignKey(ShreddingReport.SHREDDING_REPORT, DSL.name("shredding_report_nextgen_document_id_fkey"), new TableField[] { ShreddingReport.SHREDDING_REPORT.NEXTGEN_DOCUMENT_ID }, Keys.NEXTGEN_DOCUMENT_PKEY, new TableField[] { NextgenDocument.NEXTGEN_DOCUMENT.ID }, true);
    public static final ForeignKey<ShreddingReportCellRecord, ShreddingReportRecord> SHREDDING_REPORT_CELL__NEXTGEN_CELLS_DOCUMENT_ID_FKEY = Internal.createForeignKey(ShreddingReportCell.SHREDDING_REPORT_CELL, DSL.name("nextgen_cells_document_id_fkey"), new TableField[] { ShreddingReportCell.SHREDDING_REPORT_CELL.SHREDDING_REPORT_ID }, Keys.SHREDDING_REPORT_PKEY, new TableField[] { ShreddingReport.SHREDDING_REPORT.ID }, true);
    public static final ForeignKey<ShreddingReportParagraphRecord, ShreddingReportRecord> SHREDDING_REPORT_PARAGRAPH__SHREDDING_REPORT_SHREDDING_REPORT_ID_FKEY = Internal.createForeignKey(ShreddingReportParagraph.SHREDDING_REPORT_PARAGRAPH, DSL.name("shredding_report_shredding_report_id_fkey"), new TableField[] { ShreddingReportParagraph.SHREDDING_REPORT_PARAGRAPH.SHREDDING_REPORT_ID }, Keys.SHREDDING_REPORT_PKEY, new TableField[] { ShreddingReport.SHREDDING_REPORT.ID }, true);
    public static final ForeignKey<SseMessageAcknowledgmentsRecord, SseConnectionsRecord> SSE_MESSAGE_ACKNOWLEDGMENTS__SSE_MESSAGE_ACKNOWLEDGMENTS_CONNECTION_ID_FKEY = Internal.createForeignKey(SseMessageAcknowledgments.SSE_MESSAGE_ACKNOWLEDGMENTS, DSL.name("sse_message_acknowledgments_connection_id_fkey"), new TableField[] { SseMessageAcknowledgments.SSE_MESSAGE_ACKNOWLEDGMENTS.CONNECTION_ID }, Keys.SSE_CONNECTIONS_CONNECTION_ID_KEY, new TableField[] { SseConnections.SSE_CONNECTIONS.CONNECTION_ID }, true);
    public static final ForeignKey<SseMessageAcknowledgmentsRecord, SseMessagesRecord> SSE_MESSAGE_ACKNOWLEDGMENTS__SSE_MESSAGE_ACKNOWLEDGMENTS_MESSAGE_ID_FKEY = Internal.createForeignKey(SseMessageAcknowledgments.SSE_MESSAGE_ACKNOWLEDGMENTS, DSL.name("sse_message_acknowledgments_message_id_fkey"), new TableField[] { SseMessageAcknowledgments.SSE_MESSAGE_ACKNOWLEDGMENTS.MESSAGE_ID }, Keys.SSE_MESSAGES_MESSAGE_ID_KEY, new TableField[] { SseMessages.SSE_MESSAGES.MESSAGE_ID }, true);
    public static final ForeignKey<SseMessagesRecord, SseConnectionsRecord> SSE_MESSAGES__SSE_MESSAGES_CONNECTION_ID_FKEY = Internal.createForeignKey(SseMessages.SSE_MESSAGES, DSL.name("sse_messages_connection_id_fkey"), new TableField[] { SseMessages.SSE_MESSAGES.CONNECTION_ID }, Keys.SSE_CONNECTIONS_CONNECTION_ID_KEY, new TableField[] { SseConnections.SSE_CONNECTIONS.CONNECTION_ID }, true);
    public static final ForeignKey<SystemAiSettingsRecord, WorkspacesRecord> SYSTEM_AI_SETTINGS__SYSTEM_AI_SETTINGS_WORKSPACE_ID_FKEY = Internal.createForeignKey(SystemAiSettings.SYSTEM_AI_SETTINGS, DSL.name("system_ai_settings_workspace_id_fkey"), new TableField[] { SystemAiSettings.SYSTEM_AI_SETTINGS.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<SystemRolesRecord, RolesRecord> SYSTEM_ROLES__ROLES_SYSTEM_ROLES_FK = Internal.createForeignKey(SystemRoles.SYSTEM_ROLES, DSL.name("roles_system_roles_fk"), new TableField[] { SystemRoles.SYSTEM_ROLES.ROLE_ID }, Keys.ROLES_PKEY, new TableField[] { Roles.ROLES.ROLE_ID }, true);
    public static final ForeignKey<SystemRolesRecord, UsersRecord> SYSTEM_ROLES__USERS_SYSTEM_ROLES_FK = Internal.createForeignKey(SystemRoles.SYSTEM_ROLES, DSL.name("users_system_roles_fk"), new TableField[] { SystemRoles.SYSTEM_ROLES.USER_NAME }, Keys.USERS_PKEY, new TableField[] { Users.USERS.USER_NAME }, true);
    public static final ForeignKey<TaAnalysesRecord, UsersRecord> TA_ANALYSES__FK_TA_ANALYSIS_CREATED_BY = Internal.createForeignKey(TaAnalyses.TA_ANALYSES, DSL.name("fk_ta_analysis_created_by"), new TableField[] { TaAnalyses.TA_ANALYSES.CREATED_BY }, Keys.USERS_PKEY, new TableField[] { Users.USERS.USER_NAME }, true);
    public static final ForeignKey<TaAnalysesRecord, WorkspacesRecord> TA_ANALYSES__FK_TA_ANALYSIS_WORKSPACE = Internal.createForeignKey(TaAnalyses.TA_ANALYSES, DSL.name("fk_ta_analysis_workspace"), new TableField[] { TaAnalyses.TA_ANALYSES.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<TaAnalysisDocumentsRecord, TaAnalysesRecord> TA_ANALYSIS_DOCUMENTS__FK_TA_ANALYSIS_DOCUMENTS_ANALYSIS = Internal.createForeignKey(TaAnalysisDocuments.TA_ANALYSIS_DOCUMENTS, DSL.name("fk_ta_analysis_documents_analysis"), new TableField[] { TaAnalysisDocuments.TA_ANALYSIS_DOCUMENTS.TA_ANALYSIS_ID }, Keys.TA_ANALYSES_PKEY, new TableField[] { TaAnalyses.TA_ANALYSES.ID }, true);
    public static final ForeignKey<TaAnalysisDocumentsRecord, NextgenDocumentRecord> TA_ANALYSIS_DOCUMENTS__FK_TA_ANALYSIS_DOCUMENTS_DOCUMENT = Internal.createForeignKey(TaAnalysisDocuments.TA_ANALYSIS_DOCUMENTS, DSL.name("fk_ta_analysis_documents_document"), new TableField[] { TaAnalysisDocuments.TA_ANALYSIS_DOCUMENTS.NEXTGEN_DOCUMENT_ID }, Keys.NEXTGEN_DOCUMENT_PKEY, new TableField[] { NextgenDocument.NEXTGEN_DOCUMENT.ID }, true);
    public static final ForeignKey<TaAnalysisRunRecord, TaAnalysesRecord> TA_ANALYSIS_RUN__FK_TA_ANALYSIS_RUN_ANALYSIS = Internal.createForeignKey(TaAnalysisRun.TA_ANALYSIS_RUN, DSL.name("fk_ta_analysis_run_analysis"), new TableField[] { TaAnalysisRun.TA_ANALYSIS_RUN.TA_ANALYSES_ID }, Keys.TA_ANALYSES_PKEY, new TableField[] { TaAnalyses.TA_ANALYSES.ID }, true);
    public static final ForeignKey<TaAnalysisRunRecord, WorkspacesRecord> TA_ANALYSIS_RUN__FK_TA_ANALYSIS_RUN_WORKSPACE = Internal.createForeignKey(TaAnalysisRun.TA_ANALYSIS_RUN, DSL.name("fk_ta_analysis_run_workspace"), new TableField[] { TaAnalysisRun.TA_ANALYSIS_RUN.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<TaAnalysisStatusRecord, TaAnalysesRecord> TA_ANALYSIS_STATUS__FK_TA_ANALYSIS_STATUS_ANALYSIS = Internal.createForeignKey(TaAnalysisStatus.TA_ANALYSIS_STATUS, DSL.name("fk_ta_analysis_status_analysis"), new TableField[] { TaAnalysisStatus.TA_ANALYSIS_STATUS.TA_ANALYSES_ID }, Keys.TA_ANALYSES_PKEY, new TableField[] { TaAnalyses.TA_ANALYSES.ID }, true);
    public static final ForeignKey<TaContractHitsRecord, TaAnalysesRecord> TA_CONTRACT_HITS__FK_TA_CONTRACT_HITS_ANALYSIS = Internal.createForeignKey(TaContractHits.TA_CONTRACT_HITS, DSL.name("fk_ta_contract_hits_analysis"), new TableField[] { TaContractHits.TA_CONTRACT_HITS.TA_ANALYSES_ID }, Keys.TA_ANALYSES_PKEY, new TableField[] { TaAnalyses.TA_ANALYSES.ID }, true);
    public static final ForeignKey<TaContractHitsRecord, NextgenDocumentRecord> TA_CONTRACT_HITS__FK_TA_CONTRACT_HITS_CONTRACT_DOCUMENT = Internal.createForeignKey(TaContractHits.TA_CONTRACT_HITS, DSL.name("fk_ta_contract_hits_contract_document"), new TableField[] { TaContractHits.TA_CONTRACT_HITS.CONTRACT_DOCUMENT_ID }, Keys.NEXTGEN_DOCUMENT_PKEY, new TableField[] { NextgenDocument.NEXTGEN_DOCUMENT.ID }, true);
    public static final ForeignKey<TaContractHitsRecord, NextgenDocumentParagraphRecord> TA_CONTRACT_HITS__FK_TA_CONTRACT_HITS_CONTRACT_PARAGRAPH = Internal.createForeignKey(TaContractHits.TA_CONTRACT_HITS, DSL.name("fk_ta_contract_hits_contract_paragraph"), new TableField[] { TaContractHits.TA_CONTRACT_HITS.CONTRACT_PARAGRAPH_ID }, Keys.NEXTGEN_DOCUMENT_PARAGRAPH_PKEY, new TableField[] { NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH.ID }, true);
    public static final ForeignKey<TaContractHitsRecord, TaExtractedTermsRecord> TA_CONTRACT_HITS__FK_TA_CONTRACT_HITS_EXTRACTED_TERMS = Internal.createForeignKey(TaContractHits.TA_CONTRACT_HITS, DSL.name("fk_ta_contract_hits_extracted_terms"), new TableField[] { TaContractHits.TA_CONTRACT_HITS.TA_EXTRACTED_TERM_ID }, Keys.TA_OPPORTUNITY_PKEY, new TableField[] { TaExtractedTerms.TA_EXTRACTED_TERMS.ID }, true);
    public static final ForeignKey<TaExtractedTermsRecord, TaAnalysesRecord> TA_EXTRACTED_TERMS__FK_TA_EXTRACTED_TERMS_ANALYSIS = Internal.createForeignKey(TaExtractedTerms.TA_EXTRACTED_TERMS, DSL.name("fk_ta_extracted_terms_analysis"), new TableField[] { TaExtractedTerms.TA_EXTRACTED_TERMS.TA_ANALYSES_ID }, Keys.TA_ANALYSES_PKEY, new TableField[] { TaAnalyses.TA_ANALYSES.ID }, true);
    public static final ForeignKey<UnlinkedEntityRecord, WorkspacesRecord> UNLINKED_ENTITY__UNLINKED_ENTITY_WORKSPACE_FK = Internal.createForeignKey(UnlinkedEntity.UNLINKED_ENTITY, DSL.name("unlinked_entity_workspace_fk"), new TableField[] { UnlinkedEntity.UNLINKED_ENTITY.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<UnlinkedEntityDocsRecord, NextgenDocumentRecord> UNLINKED_ENTITY_DOCS__UNLINKED_ENTITY_DOCS_DOC_FK = Internal.createForeignKey(UnlinkedEntityDocs.UNLINKED_ENTITY_DOCS, DSL.name("unlinked_entity_docs_doc_fk"), new TableField[] { UnlinkedEntityDocs.UNLINKED_ENTITY_DOCS.NEXTGEN_DOCUMENT_ID }, Keys.NEXTGEN_DOCUMENT_PKEY, new TableField[] { NextgenDocument.NEXTGEN_DOCUMENT.ID }, true);
    public static final ForeignKey<UnlinkedEntityDocsRecord, UnlinkedEntityRecord> UNLINKED_ENTITY_DOCS__UNLINKED_ENTITY_DOCS_ENTITY_FK = Internal.createForeignKey(UnlinkedEntityDocs.UNLINKED_ENTITY_DOCS, DSL.name("unlinked_entity_docs_entity_fk"), new TableField[] { UnlinkedEntityDocs.UNLINKED_ENTITY_DOCS.UNLINKED_ENTITY_ID }, Keys.UNLINKED_ENTITY_PKEY, new TableField[] { UnlinkedEntity.UNLINKED_ENTITY.ID }, true);
    public static final ForeignKey<UserRolesRecord, WorkspaceUsersRecord> USER_ROLES__WORKSPACE_USER_FK = Internal.createForeignKey(UserRoles.USER_ROLES, DSL.name("workspace_user_fk"), new TableField[] { UserRoles.USER_ROLES.WORKSPACE_USER_ID }, Keys.WORKSPACE_USERS_ID_PK, new TableField[] { WorkspaceUsers.WORKSPACE_USERS.ID }, true);
    public static final ForeignKey<UsersRecord, WorkspacesRecord> USERS__DEFAULT_WORKSPACE_FK = Internal.createForeignKey(Users.USERS, DSL.name("default_workspace_fk"), new TableField[] { Users.USERS.DEFAULT_WORKSPACE }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<UsersAupAcceptanceRecord, UsersRecord> USERS_AUP_ACCEPTANCE__FK_USERS_AUP_ACCEPTANCE_USER = Internal.createForeignKey(UsersAupAcceptance.USERS_AUP_ACCEPTANCE, DSL.name("fk_users_aup_acceptance_user"), new TableField[] { UsersAupAcceptance.USERS_AUP_ACCEPTANCE.USER_NAME }, Keys.USERS_PKEY, new TableField[] { Users.USERS.USER_NAME }, true);
    public static final ForeignKey<WatchWordListsRecord, WorkspacesRecord> WATCH_WORD_LISTS__WATCH_WORD_LISTS_WORKSPACE_FKEY = Internal.createForeignKey(WatchWordLists.WATCH_WORD_LISTS, DSL.name("watch_word_lists_workspace_fkey"), new TableField[] { WatchWordLists.WATCH_WORD_LISTS.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<WatchwordListCategoriesRecord, WorkspacesRecord> WATCHWORD_LIST_CATEGORIES__WATCHWORD_LIST_CATEGORIES_WORKSPACE_FKEY = Internal.createForeignKey(WatchwordListCategories.WATCHWORD_LIST_CATEGORIES, DSL.name("watchword_list_categories_workspace_fkey"), new TableField[] { WatchwordListCategories.WATCHWORD_LIST_CATEGORIES.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<WatchwordListCategoriesListRecord, WatchwordListCategoriesRecord> WATCHWORD_LIST_CATEGORIES_LIST__WLCL_CATEGORY_FKEY = Internal.createForeignKey(WatchwordListCategoriesList.WATCHWORD_LIST_CATEGORIES_LIST, DSL.name("wlcl_category_fkey"), new TableField[] { WatchwordListCategoriesList.WATCHWORD_LIST_CATEGORIES_LIST.WATCHWORD_LIST_CATEGORIES_ID }, Keys.WATCHWORD_LIST_CATEGORIES_PKEY, new TableField[] { WatchwordListCategories.WATCHWORD_LIST_CATEGORIES.ID }, true);
    public static final ForeignKey<WatchwordListCategoriesListRecord, WatchWordListsRecord> WATCHWORD_LIST_CATEGORIES_LIST__WLCL_LIST_FKEY = Internal.createForeignKey(WatchwordListCategoriesList.WATCHWORD_LIST_CATEGORIES_LIST, DSL.name("wlcl_list_fkey"), new TableField[] { WatchwordListCategoriesList.WATCHWORD_LIST_CATEGORIES_LIST.WATCH_WORD_LIST_ID }, Keys.WATCH_WORD_LISTS_PKEY, new TableField[] { WatchWordLists.WATCH_WORD_LISTS.ID }, true);
    public static final ForeignKey<WorkspaceActivityRecord, WorkspacesRecord> WORKSPACE_ACTIVITY__WORKSPACE_ACTIVITY_WORKSPACE_FK = Internal.createForeignKey(WorkspaceActivity.WORKSPACE_ACTIVITY, DSL.name("workspace_activity_workspace_fk"), new TableField[] { WorkspaceActivity.WORKSPACE_ACTIVITY.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<WorkspaceCurrencyRecord, WorkspacesRecord> WORKSPACE_CURRENCY__WORKSPACE_CURRENCY_WORKSPACE_FK = Internal.createForeignKey(WorkspaceCurrency.WORKSPACE_CURRENCY, DSL.name("workspace_currency_workspace_fk"), new TableField[] { WorkspaceCurrency.WORKSPACE_CURRENCY.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<WorkspacePropsRecord, WorkspacesRecord> WORKSPACE_PROPS__WORKSPACE_PROPS_WORKSPACE_FKEY = Internal.createForeignKey(WorkspaceProps.WORKSPACE_PROPS, DSL.name("workspace_props_workspace_fkey"), new TableField[] { WorkspaceProps.WORKSPACE_PROPS.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<WorkspaceUsersRecord, UsersRecord> WORKSPACE_USERS__USER_FK = Internal.createForeignKey(WorkspaceUsers.WORKSPACE_USERS, DSL.name("user_fk"), new TableField[] { WorkspaceUsers.WORKSPACE_USERS.USER_NAME }, Keys.USERS_PKEY, new TableField[] { Users.USERS.USER_NAME }, true);
    public static final ForeignKey<WorkspaceUsersRecord, WorkspacesRecord> WORKSPACE_USERS__WORKSPACE_USERS_WORKSPACE_FKEY = Internal.createForeignKey(WorkspaceUsers.WORKSPACE_USERS, DSL.name("workspace_users_workspace_fkey"), new TableField[] { WorkspaceUsers.WORKSPACE_USERS.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
}
