/*
 * Holds the readable message template for each kind of logged activity, one constant per action.
 * Templates may contain %s placeholders. format fills them in order through String.format, while
 * description returns the template unchanged. Templates hold zero, one or two placeholders, so a
 * caller of format must pass at least as many arguments as the chosen constant's template has
 * placeholders.
 */
package com.calvitra.activitylog.enums;

public enum ActivityEventDescription {

    /**
     * A template with no placeholder, like this one, gives the same text from format whatever
     * arguments are passed, because String.format ignores surplus arguments.
     */
    VT_DOCS_LEGACY_FOLDER_ANALYSE("User initiated analysis from Dashboard"),
    /**
     * A single %s takes the first argument: format("Reports") gives "Folder 'Reports' created",
     * while format() with no arguments throws MissingFormatArgumentException.
     */
    VT_DOCS_LEGACY_FOLDER_CREATE("Folder '%s' created"),

    VT_DOCS_LEGACY_UPLOAD_CREATE("Document '%s' added"),
    /**
     * Takes no argument, unlike the neighbouring document entries, so no document name appears in
     * this text.
     */
    VT_DOCS_LEGACY_DOCUMENT_ANALYSIS_UPDATE("Document Saved"),
    VT_DOCS_LEGACY_FOLDER_UPDATE("Folder '%s' renamed"),
    VT_DOCS_LEGACY_FOLDER_DELETE("Folder '%s' deleted"),
    VT_DOCS_LEGACY_DOCUMENT_ANALYSIS_DELETE("Document '%s' removed"),
    VT_DOCS_LEGACY_DOCUMENT_ANALYSIS_MOVE("Document '%s' moved"),
    VT_DOCS_LEGACY_FOLDER_MOVE("Folder '%s' moved"),

    /**
     * None of these association texts has a placeholder, so format adds no folder or document name
     * to them.
     */
    VT_DOCS_LEGACY_DICTIONARY_ASSOCIATION_ASSOCIATE_DOCUMENT("Document Best Practice association changed"),
    VT_DOCS_LEGACY_DICTIONARY_ASSOCIATION_ASSOCIATE_FOLDER("Folder Best Practice association changed"),
    VT_DOCS_LEGACY_DICTIONARY_ASSOCIATION_ASSOCIATE_FOLDER_DOCUMENT("Folder - Best Practice association changed"),
    VT_DOCS_LEGACY_DICTIONARY_ASSOCIATION_ASSOCIATE_FOLDER_STRUCTURE("Folder - structure and Best Practice association changed"),
    VT_DOCS_LEGACY_DICTIONARY_ASSOCIATION_ASSOCIATE_FOLDER_FOLDER("Folder-to-folder Best Practice association changed"),
    VT_DOCS_LEGACY_STRUCTURE_DICTIONARY_ASSOCIATION_ASSOCIATE("Folder structure and dictionary association changed"),
    /**
     * These four cover each pairing of document or folder with document or folder dictionary; the
     * readability recheck after them is the fifth recheck text.
     */
    VT_DOCS_LEGACY_RECHECK_DOCUMENT_FOR_DOCUMENT_DICTIONARY("Document rechecked against document dictionary"),
    VT_DOCS_LEGACY_RECHECK_DOCUMENT_FOR_FOLDER_DICTIONARY("Document rechecked against folder dictionary"),
    VT_DOCS_LEGACY_RECHECK_FOLDER_FOR_DOCUMENT_DICTIONARY("Folder rechecked against document dictionary"),
    VT_DOCS_LEGACY_RECHECK_FOLDER_FOR_FOLDER_DICTIONARY("Folder rechecked against folder dictionary"),
    VT_DOCS_LEGACY_RECHECK_FOLDER_FOR_READABILITY("Folder rechecked for readability"),
    VT_DOCS_LEGACY_DICTIONARY_ASSOCIATION_COMPLETE("Document dictionary review completed"),

    VT_DOCS_LEGACY_READABILITY_PDF_DELETE("Readability ignore-list item removed"),

