/*
 * Carries the twenty-eight recorded values of a single outline run as nullable fields. Callers
 * fill them through the all-arguments constructor or one by one through the setters, and read them
 * back through the matching getters. No method computes, checks or links one value to another, so
 * totals, ratios and counts hold exactly what the caller stored. Equality, hashing and the text
 * form each walk all twenty-eight fields in declaration order, which keeps equal instances hashing
 * alike. The copy constructor yields a second holder whose fields point at the same objects as the
 * source.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.OffsetDateTime;

import org.jooq.JSONB;

/**
 * One outline run's measured numbers: stage timings, batch and requirement
 * counts, outline shape, coverage, token usage and source reach.
 */
public class OutlineRun implements Serializable {

    /**
     * Serialized forms are matched against this value. Changing it makes Java serialization reject
     * streams written under the old value with an InvalidClassException, while adding or removing
     * fields alone does not.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Nullable: an instance from the no-argument constructor has null here, and equals treats two
     * null ids as matching. Two instances not yet given an id therefore compare equal whenever all
     * their other fields match.
     */
    private Integer id;
    /**
     * Held as a bare Integer, like workspaceId below; nothing here loads or checks what it refers
     * to, so any value, including null, is accepted.
     */
    private Integer proposalOutlineId;
    private Integer workspaceId;
    /**
     * Free text with no fixed set of allowed values. It is compared with String.equals, so
     * differences in case or spacing make two runs unequal; the same holds for outcome,
     * failedStage and errorCode below.
     */
    private String  runTrigger;
    /**
     * OffsetDateTime.equals compares both the local date-time and the offset. So 10:00Z and
     * 11:00+01:00, the same instant, make two otherwise identical runs unequal and usually give
     * them different hashes.
     */
    private OffsetDateTime startedAt;
    /**
     * No ordering against startedAt is enforced; a finish earlier than the start, or a null finish
     * with a set start, is stored as given.
     */
    private OffsetDateTime finishedAt;
    private String  outcome;
    /**
     * Independent of outcome: nothing here sets, clears or requires failedStage or errorCode when
     * outcome changes, so any combination of the three can be stored.
     */
    private String  failedStage;
    private String  errorCode;
    /**
     * Each stage figure is a nullable Integer, so it tops out at 2,147,483,647, and null stays
     * distinct from 0 in equals and toString.
     */
    private Integer classifyMs;
    private Integer extractMs;
    private Integer generateMs;
    /**
     * Stored as its own value rather than derived. Changing classifyMs, extractMs or generateMs
     * does not update it, so it need not equal their sum.
     */
    private Integer totalMs;
    private Integer documentsCount;
    /**
     * No check ties failedBatches to totalBatches; a failedBatches larger than totalBatches, or a
     * negative count, is kept as is.
     */
    private Integer totalBatches;
    private Integer failedBatches;
    /**
     * Not recomputed from the verified, fuzzy and unverified counts that follow. For example, a
     * total of 10 with 4, 3 and 2 is stored unchanged, leaving one requirement in no bucket as far
     * as this class is concerned.
     */
    private Integer requirementsTotal;
    private Integer requirementsVerified;
    private Integer requirementsFuzzy;
    private Integer requirementsUnverified;
    /**
     * Plain counts of the outline's shape; no relation between node count and depth is checked, so
     * a depth above the node count is accepted.
     */
    private Integer outlineNodes;
    private Integer outlineMaxDepth;
    /**
     * BigDecimal.equals and hashCode include scale, so 0.5 and 0.50 make two runs unequal. No
     * range is enforced either, so values below 0 or above 1 are stored as given.
     */
    private BigDecimal coverageRatio;
    /**
     * Held as the jOOQ JSONB wrapper rather than parsed, so this class neither reads nor validates
     * its content; equality and hashing defer to JSONB's own equals and hashCode.
     */
    private JSONB degrades;
    /**
     * The two token counts are separate nullable Integers with no total field; a caller wanting
     * their sum must add them and handle either being null.
     */
    private Integer promptTokens;
    private Integer completionTokens;
    /**
     * Not checked against documentsCount, so a reused count larger than the document count is
     * kept.
     */
    private Integer reusedDocuments;
    /**
     * Handled like degrades: opaque to this class and compared only through JSONB.equals.
     */
    private JSONB sourceReach;

    /**
     * Leaves every field null; callers then fill in the fields they have through the setters.
     */
    public OutlineRun() {}

