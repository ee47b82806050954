/*
 * Serves the comment REST endpoints under /api/comments and forwards each request to one of three
 * injected services. Reads go to the query service, writes go to the command service, and
 * autocomplete goes to the mention service. Only the discussion and counts endpoints turn the
 * surface string into a CommentSurface here. Create and bulk pass their request bodies through
 * unchanged. Checked exceptions declared on the handlers propagate out to CommentControllerAdvice,
 * which turns them into error bodies. Handlers that return a plain DTO rely on Spring's default
 * 200, or on @ResponseStatus where it is set.
 */
package com.calvitra.comment.controller;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import com.calvitra.comment.dto.BulkCommentRequest;
import com.calvitra.comment.dto.BulkCommentResponse;
import com.calvitra.comment.dto.Comment;
import com.calvitra.comment.dto.CommentCountsResponse;
import com.calvitra.comment.dto.CommentDiscussionResponse;
import com.calvitra.comment.dto.CreateCommentRequest;
import com.calvitra.comment.dto.CreatedCommentResponse;
import com.calvitra.comment.dto.DeleteCommentResponse;
import com.calvitra.comment.dto.EditCommentRequest;
import com.calvitra.comment.dto.ItemRefRequest;
import com.calvitra.comment.dto.MentionCandidatesResponse;
import com.calvitra.comment.dto.OutlineCommentCountsResponse;
import com.calvitra.comment.enums.CommentSurface;
import com.calvitra.comment.exception.CommentNotFoundException;
import com.calvitra.comment.exception.CommentValidationException;
import com.calvitra.comment.exception.ContainerNotFoundException;
import com.calvitra.comment.exception.InvalidItemRefException;
import com.calvitra.comment.exception.ItemNotFoundException;
import com.calvitra.comment.exception.NotAuthorException;
import com.calvitra.comment.service.CommentCommandService;
import com.calvitra.comment.service.CommentQueryService;
import com.calvitra.comment.service.MentionCandidateService;

import lombok.RequiredArgsConstructor;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * HTTP endpoints of the comment module: the discussion of one item
 * ({@code GET /api/comments}), per-item counts
 * ({@code GET /api/comments/counts}, {@code GET /api/comments/counts/outline}),
 * create ({@code POST}), bulk create ({@code POST /bulk}), edit
 * ({@code PUT /api/comments/{id}}), delete
 * ({@code DELETE /api/comments/{id}}) and @-mention autocomplete
 * ({@code GET /api/comments/mention-candidates}).
 * Thin adapter — the logic lives in the services, and
 * {@link CommentControllerAdvice} turns the module's exceptions into
 * error responses.
 */
@RestController
@RequestMapping("/api/comments")
@RequiredArgsConstructor
public class CommentController {

    private final CommentQueryService commentQueryService;
    private final CommentCommandService commentCommandService;
    private final MentionCandidateService mentionCandidateService;

    /**
     * The item location arrives as optional query parameters, one group per surface, and
     * parameters a surface does not use stay null. A missing surface or containerId fails in
     * Spring's own parameter binding, so the client gets Spring's 400 rather than a
     * CommentErrorResponse.
     */
    @GetMapping(produces = APPLICATION_JSON_VALUE)
    public ResponseEntity<CommentDiscussionResponse> getDiscussion(
            @RequestParam String surface,
            @RequestParam int containerId,
            @RequestParam(required = false) Integer paragraphId,
            @RequestParam(required = false) Integer sentenceStartOffset,
            @RequestParam(required = false) Integer outlineItemId,
            @RequestParam(required = false) String name,
            @RequestParam(required = false) Integer paragraphIndex,
            @RequestParam(required = false) String location,
            @RequestParam(required = false) String sheetName,
            @RequestParam(required = false) Integer rawStartIndex) throws ContainerNotFoundException, InvalidItemRefException,
            ItemNotFoundException {
        // ItemRefRequest's constructor is positional, so the arguments must follow its field
        // order. Swapping two Integer arguments, such as paragraphId and sentenceStartOffset,
        // would still compile but would send the values to the wrong fields.
        ItemRefRequest raw = new ItemRefRequest(paragraphId, sentenceStartOffset, outlineItemId, name, paragraphIndex, location,
                sheetName, rawStartIndex);
        // The surface is parsed before the service call, so an unknown surface is rejected with
        // INVALID_ITEM_REF before any lookup runs.
        return ResponseEntity.ok(commentQueryService.getDiscussion(parseSurface(surface), containerId, raw));
    }

