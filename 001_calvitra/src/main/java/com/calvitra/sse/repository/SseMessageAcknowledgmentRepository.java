/*
 * Records which SSE message was delivered on which connection, using the generated
 * SSE_MESSAGE_ACKNOWLEDGMENTS table. save upserts on the message_id and connection_id pair: the
 * first delivery inserts a row, and each repeat refreshes delivered_at and adds one to
 * retry_count. deleteOldAcknowledgments purges rows by delivered_at, and mapToEntity turns the
 * returned row into an SseMessageAcknowledgment.
 */
package com.calvitra.sse.repository;

import com.calvitra.sse.entity.SseMessageAcknowledgment;

import java.sql.Timestamp;
import java.time.LocalDateTime;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.jooq.Record;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

import static com.calvitra.documentstore.db.tables.SseMessageAcknowledgments.SSE_MESSAGE_ACKNOWLEDGMENTS;

/**
 * Repository for SSE message acknowledgment operations using jOOQ.
 * Provides type-safe database access for message delivery tracking.
 */
@Repository
@Slf4j
public class SseMessageAcknowledgmentRepository {

    private final DSLContext dslContext;

    public SseMessageAcknowledgmentRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    /**
     * Save message acknowledgment to database.
     */
    @Transactional
    public SseMessageAcknowledgment save(SseMessageAcknowledgment acknowledgment) {
        try {
            // A null retryCount is stored as 0. A second save for the same pair takes the doUpdate
            // branch, keeping the first delivery_instance_id and ignoring the passed retry count.
            // For example, null, then any value, yields 0, then 1.
            Record record = dslContext.insertInto(SSE_MESSAGE_ACKNOWLEDGMENTS)
                .set(SSE_MESSAGE_ACKNOWLEDGMENTS.MESSAGE_ID, acknowledgment.getMessageId())
                .set(SSE_MESSAGE_ACKNOWLEDGMENTS.CONNECTION_ID, acknowledgment.getConnectionId())
                .set(SSE_MESSAGE_ACKNOWLEDGMENTS.DELIVERED_AT, LocalDateTime.now())
                .set(SSE_MESSAGE_ACKNOWLEDGMENTS.DELIVERY_INSTANCE_ID, acknowledgment.getDeliveryInstanceId())
                .set(SSE_MESSAGE_ACKNOWLEDGMENTS.RETRY_COUNT, acknowledgment.getRetryCount() != null ? acknowledgment.getRetryCount() : 0)
                .onConflict(SSE_MESSAGE_ACKNOWLEDGMENTS.MESSAGE_ID, SSE_MESSAGE_ACKNOWLEDGMENTS.CONNECTION_ID)
                .doUpdate()
                .set(SSE_MESSAGE_ACKNOWLEDGMENTS.DELIVERED_AT, LocalDateTime.now())
                .set(SSE_MESSAGE_ACKNOWLEDGMENTS.RETRY_COUNT, SSE_MESSAGE_ACKNOWLEDGMENTS.RETRY_COUNT.plus(1))
                .returning(
                    SSE_MESSAGE_ACKNOWLEDGMENTS.ID,
                    SSE_MESSAGE_ACKNOWLEDGMENTS.MESSAGE_ID,
                    SSE_MESSAGE_ACKNOWLEDGMENTS.CONNECTION_ID,
                    SSE_MESSAGE_ACKNOWLEDGMENTS.DELIVERED_AT,
                    SSE_MESSAGE_ACKNOWLEDGMENTS.DELIVERY_INSTANCE_ID,
                    SSE_MESSAGE_ACKNOWLEDGMENTS.RETRY_COUNT
                )
                .fetchOne();

            // Thrown inside the try, so the catch below wraps it once more with the same message.
            if (record == null) {
                throw new RuntimeException("Failed to save acknowledgment");
            }
            
            return mapToEntity(record);
            
        } catch (Exception e) {
            // Every failure, including a jOOQ DataAccessException, is wrapped in a
            // RuntimeException.
            log.error("Error saving acknowledgment", e);
            throw new RuntimeException("Failed to save acknowledgment", e);
        }
    }

    /**
     * Delete acknowledgments older than specified date.
     */
    @Transactional
    public void deleteOldAcknowledgments(LocalDateTime before) {
        // Rows whose delivered_at equals the cutoff are kept because lessThan is strict; the
        // deleted-row count from execute is discarded.
        dslContext.deleteFrom(SSE_MESSAGE_ACKNOWLEDGMENTS)
            .where(SSE_MESSAGE_ACKNOWLEDGMENTS.DELIVERED_AT.lessThan(before))
            .execute();
    }

    /**
     * Map jOOQ Record to SseMessageAcknowledgment entity.
     */
    private SseMessageAcknowledgment mapToEntity(Record recordData) {
        // delivered_at is read with an explicit conversion to Timestamp and then turned into
        // LocalDateTime; the other columns use their generated field types directly.
        java.sql.Timestamp deliveredAt = recordData.get(SSE_MESSAGE_ACKNOWLEDGMENTS.DELIVERED_AT, Timestamp.class);

        return SseMessageAcknowledgment.builder()
                .id(recordData.get(SSE_MESSAGE_ACKNOWLEDGMENTS.ID))
                .messageId(recordData.get(SSE_MESSAGE_ACKNOWLEDGMENTS.MESSAGE_ID))
                .connectionId(recordData.get(SSE_MESSAGE_ACKNOWLEDGMENTS.CONNECTION_ID))
                .deliveredAt(deliveredAt != null ? deliveredAt.toLocalDateTime() : null)
                .deliveryInstanceId(recordData.get(SSE_MESSAGE_ACKNOWLEDGMENTS.DELIVERY_INSTANCE_ID))
                .retryCount(recordData.get(SSE_MESSAGE_ACKNOWLEDGMENTS.RETRY_COUNT))
                .build();
    }
}
