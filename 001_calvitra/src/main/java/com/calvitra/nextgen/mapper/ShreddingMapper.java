/*
 * Copies shredded document content into report rows. Each call builds a new report paragraph or
 * cell from one source row and ties it to its report through shredReportId. Paragraphs carry their
 * position inside a table (table id, row and cell index) plus their own index, word count and
 * sentence count. Cells carry sheet, row and cell index and a word count. Stats are passed over as
 * the value the getter returns.
 */
package com.calvitra.nextgen.mapper;

import com.calvitra.documentstore.db.tables.pojos.NextgenDocumentCell;
import com.calvitra.documentstore.db.tables.pojos.NextgenDocumentParagraph;
import com.calvitra.documentstore.db.tables.pojos.ShreddingReportCell;
import com.calvitra.documentstore.db.tables.pojos.ShreddingReportParagraph;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class ShreddingMapper {

    public static ShreddingReportParagraph toShreddingReportParagraph(NextgenDocumentParagraph paragraphRecord, int shredReportId) {
        ShreddingReportParagraph shredParagraph = new ShreddingReportParagraph();
        shredParagraph.setShreddingReportId(shredReportId);
        shredParagraph.setStats(paragraphRecord.getStats());
        shredParagraph.setTableId(paragraphRecord.getTableId());
        shredParagraph.setTableRowIndex(paragraphRecord.getTableRowIndex());
        shredParagraph.setTableCellIndex(paragraphRecord.getTableCellIndex());
        shredParagraph.setIndex(paragraphRecord.getIndex());
        shredParagraph.setWordCount(paragraphRecord.getWordCount());
        shredParagraph.setSentenceCount(paragraphRecord.getSentenceCount());
        return shredParagraph;
    }

    /**
     * Unlike paragraphs, cells copy no sentence count and no table id.
     */
    public static ShreddingReportCell toShreddingReportCell(NextgenDocumentCell nextgenDocumentCell, int shredReportId) {
        ShreddingReportCell shredCell = new ShreddingReportCell();
        shredCell.setShreddingReportId(shredReportId);
        shredCell.setStats(nextgenDocumentCell.getStats());
        shredCell.setSheetIndex(nextgenDocumentCell.getSheetIndex());
        shredCell.setRowIndex(nextgenDocumentCell.getRowIndex());
        shredCell.setCellIndex(nextgenDocumentCell.getCellIndex());
        shredCell.setWordCount(nextgenDocumentCell.getWordCount());
        return shredCell;
    }

}
