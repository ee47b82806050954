/*
 * Abstract Spring service that names the contract operations callers depend on, leaving storage to
 * a concrete subclass such as ContractDetailsSamGovService. Reads are scoped by a workspace id
 * argument, while delete, archive and unarchive take only a contract id and leave it to the
 * subclass to find the workspace.
 */
package com.calvitra.nextgen.service;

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
     * A null contractId means no filter on the external contract id.
     */
    public abstract List<ContractManagement> getContracts(Integer workspaceId, @Nullable String contractId);

    public abstract ContractManagement getContract(Integer workspaceId, Integer id);

    /**
     * The pair holds a String and the document bytes.
     */
    public abstract Pair<String, byte[]> getContractDocument(int contractId, int docId, int workspaceId);

    /**
     * SQLException from storage is passed to the caller.
     */
    public abstract void deleteContract(Integer contractId) throws SQLException;

    /**
     * Takes the general ContractRequest type; a subclass may reject other subtypes.
     */
    public abstract ContractManagement createContract(String username, Integer workspaceId, ContractRequest newContractRequest) throws SQLException;

    public abstract void updateContract(String username, Integer workspaceId, ContractRequest request) throws SQLException;

    public abstract void handleLinkToContract(Integer id, Integer workspaceId, NextgenDocument nextgenDocument);

    /**
     * The checked exceptions cover a contract that is already archived and one that a lock holds.
     */
    public abstract void archiveContract(int contractId)
            throws ContractAlreadyArchivedException, SQLException, EntityArchiveLockedException;

    public abstract void unarchiveContract(int contractId)
            throws ContractNotArchivedException, SQLException;

    public abstract List<ContractManagement> getArchivedContracts(Integer workspaceId);

    public abstract ContractSummaryDTO summarizeContracts(Integer workspaceId);

    /**
     * Fills the assignees on the given response in place, without returning a value.
     */
    public abstract void enrichWithAssignees(SamGovContractResponse response, int id) throws SQLException;
}
