package com.calvitra.comment.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.OffsetDateTime;
import java.util.List;

/**
 * A comment as sent to the client: {@code body} holds the mention tokens
 * verbatim, {@code mentions} is their structured resolution (see
 * {@link CommentMention}).
 *
 * <p>{@code createdAt}/{@code editedAt} are serialized as strings; the
 * boolean flags keep their {@code is…}/{@code can…} names on the wire
 * through explicit {@code @JsonProperty}.
 */
public record Comment(
        long id,
        Long parentId,
        CommentAuthor author,
        String body,
        List<CommentMention> mentions,
        @JsonFormat(shape = JsonFormat.Shape.STRING) OffsetDateTime createdAt,
        @JsonFormat(shape = JsonFormat.Shape.STRING) OffsetDateTime editedAt,
        @JsonProperty(value = "isDeleted") boolean isDeleted,
        @JsonProperty(value = "isMigrated") boolean isMigrated,
        @JsonProperty(value = "canEdit") boolean canEdit,
        @JsonProperty(value = "canDelete") boolean canDelete
) {

    @JsonFormat(shape = JsonFormat.Shape.STRING)
    @Override
    public OffsetDateTime createdAt() {
        return createdAt;
    }

    /**
     * Repeated for the same reason as createdAt.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    @Override
    public OffsetDateTime editedAt() {
        return editedAt;
    }
}
