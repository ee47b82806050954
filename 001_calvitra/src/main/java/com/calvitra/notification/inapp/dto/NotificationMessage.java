package com.calvitra.notification.inapp.dto;

/** Notification copy split into {@code pre}, {@code strong} and {@code post} segments.
 *
 *  <p>{@code strong} is optional: when {@code null}, the target is the entity itself
 *  and {@link #flatten(String, String)} substitutes {@code entityLabel}. When non-null,
 *  the target is a specific sub-piece of the entity and the {@code entityLabel} becomes
 *  the location appended after the sentence.
 *
 *  <p>{@link #flatten(String, String)} derives the flat {@code message} text. */
public record NotificationMessage(String pre, String strong, String post) {

    private static final String EMPTY = "";

    public NotificationMessage {
        // Null pre and post become empty, so flatten can append them unconditionally without
        // emitting "null".
        pre = pre == null ? EMPTY : pre;
        post = post == null ? EMPTY : post;
        // {@code strong} is allowed null — see class comment.
    }

    /** Entity-level change: the target is the entity itself. */
    public static NotificationMessage aboutEntity(String pre, String post) {
        return new NotificationMessage(pre, null, post);
    }

    /** Sub-piece of an entity targeted: {@code entityLabel} identifies the entity. */
    public static NotificationMessage aboutDetail(String pre, String strong, String post) {
        return new NotificationMessage(pre, strong, post);
    }

    /** Full sentence used for the {@code message} text. */
    public String flatten(String actorLabel, String entityLabel) {
        StringBuilder out = new StringBuilder();
        if (actorLabel != null && !actorLabel.isBlank()) {
            out.append(actorLabel).append(' ');
        }
        out.append(pre);
        // Entity-level example: actor "Ann", pre "moved ", strong null, post " to Review", entity
        // "Bid A" gives "Ann moved Bid A to Review".
        out.append(strong == null ? (entityLabel == null ? EMPTY : entityLabel) : strong);
        out.append(post);
        // Detail example: with strong "section 2", pre "commented on ", empty post and entity "Bid
        // A", the result is "Ann commented on section 2 in Bid A".
        if (strong != null && entityLabel != null && !entityLabel.isBlank()) {
            out.append(" in ").append(entityLabel);
        }
        // trim removes the stray space left when the actor is present but the segments or labels
        // are blank.
        return out.toString().trim();
    }

}
