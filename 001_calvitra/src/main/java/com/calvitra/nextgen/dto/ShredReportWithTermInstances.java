/*
 * Lombok data holder pairing one shred report with its paragraph-level and sentence-level
 * term-instance lists.
 */
package com.calvitra.nextgen.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ShredReportWithTermInstances {
    private ShredReport report;
    /**
     * Left null when the builder omits it, since no default list is set.
     */
    private List<ShreddingTermInstancesResponse> paragraphTermInstances;
    private List<ShreddingTermInstancesResponse> sentenceTermInstances;
}
