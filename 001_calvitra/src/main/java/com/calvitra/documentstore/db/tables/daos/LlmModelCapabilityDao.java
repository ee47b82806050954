package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.LlmModelCapability;
import com.calvitra.documentstore.db.tables.records.LlmModelCapabilityRecord;

import java.time.OffsetDateTime;
import java.util.List;

import org.jooq.Configuration;
import org.jooq.Record2;
import org.jooq.impl.DAOImpl;

/**
 * Rows are keyed by provider and model together; there is no single-column id.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class LlmModelCapabilityDao extends DAOImpl<LlmModelCapabilityRecord, LlmModelCapability, Record2<String, String>> {

    /**
     * Create a new LlmModelCapabilityDao without any configuration
     */
    public LlmModelCapabilityDao() {
        super(com.calvitra.documentstore.db.tables.LlmModelCapability.LLM_MODEL_CAPABILITY, LlmModelCapability.class);
    }

    /**
     * Create a new LlmModelCapabilityDao with an attached configuration
     */
    public LlmModelCapabilityDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.LlmModelCapability.LLM_MODEL_CAPABILITY, LlmModelCapability.class, configuration);
    }

    // DAOImpl uses this two-part record for update, delete and exists, so both parts must be set
    // on the pojo.
    @Override
    public Record2<String, String> getId(LlmModelCapability object) {
        // Provider comes first and model second, matching the order of the key columns; reversing
        // them finds a different key.
        return compositeKeyRecord(object.getProvider(), object.getModel());
    }

    /**
     * Fetch records that have <code>provider BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<LlmModelCapability> fetchRangeOfProvider(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.LlmModelCapability.LLM_MODEL_CAPABILITY.PROVIDER, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>provider IN (values)</code>
     */
    public List<LlmModelCapability> fetchByProvider(String... values) {
        // Provider alone is not unique here, so one value can return a row for each of its models.
        return fetch(com.calvitra.documentstore.db.tables.LlmModelCapability.LLM_MODEL_CAPABILITY.PROVIDER, values);
    }

    /**
     * Fetch records that have <code>model BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<LlmModelCapability> fetchRangeOfModel(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.LlmModelCapability.LLM_MODEL_CAPABILITY.MODEL, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>model IN (values)</code>
     */
    public List<LlmModelCapability> fetchByModel(String... values) {
        // The same model name may sit under several providers, so this can return more than one
        // row per value.
        return fetch(com.calvitra.documentstore.db.tables.LlmModelCapability.LLM_MODEL_CAPABILITY.MODEL, values);
    }

    /**
     * Fetch records that have <code>updated_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<LlmModelCapability> fetchRangeOfUpdatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.LlmModelCapability.LLM_MODEL_CAPABILITY.UPDATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_by IN (values)</code>
     */
    public List<LlmModelCapability> fetchByUpdatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.LlmModelCapability.LLM_MODEL_CAPABILITY.UPDATED_BY, values);
    }

    /**
     * Fetch records that have <code>last_updated BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<LlmModelCapability> fetchRangeOfLastUpdated(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // Both bounds are inclusive and carry their own offsets.
        return fetchRange(com.calvitra.documentstore.db.tables.LlmModelCapability.LLM_MODEL_CAPABILITY.LAST_UPDATED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>last_updated IN (values)</code>
     */
    public List<LlmModelCapability> fetchByLastUpdated(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.LlmModelCapability.LLM_MODEL_CAPABILITY.LAST_UPDATED, values);
    }
}
