/*
 * Builds one HTML report, as a string, of dictionary term occurrences across every document in the
 * folder named by the request's docSetId parameter. generateHtml drives it: it resolves the folder
 * and its dictionary, loads the folder's documents and term elements, then appends the head and
 * styles, a summary, a header row with one column per document, and, for each category, a heading
 * row followed by one row per term in descending count order. Header and body cells both take
 * their width from getDocColumnSize, so the columns line up. Only after the markup is complete
 * does it record the export in two activity stores and send a user event through the intercom
 * service. Any exception along the way is logged and yields null.
 */
package com.calvitra.dictionarysearch.generator;

import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.common.ContextManagerService;
import com.calvitra.common.generator.HtmlGenerator;
import com.calvitra.common.repository.WorkspaceActivityRepository;
import com.calvitra.dictionary.service.DictionaryService;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.documentstore.Folder;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.entity.AnalysisEvent;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.report.TermListManager;
import com.calvitra.service.FolderService;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.xml.parsers.ParserConfigurationException;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.text.StringEscapeUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Spring component that assembles the folder-wide export on top of HtmlGenerator, which supplies
 * the context, document, dictionary, workspace-activity and intercom collaborators used here.
 */
@Component
@Slf4j
public class ExportAllFolderHtmlGenerator extends HtmlGenerator {
	

	/**
	 * Written by getTermListFromDocument. generateHtml takes its total from the term list it
	 * fetched itself, not from this field.
	 */
	private int totalHits;
	
	private final FolderService folderService;

	private final ActivityLogService activityLogService;
	

	/**
	 * The five shared collaborators go to the superclass; only the folder and activity-log
	 * services are kept in this class.
	 */
	@Autowired
	public ExportAllFolderHtmlGenerator(FolderService folderService, ContextManagerService contextManagerService, DocumentRepository documentRepository, DictionaryService dictionaryService, WorkspaceActivityRepository workspaceActivityRepository, IntercomService intercomService, ActivityLogService activityLogService) {
		
		super(contextManagerService, documentRepository, dictionaryService, workspaceActivityRepository, intercomService);
		this.folderService = folderService;
		this.activityLogService = activityLogService;
		
	}
		

	/**
	 * Returns the complete HTML document, or null when any step throws. Callers must handle null,
	 * because failures surface only in the log.
	 */
	@Override
	public String generateHtml(final HttpServletRequest request) {
	
		try {

			TermListManager manager = getTermListManager(request);

			int workspaceId = contextManagerService.getContext().getWorkspaceId();
			// A missing or non-numeric docSetId throws NumberFormatException here, which the catch
			// below turns into a null result.
			int folderId = Integer.parseInt(request.getParameter("docSetId"));

			Folder folder = folderService.getFolder(folderId);

			int dictionaryId = folder.getDictionaryId();

			var dictionary = dictionaryService.getDictionaryWithDefaultDictionaryById(dictionaryId);
			String dictionaryName = dictionary.getName();

			// The last-used date is updated before any markup is built, so it is recorded even
			// when a later step fails.
			dictionaryService.updateDictionaryLastUsedDate(dictionaryId);

			List<VTDocument> documents = getDocumentsInFolder(workspaceId, folderId);
			// The width is computed once for the header; getDocColumns computes it again from the
			// same list, so both give the same value.
			String docColumnSize = getDocColumnSize(documents);
			// Must run before the summary is appended below, because its total is what the summary
			// prints as the report-wide occurrence count.
			List<Element> termList = getTermListFromDocument(manager, request);
			
			StringBuilder html = new StringBuilder();
			// Order matters: getTitle leaves head open, getCss closes head and opens body, and
			// getReportSummary leaves the terms-summary div open for getClosingTags to close.
			html.append(getDocType())
				.append(getTitle())
				.append(getCss())
				.append(getReportSummary(dictionaryName, folder.getName(), getReportDate(), ""+getTotalOccurrences(termList)))
				.append(getTermsTable(documents, docColumnSize));

			// Categories keep the order in which they first appear in termList. A term without a
			// Category attribute has an empty-string category, because getAttribute returns an
			// empty string for an absent attribute.
			List <String> categories = termList.stream()
					.map(e1 -> e1.getAttribute("Category"))
					.distinct()
					.toList();

			for (String category : categories) {

				String categoryDescription = getCategoryDescription(dictionaryId, category);
				
				// Each category rescans the whole term list, so the cost grows with categories
				// times terms.
				List<Element> elements = termList.stream()
						.filter(e1 -> e1.getAttribute("Category").equals(category))
						.collect(Collectors.toList());

				int categoryHits = getTotalOccurrences(elements);

				// The span is the document count plus two, so the heading row covers the term
				// column, the total column and every document column.
				html.append(getCategoryHtml(category, categoryDescription, String.valueOf(categoryHits), String.valueOf(getColumnCount(documents))));

				// Only this category's filtered list is reordered; termList and the category order
				// stay as they were.
				sortTerms(elements);
		
				for (Element element : elements) {
					String term = getTerm(element);
					int occurrences = getOccurrences(element);
					String hitFound = getHits(occurrences);
					
					// getTermColumn opens the table row and getDocColumns closes it, so the two
					// must be appended together and in this order.
					html.append(getTermColumn(term, occurrences, hitFound))
							.append(getDocColumns(element, documents));
				}
			}

			html.append(getClosingTags());

			// Activity is logged only after all markup has been built, so an export that fails
			// earlier leaves no activity record or user event.
			logWorkspaceActivity(folder.getName(), dictionaryName, folderId);

			// Send DICTSRCHXPRT user event to Intercom
			intercomService.sendUserEvent(contextManagerService.getContext().getUsername(),
					IntercomEvents.DICTSRCHXPRT.toString(), new Date());

			return html.toString();
		} catch (Exception e) {
			log.error("Error generating folder HTML export", e);
			return null;
		}
	}


