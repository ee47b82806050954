/*
 * Reads and writes opportunity rows with jOOQ, with most methods scoped to one workspace id. The
 * list and lookup queries left-join an opportunity to its SAM.gov, manual, OCDS and, in some
 * queries, eBuy details tables. They then build an OpportunityFullDTO whose details come from the
 * first of those tables that has a row, checked in that fixed order. Archiving is modelled by
 * ARCHIVED_AT being NULL or not, while the TRACKED and BESTFIT flags select the tracked and
 * best-fit lists. Deleting runs in a jOOQ transaction and then asks StageMoveAuditService to drop
 * that opportunity's stage move audit.
 */
package com.calvitra.nextgen.repository;

import static com.calvitra.documentstore.db.Tables.*;
import static com.calvitra.utils.QueryUtils.applyDateTimeRangeCondition;
import static org.jooq.impl.DSL.case_;
import static org.jooq.impl.DSL.field;
import static org.jooq.impl.DSL.noCondition;
import static org.jooq.impl.DSL.select;
import static org.jooq.impl.DSL.selectCount;

import com.calvitra.common.enums.SortDirection;
import com.calvitra.documentstore.db.enums.EntitySource;
import com.calvitra.documentstore.db.enums.EntityType;
import com.calvitra.documentstore.db.enums.TaOwnerType;
import com.calvitra.documentstore.db.tables.KanbanBoards;
import com.calvitra.documentstore.db.tables.KanbanColumns;
import com.calvitra.documentstore.db.tables.daos.OpportunityDao;
import com.calvitra.documentstore.db.tables.pojos.Opportunity;
import com.calvitra.documentstore.db.tables.records.NextgenDocumentRecord;
import com.calvitra.documentstore.db.tables.records.OpportunityRecord;
import com.calvitra.ebuy.domain.OpportunityDetailsEbuyDTO;
import com.calvitra.nextgen.domain.OpportunityDTO;
import com.calvitra.nextgen.domain.OpportunityDetailsManualDTO;
import com.calvitra.nextgen.domain.OpportunityDetailsOcdsDTO;
import com.calvitra.nextgen.domain.OpportunityDetailsSamGovDTO;
import com.calvitra.nextgen.domain.OpportunityFullDTO;
import com.calvitra.nextgen.domain.TrackedEntitiesSearchCriteria;
import com.calvitra.nextgen.domain.TrackedOpportunitySummaryDTO;
import com.calvitra.nextgen.dto.BaseBusinessAlignmentScore;
import com.calvitra.nextgen.dto.NextgenDocument;
import com.calvitra.nextgen.dto.SamGovBusinessAlignmentScore;
import com.calvitra.nextgen.enums.BoardType;
import com.calvitra.nextgen.kanbanstages.service.StageMoveAuditService;
import com.calvitra.utils.SystemUtils;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.jooq.Field;
import org.jooq.Record1;
import org.jooq.SelectConditionStep;
import org.jooq.SortField;
import org.jooq.impl.DSL;
import org.jooq.tools.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Spring repository bean. Most methods take the workspace id and add it to the WHERE clause, so
 * rows of other workspaces are neither read nor changed. insertOpportunity, updateOpportunity and
 * findFullById take no workspace id.
 */
@Slf4j
@Repository
public class OpportunityRepository {

    /**
     * Every query here is built through this context; the DAO below is created from its
     * configuration.
     */
    private final DSLContext dslContext;
    /**
     * Generated jOOQ DAO, used only by insertOpportunity(Opportunity).
     */
    private final OpportunityDao dao;
    /**
     * Called only from deleteOpportunity, and only after a row was actually deleted.
     */
    private final StageMoveAuditService stageMoveAuditService;

    /**
     * Alias under which the sorted tracked query selects the SAM.gov total score. Both the null
     * check in that query's mapper and buildSamGovBusinessAlignmentScoreFromRecord read it back by
     * this string, so the select and the reads must keep the same name.
     */
    private static final String TOTAL_SCORE = "TOTAL_SCORE";
    /**
     * Alias for PROPOSAL.ID in several selects. The mappers read the proposal id back through it,
     * and a NULL value means the left join found no proposal.
     */
    private static final String PROPOSAL_ID = "PROPOSAL_ID";
    /**
     * Column names given to the stage name and stage colour expressions; the mappers read those
     * columns back by these same names.
     */
    private static final String STAGE_NAME = "STAGE_NAME";
    private static final String STAGE_COLOR = "STAGE_COLOR";

    @Autowired
    public OpportunityRepository(DSLContext dslContext, StageMoveAuditService stageMoveAuditService) {
        this.dslContext = dslContext;
        // The DAO is built from the injected context's configuration, so the DAO insert and the
        // DSL queries go through one configuration.
        this.dao = new OpportunityDao(dslContext.configuration());
        this.stageMoveAuditService = stageMoveAuditService;
    }

    /**
     * Inserts through the DAO and returns the id held by the same POJO once the insert has
     * returned.
     */
    public int insertOpportunity(Opportunity opportunity) {
        dao.insert(opportunity);
        return opportunity.getId();
    }

    public int insertOpportunity(OpportunityDTO opportunityDTO) {
        // newRecord attaches the record to this context, which is what lets store() run without a
        // separate DSL call.
        OpportunityRecord opportunityRecord = dslContext.newRecord(OPPORTUNITY);
        opportunityRecord.from(opportunityDTO);
        // store() on a record that has not been loaded issues an INSERT. jOOQ writes the generated
        // identity back into the record, which is why getId() afterwards returns the new key.
        opportunityRecord.store();
        return opportunityRecord.getId();
    }

