/*
 * Holds the human-readable text for each activity log event as a template that may contain %s
 * placeholders. Callers either read the raw template through description() or fill it through
 * format(), which hands the arguments to String.format in order. Templates take zero, one or two
 * placeholders, so how many arguments a caller must supply depends on the constant chosen. The
 * comment headings group constants for reading only: no area or sub-area is stored on a constant,
 * and several constants share identical text.
 */
package com.calvitra.activitylog.enums;

public enum ActivityEventDescription {

  // VT_DOCS_LEGACY
  VT_DOCS_LEGACY_FOLDER_ANALYSE("User initiated analysis from Dashboard"),
  /**
   * One placeholder: format("Reports") yields Folder 'Reports' created. Calling format() with no
   * argument throws MissingFormatArgumentException, and a null argument prints as null.
   */
  VT_DOCS_LEGACY_FOLDER_CREATE("Folder '%s' created"),
  VT_DOCS_LEGACY_UPLOAD_CREATE("Document '%s' added"),
  VT_DOCS_LEGACY_DOCUMENT_ANALYSIS_UPDATE("Document Saved"),
  VT_DOCS_LEGACY_FOLDER_UPDATE("Folder '%s' renamed"),
  VT_DOCS_LEGACY_FOLDER_DELETE("Folder '%s' deleted"),
  VT_DOCS_LEGACY_DOCUMENT_ANALYSIS_DELETE("Document '%s' removed"),
  VT_DOCS_LEGACY_DOCUMENT_ANALYSIS_MOVE("Document '%s' moved"),
  VT_DOCS_LEGACY_FOLDER_MOVE("Folder '%s' moved"),
  VT_DOCS_LEGACY_DICTIONARY_ASSOCIATION_ASSOCIATE_DOCUMENT("Document Best Practice association changed"),
  VT_DOCS_LEGACY_DICTIONARY_ASSOCIATION_ASSOCIATE_FOLDER("Folder Best Practice association changed"),
  VT_DOCS_LEGACY_DICTIONARY_ASSOCIATION_ASSOCIATE_FOLDER_DOCUMENT("Folder - Best Practice association changed"),
  VT_DOCS_LEGACY_DICTIONARY_ASSOCIATION_ASSOCIATE_FOLDER_STRUCTURE("Folder - structure and Best Practice association changed"),
  VT_DOCS_LEGACY_DICTIONARY_ASSOCIATION_ASSOCIATE_FOLDER_FOLDER("Folder-to-folder Best Practice association changed"),
  VT_DOCS_LEGACY_STRUCTURE_DICTIONARY_ASSOCIATION_ASSOCIATE("Folder structure and dictionary association changed"),
  VT_DOCS_LEGACY_RECHECK_DOCUMENT_FOR_DOCUMENT_DICTIONARY("Document rechecked against document dictionary"),
  VT_DOCS_LEGACY_RECHECK_DOCUMENT_FOR_FOLDER_DICTIONARY("Document rechecked against folder dictionary"),
  VT_DOCS_LEGACY_RECHECK_FOLDER_FOR_DOCUMENT_DICTIONARY("Folder rechecked against document dictionary"),
  VT_DOCS_LEGACY_RECHECK_FOLDER_FOR_FOLDER_DICTIONARY("Folder rechecked against folder dictionary"),
  VT_DOCS_LEGACY_RECHECK_FOLDER_FOR_READABILITY("Folder rechecked for readability"),
  VT_DOCS_LEGACY_DICTIONARY_ASSOCIATION_COMPLETE("Document dictionary review completed"),
  VT_DOCS_LEGACY_READABILITY_PDF_DELETE("Readability ignore-list item removed"),
  /**
   * The CONFIG_DICTIONARIES_* constants sit under this heading by placement only; the heading has
   * no effect at runtime.
   */
  CONFIG_DICTIONARIES_CREATE("Dictionary '%s' created"),
  CONFIG_DICTIONARIES_UPDATE("Dictionary '%s' modified"),
  CONFIG_DICTIONARIES_DELETE("Dictionary '%s' deleted"),
  VT_DOCS_LEGACY_DICTIONARIES_IMPORT("Dictionary '%s' imported from CSV"),

  // USER_AUTH
  USER_AUTH_LOGIN("User logged in successfully"),
  USER_AUTH_LOGIN_FAILED("User login failed"),
  USER_AUTH_PASSWORD_CHANGE("Password change"),

  // USER_ACCOUNT
  USER_ACCOUNT_CREATE("User '%s' added"),
  USER_ACCOUNT_DELETE("User '%s' deleted"),
  USER_ACCOUNT_ACTIVATE("User '%s' activated"),
  USER_ACCOUNT_DEACTIVATE("User '%s' deactivated"),

