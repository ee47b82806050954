/*
 * Walks the compared paragraphs in order and turns each into a report element. A paragraph in a
 * table on either side starts a table run that goes to CompareTableElementHandler, and any other
 * paragraph goes to CompareElementHandler. Both handlers share one ElementsContext, and each
 * element is linked to the previous element of its group and filed under that group.
 */
package com.calvitra.report.excel.model.components.report_table.mapper;

import com.calvitra.report.excel.model.components.report_table.elements.BaseElement;
import com.calvitra.report.excel.model.components.report_table.elements.ElementGroup;
import com.calvitra.terms.ComparedParagraphInfo;

import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class ComparedParagraphInfoMapper extends Mapper {

    @Override
    public Map<ElementGroup, List<BaseElement>> from(List<?> paragraphInfos) {
        Map<ElementGroup, List<BaseElement>> typeToElements = mapElementsToTypes();

        ElementsContext elementsContext = new ElementsContext(groupToPredicate);
        CompareElementHandler compareElementHandler = new CompareElementHandler(elementsContext);
        CompareTableElementHandler tableHandler = new CompareTableElementHandler(elementsContext);

        // The cast is unchecked, so a list item of another type raises a ClassCastException only
        // when it is read below.
        ListIterator<ComparedParagraphInfo> listIterator = (ListIterator<ComparedParagraphInfo>) paragraphInfos.listIterator();
        BaseElement baseElement = null;

        while (listIterator.hasNext()) {
            ComparedParagraphInfo comparedParagraphInfo = listIterator.next();
            if (
                    (comparedParagraphInfo.getOldTableContext() != null && comparedParagraphInfo.getOldTableContext().getTableContext() != null )
                    ||
                    (comparedParagraphInfo.getNewTableContext() != null && comparedParagraphInfo.getNewTableContext().getTableContext() != null)
            ) {
                // Stepping back lets the table handler read this paragraph again as the start of
                // its run. That paragraph always matches its own table ids, so at least one
                // paragraph is consumed and the loop advances.
                listIterator.previous();
                baseElement = tableHandler.createElementForCompare(listIterator);
            } else {
                baseElement = compareElementHandler.createElementForCompare(comparedParagraphInfo);
            }

            baseElement.setBaseElementContext(baseElementContext);
            // Each element points to the last one of its group, so elements form one chain per
            // group in input order.
            baseElement.setPreviousBaseElement(lastBaseElementOfGroup.get(baseElement.getElementGroup()));
            lastBaseElementOfGroup.put(baseElement.getElementGroup(), baseElement);
            // The map from mapElementsToTypes must already hold a list for every group an element
            // can carry.
            typeToElements.get(baseElement.getElementGroup()).add(baseElement);
        }

        return typeToElements;
    }

}
