/*
 * Builds a discovery report for one document at a time. initReport(VTDocument) stores the
 * document, and the column layout, selected terms, title and paragraph lookup all read that field,
 * so it must be set before they are called. Paragraph data comes from TermListManager using the
 * terms selected for the document or, when none are selected, every term in the groups found for
 * that document in the folder. Boolean parameters are passed straight to that lookup, and one of
 * them triggers filling blank section numbers from earlier rows.
 */
package com.calvitra.report.excel.impl.discovery;

import com.calvitra.common.ContextManager;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.enums.ExcelReportParams;
import com.calvitra.exception.DatabaseConnectionException;
import com.calvitra.report.TermListManager;
import com.calvitra.report.excel.impl.ExcelReport;
import com.calvitra.report.excel.impl.dictionary.DocumentWithTerms;
import com.calvitra.report.excel.model.components.report_table.column.Column;
import com.calvitra.report.excel.model.components.report_table.column.ColumnHeaderUtils;
import com.calvitra.report.excel.model.components.report_table.column.ColumnUtils;
import com.calvitra.report.excel.model.content.cell.impl.ComplexString;
import com.calvitra.report.excel.model.content.cell.impl.SimpleString;
import com.calvitra.report.excel.model.content.cell.impl.SimpleStyle;
import com.calvitra.report.excel.model.dto.context.ReportContext;
import com.calvitra.report.excel.model.dto.context.ShredOptions;
import com.calvitra.report.excel.style.ExcelStylesEnum;
import com.calvitra.response.GroupResponse;
import com.calvitra.response.TermResponse;
import com.calvitra.terms.ParagraphInfo;
import com.calvitra.usermanagement.UserManagementException;
import com.calvitra.utils.ApplicationContextUtils;
import com.calvitra.utils.FileTypeUtils;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.naming.NamingException;

import org.apache.commons.lang3.StringUtils;

public class Discovery extends ExcelReport {

    /**
     * Parameter keys read from the report context; ALL_PARAGRAPHS and BY_SENTENCE are parsed as
     * booleans, so a missing value counts as false.
     */
    public static final String ALL_PARAGRAPHS = "allParagraphs";
    public static final String BY_SENTENCE    = "bySentence";
    public static final String TERMS          = "terms";
    public static final String REPORT_TITLE   = "Discovery Report";
    
    /**
     * Current document; null until initReport(VTDocument) or setDocument runs, and most methods
     * below dereference it.
     */
    protected VTDocument document;
    
    @Override
    public List<VTDocument> getListOfFilesToAnalyze(DocumentRepository documentRepository) throws DatabaseConnectionException, SQLException, NamingException {
    	List<VTDocument> setOfFiles = new ArrayList<>();
        for(String docId : reportContext.getDocIds()) {
            setOfFiles.add(documentRepository.getDocument(reportContext.getWorkspaceId(), Integer.parseInt(docId)));
        }
    	
    	return setOfFiles;
    }

    @Override
    public List<ParagraphInfo> getReportParagraphInfos() throws UserManagementException {
            TermListManager manager = new TermListManager(reportContext.getUserName());
            boolean allParagraphs = Boolean.parseBoolean(reportContext.getParameter(ALL_PARAGRAPHS));
            boolean bySentence = Boolean.parseBoolean(reportContext.getParameter(BY_SENTENCE));

            // Defaults to true when the parameter is absent or empty; otherwise only the text
            // true, in any case, enables it.
            boolean displayRefsInContent = StringUtils.isEmpty(reportContext.getParameter(ExcelReportParams.DISPLAY_REFS_IN_CONTENT.toString())) || 
                                           Boolean.parseBoolean(reportContext.getParameter(ExcelReportParams.DISPLAY_REFS_IN_CONTENT.toString())); 
            String[] terms = getSelectedTerms();
            int folderId = reportContext.getFolderId();
            
            List<ParagraphInfo> paragraphInfos;
            // Selected terms take priority. Only when there are none does it resolve the
            // document's ID, then its group names, then the terms in those groups.
            if (hasTerms(terms)) {
                // bySentence is inverted for this argument, so leaving it unset passes true.
                paragraphInfos =  manager.getTermInstances("NounChunk", folderId, document.getName(), terms, allParagraphs, false, !bySentence, false, true,0,displayRefsInContent,Collections.emptyList());
            } else {
                String[] groupNames = getGroupNames(reportContext,manager,getDocId(reportContext,document.getName()));
                String[] groupTerms = getTerms(reportContext,manager, groupNames);
                paragraphInfos = manager.getTermInstances("NounChunk", folderId, document.getName(), groupTerms, allParagraphs, false, !bySentence, false, true,0,displayRefsInContent,Collections.emptyList());
            }
            
            // Filling runs after the lookup and edits the returned list in place.
            if( Boolean.parseBoolean(reportContext.getParameter(ExcelReportParams.REPEAT_REFS.toString())) ) {
            	repeatRefs(paragraphInfos); 
            } 
            
            return paragraphInfos;
    }

