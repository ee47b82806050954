/*
 * Maps rows of the document table to RagDocument objects through jOOQ's DAOImpl, which supplies
 * the insert, update, delete and fetch work. The class only binds that work to the table, its POJO
 * type and an Integer key. Each lookup pairs one column with either fetch, which matches any of
 * several values, or fetchRange, which matches an inclusive interval. Only the id column, the key
 * that getId reads, has single-row variants; every other column can match many documents and
 * returns a list. Queries run on the Configuration the DAO holds, so the no-argument constructor
 * leaves it unable to reach a database until one is set.
 */
package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.RagDocument;
import com.calvitra.documentstore.db.tables.records.RagDocumentRecord;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

@SuppressWarnings({ "all", "warnings" })
public class RagDocumentDao extends DAOImpl<RagDocumentRecord, RagDocument, Integer> {

    // Leaves the Configuration unset, so setConfiguration must be called before any query or there
    // is no connection to run against.
    public RagDocumentDao() {
        super(com.calvitra.documentstore.db.tables.RagDocument.RAG_DOCUMENT, RagDocument.class);
    }

    // Every fetch below uses the connection and SQL dialect of the given Configuration.
    public RagDocumentDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.RagDocument.RAG_DOCUMENT, RagDocument.class, configuration);
    }

    // DAOImpl reads the primary key through this when it updates, deletes or checks for a stored
    // document, so these calls match rows by the id field alone.
    @Override
    public Integer getId(RagDocument object) {
        return object.getId();
    }

    // Both bounds are inclusive: bounds 10 and 12 return documents 10, 11 and 12, in whatever
    // order the database yields.
    public List<RagDocument> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.RagDocument.RAG_DOCUMENT.ID, lowerInclusive, upperInclusive);
    }

    // Matches rows whose id equals any argument; passing 5 twice still returns row 5 once, because
    // the values form a single IN list rather than separate queries.
    public List<RagDocument> fetchById(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.RagDocument.RAG_DOCUMENT.ID, values);
    }

    // Returns null when nothing matches; if more than one row ever came back, jOOQ would throw
    // TooManyRowsException instead of picking one.
    public RagDocument fetchOneById(Integer value) {
        return fetchOne(com.calvitra.documentstore.db.tables.RagDocument.RAG_DOCUMENT.ID, value);
    }

    // Runs the same query as fetchOneById but reports absence as an empty Optional rather than
    // null.
    public Optional<RagDocument> fetchOptionalById(Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.RagDocument.RAG_DOCUMENT.ID, value);
    }

    // Strings compare under the database's collation, so the bounds "A" and "C" include "Bx" but
    // exclude "Cz", which sorts after "C".
    public List<RagDocument> fetchRangeOfTitle(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.RagDocument.RAG_DOCUMENT.TITLE, lowerInclusive, upperInclusive);
    }

    public List<RagDocument> fetchByTitle(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.RagDocument.RAG_DOCUMENT.TITLE, values);
    }

    public List<RagDocument> fetchRangeOfSource(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.RagDocument.RAG_DOCUMENT.SOURCE, lowerInclusive, upperInclusive);
    }

    public List<RagDocument> fetchBySource(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.RagDocument.RAG_DOCUMENT.SOURCE, values);
    }

    public List<RagDocument> fetchRangeOfHash(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.RagDocument.RAG_DOCUMENT.HASH, lowerInclusive, upperInclusive);
    }

    // A list comes back because nothing in this class makes the hash unique; several documents may
    // share one.
    public List<RagDocument> fetchByHash(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.RagDocument.RAG_DOCUMENT.HASH, values);
    }

    public List<RagDocument> fetchRangeOfStatus(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.RagDocument.RAG_DOCUMENT.STATUS, lowerInclusive, upperInclusive);
    }

    public List<RagDocument> fetchByStatus(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.RagDocument.RAG_DOCUMENT.STATUS, values);
    }

    // Binary bounds are compared in the database's byte ordering, not by content meaning.
    public List<RagDocument> fetchRangeOfContent(byte[] lowerInclusive, byte[] upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.RagDocument.RAG_DOCUMENT.CONTENT, lowerInclusive, upperInclusive);
    }

    // Each argument must equal a stored content byte for byte; there is no partial or prefix
    // match.
    public List<RagDocument> fetchByContent(byte[]... values) {
        return fetch(com.calvitra.documentstore.db.tables.RagDocument.RAG_DOCUMENT.CONTENT, values);
    }

    // LocalDateTime carries no offset, so the bounds are compared as plain stored wall-clock
    // values.
    public List<RagDocument> fetchRangeOfCreationDate(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.RagDocument.RAG_DOCUMENT.CREATION_DATE, lowerInclusive, upperInclusive);
    }

    public List<RagDocument> fetchByCreationDate(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.RagDocument.RAG_DOCUMENT.CREATION_DATE, values);
    }

    // Each location lookup filters on its own column only; finding one file by host, site path and
    // file path together needs a query built on the table itself.
    public List<RagDocument> fetchRangeOfSharepointSitePath(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.RagDocument.RAG_DOCUMENT.SHAREPOINT_SITE_PATH, lowerInclusive, upperInclusive);
    }

    public List<RagDocument> fetchBySharepointSitePath(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.RagDocument.RAG_DOCUMENT.SHAREPOINT_SITE_PATH, values);
    }

    public List<RagDocument> fetchRangeOfSharepointHost(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.RagDocument.RAG_DOCUMENT.SHAREPOINT_HOST, lowerInclusive, upperInclusive);
    }

    public List<RagDocument> fetchBySharepointHost(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.RagDocument.RAG_DOCUMENT.SHAREPOINT_HOST, values);
    }

    public List<RagDocument> fetchRangeOfSharepointFilePathFromSite(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.RagDocument.RAG_DOCUMENT.SHAREPOINT_FILE_PATH_FROM_SITE, lowerInclusive, upperInclusive);
    }

    public List<RagDocument> fetchBySharepointFilePathFromSite(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.RagDocument.RAG_DOCUMENT.SHAREPOINT_FILE_PATH_FROM_SITE, values);
    }

    // Flow ids are matched as strings, so the range follows string order: "10" sorts before "9".
    public List<RagDocument> fetchRangeOfFlowId(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.RagDocument.RAG_DOCUMENT.FLOW_ID, lowerInclusive, upperInclusive);
    }

    public List<RagDocument> fetchByFlowId(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.RagDocument.RAG_DOCUMENT.FLOW_ID, values);
    }
}
