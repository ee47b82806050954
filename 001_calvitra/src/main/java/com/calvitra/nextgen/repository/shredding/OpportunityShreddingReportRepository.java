/*
 * Reads and updates shredding reports attached to opportunities through the OPPORTUNITY_SHREDDING
 * link table. Apart from the two bulk lock methods, which span every workspace, each query joins,
 * EXISTS-checks or IN-checks that link and the opportunity row, so that only a report in the given
 * workspace is touched. Some methods also limit this to one opportunity. Reads map rows to the
 * generated ShreddingReport pojo or to the ShredReport DTO, using aliased document and dictionary
 * names. Deletion removes link rows before the reports.
 */
package com.calvitra.nextgen.repository.shredding;

import static com.calvitra.documentstore.db.Tables.DICTIONARY;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_SHREDDING;
import static com.calvitra.documentstore.db.Tables.SHREDDING_REPORT;
import static com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT;
import static org.jooq.impl.DSL.exists;
import static org.jooq.impl.DSL.noCondition;

import com.calvitra.documentstore.db.tables.pojos.ShreddingReport;
import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.domain.enums.ReportStatus;
import com.calvitra.nextgen.dto.ShredReport;
import com.calvitra.nextgen.exception.ReportNotFoundException;

import java.time.LocalDateTime;
import java.util.List;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class OpportunityShreddingReportRepository {

    private final DSLContext dslContext;
    /**
     * These aliases are shared by the SELECT lists and the row mappers, which look the values up
     * by name, so both sides must change together.
     */
    private static final String DOCUMENT_ID = "documentId";
    private static final String DOCUMENT_NAME = "documentName";
    private static final String DICTIONARY_NAME = "dictionaryName";
    /**
     * Prefix for the not-found messages; the requested report id is appended to it.
     */
    private static final String ERROR_MESSAGE = "No shredding report found for shredReportId: ";

    @Autowired
    public OpportunityShreddingReportRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    /**
     * Returns the whole SHREDDING_REPORT row only when it is linked to this opportunity in this
     * workspace. The inner joins also drop a report whose document or dictionary row is absent. A
     * miss throws IllegalArgumentException, unlike the DTO variant below, which throws the checked
     * ReportNotFoundException.
     */
    public ShreddingReport fetchOpportunityShreddingReport(Integer workspaceId, Integer opportunityId, Integer shredReportId) {
        return dslContext
                .select(
                        SHREDDING_REPORT.asterisk())
                .from(SHREDDING_REPORT)
                .join(NEXTGEN_DOCUMENT).on(NEXTGEN_DOCUMENT.ID.eq(SHREDDING_REPORT.NEXTGEN_DOCUMENT_ID))
                .join(DICTIONARY).on(DICTIONARY.ID.eq(SHREDDING_REPORT.DICTIONARY_ID))
                .join(OPPORTUNITY_SHREDDING).on(SHREDDING_REPORT.ID.eq(OPPORTUNITY_SHREDDING.SHREDDING_REPORT_ID))
                .join(OPPORTUNITY).on(OPPORTUNITY.ID.eq(OPPORTUNITY_SHREDDING.OPPORTUNITY_ID))
                .where(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId)
                        .and(OPPORTUNITY.ID.eq(opportunityId)
                                .and(SHREDDING_REPORT.ID.eq(shredReportId))))
                .fetchInto(ShreddingReport.class)
                .stream()
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException(ERROR_MESSAGE + shredReportId));
    }


    /**
     * Builds the ShredReport DTO for one report, using the same scoping joins as above. entityId
     * and entityType come from the arguments rather than from the row, and the stored status text
     * is converted to ReportStatus. If the joins yield several rows, the ascending order makes
     * findFirst keep the earliest created one.
     */
    public ShredReport fetchOpportunityShredReport(Integer workspaceId, Integer opportunityId, Integer shredReportId)
            throws ReportNotFoundException {
        return dslContext.select(
                        SHREDDING_REPORT.ID,
                        SHREDDING_REPORT.NAME,
                        SHREDDING_REPORT.STATUS,
                        SHREDDING_REPORT.CREATED_BY,
                        SHREDDING_REPORT.CREATED_DATE,
                        SHREDDING_REPORT.LOCKED,
                        SHREDDING_REPORT.UPDATED_BY,
                        SHREDDING_REPORT.IS_BY_PARAGRAPH,
                        SHREDDING_REPORT.ANALYSIS,
                        NEXTGEN_DOCUMENT.NAME.as(DOCUMENT_NAME),
                        NEXTGEN_DOCUMENT.ID.as(DOCUMENT_ID),
                        DICTIONARY.NAME.as(DICTIONARY_NAME))
                .from(SHREDDING_REPORT)
                .join(NEXTGEN_DOCUMENT).on(NEXTGEN_DOCUMENT.ID.eq(SHREDDING_REPORT.NEXTGEN_DOCUMENT_ID))
                .join(DICTIONARY).on(DICTIONARY.ID.eq(SHREDDING_REPORT.DICTIONARY_ID))
                .join(OPPORTUNITY_SHREDDING).on(SHREDDING_REPORT.ID.eq(OPPORTUNITY_SHREDDING.SHREDDING_REPORT_ID))
                .join(OPPORTUNITY).on(OPPORTUNITY.ID.eq(OPPORTUNITY_SHREDDING.OPPORTUNITY_ID))
                .where(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId)
                        .and(OPPORTUNITY.ID.eq(opportunityId)
                                .and(SHREDDING_REPORT.ID.eq(shredReportId))))
                .orderBy(SHREDDING_REPORT.CREATED_DATE.asc())
                .fetch(r -> ShredReport.builder()
                        .reportId(r.get(SHREDDING_REPORT.ID))
                        .entityId(opportunityId)
                        .entityType(EntityTypeEnum.OPPORTUNITY)
                        .name(r.get(SHREDDING_REPORT.NAME))
                        .documentName(r.get(DOCUMENT_NAME, String.class))
                        .documentId(r.get(DOCUMENT_ID, Integer.class))
                        .dictionaryName(r.get(DICTIONARY_NAME, String.class))
                        .status(r.get(SHREDDING_REPORT.STATUS, ReportStatus.class))
                        .createdBy(r.get(SHREDDING_REPORT.CREATED_BY))
                        .createdAt(r.get(SHREDDING_REPORT.CREATED_DATE).toString())
                        .locked(r.get(SHREDDING_REPORT.LOCKED))
                        .updatedBy(r.get(SHREDDING_REPORT.UPDATED_BY))
                        .isByParagraph(r.get(SHREDDING_REPORT.IS_BY_PARAGRAPH))
                        .analysis(r.get(SHREDDING_REPORT.ANALYSIS))
                        .build())
                .stream().findFirst()
                .orElseThrow(() -> new ReportNotFoundException(ERROR_MESSAGE + shredReportId));
    }

    /**
     * Lists every report of one opportunity in the workspace, oldest first, mapped as in the
     * single-report fetch. An unknown opportunity or a wrong workspace gives an empty list rather
     * than an exception.
     */
    public List<ShredReport> fetchOpportunityShredReports(Integer workspaceId, Integer opportunityId) {

        return dslContext.select(
                        SHREDDING_REPORT.ID,
                        SHREDDING_REPORT.NAME,
                        SHREDDING_REPORT.STATUS,
                        SHREDDING_REPORT.CREATED_BY,
                        SHREDDING_REPORT.CREATED_DATE,
                        SHREDDING_REPORT.LOCKED,
                        SHREDDING_REPORT.UPDATED_BY,
                        SHREDDING_REPORT.IS_BY_PARAGRAPH,
                        SHREDDING_REPORT.ANALYSIS,
                        NEXTGEN_DOCUMENT.NAME.as(DOCUMENT_NAME),
                        NEXTGEN_DOCUMENT.ID.as(DOCUMENT_ID),
                        DICTIONARY.NAME.as(DICTIONARY_NAME))
                .from(SHREDDING_REPORT)
                .join(NEXTGEN_DOCUMENT).on(NEXTGEN_DOCUMENT.ID.eq(SHREDDING_REPORT.NEXTGEN_DOCUMENT_ID))
                .join(DICTIONARY).on(DICTIONARY.ID.eq(SHREDDING_REPORT.DICTIONARY_ID))
                .join(OPPORTUNITY_SHREDDING).on(SHREDDING_REPORT.ID.eq(OPPORTUNITY_SHREDDING.SHREDDING_REPORT_ID))
                .join(OPPORTUNITY).on(OPPORTUNITY.ID.eq(OPPORTUNITY_SHREDDING.OPPORTUNITY_ID))
                .where(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId)
                        .and(OPPORTUNITY.ID.eq(opportunityId)))
                .orderBy(SHREDDING_REPORT.CREATED_DATE.asc())
                .fetch(r -> ShredReport.builder()
                        .reportId(r.get(SHREDDING_REPORT.ID))
                        .entityId(opportunityId)
                        .entityType(EntityTypeEnum.OPPORTUNITY)
                        .name(r.get(SHREDDING_REPORT.NAME))
                        .documentId(r.get(DOCUMENT_ID, Integer.class))
                        .documentName(r.get(DOCUMENT_NAME, String.class))
                        .dictionaryName(r.get(DICTIONARY_NAME, String.class))
                        .status(r.get(SHREDDING_REPORT.STATUS, ReportStatus.class))
                        .createdBy(r.get(SHREDDING_REPORT.CREATED_BY))
                        .createdAt(r.get(SHREDDING_REPORT.CREATED_DATE).toString())
                        .locked(r.get(SHREDDING_REPORT.LOCKED))
                        .updatedBy(r.get(SHREDDING_REPORT.UPDATED_BY))
                        .isByParagraph(r.get(SHREDDING_REPORT.IS_BY_PARAGRAPH))
                        .analysis(r.get(SHREDDING_REPORT.ANALYSIS))
                        .build());
    }

    /**
     * Sets the lock flag and records who changed it and when. A report outside the workspace fails
     * the EXISTS check and is silently left unchanged. The affected-row count is discarded, so
     * callers cannot tell a miss from a hit.
     */
    public void updateOpportunityShreddingLock(int reportId, boolean locked, String lockedBy, int workspaceId) {
        dslContext.update(SHREDDING_REPORT)
                .set(SHREDDING_REPORT.LOCKED, locked)
                .set(SHREDDING_REPORT.UPDATED_BY, lockedBy)
                .set(SHREDDING_REPORT.LAST_UPDATED, LocalDateTime.now())
                .where(SHREDDING_REPORT.ID.eq(reportId))
                .andExists(
                        dslContext.selectOne()
                                .from(OPPORTUNITY_SHREDDING)
                                .join(OPPORTUNITY).on(OPPORTUNITY.ID.eq(OPPORTUNITY_SHREDDING.OPPORTUNITY_ID))
                                .where(OPPORTUNITY_SHREDDING.SHREDDING_REPORT_ID.eq(reportId)
                                        .and(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))))
                .execute();
    }

    /**
     * Applies the lock flag to each opportunity-linked report last updated by lockedBy, in every
     * workspace, and returns the number of rows changed. For example, if three reports carry that
     * user and two of them are linked to opportunities, it returns 2. UPDATED_BY is rewritten with
     * the same value it was matched on.
     */
    public int updateAllOpportunityShreddingLocks(String lockedBy, boolean locked) {
        return dslContext.update(SHREDDING_REPORT)
                .set(SHREDDING_REPORT.LOCKED, locked)
                .set(SHREDDING_REPORT.UPDATED_BY, lockedBy)
                .set(SHREDDING_REPORT.LAST_UPDATED, LocalDateTime.now())
                .where(SHREDDING_REPORT.UPDATED_BY.eq(lockedBy))
                .and(exists(
                        dslContext.selectOne()
                                .from(OPPORTUNITY_SHREDDING)
                                .join(OPPORTUNITY).on(OPPORTUNITY.ID.eq(OPPORTUNITY_SHREDDING.OPPORTUNITY_ID))
                                .where(OPPORTUNITY_SHREDDING.SHREDDING_REPORT_ID.eq(SHREDDING_REPORT.ID))))
                .execute();
    }

    /**
     * Unlocks every locked report linked to any opportunity in any workspace, and clears
     * UPDATED_BY and LAST_UPDATED to null. Reports with no opportunity link are left alone.
     */
    public void resetAllOpportunityShreddingLocks() {
        dslContext.update(SHREDDING_REPORT)
                .set(SHREDDING_REPORT.LOCKED, false)
                .set(SHREDDING_REPORT.UPDATED_BY, (String) null)
                .set(SHREDDING_REPORT.LAST_UPDATED, (LocalDateTime) null)
                .where(SHREDDING_REPORT.LOCKED.eq(true))
                .and(exists(
                        dslContext.selectOne()
                                .from(OPPORTUNITY_SHREDDING)
                                .join(OPPORTUNITY).on(OPPORTUNITY.ID.eq(OPPORTUNITY_SHREDDING.OPPORTUNITY_ID))
                                .where(OPPORTUNITY_SHREDDING.SHREDDING_REPORT_ID.eq(SHREDDING_REPORT.ID))))
                .execute();
    }

    /**
     * Writes the enum constant's name() text, which the read methods convert back to ReportStatus,
     * so status must not be null. UPDATED_BY is not changed here.
     */
    public void updateOpportunityShreddingStatus(int reportId, ReportStatus status, int workspaceId) {
        dslContext.update(SHREDDING_REPORT)
                .set(SHREDDING_REPORT.STATUS, status.name())
                .set(SHREDDING_REPORT.LAST_UPDATED, LocalDateTime.now())
                .where(SHREDDING_REPORT.ID.eq(reportId))
                .andExists(
                        dslContext.selectOne()
                                .from(OPPORTUNITY_SHREDDING)
                                .join(OPPORTUNITY).on(OPPORTUNITY.ID.eq(OPPORTUNITY_SHREDDING.OPPORTUNITY_ID))
                                .where(OPPORTUNITY_SHREDDING.SHREDDING_REPORT_ID.eq(reportId)
                                        .and(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))))
                .execute();
    }


    /**
     * Renames a report only when it is linked to this exact opportunity in this workspace, and
     * returns the affected-row count. A result of 0 means the report was not found under that
     * opportunity.
     */
    public int updateOpportunityShreddingReportName(Integer opportunityId, Integer reportId, Integer workspaceId, String newName, String updatedBy) {
        return dslContext.update(SHREDDING_REPORT)
                .set(SHREDDING_REPORT.NAME, newName)
                .set(SHREDDING_REPORT.UPDATED_BY, updatedBy)
                .set(SHREDDING_REPORT.LAST_UPDATED, LocalDateTime.now())
                .where(SHREDDING_REPORT.ID.eq(reportId))
                .andExists(
                        dslContext.selectOne()
                                .from(OPPORTUNITY_SHREDDING)
                                .join(OPPORTUNITY).on(OPPORTUNITY.ID.eq(OPPORTUNITY_SHREDDING.OPPORTUNITY_ID))
                                .where(OPPORTUNITY_SHREDDING.SHREDDING_REPORT_ID.eq(reportId)
                                        .and(OPPORTUNITY.ID.eq(opportunityId))
                                        .and(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))))
                .execute();
    }

    /**
     * Checks whether a report of the same opportunity already uses the name. A null
     * excludeReportId adds no condition, which suits creation. Passing a report's own id, for
     * example when renaming report 7 to its current name, stops that report from matching itself,
     * so the result is false unless another report shares the name. Matching uses SQL equality, so
     * case sensitivity follows the database collation.
     */
    public boolean existsOpportunityShreddingReportName(Integer opportunityId, Integer workspaceId, String name, Integer excludeReportId) {
        return dslContext.fetchExists(
                dslContext.selectOne()
                        .from(SHREDDING_REPORT)
                        .join(OPPORTUNITY_SHREDDING).on(OPPORTUNITY_SHREDDING.SHREDDING_REPORT_ID.eq(SHREDDING_REPORT.ID))
                        .join(OPPORTUNITY).on(OPPORTUNITY.ID.eq(OPPORTUNITY_SHREDDING.OPPORTUNITY_ID))
                        .where(OPPORTUNITY.ID.eq(opportunityId))
                        .and(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                        .and(SHREDDING_REPORT.NAME.eq(name))
                        .and(excludeReportId == null ? noCondition() : SHREDDING_REPORT.ID.ne(excludeReportId))
        );
    }

    /**
     * The workspace is checked only through the IN subquery on linked opportunities, and the
     * opportunity itself is not checked. LAST_UPDATED and UPDATED_BY are left untouched.
     */
    public void updateOpportunityShreddingIsByParagraph(int reportId, boolean isByParagraph, int workspaceId) {
        dslContext.update(SHREDDING_REPORT)
                .set(SHREDDING_REPORT.IS_BY_PARAGRAPH, isByParagraph)
                .where(SHREDDING_REPORT.ID.eq(reportId))
                .and(SHREDDING_REPORT.ID.in(
                        dslContext.select(OPPORTUNITY_SHREDDING.SHREDDING_REPORT_ID)
                                .from(OPPORTUNITY_SHREDDING)
                                .join(OPPORTUNITY).on(OPPORTUNITY.ID.eq(OPPORTUNITY_SHREDDING.OPPORTUNITY_ID))
                                .where(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))))
                .execute();
    }

    /**
     * Returns null when the report is absent, when it is not in the workspace, or when the stored
     * flag is null, so the result alone cannot tell these cases apart.
     */
    public Boolean getOpportunityShreddingIsByParagraph(int reportId, int workspaceId) {
        return dslContext.select(SHREDDING_REPORT.IS_BY_PARAGRAPH)
                .from(SHREDDING_REPORT)
                .where(SHREDDING_REPORT.ID.eq(reportId))
                .and(SHREDDING_REPORT.ID.in(
                        dslContext.select(OPPORTUNITY_SHREDDING.SHREDDING_REPORT_ID)
                                .from(OPPORTUNITY_SHREDDING)
                                .join(OPPORTUNITY).on(OPPORTUNITY.ID.eq(OPPORTUNITY_SHREDDING.OPPORTUNITY_ID))
                                .where(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))))
                .fetchOne(SHREDDING_REPORT.IS_BY_PARAGRAPH);
    }

    /**
     * The ids are collected first because the later steps could not find them once the link rows
     * are gone. All three statements share one transaction, so a failing report DELETE also undoes
     * the link deletion. For an opportunity with no reports the list is empty, and jOOQ renders an
     * empty IN as a false condition, so neither DELETE removes anything.
     */
    @Transactional
    public void deleteShreddingReportsByOpportunity(Integer workspaceId, Integer opportunityId) {
        // 1) ids de los reports de la oportunidad, leídos antes de borrar los enlaces
        List<Integer> shredIds = dslContext
                .select(SHREDDING_REPORT.ID)
                .from(SHREDDING_REPORT)
                .join(OPPORTUNITY_SHREDDING).on(OPPORTUNITY_SHREDDING.SHREDDING_REPORT_ID.eq(SHREDDING_REPORT.ID))
                .join(OPPORTUNITY).on(OPPORTUNITY.ID.eq(OPPORTUNITY_SHREDDING.OPPORTUNITY_ID))
                .where(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                .and(OPPORTUNITY.ID.eq(opportunityId))
                .fetch(SHREDDING_REPORT.ID);

        // 2) DELETE en la tabla puente usando esos ids
        dslContext.deleteFrom(OPPORTUNITY_SHREDDING)
                .where(OPPORTUNITY_SHREDDING.SHREDDING_REPORT_ID.in(shredIds))
                .execute();

        // 3) DELETE en la tabla de reports usando los mismos ids
        dslContext.deleteFrom(SHREDDING_REPORT)
                .where(SHREDDING_REPORT.ID.in(shredIds))
                .execute();
    }
}
