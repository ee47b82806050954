/*
 * Builds activity rows from the statistics XML that a folder stores, whose DocSet element holds a
 * ChangeOverTime list of Change elements for the folder and for each Document inside it. The
 * document and folder entry points both pick the first DocSet element and then collect Change
 * elements through XPath and DOM walks. They share buildResponseFromChangeOverTimeNodes, which
 * turns each dated Change into an ActivityResponse, keeps only events containing the filter text
 * and sorts by the requested column and direction. downloadCsvReport takes such a list, formats
 * each timestamp in the caller's zone and hands header and rows to the CSV exporter and download
 * service.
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

import org.jetbrains.annotations.NotNull;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Spring service with no mutable state of its own; each call builds its own XPath and DOM lookups.
 */
@Service
public class ActivityService {
    /**
     * Element name evaluated as a relative XPath from a DocSet or Document element, so only a
     * direct child with this name is found.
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
     * The document is looked up in the current context's workspace only to get its name, which is
     * then matched against Document elements in the folder's stats.
     */
    public List<ActivityResponse> getDocumentActivity(int folderId, int documentId, SortDirection order, ActivityReportColumn column, String filter) throws SQLException, DatatypeConfigurationException, IOException, ParserConfigurationException, org.xml.sax.SAXException, XPathExpressionException {
        VTDocument document = documentRepository.getDocument(contextManagerService.getContext().getWorkspaceId(), documentId);
        Document folderStats = folderService.getFolder(folderId).getStatsAsDoc();
        Element folderNode = (Element) folderStats.getElementsByTagName("DocSet")
                .item(0);

        XPath xpath = XPathFactory.newInstance().newXPath();


        List<Node> changeOverTimeNodes = getActivityForDocument(document.getName(), folderNode, xpath);

        return buildResponseFromChangeOverTimeNodes(changeOverTimeNodes, order, column, filter);
    }

    public List<ActivityResponse> getFolderActivity(Integer folderId, SortDirection order, ActivityReportColumn column, String filter) throws SQLException, IOException, ParserConfigurationException, org.xml.sax.SAXException, XPathExpressionException, DatatypeConfigurationException {
        Folder folder = folderService.getFolder(folderId);
        Document folderStats = folder.getStatsAsDoc();
        Element folderNode = (Element) folderStats.getElementsByTagName("DocSet")
                .item(0);

        XPath xpath = XPathFactory.newInstance().newXPath();

        // Folder-level changes and those of every Document are collected into one list before
        // ActivityFilter.combineNodes is applied.
        List<Node> changeOverTimeNodes = getActivityForFolder(folderNode, xpath);

        return buildResponseFromChangeOverTimeNodes(changeOverTimeNodes, order, column, filter);
    }

    /**
     * Rows are written in the order of the given list, so callers sort before calling; the
     * download is named "Activity".
     */
    public void downloadCsvReport(List<ActivityResponse> activityResponse, ZoneId zoneId, HttpServletRequest request, HttpServletResponse response) throws CSVReportException, IOException {
        String report = activityReportCsvExporter.createReport(getCsvHeader(), getCsvData(activityResponse, zoneId));
        csvService.downloadCsv(report, "Activity", request, response);
    }

    private List<Node> getActivityForDocument(String docName, Element folderNode, XPath xpath) throws XPathExpressionException {

        // The name is passed via an attribute so it never becomes part of the XPath expression
        folderNode.setAttribute("SearchDocName", docName);
        // The relative step looks among folderNode's Document children, while the absolute path
        // reads the attribute from the root DocSet, so a match needs folderNode to be that root
        // element; NODE returns the first match in document order.
        Element docNode = (Element) xpath.evaluate("Document[@name=/DocSet/@SearchDocName]", folderNode, XPathConstants.NODE);


        // A document without stats yields an empty list, which becomes an empty response.
        if (docNode == null) {
            return Collections.emptyList();
        }

        // Only the first ChangeOverTime child is used; its Change children become the result.
        Element docChangeOverTimeNode = (Element) xpath.evaluate(CHANGE_OVER_TIME, docNode, XPathConstants.NODE);
        return getChangeNodesFromChangeTimeNode(docChangeOverTimeNode);
    }

