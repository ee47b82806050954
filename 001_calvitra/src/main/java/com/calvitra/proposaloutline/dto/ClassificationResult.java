package com.calvitra.proposaloutline.dto;

import java.util.Map;
import java.util.Set;

/**
 * Contains the result of a classification.
 * <p>
 * This object holds the section content and the mapping of documents to section keys.
 */
public class ClassificationResult {
    private final Map<String, String> sections;
    private final Map<Integer, Set<String>> documentMapping;

    /**
     * Keeps both maps as passed, without copying, so outside changes show through.
     */
    public ClassificationResult(Map<String, String> sections, Map<Integer, Set<String>> documentMapping) {
        this.sections = sections;
        this.documentMapping = documentMapping;
    }

    public Map<String, String> getSections() {
        return sections;
    }

    public Map<Integer, Set<String>> getDocumentMapping() {
        return documentMapping;
    }

    @Override
    public String toString() {
        // Prints only sizes, not content; throws NullPointerException if either map is null.
        return "ClassificationResult{sectionCount=" + sections.size() +
                ", documentCount=" + documentMapping.size() + "}";
    }
}
