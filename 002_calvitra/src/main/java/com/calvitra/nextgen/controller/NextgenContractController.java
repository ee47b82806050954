/*
 * Serves the contract REST endpoints under /nextgen. Each handler gets a ContractService from
 * NextGenContractServiceFactory for EntityTypes.US_GOV_CON and hands the work to it. Most handlers
 * first read the caller's workspace id from ContextManagerService, and create and update also read
 * the username; these go to the service along with path or body values. Records returned as
 * ContractManagement are turned into ContractResponse objects by ContractResponseFactory under the
 * same entity type, so the service and the factory must agree on it. Document streaming and CSV
 * export write straight to the servlet response and return an empty entity.
 */
package com.calvitra.nextgen.controller;

import com.calvitra.archivestatus.exception.ArchiveStatusNotFoundException;
import com.calvitra.archivestatus.exception.ArchiveStatusValidationException;
import com.calvitra.common.ContextManagerService;
import com.calvitra.exception.CSVReportException;
import com.calvitra.nextgen.domain.ArchiveContractRequest;
import com.calvitra.nextgen.domain.ContractResponse;
import com.calvitra.nextgen.domain.ContractSummaryDTO;
import com.calvitra.nextgen.domain.EditContractArchiveReasonRequest;
import com.calvitra.nextgen.domain.SamGovContractRequest;
import com.calvitra.nextgen.domain.SamGovContractResponse;
import com.calvitra.nextgen.dto.ContractManagement;
import com.calvitra.nextgen.enums.EntityTypes;
import com.calvitra.nextgen.exception.ContractAlreadyArchivedException;
import com.calvitra.nextgen.exception.ContractNotArchivedException;
import com.calvitra.nextgen.exception.EntityArchiveLockedException;
import com.calvitra.nextgen.factory.ContractResponseFactory;
import com.calvitra.nextgen.factory.NextGenContractServiceFactory;
import com.calvitra.nextgen.service.ContractCsvExporterService;
import com.calvitra.nextgen.service.ContractService;
import com.calvitra.report.TermListManager;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.Closeable;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Spring builds this controller through the Lombok all-args constructor and injects the four final
 * collaborators; the handlers keep no state between requests.
 */
@Slf4j
@RestController
@AllArgsConstructor
@RequestMapping(value = { "/nextgen" })
public class NextgenContractController {

    // Supplies the workspace id and username of the current request.
    private final ContextManagerService contextManagerService;
    private final ContractResponseFactory contractResponseFactory;
    private final NextGenContractServiceFactory nextGenContractServiceFactory;
    private final ContractCsvExporterService contractCsvExporterService;

    @GetMapping(path = { "/contract" })
    public ResponseEntity<List<ContractResponse>> fetchContracts(@RequestParam(value = "contractId", required = false) String contractId) {
        // contractId is optional, and when the query parameter is absent the service receives null
        // for it.
        Integer workspaceId = this.contextManagerService.getContext().getWorkspaceId();
        ContractService contractService = this.nextGenContractServiceFactory.getNextGenContractService(EntityTypes.US_GOV_CON);
        List<ContractManagement> contracts = contractService.getContracts(workspaceId, contractId);
        List<ContractResponse> response = this.contractResponseFactory.createResponses(EntityTypes.US_GOV_CON, contracts);
        return ResponseEntity.ok().body(response);
    }

    @GetMapping(path = { "/contract/{id}" })
    public ResponseEntity<ContractResponse> fetchContractById(@PathVariable("id") Integer id) throws SQLException {
        Integer workspaceId = this.contextManagerService.getContext().getWorkspaceId();
        ContractService contractService = this.nextGenContractServiceFactory.getNextGenContractService(EntityTypes.US_GOV_CON);
        ContractManagement contractManagement = contractService.getContract(workspaceId, id);
        // The cast expects the factory to return a SamGovContractResponse for US_GOV_CON; any
        // other subtype would throw ClassCastException before assignees are added.
        SamGovContractResponse response = (SamGovContractResponse) this.contractResponseFactory.createResponse(EntityTypes.US_GOV_CON, contractManagement);
        // Assignees are written into the response object after it has been built, so this call
        // must come after createResponse.
        contractService.enrichWithAssignees(response, id);
        return ResponseEntity.ok().body(response);
    }

