/*
 * Serves read-only discovery endpoints under /discovery, each a thin pass-through. A handler
 * unpacks its query parameters or JSON body and delegates to TermInstanceService, DocumentService
 * or DiscoveryService. It then wraps the result in a 200 response. Every term instance lookup asks
 * for the NounChunk term type. Checked service exceptions propagate out of the handlers, so
 * Spring's exception handling decides their HTTP status. The controller holds no state beyond the
 * three injected services, so the endpoints can be called in any order.
 */
package com.calvitra.discovery.controller;

import com.calvitra.discovery.service.DiscoveryService;
import com.calvitra.docset.TermInstanceGenerationException;
import com.calvitra.document.service.DocumentService;
import com.calvitra.exception.DatabaseConnectionException;
import com.calvitra.exception.JsonBuilderException;
import com.calvitra.request.GroupRequest;
import com.calvitra.request.TermInstanceRequest;
import com.calvitra.response.GroupResponse;
import com.calvitra.response.TermInstanceByContentResponse;
import com.calvitra.response.TermInstancesResponse;
import com.calvitra.service.TermInstanceService;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.validation.Valid;

import java.sql.SQLException;
import java.util.List;

import javax.naming.NamingException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/discovery")
public class DiscoveryController {
	
	/**
	 * Term type passed as the first argument of every term instance lookup in this controller.
	 */
	public static final String NOUN_CHUNK = "NounChunk";
	
	private final TermInstanceService termInstanceService;
	private final DiscoveryService discoveryService;
	private final DocumentService documentService;
	
	@Autowired
	public DiscoveryController(TermInstanceService termInstanceService, DiscoveryService discoveryService,
				DocumentService documentService) {
		this.termInstanceService = termInstanceService;
		this.discoveryService = discoveryService;
		this.documentService = documentService;
	}

	/**
	 * Takes the doc set ID and document list from the request body rather than query parameters.
	 */
	@PostMapping("/termInstances")
	public ResponseEntity<List<TermInstancesResponse>> getTermInstances(@RequestBody TermInstanceRequest termInstanceRequest)
			throws TermInstanceGenerationException, SQLException {
		List<TermInstancesResponse> docSetList = termInstanceService.getDocSetTermInstances(
				NOUN_CHUNK, termInstanceRequest.getDocSetId(), termInstanceRequest.getDocList());

		return ResponseEntity.ok(docSetList);
	}

	@GetMapping("/byContent/termInstances")
	public ResponseEntity<List<TermInstanceByContentResponse>> getByContentTermInstances(
			@RequestParam(name = "folderId") int folderId,
			@RequestParam(name = "docId") int docId) throws TermInstanceGenerationException {
		// Uses the same service method as termInstancesWithLimit but always passes a limit of 0;
		// the service decides what a limit of 0 means.
		List<TermInstanceByContentResponse> docSetList = termInstanceService.getDocByContentTermInstances(
				NOUN_CHUNK, folderId, docId, 0);

		return ResponseEntity.ok(docSetList);
	}

	@GetMapping("/byContent/termInstancesWithLimit")
	public ResponseEntity<List<TermInstanceByContentResponse>> getByContentTermInstancesWithLimit(
			@RequestParam(name = "folderId") int folderId,
			@RequestParam(name = "docId") int docId,
			@RequestParam(name = "limit") int limit) throws TermInstanceGenerationException {
		// limit has no default, so a request without it is rejected by Spring with 400 before this
		// line runs.
		List<TermInstanceByContentResponse> docSetList = termInstanceService.getDocByContentTermInstances(
				NOUN_CHUNK, folderId, docId, limit);

		return ResponseEntity.ok(docSetList);
	}
	
	@GetMapping("/byContent/termInstancesByParagraphIndexRange")
	public ResponseEntity<List<TermInstanceByContentResponse>> getByContentTermInstancesWithParagraphRange(
			@RequestParam(name = "folderId") int folderId,
			@RequestParam(name = "docId") int docId,
			@RequestParam(name = "fromParaIndex") int fromParaIndex,
			@RequestParam(name = "toParaIndex") int toParaIndex) throws TermInstanceGenerationException, SQLException {
		// Calls the overload that takes a paragraph index range instead of a limit; both indexes
		// are forwarded as sent, so their order and bounds are left to the service.
		List<TermInstanceByContentResponse> docSetList = termInstanceService.getDocByContentTermInstances(
				NOUN_CHUNK, folderId, docId, fromParaIndex, toParaIndex);

		return ResponseEntity.ok(docSetList);
	}
	
	@GetMapping("/paragraphCount")
	public ResponseEntity<Integer> getParagraphCount(
			@RequestParam(name = "docId") int docId) throws SQLException {
		// Only the document ID is needed; no folder or doc set is checked here.
		return ResponseEntity.ok(documentService.getDocParagraphCount(docId));
	}
	
	@GetMapping("/groups")
	public ResponseEntity<List<GroupResponse>> getGroups(
			@RequestParam int docSetId,
			@RequestParam(defaultValue = "-1") int documentId,
			HttpServletRequest request) throws DatabaseConnectionException, SQLException, NamingException, JsonBuilderException {

		// documentId falls back to -1 when the parameter is omitted, and the service receives that
		// value and the raw servlet request unchanged.
		List<GroupResponse> groupResponseList = discoveryService.getDBGroups(docSetId, documentId, request);
		return ResponseEntity.ok(groupResponseList);
	}
	
	@PostMapping("/terms")
	public ResponseEntity<List<GroupResponse>> getTerms(
			@Valid @RequestBody GroupRequest groupRequest,
			HttpServletRequest request) throws DatabaseConnectionException, SQLException, NamingException, JsonBuilderException {
		// @Valid runs bean validation on the body before this handler runs, and Spring answers
		// failures with 400. The fields are then passed in the service's parameter order.
		List<GroupResponse> groupResponseList = discoveryService.getDBTerms(
				groupRequest.getDocSetId(),
				groupRequest.getDocumentIds(),
				groupRequest.getGroupNames(),
				groupRequest.getSearchTerm(),
				groupRequest.getDiscoveryFilter(),
				request);
		return ResponseEntity.ok(groupResponseList);
	}

	@PostMapping("/uniqueItemCount")
	public ResponseEntity<Integer> getUniqueItemCount(@Valid @RequestBody GroupRequest groupRequest) throws SQLException {
		// Reads the same GroupRequest body as /terms but ignores its group names and the servlet
		// request, returning only a count.
		return ResponseEntity.ok(discoveryService.getUniqueItemsCount(
				groupRequest.getDocSetId(),
				groupRequest.getDocumentIds(),
				groupRequest.getSearchTerm(),
				groupRequest.getDiscoveryFilter()));
	}
	
	
}
