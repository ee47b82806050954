/*
 * Pairs a collection id with a document id as a mutable Serializable value object. Two instances
 * are equal when both ids match, with null matching only null, and hashCode and toString are built
 * from the same two fields in the same order.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class CollectionDocuments implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer collectionId;
	private Integer ragDocumentId;

	public CollectionDocuments() {
	}

	public CollectionDocuments(CollectionDocuments value) {
		this.collectionId = value.collectionId;
		this.ragDocumentId = value.ragDocumentId;
	}

	public CollectionDocuments(Integer collectionId, Integer ragDocumentId) {
		this.collectionId = collectionId;
		this.ragDocumentId = ragDocumentId;
	}

	public Integer getCollectionId() {
		return this.collectionId;
	}

	public void setCollectionId(Integer collectionId) {
		this.collectionId = collectionId;
	}

	public Integer getRagDocumentId() {
		return this.ragDocumentId;
	}

	public void setRagDocumentId(Integer ragDocumentId) {
		this.ragDocumentId = ragDocumentId;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The getClass comparison keeps equals symmetric: an instance of a subclass is never equal
		// to an instance of this class.
		if (getClass() != obj.getClass())
			return false;
		final CollectionDocuments other = (CollectionDocuments) obj;
		if (this.collectionId == null) {
			if (other.collectionId != null)
				return false;
		} else if (!this.collectionId.equals(other.collectionId))
			return false;
		if (this.ragDocumentId == null) {
			if (other.ragDocumentId != null)
				return false;
		} else if (!this.ragDocumentId.equals(other.ragDocumentId))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null id contributes 0; for ids 3 and 10 the result is 31*1+3=34, then 31*34+10=1064.
		result = prime * result + ((this.collectionId == null) ? 0 : this.collectionId.hashCode());
		result = prime * result + ((this.ragDocumentId == null) ? 0 : this.ragDocumentId.hashCode());
		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("CollectionDocuments (");

		// Null fields print as the word null, for example CollectionDocuments (null, 10).
		sb.append(collectionId);
		sb.append(", ").append(ragDocumentId);

		sb.append(")");
		return sb.toString();
	}
}
