package com.calvitra.analysis.model;

import com.calvitra.entity.Heading;
import com.calvitra.entity.SentenceStatistics;

import java.util.List;

import lombok.Builder;
import lombok.Getter;

/**
 * What the document analyser gives back: per-paragraph results, the document statistics and
 * analysis JSON, counts, the heading tree and the dictionary term hit counts.
 */
@Getter
@Builder
public class DocumentAnalysisResult {
    private final List<ParagraphAnalysisResult> paragraphResults;
    private final String documentStatsJson;
    private final String documentAnalysisJson;
    private final int wordCount;
    private final int paragraphCount;
    private final SentenceStatistics sentenceStats;
    private final List<Heading> headings;
    private final List<Integer> sectionSizes;
    private final int documentTermHitCount;
    private final int folderTermHitCount;
    private final int maxWordTableColumn;
}
