package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.DocumentType;
import com.calvitra.documentstore.db.tables.records.DocumentTypeRecord;

import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * This suppression keeps the unchecked generic warnings from the base class quiet.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class DocumentTypeDao extends DAOImpl<DocumentTypeRecord, DocumentType, Integer> {

    /**
     * Create a new DocumentTypeDao without any configuration
     */
    public DocumentTypeDao() {
        // A Configuration must be set with setConfiguration before this instance runs any query.
        super(com.calvitra.documentstore.db.tables.DocumentType.DOCUMENT_TYPE, com.calvitra.documentstore.db.tables.pojos.DocumentType.class);
    }

    /**
     * Create a new DocumentTypeDao with an attached configuration
     */
    public DocumentTypeDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.DocumentType.DOCUMENT_TYPE, com.calvitra.documentstore.db.tables.pojos.DocumentType.class, configuration);
    }

    @Override
    public Integer getId(DocumentType object) {
        // The base class uses this value as the primary key for update, delete and exists.
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<DocumentType> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.DocumentType.DOCUMENT_TYPE.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<DocumentType> fetchById(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.DocumentType.DOCUMENT_TYPE.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public DocumentType fetchOneById(Integer value) {
        // Returns null, not an exception, when no type has this id.
        return fetchOne(com.calvitra.documentstore.db.tables.DocumentType.DOCUMENT_TYPE.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<DocumentType> fetchOptionalById(Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.DocumentType.DOCUMENT_TYPE.ID, value);
    }

    /**
     * Fetch records that have <code>name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<DocumentType> fetchRangeOfName(String lowerInclusive, String upperInclusive) {
        // For example, fetchRangeOfName("A", "C") includes "B" but excludes "Cx", because "Cx"
        // sorts after the upper bound "C".
        return fetchRange(com.calvitra.documentstore.db.tables.DocumentType.DOCUMENT_TYPE.NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>name IN (values)</code>
     */
    public List<DocumentType> fetchByName(String... values) {
        // Calling this with no names returns an empty list. A null name never matches.
        return fetch(com.calvitra.documentstore.db.tables.DocumentType.DOCUMENT_TYPE.NAME, values);
    }
}
