/*
 * Pairs an opportunityId with a nextgenDocumentId in a mutable, serializable value. Both fields
 * are compared, hashed and printed in that order, and either may be null.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;

public class OpportunityDocs implements Serializable {

  private static final long serialVersionUID = 1L;
  private Integer opportunityId;
  private Integer nextgenDocumentId;

  public OpportunityDocs() {
  }

  /**
   * Copies both Integer references, which are immutable. A null source throws
   * NullPointerException.
   */
  public OpportunityDocs(OpportunityDocs value) {
    this.opportunityId = value.opportunityId;
    this.nextgenDocumentId = value.nextgenDocumentId;
  }

  public OpportunityDocs(
      Integer opportunityId,
      Integer nextgenDocumentId) {
    this.opportunityId = opportunityId;
    this.nextgenDocumentId = nextgenDocumentId;
  }


  public Integer getOpportunityId() {
    return this.opportunityId;
  }

  public void setOpportunityId(Integer opportunityId) {
    this.opportunityId = opportunityId;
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
    if (getClass() != obj.getClass())
      return false;
    final OpportunityDocs other = (OpportunityDocs) obj;
    if (this.opportunityId == null) {
      if (other.opportunityId != null)
        return false;
    }
    else if (!this.opportunityId.equals(other.opportunityId))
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
    final int prime = 31;
    int result = 1;
    result = prime * result + ((this.opportunityId == null) ? 0 : this.opportunityId.hashCode());
    result = prime * result + ((this.nextgenDocumentId == null) ? 0 : this.nextgenDocumentId.hashCode());
    return result;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("OpportunityDocs (");

    sb.append(this.opportunityId);
    sb.append(", ").append(this.nextgenDocumentId);

    sb.append(")");
    return sb.toString();
  }
}
