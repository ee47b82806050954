/*
 * Reads the sentence-statistics attributes of one DOM element into numbers. Several attributes are
 * parsed as floats and cut to whole values, and passive and long-sentence densities are derived as
 * percentages of all sentences. A null node leaves every field at its default.
 */
package com.calvitra.plainlanguage;

import lombok.Getter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PlainLanguageSummaryStats {
    @Getter
	private int totalSentenceCount = 0;
	@Getter
	private int longSentenceCount = 0;
	@Getter
	private int avgSentenceLength = 0;
	@Getter
	private int passiveSentenceCount = 0;
	@Getter
	private int fleschReadingLevel = 0;
	@Getter
	private float passiveDensity = 0;
	@Getter
	private float longSentenceDensity = 0;
	@Getter
	private float gradeLevel = 0;
	@Getter
	private float lixGradeLevel = -1;
	@Getter
	private int lixReadability = -1;

		
	/**
	 * Attributes read through Float.valueOf may hold decimals, so "17.8" becomes 17.
	 * longSentenceCount and passiveSentenceCount go through Integer.valueOf and must be whole
	 * numbers. Any non-numeric value throws NumberFormatException.
	 */
	public PlainLanguageSummaryStats(Node sentenceNode) {
		if (sentenceNode != null) {
			Element sentenceStats = (Element) sentenceNode;
			avgSentenceLength = Float.valueOf(sentenceStats.getAttribute("averageSentenceLength")).intValue();
			totalSentenceCount = Float.valueOf(sentenceStats.getAttribute("count")).intValue();
			longSentenceCount = Integer.valueOf(sentenceStats.getAttribute("longSentenceCount"));
			passiveSentenceCount = Integer.valueOf(sentenceStats.getAttribute("passiveSentenceCount"));
			fleschReadingLevel = Float.valueOf(sentenceStats.getAttribute("fleschReadingLevel")).intValue();
			gradeLevel = Float.valueOf(sentenceStats.getAttribute("fleschKincaidReadingLevel"));
			
			// LIX figures are optional; keep the -1 defaults when absent
			if (sentenceStats.hasAttribute("lixReadability")) {
				// Presence is tested only on lixReadability, but lixGradelevel is read too, so
				// both must be present together.
				lixGradeLevel = Float.valueOf(sentenceStats.getAttribute("lixGradelevel"));
				lixReadability = Integer.valueOf(sentenceStats.getAttribute("lixReadability"));
			}
							
			// Densities are percentages: 3 passive sentences out of 12 give 25.0. A zero total
			// gives 0 instead of a division by zero.
			passiveDensity = (totalSentenceCount != 0) ? (passiveSentenceCount/(float)totalSentenceCount)*100.0f : 0 ;	
			longSentenceDensity = (totalSentenceCount != 0) ? (longSentenceCount/(float)totalSentenceCount)*100.0f : 0 ;
		}		
	}
	
}
