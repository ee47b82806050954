/*
 * Walks a paragraph list once, in order. Non-table paragraphs go to InlineElementHandler, and each
 * run of table paragraphs goes to TableElementHandler, which consumes the whole table from the
 * shared iterator. Both handlers share one ElementsContext built from the group predicates, so
 * predecessor links run across tables and inline text. Each element is chained to the last element
 * of its group and appended to that group's list. Finally the last inline element in each group is
 * flagged.
 */
package com.calvitra.report.excel.model.components.report_table.mapper;

import com.calvitra.report.excel.model.components.report_table.elements.BaseElement;
import com.calvitra.report.excel.model.components.report_table.elements.ElementGroup;
import com.calvitra.report.excel.model.components.report_table.elements.inline.InlineElement;
import com.calvitra.terms.ParagraphInfo;

import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.apache.commons.collections4.ListUtils;

public class ParagraphInfoMapper extends Mapper {

  @Override
  public Map<ElementGroup, List<BaseElement>> from(final List<?> t) {
    final Map<ElementGroup, List<BaseElement>> typeToElements = mapElementsToTypes();
    final ElementsContext elementsContext = new ElementsContext(this.groupToPredicate);
    final InlineElementHandler inlineElementHandler = new InlineElementHandler(elementsContext);
    final TableElementHandler tableHandler = new TableElementHandler(elementsContext);
    // A null input becomes an empty list, so the result is then just empty lists for each group.
    final ListIterator<ParagraphInfo> listIterator = ListUtils.emptyIfNull((List<ParagraphInfo>) t).listIterator();

    while (listIterator.hasNext()) {
      ParagraphInfo paragraphInfo = listIterator.next();
      BaseElement baseElement;
      if (paragraphInfo.getTableContext() != null) {
        // Stepping back lets the table handler read this paragraph again as the table's first one.
        // The handler leaves the iterator on the first paragraph after that table.
        listIterator.previous();
        baseElement = tableHandler.createElement(listIterator);
      } else {
        baseElement = inlineElementHandler.createElement(paragraphInfo);
      }
      baseElement.setBaseElementContext(this.baseElementContext);
      // lastBaseElementOfGroup is an instance field that is not cleared here, so a second call on
      // the same mapper links its first elements to the previous call's last ones.
      baseElement.setPreviousBaseElement(lastBaseElementOfGroup.get(baseElement.getElementGroup()));
      this.lastBaseElementOfGroup.put(baseElement.getElementGroup(), baseElement);
      // The element's group must be DEFAULT or a registered group, since only those lists exist.
      typeToElements.get(baseElement.getElementGroup()).add(baseElement);
    }

    for (Map.Entry<ElementGroup, List<BaseElement>> e : typeToElements.entrySet()) {
      setLastElementOnInlineElementForMapEntry(e);
    }
    return typeToElements;
  }

  /**
   * The scan runs backward so that only the last InlineElement is flagged. Other element types are
   * passed over, and an empty list flags nothing.
   */
  private static void setLastElementOnInlineElementForMapEntry(Map.Entry<ElementGroup, List<BaseElement>> e) {
    for (int i = e.getValue().size() - 1; i >= 0; i--) {
      BaseElement element = e.getValue().get(i);
      if (element instanceof InlineElement inlineElement) {
        inlineElement.setLastElement(true);
        break;
      }
    }
  }

}
