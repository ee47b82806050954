/*
 * Serves as the shared base for dictionary-driven spreadsheet reports. initReport stores the
 * documents, then loads one dictionary per document, merges their terms and derives the sorted
 * category set, in that order because each step reads the field filled by the one before it.
 * getReportParagraphInfos turns request parameters into flags and a term list, then asks
 * TermListManager for the matching paragraphs of the first document. It can also carry section
 * references down to unnumbered paragraphs. getTitle and getSubtitle pick folder or document
 * wording from the matrix and tab options.
 */
package com.calvitra.report.excel.impl.dictionary;

import com.calvitra.common.ContextManager;
import com.calvitra.dictionary.Dictionary;
import com.calvitra.dictionary.dto.DictionaryTerm;
import com.calvitra.dictionary.helper.DictionaryHelper;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.enums.ExcelReportParams;
import com.calvitra.report.TermListManager;
import com.calvitra.report.excel.impl.ExcelReport;
import com.calvitra.report.excel.model.content.cell.impl.ComplexString;
import com.calvitra.report.excel.model.dto.context.ShredOptions;
import com.calvitra.report.excel.style.ExcelStylesEnum;
import com.calvitra.terms.ParagraphInfo;
import com.calvitra.usermanagement.UserManagementException;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

@Slf4j
public abstract class DictionaryReport extends ExcelReport {
	
	/**
	 * Holds terms keyed by term text in dictionary iteration order. A term found in a later
	 * dictionary replaces an earlier entry with the same key.
	 */
	protected Map<String, DictionaryTerm> bpTerms;
	protected Set<String> bpCategories;
	
	protected List<VTDocument> documents;
	/**
	 * Keyed by dictionary id, so documents that share a dictionary collapse into one entry.
	 */
	protected Map<Integer, Dictionary.File> dictionaries;
	
	protected DictionaryReport() {}
	
	public abstract String getFilenameWithExtension(String resourceName);

	public abstract String getReportTitle();

	public abstract boolean hasExcludedTab();
	
    public ShredOptions getShredOptions() {
    	ShredOptions shredOptions = new ShredOptions();
    	// Only the exact string "true" turns an option on. A missing or other value leaves it off.
    	shredOptions.setMultipleMatrices("true".equals(reportContext.getParameter(ExcelReportParams.IS_MULTIPLE_DOCS.toString())));
    	shredOptions.setMultipleTabs("true".equals(reportContext.getParameter(ExcelReportParams.MULTIPLE_TABS_BOOL.toString())));
    	
    	// Tabs only make sense with multiple matrices. For example, IS_MULTIPLE_DOCS "false" with
    	// MULTIPLE_TABS "true" ends with both off, while a document set always gets matrices on
    	// and tabs off.
    	if(reportContext.isDocSet()) {
    		// Force when report is for document set
    		shredOptions.setMultipleMatrices(true);
    		shredOptions.setMultipleTabs(false);
    	} else {
    		if(!shredOptions.isMultipleMatrices()) {
    			shredOptions.setMultipleTabs(false);
    		}
    	}
		
		return shredOptions;	
	}
	
