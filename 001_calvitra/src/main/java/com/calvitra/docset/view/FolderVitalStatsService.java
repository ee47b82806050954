/*
 * Builds a JSON tree of per-folder and per-document text statistics for a workspace, and can
 * flatten that tree into a CSV download. getVitalStats picks the folders. getFolderNodes loads the
 * workspace's dictionaries and threshold settings into instance fields. getFolderNode then
 * recurses through subfolders and turns each document's stats XML into a node through
 * createDocumentTreeNode and createBaseDocumentTreeNode. Every tree-building method reads those
 * shared fields, so getFolderNodes must fill them first. exportCSV walks the finished tree depth
 * first, writing a folder row followed by the rows of its children.
 */
package com.calvitra.docset.view;

import com.calvitra.common.ContextManagerService;
import com.calvitra.common.service.CsvService;
import com.calvitra.docset.DocSet;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.documentstore.Folder;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.entity.Context;
import com.calvitra.enums.Languages;
import com.calvitra.enums.PlainLanguageAttributeNames;
import com.calvitra.exception.CSVReportException;
import com.calvitra.folder.FolderRepository;
import com.calvitra.properties.ThresholdSettings;
import com.calvitra.repository.DictionaryRepository;
import com.calvitra.security.XSS;
import com.calvitra.service.dictionary.model.Dictionary;
import com.calvitra.utils.CSVUtils;
import com.calvitra.utils.FileTypeUtils;
import com.calvitra.utils.FileTypeUtils.DocType;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.text.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.stereotype.Component;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Spring component, so a single instance is normally shared; the dictionary maps and threshold
 * settings below are instance state rewritten on each getFolderNodes call.
 */
@Component
@Slf4j
public class FolderVitalStatsService {

	public static final String CHANGE_OVER_TIME = "ChangeOverTime";
	public static final String USER = "user";
	public static final String PARAGRAPH_COUNT = "paragraphCount";
	public static final String WORD_COUNT = "wordCount";
	public static final String LANGUAGE = "language";
	public static final String FOLDER_DICTIONARY = "folderDictionary";
	public static final String ADDED_BY_USER = "addedByUser";
	public static final String FOLDER_DICTIONARY_TERM_COUNT = "folderDictionaryTermCount";
	public static final String CHILDREN = "children";
	public static final String DOCUMENT_DICTIONARY_TERM_COUNT = "documentDictionaryTermCount";
	public static final String FLESCH_READING_LEVEL = "fleschReadingLevel";

	/**
	 * Replaced with a fresh instance at the start of each getFolderNodes call and read by every
	 * colour lookup while nodes are built.
	 */
	protected ThresholdSettings workspaceThresholdSettings;

	/**
	 * Keyed by dictionary id and filled by getFolderNodes with every dictionary of the workspace;
	 * entries from earlier calls stay, and an entry with the same id is replaced.
	 */
	HashMap<Integer, Dictionary> folderDictionaries = new HashMap<>();

	/**
	 * Holds the same dictionaries as folderDictionaries but is read for the document-level
	 * dictionary name and hash.
	 */
	HashMap<Integer, Dictionary> documentDictionaries = new HashMap<>();

	XPath xpath = XPathFactory.newInstance().newXPath();

	private final FolderRepository folderRepository;

	private final DocumentRepository documentRepository;

	private final DictionaryRepository dictionaryRepository;

	private final ContextManagerService contextManagerService;

	private final CsvService csvService;

	public FolderVitalStatsService(
		FolderRepository folderRepository,
		DocumentRepository documentRepository,
		DictionaryRepository dictionaryRepository,
		ContextManagerService contextManagerService,
		CsvService csvService) {
		this.folderRepository = folderRepository;
		this.documentRepository = documentRepository;
		this.dictionaryRepository = dictionaryRepository;
		this.contextManagerService = contextManagerService;
		this.csvService = csvService;
	}

