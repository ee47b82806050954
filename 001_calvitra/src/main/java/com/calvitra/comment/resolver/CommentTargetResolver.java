package com.calvitra.comment.resolver;

import com.calvitra.comment.domain.CommentContainer;
import com.calvitra.comment.domain.CommentTarget;
import com.calvitra.comment.dto.ItemRef;
import com.calvitra.comment.dto.ItemRefRequest;
import com.calvitra.comment.enums.CommentSurface;
import com.calvitra.comment.exception.ContainerNotFoundException;
import com.calvitra.comment.exception.ItemNotFoundException;

import java.util.Collection;
import java.util.Map;

/**
 * Maps one {@link CommentSurface} onto its concrete artefacts.
 *
 * <p>A resolver knows how to find the report a comment belongs to and where inside that report an
 * {@link ItemRef} points, and it can describe the items that already carry comments.
 */
public interface CommentTargetResolver {

    /** The surface this resolver serves. Unique across all registered resolvers. */
    CommentSurface surface();

    /**
     * Loads the report a comment thread would live on, or fails when it does not exist.
     *
     * @throws ContainerNotFoundException if no such report exists in {@code workspaceId} for this
     *     surface
     */
    CommentContainer resolveContainer(int containerId, int workspaceId)
            throws ContainerNotFoundException;

    /**
     * Resolves a wire reference against a located container into a fully labelled target.
     *
     * @throws ItemNotFoundException if the reference points at no item inside the container
     */
    CommentTarget resolve(CommentContainer container, ItemRef itemRef) throws ItemNotFoundException;

    /**
     * Describes each of the given anchors in wire form, keyed by anchor. Anchors the resolver
     * cannot describe are absent from the result.
     */
    Map<String, ItemRefRequest> describeAll(CommentContainer container, Collection<String> anchors);
}
