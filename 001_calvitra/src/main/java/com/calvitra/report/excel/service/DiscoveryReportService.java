/*
 * Builds a Discovery spreadsheet report. For each document the report selects, it maps the
 * document's paragraph information into table elements, split into a DEFAULT and an EXCLUDED
 * group, and renders the DEFAULT group on a per-document sheet under a title header. When the
 * report has an excluded tab, the EXCLUDED group goes to a linked second sheet with its own header
 * and a tab name that carries the element count. The base class drives a run: it calls
 * createReport, writes the workbook, then calls getReportURLName for the download link.
 * modifySheet acts on the workbook service's current sheet, so each table is displayed right after
 * its sheet is created or switched to.
 */
package com.calvitra.report.excel.service;

import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.enums.ExcelReportParams;
import com.calvitra.folder.FolderRepository;
import com.calvitra.macros.service.MacroService;
import com.calvitra.report.excel.impl.ExcelReport;
import com.calvitra.report.excel.impl.discovery.Discovery;
import com.calvitra.report.excel.model.components.report_table.ReportTable;
import com.calvitra.report.excel.model.components.report_table.ReportTableFormatterUtils;
import com.calvitra.report.excel.model.components.report_table.elements.BaseElement;
import com.calvitra.report.excel.model.components.report_table.elements.BaseElementContext;
import com.calvitra.report.excel.model.components.report_table.elements.ElementGroup;
import com.calvitra.report.excel.model.components.report_table.mapper.ParagraphInfoMapper;
import com.calvitra.report.excel.model.content.cell.impl.ComplexString;
import com.calvitra.report.excel.model.content.cell.impl.SimpleString;
import com.calvitra.report.excel.model.content.cell.impl.SimpleStyle;
import com.calvitra.report.excel.model.dto.ExcelExportInstance;
import com.calvitra.report.excel.model.dto.context.ExcludedInfo;
import com.calvitra.report.excel.model.spreadsheet.sheet.ExcelSheetParameters;
import com.calvitra.report.excel.model.spreadsheet.sheet.SheetProperties;
import com.calvitra.report.excel.style.ExcelStylesEnum;
import com.calvitra.terms.ParagraphInfo;
import com.calvitra.utils.FileTypeUtils;

import jakarta.validation.constraints.NotNull;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.util.UriComponentsBuilder;

@Service("discoveryReportService")
public class DiscoveryReportService extends ExcelReportService {

	@Autowired
	public DiscoveryReportService(FolderRepository folderRepository,DocumentRepository documentRepository,MacroService macroService){
		super(folderRepository, documentRepository, macroService);
	}

