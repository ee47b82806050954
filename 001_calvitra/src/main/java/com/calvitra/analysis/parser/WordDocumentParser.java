/*
 * Parses binary .doc files with Apache POI HWPF into ParsedParagraph rows and sends other content
 * found under that extension to other parsers. Older Word versions go to parseOldWordFormat, OOXML
 * content goes to Word2007DocumentParser, and an exception whose message mentions RTF goes to
 * RtfDocumentParser. For HWPF documents each paragraph's runs are filtered for hidden, deleted and
 * embedded-object content, and the text is cleaned by stripWordBinaryStuff. The POI outline level
 * becomes the heading level. Exceptions are logged rather than thrown, so a partial or empty
 * result may be returned.
 */
package com.calvitra.analysis.parser;

import com.calvitra.analysis.parser.model.ParsedDocument;
import com.calvitra.analysis.parser.model.ParsedParagraph;
import com.calvitra.utils.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.HWPFDocumentCore;
import org.apache.poi.hwpf.HWPFOldDocument;
import org.apache.poi.hwpf.OldWordFileFormatException;
import org.apache.poi.hwpf.model.TextPiece;
import org.apache.poi.hwpf.usermodel.CharacterRun;
import org.apache.poi.hwpf.usermodel.Paragraph;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.poifs.filesystem.OfficeXmlFileException;

/**
 * Parses Word .doc format using Apache POI HWPF.
 * Falls back to the old Word format parser for older files,
 * to the DOCX parser for OOXML format, and to the RTF parser for RTF content.
 */
@Slf4j
public class WordDocumentParser implements DocumentParser {

    @Override
    public ParsedDocument parse(File file, String filename) {
        List<ParsedParagraph> paragraphs = new ArrayList<>();

        try {
            Range range;
            try (FileInputStream input = new FileInputStream(file);
                 HWPFDocument document = new HWPFDocument(input)) {
                range = document.getRange();
            } catch (OldWordFileFormatException e) {
                // Delegation happens inside the outer try, so an Exception thrown by the delegated
                // parser, including the DocumentParseException of the 2007 parser, is caught below
                // and logged, and an empty document is returned.
                return parseOldWordFormat(file);
            } catch (OfficeXmlFileException e) {
                return new Word2007DocumentParser().parse(file, filename);
            } catch (Exception e) {
                // The message check is null-safe; any other exception is rethrown to the outer
                // handler, which yields an empty result.
                if (e.getMessage() != null && e.getMessage().contains("RTF")) {
                    return new RtfDocumentParser().parse(file, filename);
                }
                throw e;
            }

            // handle heading levels
            String heading = "";
            // heading carries the last heading's text forward, so after a heading "Intro" each
            // following body paragraph gets headingTitle "Intro".
            for (int i = 0; i < range.numParagraphs(); i++) {
                try {
                    boolean paragraphHidden = false;
                    boolean skipParagraph = false;
                    StringBuilder alternativeParagraph = new StringBuilder();
                    for (int runIndex = 0; runIndex < range.getParagraph(i).numCharacterRuns(); runIndex++) {
                        CharacterRun run = range.getParagraph(i).getCharacterRun(runIndex);

                        // Hidden runs are left out of the rebuilt text but only flag the
                        // paragraph; whether it is dropped is decided after the text is chosen.
                        if (run.isFldVanished() || run.isVanished()) {
                            paragraphHidden = true;
                            continue;
                        }
                        if (run.isMarkedDeleted()) {
                            continue;
                        }
                        // One embedded object or OLE run discards the whole paragraph.
                        if (run.isObj() || run.isOle2()) {
                            skipParagraph = true;
                            continue;
                        }
                        alternativeParagraph.append(run.text());
                    }
                    if (skipParagraph) {
                        continue;
                    }
                    String paragraph = range.getParagraph(i).text();
                    String alternative = alternativeParagraph.toString();
                    // The run-filtered text replaces POI's paragraph text only when it differs and
                    // is not blank. If every run was filtered out, the original text is kept and
                    // then judged by the hidden check below.
                    if (!paragraph.equalsIgnoreCase(alternative) && !alternative.trim().equalsIgnoreCase("")) {
                        paragraph = alternative;
                    }

                    if (paragraph == null || paragraph.trim().isEmpty() || paragraph.replaceAll(Character.toString('\u00A0'), "").isEmpty()) {
                        continue;
                    }

                    // Discarding hidden paragraphs
                    paragraphHidden = paragraphHidden && alternative.trim().isEmpty();
                    if (paragraphHidden) {
                        continue;
                    }

                    int level = 0;
                    try {
                        Paragraph p = range.getParagraph(i);
                        // heading level for POI is 9 for non-heading paragraphs,
                        // so we just set it to 0 if not heading
                        level = p.getLvl();
                        // POI level 0 becomes heading level 1, and level 9 or higher becomes 0.
                        level = level >= 9 ? 0 : level + 1;
                    } catch (IndexOutOfBoundsException e) {
                        log.error("Error getting paragraph level: {}", CommonUtils.getStackTrace(e));
                    }

                    // Stripping runs after the emptiness check, so a paragraph holding only
                    // control characters or field codes can be emitted with empty text.
                    paragraph = stripWordBinaryStuff(paragraph);

                    heading = level > 0 ? paragraph : heading;
                    // The index is POI's paragraph index, so skipped paragraphs leave gaps in the
                    // numbering.
                    paragraphs.add(ParsedParagraph.builder()
                            .text(paragraph)
                            .index(i)
                            .headingLevel(level)
                            .headingTitle(heading)
                            .isHidden(paragraphHidden)
                            .build());
                } catch (Exception e) {
                    // A failure inside one paragraph skips only that paragraph.
                    log.info("Ignoring POI Paragraph exception: paragraph #{}", i);
                }
            }
        } catch (Exception e) {
            log.error("Error parsing Word document: {}", CommonUtils.getStackTrace(e));
        }

        return ParsedDocument.builder()
                .paragraphs(paragraphs)
                .paragraphCount(paragraphs.size())
                .build();
    }

