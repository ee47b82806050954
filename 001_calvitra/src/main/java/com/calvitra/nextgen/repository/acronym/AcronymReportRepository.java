/*
 * Reads and writes acronym report rows with jOOQ, and most methods only match a report when a link
 * table ties it to a proposal, or to a non-deleted misc analysis, in the caller's workspace.
 * Report results are serialized with the shared Jackson ObjectMapper into a JSONB column when a
 * report is created, regenerated or has its criticalities updated. Listing pulls two JSON
 * fragments out of that column as text and hands them to AcronymReportUtils to fill the summary
 * DTOs. Writes that return a report use RETURNING to map the stored row back into
 * NextgenAcronymReport. A new report is only reachable through the proposal-scoped queries once
 * ProposalAcronymRepository has saved its link row.
 */
package com.calvitra.nextgen.repository.acronym;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.acronym.dto.AcronymReport;
import com.calvitra.documentstore.db.Tables;
import com.calvitra.nextgen.domain.enums.ReportStatus;
import com.calvitra.nextgen.dto.NextgenAcronymReport;
import com.calvitra.nextgen.dto.NextgenAcronymReportSummary;
import com.calvitra.nextgen.util.AcronymReportUtils;

import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.List;

import lombok.AllArgsConstructor;

import org.jooq.DSLContext;
import org.jooq.JSONB;
import org.springframework.stereotype.Repository;

import static com.calvitra.documentstore.db.Tables.ACRONYM_REPORT;
import static com.calvitra.documentstore.db.Tables.MISC_ANALYSIS;
import static com.calvitra.documentstore.db.Tables.MISC_ANALYSIS_ACRONYM;
import static com.calvitra.documentstore.db.Tables.PROPOSAL;
import static com.calvitra.documentstore.db.Tables.PROPOSAL_ACRONYM;
import static org.jooq.impl.DSL.exists;
import static org.jooq.impl.DSL.field;
import static org.jooq.impl.DSL.noCondition;

@Repository
@AllArgsConstructor
public class AcronymReportRepository {
    private final DSLContext dslContext;
    /**
     * Serializes AcronymReport into the JSONB results column, and is passed to AcronymReportUtils
     * when summaries are built.
     */
    private final ObjectMapper objectMapper;

