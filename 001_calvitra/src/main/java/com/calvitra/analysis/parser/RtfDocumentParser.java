/*
 * Reads an RTF file into a Swing Document with RTFEditorKit and turns each child of the root
 * element into a ParsedParagraph. The heading level comes from a "heading N" style name. Blank
 * paragraphs are skipped, so indexes count only the kept ones. Read errors are logged and the
 * paragraphs gathered so far are returned; no page numbers are set.
 */
package com.calvitra.analysis.parser;

import com.calvitra.analysis.parser.model.ParsedDocument;
import com.calvitra.analysis.parser.model.ParsedParagraph;
import com.calvitra.utils.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.rtf.RTFEditorKit;

import lombok.extern.slf4j.Slf4j;

/**
 * Parses RTF documents into ParsedDocument using Java's RTFEditorKit.
 */
@Slf4j
public class RtfDocumentParser implements DocumentParser {

    /**
     * Captures the digits after "heading ", so a style named "heading 2" gives level 2.
     */
    private static final Pattern HEADING_REGEX = Pattern.compile("heading ([0-9]+)", Pattern.MULTILINE);

    @Override
    public ParsedDocument parse(File file, String filename) {
        List<ParsedParagraph> paragraphs = new ArrayList<>();

        try (FileInputStream stream = new FileInputStream(file)) {
            RTFEditorKit kit = new RTFEditorKit();
            Document doc = kit.createDefaultDocument();
            kit.read(stream, doc, 0);

            int paraCount = 0;
            Element rootElement = doc.getDefaultRootElement();
            for (int i = 0; i < rootElement.getElementCount(); i++) {
                Element element = rootElement.getElement(i);

                // The text runs to the element's end offset and can include the trailing line
                // break; this untrimmed text becomes the heading title.
                String text = doc.getText(element.getStartOffset(), element.getEndOffset() - element.getStartOffset());
                String style = element.getAttributes().getAttribute(StyleConstants.ResolveAttribute).toString();

                Matcher m = HEADING_REGEX.matcher(style);
                // Only the first match counts; a style without "heading N" gives level 0 and an
                // empty heading title.
                int level = m.find() ? Integer.parseInt(m.group(1)) : 0;
                String heading = level > 0 ? text : "";

                String paragraph = text.trim();
                // trim() leaves non-breaking spaces in place, so this second check drops
                // paragraphs made only of them.
                if (!paragraph.isEmpty() && !paragraph.replaceAll(Character.toString('\u00A0'), "").isEmpty()) {
                    paragraphs.add(ParsedParagraph.builder()
                            .text(paragraph)
                            .index(paraCount)
                            .headingLevel(level)
                            .headingTitle(heading)
                            .build());
                    paraCount++;
                }
            }
        } catch (IOException | BadLocationException e) {
            log.error("Error parsing RTF document: {}", CommonUtils.getStackTrace(e));
        }

        return ParsedDocument.builder()
                .paragraphs(paragraphs)
                .paragraphCount(paragraphs.size())
                .build();
    }

    @Override
    public boolean supports(String extension) {
        return "rtf".equalsIgnoreCase(extension);
    }

}
