/*
 * Converts a database contract category row into a ContractCategory transfer object by copying
 * each field, through one static method. The class has no usable constructor.
 */
package com.calvitra.settings.mapper;

import com.calvitra.documentstore.db.tables.pojos.ContractCategories;
import com.calvitra.settings.dto.ContractCategory;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class ContractCategoriesMapper {

    public static ContractCategory asContractCategory(ContractCategories contractCategories) {

        ContractCategory contractCategory = new ContractCategory();

        contractCategory.setId(contractCategories.getId());
        contractCategory.setTypeName(contractCategories.getTypeName());
        contractCategory.setCreatedBy(contractCategories.getCreatedBy());
        contractCategory.setUpdatedBy(contractCategories.getUpdatedBy());
        // The timestamp is turned into local date-time text in ISO-8601 form without an offset. A
        // null LAST_UPDATED fails here with NullPointerException.
        contractCategory.setLastUpdated(contractCategories.getLastUpdated().toLocalDateTime().toString());
        contractCategory.setLocked(contractCategories.getLocked());

        return contractCategory;
    }
}