    @GetMapping(path = { "/contract/{contractId}/document/{docId}/stream" }, produces = { "text/plain" })
    public ResponseEntity<String> streamContractDocumentById(@PathVariable("contractId") Integer contractId, @PathVariable("docId") Integer docId, HttpServletRequest request, HttpServletResponse response) {
        // These defaults are only returned on the error path, because a successful stream returns
        // from inside the try.
        HttpStatus status = HttpStatus.OK;
        String message = "Contract document downloaded";
        Integer workspaceId = this.contextManagerService.getContext().getWorkspaceId();
        ContractService contractService = this.nextGenContractServiceFactory.getNextGenContractService(EntityTypes.US_GOV_CON);
        // The document is fetched outside the try, so an exception from this call is not turned
        // into the 500 reply below. The pair's key is handed to streamDocument and its value holds
        // the content bytes.
        Pair<String, byte[]> doc = contractService.getContractDocument(contractId, docId, workspaceId);
        try {
            // The temp file name starts with "Contract-" plus the id, for example "Contract-42"
            // followed by generated characters, and has an empty suffix.
            Path tmpFilePath = Files.createTempFile("Contract-" + contractId, "");
            // the temporary copy is removed once streaming is done
            try (Closeable onClose = () -> Files.delete(tmpFilePath)) {
                // An empty OpenOption array gives the default write behaviour: create the file if
                // absent, truncate it, then write all bytes.
                Files.write(tmpFilePath, doc.getValue(), new java.nio.file.OpenOption[0]);
                TermListManager manager = new TermListManager(request);
                manager.streamDocument(doc.getKey(), tmpFilePath.toFile(), false, request, response);
                // The body is empty because the content has already gone out through the servlet
                // response; leaving the block still runs the delete.
                return ResponseEntity.ok().build();
            }
        } catch (IOException e) {
            status = HttpStatus.INTERNAL_SERVER_ERROR;
            message = e.getMessage();
        }
        return ResponseEntity.status(status).body(message);
    }

    @DeleteMapping(path = { "/contract/{id}" })
    public ResponseEntity<Void> deleteContractById(@PathVariable("id") Integer id) throws SQLException {
        ContractService contractService = this.nextGenContractServiceFactory.getNextGenContractService(EntityTypes.US_GOV_CON);
        // Returns 200 with no body once the service returns; a SQLException propagates to Spring's
        // error handling.
        contractService.deleteContract(id);
        return ResponseEntity.ok().build();
    }

    @PostMapping(path = { "/contract" })
    public ResponseEntity<ContractResponse> createContract(@RequestBody SamGovContractRequest newContractManagement) throws SQLException {
        Integer workspaceId = this.contextManagerService.getContext().getWorkspaceId();
        String username = this.contextManagerService.getContext().getUsername();
        ContractService contractService = this.nextGenContractServiceFactory.getNextGenContractService(EntityTypes.US_GOV_CON);
        // The created record is mapped through the same factory and returned with status 201
        // Created.
        ContractManagement created = contractService.createContract(username, workspaceId, newContractManagement);
        return ResponseEntity.status(HttpStatus.CREATED).body(this.contractResponseFactory.createResponse(EntityTypes.US_GOV_CON, created));
    }

    @PutMapping(path = { "/contract" })
    public ResponseEntity<Void> updateContract(@RequestBody SamGovContractRequest request) throws SQLException {
        Integer workspaceId = this.contextManagerService.getContext().getWorkspaceId();
        String username = this.contextManagerService.getContext().getUsername();
        ContractService contractService = this.nextGenContractServiceFactory.getNextGenContractService(EntityTypes.US_GOV_CON);
        // The contract to change is identified by the request body, not the path, and the reply is
        // 200 with an empty body.
        contractService.updateContract(username, workspaceId, request);
        return ResponseEntity.ok().build();
    }

