/*
 * Holds two boolean switches, multipleTabs and multipleMatrices, both false by default.
 */
package com.calvitra.report.excel.model.dto.context;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ShredOptions {
    private boolean multipleTabs;
    private boolean multipleMatrices;
}
