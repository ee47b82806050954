/*
 * Answer to the mention-candidates search: the list of matching users.
 */
package com.calvitra.comment.dto;

import java.util.List;

public record MentionCandidatesResponse(List<MentionCandidate> candidates) {
}