	@Override
	protected String getReportURLName(ExcelReport excelReport,File reportFile){

		// The cast assumes the report passed in is a Discovery; any other ExcelReport fails here
		// with a ClassCastException.
		Discovery discoveryReport =(Discovery) excelReport;
		final boolean isDocSet=discoveryReport.getReportContext().isDocSet();
		final String reportFileName=discoveryReport.getFilename();

		// Each name is URL-encoded once, when the link is built. docSet carries the folder
		// name for document-set reports, and docRef carries the document name otherwise.
		UriComponentsBuilder uriBuilder=UriComponentsBuilder.newInstance()
				.path("/report")
				.queryParam("filename",reportFile.getName())
				.queryParam("downloadFilename",reportFileName)
				.queryParam("reportType","excelDiscovery")
				.queryParam("folderId",excelReport.getReportContext().getParameter("folderId"));
		if(isDocSet){
			uriBuilder.queryParam("docSet", excelReport.getReportContext().getDocumentContext().getFolder().getName());
		}
		else{
			uriBuilder.queryParam("docRef",discoveryReport.getDocument().getName());
		}
		// The documentId parameter is added only when the context value is neither null nor empty.
		String documentId= excelReport.getReportContext().getDocumentId();
		if(StringUtils.isNotEmpty(documentId)){
			uriBuilder.queryParam("documentId",documentId);
		}
		return uriBuilder.toUriString();
	}
	
	
	@Override
	protected void createReport(ExcelExportInstance excelExportInstance) throws Exception {
		Discovery discoveryReport =(Discovery) excelExportInstance.getExcelReport();
		List<VTDocument> setOfFiles = discoveryReport.getListOfFilesToAnalyze(documentRepository);
		for (VTDocument theDoc : setOfFiles) {
			// initReport is called with the document before anything else in the loop, because the
			// getters that follow take no document argument and read the report's current state.
			discoveryReport.initReport(theDoc);
			// The column limit is reset for every document here, which also undoes the zero
			// written when an excluded sheet is first created.
			discoveryReport.getExcelExportParameters().setMaximumWordTableColumn(documentRepository.getMaximumWordTableColumn(theDoc.getId().intValue()));
			discoveryReport.getExcelExportParameters().setShredOptions(discoveryReport.getShredOptions());
			List<ParagraphInfo> paragraphInfos =discoveryReport.getReportParagraphInfos();
			Map<ElementGroup, List<BaseElement>> elements=generateBaseElements(discoveryReport, paragraphInfos);
			// The sheet must be created or selected before the table is displayed, since
			// modifySheet takes no sheet and works on the current one.
			createExcelSheet(theDoc.getName(), excelExportInstance);
			ReportTable table = createReportTable(discoveryReport);
			table.addElements(elements.get(ElementGroup.DEFAULT));
			excelExportInstance.getExcelWorkbookService().modifySheet(excelSheetInterface -> excelSheetInterface.displayComponent(table));
			if(discoveryReport.hasExcludedTab()){
				ReportTable excludedTable=createReportTable(discoveryReport);
				excludedTable.addElements(elements.get(ElementGroup.EXCLUDED));
				// This runs after the main sheet is current, because the excluded sheet copies
				// that sheet's id and builds its tab name from it.
				createExcludedExcelSheet(excelExportInstance, elements.get(ElementGroup.EXCLUDED));
				excelExportInstance.getExcelWorkbookService().modifySheet(excelSheetInterface -> excelSheetInterface.displayComponent(excludedTable));
			}
		}
	}
	
	@NotNull
	private ReportTable createReportTable(Discovery discoveryReport) {
		ReportTable table = new ReportTable(discoveryReport.getColumns());
		// Header cells are merged for the columns where containsTags("Content","Multiple") holds.
		table.addHeaderFormatting(ReportTableFormatterUtils.mergeColumnsHeader(column -> column.containsTags("Content","Multiple")));
		return table;
	}

	private Map<ElementGroup, List<BaseElement>> generateBaseElements(Discovery discoveryReport, List<ParagraphInfo> paragraphInfos) {
		BaseElementContext baseElementContext = new BaseElementContext();
		baseElementContext.setDocument(discoveryReport.getDocument());
		// Colouring is switched off unless the report includes all paragraphs.
		baseElementContext.getFormattingContext().setColorDisabled(!discoveryReport.getReportContext().isIncludeAll());
		baseElementContext.getFormattingContext().setTableElementHeaderColored(true);
		// Boolean.parseBoolean gives false for a missing parameter or any text other than "true"
		// (case ignored), so wrapping is off by default.
		baseElementContext.getFormattingContext().setWrapAllTableText(Boolean.parseBoolean(discoveryReport.getReportContext().getParameter(ExcelReportParams.WRAP_TEXT.toString())));
		baseElementContext.getFormattingContext().setWrapHits(true);
		// Paragraphs that match isExcluded are grouped under EXCLUDED; the resulting map is read
		// by group in createReport.
		return new ParagraphInfoMapper().setBaseElementContext(baseElementContext)
				.addGroupPredicate(ElementGroup.EXCLUDED,isExcluded(discoveryReport))
				.from(paragraphInfos);
	}
	/** This function creates the Excluded Excel sheet
	 * If the sheet has not already been created, it creates it and calls the createExcludedHeader() function to write a header
	 * If the sheet has already been created, it will switch to that sheet
	 * @param excelExportInstance
	 * @param excludedElements the Excluded elements, used to name the tab
	 */

