package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.DocumentTemplate;
import com.calvitra.documentstore.db.tables.records.DocumentTemplateRecord;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.JSONB;
import org.jooq.impl.DAOImpl;

/**
 * The broad suppression keeps generic warnings from the base class out of the build.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class DocumentTemplateDao extends DAOImpl<DocumentTemplateRecord, DocumentTemplate, Integer> {

    /**
     * Create a new DocumentTemplateDao without any configuration
     */
    public DocumentTemplateDao() {
        // This instance has no Configuration until setConfiguration is called, and every query
        // needs one.
        super(com.calvitra.documentstore.db.tables.DocumentTemplate.DOCUMENT_TEMPLATE, com.calvitra.documentstore.db.tables.pojos.DocumentTemplate.class);
    }

    /**
     * Create a new DocumentTemplateDao with an attached configuration
     */
    public DocumentTemplateDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.DocumentTemplate.DOCUMENT_TEMPLATE, com.calvitra.documentstore.db.tables.pojos.DocumentTemplate.class, configuration);
    }

    @Override
    public Integer getId(DocumentTemplate object) {
        // The base class uses this value to find the row for update, delete and exists. It is null
        // before insert.
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<DocumentTemplate> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.DocumentTemplate.DOCUMENT_TEMPLATE.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<DocumentTemplate> fetchById(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.DocumentTemplate.DOCUMENT_TEMPLATE.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public DocumentTemplate fetchOneById(Integer value) {
        // Returns null when no template has this id. Because id is the key, at most one row can
        // match.
        return fetchOne(com.calvitra.documentstore.db.tables.DocumentTemplate.DOCUMENT_TEMPLATE.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<DocumentTemplate> fetchOptionalById(Integer value) {
        // Returns an empty Optional instead of null when no row matches.
        return fetchOptional(com.calvitra.documentstore.db.tables.DocumentTemplate.DOCUMENT_TEMPLATE.ID, value);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<DocumentTemplate> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        // A null bound leaves that side open. For example, fetchRangeOfWorkspaceId(null, 3)
        // returns the templates of workspaces up to 3.
        return fetchRange(com.calvitra.documentstore.db.tables.DocumentTemplate.DOCUMENT_TEMPLATE.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<DocumentTemplate> fetchByWorkspaceId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.DocumentTemplate.DOCUMENT_TEMPLATE.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<DocumentTemplate> fetchRangeOfName(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.DocumentTemplate.DOCUMENT_TEMPLATE.NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>name IN (values)</code>
     */
    public List<DocumentTemplate> fetchByName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.DocumentTemplate.DOCUMENT_TEMPLATE.NAME, values);
    }

    /**
     * Fetch records that have <code>content BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<DocumentTemplate> fetchRangeOfContent(byte[] lowerInclusive, byte[] upperInclusive) {
        // The database compares the bounds as binary values byte by byte, and an array that is a
        // prefix of another sorts before it. Each matching row loads its full content.
        return fetchRange(com.calvitra.documentstore.db.tables.DocumentTemplate.DOCUMENT_TEMPLATE.CONTENT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>content IN (values)</code>
     */
    public List<DocumentTemplate> fetchByContent(byte[]... values) {
        // IN compares the content of each array in the database, not the Java reference, so a copy
        // of the stored bytes still matches.
        return fetch(com.calvitra.documentstore.db.tables.DocumentTemplate.DOCUMENT_TEMPLATE.CONTENT, values);
    }

    /**
     * Fetch records that have <code>file_size BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<DocumentTemplate> fetchRangeOfFileSize(Long lowerInclusive, Long upperInclusive) {
        // For example, fetchRangeOfFileSize(0L, 1048576L) returns templates whose file_size lies
        // from 0 through 1048576 inclusive.
        return fetchRange(com.calvitra.documentstore.db.tables.DocumentTemplate.DOCUMENT_TEMPLATE.FILE_SIZE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>file_size IN (values)</code>
     */
    public List<DocumentTemplate> fetchByFileSize(Long... values) {
        return fetch(com.calvitra.documentstore.db.tables.DocumentTemplate.DOCUMENT_TEMPLATE.FILE_SIZE, values);
    }

    /**
     * Fetch records that have <code>style_metadata BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<DocumentTemplate> fetchRangeOfStyleMetadata(JSONB lowerInclusive, JSONB upperInclusive) {
        // Ordering follows PostgreSQL's jsonb comparison rules, not the text of the JSON.
        return fetchRange(com.calvitra.documentstore.db.tables.DocumentTemplate.DOCUMENT_TEMPLATE.STYLE_METADATA, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>style_metadata IN (values)</code>
     */
    public List<DocumentTemplate> fetchByStyleMetadata(JSONB... values) {
        // jsonb equality ignores key order and whitespace, so {"a":1,"b":2} matches a stored
        // {"b":2,"a":1}.
        return fetch(com.calvitra.documentstore.db.tables.DocumentTemplate.DOCUMENT_TEMPLATE.STYLE_METADATA, values);
    }

    /**
     * Fetch records that have <code>source BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<DocumentTemplate> fetchRangeOfSource(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.DocumentTemplate.DOCUMENT_TEMPLATE.SOURCE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>source IN (values)</code>
     */
    public List<DocumentTemplate> fetchBySource(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.DocumentTemplate.DOCUMENT_TEMPLATE.SOURCE, values);
    }

    /**
     * Fetch records that have <code>created_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<DocumentTemplate> fetchRangeOfCreatedBy(String lowerInclusive, String upperInclusive) {
        // Names are ordered by the database collation, and a null bound leaves that side open.
        return fetchRange(com.calvitra.documentstore.db.tables.DocumentTemplate.DOCUMENT_TEMPLATE.CREATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_by IN (values)</code>
     */
    public List<DocumentTemplate> fetchByCreatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.DocumentTemplate.DOCUMENT_TEMPLATE.CREATED_BY, values);
    }

    /**
     * Fetch records that have <code>created_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<DocumentTemplate> fetchRangeOfCreatedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // The bounds have no zone, so they must be in the same zone convention as the stored
        // timestamps.
        return fetchRange(com.calvitra.documentstore.db.tables.DocumentTemplate.DOCUMENT_TEMPLATE.CREATED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_at IN (values)</code>
     */
    public List<DocumentTemplate> fetchByCreatedAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.DocumentTemplate.DOCUMENT_TEMPLATE.CREATED_AT, values);
    }

    /**
     * Fetch records that have <code>updated_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<DocumentTemplate> fetchRangeOfUpdatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.DocumentTemplate.DOCUMENT_TEMPLATE.UPDATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_by IN (values)</code>
     */
    public List<DocumentTemplate> fetchByUpdatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.DocumentTemplate.DOCUMENT_TEMPLATE.UPDATED_BY, values);
    }

    /**
     * Fetch records that have <code>updated_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<DocumentTemplate> fetchRangeOfUpdatedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.DocumentTemplate.DOCUMENT_TEMPLATE.UPDATED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_at IN (values)</code>
     */
    public List<DocumentTemplate> fetchByUpdatedAt(LocalDateTime... values) {
        // A match must be exact to the stored precision, so a value that differs by a fraction of
        // a second will not match.
        return fetch(com.calvitra.documentstore.db.tables.DocumentTemplate.DOCUMENT_TEMPLATE.UPDATED_AT, values);
    }
}
