package com.calvitra.technicalalignment.repository;

import static com.calvitra.documentstore.db.tables.Contract.CONTRACT;
import static com.calvitra.documentstore.db.tables.ContractDocs.CONTRACT_DOCS;
import static com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS;
import static com.calvitra.documentstore.db.tables.MiscAnalysisDocs.MISC_ANALYSIS_DOCS;
import static com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT;
import static com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY;
import static com.calvitra.documentstore.db.tables.OpportunityDocs.OPPORTUNITY_DOCS;
import static com.calvitra.documentstore.db.tables.Proposal.PROPOSAL;
import static com.calvitra.documentstore.db.tables.ProposalDocs.PROPOSAL_DOCS;
import static org.jooq.impl.DSL.exists;
import static org.jooq.impl.DSL.or;
import static org.jooq.impl.DSL.selectOne;

import org.jooq.Condition;

/**
 * jOOQ predicate for "this {@code nextgen_document.id} is reachable from a parent row
 * in {@code workspaceId}".
 *
 * <p>Correlated against the enclosing SQL block's {@code NEXTGEN_DOCUMENT}: the
 * {@code eq(NEXTGEN_DOCUMENT.ID)} predicates pin the subqueries to an outer row.
 * Each branch pairs a parent bridge table with its parent entity (inner join) to gate
 * on {@code workspace_id}.
 */
final class WorkspaceDocumentReachability {

    /**
     * Static-only holder; not instantiable.
     */
    private WorkspaceDocumentReachability() {}

    /**
     * Only valid inside a query that has NEXTGEN_DOCUMENT in scope. Otherwise the correlated
     * reference has nothing to bind to.
     */
    static Condition reachableFromWorkspace(Integer workspaceId) {
        // True when any one of the four parent kinds owns the document in this workspace. The
        // inner joins ignore bridge rows whose parent row is missing.
        return or(
            exists(selectOne()
                .from(OPPORTUNITY_DOCS)
                .join(OPPORTUNITY).on(OPPORTUNITY.ID.eq(OPPORTUNITY_DOCS.OPPORTUNITY_ID))
                .where(OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID.eq(NEXTGEN_DOCUMENT.ID))
                .and(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))),
            exists(selectOne()
                .from(PROPOSAL_DOCS)
                .join(PROPOSAL).on(PROPOSAL.ID.eq(PROPOSAL_DOCS.PROPOSAL_ID))
                .where(PROPOSAL_DOCS.NEXTGEN_DOCUMENT_ID.eq(NEXTGEN_DOCUMENT.ID))
                .and(PROPOSAL.WORKSPACE_ID.eq(workspaceId))),
            exists(selectOne()
                .from(CONTRACT_DOCS)
                .join(CONTRACT).on(CONTRACT.ID.eq(CONTRACT_DOCS.CONTRACT_ID))
                .where(CONTRACT_DOCS.NEXTGEN_DOCUMENT_ID.eq(NEXTGEN_DOCUMENT.ID))
                .and(CONTRACT.WORKSPACE_ID.eq(workspaceId))),
            exists(selectOne()
                .from(MISC_ANALYSIS_DOCS)
                .join(MISC_ANALYSIS).on(MISC_ANALYSIS.ID.eq(MISC_ANALYSIS_DOCS.MISC_ANALYSIS_ID))
                .where(MISC_ANALYSIS_DOCS.NEXTGEN_DOCUMENT_ID.eq(NEXTGEN_DOCUMENT.ID))
                .and(MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId)))
        );
    }
}
