package com.calvitra.rag.exception;

import java.io.IOException;

/**
 * Signals that the RAG API returned a response that could not be used. Carries the
 * {@code operation}, the HTTP {@code statusCode} and a snippet of the response body.
 * The response body is truncated to a small snippet so large bodies do not swamp the
 * message or logs.
 */
public class RagApiResponseException extends IOException {

	/**
	 * Longer snippets are cut and given "...", so a snippet never exceeds 203 characters.
	 */
	private static final int MAX_SNIPPET_LENGTH = 200;

	private final String operation;
	private final int statusCode;
	private final String responseBodySnippet;

	public RagApiResponseException(String operation, int statusCode, String responseBody, String reason) {
		// The message embeds the same snippet, e.g. "Bad reply [op=status, status=500, body=...]".
		super(buildMessage(operation, statusCode, responseBody, reason));
		this.operation = operation;
		this.statusCode = statusCode;
		this.responseBodySnippet = snippet(responseBody);
	}

	/**
	 * The RAG operation that failed.
	 */
	public String getOperation() {
		return operation;
	}

	/**
	 * The HTTP status code of the failed response.
	 */
	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * A trimmed, truncated snippet of the response body (empty if there was no body).
	 */
	public String getResponseBodySnippet() {
		return responseBodySnippet;
	}

	private static String buildMessage(String operation, int statusCode, String responseBody, String reason) {
		return String.format("%s [op=%s, status=%d, body=%s]", reason, operation, statusCode, snippet(responseBody));
	}

	private static String snippet(String responseBody) {
		// A null body gives an empty snippet rather than "null".
		if (responseBody == null) {
			return "";
		}
		// Stripping first means surrounding whitespace neither counts toward the limit nor shows
		// in the snippet.
		String trimmed = responseBody.strip();
		if (trimmed.length() <= MAX_SNIPPET_LENGTH) {
			return trimmed;
		}
		return trimmed.substring(0, MAX_SNIPPET_LENGTH) + "...";
	}
}
