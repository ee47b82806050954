/*
 * Immutable result of a RAG availability check: a flag, a version and a message.
 */
package com.calvitra.rag.service;

public record RagHealthStatus(boolean available, String version, String message) {}
