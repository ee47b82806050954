/*
 * Holds a prompt category with its prompts, sharing state and display contexts, as a Lombok data
 * class with a builder, a no-argument constructor and an all-argument constructor.
 */
package com.calvitra.prompts.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class PromptCategory {
    private Integer id;
    private String name;
    private String description;
    private CategoryType categoryType;
    private String owner;
    private Boolean isShared;
    private Boolean canEdit;
    private List<Prompt> prompts;
    private List<Integer> shares;
    private String sharedOn;
    private List<DisplayContext> displayContexts;

    /**
     * Jackson skips this field and the next two when reading or writing JSON, so order, locked and
     * updatedBy never appear in request or response bodies.
     */
    @JsonIgnore
    private Integer order;
    @JsonIgnore
    private Boolean locked;
    @JsonIgnore
    private String updatedBy;
}
