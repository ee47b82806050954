package com.calvitra.user.service;

import com.calvitra.user.dto.UserSummary;
import com.calvitra.user.repository.UserSummaryRepository;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * Resolves bare user identifiers (usernames) to {@link UserSummary} names, via the repository.
 */
@Component
@AllArgsConstructor
public class UserSummaryResolver {

    private final UserSummaryRepository userSummaryRepository;

    /**
     * Workspace-scoped — see {@link UserSummaryRepository#findByUserNamesInWorkspace}.
     */
    public Map<String, UserSummary> resolve(Collection<String> userNames, int workspaceId) {
        // Null and blank names are dropped first. If none remain, the result is empty and the
        // database is not queried.
        List<String> requested = requestedNames(userNames);
        return requested.isEmpty()
            ? Map.of()
            : match(requested, userSummaryRepository.findByUserNamesInWorkspace(requested, workspaceId));
    }

    /**
     * Result is keyed by each requested name exactly as given (case preserved), though the
     * underlying match is case-insensitive.
     *
     * <p>Names not resolved map to a summary holding just the name.
     */
    public Map<String, UserSummary> resolveUnscoped(Collection<String> userNames) {
        List<String> requested = requestedNames(userNames);
        return requested.isEmpty()
            ? Map.of()
            : match(requested, userSummaryRepository.findByUserNames(requested));
    }

    /**
     * distinct() is case-sensitive, so "Ann" and "ann" both stay and each becomes its own key in
     * the result.
     */
    private static List<String> requestedNames(Collection<String> userNames) {
        return userNames.stream()
            .filter(userName -> userName != null && !userName.isBlank())
            .distinct()
            .toList();
    }

    /**
     * Every requested name gets an entry, never null, because requested names are non-blank. Found
     * rows are indexed by lower-cased name, and when several share one, the last wins. For
     * example, requesting ["Ann", "bob"] when only "ann" is found gives {"Ann": ann's row, "bob":
     * summary holding just "bob"}. Both maps keep insertion order, so results follow request
     * order.
     */
    private static Map<String, UserSummary> match(List<String> requested, List<UserSummary> found) {
        Map<String, UserSummary> byLowerCaseName = new LinkedHashMap<>();
        for (UserSummary user : found) {
            byLowerCaseName.put(user.userName().toLowerCase(), user);
        }
        Map<String, UserSummary> resolved = new LinkedHashMap<>();
        for (String userName : requested) {
            resolved.put(
                userName,
                byLowerCaseName.getOrDefault(userName.toLowerCase(), UserSummary.of(userName)));
        }
        return resolved;
    }
}
