/*
 * Compares an old and a new document sheet by sheet with a word-level diff and hands each result
 * to subclass hooks that write the report. The caller picks one of two paths: the repository path
 * (document ids) or the nextgen path (NextgenDocument objects). Each path builds an exclusion
 * regex, asks the subclass for paragraph infos and then for one compare-text string per sheet, and
 * passes both to generateCompareReport. That method lines up sheet counts by inserting placeholder
 * names and texts, and records in noContent which sheets are added, deleted, renamed or empty. The
 * nextgen path then builds per-sheet change and criticality summaries from the compared
 * paragraphs.
 */
package com.calvitra.report.excel.impl.compare;

import com.calvitra.common.ContextManager;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.folder.FolderRepository;
import com.calvitra.nextgen.domain.enums.AmendmentReportCriticality;
import com.calvitra.nextgen.dto.AmendmentReportChangeSummary;
import com.calvitra.nextgen.dto.AmendmentReportCriticalitySummary;
import com.calvitra.nextgen.dto.NextgenDocument;
import com.calvitra.report.Report;
import com.calvitra.report.TermListManager;
import com.calvitra.terms.ComparedParagraphInfo;
import com.calvitra.terms.ComparedSummary;
import com.calvitra.terms.ParagraphInfo;
import com.calvitra.terms.RowStatus;
import com.calvitra.utils.ApplicationContextUtils;
import com.calvitra.utils.CommonUtils;
import com.calvitra.utils.DiffUtils;
import com.calvitra.utils.DiffUtils.Diff;
import com.calvitra.utils.DiffUtils.Operation;
import com.calvitra.utils.FileTypeUtils;
import com.calvitra.utils.FileTypeUtils.DocType;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import javax.xml.xpath.XPathExpressionException;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.apache.poi.ss.usermodel.Sheet;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

@Slf4j
public abstract class CompareReport {
	/**
	 * Placeholder sheet names put into the name lists to keep old and new indexes aligned;
	 * EMPTY_TEXT is the matching placeholder text, and it trims to empty.
	 */
	public static final String UNKNOWN = "UNKNOWN";
	public static final String ADDED = "ADDED";
	public static final String EMPTY_TEXT = " \n";

	/**
	 * Loaded once when the class loads; if loading fails with an IOException the error is only
	 * logged at debug level and the properties stay empty.
	 */
	static Properties reportProperties = null;

    static {
        reportProperties = new Properties();

		InputStream in = Report.class.getResourceAsStream("report.properties");
		try {
			reportProperties.load(in);
			in.close();
		} catch (IOException e) {
			log.debug("Error loading report properties", e);
		}
    }

    // indicates whether the report is being generated from differences in word documents
    boolean isCompareDocsReport;
    Map<String, Integer> changesPerSheet = new HashMap<String, Integer>();
    // holds dummy content for excluded/invisible/generated sheets
    Map<String, ExclusionType> noContent;
    
    /**
     * Parallel to the compare-text lists, and mutated during alignment; the repository path fills
     * them only for Excel reports, and the nextgen path passes them to getCompareTextNextgen as
     * its sheetNames argument.
     */
    List<String> newSheetNames = new ArrayList<String>();
    List<String> oldSheetNames = new ArrayList<String>();

    //For Amendment report
    @Getter
    String oldFilename;
    @Getter
    String newFilename;
    /**
     * Keyed by the keys of getComparedParagraphInfos; filled only at the end of
     * generateCompareReportNextgen.
     */
    @Getter
    Map<String, AmendmentReportCriticalitySummary> criticalitySummary = new HashMap<String, AmendmentReportCriticalitySummary>();
    @Getter
    Map<String, AmendmentReportChangeSummary> changeSummary = new HashMap<String, AmendmentReportChangeSummary>();


