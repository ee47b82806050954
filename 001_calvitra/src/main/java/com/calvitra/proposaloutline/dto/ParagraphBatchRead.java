/*
 * Result of reading paragraphs into batches, with read and expected counts and a completeness
 * flag.
 */
package com.calvitra.proposaloutline.dto;

import java.util.List;

public record ParagraphBatchRead(List<ParagraphBatch> batches, int paragraphsRead, int paragraphsExpected, boolean complete) {

    public int paragraphsMissed() {
        // Clamped at zero, so 12 read against 10 expected gives 0 rather than -2.
        return Math.max(0, paragraphsExpected - paragraphsRead);
    }
}
