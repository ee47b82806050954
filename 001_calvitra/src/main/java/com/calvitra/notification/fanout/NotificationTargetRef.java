package com.calvitra.notification.fanout;

import com.calvitra.entityassignment.EntityType;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Optional;

public final class NotificationTargetRef {

    private static final String SEPARATOR = "/";
    private static final int DETAIL_SEGMENT_COUNT = 4; // entity-type/entity-id/detail-token/detail-id

    private NotificationTargetRef() {
    }

    public static String forEntity(EntityType entityType, int entityId) {
        return forEntity(entityType.name(), entityId);
    }

    // The entity type name is lower-cased with "_" turned into "-"
    public static String forEntity(String entityTypeName, int entityId) {
        // Locale.ROOT keeps lower-casing independent of the server locale, e.g. "SHARED_FOLDER", 7
        // gives "shared-folder/7".
        String kind = entityTypeName.toLowerCase(Locale.ROOT).replace('_', '-');
        return kind + SEPARATOR + entityId;
    }

    // Builds "<entity ref>/<detail token>/<detail id>", e.g. "document/12/transcription/34"
    public static String forDetail(String entityRef, String detailToken, int detailId) {
        return entityRef + SEPARATOR + detailToken + SEPARATOR + detailId;
    }

    // Non-numeric detail ids are percent-encoded so their own "/" characters cannot be
    // mistaken for segment separators
    public static String forDetail(String entityRef, String detailToken, String detailId) {
        return entityRef + SEPARATOR + detailToken + SEPARATOR + encodeSegment(detailId);
    }

    public static String encodeSegment(String value) {
        // URLEncoder writes spaces as "+"; a path segment wants "%20" instead
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }

    public record Detail(String token, int id) {
    }

    // Reads the detail segment back off a target reference; empty when the reference has
    // no detail or its id is not numeric
    public static Optional<Detail> detailOf(String targetRef) {
        if (targetRef == null) {
            return Optional.empty();
        }
        // Parsing assumes the entity ref is exactly two segments. Segments beyond the fourth are
        // ignored, and trailing empty segments are dropped by split.
        String[] segments = targetRef.split(SEPARATOR);
        if (segments.length < DETAIL_SEGMENT_COUNT) {
            return Optional.empty();
        }
        try {
            // A percent-encoded string id fails to parse here, so it yields empty rather than a
            // Detail.
            return Optional.of(new Detail(segments[2], Integer.parseInt(segments[3])));
        } catch (NumberFormatException e) {
            return Optional.empty();
        }
    }
}
