/*
 * Mutable row of strings describing one sheet comparison: its title, the old and new sheets, a
 * status and a location.
 */
package com.calvitra.terms;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ComparedSummary {
    private String sheetsComparedTitle;
    private String oldSheet;
    private String newSheet;
    private String status;
    private String sheetLocation;
}
