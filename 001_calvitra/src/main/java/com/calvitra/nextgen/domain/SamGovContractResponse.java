/*
 * Wraps a SAM.gov contract for the client. buildResponse copies the shared contract fields through
 * the base class, takes the details from the contract and returns this same instance; it leaves
 * assignees for the caller to set.
 */
package com.calvitra.nextgen.domain;

import com.calvitra.nextgen.assignee.dto.AssigneeDTO;
import com.calvitra.nextgen.dto.ContractDetailsDTO;
import com.calvitra.nextgen.dto.ContractManagement;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A SAM.gov (US government) contract with its details and assignees.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SamGovContractResponse extends ContractResponse {

    private ContractDetailsDTO details;
    private List<AssigneeDTO> assignees;

    public SamGovContractResponse buildResponse(ContractManagement contract) {
        copyContract(contract);
        details = contract.getContractDetailsDTO();
        return this;
    }
}
