/*
 * Finds every occurrence of each dictionary term in one paragraph and passes the term with its
 * start and end offsets to a document aggregator. The terms come from a syntax checker built from
 * the term list and whitelist. A search pattern is built for each term, and terms not marked
 * case-sensitive are matched against a lowercased copy of the paragraph.
 */
package com.calvitra.helper;

import com.calvitra.common.DictionaryTermSyntaxChecker;
import com.calvitra.common.DocumentTermAggregatorIfc;
import com.calvitra.dictionary.dto.DictionaryTerm;

import java.util.List;
import java.util.regex.Matcher;

public class DocumentTermAnalysisHelper {
	DictionaryTermSyntaxChecker syntaxChecker = null;
	
	public DocumentTermAnalysisHelper(List<DictionaryTerm> terms, List<String> whiteList){
		syntaxChecker = new DictionaryTermSyntaxChecker(terms, whiteList);
	}
	
	public void checkParagraphForTerms(String paragraph, DocumentTermAggregatorIfc documentTermAggregatorIfc) {
	  	for (DictionaryTerm term: syntaxChecker.getTerms()) {
    		String paragraphToMatch = paragraph;
    		if(!term.caseSensitive) {
    			paragraphToMatch = paragraph.toLowerCase();
    		}
    		Matcher m = DictionaryTermSyntaxChecker.createSearchRegEx(term).matcher(paragraphToMatch);
    		while(m.find()) {
    			documentTermAggregatorIfc.addDocumentDictionaryTerm(term, m.start(), m.end());
    		}
    	}
	}
}
