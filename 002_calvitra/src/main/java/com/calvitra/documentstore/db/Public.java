/*
 * Describes the database schema named "public" to jOOQ as a single shared object. The PUBLIC
 * singleton exposes each imported table class's constant as an instance field, and getTables lists
 * the same constants. getSequences lists the schema's sequences from the Sequences class, and
 * getCatalog reports DefaultCatalog as the owner. Three static helpers wrap the database function
 * public.pgp_armor_headers. They either run it at once through a Configuration or hand it back as
 * a table for a larger query. Building PUBLIC runs every field initializer, so each table class is
 * initialized while the schema object is being created.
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
import com.calvitra.documentstore.db.tables.records.PgpArmorHeadersRecord;

import java.util.Arrays;
import java.util.List;

import org.jooq.Catalog;
import org.jooq.Configuration;
import org.jooq.Field;
import org.jooq.Result;
import org.jooq.Sequence;
import org.jooq.Table;
import org.jooq.impl.SchemaImpl;

/**
 * SchemaImpl holds the name passed to its constructor. This subclass fills in catalog, tables and
 * sequences from fixed lists in code, not from a database lookup at runtime. The private
 * constructor and the static PUBLIC instance together make this a one-instance schema.
 */
public class Public extends SchemaImpl {
    /**
     * Pins the serialization version by hand rather than letting the JVM derive one from the class
     * shape. If a schema object is ever serialized through jOOQ's Serializable query-part
     * supertypes, adding or removing table fields below does not change the version that
     * deserialization checks.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The only instance, since the constructor is private. Creating it runs every instance field
     * initializer below, and each one reads a table class's static constant. Under Java's rules
     * that read triggers the table class's static initialization, so all of them finish
     * initializing before PUBLIC itself is assigned.
     */
    public static final Public PUBLIC = new Public();
    /**
     * Each instance field from here on copies the reference held by the matching table class's
     * static constant. For example, Public.PUBLIC.ACRONYM_IGNORE and AcronymIgnore.ACRONYM_IGNORE
     * are one object and compare equal with ==. A new table needs both a field here and an entry
     * in getTables, because nothing links the two lists.
     */
    public final AcronymIgnore ACRONYM_IGNORE = AcronymIgnore.ACRONYM_IGNORE;
    /**
     * Being final, the field can never be pointed at another table object. Every class appears
     * once among these fields, and PUBLIC is the only instance, so each table object has exactly
     * one schema field.
     */
    public final AcronymReport ACRONYM_REPORT = AcronymReport.ACRONYM_REPORT;
    public final ActivityLog ACTIVITY_LOG = ActivityLog.ACTIVITY_LOG;
    public final AddinRefreshToken ADDIN_REFRESH_TOKEN = AddinRefreshToken.ADDIN_REFRESH_TOKEN;
    public final AddinSharepointToken ADDIN_SHAREPOINT_TOKEN = AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN;
    public final AmendmentReport AMENDMENT_REPORT = AmendmentReport.AMENDMENT_REPORT;
    public final AuthenticationType AUTHENTICATION_TYPE = AuthenticationType.AUTHENTICATION_TYPE;
    public final Cells CELLS = Cells.CELLS;
    public final CloudLicenses CLOUD_LICENSES = CloudLicenses.CLOUD_LICENSES;
    /**
     * Collection here is the table class imported from the tables package, not
     * java.util.Collection. Adding a single-type import of java.util.Collection to this file would
     * clash with that import and stop it compiling; code needing both must fully qualify one of
     * them.
     */
    public final Collection COLLECTION = Collection.COLLECTION;
    public final CollectionCategories COLLECTION_CATEGORIES = CollectionCategories.COLLECTION_CATEGORIES;
    public final CollectionCategoriesCollection COLLECTION_CATEGORIES_COLLECTION = CollectionCategoriesCollection.COLLECTION_CATEGORIES_COLLECTION;
    public final CollectionDocuments COLLECTION_DOCUMENTS = CollectionDocuments.COLLECTION_DOCUMENTS;
    public final CollectionShare COLLECTION_SHARE = CollectionShare.COLLECTION_SHARE;
    /**
     * Comment resolves to the imported table class. jOOQ's own org.jooq.Comment type is not
     * imported here, and importing it by name would clash in the same way as Collection.
     */
    public final Comment COMMENT = Comment.COMMENT;
    public final CommentMention COMMENT_MENTION = CommentMention.COMMENT_MENTION;
    public final CommentTarget COMMENT_TARGET = CommentTarget.COMMENT_TARGET;
    public final Contract CONTRACT = Contract.CONTRACT;
    public final ContractArchiveStatuses CONTRACT_ARCHIVE_STATUSES = ContractArchiveStatuses.CONTRACT_ARCHIVE_STATUSES;
    public final ContractCategories CONTRACT_CATEGORIES = ContractCategories.CONTRACT_CATEGORIES;
    public final ContractCategoriesContract CONTRACT_CATEGORIES_CONTRACT = ContractCategoriesContract.CONTRACT_CATEGORIES_CONTRACT;
    public final ContractDetailsSamGov CONTRACT_DETAILS_SAM_GOV = ContractDetailsSamGov.CONTRACT_DETAILS_SAM_GOV;
    public final ContractDocs CONTRACT_DOCS = ContractDocs.CONTRACT_DOCS;
    public final ContractOpportunity CONTRACT_OPPORTUNITY = ContractOpportunity.CONTRACT_OPPORTUNITY;
    public final ContractOwners CONTRACT_OWNERS = ContractOwners.CONTRACT_OWNERS;
    public final ContractProposal CONTRACT_PROPOSAL = ContractProposal.CONTRACT_PROPOSAL;
    public final ContractVehiclePattern CONTRACT_VEHICLE_PATTERN = ContractVehiclePattern.CONTRACT_VEHICLE_PATTERN;
    public final Customer CUSTOMER = Customer.CUSTOMER;
    /**
     * Field names repeat the static constant names exactly, even where the class name has no word
     * breaks, as with Dbversionnumber and DBVERSIONNUMBER. A search for a constant name therefore
     * finds the schema field, the getTables entry and the table class under one spelling.
     */
    public final Dbversionnumber DBVERSIONNUMBER = Dbversionnumber.DBVERSIONNUMBER;
    /**
     * Dictionary likewise resolves to the imported table class. java.util.Dictionary is not
     * imported, and a single-type import of it would conflict with this one.
     */
    public final Dictionary DICTIONARY = Dictionary.DICTIONARY;
    public final DictionaryTypes DICTIONARY_TYPES = DictionaryTypes.DICTIONARY_TYPES;
    public final DictionaryTypesDictionary DICTIONARY_TYPES_DICTIONARY = DictionaryTypesDictionary.DICTIONARY_TYPES_DICTIONARY;
    public final DiscoveryIgnore DISCOVERY_IGNORE = DiscoveryIgnore.DISCOVERY_IGNORE;
    public final DocumentQueue DOCUMENT_QUEUE = DocumentQueue.DOCUMENT_QUEUE;
    public final DocumentQueueStatus DOCUMENT_QUEUE_STATUS = DocumentQueueStatus.DOCUMENT_QUEUE_STATUS;
    public final DocumentReadabilityWhitelist DOCUMENT_READABILITY_WHITELIST = DocumentReadabilityWhitelist.DOCUMENT_READABILITY_WHITELIST;
    public final DocumentTemplate DOCUMENT_TEMPLATE = DocumentTemplate.DOCUMENT_TEMPLATE;
    public final DocumentType DOCUMENT_TYPE = DocumentType.DOCUMENT_TYPE;
    public final Documents DOCUMENTS = Documents.DOCUMENTS;
    public final EbuySettings EBUY_SETTINGS = EbuySettings.EBUY_SETTINGS;
    public final EntityAssignment ENTITY_ASSIGNMENT = EntityAssignment.ENTITY_ASSIGNMENT;
    public final FeatureFlagOverrides FEATURE_FLAG_OVERRIDES = FeatureFlagOverrides.FEATURE_FLAG_OVERRIDES;
    public final FileUpload FILE_UPLOAD = FileUpload.FILE_UPLOAD;
    public final FileUploadChunk FILE_UPLOAD_CHUNK = FileUploadChunk.FILE_UPLOAD_CHUNK;
    public final Filter FILTER = Filter.FILTER;
    public final FindATenderSettings FIND_A_TENDER_SETTINGS = FindATenderSettings.FIND_A_TENDER_SETTINGS;
    public final Folders FOLDERS = Folders.FOLDERS;
    public final InboundEmailSettings INBOUND_EMAIL_SETTINGS = InboundEmailSettings.INBOUND_EMAIL_SETTINGS;
    public final KanbanBoards KANBAN_BOARDS = KanbanBoards.KANBAN_BOARDS;
    public final KanbanColumns KANBAN_COLUMNS = KanbanColumns.KANBAN_COLUMNS;
    public final KanbanGateResponse KANBAN_GATE_RESPONSE = KanbanGateResponse.KANBAN_GATE_RESPONSE;
    public final KanbanStageMove KANBAN_STAGE_MOVE = KanbanStageMove.KANBAN_STAGE_MOVE;
    public final KanbanStageQuestion KANBAN_STAGE_QUESTION = KanbanStageQuestion.KANBAN_STAGE_QUESTION;
    public final LlmFlowSetting LLM_FLOW_SETTING = LlmFlowSetting.LLM_FLOW_SETTING;
    public final LlmModelCapability LLM_MODEL_CAPABILITY = LlmModelCapability.LLM_MODEL_CAPABILITY;
    public final Macros MACROS = Macros.MACROS;
    public final McpAudit MCP_AUDIT = McpAudit.MCP_AUDIT;
    public final McpSigningKey MCP_SIGNING_KEY = McpSigningKey.MCP_SIGNING_KEY;
    public final MiscAnalysis MISC_ANALYSIS = MiscAnalysis.MISC_ANALYSIS;
    public final MiscAnalysisAcronym MISC_ANALYSIS_ACRONYM = MiscAnalysisAcronym.MISC_ANALYSIS_ACRONYM;
    public final MiscAnalysisAmendment MISC_ANALYSIS_AMENDMENT = MiscAnalysisAmendment.MISC_ANALYSIS_AMENDMENT;
    public final MiscAnalysisArchiveStatuses MISC_ANALYSIS_ARCHIVE_STATUSES = MiscAnalysisArchiveStatuses.MISC_ANALYSIS_ARCHIVE_STATUSES;
    public final MiscAnalysisDocs MISC_ANALYSIS_DOCS = MiscAnalysisDocs.MISC_ANALYSIS_DOCS;
    public final MiscAnalysisOwners MISC_ANALYSIS_OWNERS = MiscAnalysisOwners.MISC_ANALYSIS_OWNERS;
    public final MiscAnalysisShredding MISC_ANALYSIS_SHREDDING = MiscAnalysisShredding.MISC_ANALYSIS_SHREDDING;
    public final NextgenDocument NEXTGEN_DOCUMENT = NextgenDocument.NEXTGEN_DOCUMENT;
    public final NextgenDocumentCell NEXTGEN_DOCUMENT_CELL = NextgenDocumentCell.NEXTGEN_DOCUMENT_CELL;
    public final NextgenDocumentEditingPresence NEXTGEN_DOCUMENT_EDITING_PRESENCE = NextgenDocumentEditingPresence.NEXTGEN_DOCUMENT_EDITING_PRESENCE;
    public final NextgenDocumentImage NEXTGEN_DOCUMENT_IMAGE = NextgenDocumentImage.NEXTGEN_DOCUMENT_IMAGE;
    public final NextgenDocumentParagraph NEXTGEN_DOCUMENT_PARAGRAPH = NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH;
    public final NextgenDocumentTypes NEXTGEN_DOCUMENT_TYPES = NextgenDocumentTypes.NEXTGEN_DOCUMENT_TYPES;
    public final NextgenDocumentVersion NEXTGEN_DOCUMENT_VERSION = NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION;
    public final Notification NOTIFICATION = Notification.NOTIFICATION;
    public final NotificationDeadlineNotice NOTIFICATION_DEADLINE_NOTICE = NotificationDeadlineNotice.NOTIFICATION_DEADLINE_NOTICE;
    public final NotificationSettings NOTIFICATION_SETTINGS = NotificationSettings.NOTIFICATION_SETTINGS;
    public final Oauth2Authorization OAUTH2_AUTHORIZATION = Oauth2Authorization.OAUTH2_AUTHORIZATION;
    public final Oauth2AuthorizationConsent OAUTH2_AUTHORIZATION_CONSENT = Oauth2AuthorizationConsent.OAUTH2_AUTHORIZATION_CONSENT;
    public final Oauth2RegisteredClient OAUTH2_REGISTERED_CLIENT = Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT;
    public final OnpremLicenses ONPREM_LICENSES = OnpremLicenses.ONPREM_LICENSES;
    public final Opportunity OPPORTUNITY = Opportunity.OPPORTUNITY;
    public final OpportunityAmendment OPPORTUNITY_AMENDMENT = OpportunityAmendment.OPPORTUNITY_AMENDMENT;
    public final OpportunityArchiveStatuses OPPORTUNITY_ARCHIVE_STATUSES = OpportunityArchiveStatuses.OPPORTUNITY_ARCHIVE_STATUSES;
    public final OpportunityBusinessAlignmentEbuy OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY = OpportunityBusinessAlignmentEbuy.OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY;
    public final OpportunityBusinessAlignmentSamGov OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV = OpportunityBusinessAlignmentSamGov.OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV;
    public final OpportunityBusinessAlignmentUkTender OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER = OpportunityBusinessAlignmentUkTender.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER;
    public final OpportunityDetailsEbuy OPPORTUNITY_DETAILS_EBUY = OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY;
    public final OpportunityDetailsManual OPPORTUNITY_DETAILS_MANUAL = OpportunityDetailsManual.OPPORTUNITY_DETAILS_MANUAL;
    public final OpportunityDetailsOcds OPPORTUNITY_DETAILS_OCDS = OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS;
    public final OpportunityDetailsSamGov OPPORTUNITY_DETAILS_SAM_GOV = OpportunityDetailsSamGov.OPPORTUNITY_DETAILS_SAM_GOV;
    public final OpportunityDocs OPPORTUNITY_DOCS = OpportunityDocs.OPPORTUNITY_DOCS;
    public final OpportunityKanbanPosition OPPORTUNITY_KANBAN_POSITION = OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION;
    public final OpportunityOwners OPPORTUNITY_OWNERS = OpportunityOwners.OPPORTUNITY_OWNERS;
    public final OpportunitySearchAllSamGov OPPORTUNITY_SEARCH_ALL_SAM_GOV = OpportunitySearchAllSamGov.OPPORTUNITY_SEARCH_ALL_SAM_GOV;
    public final OpportunitySearchBusinessAlignmentEbuy OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY = OpportunitySearchBusinessAlignmentEbuy.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY;
    public final OpportunitySearchBusinessAlignmentSamGov OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV = OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV;
    public final OpportunitySearchBusinessAlignmentUkTender OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER = OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER;
    public final OpportunitySearchEbuy OPPORTUNITY_SEARCH_EBUY = OpportunitySearchEbuy.OPPORTUNITY_SEARCH_EBUY;
    public final OpportunitySearchEbuyWorkspace OPPORTUNITY_SEARCH_EBUY_WORKSPACE = OpportunitySearchEbuyWorkspace.OPPORTUNITY_SEARCH_EBUY_WORKSPACE;
    public final OpportunitySearchIngestLog OPPORTUNITY_SEARCH_INGEST_LOG = OpportunitySearchIngestLog.OPPORTUNITY_SEARCH_INGEST_LOG;
    public final OpportunitySearchOcdsRecord OPPORTUNITY_SEARCH_OCDS_RECORD = OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD;
    public final OpportunitySearchOcdsRelease OPPORTUNITY_SEARCH_OCDS_RELEASE = OpportunitySearchOcdsRelease.OPPORTUNITY_SEARCH_OCDS_RELEASE;
    public final OpportunitySearchSamGov OPPORTUNITY_SEARCH_SAM_GOV = OpportunitySearchSamGov.OPPORTUNITY_SEARCH_SAM_GOV;
    public final OpportunityShredding OPPORTUNITY_SHREDDING = OpportunityShredding.OPPORTUNITY_SHREDDING;
    public final OrganisationEbuy ORGANISATION_EBUY = OrganisationEbuy.ORGANISATION_EBUY;
    public final OrganisationSamGov ORGANISATION_SAM_GOV = OrganisationSamGov.ORGANISATION_SAM_GOV;
    public final OrganisationUkTender ORGANISATION_UK_TENDER = OrganisationUkTender.ORGANISATION_UK_TENDER;
    public final OutlineDocumentAssignment OUTLINE_DOCUMENT_ASSIGNMENT = OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT;
    public final OutlineRun OUTLINE_RUN = OutlineRun.OUTLINE_RUN;
    public final Paragraphs PARAGRAPHS = Paragraphs.PARAGRAPHS;
    public final PasswordResetRequests PASSWORD_RESET_REQUESTS = PasswordResetRequests.PASSWORD_RESET_REQUESTS;
    /**
     * Holds the function's table object with no argument supplied, the same object getTables
     * lists. The static PGP_ARMOR_HEADERS methods below share this name. Java keeps fields and
     * methods apart, so a use with parentheses always picks a method and a use without them picks
     * this field.
     */
    public final PgpArmorHeaders PGP_ARMOR_HEADERS = PgpArmorHeaders.PGP_ARMOR_HEADERS;

