package com.calvitra.analysis.parser;

import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.springframework.stereotype.Component;

/**
 * Factory that selects the appropriate DocumentParser based on file extension.
 */
@Component
public class DocumentParserFactory {

    /**
     * The Word 2007 parser is held separately so it can be returned directly, and it is also first
     * in the list, so it wins any extension it shares with a later parser.
     */
    private final Word2007DocumentParser defaultParser = new Word2007DocumentParser();
    private final List<DocumentParser> parsers = List.of(
            defaultParser,
            new WordDocumentParser(),
            new PdfDocumentParser(),
            new RtfDocumentParser(),
            new Excel03DocumentParser(),
            new Excel07DocumentParser()
    );

    /**
     * Gets the appropriate parser for the given filename.
     *
     * @param filename    the filename to match
     * @param isVtEditor  true if this is a VTEditor upload
     * @return the appropriate DocumentParser
     */
    public DocumentParser getParser(String filename, boolean isVtEditor) {
        // Extensions are lowercased here; each parser's supports also ignores case.
        String extension = FilenameUtils.getExtension(filename).toLowerCase();
        // VTEditor uploads and names without an extension always go to the Word 2007 parser,
        // whatever the name says.
        if (isVtEditor || extension.isEmpty()) {
            return defaultParser;
        }
        // The first parser in list order that supports the extension wins. An unknown extension
        // throws IllegalArgumentException.
        return parsers.stream()
                .filter(parser -> parser.supports(extension))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No parser found for file: " + filename));
    }
}
