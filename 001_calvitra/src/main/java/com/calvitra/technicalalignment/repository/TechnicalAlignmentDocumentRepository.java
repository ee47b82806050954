package com.calvitra.technicalalignment.repository;

import com.calvitra.documentstore.db.tables.NextgenDocument;
import com.calvitra.documentstore.db.tables.TaAnalysisDocuments;
import com.calvitra.technicalalignment.dto.DocumentInfoDto;
import com.calvitra.technicalalignment.dto.TaOpportunityDocumentDto;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

/**
 * Document lookups for technical alignment. The name queries keep only documents reachable from
 * the given workspace.
 */
@Repository
@RequiredArgsConstructor
@Slf4j
public class TechnicalAlignmentDocumentRepository {

    private final DSLContext dslContext;

    /**
     * Get document IDs associated with a technical alignment analysis
     *
     * @param analysisId The analysis ID
     * @return List of document IDs
     */
    public List<Integer> getDocumentIdsFromAnalysis(Integer analysisId) {
        // Returns every linked ID with no workspace scoping. getDocumentsFromAnalysis applies that
        // filter in its second query.
        return dslContext.select(TaAnalysisDocuments.TA_ANALYSIS_DOCUMENTS.NEXTGEN_DOCUMENT_ID)
                .from(TaAnalysisDocuments.TA_ANALYSIS_DOCUMENTS)
                .where(TaAnalysisDocuments.TA_ANALYSIS_DOCUMENTS.TA_ANALYSIS_ID.eq(analysisId))
                .fetchInto(Integer.class);
    }

    /**
     * Get detailed document information from a technical alignment analysis
     *
     * @param analysisId The analysis ID
     * @param workspaceId The workspace ID
     * @return List of document information
     */
    public List<DocumentInfoDto> getDocumentsFromAnalysis(Integer analysisId, Integer workspaceId) {
        List<Integer> documentIds = this.getDocumentIdsFromAnalysis(analysisId);
        // Returning early skips the second query when there is nothing to look up. The ID query
        // above still runs even when workspaceId is null.
        if (documentIds.isEmpty() || workspaceId == null) {
            return List.of();
        }

        // IDs not reachable from the workspace drop out without error. Rows follow database order,
        // not the order of documentIds.
        return dslContext.select(NextgenDocument.NEXTGEN_DOCUMENT.ID, NextgenDocument.NEXTGEN_DOCUMENT.NAME)
                .from(NextgenDocument.NEXTGEN_DOCUMENT)
                .where(NextgenDocument.NEXTGEN_DOCUMENT.ID.in(documentIds))
                        .and(WorkspaceDocumentReachability.reachableFromWorkspace(workspaceId))
                .fetch(rec -> DocumentInfoDto.builder()
                        .id(rec.get(NextgenDocument.NEXTGEN_DOCUMENT.ID))
                        .name(rec.get(NextgenDocument.NEXTGEN_DOCUMENT.NAME))
                        .build());
    }

    /**
     * Find multiple documents by their IDs
     * Scoped to documents reachable from the given workspace
     *
     * @param documentIds The list of document IDs to find
     * @param workspaceId The workspace ID for filtering
     * @return List of documents with their IDs and names
     */
    public List<TaOpportunityDocumentDto> findDocumentsByIdsInWorkspace(List<Integer> documentIds, Integer workspaceId) {
        // Null or empty input returns an empty list without querying the database.
        if (documentIds == null || documentIds.isEmpty() || workspaceId == null) {
            return List.of();
        }

        // Duplicate entries in documentIds still yield one DTO per document, because the IN filter
        // matches each row once.
        return dslContext.select(
                NextgenDocument.NEXTGEN_DOCUMENT.ID,
                NextgenDocument.NEXTGEN_DOCUMENT.NAME
            )
            .from(NextgenDocument.NEXTGEN_DOCUMENT)
            .where(NextgenDocument.NEXTGEN_DOCUMENT.ID.in(documentIds))
            .and(WorkspaceDocumentReachability.reachableFromWorkspace(workspaceId))
            .fetch(rec -> {
                TaOpportunityDocumentDto doc = new TaOpportunityDocumentDto();
                doc.setDocumentId(rec.get(NextgenDocument.NEXTGEN_DOCUMENT.ID));
                doc.setDocumentName(rec.get(NextgenDocument.NEXTGEN_DOCUMENT.NAME));
                return doc;
            });
    }

}
