/*
 * Serves workspace-scoped system AI settings in cloud mode. Reads fetch the enabled repository row
 * for the current context's workspace, then overlay any config-locked GenAi or RAG section from
 * VisiChatConfigLockService; the LLM and health-chat views are built only from configuration.
 * Before persisting with the context's username and workspace, saves overwrite the incoming DTO
 * with configured defaults through applyDefaults, keeping only its enabled flags and RAG sharing
 * choice. Every resolved result gets the configured default retrieval snippet count stamped on it,
 * and the context must be initialized before reading or saving.
 */
package com.calvitra.systemaisettings.service;

import com.calvitra.common.ContextManagerService;
import com.calvitra.common.condition.CloudModeCondition;
import com.calvitra.systemaisettings.dto.RagSettings;
import com.calvitra.systemaisettings.dto.SystemAiSettingsDto;
import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.systemaisettings.factory.SettingsDeserializationFactory;
import com.calvitra.systemaisettings.model.AiFramework;
import com.calvitra.systemaisettings.repository.SystemAiSettingsRepository;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

@Service
@Conditional(CloudModeCondition.class)
@RequiredArgsConstructor
@Slf4j
public class CloudSystemAiSettingsService extends SystemAiSettingsServiceBase
    implements SystemAiSettingsService {
  private final SystemAiSettingsRepository repository;
  private final ContextManagerService contextManagerService;
  /**
   * Decides which sections are locked by configuration and builds the config-side resolved
   * settings used for both the overlay and the health chat.
   */
  private final VisiChatConfigLockService configLock;

  /**
   * Blank by default; combined with the model through buildSettings for both the LLM view and
   * saved DTOs.
   */
  @Value("${vt.llm.visi-chat.default.endpoint:}")
  private String visiChatDefaultEndpoint;

  @Value("${vt.llm.visi-chat.default.model:global.anthropic.claude-sonnet-4-6}")
  private String visiChatDefaultModel;

  /**
   * Parsed with AiFramework.valueOf on each use, so a value that is not an enum constant name
   * makes getLLMSettings and saves throw IllegalArgumentException.
   */
  @Value("${vt.llm.visi-chat.default.framework:BEDROCK}")
  private String visiChatDefaultFramework;

  @Value("${vt.llm.visi-chat.default.streaming:true}")
  private Boolean visiChatDefaultStreaming;

  @Value("${vt.llm.visi-chat.default.rag.endpoint:http://rag-service.example}")
  private String visiChatDefaultRagEndpoint;

  /**
   * Stamped on every resolved result and copied into RAG settings on save.
   */
  @Value("${vt.llm.visi-chat.default.rag.snippet-count:75}")
  private Integer defaultRetrievalSnippetCount;

  @Override
  public SystemAiSettingsResolvedDto getSystemAiSettings() {
    var context = contextManagerService.getContext();
    if (context == null) {
      throw new IllegalStateException(
          "Context is not initialized, unable to fetch system AI settings.");
    }

    // The two locks are independent, giving four cases: neither locked returns the DB row as
    // stored, and any lock overlays config onto that row.
    boolean genAiLocked = configLock.isGenAiManagedByConfig();
    boolean ragLocked = configLock.isRagManagedByConfig();
    // orElse(null) turns a missing enabled row into null, which both paths hand back to the caller
    // instead of throwing.
    SystemAiSettingsResolvedDto fromDb =
        repository.findEnabledResolved(context.getWorkspaceId()).orElse(null);

    // Fast path: nothing is config-locked, so the DB row is the source of truth (and may
    // legitimately be null).
    if (!genAiLocked && !ragLocked) {
      if (fromDb != null) {
        fromDb.setDefaultRetrievalSnippetCount(defaultRetrievalSnippetCount);
      }
      return fromDb;
    }

    // Overlay path: config-locked sections replace their DB counterparts; without a DB row there
    // is nothing to overlay.
    if (fromDb == null) {
      return null;
    }
    // Built only when at least one section is locked, so the fast path never asks the lock service
    // for config settings.
    SystemAiSettingsResolvedDto fromConfig =
        configLock.buildResolved(defaultRetrievalSnippetCount);
    return mergeLockedSections(fromConfig, fromDb, genAiLocked, ragLocked);
  }

  @Override
  public SystemAiSettingsResolvedDto getSystemHealthChatSettings() {
    // Ignores the workspace and the DB: health chat gets config-built settings even when nothing
    // is locked.
    return configLock.buildResolved(defaultRetrievalSnippetCount);
  }

  @Override
  public SystemAiSettingsResolvedDto getLLMSettings(AiFramework framework) {
    // The inherited check compares the requested framework with the configured one; the returned
    // DTO always carries the configured framework, not the argument.
    validateLLMFramework(framework, visiChatDefaultFramework);
    // Settings can only ever be for one System LLM.
    var llmProviderSettings = new SystemAiSettingsResolvedDto();
    llmProviderSettings.setFramework(AiFramework.valueOf(visiChatDefaultFramework));
    // Endpoint and model are first assembled generically, then deserialized into the settings type
    // for the configured framework.
    llmProviderSettings.setSettings(SettingsDeserializationFactory.deserialize(
        AiFramework.valueOf(visiChatDefaultFramework),
        SettingsDeserializationFactory.buildSettings(visiChatDefaultEndpoint, visiChatDefaultModel)
    ));
    llmProviderSettings.setStreaming(visiChatDefaultStreaming);

    return llmProviderSettings;
  }

  @Override
  public void disableSystemAiSettings(Long id) {
    // A null id returns without touching the repository.
    if (id == null) {
      return;
    }

    repository.removeSettings(id);
  }

  @Override
  public void testAiSettings(SystemAiSettingsDto aiSettings) {
    // GenAi and RAG are tested independently, so a DTO with both flags off runs no test.
    if (aiSettings.isEnabled()) {
      testSystemAiSettings(aiSettings);
    }
    if (aiSettings.isRagEnabled()){
      testSystemRagSettings(aiSettings.getRagSettings());
    }
  }

  @Override
  public long saveSystemAiSettings(SystemAiSettingsDto aiSettings) {
    // The context is read twice without a null check here, so it must already be initialized.
    String updatedBy = contextManagerService.getContext().getUsername();
    Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
    // Defaults are written into the caller's DTO in place, so the caller sees the overwritten
    // values after saving.
    applyDefaults(aiSettings);

    return repository.saveOrUpdate(aiSettings, updatedBy, workspaceId);
  }

  protected void applyDefaults(SystemAiSettingsDto aiSettings) {
    aiSettings.setFramework(AiFramework.valueOf(visiChatDefaultFramework));
    // Enabled GenAi gets the configured endpoint, model and streaming; disabled GenAi gets empty
    // settings and its streaming value is left as sent.
    if(aiSettings.isEnabled()) {
      aiSettings.setSettings(SettingsDeserializationFactory.buildSettings(visiChatDefaultEndpoint, visiChatDefaultModel));
      aiSettings.setStreaming(visiChatDefaultStreaming);
    }
    else {
      aiSettings.setSettings(SettingsDeserializationFactory.buildEmpty());
    }

    if (aiSettings.isRagEnabled()) {
      // A fresh object replaces the caller's RAG settings: a request with its own endpoint and
      // sharing true ends up with the configured endpoint, the configured snippet count (75 unless
      // overridden) and sharing true.
      var ragSettings = new RagSettings();
      ragSettings.setEndpoint(visiChatDefaultRagEndpoint);
      ragSettings.setRetrievalSnippetCount(defaultRetrievalSnippetCount);
      // Must run before setRagSettings below, which discards the caller's RagSettings this reads
      // from.
      ragSettings.setSharingEnabled(sharingEnabled(aiSettings));
      aiSettings.setRagSettings(ragSettings);
    }
    else {
      // Disabled RAG drops whatever RAG settings the caller sent.
      aiSettings.setRagSettings(null);
    }
  }

  /**
   * False when the request carries no RagSettings.
   */
  private boolean sharingEnabled(SystemAiSettingsDto aiSettings){
    var sharingEnabled = false;
    if (aiSettings.getRagSettings() != null){
      sharingEnabled = aiSettings.getRagSettings().isSharingEnabled();
    }

    return sharingEnabled;
  }

  private boolean sharingEnabledFromDb(final SystemAiSettingsResolvedDto fromDb) {
    return fromDb != null && fromDb.getRagSettings() != null
        && fromDb.getRagSettings().isSharingEnabled();
  }

  /**
   * Overlays the config-managed sections onto the DB-resolved settings. GenAi and RAG are locked
   * independently; a locked GenAi section replaces the DB framework, settings and streaming, and
   * a locked RAG section replaces the DB RAG settings when RAG is enabled, keeping the DB sharing
   * flag. {@code *ManagedByConfig} marks each locked section.
   */
  private SystemAiSettingsResolvedDto mergeLockedSections(
      final SystemAiSettingsResolvedDto fromConfig,
      final SystemAiSettingsResolvedDto fromDb,
      final boolean genAiLocked,
      final boolean ragLocked) {
    if (genAiLocked) {
      fromDb.setFramework(fromConfig.getFramework());
      // A locked GenAi section counts as enabled whatever the DB flag says.
      fromDb.setEnabled(true);
      fromDb.setSettings(fromConfig.getSettings());
      fromDb.setStreaming(fromConfig.isStreaming());
      fromDb.setGenAiManagedByConfig(true);
    }
    if (ragLocked) {
      // The RAG swap needs both a RAG-enabled DB row and config RAG settings; otherwise the DB RAG
      // settings stay, yet the section is still marked config-managed.
      if (fromDb.isRagEnabled() && fromConfig.getRagSettings() != null) {
        var ragFromConfig = fromConfig.getRagSettings();
        // Reads the DB sharing flag before setRagSettings overwrites the DB RAG settings; this
        // mutates the config-built object.
        ragFromConfig.setSharingEnabled(sharingEnabledFromDb(fromDb));
        fromDb.setRagSettings(ragFromConfig);
      }
      fromDb.setRagManagedByConfig(true);
    }
    // Stamped here as well, so the overlay path returns the same snippet count as the fast path.
    fromDb.setDefaultRetrievalSnippetCount(defaultRetrievalSnippetCount);
    return fromDb;
  }

}