    /**
     * The dictionary create, modify, delete and import texts each take the dictionary name as
     * their single argument.
     */
    CONFIG_DICTIONARIES_CREATE("Dictionary '%s' created"),
    CONFIG_DICTIONARIES_UPDATE("Dictionary '%s' modified"),
    CONFIG_DICTIONARIES_DELETE("Dictionary '%s' deleted"),
    VT_DOCS_LEGACY_DICTIONARIES_IMPORT("Dictionary '%s' imported from CSV"),

    /**
     * The sign-in and password texts have no placeholder, so the text itself never names the user.
     */
    USER_AUTH_LOGIN("User logged in successfully"),
    USER_AUTH_LOGIN_FAILED("User login failed"),
    USER_AUTH_PASSWORD_CHANGE("Password change"),

    /**
     * Each account text takes one argument, placed inside the quotes.
     */
    USER_ACCOUNT_CREATE("User '%s' added"),
    USER_ACCOUNT_DELETE("User '%s' deleted"),
    USER_ACCOUNT_ACTIVATE("User '%s' activated"),
    USER_ACCOUNT_DEACTIVATE("User '%s' deactivated"),

    /**
     * The words document/folder/multiple are literal text, not a placeholder, so they appear as
     * written.
     */
    VT_DOCS_LEGACY_SIMPLE_SHRED_GENERATE("Simple Shred generated for document/folder/multiple"),
    VT_DOCS_LEGACY_CATEGORY_SHRED_GENERATE("Category Shred generated for document/folder/multiple"),

    VT_DOCS_LEGACY_READABILITY_PDF_GENERATE("Plain Language Report generated for '%s'"),

    /**
     * Both discovery report texts take one argument naming what the report was generated for.
     */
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

    /**
     * Takes one argument naming what the activity export was generated for.
     */
    SYSTEM_ADMIN_EXPORT("Activity export generated for '%s'"),

    VT_DOCS_LEGACY_READABILITY_PDF_EXPORT("Readability Ignore List exported"),

    /**
     * The three snapshot texts take no arguments.
     */
    VT_DOCS_LEGACY_DISCOVERY_CREATE("Discovery snapshot created"),
    VT_DOCS_LEGACY_DISCOVERY_UPDATE("Discovery snapshot updated"),
    VT_DOCS_LEGACY_DISCOVERY_DELETE("Discovery snapshot deleted"),

    VT_DOCS_LEGACY_DICTIONARY_SEARCH_GENERATE("Dictionary search report generated"),

    // BD Capture: Opportunity Tracking
    BD_CAPTURE_OPPORTUNITY_TRACKING_TRACK("Tracked Opportunity '%s'"),
    /**
     * The tracking texts from here on each take one argument inside the quotes, except where a
     * second placeholder or none is shown.
     */
    BD_CAPTURE_OPPORTUNITY_TRACKING_UNTRACK("Untracked Opportunity '%s'"),
    BD_CAPTURE_OPPORTUNITY_TRACKING_ARCHIVE("Archived Opportunity '%s'"),
    /**
     * Placeholders fill in order: format("Bridge bid", "Won") gives "Archived Opportunity 'Bridge
     * bid' with status 'Won'", while passing only one argument throws
     * MissingFormatArgumentException.
     */
    BD_CAPTURE_OPPORTUNITY_TRACKING_ARCHIVE_WITH_STATUS("Archived Opportunity '%s' with status '%s'"),
    BD_CAPTURE_OPPORTUNITY_TRACKING_UNARCHIVE("Unarchived Opportunity '%s'"),
    BD_CAPTURE_OPPORTUNITY_TRACKING_ARCHIVE_REASON_EDITED("Edited archive reason for Opportunity '%s'"),
    /**
     * Two unquoted placeholders around an arrow: format("Lead", "Qualified") gives "Moved Lead →
     * Qualified". The arrow is a non-ASCII character, so the source must be compiled with an
     * encoding that keeps it.
     */
    BD_CAPTURE_OPPORTUNITY_TRACKING_KANBAN_STAGE_CHANGE("Moved %s → %s"),
    BD_CAPTURE_OPPORTUNITY_TRACKING_KANBAN_REORDER("Opportunity '%s' reordered within its stage"),
    /**
     * Takes no argument, so no opportunity or stage name appears in this text.
     */
    BD_CAPTURE_OPPORTUNITY_TRACKING_KANBAN_UPDATE("User modified opportunity stages"),

