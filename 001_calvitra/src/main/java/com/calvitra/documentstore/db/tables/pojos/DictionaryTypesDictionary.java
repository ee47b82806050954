/*
 * Pairs a dictionary id with a dictionary-types id in a mutable Serializable value object;
 * equality, hashing and the text form all come from exactly these two nullable Integer fields.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class DictionaryTypesDictionary implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer dictionaryId;
	private Integer dictionaryTypesId;

	public DictionaryTypesDictionary() {
	}

	// Copy constructor; value must not be null, because its fields are read directly.
	public DictionaryTypesDictionary(DictionaryTypesDictionary value) {
		this.dictionaryId = value.dictionaryId;
		this.dictionaryTypesId = value.dictionaryTypesId;
	}

	public DictionaryTypesDictionary(Integer dictionaryId, Integer dictionaryTypesId) {
		this.dictionaryId = dictionaryId;
		this.dictionaryTypesId = dictionaryTypesId;
	}

	public Integer getDictionaryId() {
		return this.dictionaryId;
	}

	public void setDictionaryId(Integer dictionaryId) {
		this.dictionaryId = dictionaryId;
	}

	public Integer getDictionaryTypesId() {
		return this.dictionaryTypesId;
	}

	public void setDictionaryTypesId(Integer dictionaryTypesId) {
		this.dictionaryTypesId = dictionaryTypesId;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same runtime class, so a subclass instance compares unequal even when
		// the ids match.
		if (getClass() != obj.getClass())
			return false;
		final DictionaryTypesDictionary other = (DictionaryTypesDictionary) obj;
		// Null-safe comparison: two null ids count as equal, while null compared against a value
		// is unequal.
		if (this.dictionaryId == null) {
			if (other.dictionaryId != null)
				return false;
		} else if (!this.dictionaryId.equals(other.dictionaryId))
			return false;
		if (this.dictionaryTypesId == null) {
			if (other.dictionaryTypesId != null)
				return false;
		} else if (!this.dictionaryTypesId.equals(other.dictionaryTypesId))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Field order matters: ids 1 and 2 hash to 31*(31*1+1)+2=994, while ids 2 and 1 give
		// 31*(31*1+2)+1=1024.
		result = prime * result + ((this.dictionaryId == null) ? 0 : this.dictionaryId.hashCode());
		result = prime * result + ((this.dictionaryTypesId == null) ? 0 : this.dictionaryTypesId.hashCode());
		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("DictionaryTypesDictionary (");

		sb.append(dictionaryId);
		sb.append(", ").append(dictionaryTypesId);

		sb.append(")");
		return sb.toString();
	}
}
