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

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Service;

/**
 * Command-side orchestrator for comments. Validates request shape and the resolved
 * item, then delegates to {@link CommentWriteTransaction} for the database writes,
 * records the activity-log entry, and publishes the notification.
 * <p>
 * Replies are rows with {@code parentCommentId} set; a reply carries its own
 * {@code itemRef} and resolves its own target.
 * </p>
 *
 * @see com.calvitra.comment.enums.CommentSurface
 */
@Service
@AllArgsConstructor
public class CommentCommandService {

    /**
     * Checked against String.length(), so the limit counts UTF-16 code units, not visible
     * characters.
     */
    public static final int MAX_BODY_LENGTH = 5000;
    /**
     * A list of exactly 200 passes and 201 is rejected, before any item is resolved.
     */
    public static final int MAX_BULK_ITEMS = 200;

    private final CommentTargetResolverRegistry resolverRegistry;
    private final CommentWriteTransaction commentWriteTransaction;
    private final CommentWriteRepository commentWriteRepository;
    private final CommentActivityRecorder commentActivityRecorder;
    private final ContextManagerService contextManagerService;
    private final CommentNotificationPublisher commentNotificationPublisher;

    /**
     * Creates a root comment or a reply. Resolves the target, writes the comment,
     * records the activity, publishes the notification and returns the new
     * comment with the live count.
     *
     * @param request the create request (root or reply, selected by {@code parentCommentId})
     * @return the new comment and the live-comment count
     * @throws InvalidItemRefException    if the item ref is invalid or the surface is unknown
     * @throws ItemNotFoundException      if the item ref names no row
     * @throws CommentValidationException if the body is blank or too long
     * @throws ContainerNotFoundException if the container does not exist
     */
    public CreatedCommentResponse create(CreateCommentRequest request)
            throws ContainerNotFoundException, ItemNotFoundException,
            InvalidItemRefException, CommentValidationException {

        // The context is read once, and its workspace and username are used for every later step.
        Context context = contextManagerService.getContext();
        int workspaceId = context.getWorkspaceId();
        String author = context.getUsername();

        // Body and surface are checked before any resolver call, so a malformed request fails
        // without database reads.
        String body = requireUsableBody(request.body());
        CommentSurface surface = requireSurface(request.surface());
        CommentTarget target = resolverRegistry.resolve(surface, request.containerId(),
                ItemRefParser.parse(surface, request.itemRef()), workspaceId);
        // The activity entry and notification follow only after this write returns. A failed write
        // records and notifies nothing.
        CommentWriteTransaction.WrittenComment written = commentWriteTransaction.create(
                target, request.parentCommentId(), author, body, workspaceId);
        commentActivityRecorder.recordCreate(target.container(), target.itemLabel(),
                written.comment().id(), author);
        commentNotificationPublisher.publish(recipients(written, target, author));
        return new CreatedCommentResponse(written.comment(), written.commentCount());
    }

    /**
     * Writes one comment to every item in the list. Every item is resolved before
     * anything is written, so the whole call fails with its typed error if any one fails.
     *
     * @param request the bulk request
     * @return the bulk write result
     * @throws InvalidItemRefException    if any item ref is invalid or the surface is unknown
     * @throws ItemNotFoundException      if any item names no row
     * @throws CommentValidationException if the body is blank/too long, or the list
     *                                    is empty/over 200 items
     * @throws ContainerNotFoundException if the container does not exist
     */
    public BulkCommentResponse createBulk(BulkCommentRequest request)
            throws ContainerNotFoundException, ItemNotFoundException,
            InvalidItemRefException, CommentValidationException {

        Context context = contextManagerService.getContext();
        int workspaceId = context.getWorkspaceId();
        String author = context.getUsername();

        String body = requireUsableBody(request.body());
        CommentSurface surface = requireSurface(request.surface());
        List<ItemRefRequest> itemRefs = requireWithinBulkCap(request.itemRefs());

        // Every item is resolved before the write. One bad ref throws its typed error and nothing
        // is written for any item.
        List<CommentTarget> targets = new ArrayList<>(itemRefs.size());
        for (ItemRefRequest itemRef : itemRefs) {
            targets.add(resolverRegistry.resolve(surface, request.containerId(),
                    ItemRefParser.parse(surface, itemRef), workspaceId));
        }

        // itemRefs is passed in the same order as targets, so index i of each refers to the same
        // item.
        CommentWriteTransaction.BulkWritten written = commentWriteTransaction.createBulk(
                targets, itemRefs, body, author, workspaceId);
        // requireWithinBulkCap guarantees at least one target, so get(0) cannot throw.
        CommentTarget first = targets.get(0);
        // The logged count comes from the write result, not from the request list size.
        commentActivityRecorder.recordBulk(first.container(), first.itemLabel(),
                written.response().created(), author);
        // The whole batch sends one notification. It is anchored on the first item and its comment
        // id and carries the mentions gathered by the write.
        commentNotificationPublisher.publish(new CommentRecipients(
                written.firstCommentId(), first.container(), first.anchor(), first.itemRef(),
                first.itemLabel(), author, written.mentions()));
        return written.response();
    }

