/*
 * Builds an HTML dictionary search report for one document by joining fixed markup fragments in a
 * StringBuilder. generateHtml takes the workspace from the context and the document and folder ids
 * from request parameters, loads the term results as an XML DOM, and writes a header. It then
 * writes a per-category list of terms with their occurrence counts, followed by a table of the
 * paragraphs where the selected terms occur. Many fragment methods open tags that a later method
 * closes, so the markup is balanced only when they are emitted in the order generateHtml uses.
 * Once the markup is complete, it records the export in the workspace activity repository and the
 * activity log service, and sends an Intercom user event.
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
import com.calvitra.dictionary.dto.DictionaryTerm;
import com.calvitra.dictionary.service.DictionaryService;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.entity.AnalysisEvent;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.report.TermListManager;
import com.calvitra.terms.ParagraphInfo;
import com.calvitra.utils.FileTypeUtils;
import com.calvitra.utils.XMLUtils;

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
import org.jetbrains.annotations.NotNull;
import org.springframework.stereotype.Component;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Spring component that gets its repositories, services and helpers such as getTermsAsDoc,
 * getTotalOccurrences, getCategoriesByName and getSchemasPath from HtmlGenerator. Most fragment
 * methods here only return text; getTermListFromDocument also writes the totalHits field.
 */
@Component
@Slf4j
public class ExportAllDocumentHtmlGenerator extends HtmlGenerator {

    /**
     * Set by getTermListFromDocument to the getTotalOccurrences value of the full term list;
     * generateHtml computes its own total for the summary rather than reading this field.
     */
    private int totalHits;
    private final ActivityLogService activityLogService;

    /**
     * All shared collaborators go to HtmlGenerator; only the activity log service is kept here,
     * for logWorkspaceActivity.
     */
    public ExportAllDocumentHtmlGenerator(ContextManagerService contextManagerService, DocumentRepository documentRepository, DictionaryService dictionaryService, WorkspaceActivityRepository workspaceActivityRepository, IntercomService intercomService, ActivityLogService activityLogService) {
        super(contextManagerService, documentRepository, dictionaryService, workspaceActivityRepository, intercomService);
        this.activityLogService = activityLogService;
    }

