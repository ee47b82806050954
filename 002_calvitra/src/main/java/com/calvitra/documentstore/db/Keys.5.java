package com.calvitra.documentstore.db;
import com.calvitra.documentstore.db.tables.AmendmentReport;
import com.calvitra.documentstore.db.tables.DocumentType;
import com.calvitra.documentstore.db.tables.MiscAnalysis;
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
import com.calvitra.documentstore.db.tables.NotificationSettings;
import com.calvitra.documentstore.db.tables.Oauth2Authorization;
import com.calvitra.documentstore.db.tables.Oauth2AuthorizationConsent;
import com.calvitra.documentstore.db.tables.Oauth2RegisteredClient;
import com.calvitra.documentstore.db.tables.Opportunity;
import com.calvitra.documentstore.db.tables.OpportunityArchiveStatuses;
import com.calvitra.documentstore.db.tables.ShreddingReport;
import com.calvitra.documentstore.db.tables.WorkspaceUsers;
import com.calvitra.documentstore.db.tables.Workspaces;
import com.calvitra.documentstore.db.tables.records.AmendmentReportRecord;
import com.calvitra.documentstore.db.tables.records.DocumentTypeRecord;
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
import com.calvitra.documentstore.db.tables.records.NotificationRecord;
import com.calvitra.documentstore.db.tables.records.NotificationSettingsRecord;
import com.calvitra.documentstore.db.tables.records.Oauth2AuthorizationConsentRecord;
import com.calvitra.documentstore.db.tables.records.Oauth2AuthorizationRecord;
import com.calvitra.documentstore.db.tables.records.Oauth2RegisteredClientRecord;
import com.calvitra.documentstore.db.tables.records.OpportunityArchiveStatusesRecord;
import com.calvitra.documentstore.db.tables.records.OpportunityRecord;
import com.calvitra.documentstore.db.tables.records.ShreddingReportRecord;
import com.calvitra.documentstore.db.tables.records.WorkspaceUsersRecord;
import com.calvitra.documentstore.db.tables.records.WorkspacesRecord;

import org.jooq.ForeignKey;
import org.jooq.TableField;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.Internal;

