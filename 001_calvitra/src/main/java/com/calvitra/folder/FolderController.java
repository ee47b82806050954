/*
 * Maps HTTP requests under /folders onto the folder, document, activity, folder-tree, download and
 * readability services, and wraps each service result in a ResponseEntity. Most handlers hand
 * their arguments straight to one service call; most handlers that change folders or documents
 * also carry AdvisoryLock. A few handlers combine steps: moveFolder re-reads the folder after
 * moving it, and moveDocumentBeforeDocument runs a cross-folder move and a reposition in one
 * transaction. Tree endpoints return JSON text built by JsonParserUtil, while the document stream
 * and CSV endpoints write straight to the servlet response.
 */
package com.calvitra.folder;

import com.calvitra.activity.dto.ActivityReportColumn;
import com.calvitra.activity.dto.ActivityResponse;
import com.calvitra.activity.service.ActivityService;
import com.calvitra.aspect.AdvisoryLock;
import com.calvitra.common.enums.SortDirection;
import com.calvitra.common.exception.FolderException;
import com.calvitra.document.service.DocumentService;
import com.calvitra.dto.DocumentInfo;
import com.calvitra.dto.FolderInfo;
import com.calvitra.exception.CSVReportException;
import com.calvitra.folder.download.model.StreamFileResponse;
import com.calvitra.folder.download.service.FolderDownloadService;
import com.calvitra.folder.tree.FolderTreeService;
import com.calvitra.folder.tree.dto.folder.FolderNode;
import com.calvitra.readability.service.ReadabilityService;
import com.calvitra.report.TermListManager;
import com.calvitra.request.MoveDocumentRequest;
import com.calvitra.response.FolderResponse;
import com.calvitra.response.MoveDocumentResponse;
import com.calvitra.service.FolderService;
import com.calvitra.utils.CommonUtils;
import com.calvitra.utils.JsonParserUtil;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.validation.Valid;
import jakarta.validation.constraints.NotEmpty;

import java.io.IOException;
import java.sql.SQLException;
import java.time.ZoneId;
import java.util.List;
import java.util.Map;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.xml.sax.SAXException;

/**
 * Folder management end points. 
 *
 */
@RequiredArgsConstructor
@Controller
@Slf4j
@RequestMapping("/folders")
public class FolderController {

	/**
	 * Lombok's RequiredArgsConstructor builds the constructor that injects these final
	 * collaborators, so adding a final field adds a constructor parameter.
	 */
	private final FolderService folderService;
	private final FolderDownloadService folderDownloadService;
	private final FolderTreeService folderTreeService;
	private final JsonParserUtil jsonParserUtil;
	private final ActivityService activityService;
	private final DocumentService documentService;
	private final ReadabilityService readabilityService;

	@AdvisoryLock
	@PostMapping("/create")
	public ResponseEntity<FolderResponse> create(@Valid @NotEmpty @RequestParam("folderName") String folderName,
																							 @Valid @RequestParam(name = "parentFolderId", required = false) Integer parentFolderId)
		throws FolderException, SQLException {

		// parentFolderId is optional, so createFolder receives null when the request omits it.
		return ResponseEntity
				.ok(folderService.createFolder(folderName, parentFolderId));
	}

	@AdvisoryLock
	@PostMapping("/moveDocumentPosition")
	public ResponseEntity<List<MoveDocumentResponse>> moveDocumentPosition(@RequestBody MoveDocumentRequest moveDocumentRequest)
			throws SQLException {
		// The request body's fields are passed positionally as folder, source document,
		// destination document and the before flag; moveDocumentBeforeDocument calls the same
		// service method with the flag fixed to true.
		return ResponseEntity
				.ok(folderService.moveDocumentPosition(moveDocumentRequest.getFolderId(), moveDocumentRequest.getSrcDocId(), moveDocumentRequest.getDestDocId(), moveDocumentRequest.isMoveBefore()));
	}

