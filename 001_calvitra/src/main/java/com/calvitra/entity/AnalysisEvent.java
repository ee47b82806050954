/*
 * Defines integer ids for document, folder, dictionary, opportunity, user and report events, maps
 * each id to message text, and turns an id plus some names into a one-line activity description.
 * The ids are plain int constants grouped by numeric range. EVENT_MAP, filled once in a static
 * block, links an id to an EventMessage whose text may hold one '%s' placeholder, and
 * REPORT_TYPE_EVENT_MAP links report-type strings to one of those ids. The static predicates sort
 * an id into a category by comparing it with fixed constants, and they share no state. Both public
 * five-argument generateEventDescription methods build an EventContext and pass it to the
 * three-argument overload, which looks up the id, fills the placeholder from the context's
 * reference and appends " by " and the user name.
 */
package com.calvitra.entity;

import com.calvitra.enums.MessageType;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import org.springframework.util.Assert;

/**
 * Every member is static, so callers reach the ids, maps and helpers without creating an instance.
 */
public class AnalysisEvent {
	/**
	 * Ids 0 to 17 cover document and folder actions. EVENT_MAP and the predicates compare ids by
	 * value only, so a new constant needs a value no other constant uses, unless it is meant to
	 * alias, as the two 604 constants do.
	 */
	public static final int DOCUMENT_SAVED = 0;
	public static final int DOCUMENT_ADDED = 1;
	public static final int REANALYZE_FROM_DASHBOARD = 2;
	public static final int NEW_BP_ASSOCIATION = 3;
	public static final int BP_MODIFIED = 4;
	public static final int DOCUMENT_REMOVED = 5;
	public static final int NEW_DOCSET_BP_ASSOCIATION = 6;
	/**
	 * Neither DOCUMENT_DICTIONARY_REVIEW_COMPLETE nor WHITELIST_ITEM_REMOVED has an EVENT_MAP
	 * entry, yet isBPEvent counts both as best-practice events.
	 */
	public static final int DOCUMENT_DICTIONARY_REVIEW_COMPLETE = 8;
	public static final int WHITELIST_ITEM_REMOVED = 9;
	public static final int DOCUMENT_CREATED = 10;
	public static final int DOCSET_CREATED = 11;
	public static final int DOCSET_RENAMED = 12;
	public static final int DOCSET_DELETED = 13;
	public static final int DOCUMENTS_DELETED = 14;
	public static final int DOCUMENT_MOVED = 15;
	public static final int FOLDER_MOVED = 16;
	public static final int DOCUMENTS_MOVED = 17;
	
	/**
	 * Ids 100 to 142 cover opportunity, proposal, contract and misc-analysis actions. Every one of
	 * them has an EVENT_MAP entry with fixed text and no placeholder, so their descriptions never
	 * use the reference name.
	 */
	public static final int TRACK_OPPORTUNITY = 100;
	public static final int OPPORTUNITY_TO_PROPOSAL = 101;
	public static final int CREATE_CONTRACT = 102;
	public static final int EDIT_CONTRACT = 103;
	public static final int ADD_DOC_OPPORTUNITY = 104;
	public static final int ADD_DOC_PROPOSAL = 105;
	public static final int CREATE_DOC_OPPORTUNITY = 106;
	public static final int CREATE_DOC_PROPOSAL = 107;
	public static final int EDIT_DOC_OPPORTUNITY = 108;
	public static final int EDIT_DOC_PROPOSAL = 109;
	public static final int TAG_DOCUMENT = 110;
	public static final int TECHNICAL_ALIGNMENT_GENERATED = 111;
	public static final int ADD_BUSINESS_ALIGNMENT_SAM_GOV = 112;
	public static final int UPDATE_BUSINESS_ALIGNMENT_SAM_GOV = 113;
	public static final int AI_PROMPT = 114;
	public static final int AMENDMENT_HANDLING_OPPORTUNITY = 115;
	public static final int AMENDMENT_HANDLING_PROPOSAL = 116;
	public static final int SHRED_OPPORTUNITY = 117;
	public static final int SHRED_PROPOSAL = 118;
	public static final int PROPOSAL_STAGE_UPDATED = 119;
	public static final int PROPOSAL_STAGES_MODIFIED = 120;
	public static final int UNTRACK_OPPORTUNITY = 121;
	public static final int DELETE_PROPOSAL = 122;
	public static final int DELETE_CONTRACT = 123;
	public static final int ACRONYM_PROPOSAL = 124;
	public static final int CREATE_PROPOSAL_OUTLINE = 125;
	public static final int DELETE_PROPOSAL_OUTLINE = 126;
	public static final int ARCHIVE_OPPORTUNITY = 127;
	public static final int UNARCHIVE_OPPORTUNITY = 128;
	public static final int ARCHIVE_PROPOSAL = 129;
	public static final int UNARCHIVE_PROPOSAL = 130;
	public static final int ARCHIVE_CONTRACT = 131;
	public static final int UNARCHIVE_CONTRACT = 132;
	public static final int UPDATE_BUSINESS_ALIGNMENT_EBUY = 133;
	public static final int UPDATE_BUSINESS_ALIGNMENT_UK_TENDER = 134;
	public static final int ADD_BUSINESS_ALIGNMENT_EBUY = 135;
	public static final int ADD_BUSINESS_ALIGNMENT_UK_TENDER = 136;
	public static final int ADD_DOC_CONTRACT = 137;
	public static final int AMENDMENT_HANDLING_MISC_ANALYSIS = 138;
	public static final int SHRED_MISC_ANALYSIS = 139;
	public static final int ARCHIVE_MISC_ANALYSIS = 140;
	public static final int UNARCHIVE_MISC_ANALYSIS = 141;
	public static final int OPPORTUNITY_STAGE_UPDATED = 142;
	
