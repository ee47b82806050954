/*
 * Looks up the configured maximum output token count for one provider, model and flow-name
 * combination in the LLM flow setting table.
 */
package com.calvitra.systemaisettings.repository;

import com.calvitra.documentstore.db.Tables;

import java.util.Optional;

import lombok.AllArgsConstructor;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

@Repository
@AllArgsConstructor
public class LlmFlowSettingRepository {

    private final DSLContext dslContext;

    /**
     * Returns empty both when no row matches and when the matching row stores null; jOOQ's
     * fetchOne throws if more than one row matches the three values.
     */
    public Optional<Integer> findMaxOutputTokens(String provider, String model, String flowName) {
        var row = dslContext
                .select(Tables.LLM_FLOW_SETTING.MAX_OUTPUT_TOKENS)
                .from(Tables.LLM_FLOW_SETTING)
                .where(Tables.LLM_FLOW_SETTING.PROVIDER.eq(provider))
                .and(Tables.LLM_FLOW_SETTING.MODEL.eq(model))
                .and(Tables.LLM_FLOW_SETTING.FLOW_NAME.eq(flowName))
                .fetchOne(Tables.LLM_FLOW_SETTING.MAX_OUTPUT_TOKENS);
        return Optional.ofNullable(row);
    }
}
