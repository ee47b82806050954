package com.calvitra.visi.dto;

import java.util.List;

/**
 * Per-request retrieval scope: the workspace and the specific pinned document ids to search.
 *
 * <p>A {@code null} {@code documentIds} is replaced by an empty list.
 */
public record RetrievalScope(
        Integer workspaceId,
        List<String> documentIds) {

    /**
     * Normalizing null to List.of() lets callers iterate documentIds without a null check.
     */
    public RetrievalScope {
        if (documentIds == null) {
            documentIds = List.of();
        }
    }
}
