package com.calvitra.prompts.dto;

import com.calvitra.common.dto.WorkspaceUserWithId;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * DTO representing a response for a prompt category.
 * This includes details such as the title, prompts, sharing status, and ownership information.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class PromptCategoryResponse {
    private String title;
    private List<PromptResponse> prompts;
    /**
     * isShared and isSharedWithAll are Boolean wrappers, so Lombok generates getIsShared()-style
     * getters, JSON keeps the is prefix, and values may be null.
     */
    private Boolean isShared;
    private String owner;
    private String sharedOn;
    private List<WorkspaceUserWithId> sharedWith;
    private Boolean isSharedWithAll;
}
