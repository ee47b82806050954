/*
 * Holds one pair of integer ids, a collection id and a collection-categories id, as a mutable
 * Serializable value object. Its equality, hash and text form all come from exactly those two
 * fields, and either field may be null.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class CollectionCategoriesCollection implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer collectionId;
	private Integer collectionCategoriesId;

	public CollectionCategoriesCollection() {
	}

	// Copy constructor that copies both references from value; Integer is immutable, so the copy
	// shares nothing that can change, and passing null throws NullPointerException on the first
	// field read.
	public CollectionCategoriesCollection(CollectionCategoriesCollection value) {
		this.collectionId = value.collectionId;
		this.collectionCategoriesId = value.collectionCategoriesId;
	}

	public CollectionCategoriesCollection(Integer collectionId, Integer collectionCategoriesId) {
		this.collectionId = collectionId;
		this.collectionCategoriesId = collectionCategoriesId;
	}

	public Integer getCollectionId() {
		return this.collectionId;
	}

	public void setCollectionId(Integer collectionId) {
		this.collectionId = collectionId;
	}

	public Integer getCollectionCategoriesId() {
		return this.collectionCategoriesId;
	}

	public void setCollectionCategoriesId(Integer collectionCategoriesId) {
		this.collectionCategoriesId = collectionCategoriesId;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses an exact class match rather than instanceof, so a subclass instance never equals a
		// plain instance even when the ids are the same.
		if (getClass() != obj.getClass())
			return false;
		final CollectionCategoriesCollection other = (CollectionCategoriesCollection) obj;
		if (this.collectionId == null) {
			if (other.collectionId != null)
				return false;
		} else if (!this.collectionId.equals(other.collectionId))
			return false;
		if (this.collectionCategoriesId == null) {
			if (other.collectionCategoriesId != null)
				return false;
		} else if (!this.collectionCategoriesId.equals(other.collectionCategoriesId))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Starts from 1 and folds in each field as 31*result+hash, with null counting as 0; for
		// example, ids 2 and 5 give 31*1+2=33, then 31*33+5=1028.
		result = prime * result + ((this.collectionId == null) ? 0 : this.collectionId.hashCode());
		result = prime * result + ((this.collectionCategoriesId == null) ? 0 : this.collectionCategoriesId.hashCode());
		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("CollectionCategoriesCollection (");

		sb.append(collectionId);
		sb.append(", ").append(collectionCategoriesId);

		sb.append(")");
		return sb.toString();
	}
}
