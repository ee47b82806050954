package com.calvitra.documentstore.db;
import com.calvitra.documentstore.db.tables.AmendmentReport;
import com.calvitra.documentstore.db.tables.Customer;
import com.calvitra.documentstore.db.tables.KanbanColumns;
import com.calvitra.documentstore.db.tables.NextgenDocument;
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
import com.calvitra.documentstore.db.tables.OpportunitySearchEbuy;
import com.calvitra.documentstore.db.tables.OpportunitySearchSamGov;
import com.calvitra.documentstore.db.tables.WorkspaceUsers;
import com.calvitra.documentstore.db.tables.Workspaces;
import com.calvitra.documentstore.db.tables.records.AmendmentReportRecord;
import com.calvitra.documentstore.db.tables.records.CustomerRecord;
import com.calvitra.documentstore.db.tables.records.KanbanColumnsRecord;
import com.calvitra.documentstore.db.tables.records.NextgenDocumentRecord;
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
import com.calvitra.documentstore.db.tables.records.OpportunitySearchEbuyRecord;
import com.calvitra.documentstore.db.tables.records.OpportunitySearchSamGovRecord;
import com.calvitra.documentstore.db.tables.records.WorkspaceUsersRecord;
import com.calvitra.documentstore.db.tables.records.WorkspacesRecord;

import org.jooq.ForeignKey;
import org.jooq.TableField;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.Internal;

