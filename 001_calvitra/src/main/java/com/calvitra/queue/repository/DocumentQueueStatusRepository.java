/*
 * Reads and writes the status history of document queue entries through jOOQ. Lookups and the
 * guarded insert build SQL on the DSLContext, while createStatusForDocument inserts through a
 * generated DAO built from the same configuration. An entry's current status is its newest row by
 * status timestamp, and the batch lookup runs one such query per entry.
 */
package com.calvitra.queue.repository;

import com.calvitra.documentstore.db.tables.pojos.DocumentQueue;
import com.calvitra.documentstore.db.tables.daos.DocumentQueueStatusDao;
import com.calvitra.documentstore.db.tables.pojos.DocumentQueueStatus;
import com.calvitra.queue.domain.DocumentQueueProcessingInfo;
import com.calvitra.queue.domain.enums.DocumentQueueProcessingStatusEnum;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import lombok.AllArgsConstructor;

import org.jooq.DSLContext;
import org.jooq.impl.DSL;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import static com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE;
import static com.calvitra.documentstore.db.tables.DocumentQueueStatus.DOCUMENT_QUEUE_STATUS;
import static org.jooq.impl.DSL.val;

@Repository
@AllArgsConstructor
public class DocumentQueueStatusRepository {

    private final DSLContext dslContext;
    private final DocumentQueueStatusDao dao;

    @Autowired
    public DocumentQueueStatusRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
        // The DAO is built from the context's configuration, so its inserts run with the same
        // connection settings as the DSL queries here.
        this.dao = new DocumentQueueStatusDao(this.dslContext.configuration());
    }


    public Optional<DocumentQueueStatus> findMostRecentByDocumentQueueId(Long documentQueueId) {
        // Every status row for the entry is fetched, sorted newest first, and only the first is
        // kept; an entry with no rows gives an empty Optional.
        return Optional.ofNullable(dslContext.selectFrom(DOCUMENT_QUEUE_STATUS)
                .where(DOCUMENT_QUEUE_STATUS.DOCUMENT_QUEUE_ID.eq(documentQueueId))
                .orderBy(DOCUMENT_QUEUE_STATUS.STATUS_TIMESTAMP.desc())
                .fetch()
                .into(DocumentQueueStatus.class)
                .stream().findFirst().orElse(null));
    }

    public List<DocumentQueueStatus> getLatestStatusOfAllDocumentsFromCollection(List<DocumentQueueProcessingInfo> collection) {
        // Runs one query per entry, and entries without any status are dropped, so the result can
        // be shorter than the input: three entries, one without a status, give two rows, and
        // positions no longer line up.
        return collection
                .stream()
                .map(entry -> findMostRecentByDocumentQueueId(entry.getDocument().getId()))
                .flatMap(Optional::stream)
                .toList();
    }

    /**
     * Saves a DocumentQueueStatus record using JOOQ, only if the referenced DocumentQueue exists.
     *
     * @param documentQueueStatus the status record to save
     */
    public void saveDocumentQueueStatus(DocumentQueueStatus documentQueueStatus) {
        // An INSERT ... SELECT with WHERE EXISTS: when no DOCUMENT_QUEUE row has the id, the
        // select yields zero rows, so nothing is inserted and no error is raised. The row count
        // from execute is discarded, so callers cannot tell the two outcomes apart.
        // STATUS_TIMESTAMP is not among the inserted columns, so its value comes from the table
        // definition.
        dslContext.insertInto(DOCUMENT_QUEUE_STATUS,
                        DOCUMENT_QUEUE_STATUS.DOCUMENT_QUEUE_ID,
                        DOCUMENT_QUEUE_STATUS.STATUS,
                        DOCUMENT_QUEUE_STATUS.ERROR_DESCRIPTION)
                .select(
                        DSL.select(
                                        val(documentQueueStatus.getDocumentQueueId(), DOCUMENT_QUEUE_STATUS.DOCUMENT_QUEUE_ID),
                                        val(documentQueueStatus.getStatus(), DOCUMENT_QUEUE_STATUS.STATUS),
                                        val(documentQueueStatus.getErrorDescription(), DOCUMENT_QUEUE_STATUS.ERROR_DESCRIPTION)
                                )
                                .whereExists(
                                        DSL.selectOne()
                                                .from(DOCUMENT_QUEUE)
                                                .where(DOCUMENT_QUEUE.ID.eq(documentQueueStatus.getDocumentQueueId()))
                                )
                )
                .execute();
    }

    public void createStatusForDocument(DocumentQueue document, DocumentQueueProcessingStatusEnum status) {
        DocumentQueueStatus newStatus = new DocumentQueueStatus();
        newStatus.setDocumentQueueId(document.getId());
        // The timestamp comes from the application clock in the JVM's default zone, and
        // findMostRecentByDocumentQueueId orders by it.
        newStatus.setStatusTimestamp(LocalDateTime.now());
        newStatus.setStatus(status.name());
        // Unlike saveDocumentQueueStatus, this insert does not check that the queue entry exists
        // first.
        dao.insert(newStatus);
    }

}
