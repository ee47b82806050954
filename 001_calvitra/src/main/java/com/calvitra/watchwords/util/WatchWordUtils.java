/*
 * Picks a watch word list name that no other existing list uses, appending a numbered suffix while
 * the trimmed name still clashes.
 */
package com.calvitra.watchwords.util;

import com.calvitra.watchwords.dto.WatchWordListResponse;

import java.util.List;
import java.util.UUID;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class WatchWordUtils {
    public static String resolveUniqueWatchWordListName(String name, UUID excludeId, List<WatchWordListResponse> existing) {
        final var baseName = name.trim();
        var currentName = baseName;

        var suffix = 1;
        // Example: " Alerts " with existing lists "alerts" and "Alerts (1)" tries "Alerts", then
        // "Alerts (1)", and returns "Alerts (2)".
        while (nameCollides(existing, currentName, excludeId)) {
            currentName = baseName + " (" + suffix + ")";
            suffix++;
        }

        return currentName;
    }

    private static boolean nameCollides(List<WatchWordListResponse> existing, String name, UUID excludeId) {
        // Existing names are trimmed and compared ignoring case, and the list whose id equals
        // excludeId is skipped; a null excludeId checks every list.
        return existing.stream()
                .filter(w -> excludeId == null || !excludeId.equals(w.getId()))
                .anyMatch(w -> w.getName().trim().equalsIgnoreCase(name));
    }
}
