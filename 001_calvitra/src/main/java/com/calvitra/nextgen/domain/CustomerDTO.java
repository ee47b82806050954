/*
 * A workspace customer: its id, its name, the source it came from, and an external reference.
 */
package com.calvitra.nextgen.domain;

import com.calvitra.documentstore.db.enums.CustomerSource;

import lombok.Data;

/**
 * A customer of the workspace.
 */
@Data
public class CustomerDTO {

    private Integer id;
    private Integer workspaceId;
    private String name;
    private CustomerSource source;
    private String externalReference;
}
