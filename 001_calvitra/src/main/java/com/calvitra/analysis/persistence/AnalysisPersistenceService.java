/*
 * Declares the storage steps of an analysis run: saving a document's paragraph or spreadsheet-cell
 * analysis JSON, deleting its paragraphs, getting a language sample from ordered ids, and saving
 * an import's noun-phrase frequencies for a folder.
 */
package com.calvitra.analysis.persistence;

import com.calvitra.entity.NounFrequencyList;
import com.calvitra.properties.ThresholdSettings;

import java.sql.SQLException;
import java.util.List;

public interface AnalysisPersistenceService {

    void persistParagraphs(int docId, List<String> analysisJsonList, List<String> orderedIds, ThresholdSettings readabilityThresholdSettings) throws SQLException;

    void persistExcelCells(int docId, List<String> analysisJsonList) throws SQLException;

    void deleteParagraphs(int docId) throws SQLException;

    String getLanguageSample(List<String> orderedIds);

    void persistNounPhrases(int importId, int folderId, NounFrequencyList nounFrequencyList) throws SQLException;
}