    /**
     * Result is indexed by sheet, in parallel with paragraphInfos, because generateCompareReport
     * reads both with get(i).
     */
    protected abstract List<String> getCompareText(int documentId, StringBuilder excludeRegex, List<List<ParagraphInfo>> paragraphInfos);
    protected abstract List<String> getCompareTextNextgen(NextgenDocument document, StringBuilder excludeRegex, List<List<ParagraphInfo>> paragraphInfos, List<String> sheetNames);
    public abstract List<List<ParagraphInfo>> getParagraphInfos(TermListManager tlm, int documentId, int folderId, StringBuilder excludeRegex, String documentName);
    public abstract List<List<ParagraphInfo>> getParagraphInfos(NextgenDocument document, StringBuilder excludeRegex) throws Exception;
	public abstract Map<String, List<ComparedParagraphInfo>> getComparedParagraphInfos();
    public abstract List<ComparedSummary> getComparedSummaries();

    protected abstract void resetRefs();
    /**
     * Called once per diffed sheet before writeDiffs; in docs mode it receives the fixed key
     * "Compare Docs Report" instead of the sheet name.
     */
    protected abstract void setNumberOfChanges(List<Diff> diffs, String sheetName);
    protected abstract void createAdditionalSheets();
    protected abstract void writeDiffs(List<Diff> diffs, String sheetName, List<ParagraphInfo> oldInfos, List<ParagraphInfo> newInfos, DocType docType);
    
    public Map<String, Integer> getChangesPerSheet() {
    	return changesPerSheet;
    }
    
    /**
     * Builds one alternation pattern from a newline-separated list. Regex mode joins the lines
     * with "|" as written. Literal mode quotes each line and sorts longer lines first, so the
     * alternation tries the longest match first: "ab\na\nabc" becomes \Qabc\E|\Qab\E|\Qa\E.
     */
    private StringBuilder getExcludeText(boolean useRegex, String excludeText){
    	StringBuilder excludeRegex = new StringBuilder();
        if (useRegex) {
        	excludeRegex.append(excludeText.replace("\n", "|"));
        } else {
        	String[] excludes = excludeText.split("\n");
        	// A mutable counter that the lambda can change; only the first element is appended
        	// without a leading "|".
        	AtomicInteger i = new AtomicInteger();
		    Arrays.stream(excludes).sorted((s1, s2) -> Comparator.comparingInt(String::length).reversed().compare(s1, s2))
		        .forEach(s -> excludeRegex.append(i.getAndIncrement() > 0 ? "|" : "").append(Pattern.quote(s)));
        }
    	
    	return excludeRegex;
    }
    
    /**
     * Repository path. Paragraph infos must come before compare text, because getCompareText
     * receives them.
     */
    public void generateCompareReport(String username, int oldDocumentId, int newDocumentId, int oldFolderId, int newFolderId,
                                      String excludeText, boolean useRegex, String reportType) throws SQLException, XPathExpressionException, IOException {
        // Only the exact type "excelCompareDocs" switches to docs mode; in that mode no sheet
        // names are loaded and no multi-line split is done.
        this.isCompareDocsReport = reportType.equals("excelCompareDocs");
    	TermListManager tlm = new TermListManager(username);
    	
		StringBuilder excludeRegex = getExcludeText(useRegex, excludeText);
    	
    	int workspaceId = ContextManager.getContext().getWorkspaceId();
    	DocumentRepository documentRepository = ApplicationContextUtils.getApplicationContext().getBean(DocumentRepository.class);

		String oldDocName = "";
		String newDocName = "";

    	try {
			oldDocName = documentRepository.getDocument(workspaceId, oldDocumentId).getName();
			newDocName = documentRepository.getDocument(workspaceId, newDocumentId).getName();

        	List<List<ParagraphInfo>> oldParagraphInfos = getParagraphInfos(tlm, oldDocumentId, oldFolderId, excludeRegex, oldDocName);
        	List<List<ParagraphInfo>> newParagraphInfos = getParagraphInfos(tlm, newDocumentId, newFolderId, excludeRegex, newDocName);

        	List<String> oldTextStrings = getCompareText(oldDocumentId, excludeRegex, oldParagraphInfos);
        	List<String> newTextStrings = getCompareText(newDocumentId, excludeRegex, newParagraphInfos);

            // In docs mode the sheet-name lists are left as they are, so generateCompareReport has
            // no names to align against.
            if(!this.isCompareDocsReport) {
				oldSheetNames = extractSheetNames(oldDocumentId, username);
				newSheetNames = extractSheetNames(newDocumentId, username);
            }
            
        	// The document type comes from the old document's name only.
        	generateCompareReport(FileTypeUtils.getDocType(oldDocName), oldParagraphInfos, newParagraphInfos, oldTextStrings, newTextStrings);
        	
            createAdditionalSheets();
    	} catch (Exception e) {
			log.error(CommonUtils.getStackTrace(e));
			// Precise rethrow: the declared checked exceptions pass through unchanged after the
			// stack trace is logged.
			throw e;
		}
    }

