package com.calvitra.nextgen.domain;

import lombok.Data;

/**
 * A request to create or update a contract; the subclasses carry the source's fields.
 */
@Data
public abstract class ContractRequest {

    private Integer id;
}
