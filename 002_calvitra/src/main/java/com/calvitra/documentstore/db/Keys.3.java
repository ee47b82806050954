package com.calvitra.documentstore.db;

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
import org.jooq.TableField;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.Internal;

/**
 * Unique and primary key constants for the database tables.
 */
public class Keys {

    /**
     * The final true marks each key as enforced by the database, so jOOQ treats it as a real
     * constraint and not only as metadata. Every DSL.name string in this class has to match a
     * constraint that exists under exactly that name.
     */
    public static final UniqueKey<RagDocumentStatusRecord> RAG_DOCUMENT_STATUS_PKEY = Internal.createUniqueKey(RagDocumentStatus.RAG_DOCUMENT_STATUS, DSL.name("rag_document_status_pkey"), new TableField[] { RagDocumentStatus.RAG_DOCUMENT_STATUS.ID }, true);
    /**
     * workspace_id is the whole key, so each workspace has at most one readability configuration
     * row.
     */
    public static final UniqueKey<ReadabilityConfigurationRecord> READABILITY_CONFIGURATION_PKEY = Internal.createUniqueKey(ReadabilityConfiguration.READABILITY_CONFIGURATION, DSL.name("readability_configuration_pkey"), new TableField[] { ReadabilityConfiguration.READABILITY_CONFIGURATION.WORKSPACE_ID }, true);
    public static final UniqueKey<RolesRecord> ROLES_PKEY = Internal.createUniqueKey(Roles.ROLES, DSL.name("roles_pkey"), new TableField[] { Roles.ROLES.ROLE_ID }, true);
    public static final UniqueKey<SamGovIngestStateRecord> SAM_GOV_INGEST_STATE_PKEY = Internal.createUniqueKey(SamGovIngestState.SAM_GOV_INGEST_STATE, DSL.name("sam_gov_ingest_state_pkey"), new TableField[] { SamGovIngestState.SAM_GOV_INGEST_STATE.ID }, true);
    public static final UniqueKey<SamGovSettingsRecord> SAM_GOV_SETTINGS_PKEY = Internal.createUniqueKey(SamGovSettings.SAM_GOV_SETTINGS, DSL.name("sam_gov_settings_pkey"), new TableField[] { SamGovSettings.SAM_GOV_SETTINGS.ID }, true);
    /**
     * The key is installed_rank, not a version string, so two rows may share a version value as
     * long as their ranks differ.
     */
    public static final UniqueKey<SchemaVersionRecord> SCHEMA_VERSION_PK = Internal.createUniqueKey(SchemaVersion.SCHEMA_VERSION, DSL.name("schema_version_pk"), new TableField[] { SchemaVersion.SCHEMA_VERSION.INSTALLED_RANK }, true);
    /**
     * Composite key in the order (scope_key, site_id). The same site may be allowed under several
     * scopes, but only once per scope.
     */
    public static final UniqueKey<SharepointAllowedSitesRecord> PK_SP_ALLOWED_SITE = Internal.createUniqueKey(SharepointAllowedSites.SHAREPOINT_ALLOWED_SITES, DSL.name("pk_sp_allowed_site"), new TableField[] { SharepointAllowedSites.SHAREPOINT_ALLOWED_SITES.SCOPE_KEY, SharepointAllowedSites.SHAREPOINT_ALLOWED_SITES.SITE_ID }, true);
    public static final UniqueKey<SharepointSettingsRecord> SHAREPOINT_SETTINGS_PKEY = Internal.createUniqueKey(SharepointSettings.SHAREPOINT_SETTINGS, DSL.name("sharepoint_settings_pkey"), new TableField[] { SharepointSettings.SHAREPOINT_SETTINGS.ID }, true);
    public static final UniqueKey<SharepointSitePoliciesRecord> SHAREPOINT_SITE_POLICIES_PKEY = Internal.createUniqueKey(SharepointSitePolicies.SHAREPOINT_SITE_POLICIES, DSL.name("sharepoint_site_policies_pkey"), new TableField[] { SharepointSitePolicies.SHAREPOINT_SITE_POLICIES.SCOPE_KEY }, true);
    /**
     * Besides the scope_key primary key, workspace_id is unique on its own. A workspace can
     * therefore hold at most one site policy row, and changing the policy means updating that row
     * rather than adding one.
     */
    public static final UniqueKey<SharepointSitePoliciesRecord> UK_SP_SITE_POLICY_WORKSPACE = Internal.createUniqueKey(SharepointSitePolicies.SHAREPOINT_SITE_POLICIES, DSL.name("uk_sp_site_policy_workspace"), new TableField[] { SharepointSitePolicies.SHAREPOINT_SITE_POLICIES.WORKSPACE_ID }, true);
    public static final UniqueKey<ShreddingReportRecord> SHREDDING_REPORT_PKEY = Internal.createUniqueKey(ShreddingReport.SHREDDING_REPORT, DSL.name("shredding_report_pkey"), new TableField[] { ShreddingReport.SHREDDING_REPORT.ID }, true);
    public static final UniqueKey<ShreddingReportCellRecord> SHREDDING_REPORT_CELL_PKEY = Internal.createUniqueKey(ShreddingReportCell.SHREDDING_REPORT_CELL, DSL.name("shredding_report_cell_pkey"), new TableField[] { ShreddingReportCell.SHREDDING_REPORT_CELL.ID }, true);
    public static final UniqueKey<ShreddingReportParagraphRecord> SHREDDING_REPORT_PARAGRAPH_PKEY = Internal.createUniqueKey(ShreddingReportParagraph.SHREDDING_REPORT_PARAGRAPH, DSL.name("shredding_report_paragraph_pkey"), new TableField[] { ShreddingReportParagraph.SHREDDING_REPORT_PARAGRAPH.ID }, true);
    /**
     * sse_connections has two unique keys, the surrogate id and connection_id. A second row with
     * an existing connection_id is rejected even when its id is new.
     */
    public static final UniqueKey<SseConnectionsRecord> SSE_CONNECTIONS_CONNECTION_ID_KEY = Internal.createUniqueKey(SseConnections.SSE_CONNECTIONS, DSL.name("sse_connections_connection_id_key"), new TableField[] { SseConnections.SSE_CONNECTIONS.CONNECTION_ID }, true);
    public static final UniqueKey<SseConnectionsRecord> SSE_CONNECTIONS_PKEY = Internal.createUniqueKey(SseConnections.SSE_CONNECTIONS, DSL.name("sse_connections_pkey"), new TableField[] { SseConnections.SSE_CONNECTIONS.ID }, true);
    /**
     * One acknowledgment per message per connection. Acknowledging the same message twice on one
     * connection violates this key, but the same message on two connections gives two rows. The
     * column order (message_id, connection_id) is the order jOOQ uses for the key's fields.
     */
    public static final UniqueKey<SseMessageAcknowledgmentsRecord> SSE_MESSAGE_ACKNOWLEDGMENTS_MESSAGE_ID_CONNECTION_ID_KEY = Internal.createUniqueKey(SseMessageAcknowledgments.SSE_MESSAGE_ACKNOWLEDGMENTS, DSL.name("sse_message_acknowledgments_message_id_connection_id_key"), new TableField[] { SseMessageAcknowledgments.SSE_MESSAGE_ACKNOWLEDGMENTS.MESSAGE_ID, SseMessageAcknowledgments.SSE_MESSAGE_ACKNOWLEDGMENTS.CONNECTION_ID }, true);
    public static final UniqueKey<SseMessageAcknowledgmentsRecord> SSE_MESSAGE_ACKNOWLEDGMENTS_PKEY = Internal.createUniqueKey(SseMessageAcknowledgments.SSE_MESSAGE_ACKNOWLEDGMENTS, DSL.name("sse_message_acknowledgments_pkey"), new TableField[] { SseMessageAcknowledgments.SSE_MESSAGE_ACKNOWLEDGMENTS.ID }, true);
    public static final UniqueKey<SseMessagesRecord> SSE_MESSAGES_MESSAGE_ID_KEY = Internal.createUniqueKey(SseMessages.SSE_MESSAGES, DSL.name("sse_messages_message_id_key"), new TableField[] { SseMessages.SSE_MESSAGES.MESSAGE_ID }, true);
    public static final UniqueKey<SseMessagesRecord> SSE_MESSAGES_PKEY = Internal.createUniqueKey(SseMessages.SSE_MESSAGES, DSL.name("sse_messages_pkey"), new TableField[] { SseMessages.SSE_MESSAGES.ID }, true);
    /**
     * The feature column is the key, which allows one toggle row per feature.
     */
    public static final UniqueKey<SystemAiFeatureToggleRecord> SYSTEM_AI_FEATURE_TOGGLE_PKEY = Internal.createUniqueKey(SystemAiFeatureToggle.SYSTEM_AI_FEATURE_TOGGLE, DSL.name("system_ai_feature_toggle_pkey"), new TableField[] { SystemAiFeatureToggle.SYSTEM_AI_FEATURE_TOGGLE.FEATURE }, true);
    public static final UniqueKey<SystemAiSettingsRecord> SYSTEM_AI_SETTINGS_PKEY = Internal.createUniqueKey(SystemAiSettings.SYSTEM_AI_SETTINGS, DSL.name("system_ai_settings_pkey"), new TableField[] { SystemAiSettings.SYSTEM_AI_SETTINGS.ID }, true);
    /**
     * System roles are keyed by user name and role id together, so a user holds a given system
     * role once but may hold several roles.
     */
    public static final UniqueKey<SystemRolesRecord> SYSTEM_ROLES_PKEY = Internal.createUniqueKey(SystemRoles.SYSTEM_ROLES, DSL.name("system_roles_pkey"), new TableField[] { SystemRoles.SYSTEM_ROLES.USER_NAME, SystemRoles.SYSTEM_ROLES.ROLE_ID }, true);
    public static final UniqueKey<TaAnalysesRecord> TA_ANALYSES_PKEY = Internal.createUniqueKey(TaAnalyses.TA_ANALYSES, DSL.name("ta_analyses_pkey"), new TableField[] { TaAnalyses.TA_ANALYSES.ID }, true);
    /**
     * An analysis links each document at most once. The key is the (ta_analysis_id,
     * nextgen_document_id) pair, in that order.
     */
    public static final UniqueKey<TaAnalysisDocumentsRecord> TA_ANALYSIS_DOCUMENTS_PKEY = Internal.createUniqueKey(TaAnalysisDocuments.TA_ANALYSIS_DOCUMENTS, DSL.name("ta_analysis_documents_pkey"), new TableField[] { TaAnalysisDocuments.TA_ANALYSIS_DOCUMENTS.TA_ANALYSIS_ID, TaAnalysisDocuments.TA_ANALYSIS_DOCUMENTS.NEXTGEN_DOCUMENT_ID }, true);
    public static final UniqueKey<TaAnalysisRunRecord> TA_ANALYSIS_RUN_PKEY = Internal.createUniqueKey(TaAnalysisRun.TA_ANALYSIS_RUN, DSL.name("ta_analysis_run_pkey"), new TableField[] { TaAnalysisRun.TA_ANALYSIS_RUN.ID }, true);
    public static final UniqueKey<TaAnalysisStatusRecord> TA_ANALYSIS_STATUS_PKEY = Internal.createUniqueKey(TaAnalysisStatus.TA_ANALYSIS_STATUS, DSL.name("ta_analysis_status_pkey"), new TableField[] { TaAnalysisStatus.TA_ANALYSIS_STATUS.ID }, true);
    public static final UniqueKey<TaContractHitsRecord> TA_CONTRACT_HITS_PKEY = Internal.createUniqueKey(TaContractHits.TA_CONTRACT_HITS, DSL.name("ta_contract_hits_pkey"), new TableField[] { TaContractHits.TA_CONTRACT_HITS.ID }, true);
    /**
     * The constraint name does not follow the table name, since it is ta_opportunity_pkey on
     * ta_extracted_terms. The constant and the DSL.name string must keep the name the database
     * uses, because jOOQ renders this string wherever it refers to the constraint by name.
     * Renaming only the Java side leaves it pointing at a constraint that does not exist.
     */
    public static final UniqueKey<TaExtractedTermsRecord> TA_OPPORTUNITY_PKEY = Internal.createUniqueKey(TaExtractedTerms.TA_EXTRACTED_TERMS, DSL.name("ta_opportunity_pkey"), new TableField[] { TaExtractedTerms.TA_EXTRACTED_TERMS.ID }, true);
    /**
     * The table classes for unlinked_entity, unlinked_entity_docs and user_pinned_sites are
     * referenced by full name because only their record classes are imported here. The resulting
     * keys are the same as the single-line ones.
     */
    public static final UniqueKey<UnlinkedEntityRecord> UNLINKED_ENTITY_PKEY = Internal.createUniqueKey(
            com.calvitra.documentstore.db.tables.UnlinkedEntity.UNLINKED_ENTITY,
            DSL.name("unlinked_entity_pkey"),
            new TableField[] {
                    com.calvitra.documentstore.db.tables.UnlinkedEntity.UNLINKED_ENTITY.ID },
            true);
    /**
     * Link rows are unique per (unlinked_entity_id, nextgen_document_id) pair. One entity can list
     * many documents, but each document only once.
     */
    public static final UniqueKey<UnlinkedEntityDocsRecord> UNLINKED_ENTITY_DOCS_PKEY = Internal.createUniqueKey(
            com.calvitra.documentstore.db.tables.UnlinkedEntityDocs.UNLINKED_ENTITY_DOCS,
            DSL.name("unlinked_entity_docs_pkey"),
            new TableField[] {
                    com.calvitra.documentstore.db.tables.UnlinkedEntityDocs.UNLINKED_ENTITY_DOCS.UNLINKED_ENTITY_ID,
                    com.calvitra.documentstore.db.tables.UnlinkedEntityDocs.UNLINKED_ENTITY_DOCS.NEXTGEN_DOCUMENT_ID },
            true);
    /**
     * user_pinned_sites has two unique keys. id identifies the row, and (user_id, site_id) stops a
     * user from pinning the same site twice.
     */
    public static final UniqueKey<UserPinnedSitesRecord> UK_USER_SITE = Internal.createUniqueKey(
            com.calvitra.documentstore.db.tables.UserPinnedSites.USER_PINNED_SITES,
            DSL.name("uk_user_site"),
            new TableField[] {
                    com.calvitra.documentstore.db.tables.UserPinnedSites.USER_PINNED_SITES.USER_ID,
                    com.calvitra.documentstore.db.tables.UserPinnedSites.USER_PINNED_SITES.SITE_ID },
            true);
    public static final UniqueKey<UserPinnedSitesRecord> USER_PINNED_SITES_PKEY = Internal.createUniqueKey(
            com.calvitra.documentstore.db.tables.UserPinnedSites.USER_PINNED_SITES,
            DSL.name("user_pinned_sites_pkey"),
            new TableField[] {
                    com.calvitra.documentstore.db.tables.UserPinnedSites.USER_PINNED_SITES.ID },
            true);
    /**
     * Workspace roles use workspace_user_id rather than user name, and a user may hold each role
     * id once.
     */
    public static final UniqueKey<UserRolesRecord> USER_ROLES_PKEY = Internal.createUniqueKey(UserRoles.USER_ROLES, DSL.name("user_roles_pkey"), new TableField[] { UserRoles.USER_ROLES.WORKSPACE_USER_ID, UserRoles.USER_ROLES.ROLE_ID }, true);
    /**
     * The user name itself is the primary key of users. System roles and AUP acceptances also key
     * on user name, not on a numeric id.
     */
    public static final UniqueKey<UsersRecord> USERS_PKEY = Internal.createUniqueKey(Users.USERS, DSL.name("users_pkey"), new TableField[] { Users.USERS.USER_NAME }, true);
    /**
     * Keyed by user name and AUP version, so a user has at most one acceptance row per version.
     * Accepting a new version adds a row, while repeating an already accepted version conflicts.
     */
    public static final UniqueKey<UsersAupAcceptanceRecord> PK_USERS_AUP_ACCEPTANCE = Internal.createUniqueKey(UsersAupAcceptance.USERS_AUP_ACCEPTANCE, DSL.name("pk_users_aup_acceptance"), new TableField[] { UsersAupAcceptance.USERS_AUP_ACCEPTANCE.USER_NAME, UsersAupAcceptance.USERS_AUP_ACCEPTANCE.AUP_VERSION }, true);
    public static final UniqueKey<VersionAnalysisRecord> VERSION_ANALYSIS_PKEY = Internal.createUniqueKey(VersionAnalysis.VERSION_ANALYSIS, DSL.name("version_analysis_pkey"), new TableField[] { VersionAnalysis.VERSION_ANALYSIS.ID }, true);
    /**
     * Same case as the key above: the name vt_dashboard_document_stats_pkey sits on
     * vt_insights_records. Keep the string equal to the constraint in the database rather than
     * aligning it with the table.
     */
    public static final UniqueKey<VtInsightsRecordsRecord> VT_DASHBOARD_DOCUMENT_STATS_PKEY = Internal.createUniqueKey(VtInsightsRecords.VT_INSIGHTS_RECORDS, DSL.name("vt_dashboard_document_stats_pkey"), new TableField[] { VtInsightsRecords.VT_INSIGHTS_RECORDS.ID }, true);
    public static final UniqueKey<WatchWordListsRecord> WATCH_WORD_LISTS_PKEY = Internal.createUniqueKey(WatchWordLists.WATCH_WORD_LISTS, DSL.name("watch_word_lists_pkey"), new TableField[] { WatchWordLists.WATCH_WORD_LISTS.ID }, true);
    public static final UniqueKey<WatchwordListCategoriesRecord> WATCHWORD_LIST_CATEGORIES_PKEY = Internal.createUniqueKey(WatchwordListCategories.WATCHWORD_LIST_CATEGORIES, DSL.name("watchword_list_categories_pkey"), new TableField[] { WatchwordListCategories.WATCHWORD_LIST_CATEGORIES.ID }, true);
    /**
     * A list belongs to a category at most once. The key is the (watchword_list_categories_id,
     * watch_word_list_id) pair.
     */
    public static final UniqueKey<WatchwordListCategoriesListRecord> WATCHWORD_LIST_CATEGORIES_LIST_PKEY = Internal.createUniqueKey(WatchwordListCategoriesList.WATCHWORD_LIST_CATEGORIES_LIST, DSL.name("watchword_list_categories_list_pkey"), new TableField[] { WatchwordListCategoriesList.WATCHWORD_LIST_CATEGORIES_LIST.WATCHWORD_LIST_CATEGORIES_ID, WatchwordListCategoriesList.WATCHWORD_LIST_CATEGORIES_LIST.WATCH_WORD_LIST_ID }, true);
    public static final UniqueKey<WorkspaceActivityRecord> WORKSPACE_ACTIVITY_PK = Internal.createUniqueKey(WorkspaceActivity.WORKSPACE_ACTIVITY, DSL.name("workspace_activity_pk"), new TableField[] { WorkspaceActivity.WORKSPACE_ACTIVITY.ID }, true);
    public static final UniqueKey<WorkspaceCurrencyRecord> WORKSPACE_CURRENCY_PKEY = Internal.createUniqueKey(WorkspaceCurrency.WORKSPACE_CURRENCY, DSL.name("workspace_currency_pkey"), new TableField[] { WorkspaceCurrency.WORKSPACE_CURRENCY.ID }, true);
    /**
     * One row per workspace per currency code, on top of the id primary key. Adding a currency a
     * workspace already has fails on this key even though the new row gets its own id.
     */
    public static final UniqueKey<WorkspaceCurrencyRecord> WORKSPACE_CURRENCY_UNIQUE = Internal.createUniqueKey(WorkspaceCurrency.WORKSPACE_CURRENCY, DSL.name("workspace_currency_unique"), new TableField[] { WorkspaceCurrency.WORKSPACE_CURRENCY.WORKSPACE_ID, WorkspaceCurrency.WORKSPACE_CURRENCY.CURRENCY_CODE }, true);
}