    /**
     * Copies each field reference one by one, so the new instance shares the source's objects. It
     * throws NullPointerException when value is null, because the first read dereferences it. A
     * field added to the class must also be copied here, or the copy leaves it null without any
     * error.
     */
    public OutlineRun(OutlineRun value) {
        this.id = value.id;
        this.proposalOutlineId = value.proposalOutlineId;
        this.workspaceId = value.workspaceId;
        this.runTrigger = value.runTrigger;
        this.startedAt = value.startedAt;
        this.finishedAt = value.finishedAt;
        this.outcome = value.outcome;
        this.failedStage = value.failedStage;
        this.errorCode = value.errorCode;
        this.classifyMs = value.classifyMs;
        this.extractMs = value.extractMs;
        this.generateMs = value.generateMs;
        this.totalMs = value.totalMs;
        this.documentsCount = value.documentsCount;
        this.totalBatches = value.totalBatches;
        this.failedBatches = value.failedBatches;
        this.requirementsTotal = value.requirementsTotal;
        this.requirementsVerified = value.requirementsVerified;
        this.requirementsFuzzy = value.requirementsFuzzy;
        this.requirementsUnverified = value.requirementsUnverified;
        this.outlineNodes = value.outlineNodes;
        this.outlineMaxDepth = value.outlineMaxDepth;
        this.coverageRatio = value.coverageRatio;
        this.degrades = value.degrades;
        this.promptTokens = value.promptTokens;
        this.completionTokens = value.completionTokens;
        this.reusedDocuments = value.reusedDocuments;
        this.sourceReach = value.sourceReach;
    }

    /**
     * Takes all twenty-eight values positionally, in declaration order. Many neighbouring
     * parameters share the type Integer, so swapping, say, classifyMs and extractMs still compiles
     * and stores the timings under the wrong names.
     */
    public OutlineRun(
        Integer id,
        Integer proposalOutlineId,
        Integer workspaceId,
        String  runTrigger,
        OffsetDateTime startedAt,
        OffsetDateTime finishedAt,
        String  outcome,
        String  failedStage,
        String  errorCode,
        Integer classifyMs,
        Integer extractMs,
        Integer generateMs,
        Integer totalMs,
        Integer documentsCount,
        Integer totalBatches,
        Integer failedBatches,
        Integer requirementsTotal,
        Integer requirementsVerified,
        Integer requirementsFuzzy,
        Integer requirementsUnverified,
        Integer outlineNodes,
        Integer outlineMaxDepth,
        BigDecimal coverageRatio,
        JSONB degrades,
        Integer promptTokens,
        Integer completionTokens,
        Integer reusedDocuments,
        JSONB sourceReach
    ) {
        this.id = id;
        this.proposalOutlineId = proposalOutlineId;
        this.workspaceId = workspaceId;
        this.runTrigger = runTrigger;
        this.startedAt = startedAt;
        this.finishedAt = finishedAt;
        this.outcome = outcome;
        this.failedStage = failedStage;
        this.errorCode = errorCode;
        this.classifyMs = classifyMs;
        this.extractMs = extractMs;
        this.generateMs = generateMs;
        this.totalMs = totalMs;
        this.documentsCount = documentsCount;
        this.totalBatches = totalBatches;
        this.failedBatches = failedBatches;
        this.requirementsTotal = requirementsTotal;
        this.requirementsVerified = requirementsVerified;
        this.requirementsFuzzy = requirementsFuzzy;
        this.requirementsUnverified = requirementsUnverified;
        this.outlineNodes = outlineNodes;
        this.outlineMaxDepth = outlineMaxDepth;
        this.coverageRatio = coverageRatio;
        this.degrades = degrades;
        this.promptTokens = promptTokens;
        this.completionTokens = completionTokens;
        this.reusedDocuments = reusedDocuments;
        this.sourceReach = sourceReach;
    }

    /**
     * Getters return the stored reference directly, null included, without copying or substituting
     * a default.
     */
    public Integer getId() {
        return this.id;
    }

