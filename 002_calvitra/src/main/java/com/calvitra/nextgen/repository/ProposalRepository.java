/*
 * Reads and writes proposal rows through jOOQ, with most methods filtering on both the workspace
 * id and the proposal or opportunity id. The read side covers a full proposal joined to its detail
 * and opportunity rows, a lighter proposal plus its archive status name, cards for kanban columns,
 * and a flat list view. The list view adds correlated subquery counts and picks agency, due date
 * and link fields by opportunity source. The write side inserts through the generated DAO, updates
 * fields and status, archives and unarchives by setting or clearing the four archive columns, and
 * deletes inside a transaction that also removes stage-move audit entries. Active and archived
 * list views share one query builder and one sort resolver, and differ only in the archived
 * filter.
 */
package com.calvitra.nextgen.repository;

import static com.calvitra.documentstore.db.Tables.*;
import static com.calvitra.documentstore.db.tables.KanbanColumns.KANBAN_COLUMNS;
import static com.calvitra.documentstore.db.tables.Proposal.PROPOSAL;
import static com.calvitra.documentstore.db.tables.ProposalKanbanPosition.PROPOSAL_KANBAN_POSITION;

import com.calvitra.documentstore.db.enums.EntitySource;
import com.calvitra.documentstore.db.enums.EntityType;
import com.calvitra.documentstore.db.tables.daos.ProposalDao;
import com.calvitra.documentstore.db.tables.pojos.Proposal;
import com.calvitra.nextgen.domain.enums.DocumentTypeEnum;
import com.calvitra.nextgen.domain.enums.ProposalStatus;
import com.calvitra.nextgen.dto.KanbanProposalRow;
import com.calvitra.nextgen.dto.NextgenDocument;
import com.calvitra.nextgen.dto.ProposalDTO;
import com.calvitra.nextgen.dto.ProposalFullDTO;
import com.calvitra.nextgen.dto.ProposalListItem;
import com.calvitra.nextgen.enums.BoardType;
import com.calvitra.nextgen.kanbanstages.service.StageMoveAuditService;
import com.calvitra.nextgen.mapper.KanbanProposalRowMapper;
import com.calvitra.nextgen.mapper.ProposalMapper;
import com.calvitra.user.dto.UserSummary;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.jooq.Field;
import org.jooq.SortField;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

@Slf4j
@Repository
public class ProposalRepository {

    /**
     * Shared by every query method; the DAO below is built from its configuration.
     */
    private final DSLContext dslContext;
    /**
     * Used only by startProposal; all other writes go through dslContext directly.
     */
    private final ProposalDao proposalDao;
    /**
     * Called only from deleteProposal, and only after a proposal row was actually removed.
     */
    private final StageMoveAuditService stageMoveAuditService;

    public ProposalRepository(DSLContext dslContext, StageMoveAuditService stageMoveAuditService) {
        this.dslContext = dslContext;
        // Building the DAO from the same configuration gives it the same connection provider and
        // settings as the hand-written queries.
        this.proposalDao = new ProposalDao(dslContext.configuration());
        this.stageMoveAuditService = stageMoveAuditService;
    }

