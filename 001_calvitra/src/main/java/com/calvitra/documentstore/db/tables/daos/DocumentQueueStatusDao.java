package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.DocumentQueueStatus;
import com.calvitra.documentstore.db.tables.records.DocumentQueueStatusRecord;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * The broad suppression keeps the raw and unchecked generic uses of the base class from raising
 * warnings in every build.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class DocumentQueueStatusDao extends DAOImpl<DocumentQueueStatusRecord, DocumentQueueStatus, Long> {

    /**
     * Create a new DocumentQueueStatusDao without any configuration
     */
    public DocumentQueueStatusDao() {
        // With no Configuration attached, one must be set through setConfiguration before any
        // fetch, insert, update or delete runs.
        super(com.calvitra.documentstore.db.tables.DocumentQueueStatus.DOCUMENT_QUEUE_STATUS, com.calvitra.documentstore.db.tables.pojos.DocumentQueueStatus.class);
    }

    /**
     * Create a new DocumentQueueStatusDao with an attached configuration
     */
    public DocumentQueueStatusDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.DocumentQueueStatus.DOCUMENT_QUEUE_STATUS, com.calvitra.documentstore.db.tables.pojos.DocumentQueueStatus.class, configuration);
    }

    @Override
    public Long getId(DocumentQueueStatus object) {
        // The base class reads this key to choose the row that update, delete and exists act on,
        // so it must return the primary key. It is null for a status not yet inserted.
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<DocumentQueueStatus> fetchRangeOfId(Long lowerInclusive, Long upperInclusive) {
        // A null bound leaves that side open. A null lower bound means id at most upper, and both
        // null returns every row. A lower bound above the upper one returns an empty list, since
        // BETWEEN is not symmetric.
        return fetchRange(com.calvitra.documentstore.db.tables.DocumentQueueStatus.DOCUMENT_QUEUE_STATUS.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<DocumentQueueStatus> fetchById(Long... values) {
        // Calling this with no values returns an empty list, not every row.
        return fetch(com.calvitra.documentstore.db.tables.DocumentQueueStatus.DOCUMENT_QUEUE_STATUS.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public DocumentQueueStatus fetchOneById(Long value) {
        // Returns null when no row matches. Because id is the key, more than one row cannot match.
        return fetchOne(com.calvitra.documentstore.db.tables.DocumentQueueStatus.DOCUMENT_QUEUE_STATUS.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<DocumentQueueStatus> fetchOptionalById(Long value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.DocumentQueueStatus.DOCUMENT_QUEUE_STATUS.ID, value);
    }

    /**
     * Fetch records that have <code>document_queue_id BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<DocumentQueueStatus> fetchRangeOfDocumentQueueId(Long lowerInclusive, Long upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.DocumentQueueStatus.DOCUMENT_QUEUE_STATUS.DOCUMENT_QUEUE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>document_queue_id IN (values)</code>
     */
    public List<DocumentQueueStatus> fetchByDocumentQueueId(Long... values) {
        return fetch(com.calvitra.documentstore.db.tables.DocumentQueueStatus.DOCUMENT_QUEUE_STATUS.DOCUMENT_QUEUE_ID, values);
    }

    /**
     * Fetch records that have <code>status BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<DocumentQueueStatus> fetchRangeOfStatus(String lowerInclusive, String upperInclusive) {
        // The range follows the database's string collation, not any lifecycle order of the
        // statuses.
        return fetchRange(com.calvitra.documentstore.db.tables.DocumentQueueStatus.DOCUMENT_QUEUE_STATUS.STATUS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>status IN (values)</code>
     */
    public List<DocumentQueueStatus> fetchByStatus(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.DocumentQueueStatus.DOCUMENT_QUEUE_STATUS.STATUS, values);
    }

    /**
     * Fetch records that have <code>status_timestamp BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<DocumentQueueStatus> fetchRangeOfStatusTimestamp(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // LocalDateTime carries no zone, so the bounds are compared with the stored values as they
        // are, with no zone conversion.
        return fetchRange(com.calvitra.documentstore.db.tables.DocumentQueueStatus.DOCUMENT_QUEUE_STATUS.STATUS_TIMESTAMP, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>status_timestamp IN (values)</code>
     */
    public List<DocumentQueueStatus> fetchByStatusTimestamp(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.DocumentQueueStatus.DOCUMENT_QUEUE_STATUS.STATUS_TIMESTAMP, values);
    }

    /**
     * Fetch records that have <code>error_description BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<DocumentQueueStatus> fetchRangeOfErrorDescription(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.DocumentQueueStatus.DOCUMENT_QUEUE_STATUS.ERROR_DESCRIPTION, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>error_description IN (values)</code>
     */
    public List<DocumentQueueStatus> fetchByErrorDescription(String... values) {
        // A null among the values never matches, because IN compares with =. Rows with no error
        // description cannot be found this way.
        return fetch(com.calvitra.documentstore.db.tables.DocumentQueueStatus.DOCUMENT_QUEUE_STATUS.ERROR_DESCRIPTION, values);
    }
}
