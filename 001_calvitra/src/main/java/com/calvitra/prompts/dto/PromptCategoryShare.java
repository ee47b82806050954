/*
 * Lombok-generated data holder recording a category shared with one user, who shared it, and when.
 */
package com.calvitra.prompts.dto;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class PromptCategoryShare {
    private Integer categoryId;
    private Integer sharedWithUserId;
    private Integer createdByUserId;
    private LocalDateTime sharedOn;
}
