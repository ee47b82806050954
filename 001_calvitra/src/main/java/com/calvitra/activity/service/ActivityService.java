/*
 * Reads activity history from a folder's statistics XML and turns it into filtered, sorted
 * ActivityResponse lists, for one document or for a whole folder. Both public getters load the
 * stats document, take its first DocSet element and gather Change elements from ChangeOverTime
 * containers. They then hand those elements to buildResponseFromChangeOverTimeNodes, which
 * converts, filters, escapes and sorts them. downloadCsvReport takes such a list and sends it as a
 * CSV download, with times shown in a zone the caller chooses.
 */
package com.calvitra.activity.service;

import com.calvitra.activity.dto.ActivityReportColumn;
import com.calvitra.activity.dto.ActivityResponse;
import com.calvitra.common.ContextManagerService;
import com.calvitra.common.enums.SortDirection;
import com.calvitra.common.service.CsvService;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.documentstore.Folder;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.exception.CSVReportException;
import com.calvitra.service.FolderService;
import com.calvitra.spring.ActivityFilter;
import com.calvitra.workspaceactivity.service.ActivityReportCsvExporter;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.sql.SQLException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.jetbrains.annotations.NotNull;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

@Service
public class ActivityService {

    /**
     * These are element names in the stats XML: a ChangeOverTime container holds Change children
     * that carry DateTime, user, Event and EventID attributes.
     */
    public static final String CHANGE_OVER_TIME = "ChangeOverTime";
    public static final String CHANGE = "Change";
    private final ContextManagerService contextManagerService;
    private final DocumentRepository documentRepository;
    private final FolderService folderService;
    private final ActivityReportCsvExporter activityReportCsvExporter;
    private final CsvService csvService;

    public ActivityService(ContextManagerService contextManagerService, DocumentRepository documentRepository, FolderService folderService, ActivityReportCsvExporter activityReportCsvExporter, CsvService csvService) {
        this.contextManagerService = contextManagerService;
        this.documentRepository = documentRepository;
        this.folderService = folderService;
        this.activityReportCsvExporter = activityReportCsvExporter;
        this.csvService = csvService;
    }

    /**
     * The document is loaded by the current workspace and its id only to get its name. That name
     * is matched against Document elements inside the folder's DocSet, and a name absent from the
     * stats yields an empty list.
     */
    public List<ActivityResponse> getDocumentActivity(int folderId, int documentId, SortDirection order,
                                                      ActivityReportColumn column, String filter)
            throws SQLException, DatatypeConfigurationException, IOException, ParserConfigurationException, SAXException, XPathExpressionException {
        VTDocument document = documentRepository.getDocument(contextManagerService.getContext().getWorkspaceId(), documentId);
        Document folderStats = folderService.getFolder(folderId).getStatsAsDoc();
        Element folderNode = (Element) folderStats.getElementsByTagName("DocSet").item(0);
        XPath xpath = XPathFactory.newInstance().newXPath();
        List<Node> changeOverTimeNodes = getActivityForDocument(document.getName(), folderNode, xpath);
        return buildResponseFromChangeOverTimeNodes(changeOverTimeNodes, order, column, filter);
    }

    /**
     * Gathers changes recorded on the folder itself as well as those of every document in it, then
     * converts them the same way as for a single document.
     */
    public List<ActivityResponse> getFolderActivity(Integer folderId, SortDirection order, ActivityReportColumn column,
                                                    String filter) throws SQLException, IOException, ParserConfigurationException,
            SAXException, XPathExpressionException, DatatypeConfigurationException {
        Folder folder = folderService.getFolder(folderId);
        Document folderStats = folder.getStatsAsDoc();
        Element folderNode = (Element) folderStats.getElementsByTagName("DocSet").item(0);
        XPath xpath = XPathFactory.newInstance().newXPath();
        List<Node> changeOverTimeNodes = getActivityForFolder(folderNode, xpath);
        return buildResponseFromChangeOverTimeNodes(changeOverTimeNodes, order, column, filter);
    }

    /**
     * Rows are written in the list's current order, so whatever sort was applied when the list was
     * built carries into the file.
     */
    public void downloadCsvReport(List<ActivityResponse> activityResponse, ZoneId zoneId, HttpServletRequest request, HttpServletResponse response) throws CSVReportException, IOException {
        String report = activityReportCsvExporter.createReport(getCsvHeader(), getCsvData(activityResponse, zoneId));
        csvService.downloadCsv(report, "Activity", request, response);
    }

