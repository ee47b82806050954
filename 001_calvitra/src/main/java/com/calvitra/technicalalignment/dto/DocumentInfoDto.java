package com.calvitra.technicalalignment.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Id and name of a document.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DocumentInfoDto {
    private Integer id;
    private String name;
}
