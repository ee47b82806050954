package com.calvitra.report.excel.impl.dictionary;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A document of an export request with the terms selected in it.
 */
@Data
@NoArgsConstructor
public class DocumentWithTerms {
    private Integer docId;
    private List<String> selectedTerms;
}
