/*
 * Supplies source documents for the MISC_ANALYSIS owner type. findDocuments looks up the document
 * IDs linked to an analysis in a workspace and passes them to resolveSelectedDocuments. That
 * method and caller-chosen subsets both go through the shared selected-document resolver, which
 * scopes the documents to the workspace and wraps them.
 */
package com.calvitra.technicalalignment.owner;

import com.calvitra.documentstore.db.enums.TaOwnerType;
import com.calvitra.nextgen.miscanalysis.repository.MiscAnalysisDocsRepository;
import com.calvitra.technicalalignment.dto.TaOpportunityDto;

import java.util.Collections;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
@Slf4j
public class MiscAnalysisDocumentSource implements TaDocumentSource {

  private final MiscAnalysisDocsRepository miscAnalysisDocsRepository;
  private final TaSelectedDocumentResolver selectedDocumentResolver;

  @Override
  public TaOwnerType supportedType() {
    return TaOwnerType.MISC_ANALYSIS;
  }

  @Override
  public List<TaOpportunityDto> findDocuments(Integer ownerId, Integer workspaceId) {
    // Owner ID is the misc analysis ID; resolve its source documents scoped to the workspace.
    List<Integer> documentIds =
        miscAnalysisDocsRepository.findDocumentIdsByAnalysisId(workspaceId, ownerId);

    // An empty ID list returns early with a debug log; the resolver would also return an empty
    // list for a zero-length array.
    if (documentIds.isEmpty()) {
      log.debug("No documents found for misc analysis {} in workspace {}", ownerId, workspaceId);
      return Collections.emptyList();
    }

    return resolveSelectedDocuments(ownerId, workspaceId, documentIds.toArray(Integer[]::new));
  }

  @Override
  public List<TaOpportunityDto> resolveSelectedDocuments(
      Integer ownerId, Integer workspaceId, Integer[] documentIds) {
    return selectedDocumentResolver.resolve(supportedType(), ownerId, workspaceId, documentIds);
  }
}
