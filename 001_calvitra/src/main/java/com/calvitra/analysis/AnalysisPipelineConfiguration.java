/*
 * Builds the analysis pipeline bottom-up as Spring beans. A GATE object pool feeds the NLP
 * service, which joins the sanitiser and dictionary service in the paragraph analyser. The cell
 * analyser gets only the sanitiser and dictionary service. The document analyser combines the
 * parser factory, both analysers and two persistence services picked by qualifier. The folder
 * analyser wraps the document analyser, and the facade takes the folder, document and paragraph
 * analysers. Spring injects by parameter type, so each bean is created once and shared by every
 * consumer.
 */
package com.calvitra.analysis;

import com.calvitra.analysis.dictionary.DictionaryAnalysisService;
import com.calvitra.analysis.nlp.GateNlpAnalysisService;
import com.calvitra.analysis.nlp.NlpAnalysisService;
import com.calvitra.analysis.parser.DocumentParserFactory;
import com.calvitra.analysis.persistence.AnalysisPersistenceService;
import com.calvitra.analysis.text.TextSanitizer;
import com.calvitra.gate.GATEObjectFactory;

import org.apache.commons.pool.impl.StackObjectPool;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Centralized Spring @Configuration for the analysis pipeline, wiring the analysers
 * with both the legacy and nextgen persistence services.
 */
@Configuration
public class AnalysisPipelineConfiguration {

    /**
     * Shared pool of GATE analysers for NLP.
     */
    @Bean
    public StackObjectPool analysisGatePool() {
        // The pool creates GATE objects through the factory when they are borrowed, and this one
        // pool bean backs all NLP analysis.
        return new StackObjectPool(new GATEObjectFactory());
    }

    @Bean
    public NlpAnalysisService nlpAnalysisService(StackObjectPool analysisGatePool) {
        return new GateNlpAnalysisService(analysisGatePool);
    }

    @Bean
    public ParagraphAnalyser paragraphAnalyser(
            TextSanitizer textSanitizer,
            NlpAnalysisService nlpAnalysisService,
            DictionaryAnalysisService dictionaryAnalysisService) {
        return new ParagraphAnalyser(textSanitizer, nlpAnalysisService, dictionaryAnalysisService);
    }

    @Bean
    public CellAnalyser cellAnalyser(
            TextSanitizer textSanitizer,
            DictionaryAnalysisService dictionaryAnalysisService) {
        return new CellAnalyser(textSanitizer, dictionaryAnalysisService);
    }

    @Bean
    public DocumentAnalyser documentAnalyser(
            DocumentParserFactory parserFactory,
            ParagraphAnalyser paragraphAnalyser,
            CellAnalyser cellAnalyser,
            @Qualifier("legacyAnalysisPersistenceService") AnalysisPersistenceService legacyPersistence,
            @Qualifier("nextgenAnalysisPersistenceService") AnalysisPersistenceService nextgenPersistence) {
        // Legacy and nextgen persistence have the same type, so argument order alone decides their
        // roles; swapping them would silently swap where results are persisted.
        return new DocumentAnalyser(
                parserFactory,
                paragraphAnalyser,
                cellAnalyser,
                legacyPersistence,
                nextgenPersistence
        );
    }

    @Bean
    public FolderAnalyser folderAnalyser(DocumentAnalyser documentAnalyser) {
        // Receives the same DocumentAnalyser instance that the facade also gets directly.
        return new FolderAnalyser(documentAnalyser);
    }

    @Bean
    public AnalysisPipelineService analysisPipelineService(
            FolderAnalyser folderAnalyser,
            DocumentAnalyser documentAnalyser,
            ParagraphAnalyser paragraphAnalyser) {
        return new AnalysisPipelineService(folderAnalyser, documentAnalyser, paragraphAnalyser);
    }
}