    /**
     * Uses fetchExists, so the database stops at the first matching row; true when any proposal in
     * the workspace points at the opportunity.
     */
    public boolean proposalExists(int workspaceId, int opportunityId) {
        return dslContext.fetchExists(
                dslContext.selectFrom(PROPOSAL)
                        .where(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                        .and(PROPOSAL.OPPORTUNITY_ID.eq(opportunityId))
        );
    }

    /**
     * The id is read from the same pojo after the insert, so the caller gets the key that the
     * insert filled in rather than any value set beforehand.
     */
    public int startProposal(Proposal proposal) {
        proposalDao.insert(proposal);
        return proposal.getId();
    }

    /**
     * Title and description are overwritten with whatever the DTO holds, null included.
     * EntityType.valueOf throws before any SQL runs if the type string is null or not a constant
     * name. No exception is raised when no row matches the id and workspace.
     */
    public void updateProposal(int workspaceId, ProposalDTO dto) {
        dslContext.update(PROPOSAL)
                .set(PROPOSAL.TITLE, dto.getTitle())
                .set(PROPOSAL.DESCRIPTION, dto.getDescription())
                .set(PROPOSAL.PROPOSAL_TYPE, EntityType.valueOf(dto.getProposalType()))
                .where(PROPOSAL.ID.eq(dto.getId()))
                .and(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                .execute();
    }

    /**
     * Both detail tables are left-joined, so a proposal with neither detail row still returns with
     * those columns null. The opportunity join is inner, so a proposal whose opportunity row is
     * gone yields null. fetchOne returns null when nothing matches and throws if the joins produce
     * more than one row.
     */
    public ProposalFullDTO getFullProposal(int workspaceId, int proposalId) {
        return dslContext.select(PROPOSAL.asterisk())
                .select(PROPOSAL_DETAILS_SAM_GOV.asterisk())
                .select(PROPOSAL_DETAILS_MANUAL.asterisk())
                .select(OPPORTUNITY.asterisk())
                .from(PROPOSAL)
                .leftJoin(PROPOSAL_DETAILS_SAM_GOV).on(PROPOSAL.ID.eq(PROPOSAL_DETAILS_SAM_GOV.PROPOSAL_ID))
                .leftJoin(PROPOSAL_DETAILS_MANUAL).on(PROPOSAL.ID.eq(PROPOSAL_DETAILS_MANUAL.PROPOSAL_ID))
                .join(OPPORTUNITY).on(PROPOSAL.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .where(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                .and(PROPOSAL.ID.eq(proposalId))
                .fetchOne(ProposalMapper::mapFullProposal);
    }

    /**
     * Selects only proposal columns plus the archive status name, so it avoids the detail and
     * opportunity joins of getFullProposal.
     */
    public ProposalFullDTO getProposal(int workspaceId, int proposalId) {
        // The alias gives the joined status name a distinct label, so it can be read back after
        // the proposal columns are copied out.
        Field<String> archiveStatusNameField = PROPOSAL_ARCHIVE_STATUSES.NAME.as("archiveStatusName");
        return dslContext
                .select(PROPOSAL.WORKSPACE_ID, PROPOSAL.ID, PROPOSAL.OPPORTUNITY_ID, PROPOSAL.STARTED_BY,
                        PROPOSAL.STARTED_DATE, PROPOSAL.STATUS, PROPOSAL.OPPORTUNITY_ID, PROPOSAL.PROPOSAL_TYPE, PROPOSAL.TITLE, PROPOSAL.DESCRIPTION,
                        PROPOSAL.ARCHIVED_AT, PROPOSAL.ARCHIVED_BY, PROPOSAL.ARCHIVE_STATUS_ID, PROPOSAL.ARCHIVE_NOTE, archiveStatusNameField)
                .from(PROPOSAL)
                .leftJoin(PROPOSAL_ARCHIVE_STATUSES).on(PROPOSAL_ARCHIVE_STATUSES.ID.eq(PROPOSAL.ARCHIVE_STATUS_ID))
                .where(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                .and(PROPOSAL.ID.eq(proposalId))
                .fetchOne(record -> {
                    // into(PROPOSAL) keeps only the proposal table's columns before mapping, so
                    // the aliased status name cannot clash with a DTO property.
                    var proposalDTO = record.into(PROPOSAL).into(ProposalDTO.class);
                    // The status name is not a proposal column, so it is set by hand; it stays
                    // null when the proposal has no archive status or the status id matches no
                    // row.
                    proposalDTO.setArchiveStatusName(record.get(archiveStatusNameField));
                    // Only the proposal part of the full DTO is filled; callers needing details or
                    // opportunity data must use getFullProposal.
                    var full = new ProposalFullDTO();
                    full.setProposalDTO(proposalDTO);
                    return full;
                });
    }

    /**
     * Returns an empty Optional when the id exists only in another workspace, exactly as when it
     * does not exist.
     */
    public Optional<Proposal> findByProposalIdAndWorkspace(Integer proposalId, Integer workspaceId) {
        return dslContext.selectFrom(PROPOSAL)
                .where(PROPOSAL.ID.eq(proposalId))
                .and(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                .fetchOptionalInto(Proposal.class);
    }

    /**
     * Stores the enum constant's name, so the column holds values that ProposalStatus.valueOf can
     * read back.
     */
    public Optional<Proposal> updateStatus(Integer proposalId, Integer workspaceId, ProposalStatus newStatus) {
        return updateStatus(proposalId, workspaceId, newStatus.name());
    }

    /**
     * RETURNING hands back the updated row in the same statement; an empty Optional means no
     * proposal matched the id and workspace. The string is written as given, without any check
     * against ProposalStatus.
     */
    public Optional<Proposal> updateStatus(Integer proposalId, Integer workspaceId, String newStatus) {
        return dslContext.update(PROPOSAL)
                .set(PROPOSAL.STATUS, newStatus)
                .where(PROPOSAL.ID.eq(proposalId))
                .and(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                .returning()
                .fetchOptional()
                .map(record -> record.into(Proposal.class));
    }

    /**
     * Has no workspace filter, so scope comes entirely from the column ids passed in. Archived
     * proposals are dropped, and an empty id list yields no rows. Rows are ordered by position
     * alone across all the given columns, so cards from different columns interleave; the column
     * id is returned for telling them apart.
     */
    public List<KanbanProposalRow> getProposalOpportunitiesInKanbanColumns(List<Integer> columnIds) {
        // The aliases separate same-named columns from different tables, such as the estimated
        // value on the opportunity versus the OCDS proposal details. They are the labels the
        // mapped record carries, so renaming one changes what the mapper reads.
        return dslContext
                .select(
                        PROPOSAL.asterisk(),
                        PROPOSAL_KANBAN_POSITION.COLUMN_ID,
                        PROPOSAL_KANBAN_POSITION.POSITION,
                        PROPOSAL.STARTED_BY,
                        OPPORTUNITY.OPPORTUNITY_SOURCE,
                        OPPORTUNITY.ESTIMATED_VALUE.as("opp_estimated_value"),
                        OPPORTUNITY.ESTIMATED_VALUE_CURRENCY.as("opp_estimated_value_currency"),
                        PROPOSAL_DETAILS_OCDS.ESTIMATED_VALUE.as("ocds_estimated_value"),
                        PROPOSAL_DETAILS_OCDS.CURRENCY.as("ocds_estimated_value_currency"),
                        OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID,
                        OPPORTUNITY_DETAILS_MANUAL.DUE_DATE.as("due_date"),
                        OPPORTUNITY_DETAILS_SAM_GOV.DEPARTMENT_AGENCY.as("sam_gov_department_agency"),
                        OPPORTUNITY_DETAILS_SAM_GOV.RESPONSE_DEADLINE.as("response_deadline"),
                        OPPORTUNITY_DETAILS_EBUY.DEPARTMENT_AGENCY.as("ebuy_department_agency"),
                        OPPORTUNITY_DETAILS_EBUY.DUE_DATE.as("ebuy_due_date"),
                        CUSTOMER.NAME.as("customer_name"))
                .from(PROPOSAL_KANBAN_POSITION)
                .join(PROPOSAL).on(PROPOSAL_KANBAN_POSITION.PROPOSAL_ID.eq(PROPOSAL.ID))
                .join(OPPORTUNITY).on(OPPORTUNITY.ID.eq(PROPOSAL.OPPORTUNITY_ID))
                .leftJoin(OPPORTUNITY_DETAILS_MANUAL).on(OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(OPPORTUNITY_DETAILS_SAM_GOV).on(OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(OPPORTUNITY_DETAILS_EBUY).on(OPPORTUNITY_DETAILS_EBUY.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(CUSTOMER).on(CUSTOMER.ID.eq(OPPORTUNITY_DETAILS_MANUAL.CUSTOMER_ID))
                .leftJoin(PROPOSAL_DETAILS_OCDS).on(PROPOSAL_DETAILS_OCDS.PROPOSAL_ID.eq(PROPOSAL.ID))
                .where(PROPOSAL_KANBAN_POSITION.COLUMN_ID.in(columnIds))
                .and(PROPOSAL.ARCHIVED_AT.isNull())
                .orderBy(PROPOSAL_KANBAN_POSITION.POSITION.asc())
                .fetch(KanbanProposalRowMapper::fromRecord);
    }

    /**
     * Has no workspace filter, and returns null when the proposal is missing or its opportunity
     * row no longer exists because of the inner join.
     */
    public Integer getOpportunityIdForProposal(int proposalId) {
        return dslContext.select(OPPORTUNITY.ID)
                .from(PROPOSAL)
                .join(OPPORTUNITY).on(PROPOSAL.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .where(PROPOSAL.ID.eq(proposalId))
                .fetchOneInto(Integer.class);
    }

    /**
     * The EXISTS subquery only lets the document through when it is linked to this proposal and
     * that proposal belongs to the workspace. A valid document id from another proposal or
     * workspace therefore comes back empty.
     */
    public Optional<NextgenDocument> getProposalDocument(int workspaceId, int entityId, int documentId) {
        var nextgenDocumentRecord = dslContext.selectFrom(NEXTGEN_DOCUMENT)
                .where(NEXTGEN_DOCUMENT.ID.eq(documentId))
                .andExists(
                        dslContext.selectOne()
                                .from(PROPOSAL_DOCS)
                                .join(PROPOSAL).on(PROPOSAL.ID.eq(PROPOSAL_DOCS.PROPOSAL_ID))
                                .where(PROPOSAL_DOCS.NEXTGEN_DOCUMENT_ID.eq(NEXTGEN_DOCUMENT.ID))
                                .and(PROPOSAL_DOCS.PROPOSAL_ID.eq(entityId))
                                .and(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                )
                .fetchOne();

        // fetchOne yields null when the EXISTS check fails, which becomes an empty Optional here.
        return Optional.ofNullable(nextgenDocumentRecord).map(r -> r.into(NextgenDocument.class));
    }

    /**
     * Returns true only when a row in the given workspace was deleted. Audit cleanup runs only in
     * that case, so deleting a missing or foreign proposal leaves audit entries alone.
     */
    public boolean deleteProposal(int workspaceId, int proposalId) {
        return dslContext.transactionResult(config -> {
            // Statements must use this transactional context rather than dslContext, or they run
            // outside the transaction.
            DSLContext tx = DSL.using(config);
            boolean deleted = tx.deleteFrom(PROPOSAL)
                    .where(PROPOSAL.ID.eq(proposalId))
                    .and(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                    .execute() > 0;
            // An exception thrown from the audit cleanup propagates out of the lambda, and
            // transactionResult then rolls back the delete.
            if (deleted) {
                stageMoveAuditService.deleteAuditForEntity(BoardType.PROPOSAL, proposalId);
            }
            return deleted;
        });
    }

    /**
     * Archived proposals are excluded, so the count matches the active list view rather than every
     * proposal in the workspace.
     */
    public int countProposalsByWorkspace(Integer workspaceId) {
        return dslContext.fetchCount(
                dslContext.selectFrom(PROPOSAL)
                        .where(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                        .and(PROPOSAL.ARCHIVED_AT.isNull())
        );
    }

    /**
     * Active proposals only; see getProposalsForListViewArchived for the archived list.
     */
    public List<ProposalListItem> getProposalsForListView(int workspaceId, String sortColumn, String sortDirection) {
        return getProposals(workspaceId, sortColumn, sortDirection, false);
    }

    /**
     * Builds one row per proposal joined to its opportunity, with every detail table left-joined
     * so missing rows give nulls. Each count is a correlated subquery evaluated per proposal row.
     * The archived flag picks between ARCHIVED_AT set and ARCHIVED_AT null, so each proposal
     * appears in exactly one of the two views.
     */
    public List<ProposalListItem> getProposals(int workspaceId, String sortColumn,
            String sortDirection, boolean archived) {
        // Resolved first because the sort columns reference tables joined below, such as
        // KANBAN_COLUMNS and the SAM.gov alignment table.
        var sortField = getSortFields(sortColumn, sortDirection);
        // The aliases give these fields stable labels so the mapping lambda can read them back
        // with record.get using the same Field objects.
        Field<String> stageNameField = KANBAN_COLUMNS.NAME.as("stage_name");
        Field<String> stageColorField = KANBAN_COLUMNS.COLOR.as("stage_color");
        Field<String> simpleExternalLink = OPPORTUNITY.EXTERNAL_LINK.as("simple_external_link");
        Field<OffsetDateTime> simpleDueDate = OPPORTUNITY_DETAILS_MANUAL.DUE_DATE.as("simple_due_date");
        Field<String> customerNameField = CUSTOMER.NAME.as("customer_name");
        Field<String> ebuyDepartmentAgency = OPPORTUNITY_DETAILS_EBUY.DEPARTMENT_AGENCY.as("ebuy_department_agency");
        Field<OffsetDateTime> ebuyDueDate = OPPORTUNITY_DETAILS_EBUY.DUE_DATE.as("ebuy_due_date");
        Field<String> archiveStatusNameField = PROPOSAL_ARCHIVE_STATUSES.NAME.as("archiveStatusName");
        // Adds documents linked to the proposal to documents linked to its opportunity. For
        // example, 2 proposal documents plus 3 opportunity documents gives a DOCUMENT_COUNT of 5.
        Field<Integer> documentCountField = DSL.selectCount().from(PROPOSAL_DOCS).where(PROPOSAL_DOCS.PROPOSAL_ID.eq(PROPOSAL.ID))
                .<Integer>asField().add(DSL.selectCount().from(OPPORTUNITY_DOCS).where(OPPORTUNITY_DOCS.OPPORTUNITY_ID.eq(PROPOSAL.OPPORTUNITY_ID)).asField())
                .as("DOCUMENT_COUNT");
        // Counts proposal documents whose linked document type is named RESEARCH, going from
        // PROPOSAL_DOCS through the document-type link table to DOCUMENT_TYPE.
        Field<Integer> researchCountField = DSL
                .selectCount()
                .from(PROPOSAL_DOCS)
                .join(NEXTGEN_DOCUMENT_TYPES)
                .on(PROPOSAL_DOCS.NEXTGEN_DOCUMENT_ID.eq(NEXTGEN_DOCUMENT_TYPES.NEXTGEN_DOCUMENT_ID))
                .join(DOCUMENT_TYPE)
                .on(NEXTGEN_DOCUMENT_TYPES.DOCUMENT_TYPE_ID.eq(DOCUMENT_TYPE.ID))
                .where(PROPOSAL_DOCS.PROPOSAL_ID.eq(PROPOSAL.ID))
                .and(DOCUMENT_TYPE.NAME.eq("RESEARCH"))
                .asField("RESEARCH_DOC_COUNT");
        // Same join path as the research count, but matching the string form of the
        // PROPOSAL_WRITING enum constant.
        Field<Integer> proposalWritingCountField = DSL
                .selectCount()
                .from(PROPOSAL_DOCS)
                .join(NEXTGEN_DOCUMENT_TYPES)
                .on(PROPOSAL_DOCS.NEXTGEN_DOCUMENT_ID.eq(NEXTGEN_DOCUMENT_TYPES.NEXTGEN_DOCUMENT_ID))
                .join(DOCUMENT_TYPE)
                .on(NEXTGEN_DOCUMENT_TYPES.DOCUMENT_TYPE_ID.eq(DOCUMENT_TYPE.ID))
                .where(PROPOSAL_DOCS.PROPOSAL_ID.eq(PROPOSAL.ID))
                .and(DOCUMENT_TYPE.NAME.eq(String.valueOf(DocumentTypeEnum.PROPOSAL_WRITING)))
                .asField("PROPOSAL_WRITING_COUNT");

        // Counts every shredding row for the proposal, whatever its state.
        Field<Integer> shreddingCountField = DSL
                .selectCount()
                .from(PROPOSAL_SHREDDING)
                .where(PROPOSAL_SHREDDING.PROPOSAL_ID.eq(PROPOSAL.ID))
                .asField("SHREDDING_REPORT_COUNT");

        // Counts every amendment row for the proposal.
        Field<Integer> amendmentCountField = DSL
                .selectCount()
                .from(PROPOSAL_AMENDMENT)
                .where(PROPOSAL_AMENDMENT.PROPOSAL_ID.eq(PROPOSAL.ID))
                .asField("AMENDMENT_REPORT_COUNT");

        // Counts acronym rows for the proposal; the builder exposes it as acronymCount.
        Field<Integer> acronymCountField = DSL
                .selectCount()
                .from(PROPOSAL_ACRONYM)
                .where(PROPOSAL_ACRONYM.PROPOSAL_ID.eq(PROPOSAL.ID))
                .asField("ACRONYM_REPORT_COUNT");

        // True only when at least one outline owned by this proposal has processing status
        // COMPLETED; outlines still in progress leave it false.
        Field<Boolean> hasProposalOutlineField = DSL
                .case_()
                .when(DSL.exists(DSL
                        .selectOne()
                        .from(PROPOSAL_OUTLINE)
                        .where(PROPOSAL_OUTLINE.OWNER_ID.eq(PROPOSAL.ID))
                        .and(PROPOSAL_OUTLINE.PROCESSING_STATUS.eq("COMPLETED"))), true)
                .otherwise(false)
                .as("HAS_PROPOSAL_OUTLINE");

        return dslContext
                .select(
                        PROPOSAL.ID,
                        PROPOSAL.OPPORTUNITY_ID,
                        OPPORTUNITY_DETAILS_SAM_GOV.EXTERNAL_ID,
                        OPPORTUNITY.TITLE,
                        OPPORTUNITY.ARCHIVED_AT,
                        OPPORTUNITY.OPPORTUNITY_SOURCE,
                        OPPORTUNITY_DETAILS_SAM_GOV.DEPARTMENT_AGENCY,
                        OPPORTUNITY_DETAILS_SAM_GOV.RESPONSE_DEADLINE,
                        OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID,
                        simpleExternalLink,
                        simpleDueDate,
                        customerNameField,
                        PROPOSAL.STARTED_BY,
                        PROPOSAL.STARTED_DATE,
                        PROPOSAL.ARCHIVED_AT,
                        PROPOSAL.ARCHIVED_BY,
                        PROPOSAL.ARCHIVE_STATUS_ID,
                        PROPOSAL.ARCHIVE_NOTE,
                        archiveStatusNameField,
                        OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.SCORE,
                        ebuyDepartmentAgency,
                        ebuyDueDate,
                        PROPOSAL.STATUS,
                        stageNameField,
                        stageColorField,
                        PROPOSAL.STATUS,
                        documentCountField,
                        researchCountField,
                        proposalWritingCountField,
                        shreddingCountField,
                        amendmentCountField,
                        acronymCountField,
                        hasProposalOutlineField)
                .from(PROPOSAL)
                .join(OPPORTUNITY).on(PROPOSAL.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(OPPORTUNITY_DETAILS_SAM_GOV).on(OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(OPPORTUNITY_DETAILS_MANUAL).on(OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(OPPORTUNITY_DETAILS_EBUY).on(OPPORTUNITY_DETAILS_EBUY.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(CUSTOMER).on(CUSTOMER.ID.eq(OPPORTUNITY_DETAILS_MANUAL.CUSTOMER_ID))
                .leftJoin(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV)
                .on(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(PROPOSAL_KANBAN_POSITION)
                .on(PROPOSAL_KANBAN_POSITION.PROPOSAL_ID.eq(PROPOSAL.ID))
                .leftJoin(KANBAN_COLUMNS)
                .on(KANBAN_COLUMNS.ID.eq(PROPOSAL_KANBAN_POSITION.COLUMN_ID))
                .leftJoin(PROPOSAL_ARCHIVE_STATUSES)
                .on(PROPOSAL_ARCHIVE_STATUSES.ID.eq(PROPOSAL.ARCHIVE_STATUS_ID))
                .where(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                .and(archived ? PROPOSAL.ARCHIVED_AT.isNotNull() : PROPOSAL.ARCHIVED_AT.isNull())
                .orderBy(sortField)
                .fetch(record -> {
                    // Timestamps are null-checked before toLocalDateTime, which keeps the stored
                    // wall-clock time and drops the offset. Counts are read by their alias labels,
                    // so a label must match the name given to its subquery.
                    var builder = ProposalListItem.builder()
                            .id(record.get(PROPOSAL.ID))
                            .opportunityId(record.get(PROPOSAL.OPPORTUNITY_ID))
                            .title(record.get(OPPORTUNITY.TITLE))
                            .startedBy(UserSummary.of(record.get(PROPOSAL.STARTED_BY)))
                            .startedDate(
                                    record.get(PROPOSAL.STARTED_DATE) != null
                                            ? record.get(PROPOSAL.STARTED_DATE).toLocalDateTime()
                                            : null)
                            .archivedBy(record.get(PROPOSAL.ARCHIVED_BY))
                            .archivedAt(
                                    record.get(PROPOSAL.ARCHIVED_AT) != null
                                            ? record.get(PROPOSAL.ARCHIVED_AT).toLocalDateTime()
                                            : null)
                            .archiveStatusId(record.get(PROPOSAL.ARCHIVE_STATUS_ID))
                            .archiveStatusName(record.get(archiveStatusNameField))
                            .archiveNote(record.get(PROPOSAL.ARCHIVE_NOTE))
                            .businessAlignmentScore(record.get(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.SCORE))
                            .status(record.get(PROPOSAL.STATUS))
                            .stageName(record.get(stageNameField))
                            .stageColor(record.get(stageColorField))
                            .documentCount(record.get("DOCUMENT_COUNT", Integer.class))
                            .researchDocCount(record.get("RESEARCH_DOC_COUNT", Integer.class))
                            .proposalWritingCount(record.get("PROPOSAL_WRITING_COUNT", Integer.class))
                            .shreddingReportCount(record.get("SHREDDING_REPORT_COUNT", Integer.class))
                            .amendmentReportCount(record.get("AMENDMENT_REPORT_COUNT", Integer.class))
                            .acronymCount(record.get("ACRONYM_REPORT_COUNT", Integer.class))
                            .hasProposalOutline(record.get("HAS_PROPOSAL_OUTLINE", Boolean.class))
                            .hasArchivedOpportunity(
                                    record.get(OPPORTUNITY.ARCHIVED_AT) != null);

                    // The branch order decides the source. A manual detail row wins regardless of
                    // OPPORTUNITY_SOURCE, then the EBUY source, and everything else is read from
                    // the SAM.gov columns.
                    if (record.get(OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID) != null) {
                        var customerName = record.get(customerNameField);
                        builder
                                .externalLink(record.get(simpleExternalLink))
                                .customer(customerName)
                                .dueDate(
                                        record.get(simpleDueDate) != null
                                                ? record.get(simpleDueDate).toLocalDateTime()
                                                : null);
                    } else if (EntitySource.EBUY == record.get(OPPORTUNITY.OPPORTUNITY_SOURCE)) {
                        // eBuy opportunities carry no external id or customer, so only agency and
                        // due date are set.
                        builder
                                .departmentAgency(record.get(ebuyDepartmentAgency))
                                .dueDate(
                                        record.get(ebuyDueDate) != null
                                                ? record.get(ebuyDueDate).toLocalDateTime()
                                                : null);
                    } else {
                        // Also reached by non-eBuy opportunities with no SAM.gov row, in which
                        // case all three fields come out null.
                        builder
                                .externalId(record.get(OPPORTUNITY_DETAILS_SAM_GOV.EXTERNAL_ID))
                                .departmentAgency(record.get(OPPORTUNITY_DETAILS_SAM_GOV.DEPARTMENT_AGENCY))
                                .dueDate(
                                        record.get(OPPORTUNITY_DETAILS_SAM_GOV.RESPONSE_DEADLINE) != null
                                                ? record.get(OPPORTUNITY_DETAILS_SAM_GOV.RESPONSE_DEADLINE)
                                                        .toLocalDateTime()
                                                : null);
                    }
                    return builder.build();
                });
    }

    /**
     * A null column falls back to startedDate. Any direction other than a case-insensitive DESC,
     * null included, sorts ascending. Nulls go last in both directions, so rows missing the sort
     * value always trail.
     */
    private List<SortField<?>> getSortFields(String sortColumn, String sortDirection) {
        var col = sortColumn == null ? "startedDate" : sortColumn;
        var desc = "DESC".equalsIgnoreCase(sortDirection);

        // Multi-column sort for status: primary by stage position, secondary by startedDate
        if ("status".equals(col)) {
            // Sorts by the kanban column's position rather than the status text, so stages follow
            // board order; proposals with no column sort last.
            SortField<?> stageSort = desc
                    ? KANBAN_COLUMNS.POSITION.desc().nullsLast()
                    : KANBAN_COLUMNS.POSITION.asc().nullsLast();
            // The tiebreaker is always newest first, whichever direction was asked for the stage.
            SortField<?> tiebreaker = PROPOSAL.STARTED_DATE.desc().nullsLast();
            return List.of(stageSort, tiebreaker);
        }

        // Only the listed names map to fields, and unknown names fall back to startedDate, so the
        // caller's string never reaches the SQL itself.
        Field<?> field = switch (col) {
            case "title" -> OPPORTUNITY.TITLE;
            // Takes the first non-null of SAM.gov agency, customer name and eBuy agency, the same
            // priority the mapper shows per source. A manual opportunity with a customer therefore
            // sorts by customer name.
            case "departmentAgency" -> DSL.coalesce(
                    OPPORTUNITY_DETAILS_SAM_GOV.DEPARTMENT_AGENCY,
                    CUSTOMER.NAME,
                    OPPORTUNITY_DETAILS_EBUY.DEPARTMENT_AGENCY);
            // Uses the SAM.gov response deadline, else the manual due date, else the eBuy due
            // date, so each row sorts by the date it displays.
            case "dueDate" -> DSL.coalesce(
                    OPPORTUNITY_DETAILS_SAM_GOV.RESPONSE_DEADLINE,
                    OPPORTUNITY_DETAILS_MANUAL.DUE_DATE,
                    OPPORTUNITY_DETAILS_EBUY.DUE_DATE);
            case "startedBy" -> PROPOSAL.STARTED_BY;
            case "businessAlignmentScore" -> OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.SCORE;
            default -> PROPOSAL.STARTED_DATE;
        };
        var sortTarget = field;
        // Returns a single-element list so both branches share the List return type expected by
        // orderBy.
        return List.of(desc ? sortTarget.desc().nullsLast() : sortTarget.asc().nullsLast());
    }

    /**
     * The ARCHIVED_AT null guard makes a second call a no-op, so the first archive time and
     * archiving user are kept. The timestamp comes from the application clock, not the database.
     */
    public void archiveProposal(int workspaceId, int proposalId,
            String archivedBy, Integer archiveStatusId, String archiveNote) {
        dslContext.update(PROPOSAL)
                .set(PROPOSAL.ARCHIVED_AT, OffsetDateTime.now())
                .set(PROPOSAL.ARCHIVED_BY, archivedBy)
                .set(PROPOSAL.ARCHIVE_STATUS_ID, archiveStatusId)
                .set(PROPOSAL.ARCHIVE_NOTE, archiveNote)
                .where(PROPOSAL.ID.eq(proposalId))
                .and(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                .and(PROPOSAL.ARCHIVED_AT.isNull())
                .execute();
    }

    /**
     * Unlike archiveProposal, there is no archived-state check, so it writes the status id and
     * note on an active proposal too.
     */
    public void updateArchiveReason(int workspaceId, int proposalId,
            Integer archiveStatusId, String archiveNote) {
        dslContext.update(PROPOSAL)
                .set(PROPOSAL.ARCHIVE_STATUS_ID, archiveStatusId)
                .set(PROPOSAL.ARCHIVE_NOTE, archiveNote)
                .where(PROPOSAL.ID.eq(proposalId))
                .and(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                .execute();
    }

    /**
     * Clears all four archive columns together, and only for a currently archived proposal, so an
     * active row is left untouched.
     */
    public void unarchiveProposal(int workspaceId, int proposalId) {
        dslContext.update(PROPOSAL)
                .setNull(PROPOSAL.ARCHIVED_AT)
                .setNull(PROPOSAL.ARCHIVED_BY)
                .setNull(PROPOSAL.ARCHIVE_STATUS_ID)
                .setNull(PROPOSAL.ARCHIVE_NOTE)
                .where(PROPOSAL.ID.eq(proposalId))
                .and(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                .and(PROPOSAL.ARCHIVED_AT.isNotNull())
                .execute();
    }

    /**
     * Applies no archived filter and returns the bare DTO with every proposal column plus the
     * status name. Returns null when no row matches the id and workspace.
     */
    public ProposalDTO findByIdIncludingArchived(int workspaceId, int proposalId) {
        Field<String> archiveStatusNameField = PROPOSAL_ARCHIVE_STATUSES.NAME.as("archiveStatusName");
        return dslContext.select(PROPOSAL.asterisk(), archiveStatusNameField)
                .from(PROPOSAL)
                .leftJoin(PROPOSAL_ARCHIVE_STATUSES)
                .on(PROPOSAL_ARCHIVE_STATUSES.ID.eq(PROPOSAL.ARCHIVE_STATUS_ID))
                .where(PROPOSAL.ID.eq(proposalId))
                .and(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                .fetchOne(row -> {
                    // into(PROPOSAL) drops the aliased status name before mapping, and it is then
                    // set separately as in getProposal.
                    var proposalDTO = row.into(PROPOSAL).into(ProposalDTO.class);
                    proposalDTO.setArchiveStatusName(row.get(archiveStatusNameField));
                    return proposalDTO;
                });
    }

    /**
     * Same query, sort handling and mapping as the active list, filtered to proposals with
     * ARCHIVED_AT set.
     */
    public List<ProposalListItem> getProposalsForListViewArchived(int workspaceId, String sortColumn,
            String sortDirection) {
        return getProposals(workspaceId, sortColumn, sortDirection, true);
    }

}