    public void generateCompareReportNextgen(DocType docType, NextgenDocument oldDocument, NextgenDocument newDocument,
              String excludeText, boolean useRegex) throws Exception {
        StringBuilder excludeRegex = getExcludeText(useRegex, excludeText);
        // Every type except Excel is treated as a docs comparison.
        isCompareDocsReport = !docType.equals(DocType.Excel);
        //For Amendment report
        oldFilename = oldDocument.getName();
        newFilename = newDocument.getName();

        try {
            List<List<ParagraphInfo>> oldParagraphInfos = getParagraphInfos(oldDocument, excludeRegex);
            List<List<ParagraphInfo>> newParagraphInfos = getParagraphInfos(newDocument, excludeRegex);

            List<String> oldTextStrings = getCompareTextNextgen(oldDocument, excludeRegex, oldParagraphInfos, oldSheetNames);
            List<String> newTextStrings = getCompareTextNextgen(newDocument, excludeRegex, newParagraphInfos, newSheetNames);

            generateCompareReport(docType, oldParagraphInfos, newParagraphInfos, oldTextStrings, newTextStrings);

            createAdditionalSheets();
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw e;
        }

		//For Amendment report
		Map<String, List<ComparedParagraphInfo>>  comparedParagraphInfos = getComparedParagraphInfos();
		// Runs only after the report is written. Every row status is counted in the sheet's change
		// summary, and each non-identical row is marked UNMARKED and counted once in the
		// criticality summary.
		for(Map.Entry<String, List<ComparedParagraphInfo>> entry : comparedParagraphInfos.entrySet()){
			List<ComparedParagraphInfo> comparedParagraphs = entry.getValue();
			AmendmentReportCriticalitySummary sheetCriticalitySummary = new AmendmentReportCriticalitySummary();
			criticalitySummary.put(entry.getKey(), sheetCriticalitySummary);

			AmendmentReportChangeSummary sheetChangeSummary = new AmendmentReportChangeSummary();
			changeSummary.put(entry.getKey(), sheetChangeSummary);

			for(ComparedParagraphInfo comparedParagraph : comparedParagraphs){
				sheetChangeSummary.handleRowStatus(comparedParagraph.getStatus());

				if(comparedParagraph.getStatus() != RowStatus.IDENTICAL) {
					comparedParagraph.setCriticality(AmendmentReportCriticality.UNMARKED);

					sheetCriticalitySummary.handleReportCriticality(AmendmentReportCriticality.UNMARKED);
				}
			}
		}
    }
    
