/*
 * Scans one paragraph for every dictionary term supplied by a syntax checker built from the terms
 * and a whitelist. Each match is reported with its start and end offsets to a folder-level
 * aggregator. A search pattern is built for each term in turn, and for terms not marked
 * case-sensitive the paragraph is lowercased before matching.
 */
package com.calvitra.helper;

import com.calvitra.common.DictionaryTermSyntaxChecker;
import com.calvitra.common.FolderTermAggregatorIfc;
import com.calvitra.dictionary.dto.DictionaryTerm;

import java.util.List;
import java.util.regex.Matcher;

public class FolderTermAnalysisHelper {
	DictionaryTermSyntaxChecker dictionaryTermSyntaxChecker = null;
	
	public FolderTermAnalysisHelper(List<DictionaryTerm> dictionaryTerms, List<String> whiteList){
		dictionaryTermSyntaxChecker = new DictionaryTermSyntaxChecker(dictionaryTerms, whiteList);
	}
	
	public void checkParagraphForTerms(String paragraph, FolderTermAggregatorIfc folderTermAggregatorIfc) {
	  	for (DictionaryTerm dictionaryTerm: dictionaryTermSyntaxChecker.getTerms()) {
    		String paragraphToMatch = paragraph;
    		if(!dictionaryTerm.caseSensitive) {
    			paragraphToMatch = paragraph.toLowerCase();
    		}
    		Matcher m = DictionaryTermSyntaxChecker.createSearchRegEx(dictionaryTerm).matcher(paragraphToMatch);
    		while(m.find()) {
    			folderTermAggregatorIfc.addFolderDictionaryTerm(dictionaryTerm, m.start(), m.end());
    		}
    	}
	}
}