	@AdvisoryLock
	@PostMapping("/downloadFolder")
	@ResponseBody
	public ResponseEntity<String> downloadFolder(@RequestParam int folderId) throws Exception {
		// folderId binds to a primitive int, so a missing or non-numeric parameter fails during
		// binding, before the service is called.
		return ResponseEntity.ok(folderDownloadService.downloadFolder(folderId));
	}

	/*
	 * Streams the named folder through FolderDownloadService.
	 * */
	@GetMapping("/downloadFolder")
	public ResponseEntity<String> downloadFolder(@RequestParam String folderName, HttpServletRequest request, HttpServletResponse response) throws IOException {
		String responseMessage = "Successfully downloaded folder";
		if (StringUtils.isEmpty(folderName)) {
			return ResponseEntity.status(HttpStatus.BAD_REQUEST).build();
		}
		// The service writes the folder content itself through the servlet response and reports
		// the outcome in its returned object.
		StreamFileResponse streamFileResponse = folderDownloadService.streamFile(folderName, request, response);
		// A null result takes the else branch, exactly like a successful one, and gets an empty
		// 200.
		if (streamFileResponse != null && !streamFileResponse.isOk()) {
			if (streamFileResponse.getError().equals(StreamFileResponse.Error.FOLDER_NAME_INVALID)) {
				// Only FOLDER_NAME_INVALID becomes 400; any other reported error falls through to
				// the final return.
				return ResponseEntity.status(HttpStatus.BAD_REQUEST).build();
			}
		} else {
			return ResponseEntity.ok().build();
		}
		// Reached only when streaming reported an error other than FOLDER_NAME_INVALID, and it
		// answers 200 with the success message.
		return ResponseEntity.status(HttpStatus.OK).body(responseMessage);
	}

	@GetMapping(value = "/list", produces = MediaType.TEXT_HTML_VALUE)
	public ResponseEntity<String> getFolderListTree(@RequestParam Map<String, String> requestParams) throws Exception {
		List<FolderNode> folderTree;
		// The whole parameter value becomes one array element: disableFolderIds=3,7 is passed as
		// ["3,7"], and this method does no splitting.
		if (requestParams.containsKey("disableFolderIds")) {
			folderTree = folderTreeService.getFolderListTree(new String[]{requestParams.get("disableFolderIds")});
		} else {
			folderTree = folderTreeService.getFolderListTree();
		}
		// The body is JSON text, even though the mapping declares text/html.
		return ResponseEntity.ok(jsonParserUtil.toJson(folderTree));
	}

	@GetMapping("/folderActivity")
	public ResponseEntity<List<ActivityResponse>> getFolderActivity(@RequestParam Integer folderId)
			throws DatatypeConfigurationException, SQLException, XPathExpressionException, IOException, ParserConfigurationException, SAXException {
		// Fixed ordering of newest events first by timestamp, with an empty filter; the CSV
		// endpoint below lets the caller choose these.
		return ResponseEntity.ok(activityService.getFolderActivity(folderId, SortDirection.DESC, ActivityReportColumn.EVENT_TIMESTAMP, StringUtils.EMPTY));
	}

	@GetMapping("/folderActivity/csv")
	public ResponseEntity<String> downloadFolderActivity(@RequestParam Integer folderId, @RequestParam String filter,
																											 @RequestParam String column, @RequestParam String order,
																											 @RequestParam String timezone,
																											 HttpServletRequest request, HttpServletResponse response)
			throws DatatypeConfigurationException, SQLException, XPathExpressionException, IOException, CSVReportException, ParserConfigurationException, SAXException {
		// Enum valueOf is case-sensitive, so order=desc throws IllegalArgumentException while
		// order=DESC matches SortDirection.DESC.
		SortDirection sortDirection = SortDirection.valueOf(order);
		ActivityReportColumn activityReportColumn = ActivityReportColumn.from(column);

		// ZoneId.of throws DateTimeException for an unknown id; a region id such as Europe/Paris
		// or an offset such as +02:00 is accepted.
		ZoneId zoneId = ZoneId.of(timezone);

		List<ActivityResponse> activityResponseList = activityService.getFolderActivity(folderId, sortDirection,
				activityReportColumn, filter);
		// The CSV report goes out through the servlet response, and the empty ResponseEntity
		// returned afterwards adds no body.
		activityService.downloadCsvReport(activityResponseList, zoneId, request, response);
		return ResponseEntity.ok().build();
	}