	/**
	 * The DTD is referenced under getSchemasPath(). The html element opened here is closed by
	 * getClosingTags.
	 */
	public String getDocType() {
		return "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\"\n" +
				"        \"" + getSchemasPath() + "/html/xhtml1-transitional.dtd\">" +
				"        \t\n" +
				"<html lang=\"en\" xmlns=\"http://www.w3.org/1999/xhtml\">\n";
	}

	/**
	 * Opens head without closing it; getCss appends the closing tag after the styles.
	 */
	public String getTitle() {
		return "<head>\n" +
				"    <title>Report</title>";
	}

	public List<VTDocument> getDocumentsInFolder(int workspaceId, int folderId) throws SQLException {
		return documentRepository.getDocumentsInFolder(workspaceId, folderId);
	}

	/**
	 * One term column, one total column and one column per document: for example, 3 documents give
	 * 5.
	 */
	protected int getColumnCount(List<VTDocument> docs) {
		return docs.size() + 2;
	}

	/**
	 * Writes the Dictionary Terms and Total headers, then one header per document. tbody is left
	 * open for the term rows and is closed by getClosingTags.
	 */
	protected String getTermsTable(List<VTDocument> docs, String docColumnSize) {
		return "	<table class='termsTable'> <!-- //NOSONAR do not want to have a description or headers as part of the table -->\n" +
				"	<thead>\n" +
				"	<th id=\"dictionaryTerms\">Dictionary Terms</th>\n" +
				"	<th id=\"total\" style=\"text-align:center;width:80px;\">Total</th>\n" +
				getDocNameHeader(docs, docColumnSize) +
				"\n" +
				"\n" +
				"	</thead>\n" +
				"	<tbody>\n\n";
	}
	
	/**
	 * Emits one header per document in list order, which must match the order getDocColumns uses
	 * for the body cells. The width goes on both the th and its inner div, so the docNameHeader
	 * CSS can cut long, HTML-escaped names with an ellipsis. An empty list yields only a tab.
	 */
	protected String getDocNameHeader(List<VTDocument> docs, String docColumnSize) {


		StringBuilder sb = new StringBuilder();
		sb.append("	");
		for (VTDocument vtDoc : docs) {
			sb.append("<th scope=\"col\" style=\"width:").append(docColumnSize).append("\" class=\"docNameHeader\">")
					.append("<div style=\"width:").append(docColumnSize).append("\">")
					.append(StringEscapeUtils.escapeHtml4(vtDoc.getName()))
					.append("</div>")
					.append("</th>");
		}
		return sb.toString();
	}