    @Override
    public List<ParagraphInfo> getReportParagraphInfos() throws UserManagementException, SQLException {
        TermListManager manager = new TermListManager(reportContext.getUserName());
        boolean parseByParagraph = this.getAndUpdateSplitMethod();
        // This flag matches the literal "searchTermBool", not "true".
        boolean splitBySearchTerm = "searchTermBool".equals(reportContext.getParameter(ExcelReportParams.SEARCH_TERM_BOOL.toString()));
        boolean highlightAllTerms = Boolean.parseBoolean(reportContext.getParameter(ExcelReportParams.HIGHLIGHT_ALL_TERMS.toString()));
        // A missing or empty parameter defaults to true here and at displayRefsInContent. Only an
        // explicit value other than "true" turns it off.
        boolean exportAllParas = StringUtils.isEmpty(reportContext.getParameter(ExcelReportParams.INCLUDE_ALL_PARAS.toString())) ||
                                    Boolean.parseBoolean(reportContext.getParameter(ExcelReportParams.INCLUDE_ALL_PARAS.toString()));
        boolean isFolderLevelDictionary = Boolean.parseBoolean(reportContext.getParameter(ExcelReportParams.IS_FOLDER_LEVEL_DICTIONARY.toString()));
        boolean displayRefsInContent = StringUtils.isEmpty(reportContext.getParameter(ExcelReportParams.DISPLAY_REFS_IN_CONTENT.toString())) || Boolean.parseBoolean(reportContext.getParameter(ExcelReportParams.DISPLAY_REFS_IN_CONTENT.toString()));

        // Every dictionary term is searched only when all paragraphs are exported and all terms
        // highlighted. Otherwise only the first document's selected terms are used.
        String[] terms = ((exportAllParas && highlightAllTerms)) ? getAllTerms(bpTerms) : getSelectedTerms();
        int folderId = reportContext.getDocumentContext().getFolder().getId();

		List<ParagraphInfo> paragraphInfos = manager.getTermInstances(
		        getXmlElementName(isFolderLevelDictionary),
                folderId,
                documents.get(0).getName(),
                terms,
                exportAllParas,
                highlightAllTerms,
                parseByParagraph,
                splitBySearchTerm,
                true,
                0,
                displayRefsInContent,
                Collections.emptyList()
        );

		// repeatRefs changes the list in place, so the returned paragraphs carry the filled-in
		// references.
		if (Boolean.parseBoolean(reportContext.getParameter(ExcelReportParams.REPEAT_REFS.toString()))) {
		    repeatRefs(paragraphInfos);
		}

		return paragraphInfos;
    }

	@Override
	public void initReport(VTDocument document) {
		// singletonList gives an immutable one-element list. The three loads below must stay in
		// this order.
		documents = Collections.singletonList(document);
		dictionaries = getDictionariesFromDB();
		bpTerms = getBPTermsFromDB();
		bpCategories = getBPCategories();
	}

	@Override
	public void initReport(List<VTDocument> documents) {
		this.documents = documents;
		dictionaries = getDictionariesFromDB();
		bpTerms = getBPTermsFromDB();
		bpCategories = getBPCategories();
	}
	
	private Map<Integer, Dictionary.File> getDictionariesFromDB() {
		Map<Integer, Dictionary.File> dictionariesWithId = new HashMap<>();
		for (VTDocument document : documents) {
			// With the folder-level flag set, every document maps to the folder's dictionary id,
			// which leaves a single map entry.
			dictionariesWithId.put(getDictionaryId(document), Dictionary.getFile(getDictionaryId(document)));
		}
		return dictionariesWithId;
	}

	public int getDictionaryId(VTDocument document) {
		return Boolean.parseBoolean(getReportContext().getParameter(ExcelReportParams.IS_FOLDER_LEVEL_DICTIONARY.toString())) ? getReportContext().getDocumentContext().getFolder().getDictionaryId() : document.getDictionaryId();
	}

	private Map<String, DictionaryTerm> getBPTermsFromDB() {
		// Any failure is logged at debug level and yields an empty map. The report then continues
		// with no terms and no categories.
		try {
			Map<String, DictionaryTerm> terms = new LinkedHashMap<>();
			for (Dictionary.File dictionary : dictionaries.values()) {
				terms.putAll(DictionaryHelper.getBPTerms(dictionary));
			}
			return terms;
		} catch (Exception e) {
			log.debug("Failed to load BP terms from DB", e);
			return new HashMap<>();
		}
	}

    protected String[] getAllTerms(Map<String, DictionaryTerm> bpTerms) {
        // The array is sized to the key count and follows the map's iteration order.
        String[] terms = new String[bpTerms.keySet().size()];
        bpTerms.keySet().toArray(terms);
        return terms;
    }

