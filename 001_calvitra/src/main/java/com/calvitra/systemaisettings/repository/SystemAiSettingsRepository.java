/*
 * Stores and reads AI settings rows in two kinds of scope: global (no workspace) and per
 * workspace. Writes go through saveOrUpdate, which first turns off enabled rows in the scope and
 * then updates or inserts, so that a row saved as enabled ends up as the enabled row of that
 * scope. Reads pick an enabled row in a scope: findEnabledResolved takes the newest one and turns
 * its settings JSON into a typed object by framework, while the RAG getters pull single fields out
 * of the RAG settings. Both settings values are stored as JSONB, with an empty object when absent.
 */
package com.calvitra.systemaisettings.repository;

import static com.calvitra.documentstore.db.tables.SystemAiSettings.SYSTEM_AI_SETTINGS;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.documentstore.db.tables.records.SystemAiSettingsRecord;
import com.calvitra.systemaisettings.dto.RagSettings;
import com.calvitra.systemaisettings.dto.SystemAiSettingsDto;
import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.systemaisettings.factory.SettingsDeserializationFactory;

import java.time.LocalDateTime;
import java.util.Objects;
import java.util.Optional;

import lombok.AllArgsConstructor;

import org.jooq.DSLContext;
import org.jooq.JSONB;
import org.jooq.impl.DSL;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Repository;
import org.springframework.web.server.ResponseStatusException;

@Repository
@AllArgsConstructor
public class SystemAiSettingsRepository {

    private final DSLContext dslContext;
    /**
     * Used only for RAG settings; the main settings JSON is built from toString instead.
     */
    private final ObjectMapper objectMapper;

    /**
     * Only enabled rows with no workspace qualify; the newest by updated-at wins, and limit(1)
     * keeps fetchOneInto from failing when several are enabled.
     */
    public Optional<SystemAiSettingsResolvedDto> findEnabledResolved() {
        SystemAiSettingsDto base = dslContext
                .selectFrom(SYSTEM_AI_SETTINGS)
                .where(SYSTEM_AI_SETTINGS.ENABLED.eq(true).and(SYSTEM_AI_SETTINGS.WORKSPACE_ID.isNull()))
                .orderBy(SYSTEM_AI_SETTINGS.UPDATED_AT.desc())
                .limit(1)
                .fetchOneInto(SystemAiSettingsDto.class);
        if (base == null) {
            return Optional.empty();
        }
        return Optional.of(toResolvedDto(base));
    }

    /**
     * Same as the global lookup but restricted to rows of the given workspace; global rows are not
     * used as a fallback.
     */
    public Optional<SystemAiSettingsResolvedDto> findEnabledResolved(Integer workspaceId) {
        SystemAiSettingsDto base = dslContext
                .selectFrom(SYSTEM_AI_SETTINGS)
                .where(SYSTEM_AI_SETTINGS.ENABLED.eq(true).and(SYSTEM_AI_SETTINGS.WORKSPACE_ID.eq(workspaceId)))
                .orderBy(SYSTEM_AI_SETTINGS.UPDATED_AT.desc())
                .limit(1)
                .fetchOneInto(SystemAiSettingsDto.class);
        if (base == null) {
            return Optional.empty();
        }
        return Optional.of(toResolvedDto(base));
    }

    /**
     * Deletes the row only while it is enabled; a disabled row with this id is left in place, and
     * no workspace check is made.
     */
    public void removeSettings(Long id) {
        dslContext.deleteFrom(SYSTEM_AI_SETTINGS)
                .where(SYSTEM_AI_SETTINGS.ID.eq(id))
                .and(SYSTEM_AI_SETTINGS.ENABLED.eq(true))
                .execute();
    }

    /**
     * Saves or updates global system AI settings.
     * If an id is provided and exists, it is updated; otherwise, a new record is inserted.
     * Before inserting or updating, all currently enabled entries are disabled.
     *
     * @param aiSettings incoming DTO (with or without id)
     * @param updatedBy user identifier performing the change
     * @return persisted record id
     */
    public long saveOrUpdate(SystemAiSettingsDto aiSettings, String updatedBy) {
        return saveOrUpdate(aiSettings, updatedBy, null);
    }

