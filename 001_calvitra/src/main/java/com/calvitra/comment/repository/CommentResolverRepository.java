/*
 * Resolves which owner a comment anchor belongs to and reads back pieces of the anchored content,
 * all through read-only jOOQ queries. Each find*Container method finds a report or outline item in
 * one workspace. It selects an owner type label and an owner id under the shared OWNER_TYPE and
 * OWNER_ID aliases, and toContainer turns that row into a CommentContainer or into empty. The
 * remaining methods return a paragraph row, a sentence-offset check, an outline detail or raw JSON
 * from compare or acronym results.
 */
package com.calvitra.comment.repository;

import com.calvitra.comment.domain.CommentContainer;
import com.calvitra.comment.enums.CommentOwnerType;
import com.calvitra.comment.enums.CommentSurface;
import com.calvitra.documentstore.db.Tables;

import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.jooq.Condition;
import org.jooq.DSLContext;
import org.jooq.Field;
import org.jooq.JSONB;
import org.jooq.Record2;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

import static org.jooq.impl.DSL.condition;
import static org.jooq.impl.DSL.field;
import static org.jooq.impl.DSL.inline;
import static org.jooq.impl.DSL.val;

@Slf4j
@Repository
@RequiredArgsConstructor
public class CommentResolverRepository {

    /**
     * Aliases shared by every container query, so each UNION ALL branch exposes the same two
     * columns and toContainer can read them as a Record2 of owner type name and owner id.
     */
    private static final String OWNER_TYPE = "owner_type";
    private static final String OWNER_ID = "owner_id";
    // Key inside compare_results holding the compared paragraph infos, keyed by sheet name.
    private static final String COMPARE_SHEETS_KEY = "comparedParagraphInfos";

    private final DSLContext dslContext;

    /**
     * One shredding-report paragraph; sectionNumber is null when the stats JSON has no
     * sectionNumber key.
     */
    public record ParagraphRow(int id, Integer paragraphIndex, String sectionNumber) {
    }

