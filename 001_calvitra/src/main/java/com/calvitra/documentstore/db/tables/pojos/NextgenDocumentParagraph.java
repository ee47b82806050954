/*
 * Holds nine nullable fields as a mutable, serializable value: an id, a document id, a JSONB stats
 * value, three table position integers, an index, and word and sentence counts. equals, hashCode
 * and toString all walk the nine fields in the same declaration order. Nothing is validated, so
 * counts and indexes may be null, zero or negative. The JSONB value is the only field not of type
 * Integer and the only one whose equality depends on the jOOQ class rather than Integer.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;

import org.jooq.JSONB;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class NextgenDocumentParagraph implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private Integer nextgenDocumentId;
	// Held by reference; both copying and equality go through this JSONB object as it stands.
	private JSONB stats;
	private Integer tableId;
	private Integer tableRowIndex;
	private Integer tableCellIndex;
	private Integer index;
	private Integer wordCount;
	private Integer sentenceCount;

	public NextgenDocumentParagraph() {
	}

	// Copies references, so the copy and the source share the same JSONB instance, while every
	// Integer field is immutable anyway.
	public NextgenDocumentParagraph(NextgenDocumentParagraph value) {
		this.id = value.id;
		this.nextgenDocumentId = value.nextgenDocumentId;
		this.stats = value.stats;
		this.tableId = value.tableId;
		this.tableRowIndex = value.tableRowIndex;
		this.tableCellIndex = value.tableCellIndex;
		this.index = value.index;
		this.wordCount = value.wordCount;
		this.sentenceCount = value.sentenceCount;
	}

	// Eight of the nine parameters are Integer, so passing two of them in swapped order still
	// compiles. The order must follow the field list exactly.
	public NextgenDocumentParagraph(
			Integer id,
			Integer nextgenDocumentId,
			JSONB stats,
			Integer tableId,
			Integer tableRowIndex,
			Integer tableCellIndex,
			Integer index,
			Integer wordCount,
			Integer sentenceCount) {
		this.id = id;
		this.nextgenDocumentId = nextgenDocumentId;
		this.stats = stats;
		this.tableId = tableId;
		this.tableRowIndex = tableRowIndex;
		this.tableCellIndex = tableCellIndex;
		this.index = index;
		this.wordCount = wordCount;
		this.sentenceCount = sentenceCount;
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getNextgenDocumentId() {
		return this.nextgenDocumentId;
	}

	public void setNextgenDocumentId(Integer nextgenDocumentId) {
		this.nextgenDocumentId = nextgenDocumentId;
	}

	public JSONB getStats() {
		return this.stats;
	}

	public void setStats(JSONB stats) {
		this.stats = stats;
	}

	public Integer getTableId() {
		return this.tableId;
	}

	public void setTableId(Integer tableId) {
		this.tableId = tableId;
	}

	public Integer getTableRowIndex() {
		return this.tableRowIndex;
	}

	public void setTableRowIndex(Integer tableRowIndex) {
		this.tableRowIndex = tableRowIndex;
	}

	public Integer getTableCellIndex() {
		return this.tableCellIndex;
	}

	public void setTableCellIndex(Integer tableCellIndex) {
		this.tableCellIndex = tableCellIndex;
	}

	public Integer getIndex() {
		return this.index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public Integer getWordCount() {
		return this.wordCount;
	}

	public void setWordCount(Integer wordCount) {
		this.wordCount = wordCount;
	}

	public Integer getSentenceCount() {
		return this.sentenceCount;
	}

	public void setSentenceCount(Integer sentenceCount) {
		this.sentenceCount = sentenceCount;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same class, so subclass instances never compare equal to this type.
		if (getClass() != obj.getClass())
			return false;
		NextgenDocumentParagraph other = (NextgenDocumentParagraph) obj;
		// Each field is compared null-safely in declaration order; the first difference returns
		// false without checking the rest.
		if (this.id == null) {
			if (other.id != null)
				return false;
		}
		else if (!this.id.equals(other.id))
			return false;
		if (this.nextgenDocumentId == null) {
			if (other.nextgenDocumentId != null)
				return false;
		}
		else if (!this.nextgenDocumentId.equals(other.nextgenDocumentId))
			return false;
		// Decided by JSONB.equals, so whether two stats values with the same data but different
		// text compare equal rests on that library method.
		if (this.stats == null) {
			if (other.stats != null)
				return false;
		}
		else if (!this.stats.equals(other.stats))
			return false;
		if (this.tableId == null) {
			if (other.tableId != null)
				return false;
		}
		else if (!this.tableId.equals(other.tableId))
			return false;
		if (this.tableRowIndex == null) {
			if (other.tableRowIndex != null)
				return false;
		}
		else if (!this.tableRowIndex.equals(other.tableRowIndex))
			return false;
		if (this.tableCellIndex == null) {
			if (other.tableCellIndex != null)
				return false;
		}
		else if (!this.tableCellIndex.equals(other.tableCellIndex))
			return false;
		if (this.index == null) {
			if (other.index != null)
				return false;
		}
		else if (!this.index.equals(other.index))
			return false;
		if (this.wordCount == null) {
			if (other.wordCount != null)
				return false;
		}
		else if (!this.wordCount.equals(other.wordCount))
			return false;
		if (this.sentenceCount == null) {
			if (other.sentenceCount != null)
				return false;
		}
		else if (!this.sentenceCount.equals(other.sentenceCount))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Each step multiplies by 31 and adds the field's hash or 0 for null. With all nine fields
		// null the result is 31 to the ninth power, which wraps silently past the int range.
		result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
		result = prime * result + ((this.nextgenDocumentId == null) ? 0 : this.nextgenDocumentId.hashCode());
		// The stats hash must agree with JSONB.equals above for the hash contract to hold.
		result = prime * result + ((this.stats == null) ? 0 : this.stats.hashCode());
		result = prime * result + ((this.tableId == null) ? 0 : this.tableId.hashCode());
		result = prime * result + ((this.tableRowIndex == null) ? 0 : this.tableRowIndex.hashCode());
		result = prime * result + ((this.tableCellIndex == null) ? 0 : this.tableCellIndex.hashCode());
		result = prime * result + ((this.index == null) ? 0 : this.index.hashCode());
		result = prime * result + ((this.wordCount == null) ? 0 : this.wordCount.hashCode());
		result = prime * result + ((this.sentenceCount == null) ? 0 : this.sentenceCount.hashCode());
		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("NextgenDocumentParagraph (");

		// Null fields print as "null", so an instance with only id 1 set reads
		// "NextgenDocumentParagraph (1, null, null, null, null, null, null, null, null)".
		sb.append(id);
		sb.append(", ").append(nextgenDocumentId);
		sb.append(", ").append(stats);
		sb.append(", ").append(tableId);
		sb.append(", ").append(tableRowIndex);
		sb.append(", ").append(tableCellIndex);
		sb.append(", ").append(index);
		sb.append(", ").append(wordCount);
		sb.append(", ").append(sentenceCount);

		sb.append(")");
		return sb.toString();
	}
}