    /**
     * Saves or updates system AI settings.
     * When workspaceId is provided, only that workspace's enabled entries are disabled first;
     * when it is null, all enabled entries are disabled first.
     *
     * @param aiSettings incoming DTO (with or without id)
     * @param updatedBy user identifier performing the change
     * @param workspaceId the workspace ID, or null for global settings
     * @return persisted record id
     */
    public long saveOrUpdate(SystemAiSettingsDto aiSettings, String updatedBy, Integer workspaceId) {
        // One timestamp is used for created-at and updated-at on insert and for updated-at on
        // update. Both JSON values are built before any write, so a RAG serialization failure
        // raises 400 before any row is disabled.
        LocalDateTime now = LocalDateTime.now();
        JSONB aiSettingsJsonb = serializeSettingsJson(aiSettings);
        JSONB ragSettingsJsonB = serializeRagSettings(aiSettings);
        Long id = aiSettings.getId();
        if (id != null) {
            // The existing row is looked up before disabling; the update below then writes the
            // DTO's enabled flag, so disabling this row first does not leave it off when the DTO
            // is enabled.
            SystemAiSettingsRecord existing = dslContext.selectFrom(SYSTEM_AI_SETTINGS)
                    .where(SYSTEM_AI_SETTINGS.ID.eq(id))
                    .fetchOne();
            // Disable all currently enabled rows before writing this one
            disableAllEnabledEntries(workspaceId);
            // Example: workspace 7 has row A enabled and row B disabled; saving B by id with
            // enabled true disables A, then updates B to enabled, leaving B as workspace 7's
            // enabled row. The update also sets the row's workspace to workspaceId, moving it out
            // of any other scope.
            if (existing != null) {
                dslContext.update(SYSTEM_AI_SETTINGS)
                        .set(SYSTEM_AI_SETTINGS.FRAMEWORK, aiSettings.getFramework().name())
                        .set(SYSTEM_AI_SETTINGS.ENABLED, aiSettings.isEnabled())
                        .set(SYSTEM_AI_SETTINGS.SETTINGS, aiSettingsJsonb)
                        .set(SYSTEM_AI_SETTINGS.STREAMING, aiSettings.isStreaming())
                        .set(SYSTEM_AI_SETTINGS.RAG_ENABLED, aiSettings.isRagEnabled())
                        .set(SYSTEM_AI_SETTINGS.RAG_SETTINGS, ragSettingsJsonB)
                        .set(SYSTEM_AI_SETTINGS.UPDATED_AT, now)
                        .set(SYSTEM_AI_SETTINGS.UPDATED_BY, updatedBy)
                        .set(SYSTEM_AI_SETTINGS.WORKSPACE_ID, workspaceId)
                        .where(SYSTEM_AI_SETTINGS.ID.eq(id))
                        .execute();
                return id;
            } else {
                // An id that matches no row is not reused; a new row is inserted and its generated
                // id returned instead.
                return insertNewRecord(aiSettings, aiSettingsJsonb, ragSettingsJsonB, now, updatedBy, workspaceId);
            }
        } else {
            // No id provided: treat as new record
            disableAllEnabledEntries(workspaceId);
            return insertNewRecord(aiSettings, aiSettingsJsonb, ragSettingsJsonB, now, updatedBy, workspaceId);
        }
    }

