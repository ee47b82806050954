package com.calvitra.comment.export;

import com.calvitra.comment.dto.Comment;
import com.calvitra.comment.dto.CommentMention;
import com.calvitra.comment.dto.CommentThread;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Renders an item's discussion as plain text for comment columns in the file exports
 * ({@code CommentExportService}).
 *
 * <p>Line shape: top-level comments start with {@code Author (dd MMM yyyy HH:mm): body}, replies are
 * indented two spaces, and deleted rows collapse to the {@link #DELETED_PLACEHOLDER} placeholder
 * alone. Mention tokens are rewritten to the resolved display name.
 *
 * <p>Spreadsheet cells cap at {@link #MAX_CELL_LENGTH}: a discussion over the cap keeps whole lines
 * and ends in the {@code (N more comments)} marker rather than splitting a line mid-comment.
 */
public final class CommentThreadTextFormatter {

    /** Hard spreadsheet cell-length limit. */
    public static final int MAX_CELL_LENGTH = 32767;

    private static final String DELETED_PLACEHOLDER = "[comment deleted]";
    private static final String REPLY_INDENT = "  ";
    private static final String NEW_LINE = "\n";
    /**
     * The English locale fixes the month abbreviations whatever the server's default locale.
     */
    private static final DateTimeFormatter TIMESTAMP =
        DateTimeFormatter.ofPattern("dd MMM yyyy HH:mm", Locale.ENGLISH);

    private CommentThreadTextFormatter() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Renders the assembled threads (from {@code CommentThreadAssembler}) to one cell's text, grouped
     * by thread with each thread's replies indented beneath its top-level comment.
     *
     * @return the cell content, or an empty string when there are no threads.
     */
    public static String format(List<CommentThread> threads) {
        if (threads == null || threads.isEmpty()) {
            return "";
        }
        List<String> lines = new ArrayList<>();
        for (CommentThread thread : threads) {
            lines.add(line(thread.comment(), ""));
            for (Comment reply : thread.replies()) {
                lines.add(line(reply, REPLY_INDENT));
            }
        }
        return capToCellLimit(lines);
    }

    private static String line(Comment comment, String indent) {
        // A deleted row shows neither author nor timestamp, only the placeholder.
        if (comment.isDeleted()) {
            return indent + DELETED_PLACEHOLDER;
        }
        return indent + comment.author().displayName()
            + " (" + TIMESTAMP.format(comment.createdAt()) + "): "
            + withResolvedMentions(comment);
    }

    /** Routes each mention token through the resolved {@link CommentMention}'s display name. */
    private static String withResolvedMentions(Comment comment) {
        String body = comment.body();
        for (CommentMention mention : comment.mentions()) {
            // Tokens are replaced in mention order, and every occurrence of each token is
            // rewritten.
            body = body.replace(mention.token(), mention.displayName());
        }
        return body;
    }

    private static String capToCellLimit(List<String> lines) {
        String full = String.join(NEW_LINE, lines);
        // The length is counted in Java chars, so a character outside the basic plane counts as
        // two.
        if (full.length() <= MAX_CELL_LENGTH) {
            return full;
        }
        // The suffix is sized as if every line were omitted, an upper bound on the real one. For
        // example, 500 lines reserve 22 chars for the newline, ellipsis and "(500 more comments)".
        int reservedForSuffix = omittedSuffix(lines.size()).length();
        StringBuilder kept = new StringBuilder();
        int keptLines = 0;
        for (String line : lines) {
            // The first kept line has no newline before it.
            int separator = keptLines == 0 ? 0 : NEW_LINE.length();
            // If even the first line does not fit, no line is kept and the result is the suffix
            // alone, beginning with a newline.
            if (kept.length() + separator + line.length() + reservedForSuffix > MAX_CELL_LENGTH) {
                break;
            }
            if (keptLines > 0) {
                kept.append(NEW_LINE);
            }
            kept.append(line);
            keptLines++;
        }
        // The reserve covers this suffix, so the result never exceeds MAX_CELL_LENGTH.
        return kept + omittedSuffix(lines.size() - keptLines);
    }

    private static String omittedSuffix(int omitted) {
        return NEW_LINE + "\u2026" + " (" + omitted + " more comments)";
    }
}
