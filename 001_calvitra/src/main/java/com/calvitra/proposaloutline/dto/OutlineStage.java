package com.calvitra.proposaloutline.dto;

import java.util.Optional;

/**
 * Each stage maps to the ProcessingStatus that is reported while that stage is running.
 */
public enum OutlineStage {
    CLASSIFY(ProcessingStatus.CLASSIFYING),
    EXTRACT(ProcessingStatus.EXTRACTING),
    GENERATE(ProcessingStatus.GENERATING);

    private final ProcessingStatus inFlightStatus;

    OutlineStage(ProcessingStatus inFlightStatus) {
        this.inFlightStatus = inFlightStatus;
    }

    public ProcessingStatus inFlightStatus() {
        return inFlightStatus;
    }

    /**
     * Case-insensitive lookup tolerant of {@code "classify"} etc. and surrounding
     * whitespace; null, blank or unknown values give an empty result.
     */
    public static Optional<OutlineStage> fromString(String value) {
        if (value == null || value.isBlank()) {
            return Optional.empty();
        }
        for (OutlineStage stage : values()) {
            // The input is trimmed before comparing, so " extract " matches EXTRACT.
            if (stage.name().equalsIgnoreCase(value.trim())) {
                return Optional.of(stage);
            }
        }
        return Optional.empty();
    }
}