	/**
	 * Parses the request's term data into an XML document, selects its term nodes, turns them into
	 * elements, and stores their summed occurrences in totalHits before returning the list.
	 */
	protected List<Element> getTermListFromDocument(TermListManager manager, HttpServletRequest request) throws Exception {
		Document sourceDoc = getTermsAsDoc(manager, request);
		NodeList terms = getTerms(sourceDoc);
		List<Element> termList = getTermList(terms);
		totalHits = getTotalOccurrences(termList);
		return termList;
	}

	/**
	 * The category map is fetched on every call, so generateHtml fetches it once per category.
	 */
	protected String getCategoryDescription(int dictionaryId, String category) throws IOException, ParserConfigurationException, SAXException {
        Map<String, Element> categoriesByName = getCategoriesByName(dictionaryId);

		// A missing category or Description element, or one with no child node, yields an empty
		// description instead of failing.
		return Optional.ofNullable(categoriesByName.get(category))
				.map(categoryElement -> categoryElement.getElementsByTagName("Description").item(0))
				.map(Node::getFirstChild)
				.map(Node::getNodeValue)
				.orElse("");
	}

    /**
     * Up to nine documents get 80px each, at most 720px in total. Beyond that, 720 is split with
     * integer division: 10 documents give 72px, 12 give 60px, and more than 720 give 0px. An empty
     * list takes the first branch, so there is no division by zero.
     */
    protected String getDocColumnSize(List<VTDocument> documents) {
        if (documents.size() <= 9) {
            return "80px";
        } else {
            return (720 / (documents.size()))+"px";
        }
    }

	/**
	 * Sorts in descending order of the Occurences attribute, for example 5, 12 and 0 become 12, 5
	 * and 0. List.sort is stable, so equal counts keep their order. A non-integer attribute throws
	 * NumberFormatException.
	 */
	protected void sortTerms(List<Element> elements) {
		elements.sort((term1, term2) -> {
			int count1 = Integer.parseInt(term1.getAttribute("Occurences"));
			int count2 = Integer.parseInt(term2.getAttribute("Occurences"));
			return count2 - count1;
		});
	}

	protected String getTerm(Element element) {
		// Reads the text node of the first Text descendant. A term without one throws, and
		// generateHtml then returns null.
		return element.getElementsByTagName("Text").item(0).getFirstChild().getNodeValue();
	}

	protected int getOccurrences(Element element) {
		return Integer.parseInt(element.getAttribute("Occurences"));
	}

	/**
	 * The returned names are CSS classes defined in getCss: hits renders black and no-hits grey.
	 */
	protected String getHits(int occurrences) {
		return occurrences > 0 ? "hits" : "no-hits";
	}
	
	/**
	 * A zero count leaves the total cell blank instead of showing 0. The term is HTML-escaped, but
	 * hitFound is inserted as a class name unchanged.
	 */
	protected String getTermColumn(String term, Integer occurrences, String hitFound) {

		String occurrencesString = occurrences > 0 ? String.valueOf(occurrences) : "";
		
		return "		<tr>\n" +
				"		<td class='termColumn'>\n" +
				"			<div class=\"" + hitFound + "\">" + StringEscapeUtils.escapeHtml4(term) + "</div>\n" +
				"		\n" +
				"		</td>\n" +
				"		<td class=\"occurrenceCell totalCountColumn\">\n" +
				"		<div style=\"width:80px\">\n" +
				"					" +  occurrencesString + " \n" +
				"		</div>\n" +
				"		\n" +
				"		</td>\n\n\n";
	}
	
