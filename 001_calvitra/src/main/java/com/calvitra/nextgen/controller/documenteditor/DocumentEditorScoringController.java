/*
 * Endpoints that read document scores and start rescans, repeated for four owning entity kinds:
 * opportunity, misc-analysis, proposal and contract. Every kind has summary, issues, rescan and
 * readability-score handlers. Handlers of one operation differ only in URL prefix and in the
 * DocumentEntityType constant they pass. Summary, issues and readability calls go to
 * DocumentEditorScoringService. Rescan calls go to DocumentEditorRescanService, and the flow id it
 * returns is wrapped in a RescanResponseDto. Supporting another entity kind means adding one
 * handler per operation with the matching constant, since nothing derives the type from the path.
 */
package com.calvitra.nextgen.controller.documenteditor;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.calvitra.documentstore.db.enums.DocumentEntityType;
import com.calvitra.nextgen.dto.scoring.DocIssuesResponseDto;
import com.calvitra.nextgen.dto.scoring.DocSummaryResponseDto;
import com.calvitra.nextgen.dto.scoring.DocumentReadabilityViewResponseDto;
import com.calvitra.nextgen.dto.scoring.RescanResponseDto;
import com.calvitra.nextgen.exception.DocumentNotFoundException;
import com.calvitra.nextgen.service.documenteditor.DocumentEditorRescanService;
import com.calvitra.nextgen.service.documenteditor.DocumentEditorScoringService;

import java.sql.SQLException;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/nextgen/document-editors")
@RequiredArgsConstructor
@Slf4j
public class DocumentEditorScoringController {

    /**
     * Serves the read-only summary, issues and readability-score calls.
     */
    private final DocumentEditorScoringService documentEditorScoringService;
    /**
     * Used only by the rescan handlers.
     */
    private final DocumentEditorRescanService  documentEditorRescanService;

    // --- Summary ---

    @GetMapping("/opportunity/{opportunityId}/{docId}/summary/{versionId}")
    public ResponseEntity<DocSummaryResponseDto> getOpportunitySummary(
            @PathVariable int opportunityId,
            @PathVariable int docId,
            @PathVariable int versionId) throws SQLException, JsonProcessingException, DocumentNotFoundException {
        // The service receives the entity id, the OPPORTUNITY type, the document id and the
        // version id in that order; versionId selects which version of the document the summary is
        // for.
        return ResponseEntity.ok(documentEditorScoringService.getSummary(
                opportunityId, DocumentEntityType.OPPORTUNITY, docId, versionId));
    }

    @GetMapping("/misc-analysis/{miscAnalysisId}/{docId}/summary/{versionId}")
    public ResponseEntity<DocSummaryResponseDto> getMiscAnalysisSummary(
            @PathVariable int miscAnalysisId,
            @PathVariable int docId,
            @PathVariable int versionId) throws SQLException, JsonProcessingException, DocumentNotFoundException {
        // Same call as the opportunity summary, but with MISC_ANALYSIS, so the id in the path is
        // read as a misc-analysis id.
        return ResponseEntity.ok(documentEditorScoringService.getSummary(
                miscAnalysisId, DocumentEntityType.MISC_ANALYSIS, docId, versionId));
    }

    @GetMapping("/proposal/{proposalId}/{docId}/summary/{versionId}")
    public ResponseEntity<DocSummaryResponseDto> getProposalSummary(
            @PathVariable int proposalId,
            @PathVariable int docId,
            @PathVariable int versionId) throws SQLException, JsonProcessingException, DocumentNotFoundException {
        // Same call as the opportunity summary, with PROPOSAL as the entity type.
        return ResponseEntity.ok(documentEditorScoringService.getSummary(
                proposalId, DocumentEntityType.PROPOSAL, docId, versionId));
    }

    // --- Issues ---

