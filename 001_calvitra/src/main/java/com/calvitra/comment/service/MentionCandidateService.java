package com.calvitra.comment.service;

import com.calvitra.comment.dto.MentionCandidate;
import com.calvitra.comment.dto.MentionCandidatesResponse;
import com.calvitra.comment.repository.CommentReadRepository;
import com.calvitra.common.ContextManagerService;

import java.util.Comparator;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

/**
 * Searches the current workspace's members for mention candidates and returns each hit with its
 * display name, sorted case-insensitively by that name.
 */
@Service
@RequiredArgsConstructor
public class MentionCandidateService {

    /** Upper bound on the candidates returned by one search. */
    private static final int MAX_CANDIDATES = 20;

    private final CommentReadRepository commentReadRepository;
    private final ContextManagerService contextManagerService;

    public MentionCandidatesResponse search(String query) {
        // A null query is treated as an empty search.
        String trimmed = query == null ? "" : query.trim();
        // The workspace comes from the request context, never from the caller.
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        // The repository applies the limit of 20 before sorting, so sorting reorders that page and
        // never changes which members are chosen.
        List<MentionCandidate> candidates = commentReadRepository
                .searchWorkspaceMembers(trimmed, workspaceId, MAX_CANDIDATES).stream()
                .map(row -> new MentionCandidate(row.userName(), CommentUserResolver.displayNameOf(row)))
                .sorted(Comparator.comparing(MentionCandidate::displayName, String.CASE_INSENSITIVE_ORDER))
                .toList();
        return new MentionCandidatesResponse(candidates);
    }
}
