/*
 * Turns compared paragraphs, each an old and a new version with a status, into report elements. A
 * paragraph outside any table becomes a CompareElement. A paragraph or list carrying an old or new
 * table context becomes one CompareTableRowElement, whose cells are grouped by column and which
 * gets a summary ComparedParagraphInfo. Both paths read the element last built in the DEFAULT
 * group from the shared ElementsContext, link to it, then store themselves there, so call order
 * decides which element each one links to.
 */
package com.calvitra.report.excel.model.components.report_table.mapper;

import com.calvitra.report.excel.model.components.report_table.elements.BaseElement;
import com.calvitra.report.excel.model.components.report_table.elements.ElementGroup;
import com.calvitra.report.excel.model.components.report_table.elements.inline.CompareElement;
import com.calvitra.report.excel.model.components.report_table.elements.inline.SimpleInlineElement;
import com.calvitra.report.excel.model.components.report_table.elements.table.CompareTableCellElement;
import com.calvitra.report.excel.model.components.report_table.elements.table.CompareTableRowElement;
import com.calvitra.terms.ComparedParagraphInfo;
import com.calvitra.terms.ComparedSummary;
import com.calvitra.terms.ExportSettingInfo;
import com.calvitra.terms.ParagraphInfo;
import com.calvitra.terms.RowStatus;
import com.calvitra.terms.TableContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class CompareElementHandler extends BaseElementHandler {

  public CompareElementHandler(ElementsContext elementsContext) {
    this.elementsContext = elementsContext;
  }

  /**
   * Leaves elementsContext null, so only the overloads that never read it (ComparedSummary and
   * ExportSettingInfo) can be used on such an instance.
   */
  public CompareElementHandler() {
  }

  public BaseElement createElement(ComparedSummary comparedSummary) {
    return new CompareElement(comparedSummary);
  }

  @Override
  public BaseElement createElementForCompare(ComparedParagraphInfo comparedParagraphInfo) {
    // A table context on either side sends the paragraph down the row path as a one-paragraph row,
    // so table content never becomes a plain CompareElement.
    if ((comparedParagraphInfo.getOldTableContext() != null && comparedParagraphInfo.getOldTableContext().getTableContext() != null) ||
        (comparedParagraphInfo.getNewTableContext() != null && comparedParagraphInfo.getNewTableContext().getTableContext() != null)) {
      return createElementForCompare(Collections.singletonList(comparedParagraphInfo));
    }

    CompareElement compareElement = new CompareElement(comparedParagraphInfo);
    compareElement.setElementGroup(ElementGroup.DEFAULT);
    // Links to the element last stored for DEFAULT; this read must come before the update below,
    // or the element would link to itself.
    compareElement.setPreviousCompareElement(elementsContext.getPreviousCompareElementOf(compareElement.getElementGroup()));

    // A hit is a MODIFIED, ADDED or DELETED status; any other status, null included, is not a hit.
    compareElement.setHasHit(hasParagraphChanged(comparedParagraphInfo));
    elementsContext.setPreviousCompareElement(compareElement.getElementGroup(), compareElement);
    return compareElement;
  }

  @Override
  public BaseElement createElementForCompare(List<ComparedParagraphInfo> comparedParagraphInfos) {
    // Cells are built first, in column order; the summary info below is filled separately and
    // attached to the row at the end.
    CompareTableRowElement compareTableRowElement = new CompareTableRowElement(createTableCellElementForCompare(comparedParagraphInfos));
    // Starts empty; each field below is copied from a chosen paragraph and keeps its default when
    // no paragraph qualifies.
    ComparedParagraphInfo comparedParagraphInfo = new ComparedParagraphInfo();
    compareTableRowElement.setElementGroup(ElementGroup.DEFAULT);
    compareTableRowElement.setPreviousCompareElement(elementsContext.getPreviousCompareElementOf(compareTableRowElement.getElementGroup()));
    // Takes isFirstRow from the first paragraph's old table context, else its new one, else false;
    // e.g. a first paragraph with only a new context that reports first row gives true.
    compareTableRowElement.setFirstRow(
        comparedParagraphInfos.stream()
                    .findFirst()
                    .filter(comparedParagraphInfo1 -> Objects.nonNull(comparedParagraphInfo1.getOldTableContext()))
                    .filter(comparedParagraphInfo1 -> Objects.nonNull(comparedParagraphInfo1.getOldTableContext().getTableContext()))
                    .map(comparedParagraphInfo1 -> comparedParagraphInfo1.getOldTableContext().getTableContext().isFirstRow())
            .orElse(comparedParagraphInfos.stream()
                    .findFirst()
                    .filter(comparedParagraphInfo1 -> Objects.nonNull(comparedParagraphInfo1.getNewTableContext()))
                    .filter(comparedParagraphInfo1 -> Objects.nonNull(comparedParagraphInfo1.getNewTableContext().getTableContext()))
                    .map(comparedParagraphInfo1 -> comparedParagraphInfo1.getNewTableContext().getTableContext().isFirstRow())
                .orElse(false))
    );
    // Index 0 counts as unset: for indexes [0, 4, 5, 6] the summary index becomes 4.
    comparedParagraphInfos.stream()
                    .filter(paragraphInfo1 -> paragraphInfo1.getIndex() != 0)
                    .findFirst().ifPresent(firstParagraphInTable -> comparedParagraphInfo.setIndex(firstParagraphInTable.getIndex()));

    // reduce keeps the last element, so paraNumEnd is the last non-zero index, 6 in the same
    // example.
    comparedParagraphInfos.stream()
                    .filter(paragraphInfo1 -> paragraphInfo1.getIndex() != 0)
                .reduce((paragraphInfo1, paragraphInfo2) -> paragraphInfo2)
                .ifPresent(paragraphInfo1 -> compareTableRowElement.setParaNumEnd(paragraphInfo1.getIndex()));
    // Location, reference and content on each side come from the first paragraph where that field
    // is non-empty, so they may come from different paragraphs.
    comparedParagraphInfos.stream()
                    .filter(paragraphInfo1 -> StringUtils.isNotEmpty(paragraphInfo1.getOldLocation())).findFirst()
                    .ifPresent(firstParagraphInTable -> comparedParagraphInfo.setOldLocation(firstParagraphInTable.getOldLocation()));
    comparedParagraphInfos.stream()
                    .filter(paragraphInfo1 -> StringUtils.isNotEmpty(paragraphInfo1.getOldRef()))
                    .findFirst().ifPresent(firstParagraphInTable -> comparedParagraphInfo.setOldRef(firstParagraphInTable.getOldRef()));
    comparedParagraphInfos.stream()
                    .filter(paragraphInfo1 -> StringUtils.isNotEmpty(paragraphInfo1.getOldContent().getContent()))
                    .findFirst().ifPresent(firstParagraphInTable -> comparedParagraphInfo.setOldContent(firstParagraphInTable.getOldContent()));
    // Status, criticality and notes come from the first paragraph even when they are empty.
    comparedParagraphInfos.stream()
                  .findFirst().ifPresent(firstParagraphInTable -> {
                    comparedParagraphInfo.setStatus(firstParagraphInTable.getStatus());
                    comparedParagraphInfo.setCriticality(firstParagraphInTable.getCriticality());
                    comparedParagraphInfo.setNotes(firstParagraphInTable.getNotes());
                });
    comparedParagraphInfos.stream()
                    .filter(paragraphInfo1 -> StringUtils.isNotEmpty(paragraphInfo1.getNewLocation())).findFirst()
                    .ifPresent(firstParagraphInTable -> comparedParagraphInfo.setNewLocation(firstParagraphInTable.getNewLocation()));
    comparedParagraphInfos.stream()
                    .filter(paragraphInfo1 -> StringUtils.isNotEmpty(paragraphInfo1.getNewRef()))
                    .findFirst().ifPresent(firstParagraphInTable -> comparedParagraphInfo.setNewRef(firstParagraphInTable.getNewRef()));
    comparedParagraphInfos.stream()
                    .filter(paragraphInfo1 -> StringUtils.isNotEmpty(paragraphInfo1.getNewContent().getContent()))
                    .findFirst().ifPresent(firstParagraphInTable -> comparedParagraphInfo.setNewContent(firstParagraphInTable.getNewContent()));

    compareTableRowElement.setComparedParagraphInfo(comparedParagraphInfo);
    // Makes this row the predecessor for the next element built in the DEFAULT group.
    elementsContext.setPreviousCompareElement(compareTableRowElement.getElementGroup(), compareTableRowElement);
    return compareTableRowElement;
  }

  /**
   * Plain paragraphs produce nothing here: both ParagraphInfo overloads return null, which callers
   * must allow for.
   */
  @Override
  public BaseElement createElement(List<ParagraphInfo> paragraphInfos) {
    return null;
  }

  @Override
  public BaseElement createElement(ParagraphInfo paragraphInfo) {
    return null;
  }

  @Override
  public BaseElement createElement(ExportSettingInfo exportSettings) {
    return new SimpleInlineElement(exportSettings);
  }

  private boolean hasParagraphChanged(ComparedParagraphInfo comparedParagraphInfo) {
    return RowStatus.MODIFIED.equals(comparedParagraphInfo.getStatus()) ||
        RowStatus.ADDED.equals(comparedParagraphInfo.getStatus()) ||
        RowStatus.DELETED.equals(comparedParagraphInfo.getStatus());
  }

  /**
   * Wraps each column's list in a cell element in ascending column order; merge values come from
   * the cell's first paragraph, the old side into VMerge/HMerge and the new side into
   * NewVMerge/NewHMerge.
   */
  private List<CompareTableCellElement> createTableCellElementForCompare(List<ComparedParagraphInfo> comparedParagraphInfos) {
    List<CompareTableCellElement> compareTableCellElements = new ArrayList<>();

    Map<Integer, List<ComparedParagraphInfo>> cellIdToParagraphs = mapCellIdsToParagraphs(comparedParagraphInfos);
    cellIdToParagraphs.forEach((cellIndex, comparedParagraphs) -> {
      CompareTableCellElement compareTableCellElement = new CompareTableCellElement(comparedParagraphs);
      // Placeholder cells have empty lists and so get no merge values.
      if(!comparedParagraphs.isEmpty() && comparedParagraphs.get(0).getOldTableContext() != null && comparedParagraphs.get(0).getOldTableContext().getTableContext() != null) {
        compareTableCellElement.setVMerge(comparedParagraphs.get(0).getOldTableContext().getTableContext().getVMerge());
        compareTableCellElement.setHMerge(comparedParagraphs.get(0).getOldTableContext().getTableContext().getHMerge());
      }
      if(!comparedParagraphs.isEmpty() && comparedParagraphs.get(0).getNewTableContext() != null && comparedParagraphs.get(0).getNewTableContext().getTableContext() != null) {
        compareTableCellElement.setNewVMerge(comparedParagraphs.get(0).getNewTableContext().getTableContext().getVMerge());
        compareTableCellElement.setNewHMerge(comparedParagraphs.get(0).getNewTableContext().getTableContext().getHMerge());
      }
      compareTableCellElements.add(compareTableCellElement);
    });
    return compareTableCellElements;
  }

  /**
   * Groups a row's paragraphs by zero-based column. Column count and row-start cell ids are read
   * from the first paragraph only, so the list must be non-empty and every offset is measured from
   * that paragraph's row start. The old context wins over the new; paragraphs with neither are
   * dropped.
   */
  @NotNull
  private static Map<Integer, List<ComparedParagraphInfo>> mapCellIdsToParagraphs(List<ComparedParagraphInfo> comparedParagraphInfos) {
    Map<Integer, List<ComparedParagraphInfo>> cellIdToParagraphs = new LinkedHashMap<>();
    int numOfColumns = getNumOfColumns(comparedParagraphInfos.get(0));
    int firstCellInCurrentRowOldTable = getFirstCellInCurrentRowOldTable(comparedParagraphInfos.get(0));
    int firstCellInCurrentRowNewTable = getFirstCellInCurrentRowNewTable(comparedParagraphInfos.get(0));

    int cellNumber = 0;
    for(ComparedParagraphInfo comparedParagraphInfo : comparedParagraphInfos) {
      TableContext oldContext = getOldTableContext(comparedParagraphInfo);
      TableContext newContext = getNewTableContext(comparedParagraphInfo);

      if(oldContext != null) {
        // Column is (cellId - row start) % numOfColumns, with cell id 0 mapped to column 0; e.g.
        // row start 6, 3 columns and cell id 8 give (8-6)%3 = 2. A zero column count throws
        // ArithmeticException for any non-zero cell id.
        cellNumber = oldContext.getCellId() != 0 ? (oldContext.getCellId() - firstCellInCurrentRowOldTable) % numOfColumns : 0;

        // The first paragraph of a column is kept even if blank, via computeIfAbsent below; later
        // ones are appended here only when their trimmed old content is non-empty. Since this
        // returns the list, the key stays present and computeIfAbsent then does nothing.
        cellIdToParagraphs.computeIfPresent(cellNumber, (index, c) -> {
          if(!StringUtils.isEmpty(comparedParagraphInfo.getOldContent().getContent().trim())) {
            c.add(comparedParagraphInfo);
          }
          return c;
        });
        cellIdToParagraphs.computeIfAbsent(cellNumber, index -> {
          List<ComparedParagraphInfo> newArray = new ArrayList<>();
          newArray.add(comparedParagraphInfo);
          return newArray;
        });
      } else if(newContext != null) {
        // Same column formula and blank-skipping as the old side, using the new table's row start
        // and the new content.
        cellNumber = newContext.getCellId() != 0 ? (newContext.getCellId() - firstCellInCurrentRowNewTable) % numOfColumns : 0;

        cellIdToParagraphs.computeIfPresent(cellNumber, (index, c) -> {
          if(!StringUtils.isEmpty(comparedParagraphInfo.getNewContent().getContent().trim())) {
            c.add(comparedParagraphInfo);
          }
          return c;
        });
        cellIdToParagraphs.computeIfAbsent(cellNumber, index -> {
          List<ComparedParagraphInfo> newArray = new ArrayList<>();
          newArray.add(comparedParagraphInfo);
          return newArray;
        });
      }
    }
    addPlaceHoldersForEmptyCells(cellIdToParagraphs, numOfColumns);
    // Copying into a TreeMap reorders the insertion-ordered keys by column number, so placeholder
    // columns land in their place.
    return new TreeMap<>(cellIdToParagraphs);
  }

  /**
   * Adds empty lists for missing columns, scanning upward from 0 until the map holds numOfColumns
   * keys; e.g. 3 columns with keys {0, 2} gain key 1. A map already at that size is left
   * unchanged.
   */
  private static void addPlaceHoldersForEmptyCells(Map<Integer, List<ComparedParagraphInfo>> cellIdToParagraphs, int numOfColumns) {
    int position = 0;
    while (cellIdToParagraphs.size() < numOfColumns) {
      if(!cellIdToParagraphs.containsKey(position)) {
        cellIdToParagraphs.putIfAbsent(position, new ArrayList<>());
      }
      position++;
    }
  }

  /**
   * Null unless both the wrapper and its inner table context exist; the old-side twin below works
   * the same way.
   */
  private static TableContext getNewTableContext(ComparedParagraphInfo comparedParagraphInfo) {
    if(comparedParagraphInfo.getNewTableContext() != null && comparedParagraphInfo.getNewTableContext().getTableContext() != null) {
      return comparedParagraphInfo.getNewTableContext().getTableContext();
    }
    return null;
  }

  private static TableContext getOldTableContext(ComparedParagraphInfo comparedParagraphInfo) {
    if(comparedParagraphInfo.getOldTableContext() != null && comparedParagraphInfo.getOldTableContext().getTableContext() != null) {
      return comparedParagraphInfo.getOldTableContext().getTableContext();
    }
    return null;
  }

  /**
   * Reads the count from the old side when it has a table context, otherwise from the new side,
   * which must then be non-null.
   */
  private static int getNumOfColumns(ComparedParagraphInfo comparedParagraphInfo) {
    int numOfColumns;
    if (comparedParagraphInfo.getOldTableContext() != null && comparedParagraphInfo.getOldTableContext().getTableContext() != null) {
      numOfColumns = comparedParagraphInfo.getOldTableContext().getNumOfColumns();
    } else {
      numOfColumns = comparedParagraphInfo.getNewTableContext().getNumOfColumns();
    }
    return numOfColumns;
  }

  /**
   * Returns 0 when the old side has no table context; the new-side variant below does the same for
   * the new side.
   */
  private static int getFirstCellInCurrentRowOldTable(ComparedParagraphInfo comparedParagraphInfo) {
    int firstCellIdInRow = 0;
    if (comparedParagraphInfo.getOldTableContext() != null && comparedParagraphInfo.getOldTableContext().getTableContext() != null) {
      firstCellIdInRow = comparedParagraphInfo.getOldTableContext().getFirstCellIdInRow();
    }
    return firstCellIdInRow;
  }

  private static int getFirstCellInCurrentRowNewTable(ComparedParagraphInfo comparedParagraphInfo) {
    int firstCellIdInRow = 0;
    if(comparedParagraphInfo.getNewTableContext() != null && comparedParagraphInfo.getNewTableContext().getTableContext() != null) {
      firstCellIdInRow = comparedParagraphInfo.getNewTableContext().getFirstCellIdInRow();
    }
    return firstCellIdInRow;
  }
}
