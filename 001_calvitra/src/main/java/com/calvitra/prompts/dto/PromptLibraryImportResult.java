/*
 * Immutable, builder-built import summary: imported and skipped counts plus skipped rows, each
 * with row number and reason.
 */
package com.calvitra.prompts.dto;

import java.util.List;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class PromptLibraryImportResult {
    int importedCount;
    int skippedCount;
    List<SkippedRow> skippedRows;

    @Value
    @Builder
    public static class SkippedRow {
        int rowNumber;
        String reason;
    }
}