	private void createExcludedExcelSheet(ExcelExportInstance excelExportInstance, List<BaseElement> excludedElements) {
		Discovery discovery =(Discovery) excelExportInstance.getExcelReport();
		ExcelSheetParameters excludedExcelSheetParameters = ExcelSheetParameters.builder()
				.tabName(getExcludedTabName(excelExportInstance,excludedElements.size()))
				.id(excelExportInstance.getExcelWorkbookService().getSpreadSheet().getCurrentExcelSheet().getExcelSheetParameters().getId())
				.sheetProperties(new SheetProperties.Builder().displayGridlines(Boolean.parseBoolean(excelExportInstance.getExcelReport().getReportContext().getParameter(ExcelReportParams.SHOW_GRIDLINES.toString()))).build())
				.build();
		// On first use, a linked sheet is created and given its header. Later calls only switch to
		// the existing excluded sheet, so the header is written once.
		if(!excelExportInstance.getExcelWorkbookService().isExcludedSheetHasBeenCreated()) {
			excelExportInstance.getExcelWorkbookService().createLinkedExcelSheet(excludedExcelSheetParameters);
			discovery.getExcelExportParameters().setMaximumWordTableColumn(0);
			createExcludedHeader(excelExportInstance);
		} else {
			excelExportInstance.getExcelWorkbookService().switchToExcludedSheet();
		}
	}
	/**
	 * This method simply writes a basic header for Excluded sheets indicating the paragraphs are Excluded
	 * @param excelExportInstance
	 */
	public void createExcludedHeader(ExcelExportInstance excelExportInstance) {
		excelExportInstance.getExcelWorkbookService().modifySheet(excelSheetService -> {
			Discovery discoveryReport= (Discovery)excelExportInstance.getExcelReport();
			ComplexString complexString= new ComplexString();
			complexString.append("This sheet contains all paragraphs excluded from \"");
			// The header names the folder when there are multiple matrices on a single tab, and
			// names the current document otherwise.
			complexString.append(discoveryReport.getExcelExportParameters().isMultipleMatrices() && !discoveryReport.getExcelExportParameters().isMultipleTabs()?discoveryReport.getReportContext().getDocumentContext().getFolder().getName():discoveryReport.getDocument().getName(), ExcelStylesEnum.Font.TITLE_FONT_BOLD);
			complexString.append("\" ");
			complexString.append("Discovery Report output");
			excelSheetService.createCell(complexString, new SimpleStyle(ExcelStylesEnum.Cell.TITLE_CELL));
			excelSheetService.createNewRow();
			// With macros, the header adds a row at twice the default height holding an empty
			// MACRO-styled cell. Without macros it adds one plain blank row.
			if (discoveryReport.getReportContext().isAddMacros()) {
				excelSheetService.createNewRowWithHeight(defaultHeight -> defaultHeight * 2);
				excelSheetService.createCell(new SimpleString(""), new SimpleStyle(ExcelStylesEnum.Cell.MACRO));
			} else excelSheetService.createNewRow();
		});
	}
	/**
	 * This function returns the tab name given to the Excluded tab
	 * @param excelExportInstance
	 * @param numberOfExcludedElements This is the number of paragraphs that are Excluded. It checks what this number is to make sure the text in the tab doesn't show something illogical like 0 (2) for 2 Excluded paragraphs
	 * @return the Excluded tab name, with the count of Excluded elements or "(None)"
	 */
	public String getExcludedTabName(ExcelExportInstance excelExportInstance, int numberOfExcludedElements) {
		Discovery discoveryReport=(Discovery) excelExportInstance.getExcelReport();
		// With multiple matrices on multiple tabs, the current sheet id prefixes the name, e.g. id
		// 3 gives "3- Excluded Paragraphs".
		String tabName= discoveryReport.getExcelExportParameters().isMultipleMatrices() && discoveryReport.getExcelExportParameters().isMultipleTabs()
				? excelExportInstance.getExcelWorkbookService().getSpreadSheet().getCurrentExcelSheet().getExcelSheetParameters().getId() + "- Excluded Paragraphs"
				: "Excluded Paragraphs";
		//To distinguish the tab names of Excluded Cells in Excel input from those in Word input, the Excluded Tab name in reports given excel input will read differently
		if(FileTypeUtils.isExcelFile(discoveryReport.getDocument().getName())){
			// For Excel input the id prefix depends only on multiple matrices, e.g. a single
			// matrix gives "Excluded Cells".
			tabName = !discoveryReport.getExcelExportParameters().isMultipleMatrices() ? "Excluded Cells" : excelExportInstance.getExcelWorkbookService()
					.getSpreadSheet().getCurrentExcelSheet().getExcelSheetParameters().getId() + "- Excluded Cells";
		}
		// Example: 2 excluded paragraphs give "Excluded Paragraphs (2)", and none give "Excluded
		// Paragraphs (None)".
		if(numberOfExcludedElements==0){
			tabName+= " (None)";
		}
		else tabName+= " (" + numberOfExcludedElements + ")";
		return tabName;
	}
	/**
	 * Returns true if a paragraph is Excluded, false if not
	 * @param excelReport
	 * @return predicate matching Excluded paragraphs by text pattern or page number
	 */
	private Predicate<ParagraphInfo> isExcluded(ExcelReport excelReport) {
		// ExcludedInfo is built once from the report context and shared by every call of the
		// returned predicate.
		ExcludedInfo excludedInfo = new ExcludedInfo(excelReport.getReportContext());
		return paragraphInfo -> {
			// The text pattern is only tried when there is excluded text; find matches anywhere in
			// the paragraph's plain text.
			if (!CollectionUtils.isEmpty(excludedInfo.getExcludedText())) {
				Matcher m = excludedInfo.getExcludedPattern().matcher(paragraphInfo.plainTextParagraph);
				if (m.find()) {
					return true;
				}
			}
			// A null or empty page number never excludes by page. A page number that is not a
			// plain integer makes parseInt throw NumberFormatException.
			return !StringUtils.isEmpty(paragraphInfo.getPageNo()) && excludedInfo.isExcludedPage(Integer.parseInt(paragraphInfo.getPageNo()));
		};
	}
	private void createExcelSheet(String name, ExcelExportInstance excelExportInstance) {

		ExcelSheetParameters excelSheetParameters = ExcelSheetParameters.builder()
				.tabName(getTabName(excelExportInstance))
				.id(excelExportInstance.getExcelWorkbookService().getSpreadSheet().getExcelSheets().size()+1)
				.sheetProperties(new SheetProperties.Builder()
						.displayGridlines(Boolean.parseBoolean(excelExportInstance.getExcelReport().getReportContext().getParameter(ExcelReportParams.SHOW_GRIDLINES.toString())))
						.build())
				.build();
		// The existence check uses the document name, so a document seen again switches to its
		// sheet and gets no second header.
		if(excelExportInstance.getExcelWorkbookService().isExcelSheetExists(name)){
			excelExportInstance.getExcelWorkbookService().switchToExcelSheet(name);
		}
		else{
			excelExportInstance.getExcelWorkbookService().createExcelSheet(name, excelSheetParameters);
			createHeader(excelExportInstance);
		}
	}
	public String getTabName(ExcelExportInstance excelExportInstance) {
		Discovery discoveryReport=(Discovery) excelExportInstance.getExcelReport();
		// Excel does not allow square brackets in sheet names. Example: with 2 sheets, "Contract
		// [v2].docx" becomes "3. Contract v2.docx".
		String tabName = excelExportInstance.getExcelWorkbookService().getSpreadSheet().getExcelSheets().size()+1 + ". " + (discoveryReport.getDocument().getName().replaceAll("[\\[\\]]", ""));
		// Excel limits sheet names to 31 characters. Names of 31 or more are cut to 28 characters
		// plus "...", which is exactly 31.
		if (tabName.length() >= 31) {
			tabName=tabName.substring(0, 28);
			tabName+= "...";
		}
		return tabName;
	}
	public void createHeader(ExcelExportInstance excelExportInstance){
		
		Discovery discoveryReport=(Discovery) excelExportInstance.getExcelReport();
		// The title and subtitle are read before the sheet edit and written as two rows, each
		// followed by a new row.
		ComplexString title= discoveryReport.getTitle();
		ComplexString subTitle= discoveryReport.getSubtitle();
		excelExportInstance.getExcelWorkbookService().modifySheet(excelSheetService -> {
			excelSheetService.createCell(title, new SimpleStyle(ExcelStylesEnum.Cell.TITLE_CELL));
			excelSheetService.createNewRow();
			excelSheetService.createCell(subTitle, new SimpleStyle(ExcelStylesEnum.Cell.NOTE_TITLE));
			excelSheetService.createNewRow();
		});
	}
}
