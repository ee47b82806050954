package com.calvitra.nextgen.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The terms a shredding report's reader has hidden from its category counts.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Categories {
    private List<String> hiddenTerms;
}
