/*
 * Holds a folder id, the documents to export, and an optional filter, search term and grouped
 * terms.
 */
package com.calvitra.request;

import com.calvitra.discovery.enums.DiscoveryFilter;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotEmpty;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CSVExportRequest {
    
    @Valid
    private int folderId;    
    
    /**
     * Validation rejects a null or empty list and cascades into each DocumentRequest element.
     */
    @NotEmpty
    @Valid
    private List<DocumentRequest> docs;
    
    private DiscoveryFilter discoveryFilter;
    private String searchTerm;
    private List<GroupedTermRequest> terms;
    
}