	/**
	 * Each dictionary id from 402 to 412 has an EVENT_MAP entry. Those whose text holds '%s' take
	 * the reference name, while 411 and 412 use fixed text.
	 */
	public static final int DOCUMENT_DICTIONARY_BP_MODIFIED = 402;
	public static final int FOLDER_DICTIONARY_BP_MODIFIED = 403;
	public static final int DOCUMENT_DICTIONARY_BP_IMPORT_FROM_CSV = 404;
	public static final int FOLDER_DICTIONARY_BP_IMPORT_FROM_CSV = 405;
	public static final int FOLDER_DICTIONARY_DICTIONARY_CREATED = 406;
	public static final int DOCUMENT_DICTIONARY_DICTIONARY_CREATED = 407;
	public static final int FOLDER_DICTIONARY_DELETED = 409;
	public static final int DOCUMENT_DICTIONARY_DELETED = 410;
	public static final int DICTIONARY_CREATED = 411;
	public static final int DICTIONARY_EDITED = 412;
	/**
	 * Association ids: 302 and 603 have no EVENT_MAP entry, while 602 and 604 do. Only 302, 602
	 * and 603 appear in the association and term predicates below.
	 */
	public static final int DOCUMENT_DICTIONARY_ASSOCIATION = 302;
	public static final int FOLDER_DOCUMENT_DICTIONARY_ASSOCIATION = 602;
	public static final int FOLDER_FOLDER_DICTIONARY_ASSOCIATION = 603;
	/**
	 * This and the next constant share the value 604, so they are interchangeable in any
	 * comparison. Both resolve to the same EVENT_MAP entry.
	 */
	public static final int DOCSET_DOCUMENT_DICTIONARY_AND_FOLDER_DICTIONARY_BP_ASSOCIATION = 604;
	public static final int DOCSET_STRUCTURE_AND_FOLDER_DICTIONARY_BP_ASSOCIATION = 604;
	/**
	 * Recheck ids 901 to 904 take part in the recheck and term predicates. 907 appears in none of
	 * the predicates.
	 */
	public static final int DOCUMENT_RECHECKED_FOR_DOCUMENT_DICTIONARY = 901;
	public static final int DOCUMENT_RECHECKED_FOR_FOLDER_DICTIONARY = 902;
	public static final int FOLDER_RECHECKED_FOR_DOCUMENT_DICTIONARY = 903;
	public static final int FOLDER_RECHECKED_FOR_FOLDER_DICTIONARY = 904;
	public static final int FOLDER_RECHECKED_FOR_READABILITY = 907;

	/**
	 * User ids 700 to 706 are not tested by any predicate in this class.
	 */
	public static final int USER_LOGIN_SUCCESSFUL = 700;
	public static final int USER_LOGIN_FAIL = 701;
	public static final int USER_CHANGE_PASSWORD = 702;
	public static final int USER_ADDED = 703;
	public static final int USER_DELETED = 704;
	public static final int USER_ACTIVATED = 705;
	public static final int USER_DEACTIVATED = 706;

