package com.calvitra.comment.service;

import com.calvitra.comment.domain.CommentRow;
import com.calvitra.comment.domain.CommentTarget;
import com.calvitra.comment.domain.CommentUser;
import com.calvitra.comment.dto.BulkCommentItem;
import com.calvitra.comment.dto.BulkCommentResponse;
import com.calvitra.comment.dto.Comment;
import com.calvitra.comment.dto.ItemRefRequest;
import com.calvitra.comment.enums.CommentErrorCode;
import com.calvitra.comment.exception.CommentValidationException;
import com.calvitra.comment.parser.MentionParser;
import com.calvitra.comment.repository.CommentReadRepository;
import com.calvitra.comment.repository.CommentWriteRepository;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The shared write core for every comment mutation: create, bulk create, edit and delete.
 *
 * <p>Each method runs in one transaction that rolls back on any exception, checked ones included,
 * so a failed write never commits a partial change. Invoke this bean via normal injection, never
 * {@code this.method()}, so the transaction proxy applies.
 */
@Service
@RequiredArgsConstructor
public class CommentWriteTransaction {

    private static final String COMMENT_PREFIX = "Comment ";

    private final CommentWriteRepository commentWriteRepository;
    private final CommentReadRepository commentReadRepository;
    private final CommentThreadAssembler commentThreadAssembler;
    private final CommentUserResolver commentUserResolver;

    /**
     * Creates a top-level comment or a one-level reply. The target is resolved (or seeded) first so
     * {@code commentCount} reflects it; the parent, when present, must belong to this workspace and
     * to this target and be top-level - verified before the insert.
     */
    @Transactional(rollbackFor = Exception.class)
    public WrittenComment create(CommentTarget target,
                                 Long parentCommentId,
                                 String author,
                                 String body,
                                 int workspaceId) throws CommentValidationException {
        // The target is seeded before the parent check; if the parent is rejected the checked
        // exception rolls the seeded target back too.
        long targetId = commentWriteRepository.getOrCreateTarget(target.container(), target.anchor(), author);
        requireValidParent(parentCommentId, targetId, workspaceId);
        // Insert happens only after the parent passed every check.
        long commentId = commentWriteRepository.insertComment(targetId, parentCommentId, author, body);
        Set<String> mentions = resolveMentions(body, workspaceId);
        commentWriteRepository.replaceMentions(commentId, mentions);
        // The count is read inside this transaction after the insert, so it includes the new
        // comment.
        return new WrittenComment(assemble(commentId, author, mentions, workspaceId),
                countLive(targetId), mentions);
    }

    /**
     * Writes one identical top-level comment fanned out across many targets, resolving the mentions
     * once since the body is shared. A repeated anchor is written once, under the first
     * {@link ItemRefRequest} that named it; counts are one batch read so the response reports each
     * distinct item's live total without a per-target round trip.
     */
    @Transactional(rollbackFor = Exception.class)
    public BulkWritten createBulk(List<CommentTarget> targets,
                                  List<ItemRefRequest> itemRefs,
                                  String body,
                                  String author,
                                  int workspaceId) {
        Set<String> mentions = resolveMentions(body, workspaceId);
        Map<String, WrittenItem> writtenByAnchor = new LinkedHashMap<>();
        // Zero means no comment written yet; with an empty target list it is returned as zero.
        long firstCommentId = 0;
        // Targets and itemRefs are paired by index, so itemRefs must be aligned with targets and
        // at least as long.
        for (int index = 0; index < targets.size(); index++) {
            CommentTarget target = targets.get(index);
            // Deduplication is by anchor alone; a later target with the same anchor is skipped
            // even if its container differs.
            if (!writtenByAnchor.containsKey(target.anchor())) {
                long targetId = commentWriteRepository.getOrCreateTarget(
                        target.container(), target.anchor(), author);
                long commentId = commentWriteRepository.insertComment(targetId, null, author, body);
                commentWriteRepository.replaceMentions(commentId, mentions);
                writtenByAnchor.put(target.anchor(), new WrittenItem(targetId, itemRefs.get(index)));
                if (firstCommentId == 0) {
                    firstCommentId = commentId;
                }
            }
        }
        // One batch read after all inserts; a target missing from the result reports zero.
        Map<Long, Integer> counts = commentReadRepository.countLiveCommentsByTarget(
                writtenByAnchor.values().stream().map(WrittenItem::targetId).toList());
        List<BulkCommentItem> items = writtenByAnchor.values().stream()
                .map(written -> new BulkCommentItem(
                        written.itemRef(), counts.getOrDefault(written.targetId(), 0)))
                .toList();
        // The total is distinct anchors, not targets: anchors A, B, A give two items.
        return new BulkWritten(new BulkCommentResponse(items.size(), items), firstCommentId, mentions);
    }

    /**
     * Replaces a comment's body, replaces its mention rows to match, and returns the shaped result.
     */
    @Transactional(rollbackFor = Exception.class)
    public Comment edit(long commentId, String body, String author, int workspaceId) {
        // If the comment cannot be read back in this workspace, assemble throws and this body
        // update rolls back.
        commentWriteRepository.updateBody(commentId, body);
        Set<String> mentions = resolveMentions(body, workspaceId);
        // Mentions removed from the new body disappear because the rows are replaced, not merged.
        commentWriteRepository.replaceMentions(commentId, mentions);
        return assemble(commentId, author, mentions, workspaceId);
    }

