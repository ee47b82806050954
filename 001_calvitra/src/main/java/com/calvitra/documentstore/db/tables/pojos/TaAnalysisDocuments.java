/*
 * Serializable pair of nullable Integer ids with value semantics: equals and hashCode use both
 * ids, so instances holding the same pair are interchangeable as set members or map keys. It can
 * be created empty and set later, copied from another instance, or built from both ids.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;

public class TaAnalysisDocuments implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer taAnalysisId;
    private Integer nextgenDocumentId;

    public TaAnalysisDocuments() {}

    /**
     * Copies both immutable Integer references; a null argument throws NullPointerException.
     */
    public TaAnalysisDocuments(TaAnalysisDocuments value) {
        this.taAnalysisId = value.taAnalysisId;
        this.nextgenDocumentId = value.nextgenDocumentId;
    }

    public TaAnalysisDocuments(
        Integer taAnalysisId,
        Integer nextgenDocumentId
    ) {
        this.taAnalysisId = taAnalysisId;
        this.nextgenDocumentId = nextgenDocumentId;
    }

    public Integer getTaAnalysisId() {
        return this.taAnalysisId;
    }

    public void setTaAnalysisId(Integer taAnalysisId) {
        this.taAnalysisId = taAnalysisId;
    }

    public Integer getNextgenDocumentId() {
        return this.nextgenDocumentId;
    }

    public void setNextgenDocumentId(Integer nextgenDocumentId) {
        this.nextgenDocumentId = nextgenDocumentId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match: any other class, subclasses included, makes this return false.
        if (getClass() != obj.getClass())
            return false;
        final TaAnalysisDocuments other = (TaAnalysisDocuments) obj;
        if (this.taAnalysisId == null) {
            if (other.taAnalysisId != null)
                return false;
        }
        else if (!this.taAnalysisId.equals(other.taAnalysisId))
            return false;
        if (this.nextgenDocumentId == null) {
            if (other.nextgenDocumentId != null)
                return false;
        }
        else if (!this.nextgenDocumentId.equals(other.nextgenDocumentId))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Order-sensitive fold. Ids 2 and 9 give 31*1+2 = 33, then 31*33+9 = 1032, and both null
        // gives 961. Changing an id while the instance is a set member hides it from lookups.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.taAnalysisId == null) ? 0 : this.taAnalysisId.hashCode());
        result = prime * result + ((this.nextgenDocumentId == null) ? 0 : this.nextgenDocumentId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints for example TaAnalysisDocuments (2, 9), with null for an unset id.
        StringBuilder sb = new StringBuilder("TaAnalysisDocuments (");

        sb.append(taAnalysisId);
        sb.append(", ").append(nextgenDocumentId);

        sb.append(")");
        return sb.toString();
    }
}