	/**
	 * Recursive: the subfolder nodes are added to children first, then the document nodes. The
	 * folder's and documents' dictionary ids must already be in the maps, or get returns null and
	 * getName throws.
	 */
	protected JSONObject getFolderNode(Folder folder) throws Exception {

		List<Folder> subFolders = folderRepository.getSubFolders(folder.getId());
		List<VTDocument> docs = documentRepository.getDocumentsInFolder(folder.getId());
		// Takes the first DocSet element of the folder's stats document; all later XML lookups for
		// this folder start from it.
		Element folderStatsXml = (Element) folder.getStatsAsDoc().getElementsByTagName("DocSet").item(0);
		int folderDictionaryId = folder.getDictionaryId();
		// For example, one document gives "1 doc" and three give "3 docs"; the same label fills
		// both size and wordCount.
		String docCount = docs.size() + (docs.size() == 1 ? " doc" : " docs");

		Element changeNode = null;
		XPath xpath = XPathFactory.newInstance().newXPath();
		// The XPath is relative to the DocSet element, so it needs a ChangeOverTime child. Without
		// one, evaluate returns null, the call throws, and getFolderNodes drops this folder.
		NodeList changeNodeList = ((Element) xpath.evaluate(CHANGE_OVER_TIME, folderStatsXml, XPathConstants.NODE)).getElementsByTagName("Change");
		int changeNodeListLength = changeNodeList.getLength();

		// Keeps only the first Change whose EventID is 11; if none matches, addedByUser becomes an
		// empty string.
		for (int i = 0; i < changeNodeListLength; i++) {
			Element nextChangeNode = (Element) changeNodeList.item(i);

			if (nextChangeNode.getAttribute("EventID").equals("11")) {

				changeNode = nextChangeNode;
				break;
			}
		}

		String username = (changeNode != null ? changeNode.getAttribute(USER) : "");
		JSONObject folderJson = this.createFolderNode(folder)
			.put(FOLDER_DICTIONARY, folderDictionaries.get(folderDictionaryId).getName())
			.put("rawText", XSS.escapeHtml(folder.getName()))
			.put("size", docCount)
			.put(WORD_COUNT, docCount)
			.put(ADDED_BY_USER, XSS.escapeHtml(username));

		JSONArray childNodesJson = new JSONArray();

		for (Folder nextFolder : subFolders) {

			childNodesJson.put(this.getFolderNode(nextFolder));
		}

		// The map is keyed by document name, so a document with no matching stats node is left out
		// of the tree and the folder total.
		Map<String, Element> docNodes = DocSet.getOrderedDocumentNodes(folderStatsXml, folder.getId(), docs);
		int docSetFolderDictionaryTermCount = 0;

		for (VTDocument doc : docs) {

			Element docNode = docNodes.get(doc.getName());

			if (docNode != null) {

				JSONObject nextDoc = this.createDocumentTreeNode(folder, docNodes.get(doc.getName()), doc);
				childNodesJson.put(nextDoc);
				// A child that shows "?" because it needs a rescan adds 0. For example, children
				// with 5, "?" and 7 give a folder total of 12.
				docSetFolderDictionaryTermCount += ("?").equals(nextDoc.get(FOLDER_DICTIONARY_TERM_COUNT)) ? 0 : nextDoc.getInt(FOLDER_DICTIONARY_TERM_COUNT);
			}
		}

		folderJson.put(FOLDER_DICTIONARY_TERM_COUNT, docSetFolderDictionaryTermCount);
		folderJson.put(CHILDREN, childNodesJson);

		return folderJson;
	}

	protected JSONObject createFolderNode(Folder folder) throws JSONException {

		return new JSONObject()
			.put("vtid", folder.getId())
			.put("text", XSS.escapeHtml(folder.getName()))
			.put("isFolder", "true");
	}

	/**
	 * Shows the value when stats exist and the value is not negative. Otherwise it shows an empty
	 * string for Excel files and "-" for anything else. For example, a Word file with no
	 * SentenceStatistics gets "-".
	 */
	private String getAvgSentenceLength(Element sentenceStats, int avgSentenceLength, DocType docType) {
		if (sentenceStats != null && avgSentenceLength >= 0)
			return avgSentenceLength + " words";

		else if (docType.equals(DocType.Excel))
			return "";
		return "-";
	}


	private String getAvgSentenceColor(Element sentenceStats, ThresholdSettings workspaceThresholdSettings, int avgSentenceLength) {
		return (sentenceStats != null ? workspaceThresholdSettings.getColorCode("treshold_avg_sentance", avgSentenceLength) : "");
	}

	/**
	 * Also needs isFlesch, so a document not detected as EN gets "-", or "" for Excel, even when a
	 * score was parsed.
	 */
	private Object getFleschReadingLevel(Element sentenceStats, int fleschReadingLevel, boolean isFlesch, DocType docType) {
		if (sentenceStats != null && fleschReadingLevel >= 0 && isFlesch)
			return fleschReadingLevel;

		else if (docType.equals(DocType.Excel))
			return "";
		return "-";
	}

