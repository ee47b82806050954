/*
 * Turns stored paragraph analysis into readability issues, and sets issue-mask bits for
 * paragraphs. getIssues parses a paragraph-statistics JSON string and passes its passive,
 * hidden-verb and sentence lists through addIssues and its text through addLongWords. Each of
 * these appends grouped ReadabilityIssue entries to one shared list in call order. The static
 * helpers only set IssueMask bits from an Analysis or Paragraph, and recheckReadability triggers a
 * folder re-analysis through the GATE analyser service.
 */
package com.calvitra.readability.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.calvitra.analysisschema.entity.Analysis;
import com.calvitra.analysisschema.entity.Paragraph;
import com.calvitra.analysisschema.entity.Sentence;
import com.calvitra.common.ContextManagerService;
import com.calvitra.documentstore.Folder;
import com.calvitra.dto.ReadabilityIssue;
import com.calvitra.dto.ReadabilityIssueHit;
import com.calvitra.entity.EnglishSyllableCounter;
import com.calvitra.entity.SentenceInfo;
import com.calvitra.enums.IssueType;
import com.calvitra.folder.FolderRepository;
import com.calvitra.gate.GATEAnalyserService;
import com.calvitra.plainlanguage.PlainLanguageStats;
import com.calvitra.readability.dto.IssueMask;
import com.calvitra.settings.dto.ReadabilityThresholdSettings;
import com.calvitra.terms.LegendHint;
import com.calvitra.terms.SentenceSuggestion;
import com.calvitra.utils.CommonUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.springframework.stereotype.Service;

@Service
public class ReadabilityService {

    private final GATEAnalyserService gateAnalyserService;
    private final FolderRepository folderRepository;
    private final ContextManagerService contextManagerService;

    public ReadabilityService(GATEAnalyserService gateAnalyserService, FolderRepository folderRepository, ContextManagerService contextManagerService) {
        this.gateAnalyserService = gateAnalyserService;
        this.folderRepository = folderRepository;
        this.contextManagerService = contextManagerService;
    }

    /**
     * Looks up the folder in the current context's workspace only to put its name in the event
     * text, then asks the analyser service to recompute that folder's readability statistics.
     */
    public void recheckReadability(int folderId) throws SQLException {
        Folder folder = folderRepository.getFolder(contextManagerService.getContext().getWorkspaceId(), folderId);
        String event = "Re-analyze Folder '" + folder.getName() + "' with updated Readability ignore list.";
        gateAnalyserService.updateFolderStatisticsForReadability(folderId, event);
    }

    /**
     * Adds at most one ReadabilityIssue per call: it holds one hit for each qualifying element,
     * plus a group title and description from a SentenceSuggestion that has received every
     * included hint. Nothing is added when elements is null or no element qualifies.
     */
    private void addIssues(Locale locale, List<ReadabilityIssue> issues, List<Map<String, Object>> elements,
                           PlainLanguageStats.Metric metric, ReadabilityThresholdSettings thresholdSettings) {
        if (elements == null) {
            return;
        }
        SentenceSuggestion sentenceSuggestion = new SentenceSuggestion(locale);
        List<ReadabilityIssueHit> hits = new ArrayList<>();
        for (Map<String, Object> element : elements) {
            LegendHint hint = new LegendHint();
            hint.hintType = metric.getMetricName();
            boolean include = true;
            // Only these four metrics fill hint fields. The element maps must hold Integer values
            // for length, start and end, or the casts throw.
            switch (metric) {
                case PASSIVE:
                    hint.verb = (String) element.get("verb");
                    break;
                case HIDDEN_VERB:
                    hint.noun = (String) element.get("noun");
                    break;
                case VERY_LONG_SENTENCE:
                    // A sentence counts as very long at or above the cutoff; with a cutoff of 40,
                    // a 39-word sentence is skipped and a 40-word one kept.
                    int length = (Integer) element.get("length");
                    if (length < thresholdSettings.getVeryLongSentenceCutoff()) {
                        include = false;
                    }
                    hint.wordCount = length;
                    break;
                case LONG_SENTENCE:
                    int length1 = (Integer) element.get("length");
                    // Long sentences fall in the half-open range from the long cutoff up to, but
                    // not including, the very-long cutoff. With cutoffs 25 and 40, a 30-word
                    // sentence lands here and a 45-word one only under VERY_LONG_SENTENCE, so the
                    // two calls split one sentence list without overlap.
                    if (!(length1 >= thresholdSettings.getLongSentenceCutoff() &&
                            length1 < thresholdSettings.getVeryLongSentenceCutoff())) {
                        include = false;
                    }
                    hint.wordCount = length1;
                    break;
            }
            if (!include) {
                continue;
            }
            sentenceSuggestion.addIssue(hint);
            // A separate suggestion holding only this hint gives the hit its own title and
            // description, while sentenceSuggestion accumulates the hints for the whole group.
            SentenceSuggestion hitSuggestion = new SentenceSuggestion(locale);
            hitSuggestion.addIssue(hint);
            hits.add(ReadabilityIssueHit.builder()
                    .start((Integer) element.get("start"))
                    .end((Integer) element.get("end"))
                    .title(hitSuggestion.getIssueTitle(metric.getMetricName()))
                    .description(hitSuggestion.getIssues(metric.getMetricName()))
                    .build());
        }
        if (!hits.isEmpty()) {
            issues.add(ReadabilityIssue.builder().issueType(metric.getMetricName())
                    .title(sentenceSuggestion.getIssueTitle(metric.getMetricName()))
                    .description(sentenceSuggestion.getIssues(metric.getMetricName()))
                    .hits(hits).build());
        }
    }

