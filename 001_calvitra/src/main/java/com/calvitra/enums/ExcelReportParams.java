/*
 * Keys for Excel report parameters. toString returns each camelCase key rather than the constant
 * name, and the enum offers no lookup from a key back to its constant.
 */
package com.calvitra.enums;

public enum ExcelReportParams {
  DOCSET_ID("docSetId"),
  NEW_DOCSET_ID("newDocSetId"),
  REPORT_TYPE("reportType"),
  PAGES_TO_IGNORE("pagesToIgnore"),
  TEXT_TO_IGNORE("textToIgnore"),
  SPLIT_BY("splitBy"),
  MULTIPLE_TABS_BOOL("multipleTabsBool"),
  IS_MULTIPLE_DOCS("isMultipleDocs"),
  IS_FOLDER_LEVEL_DICTIONARY("isFolderLevelDictionary"),
  HIGHLIGHT_ALL_TERMS("highlightAllTerms"),
  SEARCH_TERM_BOOL("searchTermBool"),
  DOC_REF("docRef"),
  DICTIONARY("dictionary"),
  DOC_NAME("docName"),
  DOC_ID("docId"),
  INCLUDE_ALL_PARAS("includeAllParas"),
  ALL_PARAGRAPHS("allParagraphs"),
  BY_SENTENCE("bySentence"),
  TERMS("terms"),
  IS_DOCSET("isDocSet"),
  ENABLE_MACRO("enableMacro"),
  DOCUMENT_ID("documentId"),
  SHOW_GRIDLINES("showGridlines"),
  WRAP_TEXT("wrapText"),
  DISPLAY_REFS_IN_CONTENT("displayRefsInContent"),
  REPEAT_REFS("repeatRefs"),
  DOCS_WITH_TERMS("docsWithTerms"),
  COMPARED_PARAGRAPH_INFOS("comparedParagraphInfos"),
  OLD_DOC_ID("oldDocId"),
  NEW_DOC_ID("newDocId"),
  /**
   * The constant is spelled USE_REGX, yet its key is useRegex, so code refers to one spelling and
   * the key text holds the other.
   */
  USE_REGX("useRegex");

  private final String text;

  ExcelReportParams(String text) {
    this.text = text;
  }

  @Override
  public String toString() {
    return text;
  }
}
