/*
 * Measures one sentence: it splits the text into words, counts syllables and LIX long words, and
 * treats phrases on a whitelist as units. Each whitelisted phrase counts one syllable per term, is
 * skipped as a block, and is reported to an optional listener. The per-sentence Flesch and LIX
 * scores treat the sentence as a text of one sentence.
 */
package com.calvitra.entity;

import com.calvitra.readability.WhitelistListener;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class SentenceInfo {
    public int wordCount = 0;
    public int syllableCount = 0;
    public boolean isPassive = false;
    public boolean isHiddenVerb = false;
    public String text;
    /**
     * Placeholder values; the constructor always overwrites start and end.
     */
    public int start = -11;
    public int end = -1;
    List<List<String>> whitelist = null;
    public int lixLongWordCount = 0;
    
    /**
     * Splits on runs of whitespace or runs of non-breaking spaces.
     */
    public static Pattern wordBreakPattern = Pattern.compile("\\s+|\\u00a0+");
    
    public SentenceInfo(String text, int start, int end, List<List<String>> whitelist) {
    	this(text,start,end,whitelist,null);
    }

    public static String[] getWords(String text) {
    	return Arrays.stream(SentenceInfo.wordBreakPattern
			.split(text))
			.map(w -> {
			    // Strips one trailing period, comma, colon, semicolon or hyphen, so "end." becomes
			    // "end" and "--" becomes "-", and tokens left empty are dropped.
			    return w.trim()
			            .replaceAll("[\\.,:;\\-]$","");
			})
			.filter(w -> w.length() > 0)
			.toList()
			    .toArray(new String[0]);
    }
    
    /**
     * whitelist must not be null, since iterating it throws otherwise. Terms are compared exactly
     * with lowercased words, so only lowercase terms can match.
     */
    public SentenceInfo(String text, int start, int end, List<List<String>> whitelist, WhitelistListener listener) {
    	String[] words = getWords(text);
		this.whitelist  = whitelist;
		this.text = text;
		wordCount = words.length;
		for (int w = 0; w < words.length;) {
			String word = words[w].toLowerCase();
	        List<String> matchingPhrase = null;
	        // Phrases are tried in list order and the first full match wins; with
	        // [["machine","learning"]], "Machine learning helps" matches at word 0, adds 2
	        // syllables and jumps to word 2.
	        for(List<String> phrase : whitelist) {
	        	boolean match = true;
	        	int nextWord = w;
	        	for(int t = 0; t < phrase.size() && match; t++) {
	        		String term = phrase.get(t);
	        		if(term.equals(words[nextWord].toLowerCase())) {
	        			if((t + 1 < phrase.size()) && (nextWord + 1 < words.length)) {
	        				nextWord++;
	        			}else {
	        		        // A phrase longer than the words left fails here, because the last
	        		        // word is reached before the last term.
	        		        match = (t+1) == phrase.size();
	        			}
	        		}else {
	        			match = false;
	        		}
	        	}
	        	// An empty phrase passes the loop with match still true, so it is excluded here.
	        	if(match && !phrase.isEmpty()) {
	        		matchingPhrase = phrase;
	        		break;
	        	}
	        }
	        if(matchingPhrase != null) {
	        	syllableCount += matchingPhrase.size();
	        	if(listener != null) {
	        		listener.addWhitelistedTerm(matchingPhrase.stream()
	        				.collect(Collectors.joining(" ")));
	        	}
	        	w += matchingPhrase.size();
	        }else {
	        	syllableCount += EnglishSyllableCounter.countSyllables(word);
	        	w++;
	        	
				// Words longer than six characters count as long for LIX; whitelisted words never
				// do.
				if(word.length() > 6) {
					lixLongWordCount++;
				}
	        }

		}
		this.start = start;
		this.end = end;
    }
    
	/**
	 * 206.835 − (1.015 × ASL) − (84.6 × ASW)
	 */
	public int getFleschReadingLevel() {
		// A single sentence makes the average length the word count: 10 words and 15 syllables
		// give 206.835 − 10.15 − 126.9 = 69.785, which becomes 69.
		int avgSentenceLength = wordCount / 1;
		float avgSyllableCount = (float)syllableCount / wordCount;
		int flesch = (int) (206.835 - (1.015 * (avgSentenceLength)) - (84.6 * (avgSyllableCount)));
		return flesch < 0 ?  0 : flesch > 100 ? 100 : flesch;
	}
	
	
	public int getLixReadabilityScore() {
		double percentLongWords = ((double)lixLongWordCount / wordCount) * 100;
		// 10 words with 3 long ones give 30 + 10 = 40, capped at 100.
		int avgSentenceLength = wordCount / 1;
		int lix = (int) Math.round(percentLongWords + avgSentenceLength);
		return  lix > 100 ? 100 : lix;
	}
}
