package com.calvitra.analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvitra.ProgramTest;
import com.calvitra.analysis.nlp.NlpAnalysisService;
import com.calvitra.analysis.nlp.model.NlpAnalysisResult;
import com.calvitra.analysis.nlp.model.NounChunkAnnotation;
import com.calvitra.analysisschema.entity.Analysis;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** The GATE pipeline (gate/GATEObjectFactory with the gate/ resources) as the analysis beans use it. */
class NlpAnalysisTest extends ProgramTest {

    @Autowired
    private NlpAnalysisService nlpAnalysisService;

    @Test
    void sentencesPassiveVoiceHiddenVerbsAndNounChunks() {
        NlpAnalysisResult result = nlpAnalysisService.analyseText(
                "The report was written by the committee. Mr. Smith will make a decision about the new rules today! Is it done?");

        assertEquals(3, result.getSentences().size());
        assertEquals("Mr. Smith will make a decision about the new rules today!", result.getSentences().get(1).getText());
        assertTrue(result.getSentences().get(0).isPassive());
        assertFalse(result.getSentences().get(1).isPassive());
        assertEquals("written", result.getPassiveVoices().get(0).getVerb());
        assertEquals("decision", result.getHiddenVerbs().get(0).getNoun());
        assertTrue(result.getSentences().get(1).isHiddenVerb());
        assertTrue(result.getNounChunks().stream().map(NounChunkAnnotation::getText).toList().contains("committee"));
    }

    /** A paragraph analysis without a sentence list differs from one with it, whichever is asked. */
    @Test
    void analysesWithAndWithoutAListDiffer() {
        Analysis withSentences = new Analysis();
        withSentences.setSentence(List.of());
        Analysis withoutSentences = new Analysis();
        assertNotEquals(withoutSentences, withSentences);
        assertNotEquals(withSentences, withoutSentences);
    }
}