    // BD Capture: Document Editing (Opportunities)
    BD_CAPTURE_DOCUMENT_EDITING_CREATE_UPLOAD("Added Doc '%s' to Opportunity"),
    /**
     * Blank creation has its own text, separate from the upload text above it.
     */
    BD_CAPTURE_DOCUMENT_EDITING_CREATE_BLANK("Created Document '%s' for Opportunity"),
    BD_CAPTURE_DOCUMENT_EDITING_UPDATE("Edited Document '%s' for Opportunity"),

    // BD Capture: Business Alignment
    BD_CAPTURE_BUSINESS_ALIGNMENT_CREATE_SAM_GOV("Sam Gov Business Alignment added"),
    /**
     * Each source has one create text and one update text, six in all, and none take arguments.
     */
    BD_CAPTURE_BUSINESS_ALIGNMENT_CREATE_EBUY("EBuy Business Alignment added"),
    BD_CAPTURE_BUSINESS_ALIGNMENT_CREATE_UK_TENDER("UK Tender Business Alignment added"),
    BD_CAPTURE_BUSINESS_ALIGNMENT_UPDATE_SAM_GOV("Sam Gov Business Alignment updated"),
    BD_CAPTURE_BUSINESS_ALIGNMENT_UPDATE_EBUY("EBuy Business Alignment updated"),
    BD_CAPTURE_BUSINESS_ALIGNMENT_UPDATE_UK_TENDER("UK Tender Business Alignment updated"),

    // BD Capture: Amendment Analysis
    BD_CAPTURE_AMENDMENT_ANALYSE("Compare Docs '%s' generated for Opportunity"),

    // BD Capture: Shredding Analysis
    BD_CAPTURE_SHREDDING_ANALYSE("Shred '%s' generated for Opportunity"),

    /**
     * Takes one argument, shown after the wording without quotes.
     */
    TECHNICAL_ALIGNMENT_CREATE("Technical Alignment Generated '%s'"),

    // Document Editing: Tags
    DOCUMENT_EDITING_UPDATE_TAG("Tagged Document"),

    // AI Prompt
    VISI_GENERATE("AI Prompt called"),

    // Proposals: Start
    BD_CAPTURE_CREATE_PROPOSAL("Started Proposal '%s' for Opportunity"),

    // Proposals: Document Editing
    PROPOSALS_DOCUMENT_EDITING_CREATE_UPLOAD("Added Doc '%s' to Proposal"),
    /**
     * These mirror the opportunity document texts, with Proposal in place of Opportunity.
     */
    PROPOSALS_DOCUMENT_EDITING_CREATE_BLANK("Created Document '%s' for Proposal"),
    PROPOSALS_DOCUMENT_EDITING_UPDATE("Edited Document '%s' for Proposal"),

    // Proposals: Acronym
    PROPOSALS_ACRONYM_GENERATE("Acronym report '%s' generated for Proposal"),

    // Proposals: Kanban
    PROPOSALS_KANBAN_STAGE_CHANGE("Moved %s → %s"),
    /**
     * The proposal stage-change text just above is the same two-placeholder template as the
     * opportunity one, so it takes two arguments in the same order.
     */
    PROPOSALS_KANBAN_REORDER("Proposal '%s' reordered within its stage"),
    PROPOSALS_KANBAN_UPDATE("User modified proposal stages"),

    // Proposals: Shredding
    PROPOSALS_SHREDDING_ANALYSE("Shred '%s' generated for Proposal"),

    // Proposals: Amendment Analysis
    PROPOSALS_AMENDMENT_ANALYSE("Compare Docs '%s' generated for Proposal"),

