package com.calvitra.technicalalignment.owner;

import com.calvitra.documentstore.db.enums.TaOwnerType;
import com.calvitra.technicalalignment.dto.TaOpportunityDto;

import java.util.List;

/**
 * Resolves the source documents for a given TA owner within a workspace.
 */
public interface TaDocumentSource {

  /**
   * The registry keys sources by this value, so exactly one implementation may return each owner
   * type.
   */
  TaOwnerType supportedType();

  List<TaOpportunityDto> findDocuments(Integer ownerId, Integer workspaceId);

  /**
   * Resolves a caller-selected subset of documents (by ID) for an owner. Only selected documents
   * reachable from the workspace are returned; null/empty input returns an empty list.
   */
  List<TaOpportunityDto> resolveSelectedDocuments(
      Integer ownerId, Integer workspaceId, Integer[] documentIds);
}
