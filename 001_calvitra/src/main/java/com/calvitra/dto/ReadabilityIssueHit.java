package com.calvitra.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * One place in a text where a readability issue was found: start inclusive, end exclusive, with
 * the issue it belongs to once the export links them.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class ReadabilityIssueHit {
    private int start;
    private int end;
    private String title;
    private String description;
    @JsonIgnore
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    private ReadabilityIssue issue;
}
