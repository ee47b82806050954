/*
 * Reads and writes shredding report paragraphs with jOOQ: bulk inserts, ordered streams per report
 * or per table, and updates of their analysis stats. The three batch stats updates and the
 * single-paragraph lookup restrict rows by workspace. They do this with a subquery on the report
 * links of opportunities, proposals or misc analyses, so a paragraph id only matches when its
 * report belongs to that workspace. An update that matches no row changes nothing and raises no
 * error.
 */
package com.calvitra.nextgen.repository.shredding;

import static com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS;
import static com.calvitra.documentstore.db.tables.MiscAnalysisShredding.MISC_ANALYSIS_SHREDDING;

import com.calvitra.documentstore.db.Tables;
import com.calvitra.documentstore.db.tables.pojos.ShreddingReportParagraph;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jooq.DSLContext;
import org.jooq.JSONB;
import org.jooq.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class ShreddingReportParagraphRepository {
    private final DSLContext dslContext;

    @Autowired
    public ShreddingReportParagraphRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    public void batchCreateParagraphs(List<ShreddingReportParagraph> paragraphs) {
        // Copying each pojo into a table record lets all paragraphs go in one batch insert instead
        // of one statement each.
        var records = paragraphs.stream()
                .map(consumer -> dslContext.newRecord(
                        Tables.SHREDDING_REPORT_PARAGRAPH,
                        consumer))
                .collect(Collectors.toList());
        dslContext.batchInsert(records).execute();
    }


    @NotNull
    public Stream<ShreddingReportParagraph> streamParagraphsByReportId(int reportId) {
        return dslContext.selectFrom(Tables.SHREDDING_REPORT_PARAGRAPH)
                .where(Tables.SHREDDING_REPORT_PARAGRAPH.SHREDDING_REPORT_ID.eq(reportId))
                .orderBy(Tables.SHREDDING_REPORT_PARAGRAPH.ID)
                .fetchStreamInto(ShreddingReportParagraph.class);
    }

    @NotNull
    public Stream<ShreddingReportParagraph> streamParagraphsByReportIdAndTableId(int reportId, int tableId) {
        return dslContext.selectFrom(Tables.SHREDDING_REPORT_PARAGRAPH)
                .where(Tables.SHREDDING_REPORT_PARAGRAPH.SHREDDING_REPORT_ID.eq(reportId))
                .and(Tables.SHREDDING_REPORT_PARAGRAPH.TABLE_ID.eq(tableId))
                .orderBy(Tables.SHREDDING_REPORT_PARAGRAPH.TABLE_ID,
                        Tables.SHREDDING_REPORT_PARAGRAPH.TABLE_ROW_INDEX,
                        Tables.SHREDDING_REPORT_PARAGRAPH.TABLE_CELL_INDEX,
                        Tables.SHREDDING_REPORT_PARAGRAPH.INDEX)
                .fetchStreamInto(ShreddingReportParagraph.class);
    }

    /**
     * Only the number of sentence counts is stored, not their values: {3, 2, 4} stores
     * SENTENCE_COUNT 3, and null stores 0. stats is written into the column as JSONB.
     */
    public void updateParagraphAnalysis(int id, String stats, int wordCount, Integer[] sentenceCounts) {
        int count = sentenceCounts == null ? 0 : sentenceCounts.length;

        dslContext.update(Tables.SHREDDING_REPORT_PARAGRAPH)
                .set(Tables.SHREDDING_REPORT_PARAGRAPH.STATS, JSONB.valueOf(stats))
                .set(Tables.SHREDDING_REPORT_PARAGRAPH.WORD_COUNT, wordCount)
                .set(Tables.SHREDDING_REPORT_PARAGRAPH.SENTENCE_COUNT, count)
                .where(Tables.SHREDDING_REPORT_PARAGRAPH.ID.equal(id))
                .execute();
    }

    /**
     * Builds one UPDATE per map entry, keyed by paragraph id, and sends them all in one JDBC
     * batch. An entry changes its row only if the paragraph is in reportId and that report is
     * linked to an opportunity of workspaceId. Otherwise that update touches zero rows and the
     * other updates still apply.
     */
    public void batchUpdateOpportunityParagraphStats(int reportId, Map<Integer, JSONB> paragraphStats, int workspaceId) {
        List<Query> queries = new ArrayList<>();
        
        for (var entry : paragraphStats.entrySet()) {
            queries.add(
                dslContext.update(Tables.SHREDDING_REPORT_PARAGRAPH)
                    .set(Tables.SHREDDING_REPORT_PARAGRAPH.STATS, entry.getValue())
                    .where(Tables.SHREDDING_REPORT_PARAGRAPH.ID.eq(entry.getKey()))
                    .and(Tables.SHREDDING_REPORT_PARAGRAPH.SHREDDING_REPORT_ID.eq(reportId))
                    .and(Tables.SHREDDING_REPORT_PARAGRAPH.SHREDDING_REPORT_ID.in(
                        dslContext.select(Tables.OPPORTUNITY_SHREDDING.SHREDDING_REPORT_ID)
                            .from(Tables.OPPORTUNITY_SHREDDING)
                            .join(Tables.OPPORTUNITY)
                            .on(Tables.OPPORTUNITY.ID.eq(Tables.OPPORTUNITY_SHREDDING.OPPORTUNITY_ID))
                            .where(Tables.OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                    ))
            );
        }
        
        dslContext.batch(queries).execute();
    }

    /**
     * Same per-entry batch as the opportunity variant, except the report must be linked to a
     * proposal in workspaceId.
     */
    public void batchUpdateProposalParagraphStats(int reportId, Map<Integer, JSONB> paragraphStats, int workspaceId) {
        List<Query> queries = new ArrayList<>();
        for (var entry : paragraphStats.entrySet()) {
            queries.add(
                dslContext.update(Tables.SHREDDING_REPORT_PARAGRAPH)
                    .set(Tables.SHREDDING_REPORT_PARAGRAPH.STATS, entry.getValue())
                    .where(Tables.SHREDDING_REPORT_PARAGRAPH.ID.eq(entry.getKey()))
                    .and(Tables.SHREDDING_REPORT_PARAGRAPH.SHREDDING_REPORT_ID.eq(reportId))
                    .and(Tables.SHREDDING_REPORT_PARAGRAPH.SHREDDING_REPORT_ID.in(
                        dslContext.select(Tables.PROPOSAL_SHREDDING.SHREDDING_REPORT_ID)
                            .from(Tables.PROPOSAL_SHREDDING)
                            .join(Tables.PROPOSAL)
                            .on(Tables.PROPOSAL.ID.eq(Tables.PROPOSAL_SHREDDING.PROPOSAL_ID))
                            .where(Tables.PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                    ))
            );
        }
        dslContext.batch(queries).execute();
    }

    /**
     * Same per-entry batch again, scoped through misc analysis links. Reports whose misc analysis
     * is flagged deleted are excluded, so their paragraphs are left unchanged.
     */
    public void batchUpdateMiscAnalysisParagraphStats(int reportId, Map<Integer, JSONB> paragraphStats, int workspaceId) {
        List<Query> queries = new ArrayList<>();
        
        for (var entry : paragraphStats.entrySet()) {
            queries.add(
                dslContext.update(Tables.SHREDDING_REPORT_PARAGRAPH)
                    .set(Tables.SHREDDING_REPORT_PARAGRAPH.STATS, entry.getValue())
                    .where(Tables.SHREDDING_REPORT_PARAGRAPH.ID.eq(entry.getKey()))
                    .and(Tables.SHREDDING_REPORT_PARAGRAPH.SHREDDING_REPORT_ID.eq(reportId))
                    .and(Tables.SHREDDING_REPORT_PARAGRAPH.SHREDDING_REPORT_ID.in(
                        dslContext.select(MISC_ANALYSIS_SHREDDING.SHREDDING_REPORT_ID)
                            .from(MISC_ANALYSIS_SHREDDING)
                            .join(MISC_ANALYSIS)
                            .on(MISC_ANALYSIS.ID.eq(MISC_ANALYSIS_SHREDDING.MISC_ANALYSIS_ID))
                            .where(MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                            .and(MISC_ANALYSIS.DELETED.eq(false))
                    ))
            );
        }
        
        dslContext.batch(queries).execute();
    }

    /**
     * Matches the id only when its report is linked to a proposal, an opportunity or a misc
     * analysis of the workspace. The three subqueries are ORed together inside one AND with the id
     * test. No match gives an empty Optional.
     */
    public Optional<ShreddingReportParagraph> getParagraphByIdAndWorkspace(int id, int workspaceId) {
        return Optional.ofNullable(
            dslContext.selectFrom(Tables.SHREDDING_REPORT_PARAGRAPH)
                .where(Tables.SHREDDING_REPORT_PARAGRAPH.ID.eq(id))
                .and(Tables.SHREDDING_REPORT_PARAGRAPH.SHREDDING_REPORT_ID.in(
                    dslContext.select(Tables.PROPOSAL_SHREDDING.SHREDDING_REPORT_ID)
                        .from(Tables.PROPOSAL_SHREDDING)
                        .join(Tables.PROPOSAL)
                        .on(Tables.PROPOSAL.ID.eq(Tables.PROPOSAL_SHREDDING.PROPOSAL_ID))
                        .where(Tables.PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                    )
                    .or(Tables.SHREDDING_REPORT_PARAGRAPH.SHREDDING_REPORT_ID.in(
                        dslContext.select(Tables.OPPORTUNITY_SHREDDING.SHREDDING_REPORT_ID)
                            .from(Tables.OPPORTUNITY_SHREDDING)
                            .join(Tables.OPPORTUNITY)
                            .on(Tables.OPPORTUNITY.ID.eq(Tables.OPPORTUNITY_SHREDDING.OPPORTUNITY_ID))
                            .where(Tables.OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                    ))
                    .or(Tables.SHREDDING_REPORT_PARAGRAPH.SHREDDING_REPORT_ID.in(
                        dslContext.select(MISC_ANALYSIS_SHREDDING.SHREDDING_REPORT_ID)
                            .from(MISC_ANALYSIS_SHREDDING)
                            .join(MISC_ANALYSIS)
                            .on(MISC_ANALYSIS.ID.eq(MISC_ANALYSIS_SHREDDING.MISC_ANALYSIS_ID))
                            .where(MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                    ))
                )
                .fetchOneInto(ShreddingReportParagraph.class)
        );
    }

}
