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
import com.calvitra.documentstore.db.tables.Documents;
import com.calvitra.documentstore.db.tables.NextgenDocument;
import com.calvitra.documentstore.db.tables.ProposalOutlineItem;
import com.calvitra.documentstore.db.tables.RagDocument;
import com.calvitra.documentstore.db.tables.ShreddingReport;
import com.calvitra.documentstore.db.tables.Users;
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
import com.calvitra.documentstore.db.tables.records.DocumentsRecord;
import com.calvitra.documentstore.db.tables.records.NextgenDocumentRecord;
import com.calvitra.documentstore.db.tables.records.ProposalOutlineItemRecord;
import com.calvitra.documentstore.db.tables.records.RagDocumentRecord;
import com.calvitra.documentstore.db.tables.records.ShreddingReportRecord;
import com.calvitra.documentstore.db.tables.records.UsersRecord;
import com.calvitra.documentstore.db.tables.records.WorkspacePropsRecord;
import com.calvitra.documentstore.db.tables.records.WorkspaceUsersRecord;
import com.calvitra.documentstore.db.tables.records.WorkspacesRecord;

import org.jooq.ForeignKey;
import org.jooq.TableField;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.Internal;

/**
 * Key constants that tie the document store tables together: primary keys,
 * unique keys and foreign keys for the workspace, collection, comment and
 * document tables.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class Keys {

    // -------------------------------------------------------------------------
    // UNIQUE and PRIMARY KEY definitions
    // -------------------------------------------------------------------------

    public static final UniqueKey<AcronymReportRecord> ACRONYM_REPORT_PKEY = Internal.createUniqueKey(AcronymReport.ACRONYM_REPORT, DSL.name("acronym_report_pkey"), new TableField[] { AcronymReport.ACRONYM_REPORT.ID }, true);
    // The final true marks the key as enforced. The name passed to DSL.name must match the
    // constraint name in the database.
    public static final UniqueKey<AmendmentReportRecord> AMENDMENT_REPORT_PKEY = Internal.createUniqueKey(AmendmentReport.AMENDMENT_REPORT, DSL.name("amendment_report_pkey"), new TableField[] { AmendmentReport.AMENDMENT_REPORT.ID }, true);
    // This key is the target of three foreign keys: the category link, collection documents and
    // collection share.
    public static final UniqueKey<CollectionRecord> COLLECTION_PKEY = Internal.createUniqueKey(Collection.COLLECTION, DSL.name("collection_pkey"), new TableField[] { Collection.COLLECTION.ID }, true);
    public static final UniqueKey<CollectionCategoriesRecord> COLLECTION_CATEGORIES_PKEY = Internal.createUniqueKey(CollectionCategories.COLLECTION_CATEGORIES, DSL.name("collection_categories_pkey"), new TableField[] { CollectionCategories.COLLECTION_CATEGORIES.ID }, true);
    // Both the comment parent link and comment mentions refer to this key.
    public static final UniqueKey<CommentRecord> COMMENT_PKEY = Internal.createUniqueKey(Comment.COMMENT, DSL.name("comment_pkey"), new TableField[] { Comment.COMMENT.ID }, true);
    // A comment refers to its target through COMMENT.TARGET_ID.
    public static final UniqueKey<CommentTargetRecord> COMMENT_TARGET_PKEY = Internal.createUniqueKey(CommentTarget.COMMENT_TARGET, DSL.name("comment_target_pkey"), new TableField[] { CommentTarget.COMMENT_TARGET.ID }, true);
    // This constraint is named with the suffix "_pk" rather than "_pkey". Cells rows refer to it
    // through CELLS.DOC_ID.
    public static final UniqueKey<DocumentsRecord> DOCUMENTS_PK = Internal.createUniqueKey(Documents.DOCUMENTS, DSL.name("documents_pk"), new TableField[] { Documents.DOCUMENTS.ID }, true);
    public static final UniqueKey<NextgenDocumentRecord> NEXTGEN_DOCUMENT_PKEY = Internal.createUniqueKey(NextgenDocument.NEXTGEN_DOCUMENT, DSL.name("nextgen_document_pkey"), new TableField[] { NextgenDocument.NEXTGEN_DOCUMENT.ID }, true);
    public static final UniqueKey<RagDocumentRecord> RAG_DOCUMENT_PKEY = Internal.createUniqueKey(RagDocument.RAG_DOCUMENT, DSL.name("rag_document_pkey"), new TableField[] { RagDocument.RAG_DOCUMENT.ID }, true);
    public static final UniqueKey<ShreddingReportRecord> SHREDDING_REPORT_PKEY = Internal.createUniqueKey(ShreddingReport.SHREDDING_REPORT, DSL.name("shredding_report_pkey"), new TableField[] { ShreddingReport.SHREDDING_REPORT.ID }, true);
    // The users table is keyed by USER_NAME, not by a numeric id. So the token foreign keys point
    // at users by name, and a user name value is stored in every row that refers to it.
    public static final UniqueKey<UsersRecord> USERS_PKEY = Internal.createUniqueKey(Users.USERS, DSL.name("users_pkey"), new TableField[] { Users.USERS.USER_NAME }, true);
    // This is a composite key, so a property name can appear once per workspace. For example,
    // workspace 7 and workspace 8 may each hold a row named "x", but workspace 7 cannot hold two.
    public static final UniqueKey<WorkspacePropsRecord> WORKSPACE_PROPS_PKEY = Internal.createUniqueKey(WorkspaceProps.WORKSPACE_PROPS, DSL.name("workspace_props_pkey"), new TableField[] { WorkspaceProps.WORKSPACE_PROPS.WORKSPACE_ID, WorkspaceProps.WORKSPACE_PROPS.PROP_NAME }, true);
    // This key lets a user name appear at most once in each workspace. The same name may still
    // appear in other workspaces.
    public static final UniqueKey<WorkspaceUsersRecord> WORKSPACE_USER_UNIQUE = Internal.createUniqueKey(WorkspaceUsers.WORKSPACE_USERS, DSL.name("workspace_user_unique"), new TableField[] { WorkspaceUsers.WORKSPACE_USERS.WORKSPACE_ID, WorkspaceUsers.WORKSPACE_USERS.USER_NAME }, true);
    // This is the surrogate id for a membership row. Collection ownership and both collection
    // share keys refer to it.
    public static final UniqueKey<WorkspaceUsersRecord> WORKSPACE_USERS_ID_PK = Internal.createUniqueKey(WorkspaceUsers.WORKSPACE_USERS, DSL.name("workspace_users_id_pk"), new TableField[] { WorkspaceUsers.WORKSPACE_USERS.ID }, true);
    // This primary key and WORKSPACE_ID_UNIQUE below both cover only WORKSPACES.ID. Every foreign
    // key to workspaces in this class uses this primary key.
    public static final UniqueKey<WorkspacesRecord> WORKSPACE_ID_PK = Internal.createUniqueKey(Workspaces.WORKSPACES, DSL.name("workspace_id_pk"), new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final UniqueKey<WorkspacesRecord> WORKSPACE_ID_UNIQUE = Internal.createUniqueKey(Workspaces.WORKSPACES, DSL.name("workspace_id_unique"), new TableField[] { Workspaces.WORKSPACES.ID }, true);

    // -------------------------------------------------------------------------
    // FOREIGN KEY definitions
    // -------------------------------------------------------------------------

    public static final ForeignKey<AcronymIgnoreRecord, WorkspacesRecord> ACRONYM_IGNORE__WORKSPACE_ACRONYM_FKID = Internal.createForeignKey(AcronymIgnore.ACRONYM_IGNORE, DSL.name("workspace_acronym_fkid"), new TableField[] { AcronymIgnore.ACRONYM_IGNORE.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    // Java runs static initializers in textual order, so each foreign key constant below reads a
    // key constant that must already be assigned. A key constant declared after the foreign key
    // that uses it would be passed in as null.
    public static final ForeignKey<AcronymReportRecord, NextgenDocumentRecord> ACRONYM_REPORT__ACRONYM_REPORT_NEXTGEN_DOCUMENT_ID_FKEY = Internal.createForeignKey(AcronymReport.ACRONYM_REPORT, DSL.name("acronym_report_nextgen_document_id_fkey"), new TableField[] { AcronymReport.ACRONYM_REPORT.NEXTGEN_DOCUMENT_ID }, Keys.NEXTGEN_DOCUMENT_PKEY, new TableField[] { NextgenDocument.NEXTGEN_DOCUMENT.ID }, true);
    public static final ForeignKey<ActivityLogRecord, WorkspacesRecord> ACTIVITY_LOG__ACTIVITY_LOG_WORKSPACE_FK = Internal.createForeignKey(ActivityLog.ACTIVITY_LOG, DSL.name("activity_log_workspace_fk"), new TableField[] { ActivityLog.ACTIVITY_LOG.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<AddinRefreshTokenRecord, UsersRecord> ADDIN_REFRESH_TOKEN__ADDIN_REFRESH_TOKEN_USER_NAME_FKEY = Internal.createForeignKey(AddinRefreshToken.ADDIN_REFRESH_TOKEN, DSL.name("addin_refresh_token_user_name_fkey"), new TableField[] { AddinRefreshToken.ADDIN_REFRESH_TOKEN.USER_NAME }, Keys.USERS_PKEY, new TableField[] { Users.USERS.USER_NAME }, true);
    // This forms a chain: a SharePoint token row needs its refresh token row, and each of the two
    // also needs a users row.
    public static final ForeignKey<AddinSharepointTokenRecord, AddinRefreshTokenRecord> ADDIN_SHAREPOINT_TOKEN__ADDIN_SHAREPOINT_TOKEN_ADDIN_REFRESH_TOKEN_ID_FKEY = Internal.createForeignKey(AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN, DSL.name("addin_sharepoint_token_addin_refresh_token_id_fkey"), new TableField[] { AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN.ADDIN_REFRESH_TOKEN_ID }, Keys.ADDIN_REFRESH_TOKEN_PKEY, new TableField[] { AddinRefreshToken.ADDIN_REFRESH_TOKEN.ID }, true);
    public static final ForeignKey<AddinSharepointTokenRecord, UsersRecord> ADDIN_SHAREPOINT_TOKEN__ADDIN_SHAREPOINT_TOKEN_USER_NAME_FKEY = Internal.createForeignKey(AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN, DSL.name("addin_sharepoint_token_user_name_fkey"), new TableField[] { AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN.USER_NAME }, Keys.USERS_PKEY, new TableField[] { Users.USERS.USER_NAME }, true);
    public static final ForeignKey<AuthenticationTypeRecord, WorkspacesRecord> AUTHENTICATION_TYPE__FK_WORKSPACE_ID = Internal.createForeignKey(AuthenticationType.AUTHENTICATION_TYPE, DSL.name("fk_workspace_id"), new TableField[] { AuthenticationType.AUTHENTICATION_TYPE.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    public static final ForeignKey<CellsRecord, DocumentsRecord> CELLS__CELLS_DOC_ID_FKEY = Internal.createForeignKey(Cells.CELLS, DSL.name("cells_doc_id_fkey"), new TableField[] { Cells.CELLS.DOC_ID }, Keys.DOCUMENTS_PK, new TableField[] { Documents.DOCUMENTS.ID }, true);
    public static final ForeignKey<CloudLicensesRecord, WorkspacesRecord> CLOUD_LICENSES__WORKSPACES_FK = Internal.createForeignKey(CloudLicenses.CLOUD_LICENSES, DSL.name("workspaces_fk"), new TableField[] { CloudLicenses.CLOUD_LICENSES.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    // A collection's owner is a workspace membership row, not a user. The same user name in two
    // workspaces gives two different WORKSPACE_USER_ID values.
    public static final ForeignKey<CollectionRecord, WorkspaceUsersRecord> COLLECTION__COLLECTION_OWNER_USER_FK = Internal.createForeignKey(Collection.COLLECTION, DSL.name("collection_owner_user_fk"), new TableField[] { Collection.COLLECTION.WORKSPACE_USER_ID }, Keys.WORKSPACE_USERS_ID_PK, new TableField[] { WorkspaceUsers.WORKSPACE_USERS.ID }, true);
    public static final ForeignKey<CollectionCategoriesRecord, WorkspacesRecord> COLLECTION_CATEGORIES__COLLECTION_CATEGORIES_WORKSPACE_FKEY = Internal.createForeignKey(CollectionCategories.COLLECTION_CATEGORIES, DSL.name("collection_categories_workspace_fkey"), new TableField[] { CollectionCategories.COLLECTION_CATEGORIES.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    // The collection categories collection table links categories to collections. Each link row
    // needs both a category and a collection to exist.
    public static final ForeignKey<CollectionCategoriesCollectionRecord, CollectionCategoriesRecord> COLLECTION_CATEGORIES_COLLECTION__COLLECTION_CATEGORIES_ID_COLLECTION_CATEGORIES_FKEY = Internal.createForeignKey(CollectionCategoriesCollection.COLLECTION_CATEGORIES_COLLECTION, DSL.name("collection_categories_id_collection_categories_fkey"), new TableField[] { CollectionCategoriesCollection.COLLECTION_CATEGORIES_COLLECTION.COLLECTION_CATEGORIES_ID }, Keys.COLLECTION_CATEGORIES_PKEY, new TableField[] { CollectionCategories.COLLECTION_CATEGORIES.ID }, true);
    public static final ForeignKey<CollectionCategoriesCollectionRecord, CollectionRecord> COLLECTION_CATEGORIES_COLLECTION__COLLECTION_ID_COLLECTION_FKEY = Internal.createForeignKey(CollectionCategoriesCollection.COLLECTION_CATEGORIES_COLLECTION, DSL.name("collection_id_collection_fkey"), new TableField[] { CollectionCategoriesCollection.COLLECTION_CATEGORIES_COLLECTION.COLLECTION_ID }, Keys.COLLECTION_PKEY, new TableField[] { Collection.COLLECTION.ID }, true);
    public static final ForeignKey<CollectionDocumentsRecord, CollectionRecord> COLLECTION_DOCUMENTS__FK_COLLECTION_DOCUMENTS_COLLECTION = Internal.createForeignKey(CollectionDocuments.COLLECTION_DOCUMENTS, DSL.name("fk_collection_documents_collection"), new TableField[] { CollectionDocuments.COLLECTION_DOCUMENTS.COLLECTION_ID }, Keys.COLLECTION_PKEY, new TableField[] { Collection.COLLECTION.ID }, true);
    // Collection documents point at rag_document rows, not at the documents table that cells uses.
    public static final ForeignKey<CollectionDocumentsRecord, RagDocumentRecord> COLLECTION_DOCUMENTS__FK_COLLECTION_DOCUMENTS_DOCUMENT = Internal.createForeignKey(CollectionDocuments.COLLECTION_DOCUMENTS, DSL.name("fk_collection_documents_document"), new TableField[] { CollectionDocuments.COLLECTION_DOCUMENTS.RAG_DOCUMENT_ID }, Keys.RAG_DOCUMENT_PKEY, new TableField[] { RagDocument.RAG_DOCUMENT.ID }, true);
    public static final ForeignKey<CollectionShareRecord, CollectionRecord> COLLECTION_SHARE__COLLECTION_SHARE_COLLECTION_ID_FKEY = Internal.createForeignKey(CollectionShare.COLLECTION_SHARE, DSL.name("collection_share_collection_id_fkey"), new TableField[] { CollectionShare.COLLECTION_SHARE.COLLECTION_ID }, Keys.COLLECTION_PKEY, new TableField[] { Collection.COLLECTION.ID }, true);
    public static final ForeignKey<CollectionShareRecord, WorkspaceUsersRecord> COLLECTION_SHARE__COLLECTION_SHARE_SHARED_BY_WORKSPACE_USER_ID_FKEY = Internal.createForeignKey(CollectionShare.COLLECTION_SHARE, DSL.name("collection_share_shared_by_workspace_user_id_fkey"), new TableField[] { CollectionShare.COLLECTION_SHARE.SHARED_BY_WORKSPACE_USER_ID }, Keys.WORKSPACE_USERS_ID_PK, new TableField[] { WorkspaceUsers.WORKSPACE_USERS.ID }, true);
    // The collection share table has two foreign keys into workspace users, one for the sharer and
    // one for the recipient. A join between these two tables must name the key it follows, because
    // the table pair alone matches both.
    public static final ForeignKey<CollectionShareRecord, WorkspaceUsersRecord> COLLECTION_SHARE__COLLECTION_SHARE_SHARED_WITH_WORKSPACE_USER_ID_FKEY = Internal.createForeignKey(CollectionShare.COLLECTION_SHARE, DSL.name("collection_share_shared_with_workspace_user_id_fkey"), new TableField[] { CollectionShare.COLLECTION_SHARE.SHARED_WITH_WORKSPACE_USER_ID }, Keys.WORKSPACE_USERS_ID_PK, new TableField[] { WorkspaceUsers.WORKSPACE_USERS.ID }, true);
    // This foreign key points back into the comment table, so PARENT_ID must hold the ID of an
    // existing comment row. That row's own PARENT_ID can point further up the same table.
    public static final ForeignKey<CommentRecord, CommentRecord> COMMENT__COMMENT_PARENT_FK = Internal.createForeignKey(Comment.COMMENT, DSL.name("comment_parent_fk"), new TableField[] { Comment.COMMENT.PARENT_ID }, Keys.COMMENT_PKEY, new TableField[] { Comment.COMMENT.ID }, true);
    public static final ForeignKey<CommentRecord, CommentTargetRecord> COMMENT__COMMENT_TARGET_ID_FK = Internal.createForeignKey(Comment.COMMENT, DSL.name("comment_target_id_fk"), new TableField[] { Comment.COMMENT.TARGET_ID }, Keys.COMMENT_TARGET_PKEY, new TableField[] { CommentTarget.COMMENT_TARGET.ID }, true);
    public static final ForeignKey<CommentMentionRecord, CommentRecord> COMMENT_MENTION__COMMENT_MENTION_COMMENT_FK = Internal.createForeignKey(CommentMention.COMMENT_MENTION, DSL.name("comment_mention_comment_fk"), new TableField[] { CommentMention.COMMENT_MENTION.COMMENT_ID }, Keys.COMMENT_PKEY, new TableField[] { Comment.COMMENT.ID }, true);
    // The comment target table has a separate nullable-by-design column for each kind of thing a
    // comment can attach to. This is the acronym report column; the outline, amendment and
    // shredding columns follow.
    public static final ForeignKey<CommentTargetRecord, AcronymReportRecord> COMMENT_TARGET__COMMENT_TARGET_ACRONYM_FK = Internal.createForeignKey(CommentTarget.COMMENT_TARGET, DSL.name("comment_target_acronym_fk"), new TableField[] { CommentTarget.COMMENT_TARGET.ACRONYM_REPORT_ID }, Keys.ACRONYM_REPORT_PKEY, new TableField[] { AcronymReport.ACRONYM_REPORT.ID }, true);
    public static final ForeignKey<CommentTargetRecord, AmendmentReportRecord> COMMENT_TARGET__COMMENT_TARGET_AMENDMENT_FK = Internal.createForeignKey(CommentTarget.COMMENT_TARGET, DSL.name("comment_target_amendment_fk"), new TableField[] { CommentTarget.COMMENT_TARGET.AMENDMENT_REPORT_ID }, Keys.AMENDMENT_REPORT_PKEY, new TableField[] { AmendmentReport.AMENDMENT_REPORT.ID }, true);
    public static final ForeignKey<CommentTargetRecord, ProposalOutlineItemRecord> COMMENT_TARGET__COMMENT_TARGET_OUTLINE_FK = Internal.createForeignKey(CommentTarget.COMMENT_TARGET, DSL.name("comment_target_outline_fk"), new TableField[] { CommentTarget.COMMENT_TARGET.PROPOSAL_OUTLINE_ITEM_ID }, Keys.PROPOSAL_OUTLINE_ITEM_PKEY, new TableField[] { ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM.ID }, true);
    public static final ForeignKey<CommentTargetRecord, ShreddingReportRecord> COMMENT_TARGET__COMMENT_TARGET_SHREDDING_FK = Internal.createForeignKey(CommentTarget.COMMENT_TARGET, DSL.name("comment_target_shredding_fk"), new TableField[] { CommentTarget.COMMENT_TARGET.SHREDDING_REPORT_ID }, Keys.SHREDDING_REPORT_PKEY, new TableField[] { ShreddingReport.SHREDDING_REPORT.ID }, true);
    // A comment target is also tied directly to a workspace, alongside whichever report or outline
    // item it references.
    public static final ForeignKey<CommentTargetRecord, WorkspacesRecord> COMMENT_TARGET__COMMENT_TARGET_WORKSPACE_FK = Internal.createForeignKey(CommentTarget.COMMENT_TARGET, DSL.name("comment_target_workspace_fk"), new TableField[] { CommentTarget.COMMENT_TARGET.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
}