  // Reports and exports
  VT_DOCS_LEGACY_SIMPLE_SHRED_GENERATE("Simple Shred generated for document/folder/multiple"),
  VT_DOCS_LEGACY_CATEGORY_SHRED_GENERATE("Category Shred generated for document/folder/multiple"),
  VT_DOCS_LEGACY_READABILITY_PDF_GENERATE("Plain Language Report generated for '%s'"),
  VT_DOCS_LEGACY_DISCOVERY_GENERATE_EXPORT("Discovery Export generated for '%s'"),
  VT_DOCS_LEGACY_DISCOVERY_GENERATE_PDF("Discovery PDF report generated for '%s'"),
  VT_DOCS_LEGACY_COMPARE_DOCS_GENERATE("Doc Compare generated"),
  VT_DOCS_LEGACY_COMPARE_EXCEL_GENERATE("Excel Compare generated"),
  VT_DOCS_LEGACY_ANNOTATED_DOC_GENERATE("Annotated DOC generated for '%s'"),
  VT_DOCS_LEGACY_READABILITY_EXCEL_GENERATE("Plain Language Excel export generated for '%s'"),
  VT_DOCS_LEGACY_ACRONYM_GENERATE("Acronym report generated for '%s'"),
  VT_DOCS_LEGACY_DOCUMENT_ANALYSIS_EXPORT("Document Export generated for '%s'"),
  VT_DOCS_LEGACY_FOLDER_ANALYSIS_EXPORT("Folder Export generated for '%s'"),
  VT_DOCS_LEGACY_FOLDER_ANALYSIS_GENERATE_PDF("Folder PDF report generated for '%s'"),
  VT_DOCS_LEGACY_FOLDER_ANALYSIS_GENERATE_SUMMARY("Summary Report generated"),
  VT_DOCS_LEGACY_DOCUMENT_ANALYSIS_GENERATE("Document PDF report generated for '%s'"),
  VT_DOCS_LEGACY_READABILITY_EXCEL_EXPORT("Plain Language export generated for '%s'"),
  VT_DOCS_LEGACY_STRUCTURE_EXPORT("Structure export generated for '%s'"),
  SYSTEM_ADMIN_EXPORT("Activity export generated for '%s'"),
  VT_DOCS_LEGACY_READABILITY_PDF_EXPORT("Readability Ignore List exported"),
  VT_DOCS_LEGACY_DISCOVERY_CREATE("Discovery snapshot created"),
  VT_DOCS_LEGACY_DISCOVERY_UPDATE("Discovery snapshot updated"),
  VT_DOCS_LEGACY_DISCOVERY_DELETE("Discovery snapshot deleted"),
  VT_DOCS_LEGACY_DICTIONARY_SEARCH_GENERATE("Dictionary search report generated"),

  // BD_CAPTURE
  BD_CAPTURE_OPPORTUNITY_TRACKING_TRACK("Tracked Opportunity '%s'"),
  BD_CAPTURE_OPPORTUNITY_TRACKING_UNTRACK("Untracked Opportunity '%s'"),
  BD_CAPTURE_OPPORTUNITY_TRACKING_ARCHIVE("Archived Opportunity '%s'"),
  BD_CAPTURE_OPPORTUNITY_TRACKING_UNARCHIVE("Unarchived Opportunity '%s'"),
  /**
   * Needs two arguments, filled in order: format("Draft", "Review") yields Moved Draft → Review,
   * and a single argument throws MissingFormatArgumentException. The arrow is a non-ASCII
   * character, so the formatted text is not plain ASCII.
   */
  BD_CAPTURE_OPPORTUNITY_TRACKING_KANBAN_STAGE_CHANGE("Moved %s → %s"),
  BD_CAPTURE_OPPORTUNITY_TRACKING_KANBAN_REORDER("Opportunity '%s' reordered within its stage"),
  BD_CAPTURE_OPPORTUNITY_TRACKING_KANBAN_UPDATE("User modified opportunity stages"),
  BD_CAPTURE_DOCUMENT_EDITING_CREATE_UPLOAD("Added Doc '%s' to Opportunity"),
  BD_CAPTURE_DOCUMENT_EDITING_CREATE_BLANK("Created Document '%s' for Opportunity"),
  BD_CAPTURE_DOCUMENT_EDITING_UPDATE("Edited Document '%s' for Opportunity"),
  BD_CAPTURE_BUSINESS_ALIGNMENT_CREATE_SAM_GOV("Sam Gov Business Alignment added"),
  BD_CAPTURE_BUSINESS_ALIGNMENT_CREATE_EBUY("EBuy Business Alignment added"),
  BD_CAPTURE_BUSINESS_ALIGNMENT_CREATE_UK_TENDER("UK Tender Business Alignment added"),
  BD_CAPTURE_BUSINESS_ALIGNMENT_UPDATE_SAM_GOV("Sam Gov Business Alignment updated"),
  BD_CAPTURE_BUSINESS_ALIGNMENT_UPDATE_EBUY("EBuy Business Alignment updated"),
  BD_CAPTURE_BUSINESS_ALIGNMENT_UPDATE_UK_TENDER("UK Tender Business Alignment updated"),
  BD_CAPTURE_AMENDMENT_ANALYSE("Compare Docs '%s' generated for Opportunity"),
  BD_CAPTURE_SHREDDING_ANALYSE("Shred '%s' generated for Opportunity"),