    // Proposals: Outline
    PROPOSALS_OUTLINE_CREATE("Created Proposal Outline '%s'"),
    /**
     * Each outline text takes the outline name as its single argument.
     */
    PROPOSALS_OUTLINE_UPDATE("Updated Proposal Outline '%s'"),
    PROPOSALS_OUTLINE_DELETE("Deleted Proposal Outline '%s'"),

    // Proposals: Tracking
    PROPOSALS_OVERVIEW_DELETE("Deleted Proposal '%s'"),
    /**
     * The archive and unarchive texts take the proposal name; the with-status variant on the next
     * constant needs a second argument.
     */
    PROPOSALS_OVERVIEW_ARCHIVE("Archived Proposal '%s'"),
    /**
     * Needs two arguments, the name and then the status, in that order.
     */
    PROPOSALS_OVERVIEW_ARCHIVE_WITH_STATUS("Archived Proposal '%s' with status '%s'"),
    PROPOSALS_OVERVIEW_UNARCHIVE("Unarchived Proposal '%s'"),
    PROPOSALS_OVERVIEW_ARCHIVE_REASON_EDITED("Edited archive reason for Proposal '%s'"),

    // Contracts: Management
    CONTRACTS_MANAGEMENT_CREATE("Created Contract '%s'"),
    /**
     * Each contract text takes the contract name as its single argument.
     */
    CONTRACTS_MANAGEMENT_UPDATE("Edited Contract '%s'"),
    CONTRACTS_MANAGEMENT_DELETE("Deleted Contract '%s'"),

    // Contracts: Tracking
    CONTRACTS_OVERVIEW_ARCHIVE("Archived Contract '%s'"),
    /**
     * Like the proposal variant, this needs the name first and the status second.
     */
    CONTRACTS_OVERVIEW_ARCHIVE_WITH_STATUS("Archived Contract '%s' with status '%s'"),
    CONTRACTS_OVERVIEW_UNARCHIVE("Unarchived Contract '%s'"),
    CONTRACTS_OVERVIEW_ARCHIVE_REASON_EDITED("Edited archive reason for Contract '%s'"),

    // Contracts: Document Editing
    CONTRACTS_DOCUMENT_EDITING_CREATE("Added Doc '%s' to Contract"),

    // Misc Analysis: Amendment Analysis
    MISC_ANALYSIS_AMENDMENT_ANALYSE("Compare Docs '%s' generated for Misc Analysis"),

    // Misc Analysis: Shredding Analysis
    MISC_ANALYSIS_SHREDDING_ANALYSE("Shred '%s' generated for Misc Analysis"),

    // Misc Analysis: Tracking
    MISC_ANALYSIS_OVERVIEW_ARCHIVE("Archived Misc Analysis '%s'"),
    /**
     * Needs two arguments, the name followed by the status; the Misc Analysis texts around it take
     * one.
     */
    MISC_ANALYSIS_OVERVIEW_ARCHIVE_WITH_STATUS("Archived Misc Analysis '%s' with status '%s'"),
    MISC_ANALYSIS_OVERVIEW_UNARCHIVE("Unarchived Misc Analysis '%s'"),
    MISC_ANALYSIS_OVERVIEW_ARCHIVE_REASON_EDITED("Edited archive reason for Misc Analysis '%s'"),
    MISC_ANALYSIS_OVERVIEW_CREATE("Created Misc Analysis '%s'"),
    MISC_ANALYSIS_OVERVIEW_UPDATE("Edited Misc Analysis '%s'"),
    MISC_ANALYSIS_OVERVIEW_DELETE("Deleted Misc Analysis '%s'"),

    // Misc Analysis: Document Editing
    MISC_ANALYSIS_DOCUMENT_EDITING_CREATE("Added Doc '%s' to Misc Analysis"),
    /**
     * Update and delete take the document name, the same as the add text above them.
     */
    MISC_ANALYSIS_DOCUMENT_EDITING_UPDATE("Edited Document '%s' for Misc Analysis"),
    MISC_ANALYSIS_DOCUMENT_EDITING_DELETE("Deleted Document '%s' from Misc Analysis"),

