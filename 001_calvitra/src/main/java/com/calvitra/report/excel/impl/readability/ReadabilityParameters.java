package com.calvitra.report.excel.impl.readability;

import com.calvitra.plainlanguage.PlainLanguageStats;
import com.calvitra.properties.ThresholdSettings;

import java.util.ResourceBundle;

/**
 * Mutable settings shared by a readability report and its columns. Only thresholdSettings has a
 * starting value; the rest stay null or false until initReadabilityParameters or
 * setPlainLanguageStats sets them.
 */
public class ReadabilityParameters {
    private String languageDetected;
    private PlainLanguageStats plainLanguageStats;
    private boolean useFlesch;
    /**
     * True only when the detected language equals English ignoring case; this selects the Flesch
     * column over the LIX column.
     */
    private String readabilityStatType;
    /**
     * Bundle chosen in initReadabilityParameters from the detected language, or from the JVM
     * default locale.
     */
    private ResourceBundle i18n;
    /**
     * Starts as a new instance, so the getter returns non-null unless a caller sets null.
     */
    private ThresholdSettings thresholdSettings = new ThresholdSettings();

    /**
     * @return the languageDetected
     */
    public String getLanguageDetected() {
        return languageDetected;
    }

    /**
     * @param languageDetected the languageDetected to set
     */
    public void setLanguageDetected(String languageDetected) {
        this.languageDetected = languageDetected;
    }

    /**
     * @return the plainLanguageStats
     */
    public PlainLanguageStats getPlainLanguageStats() {
        return plainLanguageStats;
    }

    /**
     * @param plainLanguageStats the plainLanguageStats to set
     */
    public void setPlainLanguageStats(PlainLanguageStats plainLanguageStats) {
        this.plainLanguageStats = plainLanguageStats;
    }

    /**
     * @return the useFlesch
     */
    public boolean isUseFlesch() {
        return useFlesch;
    }

    /**
     * @param useFlesch the useFlesch to set
     */
    public void setUseFlesch(boolean useFlesch) {
        this.useFlesch = useFlesch;
    }

    /**
     * @return the i18n
     */
    public ResourceBundle getI18n() {
        return i18n;
    }

    /**
     * @param i18n the i18n to set
     */
    public void setI18n(ResourceBundle i18n) {
        this.i18n = i18n;
    }

    /**
     * @return the readabilityStatType
     */
    public String getReadabilityStatType() {
        return readabilityStatType;
    }

    /**
     * @param readabilityStatType the readabilityStatType to set
     */
    public void setReadabilityStatType(String readabilityStatType) {
        this.readabilityStatType = readabilityStatType;
    }

    /**
     * @return the thresholdSettings
     */
    public ThresholdSettings getThresholdSettings() {
        return thresholdSettings;
    }

    /**
     * @param thresholdSettings the thresholdSettings to set
     */
    public void setThresholdSettings(ThresholdSettings thresholdSettings) {
        this.thresholdSettings = thresholdSettings;
    }
}
