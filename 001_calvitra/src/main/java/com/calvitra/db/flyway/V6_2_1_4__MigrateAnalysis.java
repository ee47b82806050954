/*
 * Creates the paragraphs and cells tables, then walks every document and passes its stored
 * analysis to AnalysisPersistenceUtils.persistAnalysis on the same connection. migrate fixes the
 * order: both tables are created first, so they exist before any analysis is handed over. Every
 * step uses the connection from the Flyway Context, so the table creation and the per-document
 * work share one connection.
 */
package com.calvitra.db.flyway;

import com.calvitra.db.AnalysisPersistenceUtils;

import jakarta.xml.bind.JAXBException;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.xml.stream.XMLStreamException;

import org.flywaydb.core.api.migration.BaseJavaMigration;
import org.flywaydb.core.api.migration.Context;
import org.xml.sax.SAXException;

/**
 * Flyway java migration class for the analysis migration
 *
 */
public class V6_2_1_4__MigrateAnalysis extends BaseJavaMigration {

    /**
     * Runs the three steps in order on the connection taken from the migration context. An
     * exception from any step leaves migrate and is passed on to Flyway.
     */
    @Override
    public void migrate(Context context) throws Exception {
        insertParagraphsTable(context.getConnection());
        insertCellsTable(context.getConnection());
        migrateAnalysis(context.getConnection());
    }

    /**
     * Each paragraph row belongs to one document, and ON DELETE CASCADE removes it when that
     * document is deleted. The three table_* columns may be null, while index and word_count fall
     * back to 0 when no value is given.
     */
    private void insertParagraphsTable(Connection connection) throws SQLException {
        try (Statement stmt = connection.createStatement()) {
            stmt
                    .execute(
                            """
                                        CREATE TABLE public.paragraphs (
                                            id bigserial NOT NULL,
                                            doc_id int8 NOT null references public.documents (id) ON DELETE CASCADE,
                                            stats text,
                                            table_id int4,
                                            table_row_index int4,
                                            table_cell_index int4,
                                            index int4 NOT NULL DEFAULT 0,
                                            word_count int4 NOT NULL DEFAULT 0,
                                            CONSTRAINT paragraphs_pkey PRIMARY KEY (id)
                                        );
                                    """
                    );
        }
    }

    /**
     * Cells are keyed by sheet, row and cell index, and all three are NOT NULL. As with
     * paragraphs, deleting the parent document cascades to its cells.
     */
    private void insertCellsTable(Connection connection) throws SQLException {
        try (Statement stmt = connection.createStatement()) {
            stmt
                    .execute(
                            """
                                        CREATE TABLE public.cells (
                                            id bigserial NOT NULL,
                                            doc_id int8 NOT null references public.documents (id) ON DELETE CASCADE,
                                            stats text,
                                            sheet_index int4 NOT NULL,
                                            row_index int4 NOT NULL,
                                            cell_index int4 NOT NULL,
                                            word_count int4 NOT NULL DEFAULT 0,
                                            CONSTRAINT cells_pkey PRIMARY KEY (id)
                                        );
                                    """
                    );
        }
    }

    /**
     * The ids result set stays open while the prepared analysis query runs once per id on the same
     * connection. A document with no returned row is skipped. Only the first row's analysis string
     * is passed on, and it is passed even when it is null.
     */
    private void migrateAnalysis(Connection connection) throws SQLException, XMLStreamException, IOException, JAXBException, SAXException {
        String selectIdsQuery = "SELECT id FROM documents";
        String selectAnalysisQuery = "SELECT analysis FROM documents WHERE id = ?";
        try (Statement stmt = connection.createStatement();
             ResultSet rows = stmt.executeQuery(selectIdsQuery);
             PreparedStatement analysisStmt = connection.prepareStatement(selectAnalysisQuery)
        ) {
            while (rows.next()) {
                int docId = rows.getInt(1);
                analysisStmt.setInt(1, docId);
                try (ResultSet analysis = analysisStmt.executeQuery()) {
                    if (analysis.next()) {
                        AnalysisPersistenceUtils.persistAnalysis(connection, docId, analysis.getString(1));
                    }
                }
            }
        }
    }
}
