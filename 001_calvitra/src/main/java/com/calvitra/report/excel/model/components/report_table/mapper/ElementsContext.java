/*
 * Holds the state that element handlers share during one mapping pass: for each element group, the
 * most recent inline and compare element, and the predicates that decide a paragraph's group.
 * Handlers read the previous element of a group to link a new one, then store the new one as the
 * latest.
 */
package com.calvitra.report.excel.model.components.report_table.mapper;

import com.calvitra.report.excel.model.components.report_table.elements.ElementGroup;
import com.calvitra.report.excel.model.components.report_table.elements.inline.CompareElement;
import com.calvitra.report.excel.model.components.report_table.elements.inline.InlineElement;
import com.calvitra.terms.ParagraphInfo;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Predicate;

public class ElementsContext {

    /**
     * Both maps are EnumMaps keyed by group. A group with no element yet gives null, which the
     * first compare element of a group receives as its predecessor.
     */
    private final Map<ElementGroup, com.calvitra.report.excel.model.components.report_table.elements.inline.InlineElement> previousInlineElement = new EnumMap<>(ElementGroup.class);
    private final Map<ElementGroup, com.calvitra.report.excel.model.components.report_table.elements.inline.CompareElement> previousCompareElement = new EnumMap<>(ElementGroup.class);
    /**
     * Stored as given rather than copied, so later changes to the caller's map affect grouping.
     */
    private final Map<ElementGroup, Predicate<ParagraphInfo>> groupToPredicate;

    public ElementsContext(Map<ElementGroup, Predicate<ParagraphInfo>> groupToPredicate){
        this.groupToPredicate = groupToPredicate;
    }

    /**
     * Returns the group of the first predicate that accepts the paragraph, in the iteration order
     * of the supplied map, so with several matches the winner depends on that order. It returns
     * DEFAULT when none matches or the map is empty.
     */
    public ElementGroup getElementGroupOf(ParagraphInfo paragraphInfo) {
        return groupToPredicate
            .entrySet()
            .stream()
            .filter(entry  -> entry.getValue().test(paragraphInfo))
            .findFirst()
            .map(Map.Entry::getKey)
            .orElse(ElementGroup.DEFAULT);
    }

    public InlineElement getPreviousInlineElementOf(ElementGroup elementGroup) {
        return previousInlineElement.get(elementGroup);
    }

    public void setPreviousInlineElement(ElementGroup elementGroup, InlineElement previousInlineElement) {
        this.previousInlineElement.put(elementGroup, previousInlineElement);
    }

    public CompareElement getPreviousCompareElementOf(ElementGroup elementGroup) {
        return previousCompareElement.get(elementGroup);
    }

    public void setPreviousCompareElement(ElementGroup elementGroup, CompareElement previousCompareElement) {
        this.previousCompareElement.put(elementGroup, previousCompareElement);
    }

}
