package com.calvitra.technicalalignment.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A term to filter hits by.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class TermRequestDto {
    private String name;
}
