/*
 * Abstract set of contract operations that implementations provide for one workspace: listing,
 * fetching single contracts and documents, create, update, delete, linking documents, the archive
 * lifecycle, summaries and assignee enrichment. Delete and the archive operations take no
 * workspace or user parameter, so an implementation must obtain them elsewhere; the implementation
 * in this document reads them from the current request context.
 */
package com.calvitra.nextgen.service;

import com.calvitra.archivestatus.exception.ArchiveStatusNotFoundException;
import com.calvitra.archivestatus.exception.ArchiveStatusValidationException;
import com.calvitra.documentstore.db.tables.pojos.NextgenDocument;
import com.calvitra.nextgen.domain.ContractRequest;
import com.calvitra.nextgen.domain.ContractSummaryDTO;
import com.calvitra.nextgen.domain.SamGovContractResponse;
import com.calvitra.nextgen.dto.ContractManagement;
import com.calvitra.nextgen.exception.ContractAlreadyArchivedException;
import com.calvitra.nextgen.exception.ContractNotArchivedException;
import com.calvitra.nextgen.exception.EntityArchiveLockedException;

import java.sql.SQLException;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.lang.Nullable;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public abstract class ContractService {

  /**
   * A null contractId asks for all contracts in the workspace.
   */
  public abstract List<ContractManagement> getContracts(
      Integer workspaceId, @Nullable String contractId);

  public abstract ContractManagement getContract(Integer workspaceId, Integer id);

  /**
   * Returns the document as a pair of a string key and its raw bytes.
   */
  public abstract Pair<String, byte[]> getContractDocument(int contractId, int docId, int workspaceId);

  public abstract void deleteContract(Integer contractId) throws SQLException;

  public abstract ContractManagement createContract(
      String username, Integer workspaceId, ContractRequest request) throws SQLException;

  public abstract void updateContract(String username, Integer workspaceId, ContractRequest request)
      throws SQLException;

  public abstract void handleLinkToContract(
      Integer id, Integer workspaceId, NextgenDocument nextgenDocument);

  /**
   * archiveStatusId and archiveNote describe why the contract was archived; implementations
   * validate them before archiving.
   */
  public abstract void archiveContract(int contractId, Integer archiveStatusId, String archiveNote)
      throws ContractAlreadyArchivedException, SQLException, EntityArchiveLockedException,
          ArchiveStatusNotFoundException, ArchiveStatusValidationException;

  public abstract void unarchiveContract(int contractId)
      throws ContractNotArchivedException, SQLException;

  /**
   * Replaces the archive reason of a contract that is already archived.
   */
  public abstract void editArchiveReason(int contractId, Integer archiveStatusId, String archiveNote)
      throws ArchiveStatusNotFoundException, ArchiveStatusValidationException,
          ContractNotArchivedException;

  public abstract List<ContractManagement> getArchivedContracts(Integer workspaceId);

  public abstract ContractSummaryDTO summarizeContracts(Integer workspaceId);

  /**
   * Fills the assignee list on a response that already exists instead of building a new one.
   */
  public abstract void enrichWithAssignees(SamGovContractResponse response, int contractId)
      throws SQLException;
}
