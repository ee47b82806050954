/*
 * Gives typed access to eleven values of the AddinSharepointToken table through a jOOQ updatable
 * record, with each getter and setter reading or writing one fixed position from 0 to 10. The
 * positions must follow the column order of AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN, because
 * get and set address columns by index and each getter casts the stored value to its declared Java
 * type. Every constructor yields a detached record, which must be attached to a configuration
 * before store, update or delete; key() exposes the one-column key those operations use.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.AddinSharepointToken;

import java.time.OffsetDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class AddinSharepointTokenRecord extends UpdatableRecordImpl<AddinSharepointTokenRecord> {

	private static final long serialVersionUID = 1L;

	public void setId(Long value) {
		set(0, value);
	}

	public Long getId() {
		return (Long) get(0);
	}

	public void setAddinRefreshTokenId(Long value) {
		set(1, value);
	}

	public Long getAddinRefreshTokenId() {
		return (Long) get(1);
	}

	public void setUserName(String value) {
		set(2, value);
	}

	public String getUserName() {
		return (String) get(2);
	}

	public void setWorkspaceId(Integer value) {
		set(3, value);
	}

	public Integer getWorkspaceId() {
		return (Integer) get(3);
	}

	public void setAccessToken(String value) {
		set(4, value);
	}

	public String getAccessToken() {
		return (String) get(4);
	}

	public void setRefreshToken(String value) {
		set(5, value);
	}

	public String getRefreshToken() {
		return (String) get(5);
	}

	// The expiry is held as a String, so any time arithmetic must parse it first, and the record
	// does not check its format.
	public void setExpiresIn(String value) {
		set(6, value);
	}

	public String getExpiresIn() {
		return (String) get(6);
	}

	// encrypted is a flag stored beside the token strings; nothing in this record transforms
	// accessToken or refreshToken, so the getters return exactly what was set or loaded.
	public void setEncrypted(Boolean value) {
		set(7, value);
	}

	public Boolean getEncrypted() {
		return (Boolean) get(7);
	}

	public void setBinding(String value) {
		set(8, value);
	}

	public String getBinding() {
		return (String) get(8);
	}

	public void setCreatedAt(OffsetDateTime value) {
		set(9, value);
	}

	public OffsetDateTime getCreatedAt() {
		return (OffsetDateTime) get(9);
	}

	public void setUpdatedAt(OffsetDateTime value) {
		set(10, value);
	}

	public OffsetDateTime getUpdatedAt() {
		return (OffsetDateTime) get(10);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	@Override
	public Record1<Long> key() {
		// The unchecked cast to Record1 relies on the table's key having exactly one column, of
		// type Long.
		return (Record1) super.key();
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached AddinSharepointTokenRecord
	 */
	public AddinSharepointTokenRecord() {
		super(AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN);
	}

	/**
	 * Create a detached, initialised AddinSharepointTokenRecord
	 */
	public AddinSharepointTokenRecord(Long id, Long addinRefreshTokenId, String userName, Integer workspaceId, String accessToken, String refreshToken, String expiresIn, Boolean encrypted, String binding, OffsetDateTime createdAt, OffsetDateTime updatedAt) {
		super(AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN);

		setId(id);
		setAddinRefreshTokenId(addinRefreshTokenId);
		setUserName(userName);
		setWorkspaceId(workspaceId);
		setAccessToken(accessToken);
		setRefreshToken(refreshToken);
		setExpiresIn(expiresIn);
		setEncrypted(encrypted);
		setBinding(binding);
		setCreatedAt(createdAt);
		setUpdatedAt(updatedAt);

		// Each setter above marks its field as changed, even for null. This call then clears that
		// flag on fields that are null but whose column is NOT NULL, so an insert leaves them out
		// instead of sending an explicit null.
		resetChangedOnNotNull();
	}

	/**
	 * Create a detached, initialised AddinSharepointTokenRecord
	 */
	public AddinSharepointTokenRecord(com.calvitra.documentstore.db.tables.pojos.AddinSharepointToken value) {
		super(AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN);

		// A null value leaves every field unset and unchanged instead of throwing.
		if (value != null) {
			setId(value.getId());
			setAddinRefreshTokenId(value.getAddinRefreshTokenId());
			setUserName(value.getUserName());
			setWorkspaceId(value.getWorkspaceId());
			setAccessToken(value.getAccessToken());
			setRefreshToken(value.getRefreshToken());
			setExpiresIn(value.getExpiresIn());
			setEncrypted(value.getEncrypted());
			setBinding(value.getBinding());
			setCreatedAt(value.getCreatedAt());
			setUpdatedAt(value.getUpdatedAt());
			resetChangedOnNotNull();
		}
	}
}
