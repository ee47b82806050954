/*
 * Groups LegendHint objects by their hint type and turns each group into a heading and a
 * suggestion sentence. addIssue files hints under their hintType, and getIssueTitle and getIssues
 * read a group back. getIssues builds the two long-sentence texts itself and passes any other type
 * to aggregateIssues. The long-sentence texts come from the readability ResourceBundle, so they
 * need the Locale constructor, because the no-argument constructor leaves that bundle null.
 */
package com.calvitra.terms;

import com.calvitra.plainlanguage.PlainLanguageStats;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class SentenceSuggestion {
	/**
	 * Keyed by hintType, and each list keeps its hints in the order they were added.
	 */
	public Map<String,List<LegendHint>> issues;
	Locale locale = Locale.getDefault();
	ResourceBundle i18n = null;
	MessageFormat formatter = null;
	
	public SentenceSuggestion() {
		issues = new HashMap<String,List<LegendHint>>();
	}
	
	public SentenceSuggestion(Locale loc) {
		this();
		locale = loc;
		i18n = ResourceBundle.getBundle("com.calvitra.i18n.readability", locale);
		formatter = new MessageFormat("");
		formatter.setLocale(locale);
	}
	
	public void addIssue(LegendHint hint) {
		// Gets the list for this type or makes a new one; putting it back on every call is what
		// registers a newly made list.
		List<LegendHint> hints = issues.get(hint.hintType);
		if (hints == null) {
			hints = new ArrayList<LegendHint>();
		}
		hints.add(hint);
		issues.put(hint.hintType, hints);
	}
	
	public String getIssues(String issueType) {
		// Expects issueType to have at least one hint; with none, the loop over a null list or the
		// first get(0) fails.
		List<LegendHint> hints = issues.get(issueType);
		String hint = "";
		if (issueType.equals(PlainLanguageStats.Metric.LONG_SENTENCE.getMetricName())) {
			// special case to concatenate the number of words in any long sentences
			List<LegendHint> longSentences = new ArrayList<LegendHint>();
			for (LegendHint h : hints) {
				longSentences.add(h);
			}
			// Counts are joined as a list. For counts 30, 42 and 55, the loop gives "30, 42" and
			// stops with i at 2, and then the bundle's "and" word and "55" are added. With two
			// counts the loop never runs, so i stays 1 and the result is "30 and 42".
			if (longSentences.size() > 1) {
				// add an S / add suggestion about each sentence being that long
				int i = 0;
				String wordCounts = "" + longSentences.get(0).wordCount;
				
				for (i = 1; i < longSentences.size() - 1; i++) {
					wordCounts = wordCounts + ", " + longSentences.get(i).wordCount;
				}
				wordCounts = wordCounts + " " + i18n.getString("and") +" " + longSentences.get(i).wordCount;
				hint = MessageFormat.format(i18n.getString("long-sentences-num-words-suggestion"), wordCounts);
			} else {
				hint = MessageFormat.format(i18n.getString("long-sentence-num-words-suggestion"), longSentences.get(0).wordCount);
			}
		} else if (issueType.equals(PlainLanguageStats.Metric.VERY_LONG_SENTENCE.getMetricName())) {
			// Same joining as the long-sentence branch, but with the very-long bundle keys.
			List<LegendHint> vLongSentences = new ArrayList<LegendHint>(hints);
			if (vLongSentences.size() > 1) {
				// add an S / add suggestion about each sentence being that long
				int i = 0;
				String wordCounts = "" + vLongSentences.get(0).wordCount;
				for (i = 1; i < vLongSentences.size() - 1; i++) {
					wordCounts = wordCounts + ", " + vLongSentences.get(i).wordCount;
				}
				wordCounts = wordCounts + " " + i18n.getString("and") +" " + vLongSentences.get(i).wordCount;
				hint = MessageFormat.format(i18n.getString("very-long-sentences-num-words-suggestion"), wordCounts);
			} else {
				hint = MessageFormat.format(i18n.getString("very-long-sentence-num-words-suggestion"), vLongSentences.get(0).wordCount);
			}
		} else {
			hint = aggregateIssues(issueType);
		}
		return hint;
	}
	
	/**
	 * A heading shows the count only when there is more than one hint, and a type with no case
	 * returns an empty string. The first two cases read the bundle; the other two use fixed
	 * English text.
	 */
	public String getIssueTitle(String issueType) {
		List<LegendHint> hints = issues.get(issueType);
		String title = "";
		switch (issueType) {
			case "Sentence":
				if (hints.size() > 1) {
					title = hints.size() + " " + i18n.getString("long-sentences-heading-suggestion");
				} else {
					title = i18n.getString("long-sentence-heading-suggestion");
				}
				break;
			case "VeryLongSentence":
				if (hints.size() > 1) {
					title = hints.size() + " " + i18n.getString("very-long-sentences");
				} else {
					title = i18n.getString("very-long-sentence");
				}
				break;
			case "HiddenVerb":
				if (hints.size() > 1) {
					title = hints.size() + " Hidden Verbs";
				} else {
					title = "Hidden Verb";
				}
				break;
			case "Passive":
				if (hints.size() > 1) {
					title = hints.size() + " uses of Passive Voice";
				} else {
					title = "Passive Language";
				}
				break;
		}
		return title;
	}
	
	// issueType = HiddenVerb | Passive
	public String aggregateIssues(String issueType) {
		String aggregatedIssues = "";
		String hintWords = "";
		List<LegendHint> hintSet;
		List<String> nouns = new ArrayList<String>();
		List<String> verbs = new ArrayList<String>();
		// Scans every group but keeps only hints whose hintType matches, collecting the non-empty
		// nouns and verbs in map and list order.
		for (Map.Entry<String, List<LegendHint>> entry : issues.entrySet()) {
		    hintSet = entry.getValue();
		    for (LegendHint hint : hintSet) {
		    	if (hint.hintType.equals(issueType)) {
			    	if (hint.noun != null && !hint.noun.isEmpty()) {
			    		nouns.add(hint.noun);
			    	}
			    	if (hint.verb != null && !hint.verb.isEmpty()) {
			    		verbs.add(hint.verb);
			    	}
			    }
		    }
		}
		
		// Nouns are quoted and joined as 'a', 'b' and 'c'; a single noun gets the singular
		// sentence.
		if (nouns.size() > 1) {
			int i = 0;
			hintWords = hintWords + "'" + nouns.get(i) + "'";
			for (i = 1; i < nouns.size()-1; i++) {
				hintWords = hintWords + ", '" + nouns.get(i) + "'";
			}
			hintWords = hintWords + " and '" + nouns.get(i) + "'";
			aggregatedIssues = "Try to make " + hintWords + " into verbs.";
		} else if (nouns.size() == 1) {
			aggregatedIssues = "Try to make '" + nouns.get(0) + "' into a verb.";
		}
		
		
		// When verbs are present, this sentence replaces any noun sentence built above; with no
		// nouns and no verbs the result is an empty string.
		if (verbs.size() > 1) {
			int i = 0;
			hintWords = hintWords + "'" + verbs.get(i) + "'";
			for (i = 1; i < verbs.size()-1;i++) {
				hintWords = hintWords + ", '" + verbs.get(i) + "'";
			}
			
			hintWords = hintWords + " and '" + verbs.get(i) + "'";
			aggregatedIssues = "Try to rephrase " + hintWords + " using active voice. Is it clear who performs these actions?";
		} else if (verbs.size() == 1) {
			aggregatedIssues = "Try to rephrase '" + verbs.get(0) + "' using active voice. Is it clear who performs this action?";
		}
		
		return aggregatedIssues;
	}

}
