/*
 * Holds two nullable Integer identifiers, proposalId and amendmentReportId, in a mutable,
 * serializable value object. Instances are built empty, from both values, or as a copy of another
 * instance, and are then read and changed through getters and setters. equals, hashCode and
 * toString all work over the same two fields in the same order, so instances with matching fields
 * act as one key in hash sets and maps.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ProposalAmendment implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer proposalId;
	private Integer amendmentReportId;

	public ProposalAmendment() {};

	// Copies both fields from value. A null argument throws NullPointerException.
	public ProposalAmendment(ProposalAmendment value) {
		this.proposalId = value.proposalId;
		this.amendmentReportId = value.amendmentReportId;
	}

	public ProposalAmendment(Integer proposalId, Integer amendmentReportId) {
		this.proposalId = proposalId;
		this.amendmentReportId = amendmentReportId;
	}

	public Integer getProposalId() {
		return this.proposalId;
	}

	public void setProposalId(Integer proposalId) {
		this.proposalId = proposalId;
	}

	public Integer getAmendmentReportId() {
		return this.amendmentReportId;
	}

	public void setAmendmentReportId(Integer amendmentReportId) {
		this.amendmentReportId = amendmentReportId;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses an exact class match rather than instanceof, so a subclass instance never equals a
		// ProposalAmendment, even when both ids match.
		if (getClass() != obj.getClass())
			return false;
		final ProposalAmendment other = (ProposalAmendment) obj;
		if (this.proposalId == null) {
			if (other.proposalId != null)
				return false;
		}
		else if (!this.proposalId.equals(other.proposalId))
			return false;
		if (this.amendmentReportId == null) {
			if (other.amendmentReportId != null)
				return false;
		}
		else if (!this.amendmentReportId.equals(other.amendmentReportId))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// For (1, 2) the result is 31*1+1 = 32, then 31*32+2 = 994. A null field adds 0.
		result = prime * result + ((this.proposalId == null) ? 0 : this.proposalId.hashCode());
		result = prime * result + ((this.amendmentReportId == null) ? 0 : this.amendmentReportId.hashCode());
		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("ProposalAmendment (");

		sb.append(proposalId);
		sb.append(", ").append(amendmentReportId);

		sb.append(")");
		return sb.toString();
	}
}
