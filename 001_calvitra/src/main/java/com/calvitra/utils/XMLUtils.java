/*
 * Converts XML between strings, files and DOM trees, and offers small helpers for walking DOM
 * nodes and cleaning XML text. Parsing goes through convertStringToDoc, which turns off external
 * entities and external DTD loading, and StAX readers come from getXMLInputFactory with external
 * entities off. Every string or file written goes through the one private newTransformer, so all
 * output is UTF-8 and differs only in whether the XML declaration is printed. The only shared
 * state is two compiled regex patterns and a constant string, none of which change, so the methods
 * need no call order.
 */
package com.calvitra.utils;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * DOM, StAX and string helpers for the XML that the program stores (folder stats, dictionaries,
 * analyses, SAML metadata).
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class XMLUtils {

    /** Characters below 0x20 that XML 1.0 does not allow; tab, line feed and carriage return stay. */
    private static final Pattern ASCII_CONTROL_CHARACTERS = Pattern.compile("[\\x00-\\x08\\x0B\\x0C\\x0E-\\x1F]");
    /**
     * Matches a self-closing Description tag, with optional whitespace before the slash, or an
     * open and close pair holding only whitespace; "<Description />" and
     * "<Description>\n</Description>" both match, while one with attributes or any text does not.
     */
    private static final Pattern EMPTY_DESCRIPTION = Pattern.compile("<Description\\s*/>|<Description>\\s*</Description>");
    /**
     * Holds no $ or backslash, so replaceAll inserts it literally.
     */
    private static final String EMPTY_CDATA_DESCRIPTION = "<Description><![CDATA[]]></Description>";

    /**
     * Builds a new factory and builder on each call; a malformed string throws SAXException, and a
     * parser that lacks one of the features below throws ParserConfigurationException. The factory
     * is not namespace aware, so node names keep any prefix.
     */
    public static Document convertStringToDoc(String xml) throws SAXException, IOException, ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // External entities and DTDs are not fetched: only the document's own text is read.
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // A DOCTYPE that names an external DTD is still accepted, but the DTD is not read, so
        // defaults it would declare are not added.
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // The parser reads characters from the StringReader, so any encoding named in the XML
        // declaration plays no part.
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    /**
     * Takes any node, a whole Document or a subtree; with omitXmlDeclaration false the output
     * begins with a declaration naming UTF-8.
     */
    public static String convertDocToString(Node doc, boolean omitXmlDeclaration) throws TransformerException {
        StringWriter writer = new StringWriter();
        newTransformer(omitXmlDeclaration).transform(new DOMSource(doc), new StreamResult(writer));
        return writer.toString();
    }

    /**
     * Gives the same output as convertDocToString for one element; closing a StringWriter does
     * nothing to its buffer, and the close is why IOException is declared.
     */
    public static String convertElementToString(Element element, boolean omitXmlDeclaration)
            throws TransformerException, IOException {
        try (StringWriter writer = new StringWriter()) {
            newTransformer(omitXmlDeclaration).transform(new DOMSource(element), new StreamResult(writer));
            return writer.toString();
        }
    }

    /**
     * Always writes the XML declaration and UTF-8 bytes; the transformer opens the file through
     * the StreamResult.
     */
    public static void writeDocToFile(Document doc, File file) throws TransformerException {
        newTransformer(false).transform(new DOMSource(doc), new StreamResult(file));
    }

    /**
     * Reads the whole file at once; bytes that are not valid UTF-8 make Files.readString throw an
     * IOException.
     */
    public static String extractXmlStringFromFile(File file) throws IOException {
        return Files.readString(file.toPath(), StandardCharsets.UTF_8);
    }

    /**
     * Text of the node and its descendants, CDATA sections included; "" for a null node.
     */
    public static String getCDataText(Node node) {
        // getTextContent joins the text and CDATA of all descendants, so
        // <a>x<![CDATA[y]]><b>z</b></a> gives "xyz"; a Document node itself yields null, not "".
        return node == null ? "" : node.getTextContent();
    }

    /**
     * Writes each empty Description element as an empty CDATA section, the form that the
     * dictionary readers expect.
     */
    public static String forceEmptyCDataDescriptions(String xml) {
        // Null stays null, and a Description that already holds text or CDATA is left as it is.
        return xml == null ? null : EMPTY_DESCRIPTION.matcher(xml).replaceAll(EMPTY_CDATA_DESCRIPTION);
    }

    public static String removeAsciiControlCharacters(String value) {
        // Only the listed control characters go; "a", U+0001, "b", tab, "c" becomes "ab", tab,
        // "c", and characters from 0x7F up are kept.
        return value == null ? null : ASCII_CONTROL_CHARACTERS.matcher(value).replaceAll("");
    }

    public static XMLInputFactory getXMLInputFactory(boolean coalescing) {
        XMLInputFactory factory = XMLInputFactory.newInstance();
        // With coalescing on, the reader delivers adjacent text and CDATA as one CHARACTERS event
        // instead of several.
        factory.setProperty(XMLInputFactory.IS_COALESCING, coalescing);
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        return factory;
    }

    /** The elements of the list, in order; other nodes are skipped. */
    public static List<Element> nodeListToCollection(NodeList nodes) {
        // The node count is an upper bound, since non-element nodes are dropped.
        List<Element> elements = new ArrayList<>(nodes.getLength());
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element element) {
                elements.add(element);
            }
        }
        return elements;
    }

    public static String[] extractTextContentFromList(List<Element> elements) {
        // Keeps the list order; an empty list gives an empty array.
        return elements.stream().map(Element::getTextContent).toArray(String[]::new);
    }

    public static boolean isElement(Node node, String tagName) {
        // The name is compared exactly, case and any prefix included; tagName is only read when
        // node is an Element.
        return node instanceof Element && tagName.equals(node.getNodeName());
    }

    /** The first child element of parent named tagName, or null. */
    public static Element getFirstChildElement(Element parent, String tagName) {
        // Checks direct children only; text and comment nodes between them are passed over by
        // isElement.
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (isElement(child, tagName)) {
                return (Element) child;
            }
        }
        return null;
    }

    private static Transformer newTransformer(boolean omitXmlDeclaration) throws TransformerException {
        // Transformer objects must not be used by several threads at once, so one is built per
        // call; the no-argument newTransformer copies the tree unchanged.
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, StandardCharsets.UTF_8.name());
        // No indent property is set, so the output keeps only the whitespace nodes already in the
        // tree.
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitXmlDeclaration ? "yes" : "no");
        return transformer;
    }
}
