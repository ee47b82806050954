/*
 * One autocomplete suggestion: the user name and display name to insert.
 */
package com.calvitra.comment.dto;

public record MentionCandidate(String userName, String displayName) {
}
