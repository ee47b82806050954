/*
 * Keeps status history for RAG documents as rows in RAG_DOCUMENT_STATUS: each change inserts a new
 * row and never updates an old one. The current status of a document is its row with the latest
 * STATUS_DATE.
 */
package com.calvitra.collection.repository;

import static com.calvitra.documentstore.db.tables.RagDocumentStatus.RAG_DOCUMENT_STATUS;

import com.calvitra.collection.domain.RagDocument;
import com.calvitra.collection.domain.RagDocumentStatus;
import com.calvitra.collection.domain.RagDocumentStatusEnum;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

@Repository
@RequiredArgsConstructor
public class RagDocumentStatusRepository {

  private final DSLContext dslContext;

  /**
   * Runs one query per document. Documents with no history rows are dropped, so the result can be
   * shorter than the input.
   */
  public List<RagDocumentStatus> getLatestStatusOfAllDocumentsFromCollection(
      List<RagDocument> collection) {

    return collection.stream()
        .map(entry -> findMostRecentByRagDocumentId(entry.getId()))
        .flatMap(Optional::stream)
        .toList();
  }

  /**
   * If two rows share the newest STATUS_DATE, either one may be returned.
   */
  public Optional<RagDocumentStatus> findMostRecentByRagDocumentId(int ragDocumentId) {
    return Optional.ofNullable(dslContext.select(RAG_DOCUMENT_STATUS.fields())
        .from(RAG_DOCUMENT_STATUS)
        .where(RAG_DOCUMENT_STATUS.RAG_DOCUMENT_ID.eq(ragDocumentId))
        .orderBy(RAG_DOCUMENT_STATUS.STATUS_DATE.desc())
        .limit(1)
        .fetchOneInto(RagDocumentStatus.class));
  }

  /**
   * Unlike createStatusForDocument, this does not set STATUS_DATE, but it does store an error
   * message.
   */
  public void saveDocumentQueueStatus(RagDocumentStatus ragDocumentStatus) {
    dslContext.insertInto(RAG_DOCUMENT_STATUS)
        .set(RAG_DOCUMENT_STATUS.RAG_DOCUMENT_ID, ragDocumentStatus.getRagDocumentId())
        .set(RAG_DOCUMENT_STATUS.STATUS, ragDocumentStatus.getStatus().name())
        .set(RAG_DOCUMENT_STATUS.ERROR_MESSAGE, ragDocumentStatus.getErrorMessage())
        .execute();
  }

  /**
   * Stamps the row with the application server's clock rather than the database's.
   */
  public void createStatusForDocument(RagDocument document, RagDocumentStatusEnum status) {
    dslContext.insertInto(RAG_DOCUMENT_STATUS)
        .set(RAG_DOCUMENT_STATUS.RAG_DOCUMENT_ID, document.getId())
        .set(RAG_DOCUMENT_STATUS.STATUS_DATE, OffsetDateTime.now())
        .set(RAG_DOCUMENT_STATUS.STATUS, status.name())
        .execute();
  }
}