/**
 * A class modelling foreign key relationships and constraints of tables.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class Keys {

    // -------------------------------------------------------------------------
    // UNIQUE and PRIMARY KEY definitions
    // -------------------------------------------------------------------------

    public static final UniqueKey<AmendmentReportRecord> AMENDMENT_REPORT_PKEY = Internal.createUniqueKey(AmendmentReport.AMENDMENT_REPORT, DSL.name("amendment_report_pkey"), new TableField[] { AmendmentReport.AMENDMENT_REPORT.ID }, true);
    // The trailing true marks the key as enforced. This primary key is the parent for the customer
    // foreign key on manual opportunity details.
    public static final UniqueKey<CustomerRecord> CUSTOMER_PKEY = Internal.createUniqueKey(Customer.CUSTOMER, DSL.name("customer_pkey"), new TableField[] { Customer.CUSTOMER.ID }, true);
    // Opportunity kanban positions point at this key through COLUMN_ID.
    public static final UniqueKey<KanbanColumnsRecord> KANBAN_COLUMNS_PKEY = Internal.createUniqueKey(KanbanColumns.KANBAN_COLUMNS, DSL.name("kanban_columns_pkey"), new TableField[] { KanbanColumns.KANBAN_COLUMNS.ID }, true);
    // Opportunity docs point at this key through NEXTGEN_DOCUMENT_ID.
    public static final UniqueKey<NextgenDocumentRecord> NEXTGEN_DOCUMENT_PKEY = Internal.createUniqueKey(NextgenDocument.NEXTGEN_DOCUMENT, DSL.name("nextgen_document_pkey"), new TableField[] { NextgenDocument.NEXTGEN_DOCUMENT.ID }, true);
    // This key sits on the opportunity table even though its name says nextgen_entity. DSL.name
    // quotes the string exactly as given, so it must match the constraint name in the database.
    // Every foreign key that points at opportunity passes this constant as its target, so renaming
    // the Java field means updating all of those references.
    public static final UniqueKey<OpportunityRecord> NEXTGEN_ENTITY_PKEY = Internal.createUniqueKey(Opportunity.OPPORTUNITY, DSL.name("nextgen_entity_pkey"), new TableField[] { Opportunity.OPPORTUNITY.ID }, true);
    // The constraint name ends in _id_pk rather than _pkey. The owners foreign keys reference it
    // twice, so a rename here affects both.
    public static final UniqueKey<WorkspaceUsersRecord> WORKSPACE_USERS_ID_PK = Internal.createUniqueKey(WorkspaceUsers.WORKSPACE_USERS, DSL.name("workspace_users_id_pk"), new TableField[] { WorkspaceUsers.WORKSPACE_USERS.ID }, true);
    // This is the parent key for the workspace foreign keys from opportunity, archive statuses and
    // both business alignment search tables. Its position above those keys is what keeps them from
    // capturing null.
    public static final UniqueKey<WorkspacesRecord> WORKSPACE_ID_PK = Internal.createUniqueKey(Workspaces.WORKSPACES, DSL.name("workspace_id_pk"), new TableField[] { Workspaces.WORKSPACES.ID }, true);

    // -------------------------------------------------------------------------
    // FOREIGN KEY definitions
    // -------------------------------------------------------------------------

    public static final ForeignKey<OpportunityRecord, WorkspacesRecord> OPPORTUNITY__OPPORTUNITY_WORKSPACE_ID_FKEY = Internal.createForeignKey(Opportunity.OPPORTUNITY, DSL.name("opportunity_workspace_id_fkey"), new TableField[] { Opportunity.OPPORTUNITY.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    // Static fields initialise in the order they appear in the file. A foreign key that reads
    // Keys.SOME_PKEY before that field has run would capture null, so the unique and primary keys
    // above must stay above this section. The referencing and referenced field arrays pair up by
    // position and must have the same length; here each holds one column.
    public static final ForeignKey<OpportunityAmendmentRecord, AmendmentReportRecord> OPPORTUNITY_AMENDMENT__OPPORTUNITY_AMENDMENT_AMENDMENT_REPORT_ID_FKEY = Internal.createForeignKey(OpportunityAmendment.OPPORTUNITY_AMENDMENT, DSL.name("opportunity_amendment_amendment_report_id_fkey"), new TableField[] { OpportunityAmendment.OPPORTUNITY_AMENDMENT.AMENDMENT_REPORT_ID }, Keys.AMENDMENT_REPORT_PKEY, new TableField[] { AmendmentReport.AMENDMENT_REPORT.ID }, true);
    // An amendment row links one opportunity to one amendment report through this key and the one
    // above it.
    public static final ForeignKey<OpportunityAmendmentRecord, OpportunityRecord> OPPORTUNITY_AMENDMENT__OPPORTUNITY_AMENDMENT_OPPORTUNITY_ID_FKEY = Internal.createForeignKey(OpportunityAmendment.OPPORTUNITY_AMENDMENT, DSL.name("opportunity_amendment_opportunity_id_fkey"), new TableField[] { OpportunityAmendment.OPPORTUNITY_AMENDMENT.OPPORTUNITY_ID }, Keys.NEXTGEN_ENTITY_PKEY, new TableField[] { Opportunity.OPPORTUNITY.ID }, true);
    // The Java constant joins the child table name and the constraint name with a double
    // underscore. That keeps constants unique when two tables have constraints with similar names.
    public static final ForeignKey<OpportunityArchiveStatusesRecord, WorkspacesRecord> OPPORTUNITY_ARCHIVE_STATUSES__OPPORTUNITY_ARCHIVE_STATUSES_WORKSPACE_FKEY = Internal.createForeignKey(OpportunityArchiveStatuses.OPPORTUNITY_ARCHIVE_STATUSES, DSL.name("opportunity_archive_statuses_workspace_fkey"), new TableField[] { OpportunityArchiveStatuses.OPPORTUNITY_ARCHIVE_STATUSES.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    // The ebuy, sam gov and uk tender business alignment tables each point at opportunity through
    // their own OPPORTUNITY_ID column.
    public static final ForeignKey<OpportunityBusinessAlignmentEbuyRecord, OpportunityRecord> OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY__OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY_OPPORTUNITY_ID_FKEY = Internal.createForeignKey(OpportunityBusinessAlignmentEbuy.OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY, DSL.name("opportunity_business_alignment_ebuy_opportunity_id_fkey"), new TableField[] { OpportunityBusinessAlignmentEbuy.OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY.OPPORTUNITY_ID }, Keys.NEXTGEN_ENTITY_PKEY, new TableField[] { Opportunity.OPPORTUNITY.ID }, true);
    // The database constraint name leaves out sam_gov even though the table and the Java name
    // include it. Only the quoted string has to match the schema, so keep it as it is.
    public static final ForeignKey<OpportunityBusinessAlignmentSamGovRecord, OpportunityRecord> OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV__OPPORTUNITY_BUSINESS_ALIGNMENT_OPPORTUNITY_ID_FKEY = Internal.createForeignKey(OpportunityBusinessAlignmentSamGov.OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV, DSL.name("opportunity_business_alignment_opportunity_id_fkey"), new TableField[] { OpportunityBusinessAlignmentSamGov.OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.OPPORTUNITY_ID }, Keys.NEXTGEN_ENTITY_PKEY, new TableField[] { Opportunity.OPPORTUNITY.ID }, true);
    public static final ForeignKey<OpportunityBusinessAlignmentUkTenderRecord, OpportunityRecord> OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER__OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER_OPPORTUNITY_ID_FKEY = Internal.createForeignKey(OpportunityBusinessAlignmentUkTender.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER, DSL.name("opportunity_business_alignment_uk_tender_opportunity_id_fkey"), new TableField[] { OpportunityBusinessAlignmentUkTender.OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.OPPORTUNITY_ID }, Keys.NEXTGEN_ENTITY_PKEY, new TableField[] { Opportunity.OPPORTUNITY.ID }, true);
    // The details tables (ebuy, manual, ocds, sam gov) each hang off opportunity through an
    // OPPORTUNITY_ID column.
    public static final ForeignKey<OpportunityDetailsEbuyRecord, OpportunityRecord> OPPORTUNITY_DETAILS_EBUY__OPPORTUNITY_DETAILS_EBUY_OPPORTUNITY_ID_FKEY = Internal.createForeignKey(OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY, DSL.name("opportunity_details_ebuy_opportunity_id_fkey"), new TableField[] { OpportunityDetailsEbuy.OPPORTUNITY_DETAILS_EBUY.OPPORTUNITY_ID }, Keys.NEXTGEN_ENTITY_PKEY, new TableField[] { Opportunity.OPPORTUNITY.ID }, true);
    // Manual opportunity details is the only table here that points at customer. It also holds a
    // second foreign key to opportunity on the next line.
    public static final ForeignKey<OpportunityDetailsManualRecord, CustomerRecord> OPPORTUNITY_DETAILS_MANUAL__OPPORTUNITY_DETAILS_MANUAL_CUSTOMER_FKEY = Internal.createForeignKey(OpportunityDetailsManual.OPPORTUNITY_DETAILS_MANUAL, DSL.name("opportunity_details_manual_customer_fkey"), new TableField[] { OpportunityDetailsManual.OPPORTUNITY_DETAILS_MANUAL.CUSTOMER_ID }, Keys.CUSTOMER_PKEY, new TableField[] { Customer.CUSTOMER.ID }, true);
    public static final ForeignKey<OpportunityDetailsManualRecord, OpportunityRecord> OPPORTUNITY_DETAILS_MANUAL__OPPORTUNITY_DETAILS_MANUAL_OPPORTUNITY_ID_FKEY = Internal.createForeignKey(OpportunityDetailsManual.OPPORTUNITY_DETAILS_MANUAL, DSL.name("opportunity_details_manual_opportunity_id_fkey"), new TableField[] { OpportunityDetailsManual.OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID }, Keys.NEXTGEN_ENTITY_PKEY, new TableField[] { Opportunity.OPPORTUNITY.ID }, true);
    // The database names this constraint with an _fk suffix instead of _fkey. The quoted name must
    // follow the schema rather than the pattern of its neighbours.
    public static final ForeignKey<OpportunityDetailsOcdsRecord, OpportunityRecord> OPPORTUNITY_DETAILS_OCDS__OPPORTUNITY_DETAILS_OCDS_FK = Internal.createForeignKey(OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS, DSL.name("opportunity_details_ocds_fk"), new TableField[] { OpportunityDetailsOcds.OPPORTUNITY_DETAILS_OCDS.OPPORTUNITY_ID }, Keys.NEXTGEN_ENTITY_PKEY, new TableField[] { Opportunity.OPPORTUNITY.ID }, true);
    public static final ForeignKey<OpportunityDetailsSamGovRecord, OpportunityRecord> OPPORTUNITY_DETAILS_SAM_GOV__OPPORTUNITY_DETAILS_SAM_GOV_FK = Internal.createForeignKey(OpportunityDetailsSamGov.OPPORTUNITY_DETAILS_SAM_GOV, DSL.name("opportunity_details_sam_gov_fk"), new TableField[] { OpportunityDetailsSamGov.OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID }, Keys.NEXTGEN_ENTITY_PKEY, new TableField[] { Opportunity.OPPORTUNITY.ID }, true);
    // Opportunity docs carries two foreign keys, to the document and to the opportunity, so one
    // row links one of each.
    public static final ForeignKey<OpportunityDocsRecord, NextgenDocumentRecord> OPPORTUNITY_DOCS__OPPORTUNITY_DOCS_NEXTGEN_DOCUMENT_ID_FKEY = Internal.createForeignKey(OpportunityDocs.OPPORTUNITY_DOCS, DSL.name("opportunity_docs_nextgen_document_id_fkey"), new TableField[] { OpportunityDocs.OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID }, Keys.NEXTGEN_DOCUMENT_PKEY, new TableField[] { NextgenDocument.NEXTGEN_DOCUMENT.ID }, true);
    public static final ForeignKey<OpportunityDocsRecord, OpportunityRecord> OPPORTUNITY_DOCS__OPPORTUNITY_DOCS_OPPORTUNITY_ID_FKEY = Internal.createForeignKey(OpportunityDocs.OPPORTUNITY_DOCS, DSL.name("opportunity_docs_opportunity_id_fkey"), new TableField[] { OpportunityDocs.OPPORTUNITY_DOCS.OPPORTUNITY_ID }, Keys.NEXTGEN_ENTITY_PKEY, new TableField[] { Opportunity.OPPORTUNITY.ID }, true);
    // The kanban position row ties an opportunity to a column, one key for each side.
    public static final ForeignKey<OpportunityKanbanPositionRecord, KanbanColumnsRecord> OPPORTUNITY_KANBAN_POSITION__OPPORTUNITY_KANBAN_POSITION_COLUMN_ID_FKEY = Internal.createForeignKey(OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION, DSL.name("opportunity_kanban_position_column_id_fkey"), new TableField[] { OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION.COLUMN_ID }, Keys.KANBAN_COLUMNS_PKEY, new TableField[] { KanbanColumns.KANBAN_COLUMNS.ID }, true);
    public static final ForeignKey<OpportunityKanbanPositionRecord, OpportunityRecord> OPPORTUNITY_KANBAN_POSITION__OPPORTUNITY_KANBAN_POSITION_OPPORTUNITY_ID_FKEY = Internal.createForeignKey(OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION, DSL.name("opportunity_kanban_position_opportunity_id_fkey"), new TableField[] { OpportunityKanbanPosition.OPPORTUNITY_KANBAN_POSITION.OPPORTUNITY_ID }, Keys.NEXTGEN_ENTITY_PKEY, new TableField[] { Opportunity.OPPORTUNITY.ID }, true);
    // Opportunity owners has two foreign keys into workspace users, one through ASSIGNED_BY and
    // one through WORKSPACE_USER_ID. They need separate constants because a join or navigation
    // between the same pair of tables is ambiguous unless the key says which column to follow.
    public static final ForeignKey<OpportunityOwnersRecord, WorkspaceUsersRecord> OPPORTUNITY_OWNERS__FK_OPP_OWNERS_ASSIGNED_BY = Internal.createForeignKey(OpportunityOwners.OPPORTUNITY_OWNERS, DSL.name("fk_opp_owners_assigned_by"), new TableField[] { OpportunityOwners.OPPORTUNITY_OWNERS.ASSIGNED_BY }, Keys.WORKSPACE_USERS_ID_PK, new TableField[] { WorkspaceUsers.WORKSPACE_USERS.ID }, true);
    public static final ForeignKey<OpportunityOwnersRecord, OpportunityRecord> OPPORTUNITY_OWNERS__FK_OPP_OWNERS_OPPORTUNITY = Internal.createForeignKey(OpportunityOwners.OPPORTUNITY_OWNERS, DSL.name("fk_opp_owners_opportunity"), new TableField[] { OpportunityOwners.OPPORTUNITY_OWNERS.OPPORTUNITY_ID }, Keys.NEXTGEN_ENTITY_PKEY, new TableField[] { Opportunity.OPPORTUNITY.ID }, true);
    // This is the second path from opportunity owners to workspace users, through
    // WORKSPACE_USER_ID. Do not merge it with the ASSIGNED_BY key above.
    public static final ForeignKey<OpportunityOwnersRecord, WorkspaceUsersRecord> OPPORTUNITY_OWNERS__FK_OPP_OWNERS_USER = Internal.createForeignKey(OpportunityOwners.OPPORTUNITY_OWNERS, DSL.name("fk_opp_owners_user"), new TableField[] { OpportunityOwners.OPPORTUNITY_OWNERS.WORKSPACE_USER_ID }, Keys.WORKSPACE_USERS_ID_PK, new TableField[] { WorkspaceUsers.WORKSPACE_USERS.ID }, true);
    // The parent column is REQUEST_ID on the ebuy search table, not an ID column. The second field
    // array must name exactly the columns of the referenced key, in the same order.
    public static final ForeignKey<OpportunitySearchBusinessAlignmentEbuyRecord, OpportunitySearchEbuyRecord> OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY__OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY_REQUEST_ID_FKEY = Internal.createForeignKey(OpportunitySearchBusinessAlignmentEbuy.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY, DSL.name("opportunity_search_business_alignment_ebuy_request_id_fkey"), new TableField[] { OpportunitySearchBusinessAlignmentEbuy.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY.REQUEST_ID }, Keys.OPPORTUNITY_SEARCH_EBUY_PKEY, new TableField[] { OpportunitySearchEbuy.OPPORTUNITY_SEARCH_EBUY.REQUEST_ID }, true);
    // The ebuy search alignment rows are scoped to a workspace in addition to their request.
    public static final ForeignKey<OpportunitySearchBusinessAlignmentEbuyRecord, WorkspacesRecord> OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY__OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY_WORKSPACE_ID_FKEY = Internal.createForeignKey(OpportunitySearchBusinessAlignmentEbuy.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY, DSL.name("opportunity_search_business_alignment_ebuy_workspace_id_fkey"), new TableField[] { OpportunitySearchBusinessAlignmentEbuy.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
    // This foreign key targets a unique key on NOTICE_ID, not the table's primary key. Any unique
    // key can be the parent, and the referenced column listed must be the one that key covers.
    public static final ForeignKey<OpportunitySearchBusinessAlignmentSamGovRecord, OpportunitySearchSamGovRecord> OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV__OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_NOTICE_FK = Internal.createForeignKey(OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV, DSL.name("opportunity_search_business_alignment_notice_fk"), new TableField[] { OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.NOTICE_ID }, Keys.OPPORTUNITY_SEARCH_NOTICE_ID_UNIQUENESS, new TableField[] { OpportunitySearchSamGov.OPPORTUNITY_SEARCH_SAM_GOV.NOTICE_ID }, true);
    // The sam gov search alignment rows are scoped to a workspace as well as to a notice.
    public static final ForeignKey<OpportunitySearchBusinessAlignmentSamGovRecord, WorkspacesRecord> OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV__OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_WORKSPACE_FK = Internal.createForeignKey(OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV, DSL.name("opportunity_search_business_alignment_workspace_fk"), new TableField[] { OpportunitySearchBusinessAlignmentSamGov.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV.WORKSPACE_ID }, Keys.WORKSPACE_ID_PK, new TableField[] { Workspaces.WORKSPACES.ID }, true);
}
