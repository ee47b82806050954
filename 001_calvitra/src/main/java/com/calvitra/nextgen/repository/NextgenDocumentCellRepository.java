/*
 * Writes and reads the cells of a stored document, each positioned by sheet, row and cell index.
 * Cells are inserted as one JDBC batch, and read back as lazy streams in sheet, row, cell order,
 * either for a whole document or for an inclusive range of sheet indexes.
 */
package com.calvitra.nextgen.repository;

import static com.calvitra.documentstore.db.tables.NextgenDocumentCell.NEXTGEN_DOCUMENT_CELL;

import com.calvitra.documentstore.db.tables.pojos.NextgenDocumentCell;
import com.calvitra.documentstore.db.tables.records.NextgenDocumentCellRecord;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.jetbrains.annotations.NotNull;
import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

@Repository
@AllArgsConstructor
@Slf4j
public class NextgenDocumentCellRepository {
    public final DSLContext dslContext;

    /**
     * Each POJO is copied into a record attached to this context, because batchInsert needs
     * attached records; all of them are sent together as one batch of INSERTs.
     */
    public void batchCreateCells(List<NextgenDocumentCell> cells) {

        List<NextgenDocumentCellRecord> records = cells.stream()
                .map(cell -> dslContext.newRecord(NEXTGEN_DOCUMENT_CELL, cell))
                .collect(Collectors.toList());

        dslContext.batchInsert(records).execute();
    }

    /**
     * fetchStreamInto returns a lazy stream that keeps the JDBC cursor open while it is read, so
     * the caller must close it (for example with try-with-resources).
     */
    @NotNull
    public Stream<NextgenDocumentCell> streamCellsByDocumentId(int documentId) {
        return dslContext.selectFrom(NEXTGEN_DOCUMENT_CELL)
                .where(NEXTGEN_DOCUMENT_CELL.NEXTGEN_DOCUMENT_ID.eq(documentId))
                .orderBy(NEXTGEN_DOCUMENT_CELL.SHEET_INDEX, NEXTGEN_DOCUMENT_CELL.ROW_INDEX, NEXTGEN_DOCUMENT_CELL.CELL_INDEX)
                .fetchStreamInto(NextgenDocumentCell.class);
    }

    /**
     * Both bounds are inclusive: start 2 and end 4 return sheets 2, 3 and 4, and start greater
     * than end returns an empty stream. The stream holds an open cursor and must be closed like
     * the one above.
     */
    @NotNull
    public Stream<NextgenDocumentCell> streamCellsByDocumentIdAndParagraphRange(int documentId, int startParagraph, int endParagraph) {
        // The paragraph range is matched against the sheet index
        return dslContext.selectFrom(NEXTGEN_DOCUMENT_CELL)
                .where(NEXTGEN_DOCUMENT_CELL.NEXTGEN_DOCUMENT_ID.eq(documentId))
                .and(NEXTGEN_DOCUMENT_CELL.SHEET_INDEX.ge(startParagraph))
                .and(NEXTGEN_DOCUMENT_CELL.SHEET_INDEX.le(endParagraph))
                .orderBy(NEXTGEN_DOCUMENT_CELL.SHEET_INDEX, NEXTGEN_DOCUMENT_CELL.ROW_INDEX, NEXTGEN_DOCUMENT_CELL.CELL_INDEX)
                .fetchStreamInto(NextgenDocumentCell.class);
    }
}
