/*
 * Configures a dictionary-style Excel report. It loads each requested document by ID from the
 * repository, builds the column layout, and picks the file name and title from the REPORT_TYPE
 * parameter, using dictionary search wording when that equals the EXCEL_CONTENT type. The column
 * choice depends on the export's shred options and, otherwise, on the first document's file type.
 */
package com.calvitra.report.excel.impl.dictionary;

import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.enums.ExcelReportParams;
import com.calvitra.report.ReportType;
import com.calvitra.report.excel.model.components.report_table.column.Column;
import com.calvitra.report.excel.model.components.report_table.column.ColumnUtils;
import com.calvitra.report.excel.style.ExcelStylesEnum;
import com.calvitra.utils.FileTypeUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SimpleShred extends DictionaryReport {

	@Override
	public List<VTDocument> getListOfFilesToAnalyze(DocumentRepository documentRepository) throws SQLException {
		List<VTDocument> setOfFiles = new ArrayList<>();
		for (String docId : reportContext.getDocIds()) {
			// Each ID is parsed as an integer, so a non-numeric ID throws NumberFormatException
			// and no list is returned.
			setOfFiles.add(documentRepository.getDocument(reportContext.getWorkspaceId(),Integer.parseInt(docId)));
		}
		return setOfFiles;

	}

	@Override
	public List<Column> getColumns() {
		List<Column> columns = new ArrayList<>();

		// Several matrices on one tab need dictionary and document columns to tell rows apart;
		// every other combination falls through to a layout chosen by file type.
		if (excelExportParameters.getShredOptions().isMultipleMatrices() && !excelExportParameters.getShredOptions().isMultipleTabs()) {
			columns.add(ColumnUtils.DICTIONARY);
			columns.add(ColumnUtils.DOCUMENT);
			columns.add(ColumnUtils.LOCATION);
			columns.add(ColumnUtils.PARA_NO);
		} else {
			// Only the first entry of documents is checked, so it must be non-empty, and its type
			// decides the layout for the whole sheet.
			if (FileTypeUtils.isPdfFile(documents.get(0).getName())) {
				columns.add(ColumnUtils.PAGE);
				columns.add(ColumnUtils.PARA_NO);
			} else if (FileTypeUtils.isExcelFile(documents.get(0).getName())) {
				columns.add(ColumnUtils.WORKSHEET);
				columns.add(ColumnUtils.ROW_NUMBER);   
			} else {
				columns.add(ColumnUtils.HEADING);
				columns.add(ColumnUtils.PARA_NO);
			}
		}

		columns.add(ColumnUtils.REF);

		// A positive maximum spreads content over that many columns, for example 3 gives three
		// content columns; zero or less keeps a single content column.
		if (excelExportParameters.getMaximumWordTableColumn() > 0) {
			columns.addAll(ColumnUtils.getMultipleContentColumns(excelExportParameters.getMaximumWordTableColumn(), ExcelStylesEnum.Font.CUSTOM_HIT_FONT_BOLD));
		} else {
			columns.add(ColumnUtils.SIMPLE_CONTENT.apply(ExcelStylesEnum.Font.CUSTOM_HIT_FONT_BOLD));
		}

		columns.add(ColumnUtils.CATEGORY);
		columns.add(ColumnUtils.TERM);
		columns.add(ColumnUtils.TERM_DESCRIPTION);
		columns.add(ColumnUtils.DENSITY);
		columns.add(ColumnUtils.COMMENT);

		return columns;
	}

	@Override
	public String getFilenameWithExtension(String resourceName) {
		StringBuilder filename = new StringBuilder();
		if( ReportType.EXCEL_CONTENT.getReportType().equals(reportContext.getParameter(ExcelReportParams.REPORT_TYPE.toString())) ){
			filename.append("Dictionary Search Content");
		}else {
			filename.append("Simple Shred");
		}

		// Worked example: a report type other than content, resource name Lease and macros off
		// give Simple Shred - Lease.xlsx; a null or empty name drops the separator.
		if (StringUtils.isNotEmpty(resourceName)) {
			filename.append(" - ").append(resourceName);
		}
		filename.append(getReportContext().isAddMacros() ? ".xlsm" : ".xlsx");
		return filename.toString();
	}

	@Override
	public String getReportTitle() {
		return ReportType.EXCEL_CONTENT.getReportType().equals(reportContext.getParameter(ExcelReportParams.REPORT_TYPE.toString())) ? "Dictionary Search Report" : "Simple Shred";
	}

	@Override
	public boolean hasExcludedTab(){
		return StringUtils.isNotEmpty( reportContext.getParameter(ExcelReportParams.PAGES_TO_IGNORE.toString()) ) || 
				StringUtils.isNotEmpty( reportContext.getParameter(ExcelReportParams.TEXT_TO_IGNORE.toString()) );  
	}
	
	@Override
	public int getEventType() {
		return 800;
	}
      

}
