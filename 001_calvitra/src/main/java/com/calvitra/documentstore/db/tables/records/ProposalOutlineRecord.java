/*
 * Holds one row of the proposal outline table as a mutable jOOQ record, with each typed getter and
 * setter reading or writing a fixed column position through the inherited get and set. The
 * constructors bind the record to ProposalOutline.PROPOSAL_OUTLINE. The two filling constructors
 * copy their values in column order and then call resetChangedOnNotNull, so only non-null values
 * stay flagged as changed. key returns the single integer primary key that jOOQ uses when it
 * updates or deletes the row.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.ProposalOutline;

import java.time.OffsetDateTime;

import org.jooq.JSONB;
import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * Positions 0 to 15 must follow the column order of ProposalOutline.PROPOSAL_OUTLINE. A setter
 * pointing at the wrong index writes into another column, and the matching getter then fails its
 * cast with a ClassCastException.
 */
public class ProposalOutlineRecord extends UpdatableRecordImpl<ProposalOutlineRecord> {

	private static final long serialVersionUID = 1L;

	public void setId(Integer value) {
		set(0, value);
	}
	
	public Integer getId() {
		return (Integer) get(0);
	}
	
	public void setOwnerId(Integer value) {
		set(1, value);
	}
	
	public Integer getOwnerId() {
		return (Integer) get(1);
	}
	
	/**
	 * Outline data, section mapping, risks and ambiguities, organized content and structure plan
	 * are all JSONB, which carries raw JSON text; this record never parses or checks that text.
	 */
	public void setOutlineData(JSONB value) {
		set(2, value);
	}
	
	public JSONB getOutlineData() {
		return (JSONB) get(2);
	}
	
	public void setSectionMapping(JSONB value) {
		set(3, value);
	}
	
	public JSONB getSectionMapping() {
		return (JSONB) get(3);
	}
	
	public void setRisksAndAmbiguities(JSONB value) {
		set(4, value);
	}
	
	public JSONB getRisksAndAmbiguities() {
		return (JSONB) get(4);
	}
	
	/**
	 * Processing status, error message, error code and failed stage are plain strings with no
	 * check here, so any value, including null, is accepted.
	 */
	public void setProcessingStatus(String value) {
		set(5, value);
	}
	
	public String getProcessingStatus() {
		return (String) get(5);
	}
	
	public void setCreatedBy(String value) {
		set(6, value);
	}
	
	public String getCreatedBy() {
		return (String) get(6);
	}
	
	public void setCreatedDate(OffsetDateTime value) {
		set(7, value);
	}
	
	public OffsetDateTime getCreatedDate() {
		return (OffsetDateTime) get(7);
	}
	
	public void setModifiedDate(OffsetDateTime value) {
		set(8, value);
	}
	
	public OffsetDateTime getModifiedDate() {
		return (OffsetDateTime) get(8);
	}
	
	public void setErrorMessage(String value) {
		set(9, value);
	}
	
	public String getErrorMessage() {
		return (String) get(9);
	}
	
	public void setWorkspaceId(Integer value) {
		set(10, value);
	}
	
	public Integer getWorkspaceId() {
		return (Integer) get(10);
	}
	
	public void setOwnerType(String value) {
		set(11, value);
	}
	
	public String getOwnerType() {
		return (String) get(11);
	}
	
	public void setOrganizedContent(JSONB value) {
		set(12, value);
	}
	
	public JSONB getOrganizedContent() {
		return (JSONB) get(12);
	}
	
	public void setStructurePlan(JSONB value) {
		set(13, value);
	}
	
	public JSONB getStructurePlan() {
		return (JSONB) get(13);
	}
	
	public void setErrorCode(String value) {
		set(14, value);
	}
	
	public String getErrorCode() {
		return (String) get(14);
	}
	
	public void setFailedStage(String value) {
		set(15, value);
	}
	
	public String getFailedStage() {
		return (String) get(15);
	}
	
	/**
	 * Create a detached, initialised ProposalOutlineRecord
	 */
	public ProposalOutlineRecord() {
		super(ProposalOutline.PROPOSAL_OUTLINE);
	}
	
	/**
	 * Create a detached, initialised ProposalOutlineRecord
	 */
	public ProposalOutlineRecord(Integer id, Integer ownerId, JSONB outlineData, JSONB sectionMapping, JSONB risksAndAmbiguities, String processingStatus, String createdBy, OffsetDateTime createdDate, OffsetDateTime modifiedDate, String errorMessage, Integer workspaceId, String ownerType, JSONB organizedContent, JSONB structurePlan, String errorCode, String failedStage) {
		super(ProposalOutline.PROPOSAL_OUTLINE);
		
		// Every argument may be null. For example, with only ownerId 7 and workspaceId 3 non-null,
		// the reset below leaves just those two flagged as changed, so an insert sends only those
		// two columns.
		setId(id);
		setOwnerId(ownerId);
		setOutlineData(outlineData);
		setSectionMapping(sectionMapping);
		setRisksAndAmbiguities(risksAndAmbiguities);
		setProcessingStatus(processingStatus);
		setCreatedBy(createdBy);
		setCreatedDate(createdDate);
		setModifiedDate(modifiedDate);
		setErrorMessage(errorMessage);
		setWorkspaceId(workspaceId);
		setOwnerType(ownerType);
		setOrganizedContent(organizedContent);
		setStructurePlan(structurePlan);
		setErrorCode(errorCode);
		setFailedStage(failedStage);
		// Without this call every column set above, null ones included, would count as changed,
		// and an insert would write those nulls explicitly instead of leaving them out.
		resetChangedOnNotNull();
	}
	
	/**
	 * Create a detached, initialised ProposalOutlineRecord
	 */
	public ProposalOutlineRecord(com.calvitra.documentstore.db.tables.pojos.ProposalOutline value) {
		super(ProposalOutline.PROPOSAL_OUTLINE);
		
		// A null POJO leaves every column null and nothing flagged as changed, because neither a
		// setter nor the reset runs.
		if (value != null) {
			setId(value.getId());
			setOwnerId(value.getOwnerId());
			setOutlineData(value.getOutlineData());
			setSectionMapping(value.getSectionMapping());
			setRisksAndAmbiguities(value.getRisksAndAmbiguities());
			setProcessingStatus(value.getProcessingStatus());
			setCreatedBy(value.getCreatedBy());
			setCreatedDate(value.getCreatedDate());
			setModifiedDate(value.getModifiedDate());
			setErrorMessage(value.getErrorMessage());
			setWorkspaceId(value.getWorkspaceId());
			setOwnerType(value.getOwnerType());
			setOrganizedContent(value.getOrganizedContent());
			setStructurePlan(value.getStructurePlan());
			setErrorCode(value.getErrorCode());
			setFailedStage(value.getFailedStage());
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
		// super.key() returns a raw key record; the unchecked cast narrows it to a single Integer
		// value, which holds only while this table's primary key is one integer column.
		return (Record1) super.key();
	}
}
