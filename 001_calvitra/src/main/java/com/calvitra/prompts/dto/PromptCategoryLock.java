package com.calvitra.prompts.dto;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * DTO for lock information of a prompt category.
 */
@Data
@AllArgsConstructor
public class PromptCategoryLock {
    /**
     * Lombok names this getter isLockedByAnotherUser(), so Jackson serializes it as
     * lockedByAnotherUser.
     */
    private boolean isLockedByAnotherUser;
    private String isLockedBy;
}
