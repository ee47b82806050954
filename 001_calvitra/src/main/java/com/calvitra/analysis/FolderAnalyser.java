/*
 * Analyses a list of files one at a time through the shared DocumentAnalyser, pairing each file
 * with the filename at the same index. Results are collected in input order. A failing document is
 * logged and skipped, so the result can hold fewer entries than there were files.
 */
package com.calvitra.analysis;

import com.calvitra.analysis.context.AnalysisContext;
import com.calvitra.analysis.model.DocumentAnalysisResult;
import com.calvitra.analysis.model.FolderAnalysisResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

@RequiredArgsConstructor
@Slf4j
public class FolderAnalyser {

    private final DocumentAnalyser documentAnalyser;

    public FolderAnalysisResult analyse(
            List<File> files,
            List<String> filenames,
            AnalysisContext context) {

        List<DocumentAnalysisResult> documentResults = new ArrayList<>();

        // filenames must be at least as long as files; a shorter list throws outside the try and
        // aborts the whole folder, and extra names are ignored.
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            String filename = filenames.get(i);
            // Only Exception is caught, so Errors still propagate; the same context is shared by
            // every document.
            try {
                DocumentAnalysisResult result = documentAnalyser.analyse(file, filename, context);
                documentResults.add(result);
            } catch (Exception e) {
                log.error("Error analysing document {}: {}", filename, e.getMessage(), e);
                // Continue processing other documents
            }
        }

        return FolderAnalysisResult.builder()
                .documentResults(documentResults)
                .build();
    }
}
