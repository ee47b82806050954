package com.calvitra.nextgen.dto.scoring;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Watch word scan results for a document.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DocWatchWordResultsDto {
    /** Total number of watch word occurrences. */
    private int totalOccurrences;
    /** Scan statistics calculated without the watch words. */
    private DocScanStatsDto statsWithoutWatchWords;
    /** Per-word occurrence breakdown. */
    private List<DocDictionaryEntryDto> dictionaryEntries;
}