    /**
     * Call <code>public.pgp_armor_headers</code>.
     */
    public static Result<PgpArmorHeadersRecord> PGP_ARMOR_HEADERS(Configuration configuration, String key) {
        // Runs the function straight away. configuration.dsl() gives a DSLContext tied to that
        // configuration's connection and dialect, selectFrom wraps the call with key as its
        // argument, and fetch executes it and loads every returned row into memory. For example,
        // PGP_ARMOR_HEADERS(cfg, armored) issues one SELECT from public.pgp_armor_headers with
        // armored as the argument. Input that yields no rows gives an empty Result, not null. A
        // database error surfaces from fetch as jOOQ's DataAccessException.
        return configuration.dsl().selectFrom(PgpArmorHeaders.PGP_ARMOR_HEADERS.call(key)).fetch();
    }

    /**
     * Get <code>public.pgp_armor_headers</code> as a table.
     */
    public static PgpArmorHeaders PGP_ARMOR_HEADERS(String key) {
        // Builds the function call as a table expression without running anything. The caller can
        // place it in a FROM clause, join it or filter it, and executes it later through its own
        // DSLContext. The String key becomes the function's argument value.
        return PgpArmorHeaders.PGP_ARMOR_HEADERS.call(key);
    }

    /**
     * Get <code>public.pgp_armor_headers</code> as a table.
     */
    public static PgpArmorHeaders PGP_ARMOR_HEADERS(Field<String> key) {
        // Same as the String overload, except the argument can be any Field expression, not only a
        // fixed string. It can be a computed value or a column taken from elsewhere in the
        // surrounding query, which lets the argument vary with the query instead of being known up
        // front.
        return PgpArmorHeaders.PGP_ARMOR_HEADERS.call(key);
    }
    /**
     * Table fields continue after the PGP helpers in the same sorted order. The helpers sit
     * between PGP_ARMOR_HEADERS and PROMPT_CATEGORIES only so that the function's field and
     * methods stay side by side.
     */
    public final PromptCategories PROMPT_CATEGORIES = PromptCategories.PROMPT_CATEGORIES;
    public final PromptCategoryShares PROMPT_CATEGORY_SHARES = PromptCategoryShares.PROMPT_CATEGORY_SHARES;
    public final Proposal PROPOSAL = Proposal.PROPOSAL;
    public final ProposalAcronym PROPOSAL_ACRONYM = ProposalAcronym.PROPOSAL_ACRONYM;
    public final ProposalAmendment PROPOSAL_AMENDMENT = ProposalAmendment.PROPOSAL_AMENDMENT;
    public final ProposalArchiveStatuses PROPOSAL_ARCHIVE_STATUSES = ProposalArchiveStatuses.PROPOSAL_ARCHIVE_STATUSES;
    public final ProposalDetailsEbuy PROPOSAL_DETAILS_EBUY = ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY;
    public final ProposalDetailsManual PROPOSAL_DETAILS_MANUAL = ProposalDetailsManual.PROPOSAL_DETAILS_MANUAL;
    public final ProposalDetailsOcds PROPOSAL_DETAILS_OCDS = ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS;
    public final ProposalDetailsSamGov PROPOSAL_DETAILS_SAM_GOV = ProposalDetailsSamGov.PROPOSAL_DETAILS_SAM_GOV;
    public final ProposalDocs PROPOSAL_DOCS = ProposalDocs.PROPOSAL_DOCS;
    public final ProposalKanbanPosition PROPOSAL_KANBAN_POSITION = ProposalKanbanPosition.PROPOSAL_KANBAN_POSITION;
    public final ProposalOutline PROPOSAL_OUTLINE = ProposalOutline.PROPOSAL_OUTLINE;
    public final ProposalOutlineClarification PROPOSAL_OUTLINE_CLARIFICATION = ProposalOutlineClarification.PROPOSAL_OUTLINE_CLARIFICATION;
    public final ProposalOutlineDocument PROPOSAL_OUTLINE_DOCUMENT = ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT;
    public final ProposalOutlineDocumentTheme PROPOSAL_OUTLINE_DOCUMENT_THEME = ProposalOutlineDocumentTheme.PROPOSAL_OUTLINE_DOCUMENT_THEME;
    public final ProposalOutlineExtractionCache PROPOSAL_OUTLINE_EXTRACTION_CACHE = ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE;
    public final ProposalOutlineItem PROPOSAL_OUTLINE_ITEM = ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM;
    public final ProposalOutlineItemOwners PROPOSAL_OUTLINE_ITEM_OWNERS = ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS;
    public final ProposalOutlineItemRequirement PROPOSAL_OUTLINE_ITEM_REQUIREMENT = ProposalOutlineItemRequirement.PROPOSAL_OUTLINE_ITEM_REQUIREMENT;
    public final ProposalOutlineRequirement PROPOSAL_OUTLINE_REQUIREMENT = ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT;
    public final ProposalOwners PROPOSAL_OWNERS = ProposalOwners.PROPOSAL_OWNERS;
    public final ProposalShredding PROPOSAL_SHREDDING = ProposalShredding.PROPOSAL_SHREDDING;
    public final RagDocument RAG_DOCUMENT = RagDocument.RAG_DOCUMENT;
    public final RagDocumentStatus RAG_DOCUMENT_STATUS = RagDocumentStatus.RAG_DOCUMENT_STATUS;
    public final ReadabilityConfiguration READABILITY_CONFIGURATION = ReadabilityConfiguration.READABILITY_CONFIGURATION;
    public final Roles ROLES = Roles.ROLES;
    public final SamGovIngestState SAM_GOV_INGEST_STATE = SamGovIngestState.SAM_GOV_INGEST_STATE;
    public final SamGovSettings SAM_GOV_SETTINGS = SamGovSettings.SAM_GOV_SETTINGS;
    public final SchemaVersion SCHEMA_VERSION = SchemaVersion.SCHEMA_VERSION;
    public final SharepointAllowedSites SHAREPOINT_ALLOWED_SITES = SharepointAllowedSites.SHAREPOINT_ALLOWED_SITES;
    public final SharepointSettings SHAREPOINT_SETTINGS = SharepointSettings.SHAREPOINT_SETTINGS;
    public final SharepointSitePolicies SHAREPOINT_SITE_POLICIES = SharepointSitePolicies.SHAREPOINT_SITE_POLICIES;
    public final ShreddingReport SHREDDING_REPORT = ShreddingReport.SHREDDING_REPORT;
    public final ShreddingReportCell SHREDDING_REPORT_CELL = ShreddingReportCell.SHREDDING_REPORT_CELL;
    public final ShreddingReportParagraph SHREDDING_REPORT_PARAGRAPH = ShreddingReportParagraph.SHREDDING_REPORT_PARAGRAPH;
    public final SseConnections SSE_CONNECTIONS = SseConnections.SSE_CONNECTIONS;
    public final SseMessageAcknowledgments SSE_MESSAGE_ACKNOWLEDGMENTS = SseMessageAcknowledgments.SSE_MESSAGE_ACKNOWLEDGMENTS;
    public final SseMessages SSE_MESSAGES = SseMessages.SSE_MESSAGES;
    public final SystemAiFeatureToggle SYSTEM_AI_FEATURE_TOGGLE = SystemAiFeatureToggle.SYSTEM_AI_FEATURE_TOGGLE;
    public final SystemAiSettings SYSTEM_AI_SETTINGS = SystemAiSettings.SYSTEM_AI_SETTINGS;
    public final SystemProps SYSTEM_PROPS = SystemProps.SYSTEM_PROPS;
    public final SystemRoles SYSTEM_ROLES = SystemRoles.SYSTEM_ROLES;
    public final TaAnalyses TA_ANALYSES = TaAnalyses.TA_ANALYSES;
    public final TaAnalysisDocuments TA_ANALYSIS_DOCUMENTS = TaAnalysisDocuments.TA_ANALYSIS_DOCUMENTS;
    public final TaAnalysisRun TA_ANALYSIS_RUN = TaAnalysisRun.TA_ANALYSIS_RUN;
    public final TaAnalysisStatus TA_ANALYSIS_STATUS = TaAnalysisStatus.TA_ANALYSIS_STATUS;
    public final TaContractHits TA_CONTRACT_HITS = TaContractHits.TA_CONTRACT_HITS;
    public final TaExtractedTerms TA_EXTRACTED_TERMS = TaExtractedTerms.TA_EXTRACTED_TERMS;
    public final UnlinkedEntity UNLINKED_ENTITY = UnlinkedEntity.UNLINKED_ENTITY;
    public final UnlinkedEntityDocs UNLINKED_ENTITY_DOCS = UnlinkedEntityDocs.UNLINKED_ENTITY_DOCS;
    public final UsageDashboard USAGE_DASHBOARD = UsageDashboard.USAGE_DASHBOARD;
    public final UserPinnedSites USER_PINNED_SITES = UserPinnedSites.USER_PINNED_SITES;
    public final UserRoles USER_ROLES = UserRoles.USER_ROLES;
    public final Users USERS = Users.USERS;
    public final UsersAupAcceptance USERS_AUP_ACCEPTANCE = UsersAupAcceptance.USERS_AUP_ACCEPTANCE;
    public final VersionAnalysis VERSION_ANALYSIS = VersionAnalysis.VERSION_ANALYSIS;
    public final VtInsightsRecords VT_INSIGHTS_RECORDS = VtInsightsRecords.VT_INSIGHTS_RECORDS;
    /**
     * Fields and the getTables list share one order by class name, with upper case sorting before
     * lower case, which is why WatchWordLists comes before WatchwordListCategories. Keeping that
     * order in both places makes a missing or extra entry easy to spot by comparing them line by
     * line.
     */
    public final WatchWordLists WATCH_WORD_LISTS = WatchWordLists.WATCH_WORD_LISTS;
    public final WatchwordListCategories WATCHWORD_LIST_CATEGORIES = WatchwordListCategories.WATCHWORD_LIST_CATEGORIES;
    public final WatchwordListCategoriesList WATCHWORD_LIST_CATEGORIES_LIST = WatchwordListCategoriesList.WATCHWORD_LIST_CATEGORIES_LIST;
    public final WorkspaceActivity WORKSPACE_ACTIVITY = WorkspaceActivity.WORKSPACE_ACTIVITY;
    public final WorkspaceCurrency WORKSPACE_CURRENCY = WorkspaceCurrency.WORKSPACE_CURRENCY;
    public final WorkspaceInfo WORKSPACE_INFO = WorkspaceInfo.WORKSPACE_INFO;
    public final WorkspaceProps WORKSPACE_PROPS = WorkspaceProps.WORKSPACE_PROPS;
    public final WorkspaceUsers WORKSPACE_USERS = WorkspaceUsers.WORKSPACE_USERS;
    /**
     * Last table field. These are instance fields, so they are reached only through PUBLIC, while
     * direct references to each table class's constant reach the same objects without going
     * through the schema.
     */
    public final Workspaces WORKSPACES = Workspaces.WORKSPACES;