    @PostMapping(path = { "/contract/{id}/archive" })
    public ResponseEntity<Void> archiveContract(@PathVariable("id") int id, @RequestBody(required = false) ArchiveContractRequest request) throws ContractAlreadyArchivedException, SQLException, EntityArchiveLockedException, ArchiveStatusNotFoundException, ArchiveStatusValidationException {
        ContractService contractService = this.nextGenContractServiceFactory.getNextGenContractService(EntityTypes.US_GOV_CON);
        // The body is optional, so a request without one passes null for both the archive status
        // id and the note.
        Integer archiveStatusId = (request == null) ? null : request.getArchiveStatusId();
        String archiveNote = (request == null) ? null : request.getArchiveNote();
        contractService.archiveContract(id, archiveStatusId, archiveNote);
        // Returns 204 No Content on success; the already-archived, locked and status failures
        // surface as the declared checked exceptions.
        return ResponseEntity.noContent().build();
    }

    @PostMapping(path = { "/contract/{id}/unarchive" })
    public ResponseEntity<Void> unarchiveContract(@PathVariable("id") int id) throws ContractNotArchivedException, SQLException {
        ContractService contractService = this.nextGenContractServiceFactory.getNextGenContractService(EntityTypes.US_GOV_CON);
        // Returns 204 on success, and a contract that is not archived surfaces as
        // ContractNotArchivedException.
        contractService.unarchiveContract(id);
        return ResponseEntity.noContent().build();
    }

    @PutMapping(path = { "/contract/{id}/archive-reason" })
    public ResponseEntity<Void> editArchiveReason(@PathVariable("id") int id, @RequestBody EditContractArchiveReasonRequest request) throws ArchiveStatusNotFoundException, ArchiveStatusValidationException, ContractNotArchivedException {
        ContractService contractService = this.nextGenContractServiceFactory.getNextGenContractService(EntityTypes.US_GOV_CON);
        // The body is required by Spring's default here, so unlike archiveContract a request
        // without one is rejected before this method runs.
        contractService.editArchiveReason(id, request.getArchiveStatusId(), request.getArchiveNote());
        return ResponseEntity.noContent().build();
    }

    @GetMapping(path = { "/contract/export/csv" })
    public ResponseEntity<Void> exportContractsToCsv(HttpServletRequest request, HttpServletResponse response) throws IOException, CSVReportException {
        Integer workspaceId = this.contextManagerService.getContext().getWorkspaceId();
        ContractService contractService = this.nextGenContractServiceFactory.getNextGenContractService(EntityTypes.US_GOV_CON);
        // Passing null as contractId makes the same call fetchContracts makes when no id is given,
        // so the export covers the same records as that listing.
        List<ContractManagement> contracts = contractService.getContracts(workspaceId, null);
        // The exporter writes the CSV straight to the servlet response, which is why the returned
        // entity is empty.
        this.contractCsvExporterService.exportCsv(contracts, request, response);
        return ResponseEntity.ok().build();
    }

    @GetMapping(path = { "/contract/summary" })
    public ResponseEntity<ContractSummaryDTO> fetchContractSummary() {
        Integer workspaceId = this.contextManagerService.getContext().getWorkspaceId();
        ContractService contractService = this.nextGenContractServiceFactory.getNextGenContractService(EntityTypes.US_GOV_CON);
        // The summary DTO is returned as the service builds it, without going through the response
        // factory.
        return ResponseEntity.ok(contractService.summarizeContracts(workspaceId));
    }

    @GetMapping(path = { "/contract/archived" })
    public ResponseEntity<List<ContractResponse>> fetchArchivedContracts() {
        Integer workspaceId = this.contextManagerService.getContext().getWorkspaceId();
        ContractService contractService = this.nextGenContractServiceFactory.getNextGenContractService(EntityTypes.US_GOV_CON);
        List<ContractManagement> archivedContracts = contractService.getArchivedContracts(workspaceId);
        // Archived records are mapped by the same factory and entity type as the active list.
        List<ContractResponse> archivedResponse = this.contractResponseFactory.createResponses(EntityTypes.US_GOV_CON, archivedContracts);
        return ResponseEntity.ok().body(archivedResponse);
    }
}
