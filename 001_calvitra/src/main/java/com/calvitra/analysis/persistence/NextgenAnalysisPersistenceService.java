/*
 * Implements the persistence interface by passing paragraph and spreadsheet-cell analysis JSON to
 * the shared persistence utility's Nextgen save methods. Readability thresholds for paragraphs
 * come from the settings service on each call.
 */
package com.calvitra.analysis.persistence;

import com.calvitra.db.AnalysisPersistenceUtilsService;
import com.calvitra.entity.NounFrequencyList;
import com.calvitra.properties.ThresholdSettings;
import com.calvitra.settings.dto.ReadabilityThresholdSettings;
import com.calvitra.settings.service.ReadabilityThresholdService;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class NextgenAnalysisPersistenceService implements AnalysisPersistenceService {

    private final AnalysisPersistenceUtilsService analysisPersistenceUtilsService;
    private final ReadabilityThresholdService readabilityThresholdService;

    @Override
    public void persistParagraphs(int docId, List<String> analysisJsonList, List<String> orderedIds, ThresholdSettings readabilityThresholdSettings) throws SQLException {
        try {
            // An IOException from the utility becomes an SQLException carrying it as cause, with a
            // message that tells it apart from the legacy service's failures.
            ReadabilityThresholdSettings thresholds = readabilityThresholdService.getReadabilityThresholdSettings();
            analysisPersistenceUtilsService.persistParagraphsGATEAnalysisNextgen(docId, orderedIds, thresholds, analysisJsonList);
        } catch (IOException e) {
            throw new SQLException("Failed to persist nextgen paragraphs", e);
        }
    }

    @Override
    public void persistExcelCells(int docId, List<String> analysisJsonList) throws SQLException {
        try {
            // Same wrapping for spreadsheet cells; the message differs from the paragraph case so
            // the two failures can be told apart.
            analysisPersistenceUtilsService.persistExcelGATEAnalysisNextgen(docId, analysisJsonList);
        } catch (IOException e) {
            throw new SQLException("Failed to persist nextgen excel cells", e);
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
    public void persistNounPhrases(int importId, int folderId, NounFrequencyList nounFrequencyList) {
    }
}
