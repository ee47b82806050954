package com.calvitra.nextgen.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * New name of a report.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class RenameReportRequest {
    private String name;
}
