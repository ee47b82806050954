/*
 * Holds one mutable, serializable assignment record: an opportunityId, a workspaceUserId, the
 * Integer in assignedBy, and an assignedAt timestamp. No field is validated and any may be null.
 * equals, hashCode and toString each use all four fields in declaration order, so two records are
 * equal only when every field matches.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;
import java.time.OffsetDateTime;

public class OpportunityOwners implements Serializable {

  private static final long serialVersionUID = 1L;
  private Integer opportunityId;
  private Integer workspaceUserId;
  private Integer assignedBy;
  /**
   * The timestamp keeps its offset. OffsetDateTime.equals compares local time and offset, so the
   * same instant recorded with different offsets makes two otherwise identical records unequal.
   */
  private OffsetDateTime assignedAt;

  public OpportunityOwners() {}

  /**
   * Copies the four references, all of immutable types, so the two objects stay independent under
   * setters. A null source throws NullPointerException.
   */
  public OpportunityOwners(OpportunityOwners value) {
    this.opportunityId = value.opportunityId;
    this.workspaceUserId = value.workspaceUserId;
    this.assignedBy = value.assignedBy;
    this.assignedAt = value.assignedAt;
  }

  public OpportunityOwners(
      Integer opportunityId,
      Integer workspaceUserId,
      Integer assignedBy,
      OffsetDateTime assignedAt) {
    this.opportunityId = opportunityId;
    this.workspaceUserId = workspaceUserId;
    this.assignedBy = assignedBy;
    this.assignedAt = assignedAt;
  }

  public Integer getOpportunityId() {
    return this.opportunityId;
  }

  public void setOpportunityId(Integer opportunityId) {
    this.opportunityId = opportunityId;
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
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    final OpportunityOwners other = (OpportunityOwners) obj;
    if (this.opportunityId == null) {
      if (other.opportunityId != null) return false;
    } else if (!this.opportunityId.equals(other.opportunityId)) return false;
    if (this.workspaceUserId == null) {
      if (other.workspaceUserId != null) return false;
    } else if (!this.workspaceUserId.equals(other.workspaceUserId)) return false;
    if (this.assignedBy == null) {
      if (other.assignedBy != null) return false;
    } else if (!this.assignedBy.equals(other.assignedBy)) return false;
    if (this.assignedAt == null) {
      if (other.assignedAt != null) return false;
    } else if (!this.assignedAt.equals(other.assignedAt)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((this.opportunityId == null) ? 0 : this.opportunityId.hashCode());
    result = prime * result + ((this.workspaceUserId == null) ? 0 : this.workspaceUserId.hashCode());
    result = prime * result + ((this.assignedBy == null) ? 0 : this.assignedBy.hashCode());
    result = prime * result + ((this.assignedAt == null) ? 0 : this.assignedAt.hashCode());
    return result;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("OpportunityOwners (");

    sb.append(this.opportunityId);
    sb.append(", ").append(this.workspaceUserId);
    sb.append(", ").append(this.assignedBy);
    sb.append(", ").append(this.assignedAt);

    sb.append(")");
    return sb.toString();
  }
}