    /**
     * Returns the report row plus the linked document's name under the alias nextgenDocumentName,
     * or null when no row matches proposal, report and workspace together. The left join keeps
     * reports with no document, whose name is then null. If the link table held two rows for the
     * same proposal and report, the joins would yield two rows and fetchOneInto would throw.
     */
    public NextgenAcronymReport getReport(Integer proposalId, Integer reportId, Integer workspaceId) {
        return dslContext
                .select(Tables.ACRONYM_REPORT.asterisk(), Tables.NEXTGEN_DOCUMENT.NAME.as("nextgenDocumentName"))
                .from(Tables.ACRONYM_REPORT)
                .join(Tables.PROPOSAL_ACRONYM).on(Tables.ACRONYM_REPORT.ID.eq(Tables.PROPOSAL_ACRONYM.ACRONYM_REPORT_ID))
                .join(Tables.PROPOSAL).on(Tables.PROPOSAL_ACRONYM.PROPOSAL_ID.eq(Tables.PROPOSAL.ID))
                .leftJoin(Tables.NEXTGEN_DOCUMENT).on(Tables.ACRONYM_REPORT.NEXTGEN_DOCUMENT_ID.eq(Tables.NEXTGEN_DOCUMENT.ID))
                .where(Tables.PROPOSAL_ACRONYM.PROPOSAL_ID.eq(proposalId))
                .and(Tables.ACRONYM_REPORT.ID.eq(reportId))
                .and(Tables.PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                .fetchOneInto(NextgenAcronymReport.class);
    }

    /**
     * Applies the same ownership checks as getReport but fetches only the ignore hash, so null
     * means either that no report matched or that the stored hash is null.
     */
    public String getReportIgnoreHash(Integer proposalId, Integer reportId, Integer workspaceId) {
        return dslContext
                .select(Tables.ACRONYM_REPORT.ACRONYM_IGNORE_HASH)
                .from(Tables.ACRONYM_REPORT)
                .join(Tables.PROPOSAL_ACRONYM).on(Tables.ACRONYM_REPORT.ID.eq(Tables.PROPOSAL_ACRONYM.ACRONYM_REPORT_ID))
                .join(Tables.PROPOSAL).on(Tables.PROPOSAL_ACRONYM.PROPOSAL_ID.eq(Tables.PROPOSAL.ID))
                .where(Tables.PROPOSAL_ACRONYM.PROPOSAL_ID.eq(proposalId))
                .and(Tables.ACRONYM_REPORT.ID.eq(reportId))
                .and(Tables.PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                .fetchOne(Tables.ACRONYM_REPORT.ACRONYM_IGNORE_HASH);
    }

    /**
     * Lists one proposal's report summaries in the workspace, newest first, and returns an empty
     * list when there are none.
     */
    public List<NextgenAcronymReportSummary> getReports(Integer proposalId, Integer workspaceId) {
        var records = dslContext
                .select(Tables.ACRONYM_REPORT.ID,
                        Tables.ACRONYM_REPORT.NAME,
                        Tables.ACRONYM_REPORT.CREATED_DATE,
                        Tables.ACRONYM_REPORT.CREATED_BY,
                        Tables.ACRONYM_REPORT.STATUS,
                        Tables.ACRONYM_REPORT.NEXTGEN_DOCUMENT_ID,
                        Tables.NEXTGEN_DOCUMENT.NAME.as("nextgenDocumentName"),
                        Tables.ACRONYM_REPORT.ACRONYM_IGNORE_HASH,
                        Tables.ACRONYM_REPORT.LOCKED,
                        Tables.ACRONYM_REPORT.UPDATED_BY,
                        Tables.ACRONYM_REPORT.LAST_UPDATED,
                        field("acronym_results->>'statusSummary'", String.class).as("statusSummaryJson"),
                        field("acronym_results->>'criticalitySummary'", String.class).as("criticalitySummaryJson")
                )
                .from(Tables.ACRONYM_REPORT)
                .join(Tables.PROPOSAL_ACRONYM).on(Tables.ACRONYM_REPORT.ID.eq(Tables.PROPOSAL_ACRONYM.ACRONYM_REPORT_ID))
                .join(Tables.PROPOSAL).on(Tables.PROPOSAL_ACRONYM.PROPOSAL_ID.eq(Tables.PROPOSAL.ID))
                .leftJoin(Tables.NEXTGEN_DOCUMENT).on(Tables.ACRONYM_REPORT.NEXTGEN_DOCUMENT_ID.eq(Tables.NEXTGEN_DOCUMENT.ID))
                .where(Tables.PROPOSAL_ACRONYM.PROPOSAL_ID.eq(proposalId))
                .and(Tables.PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                .orderBy(Tables.ACRONYM_REPORT.CREATED_DATE.desc())
                .fetch();

        // Each record is first mapped onto the DTO by column name. The raw record, which still
        // carries the two aliased JSON text columns, is then passed with the mapper to
        // setSummaryFields.
        return records.stream().map(record -> {
            var summaryRecord = record.into(NextgenAcronymReportSummary.class);

            AcronymReportUtils.setSummaryFields(summaryRecord, record, objectMapper);

            return summaryRecord;
        }).toList();
    }

    /**
     * Inserts an unlocked report with status CREATED that is not yet linked to any proposal. The
     * caller must then save the link, or getReport, getReports and the proposal-scoped updates
     * will not find the report. Null results store SQL NULL in the results column.
     */
    public NextgenAcronymReport createReport(AcronymReport acronymResults, String name, Integer nextgenDocumentId, String createdBy, String ignoreListHash) throws SQLException {
        try {
            JSONB acronymResultsJsonb = null;
            if (acronymResults != null) {
                String jsonString = objectMapper.writeValueAsString(acronymResults);
                acronymResultsJsonb = JSONB.valueOf(jsonString);
            }

            return dslContext.insertInto(Tables.ACRONYM_REPORT)
                    .set(Tables.ACRONYM_REPORT.NAME, name)
                    .set(Tables.ACRONYM_REPORT.CREATED_BY, createdBy)
                    .set(Tables.ACRONYM_REPORT.STATUS, ReportStatus.CREATED.toString())
                    .set(Tables.ACRONYM_REPORT.NEXTGEN_DOCUMENT_ID, nextgenDocumentId)
                    .set(Tables.ACRONYM_REPORT.ACRONYM_RESULTS, acronymResultsJsonb)
                    .set(ACRONYM_REPORT.ACRONYM_IGNORE_HASH, ignoreListHash)
                    .set(ACRONYM_REPORT.LOCKED, false)
                    .returningResult(Tables.ACRONYM_REPORT.asterisk())
                    .fetchOne()
                    .into(NextgenAcronymReport.class);
        } catch (Exception e) {
            // Jackson serialization errors and jOOQ's runtime exceptions alike are rewrapped as a
            // checked SQLException, with the original exception as the cause.
            throw new SQLException("Error saving acronym report", e);
        }
    }

    /**
     * Replaces the results and the ignore hash and stamps the updater and the time, but leaves the
     * status unchanged. The EXISTS check only requires the report to be linked to some proposal in
     * the workspace, not to a particular proposal. When nothing matches, fetchOne returns null,
     * the into call throws NullPointerException, and the catch turns that into the SQLException
     * below.
     */
    public NextgenAcronymReport regenerateReport(Integer reportId, AcronymReport acronymResults, String ignoreListHash, String updatedBy, Integer workspaceId) throws SQLException {

        try {
            JSONB acronymResultsJsonb = null;
            if (acronymResults != null) {
                String jsonString = objectMapper.writeValueAsString(acronymResults);
                acronymResultsJsonb = JSONB.valueOf(jsonString);
            }

            return dslContext.update(Tables.ACRONYM_REPORT)
                    .set(Tables.ACRONYM_REPORT.ACRONYM_RESULTS, acronymResultsJsonb)
                    .set(ACRONYM_REPORT.ACRONYM_IGNORE_HASH, ignoreListHash)
                    .set(Tables.ACRONYM_REPORT.UPDATED_BY, updatedBy)
                    .set(Tables.ACRONYM_REPORT.LAST_UPDATED, LocalDateTime.now())
                    .where(Tables.ACRONYM_REPORT.ID.eq(reportId))
                    .andExists(dslContext.selectOne()
                            .from(Tables.PROPOSAL_ACRONYM)
                            .join(Tables.PROPOSAL).on(Tables.PROPOSAL.ID.eq(Tables.PROPOSAL_ACRONYM.PROPOSAL_ID))
                            .where(Tables.PROPOSAL_ACRONYM.ACRONYM_REPORT_ID.eq(reportId))
                            .and(Tables.PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                    )
                    .returningResult(Tables.ACRONYM_REPORT.asterisk())
                    .fetchOne()
                    .into(NextgenAcronymReport.class);
        } catch (Exception e) {
            throw new SQLException("Error regenerating acronym report", e);
        }
    }

    /**
     * Sets or clears the lock on one report in the workspace. Nothing is returned, so a report
     * outside the workspace is silently left unchanged because zero rows are updated.
     */
    public void updateReportLock(int reportId, boolean status, String updatedBy, Integer workspaceId) {
        dslContext.update(Tables.ACRONYM_REPORT)
                .set(Tables.ACRONYM_REPORT.LOCKED, status)
                .set(Tables.ACRONYM_REPORT.UPDATED_BY, updatedBy)
                .set(Tables.ACRONYM_REPORT.LAST_UPDATED, LocalDateTime.now())
                .where(Tables.ACRONYM_REPORT.ID.eq(reportId))
                .andExists(dslContext.selectOne()
                                .from(Tables.PROPOSAL_ACRONYM)
                                .join(Tables.PROPOSAL).on(Tables.PROPOSAL.ID.eq(Tables.PROPOSAL_ACRONYM.PROPOSAL_ID))
                                .where(Tables.PROPOSAL_ACRONYM.ACRONYM_REPORT_ID.eq(reportId))
                                .and(Tables.PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                )
                .execute();
    }

    /**
     * Applies to every report whose UPDATED_BY equals lockedBy and that is linked to any proposal,
     * across all workspaces. The EXISTS subquery is correlated on ACRONYM_REPORT.ID rather than
     * bound to one id, and reports linked only to misc analyses are untouched.
     */
    public void updateAllReportLocks(String lockedBy, boolean lockStatus) {
        dslContext.update(ACRONYM_REPORT)
                .set(ACRONYM_REPORT.LOCKED, lockStatus)
                .set(ACRONYM_REPORT.UPDATED_BY, lockedBy)
                .set(ACRONYM_REPORT.LAST_UPDATED, LocalDateTime.now())
                .where(ACRONYM_REPORT.UPDATED_BY.eq(lockedBy))
                .and(exists(dslContext.selectOne()
                        .from(PROPOSAL_ACRONYM)
                        .join(PROPOSAL).on(PROPOSAL.ID.eq(PROPOSAL_ACRONYM.PROPOSAL_ID))
                        .where(PROPOSAL_ACRONYM.ACRONYM_REPORT_ID.eq(ACRONYM_REPORT.ID)))
                )
                .execute();
    }

    /**
     * Unlocks every locked, proposal-linked report in all workspaces and nulls UPDATED_BY and
     * LAST_UPDATED, so the record of who last touched those reports is lost.
     */
    public void resetAllReportLocks() {
        dslContext.update(ACRONYM_REPORT)
                .set(ACRONYM_REPORT.LOCKED, false)
                .setNull(ACRONYM_REPORT.UPDATED_BY)
                .setNull(ACRONYM_REPORT.LAST_UPDATED)
                .where(ACRONYM_REPORT.LOCKED.eq(true))
                .and(exists(dslContext.selectOne()
                        .from(PROPOSAL_ACRONYM)
                        .join(PROPOSAL).on(PROPOSAL.ID.eq(PROPOSAL_ACRONYM.PROPOSAL_ID))
                        .where(PROPOSAL_ACRONYM.ACRONYM_REPORT_ID.eq(ACRONYM_REPORT.ID)))
                )
                .execute();
    }

    /**
     * Replaces the results and sets the given status and the time, but not UPDATED_BY. A null
     * status throws NullPointerException at toString, and a report outside the workspace leaves
     * fetchOne null. Both end up as the SQLException below.
     */
    public NextgenAcronymReport updateReportCriticalities(AcronymReport acronymResults, Integer acronymReportId, Integer workspaceId, ReportStatus status) throws SQLException {
        try {
            JSONB acronymResultsJsonb = null;
            if (acronymResults != null) {
                String jsonString = objectMapper.writeValueAsString(acronymResults);
                acronymResultsJsonb = JSONB.valueOf(jsonString);
            }

            return dslContext.update(Tables.ACRONYM_REPORT)
                    .set(Tables.ACRONYM_REPORT.ACRONYM_RESULTS, acronymResultsJsonb)
                    .set(Tables.ACRONYM_REPORT.LAST_UPDATED, LocalDateTime.now())
                    .set(Tables.ACRONYM_REPORT.STATUS, status.toString())
                    .where(Tables.ACRONYM_REPORT.ID.eq(acronymReportId))
                    .andExists(dslContext.selectOne()
                            .from(Tables.PROPOSAL_ACRONYM)
                            .join(Tables.PROPOSAL).on(Tables.PROPOSAL.ID.eq(Tables.PROPOSAL_ACRONYM.PROPOSAL_ID))
                            .where(Tables.PROPOSAL_ACRONYM.ACRONYM_REPORT_ID.eq(acronymReportId))
                            .and(Tables.PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                    )
                    .returningResult(Tables.ACRONYM_REPORT.asterisk())
                    .fetchOne()
                    .into(NextgenAcronymReport.class);
        } catch (Exception e) {
            throw new SQLException("Error updating acronym report", e);
        }
    }

    /**
     * Returns the number of rows updated: 1 when the report is linked to this proposal in this
     * workspace, otherwise 0. Unlike regenerateReport, it also checks the proposal id. It does not
     * check that the name is unique; existsProposalReportName does that.
     */
    public int updateProposalReportName(Integer proposalId, Integer reportId, Integer workspaceId, String newName, String updatedBy) {
        return dslContext
                .update(ACRONYM_REPORT)
                .set(ACRONYM_REPORT.NAME, newName)
                .set(ACRONYM_REPORT.UPDATED_BY, updatedBy)
                .set(ACRONYM_REPORT.LAST_UPDATED, LocalDateTime.now())
                .where(ACRONYM_REPORT.ID.eq(reportId))
                .andExists(dslContext.selectOne()
                        .from(PROPOSAL_ACRONYM)
                        .join(PROPOSAL).on(PROPOSAL.ID.eq(PROPOSAL_ACRONYM.PROPOSAL_ID))
                        .where(PROPOSAL_ACRONYM.ACRONYM_REPORT_ID.eq(reportId))
                        .and(PROPOSAL.ID.eq(proposalId))
                        .and(PROPOSAL.WORKSPACE_ID.eq(workspaceId)))
                .execute();
    }

    /**
     * Checks whether another report of the proposal already has this name. A null excludeReportId
     * checks all of the proposal's reports. Example: renaming report 7, currently named Draft, to
     * Draft with excludeReportId 7 returns false, so a report can keep its own name.
     */
    public boolean existsProposalReportName(Integer proposalId, Integer workspaceId, String name, Integer excludeReportId) {
        return dslContext.fetchExists(
                dslContext.selectOne()
                        .from(ACRONYM_REPORT)
                        .join(PROPOSAL_ACRONYM).on(PROPOSAL_ACRONYM.ACRONYM_REPORT_ID.eq(ACRONYM_REPORT.ID))
                        .join(PROPOSAL).on(PROPOSAL.ID.eq(PROPOSAL_ACRONYM.PROPOSAL_ID))
                        .where(PROPOSAL.ID.eq(proposalId))
                        .and(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                        .and(ACRONYM_REPORT.NAME.eq(name))
                        .and(excludeReportId == null ? noCondition() : ACRONYM_REPORT.ID.ne(excludeReportId))
        );
    }

    /**
     * Works like updateProposalReportName but goes through the misc analysis link. A report whose
     * analysis is marked deleted does not match, so 0 is returned.
     */
    public int updateMiscAnalysisReportName(Integer miscAnalysisId, Integer reportId, Integer workspaceId, String newName, String updatedBy) {
        return dslContext
                .update(ACRONYM_REPORT)
                .set(ACRONYM_REPORT.NAME, newName)
                .set(ACRONYM_REPORT.UPDATED_BY, updatedBy)
                .set(ACRONYM_REPORT.LAST_UPDATED, LocalDateTime.now())
                .where(ACRONYM_REPORT.ID.eq(reportId))
                .andExists(dslContext.selectOne()
                        .from(MISC_ANALYSIS_ACRONYM)
                        .join(MISC_ANALYSIS).on(MISC_ANALYSIS.ID.eq(MISC_ANALYSIS_ACRONYM.MISC_ANALYSIS_ID))
                        .where(MISC_ANALYSIS_ACRONYM.ACRONYM_REPORT_ID.eq(reportId))
                        .and(MISC_ANALYSIS.ID.eq(miscAnalysisId))
                        .and(MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                        .and(MISC_ANALYSIS.DELETED.eq(false)))
                .execute();
    }

    /**
     * Checks names only among reports of a misc analysis that is not deleted. A name used in a
     * deleted analysis is therefore free again.
     */
    public boolean existsMiscAnalysisReportName(Integer miscAnalysisId, Integer workspaceId, String name, Integer excludeReportId) {
        return dslContext.fetchExists(
                dslContext.selectOne()
                        .from(ACRONYM_REPORT)
                        .join(MISC_ANALYSIS_ACRONYM).on(MISC_ANALYSIS_ACRONYM.ACRONYM_REPORT_ID.eq(ACRONYM_REPORT.ID))
                        .join(MISC_ANALYSIS).on(MISC_ANALYSIS.ID.eq(MISC_ANALYSIS_ACRONYM.MISC_ANALYSIS_ID))
                        .where(MISC_ANALYSIS.ID.eq(miscAnalysisId))
                        .and(MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                        .and(MISC_ANALYSIS.DELETED.eq(false))
                        .and(ACRONYM_REPORT.NAME.eq(name))
                        .and(excludeReportId == null ? noCondition() : ACRONYM_REPORT.ID.ne(excludeReportId))
        );
    }

    /**
     * Deletes the report only when it is linked to this proposal in this workspace.
     */
    public void deleteReport(Integer proposalId, Integer reportId, Integer workspaceId) throws SQLException {
        try {
            var numDeleted = dslContext.deleteFrom(Tables.ACRONYM_REPORT)
                    .where(Tables.ACRONYM_REPORT.ID.eq(reportId))
                    .andExists(dslContext.selectOne()
                            .from(Tables.PROPOSAL_ACRONYM)
                            .join(Tables.PROPOSAL).on(Tables.PROPOSAL.ID.eq(Tables.PROPOSAL_ACRONYM.PROPOSAL_ID))
                            .where(Tables.PROPOSAL_ACRONYM.ACRONYM_REPORT_ID.eq(reportId))
                            .and(Tables.PROPOSAL_ACRONYM.PROPOSAL_ID.eq(proposalId))
                            .and(Tables.PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                    )
                    .execute();

            // A missing or foreign report deletes zero rows. The SQLException thrown here is
            // caught just below and wrapped again, so the caller sees this message with a cause
            // that carries the same message.
            if (numDeleted == 0) {
                throw new SQLException("Error deleting acronym report");
            }

        } catch (Exception e) {
            throw new SQLException("Error deleting acronym report", e);
        }
    }
}
