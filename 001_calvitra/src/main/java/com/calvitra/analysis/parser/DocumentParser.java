package com.calvitra.analysis.parser;

import com.calvitra.analysis.parser.model.ParsedDocument;

import java.io.File;

/**
 * Interface for parsing different document formats into a common model.
 */
public interface DocumentParser {

    /**
     * Parses a document file and returns a format-agnostic ParsedDocument.
     *
     * @param file     the file to parse
     * @param filename the name of the file (for logging)
     * @return the parsed document
     */
    ParsedDocument parse(File file, String filename);

    /**
     * Returns true if this parser supports the given file extension.
     *
     * @param extension the file extension (lowercase, without dot)
     * @return true if supported
     */
    boolean supports(String extension);
}
