package com.calvitra.document.service;

import com.google.common.collect.HashMultimap;
import com.calvitra.document.repository.FolderNounGroupRepository;
import com.calvitra.document.repository.NounPhraseRepository;
import com.calvitra.entity.NounFrequencyList;
import com.calvitra.folder.FolderRepository;

import java.sql.Array;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Service
@Slf4j
@AllArgsConstructor
public class FolderTermFrequencyService {

    private final NounPhraseRepository nounPhraseRepository;
    private final FolderNounGroupRepository folderNounGroupRepository;
    private final FolderRepository folderRepository;

    /**
     * Create a map of nouns for each document and also store some info regarding canonical terms.
     */
    public void updateDocSetTermFrequencies(int folderId) throws SQLException {

        // Noun groups are deleted and rebuilt from scratch on every call; the discovery flag is
        // cleared at the end.
        NounFrequencyList folderTerms = new NounFrequencyList();

        // Add the noun phrases and the count
        List<Object[]> termsNouns = nounPhraseRepository.getTermsAndNouns(folderId);
        for (Object[] termInfo: termsNouns) {
            // Rows hold, in order: noun phrase id, term, occurrence count, and an SQL array of
            // nouns.
            int nounPhraseId = (int) termInfo[0];
            String term = (String) termInfo[1];
            int occurrences = (int) termInfo[2];

            List<String> nouns = Arrays.asList((String[]) ((Array) termInfo[3]).getArray());    // Nouns come back as an SQL array
            folderTerms.add(nounPhraseId, term, nouns, occurrences);
        }

        // Clear the folder info and rebuild.
        folderNounGroupRepository.deleteFolderNounPhraseGroups(folderId);

        // NounGroup to many Noun Phrases. e.g. House may be part of many noun phrases e.g. greenhouse, big house, small house
        HashMultimap<String, Integer> groups = HashMultimap.create();
        HashMap<String, String> canonicalTermForms = new HashMap<>();

        // Do it all in memory then pump the DB
        for (NounFrequencyList.NounFrequencyInfo nextPhrase: folderTerms.getNounPhraseList()) {

            // Group keys keep the most popular case, but the phrase lookup uses the lowercased
            // noun. HashMultimap stores each group and id pair once.
            for (String group: nextPhrase.getNounsByMostPopularCase()) {
                // Get the Noun Phrases this noun belongs to. e.g. Grantham -> Grantham Shop, Grantham Car, Grantham Business
                groups.putAll(group, nextPhrase.nounToNounPhrase.get(group.toLowerCase()));
            }

            // Here is where we need to store canonical terms
            if (canonicalTermForms.get(nextPhrase.lowerNounPhrase) == null) {
                // The first phrase seen for each lowercased form sets the canonical form; later
                // ones are ignored.
                canonicalTermForms.put(nextPhrase.lowerNounPhrase, nextPhrase.getNounPhraseByMostPopularCase());
            }
        }

        // Pump the DB.
        folderNounGroupRepository.addFolderNounGroups(folderId, groups);
        folderNounGroupRepository.addFolderCanonicalTerms(folderId, canonicalTermForms);
        // Cleared only after both writes succeed.
        folderRepository.setUpdateDiscovery(folderId, false);
    }

}