    @GetMapping("/opportunity/{opportunityId}/{docId}/issues/{versionId}")
    public ResponseEntity<DocIssuesResponseDto> getOpportunityIssues(
            @PathVariable int opportunityId,
            @PathVariable int docId,
            @PathVariable int versionId,
            @RequestParam(defaultValue = "0") int offset,
            @RequestParam(defaultValue = "5000") int pageSize,
            @RequestParam(defaultValue = "0") int minWordCount) throws JsonProcessingException, DocumentNotFoundException {
        // Query parameters fall back to offset 0, pageSize 5000 and minWordCount 0 when omitted.
        // For example, a request with no query string reaches the service as (opportunityId,
        // OPPORTUNITY, docId, versionId, 0, 5000, 0). Values that are supplied are passed through
        // unchanged.
        return ResponseEntity.ok(documentEditorScoringService.getIssues(
                opportunityId, DocumentEntityType.OPPORTUNITY, docId, versionId, offset, pageSize, minWordCount));
    }

    @GetMapping("/misc-analysis/{miscAnalysisId}/{docId}/issues/{versionId}")
    public ResponseEntity<DocIssuesResponseDto> getMiscAnalysisIssues(
            @PathVariable int miscAnalysisId,
            @PathVariable int docId,
            @PathVariable int versionId,
            @RequestParam(defaultValue = "0") int offset,
            @RequestParam(defaultValue = "5000") int pageSize,
            @RequestParam(defaultValue = "0") int minWordCount) throws JsonProcessingException, DocumentNotFoundException {
        // Same defaults and argument order as the opportunity issues handler, with MISC_ANALYSIS
        // as the type.
        return ResponseEntity.ok(documentEditorScoringService.getIssues(
                miscAnalysisId, DocumentEntityType.MISC_ANALYSIS, docId, versionId, offset, pageSize, minWordCount));
    }

    @GetMapping("/proposal/{proposalId}/{docId}/issues/{versionId}")
    public ResponseEntity<DocIssuesResponseDto> getProposalIssues(
            @PathVariable int proposalId,
            @PathVariable int docId,
            @PathVariable int versionId,
            @RequestParam(defaultValue = "0") int offset,
            @RequestParam(defaultValue = "5000") int pageSize,
            @RequestParam(defaultValue = "0") int minWordCount) throws JsonProcessingException, DocumentNotFoundException {
        // Same defaults and argument order as the opportunity issues handler, with PROPOSAL as the
        // type.
        return ResponseEntity.ok(documentEditorScoringService.getIssues(
                proposalId, DocumentEntityType.PROPOSAL, docId, versionId, offset, pageSize, minWordCount));
    }

    // --- Rescan ---

    @PostMapping("/opportunity/{opportunityId}/{docId}/rescan/{versionId}")
    public ResponseEntity<RescanResponseDto> rescanOpportunity(
            @PathVariable int opportunityId,
            @PathVariable int docId,
            @PathVariable int versionId) throws DocumentNotFoundException, SQLException {
        // rescan returns a flow id string, which is sent back in a RescanResponseDto with status
        // 200.
        String flowId = documentEditorRescanService.rescan(opportunityId, DocumentEntityType.OPPORTUNITY, docId, versionId);
        return ResponseEntity.ok(new RescanResponseDto(flowId));
    }

    @PostMapping("/misc-analysis/{miscAnalysisId}/{docId}/rescan/{versionId}")
    public ResponseEntity<RescanResponseDto> rescanMiscAnalysis(
            @PathVariable int miscAnalysisId,
            @PathVariable int docId,
            @PathVariable int versionId) throws DocumentNotFoundException, SQLException {
        // Same rescan call with MISC_ANALYSIS as the entity type.
        String flowId = documentEditorRescanService.rescan(miscAnalysisId, DocumentEntityType.MISC_ANALYSIS, docId, versionId);
        return ResponseEntity.ok(new RescanResponseDto(flowId));
    }

    @PostMapping("/proposal/{proposalId}/{docId}/rescan/{versionId}")
    public ResponseEntity<RescanResponseDto> rescanProposal(
            @PathVariable int proposalId,
            @PathVariable int docId,
            @PathVariable int versionId) throws DocumentNotFoundException, SQLException {
        // Same rescan call with PROPOSAL as the entity type.
        String flowId = documentEditorRescanService.rescan(proposalId, DocumentEntityType.PROPOSAL, docId, versionId);
        return ResponseEntity.ok(new RescanResponseDto(flowId));
    }

