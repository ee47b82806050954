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
import org.jooq.TableField;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.Internal;

/**
 * The raw TableField arrays passed to createUniqueKey are what make the unchecked and rawtypes
 * suppressions necessary.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes", "this-escape"})
public class Keys {

    // The constant name omits the table, so this is the primary key of ACRONYM_IGNORE. Because it
    // sits on WORKSPACE_ID alone, the table holds at most one row per workspace.
    public static final UniqueKey<AcronymIgnoreRecord> WORKSPACE_ID_PKEY = Internal.createUniqueKey(AcronymIgnore.ACRONYM_IGNORE, DSL.name("workspace_id_pkey"), new TableField[] { AcronymIgnore.ACRONYM_IGNORE.WORKSPACE_ID }, true);
    public static final UniqueKey<AcronymReportRecord> ACRONYM_REPORT_PKEY = Internal.createUniqueKey(AcronymReport.ACRONYM_REPORT, DSL.name("acronym_report_pkey"), new TableField[] { AcronymReport.ACRONYM_REPORT.ID }, true);
    public static final UniqueKey<ActivityLogRecord> ACTIVITY_LOG_PKEY = Internal.createUniqueKey(ActivityLog.ACTIVITY_LOG, DSL.name("activity_log_pkey"), new TableField[] { ActivityLog.ACTIVITY_LOG.ID }, true);
    public static final UniqueKey<AddinRefreshTokenRecord> ADDIN_REFRESH_TOKEN_PKEY = Internal.createUniqueKey(AddinRefreshToken.ADDIN_REFRESH_TOKEN, DSL.name("addin_refresh_token_pkey"), new TableField[] { AddinRefreshToken.ADDIN_REFRESH_TOKEN.ID }, true);
    public static final UniqueKey<AddinSharepointTokenRecord> ADDIN_SHAREPOINT_TOKEN_PKEY = Internal.createUniqueKey(AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN, DSL.name("addin_sharepoint_token_pkey"), new TableField[] { AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN.ID }, true);
    public static final UniqueKey<AmendmentReportRecord> AMENDMENT_REPORT_PKEY = Internal.createUniqueKey(AmendmentReport.AMENDMENT_REPORT, DSL.name("amendment_report_pkey"), new TableField[] { AmendmentReport.AMENDMENT_REPORT.ID }, true);
    // At most one authentication type row can exist per workspace.
    public static final UniqueKey<AuthenticationTypeRecord> AUTHENTICATION_TYPE_WORKSPACE_ID_KEY = Internal.createUniqueKey(AuthenticationType.AUTHENTICATION_TYPE, DSL.name("authentication_type_workspace_id_key"), new TableField[] { AuthenticationType.AUTHENTICATION_TYPE.WORKSPACE_ID }, true);
    // The constant name omits the table: this is AUTHENTICATION_TYPE's key on ID. Together with
    // the WORKSPACE_ID key above it, each workspace has one row with one id.
    public static final UniqueKey<AuthenticationTypeRecord> PK_ID = Internal.createUniqueKey(AuthenticationType.AUTHENTICATION_TYPE, DSL.name("pk_id"), new TableField[] { AuthenticationType.AUTHENTICATION_TYPE.ID }, true);
    public static final UniqueKey<CellsRecord> CELLS_PKEY = Internal.createUniqueKey(Cells.CELLS, DSL.name("cells_pkey"), new TableField[] { Cells.CELLS.ID }, true);
    public static final UniqueKey<CloudLicensesRecord> CLOUD_LICENSES_PK = Internal.createUniqueKey(CloudLicenses.CLOUD_LICENSES, DSL.name("cloud_licenses_pk"), new TableField[] { CloudLicenses.CLOUD_LICENSES.ID }, true);
    // At most one license row per workspace, in addition to the CLOUD_LICENSES_PK key on ID.
    public static final UniqueKey<CloudLicensesRecord> CLOUD_LICENSES_WORKSPACE_ID = Internal.createUniqueKey(CloudLicenses.CLOUD_LICENSES, DSL.name("cloud_licenses_workspace_id"), new TableField[] { CloudLicenses.CLOUD_LICENSES.WORKSPACE_ID }, true);
    public static final UniqueKey<CollectionRecord> COLLECTION_PKEY = Internal.createUniqueKey(Collection.COLLECTION, DSL.name("collection_pkey"), new TableField[] { Collection.COLLECTION.ID }, true);
    public static final UniqueKey<CollectionCategoriesRecord> COLLECTION_CATEGORIES_PKEY = Internal.createUniqueKey(CollectionCategories.COLLECTION_CATEGORIES, DSL.name("collection_categories_pkey"), new TableField[] { CollectionCategories.COLLECTION_CATEGORIES.ID }, true);
    // The column order is COLLECTION_ID then COLLECTION_CATEGORIES_ID, which follows the
    // constraint name rather than the table name. Any code building this key's values positionally
    // must use that order.
    public static final UniqueKey<CollectionCategoriesCollectionRecord> COLLECTION_COLLECTION_CATEGORIES_PKEY = Internal.createUniqueKey(CollectionCategoriesCollection.COLLECTION_CATEGORIES_COLLECTION, DSL.name("collection_collection_categories_pkey"), new TableField[] { CollectionCategoriesCollection.COLLECTION_CATEGORIES_COLLECTION.COLLECTION_ID, CollectionCategoriesCollection.COLLECTION_CATEGORIES_COLLECTION.COLLECTION_CATEGORIES_ID }, true);
    // A document, identified by RAG_DOCUMENT_ID, can appear in a given collection only once. The
    // same document may still belong to several collections.
    public static final UniqueKey<CollectionDocumentsRecord> COLLECTION_DOCUMENTS_PKEY = Internal.createUniqueKey(CollectionDocuments.COLLECTION_DOCUMENTS, DSL.name("collection_documents_pkey"), new TableField[] { CollectionDocuments.COLLECTION_DOCUMENTS.COLLECTION_ID, CollectionDocuments.COLLECTION_DOCUMENTS.RAG_DOCUMENT_ID }, true);
    public static final UniqueKey<CollectionShareRecord> COLLECTION_SHARE_PKEY = Internal.createUniqueKey(CollectionShare.COLLECTION_SHARE, DSL.name("collection_share_pkey"), new TableField[] { CollectionShare.COLLECTION_SHARE.ID }, true);
    // This is a second unique key besides the ID primary key. A collection can be shared with a
    // given workspace user only once, whatever id the share row gets.
    public static final UniqueKey<CollectionShareRecord> UNIQUE_USER_SHARE = Internal.createUniqueKey(CollectionShare.COLLECTION_SHARE, DSL.name("unique_user_share"), new TableField[] { CollectionShare.COLLECTION_SHARE.COLLECTION_ID, CollectionShare.COLLECTION_SHARE.SHARED_WITH_WORKSPACE_USER_ID }, true);
    public static final UniqueKey<CommentRecord> COMMENT_PKEY = Internal.createUniqueKey(Comment.COMMENT, DSL.name("comment_pkey"), new TableField[] { Comment.COMMENT.ID }, true);
    // Mentions are keyed by comment and user name, not user id. The same name mentioned twice in
    // one comment can only be stored once, and equality follows the database's text comparison.
    public static final UniqueKey<CommentMentionRecord> COMMENT_MENTION_PKEY = Internal.createUniqueKey(CommentMention.COMMENT_MENTION, DSL.name("comment_mention_pkey"), new TableField[] { CommentMention.COMMENT_MENTION.COMMENT_ID, CommentMention.COMMENT_MENTION.MENTIONED_USER_NAME }, true);
    public static final UniqueKey<CommentTargetRecord> COMMENT_TARGET_PKEY = Internal.createUniqueKey(CommentTarget.COMMENT_TARGET, DSL.name("comment_target_pkey"), new TableField[] { CommentTarget.COMMENT_TARGET.ID }, true);
    public static final UniqueKey<ContractRecord> CONTRACT_PKEY = Internal.createUniqueKey(Contract.CONTRACT, DSL.name("contract_pkey"), new TableField[] { Contract.CONTRACT.ID }, true);
    public static final UniqueKey<ContractArchiveStatusesRecord> CONTRACT_ARCHIVE_STATUSES_PKEY = Internal.createUniqueKey(ContractArchiveStatuses.CONTRACT_ARCHIVE_STATUSES, DSL.name("contract_archive_statuses_pkey"), new TableField[] { ContractArchiveStatuses.CONTRACT_ARCHIVE_STATUSES.ID }, true);
    public static final UniqueKey<ContractCategoriesRecord> CONTRACT_CATEGORIES_PKEY = Internal.createUniqueKey(ContractCategories.CONTRACT_CATEGORIES, DSL.name("contract_categories_pkey"), new TableField[] { ContractCategories.CONTRACT_CATEGORIES.ID }, true);
    // The column order is CONTRACT_ID first, then CONTRACT_CATEGORIES_ID, matching the constraint
    // name. Each contract/category link exists at most once.
    public static final UniqueKey<ContractCategoriesContractRecord> CONTRACT_CONTRACT_CATEGORIES_PKEY = Internal.createUniqueKey(ContractCategoriesContract.CONTRACT_CATEGORIES_CONTRACT, DSL.name("contract_contract_categories_pkey"), new TableField[] { ContractCategoriesContract.CONTRACT_CATEGORIES_CONTRACT.CONTRACT_ID, ContractCategoriesContract.CONTRACT_CATEGORIES_CONTRACT.CONTRACT_CATEGORIES_ID }, true);
    public static final UniqueKey<ContractDetailsSamGovRecord> CONTRACT_DETAILS_SAM_GOV_PKEY = Internal.createUniqueKey(ContractDetailsSamGov.CONTRACT_DETAILS_SAM_GOV, DSL.name("contract_details_sam_gov_pkey"), new TableField[] { ContractDetailsSamGov.CONTRACT_DETAILS_SAM_GOV.ID }, true);
    // This unique key covers the same two columns, in the same order, as CONTRACT_DOCS_PKEY on the
    // next line. An insert that repeats a (contract_id, nextgen_document_id) pair can therefore be
    // reported under either constraint name.
    public static final UniqueKey<ContractDocsRecord> CONTRACT_DOCS_CONTRACT_ID_NEXTGEN_DOCUMENT_ID_KEY = Internal.createUniqueKey(ContractDocs.CONTRACT_DOCS, DSL.name("contract_docs_contract_id_nextgen_document_id_key"), new TableField[] { ContractDocs.CONTRACT_DOCS.CONTRACT_ID, ContractDocs.CONTRACT_DOCS.NEXTGEN_DOCUMENT_ID }, true);
    public static final UniqueKey<ContractDocsRecord> CONTRACT_DOCS_PKEY = Internal.createUniqueKey(ContractDocs.CONTRACT_DOCS, DSL.name("contract_docs_pkey"), new TableField[] { ContractDocs.CONTRACT_DOCS.CONTRACT_ID, ContractDocs.CONTRACT_DOCS.NEXTGEN_DOCUMENT_ID }, true);
    // OPPORTUNITY_ID comes before CONTRACT_ID here. That is the reverse of the owners key below,
    // so positional key values must follow each key's own order.
    public static final UniqueKey<ContractOpportunityRecord> CONTRACT_OPPORTUNITY_PKEY = Internal.createUniqueKey(ContractOpportunity.CONTRACT_OPPORTUNITY, DSL.name("contract_opportunity_pkey"), new TableField[] { ContractOpportunity.CONTRACT_OPPORTUNITY.OPPORTUNITY_ID, ContractOpportunity.CONTRACT_OPPORTUNITY.CONTRACT_ID }, true);
    // A workspace user can be recorded as an owner of a given contract only once.
    public static final UniqueKey<ContractOwnersRecord> CONTRACT_OWNERS_PKEY = Internal.createUniqueKey(ContractOwners.CONTRACT_OWNERS, DSL.name("contract_owners_pkey"), new TableField[] { ContractOwners.CONTRACT_OWNERS.CONTRACT_ID, ContractOwners.CONTRACT_OWNERS.WORKSPACE_USER_ID }, true);
    // PROPOSAL_ID is listed before CONTRACT_ID, as in CONTRACT_OPPORTUNITY_PKEY.
    public static final UniqueKey<ContractProposalRecord> CONTRACT_PROPOSAL_PKEY = Internal.createUniqueKey(ContractProposal.CONTRACT_PROPOSAL, DSL.name("contract_proposal_pkey"), new TableField[] { ContractProposal.CONTRACT_PROPOSAL.PROPOSAL_ID, ContractProposal.CONTRACT_PROPOSAL.CONTRACT_ID }, true);
    public static final UniqueKey<ContractVehiclePatternRecord> CONTRACT_VEHICLE_PATTERN_PKEY = Internal.createUniqueKey(ContractVehiclePattern.CONTRACT_VEHICLE_PATTERN, DSL.name("contract_vehicle_pattern_pkey"), new TableField[] { ContractVehiclePattern.CONTRACT_VEHICLE_PATTERN.ID }, true);
    // PREFIX is unique across the whole table, not per workspace. Two rows cannot share a prefix
    // even if other columns differ.
    public static final UniqueKey<ContractVehiclePatternRecord> CONTRACT_VEHICLE_PATTERN_PREFIX_KEY = Internal.createUniqueKey(ContractVehiclePattern.CONTRACT_VEHICLE_PATTERN, DSL.name("contract_vehicle_pattern_prefix_key"), new TableField[] { ContractVehiclePattern.CONTRACT_VEHICLE_PATTERN.PREFIX }, true);
    public static final UniqueKey<CustomerRecord> CUSTOMER_PKEY = Internal.createUniqueKey(Customer.CUSTOMER, DSL.name("customer_pkey"), new TableField[] { Customer.CUSTOMER.ID }, true);
    // Customer names only need to be unique within a workspace. For example, two workspaces may
    // each have a customer with the same name, but one workspace cannot have it twice.
    public static final UniqueKey<CustomerRecord> CUSTOMER_WORKSPACE_NAME_UNIQUE = Internal.createUniqueKey(Customer.CUSTOMER, DSL.name("customer_workspace_name_unique"), new TableField[] { Customer.CUSTOMER.WORKSPACE_ID, Customer.CUSTOMER.NAME }, true);
    public static final UniqueKey<DictionaryRecord> DICTIONARY_PKEY = Internal.createUniqueKey(Dictionary.DICTIONARY, DSL.name("dictionary_pkey"), new TableField[] { Dictionary.DICTIONARY.ID }, true);
    // Dictionary names are unique per workspace only, as with customers.
    public static final UniqueKey<DictionaryRecord> DICTIONARY_WORKSPACE_NAME_KEY = Internal.createUniqueKey(Dictionary.DICTIONARY, DSL.name("dictionary_workspace_name_key"), new TableField[] { Dictionary.DICTIONARY.WORKSPACE_ID, Dictionary.DICTIONARY.NAME }, true);
    public static final UniqueKey<DictionaryTypesRecord> DICTIONARY_TYPES_PKEY = Internal.createUniqueKey(DictionaryTypes.DICTIONARY_TYPES, DSL.name("dictionary_types_pkey"), new TableField[] { DictionaryTypes.DICTIONARY_TYPES.ID }, true);
    // Each dictionary/type pairing is stored once, with DICTIONARY_ID listed first.
    public static final UniqueKey<DictionaryTypesDictionaryRecord> DICTIONARY_TYPES_DICTIONARY_PKEY = Internal.createUniqueKey(DictionaryTypesDictionary.DICTIONARY_TYPES_DICTIONARY, DSL.name("dictionary_types_dictionary_pkey"), new TableField[] { DictionaryTypesDictionary.DICTIONARY_TYPES_DICTIONARY.DICTIONARY_ID, DictionaryTypesDictionary.DICTIONARY_TYPES_DICTIONARY.DICTIONARY_TYPES_ID }, true);
    // The primary key is WORKSPACE_ID alone, so DISCOVERY_IGNORE allows at most one row per
    // workspace. A second insert for the same workspace fails instead of adding a row.
    public static final UniqueKey<DiscoveryIgnoreRecord> DISCOVERY_IGNORE_PKEY = Internal.createUniqueKey(DiscoveryIgnore.DISCOVERY_IGNORE, DSL.name("discovery_ignore_pkey"), new TableField[] { DiscoveryIgnore.DISCOVERY_IGNORE.WORKSPACE_ID }, true);
    public static final UniqueKey<DocumentQueueRecord> DOCUMENT_QUEUE_PKEY = Internal.createUniqueKey(DocumentQueue.DOCUMENT_QUEUE, DSL.name("document_queue_pkey"), new TableField[] { DocumentQueue.DOCUMENT_QUEUE.ID }, true);
    public static final UniqueKey<DocumentQueueStatusRecord> DOCUMENT_QUEUE_STATUS_PKEY = Internal.createUniqueKey(DocumentQueueStatus.DOCUMENT_QUEUE_STATUS, DSL.name("document_queue_status_pkey"), new TableField[] { DocumentQueueStatus.DOCUMENT_QUEUE_STATUS.ID }, true);
    public static final UniqueKey<DocumentReadabilityWhitelistRecord> DOCUMENT_READABILITY_WHITELIST_PKEY = Internal.createUniqueKey(DocumentReadabilityWhitelist.DOCUMENT_READABILITY_WHITELIST, DSL.name("document_readability_whitelist_pkey"), new TableField[] { DocumentReadabilityWhitelist.DOCUMENT_READABILITY_WHITELIST.ID }, true);
    // The constant name puts NAME first, but the columns are WORKSPACE_ID then NAME. Template
    // names are unique within a workspace.
    public static final UniqueKey<DocumentTemplateRecord> DOCUMENT_TEMPLATE_NAME_WORKSPACE_UNIQUE = Internal.createUniqueKey(DocumentTemplate.DOCUMENT_TEMPLATE, DSL.name("document_template_name_workspace_unique"), new TableField[] { DocumentTemplate.DOCUMENT_TEMPLATE.WORKSPACE_ID, DocumentTemplate.DOCUMENT_TEMPLATE.NAME }, true);
    public static final UniqueKey<DocumentTemplateRecord> DOCUMENT_TEMPLATE_PKEY = Internal.createUniqueKey(DocumentTemplate.DOCUMENT_TEMPLATE, DSL.name("document_template_pkey"), new TableField[] { DocumentTemplate.DOCUMENT_TEMPLATE.ID }, true);
    public static final UniqueKey<DocumentTypeRecord> DOCUMENT_TYPE_PKEY = Internal.createUniqueKey(DocumentType.DOCUMENT_TYPE, DSL.name("document_type_pkey"), new TableField[] { DocumentType.DOCUMENT_TYPE.ID }, true);
    public static final UniqueKey<DocumentsRecord> DOCUMENTS_PK = Internal.createUniqueKey(Documents.DOCUMENTS, DSL.name("documents_pk"), new TableField[] { Documents.DOCUMENTS.ID }, true);
}
