/*
 * Mutable Lombok data holder for one proposal shown as a board card, with generated accessors,
 * equals, hashCode, toString, builder and both constructors, carrying board placement, starter,
 * assignees and estimated value.
 */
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

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class KanbanProposal {


    private Integer id;
    private Integer opportunityId;
    private String title;
    private String departmentAgency;
    private LocalDateTime dueDate;
    /**
     * Boxed fields like these stay null when a builder or the no-args constructor leaves them
     * unset.
     */
    private Integer columnId;
    private Integer position;

    /**
     * The user who started this proposal/work item
     */
    private UserSummary startedBy;

    /**
     * Assignees of this card
     */
    private List<AssigneeDTO> assignees;

    /**
     * Estimated value of this proposal/contract
     */
    private MonetaryAmount estimatedValue;
}
