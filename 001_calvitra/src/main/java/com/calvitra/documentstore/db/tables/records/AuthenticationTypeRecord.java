/*
 * Wraps one AuthenticationType.AUTHENTICATION_TYPE row in a jOOQ updatable record with four
 * positional slots, 0 to 3. The slots hold an id, a workspace id, an SSO flag and a SAML
 * configuration kept as raw bytes. Setters write by index and getters cast back. The two
 * initialising constructors set all four slots and then clear the changed flag on null ones. key()
 * returns the single Integer primary key.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.AuthenticationType;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class AuthenticationTypeRecord extends UpdatableRecordImpl<AuthenticationTypeRecord> {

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

	// IsSso is a Boolean object, so it may be null as well as true or false.
	public void setIsSso(Boolean value) {
		set(2, value);
	}

	public Boolean getIsSso() {
		return (Boolean) get(2);
	}

	// The SAML configuration is kept as raw bytes; this class neither parses nor validates it.
	public void setSamlConfig(byte[] value) {
		set(3, value);
	}

	// The cast expects a byte array in slot 3.
	public byte[] getSamlConfig() {
		return (byte[]) get(3);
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
	 * Create a detached AuthenticationTypeRecord
	 */
	public AuthenticationTypeRecord() {
		super(AuthenticationType.AUTHENTICATION_TYPE);
	}

	/**
	 * Create a detached, initialised AuthenticationTypeRecord
	 */
	public AuthenticationTypeRecord(Integer id, Integer workspaceId, Boolean isSso, byte[] samlConfig) {
		super(AuthenticationType.AUTHENTICATION_TYPE);

		setId(id);
		setWorkspaceId(workspaceId);
		setIsSso(isSso);
		setSamlConfig(samlConfig);
		// Clears the changed flag on null slots, so, for example, a record built with a null
		// samlConfig leaves that column out of a store.
		resetChangedOnNotNull();
	}

	/**
	 * Create a detached, initialised AuthenticationTypeRecord
	 */
	public AuthenticationTypeRecord(com.calvitra.documentstore.db.tables.pojos.AuthenticationType value) {
		super(AuthenticationType.AUTHENTICATION_TYPE);

		// A null POJO is accepted and leaves all four slots unset.
		if (value != null) {
			setId(value.getId());
			setWorkspaceId(value.getWorkspaceId());
			setIsSso(value.getIsSso());
			setSamlConfig(value.getSamlConfig());
			resetChangedOnNotNull();
		}
	}
}
