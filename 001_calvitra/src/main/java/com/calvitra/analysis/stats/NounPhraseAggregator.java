/*
 * Filters noun chunks from NLP output and tallies the rest in a NounFrequencyList together with
 * their constituent nouns.
 */
package com.calvitra.analysis.stats;

import com.calvitra.analysis.nlp.model.NounChunkAnnotation;
import com.calvitra.entity.NounFrequencyList;
import com.calvitra.entity.NounFrequencyList.NounFrequencyInfo;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@NoArgsConstructor
public class NounPhraseAggregator {

    /**
     * Matched exactly after trimming and case-sensitively, so "Which" and "10" are still counted.
     */
    private static final List<String> IGNORE = List.of("1", "2", "3", "4", "5", "6", "7", "8", "9",
            "which", "that", "it", "they", "this", "them", "what", "who", "there", "one", "/", "[", "]", "_");

    private final NounFrequencyList termFrequency = new NounFrequencyList();

    public void accumulate(List<NounChunkAnnotation> nounChunks) {
        // A null chunk list adds nothing.
        if (nounChunks == null) return;
        for (NounChunkAnnotation nounChunk : nounChunks) {
            String nounText = nounChunk.getText().trim();
            // Text starting with http, // or < is also skipped; a null constituent noun list
            // becomes an empty one.
            if (!IGNORE.contains(nounText) && !nounText.startsWith("//") && !nounText.startsWith("http") && !nounText.startsWith("<")) {
                termFrequency.add(nounText, nounChunk.getConstituentNouns() != null ? nounChunk.getConstituentNouns() : List.of());
            }
        }
    }

    public List<NounFrequencyInfo> getNounPhraseList() {
        return termFrequency.getNounPhraseList();
    }
}
