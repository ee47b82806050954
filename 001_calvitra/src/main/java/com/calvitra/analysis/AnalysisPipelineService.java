package com.calvitra.analysis;

import com.calvitra.analysis.context.AnalysisContext;
import com.calvitra.analysis.model.DocumentAnalysisResult;
import com.calvitra.analysis.model.FolderAnalysisResult;
import com.calvitra.analysis.model.ParagraphAnalysisResult;

import java.io.File;
import java.util.List;

import lombok.RequiredArgsConstructor;

/**
 * Facade for document analysis pipeline.
 * Delegates to the folder, document and paragraph analysers.
 */
@RequiredArgsConstructor
public class AnalysisPipelineService {

    private final FolderAnalyser folderAnalyser;
    private final DocumentAnalyser documentAnalyser;
    private final ParagraphAnalyser paragraphAnalyser;

    /**
     * Analyse multiple documents from a folder.
     *
     * @param files Collection of document files
     * @param filenames Corresponding filenames
     * @param context Analysis context
     * @return Analysis results of the documents processed successfully
     */
    public FolderAnalysisResult analyseFolder(
            List<File> files,
            List<String> filenames,
            AnalysisContext context) {
        // Files and filenames are paired by index. A document that throws is logged and left out,
        // so the result can hold fewer entries than files.
        return folderAnalyser.analyse(files, filenames, context);
    }

    /**
     * Analyse a single document.
     *
     * @param file Document file to analyse
     * @param filename Filename of the document
     * @param context Analysis context
     * @return Document analysis results
     */
    public DocumentAnalysisResult analyseDocument(
            File file,
            String filename,
            AnalysisContext context) {
        // Unlike folder analysis, an exception from a single document propagates to the caller
        // here.
        return documentAnalyser.analyse(file, filename, context);
    }

    /**
     * Analyse a single paragraph of extracted text.
     *
     * @param text Paragraph text to analyse
     * @param context Analysis context
     * @return Paragraph analysis results
     */
    public ParagraphAnalysisResult analyseParagraph(
            String text,
            AnalysisContext context) {
        // Runs NLP when the context enables it. Spreadsheet cells go through CellAnalyser instead.
        return paragraphAnalyser.analyse(text, context);
    }
}