    /**
     * Unlike getDiscussion, this takes no item parameters, because it returns the counts for every
     * item in the container.
     */
    @GetMapping(value = "/counts", produces = APPLICATION_JSON_VALUE)
    public ResponseEntity<CommentCountsResponse> getCounts(@RequestParam String surface,
            @RequestParam int containerId) throws ContainerNotFoundException, InvalidItemRefException {
        return ResponseEntity.ok(commentQueryService.getCounts(parseSurface(surface), containerId));
    }

    /**
     * Comment counts for the items of one outline.
     */
    @GetMapping(value = "/counts/outline", produces = APPLICATION_JSON_VALUE)
    public OutlineCommentCountsResponse getOutlineCounts(@RequestParam int outlineId)
            throws ContainerNotFoundException {
        // The outline is addressed by outlineId alone, with no surface parameter, and the DTO is
        // returned directly with status 200.
        return commentQueryService.getOutlineCounts(outlineId);
    }

    @PostMapping(consumes = APPLICATION_JSON_VALUE, produces = APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.CREATED)
    public CreatedCommentResponse create(@RequestBody CreateCommentRequest request)
            throws ContainerNotFoundException, ItemNotFoundException, CommentValidationException,
            InvalidItemRefException {
        return commentCommandService.create(request);
    }

    /**
     * Creates the same comment on several items — see {@link CommentCommandService#createBulk}.
     */
    @PostMapping(value = "/bulk", consumes = APPLICATION_JSON_VALUE, produces = APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.CREATED)
    public BulkCommentResponse createBulk(@RequestBody BulkCommentRequest request)
            throws ContainerNotFoundException, ItemNotFoundException, CommentValidationException,
            InvalidItemRefException {
        // Answers 201 like create. The request carries a single body and a list of item refs.
        return commentCommandService.createBulk(request);
    }

    /**
     * The comment id comes from the path, and EditCommentRequest carries only the new body. An
     * author mismatch raises NotAuthorException, which the advice maps to 403.
     */
    @PutMapping(value = "/{commentId}", consumes = APPLICATION_JSON_VALUE, produces = APPLICATION_JSON_VALUE)
    public Comment edit(@PathVariable long commentId, @RequestBody EditCommentRequest request)
            throws CommentNotFoundException, NotAuthorException, CommentValidationException {
        return commentCommandService.edit(commentId, request);
    }

    @DeleteMapping(value = "/{commentId}", produces = APPLICATION_JSON_VALUE)
    public DeleteCommentResponse delete(@PathVariable long commentId)
            throws CommentNotFoundException, NotAuthorException {
        // The response holds only the item's comment count after the delete, not the deleted
        // comment.
        return commentCommandService.delete(commentId);
    }

    @GetMapping(value = "/mention-candidates", produces = APPLICATION_JSON_VALUE)
    public MentionCandidatesResponse mentionCandidates(@RequestParam String q) {
        // q is a required parameter, so a request without it fails in Spring's binding before
        // search is called.
        return mentionCandidateService.search(q);
    }

    /**
     * CommentSurface.parse returns an Optional. An empty result becomes InvalidItemRefException
     * carrying the raw input, for example "Unknown surface: foo", which the advice answers with
     * 400 INVALID_ITEM_REF.
     */
    private static CommentSurface parseSurface(String surface) throws InvalidItemRefException {
        return CommentSurface.parse(surface).orElseThrow(() -> new InvalidItemRefException("Unknown surface: " + surface));
    }
}
