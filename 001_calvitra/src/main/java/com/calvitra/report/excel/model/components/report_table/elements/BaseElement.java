/*
 * Base for the elements of a report table. It holds the formatting context, the owning table, the
 * preceding element, a group tag and a paragraph range. Subclasses supply display so that a
 * DisplayVisitor can draw each kind of element.
 */
package com.calvitra.report.excel.model.components.report_table.elements;

import com.calvitra.report.excel.model.components.report_table.ReportTable;

import lombok.Getter;
import lombok.Setter;

public abstract class BaseElement implements Displayable {
    @Getter
    @Setter
    protected BaseElementContext baseElementContext;
    @Getter
    @Setter
    protected ReportTable reportTable;
    @Getter
    @Setter
    protected BaseElement previousBaseElement;
    @Getter
    @Setter
    protected ElementGroup elementGroup;
    @Getter
    @Setter
    protected boolean hasHit;
    @Getter
    @Setter
    protected int paraNum;
    @Getter
    @Setter
    protected int paraNumEnd;

    /**
     * Class.isInstance returns false when no previous element is set, so the first element never
     * matches; a previous element of a subclass of the given type does match.
     */
    public <T extends BaseElement> boolean isAfterBaseElementOfType(Class<T> baseElementClass) {
        return baseElementClass.isInstance(previousBaseElement);
    }

    /**
     * The argument must be non-null; an element whose own group is unset gives false.
     */
    public boolean isPartOf(ElementGroup elementGroup) {
        return elementGroup.equals(this.elementGroup);
    }
}