  /**
   * format("Phase 2") yields Technical Alignment Generated 'Phase 2', with the name placed at the
   * end.
   */
  TECHNICAL_ALIGNMENT_CREATE("Technical Alignment Generated '%s'"),

  // DOCUMENT_EDITING
  DOCUMENT_EDITING_UPDATE_TAG("Tagged Document"),
  /**
   * Takes no argument. This enum carries no SubArea, so nothing here links this constant to the
   * VISI sub-area.
   */
  VISI_GENERATE("AI Prompt called"),

  // PROPOSALS
  BD_CAPTURE_CREATE_PROPOSAL("Started Proposal '%s' for Opportunity"),
  PROPOSALS_DOCUMENT_EDITING_CREATE_UPLOAD("Added Doc '%s' to Proposal"),
  PROPOSALS_DOCUMENT_EDITING_CREATE_BLANK("Created Document '%s' for Proposal"),
  PROPOSALS_DOCUMENT_EDITING_UPDATE("Edited Document '%s' for Proposal"),
  PROPOSALS_ACRONYM_GENERATE("Acronym report '%s' generated for Proposal"),
  /**
   * Same template as the opportunity stage change, so the text alone cannot tell a proposal move
   * from an opportunity move; only the constant can.
   */
  PROPOSALS_KANBAN_STAGE_CHANGE("Moved %s → %s"),
  PROPOSALS_KANBAN_REORDER("Proposal '%s' reordered within its stage"),
  PROPOSALS_KANBAN_UPDATE("User modified proposal stages"),
  PROPOSALS_SHREDDING_ANALYSE("Shred '%s' generated for Proposal"),
  PROPOSALS_AMENDMENT_ANALYSE("Compare Docs '%s' generated for Proposal"),
  PROPOSALS_OUTLINE_CREATE("Created Proposal Outline '%s'"),
  PROPOSALS_OUTLINE_UPDATE("Updated Proposal Outline '%s'"),
  PROPOSALS_OUTLINE_DELETE("Deleted Proposal Outline '%s'"),
  PROPOSALS_OVERVIEW_DELETE("Deleted Proposal '%s'"),
  PROPOSALS_OVERVIEW_ARCHIVE("Archived Proposal '%s'"),
  PROPOSALS_OVERVIEW_UNARCHIVE("Unarchived Proposal '%s'"),

  // CONTRACTS
  CONTRACTS_MANAGEMENT_CREATE("Created Contract '%s'"),
  CONTRACTS_MANAGEMENT_UPDATE("Edited Contract '%s'"),
  CONTRACTS_MANAGEMENT_DELETE("Deleted Contract '%s'"),
  CONTRACTS_OVERVIEW_ARCHIVE("Archived Contract '%s'"),
  CONTRACTS_OVERVIEW_UNARCHIVE("Unarchived Contract '%s'"),
  CONTRACTS_DOCUMENT_EDITING_CREATE("Added Doc '%s' to Contract"),

  // MISC_ANALYSIS
  MISC_ANALYSIS_AMENDMENT_ANALYSE("Compare Docs '%s' generated for Misc Analysis"),
  MISC_ANALYSIS_SHREDDING_ANALYSE("Shred '%s' generated for Misc Analysis"),
  MISC_ANALYSIS_OVERVIEW_ARCHIVE("Archived Misc Analysis '%s'"),
  MISC_ANALYSIS_OVERVIEW_UNARCHIVE("Unarchived Misc Analysis '%s'"),
  MISC_ANALYSIS_OVERVIEW_CREATE("Created Misc Analysis '%s'"),
  MISC_ANALYSIS_OVERVIEW_UPDATE("Edited Misc Analysis '%s'"),
  MISC_ANALYSIS_OVERVIEW_DELETE("Deleted Misc Analysis '%s'"),
  MISC_ANALYSIS_DOCUMENT_EDITING_CREATE("Added Doc '%s' to Misc Analysis"),
  MISC_ANALYSIS_DOCUMENT_EDITING_UPDATE("Edited Document '%s' for Misc Analysis"),
  MISC_ANALYSIS_DOCUMENT_EDITING_DELETE("Deleted Document '%s' from Misc Analysis"),
  MISC_ANALYSIS_ACRONYM_GENERATE("Acronym Report '%s' generated for Misc Analysis"),

