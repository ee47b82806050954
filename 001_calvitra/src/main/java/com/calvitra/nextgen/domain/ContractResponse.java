/*
 * The base for contract responses. copyContract fills the fields shared with the contract DTO by
 * property copy, then takes the documents and categories from the ContractManagement wrapper.
 */
package com.calvitra.nextgen.domain;

import com.calvitra.nextgen.dto.ContractManagement;
import com.calvitra.nextgen.dto.NextgenDocument;
import com.calvitra.settings.dto.ContractCategory;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

import org.springframework.beans.BeanUtils;

/**
 * What the client gets for a contract of any source; the subclasses add the source's details.
 */
@Data
public abstract class ContractResponse {

    private Integer id;
    private Integer workspaceId;
    private String name;
    private String contractId;
    private LocalDateTime archivedAt;
    private String archivedBy;
    private String createdBy;
    private Integer archiveStatusId;
    private String archiveStatusName;
    private String archiveNote;
    private List<NextgenDocument> documents;
    private List<ContractCategory> contractCategories;

    protected void copyContract(ContractManagement contract) {
        // Copies each readable DTO property whose name matches a writable property here, so
        // renaming a field on either side stops it from being filled without any error.
        BeanUtils.copyProperties(contract.getContractDTO(), this);
        // The lists are assigned, not copied.
        documents = contract.getDocuments();
        contractCategories = contract.getContractCategories();
    }
}
