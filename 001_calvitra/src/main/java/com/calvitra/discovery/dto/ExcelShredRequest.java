/*
 * Bundles a folder id, the documents with their terms and the shred options for an Excel shred
 * request; no validation constraints are declared here.
 */
package com.calvitra.discovery.dto;

import com.calvitra.report.excel.impl.dictionary.DocumentWithTerms;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ExcelShredRequest {
    private int folderId;
    private List<DocumentWithTerms> documentsWithTerms;
    private ShredOptionsRequest shredOptionsRequest;

}
