/*
 * Reads and changes shredding reports that belong to proposals, always reaching them through the
 * PROPOSAL_SHREDDING link joined to PROPOSAL and, in most methods, to the proposal's workspace.
 * The reads that build report objects also inner-join the document and the dictionary, so a report
 * missing either one is treated as absent. The writes filter with an EXISTS or IN subquery on the
 * same link, so a report id from another workspace changes zero rows instead of failing. The
 * single-report reads throw when nothing matches, and the list read returns an empty list.
 */
package com.calvitra.nextgen.repository.shredding;

import static com.calvitra.documentstore.db.Tables.DICTIONARY;
import static com.calvitra.documentstore.db.Tables.PROPOSAL;
import static com.calvitra.documentstore.db.Tables.PROPOSAL_SHREDDING;
import static com.calvitra.documentstore.db.Tables.SHREDDING_REPORT;
import static com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT;

import com.calvitra.documentstore.db.tables.pojos.ShreddingReport;
import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.domain.enums.ReportStatus;
import com.calvitra.nextgen.dto.ShredReport;
import com.calvitra.nextgen.exception.ReportNotFoundException;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.List;

import org.jooq.DSLContext;
import org.jooq.impl.DSL;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class ProposalShreddingReportRepository {

    private final DSLContext dslContext;

    /**
     * Column aliases shared by the select lists and the record mappers; each alias must be spelled
     * the same in the .as(...) call and in the r.get(...) that reads it back.
     */
    private static final String DOCUMENT_ID = "documentId";
    private static final String DOCUMENT_NAME = "documentName";
    private static final String DICTIONARY_NAME = "dictionaryName";
    /**
     * Prefix of the not-found messages; the requested report id is appended to it.
     */
    private static final String ERROR_MESSAGE = "No shredding report found for shredReportId: ";

    @Autowired
    public ProposalShreddingReportRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    /**
     * Returns the raw report row, but only if the report is linked to this proposal, the proposal
     * is in this workspace, and the report's document and dictionary rows exist. A miss throws
     * IllegalArgumentException, unlike the checked exception of fetchProposalShredReport. All
     * matching rows are fetched and the first is kept, so duplicate link rows still yield one
     * report.
     */
    public ShreddingReport fetchProposalShreddingReport(Integer workspaceId, Integer proposalId, Integer shredReportId) {
        return dslContext
                .select(SHREDDING_REPORT.asterisk())
                .from(SHREDDING_REPORT)
                .join(NEXTGEN_DOCUMENT).on(NEXTGEN_DOCUMENT.ID.eq(SHREDDING_REPORT.NEXTGEN_DOCUMENT_ID))
                .join(DICTIONARY).on(DICTIONARY.ID.eq(SHREDDING_REPORT.DICTIONARY_ID))
                .join(PROPOSAL_SHREDDING).on(SHREDDING_REPORT.ID.eq(PROPOSAL_SHREDDING.SHREDDING_REPORT_ID))
                .join(PROPOSAL).on(PROPOSAL.ID.eq(PROPOSAL_SHREDDING.PROPOSAL_ID))
                .where(PROPOSAL.WORKSPACE_ID.eq(workspaceId).and(PROPOSAL.ID.eq(proposalId).and(SHREDDING_REPORT.ID.eq(shredReportId))))
                .fetchInto(ShreddingReport.class)
                .stream()
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException(ERROR_MESSAGE + shredReportId));
    }

    /**
     * Applies the same filter as fetchProposalShreddingReport but maps the row to a ShredReport,
     * taking entityId from the caller's proposalId and fixing entityType to PROPOSAL. createdAt is
     * built with toString on CREATED_DATE, so a row whose creation date is null raises
     * NullPointerException. A miss throws the checked ReportNotFoundException.
     */
    public ShredReport fetchProposalShredReport(Integer workspaceId, Integer proposalId, Integer shredReportId) throws ReportNotFoundException {
        // The ordering by creation date only matters when the joins return more than one row for
        // the report id; findFirst then takes the oldest.
        return dslContext
                .select(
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
                .join(PROPOSAL_SHREDDING).on(SHREDDING_REPORT.ID.eq(PROPOSAL_SHREDDING.SHREDDING_REPORT_ID))
                .join(PROPOSAL).on(PROPOSAL.ID.eq(PROPOSAL_SHREDDING.PROPOSAL_ID))
                .where(PROPOSAL.WORKSPACE_ID.eq(workspaceId).and(PROPOSAL.ID.eq(proposalId).and(SHREDDING_REPORT.ID.eq(shredReportId))))
                .orderBy(SHREDDING_REPORT.CREATED_DATE.asc())
                .fetch(r -> ShredReport.builder()
                        .reportId(r.get(SHREDDING_REPORT.ID))
                        .entityId(proposalId)
                        .entityType(EntityTypeEnum.PROPOSAL)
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
                        .build()
                )
                .stream()
                .findFirst()
                .orElseThrow(() -> new ReportNotFoundException(ERROR_MESSAGE + shredReportId));
    }

    /**
     * Lists every report linked to the proposal, oldest first, mapped as in
     * fetchProposalShredReport. The result is empty if the proposal has no reports or is not in
     * the given workspace. Reports without a document or dictionary row are silently left out.
     */
    public List<ShredReport> fetchProposalShredReports(Integer workspaceId, Integer proposalId) {
        return dslContext
                .select(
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
                .join(PROPOSAL_SHREDDING).on(SHREDDING_REPORT.ID.eq(PROPOSAL_SHREDDING.SHREDDING_REPORT_ID))
                .join(PROPOSAL).on(PROPOSAL.ID.eq(PROPOSAL_SHREDDING.PROPOSAL_ID))
                .where(PROPOSAL.WORKSPACE_ID.eq(workspaceId).and(PROPOSAL.ID.eq(proposalId)))
                .orderBy(SHREDDING_REPORT.CREATED_DATE.asc())
                .fetch(r -> ShredReport.builder()
                        .reportId(r.get(SHREDDING_REPORT.ID))
                        .entityId(proposalId)
                        .entityType(EntityTypeEnum.PROPOSAL)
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
     * Reads the ids straight from the link table without joining SHREDDING_REPORT. The result can
     * therefore include reports that fetchProposalShredReports drops for lacking a document or
     * dictionary. It can be passed directly to deleteShreddingReportsByIds.
     */
    public List<Integer> fetchShreddingReportIdsByProposal(int workspaceId, int proposalId) {
        return dslContext.select(PROPOSAL_SHREDDING.SHREDDING_REPORT_ID)
                .from(PROPOSAL_SHREDDING)
                .join(PROPOSAL).on(PROPOSAL.ID.eq(PROPOSAL_SHREDDING.PROPOSAL_ID))
                .where(PROPOSAL_SHREDDING.PROPOSAL_ID.eq(proposalId)
                        .and(PROPOSAL.WORKSPACE_ID.eq(workspaceId)))
                .fetchInto(Integer.class);
    }

    public void deleteShreddingReportsByIds(int workspaceId, Collection<Integer> shreddingReportIds) {
        // Null or empty input returns before building a query, so no IN clause is ever made from
        // an empty collection.
        if (shreddingReportIds == null || shreddingReportIds.isEmpty()) {
            return;
        }
        // The correlated EXISTS checks each candidate row separately. Given ids {5, 9} where only
        // 5 is linked to a proposal in this workspace, only report 5 is deleted and 9 is left
        // alone without any error. The row count is discarded, so callers cannot tell how many
        // rows went.
        dslContext.deleteFrom(SHREDDING_REPORT)
                .where(SHREDDING_REPORT.ID.in(shreddingReportIds))
                .andExists(
                        dslContext.selectOne().from(PROPOSAL_SHREDDING)
                                .join(PROPOSAL).on(PROPOSAL.ID.eq(PROPOSAL_SHREDDING.PROPOSAL_ID))
                                .where(PROPOSAL_SHREDDING.SHREDDING_REPORT_ID.eq(SHREDDING_REPORT.ID)
                                        .and(PROPOSAL.WORKSPACE_ID.eq(workspaceId))))
                .execute();
    }

    /**
     * Sets the lock flag, records lockedBy as UPDATED_BY and stamps LAST_UPDATED with the JVM's
     * local time. The subquery compares against the reportId parameter rather than the outer row,
     * which matches here because the outer WHERE pins the same id. A report outside the workspace
     * is a silent no-op, because the row count is dropped.
     */
    public void updateProposalShreddingLock(int reportId, boolean locked, String lockedBy, int workspaceId) {
        dslContext.update(SHREDDING_REPORT)
                .set(SHREDDING_REPORT.LOCKED, locked)
                .set(SHREDDING_REPORT.UPDATED_BY, lockedBy)
                .set(SHREDDING_REPORT.LAST_UPDATED, LocalDateTime.now())
                .where(SHREDDING_REPORT.ID.eq(reportId))
                .andExists(
                        dslContext.selectOne().from(PROPOSAL_SHREDDING)
                                .join(PROPOSAL).on(PROPOSAL.ID.eq(PROPOSAL_SHREDDING.PROPOSAL_ID))
                                .where(PROPOSAL_SHREDDING.SHREDDING_REPORT_ID.eq(reportId).and(PROPOSAL.WORKSPACE_ID.eq(workspaceId))))
                .execute();
    }

    /**
     * Matches on UPDATED_BY in every workspace, not on LOCKED. It therefore also touches reports
     * that lockedBy last renamed. For example, with user u holding locks on three reports in two
     * workspaces, calling it with u and false unlocks all three and returns 3. Returns the number
     * of rows changed.
     */
    public int updateAllProposalShreddingLocks(String lockedBy, boolean locked) {
        return dslContext.update(SHREDDING_REPORT)
                .set(SHREDDING_REPORT.LOCKED, locked)
                .set(SHREDDING_REPORT.UPDATED_BY, lockedBy)
                .set(SHREDDING_REPORT.LAST_UPDATED, LocalDateTime.now())
                .where(SHREDDING_REPORT.UPDATED_BY.eq(lockedBy))
                .and(DSL.exists(
                        dslContext.selectOne().from(PROPOSAL_SHREDDING)
                                .join(PROPOSAL).on(PROPOSAL.ID.eq(PROPOSAL_SHREDDING.PROPOSAL_ID))
                                .where(PROPOSAL_SHREDDING.SHREDDING_REPORT_ID.eq(SHREDDING_REPORT.ID))))
                .execute();
    }

    /**
     * Unlocks every locked proposal report in all workspaces and clears UPDATED_BY and
     * LAST_UPDATED. The casts on null pick the typed set overloads. Rows that are already unlocked
     * keep their UPDATED_BY and LAST_UPDATED values.
     */
    public void resetAllProposalShreddingLocks() {
        dslContext.update(SHREDDING_REPORT)
                .set(SHREDDING_REPORT.LOCKED, false)
                .set(SHREDDING_REPORT.UPDATED_BY, (String) null)
                .set(SHREDDING_REPORT.LAST_UPDATED, (LocalDateTime) null)
                .where(SHREDDING_REPORT.LOCKED.eq(true))
                .and(DSL.exists(
                        dslContext.selectOne().from(PROPOSAL_SHREDDING)
                                .join(PROPOSAL).on(PROPOSAL.ID.eq(PROPOSAL_SHREDDING.PROPOSAL_ID))
                                .where(PROPOSAL_SHREDDING.SHREDDING_REPORT_ID.eq(SHREDDING_REPORT.ID))))
                .execute();
    }

    /**
     * Stores the enum constant's name as the status string, so a null status throws before any SQL
     * runs. UPDATED_BY is left unchanged.
     */
    public void updateProposalShreddingStatus(int reportId, ReportStatus status, int workspaceId) {
        dslContext.update(SHREDDING_REPORT)
                .set(SHREDDING_REPORT.STATUS, status.name())
                .set(SHREDDING_REPORT.LAST_UPDATED, LocalDateTime.now())
                .where(SHREDDING_REPORT.ID.eq(reportId))
                .andExists(
                        dslContext.selectOne().from(PROPOSAL_SHREDDING)
                                .join(PROPOSAL).on(PROPOSAL.ID.eq(PROPOSAL_SHREDDING.PROPOSAL_ID))
                                .where(PROPOSAL_SHREDDING.SHREDDING_REPORT_ID.eq(reportId).and(PROPOSAL.WORKSPACE_ID.eq(workspaceId))))
                .execute();
    }

    /**
     * Unlike the other writes, this one also requires the report to belong to the given proposal.
     * It returns 1 on success and 0 when the report, proposal or workspace does not match. It does
     * not check for duplicate names; existsProposalShreddingReportName does that separately.
     */
    public int updateProposalShreddingReportName(Integer proposalId, Integer reportId, Integer workspaceId, String newName, String updatedBy) {
        return dslContext.update(SHREDDING_REPORT)
                .set(SHREDDING_REPORT.NAME, newName)
                .set(SHREDDING_REPORT.UPDATED_BY, updatedBy)
                .set(SHREDDING_REPORT.LAST_UPDATED, LocalDateTime.now())
                .where(SHREDDING_REPORT.ID.eq(reportId))
                .andExists(
                        dslContext.selectOne().from(PROPOSAL_SHREDDING)
                                .join(PROPOSAL).on(PROPOSAL.ID.eq(PROPOSAL_SHREDDING.PROPOSAL_ID))
                                .where(PROPOSAL_SHREDDING.SHREDDING_REPORT_ID.eq(reportId))
                                .and(PROPOSAL.ID.eq(proposalId))
                                .and(PROPOSAL.WORKSPACE_ID.eq(workspaceId)))
                .execute();
    }

    /**
     * With excludeReportId null, any same-named report in the proposal counts, which fits creating
     * a new report. With an id given, that report is skipped, so keeping a report's own name is
     * not a clash. For example, with reports 4 "Draft" and 7 "Final", checking "Draft" excluding 7
     * returns true, and excluding 4 returns false. How names compare (for example, case) follows
     * the database's equality.
     */
    public boolean existsProposalShreddingReportName(Integer proposalId, Integer workspaceId, String name, Integer excludeReportId) {
        return dslContext.fetchExists(
                dslContext.selectOne()
                        .from(SHREDDING_REPORT)
                        .join(PROPOSAL_SHREDDING).on(PROPOSAL_SHREDDING.SHREDDING_REPORT_ID.eq(SHREDDING_REPORT.ID))
                        .join(PROPOSAL).on(PROPOSAL.ID.eq(PROPOSAL_SHREDDING.PROPOSAL_ID))
                        .where(PROPOSAL.ID.eq(proposalId))
                        .and(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                        .and(SHREDDING_REPORT.NAME.eq(name))
                        .and(excludeReportId == null ? DSL.noCondition() : SHREDDING_REPORT.ID.ne(excludeReportId))
        );
    }

    /**
     * Scopes through an IN subquery on the workspace's linked report ids rather than EXISTS; a
     * report outside the workspace is a silent no-op. Unlike the other writes, it does not touch
     * LAST_UPDATED or UPDATED_BY.
     */
    public void updateProposalShreddingIsByParagraph(int reportId, boolean isByParagraph, int workspaceId) {
        dslContext.update(SHREDDING_REPORT)
                .set(SHREDDING_REPORT.IS_BY_PARAGRAPH, isByParagraph)
                .where(SHREDDING_REPORT.ID.eq(reportId))
                .and(SHREDDING_REPORT.ID.in(
                        dslContext.select(PROPOSAL_SHREDDING.SHREDDING_REPORT_ID)
                                .from(PROPOSAL_SHREDDING)
                                .join(PROPOSAL).on(PROPOSAL.ID.eq(PROPOSAL_SHREDDING.PROPOSAL_ID))
                                .where(PROPOSAL.WORKSPACE_ID.eq(workspaceId))))
                .execute();
    }

    /**
     * Returns null both when no report matches the id within the workspace and when the column
     * itself is null. A caller that unboxes the result to boolean gets a NullPointerException in
     * either case.
     */
    public Boolean getProposalShreddingIsByParagraph(int reportId, int workspaceId) {
        return dslContext.select(SHREDDING_REPORT.IS_BY_PARAGRAPH)
                .from(SHREDDING_REPORT)
                .where(SHREDDING_REPORT.ID.eq(reportId))
                .and(SHREDDING_REPORT.ID.in(
                        dslContext.select(PROPOSAL_SHREDDING.SHREDDING_REPORT_ID)
                                .from(PROPOSAL_SHREDDING)
                                .join(PROPOSAL).on(PROPOSAL.ID.eq(PROPOSAL_SHREDDING.PROPOSAL_ID))
                                .where(PROPOSAL.WORKSPACE_ID.eq(workspaceId))))
                .fetchOne(SHREDDING_REPORT.IS_BY_PARAGRAPH);
    }
}
