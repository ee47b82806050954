/*
 * Turns contract management records into contract responses: createResponse picks a response
 * builder from the entity type, and createResponses applies it to each record of a list in order.
 */
package com.calvitra.nextgen.factory;

import com.calvitra.nextgen.domain.ContractResponse;
import com.calvitra.nextgen.domain.SamGovContractResponse;
import com.calvitra.nextgen.dto.ContractManagement;
import com.calvitra.nextgen.enums.EntityTypes;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.springframework.stereotype.Component;

@Component
public class ContractResponseFactory {
    public ContractResponse createResponse(EntityTypes entitySourceType, ContractManagement contractManagement) {
        // US_GOV_CON and SIMPLE both build the same SAM.gov-shaped response; any other type, null
        // included, throws IllegalArgumentException.
        if (Objects.equals(entitySourceType, EntityTypes.US_GOV_CON) || Objects.equals(entitySourceType, EntityTypes.SIMPLE)) {
            return new SamGovContractResponse().buildResponse(contractManagement);
        } else {
            throw new IllegalArgumentException("Unsupported Type");
        }
    }

    public List<ContractResponse> createResponses(EntityTypes entityType, List<ContractManagement> contracts) {
        // A null or empty list returns an immutable empty list before any type check, so an
        // unsupported type throws only when at least one contract is present.
        if (contracts == null || contracts.isEmpty()) {
            return Collections.emptyList();
        }

        return contracts.stream()
            .map(contract -> createResponse(entityType, contract))
            .toList();
    }
}