	@AdvisoryLock
	@GetMapping(value = "/navigation", produces = MediaType.TEXT_HTML_VALUE)
	public ResponseEntity<String> getFolderNavigationTree() throws SQLException {
		List<FolderNode> folderWithSharedFolders = folderTreeService.getFolderNavigationTree();
		// Serialized to a JSON string in the same way as the list tree.
		return ResponseEntity.ok(jsonParserUtil.toJson(folderWithSharedFolders));
	}

	@GetMapping("/{folderId}")
	public ResponseEntity<FolderInfo> folderInfo(@PathVariable("folderId")Integer folderId) throws Exception {
		// The FolderInfo returned by the service is sent as the body unchanged.
		return ResponseEntity.ok(folderService.getFolderInfo(folderId));
	}

	@GetMapping("/{folderId}/{documentId}")
	public ResponseEntity<DocumentInfo> documentInfo(@PathVariable("folderId")Integer folderId,
													 @PathVariable("documentId")Integer documentId) throws Exception {
		// The folder id is passed along with the document id, so the lookup is scoped to that
		// folder.
		return ResponseEntity.ok(documentService.getDocumentInfo(folderId, documentId));
	}

	@GetMapping("/{folderId}/{documentId}/stream")
	public void streamDocument(@PathVariable("folderId")Integer folderId,
			@PathVariable("documentId")Integer documentId, HttpServletRequest request, HttpServletResponse response) {
		try {
			// A new TermListManager is built from each request, and it writes the document into
			// the response itself.
			TermListManager listManager = new TermListManager(request);
			listManager.streamDocument(documentId, folderId, request, response);
		} catch (Throwable t) {
			// A client disconnect, detected by an exception class name containing
			// ClientAbortException, is not logged; every other Throwable logs its stack trace.
			if (!t.getClass().getName().contains("ClientAbortException"))
				log.error(CommonUtils.getStackTrace(t));
			// 204 is set in both cases, but under the servlet API setStatus has no effect once the
			// response has been committed by earlier streaming.
			response.setStatus(HttpServletResponse.SC_NO_CONTENT);
		}
	}

	@AdvisoryLock
	@PostMapping("/{folderId}/reanalyse")
	public ResponseEntity<Void> reanalyse(@PathVariable("folderId")Integer folderId) throws SQLException {
		// Returns 200 as soon as the service call returns; the response carries no result from the
		// service.
		documentService.reanalyseFolder(folderId);
		return ResponseEntity.ok().build();
	}

	@GetMapping("/reanalysing")
	public ResponseEntity<List<Object[]>> reanalysing() {
		// The service's Object[] rows are returned as they are, without mapping them to a DTO.
		return ResponseEntity.ok(documentService.reanalysing());
	}

	@AdvisoryLock
	@PostMapping("/{folderId}/move/{destFolderId}")
	public ResponseEntity<FolderInfo> moveFolder(@PathVariable("folderId") Integer folderId,
												 @PathVariable("destFolderId") Integer parentFolderId) throws Exception {
		// The path variable destFolderId binds to parentFolderId, and the folder becomes a child
		// of that folder.
		folderService.moveFolder(folderId, parentFolderId);
		// The folder is read again after the move, so the response reflects its new parent.
		return ResponseEntity.ok(folderService.getFolderInfo(folderId));
	}

	@AdvisoryLock
	@PostMapping("/{folderId}/rename")
	public ResponseEntity<Void> rename(@PathVariable("folderId") Integer folderId,
									   @RequestParam("folderName") String folderName) throws FolderException, SQLException {
		folderService.renameFolder(folderId, folderName);
		return ResponseEntity.ok().build();
	}

