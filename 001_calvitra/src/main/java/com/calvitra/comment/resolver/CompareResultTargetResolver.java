package com.calvitra.comment.resolver;

import com.calvitra.comment.anchor.CompareAnchors;
import com.calvitra.comment.domain.CommentContainer;
import com.calvitra.comment.domain.CommentTarget;
import com.calvitra.comment.dto.ItemRef;
import com.calvitra.comment.dto.ItemRefRequest;
import com.calvitra.comment.enums.CommentSurface;
import com.calvitra.comment.exception.ContainerNotFoundException;
import com.calvitra.comment.exception.ItemNotFoundException;
import com.calvitra.comment.parser.CompareResultsParser;
import com.calvitra.comment.repository.CommentResolverRepository;
import com.calvitra.comment.resolver.label.CompareLabels;
import com.calvitra.terms.ComparedParagraphInfo;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * Resolves {@link CommentSurface#COMPARE_RESULT} comments — one row of an amendment report's
 * compare sheet.
 *
 * <p>The wire {@code itemRef} carries the sheet and the row's raw start index; a comment target
 * stores that pair as its anchor, so describing an anchor only needs it to be well formed.
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class CompareResultTargetResolver implements CommentTargetResolver {

    /**
     * Separates a sheet name from a row index in an anchor. The anchor is split at the
     * <em>last</em> separator, so the row index never contains it.
     */
    private static final char ANCHOR_SEPARATOR = '#';

    private final CommentResolverRepository commentResolverRepository;
    private final CompareResultsParser compareResultsParser;

    @Override
    public CommentSurface surface() {
        return CommentSurface.COMPARE_RESULT;
    }

    /** {@inheritDoc} */
    @Override
    public CommentContainer resolveContainer(int containerId, int workspaceId)
            throws ContainerNotFoundException {
        return commentResolverRepository.findAmendmentContainer(containerId, workspaceId)
                .orElseThrow(() -> new ContainerNotFoundException(surface(), containerId));
    }

    /** {@inheritDoc} */
    @Override
    public CommentTarget resolve(CommentContainer container, ItemRef itemRef)
            throws ItemNotFoundException {
        if (!(itemRef instanceof ItemRef.CompareResultItemRef compareRef)) {
            throw new ItemNotFoundException("itemRef is not a compare result reference");
        }
        // Only the single row at this sheet and index is fetched; the whole sheet is not parsed.
        String rowJson = commentResolverRepository
                .findCompareRowJson(container.containerId(), compareRef.sheetName(), compareRef.rawStartIndex())
                .orElseThrow(() -> new ItemNotFoundException(
                        "No compare row at index " + compareRef.rawStartIndex()
                                + " on sheet " + compareRef.sheetName()
                                + " of amendment report " + container.containerId()));
        // The parsed row feeds only the label. The anchor is built from the reference alone.
        ComparedParagraphInfo row = compareResultsParser.parseRow(rowJson);
        return new CommentTarget(
                container,
                compareRef,
                CompareAnchors.result(compareRef.sheetName(), compareRef.rawStartIndex()),
                CompareLabels.result(compareRef.sheetName(), compareRef.rawStartIndex(), row));
    }

    /**
     * {@inheritDoc}
     *
     * <p>Both the sheet name and the row index are recovered from the anchor itself, so this never
     * touches the stored results. An unintelligible anchor is skipped.
     */
    @Override
    public Map<String, ItemRefRequest> describeAll(
            CommentContainer container, Collection<String> anchors) {
        Map<String, ItemRefRequest> described = new LinkedHashMap<>();
        for (String anchor : anchors) {
            Optional<ItemRefRequest> itemRef = toItemRef(anchor);
            if (itemRef.isPresent()) {
                described.put(anchor, itemRef.get());
            } else {
                // A bad anchor is logged and skipped, so the remaining anchors are still
                // described.
                log.warn("Ignoring unreadable {} anchor: {}", surface(), anchor);
            }
        }
        return described;
    }

    private static Optional<ItemRefRequest> toItemRef(String anchor) {
        // Splitting at the last '#' keeps a '#' inside a sheet name. For example, "Q1#Draft#12"
        // gives sheet "Q1#Draft" and index 12.
        int separator = anchor.lastIndexOf(ANCHOR_SEPARATOR);
        // A value of -1 means there is no separator, and 0 means an empty sheet name. A trailing
        // '#' leaves no index. All three are unreadable.
        if (separator <= 0 || separator == anchor.length() - 1) {
            return Optional.empty();
        }
        try {
            String sheetName = anchor.substring(0, separator);
            // parseInt accepts a sign, so "S#-3" gives -3. Non-digits, or a value outside int
            // range, throw, and the anchor is dropped.
            int rawStartIndex = Integer.parseInt(anchor.substring(separator + 1));
            return Optional.of(new ItemRefRequest(null, null, null, null, null, null, sheetName, rawStartIndex));
        } catch (NumberFormatException e) {
            return Optional.empty();
        }
    }
}
