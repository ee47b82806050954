/*
 * Bundles a contract with its details, documents and categories into one Lombok bean.
 */
package com.calvitra.nextgen.dto;

import com.calvitra.settings.dto.ContractCategory;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ContractManagement {
    /**
     * The all-args constructor takes these four fields in declared order, so reordering them
     * changes its signature.
     */
    private ContractDTO contractDTO;
    private ContractDetailsDTO contractDetailsDTO;
    private List<NextgenDocument> documents;
    private List<ContractCategory> contractCategories;
}
