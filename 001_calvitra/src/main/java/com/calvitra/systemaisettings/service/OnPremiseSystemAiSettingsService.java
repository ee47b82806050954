/*
 * Resolves and stores the system-wide AI settings for on-premise deployments, where application
 * configuration can lock the GenAI section, the RAG section or both. getSystemAiSettings takes one
 * of three paths. With no lock it returns the stored row. With both sections locked outside gov
 * mode it returns the config-built settings. Otherwise it overlays the locked sections onto the
 * stored row through mergeLockedSections. Saves and disables are refused with 409 under any lock,
 * except that a gov-mode save is allowed and has its locked connection fields overwritten from
 * configuration first.
 */
package com.calvitra.systemaisettings.service;

import com.calvitra.common.ContextManagerService;
import com.calvitra.common.condition.OnPremiseModeCondition;
import com.calvitra.systemaisettings.config.VisiChatDefaultProperties;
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
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.web.server.ResponseStatusException;

@Service
@Conditional(OnPremiseModeCondition.class)
@RequiredArgsConstructor
@Slf4j
public class OnPremiseSystemAiSettingsService extends SystemAiSettingsServiceBase implements SystemAiSettingsService {

    /**
     * Messages sent with the 409 from rejectIfManagedByConfig, one for each kind of lock.
     */
    static final String GEN_AI_MANAGED_BY_CONFIG_MESSAGE = "Generative AI settings are managed by application configuration and cannot be modified from the UI.";
    static final String RAG_MANAGED_BY_CONFIG_MESSAGE = "RAG settings are managed by application configuration and cannot be modified from the UI.";
    private final SystemAiSettingsRepository repository;
    private final ContextManagerService contextManagerService;
    private final VisiChatConfigLockService configLock;
    private final AiFeatureToggleService aiFeatureToggleService;
    private final VisiChatDefaultProperties visiChatDefaultProperties;

    /**
     * Written into every stored or merged result, and used to fill a missing or non-positive RAG
     * snippet count on save. It is 15 when the property is unset.
     */
    @Value("${vt.llm.visi-chat.default.rag.snippet-count:15}")
    private Integer defaultRetrievalSnippetCount;

    /**
     * Gov mode changes three things: a double lock still merges with the stored row, saves are
     * allowed under a lock, and the stored RAG switch and sharing consent survive a RAG lock.
     */
    @Value("${gov:false}")
    private boolean govMode;

    @Override
    public SystemAiSettingsResolvedDto getSystemAiSettings() {
        boolean visiChatEnabled = aiFeatureToggleService.isVisiChatEnabled();
        boolean genAiLocked = configLock.isGenAiManagedByConfig();
        boolean ragLocked = configLock.isRagManagedByConfig();

        // Neither section is locked, so the stored enabled row is used with only the toggle
        // applied. The result is null when no enabled row exists.
        if (!genAiLocked && !ragLocked) {
            var result = repository.findEnabledResolved().orElse(null);
            if (result != null) {
                // The feature toggle is the hard gate: stored settings cannot enable the feature
                // or keep RAG active while the toggle is off.
                result.setEnabled(result.isEnabled() && visiChatEnabled);
                result.setRagEnabled(result.isRagEnabled() && visiChatEnabled);
                // The property value always replaces whatever snippet count the row carried.
                result.setDefaultRetrievalSnippetCount(defaultRetrievalSnippetCount);
            }
            return result;
        }

        // Built before the fully-locked check because the merge path needs it as well.
        var fromConfig = configLock.buildResolved(defaultRetrievalSnippetCount, visiChatEnabled);

        // Gov mode never takes this shortcut. For example, genAiLocked=true, ragLocked=true and
        // govMode=true give false, so the stored RAG switch and sharing consent can still be
        // merged in.
        boolean fullyLocked = genAiLocked && ragLocked && !govMode;
        if (fullyLocked) {
            return fromConfig;
        }

        // mixed: preserve the db-sourced sections that are not config-locked
        var fromDb = repository.findEnabledResolved().orElse(null);
        return mergeLockedSections(fromConfig, fromDb, genAiLocked, ragLocked, visiChatEnabled);
    }

