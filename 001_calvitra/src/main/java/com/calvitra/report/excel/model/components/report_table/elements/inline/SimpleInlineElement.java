/*
 * A concrete inline element built from either a paragraph or export settings, with the other field
 * left null. Its display calls the visitor's displayElement overload.
 */
package com.calvitra.report.excel.model.components.report_table.elements.inline;

import com.calvitra.report.excel.displayable.DisplayVisitor;
import com.calvitra.terms.ExportSettingInfo;
import com.calvitra.terms.ParagraphInfo;

public class SimpleInlineElement extends InlineElement {

    public SimpleInlineElement(ParagraphInfo paragraphInfo) {
        this.context = paragraphInfo;
    }

    /**
     * The paragraph context stays null here, so hasRef applies only to elements built from a
     * paragraph.
     */
    public SimpleInlineElement(ExportSettingInfo exportSettingInfo) {
        this.exportSettingContext = exportSettingInfo;
    }

    @Override
    public void display(DisplayVisitor drawable) {
        drawable.displayElement(this);
    }
}
