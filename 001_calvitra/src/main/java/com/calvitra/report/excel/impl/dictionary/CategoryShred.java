/*
 * Defines the category-shred spreadsheet report on top of DictionaryReport. It names the output
 * file, says whether an excluded tab is needed, loads each requested document and lays out the
 * columns. getColumns reads the documents and bpCategories fields that the base class's initReport
 * fills, so it has to run after initReport.
 */
package com.calvitra.report.excel.impl.dictionary;

import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.enums.ExcelReportParams;
import com.calvitra.report.excel.model.components.report_table.column.Column;
import com.calvitra.report.excel.model.components.report_table.column.ColumnUtils;
import com.calvitra.report.excel.style.ExcelStylesEnum;
import com.calvitra.utils.FileTypeUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CategoryShred extends DictionaryReport {

	@Override
	public String getFilenameWithExtension(String resourceName) {
		StringBuilder filename = new StringBuilder();
		filename.append("Category Shred");
		if (StringUtils.isNotEmpty(resourceName)) {
			filename.append(" - ").append(resourceName);
		}
		// The extension follows the macro flag: resource "Q1" with macros gives "Category Shred -
		// Q1.xlsm", and an empty resource without macros gives "Category Shred.xlsx".
		filename.append(getReportContext().isAddMacros() ? ".xlsm" : ".xlsx");
		return filename.toString();
	}

	@Override
	public String getReportTitle() {
		return "Category Shred";
	}

	@Override
	public boolean hasExcludedTab() {
		// The tab is needed when either ignore parameter is non-empty, whether it lists pages or
		// text.
		return StringUtils.isNotEmpty(reportContext.getParameter(ExcelReportParams.PAGES_TO_IGNORE.toString()))  ||
				StringUtils.isNotEmpty(reportContext.getParameter(ExcelReportParams.TEXT_TO_IGNORE.toString()));
	}
	
    @Override
    public List<VTDocument> getListOfFilesToAnalyze(DocumentRepository documentRepository) throws SQLException {
    	List<VTDocument> setOfFiles = new ArrayList<>();
    	// Documents keep the order of getDocIds. A non-numeric id makes Integer.parseInt throw
    	// NumberFormatException, and no documents are returned.
    	for(String docId : reportContext.getDocIds()) {
    		setOfFiles.add(documentRepository.getDocument(reportContext.getWorkspaceId(), Integer.parseInt(docId)));
    	}
		return setOfFiles;
	}

	@Override
	public List<Column> getColumns() {
		List<Column> columns = new ArrayList<>();

        // In a combined matrix on one tab, rows from several documents and dictionaries share a
        // sheet, so they need identifying columns instead of location columns for one file type.
        if(excelExportParameters.getShredOptions().isMultipleMatrices() && !excelExportParameters.getShredOptions().isMultipleTabs()) {
            columns.add(ColumnUtils.DICTIONARY);
            columns.add(ColumnUtils.DOCUMENT);
            columns.add(ColumnUtils.LOCATION);
            columns.add(ColumnUtils.PARA_NO);
        } else {
            // Only the first document's name picks the location columns, so the layout assumes
            // every document has that file type.
            if(FileTypeUtils.isPdfFile(documents.get(0).getName())) {
                columns.add(ColumnUtils.PAGE);
                columns.add(ColumnUtils.PARA_NO);
            } else if(FileTypeUtils.isExcelFile(documents.get(0).getName())) {
                columns.add(ColumnUtils.WORKSHEET);
                columns.add(ColumnUtils.ROW_NUMBER);
            } else {
                columns.add(ColumnUtils.HEADING);
                columns.add(ColumnUtils.PARA_NO);
            }
        }

        columns.add(ColumnUtils.REF);

        // A positive maximum splits the content over that many columns, for example 3 gives three
        // content columns. Zero or less keeps a single content column.
        if(excelExportParameters.getMaximumWordTableColumn() > 0) {
			columns.addAll(ColumnUtils.getMultipleContentColumns(excelExportParameters.getMaximumWordTableColumn(), ExcelStylesEnum.Font.CUSTOM_HIT_FONT_BOLD));
        } else {
            columns.add(ColumnUtils.SIMPLE_CONTENT.apply(ExcelStylesEnum.Font.CUSTOM_HIT_FONT_BOLD));
        }
		
		columns.add(ColumnUtils.CATEGORY);
		columns.add(ColumnUtils.TERM);
		columns.add(ColumnUtils.TERM_DESCRIPTION);

		// One responsibility column is added per category, in sorted order because the base class
		// builds bpCategories as a TreeSet. An empty set adds no columns here.
		for (String category : bpCategories) {
			columns.add(ColumnUtils.RESPONSIBILITY_CATEGORY.apply(category));
		}

		columns.add(ColumnUtils.DENSITY);

		return columns;
	}

	@Override
	public int getEventType() {
		return 819;
	}

}
