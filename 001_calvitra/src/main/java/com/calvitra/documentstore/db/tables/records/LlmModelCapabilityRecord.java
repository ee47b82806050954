/*
 * Wraps one LLM_MODEL_CAPABILITY row in a jOOQ updatable record with four columns at indexes 0 to
 * 3 and a composite primary key of two Strings. The record can be built empty, from four values,
 * or from an LlmModelCapability pojo.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.LlmModelCapability;

import java.time.OffsetDateTime;

import org.jooq.Record2;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class LlmModelCapabilityRecord extends UpdatableRecordImpl<LlmModelCapabilityRecord> {

    private static final long serialVersionUID = 1L;

    public void setProvider(String value) {
        set(0, value);
    }

    public String getProvider() {
        return (String) get(0);
    }

    public void setModel(String value) {
        set(1, value);
    }

    public String getModel() {
        return (String) get(1);
    }

    public void setUpdatedBy(String value) {
        set(2, value);
    }

    public String getUpdatedBy() {
        return (String) get(2);
    }

    // OffsetDateTime keeps the zone offset together with the instant.
    public void setLastUpdated(OffsetDateTime value) {
        set(3, value);
    }

    public OffsetDateTime getLastUpdated() {
        return (OffsetDateTime) get(3);
    }

    // Typed view of the two-String key that update and delete use to find the row.
    @Override
    public Record2<String, String> key() {
        return (Record2) super.key();
    }

    public LlmModelCapabilityRecord() {
        super(LlmModelCapability.LLM_MODEL_CAPABILITY);
    }

    public LlmModelCapabilityRecord(
            String provider,
            String model,
            String updatedBy,
            OffsetDateTime lastUpdated
    ) {
        super(LlmModelCapability.LLM_MODEL_CAPABILITY);

        setProvider(provider);
        setModel(model);
        setUpdatedBy(updatedBy);
        setLastUpdated(lastUpdated);
        // Only non-null arguments stay marked changed, so a record built with lastUpdated null
        // does not write that column on store.
        resetChangedOnNotNull();
    }

    public LlmModelCapabilityRecord(com.calvitra.documentstore.db.tables.pojos.LlmModelCapability value) {
        super(LlmModelCapability.LLM_MODEL_CAPABILITY);

        // With a null pojo, the record stays empty and nothing is marked.
        if (value != null) {
            setProvider(value.getProvider());
            setModel(value.getModel());
            setUpdatedBy(value.getUpdatedBy());
            setLastUpdated(value.getLastUpdated());
            resetChangedOnNotNull();
        }
    }
}