	/**
	 * Report ids 800 to 822 each have an EVENT_MAP entry, and some of them are also values in
	 * REPORT_TYPE_EVENT_MAP.
	 */
	public static final int SIMPLE_SHRED_GENERATED = 800;
	public static final int PLAIN_LANGUAGE_PDF_GENERATED = 801;
	public static final int DISCOVERY_EXPORT_GENERATED = 802;
	public static final int DOCUMENT_EXPORT_GENERATED = 803;
	public static final int FOLDER_EXPORT_GENERATED = 804;
	public static final int FOLDER_PDF_GENERATED = 805;
	public static final int DISCOVERY_PDF_GENERATED = 806;
	public static final int DOCUMENT_PDF_GENERATED = 807;
	public static final int PLAIN_LANGUAGE_EXPORT = 808;
	public static final int STRUCTURE_EXPORT_GENERATED = 809;
	public static final int COMPARE_REPORT_GENERATED = 810;
	public static final int PLAIN_LANGUAGE_EXCEL_GENERATED = 811;
	public static final int ACRONYM_REPORT_GENERATED = 812;
	public static final int ACRONYM_ANALYSIS_GENERATED = 813;
	public static final int ANNOTATED_DOC_GENERATED = 814;
	public static final int ACTIVITY_EXPORT_GENERATED = 815;
	public static final int SUMMARY_REPORT_GENERATED = 816;
	public static final int READABILITY_WHITELIST_EXPORT = 817;
	public static final int COMPARE_EXCEL_GENERATED = 818;
	public static final int CATEGORY_SHRED_GENERATED = 819;
	public static final int DISCOVERY_SNAPSHOT_CREATE = 820;
	public static final int DISCOVERY_SNAPSHOT_UPDATE = 821;
	public static final int DISCOVERY_SNAPSHOT_DELETE = 822;

	
	/**
	 * Hashtable rejects null keys and values, so every put must pass a real EventMessage. The map
	 * is public and mutable, so code outside this class can add or replace entries after the
	 * static block has run.
	 */
	public static final Map<Integer, EventMessage> EVENT_MAP = new Hashtable<>();

