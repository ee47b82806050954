/*
 * Carries one RAG chat request: the prompt, optional document and collection scope, earlier
 * clarification answers, and entity type.
 */
package com.calvitra.visi.entity;

import com.calvitra.visi.dto.ClarificationAnswer;

import java.util.List;

import lombok.Data;

@Data
public class RagChatRequest {

    private String userPrompt;
    private List<String> documentIds;
    private List<Integer> collectionIds;
    private List<ClarificationAnswer> clarificationAnswers;
    private String entityType;

}
