/*
 * Finds dictionary term occurrences in one paragraph and reports the start and end offsets of each
 * match to a folder-level aggregator. The terms come from a syntax checker built from the given
 * terms and whitelist, and the search works the same way as DocumentTermAnalysisHelper.
 */
package com.calvitra.helper;

import com.calvitra.common.DictionaryTermSearch;
import com.calvitra.common.DictionaryTermSyntaxChecker;
import com.calvitra.common.FolderTermAggregatorIfc;
import com.calvitra.dictionary.dto.DictionaryTerm;

import java.util.List;

public class FolderTermAnalysisHelper {

    DictionaryTermSyntaxChecker dictionaryTermSyntaxChecker = null;
    private final DictionaryTermSearch termSearch = new DictionaryTermSearch();

    public FolderTermAnalysisHelper(List<DictionaryTerm> dictionaryTerms, List<String> whiteList) {
        dictionaryTermSyntaxChecker = new DictionaryTermSyntaxChecker(dictionaryTerms, whiteList);
    }

    public void checkParagraphForTerms(final String paragraph, final FolderTermAggregatorIfc folderTermAggregatorIfc) {
        for (final DictionaryTerm dictionaryTerm : dictionaryTermSyntaxChecker.getTerms()) {
            String paragraphToMatch = paragraph;
            // Each case-insensitive term gets its own freshly lowercased copy of the paragraph,
            // while case-sensitive terms are matched against the original text.
            if (!dictionaryTerm.caseSensitive) {
                paragraphToMatch = paragraph.toLowerCase();
            }
            termSearch.forEachMatch(dictionaryTerm, paragraphToMatch, m -> folderTermAggregatorIfc.addFolderDictionaryTerm(dictionaryTerm, m.start(), m.end()));
        }
    }
}
