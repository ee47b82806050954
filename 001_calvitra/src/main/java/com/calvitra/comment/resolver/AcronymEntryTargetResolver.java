package com.calvitra.comment.resolver;

import com.calvitra.acronym.AcronymTableRow;
import com.calvitra.comment.anchor.AcronymAnchors;
import com.calvitra.comment.anchor.AcronymRowKey;
import com.calvitra.comment.domain.CommentContainer;
import com.calvitra.comment.domain.CommentTarget;
import com.calvitra.comment.dto.ItemRef;
import com.calvitra.comment.dto.ItemRefRequest;
import com.calvitra.comment.enums.CommentSurface;
import com.calvitra.comment.exception.ContainerNotFoundException;
import com.calvitra.comment.exception.ItemNotFoundException;
import com.calvitra.comment.parser.AcronymResultsParser;
import com.calvitra.comment.repository.CommentResolverRepository;
import com.calvitra.comment.resolver.label.AcronymLabels;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * Resolves {@link CommentSurface#ACRONYM_ENTRY} comments — one acronym row of an acronym report.
 *
 * <p>The wire {@code itemRef} carries a row's {@link AcronymRowKey}; a comment target stores the
 * row's anchor. Anchors are computed by {@link AcronymAnchors} from the report's parsed rows, so
 * the resolver re-parses the stored results and matches rows in memory.
 */
@Component
@RequiredArgsConstructor
public class AcronymEntryTargetResolver implements CommentTargetResolver {

    private final CommentResolverRepository commentResolverRepository;
    private final AcronymResultsParser acronymResultsParser;

    @Override
    public CommentSurface surface() {
        return CommentSurface.ACRONYM_ENTRY;
    }

    /** {@inheritDoc} */
    @Override
    public CommentContainer resolveContainer(int containerId, int workspaceId)
            throws ContainerNotFoundException {
        return commentResolverRepository.findAcronymContainer(containerId, workspaceId)
                .orElseThrow(() -> new ContainerNotFoundException(surface(), containerId));
    }

    /** {@inheritDoc} */
    @Override
    public CommentTarget resolve(CommentContainer container, ItemRef itemRef)
            throws ItemNotFoundException {
        // A reference of the wrong kind is reported as item-not-found, the same failure as a
        // missing row, so callers see one exception type for both cases.
        if (!(itemRef instanceof ItemRef.AcronymEntryItemRef acronymRef)) {
            throw new ItemNotFoundException("itemRef is not an acronym entry reference");
        }
        AcronymRowKey key = acronymRef.toRowKey();
        // The stored results are re-parsed on every call. A report with no analysis gives an empty
        // list, so anchorFor finds nothing and this throws.
        List<AcronymTableRow> rows = loadRows(container.containerId());
        String anchor = AcronymAnchors.anchorFor(rows, key)
                .orElseThrow(() -> new ItemNotFoundException(
                        "No acronym row matches " + key.name() + " in acronym report " + container.containerId()));
        return new CommentTarget(container, acronymRef, anchor, AcronymLabels.entry(key));
    }

    /** {@inheritDoc} */
    @Override
    public Map<String, ItemRefRequest> describeAll(
            CommentContainer container, Collection<String> anchors) {
        // Returns early so an empty request never loads or parses the report.
        if (anchors.isEmpty()) {
            return Map.of();
        }
        Map<String, ItemRefRequest> everyRowByAnchor = indexByAnchor(loadRows(container.containerId()));
        return retainRequested(everyRowByAnchor, anchors);
    }

    /** Loads a report's stored analysis and parses it; a report with no analysis yet has no rows. */
    private List<AcronymTableRow> loadRows(int acronymReportId) {
        return commentResolverRepository.findAcronymResultsJson(acronymReportId)
                .map(acronymResultsParser::parseAcronyms)
                .orElseGet(List::of);
    }

    /** Every row of the report keyed by its anchor — each row described by its identifying location. */
    private static Map<String, ItemRefRequest> indexByAnchor(List<AcronymTableRow> rows) {
        List<String> anchors = AcronymAnchors.anchorsFor(rows);
        Map<String, ItemRefRequest> byAnchor = new LinkedHashMap<>();
        // Rows and anchors are paired by position, so anchorsFor must return one anchor per row in
        // row order. If two rows share an anchor, the later row overwrites the earlier one.
        for (int i = 0; i < anchors.size(); i++) {
            byAnchor.put(anchors.get(i), toItemRef(rows.get(i)));
        }
        return byAnchor;
    }

    /** Keeps the requested subset, ignoring anchors that match no row. */
    private static Map<String, ItemRefRequest> retainRequested(
            Map<String, ItemRefRequest> byAnchor, Collection<String> anchors) {
        Map<String, ItemRefRequest> described = new LinkedHashMap<>();
        // The result follows the order of the requested anchors, not row order. A repeated anchor
        // appears only once.
        for (String anchor : anchors) {
            ItemRefRequest itemRef = byAnchor.get(anchor);
            if (itemRef != null) {
                described.put(anchor, itemRef);
            }
        }
        return described;
    }

    /** An acronym row's identity, phrased as a wire reference. */
    private static ItemRefRequest toItemRef(AcronymTableRow row) {
        // Only the name, paragraph index and location are set. Every other position stays null for
        // this surface.
        return new ItemRefRequest(null, null, null, row.getName(), row.getParagraphIndex(),
                row.getLocation(), null, null);
    }
}
