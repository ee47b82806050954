/*
 * Builds and parses slash-separated target refs: entity refs "<type>/<id>" and detail refs
 * "<entityRef>/<token>/<detailId>".
 */
package com.calvitra.targetref;

import com.calvitra.entityassignment.EntityType;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Optional;

public final class TargetRef {

    private static final String SEPARATOR = "/";
    private static final int DETAIL_SEGMENT_COUNT = 4;

    private TargetRef() {
    }

    public static String forEntity(final EntityType entityType, final int entityId) {
        return forEntity(entityType.name(), entityId);
    }

    public static String forEntity(final String entityTypeName, final int entityId) {
        // For example, MISC_ANALYSIS with id 42 gives "misc-analysis/42".
        return entityTypeName.toLowerCase(Locale.ROOT).replace('_', '-') + SEPARATOR + entityId;
    }

    public static String forDetail(final String entityRef, final String detailToken, final int detailId) {
        return entityRef + SEPARATOR + detailToken + SEPARATOR + detailId;
    }

    /**
     * Same as {@link #forDetail(String, String, int)} but for string detail ids. The id is
     * percent-encoded so a "/" inside it does not split the target ref into extra segments.
     */
    public static String forDetail(final String entityRef, final String detailToken, final String detailId) {
        return entityRef + SEPARATOR + detailToken + SEPARATOR + encodeSegment(detailId);
    }

    public static String encodeSegment(final String value) {
        // URLEncoder writes a space as "+" and a literal plus as "%2B", so this replace only
        // rewrites spaces. For example, "a/b c" becomes "a%2Fb%20c".
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }

    public record Detail(String token, int id) {
    }

    /**
     * Reads segment 2 as the token and segment 3 as an int, and ignores any later segments. For
     * example, "proposal/12/outline/5" gives Detail("outline", 5), while a non-numeric or encoded
     * string id gives empty.
     */
    public static Optional<Detail> detailOf(final String targetRef) {
        if (targetRef == null) {
            return Optional.empty();
        }
        final String[] segments = targetRef.split(SEPARATOR);
        if (segments.length < DETAIL_SEGMENT_COUNT) {
            return Optional.empty();
        }
        try {
            return Optional.of(new Detail(segments[2], Integer.parseInt(segments[3])));
        } catch (final NumberFormatException e) {
            return Optional.empty();
        }
    }
}
