package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.SseMessages;
import com.calvitra.documentstore.db.tables.records.SseMessagesRecord;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.JSONB;
import org.jooq.impl.DAOImpl;

/**
 * DAO over the messages table, keyed by an Integer id. Unlike the acknowledgments DAO, this one
 * has single-row lookups by message_id, so message_id identifies at most one message.
 */
@SuppressWarnings({"all","unchecked","rawtypes","this-escape"})
public class SseMessagesDao extends DAOImpl<SseMessagesRecord, SseMessages, Integer> {

    /**
     * Create a new SseMessagesDao without any configuration
     */
    public SseMessagesDao() {
        // Queries through this instance cannot run until a Configuration is supplied with
        // setConfiguration.
        super(com.calvitra.documentstore.db.tables.SseMessages.SSE_MESSAGES, SseMessages.class);
    }

    /**
     * Create a new SseMessagesDao with an attached configuration
     */
    public SseMessagesDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.SseMessages.SSE_MESSAGES, SseMessages.class, configuration);
    }

    // DAOImpl relies on this value to target the pojo's row in update, delete and exists calls, so
    // it must stay the primary key.
    @Override
    public Integer getId(SseMessages object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SseMessages> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // A null bound leaves that side of the range open.
        return fetchRange(com.calvitra.documentstore.db.tables.SseMessages.SSE_MESSAGES.ID, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<SseMessages> fetchById(Integer... values) {
        // Passing no ids returns an empty list rather than every row.
        return fetch(com.calvitra.documentstore.db.tables.SseMessages.SSE_MESSAGES.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public SseMessages fetchOneById(Integer value) {
        // Returns null when the id is absent.
        return fetchOne(com.calvitra.documentstore.db.tables.SseMessages.SSE_MESSAGES.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<SseMessages> fetchOptionalById(Integer value) {
        // Empty when nothing matches, but more than one match still throws instead of picking a
        // row.
        return fetchOptional(com.calvitra.documentstore.db.tables.SseMessages.SSE_MESSAGES.ID, value);
    }

    /**
     * Fetch records that have <code>message_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SseMessages> fetchRangeOfMessageId(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SseMessages.SSE_MESSAGES.MESSAGE_ID, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>message_id IN (values)</code>
     */
    public List<SseMessages> fetchByMessageId(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.SseMessages.SSE_MESSAGES.MESSAGE_ID, values);
    }

    /**
     * Fetch a unique record that has <code>message_id = value</code>
     */
    public SseMessages fetchOneByMessageId(String value) {
        // A miss gives null, and a duplicate message_id would throw TooManyRowsException.
        return fetchOne(com.calvitra.documentstore.db.tables.SseMessages.SSE_MESSAGES.MESSAGE_ID, value);
    }

    /**
     * Fetch a unique record that has <code>message_id = value</code>
     */
    public Optional<SseMessages> fetchOptionalByMessageId(String value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.SseMessages.SSE_MESSAGES.MESSAGE_ID, value);
    }

    /**
     * Fetch records that have <code>connection_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SseMessages> fetchRangeOfConnectionId(String lowerInclusive, String upperInclusive) {
        // Ranges on string ids follow collation order, so "c10" sorts before "c2" and falls inside
        // bounds "c1" to "c2".
        return fetchRange(com.calvitra.documentstore.db.tables.SseMessages.SSE_MESSAGES.CONNECTION_ID,
                lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>connection_id IN (values)</code>
     */
    public List<SseMessages> fetchByConnectionId(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.SseMessages.SSE_MESSAGES.CONNECTION_ID, values);
    }

    /**
     * Fetch records that have <code>user_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SseMessages> fetchRangeOfUserId(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SseMessages.SSE_MESSAGES.USER_ID, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>user_id IN (values)</code>
     */
    public List<SseMessages> fetchByUserId(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.SseMessages.SSE_MESSAGES.USER_ID, values);
    }

    /**
     * Fetch records that have <code>flow_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SseMessages> fetchRangeOfFlowId(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SseMessages.SSE_MESSAGES.FLOW_ID, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>flow_id IN (values)</code>
     */
    public List<SseMessages> fetchByFlowId(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.SseMessages.SSE_MESSAGES.FLOW_ID, values);
    }

    /**
     * Fetch records that have <code>event_type BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SseMessages> fetchRangeOfEventType(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SseMessages.SSE_MESSAGES.EVENT_TYPE, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>event_type IN (values)</code>
     */
    public List<SseMessages> fetchByEventType(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.SseMessages.SSE_MESSAGES.EVENT_TYPE, values);
    }

    /**
     * Fetch records that have <code>payload BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SseMessages> fetchRangeOfPayload(JSONB lowerInclusive, JSONB upperInclusive) {
        // The range follows the database's ordering of jsonb values, not the order of the JSON
        // text.
        return fetchRange(com.calvitra.documentstore.db.tables.SseMessages.SSE_MESSAGES.PAYLOAD, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>payload IN (values)</code>
     */
    public List<SseMessages> fetchByPayload(JSONB... values) {
        // Matching compares whole documents: a payload holding only some of a row's keys does not
        // match it.
        return fetch(com.calvitra.documentstore.db.tables.SseMessages.SSE_MESSAGES.PAYLOAD, values);
    }

    /**
     * Fetch records that have <code>instance_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SseMessages> fetchRangeOfInstanceId(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SseMessages.SSE_MESSAGES.INSTANCE_ID,
                lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>instance_id IN (values)</code>
     */
    public List<SseMessages> fetchByInstanceId(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.SseMessages.SSE_MESSAGES.INSTANCE_ID, values);
    }

    /**
     * Fetch records that have <code>created_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SseMessages> fetchRangeOfCreatedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // Both ends are inclusive. Equal bounds match only rows created at exactly that instant.
        return fetchRange(com.calvitra.documentstore.db.tables.SseMessages.SSE_MESSAGES.CREATED_AT, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>created_at IN (values)</code>
     */
    public List<SseMessages> fetchByCreatedAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.SseMessages.SSE_MESSAGES.CREATED_AT, values);
    }

    /**
     * Fetch records that have <code>idempotency_key BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SseMessages> fetchRangeOfIdempotencyKey(String lowerInclusive, String upperInclusive) {
        // There is no single-row lookup for idempotency_key, so a key can return more than one
        // message.
        return fetchRange(com.calvitra.documentstore.db.tables.SseMessages.SSE_MESSAGES.IDEMPOTENCY_KEY,
                lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>idempotency_key IN (values)</code>
     */
    public List<SseMessages> fetchByIdempotencyKey(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.SseMessages.SSE_MESSAGES.IDEMPOTENCY_KEY, values);
    }
}
