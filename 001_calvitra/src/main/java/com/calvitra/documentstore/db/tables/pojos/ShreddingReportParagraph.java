/*
 * Serializable holder for nine nullable values: an id, a parent report id, a jOOQ JSONB value,
 * three table position integers, an index, and word and sentence counts. Nothing links or
 * validates the fields, so any combination of nulls or numbers is accepted as given. Instances can
 * be created empty and filled by setters, copied, or built from all nine values. Equality, hashing
 * and toString each walk all nine fields in declaration order, so two instances with identical
 * contents are interchangeable in hashed collections.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;

import org.jooq.JSONB;

public class ShreddingReportParagraph implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;
    private Integer shreddingReportId;
    /**
     * Kept as an unparsed jOOQ JSONB. This class reads no keys from it; it only passes the value
     * through, compares it and prints it.
     */
    private JSONB   stats;
    /**
     * tableId, tableRowIndex and tableCellIndex are independent nullable fields, and nothing here
     * requires them to be set together or to be non-negative.
     */
    private Integer tableId;
    private Integer tableRowIndex;
    private Integer tableCellIndex;
    private Integer index;
    /**
     * The word and sentence counts are stored as given. They are not derived from the JSONB value
     * or checked against it.
     */
    private Integer wordCount;
    private Integer sentenceCount;

    public ShreddingReportParagraph() {}

    /**
     * Shallow copy: the new instance shares the same JSONB object reference with value, while the
     * Integer fields are immutable. A null argument throws NullPointerException.
     */
    public ShreddingReportParagraph(ShreddingReportParagraph value) {
        this.id = value.id;
        this.shreddingReportId = value.shreddingReportId;
        this.stats = value.stats;
        this.tableId = value.tableId;
        this.tableRowIndex = value.tableRowIndex;
        this.tableCellIndex = value.tableCellIndex;
        this.index = value.index;
        this.wordCount = value.wordCount;
        this.sentenceCount = value.sentenceCount;
    }

    /**
     * Arguments follow field order. Because eight of the nine are Integer, a misplaced argument,
     * such as wordCount swapped with sentenceCount, still compiles and lands in the wrong field.
     */
    public ShreddingReportParagraph(
        Integer id,
        Integer shreddingReportId,
        JSONB   stats,
        Integer tableId,
        Integer tableRowIndex,
        Integer tableCellIndex,
        Integer index,
        Integer wordCount,
        Integer sentenceCount
    ) {
        this.id = id;
        this.shreddingReportId = shreddingReportId;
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

    public Integer getShreddingReportId() {
        return this.shreddingReportId;
    }

    public void setShreddingReportId(Integer shreddingReportId) {
        this.shreddingReportId = shreddingReportId;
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
        // Exact runtime class match: any other class, subclasses included, makes this return
        // false.
        if (getClass() != obj.getClass())
            return false;
        final ShreddingReportParagraph other = (ShreddingReportParagraph) obj;
        if (this.id == null) {
            if (other.id != null)
                return false;
        }
        else if (!this.id.equals(other.id))
            return false;
        if (this.shreddingReportId == null) {
            if (other.shreddingReportId != null)
                return false;
        }
        else if (!this.shreddingReportId.equals(other.shreddingReportId))
            return false;
        // JSONB comparison is left to org.jooq.JSONB.equals, so whether two differently formatted
        // JSON texts match depends on that method and not on this class.
        if (this.stats == null) {
            if (other.stats != null)
                return false;
        }
        else if (!this.stats.equals(other.stats))
            return false;
        // The three table position fields are compared separately. Two instances that share
        // tableId but differ in row or cell index are unequal.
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
        // sentenceCount is the last field checked; reaching the final return means all nine fields
        // matched.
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
        // Folds the nine fields with multiplier 31 starting from 1, with nulls counting as 0. Int
        // arithmetic wraps silently once the product passes the int range, which is harmless for
        // hashing. The setters change hashed fields, so an instance altered while it is stored as
        // a HashMap key or HashSet member can no longer be found.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
        result = prime * result + ((this.shreddingReportId == null) ? 0 : this.shreddingReportId.hashCode());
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
        // Prints all nine values comma-separated in field order, the JSONB through its own
        // toString and nulls as null.
        StringBuilder sb = new StringBuilder("ShreddingReportParagraph (");

        sb.append(id);
        sb.append(", ").append(shreddingReportId);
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
