/*
 * Resolves comments on a single sentence inside a paragraph of a shredding report.
 * resolveContainer locates the report, then resolve checks in order that the reference is a
 * sentence reference, that its paragraph belongs to the container, and that a sentence starts at
 * the given offset, before building the anchor from the paragraph id and offset. describeAll
 * reverses that pairing by splitting each stored anchor at its last ':' into two integers, with no
 * database access. Anchors that cannot be read are logged and dropped rather than failing the
 * listing.
 */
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
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * Resolves {@link CommentSurface#SHRED_SENTENCE} comments — one sentence of a row of a shredding
 * report.
 *
 * <p>A sentence is not a row of its own, so after confirming its paragraph is in the report the
 * resolver checks with {@link CommentResolverRepository#sentenceOffsetExists} that a sentence
 * starts at the given offset.
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class ShredSentenceTargetResolver implements CommentTargetResolver {

    /** Separates the two halves of a sentence anchor; never appears in either, both being integers. */
    private static final char ANCHOR_SEPARATOR = ':';

    private final CommentResolverRepository commentResolverRepository;

    @Override
    public CommentSurface surface() {
        return CommentSurface.SHRED_SENTENCE;
    }

    /** {@inheritDoc} */
    @Override
    public CommentContainer resolveContainer(int containerId, int workspaceId)
            throws ContainerNotFoundException {
        // The surface is handed to the same repository lookup the paragraph resolver uses, so both
        // shred surfaces share one container query.
        return commentResolverRepository
                .findShreddingContainer(containerId, workspaceId, surface())
                .orElseThrow(() -> new ContainerNotFoundException(surface(), containerId));
    }

    /** {@inheritDoc} */
    @Override
    public CommentTarget resolve(CommentContainer container, ItemRef itemRef)
            throws ItemNotFoundException {
        if (!(itemRef instanceof ItemRef.ShredSentenceItemRef sentenceRef)) {
            throw new ItemNotFoundException("itemRef is not a shred sentence reference");
        }
        // The lookup is scoped to the container id, so a paragraph from another report fails here;
        // the row is kept because the label is built from it.
        CommentResolverRepository.ParagraphRow paragraph = commentResolverRepository
                .findParagraphInReport(sentenceRef.paragraphId(), container.containerId())
                .orElseThrow(() -> new ItemNotFoundException(
                        "Paragraph " + sentenceRef.paragraphId()
                                + " is not in shredding report " + container.containerId()));
        // Run only once the paragraph is known to be in the report, so the two failures carry
        // distinct messages.
        if (!commentResolverRepository.sentenceOffsetExists(
                sentenceRef.paragraphId(), container.containerId(), sentenceRef.sentenceStartOffset())) {
            throw new ItemNotFoundException(
                    "No sentence starts at offset " + sentenceRef.sentenceStartOffset()
                            + " in paragraph " + sentenceRef.paragraphId());
        }
        // The anchor is built from the reference's own paragraph id and offset, the same two
        // integers that toItemRef later reads back.
        return new CommentTarget(
                container,
                sentenceRef,
                ShredAnchors.sentence(sentenceRef.paragraphId(), sentenceRef.sentenceStartOffset()),
                ShredLabels.sentence(paragraph));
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
        // Insertion order follows the input anchors; duplicates collapse to one entry.
        Map<String, ItemRefRequest> described = new LinkedHashMap<>();
        for (String anchor : anchors) {
            Optional<ItemRefRequest> itemRef = toItemRef(anchor);
            if (itemRef.isPresent()) {
                described.put(anchor, itemRef.get());
            } else {
                log.warn("Ignoring unreadable {} anchor: {}", surface(), anchor);
            }
        }
        return described;
    }

    private static Optional<ItemRefRequest> toItemRef(String anchor) {
        // Splitting at the last ':' means an anchor like "4:2:1" leaves "4:2" as the paragraph
        // part, which then fails to parse and is skipped.
        int separator = anchor.lastIndexOf(ANCHOR_SEPARATOR);
        // Rejects anchors with no separator (index -1), nothing before it (":17" gives 0) or
        // nothing after it ("42:").
        if (separator <= 0 || separator == anchor.length() - 1) {
            return Optional.empty();
        }
        try {
            // For "42:17" the separator is at index 2, giving paragraph id 42 and offset 17.
            int paragraphId = Integer.parseInt(anchor.substring(0, separator));
            int sentenceStartOffset = Integer.parseInt(anchor.substring(separator + 1));
            // Only the first two slots are set; every other field of the wire reference stays
            // null.
            return Optional.of(new ItemRefRequest(
                    paragraphId, sentenceStartOffset, null, null, null, null, null, null));
        } catch (NumberFormatException e) {
            // Any non-integer half, or one outside int range, makes the anchor unreadable.
            return Optional.empty();
        }
    }
}
