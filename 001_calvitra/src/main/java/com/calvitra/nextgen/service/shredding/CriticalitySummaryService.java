/*
 * Keeps a running tally of how many paragraphs or sentences sit at each criticality level, stored
 * under the criticalitySummary key inside a report's analysis JSON. A new document's tally starts
 * with everything unmarked. Later edits are turned into old/new level pairs by
 * handleCriticalityChange, and a batch of pairs is then applied to the tally as one decrement and
 * one increment each. The tally can also be rebuilt outright, either by a reset or by recounting
 * paragraph stats. Report-level writes go through the private helper, which hands the whole
 * rewritten analysis and the word count to the report repository.
 */
package com.calvitra.nextgen.service.shredding;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.calvitra.documentstore.db.tables.pojos.NextgenDocument;
import com.calvitra.documentstore.db.tables.pojos.ShreddingReport;
import com.calvitra.documentstore.db.tables.pojos.ShreddingReportParagraph;
import com.calvitra.nextgen.domain.enums.AmendmentReportCriticality;
import com.calvitra.nextgen.dto.AmendmentReportCriticalitySummary;
import com.calvitra.nextgen.dto.ParagraphUpdateRequest;
import com.calvitra.nextgen.repository.shredding.ShreddingReportRepository;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.jooq.JSONB;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
public class CriticalitySummaryService {

    /**
     * Key of the summary object inside the analysis JSON; every read and write here uses it, so
     * changing it leaves stored summaries unreachable.
     */
    public static final String CRITICALITY_SUMMARY = "criticalitySummary";

    private final ObjectMapper objectMapper;
    private final ShreddingReportRepository shreddingReportRepository;
    private final ParagraphAnalysisService paragraphAnalysisService;

    /**
     * Initialize criticality summary with all paragraphs unmarked
     */
    public void initializeCriticalitySummary(NextgenDocument nextgenDocument, int paragraphCount) {
        try {
            // Only the in-memory document is changed here; nothing is written to the store, so the
            // caller must persist it. A parse error is logged and leaves the document's analysis
            // as it was.
            ObjectNode analysisNode = (ObjectNode) objectMapper.readTree(nextgenDocument.getAnalysis().data());
            AmendmentReportCriticalitySummary summary = new AmendmentReportCriticalitySummary();
            // Only the unmarked count is set here; for example, a paragraphCount of 12 gives a
            // summary with unmarked 12.
            summary.setUnmarked(paragraphCount);
            analysisNode.set(CRITICALITY_SUMMARY, objectMapper.valueToTree(summary));
            nextgenDocument.setAnalysis(org.jooq.JSONB.jsonb(objectMapper.writeValueAsString(analysisNode)));
        } catch (JsonProcessingException e) {
            log.error("Error initializing criticality summary", e);
        }
    }

    /**
     * Extract criticality summary from analysis JSON
     */
    public AmendmentReportCriticalitySummary extractCriticalitySummary(JSONB analysisJSON) {
        try {
            // A null analysis, a missing key, a JSON null and a parse failure all return null, so
            // callers cannot tell "no summary yet" from "unreadable analysis".
            if (analysisJSON == null) return null;
            JsonNode analysisNode = objectMapper.readTree(analysisJSON.data());
            JsonNode summaryNode = analysisNode.path(CRITICALITY_SUMMARY);
            
            if (summaryNode.isMissingNode() || summaryNode.isNull()) {
                return null;
            }
            
            return objectMapper.treeToValue(summaryNode, AmendmentReportCriticalitySummary.class);
        } catch (JsonProcessingException e) {
            log.error("Error extracting criticality summary from analysis JSON", e);
            return null;
        }
    }

    /**
     * Update analysis JSON with new criticality counts and save it
     */
    public void saveUpdatedAnalysisWithCriticalitySummary(ShreddingReport report, Integer reportId, List<CriticalityChange> criticalityChanges) {
        try {
            JSONB currentAnalysis = report.getAnalysis();
            JsonNode analysisNode = objectMapper.readTree(currentAnalysis.data());
            JsonNode summaryNode = analysisNode.path(CRITICALITY_SUMMARY);
            // Expects a summary to have been created earlier. Any failure here or below is caught
            // by the broad catch, which drops the whole batch of changes and only writes a log
            // entry.
            AmendmentReportCriticalitySummary summary = objectMapper.treeToValue(summaryNode, AmendmentReportCriticalitySummary.class);
            
            // Process each criticality change
            for (CriticalityChange change : criticalityChanges) {
                // Each change moves one count from the old bucket to the new one, so the total
                // stays constant. For example, HIGH→LOW lowers high by 1 and raises low by 1,
                // while null→LOW only raises low.
                if (change.getOldCriticality() != null) {
                    // this is done in case the original paragraph or sentence was null/unmarked
                    summary.unhandleReportCriticality(change.getOldCriticality());
                }
                if (change.getNewCriticality() != null) {
                    summary.handleReportCriticality(change.getNewCriticality());
                }

            }
            
            // Update and save analysis JSON
            saveUpdatedAnalysisWithCriticalitySummary(reportId, analysisNode, summary, report);
            log.info("Updated criticality summary for report {}: {} changes", reportId, criticalityChanges.size());
        } catch (Exception e) {
            log.error("Error updating criticality summary for report {}", reportId, e);
        }
    }

