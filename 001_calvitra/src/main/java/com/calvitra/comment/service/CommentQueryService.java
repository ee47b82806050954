package com.calvitra.comment.service;

import com.calvitra.comment.anchor.OutlineAnchors;
import com.calvitra.comment.domain.CommentContainer;
import com.calvitra.comment.domain.CommentRow;
import com.calvitra.comment.domain.CommentTarget;
import com.calvitra.comment.domain.CommentUser;
import com.calvitra.comment.dto.CommentCountItem;
import com.calvitra.comment.dto.CommentCountsResponse;
import com.calvitra.comment.dto.CommentDiscussionResponse;
import com.calvitra.comment.dto.ItemRefRequest;
import com.calvitra.comment.dto.OutlineCommentCountsResponse;
import com.calvitra.comment.enums.CommentSurface;
import com.calvitra.comment.exception.ContainerNotFoundException;
import com.calvitra.comment.exception.InvalidItemRefException;
import com.calvitra.comment.exception.ItemNotFoundException;
import com.calvitra.comment.parser.ItemRefParser;
import com.calvitra.comment.repository.CommentReadRepository;
import com.calvitra.comment.repository.CommentResolverRepository;
import com.calvitra.comment.resolver.CommentTargetResolverRegistry;
import com.calvitra.common.ContextManagerService;
import com.calvitra.entity.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Read-side orchestrator for comments. Resolves surface selectors (container id +
 * typed item ref) to {@link CommentContainer} + anchor pairs through
 * {@link CommentTargetResolverRegistry}, then delegates to
 * {@link CommentReadRepository}, {@link CommentUserResolver} and
 * {@link CommentThreadAssembler}.
 * <p>
 * A target with no comments yields an empty discussion rather than an error.
 * </p>
 */
@Service
@AllArgsConstructor
@Slf4j
public class CommentQueryService {

    private final CommentTargetResolverRegistry resolverRegistry;
    private final CommentReadRepository commentReadRepository;
    private final CommentResolverRepository commentResolverRepository;
    private final CommentThreadAssembler commentThreadAssembler;
    private final CommentUserResolver commentUserResolver;
    private final ContextManagerService contextManagerService;


    /**
     * Loads the threaded comment discussion for the item named by
     * {@code (surface, containerId, itemRefRequest)}. Resolves the target, loads comment
     * rows and mentions, resolves display info for users, and assembles the threads.
     *
     * @param surface         the comment surface
     * @param containerId     the surface's container id
     * @param itemRefRequest  the item reference as received
     * @return the assembled discussion
     * @throws ContainerNotFoundException if the container does not exist
     * @throws ItemNotFoundException      if the item does not exist
     * @throws InvalidItemRefException    if the item ref is missing or does not match the surface
     * @see ItemRefParser
     * @see CommentTargetResolverRegistry#resolve
     * @see CommentThreadAssembler#assemble
     */
    public CommentDiscussionResponse getDiscussion(CommentSurface surface, int containerId,
            ItemRefRequest itemRefRequest) throws ContainerNotFoundException, ItemNotFoundException, InvalidItemRefException {
        Context context = contextManagerService.getContext();
        int workspaceId = context.getWorkspaceId();
        // Resolving first means a missing container or item still throws when the item has no
        // comments.
        CommentTarget target = resolverRegistry.resolve(surface, containerId,
                ItemRefParser.parse(surface, itemRefRequest), workspaceId);
        // A resolved item with no target row yields an empty discussion with count 0, not an
        // error.
        Optional<Long> targetId = commentReadRepository.findTargetId(target.container(), target.anchor());
        if (targetId.isEmpty()) {
            return emptyDiscussion(surface, containerId, target);
        }
        CommentThreadAssembler.AssembledDiscussion assembled =
                loadDiscussion(targetId.get(), workspaceId, context.getUsername());
        return new CommentDiscussionResponse(surface.name(), containerId, target.itemLabel(),
                assembled.commentCount(), assembled.threads());
    }