    /**
     * Edits the body of the session user's own comment.
     *
     * @param commentId the comment to edit
     * @param request   the edit request (body only)
     * @return the updated comment
     * @throws CommentNotFoundException   if no live comment has this id
     * @throws NotAuthorException         if the comment is owned by another author
     * @throws CommentValidationException if the body is blank or too long
     * @see CommentWriteTransaction#edit
     */
    public Comment edit(long commentId, EditCommentRequest request)
            throws CommentNotFoundException, NotAuthorException, CommentValidationException {

        Context context = contextManagerService.getContext();
        int workspaceId = context.getWorkspaceId();
        String author = context.getUsername();

        // Ownership is checked before the body. A non-author therefore gets NotAuthorException
        // even when the new body is blank.
        requireOwnComment(commentId, workspaceId, author);
        String body = requireUsableBody(request.body());
        return commentWriteTransaction.edit(commentId, body, author, workspaceId);
    }

    /**
     * Deletes the session user's own comment.
     *
     * @param commentId the comment to delete
     * @return the delete result
     * @throws CommentNotFoundException if no live comment has this id
     * @throws NotAuthorException       if the comment is owned by another author
     * @see CommentWriteTransaction#delete
     */
    public DeleteCommentResponse delete(long commentId)
            throws CommentNotFoundException, NotAuthorException {

        Context context = contextManagerService.getContext();
        requireOwnComment(commentId, context.getWorkspaceId(), context.getUsername());
        return new DeleteCommentResponse(commentWriteTransaction.delete(commentId));
    }

    /**
     * Loads a live comment and asserts the session user owns it.
     *
     * @throws CommentNotFoundException if no live comment has this id
     * @throws NotAuthorException       if the comment is owned by another author
     */
    private CommentRow requireOwnComment(long commentId, int workspaceId, String sessionUserName)
            throws CommentNotFoundException, NotAuthorException {
        // The lookup is scoped to the workspace, so an id from another workspace is reported as
        // not found.
        CommentRow row = commentWriteRepository.findByIdAndWorkspace(commentId, workspaceId)
                .orElseThrow(() -> new CommentNotFoundException(commentId));
        // Soft-deleted rows are reported as not found too, so a deleted comment cannot be edited
        // or deleted again.
        if (row.isDeleted()) {
            throw new CommentNotFoundException(commentId);
        }
        // The comparison is exact and case-sensitive. A row with a null author never matches, and
        // a null session name would throw.
        if (!sessionUserName.equals(row.authorUserName())) {
            throw new NotAuthorException(commentId);
        }
        return row;
    }

    private static CommentRecipients recipients(CommentWriteTransaction.WrittenComment written,
            CommentTarget target, String actor) {
        return new CommentRecipients(written.comment().id(), target.container(), target.anchor(),
                target.itemRef(), target.itemLabel(), actor, written.mentions());
    }

    /** Rejects a blank or over-long body before any resolver or database work. */
    static String requireUsableBody(String body) throws CommentValidationException {
        // Null, empty and whitespace-only bodies all map to EMPTY_BODY.
        if (body == null || body.isBlank()) {
            throw new CommentValidationException(CommentErrorCode.EMPTY_BODY, "Comment body is blank");
        }
        // The length check runs on the raw body, surrounding whitespace included, and that
        // untrimmed body is what gets stored.
        if (body.length() > MAX_BODY_LENGTH) {
            throw new CommentValidationException(CommentErrorCode.BODY_TOO_LONG,
                    "Comment body exceeds " + MAX_BODY_LENGTH + " characters",
                    Map.of("limit", MAX_BODY_LENGTH, "actual", body.length()));
        }
        return body;
    }

    /** Maps the raw surface string to a known surface, or throws {@link InvalidItemRefException}. */
    static CommentSurface requireSurface(String surface) throws InvalidItemRefException {
        // An unknown surface is reported as an invalid item ref, not as a validation error.
        return CommentSurface.parse(surface)
                .orElseThrow(() -> new InvalidItemRefException("Unknown surface: " + surface));
    }

    /** Rejects an empty list or one over {@link #MAX_BULK_ITEMS} before anything is resolved. */
    private static List<ItemRefRequest> requireWithinBulkCap(List<ItemRefRequest> itemRefs)
            throws CommentValidationException {
        // An empty or null list uses the INVALID_ITEM_REF code, while an oversized list uses
        // TOO_MANY_ITEMS.
        if (itemRefs == null || itemRefs.isEmpty()) {
            throw new CommentValidationException(CommentErrorCode.INVALID_ITEM_REF,
                    "itemRefs must not be empty");
        }
        if (itemRefs.size() > MAX_BULK_ITEMS) {
            throw new CommentValidationException(CommentErrorCode.TOO_MANY_ITEMS,
                    "At most " + MAX_BULK_ITEMS + " items per bulk comment",
                    Map.of("limit", MAX_BULK_ITEMS, "actual", itemRefs.size()));
        }
        return itemRefs;
    }
}