	/**
	 * Writes one cell per document, in docs order, so the cells stay aligned with
	 * getDocNameHeader. Each document takes the first Document element whose DocId equals its id
	 * as a string; documents without a match keep an empty cell.
	 */
	protected String getDocColumns(Element element, List<VTDocument> docs) {
		
		StringBuilder docHits = new StringBuilder();		
		NodeList docNodes = element.getElementsByTagName("Document");
		
		for (VTDocument vtDoc : docs) {
		
			// Default cell for a document this term did not match.
			String occHtml = "\n" + 
					"				<td style='width:"+getDocColumnSize(docs)+";' class='occurrenceCell'></td>\n\n\n\n\n";
			
			// getElementsByTagName searches all descendants, and this scan repeats for each
			// document, so the cost grows with documents times Document nodes.
			for (int i = 0, docNodesLength = docNodes.getLength(); i < docNodesLength; i++) {
				Element docElement = (Element)docNodes.item(i);
				if (docElement.getAttribute("DocId").equals(vtDoc.getId().toString())) {
					// Occurences attribute holds "count,backgroundColor,textColor"
					String occurAmount = docElement.getAttribute("Occurences");
		    		
					// The attribute needs at least three comma-separated parts, or indexing
					// throws. For example, "3,#ff0000,#ffffff" gives count 3, background #ff0000
					// and text colour #ffffff. Only the count is parsed as a number; the colours
					// go into the style unchanged.
					int docOccurrences = Integer.parseInt(occurAmount.split(",")[0]);
					String bgColor = occurAmount.split(",")[1];
					String textColor = occurAmount.split(",")[2];
		    		occHtml = "\n" + 
								"				<td style='width:"+getDocColumnSize(docs)+";background-color:"+bgColor+"; color: "+textColor+";' class='occurrenceCell'>"+docOccurrences+"</td>\n\n\n\n\n";
		    		// Stops at the first matching Document element, so a later duplicate DocId is
		    		// ignored.
		    		break;
					
				} 
	    	}
			docHits.append(occHtml);
		
		}
		// Closes the row that getTermColumn opened.
		docHits.append("\n" +
						"</tr>	\n");
		return docHits.toString();
	}
	
	/**
	 * Closes, in order, tbody and table from getTermsTable, the terms-summary div left open by
	 * getReportSummary, then the body from getCss and the html element from getDocType.
	 */
	protected String getClosingTags() {
		return "</tbody>\n" + 
				"</table>\n" + 
				"	</div>\n" + 
				"\n" +
				"\n" +
				"\n" +
				"\n" +
				"\n" +
				"	\n" +
				"</body>\n" + 
				"</html>";
	}
	
	/**
	 * A single heading row that spans columnCount cells. The category and its description are
	 * escaped. The count generateHtml passes is getTotalOccurrences over that category's elements.
	 */
	protected String getCategoryHtml(String category, String categoryDescription, String categoryHits, String columnCount) {
		return "		<tr>\n" +
				"		<td colspan=\"" + columnCount + "\">\n" +
				"		<div class=\"category\">" + StringEscapeUtils.escapeHtml4(category) + " <span style=\"color: gray\">(" + categoryHits + " terms found)</span>\n" +
				"			<div class=\"description\">" + StringEscapeUtils.escapeHtml4(categoryDescription) + "</div>\n" +
				"		</div>\n" +
				"		</td>\n" +
				"		</tr>\n\n";
	}
	
	/**
	 * The folder and dictionary names are HTML-escaped; reportDate and totalHits are inserted as
	 * given. The empty pagenumber span is filled in by the print stylesheet's page counter. The
	 * terms-summary div opened at the end is left open for the table and is closed by
	 * getClosingTags.
	 */
	protected String getReportSummary(String dictionaryName, String folderName, String reportDate, String totalHits) {

		return " <div class=\"report-summary\">\n" +
				"VT Docs Dictionary Search Report for <span style=\"font-weight: bold\">"+ StringEscapeUtils.escapeHtml4(folderName) + "</span>\n" +
				"		<div style=\"float: right\"><div style=\"text-align: right\">Page <span id=\"pagenumber\"></span></div><div class=\"report-date\">Report generated on "+ reportDate +"</div>\n" +
				"		</div>\n" +
				"		\n" +
				"		<div class=\"report-summary-description\">\n" +
				"			We found <span style=\"font-weight: bold;\">"+totalHits+"</span> occurrences from dictionary <span style=\"font-weight: bold\">"+StringEscapeUtils.escapeHtml4(dictionaryName)+"</span> when we searched <span style=\"font-weight: bold\">"+StringEscapeUtils.escapeHtml4(folderName)+"</span>.\n" +
				"		</div>\n" +
				"	</div>\n" +
				"	<div class=\"guidance\">\n" +
				"        <div class=\"title\">How to use the report ?</div>\n" +
				"		<div class=\"detail\">We list your dictionary terms in the leftmost column in the table below. To the right we show the number of occurrences found in this folder. Then we show the number of occurrences for each specific document in the folder, using a separate column for each document. This allows you to compare and track key concerns or terms across the documents in the folder.</div>\n" +
				"    </div>	\n" +
				"	<div class=\"terms-summary\">\n" +
				"		<div class=\"vt-report-banner\">Dictionary - "+StringEscapeUtils.escapeHtml4(dictionaryName)+"</div>\n" +
				"\n";

	}
	
