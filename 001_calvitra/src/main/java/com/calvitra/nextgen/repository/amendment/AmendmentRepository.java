package com.calvitra.nextgen.repository.amendment;

import static com.calvitra.documentstore.db.Tables.AMENDMENT_REPORT;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY;
import static com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS;
import static com.calvitra.documentstore.db.tables.MiscAnalysisAmendment.MISC_ANALYSIS_AMENDMENT;
import static com.calvitra.documentstore.db.tables.OpportunityAmendment.OPPORTUNITY_AMENDMENT;
import static com.calvitra.documentstore.db.tables.Proposal.PROPOSAL;
import static com.calvitra.documentstore.db.tables.ProposalAmendment.PROPOSAL_AMENDMENT;
import static com.calvitra.nextgen.domain.enums.ReportStatus.fromString;
import static com.calvitra.utils.FileTypeUtils.docTypeFromString;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.common.ContextManagerService;
import com.calvitra.documentstore.db.tables.pojos.AmendmentReport;
import com.calvitra.documentstore.db.tables.records.AmendmentReportRecord;
import com.calvitra.nextgen.domain.enums.ReportStatus;
import com.calvitra.nextgen.dto.CompareReport;
import com.calvitra.report.excel.impl.compare.CompareDocs;
import com.calvitra.report.excel.impl.compare.CompareExcel;
import com.calvitra.utils.FileTypeUtils.DocType;

import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.jooq.JSONB;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Repository for handling amendment-related database operations.
 */
@Slf4j
@Repository
@RequiredArgsConstructor
public class AmendmentRepository {

    private final DSLContext dslContext;
    private final ObjectMapper mapper;
    private final ContextManagerService contextManagerService;

    /**
     * These are message prefixes; callers append IDs. For example, NO_REPORT_FOUND + 42 gives "No
     * CompareReport found with id 42".
     */
    public static String NO_REPORT_FOUND = "No CompareReport found with id ";
    public static String FAILED_TO_SERIALIZE = "Failed to serialize compareResults";
    public static String FAILED_TO_DESERIALIZE = "Can't deserialise report ";
    public static String FAILED_TO_UPDATE = "Failed to update amendment report ";
    public static final String REFUSING_NULL_RESULTS =
            "Refusing to write a null compare_results for amendment report ";

    /**
     * Create a new compare report.
     *
     * @param name Report name.
     * @param status Report status.
     * @param fileType Document type.
     * @param compareResults Serialized compare results JSON payload.
     * @return The generated database ID of the newly created report.
     */
    public int createReport(String name, String status, DocType fileType, JSONB compareResults) {
        // CREATED_BY comes from the current context's username rather than a parameter. FILE_TYPE
        // is stored as fileType.toString() and read back with docTypeFromString, which decides how
        // COMPARE_RESULTS is deserialized. A null fileType fails here with a NullPointerException.
        AmendmentReportRecord rec = dslContext.insertInto(AMENDMENT_REPORT)
            .set(AMENDMENT_REPORT.NAME, name)
            .set(AMENDMENT_REPORT.STATUS, status)
            .set(AMENDMENT_REPORT.COMPARE_RESULTS, compareResults)
            .set(AMENDMENT_REPORT.FILE_TYPE, fileType.toString())
            .set(AMENDMENT_REPORT.CREATED_BY, contextManagerService.getContext().getUsername())
            .returning(AMENDMENT_REPORT.ID)
            .fetchOne();

        // No link row is written here. Every getter inner-joins through OPPORTUNITY_AMENDMENT,
        // PROPOSAL_AMENDMENT or MISC_ANALYSIS_AMENDMENT, so the new report stays invisible to them
        // until it is linked.
        return rec.getId();
    }