	static {
		// A template with '%s' receives exactly one argument, the reference name, in the
		// three-argument generateEventDescription. A second placeholder would have no argument,
		// and String.format would throw MissingFormatArgumentException.
		EVENT_MAP.put(DOCUMENT_SAVED, new EventMessage("Document Saved"));
		EVENT_MAP.put(DOCUMENT_ADDED, new EventMessage("Document '%s' added"));
		EVENT_MAP.put(REANALYZE_FROM_DASHBOARD, new EventMessage("User initiated analysis from Dashboard"));
		EVENT_MAP.put(NEW_BP_ASSOCIATION , new EventMessage("Document Best Practice Association Changed"));
		EVENT_MAP.put(BP_MODIFIED, new EventMessage("Dictionary modified"));
		EVENT_MAP.put(DOCUMENT_REMOVED, new EventMessage("Document '%s'  removed"));
		EVENT_MAP.put(NEW_DOCSET_BP_ASSOCIATION, new EventMessage("Folder Best Practice Association Changed"));
		EVENT_MAP.put(DOCUMENT_CREATED, new EventMessage("Document '%s' created"));
		EVENT_MAP.put(DOCSET_CREATED, new EventMessage("Folder '%s' created"));
		EVENT_MAP.put(DOCSET_RENAMED, new EventMessage("Folder '%s' renamed"));
		EVENT_MAP.put(DOCSET_DELETED, new EventMessage("Folder '%s' deleted"));
		EVENT_MAP.put(DOCUMENTS_DELETED, new EventMessage("Multiple Documents Deleted"));
		EVENT_MAP.put(DOCUMENT_MOVED, new EventMessage("Document '%s' moved"));
		EVENT_MAP.put(FOLDER_MOVED, new EventMessage("Folder '%s' moved"));
		EVENT_MAP.put(DOCUMENTS_MOVED, new EventMessage("Mulitple Documents Moved"));
		
		// This entry is keyed by the shared 604 value, so a lookup with either 604 constant returns
		// this text.
		EVENT_MAP.put(DOCSET_STRUCTURE_AND_FOLDER_DICTIONARY_BP_ASSOCIATION,
				new EventMessage("Folder - Structure and Best Practice Association Changed"));
		EVENT_MAP.put(FOLDER_DOCUMENT_DICTIONARY_ASSOCIATION,
				new EventMessage("Folder - Best Practice Association Changed"));

		EVENT_MAP.put(DOCUMENT_DICTIONARY_BP_MODIFIED, new EventMessage("Document Dictionary '%s' modified"));
		EVENT_MAP.put(FOLDER_DICTIONARY_BP_MODIFIED, new EventMessage("Folder Dictionary '%s' modified"));
		EVENT_MAP.put(DOCUMENT_DICTIONARY_BP_IMPORT_FROM_CSV,
				new EventMessage("Document Dictionary '%s' imported from CSV"));
		EVENT_MAP.put(FOLDER_DICTIONARY_BP_IMPORT_FROM_CSV,
				new EventMessage("Folder Dictionary '%s' imported from CSV"));

		EVENT_MAP.put(FOLDER_DICTIONARY_DICTIONARY_CREATED, new EventMessage("Folder Dictionary '%s' created"));
		EVENT_MAP.put(DOCUMENT_DICTIONARY_DICTIONARY_CREATED, new EventMessage("Document Dictionary '%s' created"));
		
		EVENT_MAP.put(FOLDER_DICTIONARY_DELETED, new EventMessage("Folder Dictionary '%s' deleted"));
		EVENT_MAP.put(DOCUMENT_DICTIONARY_DELETED, new EventMessage("Document Dictionary '%s' deleted"));
		EVENT_MAP.put(DICTIONARY_CREATED, new EventMessage("Dictionary Created"));
		EVENT_MAP.put(DICTIONARY_EDITED, new EventMessage("Dictionary Edited"));

		EVENT_MAP.put(USER_CHANGE_PASSWORD, new EventMessage("Password change"));

		// Shred events carry one template for each MessageType. Only the export wrapper chooses
		// among them by the context's type, while the plain wrapper takes defaultMessage, whose
		// choice is made inside EventMessage.
		EVENT_MAP.put(SIMPLE_SHRED_GENERATED, new EventMessage(
				new MessageEntry<>(MessageType.DOC, "Simple Shred generated for document '%s'"),
				new MessageEntry<>(MessageType.FOLDER, "Simple Shreds generated for folder '%s'"),
				new MessageEntry<>(MessageType.DEFAULT, "Simple Shreds generated for multiple documents")));
		
		EVENT_MAP.put(PLAIN_LANGUAGE_PDF_GENERATED, new EventMessage("Plain Language Report generated for '%s'"));
		EVENT_MAP.put(DISCOVERY_EXPORT_GENERATED, new EventMessage("Discovery Export generated for '%s'"));
		EVENT_MAP.put(DOCUMENT_EXPORT_GENERATED, new EventMessage("Document Export generated for '%s'"));
		EVENT_MAP.put(FOLDER_EXPORT_GENERATED, new EventMessage("Folder Export generated for '%s'"));
		EVENT_MAP.put(FOLDER_PDF_GENERATED, new EventMessage("Folder PDF report generated for '%s'"));
		EVENT_MAP.put(DISCOVERY_PDF_GENERATED, new EventMessage("Discovery PDF report generated for '%s'"));
		EVENT_MAP.put(DOCUMENT_PDF_GENERATED, new EventMessage("Document PDF report generated for '%s'"));
		EVENT_MAP.put(PLAIN_LANGUAGE_EXPORT, new EventMessage("Plain Language export generated for '%s'"));
		EVENT_MAP.put(STRUCTURE_EXPORT_GENERATED, new EventMessage("Structure export generated for '%s'"));
		// This entry has no placeholder, so the reference supplier is never called for it.
		EVENT_MAP.put(COMPARE_REPORT_GENERATED, new EventMessage("Doc Compare generated"));
		EVENT_MAP.put(PLAIN_LANGUAGE_EXCEL_GENERATED, new EventMessage("Plain Language Excel export generated for '%s'"));
		EVENT_MAP.put(ACRONYM_REPORT_GENERATED, new EventMessage("Acronym report generated for '%s'"));
		EVENT_MAP.put(ACRONYM_ANALYSIS_GENERATED, new EventMessage("Acronym analysis performed on '%s'"));
		EVENT_MAP.put(ANNOTATED_DOC_GENERATED, new EventMessage("Annotated DOC generated for '%s'"));
		EVENT_MAP.put(ACTIVITY_EXPORT_GENERATED, new EventMessage("Activity export generated for '%s'"));
		EVENT_MAP.put(SUMMARY_REPORT_GENERATED, new EventMessage("Summary Report Generated"));
		EVENT_MAP.put(READABILITY_WHITELIST_EXPORT, new EventMessage("Readability Ignore List exported"));
		EVENT_MAP.put(COMPARE_EXCEL_GENERATED, new EventMessage("Excel Compare generated"));
		// This has the same three-way layout as the simple shred entry, keyed by
		// CATEGORY_SHRED_GENERATED, which the export wrapper also checks.
		EVENT_MAP.put(CATEGORY_SHRED_GENERATED, new EventMessage(
				new MessageEntry<>(MessageType.DOC, "Category Shred generated for document '%s'"),
				new MessageEntry<>(MessageType.FOLDER, "Category Shred generated for folder '%s'"),
				new MessageEntry<>(MessageType.DEFAULT, "Category Shred generated for multiple documents")));

		// The qualified AnalysisEvent prefix resolves to the same constants as the bare names used
		// elsewhere in this block.
		EVENT_MAP.put(AnalysisEvent.DISCOVERY_SNAPSHOT_CREATE, new EventMessage("Discovery snapshot created"));
		EVENT_MAP.put(AnalysisEvent.DISCOVERY_SNAPSHOT_DELETE, new EventMessage("Discovery snapshot deleted"));
		EVENT_MAP.put(AnalysisEvent.DISCOVERY_SNAPSHOT_UPDATE, new EventMessage("Discovery snapshot updated"));
		
		//Opportunity Events
		EVENT_MAP.put(TRACK_OPPORTUNITY, new EventMessage("Tracked Opportunity"));
		EVENT_MAP.put(OPPORTUNITY_TO_PROPOSAL, new EventMessage("Started Proposal for Opportunity"));
		EVENT_MAP.put(CREATE_CONTRACT, new EventMessage("Created Contract"));
		EVENT_MAP.put(EDIT_CONTRACT, new EventMessage("Edited Contract"));
		EVENT_MAP.put(ADD_DOC_OPPORTUNITY, new EventMessage("Added Doc to Opportunity"));
		EVENT_MAP.put(ADD_DOC_PROPOSAL, new EventMessage("Added Doc to Proposal"));
		EVENT_MAP.put(ADD_DOC_CONTRACT, new EventMessage("Added Doc to Contract"));
		EVENT_MAP.put(CREATE_DOC_OPPORTUNITY, new EventMessage("Created Document for Opportunity"));
		EVENT_MAP.put(CREATE_DOC_PROPOSAL, new EventMessage("Created Document for Proposal"));
		EVENT_MAP.put(EDIT_DOC_OPPORTUNITY, new EventMessage("Edited Document for Opportunity"));
		EVENT_MAP.put(EDIT_DOC_PROPOSAL, new EventMessage("Edited Document for Proposal"));
		EVENT_MAP.put(TAG_DOCUMENT, new EventMessage("Tagged Document"));
		EVENT_MAP.put(TECHNICAL_ALIGNMENT_GENERATED, new EventMessage("Technical Alignment Generated"));
		EVENT_MAP.put(ADD_BUSINESS_ALIGNMENT_SAM_GOV, new EventMessage("Ssam Gov Business Alignment added"));
		EVENT_MAP.put(ADD_BUSINESS_ALIGNMENT_EBUY, new EventMessage("EBuy Business Alignment added"));
		EVENT_MAP.put(ADD_BUSINESS_ALIGNMENT_UK_TENDER, new EventMessage("UK Tender Business Alignment added"));
		EVENT_MAP.put(UPDATE_BUSINESS_ALIGNMENT_SAM_GOV, new EventMessage("Sam Gov Business Alignment updated"));
		EVENT_MAP.put(UPDATE_BUSINESS_ALIGNMENT_EBUY, new EventMessage("EBuy Business Alignment updated"));
		EVENT_MAP.put(UPDATE_BUSINESS_ALIGNMENT_UK_TENDER, new EventMessage("UK Tender Business Alignment updated"));
		EVENT_MAP.put(AI_PROMPT, new EventMessage("AI Prompt called"));
		EVENT_MAP.put(AMENDMENT_HANDLING_OPPORTUNITY, new EventMessage("Amendment Handling generated for Opportunity"));
		EVENT_MAP.put(AMENDMENT_HANDLING_PROPOSAL, new EventMessage("Amendment Handling generated for Proposal"));
		EVENT_MAP.put(AMENDMENT_HANDLING_MISC_ANALYSIS, new EventMessage("Amendment Handling generated for Misc Analysis"));
		EVENT_MAP.put(SHRED_OPPORTUNITY, new EventMessage("Shred generated for Opportunity"));
		EVENT_MAP.put(SHRED_PROPOSAL, new EventMessage("Shred generated for Proposal"));
		EVENT_MAP.put(SHRED_MISC_ANALYSIS, new EventMessage("Shred generated for Misc Analysis"));
		EVENT_MAP.put(ACRONYM_PROPOSAL, new EventMessage("Acronyms generated for Proposal"));
		EVENT_MAP.put(PROPOSAL_STAGE_UPDATED, new EventMessage("Proposal has been moved to a new stage"));
		EVENT_MAP.put(PROPOSAL_STAGES_MODIFIED, new EventMessage("User modified proposal stages"));
		EVENT_MAP.put(OPPORTUNITY_STAGE_UPDATED, new EventMessage("Opportunity has been moved to a new stage"));
		EVENT_MAP.put(UNTRACK_OPPORTUNITY, new EventMessage("Untracked Opportunity"));
		EVENT_MAP.put(DELETE_CONTRACT, new EventMessage("Deleted Contract"));
		EVENT_MAP.put(DELETE_PROPOSAL, new EventMessage("Deleted Proposal"));
		EVENT_MAP.put(CREATE_PROPOSAL_OUTLINE, new EventMessage("Created Proposal Outline"));
		EVENT_MAP.put(DELETE_PROPOSAL_OUTLINE, new EventMessage("Deleted Proposal Outline"));
		EVENT_MAP.put(ARCHIVE_OPPORTUNITY, new EventMessage("Archived Opportunity"));
		EVENT_MAP.put(UNARCHIVE_OPPORTUNITY, new EventMessage("Unarchived Opportunity"));
		EVENT_MAP.put(ARCHIVE_PROPOSAL, new EventMessage("Archived Proposal"));
		EVENT_MAP.put(UNARCHIVE_PROPOSAL, new EventMessage("Unarchived Proposal"));
		EVENT_MAP.put(ARCHIVE_CONTRACT, new EventMessage("Archived Contract"));
		EVENT_MAP.put(UNARCHIVE_CONTRACT, new EventMessage("Unarchived Contract"));
		EVENT_MAP.put(ARCHIVE_MISC_ANALYSIS, new EventMessage("Archived Misc Analysis"));
		EVENT_MAP.put(UNARCHIVE_MISC_ANALYSIS, new EventMessage("Unarchived Misc Analysis"));
	}
	
