/*
 * Mutable, serializable holder for four nullable values: two Integer ids, an Integer assigner id
 * and an OffsetDateTime. It can be filled through the all-values constructor, through the copy
 * constructor, or through the empty constructor followed by setters, and no value is checked.
 * equals and hashCode both cover all four fields, so instances with equal values act as the same
 * set member or map key.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;
import java.time.OffsetDateTime;

public class ProposalOutlineItemOwners implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer         proposalOutlineItemId;
    private Integer         workspaceUserId;
    private Integer         assignedBy;
    private OffsetDateTime  assignedAt;

    public ProposalOutlineItemOwners() {}

    /**
     * Copies each reference; Integer and OffsetDateTime are immutable, so sharing them is
     * harmless. A null argument throws NullPointerException.
     */
    public ProposalOutlineItemOwners(ProposalOutlineItemOwners value) {
        this.proposalOutlineItemId = value.proposalOutlineItemId;
        this.workspaceUserId = value.workspaceUserId;
        this.assignedBy = value.assignedBy;
        this.assignedAt = value.assignedAt;
    }

    public ProposalOutlineItemOwners(
        Integer         proposalOutlineItemId,
        Integer         workspaceUserId,
        Integer         assignedBy,
        OffsetDateTime  assignedAt
    ) {
        this.proposalOutlineItemId = proposalOutlineItemId;
        this.workspaceUserId = workspaceUserId;
        this.assignedBy = assignedBy;
        this.assignedAt = assignedAt;
    }

    public Integer getProposalOutlineItemId() {
        return this.proposalOutlineItemId;
    }

    public void setProposalOutlineItemId(Integer proposalOutlineItemId) {
        this.proposalOutlineItemId = proposalOutlineItemId;
    }

    public Integer getWorkspaceUserId() {
        return this.workspaceUserId;
    }

    public void setWorkspaceUserId(Integer workspaceUserId) {
        this.workspaceUserId = workspaceUserId;
    }

    public Integer getAssignedBy() {
        return this.assignedBy;
    }

    public void setAssignedBy(Integer assignedBy) {
        this.assignedBy = assignedBy;
    }

    public OffsetDateTime getAssignedAt() {
        return this.assignedAt;
    }

    public void setAssignedAt(OffsetDateTime assignedAt) {
        this.assignedAt = assignedAt;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // This is an exact class match rather than instanceof: the method returns false for any
        // other class, subclasses included, which keeps equals symmetric.
        if (getClass() != obj.getClass())
            return false;
        final ProposalOutlineItemOwners other = (ProposalOutlineItemOwners) obj;
        // Each field is compared null-safely: two nulls match, a null against a value does not,
        // and the first mismatch returns false without checking later fields.
        if (this.proposalOutlineItemId == null) {
            if (other.proposalOutlineItemId != null)
                return false;
        }
        else if (!this.proposalOutlineItemId.equals(other.proposalOutlineItemId))
            return false;
        if (this.workspaceUserId == null) {
            if (other.workspaceUserId != null)
                return false;
        }
        else if (!this.workspaceUserId.equals(other.workspaceUserId))
            return false;
        if (this.assignedBy == null) {
            if (other.assignedBy != null)
                return false;
        }
        else if (!this.assignedBy.equals(other.assignedBy))
            return false;
        // OffsetDateTime.equals compares local time and offset, so 10:00Z and 11:00+01:00 differ
        // here even though they name the same instant.
        if (this.assignedAt == null) {
            if (other.assignedAt != null)
                return false;
        }
        else if (!this.assignedAt.equals(other.assignedAt))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields in order with multiplier 31, and a null counts as 0; with all four null
        // the result goes 31, 961, 29791, 923521. The setters change hashed fields, so changing an
        // instance while it is a HashSet member or HashMap key hides it from lookups.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.proposalOutlineItemId == null) ? 0 : this.proposalOutlineItemId.hashCode());
        result = prime * result + ((this.workspaceUserId == null) ? 0 : this.workspaceUserId.hashCode());
        result = prime * result + ((this.assignedBy == null) ? 0 : this.assignedBy.hashCode());
        result = prime * result + ((this.assignedAt == null) ? 0 : this.assignedAt.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Nulls print as null, for example ProposalOutlineItemOwners (3, 8, null, null).
        StringBuilder sb = new StringBuilder("ProposalOutlineItemOwners (");

        sb.append(proposalOutlineItemId);
        sb.append(", ").append(workspaceUserId);
        sb.append(", ").append(assignedBy);
        sb.append(", ").append(assignedAt);

        sb.append(")");
        return sb.toString();
    }
}
