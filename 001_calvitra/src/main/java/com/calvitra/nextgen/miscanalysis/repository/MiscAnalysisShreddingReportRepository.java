/*
 * Reads and updates shredding reports that belong to misc analyses, treating a
 * MISC_ANALYSIS_SHREDDING row joined to MISC_ANALYSIS as proof of ownership. Most methods accept a
 * report only when such a link ties it to an analysis in the given workspace whose DELETED flag is
 * false. The bulk lock update ignores the workspace, and the delete ignores DELETED. The read
 * methods inner-join the document and dictionary tables to return their names beside the report
 * columns. Updates stamp LAST_UPDATED with the JVM's local clock, except the by-paragraph setter,
 * and link rows are written by MiscAnalysisShreddingRepository.createLink.
 */
package com.calvitra.nextgen.miscanalysis.repository;

import static com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS;
import static com.calvitra.documentstore.db.tables.MiscAnalysisShredding.MISC_ANALYSIS_SHREDDING;
import static com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT;

import com.calvitra.documentstore.db.Tables;
import com.calvitra.documentstore.db.tables.NextgenDocument;
import com.calvitra.documentstore.db.tables.pojos.ShreddingReport;
import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.domain.enums.ReportStatus;
import com.calvitra.nextgen.dto.ShredReport;
import com.calvitra.nextgen.miscanalysis.exception.MiscAnalysisNotFoundException;

import java.time.LocalDateTime;
import java.util.List;