	/**
	 * Maps a report-type key to the event id logged when that report is produced, and several keys
	 * share an id. For example, excelDiscovery, csvDiscoveryTerms and csvDiscoveryThemes all map
	 * to 802. HashMap.get returns null for a key not listed here, so unboxing that result into an
	 * int would throw NullPointerException.
	 */
	public static final Map<String, Integer> REPORT_TYPE_EVENT_MAP = new HashMap<>();
	
	static {
		// This block must stay below the declaration above. A static block cannot read a
		// later-declared field by its simple name, and static code runs in textual order.
		REPORT_TYPE_EVENT_MAP.put("excelSimpleShred", AnalysisEvent.SIMPLE_SHRED_GENERATED);
		REPORT_TYPE_EVENT_MAP.put("excelCategoryShred", AnalysisEvent.CATEGORY_SHRED_GENERATED);
		REPORT_TYPE_EVENT_MAP.put("excelQuality", AnalysisEvent.DOCUMENT_EXPORT_GENERATED);
		REPORT_TYPE_EVENT_MAP.put("excelConcept", AnalysisEvent.FOLDER_EXPORT_GENERATED);
		REPORT_TYPE_EVENT_MAP.put("excelDiscovery", AnalysisEvent.DISCOVERY_EXPORT_GENERATED);
		REPORT_TYPE_EVENT_MAP.put("csvDiscoveryTerms", AnalysisEvent.DISCOVERY_EXPORT_GENERATED);
		REPORT_TYPE_EVENT_MAP.put("csvDiscoveryThemes", AnalysisEvent.DISCOVERY_EXPORT_GENERATED);
		REPORT_TYPE_EVENT_MAP.put("excelCompareDocs", AnalysisEvent.COMPARE_REPORT_GENERATED);
		REPORT_TYPE_EVENT_MAP.put("excelCompareExcel", AnalysisEvent.COMPARE_EXCEL_GENERATED);
		REPORT_TYPE_EVENT_MAP.put("plainlanguageExcel", AnalysisEvent.PLAIN_LANGUAGE_EXCEL_GENERATED);
		REPORT_TYPE_EVENT_MAP.put("excelAcronyms", AnalysisEvent.ACRONYM_REPORT_GENERATED);
		REPORT_TYPE_EVENT_MAP.put("detailedDocsAcronyms", AnalysisEvent.ACRONYM_REPORT_GENERATED);
		REPORT_TYPE_EVENT_MAP.put("annotatedDocxClearLanguage", AnalysisEvent.ANNOTATED_DOC_GENERATED);
		REPORT_TYPE_EVENT_MAP.put("annotatedAcronymDoc", AnalysisEvent.ANNOTATED_DOC_GENERATED);
		// Both concept keys map to FOLDER_PDF_GENERATED (805), so both are logged with the folder
		// PDF template.
		REPORT_TYPE_EVENT_MAP.put("docset-concepts", AnalysisEvent.FOLDER_PDF_GENERATED);
		REPORT_TYPE_EVENT_MAP.put("document-concepts", AnalysisEvent.FOLDER_PDF_GENERATED);
		REPORT_TYPE_EVENT_MAP.put("document-plainlanguage", AnalysisEvent.PLAIN_LANGUAGE_PDF_GENERATED);
		REPORT_TYPE_EVENT_MAP.put("document-clearlanguage-folderview", AnalysisEvent.PLAIN_LANGUAGE_PDF_GENERATED);
		REPORT_TYPE_EVENT_MAP.put("document-quality", AnalysisEvent.DOCUMENT_PDF_GENERATED);
		
	}
	
