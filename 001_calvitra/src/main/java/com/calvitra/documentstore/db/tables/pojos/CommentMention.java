/*
 * Links a comment, identified by its Long id, to the name of a user mentioned in it, as a mutable
 * Serializable value object whose equals, hashCode and toString use both fields.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class CommentMention implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long commentId;
	private String mentionedUserName;

	public CommentMention() {
	}

	// Makes a shallow copy; Long and String are immutable, so the two objects are independent
	// afterwards.
	public CommentMention(CommentMention value) {
		this.commentId = value.commentId;
		this.mentionedUserName = value.mentionedUserName;
	}

	public CommentMention(Long commentId, String mentionedUserName) {
		this.commentId = commentId;
		this.mentionedUserName = mentionedUserName;
	}

	public Long getCommentId() {
		return this.commentId;
	}

	public void setCommentId(Long commentId) {
		this.commentId = commentId;
	}

	public String getMentionedUserName() {
		return this.mentionedUserName;
	}

	public void setMentionedUserName(String mentionedUserName) {
		this.mentionedUserName = mentionedUserName;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		// Comparisons are exact: mentionedUserName uses String.equals, so names that differ only
		// in letter case count as different mentions.
		final CommentMention other = (CommentMention) obj;
		if (this.commentId == null) {
			if (other.commentId != null)
				return false;
		} else if (!this.commentId.equals(other.commentId))
			return false;
		if (this.mentionedUserName == null) {
			if (other.mentionedUserName != null)
				return false;
		} else if (!this.mentionedUserName.equals(other.mentionedUserName))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Long.hashCode folds the high and low 32 bits together, which for a small non-negative id
		// is the id itself; commentId 7 with a null name gives 31*1+7=38, then 31*38+0=1178.
		result = prime * result + ((this.commentId == null) ? 0 : this.commentId.hashCode());
		result = prime * result + ((this.mentionedUserName == null) ? 0 : this.mentionedUserName.hashCode());
		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("CommentMention (");

		sb.append(commentId);
		sb.append(", ").append(mentionedUserName);

		sb.append(")");
		return sb.toString();
	}
}
