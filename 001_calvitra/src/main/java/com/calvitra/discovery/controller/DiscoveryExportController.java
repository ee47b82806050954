/*
 * Starts discovery export jobs rather than returning files: one CSV export, plus Excel shred
 * exports for a whole folder or for selected documents. Each handler validates its JSON body and
 * passes the body's fields with the servlet request to an export service. It answers 202 Accepted
 * with the JobStoreStatus the service returns. The two shred endpoints make identical calls except
 * for the boolean after ReportType.EXCEL_DISCOVERY, which is true for folder scope and false for
 * document scope.
 */
package com.calvitra.discovery.controller;

import com.calvitra.discovery.dto.ExcelShredRequest;
import com.calvitra.discovery.service.DiscoveryCSVService;
import com.calvitra.discovery.service.DiscoveryExcelService;
import com.calvitra.report.ReportType;
import com.calvitra.request.CSVExportRequest;
import com.calvitra.response.JobStoreStatus;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.validation.Valid;

import java.sql.SQLException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/discovery/export")
public class DiscoveryExportController {


	private final DiscoveryExcelService excelService;
	private final DiscoveryCSVService csvService;

	@Autowired
	public DiscoveryExportController(DiscoveryExcelService excelService, DiscoveryCSVService csvService){
		this.excelService = excelService;
		this.csvService = csvService;
	}

	@PostMapping("/csv")
	public ResponseEntity<Object> generateCSV(
			@Valid @RequestBody CSVExportRequest csvExportRequest,
			HttpServletRequest request) {
		// The service takes the discovery filter before the search term, the reverse of the order
		// used by DiscoveryService.getDBTerms.
		JobStoreStatus response = csvService.generate(
				csvExportRequest.getFolderId(),
				csvExportRequest.getDocs(),
				csvExportRequest.getTerms(),
				csvExportRequest.getDiscoveryFilter(),
				csvExportRequest.getSearchTerm(),
				request
		);
		// 202 with the job status signals that the export is tracked as a job and is not part of
		// this response.
		return ResponseEntity.accepted().body(response);
	}
	
	@PostMapping("/folder/shred")
	public ResponseEntity<Object> downloadFolderExcel(
			@Valid @RequestBody ExcelShredRequest excelShredRequest,
			HttpServletRequest request) throws SQLException {
		// The body must carry shred options: every option getter dereferences
		// getShredOptionsRequest(), so a null there ends in a NullPointerException. The literal
		// true selects folder scope.
		JobStoreStatus response = excelService.generateDiscoveryExcel(
				request,
				excelShredRequest.getFolderId(),
				excelShredRequest.getDocumentsWithTerms(),
				ReportType.EXCEL_DISCOVERY,
				true,
				excelShredRequest.getShredOptionsRequest().isExportSelectedData(),
				excelShredRequest.getShredOptionsRequest().isSplitBySentence(),
				excelShredRequest.getShredOptionsRequest().isShowGridlines(),
				excelShredRequest.getShredOptionsRequest().isDisplayRefsInContent(),
				excelShredRequest.getShredOptionsRequest().isWrapText(),
				excelShredRequest.getShredOptionsRequest().getPagesToIgnore(),
				excelShredRequest.getShredOptionsRequest().getTextToIgnore(),
				excelShredRequest.getShredOptionsRequest().isMacroEnabled(),
				excelShredRequest.getShredOptionsRequest().isRepeatRefs()
		);

		// Same 202 job-status reply as the CSV export.
		return ResponseEntity.accepted().body(response);
	}
	
	@PostMapping("/document/shred")
	public ResponseEntity<Object> downloadDocExcel(
			@Valid @RequestBody ExcelShredRequest excelShredRequest,
			HttpServletRequest request) throws SQLException {
		// Mirrors the folder shred call with the scope flag set to false; when the service
		// signature changes, both argument lists must be kept in step.
		JobStoreStatus response = excelService.generateDiscoveryExcel(
				request,
				excelShredRequest.getFolderId(),
				excelShredRequest.getDocumentsWithTerms(),
				ReportType.EXCEL_DISCOVERY,
				false,
				excelShredRequest.getShredOptionsRequest().isExportSelectedData(),
				excelShredRequest.getShredOptionsRequest().isSplitBySentence(),
				excelShredRequest.getShredOptionsRequest().isShowGridlines(),
				excelShredRequest.getShredOptionsRequest().isDisplayRefsInContent(),
				excelShredRequest.getShredOptionsRequest().isWrapText(),
				excelShredRequest.getShredOptionsRequest().getPagesToIgnore(),
				excelShredRequest.getShredOptionsRequest().getTextToIgnore(),
				excelShredRequest.getShredOptionsRequest().isMacroEnabled(),
				excelShredRequest.getShredOptionsRequest().isRepeatRefs()
		);

		return ResponseEntity.accepted().body(response);
	}
	
}