    private List<Node> getActivityForFolder(Element docSetNode, XPath xpath) throws XPathExpressionException {
        Element docSetChangeOverTimeNode = (Element) xpath.evaluate(CHANGE_OVER_TIME, docSetNode, XPathConstants.NODE);
        List<Node> changeOverTimeList = getChangeNodesFromChangeTimeNode(docSetChangeOverTimeNode);

        // Appends to the list in place, so folder-level changes come first, followed by each
        // document's changes in document order.
        getChangeNodesFromChangeTimeNodesForDocumentsInFolder(docSetNode, xpath, changeOverTimeList);

        return ActivityFilter.combineNodes(changeOverTimeList);
    }

    private void getChangeNodesFromChangeTimeNodesForDocumentsInFolder(Element docSetNode, XPath xpath, List<Node> changeOverTimeList) throws XPathExpressionException {
        // getElementsByTagName searches all descendants, so Document elements nested at any depth
        // are included, not only direct children.
        NodeList docNodes = docSetNode.getElementsByTagName("Document");
        for (int l = 0; l < docNodes.getLength(); l++) {
            Element docNode = (Element) docNodes.item(l);
            if (docNode.getNodeType() != Node.ELEMENT_NODE) continue;
            if (!docNode.getNodeName()
                    .equals("Document")) continue;


            Element docChangeOverTimeNode = (Element) xpath.evaluate(CHANGE_OVER_TIME, docNode, XPathConstants.NODE);
            NodeList docChangeNodes = docChangeOverTimeNode.getChildNodes();

            // Text and whitespace nodes between elements are skipped; only direct Change element
            // children are added.
            for (int k = 0; k < docChangeNodes.getLength(); k++) {
                Node changeNode = docChangeNodes.item(k);
                if (changeNode.getNodeType() != Node.ELEMENT_NODE) continue;
                if (!changeNode.getNodeName()
                        .equals(CHANGE)) continue;


                Element changeNodeElement = (Element) changeNode;


                changeOverTimeList.add(changeNodeElement);
            }
        }
    }

    private List<ActivityResponse> buildResponseFromChangeOverTimeNodes(List<Node> changeOverTimeNodes, SortDirection order, ActivityReportColumn column, String filter) throws DatatypeConfigurationException {
        List<ActivityResponse> activityList = new ArrayList<>();
        for (Node changeOverTime : changeOverTimeNodes) {
            if (changeOverTime.getNodeType() != Node.ELEMENT_NODE) continue;
            if (!changeOverTime.getNodeName()
                    .equals(CHANGE)) continue;

            // Stays 0 when DateTime is absent, and such entries are dropped by the check below, as
            // is any time at or before the epoch, for example "1970-01-01T00:00:00Z".
            long time = 0;

            Element changeElement = (Element) changeOverTime;
            if (changeElement.hasAttribute("DateTime")) {
                // Parses an xsd:dateTime value; a value without a zone offset is read in the JVM
                // default time zone by toGregorianCalendar.
                time = DatatypeFactory.newInstance()
                        .newXMLGregorianCalendar(changeOverTime.getAttributes().getNamedItem("DateTime").getTextContent())
                        .toGregorianCalendar()
                        .getTimeInMillis();
            }

            if (time > 0) {
                String user = getAttribute(changeElement, "user");
                String event = getAttribute(changeElement, "Event");
                String eventId = getAttribute(changeElement, "EventID");
                // "-1" and an empty attribute both become null, so only a real id reaches the
                // response.
                eventId = !eventId.equals("-1") && !eventId.isEmpty() ? eventId : null;

                // Case-sensitive substring match on the event text; an empty filter keeps
                // everything, while an entry with no Event attribute has "" and fails any
                // non-empty filter.
                if (!filter.isEmpty() && !event.contains(filter)) {
                    continue;
                }
                ActivityResponse activityResponse = new ActivityResponse();
                activityResponse.setDate(time);
                activityResponse.setUser(user);
                activityResponse.setEvent(event);
                activityResponse.setEventId(eventId);
                activityList.add(activityResponse);
            }
        }

        // Sorting runs after filtering, on the mutable ArrayList built here.
        sortActivityList(activityList, order, column);

        return activityList;
    }