	private String getFleschReadingColor(Element sentenceStats, boolean isFlesch, ThresholdSettings workspaceThresholdSettings, int fleschReadingLevel) {
		return (sentenceStats != null && isFlesch ? workspaceThresholdSettings.getColorCode("treshold_readability", fleschReadingLevel) : "");
	}

	/**
	 * Gets either the Flesch-Kincaid level or the LIX grade level, whichever
	 * createDocumentTreeNode chose; the -1 default falls through to the placeholder.
	 */
	private Object getGradeLevel(Element sentenceStats, double gradeLevel, DocType docType) {
		if (sentenceStats != null && gradeLevel >= 0)
			return gradeLevel;

		else if (docType.equals(DocType.Excel))
			return "";
		return "-";
	}

	private String getGradeColor(Element sentenceStats, ThresholdSettings workspaceThresholdSettings, float gradeLevel) {
		return (sentenceStats != null ? workspaceThresholdSettings.getColorCode("treshold_grade_level", gradeLevel) : "");
	}

	/**
	 * Formats a percentage to two decimals, for example 20 becomes "20.00%". Like the Flesch
	 * score, it is shown only for EN documents.
	 */
	private String getPassiveDensity(Element sentenceStats, double passiveDensity, boolean isFlesch, DocType docType) {
		if (sentenceStats != null && passiveDensity >= 0 && isFlesch)
			return String.format("%1$.2f%%", passiveDensity);

		else if (docType.equals(DocType.Excel))
			return "";
		return "-";
	}
	private String getLongSentenceDensity(Element sentenceStats, double longSentenceDensity, DocType docType) {
		if (sentenceStats != null && longSentenceDensity >= 0)
			return String.format("%1$.2f%%", longSentenceDensity);

		else if (docType.equals(DocType.Excel))
			return "";
		return "-";
	}

	private String getLongSentenceColor(Element sentenceStats, ThresholdSettings workspaceThresholdSettings, float longSentenceDensity) {
		return (sentenceStats != null ? workspaceThresholdSettings.getColorCode("treshold_long_sentance", longSentenceDensity) : "");
	}

