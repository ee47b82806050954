/*
 * Recomputes an issue mask and sentence counts for every stored paragraph and writes them back
 * together with the reserialized stats JSON. All document ids are collected first. Then, for each
 * document, its paragraphs are read with the workspace's readability whitelist and lower threshold
 * property. Each paragraph's stats JSON is parsed into a Paragraph, and ReadabilityService fills
 * the IssueMask. updateParagraph then writes the mask, the counts array and the new JSON for that
 * row.
 */
package com.calvitra.db.flyway;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.analysisschema.entity.Analysis;
import com.calvitra.analysisschema.entity.Paragraph;
import com.calvitra.analysisschema.entity.SentenceStatistics;
import com.calvitra.readability.dto.IssueMask;
import com.calvitra.readability.service.ReadabilityService;

import edu.emory.mathcs.backport.java.util.Arrays;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.flywaydb.core.api.migration.BaseJavaMigration;
import org.flywaydb.core.api.migration.Context;

/**
 * Flyway java migration class to populate paragraph issueMask columns
 *
 */
public class V6_3_0_3__MigrateAnalysisAddIssueMasking extends BaseJavaMigration {

    @Override
    public void migrate(Context context) throws Exception {
        migrateParagraphs(context.getConnection());
    }

    /**
     * The ids are read into a list and their result set is closed before the per-document query is
     * reused.
     */
    private void migrateParagraphs(Connection connection) throws SQLException {

        List<Long> documentIds = new ArrayList<>();

        String selectDocumentIds = "SELECT id FROM documents";
        try (Statement stmt = connection.createStatement();
             ResultSet rows = stmt.executeQuery(selectDocumentIds)
        ) {
            while (rows.next()) {
                documentIds.add(rows.getLong("id"));
            }
        }

        // Both joins are LEFT joins, so a workspace without the threshold property or without a
        // readability configuration still yields its paragraphs, with NULL in those columns. Rows
        // come back in paragraph index order, with id breaking ties.
        String selectStatsQuery = """
                SELECT p.id, p.stats, rc.whitelist, wp.prop_value
                    FROM paragraphs p
                    JOIN documents d ON d.id = p.doc_id
                    LEFT JOIN workspace_props wp ON wp.workspace_id = d.workspace_id AND wp.prop_name = 'treshold_readability_lower'
                    LEFT JOIN readability_configuration rc ON rc.workspace_id = d.workspace_id
                    WHERE d.id = ?
                    ORDER BY p.doc_id, p.index, p.id""";

        try (PreparedStatement stmt = connection.prepareStatement(selectStatsQuery)) {
            ObjectMapper objectMapper = new ObjectMapper();
            for (Long documentId : documentIds) {
                stmt.setLong(1, documentId);

                try (ResultSet rows = stmt.executeQuery()) {
                    while (rows.next()) {
                        Long id = rows.getLong("id");
                        String stats = rows.getString("stats");
                        Array whitelistResult = rows.getArray("whitelist");
                        // A NULL prop_value, when the property is missing, reads as 0 through JDBC
                        // getInt, so the threshold becomes 0.
                        int tsReadability = rows.getInt("prop_value");
                        String[] whitelist = (whitelistResult == null)
                                ? null
                                : (String[]) whitelistResult.getArray();

                        Paragraph paragraph;
                        try {
                            // If the stats fail to parse, the paragraph is reported on stderr and
                            // skipped. Its issue_mask, sentence_counts and stats are left as they
                            // were.
                            paragraph = objectMapper.readValue(stats, Paragraph.class);
                        } catch (JsonProcessingException e) {
                            //TODO handle better, probably worth breaking entire transaction
                            System.err.println("Failed to parse stats for paragraph id=" + id);
                            continue;
                        }

                        // The mask starts at 0 and is filled by the two ReadabilityService calls
                        // below. A paragraph without an analysis or sentences is still updated,
                        // with mask 0 and NULL counts.
                        IssueMask issueMask = new IssueMask(0);
                        Integer[] sentenceCounts = null;
                        // workspaces without a readability configuration have no whitelist
                        List<String> whitelistList = (whitelist == null) ? new ArrayList<>() : Arrays.asList(whitelist);
                        if (paragraph.getAnalysis() != null && paragraph.getAnalysis().getSentence() != null) {
                            List<Integer> sentenceCountList = ReadabilityService.getSentenceCountsAndUpdateIssueMask(paragraph.getAnalysis(), issueMask);
                            // This makes sure the analysis has a SentenceStatistics object before
                            // the mask analysis runs and before the paragraph is serialized back
                            // into stats.
                            populateParagraphSentenceStatistics(paragraph.getAnalysis());
                            ReadabilityService.analyseParagraphIssueMask(whitelistList, paragraph, tsReadability, issueMask);
                            if (!sentenceCountList.isEmpty()) {
                                // An empty count list is stored as NULL rather than as an empty
                                // array.
                                sentenceCounts = sentenceCountList.toArray(new Integer[0]);
                            }
                        }
                        // A failure while serializing the paragraph is caught below and rethrown
                        // as a RuntimeException, which ends the migration.
                        updateParagraph(connection, id, issueMask.toInt(), sentenceCounts, objectMapper.writeValueAsString(paragraph));
                    }
                } catch (JsonProcessingException e) {
                    //TODO handle better, probably worth breaking entire transaction
                    throw new RuntimeException(e);
                }
            }
        }
    }

    private void populateParagraphSentenceStatistics(Analysis analysis) {
        if (analysis.getSentenceStatistics() == null) {
            analysis.setSentenceStatistics(new SentenceStatistics());
        }
    }

    /**
     * A new statement is prepared for each paragraph. A null mask is written as 0, and null counts
     * are written as SQL NULL; otherwise they become an INTEGER array.
     */
    private void updateParagraph(Connection connection, Long id, Integer mask, Integer[] sentenceCounts, String stats) throws SQLException {
        String updateQuery = "UPDATE paragraphs SET issue_mask = ?, sentence_counts = ?, stats = ? WHERE id = ?";
        try (PreparedStatement stmt = connection.prepareStatement(updateQuery)) {
            stmt.setInt(1, (mask != null) ? mask : 0);
            if (sentenceCounts != null) {
                Array sentenceArray = connection.createArrayOf("INTEGER", sentenceCounts);
                stmt.setArray(2, sentenceArray);
            } else {
                stmt.setNull(2, Types.ARRAY);
            }
            stmt.setString(3, stats);
            stmt.setLong(4, id);
            stmt.executeUpdate();
        }
    }
}
