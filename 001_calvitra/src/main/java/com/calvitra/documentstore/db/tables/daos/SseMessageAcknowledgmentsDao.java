package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.SseMessageAcknowledgments;
import com.calvitra.documentstore.db.tables.records.SseMessageAcknowledgmentsRecord;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * DAO over the acknowledgments table, keyed by an Integer id. message_id has only list lookups
 * here, so callers must expect several acknowledgment rows for one message.
 */
public class SseMessageAcknowledgmentsDao
        extends
            DAOImpl<SseMessageAcknowledgmentsRecord, SseMessageAcknowledgments, Integer> {

    /**
     * Create a new SseMessageAcknowledgmentsDao without any configuration
     */
    public SseMessageAcknowledgmentsDao() {
        // With no Configuration, queries have no connection to run on until setConfiguration is
        // called on this instance.
        super(com.calvitra.documentstore.db.tables.SseMessageAcknowledgments.SSE_MESSAGE_ACKNOWLEDGMENTS,
                SseMessageAcknowledgments.class);
    }

    /**
     * Create a new SseMessageAcknowledgmentsDao with an attached configuration
     */
    public SseMessageAcknowledgmentsDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.SseMessageAcknowledgments.SSE_MESSAGE_ACKNOWLEDGMENTS,
                SseMessageAcknowledgments.class, configuration);
    }

    /**
     * DAOImpl uses this to find the row for a whole pojo when updating, deleting or checking
     * existence, so it must return the primary key column.
     */
    @Override
    public Integer getId(SseMessageAcknowledgments object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SseMessageAcknowledgments> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // A null bound leaves that side open, and two null bounds match every row.
        return fetchRange(com.calvitra.documentstore.db.tables.SseMessageAcknowledgments.SSE_MESSAGE_ACKNOWLEDGMENTS.ID,
                lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<SseMessageAcknowledgments> fetchById(Integer... values) {
        // An empty values array gives an empty list. A null entry never matches, because SQL IN
        // does not match NULL.
        return fetch(com.calvitra.documentstore.db.tables.SseMessageAcknowledgments.SSE_MESSAGE_ACKNOWLEDGMENTS.ID,
                values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public SseMessageAcknowledgments fetchOneById(Integer value) {
        // Returns null when no row matches and throws TooManyRowsException if more than one does.
        return fetchOne(com.calvitra.documentstore.db.tables.SseMessageAcknowledgments.SSE_MESSAGE_ACKNOWLEDGMENTS.ID,
                value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<SseMessageAcknowledgments> fetchOptionalById(Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.SseMessageAcknowledgments.SSE_MESSAGE_ACKNOWLEDGMENTS.ID,
                value);
    }

    /**
     * Fetch records that have <code>message_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SseMessageAcknowledgments> fetchRangeOfMessageId(String lowerInclusive, String upperInclusive) {
        // Strings compare under the database collation, so bounds "a" and "c" include "b9" but
        // exclude "c1".
        return fetchRange(com.calvitra.documentstore.db.tables.SseMessageAcknowledgments.SSE_MESSAGE_ACKNOWLEDGMENTS.MESSAGE_ID,
                lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>message_id IN (values)</code>
     */
    public List<SseMessageAcknowledgments> fetchByMessageId(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.SseMessageAcknowledgments.SSE_MESSAGE_ACKNOWLEDGMENTS.MESSAGE_ID,
                values);
    }

    /**
     * Fetch records that have <code>connection_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SseMessageAcknowledgments> fetchRangeOfConnectionId(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SseMessageAcknowledgments.SSE_MESSAGE_ACKNOWLEDGMENTS.CONNECTION_ID,
                lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>connection_id IN (values)</code>
     */
    public List<SseMessageAcknowledgments> fetchByConnectionId(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.SseMessageAcknowledgments.SSE_MESSAGE_ACKNOWLEDGMENTS.CONNECTION_ID,
                values);
    }

    /**
     * Fetch records that have <code>delivered_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SseMessageAcknowledgments> fetchRangeOfDeliveredAt(LocalDateTime lowerInclusive,
            LocalDateTime upperInclusive) {
        // LocalDateTime has no zone, so the bounds are compared with stored values as they are,
        // with no offset applied.
        return fetchRange(com.calvitra.documentstore.db.tables.SseMessageAcknowledgments.SSE_MESSAGE_ACKNOWLEDGMENTS.DELIVERED_AT,
                lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>delivered_at IN (values)</code>
     */
    public List<SseMessageAcknowledgments> fetchByDeliveredAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.SseMessageAcknowledgments.SSE_MESSAGE_ACKNOWLEDGMENTS.DELIVERED_AT,
                values);
    }

    /**
     * Fetch records that have <code>delivery_instance_id BETWEEN
     * lowerInclusive AND upperInclusive</code>
     */
    public List<SseMessageAcknowledgments> fetchRangeOfDeliveryInstanceId(String lowerInclusive,
            String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SseMessageAcknowledgments.SSE_MESSAGE_ACKNOWLEDGMENTS.DELIVERY_INSTANCE_ID,
                lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>delivery_instance_id IN (values)</code>
     */
    public List<SseMessageAcknowledgments> fetchByDeliveryInstanceId(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.SseMessageAcknowledgments.SSE_MESSAGE_ACKNOWLEDGMENTS.DELIVERY_INSTANCE_ID,
                values);
    }

    /**
     * Fetch records that have <code>retry_count BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SseMessageAcknowledgments> fetchRangeOfRetryCount(Integer lowerInclusive, Integer upperInclusive) {
        // Both ends are inclusive: bounds 0 and 2 match retry counts 0, 1 and 2.
        return fetchRange(com.calvitra.documentstore.db.tables.SseMessageAcknowledgments.SSE_MESSAGE_ACKNOWLEDGMENTS.RETRY_COUNT,
                lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>retry_count IN (values)</code>
     */
    public List<SseMessageAcknowledgments> fetchByRetryCount(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.SseMessageAcknowledgments.SSE_MESSAGE_ACKNOWLEDGMENTS.RETRY_COUNT,
                values);
    }
}