    /**
     * The name is stored as a SearchDocName attribute on the DocSet element so the XPath compares
     * against that attribute rather than embedding the name in the expression, and quotes in a
     * name cannot break the query. This modifies the loaded stats DOM, and the absolute path
     * /DocSet requires DocSet to be the root element.
     */
    private List<Node> getActivityForDocument(String docName, Element folderNode, XPath xpath) throws XPathExpressionException {
        folderNode.setAttribute("SearchDocName", docName);
        Element docNode = (Element) xpath.evaluate("Document[@name=/DocSet/@SearchDocName]", folderNode, XPathConstants.NODE);
        if (docNode == null) {
            return Collections.emptyList();
        }
        // Only the first ChangeOverTime child of the matching Document is read.
        Element docChangeOverTimeNode = (Element) xpath.evaluate(CHANGE_OVER_TIME, docNode, XPathConstants.NODE);
        return getChangeNodesFromChangeTimeNode(docChangeOverTimeNode);
    }

    /**
     * Folder-level changes come first, then each document's changes in stats order, and
     * ActivityFilter.combineNodes produces the returned list. That order survives only when no
     * sort column applies later.
     */
    private List<Node> getActivityForFolder(Element docSetNode, XPath xpath) throws XPathExpressionException {
        Element docSetChangeOverTimeNode = (Element) xpath.evaluate(CHANGE_OVER_TIME, docSetNode, XPathConstants.NODE);
        List<Node> changeOverTimeList = getChangeNodesFromChangeTimeNode(docSetChangeOverTimeNode);
        getChangeNodesFromChangeTimeNodesForDocumentsInFolder(docSetNode, xpath, changeOverTimeList);
        return ActivityFilter.combineNodes(changeOverTimeList);
    }

    /**
     * Appends to the list passed in rather than returning a new one. getElementsByTagName finds
     * Document elements at any depth below DocSet, in document order. For each one, only the
     * direct Change children of its first ChangeOverTime child are added.
     */
    private void getChangeNodesFromChangeTimeNodesForDocumentsInFolder(Element docSetNode, XPath xpath, List<Node> changeOverTimeList) throws XPathExpressionException {
        NodeList docNodes = docSetNode.getElementsByTagName("Document");
        for (int l = 0; l < docNodes.getLength(); l++) {
            Element docNode = (Element) docNodes.item(l);
            if (docNode.getNodeType() == Node.ELEMENT_NODE &&
                    docNode.getNodeName().equals("Document")) {

                Element docChangeOverTimeNode = (Element) xpath.evaluate(CHANGE_OVER_TIME, docNode, XPathConstants.NODE);
                NodeList docChangeNodes = docChangeOverTimeNode.getChildNodes();
                for (int k = 0; k < docChangeNodes.getLength(); k++) {
                    Node changeNode = docChangeNodes.item(k);
                    if (changeNode.getNodeType() == Node.ELEMENT_NODE && changeNode.getNodeName().equals(CHANGE)) {
                        Element changeNodeElement = (Element) changeNode;
                        changeOverTimeList.add(changeNodeElement);
                    }
                }
            }

        }
    }

    /**
     * Each Change element whose DateTime attribute parses becomes one response holding epoch
     * milliseconds. Change elements without DateTime keep time 0 and are dropped, as are times at
     * or before the epoch. Sorting runs on the filtered, escaped list.
     */
    private List<ActivityResponse> buildResponseFromChangeOverTimeNodes(List<Node> changeOverTimeNodes, SortDirection order, ActivityReportColumn column, String filter) throws DatatypeConfigurationException {
        List<ActivityResponse> activityList = new ArrayList<>();
        for (Node changeOverTime : changeOverTimeNodes) {
            // Might be a text (empty) node
            if (changeOverTime.getNodeType() == Node.ELEMENT_NODE &&
                    changeOverTime.getNodeName().equals(CHANGE)) {
                Element changeElement = (Element) changeOverTime;
                long time = 0;
                if (changeElement.hasAttribute("DateTime")) {
                    // The text is parsed through XMLGregorianCalendar, so it must be in
                    // xsd:dateTime lexical form; otherwise newXMLGregorianCalendar throws
                    // IllegalArgumentException, which ends the whole build.
                    time = DatatypeFactory.newInstance().newXMLGregorianCalendar(changeOverTime.getAttributes().getNamedItem("DateTime").getTextContent()).toGregorianCalendar().getTimeInMillis();
                }

                if (time > 0) {
                    String user = getAttribute(changeElement, "user");
                    String event = getAttribute(changeElement, "Event");
                    String eventId = getAttribute(changeElement, "EventID");
                    // Double quotes in the event become single quotes before filtering, so the
                    // filter is matched against the altered text.
                    event = StringUtils.replace(event, "\"", "'");

                    // An EventID of -1 or a missing one becomes null, and escapeHtml4 passes null
                    // through unchanged.
                    eventId = eventId.equals("-1") || eventId.isEmpty() ? null : eventId;

                    // This is a case-sensitive substring match on the unescaped event, and an
                    // empty filter keeps every entry. Example: the filter Upload keeps the event
                    // Uploaded file but drops uploaded file.
                    if (!filter.isEmpty() && !event.contains(filter)) {
                        continue;
                    }

                    ActivityResponse activityResponse = new ActivityResponse();
                    activityResponse.setDate(time);
                    // Values are stored HTML-escaped, and the CSV export reuses them, so '&'
                    // appears there as '&amp;'.
                    activityResponse.setUser(StringEscapeUtils.escapeHtml4(user));
                    activityResponse.setEvent(StringEscapeUtils.escapeHtml4(event));
                    activityResponse.setEventId(StringEscapeUtils.escapeHtml4(eventId));
                    activityList.add(activityResponse);
                }
            }
        }
        sortActivityList(activityList, order, column);
        return activityList;
    }

