/*
 * Declares lookups for the RAG endpoint and the snippet count; either may be absent.
 */
package com.calvitra.rag.service;

import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public interface RagApiServiceInterface {
    Optional<String> getRagEndpoint();
    Optional<Integer> getRetrievalSnippetCount();
}
