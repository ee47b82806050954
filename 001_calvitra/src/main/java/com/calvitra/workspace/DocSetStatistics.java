/*
 * Reads and writes a workspace's archive docset statistics, an XML text kept in one column of the
 * workspaces table. getArchiveStats looks up that text for the workspace of the current context
 * and wraps it in the inner File class. saveArchiveStats writes a File's text back on a connection
 * the caller provides. File is a non-static inner class, so each instance needs an enclosing
 * DocSetStatistics, which getArchiveStats creates only for that purpose.
 */
package com.calvitra.workspace;

import com.calvitra.common.ContextManager;
import com.calvitra.db.PostgresStore;
import com.calvitra.utils.XMLUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

@Slf4j
public class DocSetStatistics {

    /**
     * Returns null on any failure, including a workspace with no row: next() then returns false
     * and reading the column fails, which is caught and logged at debug level. A row whose column
     * is NULL yields a File with null content rather than null.
     */
    public static File getArchiveStats() {
        int workspaceId = ContextManager.getContext().getWorkspaceId();
        DocSetStatistics dss = new DocSetStatistics();
        File file = null;
        ResultSet rs = null;
        PreparedStatement stmt = null;
        try (Connection con = PostgresStore.getDatabaseConnection()) {
            stmt = con.prepareStatement("" +
                    "\tSELECT archive_docset_statistics\n" +
                    "\tFROM workspaces\n" +
                    "\tWHERE id = ?\n");

            stmt.setInt(1, workspaceId);
            rs = stmt.executeQuery();
            rs.next();
            file = dss.new File(rs.getString(1));
        } catch (Exception e) {
            log.debug("Error retrieving archive statistics", e);
        } finally {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(stmt);
        }
        return file;
    }

    /**
     * Runs on the caller's connection and neither commits nor closes it, leaving the transaction
     * to the caller. Any failure is logged and rethrown.
     */
    public static void saveArchiveStats(File file, int workspaceId, Connection con) throws SQLException {
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement("" +
                    "\tUPDATE workspaces\n" +
                    "\tSET archive_docset_statistics = ?\n" +
                    "\tWHERE id = ?\n");

            stmt.setString(1, file.getSqlContent());
            stmt.setInt(2, workspaceId);
            stmt.executeUpdate();
        } catch (Exception e) {
            log.debug("Error saving archive statistics", e);
            throw e;
        } finally {
            DbUtils.closeQuietly(stmt);
        }
    }

    public class File {
        private String content;

        public File(String content) {
            this.content = content;
        }

        /**
         * If serialization fails, the content becomes an error element carrying the exception
         * message, so a conversion failure does not escape the constructor.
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

        /**
         * Parses the stored string again on each call. External general and parameter entities are
         * switched off so parsing does not load outside resources.
         */
        public Document asDocument() throws IOException, SAXException, ParserConfigurationException {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();

            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            return documentBuilderFactory.newDocumentBuilder().parse(
                    IOUtils.toInputStream(content, StandardCharsets.UTF_8)
            );
        }

        /**
         * Returns the same string as getContent; saveArchiveStats binds this value into the
         * update.
         */
        public String getSqlContent() {
            return content;
        }

    }
}
