package com.calvitra.comment.service;

import com.calvitra.comment.domain.CommentRow;
import com.calvitra.comment.domain.CommentUser;
import com.calvitra.comment.dto.Comment;
import com.calvitra.comment.dto.CommentAuthor;
import com.calvitra.comment.dto.CommentMention;
import com.calvitra.comment.dto.CommentThread;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Shapes flat comment rows into the discussion's thread tree - pure, no I/O.
 * Resolving author display names and active membership is done by the caller; this only assembles.
 *
 * <p>A deleted comment is shaped as a tombstone. A deleted top-level comment with no live replies
 * is omitted from the thread list, while a deleted parent with surviving replies keeps a tombstone
 * above them. Deleted replies are always omitted.
 */
@Component
public class CommentThreadAssembler {

    /**
     * A discussion's threads together with its count of live comments - one pass computes both,
     * so the count the list returns always agrees with the threads it returns.
     */
    public record AssembledDiscussion(List<CommentThread> threads, int commentCount) {}

    /**
     * Builds the top-level threads, each with its live replies in the order of {@code rows}.
     */
    public AssembledDiscussion assemble(List<CommentRow> rows,
                                        Map<Long, List<String>> mentionsByComment,
                                        Map<String, CommentUser> users,
                                        String sessionUserName) {
        // One reader serves every row of the discussion, so authors, mentions and the session
        // check are resolved the same way for each comment.
        CommentReader reader = new CommentReader(mentionsByComment, users, sessionUserName);
        // Deleted replies are dropped here, so they never render and never count; a reply whose
        // parent id is not a top-level row in rows is never looked up and so never emitted.
        Map<Long, List<CommentRow>> liveRepliesByParent = liveRepliesByParent(rows);
        List<CommentThread> threads = new ArrayList<>();
        for (CommentRow parent : topLevel(rows)) {
            List<CommentRow> liveReplies = liveRepliesByParent.getOrDefault(parent.id(), List.of());
            // A deleted parent stays as a tombstone only while it still has live replies to sit
            // above.
            if (isHiddenEntirely(parent, liveReplies)) {
                continue;
            }
            threads.add(new CommentThread(reader.toComment(parent), reader.toComments(liveReplies)));
        }
        // The count comes from the finished threads, so hidden threads and tombstones are excluded
        // by the same rules that shaped the list.
        return new AssembledDiscussion(threads, countLiveComments(threads));
    }

    /**
     * Shapes a single comment row into its wire form.
     */
    public Comment assembleOne(CommentRow row,
                               Map<Long, List<String>> mentionsByComment,
                               Map<String, CommentUser> users,
                               String sessionUserName) {
        // A fresh reader per call; a deleted row still comes back as a tombstone here rather than
        // being omitted.
        return new CommentReader(mentionsByComment, users, sessionUserName).toComment(row);
    }

    /** The discussion's thread roots, in the order of {@code rows}. */
    private static List<CommentRow> topLevel(List<CommentRow> rows) {
        return rows.stream().filter(CommentRow::isTopLevel).toList();
    }

    /**
     * Live replies grouped by parent id, preserving the order of {@code rows}.
     */
    private static Map<Long, List<CommentRow>> liveRepliesByParent(List<CommentRow> rows) {
        Map<Long, List<CommentRow>> repliesByParent = new LinkedHashMap<>();
        for (CommentRow row : rows) {
            if (!row.isTopLevel() && !row.isDeleted()) {
                // Insertion-ordered map plus per-parent lists keep each thread's replies in the
                // order they appear in rows.
                repliesByParent.computeIfAbsent(row.parentId(), key -> new ArrayList<>()).add(row);
            }
        }
        return repliesByParent;
    }

    /** A deleted parent with no live replies contributes nothing, so the whole thread is omitted. */
    private static boolean isHiddenEntirely(CommentRow parent, List<CommentRow> liveReplies) {
        return parent.isDeleted() && liveReplies.isEmpty();
    }

    /** Live top-level threads plus their live replies; a surviving tombstone is shown, not counted. */
    private static int countLiveComments(List<CommentThread> threads) {
        // For example, a live parent with three replies counts 4, and a tombstoned parent with two
        // live replies counts 2.
        return threads.stream()
                .mapToInt(thread -> thread.replies().size() + (thread.comment().isDeleted() ? 0 : 1))
                .sum();
    }

    /**
     * Per-discussion shaping context - the mention map, the resolved authors and the session user,
     * shared by every row it renders so each comment is built the same way.
     */
    private record CommentReader(Map<Long, List<String>> mentionsByComment,
                                 Map<String, CommentUser> users,
                                 String sessionUserName) {

        List<Comment> toComments(List<CommentRow> rows) {
            return rows.stream().map(this::toComment).toList();
        }

        Comment toComment(CommentRow row) {
            if (row.isDeleted()) {
                return tombstone(row);
            }
            // A null author never matches the session user, and the match is case-sensitive; both
            // permission flags follow authorship.
            boolean isAuthor = row.authorUserName() != null
                    && row.authorUserName().equals(sessionUserName);
            return new Comment(
                    row.id(),
                    row.parentId(),
                    new CommentAuthor(row.authorUserName(), displayNameOf(row.authorUserName())),
                    row.body(),
                    mentions(row.id()),
                    row.createdAt(),
                    row.editedAt(),
                    false,
                    row.migratedFromNotes(),
                    isAuthor,
                    isAuthor);
        }

        /**
         * A deleted comment keeps its id, parent, timestamps and migration flag but blanks the
         * author and body, drops its mentions and withholds the permission flags.
         */
        private static Comment tombstone(CommentRow row) {
            // Author and body are null on a tombstone, so consumers must handle both being absent.
            return new Comment(
                    row.id(),
                    row.parentId(),
                    null,
                    null,
                    List.of(),
                    row.createdAt(),
                    row.editedAt(),
                    true,
                    row.migratedFromNotes(),
                    false,
                    false);
        }

        private List<CommentMention> mentions(long commentId) {
            // A comment with no entry in the map gets an empty mention list; each token is rebuilt
            // as "@[" + userName + "]".
            return mentionsByComment.getOrDefault(commentId, List.of()).stream()
                    .map(userName -> new CommentMention(
                            "@[" + userName + "]",
                            userName,
                            displayNameOf(userName),
                            isActiveMember(userName)))
                    .toList();
        }

        /**
         * Lookup is by exact key, so a username missing from users falls back to itself as the
         * display name.
         */
        private String displayNameOf(String userName) {
            CommentUser user = users.get(userName);
            return user == null ? userName : user.displayName();
        }

        private boolean isActiveMember(String userName) {
            CommentUser user = users.get(userName);
            // An unresolved user is reported as not active.
            return user != null && user.active();
        }
    }
}
