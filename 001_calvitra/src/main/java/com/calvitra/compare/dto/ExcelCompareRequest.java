/*
 * Request body for the compare export; the only validation is the 10000-character cap on the
 * exclude text.
 */
package com.calvitra.compare.dto;

import jakarta.validation.constraints.Size;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ExcelCompareRequest {
    private int oldDocumentId;
    private int newDocumentId;
    private int folderId;
    @Size(max = 10000, message = "Exclude text cannot be longer than 10000 characters")
    private String excludeText;
    private boolean useRegex;
    private String reportType;
}
