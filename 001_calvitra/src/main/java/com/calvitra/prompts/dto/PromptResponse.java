package com.calvitra.prompts.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A prompt of a category as returned to the client.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class PromptResponse {
    private String shortcut;
    private String prompt;
    private PromptType type;
}