    @Override
    public boolean isVisiChatEffectivelyEnabled() {
        SystemAiSettingsResolvedDto settings = getSystemAiSettings();
        // A null result, which happens when no enabled row exists and nothing is locked, counts as
        // disabled. Each call resolves the settings again.
        return settings != null && settings.isEnabled();
    }

    @Override
    public boolean isRagEffectivelyEnabled() {
        SystemAiSettingsResolvedDto settings = getSystemAiSettings();
        return settings != null && settings.isRagEnabled();
    }

    @Override
    public SystemAiSettingsResolvedDto getLLMSettings(AiFramework framework) {
        SystemAiSettingsResolvedDto settings = getSystemAiSettings();
        // A null result passes a null name, which validateLLMFramework rejects. So this throws
        // IllegalStateException when nothing is resolved or when the framework differs.
        validateLLMFramework(framework, settings == null ? null : settings.getFramework().name());
        return settings;
    }

    @Override
    public void testAiSettings(SystemAiSettingsDto aiSettings) {
        // Each section is probed only when its own flag is set, so a disabled section is never
        // contacted.
        if (aiSettings.isEnabled()) {
            testSystemAiSettings(aiSettings);
        }
        if (aiSettings.isRagEnabled()) {
            testSystemRagSettings(aiSettings.getRagSettings());
        }
    }

    @Override
    public long saveSystemAiSettings(SystemAiSettingsDto aiSettings) {
        // In gov mode no 409 is raised and the submitted provider settings are not deserialized
        // here. Locked fields are replaced from configuration instead.
        if (govMode) {
            applyConfigConnectionDefaults(aiSettings);
        } else {
            // Throws 409 before anything is written if either section is locked.
            rejectIfManagedByConfig();
            // no config lock, validate that the provider settings deserialize
            SettingsDeserializationFactory.deserialize(aiSettings.getFramework(), aiSettings.getSettings());
        }
        // Runs after the gov-mode overwrite, so it only fills a count that is still missing or
        // non-positive.
        applyRagDefaults(aiSettings);
        // The save is recorded against the current context's username.
        var updatedBy = contextManagerService.getContext().getUsername();
        return repository.saveOrUpdate(aiSettings, updatedBy);
    }

    /**
     * Replaces only the connection details of each locked section. The enabled, RAG-enabled and
     * sharing flags stay as submitted.
     */
    private void applyConfigConnectionDefaults(SystemAiSettingsDto aiSettings) {
        if (configLock.isGenAiManagedByConfig()) {
            aiSettings.setFramework(
                AiFramework.valueOf(visiChatDefaultProperties.getFramework().trim().toUpperCase()));
            // A null streaming property counts as false.
            aiSettings.setStreaming(Boolean.TRUE.equals(visiChatDefaultProperties.getStreaming()));
            // Disabled settings are stored with empty provider settings instead of the configured
            // endpoint and model.
            aiSettings.setSettings(aiSettings.isEnabled()
                ? SettingsDeserializationFactory.buildSettings(
                    visiChatDefaultProperties.getEndpoint(),
                    visiChatDefaultProperties.getModel())
                : SettingsDeserializationFactory.buildEmpty());
        }

        // If no RAG settings were submitted nothing is filled here. applyRagDefaults may later
        // create them with only a snippet count.
        if (configLock.isRagManagedByConfig() && aiSettings.getRagSettings() != null) {
            var rag = visiChatDefaultProperties.getRag();
            aiSettings.getRagSettings().setEndpoint(rag.getEndpoint());
            aiSettings.getRagSettings().setRetrievalSnippetCount(
                rag.getSnippetCount() != null ? rag.getSnippetCount() : defaultRetrievalSnippetCount);
        }
    }

