/*
 * Resolves which stored documents belong to a proposal and records new links. A document reaches a
 * proposal in two ways: directly through proposal_docs, or through opportunity_docs for the
 * opportunity the proposal belongs to. Some methods merge both sources with a SQL UNION, while
 * others read only the direct links. Every read, and the guarded insert, joins the proposal table
 * so that results are limited to the given workspace.
 */
package com.calvitra.nextgen.repository;

import com.calvitra.proposaloutline.dto.ProposalDocumentInfoDto;

import java.util.List;
import java.util.Optional;

import lombok.AllArgsConstructor;

import org.jooq.DSLContext;
import org.jooq.Record1;
import org.jooq.SelectConditionStep;
import org.springframework.stereotype.Repository;

import static com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT;
import static com.calvitra.documentstore.db.tables.OpportunityDocs.OPPORTUNITY_DOCS;
import static com.calvitra.documentstore.db.tables.Proposal.PROPOSAL;
import static com.calvitra.documentstore.db.tables.ProposalDocs.PROPOSAL_DOCS;
import static org.jooq.impl.DSL.val;

@Repository
@AllArgsConstructor
public class ProposalDocsRepository {

    /**
     * Supplied through the Lombok-generated constructor.
     */
    private final DSLContext dslContext;
    /**
     * UNION drops duplicates, so a document linked both directly and through the opportunity
     * appears once. No order is applied, so the list order is whatever the database returns.
     */
    public List<Integer> fetchNextgenDocumentIdsByProposalId(int workspaceId, int proposalId) {
        // Query 1: Fetch document IDs linked to the proposal through OpportunityDocs
        SelectConditionStep<Record1<Integer>> opportunityQuery = dslContext.select(OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID)
                .from(OPPORTUNITY_DOCS)
                .join(PROPOSAL).on(PROPOSAL.OPPORTUNITY_ID.eq(OPPORTUNITY_DOCS.OPPORTUNITY_ID))
                .where(PROPOSAL.ID.eq(proposalId))
                .and(PROPOSAL.WORKSPACE_ID.eq(workspaceId));

        // Query 2: Fetch document IDs directly linked to the proposal through ProposalDocs
        SelectConditionStep<Record1<Integer>> proposalQuery = dslContext.select(PROPOSAL_DOCS.NEXTGEN_DOCUMENT_ID)
                .from(PROPOSAL_DOCS)
                .join(PROPOSAL).on(PROPOSAL.ID.eq(PROPOSAL_DOCS.PROPOSAL_ID))
                .where(PROPOSAL_DOCS.PROPOSAL_ID.eq(proposalId))
                .and(PROPOSAL.WORKSPACE_ID.eq(workspaceId));

        // The combined column takes its name from the first query, which is why the
        // opportunity_docs field is used to read it.
        return opportunityQuery.union(proposalQuery)
                .fetch(OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID);
    }


    /**
     * Returns only direct links. Opportunity documents are excluded, and a link inserted twice
     * would appear twice.
     */
    public List<Integer> fetchProposalOnlyDocumentIds(int workspaceId, int proposalId) {
        return dslContext.select(PROPOSAL_DOCS.NEXTGEN_DOCUMENT_ID)
                .from(PROPOSAL_DOCS)
                .join(PROPOSAL).on(PROPOSAL.ID.eq(PROPOSAL_DOCS.PROPOSAL_ID))
                .where(PROPOSAL_DOCS.PROPOSAL_ID.eq(proposalId).and(PROPOSAL.WORKSPACE_ID.eq(workspaceId)))
                .fetchInto(Integer.class);
    }


    public Optional<Integer> findProposalIdByDocumentId(int workspaceId, int documentId) {
        // jOOQ's fetchOptional throws TooManyRowsException when the document is directly linked to
        // more than one proposal in the workspace. It returns empty when there is no link.
        return dslContext.select(PROPOSAL_DOCS.PROPOSAL_ID)
                .from(PROPOSAL_DOCS)
                .join(PROPOSAL).on(PROPOSAL.ID.eq(PROPOSAL_DOCS.PROPOSAL_ID))
                .where(PROPOSAL_DOCS.NEXTGEN_DOCUMENT_ID.eq(documentId)
                        .and(PROPOSAL.WORKSPACE_ID.eq(workspaceId)))
                .fetchOptional(PROPOSAL_DOCS.PROPOSAL_ID);
    }

