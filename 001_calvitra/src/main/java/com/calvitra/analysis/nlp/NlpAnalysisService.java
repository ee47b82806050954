/*
 * Contract for turning sanitized text into an NlpAnalysisResult.
 */
package com.calvitra.analysis.nlp;

import com.calvitra.analysis.nlp.model.NlpAnalysisResult;

public interface NlpAnalysisService {

    NlpAnalysisResult analyseText(String sanitizedText);
}
