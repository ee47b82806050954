/*
 * Writes report elements into spreadsheet rows through the sheet interface, whose cursor each
 * createCell writes at and each moveRight advances. Inline elements put one value in the first
 * content column and row-merge it across the other content columns. Table rows lay their cells
 * over the content columns, pad short rows with empty cells, and merge any columns beyond the
 * table width into one cell. Every row first passes through groupRow. Cell styles come from the
 * owning row's wrap, header, hit and color flags.
 */
package com.calvitra.report.excel.displayable;

import com.calvitra.report.excel.ExcelDisplay;
import com.calvitra.report.excel.model.components.report_table.column.Column;
import com.calvitra.report.excel.model.components.report_table.elements.BaseElement;
import com.calvitra.report.excel.model.components.report_table.elements.inline.InlineElement;
import com.calvitra.report.excel.model.components.report_table.elements.table.SimpleTableCellElement;
import com.calvitra.report.excel.model.components.report_table.elements.table.SimpleTableElement;
import com.calvitra.report.excel.model.components.report_table.elements.table.TableCellElement;
import com.calvitra.report.excel.model.components.report_table.elements.table.TableElement;
import com.calvitra.report.excel.model.components.report_table.elements.table.TableRowElement;
import com.calvitra.report.excel.model.content.cell.CellContent;
import com.calvitra.report.excel.model.content.cell.CellStyle;
import com.calvitra.report.excel.model.content.cell.impl.SimpleString;
import com.calvitra.report.excel.model.content.cell.impl.SimpleStyle;
import com.calvitra.report.excel.service.spreadsheet.ExcelSheetInterface;
import com.calvitra.report.excel.style.ExcelStylesEnum.Cell;
import com.calvitra.terms.VMerge;

import java.util.function.Consumer;

public class InlineExcelDisplay extends ExcelDisplay
{
   private final ExcelSheetInterface excelSheetInterface;
   /**
    * Count of content columns, computed on the first table row and reused for later rows, even
    * rows of another table; zero means not yet counted, so a table with no content columns is
    * recounted on every row.
    */
   private int numberOfContentColumn;

   public InlineExcelDisplay(final ExcelSheetInterface excelSheetInterface)
   {
      super(excelSheetInterface);
      this.excelSheetInterface = excelSheetInterface;
   }

   public void displayElement(final BaseElement baseElement)
   {
      if (baseElement instanceof InlineElement) {
         final InlineElement inlineElement = (InlineElement) baseElement;

         /* Start of inline displays */
         excelSheetInterface.createNewRow();
         groupRow(inlineElement);

         int contentIndex = 0;
         int contentSize = 0;
         // Passed into setRowHeight and replaced by its result each time a non-content column
         // follows a started merge.
         boolean rowHeightSet = false;
         for (Column column : inlineElement.getReportTable().getColumns()) {
            /* Handle merged content */
            if (column.containsTags("Content", "Multiple")) {
               // Only the first content column gets a cell; later ones are only stepped over so
               // the row merge can cover them, while contentIndex counts the merged width.
               contentIndex++;
               if (!excelSheetInterface.isRowMergingStarted()) {
                  excelSheetInterface.startRowMerge();
                  CellContent cellContent = column.getValue(inlineElement);
                  excelSheetInterface.createCell(cellContent, column.getCellStyle(inlineElement, cellContent));
                  contentSize = Math.max(cellContent.length(), contentSize);
               }
               excelSheetInterface.moveRight();
               continue;
            } else if (excelSheetInterface.isRowMergingStarted()) {
               rowHeightSet = setRowHeight(rowHeightSet, true, contentIndex, contentSize);
            }

            /* Handle non-merged content */
            CellContent cellContent = column.getValue(inlineElement);
            excelSheetInterface.createCell(cellContent, column.getCellStyle(inlineElement, cellContent));
            if (column.containsTag("Items_found")) {
               // Each line counts as ceil(length / 23) lines, at least one, and the sum times 23
               // goes to setRowHeight as a width-one size. For "abc" and a 50-character line this
               // gives 1 + 3 = 4, so 92; an empty value still counts as one line.
               int beginNewLineMin = 23;
               String[] lines = cellContent.toString().split("\n");
               int maxHeight = 0;
               for (String line : lines) {
                  maxHeight += Math.max(1, (int) Math.ceil((double) line.length() / beginNewLineMin));
               }
               setRowHeight(false, true, 1, maxHeight * beginNewLineMin);
            }
            excelSheetInterface.moveRight();
         }

         return;
      }
   }