import org.jooq.DSLContext;
import org.jooq.impl.DSL;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class MiscAnalysisShreddingReportRepository {

  private final DSLContext dslContext;
  /**
   * Aliases for the joined document and dictionary columns in the ShredReport projections; the
   * mappers read them back by alias with an explicit type, so the select and the mapper share one
   * constant each.
   */
  private static final String DOCUMENT_ID = "documentId";
  private static final String DOCUMENT_NAME = "documentName";
  private static final String DICTIONARY_NAME = "dictionaryName";
  /**
   * Failure message prefix for both single-report lookups, with the requested id appended, so a
   * miss for report 42 ends in 42.
   */
  private static final String ERROR_MESSAGE = "No shredding report found for shredReportId: ";

  @Autowired
  public MiscAnalysisShreddingReportRepository(DSLContext dslContext) {
    this.dslContext = dslContext;
  }

  /**
   * Returns the full generated ShreddingReport pojo. Every join is inner, so a report is found
   * only if its document and dictionary rows exist and a link ties it to this analysis, which must
   * be in the workspace and not soft-deleted. Otherwise an unchecked IllegalArgumentException is
   * thrown, unlike the checked exception of the DTO lookup below.
   */
  public ShreddingReport fetchMiscAnalysisShreddingReport(
      Integer workspaceId,
      Integer miscAnalysisId,
      Integer shredReportId) {
    return dslContext
        .select(Tables.SHREDDING_REPORT.asterisk())
        .from(Tables.SHREDDING_REPORT)
        .join(NEXTGEN_DOCUMENT)
        .on(
            NEXTGEN_DOCUMENT.ID.eq(Tables.SHREDDING_REPORT.NEXTGEN_DOCUMENT_ID))
        .join(Tables.DICTIONARY)
        .on(
            Tables.DICTIONARY.ID.eq(Tables.SHREDDING_REPORT.DICTIONARY_ID))
        .join(MISC_ANALYSIS_SHREDDING)
        .on(Tables.SHREDDING_REPORT.ID.eq(MISC_ANALYSIS_SHREDDING.SHREDDING_REPORT_ID))
        .join(MISC_ANALYSIS)
        .on(MISC_ANALYSIS.ID.eq(MISC_ANALYSIS_SHREDDING.MISC_ANALYSIS_ID))
        .where(MISC_ANALYSIS.WORKSPACE_ID
            .eq(workspaceId)
            .and(MISC_ANALYSIS
                .ID
                .eq(miscAnalysisId)
                .and(Tables.SHREDDING_REPORT.ID
                    .eq(shredReportId))
                .and(MISC_ANALYSIS.DELETED.eq(false))))
        .fetchInto(ShreddingReport.class)
        .stream()
        .findFirst()
        .orElseThrow(() -> new IllegalArgumentException(ERROR_MESSAGE + shredReportId));
  }

  /**
   * Uses the same ownership filter as the pojo lookup but builds the ShredReport DTO: entityId is
   * copied from the argument, not the row, and entityType is fixed to MISC_ANALYSIS. The ordering
   * only decides which row wins if the joins yield duplicates for one id, and no row raises the
   * checked MiscAnalysisNotFoundException.
   */
  public ShredReport fetchMiscAnalysisShredReport(
      Integer workspaceId,
      Integer miscAnalysisId,
      Integer shredReportId) throws MiscAnalysisNotFoundException {
    return dslContext
        .select(
            Tables.SHREDDING_REPORT.ID,
            Tables.SHREDDING_REPORT.NAME,
            Tables.SHREDDING_REPORT.STATUS,
            Tables.SHREDDING_REPORT.CREATED_BY,
            Tables.SHREDDING_REPORT.CREATED_DATE,
            Tables.SHREDDING_REPORT.LOCKED,
            Tables.SHREDDING_REPORT.UPDATED_BY,
            Tables.SHREDDING_REPORT.IS_BY_PARAGRAPH,
            Tables.SHREDDING_REPORT.ANALYSIS,
            NextgenDocument.NEXTGEN_DOCUMENT.NAME.as(DOCUMENT_NAME),
            NextgenDocument.NEXTGEN_DOCUMENT.ID.as(DOCUMENT_ID),
            Tables.DICTIONARY.NAME.as(DICTIONARY_NAME))
        .from(Tables.SHREDDING_REPORT)
        .join(NEXTGEN_DOCUMENT)
        .on(
            NEXTGEN_DOCUMENT.ID.eq(Tables.SHREDDING_REPORT.NEXTGEN_DOCUMENT_ID))
        .join(Tables.DICTIONARY)
        .on(
            Tables.DICTIONARY.ID.eq(Tables.SHREDDING_REPORT.DICTIONARY_ID))
        .join(MISC_ANALYSIS_SHREDDING)
        .on(Tables.SHREDDING_REPORT.ID.eq(MISC_ANALYSIS_SHREDDING.SHREDDING_REPORT_ID))
        .join(MISC_ANALYSIS)
        .on(MISC_ANALYSIS.ID.eq(MISC_ANALYSIS_SHREDDING.MISC_ANALYSIS_ID))
        .where(MISC_ANALYSIS.WORKSPACE_ID
            .eq(workspaceId)
            .and(MISC_ANALYSIS
                .ID
                .eq(miscAnalysisId)
                .and(Tables.SHREDDING_REPORT.ID
                    .eq(shredReportId))
                .and(MISC_ANALYSIS.DELETED.eq(false))))
        .orderBy(Tables.SHREDDING_REPORT.CREATED_DATE.asc())
        .fetch(r -> ShredReport.builder()
            .reportId(r.get(Tables.SHREDDING_REPORT.ID))
            .entityId(miscAnalysisId)
            .entityType(EntityTypeEnum.MISC_ANALYSIS)
            .name(r.get(Tables.SHREDDING_REPORT.NAME))
            .documentName(r.get(DOCUMENT_NAME, String.class))
            .documentId(r.get(DOCUMENT_ID, Integer.class))
            .dictionaryName(r.get(DICTIONARY_NAME, String.class))
            .status(
                r.get(Tables.SHREDDING_REPORT.STATUS, com.calvitra.nextgen.domain.enums.ReportStatus.class))
            .createdBy(r.get(Tables.SHREDDING_REPORT.CREATED_BY))
            .createdAt(r.get(Tables.SHREDDING_REPORT.CREATED_DATE).toString())
            .locked(r.get(Tables.SHREDDING_REPORT.LOCKED))
            .updatedBy(r.get(Tables.SHREDDING_REPORT.UPDATED_BY))
            .isByParagraph(r.get(Tables.SHREDDING_REPORT.IS_BY_PARAGRAPH))
            .analysis(r.get(Tables.SHREDDING_REPORT.ANALYSIS))
            .build())
        .stream()
        .findFirst()
        .orElseThrow(() -> new MiscAnalysisNotFoundException(ERROR_MESSAGE + shredReportId));
  }

  /**
   * Lists the analysis's reports, oldest CREATED_DATE first, mapped like the single DTO lookup. A
   * wrong workspace, a soft-deleted analysis or no links all give an empty list rather than an
   * exception. STATUS holds the enum constant's name as written by
   * updateMiscAnalysisShreddingStatus, and jOOQ converts it back to ReportStatus here.
   */
  public List<ShredReport> fetchMiscAnalysisShredReports(
      Integer workspaceId,
      Integer miscAnalysisId) {
    return dslContext
        .select(
            Tables.SHREDDING_REPORT.ID,
            Tables.SHREDDING_REPORT.NAME,
            Tables.SHREDDING_REPORT.STATUS,
            Tables.SHREDDING_REPORT.CREATED_BY,
            Tables.SHREDDING_REPORT.CREATED_DATE,
            Tables.SHREDDING_REPORT.LOCKED,
            Tables.SHREDDING_REPORT.UPDATED_BY,
            Tables.SHREDDING_REPORT.IS_BY_PARAGRAPH,
            Tables.SHREDDING_REPORT.ANALYSIS,
            NextgenDocument.NEXTGEN_DOCUMENT.NAME.as(DOCUMENT_NAME),
            NextgenDocument.NEXTGEN_DOCUMENT.ID.as(DOCUMENT_ID),
            Tables.DICTIONARY.NAME.as(DICTIONARY_NAME))
        .from(Tables.SHREDDING_REPORT)
        .join(NEXTGEN_DOCUMENT)
        .on(
            NEXTGEN_DOCUMENT.ID.eq(Tables.SHREDDING_REPORT.NEXTGEN_DOCUMENT_ID))
        .join(Tables.DICTIONARY)
        .on(
            Tables.DICTIONARY.ID.eq(Tables.SHREDDING_REPORT.DICTIONARY_ID))
        .join(MISC_ANALYSIS_SHREDDING)
        .on(Tables.SHREDDING_REPORT.ID.eq(MISC_ANALYSIS_SHREDDING.SHREDDING_REPORT_ID))
        .join(MISC_ANALYSIS)
        .on(MISC_ANALYSIS.ID.eq(MISC_ANALYSIS_SHREDDING.MISC_ANALYSIS_ID))
        .where(MISC_ANALYSIS
            .WORKSPACE_ID
            .eq(workspaceId)
            .and(MISC_ANALYSIS
                .ID
                .eq(miscAnalysisId))
            .and(MISC_ANALYSIS.DELETED.eq(false)))
        .orderBy(Tables.SHREDDING_REPORT.CREATED_DATE.asc())
        .fetch(r -> ShredReport.builder()
            .reportId(r.get(Tables.SHREDDING_REPORT.ID))
            .entityId(miscAnalysisId)
            .entityType(EntityTypeEnum.MISC_ANALYSIS)
            .name(r.get(Tables.SHREDDING_REPORT.NAME))
            .documentId(r.get(DOCUMENT_ID, Integer.class))
            .documentName(r.get(DOCUMENT_NAME, String.class))
            .dictionaryName(r.get(DICTIONARY_NAME, String.class))
            .status(
                r.get(Tables.SHREDDING_REPORT.STATUS,
                    com.calvitra.nextgen.domain.enums.ReportStatus.class))
            .createdBy(r.get(Tables.SHREDDING_REPORT.CREATED_BY))
            .createdAt(r.get(Tables.SHREDDING_REPORT.CREATED_DATE).toString())
            .locked(r.get(Tables.SHREDDING_REPORT.LOCKED))
            .updatedBy(r.get(Tables.SHREDDING_REPORT.UPDATED_BY))
            .isByParagraph(r.get(Tables.SHREDDING_REPORT.IS_BY_PARAGRAPH))
            .analysis(r.get(Tables.SHREDDING_REPORT.ANALYSIS))
            .build());
  }

  /**
   * Sets or clears one report's lock and records lockedBy in UPDATED_BY, the column
   * updateAllMiscAnalysisShreddingLocks matches on. The EXISTS check scopes the change to the
   * workspace but not to a particular analysis. The row count is discarded, so a report outside
   * the workspace or under a soft-deleted analysis stays unchanged with no signal to the caller.
   */
  public void updateMiscAnalysisShreddingLock(
      int reportId,
      boolean locked,
      String lockedBy,
      int workspaceId) {

    dslContext.update(Tables.SHREDDING_REPORT)
        .set(Tables.SHREDDING_REPORT.LOCKED, locked)
        .set(Tables.SHREDDING_REPORT.UPDATED_BY, lockedBy)
        .set(Tables.SHREDDING_REPORT.LAST_UPDATED, LocalDateTime.now())
        .where(Tables.SHREDDING_REPORT.ID.eq(reportId))
        .andExists(
            dslContext.selectOne()
                .from(MISC_ANALYSIS_SHREDDING)
                .join(MISC_ANALYSIS)
                .on(MISC_ANALYSIS.ID.eq(MISC_ANALYSIS_SHREDDING.MISC_ANALYSIS_ID))
                .where(MISC_ANALYSIS_SHREDDING.SHREDDING_REPORT_ID.eq(reportId))
                .and(MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                .and(MISC_ANALYSIS.DELETED.eq(false))
        )
        .execute();
  }

  /**
   * Applies one lock value to every report whose UPDATED_BY equals lockedBy and that is linked to
   * any non-deleted analysis in any workspace; the subquery is correlated on SHREDDING_REPORT.ID.
   * A rename also sets UPDATED_BY, so reports renamed by that user match too. With reports 3 and 5
   * last updated by "u1" and 5 linked only to a deleted analysis, ("u1", false) unlocks report 3
   * alone and returns 1.
   */
  public int updateAllMiscAnalysisShreddingLocks(String lockedBy, boolean locked) {
    return dslContext.update(Tables.SHREDDING_REPORT)
        .set(Tables.SHREDDING_REPORT.LOCKED, locked)
        .set(Tables.SHREDDING_REPORT.UPDATED_BY, lockedBy)
        .set(Tables.SHREDDING_REPORT.LAST_UPDATED, LocalDateTime.now())
        .where(Tables.SHREDDING_REPORT.UPDATED_BY
            .eq(lockedBy)
            .and(DSL.exists(
                dslContext.selectOne()
                    .from(MISC_ANALYSIS_SHREDDING)
                    .join(MISC_ANALYSIS)
                    .on(MISC_ANALYSIS.ID.eq(MISC_ANALYSIS_SHREDDING.MISC_ANALYSIS_ID))
                    .where(MISC_ANALYSIS_SHREDDING.SHREDDING_REPORT_ID
                        .eq(Tables.SHREDDING_REPORT.ID))
                    .and(MISC_ANALYSIS.DELETED.eq(false))
            )))
        .execute();
  }

  /**
   * Stores status.name() in the text STATUS column, so status must not be null. UPDATED_BY is left
   * alone, so a status change does not alter what the bulk lock update matches. Like the lock
   * setter, it checks the workspace but not the analysis and returns no count.
   */
  public void updateMiscAnalysisShreddingStatus(
      int reportId,
      ReportStatus status,
      int workspaceId) {
    dslContext
        .update(Tables.SHREDDING_REPORT)
        .set(Tables.SHREDDING_REPORT.STATUS, status.name())
        .set(Tables.SHREDDING_REPORT.LAST_UPDATED, LocalDateTime.now())
        .where(Tables.SHREDDING_REPORT.ID.eq(reportId))
        .andExists(
            dslContext
                .selectOne()
                .from(MISC_ANALYSIS_SHREDDING)
                .join(MISC_ANALYSIS)
                .on(MISC_ANALYSIS.ID.eq(MISC_ANALYSIS_SHREDDING.MISC_ANALYSIS_ID))
                .where(MISC_ANALYSIS_SHREDDING.SHREDDING_REPORT_ID.eq(reportId),
                    MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId),
                    MISC_ANALYSIS.DELETED.eq(false))
        )
        .execute();
  }

  /**
   * Renames a report only if it is linked to this analysis, which must be in the workspace and not
   * deleted; a returned count of 0 means nothing matched. Duplicate names are not rejected here;
   * existsMiscAnalysisShreddingReportName, given this report's id as excludeReportId, checks for a
   * clash.
   */
  public int updateMiscAnalysisShreddingReportName(
      Integer miscAnalysisId,
      Integer reportId,
      Integer workspaceId,
      String newName,
      String updatedBy) {

    return dslContext.update(Tables.SHREDDING_REPORT)
        .set(Tables.SHREDDING_REPORT.NAME, newName)
        .set(Tables.SHREDDING_REPORT.UPDATED_BY, updatedBy)
        .set(Tables.SHREDDING_REPORT.LAST_UPDATED, LocalDateTime.now())
        .where(Tables.SHREDDING_REPORT.ID.eq(reportId))
        .andExists(
            dslContext.selectOne()
                .from(MISC_ANALYSIS_SHREDDING)
                .join(MISC_ANALYSIS)
                .on(MISC_ANALYSIS.ID.eq(MISC_ANALYSIS_SHREDDING.MISC_ANALYSIS_ID))
                .where(MISC_ANALYSIS_SHREDDING.SHREDDING_REPORT_ID.eq(reportId),
                    MISC_ANALYSIS.ID.eq(miscAnalysisId),
                    MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId),
                    MISC_ANALYSIS.DELETED.eq(false))
        )
        .execute();
  }

  /**
   * True when any report linked to this non-deleted analysis in the workspace has exactly this
   * name under SQL equality. A null excludeReportId adds no condition; otherwise that report is
   * skipped, so a report may keep its own name. With report 7 named "Q1" and report 9 named "Q2",
   * "Q1" gives true with no exclusion and false when excluding 7.
   */
  public boolean existsMiscAnalysisShreddingReportName(
      Integer miscAnalysisId,
      Integer workspaceId,
      String name,
      Integer excludeReportId) {

    return dslContext.fetchExists(
        dslContext.selectOne()
            .from(Tables.SHREDDING_REPORT)
            .join(MISC_ANALYSIS_SHREDDING)
            .on(MISC_ANALYSIS_SHREDDING.SHREDDING_REPORT_ID.eq(Tables.SHREDDING_REPORT.ID))
            .join(MISC_ANALYSIS)
            .on(MISC_ANALYSIS.ID.eq(MISC_ANALYSIS_SHREDDING.MISC_ANALYSIS_ID))
            .where(MISC_ANALYSIS.ID.eq(miscAnalysisId),
                MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId),
                MISC_ANALYSIS.DELETED.eq(false),
                Tables.SHREDDING_REPORT.NAME.eq(name),
                excludeReportId == null
                    ? DSL.noCondition()
                    : Tables.SHREDDING_REPORT.ID.ne(excludeReportId))
    );
  }

  /**
   * Sets the flag when the report is among those linked to any non-deleted analysis in the
   * workspace, using an IN subquery. Unlike the other setters, it touches neither LAST_UPDATED nor
   * UPDATED_BY and returns nothing.
   */
  public void updateMiscAnalysisShreddingIsByParagraph(int reportId, boolean isByParagraph, int workspaceId) {
    dslContext.update(Tables.SHREDDING_REPORT)
        .set(Tables.SHREDDING_REPORT.IS_BY_PARAGRAPH, isByParagraph)
        .where(Tables.SHREDDING_REPORT.ID.eq(reportId))
        .and(Tables.SHREDDING_REPORT.ID.in(
            dslContext.select(MISC_ANALYSIS_SHREDDING.SHREDDING_REPORT_ID)
                .from(MISC_ANALYSIS_SHREDDING)
                .join(MISC_ANALYSIS)
                .on(MISC_ANALYSIS.ID.eq(MISC_ANALYSIS_SHREDDING.MISC_ANALYSIS_ID))
                .where(MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                .and(MISC_ANALYSIS.DELETED.eq(false))
        ))
        .execute();
  }

  /**
   * Uses the same workspace filter as the setter. Null comes back both when no report matches and
   * when the column holds null, so a caller cannot tell the two apart.
   */
  public Boolean getMiscAnalysisShreddingIsByParagraph(int reportId, int workspaceId) {
    return dslContext.select(Tables.SHREDDING_REPORT.IS_BY_PARAGRAPH)
        .from(Tables.SHREDDING_REPORT)
        .where(Tables.SHREDDING_REPORT.ID.eq(reportId))
        .and(Tables.SHREDDING_REPORT.ID.in(
            dslContext.select(MISC_ANALYSIS_SHREDDING.SHREDDING_REPORT_ID)
                .from(MISC_ANALYSIS_SHREDDING)
                .join(MISC_ANALYSIS)
                .on(MISC_ANALYSIS.ID.eq(MISC_ANALYSIS_SHREDDING.MISC_ANALYSIS_ID))
                .where(MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                .and(MISC_ANALYSIS.DELETED.eq(false))
        ))
        .fetchOne(Tables.SHREDDING_REPORT.IS_BY_PARAGRAPH);
  }



  /**
   * Removes the analysis's reports and their link rows in one transaction, so an exception in the
   * second delete rolls back the first. The DELETED flag is not checked, so this also clears the
   * reports of a soft-deleted analysis.
   */
  @Transactional
  public void deleteShreddingReportsByMiscAnalysis(Integer workspaceId, Integer miscAnalysisId) {
    // Ids are collected up front, since the link rows used to find them are deleted first
    var shredIds = dslContext.select(Tables.SHREDDING_REPORT.ID)
        .from(Tables.SHREDDING_REPORT)
        .join(MISC_ANALYSIS_SHREDDING).on(MISC_ANALYSIS_SHREDDING.SHREDDING_REPORT_ID.eq(Tables.SHREDDING_REPORT.ID))
        .join(MISC_ANALYSIS).on(MISC_ANALYSIS.ID.eq(MISC_ANALYSIS_SHREDDING.MISC_ANALYSIS_ID))
        .where(MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId).and(MISC_ANALYSIS.ID.eq(miscAnalysisId)))
        .fetch(Tables.SHREDDING_REPORT.ID);

    // Link rows go first so none is left pointing at a removed report. The filter is by report id
    // alone, so links from these reports to any other analysis go too, and an empty id list
    // deletes nothing.
    dslContext.deleteFrom(MISC_ANALYSIS_SHREDDING)
        .where(MISC_ANALYSIS_SHREDDING.SHREDDING_REPORT_ID.in(shredIds)).execute();

    // Deletes by the collected ids rather than through a join, which is what lets this run after
    // the links are gone; document and dictionary rows are not touched.
    dslContext.deleteFrom(Tables.SHREDDING_REPORT)
        .where(Tables.SHREDDING_REPORT.ID.in(shredIds)).execute();
  }
}
