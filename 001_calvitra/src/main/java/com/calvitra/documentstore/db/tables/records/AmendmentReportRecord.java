/*
 * Holds one AmendmentReport.AMENDMENT_REPORT row in a jOOQ updatable record with ten positional
 * slots, 0 to 9. The slots cover a name, a creation time and creator, a status string, JSONB
 * comparison results, a file type, a locked flag, and the last editor and update time. Each setter
 * writes its index and each getter casts that index back, so accessor indices must follow the
 * table's column order. Both initialising constructors copy every field in that order and then
 * reset the changed flag of null slots. key() returns the single Integer primary key.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.AmendmentReport;

import java.time.LocalDateTime;

import org.jooq.JSONB;
import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class AmendmentReportRecord extends UpdatableRecordImpl<AmendmentReportRecord> {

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

	// Status is a free-form String; no allowed values are enforced here.
	public void setStatus(String value) {
		set(3, value);
	}

	public String getStatus() {
		return (String) get(3);
	}

	// The comparison results are held as one JSONB document that this class does not inspect.
	public void setCompareResults(JSONB value) {
		set(4, value);
	}

	public JSONB getCompareResults() {
		return (JSONB) get(4);
	}

	// The file type is stored as text; nothing here checks it against the file's contents.
	public void setFileType(String value) {
		set(5, value);
	}

	public String getFileType() {
		return (String) get(5);
	}

	public void setCreatedBy(String value) {
		set(6, value);
	}

	public String getCreatedBy() {
		return (String) get(6);
	}

	// Locked is a nullable Boolean, so null and false are distinct states.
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

	// LocalDateTime holds no time zone, so the value is taken as wall-clock time.
	public void setLastUpdated(LocalDateTime value) {
		set(9, value);
	}

	public LocalDateTime getLastUpdated() {
		return (LocalDateTime) get(9);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	@Override
	public Record1<Integer> key() {
		// Narrows the key to Record1<Integer> for the single Integer primary key column.
		return (Record1) super.key();
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached AmendmentReportRecord
	 */
	public AmendmentReportRecord() {
		super(AmendmentReport.AMENDMENT_REPORT);
	}

	/**
	 * Create a detached, initialised AmendmentReportRecord
	 */
	public AmendmentReportRecord(Integer id, String name, LocalDateTime createdDate, String status, JSONB compareResults, String fileType, String createdBy, Boolean locked, String updatedBy, LocalDateTime lastUpdated) {
		super(AmendmentReport.AMENDMENT_REPORT);

		setId(id);
		setName(name);
		setCreatedDate(createdDate);
		setStatus(status);
		setCompareResults(compareResults);
		setFileType(fileType);
		setCreatedBy(createdBy);
		setLocked(locked);
		setUpdatedBy(updatedBy);
		setLastUpdated(lastUpdated);
		// After all ten setters run, slots that received null lose their changed flag, so a store
		// sends only supplied values.
		resetChangedOnNotNull();
	}

	/**
	 * Create a detached, initialised AmendmentReportRecord
	 */
	public AmendmentReportRecord(com.calvitra.documentstore.db.tables.pojos.AmendmentReport value) {
		super(AmendmentReport.AMENDMENT_REPORT);

		// A null POJO produces an empty, unflagged record.
		if (value != null) {
			setId(value.getId());
			setName(value.getName());
			setCreatedDate(value.getCreatedDate());
			setStatus(value.getStatus());
			setCompareResults(value.getCompareResults());
			setFileType(value.getFileType());
			setCreatedBy(value.getCreatedBy());
			setLocked(value.getLocked());
			setUpdatedBy(value.getUpdatedBy());
			setLastUpdated(value.getLastUpdated());
			resetChangedOnNotNull();
		}
	}
}