   /**
    * Content columns take the row's cells in order, styled by each cell element; applyMerge may
    * advance contentIndex past merged cells. Once the cells run out, empty cells end vertical
    * merges up to the table width, and the remaining content columns become one merged empty cell.
    * Non-content columns are always written. Elements that are not TableRowElement are ignored.
    */
   public void displayTableRowElement(final BaseElement baseElement)
   {
      if (baseElement instanceof TableRowElement) {
         final TableRowElement tableRowElement = (TableRowElement) baseElement;

         /* Start of display */
         excelSheetInterface.createNewRow();

         int tableElementIndex = 0;
         int contentIndex = 0;
         boolean isRowDisplayed = false;
         numberOfContentColumn = Math.toIntExact(numberOfContentColumn != 0 ? numberOfContentColumn :
            tableRowElement.getTableElement().getReportTable().getColumns().stream()
               .filter(column -> column.containsTags("Content", "Multiple")).count());
         int tableRowWidth = tableRowElement.getTableElement().getWidth();

         // groupRow casts its argument to InlineElement, so this call needs the row to be one.
         groupRow(tableRowElement);

         for (Column column : tableRowElement.getTableElement().getReportTable().getColumns()) {
            if (column.containsTags("Content", "Multiple")) {
               /* Start of content handling */
               if (!isRowDisplayed) {
                  if (tableElementIndex < tableRowElement.getSimpleTableCellElements().size()) {
                     contentIndex++;

                     CellContent cellContent = column.getValue(tableRowElement);
                     excelSheetInterface.createCell(cellContent,
                        getTableCellStyle((TableCellElement) tableRowElement.getSimpleTableCellElements().get(tableElementIndex)));

                     contentIndex = applyMerge(tableRowElement, tableElementIndex, contentIndex);
                     tableElementIndex++;
                  } else if (contentIndex < tableRowWidth) {
                     createEmptyTableCell(tableRowElement, ExcelDisplay::endVMergeFromPreviousRow);
                     contentIndex++;
                  } else if (contentIndex < numberOfContentColumn) {
                     /* Handle merged content */
                     mergeRemainingCells(tableRowElement, tableRowWidth, column);
                     // Later content columns in this row write nothing and leave the cursor alone,
                     // because the merge has already moved it.
                     isRowDisplayed = true;
                  } else {
                     isRowDisplayed = true;
                     continue;
                  }

                  excelSheetInterface.moveRight();
               }
               /* End of content handling */
            } else {
               /* Handle non-merged content */
               CellContent cellContent = column.getValue(tableRowElement);
               excelSheetInterface.createCell(cellContent, column.getCellStyle(tableRowElement, cellContent));
               excelSheetInterface.moveRight();
            }
         }

         return;
      }
   }

   /**
    * A row is started first when this table directly follows another table. After its rows, every
    * open merge is closed so that no merge carries into the next element.
    */
   public void displayTableElement(BaseElement baseElement)
   {
      final SimpleTableElement tableElement = (SimpleTableElement) baseElement;

      if (tableElement.isAfterBaseElementOfType(TableElement.class)) {
         excelSheetInterface.createNewRow();
      }

      tableElement.getElementList().forEach(this::displayTableRowElement);
      endAllMerge();
   }

   /**
    * Finds the cell at tableElementIndex and delegates to the cell-based overload; the caller has
    * already checked that the index is below the cell count.
    */
   protected int applyMerge(BaseElement currentRow, int tableElementIndex, int contentIndex)
   {
      final TableRowElement tableRowElement = (TableRowElement) currentRow;

      final SimpleTableCellElement simpleTableCellElement = tableRowElement.getSimpleTableCellElements().get(tableElementIndex);
      return applyMerge(simpleTableCellElement, contentIndex);
   }

   private void mergeRemainingCells(TableRowElement tableRowElement, int tableWidth, Column column)
   {
      CellContent cellContent = new SimpleString("");
      excelSheetInterface.createCell(cellContent, column.getCellStyle(tableRowElement, cellContent));
      // With 5 content columns and table width 3, calc is 1: merge and cursor shift one column
      // past the current one, and the caller's moveRight then steps beyond it.
      int calc = numberOfContentColumn - tableWidth - 1;
      excelSheetInterface.mergeCellsFromCurrentRow(i -> i + calc);
      excelSheetInterface.changeColumn(i -> i + calc);
   }

