-- Columns and indexes of the analysis tables that V6_2_1_4__MigrateAnalysis creates, which
-- V6_3_0_3__MigrateAnalysisAddIssueMasking fills.
ALTER TABLE paragraphs ADD COLUMN issue_mask integer;
ALTER TABLE paragraphs ADD COLUMN sentence_counts integer[];
CREATE INDEX cells_idx ON cells (doc_id, sheet_index, row_index, cell_index);
CREATE INDEX paragraphs_doc_id_idx ON paragraphs (doc_id, id);
CREATE INDEX paragraphs_doc_issue_mask_id_idx ON paragraphs (doc_id, issue_mask, id);
CREATE INDEX paragraphs_table_data_only_idx ON paragraphs (doc_id, table_id, table_row_index, table_cell_index, "index");
