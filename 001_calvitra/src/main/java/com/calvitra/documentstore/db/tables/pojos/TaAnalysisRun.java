/*
 * Serializable holder for thirteen nullable values keyed by an Integer id: two more Integer ids,
 * start and finish timestamps, a String outcome, four counters, a JSONB breakdown, and two further
 * counts. The class only stores values. It computes no totals or durations and checks no ranges or
 * ordering between fields. Instances can be created empty and filled by setters, copied, or built
 * from all thirteen values. equals, hashCode and toString each cover every field in declaration
 * order.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;
import java.time.OffsetDateTime;

import org.jooq.JSONB;

public class TaAnalysisRun implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * id, taAnalysesId and workspaceId are plain Integer values. This class holds no references to
     * other objects and does not check that those ids exist.
     */
    private Integer        id;
    private Integer        taAnalysesId;
    private Integer        workspaceId;
    /**
     * startedAt and finishedAt are independent: nothing requires finishedAt to be set or to follow
     * startedAt, so any duration must be computed, with null checks, by the caller.
     */
    private OffsetDateTime startedAt;
    private OffsetDateTime finishedAt;
    /**
     * Free-form text with no allowed set enforced here. equals compares it case-sensitively, so
     * done and DONE differ.
     */
    private String         outcome;
    /**
     * promptTokens and completionTokens are kept apart with no stored sum. Like the other
     * counters, they accept null or negative values unchecked.
     */
    private Integer        promptTokens;
    private Integer        completionTokens;
    private Integer        llmCalls;
    /**
     * callsMissingUsage is a separate counter, and nothing here ties it to llmCalls or bounds it
     * by llmCalls.
     */
    private Integer        callsMissingUsage;
    /**
     * Held as an unparsed jOOQ JSONB. This class reads no keys from it; it only passes it through,
     * compares it and prints it.
     */
    private JSONB          tokensByPhase;
    private Integer        documentsCount;
    private Integer        termsExtracted;

    /**
     * Leaves all thirteen fields null, and such an empty instance equals any other empty one.
     */
    public TaAnalysisRun() {}

    /**
     * Shallow copy: Integer, String and OffsetDateTime are immutable, but the new instance shares
     * the same JSONB object reference with value. A null argument throws NullPointerException.
     */
    public TaAnalysisRun(TaAnalysisRun value) {
        this.id = value.id;
        this.taAnalysesId = value.taAnalysesId;
        this.workspaceId = value.workspaceId;
        this.startedAt = value.startedAt;
        this.finishedAt = value.finishedAt;
        this.outcome = value.outcome;
        this.promptTokens = value.promptTokens;
        this.completionTokens = value.completionTokens;
        this.llmCalls = value.llmCalls;
        this.callsMissingUsage = value.callsMissingUsage;
        this.tokensByPhase = value.tokensByPhase;
        this.documentsCount = value.documentsCount;
        this.termsExtracted = value.termsExtracted;
    }

    /**
     * Parameters follow field order. Runs of three and four consecutive Integers mean that a
     * swapped argument, such as promptTokens with completionTokens, still compiles and lands in
     * the wrong field.
     */
    public TaAnalysisRun(
        Integer        id,
        Integer        taAnalysesId,
        Integer        workspaceId,
        OffsetDateTime startedAt,
        OffsetDateTime finishedAt,
        String         outcome,
        Integer        promptTokens,
        Integer        completionTokens,
        Integer        llmCalls,
        Integer        callsMissingUsage,
        JSONB          tokensByPhase,
        Integer        documentsCount,
        Integer        termsExtracted
    ) {
        this.id = id;
        this.taAnalysesId = taAnalysesId;
        this.workspaceId = workspaceId;
        this.startedAt = startedAt;
        this.finishedAt = finishedAt;
        this.outcome = outcome;
        this.promptTokens = promptTokens;
        this.completionTokens = completionTokens;
        this.llmCalls = llmCalls;
        this.callsMissingUsage = callsMissingUsage;
        this.tokensByPhase = tokensByPhase;
        this.documentsCount = documentsCount;
        this.termsExtracted = termsExtracted;
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getTaAnalysesId() {
        return this.taAnalysesId;
    }

    public void setTaAnalysesId(Integer taAnalysesId) {
        this.taAnalysesId = taAnalysesId;
    }

    public Integer getWorkspaceId() {
        return this.workspaceId;
    }

    public void setWorkspaceId(Integer workspaceId) {
        this.workspaceId = workspaceId;
    }

    public OffsetDateTime getStartedAt() {
        return this.startedAt;
    }

    public void setStartedAt(OffsetDateTime startedAt) {
        this.startedAt = startedAt;
    }

    public OffsetDateTime getFinishedAt() {
        return this.finishedAt;
    }

    public void setFinishedAt(OffsetDateTime finishedAt) {
        this.finishedAt = finishedAt;
    }

    public String getOutcome() {
        return this.outcome;
    }

    public void setOutcome(String outcome) {
        this.outcome = outcome;
    }

    public Integer getPromptTokens() {
        return this.promptTokens;
    }

    public void setPromptTokens(Integer promptTokens) {
        this.promptTokens = promptTokens;
    }

    public Integer getCompletionTokens() {
        return this.completionTokens;
    }

    public void setCompletionTokens(Integer completionTokens) {
        this.completionTokens = completionTokens;
    }

    public Integer getLlmCalls() {
        return this.llmCalls;
    }

    public void setLlmCalls(Integer llmCalls) {
        this.llmCalls = llmCalls;
    }

    public Integer getCallsMissingUsage() {
        return this.callsMissingUsage;
    }

    public void setCallsMissingUsage(Integer callsMissingUsage) {
        this.callsMissingUsage = callsMissingUsage;
    }

    public JSONB getTokensByPhase() {
        return this.tokensByPhase;
    }

    public void setTokensByPhase(JSONB tokensByPhase) {
        this.tokensByPhase = tokensByPhase;
    }

    public Integer getDocumentsCount() {
        return this.documentsCount;
    }

    public void setDocumentsCount(Integer documentsCount) {
        this.documentsCount = documentsCount;
    }

    public Integer getTermsExtracted() {
        return this.termsExtracted;
    }

    public void setTermsExtracted(Integer termsExtracted) {
        this.termsExtracted = termsExtracted;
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
        final TaAnalysisRun other = (TaAnalysisRun) obj;
        if (this.id == null) {
            if (other.id != null)
                return false;
        }
        else if (!this.id.equals(other.id))
            return false;
        if (this.taAnalysesId == null) {
            if (other.taAnalysesId != null)
                return false;
        }
        else if (!this.taAnalysesId.equals(other.taAnalysesId))
            return false;
        if (this.workspaceId == null) {
            if (other.workspaceId != null)
                return false;
        }
        else if (!this.workspaceId.equals(other.workspaceId))
            return false;
        // OffsetDateTime.equals compares local time and offset, so the same instant recorded at
        // different offsets makes two instances unequal.
        if (this.startedAt == null) {
            if (other.startedAt != null)
                return false;
        }
        else if (!this.startedAt.equals(other.startedAt))
            return false;
        if (this.finishedAt == null) {
            if (other.finishedAt != null)
                return false;
        }
        else if (!this.finishedAt.equals(other.finishedAt))
            return false;
        if (this.outcome == null) {
            if (other.outcome != null)
                return false;
        }
        else if (!this.outcome.equals(other.outcome))
            return false;
        if (this.promptTokens == null) {
            if (other.promptTokens != null)
                return false;
        }
        else if (!this.promptTokens.equals(other.promptTokens))
            return false;
        if (this.completionTokens == null) {
            if (other.completionTokens != null)
                return false;
        }
        else if (!this.completionTokens.equals(other.completionTokens))
            return false;
        if (this.llmCalls == null) {
            if (other.llmCalls != null)
                return false;
        }
        else if (!this.llmCalls.equals(other.llmCalls))
            return false;
        if (this.callsMissingUsage == null) {
            if (other.callsMissingUsage != null)
                return false;
        }
        else if (!this.callsMissingUsage.equals(other.callsMissingUsage))
            return false;
        // JSONB comparison is left to org.jooq.JSONB.equals, so whether differently formatted JSON
        // texts match depends on that method.
        if (this.tokensByPhase == null) {
            if (other.tokensByPhase != null)
                return false;
        }
        else if (!this.tokensByPhase.equals(other.tokensByPhase))
            return false;
        if (this.documentsCount == null) {
            if (other.documentsCount != null)
                return false;
        }
        else if (!this.documentsCount.equals(other.documentsCount))
            return false;
        // termsExtracted is checked last; the first mismatch in field order has already returned
        // false, so reaching the final return means all thirteen fields matched.
        if (this.termsExtracted == null) {
            if (other.termsExtracted != null)
                return false;
        }
        else if (!this.termsExtracted.equals(other.termsExtracted))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Folds all thirteen fields with multiplier 31 starting from 1, with nulls counting as 0.
        // Int arithmetic wraps silently when it overflows, which is harmless for hashing. The
        // setters change hashed fields, so an instance altered while it is a HashMap key or
        // HashSet member can no longer be found.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
        result = prime * result + ((this.taAnalysesId == null) ? 0 : this.taAnalysesId.hashCode());
        result = prime * result + ((this.workspaceId == null) ? 0 : this.workspaceId.hashCode());
        result = prime * result + ((this.startedAt == null) ? 0 : this.startedAt.hashCode());
        result = prime * result + ((this.finishedAt == null) ? 0 : this.finishedAt.hashCode());
        result = prime * result + ((this.outcome == null) ? 0 : this.outcome.hashCode());
        result = prime * result + ((this.promptTokens == null) ? 0 : this.promptTokens.hashCode());
        result = prime * result + ((this.completionTokens == null) ? 0 : this.completionTokens.hashCode());
        result = prime * result + ((this.llmCalls == null) ? 0 : this.llmCalls.hashCode());
        result = prime * result + ((this.callsMissingUsage == null) ? 0 : this.callsMissingUsage.hashCode());
        result = prime * result + ((this.tokensByPhase == null) ? 0 : this.tokensByPhase.hashCode());
        result = prime * result + ((this.documentsCount == null) ? 0 : this.documentsCount.hashCode());
        result = prime * result + ((this.termsExtracted == null) ? 0 : this.termsExtracted.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints thirteen comma-separated values in field order, with nulls as null and the JSONB
        // through its own toString, for example beginning TaAnalysisRun (1, 4, 2,
        StringBuilder sb = new StringBuilder("TaAnalysisRun (");

        sb.append(id);
        sb.append(", ").append(taAnalysesId);
        sb.append(", ").append(workspaceId);
        sb.append(", ").append(startedAt);
        sb.append(", ").append(finishedAt);
        sb.append(", ").append(outcome);
        sb.append(", ").append(promptTokens);
        sb.append(", ").append(completionTokens);
        sb.append(", ").append(llmCalls);
        sb.append(", ").append(callsMissingUsage);
        sb.append(", ").append(tokensByPhase);
        sb.append(", ").append(documentsCount);
        sb.append(", ").append(termsExtracted);

        sb.append(")");
        return sb.toString();
    }
}
