/*
 * Manages the link table OPPORTUNITY_DOCS, which pairs an opportunity id with a nextgen document
 * id, through jOOQ queries and a generated DAO. Workspace-scoped methods join OPPORTUNITY and
 * filter on WORKSPACE_ID, so links of opportunities in other workspaces are invisible to them. The
 * other methods filter only on the ids given.
 */
package com.calvitra.nextgen.repository;

import com.calvitra.documentstore.db.tables.Opportunity;
import com.calvitra.documentstore.db.tables.OpportunityDocs;
import com.calvitra.documentstore.db.tables.daos.OpportunityDocsDao;

import java.util.List;
import java.util.Optional;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class OpportunityDocsRepository {
    private final DSLContext dslContext;
    /**
     * Built in the constructor from the same jOOQ configuration, so DAO calls share the
     * repository's connection settings and transactions.
     */
    private final OpportunityDocsDao dao;

    @Autowired
    public OpportunityDocsRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
        this.dao = new OpportunityDocsDao(this.dslContext.configuration());
    }

    /**
     * Adds one link row using explicit columns and values; no existence check is made first, so
     * documentIdExistsForOpportunityId can be used beforehand.
     */
    public void createSaveNewOpportunityDocs(int opportunityId, int nextgenDocumentId) {
        dslContext.insertInto(OpportunityDocs.OPPORTUNITY_DOCS,
                        OpportunityDocs.OPPORTUNITY_DOCS.OPPORTUNITY_ID,
                        OpportunityDocs.OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID)
                .values
                        (opportunityId,
                                nextgenDocumentId)
                .execute();
    }

    /**
     * Returns an empty list when the opportunity has no documents; it does not check which
     * workspace the opportunity is in.
     */
    public List<Integer> findDocumentIdsByOpportunityId(int opportunityId)
    {
        return dslContext
                .select(OpportunityDocs.OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID)
                .from(OpportunityDocs.OPPORTUNITY_DOCS)
                .where(OpportunityDocs.OPPORTUNITY_DOCS.OPPORTUNITY_ID.eq(opportunityId))
                .fetch(OpportunityDocs.OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID);
    }

    /**
     * True if at least one link row pairs these two ids, checked with an EXISTS query rather than
     * by fetching rows.
     */
    public boolean documentIdExistsForOpportunityId(int opportunityId, int nextgenDocumentId)  {
        return dslContext.fetchExists(dslContext.selectFrom(OpportunityDocs.OPPORTUNITY_DOCS)
                .where(OpportunityDocs.OPPORTUNITY_DOCS.OPPORTUNITY_ID.eq(opportunityId)
                        .and(OpportunityDocs.OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID.eq(nextgenDocumentId))));
    }

    /**
     * Like documentIdExistsForOpportunityId, but also false when the opportunity exists outside
     * the given workspace.
     */
    public boolean documentIdExistsForOpportunityIdAndWorkspaceId(int workspaceId, int opportunityId, int nextgenDocumentId) {
        return dslContext.fetchExists(
                dslContext.select(OpportunityDocs.OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID)
                        .from(OpportunityDocs.OPPORTUNITY_DOCS)
                        .join(Opportunity.OPPORTUNITY)
                        .on(OpportunityDocs.OPPORTUNITY_DOCS.OPPORTUNITY_ID.eq(Opportunity.OPPORTUNITY.ID))
                        .where(OpportunityDocs.OPPORTUNITY_DOCS.OPPORTUNITY_ID.eq(opportunityId)
                                .and(OpportunityDocs.OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID.eq(nextgenDocumentId))
                                .and(Opportunity.OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))));
    }

    /**
     * Empty when the opportunity has no links or belongs to another workspace.
     */
    public List<Integer> findDocumentIdsByOpportunityIdAndWorkspaceId(int workspaceId, int opportunityId) {
        return dslContext
                .select(OpportunityDocs.OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID)
                .from(OpportunityDocs.OPPORTUNITY_DOCS)
                .join(Opportunity.OPPORTUNITY)
                .on(OpportunityDocs.OPPORTUNITY_DOCS.OPPORTUNITY_ID.eq(Opportunity.OPPORTUNITY.ID))
                .where(OpportunityDocs.OPPORTUNITY_DOCS.OPPORTUNITY_ID.eq(opportunityId))
                .and(Opportunity.OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                .fetch(OpportunityDocs.OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID);
    }

    /**
     * Reverse lookup from a document to its opportunity within one workspace. fetchOptional throws
     * if the document is linked to more than one opportunity there.
     */
    public Optional<Integer> findOpportunityIdByDocumentId(int workspaceId, int documentId) {
        return dslContext
                .select(OpportunityDocs.OPPORTUNITY_DOCS.OPPORTUNITY_ID)
                .from(OpportunityDocs.OPPORTUNITY_DOCS)
                .join(Opportunity.OPPORTUNITY)
                .on(Opportunity.OPPORTUNITY.ID.eq(OpportunityDocs.OPPORTUNITY_DOCS.OPPORTUNITY_ID))
                .where(OpportunityDocs.OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID.eq(documentId))
                .and(Opportunity.OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                .fetchOptional(OpportunityDocs.OPPORTUNITY_DOCS.OPPORTUNITY_ID);
    }

    /**
     * Inserts a link from the generated POJO through the DAO, an alternative to
     * createSaveNewOpportunityDocs.
     */
    public void insert(com.calvitra.documentstore.db.tables.pojos.OpportunityDocs opportunityDocs) {
        dao.insert(opportunityDocs);
    }
}
