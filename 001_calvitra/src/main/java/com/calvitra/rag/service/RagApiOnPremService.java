/*
 * On-premise counterpart of the cloud variant: it is registered only when OnPremiseModeCondition
 * matches, and it reads the RAG endpoint and snippet count from the settings repository without
 * passing any workspace id.
 */
package com.calvitra.rag.service;

import com.calvitra.common.condition.OnPremiseModeCondition;
import com.calvitra.systemaisettings.repository.SystemAiSettingsRepository;

import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

@Service
@Conditional(OnPremiseModeCondition.class)
@RequiredArgsConstructor
public class RagApiOnPremService implements RagApiServiceInterface {

  private final SystemAiSettingsRepository systemAiSettingsRepository;

  @Override
  public Optional<String> getRagEndpoint() {
    return systemAiSettingsRepository.getRagEndpoint();
  }

  @Override
  public Optional<Integer> getRetrievalSnippetCount() {
    return systemAiSettingsRepository.getRetrievalSnippetCount();
  }
}