    /**
     * Returns the complete report as one HTML string, or null if any step throws. Needs the
     * request parameters "docSetId" and "documentId" as integers, and a context that supplies the
     * workspace id and username.
     */
    @Override
    public String generateHtml(HttpServletRequest request) {


        // Every failure, including a NumberFormatException from a missing id parameter, is caught
        // below and turned into a null result, so callers must handle null.
        try {


            // The term list manager supplies both the term results for the summary and, later, the
            // paragraph instances for the content table.
            TermListManager termListMgr = getTermListManager(request);

            int workspaceId = contextManagerService.getContext().getWorkspaceId();
            // Integer.parseInt throws NumberFormatException when the parameter is absent (null) or
            // not numeric.
            int folderId = Integer.parseInt(request.getParameter("docSetId"));

            VTDocument document = getDocument(workspaceId, request);

            String documentName = document.getName();
            int dictionaryId = document.getDictionaryId();
            String dictionaryName = dictionaryService.getDictionaryWithDefaultDictionaryById(dictionaryId).getName();

            // Runs before any HTML is built, so the dictionary's last-used date is updated even if
            // the report later fails and null is returned.
            dictionaryService.updateDictionaryLastUsedDate(dictionaryId);

            // Two truncated forms of the name: 39 characters plus "..." once it is longer than 40,
            // and 99 plus "..." once it is longer than 100. A 50-character name becomes 42
            // characters for the banner but stays whole in the full name.
            String reportDisplayName = documentName.length() > 40 ? documentName.substring(0, 39) + "..." : documentName;
            String reportFullName = documentName.length() > 100 ? documentName.substring(0, 99) + "..." : documentName;

            // The term results come back as an XML DOM; the same document is reused later to fall
            // back to all term ids when no terms are selected.
            Document sourceDoc = getTermsAsDoc(termListMgr, request);
            // Also stores the total in totalHits as a side effect.
            List<Element> termList = getTermListFromDocument(sourceDoc);

            StringBuilder html = new StringBuilder();
            // Order matters: the doctype opens html, the title opens head, getCss closes head and
            // opens body, the summary opens the outer layout table, and the terms summary opens a
            // div that getTermInstanceHtml closes.
            html.append(getDocTypeHtml())
                    .append(getTitleHtml())
                    .append(getCss())
                    .append(getReportSummaryHtml(dictionaryName,
                            reportDisplayName,
                            reportFullName,
                            getReportDate(),
                            String.valueOf(getTotalOccurrences(termList))))
                    .append(getTermsSummaryHtml(dictionaryName));

            // Build table with terms in the different categories
            List<String> categories = termList.stream()
                    .map(element -> element.getAttribute("Category"))
                    .distinct()
                    .toList();

            // Categories are distinct Category attribute values in order of first appearance.
            // Because DOM getAttribute returns "" for a missing attribute, terms without a
            // category end up together under an empty category name.
            for (String category : categories) {

                // sortTerms sorts this list in place, so it has to be modifiable; the categories
                // list above, built with Stream.toList(), could not be sorted this way.
                List<Element> elements = termList.stream()
                        .filter(element -> element.getAttribute("Category").equals(category))
                        .collect(Collectors.toList());

                // The category count is computed from the filtered elements. The description is
                // looked up in the dictionary's categories by name and is "" when none is found.
                html.append(getCategoryTitleHtml(category, String.valueOf(getTotalOccurrences(elements)), getCategoryDescription(dictionaryId, category)));
                // Terms with the most occurrences come first within each category.
                sortTerms(elements);

                html.append(getOpenTermColumnHtml());

                // Each term becomes one div whose CSS class, "hits" or "no-hits", sets it in black
                // or grey.
                for (Element element : elements) {

                    String term = getTerm(element);
                    int occurrences = getOccurrences(element);
                    String hitFound = getHits(occurrences);

                    // Only terms that were found show a count and a white swatch; terms with zero
                    // occurrences show just the grey name.
                    if (occurrences > 0) {
                        html.append(getTermWithOccurrencesHtml(term, hitFound, String.valueOf(occurrences)));
                    } else {
                        html.append(getTermWithNoOccurrencesHtml(term, hitFound));
                    }
                }
                // Closes the "terms" div opened by getOpenTermColumnHtml for this category.
                html.append(getCloseTermColumnHtml());
            }

            // The content table first closes the terms-summary div, then opens the term-instances
            // section and the paragraph table, and finally closes the outer layout table opened in
            // getReportSummaryHtml.
            html.append(generateContentTableHtml(folderId, documentName, sourceDoc, termListMgr, request, reportFullName));
            // Closes the body opened at the end of getCss and the html element opened by
            // getDocTypeHtml.
            html.append(getClosingTagsHtml());

            // Logging and the Intercom event happen only after the markup is complete; if either
            // throws, the catch below still discards the built report and returns null.
            logWorkspaceActivity(documentName, document.getId(), dictionaryName, folderId);
            intercomService.sendUserEvent(contextManagerService.getContext().getUsername(), IntercomEvents.DICTSRCHXPRT.toString(), new Date());

            return html.toString();

        } catch (Exception e) {
            // The exception is logged with its stack trace and otherwise swallowed.
            log.error("Error generating HTML report", e);
        }
        return null;
    }

