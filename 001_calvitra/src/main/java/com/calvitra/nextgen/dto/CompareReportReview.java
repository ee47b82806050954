/*
 * Carries paragraph updates for a compare-report review, grouped by string key into lists, with
 * Lombok-generated accessors, equality, builder and constructors.
 */
package com.calvitra.nextgen.dto;

import com.calvitra.nextgen.domain.ComparedParagraphUpdateDTO;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@EqualsAndHashCode
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CompareReportReview {
    private Map<String, List<ComparedParagraphUpdateDTO>> paragraphUpdates;;
}