	/**
	 * True for 602 and 603 only. The shared 604 value returns false here.
	 */
	public static boolean isDocSetAssociationEvent(int eventType) {
		return eventType == FOLDER_DOCUMENT_DICTIONARY_ASSOCIATION || eventType == FOLDER_FOLDER_DICTIONARY_ASSOCIATION;
	}

	/**
	 * True only for 302.
	 */
	public static boolean isDocumentAssociationEvent(int eventType) {
		return eventType == DOCUMENT_DICTIONARY_ASSOCIATION;
	}

	/**
	 * True for 901 and 902. The folder rechecks 903 and 904 are tested by isFolderRecheckEvent
	 * instead.
	 */
	public static boolean isDocRecheckEvent(int eventType) {
		return eventType == DOCUMENT_RECHECKED_FOR_FOLDER_DICTIONARY || eventType == DOCUMENT_RECHECKED_FOR_DOCUMENT_DICTIONARY;
	}
	
	/**
	 * True for 903 and 904. 907 returns false even though it is also a folder recheck id.
	 */
	public static boolean isFolderRecheckEvent(int eventType) {
		return eventType == FOLDER_RECHECKED_FOR_FOLDER_DICTIONARY
				|| eventType == FOLDER_RECHECKED_FOR_DOCUMENT_DICTIONARY;
	}

