package com.calvitra.utils;

import com.calvitra.db.PostgresStore;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.documentstore.Folder;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.documentstore.db.tables.pojos.Documents;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.io.IOUtils;

/**
 * FileSystemUtils is a utility class for handling file system operations such as listing
 * documents, getting folder IDs, creating documents, and creating proxy files for bigfile table.
 */
@Slf4j
public class FileSystemUtils {

    /**
     * Only static members, so the class is never instantiated.
     */
    private FileSystemUtils() {
    }

    /**
     * The repository bean is fetched from the application context on every call. Names come back
     * in the order the repository returns them.
     */
    public static List<String> listDocuments(int folderId) throws SQLException {
        DocumentRepository documentRepository = ApplicationContextUtils.getApplicationContext()
                .getBean(DocumentRepository.class);
        return documentRepository.getDocumentsInFolder(folderId)
                .stream()
                .map(Documents::getName)
                .collect(Collectors.toList());
    }

    /**
     * A null argument throws, unlike delete(File). The result of delete is discarded, so a file
     * that cannot be removed stays without notice.
     */
    public static void release(File proxy) {
        proxy.delete();
    }

    /**
     * Deletes the specified file if it exists.
     * @param file the file to delete
     */
    public static void delete(File file) {
        // A null file is accepted and does nothing.
        if (file == null) return;
        try {
            // The existence check makes a missing file return silently, where Files.delete would
            // throw and be logged.
            if (!Files.exists(file.toPath())) {
                return;
            }
            Files.delete(file.toPath());
        } catch (IOException e) {
            // Failures are logged at info and never reach the caller.
            log.info("Impossible to delete this file: {}", file.getAbsolutePath());
        }
    }


    /**
     *
     * Creates a temporary proxy file of a document binary content from the folder's bigfile table
     * @param folderId is the id of the Folder
     * @param docId is the id of the document
     * @return File for the temporary file
     */
    public static File proxy(int folderId, int docId) {
        // folderId is an int, so the table is "folder" followed by digits only, e.g. 12 gives
        // folder12.bigfile. The schema name is built into the text because only values, not
        // identifiers, can be bound to a placeholder.
        String contentQuery = "SELECT content FROM folder" + folderId + ".bigfile WHERE id = ?";
        return createProxy(contentQuery, docId);
    }

    /**
     * Creates a temporary proxy file of a document binary content from the NextgenDocument table
     * @param nextgenDocumentId id of the document
     * @return File for the temporary file
     */
    public static File proxy(int nextgenDocumentId) {
        String contentQuery = "SELECT content FROM public.nextgen_document WHERE id = ?";
        return createProxy(contentQuery, nextgenDocumentId);
    }

    /**
     * Creates a temporary proxy file of a document binary content
     * @param contentQuery is the SQL query to perform
     * @param docId is the id of the document
     * @return File for the temporary file
     */
    private static File createProxy(String contentQuery, int docId) {
        Connection con = null;
        ResultSet rs = null;
        PreparedStatement ps = null;
        File proxy = null;
        FileOutputStream fos = null;

        try {
            con = PostgresStore.getDatabaseConnection();
            con.setAutoCommit(false);
            ps = con.prepareStatement(contentQuery);
            ps.setInt(1, docId);
            rs = ps.executeQuery();

            // Each row writes its own temp file and replaces proxy, so only the last row's file is
            // returned; earlier files stay on disk. With no matching row, proxy stays null.
            while (rs.next()) {
                proxy = createTempFile(docId);
                fos = new FileOutputStream(proxy);
                IOUtils.write(rs.getBytes(1), fos);
                // The stream is closed per row so each file is complete before the next row. The
                // second close in finally is harmless.
                fos.close();
            }

            con.commit();
        } catch (Exception e) {
            // Errors are logged, not thrown. The caller gets null, and a partly written file is
            // removed.
            log.error("Error creating proxy file: {}", CommonUtils.getStackTrace(e));
            IOUtils.closeQuietly(fos);
            delete(proxy);
            proxy = null;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                log.debug("Error closing file output stream", e);
            }
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(ps);
            DbUtils.closeQuietly(con);
        }

        // Callers must handle a null return. They own the file and must delete it, e.g. with
        // release or deleteTempFile.
        return proxy;
    }

    /**
     * Retrieves the folder ID for a given workspace and document set.
     * @param workspaceId the workspace ID
     * @param folder the name of the document set
     * @return the folder ID
     */
    public static int getFolderId(int workspaceId, String folder) {
        int id = 0;
        Connection con = null;
        ResultSet rs = null;
        PreparedStatement stmt = null;

        try {
            con = PostgresStore.getDatabaseConnection();
            stmt = con.prepareStatement(
                    "    SELECT id\n" +
                            "    FROM folders\n" +
                            "    WHERE workspace_id = ?\n" +
                            "    AND name = ?\n"
            );
            stmt.setInt(1, workspaceId);
            stmt.setString(2, folder);
            rs = stmt.executeQuery();
            // The result of next() is not checked. If no folder matches, getInt throws, which is
            // caught below, so 0 is returned for both "not found" and database errors.
            rs.next();
            id = rs.getInt(1);
        } catch (Exception e) {
            log.error("Error getting folder id: {}", CommonUtils.getStackTrace(e));
        } finally {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(stmt);
            DbUtils.closeQuietly(con);
        }

        return id;
    }

    /**
     * Creates a new document ID using the DocumentRepository.
     * @param workspaceId the workspace ID
     * @param folder the folder object containing document set information
     * @param document the name of the document
     * @return the generated document ID
     * @throws SQLException if a database error occurs
     */
    public static int createDocumentId(int workspaceId, Folder folder, String document) throws SQLException {
        // The folder supplies both the folder id and the dictionary id of the new document.
        VTDocument doc = new VTDocument();
        doc.setName(document);
        doc.setFolderId(folder.getId());
        doc.setDictionaryId(folder.getDictionaryId());
        doc.setWorkspaceId(workspaceId);

        DocumentRepository documentRepository = ApplicationContextUtils.getApplicationContext()
                .getBean(DocumentRepository.class);
        return documentRepository.createDocument(doc);
    }


    /**
     * Creates a temporary file for storing document binary content read from the database.
     * @param docId the document ID
     * @return the created temporary file
     * @throws IOException if an I/O error occurs
     */
    public static File createTempFile(int docId) throws IOException {
        // The prefix is always at least 3 characters, as createTempFile requires, since docId adds
        // at least one digit. The suffix has no dot, e.g. docId 7 gives id7<random>bigfile in
        // java.io.tmpdir.
        File createdTempFile = File.createTempFile("id" + docId, "bigfile");
        log.debug("Created temp file: {}", createdTempFile.getAbsolutePath());
        return createdTempFile;
    }

    /**
     * Deletes a specified temporary file.
     * @param tmpFilePath the file to delete
     * @throws IOException if an I/O error occurs
     */
    public static void deleteTempFile(File tmpFilePath) throws IOException {
        if (tmpFilePath != null) {
            log.debug("Deleting temp file: {}", tmpFilePath.getAbsolutePath());
            // deleteQuietly swallows any failure, so nothing here actually throws.
            FileUtils.deleteQuietly(tmpFilePath);
        }
    }

}
