/*
 * Loads the stored analysis for one document in a folder and records each dictionary term id's
 * occurrence count, plus the smallest and largest positive counts. All the work happens in the
 * constructor: it fetches the repository bean from the application context, streams the analysis,
 * parses it as JSON events and closes the stream. If no analysis exists or it has no dictionary
 * terms, the map stays empty and both counts stay 0. The paragraph count is never read from the
 * analysis and stays -1.
 */
package com.calvitra.terms;

import com.calvitra.analysisschema.entity.DocumentAnalysis;
import com.calvitra.analysisschema.entity.DocumentDictionaryTermIdAsAttribute;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.parse.parsers.DocumentAnalysisJsonEventParser;
import com.calvitra.utils.ApplicationContextUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import org.apache.commons.collections4.ListUtils;

public class DocumentTerms {
    /**
     * Keys are term ids turned into strings; values are raw occurrence counts, including zero.
     */
    private final HashMap<String, Integer> documentTermFrequencies;
    private int paragraphCount;
    private int _minTermCount;
    private int _maxTermCount;

    public DocumentTerms(int folderId, String docRef) throws Exception {
        this.paragraphCount = -1;
        this._minTermCount = 0;
        this._maxTermCount = 0;
        this.documentTermFrequencies = new HashMap<String, Integer>();

        DocumentRepository documentRepository = ApplicationContextUtils.getApplicationContext().getBean(DocumentRepository.class);
        Optional<InputStream> documentAnalysisStream = documentRepository.streamDocumentAnalysisByFolderIdAndName(folderId, docRef);

        if (documentAnalysisStream.isPresent()) {
            // Try-with-resources closes the stream even if parsing throws, and the exception then
            // propagates out of the constructor.
            try (InputStream documentAnalysisInput = documentAnalysisStream.get()) {
                DocumentAnalysis documentAnalysis = DocumentAnalysisJsonEventParser.parse(documentAnalysisInput);
                if (documentAnalysis.getDocumentDictionaryTerms() != null) {
                    List<DocumentDictionaryTermIdAsAttribute> documentDictionaryTerms = ListUtils.emptyIfNull(documentAnalysis.getDocumentDictionaryTerms().getDocumentDictionaryTerm());
                    documentDictionaryTerms.forEach(documentDictionaryTerm -> {
                        if (documentDictionaryTerm.getOccurences() > 0 && documentDictionaryTerm.getOccurences() > this._maxTermCount) {
                            this._maxTermCount = documentDictionaryTerm.getOccurences();
                        }
                        // A minimum of 0 means unset, so the first positive count seeds it; for
                        // example, counts 5, 0, 2 give a minimum of 2 and a maximum of 5.
                        if (documentDictionaryTerm.getOccurences() > 0 && (documentDictionaryTerm.getOccurences() < this._minTermCount || this._minTermCount == 0)) {
                            this._minTermCount = documentDictionaryTerm.getOccurences();
                        }
                        // Zero counts are still stored here even though they are skipped for the
                        // minimum and maximum; a repeated id overwrites its earlier count.
                        this.documentTermFrequencies.put(String.valueOf(documentDictionaryTerm.getId()), documentDictionaryTerm.getOccurences());
                    });
                }
            }
        }

    }

    /**
     * Returns the internal map itself, so changes a caller makes are seen by this object.
     */
    public HashMap<String, Integer> getTermFrequencies() {
        return this.documentTermFrequencies;
    }

    public int getMinTermCount() {
        return this._minTermCount;
    }

    public int getMaxTermCount() {
        return this._maxTermCount;
    }

    public int getParagraphCount() {
        return this.paragraphCount;
    }


}
