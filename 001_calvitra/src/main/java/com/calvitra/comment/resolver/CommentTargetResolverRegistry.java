package com.calvitra.comment.resolver;

import com.calvitra.comment.domain.CommentContainer;
import com.calvitra.comment.domain.CommentTarget;
import com.calvitra.comment.dto.ItemRef;
import com.calvitra.comment.dto.ItemRefRequest;
import com.calvitra.comment.enums.CommentSurface;
import com.calvitra.comment.exception.ContainerNotFoundException;
import com.calvitra.comment.exception.ItemNotFoundException;
import com.calvitra.comment.exception.UnsupportedSurfaceException;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

/**
 * Dispatches comment work to the {@link CommentTargetResolver} for a surface, and singly handles
 * the failure every caller needs: a surface with no resolver registered.
 */
@Component
public class CommentTargetResolverRegistry {

    private final Map<CommentSurface, CommentTargetResolver> resolvers;

    public CommentTargetResolverRegistry(List<CommentTargetResolver> resolverList) {
        // Collectors.toMap throws IllegalStateException on a duplicate key. Two resolvers that
        // return the same surface() therefore fail construction instead of one silently replacing
        // the other.
        this.resolvers = resolverList.stream()
                .collect(Collectors.toMap(CommentTargetResolver::surface, Function.identity()));
    }

    /** The resolver registered for {@code surface}.
     *
     * @throws UnsupportedSurfaceException if no resolver is registered for it
     */
    public CommentTargetResolver get(CommentSurface surface) {
        CommentTargetResolver resolver = resolvers.get(surface);
        if (resolver == null) {
            throw new UnsupportedSurfaceException(surface);
        }
        return resolver;
    }

    /** {@link CommentTargetResolver#resolveContainer(int, int)} on the surface's resolver. */
    public CommentContainer resolveContainer(CommentSurface surface, int containerId, int workspaceId)
            throws ContainerNotFoundException {
        return get(surface).resolveContainer(containerId, workspaceId);
    }

    /**
     * Locates the surface's container, then resolves the reference against it.
     *
     * @throws ContainerNotFoundException if the report does not exist
     * @throws ItemNotFoundException if the reference points at nothing inside the report
     */
    public CommentTarget resolve(CommentSurface surface, int containerId, ItemRef itemRef, int workspaceId)
            throws ContainerNotFoundException, ItemNotFoundException {
        // The container is resolved first, and that lookup is what applies the workspace. A
        // missing or out-of-workspace report fails with ContainerNotFoundException before the
        // reference is examined.
        CommentContainer container = resolveContainer(surface, containerId, workspaceId);
        return get(surface).resolve(container, itemRef);
    }

    /** {@link CommentTargetResolver#describeAll} on the surface's resolver. */
    public Map<String, ItemRefRequest> describeAll(
            CommentSurface surface, CommentContainer container, Collection<String> anchors) {
        // No workspace check happens here. The container must already have come from
        // resolveContainer.
        return get(surface).describeAll(container, anchors);
    }
}
