/*
 * Extracts paragraphs from a PDF by running a VTPDFTextStripper subclass over the whole document
 * into one StringWriter. At each article end it slices off the text written since the previous
 * article, splits it with splitPdfText, and appends the non-empty pieces with a running index and
 * the current page number. Both the slice offset and the counter live in the anonymous subclass
 * and persist across articles.
 */
package com.calvitra.analysis.parser;

import com.calvitra.analysis.parser.exception.DocumentParseException;
import com.calvitra.analysis.parser.model.ParsedDocument;
import com.calvitra.analysis.parser.model.ParsedParagraph;
import com.calvitra.parse.pdf.VTPDFTextStripper;
import com.calvitra.utils.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.extern.slf4j.Slf4j;

import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * Parses PDF documents into ParsedDocument using PDFBox and VTPDFTextStripper.
 */
@Slf4j
public class PdfDocumentParser implements DocumentParser {

    @Override
    public ParsedDocument parse(File file, String filename) {
        List<ParsedParagraph> paragraphs = new ArrayList<>();

        try (PDDocument pdDoc = PDDocument.load(file)) {
            VTPDFTextStripper pdfParser = new VTPDFTextStripper() {
                // Offset in the shared buffer where the current article starts; advancing it keeps
                // earlier text from being split again.
                int nextParagraphPos = 0;
                int paraCount = 0;

                @Override
                protected void endArticle() throws IOException {
                    // Flushing first makes sure the buffer holds everything written for this
                    // article.
                    this.getOutput().flush();
                    String paragraphText = ((StringWriter) output).getBuffer().substring(nextParagraphPos);
                    // Measured before any replacement, so the offset moves by exactly the number
                    // of characters taken from the buffer.
                    int originalParagraphLength = paragraphText.length();

                    // Replace non-breaking spaces with regular spaces
                    paragraphText = paragraphText.replace("\u00A0", " ");

                    int pageNo = getCurrentPageNo();
                    List<String> splitParagraphs = PdfDocumentParser.splitPdfText(paragraphText);
                    for (String paragraph : splitParagraphs) {
                        paragraph = paragraph.trim();
                        if (!paragraph.isEmpty()) {
                            // Line breaks left inside a kept piece become spaces, and the index
                            // counts only kept pieces, so it runs from 0 without gaps.
                            paragraph = paragraph.replaceAll("(\r\n|\r|\n|\n\r)", " ");
                            paragraphs.add(ParsedParagraph.builder()
                                    .text(paragraph)
                                    .index(paraCount)
                                    .headingLevel(0)
                                    .headingTitle("")
                                    .pageNo(pageNo)
                                    .build());
                            paraCount++;
                        }
                    }

                    // Advance past this section
                    nextParagraphPos += originalParagraphLength;

                    super.endArticle();
                }

                @Override
                protected void endDocument(PDDocument pdf) throws IOException {
                    super.endDocument(pdf);
                }
            };

            pdfParser.writeText(pdDoc, new StringWriter());

        } catch (IOException e) {
            log.error("Error parsing PDF document: {}", CommonUtils.getStackTrace(e));
            // Unlike the RTF and Excel parsers, a read failure here is rethrown, so callers get an
            // exception instead of an empty document.
            throw new DocumentParseException("Failed to parse PDF: " + filename, e);
        }

        return ParsedDocument.builder()
                .paragraphs(paragraphs)
                .paragraphCount(paragraphs.size())
                .build();
    }

    @Override
    public boolean supports(String extension) {
        return "pdf".equalsIgnoreCase(extension);
    }

    static List<String> splitPdfText(String paragraphText) {
        List<String> paragraphs = new ArrayList<>();

        // Quoted inside the character class, this matches a literal '.' or '?'.
        String delimiter = Pattern.quote(".?");

        // Group 1 is a period or question mark followed by optional whitespace and one line break;
        // group 2 is a blank line, meaning two line breaks with only whitespace between them.
        String pattern = "(?:(?:[" + delimiter + "])(\\s*?(?:\r\n|\n|\r|\n\r)))|(\r\n\\s*?\r\n|\n\\s*?\n|\r\\s*?\r|\n\\s*?\r)";
        Matcher m = Pattern.compile(pattern, Pattern.MULTILINE).matcher(paragraphText);
        int startIndex = 0;
        while (m.find()) {
            for (int i = 1; i <= m.groupCount(); i++) {
                if (m.group(i) != null) {
                    // For group 1, m.start() is the punctuation mark, and +1 keeps it in the
                    // piece. Example: for "One.\nTwo" the match starts at 3, so the piece is
                    // "One." and startIndex becomes 5.
                    String nextParagraph = paragraphText.substring(startIndex, m.start() + 1);
                    paragraphs.addAll(Arrays.asList(getParagraphs(nextParagraph)));
                    startIndex = m.end();
                }
            }
        }

        // The text after the last match, "Two" in that example, is added only when something
        // matched.
        if (startIndex > 0) {
            String nextParagraph = paragraphText.substring(startIndex);
            if (nextParagraph != null) {
                paragraphs.addAll(Arrays.asList(getParagraphs(nextParagraph)));
            }
        }

        // With no match, or when every piece split into nothing, the whole text goes through
        // getParagraphs; if even that yields no pieces, as with "\n\n", the raw text is kept as a
        // single entry.
        if (paragraphs.isEmpty()) {
            String[] paragraphArray = getParagraphs(paragraphText);
            if (paragraphArray.length > 0) {
                paragraphs = Arrays.asList(paragraphArray);
            } else {
                paragraphs.add(paragraphText);
            }
        }

        return paragraphs;
    }

    /**
     * Rejoins lines broken by layout, cuts after any period that ends a line, and returns the
     * pieces found between double newlines.
     */
    private static String[] getParagraphs(String text) {
        // Join lines that end or start with a space
        text = text.replaceAll(" (\r\n|\r|\n|\n\r)", " ").replaceAll("(\r\n|\r|\n|\n\r) ", " ");

        // Check for hyphen split word
        text = text.replaceAll("(\\p{Pd})(\r\n|\r|\n|\n\r)", "$1");

        // A break before a bullet (•, ∙ or ◦) becomes a space and the bullet is dropped; on the
        // next line, a bullet followed by a break keeps the bullet and loses the break.
        text = text.replaceAll("(\r\n|\r|\n|\n\r)(\\s*?)(\u2022|\u2219|\u25e6)", " $2");
        text = text.replaceAll("(\u2022|\u2219|\u25e6)(\\s*?)(\r\n|\r|\n|\n\r)", " $1");

        // Add a sentence break for new lines
        text = text.replaceAll("\\.(\r\n|\r|\n|\n\r)", ".\n\n");

        return text.split("\n\n");
    }

}
