package com.calvitra.comment.notification;

import com.calvitra.comment.domain.CommentContainer;
import com.calvitra.comment.dto.ItemRef;

import java.util.Set;

/**
 * The recipients a comment notifies. Carries the full {@link CommentContainer} (not just its
 * surface / entity ids) because context-audience resolution is surface-dependent: an Outline
 * section audiences its own {@code containerId}, while every other surface audiences the
 * container's owning entity.
 */
public record CommentRecipients(
    long commentId,
    CommentContainer container,
    String anchor,
    ItemRef itemRef,
    /**
     * Human-readable label of the item the comment is anchored to, e.g. an
     * Outline-section title; empty/null where the anchor carries no such label.
     */
    String itemLabel,
    String actorUserName,
    /** Distinct mentioned user names in the body, regardless of resolution. */
    Set<String> mentionedUserNames) {
}
