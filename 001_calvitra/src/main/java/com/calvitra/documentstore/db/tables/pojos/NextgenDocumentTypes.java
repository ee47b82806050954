/*
 * Holds a pair of nullable Integer ids, a document id and a type id, in a mutable, serializable
 * object. Both ids decide equality, hash code and printed form. Instances are built empty, from
 * both ids, or by copying another instance field by field. Nothing stops either id from being
 * null, and two null ids compare equal.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class NextgenDocumentTypes implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer nextgenDocumentId;
	private Integer documentTypeId;

	public NextgenDocumentTypes() {
	}

	// Direct field reads mean a null source throws NullPointerException.
	public NextgenDocumentTypes(NextgenDocumentTypes value) {
		this.nextgenDocumentId = value.nextgenDocumentId;
		this.documentTypeId = value.documentTypeId;
	}

	public NextgenDocumentTypes(
			Integer nextgenDocumentId,
			Integer documentTypeId) {
		this.nextgenDocumentId = nextgenDocumentId;
		this.documentTypeId = documentTypeId;
	}

	public Integer getNextgenDocumentId() {
		return this.nextgenDocumentId;
	}

	public void setNextgenDocumentId(Integer nextgenDocumentId) {
		this.nextgenDocumentId = nextgenDocumentId;
	}

	public Integer getDocumentTypeId() {
		return this.documentTypeId;
	}

	public void setDocumentTypeId(Integer documentTypeId) {
		this.documentTypeId = documentTypeId;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		NextgenDocumentTypes other = (NextgenDocumentTypes) obj;
		// Checks are null-safe: null matches only null, and any difference returns false
		// immediately.
		if (this.nextgenDocumentId == null) {
			if (other.nextgenDocumentId != null)
				return false;
		}
		else if (!this.nextgenDocumentId.equals(other.nextgenDocumentId))
			return false;
		if (this.documentTypeId == null) {
			if (other.documentTypeId != null)
				return false;
		}
		else if (!this.documentTypeId.equals(other.documentTypeId))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Field order matters. Ids (7, 2) hash to (31+7)*31+2 = 1180, while (2, 7) give
		// (31+2)*31+7 = 1030, so swapped pairs hash differently.
		result = prime * result + ((this.nextgenDocumentId == null) ? 0 : this.nextgenDocumentId.hashCode());
		result = prime * result + ((this.documentTypeId == null) ? 0 : this.documentTypeId.hashCode());
		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("NextgenDocumentTypes (");

		// Output follows field order, for example "NextgenDocumentTypes (7, 2)", with "null" for a
		// missing id.
		sb.append(nextgenDocumentId);
		sb.append(", ").append(documentTypeId);

		sb.append(")");
		return sb.toString();
	}
}
