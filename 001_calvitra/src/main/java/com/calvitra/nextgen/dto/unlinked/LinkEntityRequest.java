package com.calvitra.nextgen.dto.unlinked;

import com.calvitra.nextgen.domain.enums.EntityTypeEnum;

import lombok.Data;

/**
 * Request to link an unlinked document to another entity.
 */
@Data
public class LinkEntityRequest {
    /**
     * ID of the entity to link to.
     */
    private Integer entityId;
    
    /**
     * Type of entity to link to.
     */
    private EntityTypeEnum entityType;
}