    /**
     * Builds the "terms found" section: an intro, a banner with the full document name, and one
     * table row per paragraph returned by the term list manager, each listing its location, the
     * matched terms with their categories, its section number and the paragraph text.
     */
    public String generateContentTableHtml(int folderId, String documentName, Document sourceDoc, TermListManager termListMgr, HttpServletRequest request, String fullDisplayName) {

        StringBuilder contentHtml = new StringBuilder();

        // Paragraph instances are requested under the fixed type "DocumentDictionaryTerm" for this
        // folder and document, limited to the selected term ids.
        List<ParagraphInfo> paragraphs = termListMgr.getTermInstances("DocumentDictionaryTerm", folderId, documentName, getSelectedTerms(request, sourceDoc), false);
        String locationHeading = getLocationHeading(documentName);

        // getTermInstanceHtml starts with a closing div tag, which ends the terms-summary div
        // opened in generateHtml.
        contentHtml.append(getTermInstanceHtml(fullDisplayName))
                .append(getContentTableHtml(locationHeading));

        // Each paragraph adds one tr. getParagraphsHtml leaves its row and its term-category cell
        // open, and getParagraphDetailsHtml closes them, so the term lines must be appended
        // between the two calls.
        for (ParagraphInfo paragraph : paragraphs) {

            String location = getTermLocation(documentName, paragraph);
            contentHtml.append(getParagraphsHtml(location));

            for (DictionaryTerm dictionaryTerm : paragraph.getTerms()) {
                contentHtml.append(getTermCategoryHtml(dictionaryTerm.getCategory(), dictionaryTerm.getTerm()));
            }

            // Paragraph text is stored markup, so inline colours are forced to black. Lazy
            // matching stops at the first semicolon, so "style='color: #FF0000; font-weight:
            // bold'" becomes "style='color: black; font-weight: bold'". A colour after a double
            // quote or elsewhere inside the attribute does not match and is kept.
            String paragraphString = paragraph.getParagraph().replaceAll("'color: .+?;", "'color: black;");
            contentHtml.append(getParagraphDetailsHtml(paragraph.sectionNumber, paragraphString));
        }

        // Closes the paragraph table and then the outer layout table from the report summary,
        // including its tbody and an empty tfoot.
        contentHtml.append(getParagraphClosingsHtml());
        return contentHtml.toString();
    }

    /**
     * Uses the "SelectedTerms" request values when they are present. When the parameter is absent,
     * it falls back to the text of every "Id" element in the source document, so every term is
     * treated as selected.
     */
    protected String[] getSelectedTerms(@NotNull HttpServletRequest request, Document sourceDoc) {
        String[] selectedTermsArray = request.getParameterValues("SelectedTerms");
        if (selectedTermsArray == null) {
            List<Element> termNames = XMLUtils.nodeListToCollection(sourceDoc.getDocumentElement().getElementsByTagName("Id"));
            selectedTermsArray = XMLUtils.extractTextContentFromList(termNames);
        }
        return selectedTermsArray;
    }

    /**
     * Header for the location column: "Page #" for PDF files, "Worksheet" for Excel files, and
     * "Section" for anything else, based only on the document name.
     */
    private String getLocationHeading(String docName) {
        if (FileTypeUtils.isPdfFile(docName)) {
            return "Page #";
        } else if (FileTypeUtils.isExcelFile(docName)) {
            return "Worksheet";
        }
        return "Section";
    }

    /**
     * PDF rows show the page number; every other type, Excel included, shows the heading name,
     * which matches the column header chosen by getLocationHeading.
     */
    private String getTermLocation(String docName, ParagraphInfo paragraphInfo) {
        if (FileTypeUtils.isPdfFile(docName)) {
            return paragraphInfo.getPageNo();
        }
        return paragraphInfo.getHeadingName();
    }

    /**
     * Opens a tr, adds the escaped location cell, and opens the term-category td without closing
     * it; the row is finished by getParagraphDetailsHtml.
     */
    protected String getParagraphsHtml(String location) {
        return "                            <tr valign=\"top\">\n" +
                "                                   <td width=\"70px\">" + StringEscapeUtils.escapeHtml4(location) + "</td>\n\n\n\n" +

                "                                   <td class=\"term-category\">\n\n\n";
    }

    /**
     * Uses a white swatch when the caller gives no colour.
     */
    protected String getTermCategoryHtml(String category, String term) {
        return getTermCategoryHtml(category, term, "white");
    }