	/**
	 * Every value starts at -1, meaning not available, and is parsed only for non-Excel documents
	 * that have SentenceStatistics. The helper methods then turn -1 into "-" or "". Both
	 * dictionary ids must be present in the maps.
	 */
	protected JSONObject createDocumentTreeNode(Folder folder, Element docNode, VTDocument doc) throws Exception {

		String docName = doc.getName();
		DocType docType = FileTypeUtils.getDocType(docName);
		Integer folderDictionaryId = folder.getDictionaryId();
		Integer documentDictionaryId = doc.getDictionaryId();

		// A document needs a rescan when the dictionary hash stored on it no longer equals the
		// current hash of its dictionary; each count is then shown as "?".
		boolean documentNeedsRescan = !doc.getBadLangDictHash().equals(documentDictionaries.get(documentDictionaryId).getHash());
		boolean folderNeedsRescan = !doc.getGoodLangDictHash().equals(folderDictionaries.get(folderDictionaryId).getHash());

		// An empty or missing attribute becomes -1, so a document without a count shows -1 rather
		// than failing to parse.
		int docDocumentDictionaryTermCount = !docNode.getAttribute(DOCUMENT_DICTIONARY_TERM_COUNT).isEmpty() ? Integer.parseInt(docNode.getAttribute(DOCUMENT_DICTIONARY_TERM_COUNT)) : -1;
		int docFolderDictionaryTermCount =  !docNode.getAttribute(FOLDER_DICTIONARY_TERM_COUNT).isEmpty() ? Integer.parseInt(docNode.getAttribute(FOLDER_DICTIONARY_TERM_COUNT)) : -1;
		Element sentenceStats = (Element) docNode.getElementsByTagName("SentenceStatistics").item(0);

		int avgSentenceLength = -1;
		int totalSentenceCount = -1;
		float longSentenceCount = -1;
		float passiveSentenceCount = -1;
		int fleschReadingLevel = -1;
		float gradeLevel = -1;
		float passiveDensity = -1;
		float longSentenceDensity = -1;
		int lixreadabilityScore = -1;
		float lixGradelevel = -1;
		String languageDetected = doc.getLanguageDetected();
		boolean isFlesch = languageDetected.equalsIgnoreCase("EN");

		if (sentenceStats != null && !docType.equals(DocType.Excel)) {
			// The attributes may hold decimals, so they are parsed as floats and truncated; for
			// example "17.8" becomes 17 words.
			avgSentenceLength = Float.valueOf(sentenceStats.getAttribute("averageSentenceLength")).intValue();
			totalSentenceCount = Float.valueOf(sentenceStats.getAttribute("count")).intValue();
			longSentenceCount = Float.parseFloat(sentenceStats.getAttribute("longSentenceCount"));
			passiveSentenceCount = Float.parseFloat(sentenceStats.getAttribute("passiveSentenceCount"));
			fleschReadingLevel = Float.valueOf(sentenceStats.getAttribute(FLESCH_READING_LEVEL)).intValue();
			if (sentenceStats.hasAttribute(PlainLanguageAttributeNames.LIX_GRADE_LEVEL.toString())) {
				lixGradelevel = Float.parseFloat(sentenceStats.getAttribute(PlainLanguageAttributeNames.LIX_GRADE_LEVEL.toString()));
			}
			// EN documents use the Flesch-Kincaid level. Other languages use the LIX grade level,
			// which stays -1 when the attribute is absent.
			gradeLevel = isFlesch ? Float.parseFloat(sentenceStats.getAttribute("fleschKincaidReadingLevel")) : lixGradelevel;
			// Expressed as a percentage of all sentences, for example 4 passive out of 20 gives
			// 20. With zero sentences the density is 0 to avoid dividing by zero.
			passiveDensity = totalSentenceCount != 0 ? (passiveSentenceCount / totalSentenceCount) * 100 : (float) 0.0;
			longSentenceDensity = totalSentenceCount != 0 ? (longSentenceCount / totalSentenceCount) * 100 : (float) 0.0;
			if (sentenceStats.hasAttribute(PlainLanguageAttributeNames.LIX_READABILITY_SCORE.toString())) {
				lixreadabilityScore = Integer.parseInt(sentenceStats.getAttribute(PlainLanguageAttributeNames.LIX_READABILITY_SCORE.toString()));
			}
		}

		Element changeNode = null;
		// The document node must contain a ChangeOverTime element, otherwise the cast result is
		// null and the call throws. The first Change with EventID 1 or 10 gives the user.
		NodeList changeNodeList = ((Element) docNode.getElementsByTagName(CHANGE_OVER_TIME).item(0)).getElementsByTagName("Change");
		int changeNodeListLength = changeNodeList.getLength();

		for (int i = 0; i < changeNodeListLength; i++) {
			Element nextChangeNode = (Element) changeNodeList.item(i);
			String eventId = nextChangeNode.getAttribute("EventID");

			if (eventId.equals("1") || eventId.equals("10")) {

				changeNode = nextChangeNode;
				break;
			}
		}

		String username = (changeNode != null ? changeNode.getAttribute(USER) : "");
		String docSize = "";

		// Excel files report paragraphCount as rows, for example "250 rows". Other files format
		// wordCount with grouping, so 12345 becomes "12,345 words". When wordCount is empty, the
		// size stays empty.
		if (FileTypeUtils.isExcelFile(docName)) {
			docSize = docNode.getAttribute(PARAGRAPH_COUNT) + " rows";
		} else if (!docNode.getAttribute(WORD_COUNT).isEmpty()) {
			docSize = new DecimalFormat("#,###").format(Integer.valueOf(docNode.getAttribute(WORD_COUNT))) + " words";
		}

		// When the document uses the folder's dictionary, both the document dictionary name and
		// its count are left blank; a pending rescan still shows "?" first.
		String documentDictionary = folderDictionaryId.equals(documentDictionaryId) ? "" : documentDictionaries.get(documentDictionaryId).getName();
		String documentDictionaryTermCount = documentNeedsRescan ? "?" : folderDictionaryId.equals(documentDictionaryId) ? "" : "" + docDocumentDictionaryTermCount;

		JSONObject docJson = this.createBaseDocumentTreeNode(folder, folderDictionaryId, docNode, doc)
			.put("avgSentenceLength", getAvgSentenceLength(sentenceStats, avgSentenceLength, docType))
			.put("avgSentenceColor", getAvgSentenceColor(sentenceStats, workspaceThresholdSettings, avgSentenceLength))
			.put("fleschReadingLevel", getFleschReadingLevel(sentenceStats, fleschReadingLevel, isFlesch, docType))
			.put("fleschReadingColor", getFleschReadingColor(sentenceStats, isFlesch, workspaceThresholdSettings, fleschReadingLevel))
			.put("gradeLevel", getGradeLevel(sentenceStats, gradeLevel, docType))
			.put("gradeColor", getGradeColor(sentenceStats, workspaceThresholdSettings, gradeLevel))
			.put("passiveDensity", getPassiveDensity(sentenceStats, passiveDensity, isFlesch, docType))
			.put("longSentenceDensity", getLongSentenceDensity(sentenceStats, longSentenceDensity, docType))
			.put("longSentenceColor", getLongSentenceColor(sentenceStats, workspaceThresholdSettings, longSentenceDensity))
			.put("documentDictionary", documentDictionary)
			.put(DOCUMENT_DICTIONARY_TERM_COUNT, documentDictionaryTermCount)
			.put(FOLDER_DICTIONARY_TERM_COUNT, folderNeedsRescan ? "?" : docFolderDictionaryTermCount)
			.put(ADDED_BY_USER, XSS.escapeHtml(username))
			.put("size", XSS.escapeHtml(docSize))
			.put(WORD_COUNT, XSS.escapeHtml(docSize))
			.put("languageDetected", languageDetected);
		// The passive colour is grey only when the language is neither English nor undetected;
		// otherwise it comes from the passive-voice threshold.
		if (!languageDetected.equalsIgnoreCase(Languages.ENGLISH.toString())
			&& !languageDetected.equalsIgnoreCase(Languages.LANGUAGE_UNDETECTED.toString())) {
			docJson.put("passiveColor", "grey");
		} else {
			docJson.put("passiveColor", (sentenceStats != null ?
				workspaceThresholdSettings.getColorCode("treshold_passive_voice", passiveDensity) : ""));
		}
		// LIX keys are added only when the stats carry them. With no stats at all, lixGradelevel
		// is written as its -1 default.
		if (sentenceStats != null) {
			if (sentenceStats.hasAttribute(PlainLanguageAttributeNames.LIX_READABILITY_SCORE.toString())) {
				docJson.put("lixReadabilityScore", docType.equals(DocType.Excel) ? "" : lixreadabilityScore);
				docJson.put("lixGradeColour", workspaceThresholdSettings.getColorCode("treshold_lix_readability", lixreadabilityScore));
			}
			if (sentenceStats.hasAttribute(PlainLanguageAttributeNames.LIX_GRADE_LEVEL.toString())) {
				docJson.put("lixGradelevel", docType.equals(DocType.Excel) ? "" : lixGradelevel);
			}
		} else {
			docJson.put("lixGradelevel", lixGradelevel);
		}

		return docJson;
	}