    /**
     * Returns only directly linked documents. Columns map onto the DTO by name: id, name, source
     * and file type.
     */
    public List<ProposalDocumentInfoDto> fetchDocumentInfoByProposalId(int workspaceId, int proposalId) {
        return dslContext.select(
                        NEXTGEN_DOCUMENT.ID,
                        NEXTGEN_DOCUMENT.NAME,
                        NEXTGEN_DOCUMENT.SOURCE,
                        NEXTGEN_DOCUMENT.FILE_TYPE
                )
                .from(NEXTGEN_DOCUMENT)
                .join(PROPOSAL_DOCS).on(PROPOSAL_DOCS.NEXTGEN_DOCUMENT_ID.eq(NEXTGEN_DOCUMENT.ID))
                .join(PROPOSAL).on(PROPOSAL.ID.eq(PROPOSAL_DOCS.PROPOSAL_ID))
                .where(PROPOSAL_DOCS.PROPOSAL_ID.eq(proposalId)
                        .and(PROPOSAL.WORKSPACE_ID.eq(workspaceId)))
                .fetchInto(ProposalDocumentInfoDto.class);
    }
    /**
     * Inserts the link with no workspace check and no test for an existing identical link. Use
     * createSaveNewProposalDocs when the proposal's workspace must be verified.
     */
    public void createProposalDocumentLink(int proposalId, int nextgenDocumentId) {
        dslContext.insertInto(PROPOSAL_DOCS, PROPOSAL_DOCS.PROPOSAL_ID, PROPOSAL_DOCS.NEXTGEN_DOCUMENT_ID)
                .values(proposalId, nextgenDocumentId)
                .execute();
    }

    public void createSaveNewProposalDocs(int workspaceId, int proposalId, int nextgenDocumentId) {
        // INSERT ... SELECT emits one row only when the proposal exists in the workspace. For
        // example, proposal 7 in workspace 3 with workspaceId 5 inserts nothing and reports no
        // error.
        dslContext.insertInto(PROPOSAL_DOCS,
                        PROPOSAL_DOCS.PROPOSAL_ID,
                        PROPOSAL_DOCS.NEXTGEN_DOCUMENT_ID)
                .select(dslContext.select(val(proposalId), val(nextgenDocumentId))
                        .from(PROPOSAL)
                        .where(PROPOSAL.ID.eq(proposalId).and(PROPOSAL.WORKSPACE_ID.eq(workspaceId)))
                ).execute();
    }

    /**
     * The opportunity branch filters on the given opportunityId. It requires only that some
     * proposal in the workspace references that opportunity, not that it is proposalId. Several
     * such proposals repeat a document in the join, and UNION collapses the repeats.
     */
    public List<Integer> findDocumentIdsByProposalIdAndOpportunityId(int workspaceId, int proposalId, int opportunityId) {
        // Query 1: Fetch document IDs linked to the opportunity through OpportunityDocs
        SelectConditionStep<Record1<Integer>> opportunityQuery = dslContext.select(OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID)
                .from(OPPORTUNITY_DOCS)
                .join(PROPOSAL).on(PROPOSAL.OPPORTUNITY_ID.eq(OPPORTUNITY_DOCS.OPPORTUNITY_ID))
                .where(OPPORTUNITY_DOCS.OPPORTUNITY_ID.eq(opportunityId))
                .and(PROPOSAL.WORKSPACE_ID.eq(workspaceId));

        // Query 2: Fetch document IDs directly linked to the proposal through ProposalDocs
        SelectConditionStep<Record1<Integer>> proposalQuery = dslContext.select(PROPOSAL_DOCS.NEXTGEN_DOCUMENT_ID)
                .from(PROPOSAL_DOCS)
                .join(PROPOSAL).on(PROPOSAL.ID.eq(PROPOSAL_DOCS.PROPOSAL_ID))
                .where(PROPOSAL_DOCS.PROPOSAL_ID.eq(proposalId))
                .and(PROPOSAL.WORKSPACE_ID.eq(workspaceId));

        // Combine the results with union
        return opportunityQuery.union(proposalQuery)
                .fetch(OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID);
    }

    /**
     * Each branch also filters on the document id, so any returned row means the document is
     * linked.
     */
    public boolean documentIdExistsForProposalIdAndOpportunityId(int workspaceId, int proposalId, int opportunityId, int nextgenDocumentId) {
        // Query 1: Check if nextgenDocumentId exists linked to the opportunity in OpportunityDocs
        SelectConditionStep<Record1<Integer>> opportunityQuery = dslContext.select(OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID)
                .from(OPPORTUNITY_DOCS)
                .join(PROPOSAL).on(PROPOSAL.OPPORTUNITY_ID.eq(OPPORTUNITY_DOCS.OPPORTUNITY_ID))
                .where(OPPORTUNITY_DOCS.OPPORTUNITY_ID.eq(opportunityId)
                        .and(OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID.eq(nextgenDocumentId)))
                .and(PROPOSAL.WORKSPACE_ID.eq(workspaceId));

        // Query 2: Check if nextgenDocumentId exists directly linked to the proposal in ProposalDocs
        SelectConditionStep<Record1<Integer>> proposalQuery = dslContext.select(PROPOSAL_DOCS.NEXTGEN_DOCUMENT_ID)
                .from(PROPOSAL_DOCS)
                .join(PROPOSAL).on(PROPOSAL.ID.eq(PROPOSAL_DOCS.PROPOSAL_ID))
                .where(PROPOSAL_DOCS.PROPOSAL_ID.eq(proposalId)
                        .and(PROPOSAL_DOCS.NEXTGEN_DOCUMENT_ID.eq(nextgenDocumentId)))
                .and(PROPOSAL.WORKSPACE_ID.eq(workspaceId));

        // Combine the results and check if the document ID exists in either query
        return dslContext.fetchExists(opportunityQuery.unionAll(proposalQuery));
    }


}
