/*
 * Detects the language of a document given as a JSON array of paragraph strings. Language profiles
 * are loaded once, when the class is first initialised. If loading fails, the error is logged and
 * the profiles stay null, so every later call throws IllegalStateException. Each call builds a new
 * detector from the shared profiles. It then joins the non-blank paragraphs and runs detection on
 * the joined text.
 */
package com.calvitra.gate;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONException;

import com.google.common.base.Optional;
import com.optimaize.langdetect.LanguageDetector;
import com.optimaize.langdetect.LanguageDetectorBuilder;
import com.optimaize.langdetect.ngram.NgramExtractors;
import com.optimaize.langdetect.profiles.LanguageProfile;
import com.optimaize.langdetect.profiles.LanguageProfileReader;
import com.calvitra.utils.CommonUtils;

import java.io.IOException;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public final class DocumentLanguageDetector {

    /**
     * Set only by the static initialiser below and read by every detection call; null means
     * profile loading failed.
     */
    private static List<LanguageProfile> languageProfiles;

    static {
        try {
            languageProfiles = new LanguageProfileReader().readAll();
        } catch (IOException e) {
            log.error("Error loading Languages for Language Detection\n{}", CommonUtils.getStackTrace(e));
        }
    }

    private DocumentLanguageDetector()
    {
        // hidden constructor
    }



    /**
     * Returns the detector's result for the joined text, which may be absent when no language is
     * chosen; malformed JSON in paragraphsJSON surfaces as JSONException.
     */
    public static Optional<String> detectDocumentLanguage(String paragraphsJSON) throws JSONException {
        if (languageProfiles == null) {
            throw new IllegalStateException("Language profiles could not be loaded");
        }
        LanguageDetector languageDetector = null;
        try {
            languageDetector = LanguageDetectorBuilder.create(NgramExtractors.standard())
                    .withProfiles(languageProfiles)
                    .build();

            JSONArray paragraphs = new JSONArray(paragraphsJSON);
            StringBuilder sentenceBuilder = new StringBuilder();
            // Paragraphs are appended with no separator, so ["Hi", "  ", "there"] skips the blank
            // entry and yields "Hithere"; an empty array yields an empty string for detection.
            for(int i = 0;i < paragraphs.length();i ++) {
                if(!paragraphs.getString(i).trim().isEmpty()) {
                    sentenceBuilder.append(paragraphs.getString(i));
                }
            }

            return languageDetector.detect(sentenceBuilder.toString());
        } finally {
            languageDetector = null;
        }
    }
}