    /**
     * Writes one category/term line as two half-width floated divs, matching the Category and Term
     * header in getContentTableHtml. termColour goes straight into the CSS background-color
     * without escaping, so it must be a valid CSS colour.
     */
    protected String getTermCategoryHtml(String category, String term, String termColour) {
        return "                                        \n" +
                "<div style=\"overflow: auto; display: block; width:325px\">\n" +
                "                                            <div style=\"overflow: auto; width: 50%; float: left\">" + StringEscapeUtils.escapeHtml4(category) + "</div>\n" +
                "                                            <div style=\"overflow: auto; width: 50%; float: left\">\n" +
                "                                                <div style=\"height: 7px;width: 7px;float: left;margin-right: 2px; font-size: 7px; margin-top: 4px;background-color: " + termColour + ";\"></div>\n" +
                "                                                " + StringEscapeUtils.escapeHtml4(term) + "\n" +
                "                                            </div>\n" +
                "                                        </div>\n\n";
    }

    /**
     * Closes the term-category cell, adds the escaped section number as the Ref column, and writes
     * the paragraph unescaped because it is already markup, then ends the row.
     */
    protected String getParagraphDetailsHtml(String sectionNumber, String paragraph) {
        return " \n\n" +

                "                             </td>\n" +
                "                                <td scope=\"col\" style=\"text-align: center;'\">\n" +
                "                                    " + StringEscapeUtils.escapeHtml4(sectionNumber) + "\n" +
                "                                </td>\n" +
                "                                   \n" +

                "                                <td class=\"term-paragraph\">" + paragraph + "</td>\n" +
                "                            </tr>\n";
    }

    /**
     * The closing tags must mirror what getContentTableHtml, getTermInstanceHtml and
     * getReportSummaryHtml left open; changing any of those fragments means changing this one too.
     */
    protected String getParagraphClosingsHtml() {
        return "                    </tbody>\n" +
                "                    </table>\n" +
                "                </div>\n\n\n" +

                "            </div>\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "    </tbody>\n" +
                "    <tfoot>\n" +
                "    <div class=\"empty-footer\"></div>\n" +
                "    </tfoot>\n" +
                "</table>\n";
    }

    /**
     * The opening closing-div ends the terms-summary block. The name in the banner is
     * HTML-escaped; the term-instances div opened here is closed by getParagraphClosingsHtml.
     */
    protected String getTermInstanceHtml(String fullDisplayName) {
        return "                </div>\n\n                \n\n                <div class=\"term-instances\">\n                    <div class=\"intro\">This section shows the exact content extracted from the document for the checked\n" +
                "                        (selected) terms i.e. the ones with a color block. We list each term in the paragraph. We\n" +
                "                        also show the heading (or page number in the case of PDFs) it appears on.\n" +
                "                     </div>\n" +
                "\n" +
                "                    <div class=\"vt-report-banner\">Terms found in <span style=\"font-weight: bold\">" + StringEscapeUtils.escapeHtml4(fullDisplayName) + "</span></div>\n\n";
    }

    /**
     * Reads "documentId" from the request; a missing or non-numeric value throws
     * NumberFormatException before the repository is queried.
     */
    protected VTDocument getDocument(int workspaceId, HttpServletRequest request) throws SQLException {
        int documentId = Integer.parseInt(request.getParameter("documentId"));
        return documentRepository.getDocument(workspaceId, documentId);
    }

    /**
     * Opens the paragraph table with four header columns (location, Category/Term, Ref, Document
     * Content) and leaves tbody open for the rows that follow. locationHeading is inserted
     * unescaped and comes from getLocationHeading's fixed strings.
     */
    protected String getContentTableHtml(String locationHeading) {
        return "<table style=\"width: 1020px;\" cellspacing=\"0\"> <!-- //NOSONAR do not want to have a description oas part of the table -->\n" +
                "<thead>\n\n" +
                "<th width=\"70px\" scope=\"col\">" + locationHeading + "\n" +
                "</th>\n\n\n" +
                "<th scope=\"col\">\n" +
                "<div style=\"overflow: auto; display: block; width:325px;\">\n" +
                "<div style=\"overflow: auto; width: 50%; float: left\">Category</div>\n" +
                "<div style=\"overflow: auto; width: 50%; float: left\">Term</div>\n" +
                "</div>\n" +
                "</th>\n\n" +
                "<th width=\"100px\" scope=\"col\" style=\"text-align: center;\">\n" +
                "Ref\n" +
                "</th>\n " +
                "\n\n" +
                "<th scope=\"col\">Document Content</th>\n" +
                "</thead>\n\n" +
                "<tbody>";
    }

