package com.calvitra.nextgen.miscanalysis.repository;

import static com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS;
import static com.calvitra.documentstore.db.tables.MiscAnalysisDocs.MISC_ANALYSIS_DOCS;
import static com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT;
import static com.calvitra.documentstore.db.tables.ProposalOutline.PROPOSAL_OUTLINE;
import static com.calvitra.documentstore.db.tables.ProposalOutlineItem.PROPOSAL_OUTLINE_ITEM;

import com.calvitra.documentstore.db.tables.daos.MiscAnalysisDocsDao;
import com.calvitra.documentstore.db.tables.pojos.MiscAnalysisDocs;

import java.util.List;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

/**
 * Repository for Misc Analysis document association operations.
 *
 * <p>Provides data access methods for linking documents to Misc Analysis, unlinking documents,
 * querying linked documents, and managing document relationships. Uses JOOQ for database operations.</p>
 *
 */
@Repository
@Slf4j
public class MiscAnalysisDocsRepository {

    private final DSLContext dslContext;
    private final MiscAnalysisDocsDao miscAnalysisDocsDao;

    public MiscAnalysisDocsRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
        // The DAO is built from the same configuration, so its inserts go through the same
        // connection settings as the DSL queries.
        this.miscAnalysisDocsDao = new MiscAnalysisDocsDao(dslContext.configuration());
    }

    /**
     * Links a document to a Misc Analysis.
     *
     * @param miscAnalysisId the ID of the Misc Analysis
     * @param documentId the ID of the document to link
     */
    public void linkDocument(Integer miscAnalysisId, Integer documentId) {
        MiscAnalysisDocs miscAnalysisDocs = new MiscAnalysisDocs();
        miscAnalysisDocs.setMiscAnalysisId(miscAnalysisId);
        miscAnalysisDocs.setNextgenDocumentId(documentId);

        // Nothing here checks for an existing link first. Whether a repeated link fails depends on
        // the table's constraints.
        miscAnalysisDocsDao.insert(miscAnalysisDocs);
    }

    /**
     * Unlinks a document from a Misc Analysis.
     *
     * @param miscAnalysisId the ID of the Misc Analysis
     * @param documentId the ID of the document to unlink
     * @return true if the link was deleted successfully, false otherwise
     */
    public boolean unlinkDocument(Integer miscAnalysisId, Integer documentId) {
        // Returns false when no such link exists. If duplicate link rows exist, all of them are
        // removed.
        int rowsAffected = dslContext.deleteFrom(MISC_ANALYSIS_DOCS)
                .where(MISC_ANALYSIS_DOCS.MISC_ANALYSIS_ID.eq(miscAnalysisId))
                .and(MISC_ANALYSIS_DOCS.NEXTGEN_DOCUMENT_ID.eq(documentId))
                .execute();

        return rowsAffected > 0;
    }

    /**
     * Finds all document IDs linked to a Misc Analysis.
     *
     * @param workspaceId the workspace ID
     * @param miscAnalysisId the Misc Analysis ID
     * @return list of document IDs linked to the Misc Analysis
     */
    public List<Integer> findDocumentIdsByAnalysisId(Integer workspaceId, Integer miscAnalysisId) {
        // A soft-deleted analysis, or one from another workspace, gives an empty list, the same as
        // an analysis with no documents.
        return dslContext.select(MISC_ANALYSIS_DOCS.NEXTGEN_DOCUMENT_ID)
                .from(MISC_ANALYSIS_DOCS)
                .join(MISC_ANALYSIS)
                .on(MISC_ANALYSIS.ID.eq(MISC_ANALYSIS_DOCS.MISC_ANALYSIS_ID))
                .where(MISC_ANALYSIS_DOCS.MISC_ANALYSIS_ID.eq(miscAnalysisId))
                .and(MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                .and(MISC_ANALYSIS.DELETED.eq(false))
                .fetchInto(Integer.class);
    }

    /**
     * Finds all document IDs linked to a Misc Analysis's outline items.
     *
     * <p>This method queries documents from proposal outline items that belong to outlines
     * associated with the Misc Analysis identified by the specified analysis ID.</p>
     *
     * @param workspaceId the workspace ID
     * @param miscAnalysisId the Misc Analysis ID
     * @return a list of document IDs from proposal outline items linked to this Misc Analysis
     */
    public List<Integer> findOutlineLinkedDocumentIds(Integer workspaceId, Integer miscAnalysisId) {
        // A document used by several outline items of this analysis appears once per item, so the
        // list may repeat IDs. The owner check needs both the ID and the "MISC_ANALYSIS" type,
        // since an owner ID alone could belong to another kind of owner.
        return dslContext.select(MISC_ANALYSIS_DOCS.NEXTGEN_DOCUMENT_ID)
                .from(MISC_ANALYSIS_DOCS)
                .join(MISC_ANALYSIS)
                    .on(MISC_ANALYSIS.ID.eq(MISC_ANALYSIS_DOCS.MISC_ANALYSIS_ID))
                .join(PROPOSAL_OUTLINE_ITEM)
                    .on(PROPOSAL_OUTLINE_ITEM.NEXTGEN_DOCUMENT_ID.eq(MISC_ANALYSIS_DOCS.NEXTGEN_DOCUMENT_ID))
                .join(PROPOSAL_OUTLINE)
                    .on(PROPOSAL_OUTLINE.ID.eq(PROPOSAL_OUTLINE_ITEM.PROPOSAL_OUTLINE_ID))
                .where(MISC_ANALYSIS_DOCS.MISC_ANALYSIS_ID.eq(miscAnalysisId))
                .and(MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                .and(MISC_ANALYSIS.DELETED.eq(false))
                .and(PROPOSAL_OUTLINE.OWNER_ID.eq(miscAnalysisId))
                .and(PROPOSAL_OUTLINE.OWNER_TYPE.eq("MISC_ANALYSIS"))
                .fetchInto(Integer.class);
    }

    /**
     * Checks if a document is linked to a Misc Analysis.
     *
     * @param miscAnalysisId the Misc Analysis ID
     * @param documentId the document ID
     * @return true if the document is linked, false otherwise
     */
    public boolean documentLinkExists(Integer miscAnalysisId, Integer documentId) {
        // Unlike the lookups above, this ignores workspace and the deleted flag, so it reports
        // links of soft-deleted analyses too.
        return dslContext.fetchExists(
                dslContext.selectFrom(MISC_ANALYSIS_DOCS)
                        .where(MISC_ANALYSIS_DOCS.MISC_ANALYSIS_ID.eq(miscAnalysisId))
                        .and(MISC_ANALYSIS_DOCS.NEXTGEN_DOCUMENT_ID.eq(documentId))
        );
    }

    /**
     * Gets the count of documents linked to a Misc Analysis.
     *
     * @param miscAnalysisId the Misc Analysis ID
     * @return the count of linked documents
     */
    public int countDocuments(Integer miscAnalysisId) {
        // A count query always returns exactly one row, so an analysis with no links gives 0
        // rather than null. Workspace and deleted flag are not checked here.
        return dslContext.selectCount()
                .from(MISC_ANALYSIS_DOCS)
                .where(MISC_ANALYSIS_DOCS.MISC_ANALYSIS_ID.eq(miscAnalysisId))
                .fetchOne(0, Integer.class);
    }

    /**
     * Deletes all document links for a Misc Analysis.
     *
     * @param miscAnalysisId the Misc Analysis ID
     */
    public void deleteAllByAnalysisId(Integer miscAnalysisId) {
        // This is a no-op when the analysis has no links, and it runs regardless of the analysis's
        // deleted flag.
        dslContext.deleteFrom(MISC_ANALYSIS_DOCS)
                .where(MISC_ANALYSIS_DOCS.MISC_ANALYSIS_ID.eq(miscAnalysisId))
                .execute();
    }

    /**
     * Gets the document ID from the join table for a specific Misc Analysis and document.
     *
     * @param workspaceId the workspace ID
     * @param miscAnalysisId the Misc Analysis ID
     * @param documentId the document ID to verify link
     * @return the document ID if link exists, null otherwise
     */
    public Integer getDocumentId(Integer workspaceId, Integer miscAnalysisId, Integer documentId) {
        // The inner join to NEXTGEN_DOCUMENT means a link whose document row no longer exists also
        // yields null, just like a missing link. fetchOneInto throws if duplicate link rows match.
        return dslContext.select(MISC_ANALYSIS_DOCS.NEXTGEN_DOCUMENT_ID)
                .from(MISC_ANALYSIS_DOCS)
                .join(MISC_ANALYSIS)
                .on(MISC_ANALYSIS.ID.eq(MISC_ANALYSIS_DOCS.MISC_ANALYSIS_ID))
                .join(NEXTGEN_DOCUMENT)
                .on(NEXTGEN_DOCUMENT.ID.eq(MISC_ANALYSIS_DOCS.NEXTGEN_DOCUMENT_ID))
                .where(MISC_ANALYSIS_DOCS.MISC_ANALYSIS_ID.eq(miscAnalysisId))
                .and(MISC_ANALYSIS_DOCS.NEXTGEN_DOCUMENT_ID.eq(documentId))
                .and(MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                .and(MISC_ANALYSIS.DELETED.eq(false))
                .fetchOneInto(Integer.class);
    }

    /**
     * Finds the Misc Analysis ID associated with a document ID in a workspace.
     *
     * <p>Looks up the misc_analysis_docs join table to find which Misc Analysis
     * project contains the specified document. Only searches non-deleted Misc Analyses.</p>
     *
     * @param workspaceId the workspace ID to search
     * @param documentId the document ID to find the Misc Analysis for
     * @return Optional containing the Misc Analysis ID if found, empty otherwise
     */
    public Optional<Integer> findMiscAnalysisIdByDocumentId(
            final int workspaceId,
            final int documentId
    ) {
        // fetchOptional expects at most one row. A document linked to two non-deleted analyses in
        // the same workspace makes jOOQ throw instead of picking one. Taking int rather than
        // Integer keeps null out of the filters.
        return dslContext
                .select(MISC_ANALYSIS_DOCS.MISC_ANALYSIS_ID)
                .from(MISC_ANALYSIS_DOCS)
                .join(MISC_ANALYSIS)
                .on(MISC_ANALYSIS.ID.eq(MISC_ANALYSIS_DOCS.MISC_ANALYSIS_ID))
                .where(MISC_ANALYSIS_DOCS.NEXTGEN_DOCUMENT_ID.eq(documentId))
                .and(MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                .and(MISC_ANALYSIS.DELETED.eq(false))
                .fetchOptional(MISC_ANALYSIS_DOCS.MISC_ANALYSIS_ID);
    }

}
