package com.calvitra.nextgen.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

/**
 * Business alignment of an opportunity with the workspace's organisation profile, as a percentage.
 * The source-specific subclasses add the per-field scores.
 */
@SuperBuilder
@NoArgsConstructor
@AllArgsConstructor
@Data
public class BaseBusinessAlignmentScore {

    private Integer totalScore;
}