	/**
	 * True for 402 and 403. The CSV imports 404 and 405 and the create and delete ids do not count
	 * here.
	 */
	public static boolean isDictionaryModificationEvent(int eventType) {
		return eventType == DOCUMENT_DICTIONARY_BP_MODIFIED || eventType == FOLDER_DICTIONARY_BP_MODIFIED;
	}

	/**
	 * Folder-dictionary side: true for 403, 603, 902 and 904, which combines one modification id,
	 * one association id and two recheck ids.
	 */
	public static boolean isFolderTermsEvent(int eventId) {
		return eventId == FOLDER_DICTIONARY_BP_MODIFIED || eventId == FOLDER_FOLDER_DICTIONARY_ASSOCIATION
				|| eventId == DOCUMENT_RECHECKED_FOR_FOLDER_DICTIONARY || eventId == FOLDER_RECHECKED_FOR_FOLDER_DICTIONARY;
	}
	
	/**
	 * Document-dictionary side, paired with isFolderTermsEvent: true for 602, 302, 901 and 903.
	 * 402 is not among them and is counted through isDictionaryModificationEvent inside isBPEvent.
	 */
	public static boolean isDocumentTermAssociationEvent(int eventId) {
		return eventId == FOLDER_DOCUMENT_DICTIONARY_ASSOCIATION || eventId == DOCUMENT_DICTIONARY_ASSOCIATION
				|| eventId == DOCUMENT_RECHECKED_FOR_DOCUMENT_DICTIONARY || eventId == FOLDER_RECHECKED_FOR_DOCUMENT_DICTIONARY;
	}

	/**
	 * True for 10 and 1, the two ids that bring in a new document. 0 is tested separately by
	 * isSavedDocEvent.
	 */
	public static boolean isNewDocEvent(int eventId) {
		return eventId == DOCUMENT_CREATED || eventId == DOCUMENT_ADDED;
	}

	public static boolean isSavedDocEvent(int eventId) {
		return eventId == DOCUMENT_SAVED;
	}
	
