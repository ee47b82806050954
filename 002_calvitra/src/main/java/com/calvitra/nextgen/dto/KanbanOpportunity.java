package com.calvitra.nextgen.dto;

import com.calvitra.currency.dto.MonetaryAmount;
import com.calvitra.nextgen.assignee.dto.AssigneeDTO;
import com.calvitra.user.dto.UserSummary;

import java.time.LocalDateTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Per-card shape of an opportunity on the kanban board: identity, column and position, priority
 * (businessAlignmentScore), due date, estimated value, who tracked it and its assignees.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class KanbanOpportunity {
    /**
     * Lombok builds the all-args constructor in field declaration order, so reordering these
     * fields changes that constructor's parameter order.
     */
    private Integer id;
    private String title;
    private UserSummary trackedBy;
    private Integer columnId;
    /**
     * Integer allows null, so unboxing it without a check throws NullPointerException.
     */
    private Integer position;
    private String agency;
    private LocalDateTime dueDate;
    private Integer businessAlignmentScore;
    private MonetaryAmount estimatedValue;
    private List<AssigneeDTO> assignees;
}
