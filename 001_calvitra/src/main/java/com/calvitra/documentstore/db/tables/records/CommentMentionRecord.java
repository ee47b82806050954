/*
 * Represents one COMMENT_MENTION row, a Long comment id paired with a mentioned user name, as a
 * jOOQ updatable record keyed by both. The two fields sit at indexes 0 and 1. The constructors
 * fill them from arguments or a pojo before resetting the change flags.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.CommentMention;

import org.jooq.Record2;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class CommentMentionRecord extends UpdatableRecordImpl<CommentMentionRecord> {

	private static final long serialVersionUID = 1L;

	public void setCommentId(Long value) {
		set(0, value);
	}

	public Long getCommentId() {
		// A Long, matching the Long id of comment records rather than the Integer ids used by the
		// collection records.
		return (Long) get(0);
	}

	public void setMentionedUserName(String value) {
		set(1, value);
	}

	public String getMentionedUserName() {
		return (String) get(1);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	@Override
	public Record2<Long, String> key() {
		// The key is the pair: comment 100 mentioning user name "u1" is key (100, "u1"), so
		// repeating the same name for one comment maps to the same key.
		return (Record2<Long, String>) super.key();
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached CommentMentionRecord
	 */
	public CommentMentionRecord() {
		super(CommentMention.COMMENT_MENTION);
	}

	/**
	 * Create a detached, initialised CommentMentionRecord
	 */
	public CommentMentionRecord(Long commentId, String mentionedUserName) {
		super(CommentMention.COMMENT_MENTION);

		setCommentId(commentId);
		setMentionedUserName(mentionedUserName);
		// Resets the changed flags raised by the two setters, based on which values are null.
		resetChangedOnNotNull();
	}

	/**
	 * Create a detached, initialised CommentMentionRecord
	 */
	public CommentMentionRecord(com.calvitra.documentstore.db.tables.pojos.CommentMention value) {
		super(CommentMention.COMMENT_MENTION);

		// Null input leaves both key fields unset.
		if (value != null) {
			setCommentId(value.getCommentId());
			setMentionedUserName(value.getMentionedUserName());
			resetChangedOnNotNull();
		}
	}
}
