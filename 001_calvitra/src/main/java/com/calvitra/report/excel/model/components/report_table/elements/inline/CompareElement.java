/*
 * An element for compared content that carries either paragraph-level compare info or a compare
 * summary, depending on the constructor used, plus a link to the preceding compare element. Its
 * display calls the visitor's displayElement overload for this type. CompareTableRowElement
 * extends it and sends display to the row overload instead.
 */
package com.calvitra.report.excel.model.components.report_table.elements.inline;

import com.calvitra.report.excel.displayable.DisplayVisitor;
import com.calvitra.report.excel.model.components.report_table.elements.BaseElement;
import com.calvitra.terms.ComparedParagraphInfo;
import com.calvitra.terms.ComparedSummary;

import lombok.Getter;
import lombok.Setter;

public class CompareElement extends BaseElement {
    @Getter
    @Setter
    protected ComparedParagraphInfo comparedParagraphInfo;
    @Getter
    @Setter
    protected ComparedSummary comparedSummary;
    @Getter
    @Setter
    protected CompareElement previousCompareElement;

    /**
     * Leaves both payloads null; CompareTableRowElement's constructors reach this one implicitly.
     */
    public CompareElement() {
    }

    public CompareElement(ComparedParagraphInfo comparedParagraphInfo) {
        this.comparedParagraphInfo = comparedParagraphInfo;
    }

    public CompareElement(ComparedSummary comparedSummary) {
        this.comparedSummary = comparedSummary;
    }

    @Override
    public void display(DisplayVisitor drawable) {
        drawable.displayElement(this);
    }
}
