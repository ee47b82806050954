/*
 * Saves analysis output through a shared persistence utility and rebuilds one import's noun-phrase
 * data in a folder. Noun-phrase saving runs in a fixed order: it deletes the import's old phrases
 * and groups, batch-inserts phrases and reuses the returned ids to insert nouns and noun groups.
 * Then updateLogicalGroupings links each phrase's words to nouns already stored for the folder, or
 * to a placeholder grouping.
 */
package com.calvitra.analysis.persistence;

import com.google.common.collect.HashMultimap;
import com.calvitra.db.AnalysisPersistenceUtilsService;
import com.calvitra.document.repository.FolderNounGroupRepository;
import com.calvitra.document.repository.NounPhraseRepository;
import com.calvitra.entity.NounFrequencyList;
import com.calvitra.entity.NounFrequencyList.NounFrequencyInfo;
import com.calvitra.properties.ThresholdSettings;
import com.calvitra.settings.dto.ReadabilityThresholdSettings;
import com.calvitra.settings.service.ReadabilityThresholdService;

import java.io.IOException;
import java.sql.SQLException;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import static org.apache.commons.lang3.StringUtils.isNotBlank;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
@Slf4j
public class LegacyAnalysisPersistenceService implements AnalysisPersistenceService {

    /**
     * Noun text written for a phrase when none of its words matches a noun already stored for the
     * folder, so every processed phrase gets at least one grouping row.
     */
    private static final String NO_LOGICAL_GROUPING_TEXT = "(no logical grouping)";

    private final AnalysisPersistenceUtilsService analysisPersistenceUtilsService;
    private final ReadabilityThresholdService readabilityThresholdService;
    private final NounPhraseRepository nounPhraseRepository;
    private final FolderNounGroupRepository folderNounGroupRepository;

    @Override
    public void persistParagraphs(int docId, List<String> analysisJsonList, List<String> orderedIds, ThresholdSettings readabilityThresholdSettings) throws SQLException {
        // Thresholds are read from the settings service on every call, and an IOException from the
        // utility is rethrown as SQLException with the original as cause, so interface callers
        // handle one exception type.
        try {
            ReadabilityThresholdSettings thresholds = readabilityThresholdService.getReadabilityThresholdSettings();
            analysisPersistenceUtilsService.persistParagraphsGATEAnalysis(docId, orderedIds, thresholds, analysisJsonList);
        } catch (IOException e) {
            throw new SQLException("Failed to persist paragraphs", e);
        }
    }

    @Override
    public void persistExcelCells(int docId, List<String> analysisJsonList) throws SQLException {
        try {
            analysisPersistenceUtilsService.persistExcelGATEAnalysis(docId, analysisJsonList);
        } catch (IOException e) {
            throw new SQLException("Failed to persist excel cells", e);
        }
    }

    @Override
    public void deleteParagraphs(int docId) {
    }

    @Override
    public String getLanguageSample(List<String> orderedIds) {
        return "";
    }

    @Override
    public void persistNounPhrases(int importId, int folderId, NounFrequencyList termFrequency) throws SQLException {
        //Remove all nounPhrases, this method will add all TermFrequency values from this single doc traversal.
        nounPhraseRepository.deleteNounPhrases(folderId, importId);
        // Doc noun groups for the same folder and import are cleared too, so re-running the method
        // replaces earlier rows instead of adding to them.
        folderNounGroupRepository.deleteDocNounGroups(folderId, importId);

        List<Object[]> nouns = new ArrayList<>();
        // Maps each noun to the ids of phrases containing it; HashMultimap keeps each noun/id pair
        // once, so a noun listed twice for one phrase gives two rows in nouns but one group entry.
        HashMultimap<String, Integer> groups = HashMultimap.create();
        List<Object[]> nounsWithInfo = new ArrayList<>();
        List<NounFrequencyInfo> phrases = termFrequency.getNounPhraseList();
        for (NounFrequencyInfo nextPhrase : phrases) {
            List<String> nounsPopularCase = nextPhrase.getNounsByMostPopularCase();
            String phrase = nextPhrase.getNounPhraseByMostPopularCase();
            // Row layout is positional: import id, phrase in its most popular case, frequency,
            // nouns; the noun list at index 3 is read back after the insert.
            nounsWithInfo.add(new Object[]{importId, phrase, nextPhrase.frequency, nounsPopularCase});
        }
        List<Integer> nounPhraseIds = nounPhraseRepository.addNounPhrasesBatch(folderId, nounsWithInfo);
        //Now  nounPhraseIds has them all in order of nounsWithInfo, extract the values to put into the nounPhraseNoun table.
        for (int i = 0; i < nounsWithInfo.size(); i++) {
            @SuppressWarnings("unchecked")
            List<String> nounsPopularCase = (List<String>) nounsWithInfo.get(i)[3];
            // Indexing by i relies on one returned id per row; a shorter id list makes get throw
            // IndexOutOfBoundsException.
            int nounPhraseId = nounPhraseIds.get(i);
            for (String noun : nounsPopularCase) {
                nouns.add(new Object[]{nounPhraseId, noun});
                groups.put(noun, nounPhraseId);
            }
        }
        nounPhraseRepository.addNouns(folderId, nouns);
        folderNounGroupRepository.addDocNounGroups(folderId, groups, importId);
        // The import id is passed as updateLogicalGroupings' docId, and the call comes last so its
        // queries follow the inserts above.
        updateLogicalGroupings(folderId, importId);
    }

