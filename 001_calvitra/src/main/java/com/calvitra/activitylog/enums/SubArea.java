/*
 * Names the sub-areas an activity can fall under, each with a display label passed as its single
 * constructor argument. Lombok generates that constructor and a getLabel() accessor, so display
 * code reads the label while the constant name stays the identifier.
 */
package com.calvitra.activitylog.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum SubArea {
  OPPORTUNITY_SEARCH("Opportunity Search"),
  OPPORTUNITY_TRACKING("Opportunity Tracking"),
  TECHNICAL_ALIGNMENT("Technical Alignment"),
  RESEARCH("Research"),
  SAVED_SEARCHES("Saved Searches"),
  /**
   * Label and name differ here: SHREDDING displays as Shred, matching the Shred wording in the
   * event descriptions.
   */
  SHREDDING("Shred"),
  COMPARE_DOCS("Compare Docs"),
  COMPARE_EXCEL("Compare Excel"),
  AMENDMENT("Amendment"),
  DOCUMENT_EDITING("Document Editing"),
  BUSINESS_ALIGNMENT("Business Alignment"),
  CONVERSION("Conversion"),
  OUTLINE("Outline"),
  ACRONYM("Acronym"),
  KANBAN("Kanban"),
  OVERVIEW("Overview"),
  MANAGEMENT("Management"),
  DICTIONARIES("Dictionaries"),
  COLLECTIONS("Collections"),
  PROMPTS("Prompts"),
  WATCHWORDS("Watchwords"),
  DOCUMENT_ANALYSIS("Document Analysis"),
  FOLDER_ANALYSIS("Folder Analysis"),
  FOLDER("Folder"),
  /**
   * UPLOAD displays as File Add, not Upload.
   */
  UPLOAD("File Add"),
  READABILITY_PDF("Readability PDF"),
  READABILITY_EXCEL("Readability Excel"),
  DISCOVERY("Discovery"),
  STRUCTURE("Structure"),
  DICTIONARY_ASSOCIATION("Dictionary Association"),
  RECHECK("Recheck"),
  EXPORT("Export"),
  SIMPLE_SHRED("Simple Shred"),
  CATEGORY_SHRED("Category Shred"),
  DICTIONARY_SEARCH("Dictionary Search"),
  ANNOTATED_DOC("Annotated Document"),
  UNMAPPED("Unmapped"),
  AUTH("Auth"),
  ACCOUNT("Account"),
  ADMIN("Admin"),
  FEATURE_FLAG("Feature Flag"),
  LICENSE("License"),
  VISI("Visi Query"),
  // Sub-area for ownership assignment events
  OWNERSHIP("Ownership");

  /**
   * Set once per constant by the generated constructor; getLabel() returns it.
   */
  private final String label;
}