    /**
     * Shared core of both paths. noContent is recreated on each call, so exclusion flags from an
     * earlier run never carry over.
     */
    public void generateCompareReport(DocType docType, List<List<ParagraphInfo>> oldParagraphInfos, List<List<ParagraphInfo>> newParagraphInfos, 
    		List<String> oldTextStrings, List<String> newTextStrings) {
    	
        noContent = new HashMap<>();

        int maxSheetNumber;

        // When the counts differ, the shorter side's text list is padded in place, so both lists
        // can be indexed up to maxSheetNumber.
        if (oldTextStrings.size() > newTextStrings.size()) {
            maxSheetNumber = oldTextStrings.size();
            processRemovedSheets(newTextStrings);
        } else if (oldTextStrings.size() < newTextStrings.size()) {
            maxSheetNumber = newTextStrings.size();
            processAddedSheets(oldTextStrings);
        } else {
            maxSheetNumber = oldTextStrings.size();
        }

        for (int i = 0; i <= maxSheetNumber - 1; i++) {
            int sheetNumber = i + 1;
            // Same key format as addSheetToNoContentMap: i = 0 gives "Sheet 1 vs Sheet 1".
            String sheetName = "Sheet " + sheetNumber + " vs " + "Sheet " + sheetNumber;
            // An empty outer list stands for "no paragraph infos"; otherwise it must hold an entry
            // for every sheet index.
            List<ParagraphInfo> oldParas = oldParagraphInfos.isEmpty() ? Collections.emptyList() : oldParagraphInfos.get(i);
            List<ParagraphInfo> newParas = newParagraphInfos.isEmpty() ? Collections.emptyList() : newParagraphInfos.get(i);

            String oldText = oldTextStrings.get(i);
            String newText = newTextStrings.get(i);

            // In Excel mode, a sheet pair where both texts are only whitespace (such as
            // EMPTY_TEXT) is recorded as NO_CONTENT and not diffed, unless it was already flagged.
            if (!noContent.containsKey(sheetName) && oldText.trim().isEmpty() && newText.trim().isEmpty() && !isCompareDocsReport) {
                noContent.put(sheetName, ExclusionType.NO_CONTENT);
            } else if (!noContent.containsKey(sheetName) || (!noContent.get(sheetName).equals(ExclusionType.UNKNOWN)
                        && !noContent.get(sheetName).equals(ExclusionType.UNKNOWN_ADDED)
                        && !noContent.get(sheetName).equals(ExclusionType.UNKNOWN_REMOVED))) {

                List<Diff> diffs = getDiffUtilsResult(oldText, newText, true);

                setNumberOfChanges(diffs, isCompareDocsReport ? "Compare Docs Report" : sheetName);
                writeDiffs(diffs, sheetName, oldParas, newParas, docType);
            }

        }
    }

    /**
     * If more new names are unmatched than the count difference explains, some sheets were
     * renamed. Example: old [A,B], new [A,C,D] gives 1 added but unmatched [C,D]. B and C share
     * index 1, so Sheet 2 becomes UNKNOWN_ADDED. Then D at index 2 gets an UNKNOWN slot on the old
     * side, and Sheet 3 is also flagged UNKNOWN_ADDED.
     */
    private void processAddedSheets(List<String> oldTextStrings) {
        int numberOfSheetsAdded = newSheetNames.size() - oldSheetNames.size();
		List<String> changedNewSheetNames = getChangedNewSheetNames();
        if (changedNewSheetNames.size() > numberOfSheetsAdded) {
            List<String> changedOldSheetNames = getChangedOldSheetNames();
            // Terminates because each pass removes either the renamed names or, through
            // checkForAddedSheets, one remaining name.
            while (!changedNewSheetNames.isEmpty()) {
                Map<String, String> renamedOldNewSheets = getRenamedSheets(changedOldSheetNames, changedNewSheetNames);
                processRenamedSheets(renamedOldNewSheets.values(), oldTextStrings);
                changedNewSheetNames.removeAll(renamedOldNewSheets.values());
                checkForAddedSheets(oldTextStrings, changedNewSheetNames);
            }
        } else {
            // Pure additions: old [A], new [A,B] inserts ADDED and EMPTY_TEXT at index 1 on the
            // old side and flags Sheet 2 as SHEET_ADDITION.
            for (String addedSheetName : changedNewSheetNames) {
                int addedSheetIndex = newSheetNames.indexOf(addedSheetName);
                addSheetToNoContentMap(addedSheetIndex + 1, ExclusionType.SHEET_ADDITION);
                markOldSheetAsAdded(oldTextStrings, addedSheetIndex);
            }
        }
    }

    /**
     * Mirror of processAddedSheets with the old and new sides swapped, padding newTextStrings
     * instead.
     */
    private void processRemovedSheets(List<String> newTextStrings) {
        int numberOfSheetsRemoved = oldSheetNames.size() - newSheetNames.size();
        List<String> changedOldSheetNames = getChangedOldSheetNames();
        if (changedOldSheetNames.size() > numberOfSheetsRemoved) {
            List<String> changedNewSheetNames = getChangedNewSheetNames();
            while (!changedOldSheetNames.isEmpty()) {
                Map<String, String> renamedSheets = getRenamedSheets(changedOldSheetNames, changedNewSheetNames);
                updateNewSheetsWithRenamedSheets(newTextStrings, renamedSheets);
                changedOldSheetNames.removeAll(renamedSheets.keySet());
                checkForRemovedSheets(newTextStrings, changedOldSheetNames);
            }
        } else {
            // Pure deletions: old [A,B,C], new [A,C] inserts "DELETED" and a blank text at index 1
            // on the new side and flags Sheet 2 as SHEET_DELETION.
            for (String deletedSheetName : changedOldSheetNames) {
                int sheetNumber = oldSheetNames.indexOf(deletedSheetName);
                addSheetToNoContentMap(sheetNumber + 1, ExclusionType.SHEET_DELETION);

                newSheetNames.add(sheetNumber, "DELETED");
                newTextStrings.add(sheetNumber, "  \n");
            }
        }
    }

