package com.calvitra.analysis.model;

import java.util.List;

import lombok.Builder;
import lombok.Getter;

/**
 * Results of the documents of a folder that were analysed without error.
 */
@Getter
@Builder
public class FolderAnalysisResult {
    private final List<DocumentAnalysisResult> documentResults;
}
