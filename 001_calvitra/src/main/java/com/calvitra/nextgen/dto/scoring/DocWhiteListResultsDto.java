/*
 * Bundles an occurrence total, scan statistics and an untyped map of found words into one Lombok
 * data object.
 */
package com.calvitra.nextgen.dto.scoring;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DocWhiteListResultsDto {
    private int totalOccurrences;
    private DocScanStatsDto statsWithoutWhiteList;
    private Map<String, Object> wordsFound;
}
