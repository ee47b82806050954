/*
 * Resolves comments on one section of an outline report. resolveContainer finds the report within
 * a workspace; resolve then takes that container, checks that the wire reference is an outline
 * section whose id equals the container's own id, and fetches the section title to build the
 * anchor and label. describeAll works the other way, turning stored anchors back into wire
 * references purely by decoding them, so it needs neither the container's contents nor the
 * database.
 */
package com.calvitra.comment.resolver;

import com.calvitra.comment.anchor.OutlineAnchors;
import com.calvitra.comment.domain.CommentContainer;
import com.calvitra.comment.domain.CommentTarget;
import com.calvitra.comment.dto.ItemRef;
import com.calvitra.comment.dto.ItemRefRequest;
import com.calvitra.comment.enums.CommentSurface;
import com.calvitra.comment.exception.ContainerNotFoundException;
import com.calvitra.comment.exception.ItemNotFoundException;
import com.calvitra.comment.repository.CommentResolverRepository;
import com.calvitra.comment.resolver.label.OutlineLabels;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * Resolves {@link CommentSurface#OUTLINE_SECTION} comments — one section line of an outline
 * report.
 *
 * <p>The wire {@code itemRef} carries an {@code outlineItemId}; a comment target stores that id as
 * its anchor. One lookup both confirms the section and yields the title needed to label it.
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class OutlineSectionTargetResolver implements CommentTargetResolver {

    private final CommentResolverRepository commentResolverRepository;

    @Override
    public CommentSurface surface() {
        return CommentSurface.OUTLINE_SECTION;
    }

    /** {@inheritDoc} */
    @Override
    public CommentContainer resolveContainer(int containerId, int workspaceId)
            throws ContainerNotFoundException {
        return commentResolverRepository.findOutlineContainer(containerId, workspaceId)
                .orElseThrow(() -> new ContainerNotFoundException(surface(), containerId));
    }

    /** {@inheritDoc} */
    @Override
    public CommentTarget resolve(CommentContainer container, ItemRef itemRef)
            throws ItemNotFoundException {
        // Any other reference variant is rejected with ItemNotFoundException rather than a type
        // error, so a mismatched surface and reference reads to callers as a missing item.
        if (!(itemRef instanceof ItemRef.OutlineSectionItemRef sectionRef)) {
            throw new ItemNotFoundException("itemRef is not an outline section reference");
        }
        // The section's id must be the container's id, so a reference to a different outline item
        // is refused here even if that item exists elsewhere.
        if (sectionRef.outlineItemId() != container.containerId()) {
            throw new ItemNotFoundException(
                    "Outline item " + sectionRef.outlineItemId()
                            + " is not container " + container.containerId());
        }
        // The title lookup is keyed by item id alone; the check above is what ties it to this
        // container. No title means no item, reported as ItemNotFoundException.
        String title = commentResolverRepository.findOutlineSectionTitle(sectionRef.outlineItemId())
                .orElseThrow(() -> new ItemNotFoundException(
                        "No outline item " + sectionRef.outlineItemId()));
        return new CommentTarget(
                container,
                sectionRef,
                OutlineAnchors.section(sectionRef.outlineItemId()),
                OutlineLabels.section(title));
    }

    /**
     * {@inheritDoc}
     *
     * <p>Anchors are decoded rather than probed against the database; an unintelligible anchor is
     * skipped instead of failing the whole listing.
     */
    @Override
    public Map<String, ItemRefRequest> describeAll(
            CommentContainer container, Collection<String> anchors) {
        // LinkedHashMap keeps the caller's anchor order; a repeated anchor ends up as a single
        // entry.
        Map<String, ItemRefRequest> described = new LinkedHashMap<>();
        for (String anchor : anchors) {
            Optional<ItemRefRequest> itemRef = toItemRef(anchor);
            if (itemRef.isPresent()) {
                described.put(anchor, itemRef.get());
            } else {
                // Logging and skipping keeps one bad anchor from failing the whole listing.
                log.warn("Ignoring unreadable {} anchor: {}", surface(), anchor);
            }
        }
        return described;
    }

    private static Optional<ItemRefRequest> toItemRef(String anchor) {
        // Only the third ItemRefRequest slot, the outline item id, is filled; an anchor
        // OutlineAnchors cannot decode yields an empty Optional and is skipped by the caller.
        return OutlineAnchors.sectionId(anchor)
                .map(outlineItemId -> new ItemRefRequest(
                        null, null, outlineItemId, null, null, null, null, null));
    }
}
