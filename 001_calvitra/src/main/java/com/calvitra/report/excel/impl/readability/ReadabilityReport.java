/*
 * Base class for readability Excel reports. It holds the document under analysis and one
 * ReadabilityParameters instance shared with subclasses. initReadabilityParameters fills that
 * instance from the report context: it picks the message bundle locale and chooses between Flesch
 * and LIX scoring.
 */
package com.calvitra.report.excel.impl.readability;

import com.calvitra.documentstore.VTDocument;
import com.calvitra.enums.Languages;
import com.calvitra.report.excel.impl.ExcelReport;

import java.util.Locale;
import java.util.ResourceBundle;

public abstract class ReadabilityReport extends ExcelReport {

    protected VTDocument document;

    /**
     * Created eagerly so subclasses can use it before initReadabilityParameters runs; until then
     * fields keep their defaults, for example useFlesch is false.
     */
    protected ReadabilityParameters readabilityParameters = new ReadabilityParameters();

    // Default constructor
    protected ReadabilityReport(){}

    @Override
    public void initReport(VTDocument document) throws Exception {
        this.document = document;
    }


    public void initReadabilityParameters() {
        readabilityParameters.setLanguageDetected(reportContext.getDocLanguageDetected());

        Locale locale;
        // Only French and Spanish get a locale built from the detected language. Any other
        // language, English included, falls back to the JVM default locale. A null detected
        // language throws NullPointerException here.
        if(readabilityParameters.getLanguageDetected().equalsIgnoreCase(Languages.FRENCH.toString())
                || readabilityParameters.getLanguageDetected().equalsIgnoreCase(Languages.SPANISH.toString())) {
            locale = new Locale.Builder().setLanguage(readabilityParameters.getLanguageDetected()).build();
        } else {
            locale = Locale.getDefault();
        }
        readabilityParameters.setI18n(ResourceBundle.getBundle("com.calvitra.i18n.readability", locale));

        // Only English selects Flesch; every other language uses LIX, and the stat type key
        // follows the same choice.
        readabilityParameters.setUseFlesch(readabilityParameters.getLanguageDetected().equalsIgnoreCase(Languages.ENGLISH.toString()));
        readabilityParameters.setReadabilityStatType(readabilityParameters.isUseFlesch() ? "treshold_readability" : "treshold_lix_readability");
    }

    /**
     * @return the document
     */
    public VTDocument getDocument() {
        return document;
    }

    /**
     * @param document the document to set
     */
    public void setDocument(VTDocument document) {
        this.document = document;
    }

    /**
     * @return the readabilityParameters
     */
    public ReadabilityParameters getReadabilityParameters() {
        return readabilityParameters;
    }

    /**
     * @param readabilityParameters the readabilityParameters to set
     */
    public void setReadabilityParameters(ReadabilityParameters readabilityParameters) {
        this.readabilityParameters = readabilityParameters;
    }
}
