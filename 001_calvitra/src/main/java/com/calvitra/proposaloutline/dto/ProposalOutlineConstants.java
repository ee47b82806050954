/*
 * Static limits shared by outline processing: a prompt version label, token budgets, batch sizes,
 * recursion depth, field length caps and a size threshold.
 */
package com.calvitra.proposaloutline.dto;

public final class ProposalOutlineConstants {

    private ProposalOutlineConstants() {
        // Throwing here stops instantiation even when reflection reaches the private constructor.
        throw new UnsupportedOperationException("Constants class cannot be instantiated");
    }

    public static final String OUTLINE_PROMPT_VERSION = "1.2.0";

    // LLM Token Budgets
    public static final int CLASSIFICATION_BATCH_SIZE = 300;
    public static final int MAX_TOKENS_PER_SECTION = 24000;
    public static final int MAX_TOKENS_OUTLINE_GENERATION = 64000;
    /**
     * Rough ratio for estimating tokens from text length, so 24000 tokens correspond to about
     * 96000 characters.
     */
    public static final int ESTIMATED_CHARS_PER_TOKEN = 4;

    // Recursion
    public static final int MAX_RECURSIVE_DEPTH = 10;

    // Field Lengths
    public static final int MAX_TITLE_LENGTH = 500;
    public static final int MAX_PAGE_LIMIT_LENGTH = 200;
    public static final int MAX_SECTION_REF_LENGTH = 100;
    public static final int MAX_DOC_TYPE_LABEL_LENGTH = 300;

    public static final int LLM_FALLBACK_BATCH_SIZE = 300;

    public static final int COMPACT_CLASSIFICATION_MAX_TOKENS = 10000;
    public static final int COMPACT_CLASSIFICATION_PARAGRAPH_TRUNCATION_CHARS = 5000;
    public static final int LARGE_DOCUMENT_PARAGRAPH_THRESHOLD = 1000;
}
