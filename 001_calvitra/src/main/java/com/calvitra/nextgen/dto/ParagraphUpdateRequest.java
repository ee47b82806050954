package com.calvitra.nextgen.dto;

import com.calvitra.nextgen.domain.enums.AmendmentReportCriticality;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Criticality and notes edits of the paragraphs (or their sentences) of a shredding report, and
 * the view (by paragraph or by sentence) they were made in.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ParagraphUpdateRequest {
    private boolean byParagraph;
    private List<ParagraphUpdate> paragraphUpdates;

    /**
     * An edit of one paragraph; sentenceIndex picks the sentence in the sentence view.
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class ParagraphUpdate {
        private Integer paragraphId;
        private Integer sentenceIndex;
        private AmendmentReportCriticality criticality;
        private String notes;
    }
}
