package com.calvitra.nextgen.domain;

import com.calvitra.documentstore.db.enums.CustomerSource;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A name to pick as customer: an existing customer, or a SAM.gov agency not yet one.
 */
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
public class CustomerAgencyDTO {

    private String name;
    private CustomerSource source;
    private Boolean isExistingCustomer;
}
