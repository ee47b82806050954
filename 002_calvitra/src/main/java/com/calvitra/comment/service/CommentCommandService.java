package com.calvitra.comment.service;

import com.calvitra.comment.domain.CommentRow;
import com.calvitra.comment.domain.CommentTarget;
import com.calvitra.comment.dto.BulkCommentRequest;
import com.calvitra.comment.dto.BulkCommentResponse;
import com.calvitra.comment.dto.Comment;
import com.calvitra.comment.dto.CreateCommentRequest;
import com.calvitra.comment.dto.CreatedCommentResponse;
import com.calvitra.comment.dto.DeleteCommentResponse;
import com.calvitra.comment.dto.EditCommentRequest;
import com.calvitra.comment.dto.ItemRef;
import com.calvitra.comment.dto.ItemRefRequest;
import com.calvitra.comment.enums.CommentErrorCode;
import com.calvitra.comment.enums.CommentSurface;
import com.calvitra.comment.exception.CommentNotFoundException;
import com.calvitra.comment.exception.CommentValidationException;
import com.calvitra.comment.exception.ContainerNotFoundException;
import com.calvitra.comment.exception.InvalidItemRefException;
import com.calvitra.comment.exception.ItemNotFoundException;
import com.calvitra.comment.exception.NotAuthorException;
import com.calvitra.comment.notification.CommentNotificationPublisher;
import com.calvitra.comment.notification.CommentRecipients;
import com.calvitra.comment.parser.ItemRefParser;
import com.calvitra.comment.repository.CommentWriteRepository;
import com.calvitra.comment.resolver.CommentTargetResolverRegistry;
import com.calvitra.common.ContextManagerService;
import com.calvitra.entity.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

/**
 * Thread mutations: create/reply, bulk per-item comment, edit, and delete.
 *
 * <p>Per-call flow: validate the request and resolve the requested item, write the change through
 * {@link CommentWriteTransaction}, then record activity and publish notifications.</p>
 *
 * <p>The writer is never a parameter: mutations derive it from {@link ContextManagerService},
 * server-side and never client-suppliable.</p>
 */
@Service
@RequiredArgsConstructor
public class CommentCommandService {

    /** Maximum chars allowed in a comment body. */
    public static final int MAX_BODY_LENGTH = 5000;

    /** Maximum number of items a single bulk request may comment on. */
    public static final int MAX_BULK_ITEMS = 200;

    private final CommentTargetResolverRegistry resolverRegistry;
    private final CommentWriteTransaction commentWriteTransaction;
    private final CommentWriteRepository commentWriteRepository;
    private final CommentActivityRecorder commentActivityRecorder;
    private final ContextManagerService contextManagerService;
    private final CommentNotificationPublisher commentNotificationPublisher;

    /**
     * Creates a comment or reply on the item the request names, then records the activity and
     * publishes notifications.
     *
     * @param request surface, anchor, optional parent reference, and body
     */
    public CreatedCommentResponse create(CreateCommentRequest request)
            throws ContainerNotFoundException, ItemNotFoundException,
            InvalidItemRefException, CommentValidationException {

        // Workspace and author come only from the session context, never from the request.
        Context ctx = contextManagerService.getContext();
        int workspaceId = ctx.getWorkspaceId();
        String author = ctx.getUsername();

        // The body is checked before the surface. When both are bad, the caller sees the body
        // error.
        String body = requireUsableBody(request.body());
        CommentSurface surface = requireSurface(request.surface());

        // Resolve the anchor to its comment target.
        ItemRef itemRef = ItemRefParser.parse(surface, request.itemRef());
        // Resolution is workspace-scoped, so a container or item from another workspace fails
        // here.
        CommentTarget target = resolverRegistry.resolve(surface, request.containerId(), itemRef, workspaceId);

        // Activity and notifications run only after this write returns, so a failed write records
        // and publishes nothing.
        CommentWriteTransaction.WrittenComment written = commentWriteTransaction.create(
                target, request.parentCommentId(), author, body, workspaceId);

        // Uses the resolved target's itemRef, not the one parsed from the request.
        commentActivityRecorder.recordCreate(
                target.container(), target.itemRef(), target.itemLabel(), written.comment().id(), author);

        commentNotificationPublisher.publish(recipients(written, target, author));

        return new CreatedCommentResponse(written.comment(), written.commentCount());
    }

    /**
     * Comments on many surfaced items with one body. All items are resolved before any write.
     *
     * @param request surface, shared body, and the per-item anchors
     */
    public BulkCommentResponse createBulk(BulkCommentRequest request)
            throws ContainerNotFoundException, ItemNotFoundException,
            InvalidItemRefException, CommentValidationException {

        Context ctx = contextManagerService.getContext();
        int workspaceId = ctx.getWorkspaceId();
        String author = ctx.getUsername();

        String body = requireUsableBody(request.body());
        CommentSurface surface = requireSurface(request.surface());
        // The item cap is enforced before any parsing or lookup. Oversized requests therefore cost
        // no resolver calls.
        List<ItemRefRequest> itemRefs = requireWithinBulkCap(request.itemRefs());

        // Resolve EVERY item up front, so a bad item fails the request before any comment is written.
        List<CommentTarget> targets = new ArrayList<>(itemRefs.size());
        for (ItemRefRequest ref : itemRefs) {
            ItemRef itemRef = ItemRefParser.parse(surface, ref);
            targets.add(resolverRegistry.resolve(surface, request.containerId(), itemRef, workspaceId));
        }

        // The raw itemRefs are passed alongside the targets in the same order, index for index.
        CommentWriteTransaction.BulkWritten written =
                commentWriteTransaction.createBulk(targets, itemRefs, body, author, workspaceId);

        // One bulk event, anchored on the first target; the metadata carries the created count.
        CommentTarget first = targets.get(0);
        commentActivityRecorder.recordBulk(
                first.container(), first.itemRef(), first.itemLabel(), written.response().created(), author);

        // One notification publish for the whole bulk, anchored on the first target.
        commentNotificationPublisher.publish(new CommentRecipients(written.firstCommentId(), first.container(),
                first.anchor(), first.itemRef(), first.itemLabel(), author, written.mentions()));

        return written.response();
    }

