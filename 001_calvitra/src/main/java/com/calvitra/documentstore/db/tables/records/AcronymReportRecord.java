/*
 * Represents one row of AcronymReport.ACRONYM_REPORT as a jOOQ updatable record with eleven
 * positional slots, 0 to 10. The setters write those slots and the getters cast them back; the
 * index in each accessor must stay in step with the column order of the table object. The two
 * initialising constructors copy every value in slot order and then reset the changed flags of
 * null slots. A later store therefore sends only the columns that were actually given values.
 * key() returns the one-column Integer primary key that jOOQ uses for updates and deletes.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.AcronymReport;

import java.time.LocalDateTime;

import org.jooq.JSONB;
import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class AcronymReportRecord extends UpdatableRecordImpl<AcronymReportRecord> {

	private static final long serialVersionUID = 1L;

	public void setId(Integer value) {
		set(0, value);
	}

	public Integer getId() {
		return (Integer) get(0);
	}

	public void setName(String value) {
		set(1, value);
	}

	public String getName() {
		return (String) get(1);
	}

	public void setCreatedDate(LocalDateTime value) {
		set(2, value);
	}

	public LocalDateTime getCreatedDate() {
		return (LocalDateTime) get(2);
	}

	public void setCreatedBy(String value) {
		set(3, value);
	}

	public String getCreatedBy() {
		return (String) get(3);
	}

	public void setStatus(String value) {
		set(4, value);
	}

	public String getStatus() {
		return (String) get(4);
	}

	// Holds a plain Integer document id; nothing in this class checks that such a document exists.
	public void setNextgenDocumentId(Integer value) {
		set(5, value);
	}

	public Integer getNextgenDocumentId() {
		return (Integer) get(5);
	}

	// The results are kept as one JSONB document; this class neither parses nor validates its
	// contents.
	public void setAcronymResults(JSONB value) {
		set(6, value);
	}

	public JSONB getAcronymResults() {
		return (JSONB) get(6);
	}

	public void setLocked(Boolean value) {
		set(7, value);
	}

	public Boolean getLocked() {
		return (Boolean) get(7);
	}

	public void setUpdatedBy(String value) {
		set(8, value);
	}

	public String getUpdatedBy() {
		return (String) get(8);
	}

	// LocalDateTime carries no zone or offset, so the value is stored and read back as wall-clock
	// time.
	public void setLastUpdated(LocalDateTime value) {
		set(9, value);
	}

	public LocalDateTime getLastUpdated() {
		return (LocalDateTime) get(9);
	}

	// The hash is kept as an opaque string; this class does not compute it or compare it with
	// anything.
	public void setAcronymIgnoreHash(String value) {
		set(10, value);
	}

	public String getAcronymIgnoreHash() {
		return (String) get(10);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	@Override
	public Record1<Integer> key() {
		// The cast to Record1 relies on the primary key being a single Integer column.
		return (Record1) super.key();
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached AcronymReportRecord
	 */
	public AcronymReportRecord() {
		super(AcronymReport.ACRONYM_REPORT);
	}

	/**
	 * Create a detached, initialised AcronymReportRecord
	 */
	public AcronymReportRecord(Integer id, String name, LocalDateTime createdDate, String createdBy, String status, Integer nextgenDocumentId, JSONB acronymResults, Boolean locked, String updatedBy, LocalDateTime lastUpdated, String acronymIgnoreHash) {
		super(AcronymReport.ACRONYM_REPORT);

		setId(id);
		setName(name);
		setCreatedDate(createdDate);
		setCreatedBy(createdBy);
		setStatus(status);
		setNextgenDocumentId(nextgenDocumentId);
		setAcronymResults(acronymResults);
		setLocked(locked);
		setUpdatedBy(updatedBy);
		setLastUpdated(lastUpdated);
		setAcronymIgnoreHash(acronymIgnoreHash);
		// Runs after all eleven setters so that it can clear the changed flag on whichever of them
		// received null. For example, a null status stays out of the changed set.
		resetChangedOnNotNull();
	}

	/**
	 * Create a detached, initialised AcronymReportRecord
	 */
	public AcronymReportRecord(com.calvitra.documentstore.db.tables.pojos.AcronymReport value) {
		super(AcronymReport.ACRONYM_REPORT);

		// With a null POJO the record stays empty, with no slot marked as changed.
		if (value != null) {
			setId(value.getId());
			setName(value.getName());
			setCreatedDate(value.getCreatedDate());
			setCreatedBy(value.getCreatedBy());
			setStatus(value.getStatus());
			setNextgenDocumentId(value.getNextgenDocumentId());
			setAcronymResults(value.getAcronymResults());
			setLocked(value.getLocked());
			setUpdatedBy(value.getUpdatedBy());
			setLastUpdated(value.getLastUpdated());
			setAcronymIgnoreHash(value.getAcronymIgnoreHash());
			resetChangedOnNotNull();
		}
	}
}