  // BD_CAPTURE (additional)
  BD_CAPTURE_SAVED_SEARCHES_CREATE("Saved search '%s' created"),
  BD_CAPTURE_SAVED_SEARCHES_UPDATE("Saved search '%s' updated"),
  BD_CAPTURE_SAVED_SEARCHES_DELETE("Saved search '%s' deleted"),

  // SHREDDING
  SHREDDING_COMPLETE("Shred Report '%s' completed"),
  SHREDDING_UPDATE("Shred Report '%s' saved"),
  SHREDDING_DELETE("Shred Report '%s' deleted"),
  SHREDDING_COMMENT("Comment added on Shred Report '%s'"),

  // AMENDMENT
  AMENDMENT_COMMENT("Comment added on Compare Docs '%s'"),

  // ACRONYM
  ACRONYM_COMMENT("Comment added on Acronym Report '%s'"),

  // OUTLINE
  OUTLINE_COMMENT("Comment added on Outline '%s'"),

  // TECHNICAL_ALIGNMENT
  TECHNICAL_ALIGNMENT_DELETE("Technical Alignment '%s' deleted"),

  // AMENDMENT (additional)
  AMENDMENT_COMPLETE("Compare Docs '%s' completed"),
  AMENDMENT_UPDATE("Compare Docs '%s' saved"),
  AMENDMENT_DELETE("Compare Docs '%s' deleted"),

  // DOCUMENT_EDITING (additional)
  DOCUMENT_EDITING_UPDATE("Document '%s' updated"),
  DOCUMENT_EDITING_DELETE("Document '%s' deleted"),
  /**
   * Takes only the new name; the old name has no placeholder, so format("Plan v2") yields Document
   * renamed to 'Plan v2'.
   */
  DOCUMENT_EDITING_RENAME("Document renamed to '%s'"),

  // UPLOAD
  UPLOAD_CREATE("Document '%s' added"),

  // CONFIG (collections / prompts / watchwords)
  CONFIG_COLLECTIONS_CREATE("Collection '%s' created"),
  CONFIG_COLLECTIONS_UPDATE("Collection '%s' updated"),
  CONFIG_COLLECTIONS_DELETE("Collection '%s' deleted"),
  CONFIG_PROMPTS_CREATE("Prompt category created"),
  CONFIG_PROMPTS_UPDATE("Prompt category updated"),
  CONFIG_PROMPTS_DELETE("Prompt category deleted"),
  CONFIG_WATCHWORDS_CREATE("Watch word list '%s' created"),
  CONFIG_WATCHWORDS_UPDATE("Watch word list '%s' updated"),
  CONFIG_WATCHWORDS_DELETE("Watch word list '%s' deleted"),

  // ENTITY_OWNER
  ENTITY_OWNER_ASSIGN("'%s' assigned as owner"),
  ENTITY_OWNER_UNASSIGN("'%s' removed as owner"),
  /**
   * The self variants take no placeholder and name nobody, unlike ASSIGN and UNASSIGN, which take
   * the name as an argument.
   */
  ENTITY_OWNER_SELF_ASSIGN("Assigned themselves as owner"),
  ENTITY_OWNER_SELF_UNASSIGN("Removed themselves as owner");

  /**
   * Raw template, fixed per constant when the class initialises and never reassigned afterwards.
   */
  private final String description;

  /**
   * Enum constructors are implicitly private; each constant above passes exactly one template
   * string.
   */
  ActivityEventDescription(String description) {
    this.description = description;
  }

  /**
   * Returns the template unformatted, so %s markers appear literally; use format() when the
   * constant has placeholders.
   */
  public String description() {
    return description;
  }

  /**
   * Substitutes args into the template via String.format with the default locale, and %s accepts
   * any object. Arguments are never parsed as format text, so a value containing % is copied as
   * is. Too few arguments throws MissingFormatArgumentException.
   */
  public String format(Object... args) {
    return String.format(description, args);
  }
}
