package com.calvitra.nextgen.repository;

import com.calvitra.documentstore.db.tables.pojos.NextgenDocumentParagraph;
import com.calvitra.documentstore.db.tables.records.NextgenDocumentParagraphRecord;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.jetbrains.annotations.NotNull;
import org.jooq.DSLContext;
import org.jooq.Record2;
import org.springframework.stereotype.Repository;

import static com.calvitra.documentstore.db.Tables.NEXTGEN_DOCUMENT_PARAGRAPH;
import static org.jooq.impl.DSL.count;
import static org.jooq.impl.DSL.max;

@RequiredArgsConstructor
@Slf4j
@Repository
public class NextgenDocumentParagraphRepository {

    private final DSLContext dslContext;

    /**
     * Each paragraph is copied into a record bound to this context, and then all of them are sent
     * as one batch insert.
     */
    public void batchCreateParagraphs(List<NextgenDocumentParagraph> paragraphs) {
        List<NextgenDocumentParagraphRecord> records = paragraphs.stream()
                .map(p -> dslContext.newRecord(NEXTGEN_DOCUMENT_PARAGRAPH, p))
                .collect(Collectors.toList());

        dslContext.batchInsert(records)
                         .execute();

    }

    /**
     * Removes every paragraph row of the document. A document with no paragraphs is a no-op.
     */
    public void deleteParagraphs(int nextgenDocumentId) {
        dslContext.deleteFrom(NEXTGEN_DOCUMENT_PARAGRAPH)
                .where(NEXTGEN_DOCUMENT_PARAGRAPH.NEXTGEN_DOCUMENT_ID.eq(nextgenDocumentId))
                .execute();
    }

    /**
     * The stream keeps its database cursor open until it is closed, so callers should use
     * try-with-resources. Rows come back in ID order.
     */
    public @NotNull Stream<NextgenDocumentParagraph> streamParagraphsByDocumentId(int documentId) {
        return dslContext.selectFrom(NEXTGEN_DOCUMENT_PARAGRAPH)
                .where(NEXTGEN_DOCUMENT_PARAGRAPH.NEXTGEN_DOCUMENT_ID.eq(documentId))
                .orderBy(NEXTGEN_DOCUMENT_PARAGRAPH.ID)
                .fetchStreamInto(NextgenDocumentParagraph.class);
    }

    /**
     * Fetches the paragraphs of one table in a document.
     *
     * <p>Ordering is by {@code table_id, table_row_index, table_cell_index, index}.</p>
     */
    public @NotNull Stream<NextgenDocumentParagraph> streamParagraphsByDocumentIdAndTableId(int documentId, int tableId) {
        // The table filter fixes TABLE_ID, so the order comes from the row, cell and paragraph
        // index.
        return dslContext.selectFrom(NEXTGEN_DOCUMENT_PARAGRAPH)
                .where(NEXTGEN_DOCUMENT_PARAGRAPH.NEXTGEN_DOCUMENT_ID.eq(documentId))
                .and(NEXTGEN_DOCUMENT_PARAGRAPH.TABLE_ID.eq(tableId))
                .orderBy(NEXTGEN_DOCUMENT_PARAGRAPH.TABLE_ID, NEXTGEN_DOCUMENT_PARAGRAPH.TABLE_ROW_INDEX,
                        NEXTGEN_DOCUMENT_PARAGRAPH.TABLE_CELL_INDEX, NEXTGEN_DOCUMENT_PARAGRAPH.INDEX)
                .fetchStreamInto(NextgenDocumentParagraph.class);
    }

    /**
     * Returns the total number of paragraph rows across the given document IDs,
     * using an SQL COUNT so that no row data is transferred.
     */
    public int countParagraphsByDocumentIds(Collection<Integer> documentIds) {
        // A null or empty collection returns 0 without running a query.
        if (documentIds == null || documentIds.isEmpty()) {
            return 0;
        }
        Integer result = dslContext.selectCount()
                .from(NEXTGEN_DOCUMENT_PARAGRAPH)
                .where(NEXTGEN_DOCUMENT_PARAGRAPH.NEXTGEN_DOCUMENT_ID.in(documentIds))
                .fetchOne(0, int.class);
        // The null guard keeps the result at 0 if no value is read back.
        return result != null ? result : 0;
    }

