/*
 * Describes one readability issue by type, title and description, with its list of hits; Lombok
 * supplies accessors, builder and constructors.
 */
package com.calvitra.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class ReadabilityIssue {
    private String issueType;
    private String title;
    private String description;
    private List<ReadabilityIssueHit> hits;
}
