/*
 * Starts analysis of a long editor document and deletes it while its queue row is PROCESSING. It
 * then adds a short document to the same opportunity and expects it to complete while the deleted
 * one's row ends FAILED. Queue rows are watched directly in the database through one JDBC
 * connection held for the whole case, and the HTTP status endpoint confirms the second row's final
 * state.
 */
package com.calvitra.queue;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import com.calvitra.ProgramTest;

import org.junit.jupiter.api.Test;

/** An editor document deleted while its queue row is analysed fails that row and leaves its workspace's queue moving. */
class DeletedWhileAnalysedTest extends ProgramTest {

    private static final String BASE = "/nextgen/document-editors/opportunity";

    @Test
    void documentDeletedWhileProcessingLetsTheNextDocumentComplete() throws Exception {
        Session user = workspaceUser();
        int opportunityId = json(user.postJson("/nextgen/opportunity/manual", Map.of("title", "Queue " + UUID.randomUUID(),
                "customer", "City", "dueDate", "2031-03-01")).getBody()).path("id").asInt();
        // Six hundred paragraphs make the document long enough that its analysis is still running
        // when the delete arrives.
        String html = IntStream.range(0, 600)
                .mapToObj(i -> "<p>Paragraph " + i + " of the long draft was written by the team and it is read by the board.</p>")
                .collect(Collectors.joining());
        int deleted = json(user.postJson(BASE, Map.of("opportunityId", opportunityId, "title", "Long", "html", html)).getBody())
                .path("id").asInt();
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + DATABASE, "postgres", "")) {
            long deletedRow = queueRow(connection, deleted);
            // Polls every 50 ms, up to 1200 times (about a minute), so the delete lands soon after
            // the row turns PROCESSING.
            for (int i = 0; i < 1200 && !status(connection, deletedRow).equals("PROCESSING"); i++) {
                Thread.sleep(50);
            }
            // The delete answers with the plain text "Document archived".
            assertEquals("Document archived", user.delete(BASE + "/" + deleted).getBody());

            int next = json(user.postJson(BASE, Map.of("opportunityId", opportunityId, "title", "Next",
                    "html", "<p>The next draft is short.</p>")).getBody()).path("id").asInt();
            long nextRow = queueRow(connection, next);
            // Up to 120 polls 500 ms apart, about a minute, for the next document's row to finish.
            for (int i = 0; i < 120 && !status(connection, nextRow).equals("COMPLETED"); i++) {
                Thread.sleep(500);
            }
            // The row of the deleted document must end FAILED rather than stay in processing.
            assertEquals("FAILED", status(connection, deletedRow));
            assertEquals("COMPLETED", json(user.get("/document/queue/status/" + nextRow).getBody()).path("status").asText());
        }
    }

    /**
     * Looks up the queue row of an editor document by its nextgen document id and takes the first
     * row returned.
     */
    private static long queueRow(Connection connection, long nextgenDocumentId) throws Exception {
        return Long.parseLong(read(connection, "SELECT id FROM document_queue WHERE nextgen_document_id = ?", nextgenDocumentId));
    }

    private static String status(Connection connection, long queueRow) throws Exception {
        return read(connection, "SELECT processing_status FROM document_queue WHERE id = ?", queueRow);
    }

    /**
     * Binds the id as the single parameter and reads the first column of the first row. With no
     * row, next() returns false and getString throws SQLException, failing the case.
     */
    private static String read(Connection connection, String sql, long id) throws Exception {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setLong(1, id);
            try (ResultSet row = statement.executeQuery()) {
                row.next();
                return row.getString(1);
            }
        }
    }
}
