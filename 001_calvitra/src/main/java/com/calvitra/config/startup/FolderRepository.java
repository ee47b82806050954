/*
 * Clears the status column of every folder row that has one and reports any failure as an
 * SQLException.
 */
package com.calvitra.config.startup;

import static com.calvitra.documentstore.db.tables.Folders.FOLDERS;

import java.sql.SQLException;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

@Repository("dbStartupFolderRepository")
public class FolderRepository {

    private final DSLContext dslContext;

    public FolderRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    void resetAllDocumentStatuses() throws SQLException {
        try {
            // Updates FOLDERS. The cast picks the value overload of set for the null, rows that
            // are already null are skipped, and failures are not logged.
            dslContext.update(FOLDERS)
                    .set(FOLDERS.STATUS, (String) null)
                    .where(FOLDERS.STATUS.isNotNull())
                    .execute();
        } catch(Exception e) {
            throw new SQLException("Error resetting folder statuses");
        }
    }

}
