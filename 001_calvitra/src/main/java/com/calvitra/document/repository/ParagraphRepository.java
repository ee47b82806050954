/*
 * Stores and reads a document's paragraph rows in the PARAGRAPHS table through jOOQ. Rows are
 * inserted one by one or in a batch. updateParagraphAnalysis later fills in stats, word count,
 * issue bits and per-sentence counts. Reads come back as streams, offset pages or a count,
 * filtered by document. The issue filter is built in one place,
 * getParagraphsPageWithIssueMaskingCondition, and the paged, streamed and counting queries all use
 * it, so they select the same rows for the same mask and cutoffs.
 */
package com.calvitra.document.repository;

import com.calvitra.documentstore.db.tables.pojos.Paragraphs;
import com.calvitra.documentstore.db.tables.records.ParagraphsRecord;
import com.calvitra.enums.IssueType;
import com.calvitra.readability.dto.IssueMask;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jooq.Condition;
import org.jooq.DSLContext;
import org.jooq.impl.DSL;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import static com.calvitra.documentstore.db.tables.Paragraphs.PARAGRAPHS;

@Repository
public class ParagraphRepository {
    private final DSLContext dslContext;

    @Autowired
    public ParagraphRepository(
            DSLContext dslContext
    ) {
        this.dslContext = dslContext;
    }

    /**
     * Each pojo becomes a record bound to dslContext, and all inserts go out as one JDBC batch.
     * Unlike createParagraphs, this gives no generated IDs back to the caller.
     */
    public void batchCreateParagraphs(List<Paragraphs> paragraphs) {
        List<ParagraphsRecord> records = paragraphs.stream()
                .map(p -> dslContext.newRecord(PARAGRAPHS, p))
                .collect(Collectors.toList());

        dslContext.batchInsert(records).execute();
    }

    /**
     * Only the listed columns are written, so ISSUE_MASK and SENTENCE_COUNTS keep their column
     * defaults until updateParagraphAnalysis runs. The new ID comes back through RETURNING.
     */
    public long createParagraphs(Paragraphs paragraph) {
        return dslContext.insertInto(PARAGRAPHS, PARAGRAPHS.DOC_ID, PARAGRAPHS.STATS, PARAGRAPHS.TABLE_ID, PARAGRAPHS.TABLE_ROW_INDEX, PARAGRAPHS.TABLE_CELL_INDEX, PARAGRAPHS.INDEX, PARAGRAPHS.WORD_COUNT)
                .values(paragraph.getDocId(), paragraph.getStats(), paragraph.getTableId(), paragraph.getTableRowIndex(), paragraph.getTableCellIndex(), paragraph.getIndex(), paragraph.getWordCount())
                .returning(PARAGRAPHS.ID)
                .fetchOne()
                .getId();
    }

    @NotNull
    public Stream<Paragraphs> streamParagraphsByDocumentId(long documentId) {
        return dslContext.selectFrom(PARAGRAPHS)
                .where(PARAGRAPHS.DOC_ID.eq(documentId))
                .orderBy(PARAGRAPHS.ID)
                .fetchStreamInto(Paragraphs.class);
    }

    @NotNull
    public Stream<Paragraphs> streamParagraphsByDocumentId(long documentId, int fromParaIndex, int toParaIndex) {
        return dslContext.selectFrom(PARAGRAPHS)
                .where(PARAGRAPHS.DOC_ID.eq(documentId))
                .and(PARAGRAPHS.INDEX.ge(fromParaIndex))
                .and(PARAGRAPHS.INDEX.le(toParaIndex))
                .orderBy(PARAGRAPHS.ID)
                .fetchStreamInto(Paragraphs.class);
    }

    @NotNull
    public Stream<String> streamParagraphsStatsByDocumentId(long documentId) {
        return dslContext.select(PARAGRAPHS.STATS)
                .from(PARAGRAPHS)
                .where(PARAGRAPHS.DOC_ID.eq(documentId))
                .orderBy(PARAGRAPHS.ID)
                .fetchStreamInto(String.class);
    }

    @NotNull
    public Stream<Paragraphs> streamParagraphsByDocumentIdAndTableId(
            long documentId,
            int tableId
    ) {
        // Rows come sorted by row, then cell, then paragraph index, which walks the table cell by
        // cell.
        return dslContext.selectFrom(PARAGRAPHS)
                .where(PARAGRAPHS.DOC_ID.eq(documentId))
                .and(PARAGRAPHS.TABLE_ID.eq(tableId))
                .orderBy(PARAGRAPHS.TABLE_ID, PARAGRAPHS.TABLE_ROW_INDEX, PARAGRAPHS.TABLE_CELL_INDEX, PARAGRAPHS.INDEX)
                .fetchStreamInto(Paragraphs.class);
    }

    public void updateParagraphAnalysis(
            long id,
            String stats,
            int wordCount,
            IssueMask issuesMask,
            Integer[] sentenceCounts
    ) {
        dslContext.update(PARAGRAPHS)
                .set(PARAGRAPHS.STATS, stats)
                .set(PARAGRAPHS.WORD_COUNT, wordCount)
                .set(PARAGRAPHS.ISSUE_MASK, issuesMask.toInt() == 0 ? null : issuesMask.toInt())
                .set(PARAGRAPHS.SENTENCE_COUNTS, sentenceCounts)
                .where(
                        PARAGRAPHS.ID.equal(id)
                )
                .execute();
    }

