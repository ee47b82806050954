/*
 * Represents one LLM_FLOW_SETTING row as a jOOQ updatable record whose primary key spans three
 * String columns. Typed accessors read and write column indexes 0 to 5. The record can be built
 * empty, from six values, or from an LlmFlowSetting pojo.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.LlmFlowSetting;

import java.time.OffsetDateTime;

import org.jooq.Record3;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class LlmFlowSettingRecord extends UpdatableRecordImpl<LlmFlowSettingRecord> {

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

    public void setFlowName(String value) {
        set(2, value);
    }

    public String getFlowName() {
        return (String) get(2);
    }

    // Integer rather than int, so a null value stays null in the record; no range check on the
    // token count happens here.
    public void setMaxOutputTokens(Integer value) {
        set(3, value);
    }

    public Integer getMaxOutputTokens() {
        return (Integer) get(3);
    }

    public void setUpdatedBy(String value) {
        set(4, value);
    }

    public String getUpdatedBy() {
        return (String) get(4);
    }

    public void setLastUpdated(OffsetDateTime value) {
        set(5, value);
    }

    public OffsetDateTime getLastUpdated() {
        return (OffsetDateTime) get(5);
    }

    // Returns the composite key as a Record3 of three Strings. The table's primary key decides
    // which columns these are, and update and delete match the row on all three.
    @Override
    public Record3<String, String, String> key() {
        return (Record3) super.key();
    }

    public LlmFlowSettingRecord() {
        super(LlmFlowSetting.LLM_FLOW_SETTING);
    }

    public LlmFlowSettingRecord(
            String provider,
            String model,
            String flowName,
            Integer maxOutputTokens,
            String updatedBy,
            OffsetDateTime lastUpdated
    ) {
        super(LlmFlowSetting.LLM_FLOW_SETTING);

        setProvider(provider);
        setModel(model);
        setFlowName(flowName);
        setMaxOutputTokens(maxOutputTokens);
        setUpdatedBy(updatedBy);
        setLastUpdated(lastUpdated);
        // Null arguments are left unmarked. For example, with maxOutputTokens null, only the other
        // non-null columns count as changed and get written on store.
        resetChangedOnNotNull();
    }

    public LlmFlowSettingRecord(com.calvitra.documentstore.db.tables.pojos.LlmFlowSetting value) {
        super(LlmFlowSetting.LLM_FLOW_SETTING);

        // When the pojo is null, copying and the flag reset are skipped entirely.
        if (value != null) {
            setProvider(value.getProvider());
            setModel(value.getModel());
            setFlowName(value.getFlowName());
            setMaxOutputTokens(value.getMaxOutputTokens());
            setUpdatedBy(value.getUpdatedBy());
            setLastUpdated(value.getLastUpdated());
            resetChangedOnNotNull();
        }
    }
}