    @PostMapping("/contract/{contractId}/{docId}/rescan/{versionId}")
    public ResponseEntity<RescanResponseDto> rescanContract(
            @PathVariable int contractId,
            @PathVariable int docId,
            @PathVariable int versionId) throws DocumentNotFoundException, SQLException {
        // The contract rescan sits here with the other rescans, unlike the remaining contract
        // endpoints, which are grouped at the end of the class.
        String flowId = documentEditorRescanService.rescan(contractId, DocumentEntityType.CONTRACT, docId, versionId);
        return ResponseEntity.ok(new RescanResponseDto(flowId));
    }

    // --- Readability Scores ---

    @GetMapping("/opportunity/{opportunityId}/readability-scores")
    public ResponseEntity<DocumentReadabilityViewResponseDto> getOpportunityReadabilityScores(
            @PathVariable int opportunityId) throws SQLException {
        // Readability scores take no docId or versionId; the service receives only the entity id
        // and the OPPORTUNITY type.
        return ResponseEntity.ok(documentEditorScoringService.getReadabilityScores(
                opportunityId, DocumentEntityType.OPPORTUNITY));
    }

    @GetMapping("/proposal/{proposalId}/readability-scores")
    public ResponseEntity<DocumentReadabilityViewResponseDto> getProposalReadabilityScores(
            @PathVariable int proposalId) throws SQLException {
        // Same readability call with PROPOSAL as the entity type.
        return ResponseEntity.ok(documentEditorScoringService.getReadabilityScores(
                proposalId, DocumentEntityType.PROPOSAL));
    }

    @GetMapping("/misc-analysis/{miscAnalysisId}/readability-scores")
    public ResponseEntity<DocumentReadabilityViewResponseDto> getMiscAnalysisReadabilityScores(
            @PathVariable int miscAnalysisId) throws SQLException {
        // Same readability call with MISC_ANALYSIS as the entity type.
        return ResponseEntity.ok(documentEditorScoringService.getReadabilityScores(
                miscAnalysisId, DocumentEntityType.MISC_ANALYSIS));
    }

    // --- Contract ---

    @GetMapping("/contract/{contractId}/{docId}/summary/{versionId}")
    public ResponseEntity<DocSummaryResponseDto> getContractSummary(
            @PathVariable int contractId,
            @PathVariable int docId,
            @PathVariable int versionId) throws SQLException, JsonProcessingException, DocumentNotFoundException {
        // Contract summary has the same shape as the other summaries, passing CONTRACT so the path
        // id is read as a contract id.
        return ResponseEntity.ok(documentEditorScoringService.getSummary(
                contractId, DocumentEntityType.CONTRACT, docId, versionId));
    }

    @GetMapping("/contract/{contractId}/{docId}/issues/{versionId}")
    public ResponseEntity<DocIssuesResponseDto> getContractIssues(
            @PathVariable int contractId,
            @PathVariable int docId,
            @PathVariable int versionId,
            @RequestParam(defaultValue = "0") int offset,
            @RequestParam(defaultValue = "5000") int pageSize,
            @RequestParam(defaultValue = "0") int minWordCount) throws JsonProcessingException, DocumentNotFoundException {
        // Contract issues use the same defaults as the other issues handlers (offset 0, pageSize
        // 5000, minWordCount 0) with CONTRACT as the type.
        return ResponseEntity.ok(documentEditorScoringService.getIssues(
                contractId, DocumentEntityType.CONTRACT, docId, versionId, offset, pageSize, minWordCount));
    }

    @GetMapping("/contract/{contractId}/readability-scores")
    public ResponseEntity<DocumentReadabilityViewResponseDto> getContractReadabilityScores(
            @PathVariable int contractId) throws SQLException {
        // Contract readability scores are keyed only by contract id and the CONTRACT type, like
        // the other readability handlers.
        return ResponseEntity.ok(documentEditorScoringService.getReadabilityScores(
                contractId, DocumentEntityType.CONTRACT));
    }

}