    /**
     * offset counts skipped rows in ID order: offset 40 with pageSize 20 returns the 41st to 60th
     * paragraphs of the document.
     */
    public List<ParagraphsRecord> getParagraphsPage(long documentId, long offset, long pageSize) {
        return dslContext.select()
                .from(PARAGRAPHS)
                .where(PARAGRAPHS.DOC_ID.eq(documentId))
                .orderBy(PARAGRAPHS.ID)
                .offset(offset)
                .limit(pageSize)
                .fetchInto(ParagraphsRecord.class);
    }

    public Condition getParagraphsPageWithIssueMaskingCondition(
            IssueMask issuesMask,
            int longSentenceCutoff,
            int veryLongSentenceCutoff) {
        // The two unset calls below act on a copy, so the caller's mask keeps the requested flags
        // for the combined check further down and for later calls.
        var issuesMaskCopy = new IssueMask(issuesMask.toInt());

        // These two flags are left out of the plain any-bit test. They only count through the
        // combined check below.
        issuesMaskCopy.unset(IssueType.ADEQUATE_WORD_COUNT);
        issuesMaskCopy.unset(IssueType.BAD_READABILITY_SCORE_ISSUE);

        // Matches rows that share at least one remaining flag with the request. If the request
        // held only the two removed flags, the copy is 0 and x & 0 is 0, so this part matches
        // nothing.
        Condition condition =
                PARAGRAPHS.ISSUE_MASK.bitAnd(issuesMaskCopy.toInt()).ne(0);

        // If only one of the two flags is requested, no clause is added for it, so rows with just
        // that issue are not returned.
        if (issuesMask.has(IssueType.ADEQUATE_WORD_COUNT) && issuesMask.has(IssueType.BAD_READABILITY_SCORE_ISSUE)) {
            // when both are requested, also match paragraphs that have both of these issues set
            condition = condition.or(
                    PARAGRAPHS.ISSUE_MASK.bitAnd(IssueMask.fromIssueType(IssueType.ADEQUATE_WORD_COUNT).toInt()).ne(0)
                            .and(
                                    PARAGRAPHS.ISSUE_MASK.bitAnd(IssueMask.fromIssueType(IssueType.BAD_READABILITY_SCORE_ISSUE).toInt()).ne(0)
                            )
            );
        }

        if (issuesMask.has(IssueType.LONG_SENTENCE_ISSUE)) {
            // Raw SQL that names the sentence_counts column and uses PostgreSQL unnest. With
            // cutoffs 20 and 35, a sentence of 25 or 35 matches and one of 36 does not. A NULL
            // array unnests to no rows, so EXISTS is false.
            condition = condition.or(
                    DSL.condition(
                            "EXISTS (SELECT 1 FROM unnest(sentence_counts) AS l WHERE l > ? AND l <= ?)",
                            longSentenceCutoff,
                            veryLongSentenceCutoff
                    )
            );
        }

        if (issuesMask.has(IssueType.VERY_LONG_SENTENCE_ISSUE)) {
            // Matches any sentence strictly above veryLongSentenceCutoff. If both sentence flags
            // are requested, the two clauses together match any count above longSentenceCutoff.
            condition = condition.or(
                    DSL.condition(
                            "EXISTS (SELECT 1 FROM unnest(sentence_counts) AS l WHERE l > ?)",
                            veryLongSentenceCutoff
                    )
            );
        }

        return condition;
    }

    public List<ParagraphsRecord> getParagraphsPageWithIssueMasking(
            long documentId,
            long offset,
            int fromIndex,
            long pageSize,
            IssueMask issuesMask,
            int longSentenceCutoff,
            int veryLongSentenceCutoff
    ) {
        // fromIndex is applied before offset, so offset counts only the rows whose INDEX is at
        // least fromIndex.
        return dslContext.select()
                .from(PARAGRAPHS)
                .where(
                        PARAGRAPHS.DOC_ID.eq(documentId)
                                .and(getParagraphsPageWithIssueMaskingCondition(issuesMask, longSentenceCutoff, veryLongSentenceCutoff))
                )
                .and(PARAGRAPHS.INDEX.ge(fromIndex))
                .orderBy(PARAGRAPHS.ID)
                .offset(offset)
                .limit(pageSize)
                .fetchInto(ParagraphsRecord.class);
    }

    @NotNull
    public Stream<Paragraphs> streamParagraphsWithIssueMasking(
            long documentId,
            IssueMask issuesMask,
            int longSentenceCutoff,
            int veryLongSentenceCutoff
    ) {
        return dslContext.selectFrom(PARAGRAPHS)
                .where(
                        PARAGRAPHS.DOC_ID.eq(documentId)
                                .and(getParagraphsPageWithIssueMaskingCondition(issuesMask, longSentenceCutoff, veryLongSentenceCutoff))
                )
                .orderBy(PARAGRAPHS.ID)
                .fetchStreamInto(Paragraphs.class);
    }

    public int countParagraphsPageWithIssueMasking(
            long documentId,
            IssueMask issuesMask,
            int longSentenceCutoff,
            int veryLongSentenceCutoff
    ) {
        // fetchCount wraps this select as a subquery. It has no fromIndex filter, so it counts
        // every matching paragraph of the document, not only those the paged query can reach.
        return dslContext.fetchCount(
                dslContext.select()
                        .from(PARAGRAPHS)
                        .where(
                                PARAGRAPHS.DOC_ID.eq(documentId)
                                        .and(getParagraphsPageWithIssueMaskingCondition(issuesMask, longSentenceCutoff, veryLongSentenceCutoff))
                        )
                        .orderBy(PARAGRAPHS.ID)
        );
    }

    public void deleteParagraphs(long documentId) {
        // Removes every paragraph row of the document in one statement. No other table is touched
        // here.
        dslContext.deleteFrom(PARAGRAPHS)
                .where(PARAGRAPHS.DOC_ID.eq(documentId))
                .execute();
    }
}