    /**
     * Retrieves all compare reports for a nextgen entity associated with the specified opportunity.
     *
     * <p>This method performs a join between {@code AMENDMENT_REPORT}, {@code OPPORTUNITY_AMENDMENT},
     * and {@code OPPORTUNITY} tables to find compare reports linked to the given nextgen entity.
     * It then transforms each table record into a {@link CompareReport} object
     * and maps its status to {@link ReportStatus}.
     *
     * <p> This method is a copy of the method {@link #getProposalReports(Integer, Integer, Integer, String)}</p>
     *
     * @param nextgenEntityId the ID of the entity for which compare reports are to be retrieved
     * @param id              the ID of the report to fetch, or {@code null} to fetch all reports for the entity
     * @param workspaceId     the ID of the workspace
     * @param username        the name of the user who is requesting the report
     * @return a list of {@link CompareReport} instances, ordered by ID descending
     */
    public List<CompareReport> getOpportunityReports(Integer nextgenEntityId, Integer id, Integer workspaceId, String username) {
        // The inner joins return only reports linked to this opportunity. The WORKSPACE_ID
        // condition keeps out an opportunity of another workspace even when the ID matches. A null
        // id matches every linked report. Descending ID order puts the newest first, and that is
        // the one getOpportunityReport picks when id is null.
        List<AmendmentReport> rows = dslContext.select(AMENDMENT_REPORT.asterisk())
                .from(AMENDMENT_REPORT)
                .join(OPPORTUNITY_AMENDMENT).on(AMENDMENT_REPORT.ID.eq(OPPORTUNITY_AMENDMENT.AMENDMENT_REPORT_ID))
                .join(OPPORTUNITY).on(OPPORTUNITY_AMENDMENT.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .where(id == null ? DSL.noCondition() : AMENDMENT_REPORT.ID.eq(id))
                .and(OPPORTUNITY.ID.eq(nextgenEntityId))
                .and(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                .orderBy(AMENDMENT_REPORT.ID.desc())
                .fetchInto(AmendmentReport.class);

        // Returning early skips the mapping step. List.of() is immutable, so callers cannot add to
        // the result.
        if (rows.isEmpty()) {
            return List.of();
        }
        return fetchParagraphResults(rows, nextgenEntityId, username);
    }

    /**
     * Retrieves all compare reports for a nextgen entity associated with the specified proposal.
     *
     * <p>This method performs a join between {@code AMENDMENT_REPORT}, {@code PROPOSAL_AMENDMENT},
     * and {@code PROPOSAL} tables to find compare reports linked to the given nextgen entity.
     * It then transforms each table record into a {@link CompareReport} object
     * and maps its status to {@link ReportStatus}.
     *
     * <p> This method is a copy of the method {@link #getOpportunityReports(Integer, Integer, Integer, String)}</p>
     *
     * @param nextgenEntityId the ID of the entity for which compare reports are to be retrieved
     * @param id              the ID of the report to fetch, or {@code null} to fetch all reports for the entity
     * @param workspaceId     the ID of the workspace
     * @param username        the name of the user who is requesting the report
     * @return a list of {@link CompareReport} instances, ordered by ID descending
     */
    public List<CompareReport> getProposalReports(Integer nextgenEntityId, Integer id, Integer workspaceId, String username) {
        // This is the proposal counterpart of getOpportunityReports, with the same joins, null-id
        // handling and descending order, scoped through PROPOSAL.WORKSPACE_ID.
        List<AmendmentReport> rows = dslContext.select(AMENDMENT_REPORT.asterisk())
                .from(AMENDMENT_REPORT)
                .join(PROPOSAL_AMENDMENT).on(AMENDMENT_REPORT.ID.eq(PROPOSAL_AMENDMENT.AMENDMENT_REPORT_ID))
                .join(PROPOSAL).on(PROPOSAL_AMENDMENT.PROPOSAL_ID.eq(PROPOSAL.ID))
                .where(id == null ? DSL.noCondition() : AMENDMENT_REPORT.ID.eq(id))
                .and(PROPOSAL.ID.eq(nextgenEntityId))
                .and(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                .orderBy(AMENDMENT_REPORT.ID.desc())
                .fetchInto(AmendmentReport.class);
        if (rows.isEmpty()) {
            return List.of();
        }
        return fetchParagraphResults(rows, nextgenEntityId, username);
    }

    /**
     * This method is used by the methods {@link #getOpportunityReports(Integer, Integer, Integer, String)},
     * {@link #getProposalReports(Integer, Integer, Integer, String)}
     * & {@link #getMiscAnalysisReports(Integer, Integer, Integer, String)}.
     */
    private List<CompareReport> fetchParagraphResults(List<AmendmentReport> rows, Integer nextgenEntityId, String username) {
        // Each row maps to exactly one CompareReport in input order, so the query's descending ID
        // order is kept.
        return rows.stream().map(report -> {
                    com.calvitra.report.excel.impl.compare.CompareReport compareReport = null;
                    try {
                        // The stored JSON is read into the concrete type matching the file type
                        if (docTypeFromString(report.getFileType()) == DocType.Excel) {
                            CompareExcel compareReportExcel = mapper.readValue(report.getCompareResults().data(), CompareExcel.class);
                            compareReport = compareReportExcel;
                        } else {
                            CompareDocs compareReportDocs = mapper.readValue(report.getCompareResults().data(), CompareDocs.class);
                            compareReport = compareReportDocs;
                        }
                    } catch (Exception e) {
                        // The failure is logged with the entity and report IDs and mapping
                        // continues, so one unreadable report does not drop the others from the
                        // list.
                        log.error(FAILED_TO_DESERIALIZE + nextgenEntityId + ", " + report.getId(), e);
                    }

                    // isLockedByAnotherUser is true only when LOCKED is exactly TRUE, UPDATED_BY
                    // is set, and UPDATED_BY differs from the requesting username. For example,
                    // take a report locked with updated_by "userA". A request by "userB" gives
                    // true, and one by "userA" gives false. A null or false LOCKED always gives
                    // false. The entity ID here comes from the caller, not from the row.
                    return CompareReport.builder()
                            .reportId(report.getId())
                            .createdAt(report.getCreatedDate())
                            .createdBy(report.getCreatedBy())
                            .nextgenEntityId(nextgenEntityId)
                            .name(report.getName())
                            .status(fromString(report.getStatus(), "Invalid amendment report status type: "))
                            .compareResults(compareReport == null ? null : compareReport.getComparedParagraphInfos())
                            .fileType(docTypeFromString(report.getFileType()))
                            .compareReport(compareReport)
                            .oldFilename(compareReport == null ? null : compareReport.getOldFilename())
                            .newFilename(compareReport == null ? null : compareReport.getNewFilename())
                            .changeSummary(compareReport == null ? null : compareReport.getChangeSummary())
                            .criticalitySummary(compareReport == null ? null : compareReport.getCriticalitySummary())
                            .isLocked(report.getLocked())
                            .isLockedBy(report.getUpdatedBy())
                            .isLockedByAnotherUser(Boolean.TRUE.equals(report.getLocked()) && report.getUpdatedBy() != null && !report.getUpdatedBy().equals(username))
                            .build();
                })
                .toList();
    }

    /**
     * Retrieves a compare report and throws an exception if it is not found.
     *
     * @param nextgenEntityId ID of the compare report item.
     * @param id ID of the compare report.
     * @param workspaceId unique identifier of the workspace.
     * @param username name of the user who is trying to fetch the report.
     * @return The {@link CompareReport} object.
     * @throws SQLException If no compare report is found with the given ID.
     */
    public CompareReport getOpportunityReport(Integer nextgenEntityId, Integer id, Integer workspaceId, String username) throws SQLException {
        // findFirst takes the head of the descending list, so a null id returns the newest report.
        // An empty result throws SQLException although no database error occurred, e.g. "No
        // CompareReport found with id 7".
        return getOpportunityReports(nextgenEntityId, id, workspaceId, username).stream().findFirst().orElseThrow(() -> new SQLException(NO_REPORT_FOUND + id));
    }

    /**
     * Retrieves a compare report and throws an exception if it is not found.
     *
     * @param nextgenEntityId ID of the compare report item.
     * @param id ID of the compare report.
     * @param workspaceId unique identifier of the workspace.
     * @param username name of the user who is trying to fetch the report.
     * @return The {@link CompareReport} object.
     * @throws SQLException If no compare report is found with the given ID.
     */
    public CompareReport getProposalReport(Integer nextgenEntityId, Integer id, Integer workspaceId, String username) throws SQLException {
        // With a null id this returns the newest proposal report. An empty result throws
        // SQLException.
        return getProposalReports(nextgenEntityId, id, workspaceId, username).stream().findFirst().orElseThrow(() -> new SQLException(NO_REPORT_FOUND + id));
    }

    /**
     * Deletes a compare report by ID.
     *
     * @param nextgenEntityId The entity ID related to the report.
     * @param id The ID of the compare report to delete.
     * @throws SQLException If no rows were deleted (report not found).
     */
    public void deleteOpportunityReport(Integer nextgenEntityId, Integer id) throws SQLException {
        // Removing the link row first doubles as the ownership check. A report ID linked to a
        // different opportunity deletes nothing and throws before AMENDMENT_REPORT is touched.
        // Only the opportunity ID scopes this; no workspace condition applies.
        int unlinked = dslContext.deleteFrom(OPPORTUNITY_AMENDMENT)
                .where(OPPORTUNITY_AMENDMENT.AMENDMENT_REPORT_ID.eq(id).and(OPPORTUNITY_AMENDMENT.OPPORTUNITY_ID.eq(nextgenEntityId)))
                .execute();
        if (unlinked == 0) {
            throw new SQLException(NO_REPORT_FOUND + id);
        }
        // deleteReport deletes by ID alone; the link delete above is what scopes it to this
        // opportunity.
        deleteReport(id);
    }

    /**
     * Deletes a compare report by ID.
     *
     * @param nextgenEntityId The entity ID related to the report.
     * @param id The ID of the compare report to delete.
     * @throws SQLException If no rows were deleted (report not found).
     */
    public void deleteProposalReport(Integer nextgenEntityId, Integer id) throws SQLException {
        // The same ownership check applies through PROPOSAL_AMENDMENT, with no workspace
        // condition.
        int unlinked = dslContext.deleteFrom(PROPOSAL_AMENDMENT)
                .where(PROPOSAL_AMENDMENT.AMENDMENT_REPORT_ID.eq(id).and(PROPOSAL_AMENDMENT.PROPOSAL_ID.eq(nextgenEntityId)))
                .execute();
        if (unlinked == 0) {
            throw new SQLException(NO_REPORT_FOUND + id);
        }
        deleteReport(id);
    }

    /**
     * Deletes a compare report by ID.
     *
     * @param id The ID of the compare report to delete.
     * @throws SQLException If no rows were deleted (report not found).
     */
    private void deleteReport(Integer id) throws SQLException {
        // This runs only after the link row was removed. Zero rows here means the report row
        // itself was already gone.
        int removedCount = dslContext.deleteFrom(AMENDMENT_REPORT)
                .where(AMENDMENT_REPORT.ID.eq(id))
                .execute();

        if (removedCount == 0) {
            throw new SQLException(NO_REPORT_FOUND + id);
        }
    }

    /**
     * Deletes all compare reports for a specific Opportunity.
     *
     * @param workspaceId unique identifier of the workspace
     * @param opportunityId ID of the opportunity whose reports are to be deleted.
     */
    @Transactional
    public void deleteAllAmendmentReportsByOpportunity(int workspaceId, int opportunityId) {
        // Identifies the Amendment Report IDs specifically linked to the provided opportunity ID.
        // The IDs are fetched up front, as the link rows are removed before the reports.
        var amendmentReportIds = dslContext
                .select(AMENDMENT_REPORT.ID)
                .from(AMENDMENT_REPORT)
                .join(OPPORTUNITY_AMENDMENT)
                .on(OPPORTUNITY_AMENDMENT.AMENDMENT_REPORT_ID.eq(AMENDMENT_REPORT.ID))
                .join(OPPORTUNITY)
                .on(OPPORTUNITY.ID.eq(OPPORTUNITY_AMENDMENT.OPPORTUNITY_ID))
                .where(OPPORTUNITY.ID.eq(opportunityId))
                .and(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                .fetch(AMENDMENT_REPORT.ID);

        // Performs a database operation to delete records from the OPPORTUNITY_AMENDMENT table where the association ID matches the IDs retrieved from the previous query.
        dslContext.deleteFrom(OPPORTUNITY_AMENDMENT).where(OPPORTUNITY_AMENDMENT.AMENDMENT_REPORT_ID.in(amendmentReportIds)).execute();

        // Removes the actual report definitions from the AMENDMENT_REPORT table using the same set of IDs.
        dslContext.deleteFrom(AMENDMENT_REPORT).where(AMENDMENT_REPORT.ID.in(amendmentReportIds)).execute();
    }

    /**
     * Updates an existing compare report.
     *
     * @param report The {@link CompareReport} object containing updated data.
     * @param workspaceId unique identifier of the workspace.
     * @param username name of the user who is trying to update the report.
     * @throws SQLException If no rows were updated (report not found).
     */
    public CompareReport updateOpportunityReport(CompareReport report, Integer workspaceId, String username) throws SQLException {
        // The report is reread through the scoped getter, so the result reflects stored values and
        // the lock flags for this username. The update itself is keyed on report ID only. The
        // entity and workspace scope applies only to the reread, which throws SQLException when
        // the report is not under them.
        updateReport(report);
        return getOpportunityReport(report.getNextgenEntityId(), report.getReportId(), workspaceId, username);
    }

    /**
     * Updates the name of an existing opportunity report.
     * <p>
     * This method scopes the operation using both the opportunity ID and workspace ID
     * to ensure that the report is accessed and modified only within its correct context.
     * If no report with the given ID, opportunity ID, and workspace ID exists,
     * the update will affect zero rows.
     *
     * @param opportunityId the ID of the opportunity that owns the report
     * @param reportId the ID of the opportunity report to update
     * @param workspaceId the ID of the workspace to which the opportunity belongs
     * @param newName the new name to assign to the report
     * @return the number of rows updated (0 if no matching report is found)
     */
    public int updateOpportunityReportName(Integer opportunityId, Integer reportId, Integer workspaceId, String newName) {
        // The EXISTS subquery confines the rename to a report linked to this opportunity in this
        // workspace. Otherwise 0 rows change and nothing is thrown, so the caller must check the
        // count. Name uniqueness is not enforced here; existsOpportunityReportName is the separate
        // check.
        return dslContext
                .update(AMENDMENT_REPORT)
                .set(AMENDMENT_REPORT.NAME, newName)
                .where(AMENDMENT_REPORT.ID.eq(reportId))
                .andExists(
                        dslContext.selectOne()
                                .from(OPPORTUNITY_AMENDMENT)
                                .join(OPPORTUNITY).on(OPPORTUNITY.ID.eq(OPPORTUNITY_AMENDMENT.OPPORTUNITY_ID))
                                .where(OPPORTUNITY_AMENDMENT.AMENDMENT_REPORT_ID.eq(reportId))
                                .and(OPPORTUNITY.ID.eq(opportunityId))
                                .and(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                )
                .execute();
    }

    /**
     * Checks whether an Amendment Report with the given name already exists
     * within a specific opportunity and workspace.
     *
     * <p>
     * The excludeReportId parameter allows excluding a specific report
     * from the check.
     * </p>
     *
     * @param opportunityId     the ID of the opportunity
     * @param workspaceId       the ID of the workspace
     * @param name              the report name to check
     * @param excludeReportId   the report ID to exclude from the check (can be null)
     * @return true if a report with the same name exists, otherwise false
     */
    public boolean existsOpportunityReportName(
            Integer opportunityId,
            Integer workspaceId,
            String name,
            Integer excludeReportId
    ) {
        // When renaming, pass the report's own ID as excludeReportId so its current name does not
        // count as a clash. A null value checks against every report of the opportunity.
        return dslContext.fetchExists(
                dslContext.selectOne()
                        .from(AMENDMENT_REPORT)
                        .join(OPPORTUNITY_AMENDMENT)
                        .on(OPPORTUNITY_AMENDMENT.AMENDMENT_REPORT_ID.eq(AMENDMENT_REPORT.ID))
                        .join(OPPORTUNITY)
                        .on(OPPORTUNITY.ID.eq(OPPORTUNITY_AMENDMENT.OPPORTUNITY_ID))
                        .where(OPPORTUNITY.ID.eq(opportunityId))
                        .and(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                        .and(AMENDMENT_REPORT.NAME.eq(name))
                        .and(excludeReportId == null ? DSL.noCondition() : AMENDMENT_REPORT.ID.ne(excludeReportId))
        );
    }

    /**
     * Updates the name of an existing amendment report associated with a specific proposal.
     * <p>
     * This method scopes the operation using both the proposal ID and workspace ID
     * to ensure that the report is accessed and modified only within its correct context.
     * If no report with the given ID, proposal ID, and workspace ID exists,
     * the update will affect zero rows.
     * </p>
     *
     * @param proposalId  the ID of the proposal that owns the report
     * @param reportId    the ID of the amendment report to update
     * @param workspaceId the ID of the workspace to which the proposal belongs
     * @param newName     the new name to assign to the report
     * @return the number of rows updated (0 if no matching report is found)
     */
    public int updateProposalReportName(Integer proposalId, Integer reportId, Integer workspaceId, String newName) {
        // This uses the same scoping as updateOpportunityReportName, through PROPOSAL_AMENDMENT
        // and the proposal's workspace. A mismatch returns 0 rather than throwing.
        return dslContext
                .update(AMENDMENT_REPORT)
                .set(AMENDMENT_REPORT.NAME, newName)
                .where(AMENDMENT_REPORT.ID.eq(reportId))
                .andExists(
                        dslContext.selectOne()
                                .from(PROPOSAL_AMENDMENT)
                                .join(PROPOSAL).on(PROPOSAL_AMENDMENT.PROPOSAL_ID.eq(PROPOSAL.ID))
                                .where(PROPOSAL_AMENDMENT.AMENDMENT_REPORT_ID.eq(reportId))
                                .and(PROPOSAL.ID.eq(proposalId))
                                .and(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                )
                .execute();
    }

    /**
     * Checks whether an Amendment Report with the given name already exists
     * within a specific proposal and workspace context.
     * <p>
     * If a report ID is provided for exclusion, that report will be ignored
     * during the existence check.
     * </p>
     *
     * @param proposalId       the ID of the proposal to which the report belongs
     * @param workspaceId      the ID of the workspace
     * @param name             the name of the amendment report to check
     * @param excludeReportId  the ID of the report to exclude from the check (optional)
     *
     * @return {@code true} if a report with the same name exists in the given
     *         proposal and workspace (excluding the specified report ID, if provided),
     *         {@code false} otherwise
     */
    public boolean existsProposalReportName(
            Integer proposalId,
            Integer workspaceId,
            String name,
            Integer excludeReportId
    ) {
        // The rule is the same as in existsOpportunityReportName, scoped through the proposal and
        // its workspace.
        return dslContext.fetchExists(
                dslContext.selectOne()
                        .from(AMENDMENT_REPORT)
                        .join(PROPOSAL_AMENDMENT)
                        .on(PROPOSAL_AMENDMENT.AMENDMENT_REPORT_ID.eq(AMENDMENT_REPORT.ID))
                        .join(PROPOSAL)
                        .on(PROPOSAL_AMENDMENT.PROPOSAL_ID.eq(PROPOSAL.ID))
                        .where(PROPOSAL.ID.eq(proposalId))
                        .and(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                        .and(AMENDMENT_REPORT.NAME.eq(name))
                        .and(excludeReportId == null
                                ? DSL.noCondition()
                                : AMENDMENT_REPORT.ID.ne(excludeReportId))
        );
    }

    /**
     * Updates the name of an existing amendment report associated with a specific misc analysis.
     * <p>
     * This method scopes the operation using the misc analysis ID and workspace ID
     * to ensure that only reports belonging to the correct, non-deleted analysis and workspace
     * can be modified.
     * </p>
     *
     * @param miscAnalysisId the ID of the misc analysis
     * @param reportId       the ID of the amendment report to update
     * @param workspaceId    the ID of the workspace containing the misc analysis
     * @param newName        the new name to assign to the amendment report
     * @return the number of rows affected by the update operation
     */
    public int updateMiscAnalysisReportName(
            Integer miscAnalysisId,
            Integer reportId,
            Integer workspaceId,
            String newName
    ) {
        // Because of the DELETED condition, a report of a soft-deleted misc analysis cannot be
        // renamed; the update returns 0.
        return dslContext
                .update(AMENDMENT_REPORT)
                .set(AMENDMENT_REPORT.NAME, newName)
                .where(AMENDMENT_REPORT.ID.eq(reportId))
                .andExists(
                        dslContext.selectOne()
                                .from(MISC_ANALYSIS_AMENDMENT)
                                .join(MISC_ANALYSIS)
                                .on(MISC_ANALYSIS_AMENDMENT.MISC_ANALYSIS_ID.eq(MISC_ANALYSIS.ID))
                                .where(MISC_ANALYSIS_AMENDMENT.AMENDMENT_REPORT_ID.eq(reportId))
                                .and(MISC_ANALYSIS.ID.eq(miscAnalysisId))
                                .and(MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                                .and(MISC_ANALYSIS.DELETED.eq(false))
                )
                .execute();
    }

    /**
     * Checks whether an Amendment Report with the given name already exists
     * within a specific, non-deleted Misc Analysis and workspace context.
     * <p>
     * If a report ID is provided for exclusion, that report will be ignored
     * during the existence check.
     * </p>
     *
     * @param miscAnalysisId   the ID of the Misc Analysis to which the report belongs
     * @param workspaceId      the ID of the workspace
     * @param name             the name of the amendment report to check
     * @param excludeReportId  the ID of the report to exclude from the check (optional)
     *
     * @return {@code true} if a report with the same name exists in the given
     *         Misc Analysis and workspace (excluding the specified report ID, if provided),
     *         {@code false} otherwise
     */
    public boolean existsMiscAnalysisReportName(
            Integer miscAnalysisId,
            Integer workspaceId,
            String name,
            Integer excludeReportId
    ) {
        // Reports of a soft-deleted misc analysis are ignored, so their names never block a new or
        // renamed report.
        return dslContext.fetchExists(
                dslContext.selectOne()
                        .from(AMENDMENT_REPORT)
                        .join(MISC_ANALYSIS_AMENDMENT)
                        .on(MISC_ANALYSIS_AMENDMENT.AMENDMENT_REPORT_ID.eq(AMENDMENT_REPORT.ID))
                        .join(MISC_ANALYSIS)
                        .on(MISC_ANALYSIS_AMENDMENT.MISC_ANALYSIS_ID.eq(MISC_ANALYSIS.ID))
                        .where(MISC_ANALYSIS.ID.eq(miscAnalysisId))
                        .and(MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                        .and(MISC_ANALYSIS.DELETED.eq(false))
                        .and(AMENDMENT_REPORT.NAME.eq(name))
                        .and(excludeReportId == null
                                ? DSL.noCondition()
                                : AMENDMENT_REPORT.ID.ne(excludeReportId))
        );
    }

    /**
     * Updates an existing compare report.
     *
     * @param report The {@link CompareReport} object containing updated data.
     * @param workspaceId unique identifier of the workspace.
     * @param username name of the user who is trying to update the report.
     * @throws SQLException If no rows were updated (report not found).
     */
    public CompareReport updateProposalReport(CompareReport report, Integer workspaceId, String username) throws SQLException {
        // This behaves like updateOpportunityReport: an unscoped update followed by a reread
        // through the proposal-scoped getter.
        updateReport(report);
        return getProposalReport(report.getNextgenEntityId(), report.getReportId(), workspaceId, username);
    }

    /**
     * The whole CompareReport is written back, not just the paragraph list, because
     * fetchParagraphResults rebuilds every summary field from this JSON. FILE_TYPE is not updated
     * here, and the read side picks CompareExcel or CompareDocs from that column. The stored
     * object must therefore match the file type set at creation. The update is keyed on report ID
     * alone and leaves LOCKED, UPDATED_BY and LAST_UPDATED unchanged.
     */
    private void updateReport(CompareReport report) throws SQLException {
        // The full CompareReport is stored; a missing one is refused rather than written as null.
        if (report.getCompareReport() == null) {
            // The check runs before serialization and the UPDATE, so a report with no
            // CompareReport leaves the row untouched.
            throw new SQLException(REFUSING_NULL_RESULTS + report.getReportId());
        }

        // Build the JSONB payload.
        JSONB compareResults;
        try {
            // A serialization failure is rethrown as SQLException with the cause kept. Nothing has
            // been written to the database at this point.
            compareResults = JSONB.jsonb(mapper.writeValueAsString(report.getCompareReport()));
        } catch (Exception e) {
            throw new SQLException(FAILED_TO_SERIALIZE, e);
        }

        int updated = dslContext.update(AMENDMENT_REPORT)
            .set(AMENDMENT_REPORT.NAME, report.getName())
            .set(AMENDMENT_REPORT.STATUS, report.getStatus().toString())
            .set(AMENDMENT_REPORT.COMPARE_RESULTS, compareResults)
            .where(AMENDMENT_REPORT.ID.eq(report.getReportId()))
            .execute();

        // Zero rows means no report has this ID. The message carries both the entity ID and the
        // report ID, e.g. "Failed to update amendment report 3, 42".
        if (updated == 0) {
            throw new SQLException(FAILED_TO_UPDATE + report.getNextgenEntityId() + ", " + report.getReportId());
        }
    }

    /**
     * Updates the lock status, updated-by user and last-updated time of a specific
     * amendment report linked to an Opportunity within a workspace.
     *
     * <p>The operation is scoped to the specified workspace to ensure
     * that only reports belonging to that workspace are affected.</p>
     *
     * @param reportId     the ID of the amendment report to update
     * @param locked       the lock state to apply (true = locked, false = unlocked)
     * @param username     the username of the user performing the lock action
     * @param workspaceId  the workspace ID used to scope the update operation
     */
    public void updateOpportunityAmendmentLock(int reportId, boolean locked, String username, Integer workspaceId) {
        // The update is scoped by workspace only. Any report linked to an opportunity in that
        // workspace qualifies, whichever opportunity it belongs to. The current lock holder is
        // overwritten without a check. The row count is discarded, so a report outside the
        // workspace is left as it was with no signal to the caller.
        dslContext.update(AMENDMENT_REPORT)
                .set(AMENDMENT_REPORT.LOCKED, locked)
                .set(AMENDMENT_REPORT.UPDATED_BY, username)
                .set(AMENDMENT_REPORT.LAST_UPDATED, LocalDateTime.now())
                .where(AMENDMENT_REPORT.ID.eq(reportId))
                .andExists(
                        dslContext.selectOne()
                                .from(OPPORTUNITY_AMENDMENT)
                                .join(OPPORTUNITY).on(OPPORTUNITY.ID.eq(OPPORTUNITY_AMENDMENT.OPPORTUNITY_ID))
                                .where(OPPORTUNITY_AMENDMENT.AMENDMENT_REPORT_ID.eq(reportId))
                                .and(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                )
                .execute();
    }

    /**
     * Updates the lock status of a specific amendment report associated with
     * a proposal inside a given workspace.
     *
     * <p>This method sets the lock state for the amendment report identified
     * by {@code reportId} and records the username of the user performing
     * the lock operation and the update time.</p>
     *
     * <p>The update is restricted to reports linked to a proposal in the
     * specified workspace.</p>
     *
     * @param reportId    the ID of the amendment report to update
     * @param locked      the lock state to apply (true = locked, false = unlocked)
     * @param username    the username of the user performing the lock action
     * @param workspaceId the workspace ID used to scope the record
     */
    public void updateProposalAmendmentLock(int reportId, boolean locked, String username, Integer workspaceId) {
        // This uses the same scoping as the opportunity lock: the proposal's workspace alone, with
        // no proposal ID condition and no look at the current holder.
        dslContext.update(AMENDMENT_REPORT)
                .set(AMENDMENT_REPORT.LOCKED, locked)
                .set(AMENDMENT_REPORT.UPDATED_BY, username)
                .set(AMENDMENT_REPORT.LAST_UPDATED, LocalDateTime.now())
                .where(AMENDMENT_REPORT.ID.eq(reportId))
                .andExists(
                        dslContext.selectOne()
                                .from(PROPOSAL_AMENDMENT)
                                .join(PROPOSAL)
                                .on(PROPOSAL.ID.eq(PROPOSAL_AMENDMENT.PROPOSAL_ID))
                                .where(PROPOSAL_AMENDMENT.AMENDMENT_REPORT_ID.eq(reportId))
                                .and(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                )
                .execute();
    }

    /**
     * Updates the lock status of all amendment report rows linked to
     * Opportunities whose {@code updated_by} value matches the specified user.
     *
     * <p>The matching reports are updated with the provided lock state,
     * the same user name and the current time.</p>
     *
     * <p>The update is performed using an {@code EXISTS} condition to ensure
     * that only amendment reports linked to an Opportunity are affected.</p>
     *
     * @param lockedBy the username used to identify the amendment reports to update
     * @param locked   the lock state to apply to the matching amendment rows
     * @return the number of amendment report rows updated
     */
    public int updateAllOpportunityAmendmentLocks(String lockedBy, boolean locked) {
        // Rows are matched on UPDATED_BY whatever their current LOCKED value, and UPDATED_BY is
        // rewritten to the same user. Unlocking with locked=false therefore leaves the user's name
        // in place. fetchParagraphResults still reports isLockedByAnotherUser as false, because
        // LOCKED is no longer true. LAST_UPDATED is set on every matched row.
        return dslContext.update(AMENDMENT_REPORT)
                .set(AMENDMENT_REPORT.LOCKED, locked)
                .set(AMENDMENT_REPORT.UPDATED_BY, lockedBy)
                .set(AMENDMENT_REPORT.LAST_UPDATED, LocalDateTime.now())
                .where(AMENDMENT_REPORT.UPDATED_BY.eq(lockedBy))
                .and(
                        DSL.exists(
                                dslContext.selectOne()
                                        .from(OPPORTUNITY_AMENDMENT)
                                        .join(OPPORTUNITY)
                                        .on(OPPORTUNITY.ID.eq(OPPORTUNITY_AMENDMENT.OPPORTUNITY_ID))
                                        .where(OPPORTUNITY_AMENDMENT.AMENDMENT_REPORT_ID.eq(AMENDMENT_REPORT.ID))
                        )
                )
                .execute();
    }

    /**
     * Resets the lock status for all locked amendment report rows linked to
     * Opportunities.
     *
     * <p>This method sets the {@code locked} flag to {@code false} and
     * clears the {@code updated_by} and {@code last_updated} values for all
     * locked amendment reports associated with an opportunity.</p>
     *
     * <p>The update is performed using an {@code EXISTS} condition to ensure
     * that only reports linked to an opportunity are affected.</p>
     */
    public void resetAllOpportunityAmendmentLocks() {
        // Only rows that are currently locked are reset, and reports with no opportunity link are
        // not touched. The casts select the value overload of set() so that NULL is written; a
        // bare null would match more than one overload.
        dslContext.update(AMENDMENT_REPORT)
                .set(AMENDMENT_REPORT.LOCKED, false)
                .set(AMENDMENT_REPORT.UPDATED_BY, (String) null)
                .set(AMENDMENT_REPORT.LAST_UPDATED, (LocalDateTime) null)
                .where(AMENDMENT_REPORT.LOCKED.eq(true))
                .and(
                        DSL.exists(
                                dslContext.selectOne()
                                        .from(OPPORTUNITY_AMENDMENT)
                                        .join(OPPORTUNITY)
                                        .on(OPPORTUNITY.ID.eq(OPPORTUNITY_AMENDMENT.OPPORTUNITY_ID))
                                        .where(OPPORTUNITY_AMENDMENT.AMENDMENT_REPORT_ID.eq(AMENDMENT_REPORT.ID))
                        )
                )
                .execute();
    }

    /**
     * Updates the lock status of all amendment report rows linked to proposals
     * whose {@code updated_by} value matches a specific user.
     *
     * <p>It updates the {@code locked} field for those amendment report rows
     * using the provided {@code locked} value, along with the user name and the current time.</p>
     *
     * <p>The update is performed using an {@code EXISTS} condition to ensure that
     * only reports linked to a proposal are affected.</p>
     *
     * @param lockedBy the username of the user whose proposal-related amendment reports
     *                 should be updated
     * @param locked   the new lock state to apply to the matching amendment reports
     * @return the number of amendment report rows updated
     */
    public int updateAllProposalAmendmentLocks(String lockedBy, boolean locked) {
        // Matching is the same as in the opportunity version: by UPDATED_BY regardless of lock
        // state, limited to reports that have a proposal link.
        return dslContext.update(AMENDMENT_REPORT)
                .set(AMENDMENT_REPORT.LOCKED, locked)
                .set(AMENDMENT_REPORT.UPDATED_BY, lockedBy)
                .set(AMENDMENT_REPORT.LAST_UPDATED, LocalDateTime.now())
                .where(AMENDMENT_REPORT.UPDATED_BY.eq(lockedBy))
                .and(
                        DSL.exists(
                                dslContext.selectOne()
                                        .from(PROPOSAL_AMENDMENT)
                                        .join(PROPOSAL)
                                        .on(PROPOSAL.ID.eq(PROPOSAL_AMENDMENT.PROPOSAL_ID))
                                        .where(PROPOSAL_AMENDMENT.AMENDMENT_REPORT_ID.eq(AMENDMENT_REPORT.ID))
                        )
                )
                .execute();
    }

    /**
     * Resets the lock status of all locked amendment report rows linked to proposals.
     *
     * <p>This method clears the {@code locked} flag and removes the
     * {@code updated_by} and {@code last_updated} values for all locked
     * amendment reports associated with a proposal.</p>
     *
     * <p>The update is performed using an {@code EXISTS} condition to ensure
     * that only reports linked to a proposal are affected.</p>
     */
    public void resetAllProposalAmendmentLocks() {
        // This mirrors the opportunity reset for proposal-linked reports. The casts again select
        // the value overload of set() so that NULL is written.
        dslContext.update(AMENDMENT_REPORT)
                .set(AMENDMENT_REPORT.LOCKED, false)
                .set(AMENDMENT_REPORT.UPDATED_BY, (String) null)
                .set(AMENDMENT_REPORT.LAST_UPDATED, (LocalDateTime) null)
                .where(AMENDMENT_REPORT.LOCKED.eq(true))
                .and(
                        DSL.exists(
                                dslContext.selectOne()
                                        .from(PROPOSAL_AMENDMENT)
                                        .join(PROPOSAL)
                                        .on(PROPOSAL.ID.eq(PROPOSAL_AMENDMENT.PROPOSAL_ID))
                                        .where(PROPOSAL_AMENDMENT.AMENDMENT_REPORT_ID.eq(AMENDMENT_REPORT.ID))
                        )
                )
                .execute();
    }

    /**
     * Retrieves all compare reports associated with a specific Misc Analysis in a workspace.
     *
     * <p>This method performs a join between {@code AMENDMENT_REPORT},
     * {@code MISC_ANALYSIS_AMENDMENT}, and {@code MISC_ANALYSIS} tables to find
     * compare reports linked to the given non-deleted nextgen entity. It then transforms each
     * table record into a {@link CompareReport} object and maps its status
     * to {@link ReportStatus}.</p>
     *
     * <p>This method is a copy of {@link #getOpportunityReports(Integer, Integer, Integer, String)}.</p>
     *
     * @param nextgenEntityId the ID of the entity for which compare reports are to be retrieved
     * @param id              the ID of the compare report to fetch, or {@code null} to fetch all
     * @param workspaceId     the ID of the workspace
     * @param username        the name of the user who is requesting the report
     * @return a list of {@link CompareReport} instances, ordered by ID descending
     */
    public List<CompareReport> getMiscAnalysisReports(
            Integer nextgenEntityId,
            Integer id,
            Integer workspaceId,
            String username
    ) {

        // This has the same shape as getOpportunityReports with one extra rule: a soft-deleted
        // misc analysis yields no reports, even when an exact report ID is given.
        List<AmendmentReport> rows = dslContext
                .select(AMENDMENT_REPORT.asterisk())
                .from(AMENDMENT_REPORT)
                .join(MISC_ANALYSIS_AMENDMENT)
                .on(AMENDMENT_REPORT.ID.eq(MISC_ANALYSIS_AMENDMENT.AMENDMENT_REPORT_ID))
                .join(MISC_ANALYSIS)
                .on(MISC_ANALYSIS_AMENDMENT.MISC_ANALYSIS_ID.eq(MISC_ANALYSIS.ID))
                .where(id == null ? DSL.noCondition() : AMENDMENT_REPORT.ID.eq(id))
                .and(MISC_ANALYSIS.ID.eq(nextgenEntityId))
                .and(MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                .and(MISC_ANALYSIS.DELETED.eq(false))
                .orderBy(AMENDMENT_REPORT.ID.desc())
                .fetchInto(AmendmentReport.class);

        if (rows.isEmpty()) {
            return List.of();
        }

        return fetchParagraphResults(rows, nextgenEntityId, username);
    }

    /**
     * Retrieves a compare report and throws an exception if it is not found.
     *
     * @param nextgenEntityId ID of the compare report item.
     * @param id ID of the compare report.
     * @param workspaceId unique identifier of the workspace.
     * @param username name of the user who is trying to fetch the report.
     * @return The {@link CompareReport} object.
     * @throws SQLException If no compare report is found with the given ID.
     */
    public CompareReport getMiscAnalysisReport(Integer nextgenEntityId, Integer id, Integer workspaceId, String username) throws SQLException {
        // With a null id this returns the newest report. An empty result, including one caused by
        // a soft-deleted analysis, throws SQLException.
        return getMiscAnalysisReports(nextgenEntityId, id, workspaceId, username).stream().findFirst().orElseThrow(() -> new SQLException(NO_REPORT_FOUND + id));
    }

    /**
     * Deletes a compare report by ID.
     *
     * @param nextgenEntityId The entity ID related to the report.
     * @param id The ID of the compare report to delete.
     * @throws SQLException If no rows were deleted (report not found).
     */
    public void deleteMiscAnalysisReport(Integer nextgenEntityId, Integer id) throws SQLException {
        // The link delete checks only the analysis ID, not DELETED, so reports of a soft-deleted
        // analysis can still be removed one at a time.
        int unlinked = dslContext.deleteFrom(MISC_ANALYSIS_AMENDMENT)
                .where(MISC_ANALYSIS_AMENDMENT.AMENDMENT_REPORT_ID.eq(id).and(MISC_ANALYSIS_AMENDMENT.MISC_ANALYSIS_ID.eq(nextgenEntityId)))
                .execute();
        if (unlinked == 0) {
            throw new SQLException(NO_REPORT_FOUND + id);
        }
        deleteReport(id);
    }

    /**
     * Deletes all compare reports for a specific MiscAnalysis.
     *
     * @param workspaceId unique identifier of the workspace
     *
     * @param miscAnalysisId unique identifier of the misc_analysis whose reports are to be deleted.
     */
    @Transactional
    public void deleteAllAmendmentReportsByMiscAnalysis(int workspaceId, int miscAnalysisId) {
        // The IDs are fetched up front, as the link rows are removed before the reports.
        var amendmentReportIds = dslContext
                .select(AMENDMENT_REPORT.ID)
                .from(AMENDMENT_REPORT)
                .join(MISC_ANALYSIS_AMENDMENT)
                .on(MISC_ANALYSIS_AMENDMENT.AMENDMENT_REPORT_ID.eq(AMENDMENT_REPORT.ID))
                .join(MISC_ANALYSIS)
                .on(MISC_ANALYSIS.ID.eq(MISC_ANALYSIS_AMENDMENT.MISC_ANALYSIS_ID))
                .where(MISC_ANALYSIS.ID.eq(miscAnalysisId))
                .and(MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                .fetch(AMENDMENT_REPORT.ID);

        // The ID lookup above has no DELETED filter, so this also clears reports of a soft-deleted
        // analysis. Links are removed by report ID, so every link of the collected reports goes,
        // not only the link to this analysis. An empty ID list matches no rows.
        dslContext.deleteFrom(MISC_ANALYSIS_AMENDMENT)
                .where(MISC_ANALYSIS_AMENDMENT.AMENDMENT_REPORT_ID.in(amendmentReportIds))
                .execute();

        // When called through the Spring proxy, this runs in the same transaction as the link
        // delete, so both deletes commit or roll back together.
        dslContext.deleteFrom(AMENDMENT_REPORT)
                .where(AMENDMENT_REPORT.ID.in(amendmentReportIds))
                .execute();
    }

    /**
     * Updates an existing compare report.
     *
     * @param report The {@link CompareReport} object containing updated data.
     * @param workspaceId unique identifier of the workspace.
     * @param username name of the user who is trying to update the report.
     * @throws SQLException If no rows were updated (report not found).
     */
    public CompareReport updateMiscAnalysisReport(CompareReport report, Integer workspaceId, String username) throws SQLException {
        // This behaves like updateOpportunityReport. The reread also excludes a soft-deleted misc
        // analysis and throws for it.
        updateReport(report);
        return getMiscAnalysisReport(report.getNextgenEntityId(), report.getReportId(), workspaceId, username);
    }

    /**
     * Updates the lock status and updated-by user of a specific amendment report row.
     *
     * <p>This method sets the {@code locked} flag, the {@code updated_by}
     * and the {@code last_updated} values for the amendment report with the given report ID
     * ({@code reportId}), provided that the report belongs to a Misc Analysis
     * within the given workspace that is not deleted.</p>
     *
     * <p>The update is performed using an {@code EXISTS} condition to verify that
     * the amendment report is linked to a valid, non-deleted Misc Analysis
     * in the specified workspace.</p>
     *
     * @param reportId     the ID of the amendment report to update
     * @param locked       the new lock state to apply (true if locked, false otherwise)
     * @param username     the username of the user performing the lock update
     * @param workspaceId  the ID of the workspace containing the Misc Analysis
     */
    public void updateMiscAnalysisAmendmentLock(int reportId, boolean locked, String username, Integer workspaceId) {
        // Unlike the opportunity and proposal versions, this leaves a report of a soft-deleted
        // misc analysis unchanged.
        dslContext.update(AMENDMENT_REPORT)
                .set(AMENDMENT_REPORT.LOCKED, locked)
                .set(AMENDMENT_REPORT.UPDATED_BY, username)
                .set(AMENDMENT_REPORT.LAST_UPDATED, LocalDateTime.now())
                .where(AMENDMENT_REPORT.ID.eq(reportId))
                .andExists(
                        dslContext.selectOne()
                                .from(MISC_ANALYSIS_AMENDMENT)
                                .join(MISC_ANALYSIS)
                                .on(MISC_ANALYSIS.ID.eq(MISC_ANALYSIS_AMENDMENT.MISC_ANALYSIS_ID))
                                .where(MISC_ANALYSIS_AMENDMENT.AMENDMENT_REPORT_ID.eq(reportId))
                                .and(MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                                .and(MISC_ANALYSIS.DELETED.eq(false))
                )
                .execute();
    }

    /**
     * Updates the lock status of all amendment report rows linked to
     * Misc Analyses whose {@code updated_by} value matches a specific user.
     *
     * <p>These reports are updated with the provided lock state,
     * the same user's username and the current time.</p>
     *
     * <p>The update uses an {@code EXISTS} condition to ensure that only
     * reports of non-deleted Misc Analyses are considered.</p>
     *
     * @param lockedBy the username used to identify the amendment reports
     *                 that should be updated
     * @param locked   the lock state to apply to the matching amendment rows
     * @return the number of amendment report rows updated
     */
    public int updateAllMiscAnalysisAmendmentLocks(String lockedBy, boolean locked) {
        // The DELETED condition means reports of a soft-deleted misc analysis keep their LOCKED
        // and UPDATED_BY values. Matching is otherwise the same as the opportunity version: by
        // UPDATED_BY, regardless of lock state.
        return dslContext.update(AMENDMENT_REPORT)
                .set(AMENDMENT_REPORT.LOCKED, locked)
                .set(AMENDMENT_REPORT.UPDATED_BY, lockedBy)
                .set(AMENDMENT_REPORT.LAST_UPDATED, LocalDateTime.now())
                .where(AMENDMENT_REPORT.UPDATED_BY.eq(lockedBy))
                .and(
                        DSL.exists(
                                dslContext.selectOne()
                                        .from(MISC_ANALYSIS_AMENDMENT)
                                        .join(MISC_ANALYSIS)
                                        .on(MISC_ANALYSIS.ID.eq(MISC_ANALYSIS_AMENDMENT.MISC_ANALYSIS_ID))
                                        .where(MISC_ANALYSIS_AMENDMENT.AMENDMENT_REPORT_ID.eq(AMENDMENT_REPORT.ID))
                                        .and(MISC_ANALYSIS.DELETED.eq(false))
                        )
                )
                .execute();
    }

}
