package com.calvitra.nextgen.dto;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A saved search filter of the workspace; personal filters belong to the user who saved them.
 */
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
public class Filter {

    private Integer id;
    private String name;
    private String category;
    private String source;
    private Boolean simple;
    private Boolean personal;
    private Map<String, Object> value;
}
