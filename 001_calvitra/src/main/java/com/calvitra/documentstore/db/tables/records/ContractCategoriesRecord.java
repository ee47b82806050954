/*
 * Maps one CONTRACT_CATEGORIES row to a jOOQ updatable record keyed by an integer id. The record
 * also holds a workspace id, type name, audit names, a last-updated time and a locked flag. Its
 * fields mirror the collection categories record index for index, from 0 to 6. The constructors
 * create an empty detached record or copy values from arguments or a pojo, then reset the change
 * flags.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.ContractCategories;

import java.time.OffsetDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class ContractCategoriesRecord extends UpdatableRecordImpl<ContractCategoriesRecord> {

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
		// A plain integer; nothing in the record ties it to an existing workspace.
		return (Integer) get(1);
	}

	public void setTypeName(String value) {
		set(2, value);
	}

	public String getTypeName() {
		return (String) get(2);
	}

	public void setUpdatedBy(String value) {
		set(3, value);
	}

	public String getUpdatedBy() {
		return (String) get(3);
	}

	public void setLastUpdated(OffsetDateTime value) {
		set(4, value);
	}

	public OffsetDateTime getLastUpdated() {
		return (OffsetDateTime) get(4);
	}

	public void setLocked(Boolean value) {
		set(5, value);
	}

	public Boolean getLocked() {
		// Boxed Boolean: null means unset rather than false, and setting it changes only this
		// value.
		return (Boolean) get(5);
	}

	public void setCreatedBy(String value) {
		set(6, value);
	}

	public String getCreatedBy() {
		return (String) get(6);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	@Override
	public Record1<Integer> key() {
		// Single-column key: id 3 gives key (3).
		return (Record1<Integer>) super.key();
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached ContractCategoriesRecord
	 */
	public ContractCategoriesRecord() {
		// Detached, so a configuration must be attached before store, refresh or delete.
		super(ContractCategories.CONTRACT_CATEGORIES);
	}

	/**
	 * Create a detached, initialised ContractCategoriesRecord
	 */
	public ContractCategoriesRecord(Integer id, Integer workspaceId, String typeName, String updatedBy, OffsetDateTime lastUpdated, Boolean locked, String createdBy) {
		super(ContractCategories.CONTRACT_CATEGORIES);

		setId(id);
		setWorkspaceId(workspaceId);
		setTypeName(typeName);
		setUpdatedBy(updatedBy);
		setLastUpdated(lastUpdated);
		setLocked(locked);
		setCreatedBy(createdBy);
		// Runs after all seven setters so the flags reflect the final values.
		resetChangedOnNotNull();
	}

	/**
	 * Create a detached, initialised ContractCategoriesRecord
	 */
	public ContractCategoriesRecord(com.calvitra.documentstore.db.tables.pojos.ContractCategories value) {
		super(ContractCategories.CONTRACT_CATEGORIES);

		// A null pojo leaves the record empty and skips the reset.
		if (value != null) {
			setId(value.getId());
			setWorkspaceId(value.getWorkspaceId());
			setTypeName(value.getTypeName());
			setUpdatedBy(value.getUpdatedBy());
			setLastUpdated(value.getLastUpdated());
			setLocked(value.getLocked());
			setCreatedBy(value.getCreatedBy());
			resetChangedOnNotNull();
		}
	}
}
