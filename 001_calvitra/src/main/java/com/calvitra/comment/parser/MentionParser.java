package com.calvitra.comment.parser;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extracts the distinct user_names from rich-text mentions in a comment body.
 * A mention is written as {@code @[User Name]}. Pure and deterministic.
 */
public final class MentionParser {

    /**
     * A mention is "@[" followed by 1 to 160 characters with no square brackets, then "]".
     * Excluding brackets stops one match from spanning two mentions: "@[Ann] and @[Bob]" yields
     * Ann and Bob. Longer bracket contents are not mentions at all.
     */
    private static final Pattern MENTION = Pattern.compile("@\\[([^\\[\\]]{1,160})]");

    private MentionParser() {
    }

    /**
     * @return the distinct, trimmed user_names mentioned in {@code body}, in first-occurrence
     *     order; empty for a null/blank body or one with no mentions
     */
    public static Set<String> parse(String body) {
        if (body == null || body.isBlank()) {
            return Set.of();
        }
        Set<String> userNames = new LinkedHashSet<>();
        Matcher matcher = MENTION.matcher(body);
        while (matcher.find()) {
            // Trimming means "@[  ]" gives an empty name and is skipped. The set removes exact
            // duplicates only, so "ann" and "Ann" are both kept.
            String userName = matcher.group(1).trim();
            if (!userName.isEmpty()) {
                userNames.add(userName);
            }
        }
        return userNames;
    }
}
