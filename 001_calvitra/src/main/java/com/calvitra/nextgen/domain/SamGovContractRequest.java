package com.calvitra.nextgen.domain;

import com.calvitra.settings.dto.ContractCategory;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A request to create or update a SAM.gov (US government) contract. Dates are ISO year-month-day
 * strings.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SamGovContractRequest extends ContractRequest {

    private String contractName;
    private String contractNumber;
    private String contractStartDate;
    private String contractEndDate;
    private String customer;
    private String contractType;
    private List<ContractCategory> contractCategories;
}
