package com.calvitra.user.dto;

/**
 * Lookup result for a user identifier held as text. The UI renders a name when the user is on the
 * roster, and the raw identifier when not.
 *
 * <p>Null name parts mean the referenced user isn't on the user roster. Callers render
 * {@link #userName} as the fallback label and omit the name parts.
 */
public record UserSummary(String userName, String firstName, String lastName) {

    /**
     * Wraps a bare identifier with no name parts, so callers get a uniform return type. Returns
     * {@code null} for a null or blank identifier.
     */
    public static UserSummary of(String userName) {
        // Whitespace-only input counts as blank, so " " gives null rather than a summary.
        return userName != null && !userName.isBlank() ? new UserSummary(userName, null, null) : null;
    }
}