    /**
     * Turns the term nodes of the source document into a list of elements and records their total
     * in totalHits before returning it.
     */
    protected List<Element> getTermListFromDocument(Document sourceDoc) {
        NodeList terms = getTerms(sourceDoc);
        List<Element> termList = getTermList(terms);
        totalHits = getTotalOccurrences(termList);
        return termList;
    }

    /**
     * Returns the text of the first Description element of the named category, or "" in any of
     * these cases: the category is unknown, it has no Description, or the Description is empty,
     * because each null step leaves the Optional empty.
     */
    protected String getCategoryDescription(int dictionaryId, String category) throws IOException, ParserConfigurationException, SAXException {
        Map<String, Element> categoriesByName = getCategoriesByName(dictionaryId);
        return Optional.ofNullable(categoriesByName.get(category))
                .map(categoryElement -> categoryElement.getElementsByTagName("Description").item(0))
                .map(Node::getFirstChild)
                .map(Node::getNodeValue)
                .orElse("");
    }

    /**
     * Sorts in place in descending order of the "Occurences" attribute, spelled that way in the
     * XML. List.sort is stable, so terms with equal counts keep their document order. A missing or
     * non-numeric attribute throws NumberFormatException.
     */
    protected void sortTerms(List<Element> elements) {
        elements.sort((term1, term2) -> {
            int count1 = Integer.parseInt(term1.getAttribute("Occurences"));
            int count2 = Integer.parseInt(term2.getAttribute("Occurences"));
            return count2 - count1;
        });
    }

    /**
     * Takes the text node of the first Text child element; a term element without a non-empty Text
     * child causes a NullPointerException.
     */
    protected String getTerm(Element element) {
        return element.getElementsByTagName("Text").item(0).getFirstChild().getNodeValue();
    }

    /**
     * Reads the same "Occurences" attribute used by sortTerms; an absent attribute gives "" and so
     * a NumberFormatException.
     */
    protected int getOccurrences(Element element) {
        return Integer.parseInt(element.getAttribute("Occurences"));
    }

    /**
     * The result is used as a CSS class name and must match the .hits and .no-hits rules in
     * getCss.
     */
    protected String getHits(int occurrences) {
        return occurrences > 0 ? "hits" : "no-hits";
    }

    /**
     * Opens the terms-summary div, which is left open across all category blocks until
     * getTermInstanceHtml closes it.
     */
    protected String getTermsSummaryHtml(String dictionaryName) {
        return	"\t<div class=\"terms-summary\">\n" +
                "                    <div class=\"vt-report-banner\">Dictionary - " + StringEscapeUtils.escapeHtml4(dictionaryName) + "</div>\n";
    }

    /**
     * The category and description are escaped, while categoryHits is inserted as is, since
     * generateHtml passes a number converted to a string.
     */
    protected String getCategoryTitleHtml(String category, String categoryHits, String categoryDescription) {
        return "\n" +
                "\t\t<div class=\"category\" style=\"clear: both\">" + StringEscapeUtils.escapeHtml4(category) + " <span\n" +
                "                            style=\"color: gray\">("+categoryHits +" terms found)</span>\n" +
                "                        <div class=\"description\">" + StringEscapeUtils.escapeHtml4(categoryDescription) + "</div>\n" +
                "                    </div>";
    }

    /**
     * Opens the per-category "terms" div that getCloseTermColumnHtml closes.
     */
    protected String getOpenTermColumnHtml() {
        return"\n" +
                "          <div class=\"terms\">\n";
    }

    protected String getCloseTermColumnHtml() {
        return	"                    </div>\n";
    }

