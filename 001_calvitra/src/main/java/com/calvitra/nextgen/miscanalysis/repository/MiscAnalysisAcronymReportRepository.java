/*
 * Reads and writes acronym report rows, but only those linked through the misc analysis link table
 * to a misc analysis that is not soft-deleted; most methods also require that analysis to belong
 * to the given workspace. Reads join the link and misc analysis tables directly. Writes guard the
 * target row with an EXISTS subquery over the same join. Report content is stored as JSONB
 * produced by the shared ObjectMapper, and summary listings pull two JSON fields straight from
 * that column. Failures in the regenerate, criticality and delete writes are wrapped as
 * SQLException for callers.
 */
package com.calvitra.nextgen.miscanalysis.repository;

import static com.calvitra.documentstore.db.Tables.ACRONYM_REPORT;
import static com.calvitra.documentstore.db.Tables.MISC_ANALYSIS_ACRONYM;
import static com.calvitra.documentstore.db.Tables.NEXTGEN_DOCUMENT;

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

import lombok.RequiredArgsConstructor;

import org.jooq.DSLContext;
import org.jooq.JSONB;
import org.jooq.Record13;
import org.jooq.Result;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

@Repository
@RequiredArgsConstructor
public class MiscAnalysisAcronymReportRepository {

    private final DSLContext dslContext;
    /**
     * Serializes AcronymReport objects into the JSONB results column and is passed to
     * AcronymReportUtils when summaries are built.
     */
    private final ObjectMapper objectMapper;

