package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.FeatureFlagOverrides;
import com.calvitra.documentstore.db.tables.records.FeatureFlagOverridesRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Data access for the feature flag overrides table, keyed by the String public name rather than a
 * numeric id, so findById, deleteById and existsById all take that name.
 */
public class FeatureFlagOverridesDao extends DAOImpl<FeatureFlagOverridesRecord, FeatureFlagOverrides, String> {

	/**
	 * Create a new FeatureFlagOverridesDao without any configuration
	 */
	public FeatureFlagOverridesDao() {
		// Without a Configuration this DAO is detached: setConfiguration must be called before any
		// query runs, or jOOQ throws when one executes.
		super(com.calvitra.documentstore.db.tables.FeatureFlagOverrides.FEATURE_FLAG_OVERRIDES,
				FeatureFlagOverrides.class);
	}

	/**
	 * Create a new FeatureFlagOverridesDao with an attached configuration
	 */
	public FeatureFlagOverridesDao(Configuration configuration) {
		super(com.calvitra.documentstore.db.tables.FeatureFlagOverrides.FEATURE_FLAG_OVERRIDES,
				FeatureFlagOverrides.class, configuration);
	}

	/**
	 * DAOImpl reads the key from here when it updates or deletes a POJO, so this getter decides
	 * which row those calls target.
	 */
	@Override
	public String getId(FeatureFlagOverrides object) {
		return object.getPublicName();
	}

	/**
	 * Fetch records that have <code>public_name BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<FeatureFlagOverrides> fetchRangeOfPublicName(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.FeatureFlagOverrides.FEATURE_FLAG_OVERRIDES.PUBLIC_NAME,
				lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>public_name IN (values)</code>
	 */
	public List<FeatureFlagOverrides> fetchByPublicName(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.FeatureFlagOverrides.FEATURE_FLAG_OVERRIDES.PUBLIC_NAME,
				values);
	}

	/**
	 * Fetch a unique record that has <code>public_name = value</code>
	 */
	public FeatureFlagOverrides fetchOneByPublicName(String value) {
		// Returns null when no row matches and throws TooManyRowsException when more than one
		// does.
		return fetchOne(com.calvitra.documentstore.db.tables.FeatureFlagOverrides.FEATURE_FLAG_OVERRIDES.PUBLIC_NAME,
				value);
	}

	/**
	 * Fetch a unique record that has <code>public_name = value</code>
	 */
	public Optional<FeatureFlagOverrides> fetchOptionalByPublicName(String value) {
		// Empty when no row matches, but still throws TooManyRowsException if several rows share
		// the name.
		return fetchOptional(com.calvitra.documentstore.db.tables.FeatureFlagOverrides.FEATURE_FLAG_OVERRIDES.PUBLIC_NAME,
				value);
	}

	/**
	 * Fetch records that have <code>enabled BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<FeatureFlagOverrides> fetchRangeOfEnabled(Boolean lowerInclusive, Boolean upperInclusive) {
		// A null bound drops that side: only lower gives enabled >= lower, only upper gives
		// enabled <= upper, and both null returns every row.
		return fetchRange(com.calvitra.documentstore.db.tables.FeatureFlagOverrides.FEATURE_FLAG_OVERRIDES.ENABLED,
				lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>enabled IN (values)</code>
	 */
	public List<FeatureFlagOverrides> fetchByEnabled(Boolean... values) {
		// An empty array matches nothing. A null entry never matches a NULL column, since SQL IN
		// compares with equals.
		return fetch(com.calvitra.documentstore.db.tables.FeatureFlagOverrides.FEATURE_FLAG_OVERRIDES.ENABLED,
				values);
	}

	/**
	 * Fetch records that have <code>updated_at BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<FeatureFlagOverrides> fetchRangeOfUpdatedAt(OffsetDateTime lowerInclusive,
			OffsetDateTime upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.FeatureFlagOverrides.FEATURE_FLAG_OVERRIDES.UPDATED_AT,
				lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>updated_at IN (values)</code>
	 */
	public List<FeatureFlagOverrides> fetchByUpdatedAt(OffsetDateTime... values) {
		return fetch(com.calvitra.documentstore.db.tables.FeatureFlagOverrides.FEATURE_FLAG_OVERRIDES.UPDATED_AT,
				values);
	}

	/**
	 * Fetch records that have <code>updated_by BETWEEN lowerInclusive AND
	 * upperInclusive</code>
	 */
	public List<FeatureFlagOverrides> fetchRangeOfUpdatedBy(String lowerInclusive, String upperInclusive) {
		return fetchRange(com.calvitra.documentstore.db.tables.FeatureFlagOverrides.FEATURE_FLAG_OVERRIDES.UPDATED_BY,
				lowerInclusive, upperInclusive);
	}

	/**
	 * Fetch records that have <code>updated_by IN (values)</code>
	 */
	public List<FeatureFlagOverrides> fetchByUpdatedBy(String... values) {
		return fetch(com.calvitra.documentstore.db.tables.FeatureFlagOverrides.FEATURE_FLAG_OVERRIDES.UPDATED_BY,
				values);
	}
}