    @Override
    public boolean supports(String extension) {
        return "doc".equalsIgnoreCase(extension);
    }

    /**
     * Reads the text pieces of an old-format Word file and splits them on line breaks. It produces
     * flat rows with heading level 0, an empty heading title and a running index of emitted rows.
     */
    private ParsedDocument parseOldWordFormat(File file) {
        List<ParsedParagraph> paragraphs = new ArrayList<>();
        int paraCount = 0;

        try (FileInputStream input = new FileInputStream(file);
             HWPFOldDocument oldDoc = new HWPFOldDocument(
                HWPFDocumentCore.verifyAndBuildPOIFS(input))) {
            List<TextPiece> pieces = oldDoc.getTextTable().getTextPieces();
            for (TextPiece textPiece : pieces) {
                String plainText = textPiece.getStringBuilder().toString();
                // Splits on CRLF, a single LF or a single CR. Empty pieces between separators
                // are stripped to empty and skipped.
                String[] paragraphArray = plainText.split("\r\n|\n|\r");
                // split drops trailing empty strings, so a piece made only of separators such as
                // "\r\r" yields an empty array. The whole piece is then used instead, stripped to
                // "" and skipped.
                List<String> splitParagraphs = paragraphArray.length > 0 ? Arrays.asList(paragraphArray) : List.of(plainText);

                for (String paragraph : splitParagraphs) {
                    paragraph = stripWordBinaryStuff(paragraph);
                    // Here the emptiness test follows stripping, so empty results are never
                    // emitted.
                    if (paragraph == null || paragraph.isEmpty() || paragraph.replaceAll(Character.toString('\u00A0'), "").isEmpty()) {
                        continue;
                    }

                    paragraphs.add(ParsedParagraph.builder()
                            .text(paragraph)
                            .index(paraCount)
                            .headingLevel(0)
                            .headingTitle("")
                            .build());
                    paraCount++;
                }
            }
        } catch (Exception e) {
            log.error("Error parsing old Word document: {}", CommonUtils.getStackTrace(e));
        }

        return ParsedDocument.builder()
                .paragraphs(paragraphs)
                .paragraphCount(paragraphs.size())
                .build();
    }

    /**
     * Returns null for null. Otherwise it removes ASCII control characters except tab, trims, and
     * deletes REF, HYPERLINK, PAGEREF and TOC field-code text. For example, "See REF _Ref12345 \h
     * Table 1" becomes "SeeTable 1".
     */
    static String stripWordBinaryStuff(String paragraph) {
        if (paragraph == null) {
            return null;
        }
        paragraph = paragraph.replaceAll("[\\x00-\\x08\\x0A-\\x1F\\x7F]", "");
        paragraph = paragraph.trim();
        paragraph = paragraph.replaceAll(" ?REF _Ref[0-9]+ (\\\\r )?\\\\h ", "");
        paragraph = paragraph.replaceAll("HYPERLINK \\\\l \"_Toc[0-9]+\" ", "");
        paragraph = paragraph.replaceAll(" ?PAGEREF _Toc[0-9]+ (\\\\r )?\\\\h", "");
        // The greedy match removes everything from the first "TOC " to the last " \z" in the
        // paragraph.
        paragraph = paragraph.replaceAll("TOC .* \\\\z", "");
        return paragraph;
    }
}
