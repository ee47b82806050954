/*
 * Pairs a group name with a term, and validation rejects either one when null, empty or whitespace
 * only.
 */
package com.calvitra.request;

import jakarta.validation.constraints.NotBlank;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class GroupedTermRequest {

    @NotBlank
    private String group;
    @NotBlank
    private String term;
}
