/*
 * Keeps per-document readability whitelist rows, each a term with its occurrence count, through
 * jOOQ. Rows can be removed all at once for a document, added one term at a time, and read back
 * with the most frequent first. Each method turns any failure into a SQLException that carries the
 * original message.
 */
package com.calvitra.settings.repository;

import com.calvitra.documentstore.db.Tables;
import com.calvitra.documentstore.db.tables.records.DocumentReadabilityWhitelistRecord;

import java.sql.SQLException;
import java.util.List;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

@Repository
public class DocumentReadabilityWhitelistRepository {

    private final DSLContext dslContext;

    public DocumentReadabilityWhitelistRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    /**
     * Removes every whitelist row for the document; a document with no rows just affects nothing.
     */
    public void deleteDocumentReadabilityWhitelist(int documentId) throws SQLException {
        try {
            dslContext.deleteFrom(Tables.DOCUMENT_READABILITY_WHITELIST)
                    .where(Tables.DOCUMENT_READABILITY_WHITELIST.DOCUMENT_ID.eq(documentId))
                    .execute();
        } catch (Exception e) {
            throw new SQLException("Error deleting Document Readability Whitelist" + e.getMessage());
        }
    }

    /**
     * Adds one row per call and does not check whether the term already exists for the document.
     */
    public void insertDocumentReadabilityWhitelist(int documentId, String term, int occurrences) throws SQLException {
        try {
            dslContext.insertInto(Tables.DOCUMENT_READABILITY_WHITELIST,
                    Tables.DOCUMENT_READABILITY_WHITELIST.DOCUMENT_ID,
                    Tables.DOCUMENT_READABILITY_WHITELIST.TERM,
                    Tables.DOCUMENT_READABILITY_WHITELIST.OCCURRENCES)
                    .values(documentId, term, occurrences)
                    .execute();
        } catch (Exception e) {
            throw new SQLException("Error inserting Document Readability Whitelist" + e.getMessage());
        }
    }

    /**
     * Returns the document's rows, highest occurrence count first, or an empty list when there are
     * none.
     */
    public List<DocumentReadabilityWhitelistRecord> getDocumentReadabilityWhitelist(int documentId)
            throws SQLException {
        try {
            return dslContext.selectFrom(Tables.DOCUMENT_READABILITY_WHITELIST)
                    .where(Tables.DOCUMENT_READABILITY_WHITELIST.DOCUMENT_ID.equal(documentId))
                    .orderBy(Tables.DOCUMENT_READABILITY_WHITELIST.OCCURRENCES.desc())
                    .fetch()
                    .into(DocumentReadabilityWhitelistRecord.class);
        } catch (Exception e) {
            throw new SQLException("Error getting Document Readability Whitelist" + e.getMessage());
        }
    }
}
