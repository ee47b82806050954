package com.calvitra.comment.export;

import com.calvitra.comment.domain.CommentContainer;
import com.calvitra.comment.domain.CommentRow;
import com.calvitra.comment.domain.CommentUser;
import com.calvitra.comment.repository.CommentReadRepository;
import com.calvitra.comment.service.CommentThreadAssembler;
import com.calvitra.comment.service.CommentUserResolver;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Service;

/**
 * Renders an export container's comment discussions as one plain-text cell per item.
 */
@Service
@AllArgsConstructor
public class CommentExportService {

    private final CommentReadRepository commentReadRepository;
    private final CommentUserResolver commentUserResolver;
    private final CommentThreadAssembler commentThreadAssembler;

    /**
     * Formats the container's discussions, grouped by item, into the display text written to
     * each item's comment cell. Items with no rendered text are omitted, so a caller can blank
     * the cell for any id absent from the map. One batched read looks up every mention of the
     * container regardless of item.
     */
    public Map<String, String> formattedThreadsByAnchor(CommentContainer container) {
        // An empty result returns before the mention and user lookups, so an export without
        // comments costs a single read.
        Map<String, List<CommentRow>> rowsByAnchor = commentReadRepository.findCommentsByAnchor(container);
        if (rowsByAnchor.isEmpty()) {
            return Map.of();
        }

        // Flattened once so mentions and users are fetched in one batched call each, not once per
        // anchor.
        List<CommentRow> allRows = rowsByAnchor.values().stream().flatMap(Collection::stream).toList();
        Map<Long, List<String>> mentions = commentReadRepository.findMentionedUserNames(
            allRows.stream().map(CommentRow::id).toList());
        // Users are resolved within the container's workspace, so names are looked up there only.
        Map<String, CommentUser> users = commentUserResolver.resolve(
            userNames(allRows, mentions), container.workspaceId());

        Map<String, String> formatted = new LinkedHashMap<>();
        // LinkedHashMap keeps the repository's anchor order in the result.
        rowsByAnchor.forEach((anchor, rows) -> {
            CommentThreadAssembler.AssembledDiscussion assembled =
                commentThreadAssembler.assemble(rows, mentions, users, null);
            String text = CommentThreadTextFormatter.format(assembled.threads());
            // An empty text means nothing to render; the anchor stays absent instead of mapping to
            // an empty string.
            if (!text.isEmpty()) {
                formatted.put(anchor, text);
            }
        });
        return formatted;
    }

    /** Every userName the assembler must resolve: comment authors plus mention targets. */
    private static Set<String> userNames(List<CommentRow> rows, Map<Long, List<String>> mentions) {
        Set<String> userNames = new HashSet<>();
        for (CommentRow row : rows) {
            // Rows without an author name add nothing; mention targets are added for every comment
            // regardless.
            if (row.authorUserName() != null) {
                userNames.add(row.authorUserName());
            }
        }
        mentions.values().forEach(userNames::addAll);
        return userNames;
    }
}
