/*
 * Request body of a prompt test; its constraints are checked only where bean validation runs on
 * it.
 */
package com.calvitra.technicalalignment.dto;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Positive;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A prompt test: run an extraction prompt over an opportunity's paragraphs in batches.
 */
@Data
@NoArgsConstructor
public class PromptTestRequestDto {
    @NotNull(message = "Opportunity ID is required")
    private Integer opportunityId;
    @NotNull(message = "Extraction prompt is required")
    private String extractionPrompt;
    /**
     * A null value fails NotNull, and zero or a negative value fails Positive.
     */
    @NotNull(message = "Paragraph batch size is required")
    @Positive(message = "Paragraph batch size must be positive")
    private Integer paragraphBatchSize;
    /**
     * Has no constraint, so null passes validation, as for workspaceId.
     */
    private String connectionId;
    private Integer workspaceId;
}
