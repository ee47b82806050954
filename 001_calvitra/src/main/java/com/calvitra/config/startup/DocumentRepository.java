/*
 * Sets the status of every document that has one back to null and reports any failure as an
 * SQLException.
 */
package com.calvitra.config.startup;

import static com.calvitra.documentstore.db.tables.Documents.DOCUMENTS;

import java.sql.SQLException;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

@Repository("dbStartupDocumentRepository")
public class DocumentRepository {

    private final DSLContext dslContext;

    public DocumentRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    void resetAllDocumentStatuses() throws SQLException {
        try {
            // The String cast picks the value overload of set for the null. Rows whose status is
            // already null are skipped, and failures are not logged.
            dslContext.update(DOCUMENTS)
                    .set(DOCUMENTS.STATUS, (String) null)
                    .where(DOCUMENTS.STATUS.isNotNull())
                    .execute();
        } catch(Exception e) {
            throw new SQLException("Error resetting document statuses");
        }
    }
}
