/*
 * Pairs a RAG document with a workspace id and a username.
 */
package com.calvitra.collection.domain;

public record RagDocumentWithWorkspace(RagDocument document, int workspaceId, String username)
{
}
