/*
 * Reads a document's stored analysis text from the documents table, by folder and name or by
 * folder and id, or wraps text it is given. The text is offered through the inner File class as a
 * string, a DOM Document, a parsed DocumentAnalysis or a StAX event reader. The database lookups
 * catch every exception, log it at debug level and return null, so callers must check for null.
 * File is an inner class, so each factory method creates a throwaway loader to construct it.
 */
package com.calvitra.db;

import com.calvitra.analysisschema.entity.DocumentAnalysis;
import com.calvitra.parse.parsers.DocumentAnalysisJsonEventParser;
import com.calvitra.utils.XMLUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

@Slf4j
public class DocumentAnalysisLoader {
    public static File getFile(int folderId, String documentName) {
        DocumentAnalysisLoader loader = new DocumentAnalysisLoader();
        File file = null;

        ResultSet rs = null;
        PreparedStatement stmt = null;
        // The connection closes through try-with-resources, while the result set and statement
        // close quietly in finally.
        try (Connection con = PostgresStore.getDatabaseConnection()) {
            stmt = con.prepareStatement("SELECT analysis FROM documents d WHERE d.folder_id = ? AND name = ?");
            stmt.setInt(1, folderId);
            stmt.setString(2, documentName);

            rs = stmt.executeQuery();
            // The result of next() is not checked: with no matching row getString throws, the
            // catch logs it and null is returned. With several matching rows only the first is
            // used.
            rs.next();
            file = loader.new File(rs.getString("analysis"));
        } catch (Exception e) {
            log.debug("Error loading document analysis", e);
        } finally {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(stmt);
        }
        return file;
    }

    /**
     * Same query keyed by document id; here the connection is also closed quietly in finally.
     */
    public static File getFile(int folderId, int documentId) {
        DocumentAnalysisLoader loader = new DocumentAnalysisLoader();
        File file = null;

        Connection con = null;
        ResultSet rs = null;
        PreparedStatement stmt = null;
        try {
            con = PostgresStore.getDatabaseConnection();
            stmt = con.prepareStatement("SELECT analysis FROM documents d WHERE d.folder_id = ? AND id = ?");
            stmt.setInt(1, folderId);
            stmt.setInt(2, documentId);

            rs = stmt.executeQuery();
            rs.next();
            file = loader.new File(rs.getString("analysis"));
        } catch (Exception e) {
            log.debug("Error loading document analysis", e);
        } finally {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(stmt);
            DbUtils.closeQuietly(con);
        }
        return file;
    }

    /**
     * Wraps the given text without touching the database.
     */
    public static File getFile(String content) {
        DocumentAnalysisLoader loader = new DocumentAnalysisLoader();
        return loader.new File(content);
    }

    public class File {
        private String content;


        public File(String content) {
            this.content = content;
        }

        /**
         * If conversion fails, content becomes an <error> element holding the exception message
         * instead of the constructor throwing.
         */
        public File(Document doc) {
            try {
                this.content = XMLUtils.convertDocToString(doc, false);
            } catch (Exception e) {
                log.debug("Error converting document to string", e);
                this.content = "<error>" + e.getMessage() + "</error>";
            }
        }

        public String getContent() {
            return content;
        }

        public Document asDocument() throws IOException, SAXException, ParserConfigurationException {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // Disable external entities
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            // A new factory and builder are made on every call; the content is encoded as UTF-8
            // for the parser.
            return documentBuilderFactory.newDocumentBuilder().parse(IOUtils.toInputStream(content, StandardCharsets.UTF_8));
        }

        public DocumentAnalysis asJsonDocument() throws Exception {
            return DocumentAnalysisJsonEventParser.parse(IOUtils.toInputStream(content, StandardCharsets.UTF_8));
        }

        /**
         * The coalescing flag is passed to XMLUtils to pick the input factory.
         */
        public XMLEventReader asXMLEventReader(boolean isCoalescing) throws XMLStreamException {
            XMLInputFactory inputFactory = XMLUtils.getXMLInputFactory(isCoalescing);
            return inputFactory.createXMLEventReader(IOUtils.toInputStream(content, StandardCharsets.UTF_8));
        }

        public String getSqlContent() {
            return content;
        }
    }
}