    /**
     * Setters store the argument unchecked. Because id and every other field feed hashCode,
     * changing any of them while the instance sits in a HashSet or serves as a HashMap key leaves
     * it in the wrong bucket, so later lookups miss it.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getProposalOutlineId() {
        return this.proposalOutlineId;
    }

    public void setProposalOutlineId(Integer proposalOutlineId) {
        this.proposalOutlineId = proposalOutlineId;
    }

    public Integer getWorkspaceId() {
        return this.workspaceId;
    }

    public void setWorkspaceId(Integer workspaceId) {
        this.workspaceId = workspaceId;
    }

    public String getRunTrigger() {
        return this.runTrigger;
    }

    public void setRunTrigger(String runTrigger) {
        this.runTrigger = runTrigger;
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

    public String getFailedStage() {
        return this.failedStage;
    }

    public void setFailedStage(String failedStage) {
        this.failedStage = failedStage;
    }

    public String getErrorCode() {
        return this.errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public Integer getClassifyMs() {
        return this.classifyMs;
    }

    public void setClassifyMs(Integer classifyMs) {
        this.classifyMs = classifyMs;
    }

    public Integer getExtractMs() {
        return this.extractMs;
    }

    public void setExtractMs(Integer extractMs) {
        this.extractMs = extractMs;
    }

    public Integer getGenerateMs() {
        return this.generateMs;
    }

    public void setGenerateMs(Integer generateMs) {
        this.generateMs = generateMs;
    }

    /**
     * Returns only what was stored; it does not fall back to the stage timings when the value is
     * null.
     */
    public Integer getTotalMs() {
        return this.totalMs;
    }

    public void setTotalMs(Integer totalMs) {
        this.totalMs = totalMs;
    }

    public Integer getDocumentsCount() {
        return this.documentsCount;
    }

    public void setDocumentsCount(Integer documentsCount) {
        this.documentsCount = documentsCount;
    }

    public Integer getTotalBatches() {
        return this.totalBatches;
    }

    public void setTotalBatches(Integer totalBatches) {
        this.totalBatches = totalBatches;
    }

    public Integer getFailedBatches() {
        return this.failedBatches;
    }

    public void setFailedBatches(Integer failedBatches) {
        this.failedBatches = failedBatches;
    }

    public Integer getRequirementsTotal() {
        return this.requirementsTotal;
    }

    public void setRequirementsTotal(Integer requirementsTotal) {
        this.requirementsTotal = requirementsTotal;
    }

    public Integer getRequirementsVerified() {
        return this.requirementsVerified;
    }

    public void setRequirementsVerified(Integer requirementsVerified) {
        this.requirementsVerified = requirementsVerified;
    }

    public Integer getRequirementsFuzzy() {
        return this.requirementsFuzzy;
    }

    public void setRequirementsFuzzy(Integer requirementsFuzzy) {
        this.requirementsFuzzy = requirementsFuzzy;
    }

    public Integer getRequirementsUnverified() {
        return this.requirementsUnverified;
    }

    public void setRequirementsUnverified(Integer requirementsUnverified) {
        this.requirementsUnverified = requirementsUnverified;
    }

    public Integer getOutlineNodes() {
        return this.outlineNodes;
    }

    public void setOutlineNodes(Integer outlineNodes) {
        this.outlineNodes = outlineNodes;
    }

    public Integer getOutlineMaxDepth() {
        return this.outlineMaxDepth;
    }

    public void setOutlineMaxDepth(Integer outlineMaxDepth) {
        this.outlineMaxDepth = outlineMaxDepth;
    }

    /**
     * Returns the stored BigDecimal with its scale intact, so a caller that wants 0.5 and 0.50 to
     * match must compare with compareTo rather than equals.
     */
    public BigDecimal getCoverageRatio() {
        return this.coverageRatio;
    }

    public void setCoverageRatio(BigDecimal coverageRatio) {
        this.coverageRatio = coverageRatio;
    }

    /**
     * Returns the same JSONB instance that was set, so this holder and the caller refer to one
     * object.
     */
    public JSONB getDegrades() {
        return this.degrades;
    }