	@AdvisoryLock
	@DeleteMapping(path = "/{folderId}")
	public ResponseEntity<Void> deleteFolder(@PathVariable("folderId") Integer folderId)
		throws SQLException {
		folderService.deleteFolder(folderId);
		return ResponseEntity.ok().build();
	}

	@AdvisoryLock
	@DeleteMapping("/{folderId}/{documentId}")
	public ResponseEntity<Void> removeDocument(@PathVariable("folderId")Integer folderId,
							   @PathVariable("documentId")Integer documentId) throws SQLException {
		// A single id is wrapped in a one-element list to reuse the batch removal; a false result
		// becomes 404.
		boolean status = documentService.removeFromFolder(folderId, List.of(documentId));
		return status?ResponseEntity.ok().build():ResponseEntity.notFound().build();
	}

	@AdvisoryLock
	@PostMapping("/{folderId}/removeDocuments")
	public ResponseEntity<Void> removeDocuments(@PathVariable("folderId") Integer folderId, @RequestBody List<Integer> documentIds) throws SQLException {
		// Unlike the single-document delete, a false result here is only logged, and the caller
		// still gets 200.
		boolean status = documentService.removeFromFolder(folderId, documentIds);
		if (!status)
			log.warn("Could not remove some documents from folder " + folderId);
		return ResponseEntity.ok().build();
	}

	@AdvisoryLock
	@PutMapping("/{folderId}/move/{documentId}/to/{destFolderId}")
	public ResponseEntity<Void> moveDocument(@PathVariable("folderId") Integer folderId, @PathVariable("destFolderId") Integer destFolderId,
											 @PathVariable("documentId") Integer documentId) throws SQLException {
		// A single document goes through the batch move as a one-element list.
		documentService.moveMultipleDocuments(folderId, destFolderId, List.of(documentId));
		return ResponseEntity.ok().build();
	}

	/*
	 * The backend table is reordered to have the moved document first and follow the first document
	 * */
	@AdvisoryLock
	@PutMapping("/{folderId}/before/{documentId}/move/{existingDocumentId}/from/{existingFolderId}")
	@Transactional(rollbackFor = SQLException.class)
	public ResponseEntity<Void> moveDocumentBeforeDocument(@PathVariable("folderId") Integer folderId,
														   @PathVariable("documentId") Integer documentId,
														   @PathVariable("existingDocumentId") Integer existingDocumentId,
														   @PathVariable("existingFolderId") Integer existingFolderId) throws SQLException {

		//Reorder in backend. This will have the moved document first and follow the document it's moved before
		if (!existingFolderId.equals(folderId)) { //Move across folders
			// The move across folders must run first so that existingDocumentId is already in
			// folderId when it is repositioned. For example, moving document 12 from folder 5
			// before document 30 in folder 8 runs moveMultipleDocuments(5, 8, [12]) and then
			// moveDocumentPosition(8, 12, 30, true).
			documentService.moveMultipleDocuments(existingFolderId, folderId, List.of(existingDocumentId));
		}
		// The moved document is the source and the path's documentId is the anchor. rollbackFor
		// adds SQLException to Spring's default rollback on unchecked exceptions, so either step
		// failing undoes both.
		folderService.moveDocumentPosition(folderId, existingDocumentId, documentId, true);

		return ResponseEntity.ok().build();
	}

	@AdvisoryLock
	@PutMapping("/{folderId}/to/{destFolderId}")
	public ResponseEntity<Void> moveDocuments(@PathVariable("folderId") Integer folderId, @PathVariable("destFolderId") Integer destFolderId,
											  @RequestBody List<Integer> documentIds) throws SQLException {
		// The whole request list is moved in one service call from folderId to destFolderId.
		documentService.moveMultipleDocuments(folderId, destFolderId, documentIds);
		return ResponseEntity.ok().build();
	}

	@AdvisoryLock
	@PostMapping("/{folderId}/recheck-readability")
	public ResponseEntity<Void> recheckReadability(@PathVariable("folderId") Integer folderId) throws SQLException {
		// Returns 200 once the service call returns, with no result in the body.
		readabilityService.recheckReadability(folderId);
		return ResponseEntity.ok().build();
	}
}
