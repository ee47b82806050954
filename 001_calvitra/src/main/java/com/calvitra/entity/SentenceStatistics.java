/*
 * Accumulates counts over all sentences for a ResultStatistics to turn into scores. Each
 * addSentence call adds one sentence's words, syllables and LIX long words, and classifies its
 * length against the cut-offs from ThresholdSettings.
 */
package com.calvitra.entity;

import com.calvitra.properties.ThresholdSettings;

import lombok.Getter;

@Getter
public class SentenceStatistics {
	public int sentenceCount = 0;
	public int wordCount = 0;
	public int passiveSentenceCount = 0;
	public int syllableCount = 0;
	private int lixLongWordCount = 0;
	public int longSentenceCount = 0;
	public int veryLongSentenceCount = 0;
	ThresholdSettings ts = null;
	
	public int analysisVersion = -1;
	
	public SentenceStatistics() {
 		ts = new ThresholdSettings();
	}
	
	/**
	 * The settings must not be null, because addSentence reads the cut-offs from them.
	 */
	public SentenceStatistics(ThresholdSettings thresholdSettings) {
		ts = thresholdSettings;
	}

	/**
	 * Add sentence statistics from SentenceInfo
	 */
	public void addSentence(SentenceInfo sentence) {
		addSentence(sentence.wordCount, sentence.syllableCount, sentence.isPassive, sentence.lixLongWordCount);
	}
	
	public void addSentence(int sentenceLength, int syllableCount, boolean isPassive, int lixLongWordCountForSentence) {
		sentenceCount++;
		wordCount += sentenceLength;
		this.syllableCount += syllableCount;
		setLixLongWordCount(getLixLongWordCount() + lixLongWordCountForSentence);
		// The very long check comes first, so each sentence is counted in at most one of the two
		// length buckets, and ResultStatistics adds them back together.
		if (sentenceLength >= ts.getVeryLongSentenceCutOff())
			veryLongSentenceCount++;
		else if (sentenceLength >= ts.getLongSentenceCutOff())
			longSentenceCount++;
		if (isPassive)
			passiveSentenceCount++;
	}

	private void setLixLongWordCount(int lixLongWordCount) {
		this.lixLongWordCount = lixLongWordCount;
	}
}
