/*
 * Supplies the RAG endpoint and retrieval snippet count in cloud mode, scoping each lookup to the
 * workspace of the current context. Spring registers it only when CloudModeCondition matches, and
 * RagApiProviderService reaches it through RagApiServiceInterface.
 */
package com.calvitra.rag.service;

import com.calvitra.common.ContextManagerService;
import com.calvitra.common.condition.CloudModeCondition;
import com.calvitra.systemaisettings.repository.SystemAiSettingsRepository;

import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

@Service
@Conditional(CloudModeCondition.class)
@RequiredArgsConstructor
public class RagApiCloudService implements RagApiServiceInterface {

  private final SystemAiSettingsRepository systemAiSettingsRepository;
  private final ContextManagerService contextManagerService;

  @Override
  public Optional<String> getRagEndpoint() {
    // The workspace id is read on every call rather than cached, so each result follows whatever
    // context is active at that moment.
    Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
    return systemAiSettingsRepository.getRagEndpoint(workspaceId);
  }

  @Override
  public Optional<Integer> getRetrievalSnippetCount() {
    Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
    return systemAiSettingsRepository.getRetrievalSnippetCount(workspaceId);
  }
}
