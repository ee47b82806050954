/*
 * Aggregates noun phrases by their lowercased form, counting occurrences and recording each
 * capitalization seen for the phrase and its nouns. Each add call goes to a NounFrequencyInfo
 * keyed in a TreeMap, which accumulates the counts, while the outer list tracks max and min phrase
 * frequencies. On the first call to getNounPhraseList or getGroupTotal, word totals are built from
 * every phrase's nouns and cached as groups; later adds do not change them.
 */
package com.calvitra.entity;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * A container for aggregating noun phrase data. Stores frequency of noun
 * phrases for document and keeps track of different capitalization of noun
 * phrases and the noun words.
 */
public class NounFrequencyList {
	/**
	 * The TreeMap keeps phrases sorted by lowercase text, so getNounPhraseList returns them
	 * alphabetically.
	 */
	public Map<String, NounFrequencyInfo> _termFrequency = new TreeMap<String, NounFrequencyInfo>();
	private int _maxNounOccurrences = 0;
	private int _minNounOccurrences = 0;
	private Map<String, Integer> groups = null;
	private Map<String, Integer> wordFrequencies = new HashMap<String, Integer>();
	private Map<String, AbstractMap.SimpleEntry<String, Integer>> wordsByFrequentCase = new HashMap<String, AbstractMap.SimpleEntry<String, Integer>>();

	public NounFrequencyList() {
		super();
	}

	/**
	 * Records a single occurrence with no phrase id.
	 */
	public void add(String nounPhrase, List<String> nouns) {
		add(null, nounPhrase, nouns, 1);
	}

	/**
	 * Example: adding "Data Set" with [Data, Set] and then "data set" with [data, set] gives one
	 * entry under "data set" with frequency 2 and two recorded cases for the phrase.
	 */
	public void add(Integer nounPhraseId, String nounPhrase, List<String> nouns, int occurrences) {
		String nounPhraseLower = nounPhrase.toLowerCase();

		if (!_termFrequency.containsKey(nounPhraseLower)) {
			_termFrequency.put(nounPhraseLower, new NounFrequencyInfo());
		}

		NounFrequencyInfo frequencyInfo = _termFrequency.get(nounPhraseLower);

		frequencyInfo.addNounPhraseByCase(nounPhrase, nouns, occurrences, nounPhraseId);

		// The id list is appended on every call, so the same id given twice appears twice.
		if (nounPhraseId != null) {
			frequencyInfo.nounPhraseIds.add(nounPhraseId);
		}

		// Max follows the highest aggregated frequency of any phrase after this call.
		if (frequencyInfo.frequency > _maxNounOccurrences) {
			_maxNounOccurrences = frequencyInfo.frequency;
		}
		else if (frequencyInfo.frequency < _minNounOccurrences || _minNounOccurrences == 0) {
			_minNounOccurrences = frequencyInfo.frequency;
		}
	}

	public List<NounFrequencyInfo> getNounPhraseList() {
		updateGroups();
		return new ArrayList<NounFrequencyInfo>(_termFrequency.values());
	}

	private void updateGroups() {
		if (groups == null) {
			updateWordFrequencies();
			groups = wordFrequencies;
		}
	}

	/**
	 * The group must be a lowercase, trimmed noun present in the cached totals; the stored Integer
	 * is unboxed to int.
	 */
	public int getGroupTotal(String group) {
		updateGroups();
		return groups.get(group);
	}

	/**
	 * Sums, per noun, the frequencies of all phrases whose preferred-case noun list contains it,
	 * keyed lowercased and trimmed in wordFrequencies and by exact spelling in
	 * originalWordFrequencies. Example: phrases "data set" (3) and "raw data" (2), both containing
	 * Data, give data 5.
	 */
	private void updateWordFrequencies() {
		Map<String, Integer> originalWordFrequencies = new HashMap<String, Integer>();

		for (NounFrequencyInfo phrase : this._termFrequency.values()) {
			for (String wordOriginal : phrase.getNounsByMostPopularCase()) {
				String wordLower = wordOriginal.toLowerCase().trim();
				if (wordFrequencies.get(wordLower) == null) {
					wordFrequencies.put(wordLower, phrase.frequency);
				}
				else {
					wordFrequencies.put(wordLower, wordFrequencies.get(wordLower) + phrase.frequency);
				}

				if (originalWordFrequencies.get(wordOriginal) == null) {
					originalWordFrequencies.put(wordOriginal, phrase.frequency);
				}
				else {
					originalWordFrequencies.put(wordOriginal, originalWordFrequencies.get(wordOriginal) + phrase.frequency);
				}
			}
		}

		// find the most popular case for each term.
		for (Map.Entry<String, Integer> entry : originalWordFrequencies.entrySet()) {
			// Keeps the spelling with the highest summed count for each lowercase word; the strict
			// greater-than means the spelling met first in HashMap order wins a tie.
			String lowerWord = entry.getKey().toLowerCase();
			int count = entry.getValue();
			if ((!wordsByFrequentCase.containsKey(lowerWord) || (wordsByFrequentCase.containsKey(lowerWord) && count > wordsByFrequentCase
					.get(lowerWord).getValue()))) {
				wordsByFrequentCase.put(lowerWord, new AbstractMap.SimpleEntry<String, Integer>(entry.getKey(), count));
			}
		}
	}