    // Misc Analysis: Acronym
    MISC_ANALYSIS_ACRONYM_GENERATE("Acronym Report '%s' generated for Misc Analysis"),

    // BD Capture: Saved Searches
    BD_CAPTURE_SAVED_SEARCHES_CREATE("Saved search '%s' created"),
    /**
     * Each saved-search text takes the search name as its single argument.
     */
    BD_CAPTURE_SAVED_SEARCHES_UPDATE("Saved search '%s' updated"),
    BD_CAPTURE_SAVED_SEARCHES_DELETE("Saved search '%s' deleted"),

    // Shred Reports
    SHREDDING_COMPLETE("Shred Report '%s' completed"),
    /**
     * The shred report texts take the report name; the comment text is worded around the same
     * single placeholder.
     */
    SHREDDING_UPDATE("Shred Report '%s' saved"),
    SHREDDING_DELETE("Shred Report '%s' deleted"),
    SHREDDING_COMMENT("Comment added on Shred Report '%s'"),

    // Amendments
    AMENDMENT_COMMENT("Comment added on Compare Docs '%s'"),

    // Acronym Reports
    ACRONYM_COMMENT("Comment added on Acronym Report '%s'"),

    // Outline
    OUTLINE_COMMENT("Comment added on Outline '%s'"),

    // Technical Alignment
    TECHNICAL_ALIGNMENT_DELETE("Technical Alignment '%s' deleted"),

    // Amendment Complete / Update / Delete
    AMENDMENT_COMPLETE("Compare Docs '%s' completed"),
    /**
     * These three Compare Docs texts take one argument in the quotes.
     */
    AMENDMENT_UPDATE("Compare Docs '%s' saved"),
    AMENDMENT_DELETE("Compare Docs '%s' deleted"),

    // Document Editing
    DOCUMENT_EDITING_UPDATE("Document '%s' updated"),
    DOCUMENT_EDITING_DELETE("Document '%s' deleted"),
    /**
     * The single argument is the new name only; the previous name is not part of this text.
     */
    DOCUMENT_EDITING_RENAME("Document renamed to '%s'"),

    // Upload / Collections / Prompts / Watch Words
    UPLOAD_CREATE("Document '%s' added"),
    CONFIG_COLLECTIONS_CREATE("Collection '%s' created"),
    CONFIG_COLLECTIONS_UPDATE("Collection '%s' updated"),
    CONFIG_COLLECTIONS_DELETE("Collection '%s' deleted"),
    /**
     * The prompt category texts have no placeholder, unlike the collection and watch word texts
     * next to them.
     */
    CONFIG_PROMPTS_CREATE("Prompt category created"),
    CONFIG_PROMPTS_UPDATE("Prompt category updated"),
    CONFIG_PROMPTS_DELETE("Prompt category deleted"),
    CONFIG_WATCHWORDS_CREATE("Watch word list '%s' created"),
    CONFIG_WATCHWORDS_UPDATE("Watch word list '%s' updated"),
    CONFIG_WATCHWORDS_DELETE("Watch word list '%s' deleted"),

    // Entity Owners
    ENTITY_OWNER_ASSIGN("'%s' assigned as owner"),
    /**
     * The assign and unassign texts take the owner as their one argument; the self variants below
     * take none.
     */
    ENTITY_OWNER_UNASSIGN("'%s' removed as owner"),
    ENTITY_OWNER_SELF_ASSIGN("Assigned themselves as owner"),
    ENTITY_OWNER_SELF_UNASSIGN("Removed themselves as owner");

    /**
     * Template text with any placeholders left in, fixed when each constant is created and never
     * changed.
     */
    private final String description;

    ActivityEventDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the raw template, for example "Folder '%s' created", with placeholders still
     * present.
     */
    public String description() {
        return description;
    }

    /**
     * Fills placeholders in order through String.format. A null argument prints as "null", surplus
     * arguments are ignored, and too few throw MissingFormatArgumentException.
     */
    public String format(Object... args) {
        return String.format(description, args);
    }
}