    /**
     * Under EN or UNKNOWN, in any case, a word is long above 3 syllables and LONG_WORD_ISSUE must
     * be in the mask. Under any other code, a word is long above 6 characters and
     * LONG_WORD_LIX_ISSUE must be set. If the required bit is missing the method returns early;
     * otherwise it always appends an issue, even with no hits.
     */
    private void addLongWords(Locale locale, String languageCode, List<String> whitelist, IssueMask issueMask, List<ReadabilityIssue> issues, String text) {
        int longWordThreshold;
        if (languageCode.equalsIgnoreCase("UNKNOWN") || languageCode.equalsIgnoreCase("EN")) {
            longWordThreshold = 3;
            if (!issueMask.has(IssueType.LONG_WORD_ISSUE)) return;
        } else {
            longWordThreshold = 6;
            if (!issueMask.has(IssueType.LONG_WORD_LIX_ISSUE)) return;
        }

        ResourceBundle i18n = ResourceBundle.getBundle("com.calvitra.i18n.readability", locale);
        // EN and UNKNOWN, which use the syllable rule, pick the flesch message; every other code gets the lix one.
        String longWordsMessage = i18n.getString(longWordThreshold == 3 ? "flesch-long-words" : "lix-long-words");
        List<ReadabilityIssueHit> hits = new ArrayList<>();
        String[] words = SentenceInfo.getWords(text);
        // The LinkedHashSet visits each distinct word once, in first-seen order, so a repeated
        // word is not searched twice. The whitelist is checked against the lower-cased word, so
        // its entries match only if they are lower case.
        for (String word : new LinkedHashSet<>(Arrays.asList(words))) {
            if (word.trim().length() > 0
                && (whitelist == null || !whitelist.contains(word.toLowerCase()))
                && ((longWordThreshold == 3 && EnglishSyllableCounter.countSyllables(word) > longWordThreshold)
                    || (longWordThreshold == 6 && word.length() > longWordThreshold))) {
                // find every occurrence of the word in the text; this may also match it inside other words
                for (int start = 0; (start = text.indexOf(word, start)) != -1; ) {
                    // end is the index of the last character, so the hit's end is exclusive: an
                    // 8-letter word found at 10 gives start 10 and end 18.
                    int end = start + word.length() - 1;
                    hits.add(ReadabilityIssueHit.builder().start(start)
                            .end(end + 1)
                            .description(longWordsMessage)
                            .build());
                    // A word reaching this loop has more than 3 syllables or 6 characters, so this
                    // index lies past the previous start and the search advances. Matches may
                    // overlap by one character.
                    start = end;
                }
            }
        }
        // The issue type is LONG_WORDS in either language, and no group title or description is
        // set, only per-hit descriptions.
        issues.add(ReadabilityIssue.builder().issueType(PlainLanguageStats.Metric.LONG_WORDS.getMetricName()).hits(hits).build());
    }

