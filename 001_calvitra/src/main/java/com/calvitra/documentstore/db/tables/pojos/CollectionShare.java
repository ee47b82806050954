/*
 * Records one share of a collection: its own id, the collection id, the workspace user ids it was
 * shared with and by, and the share time. It is a mutable Serializable value object. Equals,
 * hashCode and toString each use all five fields in declaration order, so two records that differ
 * only in id are not equal.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;
import java.time.LocalDateTime;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class CollectionShare implements Serializable {

	// The serialVersionUID is set explicitly, so the stream version is this constant rather than
	// one computed from the class shape; adding or removing a field does not change it.
	private static final long serialVersionUID = 1L;

	private Integer id;
	private Integer collectionId;
	private Integer sharedWithWorkspaceUserId;
	private Integer sharedByWorkspaceUserId;
	private LocalDateTime sharedDate;

	public CollectionShare() {
	}

	// Copies all five references; Integer and LocalDateTime are immutable, so the copy can be
	// changed through its setters without affecting value.
	public CollectionShare(CollectionShare value) {
		this.id = value.id;
		this.collectionId = value.collectionId;
		this.sharedWithWorkspaceUserId = value.sharedWithWorkspaceUserId;
		this.sharedByWorkspaceUserId = value.sharedByWorkspaceUserId;
		this.sharedDate = value.sharedDate;
	}

	public CollectionShare(Integer id, Integer collectionId, Integer sharedWithWorkspaceUserId,
			Integer sharedByWorkspaceUserId, LocalDateTime sharedDate) {
		this.id = id;
		this.collectionId = collectionId;
		this.sharedWithWorkspaceUserId = sharedWithWorkspaceUserId;
		this.sharedByWorkspaceUserId = sharedByWorkspaceUserId;
		this.sharedDate = sharedDate;
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getCollectionId() {
		return this.collectionId;
	}

	public void setCollectionId(Integer collectionId) {
		this.collectionId = collectionId;
	}

	public Integer getSharedWithWorkspaceUserId() {
		return this.sharedWithWorkspaceUserId;
	}

	public void setSharedWithWorkspaceUserId(Integer sharedWithWorkspaceUserId) {
		this.sharedWithWorkspaceUserId = sharedWithWorkspaceUserId;
	}

	public Integer getSharedByWorkspaceUserId() {
		return this.sharedByWorkspaceUserId;
	}

	public void setSharedByWorkspaceUserId(Integer sharedByWorkspaceUserId) {
		this.sharedByWorkspaceUserId = sharedByWorkspaceUserId;
	}

	public LocalDateTime getSharedDate() {
		return this.sharedDate;
	}

	public void setSharedDate(LocalDateTime sharedDate) {
		this.sharedDate = sharedDate;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final CollectionShare other = (CollectionShare) obj;
		if (this.id == null) {
			if (other.id != null)
				return false;
		} else if (!this.id.equals(other.id))
			return false;
		if (this.collectionId == null) {
			if (other.collectionId != null)
				return false;
		} else if (!this.collectionId.equals(other.collectionId))
			return false;
		if (this.sharedWithWorkspaceUserId == null) {
			if (other.sharedWithWorkspaceUserId != null)
				return false;
		} else if (!this.sharedWithWorkspaceUserId.equals(other.sharedWithWorkspaceUserId))
			return false;
		if (this.sharedByWorkspaceUserId == null) {
			if (other.sharedByWorkspaceUserId != null)
				return false;
		} else if (!this.sharedByWorkspaceUserId.equals(other.sharedByWorkspaceUserId))
			return false;
		// LocalDateTime.equals compares date and time down to the nanosecond, so share times that
		// differ by any fraction make the records unequal.
		if (this.sharedDate == null) {
			if (other.sharedDate != null)
				return false;
		} else if (!this.sharedDate.equals(other.sharedDate))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Every field, including the settable id and sharedDate, feeds the hash, so changing a
		// field while the object sits in a HashSet or serves as a HashMap key leaves it in the
		// wrong bucket.
		result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
		result = prime * result + ((this.collectionId == null) ? 0 : this.collectionId.hashCode());
		result = prime * result
				+ ((this.sharedWithWorkspaceUserId == null) ? 0 : this.sharedWithWorkspaceUserId.hashCode());
		result = prime * result + ((this.sharedByWorkspaceUserId == null) ? 0 : this.sharedByWorkspaceUserId.hashCode());
		result = prime * result + ((this.sharedDate == null) ? 0 : this.sharedDate.hashCode());
		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("CollectionShare (");

		// Renders as CollectionShare (id, collectionId, sharedWith, sharedBy, sharedDate); for
		// example, the no-arg constructor followed by setCollectionId(4) prints CollectionShare
		// (null, 4, null, null, null).
		sb.append(id);
		sb.append(", ").append(collectionId);
		sb.append(", ").append(sharedWithWorkspaceUserId);
		sb.append(", ").append(sharedByWorkspaceUserId);
		sb.append(", ").append(sharedDate);

		sb.append(")");
		return sb.toString();
	}
}