    /**
     * Tombstones a comment and returns the live count for its target.
     *
     * @throws IllegalStateException when the comment has no target - an internal invariant breach,
     *                               not a client error
     */
    @Transactional(rollbackFor = Exception.class)
    public int delete(long commentId) {
        // The target is looked up before the soft delete so a missing target aborts with nothing
        // changed.
        long targetId = commentWriteRepository.findTargetIdOfComment(commentId)
                .orElseThrow(() -> new IllegalStateException(
                        COMMENT_PREFIX + commentId + " has no target"));
        commentWriteRepository.softDelete(commentId);
        // Counted after the soft delete, so the deleted comment is excluded.
        return countLive(targetId);
    }

    /**
     * Re-reads the comment just written and shapes it, so the response reflects exactly what was
     * stored (assigned id, created timestamp). The author is resolved alongside the mentions so
     * their display name is known.
     *
     * @throws IllegalStateException when the row is not immediately readable back - an internal
     *                               invariant breach
     */
    private Comment assemble(long commentId, String author, Set<String> mentions, int workspaceId) {
        // Read within the same transaction, so the uncommitted write is visible.
        CommentRow row = commentWriteRepository.findByIdAndWorkspace(commentId, workspaceId)
                .orElseThrow(() -> new IllegalStateException(
                        COMMENT_PREFIX + commentId + " vanished after insert"));
        // The author is added so their display name resolves even when not mentioned; a
        // self-mention is not duplicated.
        Map<String, CommentUser> users = commentUserResolver.resolve(withAuthor(author, mentions), workspaceId);
        // Mentions come from the set just written rather than a re-read, kept in the parser's
        // order.
        return commentThreadAssembler.assembleOne(row, Map.of(commentId, List.copyOf(mentions)), users, author);
    }

    /** Live comments on the target; zero when the read returns no entry for it. */
    private int countLive(long targetId) {
        return commentReadRepository.countLiveCommentsByTarget(List.of(targetId))
                .getOrDefault(targetId, 0);
    }

    /**
     * Confirms the requested parent is a top-level comment in this workspace and on this target.
     * An absent or foreign parent is a parent mismatch; a parent that is itself a reply is rejected
     * as a reply to a reply.
     */
    private void requireValidParent(Long parentCommentId, long targetId, int workspaceId)
            throws CommentValidationException {
        // A null parent means a top-level comment; nothing to check.
        if (parentCommentId == null) {
            return;
        }
        // Scoped to the workspace, so a parent in another workspace is indistinguishable from a
        // missing one.
        CommentRow parent = commentWriteRepository.findByIdAndWorkspace(parentCommentId, workspaceId)
                .orElseThrow(() -> parentMismatch(parentCommentId));
        // Depth is checked before the target, so a reply on another item is reported as a reply to
        // a reply.
        if (!parent.isTopLevel()) {
            throw new CommentValidationException(CommentErrorCode.REPLY_TO_REPLY,
                    COMMENT_PREFIX + parentCommentId + " is itself a reply");
        }
        Optional<Long> parentTargetId = commentWriteRepository.findTargetIdOfComment(parentCommentId);
        // The Long is unboxed, so this compares the id values.
        if (parentTargetId.isEmpty() || parentTargetId.get() != targetId) {
            throw parentMismatch(parentCommentId);
        }
    }

    /**
     * Extracts the body's mentions and keeps only those naming an active workspace member, so an
     * unknown or deactivated token is not persisted. Returns the usernames in the parser's order.
     */
    private Set<String> resolveMentions(String body, int workspaceId) {
        Set<String> tokens = MentionParser.parse(body);
        if (tokens.isEmpty()) {
            // No tokens means no membership read.
            return Set.of();
        }
        Set<String> activeMembers = commentReadRepository.findActiveMemberUserNames(tokens, workspaceId);
        Set<String> resolved = new LinkedHashSet<>();
        for (String token : tokens) {
            // Matching ignores case, but the stored token keeps the body's spelling.
            if (activeMembers.contains(token.toLowerCase())) {
                resolved.add(token);
            }
        }
        return resolved;
    }

    private static CommentValidationException parentMismatch(long parentCommentId) {
        return new CommentValidationException(CommentErrorCode.PARENT_MISMATCH,
                "Parent comment " + parentCommentId + " is not on this item");
    }

    private static Set<String> withAuthor(String author, Set<String> mentions) {
        Set<String> userNames = new LinkedHashSet<>(mentions);
        userNames.add(author);
        return userNames;
    }

    /** A written single comment: its shaped wire form, the target's live count, and its mentions. */
    public record WrittenComment(Comment comment, int commentCount, Set<String> mentions) {}

    /** A written bulk comment: the per-item response plus the first comment id and shared mentions. */
    public record BulkWritten(BulkCommentResponse response, long firstCommentId, Set<String> mentions) {}

    /** One written target with the wire ref that named it. */
    private record WrittenItem(long targetId, ItemRefRequest itemRef) {}
}
