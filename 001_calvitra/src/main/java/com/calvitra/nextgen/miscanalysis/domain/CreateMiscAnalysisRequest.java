package com.calvitra.nextgen.miscanalysis.domain;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * Name and description of a misc analysis, to create it or to update it.
 */
@NoArgsConstructor
@AllArgsConstructor
@Getter
public class CreateMiscAnalysisRequest {

    private String name;
    private String description;

}