    /**
     * Returns an empty list for null JSON or a missing "analysis" object; malformed JSON makes
     * Jackson throw JsonProcessingException. Issues come back in this order: passive, hidden verb,
     * very long sentence, long sentence, long words.
     */
    public List<ReadabilityIssue> getIssues(String languageCode, Locale locale,
                                            ReadabilityThresholdSettings thresholdSettings,
                                            List<String> whiteList, String paragraphStats, IssueMask issueMask) throws JsonProcessingException {
        List<ReadabilityIssue> issues = new ArrayList<>();
        if (paragraphStats == null) {
            return issues;
        }
        ObjectMapper objectMapper = new ObjectMapper().registerModule(new JavaTimeModule());
        Map<String, Object> stats = objectMapper.readValue(paragraphStats, HashMap.class);
        @SuppressWarnings("unchecked")
        Map<String, Object> analysis = (Map<String, Object>) stats.get("analysis");
        if (analysis == null) return issues;
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> passives = (List<Map<String, Object>>) analysis.get("passive");
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> hiddenVerbs = (List<Map<String, Object>>) analysis.get("hiddenVerb");
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> sentences = (List<Map<String, Object>>) analysis.get("sentence");

        addIssues(locale, issues, passives, PlainLanguageStats.Metric.PASSIVE, thresholdSettings);
        addIssues(locale, issues, hiddenVerbs, PlainLanguageStats.Metric.HIDDEN_VERB, thresholdSettings);
        addIssues(locale, issues, sentences, PlainLanguageStats.Metric.VERY_LONG_SENTENCE, thresholdSettings);
        addIssues(locale, issues, sentences, PlainLanguageStats.Metric.LONG_SENTENCE, thresholdSettings);
        // Long words are found in the raw "text" value rather than in the analysis, so their hit
        // offsets index into that string.
        addLongWords(locale, languageCode, whiteList, issueMask, issues, (String) stats.get("text"));

        return issues;
    }

    /**
     * Returns each sentence length in order, and sets the passive or hidden-verb bit if any
     * sentence is flagged. Bits are only added, so bits already in the caller's mask are kept.
     */
    public static List<Integer> getSentenceCountsAndUpdateIssueMask(Analysis analysis, IssueMask issueMask) {
        List<Integer> sentenceCountList = new ArrayList<>();
        for (Sentence sentence : analysis.getSentence()) {
            if (sentence.isPassive()) {
                issueMask.set(IssueType.PASSIVE_ISSUE);
            }
            if (sentence.isHiddenVerb()) {
                issueMask.set(IssueType.HIDDEN_VERB_ISSUE);
            }
            sentenceCountList.add(sentence.getLength());
        }
        return sentenceCountList;
    }

    /**
     * Sets a bit on the given mask for each condition found and never clears one. The two
     * long-word checks run independently, the "NA" check setting the lix bit and the "EN" check
     * the other, so a paragraph can carry either, both or neither.
     */
    public static void analyseParagraphIssueMask(List<String> whitelist, Paragraph paragraph, int readabilityThreshold, IssueMask issueMask) {
        // only the checks needed to set the readability issue mask bits
        String paragraphText = paragraph.getText();
        String[] words = SentenceInfo.getWords(paragraphText);

        if (CommonUtils.hasLongWords("NA", whitelist, words)) {
            issueMask.set(IssueType.LONG_WORD_LIX_ISSUE);
        }
        if (CommonUtils.hasLongWords("EN", whitelist, words)) {
            issueMask.set(IssueType.LONG_WORD_ISSUE);
        }
        // More than six words sets ADEQUATE_WORD_COUNT: seven words qualify, six do not.
        if (words.length > 6) {
            issueMask.set(IssueType.ADEQUATE_WORD_COUNT);
        }
        int readability = paragraph.getAnalysis().getSentenceStatistics().getFleschReadingLevel();
        // Scores of -1 or below never count as bad. With a threshold of 50, a score of 50 sets the
        // bit and 51 does not.
        if (readability <= readabilityThreshold && readability > -1) {
            issueMask.set(IssueType.BAD_READABILITY_SCORE_ISSUE);
        }
    }
}