    /**
     * Receives the new names of renamed pairs. For each one, the new-side name becomes UNKNOWN and
     * the old-side text at that index becomes EMPTY_TEXT.
     */
    private void processRenamedSheets(Collection<String> renamedSheets, List<String> oldTextStrings) {
        for (String renamedName : renamedSheets) {
            int renamedSheetIndex = newSheetNames.indexOf(renamedName);
            markNewSheetAsUnknown(renamedSheetIndex, oldTextStrings);
            addSheetToNoContentMap(renamedSheetIndex + 1, ExclusionType.UNKNOWN_ADDED);
        }
	}

    /**
     * Word-level diff with optional lossless semantic cleanup. In Excel mode, each diff is then
     * split so that no single diff spans a line break.
     */
    protected List<Diff> getDiffUtilsResult(String oldText, String newText, boolean semanticCleanup) {
         DiffUtils diffUtils = new DiffUtils();
        // set time-out to 13 minutes
        diffUtils.Diff_Timeout = 780.0F;
        List<Diff> diffs = diffUtils.diffByWord(oldText, newText);

        if (semanticCleanup) {
            diffUtils.diffCleanupSemanticLossless(diffs);
        }
        if (!isCompareDocsReport) {
            diffs = splitOutMultiLineOperation(diffs);
        }

        return diffs;
    }

    protected void setSheetGeneralProperties(Sheet sheet) {
        try {
            sheet.setAutobreaks(true);
        } catch (Exception e) {
            log.info("Ignoring error setting auto break/fit to page for excel doc");
        }

		// Width 1 and height 0 fit the sheet to one page wide, with as many pages tall as needed.
		sheet.getPrintSetup().setFitWidth((short) 1);
		sheet.getPrintSetup().setFitHeight((short) 0);
			sheet.setFitToPage(true);
    }
    
    // sheet names are only set for excel documents
    private List<String> extractSheetNames(int documentId, String username) throws SQLException, XPathExpressionException, IOException {
    	// Sheet names are the names of the top-level "children" entries in the document's headings
    	// JSON, in order.
    	int workspaceId = ContextManager.getContext().getWorkspaceId();
    	DocumentRepository documentRepository = ApplicationContextUtils.getApplicationContext().getBean(DocumentRepository.class);
		TermListManager tml = new TermListManager(username);
		List<String> sheetNames = new ArrayList<String>();

		String docName = documentRepository.getDocument(workspaceId, documentId).getName();
		int folderId = documentRepository.getDocument(workspaceId, documentId).getFolderId();
		String folderName = ApplicationContextUtils.getApplicationContext().getBean(FolderRepository.class)
							.getFolder(workspaceId, folderId).getName();
		
		String headingsJson = tml.getHeadingsJSON(folderName, docName, documentId, folderId);
		// Drops the first and last character of the returned text; the rest must parse as a JSON
		// object with a "children" array.
		headingsJson = headingsJson.substring(1, headingsJson.length() - 1);		
		JSONObject json = new JSONObject(headingsJson);
    	JSONArray headings = (JSONArray) json.get("children");
		for(int i=0; i<headings.length(); i++) {
			String name = (String) ((JSONObject)headings.get(i)).get("name");
			sheetNames.add(name);
		}
		
		return sheetNames;
    }
    
