/*
 * Mutable proposal stage DTO that meets the StageDTO contract through Lombok accessors. The
 * generic setCount fills proposalCount, so shared service code can set counts without knowing the
 * stage type.
 */
package com.calvitra.nextgen.kanbanstages.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
public class ProposalStage implements StageDTO {
    private Integer id;
    private String name;
    private Integer position;
    private String color;
    private String createdBy;
    private String updatedBy;
    private String lastUpdated;
    private Integer proposalCount;
    /**
     * Ignored by Jackson both ways, so clients never see or set a per-stage lock; only the
     * response-level flag is serialized.
     */
    @JsonIgnore
    private Boolean locked;
    private List<StageQuestion> questions;
    private String questionsUpdatedBy;
    private String questionsUpdatedAt;
    private Boolean terminal;

    @Override
    public void setCount(Integer count) {
        this.proposalCount = count;
    }
}
