/*
 * Turns the totals gathered in a SentenceStatistics into document-level readability figures and
 * serializes them. The constructor copies the counts, then derives the average sentence length,
 * the Flesch score, the Flesch-Kincaid grade, the LIX score and the LIX grade. Later steps read
 * fields set by earlier ones, so that order must be kept. The results are read through the Lombok
 * getters and emitted either as a detached DOM element or XML string, or as a JSON string that
 * adds threshold ratings from ThresholdSettings.
 */
package com.calvitra.entity;

import com.calvitra.properties.ThresholdSettings;
import com.calvitra.utils.CommonUtils;
import com.calvitra.utils.XMLUtils;

import java.io.IOException;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@Slf4j
@Getter
public class ResultStatistics {
	private int sentenceCount;
	private int averageSentenceLength;
	private int passiveSentenceCount;
	private int longSentenceCount;
	private int veryLongSentenceCount;
	private int finalLongSentenceCount;
	private float syllableCount;
	private int wordCount;
	private int fleschReadingLevel;
	private float fleschKincaidReadingLevel;
	private int lixReadability;
	private float lixGradelevel;
	 /**
	  * Each instance creates its own ThresholdSettings, and only the JSON output uses it.
	  */
	 ThresholdSettings thresholdSettings  = new ThresholdSettings();
	
	/**
	 * A null argument leaves every metric at zero.
	 */
	public ResultStatistics(SentenceStatistics aggregatedStats) {
		if(aggregatedStats!= null) {		
		this.sentenceCount = aggregatedStats.getSentenceCount();
		this.wordCount = aggregatedStats.getWordCount();
		this.syllableCount = aggregatedStats.getSyllableCount();
		this.longSentenceCount = aggregatedStats.getLongSentenceCount();
		this.veryLongSentenceCount = aggregatedStats.getVeryLongSentenceCount();
		// Long and very long counts are kept apart in SentenceStatistics, so they are summed here
		// for the XML "longSentenceCount" attribute.
		this.finalLongSentenceCount = this.veryLongSentenceCount + this.longSentenceCount;
		this.passiveSentenceCount = aggregatedStats.getPassiveSentenceCount();
		this.averageSentenceLength = calculateAvgSentenceLength();
 		// syllableCount is a float, so this is float division: 150 syllables over 100 words gives
 		// 1.5.
 		float avgSyllableCount = getSyllableCount() / getWordCount();
 		this.fleschReadingLevel = calculateFleschReadabilityScore(avgSyllableCount);
 		this.fleschKincaidReadingLevel = calculateFleschKincaidGradeLevel(avgSyllableCount);
 		//used in calculation below
 		this.lixReadability = calculateLixReadabilityScore(aggregatedStats);
 		// Must run after lixReadability is assigned, because the grade is derived from that score.
 		this.lixGradelevel = calculateLixGradeLevel(lixReadability);
 		}
	}
	
	/**
	 * Only the field changes, and the scores computed in the constructor are not recalculated.
	 */
	public void setWordCount(int wordCount) {
		this.wordCount = wordCount;
	}

	/**
	 * Replaces the long plus very long sum that the XML output reports.
	 */
	public void setFinalLongSentenceCount(int finalLongSentenceCount) {
		this.finalLongSentenceCount = finalLongSentenceCount;
	}
	
	/**
	 * 206.835 − (1.015 × ASL) − (84.6 × ASW), clamped to 0..100
	 */
	private int calculateFleschReadabilityScore(float avgSyllableCount) {
		// The cast truncates toward zero; with an average sentence length of 12 and 1.5 syllables
		// per word, 206.835 − 12.18 − 126.9 = 67.755, which becomes 67.
		int score = (int) (206.835 - (1.015 * getAverageSentenceLength()) - (84.6* avgSyllableCount));
		return score = score < 0 ?  0 : score > 100 ? 100 : score;
	}

	/**
	 * Flesch-Kincaid grade level, rounded to one decimal
	 */
	private float calculateFleschKincaidGradeLevel(float avgSyllableCount) {		
		// Uses the integer average sentence length; with 12 and 1.5, 4.68 + 17.7 − 15.59 = 6.79.
		float gradeLevel = (float) ( (0.39 * getAverageSentenceLength()) 
							+ (11.8 * avgSyllableCount) 
							- 15.59);
		// Multiplying by 10, rounding and dividing by 10.0 keeps one decimal, so 6.79 becomes 6.8.
		return (float) (Math.round(gradeLevel* 10) / 10.0);		
	}
	
	/**
	 * Maps a LIX score to a grade: 34 or less gives 4, 100 or more gives 28, and the range between
	 * is cut into 1.5-wide bands starting at (34, 35.5] = 5, each band adding 0.5.
	 */
	private float calculateLixGradeLevel(int lixscore) {
		float lowValue = 34, highValue = 35.5F, gradeLevel = 5F ;
		if(lixscore <= 34) {
			return 4F;
		}
		else if(lixscore < 100){
			boolean graded = false;
			// Walks the bands upward until one contains the score; 40 passes (34,35.5], (35.5,37]
			// and (37,38.5] before landing in (38.5,40], giving 6.5. Any score up to 99 falls in
			// band (98.5,100] = 26.5 at the latest, so the 27 limit stops the loop before it runs
			// out of bands.
			while(!graded && gradeLevel < 27F) {
				if(lowValue < lixscore && lixscore <= highValue) {
					graded = true;
				}else {
					lowValue = highValue;
					highValue =  (float) (highValue + 1.5);
					
					gradeLevel += 0.5;
				}
			}
			return (float) (Math.round(gradeLevel* 10) / 10.0);
		}else {
			return 28F;
		}
	}

