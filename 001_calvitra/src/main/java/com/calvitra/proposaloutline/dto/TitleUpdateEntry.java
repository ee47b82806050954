/*
 * Pairs one outline item id with its new title, and checks both when bean validation runs.
 */
package com.calvitra.proposaloutline.dto;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Positive;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Single title-update instruction.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class TitleUpdateEntry {

    /**
     * Must be present and above zero, so null, 0 or negative ids fail validation.
     */
    @NotNull
    @Positive
    private Integer itemId;

    /**
     * Null, empty and whitespace-only titles all fail validation.
     */
    @NotBlank
    private String title;
}