    public void setDegrades(JSONB degrades) {
        this.degrades = degrades;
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

    public Integer getReusedDocuments() {
        return this.reusedDocuments;
    }

    public void setReusedDocuments(Integer reusedDocuments) {
        this.reusedDocuments = reusedDocuments;
    }

    public JSONB getSourceReach() {
        return this.sourceReach;
    }

    public void setSourceReach(JSONB sourceReach) {
        this.sourceReach = sourceReach;
    }

    @Override
    public boolean equals(Object obj) {
        // A check for the same reference returns true before any field is read.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Uses getClass rather than instanceof, so an instance of any subclass never equals a
        // plain OutlineRun and the relation stays symmetric.
        if (getClass() != obj.getClass())
            return false;
        // Each block below follows one pattern: a null field matches only a null field, and
        // otherwise the field's own equals decides. The first mismatch returns false without
        // checking the remaining fields.
        final OutlineRun other = (OutlineRun) obj;
        if (this.id == null) {
            if (other.id != null)
                return false;
        }
        else if (!this.id.equals(other.id))
            return false;
        if (this.proposalOutlineId == null) {
            if (other.proposalOutlineId != null)
                return false;
        }
        else if (!this.proposalOutlineId.equals(other.proposalOutlineId))
            return false;
        if (this.workspaceId == null) {
            if (other.workspaceId != null)
                return false;
        }
        else if (!this.workspaceId.equals(other.workspaceId))
            return false;
        if (this.runTrigger == null) {
            if (other.runTrigger != null)
                return false;
        }
        else if (!this.runTrigger.equals(other.runTrigger))
            return false;
        // This comparison includes the offset, not just the instant, so equal moments written with
        // different offsets fail here.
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
        if (this.failedStage == null) {
            if (other.failedStage != null)
                return false;
        }
        else if (!this.failedStage.equals(other.failedStage))
            return false;
        if (this.errorCode == null) {
            if (other.errorCode != null)
                return false;
        }
        else if (!this.errorCode.equals(other.errorCode))
            return false;
        if (this.classifyMs == null) {
            if (other.classifyMs != null)
                return false;
        }
        else if (!this.classifyMs.equals(other.classifyMs))
            return false;
        if (this.extractMs == null) {
            if (other.extractMs != null)
                return false;
        }
        else if (!this.extractMs.equals(other.extractMs))
            return false;
        if (this.generateMs == null) {
            if (other.generateMs != null)
                return false;
        }
        else if (!this.generateMs.equals(other.generateMs))
            return false;
        if (this.totalMs == null) {
            if (other.totalMs != null)
                return false;
        }
        else if (!this.totalMs.equals(other.totalMs))
            return false;
        if (this.documentsCount == null) {
            if (other.documentsCount != null)
                return false;
        }
        else if (!this.documentsCount.equals(other.documentsCount))
            return false;
        if (this.totalBatches == null) {
            if (other.totalBatches != null)
                return false;
        }
        else if (!this.totalBatches.equals(other.totalBatches))
            return false;
        if (this.failedBatches == null) {
            if (other.failedBatches != null)
                return false;
        }
        else if (!this.failedBatches.equals(other.failedBatches))
            return false;
        if (this.requirementsTotal == null) {
            if (other.requirementsTotal != null)
                return false;
        }
        else if (!this.requirementsTotal.equals(other.requirementsTotal))
            return false;
        if (this.requirementsVerified == null) {
            if (other.requirementsVerified != null)
                return false;
        }
        else if (!this.requirementsVerified.equals(other.requirementsVerified))
            return false;
        if (this.requirementsFuzzy == null) {
            if (other.requirementsFuzzy != null)
                return false;
        }
        else if (!this.requirementsFuzzy.equals(other.requirementsFuzzy))
            return false;
        if (this.requirementsUnverified == null) {
            if (other.requirementsUnverified != null)
                return false;
        }
        else if (!this.requirementsUnverified.equals(other.requirementsUnverified))
            return false;
        if (this.outlineNodes == null) {
            if (other.outlineNodes != null)
                return false;
        }
        else if (!this.outlineNodes.equals(other.outlineNodes))
            return false;
        if (this.outlineMaxDepth == null) {
            if (other.outlineMaxDepth != null)
                return false;
        }
        else if (!this.outlineMaxDepth.equals(other.outlineMaxDepth))
            return false;
        // Scale-sensitive comparison: 1.0 against 1.00 returns false at this step.
        if (this.coverageRatio == null) {
            if (other.coverageRatio != null)
                return false;
        }
        else if (!this.coverageRatio.equals(other.coverageRatio))
            return false;
        if (this.degrades == null) {
            if (other.degrades != null)
                return false;
        }
        else if (!this.degrades.equals(other.degrades))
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
        if (this.reusedDocuments == null) {
            if (other.reusedDocuments != null)
                return false;
        }
        else if (!this.reusedDocuments.equals(other.reusedDocuments))
            return false;
        if (this.sourceReach == null) {
            if (other.sourceReach != null)
                return false;
        }
        else if (!this.sourceReach.equals(other.sourceReach))
            return false;
        // Reached only when all twenty-eight fields have matched.
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the fields with the usual multiply-by-31-and-add pattern, over the same fields
        // and in the same order as equals, so equal instances get equal hashes.
        final int prime = 31;
        int result = 1;
        // A null field adds 0. With id 5 and proposalOutlineId null, the first two steps give
        // 31*1+5 = 36, then 31*36+0 = 1116. Later steps overflow int and wrap around silently,
        // which does not affect hashing.
        result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
        result = prime * result + ((this.proposalOutlineId == null) ? 0 : this.proposalOutlineId.hashCode());
        result = prime * result + ((this.workspaceId == null) ? 0 : this.workspaceId.hashCode());
        result = prime * result + ((this.runTrigger == null) ? 0 : this.runTrigger.hashCode());
        result = prime * result + ((this.startedAt == null) ? 0 : this.startedAt.hashCode());
        result = prime * result + ((this.finishedAt == null) ? 0 : this.finishedAt.hashCode());
        result = prime * result + ((this.outcome == null) ? 0 : this.outcome.hashCode());
        result = prime * result + ((this.failedStage == null) ? 0 : this.failedStage.hashCode());
        result = prime * result + ((this.errorCode == null) ? 0 : this.errorCode.hashCode());
        result = prime * result + ((this.classifyMs == null) ? 0 : this.classifyMs.hashCode());
        result = prime * result + ((this.extractMs == null) ? 0 : this.extractMs.hashCode());
        result = prime * result + ((this.generateMs == null) ? 0 : this.generateMs.hashCode());
        result = prime * result + ((this.totalMs == null) ? 0 : this.totalMs.hashCode());
        result = prime * result + ((this.documentsCount == null) ? 0 : this.documentsCount.hashCode());
        result = prime * result + ((this.totalBatches == null) ? 0 : this.totalBatches.hashCode());
        result = prime * result + ((this.failedBatches == null) ? 0 : this.failedBatches.hashCode());
        result = prime * result + ((this.requirementsTotal == null) ? 0 : this.requirementsTotal.hashCode());
        result = prime * result + ((this.requirementsVerified == null) ? 0 : this.requirementsVerified.hashCode());
        result = prime * result + ((this.requirementsFuzzy == null) ? 0 : this.requirementsFuzzy.hashCode());
        result = prime * result + ((this.requirementsUnverified == null) ? 0 : this.requirementsUnverified.hashCode());
        result = prime * result + ((this.outlineNodes == null) ? 0 : this.outlineNodes.hashCode());
        result = prime * result + ((this.outlineMaxDepth == null) ? 0 : this.outlineMaxDepth.hashCode());
        result = prime * result + ((this.coverageRatio == null) ? 0 : this.coverageRatio.hashCode());
        // JSONB supplies its own hash here, consistent with the JSONB.equals call used above.
        result = prime * result + ((this.degrades == null) ? 0 : this.degrades.hashCode());
        result = prime * result + ((this.promptTokens == null) ? 0 : this.promptTokens.hashCode());
        result = prime * result + ((this.completionTokens == null) ? 0 : this.completionTokens.hashCode());
        result = prime * result + ((this.reusedDocuments == null) ? 0 : this.reusedDocuments.hashCode());
        result = prime * result + ((this.sourceReach == null) ? 0 : this.sourceReach.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Lists values only, without field names, in declaration order and separated by a comma
        // and a space; null fields print as null, as in OutlineRun (7, null, 3, ...). A reader
        // must count positions to tell which value is which.
        StringBuilder sb = new StringBuilder("OutlineRun (");

        sb.append(id);
        sb.append(", ").append(proposalOutlineId);
        sb.append(", ").append(workspaceId);
        sb.append(", ").append(runTrigger);
        sb.append(", ").append(startedAt);
        sb.append(", ").append(finishedAt);
        sb.append(", ").append(outcome);
        sb.append(", ").append(failedStage);
        sb.append(", ").append(errorCode);
        sb.append(", ").append(classifyMs);
        sb.append(", ").append(extractMs);
        sb.append(", ").append(generateMs);
        sb.append(", ").append(totalMs);
        sb.append(", ").append(documentsCount);
        sb.append(", ").append(totalBatches);
        sb.append(", ").append(failedBatches);
        sb.append(", ").append(requirementsTotal);
        sb.append(", ").append(requirementsVerified);
        sb.append(", ").append(requirementsFuzzy);
        sb.append(", ").append(requirementsUnverified);
        sb.append(", ").append(outlineNodes);
        sb.append(", ").append(outlineMaxDepth);
        sb.append(", ").append(coverageRatio);
        // JSONB fields print through JSONB's own toString.
        sb.append(", ").append(degrades);
        sb.append(", ").append(promptTokens);
        sb.append(", ").append(completionTokens);
        sb.append(", ").append(reusedDocuments);
        sb.append(", ").append(sourceReach);

        sb.append(")");
        return sb.toString();
    }
}