	/**
	 * LIX score: percentage of long words plus average sentence length, capped at 100
	 */
	private int calculateLixReadabilityScore(SentenceStatistics aggregatedStats) {
		// Long words are counted per sentence in SentenceInfo as words longer than six characters,
		// whitelisted phrases excluded.
		double percentLongWords = ((double)aggregatedStats.getLixLongWordCount() / getWordCount()) * 100;
		// Integer average, so remainders are dropped: 100 words in 5 sentences with 30 long words
		// gives 30 + 20 = 50.
		int avgSentenceLength =  getWordCount() > 0 && getSentenceCount() > 0 ? getWordCount() / getSentenceCount() : 0 ;
		int lix = (int) Math.round(percentLongWords + avgSentenceLength);
		return  lix > 100 ? 100 : lix;
	}


	/**
	 * Integer division with zero sentences guarded: 25 words in 2 sentences gives 12.
	 */
	private int calculateAvgSentenceLength() {
		return getSentenceCount() > 0 ? getWordCount() / getSentenceCount() : 0;
	}	
		
	
    /**
     * Returns an empty string if building or converting the element throws any of the listed
     * exceptions.
     */
    public String getResultStatisticsAsXMLString() {
  	  String stats = "";
          try {
        	  stats =  XMLUtils.convertElementToString(getResultStatisticsNode(), true);
          } catch (ParserConfigurationException | TransformerFactoryConfigurationError | TransformerException | IOException e) {
  	  }
          return stats;
  }
    
    /**
     * Each call builds a new empty Document, and the element is created in it but never appended,
     * so callers get a detached node owned by that document.
     */
    public Element getResultStatisticsNode() throws ParserConfigurationException {
 	   DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
  	   // External general and parameter entities are switched off on the factory before the
  	   // builder is created.
  	   dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
  	   dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
  	   Document responseDoc = dbf.newDocumentBuilder().newDocument();
  	   Element sentenceNode = responseDoc.createElement("SentenceStatistics");
  	   sentenceNode.setAttribute("count", "" + getSentenceCount());
  	   sentenceNode.setAttribute("averageSentenceLength", "" + getAverageSentenceLength());
  	   sentenceNode.setAttribute("passiveSentenceCount", "" + getPassiveSentenceCount());
  	   // Reports the combined long plus very long count, unlike the JSON output, which reports
  	   // them separately.
  	   sentenceNode.setAttribute("longSentenceCount", "" + getFinalLongSentenceCount());
  	   sentenceNode.setAttribute("fleschReadingLevel", "" + getFleschReadingLevel());
  	   sentenceNode.setAttribute("fleschKincaidReadingLevel", "" + getFleschKincaidReadingLevel());
  	   sentenceNode.setAttribute("sysllablecount","" +getSyllableCount());
  	   sentenceNode.setAttribute("wordCount", "" + wordCount);
  	   sentenceNode.setAttribute("lixReadability", "" + getLixReadability());
  	   sentenceNode.setAttribute("lixGradelevel", "" + getLixGradelevel());
  	   return sentenceNode;
 }
    
	public String getResultStatisticsAsJSON() {
		String jsonString = "";
		try {
			// Each rating comes from ThresholdSettings.getColorCode with a threshold key and the
			// metric value, and the full threshold map is added under "thresholds".
			Map<String, String> thresholdMap = thresholdSettings.getThresholdSettings();
			 jsonString = new JSONObject().put("lixReadabilityScore", this.getLixReadability())
					.put("lixThresholdRating", thresholdSettings.getColorCode("treshold_lix_readability", getLixReadability())) 
					.put("lixGradeLevel", this.getLixGradelevel())
					.put("lixGradeLevelThresholdRating", thresholdSettings.getColorCode("treshold_grade_level", getLixGradelevel())) 
					.put("fleschReadingLevel", this.getFleschReadingLevel()) 
					.put("fleschThresholdRating", thresholdSettings.getColorCode("treshold_readability", this.getFleschReadingLevel()))
					.put("fleschGradeLevel",this.getFleschKincaidReadingLevel())
					.put("fleschGradeLevelThresholdRating", thresholdSettings.getColorCode("treshold_grade_level", getFleschKincaidReadingLevel())) 
					.put("avgSentenceLength",this.getAverageSentenceLength())
					.put("wordCount", getWordCount()) 
					.put("veryLongSentenceCount", this.getVeryLongSentenceCount()) 
					.put("sentenceCount", getSentenceCount()) 
					.put("longSentenceCount", this.getLongSentenceCount()) 
					.put("longSentancaThresholdRating", thresholdSettings.getColorCode("treshold_long_sentance", this.getLongSentenceCount())) 
					.put("passiveSentenceCount", getPassiveSentenceCount())
					.put("passiveThresholdRating", thresholdSettings.getColorCode("treshold_passive_voice", this.getPassiveSentenceCount())) 
					.put("thresholds", new JSONObject(thresholdMap)).toString();
		} catch (Exception e) {
		  // Any failure is logged at info level with its stack trace, and the method then returns
		  // an empty string.
		  log.info("Error creating JSONObject for ResultStatistics \n" + CommonUtils.getStackTrace(e));
		  
		}
		return jsonString;
	} 
}
