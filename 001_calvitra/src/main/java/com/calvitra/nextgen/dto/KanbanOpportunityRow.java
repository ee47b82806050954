/*
 * Holds one opportunity with its estimated value split into a plain BigDecimal amount and a
 * separate currency string, and its extra details kept in a nested OpportunityDetailsDTO; Lombok
 * supplies accessors, equality, constructors and a builder.
 */
package com.calvitra.nextgen.dto;

import com.calvitra.nextgen.domain.OpportunityDetailsDTO;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class KanbanOpportunityRow {
   private Integer id;
   private String title;
   private String trackedBy;
   private Integer columnId;
   private Integer position;
   private Integer businessAlignmentScore;
   private BigDecimal estimatedValue;
   private String estimatedValueCurrency;
   private OpportunityDetailsDTO opportunityDetailsDTO;
}
