/*
 * Represents one CloudLicenses.CLOUD_LICENSES row in a jOOQ updatable record with five positional
 * slots, 0 to 4. The slots hold an id, a workspace id, a user count, an expiry date and a license
 * type string. Setters write by index and getters cast back. The two initialising constructors set
 * every slot and then clear the changed flag on null slots. key() exposes the single Integer
 * primary key.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.CloudLicenses;

import java.time.LocalDate;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class CloudLicensesRecord extends UpdatableRecordImpl<CloudLicensesRecord> {

	private static final long serialVersionUID = 1L;

	public void setId(Integer value) {
		set(0, value);
	}

	public Integer getId() {
		return (Integer) get(0);
	}

	public void setWorkspaceId(Integer value) {
		set(1, value);
	}

	public Integer getWorkspaceId() {
		return (Integer) get(1);
	}

	// The user count is a Short, so values above 32767 cannot be represented in this field.
	public void setNumberUsers(Short value) {
		set(2, value);
	}

	public Short getNumberUsers() {
		return (Short) get(2);
	}

	// LocalDate carries only a calendar day, with no time or zone, so expiry is tracked at day
	// granularity.
	public void setExpiryDate(LocalDate value) {
		set(3, value);
	}

	public LocalDate getExpiryDate() {
		return (LocalDate) get(3);
	}

	// The license type is free text; no allowed values are enforced here.
	public void setLicenseType(String value) {
		set(4, value);
	}

	public String getLicenseType() {
		return (String) get(4);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	@Override
	public Record1<Integer> key() {
		return (Record1) super.key();
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached CloudLicensesRecord
	 */
	public CloudLicensesRecord() {
		super(CloudLicenses.CLOUD_LICENSES);
	}

	/**
	 * Create a detached, initialised CloudLicensesRecord
	 */
	public CloudLicensesRecord(Integer id, Integer workspaceId, Short numberUsers, LocalDate expiryDate, String licenseType) {
		super(CloudLicenses.CLOUD_LICENSES);

		setId(id);
		setWorkspaceId(workspaceId);
		setNumberUsers(numberUsers);
		setExpiryDate(expiryDate);
		setLicenseType(licenseType);
		// A null argument, for example a missing expiryDate, is excluded from the changed set.
		resetChangedOnNotNull();
	}

	/**
	 * Create a detached, initialised CloudLicensesRecord
	 */
	public CloudLicensesRecord(com.calvitra.documentstore.db.tables.pojos.CloudLicenses value) {
		super(CloudLicenses.CLOUD_LICENSES);

		// A null POJO yields an empty record with no slot marked as changed.
		if (value != null) {
			setId(value.getId());
			setWorkspaceId(value.getWorkspaceId());
			setNumberUsers(value.getNumberUsers());
			setExpiryDate(value.getExpiryDate());
			setLicenseType(value.getLicenseType());
			resetChangedOnNotNull();
		}
	}
}
