package com.calvitra.report.excel.model.dto;

import com.calvitra.report.excel.impl.ExcelReport;
import com.calvitra.report.excel.service.spreadsheet.ExcelWorkbookService;

import lombok.Getter;
import lombok.Setter;

/**
 * This class represents a running instance of an excel report export. It bundles the {@link ExcelReport} being exported
 * and the {@link ExcelWorkbookService} created for it
 *
 */
@Getter
@Setter
public class ExcelExportInstance {

	private ExcelWorkbookService excelWorkbookService;
	private ExcelReport excelReport;

	/**
	 * Each export creates its own ExcelWorkbookService rather than receiving one. The setter can
	 * still replace it later.
	 */
	public ExcelExportInstance(ExcelReport excelReport) {
		this.excelReport = excelReport;
		this.excelWorkbookService = new ExcelWorkbookService();
	}
}