    /**
     * Missing attributes become "" rather than null, so the equals and contains calls on the
     * results cannot see null.
     */
    private static String getAttribute(Element changeElement, String attributeName) {
        return changeElement.hasAttribute(attributeName) ? changeElement.getAttributes().getNamedItem(attributeName).getTextContent() : "";
    }

    /**
     * A LinkedList is returned because the folder path appends every document's changes to this
     * same list.
     */
    @NotNull
    private List<Node> getChangeNodesFromChangeTimeNode(Element changeOverTimeNode) {
        NodeList changeNodes = changeOverTimeNode.getChildNodes();

        List<Node> changeOverTimeList = new LinkedList<>();

        for (int i = 0; i < changeNodes.getLength(); i++) {
            Node changeNode = changeNodes.item(i);
            if (changeNode.getNodeType() != Node.ELEMENT_NODE) continue;
            if (!changeNode.getNodeName()
                    .equals(CHANGE)) continue;

            changeOverTimeList.add(changeNode);
        }
        return changeOverTimeList;

    }

    /**
     * Only these six column and direction pairs sort; any other pair, including a null column or
     * order, leaves the list in XML order. List.sort is stable, so equal keys keep XML order, and
     * String comparison is case-sensitive, so ascending by user puts "Bob" before "alice".
     */
    private static void sortActivityList(List<ActivityResponse> responses, SortDirection order, ActivityReportColumn column) {
        if (ActivityReportColumn.EVENT_TIMESTAMP.equals(column) && SortDirection.DESC == order) {
            responses.sort(Comparator.comparing(ActivityResponse::getDate).reversed());
        } else if (ActivityReportColumn.EVENT_TIMESTAMP.equals(column) && SortDirection.ASC == order) {
            responses.sort(Comparator.comparing(ActivityResponse::getDate));
        } else if (ActivityReportColumn.DESCRIPTION.equals(column) && SortDirection.DESC == order) {
            responses.sort(Comparator.comparing(ActivityResponse::getEvent).reversed());
        } else if (ActivityReportColumn.DESCRIPTION.equals(column) && SortDirection.ASC == order) {
            responses.sort(Comparator.comparing(ActivityResponse::getEvent));
        } else if (ActivityReportColumn.USER.equals(column) && SortDirection.DESC == order) {
            responses.sort(Comparator.comparing(ActivityResponse::getUser).reversed());
        } else if (ActivityReportColumn.USER.equals(column) && SortDirection.ASC == order) {
            responses.sort(Comparator.comparing(ActivityResponse::getUser));
        }
    }

    /**
     * Column order must match the row arrays built in getCsvData: date, event text, user.
     */
    private String[] getCsvHeader() {
        return new String[]{"Date/Time", "Description", "User"};
    }

    private List<String[]> getCsvData(List<ActivityResponse> activityResponse, ZoneId zoneId) {
            // Epoch millis are shown in the given zone; time 0 with zone UTC gives "01.01.1970
            // 00:00", and with Europe/Berlin gives "01.01.1970 01:00".
            String pattern = "dd.MM.yyyy HH:mm";
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern(pattern);
            List<String[]> lines = new ArrayList<>();
            for (ActivityResponse response : activityResponse) {
                Instant instant = Instant.ofEpochMilli(response.getDate());
                ZonedDateTime zonedDateTime = instant.atZone(zoneId);
                // Each row follows the header order, with the formatted time, then the event, then
                // the user.
                lines.add(new String[]{zonedDateTime.format(formatter), response.getEvent(), response.getUser()});
            }
            return lines;
        }
    }