    /** Rejects a bulk request that has no items or exceeds the per-request item cap. */
    private static List<ItemRefRequest> requireWithinBulkCap(List<ItemRefRequest> itemRefs)
            throws CommentValidationException {
        // A null list is treated as empty, and an empty list is reported with the INVALID_ITEM_REF
        // code.
        if (itemRefs == null || itemRefs.isEmpty()) {
            throw new CommentValidationException(CommentErrorCode.INVALID_ITEM_REF, "itemRefs must not be empty");
        }
        // For example 201 items fails with limit 200 and actual 201, while exactly 200 passes.
        if (itemRefs.size() > MAX_BULK_ITEMS) {
            throw new CommentValidationException(CommentErrorCode.TOO_MANY_ITEMS,
                    "At most " + MAX_BULK_ITEMS + " items per bulk comment",
                    Map.of("limit", MAX_BULK_ITEMS, "actual", itemRefs.size()));
        }
        return itemRefs;
    }

    /**
     * Edits a comment's body. Only the comment's author may edit it.
     *
     * @param commentId target comment
     * @param request   new body
     */
    public Comment edit(long commentId, EditCommentRequest request)
            throws CommentNotFoundException, NotAuthorException, CommentValidationException {

        Context ctx = contextManagerService.getContext();
        int workspaceId = ctx.getWorkspaceId();
        String author = ctx.getUsername();

        // Ownership is checked before the body. A non-author therefore gets NotAuthorException
        // even when the new body is blank.
        requireOwnComment(commentId, workspaceId, author);
        String body = requireUsableBody(request.body());
        return commentWriteTransaction.edit(commentId, body, author, workspaceId);
    }

    /**
     * Deletes a comment. Only the comment's author may delete it.
     *
     * @param commentId target comment
     */
    public DeleteCommentResponse delete(long commentId)
            throws CommentNotFoundException, NotAuthorException {

        Context ctx = contextManagerService.getContext();
        int workspaceId = ctx.getWorkspaceId();
        String author = ctx.getUsername();

        // Delete takes no body, so ownership is its only check.
        requireOwnComment(commentId, workspaceId, author);
        return new DeleteCommentResponse(commentWriteTransaction.delete(commentId));
    }

    /**
     * The ownership guard for edit/delete: resolves the comment (workspace-scoped) and requires the
     * session user to be the author. A missing or deleted comment is a {@link CommentNotFoundException};
     * a comment authored by someone else is a {@link NotAuthorException}. Returns the row for callers
     * that need its fields.
     */
    private CommentRow requireOwnComment(long commentId, int workspaceId, String sessionUserName)
            throws CommentNotFoundException, NotAuthorException {
        // The lookup is workspace-scoped, so a comment in another workspace reports as not found
        // rather than as not yours.
        CommentRow row = commentWriteRepository.findByIdAndWorkspace(commentId, workspaceId)
                .orElseThrow(() -> new CommentNotFoundException(commentId));
        // A soft-deleted comment raises the same exception as a missing one.
        if (row.isDeleted()) {
            throw new CommentNotFoundException(commentId);
        }
        // Exact, case-sensitive match. A row with a null author is never editable.
        if (!sessionUserName.equals(row.authorUserName())) {
            throw new NotAuthorException(commentId);
        }
        return row;
    }

    /** The per-comment notification context: who, where, and who is mentioned. */
    private static CommentRecipients recipients(CommentWriteTransaction.WrittenComment written, CommentTarget target,
            String actor) {
        return new CommentRecipients(written.comment().id(), target.container(), target.anchor(),
                target.itemRef(), target.itemLabel(), actor, written.mentions());
    }

    /** Rejects a blank body, then one past {@link #MAX_BODY_LENGTH}; returns the body as-is. */
    static String requireUsableBody(String body) throws CommentValidationException {
        // A whitespace-only body is rejected. An accepted body is returned untrimmed.
        if (body == null || body.isBlank()) {
            throw new CommentValidationException(CommentErrorCode.EMPTY_BODY, "Comment body is blank");
        }
        // Counts UTF-16 chars: 5000 passes and 5001 fails.
        if (body.length() > MAX_BODY_LENGTH) {
            throw new CommentValidationException(CommentErrorCode.BODY_TOO_LONG,
                    "Comment body exceeds " + MAX_BODY_LENGTH + " characters",
                    Map.of("limit", MAX_BODY_LENGTH, "actual", body.length()));
        }
        return body;
    }

    /** Parses the wire surface discriminator; an unknown token is a request error. */
    static CommentSurface requireSurface(String surface) throws InvalidItemRefException {
        // The error message echoes the raw token, including null.
        return CommentSurface.parse(surface)
                .orElseThrow(() -> new InvalidItemRefException("Unknown surface: " + surface));
    }
}