    private String[] getTerms(ReportContext reportContext, TermListManager manager, String[] groupNames) throws UserManagementException {
         // Any failure in these helpers is rethrown as UserManagementException with a fixed
         // message.
         try {
             // Every document ID in the context is used, not only the current document; a
             // non-numeric ID fails inside the try and surfaces as UserManagementException.
             List<Integer> docIds = Arrays.stream(reportContext.getDocIds()).map(Integer::parseInt).toList();
             // Each group's items are flattened into one array of item names, keeping the order in
             // which groups and items are returned.
             return manager.getDBTerms(reportContext.getFolderId(), docIds, groupNames, "", null).stream()
                 .flatMap(t -> t.getItems().stream())
                 .map(TermResponse::getItemName)
                 .toArray(String[]::new);
         } catch (Exception e) {
             throw new UserManagementException("Error fetching DB terms");
         }
    }
      
    private String[] getGroupNames(ReportContext reportContext, TermListManager manager, Integer docId) throws UserManagementException {
         try {
             List<GroupResponse> groups = manager.getDBGroups(reportContext.getFolderId(), docId);
             return groups.stream().map(GroupResponse::getCategoryName).toArray(String[]::new);
         } catch (Exception e) {
             throw new UserManagementException("Error fetching DB groups at folder level");
         }
     }
    
    private Integer getDocId(ReportContext reportContext, String docName) throws UserManagementException {
         try {
             DocumentRepository documentRepository = ApplicationContextUtils.getApplicationContext().getBean(DocumentRepository.class);
             
             // Looks the document up again by workspace, folder and name only to get its ID; if
             // the lookup returns null, the getId call fails inside the try.
             return documentRepository.getDocument(reportContext.getWorkspaceId(), reportContext.getFolderId(), docName).getId();
         } catch (Exception e) {
             throw new UserManagementException("Error fetching document from database");
         }
    }
     
    private boolean hasTerms(String[] terms) {
         // Null and empty arrays both count as no terms.
         return terms != null && ! Arrays.asList(terms).isEmpty();
    }

	protected String[] getSelectedTerms() {
		// IDs are compared by intValue so that equal Integer objects match regardless of identity.
		// get(0) throws IndexOutOfBoundsException when no entry matches the current document, and
		// the first match wins when several do.
		DocumentWithTerms documentWithTerms = reportContext.getDocumentWithTermsList().stream()
                .filter(entry -> entry.getDocId().intValue() == document.getId().intValue())
                .toList().get(0);
        // A null selection becomes an empty array, which hasTerms treats as no selection.
        return documentWithTerms.getSelectedTerms() != null ? 
        		documentWithTerms.getSelectedTerms().toArray(new String[0]) : new String[0];
	}
	
    @Override
    public List<Column> getColumns() {
        List<Column> columns = new ArrayList<>();

        // Layout follows the current document's type: PDF gets a page column, spreadsheets a
        // worksheet column and anything else a heading column; paragraph, ref, content and
        // found-items columns follow in every case.
        if(FileTypeUtils.isPdfFile(document.getName())) {
            // The page text parses the page number as an integer, so 007 prints as Page 7, and a
            // non-numeric page throws NumberFormatException while the cell is built.
            columns.add(new Column(
                    ColumnHeaderUtils.PAGE,
                    // Map each InlineElement to a SimpleString containing the page number
                    inlineElement -> new SimpleString(
                            "Page " + Integer.parseInt(inlineElement.getContext().getPageNo())
                    ),
                    // Provide styling based on whether the inline element has a hit
                    (inlineElement, value) -> {
                        if (inlineElement.isHasHit()) {
                            // If the element is disabled for color, use a disabled center-aligned cell style.
                            if (inlineElement.isColorDisabled()) {
                                return new SimpleStyle(ExcelStylesEnum.Cell.CENTER_ALIGN_CELL_STYLE_DISABLED);
                            } else {
                                return new SimpleStyle(ExcelStylesEnum.Cell.CENTER_ALIGN_CELL_STYLE);
                            }
                        } else {
                            // If no hit is present, use a default center-aligned style.
                            return new SimpleStyle(ExcelStylesEnum.Cell.NO_HITS_CENTER);
                        }
                    }
                )
                .addTag("Page")
                .addTag("Discovery")
            );
        }else if( FileTypeUtils.isExcelFile(document.getName()) ){
            columns.add(ColumnUtils.WORKSHEET);
        }else {
            columns.add(ColumnUtils.HEADING);
        }

        columns.add(ColumnUtils.PARA_NO);
        columns.add(ColumnUtils.REF);

        // Content here uses the plain hit font; a positive maximum gives that many content
        // columns.
        if(excelExportParameters.getMaximumWordTableColumn() > 0) {
            columns.addAll(ColumnUtils.getMultipleContentColumns(excelExportParameters.getMaximumWordTableColumn(), ExcelStylesEnum.Font.HIT_FONT));
        } else {
            columns.add(ColumnUtils.SIMPLE_CONTENT.apply(ExcelStylesEnum.Font.HIT_FONT));
        }

        columns.add(ColumnUtils.ITEMS_FOUND);

        return columns;
    }