    /**
     * Returns the full report row plus its document's name, or null when the report is not linked
     * to this misc analysis, the analysis is in another workspace, or it is soft-deleted. The left
     * join keeps reports that have no document and gives them a null nextgenDocumentName. jOOQ's
     * fetchOneInto throws if more than one row matches, which a duplicate link row would cause.
     */
    public NextgenAcronymReport getReport(Integer miscAnalysisId, Integer reportId, Integer workspaceId) {
        // Inner join will filter on both misc analysis and report id's, fetching extra info (names as opposed to ids) as needed
        return dslContext
                .select(
                        ACRONYM_REPORT.asterisk(),
                        NEXTGEN_DOCUMENT.NAME.as("nextgenDocumentName")
                )
                .from(ACRONYM_REPORT)
                .join(Tables.MISC_ANALYSIS_ACRONYM)
                .on(ACRONYM_REPORT.ID.eq(Tables.MISC_ANALYSIS_ACRONYM.ACRONYM_REPORT_ID))
                .join(Tables.MISC_ANALYSIS)
                .on(Tables.MISC_ANALYSIS_ACRONYM.MISC_ANALYSIS_ID.eq(Tables.MISC_ANALYSIS.ID))
                .leftJoin(NEXTGEN_DOCUMENT)
                .on(ACRONYM_REPORT.NEXTGEN_DOCUMENT_ID.eq(NEXTGEN_DOCUMENT.ID))
                .where(Tables.MISC_ANALYSIS_ACRONYM.MISC_ANALYSIS_ID.eq(miscAnalysisId))
                .and(ACRONYM_REPORT.ID.eq(reportId))
                .and(Tables.MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                .and(Tables.MISC_ANALYSIS.DELETED.eq(false))
                .fetchOneInto(NextgenAcronymReport.class);
    }

    /**
     * Reads only the stored ignore-list hash, with the same misc analysis, workspace and
     * soft-delete filters as getReport but without the document join.
     */
    public String getReportIgnoreHash(Integer miscAnalysisId, Integer reportId, Integer workspaceId) {
        // Inner join will filter on both misc analysis and report id's
        // Will return null if there is no match or if the match has a null hash
        return dslContext.select(
                        ACRONYM_REPORT.ACRONYM_IGNORE_HASH
                )
                .from(ACRONYM_REPORT)
                .join(Tables.MISC_ANALYSIS_ACRONYM)
                .on(ACRONYM_REPORT.ID.eq(Tables.MISC_ANALYSIS_ACRONYM.ACRONYM_REPORT_ID))
                .join(Tables.MISC_ANALYSIS)
                .on(Tables.MISC_ANALYSIS_ACRONYM.MISC_ANALYSIS_ID.eq(Tables.MISC_ANALYSIS.ID))
                .where(Tables.MISC_ANALYSIS_ACRONYM.MISC_ANALYSIS_ID.eq(miscAnalysisId))
                .and(ACRONYM_REPORT.ID.eq(reportId))
                .and(Tables.MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                .and(Tables.MISC_ANALYSIS.DELETED.eq(false))
                .fetchOne(ACRONYM_REPORT.ACRONYM_IGNORE_HASH);
    }

    /**
     * Lists summaries for every report linked to the misc analysis, newest first by created date.
     * An unknown, deleted or other-workspace analysis yields an empty list, not an error.
     */
    public List<NextgenAcronymReportSummary> getReports(Integer miscAnalysisId, Integer workspaceId) {
        // Inner join will filter on misc analysis id, fetching extra info (names as opposed to ids) as needed
        Result<Record13<Integer, String, LocalDateTime, String, String, Integer, String, String, Boolean, String,
                LocalDateTime, String, String>> records = dslContext.select(
                        ACRONYM_REPORT.ID,
                        ACRONYM_REPORT.NAME,
                        ACRONYM_REPORT.CREATED_DATE,
                        ACRONYM_REPORT.CREATED_BY,
                        ACRONYM_REPORT.STATUS,
                        ACRONYM_REPORT.NEXTGEN_DOCUMENT_ID,
                        NEXTGEN_DOCUMENT.NAME.as("nextgenDocumentName"),
                        ACRONYM_REPORT.ACRONYM_IGNORE_HASH,
                        ACRONYM_REPORT.LOCKED,
                        ACRONYM_REPORT.UPDATED_BY,
                        ACRONYM_REPORT.LAST_UPDATED,
                        DSL.field("acronym_results->>'statusSummary'", String.class).as("statusSummaryJson"),
                        DSL.field("acronym_results->>'criticalitySummary'", String.class).as("criticalitySummaryJson")
                )
                .from(ACRONYM_REPORT)
                .join(Tables.MISC_ANALYSIS_ACRONYM)
                .on(ACRONYM_REPORT.ID.eq(Tables.MISC_ANALYSIS_ACRONYM.ACRONYM_REPORT_ID))
                .join(Tables.MISC_ANALYSIS)
                .on(Tables.MISC_ANALYSIS_ACRONYM.MISC_ANALYSIS_ID.eq(Tables.MISC_ANALYSIS.ID))
                .leftJoin(NEXTGEN_DOCUMENT)
                .on(ACRONYM_REPORT.NEXTGEN_DOCUMENT_ID.eq(NEXTGEN_DOCUMENT.ID))
                .where(Tables.MISC_ANALYSIS_ACRONYM.MISC_ANALYSIS_ID.eq(miscAnalysisId))
                .and(Tables.MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                .and(Tables.MISC_ANALYSIS.DELETED.eq(false))
                .orderBy(ACRONYM_REPORT.CREATED_DATE.desc())
                .fetch();

        // The two ->> expressions extract statusSummary and criticalitySummary from the
        // acronym_results JSONB as text, using PostgreSQL syntax, so the full results document is
        // not selected here. The extracted values arrive under the aliases statusSummaryJson and
        // criticalitySummaryJson.
        return records.stream()
                .map(record -> {
                    // record.into copies columns onto the summary by name, so the document name is
                    // read under its alias nextgenDocumentName.
                    NextgenAcronymReportSummary summary = record.into(NextgenAcronymReportSummary.class);
                    // AcronymReportUtils sets the remaining summary fields from the same record,
                    // using the mapper.
                    AcronymReportUtils.setSummaryFields(summary, record, objectMapper);
                    return summary;
                })
                .toList();
    }

    /**
     * Overwrites a report's results JSON and ignore hash, stamps the updater and time, and returns
     * the updated row. The EXISTS guard limits the update to reports linked to a non-deleted misc
     * analysis in the workspace, but it does not check which misc analysis. When the guard fails,
     * fetchOne returns null, the into call then throws, and the catch turns that into the
     * SQLException below.
     */
    public NextgenAcronymReport regenerateReport(Integer reportId, AcronymReport report,
                                                        String ignoreListHash, String username,
                                                        Integer workspaceId) throws SQLException {
        try {
            JSONB acronymResultsJsonb = null;
            // A null report writes SQL NULL to acronym_results instead of failing.
            if (report != null) {
                String jsonString = objectMapper.writeValueAsString(report);
                acronymResultsJsonb = JSONB.valueOf(jsonString);
            }

            // LocalDateTime.now() uses the application server's clock and zone, not the
            // database's.
            return dslContext.update(ACRONYM_REPORT)
                    .set(ACRONYM_REPORT.ACRONYM_RESULTS, acronymResultsJsonb)
                    .set(ACRONYM_REPORT.ACRONYM_IGNORE_HASH, ignoreListHash)
                    .set(ACRONYM_REPORT.UPDATED_BY, username)
                    .set(ACRONYM_REPORT.LAST_UPDATED, LocalDateTime.now())
                    .where(ACRONYM_REPORT.ID.eq(reportId))
                    .andExists(
                            dslContext.selectOne()
                                    .from(MISC_ANALYSIS_ACRONYM)
                                    .join(Tables.MISC_ANALYSIS)
                                    .on(Tables.MISC_ANALYSIS.ID.eq(Tables.MISC_ANALYSIS_ACRONYM.MISC_ANALYSIS_ID))
                                    .where(Tables.MISC_ANALYSIS_ACRONYM.ACRONYM_REPORT_ID.eq(reportId))
                                    .and(Tables.MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                                    .and(Tables.MISC_ANALYSIS.DELETED.eq(false))
                    )
                    .returningResult(ACRONYM_REPORT.asterisk())
                    .fetchOne()
                    .into(NextgenAcronymReport.class);
        } catch (Exception e) {
            // Catches Jackson serialization errors, database errors and the no-row case alike, and
            // keeps the original exception as the cause.
            throw new SQLException("Error regenerating acronym report", e);
        }
    }

    /**
     * Sets the lock flag and stamps the updater and time for one report under the same workspace
     * guard. It returns nothing, and it reports no error when no row matches.
     */
    public void updateReportLock(int reportId, boolean locked, String username, Integer workspaceId) {
        dslContext.update(ACRONYM_REPORT)
                .set(ACRONYM_REPORT.LOCKED, locked)
                .set(ACRONYM_REPORT.UPDATED_BY, username)
                .set(ACRONYM_REPORT.LAST_UPDATED, LocalDateTime.now())
                .where(ACRONYM_REPORT.ID.eq(reportId))
                .andExists(
                        dslContext.selectOne()
                                .from(MISC_ANALYSIS_ACRONYM)
                                .join(Tables.MISC_ANALYSIS)
                                .on(Tables.MISC_ANALYSIS.ID.eq(Tables.MISC_ANALYSIS_ACRONYM.MISC_ANALYSIS_ID))
                                .where(Tables.MISC_ANALYSIS_ACRONYM.ACRONYM_REPORT_ID.eq(reportId))
                                .and(Tables.MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                                .and(Tables.MISC_ANALYSIS.DELETED.eq(false))
                )
                .execute();
    }

    /**
     * Sets the lock flag on every report whose last updater equals lockedBy and that is linked to
     * any non-deleted misc analysis, in any workspace. The subquery is correlated on
     * ACRONYM_REPORT.ID, so each candidate row is checked on its own. Example: with lockedBy "u1"
     * and locked false, every such report last updated by u1 is unlocked and gets a new
     * LAST_UPDATED.
     */
    public void updateAllReportLocks(String lockedBy, boolean locked) {
        dslContext.update(ACRONYM_REPORT)
                .set(ACRONYM_REPORT.LOCKED, locked)
                .set(ACRONYM_REPORT.UPDATED_BY, lockedBy)
                .set(ACRONYM_REPORT.LAST_UPDATED, LocalDateTime.now())
                .where(ACRONYM_REPORT.UPDATED_BY.eq(lockedBy))
                .and(
                        DSL.exists(
                                dslContext.selectOne()
                                        .from(MISC_ANALYSIS_ACRONYM)
                                        .join(Tables.MISC_ANALYSIS)
                                        .on(Tables.MISC_ANALYSIS.ID.eq(Tables.MISC_ANALYSIS_ACRONYM.MISC_ANALYSIS_ID))
                                        .where(Tables.MISC_ANALYSIS_ACRONYM.ACRONYM_REPORT_ID.eq(ACRONYM_REPORT.ID))
                                        .and(Tables.MISC_ANALYSIS.DELETED.eq(false))
                        )
                )
                .execute();
    }

    /**
     * Replaces a guarded report's results JSON and status, refreshes LAST_UPDATED and returns the
     * new row. Unlike regenerateReport, it leaves UPDATED_BY and the ignore hash unchanged. status
     * must be non-null, because its toString() value is stored; a null throws inside the try and
     * surfaces as the SQLException.
     */
    public NextgenAcronymReport updateReportCriticalities(AcronymReport report, Integer reportId,
                                                                 Integer workspaceId, ReportStatus status)
            throws SQLException {
        try {
            JSONB acronymResultsJsonb = null;
            if (report != null) {
                String jsonString = objectMapper.writeValueAsString(report);
                acronymResultsJsonb = JSONB.valueOf(jsonString);
            }

            return dslContext.update(ACRONYM_REPORT)
                    .set(ACRONYM_REPORT.ACRONYM_RESULTS, acronymResultsJsonb)
                    .set(ACRONYM_REPORT.LAST_UPDATED, LocalDateTime.now())
                    .set(ACRONYM_REPORT.STATUS, status.toString())
                    .where(ACRONYM_REPORT.ID.eq(reportId))
                    .andExists(
                            dslContext.selectOne()
                                    .from(MISC_ANALYSIS_ACRONYM)
                                    .join(Tables.MISC_ANALYSIS)
                                    .on(Tables.MISC_ANALYSIS.ID.eq(Tables.MISC_ANALYSIS_ACRONYM.MISC_ANALYSIS_ID))
                                    .where(Tables.MISC_ANALYSIS_ACRONYM.ACRONYM_REPORT_ID.eq(reportId))
                                    .and(Tables.MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                                    .and(Tables.MISC_ANALYSIS.DELETED.eq(false))
                    )
                    .returningResult(ACRONYM_REPORT.asterisk())
                    .fetchOne()
                    .into(NextgenAcronymReport.class);
        } catch (Exception e) {
            // As in regenerateReport, a missing or out-of-workspace report reaches this catch
            // through the null fetchOne result.
            throw new SQLException("Error updating acronym report", e);
        }
    }

    /**
     * Deletes a report only when it is linked to the given misc analysis and that analysis is live
     * and in the workspace. This is the only write in this class that checks the misc analysis id.
     */
    public void deleteReport(Integer miscAnalysisId, Integer reportId, Integer workspaceId) throws SQLException {
        try {
            // execute returns the number of affected rows, which is zero when the id or the guard
            // does not match.
            int deletedRows = dslContext.deleteFrom(ACRONYM_REPORT)
                    .where(ACRONYM_REPORT.ID.eq(reportId))
                    .andExists(
                            dslContext.selectOne()
                                    .from(MISC_ANALYSIS_ACRONYM)
                                    .join(Tables.MISC_ANALYSIS)
                                    .on(Tables.MISC_ANALYSIS.ID.eq(Tables.MISC_ANALYSIS_ACRONYM.MISC_ANALYSIS_ID))
                                    .where(Tables.MISC_ANALYSIS_ACRONYM.ACRONYM_REPORT_ID.eq(reportId))
                                    .and(Tables.MISC_ANALYSIS_ACRONYM.MISC_ANALYSIS_ID.eq(miscAnalysisId))
                                    .and(Tables.MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                                    .and(Tables.MISC_ANALYSIS.DELETED.eq(false))
                    )
                    .execute();

            // If no rows were deleted, throw an exception
            if (deletedRows == 0) {
                // The catch just below catches this exception and rewraps it, so callers always
                // see the outer message with this exception as its cause.
                throw new SQLException("Error deleting acronym report");
            }
        } catch (Exception e) {
            throw new SQLException("Error deleting acronym report", e);
        }
    }
}
