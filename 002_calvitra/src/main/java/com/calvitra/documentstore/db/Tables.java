/*
 * Collects, in one class, a public static final handle for the jOOQ table types under the tables
 * package. Callers can then write Tables.USERS, or static-import the whole set, instead of
 * importing table classes one at a time. Each field points at the instance already held in the
 * matching table class, so the class holds no state beyond those references, all assigned once
 * when Tables is initialized. Three overloads named PGP_ARMOR_HEADERS sit among the fields for a
 * table that takes an argument: one runs a query at once through a Configuration, and the other
 * two only build a table reference to place inside a larger query.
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
import com.calvitra.documentstore.db.tables.Dbversionnumber;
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
import com.calvitra.documentstore.db.tables.OpportunitySearchAllSamGov;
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
import com.calvitra.documentstore.db.tables.PgpArmorHeaders;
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
import com.calvitra.documentstore.db.tables.SystemProps;
import com.calvitra.documentstore.db.tables.SystemRoles;
import com.calvitra.documentstore.db.tables.TaAnalyses;
import com.calvitra.documentstore.db.tables.TaAnalysisDocuments;
import com.calvitra.documentstore.db.tables.TaAnalysisRun;
import com.calvitra.documentstore.db.tables.TaAnalysisStatus;
import com.calvitra.documentstore.db.tables.TaContractHits;
import com.calvitra.documentstore.db.tables.TaExtractedTerms;
import com.calvitra.documentstore.db.tables.UnlinkedEntity;
import com.calvitra.documentstore.db.tables.UnlinkedEntityDocs;
import com.calvitra.documentstore.db.tables.UsageDashboard;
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
import com.calvitra.documentstore.db.tables.WorkspaceInfo;
import com.calvitra.documentstore.db.tables.WorkspaceProps;
import com.calvitra.documentstore.db.tables.WorkspaceUsers;
import com.calvitra.documentstore.db.tables.Workspaces;

/**
 * The annotation silences every compiler warning for the whole class, not only the raw-type,
 * unchecked and this-escape kinds listed beside "all", so a warning caused by a later edit here
 * will not be reported. No constructor is declared, so Java supplies a public no-argument one. An
 * instance carries no state, since every member below is static.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class Tables {

    // This field holds the very object stored in AcronymIgnore.ACRONYM_IGNORE rather than a new
    // one, so Tables.ACRONYM_IGNORE == AcronymIgnore.ACRONYM_IGNORE is true and either name can be
    // used in the same query. The first read of any field here initializes Tables, which in turn
    // initializes AcronymIgnore if that has not already happened.
    public static final AcronymIgnore ACRONYM_IGNORE = AcronymIgnore.ACRONYM_IGNORE;

    // Fields follow the case-sensitive order of their class names, which puts AcronymReport after
    // AcronymIgnore because 'R' sorts after 'I'. A new entry is easiest to find later when it is
    // placed at its sorted position.
    public static final AcronymReport ACRONYM_REPORT = AcronymReport.ACRONYM_REPORT;

    // The declared type is the concrete ActivityLog class rather than a general jOOQ Table type,
    // so whatever members ActivityLog exposes are reachable through Tables.ACTIVITY_LOG without a
    // cast.
    public static final ActivityLog ACTIVITY_LOG = ActivityLog.ACTIVITY_LOG;

    // Class initialization runs once, under the JVM's initialization lock. Every thread that reads
    // these fields after Tables is initialized therefore sees the assigned references, without any
    // extra synchronization to share them.
    public static final AddinRefreshToken ADDIN_REFRESH_TOKEN = AddinRefreshToken.ADDIN_REFRESH_TOKEN;

    public static final AddinSharepointToken ADDIN_SHAREPOINT_TOKEN = AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN;

    public static final AmendmentReport AMENDMENT_REPORT = AmendmentReport.AMENDMENT_REPORT;

    public static final AuthenticationType AUTHENTICATION_TYPE = AuthenticationType.AUTHENTICATION_TYPE;

    // These references are static final, but they hold objects, not compile-time constants. A
    // caller compiled against Tables reads the field at run time instead of having a value copied
    // into its own class file, so it follows whatever instance CELLS holds without being
    // recompiled.
    public static final Cells CELLS = Cells.CELLS;

    public static final CloudLicenses CLOUD_LICENSES = CloudLicenses.CLOUD_LICENSES;

    // Collection has the same simple name as java.util.Collection. A caller that imports both must
    // write one of them fully qualified, and wildcard imports of both packages make the bare name
    // ambiguous wherever it is used.
    public static final Collection COLLECTION = Collection.COLLECTION;

    public static final CollectionCategories COLLECTION_CATEGORIES = CollectionCategories.COLLECTION_CATEGORIES;

    public static final CollectionCategoriesCollection COLLECTION_CATEGORIES_COLLECTION = CollectionCategoriesCollection.COLLECTION_CATEGORIES_COLLECTION;

    public static final CollectionDocuments COLLECTION_DOCUMENTS = CollectionDocuments.COLLECTION_DOCUMENTS;

    public static final CollectionShare COLLECTION_SHARE = CollectionShare.COLLECTION_SHARE;

    // Comment has the same simple name as org.jooq.Comment, so a file that imports both must fully
    // qualify one of them.
    public static final Comment COMMENT = Comment.COMMENT;

    public static final CommentMention COMMENT_MENTION = CommentMention.COMMENT_MENTION;

    public static final CommentTarget COMMENT_TARGET = CommentTarget.COMMENT_TARGET;

    public static final Contract CONTRACT = Contract.CONTRACT;

    public static final ContractArchiveStatuses CONTRACT_ARCHIVE_STATUSES = ContractArchiveStatuses.CONTRACT_ARCHIVE_STATUSES;

    public static final ContractCategories CONTRACT_CATEGORIES = ContractCategories.CONTRACT_CATEGORIES;

    public static final ContractCategoriesContract CONTRACT_CATEGORIES_CONTRACT = ContractCategoriesContract.CONTRACT_CATEGORIES_CONTRACT;

    // Constant names come from splitting the class name at each capital and joining the
    // upper-cased words with underscores. ContractDetailsSamGov becomes CONTRACT_DETAILS_SAM_GOV:
    // five words, four underscores.
    public static final ContractDetailsSamGov CONTRACT_DETAILS_SAM_GOV = ContractDetailsSamGov.CONTRACT_DETAILS_SAM_GOV;

    public static final ContractDocs CONTRACT_DOCS = ContractDocs.CONTRACT_DOCS;

    public static final ContractOpportunity CONTRACT_OPPORTUNITY = ContractOpportunity.CONTRACT_OPPORTUNITY;

    public static final ContractOwners CONTRACT_OWNERS = ContractOwners.CONTRACT_OWNERS;

    public static final ContractProposal CONTRACT_PROPOSAL = ContractProposal.CONTRACT_PROPOSAL;

    public static final ContractVehiclePattern CONTRACT_VEHICLE_PATTERN = ContractVehiclePattern.CONTRACT_VEHICLE_PATTERN;

    public static final Customer CUSTOMER = Customer.CUSTOMER;

    // Dbversionnumber has only one capital, so by the same rule its constant is the single word
    // DBVERSIONNUMBER with no underscores. SchemaVersion further down is a separate class with its
    // own constant.
    public static final Dbversionnumber DBVERSIONNUMBER = Dbversionnumber.DBVERSIONNUMBER;

    // Dictionary collides by simple name with java.util.Dictionary, so the same import caution as
    // for Collection applies.
    public static final Dictionary DICTIONARY = Dictionary.DICTIONARY;

    public static final DictionaryTypes DICTIONARY_TYPES = DictionaryTypes.DICTIONARY_TYPES;

    public static final DictionaryTypesDictionary DICTIONARY_TYPES_DICTIONARY = DictionaryTypesDictionary.DICTIONARY_TYPES_DICTIONARY;

    public static final DiscoveryIgnore DISCOVERY_IGNORE = DiscoveryIgnore.DISCOVERY_IGNORE;

    public static final DocumentQueue DOCUMENT_QUEUE = DocumentQueue.DOCUMENT_QUEUE;

    public static final DocumentQueueStatus DOCUMENT_QUEUE_STATUS = DocumentQueueStatus.DOCUMENT_QUEUE_STATUS;

    public static final DocumentReadabilityWhitelist DOCUMENT_READABILITY_WHITELIST = DocumentReadabilityWhitelist.DOCUMENT_READABILITY_WHITELIST;

    public static final DocumentTemplate DOCUMENT_TEMPLATE = DocumentTemplate.DOCUMENT_TEMPLATE;

    public static final DocumentType DOCUMENT_TYPE = DocumentType.DOCUMENT_TYPE;

    // Documents comes after DocumentType because the comparison reaches 'T' against 's', and
    // upper-case letters sort before lower-case ones. DOCUMENTS and DOCUMENT_TYPE are distinct
    // constants pointing at distinct classes despite the shared stem.
    public static final Documents DOCUMENTS = Documents.DOCUMENTS;

    public static final EbuySettings EBUY_SETTINGS = EbuySettings.EBUY_SETTINGS;

    public static final EntityAssignment ENTITY_ASSIGNMENT = EntityAssignment.ENTITY_ASSIGNMENT;

    public static final FeatureFlagOverrides FEATURE_FLAG_OVERRIDES = FeatureFlagOverrides.FEATURE_FLAG_OVERRIDES;

    public static final FileUpload FILE_UPLOAD = FileUpload.FILE_UPLOAD;

    public static final FileUploadChunk FILE_UPLOAD_CHUNK = FileUploadChunk.FILE_UPLOAD_CHUNK;

    // Filter shares its simple name with other library types such as java.util.logging.Filter, so
    // callers importing both must qualify one.
    public static final Filter FILTER = Filter.FILTER;

    // The lone capital A in FindATenderSettings counts as its own word, which is why the constant
    // reads FIND_A_TENDER_SETTINGS.
    public static final FindATenderSettings FIND_A_TENDER_SETTINGS = FindATenderSettings.FIND_A_TENDER_SETTINGS;

    public static final Folders FOLDERS = Folders.FOLDERS;

    public static final InboundEmailSettings INBOUND_EMAIL_SETTINGS = InboundEmailSettings.INBOUND_EMAIL_SETTINGS;

    public static final KanbanBoards KANBAN_BOARDS = KanbanBoards.KANBAN_BOARDS;

    public static final KanbanColumns KANBAN_COLUMNS = KanbanColumns.KANBAN_COLUMNS;

    public static final KanbanGateResponse KANBAN_GATE_RESPONSE = KanbanGateResponse.KANBAN_GATE_RESPONSE;

    public static final KanbanStageMove KANBAN_STAGE_MOVE = KanbanStageMove.KANBAN_STAGE_MOVE;

    public static final KanbanStageQuestion KANBAN_STAGE_QUESTION = KanbanStageQuestion.KANBAN_STAGE_QUESTION;

    public static final LlmFlowSetting LLM_FLOW_SETTING = LlmFlowSetting.LLM_FLOW_SETTING;

    public static final LlmModelCapability LLM_MODEL_CAPABILITY = LlmModelCapability.LLM_MODEL_CAPABILITY;

    public static final Macros MACROS = Macros.MACROS;

    public static final McpAudit MCP_AUDIT = McpAudit.MCP_AUDIT;

    public static final McpSigningKey MCP_SIGNING_KEY = McpSigningKey.MCP_SIGNING_KEY;

    public static final MiscAnalysis MISC_ANALYSIS = MiscAnalysis.MISC_ANALYSIS;

    public static final MiscAnalysisAcronym MISC_ANALYSIS_ACRONYM = MiscAnalysisAcronym.MISC_ANALYSIS_ACRONYM;

    public static final MiscAnalysisAmendment MISC_ANALYSIS_AMENDMENT = MiscAnalysisAmendment.MISC_ANALYSIS_AMENDMENT;

    public static final MiscAnalysisArchiveStatuses MISC_ANALYSIS_ARCHIVE_STATUSES = MiscAnalysisArchiveStatuses.MISC_ANALYSIS_ARCHIVE_STATUSES;

    public static final MiscAnalysisDocs MISC_ANALYSIS_DOCS = MiscAnalysisDocs.MISC_ANALYSIS_DOCS;

    public static final MiscAnalysisOwners MISC_ANALYSIS_OWNERS = MiscAnalysisOwners.MISC_ANALYSIS_OWNERS;

    public static final MiscAnalysisShredding MISC_ANALYSIS_SHREDDING = MiscAnalysisShredding.MISC_ANALYSIS_SHREDDING;

    // NEXTGEN_DOCUMENT and the six NEXTGEN_DOCUMENT_* fields after it point at separate classes.
    // The common prefix comes only from the class names, and it keeps them adjacent in the sorted
    // order.
    public static final NextgenDocument NEXTGEN_DOCUMENT = NextgenDocument.NEXTGEN_DOCUMENT;

    public static final NextgenDocumentCell NEXTGEN_DOCUMENT_CELL = NextgenDocumentCell.NEXTGEN_DOCUMENT_CELL;

    public static final NextgenDocumentEditingPresence NEXTGEN_DOCUMENT_EDITING_PRESENCE = NextgenDocumentEditingPresence.NEXTGEN_DOCUMENT_EDITING_PRESENCE;

    public static final NextgenDocumentImage NEXTGEN_DOCUMENT_IMAGE = NextgenDocumentImage.NEXTGEN_DOCUMENT_IMAGE;

    public static final NextgenDocumentParagraph NEXTGEN_DOCUMENT_PARAGRAPH = NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH;

    public static final NextgenDocumentTypes NEXTGEN_DOCUMENT_TYPES = NextgenDocumentTypes.NEXTGEN_DOCUMENT_TYPES;

    public static final NextgenDocumentVersion NEXTGEN_DOCUMENT_VERSION = NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION;

    public static final Notification NOTIFICATION = Notification.NOTIFICATION;

    public static final NotificationDeadlineNotice NOTIFICATION_DEADLINE_NOTICE = NotificationDeadlineNotice.NOTIFICATION_DEADLINE_NOTICE;

    public static final NotificationSettings NOTIFICATION_SETTINGS = NotificationSettings.NOTIFICATION_SETTINGS;

    // In Oauth2Authorization the digit stays attached to the word before it, so the split yields
    // OAUTH2 and AUTHORIZATION, not OAUTH_2.
    public static final Oauth2Authorization OAUTH2_AUTHORIZATION = Oauth2Authorization.OAUTH2_AUTHORIZATION;

    public static final Oauth2AuthorizationConsent OAUTH2_AUTHORIZATION_CONSENT = Oauth2AuthorizationConsent.OAUTH2_AUTHORIZATION_CONSENT;

    public static final Oauth2RegisteredClient OAUTH2_REGISTERED_CLIENT = Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT;

    public static final OnpremLicenses ONPREM_LICENSES = OnpremLicenses.ONPREM_LICENSES;

    // Because this field is final, code that needs the same table twice in one query, such as a
    // self-join, cannot reassign it. jOOQ's as(String) on the table gives a separately aliased
    // reference, for example OPPORTUNITY.as("o2"), and OPPORTUNITY itself stays unchanged.
    public static final Opportunity OPPORTUNITY = Opportunity.OPPORTUNITY;

    public static final OpportunityAmendment OPPORTUNITY_AMENDMENT = OpportunityAmendment.OPPORTUNITY_AMENDMENT;

    public static final OpportunityArchiveStatuses OPPORTUNITY_ARCHIVE_STATUSES = OpportunityArchiveStatuses.OPPORTUNITY_ARCHIVE_STATUSES;

    // Ebuy has a single capital, so it stays one word, EBUY. In the next two fields, SamGov splits
    // into SAM_GOV and UkTender into UK_TENDER.
    public static final OpportunityBusinessAlignmentEbuy OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY = OpportunityBusinessAlignmentEbuy.OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY;

    public static final OpportunityBusinessAlignmentSamGov OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV = OpportunityBusinessAlignmentSamGov.OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV;

    public static final OpportunityBusinessAlignmentUkTender OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER = OpportunityBusinessAlignmentUkTender.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER;

    public static final OpportunityDetailsEbuy OPPORTUNITY_DETAILS_EBUY = OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY;

    public static final OpportunityDetailsManual OPPORTUNITY_DETAILS_MANUAL = OpportunityDetailsManual.OPPORTUNITY_DETAILS_MANUAL;

    public static final OpportunityDetailsOcds OPPORTUNITY_DETAILS_OCDS = OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS;

    public static final OpportunityDetailsSamGov OPPORTUNITY_DETAILS_SAM_GOV = OpportunityDetailsSamGov.OPPORTUNITY_DETAILS_SAM_GOV;

    public static final OpportunityDocs OPPORTUNITY_DOCS = OpportunityDocs.OPPORTUNITY_DOCS;

    public static final OpportunityKanbanPosition OPPORTUNITY_KANBAN_POSITION = OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION;

    public static final OpportunityOwners OPPORTUNITY_OWNERS = OpportunityOwners.OPPORTUNITY_OWNERS;

    public static final OpportunitySearchAllSamGov OPPORTUNITY_SEARCH_ALL_SAM_GOV = OpportunitySearchAllSamGov.OPPORTUNITY_SEARCH_ALL_SAM_GOV;

    public static final OpportunitySearchBusinessAlignmentEbuy OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY = OpportunitySearchBusinessAlignmentEbuy.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY;

    public static final OpportunitySearchBusinessAlignmentSamGov OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV = OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV;

    public static final OpportunitySearchBusinessAlignmentUkTender OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER = OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER;

    public static final OpportunitySearchEbuy OPPORTUNITY_SEARCH_EBUY = OpportunitySearchEbuy.OPPORTUNITY_SEARCH_EBUY;

    public static final OpportunitySearchEbuyWorkspace OPPORTUNITY_SEARCH_EBUY_WORKSPACE = OpportunitySearchEbuyWorkspace.OPPORTUNITY_SEARCH_EBUY_WORKSPACE;

    public static final OpportunitySearchIngestLog OPPORTUNITY_SEARCH_INGEST_LOG = OpportunitySearchIngestLog.OPPORTUNITY_SEARCH_INGEST_LOG;

    public static final OpportunitySearchOcdsRecord OPPORTUNITY_SEARCH_OCDS_RECORD = OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD;

    public static final OpportunitySearchOcdsRelease OPPORTUNITY_SEARCH_OCDS_RELEASE = OpportunitySearchOcdsRelease.OPPORTUNITY_SEARCH_OCDS_RELEASE;

    public static final OpportunitySearchSamGov OPPORTUNITY_SEARCH_SAM_GOV = OpportunitySearchSamGov.OPPORTUNITY_SEARCH_SAM_GOV;

    public static final OpportunityShredding OPPORTUNITY_SHREDDING = OpportunityShredding.OPPORTUNITY_SHREDDING;

    public static final OrganisationEbuy ORGANISATION_EBUY = OrganisationEbuy.ORGANISATION_EBUY;

    public static final OrganisationSamGov ORGANISATION_SAM_GOV = OrganisationSamGov.ORGANISATION_SAM_GOV;

    public static final OrganisationUkTender ORGANISATION_UK_TENDER = OrganisationUkTender.ORGANISATION_UK_TENDER;

    public static final OutlineDocumentAssignment OUTLINE_DOCUMENT_ASSIGNMENT = OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT;

    public static final OutlineRun OUTLINE_RUN = OutlineRun.OUTLINE_RUN;

    public static final Paragraphs PARAGRAPHS = Paragraphs.PARAGRAPHS;

    public static final PasswordResetRequests PASSWORD_RESET_REQUESTS = PasswordResetRequests.PASSWORD_RESET_REQUESTS;

    // This field and the three methods below share the name PGP_ARMOR_HEADERS, which Java allows
    // because fields and methods live in separate namespaces. Writing the name without parentheses
    // selects this field, the plain PgpArmorHeaders instance that the overloads invoke call on.
    // Writing it with an argument list picks one of the overloads.
    public static final PgpArmorHeaders PGP_ARMOR_HEADERS = PgpArmorHeaders.PGP_ARMOR_HEADERS;


	// The query runs right away: the method takes the DSLContext of the given Configuration and
	// selects all columns of every row the table call produces for part1. fetch() then reads the
	// whole result into memory as a Result of PgpArmorHeadersRecord. Connection, dialect and
	// settings all come from that Configuration, so passing different configurations targets
	// different databases. Database errors surface from fetch as jOOQ's unchecked
	// DataAccessException.
	public static org.jooq.Result<com.calvitra.documentstore.db.tables.records.PgpArmorHeadersRecord> PGP_ARMOR_HEADERS(org.jooq.Configuration configuration, java.lang.String part1) {
		return configuration.dsl().selectFrom(com.calvitra.documentstore.db.tables.PgpArmorHeaders.PGP_ARMOR_HEADERS.call(part1)).fetch();
	}


	// This overload builds a table reference but does not execute anything. The String is handed
	// to call as the argument, and the returned PgpArmorHeaders can be placed in the from or join
	// clause of a query. A bare null argument does not compile, because it fits both this String
	// overload and the Field overload below. Cast the null to String, or pass a Field, to choose
	// one.
	public static com.calvitra.documentstore.db.tables.PgpArmorHeaders PGP_ARMOR_HEADERS(java.lang.String part1) {
		return com.calvitra.documentstore.db.tables.PgpArmorHeaders.PGP_ARMOR_HEADERS.call(part1);
	}

	// This works like the String overload, except the argument is a jOOQ Field. It can therefore
	// be any String-typed column or expression of the enclosing query rather than a value known up
	// front.
	public static com.calvitra.documentstore.db.tables.PgpArmorHeaders PGP_ARMOR_HEADERS(org.jooq.Field<java.lang.String> part1) {
		return com.calvitra.documentstore.db.tables.PgpArmorHeaders.PGP_ARMOR_HEADERS.call(part1);
	}


    // Plain table fields resume here. The methods above do not affect initialization, which runs
    // through the static field declarations in textual order wherever the methods sit.
    public static final PromptCategories PROMPT_CATEGORIES = PromptCategories.PROMPT_CATEGORIES;

    public static final PromptCategoryShares PROMPT_CATEGORY_SHARES = PromptCategoryShares.PROMPT_CATEGORY_SHARES;

    public static final Proposal PROPOSAL = Proposal.PROPOSAL;

    public static final ProposalAcronym PROPOSAL_ACRONYM = ProposalAcronym.PROPOSAL_ACRONYM;

    public static final ProposalAmendment PROPOSAL_AMENDMENT = ProposalAmendment.PROPOSAL_AMENDMENT;

    public static final ProposalArchiveStatuses PROPOSAL_ARCHIVE_STATUSES = ProposalArchiveStatuses.PROPOSAL_ARCHIVE_STATUSES;

    public static final ProposalDetailsEbuy PROPOSAL_DETAILS_EBUY = ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY;

    public static final ProposalDetailsManual PROPOSAL_DETAILS_MANUAL = ProposalDetailsManual.PROPOSAL_DETAILS_MANUAL;

    public static final ProposalDetailsOcds PROPOSAL_DETAILS_OCDS = ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS;

    public static final ProposalDetailsSamGov PROPOSAL_DETAILS_SAM_GOV = ProposalDetailsSamGov.PROPOSAL_DETAILS_SAM_GOV;

    public static final ProposalDocs PROPOSAL_DOCS = ProposalDocs.PROPOSAL_DOCS;

    public static final ProposalKanbanPosition PROPOSAL_KANBAN_POSITION = ProposalKanbanPosition.PROPOSAL_KANBAN_POSITION;

    public static final ProposalOutline PROPOSAL_OUTLINE = ProposalOutline.PROPOSAL_OUTLINE;

    public static final ProposalOutlineClarification PROPOSAL_OUTLINE_CLARIFICATION = ProposalOutlineClarification.PROPOSAL_OUTLINE_CLARIFICATION;

    public static final ProposalOutlineDocument PROPOSAL_OUTLINE_DOCUMENT = ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT;

    public static final ProposalOutlineDocumentTheme PROPOSAL_OUTLINE_DOCUMENT_THEME = ProposalOutlineDocumentTheme.PROPOSAL_OUTLINE_DOCUMENT_THEME;

    public static final ProposalOutlineExtractionCache PROPOSAL_OUTLINE_EXTRACTION_CACHE = ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE;

    public static final ProposalOutlineItem PROPOSAL_OUTLINE_ITEM = ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM;

    public static final ProposalOutlineItemOwners PROPOSAL_OUTLINE_ITEM_OWNERS = ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS;

    public static final ProposalOutlineItemRequirement PROPOSAL_OUTLINE_ITEM_REQUIREMENT = ProposalOutlineItemRequirement.PROPOSAL_OUTLINE_ITEM_REQUIREMENT;

    public static final ProposalOutlineRequirement PROPOSAL_OUTLINE_REQUIREMENT = ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT;

    public static final ProposalOwners PROPOSAL_OWNERS = ProposalOwners.PROPOSAL_OWNERS;

    public static final ProposalShredding PROPOSAL_SHREDDING = ProposalShredding.PROPOSAL_SHREDDING;

    public static final RagDocument RAG_DOCUMENT = RagDocument.RAG_DOCUMENT;

    public static final RagDocumentStatus RAG_DOCUMENT_STATUS = RagDocumentStatus.RAG_DOCUMENT_STATUS;

    public static final ReadabilityConfiguration READABILITY_CONFIGURATION = ReadabilityConfiguration.READABILITY_CONFIGURATION;

    // ROLES, SYSTEM_ROLES and USER_ROLES point at three distinct classes. The shared word in their
    // names links nothing in this class.
    public static final Roles ROLES = Roles.ROLES;

    public static final SamGovIngestState SAM_GOV_INGEST_STATE = SamGovIngestState.SAM_GOV_INGEST_STATE;

    public static final SamGovSettings SAM_GOV_SETTINGS = SamGovSettings.SAM_GOV_SETTINGS;

    public static final SchemaVersion SCHEMA_VERSION = SchemaVersion.SCHEMA_VERSION;

    public static final SharepointAllowedSites SHAREPOINT_ALLOWED_SITES = SharepointAllowedSites.SHAREPOINT_ALLOWED_SITES;

    public static final SharepointSettings SHAREPOINT_SETTINGS = SharepointSettings.SHAREPOINT_SETTINGS;

    public static final SharepointSitePolicies SHAREPOINT_SITE_POLICIES = SharepointSitePolicies.SHAREPOINT_SITE_POLICIES;

    public static final ShreddingReport SHREDDING_REPORT = ShreddingReport.SHREDDING_REPORT;

    public static final ShreddingReportCell SHREDDING_REPORT_CELL = ShreddingReportCell.SHREDDING_REPORT_CELL;

    public static final ShreddingReportParagraph SHREDDING_REPORT_PARAGRAPH = ShreddingReportParagraph.SHREDDING_REPORT_PARAGRAPH;

    public static final SseConnections SSE_CONNECTIONS = SseConnections.SSE_CONNECTIONS;

    public static final SseMessageAcknowledgments SSE_MESSAGE_ACKNOWLEDGMENTS = SseMessageAcknowledgments.SSE_MESSAGE_ACKNOWLEDGMENTS;

    public static final SseMessages SSE_MESSAGES = SseMessages.SSE_MESSAGES;

    public static final SystemAiFeatureToggle SYSTEM_AI_FEATURE_TOGGLE = SystemAiFeatureToggle.SYSTEM_AI_FEATURE_TOGGLE;

    public static final SystemAiSettings SYSTEM_AI_SETTINGS = SystemAiSettings.SYSTEM_AI_SETTINGS;

    public static final SystemProps SYSTEM_PROPS = SystemProps.SYSTEM_PROPS;

    public static final SystemRoles SYSTEM_ROLES = SystemRoles.SYSTEM_ROLES;

    public static final TaAnalyses TA_ANALYSES = TaAnalyses.TA_ANALYSES;

    public static final TaAnalysisDocuments TA_ANALYSIS_DOCUMENTS = TaAnalysisDocuments.TA_ANALYSIS_DOCUMENTS;

    public static final TaAnalysisRun TA_ANALYSIS_RUN = TaAnalysisRun.TA_ANALYSIS_RUN;

    public static final TaAnalysisStatus TA_ANALYSIS_STATUS = TaAnalysisStatus.TA_ANALYSIS_STATUS;

    public static final TaContractHits TA_CONTRACT_HITS = TaContractHits.TA_CONTRACT_HITS;

    public static final TaExtractedTerms TA_EXTRACTED_TERMS = TaExtractedTerms.TA_EXTRACTED_TERMS;

    public static final UnlinkedEntity UNLINKED_ENTITY = UnlinkedEntity.UNLINKED_ENTITY;

    public static final UnlinkedEntityDocs UNLINKED_ENTITY_DOCS = UnlinkedEntityDocs.UNLINKED_ENTITY_DOCS;

    public static final UsageDashboard USAGE_DASHBOARD = UsageDashboard.USAGE_DASHBOARD;

    public static final UserPinnedSites USER_PINNED_SITES = UserPinnedSites.USER_PINNED_SITES;

    public static final UserRoles USER_ROLES = UserRoles.USER_ROLES;

    // A caller that wildcard static-imports both Tables and Users gets two USERS fields in scope.
    // The bare name then fails to compile as ambiguous, even though both refer to the same object,
    // so static-import it from only one of them.
    public static final Users USERS = Users.USERS;

    public static final UsersAupAcceptance USERS_AUP_ACCEPTANCE = UsersAupAcceptance.USERS_AUP_ACCEPTANCE;

    public static final VersionAnalysis VERSION_ANALYSIS = VersionAnalysis.VERSION_ANALYSIS;

    public static final VtInsightsRecords VT_INSIGHTS_RECORDS = VtInsightsRecords.VT_INSIGHTS_RECORDS;

    // The capital second W in WatchWordLists gives WATCH_WORD_LISTS, whereas the lower-case w in
    // WatchwordListCategories below keeps WATCHWORD as one word. WatchWordLists also sorts first,
    // because 'W' precedes 'w'.
    public static final WatchWordLists WATCH_WORD_LISTS = WatchWordLists.WATCH_WORD_LISTS;

    public static final WatchwordListCategories WATCHWORD_LIST_CATEGORIES = WatchwordListCategories.WATCHWORD_LIST_CATEGORIES;

    public static final WatchwordListCategoriesList WATCHWORD_LIST_CATEGORIES_LIST = WatchwordListCategoriesList.WATCHWORD_LIST_CATEGORIES_LIST;

    public static final WorkspaceActivity WORKSPACE_ACTIVITY = WorkspaceActivity.WORKSPACE_ACTIVITY;

    public static final WorkspaceCurrency WORKSPACE_CURRENCY = WorkspaceCurrency.WORKSPACE_CURRENCY;

    public static final WorkspaceInfo WORKSPACE_INFO = WorkspaceInfo.WORKSPACE_INFO;

    public static final WorkspaceProps WORKSPACE_PROPS = WorkspaceProps.WORKSPACE_PROPS;

    // WorkspaceUsers precedes Workspaces because the comparison reaches 'U' against 's'.
    // Workspaces is its own class, not a plural form of any field above.
    public static final WorkspaceUsers WORKSPACE_USERS = WorkspaceUsers.WORKSPACE_USERS;

    // As the last declaration, this field is assigned only after every field above it, since
    // static initializers run top to bottom. If a table class's own static setup reads a Tables
    // field while Tables is still initializing, it can see null instead of the table. Table
    // classes therefore must not depend on Tables during their initialization.
    public static final Workspaces WORKSPACES = Workspaces.WORKSPACES;
}