    /**
     * Writes the term with its count floated right and a white swatch after it. hitsFound and
     * occurrences are inserted unescaped, because the caller passes a class name from getHits and
     * a number.
     */
    protected String getTermWithOccurrencesHtml(String term, String hitsFound, String occurrences) {
        return "\n                      <div class=\""+hitsFound+"\">"+ StringEscapeUtils.escapeHtml4(term) +"\n" +
                "                            <div style=\"float: right\">\n" +
                "\n" +
                "\n" +
                "                                <div style=\"float: left;\">\n" +
                "                                    <div style=\"float: left;\">"+occurrences + "\n" +
                "                                    </div>\n" +
                "                                    <div style=\"height: 12px; width: 10px; font-size: 7px; background-color: white; float: left; margin-left: 4px; margin-top: 2px;\"></div>\n" +
                "                                </div>\n" +
                "\n" +
                "\n" +
                "                            </div>\n" +
                "                       </div>\n\n";
    }

    /**
     * Same block as getTermWithOccurrencesHtml without the count or swatch; the "no-hits" class
     * greys out the name.
     */
    protected String getTermWithNoOccurrencesHtml(String term, String hitsFound) {
        return "                        <div class=\"" + hitsFound + "\">" + StringEscapeUtils.escapeHtml4(term) + "\n" +
                "                            <div style=\"float: right\">\n" +
                "\n" +
                "\n" +
                "\n" +
                "                            </div>\n" +
                "                       </div>\n\n";
    }

    /**
     * The final fragment; nothing should be appended after it.
     */
    protected String getClosingTagsHtml() {
        return "\n" +
                "</body>\n" +
                "</html>";
    }

    /**
     * Opens the html element. The DTD location is built from the inherited schemas path.
     */
    public String getDocTypeHtml() {
        return "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\"\n"
                + "        \"" + getSchemasPath() + "/html/xhtml1-transitional.dtd\">"
                + "        \t\n"
                + "<html lang=\"en\" xmlns=\"http://www.w3.org/1999/xhtml\">\n";
    }

    /**
     * Opens head; it stays open until the end of getCss.
     */
    public String getTitleHtml() {
        return "<head>\n"
                + "    <title>Report</title>\n";
    }

    /**
     * Opens the outer layout table. Its thead holds the header with the page number span and the
     * date, and its tbody, tr, td and a div are left open for the rest of the report. The names
     * are escaped, but reportDate and totalHits are inserted as given.
     */
    protected String getReportSummaryHtml(String dictionaryName,
                                          String reportDisplayName,
                                          String reportFullName,
                                          String reportDate,
                                          String totalHits) {
        return "<table style=\"position: absolute; top: 0; left: 0; bottom: 0; right: 100px;\"> <!-- //NOSONAR do not want to have a description or headers as part of the table -->\n" +
                "    <thead>\n" +
                "    <div class=\"header\">\n" +
                "        <div style=\"float: left; overflow-wrap: break-word; overflow: hidden; width: 75%; display: inline-block\">\n" +
                "            VT Docs Dictionary Search Report for <span style=\"font-weight: bold\">" + StringEscapeUtils.escapeHtml4(reportDisplayName) + "</span>\n" +
                "        </div>\n" +
                "        <div style=\"float: right; text-align: right; display: inline-block; width: 25%\">Page <span\n" +
                "                id=\"pagenumber\"></span>\n" +
                "            <div class=\"report-date\">Report generated on " + reportDate + "\n" +
                "            </div>\n" +
                "        </div>\n" +
                "        <div class=\"report-summary-description\">\n" +
                "            We found <span style=\"font-weight: bold;\">" + totalHits + "</span> occurrences from dictionary <span\n" +
                "                style=\"font-weight: bold; padding-bottom: 100px\">" + StringEscapeUtils.escapeHtml4(dictionaryName) + "</span> when we searched\n" +
                "            <span style=\"font-weight: bold\">" + StringEscapeUtils.escapeHtml4(reportFullName) + "</span>.\n" +
                "        </div>\n" +
                "    </div>\n" +
                "    <th scope=\"col\">\n" +
                "    <td>\n" +
                "        <div class=\"empty-header\"></div>\n" +
                "    </td>\n" +
                "    </th>\n" +
                "    </thead>\n" +
                "    <tbody>\n" +
                "    <tr>\n" +
                "        <td>\n" +
                "            <div>\n" +
                "                <div class=\"guidance\">\n" +
                "                    <div class=\"title\">How to use the report ?</div>\n" +
                "                    <div class=\"detail\">We list your dictionary terms first. To the right of each term we show the\n" +
                "                        number of occurrences found in the document. Grey text tells you a term was not found.\n" +
                "                    </div>\n" +
                "                </div>\n";

    }