    /**
     * Splits each returned phrase into words, checks in one lookup which words are stored folder
     * nouns, and queues a noun, doc group and folder group row per distinct matching word, or one
     * placeholder row of each when none matches.
     */
    private void updateLogicalGroupings(int folderId, int docId) {
        List<Object[]> nounBatch = new ArrayList<>();
        List<Object[]> docNounBatch = new ArrayList<>();
        List<Object[]> folderNounBatch = new ArrayList<>();

        Map<String, String> phrasesWithoutNounsMap = nounPhraseRepository.getNounPhrasesWithoutNounsMap(folderId, docId);

        // split phrases into words
        Map<Integer, List<String>> wordPerPhraseMap = phrasesWithoutNounsMap.entrySet().stream()
            .filter(entry -> isNotBlank(entry.getValue()))
            .map(entry -> {
                Integer nounPhraseId = Integer.valueOf(entry.getKey());
                // Splits on every single whitespace character, so "annual report" gives [annual,
                // report].
                List<String> words = Arrays.asList(entry.getValue().split("\\s"));
                return new SimpleEntry<>(nounPhraseId, words);
            })
            .collect(HashMap::new, (m, e) -> m.put(e.getKey(), e.getValue()), HashMap::putAll);

        // Every word of every phrase, duplicates included, is sent in a single lookup instead of
        // one query per phrase.
        var ilikeNouns = wordPerPhraseMap.values().stream().flatMap(Collection::stream).toList();
        var dbExistingNouns = nounPhraseRepository.getAllFolderNounsInList(folderId, ilikeNouns);

        wordPerPhraseMap.forEach((nounPhraseId, nounsList) -> {
            var isNoLogicalGrouping = new AtomicBoolean(true);
            nounsList.stream().distinct().forEach(noun -> {
                // A word repeated in a phrase is added once to all three batches.
                if (dbExistingNouns.contains(noun)) {
                    isNoLogicalGrouping.set(false);
                    nounBatch.add(new Object[]{nounPhraseId, noun});
                    docNounBatch.add(new Object[]{docId, nounPhraseId, noun});
                    folderNounBatch.add(new Object[]{folderId, nounPhraseId, noun});
                }
            });
            // Reached when no distinct word matched, e.g. phrase 42 "foo bar" with neither word
            // stored gives rows (42, placeholder), (docId, 42, placeholder) and (folderId, 42,
            // placeholder).
            if(isNoLogicalGrouping.get()) {
                nounBatch.add(new Object[]{nounPhraseId, NO_LOGICAL_GROUPING_TEXT});
                docNounBatch.add(new Object[]{docId, nounPhraseId, NO_LOGICAL_GROUPING_TEXT});
                folderNounBatch.add(new Object[]{folderId, nounPhraseId, NO_LOGICAL_GROUPING_TEXT});
            }
        });

        nounPhraseRepository.addNewNoun(folderId, nounBatch);
        folderNounGroupRepository.addNewDocNounGroup(folderId, docNounBatch);
        folderNounGroupRepository.addNewFolderNounGroup(folderId, folderNounBatch);
    }
}
