/*
 * Immutable record pairing a document version with its scoring-data flag and failure reason.
 */
package com.calvitra.queue.domain;

public record ScoringUpdate(
		long documentId,
		int versionId,
		boolean hasScoringData,
		String failureReason) {
}