    /**
     * For a DELETE directly followed by an INSERT, where the deleted text spans at least two
     * lines, the pair becomes up to four diffs. DELETE "a\nb" plus INSERT "c\nd" becomes DELETE
     * "a", INSERT "c", DELETE "\nb", INSERT "\nd". Splitting on "\n" drops trailing line breaks.
     */
    protected void splitOutMultiLineDeletions(List<Diff> diffs) {
    	
        for (int i = 0; i < diffs.size(); i++) {
            Diff diff = diffs.get(i);
            // check if there is a next diff entry
            if (diffs.size() > (i + 1)) {
                Diff nextDiff = diffs.get(i + 1);
                if (diff.operation == Operation.DELETE && nextDiff.operation == Operation.INSERT) {
                    // split the deleted and inserted text into paragraphs
                    String[] paragraphs = diff.text.split("\n");
                    String[] nextParagraphs = nextDiff.text.split("\n");
                    // to mark the deleted and inserted paragraphs the diff is split up into 4 parts
                    if (paragraphs.length >= 2 && nextParagraphs.length >= 1) {
                    	diffs.remove(i);
                    	diffs.remove(i);
                    	diffs.add(i, new Diff(Operation.DELETE, paragraphs[0]));
                    	diffs.add(i + 1, new Diff(Operation.INSERT, nextParagraphs[0]));
                    	StringBuilder operationText = new StringBuilder();
                    	for (int j = 1; j < paragraphs.length; j++) {
                    		operationText.append("\n").append(paragraphs[j]);
                    	}
                    	if (!operationText.toString().isEmpty()) {
                    		diffs.add(i + 2,  new Diff(Operation.DELETE, operationText.toString()));
                    	}
                    	operationText.setLength(0);
                    	
                    	for (int j = 1; j < nextParagraphs.length; j++) {
                    		operationText.append("\n").append(nextParagraphs[j]);
                    	}
                    	if (!operationText.toString().isEmpty()) {
                    		diffs.add(i + 3,  new Diff(Operation.INSERT, operationText.toString()));
                    		// Moves the index past all the inserted diffs (three or four) together
                    		// with the loop's own i++, so the new DELETE/INSERT parts are not
                    		// split again.
                    		i++;
                    	}
                    	i += 2;
                    	
                    }
                }
            }
        }
    }

    /**
     * Splits every diff after each "\n"; the lookbehind keeps the break at the end of each piece.
     * INSERT "x\ny\n" becomes INSERT "x\n", INSERT "y\n". The pointer always equals the list size,
     * so each add appends. The input list is left unchanged.
     */
    private List<Diff> splitOutMultiLineOperation(List<Diff> diffs) {
        List<Diff> newDiffs = new LinkedList<Diff>();

        int newDiffPointer = 0;
        for (int i = 0; i < diffs.size(); i++) {
            Diff diff = diffs.get(i);
                String[] paragraphs = diff.text.split("(?<=\n)");
                if (paragraphs.length > 1) {
                    for (int j = 0; j < paragraphs.length; j++) {
                        newDiffs.add(newDiffPointer++, new Diff(diff.operation, paragraphs[j]));
                    }
                } else {
                    newDiffs.add(newDiffPointer++, diff);
                }
        }
        return newDiffs;
    }

    /**
     * sheetNumber is 1-based and must produce the same key format that generateCompareReport
     * builds.
     */
    private void addSheetToNoContentMap(int sheetNumber, ExclusionType exclusionType) {
        String sheetName = "Sheet " + sheetNumber + " vs " + "Sheet " + sheetNumber;
        noContent.put(sheetName, exclusionType);
    }

    @NotNull
    private List<String> getChangedOldSheetNames() {
        List<String> differentOldSheetName = new ArrayList<>(oldSheetNames);
        differentOldSheetName.removeAll(newSheetNames);
        return differentOldSheetName;
    }

    @NotNull
    private List<String> getChangedNewSheetNames() {
        List<String> differentNewSheetName = new ArrayList<>(newSheetNames);
        differentNewSheetName.removeAll(oldSheetNames);
        return differentNewSheetName;
    }