    /**
     * No further instances allowed
     */
    private Public() {
        // Passes the schema name "public" to SchemaImpl and null for the catalog. Callers still
        // see DefaultCatalog, because getCatalog is overridden below and returns its own value
        // without reading the one given here. Being private, this constructor runs just once,
        // while PUBLIC is initialized.
        super("public", null);
    }


    /**
     * Returns DefaultCatalog's shared instance instead of the null handed to the constructor, so
     * moving from schema to catalog yields a real object. The catalog is read only when this
     * method is called, not stored during construction. Building PUBLIC therefore does not
     * initialize DefaultCatalog, and the two classes can refer to each other without either one's
     * initialization depending on the other's.
     */
    @Override
    public Catalog getCatalog() {
        return DefaultCatalog.DEFAULT_CATALOG;
    }

    /**
     * Lists all nine sequences, each taken from the Sequences class; this schema has no instance
     * fields for them, so code reaches a sequence as a Sequences constant. A sequence left out of
     * this list can still be used directly in queries, but anything that enumerates the schema
     * through getSequences will not see it. Declared final so that no subclass can change the list
     * jOOQ reads.
     */
    @Override
    public final List<Sequence<?>> getSequences() {
        // Arrays.asList over fresh varargs creates a new fixed-size list on every call, so callers
        // never share state through it. set works on that list, but add or remove throws
        // UnsupportedOperationException, so a caller that wants to extend it must copy it first.
        return Arrays.asList(
            Sequences.AUTH_TYPE_ID_SEQ,
            Sequences.CONTRACT_DETAILS_US_GOV_CON_ID_SEQ,
            Sequences.NEXTGEN_ENTITY_ID_SEQ,
            Sequences.OPPORTUNITY_DETAILS_SIMPLE_ID_SEQ,
            Sequences.OPPORTUNITY_DETAILS_US_GOV_CON_ID_SEQ,
            Sequences.PROPOSAL_DETAILS_SIMPLE_ID_SEQ,
            Sequences.TA_OPPORTUNITY_ID_SEQ,
            Sequences.VT_DASHBOARD_DOCUMENT_STATS_ID_SEQ,
            Sequences.WORKSPACEID_SEQ);
    }

