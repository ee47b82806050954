/*
 * Gives typed lookups on the document status table through jOOQ's DAOImpl, keyed by an Integer id.
 * Each status row points at a document through its document-id column, and nothing here limits a
 * document to one status row, so fetchByRagDocumentId returns a list. The status date is an
 * OffsetDateTime and keeps an offset, which the document table's LocalDateTime columns lack. The
 * no-argument constructor, as in the other DAOs, needs a Configuration set before any query runs.
 */
package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.RagDocumentStatus;
import com.calvitra.documentstore.db.tables.records.RagDocumentStatusRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

@SuppressWarnings({ "all", "warnings" })
public class RagDocumentStatusDao extends DAOImpl<RagDocumentStatusRecord, RagDocumentStatus, Integer> {

    public RagDocumentStatusDao() {
        super(com.calvitra.documentstore.db.tables.RagDocumentStatus.RAG_DOCUMENT_STATUS, RagDocumentStatus.class);
    }

    public RagDocumentStatusDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.RagDocumentStatus.RAG_DOCUMENT_STATUS, RagDocumentStatus.class, configuration);
    }

    // Update and delete by POJO locate the status row through this id, not through the document
    // id.
    @Override
    public Integer getId(RagDocumentStatus object) {
        return object.getId();
    }

    public List<RagDocumentStatus> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.RagDocumentStatus.RAG_DOCUMENT_STATUS.ID, lowerInclusive, upperInclusive);
    }

    public List<RagDocumentStatus> fetchById(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.RagDocumentStatus.RAG_DOCUMENT_STATUS.ID, values);
    }

    // Returns null when no status row has this id; more than one row would make jOOQ throw
    // TooManyRowsException.
    public RagDocumentStatus fetchOneById(Integer value) {
        return fetchOne(com.calvitra.documentstore.db.tables.RagDocumentStatus.RAG_DOCUMENT_STATUS.ID, value);
    }

    public Optional<RagDocumentStatus> fetchOptionalById(Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.RagDocumentStatus.RAG_DOCUMENT_STATUS.ID, value);
    }

    public List<RagDocumentStatus> fetchRangeOfRagDocumentId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.RagDocumentStatus.RAG_DOCUMENT_STATUS.RAG_DOCUMENT_ID, lowerInclusive, upperInclusive);
    }

    // Passing several document ids, such as 3 and 7, returns the status rows of both documents
    // from one query, mixed in database order.
    public List<RagDocumentStatus> fetchByRagDocumentId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.RagDocumentStatus.RAG_DOCUMENT_STATUS.RAG_DOCUMENT_ID, values);
    }

    public List<RagDocumentStatus> fetchRangeOfErrorMessage(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.RagDocumentStatus.RAG_DOCUMENT_STATUS.ERROR_MESSAGE, lowerInclusive, upperInclusive);
    }

    // Matches the whole stored message exactly; a fragment of an error text finds nothing.
    public List<RagDocumentStatus> fetchByErrorMessage(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.RagDocumentStatus.RAG_DOCUMENT_STATUS.ERROR_MESSAGE, values);
    }

    // Status values compare as strings, so a range selects by alphabetical order, not by any
    // progression of processing steps.
    public List<RagDocumentStatus> fetchRangeOfStatus(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.RagDocumentStatus.RAG_DOCUMENT_STATUS.STATUS, lowerInclusive, upperInclusive);
    }

    public List<RagDocumentStatus> fetchByStatus(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.RagDocumentStatus.RAG_DOCUMENT_STATUS.STATUS, values);
    }

    // Both bounds carry their own offset and are inclusive, so a row stamped exactly at either
    // bound is returned.
    public List<RagDocumentStatus> fetchRangeOfStatusDate(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.RagDocumentStatus.RAG_DOCUMENT_STATUS.STATUS_DATE, lowerInclusive, upperInclusive);
    }

    public List<RagDocumentStatus> fetchByStatusDate(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.RagDocumentStatus.RAG_DOCUMENT_STATUS.STATUS_DATE, values);
    }
}
