package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.NextgenDocumentImage;
import com.calvitra.documentstore.db.tables.records.NextgenDocumentImageRecord;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class NextgenDocumentImageDao extends DAOImpl<NextgenDocumentImageRecord, NextgenDocumentImage, Integer> {

    /**
     * Create a new NextgenDocumentImageDao without any configuration
     */
    public NextgenDocumentImageDao() {
        // A DAO built this way has no connection, so set a configuration before any fetch.
        super(com.calvitra.documentstore.db.tables.NextgenDocumentImage.NEXTGEN_DOCUMENT_IMAGE, NextgenDocumentImage.class);
    }

    /**
     * Create a new NextgenDocumentImageDao with an attached configuration
     */
    public NextgenDocumentImageDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.NextgenDocumentImage.NEXTGEN_DOCUMENT_IMAGE, NextgenDocumentImage.class, configuration);
    }

    // The inherited exists(P) and delete(P...) match on this id. A pojo that has not been inserted
    // yet, with a null id, matches no row.
    @Override
    public Integer getId(NextgenDocumentImage object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<NextgenDocumentImage> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentImage.NEXTGEN_DOCUMENT_IMAGE.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<NextgenDocumentImage> fetchById(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentImage.NEXTGEN_DOCUMENT_IMAGE.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public NextgenDocumentImage fetchOneById(Integer value) {
        // Returns null when no image has this id. More than one match would make fetchOne throw
        // TooManyRowsException.
        return fetchOne(com.calvitra.documentstore.db.tables.NextgenDocumentImage.NEXTGEN_DOCUMENT_IMAGE.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<NextgenDocumentImage> fetchOptionalById(Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.NextgenDocumentImage.NEXTGEN_DOCUMENT_IMAGE.ID, value);
    }

    /**
     * Fetch records that have <code>doc_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<NextgenDocumentImage> fetchRangeOfDocId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentImage.NEXTGEN_DOCUMENT_IMAGE.DOC_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>doc_id IN (values)</code>
     */
    public List<NextgenDocumentImage> fetchByDocId(Integer... values) {
        // doc_id is not this table's key, so one call can return several images for the same
        // document. A null value in the list matches nothing.
        return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentImage.NEXTGEN_DOCUMENT_IMAGE.DOC_ID, values);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<NextgenDocumentImage> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentImage.NEXTGEN_DOCUMENT_IMAGE.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<NextgenDocumentImage> fetchByWorkspaceId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentImage.NEXTGEN_DOCUMENT_IMAGE.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>filename BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<NextgenDocumentImage> fetchRangeOfFilename(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentImage.NEXTGEN_DOCUMENT_IMAGE.FILENAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>filename IN (values)</code>
     */
    public List<NextgenDocumentImage> fetchByFilename(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentImage.NEXTGEN_DOCUMENT_IMAGE.FILENAME, values);
    }

    /**
     * Fetch records that have <code>mime_type BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<NextgenDocumentImage> fetchRangeOfMimeType(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentImage.NEXTGEN_DOCUMENT_IMAGE.MIME_TYPE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>mime_type IN (values)</code>
     */
    public List<NextgenDocumentImage> fetchByMimeType(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentImage.NEXTGEN_DOCUMENT_IMAGE.MIME_TYPE, values);
    }

    /**
     * Fetch records that have <code>data BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<NextgenDocumentImage> fetchRangeOfData(byte[] lowerInclusive, byte[] upperInclusive) {
        // Byte arrays are compared as binary values in the database. A null bound leaves that side
        // open.
        return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentImage.NEXTGEN_DOCUMENT_IMAGE.DATA, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>data IN (values)</code>
     */
    public List<NextgenDocumentImage> fetchByData(byte[]... values) {
        // Arrays match by content, not by Java reference, and each is sent whole as a bind value,
        // so passing image data makes queries as large as the images.
        return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentImage.NEXTGEN_DOCUMENT_IMAGE.DATA, values);
    }

    /**
     * Fetch records that have <code>file_size BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<NextgenDocumentImage> fetchRangeOfFileSize(Long lowerInclusive, Long upperInclusive) {
        // Both bounds are inclusive, so (0L, 1_048_576L) returns images whose file_size is from 0
        // to 1,048,576, that is up to 1 MiB. Rows with a null file_size are never returned.
        return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentImage.NEXTGEN_DOCUMENT_IMAGE.FILE_SIZE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>file_size IN (values)</code>
     */
    public List<NextgenDocumentImage> fetchByFileSize(Long... values) {
        return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentImage.NEXTGEN_DOCUMENT_IMAGE.FILE_SIZE, values);
    }

    /**
     * Fetch records that have <code>created_at BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<NextgenDocumentImage> fetchRangeOfCreatedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // created_at is a LocalDateTime with no zone, so the bounds are compared as wall-clock
        // values. They must be given in the zone the column was written in.
        return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentImage.NEXTGEN_DOCUMENT_IMAGE.CREATED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_at IN (values)</code>
     */
    public List<NextgenDocumentImage> fetchByCreatedAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentImage.NEXTGEN_DOCUMENT_IMAGE.CREATED_AT, values);
    }

    /**
     * Fetch records that have <code>created_by BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<NextgenDocumentImage> fetchRangeOfCreatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentImage.NEXTGEN_DOCUMENT_IMAGE.CREATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_by IN (values)</code>
     */
    public List<NextgenDocumentImage> fetchByCreatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentImage.NEXTGEN_DOCUMENT_IMAGE.CREATED_BY, values);
    }
}
