/*
 * Groups a paragraph's text and default suggestion with lists of long words, long and very long
 * sentences, passives, hidden verbs, adverbs, grammar issues and watchwords, plus scan stats.
 */
package com.calvitra.nextgen.dto.scoring;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
@Builder
public class DocParagraphStatsDto {

  private List<DocLongWordDto> longWords;
  private String defaultSuggestion;
  /**
   * Also held on DocParagraphItemDto, and nothing here keeps the two copies equal.
   */
  private int paragraphIndex;
  private int paragraphCounter;
  private String text;
  private List<DocLongSentenceDto> longSentences;
  private List<DocLongSentenceDto> veryLongSentences;

  private List<DocPassiveDto> passives;
  private List<DocHiddenVerbDto> hiddenVerbs;
  private List<DocAdverbDto> adverbs;
  /**
   * Elements are plain Object, so readers must cast them.
   */
  private List<Object> grammarIssues;
  private List<DocWatchwordHitDto> watchwords;
  private DocScanStatsDto stats;

}