    /**
     * Returns the non-null stats for one document, one page at a time in {@code ORDER BY ID},
     * so consecutive pages (with increasing {@code offset}) do not overlap.
     */
    public @NotNull List<String> findStatsByDocumentIdPaginated(int documentId, int offset, int limit) {
        // Null stats are dropped after paging. A page can therefore hold fewer than limit entries
        // while later pages still have rows, so a short page does not mark the end. For example,
        // with limit 100, offset 0 and then offset 100 read rows 1–100 and 101–200.
        return dslContext.select(NEXTGEN_DOCUMENT_PARAGRAPH.STATS)
                .from(NEXTGEN_DOCUMENT_PARAGRAPH)
                .where(NEXTGEN_DOCUMENT_PARAGRAPH.NEXTGEN_DOCUMENT_ID.eq(documentId))
                .orderBy(NEXTGEN_DOCUMENT_PARAGRAPH.ID)
                .limit(limit)
                .offset(offset)
                .fetch()
                .stream()
                .map(queryResult -> queryResult.value1() != null ? queryResult.value1().data() : null)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    /**
     * Rows come in ID order. The stream holds an open cursor until it is closed.
     */
    public @NotNull Stream<String> streamParagraphsStatsByDocumentId(int documentId) {
        return dslContext.select(NEXTGEN_DOCUMENT_PARAGRAPH.STATS)
                .from(NEXTGEN_DOCUMENT_PARAGRAPH)
                .where(NEXTGEN_DOCUMENT_PARAGRAPH.NEXTGEN_DOCUMENT_ID.eq(documentId))
                .orderBy(NEXTGEN_DOCUMENT_PARAGRAPH.ID)
                .fetchStream()
                .map(record -> record.value1() != null ? record.value1().data() : null)
                .filter(Objects::nonNull);
    }

    /**
     * Streams per-paragraph stats ordered by paragraph {@code INDEX} rather than by the {@code ID} primary key.
     *
     * @param documentId the nextgen document ID
     * @return stream of indexed paragraph stats in ascending {@code INDEX} order, each carrying
     *         the persisted stats and the paragraph's position index
     */
    public @NotNull Stream<IndexedParagraphStats> streamParagraphIndexedStatsByDocumentId(int documentId) {
        // A null STATS becomes a null stats value instead of being dropped, so there is one entry
        // per paragraph. Paragraphs with equal INDEX values have no defined order.
        return dslContext.select(
                        NEXTGEN_DOCUMENT_PARAGRAPH.INDEX,
                        NEXTGEN_DOCUMENT_PARAGRAPH.STATS)
                .from(NEXTGEN_DOCUMENT_PARAGRAPH)
                .where(NEXTGEN_DOCUMENT_PARAGRAPH.NEXTGEN_DOCUMENT_ID.eq(documentId))
                .orderBy(NEXTGEN_DOCUMENT_PARAGRAPH.INDEX)
                .fetchStream()
                .map(record -> new IndexedParagraphStats(
                        record.value1(),
                        record.value2() == null ? null : record.value2().data()));
    }

    /**
     * Returns a lightweight identity signature for the paragraph set of one document.
     * The signature is derived from the paragraph count and the maximum paragraph {@code ID}.
     *
     * @param nextgenDocumentId the nextgen document ID
     * @return identity signature in the form {@code count:maxId}
     */
    public String findParagraphIdentity(Integer nextgenDocumentId) {
        // An aggregate with no GROUP BY gives one row even when nothing matches. In that case
        // count is 0, max is null, and the result is "0:0". Three paragraphs whose highest ID is
        // 57 give "3:57".
        Record2<Integer, Integer> row = dslContext.select(count(), max(NEXTGEN_DOCUMENT_PARAGRAPH.ID))
                .from(NEXTGEN_DOCUMENT_PARAGRAPH)
                .where(NEXTGEN_DOCUMENT_PARAGRAPH.NEXTGEN_DOCUMENT_ID.eq(nextgenDocumentId))
                .fetchOne();
        int count = row == null || row.value1() == null ? 0 : row.value1();
        Integer maxId = row == null ? null : row.value2();
        return count + ":" + (maxId == null ? 0 : maxId);
    }

    /**
     * Pairs the paragraph {@code INDEX} with the raw {@code STATS} JSON string.
     *
     * @param index position index of the paragraph
     * @param stats raw stats JSON, or {@code null}
     */
    public record IndexedParagraphStats(int index, String stats) {
    }
}
