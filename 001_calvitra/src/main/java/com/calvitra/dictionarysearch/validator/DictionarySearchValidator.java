/*
 * Blocks dictionary search views whose stored analysis is stale by throwing a ValidateException
 * that carries one refresh prompt for the user. Each entry point compares the current dictionary
 * hash with a hash saved alongside the data. Folder views use the document's good-language hash,
 * single documents its bad-language hash, and nextgen documents the shredding report's hash. The
 * folder and document checks also reject old analysis versions; the nextgen check does not.
 */
package com.calvitra.dictionarysearch.validator;

import com.calvitra.dictionarysearch.exception.ValidateException;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.documentstore.db.tables.pojos.ShreddingReport;
import com.calvitra.service.dictionary.model.Dictionary;
import com.calvitra.utils.CommonUtils;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class DictionarySearchValidator {

    private static final String REFRESH_PROMPT = "We need to refresh this view. This happens after a dictionary is modified or if a document moves folder. Refreshing will only take a few moments.";

    public void validateForFolder(Dictionary dictionary, VTDocument document) throws ValidateException {
        checkDictionaryIsInSync(dictionary.getHash(), document.getGoodLangDictHash());
        checkAnalysisVersion(document.getAnalysisVersion());
    }

    public void validateForNextgenDocument(Dictionary dictionary, ShreddingReport shreddingReport) throws ValidateException {
        checkDictionaryIsInSync(dictionary.getHash(), shreddingReport.getDictionaryHash());
    }

    public void validateForDocument(Dictionary dictionary, VTDocument document) throws ValidateException {
        checkDictionaryIsInSync(dictionary.getHash(), document.getBadLangDictHash());
        checkAnalysisVersion(document.getAnalysisVersion());
    }

    public void checkDictionaryIsInSync(String dictionaryHash, String hashToCompare) throws ValidateException {
        // StringUtils.equals treats two nulls as equal, so a missing dictionary hash paired with a
        // missing stored hash passes, while exactly one null fails.
        if (!StringUtils.equals(dictionaryHash, hashToCompare)) {
            throw new ValidateException(REFRESH_PROMPT);
        }
    }

    public void checkAnalysisVersion(String analysisVersion) throws ValidateException {
        // Rejects whenever compareVersions returns zero or less against the fixed 5.0.4, so it
        // shows the same prompt as a hash mismatch.
        if (CommonUtils.compareVersions(analysisVersion, "5.0.4") <= 0) {
            throw new ValidateException(REFRESH_PROMPT);
        }
    }

}
