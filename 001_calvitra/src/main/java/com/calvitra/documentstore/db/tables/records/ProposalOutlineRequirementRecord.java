/*
 * Carries one row of the proposal outline requirement table, keyed by a single integer. It holds
 * integer ids for an outline, a workspace and a source document. Beside these sit text fields
 * (reference label, restated text, verbatim quote, section reference), location data (paragraph
 * start and end indexes, a page number) and JSONB columns for alternate locations and categories.
 * All access goes through the inherited positional get and set. The filling constructors mark only
 * non-null values as changed before the record is stored.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.ProposalOutlineRequirement;

import java.time.OffsetDateTime;

import org.jooq.JSONB;
import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * Positions 0 to 20 must match the column order of
 * ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT. If they drift, values land in the wrong
 * columns and the getter casts throw ClassCastException.
 */
public class ProposalOutlineRequirementRecord
		extends UpdatableRecordImpl<ProposalOutlineRequirementRecord> {

	private static final long serialVersionUID = 1L;

	public void setId(Integer value) {
		set(0, value);
	}
	
	public Integer getId() {
		return (Integer) get(0);
	}
	
	public void setProposalOutlineId(Integer value) {
		set(1, value);
	}
	
	public Integer getProposalOutlineId() {
		return (Integer) get(1);
	}
	
	public void setWorkspaceId(Integer value) {
		set(2, value);
	}
	
	public Integer getWorkspaceId() {
		return (Integer) get(2);
	}
	
	public void setRefLabel(String value) {
		set(3, value);
	}
	
	public String getRefLabel() {
		return (String) get(3);
	}
	
	/**
	 * The order index is a nullable Integer, and this record does not compare it with other
	 * requirements of the same outline, so duplicate or missing positions are not caught here.
	 */
	public void setOrderIndex(Integer value) {
		set(4, value);
	}
	
	public Integer getOrderIndex() {
		return (Integer) get(4);
	}
	
	public void setRestatedText(String value) {
		set(5, value);
	}
	
	public String getRestatedText() {
		return (String) get(5);
	}
	
	public void setVerbatimQuote(String value) {
		set(6, value);
	}
	
	public String getVerbatimQuote() {
		return (String) get(6);
	}
	
	public void setSourceDocumentId(Integer value) {
		set(7, value);
	}
	
	public Integer getSourceDocumentId() {
		return (Integer) get(7);
	}
	
	/**
	 * The start and end indexes are set independently, and nothing here requires start to be at
	 * most end or either to be non-null. A caller reading the range must handle a null on either
	 * side.
	 */
	public void setParagraphIndexStart(Integer value) {
		set(8, value);
	}
	
	public Integer getParagraphIndexStart() {
		return (Integer) get(8);
	}
	
	public void setParagraphIndexEnd(Integer value) {
		set(9, value);
	}
	
	public Integer getParagraphIndexEnd() {
		return (Integer) get(9);
	}
	
	public void setSectionRef(String value) {
		set(10, value);
	}
	
	public String getSectionRef() {
		return (String) get(10);
	}
	
	/**
	 * The page number is a nullable Integer with no range check, so zero or negative values pass
	 * through unchanged.
	 */
	public void setPageNumber(Integer value) {
		set(11, value);
	}
	
	public Integer getPageNumber() {
		return (Integer) get(11);
	}
	
	/**
	 * Verification, origin, status and relevance are free strings: no set of allowed values is
	 * enforced by this record.
	 */
	public void setVerification(String value) {
		set(12, value);
	}
	
	public String getVerification() {
		return (String) get(12);
	}
	
	public void setOrigin(String value) {
		set(13, value);
	}
	
	public String getOrigin() {
		return (String) get(13);
	}
	
	public void setStatus(String value) {
		set(14, value);
	}
	
	public String getStatus() {
		return (String) get(14);
	}
	
	/**
	 * Alternate locations are kept as raw JSONB text and are not parsed here. A null means the
	 * column has no value, which differs from a JSONB holding an empty array.
	 */
	public void setAlternateLocations(JSONB value) {
		set(15, value);
	}
	
	public JSONB getAlternateLocations() {
		return (JSONB) get(15);
	}
	
	public void setCreatedBy(String value) {
		set(16, value);
	}
	
	public String getCreatedBy() {
		return (String) get(16);
	}
	
	public void setCreatedDate(OffsetDateTime value) {
		set(17, value);
	}
	
	public OffsetDateTime getCreatedDate() {
		return (OffsetDateTime) get(17);
	}
	
	public void setModifiedDate(OffsetDateTime value) {
		set(18, value);
	}
	
	public OffsetDateTime getModifiedDate() {
		return (OffsetDateTime) get(18);
	}
	
	/**
	 * Categories follow the same JSONB rule: null and an empty JSON array are different stored
	 * values.
	 */
	public void setCategories(JSONB value) {
		set(19, value);
	}
	
	public JSONB getCategories() {
		return (JSONB) get(19);
	}
	
	public void setRelevance(String value) {
		set(20, value);
	}
	
	public String getRelevance() {
		return (String) get(20);
	}
	
	/**
	 * Create a detached, initialised ProposalOutlineRequirementRecord
	 */
	public ProposalOutlineRequirementRecord() {
		super(ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT);
	}
	
	/**
	 * Create a detached, initialised ProposalOutlineRequirementRecord
	 */
	public ProposalOutlineRequirementRecord(Integer id, Integer proposalOutlineId, Integer workspaceId, String refLabel, Integer orderIndex, String restatedText, String verbatimQuote, Integer sourceDocumentId, Integer paragraphIndexStart, Integer paragraphIndexEnd, String sectionRef, Integer pageNumber, String verification, String origin, String status, JSONB alternateLocations, String createdBy, OffsetDateTime createdDate, OffsetDateTime modifiedDate, JSONB categories, String relevance) {
		// Arguments follow column position. For example, (null, 3, 1, "R-1", 0, then all nulls)
		// flags proposalOutlineId, workspaceId, refLabel and orderIndex as changed. The orderIndex
		// of 0 counts because it is non-null, while id stays unflagged, so an insert omits it.
		super(ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT);
		
		setId(id);
		setProposalOutlineId(proposalOutlineId);
		setWorkspaceId(workspaceId);
		setRefLabel(refLabel);
		setOrderIndex(orderIndex);
		setRestatedText(restatedText);
		setVerbatimQuote(verbatimQuote);
		setSourceDocumentId(sourceDocumentId);
		setParagraphIndexStart(paragraphIndexStart);
		setParagraphIndexEnd(paragraphIndexEnd);
		setSectionRef(sectionRef);
		setPageNumber(pageNumber);
		setVerification(verification);
		setOrigin(origin);
		setStatus(status);
		setAlternateLocations(alternateLocations);
		setCreatedBy(createdBy);
		setCreatedDate(createdDate);
		setModifiedDate(modifiedDate);
		setCategories(categories);
		setRelevance(relevance);
		// Clearing the flags on null values keeps an insert from writing explicit nulls for
		// columns the caller never supplied.
		resetChangedOnNotNull();
	}
	
	/**
	 * Create a detached, initialised ProposalOutlineRequirementRecord
	 */
	public ProposalOutlineRequirementRecord(com.calvitra.documentstore.db.tables.pojos.ProposalOutlineRequirement value) {
		super(ProposalOutlineRequirement.PROPOSAL_OUTLINE_REQUIREMENT);
		
		// With a null POJO nothing is set or flagged, and the record stays empty rather than
		// throwing.
		if (value != null) {
			setId(value.getId());
			setProposalOutlineId(value.getProposalOutlineId());
			setWorkspaceId(value.getWorkspaceId());
			setRefLabel(value.getRefLabel());
			setOrderIndex(value.getOrderIndex());
			setRestatedText(value.getRestatedText());
			setVerbatimQuote(value.getVerbatimQuote());
			setSourceDocumentId(value.getSourceDocumentId());
			setParagraphIndexStart(value.getParagraphIndexStart());
			setParagraphIndexEnd(value.getParagraphIndexEnd());
			setSectionRef(value.getSectionRef());
			setPageNumber(value.getPageNumber());
			setVerification(value.getVerification());
			setOrigin(value.getOrigin());
			setStatus(value.getStatus());
			setAlternateLocations(value.getAlternateLocations());
			setCreatedBy(value.getCreatedBy());
			setCreatedDate(value.getCreatedDate());
			setModifiedDate(value.getModifiedDate());
			setCategories(value.getCategories());
			setRelevance(value.getRelevance());
			resetChangedOnNotNull();
		}
	}
	
	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Record1<Integer> key() {
		// The unchecked cast narrows the raw key record to one Integer value, matching this
		// table's single-column key.
		return (Record1) super.key();
	}
}
