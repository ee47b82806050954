package com.calvitra.visi.entity;

import com.calvitra.visi.dto.ClarificationAnswer;

import java.util.List;

import lombok.Data;

/**
 * Request body for Visi chat.
 *
 * Unlike {@link RagChatRequest}, there is no {@code documentIds} or
 * {@code collectionIds}.
 */
@Data
public class VisiChatRequest {

    private String userPrompt;
    /**
     * Lombok sets no defaults, so this list is null when the client omits it.
     */
    private List<ClarificationAnswer> clarificationAnswers;
    private String entityType;
}