	/**
	 * Any file that is neither Word nor Excel is labelled pdf. The name is HTML-escaped for both
	 * the label and the tooltip.
	 */
	protected JSONObject createBaseDocumentTreeNode(Folder folder, Integer folderDictionaryId, Element docNode, VTDocument doc) {

		String docName = doc.getName();
		String fileType = "pdf";
		if (FileTypeUtils.isWordFile(docName)) {
			fileType = "word";
		} else if (FileTypeUtils.isExcelFile(docName)) {
			fileType = "excel";
		}
		String vers = docNode.getAttribute("analysisVersion");
		// A missing analysisVersion becomes -1, so needsDiscoveryUpdate is true for it as well as
		// for any version below 3.
		int analysisVersion = !vers.isEmpty() ? Integer.parseInt(vers) : -1;

		return new JSONObject()
			.put("vtid", doc.getId())
			.put("text", StringEscapeUtils.escapeHtml4(docName))
			.put("qtip", StringEscapeUtils.escapeHtml4(docName))
			.put("isDoc", true)
			.put("folderId", folder.getId())
			.put("docType", fileType)
			.put(FOLDER_DICTIONARY, folderDictionaries.get(folderDictionaryId).getName())
			.put("needsDiscoveryReanalysis", folder.getReanalyseDiscovery())
			.put("needsDiscoveryUpdate", analysisVersion < 3).put("languageDetected", doc.getLanguageDetected());
	}

	/**
	 * Synchronized so that only one call at a time refills the shared dictionary maps and
	 * threshold settings. A folder whose node throws is logged at debug level and left out, while
	 * the remaining folders are still returned.
	 */
	public synchronized JSONArray getFolderNodes(int workspaceId, List<Folder> folders) throws SQLException {

		workspaceThresholdSettings = new ThresholdSettings();

		List<Dictionary> dictionaries = this.dictionaryRepository.getDictionariesByWorkspace(workspaceId);

		for (Dictionary dictionary : dictionaries) {

			this.folderDictionaries.put(dictionary.getId(), dictionary);
			this.documentDictionaries.put(dictionary.getId(), dictionary);
		}

		JSONArray foldersJson = new JSONArray();
		folders.forEach(f -> {
			try {
				foldersJson.put(this.getFolderNode(f));
			} catch (Exception e) {
				log.debug("Error building folder node", e);
			}
		});

		return foldersJson;
	}

