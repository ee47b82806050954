/*
 * Models one AddinRefreshToken.ADDIN_REFRESH_TOKEN row as a jOOQ updatable record with nine
 * positional slots, 0 to 8. The slots cover the owning user name, the client origin, the stored
 * token hash, the issue, expiry and revocation times, and the user agent and IP address. Setters
 * write the slots by index and getters cast them back. The all-values and POJO constructors fill
 * every slot and then clear the changed flag on null slots. key() exposes the single Long primary
 * key.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.AddinRefreshToken;

import java.time.OffsetDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class AddinRefreshTokenRecord extends UpdatableRecordImpl<AddinRefreshTokenRecord> {

	private static final long serialVersionUID = 1L;

	public void setId(Long value) {
		set(0, value);
	}

	public Long getId() {
		return (Long) get(0);
	}

	public void setUserName(String value) {
		set(1, value);
	}

	public String getUserName() {
		return (String) get(1);
	}

	public void setClientOrigin(String value) {
		set(2, value);
	}

	public String getClientOrigin() {
		return (String) get(2);
	}

	// Only a hash of the token is held in this slot; this class never computes or verifies it.
	public void setTokenHash(String value) {
		set(3, value);
	}

	public String getTokenHash() {
		return (String) get(3);
	}

	public void setIssuedAt(OffsetDateTime value) {
		set(4, value);
	}

	public OffsetDateTime getIssuedAt() {
		return (OffsetDateTime) get(4);
	}

	// All three timestamps are OffsetDateTime values. This class applies no ordering rule among
	// issuedAt, expiresAt and revokedAt.
	public void setExpiresAt(OffsetDateTime value) {
		set(5, value);
	}

	public OffsetDateTime getExpiresAt() {
		return (OffsetDateTime) get(5);
	}

	// Null is an accepted value for the revocation time; the setter stores whatever it is given.
	public void setRevokedAt(OffsetDateTime value) {
		set(6, value);
	}

	public OffsetDateTime getRevokedAt() {
		return (OffsetDateTime) get(6);
	}

	public void setUserAgent(String value) {
		set(7, value);
	}

	public String getUserAgent() {
		return (String) get(7);
	}

	// The IP address is a plain String with no format check, so both IPv4 and IPv6 text fit.
	public void setIpAddress(String value) {
		set(8, value);
	}

	public String getIpAddress() {
		return (String) get(8);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	@Override
	public Record1<Long> key() {
		// The cast to Record1<Long> matches the single Long primary key column.
		return (Record1) super.key();
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached AddinRefreshTokenRecord
	 */
	public AddinRefreshTokenRecord() {
		super(AddinRefreshToken.ADDIN_REFRESH_TOKEN);
	}

	/**
	 * Create a detached, initialised AddinRefreshTokenRecord
	 */
	public AddinRefreshTokenRecord(Long id, String userName, String clientOrigin, String tokenHash, OffsetDateTime issuedAt, OffsetDateTime expiresAt, OffsetDateTime revokedAt, String userAgent, String ipAddress) {
		super(AddinRefreshToken.ADDIN_REFRESH_TOKEN);

		setId(id);
		setUserName(userName);
		setClientOrigin(clientOrigin);
		setTokenHash(tokenHash);
		setIssuedAt(issuedAt);
		setExpiresAt(expiresAt);
		setRevokedAt(revokedAt);
		setUserAgent(userAgent);
		setIpAddress(ipAddress);
		// Runs last so that each slot given null, often revokedAt, is dropped from the changed set
		// before any store.
		resetChangedOnNotNull();
	}

	/**
	 * Create a detached, initialised AddinRefreshTokenRecord
	 */
	public AddinRefreshTokenRecord(com.calvitra.documentstore.db.tables.pojos.AddinRefreshToken value) {
		super(AddinRefreshToken.ADDIN_REFRESH_TOKEN);

		// A null POJO is tolerated and leaves all nine slots empty.
		if (value != null) {
			setId(value.getId());
			setUserName(value.getUserName());
			setClientOrigin(value.getClientOrigin());
			setTokenHash(value.getTokenHash());
			setIssuedAt(value.getIssuedAt());
			setExpiresAt(value.getExpiresAt());
			setRevokedAt(value.getRevokedAt());
			setUserAgent(value.getUserAgent());
			setIpAddress(value.getIpAddress());
			resetChangedOnNotNull();
		}
	}
}
