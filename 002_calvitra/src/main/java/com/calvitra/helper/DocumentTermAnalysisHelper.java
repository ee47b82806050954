/*
 * Finds dictionary term occurrences in one paragraph and reports the start and end offsets of each
 * match to a document-level aggregator. The terms come from a syntax checker built from the given
 * term list and whitelist.
 */
package com.calvitra.helper;

import com.calvitra.common.DictionaryTermSearch;
import com.calvitra.common.DictionaryTermSyntaxChecker;
import com.calvitra.common.DocumentTermAggregatorIfc;
import com.calvitra.dictionary.dto.DictionaryTerm;

import java.util.List;

public class DocumentTermAnalysisHelper {

    DictionaryTermSyntaxChecker syntaxChecker = null;
    private final DictionaryTermSearch termSearch = new DictionaryTermSearch();

    public DocumentTermAnalysisHelper(List<DictionaryTerm> terms, List<String> whiteList) {
        syntaxChecker = new DictionaryTermSyntaxChecker(terms, whiteList);
    }

    public void checkParagraphForTerms(final String paragraph, final DocumentTermAggregatorIfc documentTermAggregatorIfc) {
        for (final DictionaryTerm term : syntaxChecker.getTerms()) {
            String paragraphToMatch = paragraph;
            // A term that is not case sensitive is matched against a lowercased copy of the
            // paragraph, so its reported offsets refer to that copy.
            if (!term.caseSensitive) {
                paragraphToMatch = paragraph.toLowerCase();
            }
            termSearch.forEachMatch(term, paragraphToMatch, m -> documentTermAggregatorIfc.addDocumentDictionaryTerm(term, m.start(), m.end()));
        }
    }
}
