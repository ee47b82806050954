/*
 * Holds a pair of Integer ids, watchwordListCategoriesId and watchWordListId, set through
 * constructors or setters and read back through getters. equals, hashCode and toString all use
 * both ids in that order, so two instances are equal only when both ids match, with null matching
 * only null.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class WatchwordListCategoriesList implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer watchwordListCategoriesId;
	private Integer watchWordListId;

	public WatchwordListCategoriesList() {}

	// Copies both ids; a null value throws NullPointerException.
	public WatchwordListCategoriesList(WatchwordListCategoriesList value) {
		this.watchwordListCategoriesId = value.watchwordListCategoriesId;
		this.watchWordListId = value.watchWordListId;
	}

	// Both parameters are Integer, so swapping the arguments compiles without error.
	public WatchwordListCategoriesList(
		Integer watchwordListCategoriesId,
		Integer watchWordListId
	) {
		this.watchwordListCategoriesId = watchwordListCategoriesId;
		this.watchWordListId = watchWordListId;
	}

	public Integer getWatchwordListCategoriesId() {
		return this.watchwordListCategoriesId;
	}

	public void setWatchwordListCategoriesId(Integer watchwordListCategoriesId) {
		this.watchwordListCategoriesId = watchwordListCategoriesId;
	}

	public Integer getWatchWordListId() {
		return this.watchWordListId;
	}

	public void setWatchWordListId(Integer watchWordListId) {
		this.watchWordListId = watchWordListId;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final WatchwordListCategoriesList other = (WatchwordListCategoriesList) obj;
		if (this.watchwordListCategoriesId == null) {
			if (other.watchwordListCategoriesId != null)
				return false;
		}
		else if (!this.watchwordListCategoriesId.equals(other.watchwordListCategoriesId))
			return false;
		if (this.watchWordListId == null) {
			if (other.watchWordListId != null)
				return false;
		}
		else if (!this.watchWordListId.equals(other.watchWordListId))
			return false;
		return true;
	}

	// Integer.hashCode is the int value itself, so ids 2 and 3 give 31*1+2 = 33, then 31*33+3 =
	// 1026; swapped, 3 and 2 give 34, then 1056.
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.watchwordListCategoriesId == null) ? 0 : this.watchwordListCategoriesId.hashCode());
		result = prime * result + ((this.watchWordListId == null) ? 0 : this.watchWordListId.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// Prints, for example, "WatchwordListCategoriesList (2, 3)", with a null id shown as null.
		final StringBuilder sb = new StringBuilder("WatchwordListCategoriesList (");

		sb.append(watchwordListCategoriesId);
		sb.append(", ").append(watchWordListId);

		sb.append(")");
		return sb.toString();
	}
}
