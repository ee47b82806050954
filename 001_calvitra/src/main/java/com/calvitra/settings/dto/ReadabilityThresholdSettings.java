/*
 * Converts a workspace's readability settings between a flat string map and this typed holder.
 * mapPropertiesToReadabilityThresholdSettings resolves each entry's key to a WorkspaceProperties
 * constant and parses its value into the matching field.
 * mapReadabilityThresholdSettingsToProperties walks the fields back into a new map keyed by each
 * constant's toString. Fields stay null when their key is absent, and null fields are left out
 * when writing, so missing keys stay missing in both directions.
 */
package com.calvitra.settings.dto;

import com.calvitra.enums.WorkspaceProperties;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

/**
 * Lombok generates the getters and setters for every Integer field; the Boolean flag uses the
 * hand-written pair below.
 */
@Getter
@Setter
public class ReadabilityThresholdSettings {

    /**
     * Each threshold is a nullable Integer: null means the property map had no entry for it, and
     * such a field is not written back out.
     */
    private Integer thresholdLongSentenceLower;
    private Integer thresholdLongSentenceUpper;
    private Integer thresholdAvgSentenceLower;
    private Integer thresholdAvgSentenceUpper;
    private Integer thresholdPassiveVoiceLower;
    private Integer thresholdPassiveVoiceUpper;
    private Integer thresholdReadabilityLower;
    private Integer thresholdReadabilityUpper;
    private Integer thresholdLixReadabilityLower;
    private Integer thresholdLixReadabilityUpper;
    private Integer thresholdGradeLevelLower;
    private Integer thresholdGradeLevelUpper;
    private Integer longSentenceCutoff;
    private Integer veryLongSentenceCutoff;

    /**
     * Kept as Boolean rather than boolean so that an unset flag (null) can be told apart from
     * false and skipped on write.
     */
    private Boolean isLixAlwaysEnabled;

    /**
     * Written by hand so the accessor names are isLixAlwaysEnabled and setLixAlwaysEnabled, the
     * names both mapping methods call.
     */
    public Boolean isLixAlwaysEnabled() {
        return isLixAlwaysEnabled;
    }

    public void setLixAlwaysEnabled(Boolean lixAlwaysEnabled) {
        isLixAlwaysEnabled = lixAlwaysEnabled;
    }

    /**
     * Starts from an all-null instance and fills one field per entry, so an empty map returns an
     * object with every field null. Iteration order does not matter because each case sets a
     * different field.
     */
    public static ReadabilityThresholdSettings mapPropertiesToReadabilityThresholdSettings(Map<String, String> properties) {

        ReadabilityThresholdSettings readabilityThresholdSettings = new ReadabilityThresholdSettings();
        for (Map.Entry<String, String> entry : properties.entrySet()) {

            // Objects.requireNonNull turns a key that fromText resolves to null into a
            // NullPointerException, so such a key aborts the whole mapping instead of being
            // skipped.
            switch (Objects.requireNonNull(WorkspaceProperties.fromText(entry.getKey()))) {
                // Integer.parseInt throws NumberFormatException for values such as "12.5" or "",
                // which propagates to the caller so no object is returned; "-3" parses to -3 with
                // no range check.
                case TRESHOLD_LONG_SENTENCE_LOWER -> readabilityThresholdSettings.setThresholdLongSentenceLower(Integer.parseInt(entry.getValue()));
                case TRESHOLD_LONG_SENTENCE_UPPER -> readabilityThresholdSettings.setThresholdLongSentenceUpper(Integer.parseInt(entry.getValue()));
                case TRESHOLD_AVG_SENTENCE_LOWER -> readabilityThresholdSettings.setThresholdAvgSentenceLower(Integer.parseInt(entry.getValue()));
                case TRESHOLD_AVG_SENTENCE_UPPER -> readabilityThresholdSettings.setThresholdAvgSentenceUpper(Integer.parseInt(entry.getValue()));
                case TRESHOLD_PASSIVE_VOICE_LOWER ->
                        readabilityThresholdSettings.setThresholdPassiveVoiceLower(Integer.parseInt(entry.getValue()));
                case TRESHOLD_PASSIVE_VOICE_UPPER ->
                        readabilityThresholdSettings.setThresholdPassiveVoiceUpper(Integer.parseInt(entry.getValue()));
                case TRESHOLD_READABILITY_LOWER ->
                        readabilityThresholdSettings.setThresholdReadabilityLower(Integer.parseInt(entry.getValue()));
                case TRESHOLD_READABILITY_UPPER ->
                        readabilityThresholdSettings.setThresholdReadabilityUpper(Integer.parseInt(entry.getValue()));
                case TRESHOLD_LIX_READABILITY_LOWER ->
                        readabilityThresholdSettings.setThresholdLixReadabilityLower(Integer.parseInt(entry.getValue()));
                case TRESHOLD_LIX_READABILITY_UPPER ->
                        readabilityThresholdSettings.setThresholdLixReadabilityUpper(Integer.parseInt(entry.getValue()));
                case TRESHOLD_GRADE_LEVEL_LOWER ->
                        readabilityThresholdSettings.setThresholdGradeLevelLower(Integer.parseInt(entry.getValue()));
                case TRESHOLD_GRADE_LEVEL_UPPER ->
                        readabilityThresholdSettings.setThresholdGradeLevelUpper(Integer.parseInt(entry.getValue()));
                case LONG_SENTENCE_CUTOFF ->
                        readabilityThresholdSettings.setLongSentenceCutoff(Integer.parseInt(entry.getValue()));
                case VERY_LONG_SENTENCE_CUTOFF ->
                        readabilityThresholdSettings.setVeryLongSentenceCutoff(Integer.parseInt(entry.getValue()));
                // Boolean.parseBoolean ignores case and never throws: "TRUE" gives true, while
                // "yes", "1" or a null value all give false.
                case IS_LIX_ALWAYS_ENABLED ->
                        readabilityThresholdSettings.setLixAlwaysEnabled(Boolean.parseBoolean(entry.getValue()));
            }
        }
        return readabilityThresholdSettings;
    }

