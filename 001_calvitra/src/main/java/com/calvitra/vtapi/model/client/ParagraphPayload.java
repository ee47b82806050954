package com.calvitra.vtapi.model.client;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * One paragraph of a scan result with its statistics and findings. Unknown
 * properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record ParagraphPayload(Long id, String text, Boolean isReadable, SentenceStatsPayload stats,
        Integer paragraphIndex, Integer paragraphCounter, List<LongWordPayload> longWords,
        List<LongSentencePayload> longSentences, List<LongSentencePayload> veryLongSentences,
        List<PassivePayload> passives, List<AdverbPayload> adverbs,
        List<HiddenVerbPayload> hiddenVerbs, List<WatchwordHitPayload> watchwords) {
}
