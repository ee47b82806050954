/*
 * Builds report-table elements from paragraph info. A paragraph outside any table becomes a
 * SimpleInlineElement, and the paragraphs of one table row become a TableRowElement whose cells
 * are grouped by cell id. Both paths read the group's previous inline element from the shared
 * ElementsContext and derive the below-reference and numbering values from it. Each then registers
 * the new element as that group's previous one, so elements must be created in document order. Row
 * elements carry a fresh ParagraphInfo that merges the metadata of the row's paragraphs.
 */
package com.calvitra.report.excel.model.components.report_table.mapper;

import com.calvitra.report.excel.model.components.report_table.elements.BaseElement;
import com.calvitra.report.excel.model.components.report_table.elements.ElementGroup;
import com.calvitra.report.excel.model.components.report_table.elements.inline.InlineElement;
import com.calvitra.report.excel.model.components.report_table.elements.inline.SimpleInlineElement;
import com.calvitra.report.excel.model.components.report_table.elements.table.SimpleTableCellElement;
import com.calvitra.report.excel.model.components.report_table.elements.table.TableRowElement;
import com.calvitra.terms.ComparedParagraphInfo;
import com.calvitra.terms.ExportSettingInfo;
import com.calvitra.terms.ParagraphInfo;
import com.calvitra.terms.TableContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class InlineElementHandler extends BaseElementHandler {

  public InlineElementHandler(ElementsContext elementsContext) {
    this.elementsContext = elementsContext;
  }
  public InlineElementHandler() {
  }

  @Override
  public BaseElement createElement(ParagraphInfo paragraphInfo) {
    // A paragraph with a table context is handled as a one-paragraph row, so the result is a
    // TableRowElement rather than a SimpleInlineElement.
    if (paragraphInfo.getTableContext() != null) {
      return createElement(Collections.singletonList(paragraphInfo));
    }
    SimpleInlineElement simpleInlineElement = new SimpleInlineElement(paragraphInfo);
    simpleInlineElement.setElementGroup(elementsContext.getElementGroupOf(paragraphInfo));
    // The predecessor must be read before the element is registered below, because setBelowRef and
    // setParaNum both compare against it.
    simpleInlineElement.setPreviousInlineElement(elementsContext.getPreviousInlineElementOf(simpleInlineElement.getElementGroup()));
    // Null or empty terms give false, and any term at all gives true.
    simpleInlineElement.setHasHit(!CollectionUtils.isEmpty(paragraphInfo.getTerms()));

    setBelowRef(paragraphInfo, simpleInlineElement);
    setParaNum(simpleInlineElement);

    // Registering last makes this element the predecessor of the next element created in the same
    // group.
    elementsContext.setPreviousInlineElement(simpleInlineElement.getElementGroup(), simpleInlineElement);
    return simpleInlineElement;
  }

  /**
   * Create {@link TableRowElement}
   *
   * @param paragraphInfos association with a row
   */
  @Override
  public BaseElement createElement(List<ParagraphInfo> paragraphInfos) {
    // A row always goes to the DEFAULT group, whatever the group predicates would say about its
    // paragraphs.
    TableRowElement tRE = new TableRowElement(createSimpleTableCellElement(paragraphInfos));
    // This synthetic context holds the row's merged metadata and is what later elements read
    // through getContext().
    ParagraphInfo rowContext = new ParagraphInfo();
    tRE.setElementGroup(ElementGroup.DEFAULT);
    tRE.setPreviousInlineElement(elementsContext.getPreviousInlineElementOf(tRE.getElementGroup()));
    // The first-row flag comes only from the first paragraph, and an empty list gives false.
    tRE.setFirstRow(paragraphInfos.stream().findFirst().map(pi -> pi.getTableContext().isFirstRow()).orElse(false));
    tRE.setHasHit(paragraphInfos.stream().anyMatch(p -> CollectionUtils.isNotEmpty(p.getTerms())));

    // Index 0 is skipped, so paragraphs with indexes 0, 5, 6 give a start of 5 here and an end of
    // 6 below. If all indexes are 0, both keep their defaults.
    paragraphInfos.stream().filter(pi -> pi.paragraphIndex != 0).findFirst().ifPresent(firstParagraphInTable -> {
      rowContext.paragraphIndex = firstParagraphInTable.paragraphIndex;
    });
    paragraphInfos.stream().filter(pi -> pi.paragraphIndex != 0).reduce((i, n) -> n).ifPresent(lastParagraphInTable -> {
      tRE.setParaNumEnd(lastParagraphInTable.paragraphIndex);
    });
    // Categories and legends from all cells are unioned into sets, so duplicates collapse and
    // input order is not kept.
    rowContext.categories = paragraphInfos.stream().flatMap(p -> p.getCategories().stream()).collect(Collectors.toSet());
    rowContext.legend = paragraphInfos.stream().flatMap(p -> p.getLegend().stream()).collect(Collectors.toSet());
    // The term counts are summed, for example 2 + 0 + 3 = 5. An empty list leaves the default.
    paragraphInfos.stream().map(p -> p.numberOfTerms).reduce(Integer::sum).ifPresent(totalNumberOfTerms -> {
      rowContext.numberOfTerms = totalNumberOfTerms;
    });
    paragraphInfos.stream().filter(p -> CollectionUtils.isNotEmpty(p.headingPath)).findFirst().ifPresent(paragraphInFoundInTheTable -> {
      rowContext.headingPath = paragraphInFoundInTheTable.headingPath;
    });
    // This keeps headingPath non-null even when no paragraph in the row has one.
    if(rowContext.headingPath == null) {
      rowContext.headingPath = new ArrayList<>();
    }
    // The page number and, below, the section number are each taken from the first paragraph that
    // has a non-empty value, so they may come from different cells.
    paragraphInfos.stream().filter(p -> StringUtils.isNotEmpty(p.getPageNo())).findFirst().ifPresent(paragraphInFoundInTheTable -> {
      rowContext.pageNo = paragraphInFoundInTheTable.pageNo;
    });
    paragraphInfos.stream().findFirst().ifPresent(firstParagraphInTable -> {
      rowContext.paragraphName = firstParagraphInTable.paragraphName;
    });
    paragraphInfos.stream().filter(p -> StringUtils.isNotEmpty(p.sectionNumber)).findFirst().ifPresent(pi -> {
      rowContext.sectionNumber = pi.sectionNumber;
    });
    // This has to run after the section number is filled in, because setBelowRef reads
    // rowContext.sectionNumber.
    setBelowRef(rowContext, tRE);

    // The context must be set before the row is registered, since the next element's setBelowRef
    // reads the predecessor's context section number.
    tRE.setContext(rowContext);
    elementsContext.setPreviousInlineElement(tRE.getElementGroup(), tRE);

    return tRE;
  }

  @Override
  public BaseElement createElementForCompare(ComparedParagraphInfo comparedParagraphInfo) {
    return null;
  }

  @Override
  public BaseElement createElementForCompare(List<ComparedParagraphInfo> comparedParagraphInfos) {
    return null;
  }

  @Override
  public BaseElement createElement(ExportSettingInfo exportSettings) {
    // An element built from export settings gets no group, predecessor or numbering, and it is not
    // registered in the context.
    return new SimpleInlineElement(exportSettings);
  }

  /**
   * An element is below a reference only if it has no section number and its predecessor either
   * has one or is itself below a reference. For example, after "2.1", the following unnumbered
   * elements all chain to true until a numbered one resets the chain to false. The first element
   * of a group is always false.
   */
  private void setBelowRef(ParagraphInfo paragraphInfo, InlineElement inlineElement) {
    if (inlineElement.getPreviousInlineElement() == null) {
      inlineElement.setBelowRef(false);
    } else {
      inlineElement.setBelowRef(StringUtils.isEmpty(paragraphInfo.sectionNumber)
              && (inlineElement.getPreviousInlineElement().isBelowRef() || !StringUtils.isEmpty(inlineElement.getPreviousInlineElement().getContext().sectionNumber)));
    }
  }

  /**
   * if paragraph of the group is on another page, set paraNum to 1, otherwise increment by 1
   */
  private void setParaNum(SimpleInlineElement simpleInlineElement) {
    // Example: if the previous element is on page "3" with paraNum 4, a current page of "4" gives
    // 1, while "3" or "2" gives 5. A null, empty or non-numeric page on either side just
    // increments.
    if (simpleInlineElement.getPreviousInlineElement() == null) {
      simpleInlineElement.setParaNum(1);
    } else {
      String previousPageNo = simpleInlineElement.getPreviousInlineElement().getContext().getPageNo();
      if (!StringUtils.isNumeric(previousPageNo) || !StringUtils.isNumeric(simpleInlineElement.getContext().getPageNo())) {
        simpleInlineElement.setParaNum(simpleInlineElement.getPreviousInlineElement().getParaNum() + 1);
      } else if (Integer.parseInt(simpleInlineElement.getContext().getPageNo()) > Integer.parseInt(previousPageNo)) {
        simpleInlineElement.setParaNum(1);
      } else {
        simpleInlineElement.setParaNum(simpleInlineElement.getPreviousInlineElement().getParaNum() + 1);
      }
    }
  }

  /**
   * Create {@link SimpleTableCellElement}
   *
   * @param paragraphInfos association with a row
   */
  private List<SimpleTableCellElement> createSimpleTableCellElement(List<ParagraphInfo> paragraphInfos) {
    // Cells follow the order in which their ids first appear.
    List<SimpleTableCellElement> tableCellElements = new ArrayList<>();
    Map<Integer, List<ParagraphInfo>> cellIdsToParagraphs = mapCellIdsToParagraphs(paragraphInfos);
    cellIdsToParagraphs.forEach((k, v) -> {
      // Only index 0 can be blank here, because mapCellIdsToParagraphs appends later paragraphs
      // only when they are non-blank. So ["", "A"] becomes ["A"], while a lone blank paragraph is
      // kept so the cell still exists.
      if (v.size() > 1 && StringUtils.isEmpty(v.get(0).plainTextParagraph.trim())) {
        v.remove(0);
      }
      SimpleTableCellElement tableCellElement = new SimpleTableCellElement(v);
      // The merge values come from the first paragraph left after that removal.
      tableCellElement.setVMerge(v.get(0).getTableContext().getVMerge());
      tableCellElement.setHMerge(v.get(0).getTableContext().getHMerge());
      tableCellElements.add(tableCellElement);
    });

    return tableCellElements;
  }

  @NotNull
  private static Map<Integer, List<ParagraphInfo>> mapCellIdsToParagraphs(List<ParagraphInfo> paragraphInfos) {
    // LinkedHashMap keeps cells in first-seen order. Paragraphs without a table context are
    // skipped.
    Map<Integer, List<ParagraphInfo>> cellIdsToParagraphs = new LinkedHashMap<>();
    for (ParagraphInfo paragraphInfo : paragraphInfos) {
      TableContext context = paragraphInfo.getTableContext();
      if (context == null) {
        continue;
      }
      // computeIfPresent runs first. For a cell already seen it appends only non-blank text. For a
      // new cell it does nothing, and computeIfAbsent then stores the paragraph even if it is
      // blank. The absent step is a no-op whenever the present step ran.
      cellIdsToParagraphs.computeIfPresent(context.getCellId(), (k, v) -> {
        if (!StringUtils.isEmpty(paragraphInfo.plainTextParagraph.trim())) {
          v.add(paragraphInfo);
        }
        return v;
      });
      cellIdsToParagraphs.computeIfAbsent(context.getCellId(), k -> {
        List<ParagraphInfo> newArray = new ArrayList<>();
        newArray.add(paragraphInfo);
        return newArray;
      });
    }
    return cellIdsToParagraphs;
  }

}
