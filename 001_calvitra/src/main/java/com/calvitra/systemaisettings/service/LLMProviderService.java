/*
 * Answers which AI framework is currently available from the resolved system AI settings; a null
 * settings result means none is available.
 */
package com.calvitra.systemaisettings.service;

import com.calvitra.systemaisettings.model.AiFramework;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class LLMProviderService {
  private final SystemAiSettingsService systemAiSettingsService;

  public boolean isProviderAvailable(AiFramework framework) {
    var aiSettings = systemAiSettingsService.getSystemAiSettings();
    // Availability means the resolved settings' framework equals the argument exactly.
    return aiSettings != null && aiSettings.getFramework().equals(framework);
  }

  public AiFramework getCurrentlyAvailableFramework() {
    var aiSettings = systemAiSettingsService.getSystemAiSettings();
    return aiSettings != null ? aiSettings.getFramework() : null;
  }
}