	/**
	 * Holds two style blocks, one for screen and one for print, then closes head and opens body.
	 * The print block sets an 11.69in by 8.27in page, places the report summary in each page's
	 * top-left margin as a running element, and asks the -fs-table-paginate property to repeat
	 * table headers across page breaks.
	 */
	public String getCss() {
		return "\n<style>\n" +
				"\n" +
				"	.report-summary {\n" +
				"		font: bold 18px Arial;\n" +
				"		padding-top: 10px;\n" +
				"		padding-bottom: 10px;\n" +
				"		border-bottom: 1px solid #ADB6BA;\n" +
				"	} \n" +
				"	\n" +
				"	.report-summary-description {\n" +
				"		font: 13px Arial;\n" +
				"		color: #4C728D;\n" +
				"		padding-left: 4px;\n" +
				"		padding-top: 6px;\n" +
				"		padding-bottom: 4px;\n" +
				"	}\n" +
				"	\n" +
				"	.report-date {\n" +
				"		color: #A9A9A9; \n" +
				"		font: 12px arial; \n" +
				"		padding-top: 6px;\n" +
				"	}	\n" +
				"\n" +
				"    .guidance {\n" +
				"	    padding-top: 30px;\n" +
				"	    display: block;\n" +
				"	    overflow: auto;\n" +
				"	    color: #555555;\n" +
				"	    border-bottom: 1px solid #ADB6BA;\n" +
				"	    padding-bottom: 10px;\n" +
				"	    padding-left: 12px; \n" +
				"    }\n" +
				"\n" +
				"    .guidance .title {\n" +
				"    	padding-bottom: 8px;\n" +
				"    	font: 14px Arial,Helvetica,sans-serif;\n" +
				"    }\n" +
				"\n" +
				"	.guidance .detail {\n" +
				"		overflow: auto;\n" +
				"		display: block;\n" +
				"	    color: #555555;\n" +
				"	    font: 12px Arial,Helvetica,sans-serif;\n" +
				"	}	\n" +
				"	\n" +
				"	.terms-summary {\n" +
				"		width: 100%; \n" +
				"		display: block;\n" +
				"		font: 14px Arial;\n" +
				"		float: left;\n" +
				"	} \n" +
				"	\n" +
				"	.vt-report-banner {\n" +
				"	    background-color: #533FFB;\n" +
				"	    border-radius: 6px;\n" +
				"	    color: #FFFFFF;\n" +
				"	    font: bold 18px Arial,Helvetica,sans-serif;\n" +
				"	    margin-bottom: 10px;\n" +
				"	    margin-top: 20px;\n" +
				"	    padding: 6px 12px;\n" +
				"	}\n" +
				"	\n" +
				"	.category { \n" +
				"		font: bold 14px Arial; \n" +
				"		border-bottom: 2px solid #99BBE8;\n" +
				"		margin-bottom: 12px;\n" +
				"		margin-top: 12px;\n" +
				"	}\n" +
				"	\n" +
				"	.category .description { \n" +
				"	    color: #A9A9A9;\n" +
				"	    font: 12px arial;	\n" +
				"    }\n" +
				"    \n" +
				"    .terms {\n" +
				"    	padding-bottom: 15px;\n" +
				"    }\n" +
				"\n" +
				"	.termColumn {\n" +
				"		width: 250px;\n" +
				"	}\n" +
				"\n" +
				"	\n" +
				"	.totalCountColumn {\n" +
				"		width: 80px;\n" +
				"		text-align: center;\n" +
				"	}\n" +
				"	.term-instances {\n" +
				"		clear: both;\n" +
				"		padding-top: 10px;\n" +
				"		font: 13px Arial;\n" +
				"	}\n" +
				"	\n" +
				"	.no-hits {\n" +
				"		color: #aaaaaa;\n" +
				"	}\n" +
				"\n" +
				"	.hits {\n" +
				"		color: black;\n" +
				"	}\n" +
				"	\n" +
				"	\n" +
				"	\n" +
				"	tbody {\n" +
				"		color: #444444;\n" +
				"	}\n" +
				"	\n" +
				"	th {\n" +
				"		text-align: left;\n" +
				"	}\n" +
				"\n" +
				"\n" +
				".termsTable th\n" +
				"{\n" +
				"	border-bottom: 2px solid black;\n" +
				"	margin-bottom: 12px;\n" +
				"\n" +
				"}\n" +
				"\n" +
				".termHeatMapContainer {\n" +
				"	\n" +
				"	position:relative;\n" +
				"	padding-bottom: 3px;\n" +
				"	padding-top: 3px;\n" +
				"}\n" +
				"\n" +
				".termsTable {\n" +
				"	border: 0;\n" +
				"	align: center;\n" +
				"	margin:auto;\n" +
				"}\n" +
				"\n" +
				".termsTable tr{\n" +
				"	border: none;\n" +
				"	align: center;\n" +
				"	\n" +
				"\n" +
				"}\n" +
				"\n" +
				".docNameHeader div\n" +
				"{\n" +
				"\n" +
				"   white-space: nowrap;\n" +
				"   overflow: hidden;         \n" +
				"   text-overflow: ellipsis;\n" +
				"   font-size:11px;\n" +
				"   font-weight:normal;\n" +
				"   margin-right:5px;\n" +
				"   \n" +
				"  \n" +
				" }\n" +
				" \n" +
				" .docNameHeader\n" +
				" {\n" +
				" 	 \n" +
				" }\n" +
				"\n" +
				".occurrenceCell\n" +
				"{\n" +
				"	text-align: center;\n" +
				"	\n" +
				"}\n" +
				"\n" +
				"\n" +
				".termHeatMapText {\n" +
				"	position:relative;\n" +
				"	z-index:5;\n" +
				"	padding-right:10px;\n" +
				"}\n" +
				"</style>\n" +
				"\n" +
				"\n" +
				"<style type=\"text/css\" media=\"print\">\n" +
				"\n" +
				"	@page{\n" +
				"	   size: 11.69in 8.27in;\n" +
				"	   margin-top: .75in;   \n" +
				"		\n" +
				"        @top-left {\n" +
				"            content: element(report-summary);\n" +
				"        }\n" +
				"	}\n" +
				"	\n" +
				"	.occurrenceCell\n" +
				"{\n" +
				"	text-align: center;\n" +
				"	\n" +
				"}\n" +
				"	\n" +
				"\n" +
				"	.report-summary {\n" +
				"		position: absolute; top: 0; left: 0; \n" +
				"		display: block;\n" +
				"		overflow: auto;\n" +
				"		position: running(report-summary);\n" +
				"		margin-bottom: 10px;\n" +
				"	}\n" +
				"\n" +
				"	#pagenumber:before {\n" +
				"        content: counter(page);\n" +
				"    }\n" +
				"    \n" +
				"    .guidance {\n" +
				"    	padding-top: 10px;\n" +
				"    }    \n" +
				"\n" +
				"    /* Ensure that table headers are repeated on print/PDF page split */\n" +
				"    table {\n" +
				"        -fs-table-paginate: paginate;\n" +
				"    }\n" +
				"    \n" +
				"    .term-instances .intro {\n" +
				"        page-break-before: always;\n" +
				"        padding: 20px 0px 20px 12px;\n" +
				"        border-bottom: 1px solid #ADB6BA;\n" +
				"    }\n" +
				"\n" +
				"    /* Ensure that title/sub-title banners and guidance blocks are split over page boundaries */\n" +
				"/*    \n" +
				"    .vt-report-sub-banner, .vt-report-banner, .guidance, .clear-language-detail, .guidance *, ul, li, li div {\n" +
				"    	page-break-inside: avoid;\n" +
				"    }\n" +
				"*/    	\n" +
				"\n" +
				".termColumn {\n" +
				"		width: 250px;\n" +
				"	}\n" +
				"	\n" +
				"	.totalCountColumn {\n" +
				"		width: 80px;\n" +
				"		text-align: center;\n" +
				"	}\n" +
				"\n" +
				"	.guidance .detail {\n" +
				"		padding-bottom: 5px;\n" +
				"	}\n" +
				"	\n" +
				"	.guidance .detail, .aim-for .detail {\n" +
				"	    font: normal 12px Arial, Helvetica, sans-serif !important;\n" +
				"	}\n" +
				"	\n" +
				"	\n" +
				"\n" +
				"	\n" +
				"\n" +
				"\n" +
				"	div, p, a, th, td {\n" +
				"		font-family: Arial, Helvetica, sans-serif !important;\n" +
				"	}\n" +
				"	\n" +
				"	\n" +
				"\n" +
				"\n" +
				".docNameHeader div\n" +
				"{\n" +
				"\n" +
				"   white-space: nowrap;\n" +
				"   overflow: hidden;         \n" +
				"   text-overflow: ellipsis;\n" +
				"   font-size:11px;\n" +
				"   font-weight:normal;\n" +
				"   margin-right:5px;\n" +
				"   \n" +
				"  \n" +
				" }\n" +
				" \n" +
				" .docNameHeader\n" +
				" {\n" +
				" 	 \n" +
				" }\n" +
				"\n" +
				".termsTable {\n" +
				"	border: none;\n" +
				"	\n" +
				"	align: center;\n" +
				"	margin:auto;\n" +
				"	width: 26cm;\n" +
				"}\n" +
				"\n" +
				".termsTable th\n" +
				"{\n" +
				"	border-bottom: 2px solid black;\n" +
				"	margin-bottom: 12px;\n" +
				"\n" +
				"}\n" +
				"\n" +
				".termsTable tr{\n" +
				"	border: none;\n" +
				"	width: 100%;\n" +
				"	align: center;\n" +
				"\n" +
				"}\n" +
				"\n" +
				".category { \n" +
				"		font: bold 14px Arial; \n" +
				"		border-bottom: 2px solid #99BBE8;\n" +
				"		margin-bottom: 12px;\n" +
				"		margin-top: 12px;\n" +
				"	}\n" +
				"	\n" +
				"	.category .description { \n" +
				"	    color: #A9A9A9;\n" +
				"	    font: 12px arial;	\n" +
				"    }\n" +
				"\n" +
				".termHeatMapText {\n" +
				"	position:relative;\n" +
				"	z-index:5;\n" +
				"	padding-right:10px;\n" +
				"}\n" +
				"\n" +
				"</style>\n" +
				"\n" +
				"</head>\n" +
				"\n" +
				"<body>\n" +
				"\n";

	}

	/**
	 * Records the export twice: in the workspace activity repository under event code 805, with
	 * the folder id, and as a dictionary-search generate event in the activity log. Both use the
	 * current context's user and workspace.
	 */
	private void logWorkspaceActivity(String folderName, String dictionaryName, int folderId) {

		// The same code, 805, both builds the description text and tags the repository entry, so
		// the two have to stay in step.
		String event = AnalysisEvent.generateEventDescription(805, null, folderName, dictionaryName, contextManagerService.getContext().getUsername());
		workspaceActivityRepository.logActivity(contextManagerService.getContext().getWorkspaceId(), contextManagerService.getContext().getUsername(), 805, event, 0, folderId);

		activityLogService.record(ActivityEvent.builder()
				.actor(contextManagerService.getContext().getUsername())
				.workspace(contextManagerService.getContext().getWorkspaceId())
				.area(Area.VT_DOCS_LEGACY)
				.subArea(SubArea.DICTIONARY_SEARCH)
				.action(ActionType.GENERATE)
				.describedAs(ActivityEventDescription.VT_DOCS_LEGACY_FOLDER_ANALYSIS_GENERATE_PDF, folderName)
				.build());

	}
	
}