    /**
     * Returns both style blocks, then closes head and opens body, so it must come right after
     * getTitleHtml. The print block sets a landscape page, reserves 60px for the fixed header,
     * fills #pagenumber from the page counter, and starts the term-instances intro on a new page.
     */
    public String getCss() {
        String css =
                "\n    <style>\n\n" +
                        "        .report-summary-description {\n" +
                        "            font: 13px Arial;\n" +
                        "            color: #4C728D;\n" +
                        "            padding-left: 4px;\n" +
                        "            padding-top: 6px;\n" +
                        "            padding-bottom: 4px;\n" +
                        "            width: 70%;\n" +
                        "        }\n" +
                        "\n" +
                        "        .report-date {\n" +
                        "            color: #A9A9A9;\n" +
                        "            font: 12px arial;\n" +
                        "            padding-top: 6px;\n" +
                        "        }\n" +
                        "\n" +
                        "        .guidance {\n" +
                        "            padding-top: 30px;\n" +
                        "            display: block;\n" +
                        "            overflow: auto;\n" +
                        "            color: #555555;\n" +
                        "            border-bottom: 1px solid #ADB6BA;\n" +
                        "            padding-bottom: 10px;\n" +
                        "            padding-left: 12px;\n" +
                        "        }\n" +
                        "\n" +
                        "        .guidance .title {\n" +
                        "            padding-bottom: 8px;\n" +
                        "        }\n" +
                        "\n" +
                        "        .guidance .detail {\n" +
                        "            overflow: auto;\n" +
                        "            display: block;\n" +
                        "            color: #555555;\n" +
                        "            font: 12px Arial, Helvetica, sans-serif;\n" +
                        "        }\n" +
                        "\n" +
                        "        .terms-summary {\n" +
                        "            width: 35%;\n" +
                        "            display: block;\n" +
                        "            font: 14px Arial;\n" +
                        "            float: left;\n" +
                        "        }\n" +
                        "\n" +
                        "        .vt-report-banner {\n" +
                        "            background-color: #533FFB;\n" +
                        "            border-radius: 6px;\n" +
                        "            color: #FFFFFF;\n" +
                        "            font: bold 18px Arial, Helvetica, sans-serif;\n" +
                        "            margin-bottom: 10px;\n" +
                        "            margin-top: 10px;\n" +
                        "            padding: 6px 12px;\n" +
                        "        }\n" +
                        "\n" +
                        "        .category {\n" +
                        "            font: bold 14px Arial;\n" +
                        "            border-bottom: 2px solid #99BBE8;\n" +
                        "            margin-bottom: 12px;\n" +
                        "        }\n" +
                        "\n" +
                        "        .category .description {\n" +
                        "            color: #A9A9A9;\n" +
                        "            font: 12px arial;\n" +
                        "        }\n" +
                        "\n" +
                        "        .terms {\n" +
                        "            padding-bottom: 15px;\n" +
                        "        }\n" +
                        "\n" +
                        "        .doc-headings {\n" +
                        "            float: left;\n" +
                        "            padding-left: 50px;\n" +
                        "            font: 14px Arial;\n" +
                        "        }\n" +
                        "\n" +
                        "        .term-instances {\n" +
                        "            clear: both;\n" +
                        "            padding-top: 10px;\n" +
                        "            font: 13px Arial;\n" +
                        "        }\n" +
                        "\n" +
                        "        .no-hits {\n" +
                        "            color: #aaaaaa;\n" +
                        "        }\n" +
                        "\n" +
                        "        .hits {\n" +
                        "            color: black;\n" +
                        "        }\n" +
                        "\n" +
                        "        table tr, td {\n" +
                        "            border-top: 1px solid #ADB6BA;\n" +
                        "        }\n" +
                        "\n" +
                        "        tbody {\n" +
                        "            color: #444444;\n" +
                        "        }\n" +
                        "\n" +
                        "        th {\n" +
                        "            text-align: left;\n" +
                        "        }\n" +
                        "\n" +
                        "    </style>\n" +
                        "\n\n" +
                        "    <style type=\"text/css\" media=\"print\">\n" +
                        "\n" +
                        "        @page {\n" +
                        "            size: 11.69in 8.27in;\n" +
                        "        }\n" +
                        "\n" +
                        "        .empty-header, .empty-footer {\n" +
                        "            height: 60px;\n" +
                        "        }\n" +
                        "\n" +
                        "        .header, .footer {\n" +
                        "            position: fixed;\n" +
                        "            right: 0;\n" +
                        "            left: 0;\n" +
                        "            top: 0;\n" +
                        "            font: bold 18px Arial;\n" +
                        "            padding-top: 10px;\n" +
                        "        }\n" +
                        "\n" +
                        "        .footer {\n" +
                        "            bottom: 0\n" +
                        "        }\n" +
                        "\n" +
                        "        #pagenumber:before {\n" +
                        "            content: counter(page);\n" +
                        "        }\n" +
                        "\n" +
                        "        .guidance {\n" +
                        "            padding-top: 10px;\n" +
                        "        }\n" +
                        "\n" +
                        "        /* Ensure that table headers are repeated on print/PDF page split */\n" +
                        "        table {\n" +
                        "            -fs-table-paginate: paginate;\n" +
                        "        }\n" +
                        "\n" +
                        "        .term-instances .intro {\n" +
                        "            page-break-before: always;\n" +
                        "            padding: 20px 0px 20px 12px;\n" +
                        "        }\n" +
                        "\n" +
                        "        /* Ensure that title/sub-title banners and guidance blocks are split over page boundaries */\n" +
                        "        /*\n" +
                        "            .vt-report-sub-banner, .vt-report-banner, .guidance, .clear-language-detail, .guidance *, ul, li, li div {\n" +
                        "                page-break-inside: avoid;\n" +
                        "            }\n" +
                        "        */\n" +
                        "\n" +
                        "        .guidance .detail {\n" +
                        "            padding-bottom: 5px;\n" +
                        "        }\n" +
                        "\n" +
                        "        .guidance .detail, .aim-for .detail {\n" +
                        "            font: normal 12px Arial, Helvetica, sans-serif !important;\n" +
                        "        }\n" +
                        "\n" +
                        "        div, p, a, th, td {\n" +
                        "            font-family: Arial, Helvetica, sans-serif !important;\n" +
                        "        }\n" +
                        "\n" +
                        "    </style>\n" +
                        "\n" +
                        "</head>\n" +
                        "\n" +
                        "<body>\n" +
                        "\n" +
                        "\n";

        return css;
    }

