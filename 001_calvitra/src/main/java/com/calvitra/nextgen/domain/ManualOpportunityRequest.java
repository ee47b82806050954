/*
 * Holds a manually entered opportunity and derives its user fields from two of its values. Lombok
 * generates the accessors, both constructors and a builder that subclasses can extend.
 */
package com.calvitra.nextgen.domain;

import java.math.BigDecimal;
import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@Data
@SuperBuilder
@NoArgsConstructor
@AllArgsConstructor
public class ManualOpportunityRequest implements EntityRequest {
    private Integer id;
    private String title;
    private String description;
    private String customer;
    private String externalLink;
    private LocalDate dueDate;
    private BigDecimal estimatedValue;

    /**
     * Passes only `estimatedValue` and `externalLink`, in that order. `title`, `description`,
     * `customer` and `dueDate` are not carried over, and either passed value may be null since
     * nothing here checks them.
     */
    @Override
    public OpportunityUserFields toUserFields() {
        return new OpportunityUserFields(estimatedValue, externalLink);
    }
}
