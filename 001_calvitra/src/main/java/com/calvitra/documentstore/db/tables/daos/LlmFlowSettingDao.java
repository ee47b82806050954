package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.LlmFlowSetting;
import com.calvitra.documentstore.db.tables.records.LlmFlowSettingRecord;

import java.time.OffsetDateTime;
import java.util.List;

import org.jooq.Configuration;
import org.jooq.Record3;
import org.jooq.impl.DAOImpl;

/**
 * The key type is a three-part record, so no fetchOne or fetchOptional by a single column is
 * offered.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class LlmFlowSettingDao extends DAOImpl<LlmFlowSettingRecord, LlmFlowSetting, Record3<String, String, String>> {

    /**
     * Create a new LlmFlowSettingDao without any configuration
     */
    public LlmFlowSettingDao() {
        super(com.calvitra.documentstore.db.tables.LlmFlowSetting.LLM_FLOW_SETTING, LlmFlowSetting.class);
    }

    /**
     * Create a new LlmFlowSettingDao with an attached configuration
     */
    public LlmFlowSettingDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.LlmFlowSetting.LLM_FLOW_SETTING, LlmFlowSetting.class, configuration);
    }

    // The argument order must follow the key's column order (provider, model, flow_name), because
    // the record's values are matched to key columns by position.
    @Override
    public Record3<String, String, String> getId(LlmFlowSetting object) {
        // Swapping any two arguments builds a key for a different row, or for no row at all.
        return compositeKeyRecord(object.getProvider(), object.getModel(), object.getFlowName());
    }

    /**
     * Fetch records that have <code>provider BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<LlmFlowSetting> fetchRangeOfProvider(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.LlmFlowSetting.LLM_FLOW_SETTING.PROVIDER, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>provider IN (values)</code>
     */
    public List<LlmFlowSetting> fetchByProvider(String... values) {
        // Provider is only part of the key, so this returns every model and flow row stored for
        // each provider given.
        return fetch(com.calvitra.documentstore.db.tables.LlmFlowSetting.LLM_FLOW_SETTING.PROVIDER, values);
    }

    /**
     * Fetch records that have <code>model BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<LlmFlowSetting> fetchRangeOfModel(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.LlmFlowSetting.LLM_FLOW_SETTING.MODEL, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>model IN (values)</code>
     */
    public List<LlmFlowSetting> fetchByModel(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.LlmFlowSetting.LLM_FLOW_SETTING.MODEL, values);
    }

    /**
     * Fetch records that have <code>flow_name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<LlmFlowSetting> fetchRangeOfFlowName(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.LlmFlowSetting.LLM_FLOW_SETTING.FLOW_NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>flow_name IN (values)</code>
     */
    public List<LlmFlowSetting> fetchByFlowName(String... values) {
        // A flow name alone can return rows for many provider and model pairs.
        return fetch(com.calvitra.documentstore.db.tables.LlmFlowSetting.LLM_FLOW_SETTING.FLOW_NAME, values);
    }

    /**
     * Fetch records that have <code>max_output_tokens BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<LlmFlowSetting> fetchRangeOfMaxOutputTokens(Integer lowerInclusive, Integer upperInclusive) {
        // Inclusive on both ends: 1000 to 2000 takes both 1000 and 2000. Rows whose value is null
        // are never returned.
        return fetchRange(com.calvitra.documentstore.db.tables.LlmFlowSetting.LLM_FLOW_SETTING.MAX_OUTPUT_TOKENS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>max_output_tokens IN (values)</code>
     */
    public List<LlmFlowSetting> fetchByMaxOutputTokens(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.LlmFlowSetting.LLM_FLOW_SETTING.MAX_OUTPUT_TOKENS, values);
    }

    /**
     * Fetch records that have <code>updated_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<LlmFlowSetting> fetchRangeOfUpdatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.LlmFlowSetting.LLM_FLOW_SETTING.UPDATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_by IN (values)</code>
     */
    public List<LlmFlowSetting> fetchByUpdatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.LlmFlowSetting.LLM_FLOW_SETTING.UPDATED_BY, values);
    }

    /**
     * Fetch records that have <code>last_updated BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<LlmFlowSetting> fetchRangeOfLastUpdated(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // Each bound carries its own offset, so callers need not convert to one zone before
        // calling.
        return fetchRange(com.calvitra.documentstore.db.tables.LlmFlowSetting.LLM_FLOW_SETTING.LAST_UPDATED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>last_updated IN (values)</code>
     */
    public List<LlmFlowSetting> fetchByLastUpdated(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.LlmFlowSetting.LLM_FLOW_SETTING.LAST_UPDATED, values);
    }
}