    /**
     * Resolve the container of a shredding report, joining through the proposal, opportunity and
     * misc-analysis junctions with a workspace scope check. Anchors a paragraph or a sentence of
     * that report.
     */
    public Optional<CommentContainer> findShreddingContainer(int shreddingReportId, int workspaceId, CommentSurface surface) {
        // Each branch emits the owner kind as an inlined enum-name literal plus the owner id, and
        // joins the owner table only to check its workspace; branches must keep identical column
        // types for UNION ALL. LIMIT 1 keeps fetchOne to at most one row instead of throwing when
        // a report is linked from several junctions, and with no ORDER BY the winning branch is
        // not fixed. Example: report 42 linked to proposal 9 in workspace 7 yields the row
        // (PROPOSAL, 9).
        var record = dslContext
                .select(inline(CommentOwnerType.PROPOSAL.name()).as(OWNER_TYPE),
                        Tables.PROPOSAL_SHREDDING.PROPOSAL_ID.as(OWNER_ID))
                .from(Tables.PROPOSAL_SHREDDING)
                .join(Tables.PROPOSAL).on(Tables.PROPOSAL.ID.eq(Tables.PROPOSAL_SHREDDING.PROPOSAL_ID))
                .where(Tables.PROPOSAL_SHREDDING.SHREDDING_REPORT_ID.eq(shreddingReportId))
                .and(Tables.PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                .unionAll(dslContext.select(inline(CommentOwnerType.OPPORTUNITY.name()).as(OWNER_TYPE),
                                Tables.OPPORTUNITY_SHREDDING.OPPORTUNITY_ID.as(OWNER_ID))
                        .from(Tables.OPPORTUNITY_SHREDDING)
                        .join(Tables.OPPORTUNITY).on(Tables.OPPORTUNITY.ID.eq(Tables.OPPORTUNITY_SHREDDING.OPPORTUNITY_ID))
                        .where(Tables.OPPORTUNITY_SHREDDING.SHREDDING_REPORT_ID.eq(shreddingReportId))
                        .and(Tables.OPPORTUNITY.WORKSPACE_ID.eq(workspaceId)))
                .unionAll(dslContext.select(inline(CommentOwnerType.MISC_ANALYSIS.name()).as(OWNER_TYPE),
                                Tables.MISC_ANALYSIS_SHREDDING.MISC_ANALYSIS_ID.as(OWNER_ID))
                        .from(Tables.MISC_ANALYSIS_SHREDDING)
                        .join(Tables.MISC_ANALYSIS).on(Tables.MISC_ANALYSIS.ID.eq(Tables.MISC_ANALYSIS_SHREDDING.MISC_ANALYSIS_ID))
                        .where(Tables.MISC_ANALYSIS_SHREDDING.SHREDDING_REPORT_ID.eq(shreddingReportId))
                        .and(Tables.MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                        .and(miscAnalysisNotDeleted()))
                .limit(1)
                .fetchOne();
        // The report id, not the owner id, becomes the container id, and the caller supplies the
        // surface.
        return toContainer(record, surface, shreddingReportId, workspaceId);
    }

    /**
     * Resolve the container of an acronym report, joining through the proposal and misc-analysis
     * junctions with a workspace scope check. Anchors an acronym entry.
     */
    public Optional<CommentContainer> findAcronymContainer(int acronymReportId, int workspaceId) {
        // Same union pattern with no opportunity branch, so a report reachable only through an
        // opportunity resolves to empty.
        var record = dslContext
                .select(inline(CommentOwnerType.PROPOSAL.name()).as(OWNER_TYPE),
                        Tables.PROPOSAL_ACRONYM.PROPOSAL_ID.as(OWNER_ID))
                .from(Tables.PROPOSAL_ACRONYM)
                .join(Tables.PROPOSAL).on(Tables.PROPOSAL.ID.eq(Tables.PROPOSAL_ACRONYM.PROPOSAL_ID))
                .where(Tables.PROPOSAL_ACRONYM.ACRONYM_REPORT_ID.eq(acronymReportId))
                .and(Tables.PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                .unionAll(dslContext.select(inline(CommentOwnerType.MISC_ANALYSIS.name()).as(OWNER_TYPE),
                                Tables.MISC_ANALYSIS_ACRONYM.MISC_ANALYSIS_ID.as(OWNER_ID))
                        .from(Tables.MISC_ANALYSIS_ACRONYM)
                        .join(Tables.MISC_ANALYSIS).on(Tables.MISC_ANALYSIS.ID.eq(Tables.MISC_ANALYSIS_ACRONYM.MISC_ANALYSIS_ID))
                        .where(Tables.MISC_ANALYSIS_ACRONYM.ACRONYM_REPORT_ID.eq(acronymReportId))
                        .and(Tables.MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                        .and(miscAnalysisNotDeleted()))
                .limit(1)
                .fetchOne();
        return toContainer(record, CommentSurface.ACRONYM_ENTRY, acronymReportId, workspaceId);
    }

    /**
     * Resolve the container of an amendment report's compare results, joining through the proposal,
     * opportunity and misc-analysis junctions with a workspace scope check.
     */
    public Optional<CommentContainer> findAmendmentContainer(int amendmentReportId, int workspaceId) {
        // Mirrors the shredding lookup over the amendment junctions; only the misc-analysis branch
        // excludes deleted rows.
        var record = dslContext
                .select(inline(CommentOwnerType.PROPOSAL.name()).as(OWNER_TYPE),
                        Tables.PROPOSAL_AMENDMENT.PROPOSAL_ID.as(OWNER_ID))
                .from(Tables.PROPOSAL_AMENDMENT)
                .join(Tables.PROPOSAL).on(Tables.PROPOSAL.ID.eq(Tables.PROPOSAL_AMENDMENT.PROPOSAL_ID))
                .where(Tables.PROPOSAL_AMENDMENT.AMENDMENT_REPORT_ID.eq(amendmentReportId))
                .and(Tables.PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                .unionAll(dslContext.select(inline(CommentOwnerType.OPPORTUNITY.name()).as(OWNER_TYPE),
                                Tables.OPPORTUNITY_AMENDMENT.OPPORTUNITY_ID.as(OWNER_ID))
                        .from(Tables.OPPORTUNITY_AMENDMENT)
                        .join(Tables.OPPORTUNITY).on(Tables.OPPORTUNITY.ID.eq(Tables.OPPORTUNITY_AMENDMENT.OPPORTUNITY_ID))
                        .where(Tables.OPPORTUNITY_AMENDMENT.AMENDMENT_REPORT_ID.eq(amendmentReportId))
                        .and(Tables.OPPORTUNITY.WORKSPACE_ID.eq(workspaceId)))
                .unionAll(dslContext.select(inline(CommentOwnerType.MISC_ANALYSIS.name()).as(OWNER_TYPE),
                                Tables.MISC_ANALYSIS_AMENDMENT.MISC_ANALYSIS_ID.as(OWNER_ID))
                        .from(Tables.MISC_ANALYSIS_AMENDMENT)
                        .join(Tables.MISC_ANALYSIS).on(Tables.MISC_ANALYSIS.ID.eq(Tables.MISC_ANALYSIS_AMENDMENT.MISC_ANALYSIS_ID))
                        .where(Tables.MISC_ANALYSIS_AMENDMENT.AMENDMENT_REPORT_ID.eq(amendmentReportId))
                        .and(Tables.MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                        .and(miscAnalysisNotDeleted()))
                .limit(1)
                .fetchOne();
        // Fixed to COMPARE_RESULT, which later maps the container id to the amendment_report_id
        // column when a target is written.
        return toContainer(record, CommentSurface.COMPARE_RESULT, amendmentReportId, workspaceId);
    }

    /**
     * Pull one compared paragraph entry of a sheet out of compare_results as raw, untyped JSON.
     */
    public Optional<String> findCompareRowJson(int amendmentReportId, String sheetName, int rawStartIndex) {
        // Builds compare_results -> 'comparedParagraphInfos' -> sheetName -> rawStartIndex in
        // PostgreSQL jsonb syntax, with every key bound as a value rather than spliced into SQL
        // text. Binding the index as Integer makes -> treat it as an array position, not an object
        // key, so index 3 selects the fourth element of that sheet's array.
        Field<JSONB> componentField = field("{0} -> {1} -> {2} -> {3}", JSONB.class,
                Tables.AMENDMENT_REPORT.COMPARE_RESULTS,
                val(COMPARE_SHEETS_KEY),
                val(sheetName),
                val(rawStartIndex, Integer.class));
        // A missing report, a missing key or an out-of-range index all give SQL NULL and so an
        // empty result, which callers cannot tell apart; a match comes back as JSON text.
        return Optional.ofNullable(dslContext
                        .select(componentField)
                        .from(Tables.AMENDMENT_REPORT)
                        .where(Tables.AMENDMENT_REPORT.ID.eq(amendmentReportId))
                        .fetchOne(componentField))
                .map(JSONB::data);
    }

    /**
     * Resolve the container of an outline item, scoped by workspace. The owner is taken from the
     * item's outline; workspace scoping is applied at the predicate.
     */
    public Optional<CommentContainer> findOutlineContainer(int outlineItemId, int workspaceId) {
        // Here the owner type and id are read from proposal_outline columns, so the stored string
        // is checked only when toContainer parses it. There is no LIMIT, so fetchOne relies on the
        // item id matching at most one row.
        var record = dslContext
                .select(Tables.PROPOSAL_OUTLINE.OWNER_TYPE.as(OWNER_TYPE),
                        Tables.PROPOSAL_OUTLINE.OWNER_ID.as(OWNER_ID))
                .from(Tables.PROPOSAL_OUTLINE_ITEM)
                .join(Tables.PROPOSAL_OUTLINE)
                .on(Tables.PROPOSAL_OUTLINE.ID.eq(Tables.PROPOSAL_OUTLINE_ITEM.PROPOSAL_OUTLINE_ID))
                .where(Tables.PROPOSAL_OUTLINE_ITEM.ID.eq(outlineItemId))
                .and(Tables.PROPOSAL_OUTLINE.WORKSPACE_ID.eq(workspaceId))
                .fetchOne();
        return toContainer(record, CommentSurface.OUTLINE_SECTION, outlineItemId, workspaceId);
    }

    /**
     * Whether an outline (proposal_outline.id) exists in this workspace.
     */
    public boolean outlineExists(int outlineId, int workspaceId) {
        // Needs both id and workspace to match; a wrong workspace gives false just as a missing id
        // does.
        return dslContext.fetchExists(
                dslContext.selectOne().from(Tables.PROPOSAL_OUTLINE)
                        .where(Tables.PROPOSAL_OUTLINE.ID.eq(outlineId))
                        .and(Tables.PROPOSAL_OUTLINE.WORKSPACE_ID.eq(workspaceId)));
    }

    /**
     * Resolve an outline item's nextgen_document_id, scoped by workspace (item → outline). Empty
     * when the item does not resolve or belongs to another workspace.
     */
    public Optional<Integer> findOutlineDocumentId(int outlineItemId, int workspaceId) {
        // The join to proposal_outline supplies the workspace check. A NULL nextgen_document_id on
        // an in-scope item also gives empty, since it looks the same as no row.
        return Optional.ofNullable(dslContext
                .select(Tables.PROPOSAL_OUTLINE_ITEM.NEXTGEN_DOCUMENT_ID)
                .from(Tables.PROPOSAL_OUTLINE_ITEM)
                .join(Tables.PROPOSAL_OUTLINE)
                .on(Tables.PROPOSAL_OUTLINE.ID.eq(Tables.PROPOSAL_OUTLINE_ITEM.PROPOSAL_OUTLINE_ID))
                .where(Tables.PROPOSAL_OUTLINE_ITEM.ID.eq(outlineItemId))
                .and(Tables.PROPOSAL_OUTLINE.WORKSPACE_ID.eq(workspaceId))
                .fetchOne(Tables.PROPOSAL_OUTLINE_ITEM.NEXTGEN_DOCUMENT_ID));
    }

    /**
     * Resolve the section title of an outline item.
     */
    public Optional<String> findOutlineSectionTitle(int outlineItemId) {
        // Reads by item id alone with no join to the outline, so no workspace filter applies; a
        // NULL title and a missing item both give empty.
        return Optional.ofNullable(dslContext
                .select(Tables.PROPOSAL_OUTLINE_ITEM.TITLE)
                .from(Tables.PROPOSAL_OUTLINE_ITEM)
                .where(Tables.PROPOSAL_OUTLINE_ITEM.ID.eq(outlineItemId))
                .fetchOne(Tables.PROPOSAL_OUTLINE_ITEM.TITLE));
    }

    /**
     * Re-read a paragraph plus its anchor section_number, scoped by shredding report. Empty when the
     * paragraph does not resolve or belongs to another report.
     */
    public Optional<ParagraphRow> findParagraphInReport(int paragraphId, int shreddingReportId) {
        // The ->> operator returns sectionNumber as text, or NULL when stats is NULL or lacks the
        // key.
        Field<String> sectionNumberField = DSL.field("{0} ->> 'sectionNumber'", String.class,
                Tables.SHREDDING_REPORT_PARAGRAPH.STATS);
        return Optional.ofNullable(dslContext
                        .select(Tables.SHREDDING_REPORT_PARAGRAPH.ID,
                                Tables.SHREDDING_REPORT_PARAGRAPH.INDEX,
                                sectionNumberField)
                        .from(Tables.SHREDDING_REPORT_PARAGRAPH)
                        .where(Tables.SHREDDING_REPORT_PARAGRAPH.ID.eq(paragraphId))
                        .and(Tables.SHREDDING_REPORT_PARAGRAPH.SHREDDING_REPORT_ID.eq(shreddingReportId))
                        .fetchOne())
                .map(record -> new ParagraphRow(
                        record.get(Tables.SHREDDING_REPORT_PARAGRAPH.ID),
                        record.get(Tables.SHREDDING_REPORT_PARAGRAPH.INDEX),
                        record.get(sectionNumberField)));
    }

    /**
     * True when the paragraph's stats JSONB carries a <code>report.sentence[]</code> entry whose
     * <code>start</code> equals <code>sentenceStartOffset</code>.
     */
    public boolean sentenceOffsetExists(int paragraphId, int shreddingReportId, int sentenceStartOffset) {
        // jsonb_array_elements expands stats -> 'report' -> 'sentence' into rows, and EXISTS
        // checks whether any element's start, cast to int, equals the offset. A missing report or
        // sentence key yields NULL, which expands to no rows and gives false; a non-array sentence
        // value or a non-integer start makes PostgreSQL raise an error. Example: sentences
        // starting at 0 and 57 give true for 57 and false for 56.
        return dslContext.fetchExists(
                dslContext.selectOne()
                        .from(Tables.SHREDDING_REPORT_PARAGRAPH)
                        .where(Tables.SHREDDING_REPORT_PARAGRAPH.ID.eq(paragraphId))
                        .and(Tables.SHREDDING_REPORT_PARAGRAPH.SHREDDING_REPORT_ID.eq(shreddingReportId))
                        .and(condition(
                                "EXISTS (SELECT 1 FROM jsonb_array_elements({0} -> 'report' -> 'sentence') s "
                                        + "WHERE (s ->> 'start')::int = {1})",
                                Tables.SHREDDING_REPORT_PARAGRAPH.STATS,
                                val(sentenceStartOffset))));
    }

    /**
     * Fetch the full acronym_results JSONB for an acronym report as raw JSON.
     */
    public Optional<String> findAcronymResultsJson(int acronymReportId) {
        // A missing report and a NULL column both give empty.
        return Optional.ofNullable(dslContext
                        .select(Tables.ACRONYM_REPORT.ACRONYM_RESULTS)
                        .from(Tables.ACRONYM_REPORT)
                        .where(Tables.ACRONYM_REPORT.ID.eq(acronymReportId))
                        .fetchOne(Tables.ACRONYM_REPORT.ACRONYM_RESULTS))
                .map(JSONB::data);
    }

    // Treats a NULL deleted flag as not deleted.
    private static Condition miscAnalysisNotDeleted() {
        // A plain DELETED = false would drop rows whose flag is NULL, because NULL = false is not
        // true in SQL.
        return Tables.MISC_ANALYSIS.DELETED.isNull()
                .or(Tables.MISC_ANALYSIS.DELETED.eq(false));
    }

    private static Optional<CommentContainer> toContainer(Record2<String, Integer> record,
                                                          CommentSurface surface, int containerId, int workspaceId) {
        // Null means no junction row matched in this workspace.
        if (record == null) {
            return Optional.empty();
        }
        // The label is an inlined enum name or, for outlines, a stored column; an unparseable
        // label or a NULL owner id is treated as not found rather than throwing.
        Optional<CommentOwnerType> ownerType = CommentOwnerType.parse(record.value1());
        if (ownerType.isEmpty() || record.value2() == null) {
            return Optional.empty();
        }
        return Optional.of(new CommentContainer(surface, containerId, workspaceId, ownerType.get(), record.value2()));
    }
}
