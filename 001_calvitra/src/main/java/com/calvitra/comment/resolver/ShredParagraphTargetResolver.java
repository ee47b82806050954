package com.calvitra.comment.resolver;

import com.calvitra.comment.anchor.ShredAnchors;
import com.calvitra.comment.domain.CommentContainer;
import com.calvitra.comment.domain.CommentTarget;
import com.calvitra.comment.dto.ItemRef;
import com.calvitra.comment.dto.ItemRefRequest;
import com.calvitra.comment.enums.CommentSurface;
import com.calvitra.comment.exception.ContainerNotFoundException;
import com.calvitra.comment.exception.ItemNotFoundException;
import com.calvitra.comment.repository.CommentResolverRepository;
import com.calvitra.comment.resolver.label.ShredLabels;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * Resolves {@link CommentSurface#SHRED_PARAGRAPH} comments — one row of a shredding report.
 *
 * <p>The anchor stored is the paragraph's database {@code id}, which is also the wire identifier:
 * the resolver confirms the paragraph exists in the report and takes its id as the anchor, and
 * describing an anchor needs no lookup because the anchor <em>is</em> the reference.
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class ShredParagraphTargetResolver implements CommentTargetResolver {

    private final CommentResolverRepository commentResolverRepository;

    @Override
    public CommentSurface surface() {
        return CommentSurface.SHRED_PARAGRAPH;
    }

    /** {@inheritDoc} */
    @Override
    public CommentContainer resolveContainer(int containerId, int workspaceId)
            throws ContainerNotFoundException {
        // This repository call is shared with the sentence resolver; passing surface() is what
        // tells the two calls apart.
        return commentResolverRepository
                .findShreddingContainer(containerId, workspaceId, surface())
                .orElseThrow(() -> new ContainerNotFoundException(surface(), containerId));
    }

    /** {@inheritDoc} */
    @Override
    public CommentTarget resolve(CommentContainer container, ItemRef itemRef)
            throws ItemNotFoundException {
        if (!(itemRef instanceof ItemRef.ShredParagraphItemRef paragraphRef)) {
            throw new ItemNotFoundException("itemRef is not a shred paragraph reference");
        }
        // The lookup is scoped to this report, so a paragraph id that exists only in another
        // report is rejected.
        CommentResolverRepository.ParagraphRow paragraph = commentResolverRepository
                .findParagraphInReport(paragraphRef.paragraphId(), container.containerId())
                .orElseThrow(() -> new ItemNotFoundException(
                        "Paragraph " + paragraphRef.paragraphId()
                                + " is not in shredding report " + container.containerId()));
        // The anchor comes from the stored row's id rather than straight from the reference.
        return new CommentTarget(
                container, paragraphRef, ShredAnchors.paragraph(paragraph.id()), ShredLabels.paragraph(paragraph));
    }

    /**
     * {@inheritDoc}
     *
     * <p>The anchor <em>is</em> the identifying id, so no paragraph needs to be loaded: an anchor
     * that reads as an integer is kept and one that does not is skipped rather than failing the
     * whole listing.
     */
    @Override
    public Map<String, ItemRefRequest> describeAll(
            CommentContainer container, Collection<String> anchors) {
        Map<String, ItemRefRequest> described = new LinkedHashMap<>();
        for (String anchor : anchors) {
            try {
                // parseInt accepts a sign, and the result is keyed by the original string. So "5"
                // and "+5" become two entries that both describe paragraph 5. Only the paragraph
                // id position is set.
                described.put(anchor, new ItemRefRequest(Integer.parseInt(anchor), null, null, null, null, null, null, null));
            } catch (NumberFormatException e) {
                log.warn("Ignoring unreadable {} anchor: {}", surface(), anchor);
            }
        }
        return described;
    }
}