    /**
     * Builds the inverse map; keys come from each constant's toString, so reading it back with the
     * method above works only while fromText accepts that same text.
     */
    public static Map<String, String> mapReadabilityThresholdSettingsToProperties(ReadabilityThresholdSettings readabilityThresholdSettings) {

        // A new HashMap is built on each call, so its iteration order carries no meaning and the
        // caller may modify it.
        Map<String, String> properties = new HashMap<>();
        // Each field is written only when non-null; an object with only longSentenceCutoff set to
        // 25 yields a one-entry map holding "25" under LONG_SENTENCE_CUTOFF's text.
        if (readabilityThresholdSettings.getThresholdLongSentenceLower() != null)
            properties.put(WorkspaceProperties.TRESHOLD_LONG_SENTENCE_LOWER.toString(), readabilityThresholdSettings.getThresholdLongSentenceLower().toString());
        if (readabilityThresholdSettings.getThresholdLongSentenceUpper() != null)
            properties.put(WorkspaceProperties.TRESHOLD_LONG_SENTENCE_UPPER.toString(), readabilityThresholdSettings.getThresholdLongSentenceUpper().toString());
        if (readabilityThresholdSettings.getThresholdAvgSentenceLower() != null)
            properties.put(WorkspaceProperties.TRESHOLD_AVG_SENTENCE_LOWER.toString(), readabilityThresholdSettings.getThresholdAvgSentenceLower().toString());
        if (readabilityThresholdSettings.getThresholdAvgSentenceUpper() != null)
            properties.put(WorkspaceProperties.TRESHOLD_AVG_SENTENCE_UPPER.toString(), readabilityThresholdSettings.getThresholdAvgSentenceUpper().toString());
        if (readabilityThresholdSettings.getThresholdPassiveVoiceLower() != null)
            properties.put(WorkspaceProperties.TRESHOLD_PASSIVE_VOICE_LOWER.toString(), readabilityThresholdSettings.getThresholdPassiveVoiceLower().toString());
        if (readabilityThresholdSettings.getThresholdPassiveVoiceUpper() != null)
            properties.put(WorkspaceProperties.TRESHOLD_PASSIVE_VOICE_UPPER.toString(), readabilityThresholdSettings.getThresholdPassiveVoiceUpper().toString());
        if (readabilityThresholdSettings.getThresholdReadabilityLower() != null)
            properties.put(WorkspaceProperties.TRESHOLD_READABILITY_LOWER.toString(), readabilityThresholdSettings.getThresholdReadabilityLower().toString());
        if (readabilityThresholdSettings.getThresholdReadabilityUpper() != null)
            properties.put(WorkspaceProperties.TRESHOLD_READABILITY_UPPER.toString(), readabilityThresholdSettings.getThresholdReadabilityUpper().toString());
        if (readabilityThresholdSettings.getThresholdLixReadabilityLower() != null)
            properties.put(WorkspaceProperties.TRESHOLD_LIX_READABILITY_LOWER.toString(), readabilityThresholdSettings.getThresholdLixReadabilityLower().toString());
        if (readabilityThresholdSettings.getThresholdLixReadabilityUpper() != null)
            properties.put(WorkspaceProperties.TRESHOLD_LIX_READABILITY_UPPER.toString(), readabilityThresholdSettings.getThresholdLixReadabilityUpper().toString());
        if (readabilityThresholdSettings.getThresholdGradeLevelLower() != null)
            properties.put(WorkspaceProperties.TRESHOLD_GRADE_LEVEL_LOWER.toString(), readabilityThresholdSettings.getThresholdGradeLevelLower().toString());
        if (readabilityThresholdSettings.getThresholdGradeLevelUpper() != null)
            properties.put(WorkspaceProperties.TRESHOLD_GRADE_LEVEL_UPPER.toString(), readabilityThresholdSettings.getThresholdGradeLevelUpper().toString());
        if (readabilityThresholdSettings.getLongSentenceCutoff() != null)
            properties.put(WorkspaceProperties.LONG_SENTENCE_CUTOFF.toString(), readabilityThresholdSettings.getLongSentenceCutoff().toString());
        if (readabilityThresholdSettings.getVeryLongSentenceCutoff() != null)
            properties.put(WorkspaceProperties.VERY_LONG_SENTENCE_CUTOFF.toString(), readabilityThresholdSettings.getVeryLongSentenceCutoff().toString());
        // Boolean.toString yields "true" or "false", which parseBoolean reads back to the same
        // value.
        if (readabilityThresholdSettings.isLixAlwaysEnabled() != null)
            properties.put(WorkspaceProperties.IS_LIX_ALWAYS_ENABLED.toString(), readabilityThresholdSettings.isLixAlwaysEnabled().toString());
        return properties;
    }
}
