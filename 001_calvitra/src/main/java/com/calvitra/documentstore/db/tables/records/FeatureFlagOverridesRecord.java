/*
 * Holds one row of feature_flag_overrides as a mutable jOOQ record with four slots read and
 * written by index. key() returns a one-column key whose value is a String, so rows are found by
 * text rather than by a number. The copying constructors clear the changed flag on null slots
 * afterwards.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.FeatureFlagOverrides;

import java.time.OffsetDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * The suppression covers the raw Record1 cast in key().
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class FeatureFlagOverridesRecord extends UpdatableRecordImpl<FeatureFlagOverridesRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>feature_flag_overrides.public_name</code>.
     */
    public void setPublicName(String value) {
        set(0, value);
    }

    /**
     * Getter for <code>feature_flag_overrides.public_name</code>.
     */
    public String getPublicName() {
        return (String) get(0);
    }

    /**
     * Setter for <code>feature_flag_overrides.enabled</code>.
     */
    public void setEnabled(Boolean value) {
        set(1, value);
    }

    /**
     * Getter for <code>feature_flag_overrides.enabled</code>.
     */
    public Boolean getEnabled() {
        // A Boolean can be null, so enabled has three states. Unboxing a null into a boolean
        // throws NullPointerException.
        return (Boolean) get(1);
    }

    /**
     * Setter for <code>feature_flag_overrides.updated_at</code>.
     */
    public void setUpdatedAt(OffsetDateTime value) {
        set(2, value);
    }

    /**
     * Getter for <code>feature_flag_overrides.updated_at</code>.
     */
    public OffsetDateTime getUpdatedAt() {
        // updated_at is an OffsetDateTime and is not set automatically by this record.
        return (OffsetDateTime) get(2);
    }

    /**
     * Setter for <code>feature_flag_overrides.updated_by</code>.
     */
    public void setUpdatedBy(String value) {
        set(3, value);
    }

    /**
     * Getter for <code>feature_flag_overrides.updated_by</code>.
     */
    public String getUpdatedBy() {
        return (String) get(3);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<String> key() {
        // The key is a single String column, so its text must match exactly for update or delete
        // to reach the row.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached FeatureFlagOverridesRecord
     */
    public FeatureFlagOverridesRecord() {
        // Starts detached with all four slots null.
        super(FeatureFlagOverrides.FEATURE_FLAG_OVERRIDES);
    }

    /**
     * Create a detached, initialised FeatureFlagOverridesRecord
     */
    public FeatureFlagOverridesRecord(String publicName, Boolean enabled, OffsetDateTime updatedAt, String updatedBy) {
        super(FeatureFlagOverrides.FEATURE_FLAG_OVERRIDES);

        setPublicName(publicName);
        setEnabled(enabled);
        setUpdatedAt(updatedAt);
        setUpdatedBy(updatedBy);
        // For example, ("x", true, null, null) leaves only the first two slots flagged, so an
        // insert writes two columns.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised FeatureFlagOverridesRecord
     */
    public FeatureFlagOverridesRecord(com.calvitra.documentstore.db.tables.pojos.FeatureFlagOverrides value) {
        super(FeatureFlagOverrides.FEATURE_FLAG_OVERRIDES);

        // A null pojo leaves the record empty, with no changed flags.
        if (value != null) {
            setPublicName(value.getPublicName());
            setEnabled(value.getEnabled());
            setUpdatedAt(value.getUpdatedAt());
            setUpdatedBy(value.getUpdatedBy());
            resetChangedOnNotNull();
        }
    }
}
