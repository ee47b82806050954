package com.calvitra.comment.service;

import com.calvitra.comment.domain.CommentUser;
import com.calvitra.comment.repository.CommentReadRepository;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * Resolves comment users for presentation: a one-line display name from the name parts, and whether
 * the account is still an active workspace member.
 */
@Component
@RequiredArgsConstructor
public class CommentUserResolver {

    private final CommentReadRepository commentReadRepository;

    /**
     * Resolves each user by username in two batch reads; a name with no usable row falls back to the
     * username itself as its display name.
     */
    public Map<String, CommentUser> resolve(Collection<String> userNames, int workspaceId) {
        // Empty input returns an immutable empty map without touching the repository.
        if (userNames.isEmpty()) {
            return Map.of();
        }
        // Display names are keyed by lowercased username, so matching ignores case while the
        // result keeps the caller's spelling.
        Map<String, String> displayNames = displayNamesByUserName(
                commentReadRepository.findUserNames(userNames));
        Set<String> activeMembers = commentReadRepository.findActiveMemberUserNames(userNames, workspaceId);
        Map<String, CommentUser> users = new LinkedHashMap<>();
        // Repeated usernames collapse to one entry; order follows the input collection.
        for (String userName : userNames) {
            users.put(userName, new CommentUser(
                    userName,
                    displayNames.getOrDefault(userName.toLowerCase(), userName),
                    activeMembers.contains(userName.toLowerCase())));
        }
        return users;
    }

    /** Lowercase username -> display name; blank names are omitted so a caller's fallback applies. */
    private static Map<String, String> displayNamesByUserName(List<CommentReadRepository.UserNameRow> rows) {
        Map<String, String> displayNames = new LinkedHashMap<>();
        for (CommentReadRepository.UserNameRow row : rows) {
            String displayName = displayName(row.firstName(), row.lastName());
            if (!displayName.isBlank()) {
                // If two rows lowercase to the same username, the later row's name wins.
                displayNames.put(row.userName().toLowerCase(), displayName);
            }
        }
        return displayNames;
    }

    /** The display name for a repository row, falling back to its username when the name is blank. */
    static String displayNameOf(CommentReadRepository.UserNameRow row) {
        String displayName = displayName(row.firstName(), row.lastName());
        return displayName.isBlank() ? row.userName() : displayName;
    }

    private static String displayName(String firstName, String lastName) {
        // Blank parts are skipped and the rest trimmed: (" Ann ", null) gives "Ann", ("Ann",
        // "Lee") gives "Ann Lee", and two blank parts give "".
        return Stream.of(firstName, lastName)
                .filter(part -> part != null && !part.isBlank())
                .map(String::trim)
                .collect(Collectors.joining(" "));
    }
}