    /**
     * Deletes the opportunity only if it belongs to the workspace, then removes its stage move
     * audit within the same transactional block. Any failure, from the delete or from the audit
     * service, is rethrown as a checked SQLException that carries both ids.
     */
    public void deleteOpportunity(int workspaceId, int opportunityId) throws SQLException {
        try {
            dslContext.transaction(configuration -> {
                // Statements inside the block must use this context, built from the transaction's
                // configuration, rather than the outer dslContext; otherwise they would run
                // outside the transaction.
                DSLContext tx = org.jooq.impl.DSL.using(configuration);

                // Both id and workspace must match, so an id from another workspace deletes
                // nothing and returns 0.
                int deleted = tx.deleteFrom(OPPORTUNITY)
                        .where(OPPORTUNITY.ID.eq(opportunityId))
                        .and(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                        .execute();
                // The audit call is skipped when no row matched, for example on a repeated delete
                // of the same id. Audit entries are therefore only removed for an opportunity this
                // call actually deleted.
                if (deleted > 0) {
                    stageMoveAuditService.deleteAuditForEntity(BoardType.OPPORTUNITY, opportunityId);
                }
            });
        } catch (Exception e) {
            // When the block throws, jOOQ rolls the transaction back, and the exception it raises
            // is kept here as the cause.
            throw new SQLException("Error deleting opportunity (workspaceId=" + workspaceId + ", opportunityId=" + opportunityId + ")", e);
        }
    }

    /**
     * Lists the workspace's unarchived opportunities, both tracked and untracked, optionally
     * narrowed by a case-insensitive substring match on the title.
     */
    public List<OpportunityRecord> findAllOpportunity(int workspaceId, String title) throws SQLException {
        try {
            SelectConditionStep<OpportunityRecord> query = dslContext.selectFrom(OPPORTUNITY)
                    .where(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                    .and(OPPORTUNITY.ARCHIVED_AT.isNull());
            // A null title adds no filter. An empty title becomes the pattern %% and matches every
            // non-null title. A % or _ inside the title keeps its LIKE wildcard meaning, so "a_c"
            // also matches "abc".
            if (title != null) {
                query = query.and(OPPORTUNITY.TITLE.likeIgnoreCase("%" + title + "%"));
            }
            return query.fetch().into(OpportunityRecord.class);
        } catch (Exception e) {
            // Any exception from building or running the query is rethrown as a checked
            // SQLException.
            throw new SQLException("Error getting nextgen entity search results", e);
        }
    }

    /**
     * Copies the DTO into a record and writes it back, matched by the record's primary key, so the
     * DTO must carry the opportunity id. No workspace condition is added in this method.
     */
    public void updateOpportunity(OpportunityDTO opportunity) {
        OpportunityRecord rec = dslContext.newRecord(OPPORTUNITY, opportunity);
        rec.update();
    }

    /**
     * Overwrites the estimated value, its currency and the external link of one opportunity in the
     * workspace. A null argument stores NULL, so callers must pass the current value for any field
     * they do not mean to clear. An id outside the workspace updates nothing and raises no error.
     */
    public void updateUserFields(int workspaceId, int opportunityId, BigDecimal estimatedValue, String estimatedValueCurrency, String externalLink) {
        dslContext.update(OPPORTUNITY)
                .set(OPPORTUNITY.ESTIMATED_VALUE, estimatedValue)
                .set(OPPORTUNITY.ESTIMATED_VALUE_CURRENCY, estimatedValueCurrency)
                .set(OPPORTUNITY.EXTERNAL_LINK, externalLink)
                .where(OPPORTUNITY.ID.eq(opportunityId))
                .and(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                .execute();
    }

    // Stage name of the opportunity's kanban column, falling back to the first column of the workspace's opportunity board
    private Field<String> buildStageNameField() {
        // Aliased copies of the kanban tables keep the fallback subquery apart from the outer
        // query's KANBAN_COLUMNS join. Their alias names differ from those in
        // buildStageColorField, so both subqueries can sit in one select.
        KanbanColumns fallbackColumn = KANBAN_COLUMNS.as("fallback_stage_name_column");
        KanbanBoards fallbackBoard = KANBAN_BOARDS.as("fallback_stage_name_board");
        // COALESCE prefers the column the opportunity is placed in. When the outer join found no
        // column, the correlated subquery supplies the column with the lowest POSITION among the
        // workspace's OPPORTUNITY boards. Example: with no kanban position row and columns at
        // positions 0 and 1, the result is the name at position 0. With no such board the result
        // is NULL. The calling query must have OPPORTUNITY and the KANBAN_COLUMNS join in scope.
        return DSL.coalesce(
                        KANBAN_COLUMNS.NAME,
                        field(
                                select(fallbackColumn.NAME)
                                        .from(fallbackColumn)
                                        .join(fallbackBoard).on(fallbackBoard.ID.eq(fallbackColumn.BOARD_ID))
                                        .where(fallbackBoard.WORKSPACE_ID.eq(OPPORTUNITY.WORKSPACE_ID))
                                        .and(fallbackBoard.BOARD_TYPE.eq(BoardType.OPPORTUNITY.name()))
                                        .orderBy(fallbackColumn.POSITION.asc())
                                        .limit(1)
                        )
                )
                .as(STAGE_NAME);
    }

    // Stage color of the opportunity's kanban column, falling back to the first column of the workspace's opportunity board
    private Field<String> buildStageColorField() {
        KanbanColumns fallbackColumn = KANBAN_COLUMNS.as("fallback_stage_color_column");
        KanbanBoards fallbackBoard = KANBAN_BOARDS.as("fallback_stage_color_board");
        // Mirrors buildStageNameField, but reads COLOR instead of NAME, with its own alias names.
        return DSL.coalesce(
                        KANBAN_COLUMNS.COLOR,
                        field(
                                select(fallbackColumn.COLOR)
                                        .from(fallbackColumn)
                                        .join(fallbackBoard).on(fallbackBoard.ID.eq(fallbackColumn.BOARD_ID))
                                        .where(fallbackBoard.WORKSPACE_ID.eq(OPPORTUNITY.WORKSPACE_ID))
                                        .and(fallbackBoard.BOARD_TYPE.eq(BoardType.OPPORTUNITY.name()))
                                        .orderBy(fallbackColumn.POSITION.asc())
                                        .limit(1)
                        )
                )
                .as(STAGE_COLOR);
    }

    /**
     * This overload delegates with archived=false, which limits the result to unarchived rows
     * whose TRACKED flag is true. The overload with a sort column and direction returns plain
     * OpportunityDTOs instead.
     */
    public List<OpportunityFullDTO> findEntitiesByTrackedForWorkspace(TrackedEntitiesSearchCriteria criteria) {
        return findEntitiesForWorkspaceByCriteria(criteria, false);
    }

    /**
     * Builds one wide select per opportunity of the workspace, adds correlated counts and flags,
     * and maps each row to an OpportunityFullDTO. archived=true returns archived rows whether
     * tracked or not; archived=false returns unarchived tracked rows. Used by the tracked list and
     * by findArchivedByWorkspace.
     */
    public List<OpportunityFullDTO> findEntitiesForWorkspaceByCriteria(TrackedEntitiesSearchCriteria criteria, boolean archived) {
        // The document count adds two correlated counts: documents linked directly to the
        // opportunity, plus documents of every proposal whose OPPORTUNITY_ID is this opportunity.
        // Example: 3 opportunity documents and 2 proposal documents give DOCUMENT_COUNT 5.
        Field<Integer> documentCountField = selectCount().from(OPPORTUNITY_DOCS).where(OPPORTUNITY_DOCS.OPPORTUNITY_ID.eq(OPPORTUNITY.ID)).<Integer>asField()
                .add(selectCount().from(PROPOSAL_DOCS)
                        .join(PROPOSAL).on(PROPOSAL_DOCS.PROPOSAL_ID.eq(PROPOSAL.ID))
                        .where(PROPOSAL.OPPORTUNITY_ID.eq(OPPORTUNITY.ID)).asField())
                .as("DOCUMENT_COUNT");

        // Counts only the opportunity's own documents that carry a document type named RESEARCH;
        // proposal documents are not included in this count.
        Field<Integer> researchCountField = selectCount()
                .from(OPPORTUNITY_DOCS)
                .join(NEXTGEN_DOCUMENT_TYPES).on(OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID.eq(NEXTGEN_DOCUMENT_TYPES.NEXTGEN_DOCUMENT_ID))
                .join(DOCUMENT_TYPE).on(NEXTGEN_DOCUMENT_TYPES.DOCUMENT_TYPE_ID.eq(DOCUMENT_TYPE.ID))
                .where(OPPORTUNITY_DOCS.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .and(DOCUMENT_TYPE.NAME.eq("RESEARCH"))
                .asField("RESEARCH_DOC_COUNT");

        // Correlated count of shredding rows for the opportunity. COUNT gives 0 rather than NULL
        // when there are none.
        Field<Integer> shreddingCountField = selectCount()
                .from(OPPORTUNITY_SHREDDING)
                .where(OPPORTUNITY_SHREDDING.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .asField("SHREDDING_REPORT_COUNT");

        // Same correlated count pattern, applied to amendment rows.
        Field<Integer> amendmentCountField = selectCount()
                .from(OPPORTUNITY_AMENDMENT)
                .where(OPPORTUNITY_AMENDMENT.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .asField("AMENDMENT_REPORT_COUNT");

        // Reads the PROPOSAL row brought in by the left join further down. With no proposal,
        // ARCHIVED_AT is NULL and the flag is false.
        Field<Boolean> proposalArchivedField = case_()
                .when(PROPOSAL.ARCHIVED_AT.isNotNull(), true)
                .else_(false)
                .as("PROPOSAL_ARCHIVED");

        // True when at least one analysis owned by this opportunity, with owner type OPPORTUNITY,
        // has a status row whose PROCESSING_STATUS is COMPLETED. Analyses that have only other
        // statuses, or no status row at all, give false.
        Field<Boolean> hasTechnicalAlignmentField = case_()
                .when(DSL.exists(
                        DSL.selectOne()
                                .from(TA_ANALYSES)
                                .join(TA_ANALYSIS_STATUS).on(TA_ANALYSIS_STATUS.TA_ANALYSES_ID.eq(TA_ANALYSES.ID))
                                .where(TA_ANALYSES.OWNER_ID.eq(OPPORTUNITY.ID))
                                .and(TA_ANALYSES.OWNER_TYPE.eq(TaOwnerType.OPPORTUNITY))
                                .and(TA_ANALYSIS_STATUS.PROCESSING_STATUS.eq("COMPLETED"))
                ), true)
                .otherwise(false)
                .as("HAS_TECHNICAL_ALIGNMENT");

        Field<String> stageNameField = buildStageNameField();
        Field<String> stageColorField = buildStageColorField();
        // Archive status name. It is NULL when ARCHIVE_STATUS_ID is NULL or matches no status row.
        Field<String> archiveStatusNameField = OPPORTUNITY_ARCHIVE_STATUSES.NAME.as("archiveStatusName");

        // Manual details contribute only three columns, with DUE_DATE renamed MANUAL_DUE_DATE, so
        // the manual DTO is assembled by hand in the mapper. The eBuy and UK tender scores are
        // scalar subqueries, so the statement fails if either table holds more than one row for an
        // opportunity. The eBuy status join matches the opportunity's workspace in cloud mode, and
        // otherwise matches only search rows with a NULL WORKSPACE_ID.
        SelectConditionStep<org.jooq.Record> query = dslContext
                .select(
                        OPPORTUNITY.asterisk(),
                        OPPORTUNITY_DETAILS_SAM_GOV.asterisk(),
                        OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID,
                        OPPORTUNITY_DETAILS_MANUAL.CUSTOMER_ID,
                        OPPORTUNITY_DETAILS_MANUAL.DUE_DATE.as("MANUAL_DUE_DATE"),
                        OPPORTUNITY_DETAILS_OCDS.asterisk(),
                        OPPORTUNITY_DETAILS_EBUY.asterisk(),
                        OPPORTUNITY_SEARCH_EBUY_WORKSPACE.STATUS.as("EBUY_STATUS"),
                        PROPOSAL.ID.as(PROPOSAL_ID),
                        OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.SCORE,
                        OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.CLASSIFICATION_CODE_SCORE,
                        OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.TYPE_SCORE,
                        OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.SET_ASIDE_SCORE,
                        OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.NAICS_CODE_SCORE,
                        OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.DEPARTMENT_AGENCY_SCORE,
                        OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.SUB_TIER_SCORE,
                        OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.OFFICE_SCORE,
                        OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.OFFICE_LOCATION_SCORE,
                        OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.POP_SCORE,
                        field(
                                DSL.select(OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY.SCORE)
                                        .from(OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY)
                                        .where(OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                        ).as("EBUY_ALIGNMENT_SCORE"),
                        field(
                                DSL.select(OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.SCORE)
                                        .from(OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER)
                                        .where(OPPORTUNITY_BUSINESS_ALIGNMENT_UK_TENDER.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                        ).as("UK_TENDER_ALIGNMENT_SCORE"),
                        CUSTOMER.NAME.as("CUSTOMER_NAME"),
                        documentCountField,
                        researchCountField,
                        shreddingCountField,
                        amendmentCountField,
                        hasTechnicalAlignmentField,
                        proposalArchivedField,
                        stageNameField,
                        stageColorField,
                        archiveStatusNameField

                )
                .from(OPPORTUNITY)
                .leftJoin(OPPORTUNITY_DETAILS_SAM_GOV).on(OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(OPPORTUNITY_DETAILS_MANUAL).on(OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(OPPORTUNITY_DETAILS_OCDS).on(OPPORTUNITY_DETAILS_OCDS.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(OPPORTUNITY_DETAILS_EBUY).on(OPPORTUNITY_DETAILS_EBUY.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(OPPORTUNITY_SEARCH_EBUY_WORKSPACE)
                .on(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.REQUEST_ID.eq(OPPORTUNITY_DETAILS_EBUY.REQUEST_ID)
                        .and(
                                SystemUtils.isCloudMode()
                                        ? OPPORTUNITY_SEARCH_EBUY_WORKSPACE.WORKSPACE_ID.eq(OPPORTUNITY.WORKSPACE_ID)
                                        : OPPORTUNITY_SEARCH_EBUY_WORKSPACE.WORKSPACE_ID.isNull()
                        ))
                .leftJoin(CUSTOMER).on(CUSTOMER.ID.eq(OPPORTUNITY_DETAILS_MANUAL.CUSTOMER_ID))
                .leftJoin(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV).on(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(PROPOSAL).on(PROPOSAL.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                    .and(PROPOSAL.WORKSPACE_ID.eq(OPPORTUNITY.WORKSPACE_ID))
                .leftJoin(OPPORTUNITY_KANBAN_POSITION).on(OPPORTUNITY_KANBAN_POSITION.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(KANBAN_COLUMNS).on(KANBAN_COLUMNS.ID.eq(OPPORTUNITY_KANBAN_POSITION.COLUMN_ID))
                .leftJoin(OPPORTUNITY_ARCHIVE_STATUSES).on(OPPORTUNITY_ARCHIVE_STATUSES.ID.eq(OPPORTUNITY.ARCHIVE_STATUS_ID))
                .where(OPPORTUNITY.WORKSPACE_ID.eq(criteria.getWorkspaceId()));

        // The archived listing ignores TRACKED. The active listing needs both a NULL ARCHIVED_AT
        // and TRACKED true, the same filters used by countEntitiesByTrackedForWorkspaceByCriteria.
        if (archived) {
            query = query.and(OPPORTUNITY.ARCHIVED_AT.isNotNull());
        } else {
            query = query.and(OPPORTUNITY.ARCHIVED_AT.isNull())
                        .and(OPPORTUNITY.TRACKED.eq(true));
        }


        // The criteria's posted-from and posted-to values are handed to the shared helper together
        // with the SAM.gov posted date column, which is named by string. The returned query
        // replaces the local one.
        query = applyDateTimeRangeCondition(
                query,
                "OPPORTUNITY_DETAILS_SAM_GOV.POSTED_DATE",
                criteria.getPostedFrom(),
                criteria.getPostedTo()
        );

        // The mapper runs once per row and returns a new OpportunityFullDTO for each, reading the
        // aliased columns from that same record.
        return query.fetch(rec -> {

            // rec.into(OPPORTUNITY) narrows the wide row to the opportunity table's own columns
            // before mapping, so same-named columns of joined tables are not mapped into the DTO.
            OpportunityDTO opportunityDTO = rec.into(OPPORTUNITY).into(OpportunityDTO.class);


            // A SAM.gov alignment row takes precedence and keeps its full breakdown. Otherwise the
            // eBuy score is used, then the UK tender score, each only as a total. Example: SAM.gov
            // NULL, eBuy 72 and UK tender 40 give a total of 72; if all three are NULL, the score
            // stays unset.
            if (rec.get(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.SCORE) != null) {
                opportunityDTO.setScore(buildSamGovBusinessAlignmentScoreFromCriteriaSearchRecord(rec));
            } else {
                Integer ebuyScore = rec.get("EBUY_ALIGNMENT_SCORE", Integer.class);
                Integer ukTenderScore = rec.get("UK_TENDER_ALIGNMENT_SCORE", Integer.class);
                Integer totalScore = (ebuyScore != null) ? ebuyScore : ukTenderScore;
                if (totalScore != null) {
                    opportunityDTO.setScore(new BaseBusinessAlignmentScore(totalScore));
                }
            }

            // PROPOSAL_ID is NULL when the left join found no proposal, and that also sets
            // proposalStarted to false.
            Integer proposalId = rec.get(PROPOSAL_ID, Integer.class);
            opportunityDTO.setProposalId(proposalId);
            opportunityDTO.setProposalStarted(proposalId != null);

            // False when there is no proposal, because the CASE expression has an explicit false
            // branch.
            opportunityDTO.setHasArchivedProposal(rec.get(proposalArchivedField));

            // These counts come from COUNT subqueries, so they are 0 rather than NULL when nothing
            // matches.
            opportunityDTO.setDocumentCount(rec.get("DOCUMENT_COUNT", Integer.class));
            opportunityDTO.setResearchDocCount(rec.get("RESEARCH_DOC_COUNT", Integer.class));
            opportunityDTO.setShreddingReportCount(rec.get("SHREDDING_REPORT_COUNT", Integer.class));
            opportunityDTO.setAmendmentReportCount(rec.get("AMENDMENT_REPORT_COUNT", Integer.class));
            opportunityDTO.setHasTechnicalAlignment(rec.get("HAS_TECHNICAL_ALIGNMENT", Boolean.class));
            // The stage name and colour are read by the alias names set in buildStageNameField and
            // buildStageColorField.
            opportunityDTO.setStageName(rec.get(STAGE_NAME, String.class));
            opportunityDTO.setStageColor(rec.get(STAGE_COLOR, String.class));
            opportunityDTO.setArchiveStatusName(rec.get(archiveStatusNameField));

            OpportunityFullDTO full = new OpportunityFullDTO();
            full.setOpportunityDTO(opportunityDTO);


            // Only one details DTO is attached, chosen by the first non-null details
            // OPPORTUNITY_ID in the order SAM.gov, manual, OCDS, eBuy. An opportunity with no
            // details row keeps a null details DTO.
            if (rec.get(OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID) != null) {

                OpportunityDetailsSamGovDTO details = rec.into(OPPORTUNITY_DETAILS_SAM_GOV).into(OpportunityDetailsSamGovDTO.class);
                full.setOpportunityDetailsDTO(details);
            } else if (rec.get(OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID) != null) {


                // Built by hand because only the manual OPPORTUNITY_ID, CUSTOMER_ID and the
                // aliased due date were selected. The customer is stored as the joined customer's
                // name, and the id is taken from the opportunity DTO, which equals the joined
                // manual OPPORTUNITY_ID.
                OpportunityDetailsManualDTO details = new OpportunityDetailsManualDTO();
                OffsetDateTime dueDateOffset = rec.get("MANUAL_DUE_DATE", OffsetDateTime.class);
                String customerName = rec.get("CUSTOMER_NAME", String.class);
                // toLocalDateTime keeps the date and time as stored at their offset and discards
                // the offset itself; a NULL due date stays null.
                details.setDueDate(dueDateOffset != null ? dueDateOffset.toLocalDateTime() : null);
                details.setCustomer(customerName);
                details.setOpportunityId(opportunityDTO.getId());
                full.setOpportunityDetailsDTO(details);
            } else if (rec.get(OPPORTUNITY_DETAILS_OCDS.OPPORTUNITY_ID) != null) {

                OpportunityDetailsOcdsDTO details = rec.into(OPPORTUNITY_DETAILS_OCDS).into(OpportunityDetailsOcdsDTO.class);
                full.setOpportunityDetailsDTO(details);
            } else if (rec.get(OPPORTUNITY_DETAILS_EBUY.OPPORTUNITY_ID) != null) {

                OpportunityDetailsEbuyDTO details = rec.into(OPPORTUNITY_DETAILS_EBUY).into(OpportunityDetailsEbuyDTO.class);
                // The status comes from the eBuy search join matched by REQUEST_ID and the
                // cloud-mode workspace rule. It is NULL when no matching search row exists.
                details.setStatus(rec.get("EBUY_STATUS", String.class));
                full.setOpportunityDetailsDTO(details);
            }

            return full;
        });
    }

    /**
     * Counts tracked, unarchived opportunities of the workspace within the posted-date range,
     * using the same filters as the active branch of findEntitiesForWorkspaceByCriteria.
     */
    public Integer countEntitiesByTrackedForWorkspaceByCriteria(TrackedEntitiesSearchCriteria criteria) {
        // The left joins keep the SAM.gov details table in scope for the posted-date condition.
        // Because they are left joins, opportunities that lack the joined rows are still counted.
        SelectConditionStep<Record1<Integer>> query = dslContext
                .selectCount()
                .from(OPPORTUNITY)
                .leftJoin(OPPORTUNITY_DETAILS_SAM_GOV).on(OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(OPPORTUNITY_DETAILS_MANUAL).on(OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(OPPORTUNITY_DETAILS_OCDS).on(OPPORTUNITY_DETAILS_OCDS.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(CUSTOMER).on(CUSTOMER.ID.eq(OPPORTUNITY_DETAILS_MANUAL.CUSTOMER_ID))
                .leftJoin(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV).on(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(PROPOSAL).on(PROPOSAL.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .and(PROPOSAL.WORKSPACE_ID.eq(OPPORTUNITY.WORKSPACE_ID))
                .where(OPPORTUNITY.TRACKED.eq(true))
                .and(OPPORTUNITY.ARCHIVED_AT.isNull())
                .and(OPPORTUNITY.WORKSPACE_ID.eq(criteria.getWorkspaceId()));

        query = applyDateTimeRangeCondition(
                query,
                "OPPORTUNITY_DETAILS_SAM_GOV.POSTED_DATE",
                criteria.getPostedFrom(),
                criteria.getPostedTo()
        );

        // Reads column 0 of the single COUNT row as an Integer.
        return query.fetchOne(0, Integer.class);
    }

    /**
     * Tracked, unarchived opportunities of the workspace without details, ordered by
     * buildOpportunitySorter. Sorting by businessAlignmentScore works because the SAM.gov
     * alignment table is joined in this query.
     */
    public List<OpportunityDTO> findEntitiesByTrackedForWorkspace(int workspaceId,
                                                                  String sortColumn,
                                                                  SortDirection sortDirection) {
        // The CASE expression turns the left-joined PROPOSAL.ID into PROPOSAL_STARTED: true when a
        // proposal exists, false otherwise.
        return dslContext.select(
                        OPPORTUNITY.asterisk(),
                        case_()
                                .when(PROPOSAL.ID.isNotNull(), true)
                                .else_(false)
                                .as("PROPOSAL_STARTED"),
                        OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.SCORE.as(TOTAL_SCORE),
                        OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.CLASSIFICATION_CODE_SCORE,
                        OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.TYPE_SCORE,
                        OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.SET_ASIDE_SCORE,
                        OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.NAICS_CODE_SCORE,
                        OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.DEPARTMENT_AGENCY_SCORE,
                        OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.SUB_TIER_SCORE,
                        OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.OFFICE_SCORE,
                        OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.OFFICE_LOCATION_SCORE,
                        OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.POP_SCORE,
                        PROPOSAL.ID.as(PROPOSAL_ID)
                )
                .from(OPPORTUNITY)
                .leftJoin(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV).on(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(PROPOSAL).on(PROPOSAL.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .and(PROPOSAL.WORKSPACE_ID.eq(OPPORTUNITY.WORKSPACE_ID))
                .where(OPPORTUNITY.TRACKED.eq(true))
                .and(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                .and(OPPORTUNITY.ARCHIVED_AT.isNull())
                .orderBy(buildOpportunitySorter(sortColumn, sortDirection))
                .fetch(rec -> {
                    // Maps the whole row onto the DTO by column name, including the aliased
                    // columns.
                    OpportunityDTO dto = rec.into(OpportunityDTO.class);
                    // A NULL TOTAL_SCORE means there is no SAM.gov alignment row, and the score is
                    // then left unset rather than filled with null parts.
                    if (rec.get(TOTAL_SCORE) != null) {
                        SamGovBusinessAlignmentScore score = buildSamGovBusinessAlignmentScoreFromRecord(rec);
                        dto.setScore(score);
                    }
                    return dto;
                });
    }

    /**
     * Returns the unarchived opportunity with its PROPOSAL_STARTED flag, or null when the id is
     * not in the workspace or is archived. fetchOne throws if the proposal join yields more than
     * one row for the opportunity.
     */
    public OpportunityDTO findEntityByWorkspaceIdAndEntityId(int workspaceId, int entityId) {
        org.jooq.Record opportunityRecord = dslContext.select(
                        OPPORTUNITY.asterisk(),
                        case_()
                                .when(PROPOSAL.ID.isNotNull(), true)
                                .else_(false)
                                .as("PROPOSAL_STARTED")
                )
                .from(OPPORTUNITY)
                .leftJoin(PROPOSAL).on(PROPOSAL.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                    .and(PROPOSAL.WORKSPACE_ID.eq(OPPORTUNITY.WORKSPACE_ID))
                .where(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                .and(OPPORTUNITY.ID.eq(entityId))
                .and(OPPORTUNITY.ARCHIVED_AT.isNull())
                .fetchOne();
        return opportunityRecord == null ? null : opportunityRecord.into(OpportunityDTO.class);
    }

    /**
     * Loads a document only if it is linked to the given opportunity and that opportunity belongs
     * to the workspace. A document id that exists but is linked elsewhere gives Optional.empty().
     */
    public Optional<NextgenDocument> getOpportunityDocument(int workspaceId, int opportunityId, int documentId) {
        NextgenDocumentRecord nextgenDocumentRecord = dslContext.selectFrom(NEXTGEN_DOCUMENT)
                .where(NEXTGEN_DOCUMENT.ID.eq(documentId))
                .andExists(
                        dslContext.selectOne()
                                .from(OPPORTUNITY_DOCS)
                                .join(OPPORTUNITY).on(OPPORTUNITY.ID.eq(OPPORTUNITY_DOCS.OPPORTUNITY_ID))
                                .where(OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID.eq(NEXTGEN_DOCUMENT.ID))
                                .and(OPPORTUNITY_DOCS.OPPORTUNITY_ID.eq(opportunityId))
                                .and(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                ).fetchOne();
        // The record is mapped to NextgenDocument only when one was found.
        return Optional.ofNullable(nextgenDocumentRecord).map(r -> r.into(NextgenDocument.class));
    }

    /**
     * Unlike findEntityByWorkspaceIdAndEntityId, this lookup has no ARCHIVED_AT filter, so
     * archived opportunities are returned too. An id outside the workspace gives Optional.empty().
     */
    public Optional<OpportunityDTO> getOpportunity(int workspaceId, int opportunityId) {
        OpportunityDTO opportunityDTO = dslContext.selectFrom(OPPORTUNITY)
                .where(OPPORTUNITY.ID.eq(opportunityId))
                .and(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                .fetchOneInto(OpportunityDTO.class);
        return Optional.ofNullable(opportunityDTO);
    }

    /**
     * Sets TRACKED and BESTFIT together to the same value, so untracking also removes the
     * opportunity from findEntitiesByBestFitForWorkspace. Archived rows and ids outside the
     * workspace are left unchanged, and the method then returns false.
     */
    public boolean trackEntityByWorkspaceIdAndEntityId(int workspaceId, int entityId, boolean tracked){
        int updated = dslContext.update(OPPORTUNITY)
                .set(OPPORTUNITY.TRACKED, tracked)
                .set(OPPORTUNITY.BESTFIT, tracked)
                .where(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                .and(OPPORTUNITY.ID.eq(entityId))
                .and(OPPORTUNITY.ARCHIVED_AT.isNull())
                .execute();

        return updated > 0;
    }

    /**
     * Maps the sort name to a column. title sorts by OPPORTUNITY.TITLE, businessAlignmentScore
     * sorts by the joined SAM.gov SCORE, and a null or any other name sorts by OPPORTUNITY.ID. For
     * the score case, the caller's query must join OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.
     */
    private SortField<?> buildOpportunitySorter(String sortColumn, SortDirection sortDirection) {
        String col = sortColumn == null ? "postedDate" : sortColumn;
        org.jooq.Field<?> field;
        switch (col) {
            case "title":
                field = OPPORTUNITY.TITLE;
                break;
            case "businessAlignmentScore":
                field = OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.SCORE;
                break;
            default:
                field = OPPORTUNITY.ID;
                break;
        }

        // equals is called on sortDirection, so it must not be null. Any value other than ASC
        // sorts descending.
        return sortDirection.equals(SortDirection.ASC) ? field.asc() : field.desc();
    }

    /**
     * Finds another unarchived opportunity of the same workspace and source whose title matches
     * after trimming and lowercasing both sides, skipping the row with the given id. For example,
     * " Road Repair " matches "road repair". A null or empty title returns Optional.empty()
     * without running a query.
     */
    public Optional<OpportunityDTO> findOpportunityByWorkspaceIdAndTitleAndSourceAndIdNot(int workspaceId,
                                                                                          String title,
                                                                                          EntitySource source,
                                                                                          int id) {
        if (StringUtils.isEmpty(title)) {
            return Optional.empty();
        }
        // fetchOptionalInto throws jOOQ's TooManyRowsException when more than one row matches.
        return dslContext.selectFrom(OPPORTUNITY)
                .where(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                .and(OPPORTUNITY.OPPORTUNITY_SOURCE.eq(source))
                .and(OPPORTUNITY.ID.ne(id))
                .and(DSL.lower(DSL.trim(OPPORTUNITY.TITLE)).eq(DSL.lower(DSL.trim(DSL.val(title)))))
                .and(OPPORTUNITY.ARCHIVED_AT.isNull())
                .fetchOptionalInto(OpportunityDTO.class);
    }

    /**
     * Uses the same trimmed, case-insensitive title match as the method above, but excludes no id.
     * Only a null title returns early; an empty title still goes to the query.
     */
    public Optional<OpportunityDTO> findOpportunityByWorkspaceAndTitleAndSource(int workspaceId,
                                                                                String title,
                                                                                EntitySource source) {
        if (title == null) {
            return Optional.empty();
        }
        return dslContext.selectFrom(OPPORTUNITY)
                .where(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                .and(OPPORTUNITY.OPPORTUNITY_SOURCE.eq(source))
                .and(DSL.lower(DSL.trim(OPPORTUNITY.TITLE)).eq(DSL.lower(DSL.trim(DSL.val(title)))))
                .and(OPPORTUNITY.ARCHIVED_AT.isNull())
                .fetchOptionalInto(OpportunityDTO.class);
    }

    /**
     * Builds the full SAM.gov breakdown from a row whose total was selected under the TOTAL_SCORE
     * alias; it is used only by the sorted tracked query.
     */
    private SamGovBusinessAlignmentScore buildSamGovBusinessAlignmentScoreFromRecord(org.jooq.Record rec) {
        return SamGovBusinessAlignmentScore.builder()
                .totalScore(rec.get(TOTAL_SCORE, Integer.class))
                .classificationScore(rec.get(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.CLASSIFICATION_CODE_SCORE))
                .contractTypeScore(rec.get(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.TYPE_SCORE))
                .setAsideScore(rec.get(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.SET_ASIDE_SCORE))
                .naicsScore(rec.get(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.NAICS_CODE_SCORE))
                .departmentAgencyScore(rec.get(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.DEPARTMENT_AGENCY_SCORE))
                .subTierScore(rec.get(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.SUB_TIER_SCORE))
                .officeScore(rec.get(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.OFFICE_SCORE))
                .officeLocationScore(rec.get(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.OFFICE_LOCATION_SCORE))
                .placeOfPerformanceScore(rec.get(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.POP_SCORE))
                .build();
    }

    /**
     * Builds the same breakdown for rows that select SCORE under its own column name, as
     * findEntitiesForWorkspaceByCriteria does, which is why this reader is separate from the
     * TOTAL_SCORE one.
     */
    private SamGovBusinessAlignmentScore buildSamGovBusinessAlignmentScoreFromCriteriaSearchRecord(org.jooq.Record rec) {
        Integer totalScore = rec.get(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.SCORE);
        Integer classificationScore = rec.get(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.CLASSIFICATION_CODE_SCORE);
        Integer typeScore = rec.get(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.TYPE_SCORE);
        Integer setAsideScore = rec.get(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.SET_ASIDE_SCORE);
        Integer naicsScore = rec.get(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.NAICS_CODE_SCORE);
        Integer departmentAgencyScore = rec.get(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.DEPARTMENT_AGENCY_SCORE);
        Integer subTierScore = rec.get(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.SUB_TIER_SCORE);
        Integer officeScore = rec.get(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.OFFICE_SCORE);
        Integer officeLocationScore = rec.get(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.OFFICE_LOCATION_SCORE);
        Integer popScore = rec.get(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.POP_SCORE);

        return SamGovBusinessAlignmentScore.builder()
                .totalScore(totalScore)
                .classificationScore(classificationScore)
                .contractTypeScore(typeScore)
                .setAsideScore(setAsideScore)
                .naicsScore(naicsScore)
                .departmentAgencyScore(departmentAgencyScore)
                .subTierScore(subTierScore)
                .officeScore(officeScore)
                .officeLocationScore(officeLocationScore)
                .placeOfPerformanceScore(popScore)
                .build();
    }


    /**
     * Streams every opportunity of the workspace, archived and untracked included, with no extra
     * condition.
     */
    public Stream<OpportunityFullDTO> streamAllByWorkspace(int workspaceId) {
        return streamAllByWorkspaceInternal(workspaceId, noCondition());
    }

    /**
     * Same stream, limited to one source.
     */
    public Stream<OpportunityFullDTO> streamAllByWorkspaceAndSource(int workspaceId, EntitySource source) {
        return streamAllByWorkspaceInternal(workspaceId, OPPORTUNITY.OPPORTUNITY_SOURCE.eq(source));
    }

    /**
     * Limited to SAM.gov or manual opportunities whose type is US_GOV_CON.
     */
    public Stream<OpportunityFullDTO> streamSamGovAndManualUsGovConByWorkspace(int workspaceId) {
        return streamAllByWorkspaceInternal(workspaceId,
                OPPORTUNITY.OPPORTUNITY_SOURCE.in(EntitySource.SAM_GOV, EntitySource.MANUAL)
                        .and(OPPORTUNITY.OPPORTUNITY_TYPE.eq(EntityType.US_GOV_CON)));
    }

    /**
     * Limited to FIND_A_TENDER or manual opportunities whose type is OCDS.
     */
    public Stream<OpportunityFullDTO> streamOcdsAndManualOcdsByWorkspace(int workspaceId) {
        return streamAllByWorkspaceInternal(workspaceId,
                OPPORTUNITY.OPPORTUNITY_SOURCE.in(EntitySource.FIND_A_TENDER, EntitySource.MANUAL)
                        .and(OPPORTUNITY.OPPORTUNITY_TYPE.eq(EntityType.OCDS)));
    }

    /**
     * eBuy details are not joined here, so an opportunity that has only eBuy details comes back
     * with a null details DTO.
     */
    private Stream<OpportunityFullDTO> streamAllByWorkspaceInternal(int workspaceId, org.jooq.Condition extraCondition) {

        // Rows are read lazily in id order, and the fetch size of 1000 is a hint for how many rows
        // the JDBC driver pulls per round trip. jOOQ's fetchStream keeps the result set and
        // statement open until the stream is closed, so callers must close it, for example with
        // try-with-resources.
        return dslContext
                .select(
                        OPPORTUNITY.asterisk(),
                        OPPORTUNITY_DETAILS_SAM_GOV.asterisk(),
                        OPPORTUNITY_DETAILS_MANUAL.asterisk(),
                        OPPORTUNITY_DETAILS_OCDS.asterisk()
                )
                .from(OPPORTUNITY)
                .leftJoin(OPPORTUNITY_DETAILS_SAM_GOV).on(OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(OPPORTUNITY_DETAILS_MANUAL).on(OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(OPPORTUNITY_DETAILS_OCDS).on(OPPORTUNITY_DETAILS_OCDS.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .where(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                .and(extraCondition)
                .orderBy(OPPORTUNITY.ID)
                .fetchSize(1000)
                .fetchStream()
                .map(r -> {
                    // Each row yields one OpportunityFullDTO. All manual columns are selected
                    // here, so manual details map with rec.into instead of the hand mapping used
                    // in the criteria search.
                    OpportunityDTO opportunityDTO = r.into(OPPORTUNITY).into(OpportunityDTO.class);
                    OpportunityFullDTO full = new OpportunityFullDTO();
                    full.setOpportunityDTO(opportunityDTO);
                    if (r.get(OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID) != null) {
                        OpportunityDetailsSamGovDTO details = r.into(OPPORTUNITY_DETAILS_SAM_GOV).into(
                                OpportunityDetailsSamGovDTO.class);
                        full.setOpportunityDetailsDTO(details);
                    } else if (r.get(OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID) != null) {
                        OpportunityDetailsManualDTO details = r.into(OPPORTUNITY_DETAILS_MANUAL).into(
                                OpportunityDetailsManualDTO.class);
                        full.setOpportunityDetailsDTO(details);
                    } else if (r.get(OPPORTUNITY_DETAILS_OCDS.OPPORTUNITY_ID) != null) {

                        OpportunityDetailsOcdsDTO details = r.into(OPPORTUNITY_DETAILS_OCDS).into(OpportunityDetailsOcdsDTO.class);
                        full.setOpportunityDetailsDTO(details);
                    }
                    return full;
                });
    }

    /**
     * Counts tracked, unarchived opportunities of the workspace. COUNT always returns one row, so
     * an empty workspace yields 0 rather than null.
     */
    public int countOpportunitiesByWorkspace(int workspaceId) {
        return dslContext.selectCount().from(OPPORTUNITY)
                .where(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                .and(OPPORTUNITY.TRACKED.eq(true))
                .and(OPPORTUNITY.ARCHIVED_AT.isNull())
                .fetchOne(0, int.class);
    }

    /**
     * Looks up an opportunity by external id in either its SAM.gov or its OCDS details; archived
     * and untracked rows are included.
     */
    public Optional<OpportunityFullDTO> findEntityByWorkspaceIdAndExternalId(int workspaceId, String externalId) {
        // fetchOptional throws when more than one opportunity of the workspace carries the
        // external id, for example one in SAM.gov details and another in OCDS details.
        return dslContext.select(
                        OPPORTUNITY.asterisk(),
                        OPPORTUNITY_DETAILS_SAM_GOV.asterisk(),
                        OPPORTUNITY_DETAILS_MANUAL.asterisk(),
                        OPPORTUNITY_DETAILS_OCDS.asterisk()
                )
                .from(OPPORTUNITY)
                .leftJoin(OPPORTUNITY_DETAILS_SAM_GOV).on(OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(OPPORTUNITY_DETAILS_MANUAL).on(OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(OPPORTUNITY_DETAILS_OCDS).on(OPPORTUNITY_DETAILS_OCDS.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .where(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                .and(OPPORTUNITY_DETAILS_SAM_GOV.EXTERNAL_ID.eq(externalId)
                        .or(OPPORTUNITY_DETAILS_OCDS.EXTERNAL_ID.eq(externalId)))
                .fetchOptional(rec -> {
                    OpportunityDTO opportunityDTO = rec.into(OPPORTUNITY).into(OpportunityDTO.class);
                    OpportunityFullDTO full = new OpportunityFullDTO();
                    full.setOpportunityDTO(opportunityDTO);

                    if (rec.get(OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID) != null) {
                        OpportunityDetailsSamGovDTO detailsDTO = rec.into(OPPORTUNITY_DETAILS_SAM_GOV)
                                .into(OpportunityDetailsSamGovDTO.class);
                        full.setOpportunityDetailsDTO(detailsDTO);
                    } else if (rec.get(OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID) != null) {
                        OpportunityDetailsManualDTO detailsDTO = rec.into(OPPORTUNITY_DETAILS_MANUAL)
                                .into(OpportunityDetailsManualDTO.class);
                        full.setOpportunityDetailsDTO(detailsDTO);
                    } else if (rec.get(OPPORTUNITY_DETAILS_OCDS.OPPORTUNITY_ID) != null) {
                        OpportunityDetailsOcdsDTO detailsDTO = rec.into(OPPORTUNITY_DETAILS_OCDS)
                                .into(OpportunityDetailsOcdsDTO.class);
                        full.setOpportunityDetailsDTO(detailsDTO);
                    }

                    return full;
                });
    }

    /**
     * Returns a single opportunity of the workspace, archived or not, with proposal flags,
     * technical alignment, stage and archive status, and details from SAM.gov, manual, OCDS or
     * eBuy in that order.
     */
    public OpportunityFullDTO findEntityByWorkspaceIdAndEntityIdEnhanced(int workspaceId, int entityId) {
        Field<Boolean> proposalStartedField = case_()
                .when(PROPOSAL.ID.isNotNull(), true)
                .else_(false)
                .as("PROPOSAL_STARTED");

        Field<Boolean> proposalArchivedField = case_()
                .when(PROPOSAL.ARCHIVED_AT.isNotNull(), true)
                .else_(false)
                .as("PROPOSAL_ARCHIVED");

        // The customer name is aliased to "name" and read back through this same Field object in
        // the mapper.
        Field<String> customerNameField = CUSTOMER.NAME.as("name");

        Field<Boolean> hasTechnicalAlignmentField = case_()
                .when(DSL.exists(
                        DSL.selectOne()
                                .from(TA_ANALYSES)
                                .join(TA_ANALYSIS_STATUS).on(TA_ANALYSIS_STATUS.TA_ANALYSES_ID.eq(TA_ANALYSES.ID))
                                .where(TA_ANALYSES.OWNER_ID.eq(OPPORTUNITY.ID))
                                .and(TA_ANALYSES.OWNER_TYPE.eq(TaOwnerType.OPPORTUNITY))
                                .and(TA_ANALYSIS_STATUS.PROCESSING_STATUS.eq("COMPLETED"))
                ), true)
                .otherwise(false)
                .as("HAS_TECHNICAL_ALIGNMENT");

        Field<String> stageNameField = buildStageNameField();
        Field<String> stageColorField = buildStageColorField();
        Field<String> archiveStatusNameField = OPPORTUNITY_ARCHIVE_STATUSES.NAME.as("archiveStatusName");

        // In cloud mode, an eBuy search row must belong to the requested workspace; otherwise only
        // rows with a NULL WORKSPACE_ID match. If neither holds, the eBuy status is NULL while the
        // eBuy details are still returned.
        org.jooq.Condition ebuyWorkspaceCondition = SystemUtils.isCloudMode()
                ? OPPORTUNITY_SEARCH_EBUY_WORKSPACE.WORKSPACE_ID.eq(workspaceId)
                : OPPORTUNITY_SEARCH_EBUY_WORKSPACE.WORKSPACE_ID.isNull();

        // Each table's field array is appended by a separate select call, and every call adds its
        // columns to the same select list.
        Field<?>[] opportunityFields = OPPORTUNITY.fields();
        Field<?>[] detailsFields = OPPORTUNITY_DETAILS_SAM_GOV.fields();
        Field<?>[] manualDetailsFields = OPPORTUNITY_DETAILS_MANUAL.fields();
        Field<?>[] ocdsDetailsFields = OPPORTUNITY_DETAILS_OCDS.fields();
        Field<?>[] ebuyDetailsFields = OPPORTUNITY_DETAILS_EBUY.fields();

        // fetchOne with a mapper returns null when no row matches. It throws when the joins yield
        // several rows for the id, such as two proposal rows or two kanban position rows for the
        // opportunity.
        return dslContext
                .select(opportunityFields)
                .select(detailsFields)
                .select(proposalStartedField)
                .select(proposalArchivedField)
                .select(manualDetailsFields)
                .select(ocdsDetailsFields)
                .select(ebuyDetailsFields)
                .select(PROPOSAL.ID.as(PROPOSAL_ID))
                .select(hasTechnicalAlignmentField)
                .select(customerNameField)
                .select(stageNameField)
                .select(stageColorField)
                .select(archiveStatusNameField)
                .select(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.STATUS)
                .from(OPPORTUNITY)
                .leftJoin(OPPORTUNITY_DETAILS_SAM_GOV).on(OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(OPPORTUNITY_DETAILS_MANUAL).on(OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(OPPORTUNITY_DETAILS_OCDS).on(OPPORTUNITY_DETAILS_OCDS.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(OPPORTUNITY_DETAILS_EBUY).on(OPPORTUNITY_DETAILS_EBUY.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(OPPORTUNITY_SEARCH_EBUY_WORKSPACE)
                .on(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.REQUEST_ID.eq(OPPORTUNITY_DETAILS_EBUY.REQUEST_ID)
                        .and(ebuyWorkspaceCondition))
                .leftJoin(CUSTOMER)
                .on(CUSTOMER.ID.eq(OPPORTUNITY_DETAILS_MANUAL.CUSTOMER_ID))
                .leftJoin(PROPOSAL).on(PROPOSAL.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                    .and(PROPOSAL.WORKSPACE_ID.eq(OPPORTUNITY.WORKSPACE_ID))
                .leftJoin(OPPORTUNITY_ARCHIVE_STATUSES).on(OPPORTUNITY_ARCHIVE_STATUSES.ID.eq(OPPORTUNITY.ARCHIVE_STATUS_ID))
                .leftJoin(OPPORTUNITY_KANBAN_POSITION).on(OPPORTUNITY_KANBAN_POSITION.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(KANBAN_COLUMNS).on(KANBAN_COLUMNS.ID.eq(OPPORTUNITY_KANBAN_POSITION.COLUMN_ID))

                .where(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                .and(OPPORTUNITY.ID.eq(entityId))
                .fetchOne(rec -> {
                    OpportunityFullDTO dto = new OpportunityFullDTO();

                    OpportunityDTO opportunityDTO = rec.into(OPPORTUNITY).into(OpportunityDTO.class);
                    // The proposal flags and id all come from the single left-joined PROPOSAL row.
                    opportunityDTO.setProposalStarted(rec.get(proposalStartedField));
                    opportunityDTO.setHasArchivedProposal(rec.get(proposalArchivedField));
                    opportunityDTO.setProposalId(rec.get(PROPOSAL_ID, Integer.class));
                    opportunityDTO.setHasTechnicalAlignment(rec.get("HAS_TECHNICAL_ALIGNMENT", Boolean.class));
                    opportunityDTO.setStageName(rec.get(STAGE_NAME, String.class));
                    opportunityDTO.setStageColor(rec.get(STAGE_COLOR, String.class));
                    opportunityDTO.setArchiveStatusName(rec.get(archiveStatusNameField));
                    dto.setOpportunityDTO(opportunityDTO);

                    if (rec.get(OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID) != null) {
                        OpportunityDetailsSamGovDTO detailsDTO = rec.into(OPPORTUNITY_DETAILS_SAM_GOV)
                                .into(OpportunityDetailsSamGovDTO.class);
                        dto.setOpportunityDetailsDTO(detailsDTO);
                    } else if (rec.get(OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID) != null) {
                        OpportunityDetailsManualDTO detailsDTO = rec.into(OPPORTUNITY_DETAILS_MANUAL)
                                .into(OpportunityDetailsManualDTO.class);
                        // rec.into fills the manual DTO from the manual table's columns, and the
                        // customer is then set to the joined customer's name.
                        detailsDTO.setCustomer(rec.get(customerNameField));
                        dto.setOpportunityDetailsDTO(detailsDTO);
                    } else if (rec.get(OPPORTUNITY_DETAILS_OCDS.OPPORTUNITY_ID) != null) {
                        OpportunityDetailsOcdsDTO detailsDTO = rec.into(OPPORTUNITY_DETAILS_OCDS)
                                .into(OpportunityDetailsOcdsDTO.class);
                        dto.setOpportunityDetailsDTO(detailsDTO);
                    } else if (rec.get(OPPORTUNITY_DETAILS_EBUY.OPPORTUNITY_ID) != null) {
                        OpportunityDetailsEbuyDTO detailsDTO = rec.into(OPPORTUNITY_DETAILS_EBUY)
                                .into(OpportunityDetailsEbuyDTO.class);
                        // The status comes from the search row matched by REQUEST_ID and the
                        // cloud-mode condition above.
                        detailsDTO.setStatus(rec.get(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.STATUS));
                        dto.setOpportunityDetailsDTO(detailsDTO);
                    }

                    return dto;
                });
    }

    /**
     * Best-fit list: unarchived rows with BESTFIT true, ordered by id, with TRACKED not checked.
     * trackEntityByWorkspaceIdAndEntityId sets BESTFIT alongside TRACKED.
     */
    public List<OpportunityFullDTO> findEntitiesByBestFitForWorkspace(int workspaceId) {
        // Same cloud-mode rule for the eBuy search join as in
        // findEntityByWorkspaceIdAndEntityIdEnhanced.
        org.jooq.Condition ebuyWorkspaceCondition = SystemUtils.isCloudMode()
                ? OPPORTUNITY_SEARCH_EBUY_WORKSPACE.WORKSPACE_ID.eq(workspaceId)
                : OPPORTUNITY_SEARCH_EBUY_WORKSPACE.WORKSPACE_ID.isNull();

        return dslContext.select(
                        OPPORTUNITY.asterisk(),
                        OPPORTUNITY_DETAILS_SAM_GOV.asterisk(),
                        OPPORTUNITY_DETAILS_MANUAL.asterisk(),
                        OPPORTUNITY_DETAILS_OCDS.asterisk(),
                        OPPORTUNITY_DETAILS_EBUY.asterisk(),
                        OPPORTUNITY_SEARCH_EBUY_WORKSPACE.STATUS
                )
                .from(OPPORTUNITY)
                .leftJoin(OPPORTUNITY_DETAILS_SAM_GOV).on(OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(OPPORTUNITY_DETAILS_MANUAL).on(OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(OPPORTUNITY_DETAILS_OCDS).on(OPPORTUNITY_DETAILS_OCDS.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(OPPORTUNITY_DETAILS_EBUY).on(OPPORTUNITY_DETAILS_EBUY.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(OPPORTUNITY_SEARCH_EBUY_WORKSPACE)
                .on(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.REQUEST_ID.eq(OPPORTUNITY_DETAILS_EBUY.REQUEST_ID)
                        .and(ebuyWorkspaceCondition))
                .where(OPPORTUNITY.BESTFIT.eq(true))
                .and(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                .and(OPPORTUNITY.ARCHIVED_AT.isNull())
                .orderBy(OPPORTUNITY.ID)
                .fetch(rec -> {
                    OpportunityDTO opportunityDTO = rec.into(OPPORTUNITY).into(OpportunityDTO.class);
                    OpportunityFullDTO fullDTO = new OpportunityFullDTO();
                    fullDTO.setOpportunityDTO(opportunityDTO);

                    if (rec.get(OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID) != null) {
                        OpportunityDetailsSamGovDTO detailsDTO = rec.into(OPPORTUNITY_DETAILS_SAM_GOV)
                                .into(OpportunityDetailsSamGovDTO.class);
                        fullDTO.setOpportunityDetailsDTO(detailsDTO);
                    } else if (rec.get(OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID) != null) {
                        OpportunityDetailsManualDTO detailsDTO = rec.into(OPPORTUNITY_DETAILS_MANUAL)
                                .into(OpportunityDetailsManualDTO.class);
                        fullDTO.setOpportunityDetailsDTO(detailsDTO);
                    } else if (rec.get(OPPORTUNITY_DETAILS_OCDS.OPPORTUNITY_ID) != null) {
                        OpportunityDetailsOcdsDTO detailsDTO = rec.into(OPPORTUNITY_DETAILS_OCDS)
                                .into(OpportunityDetailsOcdsDTO.class);
                        fullDTO.setOpportunityDetailsDTO(detailsDTO);
                    } else if (rec.get(OPPORTUNITY_DETAILS_EBUY.OPPORTUNITY_ID) != null) {
                        OpportunityDetailsEbuyDTO detailsDTO = rec.into(OPPORTUNITY_DETAILS_EBUY)
                                .into(OpportunityDetailsEbuyDTO.class);
                        // A NULL status means no search row matched the request id under the
                        // workspace rule.
                        detailsDTO.setStatus(rec.get(OPPORTUNITY_SEARCH_EBUY_WORKSPACE.STATUS));
                        fullDTO.setOpportunityDetailsDTO(detailsDTO);
                    }

                    return fullDTO;
                });
    }


    /**
     * Reuses the criteria search with archived=true. The criteria carry only the workspace id, so
     * the posted-date bounds passed on are null.
     */
    public List<OpportunityFullDTO> findArchivedByWorkspace(int workspaceId) {
        TrackedEntitiesSearchCriteria criteria = TrackedEntitiesSearchCriteria.builder()
                .workspaceId(workspaceId)
                .build();
        return findEntitiesForWorkspaceByCriteria(criteria, true);
    }

    /**
     * Loads one opportunity whether archived or not, with its proposal id and archive status name;
     * returns null when the id is not in the workspace.
     */
    public OpportunityDTO findByIdIncludingArchived(int workspaceId, int opportunityId) {
        Field<String> archiveStatusNameField = OPPORTUNITY_ARCHIVE_STATUSES.NAME.as("archiveStatusName");

        return dslContext.select(
                        OPPORTUNITY.asterisk(),
                        PROPOSAL.ID.as(PROPOSAL_ID),
                        archiveStatusNameField
                )
                .from(OPPORTUNITY)
                .leftJoin(PROPOSAL).on(PROPOSAL.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                    .and(PROPOSAL.WORKSPACE_ID.eq(OPPORTUNITY.WORKSPACE_ID))
                .leftJoin(OPPORTUNITY_ARCHIVE_STATUSES).on(OPPORTUNITY_ARCHIVE_STATUSES.ID.eq(OPPORTUNITY.ARCHIVE_STATUS_ID))
                .where(OPPORTUNITY.ID.eq(opportunityId))
                .and(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                .fetchOne(row -> {
                    // proposalStarted is derived here from the PROPOSAL_ID alias rather than from
                    // a CASE column.
                    OpportunityDTO opportunityDTO = row.into(OPPORTUNITY).into(OpportunityDTO.class);
                    Integer proposalId = row.get(PROPOSAL_ID, Integer.class);
                    opportunityDTO.setProposalId(proposalId);
                    opportunityDTO.setProposalStarted(proposalId != null);
                    opportunityDTO.setArchiveStatusName(row.get(archiveStatusNameField));
                    return opportunityDTO;
                });
    }

    /**
     * Loads one opportunity by id alone, with no workspace or archive filter, and attaches details
     * in SAM.gov, manual, OCDS, eBuy order. eBuy details get no status because the search table is
     * not joined. Returns null for an unknown id.
     */
    public OpportunityFullDTO findFullById(int opportunityId) {
        Field<?>[] opportunityFields = OPPORTUNITY.fields();
        Field<?>[] detailsFields = OPPORTUNITY_DETAILS_SAM_GOV.fields();
        Field<String> customerNameField = CUSTOMER.NAME.as("name");

        return dslContext
                .select(opportunityFields)
                .select(detailsFields)
                .select(OPPORTUNITY_DETAILS_MANUAL.fields())
                .select(OPPORTUNITY_DETAILS_OCDS.fields())
                .select(OPPORTUNITY_DETAILS_EBUY.fields())
                .select(customerNameField)
                .from(OPPORTUNITY)
                .leftJoin(OPPORTUNITY_DETAILS_SAM_GOV).on(OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(OPPORTUNITY_DETAILS_MANUAL).on(OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(OPPORTUNITY_DETAILS_OCDS).on(OPPORTUNITY_DETAILS_OCDS.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(OPPORTUNITY_DETAILS_EBUY).on(OPPORTUNITY_DETAILS_EBUY.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(CUSTOMER).on(CUSTOMER.ID.eq(OPPORTUNITY_DETAILS_MANUAL.CUSTOMER_ID))
                .where(OPPORTUNITY.ID.eq(opportunityId))
                .fetchOne(rec -> {
                    OpportunityFullDTO dto = new OpportunityFullDTO();
                    OpportunityDTO opportunityDTO = rec.into(OPPORTUNITY).into(OpportunityDTO.class);
                    dto.setOpportunityDTO(opportunityDTO);

                    if (rec.get(OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID) != null) {
                        dto.setOpportunityDetailsDTO(rec.into(OPPORTUNITY_DETAILS_SAM_GOV).into(OpportunityDetailsSamGovDTO.class));
                    } else if (rec.get(OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID) != null) {
                        OpportunityDetailsManualDTO detailsDTO = rec.into(OPPORTUNITY_DETAILS_MANUAL).into(OpportunityDetailsManualDTO.class);
                        detailsDTO.setCustomer(rec.get(customerNameField));
                        dto.setOpportunityDetailsDTO(detailsDTO);
                    } else if (rec.get(OPPORTUNITY_DETAILS_OCDS.OPPORTUNITY_ID) != null) {
                        dto.setOpportunityDetailsDTO(rec.into(OPPORTUNITY_DETAILS_OCDS).into(OpportunityDetailsOcdsDTO.class));
                    } else if (rec.get(OPPORTUNITY_DETAILS_EBUY.OPPORTUNITY_ID) != null) {
                        dto.setOpportunityDetailsDTO(rec.into(OPPORTUNITY_DETAILS_EBUY).into(OpportunityDetailsEbuyDTO.class));
                    }

                    return dto;
                });
    }

    public TrackedOpportunitySummaryDTO summarizeTrackedByWorkspace(int workspaceId) {
        // Groups the workspace's tracked, unarchived opportunities by SAM.gov department agency.
        // Opportunities without SAM.gov details, or with a NULL agency, fall into one group whose
        // agency is null.
        java.util.List<TrackedOpportunitySummaryDTO.DepartmentAgencyCountDTO> byAgency =
                dslContext.select(
                                OPPORTUNITY_DETAILS_SAM_GOV.DEPARTMENT_AGENCY,
                                org.jooq.impl.DSL.count()
                        )
                        .from(OPPORTUNITY)
                        .leftJoin(OPPORTUNITY_DETAILS_SAM_GOV)
                        .on(OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                        .where(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                        .and(OPPORTUNITY.TRACKED.eq(true))
                        .and(OPPORTUNITY.ARCHIVED_AT.isNull())
                        .groupBy(OPPORTUNITY_DETAILS_SAM_GOV.DEPARTMENT_AGENCY)
                        .fetch(rec -> new TrackedOpportunitySummaryDTO.DepartmentAgencyCountDTO(
                                rec.get(OPPORTUNITY_DETAILS_SAM_GOV.DEPARTMENT_AGENCY),
                                rec.get(org.jooq.impl.DSL.count())
                        ));

        // The total is the sum of the group counts, so it equals the number of rows grouped; for
        // example, groups (A, 3) and (null, 2) give 5.
        int total = byAgency.stream().mapToInt(TrackedOpportunitySummaryDTO.DepartmentAgencyCountDTO::count).sum();
        return new TrackedOpportunitySummaryDTO(total, byAgency);
    }

    /**
     * Marks an unarchived opportunity as archived with the current time, the given user, status id
     * and note. The ARCHIVED_AT IS NULL condition makes a second call a no-op, so the first
     * archive time, user and reason are kept. Ids outside the workspace are ignored without error.
     */
    public void archiveOpportunity(int workspaceId, int opportunityId, String archivedBy, Integer archiveStatusId, String archiveNote) {
        // OffsetDateTime.now() reads the JVM clock and default zone offset, not the database
        // clock.
        dslContext.update(OPPORTUNITY)
                .set(OPPORTUNITY.ARCHIVED_AT, OffsetDateTime.now())
                .set(OPPORTUNITY.ARCHIVED_BY, archivedBy)
                .set(OPPORTUNITY.ARCHIVE_STATUS_ID, archiveStatusId)
                .set(OPPORTUNITY.ARCHIVE_NOTE, archiveNote)
                .where(OPPORTUNITY.ID.eq(opportunityId))
                .and(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                .and(OPPORTUNITY.ARCHIVED_AT.isNull())
                .execute();
    }

    /**
     * Changes the archive status and note without touching ARCHIVED_AT, whether or not the row is
     * archived. Null arguments clear the stored values.
     */
    public void updateArchiveReason(int workspaceId, int opportunityId, Integer archiveStatusId, String archiveNote) {
        dslContext.update(OPPORTUNITY)
                .set(OPPORTUNITY.ARCHIVE_STATUS_ID, archiveStatusId)
                .set(OPPORTUNITY.ARCHIVE_NOTE, archiveNote)
                .where(OPPORTUNITY.ID.eq(opportunityId))
                .and(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                .execute();
    }

    /**
     * Clears all four archive columns together, so a restored row keeps none of the old archive
     * details. Only rows that are currently archived are changed; an active row is left untouched.
     */
    public void unarchiveOpportunity(int workspaceId, int opportunityId) {
        dslContext.update(OPPORTUNITY)
                .setNull(OPPORTUNITY.ARCHIVED_AT)
                .setNull(OPPORTUNITY.ARCHIVED_BY)
                .setNull(OPPORTUNITY.ARCHIVE_STATUS_ID)
                .setNull(OPPORTUNITY.ARCHIVE_NOTE)
                .where(OPPORTUNITY.ID.eq(opportunityId))
                .and(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                .and(OPPORTUNITY.ARCHIVED_AT.isNotNull())
                .execute();
    }
}
