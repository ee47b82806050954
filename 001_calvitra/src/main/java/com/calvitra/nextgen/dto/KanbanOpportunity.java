/*
 * Carries one opportunity card for a kanban board, with Lombok generating accessors, equality,
 * both constructors and a builder.
 */
package com.calvitra.nextgen.dto;

import com.calvitra.currency.dto.MonetaryAmount;
import com.calvitra.nextgen.assignee.dto.AssigneeDTO;

import java.time.LocalDateTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class KanbanOpportunity {
   private Integer id;
   private String title;
   private String trackedBy;
   /**
    * Column id and position together place the card on the board.
    */
   private Integer columnId;
   private Integer position;
   private String agency;
   private LocalDateTime dueDate;
   private Integer businessAlignmentScore;
   /**
    * Amount and currency travel together in one MonetaryAmount here.
    */
   private MonetaryAmount estimatedValue;
   private List<AssigneeDTO> assignees;
}