/**
 * The key factories take raw TableField arrays where typed arrays are expected, so unchecked and
 * rawtypes warnings are silenced for the whole class.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Keys {

    // -------------------------------------------------------------------------
    // UNIQUE and PRIMARY KEY definitions
    // -------------------------------------------------------------------------

    public static final UniqueKey<AmendmentReportRecord> AMENDMENT_REPORT_PKEY = Internal.createUniqueKey(AmendmentReport.AMENDMENT_REPORT, DSL.name("amendment_report_pkey"), new TableField[] { AmendmentReport.AMENDMENT_REPORT.ID }, true);
    // Each Java constant name is the database constraint name in upper case, and the string passed
    // to DSL.name must match the real constraint exactly. The trailing true marks the key as
    // enforced.
    public static final UniqueKey<DocumentTypeRecord> DOCUMENT_TYPE_PKEY = Internal.createUniqueKey(DocumentType.DOCUMENT_TYPE, DSL.name("document_type_pkey"), new TableField[] { DocumentType.DOCUMENT_TYPE.ID }, true);
    public static final UniqueKey<MiscAnalysisRecord> MISC_ANALYSIS_PKEY = Internal.createUniqueKey(MiscAnalysis.MISC_ANALYSIS, DSL.name("misc_analysis_pkey"), new TableField[] { MiscAnalysis.MISC_ANALYSIS.ID }, true);
    public static final UniqueKey<NextgenDocumentRecord> NEXTGEN_DOCUMENT_PKEY = Internal.createUniqueKey(NextgenDocument.NEXTGEN_DOCUMENT, DSL.name("nextgen_document_pkey"), new TableField[] { NextgenDocument.NEXTGEN_DOCUMENT.ID }, true);
    public static final UniqueKey<ShreddingReportRecord> SHREDDING_REPORT_PKEY = Internal.createUniqueKey(ShreddingReport.SHREDDING_REPORT, DSL.name("shredding_report_pkey"), new TableField[] { ShreddingReport.SHREDDING_REPORT.ID }, true);
    // The constant names follow the constraint names, not the table names. That is why the key on
    // workspace_users is WORKSPACE_USERS_ID_PK while the key on workspaces is WORKSPACE_ID_PK.
    public static final UniqueKey<WorkspaceUsersRecord> WORKSPACE_USERS_ID_PK = Internal.createUniqueKey(WorkspaceUsers.WORKSPACE_USERS, DSL.name("workspace_users_id_pk"), new TableField[] { WorkspaceUsers.WORKSPACE_USERS.ID }, true);
    // The foreign keys below refer to these unique keys by simple name. These keys must stay
    // declared above them, because Java rejects a simple-name forward reference to a static field
    // in an initializer.
    public static final UniqueKey<WorkspacesRecord> WORKSPACE_ID_PK = Internal.createUniqueKey(Workspaces.WORKSPACES, DSL.name("workspace_id_pk"), new TableField[] { Workspaces.WORKSPACES.ID }, true);

    // -------------------------------------------------------------------------
    // FOREIGN KEY definitions
    // -------------------------------------------------------------------------

    public static final ForeignKey<MiscAnalysisAmendmentRecord, MiscAnalysisRecord> MISC_ANALYSIS_AMENDMENT__MISC_ANALYSIS_AMENDMENT_ANALYSIS_FK = Internal.createForeignKey(MiscAnalysisAmendment.MISC_ANALYSIS_AMENDMENT, DSL.name("misc_analysis_amendment_analysis_fk"), new TableField[] { MiscAnalysisAmendment.MISC_ANALYSIS_AMENDMENT.MISC_ANALYSIS_ID }, MISC_ANALYSIS_PKEY, new TableField[] { MiscAnalysis.MISC_ANALYSIS.ID }, true);
    // Foreign key constants are named TABLE__CONSTRAINT. For example, table
    // misc_analysis_amendment plus constraint misc_analysis_amendment_report_fk gives
    // MISC_ANALYSIS_AMENDMENT__MISC_ANALYSIS_AMENDMENT_REPORT_FK. The referenced unique key and
    // the referenced field array must describe the same columns, here AMENDMENT_REPORT_PKEY and
    // AmendmentReport.ID.
    public static final ForeignKey<MiscAnalysisAmendmentRecord, AmendmentReportRecord> MISC_ANALYSIS_AMENDMENT__MISC_ANALYSIS_AMENDMENT_REPORT_FK = Internal.createForeignKey(MiscAnalysisAmendment.MISC_ANALYSIS_AMENDMENT, DSL.name("misc_analysis_amendment_report_fk"), new TableField[] { MiscAnalysisAmendment.MISC_ANALYSIS_AMENDMENT.AMENDMENT_REPORT_ID }, AMENDMENT_REPORT_PKEY, new TableField[] { AmendmentReport.AMENDMENT_REPORT.ID }, true);
    public static final ForeignKey<MiscAnalysisArchiveStatusesRecord, WorkspacesRecord> MISC_ANALYSIS_ARCHIVE_STATUSES__MISC_ANALYSIS_ARCHIVE_STATUSES_WORKSPACE_FKEY = Internal.createForeignKey(MiscAnalysisArchiveStatuses.MISC_ANALYSIS_ARCHIVE_STATUSES, DSL.name("misc_analysis_archive_statuses_workspace_fkey"), new TableField[] { MiscAnalysisArchiveStatuses.MISC_ANALYSIS_ARCHIVE_STATUSES.WORKSPACE_ID }, WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    // misc_analysis_docs links misc_analysis to nextgen_document through this key and the next
    // one. A row needs both parents to exist.
    public static final ForeignKey<MiscAnalysisDocsRecord, MiscAnalysisRecord> MISC_ANALYSIS_DOCS__MISC_ANALYSIS_DOCS_ANALYSIS_FK = Internal.createForeignKey(MiscAnalysisDocs.MISC_ANALYSIS_DOCS, DSL.name("misc_analysis_docs_analysis_fk"), new TableField[] { MiscAnalysisDocs.MISC_ANALYSIS_DOCS.MISC_ANALYSIS_ID }, MISC_ANALYSIS_PKEY, new TableField[] { MiscAnalysis.MISC_ANALYSIS.ID }, true);
    public static final ForeignKey<MiscAnalysisDocsRecord, NextgenDocumentRecord> MISC_ANALYSIS_DOCS__MISC_ANALYSIS_DOCS_DOC_FK = Internal.createForeignKey(MiscAnalysisDocs.MISC_ANALYSIS_DOCS, DSL.name("misc_analysis_docs_doc_fk"), new TableField[] { MiscAnalysisDocs.MISC_ANALYSIS_DOCS.NEXTGEN_DOCUMENT_ID }, NEXTGEN_DOCUMENT_PKEY, new TableField[] { NextgenDocument.NEXTGEN_DOCUMENT.ID }, true);
    // misc_analysis_owners has two keys into workspace_users, ASSIGNED_BY here and
    // WORKSPACE_USER_ID below. A key-based join between these two tables is ambiguous unless it
    // names the constant it means.
    public static final ForeignKey<MiscAnalysisOwnersRecord, WorkspaceUsersRecord> MISC_ANALYSIS_OWNERS__FK_MISC_OWNERS_ASSIGNED_BY = Internal.createForeignKey(MiscAnalysisOwners.MISC_ANALYSIS_OWNERS, DSL.name("fk_misc_owners_assigned_by"), new TableField[] { MiscAnalysisOwners.MISC_ANALYSIS_OWNERS.ASSIGNED_BY }, WORKSPACE_USERS_ID_PK, new TableField[] { WorkspaceUsers.WORKSPACE_USERS.ID }, true);
    public static final ForeignKey<MiscAnalysisOwnersRecord, MiscAnalysisRecord> MISC_ANALYSIS_OWNERS__FK_MISC_OWNERS_MISC_ANALYSIS = Internal.createForeignKey(MiscAnalysisOwners.MISC_ANALYSIS_OWNERS, DSL.name("fk_misc_owners_misc_analysis"), new TableField[] { MiscAnalysisOwners.MISC_ANALYSIS_OWNERS.MISC_ANALYSIS_ID }, MISC_ANALYSIS_PKEY, new TableField[] { MiscAnalysis.MISC_ANALYSIS.ID }, true);
    // This key is the owning user. The same parent table is also reached through ASSIGNED_BY
    // above, so pick the constant that matches the column being followed.
    public static final ForeignKey<MiscAnalysisOwnersRecord, WorkspaceUsersRecord> MISC_ANALYSIS_OWNERS__FK_MISC_OWNERS_USER = Internal.createForeignKey(MiscAnalysisOwners.MISC_ANALYSIS_OWNERS, DSL.name("fk_misc_owners_user"), new TableField[] { MiscAnalysisOwners.MISC_ANALYSIS_OWNERS.WORKSPACE_USER_ID }, WORKSPACE_USERS_ID_PK, new TableField[] { WorkspaceUsers.WORKSPACE_USERS.ID }, true);
    // misc_analysis_shredding links misc_analysis to shredding_report through this key and the
    // next one.
    public static final ForeignKey<MiscAnalysisShreddingRecord, MiscAnalysisRecord> MISC_ANALYSIS_SHREDDING__MISC_ANALYSIS_SHREDDING_ANALYSIS_FK = Internal.createForeignKey(MiscAnalysisShredding.MISC_ANALYSIS_SHREDDING, DSL.name("misc_analysis_shredding_analysis_fk"), new TableField[] { MiscAnalysisShredding.MISC_ANALYSIS_SHREDDING.MISC_ANALYSIS_ID }, MISC_ANALYSIS_PKEY, new TableField[] { MiscAnalysis.MISC_ANALYSIS.ID }, true);
    public static final ForeignKey<MiscAnalysisShreddingRecord, ShreddingReportRecord> MISC_ANALYSIS_SHREDDING__MISC_ANALYSIS_SHREDDING_REPORT_FK = Internal.createForeignKey(MiscAnalysisShredding.MISC_ANALYSIS_SHREDDING, DSL.name("misc_analysis_shredding_report_fk"), new TableField[] { MiscAnalysisShredding.MISC_ANALYSIS_SHREDDING.SHREDDING_REPORT_ID }, SHREDDING_REPORT_PKEY, new TableField[] { ShreddingReport.SHREDDING_REPORT.ID }, true);
    // The constraint name says cells while the table is nextgen_document_cell. The Java name keeps
    // the constraint's wording, so search by constraint name when matching this key to the schema.
    public static final ForeignKey<NextgenDocumentCellRecord, NextgenDocumentRecord> NEXTGEN_DOCUMENT_CELL__NEXTGEN_CELLS_DOCUMENT_ID_FKEY = Internal.createForeignKey(NextgenDocumentCell.NEXTGEN_DOCUMENT_CELL, DSL.name("nextgen_cells_document_id_fkey"), new TableField[] { NextgenDocumentCell.NEXTGEN_DOCUMENT_CELL.NEXTGEN_DOCUMENT_ID }, NEXTGEN_DOCUMENT_PKEY, new TableField[] { NextgenDocument.NEXTGEN_DOCUMENT.ID }, true);
    // Editing presence, image and version rows use a DOC_ID column instead of NEXTGEN_DOCUMENT_ID.
    // Each still points at NEXTGEN_DOCUMENT.ID through NEXTGEN_DOCUMENT_PKEY.
    public static final ForeignKey<NextgenDocumentEditingPresenceRecord, NextgenDocumentRecord> NEXTGEN_DOCUMENT_EDITING_PRESENCE__NEXTGEN_DOCUMENT_EDITING_PRESENCE_DOC_FKEY = Internal.createForeignKey(NextgenDocumentEditingPresence.NEXTGEN_DOCUMENT_EDITING_PRESENCE, DSL.name("nextgen_document_editing_presence_doc_fkey"), new TableField[] { NextgenDocumentEditingPresence.NEXTGEN_DOCUMENT_EDITING_PRESENCE.DOC_ID }, NEXTGEN_DOCUMENT_PKEY, new TableField[] { NextgenDocument.NEXTGEN_DOCUMENT.ID }, true);
    public static final ForeignKey<NextgenDocumentImageRecord, NextgenDocumentRecord> NEXTGEN_DOCUMENT_IMAGE__NEXTGEN_DOCUMENT_IMAGE_DOC_ID_FKEY = Internal.createForeignKey(NextgenDocumentImage.NEXTGEN_DOCUMENT_IMAGE, DSL.name("nextgen_document_image_doc_id_fkey"), new TableField[] { NextgenDocumentImage.NEXTGEN_DOCUMENT_IMAGE.DOC_ID }, NEXTGEN_DOCUMENT_PKEY, new TableField[] { NextgenDocument.NEXTGEN_DOCUMENT.ID }, true);
    public static final ForeignKey<NextgenDocumentParagraphRecord, NextgenDocumentRecord> NEXTGEN_DOCUMENT_PARAGRAPH__NEXTGEN_PARAGRAPH_DOCUMENT_ID_FKEY = Internal.createForeignKey(NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH, DSL.name("nextgen_paragraph_document_id_fkey"), new TableField[] { NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH.NEXTGEN_DOCUMENT_ID }, NEXTGEN_DOCUMENT_PKEY, new TableField[] { NextgenDocument.NEXTGEN_DOCUMENT.ID }, true);
    // nextgen_document_types links nextgen_document to document_type through this key and the next
    // one. The constraint names document_type_id_fkey and nextgen_document_id_fkey carry no table
    // prefix.
    public static final ForeignKey<NextgenDocumentTypesRecord, DocumentTypeRecord> NEXTGEN_DOCUMENT_TYPES__DOCUMENT_TYPE_ID_FKEY = Internal.createForeignKey(NextgenDocumentTypes.NEXTGEN_DOCUMENT_TYPES, DSL.name("document_type_id_fkey"), new TableField[] { NextgenDocumentTypes.NEXTGEN_DOCUMENT_TYPES.DOCUMENT_TYPE_ID }, DOCUMENT_TYPE_PKEY, new TableField[] { DocumentType.DOCUMENT_TYPE.ID }, true);
    public static final ForeignKey<NextgenDocumentTypesRecord, NextgenDocumentRecord> NEXTGEN_DOCUMENT_TYPES__NEXTGEN_DOCUMENT_ID_FKEY = Internal.createForeignKey(NextgenDocumentTypes.NEXTGEN_DOCUMENT_TYPES, DSL.name("nextgen_document_id_fkey"), new TableField[] { NextgenDocumentTypes.NEXTGEN_DOCUMENT_TYPES.NEXTGEN_DOCUMENT_ID }, NEXTGEN_DOCUMENT_PKEY, new TableField[] { NextgenDocument.NEXTGEN_DOCUMENT.ID }, true);
    public static final ForeignKey<NextgenDocumentVersionRecord, NextgenDocumentRecord> NEXTGEN_DOCUMENT_VERSION__FK_NEXTGEN_DOCUMENT_VERSION_DOC_ID = Internal.createForeignKey(NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION, DSL.name("fk_nextgen_document_version_doc_id"), new TableField[] { NextgenDocumentVersion.NEXTGEN_DOCUMENT_VERSION.DOC_ID }, NEXTGEN_DOCUMENT_PKEY, new TableField[] { NextgenDocument.NEXTGEN_DOCUMENT.ID }, true);
    // notification has two keys into workspace_users, one for the actor and one for the recipient.
    // Joins between the two tables must name one of these constants explicitly.
    public static final ForeignKey<NotificationRecord, WorkspaceUsersRecord> NOTIFICATION__NOTIFICATION_ACTOR_FKEY = Internal.createForeignKey(Notification.NOTIFICATION, DSL.name("notification_actor_fkey"), new TableField[] { Notification.NOTIFICATION.ACTOR_USER_ID }, WORKSPACE_USERS_ID_PK, new TableField[] { WorkspaceUsers.WORKSPACE_USERS.ID }, true);
    public static final ForeignKey<NotificationRecord, WorkspaceUsersRecord> NOTIFICATION__NOTIFICATION_RECIPIENT_FKEY = Internal.createForeignKey(Notification.NOTIFICATION, DSL.name("notification_recipient_fkey"), new TableField[] { Notification.NOTIFICATION.RECIPIENT_USER_ID }, WORKSPACE_USERS_ID_PK, new TableField[] { WorkspaceUsers.WORKSPACE_USERS.ID }, true);
    public static final ForeignKey<NotificationRecord, WorkspacesRecord> NOTIFICATION__NOTIFICATION_WORKSPACE_FKEY = Internal.createForeignKey(Notification.NOTIFICATION, DSL.name("notification_workspace_fkey"), new TableField[] { Notification.NOTIFICATION.WORKSPACE_ID }, WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    // UPDATED_BY points at WORKSPACE_USERS.ID, while the settings row's workspace is tied through
    // the next key to WORKSPACES.ID.
    public static final ForeignKey<NotificationSettingsRecord, WorkspaceUsersRecord> NOTIFICATION_SETTINGS__NOTIFICATION_SETTINGS_UPDATED_BY_FKEY = Internal.createForeignKey(NotificationSettings.NOTIFICATION_SETTINGS, DSL.name("notification_settings_updated_by_fkey"), new TableField[] { NotificationSettings.NOTIFICATION_SETTINGS.UPDATED_BY }, WORKSPACE_USERS_ID_PK, new TableField[] { WorkspaceUsers.WORKSPACE_USERS.ID }, true);
    public static final ForeignKey<NotificationSettingsRecord, WorkspacesRecord> NOTIFICATION_SETTINGS__NOTIFICATION_SETTINGS_WORKSPACE_FKEY = Internal.createForeignKey(NotificationSettings.NOTIFICATION_SETTINGS, DSL.name("notification_settings_workspace_fkey"), new TableField[] { NotificationSettings.NOTIFICATION_SETTINGS.WORKSPACE_ID }, WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    // Both OAuth2 authorization tables point at the registered client's ID through
    // OAUTH2_REGISTERED_CLIENT_PKEY. The referenced field array must stay in step with that key.
    public static final ForeignKey<Oauth2AuthorizationRecord, Oauth2RegisteredClientRecord> OAUTH2_AUTHORIZATION__FK_OAUTH2_AUTHORIZATION_CLIENT = Internal.createForeignKey(Oauth2Authorization.OAUTH2_AUTHORIZATION, DSL.name("fk_oauth2_authorization_client"), new TableField[] { Oauth2Authorization.OAUTH2_AUTHORIZATION.REGISTERED_CLIENT_ID }, OAUTH2_REGISTERED_CLIENT_PKEY, new TableField[] { Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT.ID }, true);
    public static final ForeignKey<Oauth2AuthorizationConsentRecord, Oauth2RegisteredClientRecord> OAUTH2_AUTHORIZATION_CONSENT__FK_OAUTH2_AUTHORIZATION_CONSENT_CLIENT = Internal.createForeignKey(Oauth2AuthorizationConsent.OAUTH2_AUTHORIZATION_CONSENT, DSL.name("fk_oauth2_authorization_consent_client"), new TableField[] { Oauth2AuthorizationConsent.OAUTH2_AUTHORIZATION_CONSENT.REGISTERED_CLIENT_ID }, OAUTH2_REGISTERED_CLIENT_PKEY, new TableField[] { Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT.ID }, true);
    // opportunity rows reference their archive status by ID through
    // OPPORTUNITY_ARCHIVE_STATUSES_PKEY. The single-column field arrays on both sides must keep
    // the same length and order.
    public static final ForeignKey<OpportunityRecord, OpportunityArchiveStatusesRecord> OPPORTUNITY__OPPORTUNITY_ARCHIVE_STATUS_ID_FKEY = Internal.createForeignKey(Opportunity.OPPORTUNITY, DSL.name("opportunity_archive_status_id_fkey"), new TableField[] { Opportunity.OPPORTUNITY.ARCHIVE_STATUS_ID }, OPPORTUNITY_ARCHIVE_STATUSES_PKEY, new TableField[] { OpportunityArchiveStatuses.OPPORTUNITY_ARCHIVE_STATUSES.ID }, true);
}
