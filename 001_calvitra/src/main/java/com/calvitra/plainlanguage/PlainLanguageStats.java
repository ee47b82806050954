/*
 * Collects plain-language findings for one document in a folder. The four-argument constructor
 * maps the requested metric names onto the Metric enum and falls back to all five metrics when
 * none are recognised. It then loads paragraph instances and a sentence-statistics element through
 * a TermInstanceHelper, and the statistics go into a PlainLanguageSummaryStats. The summary
 * getters delegate to that object.
 */
package com.calvitra.plainlanguage;

import com.calvitra.properties.ThresholdSettings;
import com.calvitra.report.TermListManager;
import com.calvitra.terms.ParagraphInfo;
import com.calvitra.terms.TermInstanceHelper;
import com.calvitra.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.w3c.dom.Element;

@Slf4j
public class PlainLanguageStats {

	 @Getter
	 @AllArgsConstructor
	 public enum Metric {
		 PASSIVE ("Passive"),
         HIDDEN_VERB ("HiddenVerb"),
         LONG_SENTENCE ("Sentence"),
		 VERY_LONG_SENTENCE ("VeryLongSentence"),
         LONG_WORDS ("LongWord");
		 
		 private final String metricName;

		 /**
		  * Matches metricName case-insensitively, so "longword" gives LONG_WORDS. A null or
		  * unknown text throws IllegalArgumentException instead of returning null.
		  */
		 public static Metric fromString(String text) {
			 if (text != null) {
				 for (Metric lt : Metric.values()) {
					 if (text.equalsIgnoreCase(lt.metricName)) {
						 return lt;
					 }
				 }
			 }
			 throw new IllegalArgumentException("No constant with text " + text + " found");
		 }
		 
		 /**
		  * Returning metricName makes the enum print as the names the term helper takes, for
		  * example "Sentence" for LONG_SENTENCE.
		  */
		 public String toString() {
			 return getMetricName();
		 }
	 }
	 
	/**
	 * The cut-off counts as very long: with a cut-off of 40, a length of 40 returns true and 39
	 * returns false.
	 */
	public boolean isVeryLongSentence(int len) {
		if (len >= thresholdSettings.getVeryLongSentenceCutOff())
			return true;
		else
			return false;
	}

	private PlainLanguageSummaryStats _summaryStats = null; 
	private List<ParagraphInfo> _paragraphInstances = null;
	private ThresholdSettings thresholdSettings = null;
	
	/**
	 * This constructor and the next set only the thresholds. The paragraph list and summary stay
	 * null, so the stat getters below need the four-argument constructor.
	 */
	public PlainLanguageStats() {
	    thresholdSettings = new ThresholdSettings();
	}
	
	public PlainLanguageStats(ThresholdSettings thresholds) {
	    thresholdSettings = thresholds;
	}

	public PlainLanguageStats(int folderId, String docRef, String [] metricsToShow, String languageDetected) {

		thresholdSettings = new ThresholdSettings();
		ArrayList <String> metrics = new ArrayList<>();
		
		if (metricsToShow != null) {
			for (int i=0; i < metricsToShow.length; i++) {
				// An unrecognised name is logged and skipped, so one bad option doesn't drop the
				// others.
				try {
					Metric m = Metric.fromString(metricsToShow[i]);
					if (m != null)
						metrics.add(m.getMetricName());
				}
				catch (Exception e){
					log.error(CommonUtils.getStackTrace(e, "Problem understanding Clear Language Report options"));
				}
			}
		}
		 
		// If nothing was given or nothing was recognised, all five metrics are used, in this order
		// rather than the enum order.
		if (metrics.isEmpty()) {
			metrics.add(Metric.PASSIVE.metricName);
			metrics.add(Metric.HIDDEN_VERB.metricName);
			metrics.add(Metric.LONG_SENTENCE.metricName);
			metrics.add(Metric.LONG_WORDS.metricName);
			metrics.add(Metric.VERY_LONG_SENTENCE.metricName);			
		}

		retrieveStats(folderId, docRef, metrics, languageDetected);
	}

	/**
	 * Any failure from the helper, including in building the summary, is wrapped in an
	 * IllegalStateException. The constructor then fails and no half-loaded object is returned.
	 */
	private void retrieveStats(int folderId, String docRef, ArrayList<String> selectedTerms, String languageDetected) {

		try {
			TermInstanceHelper helper = TermListManager.createTermInstanceHelper(docRef);
			_paragraphInstances = helper.getPlainLanguageInstances(selectedTerms, folderId, docRef, languageDetected);
			Element sentenceStats = helper.getSentenceStatistics(folderId, docRef);
			_summaryStats = new PlainLanguageSummaryStats(sentenceStats);
		} catch (Exception e) {
			throw new IllegalStateException("Error retrieving plain language stats", e);
		}
	}	
	
	public float getLongSentenceDensity() { 
		return _summaryStats.getLongSentenceDensity(); 
	}

	public int getPassiveSentenceCount() {
		return _summaryStats.getPassiveSentenceCount();
	}
	
	public float getPassiveSentenceDensity() { 
		return _summaryStats.getPassiveDensity(); 
	}
	
	
	public int getLongSentenceCount() {
		return _summaryStats.getLongSentenceCount(); 
	}

	public List<ParagraphInfo> getParagraphInstances() {
		return _paragraphInstances;
	}
	
	public int getAvgSentenceLength() {
		return _summaryStats.getAvgSentenceLength();
	}
		
	public int getFleschReadingLevel() {
		return _summaryStats.getFleschReadingLevel();
	}
	
	public float getGradeLevel() {
		return _summaryStats.getGradeLevel();
	}
	public int getLixReadability() {
		return _summaryStats.getLixReadability();
	}
	public float getLixGradeLevel() {
		return _summaryStats.getLixGradeLevel();
	}
}
