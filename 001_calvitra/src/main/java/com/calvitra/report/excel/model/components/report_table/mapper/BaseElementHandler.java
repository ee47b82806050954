/*
 * Declares how report input becomes BaseElement instances, with one overload each for a single
 * paragraph, a paragraph list, export settings, and single or listed compared paragraphs.
 */
package com.calvitra.report.excel.model.components.report_table.mapper;

import com.calvitra.report.excel.model.components.report_table.elements.BaseElement;
import com.calvitra.terms.ComparedParagraphInfo;
import com.calvitra.terms.ExportSettingInfo;
import com.calvitra.terms.ParagraphInfo;

import java.util.List;

public abstract class BaseElementHandler {

  /**
   * Subclasses set this; the compare handler reads and updates the last element built per group
   * through it.
   */
  protected ElementsContext elementsContext;

  public abstract BaseElement createElement(ParagraphInfo inlineInfo);

  public abstract BaseElement createElement(ExportSettingInfo exportSettingInfo);

  public abstract BaseElement createElement(List<ParagraphInfo> tableInfo);

  public abstract BaseElement createElementForCompare(ComparedParagraphInfo comparedParagraphInfo);

  public abstract BaseElement createElementForCompare(List<ComparedParagraphInfo> comparedTableInfo);
}