    /**
     * Handles only the first remaining unmatched new name per call. It inserts UNKNOWN and
     * EMPTY_TEXT on the old side at that name's new-side index and removes the name from the list.
     */
    private void checkForAddedSheets(List<String> oldTextStrings, List<String> changedNewSheetNames) {
        if(!changedNewSheetNames.isEmpty()) {
            int addedSheetIndex = newSheetNames.indexOf(changedNewSheetNames.get(0));
            oldSheetNames.add(addedSheetIndex, UNKNOWN);
            oldTextStrings.add(addedSheetIndex, EMPTY_TEXT);
            addSheetToNoContentMap(addedSheetIndex + 1, ExclusionType.UNKNOWN_ADDED);
            changedNewSheetNames.remove(0);
        }
    }

    /**
     * Handles only the first remaining unmatched old name. It inserts UNKNOWN and a blank text on
     * the new side at the name's old-side index, which is looked up twice with the same result.
     */
    private void checkForRemovedSheets(List<String> newTextStrings, List<String> removedSheets) {
        if(!removedSheets.isEmpty()) {
            int removedSheetIndex = oldSheetNames.indexOf(removedSheets.get(0));
            newSheetNames.add(removedSheetIndex, UNKNOWN);
            newTextStrings.add(removedSheetIndex, "  \n");
            int sheetNumber = oldSheetNames.indexOf(removedSheets.get(0));
            addSheetToNoContentMap(sheetNumber + 1, ExclusionType.UNKNOWN_REMOVED);
            removedSheets.remove(0);
        }
    }

    /**
     * Pairs an old and a new unmatched name when each sits at the same index in its own list;
     * indexOf uses the first occurrence of a name.
     */
    private Map<String, String> getRenamedSheets(List<String> changedOldNames, List<String> changedNewNames) {
        Map<String, String> renamedOldNewSheets = new HashMap<>();
        for (String changedOldName : changedOldNames) {
            for (String changedNewName : changedNewNames) {
                if(oldSheetNames.indexOf(changedOldName) == newSheetNames.indexOf(changedNewName)) {
                    renamedOldNewSheets.put(changedOldName, changedNewName);
                }
            }
        }
        return renamedOldNewSheets;
    }

    private void updateNewSheetsWithRenamedSheets(List<String> newTextStrings, Map<String, String> renamedSheets) {
        for (String sheetName : renamedSheets.keySet()) {
            int removedSheetIndex = oldSheetNames.indexOf(sheetName);
            markNewSheetAsUnknown(removedSheetIndex, newTextStrings);
            addSheetToNoContentMap(removedSheetIndex + 1, ExclusionType.UNKNOWN_REMOVED);
        }
    }

    /**
     * The name at sheetIndex must already exist, or set throws. The text list is padded with
     * EMPTY_TEXT up to that index: a list of size 1 with index 2 gets two entries appended before
     * the set.
     */
    private void markNewSheetAsUnknown(int sheetIndex, List<String> newTextStrings) {
        newSheetNames.set(sheetIndex, UNKNOWN);
        while (newTextStrings.size() <= sheetIndex) {
            newTextStrings.add(EMPTY_TEXT);
        }
        newTextStrings.set(sheetIndex, EMPTY_TEXT);
    }

    /**
     * Inserting instead of replacing shifts later entries right, so the name and text lists stay
     * parallel to the new side.
     */
    private void markOldSheetAsAdded(List<String> oldTextStrings, int sheetIndex) {
        oldSheetNames.add(sheetIndex, ADDED);
        oldTextStrings.add(sheetIndex, EMPTY_TEXT);
    }

	// types of content excluded from comparison
    public enum ExclusionType {
		SHEET_ADDITION("SHEET ADDED"),
		SHEET_DELETION("SHEET DELETED"),
		NO_CONTENT("NO CONTENT"),
		/**
		 * This value and the two UNKNOWN_ variants below are the only flags that make
		 * generateCompareReport skip the diff for a sheet.
		 */
		UNKNOWN("UNABLE TO COMPARE"),
		UNKNOWN_ADDED("Cannot compare Workbooks: This is because some sheet names have changed and also new sheets have been added between baseline and latest."),
		UNKNOWN_REMOVED("Cannot compare Workbooks: This is because some sheet names have changed and also other sheets have been removed between baseline and latest."),
    	IDENTICAL("IDENTICAL");

		@Getter
		private final String text;

		ExclusionType(String text) {
			this.text = text;
		}
	}
}
