/*
 * Request body holding a batch of outline-item title updates.
 */
package com.calvitra.proposaloutline.dto;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotEmpty;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * DTO for batch updating outline-item titles.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class BatchUpdateTitlesRequestDto {

    @NotEmpty
    @Valid
    private List<TitleUpdateEntry> updates;

}