    /**
     * Returns an empty string for an absent attribute, so callers can use equals, contains and
     * replace without null checks.
     */
    private static String getAttribute(Element changeElement, String attributeName) {
        if (changeElement.hasAttribute(attributeName)) {
            return changeElement.getAttributes().getNamedItem(attributeName).getTextContent();
        }
        return "";
    }

    /**
     * Keeps only direct children named Change, skipping whitespace text and any other elements;
     * the list is empty when the container has no such children.
     */
    @NotNull
    private List<Node> getChangeNodesFromChangeTimeNode(Element changeOverTimeNode) {
        NodeList changeNodes = changeOverTimeNode.getChildNodes();
        List<Node> changeOverTimeList = new LinkedList<>();
        for (int i = 0; i < changeNodes.getLength(); i++) {
            Node changeNode = changeNodes.item(i);
            // Might be a text (empty) node
            if (changeNode.getNodeType() == Node.ELEMENT_NODE &&
                    changeNode.getNodeName().equals(CHANGE)) {
                changeOverTimeList.add(changeNode);
            }
        }
        return changeOverTimeList;
    }

    /**
     * Sorts in place by natural long or String order, using the escaped event and user text, and
     * reversed gives descending order. List.sort is stable, so equal keys keep their collected
     * order. A null column or direction, or any other pair, leaves the list unsorted.
     */
    private static void sortActivityList(List<ActivityResponse> responses, SortDirection order, ActivityReportColumn column) {
        if (ActivityReportColumn.EVENT_TIMESTAMP.equals(column) && SortDirection.DESC.equals(order)) {
            responses.sort(Comparator.comparing(ActivityResponse::getDate).reversed());
        } else if (ActivityReportColumn.EVENT_TIMESTAMP.equals(column) && SortDirection.ASC.equals(order)) {
            responses.sort(Comparator.comparing(ActivityResponse::getDate));
        } else if (ActivityReportColumn.DESCRIPTION.equals(column) && SortDirection.DESC.equals(order)) {
            responses.sort(Comparator.comparing(ActivityResponse::getEvent).reversed());
        } else if (ActivityReportColumn.DESCRIPTION.equals(column) && SortDirection.ASC.equals(order)) {
            responses.sort(Comparator.comparing(ActivityResponse::getEvent));
        } else if (ActivityReportColumn.USER.equals(column) && SortDirection.DESC.equals(order)) {
            responses.sort(Comparator.comparing(ActivityResponse::getUser).reversed());
        } else if (ActivityReportColumn.USER.equals(column) && SortDirection.ASC.equals(order)) {
            responses.sort(Comparator.comparing(ActivityResponse::getUser));
        }
    }

    /**
     * Column order must match the arrays built in getCsvData; EventId is not exported.
     */
    private String[] getCsvHeader() {
        return new String[]{"Date/Time", "Description", "User"};
    }

    private List<String[]> getCsvData(List<ActivityResponse> activityResponse, ZoneId zoneId) {
        // Formats as day, month and year, then 24-hour hours and minutes, with seconds dropped; a
        // time of 13:05:59 in the chosen zone prints its time part as 13:05.
        String pattern = "dd.MM.yyyy HH:mm";
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(pattern);
        List<String[]> lines = new ArrayList<>();
        for (ActivityResponse response : activityResponse) {
            // Stored milliseconds mark a fixed instant, and only the displayed wall-clock time
            // shifts with zoneId.
            Instant instant = Instant.ofEpochMilli(response.getDate());
            ZonedDateTime zonedDateTime = instant.atZone(zoneId);
            lines.add(new String[]{zonedDateTime.format(formatter), response.getEvent(), response.getUser()});
        }
        return lines;
    }
}
