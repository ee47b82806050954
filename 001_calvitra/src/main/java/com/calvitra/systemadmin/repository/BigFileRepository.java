/*
 * Stores a file's full contents as a binary value, keyed by document id, in the bigfile table of a
 * folder-specific database. The connection comes from the connection factory for the given folder
 * id, and the whole file is loaded into memory before a single insert.
 */
package com.calvitra.systemadmin.repository;

import com.calvitra.config.VTDataSourceConnectionFactory;
import com.calvitra.utils.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.io.IOUtils;
import org.springframework.stereotype.Repository;

@Slf4j
@Repository
public class BigFileRepository {

    private final VTDataSourceConnectionFactory vtDataSourceConnectionFactory;

    public BigFileRepository(VTDataSourceConnectionFactory vtDataSourceConnectionFactory) {
        this.vtDataSourceConnectionFactory = vtDataSourceConnectionFactory;
    }

    /**
     * Writes into the database of the given folder. Errors are logged and rethrown as an
     * unchecked exception, so the caller is told about a failed save.
     */
    public void save(int folderId, int docId, File proxy){
        PreparedStatement stmt = null;
        // The connection and stream close automatically at the end of the try. A missing file
        // fails here with FileNotFoundException, which is wrapped like any other error.
        try (Connection con = this.vtDataSourceConnectionFactory.getFolderDatabaseConnection(folderId);
             FileInputStream fis = new FileInputStream(proxy)) {
            // Positional VALUES relies on the table's column order: document id first, file bytes
            // second.
            stmt = con.prepareStatement("INSERT INTO bigfile VALUES (?, ?)");
            stmt.setInt(1, docId);
            stmt.setBytes(2, IOUtils.toByteArray(fis));
            stmt.executeUpdate();
        } catch (Exception e) {
            log.error("Error persisting folder: {}", CommonUtils.getStackTrace(e));
            throw new RuntimeException(e);
        } finally {
            DbUtils.closeQuietly(stmt);
        }
    }
}
