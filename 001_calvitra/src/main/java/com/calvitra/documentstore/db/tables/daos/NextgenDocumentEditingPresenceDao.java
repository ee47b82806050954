package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.NextgenDocumentEditingPresence;
import com.calvitra.documentstore.db.tables.records.NextgenDocumentEditingPresenceRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.UUID;

import org.jooq.Configuration;
import org.jooq.Record3;
import org.jooq.impl.DAOImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class NextgenDocumentEditingPresenceDao extends DAOImpl<NextgenDocumentEditingPresenceRecord, NextgenDocumentEditingPresence, Record3<Integer, String, UUID>> {

    /**
     * Create a new NextgenDocumentEditingPresenceDao without any configuration
     */
    public NextgenDocumentEditingPresenceDao() {
        // A DAO built this way has no connection, so set a configuration before any fetch.
        super(com.calvitra.documentstore.db.tables.NextgenDocumentEditingPresence.NEXTGEN_DOCUMENT_EDITING_PRESENCE, NextgenDocumentEditingPresence.class);
    }

    /**
     * Create a new NextgenDocumentEditingPresenceDao with an attached configuration
     */
    public NextgenDocumentEditingPresenceDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.NextgenDocumentEditingPresence.NEXTGEN_DOCUMENT_EDITING_PRESENCE, NextgenDocumentEditingPresence.class, configuration);
    }

    // The key is doc_id, username and instance_id together. compositeKeyRecord assigns the values
    // by position, so this argument order must stay in the table's primary-key column order.
    // Because all three form the key, one user can hold several rows on the same document, one per
    // instance_id.
    @Override
    public Record3<Integer, String, UUID> getId(NextgenDocumentEditingPresence object) {
        return compositeKeyRecord(object.getDocId(), object.getUsername(), object.getInstanceId());
    }

    /**
     * Fetch records that have <code>doc_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<NextgenDocumentEditingPresence> fetchRangeOfDocId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentEditingPresence.NEXTGEN_DOCUMENT_EDITING_PRESENCE.DOC_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>doc_id IN (values)</code>
     */
    public List<NextgenDocumentEditingPresence> fetchByDocId(Integer... values) {
        // doc_id alone is not the key, so this returns every username and instance row for each
        // given document. An empty argument list returns an empty list.
        return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentEditingPresence.NEXTGEN_DOCUMENT_EDITING_PRESENCE.DOC_ID, values);
    }

    /**
     * Fetch records that have <code>username BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<NextgenDocumentEditingPresence> fetchRangeOfUsername(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentEditingPresence.NEXTGEN_DOCUMENT_EDITING_PRESENCE.USERNAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>username IN (values)</code>
     */
    public List<NextgenDocumentEditingPresence> fetchByUsername(String... values) {
        // Several rows can share a username, across documents and across instances.
        return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentEditingPresence.NEXTGEN_DOCUMENT_EDITING_PRESENCE.USERNAME, values);
    }

    /**
     * Fetch records that have <code>instance_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<NextgenDocumentEditingPresence> fetchRangeOfInstanceId(UUID lowerInclusive, UUID upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentEditingPresence.NEXTGEN_DOCUMENT_EDITING_PRESENCE.INSTANCE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>instance_id IN (values)</code>
     */
    public List<NextgenDocumentEditingPresence> fetchByInstanceId(UUID... values) {
        return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentEditingPresence.NEXTGEN_DOCUMENT_EDITING_PRESENCE.INSTANCE_ID, values);
    }

    /**
     * Fetch records that have <code>client BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<NextgenDocumentEditingPresence> fetchRangeOfClient(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentEditingPresence.NEXTGEN_DOCUMENT_EDITING_PRESENCE.CLIENT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>client IN (values)</code>
     */
    public List<NextgenDocumentEditingPresence> fetchByClient(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentEditingPresence.NEXTGEN_DOCUMENT_EDITING_PRESENCE.CLIENT, values);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<NextgenDocumentEditingPresence> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentEditingPresence.NEXTGEN_DOCUMENT_EDITING_PRESENCE.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<NextgenDocumentEditingPresence> fetchByWorkspaceId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentEditingPresence.NEXTGEN_DOCUMENT_EDITING_PRESENCE.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>started_at BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<NextgenDocumentEditingPresence> fetchRangeOfStartedAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentEditingPresence.NEXTGEN_DOCUMENT_EDITING_PRESENCE.STARTED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>started_at IN (values)</code>
     */
    public List<NextgenDocumentEditingPresence> fetchByStartedAt(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentEditingPresence.NEXTGEN_DOCUMENT_EDITING_PRESENCE.STARTED_AT, values);
    }

    /**
     * Fetch records that have <code>last_seen_at BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<NextgenDocumentEditingPresence> fetchRangeOfLastSeenAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // started_at and last_seen_at are compared as instants. For example, (null, t) returns
        // rows last seen at or before t, and rows with a null last_seen_at are never included.
        return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocumentEditingPresence.NEXTGEN_DOCUMENT_EDITING_PRESENCE.LAST_SEEN_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>last_seen_at IN (values)</code>
     */
    public List<NextgenDocumentEditingPresence> fetchByLastSeenAt(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.NextgenDocumentEditingPresence.NEXTGEN_DOCUMENT_EDITING_PRESENCE.LAST_SEEN_AT, values);
    }
}