	/**
	 * True for 11, 12, 5, 13 and 16. The moved-document ids 15 and 17 are not included.
	 */
	public static boolean isSingleLineEvent(int eventId) {
		return eventId == DOCSET_CREATED || eventId == DOCSET_RENAMED || eventId == DOCUMENT_REMOVED
				|| eventId == DOCSET_DELETED || eventId == FOLDER_MOVED;
	}
	
	/**
	 * Combines the two term predicates, the modification predicate and ids 8 and 9. It is
	 * therefore true for 302, 402, 403, 602, 603, 901 to 904, 8 and 9. For example, 902 passes
	 * through isFolderTermsEvent, while 404 fails every test and returns false.
	 */
	public static boolean isBPEvent(int eventId) {
		return isFolderTermsEvent(eventId)
				|| isDocumentTermAssociationEvent(eventId)
				|| eventId == DOCUMENT_DICTIONARY_REVIEW_COMPLETE
				|| eventId == WHITELIST_ITEM_REMOVED
				|| isDictionaryModificationEvent(eventId);
	}
	
	/**
	 * True for the folder lifecycle ids 11, 12 and 13. These are the same folder ids that
	 * isSingleLineEvent accepts, apart from 16.
	 */
	public static boolean fromDeletedDocSet(int eventId) {
		return eventId == DOCSET_CREATED || eventId == DOCSET_DELETED  || eventId == DOCSET_RENAMED;
	}
	
	/**
	 * Always uses each event's default template, including for shred events that have per-type
	 * templates. For example, id 810 with user u1 gives "Doc Compare generated by u1", while id 11
	 * gives "Folder '<ref>' created by u1", where <ref> is whatever context.reference returns.
	 */
	public static String generateEventDescription(int eventId, String docName, String folderName, String dictionaryName, String userName) {
		var context = EventContext.builder()
				.withEventId(eventId)
				.withFolderName(folderName)
				.withDocName(docName)
				.withDictionaryName(dictionaryName)
				.withUserName(userName)
				.build();
		
		// context::reference is bound to this same context, so the placeholder is filled from the
		// names passed to this method.
		return generateEventDescription(
				context,
				(eventCtx, eventMsg) -> eventMsg.defaultMessage(),
				context::reference);
	}

	/**
	 * Builds the same context as the plain wrapper and differs only in its formatter, which
	 * changes the output only for ids 800 and 819.
	 */
	public static String generateEventDescriptionForExport(int eventId, String docName, String folderName, String dictionaryName, String userName) {
		var context = EventContext.builder()
				.withEventId(eventId)
				.withFolderName(folderName)
				.withDocName(docName)
				.withDictionaryName(dictionaryName)
				.withUserName(userName)
				.build();
		
		return generateEventDescription(
				context,
				(eventContext, eventMessage) -> {
					// For the two shred ids, the template comes from the per-type map and is
					// chosen by the context's MessageType rather than by the default.
					if (eventContext.isIn(SIMPLE_SHRED_GENERATED, CATEGORY_SHRED_GENERATED)) {
						Map<MessageType, String> allMessages = eventMessage.allMessages();
						return allMessages.get(eventContext.type());
					}
					
					// Every other id falls back to the default template, giving the same text as
					// the plain wrapper.
					return eventMessage.defaultMessage();
				},
				context::reference);
	}
	
	/**
	 * The formatter receives the context and the looked-up EventMessage and returns the raw
	 * template. The supplier is called only when that template contains '%s'; for example, id 816
	 * never triggers it.
	 */
	public static String generateEventDescription(EventContext context,
			BiFunction<EventContext, EventMessage, String> msgFormatter, Supplier<String> referenceSupplier) {
		// Spring's Assert.notNull throws IllegalArgumentException with the given text when the
		// supplier is null.
		Assert.notNull(referenceSupplier, "cannot be null");
		Assert.notNull(referenceSupplier, "cannot be null");
		
		// Ids with no entry in EVENT_MAP, such as 8, 9, 302, 603, the 9xx rechecks and every 7xx id
		// except 702, get an empty message, so their text is only " by <user>". Both formatters
		// supplied by the wrappers call methods on the message they are given.
		var message = msgFormatter.apply(context, EVENT_MAP.getOrDefault(context.getEventId(), new EventMessage("")));
		// set the reference (folder or doc) name to the message
		var formattedMsg = message.contains("%s") ? String.format(message, referenceSupplier.get()) : message;

		// The user name is appended after formatting, so a '%' in it is never read by
		// String.format. String concatenation prints a null user name as "null", so id 411 would
		// give "Dictionary Created by null".
		return formattedMsg + " by " + context.getUserName();
	}
}