    @Override
    public void disableSystemAiSettings(Long id) {
        // The lock check comes before the null check, so a locked deployment gets 409 even for a
        // null id. This applies in gov mode too.
        rejectIfManagedByConfig();
        // A null id is a no-op.
        if (id == null) return;
        repository.removeSettings(id);
    }

    /**
     * GenAI is checked first, so with both sections locked the GenAI message is the one returned.
     */
    private void rejectIfManagedByConfig() {
        if (configLock.isGenAiManagedByConfig()) {
            throw new ResponseStatusException(HttpStatus.CONFLICT, GEN_AI_MANAGED_BY_CONFIG_MESSAGE);
        }
        if (configLock.isRagManagedByConfig()) {
            throw new ResponseStatusException(HttpStatus.CONFLICT, RAG_MANAGED_BY_CONFIG_MESSAGE);
        }
    }

    private SystemAiSettingsResolvedDto mergeLockedSections(SystemAiSettingsResolvedDto fromConfig,
                                                            SystemAiSettingsResolvedDto fromDb,
                                                            boolean genAiLocked,
                                                            boolean ragLocked,
                                                            boolean visiChatEnabled) {
        // With no stored row the config result is returned unchanged, skipping the toggle capping
        // and snippet count below.
        if (fromDb == null) return fromConfig;

        // Under a GenAI lock the config's framework, settings and streaming replace the stored
        // ones, and enabled follows the toggle alone.
        if (genAiLocked) {
            fromDb.setFramework(fromConfig.getFramework());
            fromDb.setEnabled(visiChatEnabled);
            fromDb.setSettings(fromConfig.getSettings());
            fromDb.setStreaming(fromConfig.isStreaming());
            fromDb.setGenAiManagedByConfig(true);
        } else {
            fromDb.setEnabled(fromDb.isEnabled() && visiChatEnabled);
        }
        if (ragLocked) {
            // Both values are captured first because setRagSettings replaces the stored RAG
            // object, which is where sharing lives.
            boolean storedRagEnabled = fromDb.isRagEnabled();
            boolean storedSharing = fromDb.getRagSettings() != null
                && fromDb.getRagSettings().isSharingEnabled();
            fromDb.setRagSettings(fromConfig.getRagSettings());
            // Config owns the RAG connection settings. In gov mode the stored RAG on/off state and
            // the sharing consent are preserved, still bounded by the feature toggle.
            if (govMode && fromDb.getRagSettings() != null) {
                fromDb.setRagEnabled(storedRagEnabled && visiChatEnabled);
                fromDb.getRagSettings().setSharingEnabled(storedSharing);
            } else {
                // Outside gov mode, or when configuration supplies no RAG settings, RAG-enabled
                // follows the toggle alone.
                fromDb.setRagEnabled(visiChatEnabled);
            }
            fromDb.setRagManagedByConfig(true);
        } else {
            // An unlocked RAG section keeps its stored switch, capped by the toggle as in the
            // unlocked path.
            fromDb.setRagEnabled(fromDb.isRagEnabled() && visiChatEnabled);
        }
        fromDb.setDefaultRetrievalSnippetCount(defaultRetrievalSnippetCount);
        return fromDb;
    }

    private void applyRagDefaults(SystemAiSettingsDto aiSettings) {
        // RAG settings are left untouched, and possibly null, when RAG is off.
        if (!aiSettings.isRagEnabled()) return;
        if (aiSettings.getRagSettings() == null) {
            var ragSettings = new RagSettings();
            ragSettings.setRetrievalSnippetCount(defaultRetrievalSnippetCount);
            aiSettings.setRagSettings(ragSettings);
        } else if (aiSettings.getRagSettings().getRetrievalSnippetCount() <= 0) {
            aiSettings.getRagSettings().setRetrievalSnippetCount(defaultRetrievalSnippetCount);
        }
    }

}