   /**
    * For each of emptyCellCount columns, moves right and writes an empty cell styled from the
    * source cell's row. It ends the previous row's vertical merge unless the source cell continues
    * one. A count of zero or less writes nothing.
    */
   protected void createEmptyCellsFrom(TableCellElement tableCellElement, final int emptyCellCount)
   {
      final SimpleTableCellElement simpleTableCellElement = (SimpleTableCellElement) tableCellElement;
      for (int i = 0; i < emptyCellCount; i++) {
         excelSheetInterface.moveRight();

         createEmptyTableCell(simpleTableCellElement.getTableRowElement());

         if (!VMerge.CONTINUE.equals(simpleTableCellElement.getVMerge())) {
            endVMergeFromPreviousRow();
         }
      }
   }

   protected void createEmptyTableCell(BaseElement baseElement)
   {
      TableRowElement tableRowElement = (TableRowElement) baseElement;
      // A fresh cell linked to the row lets getTableCellStyle read the row's flags as for a real
      // cell.
      SimpleTableCellElement simpleTableCellElement = new SimpleTableCellElement();
      simpleTableCellElement.setTableRowElement(tableRowElement);
      CellContent cellContent = new SimpleString("");
      excelSheetInterface.createCell(cellContent, getTableCellStyle(simpleTableCellElement));
   }

   protected void createEmptyTableCell(BaseElement tableRowElement, Consumer<ExcelDisplay> consumer)
   {
      TableRowElement tre = (TableRowElement) tableRowElement;
      createEmptyTableCell(tre);
      // The consumer runs only after the empty cell is written.
      consumer.accept(this);
   }

   /**
    * Precedence: wrap-all rows use wrapped styles, then highlighted headers, then hit rows. Hit
    * rows are yellow only when color is enabled and the cell has no vertical merge, and
    * shouldWrapHits picks the wrap variant.
    */
   protected CellStyle getTableCellStyle(final TableCellElement tableCellElement)
   {
      SimpleTableCellElement simpleTableCellElement = (SimpleTableCellElement) tableCellElement;
      if (simpleTableCellElement.getTableRowElement().shouldWrapAllText()) {
         return new SimpleStyle(getWrappedTableCellStyle(simpleTableCellElement));
      }

      if (simpleTableCellElement.getTableRowElement().shouldHighlightHeader()) {
         if (simpleTableCellElement.getTableRowElement().isHasHit()) {
            return new SimpleStyle(Cell.TABLE_CELL_HEADING_HIT);
         }
         return new SimpleStyle(Cell.TABLE_CELL_HEADING);
      }

      if (simpleTableCellElement.getTableRowElement().isHasHit()) {
         if (!simpleTableCellElement.getTableRowElement().isColorDisabled() && simpleTableCellElement.getVMerge() == null) {
            Cell cellStyle = simpleTableCellElement.getTableRowElement().shouldWrapHits() ?
               Cell.TABLE_CELL_HIT_YELLOW_WRAP : Cell.TABLE_CELL_HIT_YELLOW;
            return new SimpleStyle(cellStyle);
         }
         final Cell cellStyle = simpleTableCellElement.getTableRowElement().shouldWrapHits() ?
            Cell.TABLE_CELL_HIT_WRAP : Cell.TABLE_CELL_HIT;
         return new SimpleStyle(cellStyle);
      }
      return new SimpleStyle(Cell.TABLE_CELL);
   }

   protected Cell getWrappedTableCellStyle(final TableCellElement tableCellElement)
   {
      SimpleTableCellElement simpleTableCellElement = (SimpleTableCellElement) tableCellElement;

      if (simpleTableCellElement.getTableRowElement().shouldHighlightHeader()) {
         return Cell.TABLE_CELL_HEADING_WRAP;
      }

      // A hit row without yellow gets the same plain wrapped style as a row without hits.
      if (simpleTableCellElement.getTableRowElement().isHasHit()) {
         if (!simpleTableCellElement.getTableRowElement().isColorDisabled() && simpleTableCellElement.getVMerge() == null) {
            return Cell.TABLE_CELL_HIT_YELLOW_WRAP;
         }
         return Cell.TABLE_CELL_WRAP;
      }

      return Cell.TABLE_CELL_WRAP;
   }

   /**
    * A row without a hit opens a group if none is open, and a hit row closes an open group. A last
    * row without a hit inside an open group calls lastRowGrouping; other cases change nothing.
    */
   protected void groupRow(BaseElement baseElement)
   {
      InlineElement inlineElement = (InlineElement) baseElement;
      if (!inlineElement.isHasHit() && !excelSheetInterface.isRowGroupingStarted()) {
         excelSheetInterface.startRowGrouping();
      } else if (inlineElement.isHasHit() && excelSheetInterface.isRowGroupingStarted()) {
         excelSheetInterface.endRowGrouping();
      } else if (inlineElement.isLastElement() && excelSheetInterface.isRowGroupingStarted()) {
         excelSheetInterface.lastRowGrouping();
      }
   }
}