    /**
     * Counts live comments per anchor in a container and maps every anchor back to a
     * populated {@link ItemRefRequest}. Anchors that cannot be mapped back are dropped.
     *
     * @throws ContainerNotFoundException if the container does not exist for the caller's workspace
     */
    public CommentCountsResponse getCounts(CommentSurface surface, int containerId) throws ContainerNotFoundException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        CommentContainer container = resolverRegistry.resolveContainer(surface, containerId, workspaceId);
        Map<String, Integer> countsByAnchor = commentReadRepository.countLiveCommentsByAnchor(container);
        // An empty count map skips describeAll entirely.
        if (countsByAnchor.isEmpty()) {
            return new CommentCountsResponse(surface.name(), containerId, List.of());
        }
        // describeAll may omit anchors it cannot map back. toCountItems drops those.
        Map<String, ItemRefRequest> describedByAnchor =
                resolverRegistry.describeAll(surface, container, countsByAnchor.keySet());
        return new CommentCountsResponse(surface.name(), containerId,
                toCountItems(countsByAnchor, describedByAnchor));
    }

    /**
     * Counts live comments per OUTLINE_SECTION anchor of an outline and maps each anchor
     * to an {@link ItemRefRequest} carrying its section id. Unreadable anchors are logged
     * and skipped; the total counts only the returned items.
     *
     * @throws ContainerNotFoundException if the outline does not exist in the caller's workspace
     */
    public OutlineCommentCountsResponse getOutlineCounts(int outlineId)
            throws ContainerNotFoundException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        // Checked explicitly because the count query returns an empty map both for an unknown
        // outline and for one with no comments.
        if (!commentResolverRepository.outlineExists(outlineId, workspaceId)) {
            throw new ContainerNotFoundException(CommentSurface.OUTLINE_SECTION, outlineId);
        }
        Map<String, Integer> countsByAnchor =
                commentReadRepository.countLiveCommentsByOutline(outlineId, workspaceId);
        List<CommentCountItem> items = new ArrayList<>(countsByAnchor.size());
        int totalComments = 0;
        for (Map.Entry<String, Integer> entry : countsByAnchor.entrySet()) {
            // An anchor that does not parse to a section id is logged and skipped. The total
            // excludes it, so it always equals the sum of the returned counts.
            Optional<Integer> sectionId = OutlineAnchors.sectionId(entry.getKey());
            if (sectionId.isEmpty()) {
                log.warn("Ignoring unreadable OUTLINE_SECTION anchor: {}", entry.getKey());
                continue;
            }
            // Only the section id slot of the item ref is filled; every other field stays null.
            items.add(new CommentCountItem(
                    new ItemRefRequest(null, null, sectionId.get(), null, null, null, null, null),
                    entry.getValue()));
            totalComments += entry.getValue();
        }
        return new OutlineCommentCountsResponse(CommentSurface.OUTLINE_SECTION.name(),
                outlineId, totalComments, items);
    }

    private CommentThreadAssembler.AssembledDiscussion loadDiscussion(long targetId, int workspaceId,
            String sessionUserName) {
        List<CommentRow> rows = commentReadRepository.findComments(targetId);
        // Mentions are fetched in one call for the ids of all loaded rows.
        Map<Long, List<String>> mentions =
                commentReadRepository.findMentionedUserNames(rows.stream().map(CommentRow::id).toList());
        // Authors and mentioned names are resolved together in one call. Rows with a null author
        // add no name.
        Map<String, CommentUser> users = commentUserResolver.resolve(userNames(rows, mentions), workspaceId);
        return commentThreadAssembler.assemble(rows, mentions, users, sessionUserName);
    }

    private static CommentDiscussionResponse emptyDiscussion(
            CommentSurface surface, int containerId, CommentTarget target) {
        return new CommentDiscussionResponse(surface.name(), containerId, target.itemLabel(),
                0, List.of());
    }

    private static Set<String> userNames(List<CommentRow> rows, Map<Long, List<String>> mentions) {
        // A set, so a name that is both an author and a mention, or appears on several rows, is
        // resolved once.
        Set<String> userNames = new HashSet<>();
        for (CommentRow row : rows) {
            if (row.authorUserName() != null) {
                userNames.add(row.authorUserName());
            }
        }
        mentions.values().forEach(userNames::addAll);
        return userNames;
    }

    private static List<CommentCountItem> toCountItems(
            Map<String, Integer> countsByAnchor,
            Map<String, ItemRefRequest> describedByAnchor) {
        // Capacity follows describedByAnchor, since only described anchors become items. Output
        // order follows the iteration order of countsByAnchor.
        List<CommentCountItem> items = new ArrayList<>(describedByAnchor.size());
        countsByAnchor.forEach((anchor, count) -> {
            ItemRefRequest itemRef = describedByAnchor.get(anchor);
            if (itemRef != null) {
                items.add(new CommentCountItem(itemRef, count));
            }
        });
        return items;
    }
}