    /**
     * Declared final, like getSequences, so the table list jOOQ reads from this schema cannot be
     * replaced by a subclass.
     */
    @Override
    public final List<Table<?>> getTables() {
        // Returns the tables in the same order as the fields above. The list includes
        // PgpArmorHeaders' argument-free function object alongside the ordinary tables, so code
        // walking the schema's tables meets the function too. Like getSequences, each call returns
        // a new fixed-size list that rejects add and remove.
        return Arrays.asList(
            AcronymIgnore.ACRONYM_IGNORE,
            AcronymReport.ACRONYM_REPORT,
            ActivityLog.ACTIVITY_LOG,
            AddinRefreshToken.ADDIN_REFRESH_TOKEN,
            AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN,
            AmendmentReport.AMENDMENT_REPORT,
            AuthenticationType.AUTHENTICATION_TYPE,
            Cells.CELLS,
            CloudLicenses.CLOUD_LICENSES,
            Collection.COLLECTION,
            CollectionCategories.COLLECTION_CATEGORIES,
            CollectionCategoriesCollection.COLLECTION_CATEGORIES_COLLECTION,
            CollectionDocuments.COLLECTION_DOCUMENTS,
            CollectionShare.COLLECTION_SHARE,
            Comment.COMMENT,
            CommentMention.COMMENT_MENTION,
            CommentTarget.COMMENT_TARGET,
            Contract.CONTRACT,
            ContractArchiveStatuses.CONTRACT_ARCHIVE_STATUSES,
            ContractCategories.CONTRACT_CATEGORIES,
            ContractCategoriesContract.CONTRACT_CATEGORIES_CONTRACT,
            ContractDetailsSamGov.CONTRACT_DETAILS_SAM_GOV,
            ContractDocs.CONTRACT_DOCS,
            ContractOpportunity.CONTRACT_OPPORTUNITY,
            ContractOwners.CONTRACT_OWNERS,
            ContractProposal.CONTRACT_PROPOSAL,
            ContractVehiclePattern.CONTRACT_VEHICLE_PATTERN,
            Customer.CUSTOMER,
            Dbversionnumber.DBVERSIONNUMBER,
            Dictionary.DICTIONARY,
            DictionaryTypes.DICTIONARY_TYPES,
            DictionaryTypesDictionary.DICTIONARY_TYPES_DICTIONARY,
            DiscoveryIgnore.DISCOVERY_IGNORE,
            DocumentQueue.DOCUMENT_QUEUE,
            DocumentQueueStatus.DOCUMENT_QUEUE_STATUS,
            DocumentReadabilityWhitelist.DOCUMENT_READABILITY_WHITELIST,
            DocumentTemplate.DOCUMENT_TEMPLATE,
            DocumentType.DOCUMENT_TYPE,
            Documents.DOCUMENTS,
            EbuySettings.EBUY_SETTINGS,
            EntityAssignment.ENTITY_ASSIGNMENT,
            FeatureFlagOverrides.FEATURE_FLAG_OVERRIDES,
            FileUpload.FILE_UPLOAD,
            FileUploadChunk.FILE_UPLOAD_CHUNK,
            Filter.FILTER,
            FindATenderSettings.FIND_A_TENDER_SETTINGS,
            Folders.FOLDERS,
            InboundEmailSettings.INBOUND_EMAIL_SETTINGS,
            KanbanBoards.KANBAN_BOARDS,
            KanbanColumns.KANBAN_COLUMNS,
            KanbanGateResponse.KANBAN_GATE_RESPONSE,
            KanbanStageMove.KANBAN_STAGE_MOVE,
            KanbanStageQuestion.KANBAN_STAGE_QUESTION,
            LlmFlowSetting.LLM_FLOW_SETTING,
            LlmModelCapability.LLM_MODEL_CAPABILITY,
            Macros.MACROS,
            McpAudit.MCP_AUDIT,
            McpSigningKey.MCP_SIGNING_KEY,
            MiscAnalysis.MISC_ANALYSIS,
            MiscAnalysisAcronym.MISC_ANALYSIS_ACRONYM,
            MiscAnalysisAmendment.MISC_ANALYSIS_AMENDMENT,
            MiscAnalysisArchiveStatuses.MISC_ANALYSIS_ARCHIVE_STATUSES,
            MiscAnalysisDocs.MISC_ANALYSIS_DOCS,
            MiscAnalysisOwners.MISC_ANALYSIS_OWNERS,
            MiscAnalysisShredding.MISC_ANALYSIS_SHREDDING,
            NextgenDocument.NEXTGEN_DOCUMENT,
            NextgenDocumentCell.NEXTGEN_DOCUMENT_CELL,
            NextgenDocumentEditingPresence.NEXTGEN_DOCUMENT_EDITING_PRESENCE,
            NextgenDocumentImage.NEXTGEN_DOCUMENT_IMAGE,
            NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH,
            NextgenDocumentTypes.NEXTGEN_DOCUMENT_TYPES,
            NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION,
            Notification.NOTIFICATION,
            NotificationDeadlineNotice.NOTIFICATION_DEADLINE_NOTICE,
            NotificationSettings.NOTIFICATION_SETTINGS,
            Oauth2Authorization.OAUTH2_AUTHORIZATION,
            Oauth2AuthorizationConsent.OAUTH2_AUTHORIZATION_CONSENT,
            Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT,
            OnpremLicenses.ONPREM_LICENSES,
            Opportunity.OPPORTUNITY,
            OpportunityAmendment.OPPORTUNITY_AMENDMENT,
            OpportunityArchiveStatuses.OPPORTUNITY_ARCHIVE_STATUSES,
            OpportunityBusinessAlignmentEbuy.OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY,
            OpportunityBusinessAlignmentSamGov.OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV,
            OpportunityBusinessAlignmentUkTender.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER,
            OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY,
            OpportunityDetailsManual.OPPORTUNITY_DETAILS_MANUAL,
            OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS,
            OpportunityDetailsSamGov.OPPORTUNITY_DETAILS_SAM_GOV,
            OpportunityDocs.OPPORTUNITY_DOCS,
            OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION,
            OpportunityOwners.OPPORTUNITY_OWNERS,
            OpportunitySearchAllSamGov.OPPORTUNITY_SEARCH_ALL_SAM_GOV,
            OpportunitySearchBusinessAlignmentEbuy.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY,
            OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV,
            OpportunitySearchBusinessAlignmentUkTender.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER,
            OpportunitySearchEbuy.OPPORTUNITY_SEARCH_EBUY,
            OpportunitySearchEbuyWorkspace.OPPORTUNITY_SEARCH_EBUY_WORKSPACE,
            OpportunitySearchIngestLog.OPPORTUNITY_SEARCH_INGEST_LOG,
            OpportunitySearchOcdsRecord.OPPORTUNITY_SEARCH_OCDS_RECORD,
            OpportunitySearchOcdsRelease.OPPORTUNITY_SEARCH_OCDS_RELEASE,
            OpportunitySearchSamGov.OPPORTUNITY_SEARCH_SAM_GOV,
            OpportunityShredding.OPPORTUNITY_SHREDDING,
            OrganisationEbuy.ORGANISATION_EBUY,
            OrganisationSamGov.ORGANISATION_SAM_GOV,
            OrganisationUkTender.ORGANISATION_UK_TENDER,
            OutlineDocumentAssignment.OUTLINE_DOCUMENT_ASSIGNMENT,
            OutlineRun.OUTLINE_RUN,
            Paragraphs.PARAGRAPHS,
            PasswordResetRequests.PASSWORD_RESET_REQUESTS,
            PgpArmorHeaders.PGP_ARMOR_HEADERS,
            PromptCategories.PROMPT_CATEGORIES,
            PromptCategoryShares.PROMPT_CATEGORY_SHARES,
            Proposal.PROPOSAL,
            ProposalAcronym.PROPOSAL_ACRONYM,
            ProposalAmendment.PROPOSAL_AMENDMENT,
            ProposalArchiveStatuses.PROPOSAL_ARCHIVE_STATUSES,
            ProposalDetailsEbuy.PROPOSAL_DETAILS_EBUY,
            ProposalDetailsManual.PROPOSAL_DETAILS_MANUAL,
            ProposalDetailsOcds.PROPOSAL_DETAILS_OCDS,
            ProposalDetailsSamGov.PROPOSAL_DETAILS_SAM_GOV,
            ProposalDocs.PROPOSAL_DOCS,
            ProposalKanbanPosition.PROPOSAL_KANBAN_POSITION,
            ProposalOutline.PROPOSAL_OUTLINE,
            ProposalOutlineClarification.PROPOSAL_OUTLINE_CLARIFICATION,
            ProposalOutlineDocument.PROPOSAL_OUTLINE_DOCUMENT,
            ProposalOutlineDocumentTheme.PROPOSAL_OUTLINE_DOCUMENT_THEME,
            ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE,
            ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM,
            ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS,
            ProposalOutlineItemRequirement.PROPOSAL_OUTLINE_ITEM_REQUIREMENT,
            ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT,
            ProposalOwners.PROPOSAL_OWNERS,
            ProposalShredding.PROPOSAL_SHREDDING,
            RagDocument.RAG_DOCUMENT,
            RagDocumentStatus.RAG_DOCUMENT_STATUS,
            ReadabilityConfiguration.READABILITY_CONFIGURATION,
            Roles.ROLES,
            SamGovIngestState.SAM_GOV_INGEST_STATE,
            SamGovSettings.SAM_GOV_SETTINGS,
            SchemaVersion.SCHEMA_VERSION,
            SharepointAllowedSites.SHAREPOINT_ALLOWED_SITES,
            SharepointSettings.SHAREPOINT_SETTINGS,
            SharepointSitePolicies.SHAREPOINT_SITE_POLICIES,
            ShreddingReport.SHREDDING_REPORT,
            ShreddingReportCell.SHREDDING_REPORT_CELL,
            ShreddingReportParagraph.SHREDDING_REPORT_PARAGRAPH,
            SseConnections.SSE_CONNECTIONS,
            SseMessageAcknowledgments.SSE_MESSAGE_ACKNOWLEDGMENTS,
            SseMessages.SSE_MESSAGES,
            SystemAiFeatureToggle.SYSTEM_AI_FEATURE_TOGGLE,
            SystemAiSettings.SYSTEM_AI_SETTINGS,
            SystemProps.SYSTEM_PROPS,
            SystemRoles.SYSTEM_ROLES,
            TaAnalyses.TA_ANALYSES,
            TaAnalysisDocuments.TA_ANALYSIS_DOCUMENTS,
            TaAnalysisRun.TA_ANALYSIS_RUN,
            TaAnalysisStatus.TA_ANALYSIS_STATUS,
            TaContractHits.TA_CONTRACT_HITS,
            TaExtractedTerms.TA_EXTRACTED_TERMS,
            UnlinkedEntity.UNLINKED_ENTITY,
            UnlinkedEntityDocs.UNLINKED_ENTITY_DOCS,
            UsageDashboard.USAGE_DASHBOARD,
            UserPinnedSites.USER_PINNED_SITES,
            UserRoles.USER_ROLES,
            Users.USERS,
            UsersAupAcceptance.USERS_AUP_ACCEPTANCE,
            VersionAnalysis.VERSION_ANALYSIS,
            VtInsightsRecords.VT_INSIGHTS_RECORDS,
            WatchWordLists.WATCH_WORD_LISTS,
            WatchwordListCategories.WATCHWORD_LIST_CATEGORIES,
            WatchwordListCategoriesList.WATCHWORD_LIST_CATEGORIES_LIST,
            WorkspaceActivity.WORKSPACE_ACTIVITY,
            WorkspaceCurrency.WORKSPACE_CURRENCY,
            WorkspaceInfo.WORKSPACE_INFO,
            WorkspaceProps.WORKSPACE_PROPS,
            WorkspaceUsers.WORKSPACE_USERS,
            Workspaces.WORKSPACES);
    }
}
