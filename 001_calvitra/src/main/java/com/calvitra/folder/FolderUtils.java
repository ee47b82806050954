/*
 * Builds and reads a folder-statistics XML DOM: a DocSet root with quality and term-count
 * attributes set to -1, and a ChangeOverTime child that holds Change entries, newest first.
 * createNewFolderStats makes the document and records a creation entry through createChangeNode.
 * createChangeNode reuses a ChangeOverTime element found by XPath, or makes one when none exists.
 * getChangeNode later finds the creation entry by EventID "11", and getChangeNodeCreationDate
 * formats that entry's DateTime for display. The methods that write Change entries take the
 * username and event date from the context returned by ContextManager.getContext().
 */
package com.calvitra.folder;

import com.calvitra.common.ContextManager;
import com.calvitra.entity.AnalysisEvent;
import com.calvitra.entity.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import lombok.extern.slf4j.Slf4j;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@Slf4j
public class FolderUtils {

    /**
     * Throwing here blocks instantiation even through reflection, so only the static members are
     * usable.
     */
    private FolderUtils() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Used both as the element name and as a relative XPath expression that selects the first
     * ChangeOverTime child of a DocSet.
     */
    public static final String CHANGE_OVER_TIME = "ChangeOverTime";

    /**
     * A context must be available from ContextManager, because the creation entry reads the
     * username and event date from it. setFeature throws ParserConfigurationException if the XML
     * implementation does not support a feature.
     */
    public static Document createNewFolderStats(String folderName) throws ParserConfigurationException {

        //XML that will contain folder statistics is created
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        // external entities are disabled to guard against XXE
        documentBuilderFactory
                .setFeature("http://xml.org/sax/features/external-general-entities", false);
        documentBuilderFactory
                .setFeature("http://xml.org/sax/features/external-parameter-entities", false);

        DocumentBuilder documentBuilder;
        documentBuilder = documentBuilderFactory.newDocumentBuilder();
        Document sourceDoc = documentBuilder.newDocument();

        Element docSetNode = sourceDoc.createElement("DocSet");
        sourceDoc.appendChild(docSetNode);

        docSetNode.setAttribute("quality", "-1");
        docSetNode.setAttribute("folderDictionaryTermCount", "-1");

        addNewFolderChangeHistory(folderName, sourceDoc);

        return sourceDoc;
    }


    /**
     * Expects doc to already hold a DocSet element; item(0) would otherwise be null and
     * createChangeNode would fail on it.
     */
    private static void addNewFolderChangeHistory(String folderName, Document doc) {

        Context ctx = ContextManager.getContext();

        Element docSetNode = (Element) doc.getElementsByTagName("DocSet").item(0);
        Element versionNode = createChangeNode(docSetNode);
        // 11 is the folder-created event id
        versionNode.setAttribute("EventID", Integer.toString(AnalysisEvent.DOCSET_CREATED));
        versionNode.setAttribute("EventFormat", "2");
        // For example, folder "Reports" and user "admin" give "Folder 'Reports' created by admin".
        versionNode.setAttribute("Event", String.format("Folder '%s' created", folderName)
                + " by " + ctx.getUsername());
        // The creation entry gets the same -1 quality and term-count values as the DocSet root.
        versionNode.setAttribute("quality", "-1");
        versionNode.setAttribute("folderDictionaryTermCount", "-1");
    }

    /**
     * Despite the name, this returns an existing ChangeOverTime child when there is one. A newly
     * created element is not attached, so the caller must append it. An XPath failure is only
     * logged at debug level and is treated as not found.
     */
    public static Element createChangeOverTimeNode(Element parent, Document sourceDoc) {
        XPath xpath = XPathFactory.newInstance().newXPath();
        Element changeOverTimeNode = null;
        try {
            changeOverTimeNode = (Element) xpath.evaluate(CHANGE_OVER_TIME, parent, XPathConstants.NODE);// try and find an existing ChangeOverTime node in this DocSet
        } catch (XPathExpressionException e) {
            log.debug("Failed to evaluate XPath expression", e);
        }
        if (changeOverTimeNode == null) {
            changeOverTimeNode = sourceDoc.createElement(CHANGE_OVER_TIME);
        }
        return changeOverTimeNode;
    }

    public static Element createChangeNode(Element parentNode) {
        Context ctx = ContextManager.getContext();
        Document folderStats = parentNode.getOwnerDocument();

        // get or create ChangeOverTime node
        Element changeOverTimeNode = FolderUtils.createChangeOverTimeNode(parentNode, folderStats);

        Element versionNode = folderStats.createElement("Change");
        versionNode.setAttribute("DateTime", ctx.getEventDate());
        versionNode.setAttribute("user", ctx.getUsername());
        // Inserting before the first child keeps the newest Change first; on an empty container
        // the reference is null, and insertBefore then appends.
        changeOverTimeNode.insertBefore(versionNode, changeOverTimeNode.getFirstChild());
        // For a ChangeOverTime element already under parentNode, appendChild moves it to be the
        // last child rather than duplicating it.
        parentNode.appendChild(changeOverTimeNode);
        return versionNode;
    }

    /**
     * Extract the Change node with the folder-created EventID (11) from the
     * <i>ChangeOverTime</i> element.
     *
     * @return the Change node, or null if none matches
     */
    public static Element getChangeNode(Element docSetNode) throws XPathExpressionException {
        // Extract node corresponding to folder creation event
        XPath xpath = XPathFactory.newInstance().newXPath();
        Element changeNode = null;
        // Expects a ChangeOverTime child; if there is none, changeParentNode is null and the next
        // line throws NullPointerException.
        Element changeParentNode = (Element) xpath.evaluate(CHANGE_OVER_TIME, docSetNode, XPathConstants.NODE);
        // getElementsByTagName searches all descendants in document order, so with newest-first
        // insertion the loop returns the most recent Change whose EventID is "11".
        NodeList changeNodeList = changeParentNode.getElementsByTagName("Change");
        int changeNodeListLength = changeNodeList.getLength();
        for (int i = 0; i < changeNodeListLength; i++) {
            Element nextChangeNode = (Element) changeNodeList.item(i);
            if (nextChangeNode.getAttribute("EventID").equals("11")) {
                changeNode = nextChangeNode;
                break;
            }
        }
        return changeNode;
    }

    /**
     * Get date of Change node passed by parameter and return it in a String using a specific Date format.
     *
     * @return String representing the creation date of Change node (folder creation event)
     */
    public static String getChangeNodeCreationDate(Element changeNode) throws ParseException {

        // DateTime must match this pattern or ParseException is thrown. The current year and the
        // parsed year use the default time zone and locale, as do the weekday and month names.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.S");
        SimpleDateFormat convertDate = new SimpleDateFormat("E dd MMM yyyy");
        SimpleDateFormat convertDateThisYear = new SimpleDateFormat("E dd MMM");
        Calendar calendar = Calendar.getInstance();
        final int thisYear = calendar.get(Calendar.YEAR);
        Date rawDate = formatter.parse(changeNode.getAttribute("DateTime"));
        calendar.setTime(rawDate);
        // A timestamp from the current year prints as weekday, day and month only; any other year
        // also prints the year.
        SimpleDateFormat converter = (calendar.get(Calendar.YEAR) == thisYear) ? convertDateThisYear : convertDate;
        return converter.format(rawDate);
    }
}
