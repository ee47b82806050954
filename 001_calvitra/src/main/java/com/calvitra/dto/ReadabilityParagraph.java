/*
 * Holds one paragraph's readability result: its place in the document or in a table cell, its word
 * count and the issues found, with Lombok-generated accessors, builder and constructors.
 */
package com.calvitra.dto;

import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;

@Data
@Builder
@FieldDefaults(level = AccessLevel.PRIVATE)
@NoArgsConstructor
@AllArgsConstructor
public class ReadabilityParagraph {
    Long id;
    Long docId;
    String stats;
    Integer tableId;
    Integer tableRowIndex;
    Integer tableCellIndex;
    Integer index;
    Integer wordCount;
    List<ReadabilityIssue> issues;
}
