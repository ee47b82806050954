package com.calvitra.report.excel.impl;

import com.calvitra.common.repository.UserRepository;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.enums.ExcelReportParams;
import com.calvitra.exception.DatabaseConnectionException;
import com.calvitra.report.ReportType;
import com.calvitra.report.excel.model.components.report_table.column.Column;
import com.calvitra.report.excel.model.components.report_table.column.ColumnUtils;
import com.calvitra.report.excel.model.dto.context.ReportContext;
import com.calvitra.terms.ParagraphInfo;
import com.calvitra.usermanagement.UserManagementException;
import com.calvitra.usermanagement.UserManager;
import com.calvitra.utils.ApplicationContextUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ExcelReport {
	/**
	 * The report context holding the request info.
	 */
	protected ReportContext reportContext;

	/**
	 * Starts with a default instance, so callers get a non-null value unless the setter passes
	 * null. Its shredOptions is still null at that point.
	 */
	protected ExcelExportParameters excelExportParameters = new ExcelExportParameters();

	protected ExcelReport() {
		super();
	}

	/**
	 * Get the list of investigation documents that the report will analyze.
	 * 
	 * @param documentRepository
	 * @throws DatabaseConnectionException
	 * @throws SQLException
	 * @throws NamingException
	 */
	public abstract List<VTDocument> getListOfFilesToAnalyze(DocumentRepository documentRepository)
			throws DatabaseConnectionException, SQLException, NamingException;

	public abstract List<ParagraphInfo> getReportParagraphInfos() throws UserManagementException, SQLException;

	/**
	 * Columns used by the report.
	 */
	public abstract List<Column> getColumns();

	/**
	 * This method is used to set the parameters from the saved document.
	 * 
	 * @throws Exception
	 */
	public abstract void initReport(VTDocument savedDoc) throws Exception;

	public abstract void initReport(List<VTDocument> pdfAndDocuments);

	/**
	 * generate report event type.
	 */
	public abstract int getEventType();

	/**
	 * Get the split method and stores the result in the user settings.
	 * 
	 * @return true if splits by paragraph, else false
	 * @throws UserManagementException
	 * @throws JSONException
	 * @throws SQLException
	 */
	protected boolean getAndUpdateSplitMethod() throws UserManagementException, JSONException, SQLException {
		// True only when SPLIT_BY is exactly "paragraph". A missing parameter or any other value
		// means false, and the literal-first equals cannot throw on null.
		boolean parseByParagraph = "paragraph".equals(reportContext.getParameter(ExcelReportParams.SPLIT_BY.toString()));

		UserManager userManager = ApplicationContextUtils.getApplicationContext().getBean(UserManager.class);
		UserRepository userRepository = ApplicationContextUtils.getApplicationContext().getBean(UserRepository.class);
		JSONObject userPrefs = userRepository.getUserPreferences(reportContext.getUserName());

		// Stores the raw request value. With org.json, a null value removes the key instead of
		// storing it.
		userPrefs.put("splitTextMethod", reportContext.getParameter(ExcelReportParams.SPLIT_BY.toString()));

		// update include macro for export to excel.
		userPrefs.put("includeMacros", reportContext.getParameter(ExcelReportParams.ENABLE_MACRO.toString()));

		// Writes back the whole preference object read above, so other keys are kept and only the
		// two set here change.
		userManager.updateUserPreferences(reportContext.getUserName(), userPrefs.toString());

		return parseByParagraph;
	}

	public ReportContext getReportContext() {
		return reportContext;
	}

	public void setReportContext(ReportContext reportContext) {
		this.reportContext = reportContext;
	}

	public String getReportType() {
		// These delegates need setReportContext to have been called first; otherwise they throw
		// NullPointerException.
		return reportContext.getReportType();
	}

	public ReportType getReportTypeEnum() {
		return reportContext.getReportTypeEnum();
	}

	public ExcelExportParameters getExcelExportParameters() {
		return excelExportParameters;
	}

	public void setExcelExportParameters(ExcelExportParameters excelExportParameters) {
		this.excelExportParameters = excelExportParameters;
	}

	public List<Column> getSettingColumns() {
		// Builds a new list on every call, so callers may change it without affecting later calls.
		List<Column> columns = new ArrayList<Column>();
		columns.add(ColumnUtils.SETTING);
		columns.add(ColumnUtils.SETTING_VALUE);
		return columns;
	}
}