    public void resetCriticalitySummary(ShreddingReport report, Integer reportId, int count) {
        try {
            JSONB currentAnalysis = report.getAnalysis();

            // The previous summary is discarded rather than adjusted: every level goes to zero
            // except unmarked, which takes count.
            AmendmentReportCriticalitySummary summary = AmendmentReportCriticalitySummary.builder()
                    .high(0)
                    .medium(0)
                    .low(0)
                    .ignore(0)
                    .unmarked(count)
                    .build();

            // The rest of the analysis JSON is kept; only the summary key is overwritten by the
            // helper.
            JsonNode analysisNode = objectMapper.readTree(currentAnalysis.data());
            saveUpdatedAnalysisWithCriticalitySummary(reportId, analysisNode, summary, report);
            log.info("Reset criticality summary for report {} to {} unmarked sentences or paragraphs", reportId, count);
        } catch (Exception e) {
            log.error("Error resetting criticality summary for report {}", reportId, e);
        }
    }

    public void consolidateCriticalitySummaryForParagraphView(ShreddingReport report, Integer reportId, Map<Integer, JSONB> updatedStats) {
        try {
            JSONB currentAnalysis = report.getAnalysis();
            
            // Calculate criticality counts for each paragraph
            EnumMap<AmendmentReportCriticality, Integer> criticalityCounts = new EnumMap<>(AmendmentReportCriticality.class);
            // Seeding every enum value with 0 lets the compute lambda below add one without a null
            // check.
            for (AmendmentReportCriticality criticality : AmendmentReportCriticality.values()) {
                criticalityCounts.put(criticality, 0);
            }

            for (java.util.Map.Entry<Integer, JSONB> entry : updatedStats.entrySet()) {
                // Each entry maps a paragraph id to its stats JSON, and the key of the returned
                // pair is the paragraph's level. For example, paragraphs resolving to HIGH, HIGH
                // and UNMARKED give high 2 and unmarked 1.
                AmendmentReportCriticality paragraphCriticality = paragraphAnalysisService.extractParagraphCriticalityAndNotes(entry.getValue(), entry.getKey()).getKey();
                criticalityCounts.compute(paragraphCriticality, (k, v) -> v + 1);
            }

            // The counts cover only the paragraphs in updatedStats, so a partial map yields a
            // summary of only those paragraphs.
            AmendmentReportCriticalitySummary summary = AmendmentReportCriticalitySummary.builder()
                    .high(criticalityCounts.get(AmendmentReportCriticality.HIGH))
                    .medium(criticalityCounts.get(AmendmentReportCriticality.MEDIUM))
                    .low(criticalityCounts.get(AmendmentReportCriticality.LOW))
                    .ignore(criticalityCounts.get(AmendmentReportCriticality.IGNORE))
                    .unmarked(criticalityCounts.get(AmendmentReportCriticality.UNMARKED))
                    .build();

            JsonNode analysisNode = objectMapper.readTree(currentAnalysis.data());
            saveUpdatedAnalysisWithCriticalitySummary(reportId, analysisNode, summary, report);
            log.info("Consolidated criticality summary for report {} to paragraph view", reportId);
        } catch (Exception e) {
            log.error("Error consolidating criticality summary for paragraph view for report {}", reportId, e);
        }
    }

    /**
     * Helper method to save updated analysis JSON with criticality summary
     */
    private void saveUpdatedAnalysisWithCriticalitySummary(Integer reportId, JsonNode analysisNode, AmendmentReportCriticalitySummary summary, ShreddingReport report) throws JsonProcessingException {
        ((ObjectNode) analysisNode).set(CRITICALITY_SUMMARY, objectMapper.valueToTree(summary));
        String updatedAnalysis = objectMapper.writeValueAsString(analysisNode);
        // A missing word count is sent as 0. The repository receives the full serialized analysis,
        // not just the summary.
        shreddingReportRepository.updateDocumentAnalysis(reportId, updatedAnalysis, report.getWordCount() != null ? report.getWordCount() : 0);
    }

    /**
     * Utility method to handle criticality comparison and change tracking
     */
    public void handleCriticalityChange(ShreddingReportParagraph paragraph, ParagraphUpdateRequest.ParagraphUpdate update, boolean byParagraph, List<CriticalityChange> changes) {
        // In paragraph mode the old level is read from the paragraph's stats JSON; otherwise it is
        // read for the sentence at the update's sentence index.
        AmendmentReportCriticality oldCriticality = byParagraph ? paragraphAnalysisService.extractParagraphCriticalityAndNotes(paragraph.getStats(), paragraph.getId()).getKey() : paragraphAnalysisService.extractSentenceCriticality(paragraph, update.getSentenceIndex());
        AmendmentReportCriticality newCriticality = update.getCriticality();
        
        // A null new level records nothing, and so does an unchanged level, so the tally is not
        // moved twice for the same state. The old level may be null, which the apply step treats
        // as nothing to decrement.
        if (newCriticality != null && !newCriticality.equals(oldCriticality)) {
            changes.add(new CriticalityChange(oldCriticality, newCriticality));
        }
    }

    /**
     * Old/new level pair collected by handleCriticalityChange and applied by
     * saveUpdatedAnalysisWithCriticalitySummary; only the old side may be null.
     */
    @AllArgsConstructor
    @Data
    @EqualsAndHashCode(callSuper = false)
    public static class CriticalityChange {
        private AmendmentReportCriticality oldCriticality;
        private AmendmentReportCriticality newCriticality;
    }
}
