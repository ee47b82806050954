/*
 * Copies fields from a contract request onto contract DTOs that the caller supplies, and changes
 * them in place without returning anything. mapContract fills the basic contract, and the create
 * and update methods fill the detail DTO. Create also records the creator and a creation date;
 * update leaves both as they were. Date strings go through parseOffsetDate before they are stored.
 */
package com.calvitra.nextgen.mapper;

import com.calvitra.nextgen.domain.SamGovContractRequest;
import com.calvitra.nextgen.dto.ContractDTO;
import com.calvitra.nextgen.dto.ContractDetailsSamGovDTO;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class ContractMapper {

    static public void mapContract(ContractDTO contractDTO, Integer nextgenEntityId, SamGovContractRequest contractRequest) {
        // The entity id passed in is stored as the workspace id.
        contractDTO.setWorkspaceId(nextgenEntityId);
        contractDTO.setName(contractRequest.getContractName());
        contractDTO.setContractId(contractRequest.getContractNumber());
    }

    static public void mapContractDetailsSamGovForCreate(ContractDetailsSamGovDTO contractDetailsSamGovDTO, SamGovContractRequest contractRequest, String userName, Integer workspaceId) {
        contractDetailsSamGovDTO.setCreatedBy(userName);
        contractDetailsSamGovDTO.setWorkspaceId(workspaceId);
        // A malformed date throws DateTimeParseException at this point, after createdBy and
        // workspaceId have already been written to the DTO.
        contractDetailsSamGovDTO.setStartDate(parseOffsetDate(contractRequest.getContractStartDate()));
        contractDetailsSamGovDTO.setEndDate(parseOffsetDate(contractRequest.getContractEndDate()));
        contractDetailsSamGovDTO.setCustomer(contractRequest.getCustomer());
        contractDetailsSamGovDTO.setType(contractRequest.getContractType());
        // The creation date is today's date in UTC, so near midnight it can differ from the
        // server's local date.
        contractDetailsSamGovDTO.setCreationDate(OffsetDateTime.now(ZoneOffset.UTC).toLocalDate());
    }

    /**
     * createdBy and creationDate are left untouched, so values from the original creation survive
     * an update.
     */
    static public void mapContractDetailsSamGovForUpdate(ContractDetailsSamGovDTO contractDetailsSamGovDTO, SamGovContractRequest contractRequest, Integer workspaceId) {
        contractDetailsSamGovDTO.setCustomer(contractRequest.getCustomer());
        contractDetailsSamGovDTO.setWorkspaceId(workspaceId);
        contractDetailsSamGovDTO.setStartDate(parseOffsetDate(contractRequest.getContractStartDate()));
        contractDetailsSamGovDTO.setEndDate(parseOffsetDate(contractRequest.getContractEndDate()));
        contractDetailsSamGovDTO.setType(contractRequest.getContractType());
    }

    /**
     * Null, empty or whitespace-only input gives null. Any other input must be in ISO yyyy-MM-dd
     * form, because LocalDate.parse rejects time and offset parts.
     */
    private static LocalDate parseOffsetDate(String date) {
        return (date == null || date.isBlank()) ? null : LocalDate.parse(date);
    }

}