    @Override
    public void initReport(VTDocument document) throws Exception {
    	// It is used to set the document to an attribute and provide document info on the export
    	this.document = document;
    }
    

	/**
	 * Keeps no state; only the single-document form sets the field the other methods read.
	 */
	@Override
	public void initReport(List<VTDocument>  documents) {
    }

	@Override
	public int getEventType() {
		return 802;
	}
    
    public ComplexString getTitle() {
        ComplexString complexString = new ComplexString();
        // The title reads VT Docs: Discovery Report for, followed by the document name in bold
        // title font.
        complexString.append("VT Docs: "+REPORT_TITLE+" for ");
        complexString.append(document.getName(),ExcelStylesEnum.Font.TITLE_FONT_BOLD);

        return complexString;
    }

    public ComplexString getSubtitle() {
        ComplexString complexString = new ComplexString();
        complexString.append("Generated By: ");
        complexString.append(ContextManager.getContext().getUsername(), ExcelStylesEnum.Font.NOTE_FONT_DATA);
        complexString.append(" on ");
        // The timestamp is taken when the subtitle is built, in the default time zone and locale,
        // as day, short month, year and 24-hour time.
        complexString.append(new SimpleDateFormat("d MMM yyyy HH:mm").format(new Date()), ExcelStylesEnum.Font.NOTE_FONT_DATA);

        return complexString;
    }

    public VTDocument getDocument() {
        return document;
    }

    public void setDocument(VTDocument document) {
        this.document = document;
    }

    public String getFilename() {
        boolean isDocSet = getReportContext().isDocSet();       
        // Doc sets are named after their folder, single documents after the document. Square
        // brackets are stripped, so [Draft] Lease becomes Draft Lease Discovery Report.xlsx.
        String fileDocName = (isDocSet) ? getReportContext().getDocumentContext().getFolder().getName().replaceAll("[\\[\\]]", "") : document.getName().replaceAll("[\\[\\]]", "");                               
    	return fileDocName + " "+REPORT_TITLE+".xlsx";
    }
	
	/**
	* Fills empty section numbers with the last non-empty one seen before them.
	*
	* @param paragraphInfos The list of paragraph information.
	*/
	void repeatRefs(List<ParagraphInfo> paragraphInfos) {
		// Because it starts from an empty string, leading rows without a section number stay
		// empty. Worked example: refs 1, blank, blank, 2, blank become 1, 1, 1, 2, 2; null counts
		// as blank.
		String previousRef = "";
		for (ParagraphInfo paragraphInfo : paragraphInfos) {
			if ( StringUtils.isEmpty(paragraphInfo.getSectionNumber()) ) {
				paragraphInfo.sectionNumber = previousRef;
			} else {
				previousRef = paragraphInfo.getSectionNumber(); 
			}
		}
	}

	public ShredOptions getShredOptions(){
		// A doc set always gets multiple matrices on one tab. Otherwise tabs are turned off when
		// the fresh options report no multiple matrices; the object is built anew on each call.
		ShredOptions shredOptions = new ShredOptions();
		if( reportContext.isDocSet() ) {
			shredOptions.setMultipleMatrices(true);
			shredOptions.setMultipleTabs(false);
		}else if( !shredOptions.isMultipleMatrices() ) { 
			shredOptions.setMultipleTabs(false);
		}
		 
		return shredOptions;
	}
	
	public boolean hasExcludedTab(){
		// True when either the pages-to-ignore or the text-to-ignore parameter has text.
		return StringUtils.isNotEmpty( reportContext.getParameter(ExcelReportParams.PAGES_TO_IGNORE.toString()) ) || 
				StringUtils.isNotEmpty( reportContext.getParameter(ExcelReportParams.TEXT_TO_IGNORE.toString()) );  
	}
    
}
