package com.calvitra.proposaloutline.dto;

public final class OutlineClassificationConstants {

    // Minimum classification confidence.
    public static final double CONFIDENCE_THRESHOLD = 0.7;

    // Bounds and scaling for the classifier's text sample size.
    public static final int SAMPLE_MIN_CHARS = 12000;
    /**
     * Keep SAMPLE_MIN_CHARS at or below this bound; the re-assessment cap is twice this value.
     */
    public static final int SAMPLE_MAX_CHARS = 48000;
    public static final int SAMPLE_SCALE_DIVISOR = 50;

    // Upper bound for the re-assessment sample.
    public static final int RE_ASSESS_SAMPLE_CAP_CHARS = 96000;

    // Maximum number of clarification rounds.
    public static final int MAX_CLARIFICATION_ROUNDS = 2;

    private OutlineClassificationConstants() {
    }
}
