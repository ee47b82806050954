/*
 * Creates Word comments and holds the pieces needed to anchor one in a document. createComment
 * adds a new Comment with the next id to the given Comments part and fills it with one paragraph
 * whose single run carries the message lines. The constructor then builds a range start, a range
 * end and a run holding a comment reference, all with that same id, for placing in the document
 * body around and after the commented text.
 */
package com.calvitra.docx.impl;

import java.math.BigInteger;

import org.docx4j.jaxb.Context;
import org.docx4j.wml.CommentRangeEnd;
import org.docx4j.wml.CommentRangeStart;
import org.docx4j.wml.Comments;
import org.docx4j.wml.Comments.Comment;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.P;
import org.docx4j.wml.R;
import org.docx4j.wml.Text;

public class CommentInfo {

    private Comment comment;

    private CommentRangeStart commentRangeStart;

    private CommentRangeEnd commentRangeEnd;

    private R commentRefRun;

    public CommentInfo(Comment comment) {
        this.comment = comment;
        commentRangeStart = factory.createCommentRangeStart();
        commentRangeStart.setId(comment.getId());
        commentRangeEnd = factory.createCommentRangeEnd();
        commentRangeEnd.setId(comment.getId());
        commentRefRun = factory.createR();
        R.CommentReference commentRef = factory.createRCommentReference();
        commentRef.setId(comment.getId());
        commentRefRun.getContent().add(commentRef);
    }

    static ObjectFactory factory = Context.getWmlObjectFactory();

    /**
     * Seeded from the clock when the class loads and raised by one per createComment, so comments
     * made in one run of the program get distinct ids.
     */
    static BigInteger commentId = BigInteger.valueOf(System.currentTimeMillis());

    public static CommentInfo createComment(final Comments comments, final String author, final String message) {

        Comment comment = factory.createCommentsComment();
        comment.setId(commentId);
        comments.getComment().add(comment);
        commentId = commentId.add(BigInteger.ONE);

        if (author != null) {
            comment.setAuthor(author);
        }

        P commentP = factory.createP();
        comment.getEGBlockLevelElts().add(commentP);
        R commentR = factory.createR();
        commentP.getContent().add(commentR);

        // Each newline becomes a break inside the same run: "a\nb" gives text "a", a break, then
        // text "b"; trailing newlines are dropped by split.
        String[] msgLines = message.split("\n");

        for (int i = 0; i < msgLines.length; i++) {
            Text commentText = factory.createText();
            commentR.getContent().add(commentText);
            commentText.setValue(msgLines[i]);
            if (i < msgLines.length - 1) {
                commentR.getContent().add(factory.createBr());
            }
        }
        return new CommentInfo(comment);
    }

    public Comment getComment() {
        return comment;
    }

    public CommentRangeStart getCommentRangeStart() {
        return commentRangeStart;
    }

    public CommentRangeEnd getCommentRangeEnd() {
        return commentRangeEnd;
    }

    public R getCommentRefRun() {
        return commentRefRun;
    }
}
