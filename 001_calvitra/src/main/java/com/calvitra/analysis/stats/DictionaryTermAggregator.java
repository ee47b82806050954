/*
 * Keeps two independent tallies of dictionary matches, one for the current document and one for
 * the folder, each reset separately.
 */
package com.calvitra.analysis.stats;

import com.calvitra.analysis.dictionary.DictionaryAnalysisResult;
import com.calvitra.analysis.dictionary.DictionaryTermMatch;
import com.calvitra.dictionary.dto.DictionaryTerm;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@NoArgsConstructor
public class DictionaryTermAggregator {

    /**
     * Counts matches per term, one per match regardless of its multiplier.
     */
    private final Map<DictionaryTerm, Integer> documentTermFrequency = new HashMap<>();
    private final Map<DictionaryTerm, Integer> folderTermFrequency = new HashMap<>();
    private int documentTermHitCount = 0;
    private int folderTermHitCount = 0;

    public void accumulateDocumentDictionary(DictionaryAnalysisResult dictResult) {
        // A null result or null match list leaves the tallies unchanged.
        if (dictResult == null || dictResult.getMatches() == null) return;
        for (DictionaryTermMatch dictTermMatch : dictResult.getMatches()) {
            documentTermFrequency.merge(dictTermMatch.getTerm(), 1, Integer::sum);
            // E.g. two matches of one term with multipliers 2 and 3 give frequency 2 and hit count
            // 5.
            this.documentTermHitCount += dictTermMatch.getMultiplier();
        }
    }

    /**
     * Mirrors the document method for the folder tally; neither touches the other's state.
     */
    public void accumulateFolderDictionary(DictionaryAnalysisResult dictResult) {
        if (dictResult == null || dictResult.getMatches() == null) return;
        for (DictionaryTermMatch dictTermMatch : dictResult.getMatches()) {
            folderTermFrequency.merge(dictTermMatch.getTerm(), 1, Integer::sum);
            this.folderTermHitCount += dictTermMatch.getMultiplier();
        }
    }

    /**
     * Clears only the document tally, so folder totals survive between documents.
     */
    public void resetDocumentTerms() {
        documentTermFrequency.clear();
        this.documentTermHitCount = 0;
    }

    public void resetFolderTerms() {
        folderTermFrequency.clear();
        this.folderTermHitCount = 0;
    }
}
