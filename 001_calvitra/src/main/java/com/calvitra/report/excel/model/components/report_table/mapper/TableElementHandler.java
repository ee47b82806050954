/*
 * Builds table elements from table paragraphs. It groups paragraphs by row index, hands each row
 * to an InlineElementHandler that shares the same ElementsContext, and sets the table width to the
 * widest row, counting horizontal merges. The iterator entry point first collects the run of
 * consecutive paragraphs that share one table id.
 */
package com.calvitra.report.excel.model.components.report_table.mapper;

import com.calvitra.report.excel.model.components.report_table.elements.BaseElement;
import com.calvitra.report.excel.model.components.report_table.elements.ElementGroup;
import com.calvitra.report.excel.model.components.report_table.elements.table.SimpleTableCellElement;
import com.calvitra.report.excel.model.components.report_table.elements.table.SimpleTableElement;
import com.calvitra.report.excel.model.components.report_table.elements.table.TableRowElement;
import com.calvitra.terms.ComparedParagraphInfo;
import com.calvitra.terms.ExportSettingInfo;
import com.calvitra.terms.ParagraphInfo;
import com.calvitra.terms.TableContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * creates SimpleTableElement for a group of TableRowElement
 */
public class TableElementHandler extends BaseElementHandler {

  public TableElementHandler(ElementsContext elementsContext) {
    this.elementsContext = elementsContext;
  }

  /**
   * create a single-row table for one paragraph
   *
   * @param paragraphInfo info about a paragraph in a table
   * @return BaseElement - {@link SimpleTableElement}
   */
  @Override
  public BaseElement createElement(ParagraphInfo paragraphInfo) {
    // Unlike the list path, this row takes its group from the predicates and is registered as that
    // group's previous inline element.
    TableRowElement tableRowElement = new TableRowElement();
    tableRowElement.setFirstRow(paragraphInfo.getTableContext().isFirstRow());
    tableRowElement.addTableCellElement(new SimpleTableCellElement(Collections.singletonList(paragraphInfo)));
    tableRowElement.setElementGroup(elementsContext.getElementGroupOf(paragraphInfo));
    tableRowElement.setPreviousInlineElement(elementsContext.getPreviousInlineElementOf(tableRowElement.getElementGroup()));
    elementsContext.setPreviousInlineElement(tableRowElement.getElementGroup(), tableRowElement);
    return new SimpleTableElement(Collections.singletonList(tableRowElement));
  }

  @Override
  public BaseElement createElement(ExportSettingInfo exportSettings) {
    return null;
  }

  @Override
  public BaseElement createElement(List<ParagraphInfo> paragraphInfo) {
    SimpleTableElement simpleTableElement = new SimpleTableElement(createTableRowElement(paragraphInfo));
    // Multi-row tables always go to DEFAULT, matching the group of their rows.
    simpleTableElement.setElementGroup(ElementGroup.DEFAULT);
    // A cell counts its hMerge when it is non-zero and 1 otherwise, and the widest row wins. Cells
    // with hMerge 0, 2, 0 give 1 + 2 + 1 = 4. A table with no rows gives 1.
    simpleTableElement.setWidth(simpleTableElement.getElementList().stream().
        mapToInt(tRE -> tRE.getSimpleTableCellElements().stream().mapToInt(tCE -> tCE.getHMerge() != 0 ? tCE.getHMerge() : 1).sum()).max().orElse(1));
    return simpleTableElement;
  }

  @Override
  public BaseElement createElementForCompare(ComparedParagraphInfo comparedParagraphInfo) {
    return null;
  }

  @Override
  public BaseElement createElementForCompare(List<ComparedParagraphInfo> comparedParagraphInfos) {
    return null;
  }

  /**
   * This reads one table's paragraphs and leaves the iterator positioned just after them.
   */
  public BaseElement createElement(ListIterator<ParagraphInfo> listIterator) {
    return createElement(getAllTableParagraphs(listIterator));
  }

  /**
   * Create {@link TableRowElement}
   *
   * @param paragraphInfos association with a table
   */
  private List<TableRowElement> createTableRowElement(List<ParagraphInfo> paragraphInfos) {
    List<TableRowElement> tableRowElements = new ArrayList<>();
    // LinkedHashMap keeps rows in first-seen order rather than sorted by index, and paragraphs
    // with the same row index merge into one row even if they are not adjacent.
    Map<Integer, List<ParagraphInfo>> rowIndexesToParagraphs = new LinkedHashMap<>();
    for (ParagraphInfo paragraphInfo : paragraphInfos) {
      TableContext context = paragraphInfo.getTableContext();
      if (context != null) {
        int rowId = context.getRowIndex();
        rowIndexesToParagraphs.putIfAbsent(rowId, new ArrayList<>());
        rowIndexesToParagraphs.get(rowId).add(paragraphInfo);
      }
    }
    // A new handler is used for each table, but it shares the ElementsContext, so predecessor
    // links continue across tables.
    InlineElementHandler inlineElementHandler = new InlineElementHandler(elementsContext);
    rowIndexesToParagraphs.forEach((k, v) -> {
      TableRowElement tableRow = (TableRowElement) inlineElementHandler.createElement(v);
      tableRowElements.add(tableRow);
    });

    return tableRowElements;
  }

  /**
   * Get all paragraphs for a single table
   *
   * @param listIterator iterator of a {@link ParagraphInfo} list
   * @return a list for a single table
   */
  private List<ParagraphInfo> getAllTableParagraphs(ListIterator<ParagraphInfo> listIterator) {
    List<ParagraphInfo> paragraphInfos = new ArrayList<>();
    // The -1 sentinel takes the table id of the first paragraph read, so that paragraph must carry
    // a table context.
    int tableId = -1;
    while (listIterator.hasNext()) {
      ParagraphInfo currentParagraphInfo = listIterator.next();
      TableContext context = currentParagraphInfo.getTableContext();
      if (tableId == -1) {
        tableId = context.getTableId();
      }
      // Stepping back on a non-table paragraph or a new table id returns it to the caller. For
      // example, table ids 1, 1, 2 yield two paragraphs and leave the iterator on the third.
      if (context == null || context.getTableId() != tableId) {
        listIterator.previous();
        break;
      } else {
        paragraphInfos.add(currentParagraphInfo);
      }
    }
    return paragraphInfos;
  }

}
