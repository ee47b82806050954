/*
 * Lists the user-activity events the application can record, pairing each constant's identifier
 * with the readable label that toString returns. The events cover logins, report and document
 * exports, dictionary and document-set changes, and the lifecycle of opportunities, proposals,
 * contracts and misc analyses. Converting a constant to a string produces its label, not its
 * identifier.
 */
package com.calvitra.intercom.enums;

public enum IntercomEvents {
  LOG("User Logged In"),
  DCVRYTRMS("Generated Discovery Terms"),
  CATSHRED("Category Shred Generated"),
  PLNLNGRPRTPDF("Readability PDF"),
  DSCVRYRPRT("Discovery Terms Report Excel"),
  DSCVRYTHMCSV("Discovery Themes CSV"),
  ACRNYMSRPRT("Acronyms Report Excel"),
  ACRNYMSRPRTDOC("Acronyms Report Docx"),
  /**
   * The label is stored exactly as written, trailing space included, and toString returns it that
   * way.
   */
  CMPRDCSRPRT("Compared Docs Report Excel "),
  CMPEXLRPRT("Compared Excel Report"),
  CREATEDDOCSET("Created Doc Set"),
  ADDDDCSET("Added Doc to Doc Set"),
  CHNGDICT("Changed Dictionary"),
  UPDTDICT("Updated Dictionary"),
  DLTDICT("Deleted Dictionary"),
  CRTDICT("Created Dictionary"),
  PLNLNGFRPTPDF("Readability Folder PDF"),
  PLNLNGDRPTPDF("Readability Document PDF"),
  PLNLNGRPRT("Readability Report Excel"),
  SIMPLESHRED("Simple Shred Generated"),
  RACIRPRT("RACI Report Excel"),
  VTANNTDDOC("VT Annotated Doc"),
  VTANNTDCLRLNGDOC("VT Annotated Readability Doc"),
  AAD("Generated an Annotated Acronym Document"),
  DICTSRCHXPRT("Dictionary Search Export"),
  SNPSHTCRT("Snapshot Created"),
  /**
   * Constants from here on are grouped by the entity they act on: opportunity, proposal, contract
   * or misc analysis.
   */
  TRACK_OPPORTUNITY("Tracked Opportunity"),
  OPPORTUNITY_TO_PROPOSAL("Started Proposal for Opportunity"),
  CREATE_CONTRACT("Created Contract"),
  EDIT_CONTRACT("Edited Contract"),
  ADD_DOC_OPPORTUNITY("Added Doc to Opportunity"),
  ADD_DOC_PROPOSAL("Added Doc to Proposal"),
  ADD_DOC_CONTRACT("Added Doc to Contract"),
  ADD_DOC_MISC_ANALYSIS("Added Doc to Misc Analysis"),
  CREATE_DOC_OPPORTUNITY("Created Document for Opportunity"),
  CREATE_DOC_PROPOSAL("Created Document for Proposal"),
  EDIT_DOC_OPPORTUNITY("Edited Document for Opportunity"),
  EDIT_DOC_PROPOSAL("Edited Document for Proposal"),
  TAG_DOCUMENT("Tagged Document"),
  TECHNICAL_ALIGNMENT_GENERATED("Technical Alignment Generated"),
  /**
   * Business alignment events come in add and update pairs for the SAM.gov, eBuy and UK tender
   * feeds.
   */
  ADD_BUSINESS_ALIGNMENT_SAM_GOV("Sam Gov Business Alignment added"),
  ADD_BUSINESS_ALIGNMENT_EBUY("EBuy Business Alignment added"),
  ADD_BUSINESS_ALIGNMENT_UK_TENDER("UK Tender Business Alignment added"),
  UPDATE_BUSINESS_ALIGNMENT_SAM_GOV("Sam Gov Business Alignment updated"),
  UPDATE_BUSINESS_ALIGNMENT_EBUY("EBuy Business Alignment updated"),
  UPDATE_BUSINESS_ALIGNMENT_UK_TENDER("UK Tender Business Alignment updated"),
  AI_PROMPT("AI Prompt called"),
  AMENDMENT_HANDLING_OPPORTUNITY("Amendment Handling generated for Opportunity"),
  AMENDMENT_HANDLING_PROPOSAL("Amendment Handling generated for Proposal"),
  AMENDMENT_HANDLING_MISC_ANALYSIS("Amendment Handling generated for Misc Analysis"),
  SHRED_OPPORTUNITY("Shred generated for Opportunity"),
  SHRED_PROPOSAL("Shred generated for Proposal"),
  SHRED_MISC_ANALYSIS("Shred generated for Misc Analysis"),
  ACRONYM_PROPOSAL("Acronyms generated for Proposal"),
  PROPOSAL_STAGE_UPDATED("Proposal has been moved to a new stage"),
  PROPOSAL_STAGES_MODIFIED("User modified proposal stages"),
  OPPORTUNITY_STAGE_UPDATED("Opportunity has been moved to a new stage"),
  UNTRACK_OPPORTUNITY("Untracked Opportunity"),
  DELETE_PROPOSAL("Deleted Proposal"),
  DELETE_CONTRACT("Deleted Contract"),
  CREATE_PROPOSAL_OUTLINE("Created Proposal Outline"),
  DELETED_PROPOSAL_OUTLINE("Deleted Proposal Outline"),
  ARCHIVED_TRACKED_OPPORTUNITY("Archived Tracked Opportunity"),
  UNARCHIVED_TRACKED_OPPORTUNITY("Unarchived Tracked Opportunity"),
  ARCHIVED_PROPOSAL("Archived Proposal"),
  UNARCHIVED_PROPOSAL("Unarchived Proposal"),
  ARCHIVED_CONTRACT("Archived Contract"),
  UNARCHIVED_CONTRACT("Unarchived Contract"),
  ARCHIVED_MISC_ANALYSIS("Archived Misc Analysis"),
  UNARCHIVED_MISC_ANALYSIS("Unarchived Misc Analysis"),
  IMPORT_PROMPT_LIBRARY("Imported Prompt Library"),
  /**
   * ordinal() follows declaration order, so inserting a constant anywhere but the end shifts the
   * ordinal of every constant after it.
   */
  EXPORT_PROMPT_LIBRARY("Exported Prompt Library");

  /**
   * The readable label reported for the event.
   */
  private final String event;

  /**
   * Enum constructors are implicitly private, so labels are fixed to the constants declared above.
   */
  IntercomEvents(final String ev) {
    this.event = ev;
  }

  /**
   * toString yields the label, for example "User Logged In" for LOG, while name() still yields
   * "LOG". valueOf accepts only the identifier, so a label cannot be turned back into a constant
   * through valueOf.
   */
  @Override
  public String toString() {
    return event;
  }
}