	public JSONArray getVitalStats(Integer docSetId) throws SQLException {
		Context ctx = contextManagerService.getContext();
		//If we have a docSetId, we only want data for this docSet, else get all root folders and return all
		List<Folder> folders = docSetId != null ? Collections.singletonList(folderRepository.getFolder(ctx.getWorkspaceId(), docSetId)) : folderRepository.getRootFolders(ctx.getWorkspaceId());
		// The workspace id from the context both limits the folder lookup and selects the
		// dictionaries loaded.
		return this.getFolderNodes(ctx.getWorkspaceId(), folders);
	}

	/**
	 * Thirteen columns; the folder and document row builders below fill them in this order.
	 */
	public String[] getCSVHeaders() {

		return new String[]{"Folder", "Size", "User", "Readability (Flesch)", "Readability (LIX)",
			"Grade Level", "Passive Voice", "Average Sentence Length", "Long Sentences",
			"Dictionary Search By Folder", "# Hits", "Dictionary Search By Document", "# Hits"};
	}

	/**
	 * A folder row fills only the name, size, user, folder dictionary and its summed term count;
	 * the columns that hold document-only statistics are left empty.
	 */
	public String[] determineFolderExportData(JSONObject obj) {
		ArrayList<String> line = new ArrayList<>();

		line.add(obj.getString("text"));
		line.add(obj.getString("size"));
		line.add(obj.getString(ADDED_BY_USER));
		line.add("");
		line.add("");
		line.add("");
		line.add("");
		line.add("");
		line.add("");
		line.add(obj.getString(FOLDER_DICTIONARY));
		line.add(obj.get(FOLDER_DICTIONARY_TERM_COUNT).toString());
		line.add("");
		line.add("");

		return line.toArray(new String[0]);
	}

	/**
	 * Expects each key that createDocumentTreeNode writes. org.json get throws JSONException on a
	 * missing key; lixReadabilityScore is set only when the stats carry it and is left blank otherwise.
	 */
	public String[] determineFileExportData(JSONObject obj) {
		ArrayList<String> line = new ArrayList<>();

		line.add(obj.getString("text"));
		line.add(obj.getString("size"));
		line.add(obj.getString(ADDED_BY_USER));
		line.add(obj.get(FLESCH_READING_LEVEL).toString());
		line.add(obj.optString("lixReadabilityScore"));
		line.add(obj.get("gradeLevel").toString());
		line.add(obj.getString("passiveDensity"));
		line.add(obj.getString("avgSentenceLength"));
		line.add(obj.getString("longSentenceDensity"));
		line.add(obj.getString(FOLDER_DICTIONARY));
		line.add(obj.get(FOLDER_DICTIONARY_TERM_COUNT).toString());
		line.add(obj.getString("documentDictionary"));
		line.add(obj.get("documentDictionaryTermCount").toString());
		return line.toArray(new String[0]);
	}


	/**
	 * Only folder nodes carry a children key, so its presence separates folders from documents.
	 * Each folder's row is written before its children, which are handled recursively.
	 */
	public void determineExportData(List<String[]> lines, JSONArray data) {

		Iterator<Object> i = data.iterator();

		while (i.hasNext()) {
			JSONObject obj = (JSONObject) i.next();
			if (obj.has(CHILDREN)) {
				lines.add(this.determineFolderExportData(obj));
				this.determineExportData(lines, (JSONArray) obj.get(CHILDREN));
			} else {
				lines.add(this.determineFileExportData(obj));
			}

		}

	}

	/**
	 * The header row goes first, then the tree rows, and the result is sent as a download under
	 * the name vitalStats.
	 */
	public void exportCSV(JSONArray data, HttpServletRequest request, HttpServletResponse response) throws IOException, CSVReportException {

		List<String[]> lines = new ArrayList<>();
		lines.add(getCSVHeaders());
		this.determineExportData(lines, data);

		this.csvService.downloadCsv(CSVUtils.formatToCSV(lines), "vitalStats", request, response);
	}

}