    /**
     * A null RAG settings object is stored as an empty JSON object; Jackson failures become an
     * HTTP 400 so the caller sees a client error.
     */
    private JSONB serializeRagSettings(SystemAiSettingsDto aiSettings) {
        if (aiSettings.getRagSettings() == null) {
            return JSONB.valueOf("{}");
        }
        try {
            String ragJson = objectMapper.writeValueAsString(aiSettings.getRagSettings());
            return JSONB.valueOf(ragJson);
        } catch (JsonProcessingException e) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Failed to serialize RAG settings: invalid content");
        }
    }

    /**
     * Copies each field as is except settings, which SettingsDeserializationFactory turns from
     * stored JSON into a typed object chosen by the framework; RAG settings pass through
     * unchanged.
     */
    private SystemAiSettingsResolvedDto toResolvedDto(SystemAiSettingsDto base) {
        SystemAiSettingsResolvedDto resolved = new SystemAiSettingsResolvedDto();
        resolved.setId(base.getId());
        resolved.setFramework(base.getFramework());
        resolved.setEnabled(base.isEnabled());
        // Deserialize settings JSON into typed object
        resolved.setSettings(SettingsDeserializationFactory.deserialize(base.getFramework(), base.getSettings()));
        resolved.setStreaming(base.isStreaming());
        resolved.setRagEnabled(base.isRagEnabled());
        resolved.setRagSettings(base.getRagSettings());
        resolved.setCreatedAt(base.getCreatedAt());
        resolved.setUpdatedAt(base.getUpdatedAt());
        resolved.setCreatedBy(base.getCreatedBy());
        resolved.setUpdatedBy(base.getUpdatedBy());
        return resolved;
    }

    /**
     * The stored text is whatever toString of the settings object returns, and null becomes an
     * empty JSON object; unlike RAG settings, no ObjectMapper is involved.
     */
    private JSONB serializeSettingsJson(SystemAiSettingsDto aiSettings) {
        return aiSettings.getSettings() != null
                ? JSONB.valueOf(aiSettings.getSettings().toString())
                : JSONB.valueOf("{}");
    }

    /**
     * With a workspace id only that workspace's enabled rows are turned off; with null the extra
     * condition is always true, so every enabled row, global and per workspace alike, is turned
     * off.
     */
    private void disableAllEnabledEntries(Integer workspaceId) {
        dslContext.update(SYSTEM_AI_SETTINGS)
                .set(SYSTEM_AI_SETTINGS.ENABLED, false)
                .where(SYSTEM_AI_SETTINGS.ENABLED.eq(true))
                .and(workspaceId != null ? SYSTEM_AI_SETTINGS.WORKSPACE_ID.eq(workspaceId) : DSL.trueCondition())
                .execute();
    }

    /**
     * The author fills both created-by and updated-by, and the database-generated id is read back
     * with returningResult; requireNonNull throws if no row comes back.
     */
    private Long insertNewRecord(SystemAiSettingsDto aiSettings, JSONB aiSettingsJsonb, JSONB ragSettingsJsonB, LocalDateTime now, String updatedBy, Integer workspaceId) {
        return Objects.requireNonNull(dslContext.insertInto(SYSTEM_AI_SETTINGS)
                .set(SYSTEM_AI_SETTINGS.FRAMEWORK, aiSettings.getFramework().name())
                .set(SYSTEM_AI_SETTINGS.ENABLED, aiSettings.isEnabled())
                .set(SYSTEM_AI_SETTINGS.SETTINGS, aiSettingsJsonb)
                .set(SYSTEM_AI_SETTINGS.STREAMING, aiSettings.isStreaming())
                .set(SYSTEM_AI_SETTINGS.RAG_ENABLED, aiSettings.isRagEnabled())
                .set(SYSTEM_AI_SETTINGS.RAG_SETTINGS, ragSettingsJsonB)
                .set(SYSTEM_AI_SETTINGS.CREATED_AT, now)
                .set(SYSTEM_AI_SETTINGS.UPDATED_AT, now)
                .set(SYSTEM_AI_SETTINGS.CREATED_BY, updatedBy)
                .set(SYSTEM_AI_SETTINGS.UPDATED_BY, updatedBy)
                .set(SYSTEM_AI_SETTINGS.WORKSPACE_ID, workspaceId)
                .returningResult(SYSTEM_AI_SETTINGS.ID)
                .fetchOne()).value1();
    }

    /**
     * Reads the global scope by passing a null workspace.
     */
    public Optional<String> getRagEndpoint() {
        return getRagEndpoint(null);
    }

    /**
     * Empty when no enabled row exists, when it has no RAG settings or when the endpoint is null;
     * any NullPointerException raised during the lookup or mapping is also turned into empty.
     */
    public Optional<String> getRagEndpoint(Integer workspaceId) {
        try {
            SystemAiSettingsDto activeSettings = getActiveSettings(workspaceId);
            return Optional.ofNullable(activeSettings)
                    .map(SystemAiSettingsDto::getRagSettings)
                    .map(RagSettings::getEndpoint);
        } catch (NullPointerException e) {
            return Optional.empty();
        }
    }

    public Optional<Integer> getRetrievalSnippetCount() {
        return getRetrievalSnippetCount(null);
    }

    /**
     * Works like getRagEndpoint but returns the configured number of retrieval snippets.
     */
    public Optional<Integer> getRetrievalSnippetCount(Integer workspaceId) {
        try {
            SystemAiSettingsDto activeSettings = getActiveSettings(workspaceId);
            return Optional.ofNullable(activeSettings)
                    .map(SystemAiSettingsDto::getRagSettings)
                    .map(RagSettings::getRetrievalSnippetCount);
        } catch (NullPointerException e) {
            return Optional.empty();
        }
    }

    /**
     * Null selects the global row (workspace column null), otherwise the given workspace's row. No
     * ordering is applied, unlike findEnabledResolved; limit(1) keeps fetchOneInto from throwing
     * when several rows are enabled, and null is returned when none is.
     */
    private SystemAiSettingsDto getActiveSettings(Integer workspaceId) {
        return workspaceId == null
                ? dslContext
                .selectFrom(SYSTEM_AI_SETTINGS)
                .where(
                        SYSTEM_AI_SETTINGS.ENABLED.eq(true)
                                .and(SYSTEM_AI_SETTINGS.WORKSPACE_ID.isNull())
                )
                .limit(1)
                .fetchOneInto(SystemAiSettingsDto.class)
                : dslContext
                .selectFrom(SYSTEM_AI_SETTINGS)
                .where(
                        SYSTEM_AI_SETTINGS.ENABLED.eq(true)
                                .and(SYSTEM_AI_SETTINGS.WORKSPACE_ID.eq(workspaceId))
                )
                .limit(1)
                .fetchOneInto(SystemAiSettingsDto.class);
    }
}
