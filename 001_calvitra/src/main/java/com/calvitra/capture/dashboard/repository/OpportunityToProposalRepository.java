/*
 * Lists each tracked, non-archived opportunity tracked within the reporting period, in title
 * order, with counts of the artifacts attached to it. Every count and the proposal id come from a
 * correlated scalar subquery tied to the outer OPPORTUNITY row. The database therefore evaluates
 * them once per returned opportunity, and the mapper reads each one back through its Field object.
 */
package com.calvitra.capture.dashboard.repository;

import static com.calvitra.documentstore.db.Tables.DOCUMENT_TYPE;
import static com.calvitra.documentstore.db.Tables.NEXTGEN_DOCUMENT_TYPES;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_DOCS;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_SHREDDING;
import static com.calvitra.documentstore.db.Tables.PROPOSAL;
import static com.calvitra.documentstore.db.Tables.TA_ANALYSES;

import com.calvitra.capture.dashboard.dto.DashboardReportingPeriod;
import com.calvitra.documentstore.db.enums.TaOwnerType;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.jooq.DSLContext;
import org.jooq.Field;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

@Repository
@RequiredArgsConstructor
public class OpportunityToProposalRepository {
    private final DSLContext dslContext;

    /**
     * proposalId is boxed because the subquery yields null when the opportunity has no
     * non-archived proposal. The counts are primitives because COUNT always returns a number, zero
     * when nothing matches.
     */
    public record OpportunityArtifactRow(int opportunityId,
                                         String opportunityName,
                                         Integer proposalId,
                                         int documentCount,
                                         int shredCount,
                                         int researchDocCount,
                                         int compareDocCount,
                                         int technicalAlignmentCount) {
    }

    public List<OpportunityArtifactRow> findOpportunityArtifacts(int workspaceId,
                                                                 DashboardReportingPeriod period) {
        // LIMIT 1 with no ORDER BY keeps the scalar subquery to a single value when several
        // non-archived proposals exist, but nothing decides which one is returned.
        Field<Integer> proposalId = DSL.select(PROPOSAL.ID)
                .from(PROPOSAL)
                .where(PROPOSAL.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .and(PROPOSAL.ARCHIVED_AT.isNull())
                .limit(1)
                .asField("proposalId");

        // Counts every linked document, whatever its type.
        Field<Integer> documentCount = DSL.selectCount()
                .from(OPPORTUNITY_DOCS)
                .where(OPPORTUNITY_DOCS.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .asField("documentCount");

        Field<Integer> shredCount = DSL.selectCount()
                .from(OPPORTUNITY_SHREDDING)
                .where(OPPORTUNITY_SHREDDING.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .asField("shredCount");

        // The inner joins drop documents with no type row. A document is counted once for each
        // matching type row it has in NEXTGEN_DOCUMENT_TYPES.
        Field<Integer> researchDocCount = DSL.selectCount()
                .from(OPPORTUNITY_DOCS)
                .join(NEXTGEN_DOCUMENT_TYPES).on(NEXTGEN_DOCUMENT_TYPES.NEXTGEN_DOCUMENT_ID.eq(OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID))
                .join(DOCUMENT_TYPE).on(DOCUMENT_TYPE.ID.eq(NEXTGEN_DOCUMENT_TYPES.DOCUMENT_TYPE_ID))
                .where(OPPORTUNITY_DOCS.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .and(DOCUMENT_TYPE.NAME.eq("RESEARCH"))
                .asField("researchDocCount");

        // Counts documents whose type is any of the four baseline or latest names; the same
        // per-type-row counting as the research count applies.
        Field<Integer> compareDocCount = DSL.selectCount()
                .from(OPPORTUNITY_DOCS)
                .join(NEXTGEN_DOCUMENT_TYPES).on(NEXTGEN_DOCUMENT_TYPES.NEXTGEN_DOCUMENT_ID.eq(OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID))
                .join(DOCUMENT_TYPE).on(DOCUMENT_TYPE.ID.eq(NEXTGEN_DOCUMENT_TYPES.DOCUMENT_TYPE_ID))
                .where(OPPORTUNITY_DOCS.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .and(DOCUMENT_TYPE.NAME.in("BASELINE_DOCUMENT", "LATEST_DOCUMENT", "BASELINE_EXCEL", "LATEST_EXCEL"))
                .asField("compareDocCount");

        // TA_ANALYSES links to its owner through an id plus an owner type. Filtering on
        // OPPORTUNITY keeps analyses owned by other kinds of entity that happen to share the same
        // numeric id from being counted. The workspace filter limits the count further.
        Field<Integer> technicalAlignmentCount = DSL.selectCount()
                .from(TA_ANALYSES)
                .where(TA_ANALYSES.OWNER_ID.eq(OPPORTUNITY.ID))
                .and(TA_ANALYSES.OWNER_TYPE.eq(TaOwnerType.OPPORTUNITY))
                .and(TA_ANALYSES.WORKSPACE_ID.eq(workspaceId))
                .asField("technicalAlignmentCount");

        // Only the outer query filters by workspace, tracking, archiving and period; the
        // subqueries just follow the opportunity id.
        return dslContext.select(OPPORTUNITY.ID, OPPORTUNITY.TITLE,
                        proposalId, documentCount, shredCount, researchDocCount, compareDocCount, technicalAlignmentCount)
                .from(OPPORTUNITY)
                .where(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                .and(OPPORTUNITY.TRACKED.eq(true))
                .and(OPPORTUNITY.ARCHIVED_AT.isNull())
                .and(OPPORTUNITY.TRACKED_DATE.between(period.periodStart(), period.periodEnd()))
                .orderBy(OPPORTUNITY.TITLE.asc())
                .fetch(rec -> new OpportunityArtifactRow(
                        rec.get(OPPORTUNITY.ID),
                        rec.get(OPPORTUNITY.TITLE),
                        rec.get(proposalId),
                        rec.get(documentCount),
                        rec.get(shredCount),
                        rec.get(researchDocCount),
                        rec.get(compareDocCount),
                        rec.get(technicalAlignmentCount)
                ));
    }
}
