package com.calvitra.vtapi.service;

import java.io.ByteArrayOutputStream;

import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.WordprocessingML.MainDocumentPart;
import org.springframework.stereotype.Component;

/**
 * Converts a plain {@link String} to {@code .docx} bytes, one paragraph per line.
 */
@Component
public class TextToDocxConverter {

    /**
     * Example: "a\n\nb\n" gives four paragraphs: "a", "", "b" and "". Empty text gives one empty
     * paragraph. The whole document is built and saved in memory.
     */
    public byte[] convert(String text) throws Docx4JException {
        WordprocessingMLPackage pkg = WordprocessingMLPackage.createPackage();
        MainDocumentPart mdp = pkg.getMainDocumentPart();

        // Split on any line terminator into one paragraph per line; the -1 limit keeps
        // trailing empty lines as empty paragraphs.
        for (String line : text.split("\\R", -1)) {
            mdp.addParagraphOfText(line);
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        pkg.save(baos);
        return baos.toByteArray();
    }
}
