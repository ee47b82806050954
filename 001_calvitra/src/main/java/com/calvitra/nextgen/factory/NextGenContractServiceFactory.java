/*
 * Hands out the contract service for an entity type; there is only one injected service, so every
 * supported type maps to it.
 */
package com.calvitra.nextgen.factory;

import com.calvitra.nextgen.enums.EntityTypes;
import com.calvitra.nextgen.service.ContractDetailsSamGovService;
import com.calvitra.nextgen.service.ContractService;

import java.util.Objects;

import org.springframework.stereotype.Component;

@Component
public class NextGenContractServiceFactory {
    private final ContractDetailsSamGovService contractDetailsSamGovService;

    public NextGenContractServiceFactory(ContractDetailsSamGovService contractDetailsSamGovService) {
        this.contractDetailsSamGovService = contractDetailsSamGovService;
    }

    public ContractService getNextGenContractService(EntityTypes entityType) {
        // US_GOV_CON and SIMPLE share the SAM.gov contract service; any other type, or a null one,
        // throws IllegalArgumentException.
        if (Objects.equals(entityType, EntityTypes.US_GOV_CON) || Objects.equals(entityType, EntityTypes.SIMPLE)) {
            return contractDetailsSamGovService;
        } else {
            throw new IllegalArgumentException("Unsupported Type");
        }
    }
}