	/**
	 * Contains aggregated data for a single noun phrase. The aggregated data
	 * consists of frequency and original phrasing for aggregated terms.
	 */
	public class NounFrequencyInfo {
		public int frequency = 0;
		public List<Integer> nounPhraseIds = new ArrayList<Integer>();
		public Map<String, Integer> nounPhraseByCase = new HashMap<String, Integer>();
		public Map<String, Integer> nounsByCase = new HashMap<String, Integer>();
		public Map<String, Set<Integer>> nounToNounPhrase = new HashMap<String, Set<Integer>>();
		public String lowerNounPhrase = null;
		public static Set<String> ignoreWords = new HashSet<String>(Arrays.asList("and", "as", "or", "hyperlink", "other", "such", "the", "to",
		        "my", "its", "whose", "mine", "your", "yours", "his", "her", "hers", "our", "ours", "their", "theirs"));

		/**
		 * Called once per add: occurrences count toward the phrase total, its exact-case count and
		 * each noun's exact-case count, and the phrase id is indexed under each lowercased noun.
		 */
		public void addNounPhraseByCase(String nounPhrase, List<String> nouns, int occurrences, Integer nounPhraseId) {
			this.frequency += occurrences;
			// The first spelling added fixes lowerNounPhrase.
			if (lowerNounPhrase == null) {
				lowerNounPhrase = nounPhrase.toLowerCase();
			}

			if (nounPhraseByCase.get(nounPhrase) == null) {
				nounPhraseByCase.put(nounPhrase, 0);
			}
			nounPhraseByCase.put(nounPhrase, nounPhraseByCase.get(nounPhrase) + occurrences);

			for (String noun : nouns) {
				if (nounsByCase.get(noun) == null) {
					nounsByCase.put(noun, 0);
				}
				nounsByCase.put(noun, nounsByCase.get(noun) + occurrences);

				if (nounPhraseId != null) {
					if (nounToNounPhrase.containsKey(noun.toLowerCase())) {
						Set<Integer> nounPhraseIdSet = nounToNounPhrase.get(noun.toLowerCase());
						nounPhraseIdSet.add(nounPhraseId);
					}
					else {
						nounToNounPhrase.put(noun.toLowerCase(), new HashSet<Integer>(Arrays.asList(nounPhraseId)));
					}
				}
			}
		}

		/**
		 * Maps each lowercase noun to its preferred spelling; for example, {Data:3, data:1} gives
		 * data -> Data.
		 */
		public Map<String, String> getNounsInLowerAndMostPopularCase() {
			Map<String, AbstractMap.SimpleEntry<String, Integer>> nounsByFrequentCase = calculateMostPopularNounCase();

			HashMap<String, String> nounsAndMostPopularCase = new HashMap<String, String>();

			for (Map.Entry<String, AbstractMap.SimpleEntry<String, Integer>> entry : nounsByFrequentCase.entrySet()) {
				nounsAndMostPopularCase.put(entry.getKey(), entry.getValue().getKey());
			}

			return nounsAndMostPopularCase;
		}

		/**
		 * Skips the listed function words and single-character nouns. For each remaining lowercase
		 * noun it keeps the spelling with the highest count, with ties resolved by HashMap
		 * iteration order.
		 */
		private Map<String, AbstractMap.SimpleEntry<String, Integer>> calculateMostPopularNounCase() {
			Map<String, AbstractMap.SimpleEntry<String, Integer>> nounsByFrequentCase = new HashMap<String, AbstractMap.SimpleEntry<String, Integer>>();
			// find the most popular case for each noun.
			for (Map.Entry<String, Integer> entry : nounsByCase.entrySet()) {
				String nounLower = entry.getKey().toLowerCase();
				int count = entry.getValue();
				if ((!nounsByFrequentCase.containsKey(nounLower) || (nounsByFrequentCase.containsKey(nounLower) && count > nounsByFrequentCase.get(
				        nounLower).getValue()))
				        && !ignoreWords.contains(nounLower)
				        && nounLower.length() > 1) {
					nounsByFrequentCase.put(nounLower, new AbstractMap.SimpleEntry<String, Integer>(entry.getKey(), count));
				}
			}

			return nounsByFrequentCase;
		}

		public List<String> getNounsByMostPopularCase() {
			Map<String, AbstractMap.SimpleEntry<String, Integer>> nounsByFrequentCase = calculateMostPopularNounCase();

			List<String> nounsByPopularCase = new ArrayList<String>();

			for (AbstractMap.SimpleEntry<String, Integer> nounPopularCase : nounsByFrequentCase.values()) {
				nounsByPopularCase.add(nounPopularCase.getKey());
			}

			return nounsByPopularCase;
		}

		public String getNounPhraseByMostPopularCase() {
			Set entries = nounPhraseByCase.entrySet();
			// Sorts entries by descending count; returning 1 for equal counts stops the TreeSet
			// from treating ties as duplicates and dropping them.
			Set<Map.Entry<String, Integer>> sorted = new TreeSet<Map.Entry<String, Integer>>(new Comparator<Map.Entry<String, Integer>>() {
				@Override
				public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
					int first = o1.getValue();
					int second = o2.getValue();
					int diff = second - first;

					return (diff == 0) ? 1 : diff;
				}

			});

			for (Object entry : entries) {
				@SuppressWarnings("unchecked")
				Map.Entry<String, Integer> realEntry = (Map.Entry<String, Integer>) entry;
				sorted.add(realEntry);
			}
			// Requires at least one recorded spelling, which addNounPhraseByCase always adds; with
			// no entries, next() would throw NoSuchElementException.
			return sorted.iterator().next().getKey();
		}
	}

	public int getMinOccurrenceCount() {
		return this._minNounOccurrences;
	}

	public int getMaxOccurrenceCount() {
		return this._maxNounOccurrences;
	}
}
