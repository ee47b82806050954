/*
 * Pairs a nullable proposalId with a nullable nextgenDocumentId in a mutable, serializable value
 * object. Both fields are set through the constructors or setters and read back through getters,
 * with no checks on either. equals and hashCode compare and mix the two fields in the same order,
 * so equal instances hash alike and can serve as keys in hash sets and maps.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ProposalDocs implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer proposalId;
	private Integer nextgenDocumentId;

	public ProposalDocs() {};

	// Copies both fields from value. A null argument throws NullPointerException.
	public ProposalDocs(ProposalDocs value) {
		this.proposalId = value.proposalId;
		this.nextgenDocumentId = value.nextgenDocumentId;
	}

	public ProposalDocs(Integer proposalId, Integer nextgenDocumentId) {
		this.proposalId = proposalId;
		this.nextgenDocumentId = nextgenDocumentId;
	}

	public Integer getProposalId() {
		return this.proposalId;
	}

	public void setProposalId(Integer proposalId) {
		this.proposalId = proposalId;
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
		// Uses an exact class match, so a subclass instance never equals a ProposalDocs, even with
		// the same two ids.
		if (getClass() != obj.getClass())
			return false;
		final ProposalDocs other = (ProposalDocs) obj;
		if (this.proposalId == null) {
			if (other.proposalId != null)
				return false;
		}
		else if (!this.proposalId.equals(other.proposalId))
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
		// For (5, null) the result is 31*1+5 = 36, then 31*36+0 = 1116.
		result = prime * result + ((this.proposalId == null) ? 0 : this.proposalId.hashCode());
		result = prime * result + ((this.nextgenDocumentId == null) ? 0 : this.nextgenDocumentId.hashCode());
		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("ProposalDocs (");

		// Nulls print as the word null, e.g. ProposalDocs (5, null).
		sb.append(proposalId);
		sb.append(", ").append(nextgenDocumentId);

		sb.append(")");
		return sb.toString();
	}
}
