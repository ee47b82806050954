/*
 * Base for elements drawn inline with paragraph text. It holds a paragraph context or export
 * settings, a flag for placement below a reference, a last-element flag and a link to the previous
 * inline element.
 */
package com.calvitra.report.excel.model.components.report_table.elements.inline;

import com.calvitra.report.excel.model.components.report_table.elements.BaseElement;
import com.calvitra.terms.ExportSettingInfo;
import com.calvitra.terms.ParagraphInfo;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.StringUtils;

public abstract class InlineElement extends BaseElement {
    @Getter
    @Setter
    protected boolean isBelowRef;
    @Getter
    @Setter
    protected ParagraphInfo context;
    @Getter
    @Setter
    protected ExportSettingInfo exportSettingContext;
    @Getter
    @Setter
    protected InlineElement previousInlineElement;
    @Getter
    @Setter
    protected boolean lastElement;

    /**
     * Reads through the base element context, so that context must be reachable; table rows
     * resolve it from their owning table.
     */
    public boolean isColorDisabled() {
        return getBaseElementContext().getFormattingContext().isColorDisabled();
    }

    /**
     * StringUtils.isEmpty treats null and "" alike, so a section number of "3.1" gives true and
     * null or "" gives false. The context itself must be non-null.
     */
    public boolean hasRef() {
        return !StringUtils.isEmpty(getContext().getSectionNumber());
    }
}