    /**
     * Writes the export to the workspace activity repository with event code 807 and a generated
     * description, and records a GENERATE action for the dictionary search area in the activity
     * log service. Both use the current context's username and workspace id.
     */
    private void logWorkspaceActivity(String docName, int docId, String dictionaryName, int docSetId) {

        // The event description is built from the same 807 code that is passed to logActivity
        // below, with the document name, dictionary name and username.
        String event = AnalysisEvent.generateEventDescription(807, docName,null, dictionaryName, contextManagerService.getContext().getUsername());
        workspaceActivityRepository.logActivity(contextManagerService.getContext().getWorkspaceId(), contextManagerService.getContext().getUsername(),807, event, docId, docSetId);

        // Separate from the repository entry above: a structured event with actor, workspace,
        // area, sub-area, action and a description that carries the document name.
        activityLogService.record(ActivityEvent.builder()
                .actor(contextManagerService.getContext().getUsername()).workspace(contextManagerService.getContext().getWorkspaceId())
                .area(Area.VT_DOCS_LEGACY).subArea(SubArea.DICTIONARY_SEARCH).action(ActionType.GENERATE)
                .describedAs(ActivityEventDescription.VT_DOCS_LEGACY_DOCUMENT_ANALYSIS_GENERATE, docName)
                .build());
    }

}