    protected String[] getSelectedTerms() {
		// Expects an entry whose id matches the first document. With none, get(0) throws
		// IndexOutOfBoundsException.
		DocumentWithTerms documentWithTerms = reportContext.getDocumentWithTermsList().stream()
				.filter(entry -> entry.getDocId().intValue() == documents.get(0).getId().intValue())
				.toList()
				.get(0);
        // A null selection becomes an empty array, so no terms are searched.
        return (documentWithTerms.getSelectedTerms() != null) ? documentWithTerms.getSelectedTerms().toArray(new String[0]) : new String[0];
    }
	
	private Set<String> getBPCategories() {
		// Flattens each term's categories, and the TreeSet removes duplicates and sorts them in
		// natural string order.
		return bpTerms.values().stream()
	             .map(DictionaryTerm::getCategories)
	             .flatMap(Collection::stream)
	             .collect(Collectors.toCollection(TreeSet::new));
	}

	public List<VTDocument> getDocuments() {
		return documents;
	}
	
	public void setDocuments(List<VTDocument> documents) {
		this.documents = documents;
	}

	public Map<String, DictionaryTerm> getBPTerms() {
		return bpTerms;
	}

	public void setBpTerms(Map<String, DictionaryTerm> bpTerms) {
		this.bpTerms = bpTerms;
	}
	
	public Map<Integer, Dictionary.File> getDictionaries() {
		return dictionaries;
	}
	
	public void setDictionaries(Map<Integer, Dictionary.File> dictionaries) {
		this.dictionaries = dictionaries;
	}

	public ComplexString getTitle() {
		ComplexString complexString = new ComplexString();
		complexString.append("CalviTra " + getReportTitle() + " for \"");
		// A combined matrix on one tab is titled with the folder name. Every other case uses the
		// first document's name.
		complexString.append((getExcelExportParameters().isMultipleMatrices() && !getExcelExportParameters().isMultipleTabs()) ? getReportContext().getDocumentContext().getFolder().getName() : getDocuments().get(0).getName(), ExcelStylesEnum.Font.TITLE_FONT_BOLD);
		complexString.append("\"");
		return complexString;
	}
	
	public ComplexString getSubtitle() {
		ComplexString complexString = new ComplexString();
		complexString.append("Generated By: ");
		complexString.append(ContextManager.getContext().getUsername(), ExcelStylesEnum.Font.NOTE_FONT_DATA);
		if(!getExcelExportParameters().isMultipleMatrices() || getExcelExportParameters().isMultipleTabs()) {
			complexString.append(" using '");
			// The dictionary name appears only for a single matrix or multiple tabs, and it comes
			// from the first entry the map yields.
			complexString.append(getDictionaries().entrySet().iterator().next().getValue().getName(), ExcelStylesEnum.Font.NOTE_FONT_DATA);
			complexString.append("'");
		}
		complexString.append(" on ");
		// The pattern prints the day without padding, an abbreviated month, a four-digit year and
		// 24-hour time.
		complexString.append(new SimpleDateFormat("d MMM yyyy HH:mm").format(new Date()), ExcelStylesEnum.Font.NOTE_FONT_DATA);
		return complexString;
	}

	public String getXmlElementName(boolean isFolderLevel) {
		return isFolderLevel ? "FolderDictionaryTerm" : "DocumentDictionaryTerm";
	}

	/**
	 * Blank section numbers take the last non-empty one seen. For example, "1", "", "2", ""
	 * becomes "1", "1", "2", "2", while blanks before the first reference get the empty string.
	 */
	void repeatRefs(List<ParagraphInfo> paragraphInfos) {
	    String previousRef = "";
	    for (ParagraphInfo paragraphInfo : paragraphInfos) {
	        if (StringUtils.isEmpty(paragraphInfo.getSectionNumber())) {
                paragraphInfo.sectionNumber = previousRef;
            } else {
	            previousRef = paragraphInfo.getSectionNumber();
            }
        }
    }
}
