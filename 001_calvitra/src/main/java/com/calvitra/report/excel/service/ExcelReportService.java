/*
 * Base for Excel report services. generateReport looks up the document-set folder from DOCSET_ID
 * and stores it in the report context along with the report type. The subclass then fills an
 * ExcelExportInstance through createReport, the workbook is written to a temporary .xlsx file
 * under the reports path, and the subclass's link for that file is returned. Subclasses supply
 * only the two abstract steps. The folder must be set before createReport, because the Discovery
 * service reads it from the document context.
 */
package com.calvitra.report.excel.service;

import com.calvitra.common.ContextManager;
import com.calvitra.common.VTStreamingWorkbook;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.enums.ExcelReportParams;
import com.calvitra.folder.FolderRepository;
import com.calvitra.macros.service.MacroService;
import com.calvitra.report.excel.impl.ExcelReport;
import com.calvitra.report.excel.model.dto.ExcelExportInstance;
import com.calvitra.report.excel.model.dto.context.DocumentContext;
import com.calvitra.report.excel.model.dto.context.ReportContext;
import com.calvitra.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.SQLException;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;

@Slf4j
public abstract class ExcelReportService {

	protected DocumentRepository documentRepository;
	protected FolderRepository folderRepository;
	protected MacroService macroService;

	@Autowired
	protected ExcelReportService(FolderRepository folderRepository, DocumentRepository documentRepository, MacroService macroService) {
		this.folderRepository = folderRepository;
		this.documentRepository = documentRepository;
		this.macroService=macroService;
	}
	
	public String generateReport(ExcelReport excelReport) throws Exception {
		
		ReportContext reportContext =excelReport.getReportContext();
		
		DocumentContext documentContext= new DocumentContext();
		
		// DOCSET_ID must hold an integer; a missing or non-numeric value makes parseInt throw
		// before any report work starts.
		documentContext.setFolder(folderRepository.getFolder(reportContext.getWorkspaceId(),Integer.parseInt(reportContext.getParameter(ExcelReportParams.DOCSET_ID.toString()))));
		
		reportContext.setDocumentContext(documentContext);
		
		reportContext.setReportType(excelReport.getReportType());

		// The export instance wraps the report and carries the workbook service shared by
		// createReport and writeWorkbook.
		ExcelExportInstance excelExportInstance = new ExcelExportInstance(excelReport);
		
		createReport(excelExportInstance);
		
		File reportFile=writeWorkbook(excelExportInstance);

		return getReportURLName(excelReport, reportFile);

	}
	
	protected abstract String getReportURLName(ExcelReport excelReport, File reportFile) throws UnsupportedEncodingException;
	
	protected abstract void createReport(ExcelExportInstance excelExportInstance) throws Exception;
	
	public File writeWorkbook(ExcelExportInstance excelExportInstance) throws IOException, SQLException {
		VTStreamingWorkbook workbook=excelExportInstance.getExcelWorkbookService().getSpreadSheet().getWorkbook();
		if(Files.notExists(Paths.get(excelExportInstance.getExcelReport().getReportContext().getReportsPath()))) {
			// An already existing directory is accepted, so concurrent reports do not fail here.
			Files.createDirectories(Paths.get(excelExportInstance.getExcelReport().getReportContext().getReportsPath()));
		}
		// createTempFile picks a unique "Excel…xlsx" name in the reports directory, so runs do not
		// overwrite each other. This name becomes the link's filename parameter.
		File reportFile = File.createTempFile("Excel", ".xlsx", new File(excelExportInstance.getExcelReport().getReportContext().getReportsPath()));
		try (OutputStream os = new FileOutputStream(reportFile)) {
			workbook.write(os);
		} finally {
			// This step runs in finally, so the workbook is closed even when writing fails.
			workbook.close(workbook);
		}
		if (excelExportInstance.getExcelReport().getReportContext().isAddMacros()) {
			// The macro file is chosen by the workspace id of the current thread's context, not by
			// the report context's workspace id.
			File macros = macroService.getMacro(ContextManager.getContext().getWorkspaceId());
			try {
				macroService.moveMacros(macros, reportFile);
			} finally {
				// The macro file's parent directory is removed once the macros are moved into the
				// report, or the move has failed.
				FileUtils.deleteDirectory(macros.toPath().getParent());
			}
		}
		return reportFile;
	}
}
