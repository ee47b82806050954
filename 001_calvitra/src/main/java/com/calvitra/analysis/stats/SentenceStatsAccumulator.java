/*
 * Feeds each sentence into a whole-document SentenceStatistics and a per-paragraph one, and keeps
 * per-paragraph results by paragraph index. Callers end a paragraph with resetParagraphStats,
 * which returns the finished statistics and starts a fresh set.
 */
package com.calvitra.analysis.stats;

import com.calvitra.entity.ResultStatistics;
import com.calvitra.entity.SentenceInfo;
import com.calvitra.entity.SentenceStatistics;
import com.calvitra.properties.ThresholdSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;

@Getter
public class SentenceStatsAccumulator {

    /**
     * Kept so each fresh paragraph set uses the same thresholds.
     */
    private final ThresholdSettings thresholdSettings;
    private final SentenceStatistics documentStats;
    private SentenceStatistics paragraphStats;
    private final List<SentenceInfo> allSentences = new ArrayList<>();
    private final Map<Integer, SentenceStatistics> sentenceStatsMap = new HashMap<>();

    public SentenceStatsAccumulator(ThresholdSettings thresholdSettings) {
        this.thresholdSettings = thresholdSettings;
        documentStats = new SentenceStatistics(thresholdSettings);
        paragraphStats = new SentenceStatistics(thresholdSettings);
    }

    public void addSentence(SentenceInfo sentenceInfo) {
        documentStats.addSentence(sentenceInfo);
        paragraphStats.addSentence(sentenceInfo);
        allSentences.add(sentenceInfo);
    }

    /**
     * Unlike the SentenceInfo overload, this one does not append to allSentences.
     */
    public void addSentence(int wordCount, int sentenceSyllables, boolean isPassive, int lixLongWordCount) {
        documentStats.addSentence(wordCount, sentenceSyllables, isPassive, lixLongWordCount);
        paragraphStats.addSentence(wordCount, sentenceSyllables, isPassive, lixLongWordCount);
    }

    /**
     * Snapshot paragraphStats and reset it for the next paragraph.
     */
    public SentenceStatistics resetParagraphStats() {
        SentenceStatistics completed = paragraphStats;
        paragraphStats = new SentenceStatistics(thresholdSettings);
        return completed;
    }

    public ResultStatistics buildDocumentResultStats() {
        return new ResultStatistics(documentStats);
    }

    public void addToStatsMap(int paragraphIndex) {
        // Stores the live paragraphStats object, so sentences added before the next reset still
        // change this entry; calling after a reset stores the fresh set, and a repeated index
        // replaces the earlier entry.
        sentenceStatsMap.put(paragraphIndex, paragraphStats);
    }
}
